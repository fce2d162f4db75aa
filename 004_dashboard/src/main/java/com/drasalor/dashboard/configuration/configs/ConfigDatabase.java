/*
 * Holds the database settings as raw strings. Each one is paired through a PropertyEntry with its
 * property key and the setter that fills it, so a loader can set a field by calling setValue on
 * the entry, which trims the text first. The entries are instance fields whose method references
 * are bound to this object, so each ConfigDatabase has its own set. Credentials stay in their
 * stored form here, and DashboardDataSource decrypts them with PwCrypt when it builds a
 * connection.
 */
package com.drasalor.dashboard.configuration.configs;

import org.springframework.stereotype.Component;

@Component
public class ConfigDatabase {

	/**
	 * The key string is what a loader matches; renaming the constant does not change it.
	 */
	public final PropertyEntry PROPERTY_CONNECTION_URL = new PropertyEntry("ConnectionURL", this::setConnectionURL);

	public final PropertyEntry PROPERTY_SESSION_USERNAME = new PropertyEntry("SessionUsername", this::setSessionUsername);

	public final PropertyEntry PROPERTY_SESSION_PASSWORD = new PropertyEntry("SessionPassword", this::setSessionPassword);

	public final PropertyEntry PROPERTY_SCHENMA_OWNER_USERNAME = new PropertyEntry("SchemaOwnerUsername",
			this::setSchemaOwnerUsername);

	public final PropertyEntry PROPERTY_SCHEMA_OWNER_PASSWORD = new PropertyEntry("SchemaOwnerPassword",
			this::setSchemaOwnerPassword);

	public final PropertyEntry PROPERTY_QUERY_TIMEOUT = new PropertyEntry("QueryTimeout", this::setQueryTimeout);

	/**
	 * The key is spelled ConnectionLifetime, unlike the field; when it is missing,
	 * createDataSource passes 30 as the fallback to NumberTools.parseInt.
	 */
	public final PropertyEntry PROPERTY_CONNECTION_LIFE_TIME = new PropertyEntry("ConnectionLifetime", this::setConnectionLifeTime);
	
	public final PropertyEntry PROPERTY_SERVICE_URL= new PropertyEntry ("ServiceUrl", this::setServiceUrl);

	/**
	 * Fixed, with no entry or setter, so properties can't change it.
	 */
	private final String configName = "vthin";

	private String connectionURL;
	/**
	 * Kept as text; createDataSource parses it only when it is non-null.
	 */
	private String queryTimeout;
	private String sessionUsername;
	private String sessionPassword;
	private String schemaOwnerUsername;
	private String schemaOwnerPassword;
	private String connectionLifeTime;
	private String serviceUrl;

	public String getConnectionURL() {
		return connectionURL;
	}

	public void setConnectionURL(String connectionURL) {
		this.connectionURL = connectionURL;
	}

	public String getQueryTimeout() {
		return queryTimeout;
	}

	public void setQueryTimeout(String queryTimeout) {
		this.queryTimeout = queryTimeout;
	}

	public String getSessionUsername() {
		return sessionUsername;
	}

	public void setSessionUsername(String sessionUsername) {
		this.sessionUsername = sessionUsername;
	}

	public String getSessionPassword() {
		return sessionPassword;
	}

	public void setSessionPassword(String sessionPassword) {
		this.sessionPassword = sessionPassword;
	}

	public String getSchemaOwnerUsername() {
		return schemaOwnerUsername;
	}

	public void setSchemaOwnerUsername(String schemaOwnerUsername) {
		this.schemaOwnerUsername = schemaOwnerUsername;
	}

	public String getSchemaOwnerPassword() {
		return schemaOwnerPassword;
	}

	public void setSchemaOwnerPassword(String schemaOwnerPassword) {
		this.schemaOwnerPassword = schemaOwnerPassword;
	}

	public String getConnectionLifeTime() {
		return connectionLifeTime;
	}

	public void setConnectionLifeTime(String connectionLifeTime) {
		this.connectionLifeTime = connectionLifeTime;
	}

	public String getConfigName() {
		return configName;
	}
	

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
