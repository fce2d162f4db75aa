package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.hierarchy.HirArranger;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.HirExtractor;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.HirSynchronizer;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.lfc.hierarchy.threading.HirCopierSearchfolder;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.HirCreatedMsg;
import com.drasalor.lago.messages.HirDeletedMsg;
import com.drasalor.lago.messages.HirUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry point to the hierarchy loaders and writers for one sid. Writes keep the shared
 * ManagerCache current by putting fresh HirData, evicting affected child lists and sending create,
 * update or delete messages wrapped in a SidMsg.
 */
public class HirMgr implements IMgr {

	/**
	 * Listener that is also the eviction filter. receive decides what to drop for one message and
	 * then starts an eviction that asks mayEvict about each cached item. That decision lives in
	 * fields between the two steps, so one message must be fully handled before the next one
	 * starts.
	 */
	private static class CacheCleaner implements IMsgListener, Cache.IEvict {
		private final Set<HirKeyObj> hirKeys = new HashSet<HirKeyObj>();
		private HirKeyObj curHirKey = null;

		CacheCleaner() {
		}

		@Override
		public boolean mayEvict(final ICacheable item) {
			// During an update message curHirKey is a reused probe. Only its hirkeyi is
			// overwritten for each item, and every set entry is built with variant 0, so a cached
			// HirData matches by hirkeyi whatever variant it belongs to. For create and delete
			// messages curHirKey is null and no HirData is evicted here.
			if (null != this.curHirKey && item instanceof HirData) {
				this.curHirKey.setHirkeyi(((HirData) item).getHirkeyi());
				if (this.hirKeys.contains(this.curHirKey)) {
					return true;
				}
			}
			else if (item instanceof HirCacheBag) {
				return true;
			}
			return false;
		}

		@Override
		public void receive(final IMsg message) {
			// State from the previous message is cleared first so its keys cannot evict items for
			// this one. Messages of any other type leave the state empty and evict nothing.
			this.hirKeys.clear();
			this.curHirKey = null;
			IMsg msg = message;
			// Messages arrive wrapped in a SidMsg. The sid is not checked, so a change in any sid
			// clears the shared cache entries.
			if (msg instanceof SidMsg)
				msg = ((SidMsg) msg).getMessage();
			if (msg instanceof HirCreatedMsg || msg instanceof HirDeletedMsg) {
				ManagerCache.getInstance().evict(this);
			}
			else if (msg instanceof HirUpdatedMsg) {
				// A non-null curHirKey switches mayEvict into HirData matching for this pass.
				this.curHirKey = new HirKeyObj();
				final HirUpdatedMsg dataSetMsg = (HirUpdatedMsg) msg;
				for (int i = 0; i < dataSetMsg.size(); i++) {
					// Keys are reduced to hirkeyi with variant 0 to line up with the probe in
					// mayEvict.
					this.hirKeys.add(new HirKeyObj(dataSetMsg.get(i).getHirkeyi(), 0));
				}
				ManagerCache.getInstance().evict(this);
			}
		}

	}

	private static boolean registeredListener = false;
	private final String sid;
	private final Cache cache;
	private final DAOMgr daoMgr;

	private static final String THE_HIR_DATA_MUST_NOT_BE_NULL = "The hir data must not be null";

	/**
	 * Each operation opens its own SQLAccess for this sid and closes it before returning; the
	 * DAOMgr works on the same sid.
	 */
	public HirMgr(final String sid) {
		this.sid = sid;
		this.cache = ManagerCache.getInstance();
		this.daoMgr = new DAOMgr(this.sid);
		// The CacheCleaner is registered once, by the first HirMgr created, and from then on
		// serves every instance and every sid.
		if (!HirMgr.registeredListener) {
			HirMgr.registeredListener = true;
			ManagerCache.getInstance().addListener(new CacheCleaner());
		}
	}

	@Override
	public String sid() {
		return this.sid;
	}

	/**
	 * Bag identity is the parent key, hirkeyi together with variant, so one parent has a separate
	 * child list per variant. The HirCacheBag class in the ID keeps these apart from other IDs
	 * built for HirMgr.
	 */
	private final static ID createCacheBagId(final HirKeyObj parentKey) {
		return new ID(HirMgr.class, new Object[] { HirCacheBag.class, parentKey });
	}

	/**
	 * Cached, ordered list of one parent's child keys, kept together with the sort it was loaded
	 * with, so a request with a different sort is not answered from it.
	 */
	private static class HirCacheBag extends ListCacheBag<HirKeyObj> {
		private final ID id;
		private final SortItemData[] sortItems;

		HirCacheBag(final ID id, final SortItemData[] sortItems) {
			super(id);
			this.id = id;
			this.sortItems = sortItems;
		}

