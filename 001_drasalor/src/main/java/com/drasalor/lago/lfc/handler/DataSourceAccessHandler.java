/*
 * Connects to the database through one static LagoUserSession that serves every session id, and
 * offers cursor helpers over it. connect applies the server config, optionally checks the
 * application version against the database and the central config, stores the customer name in the
 * session and returns the fixed id "EMPTY". Later calls pass that id to createStatement,
 * getCursorFactory, getUserSession or getDbVersion, and disconnect destroys the shared session.
 * Database failures reach callers as ServiceException with an error type.
 */
package com.drasalor.lago.lfc.handler;

import com.drasalor.common.config.lago4.Lago4ConfigEntry;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.InvalidVersionException;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoVersion;
import com.drasalor.common.tools.types.MinMaxVersion;
import com.drasalor.lago.lfc.DataSource.LagoVersionLoader;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.session.LagoUserSession;

public class DataSourceAccessHandler extends BaseDataSourceAccessHandler implements IDataSourceHandler {

    /**
     * The only session: it is created once with the class, and disconnect destroys it without
     * replacing the reference.
     */
    private static final LagoUserSession session = new LagoUserSession();

    /**
     * The sid is ignored; every id, including "EMPTY" and "", yields this same session.
     */
    public static LagoUserSession getSession(String sid) {
        return session;
    }

    /**
     * Turns a null session into SERVICES_INTERNAL_ERROR with the id in the message.
     */
    private static LagoUserSession getSessionSafe(String sid) throws ServiceException {
        LagoUserSession session = getSession(sid);
        if (session == null) {
            throw new ServiceException("Stale session id: " + sid, ErrorType.SERVICES_INTERNAL_ERROR);
        }
        return session;
    }

