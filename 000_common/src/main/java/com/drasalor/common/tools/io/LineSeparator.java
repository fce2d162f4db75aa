/*
 * The exact character sequence written for each line-ending style, for example by
 * CMBufferedWriter.newLine().
 */
package com.drasalor.common.tools.io;

/**
 * Line ends of text files.
 */
public enum LineSeparator {
	WINDOWS("\r\n"),
	UNIX("\n"),
	MAC("\r");

	private final String separator;

	LineSeparator(String separator) {
		this.separator = separator;
	}

	public String getSeparator() {
		return separator;
	}
}
