/*
 * Supplies the search-folder content loader with key lists and single-field datasets for articles,
 * elements, documents, catalogs with their variants, media and jobs, all read through one cursor
 * factory. Most methods open their own cursor in try-with-resources, so the connection is closed
 * whether the query returns or throws. Article, element and catalog queries copy the caller's
 * search items, append a rights search item built from the rights checker, and hand the filter
 * null instead of an empty array. Document queries instead pass the user name and the
 * document-visibility flags of a fresh document rights checker. The checker, locale and user name
 * are fixed at construction and shared by every call.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.FilterFactory;
import com.drasalor.lago.lfc.filter.IProjectVariantsSearch;
import com.drasalor.lago.lfc.filter.JobFilter;
import com.drasalor.lago.lfc.filter.MediaFilter;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.ISearchfolderContentLoaderDataProvider;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stateless apart from its constructor arguments, so one instance can answer any number of load
 * calls for the same user.
 */
final class SearchAndThreadFolderContentDataProvider implements ISearchfolderContentLoaderDataProvider {
	private final CMCursorFactory cursorFactory;
	private final RightsChecker checker;
	private final Locale locale;
	private final String userName;
	/**
	 * Built from the same factory as the per-call cursors and used only by loadDao.
	 */
	private final DataSetLoader dao;

	SearchAndThreadFolderContentDataProvider(final CMCursorFactory cursorFactory, final RightsChecker checker, final Locale locale, final String userName) {
		this.cursorFactory = cursorFactory;
		this.checker = checker;
		this.locale = locale;
		this.userName = userName;
		this.dao = new DataSetLoader(cursorFactory);
	}

	@Override
	public DataSet loadDao(final DataSetKey key) throws ComoException {
		// Goes straight to the shared loader; no cursor is opened and no rights search item is
		// added here.
		return this.dao.load(key);
	}

	@Override
	public ArtKeyObj[] loadArtKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys, List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
		// The cursor lives only for this call; the article filter built on it must not be kept
		// past the return.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// The caller's list is copied, or replaced by a new empty list when null, so the
			// rights item added next never changes the list the caller passed in.
			if (null == searchItemList) {
				searchItemList = new ArrayList<SearchItemData>();
			} else {
				searchItemList = new ArrayList<SearchItemData>(searchItemList);
			}

			ArticleFilter.addRightsSearchItem(searchItemList, katkey, this.checker);

			SearchItemData[] searchItems;
			// An empty list becomes null rather than a zero-length array; for example, a null
			// input with no rights item added reaches the filter as null.
			if (searchItemList.isEmpty()) {
				searchItems = null;
			} else {
				searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
			}

			final ArticleFilter filter = new ArticleFilter(sqlAccess);
			final SearchfilterData[] srcData = filter.getArtKeys(katkey, kavkeys, false, searchItems, sortItems);

