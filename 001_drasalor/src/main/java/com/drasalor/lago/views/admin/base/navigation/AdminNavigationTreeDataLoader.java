/*
 * Builds an admin navigation tree lazily for one user, one locale and one project type, supplying
 * node ids and node objects to a generic tree data loader. preloadRowDatas runs first: it works
 * out which admin views the user's rights, feature flags and UI configuration allow, stores them
 * in availableViewsNodes, and returns the root group ids whose subtree holds at least one such
 * view. Each preloadChildren call then matches the expanded row key against fixed view ids and
 * namespaced key patterns. It builds the child nodes from master data or database queries. Every
 * node created goes into the shared loadedNodes cache, which loadCompleteRowDatas reads and
 * setInvalidRowDatas prunes.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.channel.Channel;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementlayoutcategory.ElementLayoutCategoryLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.report.ReportDataProviderLFC;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rulesedit.RulesTools;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesLoader;
import com.drasalor.lago.lfc.timeplan.TimeplanHandler;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem;
import com.drasalor.lago.lfc.workflowadmin.StatusJobAssetsAdministration;
import com.drasalor.lago.lfc.workplan.model.WfJobTemplate;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.HfsData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PlacementRulesViewResId;
import com.drasalor.lago.resources.enums.ReportsDialogResId;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.AdminNavigationTreeException;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleViewConfigItem;
import com.drasalor.lago.views.admin.assetordertype.AssetOrderTypesViewConfigItem;
import com.drasalor.lago.views.admin.assetprocessorservlet.AssetProcessorServletViewConfigItem;
import com.drasalor.lago.views.admin.assetprocessortask.AssetProcessorTaskViewConfigItem;
import com.drasalor.lago.views.admin.assettype.AssetTypesViewConfigItem;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsViewModelConfigItem;
import com.drasalor.lago.views.admin.category.CategoryModuleViewConfigItem;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.CcConfigurationsViewConfigItem;
import com.drasalor.lago.views.admin.channel.ChannelModuleViewConfigItem;
import com.drasalor.lago.views.admin.departments.DepartmentsViewConfigItem;
import com.drasalor.lago.views.admin.elementlayoutcategory.ElementLayoutCategoryModuleViewConfigItem;
import com.drasalor.lago.views.admin.elementtype.ElementTypesViewConfigItem;
import com.drasalor.lago.views.admin.exportformat.ExportFormatsViewConfigItem;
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
import com.drasalor.lago.views.admin.fielddef.uiconfig.VariantTypePropertiesConfigItem;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;
import com.drasalor.lago.views.admin.hotfolder.HotFolderConfigurationSetModuleViewConfigItem;
import com.drasalor.lago.views.admin.hotfolder.HotfolderModuleViewConfigItem;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsViewConfigItem;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.TaskDefinitionViewConfigItem;
import com.drasalor.lago.views.admin.language.LanguageModuleViewConfigItem;
import com.drasalor.lago.views.admin.lfs.servlets.ServletsComparator;
import com.drasalor.lago.views.admin.linkcategory.LinkCategoryModuleViewConfigItem;
import com.drasalor.lago.views.admin.menu.MenusViewConfigItem;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewConfigItem;
import com.drasalor.lago.views.admin.projecttype.ProjectTypeModuleViewConfigItem;
import com.drasalor.lago.views.admin.projectvarianttypes.ProjectVariantPropertiesConfigItem;
import com.drasalor.lago.views.admin.projectvarianttypes.ProjectVariantTypesViewConfigItem;
import com.drasalor.lago.views.admin.role.RoleModuleViewConfigItem;
import com.drasalor.lago.views.admin.supplier.PhotoStudiosViewConfigItem;
import com.drasalor.lago.views.admin.supplier.SuppliersViewConfigItem;
import com.drasalor.lago.views.admin.taskchains.TaskChainsViewConfigItem;
import com.drasalor.lago.views.admin.translation.TranslationsViewConfigItem;
import com.drasalor.lago.views.admin.uic2.Uic2ModuleViewConfigItem;
import com.drasalor.lago.views.admin.user.UserModuleViewConfigItem;
import com.drasalor.lago.views.admin.workflow.jobtemplates.CommonJobTemplateModelConfigItem;
import com.drasalor.lago.views.admin.workgroup.WorkgroupModuleViewConfigItem;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.menu.MenuLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoaderListener;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the tree model of the admin navigation tree.
 */
public class AdminNavigationTreeDataLoader implements IBasicDataLoader<TreeNode> {

  /**
   * Prefix for the exceptions thrown by the two submenu loaders; the menu key is appended to it,
   * and that key is still null if the failure happens before it is resolved.
   */
  private static final String ERR_MSG_SUBMENU_NOT_ADDED = "Submenu node couldn't be added to the parent menu ";
  /**
   * Serves both as the id of the clusters group node under central configuration and as the parent
   * id of each cluster node, so preloadChildren can match it directly.
   */
  public static final String CENTRAL_CONFIG_CLUSTERS = "CENTRAL_CONFIG_CLUSTERS";
  /**
   * Matches the only column that getStructuredDataInfo declares, so the default sort always refers
   * to an existing column.
   */
  public static final String DEFAULT_SORT_COLUMN = "Name";
  /**
   * Marker view id given to nodes that open a view; pure grouping nodes are created with a null
   * view id instead.
   */
  public static final String WITH_VIEW = "WITH_VIEW";
  private final CMDataSourceAwareCursorFactory cursorFactory;
  private final IMasterAccessor masterAccessor;
  private final Locale locale;
  private final ResourceMgr resourceMgr;
  private final RightsChecker rightsChecker;
  private final Uic2BridgeModel contextUiConfig;
  private final UicConfigModel uicConfigModel;
  /**
   * Cache of every node handed out, keyed by node id. loadCompleteRowDatas reads it, and the
   * job-template and prefetch-job branches of preloadChildren need their parent node to still be
   * present here.
   */
  private final Map<String, TreeNode> loadedNodes = new HashMap<>();
  /**
   * Nodes for the views this user may open, keyed by UI item id. checkViewsVisibility fills it,
   * and createParentNode, isViewVisible and addViewNodeIfAvailable read it; the same node object
   * is handed out again each time its parent is expanded.
   */
  private final Map<String, AdminTreeNode> availableViewsNodes = new HashMap<>();
  /**
   * Project type that scopes most master data lookups: element types, departments, channels,
   * menus, categories, placement rules and variant types.
   */
  private final KtyKeyObj projectType;
  /**
   * Stored only through setInitialSorting; while it is null, getInitialSorting falls back to the
   * Name column.
   */
  private IDataLoader.SortKey sortKey;

  /**
   * Locale-aware comparator that sorts most node lists by display name. Departments, element type
   * categories and channels are sorted with plain String ordering instead.
   */
  private final CMComparator comparator;

  /**
   * Takes the locale, the resource manager and the rights checker from masterAccessor, so
   * masterAccessor must not be null; the locale is fixed for the lifetime of the loader.
   */
  public AdminNavigationTreeDataLoader(
      CMDataSourceAwareCursorFactory cursorFactory,
      IMasterAccessor masterAccessor,
      KtyKeyObj projectType,
      Uic2BridgeModel contextUiConfig,
      UicConfigModel uicConfigModel) {
    this.cursorFactory = cursorFactory;
    this.masterAccessor = masterAccessor;
    this.projectType = projectType;
    this.locale = masterAccessor.getLocale();
    this.resourceMgr = ResourceMgr.getInstance(locale);
    this.rightsChecker = masterAccessor.getRightsChecker();
    this.contextUiConfig = contextUiConfig;
    this.uicConfigModel = uicConfigModel;
    this.comparator = new CMComparator(locale);
  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    // One STRING column, Name, labelled with the common name string; it is the column
    // DEFAULT_SORT_COLUMN refers to.
    StructuredDataInfo retval = new StructuredDataInfo(locale, Collections.emptyList(), true);
    retval.addColumn("Name", FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);
    return retval;
  }

  @Override
  public IRowAccessor<TreeNode> getRowAccessor() {
    // Returns a new accessor on each call, bound to this loader's locale.
    return new TreeNodeRowAccessor<>(locale);
  }

