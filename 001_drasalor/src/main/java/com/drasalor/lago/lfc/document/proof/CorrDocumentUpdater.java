/*
 * Writes edited correction records back to the database and updates certificate records.
 * updateCorrections walks the original and edited arrays in parallel, owns a transaction only when
 * none is active, adjusts the date field when the flag field changed, and hands each pair to
 * updateCorrection. That method finds the editable field indices that differ and adds a fixed set
 * of indices. It then tries a version-checked update and, if that finds no row, reloads the row,
 * merges edited, original and database values, and forces the write.
 */
package com.drasalor.lago.lfc.document.proof;

import com.drasalor.common.tools.database.DbServerDate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetMerger;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.SdsData;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CorrDocumentUpdater {

    /**
     * Indices compared between original and edited record, and the fields the merger may combine;
     * their order does not matter because differences go into a set.
     */
    private static final int[] editableFields = {
        2,
        4,
        6,
        7,
        8,
        9,
        10,
        11,
        12,
        13,
        14,
        19,
        20,
        21,
        22,
        23,
        24,
        25,
        26,
        27,
        28,
        29,
        16,
        3,
    };

    private final SQLAccess sqlAcc;

    public CorrDocumentUpdater(SQLAccess sqlAcc) {
        SafeGuard.notNull(sqlAcc, "Missing SQL-access");

        this.sqlAcc = sqlAcc;
    }

    /**
     * @param originalCorrections
     *            must not be <tt>null</tt>
     * @param editedCorrections
     *            must not be <tt>null</tt>
     * @param forceUpdate
     * @throws ComoException on any error
     *
     */
    public void updateCorrections(KorData[] originalCorrections, KorData[] editedCorrections, boolean forceUpdate) throws ComoException {
        // The transaction is committed or rolled back here only when this call began it; inside a
        // caller's transaction the caller decides.
        boolean transaction = false;
        boolean commit = false;
        try {

            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                transaction = true;
            }

            Date defaultDate = CMDate.getDefaultDate();
            DbServerDate dbDate = null;
            // Both arrays are read by the same index, so originalCorrections must be at least as
            // long as editedCorrections.
            for (int i = 0; i < editedCorrections.length; i++) {

                KorData editedCorr;
                if (originalCorrections[i].getKorflfs() == editedCorrections[i].getKorflfs()) {
                    editedCorr = editedCorrections[i];
                } else {

                    // Works on a clone, so the date change below is made on a separate object and
                    // not through the caller's array element.
                    editedCorr = editedCorrections[i].clone();
                    if (editedCorr.getKorflfs() == 1) {

                        if (defaultDate.equals(editedCorr.getKordfsd())) {

                            // The server date object is created lazily once and reused for every
                            // later row in this loop.
                            if (dbDate == null) {
                                dbDate = new DbServerDate();
                            }

                            editedCorr.setKordfsd(dbDate.getTime(sqlAcc));
                        }

                    } else {
                        // do not write any date when record is set to 0 or 2
                        editedCorr.setKordfsd(defaultDate);

                    }

                }

                updateCorrection(originalCorrections[i], editedCorr, forceUpdate);
            }
            // Set only after every row was written; any exception leaves it false so the finally
            // block rolls back.
            commit = true;

        } finally {
            if (transaction) {
                if (commit)
                    sqlAcc.commit();
                else
                    sqlAcc.rollBack();

            }
        }

    }

    private void updateCorrection(KorData originalCorr, KorData editedCorr, boolean forceUpdate) throws ComoException {

        // A set, so indices added below that are already present, such as 2 or 8, are not written
        // twice.
        Set<Integer> tmpList = new HashSet<>();
        for (int i : editableFields) {
            Integer fieldIdx = i;
            if (!DataSetComparator.isEqual(editedCorr, originalCorr, fieldIdx))
                tmpList.add(fieldIdx);
        }

        // Without differences nothing is written, even when forceUpdate is true.
        if (tmpList.isEmpty())
            return;

        tmpList.add(0);
        tmpList.add(2);
        tmpList.add(1);
        tmpList.add(15);
        tmpList.add(8);
        tmpList.add(9);
        tmpList.add(19);
        tmpList.add(20);
        tmpList.add(28);
        tmpList.add(29);
        tmpList.add(16);
        tmpList.add(3);

        // Order follows HashSet iteration, which is unspecified.
        int[] changedFields = tmpList.stream().mapToInt(item -> item).toArray();

        boolean isVersionConflict = false;
        KorKeyObj orgKey = originalCorr.createKeyObj();
        // Paranioa
        if (editedCorr.getKorkeyi() <= 0) {
            // A key of zero or less is replaced by the original record's key before cloning.
            editedCorr.setKorkeyi(orgKey.getKorkeyi());
            Logger.APPLICATION.info("KorData to update had no key! Key was corrected to korkeyi: " + orgKey.getKorkeyi());
        }

        // we will now use the edited value to write into the database
        KorData updCorr = editedCorr.clone();
        if (!forceUpdate) {
            // set then origin primary key and update
            updCorr.setKorkeyi(originalCorr.getKorkeyi());

            // Example: 14 changed indices give an array of 15 whose last entry is 17.
            int[] changedFieldAndVersion = Arrays.copyOf(changedFields, changedFields.length + 1);
            changedFieldAndVersion[changedFieldAndVersion.length - 1] = 17;
            try {
                DataHandler.updRowFieldsVersCheck(updCorr, changedFieldAndVersion, sqlAcc, 17);

            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                // Only a not-found update counts as a conflict; every other error is rethrown
                // after logging.
                if (e.getErrorType() == ErrorType.DATAHANDLER_UPDROW_NOT_FOUND)
                    isVersionConflict = true;
                else
                    throw e;
            }

            if (isVersionConflict) {
                // collision detection
                KorData dbCorr = originalCorr.clone();
                // Reloads the current row into a clone of the original; if it is gone, updating is
                // refused.
                if (!DataHandler.selRow(dbCorr, sqlAcc))
                    throw new ComoException("Data has been deleted and cannot be updated.", ErrorType.VERSION_CONFLICT);

                // Three-way merge of edited, original and database values over editableFields.
                DataSetMerger merger = new DataSetMerger(editedCorr, originalCorr, dbCorr, editableFields);
                updCorr = (KorData) merger.merge();
                // Routes the merged record into the forced update below, still using changedFields
                // computed from edited versus original.
                forceUpdate = true;
            }
        }

        if (forceUpdate)
            DataHandler.updRowFieldsVersForce(updCorr, changedFields, sqlAcc, 17);
    }

    public void updateCertificate(SdsData certificate) throws ComoException {

        SafeGuard.notNull(certificate, "Missing certificate to be updated");

        DataHandler.updRow(certificate, sqlAcc);

    }
}
