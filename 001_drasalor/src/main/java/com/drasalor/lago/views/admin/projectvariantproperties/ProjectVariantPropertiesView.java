/*
 * Builds the catalog-variant properties admin view by reusing PropertiesView as it is and plugging
 * in a private context. The context fixes the property owner kind and the UI configuration items,
 * all taken from ProjectVariantPropertiesConfigItem. The constructor wraps the given project type
 * key in that context before handing everything to the superclass.
 */
package com.drasalor.lago.views.admin.projectvariantproperties;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.projectvarianttypes.ProjectVariantPropertiesConfigItem;
import com.drasalor.lago.views.admin.properties.PropertiesView;
import com.drasalor.lago.views.admin.properties.PropertiesViewContext;

import java.util.Locale;

public class ProjectVariantPropertiesView extends PropertiesView {
	
	/**
	 * Every override returns a constant, so two instances of this view differ only in the key
	 * passed in.
	 */
	private static final class ProjectVariantPropertiesViewContext extends PropertiesViewContext {
		
		public ProjectVariantPropertiesViewContext(KtyKeyObj projectTypeKey) {
			super(projectTypeKey);
		}
		
		@Override
		public GenericPropertyOwnerEnum getPropertiesOwner() {
			// The owner is CatalogVariant, not CatalogVariantType.
			return GenericPropertyOwnerEnum.CatalogVariant;
		}

		@Override
		public IConfigurableUiItem getGeneralGroupId() {
			return ProjectVariantPropertiesConfigItem.BRIDGE_GROUP_PROJECT_VARIANT_PROPERTIES_GENERAL_FIELDS;
		}

		@Override
		public IConfigurableUiItem getCurrentUIConfigId() {
			return ProjectVariantPropertiesConfigItem.VIEW_PROJECT_VARIANT_PROPERTIES;
		}

		@Override
		public IConfigurableUiItem getCurrentModelConfigurationId() {
			// The model configuration points at the bridge subgroup, while the UI configuration
			// points at the view node itself.
			return ProjectVariantPropertiesConfigItem.SUBGROUP_PROJECT_VARIANT_PROPERTIES_BRIDGE;
		}

		@Override
		public IConfigurableUiItem getCurrentToolbarConfigurationId() {
			return ProjectVariantPropertiesConfigItem.SUBGROUP_PROJECT_VARIANT_PROPERTIES_TOOLBAR;
		}
		
	}

	public ProjectVariantPropertiesView(Locale locale, KtyKeyObj projectTypeKey,
			AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
			AbstractSimpleDialog simpleDialog) {
		super(locale, new ProjectVariantPropertiesViewContext(projectTypeKey), dataProvider, configurationAccessor, simpleDialog);
	}

}
