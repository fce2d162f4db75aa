/*
 * Declares the configurable UI items of the asset types view as a tree. The view node has two
 * groups under it: a bridge group whose actions name the editor's field groups, and a toolbar
 * group listing the standard module-view actions plus the recalculation and administration
 * actions. Each constant stores its type, id, text resource and parent. AssetTypesView uses the
 * view, toolbar and recalculation items, and getDefaultCaption returns null, so item text comes
 * only from the block text id.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.LFSAdministrationResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum AssetTypesViewConfigItem implements IConfigurableUiItem {
    /**
     * Root of this enum's tree; its parent is ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES,
     * defined outside this enum.
     */
    VIEW_ASSET_TYPES(ConfigurableUiItemType.VIEW, "VIEW_ASSET_TYPES", AdminViewResId.AssetTypes, ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES),
    /**
     * Group items; mayHaveChildren answers through their ConfigurableUiItemType.
     */
    SUBGROUP_ASSET_TYPES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_TYPES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_ASSET_TYPES),
    /**
     * Bridge entries use free string ids, not standard action ids.
     */
    BRIDGE_GROUP_ASSET_TYPES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_ASSET_TYPES_BRIDGE),
    BRIDGE_GROUP_ASSET_TYPES_ASSIGNED_PROJECT_TYPES(ConfigurableUiItemType.ACTION, "assignedProjectTypesGroup", TypesResId.AssignedProjectTypes, SUBGROUP_ASSET_TYPES_BRIDGE),
    BRIDGE_GROUP_ASSET_TYPES_FILE_FORMAT(ConfigurableUiItemType.ACTION, "fileFormatGroup", TypesResId.MediaTypeFileFormat, SUBGROUP_ASSET_TYPES_BRIDGE),
    BRIDGE_GROUP_ASSET_TYPES_REQUIRED_DEPTHS(ConfigurableUiItemType.ACTION, "requiredDepthGroup", TypesResId.MediaTypeColorDepth, SUBGROUP_ASSET_TYPES_BRIDGE),
    BRIDGE_GROUP_ASSET_TYPES_ASSIGNED_WORKGROUPS(ConfigurableUiItemType.ACTION, "workgroups", TypesResId.WORKGROUP_ASSIGNMENT, SUBGROUP_ASSET_TYPES_BRIDGE),
    SUBGROUP_ASSET_TYPES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_TYPES_TOOLBAR", UiConfigResId.Toolbar, VIEW_ASSET_TYPES),
    /**
     * The standard toolbar entries take their ids from StandardModuleViewAction rather than from
     * their own strings.
     */
    ACTION_ASSET_TYPES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_ASSET_TYPES_TOOLBAR),
    ACTION_ASSET_TYPES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_ASSET_TYPES_TOOLBAR),
    ACTION_ASSET_TYPES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_ASSET_TYPES_TOOLBAR),
    ACTION_ASSET_TYPES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_ASSET_TYPES_TOOLBAR),
    ACTION_ASSET_TYPES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_ASSET_TYPES_TOOLBAR),
    ACTION_ASSET_TYPES_ADMINISTRATION(ConfigurableUiItemType.ACTION, "Action_LFSAdministration", LFSAdministrationResId.ACTION_TASKS_TOOLTIP, SUBGROUP_ASSET_TYPES_TOOLBAR), 
    /**
     * AssetTypesView creates its recalculation action with this id and takes the action's label
     * from this block text id.
     */
    ACTION_ASSET_TYPES_RECALCULATE_FRO_PREVIEW(ConfigurableUiItemType.ACTION, "assetTypeRecalculateFROButton", AdminViewResId.AssetType_RecalculateFRO_PREVIEW, SUBGROUP_ASSET_TYPES_TOOLBAR), 
    
    /**
     * The lone semicolon ends the constant list, which Java accepts after a trailing comma.
     */
    ;

    /**
     * Not declared final, but assigned only in the constructor and never changed afterwards.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * A parent that is another constant must be declared earlier in the list, since an enum
     * constant cannot refer to one declared after it.
     */
    private AssetTypesViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Whether an item may have children depends on its type alone, not on which constants
        // point to it as parent.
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
        // No fallback caption; text is resolved from getBlockTextId.
        return null;
    }
}
