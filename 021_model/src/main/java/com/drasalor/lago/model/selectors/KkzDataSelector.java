/*
 * Builds a selector that ends in a KkzData set, from a non-empty list of KatKeyObj or KavKeyObj
 * keys. KatKeyObj keys get an empty KavData set between them and KkzData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;

import java.util.List;

public class KkzDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> KkzDataSelector(List<T> objKeys)
  {
    super();
    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    // Keys are added before their type is tested, so they are in the selector even when the guard
    // below fails.
    add(objKeys);
    if (objKeys.get(0) instanceof KatKeyObj)
    {
      add(new KavData());
    }
    else if (objKeys.get(0) instanceof KavKeyObj)
    {
      /* do nothing */
    }
    else
    {
      // The first key is neither type here, so this condition is false and the guard fails.
      SafeGuard.isTrue(objKeys.get(0) instanceof KavKeyObj, "Catalog variant keys were expected.");
    }

    add(new KkzData());

  }

}
