/*
 * Declares one access point that bundles a cursor factory, master accessors, handlers, data
 * loaders and many view-specific data providers behind getters. It holds no state of its own, and
 * implementations decide how each object is built or reused. Most getters take no argument. Others
 * take a key object, an enum, a string or a flag, which is the only input the caller gives to
 * scope the returned loader or provider. One getter is deprecated, and only
 * getMediaHierarchyLoader declares a checked exception.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.category.handler.ICategoryHandler;
import com.drasalor.lago.lfc.elementlayoutcategory.handler.IElementLayoutCategoryHandler;
import com.drasalor.lago.lfc.fields.handler.IFieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.historyconfig.handler.IHistoryConfigHandler;
import com.drasalor.lago.lfc.historyviewconfig.IHistoryViewConfigHandler;
import com.drasalor.lago.lfc.hotfolder.persistance.IHotFolderConfigurationSetService;
import com.drasalor.lago.lfc.interaction.admin.channel.ChaDataProvider;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryModelProvider;
import com.drasalor.lago.lfc.interaction.admin.userfield.IEditUserFieldDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationDataProvider;
import com.drasalor.lago.lfc.interaction.report.IReportDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.language.handler.ILanguageHandler;
import com.drasalor.lago.lfc.linkcategory.handler.ILinkCategoryHandler;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.role.handler.IRoleHandler;
import com.drasalor.lago.lfc.uiconfig.handler.IUic2Handler;
import com.drasalor.lago.lfc.user.handler.IUserHandler;
import com.drasalor.lago.lfc.workgroup.handler.IWorkgroupHandler;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.articletype.dataloaders.ArticleTypeDelegatingDataLoader;
import com.drasalor.lago.views.admin.assetordertype.IAssetOrderTypesViewDataProvider;
import com.drasalor.lago.views.admin.assetprocessorservlet.IAssetProcessorServletViewDataProvider;
import com.drasalor.lago.views.admin.assetprocessortask.IAssetProcessorTaskViewDataProvider;
import com.drasalor.lago.views.admin.assettype.IAssetTypesViewDataProvider;
import com.drasalor.lago.views.admin.assettypeproperty.IAssetPropertiesViewDataProvider;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsDataLoader;
import com.drasalor.lago.views.admin.autojobsettings.IAutoJobSettingsViewModelDataProvider;
import com.drasalor.lago.views.admin.calculators.ICalculatorsViewDataProvider;
import com.drasalor.lago.views.admin.category.CategoryDataLoader;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.ICcConfigurationsViewDataProvider;
import com.drasalor.lago.views.admin.centralconfiguration.sections.ICcSectionsViewDataProvider;
import com.drasalor.lago.views.admin.channel.ChannelDataLoader;
import com.drasalor.lago.views.admin.cluster.IClustersViewDataProvider;
import com.drasalor.lago.views.admin.departments.IDepartmentsViewDataProvider;
import com.drasalor.lago.views.admin.elementlayoutcategory.ElementLayoutCategoryDataLoader;
import com.drasalor.lago.views.admin.elementtype.IElementTypesViewDataProvider;
import com.drasalor.lago.views.admin.elementtypeproperty.IEleTypePropertiesViewDataProvider;
import com.drasalor.lago.views.admin.exportformat.IExportFormatsViewDataProvider;
import com.drasalor.lago.views.admin.fielddef.FieldDefDataLoader;
import com.drasalor.lago.views.admin.history.HistoryConfigDataLoader;
import com.drasalor.lago.views.admin.history.HistoryViewConfigDataLoader;
import com.drasalor.lago.views.admin.hotfolder.HotfolderDataLoader;
import com.drasalor.lago.views.admin.hotfolder.IHotfolderHandler;
import com.drasalor.lago.views.admin.impexp.administration.IImportExportSettingsDataProvider;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.ITaskViewDataProvider;
import com.drasalor.lago.views.admin.language.LanguageDataLoader;
import com.drasalor.lago.views.admin.lfs.servlets.IServletsViewDataProvider;
import com.drasalor.lago.views.admin.lfs.volumes.IVolumesViewDataProvider;
import com.drasalor.lago.views.admin.menu.IMenusViewDataProvider;
import com.drasalor.lago.views.admin.menu.menuitem.IMenuItemsViewDataProvider;
import com.drasalor.lago.views.admin.personalization.IPersonalizationViewDataProvider;
import com.drasalor.lago.views.admin.placementrules.IPlacementRulesViewDataProvider;
import com.drasalor.lago.views.admin.placementrulesfolder.IPlacementRulesFolderViewDataProvider;
import com.drasalor.lago.views.admin.projecttype.ProjectTypeDataLoader;
import com.drasalor.lago.views.admin.projectvarianttypes.IProjectVariantTypesViewDataProvider;
import com.drasalor.lago.views.admin.properties.IPropertiesViewDataProvider;
import com.drasalor.lago.views.admin.propertytype.IAdminPropertyTypeDataProvider;
import com.drasalor.lago.views.admin.report.IReportViewDataProvider;
import com.drasalor.lago.views.admin.report.parameter.IReportParametersViewDataProvider;
import com.drasalor.lago.views.admin.role.RoleDataLoader;
import com.drasalor.lago.views.admin.supplier.ISuppliersViewDataProvider;
import com.drasalor.lago.views.admin.taskchains.ITaskChainsViewDataProvider;
import com.drasalor.lago.views.admin.translation.ITranslationsViewDataProvider;
import com.drasalor.lago.views.admin.uic2.Uic2DataLoader;
import com.drasalor.lago.views.admin.user.UserDataLoader;
import com.drasalor.lago.views.admin.verifications.IVerificationsViewDataProvider;
import com.drasalor.lago.views.admin.workflow.jobtemplates.IJobTemplatesViewDataProvider;
import com.drasalor.lago.views.admin.workflow.prefetchjobs.IPrefetchJobsViewDataProvider;
import com.drasalor.lago.views.admin.workflow.status.IStatusesViewDataProvider;
import com.drasalor.lago.views.admin.workflow.timeplan.ITimeplansViewDataProvider;
import com.drasalor.lago.views.admin.workgroup.WorkgroupDataLoader;
import com.drasalor.lago.views.admin.workplan.IWorkplanHandler;
import com.drasalor.lago.views.admin.workplan.WorkplanDataLoader;
import com.drasalor.lago.views.common.BaseDataProvider;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.hierarchy.MediaHierarchyLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

/**
 * Extends BaseDataProvider and ProjectTypeContextAware, so an implementation must also meet those
 * contracts, including getMasterDataAccessor, which is redeclared below.
 */
