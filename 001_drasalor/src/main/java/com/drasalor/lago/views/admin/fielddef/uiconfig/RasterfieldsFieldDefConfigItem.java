/*
 * Builds the fixed tree of configurable UI entries for one field-definition admin view. A view
 * node hangs under a group from another class. Under it sit a toolbar group with save, reset,
 * refresh and delete actions and a bridge group with two actions. The constructor checks each
 * parent before storing it. getItems copies all constants once into a shared static list, and
 * getConfigurationModel returns a model that hands back that list for any input.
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

public enum RasterfieldsFieldDefConfigItem implements IConfigurableUiItem

{
    /**
     * The root's parent comes from another class; if it reports that it may not have children,
     * building this constant throws and the whole enum fails to load.
     */
    VIEW_RASTERFIELDS(ConfigurableUiItemType.VIEW, "VIEW_RASTERFIELDS", AdminViewResId.Label_rasterfields, ConfigurableUiItem.GROUP_PRODUCT_PROJECT, null), 
    SUBGROUP_RASTERFIELDS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_RASTERFIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_RASTERFIELDS, null), 
    /**
     * Toolbar ids reuse the standard module-view action ids, so these entries carry the same ids
     * as those actions.
     */
    ACTION_RASTERFIELDS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_RASTERFIELDS_TOOLBAR, null), 
    ACTION_RASTERFIELDS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_RASTERFIELDS_TOOLBAR, null), 
    ACTION_RASTERFIELDS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_RASTERFIELDS_TOOLBAR, null), 
    ACTION_RASTERFIELDS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_RASTERFIELDS_TOOLBAR, null), 
    SUBGROUP_RASTERFIELDS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_RASTERFIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_RASTERFIELDS, null), 
    /**
     * These two bridge ids are plain strings repeated word for word in the sibling enums of this
     * package, so an id alone does not tell which view an entry belongs to.
     */
    BRIDGE_GROUP_RASTERFIELDS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_RASTERFIELDS_BRIDGE, null), 
    BRIDGE_GROUP_RASTERFIELDS_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_RASTERFIELDS_BRIDGE, null);

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;
    private final ModuleViewIcon moduleViewIcon;

    private RasterfieldsFieldDefConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent, ModuleViewIcon moduleViewIcon) {
        // A parent must be a constant declared above or one from another class. An exception here
        // escapes enum initialization and appears as an ExceptionInInitializerError on first use
        // of the class.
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
        // Example: a module item whose name() is GROUP_PRODUCT_PROJECT gives
        // BRIDGE_GROUP_INTERFACECONFIG_GROUP_PRODUCT_PROJECT; the constant's name is used, not its
        // id.
        return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
    }

    /**
     * Enum static fields are initialized after the constants, so this list is still null while the
     * constructors run and must not be reached from them.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList();

    public static synchronized List<IConfigurableUiItem> getItems()

    {
        // With nine constants, a non-empty list means an earlier call filled it. Every caller gets
        // this same mutable instance, so changes made by one caller are seen by the rest.
        if (!uiItems.isEmpty()) {
            return uiItems;
        }

        RasterfieldsFieldDefConfigItem[] viewItems = RasterfieldsFieldDefConfigItem.values();

        for (RasterfieldsFieldDefConfigItem viewItem : viewItems) {
            uiItems.add(viewItem);
        }

        return uiItems;
    }

    @ConfigurableUII(view = "FieldDefModuleView")
    public static IConfigurationModel getConfigurationModel()

    {
        // Both arguments are ignored, so every accessor and key receives the same list.
        return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey)
            -> RasterfieldsFieldDefConfigItem.getItems();
    }
}
