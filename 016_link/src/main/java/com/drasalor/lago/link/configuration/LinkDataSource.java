/*
 * Supplies the application's cursor factory as a Spring bean and builds the database data source
 * behind it. The factory waits until its first getCursor call to build the data source, and reads
 * the injected database and system settings at that point. createDataSource picks a remote-DB
 * configuration or a plain JDBC configuration from the connection URL, and decrypts each stored
 * username and password with the system's PwCrypt.
 */
package com.drasalor.lago.link.configuration;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.RemoteDbDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.jdbc.JdbcAdditionalProperties;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.link.configuration.configs.LinkConfigDatabase;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * A class, that creates a connection to a database.
 *
 */
@Configuration
public class LinkDataSource {

    /**
     * Read at the first getCursor call, not at bean creation.
     */
    @Autowired
    private LinkConfigDatabase configuration;

    @Autowired
    private LinkConfigSystem linkConfigSystem;

    private final class LinkCursorFactory extends DataSourceAwareCursorFactory {
        private CMDataSource ds;

        public LinkCursorFactory() {
            super(null);
        }

        @Override
        public SQLAccess getCursor() throws ComoException {
            // Locking on the factory lets concurrent first calls build only one data source; if
            // createDataSource throws, ds stays null and the next call tries again.
            synchronized (this) {
                if (ds == null) {
                    ds = createDataSource(configuration, linkConfigSystem.getPwCrypt());
                    // The parent's getCursor reads this inherited field, so it is set before
                    // delegating.
                    super.dataSource = ds;
                }
            }
            SQLAccess sqlAccess = super.getCursor();
            // Each cursor handed out gets a 10-second execution limit on its database object.
            sqlAccess.getDb().setExecutionTimeLimit(10L, TimeUnit.SECONDS);
            return sqlAccess;
        }
    }

    /**
     * Creates a connection to a database.
     *
     * @param dbConfig a {@link LinkConfigDatabase}
     * @param pwCrypt a {@link com.drasalor.common.tools.misc.PwCrypt} object.
     * @return a {@link CMDataSource} object.
     */
    public static CMDataSource createDataSource(LinkConfigDatabase dbConfig, PwCrypt pwCrypt) {
        // With no throws clause, only unchecked exceptions reach the catch, which logs them and
        // rethrows them unchanged.
        try {
            CMDataSourceFactory factory = CMDataSourceFactory.getDefault();
            // A null URL throws NullPointerException here. A URL containing the remote-DB marker
            // takes the remote branch, which applies none of the JDBC branch's timeout,
            // schema-owner, lifetime or program settings.
            if (dbConfig.getConnectionURL().contains("LagoRemoteDB")) {
                RemoteDbDataSourceConfiguration dsConfig = new RemoteDbDataSourceConfiguration(
                        new CMLoginToken(CMLoginToken.decrypt(dbConfig.getSessionUsername(), CMLoginToken.What.USERNAME, pwCrypt),
                                CMLoginToken.decrypt(dbConfig.getSessionPassword(), CMLoginToken.What.PASSWORD, pwCrypt)),
                        dbConfig.getConnectionURL(), "vthin", "D");
                return factory.newDataSource(dsConfig);
            }
            else {
                JdbcDataSourceConfiguration dsConfig = new JdbcDataSourceConfiguration(
                        new CMLoginToken(CMLoginToken.decrypt(dbConfig.getSessionUsername(), CMLoginToken.What.USERNAME, pwCrypt),
                                CMLoginToken.decrypt(dbConfig.getSessionPassword(), CMLoginToken.What.PASSWORD, pwCrypt)),
                        dbConfig.getConnectionURL());
                // Applied only when configured; 0 is the fallback passed to parseInt.
                if (dbConfig.getQueryTimeout() != null) {
                    dsConfig.setQueryTimeout(NumberTools.parseInt(dbConfig.getQueryTimeout(), 0));
                }

                // The schema owner login is added only when its username is set.
                if (dbConfig.getSchemaOwnerUsername() != null) {
                    dsConfig.setSchemaOwner(
                            new CMLoginToken(CMLoginToken.decrypt(dbConfig.getSchemaOwnerUsername(), CMLoginToken.What.USERNAME, pwCrypt),
                                    CMLoginToken.decrypt(dbConfig.getSchemaOwnerPassword(), CMLoginToken.What.PASSWORD, pwCrypt)));
                }
                dsConfig.setConnectionTimeout(1);
                // This is a static call on CMDb, so the lifetime is set process-wide; an unset
                // value uses the fallback 30.
                CMDb.setConnectionLifeTime(NumberTools.parseInt(dbConfig.getConnectionLifeTime(), 30));
                // Tags connections with a program string built from the application id and the
                // full version number.
                dsConfig.getConnectionProperties().setProperty(
                        "v$session.program",
                        JdbcAdditionalProperties.getProgram(ApplicationId.LINK, SpringBootWebApplication.getFullVersionNumber()));
                return factory.newDataSource(dsConfig);
            }
        } catch (Exception e) {
            Logger.SERVER.error("Error during creating a database connection", e);
            throw e;
        }
    }

    @Bean
    public CMDataSourceAwareCursorFactory cursorFactory() {
        // The returned factory reads the injected fields through this enclosing instance.
        return new LinkCursorFactory();
    }
}
