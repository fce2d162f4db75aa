/*
 * Four raster field assignment states with codes 0 to 3. getEnum finds a state by its code,
 * filling the values array on first use, and returns null for an unknown code.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

public enum RasterFieldAssignmentStateEnum {

	NO( (short)  0),
	ALL_SAME( (short)  1),
	ALL_BUT_DIFFERENT( (short)  2),
	SOME_MISSING( (short)  3);

	private static RasterFieldAssignmentStateEnum[] enums = null;

	public final short value;

	RasterFieldAssignmentStateEnum( short value) {
		this.value = value;
	}

	public static RasterFieldAssignmentStateEnum getEnum( short value) {
		RasterFieldAssignmentStateEnum result = null;

		if( null == enums) {
			enums = RasterFieldAssignmentStateEnum.values();
		}

		for ( int i = 0; i < enums.length; i++) {
			if ( enums[i].value == value) {
				result = enums[i];
				break;
			}
		}
		return result;
	}
}
