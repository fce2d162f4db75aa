/*
 * Associates each constant with a text id in resource block 262, read from the XML named in
 * @CMResource. The text ids run from 1 to 47 in declaration order with no gaps. getId still takes
 * each id from the @CMText annotation, not from the ordinal. The static block registers the class
 * with CMResourceMgr once all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TypeEditRes.xml", id = 262)
public enum TypeEditResId implements BlockTextId {

	@CMText(id = 1)
	TypeEditDlg_Titel,
	@CMText(id = 2)
	TypeEditPropertyDataController_Archiv,
	@CMText(id = 3)
	TypeEditPropertyDataController_Col_Name,
	@CMText(id = 4)
	TypeEditPropertyDataController_Col_Type,
	@CMText(id = 5)
	TypeEditPropertyDataController_CopyTo,
	@CMText(id = 6)
	TypeEditPropertyDataController_Dpi,
	@CMText(id = 7)
	TypeEditPropertyDataController_DpiError,
	@CMText(id = 8)
	TypeEditPropertyDataController_Fieldname,
	@CMText(id = 9)
	TypeEditPropertyDataController_MaxLenMsg,
	@CMText(id = 10)
	TypeEditPropertyDataController_Name,
	@CMText(id = 11)
	TypeEditPropertyDataController_protectedType,
	@CMText(id = 12)
	TypeEditPropertyDataController_QualityError,
	@CMText(id = 13)
	TypeEditPropertyDataController_Reset,
	@CMText(id = 14)
	TypeEditPropertyDataController_Type,
	@CMText(id = 15)
	TypeEditPropertyDataController_TypeNameMsg,
	@CMText(id = 16)
	TypeEditPropertyDataController_UserfieldLength,
	@CMText(id = 17)
	TypeEditPropertyDataController_UserfieldLengthError,
	@CMText(id = 18)
	TypeEditPropertyDataController_FpoResolution,
	@CMText(id = 19)
	TypeEditPropertyDataController_UseOriginal,
	@CMText(id = 20)
	TypeEditPropertyDataController_FpoFormat,
	@CMText(id = 21)
	TypeEditPropertyDataController_FormatOriginal,
	@CMText(id = 22)
	TypeEditPropertyDataController_FormatJpegPng,
	@CMText(id = 23)
	TypeEditPropertyDataController_FpoQuality,
	@CMText(id = 24)
	TypeEditPropertyDataController_FpoPercent,
	@CMText(id = 25)
	TypeEditPropertyDataController_MediatypeFields,
	/**
	 * ProjectField through ProjectVariantField reuse names that TypesResId also declares, with
	 * other text ids. Because the block differs, the packed values stay distinct: 0x106001A here
	 * versus 0x1070049 there.
	 */
	@CMText(id = 26)
	ProjectField,
	@CMText(id = 27)
	ArticleField,
	@CMText(id = 28)
	ElementField,
	@CMText(id = 29)
	DocumentField,
	@CMText(id = 30)
	CatalogField,
	@CMText(id = 31)
	CatalogVariantField,
	@CMText(id = 32)
	PageField,
	@CMText(id = 33)
	DocResponsibleField,
	@CMText(id = 34)
	ProjectVariantField,
	@CMText(id = 35)
	MENU,
	@CMText(id = 36)
	Yes,
	@CMText(id = 37)
	No,
	@CMText(id = 38)
	Inherited,
	/**
	 * Value here has id 39, packed 0x1060027, while TypesResId.Value has 113, packed 0x1070071.
	 * The same name therefore maps to different ids depending on the enum type.
	 */
	@CMText(id = 39)
	Value,
	@CMText(id = 40)
	ProjectType,
	@CMText(id = 41)
	MasterProject,
	@CMText(id = 42)
	DefaultVariant,
	@CMText(id = 43)
	DefaultWorkplan,
	@CMText(id = 44)
	Channel,
	@CMText(id = 45)
	AssignedChannels,
	@CMText(id = 46)
	StrictPropertyAssignments,
	@CMText(id = 47)
	DefaultElementType,;

	static {
		// Runs once during class initialization, after every constant above has been constructed.
		CMResourceMgr.getInstance().init(TypeEditResId.class);
	}

	// Resource block id in the high 16 bits, text id in the low 16 bits.
	@Override
	public int getId() {
		int lo = 0;
		try {
			// The constant's own name locates its public static field. If that lookup throws, the
			// exception is logged and lo stays 0.
			CMText ta = this.getClass().getField(this.name())
					.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 0x106 is block 262, so DefaultElementType, with id 47 (0x2F), yields 0x106002F. Masking
		// with 0xFFFF keeps text ids out of the block bits; a text id of 65536 would wrap to 0.
		return 0x1060000 | (lo & 0xFFFF);
	}

}
