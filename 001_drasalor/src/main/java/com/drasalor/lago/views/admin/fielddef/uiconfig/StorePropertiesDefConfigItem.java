/*
 * Lays out a fixed hierarchy of configurable UI entries for a store-properties admin view. One
 * view node is attached under a group from another class. A toolbar group beneath it carries the
 * save, reset, refresh and delete actions, and a bridge group carries two further actions. The
 * constructor checks each parent for the right to hold children. getItems fills one static list
 * with every constant on first use, and getConfigurationModel returns a lambda that yields that
 * list.
 */
package com.drasalor.lago.views.admin.fielddef.uiconfig;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.ModuleViewIcon;

import java.util.ArrayList;
import java.util.List;

public enum StorePropertiesDefConfigItem implements IConfigurableUiItem

{
    /**
     * This root hangs under a group defined elsewhere. Should that group deny children,
     * constructing this constant throws and the enum class fails to initialize.
     */
    VIEW_STORE_PROPERTIES(ConfigurableUiItemType.VIEW, "VIEW_STORE_PROPERTIES", AdminViewResId.Label_storeproperties, ConfigurableUiItem.GROUP_PRODUCT_PROJECT, null), 
    SUBGROUP_STORE_PROPERTIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_STORE_PROPERTIES_TOOLBAR", UiConfigResId.Toolbar, VIEW_STORE_PROPERTIES, null), 
    /**
     * The standard module-view action ids are reused here, so each toolbar entry's id equals that
     * of the matching standard action.
     */
    ACTION_STORE_PROPERTIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_STORE_PROPERTIES_TOOLBAR, null), 
    ACTION_STORE_PROPERTIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_STORE_PROPERTIES_TOOLBAR, null), 
    ACTION_STORE_PROPERTIES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_STORE_PROPERTIES_TOOLBAR, null), 
    ACTION_STORE_PROPERTIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_STORE_PROPERTIES_TOOLBAR, null), 
    SUBGROUP_STORE_PROPERTIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_STORE_PROPERTIES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_STORE_PROPERTIES, null), 
    /**
     * These ids duplicate those in the other enums of this package word for word, so lookups by id
     * alone are ambiguous across them.
     */
    BRIDGE_GROUP_STORE_PROPERTIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_STORE_PROPERTIES_BRIDGE, null), 
    BRIDGE_GROUP_STORE_PROPERTIES_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_STORE_PROPERTIES_BRIDGE, null);

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;
    private final ModuleViewIcon moduleViewIcon;

    private StorePropertiesDefConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent, ModuleViewIcon moduleViewIcon) {
        // Each parent is declared above its children or comes from another class. A throw here
        // propagates out of enum initialization as an ExceptionInInitializerError.
        if (parent != null && !parent.mayHaveChildren()) {
            throw new IllegalArgumentException("parent not allowed: " + parent);
        }
        this.type = type;
        this.id = id;
        this.parent = parent;
        this.blockTextId = blockTextId;
        this.moduleViewIcon = moduleViewIcon;
    }

    @Override
    public boolean mayHaveChildren()

    {
        return this.type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType()

    {
        return this.type;
    }

    @Override
    public IConfigurableUiItem getParent()

    {
        return this.parent;
    }

    @Override
    public BlockTextId getBlockTextId()

    {
        return this.blockTextId;
    }

    @Override
    public String getId()

    {
        return this.id;
    }

    @Override
    public String getDefaultCaption()

    {
        return null;
    }

    public static String getBridgeGroupId(ConfigurableUiItem moduleItem)

    {
        // Appends the constant's name rather than its id. A module item named
        // GROUP_PRODUCT_PROJECT, for instance, yields
        // BRIDGE_GROUP_INTERFACECONFIG_GROUP_PRODUCT_PROJECT.
        return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
    }

    /**
     * This field is initialized only after every enum constant is built, so no constructor may
     * reach it; it is still null at that time.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList();

    public static synchronized List<IConfigurableUiItem> getItems()

    {
        // Once filled, the list stays non-empty, because the enum has nine constants. All callers
        // therefore receive this same mutable list, and any change one makes is visible to the
        // others.
        if (!uiItems.isEmpty()) {
            return uiItems;
        }

        // Declaration order is preserved by values(), so parents come before children in the
        // resulting list.
        StorePropertiesDefConfigItem[] viewItems = StorePropertiesDefConfigItem.values();

        for (StorePropertiesDefConfigItem viewItem : viewItems) {
            uiItems.add(viewItem);
        }

        return uiItems;
    }

    @ConfigurableUII(view = "FieldDefModuleView")
    public static IConfigurationModel getConfigurationModel()

    {
        // Neither argument is used, so the model returns the same list for any accessor and key.
        return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey)
            -> StorePropertiesDefConfigItem.getItems();
    }
}
