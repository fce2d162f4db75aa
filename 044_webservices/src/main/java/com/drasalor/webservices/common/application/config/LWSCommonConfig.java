/*
 * Mutable holder for the common web-service settings: a loader fills it through the setters and
 * the rest of the application reads it through the getters, with no validation or conversion in
 * between. Until a setter runs, the debug filter levels other than performance are
 * Debug.Level.OFF, the performance level and all strings are null, numbers are 0 and flags are
 * false. Only two methods compute anything. isLfsConfigured checks the external LFS address.
 * getLagoGenericLagoUser decrypts the stored Lago generic credentials with the PwCrypt taken from
 * the running servlet instance, so it works only after that instance and its application context
 * exist.
 */
package com.drasalor.webservices.common.application.config;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.net.InetAddressTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.webservices.common.application.LWSServletInstance;

public class LWSCommonConfig
{
    /**
     * Starts false; the field keeps the is prefix, so its accessors are
     * isAdditionalOutputToConsole and setAdditionalOutputToConsole.
     */
    private boolean isAdditionalOutputToConsole = false;

    /**
     * The application, database, file, HTTP and server levels all start at Debug.Level.OFF, so a
     * config that never sets them still yields a non-null level.
     */
    private Debug.Level debugApplicationLevel = Debug.Level.OFF;
    private Debug.Level debugDatabaseLevel = Debug.Level.OFF;
    private Debug.Level debugFileLevel = Debug.Level.OFF;
    private Debug.Level debugHttpLevel = Debug.Level.OFF;
    private Debug.Level debugServerLevel = Debug.Level.OFF;
    /**
     * Unlike the five levels above, this one starts null, so getDebugPerformanceLevel returns null
     * unless a setter supplied a value; callers must handle null separately from OFF.
     */
    private Debug.Level debugPerformanceLevel = null;

    //protocol + IP Address
    private String protocolIP = null;

    //service-config
    private String registrationDisplayName = null;
    /**
     * The registration values are plain strings with no format check; each stays null until its
     * setter is called.
     */
    private String registrationInfo = null;
    private String registrationServiceURL = null;

    //LFS
    private String lfsConfigName = null;
    /**
     * lfsUrl is held apart from lfsExternalUrl and plays no part in isLfsConfigured; setting only
     * this one leaves isLfsConfigured false.
     */
    private String lfsUrl = null;

    /**
     * Stored as a raw int that defaults to 0; the setter does no range check.
     */
    private int lfsHttpLogLevel = 0;
    private boolean lfsCacheLog = false;
    /**
     * Only this URL decides isLfsConfigured; while it is null, LFS counts as not configured.
     */
    private String lfsExternalUrl = null;

    //paths
    private String logFilesDir = null;
    /**
     * Directory paths are kept exactly as given; nothing here checks that they exist or appends a
     * separator.
     */
    private String tempFilesDir = null;

    //values for DB-connection:
    private String remoteDBUrl;
    /**
     * Like remoteDBUrl, these DB fields have no initializer: the strings start null, and
     * queryTimeout, connectionTimeout and connectionLifeTime start at 0 until set.
     */
    private String remoteDBName;
    private String connectionUrl;
    private int queryTimeout;
    private int connectionTimeout;
    private String dbGenericUser;
    /**
     * The DB passwords are returned exactly as stored; unlike the Lago generic credentials, no
     * method in this class decrypts them.
     */
    private String dbGenericPassword;
    private String dbSchemaOwnerUser;
    private String dbSchemaOwnerPassword;
    private int connectionLifeTime;


    // encrypted credentials; getLagoGenericLagoUser returns a LagoUser with the decrypted values
    private String lagoGenericUser = null;
    /**
     * Both values are held in encrypted form. getLagoGenericUser and getLagoGenericPassword hand
     * back that form, and only getLagoGenericLagoUser turns them into clear text.
     */
    private String lagoGenericPassword = null;

    // credentials for getting access to CentralConfig
    private String lagoGenericUserForConfigServer;
    /**
     * Unlike lagoGenericUser and lagoGenericPassword, these are never decrypted here; their
     * getters return whatever the setters stored.
     */
    private String lagoGenericPasswordForConfigServer;

