/*
 * Describes the configurable UI items of the link category view as a tree: the view, a toolbar
 * group holding the standard actions, and a bridge group holding the field group entries. Each
 * constant names its parent, and the constructor refuses a parent whose type may not have
 * children. Enum constants may only refer to constants declared before them, so parents must stay
 * above their children.
 */
package com.drasalor.lago.views.admin.linkcategory;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonNodesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum LinkCategoryModuleViewConfigItem implements IConfigurableUiItem {
	/**
	 * The view hangs under the shared GROUP_PRODUCT_PROJECT item, and the parent check runs
	 * against that item too.
	 */
	VIEW_LINKCATEGORIES(ConfigurableUiItemType.VIEW, "VIEW_LINKCATEGORIES", CommonNodesResId.LinkCategories,
			ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
	SUBGROUP_LINKCATEGORIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_LINKCATEGORIES_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_LINKCATEGORIES),
	/**
	 * Toolbar actions reuse the ids of the StandardModuleViewAction constants rather than their
	 * own constant names.
	 */
	ACTION_LINKCATEGORIES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_LINKCATEGORIES_TOOLBAR),
	ACTION_LINKCATEGORIES_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id,
			DialogsResId.CopyActionLabel, SUBGROUP_LINKCATEGORIES_TOOLBAR),
	ACTION_LINKCATEGORIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_LINKCATEGORIES_TOOLBAR),
	ACTION_LINKCATEGORIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_LINKCATEGORIES_TOOLBAR),
	ACTION_LINKCATEGORIES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel, SUBGROUP_LINKCATEGORIES_TOOLBAR),
	ACTION_LINKCATEGORIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_LINKCATEGORIES_TOOLBAR),
	SUBGROUP_LINKCATEGORIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_LINKCATEGORIES_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_LINKCATEGORIES),
	/**
	 * Bridge entries are ACTION items whose ids are plain strings such as ControlPropGroup, not
	 * the constant names.
	 */
	BRIDGE_GROUP_LINKCATEGORIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_LINKCATEGORIES_BRIDGE),
	BRIDGE_GROUP_LINKCATEGORIES_CONTROL(ConfigurableUiItemType.ACTION, "ControlPropGroup",
			PropertiesResId.ControlProperty, SUBGROUP_LINKCATEGORIES_BRIDGE),
	BRIDGE_GROUP_LINKCATEGORIES_SOURCE(ConfigurableUiItemType.ACTION, "SourcePropGroup",
			PropertiesResId.SourceProperty, SUBGROUP_LINKCATEGORIES_BRIDGE),
	BRIDGE_GROUP_LINKCATEGORIES_TARGET(ConfigurableUiItemType.ACTION, "TargetPropGroup",
			PropertiesResId.TargetProperty, SUBGROUP_LINKCATEGORIES_BRIDGE), ;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	private LinkCategoryModuleViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent) {
		// A refused parent throws IllegalArgumentException during class initialization, so the
		// whole enum fails to load, not just one item.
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
		// Delegates to the item type; the parent check in the constructor relies on this answer.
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
		// No default caption is given; only the block text id is supplied.
		return null;
	}

}
