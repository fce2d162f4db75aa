/*
 * Keeps a properties file beside a data file, named by appending the suffix to its name, loads it
 * once in the constructor and rewrites it whole on each setProperty. The static helpers locate,
 * recognise and delete such files without loading them.
 */
package com.drasalor.common.tools.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Properties kept beside a file in "&lt;name&gt;.meta" (original file name, owner, ...); every change
 * is written at once.
 */
public class FileMetaData {

	private static final String SUFFIX = ".meta";
	private static final String FILENAME = "filename";
	private static final String OWNER = "owner";

	private final File metaFile;
	private final Properties properties = new Properties();

	public FileMetaData(File file) {
		this.metaFile = getMetaDataFile(file);
		// A missing meta file leaves the properties empty; the file is first created by
		// setProperty.
		if (metaFile.isFile()) {
			try (InputStream in = Files.newInputStream(metaFile.toPath())) {
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public static File getMetaDataFile(File file) {
		// For "a/report.pdf" this gives "a/report.pdf.meta"; a file without a parent gets a
		// relative meta file name.
		return new File(file.getParentFile(), file.getName() + SUFFIX);
	}

	public static boolean isMetaFile(File file) {
		return file.getName().endsWith(SUFFIX);
	}

	/** Deletes the meta data file of the file, if any. */
	public static void removeMetaData(File file) {
		// The result of delete is not checked, so a missing meta file causes no error.
		getMetaDataFile(file).delete();
	}

	public boolean hasMetaFile() {
		return metaFile.isFile();
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value) {
		// A null value removes the key, because Properties rejects null values; the file is still
		// rewritten.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		// Stores all loaded and set properties, replacing the file's contents, so changes made to
		// the file by others since loading are overwritten.
		try (OutputStream out = Files.newOutputStream(metaFile.toPath())) {
			properties.store(out, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getFilename() {
		return getProperty(FILENAME);
	}

	public void setFilename(String filename) {
		setProperty(FILENAME, filename);
	}

	public String getOwner() {
		return getProperty(OWNER);
	}

	public void setOwner(String owner) {
		setProperty(OWNER, owner);
	}
}
