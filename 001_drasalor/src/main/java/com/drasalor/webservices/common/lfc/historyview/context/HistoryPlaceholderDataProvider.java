/*
 * Answers placeholder data requests for a history view by routing each one to one of three
 * sources. Single-key loads go to the HistoryViewDataProvider, while several lookups pass straight
 * to the delegate IPlaceholderDataProvider. Datasets injected through addData answer lookups that
 * match by type, such as the catalog variant. getAssignedElements and getDocuments check the
 * shared HistoryCache list cache first and ask the delegate only on a miss. They then store either
 * the result list or HistoryCache.EMPTY_MARKER_LIST, so a repeated call with the same key is
 * answered without the delegate. Datasets must be added before the lookups that read them, because
 * getData scans only what addData has stored so far.
 */
package com.drasalor.webservices.common.lfc.historyview.context;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IHeadVariantDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpeData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used in the History View implementation of the Placeholder. It
 * passes single load requests to the data provider given when creating the
 * object and returns the content of the dataSets which is to be set with
 * addData, but only if the data set types are matching.
 */
public class HistoryPlaceholderDataProvider implements IPlaceholderDataProvider {
	/**
	 * Datasets injected through addData, kept in insertion order. getData returns the first one
	 * whose runtime class equals the requested class, so a later dataset of the same class is
	 * never returned.
	 */
	private List<AbstractDataSet> dataSets = new ArrayList<>();
	/**
	 * Source for single-key load requests. It is used only by load(DataSetKey), which bypasses
	 * both the injected datasets and the cache.
	 */
	private HistoryViewDataProvider dp;
	/**
	 * Provider that answers master data access, the current date, helpers, folio and property
	 * lookups directly. It is also asked on cache misses in getAssignedElements and getDocuments.
	 */
	private IPlaceholderDataProvider delegate;

	/**
	 * Cache shared with other history view code. Its list cache maps an ArtKeyObj or a
	 * CompoundDocKey to either a list of datasets or the empty marker list.
	 */
	private HistoryCache cache;

	/**
	 * Creates a new HistoryPlaceholderDataProvider with a fallback dataProvider
	 * that provides database access.
	 * 
	 * @param dp
	 *            the database data provider
	 */
	public HistoryPlaceholderDataProvider(final HistoryViewDataProvider dp, final IPlaceholderDataProvider delegate,
			final HistoryCache cache) {
		// The arguments are stored without null checks, so a null dp, delegate or cache shows up
		// only as a NullPointerException when a method that uses that field runs.
		this.dp = dp;
		this.delegate = delegate;
		this.cache = cache;
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		// Master data comes from the delegate unchanged; this class neither caches nor filters it.
		return this.delegate.getMasterDataAccessor();
	}

	/**
	 * Duplicates are not rejected. Adding two datasets of the same class keeps both, but getData
	 * only ever sees the earlier one.
	 */
	public void addData(final AbstractDataSet data) {
		dataSets.add(data);
	}

	/**
	 * Matching uses getClass().equals, so a subclass instance does not match a request for its
	 * superclass. The result is null when nothing matches, including when addData was never
	 * called.
	 */
	public AbstractDataSet getData(final Class<?> dataType) {
		for (AbstractDataSet d : dataSets) {
			if (d.getClass().equals(dataType))
				return d;
		}
		return null;
	}

	@Override
	public DataSet load(DataSetKey key) throws ComoException {
		// Each call goes to the history view data provider every time, because neither the
		// injected datasets nor the HistoryCache are consulted for single-key loads.
		return this.dp.load(key);
	}

	@Override
	public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(List<TKey> keys) throws ComoException {
		// TODO think about caching here.
		return null;
	}

