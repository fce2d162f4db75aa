/*
 * Gathers article entries for one request in memory and hands them to StartSort, which works in a
 * per-request temp directory and sorts with an ArticleEntryComparator over orderIndizes. The
 * constructor creates that directory and fixes the sort keys. Callers then fill entries through
 * createEntry and addArticleEntry, and call saveAndSort once at the end to pass everything to
 * StartSort and get the number of entries added.
 */
package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class EntryFileSortWriter {

  private final Locale locale;
  private final IMasterAccessor masterAccessor;
  private final int requestId;

  private final FieldTypeEnum[] fieldTypes;
  private final ArticleEntryCreator articleEntryCreator;
  /**
   * Field indices compared in priority order, with the first one deciding before later ones.
   */
  private final int[] orderIndizes;
  private final String fullPathName;
  private final List<Entry> entries;
  private final StartSort startSort;

  /**
   * Number of entries passed to addArticleEntry; saveAndSort returns it.
   */
  private int count;

  EntryFileSortWriter(final IMasterAccessor masterAccessor, final int requestId, final FieldTypeEnum[] fieldTypes, final int[] orderIndizes, final String destDirBaseId, final boolean orderByQuicksearch) throws ComoException {
    this.locale = masterAccessor.getLocale();
    this.masterAccessor = masterAccessor;
    this.requestId = requestId;
    this.fieldTypes = fieldTypes;
    this.count = 0;

    // When ordering by quicksearch, the last field index is put in front of the user sort keys;
    // with 6 field types and {3,2} the keys become {5,3,2}.
    if (orderByQuicksearch) {
      this.orderIndizes = new int[1 + orderIndizes.length]; // Create new array and add quicksearch as first element
      this.orderIndizes[0] = fieldTypes.length - 1; // Add quicksearchId (stored at the last index) from the to-be-sorted array

      for (int i = 1; i < this.orderIndizes.length; i++) { // Copy all quicksearch/user sorting items to the new array
        this.orderIndizes[i] = orderIndizes[i - 1];
      }
    } else {
      this.orderIndizes = orderIndizes;
    }

    // The creator and the comparator share the same fieldTypes array, so serialization and sorting
    // agree on field positions.
    this.articleEntryCreator = new ArticleEntryCreator(this.fieldTypes);
    this.fullPathName = getPreloadDirectoryImpl(this.requestId, destDirBaseId);

    Comparator<Entry> comparator = new ArticleEntryComparator(locale, this.fieldTypes, this.orderIndizes);
    // Preallocated for 500000 entries; the list grows beyond that if more are added.
    this.entries = new ArrayList<>(500_000);
    this.startSort = new StartSort(this.fullPathName, true, this.articleEntryCreator, comparator);
  }

  private String getPreloadDirectoryImpl(int requestId, String destDirBaseId) throws ComoException {
    // Any failure is wrapped in a ComoException, logged and rethrown, so the constructor fails and
    // no writer exists without a directory.
    try {
      String path = LoaderTools.createTempDirectory(this.masterAccessor.getUserTempDirectory(), requestId, destDirBaseId);
      return path;
    } catch (Exception exc) {
      ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, exc);
      Logger.APPLICATION.error(ex);
      throw ex;
    }
  }


/**
 * Returns an empty article entry so that the caller can add data.
 * 
 * @return Empty article entry
 */
ArticleEntry createEntry() {
  // The entry has a null key and empty fields for the positions from index 2 on, as built by
  // ArticleEntryCreator.createInstance.
  return this.articleEntryCreator.createInstance();
}

void addArticleEntry(final ArticleEntry entry) throws ComoException {
  // Entries stay in memory until saveAndSort; nothing is written at this point.
  count++;
  try {
    this.entries.add(entry);
  } catch(Exception exc) {
      ComoException ex = new ComoException("Not possible to load articles", ErrorType.UNDEFINED, exc);
      Logger.APPLICATION.error(ex);
      throw ex;
  }
}

int saveAndSort() throws ComoException {
  try {
    // addEntries is skipped when no entries were added, but sort is still called in that case.
    if (0 < this.entries.size()) {
      startSort.addEntries(this.entries.toArray(new Entry[this.entries.size()]));
    }
    startSort.sort();
  } catch(Exception exc) {
    ComoException ex = new ComoException("Not possible to load articles", ErrorType.UNDEFINED, exc);
    Logger.APPLICATION.error(ex);
    throw ex;
  }
  // Returns the counter of entries added, not a figure taken from StartSort.
  return count;
}

}
