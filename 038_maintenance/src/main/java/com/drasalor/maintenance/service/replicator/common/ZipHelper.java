package com.drasalor.maintenance.service.replicator.common;

import com.drasalor.maintenance.service.replicator.ITaskConnector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a snapshot archive (written by ZipOutputStreamWrapper, UTF-8 names) into a directory.
 */
public class ZipHelper {

	private ZipHelper() {
	}

	/**
	 * Every entry is written below targetDirectory under its entry name. The task is asked before
	 * each entry whether it may continue; a stopped task leaves the files unpacked so far.
	 */
	public static void unzipFolder(final String zipFileName, final File targetDirectory, final ITaskConnector task) throws IOException {
		Path target = targetDirectory.toPath();
		Files.createDirectories(target);
		try (ZipFile zipFile = new ZipFile(zipFileName)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements() && task.mayContinue()) {
				ZipEntry entry = entries.nextElement();
				Path entryPath = target.resolve(entry.getName()).normalize();
				if (!entryPath.startsWith(target.normalize())) {
					throw new IOException(String.format("Entry %s is outside the target directory", entry.getName()));
				}
				if (entry.isDirectory()) {
					Files.createDirectories(entryPath);
					continue;
				}
				Files.createDirectories(entryPath.getParent());
				try (InputStream in = zipFile.getInputStream(entry)) {
					Files.copy(in, entryPath, StandardCopyOption.REPLACE_EXISTING);
				}
				task.trace(String.format("Unzipped %s", entry.getName()));
			}
		}
	}
}
