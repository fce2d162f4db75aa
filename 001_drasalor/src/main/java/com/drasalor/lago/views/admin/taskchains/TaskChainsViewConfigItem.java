/*
 * Declares the configurable UI items of the task chains view as a tree. The view is the root, with
 * a bridge group holding two field-group actions and a toolbar group holding the new, save, reset,
 * refresh and delete actions. Each constant stores its type, id, caption resource and parent.
 * Parents are declared before their children so that a child's constructor argument can reference
 * them. getItems caches all ten constants in a static list, and getConfigurationModel hands that
 * list out whatever arguments it receives.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.TaskChainsViewResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum TaskChainsViewConfigItem implements IConfigurableUiItem {
	VIEW_TASK_CHAINS(ConfigurableUiItemType.VIEW, "VIEW_TASK_CHAINS", AdminViewResId.TaskChains, ConfigurableUiItem.GROUP_TASK_CHAINS),
	SUBGROUP_TASK_CHAINS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_TASK_CHAINS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_TASK_CHAINS),
	/**
	 * Its id, "ID_GENERAL_FIELDS_GROUP", differs from the constant name, so any lookup by id must
	 * use that string.
	 */
	BRIDGE_GROUP_TASK_CHAINS_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general,
			SUBGROUP_TASK_CHAINS_BRIDGE),

	BRIDGE_GROUP_TASK_CHAINS_BRIDGE_TASKS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_TASK_CHAINS_BRIDGE_TASKS", TaskChainsViewResId.LabelTasks,
			SUBGROUP_TASK_CHAINS_BRIDGE),

	SUBGROUP_TASK_CHAINS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_TASK_CHAINS_TOOLBAR", UiConfigResId.Toolbar, VIEW_TASK_CHAINS),

	/**
	 * The toolbar actions take their ids from StandardModuleViewAction rather than from their own
	 * strings.
	 */
	ACTION_TASK_CHAINS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_TASK_CHAINS_TOOLBAR),
	ACTION_TASK_CHAINS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_TASK_CHAINS_TOOLBAR),
	ACTION_TASK_CHAINS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_TASK_CHAINS_TOOLBAR),
	ACTION_TASK_CHAINS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_TASK_CHAINS_TOOLBAR),
	ACTION_TASK_CHAINS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_TASK_CHAINS_TOOLBAR);

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	TaskChainsViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// Whether children are allowed depends only on the item type, not on the individual
		// constant.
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
	 * Filled once and then returned directly to every caller, so all callers share this one
	 * mutable list.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * Synchronization keeps two concurrent first calls from both filling the list and adding
	 * duplicates. After the first fill, the non-empty check returns the cached ten items in
	 * declaration order.
	 */
	public static synchronized List<IConfigurableUiItem> getItems() {
		if (!uiItems.isEmpty()) {
			return uiItems;
		}
		for (TaskChainsViewConfigItem item : values()) {
			uiItems.add(item);
		}
		return uiItems;
	}

	@ConfigurableUII(view = "UserModuleView")
	public static IConfigurationModel getConfigurationModel() {
		// The lambda ignores both accessor and ktyKey, so every view key gets the same items.
		return (accessor, ktyKey) -> getItems();
	}
}
