/*
 * Builds the database access used by the SSO controllers. Its one exposed bean wraps a data source
 * created from the vthin database entry, with the session credentials and the optional
 * schema-owner credentials decrypted through the configuration's PwCrypt.
 */
package com.drasalor.lago.sso.configuration;

import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMLoginToken;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SSODataSource
{

    private final class SSOCursorFactory extends DataSourceAwareCursorFactory
    {

        public SSOCursorFactory( final CMDataSource dataSource )
        {
            super(dataSource);
        }
    }

    @Autowired
    private SSOConfiguration configuration;

    /**
     * Key of the only dbConfig entry this class reads.
     */
    private static final String DEFAULT_KEY = "vthin";

    /**
     * Decrypts the session username and password, then adds the query timeout and the schema owner
     * only when they are configured. The schema owner password is decrypted only if a schema owner
     * username is present. Any failure, including a null map or a missing vthin entry that
     * surfaces as NullPointerException, is logged and rethrown, so creating the cursorFactory bean
     * fails.
     */
    private CMDataSource dataSource()
    {
        try {
            SSODbConfigEntry dbConfig = configuration.getDbConfig().get(DEFAULT_KEY);
            JdbcDataSourceConfiguration dsConfig = new JdbcDataSourceConfiguration(new CMLoginToken(
                    CMLoginToken.decrypt(dbConfig.getSessionUsername(), CMLoginToken.What.USERNAME, configuration.getPwCrypt()),
                    CMLoginToken.decrypt(dbConfig.getSessionPassword(), CMLoginToken.What.PASSWORD, configuration.getPwCrypt())),
                    dbConfig.getConnectionURL());
            if (dbConfig.getQueryTimeout() != null) {
                dsConfig.setQueryTimeout(dbConfig.getQueryTimeout());
            }
            if (dbConfig.getSchemaOwnerUsername() != null) {
                dsConfig.setSchemaOwner(new CMLoginToken(
                        CMLoginToken.decrypt(dbConfig.getSchemaOwnerUsername(), CMLoginToken.What.USERNAME, configuration.getPwCrypt()),
                        CMLoginToken.decrypt(dbConfig.getSchemaOwnerPassword(), CMLoginToken.What.PASSWORD, configuration.getPwCrypt())));
            }
            CMDataSourceFactory factory = CMDataSourceFactory.getDefault();
            return factory.newDataSource(dsConfig);
        }
        catch (Exception e) {
            Logger.SERVER.error("Error during creating a database connection", e);
            throw e;
        }
    }

    /**
     * Cursor factory injected into the controllers. It wraps the data source built by dataSource()
     * in the private SSOCursorFactory subclass.
     */
    @Bean
    public CMDataSourceAwareCursorFactory cursorFactory()
    {
        return new SSOCursorFactory(dataSource());
    }
}
