/*
 * Maps int values to constants of this enum, which holds only BozSortKeyNone with value -1.
 * getEnum scans a lazily cached values() array and returns null when nothing matches. getEnums
 * applies it element by element in input order, so unknown values leave null slots in the result.
 */
package com.drasalor.webservices.common.lfc.imageassignments;

public enum ImageAssignmentRowFieldEnum {
	
	BozSortKeyNone(-1, 0);

	public final int value;
	public final int sortArtFieldId;

	private ImageAssignmentRowFieldEnum(int value, int sortArtFieldId) {
		this.value = value;
		this.sortArtFieldId = sortArtFieldId;
	}

	private static ImageAssignmentRowFieldEnum[] enums = null;

	public static ImageAssignmentRowFieldEnum getEnum(int value) {

		if (enums == null) {
			enums = ImageAssignmentRowFieldEnum.values();
		}

		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}
	public static ImageAssignmentRowFieldEnum[] getEnums(int[] values) {

		
		ImageAssignmentRowFieldEnum[] retEnums = null;
		retEnums = new ImageAssignmentRowFieldEnum[values.length];
		
		for (int i=0;i<values.length;i++) {
			
			retEnums[i] = getEnum(values[i]);
		}

		return retEnums;
	}
}
