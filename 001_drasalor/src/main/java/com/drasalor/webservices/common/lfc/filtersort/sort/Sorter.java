/*
 * Merges a list of run names into final output in a directory, at most
 * SorterInternal.getMaxOpenFiles() names per merge. Longer lists are merged group by group into
 * temporary names under dirName/tmp, and the method calls itself on those names until one final
 * merge fits the limit. The entries written by that final merge are kept for getLastSorted.
 */
package com.drasalor.webservices.common.lfc.filtersort.sort;

import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class Sorter {
	private final boolean writeFullEntries;

	private final IEntryCreator entryCreator;

	private final Comparator<? extends Entry> comparator;

	/**
	 * Entries per final output file before SorterInternal closes it and opens the next numbered
	 * one.
	 */
	public final static int maxFinalFileElements = 500000;

	private List<Entry> lastSorted;

	public Sorter(boolean writeFullEntries, IEntryCreator entryCreator, Comparator<? extends Entry> comparator) {
		this.writeFullEntries = writeFullEntries;
		this.entryCreator = entryCreator;
		this.comparator = comparator;
	}

	public String sortFiles(String dirName, List<String> fileNames) throws Exception {
		String retName = null;
		StringBuilder tempDir = null;
		SorterInternal sorter = new SorterInternal(writeFullEntries, entryCreator, comparator);

		tempDir = new StringBuilder(dirName);
		tempDir.append(File.separator);
		tempDir.append("tmp");

		// Example with a limit of ten: 25 names form groups of 10, 10 and 5, written to
		// tmpFile_<millis>_0.tmp, _1 and _2; the recursive call then merges those three names as
		// the final step.
		if (fileNames.size() <= SorterInternal.getMaxOpenFiles()) {
			sorter.sortFinal(dirName, fileNames.toArray(new String[fileNames.size()]));
		} else {
			List<String> tempList = null;
			List<String> newList = null;

			tempList = new ArrayList<String>();
			newList = new ArrayList<String>();

			for (int i = 0; i < fileNames.size(); i++) {

				tempList.add(fileNames.get(i));

				if (tempList.size() == SorterInternal.getMaxOpenFiles() || i == (fileNames.size() - 1)) {
					String[] tempNames = null;
					StringBuilder lastFileName = null;

					lastFileName = new StringBuilder(tempDir);
					lastFileName.append(File.separator);
					lastFileName.append("tmpFile");
					lastFileName.append("_");
					// The millisecond time plus the group index keeps the names of this pass
					// apart; groups written within the same millisecond still differ by index.
					lastFileName.append(Calendar.getInstance().getTimeInMillis());
					lastFileName.append("_");
					lastFileName.append(newList.size());
					lastFileName.append(".tmp");
					tempNames = tempList.toArray(new String[tempList.size()]);
					newList.add(lastFileName.toString());

					if (i == (fileNames.size() - 1) && newList.size() == 1) {
						sorter.sortFinal(dirName, tempNames);
					} else {
						sorter.sortTemporary(lastFileName.toString(), tempNames);
					}

					tempList.clear();
				}
			}

			if (newList.size() > 0) {
				retName = sortFiles(dirName, newList);
			}
		}

		// Runs after the recursive call, so temporary names are removed only once every pass that
		// reads them has finished.
		deleteDirectory(tempDir.toString());

		// Taken from this call's own SorterInternal only when this call did the final merge, so a
		// recursive call's result is kept.
		if (fileNames.size() <= SorterInternal.getMaxOpenFiles()) {
			lastSorted = sorter.lastSorted;
		}

		return retName;
	}

	private void deleteDirectory(String dirName) {
		File file = new File(dirName);
		FileTools.deleteDir(file);
	}

	public List<Entry> getLastSorted() {
		return lastSorted;
	}

}
