/*
 * Columns of the menu-item table, each paired with a label resource. All are string columns with
 * field index 0, and each column's id is its constant name, which the value provider maps back
 * with getEnum.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.stream.Stream;

enum MenuItemColumn implements IColumn
{
	SORT_ORDER_NO(AdminViewResId.FieldDef_FieldNumber),
	NAME(CommonStringsResId.CommonStrings_name),
	VALUE(TypesResId.Value);

	private BlockTextId defaultText;

	private MenuItemColumn(final BlockTextId res)
	{
		defaultText = res;
	}

	@Override
	public String getId()
	{
		// The enum does not override toString, so the id is the constant name, for example "NAME".
		return this.toString();
	}

	@Override
	public FieldTypeEnum getDefaultType()
	{
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText()
	{
		return defaultText;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution()
	{
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn()
	{
		return false;
	}

	@Override
	public int getFieldIndex()
	{
		return 0;
	}

	public static MenuItemColumn getEnum(final String id)
	{
		// Returns null for an id that matches no constant, such as a numeric variant-type key.
		return Stream.of(MenuItemColumn.values()).filter((e) -> e.getId().equals(id)).findFirst().orElse(null);
	}
}
