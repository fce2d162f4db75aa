/*
 * Database-backed data provider for the menu items view, bound at construction to one menu and an
 * optional parent item. Every factory method returns a new loader, model data provider or sort
 * dialog built on the shared cursor factory, locale and master data. The delete and create-check
 * operations each open their own cursor in try-with-resources and rethrow ComoException as
 * AdminException.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.menu.MenuItemsModifier;
import com.drasalor.webservices.common.lfc.menu.MenuModifier;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.List;
import java.util.Locale;

public class MenuItemsViewDataProviderLFC implements IMenuItemsViewDataProvider {

	private final CMCursorFactory cursorFactory;

	private final Locale locale;
	
	private final IMasterAccessor masterAccessor;

	private final IMasterDataAccessor masterDataAccessor;

	private final MnuKeyObj menuKey;
	private final Integer parentMenuItemKey;

	/**
	 * A null locale, cursor factory, master accessor or menu key throws IllegalArgumentException;
	 * parentMenuItemKey may be null.
	 */
	public MenuItemsViewDataProviderLFC(MnuKeyObj menuKey, Integer parentMenuItemKey, CMCursorFactory cursorFactory, IMasterAccessor iMasterAccessor, Locale locale) {
		this.parentMenuItemKey = parentMenuItemKey;
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (iMasterAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (menuKey == null) {
			throw new IllegalArgumentException("menuKey may not be NULL");
		}
		this.menuKey = menuKey;
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = iMasterAccessor;
		// Taken from the master accessor once and shared by every loader, model and modifier this
		// class creates.
		this.masterDataAccessor = iMasterAccessor.getMasterDataAccessor();
	}

	@Override
	public IDataLoader<MenuItemTO> createDataLoader(boolean isShowSortOrderCol) {
		// Each call builds a new loader; the flag decides whether the sort-order column is
		// included.
		return new MenuItemsDataLoader(menuKey, parentMenuItemKey, masterDataAccessor, cursorFactory, locale, isShowSortOrderCol);
	}
	
	@Override
	public IBasicDataLoader<MenuItemTO> createMasterDataLoader(IDataLoader<MenuItemTO> dataLoader) {
		// Wraps the given loader in a standard structured loader, which the view uses as its
		// master data.
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
	}

	@Override
	public IMenuItemModelDataProvider getEditMenuItemDataProvider() {
		return new MenuItemModelDataProviderLFC(menuKey, cursorFactory, locale, masterDataAccessor);
	}

	@Override
	public void deleteMenuItem(int mnikeyi) throws ComoException {
		// The cursor is closed by try-with-resources whether the delete succeeds or fails.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			MenuItemsModifier menuModifier = new MenuItemsModifier(sqlAccess, masterDataAccessor, locale);
			menuModifier.deleteMenuItem(menuKey, mnikeyi);
		} catch (ComoException e1) {
			throw new AdminException(e1);
		}
	}

	@Override
	public SortMenuItemsDialog createSortMenuItemsDialog(AbstractSimpleDialog simpleDialog) {
		return new SortMenuItemsDialog(cursorFactory, masterAccessor, parentMenuItemKey);
	}
	
	@Override
	public boolean mayCreateItem(MnuKeyObj parentMenu, Integer parentMenuItemKey, Integer mniKeyFromMaster) {
		// With no selected item, or a key that is not positive, creating is allowed. Otherwise it
		// starts as false and becomes true only if the item is found and the submenu check returns
		// nothing. For example, selection 7 with no matching row gives false.
		boolean canCreate = true;
		if (mniKeyFromMaster != null && mniKeyFromMaster > 0) {
			canCreate = false;
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				MenuModifier menuModifier = new MenuModifier(sqlAccess, masterDataAccessor, locale);

				DataSetLoader loader = new DataSetLoader(sqlAccess);
				MniData condMni = new MniData();
				condMni.setMnikeyi(mniKeyFromMaster);
				// Loads the item rows whose key matches the selected item.
				List<MniData> mniDatas = loader.loadConditional(condMni,  new int[] {0});
				if (!mniDatas.isEmpty()) {
					// The submenu check runs on the menu key stored on the first matching row; an
					// empty result means creating is allowed.
					canCreate = menuModifier.mayCreateSubMenu(new MnuKeyObj(mniDatas.get(0).getMnimnukeys())).isEmpty();
				}

			} catch (ComoException e1) {
				throw new AdminException(e1);
			}
		}

		return canCreate;
	}
}