public interface AdminDataProvider extends BaseDataProvider, ProjectTypeContextAware {

	/**
	 * Its return type, CMCursorFactory, is the interface LagoUserSession implements, so a session
	 * object satisfies this type.
	 */
	CMCursorFactory getCursorFactory();

	/**
	 * Returns IMasterAccessor; this is a different type from the IMasterDataAccessor returned by
	 * getMasterDataAccessor, so the two cannot be used in place of each other.
	 */
	IMasterAccessor getMasterAccessor();

	/**
	 * Returns a DataLoader implementation.
	 * 
	 * @return non-null instance
	 */
	LFCUncheckedDataSetLoader getDataLoader();

	/**
	 * Roles, users and workgroups each come as a handler and a dedicated loader type, not as the
	 * generic result of getDataLoader.
	 */
	RoleDataLoader getRoleDataLoader();

	IRoleHandler getRoleHandler();

	UserDataLoader getUsersDataLoader();

	IUserHandler getUserHandler();

	IWorkgroupHandler getWorkgroupHandler();

	WorkgroupDataLoader getWorkgroupDataLoader();

	RightsChecker getRightsChecker();

	ICategoryHandler getCategoryHandler();

	IElementLayoutCategoryHandler getElementLayoutCategoryHandler();
	
	IProjectTypeHandler getProjectTypeHandler();

