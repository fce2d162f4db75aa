/*
 * Editing view for the properties of one project type, built by reusing the general properties
 * view and giving it a context that fixes the owner kind and the UI configuration items to the
 * project-property entries. The constructor wraps the given project type key in that context and
 * passes everything else to the parent unchanged.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.fielddef.uiconfig.ProjectsViewModelConfigItem;
import com.drasalor.lago.views.admin.properties.PropertiesView;
import com.drasalor.lago.views.admin.properties.PropertiesViewContext;

import java.util.Locale;

/**
 * Special version of the properties view for project properties.
 */
public class ProjectPropertiesView extends PropertiesView {

	/**
	 * Inside this class the name resolves to this nested context, not to the package-level class
	 * of the same name; the parent view reads the owner and the configuration ids from this one.
	 */
	private static final class ProjectPropertiesViewContext extends PropertiesViewContext {

		public ProjectPropertiesViewContext(KtyKeyObj projectTypeKey) {
			super(projectTypeKey);
		}

		@Override
		public GenericPropertyOwnerEnum getPropertiesOwner() {
			// Catalog is also the owner that the LFC data provider sets on newly created property
			// rows.
			return GenericPropertyOwnerEnum.Catalog;
		}

		@Override
		public IConfigurableUiItem getGeneralGroupId() {
			return ProjectsViewModelConfigItem.BRIDGE_GROUP_PROJECT_PROPERTIES_GENERAL_FIELDS;
		}
		
		@Override
		public IConfigurableUiItem getCurrentUIConfigId() {
			return ProjectsViewModelConfigItem.VIEW_PROJECT_PROPERTIES;
		}

		@Override
		public IConfigurableUiItem getCurrentModelConfigurationId() {
			return ProjectsViewModelConfigItem.SUBGROUP_PROJECT_PROPERTIES_BRIDGE;
		}

		@Override
		public IConfigurableUiItem getCurrentToolbarConfigurationId() {
			return ProjectsViewModelConfigItem.SUBGROUP_PROJECT_PROPERTIES_TOOLBAR;
		}
	}
	
	public ProjectPropertiesView(Locale locale, KtyKeyObj projectTypeKey, 
			AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor, 
			AbstractSimpleDialog simpleDialog) {
		super(locale, new ProjectPropertiesViewContext(projectTypeKey), dataProvider, configurationAccessor, 
				simpleDialog);
	}
}
