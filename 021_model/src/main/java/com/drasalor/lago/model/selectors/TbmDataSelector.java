/*
 * Builds a TbmData selector from catalog type, catalog or table matrix keys, chosen by the type of
 * the first element. Catalog type and catalog keys are both followed directly by TbmData, table
 * matrix keys stand alone, and an empty list adds only TbmData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TbmData;
import com.drasalor.lago.model.datasets.TbmKeyObj;

import java.util.List;

public class TbmDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> TbmDataSelector(List<T> objKeys)
  { 
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    if(!objKeys.isEmpty())
    {	
	  if(objKeys.get(0) instanceof KtyKeyObj)
	  {
          add(objKeys);    
          add(new TbmData());      
	  }
	  else if(objKeys.get(0) instanceof KatKeyObj)
	  {
          add(objKeys);    
          add(new TbmData());      
	  }
	  else if (objKeys.get(0) instanceof TbmKeyObj)
	  {
	    add(objKeys);
	  }
	  else 
	  {
	    // Reached only when no expected type matched, so the guarded condition is false.
	    SafeGuard.isTrue(objKeys.get(0) instanceof TbmKeyObj, "Table matrix keys were expected.");    
	  }
    }
    else
    {
      add(new TbmData());  
    }
  }
}
