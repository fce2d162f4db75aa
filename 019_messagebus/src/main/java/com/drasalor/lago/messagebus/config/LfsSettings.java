/*
 * Reads the LFS connection settings for the bus. The host URL comes from the central config under
 * the LFS name held in the start-up configuration, while the user name and password come straight
 * from that configuration.
 */
package com.drasalor.lago.messagebus.config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.http.HTTPUtils;
import com.drasalor.lago.messagebus.core.LMBConfiguration;

/**
 * Decorator for easy access to LagoFS related settings.
 *
 */
public class LfsSettings {


	private final LMBSettings settings;

	LfsSettings(LMBSettings settings) {
		this.settings = settings;
	}

	public String getLfsUrl() throws ComoException {
		LMBConfiguration tsConfiguration = settings.getConfiguration();
		String hostUrl = settings.getCentralConfig().getValue("LAGO", tsConfiguration.getLfsClientConfiguration().getLfsName(), "HostURL", "");
		return HTTPUtils.insertProtocolIfMissing(hostUrl);
	}

	public String getLfsUsername() {
		LMBConfiguration tsConfiguration = settings.getConfiguration();
		return tsConfiguration.getLfsClientConfiguration().getUsername();
	}

	public String getLfsPassword() {
		LMBConfiguration tsConfiguration = settings.getConfiguration();
		return tsConfiguration.getLfsClientConfiguration().getPassword();
	}
}
