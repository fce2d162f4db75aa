/*
 * Supplies LFS connection settings: the cache path comes from the storage settings, the host URL
 * from the central configuration under the configured LFS name, and the credentials from the LFS
 * client configuration, with the data source login as fallback. Every value is looked up again on
 * each call.
 */
package com.drasalor.lago.transfer.core.config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.http.HTTPUtils;
import com.drasalor.lago.messagebus.core.LMBConfiguration;

import java.io.File;

public class LfsSettings {
	private final ServerSettings settings;

	LfsSettings(ServerSettings settings) {
		this.settings = settings;
	}

	public File getLfsCachePath() throws ComoException {
		return settings.getStorageSettings().getLfsCachePath();
	}

	public String getLfsUrl() throws ComoException {
		LMBConfiguration tsConfiguration = settings.getConfiguration();
		// HostURL is read from the LAGO section keyed by the LFS name, with an empty string as
		// default, and a protocol is added only when the value lacks one.
		String hostUrl = settings.getCentralConfig().getValue("LAGO", tsConfiguration.getLfsClientConfiguration().getLfsName(), "HostURL", "");
		return HTTPUtils.insertProtocolIfMissing(hostUrl);
	}

	public String getLfsUsername() {
		LMBConfiguration tsConfiguration = settings.getConfiguration();

		String lfsUsername = tsConfiguration.getLfsClientConfiguration().getUsername();
		// An empty LFS username switches to the data source login; the password is resolved on its
		// own below, so the username and password may come from different sources.
		if (StringTools.isEmpty(lfsUsername)) {
			lfsUsername = tsConfiguration.getDataSourceConfiguration().getLoginToken().getPlainUsername();
		}

		return lfsUsername;
	}

	public String getLfsPassword() {
		LMBConfiguration tsConfiguration = settings.getConfiguration();

		String lfsPassword = tsConfiguration.getLfsClientConfiguration().getPassword();
		if (StringTools.isEmpty(lfsPassword)) {
			lfsPassword = tsConfiguration.getDataSourceConfiguration().getLoginToken().getPlainPassword();
		}

		return lfsPassword;
	}
}
