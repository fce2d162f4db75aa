/*
 * Defines a fixed tree of nine configurable UI items for a field-definition screen, rooted under
 * ConfigurableUiItem.GROUP_PRODUCT_PROJECT. The tree has one VIEW node, a toolbar GROUP holding
 * save, reset, refresh and delete actions, and a bridge GROUP holding two ACTION entries. Each
 * constant stores its type, id, text resource and parent, and the constructor rejects any parent
 * that cannot have children. getItems fills a shared static list with all constants, and
 * getConfigurationModel hands that list to the "FieldDefModuleView" configuration.
 */
package com.drasalor.lago.views.admin.fielddef.uiconfig;

import com.drasalor.common.tools.annotations.ConfigurableUII;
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
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum AezFieldDefConfigItem implements IConfigurableUiItem {

	/**
	 * Parents must be declared above their children: enum constants are built in declaration
	 * order, and an argument naming a later constant would be an illegal forward reference.
	 */
	VIEW_AEZFIELDS( ConfigurableUiItemType.VIEW, "VIEW_AEZFIELDS", AdminViewResId.Label_aezFields, ConfigurableUiItem.GROUP_PRODUCT_PROJECT ),
	SUBGROUP_AEZFIELDS_TOOLBAR( ConfigurableUiItemType.GROUP, "SUBGROUP_AEZFIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_AEZFIELDS ),
	/**
	 * The action ids come from StandardModuleViewAction, so the same id strings recur in the
	 * sibling enums; within this toolbar group each id appears once.
	 */
	ACTION_AEZFIELDS_SAVE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_AEZFIELDS_TOOLBAR ),
	ACTION_AEZFIELDS_RESET( ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_AEZFIELDS_TOOLBAR ),
	ACTION_AEZFIELDS_REFRESH( ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_AEZFIELDS_TOOLBAR ),
	ACTION_AEZFIELDS_DELETE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_AEZFIELDS_TOOLBAR ),

	SUBGROUP_AEZFIELDS_BRIDGE( ConfigurableUiItemType.GROUP, "SUBGROUP_AEZFIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_AEZFIELDS ),
	BRIDGE_GROUP_AEZFIELDS_GENERAL_FIELDS( ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_AEZFIELDS_BRIDGE ),
	BRIDGE_GROUP_AEZFIELDS_LOCALIZATION( ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_AEZFIELDS_BRIDGE ),
	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Runs once per constant while the enum class initialises, so a bad parent makes the first use
	 * of the class fail. A null parent passes the check and would make the item a root.
	 */
	private AezFieldDefConfigItem( ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent ) {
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
		// Delegates to the type, so the VIEW and GROUP constants used as parents above pass the
		// constructor check only if their types report true here.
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
		// Appends the enum constant name, so a module item named X yields
		// "BRIDGE_GROUP_INTERFACECONFIG_X"; a null argument throws NullPointerException.
		return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
	}

	@Override
	public String getDefaultCaption() {
		// No fallback caption is given; the displayed text has to come from blockTextId.
		return null;
	}

	/**
	 * Filled on the first getItems call and then returned as is, so every caller receives this
	 * same list instance.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * The isEmpty test is enough to detect the first call because values() is never empty here.
	 * Synchronisation lets only one thread fill the list, which afterwards holds the nine
	 * constants in declaration order.
	 */
	public static synchronized List<IConfigurableUiItem> getItems() {
		if ( !uiItems.isEmpty() ) {
			return uiItems;
		}
		Collections.addAll( uiItems, AezFieldDefConfigItem.values() );
		return uiItems;
	}

	@ConfigurableUII( view = "FieldDefModuleView" )
	public static IConfigurationModel getConfigurationModel() {
		// The lambda ignores masterDataAccessor and ktyKey, so every key receives the same item
		// list.
		return ( masterDataAccessor, ktyKey ) -> getItems();
	}
}
