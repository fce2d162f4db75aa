/*
 * Merges three versions of one document record (the original as first loaded, the copy edited in
 * the editor, and the one now in the database) into a single record, using one shared merger
 * limited to a fixed list of field numbers. loadPersistedDoc reads the current database row by the
 * original's key, so callers can obtain the persisted version that merge needs as its third
 * argument.
 */
package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetMerger;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;

/**
 * The document merger merges synchronizes the database record of a document with the document data in the editor.
 *
 */
public final class DocumentMerger {
    /**
     * Field numbers handed to the merger's init on every merge call, alongside the three records.
     */
    public static final int[] editableDocFields = {3,
                                                   4,
                                                   5,
                                                   24,
                                                   14,
                                                   15,
                                                   16,
                                                   17,
                                                   18,
                                                   19,
                                                   20,
                                                   21,
                                                   22,
                                                   23};

    /**
     * A single merger shared by all callers. Its init and merge are separate calls, with merge
     * taking no arguments, so whatever init sets must stay in place until merge runs.
     */
    private static DataSetMerger merger = new DataSetMerger();

    /**
     * Merge the document.
     *
     * @param originalDocData the original document
     * @param editedDocData the edited document
     * @param persistedDocData the current document in database
     *
     * @throws ComoException the como exception
     */
    public static DokData merge(DokData originalDocData, DokData editedDocData, DokData persistedDocData) throws ComoException {
        SafeGuard.notNull(originalDocData, "Missing original document");
        SafeGuard.notNull(editedDocData, "Missing edited document");
        SafeGuard.notNull(persistedDocData, "Missing persisted document");

        DokData mergedDocData;
        // Holding the lock across both calls keeps another thread from re-initialising the shared
        // merger between this thread's init and merge.
        synchronized (merger) {
            merger.init(editedDocData, originalDocData, persistedDocData, editableDocFields);
            mergedDocData = (DokData) merger.merge();
        }
        // The merged record takes its version number from the database copy, not from the edited
        // or original record.
        mergedDocData.setDokvnrs(persistedDocData.getDokvnrs());

        return mergedDocData;
    }

    public static DokData loadPersistedDoc(SQLAccess sqlAcc, DokData originalDocData) throws ComoException {

        SafeGuard.notNull(sqlAcc, "Missing database access");
        SafeGuard.notNull(originalDocData, "Missing original document");

        // Only the two key fields are copied here; selRow then reads the stored row for that key
        // into this otherwise empty record.
        DokData persistedDocData = new DokData();
        persistedDocData.setDokkeyi(originalDocData.getDokkeyi());
        persistedDocData.setDokkavkeyi(originalDocData.getDokkavkeyi());

        DataHandler.selRow(persistedDocData, sqlAcc);
        return persistedDocData;
    }

}
