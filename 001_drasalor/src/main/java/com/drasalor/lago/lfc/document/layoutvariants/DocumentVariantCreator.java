/*
 * Inserts document variant rows, optionally with one dvf row per catalog variant. Each variant is
 * written in its own transaction unless the caller already has one open. On failure the
 * transaction it opened is rolled back and the error is rethrown as a ComoException.
 */
package com.drasalor.lago.lfc.document.layoutvariants;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class DocumentVariantCreator {

  private DocumentVariantCreator() {

  }

  public static DvaData addDocumentVariant(SQLAccess sqlAcc, DvaData docVariant, boolean isCreateFiles, KavKeyObj[] catVariants)
      throws ComoException {
    SafeGuard.notNull(sqlAcc, "Missing database access");
    SafeGuard.notNull(docVariant, "Missing document variant");
    SafeGuard.notNull(catVariants, "Missing catalog variants");
    // An empty catVariants is allowed only when no dvf rows are requested.
    SafeGuard.isFalse(isCreateFiles && catVariants.length == 0, "Catalog variants is empty");

    boolean isOwnTransact;
    // If a transaction is already running, the caller owns it, so this method neither commits nor
    // rolls back.
    if (!sqlAcc.isInTransaction()) {
      sqlAcc.beginWork();
      isOwnTransact = true;
    } else {
      isOwnTransact = false;
    }

    try {
      DataHandler.insRow(docVariant, sqlAcc, true);
      if (isCreateFiles) {
        List<DvfData> dataSetArr = new ArrayList<>();
        for (int i = 0; i < catVariants.length; i++) {
          DvfData dvfData = new DvfData();
          // Each dvf row links the new variant's dvakeyi with one catalog variant's kavkeyi and
          // starts with dvfvnrs 1.
          dvfData.setDvfdvakeyi(docVariant.getDvakeyi());
          dvfData.setDvfkavkeyi(catVariants[i].getKavkeyi());
          dvfData.setDvfvnrs((short) 1);
          dataSetArr.add(dvfData);
        }
        // Keys are assigned to all rows first, then the rows are inserted together.
        DataHandler.setKeys(dataSetArr, sqlAcc);
        DataHandler.insRows(dataSetArr, sqlAcc);
      }

    } catch (Exception e) {
      // A rollback failure is only logged, so the original error is still the cause of the thrown
      // exception.
      try {
        if (isOwnTransact) {
          sqlAcc.rollBack();
        }
      } catch (Exception e1) {
        Logger.APPLICATION.error("Error while rolling back transaction", e1);
      }
      throw new ComoException("Cannot create document layout variant", ErrorType.CANNOT_CREATE_DOC_LAYOUT_VARIANT, e);
    }

    // The commit is outside the try, so a commit failure propagates as thrown, without the
    // rollback and wrapping above.
    if (isOwnTransact) {
      sqlAcc.commit();
    }

    return docVariant;
  }

  /**
   * Every variant goes through a separate addDocumentVariant call. Without a caller transaction,
   * the variants before a failing one stay committed: with three variants and a failure on the
   * third, the first two remain.
   */
  public static DvaData[] addDocumentVariants(SQLAccess sqlAcc, DvaData[] docVariants, boolean isCreateFiles, KavKeyObj[] catVariants)
      throws ComoException {
    SafeGuard.notNull(sqlAcc, "Missing database access");
    SafeGuard.notNull(docVariants, "Missing document variants");
    SafeGuard.isFalse(isCreateFiles && (catVariants == null || catVariants.length == 0), "Missing catalog variants ");
    DvaData[] result = new DvaData[docVariants.length];
    for (int i = 0; i < docVariants.length; i++) {
      // A null catVariants is only accepted when isCreateFiles is false. It is replaced by an
      // empty array so the null check in addDocumentVariant passes.
      result[i] = addDocumentVariant(sqlAcc, docVariants[i], isCreateFiles, catVariants == null ? new KavKeyObj[0] : catVariants);
    }
    return result;
  }
}
