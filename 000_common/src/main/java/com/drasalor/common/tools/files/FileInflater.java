package com.drasalor.common.tools.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks ZIP archives.
 */
public class FileInflater {

	private FileInflater() {
	}

	/**
	 * The files of the ZIP archive file, unpacked into directory (the archive is deleted); a file that
	 * is no ZIP archive is returned alone.
	 */
	public static List<File> inflate(File directory, File file) throws IOException {
		List<File> result = new ArrayList<>();
		try (ZipFile zip = new ZipFile(file)) {
			Path root = directory.toPath().toAbsolutePath().normalize();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				Path target = root.resolve(entry.getName()).normalize();
				if (entry.isDirectory() || !target.startsWith(root)) {
					continue;
				}
				Files.createDirectories(target.getParent());
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, target);
				}
				result.add(target.toFile());
			}
		} catch (ZipException e) {
			result.clear();
			result.add(file);
			return result;
		}
		file.delete();
		return result;
	}
}
