/*
 * Supplies the configuration model for the view named in the annotation, describing the
 * configurable items of the users bridge subgroup. These are one general fields group and four
 * actions under it: show group, phone, address and authority type. The model builds this list once
 * into a shared static list and hands back that same list on every call. The class cannot be
 * instantiated.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.UserSettingsViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.admin.user.UserField;
import com.drasalor.lago.views.admin.user.UserModuleViewConfigItem;

import java.util.ArrayList;
import java.util.List;

public class AdminPermissionsUsersBridgeConfigItem {

    public static final IConfigurableUiItem MODEL_ID = UserModuleViewConfigItem.SUBGROUP_USERS_BRIDGE;
    /**
     * Shared by all calls of the model; filled once and returned by reference.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Throws so that no instance can be made, even by reflection.
     */
    private AdminPermissionsUsersBridgeConfigItem() {
        throw new IllegalStateException("Utility class");
    }

    @ConfigurableUII(view = "AdminPermissionsUsersBridgeModel")
    
    public static IConfigurationModel getConfigurationModel() {
        // Both lambda arguments are ignored; the result depends only on the static list.
        return (masterDataAccessor, ktyKey) -> {
            // The list is filled only while it is empty, so later calls return it without adding
            // duplicates.
            if (uiItems.isEmpty()) {
                // Parent of the four actions below; its id joins the model id with
                // "ID_GENERAL_FIELDS_GROUP".
                ModelPropertyConfigItem groupBasictDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_general, MODEL_ID);
                // Unlike the field actions, whose ids end with the model id, this action's id ends
                // with the group suffix.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup, groupBasictDetails));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), UserField.PHONE.getPropertyId(), MODEL_ID.getId()),
                        UserSettingsViewResId.Phone, groupBasictDetails));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), UserField.ADDRESS.getPropertyId(), MODEL_ID.getId()),
                        UserSettingsViewResId.Address, groupBasictDetails));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
                        MODEL_ID.getId(), UserField.AUTHORITY_TYPE.getPropertyId(), MODEL_ID.getId()),
                        AdminViewResId.AuthorityType_Label, groupBasictDetails));
                // The group is added after its children, so the list holds the four actions first
                // and the group last.
                uiItems.add(groupBasictDetails);
            }
            return uiItems;
        };
    }
}
