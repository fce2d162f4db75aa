package com.drasalor.common.tools.misc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive. Files are collected and written on close; with append the entries of an
 * existing archive are kept (an added file of the same name replaces its entry). Without compress
 * entries are stored; with flat only the file names are used as entry names.
 */
public class ZipArchiveWriter implements AutoCloseable {
	private final File archive;
	private final boolean append;
	private final boolean compress;
	private final boolean flat;
	private final Map<String, File> files = new LinkedHashMap<>();

	public ZipArchiveWriter(File archive) {
		this(archive, false, true, false);
	}

	public ZipArchiveWriter(File archive, boolean append) {
		this(archive, append, true, false);
	}

	public ZipArchiveWriter(File archive, boolean append, boolean compress) {
		this(archive, append, compress, false);
	}

	public ZipArchiveWriter(File archive, boolean append, boolean compress, boolean flat) {
		this.archive = archive;
		this.append = append;
		this.compress = compress;
		this.flat = flat;
	}

	/** Makes sure the archive directory exists; the archive is written on close. */
	public void createArchive() throws IOException {
		File dir = archive.getAbsoluteFile().getParentFile();
		if (dir != null) {
			Files.createDirectories(dir.toPath());
		}
	}

	public File getArchiveFile() {
		return archive;
	}

	public void addFile(File file) {
		addFile(file, null);
	}

	/** Adds the file under the entry path (its name if null). */
	public void addFile(File file, File entryPath) {
		String name = entryPath == null || flat ? file.getName() : entryPath.getPath().replace(File.separatorChar, '/');
		files.put(name, file);
	}

	@Override
	public void close() throws IOException {
		createArchive();
		File temp = File.createTempFile("zip", ".tmp", archive.getAbsoluteFile().getParentFile());
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(temp.toPath()))) {
			if (append && archive.isFile() && archive.length() > 0) {
				try (ZipFile existing = new ZipFile(archive)) {
					for (Enumeration<? extends ZipEntry> e = existing.entries(); e.hasMoreElements();) {
						ZipEntry entry = e.nextElement();
						if (!files.containsKey(entry.getName())) {
							out.putNextEntry(new ZipEntry(entry.getName()));
							try (InputStream in = existing.getInputStream(entry)) {
								in.transferTo(out);
							}
							out.closeEntry();
						}
					}
				}
			}
			for (Map.Entry<String, File> f : files.entrySet()) {
				write(out, f.getKey(), f.getValue());
			}
		}
		Files.move(temp.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private void write(ZipOutputStream out, String name, File file) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		if (!compress) {
			byte[] data = Files.readAllBytes(file.toPath());
			CRC32 crc = new CRC32();
			crc.update(data);
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(data.length);
			entry.setCompressedSize(data.length);
			entry.setCrc(crc.getValue());
			out.putNextEntry(entry);
			out.write(data);
		} else {
			out.putNextEntry(entry);
			Files.copy(file.toPath(), (OutputStream) out);
		}
		out.closeEntry();
	}
}
