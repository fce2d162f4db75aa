/*
 * Passes the master data cache and cursor factory unchanged to ModelDependencyResolver; the
 * converter uses it to fetch project and variant records by key.
 */
package com.drasalor.lago.link.v2.model.element;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;

public class ElementApiModelDependencyResolver extends ModelDependencyResolver {

	public ElementApiModelDependencyResolver(final MasterDataCache masterDataCache,
			final CMDataSourceAwareCursorFactory cursorFactory) {
		super(masterDataCache, cursorFactory);
	}

}
