/*
 * Builds the dashboard's database access. A Spring bean exposes a cursor factory whose data source
 * is created only on the first getCursor call, from the injected ConfigDatabase settings and the
 * PwCrypt held by ConfigSystem. createDataSource picks a remote-DB or a JDBC configuration from
 * the connection URL and decrypts the session credentials with that PwCrypt before handing them to
 * CMDataSourceFactory. createSchemaOwnerDatabaseConnection bypasses the data source and logs a
 * fresh JdbcDb in with the schema-owner credentials.
 */
package com.drasalor.dashboard.configuration;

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
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.dashboard.SpringBootWebApplication;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * This class has the responsibility to configure all data sources so that the database may be accessed. The
 * configuration is provided through a cursor factory.
 * 
 */
@Configuration
public class DashboardDataSource {
	/**
	 * Injected by Spring; getCursor reads its PwCrypt at the first cursor request, after injection
	 * has filled this field.
	 */
	@Autowired
	public ConfigSystem configSystem;

	/**
	 * Database settings handed to createDataSource; they are read once, so changes made after the
	 * first cursor are not applied.
	 */
	@Autowired
	private ConfigDatabase configuration;

	/**
	 * The purpose of this wrapper class is to create the data source lazily, only on creation on the cursor.
	 *
	 */
	private final class LECursorFactory extends DataSourceAwareCursorFactory {
		/**
		 * Null until the first getCursor succeeds; if createDataSource throws, it stays null and
		 * the next call tries again.
		 */
		private CMDataSource ds;

		public LECursorFactory() {
			// Starts with no data source; getCursor fills the inherited dataSource field before
			// delegating.
			super(null);

		}

		@Override
		public SQLAccess getCursor() throws ComoException {
			// Locking on this factory means concurrent first callers create only one data source.
			synchronized (this) {
				if (ds == null) {
					// while creating the cursor, create the data source lazily.
					ds = createDataSource(configuration, configSystem.getPwCrypt());
					// The parent's getCursor draws from this field, so it must be set before
					// delegating below.
					super.dataSource = ds;
				}
			}
			return super.getCursor();
		}

	}

	/**
	 * Static, so callers can build a data source from any ConfigDatabase; failures are logged on
	 * the server logger and the same exception reaches the caller.
	 */
	public static CMDataSource createDataSource(ConfigDatabase dbConfig, PwCrypt pwCrypt) {
		try {
			CMDataSourceFactory factory = CMDataSourceFactory.getDefault();
			// a remote DB connection is recognized by its connection URL.
			if (dbConfig.getConnectionURL().contains("LagoRemoteDB")) {
				// The remote configuration gets only the decrypted session credentials, the URL
				// and two fixed arguments; the query timeout, schema owner and lifetime settings
				// below apply only to the JDBC branch.
				RemoteDbDataSourceConfiguration rdsConfig = new RemoteDbDataSourceConfiguration(new CMLoginToken(
						CMLoginToken.decrypt(
								dbConfig.getSessionUsername(),
								CMLoginToken.What.USERNAME, pwCrypt),
						CMLoginToken.decrypt(
								dbConfig.getSessionPassword(),
								CMLoginToken.What.PASSWORD, pwCrypt)),
						dbConfig.getConnectionURL(),
						"vthin", "D");
				return factory.newDataSource(rdsConfig);
			}
			else {
				JdbcDataSourceConfiguration jsConfig = new JdbcDataSourceConfiguration(new CMLoginToken(
						CMLoginToken.decrypt(dbConfig.getSessionUsername(), CMLoginToken.What.USERNAME, pwCrypt),
						CMLoginToken.decrypt(dbConfig.getSessionPassword(), CMLoginToken.What.PASSWORD, pwCrypt)),
						dbConfig.getConnectionURL());
				// A missing QueryTimeout leaves the configuration's own default; a present one is
				// parsed with 0 as the fallback argument.
				if (dbConfig.getQueryTimeout() != null) {
					jsConfig.setQueryTimeout(NumberTools.parseInt(dbConfig.getQueryTimeout(), 0));
				}
				// The schema owner is set only when a username is configured, and its password is
				// decrypted alongside it.
				if (dbConfig.getSchemaOwnerUsername() != null) {
					jsConfig.setSchemaOwner(new CMLoginToken(CMLoginToken.decrypt(dbConfig.getSchemaOwnerUsername(),
							CMLoginToken.What.USERNAME, pwCrypt),
							CMLoginToken.decrypt(dbConfig.getSchemaOwnerPassword(), CMLoginToken.What.PASSWORD,
									pwCrypt)));
				}
				jsConfig.setConnectionTimeout(1);
				// A static call, so the lifetime applies to CMDb as a whole and is set again by
				// each JDBC data source created; 30 is passed as the fallback argument.
				CMDb.setConnectionLifeTime(NumberTools.parseInt(dbConfig.getConnectionLifeTime(), 30));
				// Tags each connection with a program name built from the application id and the
				// full version number.
				jsConfig.getConnectionProperties()
						.setProperty("v$session.program", JdbcAdditionalProperties.getProgram(
								ApplicationId.LINK, SpringBootWebApplication.getFullVersionNumber()));
				return factory.newDataSource(jsConfig);
			}
		}
		catch (Exception ex) {
			Logger.SERVER.error("Error during creating a database connection", ex);
			// rethrow after logging
			throw ex;
		}
	}

	/**
	 * Creating this bean opens no connection; the data source appears on the first cursor request.
	 */
	@Bean
	public CMDataSourceAwareCursorFactory cursorFactory() {
		return new LECursorFactory();
	}

	public static CMDb createSchemaOwnerDatabaseConnection(final ConfigDatabase configDB, PwCrypt pwCrypt)
			throws ComoException {
		CMProperties properties = new CMProperties();
		// Each call creates and logs in a new JdbcDb outside the data source, using the
		// schema-owner rather than the session credentials.
		CMDb database = new JdbcDb();
		properties.setProperty("ConnectionURL", configDB.getConnectionURL());
		properties.setProperty("QueryTimeout", String.valueOf(configDB.getQueryTimeout()));
		database.login(
				CMLoginToken.decrypt(configDB.getSchemaOwnerUsername(), CMLoginToken.What.USERNAME, pwCrypt),
				CMLoginToken.decrypt(configDB.getSchemaOwnerPassword(), CMLoginToken.What.PASSWORD, pwCrypt),
				properties);
		return database;
	}

}
