/*
 * Holds the system-wide settings: directories, service URLs, dev mode and the key pair used for
 * password decryption, each bound to its property key and setter by a PropertyEntry. Most values
 * are kept as trimmed text; isDevMode and getPwCrypt derive values from them on demand, and
 * getPwCrypt caches its result. DashboardDataSource calls getPwCrypt to decrypt database
 * credentials, so the keys must be set before the first connection is made. The configuration hash
 * and lwsRestURL have no entry and are set only through their setters.
 */
package com.drasalor.dashboard.configuration.configs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import org.springframework.stereotype.Component;

@Component
public class ConfigSystem {
	public final PropertyEntry PROPERTY_LFS_CONFIG_NAME = new PropertyEntry("LfsConfigName",
			this::setLfsConfigName);

	public final PropertyEntry PROPERTY_TEMP_FILES_DIR = new PropertyEntry("TempFilesDir",
			this::setTempFilesDir);

	public final PropertyEntry PROPERTY_LINK_URL = new PropertyEntry("LinkURL", this::setLinkURL);

	/**
	 * Dotted keys are matched as whole strings, like any other key.
	 */
	public final PropertyEntry PROPERTY_CONFIG_SERVER_URL = new PropertyEntry("com.drasalor.config.url",
			this::setConfigServerURL);

	public final PropertyEntry PROPERTY_SSO_URL = new PropertyEntry("com.drasalor.sso.url", this::setSsoURL);

	/**
	 * Keeps the raw text; isDevMode interprets it on each call.
	 */
	public final PropertyEntry PROPERTY_DEV_MODE = new PropertyEntry("DevMode", this::setDevMode);

	/**
	 * Both keys are read only by the first successful getPwCrypt call.
	 */
	public final PropertyEntry PROPERTY_PUBLICKEY = new PropertyEntry("PublicKey",
			this::setPublicKey);

	public final PropertyEntry PROPERTY_PRIVATEKEY = new PropertyEntry("PrivateKey",
			this::setPrivateKey);

	/**
	 * Parsed at set time with Boolean.valueOf, so anything but "true" in any letter case gives
	 * false.
	 */
	public final PropertyEntry PROPERTY_SHOW_SYSTEM_URLS = new PropertyEntry("ShowSystemUrls",
			value -> setShowSystemUrls(Boolean.valueOf(value)));

	public final PropertyEntry PROPERTY_MAINTENANCE_URL = new PropertyEntry("LagoMaintenance.URL",
			this::setMaintenanceURL);

	public final PropertyEntry PROPERTY_MESSSAGE_BUS_URL = new PropertyEntry("LagoMessagebus.URL",
			this::setMessageBusURL);

	public final PropertyEntry PROPERTY_REMOTE_DB_URL = new PropertyEntry("LagoRemoteDB.URL",
			this::setRemoteDbURL);

	public final PropertyEntry PROPERTY_LAGO_URL = new PropertyEntry("Lago.URL",
			this::setLagoURL);

	private String configurationHash;

	/**
	 * Fixed, with no entry or setter.
	 */
	private final String dbConfigName = "vthin";

	private String tempFilesDir;
	private String lwsRestURL;
	private String linkURL;
	private String configServerURL;
	private String ssoURL;
	private String lfsConfigName;
	private String devMode;
	private String publicKey;
	private String privateKey;
	/**
	 * Cache filled by getPwCrypt; null until a call succeeds.
	 */
	private PwCrypt pwCrypt;

	private boolean showSystemUrls;
	private String maintenanceURL;
	private String messageBusURL;
	private String remoteDbURL;
	private String lagoURL;

	public boolean isDevMode() {
		// Example: "True" becomes "TRUE" and returns true; "yes" or "1" return false; null returns
		// false without calling toUpperCase.
		if (devMode != null)
			return "TRUE".equals(devMode.toUpperCase());
		return false;
	}

	public String getConfigurationHash() {
		return configurationHash;
	}

	public void setConfigurationHash(String configurationHash) {
		this.configurationHash = configurationHash;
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

	public String getDbConfigName() {
		return dbConfigName;
	}

	public String getLfsConfigName() {
		return lfsConfigName;
	}

	public void setLfsConfigName(String lfsConfigName) {
		this.lfsConfigName = lfsConfigName;
	}

	/**
	 * Returns the raw text, unlike isDevMode.
	 */
	public String getDevMode() {
		return devMode;
	}

	public void setDevMode(String devMode) {
		this.devMode = devMode;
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
	 * Created once from the keys present at the first call. Keys set later are not picked up. If
	 * setParameter throws, the error is logged and null is returned, so later calls retry.
	 */
	public PwCrypt getPwCrypt() {
		try {
			if (null == pwCrypt) {
				pwCrypt = new PwCrypt();
				pwCrypt.setParameter(IPwCrypt.Param.PRIVATEKEY, getPrivateKey());
				pwCrypt.setParameter(IPwCrypt.Param.PUBLICKEY, getPublicKey());
			}
		}
		catch (ComoException ex) {
			Logger.APPLICATION.error(ex);
			// Drops the instance created above, whose keys may be only partly set, so it is never
			// returned or cached.
			pwCrypt = null;
		}
		return pwCrypt;
	}

	public boolean isShowSystemUrls() {
		return showSystemUrls;
	}

	public void setShowSystemUrls(boolean showSystemUrls) {
		this.showSystemUrls = showSystemUrls;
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