	@Override
	public AezData[] getAssignedElements(ArtKeyObj artKey) throws ComoException {
        // The list cache returns a raw value, hence the unchecked suppression. For this key it
        // holds either the AezData list stored below or the empty marker list.
        @SuppressWarnings("unchecked")
        List<AbstractDataSet> data = this.cache.getListCache().get(artKey);
        // A cache hit is either a non-empty cached list or the empty marker. An empty list that is
        // not the marker counts as a miss and falls through to the delegate.
        if ((data != null && !data.isEmpty()) || this.cache.listContainsEmptyMarker(artKey)) {
            // the empty marker records that the delegate had nothing for this key
            if (this.cache.listContainsEmptyMarker(artKey)) {
                return new AezData[0];
            }
        } else {
            // Miss: the delegate is asked once for this key. Its result is dereferenced for its
            // length, so the delegate must return an array rather than null.
            AezData[] aezDatas = this.delegate.getAssignedElements(artKey);
            // Example: if the delegate returns two elements, a two-entry list is cached and data
            // stays set, so the two-element array below is returned. The next call with the same
            // key takes the hit branch and rebuilds the same two elements from the cache.
            if (aezDatas.length > 0) {
                data = new ArrayList<AbstractDataSet>();
                for (AezData d : aezDatas) {
                    data.add(d);
                }
                this.cache.getListCache().put(artKey, data);
            } else {
                // Storing the marker instead of nothing turns the next call with this key into a
                // hit, which returns an empty array without asking the delegate again.
                this.cache.getListCache().put(artKey, HistoryCache.EMPTY_MARKER_LIST);
            }
        }
        // data is null here only after a miss where the delegate returned no elements. Each cached
        // entry is cast back to AezData, so any other type stored under this key would raise a
        // ClassCastException.
        if (data != null) {
            AezData[] aezKeys = new AezData[data.size()];
            for (int i = 0; i < aezKeys.length; i++) {
                aezKeys[i] = ((AezData) data.get(i));
            }
            return aezKeys;
        } else {
                return new AezData[0];
        }
	}

	@Override
	public AezData[] getAssignedArticles(ProKeyObj[] proKeys, boolean hideDeleted) throws ComoException {
		// TODO: think about caching here
		return null;
	}

	@Override
	public ProKeyObj getSubElement(ProKeyObj proKey, int groupId) throws ComoException {
		// TODO: think about caching here
		return null;
	}

	@Override
	public ProKeyObj[] getSubElements(ProKeyObj proKey) throws ComoException {
		// TODO: think about caching here
		return null;
	}

	@Override
	public PrsKeyObj getFlashPrice(ProKeyObj proKey) throws ComoException {
		// TODO: think about caching here
		return null;
	}

	@Override
    public PrsData[] getPrices(List<ArtKeyObj> artKeys) throws ComoException {
	    return null;
    }


	@Override
	public ArtKeyObj getFlashArticle(ProKeyObj proKey) throws ComoException {
		// TODO: think about caching here
		return null;
	}

	@Override
	public DokKeyObj[] getDocuments(KatKeyObj katKey, int prosnei, int prosnli) throws ComoException {
		// Combines the catalog key and both int arguments into one cache key. This lets document
		// lists live in the same list cache as the ArtKeyObj entries from getAssignedElements.
		CompoundDocKey docKey = new CompoundDocKey(katKey, prosnei, prosnli);

		@SuppressWarnings("unchecked")
		List<AbstractDataSet> data = this.cache.getListCache().get(docKey);
		// Same hit rule as getAssignedElements: a non-empty list or the empty marker skips the
		// delegate. An empty non-marker list is treated as a miss.
		if ((data != null && !data.isEmpty()) || this.cache.listContainsEmptyMarker(docKey)) {
			// the empty marker records that the delegate had nothing for this key
			if (this.cache.listContainsEmptyMarker(docKey)) {
				return new DokKeyObj[0];
			}
		} else {
			// Miss: the delegate runs with the original three arguments. Its result must be
			// non-null because its length is read immediately.
			DokKeyObj[] documents = this.delegate.getDocuments(katKey, prosnei, prosnli);
			// Example: three documents from the delegate are cached as a three-entry list under
			// docKey and returned as a three-element array. A later identical call rebuilds that
			// array from the cache without calling the delegate.
			if (documents.length > 0) {
				data = new ArrayList<AbstractDataSet>();
				for (DokKeyObj d : documents) {
					data.add(d);
				}
				this.cache.getListCache().put(docKey, data);
			} else {
				// Marks the key as known-empty, so a repeat call returns an empty array from the
				// marker check above instead of querying the delegate.
				this.cache.getListCache().put(docKey, HistoryCache.EMPTY_MARKER_LIST);
			}
		}

		// data is null only when this call stored the empty marker. The entries are cast back to
		// DokKeyObj, which holds for lists this method stored under a CompoundDocKey.
		if (data != null) {

			DokKeyObj[] dokKeys = new DokKeyObj[data.size()];
			for (int i = 0; i < dokKeys.length; i++) {
				dokKeys[i] = ((DokKeyObj) data.get(i));
			}
			return dokKeys;
		} else {
			return new DokKeyObj[0];
		}
	}

	@Override
	public DokData getDocument(int dokkeyi, KatKeyObj katkey) throws ComoException {
		// TODO: think about caching here
		return null;
	}

