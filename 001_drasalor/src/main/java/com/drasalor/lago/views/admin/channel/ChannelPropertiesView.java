package com.drasalor.lago.views.admin.channel;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.properties.PropertiesView;
import com.drasalor.lago.views.admin.properties.PropertiesViewContext;

import java.util.Locale;

/**
 * Properties editor for the channel entities
 */
public class ChannelPropertiesView extends PropertiesView {

	/**
	 * Binds the generic PropertiesView to the Channel property owner and to the channel properties
	 * items of ChannelModuleViewConfigItem.
	 */
	private static final class ChannelPropertiesViewContext extends PropertiesViewContext {

		public ChannelPropertiesViewContext(KtyKeyObj ktyKey) {
			super(ktyKey);
		}
		
		@Override
		public GenericPropertyOwnerEnum getPropertiesOwner() {
			return GenericPropertyOwnerEnum.Channel;
		}

		@Override
		public IConfigurableUiItem getGeneralGroupId() {
			return ChannelModuleViewConfigItem.BRIDGE_GROUP_CHANNEL_PROPERTIES_GENERAL_FIELDS;
		}

		@Override
		public IConfigurableUiItem getCurrentUIConfigId() {
			return ChannelModuleViewConfigItem.VIEW_CHANNEL_PROPERTIES;
		}

		@Override
		public IConfigurableUiItem getCurrentModelConfigurationId() {
			// The model configuration is the bridge subgroup, which holds the general,
			// localization, alternative localization and XML localization groups.
			return ChannelModuleViewConfigItem.SUBGROUP_CHANNEL_PROPERTIES_BRIDGE;
		}

		@Override
		public IConfigurableUiItem getCurrentToolbarConfigurationId() {
			// Only the properties toolbar is used here, not the channels toolbar.
			return ChannelModuleViewConfigItem.SUBGROUP_CHANNEL_PROPERTIES_TOOLBAR;
		}
		
	}
	
	/** 
	 * @param currentLocale to provide the texts
	 * @param ktyKey key object identifying the project type the properties are to edit; must not be <code>null</code>
	 * @param dataProvider provider of the admin data
	 * @param currentModelConfigurationAccessor accessor of the model configuration
	 * @param dialog dialog hosting the view
	 */
	public ChannelPropertiesView(Locale currentLocale, KtyKeyObj ktyKey, 
			AdminDataProvider dataProvider,
			ModelConfigurationAccessor currentModelConfigurationAccessor,
			AbstractSimpleDialog dialog) {
		// A new context is built for each view from ktyKey, so every view carries its own project
		// type key.
		super(currentLocale, new ChannelPropertiesViewContext(ktyKey), dataProvider, currentModelConfigurationAccessor, dialog);
	}

}
