/*
 * Declares the UI configuration tree for the import/export settings view: a view node, its toolbar
 * group, and action nodes that each point to their parent. The action nodes reuse the ids from
 * ImportExportSettingsViewAction and the view's FILTER_BY_TYPE, so configuration entries match the
 * toolbar actions the view creates. getItems collects all constants once into a shared list, and
 * getConfigurationModel exposes that list as the configuration model for the view.
 */
package com.drasalor.lago.views.admin.impexp.administration;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A UI configuration item, specific for the import/export settings view.
 */
public enum ImportExportSettingsViewConfigItem implements IConfigurableUiItem {

    /**
     * Root node of this view, placed under the shared import/export group; the view passes its id
     * to its base class.
     */
    VIEW_IMPORT_EXPORT_SETTINGS(ConfigurableUiItemType.VIEW, "VIEW_IMPORT_EXPORT_SETTINGS",
            AdminViewResId.ImportExportConfigurations, ConfigurableUiItem.GROUP_IMPORT_EXPORT),

    /**
     * Toolbar group returned by the view's getToolbarConfigurationId; every action node below
     * names it as parent.
     */
    SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR(ConfigurableUiItemType.GROUP,
            "SUBGROUP_STANDARD_IMPORT_SETTINGS_TOOLBAR", UiConfigResId.Toolbar, VIEW_IMPORT_EXPORT_SETTINGS),

    // actions
    ACTION_IMPORT_EXPORT_SETTINGS_NEW(ConfigurableUiItemType.ACTION, ImportExportSettingsViewAction.NEW.id,
            DialogsResId.NewActionLabel, SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR),

    ACTION_IMPORT_EXPORT_SETTINGS_EDIT(ConfigurableUiItemType.ACTION, ImportExportSettingsViewAction.EDIT.id,
            DialogsResId.EditActionLabel, SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR),

    ACTION_IMPORT_EXPORT_SETTINGS_COPY(ConfigurableUiItemType.ACTION, ImportExportSettingsViewAction.COPY.id,
            DialogsResId.CopyActionLabel, SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR),

    ACTION_IMPORT_EXPORT_SETTINGS_SAVE(ConfigurableUiItemType.ACTION, ImportExportSettingsViewAction.SAVE.id,
            DialogsResId.SaveActionLabel, SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR),

    ACTION_IMPORT_EXPORT_SETTINGS_DELETE(ConfigurableUiItemType.ACTION, ImportExportSettingsViewAction.DELETE.id,
            DialogsResId.DeleteActionLabel, SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR),

    /**
     * Reuses the view's FILTER_BY_TYPE constant as its id.
     */
    ACTION_IMPORT_EXPORT_SETTINGS_FILTER_BY_TRANSFER_TYPE(ConfigurableUiItemType.ACTION,
            ImportExportSettingsView.FILTER_BY_TYPE, TransferJobsViewResId.KindOfTransfer, SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR),

    ;

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    private ImportExportSettingsViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
            IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        return this.type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType() {
        return this.type;
    }

    @Override
    public IConfigurableUiItem getParent() {
        return this.parent;
    }

    @Override
    public BlockTextId getBlockTextId() {
        return this.blockTextId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getDefaultCaption() {
        return null;
    }

    /**
     * Shared cache filled on the first getItems call; later calls return the same list instance.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<IConfigurableUiItem>();

    /**
     * Synchronized so two concurrent first calls cannot both fill the list and add every constant
     * twice.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }

        for (IConfigurableUiItem item : values()) {
            uiItems.add(item);
        }
        return uiItems;
    }

    @ConfigurableUII(view = "UserModuleView")
    public static IConfigurationModel getConfigurationModel() {
        // The returned model ignores both its master-data accessor and kty key and always yields
        // the full item list.
        return (masterDataAccessor, ktyKey) -> getItems();
    }

}
