/*
 * Declares the configurable UI items of the department properties view as a tree of enum
 * constants. The view item hangs under the departments view item, and the toolbar and bridge
 * groups hang under it. The toolbar group holds five standard actions, and the bridge group holds
 * four entries for the general fields and the localization sections. Each constant stores its
 * type, id, text resource and parent. getItems collects every constant into a static list on first
 * use, and getConfigurationModel exposes that list to whatever reads the ConfigurableUII
 * annotation.
 */
package com.drasalor.lago.views.admin.departmentsproperties;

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
import com.drasalor.lago.views.admin.departments.DepartmentsViewConfigItem;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum DepartmentsPropertiesViewConfigItem implements IConfigurableUiItem
{
	//@formatter:off
    VIEW_DEPARTMENTS_PROPERTIES                                                   (ConfigurableUiItemType.VIEW, "VIEW_DEPARTMENTS_PROPERTIES", AdminViewResId.DepartmentsProperties, DepartmentsViewConfigItem.VIEW_DEPARTMENTS),
    /**
     * Constants are created in declaration order, so a parent must be declared above any child
     * that refers to it.
     */
    SUBGROUP_DEPARTMENTS_PROPERTIES_TOOLBAR                                         (ConfigurableUiItemType.GROUP, "SUBGROUP_DEPARTMENTS_PROPERTIES_TOOLBAR", UiConfigResId.Toolbar, VIEW_DEPARTMENTS_PROPERTIES),
    /**
     * Action ids are taken from StandardModuleViewAction, so these toolbar entries share ids with
     * the standard module view actions.
     */
    ACTION_DEPARTMENTS_PROPERTIES_NEW                                               (ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_DEPARTMENTS_PROPERTIES_TOOLBAR),
    ACTION_DEPARTMENTS_PROPERTIES_SAVE                                              (ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_DEPARTMENTS_PROPERTIES_TOOLBAR),
    ACTION_DEPARTMENTS_PROPERTIES_RESET                                             (ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_DEPARTMENTS_PROPERTIES_TOOLBAR),
    ACTION_DEPARTMENTS_PROPERTIES_REFRESH                                           (ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_DEPARTMENTS_PROPERTIES_TOOLBAR),
    ACTION_DEPARTMENTS_PROPERTIES_DELETE                                            (ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_DEPARTMENTS_PROPERTIES_TOOLBAR),
    //Bridge
    SUBGROUP_DEPARTMENTS_PROPERTIES_BRIDGE                                      (ConfigurableUiItemType.GROUP, "SUBGROUP_DEPARTMENTS_PROPERTIES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_DEPARTMENTS_PROPERTIES),
    /**
     * Its id is "ID_GROUP_MAIN" and not the constant's name; DepartmentsPropertiesView uses this
     * item as its general group id.
     */
    BRIDGE_GROUP_DEPARTMENTS_PROPERTIES_GENERAL_FIELDS		                              (ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_DEPARTMENTS_PROPERTIES_BRIDGE),
    BRIDGE_GROUP_DEPARTMENTS_PROPERTIES_LOCALIZATION                      (ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_DEPARTMENTS_PROPERTIES_BRIDGE),
    BRIDGE_GROUP_DEPARTMENTS_PROPERTIES_ALTERNATIVE_LOCALIZATION          (ConfigurableUiItemType.ACTION, "ALTERNATIVE_LOCALIZATION", LanguagesResId.AlternativeLocalization, SUBGROUP_DEPARTMENTS_PROPERTIES_BRIDGE),
    BRIDGE_GROUP_DEPARTMENTS_PROPERTIES_XML_LOCALIZATION                  (ConfigurableUiItemType.ACTION, "XML_LOCALIZATION", LanguagesResId.XMLLocalization, SUBGROUP_DEPARTMENTS_PROPERTIES_BRIDGE),
	//@formatter:on
    ;

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;
    /**
     * Shared cache for getItems; it stays empty until the first call fills it.
     */
    private final static List<IConfigurableUiItem> uiItems = new ArrayList<>();

    private DepartmentsPropertiesViewConfigItem(final ConfigurableUiItemType type, final String id, final BlockTextId blockTextId, final IConfigurableUiItem parent)
    {
        // A parent whose type reports no children is rejected. Throwing here happens while the
        // enum class initializes, so one bad declaration makes the whole enum fail to load.
        if (parent != null && !parent.mayHaveChildren())
        {
            throw new IllegalArgumentException("parent not allowed: " + parent);
        }
        this.type = type;
        this.id = id;
        this.parent = parent;
        this.blockTextId = blockTextId;
    }

    @Override
    public boolean mayHaveChildren()
    {
        // Delegates to the item type, so GROUP and VIEW entries decide whether they can act as
        // parents, not the constant itself.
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

    @Override
    public String getDefaultCaption()
    {
        // No fixed caption is supplied here; only blockTextId names this item's text.
        return null;
    }

    /**
     * Builds the id from the enum constant name: for a module item named GENERAL the result is
     * "BRIDGE_GROUP_INTERFACECONFIG_GENERAL".
     */
    public static String getBridgeGroupId(final ConfigurableUiItem moduleItem)
    {
        return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
    }

    /**
     * Synchronized so two first callers cannot both fill the list. The first call adds the
     * constants in declaration order, and every later call returns that same mutable list
     * instance.
     */
    public static synchronized List<IConfigurableUiItem> getItems()
    {
        if (!uiItems.isEmpty())
        {
            return uiItems;
        }
        for (final IConfigurableUiItem item : values())
        {
            uiItems.add(item);
        }
        return uiItems;
    }

    /**
     * The returned model ignores both the master data accessor and the key, and always yields the
     * full item list from getItems.
     */
    @ConfigurableUII(view = "DepartmentsPropertiesView")
    public static IConfigurationModel getConfigurationModel()
    {
        return (masterDataAccessor, ktyKey) -> getItems();
    }
}
