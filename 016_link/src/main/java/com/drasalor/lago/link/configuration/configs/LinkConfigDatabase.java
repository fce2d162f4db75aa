/*
 * Holds database connection settings as raw strings, each filled by a PropertyEntry whose setter
 * is bound to this bean. LinkDataSource.createDataSource reads them, decrypts the usernames and
 * passwords with PwCrypt and parses the timeout and lifetime numbers itself, so no validation or
 * conversion happens here.
 */
package com.drasalor.lago.link.configuration.configs;

import org.springframework.stereotype.Component;

@Component
public class LinkConfigDatabase {

    /**
     * Each key must match the property file exactly; its setter is a method reference bound to
     * this instance when the field is initialized.
     */
    public final PropertyEntry PROPERTY_CONNECTION_URL = new PropertyEntry("ConnectionURL", this::setConnectionURL);
    public final PropertyEntry PROPERTY_SESSION_USERNAME = new PropertyEntry("SessionUsername", this::setSessionUsername);
    public final PropertyEntry PROPERTY_SESSION_PASSWORD = new PropertyEntry("SessionPassword", this::setSessionPassword);
    public final PropertyEntry PROPERTY_SCHEMA_OWNER_USERNAME = new PropertyEntry("SchemaOwnerUsername",
            this::setSchemaOwnerUsername);
    public final PropertyEntry PROPERTY_SCHEMA_OWNER_PASSWORD = new PropertyEntry("SchemaOwnerPassword",
            this::setSchemaOwnerPassword);
    public final PropertyEntry PROPERTY_QUERY_TIMEOUT = new PropertyEntry("QueryTimeout", this::setQueryTimeout);
    /**
     * The key is spelled with a lower-case t in "Lifetime", unlike the field and accessor names.
     */
    public final PropertyEntry PROPERTY_CONNECTION_LIFE_TIME = new PropertyEntry("ConnectionLifetime",
            this::setConnectionLifeTime);
    public final PropertyEntry PROPERTY_SERVICE_URL = new PropertyEntry("ServiceUrl", this::setServiceUrl);

    private final String configName = "vthin";

    /**
     * The connection URL
     */
    private String connectionURL;

    /**
     * The general Query timeout
     */
    private String queryTimeout;

    /**
     * The session username
     */
    private String sessionUsername;

    /**
     * The session password
     */
    private String sessionPassword;

    /**
     * The schema owner username
     */
    private String schemaOwnerUsername;

    /**
     * The schema owner password
     */
    private String schemaOwnerPassword;

    /**
     * Connection life time
     */
    private String connectionLifeTime;

    /**
     * Link Service URL
     */
    private String serviceUrl;

    /**
     * createDataSource dereferences this without a null check and sends any URL containing the
     * remote-DB marker to the remote configuration.
     */
    public String getConnectionURL() {
        return connectionURL;
    }


    public void setConnectionURL(String connectionURL) {
        this.connectionURL = connectionURL;
    }


    /**
     * Kept as text; createDataSource applies it only when non-null and parses it with fallback 0.
     */
    public String getQueryTimeout() {
        return queryTimeout;
    }


    public void setQueryTimeout(String queryTimeout) {
        this.queryTimeout = queryTimeout;
    }


    /**
     * Stored encrypted; createDataSource decrypts it as a username with the system PwCrypt, and
     * the session password the same way.
     */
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


    /**
     * A non-null value makes createDataSource add a schema owner login in the JDBC branch.
     */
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

    /**
     * Parsed with fallback 30 and applied process-wide through CMDb.
     */
    public String getConnectionLifeTime() {
        return connectionLifeTime;
    }

    public void setConnectionLifeTime(String connectionLifeTime) {
        this.connectionLifeTime = connectionLifeTime;
    }


    /**
     * Returns a fixed value; no PropertyEntry sets it.
     */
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