    /**
     * The returned cursor belongs to the caller, who closes it with closeStatement; a
     * ComoException while getting it becomes SERVICES_INTERNAL_ERROR.
     */
    public static SQLAccess createStatement(String sid) throws ServiceException {
        try {
            return getSessionSafe(sid).getCursor();
        } catch (ComoException e) {
            throw new ServiceException("Error getting SQL access instance: "+e.getMessage(), ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
    }

    public static CMCursorFactory getCursorFactory(String sid) throws ServiceException {
        try {
            return getSessionSafe(sid).getCursorFactory();
        } catch (ComoException e) {
            throw new ServiceException("Error getting DB access instance: " + e.getMessage(), ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
    }

    /**
     * Null-safe, so it can run in a finally block after a failed cursor lookup; it only closes the
     * cursor and does not release the connection.
     */
    public static void closeStatement(SQLAccess sqlAcc) {
        if (sqlAcc != null) {
            sqlAcc.close();
        }
    }

    private static LagoVersion queryDbVersion(SQLAccess sqlAcc) throws ServiceException {
        try {
            return LagoVersionLoader.load(sqlAcc);
        } catch (Throwable t) {
            // catches, so wrap and forward:
            throw new ServiceException("Error retrieving database version: " + t.toString(),
                    ErrorType.DATABASE_EXECUTE_FAILED, t);
        }

    }

    private static LagoVersion queryCentralConfigMinVersion(SQLAccess sqlAcc, ApplicationId application) throws ServiceException {
        String minMax = queryCentralConfigMinMaxVersion(sqlAcc, application);
        return MinMaxVersion.getMinVersion(minMax);
    }

    private static LagoVersion queryCentralConfigMaxVersion(SQLAccess sqlAcc, ApplicationId application) throws ServiceException {
        String minMax = queryCentralConfigMinMaxVersion(sqlAcc, application);
        return MinMaxVersion.getMaxVersion(minMax);
    }

    /**
     * Returns an empty string when the LAGO/ProgrammVersion/VersionCheck flag is off or absent,
     * since false is its default; otherwise it returns the value stored under the application's
     * name.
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

    /**
     * Reports false, unlike BaseDataSourceAccessHandler's default of true.
     */
    @Override
    public boolean isSessionsBased() {
        return false;
    }

    @Override
    public String connect(Lago4ConfigEntry lagoConfigEntry, LagoVersion appVersion) throws ServiceException {

        session.setServerConfig(lagoConfigEntry);
        CMDataSource ds = session.getDataSource();

        // A release of 0 skips the whole version check.
        if (appVersion.release != 0) {
            checkVersion(appVersion, ds);
        }

        // Every connect returns this same fixed id, which getSession ignores anyway.
        String sid = "EMPTY";

        SQLAccess sqlAcc = null;
        try {
            sqlAcc = ds
                    .getConnection()
                    .getCursor();

            // Any Throwable while getting the cursor or reading the customer becomes
            // DATABASE_EXECUTE_FAILED, thrown after the finally block has run.
            String customer = CustomerName.get(sqlAcc);
            getSession(sid).setCustomer(customer);
        } catch (Throwable t) {
            throw new ServiceException("Error retrieving customer from central config: " + t.toString(),
                    ErrorType.DATABASE_EXECUTE_FAILED, t);
        } finally {
            closeStatement(sqlAcc);
            // The connection is released only when closing this cursor left no other cursor open
            // on it; if getting the cursor failed, sqlAcc is still null and nothing is released.
            if (sqlAcc != null && sqlAcc.getDb().getCursorCount() == 0) {
                ds.releaseConnection(sqlAcc.getDb());
            }
        }

        logger().info("Connected as session id '" + sid + "'. Datasource: " + lagoConfigEntry);
        return sid;
    }

    /**
     * Besides the central config limits, this also requires the application version to be
     * DB-compatible with the database version.
     */
    private void checkVersion(LagoVersion appVersion, CMDataSource ds) throws ServiceException {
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
            dbVersion = queryDbVersion(sqlAcc);
            minVersion = queryCentralConfigMinVersion(sqlAcc, appVersion.application);
            maxVersion = queryCentralConfigMaxVersion(sqlAcc, appVersion.application);
        } finally {
            sqlAcc.close();
            ds.releaseConnection(sqlAcc.getDb());
        }

        logger().trace("LAGO database version found: " + dbVersion);

        if (!appVersion.isCompatibleToMinVersion(minVersion) || !appVersion.isCompatibleToMaxVersion(maxVersion) || !appVersion.isDbCompatibleTo(dbVersion)) {
            String error;
            LagoVersion expected;

            // A DB mismatch is reported first; only otherwise does the message name the failed
            // central config limit, checking the minimum before the maximum. E.g. a version that
            // is both DB-incompatible and below the minimum gets the DB message with dbVersion as
            // expected.
            if (!appVersion.isDbCompatibleTo(dbVersion)) {
                error = "The first two digits of the application version do not match the db version";
                expected = dbVersion;
            } else {
                error = !appVersion.isCompatibleToMinVersion(minVersion) ? "The application version is lower than the minimal required version defined in the central config"
                        : "The application version is higher than the maximum required version defined in the central config";
                expected = !appVersion.isCompatibleToMinVersion(minVersion) ? minVersion : maxVersion;
            }

            // The data source is disconnected before the error is thrown; the cursor and its
            // connection were already released above.
            ds.disconnect();

            InvalidVersionException versionError = new InvalidVersionException(expected, appVersion);
            throw new ServiceException(error+ " - "+versionError.getMessage(), ErrorType.INVALID_VERSION,
                    versionError);
        }
    }

    @Override
    public void disconnect(String sid) throws ServiceException {
        // An Exception from destroy is logged and not passed on to the caller.
        if (session != null) {
            try {
                logger().info("Disconnecting session id '" + sid + "'.");
                session.destroy();
            } catch (Exception e) {
                logger().error(e);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.handler.IDataSourceHandler#getUserSession(java.lang.String)
     */
    @Override
    public LagoUserSession getUserSession(String sid) throws ServiceException {
        return getSession(sid);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.handler.IDataSourceHandler#getDbVersion(java.lang.String)
     */
    @Override
    public LagoVersion getDbVersion(String sid) throws ServiceException {
        // The cursor is closed even when the query fails; the connection itself is not released
        // here.
        SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);

        try {
            LagoVersion version = queryDbVersion(sqlAcc);
            return version;
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }
}
