/*
 * Declares getter and setter pairs for a catalog type in three forms: its key, its KtyData record
 * and the resolved CatalogType. Through IDataAccessor, implementations also offer clear().
 */
package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Interface for accessing key and data of different datatypes for catalog types.
 *
 * <p>
 *
 */
public interface ICatalogTypeAccessor extends IDataAccessor {

	/**
	 * Each getter here may throw ComoException, while the setters declare none.
	 */
	public KtyKeyObj getCatalogTypeKey() throws ComoException;
	public void setCatalogTypeKey(KtyKeyObj catalogTypeKey);

	public KtyData getCatalogTypeData() throws ComoException;
	public void setCatalogTypeData(KtyData catalogTypeData);

	public CatalogType getCatalogType() throws ComoException;
	public void setCatalogType(CatalogType catalogType);

}
