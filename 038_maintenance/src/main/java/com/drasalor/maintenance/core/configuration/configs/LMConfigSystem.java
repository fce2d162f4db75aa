/*
 * Holds system settings as plain string fields and exposes them through getters and setters, as a
 * Spring component. Most settings also get a public PropertyEntry that pairs a configuration key
 * with a setter bound to this instance. Whoever holds an entry can call setValue with the text
 * read for that key, and the trimmed value lands in the matching field. A few fields have no entry
 * and change only through their own setters: the configuration hash, the loaded Properties object,
 * the properties file path and lwsRestURL. The public and private keys feed a lazily built
 * PwCrypt, so they have to be set before getPwCrypt is first called.
 */
package com.drasalor.maintenance.core.configuration.configs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import java.util.Properties;

import org.springframework.stereotype.Component;

/**
 * Marked as a Spring component. The field initializers below run while the instance is
 * constructed, so each entry's method reference is bound to this very object and writes into its
 * fields.
 */
@Component
public class LMConfigSystem {
    /**
     * Each entry routes one key to one setter. For example, propertyTempFilesDir.setValue("
     * /tmp/lago ") trims the text to "/tmp/lago" and calls setTempFilesDir, so getTempFilesDir
     * then returns "/tmp/lago". The entry's getValue and the getter return the same text until
     * someone calls the setter directly.
     */
    public final PropertyEntry propertyLinkUrl = new PropertyEntry("LinkURL", this::setLinkURL);
    public final PropertyEntry propertyLfsConfigName = new PropertyEntry("LfsConfigName", this::setLfsConfigName);
    public final PropertyEntry propertyLagoUrl = new PropertyEntry("Lago.URL", this::setLagoURL);
    public final PropertyEntry propertyTempFilesDir = new PropertyEntry("TempFilesDir", this::setTempFilesDir);
    public final PropertyEntry propertyConfigServerUrl = new PropertyEntry("com.drasalor.config.url", this::setConfigServerURL);
    public final PropertyEntry propertySsoUrl = new PropertyEntry("com.drasalor.sso.url", this::setSsoURL);
    public final PropertyEntry propertyLagoMessagebusUrl = new PropertyEntry("LagoMessagebus.URL", this::setMessageBusURL);

