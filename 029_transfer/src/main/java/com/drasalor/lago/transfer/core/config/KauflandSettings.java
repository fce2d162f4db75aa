/*
 * Reads three export settings through the server settings lookup: a catalog type key wrapped in
 * KtyKeyObj with default 0, and an export file and a log file, each built from a configured path.
 */
package com.drasalor.lago.transfer.core.config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.io.File;

public class KauflandSettings {
	private final ServerSettings settings;

	KauflandSettings(ServerSettings settings) {
		this.settings = settings;
	}

	public KtyKeyObj getNilsExportCatalogType() throws ComoException {
		return new KtyKeyObj(settings.getParameter("NilsExportCatalogType", 0));
	}

	/**
	 * The File objects are built fresh on each call, and their paths are not checked for
	 * existence.
	 */
	public File getNilsExportFile() throws ComoException {
		return new File(settings.getParameter("NilsExportFile", ""));
	}

	public File getNilsLogFile() throws ComoException {
		return new File(settings.getParameter("NilsLogFile", ""));
	}
}
