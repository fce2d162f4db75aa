/*
 * Builds a fixed tree of configurable UI entries for a field-definition admin view. A view root
 * sits under an outside group, with a toolbar group of four standard actions and a bridge group of
 * two actions beneath it. Each constant names its parent, and the constructor refuses a parent
 * that may not have children. getItems lazily gathers the constants into one shared list, which
 * the annotated getConfigurationModel exposes through a lambda.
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

public enum ShopFieldDefConfigItem implements IConfigurableUiItem

{
    /**
     * The parent here belongs to another class. If that item reports that it may not have
     * children, the constructor throws and this enum cannot be loaded at all.
     */
    VIEW_SHOPFIELDS(ConfigurableUiItemType.VIEW, "VIEW_SHOPFIELDS", AdminViewResId.Label_shopfields, ConfigurableUiItem.GROUP_PRODUCT_PROJECT, null), 
    SUBGROUP_SHOPFIELDS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_SHOPFIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_SHOPFIELDS, null), 
    /**
     * These ids come from the standard module-view actions rather than local strings, tying each
     * toolbar entry to that action's id.
     */
    ACTION_SHOPFIELDS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_SHOPFIELDS_TOOLBAR, null), 
    ACTION_SHOPFIELDS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_SHOPFIELDS_TOOLBAR, null), 
    ACTION_SHOPFIELDS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_SHOPFIELDS_TOOLBAR, null), 
    ACTION_SHOPFIELDS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_SHOPFIELDS_TOOLBAR, null), 
    SUBGROUP_SHOPFIELDS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_SHOPFIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_SHOPFIELDS, null), 
    /**
     * The same id strings appear in the sibling enums in this package, so code matching on id
     * alone cannot tell these items apart from theirs.
     */
    BRIDGE_GROUP_SHOPFIELDS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_SHOPFIELDS_BRIDGE, null), 
    BRIDGE_GROUP_SHOPFIELDS_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_SHOPFIELDS_BRIDGE, null);

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;
    private final ModuleViewIcon moduleViewIcon;

    private ShopFieldDefConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent, ModuleViewIcon moduleViewIcon) {
        // Children name parents declared above them or in other classes. A failure here escapes
        // static initialization and is reported as an ExceptionInInitializerError.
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
        // Only the enum constant name of the argument is appended. For example,
        // GROUP_PRODUCT_PROJECT becomes BRIDGE_GROUP_INTERFACECONFIG_GROUP_PRODUCT_PROJECT.
        return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
    }

    /**
     * This list is initialized after all enum constants exist, so constructors must never touch
     * it; it would still be null then.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList();

    public static synchronized List<IConfigurableUiItem> getItems()

    {
        // A non-empty list means an earlier call filled it, since the enum always holds nine
        // constants. Callers share this one mutable instance.
        if (!uiItems.isEmpty()) {
            return uiItems;
        }

        // values() yields constants in declaration order, so each parent precedes its children in
        // the list.
        ShopFieldDefConfigItem[] viewItems = ShopFieldDefConfigItem.values();

        for (ShopFieldDefConfigItem viewItem : viewItems) {
            uiItems.add(viewItem);
        }

        return uiItems;
    }

    @ConfigurableUII(view = "FieldDefModuleView")
    public static IConfigurationModel getConfigurationModel()

    {
        // The lambda drops both arguments; any accessor and key yield the identical list.
        return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey)
            -> ShopFieldDefConfigItem.getItems();
    }
}
