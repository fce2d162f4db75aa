/*
 * Shows the generic admin properties view for properties owned by stores. The base view receives a
 * private context object rather than store-specific settings. The context's five overrides return
 * fixed constants: the Store owner enum and the store-specific general group, view, model and
 * toolbar configuration items.
 */
package com.drasalor.lago.views.admin.storeproperties;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.fielddef.uiconfig.StorePropertiesDefConfigItem;
import com.drasalor.lago.views.admin.properties.PropertiesView;
import com.drasalor.lago.views.admin.properties.PropertiesViewContext;

import java.util.Locale;

public class StorePropertiesView extends PropertiesView {

    /**
     * Context handed to the base view. Each override returns a constant, so every instance answers
     * identically except for the project type key it was built with.
     */
    private static final class StorePropertiesViewContext extends PropertiesViewContext {

        /**
         * The project type key is only forwarded to the base context and is not read again here.
         */
        public StorePropertiesViewContext(KtyKeyObj projectTypeKey) {
            super(projectTypeKey);
        }

        @Override
        public GenericPropertyOwnerEnum getPropertiesOwner() {
            return GenericPropertyOwnerEnum.Store;
        }

        @Override
        public IConfigurableUiItem getGeneralGroupId() {
            return StorePropertiesDefConfigItem.BRIDGE_GROUP_STORE_PROPERTIES_GENERAL_FIELDS;
        }

        @Override
        public IConfigurableUiItem getCurrentUIConfigId() {
            return StorePropertiesDefConfigItem.VIEW_STORE_PROPERTIES;
        }

        @Override
        public IConfigurableUiItem getCurrentModelConfigurationId() {
            return StorePropertiesDefConfigItem.SUBGROUP_STORE_PROPERTIES_BRIDGE;
        }

        @Override
        public IConfigurableUiItem getCurrentToolbarConfigurationId() {
            return StorePropertiesDefConfigItem.SUBGROUP_STORE_PROPERTIES_TOOLBAR;
        }
    }

    public StorePropertiesView(Locale locale, KtyKeyObj projectTypeKey, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
        AbstractSimpleDialog simpleDialog) {

        // The context is created inline, so each view gets its own instance tied to the given
        // project type key. The remaining arguments pass through unchanged.
        super(locale, new StorePropertiesViewContext(projectTypeKey), dataProvider, configurationAccessor, simpleDialog);
    }

}
