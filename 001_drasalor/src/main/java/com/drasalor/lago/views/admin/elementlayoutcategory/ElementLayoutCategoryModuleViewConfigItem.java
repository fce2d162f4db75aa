/*
 * Configurable UI items for the element layout category view, arranged as a tree through parent
 * links. The view item hangs under GROUP_PRODUCT_PROJECT, a toolbar group under the view holds the
 * new, copy, save, reset, refresh and delete actions, and a bridge group holds one general fields
 * action. Each constant stores its type, ID, text ID and parent, and the constructor rejects a
 * parent whose type cannot have children. getItems lazily builds one shared list of all constants,
 * and the annotated configuration model returns that list for any arguments.
 */
package com.drasalor.lago.views.admin.elementlayoutcategory;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonNodesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum ElementLayoutCategoryModuleViewConfigItem
        implements
        IConfigurableUiItem {

    /**
     * The view and group IDs are fixed strings, while the actions reuse the IDs of
     * StandardModuleViewAction.
     */
    VIEW_ELEMENT_LAYOUT_CATEGORIES(ConfigurableUiItemType.VIEW, "VIEW_ELEMENT_LAYOUT_CATEGORIES",
            CommonNodesResId.ElementLayoutCategories, ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
    /**
     * Parents are constants declared further up, since an enum constant can only name constants
     * declared above it.
     */
    SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR",
            UiConfigResId.Toolbar, VIEW_ELEMENT_LAYOUT_CATEGORIES),

    // ToolbarItem
    ACTION_ELEMENT_LAYOUT_CATEGORIES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
            DialogsResId.NewActionLabel,
            SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR),
    ACTION_ELEMENT_LAYOUT_CATEGORIES_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id,
            DialogsResId.CopyActionLabel,
            SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR),
    ACTION_ELEMENT_LAYOUT_CATEGORIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
            DialogsResId.SaveActionLabel,
            SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR),
    ACTION_ELEMENT_LAYOUT_CATEGORIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
            DialogsResId.ResetChangesActionLabel,
            SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR),
    ACTION_ELEMENT_LAYOUT_CATEGORIES_REFRESH(ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.REFRESH.id,
            DialogsResId.RefreshActionLabel,
            SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR),
    ACTION_ELEMENT_LAYOUT_CATEGORIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
            DialogsResId.DeleteActionLabel,
            SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_TOOLBAR),

    SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_BRIDGE",
            ActionsResId.ToggleBridge_Name, VIEW_ELEMENT_LAYOUT_CATEGORIES),

    /**
     * This action's ID is a fixed string not built from the constant name.
     */
    BRIDGE_GROUP_ELEMENT_LAYOUT_CATEGORIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
            EditUserFieldResId.MainGroup,
            SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_BRIDGE);

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * Each parent is checked as its constant is built, so naming a parent whose type has no
     * children makes class initialization fail with IllegalArgumentException; a null parent is
     * allowed.
     */
    ElementLayoutCategoryModuleViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
            IConfigurableUiItem parent) {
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
        // Whether an item may have children depends only on its type.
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
        // No default caption is given; the item carries only a block text ID for its label.
        return null;
    }

    /**
     * Joins a fixed prefix with the enum constant name of the given item, so a constant named X
     * gives "BRIDGE_GROUP_INTERFACECONFIG_X".
     */
    public static String getBridgeGroupId(ConfigurableUiItem moduleItem) {
        return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
    }

    /**
     * Shared cache filled on the first getItems call and returned to every caller as the same
     * instance.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Synchronized so that two first calls cannot both fill the list and add every constant twice.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
        // values() is never empty here, so once filled the list stays non-empty and later calls
        // return it directly.
        if (!uiItems.isEmpty()) {
            return uiItems;
        }
        final IConfigurableUiItem[] items = ElementLayoutCategoryModuleViewConfigItem.values();
        for (final IConfigurableUiItem item : items) {
            uiItems.add(item);
        }
        return uiItems;
    }

    @ConfigurableUII(view = "ElementLayoutCategoryModuleView")
    public static IConfigurationModel getConfigurationModel() {
        // Both lambda arguments are ignored, so every call returns the same full item list.
        return (masterDataAccessor, ktyKey) -> {
            return getItems();
        };
    }
}
