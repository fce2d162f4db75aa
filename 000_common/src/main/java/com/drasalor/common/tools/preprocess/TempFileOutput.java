package com.drasalor.common.tools.preprocess;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * An output file that is written under a temporary name beside it and gets its name only when
 * finished, so no reader sees a half written file.
 */
public class TempFileOutput {

	private final File outFile;
	private final File tempFile;

	public TempFileOutput(File outFile) {
		this.outFile = outFile;
		this.tempFile = new File(outFile.getParentFile(), outFile.getName() + ".tmp");
	}

	public File getTempFile() {
		return tempFile;
	}

	public File getOutFile() {
		return outFile;
	}

	/** Renames the temporary file to the output file (replacing it). */
	public void finish() {
		try {
			Files.move(tempFile.toPath(), outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Removes the temporary file. */
	public void delete() {
		tempFile.delete();
	}
}
