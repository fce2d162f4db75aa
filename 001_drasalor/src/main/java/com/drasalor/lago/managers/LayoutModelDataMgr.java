/*
 * Binds LayoutModelDataProvider to one session: the master data accessor, user session and
 * placeholder provider are created for the given sid, while the cache is ManagerCache's shared
 * instance.
 */
package com.drasalor.lago.managers;

import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.layout.model.LayoutModelDataProvider;

public class LayoutModelDataMgr extends LayoutModelDataProvider {

    public LayoutModelDataMgr(String sid) {
        super(MgrMasterDataAccessorFactory.newAccessor(sid), DataSourceAccessHandler.getSession(sid), ManagerCache.getInstance(), new PlaceholderDataProvider(sid));
    }

}
