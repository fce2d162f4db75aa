/*
 * Loads correspondence-document data for the sticker model and keeps it in three in-memory
 * ListMaps: elements per document, and articles and components per element. preload fills these
 * maps in bulk from a list of document keys. getElements, getArticles and getComponents answer
 * from the maps and, on a miss, query just the one key and store the result. Type lookups go to
 * the master data accessor, flash articles are resolved once per element through flashArtCache,
 * and prices and variants are read through PriceLoader and ElementLoader. Each database read opens
 * its own cursor from cursorFactory and closes it with try-with-resources.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.sticker;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.QueryListMap;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class StickerModelDbAccLfc implements IStickerModelDbAcc {
	private CMCursorFactory cursorFactory;
	private final IMasterDataAccessor masterDataAccessor;
	private final IAccessor centralCfgAcc;
	private final IPlaceholderDataProvider placeholderDataProvider;
	private final Cache cache;
	private final IDataSetLoader loader;
	/**
	 * A key being present, even with an empty list, means its data has been loaded, so the getters
	 * can use containsKey to tell a loaded-but-empty entry from one never queried.
	 */
	private final ListMap<KdcKeyObj, ProData> documentElements = new ListMap<>();
	private final ListMap<ProKeyObj, KomData> elementComponents = new ListMap<>();
	private final ListMap<ProKeyObj, ArtData> elementArticles = new ListMap<>();

	public StickerModelDbAccLfc(final CMCursorFactory cursorFactory, final IMasterDataAccessor masterDataAccessor, final Cache cache) {
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		this.centralCfgAcc = masterDataAccessor.getGlobalCentralConfigAccessor();
		// The placeholder provider is built on the same cursor factory and cache as this class.
		this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.cursorFactory, cache);
		this.cache = cache;
		// This caching loader is used by getFlashArticle and returned by getDataSetLoader.
		this.loader = new CachingDataSetLoader(new DataSetLoader(cursorFactory), this.cache);
	}

	@Override
	public IAccessor getCentralConfig() {
		return this.centralCfgAcc;
	}

	/**
	 * A missing key means the element has not been looked up yet; storing FALSE keeps elements
	 * with no flash article from being queried again.
	 */
	private final Map<ProKeyObj, Object> flashArtCache = new HashMap<>(); // maps to either a flash-article key or the value FALSE.
	/**
	 * Each SQL text below carries this token, which is replaced by one IN clause of document key
	 * pairs built by SqlTools.getInClauses.
	 */
	private static final String KDCKEYS_PARAM = "$KDCKEYS$";
	/**
	 * The first two selected columns match the ProKeyObj key class given to QueryListMap, and %A
	 * is left for DataHandler.parseSQL along with the KomData prototype. The range comparisons tie
	 * each element's prosnei/prosnli bounds to the document's kdcabsi/kdcabei bounds. A component
	 * whose komkavkeyi is 0 or NULL is returned for every variant.
	 */
	private final static String GET_COMPONENTS = "" +
			"SELECT prokeyi, prokavkeyi, %A FROM pro, kom, kdc\n" +
			"WHERE prosnei <= kdcabei AND prosnli >= kdcabsi AND prokavkeyi = kdcvarkeyi\n" +
			"AND ( kdckeyi, kdcsdskeyi ) IN " + KDCKEYS_PARAM + " AND prokeyi = komprokeyi\n" +
			"AND ( prokavkeyi = komkavkeyi OR komkavkeyi = 0 OR komkavkeyi IS NULL)\n" +
			"ORDER BY kombezc";
	/**
	 * Groups elements by the document key (kdckeyi, kdcsdskeyi), so the result is keyed by
	 * KdcKeyObj rather than by element.
	 */
	private final static String GET_ELEMENTS = "" +
			"SELECT kdckeyi, kdcsdskeyi, %A FROM pro, kdc\n" +
			"WHERE prosnei <= kdcabei AND prosnli >= kdcabsi AND kdcvarkeyi = prokavkeyi\n" +
			"AND ( kdckeyi, kdcsdskeyi ) IN " + KDCKEYS_PARAM + "";
	/**
	 * Articles are linked to elements through aez, with both the element and the article matched
	 * on the same variant key.
	 */
	private final static String GET_ARTICLES = "" +
			"SELECT prokeyi, prokavkeyi, %A FROM pro, aez, art, kdc\n" +
			"WHERE prosnei <= kdcabei AND prosnli >= kdcabsi AND kdcvarkeyi = prokavkeyi\n" +
			"AND prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi\n" +
			"AND artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi\n" +
			"AND ( kdckeyi, kdcsdskeyi ) IN " + KDCKEYS_PARAM + "";
	/**
	 * Same component query as GET_COMPONENTS, but it starts from element keys instead of document
	 * keys, and its token is the literal $PROKEYS$.
	 */
	private final static String GET_ELEMENT_COMPONENTS = "" +
			"SELECT prokeyi, prokavkeyi, %A FROM pro, kom\n" +
			"WHERE ( prokeyi, prokavkeyi ) IN $PROKEYS$ AND prokeyi = komprokeyi\n" +
			"AND ( prokavkeyi = komkavkeyi OR komkavkeyi = 0 OR komkavkeyi IS NULL)\n" +
			"ORDER BY kombezc";
	private final static String GET_ELEMENT_ARTICLES = "" +
			"SELECT prokeyi, prokavkeyi, %A FROM pro, art, aez\n" +
			"WHERE ( prokeyi, prokavkeyi ) IN $PROKEYS$ AND prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi\n" +
			"AND aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi";

	/**
	 * Runs three bulk queries (articles, elements, components) for all given documents. Checked
	 * ComoExceptions are rethrown as ComoRuntimeException because this method declares none. A
	 * document that returns no elements gets no entry, so a later getElements call for it still
	 * queries the database.
	 */
	@Override
	public void preload(final List<KdcKeyObj> kdcKeys) {
		try {
			// get all articles of all elements of the given corr-documents and write them to the cache
			final ListMap<ProKeyObj, ArtData> articles = getCorrDocumentArticles(kdcKeys);
			// Old lists are removed only for keys present in the new result, so the fresh lists
			// replace them. Keys absent from the new result keep whatever they held before.
			elementArticles.removeAll(articles.keySet());
			elementArticles.addAll(articles);
			// get all elements of the given corr-documents and write them to the cache
			final ListMap<KdcKeyObj, ProData> elements = getCorrDocumentElements(kdcKeys);
			documentElements.removeAll(elements.keySet());
			documentElements.addAll(elements);
			// get all components (if there are any) of all the elements of the given corr-documents and write them to the cache
			final ListMap<ProKeyObj, KomData> components = getCorrDocumentComponents(kdcKeys);
			elementComponents.removeAll(components.keySet());
			elementComponents.addAll(components);
			// create empty entries in the corresponding caches for elements that have no articles/components so we can check containsKey
			for (final Map.Entry<KdcKeyObj, ListMap<KdcKeyObj, ProData>.ListMapEntry> entry : elements.entrySet()) {
				for (final ProData element : entry.getValue().getView()) {
					final ProKeyObj proKey = element.createKeyObj();
					elementArticles.computeIfAbsent(proKey, k -> new ArrayList<>());
					elementComponents.computeIfAbsent(proKey, k -> new ArrayList<>());
				}
			}
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<KomData> getComponents(final ProKeyObj proKey) throws ComoException {
		// On a hit the stored list is returned and no query is run.
		if (elementComponents.containsKey(proKey)) {
			return elementComponents.get(proKey);
		}

		// if components for element was not yet written to cache, do a preload now
		final ListMap<ProKeyObj, KomData> components = getElementComponents(List.of(proKey));
		elementComponents.addAll(components);
		// computeIfAbsent stores an empty list when the query found nothing, so the next call for
		// this key is a cache hit.
		return elementComponents.computeIfAbsent(proKey, k -> new ArrayList<>());
	}

	public ListMap<ProKeyObj, KomData> getCorrDocumentComponents(final List<KdcKeyObj> kdcKeys) throws ComoException {
		final ListMap<ProKeyObj, KomData> result = new ListMap<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// getInClauses can split the keys into several IN clauses. Each one runs as its own
			// query on the shared cursor, and the results are merged into one ListMap.
			for (final String inClause : SqlTools.getInClauses(kdcKeys, new SqlTools.DataSetKeyDescriptor(KdcKeyObj.class))) {
				final QueryListMap<ProKeyObj, KomData> query = new QueryListMap<>(DataHandler.parseSQL(new KomData(), GET_COMPONENTS.replace(KDCKEYS_PARAM, inClause)), ProKeyObj.class, KomData.class, sqlAcc);
				result.addAll(query.map());
			}
		}
		return result;
	}

	public ListMap<KdcKeyObj, ProData> getCorrDocumentElements(final List<KdcKeyObj> kdcKeys) throws ComoException {
		final ListMap<KdcKeyObj, ProData> result = new ListMap<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			for (final String inClause : SqlTools.getInClauses(kdcKeys, new SqlTools.DataSetKeyDescriptor(KdcKeyObj.class))) {
				final QueryListMap<KdcKeyObj, ProData> query = new QueryListMap<>(DataHandler.parseSQL(new ProData(), GET_ELEMENTS.replace(KDCKEYS_PARAM, inClause)), KdcKeyObj.class, ProData.class, sqlAcc);
				result.addAll(query.map());
			}
		}
		return result;
	}

	public ListMap<ProKeyObj, ArtData> getCorrDocumentArticles(final List<KdcKeyObj> kdcKeys) throws ComoException {
		final ListMap<ProKeyObj, ArtData> result = new ListMap<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			for (final String inClause : SqlTools.getInClauses(kdcKeys, new SqlTools.DataSetKeyDescriptor(KdcKeyObj.class))) {
				final QueryListMap<ProKeyObj, ArtData> query = new QueryListMap<>(DataHandler.parseSQL(new ArtData(), GET_ARTICLES.replace(KDCKEYS_PARAM, inClause)), ProKeyObj.class, ArtData.class, sqlAcc);
				result.addAll(query.map());
			}
		}
		return result;
	}

	public ListMap<ProKeyObj, KomData> getElementComponents(final List<ProKeyObj> proKeys) throws ComoException {
		final ListMap<ProKeyObj, KomData> result = new ListMap<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			for (final String inClause : SqlTools.getInClauses(proKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
				final QueryListMap<ProKeyObj, KomData> query = new QueryListMap<>(DataHandler.parseSQL(new KomData(), GET_ELEMENT_COMPONENTS.replace("$PROKEYS$", inClause)), ProKeyObj.class, KomData.class, sqlAcc);
				result.addAll(query.map());
			}
		}
		return result;
	}

	@Override
	public List<ProData> getElements(final KdcKeyObj kdcKey) throws ComoException {
		if (documentElements.containsKey(kdcKey)) {
			return documentElements.get(kdcKey);
		}

		// if elements to corr-document were not yet written to cache, do a preload now
		final ListMap<KdcKeyObj, ProData> elements = getCorrDocumentElements(List.of(kdcKey));
		documentElements.addAll(elements);
		return documentElements.computeIfAbsent(kdcKey, k -> new ArrayList<>());
	}

	@Override
	public Set<ProKeyObj> getElementKeys(final List<KdcKeyObj> kdcKeys) throws ComoException {
		// Returns the union of element keys over all given documents. The Set removes an element
		// that appears in more than one document.
		final Set<ProKeyObj> result = new HashSet<>();
		// check if elements for corr-document have already been loaded
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final List<KdcKeyObj> preloadKdcKeys = new ArrayList<>();
			for (final KdcKeyObj kdcKey : kdcKeys) {
				if (documentElements.containsKey(kdcKey)) {
					result.addAll(documentElements.get(kdcKey).stream().map(ProData::createKeyObj).toList());
				} else {
					// Cached and uncached documents are separated so that all uncached ones are
					// fetched in a single batched call.
					preloadKdcKeys.add(kdcKey);
				}
			}
			if (!preloadKdcKeys.isEmpty()) {
				final ListMap<KdcKeyObj, ProData> elements = getCorrDocumentElements(preloadKdcKeys);
				documentElements.addAll(elements);
				for (final KdcKeyObj kdcKey : preloadKdcKeys) {
					// Documents with no elements get an empty entry so that later calls treat them
					// as loaded.
					documentElements.computeIfAbsent(kdcKey, k -> new ArrayList<>());
					result.addAll(documentElements.get(kdcKey).stream().map(ProData::createKeyObj).toList());
				}
			}
		}
		return result;
	}

	@Override
	public ElementType getElementType(final EtyKeyObj elementTypeKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Finds the catalog type that owns the element type, then looks the element type up
			// within that catalog's element types.
			final KtyKeyObj ktyKey = this.masterDataAccessor.getCatalogType(elementTypeKey);
			return this.masterDataAccessor.getElementTypes(ktyKey).getElementType(elementTypeKey);
		}
	}

	public ListMap<ProKeyObj, ArtData> getElementArticles(final List<ProKeyObj> proKeys) throws ComoException {
		final ListMap<ProKeyObj, ArtData> result = new ListMap<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			for (final String inClause : SqlTools.getInClauses(proKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
				final QueryListMap<ProKeyObj, ArtData> query = new QueryListMap<>(DataHandler.parseSQL(new ArtData(), GET_ELEMENT_ARTICLES.replace("$PROKEYS$", inClause)), ProKeyObj.class, ArtData.class, sqlAcc);
				result.addAll(query.map());
			}
		}
		return result;
	}

	@Override
	public List<ArtData> getArticles(final ProKeyObj proKey) throws ComoException {
		if (elementArticles.containsKey(proKey)) {
			return elementArticles.get(proKey);
		}

		// if articles for element were not yet written to cache, do a preload now
		final ListMap<ProKeyObj, ArtData> articles = getElementArticles(List.of(proKey));
		elementArticles.addAll(articles);
		return elementArticles.computeIfAbsent(proKey, k -> new ArrayList<>());
	}

	@Override
	public ArticleType getArticleType(final AtyKeyObj articleTypeKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Finds the catalog type that owns the article type, then looks the article type up
			// within that catalog's article types.
			final KtyKeyObj ktyKey = this.masterDataAccessor.getCatalogType(articleTypeKey);
			return this.masterDataAccessor.getArticleTypes(ktyKey).getArticleType(articleTypeKey);
		}
	}

	@Override
	public ArtData getFlashArticle(final ProKeyObj proKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ArtKeyObj artKey = null;
			final Object flash = flashArtCache.get(proKey);
			if (flash != null && flash instanceof ArtKeyObj) {
				artKey = (ArtKeyObj) flash;
			} else if (flash == null) {
				artKey = FlashPriceUtil.getFlashArticle(sqlAcc, proKey);
				if (artKey == null) {
					flashArtCache.put(proKey, false);
				} else {
					flashArtCache.put(proKey, artKey);
				}
			}
			ArtData article = null;
			if (artKey != null) {
				// The article record itself is read through the caching data set loader, not from
				// flashArtCache.
				article = (ArtData) loader.load(artKey);
			}
			return article;
		}
	}

	@Override
	public PropertyType getPropertyType(final KtyKeyObj catalogTypeKey, final String propertyTypeName)
			throws ComoException {
		PropertyType propType = null;
		final PropertyType[] propTypes = this.masterDataAccessor.getPropertyTypes(catalogTypeKey).getProperties();
		for (final PropertyType type : propTypes) {
			if (type.getPropertyTypeData().getFtybezc().equals(propertyTypeName)) {
				propType = type;
				break;
			}
		}
		return propType;
	}

	@Override
	public PropertyType getPropertyType(final KtyKeyObj catalogTypeKey, final FtyKeyObj propertyTypeKey)
			throws ComoException {
		return this.masterDataAccessor.getPropertyTypes(catalogTypeKey).getPropertyType(propertyTypeKey);
	}

	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return placeholderDataProvider;
	}

	@Override
	public PrsData getMinPriceForArticle(final ArtKeyObj key) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final PriceLoader priceLoader = new PriceLoader(sqlAcc);
			final PrsData[] datas = priceLoader.getAll(Arrays.asList(key));
			if (datas == null || datas.length == 0)
				return null;
			return Collections.min(Arrays.asList(datas), priceComparator);
		}
	}

	/**
	 * Compares price records only by getPrsprsc, using CMComparator.
	 */
	private Comparator<PrsData> priceComparator = new Comparator<PrsData>() {
		private final CMComparator comparator = new CMComparator();

		@Override
		public int compare(final PrsData o1, final PrsData o2) {
			return comparator.compare(o1.getPrsprsc(), o2.getPrsprsc());
		}
	};

	@Override
	public KavKeyObj[] getElementVariants(final int elementKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final ElementLoader elementLoader = new ElementLoader(sqlAcc);
			final ProKeyObj[] variants = elementLoader.getAllElementVariants(elementKey);
			return Arrays.stream(variants).map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).toArray(KavKeyObj[]::new);
		}
	}

	@Override
	public IDataSetLoader getDataSetLoader() {
		return loader;
	}

	@Override
	public Map<Integer, List<KavKeyObj>> getElementVariants(final Collection<Integer> elementKeys) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final ElementLoader elementLoader = new ElementLoader(sqlAcc);
			return elementLoader
					.getAllElementVariantKeys(elementKeys)
					.stream()
					.collect(Collectors.groupingBy(ProKeyObj::getProkeyi,
							Collectors.mapping(proKey -> new KavKeyObj(proKey.getProkavkeyi()), Collectors.toList())));
		}
	}
}
