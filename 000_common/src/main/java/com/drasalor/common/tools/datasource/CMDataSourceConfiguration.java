package com.drasalor.common.tools.datasource;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMProperties;

/**
 * What a data source connects with: the login, the schema owner (for privileged connections), timeouts and the
 * extra connection properties handed to the database.
 */
public abstract class CMDataSourceConfiguration {

	private final CMLoginToken loginToken;
	private CMLoginToken schemaOwner;
	private final CMProperties connectionProperties = new CMProperties();
	private int queryTimeout;
	private int connectionTimeout;

	protected CMDataSourceConfiguration(CMLoginToken loginToken) {
		this.loginToken = loginToken;
	}

	public CMLoginToken getLoginToken() {
		return loginToken;
	}

	public CMLoginToken getSchemaOwner() {
		return schemaOwner;
	}

	public void setSchemaOwner(CMLoginToken schemaOwner) {
		this.schemaOwner = schemaOwner;
	}

	public CMProperties getConnectionProperties() {
		return connectionProperties;
	}

	/** Seconds a statement may run (0 = unlimited). */
	public int getQueryTimeout() {
		return queryTimeout;
	}

	public void setQueryTimeout(int queryTimeout) {
		this.queryTimeout = queryTimeout;
	}

	/** Seconds to wait for a connection (0 = driver default). */
	public int getConenctionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
}
