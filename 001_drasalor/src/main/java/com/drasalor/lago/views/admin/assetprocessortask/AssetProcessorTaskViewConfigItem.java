/*
 * Declares the UI-configuration tree for the asset-processor task view. A VIEW root hangs under
 * ConfigurableUiItem.VIEW_ASSET_PROCESSOR, with a bridge group holding a general-fields action and
 * a toolbar group holding the standard new, save, reset, refresh and delete actions. Each constant
 * stores its type, string id, text resource and parent, and the tree exists only through those
 * parent links. getItems collects every constant into one shared static list on first use, and
 * getConfigurationModel returns that list.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.common.tools.annotations.ConfigurableUII;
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
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum AssetProcessorTaskViewConfigItem implements IConfigurableUiItem {
	VIEW_ASSET_PROCESSOR_TASK(ConfigurableUiItemType.VIEW, "VIEW_ASSET_PROCESSOR_TASK",
			AdminViewResId.Task, ConfigurableUiItem.VIEW_ASSET_PROCESSOR),
	/**
	 * Parents are declared above their children, since a constant's arguments cannot refer to a
	 * constant declared later in the enum.
	 */
	SUBGROUP_ASSET_PROCESSOR_TASK_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_SERVER_TASK_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_ASSET_PROCESSOR_TASK),
	BRIDGE_GROUP_ASSET_PROCESSOR_TASK_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_ASSET_PROCESSOR_TASK_BRIDGE),
	SUBGROUP_ASSET_PROCESSOR_TASK_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_PROCESSOR_TASK_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_ASSET_PROCESSOR_TASK),
	/**
	 * Toolbar action ids come from StandardModuleViewAction ids instead of literals, so they stay
	 * equal to the standard action ids.
	 */
	ACTION_ASSET_PROCESSOR_TASK_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_ASSET_PROCESSOR_TASK_TOOLBAR),
    ACTION_ASSET_PROCESSOR_TASK_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_ASSET_PROCESSOR_TASK_TOOLBAR),
    ACTION_ASSET_PROCESSOR_TASK_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_ASSET_PROCESSOR_TASK_TOOLBAR),
    ACTION_ASSET_PROCESSOR_TASK_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
            DialogsResId.RefreshActionLabel, SUBGROUP_ASSET_PROCESSOR_TASK_TOOLBAR),
	ACTION_ASSET_PROCESSOR_TASK_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_ASSET_PROCESSOR_TASK_TOOLBAR);

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	AssetProcessorTaskViewConfigItem(ConfigurableUiItemType type,
                                     String id,
                                     BlockTextId blockTextId,
                                     IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// Whether an item can hold children is decided by its ConfigurableUiItemType, not per
		// constant.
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
		// No default caption is given; blockTextId is the only text source this enum supplies.
		return null;
	}

	/**
	 * Cache shared by every caller of getItems. The same mutable list object is handed out on
	 * every call.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * Synchronized so two concurrent first calls cannot both fill the list and duplicate entries.
	 * After the first call the list holds all constants in declaration order.
	 */
	public static synchronized List<IConfigurableUiItem> getItems() {
		if (!uiItems.isEmpty()) {
			return uiItems;
		}
		for (IConfigurableUiItem configItem : values()) {
			uiItems.add(configItem);
		}
		return uiItems;
	}

	@ConfigurableUII(view = "ExportFormatsView")
	public static IConfigurationModel getConfigurationModel() {
		// Both lambda arguments are ignored, so the model returns the full item list for any
		// master data or key.
		return (masterDataAccessor, ktyKey) -> getItems();
	}
}
