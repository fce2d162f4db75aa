/*
 * Gives a message-bus context one place to read its settings. The start-up configuration comes
 * from the context, the master-data accessor is created once in the constructor, and the
 * central-config section accessor is built on first use and then reused. getLocale and the LFS
 * host URL both read through that section accessor, so whichever runs first creates it.
 */
package com.drasalor.lago.messagebus.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.SectionAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.messagebus.core.LMBConfiguration;
import com.drasalor.lago.messagebus.core.LMBContext;

import java.util.Locale;

public class LMBSettings {

	private final LMBContext context;
	private SectionAccessor centralConfig;
	private final LfsSettings lfsSettings;
	private final IMasterDataAccessor masterDataAccessor;

	public LMBSettings(LMBContext context) {
		this.context = context;
		this.lfsSettings = new LfsSettings(this);
		// Created once per settings object; getMasterDataAccessor and getCentralConfig both use
		// this same accessor.
		this.masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.context);
	}

	/**
	 * Delegates to the context, whose getCursor wraps each cursor so callers can close it with
	 * try-with-resources.
	 */
	SQLAccess newCursor() throws ComoException {
		return context.getCursor();
	}

	public LMBContext getContext() {
		return context;
	}

	public LMBConfiguration getConfiguration() {
		return context.getConfiguration();
	}

	/**
	 * Gets global central configuration accessor.
	 *
	 * @return CentralConfig accessor with configuration globally defined for
	 *         this domain and application
	 */
	public SectionAccessor getCentralConfig() throws ComoException {
		// always use global configuration (domain only)
		if (centralConfig == null) {
			IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
			// The section is keyed by two fixed strings around the application name from the
			// configuration, so lookups stay within this bus instance's part of the global config.
			centralConfig = new SectionAccessor(accessor, "LAGO",
					context.getConfiguration().getName(), "LagoMessageBus");
		}
		return centralConfig;

	}

	public IMasterDataAccessor getMasterDataAccessor() throws ComoException {
		return masterDataAccessor;
	}

	public Locale getLocale() throws ComoException {
		String locale = getCentralConfig().getValue("Locale", "").trim();
		locale = StringTools.searchAndReplace(locale, "_", "");
		// Example: "de_CH" becomes "deCH" once underscores are removed, giving language "de" and
		// country "CH". "en" gives language "en" only. An empty or one-letter value falls back to
		// the JVM default locale, and characters past the fourth are ignored.
		if (locale.length() >= 4) {
			return new Locale(locale.substring(0, 2).toLowerCase(),
					locale.substring(2, 4).toUpperCase());
		} else if (locale.length() >= 2) {
			return new Locale(locale.substring(0, 2).toLowerCase());
		} else {
			return Locale.getDefault();
		}
	}

	public LfsSettings getLfsSettings() {
		return lfsSettings;
	}

}
