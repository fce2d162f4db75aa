/*
 * Exercises the entry file formats and the external sort built on them. Full files hold each
 * entry's key and string fields, while final files hold only the key ints; both are read until
 * EOFException. The other tests cover which paged files belong to a request, how StartSort fills
 * its sortResult files, and whether it merges many run files into one sorted result.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.sort.NoFileInputStream;
import com.drasalor.webservices.common.lfc.filtersort.sort.NoFileOutputStream;
import com.drasalor.webservices.common.lfc.filtersort.sort.Sorter;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;

import org.junit.jupiter.api.Test;

class EntryFileOperationsTest {

	/**
	 * Writes all entries into one byte array, in the final format when finalFile is true and in
	 * the full format otherwise. The array is taken only after the stream is closed.
	 */
	private static byte[] write(boolean finalFile, Entry... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (BufferedDataOutputStream out = new BufferedDataOutputStream(bytes)) {
			for (Entry entry : entries) {
				if (finalFile) {
					EntryFileOperations.writeToFinalFile(entry, out);
				} else {
					EntryFileOperations.writeToFile(entry, out);
				}
			}
		}
		return bytes.toByteArray();
	}

	@Test
	void fullEntriesAreReadBackUntilTheEndOfTheFile() throws Exception {
		// Each creator built from a key array and a string array yields one entry with that key
		// and that field.
		byte[] file = write(false, new StructuredDataEntryCreator(new int[] { 7, 1 }, new String[] { "Shoe" }).createInstance(),
				new StructuredDataEntryCreator(new int[] { 8, 2 }, new String[] { "Sock" }).createInstance());

		// This creator is built from counts alone, two and one, matching the two-part keys and the
		// single field written above.
		IEntryCreator creator = new StructuredDataEntryCreator(2, 1);
		try (BufferedDataInputStream in = new BufferedDataInputStream(new ByteArrayInputStream(file))) {
			Entry first = EntryFileOperations.readFromFile(creator, in);
			Entry second = EntryFileOperations.readFromFile(creator, in);
			assertArrayEquals(new int[] { 7, 1 }, ((DefaultEntryKey) first.getKey()).getCompleteKey());
			assertEquals("Shoe", first.getField(0).getValue());
			assertArrayEquals(new int[] { 8, 2 }, ((DefaultEntryKey) second.getKey()).getCompleteKey());
			assertEquals("Sock", second.getField(0).getValue());
			// The third read finds no bytes left and throws EOFException.
			assertThrows(EOFException.class, () -> EntryFileOperations.readFromFile(creator, in));
		}
	}

	@Test
	void finalFilesHoldOnlyTheKeys() throws Exception {
		// The string field is left out, so one entry with a two-int key takes 2 × 4 = 8 bytes.
		byte[] file = write(true, new StructuredDataEntryCreator(new int[] { 3, 4 }, new String[] { "ignored" }).createInstance());

		assertEquals(2 * 4, file.length);
		try (BufferedDataInputStream in = new BufferedDataInputStream(new ByteArrayInputStream(file))) {
			Entry entry = EntryFileOperations.readFromFinalFile(new StructuredDataEntryCreator(2, 1), in);
			assertArrayEquals(new int[] { 3, 4 }, ((DefaultEntryKey) entry.getKey()).getCompleteKey());
		}
	}

	@Test
	void pagedFilesOfARequestLeaveOutThoseOfARequestWhoseIdStartsTheSame() throws Exception {
		// Paged files for requests 1 and 12 are created in the same directory. A plain prefix
		// match on the id 1 would also pick up the file of 12.
		String userDir = new File(System.getProperty("java.io.tmpdir"), "pagedFilesTest").getAbsolutePath();
		for (int requestUID : new int[] { 1, 12 }) {
			new NoFileOutputStream(new File(LoaderTools.getPagedFileName(userDir, "dir", 50, requestUID, 0))).close();
		}

		// Only the file of request 1 may be listed.
		assertArrayEquals(new String[] { LoaderTools.getPagedFileName(userDir, "dir", 50, 1, 0) },
				LoaderTools.getAllPagedFileNames(userDir, "dir", 1));
	}

	@Test
	void aFinalSortBeyondOneResultBlockFillsTheFirstResultFileFirst() throws Exception {
		String dir = new File(System.getProperty("java.io.tmpdir"), "finalSortTest").getAbsolutePath();
		// One entry more than a single final result file takes.
		Entry[] entries = new Entry[Sorter.maxFinalFileElements + 1];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new StructuredDataEntryCreator(new int[] { i }).createInstance();
		}
		// The comparator treats every pair as equal, so only the split of entries over files is
		// checked, not their order.
		StartSort sort = new StartSort(dir, false, new StructuredDataEntryCreator(1, 0), (a, b) -> 0);
		sort.addEntries(entries);
		sort.sort();

		// For example, with a limit of 1,000, sortResult_0 would hold 4,000 bytes and sortResult_1
		// would hold 4.
		int[] sizes = new int[2];
		for (int i = 0; i < sizes.length; i++) {
			int n = i;
			// Records the byte size of sortResult_0 and sortResult_1 at their own index in sizes.
			NoFileOutputStream.accept(new File(dir, "sortResult_" + i + ".lst"), bos -> sizes[n] = bos.size());
		}
		// four bytes per one-part key: a full first block, then the one entry left over
		assertArrayEquals(new int[] { Sorter.maxFinalFileElements * 4, 4 }, sizes);
	}

	@Test
	void moreRunFilesThanOneSortPassOpensMergeIntoOneSortedResult() throws Exception {
		String dir = new File(System.getProperty("java.io.tmpdir"), "runFilesSortTest").getAbsolutePath();
		// Orders entries by their single key int, rising.
		StartSort sort = new StartSort(dir, false, new StructuredDataEntryCreator(1, 0),
				(Entry a, Entry b) -> Integer.compare(((DefaultEntryKey) a.getKey()).getCompleteKey()[0],
						((DefaultEntryKey) b.getKey()).getCompleteKey()[0]));
		// one run file per call, eleven in all, in falling key order
		for (int key = 10; key >= 0; key--) {
			sort.addEntries(new Entry[] { new StructuredDataEntryCreator(new int[] { key }).createInstance() });
		}
		// The runs were written in falling key order, so a rising result shows that sort merged
		// them rather than copying them in turn.
		sort.sort();

		// The result is read in the key-only final format: keys 0 through 10 in turn, then
		// EOFException.
		try (BufferedDataInputStream in = new BufferedDataInputStream(new NoFileInputStream(new File(dir, "sortResult_0.lst")))) {
			for (int key = 0; key <= 10; key++) {
				assertArrayEquals(new int[] { key },
						((DefaultEntryKey) EntryFileOperations.readFromFinalFile(new StructuredDataEntryCreator(1, 0), in).getKey()).getCompleteKey());
			}
			assertThrows(EOFException.class, () -> EntryFileOperations.readFromFinalFile(new StructuredDataEntryCreator(1, 0), in));
		}
	}
}
