/*
 * Loads document variant file records for one sid, mainly through a ServiceDataSetLoader made at
 * construction. Callers can fetch files by their keys, one file by key, or all files of a document
 * variant, whose file keys are first read with an SQL query. loadDocVarFiles also sends the keys
 * of the records each file refers to through the loader in one batch call.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;

public class DocVarFileMgr implements IMgr {

    private final String sid;

    private IDataSetLoader dataSetLoader = null;

    public DocVarFileMgr(final String sid) {
        this.sid = sid;
        init();
    }

    private void init() {
        dataSetLoader = new ServiceDataSetLoader(this.sid);
    }


    /**
     * Gathers every distinct related key once: the variant, the catalog variant and both user ids
     * of each file. For example two files sharing one variant, with different catalog variants and
     * the same user in both user fields, give 1 + 2 + 1 = 4 keys. The loader's return value is
     * discarded; the file records are returned.
     */
    public DvfData[] loadDocVarFiles(final DvfKeyObj[] docVarFileKeys)
            throws ComoException {
        ArrayList<DataSetKey> shopList = new ArrayList<>();
        DvfData[] result = getDocVarFiles(docVarFileKeys);
        for (int i = 0; i < result.length; i++) {
            DataSetKey key = new DvaKeyObj(result[i].getDvfdvakeyi());
            // List.contains relies on the key classes' equals, so equal keys from different files
            // are sent only once.
            if (!shopList.contains(key)) {
                shopList.add(key);
            }
            key = new KavKeyObj(result[i].getDvfkavkeyi());
            if (!shopList.contains(key)) {
                shopList.add(key);
            }
            key = new BnuKeyObj(result[i].getDvfbenc());
            if (!shopList.contains(key)) {
                shopList.add(key);
            }
            key = new BnuKeyObj(result[i].getDvfnlbc());
            if (!shopList.contains(key)) {
                shopList.add(key);
            }
        }
        DataSetKey[] keyArr = shopList
                .toArray(new DataSetKey[shopList.size()]);
        dataSetLoader.loadAll(keyArr);
        return result;
    }

    public DvfData getDocVarFile(final DvfKeyObj docVarFileKey)
            throws ComoException {
        DvfData docVarFile = null;
        DvfKeyObj[] docVarFileKeys = { docVarFileKey };
        DvfData[] docVarFiles = getDocVarFiles(docVarFileKeys);
        // Returns the first loaded record, or null when nothing was found for the key.
        if (docVarFiles != null && docVarFiles.length > 0) {
            docVarFile = docVarFiles[0];
        }
        return docVarFile;
    }

    public DvfData[] getDocVarFiles(final DvfKeyObj[] docVarFileKeys)
            throws ComoException {
        DvfData[] result = null;
        DataSet[] docVarFiles = dataSetLoader
                .loadAll(docVarFileKeys);
        // Null or empty loader results become an empty array, so callers never get null.
        if (docVarFiles == null || docVarFiles.length == 0) {
            result = new DvfData[0];
        } else {
            result = new DvfData[docVarFiles.length];
            // System.arraycopy checks each element at runtime and throws ArrayStoreException if a
            // loaded set is not a DvfData.
            System.arraycopy(docVarFiles, 0, result, 0, docVarFiles.length);
        }
        return result;
    }

    public DvfData[] getDocVarFiles(final DvaKeyObj dvaKey)
            throws ComoException {
        DvfKeyObj[] dvfKeyArr = null;
        // The file keys come from the database, not the cache, and the statement is closed before
        // the records are loaded.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            dvfKeyArr = DocumentVariantLoader.loadDocumentVariantFileKeys(
                    sqlAcc, dvaKey);
        }
        return dataSetLoader.loadAll(dvfKeyArr, DvfData.class);
    }

    @Override
    public String sid() {
        return sid;
    }

}
