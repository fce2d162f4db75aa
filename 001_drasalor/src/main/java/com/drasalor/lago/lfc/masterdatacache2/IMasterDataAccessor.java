/*
 * Defines the read side of a master data cache: global data such as campaigns, catalogs, clusters
 * and departments, and per catalog type data such as element, article, property, generic and
 * listing property types with their key and scope info, plus central config, menu, workplan,
 * rights, script and channel accessors. Most getters take a KtyKeyObj naming the catalog type;
 * others take a narrower key, and the getCatalogType overloads map such a key back to its catalog
 * type. clear(StampId) drops cached data tied to one stamp. Two methods have default bodies, so
 * implementations need not provide them.
 */
package com.drasalor.lago.lfc.masterdatacache2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.IChannelAssignmentsProvider;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.commontexts.CommonTextsHierarchyAccessor;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.generictag.GenericTagArticleSettings;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesAccessor;
import com.drasalor.lago.lfc.masterdatacache3.CatalogVariantTypeAccessor;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.rights.internal.UserInfo;
import com.drasalor.lago.lfc.rights.internal.WorkplanInfo;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;

import java.util.Collections;
import java.util.List;

public interface IMasterDataAccessor {

	// stamp clear
	public void clear(StampId stampId);
		
	// global data 
	public SaiData[] getCampaigns() throws ComoException;
	
	public CatalogVariantTypeAccessor getCatalogVariantTypes() throws ComoException;

	public KatData[] getCatalogs() throws ComoException;
	
	public KatData getCatalog(KatKeyObj katKey) throws ComoException;

	public CltData[] getCluster() throws ComoException;
	
	public CltData[] getCluster(KtyKeyObj ktyKey)  throws ComoException;
	
	/**
	 * The result is an array of DepData arrays; getDepartmentAccessor further down gives
	 * department access per catalog type instead.
	 */
	public DepData[][] getDepartments() throws ComoException;
	
	public IFields getPrintingPlantFields() throws ComoException;
	
	public IFields getImageOrderDefinitions() throws ComoException;
	
	public AdvertisingCircleMatcher getAdvertisingCircleMatcher() throws ComoException;
 	
	// catalog type data

	public CatalogTypeHierarchyAccessor getCatalogTypes() throws ComoException;
	
	/**
	 * Returns the CatalogType object; the getCatalogType overloads further down take article,
	 * element or property keys and return a KtyKeyObj instead, and the compiler picks one by the
	 * static type of the argument.
	 */
	public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException;
	
	// catalog type info
	
	public KeyInfo getElementKeyInfo(KtyKeyObj ktyKey) throws ComoException;
	
	/**
	 * Key info comes in overloads by catalog type key and by element or article type key, so a
	 * caller holding only a narrower key need not resolve the catalog type first.
	 */
	public KeyInfo getArticleKeyInfo(KtyKeyObj ktyKey) throws ComoException;
	
	public KeyInfo getPriceKeyInfo(KtyKeyObj ktyKey) throws ComoException;
	
	public ScopeInfo getShopScopeInfo(KtyKeyObj ktyKey) throws ComoException;
	
	public ScopeInfo getDocumentScopeInfo(KtyKeyObj ktyKey) throws ComoException;
	
	// element types data
	
	public ElementTypeHierarchyAccessor getElementTypes(KtyKeyObj ktyKey) throws ComoException;
	
	public KeyInfo getElementKeyInfo(EtyKeyObj etyKey) throws ComoException;
	
	public ScopeInfo getElementScopeInfo(EtyKeyObj etyKey) throws ComoException;
	
	// article types data
	
	public ArticleTypeHierarchyAccessor getArticleTypes(KtyKeyObj ktyKey) throws ComoException;
	
	/**
	 * Resolves an article type through its catalog type: the article type key is mapped to its
	 * KtyKeyObj, then the article type hierarchy of that catalog type is asked for the entry.
	 */
	public default ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException {
		// A null key or one whose getAtykeyi() is 0 or negative returns null without any lookup;
		// for example a key with getAtykeyi() of 0 never reaches getCatalogType.
		if ( atyKey != null && atyKey.getAtykeyi() > 0 ) { 
			// Calls the getCatalogType(AtyKeyObj) overload, which returns a KtyKeyObj, not the
			// overload that takes a KtyKeyObj and returns a CatalogType.
			KtyKeyObj ktyKey = getCatalogType(atyKey);
			if ( ktyKey != null ) { return getArticleTypes(ktyKey).getArticleType(atyKey); }
		}
		// Reached for an invalid key or when no catalog type is found for it.
		return null;
	}

	public KeyInfo getArticleKeyInfo(AtyKeyObj atyKey) throws ComoException;
	
	public ScopeInfo getArticleScopeInfo(AtyKeyObj tyKey) throws ComoException;
	
	public KeyInfo getPriceKeyInfo(AtyKeyObj atyKey) throws ComoException;
	
