/*
 * Defines a complete configurable UI tree for the whiteboard campaigns view. A view item sits
 * under the whiteboard application, a toolbar group sits under that view, and the five standard
 * file actions sit under the group. getItems flattens all seven constants into a shared list, and
 * the annotated getConfigurationModel hands that list out for the campaigns view model.
 */
package com.drasalor.lago.views.shared.campaigns;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum WhiteboardCampaignsViewModelConfigItem implements IConfigurableUiItem{
	
	// Module View
	VIEW_WHITEBOARD_CAMPAIGNS		                (ConfigurableUiItemType.VIEW, 	 	   "VIEW_WHITEBOARD_CAMPAIGNS", 			          CatalogListViewResId.SeasonsNode_text, 			ConfigurableUiItem.APP_WHITEBOARD),
	/**
	 * This constant can name VIEW_WHITEBOARD_CAMPAIGNS as its parent only because that constant is
	 * declared earlier. Enum constants cannot refer forward to later constants in their own
	 * constructor arguments, so reordering these lines would not compile.
	 */
	SUBGROUP_WHITEBOARD_CAMPAIGNS_TOOLBAR		    (ConfigurableUiItemType.GROUP, 	       "SUBGROUP_WHITEBOARD_CAMPAIGNS_TOOLBAR",            UiConfigResId.Toolbar, 				        VIEW_WHITEBOARD_CAMPAIGNS),
	/**
	 * Unlike the other campaigns config enums, these actions point at a group constant of this
	 * same enum rather than at a ConfigurableUiItem subgroup.
	 */
	ACTION_CAMPAIGNS_NEW	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.NEW.id, 		DialogsResId.NewActionLabel, 				SUBGROUP_WHITEBOARD_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_SAVE	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.SAVE.id, 		DialogsResId.SaveActionLabel, 				SUBGROUP_WHITEBOARD_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_RESET	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.RESET.id, 		DialogsResId.ResetChangesActionLabel, 		SUBGROUP_WHITEBOARD_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_REFRESH  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.REFRESH.id, 	DialogsResId.RefreshActionLabel, 			SUBGROUP_WHITEBOARD_CAMPAIGNS_TOOLBAR),
	ACTION_CAMPAIGNS_DELETE	  (ConfigurableUiItemType.ACTION, 	StandardModuleViewAction.DELETE.id, 	DialogsResId.DeleteActionLabel, 			SUBGROUP_WHITEBOARD_CAMPAIGNS_TOOLBAR);

	
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	
	
	WhiteboardCampaignsViewModelConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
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
	 * The list holds seven items: the view first, then the group, then the actions, because
	 * values() keeps declaration order. The first call fills it under the class lock, and later
	 * calls return it unchanged.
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
		// Both lambda arguments are ignored, so any pair of arguments yields the same seven-item
		// list.
		return (asp, kty) -> getItems();
	}
}
