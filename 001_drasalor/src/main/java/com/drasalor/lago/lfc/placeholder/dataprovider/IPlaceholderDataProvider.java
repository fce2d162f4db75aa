package com.drasalor.lago.lfc.placeholder.dataprovider;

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

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Interface to break the dependency from the data provider from SQL data base queries. Codes which uses an object of type <code>IPlaceholderDataProvider</code> shall
 * be independent from the context in which the data provider is constructed.
 */
public interface IPlaceholderDataProvider {

    /**
     * Accessor to the master data cache; this interface does not say whether one instance is
     * shared across calls.
     */
    public IMasterDataAccessor getMasterDataAccessor();

    /**
     * Returns the current date of the data provider.
     *
     * @return Current date
     */
    public Date getCurrentDate();

    /**
     * The result type T is inferred from the caller's assignment, so a mismatch with the data set
     * actually stored under the key only shows up as a ClassCastException where the result is
     * used.
     */
    public <K extends DataSetKey, T extends DataSet> T load(K key) throws ComoException;

    /**
     * PlchDataSetLoaderProxy builds all of its bulk loads on this method. It expects the list to
     * hold the loaded data sets, which it then looks up by their createKeyObj().
     */
    public <K extends DataSetKey, T extends DataSet> List<T> load(List<K> shopList) throws ComoException;

    /**
     * A data set loader from which the implementations can obtain them by calling {@link IDataSetLoader#load(Collection)} or {@link IDataSetLoader#loadSorted(DataSetKey[])} to obtain data sets from internal
     * or external data sources.
     *
     * @return Proxy which relays the requests back to the data provider.
     */
    public IDataSetLoader getDataSetLoader();

    /**
     * Loads all folios referenced by the given variant key.
     *
     * @param variantKey Key of a kav-data set.
     * @return Array of referenced data sets.
     */
    public PavData[] getAssignedFolios(KavKeyObj variantKey) throws ComoException;

    /**
     * Article-element assignments for one article key.
     */
    public AezData[] getAssignedElements(ArtKeyObj articleKey) throws ComoException;

    /**
     * The mustBeActive flag restricts the result to active assignments; with false every
     * assignment of the given element keys is returned.
     */
    public AezData[] getAssignedArticles(ProKeyObj[] elementKeys, boolean mustBeActive) throws ComoException;

    /**
     * subElementOffset selects one sub element of the given element; getSubElements returns all of
     * them.
     */
    public ProKeyObj getSubElement(ProKeyObj elementKey, int subElementOffset) throws ComoException;

    public ProKeyObj[] getSubElements(ProKeyObj elementKey) throws ComoException;

    public PrsKeyObj getFlashPrice(ProKeyObj elementKey) throws ComoException;

    public PrsData[] getPrices(List<ArtKeyObj> artKeyList) throws ComoException;

    public ArtKeyObj getFlashArticle(ProKeyObj elementKey) throws ComoException;

    public DokKeyObj[] getDocuments(KatKeyObj katKey, int fromLevel, int toLevel) throws ComoException;

    /**
     * kor is a plain int key, unlike the key objects used by the neighbouring methods.
     */
    public DokData getDocument(int kor, KatKeyObj katKey) throws ComoException;

    /**
     * The three flags choose which element kinds are included: standard elements, equivalent
     * elements and simple articles.
     */
    public ProData[] getElements(KatKeyObj katKey, DokKeyObj[] dokKeys, boolean stanardElement, boolean equivalentElement, boolean simpleArticle) throws ComoException;

    /**
     * Method obtains all kav-keys referenced by the Product with the given key.
     *
     * @param elementKey Key of the product
     */
    public KavKeyObj[] getElementVariants(int elementKey) throws ComoException;

    /**
     *
     * @param elementKey instance of {@link ProKeyObj} which points to the anchor page.
     * @param containerVariantKey Variant of the container document. Can be used to filter variant levels which are not assigned to the container variant.
     * @param bptReferencedPages Parameter to disable the usage of page ranges of which the starting page is referenced by the given element.
     * @param bpnReferencedPages Parameter to disable the usage of page ranges, which contain at least one page referenced by the given element.
     * @param inCatalogOrder Parameter to obtain the pages in an order equal to the appearance in the catalog.
     * @param splitPages Parameter to unfold page ranges in the result list.
     * @return List of page ranges which have a relation to the given element.
     */
    public List<Integer> getElementReferencedComponentPages(ProKeyObj elementKey, PavKeyObj containerVariantKey, boolean bptReferencedPages, boolean bpnReferencedPages, boolean inCatalogOrder,
            boolean splitPages) throws ComoException;

    public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException;

    public ArticleType getArticleType(KtyKeyObj kty, AtyKeyObj aty) throws ComoException;

    public ElementType getElementType(KtyKeyObj kty, EtyKeyObj ety) throws ComoException;

    public MediaType getMediaType(BtyKeyObj btyKey) throws ComoException;

    public PropertyType getPropertyType(KtyKeyObj kty, FtyKeyObj fty) throws ComoException;

    /**
     * Resolves a property field name to its key within the catalog type given by kty.
     */
    public FtyKeyObj getPropertyByName(KtyKeyObj kty, String fieldName) throws ComoException;

