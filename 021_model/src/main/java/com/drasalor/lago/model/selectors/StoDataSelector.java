/*
 * Builds a StoData selector from either catalog type keys or store keys, judged by the type of the
 * first key.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.List;

public class StoDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> StoDataSelector(List<T> objKeys)
  { 
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");  
    if (objKeys.get(0) instanceof KtyKeyObj)
    {
      // Catalog type keys need StoData added after them, while store keys already identify the
      // records and are added alone.
      add(objKeys);
      add(new StoData());
    }
    else if (objKeys.get(0) instanceof StoKeyObj)
    {
      add(objKeys);
    }
    else 
    {
      // The guarded condition is false on this path.
      SafeGuard.isTrue(objKeys.get(0) instanceof StoKeyObj, "Store keys were expected.");    
    }
  }
}
