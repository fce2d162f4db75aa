/*
 * Specializes the shared properties view for departments by giving it a context that fixes the
 * property owner to Department and points to this package's department UI configuration items. The
 * constructor builds that context from the project type key and passes it, along with the locale,
 * data provider, configuration accessor and dialog, to the PropertiesView constructor.
 */
package com.drasalor.lago.views.admin.departmentsproperties;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.properties.PropertiesView;
import com.drasalor.lago.views.admin.properties.PropertiesViewContext;

import java.util.Locale;

public class DepartmentsPropertiesView extends PropertiesView
{
    /**
     * Context answers the base class's questions about owner kind and configuration ids with fixed
     * department values; only the project type key varies per instance.
     */
    private static final class DepartmentsPropertiesViewContext extends PropertiesViewContext
    {

        public DepartmentsPropertiesViewContext(final KtyKeyObj projectTypeKey)
        {
            super(projectTypeKey);
        }

        @Override
        public GenericPropertyOwnerEnum getPropertiesOwner()
        {
            return GenericPropertyOwnerEnum.Department;
        }

        @Override
        public IConfigurableUiItem getGeneralGroupId()
        {
            // The general fields entry of the bridge group serves as the id of the general
            // properties group.
            return DepartmentsPropertiesViewConfigItem.BRIDGE_GROUP_DEPARTMENTS_PROPERTIES_GENERAL_FIELDS;
        }

        @Override
        public IConfigurableUiItem getCurrentUIConfigId()
        {
            return DepartmentsPropertiesViewConfigItem.VIEW_DEPARTMENTS_PROPERTIES;
        }

        @Override
        public IConfigurableUiItem getCurrentModelConfigurationId()
        {
            // The bridge subgroup is the model configuration root; the toolbar subgroup below
            // holds the standard actions.
            return DepartmentsPropertiesViewConfigItem.SUBGROUP_DEPARTMENTS_PROPERTIES_BRIDGE;
        }

        @Override
        public IConfigurableUiItem getCurrentToolbarConfigurationId()
        {
            return DepartmentsPropertiesViewConfigItem.SUBGROUP_DEPARTMENTS_PROPERTIES_TOOLBAR;
        }

    }

    public DepartmentsPropertiesView(final Locale locale, final KtyKeyObj projectTypeKey, final AdminDataProvider dataProvider, final ModelConfigurationAccessor configurationAccessor, final AbstractSimpleDialog simpleDialog)
    {
        // The context has to be built inline because super must be the first statement, so no
        // local variable can hold it.
        super(locale, new DepartmentsPropertiesViewContext(projectTypeKey), dataProvider, configurationAccessor, simpleDialog);
    }

}
