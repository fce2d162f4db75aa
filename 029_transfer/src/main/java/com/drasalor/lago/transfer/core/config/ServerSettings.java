/*
 * Holds the settings of one transfer server. A parameter is taken from the local properties, and
 * when it is empty there, from the central configuration section for this server, with a typed
 * default as the last step. The storage, LFS, email and export setting groups are created once in
 * the constructor and keep a back reference. They read their values through the package-private
 * getParameter overloads on every call, so changes to the central configuration show up without a
 * restart.
 */
package com.drasalor.lago.transfer.core.config;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.centralconfig.SectionAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.messagebus.core.LMBConfiguration;

import java.util.Locale;

public class ServerSettings {
	private static final String P_NAME = "Name";
	private final CMCursorFactory cursors;
	private final LMBConfiguration configuration;
	private final CMProperties properties;
	private final String serverName;
	private final StorageSettings storageSettings;
	private final LfsSettings lfsSettings;
	private final EmailSettings emailSettings;
	private final KauflandSettings kauflandSettings;

	public ServerSettings(CMCursorFactory cursors, LMBConfiguration configuration, CMProperties properties) {
		this.cursors = cursors;
		this.configuration = configuration;
		this.properties = properties;
		this.serverName = properties.getProperty(P_NAME);

		this.storageSettings = new StorageSettings(this);
		this.lfsSettings = new LfsSettings(this);
		this.emailSettings = new EmailSettings(this);
		this.kauflandSettings = new KauflandSettings(this);

		// The name check runs after the setting groups are built; they only keep the reference, so
		// nothing reads the name before this point.
		SafeGuard.notEmptyString(serverName, "TransferServer name missing.");
	}

	SQLAccess newCursor() throws ComoException {
		return this.cursors.getCursor();
	}

	LMBConfiguration getConfiguration() {
		return configuration;
	}

	public String getServerName() {
		return serverName;
	}

	/**
	 * A new SectionAccessor is built on every call from the global central configuration, keyed by
	 * LAGO, this server's name and TransferServer; getParameter calls it each time a local
	 * property is empty.
	 */
	public SectionAccessor getCentralConfig() throws ComoException {
		return new SectionAccessor(LFCMasterDataAccessorFactory.getInstance().createAccessor(cursors).getGlobalCentralConfigAccessor(), "LAGO", serverName, "TransferServer");
	}

	/**
	 * A blank local property counts as unset, so it cannot hide the central value; defaultValue is
	 * applied only by the central lookup.
	 */
	String getParameter(String name, String defaultValue) throws ComoException {
		String value = properties.getProperty(name);
		if (StringTools.isEmpty(value)) {
			value = getCentralConfig().getValue(name, defaultValue);
		}
		return value;
	}

	boolean getParameter(String name, boolean defaultValue) throws ComoException {
		// The String overload is called with a null default, so a missing value reaches
		// ConfigTool.readBool, which applies defaultValue; the int overload below works the same
		// way with readInt.
		String value = getParameter(name, (String) null);
		return ConfigTool.readBool(value, defaultValue);
	}

	int getParameter(String name, int defaultValue) throws ComoException {
		String value = getParameter(name, (String) null);
		return ConfigTool.readInt(value, defaultValue);
	}

	/**
	 * Underscores are removed first. Example: "de_DE" becomes "deDE", which gives language de and
	 * country DE, and "EN" gives language en only. Characters after the fourth are ignored, and
	 * fewer than two characters fall back to the JVM default locale.
	 */
	public Locale getLocale() throws ComoException {
		String locale = getParameter("Locale", "").trim();
		locale = StringTools.searchAndReplace(locale, "_", "");

		if (locale.length() >= 4) {
			return new Locale(locale.substring(0, 2).toLowerCase(), locale.substring(2, 4).toUpperCase());
		} else if (locale.length() >= 2) {
			return new Locale(locale.substring(0, 2).toLowerCase());
		} else {
			return Locale.getDefault();
		}
	}

	public StorageSettings getStorageSettings() {
		return storageSettings;
	}

	public LfsSettings getLfsSettings() {
		return lfsSettings;
	}

	/**
	 * The flag is off by default, so UTF-8 is used unless it is turned on.
	 */
	public String getImportFileEncoding() throws ComoException {
		if (getParameter("UseWindowsEncodingForImportFiles", false)) {
			return "Windows-1252";
		} else {
			return "UTF-8";
		}
	}

	public EmailSettings getEmailSettings() {
		return emailSettings;
	}

	/**
	 * The default of 0 means no server-wide expiry; the expired-job cleaner adds this value only
	 * when it is positive.
	 */
	public int getJobExpirationDays() throws ComoException {
		return getParameter("JobExpirationDays", 0);
	}

	public KauflandSettings getKauflandSettings() {
		return kauflandSettings;
	}

	public int getMaxConcurrentJobs() throws ComoException {
		return getParameter("MaxConcurrentJobs", 6);
	}

	public int getMaxQueueSize() throws ComoException {
		return getParameter("MaxQueueSize", 0);
	}

	public boolean isConcurrentImportJobs() throws ComoException {
		return getParameter("ConcurrentImportJobs", false);
	}

	public boolean isConcurrentExportJobs() throws ComoException {
		return getParameter("ConcurrentExportJobs", true);
	}

	public boolean isSortFilesByLastModification() throws ComoException {
		return getParameter("FileSortByLastModification", false);
	}

	public boolean isFileLocking() throws ComoException {
		return getParameter("FileLocking", true);
	}
}
