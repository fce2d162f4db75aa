/*
 * Shows the generic properties view for the variant type properties of one project type by handing
 * it a custom context. The nested context passes the project type key to its parent. It also
 * reports CatalogVariantType as the owner kind and supplies the UI, model and toolbar
 * configuration items, which PropertiesView reads to build and configure itself. The constructor
 * adds nothing beyond building that context.
 */
package com.drasalor.lago.views.admin.projectvarianttypeproperties;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.fielddef.uiconfig.VariantTypePropertiesConfigItem;
import com.drasalor.lago.views.admin.properties.PropertiesView;
import com.drasalor.lago.views.admin.properties.PropertiesViewContext;

import java.util.Locale;

public class ProjectVariantTypePropertiesView extends PropertiesView {

	/**
	 * This member class has the same simple name as the top-level
	 * ProjectVariantTypePropertiesViewContext in this package but is a different type; inside this
	 * file the name refers to the nested class.
	 */
	private static final class ProjectVariantTypePropertiesViewContext extends PropertiesViewContext {
		
		public ProjectVariantTypePropertiesViewContext(KtyKeyObj projectTypeKey) {
			super(projectTypeKey);
		}

		@Override
		public GenericPropertyOwnerEnum getPropertiesOwner() {
			// Matches the owner kind that the data loader filters on and that the provider sets on
			// new properties.
			return GenericPropertyOwnerEnum.CatalogVariantType;
		}
		
		@Override
		public IConfigurableUiItem getGeneralGroupId() {
			return VariantTypePropertiesConfigItem.BRIDGE_GROUP_VARIANT_TYPE_PROPERTIES_GENERAL_FIELDS;
		}
		
		@Override
		public IConfigurableUiItem getCurrentUIConfigId() {
			return VariantTypePropertiesConfigItem.VIEW_VARIANT_TYPE_PROPERTIES;
		}

		@Override
		public IConfigurableUiItem getCurrentModelConfigurationId() {
			return VariantTypePropertiesConfigItem.SUBGROUP_VARIANT_TYPE_PROPERTIES_BRIDGE;
		}

		@Override
		public IConfigurableUiItem getCurrentToolbarConfigurationId() {
			return VariantTypePropertiesConfigItem.SUBGROUP_VARIANT_TYPE_PROPERTIES_TOOLBAR;
		}
	}

	public ProjectVariantTypePropertiesView(final Locale locale, KtyKeyObj projectTypeKey, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor, AbstractSimpleDialog simpleDialog) {

		// The context is created inline from the key and cannot be reached by the caller
		// afterwards.
		super(locale, new ProjectVariantTypePropertiesViewContext(projectTypeKey), dataProvider, configurationAccessor, simpleDialog);
	}
}