    /**
     * Through this entry, " TRUE " is trimmed first, so isDevMode returns true. The same string
     * passed straight to setDevMode keeps its spaces, and isDevMode then returns false.
     */
    public final PropertyEntry propertyDevMode = new PropertyEntry("DevMode", this::setDevMode);
    public final PropertyEntry propertyLagoasUrl = new PropertyEntry("LagoAS.href", this::setLagoASURL);
    public final PropertyEntry propertyLagoasUsername = new PropertyEntry("LagoAS.login", this::setLagoASLogin);
    /**
     * The password is kept exactly as read, apart from trimming. Nothing in this class decrypts it
     * or passes it to pwCrypt.
     */
    public final PropertyEntry propertyLagoasPassword = new PropertyEntry("LagoAS.password", this::setLagoASPassword);
    public final PropertyEntry propertyLagoWebServicesConfig = new PropertyEntry("LagoWebServices.configuration", this::setLagoWebServicesConfigName);
    public final PropertyEntry propertyLagoTConfig = new PropertyEntry("LAGOT.configuration", this::setLagoTConfigName);
    public final PropertyEntry propertyLagoRemoteDBConfig = new PropertyEntry("LagoRemoteDB.configuration", this::setLagoRemoteDBConfigName);
    public final PropertyEntry propertyLagoMessageBusConfig = new PropertyEntry("LagoMessageBus.configuration", this::setLagoMessageBusConfigName);
    /**
     * Eleven log-directory entries follow, one per key, each filling its own path field. The key
     * text is matched with its exact case, so "LAGOT.LogFilesDir" and "LAGO.LogFilesDir" are
     * different keys from each other and from any mixed-case spelling.
     */
    public final PropertyEntry propertyLagoLinkLogFilesDir = new PropertyEntry("Link.LogFilesDir", this::setLagoLinkLogFilesPath);
    public final PropertyEntry propertyLagoWebServicesLogFilesDir = new PropertyEntry("LagoWebServices.LogFilesDir", this::setLagoWebServicesLogFilesPath);
    public final PropertyEntry propertyLagoTLogFilesDir = new PropertyEntry("LAGOT.LogFilesDir", this::setLagoTLogFilesPath);
    public final PropertyEntry propertyLagoLogFilesDir = new PropertyEntry("LAGO.LogFilesDir", this::setLagoLogFilesPath);
    public final PropertyEntry propertyLagoAssetProcessorLogFilesDir = new PropertyEntry("LagoAssetProcessor.LogFilesDir", this::setLagoAssetProcessorLogFilesPath);
    public final PropertyEntry propertyLagoConfigServerLogFilesDir = new PropertyEntry("LagoConfigServer.LogFilesDir", this::setLagoConfigServerLogFilesPath);
    public final PropertyEntry propertyLagoMaintenanceLogFilesDir = new PropertyEntry("LagoMaintenance.LogFilesDir", this::setLagoMaintenanceLogFilesPath);
    public final PropertyEntry propertyLagoWebReportsLogFilesDir = new PropertyEntry("LagoWebReports.LogFilesDir", this::setLagoWebReportsLogFilesPath);
    public final PropertyEntry propertyLagoFSLogFilesDir = new PropertyEntry("LagoFS.LogFilesDir", this::setLagoFSLogFilesPath);
    public final PropertyEntry propertyLagoRemoteDBLogFilesDir = new PropertyEntry("LagoRemoteDB.LogFilesDir", this::setLagoRemoteDBLogFilesPath);
    public final PropertyEntry propertyLagoMessageBusLogFilesDir = new PropertyEntry("LagoMessageBus.LogFilesDir", this::setLagoMessageBusLogFilesPath);
    /**
     * There are only eight temp-directory entries. The Link, WebReports and FS modules have log
     * paths here but no temp path field or entry.
     */
    public final PropertyEntry propertyLagoWebServicesTempFilesDir = new PropertyEntry("LagoWebServices.TempFilesDir", this::setLagoWebServicesTempFilesPath);
    public final PropertyEntry propertyLagoTTempFilesDir = new PropertyEntry("LAGOT.TempFilesDir", this::setLagoTTempFilesPath);
    public final PropertyEntry propertyLagoTempFilesDir = new PropertyEntry("LAGO.TempFilesDir", this::setLagoTempFilesPath);
    public final PropertyEntry propertyLagoAssetProcessorTempFilesDir = new PropertyEntry("LagoAssetProcessor.TempFilesDir", this::setLagoAssetProcessorTempFilesPath);
    public final PropertyEntry propertyLagoConfigServerTempFilesDir = new PropertyEntry("LagoConfigServer.TempFilesDir", this::setLagoConfigServerTempFilesPath);
    public final PropertyEntry propertyLagoMaintenanceTempFilesDir = new PropertyEntry("LagoMaintenance.TempFilesDir", this::setLagoMaintenanceTempFilesPath);
    public final PropertyEntry propertyLagoRemoteDBTempFilesDir = new PropertyEntry("LagoRemoteDB.TempFilesDir", this::setLagoRemoteDBTempFilesPath);
    public final PropertyEntry propertyLagoMessageBusTempFilesDir = new PropertyEntry("LagoMessageBus.TempFilesDir", this::setLagoMessageBusTempFilesPath);
    /**
     * Both key entries fill fields that getPwCrypt reads only when it builds a new instance. A key
     * applied after that build never reaches the cached PwCrypt.
     */
    public final PropertyEntry propertyPublicKey = new PropertyEntry("PublicKey", this::setPublicKey);
    public final PropertyEntry propertyPrivateKey = new PropertyEntry("PrivateKey", this::setPrivateKey);

    /**
     * Has no PropertyEntry and is changed only through setConfigurationHash.
     */
    private String configurationHash;
    /**
     * Stored and returned by reference with no copy, so changes made by any holder of this
     * Properties object show up through the getter.
     */
    private Properties allLagoAppProperties;

    private String lagoAppsPropsFilePath;

    /**
     * Has no setter and no entry, so getDbConfigName always returns this fixed string.
     */
    private static final String DB_CONFIG_NAME = "vthin";
    private String lfsConfigName;
    private String tempFilesDir;
    /**
     * Unlike the URLs above it, this one has no PropertyEntry and is filled only by setLwsRestURL.
     */
    private String lwsRestURL;
    private String linkURL;
    private String lagoURL;
    private String configServerURL;
    private String ssoURL;
    private String messageBusURL;
    private String devMode;

