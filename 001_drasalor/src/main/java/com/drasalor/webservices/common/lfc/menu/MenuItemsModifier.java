package com.drasalor.webservices.common.lfc.menu;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Writes menu item (mni) rows and keeps sibling position numbers (mninums) in order. Each public
 * writer joins an open transaction or opens its own. Only the call that opened it commits or rolls
 * back.
 */
public class MenuItemsModifier {

	/**
	 * Oracle form: deletes the item and every descendant reached through mnimnikeyi, staying
	 * within the same mnikvtkeyi on each step.
	 */
	@JUnitSQL(params = ":1i=12")
	private static final String DELETE_MNI_WITH_CHILDREN_ORA_CMD = "DELETE FROM mni WHERE mnikeyi IN ( SELECT mnikeyi FROM mni START WITH mnikeyi = :1 CONNECT BY mnimnikeyi = PRIOR mnikeyi AND mnikvtkeyi = PRIOR mnikvtkeyi)";

	
	/**
	 * Form for other databases: a recursive CTE collects the item key and the keys of all
	 * descendants by mnimnikeyi, then deletes those rows.
	 */
	@JUnitSQL(params = ":1i=1")
	private static String DELETE_MNI_WITH_CHILDREN_STANDARD_SQL_CMD = new StringBuilder()
		.append("WITH RECURSIVE children( mnikeyi ) AS ( ")
			.append("SELECT mni.mnikeyi ")
			.append("FROM mni ")
			.append("WHERE mnikeyi = :1 ")
			.append("UNION ALL ")	
			.append("SELECT mni.mnikeyi ")
			.append("FROM mni, children ")
			.append("WHERE mni.mnimnikeyi = children.mnikeyi ")
		.append(") ")	
		.append("DELETE FROM mni ")
		.append("WHERE mnikeyi IN ( ")
			.append("SELECT mni.mnikeyi FROM mni, children ")
			.append("WHERE mni.mnikeyi = children.mnikeyi")
		.append(")")
		.toString();


	//language=SQL
	@JUnitSQL(params = ":1i=1, :2i=2")
	private final static String removeDefaultFlagSQLCmd =  //
	"UPDATE mni SET mnidfgs = 0 WHERE mnimnukeys = :1 AND (mnimnikeyi = :2  OR  mnimnikeyi is NULL)";

	//language=SQL
	@JUnitSQL(params = ":1i=12")
	private final static String getMaxPosNumberSQLCmd = "SELECT MAX(mninums) FROM mni WHERE mnimnukeys = :1";

	//language=SQL
	@JUnitSQL(params = ":1i=1")
	private final static String getSubItemMaxPosNumberSQLCmd = "SELECT MAX(mninums) FROM mni WHERE mnimnikeyi = :1";

	//language=SQL
	@JUnitSQL(params = ":1i=1, :2i=2")
	private final static String incPosNumbersSQLCmd = "UPDATE mni SET mninums = mninums + 1 WHERE mnimnukeys = :1 AND mninums >= :2";

	//language=SQL
	@JUnitSQL(params = ":1i=1, :2i=2")
	private final static String incSubItemPosNumbersSQLCmd = "UPDATE mni SET mninums = mninums + 1 WHERE mnimnikeyi = :1 AND mninums >= :2";

	//language=SQL
	@JUnitSQL(params = ":1i=1, :2i=2")
	private final static String decPosNumbersSQLCmd = "UPDATE mni SET mninums = mninums - 1 WHERE mnimnukeys = :1 AND mninums > :2";

	//language=SQL
	@JUnitSQL(params = ":1i=1, :2i=2")
	private final static String decSubItemPosNumbersSQLCmd = "UPDATE mni SET mninums = mninums - 1 WHERE mnimnikeyi = :1 AND mninums > :2";

	//language=SQL
	@JUnitSQL(params = ":1i=1, :2i=2")
	private final static String updPosNumberSQLCmd = "UPDATE mni SET mninums = :2 WHERE mnikeyi = :1";

	//language=SQL
	@JUnitSQL(params = ":1i=42")
	private final static String SQL_CMD_NUMBER_OF_FTY_REFERENCES = "SELECT COUNT(1) FROM fty WHERE ftymnukeys = :1";


	private final SQLAccess sqlAccess;
	private final IMasterDataAccessor masterDataAccessor;
	private final Locale locale;

