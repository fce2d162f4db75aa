/*
 * Tracks which documents the prelayout has locked. It keeps two-way caches between document keys
 * and document variant file keys, filled lazily from the data provider, plus the reasons any lock
 * was refused. lockDocuments resolves keys, checks rights, asks the provider for locks, marks what
 * it got, reloads the variant file data of failures to find out why, and can roll back partly
 * locked documents. unlockDocuments releases only files held by the current user and marked by the
 * prelayout. isLockedByPrelayout and isLocked answer from the key cache, so after evictCaches they
 * report false until keys are resolved again.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelDataProvider;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.Strings;

public class PrelayoutDocumentLockState
{	
	/**
	 * Documents that have been marked as locked by the prelayout.
	 * */
	private final Set<DokKeyObj> lockedByPrelayout;
	private final PrelayoutModel prelayoutModel;
	/**
	 * Forward and reverse of the same pairs; code that adds to or removes from one also updates
	 * the other.
	 */
	private final Map<DvfKeyObj, DokKeyObj> dvfDokLookup;
	private final Map<DokKeyObj, DvfKeyObj> dokDvfLookup;
	
	public enum LockDeniedReasonEnum
	{
		UNKNOWN,
		LOCKED_BY_ANOTHER_USER,
		INSUFFICIENT_PERMISSIONS
	}
	
	/**
	 * Only ever added to here, even by evictCaches, so a denial keeps isReadOnly true for that
	 * document.
	 */
	private final Map<DokKeyObj, LockDeniedReasonEnum> deniedDocumentLocks;
	
	public PrelayoutDocumentLockState(PrelayoutModel prelayoutModel)
	{
		SafeGuard.notNull(prelayoutModel);
		this.lockedByPrelayout = new HashSet<>();
		this.prelayoutModel = prelayoutModel;
		this.dvfDokLookup = new HashMap<>();
		this.dokDvfLookup = new HashMap<>();
		this.deniedDocumentLocks = new HashMap<>();
	}
	
	/**
	 * Get the {@link DvfKeyObj} data set key of a list of {@link DokKeyObj} for editing the data set. 
	 */
	public List<DvfKeyObj> getDocumentVariantFileDataSetKeys(List<DokKeyObj> dokKeys)
	{
		// Reads only the cache and loads nothing: keys with no cached entry are skipped, and null
		// input gives an empty list.
		if(dokKeys != null)
		{
			ArrayList<DvfKeyObj> dvfDataList = new ArrayList<>();
			for(DokKeyObj dokKey : dokKeys)
			{
				if(dokDvfLookup.containsKey(dokKey))
					dvfDataList.add(dokDvfLookup.get(dokKey));
			}
			
			return dvfDataList;
		}
		return Collections.emptyList();		
	}
	
	/**
	 * Whether the document is to be treated as read only.
	 * */
	public boolean isReadOnly(LayoutDocument document)
	{
		DokKeyObj dokKey = document.getKey();
		
		// Read only when no variant file key is cached for a non-virtual document, or when a lock
		// on it was denied earlier.
		return ((!dokDvfLookup.containsKey(dokKey) && !document.isVirtual()) || isDeniedToLock(document));
	}
	
	public boolean isLockedByPrelayout(DokKeyObj dokKey)
	{		
		// Answers from the key cache, not from lockedByPrelayout, so any document whose variant
		// file key was resolved counts here.
		return dokDvfLookup.containsKey(dokKey);
	}
	
	/**
	 * Convert the passed Collection of {@link DvfKeyObj} data set keys into {@link DokKeyObj} keys and marks them as locked. 
	 * */
	public void setLockedByPrelayout(Collection<DvfKeyObj> docVarFileKeys) throws ComoException
	{
		SafeGuard.notNull(docVarFileKeys);
		
		lockedByPrelayout.addAll(getDocumentVariantKeys(docVarFileKeys));
	}
	
	private Collection<DokKeyObj> getDocumentVariantKeys(Collection<DvfKeyObj> documentVariantFileKeys) throws ComoException
	{		
		// Only cache misses are sent to the provider; keys already mapped cost no query.
		List<DvfKeyObj> keysToLoad = getMissingDocumentVariantFiles(documentVariantFileKeys);		
		IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
		
		Map<DvfKeyObj, DokKeyObj> documentVariants = dataProvider.getDocumentVariants(keysToLoad);		
		dvfDokLookup.putAll(documentVariants);	 				 										    			  					
		
		// Rebuilds the reverse map from the whole forward map; if two file keys point at one
		// document, the later one in iteration order wins.
		dvfDokLookup.keySet().forEach(dvfKey -> dokDvfLookup.put(dvfDokLookup.get(dvfKey), dvfKey));
		
		// Keys the provider did not resolve come back as null entries, so the result always has
		// the input's size.
		return documentVariantFileKeys.stream().map(dvfDokLookup::get).toList();
	}

    public boolean isLocked(KavKeyObj variantKey)
    {    	
    	// A null key counts as locked; otherwise the variant keys are built from the dokkavkeyi
    	// value of every cached document key.
    	if (variantKey != null)
    	{
	    	Set<DokKeyObj> lockedDocumentVariantKeys = dokDvfLookup.keySet();
	    	List<KavKeyObj> lockedVariantKeys = lockedDocumentVariantKeys.stream()
	    	.mapToInt(DokKeyObj::getDokkavkeyi)
	    	.mapToObj(KavKeyObj::new)
	    	.distinct()
	    	.toList();
	    	
	    	return lockedVariantKeys.contains(variantKey);
    	}    	
    	
        return true;
    }
	
	protected List<DvfKeyObj> getMissingDocumentVariantFiles(Collection<DvfKeyObj> documentVariantFiles)
	{
		if(documentVariantFiles != null)
			return documentVariantFiles.stream().filter(dvfKey -> !dvfDokLookup.containsKey(dvfKey)).toList();
		return Collections.emptyList();
	}
	
	/**
	 * Resolves the document variant file keys of the given document keys, loading missing ones.
	 */
	private Collection<DvfKeyObj> getDocumentVariantFileKeys(Collection<DokKeyObj> dokKeys) throws ComoException
	{		
		List<DokKeyObj> keysToLoad = getMissingDocumentKeys(dokKeys);
		IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
		
		// Unlike getDocumentVariantKeys, only the newly loaded pairs are mirrored into the reverse
		// map below.
		Map<DvfKeyObj, DokKeyObj> documentVariants = dataProvider.getDocumentVariantFiles(keysToLoad, true);		
		dvfDokLookup.putAll(documentVariants);	 				 										    			  					
		
		documentVariants.keySet().forEach(dvfKey -> dokDvfLookup.put(documentVariants.get(dvfKey), dvfKey));
		
		// Documents with no resolvable file key are dropped, so the result can be shorter than the
		// input.
		return dokKeys.stream().map(dokDvfLookup::get).filter(Objects::nonNull).toList();
	}
	
	protected List<DokKeyObj> getMissingDocumentKeys(Collection<DokKeyObj> dokKeys)
	{
		if(dokKeys != null)
			return dokKeys.stream().filter(dokKey -> !dokDvfLookup.containsKey(dokKey)).toList();
		return Collections.emptyList();
	}
	
	private DokKeyObj getDokKeyFromDvfKey(DvfKeyObj dvfKey) throws ComoException
	{
		// Resolves a single key, loading it when missing; the result is null if the provider does
		// not know the key.
		return getDocumentVariantKeys(List.of(dvfKey)).iterator().next();
	}
	
	/**
	 * Documents whose file key cannot be resolved are left out of the request and so never show up
	 * in the returned denials.
	 */
	public Map<DokKeyObj, LockDeniedReasonEnum> lockDocuments(IDataSetLoader dataSetLoader, List<DokKeyObj> documentsToLock) throws ComoException
	{		
		Collection<DvfKeyObj> dvfKeys = getDocumentVariantFileKeys(documentsToLock);		
		return lockDocuments(dataSetLoader, dvfKeys.toArray(DvfKeyObj[]::new));		
	}
	
	/**
	 * Returns only denials, keyed by document; successful locks appear in the model and in
	 * lockedByPrelayout instead.
	 */
	public Map<DokKeyObj, LockDeniedReasonEnum> lockDocuments(IDataSetLoader daoMgr, DvfKeyObj[] dvfKeysLockRequestCandidates) throws ComoException
	{
		Logger.APPLICATION.info("Prelayout - Trying to lock <" + dvfKeysLockRequestCandidates.length + "> documents.");
		
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
    	IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
		
		/*
		 * Evict the cached data sets so the current lock state gets loaded
		 */
		if(daoMgr instanceof LayoutModelDataProvider layoutModelDataProvider)
		{
			for(DvfKeyObj dvfKey : dvfKeysLockRequestCandidates)
				layoutModelDataProvider.getCache().evict(dvfKey);
		}
		
		RightsChecker           rightsChecker = dataProvider.getRightsChecker();
		DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();

		Map<DokKeyObj, LockDeniedReasonEnum> lockDenials = new HashMap<>();		
		List<DvfKeyObj> unlockDocVarKeys = new ArrayList<>();
		// Starts with every candidate; the ones the provider locks are removed below, leaving
		// failures and permission denials.
		Set<DvfKeyObj> lockFailed = new HashSet<>(Arrays.asList(dvfKeysLockRequestCandidates));
		List<DvfKeyObj> dvfKeysLockRequest = new ArrayList<>();
		
		// Makes sure dvfDokLookup holds every candidate before the permission loop reads it.
		Collection<DokKeyObj> dokKeysFromDvfKeyObj = getDocumentVariantKeys(List.of(dvfKeysLockRequestCandidates));

		/*
		 * Check the lock permission of each document before requesting the locks.
		 */
		for(DvfKeyObj dvfKeyCandidate : dvfKeysLockRequestCandidates)
		{
			DokKeyObj dokKey = dvfDokLookup.get(dvfKeyCandidate);
			
			// Documents denied here are never sent to the provider.
			if(!documentRightsChecker.mayLockDocumentVariant(dokKey, false))
			{
				lockDenials.put(dokKey, LockDeniedReasonEnum.INSUFFICIENT_PERMISSIONS);
			}
			else
			{
				dvfKeysLockRequest.add(dvfKeyCandidate);
			}
		}
		
		Set<Integer> documentKeysToUnlock = new HashSet<>();				
		
		DvfKeyObj[] toBeLocked = dvfKeysLockRequest.toArray(DvfKeyObj[]::new);
		String currentUser = dataProvider.getUser();
		// The provider returns the subset it actually locked.
		DvfKeyObj[] dvfKeysLocked = dataProvider.lockDocumentVariantFiles(toBeLocked, currentUser);				
    	
		List<DvfKeyObj> lockedDocVarKeys = Arrays.asList(dvfKeysLocked);
				    	    				
		// Mark the successfully locked documents as locked by the prelayout
		for (DvfKeyObj lockedDvfKey : lockedDocVarKeys)            
			lockDocument(dvfDokLookup.get(lockedDvfKey));		
		
		lockFailed.removeAll(lockedDocVarKeys);
		Collection<DokKeyObj> dokKeysFromDvfKeyObj2 = getDocumentVariantKeys(lockFailed);

		for (DokKeyObj documentKey : dokKeysFromDvfKeyObj2) 
		{
			String lockedBy = null;
			
			// Document might already have been denied for another reason, check for this first.
			if (!lockDenials.containsKey(documentKey)) 
			{            	
				LayoutDocument document = layoutModel.getDocument(documentKey);
				if (document != null) 
				{
	            	// Loaded fresh, because the cache entry was evicted above, to read who holds
	            	// the lock now.
	            	DvfData dvfData = (DvfData)daoMgr.load(document.getDocVarFileKey());
	            	if (dvfData != null) 
	            	{
	            		lockedBy = dvfData.getDvfbenc();
	            		
		            	// Compared case-insensitively; if the current user already holds it, this
		            	// branch records no denial.
		            	if (!Strings.CI.equals(lockedBy, currentUser))
		        			lockDenials.put(documentKey, LockDeniedReasonEnum.LOCKED_BY_ANOTHER_USER);
	            	}
	            	
	            	// Also reached when the data set could not be loaded; a missing layout
	            	// document records no denial at all.
	            	if (StringTools.isEmpty(lockedBy)) 
	            	{
	            		lockedBy = "<UNKNOWN>";
					    lockDenials.put(documentKey, LockDeniedReasonEnum.UNKNOWN);
	            	}
	            	
	            	document.setCurrentUser(lockedBy);
				} 
			}
		}
		
		/* Release the successfully locked documents if any of the requested
         * documents could not be locked
		 */ 
		if (prelayoutModel.getSettings().isRollbackDocumentLocksOnFail()) 
		{            
			// Create list of document keys whose variants could not be locked
			for (DvfKeyObj dvfKeyLockRequest : dvfKeysLockRequestCandidates) 
			{
				if (!lockedDocVarKeys.contains(dvfKeyLockRequest)) 
				{
					DokKeyObj dokKeyLockRequest = getDokKeyFromDvfKey(dvfKeyLockRequest);
					// Compared by the plain document id only, so variants of the same document for
					// other languages or overlays are caught too.
					documentKeysToUnlock.add(dokKeyLockRequest.getDokkeyi());
				}
			}
			 
            // Create list of document variants to be unlocked, including
            // those that were locked for same document but for other languages/overlays etc.
			for(DvfKeyObj dvfKeyLocked : dvfKeysLocked) 
			{
				DokKeyObj dokKeyLocked = getDokKeyFromDvfKey(dvfKeyLocked);				
				if (documentKeysToUnlock.contains(dokKeyLocked.getDokkeyi())) 
					unlockDocVarKeys.add(dvfKeyLocked);				
			}
            				
			Logger.APPLICATION.info("Prelayout - Releasing lock for <" + unlockDocVarKeys.size() + "> documents because of some locked document variants.");
			 			
			if(!unlockDocVarKeys.isEmpty())
				unlockDocuments(daoMgr, unlockDocVarKeys.toArray(new DvfKeyObj[0]));
		}
			
		// The count leaves out locks released by the rollback.
		Logger.APPLICATION.info("Prelayout - Locked <" + (dvfKeysLocked.length - unlockDocVarKeys.size()) + " / " + dvfKeysLocked.length + "> documents.");
		
		// Stored so isReadOnly, isDeniedToLock and getLockedDocumentKeys see the denials in later
		// calls.
		deniedDocumentLocks.putAll(lockDenials);				
    	
    	return lockDenials;
	}
	
	/**
	 * Marks the document and shows the current user as its holder in the layout model.
	 */
	private void lockDocument(DokKeyObj documentKey) 
	{		
		lockedByPrelayout.add(documentKey);
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		LayoutDocument document = layoutModel.getDocument(documentKey);
		
		if(document != null)
		{
			IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();			
			String currentUser = dataProvider.getUser();
			
			document.setCurrentUser(currentUser);			
		}		
	}
	
	public boolean unlockDocuments(IDataSetLoader dataSetLoader, List<DokKeyObj> documentsToUnlock) throws ComoException
	{
		Collection<DvfKeyObj> dvfKeys = getDocumentVariantFileKeys(documentsToUnlock);
		
		boolean result = unlockDocuments(dataSetLoader, dvfKeys.toArray(new DvfKeyObj[dvfKeys.size()]));

		// The marks are removed whatever unlock result the provider gives.
		documentsToUnlock.forEach(docKey -> lockedByPrelayout.remove(docKey));
		
		return result;
	}
	
	public boolean unlockDocuments(IDataSetLoader daoMgr, DvfKeyObj[] dvfKeysUnlockRequest) throws ComoException
	{
		/*
		 * Evict the cached data sets so the current lock state gets loaded
		 */
		if(daoMgr instanceof LayoutModelDataProvider layoutModelDataProvider)
		{
			for(DvfKeyObj dvfKey : dvfKeysUnlockRequest)
				layoutModelDataProvider.getCache().evict(dvfKey);
		}
		
		// Fresh data after eviction, so the holder field below reflects the current lock.
		DvfData[] loadSorted = daoMgr.loadSorted(dvfKeysUnlockRequest, DvfData.class);
		return unlockDocuments(loadSorted);
	}
	
	/**
	 * Returns true when the entries with no holder plus the keys returned by the provider add up
	 * to the input size; example: 3 entries, 1 with no holder, provider returns 2 gives true.
	 */
	public boolean unlockDocuments(DvfData[] dvfDataSetArr) throws ComoException
	{
		Logger.APPLICATION.info("Prelayout - Trying to unlock <" + dvfDataSetArr.length + "> documents.");
		
		ArrayList<Object> unlockKeys = new ArrayList<>();
		int nonLockedKeyCount = 0;
		
		IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
		String userName = dataProvider.getUser();
		
		for (DvfData dvfData : dvfDataSetArr)
		{							
			DvfKeyObj dvfKey = dvfData.createKeyObj();
			DokKeyObj dokKey = dvfDokLookup.get(dvfKey);

			String currentUserName = dvfData.getDvfbenc();
			if((currentUserName == null) || currentUserName.isEmpty())
			{
				nonLockedKeyCount++;
				continue;
			}
			
			// Case-sensitive compare; entries held by another user, or not marked by the
			// prelayout, are skipped and not counted as unlocked.
			if (currentUserName.equals(userName) && lockedByPrelayout.contains(dokKey))
			{							
				unlockKeys.add(dvfData.createKeyObj());
				// Also drops the key pairs from both caches, so a later lookup queries the
				// provider again.
				removeFromLockedState(dokKey);
			}
		}
		
		Logger.APPLICATION.info("Prelayout - Released prelayout lock for <" + (unlockKeys.size()) + "> documents.");
		
		/* Call unlockDocumentVariantFiles even if there is nothing to unlock in this list
		 */
		DvfKeyObj[] docVarFileKeys = new DvfKeyObj[unlockKeys.size()];
		docVarFileKeys = unlockKeys.toArray(docVarFileKeys);
		DvfKeyObj[] unlockDocumentVariantFiles = dataProvider.unlockDocumentVariantFiles(docVarFileKeys, userName);
		Logger.APPLICATION.info("Prelayout - Unlocked <" + (dvfDataSetArr.length - unlockDocumentVariantFiles.length) + " / " + dvfDataSetArr.length + "> documents.");
		
		return (dvfDataSetArr.length == (nonLockedKeyCount + unlockDocumentVariantFiles.length));
	}
			
	/**
	 * Clears the mark, both cache entries and the holder shown in the layout model; a null key
	 * changes nothing.
	 */
	private void removeFromLockedState(DokKeyObj dokKey)
	{
		if(dokKey != null)
		{
			lockedByPrelayout.remove(dokKey);
			DvfKeyObj dvfKey = dokDvfLookup.get(dokKey);
			dokDvfLookup.remove(dokKey);
			dvfDokLookup.remove(dvfKey);
			
			// Locking status in the model...
			LayoutModel layoutModel = prelayoutModel.getLayoutModel();
			LayoutDocument document = layoutModel.getDocument(dokKey);
			
			if(document != null)
				document.setCurrentUser(null);
		}			
	}
	
	public List<DokKeyObj> getLockedDocumentKeys()
	{
		// Cached documents minus those whose lock was ever denied.
		return dokDvfLookup.keySet().stream().filter(dokKey -> !deniedDocumentLocks.containsKey(dokKey)).toList();
	}
	
	public DokKeyObj[] getLockedByPrelayoutDocuments()
	{
		return lockedByPrelayout.toArray(new DokKeyObj[0]);
	}
	
	/**
	 * Only removes the marks; nothing is sent to the provider and the caches stay as they are.
	 */
	public void unsetLockedByPrelayout(Collection<DokKeyObj> documentsToUnlock)
	{
		lockedByPrelayout.removeAll(documentsToUnlock);
	}

	public void evictCaches()
	{
		// lockedByPrelayout and deniedDocumentLocks are kept.
		dvfDokLookup.clear();
		dokDvfLookup.clear();
	}
	
	public boolean isDeniedToLock(LayoutDocument layoutDocument)
	{
		if(layoutDocument != null)
		{
			DokKeyObj dokKey = layoutDocument.getKey();
			return deniedDocumentLocks.containsKey(dokKey);
		}
		
		return false;
	}
}
