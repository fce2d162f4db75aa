/*
 * Supplies the database access used by the maintenance application. The cursorFactory bean returns
 * a factory that builds its CMDataSource from LMConfigDatabase only on the first getCursor call,
 * through createDataSource, which picks a remote DB or a JDBC configuration by looking at the
 * connection URL. createSchemaOwnerDatabaseConnection separately opens a plain JdbcDb session with
 * the schema owner credentials, outside that data source.
 */
package com.drasalor.maintenance.core.configuration;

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
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.maintenance.SpringBootWebApplication;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class LMDataSource {
	/**
	 * Read only when the first cursor is requested, not when the bean is built.
	 */
	@Autowired
	private LMConfigDatabase configuration;

	/**
	 * Creates the data source lazily on the first cursor request.
	 */
	private final class LMCursorFactory extends DataSourceAwareCursorFactory {
		/**
		 * Null until the first successful getCursor; read and written only under this object's
		 * monitor.
		 */
		private CMDataSource ds;

		public LMCursorFactory() {
			// No data source exists at construction; getCursor supplies it later.
			super(null);
		}

		@Override
		public SQLAccess getCursor() throws ComoException {
			// Synchronizing makes concurrent first calls create only one data source; if
			// createDataSource throws, ds stays null and the next call tries again.
			synchronized (this) {
				if (ds == null) {
					ds = createDataSource(configuration);
					// Stores it in the parent's dataSource field, which super(null) left empty.
					super.dataSource = ds;
				}
			}
			return super.getCursor();
		}
	}

	/**
	 * Creates a remote DB data source if the connection URL points to LagoRemoteDB,
	 * otherwise a JDBC data source.
	 * 
	 * @see CMDataSource
	 */
	public static CMDataSource createDataSource(final LMConfigDatabase config) {
		try {
			final CMDataSourceFactory dsFactory = CMDataSourceFactory.getDefault();
			final CMDataSource ds;
			// A connection URL containing "LagoRemoteDB" selects the remote DB path, which uses
			// only the session login and URL; query timeout, schema owner, connection timeout and
			// life time are applied only on the JDBC path.
			if (config.getConnectionURL().contains("LagoRemoteDB")) {
				final RemoteDbDataSourceConfiguration dsConfig = new RemoteDbDataSourceConfiguration(
						new CMLoginToken(config.getSessionUsername(), config.getSessionPassword()),
						config.getConnectionURL(), "vthin", "D");
				ds = dsFactory.newDataSource(dsConfig);
			} else {
				final JdbcDataSourceConfiguration dsConfig = new JdbcDataSourceConfiguration(
						new CMLoginToken(config.getSessionUsername(), config.getSessionPassword()),
						config.getConnectionURL());
				if (config.getQueryTimeout() != null) {
					// Parsed with 0 passed as the fallback argument; with no QueryTimeout entry no
					// timeout is set.
					dsConfig.setQueryTimeout(NumberTools.parseInt(config.getQueryTimeout(), 0));
				}
				if (config.getSchemaOwnerUsername() != null) {
					// The schema owner is set only when a username is configured; its password is
					// passed as read, even when null.
					dsConfig.setSchemaOwner(new CMLoginToken(config.getSchemaOwnerUsername(), config.getSchemaOwnerPassword()));
				}
				dsConfig.setConnectionTimeout(1);
				// A static setter, so the value is set on JdbcDb as a class rather than on this
				// configuration alone; 30 is passed as the fallback argument.
				JdbcDb.setConnectionLifeTime(NumberTools.parseInt(config.getConnectionLifeTime(), 30));
				// Adds the v$session.program connection property, built from the application id
				// and the full version number.
				dsConfig.getConnectionProperties().setProperty("v$session.program",
				JdbcAdditionalProperties.getProgram(ApplicationId.LINK, SpringBootWebApplication.getFullVersionNumber()));
				ds = dsFactory.newDataSource(dsConfig);
			}
			return ds;
		} catch (Exception e) {
			Logger.SERVER.error("Error during creating a database connection", e);
			// Logged and rethrown unchanged; since the method declares no checked exceptions, only
			// unchecked ones can reach this point.
			throw e;
		}
	}

	/**
	 * @see CMDataSource
	 */
	@Bean
	public CMDataSourceAwareCursorFactory cursorFactory() {
		return new LMCursorFactory();
	}

	/**
	 * Create a connection to the database with creating additional properties and
	 * setting the login information for the connection. This connection is not
	 * managed by the spring datasource.
	 *
	 * @param configDB the database configuration
	 * @return Database connection pointing to the {@code configDB}
	 */
	public static CMDb createSchemaOwnerDatabaseConnection(final LMConfigDatabase configDB) throws ComoException {
		// A new JdbcDb on every call, so the caller owns the returned session.
		final CMProperties properties = new CMProperties();
		final CMDb database = new JdbcDb();
		properties.setProperty("ConnectionURL", configDB.getConnectionURL());
		// String.valueOf turns a missing timeout into the text "null".
		properties.setProperty("QueryTimeout", String.valueOf(configDB.getQueryTimeout()));

		database.login(configDB.getSchemaOwnerUsername(), configDB.getSchemaOwnerPassword(), properties);
		return database;
	}
}
