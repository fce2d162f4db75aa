/*
 * Sort dialog for menu items, built on the generic SortDialog. It gets its rows from the dialog's
 * loader through getAllItems and numbers them through setItemOrder. On save it re-reads the items
 * of the first sorted row's menu from the database, limited to the parent item's children when one
 * is set. It orders those items as the user arranged them and writes the key sequence through a
 * MenuItemsModifier.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.menu.MenuItemsModifier;
import com.drasalor.webservices.common.lfc.menu.MenuLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SortMenuItemsDialog extends SortDialog<MenuItemTO, IDataLoader<MenuItemTO>> {

	/**
	 * Table configuration id for the dialog's list.
	 */
	private static final String TABLE_CONFIG_ID = "sortMni";
	private final Integer parentMenuItemKey;
	
	public SortMenuItemsDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Integer parentMenuItemKey) {
		super(cursorFactory, masterAccessor);
		this.tableConfigID = TABLE_CONFIG_ID;
		this.mainTextResId = PropertiesResId.SortMenuItemsDlgTitle; 
		this.sortDialogTitleResId = PropertiesResId.SortMenuItemsDlgTitle;
		this.progressTextResId = PropertiesResId.SortMenuItemsWillBeSaved;
		this.parentMenuItemKey = parentMenuItemKey;
	}

	@Override
	protected void saveNumberOrder(IDataLoader<MenuItemTO> dataLoader, List<MenuItemTO> listOrder) throws ComoException {
		// An empty list saves nothing and opens no cursor.
		if (!listOrder.isEmpty()) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				
				// Positions are set on items freshly read from the database rather than on the
				// dialog's rows.
				List<MenuItemTO> itemsFromDb = getItemsFromDb(sqlAccess, listOrder);
				
				List<MenuItemTO> fromDb = new ArrayList<>(); 
				
				// Keeps, in the user's order, only the sorted items that still have a database
				// row; a key with no row is dropped.
				listOrder.forEach(l -> {
					MenuItemTO matching = itemsFromDb.stream().filter(i -> Objects.equals(i.getKey(), l.getKey())).findAny().orElse(null);
					if (matching != null) {
						fromDb.add(matching);
					}
				});

				fromDb.forEach(i -> {
					// Each kept item gets its index in the user's list as its position: a user
					// order of [B, A] gives B 0 and A 1.
					MenuItemTO itemFromSortedList = listOrder.stream().filter(l -> Objects.equals(l.getKey(), i.getKey())).findFirst().orElse(null);
					if (itemFromSortedList == null) {
						throw new ComoRuntimeException("Sorting menu items failed.");
					}
					int position = listOrder.indexOf(itemFromSortedList);
					if(position >= 0) {
						i.setItemPosition((short) position);
					}
				});
				
				// Sorts by the new positions, which keeps the user's order already built above.
				fromDb.sort((o1, o2) -> {
					boolean itemsNotNull = o1 != null && o2 != null;
					return itemsNotNull ? Integer.compare(o1.getItemPosition(), o2.getItemPosition()) : -1;
				});

				IntArrayTO menuItemKeys = new IntArrayTO();
				// Only the keys are sent, in their final order: B with key 12 and A with key 5
				// give [12, 5].
				menuItemKeys.setValues(fromDb.stream().map(MenuItemTO::getKey).mapToInt(Number::intValue).toArray());

				MenuItemsModifier profDrMni = new MenuItemsModifier(sqlAccess, masterAccessor);
				profDrMni.sortMenuItems(menuItemKeys);
			}

		}

	}
	
	private List<MenuItemTO> getItemsFromDb(SQLAccess sqlAccess, List<MenuItemTO> listOrder) throws ComoException {

		List<MenuItemTO> itemsFromDb;
		if (listOrder.isEmpty()) {
			return Collections.emptyList();
		}
		
		MenuLoader menuLoader = new MenuLoader(sqlAccess, masterAccessor);
		// All items are looked up in the menu of the first sorted item.
		MnuKeyObj menuKey = new MnuKeyObj(((short) listOrder.get(0).getMenuKey()));
		// With a parent item only its children are loaded; otherwise the whole menu's items are.
		itemsFromDb = parentMenuItemKey != null ? menuLoader.getMenuItems(menuKey, parentMenuItemKey.intValue(), true) : menuLoader.getMenuItems(menuKey, true);
		
		return itemsFromDb;
	}

	@Override
	protected List<MenuItemTO> getAllItems(IDataLoader<MenuItemTO> dataLoader) {
		// Loads the dialog's rows with the sort-order column included.
		return dataLoader.loadRowDatas(MenuItemColumn.SORT_ORDER_NO.getId());
	}

	@Override
	protected void setItemOrder(MenuItemTO item, int orderNumber) {
		// Positions are stored as short values.
		item.setItemPosition((short) orderNumber);
	}
}
