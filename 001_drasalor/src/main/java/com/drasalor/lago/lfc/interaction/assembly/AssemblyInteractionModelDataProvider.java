package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentSearchScopes;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.webservices.common.lfc.article.ArticleDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider {

	private record FolderType(VgbKeyObj vgbKey, HirDestinationTypeEnum destinationType) {}

	public static final int DEFAULT_PREVIEW_HEIGHT = 200;

	private static final int SEARCH_RESULT_LIMIT = 500;

	private static final String MATCH_MODE_ARTICLE_VARIANT = "ArticleVariant";
	private static final String MATCH_MODE_BASE_VARIANT = "BaseVariant";

	private CMCursorFactory cursorFactory;

	private final LagoUser user;
	private final String restServiceUrl;
	private final KtyKeyObj ktyKey;
	private final KatKeyObj katKey;
	private final Date katvtod;
	private final Locale locale;
	private IAssemblyDataSupplier assemblyDataSupplier;
	private final TableHierarchyBuilder tableHierarchyBuilder;
	private final Uic2Handler uic2Handler;
	private IMasterDataAccessor masterDataAccessor;
	private IMasterAccessor masterAccessor;
	private final AdditionalMediaDetails amdTool;

	private RightsChecker rightsChecker;
	private ProKeyObj proKey;

	private final Cache cache;
	private final IUncheckedDataSetLoader loader;

	private ExtendableSession extendableSession;

	private Map<VgbKeyObj, List<RasData>> pageLayouts = new HashMap<>();
	private Map<FolderType, List<HirData>> hierarchyFolders = new HashMap<>();
	private Map<FolderType, List<OhzData>> hierarchyAssignments = new HashMap<>();
	private Map<VgbKeyObj, List<RafData>> elementLayouts = new HashMap<>();
	private Map<DokKeyObj, VgbData> documentTemplates = new HashMap<>();
	private Map<String, XcgData> historyReports;
	private List<GrdData> grids;
	private Map<VgbKeyObj, List<MpgData>> masterPages = new HashMap<>();
	private static final String ELEMENT = " element ";
	private static final String PARENT_ELEMENT = " parent element ";
	private static final String DOES_NOT_EXITS = " does not exists!";
	private static final String ALREADY_HAVE_PARENT = " already have a parent key of ";
	private static final String CAN_NOT_BE_ONE = " and cannot become a new one of ";

	private final IPlaceholderDataProvider placeholderDataProvider;

	public AssemblyInteractionModelDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			IPlaceholderDataProvider placeholderDataProvider, LagoUser user, String restServiceUrl, KtyKeyObj ktyKey,
			KatKeyObj katKey, ProKeyObj proKey, Locale locale, Cache cache, ExtendableSession extendableSession) {
		this.user = user;
		this.restServiceUrl = restServiceUrl;
		this.ktyKey = ktyKey;
		this.katKey = katKey;
		this.proKey = proKey;
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		// The master data accessor and the rights checker are taken from masterAccessor once.
		// masterAccessor must not be null.
		this.masterDataAccessor = masterAccessor.getMasterDataAccessor();
		this.tableHierarchyBuilder = new TableHierarchyBuilder(this.cursorFactory, this.masterAccessor, this.ktyKey, this.locale);
		this.rightsChecker = this.masterAccessor.getRightsChecker();
		this.uic2Handler = new Uic2Handler(masterAccessor.getRightsChecker(), cursorFactory);
		this.cache = cache;
		this.loader = new CachingUncheckedDataSetLoader(cursorFactory, cache);
		this.extendableSession = extendableSession;
		// The catalog record is loaded once in the constructor, and its date is kept for the
		// provider's lifetime. The loaded record must be a KatData or the cast fails.
		KatData katData = (KatData) loader.load(this.katKey);
		katvtod = katData.getKatvtod();
		this.amdTool = new AdditionalMediaDetails(masterAccessor, cursorFactory, placeholderDataProvider);
		this.placeholderDataProvider = placeholderDataProvider;
	}

	@Override
	public void setAssemblyDataSupplier(IAssemblyDataSupplier assemblyDataSupplier) {
		this.assemblyDataSupplier = assemblyDataSupplier;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> searchArticlesInFolder(HirKeyObj folderKey, KatKeyObj currentProject,
			KavKeyObj currentVariant, AssignedLinkConfiguration linkConfiguration) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchArticlesInFolder: " + folderKey + ", " + currentVariant);
		ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();
		articleTableInitializationTO.setMpPlanningViewMode(true);
		if (linkConfiguration != null) {
			articleTableInitializationTO.setLinkCategoryKey(linkConfiguration.getLinkCategory());
		}
		// A folder key of 0 sets no catalog, variant or folder restriction. Only the planning view
		// mode and the link category apply.
		if (folderKey.getHirkeyi() != 0) {
			articleTableInitializationTO.setCatalogKey(currentProject.getKatkeyi());
			if (currentVariant != null) {
				articleTableInitializationTO.setVariantKeys(new int[] { currentVariant.getKavkeyi() });
			}
			articleTableInitializationTO.setHirKey(folderKey.getHirkeyi());
		}
		ArticleDataLoader articleDataLoader = new ArticleDataLoader(extendableSession, masterAccessor.getUserName(), cursorFactory,
				masterAccessor, articleTableInitializationTO, false, getArticleVisibleColsStr(), false, locale, placeholderDataProvider);
		// Results are capped at SEARCH_RESULT_LIMIT (500), with one row per article even when
		// several variants match.
		articleDataLoader.setCustomListLimit(SEARCH_RESULT_LIMIT);
		articleDataLoader.setOnePerArticle(true);
		return withArticleLinks(new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(articleDataLoader,
				cursorFactory, masterAccessor.getLocale()), currentProject, linkConfiguration);
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> searchArticles(List<SearchItemData> searchItems) {
		// An empty catalog key and a null link configuration mean the loader is never wrapped for
		// links.
		return searchArticles(searchItems, new KatKeyObj(), null);
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> searchArticles(List<SearchItemData> searchItems, KatKeyObj currentProject,
			AssignedLinkConfiguration linkConfiguration) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchArticles: " + searchItems);
		ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();
		articleTableInitializationTO.setMpPlanningViewMode(true);
		if (linkConfiguration != null) {
			articleTableInitializationTO.setLinkCategoryKey(linkConfiguration.getLinkCategory());
		}
		articleTableInitializationTO.setSearchItemData(searchItems.toArray(SearchItemData[]::new));
		ArticleDataLoader articleDataLoader = new ArticleDataLoader(extendableSession, masterAccessor.getUserName(), cursorFactory,
				masterAccessor, articleTableInitializationTO, false, getArticleVisibleColsStr(), false, locale, placeholderDataProvider);
		articleDataLoader.setCustomListLimit(SEARCH_RESULT_LIMIT);
		articleDataLoader.setOnePerArticle(true);
		return withArticleLinks(new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(articleDataLoader,
				cursorFactory, masterAccessor.getLocale()), currentProject, linkConfiguration);
	}

	private String getArticleVisibleColsStr() {
		// Column names are joined without spaces, for example "a", "b" gives "a,b".
		return getArticleColumns().stream().collect(Collectors.joining(","));
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> searchArticles(List<String> searchWords, AssignmentSearchScopes currentSearchScope,
			SaiKeyObj currentCampaign, KatKeyObj currentProject, KavKeyObj currentVariant, DokKeyObj currentDocumentKey,
			AssignedLinkConfiguration linkConfiguration) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchArticles: " + searchWords + ", " + currentSearchScope + ", " + currentProject + ", "
				+ currentVariant + ", " + currentDocumentKey);
		ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();
		articleTableInitializationTO.setMpPlanningViewMode(true);
		// Unlike the other searches, this one always restricts to the given project, so
		// currentProject must not be null.
		articleTableInitializationTO.setCatalogKey(currentProject.getKatkeyi());
		if (linkConfiguration != null) {
			articleTableInitializationTO.setLinkCategoryKey(linkConfiguration.getLinkCategory());
		}
		if (currentVariant != null) {
			articleTableInitializationTO.setVariantKeys(new int[] { currentVariant.getKavkeyi() });
		}
		articleTableInitializationTO.setSearchItemData(createSearchCriterias(searchWords, currentSearchScope, currentCampaign, currentProject,
				currentVariant, currentDocumentKey, getArticleSearchFields(), ArtData.class));
		// This overload uses the constructor without locale and placeholder provider.
		ArticleDataLoader articleDataLoader = new ArticleDataLoader(extendableSession, masterAccessor.getUserName(), cursorFactory,
				masterAccessor, articleTableInitializationTO, false, getArticleVisibleColsStr(), false);
		articleDataLoader.setCustomListLimit(SEARCH_RESULT_LIMIT);
		articleDataLoader.setOnePerArticle(true);
		// Only this search passes its article keys through filterValidity.
		articleDataLoader.setArticleKeysValidator(this::filterValidity);
		return withArticleLinks(new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(articleDataLoader, cursorFactory,
				masterAccessor.getLocale()), currentProject, linkConfiguration);
	}

	private IBasicDataLoader<StructuredDataTO> withArticleLinks(IBasicDataLoader<StructuredDataTO> dataLoader, KatKeyObj currentProject,
			AssignedLinkConfiguration linkConfiguration) {
		// Without a link configuration the plain loader is returned, and no tree structure is
		// added.
		if (linkConfiguration == null) {
			return dataLoader;
		}
		return new ArticleLinksDataLoader(dataLoader, resolveArticleLinksProjectKey(currentProject), linkConfiguration);
	}

	private KatKeyObj resolveArticleLinksProjectKey(KatKeyObj currentProject) {
		// A null project, or one whose key is 0 or less, falls back to the provider's own catalog
		// key for the link lookup.
		if (currentProject != null && currentProject.getKatkeyi() > 0) {
			return currentProject;
		}
		return katKey;
	}

	/**
	 * Wraps an article data loader as a tree: linked articles are loaded on demand and cached as child rows of their parent rows.
	 */
	private class ArticleLinksDataLoader extends BasicDataLoader<StructuredDataTO> {

		private final IBasicDataLoader<StructuredDataTO> delegate;
		private final KatKeyObj projectKey;
		private final AssignedLinkConfiguration linkConfiguration;
		private final StructuredDataInfo structuredDataInfo;
		private final IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor;
		private final Map<String, List<String>> childKeysByParent = new HashMap<>();
		private final Map<String, StructuredDataTO> childRowsByKey = new HashMap<>();
		private final List<String> rootRowKeys = new ArrayList<>();
		private final Set<String> expandedParentKeys = new HashSet<>();

		private ArticleLinksDataLoader(final IBasicDataLoader<StructuredDataTO> delegate, final KatKeyObj projectKey,
				final AssignedLinkConfiguration linkConfiguration) {
			this.delegate = delegate;
			this.projectKey = projectKey;
			this.linkConfiguration = linkConfiguration;
			// The delegate's data info is reused with the tree flag set, so consumers treat the
			// rows as parents that can hold child rows.
			this.structuredDataInfo = createTreeStructuredDataInfo(delegate.getStructuredDataInfo());
			this.rowAccessor = new ArticleLinksRowAccessor(delegate.getRowAccessor());
		}

		private StructuredDataInfo createTreeStructuredDataInfo(StructuredDataInfo sourceInfo) {
			final StructuredDataInfoTO infoTO = sourceInfo.asTO();
			infoTO.setTreeStructure(true);
			return StructuredDataInfo.fromTO(infoTO);
		}

		private ArticleLinksMatchModeEnum getArticleLinksMatchMode() throws ComoException {
			IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor(true);
			// The value is read from the global central configuration on every link lookup, so a
			// changed setting applies at the next expansion.
			String matchModeStr = centralConfigAccessor.getValue("LAGO", "Links", "MatchMode");
			if (MATCH_MODE_BASE_VARIANT.equals(matchModeStr)) {
				return ArticleLinksMatchModeEnum.BASE_VARIANT;
			}
			if (MATCH_MODE_ARTICLE_VARIANT.equals(matchModeStr)) {
				return ArticleLinksMatchModeEnum.ARTICLE_VARIANT;
			}
			// A missing or unknown MatchMode value falls back to ARTICLE_VARIANT, the same as an
			// explicit "ArticleVariant".
			return ArticleLinksMatchModeEnum.ARTICLE_VARIANT;
		}

		private LcaKeyObj getArticleLinkCategoryKey(final AssignedLinkConfiguration linkConfiguration) {
			// A null category key means links of every category are loaded.
			return linkConfiguration.isForAllCategories() ? null : new LcaKeyObj(linkConfiguration.getLinkCategory());
		}

		@Override
		public StructuredDataInfo getStructuredDataInfo() {
			return structuredDataInfo;
		}

		@Override
		public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor() {
			return rowAccessor;
		}

		@Override
		public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
			// A new preload may return different root rows, so every cached child and expansion
			// state is dropped. Otherwise children from an earlier result could attach to stale
			// keys.
			List<String> rootKeys = delegate.preloadRowDatas(sortKey);
			childKeysByParent.clear();
			childRowsByKey.clear();
			expandedParentKeys.clear();
			rootRowKeys.clear();
			// A null result from the delegate leaves the tree empty, but the null is still passed
			// back to the caller.
			if (rootKeys != null) {
				rootRowKeys.addAll(rootKeys);
			}
			// Listeners are notified only after the root keys are stored, so they see the new
			// state.
			fireDataPreloaded();
			return rootKeys;
		}

		@Override
		public List<String> getFlatIndexes() {
			return createVisibleRowKeys();
		}

		/**
		 * Root rows keep the delegate's order. The children of an expanded parent follow it
		 * directly, one level deep. For example, roots A and B with A expanded and children a1 and
		 * a2 give A, a1, a2, B.
		 */
		private List<String> createVisibleRowKeys() {
			List<String> rowKeys = new ArrayList<>();
			for (String rootKey : rootRowKeys) {
				rowKeys.add(rootKey);
				if (expandedParentKeys.contains(rootKey)) {
					rowKeys.addAll(childKeysByParent.getOrDefault(rootKey, Collections.emptyList()));
				}
			}
			return rowKeys;
		}

		private void loadArticleLinkChildren(List<String> parentRowKeys) {
			if (parentRowKeys == null || parentRowKeys.isEmpty()) {
				return;
			}
			List<ArtKeyObj> parentArticleKeys = new ArrayList<>();
			Map<ArtKeyObj, String> parentRowKeysByArticleKey = new HashMap<>();
			List<String> uncachedParentRowKeys = new ArrayList<>();
			collectUncachedParentArticleKeys(parentRowKeys, parentArticleKeys, parentRowKeysByArticleKey, uncachedParentRowKeys);
			// With no eligible parents, neither the link lookup nor the central config read runs.
			if (parentArticleKeys.isEmpty()) {
				return;
			}
			// A failed lookup caches nothing for this batch, so the same parents are retried next
			// time. The checked exception is rethrown unchecked to the row caller.
			try {
				Map<ArtKeyObj, List<ArtData>> linkedArticles = loadLinkedArticles(parentArticleKeys);
				cacheLinkedArticleChildren(linkedArticles, parentRowKeysByArticleKey);
				cacheParentsWithoutLinkedArticles(uncachedParentRowKeys);
			} catch (ComoException e) {
				Logger.APPLICATION.error("Can't get the linked articles", e);
				throw new ComoRuntimeException("Can't get the linked articles", e);
			}
		}

		private void collectUncachedParentArticleKeys(List<String> parentRowKeys, List<ArtKeyObj> parentArticleKeys,
				Map<ArtKeyObj, String> parentRowKeysByArticleKey, List<String> uncachedParentRowKeys) {
			for (String parentRowKey : parentRowKeys) {
				// Only root rows are eligible, so linked articles never get children of their own.
				// A parent already in childKeysByParent, even with an empty list, is skipped, so
				// each parent is queried at most once per preload.
				if (!childKeysByParent.containsKey(parentRowKey) && rootRowKeys.contains(parentRowKey)) {
					collectParentArticleKey(parentRowKey, parentArticleKeys, parentRowKeysByArticleKey, uncachedParentRowKeys);
				}
			}
		}

		private void collectParentArticleKey(String parentRowKey, List<ArtKeyObj> parentArticleKeys,
				Map<ArtKeyObj, String> parentRowKeysByArticleKey, List<String> uncachedParentRowKeys) {
			ArtKeyObj articleKey = decodeArticleRowKey(parentRowKey);
			// Row keys that don't decode, or that decode to a key of 0 or less, are not queried
			// and not marked as loaded. They are tried again on every call.
			if (articleKey != null && articleKey.getArtkeyi() > 0) {
				parentArticleKeys.add(articleKey);
				// If two row keys decode to the same article key, the later one wins here. The
				// earlier row then gets only the empty-list marker.
				parentRowKeysByArticleKey.put(articleKey, parentRowKey);
				uncachedParentRowKeys.add(parentRowKey);
			}
		}

		private Map<ArtKeyObj, List<ArtData>> loadLinkedArticles(List<ArtKeyObj> parentArticleKeys) throws ComoException {
			return getLinkedArticles(parentArticleKeys, projectKey, getArticleLinkCategoryKey(linkConfiguration), getArticleLinksMatchMode());
		}

		private void cacheLinkedArticleChildren(Map<ArtKeyObj, List<ArtData>> linkedArticles,
				Map<ArtKeyObj, String> parentRowKeysByArticleKey) {
			for (Map.Entry<ArtKeyObj, List<ArtData>> entry : linkedArticles.entrySet()) {
				cacheLinkedArticleChildren(entry, parentRowKeysByArticleKey);
			}
		}

		private void cacheLinkedArticleChildren(Map.Entry<ArtKeyObj, List<ArtData>> linkedArticleEntry,
				Map<ArtKeyObj, String> parentRowKeysByArticleKey) {
			String parentRowKey = parentRowKeysByArticleKey.get(linkedArticleEntry.getKey());
			// Parents missing from the result, or with no linked articles, get no list here. They
			// receive the empty marker in cacheParentsWithoutLinkedArticles.
			if (parentRowKey == null || linkedArticleEntry.getValue() == null || linkedArticleEntry.getValue().isEmpty()) {
				return;
			}
			List<StructuredDataTO> childRows = createLinkedArticleRows(parentRowKey, linkedArticleEntry.getValue());
			List<String> childKeys = new ArrayList<>();
			for (StructuredDataTO childRow : childRows) {
				childKeys.add(childRow.getKey());
				childRowsByKey.put(childRow.getKey(), childRow);
			}
			childKeysByParent.put(parentRowKey, childKeys);
		}

		private void cacheParentsWithoutLinkedArticles(List<String> parentRowKeys) {
			for (String parentRowKey : parentRowKeys) {
				// putIfAbsent keeps the child lists stored just before and gives every other
				// queried parent an empty list. That marks it as loaded, so a parent without links
				// is not queried again.
				childKeysByParent.putIfAbsent(parentRowKey, Collections.emptyList());
			}
		}
	}
}
