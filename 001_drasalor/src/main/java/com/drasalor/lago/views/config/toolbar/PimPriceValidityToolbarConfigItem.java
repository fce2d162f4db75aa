/*
 * Declares the fixed set of price-validity toolbar entries as enum constants. Each constant stores
 * an item type, an id, a block text id for its text and a parent item. Every constant is an ACTION
 * whose parent is ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR, so the entries form
 * one flat level under that subgroup. The getters hand these stored values to any reader of
 * IConfigurableUiItem.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PimPriceValidityToolbarConfigItem implements IConfigurableUiItem {

	/**
	 * The only entry with its own literal id, "backButton", and its own text key. Anything that
	 * looks this entry up by id needs that exact string, not the constant name.
	 */
	PIM_PRICE_VALIDITY_ACTION_BACK(ConfigurableUiItemType.ACTION, "backButton", ActionsResId.ActionBackToArticlesView,
			ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR),

	/**
	 * This entry and the four after it reuse the id and default tooltip of the matching
	 * StandardModuleViewAction. Their ids therefore follow whatever that enum defines.
	 */
	PIM_PRICE_VALIDITY_ACTION_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			StandardModuleViewAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR),

	PIM_PRICE_VALIDITY_ACTION_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			StandardModuleViewAction.SAVE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR),

	PIM_PRICE_VALIDITY_ACTION_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			StandardModuleViewAction.RESET.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR),

	PIM_PRICE_VALIDITY_ACTION_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			StandardModuleViewAction.REFRESH.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR),

	PIM_PRICE_VALIDITY_ACTION_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			StandardModuleViewAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR),
	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Arguments come in the order type, id, text key, parent, which every constant above follows.
	 * The fields are set only here and are not reassigned anywhere in this enum.
	 */
	private PimPriceValidityToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// Whether an entry may hold children is decided by its ConfigurableUiItemType, not per
		// constant.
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
		// Returns null for every constant, so callers get no default caption from this enum and
		// must handle null.
		return null;
	}

}
