/*
 * Builds selectors that end at SrzData, reached through AbpData and StaData. The no-argument form
 * adds all three sets without filters. The list form either filters the AbpData step by catalog
 * type keys or puts working plan keys in its place. Both forms ask for distinct results.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;

import java.util.List;

public class SrzDataSelector extends DataSetSelector
{
  public SrzDataSelector()
  {
    add(new AbpData());
    add(new StaData());
    add(new SrzData());    
    setDistinctSelect(true);    
  }
  
  public <T extends DataSetKey> SrzDataSelector(List<T> objKeys)
  {
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");  
    // Only the first key's type is checked. For catalog type keys, each key yields one AbpData
    // whose abpktykeyi comes from that key, so two keys give two filtered AbpData entries.
    if (objKeys.get(0) instanceof KtyKeyObj)
    {
      for (T objKey : objKeys)
      {
        KtyKeyObj ktyKey = (KtyKeyObj)objKey;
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
      // The guarded condition is false on this path.
      SafeGuard.isTrue(objKeys.get(0) instanceof AbpKeyObj, 
          "Working plan keys were expected.");    
    }
    add(new StaData());
    add(new SrzData());    

    setDistinctSelect(true);    
  }
}
