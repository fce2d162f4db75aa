/*
 * Describes the document-fields screen as a tree of configurable UI items. A VIEW sits under
 * ConfigurableUiItem.GROUP_PRODUCT_PROJECT, with a toolbar GROUP of four standard actions and a
 * bridge GROUP of two entries beneath it. Each constant also carries a ModuleViewIcon, which every
 * constant sets to null. The constructor checks that each parent may have children. getItems
 * collects all constants once into a shared static list, and getConfigurationModel exposes that
 * list for the "FieldDefModuleView" configuration, whatever accessor or key is passed.
 */
package com.drasalor.lago.views.admin.fielddef.uiconfig;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CopyDocumentResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.ModuleViewIcon;

import java.util.ArrayList;
import java.util.List;

public enum DocumentFieldDefConfigItem implements IConfigurableUiItem {

	/**
	 * The last argument is the module view icon. It is null for this constant and for every
	 * constant below.
	 */
	VIEW_DOCUMENTFIELDS( ConfigurableUiItemType.VIEW, "VIEW_DOCUMENTFIELDS", CopyDocumentResId.DocumentFields, ConfigurableUiItem.GROUP_PRODUCT_PROJECT, null ),
	/**
	 * Each child names an earlier constant as its parent. Moving a parent below its children
	 * breaks compilation, because enum constant arguments cannot refer forward.
	 */
	SUBGROUP_DOCUMENTFIELDS_TOOLBAR( ConfigurableUiItemType.GROUP, "SUBGROUP_DOCUMENTFIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_DOCUMENTFIELDS, null ),
	ACTION_DOCUMENTFIELDS_SAVE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_DOCUMENTFIELDS_TOOLBAR, null ),
	ACTION_DOCUMENTFIELDS_RESET( ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_DOCUMENTFIELDS_TOOLBAR, null ),
	ACTION_DOCUMENTFIELDS_REFRESH( ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_DOCUMENTFIELDS_TOOLBAR, null ),
	ACTION_DOCUMENTFIELDS_DELETE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_DOCUMENTFIELDS_TOOLBAR, null ),

	SUBGROUP_DOCUMENTFIELDS_BRIDGE( ConfigurableUiItemType.GROUP, "SUBGROUP_DOCUMENTFIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_DOCUMENTFIELDS, null ),
	/**
	 * The ids "ID_GROUP_MAIN" and "LOCALIZATION" are plain literals rather than
	 * StandardModuleViewAction ids, and the same literals are used by the bridge entries of the
	 * sibling enums.
	 */
	BRIDGE_GROUP_DOCUMENTFIELDS_GENERAL_FIELDS( ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_DOCUMENTFIELDS_BRIDGE, null ),
	BRIDGE_GROUP_DOCUMENTFIELDS_LOCALIZATION( ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_DOCUMENTFIELDS_BRIDGE, null ),
	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Final and assigned only in the constructor, unlike the other four fields, which are never
	 * reassigned after construction even though they are not final.
	 */
	private final ModuleViewIcon moduleViewIcon;

	/**
	 * A parent whose type reports no children aborts class initialisation with
	 * IllegalArgumentException. The item text goes through BlockTextId, and there is no default
	 * caption.
	 */
	private DocumentFieldDefConfigItem( ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent, ModuleViewIcon moduleViewIcon ) {
		if ( parent != null && ! parent.mayHaveChildren() ) {
			throw new IllegalArgumentException( "parent not allowed: " + parent );
		}
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;
		this.moduleViewIcon = moduleViewIcon;
	}

	@Override
	public boolean mayHaveChildren() {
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

	/**
	 * Meist das zugehörige {@link ConfigurableUiItem}
	 * 
	 * @param moduleItem a module item
	 * @return string containing the bridge group id
	 */
	public static String getBridgeGroupId( ConfigurableUiItem moduleItem ) {
		// Builds the id from moduleItem.name(), giving for example
		// "BRIDGE_GROUP_INTERFACECONFIG_GROUP_PRODUCT_PROJECT" for that constant; moduleItem must
		// not be null.
		return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
	}

	@Override
	public String getDefaultCaption() {
		return null;
	}

	/**
	 * Shared by all callers of getItems; it starts empty and is filled only once.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * On later calls the non-empty list is returned straight away. Because the method is
	 * synchronized, two threads arriving first at the same time cannot both add the constants.
	 */
	public static synchronized List<IConfigurableUiItem> getItems() {
		if ( !uiItems.isEmpty() ) {
			return uiItems;
		}
		// Copies the nine constants in declaration order, so VIEW_DOCUMENTFIELDS comes first,
		// followed by its toolbar and bridge descendants.
		for ( IConfigurableUiItem item : DocumentFieldDefConfigItem.values() ) {
			uiItems.add( item );
		}
		return uiItems;
	}

	@ConfigurableUII( view = "FieldDefModuleView" )
	public static IConfigurationModel getConfigurationModel() {
		// Both lambda arguments are unused, so the model yields the identical list for any master
		// data and key.
		return ( masterDataAccessor, ktyKey ) -> getItems();
	}
}