	public ScopeInfo getPriceScopeInfo(AtyKeyObj atyKey) throws ComoException;
	
	// property data
	
	public PropertyTypeAccessor getPropertyTypes(KtyKeyObj ktyKey) throws ComoException;
	
	public PropertyTypeAccessor getPropertyTypesWithNoCategory(KtyKeyObj ktyKey) throws ComoException;
	
	public ScopeInfo getPropertyScopeInfo(FtyKeyObj ftyKey) throws ComoException;
	
	public FtyKeyObj[] getMandatoryProperties(AtyKeyObj atyKey) throws ComoException;
	
	public FtyKeyObj[] getAssignedProperties(AtyKeyObj atyKey) throws ComoException;
	
	/**
	 * The category hierarchies are typed by key: FtyKeyObj for article type properties here,
	 * PtyKeyObj for element type properties in the next method.
	 */
	public PropertyCategoriesHierarchyAccessor<FtyKeyObj> getArticleTypePropertyCategories(KtyKeyObj ktyKey) throws ComoException;
	
	public PropertyCategoriesHierarchyAccessor<PtyKeyObj> getElementTypePropertyCategories(KtyKeyObj ktyKey) throws ComoException;
	
	public AssetPropertyTypesAccessor getAssetPropertyTypes() throws ComoException;
	
	// other
	
	public GenericTagArticleSettings getGtaArticleSettings(KtyKeyObj ktyKey) throws ComoException;
	
	public CommonTextsHierarchyAccessor getCommonTexts(KtyKeyObj ktyKey) throws ComoException;
	
	public KtyKeyObj getCatalogType(AtyKeyObj atyKey) throws ComoException;
	
	public KtyKeyObj getCatalogType(EtyKeyObj etyKey) throws ComoException;
	
	public KtyKeyObj getCatalogType(FtyKeyObj ftyKey) throws ComoException;
	
	public KtyKeyObj getCatalogType(PtyKeyObj ptyKey) throws ComoException;
	
	/**
	 * Both HirKeyObj lookups need distinct names because one parameter type cannot be overloaded
	 * twice with the same signature.
	 */
	public KtyKeyObj getCatalogTypeForCommonText(HirKeyObj hirKey) throws ComoException;
	
	public KtyKeyObj getCatalogTypeForPropertyCategory(HirKeyObj hirKey) throws ComoException;
	
	public IMenuAccessor getMenuAccessor() throws ComoException;
	
	public IFieldsResourcesAccessor getFieldsResourcesAccessor() throws ComoException;
	
	public MediaTypeAccessor getMediaTypes() throws ComoException;
		
	public IDepartmentAccessor getDepartmentAccessor(KtyKeyObj ktyKey) throws ComoException;
	
	public IAccessor getGlobalCentralConfigAccessor();
	
	/**
	 * Neither global variant declares ComoException, while the cluster variant below does and also
	 * needs a CltKeyObj.
	 */
	public IAccessor getGlobalCentralConfigAccessor(boolean includeSystemUserValues);
	
	public IAccessor getClusterCentralConfigAccessor(CltKeyObj cltKey, boolean includeSystemUserValues) throws ComoException;
	
	// workplan
	
	public WfWorkplanModel getWorkplanModel() throws ComoException;
	
	// rights checker
	
	public WorkplanInfo getRightsCheckerMasterInfo() throws ComoException;
	
	public UserInfo getRightsCheckerUserInfo(BnuKeyObj bnuKey) throws ComoException;
	
	// generic and listing property types
	public GenericPropertyTypeAccessor getGenericPropertyTypes(KtyKeyObj ktyKey) throws ComoException;
	public ListingPropertyTypesAccessor getListingPropertyTypes(KtyKeyObj ktyKey) throws ComoException;
	/**
	 * Scope info for generic property types is looked up by PtyKeyObj, whereas
	 * getPropertyScopeInfo takes an FtyKeyObj.
	 */
	public ScopeInfo getGenericPropertyScopeInfo(PtyKeyObj ptyKey) throws ComoException;
	
	// for com.drasalor.lago.lfc.scripting2	
	public ScriptAccessor getScripts(KtyKeyObj ktyKey) throws ComoException;
	
	
	// for com.drasalor.lago.lfc.channel
	ChannelAccessor getChannels(KtyKeyObj cluster) throws ComoException;
	public IChannelAssignmentsProvider getChannelAssignments(KtyKeyObj cluster) throws ComoException;
	
	
	// default implementation returning an empty list
	public default List<PtyData> getPropertyTypesByPropertyTypeKeys(KtyKeyObj cluster, List<PtyKeyObj> propertyTypeKeys) throws ComoException {
		// Implementations that do not override this get an empty list for any cluster and key
		// list, including null ones; the list from Collections.emptyList() cannot be modified, so
		// callers must copy it before adding.
		return Collections.emptyList();
	};
	
}
