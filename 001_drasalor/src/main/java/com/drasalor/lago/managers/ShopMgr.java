package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.shops.RecursiveShopCopier;
import com.drasalor.lago.lfc.shops.ShopArranger;
import com.drasalor.lago.lfc.shops.ShopCreator;
import com.drasalor.lago.lfc.shops.ShopEraser;
import com.drasalor.lago.lfc.shops.ShopLoader;
import com.drasalor.lago.lfc.shops.ShopSynchronizer;
import com.drasalor.lago.lfc.shops.ShopUpdater;
import com.drasalor.lago.lfc.shops.ShopsExtractor;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ShopCreatedMsg;
import com.drasalor.lago.messages.ShopDeletedMsg;
import com.drasalor.lago.messages.ShopUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Facade for all operation on shops.
 */
public class ShopMgr implements IMgr {

	private static class CacheCleaner implements IMsgListener, Cache.IEvict {

		private final Set<ShoKeyObj> shopKeys = new HashSet<>();

		private ShoKeyObj curShopKey = null;

		CacheCleaner() {
		}

		@Override
		public boolean mayEvict(final ICacheable item) {
			// One key object is reused for every cached item and only its shokeyi is overwritten.
			// The set lookup therefore compares against the keys that receive stored with variant
			// 0. curShopKey is non-null only after a ShopUpdatedMsg.
			if ((null != curShopKey) && (item instanceof ShoData)) {
				curShopKey.setShokeyi(((ShoData) item).getShokeyi());
				if (shopKeys.contains(curShopKey)) {
					return true;
				}
			} else if (item instanceof ShopCacheBag) {
				return true;
			}
			return false;
		}

		@Override
		public void receive(IMsg message) {
			// State is reset first so a message of another type leaves nothing to match, and keys
			// from an earlier update never carry into the next evict pass. mayEvict reads the
			// state set here during the evict calls below.
			shopKeys.clear();
			curShopKey = null;
			if (message instanceof SidMsg) {
				message = ((SidMsg) message).getMessage();
			}
			if ((message instanceof ShopCreatedMsg) ||
					(message instanceof ShopDeletedMsg)) {
				//the cache bags containing ids of children of shops would be invalid
				ManagerCache.getInstance().evict(this);
			} else if (message instanceof ShopUpdatedMsg) {
				curShopKey = new ShoKeyObj();
				final ShopUpdatedMsg dataSetMsg = (ShopUpdatedMsg) message;
				for (int i = 0; i < dataSetMsg.size(); i++) {
					// Keys are stored with variant 0 whatever variant the message holds. mayEvict
					// compares them with curShopKey, and the shokeyi is the only field it sets
					// there.
					shopKeys.add(new ShoKeyObj(dataSetMsg.get(i).getShokeyi(), 0));
				}
				ManagerCache.getInstance().evict(this);
			}
		}

	}

	private static boolean registeredListener = false;

	private final String sid;

	/**
	 * Cached by {@link ID}
	 */
	private final Cache cache;

	private final DAOMgr daoMgr;

	private static final String THE_SHOP_DATA_MUST_NOT_BE_NULL = "The shop data must not be null";

	/**
	 * Constructor
	 *
	 * @param sid the session id
	 */
	public ShopMgr(final String sid) {
		this.sid = sid;
		this.cache = ManagerCache.getInstance();
		this.daoMgr = new DAOMgr(this.sid);
		// Only the first ShopMgr created registers a CacheCleaner. The flag is static, so every
		// later instance, whatever its sid, shares that one listener on the shared ManagerCache.
		// Without the flag each instance would add another listener, and every message would run
		// the evictions again.
		if (!ShopMgr.registeredListener) {
			ShopMgr.registeredListener = true;
			ManagerCache.getInstance().addListener(new CacheCleaner());
		}
	}

	@Override
	public String sid() {
		return sid;
	}

	/**
	 * Creates the {@link ID} for the cached list of children. Use this function for reading the id when
	 * reading the cached list and for removing the cached list.
	 *
	 * @param parentKey the parent shop for which to create the id
	 * @return the id
	 */
	private final static ID createCacheBagId_getChildrenKeys2(final ShoKeyObj parentKey) {
		// Equal parent keys, including the variant, give equal ids, so the same id fills, reads
		// and evicts the child list of one parent. A bag filled for parent 12 in variant 3 is not
		// hit by an evict built from parent 12 in variant 0.
		return new ID(ShopMgr.class, new Object[] { ShopCacheBag.class, parentKey });
	}

