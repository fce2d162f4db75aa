/*
 * Orders menu item containers by ascending position, with equal positions comparing as 0.
 */
package com.drasalor.lago.lfc.menu;

import java.util.Comparator;

class MenuItemContainerComparator implements Comparator<MenuItemContainer>
{
	@Override
	public int compare(MenuItemContainer o1, MenuItemContainer o2)
	{
		return o1.position < o2.position ? -1 : o1.position == o2.position ? 0: 1;
	}

}
