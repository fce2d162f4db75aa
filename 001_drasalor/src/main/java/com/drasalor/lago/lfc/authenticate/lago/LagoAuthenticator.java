/*
 * Authenticates a login token and builds the resulting LagoUser. Unless disabled, it first rejects
 * system users. An optional external Authority may then veto the login by returning null, supply
 * the credentials later used for the database, and rewrite the user's role rows. The
 * ILagoAuthority check runs afterwards on the caller's original token, and only a non-null record
 * from it is assembled into a user.
 */
package com.drasalor.lago.lfc.authenticate.lago;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.misc.IAuthenticator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.authenticate.Authority;
import com.drasalor.lago.lfc.authenticate.AuthorityToken;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.user.SystemUserTools;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.BnuData;

import java.util.HashSet;
import java.util.Set;

public class LagoAuthenticator implements IAuthenticator {
    private final CMCursorFactory ds;
    private final ILagoAuthority lago;
    private final Authority external;
    private boolean skipSystemUserCheck = false;

    public LagoAuthenticator(CMCursorFactory ds, ILagoAuthority lago, Authority external) {
        this.ds = ds;
        this.lago = lago;
        this.external = external;
    }

    public boolean isSkipSystemUserCheck() {
        return skipSystemUserCheck;
    }

    public void setSkipSystemUserCheck(boolean skipSystemUserCheck) {
        this.skipSystemUserCheck = skipSystemUserCheck;
    }

    @Override
    public LagoUser authenticate(CMLoginToken credentials) throws ComoException {
        // A system-user name raises DATABASE_LOGIN_FAILED here. The catch below rethrows it, like
        // any other ComoException from the lookup, as a ServiceException that keeps the message
        // and error type.
        if (!isSkipSystemUserCheck()) {
            try (SQLAccess sqlAcc = ds.getCursor();) {
                if (SystemUserTools.isSystemUser(sqlAcc, credentials.getPlainUsername())) {
                    throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
                }
            } catch (ComoException e) {
                throw new ServiceException(e.getMessage(), e.getErrorType(), e);
            }
        }

        // Replaced only by credentials the external authority issues, and used solely for user
        // assembly.
        CMLoginToken dbCredentials;
        dbCredentials = credentials;
        if (external != null) {
            AuthorityToken auth = external.issueCredentials(credentials);

            if (auth == null) {
                return null;
            }
            dbCredentials = auth.getLagoCredentials();
            // Roles are synced before the ILagoAuthority check, so they change even if that check
            // then fails.
            if (auth.isRoleContributor()) {
                updateRoleAssignments(auth);
            }
        }
        // Checked with the original token, not with dbCredentials.
        BnuData bnuData = lago.doAuthentication(credentials);
        return bnuData != null ? doAssembleLagoUser(bnuData, credentials.getPlainPassword(), dbCredentials) : null;
    }


    private void updateRoleAssignments(AuthorityToken auth) throws ComoException {
        try (SQLAccess sqlAcc = ds.getCursor()) {
            String username = auth.getLagoCredentials().getPlainUsername();

            // Read the roles from LAGO with inner join so we are sure that
            // we get valid and existing roles
            Set<String> rolLookUp = new HashSet<String>();
            sqlAcc.compile("SELECT rolbezc FROM brz, rol WHERE brzrolkeyi = rolkeyi AND brzbnunamc = :1");
            sqlAcc.bind(0, username);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                rolLookUp.add(sqlAcc.getStringValue(0));
            }

            // Compared as sets, so order and duplicates in the token's list are ignored. Example:
            // stored {A, B} against token [B, A, A] gives equal sets and no write, while token [A,
            // C] deletes both rows and inserts A and C.
            if (!rolLookUp.equals(new HashSet<String>(auth.getRoles()))) {
                // delete old assignments
                sqlAcc.compile("DELETE FROM brz WHERE brzbnunamc = :1");
                sqlAcc.bind(0, username);
                sqlAcc.execute();

                // create new assignments
                UserLoader currentUser = new UserLoader(sqlAcc);
                BnuData bnuDataOfCurrentUser = currentUser.get(username);
                // We add only existing roles - the select on rol does the trick for us
                sqlAcc.compile("INSERT INTO brz ( brzbnunamc, brzrolkeyi, brzdlad, brznlbi ) SELECT :1, rolkeyi, :3, :4 FROM rol WHERE rolbezc = :2");
                sqlAcc.bind(0, username);
                for (String role : auth.getRoles()) {
                    sqlAcc.bind(1, role);
                    sqlAcc.bind(2, sqlAcc.getCurrentDate());
                    sqlAcc.bind(3, bnuDataOfCurrentUser.getBnukeyi());
                    sqlAcc.execute();
                }
                // The user-rights stamp is set only when assignments were actually rewritten.
                StampTools tools = new StampTools(sqlAcc);
                tools.setStamp(StampTools.STAMP_USERRIGHTS);
            }
        }
    }

    /**
     * Opens its own cursor, which is closed once UserLoader has built the user.
     */
    private LagoUser doAssembleLagoUser(BnuData bnuData, String password, CMLoginToken dbCredentials) throws ComoException {
        try (SQLAccess sqlAcc = ds.getCursor()) {
            UserLoader loader = new UserLoader(sqlAcc);
            return loader.getLagoUser(bnuData, password, dbCredentials);
        }
    }

}
