/*
 * Builds a selector that leads from catalog or product keys to SrfData records. The constructor
 * checks the key list, adds the keys, adds ProData only for catalog keys, then adds KomData and
 * SrfData and asks for distinct results.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SrfData;

import java.util.List;

public class SrfDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> SrfDataSelector(List<T> objKeys)
  {
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");  
    
    add(objKeys);   
    // Only the first key decides the path, so the list is expected to hold one key type; with
    // catalog keys, ProData is added before KomData.
    if(objKeys.get(0) instanceof KatKeyObj)
    {
    	add(new ProData());
    }
    else if (objKeys.get(0) instanceof ProKeyObj)
    {
    	// product keys need no intermediate data set
    }
    else 
    {
    	// No expected key type matched on this path, so the condition passed to the guard is false
    	// here.
    	SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj,"Product keys were expected.");    
    }
    add(new KomData());
    add(new SrfData());

    setDistinctSelect(true);    
  }
}