	@Override
	public ProData[] getElements(KatKeyObj katkey, DokKeyObj[] dokkeys, boolean hideDeleted, boolean hideDeactived,
			boolean hidePageElements) throws ComoException {
		// TODO: think about caching here
		return null;
	}

	@Override
	public KavKeyObj[] getElementVariants(int prokeyi) throws ComoException {
		// TODO: think about caching here
		return null;
	}

	@Override
	public List<Integer> getElementReferencedComponentPages(ProKeyObj proKey, PavKeyObj paginationVarKey, boolean isPaginated, boolean hideDeleted, boolean hideDeactived, boolean hidePageElements) throws ComoException {
		return null;
	}

	@Override
	public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException {
		return null;
	}

	@Override
	public ArticleType getArticleType(KtyKeyObj ktyKey, AtyKeyObj atyKey) throws ComoException {
		return null;
	}

	@Override
	public ElementType getElementType(KtyKeyObj ktyKey, EtyKeyObj etyKey) throws ComoException {
		return null;
	}

	@Override
	public MediaType getMediaType(BtyKeyObj btyKey) throws ComoException {
		return null;
	}

	@Override
	public PropertyType getPropertyType(KtyKeyObj ktyKey, FtyKeyObj ftyKey) throws ComoException {
		return null;
	}

	@Override
	public FtyKeyObj getPropertyByName(KtyKeyObj ktyKey, String propertyTypeName) throws ComoException {
		return null;
	}

	@Override
	public DruData getPrintingplant(KavKeyObj kavKey) throws ComoException {
		return null;
	}

	@Override
	public IAccessor getCentralConfig() throws ComoException {
		return null;
	}

	@Override
	public KavKeyObj[] getPrintingPlantVariants(KavKeyObj kavKey) throws ComoException {
		return null;
	}

	@Override
	public DveData[] getDocumentEquivalences(DokKeyObj dokKey, short level) throws ComoException {
		return null;
	}

	@Override
	public WobData getWorkflowObject(TypedKey key) throws ComoException {
		return null;
	}

	@Override
	public KavData getCatalogVariant(KatKeyObj katKey, KvtKeyObj kvtKey) throws ComoException {
		// Both keys are ignored. The result is whichever KavData was injected first through
		// addData, or null if none was, so callers must add the variant before asking for it.
		return (KavData)this.getData(KavData.class);
	}

	@Override
	public AdvertisingCircleMatcher getAdvertisingCircleMatcher() throws ComoException {
		return null;
	}

	@Override
	public Date getCurrentDate() {
		// The current date comes from the delegate, so the history view sees the same clock as the
		// wrapped provider.
		return this.delegate.getCurrentDate();
	}

	@Override
	public DvfData getDocumentVariantFile(DvaKeyObj dvaKey, KavKeyObj kavKey) throws ComoException {
		return null;
	}

	@Override
	public KvtKeyObj[] getAssignedVariantTypes(KavKeyObj variantKey) throws ComoException {
		return null;
	}

	@Override
	public GenericPropertyType getGenericPropertyByName(KtyKeyObj ktyKey, LagoDbObjType type, String name)
			throws ComoException {
		return null;
	}

	@Override
	public RfaData getRasterFieldAdjustment(DokKeyObj documentKey, short pageOffset, short rasterFieldNumber)
			throws ComoException {
		return null;
	}

	@Override
	public GenericPropertyType getGenericPropertyType(KtyKeyObj createKeyObj, PtyKeyObj ptyKeyObj)
			throws ComoException {
		return null;
	}

	@Override
	public List<PflData> getGenericProperties(List<TypedKey> keys) throws ComoException {
		return null;
	}

	@Override
	public List<AflData> getProperties(List<ArtKeyObj> keys) throws ComoException {
		return null;
	}

	@Override
	public List<AflData> getProperties(List<ArtKeyObj> keys, List<FtyKeyObj> ftyKeys) throws ComoException {
		return null;
	}

	@Override
	public List<DpeData> getPageEquivalence(int documentKey) throws ComoException {
		return null;
    }

	@Override
	public List<CltData> getClusterAssignments(TypedKey typedKey) throws ComoException {
		return null;
	}

	@Override
	public List<DpgData> getDocumentPages(DokKeyObj documentKey) throws ComoException {
		return null;
	}

	@Override
	public List<DepData> getRasterDepartments(DokKeyObj dokKey) throws ComoException {
		return null;
	}

	@Override
	public List<PezData> getPriceElementAssignments(List<ProKeyObj> elementKeys) throws ComoException {
		return null;
	}

