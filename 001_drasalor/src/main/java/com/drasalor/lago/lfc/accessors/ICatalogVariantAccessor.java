package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * Interface for accessing key and data of different datatypes for catalog variants.
 *
 * <p>
 * 
 * 
 */
public interface ICatalogVariantAccessor extends ICatalogAccessor {

	/**
	 * Variant key and data. Implementations use the variant to resolve the catalog key when none
	 * is set.
	 */
	public KavKeyObj getCatalogVariantKey() throws ComoException;
	public void setCatalogVariantKey(KavKeyObj catalogVariantKey);

	public KavData getCatalogVariant() throws ComoException;
	public void setCatalogVariant(KavData catalogVariant);

}
