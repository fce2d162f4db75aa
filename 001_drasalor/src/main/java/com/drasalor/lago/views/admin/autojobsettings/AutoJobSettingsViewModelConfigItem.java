/*
 * Describes the auto job settings admin view as a tree of configurable UI items: the view, a
 * toolbar group holding six standard actions, and a bridge group holding three section toggles.
 * Each constant stores its type, id, caption resource and parent, and the parent links form the
 * tree. getItems builds one shared list of all constants on first call and returns that same list
 * afterwards. getConfigurationModel exposes that list to the configuration framework for the
 * "AutoJobSettingsViewModel" view.
 */
package com.drasalor.lago.views.admin.autojobsettings;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum AutoJobSettingsViewModelConfigItem implements IConfigurableUiItem {
    /**
     * Root of this tree; its parent is a group owned by the shared ConfigurableUiItem model, not
     * by this enum.
     */
    VIEW_AUTOJOBSETTINGS(ConfigurableUiItemType.VIEW, "VIEW_AUTOJOBSETTINGS", AdminViewResId.AutoJobSettingsTitle, ConfigurableUiItem.GROUP_EXPORT),

    /**
     * A parent constant must be declared above its children, because an enum constant argument
     * cannot refer to a constant declared later in the same enum.
     */
    SUBGROUP_AUTOJOBSETTINGS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_AUTOJOBSETTINGS_TOOLBAR", UiConfigResId.Toolbar, VIEW_AUTOJOBSETTINGS),
    /**
     * Action ids come from StandardModuleViewAction, so these entries match the standard module
     * view actions by id rather than by a string local to this enum.
     */
    ACTION_AUTOJOBSETTINGS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_AUTOJOBSETTINGS_TOOLBAR),
    ACTION_AUTOJOBSETTINGS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, SUBGROUP_AUTOJOBSETTINGS_TOOLBAR),
    ACTION_AUTOJOBSETTINGS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_AUTOJOBSETTINGS_TOOLBAR),
    ACTION_AUTOJOBSETTINGS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_AUTOJOBSETTINGS_TOOLBAR),
    ACTION_AUTOJOBSETTINGS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_AUTOJOBSETTINGS_TOOLBAR),
    ACTION_AUTOJOBSETTINGS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_AUTOJOBSETTINGS_TOOLBAR),

    SUBGROUP_AUTOJOBSETTINGS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_AUTOJOBSETTINGS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_AUTOJOBSETTINGS),
    /**
     * The exposed id "ID_GENERAL_FIELDS_GROUP" differs from the constant name, and getId returns
     * the string, so any lookup by id must use that string.
     */
    BRIDGE_GROUP_AUTOJOBSETTINGS_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_AUTOJOBSETTINGS_BRIDGE),

    BRIDGE_GROUP_AUTOJOBSETTINGS_CLUSTERS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_AUTOJOBSETTINGS_CLUSTERS", CommonStringsResId.CommonStrings_clusters, SUBGROUP_AUTOJOBSETTINGS_BRIDGE),
    BRIDGE_GROUP_AUTOJOBSETTINGS_VERIFICATION_CONFIGS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_AUTOJOBSETTINGS_VERIFICATION_CONFIGS", AutoJobsResId.VerificationConfigs, SUBGROUP_AUTOJOBSETTINGS_BRIDGE),
    ;

    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    private AutoJobSettingsViewModelConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Delegates to the item type, so VIEW and GROUP entries decide whether children are
        // allowed, not the individual constant.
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
        // Returns null for every constant, so any visible caption has to come from the block text
        // id.
        return null;
    }

    /**
     * Filled once by getItems and then returned as the same instance to every caller.
     */
    private final static List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Synchronized on the class so that two first callers cannot both see an empty list and each
     * add the constants, which would duplicate every item. values() keeps declaration order, so
     * every parent comes before its children in the result.
     */
    public synchronized static List<IConfigurableUiItem> getItems() {
        if (!uiItems.isEmpty()) {
            return uiItems;
        }
        for (IConfigurableUiItem item : values()) {
            uiItems.add(item);
        }
        return uiItems;

    }

    @ConfigurableUII(view = "AutoJobSettingsViewModel")
    public static IConfigurationModel getConfigurationModel() {
        // The lambda ignores both the master data accessor and the kty key, so every caller gets
        // the same list.
        return (IMasterDataAccessor md, KtyKeyObj kty) -> getItems();
    }
}