	@Override
	public VariantGroupsTextHelper getVariantGroupsTextHelper() {
		// Passed through to the delegate on every call and not cached here.
		return this.delegate.getVariantGroupsTextHelper();
	}

	@Override
	public IFieldsResourcesAccessor getFieldsResourcesAccessor() {
		return null;
	}

	@Override
	public RfpData getRasterFieldPlacement(int rasterKey, short rasterFieldNumber) throws ComoException {
		return null;
	}

	@Override
	public Set<Integer> getTheHomeDepotEquivalentMarkets(DokKeyObj dokKeyObj, String sortingField)
			throws ComoException {
		return null;
	}

	@Override
	public LinkedHashSet<KavKeyObj> sortProjectVariants(Set<KavKeyObj> prjVariantKeys, int prjVariantTypeFieldIdx) {
		return null;
	}

	@Override
	public List<ProData> getElements(int prokeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<ArtData> getArticles(int artkeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<PrsData> getPrices(int artkeyi, short prsnums) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<AflData> getProperties(int artkeyi, int ftykeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<PflData> getElementProperties(int prokeyi, int ptykeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
    public List<PflData> getElementProperties(DokKeyObj dokKey, int ptykeyi) throws ComoException {
        // This overload keyed by document goes straight to the delegate. The integer-keyed
        // overload above it does not consult the delegate.
        return this.delegate.getElementProperties(dokKey, ptykeyi);
    }

	@Override
    public List<PflData> getPriceProperties(DokKeyObj dokKey, int ptykeyi) throws ComoException {
    	// Forwarded to the delegate unchanged. Only this document-keyed overload reaches the
    	// delegate; the overload taking an article key and price number does not.
    	return this.delegate.getPriceProperties(dokKey, ptykeyi);
    }

	@Override
	public List<PflData> getPriceProperties(int artkeyi, short prsnums, int ptykeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<DokData> getDocuments(int dokkeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<KavData> getVariants(int katkeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<DpgData> getDocumentPages(int dokkeyi, short dpgsnrs) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<ArtData> getElementArticles(int prokeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<PrsData> getArticlePrices(int artkeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<PrsData> getElementPrices(int prokeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<PrsData> getElementPrices(int prokeyi, int artkeyi, short prsnums) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<AflData> getElementArticleProperties(int prokeyi, int ftykeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<PrsData> getElementPrices(int prokeyi, int artkeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	@Override
	public List<AflData> getElementArticleProperties(int prokeyi, int artkeyi, int ftykeyi) throws ComoException {
		// TODO: think about caching here
		return Collections.emptyList();
	}

	/**
	 *
	 * TODO: should we do something here? We need head variants - maybe they
	 * should be injected as datasets?
	 */
	@Override
	public Map<Integer, Map<Integer, Integer>> getHeadVariantsAndEquivalences(DokKeyObj dokKey, int kvtFieldIdx,
			boolean isSingleLevelOverride, boolean sortInBuyingOfficeOrder) throws ComoException {
		return null;
	}

	@Override
	public IHeadVariantDataProvider getHeadVariantDataProvider() {
		// Throws on every call, so code running against this provider must not request a
		// head-variant data provider.
		throw new UnsupportedOperationException("IHeadVariantDataProvider getHeadVariantDataProvider() is not implemented.");
	}

	@Override
	public Map<String, List<KvtData>> getAllMenardsPriceAndDisclaimerMarketGroupAssignments() throws ComoException {
		return null;
	}

	@Override
	public Map<String, List<KvtData>> getMenardsEquivalentPriceAndDisclaimerMarketAssignments(DokKeyObj dokKey,
			DveLevelEnum level, String sortFieldName) throws ComoException {
		return null;
	}

	@Override
	public <TData extends DataSet> List<TData> loadConditional(TData conditionalDataSet, int[] conditionFields)
			throws ComoException {
		return Collections.emptyList();
	}

    @Override
    public BflData getAssetProperty(BldKeyObj bldKey, BftKeyObj bftKey) throws ComoException {
        return null;
    }

	@Override
	public IDataSetLoader getDataSetLoader() {
		// The dataset loader is the delegate's own, so anything loaded through it bypasses dp and
		// the HistoryCache.
		return this.delegate.getDataSetLoader();
	}

    @Override
    public PavData[] getAssignedFolios(KavKeyObj kavKey) throws ComoException {
        // Folio assignments are read live from the delegate on each call and are not stored in the
        // list cache.
        return this.delegate.getAssignedFolios(kavKey);
    }
}