	public MenuItemsModifier(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor){
		this(sqlAccess,masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale());
	}


	public MenuItemsModifier(final SQLAccess sqlAccess, final IMasterDataAccessor mda, final Locale locale) {
		this.sqlAccess = sqlAccess;
		this.masterDataAccessor = mda;
		this.locale = locale;
	}

	/**
	 * Inserts one mni row per kvt key, pairing values[i] with kvtKeys[i], and returns the item
	 * key. A parent key of 0 means a top-level item; otherwise the siblings are the parent's
	 * children.
	 */
	public int addMenuItem(@NonNull final MenuItemTO menuItemTO) throws ComoException {
		boolean openedTransaction = false;

		SafeGuard.notNull(menuItemTO.getValues(), "The menu item values must be not null");
		SafeGuard.isTrue(menuItemTO.getValues().length > 0, "The menu item has no values");
		SafeGuard.isTrue(menuItemTO.getValues().length == menuItemTO.getKvtKeys().length, "The menu item has no values");

		try {
			if (!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}

			// to check if no position is set (-1), fill with new position
			if (menuItemTO.getItemPosition() == -1) {
				// evaluate next position number

				if (menuItemTO.getParentMenuItemKey() == 0) {
					sqlAccess.compile(getMaxPosNumberSQLCmd);
					sqlAccess.bind(0, menuItemTO.getMenuKey()); // mnimnukeys
				} else {
					sqlAccess.compile(getSubItemMaxPosNumberSQLCmd);
					sqlAccess.bind(0, menuItemTO.getParentMenuItemKey()); // mnimnikeyi
				}
				
				sqlAccess.execute();
				short maxPosNum;
				// No row or a NULL MAX means the level is empty, so the first item gets position
				// 0. A max of 4 gives 5.
				if (!sqlAccess.fetch()) {
					maxPosNum = 0;
				} else {
					if (!sqlAccess.isNull(0)) {
						maxPosNum = (short) (sqlAccess.getShortValue(0) + 1);
					} else {
						maxPosNum = 0;
					}
					sqlAccess.endSelect();
				}

				menuItemTO.setItemPosition(maxPosNum);
			} else {
				// Position -1 appends at the end; any other position makes room first. Inserting
				// at 2 among 0..4 moves 2..4 to 3..5, which frees slot 2.
				if (menuItemTO.getParentMenuItemKey() == 0) {
					sqlAccess.compile(incPosNumbersSQLCmd);
					sqlAccess.bind(0, menuItemTO.getMenuKey());
				} else {
					sqlAccess.compile(incSubItemPosNumbersSQLCmd);
					sqlAccess.bind(0, menuItemTO.getParentMenuItemKey());
				}
				
				// if a new menu item shall be inserted then the position numbers
				// of all successor items must be incremented
				sqlAccess.bind(1, menuItemTO.getItemPosition());
				sqlAccess.execute();
			}

			// if new menu item is set to default, all previous 
			// default items must be resetted
			if (menuItemTO.isDefault()) {
				// For a top-level item the parent key is 0. The statement also matches NULL
				// parents, so it clears top-level defaults stored in either form.
				sqlAccess.compile(removeDefaultFlagSQLCmd);
				sqlAccess.bind(0, menuItemTO.getMenuKey());
				sqlAccess.bind(1, menuItemTO.getParentMenuItemKey());
				
				sqlAccess.execute();
			}

			IMenuAccessor menuAcc = masterDataAccessor.getMenuAccessor();
			// The menu's mnutyps decides how the values are converted.
			MnuData data = menuAcc.getMenu(new MnuKeyObj((short) menuItemTO.getMenuKey()));
			
			MniData[] items = convert(menuItemTO, FieldTypesEnum.getEnum(data.getMnutyps()));
			// All rows of one item share a single mnikeyi and differ by mnikvtkeyi. The first row
			// without a key gets a newly allocated one, and the later rows reuse it. If the item
			// already has a key, every row is inserted with that key.
			int allocatedNewKey = 0;
			for (int i = 0; i < items.length; i++) {

				if (items[i].getMnikeyi() == 0 && allocatedNewKey != 0) {
					items[i].setMnikeyi(allocatedNewKey);
				}

				if (items[i].getMnikeyi() != 0) {
					// A menu item has already a key allocated. Insert it without allocation a new key
					DataHandler.insRow(items[i], sqlAccess, false);

				} else {
					// A menu item has not yet a key allocated. Insert it with allocation a new key
					DataHandler.insRow(items[i], sqlAccess, true);
					allocatedNewKey = items[i].getMnikeyi();
					// The allocated key is written back, so the caller gets it as the return
					// value.
					menuItemTO.setKey(allocatedNewKey);
				}
			}

			// everything went fine:
			// update timestamp
			MenuTools.updateStamp(sqlAccess);

			if (openedTransaction) {
				openedTransaction = false; // for the finishing order set it to false (to not rollback in the exc. handler)
				sqlAccess.commit();
			}
		} catch (ComoException e) {
			if (openedTransaction) {
				try {
					sqlAccess.rollBack();
				} catch (final Exception e1) {
					// ignored
				}
			}
			// A uniqueness violation from any statement is reported as MENUS_ITEM_IN_USE in this
			// modifier's locale. Other errors are rethrown unchanged.
			if(e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)){
				throw ErrorsFactory.createException(ErrorId.MENUS_ITEM_IN_USE,locale,e);
			}
			throw e;
		}

