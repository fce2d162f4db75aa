package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantChecker;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantCreator;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantEraser;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantUpdater;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.DocUpdatedMsg;
import com.drasalor.lago.messages.DocVariantCreatedMsg;
import com.drasalor.lago.messages.DocVariantDeletedMsg;
import com.drasalor.lago.messages.DocVariantFileUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.document.DocumentRestResourceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DocumentVariantMgr implements IMgr {

	/**
	 * Shared by all instances, so only the first manager created registers a Listener on the
	 * shared ManagerCache. The flag is set before the listener is added, which keeps later
	 * constructors from adding a second one.
	 */
	private static boolean registeredListener = false;

	/**
	 * First element of every bag ID built by getDocVariantsBagId. The document key follows it.
	 */
	private static final int DOC_VARIANTS_BAG_ID = 1;

	// **************
	// Object content
	// **************

	private final String sid;
	private DAOMgr daoMgr = null;
	private Cache cache = null;

	// *********************************************
	// Public static member classes of the component
	// *********************************************

	/**
	 * Result of deleting document variants: the LFS error count and the keys of
	 * the deleted document variants.
	 */
	public static final class DocVariantDeleteLog {

		public final int lfsErrCount;
		public final DvaKeyObj[] deletedDvaKeys;

		/**
		 * Expected layout: element 0 is a LongData holding the LFS error count, and every later
		 * element is a DvaKeyObj. An empty array fails the SafeGuard. A length of 3 gives the
		 * count plus 2 deleted keys.
		 */
		private DocVariantDeleteLog(AbstractDataSet[] serviceResult) {
			SafeGuard.isTrue(serviceResult.length > 0, "Result array cannot be empty.");
			lfsErrCount = ((LongData) serviceResult[0]).getValue();
			deletedDvaKeys = new DvaKeyObj[serviceResult.length - 1];
			// With a length of 1 the key array stays empty, never null, so callers can test its
			// length directly. Any element after the first that is not a DvaKeyObj makes arraycopy
			// throw ArrayStoreException.
			if (serviceResult.length > 1)
				System.arraycopy(serviceResult, 1, deletedDvaKeys, 0, serviceResult.length - 1);
		}
	}

	// **********************************************
	// Private static member classes of the component
	// **********************************************

	/**
	 * Used to evict cached document variants belonging to the registered documents.
	 */
	private static class CacheCleaner implements Cache.IEvict {

		private final IntArray docKeys;

		CacheCleaner() {
			docKeys = new IntArray();
		}

		/**
		 *
		 * @param documentKey Unique key of document.
		 */
		protected void addDocumentKey(int documentKey) {
			// Document keys must be positive.
			SafeGuard.isTrue(documentKey > 0, "Missing document key");
			docKeys.addUni(documentKey);
		}

		@Override
		public boolean mayEvict(ICacheable item) {
			boolean isEvict = false;

			Object key = item.getId();
			// Only document variant entries are candidates. Entries under any other key type are
			// never evicted by this cleaner.
			if (key instanceof DvaKeyObj) {
				// The item itself is the cached variant; reading it back through the cache would
				// reorder the cache during this scan.
				DvaData dvaData = (DvaData) item;
				isEvict = docKeys.contains(dvaData.getDvadokkeyi());
			}
			return isEvict;
		}
	}

	// *******************************************************
	// Private static member classes implementing the listener
	// *******************************************************

	private static final class Listener implements IMsgListener {

		public Listener() {
		}

		@Override
		public void receive(IMsg message) {
			if (message instanceof SidMsg) {
				SidMsg sidMsg = (SidMsg) message;
				DocumentVariantMgr.receive(sidMsg);
			}
		}
	}

	// *********************************************
	// Public instance methods of the implementation
	// *********************************************

	public DocumentVariantMgr(String sid) {
		this.sid = sid;
		init();
	}

	// *******************************************************
	// Interface implementation methods of the IMgr interface
	// *******************************************************

	@Override
	public String sid() {
		return sid;
	}

	/**
	 * Retrieves the document variants that match with the passed document key.
	 *
	 * @param dokKeyObj Unique key of the document.
	 * @return Found document variants.
	 * @throws ComoException Error with details from troubled system.
	 * @throws IllegalArgumentException if the passed document key is null.
	 */
	public DvaData[] getDocumentVariants(DokKeyObj dokKeyObj) throws ComoException {
		if (dokKeyObj == null)
			throw new IllegalArgumentException("Missing document key");

		DvaData[] result = null;
		// The bag holds the keys of all cached variants of one document. Its ID has the form {1,
		// docKey}, so a key of 0 or less fails in getDocVariantsBagId.
		ID bagId = DocumentVariantMgr.getDocVariantsBagId(dokKeyObj.getDokkeyi());
		ListCacheBag<DvaKeyObj> bag = (ListCacheBag<DvaKeyObj>) cache.get(bagId);

		// On a cache miss, the variants are loaded from the database and cached together with a
		// new bag. On a hit, the datasets for the bag's keys are loaded through DAOMgr.
		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				result = DocumentVariantLoader.loadDocumentVariants(sqlAcc, dokKeyObj);
			}
			putToCache(result, bagId);
		} else {
			DvaKeyObj[] shopList = bag.getItems().toArray(new DvaKeyObj[bag.size()]);
			result = daoMgr.loadSorted(shopList, DvaData.class);
		}
		return result;
	}

	/**
	 * Retrieves the document variants that match with the passed repository item
	 * key.
	 *
	 * @param kdrKey Unique key of the document repository item.
	 * @return Found document variants.
	 * @throws ComoException Error with details from troubled system.
	 * @throws IllegalArgumentException if the passed repository item key is null.
	 */
	public DvaData[] getDocumentVariants(KdrKeyObj kdrKey) throws ComoException {
		if (kdrKey == null)
			throw new IllegalArgumentException("Missing document key");

		DvaData[] result = null;
		// The bag ID is built from the repository item key under its own ID class, apart from
		// the document bags.
		ID bagId = DocumentVariantMgr.getKdrVariantsBagId(kdrKey.getKdrkeyi());
		ListCacheBag<DvaKeyObj> bag = (ListCacheBag<DvaKeyObj>) cache.get(bagId);

		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				result = DocumentVariantLoader.loadDocumentVariants(sqlAcc, kdrKey);
			}
			putToCache(result, bagId);
		} else {
			DvaKeyObj[] shopList = bag.getItems().toArray(new DvaKeyObj[bag.size()]);
			result = daoMgr.loadSorted(shopList, DvaData.class);
		}
		return result;
	}

	/**
	 * Adds document variants, puts the created variants into the cache and
	 * notifies listeners about them.
	 *
	 * @param docVariants     Document variants to add. Not null, not empty.
	 * @param isCreateFiles   Controls, if document variant files must be created or
	 *                        not.
	 * @param catalogVariants Unique keys of project variants. Required if
	 *                        isCreateFiles is set; otherwise it must be null or
	 *                        empty.
	 * @return Added document variants.
	 * @throws ComoException            Error with details from troubled system.
	 * @throws IllegalArgumentException if the passed parameters are violating
	 *                                  against the contract.
	 */
	public DvaData[] addDocumentVariants(DvaData[] docVariants, boolean isCreateFiles,
			KavKeyObj[] catalogVariants) throws ComoException {
		// A non-null catalogVariants array is required when files are created, though it may be
		// empty. Without file creation, it must be null or empty.
		if (docVariants == null || docVariants.length == 0)
			throw new IllegalArgumentException("Missing document variants");

		if (isCreateFiles) {
			if (catalogVariants == null)
				throw new IllegalArgumentException("Missing project variant keys");
		} else if (catalogVariants != null && catalogVariants.length > 0) {
			throw new IllegalArgumentException("Useless project variant keys");
		}

		DvaData[] newDocVariants;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			newDocVariants = DocumentVariantCreator.addDocumentVariants(sqlAcc, docVariants, isCreateFiles,
					catalogVariants);
		}
		// The new variants are cached first, then the bags of their documents are dropped so the
		// next getDocumentVariants call reloads the full list. If a document had no cached bag,
		// the scan in cleanupCache also evicts the variants just put here.
		cache.put(newDocVariants);

		DvaKeyObj[] docVarKeys = new DvaKeyObj[newDocVariants.length];
		IntArray docKeys = new IntArray(newDocVariants.length);
		for (int i = 0; i < newDocVariants.length; i++) {
			docVarKeys[i] = newDocVariants[i].createKeyObj();
			docKeys.addUni(newDocVariants[i].getDvadokkeyi());
		}
		DocumentVariantMgr.cleanupCache(cache, docKeys.getArray());

		// Listeners are notified only after the cache is updated, so they never read a bag that
		// lacks the new variants.
		SidMsg message = new SidMsg(sid, new DocVariantCreatedMsg(docVarKeys));
		ManagerCache.getInstance().send(message);

		return newDocVariants;
	}

	/**
	 * Unlocks document variant files via the web service.
	 *
	 * @param docVarFileKeys Unique keys of DocVariantFile record to unlock. Not
	 *                       null asserted.
	 * @return DocVariantFile keys successfully unlocked.
	 * @throws ComoException Thrown if an error occurs unlocking document files.
	 */
	public DvfKeyObj[] unlockDocumentVariantFiles(DvfKeyObj[] docVarFileKeys) throws ComoException {
		if (docVarFileKeys == null)
			throw new IllegalArgumentException("Missing document variant file keys");
		LagoUserSession session = DataSourceAccessHandler.getSession(sid());
		StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
		String sessionId = factory.getSessionId();
		// The client is bound to the web service session ID of this user session.
		DocumentRestResourceClient client = WebServiceClientFactory.getDefault().newDocumentRestResourceClient(sessionId);
		DvfKeyObj[] unlockedKeys = client.unlockDocumentVariantFiles(docVarFileKeys);
		// Only the keys the service reports as unlocked are evicted and announced, not all
		// requested keys.
		for (int i = 0; i < unlockedKeys.length; i++) {
			cache.evict(unlockedKeys[i]);
		}

		SidMsg message = new SidMsg(sid, new DocVariantFileUpdatedMsg(unlockedKeys));
		ManagerCache.getInstance().send(message);

		return unlockedKeys;
	}

	/**
	 * Returns the locked document variant files for the given document keys.
	 * Implies updating the cache.
	 *
	 * @param dokKeyObjs Unique keys of the documents, that locked document variant
	 *                   files should be retrieved for. Not null asserted.
	 * @return Locked document variant files found.
	 * @throws ComoException Error in the troubled system.
	 */
	public DvfData[] getLockedDocumentVariantFiles(DokKeyObj[] dokKeyObjs) throws ComoException {
		if (dokKeyObjs == null)
			throw new IllegalArgumentException("Missing document keys");

		DvfData[] lockedVarFiles;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			lockedVarFiles = DocumentVariantChecker.getLockedDocumentVariantFiles(sqlAcc, dokKeyObjs);
		}
		// The fresh lock state replaces any cached copy of these files.
		cache.put(lockedVarFiles);
		return lockedVarFiles;
	}

	/**
	 *
	 * @param dokKeyObjs    Unique keys of documents, document variants should get
	 *                      deleted for.
	 * @param lfsConfigName Name of the LFS configuration.
	 * @return Log of deleted document variants.
	 * @throws ComoException Error with details from troubled system.
	 */
	public DocVariantDeleteLog deleteAdditionalDocumentVariants(DokKeyObj[] dokKeyObjs, String lfsConfigName)
			throws ComoException {
		if (dokKeyObjs == null)
			throw new IllegalArgumentException("Missing document keys");

		if (lfsConfigName == null || lfsConfigName.isEmpty())
			throw new IllegalArgumentException("Missing LFS configuration name");

		// One log for all documents: the LFS error counts are added up and the deleted keys joined.
		LongData lfsErrCount = new LongData();
		List<AbstractDataSet> tmpResult = new ArrayList<>(List.of(lfsErrCount));
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			// The LFS of the configuration is reached at its HostURL in section LAGO of the central
			// configuration, with the session user's login.
			String lfsUrl = new CentralConfigLoader(sqlAcc).getValue("LAGO", lfsConfigName, "HostURL");
			LagoUser user = DataSourceAccessHandler.getSession(sid()).getLagoUser();
			DocumentVariantEraser eraser = new DocumentVariantEraser(sqlAcc);
			for (DokKeyObj dokKeyObj : dokKeyObjs) {
				AbstractDataSet[] docResult = eraser.eraseAdditionalLayoutVariants(dokKeyObj, lfsUrl, user.getName(),
						user.getPassword());
				lfsErrCount.setValue(lfsErrCount.getValue() + ((LongData) docResult[0]).getValue());
				tmpResult.addAll(Arrays.asList(docResult).subList(1, docResult.length));
			}
		}
		DocVariantDeleteLog result = new DocVariantDeleteLog(tmpResult.toArray(new AbstractDataSet[tmpResult.size()]));

		// The cache and the listeners are touched only when at least one variant was deleted.
		if (result.deletedDvaKeys.length > 0) {
			IntArray intDokKeys = new IntArray();
			intDokKeys.setSortFlag(true);
			for (DokKeyObj docKey : dokKeyObjs) {
				intDokKeys.addUni(docKey.getDokkeyi());
			}
			for (DvaKeyObj dvaKey : result.deletedDvaKeys) {
				cache.evict(dvaKey);
			}
			// Bags are cleared for every passed document, not only for the documents of the
			// deleted variants.
			DocumentVariantMgr.cleanupCache(cache, intDokKeys.getArray());

			SidMsg message = new SidMsg(sid, new DocVariantDeletedMsg(result.deletedDvaKeys));
			ManagerCache.getInstance().send(message);
		}
		return result;
	}

	// **********************************************************
	// Private / protected instance methods of the implementation
	// **********************************************************

	private void init() {
		cache = ManagerCache.getInstance();
		daoMgr = new DAOMgr(sid);

		if (!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	private void putToCache(DataSet[] datasets, ID bagId) {
		SafeGuard.notNull(datasets, "Missing datasets to put into the cache");
		SafeGuard.notNull(bagId, "Missing cache bag ID");

		// The bag is stored even when the result is empty. An empty result therefore counts as
		// cached, and the next lookup does not query the database.
		ListCacheBag bag = new ListCacheBag(bagId);
		if (datasets != null) {
			for (int i = 0; i < datasets.length; i++) {
				bag.add(datasets[i].createKeyObj());
				cache.put(datasets[i]);
			}
		}
		// The bag goes in after its items, so every key it lists is already cached.
		cache.put(bag);
	}

	private static ID getDocVariantsBagId(int docKey) {
		SafeGuard.isTrue(docKey > 0, "Missing document key");
		// For example, document 42 gives the ID (DocumentVariantMgr.class, {1, 42}).
		return new ID(DocumentVariantMgr.class, new Integer[] { DOC_VARIANTS_BAG_ID, docKey });
	}

	private static ID getKdrVariantsBagId(int kdrKey) {
		SafeGuard.isTrue(kdrKey > 0, "Missing document key");
		return new ID(KdrKeyObj.class, new Integer[] { DOC_VARIANTS_BAG_ID, kdrKey });
	}

	/**
	 * Reacts to SID messages of interest.
	 *
	 * @param sidMessage SID message. Not null asserted.
	 */
	private static final void receive(IMsg sidMessage) {
		SafeGuard.notNull(sidMessage, "Missing message");
		if (!(sidMessage instanceof SidMsg))
			return;
		IMsg message = ((SidMsg) sidMessage).getMessage();

		// A deleted or updated document drops all its cached variants. Both message types are
		// treated as DataSetMsg of document keys. This runs for messages from every session
		// because the cache is shared.
		if (message instanceof DocDeletedMsg || message instanceof DocUpdatedMsg) {
			DataSetMsg<DokKeyObj> docMsg = (DataSetMsg<DokKeyObj>) message;
			int[] docKeys = new int[docMsg.size()];
			for (int i = 0; i < docMsg.size(); i++) {
				docKeys[i] = docMsg.get(i).getDokkeyi();
			}
			DocumentVariantMgr.cleanupCache(ManagerCache.getInstance(), docKeys);
		}
	}

	private static final void cleanupCache(Cache cache, int[] docKeys) {
		SafeGuard.notNull(cache, "Missing cache");
		SafeGuard.notNull(docKeys, "Missing document keys");

		CacheCleaner cleaner = new CacheCleaner();
		// Documents with a cached bag are cleared directly. A single missing bag switches to a
		// full cache scan, which covers all passed keys.
		boolean isAllFound = true;
		for (int i = 0; i < docKeys.length; i++) {
			ID bagId = DocumentVariantMgr.getDocVariantsBagId(docKeys[i]);
			ListCacheBag bag = (ListCacheBag) cache.get(bagId);

			if (bag != null) {
				for (int j = 0; j < bag.size(); j++) {
					cache.evict(bag.get(j));
				}
				cache.evict(bagId);
			} else if (isAllFound)
				isAllFound = false;

			// Every key is registered, including keys whose bag was found, because the scan runs
			// over all of them when it runs at all.
			cleaner.addDocumentKey(docKeys[i]);
		}
		// Variants of documents without a cached bag are found by scanning the cache
		if (!isAllFound) {
			cache.evict(cleaner);
		}
	}

	/**
	 * Defines the document variant as the default document variant.
	 *
	 * @param dokKeyObj Reference- / unique key of the document, that belongs to the
	 *                  document variant.
	 * @param dvaKeyObj Document variant key identifying the default document
	 *                  variant.
	 * @return True, if the default document variant for the document was
	 *         successfully changed.
	 * @throws ComoException Error within the business layer, data layer, or the DB
	 *                       tier.
	 */
	public boolean setDefaultDocumentVariant(DokKeyObj dokKeyObj, DvaKeyObj dvaKeyObj) throws ComoException {
		boolean updated = false;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			updated = DocumentVariantUpdater.setDefaultDocumentVariant(sqlAcc, dokKeyObj, dvaKeyObj);
		}

		if (updated) {
			// The DocUpdatedMsg also reaches this class's own listener, which clears the cached
			// variants of the document, so the changed default is reloaded.
			ManagerCache.getInstance()
					.send(new SidMsg(sid, new DocUpdatedMsg(new DokKeyObj(dokKeyObj.getDokkeyi(), 0))));
		}
		return updated;
	}

	public DvfKeyObj[] lockDocumentVariantFiles(DvfKeyObj[] dvfKeyObjs) throws ComoException {
		LagoUserSession session = DataSourceAccessHandler.getSession(sid());
		StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
		String sessionId = factory.getSessionId();
		DocumentRestResourceClient client = WebServiceClientFactory.getDefault().newDocumentRestResourceClient(sessionId);
		// As with unlocking, only the files the service returns are evicted and announced.
		DvfKeyObj[] lockedFiles = client.lockDocumentVariantFiles(dvfKeyObjs);

		// Evict the locked variant files from the cache
		for (DvfKeyObj fileKey : lockedFiles) {
			cache.evict(fileKey);
		}

		// Notify listeners about the updated variant files
		ManagerCache.getInstance().send(new SidMsg(sid, new DocVariantFileUpdatedMsg(lockedFiles)));
		return lockedFiles;
	}

	/**
	 * Loads the document variant file keys of the given documents.
	 *
	 * @param dokKeyObjs Unique keys of the documents.
	 * @return Found document variant file keys.
	 * @throws ComoException Error with details from troubled system.
	 */
	public DvfKeyObj[] loadDocumentVariantFileKeys(DokKeyObj[] dokKeyObjs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			return DocumentVariantLoader.loadDocumentVariantFileKeys(sqlAcc, dokKeyObjs);
		}
	}

	/**
	 * Maps the given document variant file keys to their document keys.
	 *
	 * @param keysToLoad Document variant file keys to look up.
	 * @return Document key per document variant file key.
	 * @throws ComoException Error with details from troubled system.
	 */
	public Map<DvfKeyObj, DokKeyObj> getDocumentVariants(List<DvfKeyObj> keysToLoad) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			return DocumentVariantLoader.getDocumentVariants(sqlAcc, keysToLoad);
		}
	}

	/**
	 * Returns the document variant files of the passed documents, optionally
	 * filtered to the default document variant.
	 *
	 * @param keysToLoad             Unique keys of the documents.
	 * @param standardDocVariantOnly Restricts the result to the default document
	 *                               variant.
	 * @throws ComoException Error with details from troubled system.
	 * @return Document key per document variant file key.
	 */
	public Map<DvfKeyObj, DokKeyObj> getDocumentVariantFiles(List<DokKeyObj> keysToLoad, boolean standardDocVariantOnly)
			throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			return DocumentVariantLoader.getDocumentVariantFiles(sqlAcc, keysToLoad, standardDocVariantOnly);
		}
	}

}
