package com.drasalor.lago.link.v3.model.woo;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;

/**
 * Dependency resolver of the woo API; the lookups it needs (project, project type, workflow by id)
 * are those of ModelDependencyResolver.
 */
public class WooApiModelDependencyResolver extends ModelDependencyResolver {

    public WooApiModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }
}
