/*
 * Holds system-wide settings filled from string properties through PropertyEntry fields, each
 * bound to one setter here. Flag setters ending in Convert turn text into booleans, and only a
 * case-insensitive "false" disables a flag, so a missing or unrecognized value enables the
 * feature. The time zone setter falls back to the JVM default for a null value. getPwCrypt lazily
 * builds the password cryptor from the stored keys, and LinkDataSource uses it to decrypt database
 * credentials, so both key entries must be set before its first call.
 */
package com.drasalor.lago.link.configuration.configs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import java.util.TimeZone;

import org.springframework.stereotype.Component;

@Component
public class LinkConfigSystem {

    /**
     * Each entry binds a property key to a setter on this instance. The keys must match the file
     * exactly, including dotted names such as "com.drasalor.sso.url".
     */
    public final PropertyEntry PROPERTY_LFS_CONFIG_NAME = new PropertyEntry("LfsConfigName", this::setLfsConfigName);
    /**
     * Bound to the converting setter, not setSecureLfs(boolean); the same holds for the next three
     * entries.
     */
    public final PropertyEntry PROPERTY_SECURE_LFS = new PropertyEntry("SecureLFS", this::setSecureLfsConvert);
    public final PropertyEntry PROPERTY_ENABLE_CRUD_API = new PropertyEntry("EnableCrudApi", this::setCrudApiAvailableConvert);
    public final PropertyEntry PROPERTY_DATABASE_TIMEZONE = new PropertyEntry("DatabaseTimeZone", this::setDatabaseTimeZoneConvert);
    public final PropertyEntry PROPERTY_STATUS_PAGE = new PropertyEntry("com.drasalor.servlets.statuspage",
            this::setStatusPageConvert);

    /**
     * Read only when getPwCrypt first builds the cryptor; changing these afterwards does not
     * affect the cached instance.
     */
    public final PropertyEntry PROPERTY_PUBLICKEY = new PropertyEntry("PublicKey", this::setPublicKey);
    public final PropertyEntry PROPERTY_PRIVATEKEY = new PropertyEntry("PrivateKey", this::setPrivateKey);


    public final PropertyEntry PROPERTY_SSO_URL = new PropertyEntry("com.drasalor.sso.url", this::setSsoURL);
    public final PropertyEntry PROPERTY_LINK_URL = new PropertyEntry("LinkURL", this::setLinkURL);
    public final PropertyEntry PROPERTY_MAINTENANCE_URL = new PropertyEntry("LagoMaintenance.URL", this::setMaintenanceURL);
    public final PropertyEntry PROPERTY_MESSSAGE_BUS_URL = new PropertyEntry("LagoMessagebus.URL", this::setMessageBusURL);
    /**
     * Stored only here; LinkDataSource chooses the remote branch from the database connection URL,
     * not from this value.
     */
    public final PropertyEntry PROPERTY_REMOTE_DB_URL = new PropertyEntry("LagoRemoteDB.URL", this::setRemoteDbURL);
    public final PropertyEntry PROPERTY_LAGO_URL = new PropertyEntry("Lago.URL", this::setLagoURL);

    /**
     * The configuration hash
     */
    private String configurationHash;

    /**
     * The database configuration name
     */
    private static final String DB_CONFIG_NAME = "vthin";

    /**
     * The LFS configuration name
     */
    private String lfsConfigName;

    /**
     * Whether the CRUD API should be available
     */
    private boolean crudApiAvailable;

    /**
     * Whether the status page should be available
     */
    private boolean statusPage;

    /**
     * Whether the LFS URL should be secure
     */
    private boolean secureLfs;

    /**
     * The database time zone
     */
    private TimeZone databaseTimeZone;

    /**
     * The public key for the password cryptor
     */
    private String publicKey;

    /**
     * The private key for the password cryptor
     */
    private String privateKey;

    /**
     * The cryptor for password
     */
    private PwCrypt pwCrypt;

    /**
     * Filled only through the URL entries above; each stays null until its entry is set, with no
     * default.
     */
    private String ssoURL;
    private String linkURL;
    private String maintenanceURL;
    private String messageBusURL;
    private String remoteDbURL;
    private String lagoURL;

    /**
     * No PropertyEntry targets this field, so it is set only by a direct setConfigurationHash
     * call.
     */
    public String getConfigurationHash() {
        return configurationHash;
    }

