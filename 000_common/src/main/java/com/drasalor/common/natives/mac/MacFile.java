/*
 * Copies one file to a target path, replacing anything already there and keeping the file
 * attributes, then copies the resource fork as well. Any I/O failure from either copy is rethrown
 * as a ComoException of type IO_EXCEPTION, so a failed fork copy can follow a finished data copy.
 */
package com.drasalor.common.natives.mac;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * A file of a Mac file system; copies keep the attributes and the resource fork.
 */
public class MacFile {

	/**
	 * Resolved under the file's own path, so the fork is reached as a sub-path of the file rather
	 * than as a separate file.
	 */
	private static final String RESOURCE_FORK = "..namedfork/rsrc";

	private final File file;

	public MacFile(File file) {
		this.file = file;
	}

	public void copyTo(File target) throws ComoException {
		try {
			Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			Path fork = file.toPath().resolve(RESOURCE_FORK);
			// A missing or zero-length fork is skipped, so files without a fork get none written
			// at the target.
			if (Files.isRegularFile(fork) && Files.size(fork) > 0) {
				Files.copy(fork, target.toPath().resolve(RESOURCE_FORK), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}
}
