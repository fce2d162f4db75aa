/*
 * Declares the item tree for the page-fields screen. A VIEW hangs under
 * ConfigurableUiItem.GROUP_PRODUCT_PROJECT, with a toolbar GROUP of save, reset, refresh and
 * delete actions and a bridge GROUP of two entries below it. Unlike the sibling enums, it offers
 * only the IConfigurableUiItem accessors and no item list or configuration model.
 */
package com.drasalor.lago.views.admin.fielddef.uiconfig;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CopyDocumentResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PageFieldDefConfigItem implements IConfigurableUiItem {

	/**
	 * Constants reference only earlier constants as parents, because enum constructor arguments
	 * may not name later constants.
	 */
	VIEW_PAGEFIELDS( ConfigurableUiItemType.VIEW, "VIEW_PAGEFIELDS", CopyDocumentResId.PageFields, ConfigurableUiItem.GROUP_PRODUCT_PROJECT ),
	SUBGROUP_PAGEFIELDS_TOOLBAR( ConfigurableUiItemType.GROUP, "SUBGROUP_PAGEFIELDS_TOOLBAR", UiConfigResId.Toolbar, VIEW_PAGEFIELDS ),
	ACTION_PAGEFIELDS_SAVE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_PAGEFIELDS_TOOLBAR ),
	ACTION_PAGEFIELDS_RESET( ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_PAGEFIELDS_TOOLBAR ),
	ACTION_PAGEFIELDS_REFRESH( ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_PAGEFIELDS_TOOLBAR ),
	ACTION_PAGEFIELDS_DELETE( ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_PAGEFIELDS_TOOLBAR ),

	SUBGROUP_PAGEFIELDS_BRIDGE( ConfigurableUiItemType.GROUP, "SUBGROUP_PAGEFIELDS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PAGEFIELDS ),
	/**
	 * The bridge entries reuse the literal ids "ID_GROUP_MAIN" and "LOCALIZATION", so they share
	 * ids with the bridge entries of the other field-definition enums.
	 */
	BRIDGE_GROUP_PAGEFIELDS_GENERAL_FIELDS( ConfigurableUiItemType.ACTION, "ID_GROUP_MAIN", EditUserFieldResId.MainGroup, SUBGROUP_PAGEFIELDS_BRIDGE ),
	BRIDGE_GROUP_PAGEFIELDS_LOCALIZATION( ConfigurableUiItemType.ACTION, "LOCALIZATION", LanguagesResId.Localization, SUBGROUP_PAGEFIELDS_BRIDGE ),
	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Throws IllegalArgumentException during class initialisation if a parent's type cannot have
	 * children; a null parent would be accepted.
	 */
	private PageFieldDefConfigItem( ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent ) {
		if ( parent != null && ! parent.mayHaveChildren() ) {
			throw new IllegalArgumentException( "parent not allowed: " + parent );
		}
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;
	}

	@Override
	public boolean mayHaveChildren() {
		// Depends entirely on the type, so each GROUP and VIEW constant used as a parent above
		// must have a type that answers true.
		return this.type.mayHaveChildren();
	}

	@Override
	public ConfigurableUiItemType getType() {
		return this.type;
	}

	@Override
	public IConfigurableUiItem getParent() {
		return this.parent;
	}

	@Override
	public BlockTextId getBlockTextId() {
		return this.blockTextId;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getDefaultCaption() {
		// Returns null; the item's text is reached only through getBlockTextId.
		return null;
	}


}
