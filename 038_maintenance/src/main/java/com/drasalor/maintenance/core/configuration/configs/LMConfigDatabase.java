/*
 * Holds database connection settings as plain strings in a Spring-managed bean, which by default
 * is one instance shared by every class that injects it. Each public PropertyEntry constant pairs
 * a key name with a setter bound to this instance, so code holding an entry can push a string
 * value into the matching field by key. Fields stay null until their setter runs, and nothing here
 * parses or checks them.
 */
package com.drasalor.maintenance.core.configuration.configs;

import org.springframework.stereotype.Component;

@Component
public class LMConfigDatabase {

	/**
	 * Keys do not always match setter names exactly, as "ConnectionLifetime" feeds
	 * setConnectionLifeTime and "ServiceUrl" feeds setServiceUrl, so renaming a key or setter must
	 * keep each pair together.
	 */
	public final PropertyEntry PROPERTY_CONNECTION_URL = new PropertyEntry("ConnectionURL", this::setConnectionURL);
	public final PropertyEntry PROPERTY_SESSION_USERNAME = new PropertyEntry("SessionUsername", this::setSessionUsername);
	public final PropertyEntry PROPERTY_SESSION_PASSWORD = new PropertyEntry("SessionPassword", this::setSessionPassword);
	public final PropertyEntry PROPERTY_SCHEMA_OWNER_USERNAME = new PropertyEntry("SchemaOwnerUsername", this::setSchemaOwnerUsername);
	public final PropertyEntry PROPERTY_SCHEMA_OWNER_PASSWORD = new PropertyEntry("SchemaOwnerPassword", this::setSchemaOwnerPassword);
	public final PropertyEntry PROPERTY_QUERY_TIMEOUT = new PropertyEntry("QueryTimeout", this::setQueryTimeout);
	public final PropertyEntry PROPERTY_CONNECTION_LIFE_TIME = new PropertyEntry("ConnectionLifetime", this::setConnectionLifeTime);
	public final PropertyEntry PROPERTY_SERVICE_URL = new PropertyEntry("ServiceUrl", this::setServiceUrl);
	
	/**
	 * Has no setter and no PropertyEntry, so getConfigName always returns this literal.
	 */
	private final String configName = "vthin";
	 
	private String connectionURL;
	/**
	 * Kept as text like connectionLifeTime, so callers that need a number must parse it and handle
	 * null or non-numeric values themselves.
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
