package com.drasalor.common.media;

/**
 * Error texts of the media plugins (reading and processing of media files).
 */
public class Native {

	private Native() {
	}

	/** the text of a plugin error code for the given file and plugin */
	public static String getPluginErrorMessage(int code, String file, String plugin) {
		switch (code) {
			case 101:
				return "Unsupported file format (file: " + file + ", plugin: " + plugin + ")";
			case 102:
				return "File not found (file: " + file + ", plugin: " + plugin + ")";
			case 103:
				return "Plugin error while reading the file (file: " + file + ", plugin: " + plugin + ")";
			case 104:
				return "Plugin error while processing the file (file: " + file + ", plugin: " + plugin + ")";
			default:
				return "Plugin error " + code + " (file: " + file + ", plugin: " + plugin + ")";
		}
	}
}
