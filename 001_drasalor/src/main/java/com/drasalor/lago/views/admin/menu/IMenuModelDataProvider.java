/*
 * Data access used by the menu models: menu names for the uniqueness check, loading a menu or a
 * parent's sub menu, and storing updated or new menus.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.common.transfers.objects.MenuTO;

import java.util.List;

public interface IMenuModelDataProvider {

	/**
	 * @return names of all menus for a project
	 */
	List<String> getMenuNames();
	
	MenuTO getMenu(MnuKeyObj menuKey);

	MenuTO getSubMenu(MnuKeyObj parentMenu);
	
	void update(MenuTO menu);

	MnuKeyObj create(MenuTO menu);
}