		return menuItemTO.getKey();
	}

	/**
	 * Converts a given menu item transferobject into a menu item for every value of it, which are
	 * stored in the TO.
	 * 
	 * @param menuItemTO
	 * @param valueType 
	 */
	private MniData[] convert(MenuItemTO menuItemTO, FieldTypesEnum valueType) {
		// Builds one row per kvt key. Key, menu, parent, name, position and default flag are the
		// same on every row. Only mnikvtkeyi and mniinhc differ.
		MniData[] retData = new MniData[menuItemTO.getKvtKeys().length];
		
		for (int i = 0; i < menuItemTO.getKvtKeys().length; i++) {
			retData[i] = new MniData();
			retData[i].setMnikeyi(menuItemTO.getKey());
			retData[i].setMnimnukeys((short) menuItemTO.getMenuKey());
			retData[i].setMnimnikeyi(menuItemTO.getParentMenuItemKey());
			
			retData[i].setMnibezc(menuItemTO.getName());
			retData[i].setMninums(menuItemTO.getItemPosition());
			retData[i].setMnikvtkeyi(menuItemTO.getKvtKeys()[i]);
			retData[i].setMnidfgs((short) (menuItemTO.isDefault() ? 1 : 0));

			// money values are stored in the database price format
			if(FieldTypesEnum.FIELDTYPE_MONEY.equals(valueType)){
				retData[i].setMniinhc(CMPrice.convertToDBPrice(menuItemTO.getValues()[i],locale));
			}else{
				retData[i].setMniinhc(menuItemTO.getValues()[i]);
			}
			
		}

		return retData;
	}

	/**
	 * Sets each listed item's position to its index in the array, so keys [7, 3, 9] get positions
	 * 0, 1, 2. The update matches mnikeyi only, so every kvt row of an item moves together. Keys
	 * not listed keep their positions.
	 */
	public void sortMenuItems(final IntArrayTO menuItemKeys) throws ComoException {
		boolean openedTransaction = false;

		SafeGuard.notNull(menuItemKeys, "The menu item TOs object must be not null");

		try {
			if (!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}

			final int[] keys = menuItemKeys.getValues();
			final int count = keys.length;

			for (int i = 0; i < count; i++) {
				sqlAccess.compile(updPosNumberSQLCmd);
				sqlAccess.bind(0, keys[i]); // mnikeyi
				sqlAccess.bind(1, i); // new mninums
				sqlAccess.execute();
			}

			// everything went fine:
			// update timestamp
			MenuTools.updateStamp(sqlAccess);

			if (openedTransaction) {
				openedTransaction = false; // for the finishing order set it to false (to not rollback in the exc. handler)
				sqlAccess.commit();
			}

		} catch (ComoException e) {
			if (openedTransaction) {
				try {
					sqlAccess.rollBack();
				} catch (final Exception e1) {
					// ignored
				}
			}
			if(e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)){
				throw ErrorsFactory.createException(ErrorId.MENUS_ITEM_IN_USE,locale,e);
			}
			throw e;
		}
	}



	/**
	 * This method updates menu item
	 * @param menuItemTO
	 * @throws ComoException
	 */
	public void updateMenuItem(final MenuItemTO menuItemTO) throws ComoException {
		// When the requested position differs from the stored one, the sibling order is first
		// rewritten through sortMenuItems. The per-row update then runs with the stored position.
		boolean openedTransaction = false;

		SafeGuard.notNull(menuItemTO.getValues(), "The menu item values must be not null");
		SafeGuard.isTrue(menuItemTO.getValues().length > 0, "The menu item has no values");
		SafeGuard.isTrue(menuItemTO.getValues().length == menuItemTO.getKvtKeys().length, "The menu item has no values");

		try {
			if (!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}
			IMenuAccessor menuAcc = masterDataAccessor.getMenuAccessor();
			MnuData data = menuAcc.getMenu(new MnuKeyObj((short) menuItemTO.getMenuKey()));
			
			if (menuItemTO.isDefault()) {
				sqlAccess.compile(removeDefaultFlagSQLCmd);
				sqlAccess.bind(0, menuItemTO.getMenuKey());
				sqlAccess.bind(1, menuItemTO.getParentMenuItemKey());
				sqlAccess.execute();
			}

			MniData[] itemsToUpdate = convert(menuItemTO, FieldTypesEnum.getEnum(data.getMnutyps()));
			MniData oldItem = new MniData();
			oldItem.setMnikeyi(menuItemTO.getKey());
			// All rows of an item share mninums, so reading the row of the first kvt key is enough
			// to get the stored position.
			oldItem.setMnikvtkeyi(menuItemTO.getKvtKeys()[0]);
			DataHandler.selRow(oldItem, sqlAccess); // this is needed to get mninums from here without affecting (changing)
													// the rest of the menu
			if (menuItemTO.getItemPosition() != oldItem.getMninums()) {
				List<MenuItemTO> reorderedElementList = reorderMenuItems(menuItemTO);
				IntArrayTO menuItemKeys = new IntArrayTO();
				menuItemKeys.setValues(reorderedElementList.stream()
						.map(i -> i.getKey())
						.mapToInt(Integer::intValue)
						.toArray());
				
				// This call joins the transaction opened or joined above, so its writes commit or
				// roll back together with this update.
				sortMenuItems(menuItemKeys);
				DataHandler.selRow(oldItem, sqlAccess);
			}

			for (int i = 0; i < itemsToUpdate.length; i++) {
				// Keeps the stored position so this update leaves the order of the other items
				// unchanged.
				itemsToUpdate[i].setMninums(oldItem.getMninums());
				DataHandler.updRow(itemsToUpdate[i], sqlAccess);
			}

			// update timestamp
			MenuTools.updateStamp(sqlAccess);

			if (openedTransaction) {
				openedTransaction = false; // for the finishing order set it to false (to not rollback in the exc. handler)
				sqlAccess.commit();
			}

		} catch (final ComoException e) {
			if (openedTransaction) {
				try {
					sqlAccess.rollBack();
				} catch (final Exception e1) {
					// ignored
				}
			}

			if(e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)){
				throw ErrorsFactory.createException(ErrorId.MENUS_ITEM_IN_USE,locale,e);
			}
			throw e;
		}
	}

	/**
	 * This method re-orders list of menu items, based on item to be moved
	 * 
	 * @param menuItem
	 * @return the reordered list of menu items including the moved item, or null if loading the items failed
	 */
	public List<MenuItemTO> reorderMenuItems(final MenuItemTO menuItem) {
		// Builds the new sibling order without writing to the database. It loads the level,
		// removes the moved item by key, and inserts it at the index of the sibling that currently
		// holds the requested position. The moved item's position field is changed in place.
		List<MenuItemTO> result = null;
		List<MenuItemTO> menuItemsBackupList = new ArrayList<>();
		MenuLoader menuLoader = new MenuLoader(sqlAccess, LagoContext.getMasterAccessor());
		int index = 0;

		try {
			List<MenuItemTO> menuItemsList = menuItem.getParentMenuItemKey() > 0
						? menuLoader.getMenuItems(new MnuKeyObj((short) menuItem.getMenuKey()), menuItem.getParentMenuItemKey(), false)
						: menuLoader.getMenuItems(new MnuKeyObj((short) menuItem.getMenuKey()), false);
			menuItemsBackupList.addAll(menuItemsList);

			// A position at or beyond the list size becomes the last index. For example, 7 among 5 items
			// becomes 4.
			if (menuItem.getItemPosition() >= menuItemsList.size()) {
				int positionId = menuItemsList.size() - 1;
				menuItem.setItemPosition((short) positionId);
			}
			
			List<MenuItemTO> targetElement = menuItemsList.stream()
					.filter(line -> menuItem.getItemPosition() == line.getItemPosition()).toList();

			// If no sibling holds the requested position, index stays 0 and the item goes first.
			if (!targetElement.isEmpty()) {
				index = menuItemsList.indexOf(targetElement.get(0));
			}

			result = menuItemsList.stream()
					.filter(line -> menuItem.getKey() != line.getKey()) // remove the moved item from its old position
					.collect(Collectors.toList());
			
			if (index >= 0 && index <= menuItemsList.size()) {
				result.add(index, menuItem);
				updateItemsOrder(result);
			} else {
				result.clear();
				result.addAll(menuItemsBackupList);
			}

		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage());
		}

		return result;
	}
	
	protected void updateItemsOrder(List<MenuItemTO> allItems) {
		int shift = 0;
		for (MenuItemTO item : allItems) {
			short orderNumber = (short) (allItems.indexOf(item) + shift);
			item.setItemPosition(orderNumber);
			shift++;
		}
	}
	
	/**
	 * Deletes a menu item together with its child items and closes the gap in the position numbers
	 * of its siblings.
	 * 
	 * @param menuKey the key of the menu containing the item
	 * @param mniKey the key of the menu item to be deleted
	 * @throws ComoException
	 */
	public  void deleteMenuItem(MnuKeyObj menuKey, int mniKey) throws ComoException {
		// The item is looked up before the transaction starts, to learn its parent and position
		// for closing the gap.
		MniData[] items = masterDataAccessor.getMenuAccessor().getMenuItems(menuKey);
		MniData item = null;
		for(int i=0; item==null && i<items.length; i++) {
			if(items[i].getMnikeyi()==mniKey) {
				item = items[i];
			}
		}
		
		boolean openedTransaction = false;
		SafeGuard.notNull(menuKey, "The menu key must be not null"); 
		try {
			if (!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}
			final boolean isOracle =  sqlAccess.getDb().getVendor().equals(DbVendor.ORACLE);
			if(item!=null && item.getMnimnikeyi() == 0) {
				// Siblings after the deleted item move down by one. Deleting position 2 of 0..4
				// turns 3 and 4 into 2 and 3.
				sqlAccess.compile(decPosNumbersSQLCmd);
				sqlAccess.bind(0, menuKey.getMnukeys());
			} else if(item!=null) {
				sqlAccess.compile(decSubItemPosNumbersSQLCmd);
				sqlAccess.bind(0, item.getMnimnikeyi());
			}
			
			if(item!=null) {
				sqlAccess.bind(1, item.getMninums());
			}
			sqlAccess.execute();
			
			// The positions are closed up first. Then the item and all of its descendants are
			// removed in the same transaction.
			sqlAccess.compile(isOracle ? DELETE_MNI_WITH_CHILDREN_ORA_CMD : DELETE_MNI_WITH_CHILDREN_STANDARD_SQL_CMD);
			sqlAccess.bind(0, mniKey);
			sqlAccess.execute();
			MenuTools.updateStamp(sqlAccess);

			if (openedTransaction) {
				openedTransaction= false; // for the finishing order set it to false (to not rollback in the exc. handler)
				sqlAccess.commit();
			}
		} catch (ComoException e) {
			if (openedTransaction) {
				try {
					sqlAccess.rollBack();
				} catch (final Exception e1) { // ignored
				}
			}
			throw e;
		}
	}
	
	/**
	 * Checks if the menu is in use by Fty
	 * @param menuKey
	 * @return true if menu is used in FTY
	 * @throws ComoException 
	 */
	public boolean isMenuInUseByFty(final MnuKeyObj menuKey) throws ComoException {
		
		// Any fty row that references the menu through ftymnukeys counts as a use. This method
		// does not open or end a transaction.
		sqlAccess.compile(SQL_CMD_NUMBER_OF_FTY_REFERENCES);
		sqlAccess.bind(0, menuKey.getMnukeys());
		sqlAccess.execute();

		int count = 0;
		if (sqlAccess.fetch()) {
			count = sqlAccess.getShortValue(0);
		}
		sqlAccess.endSelect();

		return count > 0;
	}
}
