package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.layout.model.Spreads;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for the documents.
 *
 */
public class DocumentTools {

    /**
     * Static helpers only; this class is never instantiated.
     */
    private DocumentTools() {
        // Nothing to do.
    }

    /**
     * Gets the last page number.
     *
     * @param sqlAcc the sql acc
     * @param catKeyObj the catalog key
     *
     * @return the last page number
     *
     * @throws ComoException the como exception
     */
    public static int getLastPageNumber(SQLAccess sqlAcc, KatKeyObj catKeyObj) throws ComoException {
        SafeGuard.notNull(sqlAcc, "DB-access must not be null");

        // catKeyObj must be non-null, since it is dereferenced without a check. Only the catalog
        // key is set on the bound record, and field 8 is passed to max by number.
        return DataSetUtils.max(DokData.class, 8).bind(new DokData[] {new DokData.Builder().setDokkatkeyi(catKeyObj.getKatkeyi()).build()}).execute(sqlAcc);
    }

    /**
     * Gets the spreads of all given documents.
     *
     * @param sqlAcc the sql acc
     * @param docKeys the doc keys
     *
     * @return the spreads map
     *
     * @throws ComoException the como exception
     */
    public static Map<DokKeyObj, Spreads> getSpreads(SQLAccess sqlAcc, List<DokKeyObj> docKeys) throws ComoException {
        SafeGuard.notNull(sqlAcc, "DB-access must not be null");
        SafeGuard.notNull(docKeys, "Document keys must not be null");

        Map<DokKeyObj, Spreads> result = new HashMap<>();

        // An empty list returns an empty map without any database access.
        if (docKeys.isEmpty()) {
            return result;
        }

        // Load the document data.
        for (DokKeyObj docKey : docKeys) {
            // Two reads per key: the document row and its pages. A repeated key overwrites its
            // earlier entry.
            DokData dokData = (DokData) DataSetTools.getRow(sqlAcc, docKey);

            // Load the pages of the document
            List<DpgData> dpgDataList = DataSetTools.getRows(sqlAcc, DpgData.class, new AbstractDataSet[] {docKey, new DpgData()});

            // Build the spread information
            Spreads spreads = new Spreads(dokData, dpgDataList.toArray(new DpgData[dpgDataList.size()]));
            result.put(docKey, spreads);
        }

        return result;
    }
}
