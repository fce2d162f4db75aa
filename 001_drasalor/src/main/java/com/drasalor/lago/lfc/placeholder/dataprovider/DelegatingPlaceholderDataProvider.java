/*
 * Wraps another IPlaceholderDataProvider and forwards each call to it with the same arguments,
 * returning its result unchanged and letting any ComoException pass straight through. The
 * wrapper's only state is the one delegate fixed at construction, and it keeps no cache or other
 * data of its own. Call order therefore matters only as much as it does for the delegate. One
 * method does not simply forward: the fields-resources accessor is fetched only when the delegate
 * is a PlaceholderDataProviderCursorFactory, and null is returned otherwise. Subclasses reach the
 * wrapped instance through the protected accessor and override single methods to change behaviour.
 */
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
import java.util.Set;

/**
 * Delegates all method calls to an underlying data provider instance.
 * The underlying implementation can be set via the constructor.
 * Subclasses can override the methods and add additional functionality.
 */
public class DelegatingPlaceholderDataProvider implements IPlaceholderDataProvider {
	
	/**
	 * Private and final, so it is assigned exactly once, in the constructor. Subclasses can read
	 * it through delegate() but cannot replace it, so every forwarded call goes to the same
	 * provider for the life of this object.
	 */
	private final IPlaceholderDataProvider delegate;
	
