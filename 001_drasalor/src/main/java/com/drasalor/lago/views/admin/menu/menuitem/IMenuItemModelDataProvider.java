/*
 * Data access used by the menu-item models: reading menus, items, item names and variant types,
 * and persisting items; create returns the new item's key, and both writes may throw
 * ComoException.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.List;

interface IMenuItemModelDataProvider
{
	MnuData getMenu(MnuKeyObj mnuKey);

	List<String> getMenuItemNames(MnuKeyObj mnuKey);

	List<String> getMenuItemNames(MnuKeyObj mnuKey, int parentMenuItemKey);

	/**
	 * The order of this list sets the order of a new item's kvtKeys and value slots; it may be
	 * empty.
	 */
	List<KvtKeyObj> getVariantTypesForMenuItemCreation(MnuKeyObj mnuKey);

	KvtData getVariantType(KvtKeyObj kvtKey);

	MenuItemTO getMenuItem(int mnikeyi);

	void update(MenuItemTO menuItem) throws ComoException;

	int create(MenuItemTO menuItem) throws ComoException;
}
