/*
 * Builds selectors that reach StdData through AbpData and StaData. The no-argument form adds the
 * three sets unfiltered. The list form filters or replaces the AbpData step from the keys before
 * adding StaData and StdData. Neither form sets distinct selection.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StdData;

import java.util.List;

public class StdDataSelector extends DataSetSelector
{
  public StdDataSelector()
  {
    add(new AbpData());
    add(new StaData());
    add(new StdData());
  }
  
  public <T extends DataSetKey> StdDataSelector(List<T> objKeys)
  {
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");  
    if(!objKeys.isEmpty())
    {
      if (objKeys.get(0) instanceof KtyKeyObj)
      {
        // The list is viewed as List<KtyKeyObj> through an unchecked cast. Each element is cast as
        // it is iterated, so a later key of another type raises ClassCastException.
        for (KtyKeyObj ktyKey : (List<KtyKeyObj>)(List<?>)objKeys)
        {
          AbpData abpData = new AbpData();
          abpData.setAbpktykeyi(ktyKey.getKtykeyi()); 
          add(abpData);
        }
      }
      else if (objKeys.get(0) instanceof AbpKeyObj)
      {
        add(objKeys);
      }
      else 
      {
        // Neither expected key type matched here, so the condition is false.
        SafeGuard.isTrue(objKeys.get(0) instanceof AbpKeyObj, 
            "Working plan keys were expected.");    
      }
    }
    else
    {
      add(new AbpData());  
    }
    add(new StaData());    
    add(new StdData());    
  }
}
