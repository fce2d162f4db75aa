/*
 * Builds a selector that ends in a KpzData set, from a non-empty list of KatKeyObj or KavKeyObj
 * keys. KatKeyObj keys get an empty KavData set between them and KpzData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KpzData;

import java.util.List;

public class KpzDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> KpzDataSelector(List<T> objKeys)
  {
    super();
    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    // Unlike KkzDataSelector, keys are added only inside the matching branches, so a rejected list
    // adds no keys.
    if (objKeys.get(0) instanceof KatKeyObj)
    {
      add(objKeys);
      add(new KavData());
    }
    else if (objKeys.get(0) instanceof KavKeyObj)
    {
      add(objKeys);
    }
    else
    {
      // The first key is neither type here, so this condition is false and the guard fails.
      SafeGuard.isTrue(objKeys.get(0) instanceof KavKeyObj, "Catalog variant keys were expected.");
    }

    add(new KpzData());

  }

}
