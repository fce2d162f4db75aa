/*
 * Supplies the configuration model for the whiteboard layout toolbar. The returned lambda fills a
 * shared static list with every WhiteboardLayoutToolbarConfigItem constant, then adds one ACTION
 * item for each comma-separated entry of the central pickup-components setting, each parented to
 * the pickup action. Later calls return the same list and ignore their arguments.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhiteboardLayoutToolbarConfigurableUIItems {
	
	public static final IConfigurableUiItem MODEL_ID = WhiteboardLayoutToolbarConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR;
	
	/**
	 * The emptiness check is the only guard, so the list is filled once. When the master data
	 * accessor is null, only the enum constants go in, and the pickup entries are not added by any
	 * later call.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
	
	private WhiteboardLayoutToolbarConfigurableUIItems() {
		throw new IllegalStateException("Utility class");
	}
	
	 @ConfigurableUII(view = "WhiteboardLayoutToolbarModel")
	public static IConfigurationModel getConfigurationModel() {
		return (masterDataAccessor, ktyKey) -> {
			if(uiItems.isEmpty()) {
				for (WhiteboardLayoutToolbarConfigItem eachConfigItem : WhiteboardLayoutToolbarConfigItem.values()) {
					Collections.addAll(uiItems, eachConfigItem);
				}
	            
	            try {
	            	if (masterDataAccessor != null) {
		            	String pickUpConfigurations = masterDataAccessor.getGlobalCentralConfigAccessor().getValue("LAGO", "ComponentPickupConfigurations", "Configurations", "");
		            	String[] splittedConfigurations = pickUpConfigurations.split(",");
		            	
		            	for (String eachConfiguration : splittedConfigurations) {		            		
		            		// Each configuration string is passed both as the item id and as the
		            		// last argument. For example, a setting "A,B" yields two items, with
		            		// ids "A" and "B".
		            		uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, eachConfiguration, null, WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PICKUP_COMPONENT, eachConfiguration));
		            	}
	            	}
	            } catch (ComoException e) {
	            	// Items added before the failure stay in the list. Only a fixed text is
	            	// logged, not the exception.
	            	Logger.APPLICATION.error("Error getting PickUpComponents configuration");
	            }
			}
			
            return uiItems;
		};
	}

}
