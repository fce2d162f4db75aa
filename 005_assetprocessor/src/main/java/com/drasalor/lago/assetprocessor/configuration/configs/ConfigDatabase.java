/*
 * Holds the database connection settings as strings in a Spring bean. Each PropertyEntry pairs an
 * external property key with one of the setters, so loading code can fill the bean by key, and the
 * values arrive trimmed through PropertyEntry.setValue.
 */
package com.drasalor.lago.assetprocessor.configuration.configs;

import org.springframework.stereotype.Component;

/**
 * Database specific configuration properties.
 */
@Component
public class ConfigDatabase
{
    /**
     * The method references only capture this; the fields are assigned later, when an entry's
     * setValue is called.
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
     * This name is fixed and not backed by any PropertyEntry; ConfigSystem.getDbConfigName returns
     * the same "vthin".
     */
    private final String configName = "vthin";
    private String connectionURL;
    /**
     * The timeout and lifetime stay unparsed strings here, and interpreting them is left to the
     * code that reads them.
     */
    private String queryTimeout;
    /**
     * ConnectionChecker passes the session username through CMLoginToken.decrypt before using it
     * in a failure message.
     */
    private String sessionUsername;
    private String sessionPassword;
    private String schemaOwnerUsername;
    private String schemaOwnerPassword;
    /**
     * Unlike most fields, its key is spelled "ConnectionLifetime" with a lower-case t.
     */
    private String connectionLifeTime;
    private String serviceUrl;

    public String getConnectionURL()
    {
        return connectionURL;
    }

    public void setConnectionURL(String connectionURL)
    {
        this.connectionURL = connectionURL;
    }

    public String getQueryTimeout()
    {
        return queryTimeout;
    }

    public void setQueryTimeout(String queryTimeout)
    {
        this.queryTimeout = queryTimeout;
    }

    public String getSessionUsername()
    {
        return sessionUsername;
    }

    public void setSessionUsername(String sessionUsername)
    {
        this.sessionUsername = sessionUsername;
    }

    public String getSessionPassword()
    {
        return sessionPassword;
    }

    public void setSessionPassword(String sessionPassword)
    {
        this.sessionPassword = sessionPassword;
    }

    public String getSchemaOwnerUsername()
    {
        return schemaOwnerUsername;
    }

    public void setSchemaOwnerUsername(String schemaOwnerUsername)
    {
        this.schemaOwnerUsername = schemaOwnerUsername;
    }

    public String getSchemaOwnerPassword()
    {
        return schemaOwnerPassword;
    }

    public void setSchemaOwnerPassword(String schemaOwnerPassword)
    {
        this.schemaOwnerPassword = schemaOwnerPassword;
    }

    public String getConnectionLifeTime()
    {
        return connectionLifeTime;
    }

    public void setConnectionLifeTime(String connectionLifeTime)
    {
        this.connectionLifeTime = connectionLifeTime;
    }

    public String getServiceUrl()
    {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl)
    {
        this.serviceUrl = serviceUrl;
    }

    public String getConfigName()
    {
        return configName;
    }
}
