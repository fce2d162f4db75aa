/*
 * Authenticates a login against the LAGO database and then checks the application version against
 * the central config. authenticate sets the order. For JDBC database access it first fetches
 * schema owner credentials over the connection REST client and writes them into the shared config.
 * It then configures the single shared session from the credentials, rejects system users, and
 * hands the real check to an authenticator from AuthorityFactory. Finally it stores the returned
 * user on the session and runs checkVersion. A failing step ends the call with an exception, and
 * no user is returned.
 */
package com.drasalor.lago.lfc.handler;

import com.drasalor.common.config.lago4.Lago4ConfigEntry;
import com.drasalor.common.config.lago4.schema.DbAccessType;
import com.drasalor.common.config.lago4.schema.UserType;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.InvalidVersionException;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.IAuthenticator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.LagoVersion;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.MinMaxVersion;
import com.drasalor.lago.lfc.DataSource.LagoVersionLoader;
import com.drasalor.lago.lfc.authenticate.AuthorityFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.user.SystemUserTools;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.connection.ConnectionRestResourceClient;

import java.util.Map;

public class AuthenticationHandler implements IAuthenticator {
    /**
     * Shared across calls and changed by setUpJDbcAccess, which replaces its user with the schema
     * owner fetched for the current login.
     */
    private final Lago4ConfigEntry config;
    /**
     * The running application's version; its application id selects the central config entry and
     * decides whether the LDAP check is skipped.
     */
    private final LagoVersion version;
    private final PwCrypt pwCrypt;

    public AuthenticationHandler(Lago4ConfigEntry config, LagoVersion version, PwCrypt pwCrypt) {
        this.config = config;
        this.version = version;
        this.pwCrypt = pwCrypt;
    }

    /**
     * Acts only when the configured DB access type is JDBC. The REST call gets the plain user
     * name, the plain password and the configured DB user name; the userName and password entries
     * of the returned map become the schema owner, set on the entry's DB access and as the handler
     * config's user.
     */
    private void setUpJDbcAccess(CMLoginToken credentials, Lago4ConfigEntry lago4ConfigEntry) throws ComoException {
        if (DbAccessType.JDBC.equals(lago4ConfigEntry.getDbAccess().getType())) {
            ConnectionRestResourceClient client = WebServiceClientFactory.getDefault().newConnectionRestResourceClient();
            String dbUserName = lago4ConfigEntry.getDbAccess().getUser().getName();
            Map<String, String> params = client.retrieveJDBCAccesss(credentials.getPlainUsername(), credentials.getPlainPassword(), dbUserName);
            UserType schemaOwner = new UserType();
            schemaOwner.setName(params.get("userName"));
            schemaOwner.setPassword(params.get("password"));
            lago4ConfigEntry.getDbAccess().setSchemaOwner(schemaOwner);
            config.setUser(schemaOwner);
        }
    }

    @Override
    public LagoUser authenticate(CMLoginToken credentials) throws ComoException {

        Logger.APPLICATION.info("Call ServicesAuthenticator.authenticate for user: " + credentials.getPlainUsername());

        setUpJDbcAccess(credentials, config);
        // DataSourceAccessHandler ignores the id and returns its one static session, so every
        // login reconfigures that same session.
        LagoUserSession session = DataSourceAccessHandler.getSession("");
        session.setConfig(config.toCMDataSourceConfiguration(credentials, null));

        AuthorityFactory factory = AuthorityFactory.getInstance(session, pwCrypt);
        // EXPLORER and PICT logins skip the LDAP check in the authenticator chosen below.
        if (ApplicationId.EXPLORER.equals(version.application) || ApplicationId.PICT.equals(version.application)) {
            factory.skipLdapCheck();
        }
        // Try-with-resources closes the cursor. A system user is refused with
        // DATABASE_LOGIN_FAILED, and that error, like any failure to get the cursor, is rewrapped
        // as a ServiceException that keeps its error type.
        try (SQLAccess sqlAcc = session.getDataSource().getConnection().getCursor()) {
            if (SystemUserTools.isSystemUser(sqlAcc, credentials.getPlainUsername())) {
                throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
            }
        } catch (ComoException e) {
            throw new ServiceException(e.getMessage(), e.getErrorType(), e);
        }
        // Reached only once the system-user check has passed.
        IAuthenticator authenticator = factory.getAuthenticator(credentials.getPlainUsername());

        LagoUser lagoUser = authenticator.authenticate(credentials);
        session.setLagoUser(lagoUser);

        // Runs after the user is stored on the session; a version outside the configured limits
        // throws here.
        checkVersion(session.getDataSource());

        Logger.APPLICATION.info("ServicesAuthenticator.authenticate successfull for user: " + credentials.getPlainUsername());

        return lagoUser;
    }

