/*
 * Declares the data operations behind catalog editing: lookups of related records such as
 * templates, variants, seasons, workplans, workgroups, channels and hierarchy nodes, plus create,
 * copy, update, delete, archive and assignment operations. It also exposes collaborators an editor
 * needs, such as a RightsChecker, an IMasterDataAccessor, user-field and generic-property
 * providers and a VariantSelectionTreeBuilder. It extends two interfaces, one for data set loading
 * and one for variant-selection tree data. Five of the methods declared here throw ComoException,
 * and the rest declare no checked exception.
 */
package com.drasalor.lago.lfc.interaction.catalog;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalog.CatalogCopySettings;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IEditCatalogDataProvider extends IUncheckedDataSetLoader, VariantTypeSearchPanelBuilder.IVariantSelectionTreeDataProvider {

	RightsChecker getRightsChecker();

	/**
	 * From here to getCatalogsForType each lookup takes a CltKeyObj[] filter. They are keyed by
	 * KtyKeyObj or KatKeyObj, except the two workplan lookups, which take only the filter.
	 */
	VgbData[] getDocumentTemplates(KtyKeyObj key, CltKeyObj[] arrAdtFilter);

	KvtData[] getCatalogTypeVariants(KtyKeyObj key, CltKeyObj[] arrAdtFilter);

	KavData[] getCatalogVariants(KatKeyObj keyObj, CltKeyObj[] arrAdtFilter);

	SaiData[] getSeasons(KtyKeyObj key, CltKeyObj[] arrAdtFilter);

	AbpData[] getMasterWorkplans(CltKeyObj[] arrAdtFilter);

	AbpData[] getDetailWorkplans(CltKeyObj[] arrAdtFilter);

	KatKeyObj[] getAssignedCatalogs(KatKeyObj key, CltKeyObj[] arrAdtFilter);

	KatKeyObj[] getCatalogsForType(KtyKeyObj key, CltKeyObj[] arrAdtFilter, SaiKeyObj[] skypArr);

	/**
	 * getAllWorkgroups returns full AgrData records, while getAssignedWorkgroups returns only
	 * AgrKeyObj keys, the same type that setWorkgroupAssignments takes.
	 */
	AgrData[] getAllWorkgroups();

	AgrKeyObj[] getAssignedWorkgroups(KatKeyObj key);

	boolean hasDocuments(KatKeyObj key);

	/**
	 * The newVersion flag is passed alongside the KatData, and failures surface as the checked
	 * ComoException.
	 */
	void updateKatalog(KatData katData, boolean newVersion) throws ComoException;

	/**
	 * Accepts an ICMProgressMonitor for the copy and returns a KatKeyObj.
	 */
	KatKeyObj copyCatalog(CatalogCopySettings catalogCopySettings, ICMProgressMonitor progressMonitor) throws ComoException;

	void setCatalogAssignments(KatKeyObj key, KatKeyObj[] arrKkfKatKey) throws ComoException;

	void setWorkgroupAssignments(KatKeyObj key, AgrKeyObj[] arrKkfGruKey) throws ComoException;

	IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKey);

	IUserFieldsDefinitionProvider getCatVarTypeUserFieldsDefinitionsProvider(KtyKeyObj ktyKey);

	IMasterDataAccessor getMasterDataAccessor();

	/**
	 * Takes the KatData together with its KavData array and a KvtKeyObj in one call, and returns a
	 * KatKeyObj.
	 */
	KatKeyObj createCatalog(KatData katalog, KavData[] katVars, KvtKeyObj kvtKey) throws ComoException;

	KvtData[] getAllAvailableKvtForUser(String username, KtyKeyObj ktyKey, CltKeyObj[] cltKeys);

	KvtData[] getAllKvtAssignedToAdc(AdcKeyObj[] adcKeys, KtyKeyObj ktyKey);

	void addAllAssignedCatVarTypesToVariant(KkzKeyObj[] kkzKeys);

	HirData[] getChildrenOfParent(HirKeyObj hirKey);

	AdcData[] getAllAdvertisingCirclesOfHir(HirKeyObj hirKey);

	KtyKeyObj getCatalogType(KatKeyObj katKey);

	boolean hasElements(KatKeyObj katKey);

	boolean hasArticles(KatKeyObj katKey);

	IGenericPropertiesDataProvider getGenericPropertiesDataProvider();

	String getUserName();

	void deleteCatalogs(KatKeyObj[] arrKatKeysDelete);

	/**
	 * This is the array form of getCatalogVariants, with a client filter.
	 * getCatalogVariantsForCats takes the same kind of key array but no filter, and returns a
	 * Collection.
	 */
	KavData[] getCatalogsVariants(KatKeyObj[] katKeys, CltKeyObj[] clientsCltKeyObjs);

	VariantSelectionTreeBuilder getVariantSelectionTreeBuilder();

	void archiveProject(KatKeyObj katKey);

	/**
	 * The two master lookups map in opposite directions: this one from HirKeyObj to HirData, the
	 * next from AdcData to HirKeyObj.
	 */
	Map<HirKeyObj,HirData> getAllHirKeysOfMaster(int mdty, HirMasterTypeEnum hirMasterType);

	Map<AdcData,HirKeyObj> getAllAdvertisingCircleOfMaster(int mdty, HirMasterTypeEnum hirMasterType);

	ListMap<AdcKeyObj, KvtKeyObj> getAvzs(List<AdcKeyObj> advertisingCatalogues);

	boolean isImportLockByWorkflow(KatKeyObj katKey);

	/**
	 * The channel methods use List rather than arrays. Unlike setCatalogAssignments and
	 * setWorkgroupAssignments, setChannelAssignments declares no ComoException.
	 */
	List<ChaKeyObj> getAssignedChannels(KatKeyObj catKey);

	List<ChaData> getAllChannels(KtyKeyObj katTyKey);

	void setChannelAssignments(KatKeyObj catKey, List<ChaKeyObj> chaList);

	Collection<KavData> getCatalogVariantsForCats(KatKeyObj[] srcKats);

	List<HirKeyObj> copySearchfolders(KatKeyObj srcKat, KatKeyObj targetKat);

	boolean isValidStateArchived(KatKeyObj katKey);

	boolean isDeleteable(KatKeyObj katKey);

	void applyScoping(KatKeyObj katKey);
}
