/*
 * Builds the configurable UI tree for the project-type admin view out of enum constants: a view
 * node under the product/project group, a toolbar group holding five standard module-view actions,
 * and a bridge group holding one general-fields entry. Each constant keeps the type, id, text id
 * and parent given to its constructor, and each getter returns one of these unchanged. The parent
 * links are what form the tree. A constant can only name constants declared above it, so parents
 * must stay ahead of their children in the list.
 */
package com.drasalor.lago.views.admin.projecttype;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AssignResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum ProjectTypeModuleViewConfigItem implements IConfigurableUiItem {

	VIEW_PROJECTTYPES ( ConfigurableUiItemType.VIEW,
			"VIEW_PROJECTTYPES", AssignResId.AssignPanel_catalogTypes, ConfigurableUiItem.GROUP_PRODUCT_PROJECT ),
	
	SUBGROUP_PROJECTTYPES_TOOLBAR ( ConfigurableUiItemType.GROUP,
			"SUBGROUP_PROJECTTYPES_TOOLBAR", UiConfigResId.Toolbar, VIEW_PROJECTTYPES ),
	
	/**
	 * Toolbar actions take their ids from StandardModuleViewAction rather than from their own
	 * constant names, so each id matches the standard action it represents.
	 */
	ACTION_PROJECTTYPES_NEW ( ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_PROJECTTYPES_TOOLBAR ),

	ACTION_PROJECTTYPES_SAVE ( ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_PROJECTTYPES_TOOLBAR ),

	ACTION_PROJECTTYPES_RESET ( ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_PROJECTTYPES_TOOLBAR ),

	ACTION_PROJECTTYPES_REFRESH ( ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_PROJECTTYPES_TOOLBAR ),

	ACTION_PROJECTTYPES_DELETE ( ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_PROJECTTYPES_TOOLBAR ),

	SUBGROUP_PROJECTTYPES_BRIDGE ( ConfigurableUiItemType.GROUP,
			"SUBGROUP_PROJECTTYPES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PROJECTTYPES ),

	/**
	 * Unlike the other bridge and group nodes, this entry has the ACTION type and a fixed string
	 * id instead of its constant name.
	 */
	BRIDGE_GROUP_PROJECTTYPES_GENERAL_FIELDS ( ConfigurableUiItemType.ACTION,
				"ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_PROJECTTYPES_BRIDGE );	

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	ProjectTypeModuleViewConfigItem ( ConfigurableUiItemType type,
			String id, BlockTextId blockTextId, IConfigurableUiItem parent ) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren () {
		// Delegates to the item type, so whether a node may hold children depends only on its
		// ConfigurableUiItemType.
		return type.mayHaveChildren();
	}

	@Override
	public ConfigurableUiItemType getType () {
		return type;
	}

	@Override
	public String getDefaultCaption () {
		// Null for every constant; the only caption source this enum supplies is its BlockTextId.
		return null;
	}

	@Override
	public IConfigurableUiItem getParent () {
		return parent;
	}

	@Override
	public BlockTextId getBlockTextId () {
		return blockTextId;
	}

	@Override
	public String getId () {
		return id;
	}

}