    public DruData getPrintingplant(KavKeyObj kavKey) throws ComoException;

    public IAccessor getCentralConfig() throws ComoException;

    public KavKeyObj[] getPrintingPlantVariants(KavKeyObj kavKey) throws ComoException;

    /**
     *
     * @param dokKey {@link DokKeyObj} of the document, from which the document equivalence entries shall be loaded.
     * @param levelAndHigher The level to reduce the amount of loaded entries taking into account the "dvelvls" field.
     * @return The filtered list of document equivalence entries.
     */
    public DveData[] getDocumentEquivalences(DokKeyObj dokKey, short levelAndHigher) throws ComoException;

    /**
     * wprKey is a TypedKey and not a dedicated key class, so the object type is carried inside the
     * key.
     */
    public WobData getWorkflowObject(TypedKey wprKey) throws ComoException;

    public KavData getCatalogVariant(KatKeyObj katKey, KvtKeyObj kvtKey) throws ComoException;

    /**
     * Obtains the advertising circle matchers of the whole lago instance.
     *
     * @return Advertising circle matchers as specified in {@link AdvertisingCircleMatcher}.
     * @throws ComoException Thrown due to some exception.
     */
    public AdvertisingCircleMatcher getAdvertisingCircleMatcher() throws ComoException;

    public DvfData getDocumentVariantFile(DvaKeyObj dvaKey, KavKeyObj kavKey) throws ComoException;

    public KvtKeyObj[] getAssignedVariantTypes(KavKeyObj kavKey) throws ComoException;

    public GenericPropertyType getGenericPropertyByName(KtyKeyObj ktyKeyObj, LagoDbObjType objType, String fieldName) throws ComoException;

    /**
     * A raster field adjustment is addressed by the document, lfn and the field key together.
     */
    public RfaData getRasterFieldAdjustment(DokKeyObj dokKey, short lfn, short fieldKey) throws ComoException;

    GenericPropertyType getGenericPropertyType(KtyKeyObj katKey, PtyKeyObj propTypeKey) throws ComoException;

    public RfpData getRasterFieldPlacement(int kavKey, short fieldKey) throws ComoException;

    List<PflData> getGenericProperties(List<TypedKey> judList) throws ComoException;

    /**
     * Only properties of article simplicity chosen in the configuration are taken into consideration.
     *
     * @param aklList List of article keys
     * @return List of properties.
     * @throws ComoException Thrown due to some internal exception.
     */
    List<AflData> getProperties(List<ArtKeyObj> aklList) throws ComoException;

    /**
     * Overload that additionally restricts the result to the given property type keys.
     */
    List<AflData> getProperties(List<ArtKeyObj> kvtKeyObjs, List<FtyKeyObj> ftyKeyObjs) throws ComoException;

    /**
     * @param dokKey Key of the Master-Document
     * @return List of loaded page equivalence data sets to which the given document key and the set 0 (master document) is referenced.
     * @throws ComoException Thrown on errors with the DataSetLoader.
     */
    List<DpeData> getPageEquivalence(int dokKey) throws ComoException;

    List<CltData> getClusterAssignments(TypedKey key) throws ComoException;

    /**
     *
     * @param dokKey {@link DokKeyObj} of the Lago-Document
     * @return List of loaded {@link DpgData} data sets of a Lago-Document
     * @throws ComoException Thrown on errors with the DataSetLoader.
     */
    List<DpgData> getDocumentPages(DokKeyObj dokKey) throws ComoException;

    /**
     * Calls the actual data loader to obtain a list of of department assignments.
     *
     * @param dokKey Document key to search for
     * @return List of department assignments
     * @throws ComoException on errors with the DataSetLoader.
     */
    List<DepData> getRasterDepartments(DokKeyObj dokKey) throws ComoException;

    /**
     * The price-element assignments are loaded in one call for the whole list of element keys.
     */
    List<PezData> getPriceElementAssignments(List<ProKeyObj> elementKeys) throws ComoException;

    IFieldsResourcesAccessor getFieldsResourcesAccessor() throws ComoException;

    /**
     * Returns the maps of head variants and variant equivalence.
     * 
     * @param documentKey the document key
     * @param documentLevel the document start level
     * @param includeLowerDocumentLevels flag to include equivalence levels lower than the document level
     * @param includeInProductionVariants flag to include in production head variants only
     * @return Map containing all head variants and their equivalences, empty HashMap is no head variants found
     * @throws ComoException Thrown due to any internal error
     */
    public Map<Integer, Map<Integer, Integer>> getHeadVariantsAndEquivalences(DokKeyObj documentKey, int documentLevel, boolean includeLowerDocumentLevels, boolean includeInProductionVariants)
            throws ComoException;

    /**
     * Returns the max market configuration for mmoj like CM and months. It also check for the equivalent market and month configurations also.
     * 
     * @param documentKey the document key
     * @param marketListValue the marketlist for the configuration
     * @return Set containing max market configuration
     * @throws ComoException Thrown due to any internal error
     */
    public Set<Integer> getTheHomeDepotEquivalentMarkets(DokKeyObj documentKey, String marketListValue) throws ComoException;

