/*
 * Converts between flat menu item rows and per-position containers, and edits the container list
 * in memory. fromMenuItemDatas groups rows that share a position into one container holding a text
 * per kvt key. add inserts a container in position order, and toMenuItemDatas flattens containers
 * back into rows, renumbering positions by list order. find is the position lookup used during
 * grouping.
 */
package com.drasalor.lago.lfc.menu;

import com.drasalor.lago.model.datasets.MniData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper container class for manipulating the menu items of a menu
 */
class MenuItemContainer
{
	int menuItemKey;
	short menuKey;
	String menuItemName;
	short position;
	boolean isDefault;

	/**
	 * Text per kvt key; LinkedHashMap keeps the rows' input order for writing back.
	 */
	Map<Integer, String> values;

	MenuItemContainer()
	{
		menuItemKey = 0;
		menuKey = 0;
		menuItemName = null;
		position = 0;
		isDefault = false;

		values = null;

		values = new LinkedHashMap<Integer, String>();
	}

	/**
	 * Linear search stopping at the first container with an equal position; returns null when none
	 * matches.
	 */
	static MenuItemContainer find(List<MenuItemContainer> menuItems, short position)
	{
		MenuItemContainer entry = null;
		MenuItemContainer tempEntry = null;

		for (int i = 0; entry == null && i < menuItems.size(); ++i)
		{
			tempEntry = menuItems.get(i);

			if (tempEntry.position == position)
			{
				entry = tempEntry;
			}
		}

		return entry;
	}

	static List<MenuItemContainer> add(List<MenuItemContainer> menuItems, MenuItemContainer newItem)
	{
		MenuItemContainer item = null;

		int foundPosition = -1;

		// check the new item: If this will be default, all other items have to be set to not default

		if (newItem.isDefault)
		{
			// A new default item clears the flag on every existing item, leaving the new one as
			// the only default.
			int count = menuItems.size();
			for (int i = 0; i < count; ++i)
			{
				item = menuItems.get(i);
				item.isDefault = false;
			}
		}

		// Sort the items

		Collections.sort(menuItems, new MenuItemContainerComparator());

		// Search the position at which the item has to be inserted

		for (int i = 0; newItem.position >= 0 && foundPosition < 0 && i < menuItems.size(); ++i)
		{
			item = menuItems.get(i);
			// Inserting before the first item at an equal or higher position keeps the list
			// sorted: positions 1,4,6 with new 4 gives index 1. A negative position skips the loop
			// and appends.
			if (item.position >= newItem.position)
			{
				foundPosition = i;
			}
		}

		// If a fitting position for the new item was found, insert the item, otherwise append it to the end of the list

		if (foundPosition >= 0)
		{
			menuItems.add(foundPosition, newItem);
		}
		else
		{
			menuItems.add(newItem);
		}
		// Returns the same list it was given, now changed.
		return menuItems;
	}

	static List<MenuItemContainer> fromMenuItemDatas(MniData[] menuItems)
	{
		List<MenuItemContainer> menuItemContainers = null;
		MenuItemContainer entry = null;

		menuItemContainers = new ArrayList<MenuItemContainer>();

		for (int i = 0; menuItems != null && i < menuItems.length; ++i)
		{
			// The first row for a position sets key, menu, name and default flag; later rows with
			// that position only add a value.
			entry = find(menuItemContainers, menuItems [i].getMninums());

			if (entry == null)
			{
				entry = new MenuItemContainer();

				entry.menuItemKey = menuItems [i].getMnikeyi();
				entry.menuKey = menuItems [i].getMnimnukeys();
				entry.position = menuItems [i].getMninums();
				entry.menuItemName = menuItems [i].getMnibezc();
				entry.isDefault = menuItems [i].getMnidfgs() > 0;

				menuItemContainers.add(entry);
			}

			// A repeated kvt key within one position replaces the earlier text.
			entry.values.put(menuItems [i].getMnikvtkeyi(), menuItems [i].getMniinhc());
		}

		return menuItemContainers;
	}

	static MniData[] toMenuItemDatas(List<MenuItemContainer> additionalLocations)
	{
		List<MniData> listResult = null;

		MenuItemContainer container = null;
		MniData locEntry = null;
		Map.Entry<Integer, String> value = null;

		listResult = new ArrayList<MniData>();

		for (int i = 0; i < additionalLocations.size(); ++i)
		{
			container = additionalLocations.get(i);

			// Each value becomes its own row sharing the container's key, name and position.
			Iterator<Map.Entry<Integer, String>> j = container.values.entrySet().iterator();
			while (j.hasNext())
			{
				value = j.next();

				locEntry = new MniData();

				locEntry.setMnikeyi(container.menuItemKey);
				locEntry.setMnibezc(container.menuItemName);
				locEntry.setMniinhc(value.getValue());
				locEntry.setMnikvtkeyi(value.getKey());
				locEntry.setMnimnukeys(container.menuKey);
				// Position is the list index, not the stored one, so items at 3 and 7 become 0 and
				// 1.
				locEntry.setMninums((short)i);
				locEntry.setMnidfgs((short)(container.isDefault ? 1 : 0));

				listResult.add(locEntry);
			}
		}

		return listResult.toArray(new MniData [listResult.size()]);
	}
}
