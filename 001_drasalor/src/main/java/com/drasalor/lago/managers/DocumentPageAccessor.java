package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;

/**
 * Document page accessor, this helps get some infomation of doucment page.
 * 
 */
public final class DocumentPageAccessor {

    /**
     * Holds either a page key or page data. Each setter clears the other, and lookups prefer the
     * data when it is present.
     */
    private final DAOMgr daoMgr;

    private DpgKeyObj dpgKey;

    private DpgData dpgData;

    /**
     * Constructor use page key
     * @param sid : session ID
     * @param dpgKey : page key object
     */
    public DocumentPageAccessor(String sid, DpgKeyObj dpgKey) {
        this.dpgKey = dpgKey;
        dpgData = null;
        daoMgr = new DAOMgr(sid);
    }

    /**
     * Constructor use page data object
     * @param sid : session ID
     * @param dpgData : page data object
     */
    public DocumentPageAccessor(String sid, DpgData dpgData) {
        this.dpgData = dpgData;
        dpgKey = null;
        daoMgr = new DAOMgr(sid);
    }

    /**
     * Get page data
     * @return page data obejct, null if it doesn't can't be found
     * @throws ComoException
     */
    public DpgData getDpgData() throws ComoException {
        // Only data handed in is kept. On the key path, the record is loaded again on every call
        // and is not stored.
        if (null != dpgData) {
            return dpgData;
        }

        return (DpgData)daoMgr.load(dpgKey);
    }

    /**
     * Set page data
     * @param dpgData : page data object
     */
    public void setDpgData(DpgData dpgData) {
        this.dpgData = dpgData;
        dpgKey = null;
    }

    /**
     * Set page key
     * @param dpgKey : page key object
     */
    public void setDpgKey(DpgKeyObj dpgKey) {
        dpgData = null;
        this.dpgKey = dpgKey;
    }

    /**
     * Get document version of current page
     * @return version data object
     * @throws ComoException
     */
    public KavData getKavData() throws ComoException {
        int kavkeyi = 0;
        KavData kav = null;
        // Data wins over the key. With neither set, kavkeyi stays 0 and no version is loaded.
        if (null != dpgData) {
            kavkeyi = dpgData.getDpgkavkeyi();
        } else if (null != dpgKey) {
            kavkeyi = dpgKey.getDpgkavkeyi();
        }

        // Only positive version keys are loaded; 0 or a negative key returns null.
        if (0 < kavkeyi) {
            KavKeyObj key = new KavKeyObj(kavkeyi);
            kav = (KavData)daoMgr.load(key);
        }
        return kav;
    }

    /**
     * Get base document vesion (the origin version) of current page
     * @return catalog data object
     * @throws ComoException
     */
    public KatData getKatData() throws ComoException {
        KatData kat = null;
        // The catalog is reached through the page's version: page, then version, then catalog.
        KavData kav = getKavData();
        if (kav != null) {
            KatKeyObj key = new KatKeyObj(kav.getKavkatkeyi());
            kat = (KatData)daoMgr.load(key);
        }
        return kat;
    }

    /**
     * Get toc version of current page
     * @return toc data object
     * @throws ComoException
     */
    public KvtData getKvtData() throws ComoException {
        KvtData kvt = null;
        KavData kav = getKavData();
        if (kav != null) {
            kvt = (KvtData)daoMgr.load(new KvtKeyObj(kav.getKavkvtkeyi()));
        }
        return kvt;
    }
    
    /**
     * Get grid information
     * @return : grid object data
     * @throws ComoException
     */
    public GrdData getGridData() throws ComoException {
        GrdData gridData = null;
        DpgData dpgData = getDpgData();
        // A grid key of 0 means the page has no grid, and null is returned.
        if(null != dpgData && 0 != dpgData.getDpggrdkeyi()) {
            gridData = (GrdData)daoMgr.load(new GrdKeyObj(dpgData.getDpggrdkeyi()));
        }
        return gridData;
    }
    
    /**
     * Get raster object
     * @return raster data obejct
     * @throws ComoException
     */
    public RasData getRasterData() throws ComoException {
        RasData rasterData = null;
        DpgData dpgData = getDpgData();
        // A raster key of 0 means no raster, and null is returned.
        if(null != dpgData && 0 != dpgData.getDpgraskeyi()) {
            rasterData = (RasData)daoMgr.load(new RasKeyObj(dpgData.getDpgraskeyi()));
        }
        return rasterData;
    }
    
    /**
     * Get current page number on whole document
     * @return current page number on whole document
     * @throws ComoException
     */
    public long getDocumentPageNumber() throws ComoException {
        long pageNumber = 0;
        
        DpgData dpgData = getDpgData();
        if (dpgData != null) {
            // The document is addressed by both its key and the page's version key.
            DokKeyObj docKey = new DokKeyObj(dpgData.getDpgdokkeyi(), dpgData.getDpgkavkeyi());
            DokData docData = (DokData)daoMgr.load(docKey);
            // Sum of the document's getDoksnei and the page's getDpgsnrs: 10 and 3 give 13. With
            // no page data, 0 is returned.
            pageNumber = docData.getDoksnei() + dpgData.getDpgsnrs();
        }
        return pageNumber;
    }
}
