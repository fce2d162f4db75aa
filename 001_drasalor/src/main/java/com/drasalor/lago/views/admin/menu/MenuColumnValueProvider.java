/*
 * Supplies cell text for the menu list: the column id is mapped back to a MenuColumn, and NAME
 * returns the row's menu name; getDateFormat returns null, so no date format is provided.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

import java.text.DateFormat;

class MenuColumnValueProvider implements IColumnValueProvider<MenuViewTO> {

	@Override
	public String getValue(final String columnId, final MenuViewTO menuRow) {
		MenuColumn column = MenuColumn.getEnum(columnId);
		switch (column) {
		case NAME:
			return menuRow.getName();
		default:
			return "";
		}
        
	}

	@Override
	public DateFormat getDateFormat() {
		return null;
	}

}
