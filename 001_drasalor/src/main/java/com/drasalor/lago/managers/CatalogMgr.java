/*
 * Serves catalog data for one session id: it reads catalogs through DAOMgr and finds catalog keys
 * through FilterCatMgr, with filters built from the user's rights in RightsMgr. Key lists found
 * this way are cached as ListCacheBag entries in the shared ManagerCache, under an ID built from
 * every filter input, and KatData is then loaded for those keys. Writes (insert, copy, update,
 * delete, standard variant) run through SQLAccess-based helpers, then evict the affected bags with
 * CacheCleaner and broadcast SidMsg notifications. A static Listener, registered by the first
 * instance, evicts bags when catalog types or seasons are deleted.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.address_synchro.AddressSynchroniseStatistics;
import com.drasalor.lago.lfc.address_synchro.AddressSynchroniser;
import com.drasalor.lago.lfc.catalog.CatalogAssignment;
import com.drasalor.lago.lfc.catalog.CatalogCopier;
import com.drasalor.lago.lfc.catalog.CatalogCopySettings;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.catalog.CatalogUpdater;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantStd;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.tools.CatalogsLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.webshops.DefaultWebShopSource;
import com.drasalor.lago.lfc.webshops.WebShopPublisher;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogCreatedMsg;
import com.drasalor.lago.messages.CatalogDeletedMsg;
import com.drasalor.lago.messages.CatalogTypeDeletedMsg;
import com.drasalor.lago.messages.CatalogUpdatedMsg;
import com.drasalor.lago.messages.CatalogVariantCreatedMsg;
import com.drasalor.lago.messages.FolioVersionCreatedMsg;
import com.drasalor.lago.messages.SeasonMessage;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.extenders.CatSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.copy.CopyRestResourceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Each instance is bound to one sid and creates its own DAOMgr, RightsMgr and FilterCatMgr; only
 * the cache and the registered listener are shared across instances.
 */
public class CatalogMgr implements IMgr {

	/**
	 * Passed to every helper this class creates and wrapped into every outgoing SidMsg; it also
	 * selects the user session for the web service copy.
	 */
	private final String sid;
	/**
	 * Static, so it spans all instances: the first constructor sets it and registers the Listener,
	 * and no shown code resets it.
	 */
	private static boolean registeredListener = false;
	private final DAOMgr daoMgr;
	private final RightsMgr rightsMgr;
	private final FilterCatMgr filterCatMgr;
	/**
	 * The ManagerCache singleton, so bags put here by one instance are found and evicted by every
	 * other instance.
	 */
	private final Cache cache;

	public CatalogMgr(final String sid) {
		this.sid = sid;
		this.cache = ManagerCache.getInstance();

		this.daoMgr = new DAOMgr(this.sid);
		this.rightsMgr = new RightsMgr(this.sid);
		this.filterCatMgr = new FilterCatMgr(this.sid);

		if (!CatalogMgr.registeredListener) {
			CatalogMgr.registeredListener = true;
			// The Listener keeps the DAOMgr of whichever instance registered it first.
			ManagerCache.getInstance().addListener(new Listener(this.daoMgr));
		}
	}

	@Override
	public String sid() {
		return this.sid;
	}

	public KatData getCatalog(final KatKeyObj catKey) throws ComoException {
		// The cast assumes DAOMgr returns a KatData for a KatKeyObj.
		return (KatData) this.daoMgr.load(catKey);
	}

	/**
	 * Looks a catalog up by its katinac value, applying the ownership, planning and done filters
	 * derived from the current user's rights. Type, cluster and catalog-key restrictions are
	 * passed as null. The key is returned only when exactly one catalog matches.
	 */
	public KatKeyObj getCatalog(final String katInac) throws ComoException {
		// TODO: no cache use here!
		final RightsChecker rightsChecker = this.rightsMgr.getRightsChecker();
		KatKeyObj[] catkeys = null;
		KtyKeyObj ktykey = null;
		CltKeyObj[] clukeys = null;
		KatKeyObj[] katKeys = null;
		// Only users who may not see all documents get an ownership filter on their own user name;
		// otherwise null disables it.
		final BnuKeyObj userForOwnershipFilter = (!rightsChecker
				.createDocumentRightsChecker().maySeeAllDocuments()) ? new BnuKeyObj(
				this.rightsMgr.getUsername()) : null;
		final boolean hideCatalogsInPlanning = !rightsChecker
				.mayAdministrateProjects();
		final boolean hideCatalogsClosed = false;
		final boolean hideCatalogsDone = !rightsChecker.maySeeDoneCatalogs();
		final boolean hideCatalogsArchived = false;

		final ArrayList<SearchItemData> searchItems = new ArrayList<SearchItemData>();
		searchItems.add(SearchItemDataExt.create("kat", "katinac",
				(short) 1, katInac, 0));
		final SearchItemData[] searchItemArray = searchItems
				.toArray(new SearchItemData[searchItems.size()]);

		catkeys = this.filterCatMgr.getKatKeys(ktykey,
				clukeys, katKeys, null, userForOwnershipFilter,
				hideCatalogsInPlanning, hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone,
				searchItemArray, null);
		// Zero matches and ambiguous matches both yield null; for example, two catalogs sharing
		// the same katinac return null rather than either key.
		if (catkeys.length == 1) {
			return catkeys[0];
		}
		return null;
	}

