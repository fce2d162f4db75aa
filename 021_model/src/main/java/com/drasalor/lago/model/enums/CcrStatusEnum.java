/*
 * Maps short status codes 0 to 2 of a comparison job to constants.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

/**
 * Describes the status of the asset picture comparison job
 *
 */
public enum CcrStatusEnum {
	
	RUNNING((short) 0x00),
	
	FINISHED((short) 0x01),
	
	ERROR((short) 0x02);

	public final short value;

	private CcrStatusEnum(final short value) {
		this.value = value;
	}

	public static CcrStatusEnum getEnum(short value) {
		// orElseThrow throws NoSuchElementException for codes outside 0 to 2, e.g. 3.
		return Arrays.stream(CcrStatusEnum.values()).filter(v -> v.value == value).findFirst().orElseThrow();
	}
}
