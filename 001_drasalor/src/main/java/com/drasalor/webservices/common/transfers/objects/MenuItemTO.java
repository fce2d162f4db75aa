package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;

/**
 * Transfer object for one menu item. getRealKey returns only the item's own key, not the menu or
 * parent key.
 */
public class MenuItemTO implements ITransferObject {

	/** The primary key of the menu item */
	private int key = 0;

	/** The FK to the parent menu of the item */
	private int menuKey = 0;

	/**  The FK to the parent menu item of the item */
	private int parentMenuItemKey = 0;

	/** Flag that indicates whether this menu item may have sub items */
	private boolean mayHaveSubItems = false;

	/** If the menu item has no sub items, the number of elder parents */
	private int subLevelCount = 0;

	/** The order position of the menu item */
	private short itemPosition = 0;

	/** Flag to indicate whether the translation key is give out in the names field */
	private boolean isDefault = false;

	/** The name of the menu item / translationkey */
	private String name = "";
	
	/** List of the translated names for each language */
	private String[] values = null;

	/** List of the translation keys for each language */
	private int[] kvtKeys = null;
	
	/************************************************************************************
	 * Getters and setters
	 *************************************************************************************/
	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getMenuKey() {
		return menuKey;
	}

	public void setMenuKey(int menuKey) {
		this.menuKey = menuKey;
	}

	public int getParentMenuItemKey() {
		return parentMenuItemKey;
	}

	public void setParentMenuItemKey(int parentKey) {
		this.parentMenuItemKey = parentKey;
	}

	/**
	 * @return the mayHaveSubItems flag
	 */
	public boolean getMayHaveSubItems() {
		return mayHaveSubItems;
	}

	/**
	 * @param mayHaveSubItems mayHaveSubItems to set
	 */
	public void setMayHaveSubItems(boolean mayHaveSubItems) {
		this.mayHaveSubItems = mayHaveSubItems;
	}

	/**
	 * @return the subLevelCount value
	 */
	public int getSubLevelCount() {
		return subLevelCount;
	}

	/**
	 * @param subLevelCount subLevelCount to set
	 */
	public void setSubLevelCount(int subLevelCount) {
		this.subLevelCount = subLevelCount;
	}

	/**
	 * @return the itemPosition value
	 */
	public short getItemPosition() {
		return itemPosition;
	}

	/**
	 * @param itemPosition itemPosition to set
	 */
	public void setItemPosition(short itemPosition) {
		// itemPosition is a short. An int passed in must be cast, and values outside -32768..32767
		// wrap on that cast.
		this.itemPosition = itemPosition;
	}

	/**
	 * @param isDefault Set the isDefault flag
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @return the isDefault flag
	 */
	public boolean isDefault() {
		// The getter is isDefault() while the setter is setIsDefault(...). Under JavaBeans naming
		// these map to the properties "default" and "isDefault", so bean-based tools do not pair
		// them as one property.
		return isDefault;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String[] getValues() {
		// May return null. values stays null until setValues is called, unlike the String fields,
		// which start empty. The array is returned as stored, not copied.
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
	
	public int[] getKvtKeys() {
		// May return null until setKvtKeys is called. Nothing here ties its length to that of
		// values.
		return kvtKeys;
	}

	public void setKvtKeys(int[] kvtKeys) {
		this.kvtKeys = kvtKeys;
	}
	/***********************************************************************
	 * Methods
	 ***********************************************************************/
	@Override
	public String getRealKey() {
		// The key as a decimal string. For example, key 42 gives "42", and an unset key gives "0".
		return key + "";
	}
	
	@Override
	public String toString() {
		// Arrays.toString prints "null" for an unset array, so this never throws on values or
		// kvtKeys.
		return "MenuItemTO [key=" + key + ", menuKey=" + menuKey
				+ ", parentMenuItemKey=" + parentMenuItemKey
				+ ", mayHaveSubItems=" + mayHaveSubItems + ", subLevelCount="
				+ subLevelCount + ", itemPosition=" + itemPosition
				+ ", isDefault=" + isDefault + ", name=" + name + ", values="
				+ Arrays.toString(values) + ", kvtKeys="
				+ Arrays.toString(kvtKeys) + "]";
	}

}
