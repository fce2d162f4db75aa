package com.drasalor.lago.lfc.menu;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.Arrays;
import java.util.List;

/**
 * Common functions for menu handling
 */
public class MenuTools
{
	/**
	 * Character to take if delimiting char is needed but not set
	 */
	private static String DB_ITEM_SEPARATOR = ",";
	
	/**
	 * Updates the STAMP_TYPES stamp in the database
	 * 
	 * @param sqlAcc the active sqlAcc
	 * @throws ComoException when the database update fails
	 */
	public static void updateStamp(SQLAccess sqlAcc) throws ComoException
	{
		StampTools tools = null;

		tools = new StampTools(sqlAcc);
		tools.setStamp(StampTools.STAMP_TYPES);
	}

	/**
	 * Checks whether a menu is a multi item menu.
	 *
	 * @param field a field to check
	 * @return true if the field has a menu and that menu is a multi-item menu
	 */
	public static boolean isMultiItemMenu(ILagoField field)
	{
		// Menu key 0 means no menu, so the flags are then never checked.
		return field.getMenuKey() != 0 && isMultiItemMenu(field.getFlags());
	}
	
	/**
	 *  Checks whether a menu is a multi item menu.
	 * 
	 * @param flags the flags to check
	 * @return true if MULTIPLE_MENU_VALUES is set
	 */
	public static boolean isMultiItemMenu(int flags)
	{
		// Negative flags never count as a multi-item menu, not even -1 with every bit set.
		return flags > -1 && FlagTools.isFlag(flags, LagoFieldFlags.MULTIPLE_MENU_VALUES.value);
	}
	
	/**
	 * Returns the value of LAGO.Placeholder.ItemSeparator from the IAccessor or null if it is not set
	 * 
	 * @param accessor the IAccessor to read from
	 * @return item separator text or null if it is not set
	 * @throws ComoException in case of a problem during accessor value reading
	 */
	public static String getItemSeparator(IAccessor accessor) throws ComoException
	{
		// No default applies here, unlike getDbItemSeparator, so callers must handle null.
		String itemSeparator = accessor.getValue("LAGO", "Placeholder", "ItemSeparator");

		return itemSeparator;
	}
	
	/**
	 * Returns the value of LAGO.Placeholder.DbItemSeparator from the IAccessor or DB_ITEM_SEPARATOR if it is not set.
	 * 
	 * @param accessor the IAccessor to read from
	 * @return db item separator text
	 * @throws ComoException in case of a problem during accessor value reading
	 */
	public static String getDbItemSeparator(IAccessor accessor) throws ComoException
	{
		String dbItemSeparator = accessor.getValue("LAGO", "Placeholder", "DbItemSeparator");
		
		// An unset or empty setting falls back to a comma.
		if (StringTools.isEmpty(dbItemSeparator))
		{
			dbItemSeparator = DB_ITEM_SEPARATOR;
		}
		
		return dbItemSeparator;
	}
	
	/**
	 * Replaces dbItemSeparator with itemSeparator in value if and only if they are not the same separator
	 * 
	 * @param value the value of a multi item menu in DB format
	 * @param itemSeparator the item separator to be used for display (from LAGO.Placeholder.ItemSeparator).
	 * @param dbItemSeparator the db item separator to be used for storage (from LAGO.Placeholder.DbItemSeparator).
	 *        Must not be null.
	 * @return value, with maybe separators swapped
	 */
	public static String getMultiMenuItemDisplayValue(String value, String itemSeparator, String dbItemSeparator)
	{
		// Nothing is swapped when the display separator is empty or equals the stored one. The
		// replacement is literal, so "a,b" with " / " becomes "a / b". value must not be null.
		if (!StringTools.isEmpty(itemSeparator) && !dbItemSeparator.equals(itemSeparator))
		{
			value = value.replace(dbItemSeparator, itemSeparator);
		}
		return value;
	}
	
	/**
	 * Returns a list of all menu item values of value.
	 * 
	 * @param value the value of a multi item menu in DB format
	 * @param dbItemSeparator the db item separator of value, used as a regular expression
	 * @return a List of Strings of all menu item values contained in value
	 */
	public static List<String> getMenuItemValues(String value, String dbItemSeparator)
	{
		// split reads the separator as a regular expression, so "|" or "." must be escaped.
		// Trailing empty items are dropped ("a,b,," gives [a, b]), and "" gives one empty item.
		// The returned list is fixed-size.
		return Arrays.asList(value.split(dbItemSeparator));
	}

	/**
	 * Creates a menu item value for storage in the DB using values in valueList.
	 * 
	 * @param valueList a list of values to be saved in the DB
	 * @param dbItemSeparator the db item separator to be used for storage
	 * @return a String representation of all values of valueList, with internal values separated by dbItemSeparator
	 *         and an empty list represented by an empty string
	 */
	public static String getMenuItemDbValue(List<String> valueList, String dbItemSeparator)
	{
		String ret;
		int n;
		int i;
		StringBuilder buf;
		
		// ["a","b","c"] with "," gives "a,b,c". An empty list gives "", which getMenuItemValues
		// reads back as a single empty item.
		switch (valueList.size())
		{
		case 0:
			ret = "";
			break;
		case 1:
			ret = valueList.get(0); // no separator
			break;
		default:
			buf = new StringBuilder();
			n = valueList.size();
			for (i = 0; i < n; ++i)
			{
				if (i > 0)
				{
					buf.append(dbItemSeparator);
				}
				buf.append(valueList.get(i));
			}
			ret = buf.toString();
		}
		return ret;
	}
}