    private boolean secureServices = false;

    private String configFileVersion = null;

    //config files
    private String configUrl = null;

    //messagebus
    private String messageBusURL = null;

    /**
     * The session values start at 0 here. LWSCommonConfigEntryDefs holds defaults of 30 for the
     * timeout and the cleanup interval, but this class never reads them, so a caller that needs
     * those defaults must apply them itself.
     */
    private int sessionTimeout;
    private int sessionCleanupInterval;
    private int methodTimeout;
    /**
     * Kept as one raw string; no splitting or checking of origins happens in this class.
     */
    private String corsAllowOrigins; //CORS configuration.

    private boolean eventLogging;

    private String linkUrl;

    /**
     * Starts false; the flag is only stored and returned here.
     */
    private boolean ignoreCentralConfigServicesUrl = false;

    /**
     * Stays null until a setter records a message; this class only stores and returns it.
     */
    private String fatalErrorInConfiguration = null;

    /**
     * daten der lago url
     */
    private String lagoUrl;





    /**
     * May return null, as noted on the field; the other debug getters return null only if a setter
     * passed null.
     */
    public Debug.Level getDebugPerformanceLevel()
    {
        return debugPerformanceLevel;
    }

    public void setDebugPerformanceLevel(Debug.Level debugPerformanceLevel)
    {
        this.debugPerformanceLevel = debugPerformanceLevel;
    }



    public boolean isAdditionalOutputToConsole()
    {
        return isAdditionalOutputToConsole;
    }

    public void setAdditionalOutputToConsole(boolean isAdditionalOutputToConsole)
    {
        this.isAdditionalOutputToConsole = isAdditionalOutputToConsole;
    }

    public Debug.Level getDebugApplicationLevel()
    {
        return debugApplicationLevel;
    }

    public void setDebugApplicationLevel(Debug.Level debugApplicationLevel)
    {
        this.debugApplicationLevel = debugApplicationLevel;
    }

    public Debug.Level getDebugDatabaseLevel()
    {
        return debugDatabaseLevel;
    }

    public void setDebugDatabaseLevel(Debug.Level debugDatabaseLevel)
    {
        this.debugDatabaseLevel = debugDatabaseLevel;
    }

    public Debug.Level getDebugFileLevel()
    {
        return debugFileLevel;
    }

    public void setDebugFileLevel(Debug.Level debugFileLevel)
    {
        this.debugFileLevel = debugFileLevel;
    }

    public Debug.Level getDebugHttpLevel()
    {
        return debugHttpLevel;
    }

    public void setDebugHttpLevel(Debug.Level debugHttpLevel)
    {
        this.debugHttpLevel = debugHttpLevel;
    }

    public String getProtocolIP()
    {
        return protocolIP;
    }

    public void setProtocolIP(String protocolIP)
    {
        this.protocolIP = protocolIP;
    }

    public String getRegistrationDisplayName()
    {
        return registrationDisplayName;
    }

    public void setRegistrationDisplayName(String registrationDisplayName)
    {
        this.registrationDisplayName = registrationDisplayName;
    }

    public String getRegistrationInfo()
    {
        return registrationInfo;
    }

    public void setRegistrationInfo(String registrationInfo)
    {
        this.registrationInfo = registrationInfo;
    }

    public String getRegistrationServiceURL()
    {
        return registrationServiceURL;
    }

    public void setRegistrationServiceURL(String registrationServiceURL)
    {
        this.registrationServiceURL = registrationServiceURL;
    }


    public String getLfsConfigName()
    {
        return lfsConfigName;
    }

    public void setLfsConfigName(String lfsConfigName)
    {
        this.lfsConfigName = lfsConfigName;
    }

    public String getLfsUrl()
    {
        return lfsUrl;
    }

    public void setLfsUrl(String lfsUrl)
    {
        this.lfsUrl = lfsUrl;
    }

    public int getLfsHttpLogLevel()
    {
        return lfsHttpLogLevel;
    }

    public void setLfsHttpLogLevel(int lfsHttpLogLevel)
    {
        this.lfsHttpLogLevel = lfsHttpLogLevel;
    }

    public boolean isLfsCacheLog()
    {
        return lfsCacheLog;
    }

