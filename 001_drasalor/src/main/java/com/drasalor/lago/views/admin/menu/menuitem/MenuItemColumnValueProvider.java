/*
 * Supplies the cell text for menu-item tables. The fixed columns map to name, first value and
 * position, and any other column id is parsed as a variant-type key whose matching value is
 * returned.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.text.DateFormat;

class MenuItemColumnValueProvider implements IColumnValueProvider<MenuItemTO>
{
	@Override
	public String getValue(final String columnId, final MenuItemTO menuItem)
	{
		final MenuItemColumn column = MenuItemColumn.getEnum(columnId);
		if (column != null)
		{
			switch (column)
			{
				case NAME:
					return menuItem.getName();
				case VALUE:
					// VALUE shows only the first value slot.
					return menuItem.getValues()[0];
				case SORT_ORDER_NO:
					return "" + menuItem.getItemPosition();
			}
		}

		// any other column id is the key of a variant type
		final int kvtkeyi = Integer.valueOf(columnId).intValue();
		// The parse above throws NumberFormatException for an unknown non-numeric id; for a
		// number, kvtKeys {4, 9} and id "9" give index 1 and so values[1].
		int indexOfKvtkeyi = -1;
		for (int i = 0; i < menuItem.getKvtKeys().length; i++)
		{
			if (menuItem.getKvtKeys()[i] == kvtkeyi)
			{
				indexOfKvtkeyi = i;
				break;
			}
		}

		if (indexOfKvtkeyi != -1)
		{
			return menuItem.getValues()[indexOfKvtkeyi];
		}
		else
		{
			// A numeric id that is not among the item's kvtKeys is logged and shown as "-".
			Logger.APPLICATION.error("Unknown columnId: " + columnId);
			return "-";
		}
	}

	@Override
	public DateFormat getDateFormat()
	{
		return null;
	}
}