    /**
     * Returns the list of all price and disclaimer market group integrations.
     */
    Map<String, List<KvtData>> getAllMenardsPriceAndDisclaimerMarketGroupAssignments() throws ComoException;

    /**
     * Looks for all assigned variants from the price and disclaimer market group of the given d-kav integer key and adds them to the map of all assigned price/disclaimer variants.
     */
    Map<String, List<KvtData>> getMenardsEquivalentPriceAndDisclaimerMarketAssignments(DokKeyObj documentKey, DveLevelEnum dveLevel, String marketListValue) throws ComoException;

    /**
     * Processes the given set of variants to sort them in given order. If sortOrder is 0, done based on equivalence level and variant type.
     */
    LinkedHashSet<KavKeyObj> sortProjectVariants(Set<KavKeyObj> variantSet, int sortOrder) throws ComoException;

    /**
     * The int-keyed methods from here on take plain integer keys rather than key objects, so the
     * caller must pass the integer value of the right table key.
     */
    List<ProData> getElements(int katKey) throws ComoException;

    List<ArtData> getArticles(int katKey) throws ComoException;

    List<ArtData> getElementArticles(int katKey) throws ComoException;

    /**
     * prsLevel is a short here, whereas getElementPrices takes an int level together with a short
     * category.
     */
    List<PrsData> getPrices(int katKey, short prsLevel) throws ComoException;

    List<PrsData> getArticlePrices(int artKey) throws ComoException;

    List<PrsData> getElementPrices(int katKey) throws ComoException;

    List<PrsData> getElementPrices(int katKey, int prsLevel, short prsCategory) throws ComoException;

    List<PrsData> getElementPrices(int katKey, int artKey) throws ComoException;

    List<AflData> getProperties(int artKey, int fieldId) throws ComoException;

    List<AflData> getElementArticleProperties(int elementKey, int articleKey) throws ComoException;

    List<AflData> getElementArticleProperties(int elementKey, int articleKey, int fieldId) throws ComoException;

    List<PflData> getElementProperties(int elementKey, int fieldId) throws ComoException;

    List<PflData> getElementProperties(DokKeyObj element, int fieldId) throws ComoException;

    List<PflData> getPriceProperties(int level, short category, int fieldId) throws ComoException;

    List<PflData> getPriceProperties(DokKeyObj price, int fieldId) throws ComoException;

    List<DokData> getDocuments(int kor) throws ComoException;

    List<KavData> getVariants(int kor) throws ComoException;

    /**
     * Pages of one document, addressed by kor and lfn.
     */
    List<DpgData> getDocumentPages(int kor, short lfn) throws ComoException;

    /**
     * Obtains an instance of {@link IHeadVariantDataProvider} to load all necessary data for the resolution of the active document variant by relations to head variants.
     *
     * @return Implementation of {@link IHeadVariantDataProvider}.
     */
    IHeadVariantDataProvider getHeadVariantDataProvider();

    /**
     * Loads a set of data sets with the specified conditional data set and the field key relation conditions.
     *
     * @param dataSet Conditional data set, which must be compatible to the next parameter.
     * @param fieldKeys Array of field keys, which shall be set to equality clauses in the generated statement.
     * @param <T> Type of the data set.
     * @return List of loaded data sets.
     * @throws ComoException Thrown on any unexpected internal error.
     */
    public <T extends DataSet> List<T> loadConditional(T dataSet, int[] fieldKeys) throws ComoException;

    /**
     * No-op by default; implementations that keep state can override it to clear that state.
     */
    default void reset() {

    }
    /**
     * False unless an implementation overrides it.
     */
    default boolean isMarketListStyleCompressedRepresentation() throws ComoException {
        return false;
    }
    /**
     * Empty unless overridden, so callers must handle an absent variant.
     */
    default Optional<KavData> getContentKavData(DokData element, DveLevelEnum targetLevel) throws ComoException {
        return Optional.empty();
    }

    /**
     * False by default, so without an override no property counts as a member of any menu.
     */
    default boolean isMemberOfMenu(String menuPropertyName, String menuName, KtyKeyObj katKey) throws ComoException {
        return false;
    }

    /**
     * Returns an empty string, never null, unless overridden.
     */
    default String getValueByNameInMenu(String menuValue, String menuName, boolean isExactMatch) throws ComoException {
        return "";
    }

    /**
     * Null by default, so callers must check the result before using it as a key.
     */
    default BftKeyObj getAssetPropertyByName(String name) throws ComoException {
        return null;
    }

    /**
     * Unlike the asset lookup by name, this has no default and must be implemented.
     */
    BflData getAssetProperty(BldKeyObj asset, BftKeyObj fty) throws ComoException;

    VariantGroupsTextHelper getVariantGroupsTextHelper();

    /**
     * Default implementation.
     */
    default void preload(List<DataSet> dataSets) {
        // do nothing.
    }

    /**
     * False by default. The preload above is a no-op as well, so preloading has no effect unless
     * an implementation overrides both.
     */
    default boolean hasCacheSupport(){
        return false;
    }
}