	/**
	 * Bag for caching a set of shopids.
	 *
	 */
	private static class ShopCacheBag extends ListCacheBag<ShoKeyObj> {

		/**
		 * Kept next to the base class id because validFor compares it directly.
		 */
		private final ID id;

		/**
		 * The sort the bag was filled with. Null or empty means it was filled without a requested
		 * order.
		 */
		private final SortItemData[] sortItems;

		ShopCacheBag(final ID id, final SortItemData[] sortItems) {
			super(id);
			this.id = id;
			this.sortItems = sortItems;
		}

		/**
		 * Checks whether this bag contains what is requested by the arguments
		 *
		 * @param id        the identifier for the data
		 * @param sortItems the sort order
		 * @return <code>true</code> if the data in this bag fit with the parameter.
		 * <code>false</code> otherwise.
		 */
		boolean validFor(final ID id, final SortItemData[] sortItems) {
			// A bag and a request match only if both ids are null or both are equal.
			if ((null == this.id) != (null == id)) {
				return false;
			}
			if (null != this.id) {
				if (!this.id.equals(id)) {
					return false;
				}
			}
			// A request without a sort, or whose first item has field 0, accepts any bag whatever
			// its order. Otherwise the bag must have been filled with a sort, and the request must
			// have exactly one item with the same field. A bag sorted by field 3 fits a request
			// [3], but not [3, 5] or [4]. A request [0] or null fits any bag. Only the first item
			// of the bag's own sort is compared.
			if ((null != sortItems) && (0 != sortItems.length) &&
					(0 != sortItems[0].getField())) {
				if ((null == this.sortItems) || (0 == this.sortItems.length)) {
					return false;
				} else if (1 < sortItems.length) {
					return false;
				} else { // exactly one sort order must match
					return this.sortItems[0].getField() == sortItems[0].getField();
				}
			}
			return true;
		}
	}

	/**
	 * Renumbers the shops with given key objects.
	 *
	 * @param shoKeys collection of primary keys
	 * @return collection of all ShoData objects that were involved in reordering
	 * @see #renumberInVariants(ShoKeyObj[], int[])
	 */
	public ShoData[] renumber(final ShoKeyObj[] shoKeys) throws ComoException {
		ShoData[] result;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopArranger arranger = new ShopArranger(sqlAcc);
			result = arranger.renumber(shoKeys);
		}
		//notify the clients
		final SidMsg message = new SidMsg(sid, new ShopUpdatedMsg(shoKeys));
		// The message is sent before the results are put. If CacheCleaner evicts the renumbered
		// shops while handling it, the fresh data put below stays cached.
		ManagerCache.getInstance().send(message);

