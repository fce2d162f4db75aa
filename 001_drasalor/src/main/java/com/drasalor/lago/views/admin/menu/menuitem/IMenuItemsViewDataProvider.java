/*
 * Services the menu-items view needs: loaders for the item list and its master data, the provider
 * handed to item models, deletion by key, the sort dialog, and a check whether creating an item is
 * allowed for the current selection.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

public interface IMenuItemsViewDataProvider
{
	IDataLoader<MenuItemTO> createDataLoader(boolean isTouchMode);

	IBasicDataLoader<MenuItemTO> createMasterDataLoader(IDataLoader<MenuItemTO> dataLoader);

	IMenuItemModelDataProvider getEditMenuItemDataProvider();

	void deleteMenuItem(int mnikeyi) throws ComoException;

	SortMenuItemsDialog createSortMenuItemsDialog(AbstractSimpleDialog dialog);

	/**
	 * The parent and item keys are boxed and so can be passed as null.
	 */
	boolean mayCreateItem(MnuKeyObj selectedMnuKey, Integer selectedParentMnuItemKey, Integer selectedMnuItemKey);
}
