/*
 * Selects SszData through ScrData rows filtered by catalog type: each key in the list, which must
 * be non-null and non-empty, adds one ScrData with scrktykeyi set from that key, and SszData is
 * added last.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.SszData;

import java.util.List;

public class SszDataSelector extends DataSetSelector
{
  public SszDataSelector(List<KtyKeyObj> ktyKeys)
  {
    SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");   
    SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");  
    for (KtyKeyObj ktyKey : ktyKeys)
	{
      ScrData scrData = new ScrData();
      scrData.setScrktykeyi(ktyKey.getKtykeyi());
      add(scrData);
	}
    add(new SszData());
  }
}
