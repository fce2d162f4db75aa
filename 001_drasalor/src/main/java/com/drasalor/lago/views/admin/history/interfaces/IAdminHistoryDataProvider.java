/*
 * Declares batch loads for the admin history, keyed by user and role key objects. Base records are
 * loaded from a collection of keys. Each history method then takes the resulting data map rather
 * than the keys, so callers load the base data first and pass its map on. The user table service
 * follows this order on the user side.
 */
package com.drasalor.lago.views.admin.history.interfaces;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BazhData;
import com.drasalor.lago.model.datasets.BczhData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BnuhData;
import com.drasalor.lago.model.datasets.BrzhData;
import com.drasalor.lago.model.datasets.ObzhData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.RolhData;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IAdminHistoryDataProvider {

    Map<RolKeyObj, RolData> loadAllRoleData(Collection<RolKeyObj> rolKeys) throws ComoException;

    Map<BnuKeyObj, BnuData> loadAllUserData(Collection<BnuKeyObj> bnuKeys) throws ComoException;

    Map<BnuKeyObj, List<BnuhData>> loadAllUserHistoryEntries(Map<BnuKeyObj, BnuData> bnuDataMap) throws ComoException;

    Map<RolKeyObj, List<RolhData>> loadAllRoleHistoryEntries(Map<RolKeyObj, RolData> rolDataMap) throws ComoException;

    /**
     * Role assignment history can be read from either side: keyed by user here, and keyed by role
     * in the next method.
     */
    Map<BnuKeyObj, List<BrzhData>> loadAllUserToRoleHistoryAssignmentsFromUserData(Map<BnuKeyObj, BnuData> bnuDataMap)
            throws ComoException;

    Map<RolKeyObj, List<BrzhData>> loadAllUserToRoleHistoryAssignmentsFromRoleData(Map<RolKeyObj, RolData> rolDataMap)
            throws ComoException;

    /**
     * The user-keyed history loads all take the same kind of input map, so one base load can feed
     * each of them.
     */
    Map<BnuKeyObj, List<BazhData>> loadAllUserWorkgroupHistoryAssignments(Map<BnuKeyObj, BnuData> bnuDataMap)
            throws ComoException;

    Map<BnuKeyObj, List<ObzhData>> loadAllUserToObjectHistoryAssignments(Map<BnuKeyObj, BnuData> bnuDataMap)
            throws ComoException;

    Map<BnuKeyObj, List<BczhData>> loadAllUserToClusterHistoryAssignments(Map<BnuKeyObj, BnuData> bnuDataMap)
            throws ComoException;

}