	/**
	 * Loads the catalogs for the given keys; a null result from DAOMgr becomes an empty array, so
	 * callers never get null. With loadDeep it also batch-loads the related type, variant, and any
	 * season, vgb and abp data sets referenced by the catalogs.
	 */
	public KatData[] loadCatalogs(final KatKeyObj[] catalogKeys, final boolean loadDeep) throws ComoException {
		final KatData[] catalogs = daoMgr.loadAll(catalogKeys, KatData.class);
		if (catalogs == null) {
			return new KatData[0];
		}
		if (loadDeep) {
			// Collects each related key once; for example, three catalogs of the same type add a
			// single KtyKeyObj, since contains compares keys with equals.
			final ArrayList<DataSetKey> shoppingBag = new ArrayList<DataSetKey>();
			DataSetKey key = null;
			for (int i = 0; i < catalogs.length; i++) {
				final KatData catalog = catalogs[i];
				key = new KtyKeyObj(catalog.getKatktykeyi());
				if (!shoppingBag.contains(key)) {
					shoppingBag.add(key);
				}
				key = new KavKeyObj(catalog.getKatkavkeyi());
				if (!shoppingBag.contains(key)) {
					shoppingBag.add(key);
				}
				// A season, vgb or abp key of zero is skipped, so only non-zero references are
				// loaded.
				if (0 != catalog.getKatsaikeyi()) {
					key = new SaiKeyObj(catalog.getKatsaikeyi());
					if (!shoppingBag.contains(key)) {
						shoppingBag.add(key);
					}
				}
				if (0 != catalog.getKatvgbkeyi()) {
					key = new VgbKeyObj(catalog.getKatvgbkeyi());
					if (!shoppingBag.contains(key)) {
						shoppingBag.add(key);
					}
				}
				if (0 != catalog.getKatabpkeyi()) {
					key = new AbpKeyObj(catalog.getKatabpkeyi());
					if (!shoppingBag.contains(key)) {
						shoppingBag.add(key);
					}
				}
			}
			final DataSetKey[] keyArray = new DataSetKey[shoppingBag.size()];
			shoppingBag.toArray(keyArray);
			// The returned data is not used here; the call is made only for its effect inside
			// DAOMgr.
			this.daoMgr.loadAll(keyArray);
		}
		return catalogs;
	}

	/** @return sorted? */
	public KatData[] getCatalogsForType(
			final KtyKeyObj ktykey, final boolean evaluateRights,
			final CatSortItemDataExt sortCriteria,
			final boolean hideCatalogsClosed, final boolean hideCatalogsArchived) throws ComoException {
		// Without rights evaluation no security filter applies; only hideCatalogsClosed and
		// hideCatalogsArchived are passed on.
		if (!evaluateRights) {
			// no security filter applied
			return this.getCatalogsForType(ktykey, null, null, null, false,
					hideCatalogsClosed, hideCatalogsArchived, false, sortCriteria);
		}
		// hide closed and done catalogs is decided on permissions

		final RightsChecker rightsChecker = this.rightsMgr.getRightsChecker();
		// A null cluster list means no cluster restriction and is chosen when the user may see all
		// clusters. Otherwise the accessible clusters are taken for the given type, or for all
		// types when ktykey is null.
		CltKeyObj[] clukeys = null;
		if (rightsChecker.maySeeAllClusters()) {
			clukeys = null;
		} else if (null != ktykey) {
			clukeys = rightsChecker.getAccessibleClusters(ktykey);
		} else {
			clukeys = rightsChecker.getAccessibleClusters();
		}
		// The catalogs the user may access become the catalog-key restriction for the query and
		// part of the cache key.
		final KatKeyObj[] katKeys =
				rightsChecker.getAccessibleKats();
		final BnuKeyObj userForOwnershipFilter = (!rightsChecker
				.createDocumentRightsChecker().maySeeAllDocuments()) ? new BnuKeyObj(
				this.rightsMgr.getUsername()) : null;
		final boolean hideCatalogsInPlanning = !rightsChecker
				.mayAdministrateProjects();
		// Closed catalogs are hidden when the caller asks for it or when the user may not
		// administrate projects; for example, a caller passing false with no admin right still
		// gets true.
		final boolean hideCat = hideCatalogsClosed
				|| !rightsChecker.mayAdministrateProjects();
		final boolean hideCatalogsDone = !rightsChecker.maySeeDoneCatalogs();

		// In this path the archived flag is passed on from the caller unchanged, whereas the
		// single-cluster getCatalogs derives it from maySeeArchivedCatalogs.
		return this.getCatalogsForType(ktykey, clukeys,
				katKeys, userForOwnershipFilter, hideCatalogsInPlanning,
				hideCat, hideCatalogsArchived, hideCatalogsDone, sortCriteria);
	}

