/*
 * Adds variant filtering and menu path resolution on top of the abstract lookups declared by
 * IMenuAccessor, and leaves the queries to subclasses. getMenuItemsPathByContent finds the items
 * with a given content. For each item with a parent, getMenuItemsPath walks the parent chain
 * upward and returns the path ordered from the top ancestor down to the item.
 */
package com.drasalor.lago.lfc.menu;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 
 * This class implements some menu specific methods using its abstract parent methods.
 *
 */
public abstract class  AbstractMenuAccessor implements IMenuAccessor {

	@Override
	public MniData[] getMenuItems(MnuKeyObj menuKey, KvtKeyObj variantTypeKey) throws ComoException {
		MniData[] menuItems = getMenuItems(menuKey);
		if (variantTypeKey != null) {
			List<MniData> list = new ArrayList<>();
			for (MniData mniData : menuItems) {
				// Variant key 0 marks items common to all variants, so they are kept next to items
				// of the requested variant; for variant 7, items with key 0 or 7 pass.
				if (mniData.getMnikvtkeyi() == 0 || mniData.getMnikvtkeyi() == variantTypeKey.getKvtkeyi()) {
					list.add(mniData);
				}
			}
			menuItems = list.toArray(new MniData[list.size()]);
		}
		return menuItems;
	}

	private List<MniData> getMenuItemsPath(MnuKeyObj mnuKey, MniData item) throws ComoException {
		List<MniData> result = new ArrayList<>();
		result.add(item);
		MniData[] allMenuItems = getMenuItems(mnuKey, new KvtKeyObj(item.getMnikvtkeyi()));
		// If two of these items share a mnikeyi, the variant-specific one is kept.
		Map<Integer, MniData> menuItemByKey = Arrays.stream(allMenuItems)
				.collect(Collectors.toMap(MniData::getMnikeyi, Function.identity(),
						(a, b) -> a.getMnikvtkeyi() != 0 ? a : b));
		MniData menuItem = item;
		// Each parent found in the map is inserted at the front, so the list stays root-first. The
		// walk stops when a parent key is not among this menu's items of that variant.
		for (MniData parent = menuItemByKey.get(menuItem.getMnimnikeyi()); parent != null; parent = menuItemByKey.get(parent.getMnimnikeyi())) {
			result.add(0, parent);
			menuItem = parent;
		}
		// A nonzero parent key left after the walk points to an item outside the loaded items. It
		// is looked up with the same variant first, then as the generic variant 0. Its own path,
		// built recursively in that item's menu, is prepended.
		if (menuItem.getMnimnikeyi() != 0) {
			MniData parentItem = getMenuItem(new MniKeyObj(menuItem.getMnimnikeyi(), menuItem.getMnikvtkeyi()));
			if (parentItem == null) {
				parentItem = getMenuItem(new MniKeyObj(menuItem.getMnimnikeyi(), 0));
			}
			menuItem = parentItem;
			result.addAll(0, getMenuItemsPath(new MnuKeyObj(menuItem.getMnimnukeys()), menuItem));
		}
		return result;
	}

	@Override
	public List<List<MniData>> getMenuItemsPathByContent(MnuKeyObj mnuKey, KvtKeyObj kvtKey, String mniinhc)
			throws ComoException {
		List<List<MniData>> result = new ArrayList<>();
		List<MniData> menuItems = getMenuItemsByContent(mnuKey, kvtKey, mniinhc);
		for (MniData menuItem : menuItems) {
			List<MniData> path = new ArrayList<>();
			// An item whose parent key is 0 is top level, so its path is just the item itself.
			if (menuItem.getMnimnikeyi() != 0) {
				path.addAll(0, getMenuItemsPath(mnuKey, menuItem));
			} else {
				path.add(menuItem);
			}
			result.add(path);
		}
		return result;
	}

}
