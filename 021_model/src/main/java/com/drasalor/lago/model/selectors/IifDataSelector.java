/*
 * Builds a selector with one IifData set per KtyKeyObj key, each prefilled with that key's ktykeyi
 * value; the key list itself is not added.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class IifDataSelector extends DataSetSelector
{
  public IifDataSelector(List<KtyKeyObj> ktyKeys)
  {
    super();
    SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
    SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
    // The IifData sets follow the list order, and duplicate keys give duplicate sets.
    for (KtyKeyObj ktyKey : ktyKeys)
    {
      IifData iifData = new IifData();
      iifData.setIifktykeyi(ktyKey.getKtykeyi());
      add(iifData);
    }
  }

}