			// Converts the filter's result rows into article keys in the order the filter returned
			// them.
			return ArticleFilter.toArtKeys(srcData);
		}
	}

	@Override
	public ProKeyObj[] loadProKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys, final boolean includeParents, List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
		// Same flow as loadArtKeys, but the rights item and the query come from the element
		// filter, and includeParents is passed through to it.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			if (null == searchItemList) {
				searchItemList = new ArrayList<SearchItemData>();
			} else {
				searchItemList = new ArrayList<SearchItemData>(searchItemList);
			}

			ElementFilter.addRightsSearchItem(searchItemList, katkey, this.checker);
			SearchItemData[] searchItems;
			if (searchItemList.isEmpty()) {
				searchItems = null;
			} else {
				searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
			}

			final ElementFilter filter = new ElementFilter(sqlAccess);
			final SearchfilterData[] srcData = filter.getEleKeys(katkey, kavkeys, searchItems, includeParents, sortItems, false, false);
			return ElementFilter.getProKeys(srcData);
		}
	}

	@Override
	public DokKeyObj[] loadDokKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys, final SearchConfig searchConfig, final List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// A new document rights checker is created per call to read the two visibility flags
			// passed to the filter.
			final DocumentRightsChecker documentRightsChecker = this.checker.createDocumentRightsChecker();

			final DocumentFilter filter = new DocumentFilter(sqlAccess);
			// Unlike the article and element paths, the list is neither copied nor extended, and
			// an empty list arrives as a zero-length array; only a null list becomes null.
			final SearchfilterData[] srcData = filter.getDokkeys(this.userName, documentRightsChecker.maySeeAllDocuments(), documentRightsChecker.maySeeAllDocumentsInCatalogsNotInWork(),
					katkey, kavkeys, searchConfig, (null == searchItemList ? null : searchItemList.toArray(new SearchItemData[searchItemList.size()])), null, sortItems,
					this.checker);

			return DocumentFilter.getDokkeys(srcData);
		}
	}

	@Override
	public ListMap<KatKeyObj, KavKeyObj> loadKatKavKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys, final List<SearchItemData> inputSearchItemList, final SortItemData[] sortItems)
			throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// Copies the input, or starts empty when it is null, so the catalog rights item is not
			// added to the caller's list.
			final List<SearchItemData> searchItemList = (inputSearchItemList != null) ? new ArrayList<SearchItemData>(inputSearchItemList) : new ArrayList<SearchItemData>();

			// The catalog rights item is built from the user name, not from a catalog key as in
			// the article and element paths.
			CatalogFilter.addRightsSearchItem(searchItemList, this.userName, this.checker);

			SearchItemData[] searchItems;
			if (searchItemList.isEmpty()) {
				searchItems = null;
			} else {
				searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
			}

			// The factory picks the project filter implementation from the search items, so the
			// same items decide both the filter type and its criteria.
			final IProjectVariantsSearch projectFilter = FilterFactory.getProjectFilter(searchItems, sqlAccess);
			// Only catalogs the checker reports as accessible are searched; the cast fixes the
			// static type of the null argument.
			return projectFilter.getKeys(ktykey, clukeys, checker.getAccessibleKats(), (SaiKeyObj[])null, new BnuKeyObj(this.userName), false, false, false, false, searchItems, sortItems);
		}
	}

	@Override
	public KatKeyObj[] loadKatKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys, final List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
		// Runs the full catalog-and-variant query and keeps only the map's catalog keys,
		// discarding the variant lists.
		return this.loadKatKavKeys(ktykey, clukeys, searchItemList, sortItems).keySet().toArray(new KatKeyObj[] {});
	}

	@Override
	public KavKeyObj[] loadKavKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys, final List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
		// Runs the same query as loadKatKavKeys and merges the variant lists of all catalogs.
		final ListMap<KatKeyObj, KavKeyObj> keys = this.loadKatKavKeys(ktykey, clukeys, searchItemList, sortItems);
		// A HashSet removes variants listed under several catalogs, e.g. {K1:[V1,V2], K2:[V2]}
		// gives V1 and V2 once each; its iteration order means the result does not keep any sort
		// order.
		final Set<KavKeyObj> kavKeys = new HashSet<>();
		for (final KatKeyObj katKey : keys.keySet()) {
			kavKeys.addAll(keys.get(katKey));
		}
		return kavKeys.toArray(new KavKeyObj[]{});
	}

	@Override
	public BldKeyObj[] loadBldKeys(final SearchConfig searchConfig, final SortItemData[] sortItems) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			final KtyKeyObj[] ktykeys;
			// The accessible catalog types are passed only when the user may not see all of them;
			// otherwise null goes to the media filter.
			if (!this.checker.maySeeAllCatalogTypes()) {
				ktykeys = this.checker.getAccessibleKtys();
			} else {
				ktykeys = null;
			}

			final CltKeyObj[] clukeys;
			// Clusters follow the same rule: the accessible list when restricted, null when the
			// user may see all clusters.
			if (!this.checker.maySeeAllClusters()) {
				clukeys = this.checker.getAccessibleClusters();
			} else {
				clukeys = null;
			}

			final AtyKeyObj[] atykeys = this.checker.createArticleRightsChecker().getVisibleArticleTypes(true);

			final MediaFilter mediaFilter = new MediaFilter(sqlAccess);
			// Only the first sort item is used, mapped to a media sort enum by its field; a null
			// or empty sort array passes null.
			return mediaFilter.getBldKeysArray(searchConfig, ktykeys, clukeys, atykeys, (null != sortItems && 0 != sortItems.length) ? BldSortItemDataExt.getEnum(sortItems[0].getField()) : null);
		}
	}

	@Override
	public AufKeyObj[] loadAufKeys(final SearchConfig searchConfig, final SortItemData[] sortItems) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// The job filter is given the session locale from construction.
			final JobFilter jobFilter = new JobFilter(sqlAccess, this.locale);
			// As for media, only the first sort item's field is mapped, here to a job sort enum;
			// null or empty sort arrays give null.
			return jobFilter.getAufKeys(this.checker, searchConfig, (null != sortItems && 0 != sortItems.length) ? JobSortItemDataExt.getEnum(sortItems[0].getField()) : null);
		}
	}

	@Override
	public DataSet[] loadSingleArtFields(final String fieldTable, final String fieldFunction, final String fieldName, final int typeKey, final KatKeyObj katkey, final KavKeyObj[] kavkeys,
			final List<SearchItemData> inputSearchItemList, final SortItemData[] sortItems) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// Same rights path as loadArtKeys, but the filter returns the single field named by
			// table, function and name instead of keys.
			final List<SearchItemData> searchItemList = (inputSearchItemList != null) ? new ArrayList<SearchItemData>(inputSearchItemList) : new ArrayList<SearchItemData>();

			ArticleFilter.addRightsSearchItem(searchItemList, katkey, this.checker);

			SearchItemData[] searchItems;
			if (searchItemList.isEmpty()) {
				searchItems = null;
			} else {
				searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
			}

			final ArticleFilter filter = new ArticleFilter(sqlAccess);
			return filter.getArtSingleField(fieldTable, fieldFunction, fieldName, katkey, kavkeys, searchItems, sortItems);
		}
	}

	@Override
	public DataSet[] loadSingleEleFields(final String fieldTable, final String fieldFunction, final String fieldName, final KatKeyObj katkey, final KavKeyObj[] kavkeys, final boolean includeParents,
			List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
		// Reassigns the parameter to a copy, or a new empty list when null, so the element rights
		// item does not reach the caller's list.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			if (null == searchItemList) {
				searchItemList = new ArrayList<SearchItemData>();
			} else {
				searchItemList = new ArrayList<SearchItemData>(searchItemList);
			}

			ElementFilter.addRightsSearchItem(searchItemList, katkey, this.checker);
			SearchItemData[] searchItems;
			if (searchItemList.isEmpty()) {
				searchItems = null;
			} else {
				searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
			}

			final ElementFilter filter = new ElementFilter(sqlAccess);
			return filter.getEleSingleField(fieldTable, fieldFunction, fieldName, katkey, kavkeys, includeParents, searchItems, sortItems);
		}
	}

	@Override
	public DataSet[] loadSingleDokFields(final String fieldTable, final String fieldFunction, final String fieldName, final KatKeyObj katkey, final KavKeyObj[] kavkeys,
			final SearchConfig searchConfig, final List<SearchItemData> searchItemList, final SortItemData[] sortItems) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// Fetches one document field under the same user name and visibility flags as
			// loadDokKeys.
			final DocumentRightsChecker documentRightsChecker = this.checker.createDocumentRightsChecker();

			final DocumentFilter filter = new DocumentFilter(sqlAccess);
			return filter.getDokSingleField(fieldTable, fieldFunction, fieldName, this.userName, documentRightsChecker.maySeeAllDocuments(),
					documentRightsChecker.maySeeAllDocumentsInCatalogsNotInWork(), katkey, kavkeys, searchConfig,
					(null == searchItemList ? null : searchItemList.toArray(new SearchItemData[searchItemList.size()])), sortItems, this.checker);
		}
	}

	@Override
	public DataSet[] loadSingleKatFields(final String fieldTable, final String fieldFunction, final String fieldName, final KtyKeyObj ktykey, final CltKeyObj[] clukeys,
			final List<SearchItemData> inputSearchItemList, final SortItemData[] sortItems) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// Same rights path as loadKatKavKeys: copy, add the user-based catalog rights item,
			// and turn an empty list into null.
			final List<SearchItemData> searchItemList = (inputSearchItemList != null) ? new ArrayList<SearchItemData>(inputSearchItemList) : new ArrayList<SearchItemData>();

			CatalogFilter.addRightsSearchItem(searchItemList, this.userName, this.checker);

			SearchItemData[] searchItems;
			if (searchItemList.isEmpty()) {
				searchItems = null;
			} else {
				searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
			}

			final CatalogFilter filter = new CatalogFilter(sqlAccess);
			return filter.getKatSingleField(fieldTable, fieldFunction, fieldName, ktykey, clukeys, searchItems, sortItems);
		}
	}

	@Override
	public DbVendor getDbVendor() throws ComoException {
		// Opens a cursor only to read the database vendor and closes it again before returning.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			return sqlAccess.getDb().getVendor();
		}
	}
}
