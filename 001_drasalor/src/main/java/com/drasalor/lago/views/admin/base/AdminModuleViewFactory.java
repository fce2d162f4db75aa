/*
 * Turns admin navigation-tree selections into admin module views and keeps the tree in step with
 * edits made inside those views. createViewModel loads the selected node, maps it to a view node
 * id and an optional master-row selection, then reuses a cached view or builds one through the
 * long branch chain in createModuleView. initializeViewWithParams builds the views that are opened
 * by view id with parameters instead: the transfer-configuration editors and the user and
 * user-role history tables. The factory registers itself as a listener on the views it builds, and
 * its servlet, menu-item and entity callbacks reload or refresh tree nodes through the navigation
 * helper. Those callbacks rely on currentSelectedTreeNode, which only createViewModel sets.
 */
package com.drasalor.lago.views.admin.base;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.transferconfigurations.exp.EditExportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp.ImageOrderImportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.EditImportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.masterdataimp.MasterDataImportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.masterdataimp.MasterDataImportSettingsEditView;
import com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap.EditPropTypeMapConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.simple.EditSimpleTransferConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp.EditXmlExportConfigModel;
import com.drasalor.lago.lfc.interaction.wizard.TransferConfigModelFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.role.handler.RoleHandler;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.ProjectsUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.AdminViewNamespaces;
import com.drasalor.lago.views.admin.IDataSetNode;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleView;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleViewConfigItem;
import com.drasalor.lago.views.admin.articletype.dataloaders.PropertyCategoryDataLoader;
import com.drasalor.lago.views.admin.assetordertype.AssetOrderTypesView;
import com.drasalor.lago.views.admin.assetordertype.AssetOrderTypesViewConfigItem;
import com.drasalor.lago.views.admin.assetprocessorservlet.AssetProcessorServletView;
import com.drasalor.lago.views.admin.assetprocessorservlet.AssetProcessorServletViewConfigItem;
import com.drasalor.lago.views.admin.assetprocessortask.AssetProcessorTaskView;
import com.drasalor.lago.views.admin.assetprocessortask.AssetProcessorTaskViewConfigItem;
import com.drasalor.lago.views.admin.assettype.AssetTypesView;
import com.drasalor.lago.views.admin.assettypeproperty.PropertiesView;
import com.drasalor.lago.views.admin.assettypeproperty.PropertiesViewContext;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsViewModel;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsViewModelConfigItem;
import com.drasalor.lago.views.admin.base.navigation.AdminNavigationTreeDataLoader;
import com.drasalor.lago.views.admin.base.navigation.AllChannelsTreeNode;
import com.drasalor.lago.views.admin.base.navigation.AllDepartmentsPropertiesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.AllDepartmentsTreeNode;
import com.drasalor.lago.views.admin.base.navigation.AssetTypePropertiesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.AssetTypeUserFieldsTreeNode;
import com.drasalor.lago.views.admin.base.navigation.CategoryTreeNode;
import com.drasalor.lago.views.admin.base.navigation.CcConfigurationNode;
import com.drasalor.lago.views.admin.base.navigation.ChannelPropertiesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.ChannelTreeNode;
import com.drasalor.lago.views.admin.base.navigation.DepartmentTreeNode;
import com.drasalor.lago.views.admin.base.navigation.ElementLayoutCategoryNode;
import com.drasalor.lago.views.admin.base.navigation.ElementTypeFieldsTreeNode;
import com.drasalor.lago.views.admin.base.navigation.ElementTypePropertiesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.IPlacementRuleContextNode;
import com.drasalor.lago.views.admin.base.navigation.IStatusContextNode;
import com.drasalor.lago.views.admin.base.navigation.IWorkplanContextNode;
import com.drasalor.lago.views.admin.base.navigation.JobTemplateTreeNode;
import com.drasalor.lago.views.admin.base.navigation.JobTemplatesOfStatusTreeNode;
import com.drasalor.lago.views.admin.base.navigation.MenuItemTreeNode;
import com.drasalor.lago.views.admin.base.navigation.MenuTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PlacementRuleTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PlacementRulesFolderRulesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PlacementRulesFolderTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PlacementRulesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PlacementRulesTypedTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PrefetchJobTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PrefetchJobsOfStatusTreeNode;
import com.drasalor.lago.views.admin.base.navigation.ProjectFieldsTreeNode;
import com.drasalor.lago.views.admin.base.navigation.ProjectPropertiesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.ProjectVariantPropertiesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.ProjectVariantTypePropertiesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.PropertyTypeCategoryTreeNode;
import com.drasalor.lago.views.admin.base.navigation.ReportParameterNode;
import com.drasalor.lago.views.admin.base.navigation.StatusesTreeNode;
import com.drasalor.lago.views.admin.base.navigation.TimeplanTreeNode;
import com.drasalor.lago.views.admin.base.navigation.TimeplansTreeNode;
import com.drasalor.lago.views.admin.base.navigation.WorkplanTreeNode;
import com.drasalor.lago.views.admin.calculators.CalculatorsView;
import com.drasalor.lago.views.admin.category.CategoryModuleView;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.CcConfigurationsView;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.CcConfigurationsViewConfigItem;
import com.drasalor.lago.views.admin.centralconfiguration.sections.CcSectionsView;
import com.drasalor.lago.views.admin.channel.ChannelModuleView;
import com.drasalor.lago.views.admin.channel.ChannelPropertiesView;
import com.drasalor.lago.views.admin.cluster.ClustersView;
import com.drasalor.lago.views.admin.departments.DepartmentsView;
import com.drasalor.lago.views.admin.departments.DepartmentsViewContext;
import com.drasalor.lago.views.admin.departmentsproperties.DepartmentsPropertiesView;
import com.drasalor.lago.views.admin.elementlayoutcategory.ElementLayoutCategoryModuleView;
import com.drasalor.lago.views.admin.elementlayoutcategory.ElementLayoutCategoryModuleViewConfigItem;
import com.drasalor.lago.views.admin.elementtype.ElementTypesView;
import com.drasalor.lago.views.admin.elementtype.ElementTypesViewConfigItem;
import com.drasalor.lago.views.admin.elementtypeproperty.EleTypePropertiesView;
import com.drasalor.lago.views.admin.elementtypeproperty.EleTypePropertiesViewContext;
import com.drasalor.lago.views.admin.exportformat.ExportFormatsView;
import com.drasalor.lago.views.admin.exportformat.ExportFormatsViewConfigItem;
import com.drasalor.lago.views.admin.fielddef.FieldDefModuleView;
import com.drasalor.lago.views.admin.fielddef.FieldDefModuleViewConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.AezFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.DocumentFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.PageFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.ProjectsViewModelConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.RasterfieldsFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.ShopFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.StorePropertiesDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.VariantFieldDefConfigItem;
import com.drasalor.lago.views.admin.fielddef.uiconfig.VariantTypeFieldDefConfigItem;
import com.drasalor.lago.views.admin.history.AdminHistoryContentView;
import com.drasalor.lago.views.admin.history.AdminHistoryViewEnum;
import com.drasalor.lago.views.admin.history.HistoryConfigModuleView;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleView;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;
import com.drasalor.lago.views.admin.history.user.UserHistoryTableService;
import com.drasalor.lago.views.admin.hotfolder.HotFolderConfigurationSetModuleView;
import com.drasalor.lago.views.admin.hotfolder.HotFolderConfigurationSetModuleViewConfigItem;
import com.drasalor.lago.views.admin.hotfolder.HotfolderModuleView;
import com.drasalor.lago.views.admin.hotfolder.HotfolderModuleViewConfigItem;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsView;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsViewConfigItem;
import com.drasalor.lago.views.admin.impexp.administration.assetorderimp.AssetOrderImportSettingsEditView;
import com.drasalor.lago.views.admin.impexp.administration.offlinedocconfimport.OfflineDocumentImportSettingsEditView;
import com.drasalor.lago.views.admin.impexp.administration.proptypemap.PropTypeMapSettingsEditView;
import com.drasalor.lago.views.admin.impexp.administration.stdexport.StandardExportSettingsEditView;
import com.drasalor.lago.views.admin.impexp.administration.stdimport.StandardImportSettingsEditView;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.TaskDefinitionView;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.TaskDefinitionViewConfigItem;
import com.drasalor.lago.views.admin.impexp.administration.translation.TranslationExportSettingsEditView;
import com.drasalor.lago.views.admin.impexp.administration.xmlexport.XmlExportSettingsEditView;
import com.drasalor.lago.views.admin.language.LanguageModuleView;
import com.drasalor.lago.views.admin.language.LanguageModuleViewConfigItem;
import com.drasalor.lago.views.admin.lfs.servlets.IServletViewListener;
import com.drasalor.lago.views.admin.lfs.servlets.ServletsView;
import com.drasalor.lago.views.admin.lfs.volumes.VolumesView;
import com.drasalor.lago.views.admin.lfs.volumes.VolumesViewContext;
import com.drasalor.lago.views.admin.linkcategory.LinkCategoryModuleView;
import com.drasalor.lago.views.admin.linkcategory.LinkCategoryModuleViewConfigItem;
import com.drasalor.lago.views.admin.menu.MenusView;
import com.drasalor.lago.views.admin.menu.MenusViewConfigItem;
import com.drasalor.lago.views.admin.menu.menuitem.IMenuItemsViewListener;
import com.drasalor.lago.views.admin.menu.menuitem.MenuItemsView;
import com.drasalor.lago.views.admin.personalization.PersonalizationView;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesView;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewContext;
import com.drasalor.lago.views.admin.placementrulesfolder.PlacementRulesFolderView;
import com.drasalor.lago.views.admin.projectproperties.ProjectPropertiesView;
import com.drasalor.lago.views.admin.projecttype.ProjectTypeModuleView;
import com.drasalor.lago.views.admin.projecttype.ProjectTypeModuleViewConfigItem;
import com.drasalor.lago.views.admin.projectvariantproperties.ProjectVariantPropertiesView;
import com.drasalor.lago.views.admin.projectvarianttypeproperties.ProjectVariantTypePropertiesView;
import com.drasalor.lago.views.admin.projectvarianttypes.ProjectVariantTypesView;
import com.drasalor.lago.views.admin.projectvarianttypes.ProjectVariantTypesViewConfigItem;
import com.drasalor.lago.views.admin.propertytype.PropertyCategoryView;
import com.drasalor.lago.views.admin.report.ReportView;
import com.drasalor.lago.views.admin.report.parameter.ReportParameterView;
import com.drasalor.lago.views.admin.role.RoleModuleView;
import com.drasalor.lago.views.admin.role.RoleModuleViewConfigItem;
import com.drasalor.lago.views.admin.storeproperties.StorePropertiesView;
import com.drasalor.lago.views.admin.supplier.PhotoStudiosView;
import com.drasalor.lago.views.admin.supplier.PhotoStudiosViewConfigItem;
import com.drasalor.lago.views.admin.supplier.SuppliersView;
import com.drasalor.lago.views.admin.supplier.SuppliersViewConfigItem;
import com.drasalor.lago.views.admin.taskchains.TaskChainsView;
import com.drasalor.lago.views.admin.taskchains.TaskChainsViewConfigItem;
import com.drasalor.lago.views.admin.translation.TranslationsView;
import com.drasalor.lago.views.admin.translation.TranslationsViewConfigItem;
import com.drasalor.lago.views.admin.uic2.Uic2ModuleView;
import com.drasalor.lago.views.admin.uic2.Uic2ModuleViewConfigItem;
import com.drasalor.lago.views.admin.user.UserModuleView;
import com.drasalor.lago.views.admin.user.UserModuleViewConfigItem;
import com.drasalor.lago.views.admin.verifications.VerificationsView;
import com.drasalor.lago.views.admin.workflow.jobtemplates.JobTemplatesView;
import com.drasalor.lago.views.admin.workflow.prefetchjobs.PrefetchJobsView;
import com.drasalor.lago.views.admin.workflow.status.StatusesView;
import com.drasalor.lago.views.admin.workflow.status.StatusesViewContext;
import com.drasalor.lago.views.admin.workflow.timeplan.TimeplansView;
import com.drasalor.lago.views.admin.workflow.timeplan.TimeplansViewContext;
import com.drasalor.lago.views.admin.workgroup.WorkgroupModuleView;
import com.drasalor.lago.views.admin.workgroup.WorkgroupModuleViewConfigItem;
import com.drasalor.lago.views.admin.workplan.WorkplanModuleView;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the view-factory contract plus three listener interfaces, so one instance both
 * creates the views and receives their change events. Keep one instance per admin session, because
 * the view cache, the selected tree node and the project type id it captures all belong to that
 * session.
 */
