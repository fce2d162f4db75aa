/*
 * Maps an action code (0 added, 1 changed, 2 deleted) and a table to a message key, and resolves
 * that key to localized text. Each constant's name is the key looked up in the resource bundle
 * named after this enum's class. Missing_Resource is returned when no constant matches.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.lago.lfc.search.EnumTables;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

enum ChangesRes {

	ChangeNotes_ProAdded(0, EnumTables.pro) ,
	ChangeNotes_ProChanged(1, EnumTables.pro) ,
	ChangeNotes_ProDeleted(2, EnumTables.pro) ,
	ChangeNotes_ArtAdded(0, EnumTables.art) ,
	ChangeNotes_ArtChanged(1, EnumTables.art) ,
	ChangeNotes_ArtDeleted(2, EnumTables.art) ,
	ChangeNotes_AezAdded(0, EnumTables.aez) ,
	ChangeNotes_AezChanged(1, EnumTables.aez) ,
	ChangeNotes_AezDeleted(2, EnumTables.aez) ,
	ChangeNotes_PrsAdded(0, EnumTables.prs) ,
	ChangeNotes_PrsChanged(1, EnumTables.prs) ,
	ChangeNotes_PrsDeleted(2, EnumTables.prs) ,
	ChangeNotes_AflAdded(0, EnumTables.afl) ,
	ChangeNotes_AflChanged(1, EnumTables.afl) ,
	ChangeNotes_AflDeleted(2, EnumTables.afl) ,
	ChangeNotes_BldChanged(1, EnumTables.kom) ,
	
	Missing_Resource(-1, null);


private final short action;
private final EnumTables table;
/**
 * values() returns a new array on every call, so the array is cached on the first lookup.
 */
private static ChangesRes[] enums = null;

ChangesRes(final int action, final EnumTables table) {
	this.action = (short) action;
	this.table = table;
}

public static ChangesRes getEnum(final short action, final EnumTables table) {
	if (null == enums) {
		enums = values();
	}
	// Linear scan in declaration order. Missing_Resource comes last, and its action -1 fails the
	// first test for any other action, so its null table is not compared.
	for (int i = 0; i < enums.length; i++) {
		if (enums[i].action == action  && enums[i].table.equals(table)) return enums[i];
	}
	return Missing_Resource;

}

public String getLocalizedString(final Locale locale) {
	String messageString = null;
	// getBundle is outside the try, so a bundle that cannot be found still throws
	// MissingResourceException; only a missing key is caught.
	final ResourceBundle bundle = ResourceBundle.getBundle(this.getClass().getName(), locale);
	
	try {
		messageString = bundle.getString(this.name());
	} catch (MissingResourceException e) {
		messageString = null;
	}
	// A missing key yields the name plus a marker, such as "ChangeNotes_BldChanged(RESOURCE NOT
	// FOUND)", instead of an exception.
	if (null == messageString){
		messageString = this.name() + "(RESOURCE NOT FOUND)";
	}
	return messageString;
}

public String getLocalizedString(final Locale locale, final String binding0){
	return getLocalizedString(locale).replace("{0}", binding0);
}

public String getLocalizedString(final Locale locale, final String binding0, final String binding1){
	// Placeholders are replaced literally in the resolved text, {0} first and then {1}, and every
	// occurrence of each is replaced.
	return getLocalizedString(locale).replace("{0}", binding0).replace("{1}", binding1);
}

}
