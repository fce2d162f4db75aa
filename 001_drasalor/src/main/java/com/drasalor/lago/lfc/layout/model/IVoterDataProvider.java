package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implement this interface for data access required by the Voters and for initialising views for the selected document
 */
public interface IVoterDataProvider {
    
    /**
     * @param tpiKey
     * @return the BOZ data record for the specified key
     * @throws ComoException
     */
    BozData[] getImageAssignments(int tpiKey)  throws ComoException;
    
    /**
     * Use this method to retrieve a list of BLD data records in bulk from the model.
     * 
     * @param keys
     * @return the BLD datarecords
     * @throws ComoException
     */
    BldData[] getImages(BldKeyObj[] keys)  throws ComoException;
    
    /**
     * @return the mandant for the document
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    String getCustomer() throws ComoException;

    /**
     * @param rakKey
     * @return the assigned asset types
     * @throws ComoException
     */
    BtyKeyObj[] getAssetTypes(RakKeyObj rakKey) throws ComoException;
    
    /**
     * @param bldKeys
     * @param cluster
     * @return the assets of the passed cluster
     * @throws ComoException
     */
    BldKeyObj[] filterImagesForCluster(BldKeyObj[] bldKeys, int cluster) throws ComoException;

    /**
     * @return the current date
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    Date getCurrentDate() throws ComoException;

    /**
     * @param key
     * @return
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    public AezData[] getArticleAssignments(int key) throws ComoException;

    /**
     * @return the article assignments for the passed element keys
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    public List<AezData> getArticleAssignments(List<ProKeyObj> keys) throws ComoException;

    /**
     * Get all the clusters for the passed object key.
     * 
     * @param key
     * @return
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    public List<CltData> getClustersForObject(TypedKey key) throws ComoException;

    /**
     * Should the asset assignments be used unsorted?
     * 
     * @return
     */
    boolean isUseUnsortedAssetAssignments();

    /**
     * Should assets be sorted by date?
     * 
     * @return
     */
    boolean isSortAssetsByDate();

    /**
     * For the passed list of BLD keys, this method will return a Map of the BLD keys to the BID records which are the file records associated with a particular asset. If a BLD key has
     * no records then it will not be present in the map.
     * 
     * @param bldKeys
     * @return
     * @throws ComoException
     */
    Map<BldKeyObj, BidData> getAssetFileDatas(BldKeyObj[] bldKeys) throws ComoException;
}