public class AdminModuleViewFactory
		implements IViewModelFactory, IServletViewListener, IMenuItemsViewListener, IEntityEditorListener<DataSetKey> {

	/**
	 * Public constant naming the user-configuration application this admin factory belongs to.
	 */
	public static final UserConfigNameEnum APP_NAME = UserConfigNameEnum.WEB_MONITOR;

	/**
	 * Public string constant for a true boolean value on the LFS side.
	 */
	public static final String LFS_BOOLEAN_TRUE = "yes";

	/**
	 * Resolves tree node ids into fully loaded TreeNode objects; createViewModel calls it for the
	 * selected node and, where needed, for that node's parent.
	 */
	private final AdminNavigationTreeDataLoader dataLoader;

	private final Locale locale;

	private final TimeZone timeZone;

	private final LagoUser lagoUser;

	private final CMDataSourceAwareCursorFactory cursorFactory;

	private final IFConfigurationAccessor ifConfigurationAccessor;

	private final UserConfigDataProvider userConfigDataProvider;

	/**
	 * Filled once in the constructor by loadProjectsUserConfig and not reloaded after that.
	 */
	private ProjectsUserConfig projectsUserConfig;

	private final ExtendableSession extendableSession;

	private final String sid;

	private final IPopupWindowCreator popupCreator;

	private final AbstractNavigationHelper navigationHelper;

	private final AdminDataProviderImpl adminDataProvider;

	/**
	 * Project type id read from projectTypeGetter once, in the constructor. Every view that
	 * createModuleView builds gets this value, so a later change seen by the getter does not reach
	 * views created by this factory. The history branch of initializeViewWithParams is the
	 * exception, because it calls the getter again each time.
	 */
	protected int contextProjectTypeId = 0;

	/**
	 * Node most recently resolved by createViewModel, or null when the ids matched no node.
	 * prepareMasterSelection, many casts in createModuleView and all entity callbacks read it, so
	 * none of them give correct results before createViewModel has run at least once.
	 */
	private TreeNode currentSelectedTreeNode;

	private IMasterAccessor masterAccessor;
	private final AbstractSimpleDialog simpleDialog;
	private Supplier<Integer> projectTypeGetter;

	private final String restServiceUrl;
	private final LAGOViewsEnum runContext;
	private final ModelConfigurationAccessor configurationAccessor;

	/**
	 * Read by the department branch of createModuleView to carry over or clear the previous
	 * department view's selection. The branch only acts when this holds a DepartmentsView.
	 */
	private ModuleViewModel<String, IStructuredSelectPropertyData> lastView;

	/**
	 * Cache of built views, keyed by the resolved node id. Only ids accepted by
	 * isCacheEnabledForView are stored, so views that depend on a concrete department, menu or
	 * placement-rule folder are rebuilt on every selection.
	 */
	private final Map<String, AdminModuleView<?>> allModuleViews = new HashMap<>();

	protected HistoryCache userHistoryCache;
	protected HistoryCache userRolesHistoryCache;

	private final HistoryLoaderHelper historyLoaderHelper;

	/**
	 * Stores its collaborators, then derives the locale, the user-config provider, the project
	 * user config, the project type snapshot and the shared AdminDataProvider from them. The temp
	 * directory path and URL parameters are not stored.
	 */
	public AdminModuleViewFactory(final AdminNavigationTreeDataLoader dataLoader,
			final IMasterAccessor masterAccessor, final CMDataSourceAwareCursorFactory cursorFactory,
			final IFConfigurationAccessor ifConfigurationAccessor, final LagoUser lagoUser,
			final ExtendableSession extendableSession, final TimeZone timeZone, final String sid,
			final IPopupWindowCreator popupCreator, final AbstractNavigationHelper navigationHelper,
			AbstractSimpleDialog simpleDialog, final Supplier<Integer> projectTypeGetter, final String restServiceUrl,
			final String publicTempDirectoryPath, final String publicTempDirectoryUrl, LAGOViewsEnum runContext,
			ModelConfigurationAccessor configurationAccessor, HistoryLoaderHelper historyLoaderHelper) {
		// The locale comes from the master accessor and not from a separate parameter, so every
		// view built here uses the master accessor's language.
		this.locale = masterAccessor.getLocale();
		this.lagoUser = lagoUser;
		this.dataLoader = dataLoader;
		this.navigationHelper = navigationHelper;
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
		this.timeZone = timeZone;
		this.sid = sid;
		this.popupCreator = popupCreator;
		this.simpleDialog = simpleDialog;
		this.projectTypeGetter = projectTypeGetter;
		this.restServiceUrl = restServiceUrl;

		this.historyLoaderHelper = historyLoaderHelper;

		// Must be created before loadProjectsUserConfig runs on the next line, because that method
		// reads this provider and also needs masterAccessor, which was assigned above.
		this.userConfigDataProvider = new UserConfigDataProvider(this.cursorFactory);

		// A load failure goes to DefaultPEModel.logAndThrowRTException inside the helper. A
		// missing stored config becomes a default ProjectsUserConfig, so the field does not end up
		// null from a missing row.
		this.projectsUserConfig = loadProjectsUserConfig();
		this.runContext = runContext;

		this.configurationAccessor = configurationAccessor;

		// Snapshot of the project type taken before the data provider is built, because the
		// provider receives it as a constructor argument on the next statement.
		this.contextProjectTypeId = this.projectTypeGetter.get();
		// One data provider is shared by every view this factory creates, so cursor, rights and
		// report access all go through the same instance. The null argument is passed through as
		// given.
		this.adminDataProvider = new AdminDataProviderImpl(this.cursorFactory, this.masterAccessor,
				this.restServiceUrl, this.sid, this.lagoUser, null, this.contextProjectTypeId, this.simpleDialog);
		// Runs last, after all state is in place. It hides the bridge area in the navigation
		// helper as soon as an admin factory exists.
		this.navigationHelper.hideBridge();
	}

	/**
	 * Reads the current user's stored ProjectsUserConfig by user name and config name. A null
	 * result, meaning nothing is stored, is replaced with a new default instance.
	 */
	private ProjectsUserConfig loadProjectsUserConfig() {
		try {
			ProjectsUserConfig userConfig = this.userConfigDataProvider.getUserConfigObject(this.masterAccessor.getUserName(),
					ProjectsUserConfig.CONFIG_NAME, ProjectsUserConfig.class);
			if (userConfig == null) {
				userConfig = new ProjectsUserConfig();
			}

			return userConfig;
		} catch (ComoException e) {
			// A ComoException is handed to the logging helper. If that call returns normally
			// instead of throwing, control falls through to the default instance returned below.
			DefaultPEModel.logAndThrowRTException("Cannot load project configuration!", e);
		}

		// Reached only after the catch block completes normally. Callers therefore get a non-null
		// config in every path that does not throw.
		return new ProjectsUserConfig();
	}

	/**
	 * Returns null for ids excluded from caching even when a view exists for them. createViewModel
	 * then builds a fresh view instead of reusing one.
	 */
	private AdminModuleView<?> getAdminViewFromCache(String nodeId) {
		return isCacheEnabledForView(nodeId) ? allModuleViews.get(nodeId) : null;
	}

	/**
	 * Handles views opened by view id with parameters rather than by tree selection. Import/export
	 * settings are routed through createViewModel. The edit view builds a transfer-config editor.
	 * The two history ids build a history table. Any other namespace returns null.
	 */
	@Override
	public StandardModuleView initializeViewWithParams(String viewId, List<?> viewParameters) {

		// Enum valueOf throws IllegalArgumentException when viewId is not the exact name of an
		// AdminViewNamespaces constant, so callers must pass a constant name.
		AdminViewNamespaces adminViewNamespaces = AdminViewNamespaces.valueOf(viewId);

		switch (adminViewNamespaces) {
		// Routes through the normal tree path with the settings view id as the only node id.
		// Because isCacheEnabledForView excludes this id, a fresh ImportExportSettingsView is
		// built on every call.
		case VIEW_ID_IMPORT_EXPORT_SETTINGS:
			return createViewModel(ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS.getId(),
					Arrays.asList(ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS.getId()));

		// viewParameters must hold at least four entries, laid out as createTransferConfigModel
		// expects.
		case VIEW_ID_IMPORT_EXPORT_SETTINGS_EDIT:
			return createTransferConfigModel(viewParameters);

		// Both history ids share one construction path. Only the AdminHistoryViewEnum passed at
		// the end differs.
		case VIEW_ID_USERS_HISTORY:
		case VIEW_ID_USER_ROLES_HISTORY:

			// Keeps only the String entries of the parameters, so entries of other types are
			// silently dropped before the key list is built.
			List<String> parameters = viewParameters.stream()
					.filter(value -> value instanceof String)
					.map(value -> (String) value)
					.collect(Collectors.toList());

				HistoryTableInitTO initTO = new HistoryTableInitTO();
				// Reads the project type live from the getter instead of using the constructor
				// snapshot in contextProjectTypeId.
				initTO.setKtyKey(projectTypeGetter.get());
				// With no string parameters the key becomes "All". Otherwise the keys are
				// comma-joined; for example ["3", "7"] gives "3,7".
				initTO.setBnuKey((parameters.isEmpty()) ? "All" : String.join(",", parameters));
				// The upper date bound is the current time, so history entries are loaded up to
				// the moment the view is opened.
				initTO.setTillDate(System.currentTimeMillis());

				// Passes the lower-cased table name of BnuData's table info to the history loader.
				String tableName = BnuData.TABLEINFO.getTable().toLowerCase();

				// Passes false for one loader flag and shares the helper given to the constructor,
				// so history loading reuses the caller's HistoryLoaderHelper.
				HistoryViewDataLoader historyViewDataLoader = new HistoryViewDataLoader(cursorFactory, locale,
						masterAccessor.getMasterDataAccessor(), initTO, tableName, false, historyLoaderHelper);

				// The same service object is passed twice to the view below, once in each of two
				// roles. It also gets the filtered string keys.
				UserHistoryTableService userHistoryTableService = new UserHistoryTableService(locale, cursorFactory,
						historyViewDataLoader, parameters);

				StandardModuleViewSettings moduleViewSettings = StandardModuleViewSettings.newSettings();
				// The show-history action is offered only when the change-history feature is
				// visible and the user's rights allow viewing history. Either condition being
				// false hides it.
				moduleViewSettings.setSupportShowHistoryAction(LagoFeature.CHANGE_HISTORY.isVisible()
						&& masterAccessor.getRightsChecker().mayViewHistory());

				// Maps VIEW_ID_USERS_HISTORY to the user history enum and every other id that
				// reaches here, which is only the user-roles id, to the roles enum. The raw
				// parameters, including non-string entries, are handed on unfiltered.
				return new AdminHistoryContentView<>(userHistoryTableService, userHistoryTableService, locale, viewId,
						configurationAccessor, null, moduleViewSettings, adminDataProvider, navigationHelper,		
						adminViewNamespaces.equals(AdminViewNamespaces.VIEW_ID_USERS_HISTORY) ? AdminHistoryViewEnum.VIEW_ID_USER_HISTORY : AdminHistoryViewEnum.VIEW_ID_USER_ROLES_HISTORY, viewParameters);
			}
        // Returned for every namespace the switch does not handle, so callers must handle a null
        // view.
        return null;
    }

	/**
	 * Builds the edit view for one transfer configuration. Parameters by index: 0 catalog type
	 * key, 1 transfer config key, 2 transfer type as a short string, 3 interaction type as an int
	 * string. Entries 2 and 3 must be Strings, or the casts fail.
	 */
	private StandardModuleView createTransferConfigModel(List<?> viewParameters) {

		// Stays null only if the switch does not assign it, but every case either assigns it or
		// throws.
		StandardModuleView moduleView = null;
		// Map given to TransferConfigModelFactory. The three keys are exact strings the factory
		// reads, so renaming one breaks model creation.
		final Map<String, Object> parameters = new HashMap<>();
		parameters.put("catalogTypeKey", viewParameters.get(0));
		parameters.put("transferCfgKey", viewParameters.get(1));
		parameters.put("transferType", viewParameters.get(2));
		// Only ComoException is caught. NumberFormatException from the parsing below and the
		// UnsupportedOperationException from the default case reach the caller unchanged.
		try {
			// Parses entry 3 as an int, for example "2" becomes 2, then maps it to
			// InteractionType. A non-numeric string throws NumberFormatException before any model
			// is built.
			final InteractionType interactionType = InteractionType
					.getEnum(Integer.parseInt((String) viewParameters.get(3)));
			// Entry 2 is parsed again, this time as a short, to pick the transfer kind. Each case
			// casts the factory result to that kind's model class, so the factory must return the
			// matching class for this type.
			switch (UntTypeEnum.getEnum(Short.valueOf((String) viewParameters.get(2)))) {

			// Each case uses the same sequence: create the model through the factory, call init(),
			// then wrap the model in its edit view. init() must run before the view is
			// constructed, so the view sees a loaded model.
			case STDEXPORT:
				EditExportConfigModel wizardModel = (EditExportConfigModel) TransferConfigModelFactory.createModel(
						adminDataProvider.getCursorFactory(), adminDataProvider.getMasterAccessor(), interactionType,
						parameters);
				wizardModel.init();
				// The export and translation editors take the master accessor, while most other
				// editors take only the locale.
				moduleView = new StandardExportSettingsEditView(adminDataProvider.getMasterAccessor(),
						configurationAccessor, navigationHelper, wizardModel);
				break;

			case STDIMPORT:
				EditImportConfigModel importWizardModel = (EditImportConfigModel) TransferConfigModelFactory
						.createModel(adminDataProvider.getCursorFactory(), adminDataProvider.getMasterAccessor(),
								interactionType, parameters);
				importWizardModel.init();
				moduleView = new StandardImportSettingsEditView(locale, configurationAccessor, navigationHelper,
						importWizardModel);
				break;

			case PROP_TYPE_MAP:
				EditPropTypeMapConfigModel proptypeWizardModel = (EditPropTypeMapConfigModel) TransferConfigModelFactory
						.createModel(adminDataProvider.getCursorFactory(), adminDataProvider.getMasterAccessor(),
								interactionType, parameters);
				proptypeWizardModel.init();
				moduleView = new PropTypeMapSettingsEditView(locale, configurationAccessor, navigationHelper,
						proptypeWizardModel);
				break;

			// Master data import uses its own model class and edit view, built in the same create,
			// init, wrap order as the other cases.
			case IMPORT_MASTER_DATA:

				MasterDataImportConfigModel masterdataImportModel = (MasterDataImportConfigModel) TransferConfigModelFactory
						.createModel(adminDataProvider.getCursorFactory(), adminDataProvider.getMasterAccessor(),
								interactionType, parameters);
				masterdataImportModel.init();
				moduleView = new MasterDataImportSettingsEditView(locale, configurationAccessor, navigationHelper,
						masterdataImportModel);
				break;

			case XMLEXPORT2:
				EditXmlExportConfigModel xmlWizardModel = (EditXmlExportConfigModel) TransferConfigModelFactory
						.createModel(adminDataProvider.getCursorFactory(), adminDataProvider.getMasterAccessor(),
								interactionType, parameters);
				xmlWizardModel.init();
				moduleView = new XmlExportSettingsEditView(locale, configurationAccessor, navigationHelper,
						xmlWizardModel);
				break;

			// Translation and offline document import both use EditSimpleTransferConfigModel but
			// wrap it in different edit views.
			case TRANSLATION:
				EditSimpleTransferConfigModel simpleTransferConfigModel = (EditSimpleTransferConfigModel) TransferConfigModelFactory
						.createModel(adminDataProvider.getCursorFactory(), adminDataProvider.getMasterAccessor(),
								interactionType, parameters);
				simpleTransferConfigModel.init();
				moduleView = new TranslationExportSettingsEditView(adminDataProvider.getMasterAccessor(),
						configurationAccessor, navigationHelper, simpleTransferConfigModel);
				break;
			case IMPORT_OFFLINE_XT_DOCUMENT:
				EditSimpleTransferConfigModel offlineTransferConfigModel = (EditSimpleTransferConfigModel) TransferConfigModelFactory
						.createModel(adminDataProvider.getCursorFactory(), adminDataProvider.getMasterAccessor(),
								interactionType, parameters);
				offlineTransferConfigModel.init();
				moduleView = new OfflineDocumentImportSettingsEditView(adminDataProvider.getMasterAccessor(),
						configurationAccessor, navigationHelper, offlineTransferConfigModel);
				break;
			case IMAGE_ORDER_IMPORT :
				ImageOrderImportConfigModel imageOrderImportConfigModel = (ImageOrderImportConfigModel) TransferConfigModelFactory
						.createModel(adminDataProvider.getCursorFactory(), adminDataProvider.getMasterAccessor(),
								interactionType, parameters);
				imageOrderImportConfigModel.init();
				moduleView = new AssetOrderImportSettingsEditView(adminDataProvider.getMasterAccessor(),
						configurationAccessor, navigationHelper, imageOrderImportConfigModel);
				break;
			// Transfer types without an editor throw. The message repeats the parse of entry 2 to
			// name the enum value.
			default:
				throw new UnsupportedOperationException(
						UntTypeEnum.getEnum(Short.valueOf((String) viewParameters.get(2))) + " not supported.");
			}

		} catch (ComoException e) {
			// Wraps a checked model-creation or init failure in an unchecked ComoRuntimeException,
			// so callers do not need a checked exception for it.
			throw new ComoRuntimeException("Unable to initialize view of transfer configuration model.", e);
		}

		return moduleView;
	}

	/**
	 * Resolves the selected tree node to the node id that owns a view, gets the view from the
	 * cache or builds it, and then pushes the master-row selection into the view's master data.
	 * The selected node is stored in currentSelectedTreeNode, where later callbacks and
	 * createModuleView read it.
	 */
	@Override
	public StandardModuleView createViewModel(String viewId, final Collection<String> treeNodeIds) {
		// Clears the project name in the navigation helper on every selection, before any view is
		// built.
		navigationHelper.setProjectName("");
		// Only the first id is used. An empty collection gives "", which matches no view id, so
		// createModuleView ends in its unresolved branch.
		String nodeId = treeNodeIds.stream().findFirst().orElse("");
		// Loads full node data for all ids but keeps only the first result. If nothing loads, the
		// field becomes null.
		this.currentSelectedTreeNode = dataLoader.loadCompleteRowDatas(new ArrayList<>(treeNodeIds)).stream().findFirst()
				.orElse(null);
		// null and "" both end up as an empty selection below. A non-blank value selects that
		// single master row.
		String masterSelection = null;

		// A servlet node is shown inside the servlets list view: its own id is swapped for the
		// list id, and its key becomes the master selection.
		if (AdminNavigationNamespace.isServletNode(nodeId)) {
			nodeId = ConfigurableUiItem.VIEW_LFS_SERVLETS.getId();
			// Loads the list node only to pass it on. prepareMasterSelection still takes the key
			// from currentSelectedTreeNode, not from this parent.
			final TreeNode parentNode = dataLoader.loadCompleteRowDatas(Arrays.asList(nodeId)).stream().findFirst()
					.orElse(null);
			masterSelection = prepareMasterSelection(parentNode, nodeId);
		}
		else if (this.currentSelectedTreeNode instanceof IDataSetNode) {
			// A data-set node is normally shown by its parent's list view, so the parent id
			// becomes the view key.
			nodeId = this.currentSelectedTreeNode.getParentId();
			// A data-set node that can hold child data sets owns its own view. Its own id is used
			// and no master row is preselected.
			if ((this.currentSelectedTreeNode instanceof IHasDataSetChildNodes)
					&& this.currentSelectedTreeNode.isMayHaveChildren()) {
				nodeId = this.currentSelectedTreeNode.getId();
			} else {
				// Loads the parent so prepareMasterSelection can check whether the parent lists
				// rows that can be preselected.
				final TreeNode parentNode = dataLoader.loadCompleteRowDatas(Arrays.asList(nodeId)).stream().findFirst()
						.orElse(null);
				masterSelection = prepareMasterSelection(parentNode, nodeId);

			}
		} else if (parentMatchForSubSelection(this.currentSelectedTreeNode, nodeId)) {
			// Selecting the list node itself, for a container node or one of the fixed list ids,
			// gives an empty string. That clears any previous selection in a cached view.
			masterSelection = "";
		}

		// For cache-excluded ids this is always null, so the branch below builds a new view.
		AdminModuleView<?> adminModuleView = getAdminViewFromCache(nodeId);

		if (adminModuleView == null) {
			adminModuleView = createModuleView(nodeId, this.currentSelectedTreeNode);
			// Only non-null views whose id passes isCacheEnabledForView are stored. An unresolved
			// selection is never cached and is retried on the next call.
			if (adminModuleView != null && isCacheEnabledForView(nodeId)) {
				this.allModuleViews.put(nodeId, adminModuleView);
			}
		}

		if (adminModuleView != null) {
			// Views without master data get no selection. For the rest, a blank selection becomes
			// an empty list, which clears the current selection.
			if (adminModuleView.getMasterData() != null) {
				final List<String> selection = StringUtils.isNotBlank(masterSelection)
						? Arrays.asList(masterSelection)
						: Collections.emptyList();
				adminModuleView.getMasterData().setValue(selection);
			}
		}

		return adminModuleView;
	}

	/**
	 * Tells whether the parent lists selectable rows. That is true if the node is a data-set
	 * container that may have children, or if the id is one of the fixed list views for workplans,
	 * variant types, element types, asset types, asset order types, reports or servlets.
	 */
	private boolean parentMatchForSubSelection(final TreeNode parentNode, final String parentNodeId) {

		// Tests the node type first. A null node fails the instanceof, and the id is then compared
		// against each fixed list id.
		return ((parentNode instanceof IHasDataSetChildNodes) && parentNode.isMayHaveChildren())
				|| ConfigurableUiItem.VIEW_WORKPLANS_DOCUMENT.getId().equals(parentNodeId)
				|| ConfigurableUiItem.VIEW_WORKPLANS_ASSET.getId().equals(parentNodeId)
				|| ConfigurableUiItem.VIEW_WORKPLANS_ELEMENT.getId().equals(parentNodeId)
				|| ProjectVariantTypesViewConfigItem.VIEW_VARIANT_TYPES.getId().equals(parentNodeId)
				|| ElementTypesViewConfigItem.GROUP_SUBNODE_ELEMENT_TYPES.getId().equals(parentNodeId)
				|| ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES.getId().equals(parentNodeId)
				|| AssetOrderTypesViewConfigItem.VIEW_ASSET_ORDER_TYPES.getId().equals(parentNodeId)
				|| HistoryViewsModuleViewConfigItem.VIEW_REPORTS.getId().equals(parentNodeId)
				|| ConfigurableUiItem.VIEW_LFS_SERVLETS.getId().equals(parentNodeId);
	}

	/**
	 * Derives the master-row key from currentSelectedTreeNode's id when the parent lists
	 * selectable rows. Otherwise it returns "". The node must already be set, which
	 * createViewModel does before calling this.
	 */
	private String prepareMasterSelection(final TreeNode parentNode, final String parentNodeId) {
		final String UNDER_SCORE = "_";
		// When there is no match the result stays "", which createViewModel turns into an empty
		// selection.
		boolean match = parentMatchForSubSelection(parentNode, parentNodeId);
		String masterSelection = "";
		if (match) {
			// Finds the namespace by the selected node's id, not by the parent. A node id with no
			// known namespace yields "".
			AdminNavigationNamespace namespace = AdminNavigationNamespace
					.getNamespaceForNodeId(this.currentSelectedTreeNode.getId());
			if (namespace != null) {
				masterSelection = this.currentSelectedTreeNode.getId();
				// Removes every occurrence of the namespace value from the id. For example, with
				// namespace "NS" the id "NS_12_3" becomes "_12_3".
				masterSelection = masterSelection.replace(namespace.getValue(), "");
				// Drops one leading underscore: "_12_3" becomes "12_3". Only the first character
				// is removed, even if several underscores lead.
				if (masterSelection.startsWith(UNDER_SCORE)) {
					masterSelection = masterSelection.substring(1);
				}
				// Splits on underscores, so "12_3" gives ["12", "3"]. split never returns null, so
				// only the length check below matters.
				String keySplits[] = masterSelection.split(UNDER_SCORE);
				// With two or more parts only the first is kept, giving "12". A single part such
				// as "12" stays as it is.
				if (keySplits != null && keySplits.length > 1) {
					masterSelection = keySplits[0];
				}
			}
		}
		return masterSelection;

	}

	/**
	 * Maps a resolved node id, plus the selected node for context, to a new view through one
	 * ordered else-if chain. The first matching branch wins, so order matters where tests overlap:
	 * VIEW_REPORTS is checked before the substring test for report parameters, and fixed ids
	 * before namespace tests. Unmatched ids give null.
	 */
	private AdminModuleView<?> createModuleView(String nodeId, final TreeNode currentSelectedTreeNode) {
		AdminModuleView<?> moduleView;

		// user management

		if (isView(nodeId, RoleModuleViewConfigItem.VIEW_USERROLES)) {
			// Both user-management views enable copy and show history only when the change-history
			// feature is visible and the rights checker allows it.
			final RightsChecker rightsChecker = this.adminDataProvider.getRightsChecker();

			StandardModuleViewSettings stdModuleViewSettings = StandardModuleViewSettings.newSettings();
			stdModuleViewSettings.setSupportsCopyAction(true);
			stdModuleViewSettings.setSupportShowHistoryAction(
					LagoFeature.CHANGE_HISTORY.isVisible() && rightsChecker.mayViewHistory());
			moduleView = new RoleModuleView(locale, adminDataProvider, configurationAccessor,
					stdModuleViewSettings, contextProjectTypeId, navigationHelper);
		} else if (isView(nodeId, UserModuleViewConfigItem.VIEW_USERS)) {
			final RightsChecker rightsChecker = this.adminDataProvider.getRightsChecker();

			StandardModuleViewSettings stdModuleViewSettings = StandardModuleViewSettings.newSettings();
			stdModuleViewSettings.setSupportsCopyAction(true);
			stdModuleViewSettings.setSupportShowHistoryAction(
					LagoFeature.CHANGE_HISTORY.isVisible() && rightsChecker.mayViewHistory());
			// The user view gets its own RoleHandler built from the cursor factory and the current
			// rights checker, with the flag set to true.
			moduleView = new UserModuleView(locale, adminDataProvider, configurationAccessor,
					stdModuleViewSettings, navigationHelper, new RoleHandler(cursorFactory, rightsChecker, true));
		} else if (isView(nodeId, Uic2ModuleViewConfigItem.VIEW_INTERFACECONFIG)) {
			moduleView = new Uic2ModuleView(locale, adminDataProvider, configurationAccessor,
					this.masterAccessor.getUserName(), this.contextProjectTypeId);
		} else if (isView(nodeId, WorkgroupModuleViewConfigItem.VIEW_WORKGROUPS)) {
			moduleView = new WorkgroupModuleView(locale, adminDataProvider, configurationAccessor);
		}
		// PROJECTTYPES
		else if (CategoryTreeNode.isCategoryNodeId(nodeId)) {
			// Builds the parent category key from the node id. nodeId is non-null whenever this
			// branch is reached from createViewModel, so the null fallback applies only to direct
			// calls.
			final RakKeyObj parentRakKey = (nodeId != null)
					? (RakKeyObj) AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.CATEGORY, nodeId)
					: null;
			moduleView = new CategoryModuleView(locale, parentRakKey, adminDataProvider, configurationAccessor,
					this.contextProjectTypeId);
		} else if (isView(nodeId, ElementLayoutCategoryModuleViewConfigItem.VIEW_ELEMENT_LAYOUT_CATEGORIES)
				|| ElementLayoutCategoryNode.isElementLayoutCategorylNodeId(nodeId)) {
			moduleView = new ElementLayoutCategoryModuleView(locale, adminDataProvider, configurationAccessor);
		} else if (isView(nodeId, LinkCategoryModuleViewConfigItem.VIEW_LINKCATEGORIES)) {
			moduleView = new LinkCategoryModuleView(locale, adminDataProvider, configurationAccessor,
					this.contextProjectTypeId);
		} else if (isView(nodeId, ProjectTypeModuleViewConfigItem.VIEW_PROJECTTYPES)) {
			moduleView = new ProjectTypeModuleView(this.contextProjectTypeId, locale, adminDataProvider,
					configurationAccessor);
		} else if (isView(nodeId, HistoryViewsModuleViewConfigItem.VIEW_HISTORY_VIEWS)) {
			// The history views get a login token made from the current user's name and password,
			// plus the snapshot project type.
			moduleView = new HistoryViewsModuleView(new KtyKeyObj(this.contextProjectTypeId), locale,
					adminDataProvider, configurationAccessor, simpleDialog,
					new CMLoginToken(lagoUser.getName(), lagoUser.getPassword()));
		} else if (isView(nodeId, HistoryViewsModuleViewConfigItem.VIEW_HISTORY_TRIGGERS)) {
			moduleView = new HistoryConfigModuleView(this.contextProjectTypeId, locale, adminDataProvider,
					configurationAccessor);
		}

		else if (isView(nodeId, HistoryViewsModuleViewConfigItem.VIEW_REPORTS)) {
			moduleView = new ReportView(locale, new KtyKeyObj(this.contextProjectTypeId), configurationAccessor,
					adminDataProvider, masterAccessor.getUserName(), adminDataProvider.getReportDataProvider(),
					navigationHelper);

		}

		else if (nodeId.contains(HistoryViewsModuleViewConfigItem.VIEW_REPORT_PARAMETERS.getId())) {

			// Matches any id that contains the report-parameters id as a substring, and casts the
			// selected node to ReportParameterNode. The selection must therefore be such a node,
			// and nodeId must be non-null for contains to work.
			moduleView = new ReportParameterView(((ReportParameterNode) currentSelectedTreeNode).getReportKey(), locale,
					new KtyKeyObj(this.contextProjectTypeId), configurationAccessor, adminDataProvider,
					masterAccessor.getUserName(), adminDataProvider.getReportDataProvider());
		}
		// LANGUAGES
		else if (isView(nodeId, LanguageModuleViewConfigItem.VIEW_LANGUAGE)) {
			moduleView = new LanguageModuleView(locale, adminDataProvider, configurationAccessor);
		}

		// TRANSLATION
		else if (isView(nodeId, TranslationsViewConfigItem.VIEW_TRANSLATIONS)) {
			moduleView = new TranslationsView(locale, adminDataProvider, configurationAccessor);
		}
		// ArticleTypes
		else if (isView(nodeId, ArticleTypeModuleViewConfigItem.VIEW_ARTICLETYPES)) {
			moduleView = new ArticleTypeModuleView(this.contextProjectTypeId, locale, this.cursorFactory, adminDataProvider,
					configurationAccessor, simpleDialog, true);
		} else if (isView(nodeId, AutoJobSettingsViewModelConfigItem.VIEW_AUTOJOBSETTINGS)) {
			moduleView = new AutoJobSettingsViewModel(locale, adminDataProvider, configurationAccessor,
					new KtyKeyObj(this.contextProjectTypeId));
		} else if (isView(nodeId, ProjectsViewModelConfigItem.VIEW_PROJECTFIELDS)) {
			// Each field-definition branch passes its own field type with its view, toolbar and
			// bridge items. The additional context id is 0, meaning the fields are not tied to an
			// asset or element type.
			moduleView = createFieldDefModuleView(FieldDefType.PROJECT,
					ProjectsViewModelConfigItem.VIEW_PROJECTFIELDS,
					ProjectsViewModelConfigItem.SUBGROUP_PROJECTFIELDS_TOOLBAR,
					ProjectsViewModelConfigItem.SUBGROUP_PROJECTFIELDS_BRIDGE, 0);
		} else if (isView(nodeId, VariantFieldDefConfigItem.VIEW_VARIANT_FIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.VARIANT, VariantFieldDefConfigItem.VIEW_VARIANT_FIELDS,
					VariantFieldDefConfigItem.SUBGROUP_VARIANT_FIELDS_TOOLBAR,
					VariantFieldDefConfigItem.SUBGROUP_VARIANT_FIELDS_BRIDGE, 0);
		} else if (isView(nodeId, VariantTypeFieldDefConfigItem.VIEW_VARIANT_TYPE_FIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.VARIANT_TYPE,
					VariantTypeFieldDefConfigItem.VIEW_VARIANT_TYPE_FIELDS,
					VariantTypeFieldDefConfigItem.SUBGROUP_VARIANT_TYPE_FIELDS_TOOLBAR,
					VariantTypeFieldDefConfigItem.SUBGROUP_VARIANT_TYPE_FIELDS_BRIDGE, 0);
		} else if (ProjectFieldsTreeNode.isProjectFieldsNodeId(nodeId)) {
			// A project-fields node id builds the same view as VIEW_PROJECTFIELDS itself.
			moduleView = createFieldDefModuleView(FieldDefType.PROJECT,
					ProjectsViewModelConfigItem.VIEW_PROJECTFIELDS,
					ProjectsViewModelConfigItem.SUBGROUP_PROJECTFIELDS_TOOLBAR,
					ProjectsViewModelConfigItem.SUBGROUP_PROJECTFIELDS_BRIDGE, 0);
		} else if (isView(nodeId, RasterfieldsFieldDefConfigItem.VIEW_RASTERFIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.RASTER,
					RasterfieldsFieldDefConfigItem.VIEW_RASTERFIELDS,
					RasterfieldsFieldDefConfigItem.SUBGROUP_RASTERFIELDS_TOOLBAR,
					RasterfieldsFieldDefConfigItem.SUBGROUP_RASTERFIELDS_BRIDGE, 0);
		} else if (isView(nodeId, DocumentFieldDefConfigItem.VIEW_DOCUMENTFIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.DOCUMENT,
					DocumentFieldDefConfigItem.VIEW_DOCUMENTFIELDS,
					DocumentFieldDefConfigItem.SUBGROUP_DOCUMENTFIELDS_TOOLBAR,
					DocumentFieldDefConfigItem.SUBGROUP_DOCUMENTFIELDS_BRIDGE, 0);
		} else if (isView(nodeId, PageFieldDefConfigItem.VIEW_PAGEFIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.PAGE, PageFieldDefConfigItem.VIEW_PAGEFIELDS,
					PageFieldDefConfigItem.SUBGROUP_PAGEFIELDS_TOOLBAR,
					PageFieldDefConfigItem.SUBGROUP_PAGEFIELDS_BRIDGE, 0);
		} else if (isView(nodeId, ShopFieldDefConfigItem.VIEW_SHOPFIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.SHOP, ShopFieldDefConfigItem.VIEW_SHOPFIELDS,
					ShopFieldDefConfigItem.SUBGROUP_SHOPFIELDS_TOOLBAR,
					ShopFieldDefConfigItem.SUBGROUP_SHOPFIELDS_BRIDGE, 0);
		} else if (isView(nodeId, StorePropertiesDefConfigItem.VIEW_STORE_PROPERTIES)) {
			moduleView = new StorePropertiesView(locale, new KtyKeyObj(this.contextProjectTypeId), adminDataProvider,
					configurationAccessor, simpleDialog);
		} else if (isView(nodeId, FieldDefModuleViewConfigItem.VIEW_PRINTING_PLANT_FIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.PRINTING_PLANT,
					FieldDefModuleViewConfigItem.VIEW_PRINTING_PLANT_FIELDS,
					FieldDefModuleViewConfigItem.SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR,
					FieldDefModuleViewConfigItem.SUBGROUP_PRINTING_PLANT_FIELDS_BRIDGE, 0);
		} else if (isView(nodeId, AezFieldDefConfigItem.VIEW_AEZFIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.AEZ, AezFieldDefConfigItem.VIEW_AEZFIELDS,
					AezFieldDefConfigItem.SUBGROUP_AEZFIELDS_TOOLBAR,
					AezFieldDefConfigItem.SUBGROUP_AEZFIELDS_BRIDGE, 0);
		}
		// WORKPLANS
		else if (isView(nodeId, ConfigurableUiItem.VIEW_WORKPLANS_DOCUMENT)
				|| isWorkplanNodeOfType(currentSelectedTreeNode, WorkflowObjType.DBOBJTYPE_DOK)) {
			// A workplan list id or a workplan node of the matching type both lead here. The data
			// loader from createWorkplanDataLoader gets the DOK type before the view is built.
			adminDataProvider.createWorkplanDataLoader().setWorkplanType(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
			moduleView = createWorkplanModuleView(ConfigurableUiItem.VIEW_WORKPLANS_DOCUMENT);
		} else if (isView(nodeId, ConfigurableUiItem.VIEW_WORKPLANS_ELEMENT)
				|| isWorkplanNodeOfType(currentSelectedTreeNode, WorkflowObjType.DBOBJTYPE_PRO)) {
			adminDataProvider.createWorkplanDataLoader().setWorkplanType(WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
			moduleView = createWorkplanModuleView(ConfigurableUiItem.VIEW_WORKPLANS_ELEMENT);
		} else if (isView(nodeId, ConfigurableUiItem.VIEW_WORKPLANS_ASSET)
				|| isWorkplanNodeOfType(currentSelectedTreeNode, WorkflowObjType.DBOBJTYPE_BLD)) {
			adminDataProvider.createWorkplanDataLoader().setWorkplanType(WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation);
			moduleView = createWorkplanModuleView(ConfigurableUiItem.VIEW_WORKPLANS_ASSET);
		}

		// JOB TEMPLATES
		else if (currentSelectedTreeNode instanceof JobTemplatesOfStatusTreeNode
				|| currentSelectedTreeNode instanceof JobTemplateTreeNode) {
			// Both job template node types implement IStatusContextNode, and the view is scoped to
			// that node's status key.
			StaKeyObj status = ((IStatusContextNode) currentSelectedTreeNode).getStatusKey();
			moduleView = new JobTemplatesView(status, locale, adminDataProvider, configurationAccessor);
		}
		// PREFETCH JOBS
		else if (currentSelectedTreeNode instanceof PrefetchJobsOfStatusTreeNode
				|| currentSelectedTreeNode instanceof PrefetchJobTreeNode) {
			StaKeyObj status = ((IStatusContextNode) currentSelectedTreeNode).getStatusKey();
			moduleView = new PrefetchJobsView(status, locale, adminDataProvider, configurationAccessor);
		} else if (isView(nodeId, ConfigurableUiItem.VIEW_LFS_SERVLETS)
				|| AdminNavigationNamespace.isServletNode(nodeId)) {
			moduleView = new ServletsView(locale, adminDataProvider, configurationAccessor);
			((ServletsView) moduleView).addServletViewListener(this);
		} else if (AdminNavigationNamespace.isVolumesNode(nodeId)) {
			// Extracts the servlet key from the volumes node id, so the volumes view is scoped to
			// one servlet.
			final LfsKeyObj lfsKey = new LfsKeyObj(AdminNavigationNamespace.extractServletKey(nodeId));
			moduleView = new VolumesView(locale, new VolumesViewContext(lfsKey), adminDataProvider,
					configurationAccessor);
		}
		// STATUSES
		else if (StatusesTreeNode.isStatusesNodeId(nodeId)
				|| AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.STATUS, nodeId)) {
			// Both the statuses node and a single status node must implement IWorkplanContextNode,
			// because the views are scoped to the owning workplan.
			AbpKeyObj workplanKey = ((IWorkplanContextNode) currentSelectedTreeNode).getWorkplanKey();
			moduleView = new StatusesView(locale, new StatusesViewContext(workplanKey), adminDataProvider, simpleDialog,
					configurationAccessor , navigationHelper);

		}
		// TIMEPLANS
		else if (TimeplansTreeNode.isTimeplansNodeId(nodeId) || TimeplanTreeNode.isTimeplanNodeId(nodeId)) {
			AbpKeyObj workplanKey = ((IWorkplanContextNode) currentSelectedTreeNode).getWorkplanKey();
			moduleView = new TimeplansView(locale, new TimeplansViewContext(workplanKey), adminDataProvider,
					configurationAccessor);
		}
		// PLACEMENTRULES FOLDERS
		else if (PlacementRulesTypedTreeNode.isCompPlacementRulesTypedNodeId(nodeId)
				|| PlacementRulesFolderTreeNode.isPlacementRulesFolderTreeNode(nodeId)) {
			// The folder view takes the rule type from the node. The folder key comes from a
			// PlacementRulesFolderTreeNode, while a typed node gets an empty HirKeyObj.
			RuleTypeEnum ruleType = ((IPlacementRuleContextNode) currentSelectedTreeNode).getType();
			HirKeyObj hirKey = (currentSelectedTreeNode instanceof PlacementRulesFolderTreeNode)
					? ((PlacementRulesFolderTreeNode) currentSelectedTreeNode).getHirKey()
					: new HirKeyObj();
			PlacementRulesViewContext context = new PlacementRulesViewContext(
					new KtyKeyObj(this.contextProjectTypeId), hirKey, ruleType);
			moduleView = new PlacementRulesFolderView(locale, context, adminDataProvider, configurationAccessor,
					simpleDialog);
		}
		// PLACEMENTRULES
		else if (PlacementRulesTypedTreeNode.isPlacementRulesTypedNodeId(nodeId)
				|| PlacementRuleTreeNode.isPlacementRuleNodeId(nodeId)
				|| PlacementRulesFolderRulesTreeNode.isPlacementRulesFolderRulesTreeNode(nodeId)) {
			// For the default placement rule type, the context carries a folder key: from a
			// folder-rules node, or an empty key otherwise. All other rule types get a context
			// with no folder key.
			RuleTypeEnum ruleType = ((IPlacementRuleContextNode) currentSelectedTreeNode).getType();
			PlacementRulesViewContext context;
			if (RuleTypeEnum.TYPE_PLACEMENT_DEFAULT.equals(ruleType)) {
				HirKeyObj hirKey = (currentSelectedTreeNode instanceof PlacementRulesFolderRulesTreeNode)
						? ((PlacementRulesFolderRulesTreeNode) currentSelectedTreeNode).getHirKey()
						: new HirKeyObj();
				context = new PlacementRulesViewContext(new KtyKeyObj(this.contextProjectTypeId), hirKey, ruleType);
				moduleView = new PlacementRulesView(locale, context, adminDataProvider, configurationAccessor,
						simpleDialog);
			} else {
				// A non-default rule type builds the two-argument context, so any folder key on
				// the selected node is ignored here.
				context = new PlacementRulesViewContext(new KtyKeyObj(this.contextProjectTypeId), ruleType);
				moduleView = new PlacementRulesView(locale, context, adminDataProvider, configurationAccessor,
						simpleDialog);
			}

		}
		// EXPORT FORMATS
		else if (isView(nodeId, ExportFormatsViewConfigItem.VIEW_EXPORTFORMATS)) {
			moduleView = new ExportFormatsView(new KtyKeyObj(this.contextProjectTypeId), locale, adminDataProvider,
					configurationAccessor);
		}
		// VERIFICATIONS
		else if (isView(nodeId, ConfigurableUiItem.VIEW_VERIFICATIONS)) {
			moduleView = new VerificationsView(locale, new KtyKeyObj(this.contextProjectTypeId), adminDataProvider,
					configurationAccessor);
		}
		// CALCULATORS
		else if (isView(nodeId, ConfigurableUiItem.VIEW_CALCULATORS)) {
			moduleView = new CalculatorsView(locale, new KtyKeyObj(this.contextProjectTypeId), adminDataProvider,
					configurationAccessor, simpleDialog);
		}
		// CENTRALCONFIGURATION
		else if (isView(nodeId, CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION)) {
			// When the configurations view reports a change, the central configuration subtree is
			// reloaded with true passed to reloadTree.
			moduleView = new CcConfigurationsView(locale, adminDataProvider, configurationAccessor);
			((CcConfigurationsView) moduleView).addCcConfigurationsViewListener(
					() -> navigationHelper.reloadTree(CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION.getId(),
							true));
		} else if (CcConfigurationNode.isCcConfigurationNodeId(nodeId)) {
			// The selected node must be a CcConfigurationNode. Its configuration name selects both
			// the sections data provider and the view, and its cluster key is passed on too.
			final CcConfigurationNode configurationNode = (CcConfigurationNode) currentSelectedTreeNode;
			final String configurationName = configurationNode.getConfigurationName();
			moduleView = new CcSectionsView(configurationName, configurationNode.getClusterKey(), locale,
					adminDataProvider,
					adminDataProvider.getCcSectionsViewDataProvider(configurationName), configurationAccessor,
					simpleDialog);
		}
		// SETTINGS TRANSFERS
		else if (isView(nodeId, ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS)) {
			// Defaults to INVALID_TYPE unless the session variable holds a
			// TransferServerJobTypeEnum. A missing or differently typed value therefore falls back
			// to INVALID_TYPE.
			TransferServerJobTypeEnum transferType = TransferServerJobTypeEnum.INVALID_TYPE;
			// The view id is excluded from caching, so the session value is read again on every
			// selection.
			if (this.navigationHelper
					.getSessionVariable(RuntimeFields.ADMIN_TRANSFER_TYPE) instanceof TransferServerJobTypeEnum) {
				transferType = (TransferServerJobTypeEnum) this.navigationHelper
						.getSessionVariable(RuntimeFields.ADMIN_TRANSFER_TYPE);
			}
			ImportExportSettingsView standardImportSettingsView = new ImportExportSettingsView(locale,
					adminDataProvider, configurationAccessor, new KtyKeyObj(this.contextProjectTypeId),
					this.navigationHelper, transferType);
			moduleView = standardImportSettingsView;
		}
		// TASK DEFINITION
		else if (isView(nodeId, TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION)) {
			final TaskDefinitionView taskDefinitionView = new TaskDefinitionView(locale, adminDataProvider,
					configurationAccessor, new KtyKeyObj(this.contextProjectTypeId), this.cursorFactory,
					this.masterAccessor, this.navigationHelper,
					this.ifConfigurationAccessor.getUserSettingsAccessor(), simpleDialog);
			moduleView = taskDefinitionView;
		}
		// TASK CHAINS
		else if (isView(nodeId, TaskChainsViewConfigItem.VIEW_TASK_CHAINS)) {
			final TaskChainsView taskChainsView = new TaskChainsView(locale, adminDataProvider,
					configurationAccessor, simpleDialog);
			moduleView = taskChainsView;
		}
		// CLUSTERS
		else if (isView(nodeId, ConfigurableUiItem.VIEW_CLUSTERS)) {
			moduleView = new ClustersView(locale, adminDataProvider, configurationAccessor);
		}

		// ASSET TYPES
		else if (isView(nodeId, ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES)
				|| AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.ASSET_TYPE, nodeId)) {
			moduleView = new AssetTypesView(locale, adminDataProvider, configurationAccessor);
		}
		// ASSET ORDER TYPES
		else if (isView(nodeId, AssetOrderTypesViewConfigItem.VIEW_ASSET_ORDER_TYPES)
				|| AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.ASSET_ORDER_TYPE, nodeId)) {
			moduleView = new AssetOrderTypesView(locale, adminDataProvider, configurationAccessor);
		}
		// ASSET TYPE USER FIELDS
		else if (AssetTypeUserFieldsTreeNode.isAssetTypeUserFieldsNodeId(nodeId)) {
			final BtyKeyObj assetTypeKey = ((AssetTypeUserFieldsTreeNode) currentSelectedTreeNode).getAssetTypeKey();
			moduleView = createFieldDefModuleView(FieldDefType.ASSET_TYPE,
					FieldDefModuleViewConfigItem.VIEW_ASSET_TYPE_USERFIELDS,
					FieldDefModuleViewConfigItem.SUBGROUP_ASSET_TYPE_USERFIELDS_TOOLBAR,
					FieldDefModuleViewConfigItem.SUBGROUP_ASSET_TYPE_USERFIELDS_BRIDGE, assetTypeKey.getBtykeyi());
		}

		else if (isView(nodeId, FieldDefModuleViewConfigItem.VIEW_ASSET_ORDER_USERFIELDS)) {
			moduleView = createFieldDefModuleView(FieldDefType.ASSET_ORDER,
					FieldDefModuleViewConfigItem.VIEW_ASSET_ORDER_USERFIELDS,
					FieldDefModuleViewConfigItem.SUBGROUP_ASSET_ORDER_USERFIELDS_TOOLBAR,
					FieldDefModuleViewConfigItem.SUBGROUP_ASSET_ORDER_USERFIELDS_BRIDGE, 0);
		}
		// ASSET TYPE PROPERTIES
		else if (AssetTypePropertiesTreeNode.isAssetTypePropertiesNodeId(nodeId)) {
			BtyKeyObj assetTypeKey = ((AssetTypePropertiesTreeNode) currentSelectedTreeNode).getAssetTypeKey();
			moduleView = new PropertiesView(locale, new PropertiesViewContext(assetTypeKey), adminDataProvider,
					configurationAccessor);
		}

		// ELEMENT TYPES
		else if (isView(nodeId, ElementTypesViewConfigItem.GROUP_SUBNODE_ELEMENT_TYPES)
				|| AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.ELEMENT_TYPE, nodeId)) {
			moduleView = new ElementTypesView(new KtyKeyObj(this.contextProjectTypeId), locale, adminDataProvider,
					configurationAccessor);
		}
		// ELEMENT TYPE PROPERTY CATEGORIES
		else if (currentSelectedTreeNode instanceof ElementTypePropertiesTreeNode) {
			moduleView = new PropertyCategoryView(
					new PropertyCategoryDataLoader(this.cursorFactory, locale, new KtyKeyObj(this.contextProjectTypeId),
							HirDestinationTypeEnum.DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER),
					locale, adminDataProvider, configurationAccessor);
		}
		// ELEMENT TYPE PROPERTIES
		else if (currentSelectedTreeNode instanceof PropertyTypeCategoryTreeNode) {
			PropertyTypeCategoryTreeNode treeNode = (PropertyTypeCategoryTreeNode) currentSelectedTreeNode;
			HirKeyObj categoryKey = treeNode.getHirKey();
			EtyKeyObj elementTypeKey = treeNode.getElementTypeKey();
			moduleView = new EleTypePropertiesView(
					new EleTypePropertiesViewContext(new KtyKeyObj(this.contextProjectTypeId), elementTypeKey,
							categoryKey),
					adminDataProvider, configurationAccessor);
		}
		// ELEMENT TYPE USER FIELDS
		else if (ElementTypeFieldsTreeNode.isElementTypeFieldsNodeId(nodeId)) {
			EtyKeyObj elementTypeKey = ((ElementTypeFieldsTreeNode) currentSelectedTreeNode).getElementTypeKey();
			moduleView = createFieldDefModuleView(FieldDefType.ELEMENT_TYPE,
					ElementTypesViewConfigItem.VIEW_ELEMENT_TYPE_FIELDS,
					ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_FIELDS_TOOLBAR,
					ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_FIELDS_BRIDGE, elementTypeKey.getEtykeyi());
		}
		// PROJECT PROPERTIES
		else if (ProjectPropertiesTreeNode.isProjectPropertiesNodeId(nodeId)) {
			moduleView = new ProjectPropertiesView(locale, new KtyKeyObj(this.contextProjectTypeId), adminDataProvider,
					configurationAccessor, simpleDialog);
		}
		// PROJECT VARIANT TYPE PROPERTIES
		else if (ProjectVariantTypePropertiesTreeNode.isProjectVariantTypePropertiesNodeId(nodeId)) {
			moduleView = new ProjectVariantTypePropertiesView(locale, new KtyKeyObj(this.contextProjectTypeId),
					adminDataProvider, configurationAccessor, simpleDialog);
		}
		// PROJECT VARIANT TYPES
		else if (isView(nodeId, ProjectVariantTypesViewConfigItem.VIEW_VARIANT_TYPES)
				|| AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.PROJECT_VARIANT_TYPE, nodeId)) {
			moduleView = new ProjectVariantTypesView(new KtyKeyObj(this.contextProjectTypeId), locale, adminDataProvider,
					configurationAccessor);
		}
		// PROJECT VARIANT PROPERTIES
		else if (ProjectVariantPropertiesTreeNode.isProjectVariantPropertiesNodeId(nodeId)) {
			moduleView = new ProjectVariantPropertiesView(locale, new KtyKeyObj(this.contextProjectTypeId),
					adminDataProvider, configurationAccessor, simpleDialog);
		}
		// DEPARTMENTS
		else if (AllDepartmentsPropertiesTreeNode.isAllDepartmentsPropertiesNodeId(nodeId)) {
			moduleView = new DepartmentsPropertiesView(locale, new KtyKeyObj(this.contextProjectTypeId),
					adminDataProvider, configurationAccessor, simpleDialog);

		} else if (AllDepartmentsTreeNode.isAllDepartmentsNodeId(nodeId)
				|| DepartmentTreeNode.isDepartmentNodeId(nodeId)) {
			// For the all-departments node the parent stays null, so the view lists top-level
			// departments. For a single department node the selected node's key becomes the
			// parent.
			DepKeyObj parentDepKey = null;
			// A department node id must come with a DepartmentTreeNode selection for the cast
			// below.
			if (DepartmentTreeNode.isDepartmentNodeId(nodeId)) {
				parentDepKey = ((DepartmentTreeNode) currentSelectedTreeNode).getDepKey();
			}
			moduleView = new DepartmentsView(locale,
					new DepartmentsViewContext(new KtyKeyObj(this.contextProjectTypeId), parentDepKey), adminDataProvider,
					configurationAccessor);
			// Works on the previous department view, not the one just built. If parent and context
			// differ in either direction the old selection is cleared. When they are equal, or
			// both null, the old view's selection is written back to it as its last selection.
			if (this.lastView instanceof DepartmentsView) {
				DepartmentsView departmentView = (DepartmentsView) this.lastView;
				// if the previous context department differs from the selected parent department
				DepKeyObj contextDepKey = departmentView.getContextDepartmentKey();
				// Example: context A and parent B, or context A and parent null, clear here.
				// Context null with parent B falls to the next test and is cleared there.
				if (contextDepKey != null && !contextDepKey.equals(parentDepKey)) {
					// clear selection
					departmentView.clearSelection();
				}
				// if the selected parent department differs from the previous context department
				else if (parentDepKey != null && !parentDepKey.equals(contextDepKey)) {
					// clear selection
					departmentView.clearSelection();
				} else {
					// Reached when both keys are null or equal. It copies the view's current
					// selection into its last selection.
					departmentView.setLastSelection(((DepartmentsView) this.lastView).getSelection());
				}
			}
		}
		// CHANNELS
		else if (AllChannelsTreeNode.isChannelsNodeId(nodeId) || ChannelTreeNode.isChannelNodeId(nodeId)) {
			moduleView = new ChannelModuleView(locale, adminDataProvider, configurationAccessor);
		}
		// CHANNEL PROPERTIES
		else if (ChannelPropertiesTreeNode.isChannelPropertiesNodeId(nodeId)) {
			moduleView = new ChannelPropertiesView(locale, new KtyKeyObj(this.contextProjectTypeId), adminDataProvider,
					configurationAccessor, simpleDialog);
		}
		// MENUS
		else if (isView(nodeId, MenusViewConfigItem.GROUP_SUBNODE_MENUS)) {
			moduleView = new MenusView(new KtyKeyObj(this.contextProjectTypeId), locale, adminDataProvider,
					configurationAccessor);
		} else if (AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.MENU, nodeId)) {
			// A menu node opens its items with no parent item key. The factory listens for
			// sub-menu item creation to reload the tree.
			MnuKeyObj mnuKey = (MnuKeyObj) AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.MENU,
					nodeId);
			moduleView = new MenuItemsView(mnuKey, null, new KtyKeyObj(this.contextProjectTypeId), adminDataProvider,
					configurationAccessor, navigationHelper);
			((MenuItemsView) moduleView).addMenuItemsViewListener(this);
		} else if (MenuItemTreeNode.isMenuItemNodeId(nodeId)) {
			// A menu item node opens the items of its sub-menu under that item's base key. The
			// selection must be a MenuItemTreeNode.
			MenuItemTreeNode menuItemTreeNode = (MenuItemTreeNode) currentSelectedTreeNode;
			MnuKeyObj mnuKey = menuItemTreeNode.getSubMenuKey();
			moduleView = new MenuItemsView(mnuKey, menuItemTreeNode.getMenuItemBaseKey(),
					new KtyKeyObj(this.contextProjectTypeId), adminDataProvider, configurationAccessor,
					navigationHelper);
			((MenuItemsView) moduleView).addMenuItemsViewListener(this);
		}
		// SUPPLIERS
		else if (isView(nodeId, SuppliersViewConfigItem.VIEW_SUPPLIERS)) {
			moduleView = new SuppliersView(locale, adminDataProvider, configurationAccessor, popupCreator);
		}
		// PHOTO STUDIOS
		else if (isView(nodeId, PhotoStudiosViewConfigItem.VIEW_PHOTO_STUDIOS)) {
			moduleView = new PhotoStudiosView(locale, adminDataProvider, configurationAccessor, popupCreator);
		}
		// PERSONALIZATION
		else if (isView(nodeId, ConfigurableUiItem.VIEW_PERSONALIZATION)) {
			moduleView = new PersonalizationView(locale, adminDataProvider, configurationAccessor);
		} else if (isView(nodeId, HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET)) {
			// Hot folder, asset processor servlet and asset processor task views all disable copy
			// and history.
			StandardModuleViewSettings stdModuleViewSettings = StandardModuleViewSettings.newSettings();
			stdModuleViewSettings.setSupportsCopyAction(false);
			stdModuleViewSettings.setSupportShowHistoryAction(false);
			moduleView = new HotFolderConfigurationSetModuleView(locale, adminDataProvider, configurationAccessor,
					stdModuleViewSettings, navigationHelper, simpleDialog);
		} else if (this.currentSelectedTreeNode != null
				&& HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET.getId()
				.equals(this.currentSelectedTreeNode.getParentId())) {
			// Any child of the hot folder configuration-set node opens a hot folder view for that
			// child's own id. Reaching this test needs a non-null selection whose parent id
			// matches.
			StandardModuleViewSettings stdModuleViewSettings = StandardModuleViewSettings.newSettings();
			stdModuleViewSettings.setSupportsCopyAction(false);
			stdModuleViewSettings.setSupportShowHistoryAction(false);
			moduleView = new HotfolderModuleView(locale, HotfolderModuleViewConfigItem.VIEW_HOTFOLDER,
					adminDataProvider, configurationAccessor, this.currentSelectedTreeNode.getId(), navigationHelper,
					simpleDialog);
		} else if (isView(nodeId, AssetProcessorServletViewConfigItem.VIEW_ASSET_PROCESSOR_SERVLET)) {
			StandardModuleViewSettings stdModuleViewSettings = StandardModuleViewSettings.newSettings();
			stdModuleViewSettings.setSupportsCopyAction(false);
			stdModuleViewSettings.setSupportShowHistoryAction(false);
			moduleView = new AssetProcessorServletView(locale, adminDataProvider, configurationAccessor,
					stdModuleViewSettings, navigationHelper);
		} else if (isView(nodeId, AssetProcessorTaskViewConfigItem.VIEW_ASSET_PROCESSOR_TASK)) {
			StandardModuleViewSettings stdModuleViewSettings = StandardModuleViewSettings.newSettings();
			stdModuleViewSettings.setSupportsCopyAction(false);
			stdModuleViewSettings.setSupportShowHistoryAction(false);
			moduleView = new AssetProcessorTaskView(locale, adminDataProvider, configurationAccessor,
					stdModuleViewSettings, navigationHelper);
		} else if (AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.REPORT, nodeId)) {
			moduleView = new ReportView(locale, new KtyKeyObj(this.contextProjectTypeId), configurationAccessor,
					adminDataProvider, masterAccessor.getUserName(), adminDataProvider.getReportDataProvider(),
					navigationHelper);
		} else if (AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.REPORT_PARAMETERS, nodeId)) {
			moduleView = new ReportParameterView(((ReportParameterNode) currentSelectedTreeNode).getReportKey(), locale,
					new KtyKeyObj(this.contextProjectTypeId), configurationAccessor, adminDataProvider,
					masterAccessor.getUserName(), adminDataProvider.getReportDataProvider());
		}

		// UNRESOLVED
		else {
			// No branch matched. The null result is passed to the caller uncached.
			moduleView = null;
		}

		// Every view that edits entities reports additions, updates and deletions back to this
		// factory, which reloads the tree.
		if (moduleView != null) {
			if (moduleView instanceof IEntityEditor) {
				((IEntityEditor) moduleView).addEntityEditorListener(this);
			}
		}

		// Pushes the snapshot project type into views that accept it, after construction,
		// including views that already got it through their constructor.
		if (moduleView instanceof ProjectTypeContextAware) {
			((ProjectTypeContextAware) moduleView).setContextProjectTypeId(this.contextProjectTypeId);
		}

		return moduleView;
	}

	/**
	 * Every field-definition view shares the snapshot project type, data provider and
	 * configuration accessor. additionalContextId narrows the fields to an asset or element type,
	 * and 0 means none.
	 */
	private AdminModuleView<FieldDefModel> createFieldDefModuleView(FieldDefType fieldDefType, IConfigurableUiItem viewItem,
			IConfigurableUiItem toolBarItem, IConfigurableUiItem bridgeBarItem, int additionalContextId) {
		return new FieldDefModuleView(this.contextProjectTypeId, fieldDefType, locale, viewItem, toolBarItem,
				bridgeBarItem, adminDataProvider, configurationAccessor, additionalContextId);
	}

	/**
	 * Maps the workplan list item to its workflow object type code: asset to BLD, document to DOK,
	 * element to PRO.
	 */
	private WorkplanModuleView createWorkplanModuleView(ConfigurableUiItem item) {
		short workflowType;
		switch (item) {
		case VIEW_WORKPLANS_ASSET:
			workflowType = WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation;
			break;
		case VIEW_WORKPLANS_DOCUMENT:
			workflowType = WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation;
			break;
		case VIEW_WORKPLANS_ELEMENT:
			workflowType = WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation;
			break;
		// Any other item gets type 0.
		default:
			workflowType = 0;
		}
		return new WorkplanModuleView(this.contextProjectTypeId, workflowType, locale, item, adminDataProvider,
				configurationAccessor);
	}

	// IServletViewListener

	@Override
	public void servletAdded(final LfsKeyObj servlet) {
		// A new servlet reloads the tree around that servlet's node id, passing false.
		this.navigationHelper.reloadTree(AdminNavigationNamespace.getServletNodeId(servlet.getLfskeyi()), false);
	}

	@Override
	public void servletUpdated(final LfsKeyObj servlet) {
		// An updated servlet reloads at the same node id but passes true, unlike servletAdded.
		this.navigationHelper.reloadTree(AdminNavigationNamespace.getServletNodeId(servlet.getLfskeyi()), true);
	}

	@Override
	public void servletDeleted(final LfsKeyObj servlet) {
		// After a deletion the servlet's own node is gone, so the reload targets the servlets list
		// node.
		this.navigationHelper.reloadTree(ConfigurableUiItem.VIEW_LFS_SERVLETS.getId(), false);
	}

	// IMENUITEMSVIEWLISTENER

	@Override
	public void menuItemInSubMenuCreated(final MniKeyObj parentMenuItem, final MniKeyObj createdMenuItem) {
		// Reloads at the node id of the parent menu item, so the new sub-menu entry shows below
		// it. The created item's key is not used.
		this.navigationHelper.reloadTree(AdminNavigationNamespace.createNodeId(parentMenuItem), false);
	}

	// IEntityEditorListener

	@Override
	public void entityAdded(final DataSetKey entityKey) {
		// Reads the selection from the last createViewModel call, so it must match the view that
		// raised the event.
		TreeNode node = this.currentSelectedTreeNode;
		// Menu item additions reload only when a menu or menu item node is selected, using that
		// node's id for both arguments. Otherwise nothing is reloaded.
		if (entityKey instanceof MniKeyObj) {
			if ((node instanceof MenuTreeNode) || (node instanceof MenuItemTreeNode)) {
				this.navigationHelper.reloadTree(node.getId(), node.getId(), false);
			}
		} else {
			// Other entities reload from the selected node, or "" when nothing is selected, and
			// pass the node id built from the new entity's key as the second argument.
			this.navigationHelper.reloadTree((node != null) ? node.getId() : "",
					AdminNavigationNamespace.createNodeId(entityKey), false);
		}
	}

	@Override
	public void entityUpdated(final DataSetKey entityKey) {
		// A menu item update refreshes the selected menu or menu item node. Other selections are
		// left alone.
		if (entityKey instanceof MniKeyObj) {
			TreeNode node = this.currentSelectedTreeNode;
			if ((node instanceof MenuTreeNode) || (node instanceof MenuItemTreeNode)) {
				this.navigationHelper.refreshTreeNode(this.currentSelectedTreeNode.getId());
			}
		} else {
			// Any other entity refreshes the node whose id is built from its key.
			this.navigationHelper.refreshTreeNode(AdminNavigationNamespace.createNodeId(entityKey));
		}
	}

	@Override
	public void entityDeleted(final DataSetKey entityKey) {
		// Stays null when the selection is neither kind of data-set node, and is passed to
		// reloadTree as null.
		String nodeToBeRefreshed = null;
		// A container refreshes itself, because the deleted entity was its child. A leaf data-set
		// node refreshes its parent, which listed it.
		if (this.currentSelectedTreeNode instanceof IHasDataSetChildNodes) {
			nodeToBeRefreshed = this.currentSelectedTreeNode.getId();
		} else if (this.currentSelectedTreeNode instanceof IDataSetNode) {
			nodeToBeRefreshed = this.currentSelectedTreeNode.getParentId();
		}
		// The first argument is the selected node's id, or "" when nothing is selected.
		this.navigationHelper.reloadTree((this.currentSelectedTreeNode != null) ? this.currentSelectedTreeNode.getId() : "",
				nodeToBeRefreshed, false);
	}

	/**
	 * Excludes from caching the task definition and import/export settings views and every node
	 * type whose view depends on a specific department, menu, menu item or placement-rule folder.
	 * Those views are rebuilt on each selection, so their context key and session-derived state
	 * stay current.
	 */
	public static boolean isCacheEnabledForView(String nodeId) {
		return !TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION.getId().equals(nodeId)
				&& !ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS.getId().equals(nodeId)
				&& (!AllDepartmentsTreeNode.isAllDepartmentsNodeId(nodeId))
				&& (!DepartmentTreeNode.isDepartmentNodeId(nodeId))
				&& (!MenuItemTreeNode.isMenuItemNodeId(nodeId)) && (!MenuTreeNode.isMenuNodeId(nodeId))
				&& (!PlacementRulesFolderTreeNode.isPlacementRulesFolderTreeNode(nodeId))
				&& (!PlacementRulesFolderRulesTreeNode.isPlacementRulesFolderRulesTreeNode(nodeId))
				&& (!PlacementRulesTreeNode.isPlacementRulesNodeId(nodeId));

	}

	/**
	 * Compares the item's id with the node id. Because equals is called on the item id, a null
	 * node id returns false instead of throwing.
	 */
	public static boolean isView(final String currentSelectedTreeNodeId, IConfigurableUiItem item) {
		return item.getId().equals(currentSelectedTreeNodeId);
	}

	/**
	 * True only for a WorkplanTreeNode whose workplan type is the same enum constant as type. Any
	 * other node, including null, gives false.
	 */
	public static boolean isWorkplanNodeOfType(TreeNode currentSelectedTreeNode, WorkflowObjType type) {
		if (currentSelectedTreeNode instanceof WorkplanTreeNode) {
			final WorkplanTreeNode currentSelectedNode = (WorkplanTreeNode) currentSelectedTreeNode;
			return (currentSelectedNode.getWorkplanType() == type);
		}
		return false;

	}

}
