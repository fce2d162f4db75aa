package com.drasalor.common.tools.imptools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes the import protocol to a file (UTF-8), appended to an existing one if asked.
 */
public class ImportFileLogger extends ImportWriterLogger {

	private final String path;

	public ImportFileLogger(String path, boolean append) throws IOException {
		super(new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8), new File(path).getName());
		this.path = path;
	}

	@Override
	public String getLogLocation() {
		return path;
	}
}
