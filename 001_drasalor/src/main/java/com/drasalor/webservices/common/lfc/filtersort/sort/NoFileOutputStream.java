/*
 * Writes either to a disk file, when storeInFiles is set, or into a ByteArrayOutputStream kept in
 * a static map keyed by File, which NoFileInputStream reads back. Every access to that map,
 * including each single write, is synchronized on the map.
 */
package com.drasalor.webservices.common.lfc.filtersort.sort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class NoFileOutputStream extends OutputStream {
	public static boolean storeInFiles = false;
	/**
	 * The map keeps at most this many buffers; with the value 50, adding a 51st name drops the
	 * earliest inserted one.
	 */
	public static int MAX_NO_STORED_RESULTS = 50;
	private File file;
	private FileOutputStream fos;

	/**
	 * removeEldestEntry runs after each put; in this insertion-ordered map the eldest is the
	 * earliest-inserted name still present.
	 */
	private static Map<File, ByteArrayOutputStream> map = new LinkedHashMap<File, ByteArrayOutputStream>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<File, ByteArrayOutputStream> eldest) {
			return size() > MAX_NO_STORED_RESULTS;
		}
	};

	public NoFileOutputStream(File file) throws FileNotFoundException {
		synchronized (map) {
			if (storeInFiles) {
				fos = new FileOutputStream(file);
			} else {
				// A fresh buffer replaces any earlier one under the same File, so reopening a name
				// discards its old contents.
				map.put(file, new ByteArrayOutputStream());
			}
			this.file = file;
		}
	}

	public static Set<File> getFiles() {
		synchronized (map) {
			return new HashSet<>(map.keySet());
		}
	}

	/**
	 * The buffer stays in the map, so a name can be read repeatedly; closing a
	 * ByteArrayOutputStream through try-with-resources has no effect.
	 */
	public static boolean accept(File file, Consumer<ByteArrayOutputStream> consumer) {
		synchronized (map) {
			try (ByteArrayOutputStream bos = map.get(file)) {
				if (bos == null)
					return false;
				consumer.accept(bos);
				return true;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * storeInFiles is re-read on every call, so it must stay fixed while streams are open; a
	 * stream built in memory mode has no fos and writes nothing once the flag is true.
	 */
	@Override
	public void write(int b) throws IOException {
		synchronized (map) {
			if (fos != null)
				fos.write(b);
			else if (!storeInFiles)
				map.get(file).write(b);
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		synchronized (map) {
			if (fos != null)
				fos.write(b);
			else if (!storeInFiles)
				map.get(file).write(b);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		synchronized (map) {
			if (fos != null)
				fos.write(b, off, len);
			else if (!storeInFiles)
				map.get(file).write(b, off, len);
		}
	}

	@Override
	public void flush() throws IOException {
		synchronized (map) {
			if (fos != null)
				fos.flush();
			else if (!storeInFiles)
				map.get(file).flush();
		}
	}

	@Override
	public void close() throws IOException {
		synchronized (map) {
			if (fos != null)
				fos.close();
			else if (!storeInFiles) {
				map.get(file).close();
			}
		}
	}
}
