/*
 * Builds the model for a plain new menu item in a given menu, optionally under a parent item. The
 * factory fills a fresh transfer object with the menu's key, one empty value slot per variant type
 * offered for creation, and position -1. Saving writes the edited properties back and asks the
 * provider to create the item, returning its new key.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.List;
import java.util.Locale;

class CreateMenuItemModel extends MenuItemModel
{
	static CreateMenuItemModel create(final MnuKeyObj mnuKey, final Integer parentMenuItemKey, final IMenuItemModelDataProvider dataProvider, final RightsChecker rightsChecker, final Locale locale)
	{
		final MenuItemTO menuItem = new MenuItemTO();
		final List<KvtKeyObj> variantTypesForMenuItemCreation = dataProvider.getVariantTypesForMenuItemCreation(mnuKey);
		// An empty list falls back to the single key 0, so values still gets one slot.
		if (variantTypesForMenuItemCreation.isEmpty())
		{
			menuItem.setKvtKeys(new int[] { 0 });
		}
		else
		{
			menuItem.setKvtKeys(variantTypesForMenuItemCreation.stream().mapToInt(KvtKeyObj::getKvtkeyi).toArray());
		}

		final MnuData menuData = dataProvider.getMenu(mnuKey);
		menuItem.setMenuKey(menuData.getMnukeys());
		menuItem.setValues(new String[menuItem.getKvtKeys().length]);
		menuItem.setItemPosition((short) -1);

		// A null parent key leaves the transfer object's parent unset.
		if (parentMenuItemKey != null)
		{
			menuItem.setParentMenuItemKey(parentMenuItemKey);
		}

		return new CreateMenuItemModel(menuItem, dataProvider, rightsChecker, locale);
	}

	private CreateMenuItemModel(final MenuItemTO menuItem, final IMenuItemModelDataProvider dataProvider, final RightsChecker rightsChecker, final Locale locale)
	{
		super(menuItem, dataProvider, rightsChecker, locale);
	}

	@Override
	protected Integer saveMenuItem() throws ComoException
	{
		writePropertyDataValuesToMenu();
		return dataProvider.create(menuItem);
	}
}