    /**
     * Uses its own cursor and always closes it and releases its connection, even when a query
     * fails. An application version outside the central config's min/max fails with
     * INVALID_VERSION; an absent limit allows any version.
     */
    private void checkVersion(CMDataSource ds) throws ServiceException {
        SQLAccess sqlAcc;
        try {
            sqlAcc = ds.getConnection().getCursor();
        } catch (ComoException e) {
            throw new ServiceException(e.getMessage(), e.getErrorType(), e);
        }

        LagoVersion dbVersion;
        LagoVersion minVersion;
        LagoVersion maxVersion;
        try {
            // The database version is read only for the trace log; unlike
            // DataSourceAccessHandler.checkVersion, this check does not compare it with the
            // application version.
            dbVersion = queryDbVersion(sqlAcc);

            minVersion = queryCentralConfigMinVersion(sqlAcc, version.application);
            maxVersion = queryCentralConfigMaxVersion(sqlAcc, version.application);

        } finally {
            sqlAcc.close();
            ds.releaseConnection(sqlAcc.getDb());
        }

        Logger.APPLICATION.trace("LAGO database version found: " + dbVersion);

        // Compared only after the connection is released. If the minimum fails, minVersion is
        // reported as expected, otherwise maxVersion; e.g. an application version that fails only
        // the maximum reports maxVersion.
        if (!version.isCompatibleToMinVersion(minVersion) || !version.isCompatibleToMaxVersion(maxVersion)) {
            InvalidVersionException versionError = new InvalidVersionException(
                    !version.isCompatibleToMinVersion(minVersion) ? minVersion : maxVersion, version);
            throw new ServiceException(versionError.getMessage(), ErrorType.INVALID_VERSION, versionError);
        }
    }

    /**
     * Any Throwable from loading the version, errors included, becomes a ServiceException with
     * DATABASE_EXECUTE_FAILED.
     */
    private static LagoVersion queryDbVersion(SQLAccess sqlAcc) throws ServiceException {
        try {
            return LagoVersionLoader.load(sqlAcc);
        } catch (Throwable t) {
            // catch, so wrap and forward
            throw new ServiceException("Error retrieving database version: " + t.toString(),
                    ErrorType.DATABASE_EXECUTE_FAILED, t);
        }

    }

    /**
     * The min and max lookups each read the central config separately, so checkVersion queries it
     * twice; MinMaxVersion derives the version from the returned string.
     */
    private static LagoVersion queryCentralConfigMinVersion(SQLAccess sqlAcc, ApplicationId application) throws ServiceException {
        String minMax = queryCentralConfigMinMaxVersion(sqlAcc, application);
        return MinMaxVersion.getMinVersion(minMax);
    }

    private static LagoVersion queryCentralConfigMaxVersion(SQLAccess sqlAcc, ApplicationId application) throws ServiceException {
        String minMax = queryCentralConfigMinMaxVersion(sqlAcc, application);
        return MinMaxVersion.getMaxVersion(minMax);
    }

    /**
     * Returns an empty string when the LAGO/ProgrammVersion/VersionCheck flag is off or unset,
     * because false is its default. Otherwise it returns the LAGO/ProgrammVersion entry keyed by
     * the application name. Any exception, including one from setting up the accessor, becomes
     * DATABASE_EXECUTE_FAILED.
     */
    private static String queryCentralConfigMinMaxVersion(SQLAccess sqlAcc, ApplicationId application) throws ServiceException {
        try {
            IAccessor accessor = LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor(sqlAcc).getGlobalCentralConfigAccessor();

            boolean checkEnabled = accessor.getBooleanValue("LAGO", "ProgrammVersion", "VersionCheck", false);
            if (!checkEnabled) {
                return "";
            }

            String result = accessor.getValue("LAGO", "ProgrammVersion", application.getName());
            return result;

        } catch (Exception e) {
            throw new ServiceException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
        }
    }
}
