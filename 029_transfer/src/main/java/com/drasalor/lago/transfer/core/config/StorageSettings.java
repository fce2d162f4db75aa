/*
 * Resolves the storage root from the StoragePath parameter and its zip, tmp and lfs
 * subdirectories, creating a subdirectory when it is first requested.
 */
package com.drasalor.lago.transfer.core.config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.io.File;

public class StorageSettings {
	private final ServerSettings settings;

	StorageSettings(ServerSettings settings) {
		this.settings = settings;
	}

	public File getStoragePath() throws ComoException {
		return new File(settings.getParameter("StoragePath", ""));
	}

	private File getDirectory(String appendix) throws ComoException {
		File directory = new File(getStoragePath(), appendix);
		// The storage root must already be a directory; mkdir creates only the last level.
		// Example: for appendix tmp, the root must exist, and then tmp is created under it if
		// missing; if the root does not exist or mkdir fails, an IO_EXCEPTION ComoException is
		// thrown.
		if (!directory.getParentFile().isDirectory() || (!directory.isDirectory() && !directory.mkdir())) {
			throw new ComoException("Unable to access directory: " + directory, ErrorType.IO_EXCEPTION);
		} else {
			return directory;
		}
	}

	public File getArchiveDirectory() throws ComoException {
		return getDirectory("zip");
	}

	public File getTemporaryDirectory() throws ComoException {
		return getDirectory("tmp");
	}

	public File getLfsCachePath() throws ComoException {
		return getDirectory("lfs");
	}
}
