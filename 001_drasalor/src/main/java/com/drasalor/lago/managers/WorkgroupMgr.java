package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.workgroup.WorkgroupCreator;
import com.drasalor.lago.lfc.workgroup.WorkgroupEraser;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupUpdater;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.WorkgroupCreatedMsg;
import com.drasalor.lago.messages.WorkgroupDeletedMsg;
import com.drasalor.lago.messages.WorkgroupUpdatedMsg;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple manager class for workgroup
 * 
 */
public class WorkgroupMgr implements IMgr {

	// Cache id constants
	private static final int ALLGROUPS = 1;
	private static final int ALLUSERSFORGROUP = 3;
	private static final ID bagIdAllGroups = new ID(WorkgroupMgr.class,
			WorkgroupMgr.ALLGROUPS);

	private static final int AVAILABLEGROUPSOFUSER = 4;

	/**
	 * This is static, so the listener is registered once for all WorkgroupMgr instances, by the
	 * first constructor call.
	 */
	private static boolean registeredListener = false;
	private final String sid;
	private final DAOMgr daoMgr;
	private Cache cache = null;

	public WorkgroupMgr(final String sid) {
		this.sid = sid;
		this.daoMgr = new DAOMgr(this.sid);
		this.cache = ManagerCache.getInstance();

		if (registeredListener == false) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new MyMsgListener());
		}
	}

	public AgrData getGroup(final AgrKeyObj key) throws ComoException {
		final AgrData group = (AgrData) this.daoMgr.load(key);
		return group;
	}

	/**
	 * Load a list of {@link AgrData}
	 * 
	 * @param keys
	 *            the keys of the groups to load
	 * @return the loaded groups, or null if none were found
	 */
	public AgrData[] getGroups(final AgrKeyObj[] keys) throws ComoException {

		// This stays null when nothing is loaded, so callers must handle null as well as a filled
		// array.
		AgrData[] result = null;

		final DataSet[] groups = this.daoMgr.loadSorted(keys);
		if (groups != null && groups.length > 0) {
			result = new AgrData[groups.length];
			// System.arraycopy checks each element at runtime, so a loaded DataSet that is not an
			// AgrData raises ArrayStoreException.
			System.arraycopy(groups, 0, result, 0, groups.length);
		}

		return result;
	}

	/**
	 * Get all possible user groups, cached.
	 * 
	 * @return an array of {@link AgrData}
	 * @throws ComoException
	 */
	public AgrData[] getAllgroups() throws ComoException {

		AgrData[] result = null;
		DataSetKey[] groupList = null;
		ListCacheBag<AgrKeyObj> bag = (ListCacheBag<AgrKeyObj>) this.cache
				.get(WorkgroupMgr.bagIdAllGroups);

		// bag for all worker groups not cached yet
		if (bag == null) {
			try (final SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(this.sid())) {
				final WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
				result = reader.getAll();
			}
			// When the loader returns null nothing is cached, and the next call queries the
			// database again.
			if (result != null) {
				bag = new ListCacheBag<>(WorkgroupMgr.bagIdAllGroups);
				for (int i = 0; i < result.length; i++) {
					// add group key to bag
					bag.add(result[i].createKeyObj());
					// put group data into cache
					this.cache.put(result[i]);
				}
				// The bag holds only keys. On a hit, the groups are loaded again through daoMgr,
				// which can use the single entries cached here.
				this.cache.put(bag);
			}
		}
		else {
			// On a hit the bag fixes which groups are returned, and loadSorted supplies their
			// current data.
			groupList = bag.getItems().toArray(new DataSetKey[bag.size()]);
			result = this.daoMgr.loadSorted(groupList, AgrData.class);
		}
		return result;
	}

	/**
	 * Returns all users assigned to the specified groups.
	 * 
	 * @param keys
	 *            the unique group keys of the groups
	 * @return an array of all assigned users.
	 * @throws ComoException
	 */
	public BnuData[] getAllUsersOfgroup(final AgrKeyObj[] keys)
			throws ComoException {
		// An empty array returns an empty result and a single key uses the cached path. Several
		// keys go straight to the database.
		if (0 == keys.length) {
			return new BnuData[0];
		}
		else if (1 == keys.length) {
			return getAllUsersOfgroup(keys[0]);
		}

		BnuData[] result = null;

		// For several groups, users are cached one by one but no bag is built, because the result
		// mixes groups and matches no single group's bag ID.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler
				.createStatement(this.sid())) {

			final WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
			result = reader.getUsersOfGroups(keys);
		}
		// put into cache
		for (int i = 0; i < result.length; i++) {
			this.cache.put(result[i]);
		}

		return result;
	}

	/**
	 * Returns all users assigned to the specified group.
	 * 
	 * @param key
	 *            the unique group key of the group
	 * @return an array of all assigned users.
	 * @throws ComoException
	 */
	public BnuData[] getAllUsersOfgroup(final AgrKeyObj key)
			throws ComoException {

		BnuData[] result = null;
		DataSetKey[] userList = null;

		// The bag ID is built from the class, ALLUSERSFORGROUP and the group key. assign,
		// unassign, delete and getAssignmentsOfWorkgroups build the same ID.
		final ID bagId = new ID(WorkgroupMgr.class,
				WorkgroupMgr.ALLUSERSFORGROUP, key.getAgrkeyi());
		ListCacheBag<BnuKeyObj> bag = (ListCacheBag<BnuKeyObj>) this.cache
				.get(bagId);

		// bag for the users of this group not cached yet
		if (bag == null) {
			try (final SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(this.sid())) {

				final WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
				result = reader.getUsersOfGroups(new AgrKeyObj[] { key });
			}
			// A null result caches nothing, so the next call loads again.
			if (result != null) {
				bag = new ListCacheBag<>(bagId);
				for (int i = 0; i < result.length; i++) {
					// add user key to bag
					bag.add(result[i].createKeyObj());
					// put user data into cache
					this.cache.put(result[i]);
				}
				this.cache.put(bag);
			}

		}
		else {
			userList = bag.getItems().toArray(new DataSetKey[bag.size()]);
			result = this.daoMgr.loadSorted(userList, BnuData.class);
		}
		return result;
	}

	/**
	 * Assigns a user to a group.
	 * 
	 * @param groupkey
	 *            the key of the group
	 * @param bnuKey
	 *            the key of the user
	 * @throws ComoException
	 */
	public void assign(final AgrKeyObj groupkey, final BnuKeyObj bnuKey)
			throws ComoException {
		final BazData baz = new BazData();
		baz.setBazagrkeyi(groupkey.getAgrkeyi());
		baz.setBazbnunamc(bnuKey.getBnunamc());

		// A single assignment goes through the array version, so cache handling stays the same.
		assign(new BazData[] { baz });
	}

	/**
	 * Assigns a list of users to a group.
	 * 
	 * @param groupkey
	 *            the key of the group
	 * @param bnuKeys
	 *            the keys of the users
	 * @throws ComoException
	 */
	public void assign(final AgrKeyObj groupkey, final BnuKeyObj[] bnuKeys)
			throws ComoException {
		// Every assignment gets the same group key. An empty array of user keys reaches the
		// database as an empty batch.
		final List<BazData> bazs = new ArrayList<>();
		for (int i = 0; i < bnuKeys.length; i++) {
			final BazData baz = new BazData();
			baz.setBazagrkeyi(groupkey.getAgrkeyi());
			baz.setBazbnunamc(bnuKeys[i].getBnunamc());
			bazs.add(baz);
		}

		assign(bazs.toArray(new BazData[bazs.size()]));
	}

	/**
	 * Stores a list of user/workgroup assignments
	 * 
	 * @param baz
	 * @throws ComoException
	 */
	public void assign(final BazData[] baz) throws ComoException {

		// temporary remember list of workgroups for cache bag reset
		final List<AgrKeyObj> groups = new ArrayList<>();

		// put all assignments into cache temporarily and reset cache bags
		for (int i = 0; i < baz.length; i++) {
			// Each distinct group is collected once, relying on AgrKeyObj equality.
			final AgrKeyObj agrkey = new AgrKeyObj(baz[i].getBazagrkeyi());
			if (groups.contains(agrkey) == false) {
				groups.add(agrkey);
			}

			// The group's user bag is evicted before the write, so the next read of that group
			// reloads its members from the database.
			this.cache.evict(new ID(WorkgroupMgr.class,
					WorkgroupMgr.ALLUSERSFORGROUP, baz[i].getBazagrkeyi()));

			// put to cache temporarily
			this.cache.put(baz[i]);
		}

		try {
			try (final SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(this.sid())) {

				final WorkgroupUpdater updater = new WorkgroupUpdater(sqlAcc);
				updater.assignUser(baz);
			}
		}
		catch (final ComoException e) {
			// evict temporary cache data
			for (int i = 0; i < baz.length; i++) {
				// On failure only the assignments put above are evicted. The user bags are already
				// gone and reload on the next read.
				this.cache.evict(baz[i].createKeyObj());
			}
			throw e;
		}
	}

	/**
	 * Unassigns a user from a group.
	 * 
	 * @param groupkey
	 *            the key of the group
	 * @param bnuKey
	 *            the key of the user
	 * @throws ComoException
	 */
	public void unassign(final AgrKeyObj groupkey, final BnuKeyObj bnuKey)
			throws ComoException {
		final BazData baz = new BazData();
		baz.setBazagrkeyi(groupkey.getAgrkeyi());
		baz.setBazbnunamc(bnuKey.getBnunamc());

		unassign(new BazData[] { baz });
	}

	/**
	 * Unassigns a list of users from a group.
	 * 
	 * @param groupkey
	 *            the key of the group
	 * @param bnuKeys
	 *            the keys of the users
	 * @throws ComoException
	 */
	public void unassign(final AgrKeyObj groupkey, final BnuKeyObj[] bnuKeys)
			throws ComoException {
		// Every removal gets the same group key. An empty array of user keys reaches the database
		// as an empty batch.
		final List<BazData> bazs = new ArrayList<>();
		for (int i = 0; i < bnuKeys.length; i++) {
			final BazData baz = new BazData();
			baz.setBazagrkeyi(groupkey.getAgrkeyi());
			baz.setBazbnunamc(bnuKeys[i].getBnunamc());
			bazs.add(baz);
		}

		unassign(bazs.toArray(new BazData[bazs.size()]));
	}

	/**
	 * Unassigns a list of user/workgroup assignments
	 * 
	 * @param baz
	 * @throws ComoException
	 */
	public void unassign(final BazData[] baz) throws ComoException {

		// temporary remember list of workgroups for cache bag reset
		final List<AgrKeyObj> groups = new ArrayList<>();

		// evict temporary from cache
		for (int i = 0; i < baz.length; i++) {
			final AgrKeyObj agrkey = new AgrKeyObj(baz[i].getBazagrkeyi());
			if (groups.contains(agrkey) == false) {
				groups.add(agrkey);
			}
			// The assignment itself is evicted before the database change, so a failed delete
			// leaves no stale cached entry.
			this.cache.evict(baz[i]);

			// remove from cache bag of workgroup if present
			final ID bagId = new ID(WorkgroupMgr.class,
					WorkgroupMgr.ALLUSERSFORGROUP, baz[i].getBazagrkeyi());
			final ListCacheBag<BnuKeyObj> bag = (ListCacheBag<BnuKeyObj>) this.cache
					.get(bagId);

			// bag for group is present
			if (null != bag) {
				// The bag is changed in place rather than evicted, so a later read of the group's
				// users needs no reload.
				bag.remove(new BnuKeyObj(baz[i].getBazbnunamc()));
			}
		}

		try {
			try (final SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(this.sid())) {

				final WorkgroupUpdater updater = new WorkgroupUpdater(sqlAcc);
				updater.unassignUser(baz);
			}
		}
		catch (final ComoException e) {
			// evict temporary cache data
			for (int i = 0; i < groups.size(); i++) {
				// The user bags were already changed in place above. On failure the whole bag of
				// each affected group is evicted, so it is reloaded from the database rather than
				// left out of step with it.
				this.cache.evict(new ID(WorkgroupMgr.class,
						WorkgroupMgr.ALLUSERSFORGROUP, groups.get(i)
						.getAgrkeyi()));
			}
			throw e;
		}
	}

	/**
	 * @param group
	 * @return the added workgroup
	 * @throws ComoException
	 */
	public AgrData add(final AgrData group) throws ComoException {

		AgrData newGroup = group;
		try {
			try (final SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(this.sid())) {
				final WorkgroupCreator creator = new WorkgroupCreator(sqlAcc);

				// remove whole list from cache to reload if getAllgroups() called
				this.cache.evict(WorkgroupMgr.bagIdAllGroups);

				// create the workgroup
				newGroup = creator.create(group);

				// cache new created data
				this.cache.put(newGroup);

				// inform other vms
				this.sendWorkgroupCreatedMsg(new AgrKeyObj[] { newGroup
						.createKeyObj() });
			}
		}
		catch (final ComoException e) {
			// evict temporary cache data
			this.cache.evict(group.createKeyObj());
			throw e;
		}

		return newGroup;
	}

	/**
	 * @param group
	 * @throws ComoException
	 */
	public void update(final AgrData group) throws ComoException {

		try {
			try (final SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(this.sid())) {
				// The all-groups bag is evicted before the write, so a later getAllgroups reloads
				// the list even if the update fails.
				this.cache.evict(WorkgroupMgr.bagIdAllGroups);

				final WorkgroupUpdater updater = new WorkgroupUpdater(sqlAcc);
				updater.update(group);

				// cache updated data
				this.cache.put(group);

				// inform other vms
				this.sendWorkgroupUpdatedMsg(new AgrKeyObj[] { group
						.createKeyObj() });
			}
		}
		catch (final ComoException e) {
			// evict temporary cache data
			this.cache.evict(group.createKeyObj());
			throw e;
		}
	}

	/**
	 * Checks if specified groups are already in use.
	 * 
	 * @param keys
	 * @return true if the workgroup is in use
	 */
	public boolean isInUse(final AgrKeyObj[] keys) throws ComoException {

		// This check also evicts the all-groups bag, so the next getAllgroups reloads the list.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler
				.createStatement(this.sid())) {

			// remove whole list from cache to reload if getAllgroups() called
			this.cache.evict(WorkgroupMgr.bagIdAllGroups);

			final WorkgroupLoader loader = new WorkgroupLoader(sqlAcc);
			return loader.isAnyWorkgroupInUse(keys);
		}
	}

	/**
	 * Deletes a workgroup and dependencies.
	 * 
	 * @param key
	 * @throws ComoException
	 */
	public void delete(final AgrKeyObj key) throws ComoException {

		// The all-groups bag is evicted before erasing, so the next getAllgroups reloads the list
		// from the database.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler
				.createStatement(this.sid())) {
			// remove whole list from cache to reload if getAllgroups() called
			this.cache.evict(WorkgroupMgr.bagIdAllGroups);

			final WorkgroupEraser eraser = new WorkgroupEraser(sqlAcc);
			eraser.eraseWorkgroup(key);

			// remove from cache-bag
			final ListCacheBag<AgrKeyObj> bag = (ListCacheBag<AgrKeyObj>) this.cache
					.get(WorkgroupMgr.bagIdAllGroups);

			// evict workgroup from cache
			this.cache.evict(new ID(WorkgroupMgr.class,
					WorkgroupMgr.ALLUSERSFORGROUP, key.getAgrkeyi()));
			// The group's user bag and the group entry itself are dropped.
			this.cache.evict(key);

			if (null != bag) {
				bag.remove(key);
			}

			// inform other vms
			this.sendWorkgroupDeletedMsg(new AgrKeyObj[] { key });
		}
	}

	/**
	 * returns all available workgroups for a user
	 * 
	 * @param bnukey
	 * @param clusterFilter
	 * @return
	 * @throws ComoException
	 */
	public AgrData[] getAvailableWorkgroupsForUser(final BnuKeyObj bnukey,
			final CltKeyObj[] clusterFilter) throws ComoException {

		// A null filter is replaced by an empty array only to build the cache ID, because
		// createCacheId reads its length. The loader below still receives the original, possibly
		// null, filter.
		final ID id = WorkgroupMgr.createCacheId(bnukey,
				clusterFilter != null ? clusterFilter : new CltKeyObj[0]);
		ListCacheBag<AgrKeyObj> cacheBag = (ListCacheBag<AgrKeyObj>) this.cache
				.get(id);

		AgrData[] result = null;
		if (cacheBag == null) {
			try (final SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(this.sid())) {

				final WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
				result = reader.getAvailableGroupsForUser(bnukey, clusterFilter);
			}
			if (result != null) {
				cacheBag = new ListCacheBag<>(id);
				for (final AgrData agrDatari : result) {
					// add group key to bag
					cacheBag.add(agrDatari.createKeyObj());
					// put item into cache
					this.cache.put(agrDatari);
				}
				this.cache.put(cacheBag);
			}
		}
		else {
			// The bag's keys fix the result, and loadSorted loads the groups by those keys.
			result = this.daoMgr.loadSorted(cacheBag.getItems().toArray(
					new DataSetKey[cacheBag.size()]), AgrData.class);
		}
		return result;
	}

	@Override
	public String sid() {
		return this.sid;
	}

	private static class MyMsgListener implements IMsgListener {

		public MyMsgListener() {
			super();
		}

		@Override
		public void receive(final IMsg message) {
			if (message instanceof SidMsg) {
				final SidMsg sidMsg = (SidMsg) message;
				WorkgroupMgr.receive(sidMsg);
			}
		}
	}

	protected static void receive(final IMsg sidMessage) {

	}

	/**
	 * Messages carry this manager's sid. They are sent only after the database change and the
	 * cache update succeeded.
	 */
	private void sendWorkgroupCreatedMsg(final AgrKeyObj[] agrKeys) {
		final SidMsg message = new SidMsg(this.sid, new WorkgroupCreatedMsg(
				agrKeys));
		ManagerCache.getInstance().send(message);
	}

	private void sendWorkgroupUpdatedMsg(final AgrKeyObj[] agrKeys) {
		final SidMsg message = new SidMsg(this.sid, new WorkgroupUpdatedMsg(
				agrKeys));
		ManagerCache.getInstance().send(message);
	}

	private void sendWorkgroupDeletedMsg(final AgrKeyObj[] agrKeys) {
		final SidMsg message = new SidMsg(this.sid, new WorkgroupDeletedMsg(
				agrKeys));
		ManagerCache.getInstance().send(message);
	}

	/**
	 * Fast load of assignments using cache and loading data that are not cached
	 * yet.
	 * 
	 * @param agrKeyObjs
	 * @return
	 * @throws ComoException
	 */
	public BazData[] getAssignmentsOfWorkgroups(final AgrKeyObj[] agrKeyObjs)
			throws ComoException {

		BazData[] retval = null;

		if (0 == agrKeyObjs.length) {
			return new BazData[0];
		}

		final List<BazData> temp = new ArrayList<>();

		final List<AgrKeyObj> shopList = new ArrayList<>();
		// build temp list of data to get from cache or load PLUS build shop
		// list of filter keys for data to load from database
		for (int i = 0; i < agrKeyObjs.length; i++) {

			final AgrKeyObj agrKeyObj = agrKeyObjs[i];

			// create key to get data from cache
			final ID bagId = new ID(WorkgroupMgr.class,
					WorkgroupMgr.ALLUSERSFORGROUP, agrKeyObj.getAgrkeyi());
			final ListCacheBag<BnuKeyObj> bag = (ListCacheBag<BnuKeyObj>) this.cache
					.get(bagId);

			// A group counts as cached only when its user bag exists. An empty bag means the group
			// is known to have no users, so nothing is loaded for it.
			if (bag == null) {
				// no cache data, need to load
				shopList.add(agrKeyObj);
			}
			else {
				// convert Bag to temp list
				for (final BnuKeyObj bnuKeyObj : bag.getItems()) {
					final BazData bazData = new BazData();
					bazData.setBazagrkeyi(agrKeyObj.getAgrkeyi());
					bazData.setBazbnunamc(bnuKeyObj.getBnunamc());

					temp.add(bazData);
				}
			}
		}

		// All uncached groups are loaded in one query, and their bags are stored so the next call
		// is answered from cache.
		if (shopList.size() > 0) {
			// load data with database access
			final AgrKeyObj[] keyObjs = shopList
					.toArray(new AgrKeyObj[shopList.size()]);

			BazData[] bazDatas = null;
			try (final SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(this.sid())) {
				final WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
				bazDatas = reader.getAssignments(keyObjs);
			}

			// create cache-bags
			final Collection<ListCacheBag<BnuKeyObj>> cahceBagList = createCacheBags(bazDatas,
					Arrays.asList(keyObjs));

			// put bags to cache
			for (final ListCacheBag<BnuKeyObj> listCacheBag : cahceBagList) {
				this.cache.put(listCacheBag);
			}

			// add loaded data to temp list of assignments
			temp.addAll(Arrays.asList(bazDatas));
		}

		// Assignments built from cached bags come first and loaded ones follow, so the result is
		// not in the order of the given keys.
		retval = temp.toArray(new BazData[temp.size()]);
		return retval;
	}

	/**
	 * Creates the cache bags of user assignments per workgroup (from database)
	 * 
	 * @param bazDatas
	 * @param agrKeyList
	 * @return
	 */
	private static Collection<ListCacheBag<BnuKeyObj>> createCacheBags(
			final BazData[] bazDatas, final List<AgrKeyObj> agrKeyList) {

		final Map<AgrKeyObj, ListCacheBag<BnuKeyObj>> map = new HashMap<>();

		// remember all workgroups
		final List<AgrKeyObj> allWorkGroups = new ArrayList<>();
		// Every requested group starts in this list and is removed once an assignment for it is
		// seen. List.remove drops only the first equal key.
		allWorkGroups.addAll(agrKeyList);

		// create a map of valid assignments
		if (bazDatas != null) {
			for (final BazData bazData : bazDatas) {
				final AgrKeyObj agrKeyObj = new AgrKeyObj(bazData.getBazagrkeyi());

				// remember workgroup separately, we will find the groups
				// without user assignments later
				allWorkGroups.remove(agrKeyObj);

				// check if bag for this specific group is already put into the
				// map, in this case add new assignment to that bag
				ListCacheBag<BnuKeyObj> listCacheBag = map.get(agrKeyObj);
				if (listCacheBag != null) {
					listCacheBag.add(new BnuKeyObj(bazData.getBazbnunamc()));
				}
				else {
					// no bag for this group yet
					final ID bagId = new ID(WorkgroupMgr.class,
							WorkgroupMgr.ALLUSERSFORGROUP, agrKeyObj
							.getAgrkeyi());
					listCacheBag = new ListCacheBag<>(bagId);
					listCacheBag.add(new BnuKeyObj(bazData.getBazbnunamc()));

					// put bag into map
					map.put(agrKeyObj, listCacheBag);
				}
			}
		}

		// for groups without assignments an empty bag will be part of the map
		// of assignments later as well.
		for (final AgrKeyObj agrKeyObj : allWorkGroups) {
			// Groups with no assignments get an empty bag, so later calls find them cached and
			// skip the database. For example, requesting A, B and C with assignments (A,u1),
			// (A,u2) and (C,u3) gives bags A{u1,u2}, C{u3} and B{}.
			final ID bagId = new ID(WorkgroupMgr.class,
					WorkgroupMgr.ALLUSERSFORGROUP, agrKeyObj.getAgrkeyi());
			final ListCacheBag<BnuKeyObj> listCacheBag = new ListCacheBag<>(
					bagId);
			map.put(agrKeyObj, listCacheBag);
		}

		// The bags are returned in HashMap order, not in the order of the requested keys.
		return map.values();
	}

	/**
	 * Allows eviction of cached items whose ID is marked as available
	 * workgroups of a user.
	 * 
	 */
	private class CacheCleaner implements Cache.IEvict {

		CacheCleaner() {
		}

		@Override
		public boolean mayEvict(final ICacheable item) {
			// Only IDs with at least two elements whose element at index 1 equals
			// AVAILABLEGROUPSOFUSER may be evicted; every other item is kept.
			if (item.getId() instanceof ID) {
				final ID id = (ID) item.getId();
				if (id.size() >= 2
						&& id.get(1) != null
						&& id.get(1).equals(WorkgroupMgr.AVAILABLEGROUPSOFUSER)) {

					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Creates ID for possible workgroups for the given user filtered by cluster
	 * IDs.
	 * 
	 * @param bnuKey
	 * @param clusterFilter
	 * @return
	 */
	private static ID createCacheId(final BnuKeyObj bnuKey,
			final CltKeyObj[] clusterFilter) {

		// The key is AVAILABLEGROUPSOFUSER, then the user, then each cluster key in the given
		// order. For example, two cluster keys give the array [4, bnuKey, clt0, clt1], of length
		// 4.
		final Object[] id = new Object[clusterFilter.length + 2];
		id[0] = WorkgroupMgr.AVAILABLEGROUPSOFUSER;
		id[1] = bnuKey;
		System.arraycopy(clusterFilter, 0, id, 2, clusterFilter.length);
		return new ID(WorkgroupMgr.class, id);
	}
}
