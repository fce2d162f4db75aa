/*
 * Holds a catalog type in three linked forms, the key, the KtyData record and the resolved
 * CatalogType, and fills in whichever one is asked for from the others. The resolved type comes
 * from the master data cache by key. The record comes from a stored CatalogType, or else from
 * load. The key comes from a stored type or record. Subclasses override getCatalogTypeKey to add
 * further sources, and the other two getters then pick these up.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.ICatalogTypeAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Implementation of {@link ICatalogTypeAccessor}. 
 *
 * <p>
 * Extends
 * {@link com.drasalor.lago.lfc.accessors.low.DataAccessor}.
 * 
 */
public class CatalogTypeAccessor extends DataAccessor implements ICatalogTypeAccessor {
	
	public CatalogTypeAccessor(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache){
		super(sqlAcc, masterDataCache);
	}
	
	@Override
	public CatalogType getCatalogType() throws ComoException {
		CatalogType catalogType = get(CatalogType.class);
		if(catalogType == null){
			KtyKeyObj key = getCatalogTypeKey();
			if(key != null){
				catalogType = masterDataCache.getCatalogType(key);
				put(CatalogType.class, catalogType);
			}
		}
		return catalogType;
	}

	@Override
	public KtyData getCatalogTypeData() throws ComoException {
		KtyData catalogType = get(KtyData.class);
		if(catalogType == null){
			// A stored CatalogType provides its record without calling load; only otherwise is the
			// record loaded by key. The result is stored even when it is null.
			CatalogType type = get(CatalogType.class);
			if(type!= null){
				catalogType = type.getCatalogTypeData();
			}else{
				KtyKeyObj key = getCatalogTypeKey();
				if(key != null){
					catalogType = (KtyData) load(key);
				}
			}
			put(KtyData.class, catalogType);
		}
		return catalogType;
	}

	@Override
	public KtyKeyObj getCatalogTypeKey() throws ComoException {
		KtyKeyObj key = get(KtyKeyObj.class);
		if(key == null){
			// The key is never loaded here; with neither a type nor a record stored, it stays null
			// unless a subclass override supplies one.
			CatalogType type = get(CatalogType.class);
			if(type!= null){
				key = type.getCatalogTypeDataKey();
			}else{
				KtyData data = get(KtyData.class);
				if(data != null){
					key = data.createKeyObj();
				}
			}
			put(KtyKeyObj.class, key);
		}
		return key;
	}

	@Override
	public void setCatalogType(CatalogType catalogType) {
		put(CatalogType.class, catalogType);
	}
	
	@Override
	public void setCatalogTypeData(KtyData catalogTypeData) {
		put(KtyData.class, catalogTypeData);
	}

	@Override
	public void setCatalogTypeKey(KtyKeyObj catalogTypeKey) {
		put(KtyKeyObj.class, catalogTypeKey);
	}
}
