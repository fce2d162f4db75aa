package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.compression2.LineArticleDescriptor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides data for the compression.
 * 
 * The data provider is NOT ALLOWED to modify any of the data.
 */
public interface ICompressorDataProvider extends ICompressorConfigProvider
{   
    /**
     * Returns the selected document catalog.
     * 
     * @param catalogKey the key of the document catalog
     * 
     * @return the selected catalog or null
     * 
     * @throws ComoException
     */
    KatData getKatData(KatKeyObj catalogKey) throws ComoException;
    
    /**
     * Returns the document for the given document key.
     * 
     * @param dokKey the document key
     * 
     * @return the document data or null
     * 
     * @throws ComoException
     */
    DokData getDokData(DokKeyObj dokKey) throws ComoException;
    
    /**
     * Returns the document variants info of the document catalog
     * 
     * @param catalogKey the key of the document catalog
     * 
     * @return the document variant info or empty array, never null
     * 
     * @throws ComoException
     */
    KavData[] getKavArray(KatKeyObj catalogKey) throws ComoException;
    
    /**
     * Get all deleted element areas of the catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     *  
     * @return Array of deleted element areas or empty array if non found.
     */
    AezData[] getAezArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Get all assigned element areas of the catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     *  
     * @return Array of assigned element areas or empty array if non found.
     */
    AflData[] getAflArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Gets all text article areas of the catalog in the given page range. Text article areas are text elements or text placements.
     * 
     * @param catalogKey the already loaded document catalog key
     *  
     * @return Array of text article areas or empty array if non found.
     */
    ArtData[] getArtArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Returns all line article keys.
     * @param startPage 
     * @param endPage 
     * 
     * @throws ComoException 
     */
    List<ArtKeyObj> getLineArtKeys(KatKeyObj catalogKey, int startPage, int endPage, LineArticleDescriptor data) throws ComoException;
    
    /**
     * Returns the default client index key (KAV_KEY) of an document catalog. 
     * 
     * @param catalogKey the already loaded document catalog key
     * 
     * @return Default client index key (KAV_KEY) of the document catalog. 
     * 0 = Default client index not set
     * 
     * @throws ComoException 
     */
    int getDefKavKey(KatKeyObj catalogKey) throws ComoException;
    
    /** 
     * Gets all documents of the given document catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     * 
     * @return Array of documents or empty array if non found.
     */
    DokData[] getDokArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    
    /**
     * Gets specified documents
     * 
     * @param documents the keys of the documents
     * 
     * @return Array of documents or empty array if non found.
     */
    DokData[] getDokArray(DokKeyObj[] documents) throws ComoException;
    
    /**
     * Gets all document variants of the given document catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     * 
     * @return Array of document variants or empty array if non found.
     */
    DveData[] getDveArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    
    /**
     * Get all relevant elements of the document catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     *  
     * @return Array of relevant elements or empty array if non found.
     */
    ProData[] getProArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Get all element field info data of the document catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     *  
     * @return Array of element field info data or empty array if non found.
     */
    PflData[] getPflArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Get all raster elements of the document catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     *  
     * @return Array of raster elements or empty array if non found.
     */
    PrsData[] getPrsArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Returns all regular components.
     * @param startPage 
     * @param endPage 
     * 
     * @throws ComoException 
     */
    KomData[] getKomArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;

    /**
     * Gets all document variant pages of the given document catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     * 
     * @return Array of document variant pages or empty array if non found.
     */
    DpgData[] getDpgArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Get all element layout data of the document catalog in the given page range.
     * 
     * @param catalogKey the already loaded document catalog key
     *  
     * @return Array of element layout data or empty array if non found.
     */
    RfaData[] getRfaArray(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Returns all document variant files of the given documents
     * 
     * @param dokKeyArr the keys of the documents
     * 
     * @return document variant files of the dokKeys
     * 
     * @throws ComoException 
     */
    DvfKeyObj[] getDocumentVariantFiles(DokKeyObj[] dokKeyArr) throws ComoException;
    
    /**
     * Returns all document variant files of the given documents for the given user
     * 
     * @param dokKeyArr the keys of the documents
     * @param userName 
     * 
     * @return document variant files of the dokKeys
     * 
     * @throws ComoException 
     */
    DvfKeyObj[] getDocumentVariantFilesOfUser(DokKeyObj[] dokKeyArr, String userName) throws ComoException;
    
    /**
     * Returns all document pagination of a catalog
     * 
     * @param startPage 
     * @param endPage 
     * 
     * @param catalogKey the key of the document catalog
     * 
     * @return document paginations of the catalog
     * 
     * @throws ComoException 
     */
    PagData[] getDocumentPaginations(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    
    /**
     * Returns all variant types of the given catalog
     * @param catalogKey
     * @return list of variant types of the catalog
     * @throws ComoException 
     */
    KvtData[] getKvtArray(KatKeyObj catalogKey) throws ComoException;
    
    /**
     * Returns all unique product paginations per catalog.
     * @param catalogKey
     * @param startPage
     * @param endPage
     * 
     * @return
     * @throws ComoException 
     */
    Map<ProKeyObj, Set<String>> getLinkedProductPaginations(KatKeyObj catalogKey, int startPage, int endPage) throws ComoException;
    
    /**
     * Returns all regional switch outs in the given document. The symbolic switch names as well as the kav keys of the switch out conditions
     * combined in a list map.
     * 
     * @param ownerName - the owner name is the mandant id.
     * @param dokName - the document name.
     * @param catalogKey - the key of the document catalog.
     * @return a list map of regional switch names as key and the coresponding conditions as values.
     * 
     * @throws ComoException 
     */
    ListMap<Integer, KavKeyObj> getRegionalSwitchOuts(String ownerName, String dokName, KatKeyObj catalogKey) throws ComoException;    
}
