/*
 * Handles role operations for one session id: reading roles by key, listing all roles, listing a
 * user's roles and a role's users, linking roles to users and statuses, and creating, updating and
 * erasing roles. Keyed reads go through a DAOMgr that the constructor builds once from the same
 * sid. Each of the other database methods opens its own SQLAccess for that sid through
 * DataSourceAccessHandler and hands it to a single RoleLoader, RoleUpdater, RoleCreator or
 * RoleEraser. Try-with-resources closes the SQLAccess when the call returns or throws. Apart from
 * the sid and the DAOMgr, no state is kept between calls.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.role.RoleCreator;
import com.drasalor.lago.lfc.role.RoleEraser;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.role.RoleUpdater;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.List;

public class UserroleMgr implements IMgr {
    private static final int CACHEBAG_GET_ALL = 1;
    private final String sid;
    private final DAOMgr daoMgr;

    public UserroleMgr(String sid )
    {
        this.sid = sid;
        // The DAOMgr gets the same sid, so keyed loads run against the same session as the
        // statement-based methods.
        daoMgr = new DAOMgr(this.sid);
    }

    public RolData getRole(RolKeyObj key) throws ComoException {
        // The cast expects the data set loaded for a RolKeyObj to be a RolData; any other type
        // throws ClassCastException here.
        return (RolData) daoMgr.load(key);
    }

    public RolData[] getRoles(RolKeyObj[] keys) throws ComoException {
        // Stays null unless loadAll returns at least one entry, so callers get null rather than an
        // empty array for no matches.
        RolData[] result = null;
        DataSet[] roles  = daoMgr.loadAll(keys);
        if ( roles != null && roles.length > 0 )
        {
            result =  new RolData[roles.length];
            // System.arraycopy copies the DataSet references into the RolData array and throws
            // ArrayStoreException if any element is not a RolData.
            System.arraycopy(roles, 0, result, 0, roles.length);
        }
        return result;
    }

    public RolData[] getAllRoles() throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleLoader reader = new RoleLoader(sqlAcc);
            List<RolData> allRoles = reader.getAllRoles();
            // toArray with a presized array gives a RolData[] of exactly the list's length, so an
            // empty list yields an empty array, not null.
            return allRoles.toArray(new RolData[allRoles.size()]);
        }
    }

    public RolData[] getAllRolesOfUser(BnuKeyObj key) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleLoader reader = new RoleLoader(sqlAcc);
            return reader.getRolesOfUser(key);
        }
    }

    public BnuData[] getAllUsersOfRole(RolKeyObj key) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleLoader reader = new RoleLoader(sqlAcc);
            return reader.getUsersOfRole(key);
        }
    }

    /**
     * assign is overloaded on the second key: a BnuKeyObj goes to RoleUpdater.assignUser, while
     * the StaKeyObj overload below goes to assignStatus.
     */
    public void assign(RolKeyObj rolekey, BnuKeyObj bnuKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleUpdater updater = new RoleUpdater(sqlAcc);
            updater.assignUser(rolekey, bnuKey);
        }
    }

    public void assign(RolKeyObj rolekey, StaKeyObj staKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleUpdater updater = new RoleUpdater(sqlAcc);
            updater.assignStatus(rolekey, staKey);
        }
    }

    /**
     * unassign mirrors assign: the BnuKeyObj overload calls unassignUser and the StaKeyObj
     * overload calls unassignStatus.
     */
    public void unassign(RolKeyObj rolekey, BnuKeyObj bnuKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleUpdater updater = new RoleUpdater(sqlAcc);
            updater.unassignUser(rolekey, bnuKey);
        }
    }

    public void unassign(RolKeyObj rolekey, StaKeyObj staKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleUpdater updater = new RoleUpdater(sqlAcc);
            updater.unassignStatus(rolekey, staKey);
        }
    }

    /**
     * Returns the RolData that RoleCreator.insert gives back, not the argument itself.
     */
    public RolData create(RolData role) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleCreator creator = new RoleCreator(sqlAcc);
            return creator.insert(role);
        }
    }

    public void update(RolData role) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleUpdater updater = new RoleUpdater(sqlAcc);
            updater.update(role);
        }
    }

    public void erase(RolKeyObj key) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            RoleEraser eraser = new RoleEraser(sqlAcc);
            eraser.eraseRole(key);
        }
    }

    /**
     * This value is passed to every DataSourceAccessHandler.createStatement call in the class.
     */
    @Override
    public String sid() {
        return sid;
    }
}
