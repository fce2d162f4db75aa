/*
 * Backs the menus admin view with database cursors and the master-data cache for one project type.
 * The loader and editor-provider methods build a new object on each call, sharing the project
 * type, cursor factory, cache accessor and locale set in the constructor. The delete, in-use and
 * submenu checks each open their own cursor in try-with-resources, wrap it in a MenuModifier and
 * delegate. ComoException is rethrown as AdminException everywhere except deleteMenu, which
 * declares it.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.menu.MenuModifier;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;

import java.util.Locale;

/**
 * Menus view data provider implementation which uses the LFC classes.
 */
public class MenusViewDataProviderLFC implements IMenusViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private final Locale locale;
	private final IMasterDataAccessor masterDataAccessor;

	private final KtyKeyObj projectType;
	
	/**
	 * Each argument is required. The checks run in the order locale, cursorFactory,
	 * masterDataAccessor, projectType, so only the first null found is reported.
	 */
	public MenusViewDataProviderLFC(KtyKeyObj projectType, CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, Locale locale) {
		
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		} else if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		} else if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		} else if (projectType == null){
			throw new IllegalArgumentException("catalogType may not be NULL");
		}
		
		this.locale = locale;
		this.projectType = projectType;
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
	}
	
	@Override
	public IDataLoader<MenuViewTO> createDataLoader() {
		return new MenusDataLoader(projectType, masterDataAccessor, cursorFactory, locale);
	}

	@Override
	public IBasicDataLoader<MenuViewTO> createMasterDataLoader(IDataLoader<MenuViewTO> dataLoader) {
		// Wraps the caller's loader, which in MenusView is the view's own data loader, instead of
		// creating a new one.
		return new StructuredDataLoaderFactory(null, false)
				.createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
	}

	@Override
	public IMenuModelDataProvider getEditMenuDataProvider() {
		return new MenuModelDataProviderLFC(projectType, cursorFactory, locale, masterDataAccessor);
	}

	
	@Override
	public String getMenuName(MnuKeyObj menu) {
		try {
			// Reads the name from the master-data cache and does not use a cursor.
			return masterDataAccessor.getMenuAccessor().getMenu(menu).getMnubezc();
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}
	
	@Override
	public void deleteMenu(MnuKeyObj menu) throws ComoException {
		// The cursor is closed even when deleteMenu throws; the ComoException then goes to the
		// caller, and MenusView wraps it in the confirm lambda.
		try (SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuModifier menuModifier = new MenuModifier(sqlAccess, masterDataAccessor, locale);
			// TODO get and use the messages?
			menuModifier.deleteMenu(menu);
		}
	}
	
	@Override
	public boolean isMenuInUse(MnuKeyObj menu) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuModifier menuModifier = new MenuModifier(sqlAccess, masterDataAccessor, locale);
			// TODO get and use the messages?
			return !menuModifier.mayDeleteMenu(menu).isEmpty();
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}
	
	@Override
	public String mayCreateSubMenu(MnuKeyObj parentMenu) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuModifier menuModifier = new MenuModifier(sqlAccess, masterDataAccessor, locale);
			// Returns the modifier's error text unchanged; MenusView treats an empty result as
			// permission to create a submenu.
			return menuModifier.mayCreateSubMenu(parentMenu);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}
}
