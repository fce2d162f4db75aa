/*
 * Lists the variables a script may reference, each pairing an uppercased name with the EnumTables
 * group that supplies its value. getEnum resolves a script name, first by exact lookup in a map
 * built once at class load, then by prefix for the property families whose names carry an appended
 * key. getEnums collects the variables visible from one table: its own constants followed by those
 * of the tables listed after it. getVariableDescription hands localized labels to
 * ScriptVariableRes, caching one instance for the most recent locale.
 */
package com.drasalor.lago.lfc.scripting;

import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.token.TokenEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public enum ScriptVariableEnum {

	CLUSTER_NAME("CLTNAME", EnumTables.clu),

	CATALOG_VARTYPE_BEZC("KVTNAME", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD1("KVTUSER0", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD2("KVTUSER1", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD3("KVTUSER2", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD4("KVTUSER3", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD5("KVTUSER4", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD6("KVTUSER5", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD7("KVTUSER6", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD8("KVTUSER7", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD9("KVTUSER8", EnumTables.kvt),
	CATALOG_VARTYPE_USER_FIELD10("KVTUSER9", EnumTables.kvt),

	CATALOG_VAR_USER_FIELD1("KAVUSER0", EnumTables.kav),
	CATALOG_VAR_USER_FIELD2("KAVUSER1", EnumTables.kav),
	CATALOG_VAR_USER_FIELD3("KAVUSER2", EnumTables.kav),
	CATALOG_VAR_USER_FIELD4("KAVUSER3", EnumTables.kav),
	CATALOG_VAR_USER_FIELD5("KAVUSER4", EnumTables.kav),
	CATALOG_VAR_USER_FIELD6("KAVUSER5", EnumTables.kav),
	CATALOG_VAR_USER_FIELD7("KAVUSER6", EnumTables.kav),
	CATALOG_VAR_USER_FIELD8("KAVUSER7", EnumTables.kav),
	CATALOG_VAR_USER_FIELD9("KAVUSER8", EnumTables.kav),
	CATALOG_VAR_USER_FIELD10("KAVUSER9", EnumTables.kav),

	CATALOG_BEZC("KATNAME", EnumTables.kat),
	CATALOG_USER_FIELD1("KATUSER0", EnumTables.kat),
	CATALOG_USER_FIELD2("KATUSER1", EnumTables.kat),
	CATALOG_USER_FIELD3("KATUSER2", EnumTables.kat),
	CATALOG_USER_FIELD4("KATUSER3", EnumTables.kat),
	CATALOG_USER_FIELD5("KATUSER4", EnumTables.kat),
	CATALOG_USER_FIELD6("KATUSER5", EnumTables.kat),
	CATALOG_USER_FIELD7("KATUSER6", EnumTables.kat),
	CATALOG_USER_FIELD8("KATUSER7", EnumTables.kat),
	CATALOG_USER_FIELD9("KATUSER8", EnumTables.kat),
	CATALOG_USER_FIELD10("KATUSER9", EnumTables.kat),
	CATALOG_VALID_FROM("KATVALIDFROM", EnumTables.kat),
	CATALOG_VALID_TO("KATVALIDTO", EnumTables.kat),

	DOC_FOLIO("DOKPAG", EnumTables.dok),
	DOC_TITLE("DOKTIT", EnumTables.dok),
	DOC_CATALOG_VARIANT_NAME("DOKKAV", EnumTables.dok),
	DOC_DATE("DOKDATE", EnumTables.dok),
	DOC_TIME("DOKTIME", EnumTables.dok),
	DOC_USER_FIELD1("DOKUSER0", EnumTables.dok),
	DOC_USER_FIELD2("DOKUSER1", EnumTables.dok),
	DOC_USER_FIELD3("DOKUSER2", EnumTables.dok),
	DOC_USER_FIELD4("DOKUSER3", EnumTables.dok),
	DOC_USER_FIELD5("DOKUSER4", EnumTables.dok),
	DOC_USER_FIELD6("DOKUSER5", EnumTables.dok),
	DOC_USER_FIELD7("DOKUSER6", EnumTables.dok),
	DOC_USER_FIELD8("DOKUSER7", EnumTables.dok),
	DOC_USER_FIELD9("DOKUSER8", EnumTables.dok),
	DOC_USER_FIELD10("DOKUSER9", EnumTables.dok),
	/**
	 * The constructor uppercases every name, so mixed-case names such as "DocDepartments" are
	 * stored and looked up as DOCDEPARTMENTS.
	 */
	DOC_DEPARTMENTS("DocDepartments", EnumTables.dok),

	DPG_USER_FIELD1("DPGUSER0", EnumTables.dpg),
	DPG_USER_FIELD2("DPGUSER1", EnumTables.dpg),
	DPG_USER_FIELD3("DPGUSER2", EnumTables.dpg),
	DPG_USER_FIELD4("DPGUSER3", EnumTables.dpg),
	DPG_USER_FIELD5("DPGUSER4", EnumTables.dpg),

	ELE_KEY("ELEKEY", EnumTables.pro),
	ELE_NAME("ELENAME", EnumTables.pro),
	ELE_POS_NUMBER("ELEPNR", EnumTables.pro),
	ELE_USER_FIELD1("ELEUSER0", EnumTables.pro),
	ELE_USER_FIELD2("ELEUSER1", EnumTables.pro),
	ELE_USER_FIELD3("ELEUSER2", EnumTables.pro),
	ELE_USER_FIELD4("ELEUSER3", EnumTables.pro),
	ELE_USER_FIELD5("ELEUSER4", EnumTables.pro),
	ELE_USER_FIELD6("ELEUSER5", EnumTables.pro),
	ELE_USER_FIELD7("ELEUSER6", EnumTables.pro),
	ELE_USER_FIELD8("ELEUSER7", EnumTables.pro),
	ELE_USER_FIELD9("ELEUSER8", EnumTables.pro),
	ELE_USER_FIELD10("ELEUSER9", EnumTables.pro),
	ELE_MIN_PRICE("EleMinPrs", EnumTables.pro),
	ELE_MAX_PRICE("EleMaxPrs", EnumTables.pro),
	ELE_SPLIT_KEY("EleSplitKey", EnumTables.pro),

	ART_NAME("ARTNAME", EnumTables.art),
	ART_ART_NUMBER("ARTNR", EnumTables.art),
	ART_ORDER_NUMBER("ARTPNR", EnumTables.art),
	ART_INFO("ARTINFO", EnumTables.art),
	ART_USER_FIELD1("ARTUSER0", EnumTables.art),
	ART_USER_FIELD2("ARTUSER1", EnumTables.art),
	ART_USER_FIELD3("ARTUSER2", EnumTables.art),
	ART_USER_FIELD4("ARTUSER3", EnumTables.art),
	ART_USER_FIELD5("ARTUSER4", EnumTables.art),
	ART_USER_FIELD6("ARTUSER5", EnumTables.art),
	ART_USER_FIELD7("ARTUSER6", EnumTables.art),
	ART_USER_FIELD8("ARTUSER7", EnumTables.art),
	ART_USER_FIELD9("ARTUSER8", EnumTables.art),
	ART_USER_FIELD10("ARTUSER9", EnumTables.art),
	ART_MIN_PRICE("ArtMinPrs", EnumTables.art),
	ART_MAX_PRICE("ArtMaxPrs", EnumTables.art),

	/**
	 * "AFLAFL" resolves only by exact match, while getEnum uses the longer "AFLAFL_" below as a
	 * prefix for names that carry an appended key.
	 */
	ART_PROPERTY("AFLAFL", EnumTables.afl),
	ART_PROPERTY_USER_FIELD1("AFLUSER0", EnumTables.afl),
	ART_PROPERTY_USER_FIELD2("AFLUSER1", EnumTables.afl),
	ART_PROPERTY_USER_FIELD3("AFLUSER2", EnumTables.afl),
	ART_PROPERTY_USER_FIELD4("AFLUSER3", EnumTables.afl),
	ART_PROPERTY_USER_FIELD5("AFLUSER4", EnumTables.afl),
	ART_PROPERTY_KEY("AFLAFL_", EnumTables.afl),

	/**
	 * These names are prefixes of one another: ATTRIBUTE_CATALOG starts ATTRIBUTE_CATALOGVARIANT,
	 * which in turn starts ATTRIBUTE_CATALOGVARIANTTYPE. getEnum's prefix tests are ordered to
	 * match the longest name first.
	 */
	PFL_PROPERTY_KAV("Attribute_CatalogVariant", EnumTables.pfl),
	PFL_PROPERTY_KAT("Attribute_Catalog", EnumTables.pfl),
	PFL_PROPERTY_ELE("Attribute_Element", EnumTables.pfl),
	PFL_PROPERTY_KVT("Attribute_CatalogVariantType", EnumTables.pfl),
	PFL_PROPERTY_PRS("Attribute_Price", EnumTables.pfl),

	BFL_PROPERTY("BFLBFL_", EnumTables.bfl),

	PRS_ENTIRE("PRSPRS", EnumTables.prs),
	PRS_INTEGER("PRSPRSVK", EnumTables.prs),
	PRS_FRACTION("PRSPRSNK", EnumTables.prs),
	PRS_FRACTION_WITH_ZEROS("PRSPRSNK00", EnumTables.prs),
	PRS_FRACTION_NO_ZEROS("PRSPRSNK99", EnumTables.prs),
	PRS_USER_FIELD1("PRSUSER0", EnumTables.prs),
	PRS_USER_FIELD2("PRSUSER1", EnumTables.prs),
	PRS_USER_FIELD3("PRSUSER2", EnumTables.prs),
	PRS_USER_FIELD4("PRSUSER3", EnumTables.prs),
	PRS_USER_FIELD5("PRSUSER4", EnumTables.prs),
	PRS_USER_FIELD6("PRSUSER5", EnumTables.prs),
	PRS_USER_FIELD7("PRSUSER6", EnumTables.prs),
	PRS_USER_FIELD8("PRSUSER7", EnumTables.prs),
	PRS_USER_FIELD9("PRSUSER8", EnumTables.prs),
	PRS_USER_FIELD10("PRSUSER9", EnumTables.prs),
	PRS_USER_FIELD11("PRSUSER10", EnumTables.prs),
	PRS_USER_FIELD12("PRSUSER11", EnumTables.prs),
	PRS_USER_FIELD13("PRSUSER12", EnumTables.prs),
	PRS_USER_FIELD14("PRSUSER13", EnumTables.prs),
	PRS_USER_FIELD15("PRSUSER14", EnumTables.prs),
	PRS_USER_FIELD16("PRSUSER15", EnumTables.prs),
	PRS_USER_FIELD17("PRSUSER16", EnumTables.prs),
	PRS_USER_FIELD18("PRSUSER17", EnumTables.prs),
	PRS_USER_FIELD19("PRSUSER18", EnumTables.prs),
	PRS_USER_FIELD20("PRSUSER19", EnumTables.prs),


	BLD_NAME("BLDNAME", EnumTables.bld),
	BLD_PATH("BLDPATH", EnumTables.bld),
	BLD_USER_FIELD1("BLDUSER0", EnumTables.bld),
	BLD_USER_FIELD2("BLDUSER1", EnumTables.bld),
	BLD_USER_FIELD3("BLDUSER2", EnumTables.bld),
	BLD_USER_FIELD4("BLDUSER3", EnumTables.bld),
	BLD_USER_FIELD5("BLDUSER4", EnumTables.bld),
	BLD_USER_FIELD6("BLDUSER5", EnumTables.bld),
	BLD_USER_FIELD7("BLDUSER6", EnumTables.bld),
	BLD_USER_FIELD8("BLDUSER7", EnumTables.bld),
	BLD_USER_FIELD9("BLDUSER8", EnumTables.bld),
	BLD_USER_FIELD10("BLDUSER9", EnumTables.bld),
	BLD_INFO("BLDINFO", EnumTables.bld),
	BLD_TYPE("BLDTYPE", EnumTables.bld),
	/**
	 * This constant and the others tagged EnumTables.bid rather than bld are not collected by the
	 * bld or generic cases of getEnums, because getEnumTableChildren keeps only exact table
	 * matches.
	 */
	BLD_DEPTH("BLDDEPTH", EnumTables.bid),
	BLD_RES("BLDRES", EnumTables.bld),
	BLD_WIDTH("BLDWIDTH", EnumTables.bld),
	BLD_HEIGHT("BLDHEIGHT", EnumTables.bld),
	BLD_CREATED_AT("BLD_CREATED_AT", EnumTables.bld),
	BLD_FILE_NAME("BLD_FILE_NAME", EnumTables.bld),
	BLD_SIZE("BLDSIZE", EnumTables.bid),
	BLD_VALID_FROM("BLD_VALID_FROM", EnumTables.bld),
	BLD_VALID_TO("BLD_VALID_TO", EnumTables.bld),
	BLD_LAYOUT("BLDLAYOUT", EnumTables.bld),
	BLD_LOCKED("BLDLOCKED", EnumTables.bld),
	BLD_COLOR_CORRECTED("BLD_COLOR_CORRECTED", EnumTables.bid),
	BLD_BLACK_WHITE("BLD_BLACK_WHITE", EnumTables.bld),
	BLD_CREATED_FROM("BLD_CREATED_FROM", EnumTables.bld),
	BLD_CHANGED_FROM("BLD_CHANGED_FROM", EnumTables.bld),
	BLD_CHANGED_AT("BLD_CHANGED_AT", EnumTables.bld),
	BLD_DO_NOT_USE("BLD_DO_NOT_USE", EnumTables.bld),
	BLD_FORMAT("BLD_FORMAT", EnumTables.bid),
	BLD_WIDTH_MM("BLD_WIDTH_MM", EnumTables.bid),
	BLD_HEIGHT_MM("BLD_HEIGHT_MM", EnumTables.bid),
	BLD_FILE_SIZE("BLD_FILE_SIZE", EnumTables.bid),
	BLD_PLACEHOLDER("BLD_PLACEHOLDER", EnumTables.bld),
	BLD_VISIBLE_TO_ALL("BLD_VISIBLE_TO_ALL", EnumTables.bld),

	RFP_INFO("RFPINFO", EnumTables.rfp),
	RFP_USER_FIELD1("RFPUSER0", EnumTables.rfp),
	RFP_USER_FIELD2("RFPUSER1", EnumTables.rfp),
	RFP_USER_FIELD3("RFPUSER2", EnumTables.rfp),
	RFP_USER_FIELD4("RFPUSER3", EnumTables.rfp),
	RFP_USER_FIELD5("RFPUSER4", EnumTables.rfp),
	RFP_SpaceRatioSizeOfPage("RasterFieldSpaceRatioSizeOfPage", EnumTables.rfp),
	RFP_SpaceRatioSizeOfSpread("RasterFieldSpaceRatioSizeOfSpread", EnumTables.rfp),
	RFP_SpaceRatioFieldsOfPage("RasterFieldSpaceRatioFieldsOfPage", EnumTables.rfp),
	RFP_SpaceRatioFieldsOfSpread("RasterFieldSpaceRatioFieldsOfSpread", EnumTables.rfp),

	;

	/**
	 * Must stay declared before valuesMap. Static initializers run in textual order and
	 * getValuesMap reads this array, so swapping the two would leave it null and class
	 * initialization would fail. Caching it also avoids the fresh copy that values() returns on
	 * every call.
	 */
	private static final ScriptVariableEnum[] enumValues = ScriptVariableEnum.values();
	private static final Map<String, ScriptVariableEnum> valuesMap = getValuesMap();

	/**
	 * Looks up a variable by its name, falling back to prefix matches for the property variables.
	 *
	 * @param value the variable name, case-insensitive
	 * @return the matching variable or null
	 */
	public static ScriptVariableEnum getEnum(String value) {
		// Input is uppercased to match the keys the constructors store. A null value throws
		// NullPointerException here.
		value = value.toUpperCase();
		// An exact hit wins over any prefix rule. For example, "Attribute_Catalog" maps straight
		// to PFL_PROPERTY_KAT.
		ScriptVariableEnum enumValue = valuesMap.get(value);
		if (enumValue != null) {
			return enumValue;
		} else if (value.startsWith(ART_PROPERTY_KEY.variablename)) {
			return ART_PROPERTY_KEY;
		} else if (value.startsWith(ART_PROPERTY_USER_FIELD1.variablename)) {
			return ART_PROPERTY_USER_FIELD1;
		} else if (value.startsWith(ART_PROPERTY_USER_FIELD2.variablename)) {
			return ART_PROPERTY_USER_FIELD2;
		} else if (value.startsWith(ART_PROPERTY_USER_FIELD3.variablename)) {
			return ART_PROPERTY_USER_FIELD3;
		} else if (value.startsWith(ART_PROPERTY_USER_FIELD4.variablename)) {
			return ART_PROPERTY_USER_FIELD4;
		} else if (value.startsWith(ART_PROPERTY_USER_FIELD5.variablename)) {
			return ART_PROPERTY_USER_FIELD5;

		} else if (value.startsWith(PFL_PROPERTY_KVT.variablename)) {
			// "ATTRIBUTE_CATALOGVARIANT" is a prefix of "ATTRIBUTE_CATALOGVARIANTTYPE", so this
			// test must stay ahead of the PFL_PROPERTY_KAV test, or variant-type names would
			// resolve to the variant variable.
			return PFL_PROPERTY_KVT;
		} else if (value.startsWith(PFL_PROPERTY_KAV.variablename)) {
			return PFL_PROPERTY_KAV;
		} else if (value.startsWith(PFL_PROPERTY_ELE.variablename)) {
			return PFL_PROPERTY_ELE;
		} else if (value.startsWith(PFL_PROPERTY_PRS.variablename)) {
			return PFL_PROPERTY_PRS;
		} else if (value.startsWith(PFL_PROPERTY_KAT.variablename)) {
			// ATTRIBUTE_CATALOG is a prefix of both variant names, so this test has to come after
			// theirs. "Attribute_CatalogVariant_X" therefore resolves to PFL_PROPERTY_KAV, not
			// here.
			return PFL_PROPERTY_KAT;

		} else if (value.startsWith(BFL_PROPERTY.variablename)) {
			return BFL_PROPERTY;

		} else {
			// Callers receive null for a name that matches no key and no prefix.
			return null;
		}
	}

	private static Map<String, ScriptVariableEnum> getValuesMap() {
		Map<String, ScriptVariableEnum> map = new HashMap<>();
		for (ScriptVariableEnum enumValue : enumValues) {
			// HashMap.put replaces earlier entries, so if two constants shared a name, the one
			// declared later would be returned by getEnum.
			map.put(enumValue.variablename, enumValue);
		}
		return map;
	}

	/**
	 * 
	 * @param identGroup
	 * @return the variables available for the given table, including those of its parent tables
	 */
	public static ScriptVariableEnum[] getEnums(final EnumTables identGroup) {
		// Each case lists the requested table first, then the tables whose variables it may also
		// use. The array order becomes the order of the result. A null identGroup throws
		// NullPointerException at this switch.
		switch (identGroup) {
			case kat:
                return getEnumTableChildren(new EnumTables[]{EnumTables.kat, EnumTables.clu});
			case kvt:
				return getEnumTableChildren(new EnumTables[] {
					EnumTables.kvt, EnumTables.clu
				});
			case kav:
			return getEnumTableChildren(new EnumTables[]{EnumTables.kav, EnumTables.kat, EnumTables.kvt, EnumTables.clu});
			// dok and dpg fall through to the same list, so both see identical variables.
			case dok:
			case dpg:
			return getEnumTableChildren(
					new EnumTables[] { EnumTables.dok, EnumTables.dpg, EnumTables.kav, EnumTables.kat, EnumTables.kvt, EnumTables.clu });
			case pro:
			return getEnumTableChildren(new EnumTables[]{EnumTables.pro, EnumTables.dok, EnumTables.dpg, EnumTables.kav, EnumTables.kat, EnumTables.kvt, EnumTables.clu, EnumTables.rfp});
			case art:
			return getEnumTableChildren(new EnumTables[]{EnumTables.art, EnumTables.pro, EnumTables.dok, EnumTables.dpg, EnumTables.kav, EnumTables.kat, EnumTables.clu, EnumTables.kvt, EnumTables.rfp});
			case prs:
			return getEnumTableChildren(new EnumTables[]{EnumTables.prs, EnumTables.art, EnumTables.pro, EnumTables.dok, EnumTables.dpg, EnumTables.kav, EnumTables.kat, EnumTables.kvt, EnumTables.clu, EnumTables.rfp});
			case afl:
			return getEnumTableChildren(new EnumTables[]{EnumTables.afl, EnumTables.art, EnumTables.pro, EnumTables.dok, EnumTables.dpg, EnumTables.kav, EnumTables.kat, EnumTables.kvt, EnumTables.clu, EnumTables.rfp});
			case bld:
			// Images see only their own table, with no parent tables added.
			return getEnumTableChildren(new EnumTables[]{EnumTables.bld});
			case generic:
			// generic gathers the union of the listed tables, each table's block appearing once in
			// this order.
			return getEnumTableChildren(new EnumTables[]{EnumTables.prs, EnumTables.afl, EnumTables.art, EnumTables.pro, EnumTables.dok, EnumTables.dpg, EnumTables.kav, EnumTables.kat, EnumTables.kvt, EnumTables.clu, EnumTables.bld, EnumTables.rfp});
			default:
			// Any other table yields an empty array rather than null.
			return getEnumTableChildren(new EnumTables[0]);
		}
	}

	/**
	 * 
	 * @param identGroups
	 * @return all variables belonging to the given tables, in table order
	 */
	private static ScriptVariableEnum[] getEnumTableChildren(final EnumTables[] identGroups) {

		// The result is built table by table, each block in declaration order. For kat this gives
		// the 13 KAT constants, then CLTNAME: 14 entries. A table repeated in the input would add
		// its block twice.
		List<ScriptVariableEnum> list = new ArrayList<>();
		for (EnumTables group : identGroups) {
			// Every table scans all constants, so the cost is the number of tables times the
			// number of constants.
			list.addAll(Arrays.stream(enumValues).filter(sv -> group.equals(sv.table)).toList());
		}
		return list.toArray(new ScriptVariableEnum[list.size()]);
	}

	/**
	 *
	 * @param value
	 * @param table
	 */
	ScriptVariableEnum(final String value, final EnumTables table) {
		// Uppercasing here keeps stored names aligned with getEnum, which also uppercases its
		// input before the lookup.
		variablename = value.toUpperCase();
		this.table = table;
	}

	/**
	 * @return the table
	 */
	public EnumTables getEnumTable() {
		return table;
	}

	/**
	 *
	 * @param tokenEnum
	 * @param table
	 */
	ScriptVariableEnum(final TokenEnum tokenEnum, final EnumTables table) {
		// Accepts a token written as a placeholder and stores only its inner name. For example, a
		// token value "$( abc )" becomes "$( ABC )", is stripped to " ABC ", and is trimmed to
		// "ABC". A value without the "$(" … ")" wrapper is kept whole, uppercased.
		String variablename = tokenEnum.value.toUpperCase();
		if (variablename.startsWith("$(") && variablename.endsWith(")")) {
			variablename = variablename.substring(2, variablename.length() - 1);
			variablename = variablename.trim();
		}
		this.variablename = variablename;
		this.table = table;
	}

	/**
	 * One holder shared by all constants. It is rebuilt whenever a different locale is requested.
	 */
	private static ScriptVariableRes res = null;

	public String getVariableDescription(Locale locale) {
		// The locale is compared by reference, so an equal Locale held in a different object also
		// triggers a rebuild.
		if (null==res|| res.locale!=locale) {
			res = new ScriptVariableRes(locale);
		}
		return res.getLocalizedName(this);
	}

	/**
	 * Uppercased name used both as the map key and as the prefix in getEnum.
	 */
	public final String variablename;
	final EnumTables table;
}
