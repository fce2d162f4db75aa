/*
 * Derives the hot folder for an import path: the first entry found and filtered for the path, or
 * else the parent of a plain file path without wildcards, or else a directory created from the
 * path. A path containing a dot creates its parent directory instead. If creation fails, the error
 * is logged and null is returned.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;

import java.io.File;
import java.util.List;

public class FileUploadTools {
	public static File getHotfolder(String importConfigPath) {
		List<File> folders = FileTools.filter(FileTools.findFiles(importConfigPath, true), true, false);
		if (folders != null && !folders.isEmpty()) {
			return folders.get(0);
		}

		File file = new File(importConfigPath);

		if (!file.isDirectory() && importConfigPath.indexOf('*') < 0 && importConfigPath.indexOf('?') < 0)
			return file.getParentFile();

		String hotFolder = importConfigPath;
		if (importConfigPath.indexOf('.') >= 0)
			hotFolder = file.getParentFile().getAbsolutePath();

		// create folder in file system
		try {
			FileTools.createDir(hotFolder);
			return new File(hotFolder);
		} catch (FileTools.DirectoryCreationException e) {
			Logger.APPLICATION.error("Not able to create hot folder: " + importConfigPath, e);
		}

		return null;
	}
}
