/*
 * Numbers the catalog table's row fields. Each constant carries a lookup value and a sort field
 * id, and in every constant both equal its position, running from 0 for CatSortKeyNone to 30 for
 * CatSortKeyValidToDate. getEnum maps a number back to its constant, and getEnums does this for
 * each element of an array.
 */
package com.drasalor.webservices.common.lfc.catalog;

public enum CatTableRowFieldsEnum {
	CatSortKeyNone(0, 0),
	CatSortKeyCatKey(1, 1),
	CatSortKeyCatType(2, 2),
	CatSortKeySeason(3, 3),
	CatSortKeyFolio(4 , 4),
	CatSortKeyVariant(5 , 5),
	CatSortKeyDocTemplate(6, 6),
	CatSortKeyWorkingPlan(7 , 7),
	CatSortKeyName(8 , 8),
	CatSortKeyPageNumber(9 , 9),
	CatSortKeyDueDate(10 , 10),
	CatSortKeyInfo(11 , 11),
	CatSortKeyStatus(12 , 12),
	CatSortKeyImportKey(13 , 13),
	CatSortKeyPageWidth(14 , 14),
	CatSortKeyPageHeight(15 , 15),
	CatSortKeyImportName(16 , 16),
	CatSortKeyPF1(17 , 17),
	CatSortKeyPF2(18 , 18),
	CatSortKeyPF3(19 , 19),
	CatSortKeyPF4(20 , 20),
	CatSortKeyPF5(21 , 21),
	CatSortKeyPF6(22 , 22),
	CatSortKeyPF7(23 , 23),
	CatSortKeyPF8(24 , 24),
	CatSortKeyPF9(25 , 25),
	CatSortKeyPF10(26 , 26),
	CatSortKeyValidDate(27 , 27),
	CatSortKeyFlags(28 , 28),
	CatSortKeyDateOfLastModification(29 , 29),
	CatSortKeyValidToDate(30 , 30);

	public final int value;
	public final int sortCatFieldId;

	CatTableRowFieldsEnum(int value , int sortCatFieldId) {
		this.value = value;
		this.sortCatFieldId = sortCatFieldId;
	}

	/**
	 * Cached copy of values(), filled on the first getEnum call so later lookups reuse it instead
	 * of getting a new array each time.
	 */
	private static CatTableRowFieldsEnum[] enums = null;

	/**
	 * Scans linearly for a matching value. A number outside 0 to 30 yields null; for example
	 * getEnum(31) returns null.
	 */
	public static CatTableRowFieldsEnum getEnum(int value) {
		if (enums == null)
			enums = values();
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value)
				return enums[i];
		}
		return null;
	}

	/**
	 * The result has the same length as the input, with null in each slot whose number matches no
	 * constant; a null input array throws NullPointerException.
	 */
	public static CatTableRowFieldsEnum[] getEnums(int[] values) {
		CatTableRowFieldsEnum[] retEnums = null;
		retEnums = new CatTableRowFieldsEnum[values.length];
		for (int i = 0; i < values.length; i++)
			retEnums[i] = getEnum(values[i]);
		return retEnums;
	}
	
}
