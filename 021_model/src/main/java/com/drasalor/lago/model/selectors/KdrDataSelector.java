/*
 * Builds a selector that ends in a KdrData set, from a non-empty key list whose first element
 * decides the shape. KatKeyObj and KdrKeyObj keys lead straight to KdrData, while KtyKeyObj keys
 * get an empty KatData set in between.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class KdrDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> KdrDataSelector(List<T> objKeys)
  {
    super();
    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    // Only the first element's type is tested; the whole list is added as given.
    if (objKeys.get(0) instanceof KatKeyObj)
    {
      add(objKeys);
      add(new KdrData());
    }
    else if (objKeys.get(0) instanceof KtyKeyObj)
    {
      add(objKeys);
      add(new KatData());
      add(new KdrData());
    }
    else
    {
      // Reached for KdrKeyObj keys and for any other type, which this guard rejects before
      // anything is added.
      SafeGuard.isTrue(objKeys.get(0) instanceof KdrKeyObj, "Catalog printer keys were expected.");
      add(objKeys);
      add(new KdrData());
    }
  }

}
