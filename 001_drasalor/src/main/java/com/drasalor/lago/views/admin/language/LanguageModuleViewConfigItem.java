/*
 * Declares the UI configuration tree of the language view. It holds the view item, a toolbar group
 * with six standard actions, and a bridge group with the general fields group. Each constant names
 * its parent, and the constructor rejects a parent whose type cannot have children, so a wrong
 * tree fails when the enum is initialised. getItems collects all constants once, and
 * getConfigurationModel, found through its annotation, returns that list for any accessor and key.
 */
package com.drasalor.lago.views.admin.language;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum LanguageModuleViewConfigItem implements IConfigurableUiItem {
	
	/**
	 * LanguageModuleView passes this item's id to its base class and returns the item as its UI
	 * config.
	 */
	VIEW_LANGUAGE(ConfigurableUiItemType.VIEW,
			"VIEW_LANGUAGE", 
			LanguagesResId.LanguageDlg_title,
			ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
	
	SUBGROUP_LANGUAGE_TOOLBAR(ConfigurableUiItemType.GROUP,
			"SUBGROUP_LANGUAGE_TOOLBAR",
			UiConfigResId.Toolbar,
			VIEW_LANGUAGE),
	
	ACTION_LANGUAGE_NEW(ConfigurableUiItemType.ACTION, 
			StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel,
			SUBGROUP_LANGUAGE_TOOLBAR),
	
	ACTION_LANGUAGE_COPY(ConfigurableUiItemType.ACTION, 
			StandardModuleViewAction.COPY.id,
			DialogsResId.CopyActionLabel,
			SUBGROUP_LANGUAGE_TOOLBAR),
	
	ACTION_LANGUAGE_SAVE(ConfigurableUiItemType.ACTION, 
			StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel,
			SUBGROUP_LANGUAGE_TOOLBAR),
	
	ACTION_LANGUAGE_RESET(ConfigurableUiItemType.ACTION, 
			StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel,
			SUBGROUP_LANGUAGE_TOOLBAR),
	
	ACTION_LANGUAGE_REFRESH(ConfigurableUiItemType.ACTION, 
			StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel,
			SUBGROUP_LANGUAGE_TOOLBAR),
	
	ACTION_LANGUAGE_DELETE(ConfigurableUiItemType.ACTION, 
			StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel,
			SUBGROUP_LANGUAGE_TOOLBAR),	
	
	
	SUBGROUP_LANGUAGE_BRIDGE(ConfigurableUiItemType.GROUP,
			"SUBGROUP_LANGUAGE_BRIDGE",
			ActionsResId.ToggleBridge_Name,
			VIEW_LANGUAGE),
	
	/**
	 * The id "ID_GENERAL_FIELDS_GROUP" is the group string that LanguageEditModel passes to
	 * addToGroup.
	 */
	BRIDGE_GROUP_LANGUAGE_GENERAL_FIELDS(ConfigurableUiItemType.ACTION,
			"ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general,
			SUBGROUP_LANGUAGE_BRIDGE),
	
	;
	
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	
	private LanguageModuleViewConfigItem(
			ConfigurableUiItemType pType, 
			String pId,
			BlockTextId pBlockTextId,
			IConfigurableUiItem pParent) {
	
		// Each parent is declared earlier, so it is initialised when referenced. For example,
		// SUBGROUP_LANGUAGE_TOOLBAR is a GROUP, so actions may sit under it. A rejected parent
		// throws IllegalArgumentException during enum initialisation.
		if (pParent != null && pParent.mayHaveChildren() == false) {
			throw new IllegalArgumentException(
					"parent not allowed: " + pParent);
		}
		
		type = pType;
		id = pId;
		parent = pParent;
		blockTextId = pBlockTextId;
	}
	
	
	
	@Override
	public boolean mayHaveChildren() {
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
		// Returns null for every item; only the text id is given.
		return null;
	}
	
	public static String getBridgeGroupId(ConfigurableUiItem pModuleItem) {
		// Prefixes the given constant's name, so a constant X gives
		// "BRIDGE_GROUP_INTERFACECONFIG_X".
		return "BRIDGE_GROUP_INTERFACECONFIG_" + pModuleItem.name();
	}	
	
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<IConfigurableUiItem>();
	public static synchronized List<IConfigurableUiItem> getItems() {
		// The list is filled in declaration order on the first call, under the class lock, and
		// returned directly after that. Every caller gets this same list, so changes to it show in
		// later results.
		if (uiItems.isEmpty() == false) {
			return uiItems;
		}
		for (IConfigurableUiItem item : LanguageModuleViewConfigItem.values()) {
			uiItems.add(item);
		}
		return uiItems;
	}
	
    // found via the ConfigurableUII annotation
	@ConfigurableUII(view = "LanguageModuleView")
    public static IConfigurationModel getConfigurationModel() {
    	return new IConfigurationModel() {

            @Override
            public List<IConfigurableUiItem> getModelPropertyConfigItems(
                    IMasterDataAccessor pMasterDataAccessor,
                    KtyKeyObj pKtyKey) {
                // Both arguments are ignored; every accessor and key gets the same item list.
                return getItems();
            }
        };    	    	
    }
}
