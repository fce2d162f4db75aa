/*
 * Defines the configurable UI tree for menu administration. One group holds two views, menus and
 * menu items, and each view has a toolbar subgroup of actions and a bridge subgroup. Every
 * constant names its parent, and a parent must be declared before it because Java does not allow
 * forward references between enum constants. The constructor rejects any parent whose type cannot
 * have children, so a wrong tree fails while the class is being initialized. Toolbar actions reuse
 * StandardModuleViewAction ids, which are the ids MenusView passes to getActionById.
 */
package com.drasalor.lago.views.admin.menu;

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

public enum MenusViewConfigItem implements IConfigurableUiItem {

	/**
	 * The top node hangs under the shared product-project group outside this enum.
	 */
	GROUP_SUBNODE_MENUS (ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_MENUS", AdminViewResId.MENUS, ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
	/***** VIEW for Menus *****/
	VIEW_MENUS(ConfigurableUiItemType.VIEW,"VIEW_MENUS", AdminViewResId.MENUS, GROUP_SUBNODE_MENUS),
	SUBGROUP_MENUES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_MENUES_TOOLBAR", UiConfigResId.Toolbar, VIEW_MENUS),
	/**
	 * The id is StandardModuleViewAction.NEW.id, the same value MenusView looks up to enable or
	 * disable creation.
	 */
	ACTION_MENUS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_MENUES_TOOLBAR),
	ACTION_MENUS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_MENUES_TOOLBAR),
	ACTION_MENUS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_MENUES_TOOLBAR),
	ACTION_MENUS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_MENUES_TOOLBAR),
	ACTION_MENUS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_MENUES_TOOLBAR),
	SUBGROUP_MENUES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_MENUES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_MENUS),
	BRIDGE_GROUP_MENUES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_MENUES_BRIDGE),
	/***** VIEW for Menu-Items *****/
	VIEW_MENU_ITEMS(ConfigurableUiItemType.VIEW,"VIEW_MENU_ITEMS", AdminViewResId.MenuItems, GROUP_SUBNODE_MENUS),
	SUBGROUP_MENU_ITEMS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_MENUES_TOOLBAR", UiConfigResId.Toolbar, VIEW_MENU_ITEMS),
	ACTION_MENU_ITEMS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_MENU_ITEMS_TOOLBAR),
	ACTION_MENU_ITEMS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_MENU_ITEMS_TOOLBAR),
	ACTION_MENU_ITEMS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_MENU_ITEMS_TOOLBAR),
	ACTION_MENU_ITEMS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_MENU_ITEMS_TOOLBAR),
	ACTION_MENU_ITEMS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_MENU_ITEMS_TOOLBAR),
	/**
	 * This is the one toolbar action without a standard id; it uses its own string id.
	 */
	ACTION_SORT_MENU_ITEMS(ConfigurableUiItemType.ACTION, "ACTION_SORT_MENU_ITEMS_ID", ActionsResId.SortMenuItems, SUBGROUP_MENU_ITEMS_TOOLBAR),
	SUBGROUP_MENU_ITEMS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_MENU_ITEMS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_MENU_ITEMS),
	BRIDGE_GROUP_MENU_ITEMS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_MENU_ITEMS_BRIDGE);
	
	
	/**
	 * These fields are set only in the constructor and never changed later.
	 */
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Throws IllegalArgumentException when the parent's type cannot have children, for example an
	 * ACTION used as a parent. A null parent is accepted without any check.
	 */
	private MenusViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		if (parent != null && !parent.mayHaveChildren()) {
			throw new IllegalArgumentException("parent not allowed: " + parent);
		}
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;
	}
	
	@Override
	public boolean mayHaveChildren() {
		// Delegates to the item type, so whether a constant can be a parent depends only on its
		// ConfigurableUiItemType.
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
		// Every constant returns null here; the only label this enum provides is blockTextId.
		return null;
	}
	
}