    private String lagoWebServicesConfigName;
    private String lagoTConfigName;
    private String lagoRemoteDBConfigName;
    private String lagoMessageBusConfigName;

    private String lagoLinkLogFilesPath;
    private String lagoWebServicesLogFilesPath;
    private String lagoTLogFilesPath;
    private String lagoLogFilesPath;
    private String lagoConfigServerLogFilesPath;
    private String lagoAssetProcessorLogFilesPath;
    private String lagoWebReportsLogFilesPath;
    private String lagoMaintenanceLogFilesPath;
    private String lagoFSLogFilesPath;
    private String lagoRemoteDBLogFilesPath;
    private String lagoMessageBusLogFilesPath;

    private String lagoWebServicesTempFilesPath;
    private String lagoTTempFilesPath;
    private String lagoTempFilesPath;
    private String lagoConfigServerTempFilesPath;
    private String lagoAssetProcessorTempFilesPath;
    private String lagoMaintenanceTempFilesPath;
    private String lagoRemoteDBTempFilesPath;
    private String lagoMessageBusTempFilesPath;

    private String lagoASURL;
    private String lagoASLogin;
    private String lagoASPassword;

    private String publicKey;
    private String privateKey;

    /**
     * Cache for getPwCrypt. While it is null, the next getPwCrypt call builds a fresh instance
     * from the current key fields.
     */
    private PwCrypt pwCrypt;

    /**
     * Turns the raw devMode text into a flag. Only a case-insensitive match of "TRUE" counts, so
     * "true" and "True" give true, while null, "yes", "1" or an empty string give false.
     */
    public boolean isDevMode() {
        if (devMode != null) {
            return "TRUE".equalsIgnoreCase(devMode);
        } else {
            return false;
        }
    }

    public String getDbConfigName() {
        return DB_CONFIG_NAME;
    }

    public String getConfigurationHash() {
        return configurationHash;
    }

    public void setConfigurationHash(String configurationHash) {
        this.configurationHash = configurationHash;
    }

    public Properties getAllLagoAppProperties() {
        return allLagoAppProperties;
    }

    public void setAllLagoAppProperties(Properties allLagoAppProperties) {
        this.allLagoAppProperties = allLagoAppProperties;
    }

    public String getLagoAppsPropsFilePath() {
        return lagoAppsPropsFilePath;
    }

    public void setLagoAppsPropsFilePath(String lagoAppsPropsFilePath) {
        this.lagoAppsPropsFilePath = lagoAppsPropsFilePath;
    }

    public String getLfsConfigName() {
        return lfsConfigName;
    }

    /**
     * Setters store exactly what they receive. Trimming happens only in PropertyEntry.setValue, so
     * a direct call here keeps any surrounding spaces.
     */
    public void setLfsConfigName(String lfsConfigName) {
        this.lfsConfigName = lfsConfigName;
    }

    public String getTempFilesDir() {
        return tempFilesDir;
    }

    public void setTempFilesDir(String tempFilesDir) {
        this.tempFilesDir = tempFilesDir;
    }

    public String getLwsRestURL() {
        return lwsRestURL;
    }

    public void setLwsRestURL(String lwsRestURL) {
        this.lwsRestURL = lwsRestURL;
    }

    public String getLinkURL() {
        return linkURL;
    }

    /**
     * Target of the "LinkURL" entry. Reading getLinkURL returns whatever was written last, whether
     * it came from the entry or from a direct call.
     */
    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public String getConfigServerURL() {
        return configServerURL;
    }

    public void setConfigServerURL(String configServerURL) {
        this.configServerURL = configServerURL;
    }

    public String getSsoURL() {
        return ssoURL;
    }

    public void setSsoURL(String ssoURL) {
        this.ssoURL = ssoURL;
    }

    public String getMessageBusURL() {
        return messageBusURL;
    }

    public void setMessageBusURL(String messageBusURL) {
        this.messageBusURL = messageBusURL;
    }

    /**
     * Returns the raw stored text, or null if nothing was set, not the boolean that isDevMode
     * derives from it.
     */
    public String getDevMode() {
        return devMode;
    }

    public void setDevMode(String devMode) {
        this.devMode = devMode;
    }

    public String getLagoWebServicesConfigName() {
        return lagoWebServicesConfigName;
    }

    public void setLagoWebServicesConfigName(String lagoWebServicesConfigName) {
        this.lagoWebServicesConfigName = lagoWebServicesConfigName;
    }

