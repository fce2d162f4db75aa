/*
 * Treats an int of shop flags as a set of bit masks, one constant per mask. The static helpers
 * read or change one mask at a time through FlagTools and return the new int, which the caller
 * must store. SHOP_TYPE_FLAG_0 and SHOP_TYPE_FLAG_1 together hold a shop type from 0 to 3, so
 * getShopTypeValue and setShopTypeFlag must be used as a pair. getEnum maps a single mask value
 * back to its constant.
 */
package com.drasalor.lago.model.enums;

import com.drasalor.common.tools.misc.FlagTools;

/**
 * Shop flag enumeration
 */
public enum ShopFlagsEnum {

	/** All the shops have the following flags */
	SAME_TYPES_FOR_SHO_FLAG(0x00000001),
	SHOP_TYPE_FLAG_0(0x00000002), 
	SHOP_TYPE_FLAG_1(0x00000004), 
	SHOP_TYPE_FOR_DONOT_EXPORT(0x00000008),
	SHOP_INACTIVE(0x00000010), // filiale.flags.inactiv
	RULES_NOT_APPLIED(0x00000020); // Filter Regeln nicht anwenden


	public final int value;
	/**
	 * Stays null until the first getEnum call fills it from values().
	 */
	private static ShopFlagsEnum[] enums = null;

	private ShopFlagsEnum( int value ){
		this.value = value;
	};

	/**
	 * Matches exact values only, so a combination of masks such as 0x00000003 finds no constant
	 * and gives null.
	 */
	public static ShopFlagsEnum getEnum(int value) {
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

	public static boolean getSameTypesForShoValue(int shopFlags){
		return FlagTools.isFlag(shopFlags, SAME_TYPES_FOR_SHO_FLAG.value);
	}

	public static int setSameTypesForShoFlag(int oldShopFlags, boolean newVal){
		if (!newVal )
			oldShopFlags = FlagTools.removeFlag(oldShopFlags, SAME_TYPES_FOR_SHO_FLAG.value);
		else
			oldShopFlags = FlagTools.setFlag(oldShopFlags, SAME_TYPES_FOR_SHO_FLAG.value);
		return oldShopFlags;
	}

	/**
	 * SHOP_TYPE_FLAG_0 is the low bit and SHOP_TYPE_FLAG_1 the high bit of the type. For example,
	 * FLAG_1 set and FLAG_0 clear gives 2, and both set gives 3.
	 */
	public static int getShopTypeValue(int shopFlags){
		boolean flag0 = FlagTools.isFlag(shopFlags,SHOP_TYPE_FLAG_0.value);
		boolean flag1 = FlagTools.isFlag(shopFlags,SHOP_TYPE_FLAG_1.value);
		if (!flag0 && !flag1) {
			return 0;
			
		} else if (flag0 && !flag1) {
			return 1;

		} else if (!flag0 && flag1) {
			return 2;
		} else if (flag0 && flag1) {
			return 3;
		}
		
		return 0;
	}

	/**
	 * Each case writes both type masks, so the old type never leaks into the new one. For example,
	 * typeVal 2 clears FLAG_0 and sets FLAG_1, which getShopTypeValue reads back as 2. A typeVal
	 * outside 0 to 3 returns the flags unchanged.
	 */
	public static int setShopTypeFlag(int oldShopFlags, int typeVal){

		switch(typeVal) {
	        case 0:
	    		oldShopFlags = FlagTools.removeFlag(oldShopFlags,SHOP_TYPE_FLAG_0.value);
	    		oldShopFlags = FlagTools.removeFlag(oldShopFlags,SHOP_TYPE_FLAG_1.value);
	            break;
	        case 1:
	    		oldShopFlags = FlagTools.setFlag(oldShopFlags,SHOP_TYPE_FLAG_0.value);
	    		oldShopFlags = FlagTools.removeFlag(oldShopFlags,SHOP_TYPE_FLAG_1.value);
	            break;
	        case 2:
	    		oldShopFlags = FlagTools.removeFlag(oldShopFlags,SHOP_TYPE_FLAG_0.value);
	    		oldShopFlags = FlagTools.setFlag(oldShopFlags,SHOP_TYPE_FLAG_1.value);
	            break;
	        case 3:
	    		oldShopFlags = FlagTools.setFlag(oldShopFlags,SHOP_TYPE_FLAG_0.value);
	    		oldShopFlags = FlagTools.setFlag(oldShopFlags,SHOP_TYPE_FLAG_1.value);
	            break;
		}

		return oldShopFlags;
	}
	
	/**
	 * A shop counts as active when SHOP_INACTIVE is absent, so flags of 0 mean active.
	 */
	public static boolean isActive(final int flags) {
		return !FlagTools.isFlag(flags, SHOP_INACTIVE.value);
	}
	
	/**
	 * Inverted on purpose: active clears the SHOP_INACTIVE mask and inactive sets it.
	 */
	public static int setActive(int flags, final boolean active) {
		if(active) flags = FlagTools.removeFlag(flags, SHOP_INACTIVE.value);
		else flags = FlagTools.setFlag(flags, SHOP_INACTIVE.value);
		return flags;
	}
}
