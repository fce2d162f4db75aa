/*
 * Maps the numeric sort keys of a price table to the field id used when sorting, and flags the
 * three keys whose field belongs to the article rather than the price. Lookup by number is a
 * linear scan over a lazily cached values array.
 */
package com.drasalor.webservices.common.lfc.price;

public enum PriceTableRowFieldsEnum {
	PriceSortKeyNone(-1, 0, false), PriceSortKeyVariant(1, 2, false), 
	PriceSortKeyPriceNumber(2, 3, false), PriceSortKeyPriceValue(3, 4, false), 
	PriceSortKeyUserfield1(4, 5, false), PriceSortKeyUserfield2(5, 6, false), 
	PriceSortKeyUserfield3(6, 7, false), PriceSortKeyUserfield4(7, 8, false), 
	PriceSortKeyUserfield5(8, 9, false), PriceSortKeyUserfield6(9, 10, false), 
	PriceSortKeyUserfield7(10, 11, false), PriceSortKeyUserfield8(11, 12, false), 
	PriceSortKeyUserfield9(12, 13, false), PriceSortKeyUserfield10(13, 14, false), 
	/**
	 * Sort ids jump from 14 to 19 here, and LastChange uses 15, so sortPrsFieldId is not value
	 * plus one throughout.
	 */
	PriceSortKeyUserfield11(14, 19, false), PriceSortKeyUserfield12(15, 20, false), 
	PriceSortKeyUserfield13(16, 21, false), PriceSortKeyUserfield14(17, 22, false), 
	PriceSortKeyUserfield15(18, 23, false), PriceSortKeyUserfield16(19, 24, false), 
	PriceSortKeyUserfield17(20, 25, false), PriceSortKeyUserfield18(21, 26, false), 
	PriceSortKeyUserfield19(22, 27, false), PriceSortKeyUserfield20(23, 28, false), 
	PriceSortKeyLastChange(24, 15, false), PriceSortKeyImpc(25, 0, false),
	PriceSortKeyArtKey(26, 1, false), 
	/**
	 * PricesLoader resolves these three ids through the article sort-field lookup, so 2 here names
	 * a different field than a price id of 2.
	 */
	PriceSortKeyArticleName(27, 4, true),PriceSortKeyArticleNumber(28, 2, true), PriceSortKeyOrderNumber(29, 3, true);

	public final int value;

	public final int sortPrsFieldId;

	public final boolean isArticleField;

	private static PriceTableRowFieldsEnum[] enums = null;

	PriceTableRowFieldsEnum(final int value, final int sortId, boolean isArticleField) {
		this.value = value;
		this.sortPrsFieldId = sortId;
		this.isArticleField = isArticleField;
	}

	/**
	 * Returns null for a number that no constant has, such as 30 or -2; -1 gives PriceSortKeyNone.
	 */
	public static PriceTableRowFieldsEnum getEnum(final int value) {
		// Filled on first use; concurrent first calls may each assign it, always with an
		// equivalent array.
		if (PriceTableRowFieldsEnum.enums == null) {
			PriceTableRowFieldsEnum.enums = PriceTableRowFieldsEnum.values();
		}
		for (int i = 0; i < PriceTableRowFieldsEnum.enums.length; i++) {
			if (PriceTableRowFieldsEnum.enums[i].value == value) {
				return PriceTableRowFieldsEnum.enums[i];
			}
		}
		return null;
	}

	/**
	 * Keeps the input order and length; an unknown number leaves a null slot instead of being
	 * skipped.
	 */
	public static PriceTableRowFieldsEnum[] getEnums(int[] values) {
		PriceTableRowFieldsEnum[] retEnums = null;

		retEnums = new PriceTableRowFieldsEnum[values.length];
		for (int i = 0; i < values.length; i++) {
			retEnums[i] = getEnum(values[i]);
		}
		return retEnums;
	}
}
