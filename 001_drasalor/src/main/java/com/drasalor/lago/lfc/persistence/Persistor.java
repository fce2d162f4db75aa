/*
 * Writes the changes of one Persistable dataset to the database through SQLAccess. update picks
 * the writable fields whose values differ from the original, adds the version and key fields, and
 * opens a transaction only when one is asked for and none is running. update0 then calls the
 * persistable's hooks in a fixed order: uniqueness check, beforePersist, the row update with
 * optional optimistic locking and merge, editedDataSetChanged, applyScope, then afterPersist.
 */
package com.drasalor.lago.lfc.persistence;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KomData;

public class Persistor {

  private final SQLAccess sqlAcc;

  public Persistor(final SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * Synchronized on the instance, so one Persistor runs one update at a time. If no field
   * qualifies, nothing is written and no hook is called.
   */
  public synchronized void update(final Persistable p) throws ComoException {
    DataSet newValue = p.getEditedDataSet();
    int[] writeable = p.getWritableFields();
    // A null list means every field is writable; a dataset with 4 fields gives [0, 1, 2, 3].
    if (writeable == null) {
      writeable = new int[newValue.numFields()];
      for (int i = 0; i < writeable.length; i++) {
        writeable[i] = i;
      }
    }
    int[] keyList = newValue.getKeyList();
    // Capacity leaves room for each writable field, each key field and the version field.
    IntArray fields = new IntArray(writeable.length + keyList.length + 1);
    if (writeable.length > 0) {
      DataSet oldValue = p.getOriginalDataSet();
      boolean isAnyFieldAdded = false;
      for (final int field : writeable) {
        if (!DataSetComparator.isEqual(newValue, oldValue, field)) {
          isAnyFieldAdded = true;
          fields.add(field);
        }
      }
      if (!isAnyFieldAdded && (newValue instanceof KomData)) {
        // components are written even without changed fields
        fields.add(13);
      }
    }
    if (fields.size() > 0) {
      final int versionFieldIndex = DataHandler.findVersionField(newValue);
      if (versionFieldIndex > -1) {
        fields.addUni(versionFieldIndex);
      }
      fields.addAllUni(keyList);
      // An outer transaction already open on SQLAccess is reused and left for its owner to commit
      // or roll back.
      boolean transaction = p.isTransaction();
      if (transaction) {
        transaction = !sqlAcc.isInTransaction();
      }
      if (transaction) {
        sqlAcc.beginWork();
      }
      // commit turns true only after update0 returns, so any exception from it rolls back a
      // transaction opened here.
      boolean commit = false;
      try {
        update0(p, newValue, fields.getArray(), versionFieldIndex);
        commit = true;
      } finally {
        if (transaction) {
          if (commit) {
            sqlAcc.commit();
          } else {
            sqlAcc.rollBack();
          }
        }
      }
    }
  }

  private void update0(final Persistable p, DataSet newValue, int[] fields, final int versionFieldIndex) throws ComoException {
    if (p.isUniquenessCheck()) {
      p.checkUniqueness();
    }
    final int[] changedFields = p.beforePersist();
    // Fields reported by beforePersist are joined to the changed fields so that values it set are
    // written too.
    fields = NumberTools.unionOfArrays(false, true, fields, changedFields);
    final boolean applyScope = p.isApplyScope();
    if (versionFieldIndex > -1) {
      boolean forceUpdate = p.isForceUpdate();
      if (!forceUpdate) { // optimistic locking
        try {
          DataHandler.updRowFieldsVersCheck(newValue, fields, sqlAcc, versionFieldIndex);
        } catch (final ComoException e) {
          // A not-found result from the versioned update counts as a conflict. The row is reread
          // into a clone of the edited data. If it is gone the update fails; otherwise the
          // persistable merges and the result is written with a forced update.
          if (e.hasCauseOfType(ErrorType.DATAHANDLER_UPDROW_NOT_FOUND)) {
            final DataSet dbData = (DataSet) newValue.clone();
            if (!DataHandler.selRow(dbData, sqlAcc)) {
              throw new ComoException("Data has been deleted and cannot be updated.", ErrorType.DATAHANDLER_UPDROW_NOT_FOUND);
            }
            newValue = p.merge(dbData);
            forceUpdate = true;
          } else {
            throw e;
          }
        }
      }
      if (forceUpdate) {
        DataHandler.updRowFieldsVersForce(newValue, fields, sqlAcc, versionFieldIndex);
      }
    } else {
      // With no version field, the plain row update is skipped when scope is applied.
      if (!applyScope) {
        DataHandler.updRow(newValue, fields, sqlAcc);
      }
    }
    // Called after a merge too, so the persistable learns of the data as written.
    p.editedDataSetChanged(newValue);
    if (applyScope) {
      p.applyScope();
    }
    p.afterPersist();
  }

}
