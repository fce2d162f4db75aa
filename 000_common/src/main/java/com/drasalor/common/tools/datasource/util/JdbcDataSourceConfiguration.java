package com.drasalor.common.tools.datasource.util;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.types.CMLoginToken;

/**
 * Data source configuration of a direct JDBC connection.
 */
public class JdbcDataSourceConfiguration extends CMDataSourceConfiguration {

	private final String connectionUrl;

	public JdbcDataSourceConfiguration(CMLoginToken loginToken, String connectionUrl) {
		super(loginToken);
		this.connectionUrl = connectionUrl;
	}

	public JdbcDataSourceConfiguration(CMLoginToken loginToken, String connectionUrl, int queryTimeout) {
		this(loginToken, connectionUrl);
		setQueryTimeout(queryTimeout);
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	/** Minutes after which connections are opened anew (the JVM-wide setting of CMDb). */
	public int getConnectionLifeTime() {
		return CMDb.getConnectionLifeTime();
	}
}
