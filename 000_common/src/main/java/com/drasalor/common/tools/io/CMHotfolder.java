package com.drasalor.common.tools.io;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.files.FileMetaData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A folder watched for incoming files: files matching the pattern (glob) that did not change during
 * the settle time (and, with file locking, are not locked by a writer) are offered to the listeners
 * in the order of the sorter. Meta data files are skipped.
 */
public class CMHotfolder {

	private final File directory;
	private final PathMatcher matcher;
	private final long settleMillis;
	@SuppressWarnings("rawtypes")
	private final Comparator sorter;
	private final boolean fileLocking;
	private final List<CMFileListener> listeners = new CopyOnWriteArrayList<>();

	@SuppressWarnings("rawtypes")
	public CMHotfolder(File directory, String pattern, long settleTime, TimeUnit unit, Comparator sorter, boolean fileLocking) {
		this.directory = directory;
		this.matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
		this.settleMillis = unit.toMillis(settleTime);
		this.sorter = sorter;
		this.fileLocking = fileLocking;
	}

	public void addListener(CMFileListener listener) {
		listeners.add(listener);
	}

	/** Offers the settled files to the listeners; true if one of them was accepted. */
	@SuppressWarnings("unchecked")
	public boolean scan() throws ComoException {
		File[] files = directory.listFiles(f -> f.isFile() && !FileMetaData.isMetaFile(f) && matcher.matches(Paths.get(f.getName())));
		if (files == null || files.length == 0) {
			return false;
		}
		long[] sizes = new long[files.length];
		long[] modified = new long[files.length];
		for (int i = 0; i < files.length; i++) {
			sizes[i] = files[i].length();
			modified[i] = files[i].lastModified();
		}
		try {
			Thread.sleep(settleMillis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		List<File> settled = new ArrayList<>();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile() && files[i].length() == sizes[i] && files[i].lastModified() == modified[i]
					&& (!fileLocking || isUnlocked(files[i]))) {
				settled.add(files[i]);
			}
		}
		if (sorter != null) {
			settled.sort(sorter);
		}
		boolean accepted = false;
		for (File file : settled) {
			CMFileEvent event = new CMFileEvent(file);
			for (CMFileListener listener : listeners) {
				try {
					listener.onFile(event);
				} catch (Exception e) {
					throw new ComoException(ErrorType.IO_EXCEPTION, e);
				}
			}
			accepted |= !event.isReject();
		}
		return accepted;
	}

	private static boolean isUnlocked(File file) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw"); FileLock lock = raf.getChannel().tryLock()) {
			return lock != null;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
