/*
 * Defines the fixed tree of configurable UI items for the field-definition admin screens. There
 * are four views: printing plant fields, asset order user fields, asset type user fields and asset
 * type properties; each has a toolbar group and a bridge group of actions. Every constant names
 * its parent, so the tree is built purely from constructor arguments, and the four views hang off
 * groups from ConfigurableUiItem. getItems copies all constants once into a shared static list,
 * and the model from getConfigurationModel hands that list out for the "FieldDefModuleView" view.
 */
package com.drasalor.lago.views.admin.fielddef;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants must stay ordered parent before child: a constant's arguments can refer by simple name
 * only to constants declared above it, and getItems keeps this order in its list.
 */
public enum FieldDefModuleViewConfigItem implements IConfigurableUiItem
{
     /**
      * The printing plant view hangs off the export group, and it is the only view here whose
      * toolbar offers NEW and COPY besides save, reset, refresh and delete.
      */
     VIEW_PRINTING_PLANT_FIELDS(ConfigurableUiItemType.VIEW, "VIEW_PRINTING_PLANT_FIELDS", AdminViewResId.PrintingPlantDefinitionsNode, ConfigurableUiItem.GROUP_EXPORT),  
     SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_PRINTING_PLANT_FIELDS),
     /**
      * Action ids come from StandardModuleViewAction, so the same id (for example SAVE.id) appears
      * under all four toolbars; only the parent tells these constants apart, and the enum name is
      * the one unique key.
      */
     ACTION_PRINTING_PLANT_FIELDS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR),
     ACTION_PRINTING_PLANT_FIELDS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR),
     ACTION_PRINTING_PLANT_FIELDS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR),
     ACTION_PRINTING_PLANT_FIELDS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR),
     ACTION_PRINTING_PLANT_FIELDS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR),
     ACTION_PRINTING_PLANT_FIELDS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_PRINTING_PLANT_FIELDS_TOOLBAR),
     /**
      * Bridge groups carry the toggle-bridge text and hold one action per bridge section; this
      * view has only a general-fields section with the id "ID_GENERAL_FIELDS_GROUP".
      */
     SUBGROUP_PRINTING_PLANT_FIELDS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PRINTING_PLANT_FIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PRINTING_PLANT_FIELDS),
     BRIDGE_GROUP_PRINTING_PLANT_FIELDS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_PRINTING_PLANT_FIELDS_BRIDGE),
    
     /**
      * The asset order and asset type user-field views share one shape: save, reset, refresh and
      * delete on the toolbar, and a main group plus a localization section on the bridge.
      */
     VIEW_ASSET_ORDER_USERFIELDS       (ConfigurableUiItemType.VIEW, "VIEW_ASSET_ORDER_USERFIELDS", AdminViewResId.FieldDef_UserFields, ConfigurableUiItem.GROUP_SUBNODE_ASSET_ORDERS),
     SUBGROUP_ASSET_ORDER_USERFIELDS_TOOLBAR       (ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_ORDER_USERFIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_ASSET_ORDER_USERFIELDS),
     ACTION_ASSET_ORDER_USERFIELDS_SAVE        (ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_ASSET_ORDER_USERFIELDS_TOOLBAR),
     ACTION_ASSET_ORDER_USERFIELDS_RESET        (ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel,   SUBGROUP_ASSET_ORDER_USERFIELDS_TOOLBAR),
     ACTION_ASSET_ORDER_USERFIELDS_REFRESH        (ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel,   SUBGROUP_ASSET_ORDER_USERFIELDS_TOOLBAR),
     ACTION_ASSET_ORDER_USERFIELDS_DELETE        (ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel,   SUBGROUP_ASSET_ORDER_USERFIELDS_TOOLBAR),
     SUBGROUP_ASSET_ORDER_USERFIELDS_BRIDGE      (ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_ORDER_USERFIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_ASSET_ORDER_USERFIELDS),
     /**
      * "ID_GROUP_MAIN" and "LOCALIZATION" are reused as ids in three bridge groups, so a lookup by
      * id alone matches several constants.
      */
     BRIDGE_GROUP_ASSET_ORDER_USERFIELDS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_ASSET_ORDER_USERFIELDS_BRIDGE),
     BRIDGE_GROUP_ASSET_ORDER_USERFIELDS_LOCALIZATION   (ConfigurableUiItemType.ACTION, "LOCALIZATION", com.drasalor.lago.resources.enums.LanguagesResId.Localization, SUBGROUP_ASSET_ORDER_USERFIELDS_BRIDGE),

     VIEW_ASSET_TYPE_USERFIELDS       (ConfigurableUiItemType.VIEW, "VIEW_ASSET_TYPE_USERFIELDS", AdminViewResId.AssetTypeUserFields, ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES),
     SUBGROUP_ASSET_TYPE_USERFIELDS_TOOLBAR       (ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_TYPE_USERFIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_ASSET_TYPE_USERFIELDS),
     ACTION_ASSET_TYPE_USERFIELDS_SAVE        (ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_ASSET_TYPE_USERFIELDS_TOOLBAR),
     ACTION_ASSET_TYPE_USERFIELDS_RESET        (ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel,   SUBGROUP_ASSET_TYPE_USERFIELDS_TOOLBAR),
     ACTION_ASSET_TYPE_USERFIELDS_REFRESH        (ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel,   SUBGROUP_ASSET_TYPE_USERFIELDS_TOOLBAR),
     ACTION_ASSET_TYPE_USERFIELDS_DELETE        (ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel,   SUBGROUP_ASSET_TYPE_USERFIELDS_TOOLBAR),
     SUBGROUP_ASSET_TYPE_USERFIELDS_BRIDGE      (ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_TYPE_USERFIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_ASSET_TYPE_USERFIELDS),
     BRIDGE_GROUP_ASSET_TYPE_USERFIELDS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_ASSET_TYPE_USERFIELDS_BRIDGE),
     BRIDGE_GROUP_ASSET_TYPE_USERFIELDS_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", com.drasalor.lago.resources.enums.LanguagesResId.Localization, SUBGROUP_ASSET_TYPE_USERFIELDS_BRIDGE),

     /**
      * Hangs off the asset-types subnode as a sibling of the asset type user-field view above.
      */
     VIEW_ASSET_TYPE_PROPERTIES(ConfigurableUiItemType.VIEW, "VIEW_ASSET_TYPE_PROPERTIES", AdminViewResId.AssetTypeProperties, ConfigurableUiItem.GROUP_SUBNODE_ASSET_TYPES),
     SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR", UiConfigResId.Toolbar, VIEW_ASSET_TYPE_PROPERTIES),
     ACTION_ASSET_TYPE_PROPERTIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
     ACTION_ASSET_TYPE_PROPERTIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
     ACTION_ASSET_TYPE_PROPERTIES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
     ACTION_ASSET_TYPE_PROPERTIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
     /**
      * Extra toolbar action that only this view has, with its own id rather than a
      * StandardModuleViewAction id.
      */
     ACTION_ASSET_TYPE_PROPERTIES_SHOW_UNASSIGNED(ConfigurableUiItemType.ACTION, "SHOW_UNASSIGNED_ASSET_PROPERTY_TYPES_ACTION_ID", ActionsResId.ShowUnassigned, SUBGROUP_ASSET_TYPE_PROPERTIES_TOOLBAR),
     SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_ASSET_TYPE_PROPERTIES),
     BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE),
     /**
      * Bridge section that only this view has; its id equals the constant name.
      */
     BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_ASSET_TYPES(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_ASSET_TYPES", AdminViewResId.AssetTypes, SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE),
     BRIDGE_GROUP_ASSET_TYPE_PROPERTIES_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", com.drasalor.lago.resources.enums.LanguagesResId.Localization, SUBGROUP_ASSET_TYPE_PROPERTIES_BRIDGE),

    ;

    /**
     * Set once in the constructor and never reassigned; parent is typed as IConfigurableUiItem
     * rather than this enum so that views can point at ConfigurableUiItem groups.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    FieldDefModuleViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent)
    {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    /**
     * Delegates to the item's type, so every constant of the same type gives the same answer.
     */
    @Override
    public boolean mayHaveChildren()
    {
        return type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType()
    {
        return type;
    }

    @Override
    public IConfigurableUiItem getParent()
    {
        return parent;
    }

    @Override
    public BlockTextId getBlockTextId()
    {
        return blockTextId;
    }

    @Override
    public String getId()
    {
        return id;
    }

    /**
     * Returns null for every constant, leaving blockTextId as the only caption source this enum
     * supplies.
     */
    @Override
    public String getDefaultCaption()
    {
        return null;
    }


    /**
     * Filled lazily by getItems and never cleared; callers receive this list itself, not a copy,
     * so a change made by one caller is seen by all later callers.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<IConfigurableUiItem>();

    /**
     * Synchronized so that two first callers cannot both see an empty list and add every constant
     * twice.
     */
    public static synchronized List<IConfigurableUiItem> getItems()
    {
        // Once filled, the list is never empty because the enum has constants, so every later call
        // returns here.
        if (!uiItems.isEmpty())
        {
            return uiItems;
        }
        // values() yields constants in declaration order, so the list starts with
        // VIEW_PRINTING_PLANT_FIELDS and each parent precedes its children.
        for (IConfigurableUiItem item : FieldDefModuleViewConfigItem.values())
        {
            uiItems.add(item);
        }
        return uiItems;
    }

    /**
     * The annotation ties this model to the "FieldDefModuleView" view; each call builds a new
     * anonymous model, but all of them share the one cached item list.
     */
    @ConfigurableUII(view="FieldDefModuleView")
    public static IConfigurationModel getConfigurationModel()
    {
        return new IConfigurationModel()
        {
            @Override
            public List<IConfigurableUiItem> getModelPropertyConfigItems(IMasterDataAccessor dataAccessor, KtyKeyObj minimumKty)
            {
                return FieldDefModuleViewConfigItem.getItems();
            }
        };
    }
}
