/*
 * Maps short blob-type codes to constants through getEnum, which scans a values() array cached on
 * first use.
 */
package com.drasalor.lago.model.enums;

public enum BlobTypeEnum {

	BLOB_VGBVGB((short) 0x0),

	BLOB_KYPKYP((short) 0x1),

	BLOB_KOMKOM((short) 0x2),

	BLOB_LVALAO((short) 0x3),

	BLOB_KORBIN((short) 0x4),

	BLOB_PROMEM((short) 0x5),

	BLOB_KYPLIMDEF((short) 0x6),

	BLOB_KYPLIMTEMPL((short) 0x7),

	BLOB_RKPRKP((short) 0x8),

	BLOB_KYPTAB((short) 0x9),

	BLOB_TEXTXT((short) 0x0A),

	BLOB_PROHTML((short) 0x0B),

	BLOB_HTML_TEMPLATE((short) 0x0C),

	BLOB_CORR_FREE_DRAW((short) 0x0D),

	BLOB_SHO_DESCRIPTION((short) 0x0E);

	public final short value;

	private static BlobTypeEnum enums[] = null;

	private BlobTypeEnum(final short value) {
		this.value = value;
	}

	public static BlobTypeEnum getEnum(short value) {

		if (null == enums) {
			enums = BlobTypeEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].value == value) {
				return enums[i];
			}
		}

		// Codes run contiguously from 0x00 to 0x0E, so any code outside 0 to 14, such as 15 or -1,
		// reaches this null.
		return null;
	}
}
