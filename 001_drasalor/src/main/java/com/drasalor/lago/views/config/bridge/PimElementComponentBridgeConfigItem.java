/*
 * Supplies the configurable items for the component-from-template view: one component templates
 * group and its ShowGroup action. The first call of the returned lambda fills a static list, and
 * every call returns that same list. The accessor and key passed in are not read.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.pim.element.componenttemplate.ComponentFromTemplatePropertyId;

import java.util.ArrayList;
import java.util.List;

public class PimElementComponentBridgeConfigItem {

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_COMPONENT_BRIDGE;

    /**
     * Shared by every model that getConfigurationModel returns. An empty list means it has not
     * been filled yet.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Holds only static members. The throw blocks instantiation, even through reflection.
     */
    private PimElementComponentBridgeConfigItem() {
        throw new IllegalStateException("The constructor has to be not called.");
    }

    @ConfigurableUII(view = "ComponentFromTemplateModel")
    public static IConfigurationModel getConfigurationModel() {
        return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) -> {
            if (uiItems.isEmpty()) {
                // The group id is the property id itself, and the ShowGroup action repeats it as
                // its last id part.
                ModelPropertyConfigItem groupComponentTemplate = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP, ComponentFromTemplatePropertyId.GROUPID_COMPONENT_TEMPLATES.getPropertyId(), ActionsResId.OpenComponentTemplatesAction_text, MODEL_ID);
                uiItems.add(groupComponentTemplate);
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), ComponentFromTemplatePropertyId.GROUPID_COMPONENT_TEMPLATES.getPropertyId()), CommonResourcesResId.ShowGroup, groupComponentTemplate));
            }
            // Every call returns this same instance, so changes a caller makes to it carry over
            // into later calls.
            return uiItems;
        };
    }

}
