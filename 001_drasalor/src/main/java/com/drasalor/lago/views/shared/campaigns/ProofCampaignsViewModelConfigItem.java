/*
 * Describes the five configurable toolbar actions of the proof campaigns view, each parented to
 * the proof campaigns toolbar subgroup. It publishes them to the UI configuration through an
 * annotated configuration model. getConfigurationModel returns a lambda that calls getItems.
 * getItems fills a shared static list from values() on first use and returns that same list
 * afterwards.
 */
package com.drasalor.lago.views.shared.campaigns;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum ProofCampaignsViewModelConfigItem implements IConfigurableUiItem{
	
	
	/**
	 * Each id mirrors a StandardModuleViewAction constant, the same constants the campaigns
	 * toolbar enables and disables.
	 */
	ACTION_CAMPAIGNS_NEW	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.NEW.id, 		DialogsResId.NewActionLabel, 				ConfigurableUiItem.SUBGROUP_PROOF_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_SAVE	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.SAVE.id, 		DialogsResId.SaveActionLabel, 				ConfigurableUiItem.SUBGROUP_PROOF_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_RESET	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.RESET.id, 		DialogsResId.ResetChangesActionLabel, 		ConfigurableUiItem.SUBGROUP_PROOF_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_REFRESH  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.REFRESH.id, 	DialogsResId.RefreshActionLabel, 			ConfigurableUiItem.SUBGROUP_PROOF_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_DELETE	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.DELETE.id, 	DialogsResId.DeleteActionLabel, 			ConfigurableUiItem.SUBGROUP_PROOF_CAMPAIGNS_TOOLBAR);

	
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	
	
	ProofCampaignsViewModelConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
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
		return null;
	}

	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	/**
	 * Synchronized so that two concurrent first calls cannot both fill the list and add each
	 * constant twice. The empty check is the only guard: the first call adds all five constants in
	 * declaration order, and later calls return the same list instance.
	 */
	public synchronized static List<IConfigurableUiItem> getItems() {
		if (!uiItems.isEmpty()) {
			return uiItems;
		}
		for (IConfigurableUiItem item : values()) {
			uiItems.add(item);
		}
		return uiItems;
	}

	@ConfigurableUII(view = "CampaignsViewModel")
	public static IConfigurationModel getConfigurationModel() {
		// The lambda ignores both arguments, so every caller gets the same five items whatever
		// values are passed.
		return (asp, kty) -> getItems();
	}
}
