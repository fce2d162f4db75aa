/*
 * Wraps one file so callers can open a fresh byte stream over it on demand.
 */
package com.drasalor.common.tools.misc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Read access to a file.
 */
public class FileAccessor {
	private final File file;

	public FileAccessor(File file) {
		this.file = file;
	}

	public InputStream getInputStream() throws IOException {
		// Every call opens a new stream, and the caller must close it. A missing file fails here
		// with an IOException.
		return Files.newInputStream(file.toPath());
	}
}
