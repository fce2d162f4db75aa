/*
 * Adds catalog lookups on top of ScopeAccessor. The catalog record is loaded from its key on
 * demand and stored, and the key can be derived from a stored record. The catalog type key falls
 * back to the catalog's katktykeyi field when the superclass finds none.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.ICatalogAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Implementation of {@link ICatalogAccessor}. 
 *
 * <p>
 * Extends
 * {@link com.drasalor.lago.lfc.accessors.low.ScopeAccessor}.
 * 
 */
public class CatalogAccessor extends ScopeAccessor implements ICatalogAccessor {
	
	public CatalogAccessor(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache){
		super(sqlAcc, masterDataCache);
	}
	
	@Override
	public KtyKeyObj  getCatalogTypeKey() throws ComoException {
		KtyKeyObj key = super.getCatalogTypeKey();
		// This fallback runs only after super.getCatalogTypeKey returns null, and the key it
		// derives is not stored with put, so each such call repeats this path.
		if(key == null){
			KatData catalog = getCatalog();
			if(catalog!= null){
				key = new KtyKeyObj(catalog.getKatktykeyi());
			}
		}
		return key;
	}
	
	@Override
	public KatData getCatalog() throws ComoException{
		KatData catalog = get(KatData.class);
		if(catalog == null){
			KatKeyObj key = getCatalogKey();
			if(key != null){
				catalog = (KatData) load(key);
				put(KatData.class, catalog);
			}
		}
		return catalog;
	}
	
	@Override
	public KatKeyObj getCatalogKey() throws ComoException{
		KatKeyObj key = get(KatKeyObj.class);
		if(key == null){
			// A catalog record set without a key yields its own key through createKeyObj; with
			// neither stored, null is returned and nothing is put.
			KatData catalog = get(KatData.class);
			if(catalog != null){
				key = catalog.createKeyObj();
				put(KatKeyObj.class, key);
			}
		}
		return key;
	}

	@Override
	public void setCatalog(KatData catalog) {
		put(KatData.class, catalog);
	}

	@Override
	public void setCatalogKey(KatKeyObj catalogKey) {
		put(KatKeyObj.class, catalogKey);
	}
}
