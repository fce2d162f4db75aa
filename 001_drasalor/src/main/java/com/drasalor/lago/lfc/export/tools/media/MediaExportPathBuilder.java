/*
 * Builds export file paths under an optional base directory, optionally spreading files into
 * two-level subfolders chosen by media key and creating those folders on demand.
 */
package com.drasalor.lago.lfc.export.tools.media;

import java.io.File;

public class MediaExportPathBuilder {

	private final File baseDirectory;
	private final boolean distributeToSubfolders;
	private final boolean createMissingDirectories;

	public MediaExportPathBuilder(File baseDirectory, boolean distributeToSubfolders, boolean createMissingDirectories) {
		this.baseDirectory = baseDirectory;
		this.distributeToSubfolders = distributeToSubfolders;
		this.createMissingDirectories = createMissingDirectories;
	}

	public ImageVersionFile getVersionFile(int mediaKey, int objectKey, String prefix, String suffix) {
		return new ImageVersionFile(buildPath(mediaKey, objectKey, prefix, suffix, "ver"), true);
	}

	public File buildPath(int mediaKey, int objectKey, String prefix, String suffix, String extension) {
		StringBuilder path = new StringBuilder();
		// Without a base directory the path is the bare file name, relative to the working
		// directory, and mediaKey has no effect.
		if (baseDirectory != null) {
			path.append(getBasePath(mediaKey));
			path.append(File.separator);
		}
		path.append(prefix);
		path.append(objectKey);
		path.append(suffix);
		// An empty extension adds no dot; prefix p, key 12, suffix _s and extension jpg give
		// p12_s.jpg.
		if (extension.length() > 0) {
			path.append(".");
			path.append(extension);
		}
		return new File(path.toString());
	}

	public File buildPath(int mediaKey, String fileName, String fileExtension) {
		StringBuilder path = new StringBuilder();
		if (baseDirectory != null) {
			path.append(getBasePath(mediaKey) + File.separator);
		}
		if (fileName != null && fileName.length() > 0) {
			path.append(fileName);
		}
		if (fileExtension != null && fileExtension.length() > 0) {
			path.append("." + fileExtension);
		}
		return new File(path.toString());
	}

	private String getBasePath(int objectKey) {
		if (distributeToSubfolders) {
			return createSubfolders(objectKey);
		} else {
			return baseDirectory.getAbsolutePath();
		}
	}

	/** Two-level subfolder path derived from the media key. */
	public static String getMediaPathPart(int mediaKey) {
		// 1234 / 32 = 38, 38 % 32 = 6 and 1234 % 32 = 18 give 6/18; keys 1024 apart, such as 5 and
		// 1029, share the folder 0/5.
		return Integer.toString(mediaKey / 32 % 32) + "/" + Integer.toString(mediaKey % 32);
	}

	private String createSubfolders(int mediaKey) {
		File path = new File(baseDirectory, getMediaPathPart(mediaKey));
		// Folders are created only when createMissingDirectories is set; otherwise the path is
		// returned whether or not it exists.
		if (createMissingDirectories && !path.exists()) {
			path.mkdirs();
		}
		return path.getAbsolutePath();
	}

}
