/*
 * Names the HotfolderListRes texts, mostly column headers plus yes/no/unknown and local/global
 * labels. Each constant carries a @CMText number, and getId places it under block 127 (0x7F) by
 * reading the annotation through reflection. The static block registers the enum with
 * CMResourceMgr when the class is first used.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/HotfolderListRes.xml", id = 127)
public enum HotfolderListResId implements BlockTextId {

	/**
	 * Up to ColumnNames_32 a constant's suffix is one less than its number, for example
	 * ColumnNames_0 is 1.
	 */
	@CMText(id = 1)
	ColumnNames_0,

	@CMText(id = 2)
	ColumnNames_1,

	@CMText(id = 3)
	ColumnNames_2,

	@CMText(id = 4)
	ColumnNames_3,

	@CMText(id = 5)
	ColumnNames_4,

	@CMText(id = 6)
	ColumnNames_5,

	@CMText(id = 7)
	ColumnNames_6,

	@CMText(id = 8)
	ColumnNames_7,

	@CMText(id = 9)
	ColumnNames_8,

	@CMText(id = 10)
	ColumnNames_9,

	@CMText(id = 11)
	ColumnNames_10,

	@CMText(id = 12)
	ColumnNames_11,

	@CMText(id = 13)
	ColumnNames_12,
	
	@CMText(id = 14)
	ColumnNames_13,
	
	@CMText(id = 15)
	ColumnNames_14,
	
	@CMText(id = 16)
	ColumnNames_15,
	
	@CMText(id = 17)
	ColumnNames_16,

	@CMText(id = 18)
	ColumnNames_17,
	
	@CMText(id = 19)
	ColumnNames_18,
	
	@CMText(id = 20)
	ColumnNames_19,
	
	@CMText(id = 21)
	ColumnNames_20,
	
	@CMText(id = 22)
	ColumnNames_21,
	
	@CMText(id = 23)
	ColumnNames_22,
	
	@CMText(id = 24)
	ColumnNames_23,
	
	@CMText(id = 25)
	ColumnNames_24,
	
	@CMText(id = 26)
	ColumnNames_25,
	
	@CMText(id = 27)
	ColumnNames_26,
	
	@CMText(id = 28)
	ColumnNames_27,
	
	@CMText(id = 29)
	ColumnNames_28,
	
	@CMText(id = 30)
	ColumnNames_29,
	
	@CMText(id = 31)
	ColumnNames_30,
	
	@CMText(id = 32)
	ColumnNames_31,
	
	@CMText(id = 33)
	ColumnNames_32,
	
	/**
	 * Five non-column texts take numbers 34 to 38. As a result ColumnNames_33 onward have numbers
	 * equal to their suffix plus 6, so the suffix cannot be used to compute the key.
	 */
	@CMText(id = 34)
	HotfolderBoolean_Yes,
	
	@CMText(id = 35)
	HotfolderBoolean_No,
	
	@CMText(id = 36)
	HotfolderBoolean_Unknown,
	
	@CMText(id = 37)
	ComponentLocal,
	
	@CMText(id = 38)
	ComponentGlobal,
	
	/**
	 * ColumnNames_33 has 39, not 34.
	 */
	@CMText(id = 39)
	ColumnNames_33,
	
	@CMText(id = 40)
	ColumnNames_34,
	
	@CMText(id = 41)
	ColumnNames_35,
	
	@CMText(id = 42)
	ColumnNames_36,
	
	@CMText(id = 43)
	ColumnNames_37,
	
	@CMText(id = 44)
	ColumnNames_38;

	static {

		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		resourceMgr.init(HotfolderListResId.class);
	}

	@Override
	public int getId() {

		// retrieve the annotation of the enum
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();

		}
		catch (NoSuchFieldException | SecurityException e) {
			// On failure the error is logged and the key falls back to the bare prefix 0x7F0000.
			Logger.APPLICATION.log(e);
		}

		// modify original id by adding corresponding prefix
		final int lighPart = 0xFFFF;
		// Example: ColumnNames_38 has 44 (0x2C), which gives 0x7F002C, or 8323116.
		return 0x7F0000 | (id & lighPart);
	}

}
