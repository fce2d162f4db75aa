/*
 * Builds a selection of blob data of one BlobTypeEnum kind, starting from keys of several classes.
 * The key list is added first. The switch then adds blank templates chosen by the pair of blob
 * type and first-key class. A BloData template tagged with the blob type's value comes last. For
 * example, KtyKeyObj keys with BLOB_KOMKOM add KatData, ProData and KomData before BloData, while
 * ProKeyObj keys add only KomData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KatData;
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
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.List;

public class BloDataSelector extends DataSetSelector 
{

	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> BloDataSelector(List<T> objKeys, BlobTypeEnum bloType)
	{
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
				
		this.add(objKeys);
		
		// A null bloType makes this switch throw NullPointerException, after the keys have already
		// been added.
		switch (bloType)
		{
		// Apart from the class check, this type adds no templates between the keys and BloData.
		case BLOB_VGBVGB:
			if (!(objKeys.get(0) instanceof VgbKeyObj)) {
                    SafeGuard.isTrue(objKeys.get(0) instanceof VgbKeyObj, "Document template keys were expected.");
                }
				
			break;
		// KatKeyObj keys add one ProData template; ProKeyObj keys add none.
		case BLOB_PROMEM:
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(new ProData[]{new ProData()});				
			} else {
                    SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
                }
			break;
		// Each step down the key classes drops one template: KtyKeyObj adds KatData, ProData and
		// KomData; KatKeyObj adds ProData and KomData; ProKeyObj adds KomData; KomKeyObj adds
		// nothing.
		case BLOB_KOMKOM:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				this.add(new KatData[]{new KatData()});
				this.add(new ProData[]{new ProData()});
				this.add(new KomData[]{new KomData()});
			} else if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(new ProData[]{new ProData()});
				this.add(new KomData[]{new KomData()});
			} else if (objKeys.get(0) instanceof ProKeyObj) {
				this.add(new KomData[]{new KomData()});
			} else {
                    SafeGuard.isTrue(objKeys.get(0) instanceof KomKeyObj, "Component keys were expected.");
                }
			break;
		// The three KYP blob types share one path: KtyKeyObj adds VgbData and KypData, VgbKeyObj
		// adds only KypData, and KypKeyObj keys add nothing.
		case BLOB_KYPKYP:
		case BLOB_KYPTAB:
		case BLOB_KYPLIMDEF:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				this.add(new VgbData[]{new VgbData()});
				this.add(new KypData[]{new KypData()});				
			} else if (objKeys.get(0) instanceof VgbKeyObj) {
				this.add(new KypData[]{new KypData()});				
			} else {
                    SafeGuard.isTrue(objKeys.get(0) instanceof KypKeyObj, "Component template keys were expected.");
                }
			break;
			
		// KtyKeyObj adds VgbData, RafData and RkpData, while VgbKeyObj adds only RafData and
		// RkpData; any other class only reaches the SafeGuard check.
		case BLOB_RKPRKP:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				this.add(new VgbData[]{new VgbData()});
				this.add(new RafData[]{new RafData()});
				this.add(new RkpData[]{new RkpData()});
			} else if (objKeys.get(0) instanceof VgbKeyObj) {
				this.add(new RafData[]{new RafData()});
				this.add(new RkpData[]{new RkpData()});
			} else {
             SafeGuard.isTrue(objKeys.get(0) instanceof KypKeyObj, "Component template keys were expected.");
         }
			break;
			
			
		case BLOB_LVALAO:
			if (objKeys.get(0) instanceof KtyKeyObj) {
				// Each KtyKeyObj becomes its own LgoData template carrying its ktykeyi, one array
				// per key, before a single LvaData template. The cast needs every element to be a
				// KtyKeyObj, because only the first key was tested.
				for (T objKey : objKeys) {
					KtyKeyObj ktyKey = (KtyKeyObj)objKey;
					LgoData lgoData = new LgoData();
					lgoData.setLgoktykeyi(ktyKey.getKtykeyi());
					this.add(new LgoData[]{lgoData});
					}
				this.add(new LvaData[]{new LvaData()});				
			} else if (objKeys.get(0) instanceof LgoKeyObj) {
				this.add(objKeys);
				this.add(new LvaData[]{new LvaData()});
			}else {
                SafeGuard.isTrue(false, "Catalog type keys were expected.");
            }
			break;
		
		default:
			 SafeGuard.isTrue(false, "Unsupported blob type.");
		}
		// The closing template carries the enum's value through setBlotyps, so the blob type
		// travels with the selection as a field on BloData.
		BloData bloData = new BloData();
		bloData.setBlotyps(bloType.value);
		this.add(new BloData[]{bloData});
	}	
	
}
