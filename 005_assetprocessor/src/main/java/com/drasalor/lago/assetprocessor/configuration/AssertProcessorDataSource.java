/*
 * Provides the Spring bean that hands out database cursors and builds the data source only when
 * the first cursor is requested. The nested factory reads the autowired database and system
 * configuration of the enclosing instance, so creation waits until Spring has injected them.
 * createDataSource decrypts the session credentials and any schema-owner credentials with the
 * given PwCrypt, applies the timeouts and a session program property, and asks the default factory
 * for a new data source.
 */
package com.drasalor.lago.assetprocessor.configuration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.jdbc.JdbcAdditionalProperties;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.assetprocessor.SpringBootWebApplication;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigDatabase;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AssertProcessorDataSource {
	
    /**
     * Cursor factory that lazily creates the data source on first access to the database.
     */	
	private final class AssetProcessorCursorFactory extends DataSourceAwareCursorFactory {
		private CMDataSource ds;

		public AssetProcessorCursorFactory() {
			// No data source exists yet; the parent's dataSource field is filled on the first
			// getCursor call.
			super(null);
		}

		@Override
		public SQLAccess getCursor() throws ComoException {
			// Locking on the factory means concurrent first calls create one data source; later
			// calls find ds set and reuse it.
			synchronized (this) {
				if (ds == null) {
					// If creation throws, ds stays null, so the next getCursor call tries again.
					ds = createDataSource(configuration, configSystem.getPwCrypt());
					// The parent's getCursor reads this field, so it must be set before
					// delegating.
					super.dataSource = ds;
				}
			}
			return super.getCursor();
		}
	}

    @Autowired
    private ConfigSystem configSystem;

    @Autowired
    private ConfigDatabase configuration;
	
	/**
	 * Creates a new DataSource (CMDataSource) from a JdbcDataSourceConfiguration built
	 * out of the given database configuration.
	 */
    public static CMDataSource createDataSource(ConfigDatabase dbConfig, PwCrypt pwCrypt) {
        try {
	        JdbcDataSourceConfiguration dsConfig = new JdbcDataSourceConfiguration(
					new CMLoginToken(
						CMLoginToken.decrypt(dbConfig.getSessionUsername(), CMLoginToken.What.USERNAME, pwCrypt),
						CMLoginToken.decrypt(dbConfig.getSessionPassword(), CMLoginToken.What.PASSWORD, pwCrypt)),
					dbConfig.getConnectionURL());
	        // The query timeout is only set when configured, with 0 as the fallback passed to
	        // parseInt.
	        if (dbConfig.getQueryTimeout() != null) {
	        	dsConfig.setQueryTimeout(NumberTools.parseInt(dbConfig.getQueryTimeout(), 0));
	        }
	    	// Schema-owner credentials are added only when a schema-owner username is configured.
	    	if (dbConfig.getSchemaOwnerUsername() != null) {
	    		dsConfig.setSchemaOwner(
    						new CMLoginToken (
									CMLoginToken.decrypt(dbConfig.getSchemaOwnerUsername(), CMLoginToken.What.USERNAME, pwCrypt),
									CMLoginToken.decrypt(dbConfig.getSchemaOwnerPassword(), CMLoginToken.What.PASSWORD, pwCrypt)));
	    	}

	    	dsConfig.setConnectionTimeout(1);

	    	// Connection lifetime goes through a static JdbcDb call rather than dsConfig, with 30
	    	// as the parseInt fallback.
	    	JdbcDb.setConnectionLifeTime(NumberTools.parseInt(dbConfig.getConnectionLifeTime(), 30));
			dsConfig.getConnectionProperties().setProperty("v$session.program", JdbcAdditionalProperties.getProgram(ApplicationId.LAGO_ASSET_PROCESSOR, SpringBootWebApplication.getFullVersionNumber()) );
	    	
	    	CMDataSourceFactory factory=CMDataSourceFactory.getDefault();
	        return factory.newDataSource(dsConfig);
        } catch (Exception e) {
			// The exception is logged and rethrown, so getCursor's caller sees the failure.
			Logger.SERVER.error("Error during creating a database connection", e);
            throw e;
        }
    }

	
	@Bean
	public CMDataSourceAwareCursorFactory cursorFactory() {
		return new AssetProcessorCursorFactory();
	}
	
	
}
