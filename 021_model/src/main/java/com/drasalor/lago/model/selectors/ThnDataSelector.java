/*
 * Builds a ThnData selector for one thumbnail type. The keys are added first. The switch on
 * thnType then adds the data sets that lie between the key type, judged by the first key, and the
 * records that own that kind of thumbnail. ThnData, filtered by thnType.value, is added last. A
 * null thnType fails at the switch with NullPointerException.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.List;

public class ThnDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> ThnDataSelector(List<T> objKeys, ThumbtypEnum thnType)
  { 
    SafeGuard.notNull(objKeys, "Object keys must not be null.");   
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");  
    
    add(objKeys);
    switch(thnType)
    {
      case THN_DVF:
    	if(objKeys.get(0) instanceof KatKeyObj)
    	{
          add(new DokData());
          add(new DvaData());
          add(new DvfData());
    	}
        else
        {
          // The guarded condition is false in this branch.
          SafeGuard.isTrue(objKeys.get(0) instanceof KatKeyObj,"Project keys were expected.");
        }
        break;
      case THN_PRO:
    	// Catalog keys get ProData added; product keys reach the guard with a true condition and
    	// need no further set.
    	if(objKeys.get(0) instanceof KatKeyObj)
    	{
          add(new ProData());
     	}
        else
        {
          SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj,"Product keys were expected.");  
        }
        break;
      case THN_KOM:
    	// Catalog keys need ProData and KomData, product keys need only KomData, and component
    	// keys pass the guard without adding anything more.
    	if(objKeys.get(0) instanceof KatKeyObj)
    	{
          add(new ProData());
          add(new KomData());
    	}
    	else if (objKeys.get(0) instanceof ProKeyObj)
    	{
          add(new KomData());	
    	}
        else
        {
          SafeGuard.isTrue(objKeys.get(0) instanceof KomKeyObj,"Component keys were expected.");
        }
    	break;
      case THN_KYP:
       	// Catalog type keys go through VgbData to KypData, document template keys go straight to
       	// KypData, and component template keys pass the guard unchanged.
       	if(objKeys.get(0) instanceof KtyKeyObj)
    	{
    	  add(new VgbData());
          add(new KypData());
    	}
    	else if (objKeys.get(0) instanceof VgbKeyObj)
    	{
          add(new KypData());
        } 
        else
        {
          SafeGuard.isTrue(objKeys.get(0) instanceof KypKeyObj,"Component template keys were expected.");
        }
        break;           
      case THN_RKP:
       	// Same pattern as the KYP case, but ending at RafData and RkpData; the guard in the else
       	// branch checks for KypKeyObj keys.
       	if(objKeys.get(0) instanceof KtyKeyObj)
    	{
        add(new VgbData());
          add(new RafData());
         add(new RkpData());
    	}
    	else if (objKeys.get(0) instanceof VgbKeyObj)
    	{
          add(new RafData());
          add(new RkpData());
        } 
        else
        {
          SafeGuard.isTrue(objKeys.get(0) instanceof KypKeyObj,"Component template keys were expected.");
        }
        break;           
      case THN_PRINTLOGO:
          if(objKeys.get(0) instanceof KtyKeyObj)
          {
        	// Each catalog type key becomes its own LgoData filtered by lgoktykeyi, so two keys
        	// give two LgoData entries followed by a single LvaData. These entries come after the
        	// raw keys already added above.
        	for (T objKey : objKeys)
        	{
        	  KtyKeyObj ktyKey = (KtyKeyObj) objKey;
			  LgoData lgoData = new LgoData();
			  lgoData.setLgoktykeyi(ktyKey.getKtykeyi()); 
			  add(lgoData);
        	}
        	add(new LvaData());
          }
          else if(objKeys.get(0) instanceof LgoKeyObj)
          {
            // Logo keys already identify LgoData records, so only LvaData is added.
            add(new LvaData());
          } 
          else
          {
            SafeGuard.isTrue(false, "Catalog type keys were expected.");
          }
        break;           
      default:
    	SafeGuard.isTrue(false, "Unsupported thumbnail type.");
    }
    ThnData thnData = new ThnData();
    // ThnData is narrowed to the chosen thumbnail type through the enum's value.
    thnData.setThntyps(thnType.value);
    add(thnData);
  }
}
