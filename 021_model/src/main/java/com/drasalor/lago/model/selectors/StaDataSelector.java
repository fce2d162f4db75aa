/*
 * Builds selectors that end at StaData through AbpData. The no-argument form adds both sets
 * unfiltered and does not set distinct selection. The list form filters AbpData by catalog type
 * keys or uses working plan keys directly, then adds StaData and asks for distinct results.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;

import java.util.List;

public class StaDataSelector extends DataSetSelector
{

  public StaDataSelector()
  {
    add(new AbpData());
    add(new StaData());
  }
  
  public <T extends DataSetKey> StaDataSelector(List<T> objKeys)
  {
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");  
    // Only the first key's type is checked. For catalog type keys, each key becomes an AbpData
    // carrying its ktykeyi, so three keys give three AbpData entries.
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
      SafeGuard.isTrue(objKeys.get(0) instanceof AbpKeyObj, 
          "Working plan keys were expected.");    
    }
    add(new StaData());    

    setDistinctSelect(true);    
  }
}