	/**
	 * @param userForOwnershipFilter
	 *            if null, no ownership filter will be applied
	 * @return sorted
	 */
	public KatData[] getCatalogsForType(
			final KtyKeyObj ktykey, final CltKeyObj[] clukeys, final KatKeyObj[] katKeys,
			final BnuKeyObj userForOwnershipFilter, final boolean hideCatalogsInPlanning,
			final boolean hideCatalogsClosed, final boolean hideCatalogsArchived,
			final boolean hideCatalogsDone, CatSortItemDataExt sortCriteria)
					throws ComoException {
		// The type key is required here because it becomes part of the cache ID and is the
		// eviction key CacheCleaner matches.
		SafeGuard.notNull(ktykey, "The catalog type object is empty");
		SortItemData[] sortItems = null;
		DataSetKey[] catalogKeys = null;
		KatKeyObj[] katkeys = null;

		// With no criteria given, a sort item with field 8 is used, so both the query and the bag
		// ID always have a non-null sort criteria.
		if (null == sortCriteria) {
			final SortItemData sortItem = new SortItemData();
			sortItem.setField((short) 8);
			sortCriteria = new CatSortItemDataExt(sortItem);
		}

		// The bag key holds the type key, the flag string, the sort criteria and the cluster keys,
		// extended by the katKeys, the archived flag and the owner filter user.
		final ID bagId = extendBagId(createBagId(ktykey, clukeys, (null != userForOwnershipFilter),
				hideCatalogsInPlanning, hideCatalogsClosed, hideCatalogsDone, sortCriteria),
				ktykey, ktykey, userForOwnershipFilter, katKeys, hideCatalogsArchived);
		// Bags hold only catalog keys; the KatData itself is loaded through DAOMgr on every call,
		// hit or miss.
		ListCacheBag<KatKeyObj> bag = (ListCacheBag<KatKeyObj>) this.cache.get(bagId);
		if (bag == null) {
			// On a miss, the query sorts by the single field from sortCriteria, matching the
			// criteria stored in the bag ID.
			sortItems = new SortItemData[1];
			sortItems[0] = new SortItemData();
			sortItems[0].setField(sortCriteria.getShortValue());

			katkeys = this.filterCatMgr.getKatKeys(ktykey, clukeys,
					katKeys, null, userForOwnershipFilter,
					hideCatalogsInPlanning, hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone,
					null, sortItems);

			// A null result from FilterCatMgr is treated as no matches, so the load below gets an
			// empty array.
			if (null == katkeys) {
				katkeys = new KatKeyObj[0];
			}

			// Empty results are not cached, so a type with no visible catalogs queries
			// FilterCatMgr again on every call.
			if (0 < katkeys.length) {
				// TODO: add ObjectBag.putAll(colleciton items)?
				bag = new ListCacheBag<KatKeyObj>(bagId);
				for (int i = 0; i < katkeys.length; i++) {
					bag.add(katkeys[i]);
				}
				this.cache.put(bag);
			}
		} else {
			// On a hit, the bag items are copied into a KatKeyObj array; this works because only
			// KatKeyObj items are ever added to these bags.
			catalogKeys = bag.getItems().toArray(new DataSetKey[bag.size()]);
			katkeys = new KatKeyObj[catalogKeys.length];
			System.arraycopy(catalogKeys, 0, katkeys, 0, catalogKeys.length);
		}
		// Keys are handed over in query or bag order.
		return this.daoMgr.loadSorted(katkeys, KatData.class);
	}

	/**
	 * Builds the base bag ID for type queries from the type key, a flag string, the sort criteria
	 * and each cluster key in order. For example, ownership true, planning false, closed true and
	 * done false give "ownF+,hideP-,hideC+,hideD-". A null cluster array adds nothing, so it
	 * yields the same ID as an empty array.
	 */
	private static final ID createBagId(final KtyKeyObj ktykey,
			final CltKeyObj[] clukeys, final boolean ownershipFilter,
			final boolean hideCatalogsInPlanning, final boolean hideCatalogsClosed, final boolean hideCatalogsDone,
			final CatSortItemDataExt sortCriteria) {
		final StringBuilder buf = new StringBuilder();
		buf.append("ownF");
		buf.append(ownershipFilter ? '+' : '-');
		buf.append(",hideP");
		buf.append(hideCatalogsInPlanning ? '+' : '-');
		buf.append(",hideC");
		buf.append(hideCatalogsClosed ? '+' : '-');
		buf.append(",hideD");
		buf.append(hideCatalogsDone ? '+' : '-');

		final List<Object> list = new ArrayList<Object>();
		list.add(ktykey);
		list.add(buf.toString());
		list.add(sortCriteria);
		if (null != clukeys) {
			list.addAll(Arrays.asList(clukeys));
		}
		final ID bagId = new ID(CatalogMgr.class, list.toArray());
		return bagId;
	}

	/**
	 * Season variant of the base ID; it has no sort criteria, because the season query in
	 * getCatalogs always sorts by the same fixed field.
	 */
	private static final ID createBagId(final SaiKeyObj saikey,
			final CltKeyObj[] clukeys, final boolean ownershipFilter,
			final boolean hideCatalogsInPlanning, final boolean hideCatalogsClosed, final boolean hideCatalogsDone) {
		final StringBuilder buf = new StringBuilder();
		buf.append("ownF");
		buf.append(ownershipFilter ? '+' : '-');
		buf.append(",hideP");
		buf.append(hideCatalogsInPlanning ? '+' : '-');
		buf.append(",hideC");
		buf.append(hideCatalogsClosed ? '+' : '-');
		buf.append(",hideD");
		buf.append(hideCatalogsDone ? '+' : '-');

		final List<Object> list = new ArrayList<Object>();
		list.add(saikey);
		list.add(buf.toString());
		if (null != clukeys) {
			list.addAll(Arrays.asList(clukeys));
		}
		final ID bagId = new ID(CatalogMgr.class, list.toArray());
		return bagId;
	}


	/**
	 * Extends a bag key by the values its flag string leaves out. The eviction key and the type
	 * key stay direct parts of the ID, so CacheCleaner still matches them.
	 */
	private static ID extendBagId(final ID baseId, final Object evictionKey, final KtyKeyObj ktykey,
			final BnuKeyObj user, final KatKeyObj[] katKeys, final boolean hideCatalogsArchived) {
		// The ID parts are the eviction key, the type key, the base ID, and a list of user,
		// archived flag and catalog keys. Arrays are wrapped with Arrays.asList, because List
		// equality compares elements while a raw array compares only by identity, so equal filters
		// map to the same ID. Arrays.asList also accepts the null user or null katKeys.
		return new ID(CatalogMgr.class, new Object[] { evictionKey, ktykey, baseId,
				Arrays.asList(user, Boolean.valueOf(hideCatalogsArchived),
						null == katKeys ? null : Arrays.asList(katKeys)) });
	}

