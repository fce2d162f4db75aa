/*
 * Passes every call of the element edit data provider interface to one wrapped provider with the
 * same arguments. It returns that provider's results and lets its exceptions propagate unchanged.
 * It holds only that reference and adds no caching, checking or conversion. The behaviour seen
 * through an instance is therefore the wrapped provider's, unless a subclass overrides a method.
 */
package com.drasalor.lago.lfc.interaction.element;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.component.EditComponentModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.shop.IEditShopDataProvider;
import com.drasalor.lago.lfc.interaction.workflow.IEditWobDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ComponentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collection;
import java.util.List;

public class DelegatingEditEleDataProvider implements IEditEleDataProvider {

	/**
	 * Target of every forwarded call; it is final and assigned once, so all calls on one instance
	 * reach the same provider.
	 */
	private final IEditEleDataProvider delegate;
	/**
	 * Stores the given provider as is, without checking or wrapping it.
	 */
	public DelegatingEditEleDataProvider(IEditEleDataProvider delegate) {
		this.delegate = delegate;
	}
	@Override
	public DataSet[] loadAll(DataSetKey[] shopList) throws RuntimeException {
		return delegate.loadAll(shopList);
	}

	@Override
	public DataSet[] loadSorted(DataSetKey[] shopList) throws RuntimeException {
		return delegate.loadSorted(shopList);
	}

	@Override
	public <T extends DataSet> T[] loadSorted(DataSetKey[] shopList,
			Class<T> shopListEntryType) throws RuntimeException {
		return delegate.loadSorted(shopList, shopListEntryType);
	}

	@Override
	public <TData extends DataSet> List<TData> loadConditional(
			TData conditionalDataSet, int[] conditionFields)
			throws ComoException {
		return delegate.loadConditional(conditionalDataSet, conditionFields);
	}

	@Override
	public Collection<KavData> getAllCatalogVariants(KatKeyObj katkey) {
		return delegate.getAllCatalogVariants(katkey);
	}

	@Override
	public ElementRightsChecker getElementRightsChecker() {
		return delegate.getElementRightsChecker();
	}

	@Override
	public  <T extends DataSet> T load(DataSetKey key) {
		return delegate.load(key);
	}

	@Override
	public <T extends DataSet> T[] loadAll(DataSetKey[] shopList,
			Class<T> shopListEntryType) {
		return delegate.loadAll(shopList, shopListEntryType);
	}

	@Override
	public IEditWobDataProvider getEditWobDataProvider() {
		// Sub-providers such as this one come from the delegate, so calls made on them bypass this
		// wrapper.
		return delegate.getEditWobDataProvider();
	}
	
	@Override
	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(
			KtyKeyObj ktykey, EtyKeyObj etyKey) {
		// Both key objects are forwarded in order; which provider fits that pair is the delegate's
		// decision.
		return delegate.getUserFieldsDefinitionsProvider(ktykey, etyKey);
	}

	@Override
	public Collection<BnuData> getAllUsers(CltKeyObj[] clusterFilter) {
		// The cluster filter array is passed on as given; filtering, and what an empty or null
		// filter means, stay with the delegate.
		return delegate.getAllUsers(clusterFilter);
	}

	@Override
	public BnuKeyObj getCurrentUser() {
		return delegate.getCurrentUser();
	}

	@Override
	public ProData[] addElementVariants(List<ProData> elementVariants,
			List<String> descriptions) throws ComoException {
		// The variant and description lists go to the delegate in the order received; this wrapper
		// keeps no copy of them or of the returned array.
		return delegate.addElementVariants(elementVariants, descriptions);
	}

	@Override
	public ProData[] addElements(ProData templateElement,
			String description, KavKeyObj[] array)
			throws ComoException {
		// Creates elements from one template for the given variant keys entirely in the delegate;
		// failures arrive as its ComoException.
		return delegate.addElements(templateElement, description, array);
	}

	@Override
	public ProData[] updateElements(ProData[] changedElements,
			ProData[] originalElements, String[] descriptions)
			throws ComoException {
		// Changed, original and description arrays are forwarded together in one call, so the
		// delegate sees the whole batch at once.
		return delegate.updateElements(changedElements, originalElements, descriptions);
	}

	@Override
	public IMasterAccessor getMasterAccessor() {
		// Both accessors here are the delegate's own objects, returned without wrapping.
		return delegate.getMasterAccessor();
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return delegate.getMasterDataAccessor();
	}

	@Override
	public List<EtyData> getElementTypes(KtyKeyObj ktykey) throws ComoException {
		return delegate.getElementTypes(ktykey);
	}

	@Override
	public IPlaceholderDataProvider getPlaceHolderDataProvider() {
		return delegate.getPlaceHolderDataProvider();
	}

	@Override
	public boolean isElementWorkflowEnabled() {
		// The workflow flag is read from the delegate on each call, not cached, so a change there
		// shows here at once.
		return delegate.isElementWorkflowEnabled();
	}

	@Override
	public List<RafData> getElementLayouts(KatData katKey, int pageFrom,
			int pageTo) throws ComoException {
		return delegate.getElementLayouts(katKey, pageFrom, pageTo);
	}

	@Override
	public String getDescription(ProKeyObj createKeyObj) {
		return delegate.getDescription(createKeyObj);
	}

	@Override
	public PosNumberTypeEnum getPositionNumberType(ProData proData) {
		return delegate.getPositionNumberType(proData);
	}

