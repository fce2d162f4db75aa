package com.drasalor.lago.lfc.menu;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.List;

/**
 *
 * Interface to access menus and menus items
 */
public interface IMenuAccessor {
	// get menues
	MnuData[] getMenus(KtyKeyObj catalogTypeKey) throws ComoException;

	MnuData getMenu(MnuKeyObj menuKey) throws ComoException;

	// get sub menues
	MnuData getSubMenu(MnuKeyObj parentKey) throws ComoException;

	// get menu items
	MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException;

	/**
	 * All items of all menus belonging to the catalog type.
	 */
	MniData[] getMenuItems(KtyKeyObj catalogTypeKey) throws ComoException;

	/**
	 * Returns the direct children of parentMenuItemKey within the menu.
	 */
	MniData[] getMenuItems(MnuKeyObj menuKey, int parentMenuItemKey) throws ComoException;

	/**
	 * A null variantTypeKey returns all items. Otherwise it returns items of that variant plus
	 * variant-neutral ones (key 0).
	 */
	MniData[] getMenuItems(MnuKeyObj menuKey, KvtKeyObj variantTypeKey) throws ComoException;

	/**
	 * 
	 * @param menuKey
	 * @param itemKey
	 * @return all menu items with this itemKey (e.g. all variants)
	 * @throws ComoException
	 */
	MniData[] getItemVariants(MnuKeyObj menuKey, int itemKey) throws ComoException;

	/**
	 * Returns the items whose parent is the item key of mniKey.
	 */
	MniData[] getMenuItems(MniKeyObj mniKey) throws ComoException;

	/**
	 * Returns null if no item matches both the item key and the variant.
	 */
	MniData getMenuItem(MniKeyObj mniKey) throws ComoException;

	List<MniData> getMenuItemsByContent(String mniinhc) throws ComoException;

	List<MniData> getMenuItemsByContent(MnuKeyObj mnuKey, String mniinhc) throws ComoException;

	/**
	 * Get list of menuItems with given mniinhc
	 * @param mnuKey key of menu
	 * @param kvtKey variant key; menu items without the variant key will be found, too
	 * @param mniinhc
	 * @return matching menuitems
	 * @throws ComoException
	 */
	List<MniData> getMenuItemsByContent(MnuKeyObj mnuKey, KvtKeyObj kvtKey, String mniinhc)
			throws ComoException;

	/**
	 * Returns one path per matching item, each ordered from the topmost ancestor down to the match
	 * itself.
	 */
	List<List<MniData>> getMenuItemsPathByContent(MnuKeyObj mnuKey, KvtKeyObj kvtKey, String mniinhc)
			throws ComoException;

	/**
	 * Without exactMatch, mnibezc matches as a substring, while mnubezc must always match exactly.
	 */
	List<MniData> getMenuItemsByName(String mnibezc, String mnubezc, boolean exactMatch) throws ComoException;

	/**
	 * checks if a menu item with given mniinhc exists within a menu of the given name
	 * 
	 * @param mniinhc
	 * @param mnubezc
	 * @param ktyKey optional parameter. If set the menu entry must have the same ktykey
	 * @return true if both the mnubezc and the mniinhc exist in the database
	 */
	boolean isMemberOfMenu(String mniinhc, String mnubezc, KtyKeyObj ktyKey) throws ComoException;
}
