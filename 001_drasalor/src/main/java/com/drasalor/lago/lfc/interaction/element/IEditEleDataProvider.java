/*
 * Declares the data operations an element-editing layer calls on. It refines the generic load and
 * loadAll it inherits from IUncheckedDataSetLoader and hands out collaborating providers,
 * accessors, a cursor factory and a cache. It also creates, updates and unplaces ProData records
 * and builds transfer objects for tables and media. Only getAssetAssignments has a body here, as a
 * default overload. Every other method is left to implementations, and many declare ComoException
 * for failures.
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
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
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

/**
 * Extends IUncheckedDataSetLoader, so an implementation can be handed to any code that expects
 * that loader.
 */
public interface IEditEleDataProvider extends IUncheckedDataSetLoader {

	public Collection<KavData> getAllCatalogVariants(KatKeyObj katKeyObj);

	public ElementRightsChecker getElementRightsChecker();

	/**
	 * Redeclared with a method-level type parameter: T is inferred from the assignment target, so
	 * callers get a typed DataSet without a cast. A mismatch surfaces as a ClassCastException at
	 * the caller's assignment.
	 */
	@Override
	public <T extends DataSet> T load(DataSetKey pedk);

	/**
	 * Because of erasure the component type of T[] is unknown at runtime; clazz supplies it so an
	 * implementation can create an array of that type rather than a plain DataSet[].
	 */
	@Override
	public <T extends DataSet> T[] loadAll(DataSetKey[] pekoArray, Class<T> clazz);

	public IEditWobDataProvider getEditWobDataProvider();

	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKeyObj, EtyKeyObj etyKeyObj);

	public Collection<BnuData> getAllUsers(CltKeyObj[] cltKeyObjs);

	public BnuKeyObj getCurrentUser();

	/**
	 * The element-creating and updating operations return ProData arrays and declare the checked
	 * ComoException, so every caller of a write must handle or rethrow it.
	 */
	public ProData[] addElementVariants(List<ProData> selectedElements, List<String> selectedNewVariantsKeys)
			throws ComoException;

	public ProData[] addElements(ProData elementData, String referenceFieldName, KavKeyObj[] selectedVariants)
			throws ComoException;

	public ProData[] updateElements(ProData[] oldData, ProData[] newData, String[] mergeFields) throws ComoException;

	public IMasterAccessor getMasterAccessor();

	public IMasterDataAccessor getMasterDataAccessor();

	public List<EtyData> getElementTypes(KtyKeyObj ktyKeyObj) throws ComoException;

	public IPlaceholderDataProvider getPlaceHolderDataProvider();

	public boolean isElementWorkflowEnabled();

	/**
	 * start and elementsPerPage are plain ints with no bounds expressed in this signature, so any
	 * range checking is up to implementations.
	 */
	public List<RafData> getElementLayouts(KatData katData, int start, int elementsPerPage) throws ComoException;

	public String getDescription(ProKeyObj key);

	public PosNumberTypeEnum getPositionNumberType(ProData ped);

	public PosNumberTypeEnum getDefaultPositionNumberType();

	/**
	 * Selection Scope
	 * 
	 */
	public List<ArtData> getAssignedArticlesIntersec(List<ProData> selectedElements);

	public List<PrsData> getPrices(ArtKeyObj artKeyObj);

	public List<StrData> getSections(KatKeyObj katKeyObj);

	public List<RszData> loadRasterSizes(KtyKeyObj ktyKeyObj);

	public boolean hasComponents(int elementLevel, KavKeyObj[] kavKeys) throws ComoException;

	public IEditShopDataProvider getEditShopDataProvider();

	public boolean isRestrictElementVariantsByDoc() throws ComoException;

	public List<KavKeyObj> getRestrictedVariants(KatKeyObj katKeyObj, int elementLevel, int parentElementLevel)
			throws ComoException;

	/**
	 * Unplace the components and all their children.
	 */
	public void unplaceComponents(List<ProData> elementDataList) throws ComoException;

	public String getBozPreviewURL(ProKeyObj surrogateEleKeyObj) throws ComoException;

	public GenericPropertiesDataProviderLFC createGenericPropertiesDataProvider();

	/**
	 * Convenience overload that forwards every argument unchanged to the five-argument version,
	 * with filterEmptyTemplates fixed to false. Implementations therefore only supply that one
	 * method, and a caller who wants filtering must call it directly.
	 */
	public default List<MediaTO> getAssetAssignments(final List<ProData> proDatas,
			final LagoUser user, String restServiceUrl, boolean useThumbnails) throws ComoException {
		return getAssetAssignments(proDatas, user, restServiceUrl, useThumbnails, false);
	}

	/**
	 * This is the abstract overload the default method above depends on, so changing its
	 * parameters breaks that delegation.
	 */
	public List<MediaTO> getAssetAssignments(List<ProData> proDatas, LagoUser lagoUser,
			String restServiceUrl, boolean useThumbnails, boolean filterEmptyTemplates) throws ComoException;

	/**
	 * Both component-table calls take the same ComponentTableInitializationTO, so one
	 * initialization object can yield both the StructuredDataInfoTO here and the row list below.
	 */
	public StructuredDataInfoTO getStructuredDataInfoForComponentTable(
			ComponentTableInitializationTO componentTableInitializationTO) throws ComoException;

	public List<StructuredDataTO> getTableRowsForComponentTable(
			ComponentTableInitializationTO componentTableInitializationTO) throws ComoException;

	public List<ProKeyObj> getElementKeys(ProKeyObj surrogateKey) throws ComoException;

	/**
	 * Get the list of keys forming a chain starting with one element pro50 variant
	 * up to the root element of this render context.
	 * 
	 * See #getElementDataOfContext in order to convert the KavKeyObjects into their ProData objects
	 */
	public List<KavKeyObj> getEquivalences(DokKeyObj elementKey) throws ComoException;

	public DveLevelEnum getCompressionLevel() throws ComoException;

	public List<ProData> getElementDataOfContext(List<ProData> selectedElements, List<KavKeyObj> elementKeys)
			throws ComoException;

	/**
	 * Takes a List<KavKeyObj> of the type getEquivalences returns, so a key chain obtained there
	 * can be passed straight in together with the changed RfaData.
	 */
	public void updateRasterFieldAdjustment(RfaData changedAdjustments, List<KavKeyObj> elementKeys, int rasterIndex)
			throws ComoException;

	public boolean isMultipleLevelCompression() throws ComoException;

	public boolean isSingleLevelOverride() throws ComoException;

	public boolean isPhysicalDocument(DokKeyObj dokKeyObj) throws ComoException;

	public EditComponentModel createEditComponentModel(List<KomKeyObj> selectcomKeys)
			throws ComoException;

	/**
	 * Unlike the neighbouring factory and query methods, this one declares no ComoException; the
	 * boolean flag is simply handed to the implementation.
	 */
	public IBasicDataLoader<StructuredDataTO> createElementTable(
			ElementTableInitializationTO elementTableInitializationTO, boolean singleUseOrUniquelyCached);

	/**
	 * The cursor factory and the cache are exposed directly, and neither getter declares a checked
	 * exception.
	 */
	public CMCursorFactory getCursorFactory();

	public Cache getCache();

}
