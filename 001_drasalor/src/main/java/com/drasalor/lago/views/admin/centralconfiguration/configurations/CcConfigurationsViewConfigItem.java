/*
 * Describes, as an enum, the tree of configurable UI items for the central configuration admin
 * view: a root view and a nested sections view, each with a bridge group holding one
 * general-fields action and a toolbar group holding new, save, reset, refresh and delete actions.
 * Every constant stores its item type, string id, caption resource and parent item, and the
 * overridden accessors hand these back unchanged through IConfigurableUiItem. The root view hangs
 * under ConfigurableUiItem.GROUP_SYSTEM_CONFIGURATION; every other constant names an earlier
 * constant as parent, so a parent must be declared above its children or the enum will not
 * compile.
 */
package com.drasalor.lago.views.admin.centralconfiguration.configurations;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum CcConfigurationsViewConfigItem implements IConfigurableUiItem
{

    /**
     * The only constant whose parent lies outside this enum; the whole central configuration
     * subtree is attached through it.
     */
    VIEW_CENTRAL_CONFIGURATION (ConfigurableUiItemType.VIEW, "VIEW_CENTRAL_CONFIGURATION", AdminViewResId.Label_centralConfiguration, ConfigurableUiItem.GROUP_SYSTEM_CONFIGURATION),
    SUBGROUP_CENTRAL_CONFIGURATION_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_CENTRAL_CONFIGURATION_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_CENTRAL_CONFIGURATION),
    /**
     * This id is also used by the sections bridge action below, so the id alone does not tell the
     * two apart; their parents differ.
     */
    BRIDGE_GROUP_CENTRAL_CONFIGURATION_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_CENTRAL_CONFIGURATION_BRIDGE),
    SUBGROUP_CENTRAL_CONFIGURATION_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_CENTRAL_CONFIGURATION_TOOLBAR", UiConfigResId.Toolbar, VIEW_CENTRAL_CONFIGURATION),
    /**
     * Toolbar action ids come from StandardModuleViewAction, so both toolbars carry identical
     * action ids and only the parent group separates them.
     */
    ACTION_CENTRAL_CONFIGURATION_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_TOOLBAR),
    ACTION_CENTRAL_CONFIGURATION_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_TOOLBAR),
    ACTION_CENTRAL_CONFIGURATION_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_TOOLBAR),
    ACTION_CENTRAL_CONFIGURATION_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_TOOLBAR),
    ACTION_CENTRAL_CONFIGURATION_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_TOOLBAR),
    /**
     * The sections view is a child of the root view, so its groups sit one level deeper in the
     * tree than the root view's groups.
     */
    VIEW_CENTRAL_CONFIGURATION_SECTIONS (ConfigurableUiItemType.VIEW, "VIEW_CENTRAL_CONFIGURATION_SECTIONS", AdminViewResId.Label_centralConfigurationSection, VIEW_CENTRAL_CONFIGURATION),
    SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_CENTRAL_CONFIGURATION_SECTIONS),
    BRIDGE_GROUP_CENTRAL_CONFIGURATION_SECTIONS_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_BRIDGE),
    SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_TOOLBAR", UiConfigResId.Toolbar, VIEW_CENTRAL_CONFIGURATION_SECTIONS),
    ACTION_CENTRAL_CONFIGURATION_SECTIONS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_TOOLBAR),
    ACTION_CENTRAL_CONFIGURATION_SECTIONS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_TOOLBAR),
    ACTION_CENTRAL_CONFIGURATION_SECTIONS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_TOOLBAR),
    ACTION_CENTRAL_CONFIGURATION_SECTIONS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_TOOLBAR),
    ACTION_CENTRAL_CONFIGURATION_SECTIONS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_CENTRAL_CONFIGURATION_SECTIONS_TOOLBAR),
    ;

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * Enum constructors run once per constant during class initialisation, in declaration order,
     * so a parent argument always refers to an already built constant.
     */
    CcConfigurationsViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Whether children are allowed depends only on the item type, so GROUP and VIEW entries
        // and ACTION entries differ here regardless of their position in the tree.
        return type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType() {
        return type;
    }

    @Override
    public IConfigurableUiItem getParent() {
        return parent;
    }

    @Override
    public BlockTextId getBlockTextId() {
        return blockTextId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDefaultCaption() {
        // No fallback caption is supplied; the caption source this enum offers is blockTextId.
        return null;
    }


}
