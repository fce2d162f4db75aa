/*
 * Lists the five toolbar actions (new, save, reset, refresh and delete) that can be configured for
 * the history campaigns view. Each one ties a standard module view action id to a label text, with
 * the history campaigns toolbar subgroup as its parent. The enum exposes these values only through
 * the IConfigurableUiItem getters. Unlike the proof and whiteboard variants, it offers no item
 * list or configuration model of its own.
 */
package com.drasalor.lago.views.shared.campaigns;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.List;

public enum HistoryCampaignsViewModelConfigItem implements IConfigurableUiItem{
	
	
	/**
	 * Each id is taken from the matching StandardModuleViewAction constant, the same constants
	 * CampaignsViewToolbar enables or disables, so the ids follow those constants.
	 */
	ACTION_CAMPAIGNS_NEW	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.NEW.id, 		DialogsResId.NewActionLabel, 				ConfigurableUiItem.SUBGROUP_HISTORY_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_SAVE	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.SAVE.id, 		DialogsResId.SaveActionLabel, 				ConfigurableUiItem.SUBGROUP_HISTORY_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_RESET	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.RESET.id, 		DialogsResId.ResetChangesActionLabel, 		ConfigurableUiItem.SUBGROUP_HISTORY_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_REFRESH  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.REFRESH.id, 	DialogsResId.RefreshActionLabel, 			ConfigurableUiItem.SUBGROUP_HISTORY_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_DELETE	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.DELETE.id, 	DialogsResId.DeleteActionLabel, 			ConfigurableUiItem.SUBGROUP_HISTORY_CAMPAIGNS_TOOLBAR);

	
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	
	
	HistoryCampaignsViewModelConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// Delegates to the item type, so these items report whatever the ACTION type allows.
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
		// Returns null, leaving the block text id as the only caption source this item provides.
		return null;
	}

	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
}
