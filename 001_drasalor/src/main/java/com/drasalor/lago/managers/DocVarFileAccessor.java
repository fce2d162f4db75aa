/*
 * Follows the references of one document variant file record to load related records through
 * DAOMgr. The file record comes either from the constructor or, when none was given, from loading
 * the stored key. Two chains lead from it: file to catalog variant to its type, and file to
 * document variant to its template; two methods load the users it names. Each getter returns null
 * when an earlier link in its chain is null.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

public class DocVarFileAccessor {

    private final DAOMgr daoMgr;
    private DvfKeyObj dvfKey;
    private DvfData dvfData;

    /**
     * Key-based form: the record is loaded on demand in getDvfData.
     */
    public DocVarFileAccessor(final String sid, final DvfKeyObj dvfKey) {
        this.daoMgr = new DAOMgr(sid);
        this.dvfKey = dvfKey;
        this.dvfData = null;
    }

    /**
     * Record-based form: the key stays null and getDvfData returns this record without loading.
     */
    public DocVarFileAccessor(final String sid, final DvfData dvfData) {
        this.daoMgr = new DAOMgr(sid);
        this.dvfData = dvfData;
        this.dvfKey = null;
    }

    /**
     * Clears any record given earlier so that later getters load by the new key.
     */
    public void setDvfKey(final DvfKeyObj dvfKey) {
        dvfData = null;
        this.dvfKey = dvfKey;
    }

    public DvfData getDvfData() throws ComoException {
        // A record loaded here is not stored in the field, so every getter call loads it again
        // through DAOMgr.
        DvfData dvfData = this.dvfData;
        if (dvfData == null) {
            dvfData = (DvfData) daoMgr.load(dvfKey);
        }
        return dvfData;
    }

    public KavData getCatalogVarData() throws ComoException {
        KavData catVarData = null;
        DvfData dvfData = getDvfData();
        if (dvfData != null) {
            catVarData = (KavData) daoMgr.load(new KavKeyObj(
                    dvfData.getDvfkavkeyi()));
        }
        return catVarData;
    }

    public KvtData getCatVarTypeData() throws ComoException {
        KvtData kvt = null;
        KavData kav = getCatalogVarData();
        if (kav != null) {
            kvt = (KvtData) daoMgr.load(new KvtKeyObj(kav.getKavkvtkeyi()));
        }
        return kvt;
    }

    public DvaData getDocVarData() throws ComoException {
        DvaData docVarData = null;
        DvfData dvfData = getDvfData();
        if (dvfData != null) {
            docVarData = (DvaData) daoMgr.load(new DvaKeyObj(
                    dvfData.getDvfdvakeyi()));
        }
        return docVarData;
    }

    public VgbData getDocTemplateData() throws ComoException {
        VgbData vgbData = null;
        DvaData dvaData = getDocVarData();
        if (dvaData != null) {
            vgbData = (VgbData) daoMgr.load(new VgbKeyObj(dvaData
                    .getDvavgbkeyi()));
        }
        return vgbData;
    }

    public BnuData getUserData() throws ComoException {
        BnuData userData = null;
        DvfData dvfData = getDvfData();
        if (dvfData != null) {
            // Uses the user id held in dvfbenc; getLastUserData does the same with dvfnlbc.
            userData = (BnuData) daoMgr.load(new BnuKeyObj(dvfData.getDvfbenc()));
        }
        return userData;
    }

    public BnuData getLastUserData() throws ComoException {
        BnuData userData = null;
        DvfData dvfData = getDvfData();
        if (dvfData != null) {
            userData = (BnuData) daoMgr.load(new BnuKeyObj(dvfData.getDvfnlbc()));
        }
        return userData;
    }

    /**
     * True when the document, keyed by the variant's document key and the file's catalog variant
     * key, points to the same document variant as this file. For example a file with variant key 7
     * whose document also holds variant key 7 gives true; 7 against 9 gives false.
     */
    public boolean getDefaultLayoutFlag() throws ComoException {
        boolean flag = false;
        DvaData dvaData = getDocVarData();
        DvfData dvfData = getDvfData();
        // A non-null variant record implies the file record was non-null, so dvfData can be used
        // below.
        if (dvaData != null) {
            DokData docData = (DokData) daoMgr.load(new DokKeyObj(dvaData
                    .getDvadokkeyi(), dvfData.getDvfkavkeyi()));
            flag = docData.getDokdvakeyi() == dvfData.getDvfdvakeyi();
        }
        return flag;
    }
}
