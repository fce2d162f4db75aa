/*
 * Numbers seven task kinds with consecutive short codes, from 0 for NONE to 6; getEnum caches
 * values() on its first call and scans it linearly, returning null for codes outside 0 to 6.
 */
package com.drasalor.lago.model.enums;

public enum AstTaskEnum {
	NONE((short) 0),
	HOTFOLDER_IMPORT((short) 1),
	SCRIPTS((short) 2),
	ASSET_JOBS((short) 3),
	ASSET_IMPORT_JOBS((short) 4),
	ASSET_ARCHIVE_IMPORT((short) 5),
	FPO_PREVIEW_RECREATION((short) 6);

	public final short value;
	private static AstTaskEnum[] enums = null;

	AstTaskEnum(short value) {
		this.value = value;
	}

	public static AstTaskEnum getEnum(short value) {
		if (null == enums) {
			enums = AstTaskEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}
		return null;
	}
}
