/*
 * Enum that defines the configurable UI tree for the project variant types admin view. The tree
 * holds a group under the product/project group, then the view, a toolbar subgroup with new, save,
 * reset, refresh and delete actions, and a bridge subgroup with four field-group actions. Each
 * constant names its parent. The constructor rejects a parent whose type may not have children, so
 * wrong nesting fails when the enum class is initialised. getItems fills one shared list with all
 * constants in declaration order, and getConfigurationModel hands that list out as the
 * configuration model for the view named in its annotation.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CatalogVariantTypesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum ProjectVariantTypesViewConfigItem implements IConfigurableUiItem {
    GROUP_SUBNODE_PROJECT_VARIANTS(
            ConfigurableUiItemType.GROUP,
            "GROUP_SUBNODE_PROJECT_VARIANTS",
            AdminViewResId.Label_projectvariants,
            ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
    VIEW_VARIANT_TYPES(
            ConfigurableUiItemType.VIEW,
            "VIEW_VARIANT_TYPES",
            AdminViewResId.ProjectVariantTypes,
            GROUP_SUBNODE_PROJECT_VARIANTS),
    SUBGROUP_VARIANT_TYPES_TOOLBAR(
            ConfigurableUiItemType.GROUP,
            "SUBGROUP_VARIANT_TYPES_TOOLBAR",
            UiConfigResId.Toolbar,
            VIEW_VARIANT_TYPES),
    /**
     * These action ids come from StandardModuleViewAction, so the toolbar entries share ids with
     * the standard module view actions.
     */
    ACTION_VARIANT_TYPES_NEW(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.NEW.id,
            DialogsResId.NewActionLabel,
            SUBGROUP_VARIANT_TYPES_TOOLBAR),
    ACTION_VARIANT_TYPES_SAVE(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.SAVE.id,
            DialogsResId.SaveActionLabel,
            SUBGROUP_VARIANT_TYPES_TOOLBAR),
    ACTION_VARIANT_TYPES_RESET(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.RESET.id,
            DialogsResId.ResetChangesActionLabel,
            SUBGROUP_VARIANT_TYPES_TOOLBAR),
    ACTION_VARIANT_TYPES_REFRESH(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.REFRESH.id,
            DialogsResId.RefreshActionLabel,
            SUBGROUP_VARIANT_TYPES_TOOLBAR),
    ACTION_VARIANT_TYPES_DELETE(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.DELETE.id,
            DialogsResId.DeleteActionLabel,
            SUBGROUP_VARIANT_TYPES_TOOLBAR),

    SUBGROUP_VARIANT_TYPES_BRIDGE(
            ConfigurableUiItemType.GROUP,
            "SUBGROUP_VARIANT_TYPES_BRIDGE",
            ActionsResId.ToggleBridge_Name,
            VIEW_VARIANT_TYPES),
    /**
     * These ids are the strings given here, not the constant names, so lookups by id must use
     * these strings.
     */
    BRIDGE_GROUP_VARIANT_TYPES_GENERAL_FIELDS(
            ConfigurableUiItemType.ACTION,
            "ID_GENERAL_FIELDS_GROUP",
            CommonStringsResId.CommonStrings_general,
            SUBGROUP_VARIANT_TYPES_BRIDGE),
    BRIDGE_GROUP_VARIANT_TYPES_ASSIGNED_USERS(
            ConfigurableUiItemType.ACTION,
            "AssignedUsersGroup",
            AdminViewResId.UserRole_LabelUsers,
            SUBGROUP_VARIANT_TYPES_BRIDGE),
    BRIDGE_GROUP_VARIANT_TYPES_ASSIGNED_STORES(
            ConfigurableUiItemType.ACTION,
            "StoresGroup",
            CatalogVariantTypesResId.AssignedStores,
            SUBGROUP_VARIANT_TYPES_BRIDGE),
    BRIDGE_GROUP_VARIANT_TYPES_USER_FIELDS(
            ConfigurableUiItemType.ACTION,
            "ID_USERFIELDS_FIELDS_GROUP",
            AdminViewResId.FieldDef_UserFields,
            SUBGROUP_VARIANT_TYPES_BRIDGE);

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    private ProjectVariantTypesViewConfigItem(
            ConfigurableUiItemType type,
            String id,
            BlockTextId blockTextId,
            IConfigurableUiItem parent) {
        // A null parent is accepted. Every parent used here is declared earlier in the enum, so it
        // is already constructed when this check runs.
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
        // Delegates to the item type, so only GROUP and VIEW entries can be parents if their types
        // allow children.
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
        // No entry supplies a default caption.
        return null;
    }

    /**
     * Example: a module item whose name() is GROUP_PRODUCT_PROJECT yields
     * "BRIDGE_GROUP_INTERFACECONFIG_GROUP_PRODUCT_PROJECT".
     */
    public static String getBridgeGroupId(ConfigurableUiItem moduleItem) {
        return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
    }

    /**
     * Cache filled by getItems; every caller receives this same mutable list instance.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * synchronized so that two concurrent first calls cannot both fill the list. values() always
     * has 13 constants, so after the first call the list is non-empty and is returned as is.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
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
        // The lambda ignores both arguments and returns the same item list whatever master data or
        // project type key it is given.
        return (masterDataAccessor, ktyKey)-> getItems();
    }

}
