package com.drasalor.lago.lfc.menu;

import com.drasalor.lago.model.datasets.MniData;

import java.util.List;

/**
 * Provides helper functions to manipulate menu items of an IAG
 *
 * All of this functions work without refreshing the application or modifying the database. If persistence is wanted,
 * the new MniData array has to be written into the database.
 *
 * All functions work with the table structure and have no special logic for handling multi-lingual menus.
 */
public class MenuItemsHelper
{
	/**
	 * Inserts a new menu item at a given menu position. The new item is inserted before the first item whose position
	 * is not lower than the given position; a negative position or no such item appends it at the end.
	 *
	 * This function works without refreshing the application or modifying the database. If persistence is wanted,
	 * the new MniData array has to be written into the database.
	 *
	 * @param oldMenuItems All old menu items in the already saved state of the position in the menu. You can get this
	 *        from the calling position declaration.
	 * @param menuItems The new menu items (of one new line only!)
	 * @param position The menu line to insert the new item at.
	 * @return the new MniData array, as it should be
	 */
	public static MniData[] addMenuItem(MniData[] oldMenuItems, MniData[] menuItems, short position)
	{
		MniData[] datas = null;
		List<MenuItemContainer> items = null;
		MenuItemContainer newItemContainer = null;

		items = MenuItemContainer.fromMenuItemDatas(menuItems);
		// menuItems must collapse to exactly one position. A null or empty array, or rows at
		// several positions, throw.
		if (items.size() == 1)
		{
			newItemContainer = items.get(0);
			// The given position replaces the one stored in menuItems.
			newItemContainer.position = position;

			items = MenuItemContainer.fromMenuItemDatas(oldMenuItems);
			items = MenuItemContainer.add(items, newItemContainer);

			// All positions come out renumbered from 0 in list order.
			datas = MenuItemContainer.toMenuItemDatas(items);
		}
		else
		{
			throw new RuntimeException("Can't add more than one menu item");
		}

		return datas;
	}

	/**
	 * Removes a menu item from the menu.
	 *
	 * This function works without refreshing the application or modifying the database. If persistence is wanted,
	 * the new MniData array has to be written into the database.
	 *
	 * @param oldMenuItems All old menu items in the already saved state of the position in the menu. You can get this
	 *        from the calling position declaration.
	 * @param position The menu line to delete.
	 * @return the new MniData array, as it should be
	 */
	public static MniData[] deleteMenuItem(MniData[] oldMenuItems, short position)
	{
		MniData[] datas = null;
		List<MenuItemContainer> items = null;

		items = MenuItemContainer.fromMenuItemDatas(oldMenuItems);

		// Positions are unique after grouping, so at most one container matches, and it is removed
		// together with all its rows. An unknown position removes nothing, but the rest is still
		// renumbered.
		for (int i = items.size() - 1; i >= 0; --i)
		{
			if (items.get(i).position == position)
			{
				items.remove(i);
				break;
			}
		}
		datas = MenuItemContainer.toMenuItemDatas(items);

		return datas;
	}

	/**
	 * Renumerates & reorders the menu items. Do this after changing the position indices of the items.
	 *
	 * @param allMenuItems all menu items received from the DB.
	 * @return a freshly sorted, serialized menu item array which can be inserted into the DB
	 */
	public static MniData[] resortItems(MniData[] allMenuItems)
	{
		MniData[] datas = null;
		List<MenuItemContainer> items = null;

		// Order follows the first appearance of each position in allMenuItems. Nothing is sorted
		// by position here; rows are only grouped and renumbered from 0.
		items = MenuItemContainer.fromMenuItemDatas(allMenuItems);
		datas = MenuItemContainer.toMenuItemDatas(items);

		return datas;
	}
}
