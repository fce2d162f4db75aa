package com.drasalor.common.tools.files;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by modification time, oldest first.
 */
public class FileLastModificationSorter implements Comparator<File> {

	@Override
	public int compare(File f1, File f2) {
		return Long.compare(f1.lastModified(), f2.lastModified());
	}
}
