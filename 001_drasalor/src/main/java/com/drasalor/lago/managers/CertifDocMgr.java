package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to get the certificate document data.
 */
public class CertifDocMgr implements IMgr {
    private final String sid;
    /**
     * Set once in init, which the constructor calls.
     */
    private DAOMgr daoMgr = null;

    /**
     * Constructor. Creates an instance of CertifDocMgr.
     * 
     * @param sid the service instance id
     */
    public CertifDocMgr(String sid) {
        this.sid = sid;
        init();
    }

    /**
     * Inits this manager.
     */
    private void init() {
        daoMgr = new DAOMgr(sid);
    }

    /**
     * Loads the certificate documents together with their detail data.
     * 
     * @param certifDocKeys the keys of the certificate documents
     * @return the certificate documents
     * @throws ComoException in case of problems while reading the document data
     */
    public SdsData[] loadCertifDocuments(SdsKeyObj[] certifDocKeys) throws ComoException {
        // Holds each related data set key only once. contains compares with equals, so every key
        // added is checked against the whole list.
        List<DataSetKey> shopList = new ArrayList<DataSetKey>();

        // load the certificate documents
        SdsData[] result = getCertifDocuments(certifDocKeys);

        // now load the detail information for the documents
        for(SdsData dataSetKey : result) {
            DataSetKey key = new DvaKeyObj(dataSetKey.getSdsobjkeyi());
            if(!shopList.contains(key)) {
                shopList.add(key);
            }

            key = new KavKeyObj(dataSetKey.getSdsvarkeyi());
            if(!shopList.contains(key)) {
                shopList.add(key);
            }

            key = new StaKeyObj(dataSetKey.getSdsstakeys());
            if(!shopList.contains(key)) {
                shopList.add(key);
            }

            key = new BnuKeyObj(dataSetKey.getSdsbnunamc());
            if(!shopList.contains(key)) {
                shopList.add(key);
            }
        }

        // All detail data is loaded in one batch. The loaded data sets are not returned; the
        // return value of loadAll is discarded.
        daoMgr.loadAll(shopList.toArray(DataSetKey[]::new));

        return result;
    }

    /**
     * Gets the certificate document.
     * 
     * @param certifDocKey the SDS key of the certificate document
     * @return the certificate document
     * @throws ComoException in case of problems while reading the document data
     */
    public SdsData getCertifDocument(SdsKeyObj certifDocKey) throws ComoException {
        // With a manager cache present, the cache is consulted first. The document is loaded
        // directly on a cache miss or when there is no cache.
        Cache cache = ManagerCache.getInstance();
        
        SdsData certifDoc = null;

        if(cache != null) {
            certifDoc = (SdsData) cache.get(certifDocKey);
        }

        if(certifDoc == null) {
            SdsKeyObj[] certifDocKeys = new SdsKeyObj[] {certifDocKey};
            SdsData[] certifDocs = getCertifDocuments(certifDocKeys);

            if(certifDocs != null && certifDocs.length > 0) {
                certifDoc = certifDocs[0];
            }
        }

        return certifDoc;
    }

    /**
     * Gets the certificate documents for the given SDS keys.
     * 
     * @param certifDocKeys the keys of the certificate documents
     * @return the certificate documents
     * @throws ComoException in case of problems while reading the document data
     */
    public SdsData[] getCertifDocuments(SdsKeyObj[] certifDocKeys) throws ComoException{
        SdsData[] result = null;

        DataSet[] certifDocs = daoMgr.loadAll(certifDocKeys);

        // A null or empty load result gives an empty array, never null.
        if(certifDocs != null && certifDocs.length != 0) {
            result = new SdsData[certifDocs.length];
            // Each DataSet is stored into an SdsData array, so an element of another type fails
            // with ArrayStoreException.
            System.arraycopy(certifDocs, 0, result, 0, certifDocs.length);
        } else {
            result = new SdsData[0];
        }

        return result;
    }

    /**
     * Gets the SID of the manager.
     * 
     * @return the SID of the manager.
     */
    @Override
    public String sid() {
        return this.sid;
    }
}
