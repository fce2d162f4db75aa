package com.drasalor.webservices.common.lfc.filtersort.sort;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Starts the single sort processes
 *
 */
public class StartSort {

	private Sorter sorter = null;

	private InitialSort initialSort = null;

	private String dirName = null;

	private String tempDirName = null;

	private List<String> fileNames = null;

	private List<Entry> pendingEntries;

	private int maxPendingEntries = 0;

	private List<Entry> lastSorted;

	/**
	 * Constructor.
	 * 
	 * @param dirName          directory name
	 * @param writeFullEntries indicates, whether the original entries shall be
	 *                         written at the end or not
	 * @param entryCreator     Interface for the entry creation
	 * @param comparator       reference to the entry comparator used for sorting
	 */
	public StartSort(String dirName, boolean writeFullEntries, IEntryCreator entryCreator, Comparator<? extends Entry> comparator) {
		sorter = new Sorter(writeFullEntries, entryCreator, comparator);
		initialSort = new InitialSort(comparator);
		this.dirName = dirName;
		fileNames = new ArrayList<>();
		pendingEntries = new ArrayList<>();
		lastSorted = new ArrayList<>();

		// Any existing directory of this name is deleted with all its content, so output left
		// there by an earlier sort is lost.
		deleteDirectory(dirName);
		// Creates dirName and its "tmp" subdirectory, which holds the intermediate sorted files.
		createDirectories();
	}

	/**
	 * Creates the sort directory and its temporary subdirectory
	 */
	private void createDirectories() {
		StringBuilder tempDir = null;

		tempDir = new StringBuilder(dirName);
		tempDir.append(File.separator);
		tempDir.append("tmp");

		// A failed directory creation is only logged, so construction still succeeds.
		try {
			FileTools.createDir(dirName);
			FileTools.createDir(tempDir.toString());
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
		}

		// must be global for later usage
		tempDirName = tempDir.toString();
	}

	/**
	 * Checks, whether the entries shall be written to file and does it, if needed
	 * for the whole maxPendingEntries entries list
	 * 
	 * @param maxPendingEntries maximum pending entries
	 * @throws ComoException
	 */
	private void checkMustWriteFiles(int maxPendingEntries) throws ComoException {
		List<Entry> entriesToWrite;
		String fileName = null;
		int numberOfEntriesToWrite;
		try {
			// Writes only when the list is strictly longer than the limit. With a limit of 100 and
			// 250 pending, the first 100 go to one file and 150 stay pending. A limit of 0 writes
			// everything pending into one file.
			if ((pendingEntries.size() > maxPendingEntries)) {
				// if no max given, write all entries
				numberOfEntriesToWrite = (maxPendingEntries == 0 ? pendingEntries.size() : maxPendingEntries);
				entriesToWrite = pendingEntries.subList(0, numberOfEntriesToWrite);

				try {
					fileName = initialSort.createSortedFile(tempDirName, entriesToWrite.toArray(new Entry[entriesToWrite.size()]));
					fileNames.add(fileName);
				} catch (IOException io) {
					Logger.APPLICATION.error("File does not exist.", io);
					throw io;
				}
				// still pending = cut out the previously written ones
				pendingEntries = pendingEntries.subList(numberOfEntriesToWrite, pendingEntries.size());
			}
		} catch (Exception e) {
			// Any failure, including a failed write above, is rethrown as an IO_EXCEPTION ComoException.
			Logger.APPLICATION.error(e);
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	/**
	 * Adds entries to the pendingEntries list
	 * 
	 * @param entries entries to be added to the list
	 * @throws Exception
	 */
	public void addEntries(final Entry[] entries) throws Exception {
		pendingEntries.addAll(Arrays.asList(entries));
		// Must run after the add, so the new entries count towards the limit.
		checkMustWriteFiles(maxPendingEntries);
	}

	/**
	 * Performs the whole sort process.
	 * 
	 * @throws Exception
	 */
	public void sort() throws Exception {
		// check if last files have to be written
		checkMustWriteFiles(0);

		// do the sorting only if something was written on the file system
		if (fileNames.size() > 0) {
			// do the (final) sorting into dirName
			sorter.sortFiles(dirName, fileNames);
		}

		// Taken from the sorter even when no file was written.
		lastSorted = sorter.getLastSorted();

		// clean directory
		deleteDirectory(tempDirName);
	}

	/**
	 * Deletes the directory with given name and all its possible content.
	 * 
	 * @param dirName directory name
	 */
	private void deleteDirectory(String dirName) {
		File file = new File(dirName);
		FileTools.deleteDir(file);
	}

	/**
	 * @return maximum number of pending entries
	 */
	public int getMaxPendingEntries() {
		return maxPendingEntries;
	}

	/**
	 * returns all sorted entries
	 * 
	 * @return last sorted
	 */
	public List<Entry> getLastSorted() {
		return lastSorted;
	}
}
