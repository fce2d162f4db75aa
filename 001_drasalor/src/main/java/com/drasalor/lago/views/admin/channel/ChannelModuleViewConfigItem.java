/*
 * Declares the configurable UI items of the channel admin module as a tree: each constant records
 * its kind, an id, a text resource and a parent. The root view hangs under a shared group of
 * ConfigurableUiItem, and every other constant names a constant declared above it as parent. The
 * channels view holds a toolbar group with six standard actions and a bridge group with one entry.
 * The channel properties view sits below the channels view with its own toolbar of five actions
 * and a bridge of four entries. The constructor rejects any parent whose type cannot have
 * children, so a wrong parent already fails when the enum class is initialised.
 */
package com.drasalor.lago.views.admin.channel;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Enum containing all configurable UI elements of the Channels module
 */
public enum ChannelModuleViewConfigItem implements IConfigurableUiItem {
	// Elements of the channels view
	VIEW_CHANNELS(ConfigurableUiItemType.VIEW, "VIEW_CHANNELS", 
			AdminViewResId.Label_channels, ConfigurableUiItem.GROUP_PRODUCT_PROJECT),
	/**
	 * Parents must be declared above their children, because a constant can only refer by name to
	 * constants that come before it in the enum.
	 */
	GROUP_SUBNODE_CHANNELS(ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_CHANNELS", 
			AdminViewResId.Label_channels, VIEW_CHANNELS),
		SUBGROUP_CHANNEL_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_CHANNEL_TOOLBAR", 
				UiConfigResId.Toolbar, GROUP_SUBNODE_CHANNELS),
		/**
		 * The toolbar actions reuse the standard action ids, so the same id, for example that of
		 * StandardModuleViewAction.NEW, appears again under the properties toolbar; ids are not
		 * unique in this enum and only the parent tells such entries apart.
		 */
		ACTION_CHANNEL_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, 
				DialogsResId.NewActionLabel, SUBGROUP_CHANNEL_TOOLBAR),
		ACTION_CHANNEL_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, 
				DialogsResId.CopyActionLabel, SUBGROUP_CHANNEL_TOOLBAR),	
		ACTION_CHANNEL_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
				DialogsResId.SaveActionLabel, SUBGROUP_CHANNEL_TOOLBAR),
		ACTION_CHANNEL_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
				DialogsResId.ResetChangesActionLabel, SUBGROUP_CHANNEL_TOOLBAR),
		ACTION_CHANNEL_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
				DialogsResId.RefreshActionLabel, SUBGROUP_CHANNEL_TOOLBAR),
		ACTION_CHANNEL_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
				DialogsResId.DeleteActionLabel, SUBGROUP_CHANNEL_TOOLBAR),
		// Data area of channel content
		SUBGROUP_CHANNEL_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_CHANNEL_BRIDGE", 
				ActionsResId.ToggleBridge_Name, GROUP_SUBNODE_CHANNELS),
		/**
		 * Its id differs from that of the matching properties-bridge entry (ID_GROUP_MAIN), so
		 * code looking up a general group must take the entry of the right view.
		 */
		BRIDGE_GROUP_CHANNEL_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
				EditUserFieldResId.MainGroup, SUBGROUP_CHANNEL_BRIDGE),
	// Elements of the "Channel Properties" view
	VIEW_CHANNEL_PROPERTIES(ConfigurableUiItemType.VIEW, "VIEW_CHANNEL_PROPERTIES", 
				AdminViewResId.Label_channelproperties, VIEW_CHANNELS),
		/**
		 * Its parent VIEW_CHANNEL_PROPERTIES is itself nested under VIEW_CHANNELS, so the
		 * constructor check requires the VIEW type to allow children.
		 */
		SUBGROUP_CHANNEL_PROPERTIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_CHANNEL_PROPERTIES_TOOLBAR", 
				UiConfigResId.Toolbar, VIEW_CHANNEL_PROPERTIES),
		ACTION_CHANNEL_PROPERTIES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, 
				DialogsResId.NewActionLabel, SUBGROUP_CHANNEL_PROPERTIES_TOOLBAR),
		ACTION_CHANNEL_PROPERTIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
				DialogsResId.SaveActionLabel, SUBGROUP_CHANNEL_PROPERTIES_TOOLBAR),
		ACTION_CHANNEL_PROPERTIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
				DialogsResId.ResetChangesActionLabel, SUBGROUP_CHANNEL_PROPERTIES_TOOLBAR),
		ACTION_CHANNEL_PROPERTIES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
				DialogsResId.RefreshActionLabel, SUBGROUP_CHANNEL_PROPERTIES_TOOLBAR),
		ACTION_CHANNEL_PROPERTIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
				DialogsResId.DeleteActionLabel, SUBGROUP_CHANNEL_PROPERTIES_TOOLBAR),
		// Data area of edit channelproperties content
		SUBGROUP_CHANNEL_PROPERTIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_CHANNEL_PROPERTIES_BRIDGE", 
				ActionsResId.ToggleBridge_Name, VIEW_CHANNEL_PROPERTIES),
		/**
		 * ChannelPropertiesView uses this entry as its general group, the bridge subgroup above as
		 * model configuration and the properties toolbar as toolbar configuration.
		 */
		BRIDGE_GROUP_CHANNEL_PROPERTIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN",
				EditUserFieldResId.MainGroup, SUBGROUP_CHANNEL_PROPERTIES_BRIDGE),
		BRIDGE_GROUP_CHANNEL_PROPERTIES_LOCALIZATION(ConfigurableUiItemType.ACTION, "LOCALIZATION",
				LanguagesResId.Localization, SUBGROUP_CHANNEL_PROPERTIES_BRIDGE),
		BRIDGE_GROUP_CHANNEL_PROPERTIES_ALTERNATIVE_LOCALIZATION(ConfigurableUiItemType.ACTION, "ALTERNATIVE_LOCALIZATION",
				LanguagesResId.AlternativeLocalization, SUBGROUP_CHANNEL_PROPERTIES_BRIDGE),
		BRIDGE_GROUP_CHANNEL_PROPERTIES_XML_LOCALIZATION(ConfigurableUiItemType.ACTION, "XML_LOCALIZATION",
				LanguagesResId.XMLLocalization, SUBGROUP_CHANNEL_PROPERTIES_BRIDGE);
	
	/**
	 * Assigned once in the constructor; no member writes these fields again.
	 */
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	

	ChannelModuleViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,	
			IConfigurableUiItem parent) {
		// For example, SUBGROUP_CHANNEL_TOOLBAR passes GROUP_SUBNODE_CHANNELS, whose GROUP type
		// must report mayHaveChildren() true, or initialising the enum fails with an
		// ExceptionInInitializerError caused by the exception below.
		if (parent != null && !parent.mayHaveChildren()) {
			throw new IllegalArgumentException("parent not allowed: " + parent);
		}
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;
	}
	
	@Override
	public boolean mayHaveChildren() {
		// Delegates to the item type, so all constants of one type answer alike; this is the value
		// the constructor check reads from parents declared in this enum.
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
		// Every constant returns null here, so no caption text is held besides the block text id.
		return null;
	}
}
