/*
 * Defines the configurable UI tree of the project variant properties view. The view node hangs
 * below the project variants group of the variant types configuration. Below it, a toolbar group
 * holds the standard new, save, reset, refresh and delete actions, and a bridge group holds toggle
 * actions for the general, localization, alternative localization and XML localization field
 * groups. Each constant records its type, id, caption resource and parent, and the constructor
 * refuses a parent whose type cannot have children. getItems collects all constants once into a
 * shared list, and getConfigurationModel exposes that list for ProjectVariantTypesView.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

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
import java.util.List;

public enum ProjectVariantPropertiesConfigItem implements IConfigurableUiItem {

	/**
	 * Its parent is a node of ProjectVariantTypesViewConfigItem, which links this view into that
	 * view's configuration tree.
	 */
	VIEW_PROJECT_VARIANT_PROPERTIES(ConfigurableUiItemType.VIEW, "VIEW_PROJECT_VARIANT_PROPERTIES",
			AdminViewResId.Label_projectvariantproperties, ProjectVariantTypesViewConfigItem.GROUP_SUBNODE_PROJECT_VARIANTS),

	SUBGROUP_PROJECT_VARIANT_PROPERTIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PROJECT_VARIANT_PROPERTIES_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_PROJECT_VARIANT_PROPERTIES),

	/**
	 * Action ids reuse the ids of the standard module view actions, so they match those actions
	 * rather than carrying strings of their own.
	 */
	ACTION_PROJECT_VARIANT_PROPERTIES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_PROJECT_VARIANT_PROPERTIES_TOOLBAR),
	ACTION_PROJECT_VARIANT_PROPERTIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_PROJECT_VARIANT_PROPERTIES_TOOLBAR),
	ACTION_PROJECT_VARIANT_PROPERTIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_PROJECT_VARIANT_PROPERTIES_TOOLBAR),
	ACTION_PROJECT_VARIANT_PROPERTIES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel, SUBGROUP_PROJECT_VARIANT_PROPERTIES_TOOLBAR),
	ACTION_PROJECT_VARIANT_PROPERTIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_PROJECT_VARIANT_PROPERTIES_TOOLBAR),

	// toggle groups
	SUBGROUP_PROJECT_VARIANT_PROPERTIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PROJECT_VARIANT_PROPERTIES_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_PROJECT_VARIANT_PROPERTIES),
	/**
	 * The id differs from the constant's name; getId reports the id, not the name.
	 */
	BRIDGE_GROUP_PROJECT_VARIANT_PROPERTIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN",
			EditUserFieldResId.MainGroup, SUBGROUP_PROJECT_VARIANT_PROPERTIES_BRIDGE),
	BRIDGE_GROUP_PROJECT_VARIANT_PROPERTIES_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION",
			LanguagesResId.Localization, SUBGROUP_PROJECT_VARIANT_PROPERTIES_BRIDGE),
	BRIDGE_GROUP_PROJECT_VARIANT_PROPERTIES_ALTERNATIVE_LOCALIZATION(ConfigurableUiItemType.ACTION, "ALTERNATIVE_LOCALIZATION",
			LanguagesResId.AlternativeLocalization, SUBGROUP_PROJECT_VARIANT_PROPERTIES_BRIDGE),
	BRIDGE_GROUP_PROJECT_VARIANT_PROPERTIES_XML_LOCALIZATION(ConfigurableUiItemType.ACTION, "XML_LOCALIZATION",
			LanguagesResId.XMLLocalization, SUBGROUP_PROJECT_VARIANT_PROPERTIES_BRIDGE);

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	private ProjectVariantPropertiesConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent) {
		// Because parents are passed directly, a constant can only name one declared before it,
		// and that parent's type must allow children; otherwise the exception aborts
		// initialization of the enum.
		if ((parent != null) && !parent.mayHaveChildren()) {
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
		return null;
	}

	/**
	 * Prefixes the given item's enum name; for an item named X it returns
	 * BRIDGE_GROUP_INTERFACECONFIG_X, independent of this enum's constants.
	 */
	public static String getBridgeGroupId(ConfigurableUiItem moduleItem) {
		return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
	}

	/**
	 * Shared cache filled by getItems; every caller receives this same mutable list.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	public static synchronized List<IConfigurableUiItem> getItems() {
		// The method is synchronized, so two first callers cannot both fill the list and add each
		// constant twice; once filled, the list is returned as is.
		if (!uiItems.isEmpty()) {
			return uiItems;
		}
		for (IConfigurableUiItem item : values()) {
			uiItems.add(item);
		}
		return uiItems;
	}

	@ConfigurableUII(view = "ProjectVariantTypesView")
	public static IConfigurationModel getConfigurationModel() {
		// The lambda ignores both the master data accessor and the project type key, so every
		// project type gets the same item list.
		return (masterDataAccessor, ktyKey) -> getItems();
	}

}
