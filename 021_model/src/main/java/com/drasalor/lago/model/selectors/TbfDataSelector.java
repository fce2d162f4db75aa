/*
 * Builds a TbfData selector based on the type of the first key: catalog type, catalog, document
 * template, table matrix or table format keys. Each branch adds the keys and then the data sets
 * that lie between them and TbfData. An empty list is allowed and selects TbfData with no keys.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.TbfKeyObj;
import com.drasalor.lago.model.datasets.TbmKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class TbfDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> TbfDataSelector(List<T> objKeys)
  { 
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    if(!objKeys.isEmpty())
    {	
	  if(objKeys.get(0) instanceof KtyKeyObj)
	  {
          add(objKeys);  
          add(new VgbData());    
          add(new TbfData());      
	  }
	  else if(objKeys.get(0) instanceof KatKeyObj)
	  {
          // Catalog keys need two extra steps, DokData then VgbData, before TbfData; catalog type
          // keys skip the DokData step.
          add(objKeys);  
          add(new DokData());  
          add(new VgbData());    
          add(new TbfData());      
	  }
	  else if(objKeys.get(0) instanceof VgbKeyObj)
	  {
          add(objKeys);  
          add(new TbfData());      
	  }
      else if (objKeys.get(0) instanceof TbmKeyObj)
      {
          add(objKeys);
          add(new TbfData());
      }
	  else if (objKeys.get(0) instanceof TbfKeyObj)
	  {
	    // Table format keys are added alone because they already point at TbfData records.
	    add(objKeys);
	  }
	  else 
	  {
	    SafeGuard.isTrue(objKeys.get(0) instanceof TbfKeyObj, "Table format keys were expected.");    
	  }
    }
    else
    {
      add(new TbfData());  
    }
  }
}
