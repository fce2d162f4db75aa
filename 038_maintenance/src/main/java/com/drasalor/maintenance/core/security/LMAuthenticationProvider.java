/*
 * Authenticates a login against the user table, then checks login rights and opens an application
 * session. authenticate upper-cases the name, verifies the password through isUserOk, and asks a
 * rights checker whether this user may log in. On success it creates a session with a random id,
 * publishes it to the global context, and stores the password and modify/upload flags on it. If
 * the rights lookup throws and the database reports that an update is pending, the rights check is
 * skipped and both flags are granted.
 */
package com.drasalor.maintenance.core.security;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.dbupdater.SQLScriptTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.password.Passwords;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.maintenance.common.LagoGlobalContextSetter;
import com.drasalor.maintenance.core.configuration.LMDataSource;
import com.drasalor.maintenance.core.controller.NotAcceptedByPasswordPolicyException;
import com.drasalor.maintenance.core.security.session.Session;
import com.drasalor.maintenance.core.security.session.Sessions;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

@Component
public class LMAuthenticationProvider implements AuthenticationProvider {

    @Autowired
    private LMDataSource dataSource;
    @Autowired
    public IMasterDataAccessor masterDataAccessor;

    @Override
    public Authentication authenticate(Authentication authentication)
            throws AuthenticationException {
        Object principal = authentication.getPrincipal();
        // A null principal or any type other than String fails here before credentials are looked
        // at.
        if (!(principal instanceof String)) {
            throw new InsufficientAuthenticationException("Username missing.");
        }

        Object credentials = authentication.getCredentials();
        if (credentials == null) {
            throw new AuthenticationCredentialsNotFoundException("Password missing.");
        }

        String userName = principal.toString();
        String password = credentials.toString();

        // From here on, the upper-cased name is used for the lookup, the session id and the
        // returned token, so "admin" is checked and reported as "ADMIN".
        userName = userName.toUpperCase();

        if(isUserOk(userName, password)) {
            BnuKeyObj user = new BnuKeyObj(userName);

            RightsChecker rightsChecker = new RightsChecker(new RightsDataProviderLfc(dataSource.cursorFactory(), user));
            boolean ignoreRigthsCheckingBecauseOfSystemUpdate = false;
            try {
                // A plain refusal is thrown as BadCredentialsException, and the next catch
                // rethrows it at once, so the generic handler cannot turn a refusal into the
                // update bypass.
                if (!rightsChecker.mayLoginLagoMaintenance()) {
                    throw new BadCredentialsException("Authentication failed");
                }
            }
            catch(BadCredentialsException e) {
                throw e;
            }
            catch(Exception e) {
                // ignore exceptions in case of an update because in this case a lago_maintenance user could exist even if there is
                // a structure (column) missing in one or more rights tables
                // i.e. the table lfc500urig... does not have the column RIG_LAGO_MAINTENANCE yet
                ignoreRigthsCheckingBecauseOfSystemUpdate = isUpdateRequired();
                // Without a pending update the original error is wrapped and the login fails; if
                // the version check itself fails, its NxException leaves the method instead.
                if (!ignoreRigthsCheckingBecauseOfSystemUpdate) {
                    throw new BadCredentialsException("Authentication failed", e);
                }
            }

            // Joins the name and a random UUID, for example "ADMIN-" followed by the UUID, so
            // every login gets a fresh session id even for the same user.
            String sessionId = userName + "-" + UUID.randomUUID().toString();

            Session session = Sessions.getInstance().createSession(sessionId, new BnuKeyObj(userName));
            LagoGlobalContextSetter.setSession(session);
            session.setPassword(password);

            if (ignoreRigthsCheckingBecauseOfSystemUpdate) {
                // in case of an invalid configuration of lago_maintenance in rights tables,
                // grant full rights so that the system update can be performed.
                session.setMayModify(true);
                session.setMayUpload(true);
            } else {
                session.setMayModify(rightsChecker.mayModifyDataInLagoMaintenance());
                session.setMayUpload(rightsChecker.mayUploadDataInLagoMaintenance());
            }

            // The token carries the plain password and no authorities; the provider manager in the
            // security config keeps credentials after authentication, so the password stays in it.
            return new UsernamePasswordAuthenticationToken(userName, password, new ArrayList<>());
        }
        else {
            throw new BadCredentialsException("Authentication failed");
        }
    }

    /**
     * Returns true only for the database-update-required error type. A passing version check gives
     * false, and any other ComoException is rethrown as NxException.
     */
    private boolean isUpdateRequired() {
        // The cursor is closed by try-with-resources on every path, including the rethrow.
        try (SQLAccess sqlAccess = dataSource.cursorFactory().getCursor()) {
            SQLScriptTools.checkDatabaseVersion(sqlAccess);
            return false; // ok
        }
        catch(ComoException e) {
            if (e.getErrorType().equals(ErrorType.LAGO_DATABASE_UPDATE_REQUIRED)) {
                return true;
            }
            throw new NxException(e); // rethrow
        }
    }

    /**
     * Returns false when no user row matches or the password does not match. A correct password
     * that the password policy rejects throws NotAcceptedByPasswordPolicyException instead of
     * returning false, so the caller cannot confuse the two cases. A database failure becomes a
     * RuntimeException.
     */
    private boolean isUserOk(final String user, final String password) {
        boolean userOk = false;

        try (SQLAccess sqlAccess = dataSource.cursorFactory().getCursor()) {
            int[] supportedBnuFields = {
                    0,
                    20
            };

            BnuData bnuData = new BnuData(); bnuData.setBnunamc(user);
            if (DataHandler.selRow(bnuData, sqlAccess, supportedBnuFields)) {
                userOk = Passwords.checkpw(password, bnuData);
                if(userOk) {
                    userOk = PasswordPolicyTools.isUserPasswordOK(user, password, masterDataAccessor.getGlobalCentralConfigAccessor());
                    if(!userOk) {
                        throw new NotAcceptedByPasswordPolicyException();
                    }
                }
            }
        } catch (ComoException e) {
            throw new RuntimeException("Not possible to connect to DB.", e);
        }

        return userOk;
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Uses equals, so only the exact UsernamePasswordAuthenticationToken class is accepted and
        // its subclasses are not.
        return authentication.equals(UsernamePasswordAuthenticationToken.class);
    }
}
