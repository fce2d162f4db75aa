/*
 * Creates cluster helpers, each given a DAOMgr and the boolean central config flag
 * DC_TAG_ADMIN_USE_CLUSTER. The session-id overloads read that flag through a CentralConfigMgr for
 * the session, while the accessor overload reads it from the global central config accessor and
 * builds its DAOMgr from the cursor factory. buildUser also passes the session's rights checker.
 */
package com.drasalor.lago.managers.util;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.RightsMgr;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

public class ClusterHelperBuilder {

    /**
     * The builder holds no state, so one shared default instance serves every caller.
     */
    private static final ClusterHelperBuilder DEFAULT = new ClusterHelperBuilder();

    public static ClusterHelperBuilder getDefault()
    {
        return DEFAULT;
    }

    public ClusterHelper build(final String sid)
    {

        final CentralConfigMgr configMgr = new CentralConfigMgr(sid);
        return new ClusterHelper(new DAOMgr(sid), configMgr.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER));
    }

    public ClusterHelper build(final IMasterAccessor masterAccessor, final CMCursorFactory cursorFactor)
    {

        final IAccessor configMgr = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        final boolean value = configMgr.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
        return new ClusterHelper(new DAOMgr(cursorFactor), value);
    }
    
    public UserClusterHelper buildUser(final String sid) {


        final RightsMgr rightsMgr = new RightsMgr(sid);
        final CentralConfigMgr configMgr = new CentralConfigMgr(sid);

        return new UserClusterHelper(new DAOMgr(sid), rightsMgr.getRightsChecker(),
            configMgr.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER));

    }


}