    public String getLagoTConfigName() {
        return lagoTConfigName;
    }

    public void setLagoTConfigName(String lagoTConfigName) {
        this.lagoTConfigName = lagoTConfigName;
    }

    public String getLagoRemoteDBConfigName() {
        return lagoRemoteDBConfigName;
    }

    public void setLagoRemoteDBConfigName(String lagoRemoteDBConfigName) {
        this.lagoRemoteDBConfigName = lagoRemoteDBConfigName;
    }

    public String getLagoMessageBusConfigName() {
        return lagoMessageBusConfigName;
    }

    public void setLagoMessageBusConfigName(String lagoMessageBusConfigName) {
        this.lagoMessageBusConfigName = lagoMessageBusConfigName;
    }

    public String getLagoLinkLogFilesPath() {
        return lagoLinkLogFilesPath;
    }

    public void setLagoLinkLogFilesPath(String lagoLinkLogFilesPath) {
        this.lagoLinkLogFilesPath = lagoLinkLogFilesPath;
    }

    public String getLagoWebServicesLogFilesPath() {
        return lagoWebServicesLogFilesPath;
    }

    public void setLagoWebServicesLogFilesPath(String lagoWebServicesLogFilesPath) {
        this.lagoWebServicesLogFilesPath = lagoWebServicesLogFilesPath;
    }

    public String getLagoTLogFilesPath() {
        return lagoTLogFilesPath;
    }

    public void setLagoTLogFilesPath(String lagoTLogFilesPath) {
        this.lagoTLogFilesPath = lagoTLogFilesPath;
    }

    public String getLagoLogFilesPath() {
        return lagoLogFilesPath;
    }

    public void setLagoLogFilesPath(String lagoLogFilesPath) {
        this.lagoLogFilesPath = lagoLogFilesPath;
    }

    public String getLagoConfigServerLogFilesPath() {
        return lagoConfigServerLogFilesPath;
    }

    public void setLagoConfigServerLogFilesPath(String lagoConfigServerLogFilesPath) {
        this.lagoConfigServerLogFilesPath = lagoConfigServerLogFilesPath;
    }

    public String getLagoAssetProcessorLogFilesPath() {
        return lagoAssetProcessorLogFilesPath;
    }

    public void setLagoAssetProcessorLogFilesPath(String lagoAssetProcessorLogFilesPath) {
        this.lagoAssetProcessorLogFilesPath = lagoAssetProcessorLogFilesPath;
    }

    public String getLagoWebReportsLogFilesPath() {
        return lagoWebReportsLogFilesPath;
    }

    public void setLagoWebReportsLogFilesPath(String lagoWebReportsLogFilesPath) {
        this.lagoWebReportsLogFilesPath = lagoWebReportsLogFilesPath;
    }

    public String getLagoMaintenanceLogFilesPath() {
        return lagoMaintenanceLogFilesPath;
    }

    public void setLagoMaintenanceLogFilesPath(String lagoMaintenanceLogFilesPath) {
        this.lagoMaintenanceLogFilesPath = lagoMaintenanceLogFilesPath;
    }

    public String getLagoFSLogFilesPath() {
        return lagoFSLogFilesPath;
    }

    public void setLagoFSLogFilesPath(String lagoFSLogFilesPath) {
        this.lagoFSLogFilesPath = lagoFSLogFilesPath;
    }

    public String getLagoRemoteDBLogFilesPath() {
        return lagoRemoteDBLogFilesPath;
    }

    public void setLagoRemoteDBLogFilesPath(String lagoRemoteDBLogFilesPath) {
        this.lagoRemoteDBLogFilesPath = lagoRemoteDBLogFilesPath;
    }

    public String getLagoMessageBusLogFilesPath() {
        return lagoMessageBusLogFilesPath;
    }

    public void setLagoMessageBusLogFilesPath(String lagoMessageBusLogFilesPath) {
        this.lagoMessageBusLogFilesPath = lagoMessageBusLogFilesPath;
    }

    public String getLagoASURL() {
        return lagoASURL;
    }

    public void setLagoASURL(String lagoASURL) {
        this.lagoASURL = lagoASURL;
    }

    public String getLagoASLogin() {
        return lagoASLogin;
    }

    public void setLagoASLogin(String lagoASLogin) {
        this.lagoASLogin = lagoASLogin;
    }

    public String getLagoASPassword() {
        return lagoASPassword;
    }

