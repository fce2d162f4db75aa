/*
 * Defines the five store toolbar entries, all ACTION items placed directly under
 * ConfigurableUiItem.SUBGROUP_PIM_STORE_TOOLBAR. Each reuses the id and default tooltip of the
 * matching StandardModuleViewAction, so none has a literal id or its own text key. The getters
 * return the stored values, and getDefaultCaption returns null.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PimStoreToolbarConfigItem implements IConfigurableUiItem {

	ACTION_PIM_STORE_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			StandardModuleViewAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_STORE_TOOLBAR),
	ACTION_PIM_STORE_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			StandardModuleViewAction.SAVE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_STORE_TOOLBAR),

	ACTION_PIM_STORE_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			StandardModuleViewAction.RESET.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_STORE_TOOLBAR),

	ACTION_PIM_STORE_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			StandardModuleViewAction.REFRESH.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_STORE_TOOLBAR),

	ACTION_PIM_STORE_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			StandardModuleViewAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_STORE_TOOLBAR),

	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Arguments come in the order type, id, text key, parent. The fields are assigned only here
	 * and are not changed anywhere in this enum.
	 */
	private PimStoreToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// Every constant is an ACTION, so each returns whatever ConfigurableUiItemType reports for
		// ACTION.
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
		// Returns null for every constant, so no default caption comes from this enum.
		return null;
	}
}