	@Override
	public PosNumberTypeEnum getDefaultPositionNumberType() {
		return delegate.getDefaultPositionNumberType();
	}

	@Override
	public List<ArtData> getAssignedArticlesIntersec(List<ProData> originalElements) {
		return delegate.getAssignedArticlesIntersec(originalElements);
	}

	@Override
	public List<PrsData> getPrices(ArtKeyObj value) {
		return delegate.getPrices(value);
	}

	@Override
	public List<StrData> getSections(KatKeyObj createKeyObj) {
		return delegate.getSections(createKeyObj);
	}

	@Override
	public List<RszData> loadRasterSizes(KtyKeyObj ktykey) {
		return delegate.loadRasterSizes(ktykey);
	}

	@Override
	public boolean hasComponents(int prokeyi, KavKeyObj[] defaultKavs)
			throws ComoException {
		// The element key number and the default variant keys are passed through; the yes/no
		// answer is the delegate's.
		return delegate.hasComponents(prokeyi, defaultKavs);
	}

	@Override
	public IEditShopDataProvider getEditShopDataProvider() {
		return delegate.getEditShopDataProvider();
	}

	@Override
	public boolean isRestrictElementVariantsByDoc() throws ComoException {
		// This flag is queried on the delegate at each call and may throw its ComoException.
		return delegate.isRestrictElementVariantsByDoc();
	}

	@Override
	public List<KavKeyObj> getRestrictedVariants(KatKeyObj katkey, int from,
			int to) throws ComoException {
		return delegate.getRestrictedVariants(katkey, from, to);
	}

	@Override
	public void unplaceComponents(List<ProData> reactivatedElements)
			throws ComoException {
		// No result: the delegate acts on the given elements, and any failure reaches the caller
		// as ComoException.
		delegate.unplaceComponents(reactivatedElements);
	}

	@Override
	public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(
			Collection<TKey> keys) throws ComoException {
		// Generic bulk load; the key and data types are inferred at the call site and not checked
		// here.
		return delegate.load(keys);
	}

	@Override
	public String getBozPreviewURL(ProKeyObj elementKey) throws ComoException {
		return delegate.getBozPreviewURL(elementKey);
	}

	@Override
	public GenericPropertiesDataProviderLFC createGenericPropertiesDataProvider() {
		return delegate.createGenericPropertiesDataProvider();
	}

	@Override
	public List<ProKeyObj> getElementKeys(ProKeyObj proKey)
			throws ComoException {
		return delegate.getElementKeys(proKey);
	}

	@Override
	public List<KavKeyObj> getEquivalences(DokKeyObj dokKey)
			throws ComoException {
		return delegate.getEquivalences(dokKey);
	}

	@Override
	public DveLevelEnum getCompressionLevel() throws ComoException {
		// The compression level and the compression flags below come from the delegate on each
		// call.
		return delegate.getCompressionLevel();
	}

	@Override
	public List<ProData> getElementDataOfContext(List<ProData> proDatas,
			List<KavKeyObj> kavKeys) throws ComoException {
		return delegate.getElementDataOfContext(proDatas, kavKeys);
	}

	@Override
	public void updateRasterFieldAdjustment(RfaData rfaData,
			List<KavKeyObj> affectedVariants, int proKey) throws ComoException {
		// Write call: the adjustment data, affected variants and element key are forwarded
		// together and nothing is returned.
		delegate.updateRasterFieldAdjustment(rfaData, affectedVariants, proKey);
	}

	@Override
	public List<MediaTO> getAssetAssignments(List<ProData> proDatas,
			LagoUser user, String restServiceUrl, boolean useThumbnails,
			boolean onlyOnElement) throws ComoException {
		// All five arguments, including the user, service URL and both flags, are forwarded in
		// order with no defaults filled in.
		return delegate.getAssetAssignments(proDatas, user, restServiceUrl, useThumbnails, onlyOnElement);
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoForComponentTable(
			ComponentTableInitializationTO compTableTO)
			throws ComoException {
		// Both component-table calls take the same initialization object, forwarded unchanged.
		return delegate.getStructuredDataInfoForComponentTable(compTableTO);
	}

	@Override
	public List<StructuredDataTO> getTableRowsForComponentTable(
			ComponentTableInitializationTO compTableTO)
			throws ComoException {
		return delegate.getTableRowsForComponentTable(compTableTO);
	}

	@Override
	public boolean isMultipleLevelCompression() throws ComoException {
		return delegate.isMultipleLevelCompression();
	}

	@Override
	public boolean isSingleLevelOverride() throws ComoException {
		return delegate.isSingleLevelOverride();
	}

	@Override
	public boolean isPhysicalDocument(DokKeyObj dokKey) throws ComoException {
		return delegate.isPhysicalDocument(dokKey);
	}

	@Override
	public EditComponentModel createEditComponentModel(List<KomKeyObj> komKeys)
			throws ComoException {
		return delegate.createEditComponentModel(komKeys);
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createElementTable(
			ElementTableInitializationTO initializationTO, boolean compressed) {
		// The compressed flag passes through; the delegate decides how it shapes the returned
		// loader.
		return delegate.createElementTable(initializationTO, compressed);
	}

	@Override
	public CMCursorFactory getCursorFactory() {
		// The cursor factory and cache are the delegate's instances, so using them through this
		// wrapper shares the delegate's state.
		return delegate.getCursorFactory();
	}

	@Override
	public Cache getCache() {
		return delegate.getCache();
	}

}
