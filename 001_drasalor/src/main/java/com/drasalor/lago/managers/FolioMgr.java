/*
 * Manages folio versions (PavData rows per catalog) and their pagination entries (PagData rows per
 * document and folio version). It reads through FolioReader, writes through FolioWriter, and keeps
 * results in the shared ManagerCache. Two kinds of list bag are cached: one per catalog listing
 * PavKeyObj keys, and one per PavKeyObj whose first entry is a HashSet of document keys followed
 * by PagKeyObj keys. Reads fill a bag on a miss and reload its rows through DAOMgr on a hit;
 * writes update single entries, evict the bags they affect and then send a SidMsg through
 * ManagerCache. A static Listener, registered by the first instance built, evicts bags and rows
 * when catalogs or documents are created or deleted.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.document.folio.FolioWriter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogDeletedMsg;
import com.drasalor.lago.messages.DocCreatedMsg;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.FolioAssignmentCreatedMsg;
import com.drasalor.lago.messages.FolioAssignmentDeletedMsg;
import com.drasalor.lago.messages.FolioVersionCreatedMsg;
import com.drasalor.lago.messages.FolioVersionDeletedMsg;
import com.drasalor.lago.messages.FolioVersionUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.FolioFlags;

import io.micrometer.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Each instance is bound to one sid, and all of its reads, writes and messages use that sid.
 */
public final class FolioMgr implements IMgr {

	/**
	 * Passed to DataSourceAccessHandler and DAOMgr, and stamped on every outgoing SidMsg.
	 */
	private final String sid;
	/**
	 * Shared by all instances: the first constructor call flips it and adds the single Listener,
	 * so later instances do not register again.
	 */
	private static boolean registeredListener = false;
	private final DAOMgr daoMgr;
	private final Cache cache;
	/**
	 * Name given by addDefaultFolioVersion when the caller leaves the name empty.
	 */
	private static final String DEFAULT_FOLIO = "Standard";
	/**
	 * Refers to the same set stored as the first entry of the pagination bag built on the latest
	 * cache miss in getPagination(PavKeyObj); isInFolioVersion reads it when no bag is found after
	 * a reload.
	 */
	private HashSet<Integer> doksInPavSet;

