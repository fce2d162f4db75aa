package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.eventlog.CompressDocumentLogEntry;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.List;

/**
 * All writes made during compression go through this interface. ICompressorDataProvider only
 * reads.
 */
public interface ICompressorDataModifier
{
	/**
	 * Creates an level 1 equivalence list within a document.
	 * 
	 * @param dokKey
	 *        Document key
	 * @param equList
	 *        Equivalence list
	 * 
	 * @throws ComoException
	 */
	void createEquivalentList(DokKeyObj dokKey, IntArray equList) throws ComoException;
	
	/**
	 * Creates an level 1 .. 3 equivalence list within a document.
	 * 
	 * @param dokKey
	 *        Document key
	 * @param equList
	 *        Equivalence list
	 * @param level
	 *        Equivalence level
	 * @throws ComoException
	 */
	void createEquivalentList(DokKeyObj dokKey, IntArray equList, short level) throws ComoException;
	
	/**
	 * Deletes an level 1 equivalence list.
	 * 
	 * @param equivalenceKey
	 *        Equivalence key
	 * 
	 * @throws ComoException
	 */
	void deleteEquivalentList(int equivalenceKey) throws ComoException;
	
	/**
	 * Delete an level 1 .. 3 equivalence list.
	 * 
	 * @param equivalenceKey
	 *        Equivalence key
	 * @param level
	 *        Equivalence level
	 * 
	 * @throws ComoException
	 */
	void deleteEquivalentList(int equivalenceKey, short level) throws ComoException;

	/**
	 * Deletes all local components of an element.
	 * 
	 * @param proKey
	 *        Element key
	 * 
	 * @throws ComoException
	 */
	void deleteLocalComponents(ProKeyObj proKey) throws ComoException;
	
	/**
	 * Delete one single component
	 * 
	 * @param komKey
	 * 			Component key
	 * @throws ComoException
	 */
	void deleteComponent(KomKeyObj komKey) throws ComoException;
	
	/**
	 * Delete all references to the given article key.
	 * 
	 * @param artKey
	 * @throws ComoException
	 */
	void deleteArticle(ArtKeyObj artKey) throws ComoException;

	/**
	 * Updates an element.
	 * 
	 * @param proData
	 *        Element data
	 * 
	 * @throws ComoException
	 */
	void updateElement(ProData proData) throws ComoException;
	
	/**
	 * Updates a document.
	 * 
	 * @param dokData
	 *        Document data
	 * 
	 * @throws ComoException
	 */
	void updateDocument(DokData dokData) throws ComoException;
	
	/**
	 * Deletes en element
	 * 
	 * @param proKey
	 *        Element key
	 * 
	 * @throws ComoException
	 */
	void deleteElement(ProKeyObj proKey) throws ComoException;
	
    /**
     * Deletes the given documents on behalf of the given login.
     */
    void deleteDocument(List<DokKeyObj> dokKeys, LfsloginData lfsLogin) throws ComoException;
    
    void createRefreshLayoutDocumentJob(DvaKeyObj dvaKey, KavKeyObj kavKey, PavKeyObj pavKey, BnuKeyObj bnuKey) throws ComoException;
	
	void synchronizeDocument(DokKeyObj dokKey, KavKeyObj[] kavKeyArr, LfsloginData lfsLogin, boolean isForLFS, boolean isPageCompression, boolean signleVariant) throws ComoException;
	
	void synchronizeElement(ProKeyObj proKey, KavKeyObj[] kavKeyArr) throws ComoException;
	
	void synchronizeGkoEntries(DokKeyObj dokKey, KavKeyObj[] kavKeyArr) throws ComoException;
	
	void removeNotReferencedGkoEntries(int dokKey) throws ComoException;
	
	/**
	 * Returns the subset of files actually locked under lockName. Callers compare its length with
	 * the request to detect files locked elsewhere, and pass only the returned keys to
	 * unlockDocumentVariantFiles.
	 */
	DvfKeyObj[] lockDocumentVariantFiles(DvfKeyObj[] dvfKeyArr, String lockName) throws ComoException;
	
	/**
	 * Use the same lock name that was given to lockDocumentVariantFiles.
	 */
	DvfKeyObj[] unlockDocumentVariantFiles(DvfKeyObj[] dvfKeyArr, String lockName) throws ComoException;
	
    void setPageEquivalence(DpgKeyObj leaderPageKey, List<EquArray> equList, DveLevelEnum compressionLevel) throws ComoException;
	
	/**
	 * The returned entry is meant to be handed back to endCompression when the run finishes.
	 */
	CompressDocumentLogEntry startCompression(int id) throws ComoException; 
	
	void endCompression(CompressDocumentLogEntry entry) throws ComoException;
	
	/**
	 * Transaction control for the modifications above. Changes are kept only after commit and
	 * discarded by rollBack.
	 */
	boolean beginWork() throws ComoException; 
	void rollBack() throws ComoException; 
	void commit() throws ComoException;

	/**
	 * Saves the equivalence info to the document.
	 * 
	 * @param dokKey
	 * @param equivalenceInfo
	 * @param proType 
	 */
	void saveEquivalenceInfoToDok(DokKeyObj dokKey, int[] equivalenceInfo, DveLevelEnum proType);
}
