/*
 * Identifies the editable menu properties and their default caption texts; the property id is the
 * constant name, and getEnum maps such an id back, returning null for an unknown one.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MenuViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.stream.Stream;

/**
 * IPropertyIds for the edit property areas in {@link EditMenuView}.
 *
 */
public enum MenuField implements IPropertyId {
	/**
	 * MenuModel uses NAME for a menu whose parent key is 0 and NAME_SUBMENU otherwise, so only the
	 * caption differs between them.
	 */
	NAME(CommonStringsResId.CommonStrings_name), NAME_SUBMENU(MenuViewResId.SUB_MENU_NAME), TYPE(
			CommonStringsResId.CommonStrings_type), GLOBAL(
			CommonStringsResId.GLOBAL_FLAG);

	private BlockTextId defaultText;
	
	MenuField(BlockTextId res) {
		defaultText = res;
	}
	
	public BlockTextId getDefaultText() {
		return defaultText;
	}
	
	@Override
	public String getPropertyId() {
		return name();
	}
	
	public static MenuField getEnum(String id) {
		return Stream.of(values()).filter(e -> e.getPropertyId().equals(id)).findFirst().orElse(null);
	}

}