	public FolioMgr(String sid) {
		this.sid = sid;
		this.cache = ManagerCache.getInstance();
		daoMgr = new DAOMgr(this.sid);
		if (registeredListener == false) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	@SuppressWarnings("unchecked")
	public PavData[] getFolioVersions(KatKeyObj katKey) throws ComoException {
		SafeGuard.notNull(katKey, "Missing catalog key");
		PavData[] result = null;
		ID bagId = createBagId(katKey);
		ListCacheBag<PavKeyObj> bag = (ListCacheBag<PavKeyObj>) cache.get(bagId);
		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
				result = new FolioReader(sqlAcc).getFolioVersions(katKey);
			}
			bag = new ListCacheBag<>(bagId);
			if (null != result) {
				for (int i = 0; i < result.length; i++) {
					bag.add(result[i].createKeyObj());
					cache.put(result[i]);
				}
			}
			cache.put(bag);
		} else {
			// The bag holds only keys, so the rows themselves are fetched again through DAOMgr.
			DataSetKey[] shopList = bag.getItems().toArray(new DataSetKey[bag.size()]);
			DataSet[] daoResult = daoMgr.loadSorted(shopList);
			result = new PavData[daoResult.length];
			System.arraycopy(daoResult, 0, result, 0, daoResult.length);
		}
		return result;
	}

	public PavData getFolioVersion(PavKeyObj pavkey) throws ComoException {
		return (PavData) daoMgr.load(pavkey);
	}

	/**
	 * Finds the catalog of a folio version and evicts that catalog's bag, so the next
	 * getFolioVersions call reads the list again. An unknown key does nothing. Errors are logged
	 * rather than thrown, so a cache cleanup never aborts the caller's write.
	 */
	private void eraseKatBag(PavKeyObj pavkey) {
		try {
			PavData pavdata = (PavData) daoMgr.load(pavkey);
			if (null == pavdata) {
				return;
			}
			cache.evict(createBagId(new KatKeyObj(pavdata.getPavkatkeyi())));
		} catch (ComoException e) {
			Logger.APPLICATION.error("Exception on cleaning cache.", e);
		}
	}

	@SuppressWarnings("unchecked")
	public boolean isInFolioVersion(DokKeyObj[] dokkeys, PavKeyObj folioVersionKey) throws ComoException {
		SafeGuard.notNull(folioVersionKey, "Missing folio key");
		ID bagId = createBagId(folioVersionKey);
		ListCacheBag<?> bag = (ListCacheBag<?>) cache.get(bagId);
		if (bag == null) {
			getPagination(folioVersionKey);
			bag = (ListCacheBag<?>) cache.get(bagId);
		}
		// The first bag entry is the HashSet written by getPagination(PavKeyObj).
		HashSet<Integer> doksInPavs = (bag == null) ? this.doksInPavSet : (HashSet<Integer>) bag.getItems().get(0);
		for (int i = 0; i < dokkeys.length; i++) {
			if (!doksInPavs.contains(dokkeys[i].getDokkeyi())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares the catalog's katpavkeyi with the given key and throws CATALOG_NOT_FOUND when the
	 * catalog cannot be loaded.
	 */
	public boolean isDefaultFolioVersion(PavKeyObj folioVersionKey, KatKeyObj katKey) throws ComoException {
		KatData katdata = (KatData) daoMgr.load(katKey);
		if (null == katdata) {
			throw new ComoException("isDefaultFolioVersion: CATALOG_NOT_FOUND", ErrorType.CATALOG_NOT_FOUND);
		}
		return (katdata.getKatpavkeyi() == folioVersionKey.getPavkeyi());
	}

	/**
	 * Writes exactly one row. If the writer does not return exactly one row, it returns null
	 * without caching anything or sending a message.
	 */
	public PavData addDefaultFolioVersion(PavData folioVersion) throws ComoException {
		if (StringUtils.isEmpty(folioVersion.getPavbezc())) {
			folioVersion.setPavbezc(DEFAULT_FOLIO);
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			PavData[] pav = new FolioWriter(sqlAcc).addFolioVersions(new PavData[] {folioVersion});
			if ((pav == null) || (pav.length != 1)) {
				return null;
			}
			cache.put(pav[0]);
			sendFolioVersionCreatedMsg(new PavKeyObj[] {pav[0].createKeyObj()});
			return pav[0];
		}
	}

	/**
	 * All rows are written in one statement. Each returned row is cached and its catalog bag is
	 * evicted, and then one created message covers all keys.
	 */
	public PavData[] addFolioVersion(PavData[] folioVersions) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			PavData[] pav = new FolioWriter(sqlAcc).addFolioVersions(folioVersions);
			PavKeyObj[] pavKeys = new PavKeyObj[pav.length];
			for (int i = 0; i < pavKeys.length; i++) {
				pavKeys[i] = pav[i].createKeyObj();
				cache.put(pav[i]);
				// Runs after the row is written and cached, so eraseKatBag can load the new row to
				// find its catalog.
				eraseKatBag(pavKeys[i]);
			}
			sendFolioVersionCreatedMsg(pavKeys);
			return pav;
		}
	}

	/**
	 * Keys are taken before the write. The cache is updated and the message is sent only if
	 * FolioWriter.update returns normally.
	 */
	public void updateFolioVersion(PavData[] folioVersions) throws ComoException {
		PavKeyObj[] pavKeys = new PavKeyObj[folioVersions.length];
		for (int i = 0; i < pavKeys.length; i++) {
			pavKeys[i] = folioVersions[i].createKeyObj();
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			new FolioWriter(sqlAcc).update(folioVersions);
		}
		for (int i = 0; i < folioVersions.length; i++) {
			cache.put(folioVersions[i]);
		}
		sendFolioVersionUpdatedMsg(pavKeys);
	}

	public void updateFolioVersion(PavData folioVersion) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			new FolioWriter(sqlAcc).update(new PavData[] { folioVersion });
		}
		cache.put(folioVersion);
		sendFolioVersionUpdatedMsg(new PavKeyObj[] { folioVersion.createKeyObj() });
	}
	
	/**
	 * Returns null for an unknown folio version or one whose flags are global. Otherwise
	 * FolioWriter removes pagination rows and returns their keys, and the folio version's
	 * pagination bag is evicted. Any exception is wrapped in a ServiceException.
	 */
	public PagKeyObj[] maintainVariantSpecificFolios(PavKeyObj folio) throws ComoException {
		PavData pavdata = (PavData) daoMgr.load(folio);
		if ((null == pavdata) || FolioFlags.isGlobal(pavdata.getPavflgi())) {
			return null;
		}
		// The statement is opened by hand and released in the finally block through
		// closeStatement.
		SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);
		try {
			FolioWriter updater = new FolioWriter(sqlAcc);
			PagKeyObj[] pagsDeleted = updater.maintainVariantSpecificFolios(folio);
			if (null != pagsDeleted) {
				for (int i = 0; i < pagsDeleted.length; i++) {
					cache.evict(pagsDeleted);
				}
			}
			ID bagId = createBagId(folio);
			cache.evict(bagId);
			return pagsDeleted;
		} catch (Exception e) {
			throw new ServiceException("Could not unassign doc from pav", ErrorType.SERVICES_INTERNAL_ERROR, e);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}

	/**
	 * Cache cleanup runs before the erase because eraseKatBag must still load each PavData to
	 * learn its catalog. The row and its pagination bag are evicted as well.
	 */
	public void removeFolioVersion(PavKeyObj[] folioVersionKeys) throws ComoException {
		for (int i = 0; i < folioVersionKeys.length; i++) {
			eraseKatBag(folioVersionKeys[i]);
			cache.evict(folioVersionKeys[i]);
			cache.evict(createBagId(folioVersionKeys[i]));
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			new FolioWriter(sqlAcc).erase(folioVersionKeys);
		}
		sendFolioVersionDeletedMsg(folioVersionKeys);
	}

	public void removeFolioVersion(PavKeyObj folioVersionKey) throws ComoException {
		eraseKatBag(folioVersionKey);
		cache.evict(folioVersionKey);
		cache.evict(createBagId(folioVersionKey));
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			new FolioWriter(sqlAcc).erase(new PavKeyObj[] { folioVersionKey });
		}
		sendFolioVersionDeletedMsg(new PavKeyObj[] { folioVersionKey });
	}

	/**
	 * The key uses 0 for the kav part, as do all pagination keys built in this class.
	 */
	public PagData getPagination(DokKeyObj docKey, PavKeyObj folioVersionKey) throws ComoException {
		PagKeyObj key = new PagKeyObj(docKey.getDokkeyi(), 0, folioVersionKey.getPavkeyi());
		return getPagination(key);
	}

	/**
	 * The folio version's bag is built first if it is missing, which also caches all its PagData
	 * rows before the single row is loaded.
	 */
	public PagData getPagination(PagKeyObj paginationKey) throws ComoException {
		PavKeyObj folioVersionKey = new PavKeyObj(paginationKey.getPagpavkeyi());
		ID bagId = createBagId(folioVersionKey);
		ListCacheBag<?> bag = (ListCacheBag<?>) cache.get(bagId);
		if (bag == null) {
			getPagination(folioVersionKey);
		}
		return (PagData) daoMgr.load(paginationKey);
	}

	@SuppressWarnings("unchecked")
	public PagData[] getPagination(PavKeyObj folioKey) throws ComoException {
		SafeGuard.notNull(folioKey, "Missing folio key");
		PagData[] pagdata = null;
		ID bagId = createBagId(folioKey);
		ListCacheBag<Object> bag = (ListCacheBag<Object>) cache.get(bagId);
		if (bag == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
				pagdata = new FolioReader(sqlAcc).getPagination(folioKey);
			}
			if (null == pagdata) {
				pagdata = new PagData[0];
			}
			bag = new ListCacheBag<>(bagId);
			// first bag entry holds the doc keys of this folio version, the pagination keys follow
			HashSet<Integer> doksInPavSet2 = HashSet.newHashSet(pagdata.length);
			bag.add(doksInPavSet2);
			// The instance field and the bag share this set, so the adds below fill both.
			this.doksInPavSet = doksInPavSet2;
			for (int i = 0; i < pagdata.length; i++) {
				this.doksInPavSet.add(pagdata[i].getPagdokkeyi());
				bag.add(pagdata[i].createKeyObj());
				cache.put(pagdata[i]);
			}
			cache.put(bag);
		} else {
			// Entry 0 is the document set, so only size-1 keys are copied. For example, a bag of
			// size 4 maps indices 1..3 to shopList 0..2.
			DataSetKey[] shopList = new DataSetKey[bag.size() - 1];
			for (int i = 1; i < bag.size(); i++) {
				shopList[i - 1] = (DataSetKey) bag.get(i);
			}
			DataSet[] daoResult = daoMgr.loadSorted(shopList);
			if (daoResult == null) {
				daoResult = new DataSet[0];
			}
			pagdata = new PagData[daoResult.length];
			System.arraycopy(daoResult, 0, pagdata, 0, daoResult.length);
		}
		return pagdata;
	}

	/**
	 * Removes duplicate document keys and keeps the order of first occurrence. For example, keys
	 * 7, 3, 7, 5 give [7, 3, 5].
	 */
	private static int[] convertToIntArr(DokKeyObj[] docKeys) {
		List<Integer> keysSetOrdered = new ArrayList<>();
		HashSet<Integer> keysSet = new HashSet<>();
		for (int i = 0; i < docKeys.length; i++) {
			Integer key = docKeys[i].getDokkeyi();
			if (!keysSet.contains(key)) {
				keysSet.add(key);
				keysSetOrdered.add(key);
			}
		}
		int[] result = new int[keysSetOrdered.size()];
		for (int i = 0; i < keysSetOrdered.size(); i++) {
			result[i] = keysSetOrdered.get(i);
		}
		return result;
	}

	/**
	 * Caches a blank entry (empty prefix and postfix, page 0) for each document, evicts the
	 * pagination bag and clears the rows in the database. The returned array has one key per input
	 * entry, duplicates included.
	 */
	public PagKeyObj[] clearPagination(DokKeyObj[] docKeys, PavKeyObj folioVersionKey) throws ComoException {
		PagKeyObj[] pagKeys = new PagKeyObj[docKeys.length];
		int pavkeyi = folioVersionKey.getPavkeyi();

		for (int i = 0; i < docKeys.length; i++) {
			PagData pagdata = new PagData();
			pagdata.setPagkavkeyi(0);
			pagdata.setPagpavkeyi(pavkeyi);
			pagdata.setPagdokkeyi(docKeys[i].getDokkeyi());
			pagdata.setPagprec("");
			pagdata.setPagpags((short) 0);
			pagdata.setPagposc("");
			cache.put(pagdata);
			pagKeys[i] = pagdata.createKeyObj();
		}
		cache.evict(createBagId(folioVersionKey));
		int[] dokkeyis = convertToIntArr(docKeys);
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			new FolioWriter(sqlAcc).clearPagination(dokkeyis, folioVersionKey);
		}
		return pagKeys;
	}

	/**
	 * An empty dokkeys array returns at once without any database access. Pages are numbered from
	 * firstPage, and each found document uses 1 + doksnli - doksnei pages. For example, firstPage
	 * 1 and a document with doksnei 2 and doksnli 5 use pages 1 to 4, so the next document starts
	 * at 5.
	 */
	public PagKeyObj[] setPagination(DokKeyObj[] dokkeys, PavKeyObj folioVersionKey, int firstPage, String prefix,
			String postfix) throws ComoException {
		if (0 == dokkeys.length) {
			return new PagKeyObj[0];
		}
		DataSet[] dokDatas = daoMgr.loadSorted(dokkeys);
		PagKeyObj[] pagkeys = new PagKeyObj[dokDatas.length];
		PagData pagdata;
		DokData dokdata;
		int pavkeyi = folioVersionKey.getPavkeyi();
		int nextPage = firstPage;
		for (int i = 0; i < dokDatas.length; i++) {
			dokdata = (DokData) dokDatas[i];
			pagdata = new PagData();
			pagdata.setPagkavkeyi(0);
			pagdata.setPagpavkeyi(pavkeyi);
			// Pairs dokkeys[i] with dokDatas[i], so this relies on loadSorted returning one entry
			// per key in the input order.
			pagdata.setPagdokkeyi(dokkeys[i].getDokkeyi());
			pagkeys[i] = pagdata.createKeyObj();
			pagdata.setPagprec(prefix);
			pagdata.setPagpags((short) nextPage);
			pagdata.setPagposc(postfix);
			if (null != dokdata) {
				cache.put(pagdata);
				nextPage += (1 + dokdata.getDoksnli() - dokdata.getDoksnei());
			} else {
				// For a document that cannot be loaded, any cached entry is dropped and the page
				// counter does not advance.
				cache.evict(pagdata.createKeyObj());
			}
		}
		ID bagId = createBagId(folioVersionKey);
		// A cached bag is kept only if every document is already in its document set; otherwise it
		// is evicted so the next read picks up the new rows. isInFolioVersion is called only when
		// a bag exists.
		if ((null != cache.get(bagId)) && !isInFolioVersion(dokkeys, folioVersionKey)) {
			cache.evict(bagId);
		}
		int[] dokkeyis = convertToIntArr(dokkeys);
		try {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
				new FolioWriter(sqlAcc).setPagination(dokkeyis, folioVersionKey, firstPage, prefix, postfix);
			}
			return pagkeys;
		} catch (ComoException e) {
			for (int i = 0; i < pagkeys.length; i++) {
				cache.evict(pagkeys[i]);
			}
			throw e;
		}
	}

	/**
	 * Builds key-only PagData rows from FolioWriter.createFolioAssignmentKeys and passes them to
	 * the PagData overload.
	 */
	public PagKeyObj[] assignDocuments(DokKeyObj[] dokkeys, PavKeyObj[] folios) throws ComoException {
		PagKeyObj[] pagkeys = FolioWriter.createFolioAssignmentKeys(dokkeys, folios);
		PagData[] pagdata = new PagData[pagkeys.length];
		for (int i = 0; i < pagkeys.length; i++) {
			pagdata[i] = new PagData();
			pagdata[i].setPagpavkeyi(pagkeys[i].getPagpavkeyi());
			pagdata[i].setPagkavkeyi(pagkeys[i].getPagkavkeyi());
			pagdata[i].setPagdokkeyi(pagkeys[i].getPagdokkeyi());
		}
		return assignDocuments(pagdata);
	}

	/**
	 * Evicts the pagination bag of each row's folio version before writing.
	 */
	public PagKeyObj[] assignDocuments(PagData[] pagdata) throws ComoException {
		PagKeyObj[] pagkeys = new PagKeyObj[pagdata.length];
		for (int i = 0; i < pagdata.length; i++) {
			pagkeys[i] = pagdata[i].createKeyObj();
			cache.evict(createBagId(new PavKeyObj(pagkeys[i].getPagpavkeyi())));
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			new FolioWriter(sqlAcc).assignDocuments(pagdata);
		} finally {
			// Runs in finally, so the created message is sent even when the write throws.
			sendFolioAssignmentCreatedMsg(pagkeys);
		}
		return pagkeys;
	}

	/**
	 * Returns the count reported by FolioWriter.copyPagination. Any exception is wrapped in a
	 * ServiceException.
	 */
	public int copyPagination(PavKeyObj sourceFolio, PavKeyObj targetFolio) throws ComoException {
		SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);
		try {
			return new FolioWriter(sqlAcc).copyPagination(sourceFolio, targetFolio);
		} catch (Exception e) {
			throw new ServiceException("Could not copy doc assignments to pav", ErrorType.SERVICES_INTERNAL_ERROR, e);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}

	/**
	 * Builds one key per document and folio version, with folio versions in the outer loop. For
	 * example, 2 documents and 3 folio versions give 6 keys, at index i*2+j.
	 */
	public void unassignDocuments(DokKeyObj[] dokKeys, PavKeyObj[] pavKeys) throws ComoException {
		PagKeyObj[] pagKeys = new PagKeyObj[dokKeys.length * pavKeys.length];
		int index = 0;
		for (int i = 0; i < pavKeys.length; i++) {
			cache.evict(createBagId(pavKeys[i]));
			for (int j = 0; j < dokKeys.length; j++) {
				pagKeys[index] = new PagKeyObj();
				pagKeys[index].setPagkavkeyi(0);
				pagKeys[index].setPagdokkeyi(dokKeys[j].getDokkeyi());
				pagKeys[index].setPagpavkeyi(pavKeys[i].getPavkeyi());
				cache.evict(pagKeys[index]);
				index++;
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			new FolioWriter(sqlAcc).unassignDocuments(dokKeys, pavKeys);
		} finally {
			// Sent in finally, so it covers all built keys even if the database call fails.
			sendFolioAssignmentDeletedMsg(pagKeys);
		}
	}

	public void unassignDocuments(PagKeyObj[] pagKeys) throws ComoException {
		for (int i = 0; i < pagKeys.length; i++) {
			cache.evict(createBagId(new PavKeyObj(pagKeys[i].getPagpavkeyi())));
			cache.evict(pagKeys[i]);
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			new FolioWriter(sqlAcc).unassignDocuments(pagKeys);
		} finally {
			sendFolioAssignmentDeletedMsg(pagKeys);
		}
	}


	/**
	 * sends a message to the system message service.
	 * 
	 * @param pavKeys: 1..* PavKeys
	 */
	private void sendFolioVersionCreatedMsg(PavKeyObj[] pavKeys) {
		// The sid travels with the message so that receive can open a DAOMgr for the same data
		// source.
		SidMsg message = new SidMsg(sid, new FolioVersionCreatedMsg(pavKeys));
		ManagerCache.getInstance().send(message);
	}

	/**
	 * sends a message to the system message service.
	 * 
	 * @param pavKeys: 1..* PavKeys
	 */
	private void sendFolioVersionUpdatedMsg(PavKeyObj[] pavKeys) {
		SidMsg message = new SidMsg(sid, new FolioVersionUpdatedMsg(pavKeys));
		ManagerCache.getInstance().send(message);
	}

	/**
	 * sends a message to the system message service.
	 * 
	 * @param pavKeys: 1..* PavKeys
	 */
	private void sendFolioVersionDeletedMsg(PavKeyObj[] pavKeys) {
		SidMsg message = new SidMsg(sid, new FolioVersionDeletedMsg(pavKeys));
		ManagerCache.getInstance().send(message);
	}
	
	/**
	 * sends a message to the system message service.
	 * 
	 * @param pagKeys: 1..* PagKeys
	 */
	private void sendFolioAssignmentDeletedMsg(PagKeyObj[] pagKeys) {
		SidMsg message = new SidMsg(sid, new FolioAssignmentDeletedMsg(pagKeys));
		ManagerCache.getInstance().send(message);
	}

	/**
	 * sends a message to the system message service.
	 * 
	 * @param pagKeys: 1..* PagKeys
	 */
	private void sendFolioAssignmentCreatedMsg(PagKeyObj[] pagKeys) {
		SidMsg message = new SidMsg(sid, new FolioAssignmentCreatedMsg(pagKeys));
		ManagerCache.getInstance().send(message);
	}

	/**
	 * Static and stateless apart from ManagerCache, so it works for any sid. It handles
	 * catalog-deleted, doc-created and doc-deleted messages and ignores all others.
	 */
	protected static void receive(IMsg message) {
		if (message instanceof SidMsg) {
			SidMsg sidMsg = (SidMsg) message;
			IMsg subMsg = sidMsg.getMessage();
			// Evicts each catalog's folio-version bag, then uses KatCacheCleaner to evict cached
			// PavData belonging to those catalogs.
			if (subMsg instanceof CatalogDeletedMsg catDel) {
				Cache cache = ManagerCache.getInstance();
				KatCacheCleaner cleanerPav = new KatCacheCleaner();
				for (int i = 0; i < catDel.size(); i++) {
					KatKeyObj catalogKey = catDel.get(i);
					cleanerPav.keyList.add(catalogKey);
					cache.evict(createBagId(catalogKey));
				}
				cache.evict(cleanerPav);
			} else if (subMsg instanceof DocCreatedMsg docDelMsg) {
				Cache cache = ManagerCache.getInstance();
				DAOMgr dao = new DAOMgr(sidMsg.getSid());
				try {
					for (int i = 0; i < docDelMsg.size(); i++) {
						DokKeyObj docKey = docDelMsg.get(i);
						DokData dokdata = (DokData)dao.load(docKey);
						if (null != dokdata) {
							KatKeyObj katkey = new KatKeyObj(dokdata.getDokkatkeyi());
							KatData katdata = (KatData)dao.load(katkey);
							if (null != katdata) {
								ID bagId = createBagId(new PavKeyObj(katdata.getKatpavkeyi()));
								cache.evict(bagId);
							}
						}
					}
					
				}
				catch (ComoException exc) {
					Logger.APPLICATION.error(exc);
					cache.clear();
				}
			} else if (subMsg instanceof DocDeletedMsg docDelMsg) {
				Cache cache = ManagerCache.getInstance();
				DocCacheCleaner cleanerPag = new DocCacheCleaner();
				for (int i = 0; i < docDelMsg.size(); i++) {
					DokKeyObj docKey = docDelMsg.get(i);
					cleanerPag.addKey(docKey);
				}
				cache.evict(cleanerPag);
			}
		}
	}
	
	/**
	 * Selects PavData whose catalog is in keyList, and list bags checked against the parts of
	 * their ID.
	 */
	private static class KatCacheCleaner implements Cache.IEvict {
		final List<KatKeyObj> keyList = new ArrayList<>();

		@Override
		public final boolean mayEvict(ICacheable item) {
			boolean isEvict = false; 
			// An exact class match, so subclasses of PavData are not selected.
			if (item.getClass().equals(PavData.class)) {
				DataSetKey masterDataSetKey = new KatKeyObj(((PavData)item).getPavkatkeyi());
				isEvict =  keyList.contains(masterDataSetKey);
			}
			else if (item instanceof ListCacheBag) {
				@SuppressWarnings("unchecked")
				ID bagId = (ID)((ListCacheBag<ID>)item).getId();
				for (int i = 0; i < bagId.size(); i++) {
					isEvict = keyList.contains(bagId.get(i));
				}
			}
			return isEvict;
		}
	}
	
	/**
	 * Uses the invariant that entry 0 of a pagination bag is its document set to find bags that
	 * mention a deleted document.
	 */
	private static class DocCacheCleaner implements Cache.IEvict {
		final List<Integer> keyList = new ArrayList<>();

		void addKey(DokKeyObj key) {
			keyList.add(key.getDokkeyi());
		}
		
		@Override
		public final boolean mayEvict(ICacheable item) {
			if (item.getClass().equals(PagData.class)) {
				return keyList.contains(((PagData)item).getPagdokkeyi());
			}
			else if (item instanceof ListCacheBag) {
				@SuppressWarnings("unchecked")
				ID bagId = (ID)((ListCacheBag<ID>)item).getId();
				// Matches the first two ID parts written by createBagId(PavKeyObj), which keeps
				// catalog bags, whose first entry is not a set, out of the cast below.
				if (FolioMgr.class == bagId.get(0) && PagKeyObj.class == bagId.get(1)) {
					@SuppressWarnings("unchecked")
					HashSet<Integer> doksInPavSet = (HashSet<Integer>) ((ListCacheBag<Object>)item).get(0);
					for (int i = 0; i < keyList.size(); i++) {
						if (doksInPavSet.contains(keyList.get(i))) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Public, so other code can evict all pagination rows of given folio versions. Rows are
	 * matched by the numeric pavkeyi, and list bags by their ID parts.
	 */
	public static class PaginationCacheCleaner implements Cache.IEvict {
		final private List<PavKeyObj> paginaVersions;
		
		public PaginationCacheCleaner(List<PavKeyObj> paginaVersions) {
			this.paginaVersions = paginaVersions;
		}
		
		@Override
		public final boolean mayEvict(ICacheable item) {
			boolean isEvict = false; 
			if (item instanceof PagData paginationData) {
				isEvict = paginaVersions.stream().anyMatch(pavKey -> pavKey.getPavkeyi() == paginationData.getPagpavkeyi());
			}
			else if (item instanceof ListCacheBag) {
				@SuppressWarnings("unchecked")
				ID bagId = (ID)((ListCacheBag<ID>)item).getId();
				for (int i = 0; i < bagId.size(); i++) {
					isEvict = paginaVersions.contains(bagId.get(i));
				}
			}
			return isEvict;
		}
	}


	/**
	 * Forwards only SidMsg instances to the static receive.
	 */
	private static class Listener implements IMsgListener {
		@Override
		public void receive(IMsg message) {
			if (message instanceof SidMsg) {
				FolioMgr.receive(message);
			}
		}
	}

	@Override
	public String sid() {
		return this.sid;
	}

	/**
	 * The class marker in the ID keeps pagination bags apart from catalog bags even when a pav key
	 * and a kat key have the same number.
	 */
	private static final ID createBagId(PavKeyObj pavkey) {
		SafeGuard.isFalse(null == pavkey, "Missing key");
		return new ID(FolioMgr.class, new Object[] { PagKeyObj.class, pavkey });
	}

	private static final ID createBagId(KatKeyObj katkey) {
		SafeGuard.isFalse(null == katkey, "Missing key");
		return new ID(FolioMgr.class, new Object[] { KatKeyObj.class, katkey });
	}

}
