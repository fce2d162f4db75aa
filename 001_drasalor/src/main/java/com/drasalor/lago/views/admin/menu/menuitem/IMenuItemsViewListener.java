/*
 * Callback receiving the keys of a parent item and of the item created in its sub-menu.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.lago.model.datasets.MniKeyObj;

public interface IMenuItemsViewListener
{
	public void menuItemInSubMenuCreated(MniKeyObj parentItem, MniKeyObj createdItem);
}
