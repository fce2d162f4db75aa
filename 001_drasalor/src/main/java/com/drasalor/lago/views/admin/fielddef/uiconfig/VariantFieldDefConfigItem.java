/*
 * Defines a fixed tree of configurable UI entries for the variant-fields admin view, hung under
 * the project-variants subnode from another view's enum. Beneath the view node are a toolbar group
 * with four standard actions and a bridge group with two actions. The constructor validates each
 * parent's ability to have children. getItems builds one shared static list of all constants on
 * first call. getConfigurationModel, registered for the Uic2ModuleView rather than the
 * field-definition view, returns a lambda yielding that list.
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
import com.drasalor.lago.views.admin.projectvarianttypes.ProjectVariantTypesViewConfigItem;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.ModuleViewIcon;

import java.util.ArrayList;
import java.util.List;

public enum VariantFieldDefConfigItem implements IConfigurableUiItem

{
    /**
     * Unlike its siblings, this root sits under the project-variants subnode. If that item refuses
     * children, constructing this constant throws and the enum cannot load.
     */
    VIEW_VARIANT_FIELDS(ConfigurableUiItemType.VIEW, "VIEW_VARIANT_FIELDS", AdminViewResId.Label_projectvariantfields, ProjectVariantTypesViewConfigItem.GROUP_SUBNODE_PROJECT_VARIANTS, null), 
    SUBGROUP_VARIANT_FIELDS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_VARIANT_FIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_VARIANT_FIELDS, null), 
    /**
     * The toolbar reuses the standard module-view action ids, so each entry carries the id of the
     * matching standard action.
     */
    ACTION_VARIANT_FIELDS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_VARIANT_FIELDS_TOOLBAR, null), 
    ACTION_VARIANT_FIELDS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_VARIANT_FIELDS_TOOLBAR, null), 
    ACTION_VARIANT_FIELDS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_VARIANT_FIELDS_TOOLBAR, null), 
    ACTION_VARIANT_FIELDS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_VARIANT_FIELDS_TOOLBAR, null), 
    SUBGROUP_VARIANT_FIELDS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_VARIANT_FIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_VARIANT_FIELDS, null), 
    /**
     * These id strings are repeated exactly in the other enums of this package, so an id by itself
     * does not identify this view's items.
     */
    BRIDGE_GROUP_VARIANT_FIELDS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_VARIANT_FIELDS_BRIDGE, null), 
    BRIDGE_GROUP_VARIANT_FIELDS_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_VARIANT_FIELDS_BRIDGE, null);

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;
    private final ModuleViewIcon moduleViewIcon;

    private VariantFieldDefConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent, ModuleViewIcon moduleViewIcon) {
        // Parents are declared above their children or live in other classes. An exception here
        // leaves enum initialization as an ExceptionInInitializerError.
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
        // Uses the constant's name, not its id. For example, GROUP_PRODUCT_PROJECT produces
        // BRIDGE_GROUP_INTERFACECONFIG_GROUP_PRODUCT_PROJECT.
        return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
    }

    /**
     * Enum statics are set after all constants, so this list is null during construction and must
     * not be used from the constructor.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList();

    public static synchronized List<IConfigurableUiItem> getItems()

    {
        // Nine constants always exist, so a non-empty list was already filled. Callers all share
        // this same mutable instance.
        if (!uiItems.isEmpty()) {
            return uiItems;
        }

        // Constants come back in declaration order, so every parent lands in the list before its
        // children.
        VariantFieldDefConfigItem[] viewItems = VariantFieldDefConfigItem.values();

        for (VariantFieldDefConfigItem viewItem : viewItems) {
            uiItems.add(viewItem);
        }

        return uiItems;
    }

    @ConfigurableUII(view = "Uic2ModuleView")
    public static IConfigurationModel getConfigurationModel()

    {
        // Both parameters are ignored, and each accessor and key gets the same cached list.
        return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey)
            -> VariantFieldDefConfigItem.getItems();
    }
}
