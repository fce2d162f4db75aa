/*
 * Keeps a static, ordered registry of classes whose enum constants form a tree of configurable UI
 * items, and answers tree queries over those items. Two static initializers run in textual order.
 * The first fills the class set. The second flattens the constants of every registered class that
 * implement IConfigurableUiItem, appends those of ConfigurableUiItem, and stores the result in one
 * array. Each query method filters that array, linking items only through getParent() identity and
 * typing them through getType(). The singleton instance holds no state of its own, and every
 * method reads the shared static fields.
 */
package com.drasalor.lago.lfc.uiconfig.model;

import com.drasalor.lago.lfc.interaction.article.PimArticleModelConfigItem;
import com.drasalor.lago.lfc.interaction.article.WhiteboardArticleModelConfigItem;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModelConfigItem;
import com.drasalor.lago.lfc.interaction.catalog.EditCatalogModelConfigItem;
import com.drasalor.lago.lfc.interaction.catalogvariant.EditCatalogVariantModelConfigItem;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModelConfigItem;
import com.drasalor.lago.lfc.interaction.document.EditDocumentModelConfigItem;
import com.drasalor.lago.lfc.interaction.document.ProofCertDocumentBridgeModelConfigItem;
import com.drasalor.lago.lfc.interaction.document.ProofDocumentBridgeModelConfigItem;
import com.drasalor.lago.lfc.interaction.document.ProofWobBridgeModelConfigItem;
import com.drasalor.lago.lfc.interaction.document.WhiteboardCertDocumentBridgeModelConfigItem;
import com.drasalor.lago.lfc.interaction.document.WhiteboardDocumentBridgeModelConfigItem;
import com.drasalor.lago.lfc.interaction.document.WhiteboardWobBridgeModelConfigItem;
import com.drasalor.lago.lfc.interaction.price.EditPriceModelConfigItem;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleViewConfigItem;
import com.drasalor.lago.views.admin.assetordertype.AssetOrderTypesViewConfigItem;
import com.drasalor.lago.views.admin.assetprocessorservlet.AssetProcessorServletViewConfigItem;
import com.drasalor.lago.views.admin.assetprocessortask.AssetProcessorTaskViewConfigItem;
import com.drasalor.lago.views.admin.assettype.AssetTypesViewConfigItem;
import com.drasalor.lago.views.admin.assettypeproperty.PropertiesViewConfigItem;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsViewModelConfigItem;
import com.drasalor.lago.views.admin.category.CategoryModuleViewConfigItem;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.CcConfigurationsViewConfigItem;
import com.drasalor.lago.views.admin.channel.ChannelModuleViewConfigItem;
import com.drasalor.lago.views.admin.departments.DepartmentsViewConfigItem;
import com.drasalor.lago.views.admin.departmentsproperties.DepartmentsPropertiesViewConfigItem;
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
import com.drasalor.lago.views.admin.linkcategory.LinkCategoryModuleViewConfigItem;
import com.drasalor.lago.views.admin.menu.MenusViewConfigItem;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewConfigItem;
import com.drasalor.lago.views.admin.placementrulesfolder.PlacementRulesFolderViewConfigItem;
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
import com.drasalor.lago.views.config.bridge.AdminPermissionsUsersBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.DamAssetOrdersBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.DamAssetsBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.DamImportJobsBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.DamJobsBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.DamKeywordsBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.EleSearchViewBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.HistoryViewBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.MonitorAutomatJobsBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.MonitorDoneTransferJobsBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.MonitorPendingTransferJobsBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.PimArticleListingsBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.PimElementBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.PimElementComponentBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.PimPaginaBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.PimPriceValidityBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.PimShopBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.PimStoreBridgeConfigItem;
import com.drasalor.lago.views.config.bridge.WhiteboardConfigItem;
import com.drasalor.lago.views.config.bridge.WhiteboardElementBridgeConfigItem;
import com.drasalor.lago.views.config.navigation.MonitorNavigationConfigItem;
import com.drasalor.lago.views.config.toolbar.DamAssetOrdersToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.DamAssetsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.DamDownloadOrdersToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.DamImportJobsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.DamJobsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.DamKeywordsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.HistoryProjectsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.HistoryViewToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorAssetJobsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorAutomatJobsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorDatabaseSessionsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorDatabaseSqlStaticticsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorDatabaseTablespacesToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorDoneTransferJobsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorLfsDiskspaceToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorLfsJobsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorLfsLocksToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorLogsAssetImportToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorMemoryWSToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorPendingTransferJobsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorUsersHistoryToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.MonitorUsersProcessesToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimArticleListingsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimArticleToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimCatalogVariantsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimDocumentToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimElementToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimPaginaToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimPriceValidityToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimProjectsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimShopToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.PimStoreToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.ProofCorrectionsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.ProofDocumentToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.ProofProjectsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigurableUIItems;
import com.drasalor.lago.views.config.toolbar.WhiteboardProjectsToolbarConfigItem;
import com.drasalor.lago.views.shared.campaigns.HistoryCampaignsViewModelConfigItem;
import com.drasalor.lago.views.shared.campaigns.PimCampaignsViewModelConfigItem;
import com.drasalor.lago.views.shared.campaigns.ProofCampaignsViewModelConfigItem;
import com.drasalor.lago.views.shared.campaigns.WhiteboardCampaignsViewModelConfigItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Raw Class is used throughout because the set holds arbitrary classes. getEnumConstants on a raw
 * Class yields plain objects, so the stream picks items out with an instance check rather than a
 * generic bound. The suppression covers those raw and unchecked uses.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ConfigurableUIIRegister {

    // The set keeps insertion order and keeps a class added twice only once, at its first
    // position. That order decides the order of allItems and so of every list the query methods
    // return. It is initialized before the static blocks below run, which its textual position
    // ensures.
    private final static Collection<Class> classes = new LinkedHashSet<>();
    // Created lazily by getInstance. It carries no data, since all state lives in the static
    // fields.
    private static ConfigurableUIIRegister instance;

    static {
        // ====  config items ====
        classes.add(ProofDocumentBridgeModelConfigItem.class);
        // Items from these classes appear in allItems in the same order as these add calls, so
        // reordering the calls reorders the results of getAllItems, getChildren and
        // getDescendants.
        classes.add(ProofWobBridgeModelConfigItem.class);
        classes.add(ProofCertDocumentBridgeModelConfigItem.class);
        classes.add(LayoutAssemblyInteractionModelConfigItem.class);
        classes.add(PimArticleModelConfigItem.class);
        classes.add(PimArticleToolbarConfigItem.class);
        classes.add(PimCatalogVariantsToolbarConfigItem.class);
        classes.add(PimElementBridgeConfigItem.class);
        classes.add(EditDocumentModelConfigItem.class);
        classes.add(EditPriceModelConfigItem.class);
        classes.add(EditCatalogModelConfigItem.class);
        classes.add(EditCatalogVariantModelConfigItem.class);
        classes.add(EleSearchViewBridgeConfigItem.class);
        classes.add(DamAssetsToolbarConfigItem.class);
        classes.add(DamDownloadOrdersToolbarConfigItem.class);
        classes.add(DamImportJobsToolbarConfigItem.class);
        classes.add(DamAssetOrdersToolbarConfigItem.class);
        classes.add(DamJobsToolbarConfigItem.class);
        classes.add(DamAssetsBridgeConfigItem.class);
        classes.add(DamImportJobsBridgeConfigItem.class);
        classes.add(DamAssetOrdersBridgeConfigItem.class);
        classes.add(DamKeywordsToolbarConfigItem.class);
        classes.add(DamKeywordsBridgeConfigItem.class);
        classes.add(DamJobsBridgeConfigItem.class);
        classes.add(PimElementComponentBridgeConfigItem.class);
        classes.add(ProofCampaignsViewModelConfigItem.class);
        classes.add(WhiteboardCampaignsViewModelConfigItem.class);
        classes.add(PimCampaignsViewModelConfigItem.class);
        classes.add(PimProjectsToolbarConfigItem.class);
        classes.add(HistoryProjectsToolbarConfigItem.class);
        classes.add(HistoryViewToolbarConfigItem.class);
        classes.add(HistoryViewBridgeConfigItem.class);
        classes.add(HistoryCampaignsViewModelConfigItem.class);
        classes.add(PimPaginaToolbarConfigItem.class);
        classes.add(PimPaginaBridgeConfigItem.class);
        classes.add(PimElementToolbarConfigItem.class);
        classes.add(PimDocumentToolbarConfigItem.class);
        classes.add(PimShopBridgeConfigItem.class);
        classes.add(PimShopToolbarConfigItem.class);
        classes.add(PimStoreBridgeConfigItem.class);
        classes.add(PimStoreToolbarConfigItem.class);
        classes.add(PimPriceValidityToolbarConfigItem.class);
        classes.add(PimPriceValidityBridgeConfigItem.class);
        classes.add(PimArticleListingsToolbarConfigItem.class);
        classes.add(PimArticleListingsBridgeConfigItem.class);
        classes.add(ProofProjectsToolbarConfigItem.class);
        classes.add(ProofDocumentToolbarConfigItem.class);
        classes.add(ProofCorrectionsToolbarConfigItem.class);
        classes.add(MonitorNavigationConfigItem.class);
        classes.add(MonitorDatabaseSessionsToolbarConfigItem.class);
        classes.add(MonitorDatabaseTablespacesToolbarConfigItem.class);
        classes.add(MonitorDatabaseSqlStaticticsToolbarConfigItem.class);
        classes.add(MonitorAutomatJobsToolbarConfigItem.class);
        classes.add(MonitorAutomatJobsBridgeConfigItem.class);
        classes.add(MonitorUsersProcessesToolbarConfigItem.class);
        classes.add(MonitorUsersHistoryToolbarConfigItem.class);
        classes.add(MonitorLfsJobsToolbarConfigItem.class);
        classes.add(MonitorLfsDiskspaceToolbarConfigItem.class);
        classes.add(MonitorLfsLocksToolbarConfigItem.class);
        classes.add(MonitorMemoryWSToolbarConfigItem.class);
        classes.add(MonitorPendingTransferJobsToolbarConfigItem.class);
        classes.add(MonitorPendingTransferJobsBridgeConfigItem.class);
        classes.add(MonitorDoneTransferJobsToolbarConfigItem.class);
        classes.add(MonitorDoneTransferJobsBridgeConfigItem.class);
        classes.add(MonitorLogsAssetImportToolbarConfigItem.class);
        classes.add(MonitorAssetJobsToolbarConfigItem.class);
        classes.add(AssetOrderTypesViewConfigItem.class);
        classes.add(AssetProcessorServletViewConfigItem.class);
        classes.add(AssetProcessorTaskViewConfigItem.class);
        classes.add(AssetTypesViewConfigItem.class);
        classes.add(PropertiesViewConfigItem.class);
        classes.add(AutoJobSettingsViewModelConfigItem.class);
        classes.add(ExportFormatsViewConfigItem.class);
        classes.add(FieldDefModuleViewConfigItem.class);
        classes.add(HotFolderConfigurationSetModuleViewConfigItem.class);
        classes.add(HotfolderModuleViewConfigItem.class);
        classes.add(PhotoStudiosViewConfigItem.class);
        classes.add(SuppliersViewConfigItem.class);
        classes.add(RoleModuleViewConfigItem.class);
        classes.add(UserModuleViewConfigItem.class);
        classes.add(AdminPermissionsUsersBridgeConfigItem.class);
        classes.add(CcConfigurationsViewConfigItem.class);
        classes.add(Uic2ModuleViewConfigItem.class);
        classes.add(WorkgroupModuleViewConfigItem.class);
        classes.add(ProjectTypeModuleViewConfigItem.class);
        classes.add(ProjectsViewModelConfigItem.class);
        classes.add(CommonJobTemplateModelConfigItem.class);
        classes.add(TaskChainsViewConfigItem.class);

        classes.add(ImportExportSettingsViewConfigItem.class);
        classes.add(TaskDefinitionViewConfigItem.class);
        classes.add(HistoryViewsModuleViewConfigItem.class);
        classes.add(CorrectionDataModelConfigItem.class);

        classes.add(ProjectVariantTypesViewConfigItem.class);
        classes.add(VariantTypeFieldDefConfigItem.class);
        classes.add(VariantTypePropertiesConfigItem.class);
        classes.add(VariantFieldDefConfigItem.class);
        classes.add(ProjectVariantPropertiesConfigItem.class);
        classes.add(ShopFieldDefConfigItem.class);
        classes.add(RasterfieldsFieldDefConfigItem.class);
        classes.add(DocumentFieldDefConfigItem.class);
        classes.add(StorePropertiesDefConfigItem.class);
        classes.add(PageFieldDefConfigItem.class);
        classes.add(AezFieldDefConfigItem.class);
        classes.add(ChannelModuleViewConfigItem.class);
        classes.add(CategoryModuleViewConfigItem.class);
        classes.add(ElementLayoutCategoryModuleViewConfigItem.class);
        classes.add(LinkCategoryModuleViewConfigItem.class);
        classes.add(LanguageModuleViewConfigItem.class);
        classes.add(TranslationsViewConfigItem.class);
        classes.add(DepartmentsViewConfigItem.class);
        classes.add(DepartmentsPropertiesViewConfigItem.class);
        classes.add(ArticleTypeModuleViewConfigItem.class);
        classes.add(ElementTypesViewConfigItem.class);
        classes.add(MenusViewConfigItem.class);
        classes.add(PlacementRulesViewConfigItem.class);
        classes.add(PlacementRulesFolderViewConfigItem.class);
        classes.add(WhiteboardProjectsToolbarConfigItem.class);
        classes.add(WhiteboardLayoutToolbarConfigItem.class);
        classes.add(WhiteboardLayoutToolbarConfigurableUIItems.class);
        classes.add(WhiteboardDocumentToolbarConfigItem.class);
        classes.add(WhiteboardConfigItem.class);
        classes.add(WhiteboardDocumentBridgeModelConfigItem.class);
        classes.add(WhiteboardWobBridgeModelConfigItem.class);
        classes.add(WhiteboardElementBridgeConfigItem.class);
        classes.add(WhiteboardArticleModelConfigItem.class);
        classes.add(WhiteboardCertDocumentBridgeModelConfigItem.class);
    }

    // Assigned only by the static block below, during class initialization. It holds every
    // registered item in registration order, followed by the ConfigurableUiItem constants.
    private static IConfigurableUiItem[] allItems;

    static {
        // return concatenated leaf array of all registered classes
        final var list = classes.stream()
               .map(Class::getEnumConstants).filter(Objects::nonNull)
               .flatMap(Arrays::stream)
               .filter(IConfigurableUiItem.class::isInstance).map(IConfigurableUiItem.class::cast)
               .collect(Collectors.toCollection(ArrayList::new));
        // add standard / leaf items
        list.addAll(Arrays.stream(ConfigurableUiItem.values())
                .filter(IConfigurableUiItem.class::isInstance).map(IConfigurableUiItem.class::cast).toList());
        // This block must stay below the one that fills classes: static initializers run in
        // textual order, so an earlier placement would see an empty set and keep only the
        // ConfigurableUiItem constants. getEnumConstants returns null for a class that is not an
        // enum, and the nonNull filter drops such classes. Constants not implementing
        // IConfigurableUiItem are dropped by the instance filter. Example: an enum with three
        // constants, registered third, contributes them in ordinal order right after the items of
        // the first two classes.
        allItems = list.toArray(IConfigurableUiItem[]::new);
    }

    // Private, so getInstance is the only way to obtain an instance.
    private ConfigurableUIIRegister() {
    }

    // Creates the instance on the first call and returns that same object on every later call.
    public static ConfigurableUIIRegister getInstance() {
        if (instance == null) {
            instance = new ConfigurableUIIRegister();
        }
        return instance;
    }

    // Adds to the shared class set, which ignores a class already present. allItems was built
    // during class initialization, so a class registered here shows up in getClasses, but its
    // constants are not part of the getAllItems, getChildren or getDescendants results.
    public void register(Class c) {
        classes.add(c);
    }

    // Returns the static set itself, so anything a caller adds or removes changes the registry
    // that register and later calls see.
    public Collection<Class> getClasses() {
        return classes;
    }

    // Returns an unmodifiable list in allItems order; mutator calls on it throw
    // UnsupportedOperationException.
    public List<IConfigurableUiItem> getAllItems() {
        return List.of(allItems);
    }

    // Scans all items and keeps those for which isDescendantOf finds parent somewhere above them.
    // The result covers children, grandchildren and deeper levels, but never parent itself. With a
    // null parent the result is empty, because isDescendantOf stops at a null parent before
    // comparing. Each call walks every item's parent chain, so the cost grows with the item count
    // times the tree depth. The null check on allItems yields an empty list if the array is not
    // yet built.
    public List<IConfigurableUiItem> getDescendants(IConfigurableUiItem parent) {
        return allItems != null ? Arrays.stream(allItems).filter(item -> isDescendantOf(item, parent)).toList() : Collections.emptyList();
    }

    // Keeps the items whose getParent() is the same object as parent, passing each candidate as
    // the second argument of isChildOf. Unlike getDescendants, a null parent here selects the
    // top-level items, whose getParent() returns null. Example: with view v under module m and
    // action a under v, getChildren(m) is [v] while getDescendants(m) is [v, a] in allItems order.
    public List<IConfigurableUiItem> getChildren(IConfigurableUiItem parent) {
        return allItems != null ? Arrays.stream(allItems).filter(item -> isChildOf(parent, item)).toList() : Collections.emptyList();
    }

    // The type is compared by enum identity only after the full descendant search, so the filter
    // does not cut the walk short. An action under a view under the ancestor is still found when
    // asking for ACTION.
    public List<IConfigurableUiItem> getDescendantsOfType(IConfigurableUiItem ancestor, ConfigurableUiItemType type) {
        return getDescendants(ancestor).stream().filter(i -> i.getType() == type).toList();
    }

    // Applies the same type filter to direct children only. A parent whose type has
    // mayHaveChildren false is not rejected here; the result just reflects which items name it as
    // their parent.
    public List<IConfigurableUiItem> getChildrenOfType(IConfigurableUiItem parent, ConfigurableUiItemType type) {
        return getChildren(parent).stream().filter(i -> i.getType() == type).toList();
    }

    // Returns true when the second argument's getParent() is identical (==) to the first argument.
    // equals is not consulted, so only the exact parent instance matches.
    public static boolean isChildOf(IConfigurableUiItem parent, IConfigurableUiItem ancestor) {
        return ancestor.getParent() == parent;
    }

    // Walks up the getParent() chain starting from item's parent, one recursive call per level,
    // and returns true on the first parent identical to ancestor. The item itself is never counted
    // as its own descendant. The walk ends only at a null parent or at ancestor, so the parent
    // links must contain no cycle, and the recursion depth equals the item's distance from the
    // root.
    public static boolean isDescendantOf(IConfigurableUiItem item, IConfigurableUiItem ancestor) {
        final var parent = item.getParent();
        // Reaching the root without meeting ancestor means item is not below it. This check comes
        // first, so a null ancestor never matches.
        if ( parent == null) {
            return false;
        }
        if ( parent == ancestor) {
            return true;
        }
        // Example: for a under v under m, isDescendantOf(a, m) sees v and recurses as
        // isDescendantOf(v, m), which sees m and returns true. isDescendantOf(m, m) sees null at
        // once and returns false.
        return isDescendantOf(parent, ancestor);
    }

}
