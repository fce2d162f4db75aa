/*
 * Builds a TczData selector restricted to one object type, picked from the first key. Catalog and
 * product keys lead through KomData to TczData of the KOM type; document template keys lead
 * through KypData to TczData of the KYP type. Every accepted path asks for distinct results.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.List;

public class TczDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> TczDataSelector(List<T> objKeys)
  { 
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");  
    if (objKeys.get(0) instanceof KatKeyObj)
    {
      add(objKeys);
      // Catalog keys need ProData before KomData; the product branch below is the same path
      // without this step.
      add(new ProData());
      add(new KomData());
      TczData tczData  = new TczData();
      // The type field limits TczData to entries of the KOM object type, using the enum's value.
      tczData.setTcztyps(LagoDbObjType.DBOBJTYPE_KOM.value);
      add(tczData);
      setDistinctSelect(true); 
    }
    else if (objKeys.get(0) instanceof ProKeyObj)
    {
      add(objKeys);
      add(new KomData());
      TczData tczData  = new TczData();
      tczData.setTcztyps(LagoDbObjType.DBOBJTYPE_KOM.value);
      add(tczData);
      setDistinctSelect(true); 
    }
    else if(objKeys.get(0) instanceof VgbKeyObj)
    {
        add(objKeys);    
        add(new KypData());    
        TczData tczData  = new TczData();
        // Same filter as above but for the KYP object type, matching the KypData step.
        tczData.setTcztyps(LagoDbObjType.DBOBJTYPE_KYP.value);
        add(tczData);
        setDistinctSelect(true);      	  
    }
    else
    {
        SafeGuard.isTrue(false, "Unsupported obejcts.");
    }
  }
}
