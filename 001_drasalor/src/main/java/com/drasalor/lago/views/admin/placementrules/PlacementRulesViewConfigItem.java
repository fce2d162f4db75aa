/*
 * Defines the configurable UI item tree for the placement rules view. A group sits under the
 * product project group, the view sits under that group, and below the view are a bridge subgroup
 * and a toolbar subgroup holding the new, save, reset, refresh and delete actions. Each constant
 * holds its type, id, label text id and parent, and the getters return these unchanged. getItems
 * collects all constants once into a shared list, and getConfigurationModel serves that list for
 * the view.
 */
package com.drasalor.lago.views.admin.placementrules;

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

public enum PlacementRulesViewConfigItem implements IConfigurableUiItem {

	/**
	 * Each parent is either an outside item or a constant declared above, because an enum constant
	 * cannot name a later constant in its arguments.
	 */
	GROUP_PLACEMENT_RULE(ConfigurableUiItemType.GROUP, "GROUP_PLACEMENT_RULE", 
			AdminViewResId.Label_placement_rules,
					ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
	VIEW_PLACEMENT_RULES(ConfigurableUiItemType.VIEW, "VIEW_PLACEMENT_RULES", AdminViewResId.Label_placement_rules,
			GROUP_PLACEMENT_RULE),
	SUBGROUP_PLACEMENT_RULES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PLACEMENT_RULES_BRIDGE", ActionsResId.ToggleBridge_Name,
			VIEW_PLACEMENT_RULES),
	BRIDGE_GROUP_PLACEMENT_RULES_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general,
			SUBGROUP_PLACEMENT_RULES_BRIDGE),

	SUBGROUP_PLACEMENT_RULES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PLACEMENT_RULES_TOOLBAR", UiConfigResId.Toolbar,
			VIEW_PLACEMENT_RULES),
	/**
	 * Toolbar action ids are taken from StandardModuleViewAction rather than written out here.
	 */
	ACTION_PLACEMENT_RULES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel,
			SUBGROUP_PLACEMENT_RULES_TOOLBAR),
	ACTION_PLACEMENT_RULES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel,
			SUBGROUP_PLACEMENT_RULES_TOOLBAR),
	ACTION_PLACEMENT_RULES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel,
			SUBGROUP_PLACEMENT_RULES_TOOLBAR),
	ACTION_PLACEMENT_RULES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel,
			SUBGROUP_PLACEMENT_RULES_TOOLBAR),
	ACTION_PLACEMENT_RULES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel,
			SUBGROUP_PLACEMENT_RULES_TOOLBAR);


	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	private PlacementRulesViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// Decided by the item type alone.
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

	static private final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * The list is filled on the first call, and the same list is returned afterwards; synchronized
	 * so that two first calls cannot both add the constants. Callers share this list and can
	 * change it.
	 */
	static public synchronized List<IConfigurableUiItem> getItems() {
		if (!uiItems.isEmpty()) {
			return uiItems;
		}

		for (IConfigurableUiItem item: PlacementRulesViewConfigItem.values()) {
			uiItems.add(item);
		}
		return uiItems;
	}

	@ConfigurableUII(view = "PlacementRulesView")
	public static IConfigurationModel getConfigurationModel() {
		// Both arguments are ignored, so every master data accessor and project type key gets the
		// full item list.
		return (masterDataAccessor, ktyKey) -> getItems();
	}
}
