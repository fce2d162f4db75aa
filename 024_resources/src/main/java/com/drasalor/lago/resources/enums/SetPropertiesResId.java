/*
 * Maps each text of this resource block to a numeric id. Every constant carries a CMText number,
 * and the static block registers the enum with CMResourceMgr when the class is first loaded. getId
 * reads the constant's own CMText annotation by reflection and packs that number under the block
 * prefix 0xe8, which equals the 232 given in CMResource.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/SetPropertiesRes.xml", id = 232)
public enum SetPropertiesResId implements BlockTextId {

	@CMText (id = 1)
	DlgTitle,

	@CMText (id = 2)
	DlgMsg,

	@CMText (id = 3)
	Group,

	@CMText (id = 4)
	Select,

	@CMText (id = 5)
	Matrix,

	@CMText (id = 6)
	Format,

	@CMText (id = 7)
	Arrange,

	@CMText (id = 8)
	Headline,

	@CMText (id = 9)
	DirectMatrix,

	@CMText (id = 10)
	BtnMatrix,

	@CMText (id = 11)
	UpdateSettings,

	@CMText (id = 12)
	CompleteNew,

	@CMText (id = 13)
	Merge,

	@CMText (id = 14)
	ArrangeWrap,

	@CMText (id = 15)
	ArrangeJoin,

	@CMText (id = 16)
	ArrangeNoWrap,

	@CMText (id = 17)
	ArrangeJoinAll,

	@CMText (id = 18)
	No,

	@CMText (id = 19)
	No_Fem,

	/**
	 * The CMText numbers jump from 19 to 22 here, so ids 20 and 21 do not occur in this block.
	 */
	@CMText (id = 22)
	ErrInitDlg,

	@CMText (id = 23)
	ErrLoadFormat,

	@CMText (id = 24)
	ErrLoadFormatList,

	@CMText (id = 25)
	ErrLoadSelectionList,

	@CMText (id = 26)
	ErrLoadMatrix,

	@CMText (id = 27)
	ErrNoMatrix,

	@CMText (id = 28)
	ErrInvalidMatrixDef,

	@CMText (id = 29)
	ErrGenerateTable,

	@CMText (id = 30)
	ErrEditDirectMatrix,

	@CMText (id = 31)
	HeadlineFieldNames,

	@CMText (id = 32)
	HeadlineNamePlaceholders,

	@CMText (id = 33)
	HeadlineAltNamePlaceholders,

	@CMText (id = 34)
	Headcolumn,

	@CMText (id = 35)
	Label_vertical,

	@CMText (id = 36)
	Label_horizontal;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SetPropertiesResId.class);
	};


	@Override
	public int getId() {
		// If the reflection lookup throws, lo stays 0 and the id falls back to the bare prefix
		// 0xe80000.
		int lo = 0;
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// Shift binds tighter than &, and & binds tighter than |, so this is (0xe8 << 16) | (lo &
		// 0xffff). For Group, id 3, that gives 0xe80003.
		return 0xe8 << 16 | lo & 0xffff;
	}

}
