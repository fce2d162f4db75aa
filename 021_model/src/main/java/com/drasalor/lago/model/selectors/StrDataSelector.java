/*
 * Selects StrData by catalog: each key in the non-null, non-empty list adds one StrData whose
 * strkatkeyi is taken from that key, so n keys give n filtered StrData entries and nothing else is
 * added.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StrData;

import java.util.List;

public class StrDataSelector extends DataSetSelector
{
  public StrDataSelector(List<KatKeyObj> katKeys)
  {
    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");   
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");  
    for (KatKeyObj katKey : katKeys)
	{
      StrData strData = new StrData();
      strData.setStrkatkeyi(katKey.getKatkeyi());
      add(strData);
	}
  }
}
