/*
 * Builds a distinct selector that ends in a KomData set, from a non-empty list of KatKeyObj or
 * ProKeyObj keys. KatKeyObj keys get an empty ProData set added in between.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class KomDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> KomDataSelector(List<T> objKeys)
  {
    super();
    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    // Keys are added before their type is tested, so they are in the selector even when the guard
    // below fails.
    add(objKeys);
    // Only the first element's type is checked, and the rest of the list is passed on as given.
    if (objKeys.get(0) instanceof KatKeyObj)
    {
      add(new ProData());
    }
    else if (objKeys.get(0) instanceof ProKeyObj)
    {
      /* do nothing */
    }
    else
    {
      // The first key is neither type here, so this condition is false and the guard fails.
      SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
    }

    KomData komData = new KomData();
    add(komData);
    
    setDistinctSelect(true);

  }

}
