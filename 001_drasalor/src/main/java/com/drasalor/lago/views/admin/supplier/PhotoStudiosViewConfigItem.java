/*
 * Describes the photo studio view as a tree of configurable UI items, where each constant carries
 * an item type, an id, a text resource and its parent. The view is the root; a toolbar group holds
 * the standard and mail template actions, and a bridge group holds the general-fields and cluster
 * entries. getItems collects the constants once into a shared list, which getConfigurationModel
 * exposes.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.SupplierViewResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum PhotoStudiosViewConfigItem implements IConfigurableUiItem {
	/**
	 * Root item; its parent is the common suppliers subnode, so this view sits beneath it in the
	 * tree.
	 */
	VIEW_PHOTO_STUDIOS(ConfigurableUiItemType.VIEW, "VIEW_PHOTO_STUDIOS", AdminViewResId.PHOTO_STUDIOS,
			ConfigurableUiItem.GROUP_SUBNODE_SUPPLIERS),

	/**
	 * A parent constant must be declared above its children, because naming a constant declared
	 * further down is an illegal forward reference.
	 */
	SUBGROUP_PHOTO_STUDIOS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PHOTO_STUDIOS_TOOLBAR", UiConfigResId.Toolbar,
			VIEW_PHOTO_STUDIOS),
	/**
	 * Standard actions take their ids from StandardModuleViewAction, not from their own constant
	 * names.
	 */
	ACTION_PHOTO_STUDIOS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_PHOTO_STUDIOS_TOOLBAR),
	ACTION_PHOTO_STUDIOS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_PHOTO_STUDIOS_TOOLBAR),
	ACTION_PHOTO_STUDIOS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_PHOTO_STUDIOS_TOOLBAR),
	ACTION_PHOTO_STUDIOS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel, SUBGROUP_PHOTO_STUDIOS_TOOLBAR),
	ACTION_PHOTO_STUDIOS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_PHOTO_STUDIOS_TOOLBAR),
	ACTION_PHOTO_STUDIOS_MAIL_TEMPLATE_DOWNLOAD(ConfigurableUiItemType.ACTION, "ACTION_PHOTO_STUDIOS_MAIL_TEMPLATE_DOWNLOAD_ID",
			SupplierViewResId.ACTION_DOWNLOAD_LABEL, SUBGROUP_PHOTO_STUDIOS_TOOLBAR),
	ACTION_PHOTO_STUDIOS_MAIL_TEMPLATE_UPLOAD(ConfigurableUiItemType.ACTION, "ACTION_PHOTO_STUDIOS_MAIL_TEMPLATE_UPLOAD_ID",
			SupplierViewResId.ACTION_UPLOAD_TEMPLATE_LABEL, SUBGROUP_PHOTO_STUDIOS_TOOLBAR),

	SUBGROUP_PHOTO_STUDIOS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PHOTO_STUDIOS_BRIDGE", ActionsResId.ToggleBridge_Name,
			VIEW_PHOTO_STUDIOS),

	/**
	 * These ids differ from the constant names, so lookups must go through getId, not name().
	 */
	BRIDGE_GROUP_PHOTO_STUDIOS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_PHOTO_STUDIOS_BRIDGE),

	BRIDGE_GROUP_PHOTO_STUDIOS_CLUSTER(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_SUPPLIERS_CLUSTER",
			AdminViewResId.Label_cluster, SUBGROUP_PHOTO_STUDIOS_BRIDGE),

	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	/**
	 * Filled on the first getItems call and shared by all later callers.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	private PhotoStudiosViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// Whether children are allowed depends only on the item type, not on the constant.
		return type.mayHaveChildren();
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
		// Returns no default caption; blockTextId is the only text these items carry.
		return null;
	}

	/**
	 * Synchronized so that two first callers cannot both fill the list; after that every call
	 * returns the same list of 12 items in declaration order.
	 */
	public static synchronized List<IConfigurableUiItem> getItems() {
		if (!uiItems.isEmpty()) {
			return uiItems;
		}
		for (IConfigurableUiItem item : PhotoStudiosViewConfigItem.values()) {
			uiItems.add(item);
		}
		return uiItems;
	}

	@ConfigurableUII(view = "ExportFormatsView")
	public static IConfigurationModel getConfigurationModel() {
		// The lambda ignores both arguments and returns the same item list each time.
		return (masterDataAccessor, ktyKey) -> getItems();
	}

}
