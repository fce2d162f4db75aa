/*
 * Answers master data queries by passing each request to the LagoMasterDataCache given at
 * construction, together with a MasterDataCacheDbAccessor built from the cursor factory. Most
 * per-type queries take the same route. TypeMappingData first maps an article, element, property
 * type or generic property key to its catalog type key. The CatalogTypeData for that key then
 * supplies the accessor, key info or scope info, often using the cache's MasterDataLookUp as well.
 * When the catalog type is unknown, accessor getters return null, property key lists come back
 * empty, and key or scope info falls back to a freshly built object. The global central config
 * accessor turns into a cluster accessor when the current session user has a positive cluster key.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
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
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.generictag.GenericTagArticleSettings;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.property.PropertyScope;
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

import java.util.List;

/**
 * The only state is the two final fields set in the constructor, so calls keep nothing between
 * them and depend only on what the cache returns.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractLagoMasterDataAccessor implements IMasterDataAccessor {

	/**
	 * Holds the cached master data; every call made on it here also passes dataProvider along with
	 * the request.
	 */
	private final LagoMasterDataCache cache;

	/**
	 * Created once in the constructor from the cursor factory and handed to every cache and
	 * CatalogTypeData call that takes a provider.
	 */
	private final MasterDataCacheDbAccessor dataProvider;

	/**
	 * The cursor factory is used only to build dataProvider; the cache is stored as given.
	 */
	protected AbstractLagoMasterDataAccessor(CMCursorFactory sqlAccessFactory, LagoMasterDataCache cache) {
		this.cache = cache;
		this.dataProvider = new MasterDataCacheDbAccessor(sqlAccessFactory);
	}

	/**
	 * Each of these catalog type overloads asks the cache for the type mapping on every call and
	 * lets TypeMappingData resolve the key kind, so a mapping replaced in the cache takes effect
	 * at once.
	 */
	@Override
	public KtyKeyObj getCatalogType(AtyKeyObj atyKey) throws ComoException {
		TypeMappingData typesData = getTypesData();
		return typesData.getCatalogType(dataProvider, atyKey);
	}

	@Override
	public KtyKeyObj getCatalogType(EtyKeyObj etyKey) throws ComoException {
		TypeMappingData typesData = getTypesData();
		return typesData.getCatalogType(dataProvider, etyKey);
	}

	@Override
	public KtyKeyObj getCatalogType(FtyKeyObj ftyKey) throws ComoException {
		TypeMappingData typesData = getTypesData();
		return typesData.getCatalogType(dataProvider, ftyKey);
	}

	@Override
	public KtyKeyObj getCatalogType(PtyKeyObj ptyKey) throws ComoException {
		TypeMappingData typesData = getTypesData();
		return typesData.getCatalogType(dataProvider, ptyKey);
	}
	
	@Override
	public KtyKeyObj getCatalogTypeForPropertyCategory(HirKeyObj propertyCategoryKey) throws ComoException {
		TypeMappingData typesData = getTypesData();
		return typesData.getCatalogTypeForPropertyCategory(dataProvider, propertyCategoryKey);
	}	

	/**
	 * Resolves the article type's catalog type, then finds the article type in that catalog type's
	 * hierarchy. An unknown catalog type and an article type missing from the hierarchy both give
	 * an empty array, not null.
	 */
	@Override
	public FtyKeyObj[] getMandatoryProperties(AtyKeyObj atyKey) throws ComoException {
		TypeMappingData typesData = getTypesData();
		KtyKeyObj ktyKey = typesData.getCatalogType(dataProvider, atyKey);
		CatalogTypeData catTypeData = getCatalogTypeData(ktyKey);
		if (catTypeData == null) {
			return new FtyKeyObj[0];
		}
		ArticleTypeHierarchyAccessor accessor = catTypeData.getArticleTypes(dataProvider, getMasterData());
		ArticleType artType = accessor.getArticleType(atyKey);
		return artType != null ? artType.getMandatoryPropKeys() : new FtyKeyObj[0];
	}

	/**
	 * Follows the same route as getMandatoryProperties, but returns the article type's full
	 * property type key list instead of only the mandatory keys.
	 */
	@Override
	public FtyKeyObj[] getAssignedProperties(AtyKeyObj atyKey) throws ComoException {
		TypeMappingData typesData = getTypesData();
		KtyKeyObj ktyKey = typesData.getCatalogType(dataProvider, atyKey);
		CatalogTypeData catTypeData = getCatalogTypeData(ktyKey);
		if (catTypeData == null) {
			return new FtyKeyObj[0];
		}
		ArticleTypeHierarchyAccessor accessor = catTypeData.getArticleTypes(dataProvider, getMasterData());
		ArticleType artType = accessor.getArticleType(atyKey);
		return artType != null ? artType.getPropertyTypeKeys() : new FtyKeyObj[0];
	}

	/**
	 * Null when the cache holds no data for the key; getScripts, getChannels and
	 * getFdFDataByFieldName all build on this result.
	 */
	@Override
	public CatalogType getCatalogType(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		if (ctyData != null) {
			return ctyData.getCatalogType();
		}
		return null;
	}

	/**
	 * Builds a hierarchy over every cached catalog type, keeping the order the cache returns them
	 * in; result has exactly as many entries as ctyList.
	 */
	@Override
	public CatalogTypeHierarchyAccessor getCatalogTypes() throws ComoException {
		CatalogTypeData[] ctyList = cache.getCatalogTypeData(dataProvider);
		CatalogType[] result = new CatalogType[ctyList.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = ctyList[i].getCatalogType();
		}
		return new CatalogTypeHierarchyAccessor(result);
	}

	@Override
	public KatData[] getCatalogs() throws ComoException {
		return cache.getCatalog(dataProvider);
	}
	
	@Override
	public AssetPropertyTypesAccessor getAssetPropertyTypes() throws ComoException {
		return cache.getAssetPropertyTypes(dataProvider);
	}

	@Override
	public KatData getCatalog(KatKeyObj katkey) throws ComoException {
		return cache.getCatalog(katkey, dataProvider);
	}

	@Override
	public SaiData[] getCampaigns() throws ComoException {
		return cache.getCampaign(dataProvider);
	}

	@Override
	public CltData[] getCluster(KtyKeyObj ktyKey) throws ComoException {
		return cache.getCluster(ktyKey, dataProvider);
	}

	@Override
	public CltData[] getCluster() throws ComoException {
		return cache.getCluster(dataProvider);
	}

	@Override
	public DepData[][] getDepartments() throws ComoException {
		return cache.getDepartments(dataProvider);
	}

	@Override
	public CatalogVariantTypeAccessor getCatalogVariantTypes() throws ComoException {
		return cache.getCatalogVariantTypes(dataProvider);
	}

	/**
	 * The catalog type getters from here on return null, not an empty accessor, when the catalog
	 * type is unknown, so callers must check.
	 */
	@Override
	public ArticleTypeHierarchyAccessor getArticleTypes(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		if (ctyData != null) {
			return ctyData.getArticleTypes(dataProvider, getMasterData());
		}
		return null;
	}

	@Override
	public ElementTypeHierarchyAccessor getElementTypes(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		if (ctyData != null) {
			return ctyData.getElementTypes(getMasterData());
		}
		return null;
	}

	@Override
	public PropertyTypeAccessor getPropertyTypes(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		if (ctyData != null) {
			return ctyData.getPropertyTypes(getMasterData());
		}
		return null;
	}
	
	@Override
	public PropertyTypeAccessor getPropertyTypesWithNoCategory(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		if (ctyData != null) {
			return ctyData.getPropertyTypesForWithNoCategory(dataProvider, getMasterData());
		}
		return null;
	}	

	/**
	 * Same null rule as the getters above, written as a conditional; only dataProvider is passed,
	 * not the master data lookup.
	 */
	@Override
	public PropertyCategoriesHierarchyAccessor<FtyKeyObj> getArticleTypePropertyCategories(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		return ctyData != null ? ctyData.getArticleTypePropertyCategories(dataProvider) : null;
	}

	@Override
	public PropertyCategoriesHierarchyAccessor<PtyKeyObj> getElementTypePropertyCategories(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		return ctyData != null ? ctyData.getElementTypePropertyCategories(dataProvider) : null;
	}

	@Override
	public IMenuAccessor getMenuAccessor() throws ComoException {
		return cache.getMenuAccessor(dataProvider);
	}

	/**
	 * Defaults to the cluster check, so the result depends on the user of the current session.
	 */
	@Override
	public IAccessor getGlobalCentralConfigAccessor() {
		return getGlobalCentralConfigAccessor(true);
	}

	/**
	 * Example: a session user with cluster key 5 gets the cluster accessor for CltKeyObj(5) with
	 * global entries included. No user, or a key of 0 or less, falls through to the global
	 * accessor. The same fallback applies when withClusterCheck is false.
	 */
	@Override
	public IAccessor getGlobalCentralConfigAccessor(boolean withClusterCheck) {
		if (withClusterCheck) {
			// Starts at 0 so that a missing user takes the global branch.
			int nClusterKey = 0;
			LagoUser oUser = LagoSession.getCurrent().getUser();
			if (oUser != null) {
				nClusterKey = oUser.getClusterKey();
			}
			if (nClusterKey > 0) {
				return getClusterCentralConfigAccessor(new CltKeyObj(nClusterKey), true);
			}
		}
		return cache.getGlobalCentralConfigAccessor(dataProvider);
	}

	@Override
	public IDepartmentAccessor getDepartmentAccessor(KtyKeyObj ktyKey) throws ComoException {
		return cache.getDepartmentAccessor(dataProvider, ktyKey);
	}

	/**
	 * isIncludeGlobal is passed on unchanged; the cluster check above always passes true.
	 */
	@Override
	public IAccessor getClusterCentralConfigAccessor(CltKeyObj clusterKey, boolean isIncludeGlobal) {
		return cache.getClusterCentralConfigAccessor(dataProvider, clusterKey, isIncludeGlobal);
	}

	@Override
	public IFieldsResourcesAccessor getFieldsResourcesAccessor() throws ComoException {
		return cache.getFieldsResourcesAccessor(dataProvider);
	}

	/**
	 * Never returns null: an unknown catalog type, or a catalog type without article key info,
	 * gives a KeyInfo built with 0. The element and price variants below keep the same rule.
	 */
	@Override
	public KeyInfo getArticleKeyInfo(KtyKeyObj catalogType) throws ComoException {
		KeyInfo keyInfo = null;
		CatalogTypeData ctyData = null;

		ctyData = getCatalogTypeData(catalogType);

		if (ctyData != null) {
			keyInfo = ctyData.getArticleKeyInfo(dataProvider);
		}

		if (keyInfo == null) {
			keyInfo = new KeyInfo(0);
		}

		return keyInfo;
	}

	@Override
	public KeyInfo getElementKeyInfo(KtyKeyObj catalogType) throws ComoException {
		KeyInfo keyInfo = null;
		CatalogTypeData ctyData = null;

		ctyData = getCatalogTypeData(catalogType);

		if (ctyData != null) {
			keyInfo = ctyData.getElementKeyInfo(dataProvider);
		}

		if (keyInfo == null) {
			keyInfo = new KeyInfo(0);
		}

		return keyInfo;
	}

	@Override
	public KeyInfo getPriceKeyInfo(KtyKeyObj catalogType) throws ComoException {
		KeyInfo keyInfo = null;
		CatalogTypeData ctyData = null;

		ctyData = getCatalogTypeData(catalogType);

		if (ctyData != null) {
			keyInfo = ctyData.getPriceKeyInfo(dataProvider);
		}

		if (keyInfo == null) {
			keyInfo = new KeyInfo(0);
		}

		return keyInfo;
	}

	@Override
	public KtyKeyObj getCatalogTypeForCommonText(HirKeyObj commonTextKey) throws ComoException {
		TypeMappingData typesData = getTypesData();
		return typesData.getCatalogTypeForCommonText(dataProvider, commonTextKey);
	}

	@Override
	public CommonTextsHierarchyAccessor getCommonTexts(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		if (ctyData != null) {
			return ctyData.getCommonTexts(dataProvider);
		}
		return null;
	}

	/**
	 * Maps the article type to its catalog type, then reuses the catalog type overload. A null at
	 * any step leaves keyInfo null, which ends in KeyInfo(0).
	 */
	@Override
	public KeyInfo getArticleKeyInfo(AtyKeyObj atyKey) throws ComoException {
		TypeMappingData typesData = null;
		KtyKeyObj ktyKey = null;
		KeyInfo keyInfo = null;

		typesData = getTypesData();
		if (typesData != null) {
			ktyKey = typesData.getCatalogType(dataProvider, atyKey);
		}

		if (ktyKey != null) {
			keyInfo = getArticleKeyInfo(ktyKey);
		}

		if (keyInfo == null) {
			keyInfo = new KeyInfo(0);
		}
		return keyInfo;
	}

	/**
	 * Three steps, each skipped once an earlier one gives null: type mapping, catalog type key,
	 * then catalog type data. The article type key is passed on to getArticleScopeInfo, so scope
	 * is looked up for that article type and not only for the catalog type. Any gap gives
	 * ScopeInfo(0).
	 */
	@Override
	public ScopeInfo getArticleScopeInfo(AtyKeyObj atyKey) throws ComoException {
		TypeMappingData typesData = null;
		KtyKeyObj ktyKey = null;
		ScopeInfo scopeInfo = null;
		CatalogTypeData ctyData = null;

		typesData = getTypesData();
		if (typesData != null) {
			ktyKey = typesData.getCatalogType(dataProvider, atyKey);
		}

		if (ktyKey != null) {
			ctyData = getCatalogTypeData(ktyKey);
		}

		if (ctyData != null) {
			scopeInfo = ctyData.getArticleScopeInfo(dataProvider, getMasterData(), atyKey);
		}

		if (scopeInfo == null) {
			scopeInfo = new ScopeInfo(0);
		}

		return scopeInfo;
	}

	/**
	 * Same route as the article overload, keyed by element type, and it reuses
	 * getElementKeyInfo(KtyKeyObj).
	 */
	@Override
	public KeyInfo getElementKeyInfo(EtyKeyObj etyKey) throws ComoException {
		TypeMappingData typesData = null;
		KtyKeyObj ktyKey = null;
		KeyInfo keyInfo = null;

		typesData = getTypesData();
		if (typesData != null) {
			ktyKey = typesData.getCatalogType(dataProvider, etyKey);
		}

		if (ktyKey != null) {
			keyInfo = getElementKeyInfo(ktyKey);
		}

		if (keyInfo == null) {
			keyInfo = new KeyInfo(0);
		}

		return keyInfo;
	}

	/**
	 * Element scope needs only the master data lookup and the element type key; dataProvider is
	 * not passed to CatalogTypeData here.
	 */
	@Override
	public ScopeInfo getElementScopeInfo(EtyKeyObj etyKey) throws ComoException {
		TypeMappingData typesData = null;
		KtyKeyObj ktyKey = null;
		ScopeInfo scopeInfo = null;
		CatalogTypeData ctyData = null;

		typesData = getTypesData();
		if (typesData != null) {
			ktyKey = typesData.getCatalogType(dataProvider, etyKey);
		}

		if (ktyKey != null) {
			ctyData = getCatalogTypeData(ktyKey);
		}

		if (ctyData != null) {
			scopeInfo = ctyData.getElementScopeInfo(getMasterData(), etyKey);
		}

		if (scopeInfo == null) {
			scopeInfo = new ScopeInfo(0);
		}

		return scopeInfo;
	}

	/**
	 * The key is already a catalog type, so no type mapping step is needed; it is also passed to
	 * getShopScopeInfo itself.
	 */
	@Override
	public ScopeInfo getShopScopeInfo(KtyKeyObj ktyKey) throws ComoException {
		ScopeInfo scopeInfo = null;
		CatalogTypeData ctyData = getCatalogTypeData(ktyKey);
		if (ctyData != null) {
			scopeInfo = ctyData.getShopScopeInfo(dataProvider, ktyKey);
		}
		if (scopeInfo == null) {
			scopeInfo = new ScopeInfo(0);
		}
		return scopeInfo;
	}

	/**
	 * Same pattern as the shop scope, using the document scope of the catalog type data.
	 */
	@Override
	public ScopeInfo getDocumentScopeInfo(KtyKeyObj ktyKey) throws ComoException {
		ScopeInfo scopeInfo = null;
		CatalogTypeData ctyData = getCatalogTypeData(ktyKey);
		if (ctyData != null) {
			scopeInfo = ctyData.getDocumentScopeInfo(dataProvider, ktyKey);
		}
		if (scopeInfo == null) {
			scopeInfo = new ScopeInfo(0);
		}
		return scopeInfo;
	}
	
	/**
	 * Resolves the article type's catalog type and reuses getPriceKeyInfo(KtyKeyObj). The final
	 * null check keeps the same fallback when the mapping gives no catalog type.
	 */
	@Override
	public KeyInfo getPriceKeyInfo(AtyKeyObj atyKey) throws ComoException {
		TypeMappingData typesData = null;
		KtyKeyObj ktyKey = null;
		KeyInfo keyInfo = null;

		typesData = getTypesData();
		if (typesData != null) {
			ktyKey = typesData.getCatalogType(dataProvider, atyKey);
		}

		if (ktyKey != null) {
			keyInfo = getPriceKeyInfo(ktyKey);
		}

		if (keyInfo == null) {
			keyInfo = new KeyInfo(0);
		}

		return keyInfo;
	}

	/**
	 * Price scope is looked up per article type, with both dataProvider and the master data lookup
	 * passed, like getArticleScopeInfo.
	 */
	@Override
	public ScopeInfo getPriceScopeInfo(AtyKeyObj atyKey) throws ComoException {
		TypeMappingData typesData = null;
		KtyKeyObj ktyKey = null;
		ScopeInfo scopeInfo = null;
		CatalogTypeData ctyData = null;

		typesData = getTypesData();
		if (typesData != null) {
			ktyKey = typesData.getCatalogType(dataProvider, atyKey);
		}

		if (ktyKey != null) {
			ctyData = getCatalogTypeData(ktyKey);
		}

		if (ctyData != null) {
			scopeInfo = ctyData.getPriceScopeInfo(dataProvider, getMasterData(), atyKey);
		}

		if (scopeInfo == null) {
			scopeInfo = new ScopeInfo(0);
		}

		return scopeInfo;
	}

	/**
	 * Maps the property type to its catalog type and asks that catalog type's data for the
	 * property's scope.
	 */
	@Override
	public ScopeInfo getPropertyScopeInfo(FtyKeyObj ftyKey) throws ComoException {
		TypeMappingData typesData = null;
		KtyKeyObj ktyKey = null;
		ScopeInfo scopeInfo = null;
		CatalogTypeData ctyData = null;

		typesData = getTypesData();
		if (typesData != null) {
			ktyKey = typesData.getCatalogType(dataProvider, ftyKey);
		}

		if (ktyKey != null) {
			ctyData = getCatalogTypeData(ktyKey);
		}

		if (ctyData != null) {
			scopeInfo = ctyData.getPropertyScopeInfo(getMasterData(), ftyKey);
		}

		// Unlike the other scope fallbacks, this default is filled with PropertyScope's default
		// scopes for field ids 2 and 3. An unknown property type still yields those two entries,
		// not an empty ScopeInfo.
		if (scopeInfo == null) {
			scopeInfo = new ScopeInfo(0);
			scopeInfo.addField(2, PropertyScope.getDefaultScope(2));
			scopeInfo.addField(3, PropertyScope.getDefaultScope(3));
		}

		return scopeInfo;
	}

	@Override
	public GenericTagArticleSettings getGtaArticleSettings(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogType);
		if(ctyData != null) {
			return ctyData.getGtaArticleSettings(dataProvider);
		}
		return null;
	}

	/**
	 * Every catalog type lookup in this class goes through here, so all of them share the cache's
	 * handling of unknown keys.
	 */
	private CatalogTypeData getCatalogTypeData(KtyKeyObj catalogType) throws ComoException {
		return cache.getCatalogTypeData(dataProvider, catalogType);
	}

	/**
	 * Fetched anew on each call instead of stored, so a cleared cache is seen by the next query.
	 */
	private TypeMappingData getTypesData() throws ComoException {
		return cache.getTypesData(dataProvider);
	}

	@Override
	public IFields getPrintingPlantFields() throws ComoException {
		return cache.getPrintingPlantData(dataProvider);
	}

	@Override
	public MediaTypeAccessor getMediaTypes() throws ComoException {
		return cache.getMediaTypes(dataProvider);
	}

	/**
	 * Uses the cluster-checked global config, so the matcher can differ with the current session
	 * user's cluster.
	 */
	@Override
	public AdvertisingCircleMatcher getAdvertisingCircleMatcher() throws ComoException {
		return cache.getAdvertisingCircleMatcher(dataProvider, getGlobalCentralConfigAccessor());
	}

	@Override
	public WfWorkplanModel getWorkplanModel() throws ComoException {
		return cache.getAllWorkplans(dataProvider);
	}

	@Override
	public WorkplanInfo getRightsCheckerMasterInfo() throws ComoException {
		return cache.getRightsCheckerMasterInfo(dataProvider);
	}

	@Override
	public UserInfo getRightsCheckerUserInfo(BnuKeyObj user) throws ComoException {
		return cache.getRightsCheckerUserInfo(dataProvider, user);
	}

	@Override
	public IFields getImageOrderDefinitions() throws ComoException {
		return cache.getImageOrderData(dataProvider);
	}

	/**
	 * Passes the stamp id to the cache; this class keeps no copy of its own that would need
	 * clearing.
	 */
	@Override
	public void clear(StampId stampId) {
		cache.clear(stampId);
	}

	/**
	 * Returns null for an unknown catalog type; the listing property type getter below keeps the
	 * same rule.
	 */
	@Override
	public GenericPropertyTypeAccessor getGenericPropertyTypes(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData catTypData = getCatalogTypeData(catalogType);
		if (catTypData != null) {
			return catTypData.getGenericPropertyTypes(getMasterData());
		}
		return null;
	}

	@Override
	public ListingPropertyTypesAccessor getListingPropertyTypes(KtyKeyObj catalogType) throws ComoException {
		CatalogTypeData catTypData = getCatalogTypeData(catalogType);
		if (catTypData != null) {
			return catTypData.getListingPropertyTypes(getMasterData());
		}
		return null;
	}

	/**
	 * Same three-step route as getPropertyScopeInfo, for generic property types, but the fallback
	 * is an empty ScopeInfo(0) with no default fields.
	 */
	@Override
	public ScopeInfo getGenericPropertyScopeInfo(PtyKeyObj ptyKey) throws ComoException {
		TypeMappingData typesData = null;
		KtyKeyObj ktyKey = null;
		ScopeInfo scopeInfo = null;
		CatalogTypeData catTypData = null;

		typesData = getTypesData();
		if (typesData != null) {
			ktyKey = typesData.getCatalogType(dataProvider, ptyKey);
		}

		if (ktyKey != null) {
			catTypData = getCatalogTypeData(ktyKey);
		}

		if (catTypData != null) {
			scopeInfo = catTypData.getGenericPropertyScopeInfo(getMasterData(), ptyKey);
		}

		if (scopeInfo == null) {
			scopeInfo = new ScopeInfo(0);
		}

		return scopeInfo;
	}

	/**
	 * getCatalogType returns null for an unknown key; that null is passed to the cache as it is.
	 */
	@Override
	public ScriptAccessor getScripts(KtyKeyObj catalogTypeKey) throws ComoException {
		CatalogType catalogType = getCatalogType(catalogTypeKey);
		return cache.getScripts(dataProvider, catalogType);
	}

	/**
	 * Fetched on each call and passed into CatalogTypeData methods that build accessors from it.
	 */
	private MasterDataLookUp getMasterData() throws ComoException {
		return cache.getMasterData(dataProvider);
	}

	/**
	 * Same lookup as getScripts: the key is resolved to a CatalogType first, and the result may be
	 * null.
	 */
	@Override
	public ChannelAccessor getChannels(KtyKeyObj catalogTypeKey) throws ComoException {
		CatalogType catalogType = getCatalogType(catalogTypeKey);
		return cache.getChannels(dataProvider, catalogType);
	}

	/**
	 * Unlike getChannels, this works on the catalog type data, so an unknown catalog type gives
	 * null without calling the cache any further.
	 */
	@Override
	public ChannelAssignmentsAccessor getChannelAssignments(KtyKeyObj catalogTypeKey) throws ComoException {
		CatalogTypeData ctyData = getCatalogTypeData(catalogTypeKey);
		if (ctyData != null) {
			return ctyData.getChannelAssignments(dataProvider, getMasterData());
		}
		return null;
	}

	/**
	 * Scans the catalog type's defined document fields in order and returns the first whose DB
	 * field name equals fieldName, with a case-sensitive match. It returns null for an unknown
	 * catalog type or when no field matches.
	 */
	public ILagoField getFdFDataByFieldName(String fieldName, KtyKeyObj ktyKey) throws ComoException {
		CatalogType catalogType = getCatalogType(ktyKey);
		if (catalogType == null) {
			return null;
		}
		for(ILagoField i : catalogType.getDocumentFields().getDefinedFields()) {
			if(i.getDBFieldName().equals(fieldName)) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Looks up the project entry by the catalog type's int key, then maps each property type key
	 * to its data. The output keeps the input order and size, and Stream.toList makes it
	 * unmodifiable. Example: keys [a, b] give [data(a), data(b)].
	 */
	@Override
	public List<PtyData> getPropertyTypesByPropertyTypeKeys(KtyKeyObj ktyKey, List<PtyKeyObj> ptyKeys) throws ComoException {
		MasterDataLookUp masterData = getMasterData();
		MasterDataLookUp.ProjectType projectMaster = masterData.ktyLookUp.get(ktyKey.getKtykeyi());
		return ptyKeys.stream()
			.map(projectMaster.ptyLookUp::get)
			.map(type -> type.data)
			.toList();
	}
}