		// A null result still notifies the clients but caches nothing.
		if (result != null) {
			final Cache cache = ManagerCache.getInstance();
			for (int i = 0; i < result.length; i++) {
				cache.put(result[i]);
			}
		}
		return result;
	}

	/**
	 * Renumbers the shops with given key objects for all given variants.
	 *
	 * @param shoKeys collection of primary keys
	 * @return collection of all ShoData objects that were involved in reordering
	 * @see #renumber(ShoKeyObj[])
	 */
	public ShoData[] renumberInVariants(final ShoKeyObj[] shoKeys, int[] kavs) throws ComoException {
		ShoData[] result;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopArranger arranger = new ShopArranger(sqlAcc);
			result = arranger.renumberInVariants(shoKeys, kavs);
		}
		//notify the clients
		final SidMsg message = new SidMsg(sid, new ShopUpdatedMsg(shoKeys));
		// Sent before the put for the same reason as in renumber.
		ManagerCache.getInstance().send(message);

		if (result != null) {
			final Cache cache = ManagerCache.getInstance();
			for (int i = 0; i < result.length; i++) {
				cache.put(result[i]);
			}
		}
		return result;
	}

	/**
	 * Gets all top level shops from the class, the macro or the element with given key.
	 *
	 * @param masterKey  the key of the master
	 * @param masterType the type of the master
	 * @param kavkeys    the keys of the variants
	 * @param sortItems  the sort order, <code>null</code> or an array with at
	 *                   least one item with field <code>0<code>to
	 *                                              keep some order
	 * @return the root keys
	 */
	@Deprecated
	public ShoKeyObj[] getRootKeys(final int masterKey, final ShomtysEnum masterType, final KavKeyObj[] kavkeys,
			final SortItemData[] sortItems) throws ComoException {
		int[] varkeys = null;
		if (null != kavkeys) {
			// Null kavkeys pass null varkeys to the loader, and an empty array passes an empty
			// one.
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			return loader.getRootKeys(masterType, masterKey, varkeys, sortItems);
		}
	}

	/**
	 * Gets all top level shops from the class, the macro or the element with given key.
	 *
	 * @param masterKey  the key of the master
	 * @param masterType the type of the master
	 * @param kavkeys    the keys of the variants
	 * @param sortItems  the sort order, <code>null</code> or an array with at
	 *                   least one item with field <code>0<code>to
	 *                                              keep some order
	 * @return the root keys
	 */
	public ShoKeyObj[] getRootKeysForDest(final int masterKey, final ShomtysEnum masterType, final KavKeyObj[] kavkeys,
			final SortItemData[] sortItems) throws ComoException {
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			return loader.getRootKeys(masterType, masterKey, varkeys, sortItems);
		}
	}

	/**
	 * Gets all top level shops from the class, the macro or the element with given key.
	 *
	 * @param user       the user id
	 * @param masterKey  the key of the master
	 * @param masterType the type of the master
	 * @param kavkeys    the keys of the variants
	 * @param sortItems  the sort order, <code>null</code> or an array with at
	 *                   least one item with field <code>0<code>to
	 *                                              keep some order
	 * @return the root keys
	 */
	public ShoKeyObj[] getRootKeysForDest(final String user, final int masterKey, final ShomtysEnum masterType,
			final KavKeyObj[] kavkeys, final SortItemData[] sortItems) throws ComoException {
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			return loader.getRootKeys(masterType, masterKey, varkeys, sortItems);
		}
	}

	/**
	 * Gets all top level shops from the class, the macro or the element with given key. The shops
	 * are in the given variants.
	 *
	 * @param masterKey  the key of the master
	 * @param masterType the type of the master
	 * @param kvtkeys    the key objects of the variant types from which the shops are
	 * @param sortItems  the sort order, <code>null</code> or an array with at
	 *                   least one item with field <code>0<code>to
	 *                                              keep some order
	 * @return the root keys
	 */
	public ShoKeyObj[] getRootKeysForDestByKvt(final int masterKey, final ShomtysEnum masterType,
			final KvtKeyObj[] kvtkeys, final SortItemData[] sortItems) throws ComoException {
		int[] varkeys = null;
		if (null != kvtkeys) {
			varkeys = new int[kvtkeys.length];
			for (int i = 0; i < kvtkeys.length; i++) {
				// Variant type keys go into the same varkeys argument that variant keys use in the
				// other overloads.
				varkeys[i] = kvtkeys[i].getKvtkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			return loader.getRootKeys(masterType, masterKey, varkeys, sortItems);
		}
	}

	/**
	 * Gets all children of a given shop. The shops are in the given variants.
	 *
	 * @param parentKey the objects of the parent of the shops
	 * @param sortItems the sort order, <code>null</code> or an array with at
	 *                  least one item with field <code>0<code>to
	 *                                   keep some order
	 * @param kvtkeys   the key objects of the variant types from which the shops are
	 * @return the children keys
	 */
	public ShoKeyObj[] getChildrenKeys(final ShoKeyObj parentKey, final SortItemData[] sortItems, KvtKeyObj[] kvtkeys)
			throws ComoException {
		if (0 == parentKey.getShokeyi()) { //you can't ask for the children of the fiktive parent 0
			return null;
		}
		int[] varkeys = null;
		if (null != kvtkeys) {
			varkeys = new int[kvtkeys.length];
			for (int i = 0; i < kvtkeys.length; i++) {
				varkeys[i] = kvtkeys[i].getKvtkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			//WARNING: this prevents that we cache all children, so we won't invalidate it by adding/ deleting/ updating
			return loader.getChildrenKeys(null, parentKey.getShokeyi(), varkeys, sortItems);
		}
	}

	/**
	 * Gets all children of a given shop. The shops are in the given variants.
	 *
	 * @param parentKey the objects of the parent of the shops
	 * @param sortItems the sort order, <code>null</code> or an array with at
	 *                  least one item with field <code>0<code>to
	 *                                   keep some order
	 * @param kavkeys   the key objects of the variants from which the shops are
	 * @return the children keys
	 */
	public ShoKeyObj[] getChildrenKeys(final ShoKeyObj parentKey, final SortItemData[] sortItems, KavKeyObj[] kavkeys)
			throws ComoException {
		if (0 == parentKey.getShokeyi()) { //you can't ask for the children of the fiktive parent 0
			return null;
		}

		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			//WARNING: this prevents that we cache all children, so we won't invalidate it by adding/ deleting/ updating
			return loader.getChildrenKeys(null, parentKey.getShokeyi(), varkeys, sortItems);
		}
	}

	/**
	 * Gets all children of a parents shop.
	 *
	 * @param parentKey the objects of the parent of the shops
	 * @param sortItems the sort order, <code>null</code> or an array with at
	 *                  least one item with field <code>0<code> to keep
	 *                  some order
	 * @return the children keys
	 */
	public ShoKeyObj[] getChildrenKeys(final ShoKeyObj parentKey, final SortItemData[] sortItems)
			throws ComoException {
		// no checks of dependencies or such things, because if you have the shopid
		// you have all author rights in the shop-tree

		ShoKeyObj[] children;
		// The bag is keyed by the parent key alone, and sortItems are checked separately by
		// validFor. A bag filled in a different order is replaced by the reload below.
		final ID bagId = createCacheBagId_getChildrenKeys2(parentKey);
		ShopCacheBag bag = (ShopCacheBag) cache.get(bagId);
		if ((null != bag) && bag.validFor(bagId, sortItems)) {
			//get all childrenkeys from cache
			children = new ShoKeyObj[bag.size()];
			for (int i = 0; i < children.length; i++) {
				children[i] = bag.get(i);
			}
		} else {
			//get all childrenkeys from db and load them all to the cache
			bag = new ShopCacheBag(bagId, sortItems);
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				final ShopLoader loader = new ShopLoader(sqlAcc);
				// Only the parent's own variant is loaded, which matches the variant held in the
				// bag id.
				children = loader.getChildrenKeys(null, parentKey.getShokeyi(),
						new int[] { parentKey.getShovarkeyi() }, sortItems);
			}
			// A null result from the loader caches an empty bag. This call then returns null,
			// while later cache hits return an empty array.
			if (null != children) {
				for (int i = 0; i < children.length; i++) {
					bag.add(children[i]);
				}
			}
			// Replaces whatever bag was cached under the same id.
			cache.put(bag);
		}
		return children;
	}

	/**
	 * Gets all sub-shops from the class, the macro or the element with given
	 * shop key.
	 *
	 * @param masterKey  the key of the master
	 * @param masterType the type of the master
	 * @param kavkeys    the keys of the variants
	 * @param sortItems  the sort order, <code>null</code> or an array with at
	 *                   least one item with field <code>0<code> to keep
	 *                   some order
	 * @return the children keys
	 */
	public ShoKeyObj[] getAllKeys(final int masterKey, final ShomtysEnum masterType, final KavKeyObj[] kavkeys,
			final SortItemData[] sortItems) throws ComoException {
		// no checks of dependencies or such things, because if you have the
		// shopid
		// you have all author rights in the shop-tree
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			return loader.getAllKeys(masterType, masterKey, varkeys, sortItems);
		}
	}

	/**
	 * Gets all sub-shops from the class, the macro or the element with given
	 * shop key.
	 *
	 * @param masterKey  the key of the master
	 * @param masterType the type of the master
	 * @param kavkeys    the keys of the variants
	 * @param sortItems  the sort order, <code>null</code> or an array with at
	 *                   least one item with field <code>0<code> to keep
	 *                   some order
	 * @return the all keys
	 */
	public ShoKeyObj[] getAllKeysForDest(final int masterKey, final ShomtysEnum masterType,
			final KavKeyObj[] kavkeys, final SortItemData[] sortItems) throws ComoException {
		// no checks of dependencies or such things, because if you have the
		// shopid
		// you have all author rights in the shop-tree
		int[] varkeys = null;
		if (null != kavkeys) {
			varkeys = new int[kavkeys.length];
			for (int i = 0; i < kavkeys.length; i++) {
				varkeys[i] = kavkeys[i].getKavkeyi();
			}
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			return loader.getAllKeys(masterType, masterKey, varkeys, sortItems);
		}
	}

	/**
	 * Gets all datas of the shops that affect the given shop: the shop itself
	 * and all its ancestors.
	 *
	 * @param shokey the key of the shop to descend to the top
	 * @return the shop data
	 */
	public ShoData[] getShoAndAncestorDatas(final ShoKeyObj shokey) throws ComoException {
		final List<ShoData> shodatas = new ArrayList<>();
		ShoKeyObj key = shokey;
		// Walks up through the parent keys until a key of 0 or less, collecting the shop first and
		// the root last. Each parent is looked up in the child's own variant. The chain must end
		// at such a key, or the loop does not stop.
		while (0 < key.getShokeyi()) {
			final ShoData shop = (ShoData) daoMgr.load(key);
			if (null == shop) {
				// A missing link anywhere in the chain fails the whole call; no partial list is
				// returned.
				throw new ComoException(ErrorType.DB_ENTRY_NOT_FOUND);
			}
			shodatas.add(shop);
			key = new ShoKeyObj(shop.getShoshokeyi(), shop.getShovarkeyi());
		}
		return shodatas.toArray(new ShoData[shodatas.size()]);
	}

	/**
	 * Creates a shop, with the details given by <shopData>.
	 *
	 * @param data                  the data of the new shop to create
	 * @param detectPositionNumber whether to use shopData.shoplace to detect the position
	 *                             number automatically
	 * @return the new shokey
	 */
	public ShoKeyObj addSho(final ShoData data, final boolean detectPositionNumber) throws ComoException {
		SafeGuard.notNull(data, THE_SHOP_DATA_MUST_NOT_BE_NULL);
		ShoKeyObj newKey;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopCreator creator = new ShopCreator(sqlAcc);
			// A null key means nothing was created, so nothing is cached, evicted or sent.
			newKey = creator.addShop(data, detectPositionNumber);
		}
		if (newKey != null) {
			final ShoData newData = (ShoData) daoMgr.load(newKey);
			if (data != null) {
				ManagerCache.getInstance().put(newData);
				// The parent's child list is found from the parent key and variant of the given
				// data, not from the reloaded row.
				final ID bagId = createCacheBagId_getChildrenKeys2(new ShoKeyObj(data.getShoshokeyi(), data
						.getShovarkeyi()));
				ManagerCache.getInstance().evict(bagId);

				//notify the clients
				final SidMsg message = new SidMsg(sid, new ShopCreatedMsg(newKey));
				ManagerCache.getInstance().send(message);
			}
		}
		return newKey;
	}

	/**
	 * Synchronizes the given shops into the target variants.
	 *
	 * @param sourceShops            the source shops to synchronize
	 * @param targetVars             the target variants
	 * @param copyWholeHierarchy     whether to copy the whole hierarchy
	 * @param copyElementAssignments whether to copy the element assignments
	 * @return keys of the created shops
	 */
	public ShoKeyObj[] synchronizeSho(final ShoKeyObj[] sourceShops, final int[] targetVars, final boolean copyWholeHierarchy, final boolean copyElementAssignments) throws ComoException {
		SafeGuard.notNull(sourceShops, "The source data must not be null");
		SafeGuard.notNull(targetVars, "The target variants must not be null");

		ShoKeyObj[] added;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopSynchronizer synchronizer = new ShopSynchronizer(sqlAcc);
			added = synchronizer.synchronize(sourceShops, targetVars, copyWholeHierarchy, copyElementAssignments);
		}
		//notify the clients
		if (added != null) {
			ShoData[] newData = daoMgr.loadAll(added, ShoData.class);
			// Nothing is cached or sent when reloading the new rows gives null.
			if (newData != null) {
				ManagerCache.getInstance().put(newData);

				// No child list is evicted per parent here. The ShopCreatedMsg makes CacheCleaner
				// evict every ShopCacheBag instead.
				final SidMsg message = new SidMsg(sid, new ShopCreatedMsg(added));
				ManagerCache.getInstance().send(message);
			}
		}
		return added;
	}

	/**
	 * Extracts a shop into another variant.
	 *
	 * @param shokeyi the shokeyi to write the new shops under
	 * @param vars    the variants to write the new shops in
	 * @return the newly create shops
	 */
	public ShoKeyObj[] extractShop(final int shokeyi, final int[] vars) throws ComoException {
		ShoKeyObj[] added;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			final ShopsExtractor extractor = new ShopsExtractor(sqlAcc);
			added = extractor.extract(shokeyi, vars);
		}
		//notify the clients
		if (added != null) {
			ShoData[] newData = daoMgr.loadAll(added, ShoData.class);
			if (newData != null) {
				ManagerCache.getInstance().put(newData);

				// As in synchronizeSho, the ShopCreatedMsg alone clears the cached child lists.
				final SidMsg message = new SidMsg(sid, new ShopCreatedMsg(added));
				ManagerCache.getInstance().send(message);
			}
		}
		return added;
	}

	/**
	 * Adds multiple shops.
	 *
	 * @param datas                 the datas of the new shops
	 * @param detectPositionNumber whether to use shopData.shoplace to detect the position
	 *                             number automatically
	 * @return the new shokeys
	 */
	public ShoKeyObj[] addShops(final ShoData[] datas, final boolean detectPositionNumber) throws ComoException {
		SafeGuard.notNull(datas, THE_SHOP_DATA_MUST_NOT_BE_NULL);
		ShoKeyObj[] newKeys;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopCreator creator = new ShopCreator(sqlAcc);
			newKeys = creator.addShops(datas, detectPositionNumber);
		}
		if (newKeys != null) {
			final ShoData[] newDatas = daoMgr.loadAll(newKeys, ShoData.class);
			if (newDatas != null) {
				ManagerCache.getInstance().put(newDatas);
				// Each new shop's parent bag is evicted in the new shop's own variant. Shops with
				// the same parent evict the same id again.
				for (int i = 0; i < newDatas.length; i++) {
					final ID bagId =
							createCacheBagId_getChildrenKeys2(new ShoKeyObj(newDatas[i].getShoshokeyi(), newDatas[i]
									.getShovarkeyi()));
					ManagerCache.getInstance().evict(bagId);
				}

				//notify the clients
				final SidMsg message = new SidMsg(sid, new ShopCreatedMsg(newKeys));
				ManagerCache.getInstance().send(message);
			}
		}
		return newKeys;
	}

	/**
	 * Adds multiple shops in various variants.
	 *
	 * @param data                 the data of the new shop
	 * @param detectPositionNumber whether to use shopData.shoplace to detect the position
	 *                             number automatically
	 * @return the shokeys
	 */
	public ShoKeyObj[] addShopsInVariants(final ShoData data, final int[] kavs, final boolean detectPositionNumber,
			final BloData descriptionBlob) throws ComoException {
		SafeGuard.notNull(data, THE_SHOP_DATA_MUST_NOT_BE_NULL);
		ShoKeyObj[] newKeys;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopCreator creator = new ShopCreator(sqlAcc);
			newKeys = creator.addShopsInVariants(data, kavs, detectPositionNumber, false, descriptionBlob);
		}
		if (newKeys != null) {
			final ShoData[] newDatas = daoMgr.loadAll(newKeys, ShoData.class);
			if (newDatas != null) {
				ManagerCache.getInstance().put(newDatas);
				for (int i = 0; i < newDatas.length; i++) {
					final ID bagId =
							createCacheBagId_getChildrenKeys2(new ShoKeyObj(newDatas[i].getShoshokeyi(), newDatas[i]
									.getShovarkeyi()));
					ManagerCache.getInstance().evict(bagId);
				}

				//notify the clients
				final SidMsg message = new SidMsg(sid, new ShopCreatedMsg(newKeys));
				ManagerCache.getInstance().send(message);
			}
		}
		return newKeys;
	}

	/**
	 * Copies multiple shops and add a new shop above them.
	 *
	 * @param newName              The name of the new shop that should be added
	 *                             in front of the copied shops. <code>null</code>
	 *                             and empty strings are not allowed.
	 * @param shopOwner            the new owner
	 * @param key                  the origin shop
	 * @param newShopMasterKey     the master of the new shop. If set to
	 *                             <code>null</code> the master is the same as the original
	 *                             shop
	 * @param newShopParentKey     the new shop parent key
	 * @param detectPositionNumber whether to use shopData.shoplace to detect the position
	 *                             number automatically
	 * @return the new shokeys
	 */
	public ShoKeyObj[] copy(final String newName, final String shopOwner, final ShoKeyObj key,
			final KatKeyObj newShopMasterKey, final ShoKeyObj newShopParentKey, final boolean detectPositionNumber)
					throws ComoException {

		ShoKeyObj[] createdShopKeys;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final RecursiveShopCopier copier = new RecursiveShopCopier(sqlAcc);
			createdShopKeys =
					copier.copy(newName, shopOwner, key, newShopMasterKey, newShopParentKey, detectPositionNumber);
		}
		//the cache bags containing ids of children of the parent shop woudl now be invalid
		if (null != newShopParentKey) {
			final ID bagId = createCacheBagId_getChildrenKeys2(newShopParentKey);
			ManagerCache.getInstance().evict(bagId);
		}

		return createdShopKeys;
	}

	/**
	 * Deletes the object with the given primary keys from the database. It
	 * cannot be undeleted. If there are other objects dependent on the deleted
	 * one, they will be deleted too.
	 *
	 * @param shoKey the key of shop to delete
	 */
	public void deleteShop(final ShoKeyObj shoKey) throws ComoException {
		SafeGuard.notNull(shoKey, "The shop key must not be null");

		// remember the children keys to evick the childrenbag
		final ShoData data = (ShoData) daoMgr.load(shoKey);
		// The row is loaded before erasing because the parent key needed for the bag id is gone
		// afterwards. A shop that is already missing only skips the bag eviction.
		if (null != data) {
			final ID bagId = createCacheBagId_getChildrenKeys2(new ShoKeyObj(data.getShoshokeyi(), data.getShovarkeyi()));
			ManagerCache.getInstance().evict(bagId);
		}
		// The cached row is evicted before the database delete runs.
		ManagerCache.getInstance().evict(shoKey);

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopEraser eraser = new ShopEraser(sqlAcc);
			eraser.delete(shoKey);
		}
		//notify the clients
		final SidMsg message = new SidMsg(sid, new ShopDeletedMsg(shoKey));
		// The ShopDeletedMsg makes CacheCleaner evict every ShopCacheBag, including the lists of
		// dependent shops deleted along with this one.
		ManagerCache.getInstance().send(message);
	}

	/**
	 * Deletes the objects with the given primary keys from the database. It
	 * cannot be undeleted. If there are other objects dependent on the deleted
	 * ones, they will be deleted too.
	 *
	 * @param shoKeys to delete
	 */
	public void deleteShops(final ShoKeyObj[] shoKeys) throws ComoException {
		SafeGuard.notEmptyArray(shoKeys, "The shop keys must not be empty");

		// remember the children keys to evick the childrenbag
		final ShoData[] data = daoMgr.loadAll(shoKeys, ShoData.class);
		if (null != data) {
			for (final ShoData shop : data) {
				final ID bagId = createCacheBagId_getChildrenKeys2(new ShoKeyObj(shop.getShoshokeyi(), shop
						.getShovarkeyi()));
				ManagerCache.getInstance().evict(bagId);
				ManagerCache.getInstance().evict(shop.createKeyObj());
			}
		}

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopEraser eraser = new ShopEraser(sqlAcc);
			eraser.delete(shoKeys);
		}
		//notify the clients
		final SidMsg message = new SidMsg(sid, new ShopDeletedMsg(shoKeys));
		ManagerCache.getInstance().send(message);
	}

	/**
	 * Deletes the object with the given primary key from the database. It
	 * cannot be undeleted. If there are other objects dependent on the deleted
	 * one, they will be deleted too.
	 * Also, the operation is done in all variants.
	 *
	 * @param shoKey to delete
	 */
	public void deleteInAllVariants(final int shoKey) throws ComoException {
		SafeGuard.notNull(shoKey, "The shop key must not be null");

		// remember the children keys to evick the childrenbag
		final ShoData data = (ShoData) daoMgr.load(new ShoKeyObj(shoKey, 0));
		if (null != data) {
			final ID bagId = createCacheBagId_getChildrenKeys2(new ShoKeyObj(data.getShoshokeyi(), data.getShovarkeyi()));
			ManagerCache.getInstance().evict(bagId);
		}
		ShoKeyObj[] deleted;

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopEraser eraser = new ShopEraser(sqlAcc);
			deleted = eraser.deleteInAllVariants(shoKey);
		}
		for (ShoKeyObj d : deleted) {
			ManagerCache.getInstance().evict(d);
		}
		//notify the clients
		final SidMsg message = new SidMsg(sid, new ShopDeletedMsg(new ShoKeyObj(shoKey, 0)));
		ManagerCache.getInstance().send(message);
	}

    /**
     * Deletes the object with the given primary keys from the database. It
     * cannot be undeleted. If there are other objects dependent on the deleted
     * ones, they will be deleted too.
     * Also, the operation is done in all variants.
     *
     * @param shoKeys to delete
     */
    public ShoKeyObj[] deleteInAllVariants(final int[] shoKeys) throws ComoException {
        SafeGuard.notNull(shoKeys, "The shop keys must not be null");

        // remember the children keys to evick the childrenbag
        for (int i = 0; i < shoKeys.length; i++) {
            // Same as the single-key overload: only the variant-0 row's parent bag is evicted
            // here.
            final ShoData data = (ShoData) daoMgr.load(new ShoKeyObj(shoKeys[i], 0));
            if (null != data) {
                final ID bagId = createCacheBagId_getChildrenKeys2(new ShoKeyObj(data.getShoshokeyi(), data.getShovarkeyi()));
                ManagerCache.getInstance().evict(bagId);
            }
        }

        ShoKeyObj[] deleted;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            List<ShoKeyObj> deletedList = new ArrayList<ShoKeyObj>();
            final ShopEraser eraser = new ShopEraser(sqlAcc);
            for (int i = 0; i < shoKeys.length; i++) {
                // The eraser must return a non-null array, because Arrays.asList on a null array
                // throws a NullPointerException. The result lists every deleted key, across all
                // variants, in input order.
                ShoKeyObj[] del = eraser.deleteInAllVariants(shoKeys[i]);
                deletedList.addAll(Arrays.asList(del));
            }

            deleted = deletedList.toArray(new ShoKeyObj[deletedList.size()]);
        }

        // Each deleted key is evicted after the erase, since only the eraser's result tells which
        // rows in which variants went.
        for (ShoKeyObj d : deleted) {
            ManagerCache.getInstance().evict(d);

        }

        // One message is sent per input key, each with variant 0, rather than one message for all
        // keys.
        for (int i = 0; i < shoKeys.length; i++) {
            // notify the clients
            final SidMsg message = new SidMsg(sid, new ShopDeletedMsg(new ShoKeyObj(shoKeys[i], 0)));
            ManagerCache.getInstance().send(message);
        }

        return deleted;
    }

	/**
	 * Updates the given shops in database.
	 *
	 * @param shoDatas          the shop datas to update
	 * @param updateLinkedShops whether to update linked shops too
	 * @param descriptions      The blos for the shop descriptions corresponding to shoDatas
	 *                          or null
	 */
	public ShoData[] updateShops(final ShoData[] shoDatas, final boolean updateLinkedShops, final BloData[] descriptions)
			throws ComoException {
		SafeGuard.notNull(shoDatas, "The shoDatas must not be null");
		// Descriptions pair with shoDatas by index, so when given their length must match.
		SafeGuard.isTrue(descriptions == null || descriptions.length == shoDatas.length,
				"Descriptions must either be null or have the same lenght as shoDatas!");
		// An empty array returns null without opening a cursor.
		if ((shoDatas == null) || (shoDatas.length == 0)) {
			return null;
		}
		ShoData[] updatedShops;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final ShopUpdater updater = new ShopUpdater(sqlAcc);
			updater.updateShops(shoDatas, updateLinkedShops);
			updatedShops = updater.getUpdatedShops();
			if (descriptions != null) {
				for (final BloData b : descriptions) {
					// Descriptions are saved through the same SQLAccess as the shop update.
					DataHandler.saveRow(b, sqlAcc);
					ManagerCache.getInstance().put(b);
				}
			}
		}
		//notify the clients
		if (updatedShops != null) {
			final ShoKeyObj[] keys = new ShoKeyObj[updatedShops.length];
			for (int i = 0; i < updatedShops.length; i++) {
				// The inner loop evicts the parent bag of every updated shop on each outer pass. n
				// shops cause n*n evict calls, for example 9 for 3 shops.
				for (int j = 0; j < updatedShops.length; j++) {
					final ID bagId = createCacheBagId_getChildrenKeys2(new ShoKeyObj(updatedShops[j].getShoshokeyi(),
							updatedShops[j].getShovarkeyi()));
					ManagerCache.getInstance().evict(bagId);
				}
				keys[i] = updatedShops[i].createKeyObj();
				ManagerCache.getInstance().put(updatedShops[i]);
			}
			final SidMsg message = new SidMsg(sid, new ShopUpdatedMsg(keys));
			ManagerCache.getInstance().send(message);
		}
		return updatedShops;
	}

	/**
	 * Gets all direct children from a list of parents.
	 *
	 * @param parentKeys the shop keys of the parents
	 * @return the children
	 */
	public ShoData[] getChildrenForParents(final ShoKeyObj[] parentKeys) throws ComoException {
		ShoKeyObj[] childrenKeys;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			childrenKeys = loader.getChildrenKeysForParents(parentKeys);
		}
		return daoMgr.loadAll(childrenKeys, ShoData.class);
	}

	/**
	 * Gets the variants in which there is a shop with given key.
	 *
	 * @param shoKey the key of the shop for which the variants are to retrieve
	 * @return the variants of this shop
	 */
	public int[] getAllVariants(final int shoKey) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			return loader.getAllVariants(shoKey);
		}
	}

	/**
	 * Loads all shops that belong to a shop group.
	 *
	 * @param sgrKey the key of the shop group
	 * @return a list of {@code ShoKeyObj}
	 */
	public List<ShoKeyObj> getLinkedShops(final SgrKeyObj sgrKey) throws ComoException {
		ShoKeyObj[] linkedShops;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			final ShopLoader loader = new ShopLoader(sqlAcc);
			linkedShops = loader.getShopKeysFromShopGroups(new SgrKeyObj[] { sgrKey });
		}
		// Arrays.asList returns a fixed-size list backed by the array, so add and remove throw
		// UnsupportedOperationException. A null result from the loader throws a
		// NullPointerException here.
		return Arrays.asList(linkedShops);
	}
}