    /**
     * Target of the "LagoAS.password" entry. The value passes through unchanged, so
     * getLagoASPassword returns the same text.
     */
    public void setLagoASPassword(String lagoASPassword) {
        this.lagoASPassword = lagoASPassword;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    /**
     * Changing the private key does not rebuild a PwCrypt that already exists. Call
     * setPwCrypt(null) so that the next getPwCrypt applies the new key.
     */
    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * An instance set here is returned by getPwCrypt as it is, without the stored keys being
     * applied to it. Passing null clears the cache so that the next getPwCrypt call builds a new
     * instance.
     */
    public void setPwCrypt(PwCrypt pwCrypt) {
        this.pwCrypt = pwCrypt;
    }

    public String getLagoWebServicesTempFilesPath() {
        return lagoWebServicesTempFilesPath;
    }

    public void setLagoWebServicesTempFilesPath(String lagoWebServicesTempFilesPath) {
        this.lagoWebServicesTempFilesPath = lagoWebServicesTempFilesPath;
    }

    public String getLagoTTempFilesPath() {
        return lagoTTempFilesPath;
    }

    public void setLagoTTempFilesPath(String lagoTTempFilesPath) {
        this.lagoTTempFilesPath = lagoTTempFilesPath;
    }

    public String getLagoTempFilesPath() {
        return lagoTempFilesPath;
    }

    public void setLagoTempFilesPath(String lagoTempFilesPath) {
        this.lagoTempFilesPath = lagoTempFilesPath;
    }

    public String getLagoConfigServerTempFilesPath() {
        return lagoConfigServerTempFilesPath;
    }

    public void setLagoConfigServerTempFilesPath(String lagoConfigServerTempFilesPath) {
        this.lagoConfigServerTempFilesPath = lagoConfigServerTempFilesPath;
    }

    public String getLagoAssetProcessorTempFilesPath() {
        return lagoAssetProcessorTempFilesPath;
    }

    public void setLagoAssetProcessorTempFilesPath(String lagoAssetProcessorTempFilesPath) {
        this.lagoAssetProcessorTempFilesPath = lagoAssetProcessorTempFilesPath;
    }

    public String getLagoMaintenanceTempFilesPath() {
        return lagoMaintenanceTempFilesPath;
    }

    public void setLagoMaintenanceTempFilesPath(String lagoMaintenanceTempFilesPath) {
        this.lagoMaintenanceTempFilesPath = lagoMaintenanceTempFilesPath;
    }

    public String getLagoRemoteDBTempFilesPath() {
        return lagoRemoteDBTempFilesPath;
    }

    public void setLagoRemoteDBTempFilesPath(String lagoRemoteDBTempFilesPath) {
        this.lagoRemoteDBTempFilesPath = lagoRemoteDBTempFilesPath;
    }

    public String getLagoMessageBusTempFilesPath() {
        return lagoMessageBusTempFilesPath;
    }

    public void setLagoMessageBusTempFilesPath(String lagoMessageBusTempFilesPath) {
        this.lagoMessageBusTempFilesPath = lagoMessageBusTempFilesPath;
    }

    /**
     * Builds the PwCrypt on first use and then returns the same instance on every later call. This
     * lasts until setPwCrypt replaces the instance or a key failure clears it.
     */
    public PwCrypt getPwCrypt() {
        try {
            if (pwCrypt == null) {
                // The field is assigned before the keys are applied. If applying either key throws
                // ComoException, the error is logged and the field is cleared, so this call returns
                // null and the next call builds a new instance and applies the keys again.
                pwCrypt = new PwCrypt();
                // The private key is applied before the public one. If the private key throws, the
                // public key is never applied to that instance before it is dropped.
                pwCrypt.setParameter(IPwCrypt.Param.PRIVATEKEY, getPrivateKey());
                pwCrypt.setParameter(IPwCrypt.Param.PUBLICKEY, getPublicKey());
            }
        } catch (ComoException e) {
            // The failure is only logged, not rethrown. The caller learns of it only through the
            // null result, and must check for null before using the returned object.
            Logger.APPLICATION.error(e);
            pwCrypt = null;
        }
        return pwCrypt;
    }

    /**
     * Filled by propertyLagoUrl from the "Lago.URL" key, or by a direct call to setLagoURL.
     */
    public String getLagoURL() {
        return lagoURL;
    }

    public void setLagoURL(String lagoURL) {
        this.lagoURL = lagoURL;
    }
}