		/**
		 * Decides whether this bag can answer a request. The ids must both be null or be equal. An
		 * absent sort, an empty sort or a first sort field of 0 accepts any cached order.
		 * Otherwise the bag must itself have been loaded with a sort, the request must have
		 * exactly one sort item, and the fields must match. A bag loaded by field 3 serves a
		 * request for field 3, but not one for field 5, nor one for fields 3 and 5.
		 */
		boolean validFor(final ID id, final SortItemData[] sortItems) {
			if (null != this.id ^ null != id) {
				return false;
			}
			else if (null != this.id && !this.id.equals(id)) {
				return false;
			}
			else if (null == sortItems || 0 == sortItems.length || 0 == sortItems[0].getField()) {
				return true;
			}
			else if (null == this.sortItems || 0 == this.sortItems.length) {
				return false;
			}
			else if (1 < sortItems.length) {
				return false;
			}
			else {
				return this.sortItems[0].getField() == sortItems[0].getField();
			}
		}

	}

	/**
	 * Renumber the HirData specified in the array with the specified order. After
	 * this command has been successfully executed then the order of the
	 * specifications matches the order of the saved HirData. This method returns
	 * the list of all modified HirData.
	 *
	 * @param hirKeys
	 *                    The array of HirKeyObj that need to be renumbered to match
	 *                    the order of the array.
	 * @return The list of modified HirData or null if no HirObj has been modified.
	 * @throws ComoException
	 *                           Thrown if the renumbering could not be done for
	 *                           whatever reason - mainly due to some technical
	 *                           errors.
	 */
	public HirData[] renumber(final HirKeyObj[] hirKeys) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirArranger arranger = new HirArranger(sqlAcc);
			HirData[] result = arranger.renumber(hirKeys);
			// The update message goes out before the renumbered data is put. When it is delivered
			// at once, the cleaner drops the old entries for these hirkeyis and the fresh results
			// then stay cached; putting first would let that pass evict them again. The message is
			// sent even when result is null.
			SidMsg message = new SidMsg(this.sid, new HirUpdatedMsg(hirKeys));
			ManagerCache.getInstance().send(message);
			if (result != null) {
				Cache cache = ManagerCache.getInstance();
				for (int i = 0; i < result.length; i++) {
					cache.put(result[i]);
				}
			}
			return result;
		}
	}

	/**
	 * Renumber the HirData specified in the array with the specified order. After
	 * this command has been successfully executed then the order of the
	 * specifications matches the order of the saved HirData. This method returns
	 * the list of all modified HirData.
	 *
	 * @param hirKeys
	 *                    The array of HirKeyObj that need to be renumbered to match
	 *                    the order of the array.
	 * @param kavs
	 *                    The variants in which the items are to be renumbered
	 * @return The list of modified HirData or null if no HirObj has been modified.
	 * @throws ComoException
	 *                           Thrown if the renumbering could not be done for
	 *                           whatever reason - mainly due to some technical
	 *                           errors.
	 */
	public HirData[] renumberInVariants(final HirKeyObj[] hirKeys, int[] kavs) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirArranger arranger = new HirArranger(sqlAcc);
			HirData[] result = arranger.renumberInVariants(hirKeys, kavs);
			// Same order as in renumber: send first, then put, so the cleaner's pass cannot evict
			// the renumbered data.
			SidMsg message = new SidMsg(this.sid, new HirUpdatedMsg(hirKeys));
			ManagerCache.getInstance().send(message);
			if (result != null) {
				Cache cache = ManagerCache.getInstance();
				for (int i = 0; i < result.length; i++) {
					cache.put(result[i]);
				}
			}
			return result;
		}
	}

	/**
	 * Load all root hirkeys for the specified inputs and sortItems.
	 *
	 * @param masterKey
	 *                      The master key for which the root keys should be
	 *                      calculated
	 * @param masterType
	 *                      The type indicating the master key
	 * @param kavkeys
	 *                      The kavkeys for which the root keys should be loaded
	 * @param sortItems
	 *                      The sort items that should be used to define the order of
	 *                      the items returned by this method
	 * @return The array of root hirkeys for the specified parameters
	 * @throws ComoException
	 *                           Thrown if the keys could not be loaded due to
	 *                           technical errors and so on.
	 */
	@Deprecated
	public HirKeyObj[] getRootKeys(final int masterKey, final HirMasterTypeEnum masterType, final KavKeyObj[] kavkeys,
			final SortItemData[] sortItems) throws ComoException {
		// Null kavkeys are passed on as null varkeys, and an empty array as an empty array. Only
		// the kavkeyi of each entry is used.
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirLoader loader = new HirLoader(sqlAcc);
			final HirKeyObj[] keys = loader.getRootKeys(masterType, masterKey, varkeys, sortItems);
			return keys;
		}
	}

	/**
	 * Load all root hirkeys for the specified inputs and sortItems.
	 *
	 * @param masterKey
	 *                      The master key for which the root keys should be
	 *                      calculated
	 * @param masterType
	 *                      The type indicating the master key
	 * @param destType
	 *                      The type specifying the destination type for the hier
	 *                      data
	 * @param kavkeys
	 *                      The kavkeys for which the root keys should be loaded
	 * @param sortItems
	 *                      The sort items that should be used to define the order of
	 *                      the items returned by this method
	 * @return The array of root hirkeys for the specified parameters
	 * @throws ComoException
	 *                           Thrown if the keys could not be loaded due to
	 *                           technical errors and so on.
	 */
	public HirKeyObj[] getRootKeysForDest(final int masterKey, final HirMasterTypeEnum masterType,
			final HirDestinationTypeEnum destType, final KavKeyObj[] kavkeys, final SortItemData[] sortItems)
			throws ComoException {
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirLoader loader = new HirLoader(sqlAcc);
			final HirKeyObj[] keys = loader.getRootKeysForDest(masterType, masterKey, destType, varkeys, sortItems);
			return keys;
		}
	}

	public HirKeyObj[] getRootKeysForDest(final String user, final int masterKey, final HirMasterTypeEnum masterType,
			final HirDestinationTypeEnum destType, final KavKeyObj[] kavkeys, final SortItemData[] sortItems)
			throws ComoException {
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirLoader loader = new HirLoader(sqlAcc);
			final HirKeyObj[] keys = loader.getRootKeysForDest(user, masterType, masterKey, destType, varkeys, sortItems);
			return keys;
		}
	}

	public HirKeyObj[] getRootKeysForDestByKvt(final int masterKey, final HirMasterTypeEnum masterType,
			final HirDestinationTypeEnum destType, final KvtKeyObj[] kvtkeys, final SortItemData[] sortItems)
			throws ComoException {
		// kvtkeys are reduced to their kvtkeyi and handed to the same loader method the kav-based
		// overload uses.
		int[] varkeys = null;
		if (null != kvtkeys) {
			varkeys = new int[kvtkeys.length];
			for (int i = 0; i < kvtkeys.length; i++) {
				varkeys[i] = kvtkeys[i].getKvtkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirLoader loader = new HirLoader(sqlAcc);
			final HirKeyObj[] keys = loader.getRootKeysForDest(masterType, masterKey, destType, varkeys, sortItems);
			return keys;
		}
	}

	/**
	 * Loads the children of a specified hier node
	 *
	 * @param parentKey
	 *                      The children of this hier node should be calculated
	 * @param sortItems
	 *                      The sort items that should be used to define the order of
	 *                      the items returned by this method
	 * @param kvtkeys
	 *                      The information in which the children of the parent node
	 *                      should be determined. This method determines the common
	 *                      children in all specified kvtkeys.
	 * @return The array of children hirkeys for the specified parameters
	 * @throws ComoException
	 *                           Thrown if the keys could not be loaded due to
	 *                           technical errors and so on.
	 */
	public HirKeyObj[] getChildrenKeys(final HirKeyObj parentKey, final SortItemData[] sortItems,
			final KvtKeyObj[] kvtkeys) throws ComoException {
		// A hirkeyi of 0 returns null without opening a statement.
		if (0 == parentKey.getHirkeyi()) {
			return null;
		}
		int[] varkeys = null;
		if (null != kvtkeys) {
			varkeys = new int[kvtkeys.length];
			for (int i = 0; i < kvtkeys.length; i++) {
				varkeys[i] = kvtkeys[i].getKvtkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirLoader loader = new HirLoader(sqlAcc);
			final HirKeyObj[] keys = loader.getChildrenKeys(null, parentKey.getHirkeyi(), varkeys, sortItems);
			return keys;
		}
	}

	/**
	 * Loads the children of a specified hier node
	 *
	 * @param parentKey
	 *                      The children of this hier node should be calculated
	 * @param sortItems
	 *                      The sort items that should be used to define the order of
	 *                      the items returned by this method
	 * @param kavkeys
	 *                      The information in which the children of the parent node
	 *                      should be determined. This method determines the common
	 *                      children in all specified kavkeys.
	 * @return The array of children hirkeys for the specified parameters
	 * @throws ComoException
	 *                           Thrown if the keys could not be loaded due to
	 *                           technical errors and so on.
	 */
	public HirKeyObj[] getChildrenKeys(final HirKeyObj parentKey, final SortItemData[] sortItems,
			final KavKeyObj[] kavkeys) throws ComoException {
		// A hirkeyi of 0 returns null without opening a statement.
		if (0 == parentKey.getHirkeyi()) {
			return null;
		}
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final HirLoader loader = new HirLoader(sqlAcc);
			final HirKeyObj[] hirkeys = loader.getChildrenKeys(null, parentKey.getHirkeyi(), varkeys, sortItems);
			return hirkeys;
		}
	}

	/**
	 * Unlike the other overloads this one does not return early for a hirkeyi of 0. It queries and
	 * caches the result under that parent key as well.
	 */
	public HirKeyObj[] getChildrenKeys(final HirKeyObj parentKey, final SortItemData[] sortItems)
			throws ComoException {
		final ID bagId = HirMgr.createCacheBagId(parentKey);
		HirCacheBag bag = (HirCacheBag) this.cache.get(bagId);
		HirKeyObj[] children;
		// On a hit the keys are copied into a fresh array, so callers never hold the bag's own
		// storage. A bag stored after a load that returned null is empty, so a repeated call
		// yields a zero-length array where the first call returned null.
		if (null != bag && bag.validFor(bagId, sortItems)) {
			children = new HirKeyObj[bag.size()];
			for (int i = 0; i < children.length; i++) {
				children[i] = bag.get(i);
			}
		}
		else {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
				bag = new HirCacheBag(bagId, sortItems);
				HirLoader loader = new HirLoader(sqlAcc);
				// Load children only in the variant of the parent node. Otherwise - if suitable
				// - the child will occur twice: once in each variant it is assigned to. But the
				// logical child is the same.
				children = loader.getChildrenKeys(null, parentKey.getHirkeyi(),
						new int[] { parentKey.getHirvarkeyi() }, sortItems);
				if (null != children) {
					for (int i = 0; i < children.length; i++) {
						bag.add(children[i]);
					}
				}
				// The bag is stored even when empty, so the next request for this parent and sort
				// is served without a query. The CacheCleaner drops it on any create, delete or
				// update message.
				this.cache.put(bag);
			}
		}
		return children;
	}

	public HirKeyObj[] getChildrenKeys(final String user, final HirKeyObj parentKey, final SortItemData[] sortItems)
			throws ComoException {
		// Loads only in the parent's own variant, like the cached overload, but filtered by user
		// and never cached.
		if (0 == parentKey.getHirkeyi()) {
			return null;
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirLoader loader = new HirLoader(sqlAcc);
			HirKeyObj[] keys = loader.getChildrenKeys(user, parentKey.getHirkeyi(),
					new int[] { parentKey.getHirvarkeyi() }, sortItems);
			return keys;
		}
	}

	/**
	 * Loads the full hierarchy of an specified hier node
	 *
	 * @param currHir
	 *                      The root hir nodes of the hierarchy
	 * @return The list of all child hir nodes ordered by hierarchy
	 * @throws ComoException
	 *                           Thrown if the keys could not be loaded due to
	 *                           technical errors and so on.
	 */
	public List<HirData> loadChildrenHierarchy(final List<HirKeyObj> currHir) throws ComoException {
		List<HirData> fullHierarchy = new ArrayList<HirData>();
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirLoader loader = new HirLoader(sqlAcc);
			fullHierarchy = loader.loadChildrenHierarchy(currHir);
		}
		return fullHierarchy;
	}

	/**
	 * Loads all keys of the master without any hierarchy connections. Only the list
	 * of keys is returned. However, the sorting is respected if specified.
	 *
	 * @param masterKey
	 *                      The master for which the root keys should be calculated
	 * @param masterType
	 *                      The type indicating the master key
	 * @param kavkeys
	 *                      The kavkeys for which the root keys should be loaded
	 * @param sortItems
	 *                      The sort items that should be used to define the order of
	 *                      the items returned by this method
	 * @return The array of keys for the specified parameters
	 * @throws ComoException
	 *                           Thrown if the keys could not be loaded due to
	 *                           technical errors and so on.
	 */
	public HirKeyObj[] getAllKeys(final int masterKey, final HirMasterTypeEnum masterType, final KavKeyObj[] kavkeys,
			final SortItemData[] sortItems) throws ComoException {
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirLoader loader = new HirLoader(sqlAcc);
			HirKeyObj[] keys = loader.getAllKeys(masterType, masterKey, varkeys, sortItems);
			return keys;
		}
	}

	/**
	 * Loads all keys of the master without any hierarchy connections. Only the list
	 * of keys is returned. However, the sorting is respected if specified.
	 *
	 * @param masterKey
	 *                      The master for which the root keys should be calculated
	 * @param masterType
	 *                      The type indicating the master key
	 * @param destType
	 *                      The destination for which all hir items should be loaded
	 * @param kavkeys
	 *                      The kavkeys for which the root keys should be loaded
	 * @param sortItems
	 *                      The sort items that should be used to define the order of
	 *                      the items returned by this method
	 * @return The array of keys for the specified parameters
	 * @throws ComoException
	 *                           Thrown if the keys could not be loaded due to
	 *                           technical errors and so on.
	 */
	public HirKeyObj[] getAllKeysForDest(final int masterKey, final HirMasterTypeEnum masterType,
			final HirDestinationTypeEnum destType, final KavKeyObj[] kavkeys, final SortItemData[] sortItems)
			throws ComoException {
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final HirLoader loader = new HirLoader(sqlAcc);
			final HirKeyObj[] keys = loader.getAllKeysForDest(masterType, masterKey, destType, varkeys, sortItems);
			return keys;
		}
	}

	/**
	 * Loads the hirData and the data of it's ancestors of a specified hier node.
	 * Also gets ancestors' ancestors etc.
	 * 
	 * @param hirkey
	 *                   The key of the hir data whos ancestors shall be loaded
	 * @return The array of the hir data and it's ancestors' data
	 * @throws ComoException
	 *                           Thrown if the hir data could not be loaded due to
	 *                           technical errors and so on.
	 */
	public HirData[] getHirAndAncestorDatas(final HirKeyObj hirkey) throws ComoException {
		List<HirData> hirdatas = new ArrayList<HirData>();
		HirKeyObj key = hirkey;
		// Walks up the parent links until a hirkeyi of 0 or less is reached. The result starts
		// with the node itself and ends with its root, so node 42 under 7 under the top level
		// gives [42, 7]. A starting hirkeyi of 0 gives an empty array.
		while (0 < key.getHirkeyi()) {
			HirData hir = (HirData) this.daoMgr.load(key);
			if (null == hir) {
				// A broken link anywhere in the chain fails the whole call instead of returning a
				// partial path.
				throw new ComoException(ErrorType.DB_ENTRY_NOT_FOUND);
			}
			hirdatas.add(hir);
			// Each parent is looked up in the variant recorded on the child, not in the variant of
			// the starting key.
			key = new HirKeyObj(hir.getHirhirkeyi(), hir.getHirvarkeyi());
		}
		return hirdatas.toArray(new HirData[hirdatas.size()]);
	}

	/**
	 * Adds a HirData to the system.
	 *
	 * @param data
	 *                                the HirData to add
	 * @param detectPositionNumberGap
	 *                                Flag indicating whether a gap in the position
	 *                                number should be used to insert the current
	 *                                HirData. The gap is detected between the
	 *                                specified hirdata and the previous hirdata.
	 * @return the HirKeyObj of the added entry
	 * @throws ComoException
	 *                           thrown if the hier data could not be saved for
	 *                           whatever reason
	 */
	public HirKeyObj addHir(final HirData data, final boolean detectPositionNumberGap) throws ComoException {
		SafeGuard.notNull(data, "The hir data must not be null");
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirCreator creator = new HirCreator(sqlAcc);
			HirKeyObj newKey = creator.addHir(data, detectPositionNumberGap);
			if (newKey != null) {
				HirData newData = (HirData) this.daoMgr.load(newKey);
				if (data != null) {
					ManagerCache.getInstance().put(newData);
					// The parent's child list in the new node's variant is evicted directly,
					// without waiting for delivery of the HirCreatedMsg. That message then lets
					// the cleaner drop all other child lists.
					ID bagId = HirMgr.createCacheBagId(new HirKeyObj(data.getHirhirkeyi(), data.getHirvarkeyi()));
					ManagerCache.getInstance().evict(bagId);
					SidMsg message = new SidMsg(this.sid, new HirCreatedMsg(newKey));
					ManagerCache.getInstance().send(message);
				}
			}
			return newKey;
		}
	}

	/**
	 * Synchronizes a specified parent hier node into the specified variants
	 *
	 * @param sourceHirs
	 *                          The keys of the source data to copy. If more than
	 *                          one hier key is specified then 'copyWholeHierarchy'
	 *                          will be considered as true.
	 * @param targetVars
	 *                          The target variants in which the source hier node
	 *                          should appear
	 * @param copyWholeHierarchy
	 *                          Flag indicating whether the whole hierarchy of the
	 *                          source hier node should be copied or not
	 * @param copyElementAssignments
	 *                          Flag indicating whether the element assignments
	 *                          should be copied too or not
	 * @param destType
	 *                          To specify whether the complete hirs, only their
	 *                          element assignments or al configuration shall be
	 *                          synchronized.
	 * @return The array of hirkeys of any hir data that got newly created
	 * @throws ComoException
	 *                           Thrown if the synchronization could not be done for
	 *                           whatever reason
	 */
	public HirKeyObj[] synchronizeHir(final HirKeyObj[] sourceHirs, final int[] targetVars,
			final boolean copyWholeHierarchy, final boolean copyElementAssignments,
			final HirDestinationTypeEnum destType) throws ComoException {
		SafeGuard.notNull(sourceHirs, "The source data must not be null");
		SafeGuard.notNull(targetVars, "The target variants must not be null");
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirSynchronizer synchronizer = new HirSynchronizer(sqlAcc);
			// destType must not be null; its value is carried over into a HirAssignmentTypeEnum
			// for the synchronizer.
			HirKeyObj[] added = synchronizer.synchronize(sourceHirs, targetVars, copyWholeHierarchy,
					copyElementAssignments, HirAssignmentTypeEnum.getEnum(destType.value));
			if (added != null) {
				// No child list is evicted directly here; the HirCreatedMsg lets the cleaner drop
				// them all. Both the cache put and the message are skipped when the new data
				// cannot be loaded.
				HirData[] newData = this.daoMgr.loadAll(added, HirData.class);
				if (newData != null) {
					ManagerCache.getInstance().put(newData);
					SidMsg message = new SidMsg(this.sid, new HirCreatedMsg(added));
					ManagerCache.getInstance().send(message);
				}
			}
			return added;
		}
	}

	/**
	 * Extracts a specified parent hier node into the specified variants
	 *
	 * @param hirkeyi
	 *                          The key of the source data to copy
	 * @param variants
	 *                          The target variants in which the source hier node
	 *                          should appear
	 * @return The array of hirkeys of any hir data that got newly created
	 * @throws ComoException
	 *                           Thrown if the extraction could not be done for
	 *                           whatever reason
	 */
	public HirKeyObj[] extractHir(final int hirkeyi, final int[] variants) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirExtractor extractor = new HirExtractor(sqlAcc);
			HirKeyObj[] added = extractor.extract(hirkeyi, variants);
			if (added != null) {
				HirData[] newData = this.daoMgr.loadAll(added, HirData.class);
				if (newData != null) {
					ManagerCache.getInstance().put(newData);
					SidMsg message = new SidMsg(this.sid, new HirCreatedMsg(added));
					ManagerCache.getInstance().send(message);
				}
			}
			return added;
		}
	}

	/**
	 * adds all Hirs from an array to the system and returns the created hirkeys
	 *
	 * @param datas
	 *                                the hier datas to add
	 * @param detectPositionNumberGap
	 *                                Flag indicating whether a gap in the position
	 *                                number should be used to insert the current
	 *                                HirData. The gap is detected between the
	 *                                specified hirdata and the previous hirdata.
	 * @return an array with all hirkeys of all entries that were added
	 * @throws ComoException
	 *                           thrown if the hierarchy could not be saved for
	 *                           whatever reason
	 */
	public HirKeyObj[] addHirs(final HirData[] datas, final boolean detectPositionNumberGap) throws ComoException {
		SafeGuard.notNull(datas, "The hir data must not be null");
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirCreator creator = new HirCreator(sqlAcc);
			HirKeyObj[] newKeys = creator.addHirs(datas, detectPositionNumberGap);
			if (newKeys != null) {
				HirData[] newDatas = this.daoMgr.loadAll(newKeys, HirData.class);
				if (newDatas != null) {
					ManagerCache.getInstance().put(newDatas);
					for (int i = 0; i < newDatas.length; i++) {
						// Each new node evicts the child list of its own parent and variant, so
						// nodes added under several parents or variants are all covered.
						ID bagId = HirMgr.createCacheBagId(
								new HirKeyObj(newDatas[i].getHirhirkeyi(), newDatas[i].getHirvarkeyi()));
						ManagerCache.getInstance().evict(bagId);
					}
					SidMsg message = new SidMsg(this.sid, new HirCreatedMsg(newKeys));
					ManagerCache.getInstance().send(message);
				}
			}
			return newKeys;
		}
	}

	/**
	 * Adds a HirData to the system in the given variants.
	 *
	 * @param data
	 *                                the HirData to add
	 * @param kavs
	 *                                Variants under which the HirData is added
	 * @param detectPositionNumberGap
	 *                                Flag indicating whether a gap in the position
	 *                                number should be used to insert the current
	 *                                HirData. The gap is detected between the
	 *                                specified hirdata and the previous hirdata.
	 * @return a HirKeyObj array with all hirKeys of entries that were added
	 * @throws ComoException
	 *                           thrown if the hier data could not be saved for
	 *                           whatever reason
	 */
	public HirKeyObj[] addHirsInVariants(final HirData data, int[] kavs, final boolean detectPositionNumberGap)
			throws ComoException {
		SafeGuard.notNull(data, "The hir data must not be null");
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirCreator creator = new HirCreator(sqlAcc);
			HirKeyObj[] newKeys = creator.addHirInVariants(data, kavs, detectPositionNumberGap, false);
			if (newKeys != null) {
				HirData[] newDatas = this.daoMgr.loadAll(newKeys, HirData.class);
				if (newDatas != null) {
					ManagerCache.getInstance().put(newDatas);
					for (int i = 0; i < newDatas.length; i++) {
						ID bagId = HirMgr.createCacheBagId(
								new HirKeyObj(newDatas[i].getHirhirkeyi(), newDatas[i].getHirvarkeyi()));
						ManagerCache.getInstance().evict(bagId);
					}
					SidMsg message = new SidMsg(this.sid, new HirCreatedMsg(newKeys));
					ManagerCache.getInstance().send(message);
				}
			}
			return newKeys;
		}
	}

	/**
	 * Copies an existing hir from the system.
	 *
	 * @param newName
	 *                                The name of new created tree
	 * @param hirOwner
	 *                                The owner of the newly created tree
	 * @param sourceKey
	 *                                The key of the data to copy - and all of it's
	 *                                children
	 * @param newHirMasterKey
	 *                                The key of the hierAutoMaster entry to which
	 *                                the copy will be appended
	 * @param newhirParentKey
	 *                                The hierarchy node under which the copy will
	 *                                be placed
	 * @param detectPositionNumberGap
	 *                                Whether or not the gap between entries in
	 *                                Position Number column shall be detected for
	 *                                the new entry
	 * @return an array of the hirkeys of all created entries
	 * @throws ComoException
	 *                           thrown if the hir element could not be copied for
	 *                           whatever reason
	 */
	public HirKeyObj[] copy(final String newName, final String hirOwner, final HirKeyObj sourceKey,
			final KatKeyObj newHirMasterKey, final HirKeyObj newhirParentKey, final boolean detectPositionNumberGap)
			throws ComoException {
		HirKeyObj[] createdhirkeys = null;
		// The copy runs on a cursor from the sid's cursor factory rather than a plain statement.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			HirCopierSearchfolder copier = new HirCopierSearchfolder(sqlAcc);
			createdhirkeys = copier.copy(newName, hirOwner, sourceKey, newHirMasterKey, newhirParentKey,
					detectPositionNumberGap);
		}
		// Only the target parent's child list is evicted, after the cursor is closed, and no
		// message is sent, so cached HirData and other lists stay as they are. When the copy
		// throws, nothing is evicted.
		if (null != newhirParentKey) {
			ID bagId = HirMgr.createCacheBagId(newhirParentKey);
			ManagerCache.getInstance().evict(bagId);
		}
		return createdhirkeys;
	}

	/**
	 * Deletes the specified hierarchy.
	 *
	 * @param hirKey
	 *                   The key of the Hierarchy to be deleted.
	 * @throws ComoException
	 *                           Thrown if the hierarchy could not be deleted for
	 *                           whatever reason - mainly due to the access rights
	 *                           or if the specified hirkey is null.
	 */
	public void deleteHir(final HirKeyObj hirKey) throws ComoException {
		SafeGuard.notNull(hirKey, "The hir key must not be null");
		// The parent link is read before the delete, while the record can still be loaded. A key
		// that is not found still goes to the eraser, just without a child list eviction.
		final HirData data = (HirData) this.daoMgr.load(hirKey);
		if (null != data) {
			ID bagId = HirMgr.createCacheBagId(new HirKeyObj(data.getHirhirkeyi(), data.getHirvarkeyi()));
			ManagerCache.getInstance().evict(bagId);
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirEraser eraser = new HirEraser(sqlAcc);
			// The cached entry is dropped before the erase runs.
			ManagerCache.getInstance().evict(hirKey);
			eraser.delete(hirKey);
			SidMsg message = new SidMsg(this.sid, new HirDeletedMsg(hirKey));
			ManagerCache.getInstance().send(message);
		}
	}

	/**
	 * Deletes the specified hierarchy in all variants.
	 *
	 * @param hirkeyi
	 *                    The key of the Hierarchy to be deleted.
	 * @throws ComoException
	 *                           Thrown if the hierarchy could not be deleted for
	 *                           whatever reason - mainly due to the access rights.
	 */
	public void deleteInAllVariants(final int hirkeyi) throws ComoException {
		SafeGuard.notNull(Integer.valueOf(hirkeyi), "The hir key must not be null");
		// The parent is looked up through variant 0 only. The HirDeletedMsg sent afterwards makes
		// the cleaner drop the remaining child lists.
		final HirData data = (HirData) this.daoMgr.load(new HirKeyObj(hirkeyi, 0));
		if (null != data) {
			ID bagId = HirMgr.createCacheBagId(new HirKeyObj(data.getHirhirkeyi(), data.getHirvarkeyi()));
			ManagerCache.getInstance().evict(bagId);
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirEraser eraser = new HirEraser(sqlAcc);
			ManagerCache.getInstance().evict(hirkeyi);
			eraser.deleteInAllVariants(hirkeyi);
			SidMsg message = new SidMsg(this.sid, new HirDeletedMsg(new HirKeyObj(hirkeyi, 0)));
			ManagerCache.getInstance().send(message);
		}
	}

	/**
	 * Deletes the specified hier entries in all variants.
	 *
	 * @param hirKeys
	 *                    The key of the Hierarchy to be deleted.
	 * @return An array of all in all variants deleted hir keys
	 * @throws ComoException
	 *                           Thrown if the hierarchy could not be deleted for
	 *                           whatever reason - mainly due to the access rights
	 *                           or if the specified hirkeys are null.
	 */
	public HirKeyObj[] deleteInAllVariants(final int[] hirKeys) throws ComoException {
		SafeGuard.notNull(hirKeys, "The hir keys must not be null");
		// All parent lookups happen before the first delete, while the records still exist.
		for (int i = 0; i < hirKeys.length; i++) {
			final HirData data = (HirData) this.daoMgr.load(new HirKeyObj(hirKeys[i], 0));
			if (null != data) {
				ID bagId = HirMgr.createCacheBagId(new HirKeyObj(data.getHirhirkeyi(), data.getHirvarkeyi()));
				ManagerCache.getInstance().evict(bagId);
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirEraser eraser = new HirEraser(sqlAcc);
			List<HirKeyObj> deleted = new ArrayList<HirKeyObj>();
			for (int i = 0; i < hirKeys.length; i++) {
				// The eraser reports every key it removed across variants. All of them are evicted
				// and returned, but one delete message is sent per requested hirkeyi, with variant
				// 0.
				HirKeyObj[] del = eraser.deleteInAllVariants(hirKeys[i]);
				deleted.addAll(Arrays.asList(del));
			}
			for (HirKeyObj d : deleted) {
				ManagerCache.getInstance().evict(d);
			}
			for (int i = 0; i < hirKeys.length; i++) {
				SidMsg message = new SidMsg(this.sid, new HirDeletedMsg(new HirKeyObj(hirKeys[i], 0)));
				ManagerCache.getInstance().send(message);
			}
			return deleted.toArray(new HirKeyObj[0]);
		}
	}

	/**
	 * Updates the specified hierarchy nodes. However, the unique identifiers of the
	 * hir data must not be changed.
	 *
	 * @param hirDatas
	 *                     The datas with changed content
	 * @return The array of updated hir objects, or null if none were given
	 * @throws ComoException
	 *                           Thrown if the updates could not be done for whatever
	 *                           reason.
	 */
	public HirData[] updateHirs(final HirData[] hirDatas) throws ComoException {
		SafeGuard.notNull(hirDatas, "The hirDatas must not be null");
		// An empty array returns null without touching the database.
		if (hirDatas == null || hirDatas.length == 0)
			return null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			HirUpdater updater = new HirUpdater(sqlAcc);
			updater.updateHirs(hirDatas);
			HirKeyObj[] keys = new HirKeyObj[hirDatas.length];
			for (int i = 0; i < hirDatas.length; i++) {
				// Child lists are evicted for the parent recorded in the new data. For a node
				// moved to another parent, the old parent's list is cleared by the cleaner when
				// the update message arrives.
				for (int j = 0; j < hirDatas.length; j++) {
					ID bagId = HirMgr
							.createCacheBagId(new HirKeyObj(hirDatas[j].getHirhirkeyi(), hirDatas[j].getHirvarkeyi()));
					ManagerCache.getInstance().evict(bagId);
				}
				// The keys come from the updated data, so the message names exactly the nodes that
				// were put.
				keys[i] = hirDatas[i].createKeyObj();
				ManagerCache.getInstance().put(hirDatas[i]);
			}
			SidMsg message = new SidMsg(this.sid, new HirUpdatedMsg(keys));
			ManagerCache.getInstance().send(message);
			return hirDatas;
		}
	}

}