	/**
	 * @return sorted? should be sorted by katstzbez?
	 */
	public KatData[] getCatalogs(final KtyKeyObj ktykey,
			final CltKeyObj clukey, final boolean excludeMasterDataCatalog, final boolean evaluateRights,
			final SaiKeyObj saikey, boolean hideCatalogsClosed) throws ComoException {

		// Every branch below assigns all six values before the delegating call.
		CltKeyObj[] clukeys;
		KatKeyObj[] katKeys;
		BnuKeyObj userForOwnershipFilter;
		boolean hideCatalogsInPlanning;
		boolean hideCatalogsDone;
		boolean hideCatalogsArchived;

		// Without rights evaluation, only the given cluster restricts the query, with cluster 0
		// added unless that catalog is excluded. Ownership, planning, done and archived filters
		// are all off.
		if (!evaluateRights) {
			if (null != clukey) {
				if (excludeMasterDataCatalog) {
					clukeys = new CltKeyObj[] { clukey };
				} else {
					// Cluster 0 is included so that catalogs with cluster key 0, the ones
					// removeMasterDataCatalogFromArray drops, are also found.
					clukeys = new CltKeyObj[] { new CltKeyObj(0), clukey };
				}
			} else {
				clukeys = null;
			}
			katKeys = null;
			userForOwnershipFilter = null;
			hideCatalogsInPlanning = false;
			hideCatalogsDone = false;
			hideCatalogsArchived = false;
		} else {
			final RightsChecker rightsChecker = this.rightsMgr.getRightsChecker();
			if (null != clukey) {
				// A cluster the user may not access is not rejected; the query falls back to all
				// clusters the user may access.
				if (rightsChecker.mayAccessCluster(clukey)) {
					if (excludeMasterDataCatalog) {
						clukeys = new CltKeyObj[] { clukey };
					} else {
						clukeys = new CltKeyObj[] { new CltKeyObj(0), clukey };
					}
				} else {
					clukeys = rightsChecker.getAccessibleClusters();
				}
			} else if (rightsChecker.maySeeAllClusters()) {
				clukeys = null;
			} else if (null != ktykey) {
				clukeys = rightsChecker.getAccessibleClusters(ktykey);
			} else {
				clukeys = rightsChecker.getAccessibleClusters();
			}
			katKeys = rightsChecker.getAccessibleKats();

			userForOwnershipFilter = (!rightsChecker.createDocumentRightsChecker().maySeeAllDocuments())
					? new BnuKeyObj(this.rightsMgr.getUsername()) : null;
			hideCatalogsInPlanning = !rightsChecker.mayAdministrateProjects();
			// The caller's request to hide closed catalogs is kept and widened to users who may
			// not administrate projects.
			hideCatalogsClosed = hideCatalogsClosed || !rightsChecker.mayAdministrateProjects();

			hideCatalogsDone = !rightsChecker.maySeeDoneCatalogs();
			// Unlike the rights path of getCatalogsForType, archived catalogs are hidden here
			// based on the user's rights.
			hideCatalogsArchived = !rightsChecker.maySeeArchivedCatalogs();
		}

		return this.getCatalogs(ktykey, clukeys, katKeys,
				excludeMasterDataCatalog, userForOwnershipFilter, hideCatalogsInPlanning,
				hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone, saikey);
	}

	/** @return sorted? should be sorted by katstzbez? */
	public KatData[] getCatalogs(
			final KtyKeyObj ktykey, final CltKeyObj[] clukeys, final KatKeyObj[] katKeys,
			final boolean excludeMasterDataCatalog, final BnuKeyObj userForOwnershipFilter,
			final boolean hideCatalogsInPlanning, final boolean hideCatalogsClosed,
			final boolean hideCatalogsArchived, final boolean hideCatalogsDone, final SaiKeyObj saikey)
					throws ComoException {
		// The type key is required in both branches: it restricts the query and is part of the bag
		// ID.
		SafeGuard.notNull(ktykey, "The catalog type object is empty");

		// Without a season, the query is delegated to getCatalogsForType with its default sort
		// criteria.
		if (null == saikey) {
			final KatData[] katdata = this.getCatalogsForType(ktykey, clukeys, katKeys,
					userForOwnershipFilter, hideCatalogsInPlanning, hideCatalogsClosed,
					hideCatalogsArchived, hideCatalogsDone, null);
			// excludeMasterDataCatalog is not part of any bag ID; exclusion runs on the loaded
			// data, so the cached key list is the same either way.
			if (excludeMasterDataCatalog) {
				return removeMasterDataCatalogFromArray(katdata);
			}
			return katdata;
		} else {

			SortItemData[] sortItems = new SortItemData[1];
			DataSetKey[] catalogKeys = null;
			KatKeyObj[] katkeys = null;

			// The season key is the eviction key and the type key follows it, so a CacheCleaner
			// built from either one evicts this bag.
			final ID bagId = extendBagId(createBagId(saikey, clukeys,
					(null != userForOwnershipFilter), hideCatalogsInPlanning, hideCatalogsClosed, hideCatalogsDone),
					saikey, ktykey, userForOwnershipFilter, katKeys, hideCatalogsArchived);
			ListCacheBag<KatKeyObj> bag = (ListCacheBag<KatKeyObj>) this.cache.get(bagId);
			if (bag == null) {
				SearchItemData[] searchItems = null;

				sortItems[0] = new SortItemData();
				// The season query always sorts by field 12 and adds a search item that matches
				// katsaikeyi against the season's key value.
				sortItems[0].setField((short) 12);

				searchItems = new SearchItemData[] {
						SearchItemDataExt.create("kat", "katsaikeyi", (short) 1, saikey.getSaikeyi(), 0)
				};
				katkeys = this.filterCatMgr.getKatKeys(ktykey, clukeys,
						katKeys, null, userForOwnershipFilter,
						hideCatalogsInPlanning, hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone,
						searchItems, sortItems);

				if (null == katkeys) {
					katkeys = new KatKeyObj[0];
				}

				// As in getCatalogsForType, an empty result is not cached.
				if (0 < katkeys.length) {
					// TODO: add ObjectBag.putAll(colleciton items)?
					bag = new ListCacheBag<KatKeyObj>(bagId);
					for (int i = 0; i < katkeys.length; i++) {
						bag.add(katkeys[i]);
					}
					this.cache.put(bag);
				}
			} else {
				catalogKeys = bag.getItems().toArray(
						new DataSetKey[bag.size()]);
				katkeys = new KatKeyObj[catalogKeys.length];
				System.arraycopy(catalogKeys, 0, katkeys, 0, catalogKeys.length);
			}
			final KatData[] katdata = this.daoMgr.loadSorted(katkeys, KatData.class);
			if (excludeMasterDataCatalog) {
				return removeMasterDataCatalogFromArray(katdata);
			}
			return katdata;
		}
	}

