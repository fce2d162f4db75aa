package com.drasalor.common.media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random read (or write) access to a media file. Errors leave the offset at the end of the file.
 */
public class FileDataIO {

	private final File file;
	private RandomAccessFile raf;

	public FileDataIO(File file, boolean write) {
		this.file = file;
		try {
			this.raf = new RandomAccessFile(file, write ? "rw" : "r");
			if (write) {
				raf.setLength(0);
			}
		}
		catch (IOException e) {
			throw new IllegalStateException("cannot open " + file, e);
		}
	}

	File getFile() {
		return file;
	}

	RandomAccessFile getAccess() {
		return raf;
	}

	/** moves to the next occurrence of the tag bytes at or after the current offset, or to the end */
	public void seekToTag(int[] tag) {
		try {
			long start = raf.getFilePointer();
			long len = raf.length();
			int matched = 0;
			long pos = start;
			raf.seek(start);
			byte[] buf = new byte[8192];
			int n;
			while ((n = raf.read(buf)) > 0) {
				for (int i = 0; i < n; i++) {
					int b = buf[i] & 0xFF;
					if (b == tag[matched]) {
						matched++;
					}
					else {
						matched = fallback(tag, matched, b);
					}
					if (matched == tag.length) {
						raf.seek(pos + i + 1 - tag.length);
						return;
					}
				}
				pos += n;
			}
			raf.seek(len);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** longest prefix of tag that ends the bytes tag[0..matched-1] followed by b */
	private static int fallback(int[] tag, int matched, int b) {
		for (int k = matched; k > 0; k--) {
			boolean ok = tag[k - 1] == b;
			for (int j = 0; ok && j < k - 1; j++) {
				ok = tag[j] == tag[matched - k + 1 + j];
			}
			if (ok) {
				return k;
			}
		}
		return 0;
	}

	public int getOffset() {
		try {
			return (int) raf.getFilePointer();
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void seek(int offset) {
		try {
			raf.seek(offset);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** reads as many bytes as fit into buffer; returns the count read */
	public int read(byte[] buffer) {
		try {
			int total = 0;
			while (total < buffer.length) {
				int n = raf.read(buffer, total, buffer.length - total);
				if (n < 0) {
					break;
				}
				total += n;
			}
			return total;
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void write(byte[] buffer, int off, int len) {
		try {
			raf.write(buffer, off, len);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void flush() {
		try {
			raf.getFD().sync();
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void release() {
		try {
			raf.close();
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
