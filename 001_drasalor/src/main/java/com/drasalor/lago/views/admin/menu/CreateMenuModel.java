/*
 * Builds the property-editor model for a new menu or sub menu. The factories prefill a fresh
 * MenuTO with the project type, and for a sub menu they also set the parent key and copy the
 * parent's global flag. init() locks the name when the user lacks rights, and saveMenu() stores
 * the edited values as a new menu.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.common.transfers.objects.MenuTO;

import java.util.Locale;

public class CreateMenuModel extends MenuModel {

	private final RightsChecker rightsChecker;

	public static CreateMenuModel create(KtyKeyObj projectType,
			IMenuModelDataProvider dataProvider, RightsChecker rightsChecker,
			Locale locale) {

		// Unlike createForSubMenu, no parent key or global flag is set here.
		MenuTO menu = new MenuTO();
		menu.setCatalogTypeKey(projectType.getKtykeyi());
		return new CreateMenuModel(menu, dataProvider, rightsChecker, locale);
	}

	public static CreateMenuModel createForSubMenu(KtyKeyObj projectType,
			MnuKeyObj parentMenuKey, IMenuModelDataProvider dataProvider,
			RightsChecker rightsChecker, Locale locale) {

		MenuTO menu = new MenuTO();
		menu.setCatalogTypeKey(projectType.getKtykeyi());
		menu.setParentKey(parentMenuKey.getMnukeys());
		// The parent is loaded so the sub menu starts with its global flag, which MenuModel then
		// makes read-only because the parent key is above 0.
		MenuTO parentMenu = dataProvider.getMenu(parentMenuKey);
		menu.setGlobal(parentMenu.isGlobal());

		return new CreateMenuModel(menu, dataProvider, rightsChecker, locale);
	}

	private CreateMenuModel(MenuTO menu, IMenuModelDataProvider dataProvider,
			RightsChecker rightsChecker, Locale locale) {
		super(menu, dataProvider, locale);
		this.rightsChecker = rightsChecker;
	}

	@Override
	public void init() {
		super.init();
		boolean hasAccess = rightsChecker.mayAccessCatalogType(new KtyKeyObj(
				menu.getCatalogTypeKey()));
		// A nonzero parent key means a sub menu, which is checked against the menu-item right; a
		// top-level menu needs the menu right instead.
		boolean canEdit = menu.getParentKey() != 0 ? rightsChecker
				.mayAdministrateMenuItems() : rightsChecker
				.mayAdministrateMenus();
		nameData.setReadOnly(!canEdit || !hasAccess);
	}

	@Override
	public MnuKeyObj saveMenu() {

		writePropertyDataValuesToMenu();
		return dataProvider.create(menu);
	}

}
