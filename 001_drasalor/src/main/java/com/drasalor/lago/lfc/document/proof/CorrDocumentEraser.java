/*
 * Deletes correction marks by key, along with their comment rows and free-draw blobs, working
 * through the keys in batches. Each delete combines a key batch with condition rows, so only
 * corrections and comments whose certificate key is 0 are removed, and only blobs of the free-draw
 * correction type.
 */
package com.drasalor.lago.lfc.document.proof;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KrkData;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.Arrays;
import java.util.List;

public class CorrDocumentEraser {

    private CorrDocumentEraser() {
        // Deny instantiation.
    }

    /**
     * Rejects a null or empty array, then hands the keys to the list overload.
     */
    public static void deleteCorrections(SQLAccess sqlAcc, KorKeyObj[] corrKeys) throws ComoException {
        SafeGuard.notNull(sqlAcc, "Missing SQL-access");
        SafeGuard.notEmptyArray(corrKeys, "Missing keys of corrections to be deleted");
        deleteCorrections(sqlAcc, Arrays.asList(corrKeys));
    }

    public static void deleteCorrections(SQLAccess sqlAcc, List<KorKeyObj> corrKeys) throws ComoException {
        SafeGuard.notNull(sqlAcc, "Missing SQL-access");
        SafeGuard.notEmptyCollection(corrKeys, "Missing keys of corrections to be deleted");

        // A certificate key of 0 marks open corrections; the copies made for a certified document
        // carry the certificate row's key and are not matched here.
        KorData condtionalKorData = new KorData();
        condtionalKorData.setKorsdskeyi(0);
        KrkData condtionalKrkData = new KrkData();
        condtionalKrkData.setKrksdskeyi(0);
        BloData conditionalBloData = new BloData();
        conditionalBloData.setBlotyps(BlobTypeEnum.BLOB_CORR_FREE_DRAW.value);

        // Each batch holds at most 1000 keys, so 2500 keys run as three passes of 1000, 1000 and
        // 500.
        for (List<KorKeyObj> keys : DataSetTools.split(corrKeys, 1000)) {

            //remove all related comments
            DataSetSelector selectorKrk = new DataSetSelector(new AbstractDataSet[0]);
            // Within a batch, comments and blobs are removed before the correction marks they
            // belong to.
            selectorKrk.add(keys);
            selectorKrk.add(new KrkData[]{condtionalKrkData});
            DataSetTools.delRows(sqlAcc, KrkData.class, selectorKrk);

            //remove all correction blobs
            DataSetSelector selectorBlo = new DataSetSelector(new AbstractDataSet[0]);
            selectorBlo.add(keys);
            selectorBlo.add(new KorData[]{condtionalKorData});
            selectorBlo.add(new BloData[]{conditionalBloData});
            DataSetTools.delRows(sqlAcc, BloData.class, selectorBlo);

            //remove all selected correction marks
            DataSetSelector selectorKor = new DataSetSelector(new AbstractDataSet[0]);
            selectorKor.add(keys);
            selectorKor.add(new KorData[]{condtionalKorData});
            DataSetTools.delRows(sqlAcc, KorData.class, selectorKor);
        }
    }
}
