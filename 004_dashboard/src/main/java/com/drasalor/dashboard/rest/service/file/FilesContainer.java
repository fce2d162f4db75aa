package com.drasalor.dashboard.rest.service.file;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide register of the files written to the temp files directory for a later download
 * (e.g. the Excel export), keyed by file id (the file's name in that directory).
 */
public class FilesContainer {

	private static final Map<String, FileInfo> files = new ConcurrentHashMap<>();

	/**
	 * What the download needs to know about a registered file: the name offered to the browser.
	 */
	public static class FileInfo {
		private String fileName;

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
	}

	private FilesContainer() {
	}

	public static void putFileInformation(final String fileId, final FileInfo fileInfo) {
		files.put(fileId, fileInfo);
	}

	public static FileInfo getFileInformation(final String fileId) {
		return files.get(fileId);
	}

	public static FileInfo removeFileInformation(final String fileId) {
		return files.remove(fileId);
	}
}
