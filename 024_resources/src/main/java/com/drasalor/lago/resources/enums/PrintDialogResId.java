/*
 * Gives the 81 texts of resource block 199 as enum constants, with text ids 1 to 81 following
 * declaration order. Class initialization hands the enum to the CMResourceMgr singleton. getId
 * turns a constant into a single int by reading its @CMText id through reflection and combining it
 * with the block prefix.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * getId hardcodes 0xc7, which is 199. Changing this id alone would leave getId packing the old
 * block number, so the two have to change together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PrintDialogRes.xml", id = 199)
public enum PrintDialogResId implements BlockTextId {
	@CMText(id = 1) KvtTable_Title,
	@CMText(id = 2) KvtTable_Info,
	@CMText(id = 3) KvtTable_AllHeader,
	@CMText(id = 4) KvtTable_All,
	@CMText(id = 5) KvtTable_Selected,
	@CMText(id = 6) KvtTable_FilterDateFrom,
	@CMText(id = 7) KvtTable_FilterDateTo,
	@CMText(id = 8) KvtTable_InvertMainAndSubTable,
	@CMText(id = 9) DaterangeWrongDateOrder,
	@CMText(id = 10) KatTable_Title,
	@CMText(id = 11) KatTable_Info,
	@CMText(id = 12) KatTable_AllHeader,
	@CMText(id = 13) KatTable_All,
	@CMText(id = 14) KatTable_Selected,
	@CMText(id = 15) KatTable_InclPageCategories,
	@CMText(id = 16) ArtTable_Title,
	@CMText(id = 17) ArtTable_Info,
	@CMText(id = 18) ArtTable_AllHeader,
	@CMText(id = 19) ArtTable_All,
	@CMText(id = 20) ArtTable_Selected,
	@CMText(id = 21) ArtTable_InclPrices,
	@CMText(id = 22) ArtTable_InclProps,
	@CMText(id = 23) EleTable_title,
	@CMText(id = 24) EleTable_info,
	@CMText(id = 25) EleTable_AllHeader,
	@CMText(id = 26) EleTable_All,
	@CMText(id = 27) EleTable_Selected,
	@CMText(id = 28) EleTable_Options,
	@CMText(id = 29) EleTable_InclKom,
	@CMText(id = 30) EleTable_InclArt,
	@CMText(id = 31) DocTable_title,
	@CMText(id = 32) DocTable_Info,
	@CMText(id = 33) DocTable_AllHeader,
	@CMText(id = 34) DocTable_All,
	@CMText(id = 35) DocTable_Selected,
	@CMText(id = 36) DocTable_InclElements,
	@CMText(id = 37) DocTable_InclLayoutVariants,
	@CMText(id = 38) DocTable_InclSchedule,
	@CMText(id = 39) PageplanningTable_Title,
	@CMText(id = 40) PageplanningTable_Info,
	@CMText(id = 41) PageplanningTable_AllHeader,
	@CMText(id = 42) PageplanningTable_All,
	@CMText(id = 43) PageplanningTable_Selected,
	@CMText(id = 44) Layout_title,
	@CMText(id = 45) Layout_Info,
	@CMText(id = 46) Layout_scale,
	@CMText(id = 47) Layout_spreads,
	@CMText(id = 48) Layout_spreads_all,
	@CMText(id = 49) Layout_spreads_slected,
	@CMText(id = 50) Orientation_lbl,
	@CMText(id = 51) Orientation_landscape,
	@CMText(id = 52) Orientation_protrait,
	@CMText(id = 53) NormalList,
	@CMText(id = 54) BriefingList,
	@CMText(id = 55) Briefing_ImageKomsOnly,
	@CMText(id = 56) General_Title,
	@CMText(id = 57) General_Msg,
	@CMText(id = 58) General_StoreFailed,
	@CMText(id = 59) General_FontName,
	@CMText(id = 60) General_FontSize,
	@CMText(id = 61) General_VLines,
	@CMText(id = 62) General_HLines,
	@CMText(id = 63) General_MarginLeft,
	@CMText(id = 64) General_Marginright,
	@CMText(id = 65) General_MarginTop,
	@CMText(id = 66) General_MarginBottom,
	@CMText(id = 67) General_TextWidth,
	@CMText(id = 68) General_WLMirror,
	@CMText(id = 69) General_ListsLandscape,
	@CMText(id = 70) General_Printer,
	@CMText(id = 71) General_FontSize_True,
	@CMText(id = 72) General_FontSize_False,
	@CMText(id = 73) General_Margin_True,
	@CMText(id = 74) General_Margin_False,
	@CMText(id = 75) General_TextWidth_True,
	@CMText(id = 76) General_TextWidth_False,
	@CMText(id = 77) General_OptionDefaultFont,
	@CMText(id = 78) SaveXmlError,
	@CMText(id = 79) PrintLayoutPreviewDialogTitle,
	@CMText(id = 80) PrintLayoutPreviewDialogProgressMessage,
	/**
	 * All 81 ids in this block are distinct. A new constant needs an unused id, such as 82,
	 * because getId does not check for duplicates and two equal ids would pack to the same int.
	 */
	@CMText(id = 81) PrintLayoutDialogTitle;
	
	static {
		CMResourceMgr.getInstance().init(PrintDialogResId.class);
	}
	
	/**
	 * PrintLayoutDialogTitle has text id 81 (0x51), giving 0xc70051. The & 0xffff keeps the text
	 * id inside the low 16 bits, so a value like 0x10001 would become 1 and could never alter the
	 * block part.
	 */
	@Override
	public int getId() {
		int id = 0;
		try {
			// getClass() is the enum class itself because no constant declares a body. getField
			// then finds the public static field behind the constant, using the name that name()
			// returns.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the upper bits, text id in the lower 16 bits
		return 0xc70000 | (id & 0xffff);
	}
}
