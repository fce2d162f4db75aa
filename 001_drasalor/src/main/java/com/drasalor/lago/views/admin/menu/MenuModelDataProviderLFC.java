/*
 * Implements the menu models' data access using cursors from the CMCursorFactory and the master
 * data accessor. Each method opens its own SQLAccess in a try-with-resources block, so the cursor
 * is closed when the method returns or throws. Loading and saving go through a MenuLoader or
 * MenuModifier built on that cursor. Any ComoException is wrapped in an AdminException, which
 * reaches callers unchecked because no throws clause is declared. Menu names and sub menus are
 * read through the master data accessor's menu accessor, scoped to the project type given at
 * construction.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.menu.MenuLoader;
import com.drasalor.webservices.common.lfc.menu.MenuModifier;
import com.drasalor.webservices.common.transfers.objects.MenuTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implementation of {@link IMenuModelDataProvider} based on LFC technology
 *
 */
class MenuModelDataProviderLFC implements IMenuModelDataProvider {

	private final Locale locale;
	private final IMasterDataAccessor masterDataAccessor;
	private final CMCursorFactory cursorFactory;
	private final KtyKeyObj projectType;

	public MenuModelDataProviderLFC(KtyKeyObj projectType,
			CMCursorFactory cursorFactory, Locale locale,
			IMasterDataAccessor masterDataAccessor) {

		// All four collaborators are required; a null one fails at construction rather than on
		// first use.
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException(
					"masterDataAccessor may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("locale may not be NULL");
		}
		if (projectType == null) {
			throw new IllegalArgumentException("projectType may not be NULL");
		}

		this.projectType = projectType;
		this.cursorFactory = cursorFactory;
		this.locale = locale;
		this.masterDataAccessor = masterDataAccessor;
	}

	@Override
	public MenuTO getMenu(MnuKeyObj menuKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			MenuLoader loader = new MenuLoader(sqlAccess, masterDataAccessor,
					locale);
			return loader.getMenu(menuKey);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<String> getMenuNames() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// No filter is applied here, unlike the list loader, which keeps only menus whose
			// getMnumnukeys() is 0; MenuModel removes the edited menu's own name from this list
			// before validating.
			return Stream
					.of(masterDataAccessor.getMenuAccessor().getMenus(
							projectType)).map(mnu -> mnu.getMnubezc())
					.collect(Collectors.toList());
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public void update(MenuTO menu) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			MenuModifier updater = new MenuModifier(sqlAccess,
					masterDataAccessor, locale);
			updater.updateMenu(menu);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public MnuKeyObj create(MenuTO menu) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			MenuModifier updater = new MenuModifier(sqlAccess,
					masterDataAccessor, locale);
			// The key returned by MenuModifier is passed through, so CreateMenuModel.saveMenu
			// reports the new menu's key.
			return updater.createMenu(menu);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public MenuTO getSubMenu(MnuKeyObj parentMenu) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			MnuData subMenu = masterDataAccessor.getMenuAccessor().getSubMenu(
					parentMenu);
			// When the parent has no sub menu, null is returned; otherwise the full MenuTO is
			// loaded by the sub menu's key.
			if (subMenu != null) {
				MenuLoader loader = new MenuLoader(sqlAccess,
						masterDataAccessor, locale);
				return loader.getMenu(subMenu.createKeyObj());
			} else
				return null;
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

}