    public void setLfsCacheLog(boolean lfsCacheLog)
    {
        this.lfsCacheLog = lfsCacheLog;
    }

    public String getLfsExternalUrl()
    {
        return lfsExternalUrl;
    }

    public void setLfsExternalUrl(String lfsExternalUrl)
    {
        this.lfsExternalUrl = lfsExternalUrl;
    }

    /**
     * Returns true only when lfsExternalUrl is non-null and InetAddressTools.isProtocolMissing
     * returns false for it. The null check runs first, so the tool is never called with null, and
     * lfsUrl is ignored. For example, if setLfsExternalUrl was never called, the result is false.
     */
    public boolean isLfsConfigured()
    {
        return lfsExternalUrl != null && ! InetAddressTools.isProtocolMissing(lfsExternalUrl);
    }

    public String getLogFilesDir()
    {
        return logFilesDir;
    }

    public void setLogFilesDir(String logFilesDir)
    {
        this.logFilesDir = logFilesDir;
    }

    public String getTempFilesDir()
    {
        return tempFilesDir;
    }

    public void setTempFilesDir(String tempFilesDir)
    {
        this.tempFilesDir = tempFilesDir;
    }

    public String getRemoteDBUrl()
    {
        return remoteDBUrl;
    }

    public void setRemoteDBUrl(String remoteDBUrl)
    {
        this.remoteDBUrl = remoteDBUrl;
    }

    public String getRemoteDBName()
    {
        return remoteDBName;
    }

    public void setRemoteDBName(String remoteDBName)
    {
        this.remoteDBName = remoteDBName;
    }

    public String getConnectionUrl()
    {
        return connectionUrl;
    }

    public void setConnectionUrl(String connectionUrl)
    {
        this.connectionUrl = connectionUrl;
    }

    public String getDbGenericUser()
    {
        return dbGenericUser;
    }

    public void setDbGenericUser(String dbGenericUser)
    {
        this.dbGenericUser = dbGenericUser;
    }

    public String getDbGenericPassword()
    {
        return dbGenericPassword;
    }

    public void setDbGenericPassword(String dbGenericPassword)
    {
        this.dbGenericPassword = dbGenericPassword;
    }

    public String getDbSchemaOwnerUser()
    {
        return dbSchemaOwnerUser;
    }

    public void setDbSchemaOwnerUser(String dbSchemaOwnerUser)
    {
        this.dbSchemaOwnerUser = dbSchemaOwnerUser;
    }

    public String getDbSchemaOwnerPassword()
    {
        return dbSchemaOwnerPassword;
    }

    public void setDbSchemaOwnerPassword(String dbSchemaOwnerPassword)
    {
        this.dbSchemaOwnerPassword = dbSchemaOwnerPassword;
    }

    /**
     * the generic Lago user, both credentials decrypted using PwCrypt
     * @return
     */
    public LagoUser getLagoGenericLagoUser()
    {
        // Looks up the PwCrypt on every call through the servlet singleton, so LWSServletInstance
        // and its application context must be set up first. It then decrypts the stored user name
        // and password and wraps them in a new LagoUser. Each call therefore returns a fresh
        // object, and the stored fields stay encrypted.
        PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
        String userName = CMLoginToken.decrypt(lagoGenericUser,CMLoginToken.What.USERNAME, pwCrypt); //decrypt generic user from settings to get user name
        String password = CMLoginToken.decrypt(lagoGenericPassword, CMLoginToken.What.PASSWORD, pwCrypt); //decrypt generic password from settings to get password

        // note that userName is put into the LagoUser object in clear text
        return new LagoUser(new CMLoginToken(userName, password), userName);
    }

    /**
     * Returns the encrypted value as stored; use getLagoGenericLagoUser for the decrypted name.
     */
    public String getLagoGenericUser()
    {
        return lagoGenericUser;
    }

    public void setLagoGenericUser(String lagoGenericUser)
    {
        this.lagoGenericUser = lagoGenericUser;
    }

    public String getLagoGenericPassword()
    {
        return lagoGenericPassword;
    }

    public void setLagoGenericPassword(String lagoGenericPassword)
    {
        this.lagoGenericPassword = lagoGenericPassword;
    }

