/*
 * Defines the UI configuration tree for the placement rule folder view, where each constant
 * carries an item type, a string id, a text id and its parent. The view hangs under the placement
 * rules group and parents two groups, a bridge group and a toolbar group, and each remaining
 * constant is an action under one of them. getItems collects all constants into a static list
 * once, and getConfigurationModel exposes that list as the view's configuration model.
 */
package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.TaskChainsViewResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewConfigItem;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum PlacementRulesFolderViewConfigItem implements IConfigurableUiItem {
    /**
     * Root of this tree; its parent belongs to the placement rules configuration.
     */
    VIEW_PLACEMENT_RULES_FOLDER(ConfigurableUiItemType.VIEW, "PLACEMENT_RULE_FOLDER",
	    AdminViewResId.Label_placement_rule_folders, PlacementRulesViewConfigItem.GROUP_PLACEMENT_RULE),
    SUBGROUP_PLACEMENT_RULE_FOLDER_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PLACEMENT_RULE_FOLDER_BRIDGE",
	    ActionsResId.ToggleBridge_Name, VIEW_PLACEMENT_RULES_FOLDER),
    /**
     * Its id string, "ID_GENERAL_FIELDS_GROUP", differs from the constant name; getId returns the
     * id, not the name.
     */
    BRIDGE_GROUP_PLACEMENT_RULE_FOLDER_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
	    CommonStringsResId.CommonStrings_general, SUBGROUP_PLACEMENT_RULE_FOLDER_BRIDGE),
    BRIDGE_GROUP_PLACEMENT_RULE_FOLDER_BRIDGE(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_PLACEMENT_RULE_FOLDER_BRIDGE",
	    TaskChainsViewResId.LabelTasks, SUBGROUP_PLACEMENT_RULE_FOLDER_BRIDGE),
    SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR",
	    UiConfigResId.Toolbar, VIEW_PLACEMENT_RULES_FOLDER),
    /**
     * Toolbar actions reuse the standard module view action ids, so each entry carries the same id
     * as the matching StandardModuleViewAction.
     */
    ACTION_PLACEMENT_RULE_FOLDER_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel,
	    SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR),
    ACTION_PLACEMENT_RULE_FOLDER_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel,
	    SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR),
    ACTION_PLACEMENT_RULE_FOLDER_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
	    DialogsResId.ResetChangesActionLabel, SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR),
    ACTION_PLACEMENT_RULE_FOLDER_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
	    DialogsResId.RefreshActionLabel, SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR),
    ACTION_PLACEMENT_RULE_FOLDER_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
	    DialogsResId.DeleteActionLabel, SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR);

    /**
     * These fields are set only in the constructor and never changed afterwards.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    PlacementRulesFolderViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
	this.type = type;
	this.id = id;
	this.blockTextId = blockTextId;
	this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
	// Delegates to the item type, so all constants of one type give the same answer.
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
	return null;
    }

    /**
     * Filled lazily by getItems and shared by every caller.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    public static synchronized List<IConfigurableUiItem> getItems() {
	// Once filled, the same list is returned; synchronized stops two first callers from both
	// adding the constants, which would duplicate entries.
	if (!uiItems.isEmpty()) {
	    return uiItems;
	}
	// values() yields the constants in declaration order, so the list keeps that order.
	for (IConfigurableUiItem item : values()) {
	    uiItems.add(item);
	}
	return uiItems;
    }

    @ConfigurableUII(view = "PlacementRulesFolderView")
    public static IConfigurationModel getConfigurationModel() {
	// Both arguments are ignored, and every call yields the full item list.
	return (masterDataAccessor, ktyKey) -> getItems();
    }

}
