/*
 * Fixed mime strings; toString returns the same string as getMimeType, so a constant can be
 * concatenated or printed directly.
 */
package com.drasalor.common.media;

/**
 * Mime types used by the programs.
 */
public enum MimeType {
	IMAGE_JPEG("image/jpeg"),
	IMAGE_PNG("image/png"),
	APPLICATION_BIN("application/octet-stream"),
	TEXT_PLAIN("text/plain");

	private final String mimeType;

	MimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}

	@Override
	public String toString() {
		return mimeType;
	}
}
