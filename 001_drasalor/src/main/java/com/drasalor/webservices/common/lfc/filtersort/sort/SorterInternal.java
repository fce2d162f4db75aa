/*
 * Merges up to maxOpenFiles named runs into one output. sortImpl reads the first entry of every
 * input, then repeatedly takes the entry at index 0, adds it to lastSorted and reads the next
 * entry from that same input until it ends, so the inputs are drained one after another; the
 * collected entries are then sorted with the comparator and written out. sortTemporary writes
 * everything to one given name, sortFinal to numbered sortResult files in a directory. The mode,
 * output names and open streams are fields set by these entry points and read by sortImpl, so one
 * call must finish before the next starts.
 */
package com.drasalor.webservices.common.lfc.filtersort.sort;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.EntryFileOperations;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class SorterInternal {
	/**
	 * Open inputs of the current call; sortImpl removes each one when it reaches its end.
	 */
	private List<BufferedDataInputStream> files = null;

	private String outDirectoryName = null;

	private String outFileName = null;

	/**
	 * Incremented by every output opened on this instance, in either mode, so final file numbers
	 * continue from earlier opens.
	 */
	private int outBlockNumber = 0;

	private boolean finalMode = false;

	/**
	 * Never changed in this class, so each sortTemporary or sortFinal call accepts up to ten input
	 * names.
	 */
	private static int maxOpenFiles = 10;

	private final boolean writeFullEntries;

	private final IEntryCreator entryCreator;
	private final Comparator comparator;

	/**
	 * Cleared at the start of each sortImpl call, so it holds only the entries of the latest
	 * merge.
	 */
	final List<Entry> lastSorted;

	SorterInternal(boolean writeFullEntries, IEntryCreator entryCreator, Comparator<? extends Entry> comparator) {
		this.writeFullEntries = writeFullEntries;
		this.entryCreator = entryCreator;
		this.comparator = comparator;
		lastSorted = new ArrayList<>();
	}

	/**
	 * A file that fails to open is logged and skipped, so there can be fewer streams than names.
	 * The streams stay open; sortImpl closes each one when its read ends.
	 */
	private void openFiles(String[] fileNames) throws Exception {
		files = new ArrayList<BufferedDataInputStream>();

		for (int i = 0; i < fileNames.length; i++) {
			File file = new File(fileNames[i]);
			try {
				files.add(new BufferedDataInputStream(new NoFileInputStream(file)));
			} catch (Exception e) {
				Logger.SERVER.error("File not found: " + e);
			}
		}
	}

	/**
	 * Example in final mode with directory out: the first open gives out/sortResult_0.lst, the
	 * next out/sortResult_1.lst; in temporary mode every open uses outFileName.
	 */
	private BufferedDataOutputStream openNewFileToWrite() throws Exception {
		StringBuilder strBuf = null;

		if (finalMode) {
			strBuf = new StringBuilder(outDirectoryName);
			strBuf.append(File.separator);
			strBuf.append("sortResult");
			strBuf.append("_");
			strBuf.append(outBlockNumber);
			strBuf.append(".lst");
		} else {
			strBuf = new StringBuilder(outFileName);
		}

		File file = new File(strBuf.toString());
		OutputStream fileOutput = new NoFileOutputStream(file);

		outBlockNumber++;

		return new BufferedDataOutputStream(fileOutput);
	}

	private void sortImpl(boolean finalSorting) throws Exception {
		lastSorted.clear();

		Entry entry = null;
		int count = 0;
		BufferedDataOutputStream outFile = openNewFileToWrite();

		try {
			List<Entry> entries = new ArrayList<Entry>();

			// An input that is empty from the start throws EOFException here, which is an
			// IOException, so the outer handler returns with no entries written.
			for (int i = 0; i < files.size(); i++) {
				entry = EntryFileOperations.readFromFile(entryCreator, files.get(i));
				entries.add(entry);
			}

			while (entries.size() > 0) {
				int idx = 0;

				entry = entries.get(idx);
				lastSorted.add(entry);
				
				count++;

				entry = null;
				
				try {
					entry = EntryFileOperations.readFromFile(entryCreator, files.get(idx));
				} catch (Exception e) {
					// On end of input the stream is closed and removed together with its pending
					// entry, which keeps both lists index-aligned and ends the loop once every
					// input is drained.
					if (e instanceof EOFException) {
						files.get(idx).close();
						files.remove(idx);
						entries.remove(idx);
					}
					
					entry = null;
				}
				
				if (entry != null) {
					entries.set(idx, entry);
				}
			}

			if(lastSorted != null && lastSorted.size() > 0)
			{
				// With a null comparator Collections.sort uses natural ordering, which needs Entry
				// to be Comparable.
				java.util.Collections.sort(lastSorted, comparator);
				count = 0;
				
				// Example: 1,200,000 entries in final mode give files of 500,000, 500,000 and
				// 200,000 entries.
				for(Entry e: lastSorted)
				{
					// In final mode, every maxFinalFileElements written entries close the current
					// output and open the next numbered file.
					if (count == Sorter.maxFinalFileElements && finalMode) {
						if (outFile != null) {
							outFile.close();
						}

						outFile = openNewFileToWrite();
						count = 0;
					}
					count++;
					// sortFinal passes true only when writeFullEntries is false, so full entries
					// are written in every other case.
					if(finalSorting)
					{
						EntryFileOperations.writeToFinalFile(e, outFile);
					}
					else
					{
						EntryFileOperations.writeToFile(e, outFile);
					}
				}
			}
		} catch (IOException e) {
			return;
		} finally {
			// Closes whichever output is current, including after an IOException ended the write
			// early.
			if (outFile != null) {
				outFile.close();
			}
		}
	}

	private int getMinObjectIndex(List<Entry> list) {
		Entry minEntry = null;
		int minIdx = 0;

		for (int i = 0; i < list.size(); i++) {
			if (0 == i) {
				minEntry = list.get(i);
				minIdx = 0;

				if (null == comparator || (comparator instanceof EntryNullComparator)) {
					break;
				}
			} else if (0 < comparator.compare(minEntry, list.get(i))) {
				minEntry = list.get(i);
				minIdx = i;
			}
		}

		return minIdx;
	}

	/**
	 * A null or empty name list does nothing; more than maxOpenFiles names fail through
	 * SafeGuard.fail.
	 */
	public void sortTemporary(String outFileName, String[] fileNames) throws Exception {
		if (fileNames != null && fileNames.length > 0) {

			if (fileNames.length <= maxOpenFiles) {
				finalMode = false;
				this.outDirectoryName = "";
				this.outFileName = outFileName;
				openFiles(fileNames);
				sortImpl(false);
			} else {
				SafeGuard.fail("Not possible to open more than " + maxOpenFiles + " files simultaneously");
			}
		}
	}

	public void sortFinal(String outDirectoryName, String[] fileNames) throws Exception {
		if (fileNames != null && fileNames.length > 0) {
			if (fileNames.length <= maxOpenFiles) {
				finalMode = true;
				this.outDirectoryName = outDirectoryName;
				openFiles(fileNames);
				if (writeFullEntries) {
					sortImpl(false);
				} else {
					sortImpl(true);
				}
			} else {
				SafeGuard.fail("Not possible to open more than " + maxOpenFiles + " files simultaneously");
			}
		}
	}

	public static int getMaxOpenFiles() {
		return maxOpenFiles;
	}
}
