/*
 * Persists a merged component and its layout blob. It compares both with the stored originals,
 * refreshes the component's date and row version when either differs, and saves the blob row or
 * deletes it when its content is empty.
 */
package com.drasalor.lago.lfc.component.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.Arrays;

public final class ComponentWriter {
    private final static BloData emptyBlob = new BloData();
    private final CMCursorFactory cursorFactory;


    public ComponentWriter(CMCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
    }

    /**
     * Returns true when the component or its blob changed. A null original blob is compared as the
     * shared empty instance, which is never written. missingBlob forces a blob write even when the
     * bytes are equal.
     */
    public boolean update(KomData originalCmp, KomData newCmp,
                          BloData originalBlob, BloData newBlob,
                          boolean missingBlob)
            throws ComoException {
        SafeGuard.notNull(originalCmp, "Components originalCmp must not be null");
        SafeGuard.notNull(newCmp, "Components newCmp must not be null");

        if (originalBlob == null) {
            originalBlob = emptyBlob;
        }
        if (newBlob == null) {
            newBlob = new BloData();
        }

        // Both comparisons run before the date and version fields are overwritten, so differences
        // in those fields also count as a component change.
        boolean cmpModified = !originalCmp.equals(newCmp);
        boolean blobModified = missingBlob || !Arrays.equals(originalBlob.getBloblob(),
                newBlob.getBloblob());

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // restore row version fields in order to allow "updRowVersForce"
            newCmp.setKomdlad(originalCmp.getKomdlad());
            newCmp.setKomvnrs(originalCmp.getKomvnrs());

            // The date and the forced version update happen only when something changed. An
            // unchanged pair writes nothing.
            if (cmpModified || blobModified) {
                newCmp.setKomdlad(sqlAcc.getCurrentDate());
                DataHandler.updRowVersForce(newCmp,
                        sqlAcc,
                        13);
            }

            // The blob row is keyed by the original component's object and variant keys with type
            // BLOB_KOMKOM. Empty content deletes the row instead of saving a zero-length blob.
            if (blobModified) {
                newBlob.setBloobjkeyi(originalCmp.getKomkeyi());
                newBlob.setBlokavkeyi(originalCmp.getKomkavkeyi());
                newBlob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);

                if (newBlob.getBloblob().length == 0) {
                    DataHandler.delRow(newBlob, sqlAcc);
                } else {
                    DataHandler.saveRow(newBlob, sqlAcc);
                }
            }
        }
        return cmpModified || blobModified;
    }
}