    public void setConfigurationHash(String configurationHash) {
        this.configurationHash = configurationHash;
    }

    public String getLfsConfigName() {
        return lfsConfigName;
    }

    public void setLfsConfigName(String lfsConfigName) {
        this.lfsConfigName = lfsConfigName;
    }

    public boolean isCrudApiAvailable() {
        return crudApiAvailable;
    }

    public void setCrudApiAvailableConvert(String value) {
        // equalsIgnoreCase(null) is false, so null enables the flag: "FALSE" gives false, while
        // null, "", "no" or "0" give true. Through PropertyEntry the value is trimmed first, so "
        // false " also gives false.
        final boolean available = "false".equalsIgnoreCase(value) ? false : true;
        this.crudApiAvailable = available;
    }

    public boolean isStatusPage() {
        return statusPage;
    }

    /**
     * Same rule as the CRUD flag: only a case-insensitive "false" turns the status page off.
     */
    public void setStatusPageConvert(String value) {
        final boolean status = "false".equalsIgnoreCase(value) ? false : true;
        this.statusPage = status;
    }

    public boolean isSecureLfs() {
        return secureLfs;
    }

    /**
     * Same rule: only "false", in any letter case, yields false.
     */
    public void setSecureLfsConvert(String value) {
        final boolean secure = "false".equalsIgnoreCase(value) ? false : true;
        this.secureLfs = secure;
    }

    public TimeZone getDatabaseTimeZone() {
        return databaseTimeZone;
    }

    /**
     * TimeZone.getTimeZone never returns null and yields GMT for an unrecognized ID, so a name
     * like "Mars/Base" becomes GMT; only a null value reaches the JVM default.
     */
    public void setDatabaseTimeZoneConvert(String value) {
        TimeZone retValue = null;

        if (value != null) {
            retValue = TimeZone.getTimeZone(value);
        }
        if (retValue == null) {
            retValue = TimeZone.getDefault();
        }

        this.databaseTimeZone = retValue;
    }

    /**
     * Returns a fixed constant; no entry sets it.
     */
    public String getDbConfigName() {
        return DB_CONFIG_NAME;
    }

    /**
     * These plain setters skip the text conversion and are not bound to any PropertyEntry.
     */
    public void setCrudApiAvailable(boolean crudApiAvailable) {
        this.crudApiAvailable = crudApiAvailable;
    }

    public void setStatusPage(boolean statusPage) {
        this.statusPage = statusPage;
    }

    public void setSecureLfs(boolean secureLfs) {
        this.secureLfs = secureLfs;
    }

    public void setDatabaseTimeZone(TimeZone databaseTimeZone) {
        this.databaseTimeZone = databaseTimeZone;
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

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Builds the cryptor on the first call from the keys set at that moment, then returns the same
     * instance. It is stored before its keys are set. If setting a key throws, the error is logged,
     * the instance is dropped and null is returned, so the next call builds it again.
     */
    public PwCrypt getPwCrypt() {
        try {
            if (pwCrypt == null) {
                pwCrypt = new PwCrypt();
                pwCrypt.setParameter(IPwCrypt.Param.PRIVATEKEY, getPrivateKey());
                pwCrypt.setParameter(IPwCrypt.Param.PUBLICKEY, getPublicKey());
            }
        }
        catch (ComoException e) {
            Logger.APPLICATION.error(e);
            pwCrypt = null;
        }
        // LinkDataSource's cursor factory passes this result to createDataSource without a null
        // check.
        return pwCrypt;
    }

    public String getSsoURL() {
        return ssoURL;
    }

    public void setSsoURL(String ssoURL) {
        this.ssoURL = ssoURL;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public String getMaintenanceURL() {
        return maintenanceURL;
    }

    public void setMaintenanceURL(String maintenanceURL) {
        this.maintenanceURL = maintenanceURL;
    }

    public String getMessageBusURL() {
        return messageBusURL;
    }

    public void setMessageBusURL(String messageBusURL) {
        this.messageBusURL = messageBusURL;
    }

    public String getRemoteDbURL() {
        return remoteDbURL;
    }

    public void setRemoteDbURL(String remoteDbURL) {
        this.remoteDbURL = remoteDbURL;
    }

    public String getLagoURL() {
        return lagoURL;
    }

    public void setLagoURL(String lagoURL) {
        this.lagoURL = lagoURL;
    }

}
