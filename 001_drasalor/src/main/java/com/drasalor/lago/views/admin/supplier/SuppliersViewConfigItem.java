/*
 * Declares the configurable UI items of the suppliers view as enum constants, each carrying its
 * item type, string id, text resource and parent. The parents form a tree: VIEW_SUPPLIERS hangs
 * under the shared suppliers subnode, the toolbar and bridge groups hang under the view, and the
 * actions hang under those groups. A constant can only name an earlier constant as its parent,
 * since a forward reference in an enum constant's arguments does not compile. getItems fills a
 * static list with all constants on its first call, and getConfigurationModel exposes that list
 * through a lambda.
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

public enum SuppliersViewConfigItem implements IConfigurableUiItem {

	/**
	 * The root item's parent is a constant from ConfigurableUiItem rather than one from this enum.
	 */
	VIEW_SUPPLIERS(
			ConfigurableUiItemType.VIEW,
			"VIEW_SUPPLIERS",
			AdminViewResId.SUPPLIERS,
			ConfigurableUiItem.GROUP_SUBNODE_SUPPLIERS
	),

	SUBGROUP_SUPPLIERS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_SUPPLIERS_TOOLBAR", UiConfigResId.Toolbar, VIEW_SUPPLIERS),

	/**
	 * The standard toolbar actions take their ids from StandardModuleViewAction instead of their
	 * own literals.
	 */
	ACTION_SUPPLIERS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_SUPPLIERS_TOOLBAR),

	ACTION_SUPPLIERS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_SUPPLIERS_TOOLBAR),

	ACTION_SUPPLIERS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_SUPPLIERS_TOOLBAR),

	ACTION_SUPPLIERS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_SUPPLIERS_TOOLBAR),

	ACTION_SUPPLIERS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_SUPPLIERS_TOOLBAR),

	/**
	 * The mail-template actions use literal ids ending in _ID, so these ids differ from the
	 * constant names.
	 */
	ACTION_SUPPLIERS_MAIL_TEMPLATE_DOWNLOAD(ConfigurableUiItemType.ACTION, "ACTION_SUPPLIERS_MAIL_TEMPLATE_DOWNLOAD_ID", SupplierViewResId.ACTION_DOWNLOAD_LABEL, SUBGROUP_SUPPLIERS_TOOLBAR),

	ACTION_SUPPLIERS_MAIL_TEMPLATE_UPLOAD(ConfigurableUiItemType.ACTION, "ACTION_SUPPLIERS_MAIL_TEMPLATE_UPLOAD_ID", SupplierViewResId.ACTION_UPLOAD_TEMPLATE_LABEL, SUBGROUP_SUPPLIERS_TOOLBAR),

	SUBGROUP_SUPPLIERS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_SUPPLIERS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_SUPPLIERS),

	/**
	 * Its id "ID_GENERAL_FIELDS_GROUP" differs from the constant name, unlike the sibling cluster
	 * item.
	 */
	BRIDGE_GROUP_SUPPLIERS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_SUPPLIERS_BRIDGE),

	BRIDGE_GROUP_SUPPLIERS_CLUSTER(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_SUPPLIERS_CLUSTER", AdminViewResId.Label_cluster, SUBGROUP_SUPPLIERS_BRIDGE),

	;

	private ConfigurableUiItemType type;

	private IConfigurableUiItem parent;

	private BlockTextId blockTextId;

	private String id;

	/**
	 * Only the constant declarations above call this, and no method reassigns the four fields
	 * afterwards.
	 */
	private SuppliersViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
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
		// These items supply no default caption of their own.
		return null;
	}

	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * Synchronization keeps two first callers from filling the list twice. Every caller gets the
	 * same mutable list, so a caller that clears it causes the next call to refill it, and a
	 * caller that adds to it changes later results.
	 */
	public static synchronized List<IConfigurableUiItem> getItems() {
		if (!uiItems.isEmpty()) {
			return uiItems;
		}
		for (IConfigurableUiItem item : SuppliersViewConfigItem.values()) {
			uiItems.add(item);
		}
		return uiItems;
	}

	@ConfigurableUII(view = "ExportFormatsView")
	public static IConfigurationModel getConfigurationModel() {
		// The returned model ignores both lambda arguments and yields the cached item list from
		// getItems.
		return (masterDataAccessor,
				ktyKey) -> getItems();
	}
}
