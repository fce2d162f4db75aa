/*
 * Adds no behaviour of its own. The constructor hands the master data cache and cursor factory to
 * ModelDependencyResolver, and the converter calls getDataOrDefault on it to load linked records
 * by key.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;

public class AssetOrderApiModelDependencyResolver extends ModelDependencyResolver {

    public AssetOrderApiModelDependencyResolver(final MasterDataCache masterDataCache,
            final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }


}
