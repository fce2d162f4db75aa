/*
 * Adds catalog variant lookups to CatalogAccessor. The variant record is loaded from its key on
 * demand, the variant key can be derived from a stored record, and the catalog key falls back to
 * the variant's kavkatkeyi field. This chain lets a variant key alone lead to the catalog, and
 * from there to the catalog type through CatalogAccessor.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.ICatalogVariantAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * Implementation of {@link ICatalogVariantAccessor}. 
 *
 * <p>
 * Extends
 * {@link com.drasalor.lago.lfc.accessors.low.CatalogAccessor}.
 * 
 */
public class CatalogVariantAccessor extends CatalogAccessor implements ICatalogVariantAccessor{

	public CatalogVariantAccessor(SQLAccess sqlAcc,
			IMasterDataAccessor masterDataCache) {
		super(sqlAcc, masterDataCache);
	}
	
	@Override
	public KatKeyObj getCatalogKey() throws ComoException {
		KatKeyObj key = super.getCatalogKey();
		// Asking for the variant may load it through load; the catalog key derived from it is
		// stored, so later calls skip both the variant lookup and the load.
		if(key == null){
			KavData variant = getCatalogVariant();
			if(variant != null){
				key = new KatKeyObj(variant.getKavkatkeyi());
				put(KatKeyObj.class, key);
			}
		}
		return key;
	}
	
	@Override
	public KavData getCatalogVariant() throws ComoException {
		KavData variant = get(KavData.class);
		if(variant == null){
			KavKeyObj key = getCatalogVariantKey();
			if(key != null){
				variant = (KavData) load(key);
				put(KavData.class, variant);
			}
		}
		return variant;
	}

	@Override
	public KavKeyObj getCatalogVariantKey() throws ComoException {
		KavKeyObj key = get(KavKeyObj.class);
		// In this class only a stored variant record yields a key; ArticleAccessor overrides this
		// to add the article key as a further source.
		if(key == null){
			KavData variant = get(KavData.class);
			if(variant != null){
				key = variant.createKeyObj();
				put(KavKeyObj.class, key);
			}
		}
		return key;
	}

	@Override
	public void setCatalogVariant(KavData catalogVariant) {
		put(KavData.class, catalogVariant);
	}

	@Override
	public void setCatalogVariantKey(KavKeyObj catalogVariantKey) {
		put(KavKeyObj.class, catalogVariantKey);
	}
	
}
