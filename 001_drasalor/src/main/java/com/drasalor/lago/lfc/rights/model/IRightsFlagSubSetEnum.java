package com.drasalor.lago.lfc.rights.model;

/**
 * A right of one of the four 32 bit subsets of the rights flags. RightsFlagEnum combines the subsets into one
 * set of rights.
 */
interface IRightsFlagSubSetEnum {

	/**
	 * Bit numbers within a subset word. The declaration position is the bit number, so BIT_0 is the lowest
	 * bit; the order must not change.
	 */
	enum BitNumber {
		BIT_0,
		BIT_1,
		BIT_2,
		BIT_3,
		BIT_4,
		BIT_5,
		BIT_6,
		BIT_7,
		BIT_8,
		BIT_9,
		BIT_10,
		BIT_11,
		BIT_12,
		BIT_13,
		BIT_14,
		BIT_15,
		BIT_16,
		BIT_17,
		BIT_18,
		BIT_19,
		BIT_20,
		BIT_21,
		BIT_22,
		BIT_23,
		BIT_24,
		BIT_25,
		BIT_26,
		BIT_27,
		BIT_28,
		BIT_29,
		BIT_30,
		BIT_31
	}

	/**
	 * Kind of a right: assigned to users, to statuses, to both, or no longer in use.
	 */
	enum RightType {
		USER,
		STATUS,
		USER_AND_STATUS,
		DEACTIVATED
	}

	/**
	 * The word of the rights flags a subset is stored in.
	 */
	enum SubSetPosition {
		EXTENDED_0,
		EXTENDED_1,
		EXTENDED_2,
		EXTENDED_3
	}

	RightType getRightType();

	/**
	 * @return the bit number within the subset word, 0 to 31
	 */
	int getBitNumber();

	SubSetPosition getSubSetPosition();

	/**
	 * @return the value of the right within its subset word, the bit set at {@link #getBitNumber()}
	 */
	default int getRightValue() {
		return 1 << getBitNumber();
	}
}
