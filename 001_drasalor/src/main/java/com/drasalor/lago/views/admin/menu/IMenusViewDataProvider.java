/*
 * Declares what the menus view needs: loaders for MenuViewTO rows, a data provider for the edit
 * models, and per-menu name lookup, an in-use check and deletion, which may throw ComoException.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;

public interface IMenusViewDataProvider {

	IDataLoader<MenuViewTO> createDataLoader();
	
	IBasicDataLoader<MenuViewTO> createMasterDataLoader(IDataLoader<MenuViewTO> dataLoader);

	IMenuModelDataProvider getEditMenuDataProvider();

	String getMenuName(MnuKeyObj menuKey);

	boolean isMenuInUse(MnuKeyObj menuKey);

	void deleteMenu(MnuKeyObj menuKey) throws ComoException;

	String mayCreateSubMenu(MnuKeyObj menusKey);
}
