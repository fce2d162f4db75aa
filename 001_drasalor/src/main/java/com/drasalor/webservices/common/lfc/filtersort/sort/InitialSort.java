/*
 * Writes one batch of entries under a numbered name in a given directory, sorting it first when a
 * real comparator is set. Output goes through NoFileOutputStream, so it lands on disk or in the
 * in-memory store according to NoFileOutputStream.storeInFiles. Successive calls on one instance
 * use 1.tmp, 2.tmp and so on.
 */
package com.drasalor.webservices.common.lfc.filtersort.sort;

import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.EntryFileOperations;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class InitialSort {
	private int fileNameOffset = 1;

	/**
	 * Held as a raw Comparator so Collections.sort accepts it for a List<Entry>.
	 */
	private final Comparator comparator;

	InitialSort(Comparator<? extends Entry> comparator) {
		this.comparator = comparator;
	}

	public String createSortedFile(String dirName, Entry[] entries) throws Exception {
		File file = null;
		StringBuilder fileName = null;
		OutputStream fileOutput = null;
		BufferedDataOutputStream stream = null;

		fileName = new StringBuilder();
		fileName.append(dirName);
		fileName.append(File.separator);
		fileName.append(fileNameOffset);
		fileName.append(".tmp");

		file = new File(fileName.toString());
		fileOutput = new NoFileOutputStream(file);
		stream = new BufferedDataOutputStream(new BufferedOutputStream(fileOutput));
		writeToFile(stream, entries);
		stream.close();
		// Advanced only after the write and close succeed, so a failed call leaves the number for
		// the next call to reuse.
		fileNameOffset++;

		return fileName.toString();
	}

	private void writeToFile(BufferedDataOutputStream stream, Entry[] entries) throws Exception {
		List<Entry> list = new ArrayList<Entry>();
		
		for (int i = 0; i < entries.length; i++) {
			list.add(entries[i]);
		}

		// Without a comparator, or with EntryNullComparator, entries keep their array order.
		if (null != comparator && !(comparator instanceof EntryNullComparator)) {
			Collections.sort(list, comparator);
		}

		for (int i = 0; i < list.size(); i++) {
			EntryFileOperations.writeToFile(list.get(i), stream);
		}
	}
}
