/*
 * Package-private interface whose String constants pair short code names with readable labels for
 * the kinds of master-data records, such as project types, variant groups, menus, departments,
 * stores, field definitions and their assignments; interface fields are implicitly public, static
 * and final.
 */
package com.drasalor.lago.lfc.masterdataimport;

interface LogTypeNames {
	String CNF = "Central configuration entry";
	String KTY = "Project type";
	String KVT = "Project variant type";
	String HIR_ADC = "Variant group folder";
	String OHZ_ADC = "Variant group folder assignment";
	String ADC = "Variant group";
	String AVZ = "Variant group assignment";
	String MNU = "Menu";
	String MNI = "Menu item";
	String FTY = "Article property type";
	String PTY = "Generic property type";
	String POZ = "Generic property type assignment";
	String DEP = "Department";
	String ATY = "Article type";
	String FAZ = "Article property type assignment";
	String STO = "Store";
	String SOZ = "Store assignment";
	String FDF = "Field definition";
	String LSO = "Translation";
	String ETY = "Element type";
	String HIR_FTY = "Article property type category";
	String OHZ_FTY = "Article property type category assignment";
}
