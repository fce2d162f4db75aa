/*
 * Holds one process-wide configuration setup: init opens the data source, builds the repository
 * chain and stores the maintenance login and app info, and getRepository, isAuthorized and
 * maySSOUserLogin then work on that state. The chain reads from the database first and falls back
 * to files under fsLocation, with an optional cache in front. maySSOUserLogin needs the cursor
 * factory that init creates, and dispose disconnects the data source.
 */
package com.drasalor.common.config.provider;

import com.drasalor.common.config.AppInfo;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.RolData;

import jakarta.servlet.ServletException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** Provides the configuration repository, combining file system and db persistence to store Lago4Config.
 */
public class ConfigProvider {

    /**
     * Created eagerly; every instance field stays null until init runs.
     */
    private static final ConfigProvider instance = new ConfigProvider();

    private CMCursorFactory factory;

    /**
     * Joins role rows to brz rows by role key and keeps those whose brzbnunamc equals the bound
     * parameter, the user name.
     */
    private static final String GET_USER_ROLES_CMD = "SELECT %A FROM rol, brz "
            + "WHERE rolkeyi = brzrolkeyi AND brzbnunamc = :1";

    /**
     * The right bit for maintenance modification.
     */
    private static final int CMKAT_EXND3_MAINTENANCE_MODIFY = 0x02000000;

    public static ConfigProvider getInstance() {
        return instance;
    }

    private static final Logger logger = Logger.SERVER;
    private CMDataSource datasource;
    private Repository repository;
    private CMLoginToken maintenanceUser;
    private AppInfo appInfo;

    private ConfigProvider() {
        super();
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Builds CompositeRepository with FileRepository as parent and DbRepository as impl, so reads
     * hit the database first and fall back to the file system, while puts and deletes reach only
     * the database. With cachingEnabled false the composite is used directly, without a
     * CachingRepository in front.
     */
    public void init(CMDataSourceConfiguration dbConfig, File fsLocation, boolean cachingEnabled, CMLoginToken maintenanceUser, AppInfo appInfo) {
        CMDataSourceFactory dsf = CMDataSourceFactory.getDefault();
        datasource = dsf.newDataSource(dbConfig);
        factory = new DataSourceAwareCursorFactory(datasource);

        Repository fsRepository = new FileRepository(fsLocation, logger);
        Repository dbRepository = new CompositeRepository(fsRepository, new DbRepository(factory, logger));

        repository = cachingEnabled ? new CachingRepository(dbRepository) : dbRepository;

        this.maintenanceUser = maintenanceUser;
        this.appInfo = appInfo;
    }

    public void dispose() {
        if (datasource != null) {
            datasource.disconnect();
            datasource = null;
        }
    }

    /** Checks whether the given credentials are those of the maintenance user.
     * @param credentials
     * @return true if the credentials match the maintenance user, false otherwise.
     * @throws ServletException A generic servlet exception.
     * @throws IOException A generic IO exception.
     */
    public boolean isAuthorized(CMLoginToken credentials) throws ServletException, IOException {
        boolean authorized = false;

        // The match is decided by CMLoginToken.equals against the token given to init; credentials
        // must not be null, since equals is called on it.
        if (credentials.equals(maintenanceUser)) {
            authorized = true;
        }

        return authorized;
    }

    public Repository getRepository() {
        return repository;
    }

    /** Creates a uniform representation of a username, e.g. for LDAP integrations
     * @param username
     * @return the uniform username
     */
    public String makeUsername(String username) {
        if (username != null) {
            // Locale.US keeps the result independent of the default locale, e.g. "admin" becomes
            // "ADMIN" even where the default locale maps i differently; null is returned
            // unchanged.
            username = username.toUpperCase(Locale.US);
        }
        return username;
    }

    /**
     * Returns true if the user may login via SSO.
     */
    public boolean maySSOUserLogin(BnuKeyObj user) {
        int rights = 0;
        try (SQLAccess sqlAcc = factory.getCursor()) {
            Query<RolData> query = new Query<>(GET_USER_ROLES_CMD, RolData.class,
                    sqlAcc);
            query.bind(0, user.getBnunamc());
            List<RolData> roles = query.list();

            for (RolData rol : roles) {
                // The rights of all of the user's roles are OR-ed together, e.g. roles with 0x01
                // and 0x02000000 give 0x02000001, which carries the maintenance bit.
                rights |= rol.getRolrc4i();
            }
        } catch (ComoException e) {
            // A database error is logged, not thrown; rights then holds only the bits gathered
            // before it, and the check below runs on those.
            Logger.SERVER.error("Error during rights checking for SSO user", e);
        }

        if (FlagTools.isFlag(rights, CMKAT_EXND3_MAINTENANCE_MODIFY)) {
            return true;
        }
        return false;
    }
}
