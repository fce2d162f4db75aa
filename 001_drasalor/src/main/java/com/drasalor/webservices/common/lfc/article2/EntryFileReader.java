/*
 * Returns the article entries of one request in sequence from paged files under the user temp
 * directory, with next called repeatedly until it returns null after requestEntryCount entries.
 * The position of each entry is tracked in currentEntryIndex. When that index reaches a multiple
 * of 500000, one file is read fully into currentPageEntries, and the following calls are served
 * from that array.
 */
package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.EntryFileOperations;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.sort.NoFileInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class EntryFileReader {

  private final IMasterAccessor masterAccessor;
  private final int requestId;
  /**
   * Total number of entries next hands out; once that many have been returned, every further call
   * returns null.
   */
  private final int requestEntryCount;
  private final String sourceDirBaseId;
  private final ArticleEntryCreator articleEntryCreator;

  /**
   * Index of the next entry to return, counted across all files; it only increases.
   */
  private int currentEntryIndex;
  private String currentFileName;
  private Entry[] currentPageEntries;

  EntryFileReader(final IMasterAccessor masterAccessor, final int requestId, final int requestEntryCount, final ArticleEntryCreator articleEntryCreator, final String sourceDirBaseId) throws ComoException {
    this.masterAccessor = masterAccessor;
    this.requestId = requestId;
    this.requestEntryCount = requestEntryCount;
    this.sourceDirBaseId = sourceDirBaseId;
    this.articleEntryCreator = articleEntryCreator;

    this.currentEntryIndex = 0;
    this.currentFileName = null;
  }

  public ArticleEntry next() throws ComoException {
    if (this.currentEntryIndex == requestEntryCount) {
      return null;
    }

    // True on the first call (index 0) and at every 500000th entry. The page number is index / 50
    // with a page size of 50, so index 0 opens page 0 and index 500000 opens page 10000.
    if (0 == this.currentEntryIndex % 500000) { // load new entry files (page)
      int currentAbsolutePageIndex = this.currentEntryIndex / 50; // zero-based
      this.currentFileName = LoaderTools.getPagedFileName(masterAccessor.getUserTempDirectory(), this.sourceDirBaseId, 50, this.requestId, currentAbsolutePageIndex);
      this.currentPageEntries = loadEntries(this.currentFileName, articleEntryCreator);
    }

    // Position inside the loaded array is index % 500000; the loaded file must hold at least that
    // many entries plus one, or the array access throws.
    ArticleEntry entry = (ArticleEntry) this.currentPageEntries[this.currentEntryIndex % 500000];
    this.currentEntryIndex++;
    return entry;
  }

  private static Entry[] loadEntries(String fileName, final IEntryCreator creator) throws ComoException {
    /**
     * Read all entries from file and return them
     */
    List<Entry> entries = new ArrayList<Entry>();
    File file = new File(fileName);
    try (
        // AutoClosable <- no finally needed
        InputStream fileInput = new NoFileInputStream(file);
        BufferedDataInputStream stream = new BufferedDataInputStream(fileInput);
    ) {
      try {
        // Ends only through an exception; EntryFileOperations.readFromFile is called until the
        // stream runs out.
        while (true) { // Read all entries of the file. It will be read until the end of the filestream is reached.
          Entry entry = EntryFileOperations.readFromFile(creator, stream);
          entries.add(entry);
        }
      } catch (Exception exc) {
        // EOFException is the normal end of the file and simply stops the loop; other exceptions
        // are rethrown to the outer catch, which also catches failures while opening the streams.
        if (!(exc instanceof EOFException)) {
          throw exc;
        }
      }
    } catch (Exception exc) {
      // Other read errors are ignored; the entries read so far are returned.
    }
    // An empty array results when nothing could be read, for example when the file cannot be
    // opened.
    return entries.toArray(new Entry[entries.size()]);
  }

}