	ProjectTypeDataLoader getProjectTypeDataLoader();

	/**
	 * The no-argument form leaves the scope entirely to the implementation.
	 */
	CategoryDataLoader getCategoryDataLoader();

	/**
	 * Overload that takes a RakKeyObj; the key is the only input that sets it apart from the
	 * no-argument form.
	 */
	CategoryDataLoader getCategoryDataLoader(RakKeyObj rakKey);
	
	ElementLayoutCategoryDataLoader getElementLayoutCategoryDataLoader();

	IHistoryViewConfigHandler getHistoryViewConfigHandler();

	HistoryViewConfigDataLoader getHistoryViewConfigDataLoader();

	IHistoryConfigHandler getHistoryConfigHandler();

	HistoryConfigDataLoader getHistoryConfigDataLoader();

	IFieldDefHandler getFieldDefHandler();
	
	/**
	 * Generic in FdfKeyObj, so the returned provider works with user fields identified by that key
	 * type.
	 */
	IEditUserFieldDataProvider<FdfKeyObj> getEditUserFieldDataProvider();
	
	IAutoJobSettingsViewModelDataProvider getAutoJobSettingsViewModelDataProvider() ;

	/**
	 * Takes a FieldDefType and an int index; the interface sets no range for index, so the values
	 * accepted depend on the implementation.
	 */
	FieldDefDataLoader createFieldDefDataLoader(FieldDefType fieldDefType 
		, int index);

	ILanguageHandler getLanguageHandler();

	LanguageDataLoader getLanguageDataLoader();

	EditTranslationDataProvider getEditTranslationDataProvider();

	/**
	 * Named create, like createFieldDefDataLoader and createDataLoader; the interface does not say
	 * whether each call returns a new loader.
	 */
	WorkplanDataLoader createWorkplanDataLoader();

	IUic2Handler getUicHandler();

	Uic2DataLoader getUicDataLoader();
	
	IArticleTypeHandler getArticleTypeHandler();
	
	/**
	 * Unlike most loaders here, this one is returned as the generic IDataLoader typed to
	 * LinkCategoryModel, not as a dedicated loader class.
	 */
	IDataLoader<LinkCategoryModel> getLinkCategoryDataLoader();
	
	ILinkCategoryHandler getLinkCategoryHandler();
	
	ArticleTypeDelegatingDataLoader getArticleTypeDelegatingDataLoader();
	
	IWorkplanHandler getWorkplanHandler();
	
	/**
	 * use at your own risk!
	 * 
	 * @return the cursor factory instance
	 */
	@Deprecated
	CMCursorFactory getThisIsAPrototypeHackCursorFactory();

	/**
	 * The flag is fixed when the provider is requested, so a caller that needs the provider both
	 * with and without secondary history must call twice.
	 */
	HistoryModelProvider getHistoryModelProvider(boolean withSecondaryHistory);

	@Override
	IMasterDataAccessor getMasterDataAccessor();

	AutoJobSettingsDataLoader getAutoJobSettingsDataLoader();

	IVolumesViewDataProvider getVolumesViewDataProvider();

	IServletsViewDataProvider getServletsViewDataProvider();

	/**
	 * Both workflow providers here, job templates and prefetch jobs, are scoped by a StaKeyObj, so
	 * the caller must have that key before asking for either one.
	 */
	IJobTemplatesViewDataProvider getJobTemplatesViewDataProvider(StaKeyObj staKey);

	IPrefetchJobsViewDataProvider getPrefetchJobsViewDataProvider(StaKeyObj staKey);

	/**
	 * One of four methods scoped by a KtyKeyObj, together with getElementTypesViewDataProvider,
	 * createDataLoader and getMenusViewDataProvider.
	 */
	IExportFormatsViewDataProvider getExportFormatsViewDataProvider(KtyKeyObj ktyKey);

