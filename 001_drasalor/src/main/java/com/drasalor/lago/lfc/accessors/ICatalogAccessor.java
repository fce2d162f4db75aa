package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;

/**
 * Interface for accessing key and data of different datatypes for catalogs.
 *
 * <p>
 */
public interface ICatalogAccessor extends IScopeAccessor {

	/**
	 * Catalog key and data may be set separately. Implementations derive the missing one and may
	 * load the data.
	 */
	public KatKeyObj getCatalogKey() throws ComoException;
	public void setCatalogKey(KatKeyObj catalogKey);

	public KatData getCatalog() throws ComoException;
	public void setCatalog(KatData catalog);

}
