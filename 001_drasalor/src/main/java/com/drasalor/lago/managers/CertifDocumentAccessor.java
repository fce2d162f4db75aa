package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

/**
 * This class provides access to SDS related LFC master data
 */
public class CertifDocumentAccessor {
    private final DAOMgr daoMgr;
    private SdsKeyObj sdsKey;
    /**
     * Holds either a key or preset data. Preset data takes precedence over the key.
     */
    private SdsData sdsData;

    /**
     * Constructor. Creates an instance of CertifDocumentAccessor.
     * 
     * @param sid the service instance id 
     * @param sdsKey the SDS key of the document
     */
    public CertifDocumentAccessor(String sid, SdsKeyObj sdsKey) {
        daoMgr = new DAOMgr(sid);
        this.sdsKey = sdsKey;
        this.sdsData = null;
    }

    /**
     * Constructor. Creates an instance of CertifDocumentAccessor.
     * 
     * @param sid the service instance id 
     * @param sdsData the SDS data of the document
     */
    public CertifDocumentAccessor(String sid, SdsData sdsData) {
        daoMgr = new DAOMgr(sid);
        this.sdsData = sdsData;
        this.sdsKey = null;
    }

    /**
     * Sets the SDS key of the document. 
     * 
     * @param sdsKey the SDS key
     */
    public void setSdsKey(SdsKeyObj sdsKey) {
        // Clears the data so that the next getSdsData loads it by the new key.
        this.sdsData = null;
        this.sdsKey = sdsKey;
    }

    /**
     * Gets the SDS data of the document.
     * 
     * @return the SDS data of the document
     * @throws ComoException in case of problems while reading the document data
     */
    public SdsData getSdsData() throws ComoException {
        // Loaded data is not written back to this.sdsData. Without preset data, every call loads
        // again through daoMgr.
        SdsData sdsData = this.sdsData;

        if(sdsData == null) {
            sdsData = (SdsData) daoMgr.load(sdsKey);
        }

        return sdsData;
    }

    /**
     * Gets the catalog variant data of the document.
     * 
     * @return the catalog variant data of the document
     * @throws ComoException in case of problems while reading the document data
     */
    public KavData getCatalogVarData() throws ComoException {
        // Like the other getters, this resolves the SDS data first and returns null when that data
        // is absent.
        KavData catVarData = null;

        SdsData sdsData = getSdsData();

        if(sdsData != null) {
            catVarData = (KavData) daoMgr.load(new KavKeyObj(sdsData.getSdsvarkeyi()));
        }

        return catVarData;
    }

    /**
     * Gets the catalog variant type data of the document.
     * 
     * @return the catalog variant type data of the document
     * @throws ComoException in case of problems while reading the document data
     */
    public KvtData getCatVarTypeData() throws ComoException {
        KvtData kvt = null;

        // Reached through the catalog variant, so it costs two loads plus the SDS load.
        KavData kav = getCatalogVarData();
        
        if(kav != null) {
            kvt = (KvtData) daoMgr.load(new KvtKeyObj(kav.getKavkvtkeyi())); 
        }

        return kvt;
    }

    /**
     * Gets the document variant data of the document.
     * 
     * @return the document variant data of the document
     * @throws ComoException in case of problems while reading the document data
     */
    public DvaData getDocVarData() throws ComoException {
        DvaData docVarData = null;

        SdsData sdsData = getSdsData();
        
        if(sdsData != null) {
            docVarData = (DvaData) daoMgr.load(new DvaKeyObj(sdsData.getSdsobjkeyi())); 
        }

        return docVarData;
    }

    /**
     * Gets the document status data of the document.
     * 
     * @return the document status data of the document
     * @throws ComoException in case of problems while reading the document data
     */
    public StaData getDocStaData() throws ComoException {
        StaData docStaData = null;

        SdsData sdsData = getSdsData();
        
        if(sdsData != null) {
            docStaData = (StaData) daoMgr.load(new StaKeyObj(sdsData.getSdsstakeys())); 
        }

        return docStaData;
    }

    /**
     * Gets the user data of the document.
     * 
     * @return the  user data of the document
     * @throws ComoException in case of problems while reading the document data
     */
    public BnuData getUserData() throws ComoException {
        BnuData userData = null;

        SdsData sdsData = getSdsData();
        
        if(sdsData != null) {
            userData = (BnuData) daoMgr.load(new BnuKeyObj(sdsData.getSdsbnunamc()));
        }

        return userData;
    }
}
