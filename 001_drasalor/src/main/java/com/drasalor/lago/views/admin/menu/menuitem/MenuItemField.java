/*
 * Property ids of the menu-item editor, each paired with a label resource; the property id is the
 * constant name, which getEnum maps back to the constant.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.stream.Stream;

public enum MenuItemField implements IPropertyId
{
	NAME(CommonStringsResId.CommonStrings_name),
	VALUE(TypesResId.Value),
	DEFAULT(CommonResourcesResId.DEFAULT),
	POSITION_NUMBER(CommonResourcesResId.CommonStrings_PositionNumber);

	private BlockTextId defaultText;

	private MenuItemField(final BlockTextId res)
	{
		defaultText = res;
	}

	public BlockTextId getDefaultText()
	{
		return defaultText;
	}

	@Override
	public String getPropertyId()
	{
		return this.name();
	}

	public static MenuItemField getEnum(final String id)
	{
		// Returns null for an id that matches no constant.
		return Stream.of(values()).filter((e) -> e.getPropertyId().equals(id)).findFirst().orElse(null);
	}
}