	/**
	 * Returns the same array when no entry has cluster key 0. Otherwise it copies the array to a
	 * list and removes every cluster-0 entry; j-- rechecks the index an element shifted into after
	 * a removal. For example, [A(5), B(0), C(0)] becomes [A]. Null input returns null.
	 */
	private static KatData[] removeMasterDataCatalogFromArray(
			KatData[] katdata) {
		if (null == katdata) {
			return null;
		}
		for (int i = 0; i < katdata.length; i++) {
			if (0 == katdata[i].getKatcltkeyi()) {
				final List<KatData> list = new ArrayList<KatData>(
						Arrays.asList(katdata));
				for (int j = 0; j < list.size(); j++) {
					if (0 == list.get(j).getKatcltkeyi()) {
						list.remove(j);
						j--;
					}
				}
				katdata = list.toArray(new KatData[list.size()]);
				break;
			}
		}
		return katdata;
	}


	/**
	 * Inserts a catalog with its variants in one CatalogInserter run. It then sends creation
	 * messages for every catalog, variant and folio-version key in the change log and returns the
	 * new catalog key, or null when the log has none.
	 */
	public KatKeyObj insertCatalog(final KatData data, final KavData[] kavDatas,
			final KvtKeyObj stdCatTypeVariant, final String defaultPavBez)
			throws ComoException {


		final KtyKeyObj ktyKey = new KtyKeyObj();
		ktyKey.setKtykeyi(data.getKatktykeyi());
		final SaiKeyObj saiKey = new SaiKeyObj();
		saiKey.setSaikeyi(data.getKatsaikeyi());
		// Evicts before inserting: all bags containing the new catalog's type or season key, plus
		// cached KatData of that season. A season key of 0 still builds a SaiKeyObj, so KatData
		// whose season key is 0 is then evicted too.
		final CacheCleaner cleaner = new CacheCleaner(ktyKey, saiKey);
		this.cache.evict(cleaner);

		// create
		DataSetChangeLog changeLog = null;

		// The SQLAccess is closed as soon as the insert returns or throws; an exception here
		// propagates before any message is sent.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			final CatalogInserter inserter = new CatalogInserter(sqlAcc);
			changeLog = inserter.insert(data, kavDatas,
					stdCatTypeVariant, defaultPavBez);
		}

		KatKeyObj newCatKey = null;
		final List<AbstractDataSet> createdObjects = changeLog.getCreated();
		final List<SidMsg> messagesToSend = new ArrayList<SidMsg>();

		// When the log holds several KatKeyObj entries, the last one becomes the returned key.
		for (final AbstractDataSet dataSet : createdObjects) {
			if (dataSet instanceof KatKeyObj) {
				newCatKey = (KatKeyObj) dataSet;
				// The rights checker is called with the new key; its result is not used here.
				this.rightsMgr.getRightsChecker().getKtyFromKat(
						newCatKey);

				messagesToSend.add(new SidMsg(this.sid, new CatalogCreatedMsg(newCatKey)));
			} else
				if (dataSet instanceof KavKeyObj) {
					messagesToSend.add(new SidMsg(this.sid,
							new CatalogVariantCreatedMsg((KavKeyObj) dataSet)));
				} else
					if (dataSet instanceof PavKeyObj) {
						messagesToSend.add(new SidMsg(this.sid,
								new FolioVersionCreatedMsg((PavKeyObj) dataSet)));
					}
		}
		// send messages after insertions are done
		for (final SidMsg message : messagesToSend) {
			ManagerCache.getInstance().send(message);
		}

