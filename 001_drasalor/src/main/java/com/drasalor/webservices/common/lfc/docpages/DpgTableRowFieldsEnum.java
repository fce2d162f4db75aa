package com.drasalor.webservices.common.lfc.docpages;

/**
 * Enum class for the document page table row fields, used for filtering. Describes the possible fields for the filtering.
 * In the current data design the id is forwarded to the lago layer.
 */
public enum DpgTableRowFieldsEnum {
	/**
	 * value is the code used by getEnum; sortDpgFieldId is sent to the SQL sort. Both are
	 * currently equal.
	 */
	DocPageSortKeyNone(0,0),
	DocPageSortKeyKav(1,1),
	DocPageSortKeySnrs(2,2),
	DocPageSortKeyGrd(3,3),
	DocPageSortKeyRas(4,4),
	DocPageSortKeyVF1(5,5),
	DocPageSortKeyVF2(6,6),
	DocPageSortKeyVF3(7,7),
	DocPageSortKeyVF4(8,8),
	DocPageSortKeyVF5(9,9);
	
	public final int value;
	public final int sortDpgFieldId;
	/**
	 * Lazily cached copy of values(), so lookups avoid a new array per call.
	 */
	private static DpgTableRowFieldsEnum[] enums=null;
	private DpgTableRowFieldsEnum(int value,int sortDpgFieldId) {
		this.value=value;
		this.sortDpgFieldId = sortDpgFieldId;
	}
	/**
	 *Gets the {@link DpgTableRowFieldsEnum} enum with the mapped code. Comparable to 'fromCode'
	 * @param value Code to get enum for
	 * @return {@link DpgTableRowFieldsEnum} Enum with the mapped code
	 */
	public static DpgTableRowFieldsEnum getEnum(int value) {
		if(enums==null)
			enums=values();
		for(int i=0;i<enums.length;i++) {
			if(enums[i].value==value)
				return enums[i];
		}
		// Unknown codes give null.
		return null;
	}
	
	/**
	 * Gets the {@link DpgTableRowFieldsEnum} array from the codes passed
	 * @param values Values to get {@link DpgTableRowFieldsEnum} array for
	 * @return {@link DpgTableRowFieldsEnum} array same order as the codes. Returns null for each invalid code
	 */
	public static DpgTableRowFieldsEnum[] getEnums(int[] values) {
		DpgTableRowFieldsEnum[] retEnums = null;
		
		retEnums = new DpgTableRowFieldsEnum[values.length];
		for(int i=0;i<values.length;i++) {
			// Invalid codes leave null elements at the same position; callers must handle them.
			retEnums[i] = getEnum(values[i]);
		}
		return retEnums;
	}

}
