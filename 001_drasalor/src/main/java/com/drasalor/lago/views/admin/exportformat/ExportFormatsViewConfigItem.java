/*
 * Declares the configurable UI items of the export formats view as a small tree in which each
 * constant gives its kind, id, label text and parent. The view item sits under the export group,
 * and the toolbar and bridge groups sit under the view. The standard actions and one
 * general-fields action sit under those groups. getItems collects all constants into a static list
 * once, and getConfigurationModel exposes that list to the configuration dialog for this view.
 */
package com.drasalor.lago.views.admin.exportformat;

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

public enum ExportFormatsViewConfigItem implements IConfigurableUiItem {

	VIEW_EXPORTFORMATS(ConfigurableUiItemType.VIEW, "VIEW_EXPORTFORMATS", AdminViewResId.ExportFormatNode, ConfigurableUiItem.GROUP_EXPORT),

	SUBGROUP_EXPORTFORMATS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_EXPORTFORMATS_TOOLBAR", UiConfigResId.Toolbar,
			VIEW_EXPORTFORMATS),
	/**
	 * The action ids come from StandardModuleViewAction, so these entries carry the ids of the
	 * standard module view actions rather than names specific to this view.
	 */
	ACTION_EXPORTFORMATS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel,
			SUBGROUP_EXPORTFORMATS_TOOLBAR),
	ACTION_EXPORTFORMATS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel,
			SUBGROUP_EXPORTFORMATS_TOOLBAR),
	ACTION_EXPORTFORMATS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel,
			SUBGROUP_EXPORTFORMATS_TOOLBAR),
	ACTION_EXPORTFORMATS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel,
			SUBGROUP_EXPORTFORMATS_TOOLBAR),
	ACTION_EXPORTFORMATS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel,
			SUBGROUP_EXPORTFORMATS_TOOLBAR),
	ACTION_EXPORTFORMATS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel,
			SUBGROUP_EXPORTFORMATS_TOOLBAR),

	SUBGROUP_EXPORTFORMATS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_EXPORTFORMATS_BRIDGE", ActionsResId.ToggleBridge_Name,
			VIEW_EXPORTFORMATS),
	/**
	 * Its id is a general-fields group id that is not prefixed for this view.
	 */
	BRIDGE_GROUP_EXPORTFORMATS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general,
			SUBGROUP_EXPORTFORMATS_BRIDGE);

	/**
	 * Only the constructor sets these fields, and they do not change after the enum is
	 * initialized.
	 */
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	/**
	 * Filled on the first getItems call and returned unchanged afterwards, so every caller gets
	 * the same list instance.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * Creates a configurable UI item of the export formats view.
	 *
	 * @param type
	 * @param id
	 * @param blockTextId
	 * @param parent
	 */
	private ExportFormatsViewConfigItem(ConfigurableUiItemType type, final String id, final BlockTextId blockTextId,
			final IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#mayHaveChildren()
	 */
	@Override
	public boolean mayHaveChildren() {
		// Depends only on the item's kind, not on whether the item actually has children here.
		return type.mayHaveChildren();
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getType()
	 */
	@Override
	public ConfigurableUiItemType getType() {
		return type;
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getParent()
	 */
	@Override
	public IConfigurableUiItem getParent() {
		return parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getBlockTextId()
	 */
	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getId()
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDefaultCaption() {
		// No default caption is given; each item carries its text only as blockTextId.
		return null;
	}

	/**
	 * gets a list of all configurable items managed by this enum.
	 * 
	 * @return the list with items
	 */
	public synchronized static List<IConfigurableUiItem> getItems() {
		// The emptiness test works as a once-only flag because the list always receives all
		// constants in one pass; synchronized keeps two first calls from filling it twice.
		if (!uiItems.isEmpty()) {
			return uiItems;
		}

		for (IConfigurableUiItem item : ExportFormatsViewConfigItem.values()) {
			uiItems.add(item);
		}

		return uiItems;
	}

	/**
	 * Gets a model for the configuration dialog.
	 *
	 * @return the model to configure the user interface for this view.
	 */
	@ConfigurableUII(view = "ExportFormatsView")
	public static IConfigurationModel getConfigurationModel() {
		// Both lambda arguments are ignored, so the same item list comes back for any master data
		// and any catalog type.
		return (masterDataAccessor, ktyKey) -> getItems();
	}
}
