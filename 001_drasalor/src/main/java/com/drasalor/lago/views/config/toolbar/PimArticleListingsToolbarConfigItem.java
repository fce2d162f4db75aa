/*
 * Declares the actions of the article listings toolbar as enum constants. Each constant is an
 * ACTION item whose parent is the article listings subgroup. The back button has its own key and
 * text. New, save, reset, refresh and delete reuse the id and default tooltip of the matching
 * StandardModuleViewAction. The ids are plain keys and are not combined with the subgroup id
 * through createId, as the monitor toolbars do. The items exist as soon as the enum is loaded, so
 * no lazy fill is needed.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PimArticleListingsToolbarConfigItem implements IConfigurableUiItem {

	/**
	 * Only the back button uses a literal key and its own ActionsResId text, because it has no
	 * standard action counterpart.
	 */
	PIM_ARTICLE_LISTINGS_ACTION_BACK(ConfigurableUiItemType.ACTION, "backButton", ActionsResId.ActionBackToArticlesView,
			ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR),

	PIM_ARTICLE_LISTINGS_ACTION_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			StandardModuleViewAction.NEW.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR),

	PIM_ARTICLE_LISTINGS_ACTION_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			StandardModuleViewAction.SAVE.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR),

	PIM_ARTICLE_LISTINGS_ACTION_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			StandardModuleViewAction.RESET.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR),

	PIM_ARTICLE_LISTINGS_ACTION_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			StandardModuleViewAction.REFRESH.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR),

	PIM_ARTICLE_LISTINGS_ACTION_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			StandardModuleViewAction.DELETE.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR);

	/**
	 * Each field is assigned only in the constructor, once per constant.
	 */
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * The parameter order is type, id, text, parent, which is not the order the fields are
	 * declared in; every constant passes its arguments in this parameter order.
	 */
	PimArticleListingsToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	/**
	 * Delegates to the item type, so every constant here gives the answer that ACTION gives.
	 */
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

	/**
	 * Returns null for every constant; the only text this enum carries is the block text id.
	 */
	@Override
	public String getDefaultCaption() {
		return null;
	}
}
