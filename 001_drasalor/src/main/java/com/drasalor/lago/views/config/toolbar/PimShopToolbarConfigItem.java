/*
 * Defines the shop toolbar entries as enum constants. All of them are ACTION items whose parent is
 * ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR, so they form one flat level with no nested groups.
 * The first five reuse ids and default tooltips from StandardModuleViewAction. The others carry
 * literal ids paired with text keys from CommonResourcesResId, ShopResId or ActionsResId. The
 * getters expose each constant's stored type, id, text key and parent through IConfigurableUiItem.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PimShopToolbarConfigItem implements IConfigurableUiItem {

	ACTION_PIM_SHOP_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			StandardModuleViewAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	ACTION_PIM_SHOP_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			StandardModuleViewAction.SAVE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	ACTION_PIM_SHOP_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			StandardModuleViewAction.RESET.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	ACTION_PIM_SHOP_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			StandardModuleViewAction.REFRESH.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	ACTION_PIM_SHOP_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			StandardModuleViewAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	/**
	 * The id is "planningViewButton" while the text key is CommonResourcesResId.CatalogVariants.
	 * Lookups by id must use the literal, not the constant name.
	 */
	ACTION_PIM_SHOP_PROJECT_VARIANTS(ConfigurableUiItemType.ACTION, "planningViewButton", CommonResourcesResId.CatalogVariants,
			ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	/**
	 * Moving up and moving down are two separate entries with distinct ids, "moveShopsUp" and
	 * "moveShopsDown".
	 */
	ACTION_PIM_SHOP_MOVE_UP(ConfigurableUiItemType.ACTION, "moveShopsUp", ShopResId.MoveShopsUpToolTip, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),
	ACTION_PIM_SHOP_MOVE_DOWN(ConfigurableUiItemType.ACTION, "moveShopsDown", ShopResId.MoveShopsDownToolTip, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	ACTION_PIM_SHOP_UNLINK(ConfigurableUiItemType.ACTION, "unlinkButton", ShopResId.UnlinkShopsToolTip, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	ACTION_PIM_SHOP_PROPAGATE_USER_FIELDS(ConfigurableUiItemType.ACTION, "propagateUserFieldsButton", ShopResId.CbPropagateUserfields,
			ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),
	/**
	 * Activate and deactivate are likewise separate entries, each with its own ActionsResId text
	 * key.
	 */
	ACTION_PIM_SHOP_ACTIVATE(ConfigurableUiItemType.ACTION, "activateShops", ActionsResId.ActivateShopAction,
			ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),
	ACTION_PIM_SHOP_DEACTIVATE(ConfigurableUiItemType.ACTION, "deactivateShops", ActionsResId.DeactivateShopAction,
			ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),

	ACTION_PIM_SHOP_RULE_ASSIGNMENT(ConfigurableUiItemType.ACTION, "assignShopsByRules",
			ActionsResId.Apply_shop_assignment_rule_tooltiptext, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),
	/**
	 * The last constant. The comma before the semicolon is allowed after the final enum constant
	 * and adds no entry.
	 */
	ACTION_PIM_SHOP_XML_EXP(ConfigurableUiItemType.ACTION, "createXMLExportJob", ShopResId.ShopExport, ConfigurableUiItem.SUBGROUP_PIM_SHOP_TOOLBAR),;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Arguments come in the order type, id, text key, parent. The fields are set only here and are
	 * not reassigned anywhere in this enum.
	 */
	private PimShopToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// The result depends only on the stored ConfigurableUiItemType. Every constant here is an
		// ACTION, so all of them give the same answer.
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
		// Returns null for every constant, so callers must handle a missing default caption.
		return null;
	}
}
