/*
 * Maps each common config entry to the exact tag text it uses, kept in the string field. The enum
 * is package-private, so only classes in this package can use it. Constant names and tag spellings
 * follow different styles, so the tag text is the string, not the constant name.
 */
package com.drasalor.webservices.common.application.config;

/**
 * Enum for common server application property
 */
enum LWSCommonConfigEntryEnum
{
    /**
     * The debug entries use lower-case hyphenated tags, while most others use capitalised words,
     * so each tag must be copied exactly as written.
     */
    DEBUG_ADDITIONAL_OUTPUT("to-console"),
    DEBUG_APP_LEVEL("debug-filter-application"),
    DEBUG_DB_LEVEL("debug-filter-database"),
    DEBUG_FILE_LEVEL("debug-filter-file"),
    DEBUG_HTTP_LEVEL("debug-filter-http"),
    DEBUG_PERFORMANCE_LEVEL("debug-filter-performance"),
    PROTOCOL_IP("protocol"),

    //Fields for 'service-config'
    REGISTRATION_DISPLAY_NAME("RegistrationDisplayName"),
    REGISTRATION_INFO("RegistrationInfo"),
    REGISTRATION_SERVICE_URL("RegistrationServiceURL"),

    //LFS
    /**
     * use LFSConfigName (case sensitive): Central.cfg section LAGO:entry HostURL
     */
    LFS_CONFIGNAME("LFSConfigName"),

    LFS_EXTERNAL_URL("LFSExternalUrl"),

    LFS_HTTPLOG_LEVEL("LFSHttpLogLevel"),

    /**
     * Boolean flag for LFS log
     */
    LFS_CACHELOG("LFSCacheLog"),

    //paths
    LOG_FILES_DIR("LogFilesDir"),
    TEMP_FILES_DIR("TempFilesDir"),

    //values for DB-connection
    REMOTEDB_URL("RemoteDBUrl"),
    REMOTEDB_NAME("RemoteDBName"),
    DRIVER_CLASS_DEPRECATED("DriverClass"),
    CONNECTION_URL("ConnectionURL"),
    QUERY_TIMEOUT("QueryTimeout"),
    DB_GENERIC_USER("DBGenericUser"),
    DB_GENERIC_PASSWORD("DBGenericPassword"),

    //db-connection for "SchemaOwner"
    DB_SCHEMA_OWNER_USER("DBSchemaOwnerUser"),
    DB_SCHEMA_OWNER_PASSWORD("DBSchemaOwnerPassword"),

    //LAGO-config
    LAGO_GENERIC_USER("LagoGenericUser"),
    LAGO_GENERIC_PASSWORD("LagoGenericPassword"),

    //Config-files version
    CONFIG_FILE_VERSION("ConfigFileVersion"),

    //ServerApplication settings
    SESSION_TIMEOUT("SessionTimeout"),
    SESSION_CLEANUP_INTERVAL("SessionCleanupInterval"),

    METHOD_TIMEOUT("MethodTimeout"),

    EVENT_LOGGING("EventLogging"),

    LINK_URL("LinkURL"),

    CONNECTION_TIMEOUT("ConnectionTimeout"),

    CORS_ALLOW_ORIGINS("CorsAllowOrigins"),

    XT_VERSION("XtVersion");

    /**
     * Set once by the constructor and final, so a constant's tag cannot change at runtime; it is
     * package-visible and has no getter.
     */
    final String string;
    LWSCommonConfigEntryEnum(final String configTagString)
    {
        this.string = configTagString;
    }
}
