/*
 * Enum holding the tree of configurable UI items for the departments view: the view root, a
 * departments group, a bridge group with three field-group entries, and a toolbar group with the
 * new, save, reset, refresh and delete actions. Each constant stores its type, id, block text id
 * and parent. DepartmentsView looks up VIEW_DEPARTMENTS as its UI config and
 * SUBGROUP_DEPARTMENTS_TOOLBAR as its toolbar.
 */
package com.drasalor.lago.views.admin.departments;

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

public enum DepartmentsViewConfigItem implements IConfigurableUiItem {
	/**
	 * Each parent is a constant declared earlier, since enum constant arguments cannot refer to
	 * later constants. The root hangs under ConfigurableUiItem.GROUP_PRODUCT_PROJECT.
	 */
	VIEW_DEPARTMENTS(ConfigurableUiItemType.VIEW, "VIEW_DEPARTMENTS", AdminViewResId.Departments,
			ConfigurableUiItem.GROUP_PRODUCT_PROJECT),

	SUBGROUP_DEPARTMENTS(ConfigurableUiItemType.GROUP, "SUBGROUP_DEPARTMENTS", AdminViewResId.Departments,
			VIEW_DEPARTMENTS),

	SUBGROUP_DEPARTMENTS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_DEPARTMENTS_BRIDGE",
			ActionsResId.ToggleBridge_Name, SUBGROUP_DEPARTMENTS),

	/**
	 * The id strings of the bridge entries differ from the constant names; getId returns these
	 * strings, not name().
	 */
	BRIDGE_GROUP_DEPARTMENTS_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_DEPARTMENTS_BRIDGE),

	GROUP_DEPARTMENTS_BRIDGE_WORKGROUPS(ConfigurableUiItemType.ACTION, "GROUPID_WORKGROUPS", AdminViewResId.User_Workgroups, SUBGROUP_DEPARTMENTS_BRIDGE), 
	GROUP_DEPARTMENTS_BRIDGE_PROPERTIES(ConfigurableUiItemType.ACTION, "GROUPID_PROPERTIES", AdminViewResId.DepartmentsProperties, SUBGROUP_DEPARTMENTS_BRIDGE),

	SUBGROUP_DEPARTMENTS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DEPARTMENTS_TOOLBAR", UiConfigResId.Toolbar,
			SUBGROUP_DEPARTMENTS),

	/**
	 * Toolbar actions reuse the ids of the matching StandardModuleViewAction values.
	 */
	ACTION_DEPARTMENTS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_DEPARTMENTS_TOOLBAR),

	ACTION_DEPARTMENTS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_DEPARTMENTS_TOOLBAR),

	ACTION_DEPARTMENTS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_DEPARTMENTS_TOOLBAR),

	ACTION_DEPARTMENTS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel, SUBGROUP_DEPARTMENTS_TOOLBAR),

	ACTION_DEPARTMENTS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_DEPARTMENTS_TOOLBAR);

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	DepartmentsViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent) {
		// A parent whose type does not allow children makes enum initialisation fail with
		// IllegalArgumentException. A null parent is accepted.
		if (parent != null && !parent.mayHaveChildren())
			throw new IllegalArgumentException("parent not allowed: " + parent);
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;
	}

	@Override
	public boolean mayHaveChildren() {
		// Decided by the item type alone, so constants of the same type give the same answer.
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
	public String getDefaultCaption() {
		// No constant supplies a default caption.
		return null;
	}

	@Override
	public String getId() {
		return id;
	}
}
