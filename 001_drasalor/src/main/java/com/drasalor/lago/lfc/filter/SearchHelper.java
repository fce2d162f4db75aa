/*
 * Runs ad-hoc searches for articles, elements or documents and returns their typed keys. Each
 * criteria-based method serializes the search config through a ContainerLoader into a throwaway
 * HirData, marked as a catalog-master hierarchy of the matching destination type. It wraps that
 * HirData in a ContainerLoaderFolder, which turns the criteria into SearchItemData. A rights
 * search item is then added, and the items go to ArticleFilter, ElementFilter or DocumentFilter,
 * whose raw keys are converted to key objects. The class holds no state, and its private
 * constructor prevents instances.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoader;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.List;

public class SearchHelper {
	private SearchHelper() {
	}

	/**
	 * Criteria-driven article search; every input comes from one ArticleSearchParams, and the
	 * result size is capped by resultLimit.
	 */
	public static ArtKeyObj[] getArticleResult(final ArticleSearchParams params) throws ComoException {
		final ContainerLoader contLoader = new ContainerLoader(HirDestinationTypeEnum.DEST_ARTICLEFOLDER);
		contLoader.setCriterias(params.searchConfig());
		final String hirdefc = contLoader.serialize();
		final HirData fakeHir = new HirData();
		fakeHir.setHirdefc(hirdefc);
		fakeHir.setHirmtys(HirMasterTypeEnum.MASTER_CATALOG.value);
		fakeHir.setHirdtys(HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value);
		final CriteriaContainerLoaderDataProviderLFC dataProvider = new CriteriaContainerLoaderDataProviderLFC(
				params.sqlAcc());
		final ContainerLoaderFolder container = new ContainerLoaderFolder(dataProvider, fakeHir, params.rightsChecker());
		// The article-type key is applied only when it is present, its key is positive and the
		// search targets PIM article folders; in every other case the container keeps its own type
		// key.
		if (params.ktyKeyObject() != null && params.ktyKeyObject().getKtykeyi() > 0
				&& params.searchConfig().objectType.value == HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER.value) {
			container.setKtyKeyValue(params.ktyKeyObject());
		}
		// Set before getSearchItemDatas runs, so the case-insensitivity flag is in place while the
		// search items are derived.
		container.getSearchConfig().ignorecase = params.ignoreCase();
		final List<SearchItemData> searchItems = container.getSearchItemDatas(dataProvider, null, false);
		final ArticleFilter artFilter = new ArticleFilter(params.sqlAcc());
		// Runs before the list is turned into an array, so anything it adds to the list is part of
		// the query.
		ArticleFilter.addRightsSearchItem(searchItems, params.catalogKey(), params.rightsChecker());
		artFilter.setResultLengthLimit(params.resultLimit());

		return ArticleFilter.toArtKeys(artFilter.getArtKeys(params.catalogKey(), params.catalogVariants(),
				params.hideDeletedArticles(), searchItems.toArray(new SearchItemData[0]), params.sortItems()));
	}

	/**
	 * Skips the container step and uses search items the caller already built; the caller's list
	 * is handed to addRightsSearchItem before the query runs. Deleted articles are always hidden,
	 * and no sort order is passed.
	 */
	public static ArtKeyObj[] getArticleResult(final SQLAccess sqlAcc, final KatKeyObj katKey,
			final KavKeyObj[] kavKeys, final int resultLengthLimit, final RightsChecker rightsChecker,
			final List<SearchItemData> searchItems) throws ComoException {
		final ArticleFilter artFilter = new ArticleFilter(sqlAcc);
		ArticleFilter.addRightsSearchItem(searchItems, katKey, rightsChecker);
		artFilter.setResultLengthLimit(resultLengthLimit);
		return ArticleFilter.toArtKeys(artFilter.getArtKeys(katKey, kavKeys, true,
				searchItems.toArray(new SearchItemData[0]), null));
	}

	/**
	 * Criteria-driven element search, which uses SearchParams to carry catalog, variant, type key
	 * and sort fields. Any search items already in searchParams are dropped in favour of those
	 * derived from searchConfig.
	 */
	public static ProKeyObj[] getElementResult(final SQLAccess sqlAcc, final SearchConfig searchConfig,
			SearchParams searchParams, final boolean hideDeletedElements, final boolean ignoreCase,
			final boolean includeGroups, final boolean hideInactiveElements, final RightsChecker rightsChecker)
			throws ComoException {
		final ContainerLoader contLoader = new ContainerLoader(HirDestinationTypeEnum.DEST_PRODUCTFOLDER);
		contLoader.setCriterias(searchConfig);
		final String hirdefc = contLoader.serialize();
		final HirData fakeHir = new HirData();
		fakeHir.setHirdefc(hirdefc);
		fakeHir.setHirmtys(HirMasterTypeEnum.MASTER_CATALOG.value);
		fakeHir.setHirdtys(HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value);
		final CriteriaContainerLoaderDataProviderLFC dataProvider = new CriteriaContainerLoaderDataProviderLFC(sqlAcc);
		final ContainerLoaderFolder container = new ContainerLoaderFolder(dataProvider, fakeHir, rightsChecker);

		container.getSearchConfig().ignorecase = ignoreCase;
		// With a null second argument and false as the third, only the criteria from the
		// serialized config are expanded.
		final List<SearchItemData> searchItems = container.getSearchItemDatas(dataProvider, null, false);
		final ElementFilter eleFilter = new ElementFilter(sqlAcc);
		ElementFilter.addRightsSearchItem(searchItems, searchParams.katkey(), rightsChecker);
		// create new searchParams with all searchItems
		searchParams = new SearchParams(searchParams.katkey(), searchParams.kavkeys(), searchParams.ktyKey(),
				searchItems.toArray(SearchItemData[]::new), searchParams.orderFields());
		return ElementFilter.toProKeys(eleFilter.getEleKeys(searchParams, includeGroups, hideInactiveElements,
				hideDeletedElements));
	}

	/**
	 * Convenience overload that packs catalog key, variants and sort fields into a SearchParams
	 * with no type key and no search items; the main overload replaces the null items anyway.
	 */
	public static ProKeyObj[] getElementResult(final SQLAccess sqlAcc, final SearchConfig searchConfig,
			final KatKeyObj catalogKey, final KavKeyObj[] catalogVariants, final SortItemData[] sortFields,
			final boolean hideDeletedElements, final boolean ignoreCase, final boolean includeGroups,
			final boolean hideInactiveElements, final RightsChecker rightsChecker) throws ComoException {
		return getElementResult(sqlAcc, searchConfig,
				new SearchParams(catalogKey, catalogVariants, null, null, sortFields), hideDeletedElements, ignoreCase,
				includeGroups, hideInactiveElements, rightsChecker);
	}

	/**
	 * Criteria-driven document search, which has no result limit. It passes the catalog, variants
	 * and pavKeys straight to DocumentFilter.getDokkeys.
	 */
	public static DokKeyObj[] getDocumentResult(final SQLAccess sqlAcc, final SearchConfig searchConfig,
			final KatKeyObj catalogKey, final KavKeyObj[] catalogVariants, final PavKeyObj pavKeys,
			final boolean ignoreCase, final SortItemData[] sortItems, final RightsChecker rightsChecker)
			throws ComoException {
		final ContainerLoader contLoader = new ContainerLoader(HirDestinationTypeEnum.DEST_DOCUMENTFOLDER);
		contLoader.setCriterias(searchConfig);
		final String hirdefc = contLoader.serialize();
		final HirData fakeHir = new HirData();
		fakeHir.setHirdefc(hirdefc);
		fakeHir.setHirmtys(HirMasterTypeEnum.MASTER_CATALOG.value);
		fakeHir.setHirdtys(HirDestinationTypeEnum.DEST_DOCUMENTFOLDER.value);
		final CriteriaContainerLoaderDataProviderLFC dataProvider = new CriteriaContainerLoaderDataProviderLFC(sqlAcc);
		final ContainerLoaderFolder container = new ContainerLoaderFolder(dataProvider, fakeHir, rightsChecker);
		container.getSearchConfig().ignorecase = ignoreCase;
		final List<SearchItemData> searchItems = container.getSearchItemDatas(dataProvider, null, false);
		final DocumentFilter docFilter = new DocumentFilter(sqlAcc);
		// Unlike the article and element searches, the rights item here is keyed by the user name
		// from rightsChecker rather than by a catalog key, so rightsChecker must not be null.
		DocumentFilter.addRightsSearchItem(searchItems, rightsChecker.getUserName(), rightsChecker);
		return DocumentFilter.toDokKeys(docFilter.getDokkeys(catalogKey, catalogVariants, pavKeys,
				searchItems.toArray(new SearchItemData[0]), sortItems));
	}

}