    public String getConfigFileVersion()
    {
        return configFileVersion;
    }

    public void setConfigFileVersion(String configFileVersion)
    {
        this.configFileVersion = configFileVersion;
    }

    public String getConfigUrl()
    {
        return configUrl;
    }

    public void setConfigUrl(String configUrl)
    {
        this.configUrl = configUrl;
    }

    public String getMessageBusURL()
    {
        return messageBusURL;
    }

    public void setMessageBusURL(String messageBusURL)
    {
        this.messageBusURL = messageBusURL;
    }

    /**
     * Returns 0 if never set, not the 30 held in LWSCommonConfigEntryDefs.
     */
    public int getSessionTimeout()
    {
        return sessionTimeout;
    }

    public void setSessionTimeout(int sessionTimeout)
    {
        this.sessionTimeout = sessionTimeout;
    }

    public int getSessionCleanupInterval()
    {
        return sessionCleanupInterval;
    }

    public void setSessionCleanupInterval(int sessionCleanupInterval)
    {
        this.sessionCleanupInterval = sessionCleanupInterval;
    }

    public int getQueryTimeout()
    {
        return queryTimeout;
    }

    public void setQueryTimeout(int queryTimeout)
    {
        this.queryTimeout = queryTimeout;
    }

    public int getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout)
    {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * A plain int returned unchanged, 0 until set; no unit is applied in this class.
     */
    public int getMethodTimeout()
    {
        return methodTimeout;
    }

    public void setMethodTimeout(int methodTimeout)
    {
        this.methodTimeout = methodTimeout;
    }

    public boolean isEventLogging()
    {
        return eventLogging;
    }

    public void setEventLogging(boolean eventLogging)
    {
        this.eventLogging = eventLogging;
    }

    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public boolean isIgnoreCentralConfigServicesUrl()
    {
        return ignoreCentralConfigServicesUrl;
    }

    public void setIgnoreCentralConfigServicesUrl(boolean ignoreCentralConfigServicesUrl)
    {
        this.ignoreCentralConfigServicesUrl = ignoreCentralConfigServicesUrl;
    }

    public int getConnectionLifeTime()
    {
        return connectionLifeTime;
    }

    public void setConnectionLifeTime(int connectionLifeTime)
    {
        this.connectionLifeTime = connectionLifeTime;
    }

    public String getCorsAllowOrigins()
    {
        return corsAllowOrigins;
    }

    public void setCorsAllowOrigins(String corsAllowOrigins)
    {
        this.corsAllowOrigins = corsAllowOrigins;
    }

    public String getLagoGenericUserForConfigServer()
    {
        return lagoGenericUserForConfigServer;
    }

    public void setLagoGenericUserForConfigServer(String lagoGenericUserForConfigServer)
    {
        this.lagoGenericUserForConfigServer = lagoGenericUserForConfigServer;
    }

    public String getLagoGenericPasswordForConfigServer()
    {
        return lagoGenericPasswordForConfigServer;
    }

    public void setLagoGenericPasswordForConfigServer(String lagoGenericPasswordForConfigServer)
    {
        this.lagoGenericPasswordForConfigServer = lagoGenericPasswordForConfigServer;
    }

    public boolean isSecureServices()
    {
        return secureServices;
    }

    public void setSecureServices(boolean secureServices)
    {
        this.secureServices = secureServices;
    }

    /**
     * Null means no message has been recorded.
     */
    public String getFatalErrorInConfiguration()
    {
        return fatalErrorInConfiguration;
    }

    public void setFatalErrorInConfiguration(String fatalErrorInConfiguration)
    {
        this.fatalErrorInConfiguration = fatalErrorInConfiguration;
    }



    public String getLagoUrl()
    {
        return lagoUrl;
    }

    public void setLagoUrl(String lagoUrl)
    {
        this.lagoUrl = lagoUrl;
    }

    /**
     * Starts at OFF like the other filter levels and is set and read the same way.
     */
    public Debug.Level getDebugServerLevel()
    {
        return debugServerLevel;
    }

    public void setDebugServerLevel(Debug.Level debugServerLevel)
    {
        this.debugServerLevel = debugServerLevel;
    }


}