	IStatusesViewDataProvider getStatusesViewDataProvider();

	ITimeplansViewDataProvider getTimeplansViewDataProvider();

	IPlacementRulesViewDataProvider getPlacementRulesViewDataProvider();

	IPlacementRulesFolderViewDataProvider getPlacementRulesFolderViewDataProvider();

	IVerificationsViewDataProvider getVerificationsViewDataProvider();

	IClustersViewDataProvider getClustersViewDataProvider();

	IAssetProcessorTaskViewDataProvider getAssetProcessorTaskViewDataProvider();

	IAssetProcessorServletViewDataProvider getAssetProcessorServletViewDataProvider();

	/**
	 * 
	 * @param fieldDefType The section identifier (==FdfFieldDefType)
	 */
	ICcSectionsViewDataProvider getCcSectionsViewDataProvider(String fieldDefType);

	ICcConfigurationsViewDataProvider getCcConfigurationsViewDataProvider();

	ICalculatorsViewDataProvider getCalculatorsViewDataProvider();

	IAssetTypesViewDataProvider getAssetTypesViewDataProvider();

	IAssetOrderTypesViewDataProvider getAssetOrderTypesViewDataProvider();

	IAssetPropertiesViewDataProvider getAssetTypePropertiesViewDataProvider();

	IElementTypesViewDataProvider getElementTypesViewDataProvider(KtyKeyObj ktyKey);

	IEleTypePropertiesViewDataProvider getElementTypePropertiesViewDataProvider();

	ITranslationsViewDataProvider getTranslationViewDataProvider();

	ITaskViewDataProvider getTaskViewDataProvider();

	IImportExportSettingsDataProvider getStandardImportSettingsDataProvider();

	/**
	 * Returns a generic IDataLoader of ReportTO scoped by the given KtyKeyObj, alongside the
	 * report view, report data and report parameter providers below.
	 */
	IDataLoader<ReportTO> createDataLoader(KtyKeyObj ktyKey);

	IReportViewDataProvider getReportViewDataProvider();

	IReportDataProvider getReportDataProvider();

	IReportParametersViewDataProvider getReportParametersViewDataProvider();

	IProjectVariantTypesViewDataProvider getProjectVariantTypesViewDataProvider();

	IPropertiesViewDataProvider getPropertiesViewDataProvider();

	IDepartmentsViewDataProvider getDepartmentsViewDataProvider();

	IAdminPropertyTypeDataProvider getPropertyTypeDataProvider();

	IMenusViewDataProvider getMenusViewDataProvider(KtyKeyObj ktyKey);

	/**
	 * Needs both a menu key and a boxed Integer item key; the Integer can be null, and the
	 * interface does not say what null means.
	 */
	IMenuItemsViewDataProvider getMenuItemsViewDataProvider(MnuKeyObj mnuKey, Integer mitKey);

	/**
	 * The SupplierTypesEnum value chooses which kind of supplier the returned provider serves.
	 */
	ISuppliersViewDataProvider getSuppliersViewDataProvider(SupplierTypesEnum type);

	ChaDataProvider getChaDataProvider();

	ChannelDataLoader getChannelDataLoader();

	IPersonalizationViewDataProvider getPersonalizationViewDataProvider();

	IHotFolderConfigurationSetService getHotFolderConfigurationSetSerivce();

	/**
	 * The hotfolder type is passed as a free String rather than a typed key, so invalid values are
	 * not caught at compile time.
	 */
	HotfolderDataLoader getHotfolderDataLoader(String type);

	IHotfolderHandler getHotfolderHandler();

	/**
	 * The only method here that declares the checked ComoException, so every caller must catch it
	 * or declare it in turn.
	 */
	MediaHierarchyLoader getMediaHierarchyLoader() throws ComoException;

	/**
	 * Takes no key, so the scope of the task chain provider is left to the implementation alone.
	 */
	ITaskChainsViewDataProvider getTaskChainsViewDataProvider();

}