	public DelegatingPlaceholderDataProvider(final IPlaceholderDataProvider delegate) {
		// The argument is stored without a null check, so a null delegate is accepted here and
		// fails only later, as a NullPointerException on the first forwarded call.
		this.delegate = delegate;
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getMasterDataAccessor()
	 */
	public IMasterDataAccessor getMasterDataAccessor() {
		// The delegate's accessor is handed back as is, without wrapping, so reads made through it
		// do not pass through any method a subclass overrides on this class.
		return delegate.getMasterDataAccessor();
	}

	/**
	 * Lets a subclass call the wrapped provider directly, for example to fetch data and then
	 * post-process it. Going through this class's own forwarding method would instead pick up any
	 * further override in a deeper subclass.
	 */
	protected IPlaceholderDataProvider delegate() {
		return this.delegate;
	}
	
	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#load(com.drasalor.common.tools.dataset.DataSetKey)
	 */
	public <TKey extends DataSetKey, TData extends DataSet> TData load(
			TKey key) throws ComoException {
		// TData is inferred from the caller's assignment target, and this method adds no cast of
		// its own. Because of erasure, a key whose data set type does not match the target type
		// fails as a ClassCastException at the caller's assignment, not inside this method.
		return delegate.load(key);			
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#load(java.util.List)
	 */
	public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(
			List<TKey> keys) throws ComoException {
		// The key list is passed on as the same reference, not a copy. The size, order and null
		// handling of the returned list are therefore entirely the delegate's.
		return delegate.load(keys);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#loadConditional(com.drasalor.common.tools.dataset.DataSet, int[])
	 */
	public <TData extends DataSet> List<TData> loadConditional(
			final TData conditionalDataSet, final int[] conditionFields)
			throws ComoException {
		// Both the data set and the field index array are handed over as references, not copies.
		// The wrapper does not inspect or validate either, so an empty or null array reaches the
		// delegate as given.
		return delegate.loadConditional(conditionalDataSet, conditionFields);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getAssignedFolios(com.drasalor.lago.model.datasets.KavKeyObj)
	 */
	public PavData[] getAssignedFolios(final KavKeyObj kavKey)
			throws ComoException {
		// The array returned by the delegate is given to the caller without copying.
		return delegate.getAssignedFolios(kavKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getAssignedElements(com.drasalor.lago.model.datasets.ArtKeyObj)
	 */
	public AezData[] getAssignedElements(final ArtKeyObj artKey)
			throws ComoException {
		return delegate.getAssignedElements(artKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getAssignedArticles(com.drasalor.lago.model.datasets.ProKeyObj[], boolean)
	 */
	public AezData[] getAssignedArticles(final ProKeyObj[] proKeys,
			final boolean hideDeleted) throws ComoException {
		// hideDeleted is forwarded untouched, and the wrapper filters nothing itself. Any change
		// to how deleted rows are treated has to be made in the delegate or in an override of this
		// method.
		return delegate.getAssignedArticles(proKeys, hideDeleted);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getSubElement(com.drasalor.lago.model.datasets.ProKeyObj, int)
	 */
	public ProKeyObj getSubElement(final ProKeyObj proKey, final int groupId)
			throws ComoException {
		// groupId is passed through as a plain int with no range check at this level.
		return delegate.getSubElement(proKey, groupId);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getSubElements(com.drasalor.lago.model.datasets.ProKeyObj)
	 */
	public ProKeyObj[] getSubElements(final ProKeyObj proKey)
			throws ComoException {
		return delegate.getSubElements(proKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getFlashPrice(com.drasalor.lago.model.datasets.ProKeyObj)
	 */
	public PrsKeyObj getFlashPrice(final ProKeyObj proKey) throws ComoException {
		return delegate.getFlashPrice(proKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getPrices(java.util.List)
	 */
	public PrsData[] getPrices(final List<ArtKeyObj> artKeys)
			throws ComoException {
		return delegate.getPrices(artKeys);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getFlashArticle(com.drasalor.lago.model.datasets.ProKeyObj)
	 */
	public ArtKeyObj getFlashArticle(final ProKeyObj pro) throws ComoException {
		return delegate.getFlashArticle(pro);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getDocuments(com.drasalor.lago.model.datasets.KatKeyObj, int, int)
	 */
	public DokKeyObj[] getDocuments(final KatKeyObj katkey, final int prosnei, final int prosnli) throws ComoException {
		return delegate.getDocuments(katkey, prosnei, prosnli);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getDocument(int, com.drasalor.lago.model.datasets.KatKeyObj)
	 */
	public DokData getDocument(final int dokkeyi, final KatKeyObj katkey) throws ComoException {
		return delegate.getDocument(dokkeyi, katkey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getElements(com.drasalor.lago.model.datasets.KatKeyObj, com.drasalor.lago.model.datasets.DokKeyObj[], boolean, boolean, boolean)
	 */
	public ProData[] getElements(final KatKeyObj katkey, final DokKeyObj[] dokkeys, final boolean hideDeleted,
			final boolean hideDeactived, final boolean hidePageElements) throws ComoException {
		// The three boolean flags are forwarded positionally in declaration order. Since all three
		// have the same type, swapping two of them in an override would still compile, so keep the
		// order aligned with the interface.
		return delegate.getElements(katkey, dokkeys, hideDeleted, hideDeactived, hidePageElements);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getElementVariants(int)
	 */
	public KavKeyObj[] getElementVariants(final int prokeyi) throws ComoException {
		return delegate.getElementVariants(prokeyi);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getElementReferencedComponentPages(com.drasalor.lago.model.datasets.ProKeyObj, com.drasalor.lago.model.datasets.PavKeyObj, boolean, boolean, boolean, boolean)
	 */
	public List<Integer> getElementReferencedComponentPages(final ProKeyObj proKey, final PavKeyObj paginationVarKey,
			final boolean isPaginated, final boolean hideDeleted, final boolean hideDeactived,
			final boolean hidePageElements) throws ComoException {
		// Six arguments are forwarded positionally, four of them booleans whose order the compiler
		// cannot check. When editing, keep them in the interface's order: isPaginated,
		// hideDeleted, hideDeactived, hidePageElements.
		return delegate.getElementReferencedComponentPages(proKey, paginationVarKey, isPaginated,
				hideDeleted, hideDeactived, hidePageElements);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getCatalogType(com.drasalor.lago.model.datasets.KtyKeyObj)
	 */
	public CatalogType getCatalogType(final KtyKeyObj ktyKey)
			throws ComoException {
		return delegate.getCatalogType(ktyKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getArticleType(com.drasalor.lago.model.datasets.KtyKeyObj, com.drasalor.lago.model.datasets.AtyKeyObj)
	 */
	public ArticleType getArticleType(final KtyKeyObj ktyKey,
			final AtyKeyObj atyKey) throws ComoException {
		return delegate.getArticleType(ktyKey, atyKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getElementType(com.drasalor.lago.model.datasets.KtyKeyObj, com.drasalor.lago.model.datasets.EtyKeyObj)
	 */
	public ElementType getElementType(final KtyKeyObj ktyKey,
			final EtyKeyObj etyKey) throws ComoException {
		return delegate.getElementType(ktyKey, etyKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getMediaType(com.drasalor.lago.model.datasets.BtyKeyObj)
	 */
	public MediaType getMediaType(final BtyKeyObj btyKey) throws ComoException {
		return delegate.getMediaType(btyKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getPropertyType(com.drasalor.lago.model.datasets.KtyKeyObj, com.drasalor.lago.model.datasets.FtyKeyObj)
	 */
	public PropertyType getPropertyType(final KtyKeyObj ktyKey,
			final FtyKeyObj ftyKey) throws ComoException {
		return delegate.getPropertyType(ktyKey, ftyKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getPropertyByName(com.drasalor.lago.model.datasets.KtyKeyObj, java.lang.String)
	 */
	public FtyKeyObj getPropertyByName(final KtyKeyObj ktyKey,
			final String propertyTypeName) throws ComoException {
		// The name string is forwarded as given. Matching rules such as case or exactness, and the
		// result for an unknown name, are decided by the delegate.
		return delegate.getPropertyByName(ktyKey, propertyTypeName);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getPrintingplant(com.drasalor.lago.model.datasets.KavKeyObj)
	 */
	public DruData getPrintingplant(final KavKeyObj kavKey)
			throws ComoException {
		return delegate.getPrintingplant(kavKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getCentralConfig()
	 */
	public IAccessor getCentralConfig() throws ComoException {
		// The central configuration accessor comes from the delegate, so every caller sees the
		// same configuration the delegate uses.
		return delegate.getCentralConfig();
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getPrintingPlantVariants(com.drasalor.lago.model.datasets.KavKeyObj)
	 */
	public KavKeyObj[] getPrintingPlantVariants(final KavKeyObj kavKey)
			throws ComoException {
		return delegate.getPrintingPlantVariants(kavKey);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getDocumentEquivalences(com.drasalor.lago.model.datasets.DokKeyObj, short)
	 */
	public DveData[] getDocumentEquivalences(final DokKeyObj dokKey,
			final short level) throws ComoException {
		// level is a short, so a caller passing an int expression needs an explicit cast. Method
		// invocation does not narrow int to short, not even for constants.
		return delegate.getDocumentEquivalences(dokKey, level);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getWorkflowObject(com.drasalor.lago.model.structs.TypedKey)
	 */
	public WobData getWorkflowObject(final TypedKey key) throws ComoException {
		return delegate.getWorkflowObject(key);
	}

	/**
	 * @see com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider#getCatalogVariant(com.drasalor.lago.model.datasets.KatKeyObj, com.drasalor.lago.model.datasets.KvtKeyObj)
	 */
	public KavData getCatalogVariant(final KatKeyObj katKey,
			final KvtKeyObj kvtKey) throws ComoException {
		return delegate.getCatalogVariant(katKey, kvtKey);
	}

	public AdvertisingCircleMatcher getAdvertisingCircleMatcher()
			throws ComoException {
		// Like the other forwards, this one adds no behaviour, so the matcher is the delegate's
		// own instance.
		return delegate.getAdvertisingCircleMatcher();
	}

	public DvfData getDocumentVariantFile(DvaKeyObj dvaKey, KavKeyObj kavKey) throws ComoException {
		// The two keys are forwarded in the order document variant key first, then catalog variant
		// key; both have distinct types, so the compiler catches a swap.
		return delegate.getDocumentVariantFile(dvaKey, kavKey);
	}
	
	/**
	 * @see IPlaceholderDataProvider#getAssignedVariantTypes(KavKeyObj)
	 */
    public KvtKeyObj[] getAssignedVariantTypes(KavKeyObj variantKey) throws ComoException
    {
    	// The array of variant type keys is returned exactly as the delegate produced it.
    	return delegate.getAssignedVariantTypes(variantKey);
    }
    
	public GenericPropertyType getGenericPropertyByName(KtyKeyObj ktyKey, LagoDbObjType type, String name) throws ComoException {
		// The LagoDbObjType argument is forwarded alongside the name, so the same name can yield
		// different results for different object types, as decided by the delegate.
		return delegate.getGenericPropertyByName(ktyKey, type, name);
	}
	
	public GenericPropertyType getGenericPropertyType(KtyKeyObj ktyKey, PtyKeyObj ptyKey) throws ComoException {
		return delegate.getGenericPropertyType(ktyKey, ptyKey);
	}
	
	public RfaData getRasterFieldAdjustment(final DokKeyObj documentKey, final short pageOffset, final short rasterFieldNumber) throws ComoException {
		// pageOffset and rasterFieldNumber are both shorts and adjacent, so a swap compiles
		// silently. Keep them in this order.
		return delegate.getRasterFieldAdjustment(documentKey, pageOffset, rasterFieldNumber);
	}

	public List<PflData> getGenericProperties(final List<TypedKey> keys) throws ComoException {
		// The whole list of typed keys is forwarded in one call, so any batching of the lookup is
		// left to the delegate.
		return delegate.getGenericProperties(keys);
	}

	public List<AflData> getProperties(final List<ArtKeyObj> keys) throws ComoException {
		// This is the first of three getProperties overloads. This one takes only article keys,
		// the next adds property type keys, and a later one takes single int keys. Java picks the
		// overload at compile time and each forwards to its matching overload on the delegate, so
		// overriding one leaves the others forwarding unchanged.
		return delegate.getProperties(keys);
	}
	
	public List<AflData> getProperties(List<ArtKeyObj> keys, List<FtyKeyObj> ftyKeys) throws ComoException {
		return delegate.getProperties(keys, ftyKeys);
	}

	/**
	 * Takes the raw int document key, unlike most document lookups here, which take a DokKeyObj.
	 */
	public List<DpeData> getPageEquivalence(final int documentKey) throws ComoException {
		return delegate.getPageEquivalence(documentKey);
	}

	public List<CltData> getClusterAssignments(final TypedKey typedKey) throws ComoException {
		return delegate.getClusterAssignments(typedKey);
	}

	public List<DpgData> getDocumentPages(final DokKeyObj documentKey) throws ComoException {
		return delegate.getDocumentPages(documentKey);
	}

	public List<DepData> getRasterDepartments(DokKeyObj dokKey) throws ComoException {
		return delegate.getRasterDepartments(dokKey);
	}

	public List<PezData> getPriceElementAssignments(final List<ProKeyObj> elementKeys) throws ComoException {
		return delegate.getPriceElementAssignments(elementKeys);
	}
	
	public IFieldsResourcesAccessor getFieldsResourcesAccessor() throws ComoException {
		// Only the immediate delegate is tested, not anything that delegate may wrap in turn. The
		// cast is safe only inside this instanceof branch.
		if(delegate instanceof PlaceholderDataProviderCursorFactory) {
			return ((PlaceholderDataProviderCursorFactory) delegate).getFieldsResourcesAccessor();
		}
		else{
			// Null means the accessor is unavailable. Callers must check for it, because this
			// method can return null no matter what the delegate would have offered through the
			// interface.
			return null;
		}
	}

	public RfpData getRasterFieldPlacement(final int rasterKey, final short rasterFieldNumber) throws ComoException {
		return delegate.getRasterFieldPlacement(rasterKey, rasterFieldNumber);
	}

	public Set<Integer> getTheHomeDepotEquivalentMarkets(DokKeyObj dokKeyObj, String sortingField) throws ComoException {
		return delegate.getTheHomeDepotEquivalentMarkets(dokKeyObj, sortingField);
	}

	public LinkedHashSet<KavKeyObj> sortProjectVariants(Set<KavKeyObj> prjVariantKeys, int prjVariantTypeFieldIdx)	throws ComoException {
		// The parameter is a plain Set, but the result is a LinkedHashSet whose iteration order
		// carries the sort. Because the delegate's instance is returned without copying, that
		// order reaches the caller intact.
		return delegate.sortProjectVariants(prjVariantKeys, prjVariantTypeFieldIdx);
	}

	public List<ProData> getElements(int prokeyi) throws ComoException {
		// This overload takes a single int key and returns a List, which is distinct from the
		// array-returning getElements(KatKeyObj, DokKeyObj[], ...) above.
		return delegate.getElements(prokeyi);
	}

	public List<ArtData> getArticles(int artkeyi) throws ComoException {
		return delegate.getArticles(artkeyi);
	}

	public List<ArtData> getElementArticles(int prokeyi) throws ComoException {
		return delegate.getElementArticles(prokeyi);
	}

	public List<PrsData> getPrices(int artkeyi, short prsnums) throws ComoException {
		// This overload is separate from getPrices(List<ArtKeyObj>), which returns an array. An
		// int argument for prsnums needs a cast to short.
		return delegate.getPrices(artkeyi, prsnums);
	}

	public List<PrsData> getArticlePrices(int artkeyi) throws ComoException {
		return delegate.getArticlePrices(artkeyi);
	}

	public List<PrsData> getElementPrices(int prokeyi) throws ComoException {
		// This is the first of three getElementPrices overloads, which differ by arity: element
		// key alone, element plus article key, and both plus a price number. Each forwards to its
		// exact counterpart.
		return delegate.getElementPrices(prokeyi);
	}

	public List<PrsData> getElementPrices(int prokeyi, int artkeyi, short prsnums) throws ComoException {
		return delegate.getElementPrices(prokeyi, artkeyi, prsnums);
	}

	public List<PrsData> getElementPrices(int prokeyi, int artkeyi) throws ComoException {
		return delegate.getElementPrices(prokeyi, artkeyi);
	}

	public List<AflData> getProperties(int artkeyi, int ftykeyi) throws ComoException {
		// Both ids are ints, so the article key and the property type key can be swapped without a
		// compile error. Keep artkeyi first.
		return delegate.getProperties(artkeyi, ftykeyi);
	}

	public List<AflData> getElementArticleProperties(int prokeyi, int ftykeyi) throws ComoException {
		return delegate.getElementArticleProperties(prokeyi, ftykeyi);
	}

	public List<AflData> getElementArticleProperties(int prokeyi, int artkeyi, int ftykeyi) throws ComoException {
		// Three int arguments are forwarded positionally (element, article, property type). Their
		// order is not type-checked.
		return delegate.getElementArticleProperties(prokeyi, artkeyi, ftykeyi);
	}

	public List<PflData> getElementProperties(int prokeyi, int ptykeyi) throws ComoException {
		return delegate.getElementProperties(prokeyi, ptykeyi);
	}

	public List<PflData> getPriceProperties(int artkeyi, short prsnums, int ptykeyi) throws ComoException {
		// prsnums is a short placed between two ints, matching getPrices(int, short) above.
		return delegate.getPriceProperties(artkeyi, prsnums, ptykeyi);
	}

	public List<DokData> getDocuments(int dokkeyi) throws ComoException {
		// Returns a List of full DokData for one int key. The earlier getDocuments(KatKeyObj, int,
		// int) instead returns an array of keys.
		return delegate.getDocuments(dokkeyi);
	}

	public List<KavData> getVariants(int katkeyi) throws ComoException {
		// The variants list comes straight from the delegate, with no sorting added here.
		return delegate.getVariants(katkeyi);
	}

	public List<DpgData> getDocumentPages(int dokkeyi, short dpgsnrs) throws ComoException {
		// This overload adds a page number to the int document key. The single-argument form above
		// takes a DokKeyObj instead.
		return delegate.getDocumentPages(dokkeyi, dpgsnrs);
	}

	public Map<Integer, Map<Integer, Integer>> getHeadVariantsAndEquivalences(final DokKeyObj dokKey, final int kvtFieldIdx, final boolean isSingleLevelOverride, final boolean sortInBuyingOfficeOrder)
			throws ComoException {
		// The nested map is returned exactly as the delegate built it. The two booleans are
		// forwarded in declaration order, so keep isSingleLevelOverride before
		// sortInBuyingOfficeOrder.
		return delegate.getHeadVariantsAndEquivalences(dokKey,kvtFieldIdx,isSingleLevelOverride,sortInBuyingOfficeOrder);
	}

	public IHeadVariantDataProvider getHeadVariantDataProvider() {
		// The helper provider returned is the delegate's own, so calls made through it do not pass
		// through this wrapper.
		return delegate.getHeadVariantDataProvider();
	}

	public Map<String, List<KvtData>> getAllMenardsPriceAndDisclaimerMarketGroupAssignments() throws ComoException {
		// The map is returned exactly as the delegate built it, without copying.
		return delegate.getAllMenardsPriceAndDisclaimerMarketGroupAssignments();
	}

	public Map<String, List<KvtData>> getMenardsEquivalentPriceAndDisclaimerMarketAssignments(DokKeyObj dokKey,	DveLevelEnum level,	String sortFieldName) throws ComoException {
		return delegate.getMenardsEquivalentPriceAndDisclaimerMarketAssignments(dokKey,level,sortFieldName);
	}

	public boolean isMemberOfMenu(String mniinhc, String mnubezc, KtyKeyObj ktyKey) throws ComoException {
		// The two string arguments and the key are forwarded in their declared order. Both strings
		// have the same type, so a swap is not caught by the compiler.
		return delegate.isMemberOfMenu(mniinhc,mnubezc,ktyKey);
	}
	
	public String getValueByNameInMenu(String item, String menu, boolean exactMatch) throws ComoException {
		// exactMatch is forwarded, leaving the matching rule to the delegate.
		return delegate.getValueByNameInMenu(item,menu,exactMatch);
	}
	
	public BftKeyObj getAssetPropertyByName(String propTypeName) throws ComoException { 
		return delegate.getAssetPropertyByName(propTypeName);
	}

	public BflData getAssetProperty(BldKeyObj bldKey, BftKeyObj bftKey) throws ComoException {
		// The asset key and property key are forwarded in declared order.
		return delegate.getAssetProperty(bldKey,bftKey);
	}

	@Override
	public IDataSetLoader getDataSetLoader() {
		// Loads made directly through this loader skip any override of load(...) a subclass places
		// on this wrapper.
		return delegate.getDataSetLoader();
	}

	@Override
	public Date getCurrentDate() {
		// The date comes from the delegate; this class never reads the system clock itself.
		return delegate.getCurrentDate();
	}

	@Override
	public List<PflData> getElementProperties(DokKeyObj dokKey, int ptykeyi) throws ComoException {
		// This overload takes a DokKeyObj where the earlier getElementProperties takes an int
		// element key. Overload resolution at compile time picks between them.
		return delegate.getElementProperties(dokKey, ptykeyi);
	}

	@Override
	public List<PflData> getPriceProperties(DokKeyObj dokKey, int ptykeyi) throws ComoException {
		// This overload is keyed by document, parallel to getPriceProperties(int, short, int)
		// above.
		return delegate.getPriceProperties(dokKey, ptykeyi);
	}

	@Override
	public VariantGroupsTextHelper getVariantGroupsTextHelper() {
		// Returns the delegate's helper unchanged.
		return delegate.getVariantGroupsTextHelper();
	}

	@Override
	public boolean hasCacheSupport() {
		// Reports the delegate's capability, since the wrapper itself keeps no cache. A subclass
		// that adds caching would need to override this for the answer to reflect it.
		return delegate.hasCacheSupport();
	}
}
