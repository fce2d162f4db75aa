package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.blob.story.IContextConverterDataProvider;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.dao.IBaseDataSetLoader;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.IPageLayoutGetter;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.placementrules.IPlacementRulesDataProvider;
import com.drasalor.lago.lfc.logo.LogoData;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.model.MediaAssignmentModelDataProvider;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.lfc.textassignment.ITextAssignmentDataHandler;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Single access point for everything the layout model reads and creates. It combines the voter,
 * placement rule, page layout, context converter and data set loader providers, so an
 * implementation must satisfy all of them.
 */
public interface ILayoutModelDataProvider
	extends IContextConverterDataProvider, IVoterDataProvider, IPlacementRulesDataProvider, IPageLayoutGetter,
		IBaseDataSetLoader {

    /**
     * Returns the configuration for what is hidden in the layout, which the model reads through
     * this provider.
     */
    HiddenInLagoLayoutConfig getHiddenInLagoLayoutConfig();

    /**
     * @param dokKey
     * @return the corresponding document data record
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    DokData getDocumentData(DokKeyObj dokKey) throws ComoException;

    /**
     * @param pageKey
     * @return the DPG data record for the specified key
     * @throws ComoException
     */
    DpgData getPage(DpgKeyObj pageKey) throws ComoException;

    /**
     * @param dvaKey
     * @return the DVA data record for the specified key
     * @throws ComoException
     */
    DvaData getLayoutVariant(DvaKeyObj dvaKey) throws ComoException;

    /**
     * @param vgbKey
     * @return the VGB data record for the specified key
     * @throws ComoException
     */
    VgbData getTemplateDocument(VgbKeyObj vgbKey) throws ComoException;

    /**
     * @param bloKey
     * @return the BLO data record for the specified key
     * @throws ComoException
     */
    BloData getBlob(BloKeyObj bloKey) throws ComoException;

    /**
     * @param proKey
     * @return the PRO data record for the specified key
     * @throws ComoException
     */
    ProData getElement(ProKeyObj proKey) throws ComoException;

    /**
     * @param komKey
     * @return the KOM data record for the specified key
     * @throws ComoException
     */
    KomData getComponent(KomKeyObj komKey) throws ComoException;

    /**
     * For the component with the passed KomKey, return all the objects that lie above and below it on the z-order
     * 
     * @param komKey
     * @return
     * @throws ComoException
     */
    GkoData[] getZOrder(KomKeyObj komKey) throws ComoException;

    /**
     * @param rszKey
     * @return the RSZ data record for the specified key
     * @throws ComoException
     */
    RszData getRasterSize(RszKeyObj rszKey) throws ComoException;

    /**
     * @param rakKey
     * @return the RAK data record for the specified key
     * @throws ComoException
     */
    RakData getCategory(RakKeyObj rakKey) throws ComoException;

    /**
     * @param korKey
     * @return the KOR data record for the specified key
     * @throws ComoException
     */
    KorData getCorrectionMark(KorKeyObj korKey) throws ComoException;

    /**
     * @param kvtKey
     * @return the KVT data record for the specified key
     * @throws ComoException
     */
    KvtData getProjectVariantTypeData(KvtKeyObj kvtKey) throws ComoException;

    /**
     * Fetches the first RFA (Raster Field Adjustment) data set for a given raster field number (rfadasrsnrl) and
     * element key (rfadsdskeyi). If non is found an empty optional is returned.
     * 
     * @param rasterFieldNumber
     * @param proKey
     * @return
     * @throws ComoException
     */
    Optional<RfaData> getRasterFieldAdjustment(int rasterFieldNumber, ProKeyObj proKey) throws ComoException;

    /**
     * @param thnKey
     * @return the THN data record for the specified key
     */
    ThnData getThumbnail(ThnKeyObj thnKey) throws ComoException;

    /**
     * @param komId
     * @return the list of KypKeyObjs for the specified component
     */
    List<KypKeyObj> getComponentTemplateVariants(int komId) throws ComoException;

    /**
     * @param kypKey
     * @return the KYP data record for the specified key
     */
    KypData getComponentTemplate(KypKeyObj kypKey) throws ComoException;

    /**
     * @param kavKey
     * @return the KvtKeyObj for the specified KAV key
     */
    KvtKeyObj getProjectVariantTypeKey(KavKeyObj kavKey) throws ComoException;

    /**
     * In the case of there being more than the maximum level of top-level z-layers, this method provides an existing layer
     * which instead, can take the required component
     * 
     * @param zOrderForNextComponent
     * @return
     * @throws ComoException
     */
    int getNextAvailableTopLevelZOrder(int zOrderForNextComponent) throws ComoException;

    /**
     * In the case of there being more than the maximum required level of low-level z-layers, this method provides an
     * existing low-level layer which instead, can take the required component
     * 
     * @param maxNumberLowLevelLayers
     * @return
     * @throws ComoException
     */
    int getLowLevelZOrder(int maxNumberLowLevelLayers) throws ComoException;

    /**
     * Get the TextTools object for text operations
     * 
     * @return
     */
    TextTools getTextTools() throws ComoException;

    /**
     * Get the element (pro) layout for the passed raster field
     * 
     * @param rafKey
     * @return
     */
    ElementLayoutAccessor getElementLayout(RafKeyObj rafKey) throws ComoException;

    /**
     * Return matching pro layouts (raster field layouts) for the passed rsz size
     * 
     * @param vgbKey
     * @param width
     * @param height
     * @return
     * @throws ComoException
     */
    List<ElementLayoutAccessor> getMatchingElementLayouts(VgbKeyObj vgbKey, float width, float height) throws ComoException;

    /**
     * @param vgbKey
     * @param width
     * @param height
     * @param rfkKey
     * @return
     * @throws ComoException
     */
    List<ElementLayoutAccessor> getMatchingElementLayouts(VgbKeyObj vgbKey, float width, float height, RfkKeyObj rfkKey)
	    throws ComoException;

    /**
     * @param rafKeys
     * @return
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    List<ElementLayoutAccessor> getElementLayouts(List<RafKeyObj> rafKeys) throws ComoException;

    /**
     * Get a key for a new component.
     * 
     * @return
     * @throws ComoException
     */
    int createComponentKey() throws ComoException;
    
    /**
     * Get a key for a new element.
     * 
     * @return
     */
    int createElementKey() throws ComoException;
    
    /**
     * Get a key for a new correction mark.
     * 
     * @return
     */
    int createCorrectionKey() throws ComoException;
    
    /**
     * Get the image info for a passed image key.
     * 
     * @param bldKey
     * @return
     */
    IImageInfo getImageInfo(BldKeyObj bldKey) throws ComoException;
    
    /**
     * Get the catalog for the passed key
     * 
     * @return
     * @throws ComoException
     */
    KatData getCatalog(KatKeyObj katKey) throws ComoException;

    /**
     * Get all the logo templates for the passed logo name or list of names
     * 
     * @param logoNames the names of the logos we are after.
     * @param cluster the optional mandant we are after
     * @param forLayout indicate usage in a layout situation or general work in LAGO
     * @return
     * @throws ComoException
     */
    List<LogoData> getLogoVariants(String[] logoNames, CltKeyObj cluster, boolean forLayout, KtyKeyObj ktyKey) throws ComoException;
    
    /**
     * Return the cluster key for of the element
     * 
     * @param proKey
     * @return
     * @throws ComoException
     */
    CltKeyObj getElementCluster(ProKeyObj proKey) throws ComoException;
    
    /**
     * Return the cluster key for of the document
     * 
     * @param dokKey
     * @return
     * @throws ComoException
     */
    CltKeyObj getDocumentCluster(DokKeyObj dokKey) throws ComoException;

    /**
     * Returns the cluster for the logo key.
     * 
     * @param lgoKey
     * @return
     * @throws ComoException
     */
    CltKeyObj getCluster(LgoKeyObj lgoKey) throws ComoException;
    
    /**
     * Get an array of cluster keys with the passed name
     * 
     * @param name
     * @return
     * @throws ComoException
     */
    CltKeyObj[] getClusters(String name) throws ComoException;

    /**
     * Return the list of properties for the passed articles
     * 
     * @param artKeys
     * @return
     * @throws ComoException
     */
    AflData[] getProperties(ArtKeyObj[] artKeys, FtyKeyObj ftyKey) throws ComoException;
    
    /**
     * Return the price for each of the passed articles
     * 
     * @param artKeys
     * @return
     */
    @Override
    List<PrsData> getPrices(List<ArtKeyObj> artKeys) throws ComoException;
    
    /**
     * Return the list of generic properties for the passed elements
     * 
     * @param proKeys
     * @param ptyKey
     * @return
     * @throws ComoException
     */
    PflData[] getGenericProperties(ProKeyObj[] proKeys, PtyKeyObj ptyKey) throws ComoException;
    
    /**
     * Return the list of generic properties for the passed articles
     * 
     * @param artKeys
     * @return
     * @throws ComoException
     */
    List<PflData> getGenericPriceProperties(List<ArtKeyObj> artKeys, PtyKeyObj ptyKey) throws ComoException;
    
    /**
     * Get the head variant of the passed document key.
     * 
     * @param dokKey
     * @param dveLevel
     * @return
     */
    DokKeyObj getHeadVariant(DokKeyObj dokKey, DveLevelEnum dveLevel) throws ComoException;
    
    /**
     * Return the page element position adjustments for all elements at the given raster field size
     * 
     * @param elementRasterFieldNumber
     * @return
     */
    RasterFieldAdjustments getRasterFieldAdjustments(int elementRasterFieldNumber) throws ComoException;

    /**
     * Get the generator for updating Image text assignments
     * 
     * @return
     */
    ITextAssignmentDataHandler getTextAssignmentDataHandler();

    /**
     * Get the status data for the passed document key
     * 
     * @param dokKey
     * @return
     */
    StaData getStatus(DokKeyObj dokKey) throws ComoException;

    /**
     * Get the raster field number for the page element layouts
     * 
     * @return
     * @throws ComoException
     */
    int getPageElementRasterFieldNumber() throws ComoException;
    
    /**
     * Get the single instance of the Placeholder data provider
     * 
     * @return
     * @throws ComoException
     */
    IPlaceholderDataProvider getPlaceholderDataProvider() throws ComoException;
    
    /**
     * @return the model's locale
     */
    Locale getLocale();

    /**
     * Get the current instance of the master data accessor
     * 
     * @return
     * @throws ComoException
     */
    IMasterDataAccessor getMasterData() throws ComoException;

    /**
     * Return the set of switchouts for the passed project variant
     * 
     * @param kavKeyTop
     * @param kavKey
     * @param pageRange
     * @return
     * @throws ComoException
     */
    List<SwitchOut> getSwitchOuts(KavKeyObj kavKeyTop, KavKeyObj kavKey, PageRange pageRange) throws ComoException;
    
    /**
     * Get the next offer rasterfield UID.
     * 
     * @return
     */
    int getNextRasterfieldUID() throws ComoException;
    
    /**
     * Create the passed elements and return their keys
     * 
     * @param proDatas
     * @return
     */
    List<ProKeyObj> createElements(List<ProData> proDatas) throws ComoException;

    /**
     * Return a list of all document variant keys for the passed document key.
     * 
     * @param dokKey
     * @return
     * @throws ComoException
     */
    List<KavKeyObj> getExistingDocumentVariants(int dokKey) throws ComoException;

    /**
     * Get the department assignments for the passed raster field adjustments.
     * 
     * @param rfaDatas
     * @return
     * @throws ComoException
     */
    List<OdzData> getDepartmentAssignmentsOfRasterfields(List<RfaData> rfaDatas) throws ComoException;

    /**
     * Redeclared from a super interface so that the layout model can load a single ARTs record by
     * its key through this provider.
     */
    @Override
    public ArtData getArticle(ArtKeyObj artKey) throws ComoException;
    
    /**
     * Bulk variant of getArticle for a list of keys.
     */
    List<ArtData> getArticles(List<ArtKeyObj> artKeys) throws ComoException;

    /**
     * Loads the element to article assignment record for the passed key.
     */
    public AezData getElementArticleAssignment(AezKeyObj aezKey) throws ComoException;

    /**
     * Returns the category key for the passed table component type.
     */
    public RakKeyObj getTableComponentCategory(KtyKeyObj ktyKey) throws ComoException;
    
    /**
     * Return the offers linked to the passed key.
     * 
     * @param kavKeyToLink
     * @return
     */
    public ListMap<Integer, Integer> getLinkedOffers(int kavKeyToLink);
    
    /**
     * Takes a list of document keys and returns a list of document keys.
     */
    public List<DokKeyObj> syncLayoutIfSameArticle(List<DokKeyObj> dokKeys) throws ComoException;
    
    /**
     * Return the clusters for the passed object
     */
    @Override
    public List<CltData> getClustersForObject(TypedKey from) throws ComoException;

    /**
     * Return the document pages for the passed document key
     * 
     * @param dokKey
     * @return
     * @throws ComoException
     */
	List<DpgData> getDocumentPages(DokKeyObj dokKey) throws ComoException;

	/**
	 * Get the document pages for each of the passed document keys, returns a ListMap of document keys to the pages. 
	 * 
	 * @param dokKeys
	 * @return
	 * @throws ComoException
	 */
	ListMap<DokKeyObj, DpgData> getDocumentPagesForDocuments(List<DokKeyObj> dokKeys) throws ComoException;
	
	/**
	 * Get the pages corresponding to the passed keys
	 * 
	 * @param pageKeys
	 * @return
	 * @throws ComoException
	 */
	List<DpgData> getDocumentPages(List<DpgKeyObj> pageKeys) throws ComoException;
    
	/**
	 * Return the data records for the raster departments associated with the passed document key
	 * 
	 * @param dokKey
	 * @return
	 * @throws ComoException
	 */
	List<DepData> getRasterDepartments(DokKeyObj dokKey) throws ComoException;

	/**
	 * Provide the default element layouts to be used for the specified table type.
	 * 
	 * @param ktyKey
	 * @return a map of VgbKeyObj to RafKeyObj
	 */
	Map<VgbKeyObj, RafKeyObj> getDefaultElementLayouts(KtyKeyObj ktyKey) throws ComoException;

	/**
	 * Map the raster field adjustments of the passed documents to their element variants.
	 * Implementing classes must override this method.
	 * 
	 * @param dokKeys
	 * @return
	 * @throws ComoException
	 */
	default Map<RfaData, Set<ProData>> getRasterFieldAdjustmentDataToElementVariantAssignments(Set<Integer> dokKeys)
		throws ComoException {
	    // The default implementation exists only so that implementations which never need this
	    // mapping still compile. Any implementation that is asked for it without overriding fails
	    // at runtime with UnsupportedOperationException, not at compile time.
	    throw new UnsupportedOperationException("The interface method [getRasterFieldAdjustmentDataToElementVariantAssignments] must be overriden in implementing classes");
	}

	/**
	 * Article variants for the passed project key within the passed catalog.
	 */
	List<ArtData> getArticleVariantsOfProject(Integer projectKey, KatKeyObj katKey) throws ComoException;

	/**
	 * Media assignments for the passed element keys. The passed data provider and image mode are
	 * handed through to the loading code.
	 */
	Collection<AbstractAssetAssignments> getElementMediaAssignments(MediaAssignmentModelDataProvider dataProvider,
		Set<Integer> proKeys, MediaProvider.ImageMode imageMode) throws ComoException;

	/**
	 * DVE records for the document with the passed key.
	 */
	List<DveData> getDocumentEquivalenceDataSets(int dokKey) throws ComoException;

	/**
	 * ProData records for the element and variant keys within the passed catalog.
	 */
	List<ProData> getElementVariantData(KatKeyObj katKey, int elementKey, int variantKey) throws ComoException;

	/**
	 * Variant keys known for the passed catalog.
	 */
	List<KavKeyObj> getVariantKeys(KatKeyObj katKey) throws ComoException;

	<K extends DataSetKey> void remove(List<K> keys) throws ComoException;

	<T extends DataSet> void remove(Class<T> type, List<T> dataSets) throws ComoException;

	<V extends DataSet> void create(List<V> dataSets) throws ComoException;

	<V extends DataSet> void create(List<V> dataSets, boolean flag) throws ComoException;

	<V extends DataSet, K extends DataSetKey> void update(V value, List<K> keys) throws ComoException;

	<V extends DataSet, K extends DataSetKey> List<V> load(List<K> keys) throws ComoException;

	<V extends DataSet> List<V> loadConditional(Class<V> type, List<V> conditions) throws ComoException;

}
