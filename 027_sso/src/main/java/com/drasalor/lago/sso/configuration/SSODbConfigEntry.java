package com.drasalor.lago.sso.configuration;

/**
 * One database configuration of LagoApplications.properties (DbConfig[name].ConnectionURL, .SessionUsername, ...),
 * bound by SSOConfiguration (@ConfigurationProperties) into its dbConfig map under the configuration name.
 * User names and passwords are held encrypted; SSODataSource decrypts them with the configured PwCrypt.
 */
public class SSODbConfigEntry {

    private String connectionURL;
    private String sessionUsername;
    private String sessionPassword;
    /** Optional; without it the data source gets no schema owner. */
    private String schemaOwnerUsername;
    private String schemaOwnerPassword;
    /** Query timeout in seconds; null leaves it unset. */
    private Integer queryTimeout;

    public String getConnectionURL() {
        return connectionURL;
    }

    public void setConnectionURL(String connectionURL) {
        this.connectionURL = connectionURL;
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

    public Integer getQueryTimeout() {
        return queryTimeout;
    }

    public void setQueryTimeout(Integer queryTimeout) {
        this.queryTimeout = queryTimeout;
    }
}
