/*
 * Defines the configurable UI items of the translations view as a tree. The view is the root;
 * below it sit a toolbar group holding the standard module actions and a bridge group holding one
 * general-fields entry. Each constant names its parent, and the constructor rejects a parent whose
 * type may not have children, so an invalid tree fails as soon as the enum class is loaded.
 * getConfigurationModel hands all constants, in declaration order, to the UI configuration through
 * getItems.
 */
package com.drasalor.lago.views.admin.translation;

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

public enum TranslationsViewConfigItem implements IConfigurableUiItem {

	/**
	 * The root hangs under ConfigurableUiItem.GROUP_PRODUCT_PROJECT, which must therefore report
	 * mayHaveChildren as true or class loading fails.
	 */
	VIEW_TRANSLATIONS(ConfigurableUiItemType.VIEW, "VIEW_TRANSLATIONS", AdminViewResId.TranslationsView, ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
	// TOOLBAR
	SUBGROUP_TRANSLATIONS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_TRANSLATIONS_TOOLBAR", UiConfigResId.Toolbar, VIEW_TRANSLATIONS),
	/**
	 * Action ids come from StandardModuleViewAction, so these items match the standard view
	 * actions by id.
	 */
	ACTION_TRANSLATIONS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_TRANSLATIONS_TOOLBAR),
	ACTION_TRANSLATIONS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, SUBGROUP_TRANSLATIONS_TOOLBAR),
	ACTION_TRANSLATIONS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_TRANSLATIONS_TOOLBAR),
	ACTION_TRANSLATIONS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_TRANSLATIONS_TOOLBAR),
	ACTION_TRANSLATIONS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_TRANSLATIONS_TOOLBAR),
	ACTION_TRANSLATIONS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_TRANSLATIONS_TOOLBAR),

	// Bridge
	SUBGROUP_TRANSLATIONS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_TRANSLATIONS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_TRANSLATIONS),
	BRIDGE_GROUP_TRANSLATIONS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_TRANSLATIONS_BRIDGE),

	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	TranslationsViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		// A constant can name as its parent only a constant declared above it, because Java
		// forbids forward references in enum constant arguments. For parents from this enum,
		// mayHaveChildren asks the parent's type; for example, every action under
		// SUBGROUP_TRANSLATIONS_TOOLBAR passes only if the GROUP type allows children.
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
		// No default caption is given; each item carries only its blockTextId.
		return null;
	}

	public static String getBridgeGroupId(ConfigurableUiItem moduleItem) {
		// Builds the id from the prefix and the module item's constant name; for example, a module
		// item named X gives "BRIDGE_GROUP_INTERFACECONFIG_X".
		return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
	}

	/**
	 * Filled on the first getItems call, after which the same list instance is returned.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * synchronized, so concurrent first callers cannot fill the list twice. Later calls return the
	 * filled list at once, in the order of values().
	 */
	public static synchronized List<IConfigurableUiItem> getItems() {
		if (!uiItems.isEmpty()) {
			return uiItems;
		}

		for (IConfigurableUiItem item : TranslationsViewConfigItem.values()) {
			uiItems.add(item);
		}
		return uiItems;
	}

	@ConfigurableUII(view = "TranslationsView")
	public static IConfigurationModel getConfigurationModel() {
		// The returned model yields the full item list from getItems for any master data accessor
		// and key.
		return (masterDataAccessor, ktyKey) -> getItems();
	}

}
