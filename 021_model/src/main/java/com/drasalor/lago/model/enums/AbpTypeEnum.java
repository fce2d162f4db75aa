/*
 * Ties three object kinds to the short codes of matching LagoDbObjType constants; getEnum returns
 * the constant with that code and throws NoSuchElementException from Optional.get when none
 * matches.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum AbpTypeEnum {
	DOCUMENT(LagoDbObjType.DBOBJTYPE_DOK.value),
	ELEMENT(LagoDbObjType.DBOBJTYPE_PRO.value),
	ASSET(LagoDbObjType.DBOBJTYPE_BLD.value);

	public final short value;
	private static AbpTypeEnum[] enums = null;

	AbpTypeEnum(final short value) {
		this.value = value;
	}

	public static AbpTypeEnum getEnum(final short value) {
		return (Arrays.stream(AbpTypeEnum.values())
				.filter(v -> v.value == value)
				.findFirst().get());
	}
}
