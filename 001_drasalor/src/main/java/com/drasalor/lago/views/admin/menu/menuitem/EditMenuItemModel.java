/*
 * Model for editing an existing menu item loaded by key; saving writes property values back,
 * updates the item through the provider and returns its key.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.Locale;

class EditMenuItemModel extends MenuItemModel
{
	static EditMenuItemModel create(final Integer mnikeyi, final IMenuItemModelDataProvider dataProvider, final RightsChecker rightsChecker, final Locale locale)
	{
		final MenuItemTO menuItem = dataProvider.getMenuItem(mnikeyi);
		// Returns null instead of a model when the provider finds no item, so callers must check
		// the result.
		return menuItem != null ? new EditMenuItemModel(menuItem, dataProvider, rightsChecker, locale) : null;
	}

	private EditMenuItemModel(final MenuItemTO menuItem, final IMenuItemModelDataProvider dataProvider, final RightsChecker rightsChecker, final Locale locale)
	{
		super(menuItem, dataProvider, rightsChecker, locale);
	}

	@Override
	protected Integer saveMenuItem() throws ComoException
	{
		writePropertyDataValuesToMenu();
		dataProvider.update(menuItem);
		// The update does not hand back a key, so the loaded item's key is returned.
		return menuItem.getKey();
	}
}
