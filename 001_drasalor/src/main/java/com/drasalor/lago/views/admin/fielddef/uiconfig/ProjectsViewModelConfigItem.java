/*
 * Declares a two-level configuration tree for the project screens. A GROUP under
 * ConfigurableUiItem.GROUP_PRODUCT_PROJECT holds two VIEW nodes, one for project properties and
 * one for project fields. Each VIEW has a toolbar GROUP and a bridge GROUP of ACTION entries. The
 * properties toolbar also offers a new action, and its bridge has four entries instead of two.
 * Each constant records its type, id, text resource and parent, and the constructor rejects a
 * parent whose type cannot have children.
 */
package com.drasalor.lago.views.admin.fielddef.uiconfig;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum ProjectsViewModelConfigItem implements IConfigurableUiItem {

	/**
	 * The only constant here whose parent lies outside this enum; both VIEW constants below hang
	 * from it, so the tree has one extra level compared with the sibling enums.
	 */
	GROUP_SUBNODE_PROJECTS( ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_PROJECTS", AdminViewResId.Label_projects, ConfigurableUiItem.GROUP_PRODUCT_PROJECT ),
	VIEW_PROJECT_PROPERTIES( ConfigurableUiItemType.VIEW, "VIEW_PROJECT_PROPERTIES", AdminViewResId.Label_projectproperties, GROUP_SUBNODE_PROJECTS ),
	SUBGROUP_PROJECT_PROPERTIES_TOOLBAR( ConfigurableUiItemType.GROUP, "SUBGROUP_PROJECT_PROPERTIES_TOOLBAR", UiConfigResId.Toolbar, VIEW_PROJECT_PROPERTIES ),
	/**
	 * NEW appears only in the properties toolbar, so the properties toolbar has five actions and
	 * the fields toolbar has four.
	 */
	ACTION_PROJECT_PROPERTIES_NEW( ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_PROJECT_PROPERTIES_TOOLBAR ),
	ACTION_PROJECT_PROPERTIES_SAVE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_PROJECT_PROPERTIES_TOOLBAR ),
	ACTION_PROJECT_PROPERTIES_RESET( ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_PROJECT_PROPERTIES_TOOLBAR ),
	ACTION_PROJECT_PROPERTIES_REFRESH( ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_PROJECT_PROPERTIES_TOOLBAR ),
	ACTION_PROJECT_PROPERTIES_DELETE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_PROJECT_PROPERTIES_TOOLBAR ),

	/**
	 * Bridge group of the properties view, holding four entries: main group, localization,
	 * alternative localization and XML localization.
	 */
	SUBGROUP_PROJECT_PROPERTIES_BRIDGE( ConfigurableUiItemType.GROUP, "SUBGROUP_PROJECT_PROPERTIES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PROJECT_PROPERTIES ),
	BRIDGE_GROUP_PROJECT_PROPERTIES_GENERAL_FIELDS( ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_PROJECT_PROPERTIES_BRIDGE ),
	BRIDGE_GROUP_PROJECT_PROPERTIES_LOCALIZATION( ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_PROJECT_PROPERTIES_BRIDGE ),
	BRIDGE_GROUP_PROJECT_PROPERTIES_ALTERNATIVE_LOCALIZATION( ConfigurableUiItemType.ACTION, "ALTERNATIVE_LOCALIZATION", LanguagesResId.AlternativeLocalization, SUBGROUP_PROJECT_PROPERTIES_BRIDGE ),
	BRIDGE_GROUP_PROJECT_PROPERTIES_XML_LOCALIZATION( ConfigurableUiItemType.ACTION, "XML_LOCALIZATION", LanguagesResId.XMLLocalization, SUBGROUP_PROJECT_PROPERTIES_BRIDGE ),

	/**
	 * The second VIEW. Its toolbar and bridge reuse the StandardModuleViewAction ids and the
	 * literals "ID_GROUP_MAIN" and "LOCALIZATION" already used under VIEW_PROJECT_PROPERTIES, so
	 * these ids repeat within this enum and are unique only inside each group.
	 */
	VIEW_PROJECTFIELDS( ConfigurableUiItemType.VIEW, "VIEW_PROJECTFIELDS", AdminViewResId.Label_projectfields, GROUP_SUBNODE_PROJECTS ),
	SUBGROUP_PROJECTFIELDS_TOOLBAR( ConfigurableUiItemType.GROUP, "SUBGROUP_PROJECTFIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_PROJECTFIELDS ),
	ACTION_PROJECTFIELDS_SAVE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_PROJECTFIELDS_TOOLBAR ),
	ACTION_PROJECTFIELDS_RESET( ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_PROJECTFIELDS_TOOLBAR ),
	ACTION_PROJECTFIELDS_REFRESH( ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_PROJECTFIELDS_TOOLBAR ),
	ACTION_PROJECTFIELDS_DELETE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_PROJECTFIELDS_TOOLBAR ),

	/**
	 * Parents are always declared before their children, because enum constant arguments cannot
	 * refer to constants declared later.
	 */
	SUBGROUP_PROJECTFIELDS_BRIDGE( ConfigurableUiItemType.GROUP, "SUBGROUP_PROJECTFIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PROJECTFIELDS ),
	BRIDGE_GROUP_PROJECTFIELDS_GENERAL_FIELDS( ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_PROJECTFIELDS_BRIDGE ),
	BRIDGE_GROUP_PROJECTFIELDS_LOCALIZATION( ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_PROJECTFIELDS_BRIDGE ),
	/**
	 * Twenty-two constants in all: one group, two views, four subgroups and fifteen actions.
	 */
	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Validation happens while the enum class initialises, so a single bad parent makes every use
	 * of the enum fail. A null parent passes the check.
	 */
	private ProjectsViewModelConfigItem( ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent ) {
		if ( parent != null && ! parent.mayHaveChildren() ) {
			throw new IllegalArgumentException( "parent not allowed: " + parent );
		}
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;
	}

	@Override
	public boolean mayHaveChildren() {
		// The answer comes only from the type, so whether a constant can serve as a parent is
		// decided by its ConfigurableUiItemType, not by the constant itself.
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
		// The returned ids repeat within this enum, so an id alone does not say which view an item
		// belongs to; the item's parent chain does.
		return this.id;
	}

	@Override
	public String getDefaultCaption() {
		// No default caption is provided; callers have to resolve the text through getBlockTextId.
		return null;
	}


}