		// Null when the change log held no KatKeyObj.
		return newCatKey;
	}


	/**
	 * Copies a catalog as described by settings and returns the new key. Cache eviction happens
	 * whether or not the copy succeeds, while the CatalogCreatedMsg is sent only after success.
	 */
	public KatKeyObj copyCatalog(final CatalogCopySettings settings, final ICMProgressMonitor progressMonitor)
			throws ComoException {
		KatKeyObj newKey = new KatKeyObj();
		final boolean localCopy = false;
		try {
			if (localCopy) {
				try (SQLAccess sqlAcc =
						DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
					final CatalogCopier copier = new CatalogCopier(sqlAcc, progressMonitor,
							LagoSession.getCurrent().getLocale());
					KatData newData = null;
					newData = copier.copy(settings);
					newKey = newData.createKeyObj();
				}
			} else {
				// webservice Implementation
				final LagoUserSession session = DataSourceAccessHandler.getSession(sid());
				final StatefulWebServiceClientFactory factory = session
						.getWebServiceClientFactory();

				final CopyRestResourceClient client = factory.newCopyRestResourceClient();
				client.setProgressMonitor(progressMonitor);
				newKey = client.copyCatalog(settings).createKeyObj();

			}
		} finally {
			// Eviction uses the source catalog's type and season keys; no bags are evicted for the
			// copy's own keys.
			final KtyKeyObj ktyKey = new KtyKeyObj();
			ktyKey.setKtykeyi(settings.sourceCatalog.getKatktykeyi());
			final SaiKeyObj saiKey = new SaiKeyObj();
			saiKey.setSaikeyi(settings.sourceCatalog.getKatsaikeyi());
			final CacheCleaner cleaner = new CacheCleaner(ktyKey, saiKey);
			this.cache.evict(cleaner);
		}

		// Reached only when the copy succeeded; the rights checker is called with the new key and
		// its result is not used.
		this.rightsMgr.getRightsChecker().getKtyFromKat(newKey);
		final SidMsg message = new SidMsg(this.sid(),
				new CatalogCreatedMsg(newKey));
		ManagerCache.getInstance().send(message);

		return newKey;
	}


	/**
	 * Writes data over the stored catalog, replaces the cached KatData with data, evicts the bags
	 * and season KatData tied to the catalog, then sends CatalogUpdatedMsg.
	 */
	public void updateCatalog(final KatData data) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid)
				.getCursor()) {
			final CatalogUpdater updater = new CatalogUpdater(sqlAcc);

			final KatData currentKatData = new KatData(data);

			// TODO do this work through dao Manager or action
			DataHandler.selRow(currentKatData, sqlAcc);
			updater.setCatalog(currentKatData, data);
			updater.update();
		}
		// Runs only after the update returned and the SQLAccess was closed, so a failed update
		// leaves the cache untouched.
		this.cache.put(data);

		final SaiKeyObj seasonKey = new SaiKeyObj(data.getKatsaikeyi());
		Cache.IEvict cleaner = new Cache.IEvict() {

			@Override
			public boolean mayEvict(final ICacheable item) {
				if (item instanceof ListCacheBag<?>) {
					final ID bagId = (ID) ((ListCacheBag<KatKeyObj>) item).getId();
					if (bagId.get(0).equals(CatalogMgr.class)) {
						if (bagId.get(1) instanceof SaiKeyObj) {

							return true;
						}
					}
				}
				return false;
			}
		};
		// This evicts bags tied to the catalog's type or season, and KatData tied to its season.
		cleaner = new CacheCleaner(new KtyKeyObj(data.getKatktykeyi()), seasonKey);
		this.cache.evict(cleaner);

		// The message is sent after eviction, so listeners that reload see no stale bags for this
		// type or season.
		final SidMsg message = new SidMsg(this.sid(),
				new CatalogUpdatedMsg(data.createKeyObj()));
		ManagerCache.getInstance().send(message);

	}

	/**
	 * Reads the catalogs assigned to key straight from the database through CatalogAssignment; the
	 * cache is not involved.
	 */
	public KatKeyObj[] getAssignedCatalogs(final KatKeyObj key) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final CatalogAssignment ca = new CatalogAssignment(sqlAcc);

			// TODO: DAO? Cache?
			return ca.getForCatalog(key);
		}
	}

	/**
	 * Stores assignedCats as the assignments of key through CatalogAssignment; no cache entry is
	 * touched and no message is sent.
	 */
	public void setAssignedCatalogs(final KatKeyObj key,
			final KatKeyObj[] assignedCats) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final CatalogAssignment ca = new CatalogAssignment(sqlAcc);

			// TODO: DAO? Cache?
			ca.setForCatalog(key, assignedCats);
		}
	}

	/**
	 * Delegates the uniqueness check of importKey within the catalog type to CatalogUtils on its
	 * own SQLAccess.
	 */
	public boolean isImportKeyUnique(final KtyKeyObj catTypeKey,
			final String importKey) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final CatalogUtils utils = new CatalogUtils(sqlAcc);
			return utils.isImportKeyUnique(catTypeKey, importKey);
		}
	}

	/**
	 * @return the DB/LFS errors
	 */
	public int deleteCatalogDBandLFS(final KatKeyObj katkey,
			final String lfsUrl, final String user, final String password,
			final boolean delImages) throws ComoException {
		int ret;
		try {
			// The whole cache is cleared before erasing, not just catalog bags, so every manager
			// sharing ManagerCache reloads afterwards.
			this.cache.clear();
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
				// erase returns an error count. The CatalogDeletedMsg is sent even when that count
				// is above zero, and the exception below follows afterwards; for example, 3 errors
				// give "3 Errors while deleting catalogs from DB and LFS".
				ret = new CatalogEraser(sqlAcc).erase(katkey,
						lfsUrl, user, password, delImages);
			}
			SidMsg message = new SidMsg(this.sid(), new CatalogDeletedMsg(katkey));
			ManagerCache.getInstance()
			.send(message);

		} catch (final ServiceException e) {
			throw e;
		}

		if (0 != ret) {
			throw new ComoException(ret + " Errors while deleting catalogs from DB and LFS",
					ErrorType.LFS_ERROR);
		}
		// Only returns when ret is 0, so a normal return always yields 0.
		return ret;
	}

	public void deleteCatalogDB(final KatKeyObj katkey, final boolean delImages)
			throws ComoException {
		try {
			// Clears the whole cache like deleteCatalogDBandLFS, but only the database is erased
			// and no error count is checked.
			this.cache.clear();
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
				new CatalogEraser(sqlAcc).eraseDB(katkey, delImages);
			}
			SidMsg message = new SidMsg(this.sid(), new CatalogDeletedMsg(katkey));
			ManagerCache.getInstance()
			.send(message);

		} catch (final ServiceException e) {
			throw e;
		}
	}

	/**
	 * Cache eviction predicate. A ListCacheBag of any owner is evicted when any direct part of its
	 * ID equals kty or sai; parts nested inside a part, such as those in the base ID, are not
	 * inspected. A cached KatData is evicted when its season key equals sai. A null kty or sai
	 * disables that test.
	 */
	private static class CacheCleaner implements Cache.IEvict {

		final KtyKeyObj kty;
		final SaiKeyObj sai;

		CacheCleaner(final KtyKeyObj kty, final SaiKeyObj sai) {
			this.kty = kty;
			this.sai = sai;
		}

		@Override
		public final boolean mayEvict(final ICacheable item) {
			if (item instanceof ListCacheBag<?>) {
				final ID bagId = (ID) ((ListCacheBag<KatKeyObj>) item).getId();
				// Only top-level ID parts are compared, which is why extendBagId places the
				// eviction key and type key directly in the ID.
				final int length = bagId.size();
				for (int i = 0; i < length; i++) {
					final Object idpart = bagId.get(i);
					if (null != this.kty && this.kty.equals(idpart)) {
						return true;
					}
					if (null != this.sai && this.sai.equals(idpart)) {
						return true;
					}
				}
				return false;
			}
			// KatData is matched only by season, never by type, and only when a season key was
			// given.
			if (null != this.sai && item instanceof KatData) {
				final KatData catalog = (KatData) item;
				if (catalog.getKatsaikeyi() == this.sai.getSaikeyi()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Registered once on the shared cache; it forwards each SidMsg to the static receive together
	 * with the DAOMgr it was built with.
	 */
	private static class Listener implements IMsgListener {

		private final DAOMgr daoMgr;

		Listener(final DAOMgr daoMgr) {
			this.daoMgr = daoMgr;
		}

		@Override
		public void receive(final IMsg message) {
			if (message instanceof SidMsg) {
				final SidMsg msg = (SidMsg) message;

				CatalogMgr.receive(msg, this.daoMgr);
			}
		}
	}


	/**
	 * Reacts to cache-wide messages. A CatalogTypeDeletedMsg evicts, for each type key, every bag
	 * containing that key plus the cached entry for the key itself. A SeasonMessage does the same
	 * per season key, but only for DELETED messages; other season messages and all other message
	 * types are ignored.
	 */
	protected static void receive(final IMsg sidMessage, final DAOMgr daoMgr) {
		if (!(sidMessage instanceof SidMsg)) {
			return;
		}
		final IMsg message = ((SidMsg) sidMessage).getMessage();
		if (message instanceof CatalogTypeDeletedMsg) {

			final CatalogTypeDeletedMsg catalogTypeDeletedMsg = (CatalogTypeDeletedMsg) message;
			final Cache cache = ManagerCache.getInstance();
			for (int i = 0; i < catalogTypeDeletedMsg.size(); i++) {
				final KtyKeyObj ktyKey = catalogTypeDeletedMsg.get(i);
				final CacheCleaner cleaner = new CacheCleaner(ktyKey, null);
				cache.evict(cleaner);
				cache.evict(ktyKey);
			}
		} else
			if (message instanceof SeasonMessage) {
				final SeasonMessage seasonMsg = (SeasonMessage) message;

				final Cache cache = ManagerCache.getInstance();
				if (seasonMsg.getType() == DataSetMsg.Type.DELETED) {
					for (int i = 0; i < seasonMsg.size(); i++) {
						final SaiKeyObj saiKey = seasonMsg.get(i);
						// The type is null, so only bags containing the season key and KatData of
						// that season are evicted.
						final CacheCleaner cleaner = new CacheCleaner(null, saiKey);
						cache.evict(cleaner);
						cache.evict(saiKey);
					}
				}
			}

	}

	/**
	 * Makes kavKey the standard variant of its catalog through CatalogVariantStd. When that
	 * returns a catalog, a CatalogUpdatedMsg is sent first and then the returned KatData is put
	 * into the cache. A null result sends nothing and returns null.
	 */
	public KatKeyObj setStdVariant(final KavKeyObj kavKey) throws ComoException {
		KatKeyObj katKey = null;
		KatData catalog = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final CatalogVariantStd catVarStd = new CatalogVariantStd(sqlAcc, kavKey);
			catalog = catVarStd.setStdVariant();
		}
		if (catalog != null) {
			katKey = catalog.createKeyObj();
			final SidMsg message = new SidMsg(this.sid(),
					new CatalogUpdatedMsg(katKey));
			ManagerCache.getInstance().send(message);
			ManagerCache.getInstance().put(catalog);
		}
		return katKey;
	}

	/**
	 * Delegates to CatalogsLoader on its own SQLAccess; no rights filter or cache is applied here.
	 */
	public KatKeyObj[] getFilteredCatalogs(final CatalogFilterMode catalogFilterMode,
			final KatKeyObj targetCatalog) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final CatalogsLoader loader = new CatalogsLoader(sqlAcc);
			return loader.getFilteredCatalogs(catalogFilterMode, targetCatalog);
		}
	}

	/**
	 * Yields the given catalog key (:2) if the catalog is assigned to a group that user :1 belongs
	 * to, or if it has no catalog assignment at all. For example, a catalog with no obz rows of
	 * the catalog type is accessible to every user.
	 */
	private static final String SQL_KAT_ASSIGNED =
			"SELECT /*+ INDEX(kat pk_kat) */ katkeyi" +
					" FROM kat " +
					" WHERE ( katkeyi IN (" +
					" SELECT obzobjkeyi FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.Catalog.value +
					"\n AND obzagrkeyi IN (" +
					" SELECT bazagrkeyi FROM baz WHERE bazbnunamc = :1" +
					" )" +
					" )" +
					// objects that haven't an assignment are also included
					" OR katkeyi NOT IN (" +
					" SELECT obzobjkeyi FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.Catalog.value +
					" ) )" +
					" AND katkeyi = :2";

	/**
	 * True when the query returns at least one row for this catalog and the current user name.
	 */
	public boolean isCatalogAccessible(final KatKeyObj katkey) throws ComoException {
		// TODO: Catalog DAO?
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final Query<KatKeyObj> query = new Query<KatKeyObj>(
					SQL_KAT_ASSIGNED, KatKeyObj.class, sqlAcc);

			// Bind index 0 fills :1 and index 1 fills :2.
			query.bind(0, this.rightsMgr.getUsername());
			query.bind(1, katkey.getKatkeyi());

			final List<KatKeyObj> katkeys = query.list();
			return 0 < katkeys.size();
		}
	}

	/**
	 * Returns every key the query yields, with no rights, type or season filter and no cache.
	 */
	public KatKeyObj[] getCatalogKeys() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final Query<KatKeyObj> query = new Query<KatKeyObj>(
					"SELECT %A FROM %T", KatKeyObj.class, sqlAcc);
			final List<KatKeyObj> katkeys = query.list();
			return katkeys.toArray(new KatKeyObj[0]);
		}
	}

	/**
	 * Delegates to RightsDataProviderLfc, passing null for both of its extra arguments.
	 */
	public KatKeyObj[] getCatalogKeys(final SaiKeyObj campaignKey) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final RightsDataProviderLfc dp = new RightsDataProviderLfc(
					sqlAcc, null);
			return dp.getCatalogKeys(campaignKey, null);
		}
	}

	/**
	 * Returns the keys of all catalogs whose katktykeyi equals the type's key, read directly
	 * without rights filtering or cache.
	 */
	public KatKeyObj[] getCatalogKeys(final KtyKeyObj ktyKey)
			throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
			final Query<KatKeyObj> query = new Query<KatKeyObj>(
					"SELECT %A from %T WHERE katktykeyi = :1", KatKeyObj.class, sqlAcc);
			query.bind(0, ktyKey.getKtykeyi());
			final List<KatKeyObj> katkeys = query.list();
			return katkeys.toArray(new KatKeyObj[0]);
		}
	}

	/**
	 * Publishes the project to the web shop source. The LFS client is set up from the login's URL
	 * and credentials, and the publisher uses the JVM default locale rather than a session locale.
	 */
	public void publish(final KatKeyObj projectKey, final LfsloginData login, final ICMProgressMonitor progressMonitor)
			throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {

			final LFSClient lfsClient = new LFSClient();
			lfsClient.setServlet(login.getLfsURL(), login.getLfsUser(), login.getLfsPassword());
			final WebShopPublisher publisher = new WebShopPublisher(progressMonitor, Locale.getDefault());
			publisher.publish(new DefaultWebShopSource(sqlAcc, lfsClient, projectKey));
		}
	}

	/**
	 * Synchronises address data into the target catalog and returns a localized summary of the
	 * statistics. A null target returns "" without touching the database.
	 */
	public String synchronizeAddressData(final KatKeyObj targetKatKey, final LfsloginData lfsLogin, final Locale locale)
			throws ComoException {
		if (targetKatKey != null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
				// A null locale falls back to Locale.getDefault(), both here and for the resource
				// texts below.
				final AddressSynchroniseStatistics statistics =
						new AddressSynchroniser(LFCMasterDataAccessorFactory.getInstance()
								.createAccessor(sqlAcc), lfsLogin,
								sqlAcc, locale == null ? Locale.getDefault() : locale)
						.synchronise(targetKatKey);
				final ResourceMgr resMgr = ResourceMgr.getInstance(locale == null ?
						Locale.getDefault() : locale);
				// Seven lines joined by "\n" with no trailing newline. Each line binds one count
				// into its resource text; for example, ElementsCopied is bound with
				// getProCopied().
				final StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(CMResourceFormat.bind(
						resMgr.getText(CommonResourcesResId.ElementsCopied),
						new Object[] { statistics.getProCopied() }) + "\n");
				stringBuilder.append(CMResourceFormat.bind(
						resMgr.getText(CommonResourcesResId.ElementsUpdated),
						new Object[] { statistics.getProUpdated() }) + "\n");
				stringBuilder.append(CMResourceFormat.bind(
						resMgr.getText(CommonResourcesResId.ElementsDeleted),
						new Object[] { statistics.getProDeleted() }) + "\n");
				stringBuilder.append(CMResourceFormat.bind(
						resMgr.getText(CommonResourcesResId.ArticleCopied),
						new Object[] { statistics.getArtCopied() }) + "\n");
				stringBuilder.append(CMResourceFormat.bind(
						resMgr.getText(CommonResourcesResId.ArticleDeleted),
						new Object[] { statistics.getArtDeleted() }) + "\n");
				stringBuilder.append(CMResourceFormat.bind(
						resMgr.getText(CommonResourcesResId.ArticleElementAssignementsCreated),
						new Object[] { statistics.getAezCreated() }) + "\n");
				stringBuilder.append(CMResourceFormat.bind(
						resMgr.getText(CommonResourcesResId.ArticleElementAssignementsDeleted),
						new Object[] { statistics.getAezDeleted() }));
				return stringBuilder.toString();
			}
		}
		return "";
	}

}