  @Override
  public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
    checkViewsVisibility();
    ArrayList<String> rootNodeIds = new ArrayList<>();
    // Permissions and workflow appear only with the master data right, even though workgroup and
    // user views come from other rights in getViewIds.
    if (rightsChecker.mayAdministrateStammData()) {
      createParentNode(ConfigurableUiItem.GROUP_PERMISSIONS_WORKFLOW, rootNodeIds, null);
    }
    if (rightsChecker.mayAdministrateStammData()
        || rightsChecker.mayAdministrateMenus()
        || rightsChecker.mayAdministrateMenuItems()) {
      createParentNode(ConfigurableUiItem.GROUP_PRODUCT_PROJECT, rootNodeIds, null);
    }
    if (rightsChecker.mayAdministrateStammData()
        || rightsChecker.createImageRightsChecker().mayAdminImages()) {
      createParentNode(ConfigurableUiItem.GROUP_ASSETS, rootNodeIds, null);
    }
    if (rightsChecker.mayAdministrateStammData()) {
      createParentNode(ConfigurableUiItem.GROUP_REPORTING_ANALYSIS, rootNodeIds, null);
      createParentNode(ConfigurableUiItem.GROUP_EXPORT, rootNodeIds, null);
      createParentNode(ConfigurableUiItem.GROUP_SYSTEM_CONFIGURATION, rootNodeIds, null);
    }
    // Task chains is the only root group with no rights check here; it still appears only if a
    // view under it was made available in getViewIds.
    createParentNode(ConfigurableUiItem.GROUP_TASK_CHAINS, rootNodeIds, null);
    if (rightsChecker.mayAdministrateStammData()
        || rightsChecker.mayAdministrateImportSchemes()) {
      createParentNode(ConfigurableUiItem.GROUP_IMPORT_EXPORT, rootNodeIds, null);
    }
    return rootNodeIds;
  }

  /**
   * Creates a fresh expandable group node and caches it, but only when some available view has
   * nodeId somewhere in its ancestor chain. A group with no reachable view is left out entirely
   * rather than shown empty.
   */
  private void createParentNode(IConfigurableUiItem nodeId, List<String> rootNodeIds, String viewId) {

    if (anyViewHasParentItem(nodeId)) {
      AdminTreeNode node = AdminTreeNode.create(nodeId);
      node.setMayHaveChildren(true);
      node.setViewId(viewId);
      addToCache(node);
      rootNodeIds.add(node.getId());
    }
  }

  /**
   * True only when the view was granted by getViewIds and the current UI configuration does not
   * hide it.
   */
  private boolean isViewVisible(IConfigurableUiItem viewItemId) {
    return availableViewsNodes.get(viewItemId.getId()) != null
        && isVisibleDueToCurrentUiConfiguration(viewItemId);
  }

  /**
   * Returns null when the view is not available, so callers can pass the result straight to
   * setMayHaveChildren, which ignores null. The shared cached node is updated in place with the
   * given view id each time.
   */
  private AdminTreeNode addViewNodeIfAvailable(
      IConfigurableUiItem viewItemId, List<String> retNodeIds, String viewId) {
    AdminTreeNode node = availableViewsNodes.get(viewItemId.getId());
    if (node != null) {
      node.setViewId(viewId);
      addToCache(node);
      retNodeIds.add(node.getId());
    }
    return node;
  }

  /**
   * Same as the three-argument form, but also sets the parent id on the shared node, for views
   * that hang under a dynamic node such as the project variants node.
   */
  private AdminTreeNode addViewNodeIfAvailable(
      IConfigurableUiItem viewItemId, List<String> retNodeIds, String viewId, String parentId) {
    AdminTreeNode node = availableViewsNodes.get(viewItemId.getId());
    if (node != null) {
      node.setViewId(viewId);
      node.setParentId(parentId);
      addToCache(node);
      retNodeIds.add(node.getId());
    }
    return node;
  }

  /**
   * Opens a cursor for the servlet query and closes it through try-with-resources. The servlets
   * are sorted with ServletsComparator, and any ComoException is rethrown as an AdminException.
   */
  private void addServletsNodes(List<String> nodeIds, String viewId) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      LFSTools loader = new LFSTools(sqlAccess);

      LfsData[] servletsData = loader.getServlets();
      ArrayList<LfsData> servlets = new ArrayList<>(Arrays.asList(servletsData));
      Collections.sort(servlets, new ServletsComparator(locale));
      for (LfsData servletData : servlets) {
        AdminTreeNode node = createServletNode(servletData, viewId);
        nodeIds.add(node.getId());
      }
    } catch (ComoException e) {
      throw new AdminException(e);
    }
  }

  /**
   * Node ids come from the servlet key through AdminNavigationNamespace, so loadCompleteRowDatas
   * can rebuild an evicted servlet node from its id alone. Each node is expandable because
   * expanding it yields the volumes node.
   */
  private AdminTreeNode createServletNode(LfsData servletData, String viewId) {
    String nodeId = AdminNavigationNamespace.getServletNodeId(servletData.getLfskeyi());
    AdminTreeNode node =
        AdminTreeNode.create(
            nodeId, ConfigurableUiItem.VIEW_LFS_SERVLETS.getId(), servletData.getLfsnamc());
    node.setMayHaveChildren(true);
    node.setViewId(viewId);
    addToCache(node);
    return node;
  }

  @Override
  public List<String> preloadChildren(String rowKey) {

    ArrayList<String> retVal = new ArrayList<>();

    if (ConfigurableUiItem.GROUP_PERMISSIONS_WORKFLOW.getId().equals(rowKey)) {
      preloadPermissionsPermitionsWorkflow(retVal);
    } else if (ConfigurableUiItem.GROUP_SUBNODE_WORKFLOW.getId().equals(rowKey)) {
      preloadWorkflow(retVal);
    } else if (ConfigurableUiItem.VIEW_WORKPLANS_DOCUMENT.getId().equals(rowKey)) {
      // document workplans
      addWorkplanNodes(
          ConfigurableUiItem.VIEW_WORKPLANS_DOCUMENT,
          WorkflowObjType.DBOBJTYPE_DOK,
          retVal,
          WITH_VIEW);
    } else if (ConfigurableUiItem.VIEW_WORKPLANS_ELEMENT.getId().equals(rowKey)) {
      // product workplans
      addWorkplanNodes(
          ConfigurableUiItem.VIEW_WORKPLANS_ELEMENT,
          WorkflowObjType.DBOBJTYPE_PRO,
          retVal,
          WITH_VIEW);
    } else if (ConfigurableUiItem.VIEW_WORKPLANS_ASSET.getId().equals(rowKey)) {
      // asset workplans
      addWorkplanNodes(
          ConfigurableUiItem.VIEW_WORKPLANS_ASSET, WorkflowObjType.DBOBJTYPE_BLD, retVal, WITH_VIEW);
    } else if (AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.WORKPLAN, rowKey)) {
      // Any key in the workplan namespace expands to its statuses and timeplans nodes.
      preloadWorkplan(rowKey, retVal);
    } else if (StatusesTreeNode.isStatusesNodeId(rowKey)) {
      // The statuses node id encodes the workplan key, so no cache lookup is needed to find the
      // workplan.
      addStatusNodes(rowKey, StatusesTreeNode.getWorkplanKey(rowKey), retVal, WITH_VIEW);
    } else if (TimeplansTreeNode.isTimeplansNodeId(rowKey)) {
      addTimeplansNodes(rowKey, TimeplansTreeNode.getWorkplanKey(rowKey), retVal, WITH_VIEW);
    } else if (PlacementRulesTreeNode.isPlacementRulesNodeId(rowKey)) {
      preloadPlacementRules(rowKey, retVal);
    } else if (CategoriesTreeNode.isCategoriesNodeId(rowKey)) {
      addCategoryNodes(rowKey, retVal, WITH_VIEW);
    } else if (PlacementRulesTypedTreeNode.isCompPlacementRulesTypedNodeId(rowKey)
        || PlacementRulesFolderTreeNode.isPlacementRulesFolderTreeNode(rowKey)) {
      // This check runs before the plain typed-node test below, so a key that matches both goes to
      // the folder loader, not to addPlacementNodes.
      addCompPlacementFoldersNodes(rowKey, retVal, WITH_VIEW);
    } else if (PlacementRulesFolderRulesTreeNode.isPlacementRulesFolderRulesTreeNode(rowKey)) {
      addCompPlacementNodes(rowKey, retVal, WITH_VIEW);
    } else if (PlacementRulesTypedTreeNode.isPlacementRulesTypedNodeId(rowKey)) {
      addPlacementNodes(
          rowKey, PlacementRulesTypedTreeNode.getType(rowKey), retVal, WITH_VIEW);

    } else if (DepartmentsTreeNode.isDepartmentsNodeId(rowKey)) {
      preloadDepartments(rowKey, retVal);
    } else if (ChannelsTreeNode.isChannelsNodeId(rowKey)) {
      preloadChannels(rowKey, retVal);
    } else if (AllChannelsTreeNode.isChannelsNodeId(rowKey)) {
      addChannelsNodes(rowKey, retVal, WITH_VIEW);
    } else if (AllDepartmentsTreeNode.isAllDepartmentsNodeId(rowKey)) {
      // load departments
      addDepartmentNodes(rowKey, retVal, WITH_VIEW);
    } else if (ProjectsTreeNode.isProjectsNodeId(rowKey)) {
      preloadProject(rowKey, retVal);
    } else if (ProjectVariantsTreeNode.isProjectVariantsNodeId(rowKey)) {
      preloadProjectVariants(rowKey, retVal);
    } else if (ProjectVariantTypesViewConfigItem.VIEW_VARIANT_TYPES.getId().equals(rowKey)) {
      addProjectVariantTypeNodes(retVal, WITH_VIEW);
    } else if (ConfigurableUiItem.GROUP_PRODUCT_PROJECT.getId().equals(rowKey)) {
      preloadProduct(rowKey, retVal);
    } else if (ElementLayoutCategoryModuleViewConfigItem.VIEW_ELEMENT_LAYOUT_CATEGORIES
            .getId()
            .equals(rowKey)
        || AdminNavigationNamespace.isNamespace(
            AdminNavigationNamespace.ELEMENT_LAYOUT_CATEGORY, rowKey)) {
      // The view node and every element layout category node share this branch, and both expand
      // through the same loader.
      addElementLayoutCategoryNodes(rowKey, retVal, WITH_VIEW);
    } else if (ConfigurableUiItem.GROUP_ASSETS.getId().equals(rowKey)) {
      preloadAsset(rowKey, retVal);
    } else if (ConfigurableUiItem.VIEW_ASSET_PROCESSOR.getId().equals(rowKey)) {
      preloadAssetProcessor(rowKey, retVal);
    } else if (HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET
        .getId()
        .equals(rowKey)) {
      // hotfolder config set nodes
      addHotfolderConfigurationSetNodes(
          retVal, HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET.getId());

    } else if (ElementTypesViewConfigItem.GROUP_SUBNODE_ELEMENT_TYPES.getId().equals(rowKey)) {
      // element types
      if (isVisibleDueToCurrentUiConfiguration(ElementTypesViewConfigItem.VIEW_ELEMENT_TYPES)) {
        // The element types group is expandable regardless, but children appear only if the
        // element types view itself is not hidden by the UI configuration.
        addElementTypeNodes(retVal, WITH_VIEW);
      }

    } else if (MenusViewConfigItem.GROUP_SUBNODE_MENUS.getId().equals(rowKey)
        && isVisibleDueToCurrentUiConfiguration(MenusViewConfigItem.VIEW_MENUS)) {
      // menus
      addMenuNodes(retVal, WITH_VIEW);
    } else if (MenuTreeNode.isMenuNodeId(rowKey)) {
      // submenu of top level menu
      addItemsOfTopLevelMenuIfHasSubmenu(retVal, rowKey, WITH_VIEW);
    } else if (MenuItemTreeNode.isMenuItemNodeId(rowKey)) {
      // menu of menu
      addItmsOfSubMenuIfHasSubMenu(retVal, rowKey, WITH_VIEW);
    } else if (ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES.getId().equals(rowKey)
        && isVisibleDueToCurrentUiConfiguration(AssetTypesViewConfigItem.VIEW_ASSET_TYPES)) {
      addAssetTypeNodes(retVal, WITH_VIEW);
    } else if (ConfigurableUiItem.GROUP_SUBNODE_ASSET_ORDERS.getId().equals(rowKey)) {
      // asset orders
      addViewNodeIfAvailable(
          FieldDefModuleViewConfigItem.VIEW_ASSET_ORDER_USERFIELDS, retVal, WITH_VIEW);

      // The asset order types view node is made expandable here; its type nodes are produced by
      // the VIEW_ASSET_ORDER_TYPES branch below.
      AdminTreeNode node =
          addViewNodeIfAvailable(
              AssetOrderTypesViewConfigItem.VIEW_ASSET_ORDER_TYPES, retVal, WITH_VIEW);
      setMayHaveChildren(node, true);
    } else if (AssetOrderTypesViewConfigItem.VIEW_ASSET_ORDER_TYPES.getId().equals(rowKey)) {
      addAssetOrderTypeNodes(retVal, WITH_VIEW);
    } else if (ConfigurableUiItem.GROUP_SUBNODE_SUPPLIERS.getId().equals(rowKey)) {
      addViewNodeIfAvailable(SuppliersViewConfigItem.VIEW_SUPPLIERS, retVal, WITH_VIEW);
      addViewNodeIfAvailable(PhotoStudiosViewConfigItem.VIEW_PHOTO_STUDIOS, retVal, WITH_VIEW);

    } else if (ConfigurableUiItem.GROUP_REPORTING_ANALYSIS.getId().equals(rowKey)) {
      // reporting and analysis
      addViewNodeIfAvailable(
          HistoryViewsModuleViewConfigItem.VIEW_HISTORY_VIEWS, retVal, WITH_VIEW);
      // Both history views come from TRIGGERS_VIEWS, so they appear only when the change history
      // feature is on.
      addViewNodeIfAvailable(
          HistoryViewsModuleViewConfigItem.VIEW_HISTORY_TRIGGERS, retVal, WITH_VIEW);
      addViewNodeIfAvailable(HistoryViewsModuleViewConfigItem.VIEW_REPORTS, retVal, WITH_VIEW);
    } else if (HistoryViewsModuleViewConfigItem.VIEW_REPORTS.getId().equals(rowKey)) {
      // webreports
      addReportNodes(retVal, WITH_VIEW);
    } else if (AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.REPORT, rowKey)) {
      // A report node always expands to exactly one parameter node.
      addReportParameterNode(rowKey, retVal, WITH_VIEW);
    } else if (ConfigurableUiItem.GROUP_EXPORT.getId().equals(rowKey)) {
      // The first two views come from EXPORT_VIEWS; the printing plant fields view is available
      // only when the customer check in getViewIds succeeds.
      addViewNodeIfAvailable(AutoJobSettingsViewModelConfigItem.VIEW_AUTOJOBSETTINGS, retVal, WITH_VIEW);
      addViewNodeIfAvailable(ExportFormatsViewConfigItem.VIEW_EXPORTFORMATS, retVal, WITH_VIEW);
      addViewNodeIfAvailable(FieldDefModuleViewConfigItem.VIEW_PRINTING_PLANT_FIELDS, retVal, WITH_VIEW);
      // export
    } else if (ConfigurableUiItem.GROUP_SYSTEM_CONFIGURATION.getId().equals(rowKey)) {
      // system configuration
      preloadSystemConfiguration(retVal);

    } else if (ConfigurableUiItem.GROUP_SUBNODE_LFS_ADMIN.getId().equals(rowKey)) {
      // lfs admin nodes
      AdminTreeNode node =
          addViewNodeIfAvailable(ConfigurableUiItem.VIEW_LFS_SERVLETS, retVal, WITH_VIEW);
      // Makes the servlets view expandable; its children come from the next branch, which also
      // requires VIEW_LFS_SERVLET to be visible.
      setMayHaveChildren(node, true);
    } else if (ConfigurableUiItem.VIEW_LFS_SERVLETS.getId().equals(rowKey)
        && isVisibleDueToCurrentUiConfiguration(ConfigurableUiItem.VIEW_LFS_SERVLET)) {
      // lfs servlets
      addServletsNodes(retVal, WITH_VIEW);
    } else if (CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION.getId().equals(rowKey)) {

      // ccconfiguration nodes
      addCcConfigurationNodes(retVal, WITH_VIEW);

    } else if (CENTRAL_CONFIG_CLUSTERS.equals(rowKey)) {
      // central config cluster nodes
      addCcClusterNodes(retVal, WITH_VIEW);
    } else if (CcClusterNode.isCcClusterNodeId(rowKey)) {
      // The cluster node id carries the cluster key, which addCcConfigurationNodesForCluster reads
      // back from it.
      addCcConfigurationNodesForCluster(rowKey, retVal, WITH_VIEW);
    } else if (ConfigurableUiItem.GROUP_TASK_CHAINS.getId().equals(rowKey)
        && isVisibleDueToCurrentUiConfiguration(TaskChainsViewConfigItem.VIEW_TASK_CHAINS)) {
      // The group node is created first and the task chains view node second, both appended to
      // retVal. The view node is then forced to be a leaf.
      createParentNode(TaskChainsViewConfigItem.VIEW_TASK_CHAINS, retVal, WITH_VIEW);

      AdminTreeNode chainsNode =
          addViewNodeIfAvailable(TaskChainsViewConfigItem.VIEW_TASK_CHAINS, retVal, WITH_VIEW);
      setMayHaveChildren(chainsNode, false);

    } else if (ConfigurableUiItem.GROUP_IMPORT_EXPORT.getId().equals(rowKey)) {
      preloadExportImport(retVal);

    } else if (AdminNavigationNamespace.isServletNode(rowKey)
        && isVisibleDueToCurrentUiConfiguration(ConfigurableUiItem.VIEW_LFS_VOLUMES)) {
      // A servlet node expands to a single volumes node whose id is derived from the servlet key
      // taken from the row key, and which is parented to the servlet node.
      String nodeId =
          AdminNavigationNamespace.getVolumesNodeId(
              AdminNavigationNamespace.extractServletKey(rowKey));
      AdminTreeNode node =
          AdminTreeNode.create(nodeId, rowKey, resourceMgr.getText(AdminViewResId.Label_volumes));
      node.setViewId(WITH_VIEW);
      addToCache(node);
      retVal.add(node.getId());
    } else if (AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.STATUS, rowKey)) {
      // Status keys expand into the job template and prefetch job group nodes that preloadStatus
      // builds.
      preloadStatus(rowKey, retVal);
    } else if (JobTemplatesOfStatusTreeNode.isJobTemplatesOfStatusNodeId(rowKey)
        && loadedNodes.get(rowKey) instanceof JobTemplatesOfStatusTreeNode node) {
      StaKeyObj status = node.getStatusKey();
      addJobTemplateNodes(rowKey, status, retVal, WITH_VIEW);
    } else if (PrefetchJobsOfStatusTreeNode.isPrefetchJobsOfStatusNodeId(rowKey)
        && loadedNodes.get(rowKey) instanceof PrefetchJobsOfStatusTreeNode node) {
      StaKeyObj status = node.getStatusKey();
      addPrefetchJobNodes(rowKey, status, retVal, WITH_VIEW);
    } else if (AssetTypeTreeNode.isAssetTypeNodeId(rowKey)) {
      // Asset type and element type nodes each expand to a fixed pair of sub-nodes.
      preloadAssetType(rowKey, retVal);
    } else if (ElementTypeTreeNode.isElementTypeNodeId(rowKey)) {
      preloadElementType(rowKey, retVal);
    } else if (ElementTypePropertiesTreeNode.isElementTypePropertiesNodeId(rowKey)) {
      addElementTypeCategories(rowKey, retVal, WITH_VIEW);
    } else if (DepartmentTreeNode.isDepartmentNodeId(rowKey)) {
      // A single department expands to its direct sub-departments through the same loader that the
      // all-departments node uses.
      addDepartmentNodes(rowKey, retVal, WITH_VIEW);
    }
    return retVal;
  }

  /**
   * The servlets admin group is added only when an available view sits under it. Central
   * configuration is made expandable so its configuration names can be loaded.
   */
  private void preloadSystemConfiguration(ArrayList<String> retVal) {
    createParentNode(ConfigurableUiItem.GROUP_SUBNODE_LFS_ADMIN, retVal, null);
    if (isVisibleDueToCurrentUiConfiguration(CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION)) {
      AdminTreeNode ccNode =
          addViewNodeIfAvailable(CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION, retVal, WITH_VIEW);
      setMayHaveChildren(ccNode, true);
    }
    addViewNodeIfAvailable(ConfigurableUiItem.VIEW_PERSONALIZATION, retVal, WITH_VIEW);
  }

  /**
   * Each section adds a group node for the item and then the item's own view node, and the view
   * node is made expandable when it exists.
   */
  private void preloadExportImport(ArrayList<String> retVal) {
    if (isVisibleDueToCurrentUiConfiguration(
        ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS)) {

      createParentNode(ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS, retVal, WITH_VIEW);
      AdminTreeNode importExportNode =
          addViewNodeIfAvailable(
              ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS, retVal, WITH_VIEW);
      setMayHaveChildren(importExportNode, true);
    }
    if (isVisibleDueToCurrentUiConfiguration(TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION)) {
      createParentNode(TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION, retVal, WITH_VIEW);

      AdminTreeNode definitionNode =
          addViewNodeIfAvailable(TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION, retVal, WITH_VIEW);
      setMayHaveChildren(definitionNode, true);
    }
  }

  /**
   * The status key is decoded from the row key itself. Each of the two group nodes receives the
   * key, so their own expansion later reads it back from the cached node.
   */
  private void preloadStatus(String rowKey, ArrayList<String> retVal) {
    StaKeyObj status =
        (StaKeyObj)
            AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.STATUS, rowKey);
    if (isVisibleDueToCurrentUiConfiguration(CommonJobTemplateModelConfigItem.VIEW_JOB_TEMPLATES)) {

      // new job template node
      JobTemplatesOfStatusTreeNode templatesOfStatusTreeNode =
          new JobTemplatesOfStatusTreeNode(status, rowKey, locale, WITH_VIEW);
      addNodeToPreloadResult(templatesOfStatusTreeNode, retVal);
    }
    if (isVisibleDueToCurrentUiConfiguration(ConfigurableUiItem.VIEW_PREFETCH_JOBS)) {
      // new prefetch job node
      PrefetchJobsOfStatusTreeNode prefetchJobsOfStatusTreeNode =
          new PrefetchJobsOfStatusTreeNode(status, rowKey, locale, WITH_VIEW);
      addNodeToPreloadResult(prefetchJobsOfStatusTreeNode, retVal);
    }
  }

  /**
   * Both children get the asset type key decoded from the parent id and stay leaves here.
   */
  private void preloadAssetType(String rowKey, ArrayList<String> retVal) {
    AssetTypeUserFieldsTreeNode assetTypeUserFieldsNode =
        new AssetTypeUserFieldsTreeNode(
            AssetTypeTreeNode.getAssetTypeKey(rowKey), rowKey, locale, WITH_VIEW);
    addToCache(assetTypeUserFieldsNode);
    retVal.add(assetTypeUserFieldsNode.getId());

    AssetTypePropertiesTreeNode assetTypePropertiesNode =
        new AssetTypePropertiesTreeNode(
            AssetTypeTreeNode.getAssetTypeKey(rowKey), rowKey, locale, WITH_VIEW);
    addToCache(assetTypePropertiesNode);
    retVal.add(assetTypePropertiesNode.getId());
  }

  /**
   * Only the properties node is made expandable; expanding it lists the element type property
   * categories.
   */
  private void preloadElementType(String rowKey, ArrayList<String> retVal) {
    ElementTypeFieldsTreeNode elementTypeFieldsNode =
        new ElementTypeFieldsTreeNode(
            ElementTypeTreeNode.getElementTypeKey(rowKey), rowKey, locale, WITH_VIEW);
    addToCache(elementTypeFieldsNode);
    retVal.add(elementTypeFieldsNode.getId());

    ElementTypePropertiesTreeNode elementTypePropertiesNode =
        new ElementTypePropertiesTreeNode(
            ElementTypeTreeNode.getElementTypeKey(rowKey), rowKey, locale, WITH_VIEW);
    elementTypePropertiesNode.setMayHaveChildren(true);
    addToCache(elementTypePropertiesNode);
    retVal.add(elementTypePropertiesNode.getId());
  }

  /**
   * These three nodes use the view item id both as node id and as view id, instead of WITH_VIEW,
   * and each is marked expandable.
   */
  private void preloadAssetProcessor(String rowKey, ArrayList<String> retVal) {
    // asset processor and hotfolder config set views
    if (isVisibleDueToCurrentUiConfiguration(AssetProcessorServletViewConfigItem.VIEW_ASSET_PROCESSOR_SERVLET)) {
      AdminTreeNode node =
          new AdminTreeNode(
              AssetProcessorServletViewConfigItem.VIEW_ASSET_PROCESSOR_SERVLET.getId(),
              rowKey,
              resourceMgr.getText(AdminViewResId.Servlet));
      node.setViewId(AssetProcessorServletViewConfigItem.VIEW_ASSET_PROCESSOR_SERVLET.getId());
      node.setMayHaveChildren(true);
      addToCache(node);
      retVal.add(node.getId());
    }
    if (isVisibleDueToCurrentUiConfiguration(AssetProcessorTaskViewConfigItem.VIEW_ASSET_PROCESSOR_TASK)) {
      AdminTreeNode node =
          new AdminTreeNode(
              AssetProcessorTaskViewConfigItem.VIEW_ASSET_PROCESSOR_TASK.getId(),
              rowKey,
              resourceMgr.getText(AdminViewResId.Task));
      node.setViewId(AssetProcessorTaskViewConfigItem.VIEW_ASSET_PROCESSOR_TASK.getId());
      node.setMayHaveChildren(true);
      addToCache(node);
      retVal.add(node.getId());
    }
    if (isVisibleDueToCurrentUiConfiguration(
        HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET)) {
      AdminTreeNode node =
          new AdminTreeNode(
              HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET.getId(),
              rowKey,
              resourceMgr.getText(AdminViewResId.HotfolderConfig));
      node.setViewId(HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET.getId());
      node.setMayHaveChildren(true);
      addToCache(node);
      retVal.add(node.getId());
    }
  }

  /**
   * Asset types get WITH_VIEW, while orders and suppliers are pure groups. The asset processor
   * node needs both its feature flag and UI visibility, and it has no view id.
   */
  private void preloadAsset(String rowKey, ArrayList<String> retVal) {
    // asset types ,asset orders, suppliers, asset processor
    createParentNode(ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES, retVal, WITH_VIEW);
    createParentNode(ConfigurableUiItem.GROUP_SUBNODE_ASSET_ORDERS, retVal, null);
    createParentNode(ConfigurableUiItem.GROUP_SUBNODE_SUPPLIERS, retVal, null);
    if (LagoFeature.ASSET_PROCESSOR.isVisible()
        && isVisibleDueToCurrentUiConfiguration(
            ConfigurableUiItem.VIEW_ASSET_PROCESSOR)) {
      AdminTreeNode node =
          new AdminTreeNode(
              ConfigurableUiItem.VIEW_ASSET_PROCESSOR.getId(),
              rowKey,
              resourceMgr.getText(AdminViewResId.AssetProcessor));
      node.setMayHaveChildren(true);
      addToCache(node);
      retVal.add(node.getId());
    }
  }

  /**
   * The order of the calls here defines the child order under the product and project group. Plain
   * view nodes come through addViewNodeIfAvailable, and the dedicated node types are created only
   * when isViewVisible confirms the view behind them.
   */
  private void preloadProduct(String rowKey, ArrayList<String> retVal) {
    addViewNodeIfAvailable(
        ProjectTypeModuleViewConfigItem.VIEW_PROJECTTYPES, retVal, WITH_VIEW);
    // project nodes
    if (isViewVisible(ProjectsViewModelConfigItem.VIEW_PROJECTFIELDS)) {
      ProjectsTreeNode projectsNode = new ProjectsTreeNode(rowKey, locale);
      addNodeToPreloadResult(projectsNode, retVal);
    }

    // project variant nodes
    if (isViewVisible(ProjectVariantTypesViewConfigItem.VIEW_VARIANT_TYPES)
        || isViewVisible(VariantTypeFieldDefConfigItem.VIEW_VARIANT_TYPE_FIELDS)
        || isViewVisible(VariantTypePropertiesConfigItem.VIEW_VARIANT_TYPE_PROPERTIES)
        || isViewVisible(VariantFieldDefConfigItem.VIEW_VARIANT_FIELDS)
        || isViewVisible(ProjectVariantPropertiesConfigItem.VIEW_PROJECT_VARIANT_PROPERTIES)) {

      ProjectVariantsTreeNode projectVariantsNode = new ProjectVariantsTreeNode(rowKey, locale);
      addNodeToPreloadResult(projectVariantsNode, retVal);
    }

    addViewNodeIfAvailable(ShopFieldDefConfigItem.VIEW_SHOPFIELDS, retVal, WITH_VIEW);
    addViewNodeIfAvailable(
        RasterfieldsFieldDefConfigItem.VIEW_RASTERFIELDS, retVal, WITH_VIEW);
    addViewNodeIfAvailable(
        DocumentFieldDefConfigItem.VIEW_DOCUMENTFIELDS, retVal, WITH_VIEW);
    addViewNodeIfAvailable(PageFieldDefConfigItem.VIEW_PAGEFIELDS, retVal, WITH_VIEW);
    addViewNodeIfAvailable(
        StorePropertiesDefConfigItem.VIEW_STORE_PROPERTIES, retVal, WITH_VIEW);
    // departments nodes
    if (isViewVisible(DepartmentsViewConfigItem.VIEW_DEPARTMENTS)) {
      DepartmentsTreeNode departmentsNode = new DepartmentsTreeNode(rowKey, locale);
      addNodeToPreloadResult(departmentsNode, retVal);
    }
    // channels nodes
    if (isViewVisible(ChannelModuleViewConfigItem.VIEW_CHANNELS)) {
      ChannelsTreeNode channelsNode = new ChannelsTreeNode(rowKey, locale);
      addNodeToPreloadResult(channelsNode, retVal);
    }

    // "Categories" category group
    if (isViewVisible(CategoryModuleViewConfigItem.VIEW_CATEGORIES)) {
      CategoriesTreeNode categoriesNode = new CategoriesTreeNode(rowKey, locale, WITH_VIEW);
      addNodeToPreloadResult(categoriesNode, retVal);
    }

    addViewNodeIfAvailable(
        ElementLayoutCategoryModuleViewConfigItem.VIEW_ELEMENT_LAYOUT_CATEGORIES,
        retVal,
        WITH_VIEW);

    addViewNodeIfAvailable(LinkCategoryModuleViewConfigItem.VIEW_LINKCATEGORIES, retVal, WITH_VIEW);
    addViewNodeIfAvailable(LanguageModuleViewConfigItem.VIEW_LANGUAGE, retVal, WITH_VIEW);
    addViewNodeIfAvailable(TranslationsViewConfigItem.VIEW_TRANSLATIONS, retVal, WITH_VIEW);

    addViewNodeIfAvailable(ArticleTypeModuleViewConfigItem.VIEW_ARTICLETYPES, retVal, WITH_VIEW);
    createParentNode(ElementTypesViewConfigItem.GROUP_SUBNODE_ELEMENT_TYPES, retVal, WITH_VIEW);
    addViewNodeIfAvailable(AezFieldDefConfigItem.VIEW_AEZFIELDS, retVal, WITH_VIEW);
    // menu nodes
    createParentNode(MenusViewConfigItem.GROUP_SUBNODE_MENUS, retVal, WITH_VIEW);
    // "Placement rules" view
    if (isViewVisible(PlacementRulesViewConfigItem.VIEW_PLACEMENT_RULES)
        && LagoFeature.RULE_BASED_PLACEMENT.isVisible()) {
      AdminTreeNode placementRules = new PlacementRulesTreeNode(rowKey, locale);
      addNodeToPreloadResult(placementRules, retVal);
    }

    addViewNodeIfAvailable(ConfigurableUiItem.VIEW_CLUSTERS, retVal, WITH_VIEW);
    addViewNodeIfAvailable(ConfigurableUiItem.VIEW_CALCULATORS, retVal, WITH_VIEW);
  }

  private void preloadProjectVariants(String rowKey, ArrayList<String> retVal) {
    // The variant types view is re-parented under this project variants node and made expandable
    // so that it lists the variant types.
    AdminTreeNode node =
        addViewNodeIfAvailable(
            ProjectVariantTypesViewConfigItem.VIEW_VARIANT_TYPES,
            retVal,
            WITH_VIEW,
            rowKey);
    setMayHaveChildren(node, true);

    addViewNodeIfAvailable(
        VariantTypeFieldDefConfigItem.VIEW_VARIANT_TYPE_FIELDS,
        retVal,
        WITH_VIEW,
        rowKey);

    // Unlike the view nodes around it, the variant type properties node is added on every
    // expansion without an availability check.
    node =
        new ProjectVariantTypePropertiesTreeNode(rowKey, locale, WITH_VIEW);
    node.setParentId(rowKey);
    node.setMayHaveChildren(false);
    addToCache(node);
    retVal.add(node.getId());

    addViewNodeIfAvailable(
        VariantFieldDefConfigItem.VIEW_VARIANT_FIELDS,
        retVal,
        WITH_VIEW,
        rowKey);

    // Also added unconditionally; its parent comes only from the constructor argument, as no
    // setParentId call follows.
    node = new ProjectVariantPropertiesTreeNode(rowKey, locale, WITH_VIEW);
    node.setMayHaveChildren(false);
    addToCache(node);
    retVal.add(node.getId());
  }

  private void preloadProject(String rowKey, ArrayList<String> retVal) {
    // Project fields and project properties are always both added, as leaves.
    AdminTreeNode node = new ProjectFieldsTreeNode(rowKey, locale, WITH_VIEW);
    node.setMayHaveChildren(false);
    addToCache(node);
    retVal.add(node.getId());

    node = new ProjectPropertiesTreeNode(rowKey, locale, WITH_VIEW);
    node.setMayHaveChildren(false);
    addToCache(node);
    retVal.add(node.getId());
  }

  private void preloadChannels(String rowKey, ArrayList<String> retVal) {
    // All channels is expandable and lists the channels; channel properties is a leaf. Each is
    // governed by its own UI item.
    if (isVisibleDueToCurrentUiConfiguration(ChannelModuleViewConfigItem.GROUP_SUBNODE_CHANNELS)) {
      AllChannelsTreeNode node = new AllChannelsTreeNode(rowKey, locale, WITH_VIEW);
      node.setMayHaveChildren(true);
      addToCache(node);
      retVal.add(node.getId());
    }
    if (isVisibleDueToCurrentUiConfiguration(ChannelModuleViewConfigItem.VIEW_CHANNEL_PROPERTIES)) {
      ChannelPropertiesTreeNode node = new ChannelPropertiesTreeNode(rowKey, locale, WITH_VIEW);
      node.setMayHaveChildren(false);
      addToCache(node);
      retVal.add(node.getId());
    }
  }

  private void preloadDepartments(String rowKey, ArrayList<String> retVal) {
    // Both children are always added. Only the all-departments node is expandable, and it lists
    // the root departments.
    AdminTreeNode node = new AllDepartmentsTreeNode(rowKey, locale, WITH_VIEW);
    node.setMayHaveChildren(true);
    addToCache(node);
    retVal.add(node.getId());

    node = new AllDepartmentsPropertiesTreeNode(rowKey, locale, WITH_VIEW);
    node.setMayHaveChildren(false);
    addToCache(node);
    retVal.add(node.getId());
  }

  private void preloadPlacementRules(String rowKey, ArrayList<String> retVal) {
    // One expandable node per rule type, always in this order: default placement, image placement,
    // element layout.
    PlacementRulesTypedTreeNode node =
        new PlacementRulesTypedTreeNode(
            RuleTypeEnum.TYPE_PLACEMENT_DEFAULT, rowKey, locale, WITH_VIEW);
    node.setMayHaveChildren(true);
    addToCache(node);
    retVal.add(node.getId());

    node =
        new PlacementRulesTypedTreeNode(
            RuleTypeEnum.TYPE_PLACEMENT_IMAGE, rowKey, locale, WITH_VIEW);
    node.setMayHaveChildren(true);
    addToCache(node);
    retVal.add(node.getId());

    node =
        new PlacementRulesTypedTreeNode(
            RuleTypeEnum.TYPE_ELEMENT_LAYOUT, rowKey, locale, WITH_VIEW);
    node.setMayHaveChildren(true);
    addToCache(node);
    retVal.add(node.getId());
  }

  private void preloadWorkplan(String rowKey, ArrayList<String> retVal) {
    AbpKeyObj workplanKey =
        (AbpKeyObj)
            AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.WORKPLAN, rowKey);
    // If the row key cannot be decoded into a workplan key, the workplan simply gets no children.
    if (workplanKey != null) {
      // workplan sub nodes
      AdminTreeNode statusesNode =
          new StatusesTreeNode(workplanKey, rowKey, locale, WITH_VIEW);
      AdminTreeNode timeplansNode =
          new TimeplansTreeNode(workplanKey, rowKey, locale, WITH_VIEW);
      addNodeToPreloadResult(statusesNode, retVal);
      addNodeToPreloadResult(timeplansNode, retVal);
    }
  }

  private void preloadWorkflow(ArrayList<String> retVal) {
    // workplan nodes
    AdminTreeNode node =
        addViewNodeIfAvailable(ConfigurableUiItem.VIEW_WORKPLANS_DOCUMENT, retVal, WITH_VIEW);
    setMayHaveChildren(node, true);
    node = addViewNodeIfAvailable(ConfigurableUiItem.VIEW_WORKPLANS_ELEMENT, retVal, WITH_VIEW);
    setMayHaveChildren(node, true);
    node = addViewNodeIfAvailable(ConfigurableUiItem.VIEW_WORKPLANS_ASSET, retVal, WITH_VIEW);
    setMayHaveChildren(node, true);
  }

  private void preloadPermissionsPermitionsWorkflow(ArrayList<String> retVal) {
    // Views are added in this fixed order, with the workflow subgroup placed between workgroups
    // and verifications.
    addViewNodeIfAvailable(RoleModuleViewConfigItem.VIEW_USERROLES, retVal, WITH_VIEW);
    addViewNodeIfAvailable(UserModuleViewConfigItem.VIEW_USERS, retVal, WITH_VIEW);
    addViewNodeIfAvailable(Uic2ModuleViewConfigItem.VIEW_INTERFACECONFIG, retVal, WITH_VIEW);
    addViewNodeIfAvailable(WorkgroupModuleViewConfigItem.VIEW_WORKGROUPS, retVal, WITH_VIEW);
    createParentNode(ConfigurableUiItem.GROUP_SUBNODE_WORKFLOW, retVal, null);
    addViewNodeIfAvailable(ConfigurableUiItem.VIEW_VERIFICATIONS, retVal, WITH_VIEW);
  }

  /**
   * The viewId argument becomes each node's parent id, while the view id is overwritten with the
   * hotfolder view. Node ids are the plain decimal hotfolder set key, for example key 12 gives id
   * "12", without any namespace. Load errors are logged before they are rethrown.
   */
  protected void addHotfolderConfigurationSetNodes(List<String> result, String viewId) {

    List<HfsData> hfsDataList;
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      hfsDataList =
          DataSetTools.getRows(sqlAccess, HfsData.class, new AbstractDataSet[0]);
    } catch (ComoException ce) {
      Logger.APPLICATION.error(ce);
      throw new AdminNavigationTreeException(
          "Hotfolder data set nodes couldn't be added to the tree", ce);
    }

    hfsDataList.stream()
        .map(
            hfsData ->
                new AdminTreeNode("" + hfsData.getHfskeyi(), viewId, hfsData.getHfsbezc()))
        .forEach(
            adminTreeNode -> {
              adminTreeNode.setViewId(HotfolderModuleViewConfigItem.VIEW_HOTFOLDER.getId());
              addNodeToPreloadResult(adminTreeNode, result);
            });
  }

  private void addElementTypeCategories(String parentId, List<String> result, String viewId) {

    // Categories are sorted by their name field in natural String order, which is case-sensitive,
    // and each node keeps the parent id it was given.
    try {
      PropertyCategoriesHierarchyAccessor<PtyKeyObj> accessor =
          masterAccessor
              .getMasterDataAccessor()
              .getElementTypePropertyCategories(projectType);
      List<PropertyTypeCategoryTreeNode> nodes =
          Arrays.stream(accessor.getAllEntries())
              .map(PropertyCategory::getPropertyCategoryData)
              .sorted(Comparator.comparing(HirData::getHirbezc))
              .map(hirData -> new PropertyTypeCategoryTreeNode(hirData, parentId, viewId))
              .toList();
      nodes.forEach(n -> addNodeToPreloadResult(n, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Element type category nodes couldn't be added to the tree", e);
    }
  }

  private void addDepartmentNodes(String parentId, List<String> result, String viewId) {
    // Has two modes, chosen by the parent id. The all-departments node lists only root
    // departments, those whose parent key is 0. Any other department id lists that department's
    // direct sub-departments, each marked expandable without checking for children.
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      if (AllDepartmentsTreeNode.isAllDepartmentsNodeId(parentId)) {
        DepData[] depDatas =
            masterAccessor
                .getMasterDataAccessor()
                .getDepartmentAccessor(projectType)
                .getDepartments(null);
        // Collects every parent key in use, so a root node is expandable only when some department
        // points at it. Example: A(key 1, parent 0), B(key 2, parent 1), C(key 3, parent 0) gives
        // parentKeys [1], so A is expandable and C is a leaf.
        List<Integer> parentKeys =
            Arrays.stream(depDatas).filter(t -> t.getDepdepkeyi() != 0).map(DepData::getDepdepkeyi).distinct()
                .toList();
        List<DepData> rootDepDatas =
            Arrays.stream(depDatas)
                .filter(t -> t.getDepdepkeyi() == 0)
                .sorted(Comparator.comparing(DepData::getDepbezc))
                .toList();
        List<DepartmentTreeNode> nodes =
            rootDepDatas.stream().map(t -> new DepartmentTreeNode(t, parentId, viewId)).toList();
        nodes.forEach(n -> {
          n.setMayHaveChildren(parentKeys.contains(n.getDepKey().getDepkeyi()));
          addNodeToPreloadResult(n, result);
        });
      } else {
        DepKeyObj depKey = (DepKeyObj) AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.DEPARTMENT, parentId);
        // A key that does not decode leaves the result empty instead of failing.
        if (depKey != null) {
          List<DepData> depDatas =
              masterAccessor
                  .getMasterDataAccessor()
                  .getDepartmentAccessor(projectType)
                  .getDirectSubDepartments(depKey, null);
          depDatas = depDatas.stream().sorted(Comparator.comparing(DepData::getDepbezc)).toList();
          List<DepartmentTreeNode> nodes =
              depDatas.stream().map(t -> new DepartmentTreeNode(t, parentId, viewId)).toList();
          nodes.forEach(n -> {
            n.setMayHaveChildren(true);
            addNodeToPreloadResult(n, result);
          });
        }
      }
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Departments nodes couldn't be added to the tree", e);
    }
  }

  private void addChannelsNodes(String parentId, List<String> result, String viewId) {

    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Channels come back already sorted by name through String compareTo inside the accessor
      // call, and each node is marked expandable.
      List<ChaData> chaList =
          masterAccessor
              .getMasterDataAccessor()
              .getChannels(projectType)
              .getChannels((c1, c2) -> c1.getName().compareTo(c2.getName()))
              .stream()
              .map(Channel::getChaData)
              .toList();
      List<ChannelTreeNode> nodes =
          chaList.stream().map(t -> new ChannelTreeNode(t, parentId, viewId)).toList();
      nodes.forEach(n -> {
        n.setMayHaveChildren(true);
        addNodeToPreloadResult(n, result);
      });
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Channel nodes couldn't be added to the tree", e);
    }
  }

  private void addCcClusterNodes(List<String> result, String viewId) {

    try {
      CltData[] clusters = masterAccessor.getMasterDataAccessor().getCluster();
      // Clusters are sorted by name with the locale comparator, and each hangs under the
      // CENTRAL_CONFIG_CLUSTERS group node.
      Stream.of(clusters)
          .sorted((clt1, clt2) -> comparator.compare(clt1.getCltbezc(), clt2.getCltbezc()))
          .map(clt -> new CcClusterNode(clt, CENTRAL_CONFIG_CLUSTERS, viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));

    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Cluster configuration nodes couldn't be added to the tree", e);
    }
  }

  private void addCcConfigurationNodes(List<String> result, String viewId) {

    try {
      // The global configuration names are listed first. The clusters group is appended after
      // them, and only when the cluster feature is on.
      String[] configurationNames =
          masterAccessor
              .getMasterDataAccessor()
              .getGlobalCentralConfigAccessor()
              .getConfigurationNames();
      Stream.of(configurationNames)
          .sorted(comparator::compare)
          .map(n -> new CcConfigurationNode(n, CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION.getId(), viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));

      if (rightsChecker.isClusterFeatureOn()) {
        AdminTreeNode clusterNode =
            AdminTreeNode.create(
                CENTRAL_CONFIG_CLUSTERS,
                CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION.getId(),
                resourceMgr.getText(CommonStringsResId.CommonStrings_clusters));
        clusterNode.setViewId(viewId);
        addNodeToPreloadResult(clusterNode, result);
      }
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "CC configuration nodes couldn't be added to the tree", e);
    }
  }

  private void addCcConfigurationNodesForCluster(
      String ccClusterNodeKey, List<String> result, String viewId) {
    try {
      // The cluster key comes from the node id. Each configuration name is then listed again,
      // bound to that cluster.
      CltKeyObj clusterKey = CcClusterNode.getClusterKey(ccClusterNodeKey);
      String[] configurationNames =
          masterAccessor
              .getMasterDataAccessor()
              .getGlobalCentralConfigAccessor()
              .getConfigurationNames();
      Stream.of(configurationNames)
          .sorted(comparator::compare)
          .map(n -> new CcConfigurationNode(clusterKey, n, ccClusterNodeKey, viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));

    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Cluster configuration nodes couldn't be added to the tree", e);
    }
  }

  private void addAssetTypeNodes(List<String> result, String viewId) {

    try {
      // All media types are included, sorted by name, and each is parented to the asset types
      // group.
      Stream.of(masterAccessor.getMasterDataAccessor().getMediaTypes().getAll())
          .sorted(
              (m1, m2) ->
                  comparator.compare(
                      m1.getMediaTypeData().getBtybezc(), m2.getMediaTypeData().getBtybezc()))
          .map(m -> new AssetTypeTreeNode(m.getMediaTypeData(), ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES.getId(), viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Asset type nodes couldn't be added to the tree", e);
    }
  }

  private void addReportNodes(List<String> result, String viewId) {

    try {
      // Reports are sorted by name and parented to the reports view. Failures are logged and then
      // rethrown.
      ReportDataProviderLFC dataProvider =
          new ReportDataProviderLFC(
              cursorFactory, locale, masterAccessor.getMasterDataAccessor());
      dataProvider
          .loadAllReports(null, false)
          .stream()
          .sorted((r1, r2) -> comparator.compare(r1.getName(), r2.getName()))
          .map(
              r ->
                  new ReportTreeNode(
                      r.getKeyObj(), HistoryViewsModuleViewConfigItem.VIEW_REPORTS.getId(), r.getName(), viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));

    } catch (ComoException e) {
      Logger.APPLICATION.error("Report nodes couldn't be added to the tree", e);
      throw new AdminNavigationTreeException(
          "Report nodes couldn't be added to the tree", e);
    }
  }

  private void addReportParameterNode(String rowKey, List<String> result, String viewId) {
    // The report key is decoded from the report node id and passed into the parameter node, whose
    // label is localized.
    RptKeyObj dataSetKey =
        (RptKeyObj)
            AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.REPORT, rowKey);
    addNodeToPreloadResult(
        new ReportParameterNode(
            dataSetKey, rowKey, resourceMgr.getText(ReportsDialogResId.Parameter), viewId),
        result);
  }

  private void addElementLayoutCategoryNodes(String parentId, List<String> result, String viewId) {
    // Loads every element layout category of the project type regardless of parentId, and marks
    // each one expandable.
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      List<ElementLayoutCategoryNode> nodes =
          Arrays.stream(ElementLayoutCategoryLoader.loadAllCategories(sqlAccess, projectType))
              .map(t -> new ElementLayoutCategoryNode(t, parentId, viewId))
              .toList();
      nodes.forEach(n -> {
        n.setMayHaveChildren(true);
        addNodeToPreloadResult(n, result);
      });
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Channel nodes couldn't be added to the tree", e);
    }
  }

  private void addProjectVariantTypeNodes(List<String> result, String viewId) {

    try {
      // Variant types are taken from the catalog for this project type, sorted by name and
      // parented to the variant types view.
      masterAccessor
          .getMasterDataAccessor()
          .getCatalogVariantTypes()
          .get(projectType)
          .stream()
          .sorted((vt1, vt2) -> comparator.compare(vt1.getKvtbezc(), vt2.getKvtbezc()))
          .map(vt -> new ProjectVariantTypeTreeNode(vt, ProjectVariantTypesViewConfigItem.VIEW_VARIANT_TYPES.getId(), viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Project variant type nodes couldn't be added to the tree", e);
    }
  }

  private void addElementTypeNodes(List<String> result, String viewId) {
    try {
      // Only root element types are listed, sorted by name under the element types group.
      Stream.of(masterAccessor.getMasterDataAccessor().getElementTypes(projectType).getRootEntries())
          .sorted(
              (et1, et2) ->
                  comparator.compare(
                      et1.getElementTypeData().getEtybezc(), et2.getElementTypeData().getEtybezc()))
          .map(et -> new ElementTypeTreeNode(et.getElementTypeData(), ElementTypesViewConfigItem.GROUP_SUBNODE_ELEMENT_TYPES.getId(), viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Element type nodes couldn't be added to the tree", e);
    }
  }

  private void addMenuNodes(List<String> result, String viewId) {
    try {
      // Keeps only top-level menus, those whose parent menu key is 0, sorted by name.
      Stream.of(masterAccessor.getMasterDataAccessor().getMenuAccessor().getMenus(projectType))
          .filter(mnu -> mnu.getMnumnukeys() == 0)
          .sorted((m1, m2) -> comparator.compare(m1.getMnubezc(), m2.getMnubezc()))
          .map(mnu -> new MenuTreeNode(mnu, MenusViewConfigItem.GROUP_SUBNODE_MENUS.getId(), viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException("Menu nodes couldn't be added to the tree", e);
    }
  }

  private void addItemsOfTopLevelMenuIfHasSubmenu(List<String> result, String parentId, String viewId) {
    // The menu key is decoded from the node id. Items are listed only when this menu has a
    // submenu, and each item node is tagged with the submenu key so that its own expansion can
    // follow the chain.
    MnuKeyObj menuKey = MenuTreeNode.getMenuKey(parentId);
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      MnuData subMenu = masterAccessor.getMasterDataAccessor().getMenuAccessor().getSubMenu(menuKey);
      if (subMenu != null) {

        MenuLoader menuLoader =
            new MenuLoader(sqlAccess, masterAccessor.getMasterDataAccessor(), locale);
        menuLoader
            .getMenuItems(menuKey, false)
            .forEach(
                item ->
                    addNodeToPreloadResult(
                        new MenuItemTreeNode(item, subMenu.createKeyObj(), parentId, viewId), result));
      }
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          ERR_MSG_SUBMENU_NOT_ADDED + menuKey, e);
    }
  }

  private void addItmsOfSubMenuIfHasSubMenu(List<String> result, String parentId, String viewId) {
    // First resolves which menu the item belongs to. It tries the item with variant 0, and if that
    // is missing it takes the first row with the same item key. No row at all ends in an
    // exception.
    int menuItemKey = MenuItemTreeNode.getMenuItemBaseKey(parentId);
    MnuKeyObj menuKey = null;

    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      MniData menuItem =
          masterAccessor
              .getMasterDataAccessor()
              .getMenuAccessor()
              .getMenuItem(new MniKeyObj(menuItemKey, 0));

      if (menuItem == null) {
        DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
        MniData condMniData = new MniData();
        condMniData.setMnikeyi(menuItemKey);
        List<MniData> mniVariantDatas = dataSetLoader.loadConditional(condMniData, new int[] {0});
        if (mniVariantDatas.isEmpty()) {
          throw new AdminNavigationTreeException(
              ERR_MSG_SUBMENU_NOT_ADDED + menuKey, new NullPointerException());
        } else {
          menuKey = new MnuKeyObj(mniVariantDatas.get(0).getMnimnukeys());
        }
      } else {
        menuKey = new MnuKeyObj(menuItem.getMnimnukeys());
      }

      // Goes down two levels: the submenu of the item's menu, then that submenu's own submenu.
      // Children are listed only if the second level exists.
      MnuData subMenu = masterAccessor.getMasterDataAccessor().getMenuAccessor().getSubMenu(menuKey);
      MnuData subSubMenu =
          masterAccessor.getMasterDataAccessor().getMenuAccessor().getSubMenu(subMenu.createKeyObj());
      if (subSubMenu != null) {
        MenuLoader menuLoader =
            new MenuLoader(sqlAccess, masterAccessor.getMasterDataAccessor(), locale);
        // Lists the submenu items whose parent item key is the expanded item, removes duplicate
        // keys, for example variants of one item, and loads each one fully through MenuLoader.
        Stream.of(masterAccessor.getMasterDataAccessor().getMenuAccessor().getMenuItems(subMenu.createKeyObj()))
            .filter(item -> item.getMnimnikeyi() == menuItemKey)
            .map(MniData::getMnikeyi)
            .distinct()
            .map(mnikeyi -> loadMenuItem(subMenu.createKeyObj(), menuLoader, mnikeyi))
            .forEach(
                item ->
                    addNodeToPreloadResult(
                        new MenuItemTreeNode(item, subSubMenu.createKeyObj(), parentId, viewId), result));
      }
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(ERR_MSG_SUBMENU_NOT_ADDED + menuKey, e);
    }
  }

  /**
   * Turns the checked ComoException into an unchecked one so that it can be called from the stream
   * lambda above.
   */
  private MenuItemTO loadMenuItem(MnuKeyObj menu, MenuLoader menuLoader, Integer mnikeyi) {
    try {
      return menuLoader.getMenuItem(menu, new MniKeyObj(mnikeyi, 0));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Couldn't load the menu item " + mnikeyi, e);
    }
  }

  private void addAssetOrderTypeNodes(List<String> result, String viewId) {

    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      DeliveryTypesLoader deliveryTypesLoader = new DeliveryTypesLoader(sqlAccess);
      DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
      // Only delivery types in clusters the user may access are listed. They are then loaded fully
      // and sorted by name.
      PotKeyObj[] deliveryTypesKeys =
          deliveryTypesLoader.getAllDeliveryTypesKeys(rightsChecker.getAccessibleClusters());
      PotData[] deliveryTypes = dataSetLoader.loadAll(deliveryTypesKeys, PotData.class);
      Stream.of(deliveryTypes)
          .sorted((t1, t2) -> comparator.compare(t1.getPotbezc(), t2.getPotbezc()))
          .map(pot -> new AssetOrderTypeTreeNode(pot, AssetOrderTypesViewConfigItem.VIEW_ASSET_ORDER_TYPES.getId(), viewId))
          .forEach(node -> addNodeToPreloadResult(node, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Asset order type nodes couldn't be added to the tree", e);
    }
  }

  /**
   * Caching must happen together with returning the id; otherwise loadCompleteRowDatas would
   * silently drop the node.
   */
  private void addNodeToPreloadResult(AdminTreeNode node, List<String> result) {
    addToCache(node);
    result.add(node.getId());
  }

  private void setMayHaveChildren(AdminTreeNode node, boolean mayHaveChildren) {
    if (node != null) {
      node.setMayHaveChildren(mayHaveChildren);
    }
  }

  /**
   * Filters all workplans to the given object type and sorts them by name; parentId here is the
   * workplan view item, not a row key.
   */
  private void addWorkplanNodes(ConfigurableUiItem parentId, WorkflowObjType workflowObjType, List<String> result, String viewId) {
    try {
      List<WfWorkplan> workplans =
          Stream.of(masterAccessor.getMasterDataAccessor().getWorkplanModel().getAllWorkplans())
              .filter(wp -> wp.getType() == workflowObjType)
              .sorted((wp1, wp2) -> comparator.compare(wp1.getName(), wp2.getName()))
              .toList();
      List<WorkplanTreeNode> nodes =
          workplans.stream()
              .map(wp -> new WorkplanTreeNode(wp.createAbpData(), parentId.getId(), viewId))
              .toList();
      nodes.forEach(n -> addNodeToPreloadResult(n, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException("Worplan nodes couldn't be added to the tree", e);
    }
  }

  private void addStatusNodes(String parentId, AbpKeyObj workplanKey, List<String> result, String viewId) {
    try {
      // Statuses keep the order of the workplan model; no sorting is applied.
      List<WfStatus> statuses =
          masterAccessor
              .getMasterDataAccessor()
              .getWorkplanModel()
              .getWorkplan(workplanKey)
              .getStatuses();
      List<StatusTreeNode> nodes =
          statuses.stream()
              .map(s -> new StatusTreeNode(s.createStaData(), parentId, viewId))
              .toList();
      nodes.forEach(n -> addNodeToPreloadResult(n, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException("Worplan nodes couldn't be added to the tree", e);
    }
  }

  private void addCompPlacementFoldersNodes(String parentId, List<String> result, String viewId) {
    // Only the default placement type is used. At the typed root a fresh HirKeyObj is used, while
    // a folder node decodes its own folder key.
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      RuleTypeEnum type = RuleTypeEnum.TYPE_PLACEMENT_DEFAULT;
      HirKeyObj hirKey = PlacementRulesFolderTreeNode.isPlacementRulesFolderTreeNode(parentId) ? (HirKeyObj) AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.PLACEMENT_RULES_FOLDER, parentId) : new HirKeyObj();
      // A Rules node listing the rules of this level is added for any decoded folder key other
      // than 0. At the root it is added only if rules exist there, and it is placed before the
      // subfolders.
      if (hirKey.getHirkeyi() != 0 || RulesTools.hasRules(sqlAccess, projectType.getKtykeyi(), hirKey.getHirkeyi(), type)) {
        HirData hirData = new HirData(hirKey.getHirkeyi(), 0);
        hirData.setHirbezc(resourceMgr.getText(PlacementRulesViewResId.Rules));
        PlacementRulesFolderRulesTreeNode n =
          new PlacementRulesFolderRulesTreeNode(hirData, parentId, viewId, type);
        setMayHaveChildren(n, true);
        addNodeToPreloadResult(n, result);
      }

      // Subfolders of the current level follow the Rules node, each marked expandable.
      List<HirData> rules = RulesTools.getRulesFolderList(sqlAccess, projectType.getKtykeyi(), hirKey.getHirkeyi(), type);
      List<PlacementRulesFolderTreeNode> nodes =
          rules.stream()
              .map(t -> new PlacementRulesFolderTreeNode(t, parentId, viewId, type))
              .toList();
      nodes.forEach(n -> {
        setMayHaveChildren(n, true);
        addNodeToPreloadResult(n, result);
      });
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Placement rule folder nodes couldn't be added to the tree", e);
    }
  }

  private void addPlacementNodes(String parentId, RuleTypeEnum type, List<String> result, String viewId) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Lists every rule of the given type for the project type, with no folder level involved.
      List<PruData> rules = RulesTools.getRulesList(sqlAccess, projectType, type);
      List<PlacementRuleTreeNode> nodes =
          rules.stream()
              .map(t -> new PlacementRuleTreeNode(t, parentId, viewId))
              .toList();
      nodes.forEach(n -> addNodeToPreloadResult(n, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException("Placement rule nodes couldn't be added to the tree", e);
    }
  }

  private void addCompPlacementNodes(String parentId, List<String> result, String viewId) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // The folder key is decoded from the Rules node id, and the rules of that folder with the
      // default placement type are listed.
      HirKeyObj hirKey = (HirKeyObj) AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.PLACEMENT_RULES_FOLDER_RULES, parentId);
      List<PruData> rules = RulesTools.getRulesList(sqlAccess, projectType, hirKey.getHirkeyi(), RuleTypeEnum.TYPE_PLACEMENT_DEFAULT);
      List<PlacementRuleTreeNode> nodes =
          rules.stream()
              .map(t -> new PlacementRuleTreeNode(t, parentId, viewId))
              .toList();
      nodes.forEach(n -> addNodeToPreloadResult(n, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Component placement rule nodes couldn't be added to the tree", e);
    }
  }

  private void addCategoryNodes(String parentId, List<String> result, String viewId) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // A key that decodes means a category node, so its subcategories are listed. The categories
      // group decodes to null and lists the root categories, whose parent key is 0.
      RakKeyObj rakKey = (RakKeyObj) AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.CATEGORY, parentId);
      if (rakKey != null) {
        RakData[] rakDatas = CategoryLoader.loadSubCategories(sqlAccess, rakKey);
        List<CategoryTreeNode> nodes =
            Arrays.stream(rakDatas)
                .map(t -> new CategoryTreeNode(t, parentId, viewId))
                .toList();
        nodes.forEach(n -> addNodeToPreloadResult(n, result));
      } else {
        RakData[] rakDatas = CategoryLoader.loadAllCategories(sqlAccess, projectType);
        // Same expandability rule as for departments: a root category is expandable only if some
        // category names it as parent.
        List<Integer> parentKeys =
            Arrays.stream(rakDatas).filter(t -> t.getRakrakkeyi() != 0).map(RakData::getRakrakkeyi).distinct()
                .toList();
        List<RakData> rootRakDatas =
            Arrays.stream(rakDatas).filter(t -> t.getRakrakkeyi() == 0).toList();
        List<CategoryTreeNode> nodes =
            rootRakDatas.stream()
                .map(t -> new CategoryTreeNode(t, parentId, viewId))
                .toList();
        nodes.forEach(n -> {
          n.setMayHaveChildren(parentKeys.contains(n.getRakKey().getRakkeyi()));
          addNodeToPreloadResult(n, result);
        });
      }
    } catch (ComoException e) {
      throw new AdminNavigationTreeException("Placement rule nodes couldn't be added to the tree", e);
    }
  }

  private void addTimeplansNodes(String parentId, AbpKeyObj workplanKey, List<String> result, String viewId) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Timeplans come back in handler order for the workplan key decoded from the parent id.
      TimeplanHandler handler = new TimeplanHandler(sqlAccess);
      List<ZplData> timeplans = handler.getTimeplans(workplanKey);
      List<TimeplanTreeNode> nodes =
          timeplans.stream()
              .map(t -> new TimeplanTreeNode(t, parentId, viewId))
              .toList();
      nodes.forEach(n -> addNodeToPreloadResult(n, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException("Time plan nodes couldn't be added to the tree", e);
    }
  }

  private void addJobTemplateNodes(String parentId, StaKeyObj statusKey, List<String> result, String viewId) {
    try {
      // Lists all job templates of the status, in model order.
      List<WfJobTemplate> jobTemplates =
          masterAccessor.getMasterDataAccessor().getWorkplanModel().getStatus(statusKey).getAllJobs();
      List<JobTemplateTreeNode> nodes =
          jobTemplates.stream()
              .map(t -> new JobTemplateTreeNode(t.createJobData(), parentId, viewId))
              .toList();
      nodes.forEach(n -> addNodeToPreloadResult(n, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Job template nodes couldn't be added to the tree", e);
    }
  }

  private void addPrefetchJobNodes(String parentId, StaKeyObj statusKey, List<String> result, String viewId) {
    // Prefetch jobs for the status are read through a cursor that is closed on exit.
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      StatusJobAssetsAdministration reader = new StatusJobAssetsAdministration(sqlAccess);
      FpjData[] fpjDatas = reader.getPrefetchJobs(statusKey);
      List<PrefetchJobTreeNode> nodes =
          Stream.of(fpjDatas).map(f -> new PrefetchJobTreeNode(f, parentId, viewId)).toList();
      nodes.forEach(n -> addNodeToPreloadResult(n, result));
    } catch (ComoException e) {
      throw new AdminNavigationTreeException(
          "Prefetch job nodes couldn't be added to the tree", e);
    }
  }

  @Override
  public void setInvalidRowDatas(List<String> rowKeys) {
    for (int i = 0; rowKeys != null && i < rowKeys.size(); i++) {
      loadedNodes.remove(rowKeys.get(i));
    }
  }

  @Override
  public void addPreloadDataLoaderListener(IDataLoaderListener listener) {
    // do nothing
  }

  @Override
  public ListenerSupport<IDataLoaderListener> getPreloadListenerSupport() {
    return null;
  }

  @Override
  public List<TreeNode> loadCompleteRowDatas(List<String> rowKeys) {

    ArrayList<TreeNode> retval = new ArrayList<>();
    for (String rowKey : rowKeys) {
      TreeNode node = loadedNodes.get(rowKey);
      if (node == null && AdminNavigationNamespace.isServletNode(rowKey)) {
        node = loadServletAndCreateNode(rowKey);
      }
      if (node != null) {
        retval.add(node);
      }
    }
    return retval;
  }

  /**
   * The servlet key comes from the node id. A servlet that no longer exists yields null, and the
   * caller then skips it.
   */
  private TreeNode loadServletAndCreateNode(String rowKey) {

    int servletKey = AdminNavigationNamespace.extractServletKey(rowKey);
    LfsData lfsData = getServlet(new LfsKeyObj(servletKey));
    if (lfsData != null) {
      return createServletNode(lfsData, WITH_VIEW);
    }
    return null;
  }

  private LfsData getServlet(LfsKeyObj key) {
    // Uses an unchecked loader, so no ComoException needs handling here.
    return (LfsData) new LFCUncheckedDataSetLoader(cursorFactory).load(key);
  }

  @Override
  public IDataLoader.SortKey getInitialSorting() {
    // The Name column is the default whenever setInitialSorting has not been called or was given
    // null.
    return sortKey == null ? new IDataLoader.SortKey(DEFAULT_SORT_COLUMN, true) : sortKey;
  }

  @Override
  public void setInitialSorting(IDataLoader.SortKey sortKey) {
    this.sortKey = sortKey;
  }

  void addToCache(TreeNode node) {
    // A later node with the same id replaces the earlier one.
    loadedNodes.put(node.getId(), node);
  }

  /**
   * Views granted together by mayAdministrateUserData.
   */
  private static final List<IConfigurableUiItem> ADMIN_VIEWS =
      List.of(
          UserModuleViewConfigItem.VIEW_USERS,
          RoleModuleViewConfigItem.VIEW_USERROLES,
          Uic2ModuleViewConfigItem.VIEW_INTERFACECONFIG,
          ConfigurableUiItem.VIEW_VERIFICATIONS);

  private static final List<IConfigurableUiItem> WORKGROUPS_VIEWS =
      List.of(WorkgroupModuleViewConfigItem.VIEW_WORKGROUPS);

  /**
   * The three workplan views, granted by mayAdministrateWorkflow.
   */
  private static final List<IConfigurableUiItem> WORKFLOW_VIEWS =
      List.of(
          ConfigurableUiItem.VIEW_WORKPLANS_DOCUMENT,
          ConfigurableUiItem.VIEW_WORKPLANS_ELEMENT,
          ConfigurableUiItem.VIEW_WORKPLANS_ASSET);

  /**
   * Product and project views, granted by mayAdministrateStammData.
   */
  private static final List<IConfigurableUiItem> PROJECT_VIEWS =
      List.of(
          ProjectTypeModuleViewConfigItem.VIEW_PROJECTTYPES,
          ProjectsViewModelConfigItem.VIEW_PROJECTFIELDS,
          ShopFieldDefConfigItem.VIEW_SHOPFIELDS,
          RasterfieldsFieldDefConfigItem.VIEW_RASTERFIELDS,
          DocumentFieldDefConfigItem.VIEW_DOCUMENTFIELDS,
          PageFieldDefConfigItem.VIEW_PAGEFIELDS,
          StorePropertiesDefConfigItem.VIEW_STORE_PROPERTIES,
          CategoryModuleViewConfigItem.VIEW_CATEGORIES,
          ElementLayoutCategoryModuleViewConfigItem.VIEW_ELEMENT_LAYOUT_CATEGORIES,
          LinkCategoryModuleViewConfigItem.VIEW_LINKCATEGORIES,
          LanguageModuleViewConfigItem.VIEW_LANGUAGE,
          TranslationsViewConfigItem.VIEW_TRANSLATIONS,
          ArticleTypeModuleViewConfigItem.VIEW_ARTICLETYPES,
          ElementTypesViewConfigItem.VIEW_ELEMENT_TYPES,
          AezFieldDefConfigItem.VIEW_AEZFIELDS,
          MenusViewConfigItem.VIEW_MENUS,
          PlacementRulesViewConfigItem.VIEW_PLACEMENT_RULES,
          VariantFieldDefConfigItem.VIEW_VARIANT_FIELDS,
          ProjectVariantTypesViewConfigItem.VIEW_VARIANT_TYPES,
          VariantTypeFieldDefConfigItem.VIEW_VARIANT_TYPE_FIELDS,
          DepartmentsViewConfigItem.VIEW_DEPARTMENTS,
          ChannelModuleViewConfigItem.VIEW_CHANNELS);

  private static final List<IConfigurableUiItem> CALCULATORS_VIEWS =
      List.of(ConfigurableUiItem.VIEW_CALCULATORS);

  private static final List<IConfigurableUiItem> EXPORT_VIEWS =
      List.of(
          AutoJobSettingsViewModelConfigItem.VIEW_AUTOJOBSETTINGS,
          ExportFormatsViewConfigItem.VIEW_EXPORTFORMATS);

  /**
   * Granted only when isKaufland returns true, independent of any right.
   */
  private static final List<IConfigurableUiItem> KAUFLAND_VIEWS =
      List.of(FieldDefModuleViewConfigItem.VIEW_PRINTING_PLANT_FIELDS);

  private static final List<IConfigurableUiItem> TRIGGERS_VIEWS =
      List.of(
          HistoryViewsModuleViewConfigItem.VIEW_HISTORY_VIEWS,
          HistoryViewsModuleViewConfigItem.VIEW_HISTORY_TRIGGERS);

  /**
   * Granted when the reports module setting is on.
   */
  private static final List<IConfigurableUiItem> REPORT_VIEWS =
      List.of(
          HistoryViewsModuleViewConfigItem.VIEW_REPORTS,
          HistoryViewsModuleViewConfigItem.VIEW_REPORT_PARAMETERS);

  /**
   * System configuration views, granted by mayAdministrateStammData.
   */
  private static final List<IConfigurableUiItem> CONFIG_VIEWS =
      List.of(
          ConfigurableUiItem.VIEW_LFS_SERVLETS,
          CcConfigurationsViewConfigItem.VIEW_CENTRAL_CONFIGURATION,
          ConfigurableUiItem.VIEW_PERSONALIZATION);

  /**
   * Reads a boolean from the global central configuration with default false. Read errors are
   * logged and also give false, so the reports views stay hidden.
   */
  private boolean isReportsConfugured() {
    try {
      return masterAccessor
          .getMasterDataAccessor()
          .getGlobalCentralConfigAccessor()
          .getBooleanValue("LAGO", "Modules", "Reports", false);
    } catch (ComoException e) {
      Logger.APPLICATION.error(
          "Unable to read central config setting for reports module.", e);
    }
    return false;
  }

  private Set<IConfigurableUiItem> getViewIds() {

    Set<IConfigurableUiItem> ids = new HashSet<>();
    if (rightsChecker.mayAdministrateUserData()) {
      ids.addAll(ADMIN_VIEWS);
    }
    if (rightsChecker.mayEditWorkgroups()) {
      ids.addAll(WORKGROUPS_VIEWS);
    }
    if (rightsChecker.mayAdministrateWorkflow()) {
      ids.addAll(WORKFLOW_VIEWS);
    }
    if (rightsChecker.mayAdministrateStammData()) {
      // product/project
      ids.addAll(PROJECT_VIEWS);
      if (LagoFeature.CALCULATORS.isVisible()) {
        ids.addAll(CALCULATORS_VIEWS);
      }
      ids.addAll(EXPORT_VIEWS);
      if (LagoFeature.CHANGE_HISTORY.isVisible()) {
        ids.addAll(TRIGGERS_VIEWS);
      }
      ids.addAll(CONFIG_VIEWS);
    }
    if (isKaufland()) {
      ids.addAll(KAUFLAND_VIEWS);
    }
    if (isReportsConfugured()) {
      ids.addAll(REPORT_VIEWS);
    }
    if (rightsChecker.mayAdministrateStammData()
        || rightsChecker.createImageRightsChecker().mayAdminImages()) {
      ids.addAll(ASSET_VIEWS);
    }
    if (rightsChecker.mayAdministrateStammData()
        || rightsChecker.mayAdministrateImportSchemes()) {
      ids.addAll(IMPORT_EXPORT_VIEWS);
    }
    if (rightsChecker.isClusterFeatureOn()) {
      ids.addAll(CLUSTERS_VIEWS);
    }
    if (rightsChecker.mayAdministrateMenus()
        || rightsChecker.mayAdministrateMenuItems()) {
      ids.add(MenusViewConfigItem.VIEW_MENUS);
    }
    return ids;
  }

  private void checkViewsVisibility() {
    // Creates a fresh node for each granted view that the UI configuration does not hide,
    // replacing any earlier entry with the same id.
    Set<IConfigurableUiItem> ids = getViewIds();
    ids.forEach(
        id -> {
          if (isVisibleDueToCurrentUiConfiguration(id)) {
            availableViewsNodes.put(id.getId(), AdminTreeNode.create(id));
          }
        });
  }

  /**
   * Asset views, granted by the master data right or by image admin rights.
   */
  private static final List<IConfigurableUiItem> ASSET_VIEWS =
      List.of(
          AssetTypesViewConfigItem.VIEW_ASSET_TYPES,
          AssetOrderTypesViewConfigItem.VIEW_ASSET_ORDER_TYPES,
          FieldDefModuleViewConfigItem.VIEW_ASSET_ORDER_USERFIELDS,
          SuppliersViewConfigItem.VIEW_SUPPLIERS,
          PhotoStudiosViewConfigItem.VIEW_PHOTO_STUDIOS,
          ConfigurableUiItem.VIEW_ASSET_PROCESSOR,
          AssetProcessorServletViewConfigItem.VIEW_ASSET_PROCESSOR_SERVLET,
          HotFolderConfigurationSetModuleViewConfigItem.VIEW_HOTFOLDER_CONFIG_SET);

  /**
   * Granted by the master data right or by the import scheme right.
   */
  private static final List<IConfigurableUiItem> IMPORT_EXPORT_VIEWS =
      List.of(
          ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS,
          TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION,
          TaskChainsViewConfigItem.VIEW_TASK_CHAINS);

  /**
   * Granted only when the cluster feature is on.
   */
  private static final List<IConfigurableUiItem> CLUSTERS_VIEWS =
      List.of(ConfigurableUiItem.VIEW_CLUSTERS);

  /**
   * Compares the configured customer with one constant from CentralConfigDefs. Unlike the reports
   * setting, a read error is rethrown as a ComoRuntimeException instead of being treated as false.
   */
  private boolean isKaufland() {
    try {
      IAccessor accessor =
          masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
      if (!CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals(accessor.getCustomer())) {
        return false;
      }
    } catch (ComoException e) {
      throw new ComoRuntimeException(e);
    }
    return true;
  }

  /**
   * Visible by default when the UI configuration has no entry for the item, or when the item has
   * no action descendants, which is logged. Otherwise the toolbar actions decide. The item's
   * parent must not be null.
   */
  public boolean isVisibleDueToCurrentUiConfiguration(IConfigurableUiItem item) {
    UicConfigModelItem uiItem = uicConfigModel.getItem(item.getId(), item.getParent().getId());
    if (uiItem == null) {
      return true;
    }
    List<IConfigurableUiItem> configedUiItems = item.getDescendantsOfType(ConfigurableUiItemType.ACTION);
    if (configedUiItems.isEmpty()) {
      String modelDetails = AbstractStandardModuleView.getSimpleName(contextUiConfig);
      Logger.APPLICATION.log(modelDetails + " - the configuration is missing! config:" + (item));
      return true;
    }

    return isSomeActionInToolbarVisible(uicConfigModel, configedUiItems);
  }

  /**
   * With toolbar actions present, the result is true if any configured action is visible, or if
   * none of them has configuration at all. Example: actions A (configured, hidden) and B
   * (unconfigured) give false, because A counts as configuration and nothing is visible. No
   * toolbar actions give true.
   */
  private boolean isSomeActionInToolbarVisible(UicConfigModel configModel, List<IConfigurableUiItem> configedUiItems) {
    List<IConfigurableUiItem> toolbarActions = filterToolbarItems(configedUiItems);
    if (!toolbarActions.isEmpty()) {
      boolean hasAnyConfig = false;
      for (IConfigurableUiItem action : toolbarActions) {
        UicConfigModelItem itemConfig = configModel.getItem(action.getId(), action.getParent().getId());
        if (!hasAnyConfig && itemConfig != null) {
          hasAnyConfig = true;
        }
        if (itemConfig != null && itemConfig.isVisible()) {

          return true;
        }
      }
      if (!hasAnyConfig) {
        return true;
      }
      return false;
    } else {
      return true;
    }
  }

  private List<IConfigurableUiItem> filterToolbarItems(List<IConfigurableUiItem> configedUiItems) {
    // Keeps ACTION items whose parent, grandparent or great-grandparent id contains "TOOLBAR",
    // since hasParentWithIdTocken looks at the parent of whatever item it is given.
    String TOOLBAR_TOKEN = "TOOLBAR";
    return configedUiItems.stream()
        .filter(action -> ConfigurableUiItemType.ACTION.equals(action.getType()))
        .filter(
            action ->
                hasParentWithIdTocken(action, TOOLBAR_TOKEN)
                    || action.getParent() != null
                        && hasParentWithIdTocken(action.getParent(), TOOLBAR_TOKEN)
                    || action.getParent().getParent() != null
                        && hasParentWithIdTocken(action.getParent().getParent(), TOOLBAR_TOKEN))
        .toList();
  }

  private boolean hasParentWithIdTocken(IConfigurableUiItem action, String token) {
    // Case-sensitive substring test on the parent's id; a null item, blank token, missing parent
    // or null parent id gives false.
    return action != null
          && StringUtils.isNotBlank(token)
          && action.getParent() != null
          && action.getParent().getId() != null
          && action.getParent().getId().contains(token);
  }

  /**
   * Walks the full ancestor chain of every available view and compares ids. With no available
   * views it returns false, so the group is not shown.
   */
  private boolean anyViewHasParentItem(IConfigurableUiItem parentItem) {
    for (AdminTreeNode node : availableViewsNodes.values()) {
      List<IConfigurableUiItem> parents = new ArrayList<>();
      collectParentItems(node.getItem(), parents);
      if (parents.stream().anyMatch(item -> item.getId().equals(parentItem.getId()))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Recurses up to the root, collecting ancestors nearest first.
   */
  private void collectParentItems(IConfigurableUiItem item, List<IConfigurableUiItem> parents) {
    if (item.getParent() != null) {
      parents.add(item.getParent());
      collectParentItems(item.getParent(), parents);
    }
  }
}
