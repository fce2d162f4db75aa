/*
 * Property-editor model for changing an existing menu. create() loads the MenuTO by key, init()
 * locks fields depending on rights and on whether the menu is a sub menu, and saveMenu() writes
 * the edited values back through the data provider.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.common.transfers.objects.MenuTO;

import java.util.Locale;

public class EditMenuModel extends MenuModel {

	private final RightsChecker rightsChecker;

	public static EditMenuModel create(MnuKeyObj menuKey,
			IMenuModelDataProvider dataProvider, RightsChecker rightsChecker,
			Locale locale) {

		MenuTO menu = dataProvider.getMenu(menuKey);
		return new EditMenuModel(menu, dataProvider, rightsChecker, locale);
	}

	private EditMenuModel(MenuTO menu, IMenuModelDataProvider dataProvider,
			RightsChecker rightsChecker, Locale locale) {
		super(menu, dataProvider, locale);
		this.rightsChecker = rightsChecker;
	}

	@Override
	public void init() {
		super.init();
		// A positive parent key marks a sub menu, whose type and global flag cannot be edited; the
		// checks below keep them locked even when the user has full rights.
		if (menu.getParentKey() > 0) {
			getPropertyData(MenuField.TYPE).setReadOnly(true);
			getPropertyData(MenuField.GLOBAL).setReadOnly(true);
		}

		boolean mayAdministrateMenus = rightsChecker
				.mayAdministrateMenus();
		nameData.setReadOnly(!mayAdministrateMenus);
		typeData.setReadOnly(!mayAdministrateMenus || menu.getParentKey() > 0);
		globalData.setReadOnly(!mayAdministrateMenus || menu.getParentKey() > 0);
	}

	@Override
	public MnuKeyObj saveMenu() {

		writePropertyDataValuesToMenu();
		dataProvider.update(menu);
		// update returns nothing, so the key is rebuilt from the menu's own key.
		return new MnuKeyObj(menu.getKey());
	}
}
