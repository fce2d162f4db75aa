/*
 * Holds two separate masks in a shop-group flags int. One says whether fields are synchronised
 * without confirmation, the other whether assignments are. The static helpers test or change one
 * mask through FlagTools and return the updated int for the caller to store.
 */
package com.drasalor.lago.model.enums;

import com.drasalor.common.tools.misc.FlagTools;

public enum ShopGroupFlagsEnum {

	SYNC_FIELDS_NO_CONFIRM(0x00000001),
	SYNC_ASSIGNMENTS_NO_CONFIRM(0x00000002);

	public final int value;
	private static ShopGroupFlagsEnum[] enums = null;

	private ShopGroupFlagsEnum( int value){
		this.value = value;
	};

	/**
	 * Fills the cache on first use and then matches exact values, so 0x00000003 (both masks)
	 * returns null.
	 */
	public static ShopGroupFlagsEnum getEnum(int value) {
		if (null == enums) {
			enums = values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}
	public static boolean isSyncFieldsWithoutConfirmation(int flags){
		return FlagTools.isFlag(flags, SYNC_FIELDS_NO_CONFIRM.value);
	}
	public static boolean isSyncAssignmentsWithoutConfirmation(int flags){
		return FlagTools.isFlag(flags, SYNC_ASSIGNMENTS_NO_CONFIRM.value);
	}
	
	/**
	 * False clears SYNC_FIELDS_NO_CONFIRM and true sets it. Only that mask is passed to FlagTools.
	 */
	public static int setSyncFieldsWithoutConfirmation(int oldFlags, boolean setSyncFieldsWithoutConfirmation){
		if(!setSyncFieldsWithoutConfirmation)
			oldFlags = FlagTools.removeFlag(oldFlags, SYNC_FIELDS_NO_CONFIRM.value);
		else
			oldFlags = FlagTools.setFlag(oldFlags, SYNC_FIELDS_NO_CONFIRM.value);
		return oldFlags;
	}
	/**
	 * Same pattern, applied only to the SYNC_ASSIGNMENTS_NO_CONFIRM mask.
	 */
	public static int setSyncAssignmentsWithoutConfirmation(int oldFlags, boolean setSyncAssignmentsWithoutConfirmation){
		if(!setSyncAssignmentsWithoutConfirmation)
			oldFlags = FlagTools.removeFlag(oldFlags, SYNC_ASSIGNMENTS_NO_CONFIRM.value);
		else
			oldFlags = FlagTools.setFlag(oldFlags, SYNC_ASSIGNMENTS_NO_CONFIRM.value);
		return oldFlags;
	}
	
	
}
