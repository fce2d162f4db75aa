/*
 * Locks or unlocks document variant files for a user, optionally narrowing the given keys through
 * a filter first. Both methods follow the same path: if a filter is set and returns a non-null
 * list, that list replaces the input; the keys then go to the updater as an array, and its result
 * array comes back as a fixed-size list.
 */
package com.drasalor.lago.lfc.document.layoutvariants;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DvfKeyObj;

import java.util.Arrays;
import java.util.List;

public final class DocumentVariantHandler {

  /**
   * May be null, in which case every given key passes through unfiltered.
   */
  private final IDocumentVariantFilter filter;

  private final SQLAccess sqlAcc;

  public DocumentVariantHandler(final IDocumentVariantFilter filter, final SQLAccess sqlAcc) {
    // Only the SQL access is checked here; a null filter is allowed.
    SafeGuard.notNull(sqlAcc, "The sql access must not be null");
    this.filter = filter;
    this.sqlAcc = sqlAcc;
  }

  public List<DvfKeyObj> unlockDocumentVariants(
      final List<DvfKeyObj> docVarFileKeys,
      final String username
  ) throws ComoException {
    List<DvfKeyObj> filteredDocVarFileKeys = docVarFileKeys;
    if(filter != null) {
      final List<DvfKeyObj> filteredKeys = filter.filterForUnlocking(docVarFileKeys, username);
      // A null filter result keeps the original keys, while an empty list reaches the updater as
      // an empty array.
      if(filteredKeys != null) {
        filteredDocVarFileKeys = filteredKeys;
      }
    }
    return Arrays.asList(
      DocumentVariantUpdater.unlockDocumentVariantFiles(
        sqlAcc, username, filteredDocVarFileKeys.toArray(DvfKeyObj[]::new)
      )
    );
  }

  public List<DvfKeyObj> lockDocumentVariants(
      final List<DvfKeyObj> docVarFileKeys,
      final String username
  ) throws ComoException {
    List<DvfKeyObj> filteredDocVarFileKeys = docVarFileKeys;
    if(filter != null) {
      final List<DvfKeyObj> filteredKeys = filter.filterForLocking(docVarFileKeys, username);
      // Same rule as for unlocking: null from the filter falls back to the caller's keys.
      if(filteredKeys != null) {
        filteredDocVarFileKeys = filteredKeys;
      }
    }
    return Arrays.asList(
      DocumentVariantUpdater.lockDocumentVariantFiles(
        sqlAcc, username, filteredDocVarFileKeys.toArray(DvfKeyObj[]::new)
      )
    );
  }

}
