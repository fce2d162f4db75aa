/*
 * Opens a zip archive once and serves its file entries by name: listing, streaming, size lookup
 * and extraction to disk. Every lookup by name goes through entry, which turns an unknown name
 * into an IOException naming the archive. close releases the underlying ZipFile, so call it only
 * after the last read.
 */
package com.drasalor.common.tools.misc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the entries of a zip archive.
 */
public class ZipArchiveReader implements AutoCloseable {
	private final ZipFile zip;

	public ZipArchiveReader(File archive) throws IOException {
		this.zip = new ZipFile(archive);
	}

	/** The names of the file entries. */
	public String[] getEntries() {
		List<String> names = new ArrayList<>();
		// Directory entries are skipped, so an archive holding only folders gives an empty array.
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			if (!entry.isDirectory()) {
				names.add(entry.getName());
			}
		}
		return names.toArray(new String[0]);
	}

	private ZipEntry entry(String name) throws IOException {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			throw new IOException("No entry " + name + " in " + zip.getName());
		}
		return entry;
	}

	public InputStream getInputStream(String name) throws IOException {
		return zip.getInputStream(entry(name));
	}

	public long getUncompressedEntrySize(String name) throws IOException {
		// The size is read from the entry header and is -1 when the archive does not record it.
		return entry(name).getSize();
	}

	/** Writes the entry to the target file. */
	public void extract(String name, File target) throws IOException {
		try (InputStream in = getInputStream(name)) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Override
	public void close() throws IOException {
		zip.close();
	}
}
