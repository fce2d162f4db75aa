/*
 * Enumerates the texts of resource block 47 with their @CMText numbers. The enum registers with
 * CMResourceMgr when the class loads, and getId builds each constant's packed key from the block
 * number and its text number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Implementation of Color List Editor Resources.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ColorListRes.xml", id = 47)
public enum ColorListResId implements BlockTextId {


	@CMText(id = 1)
	StandardMessage,
	
	@CMText(id = 2)
	Title,

	/**
	 * Text numbers jump from 2 to 5 here, so a constant's ordinal differs from its key: FieldsPage
	 * has ordinal 2 but text number 5.
	 */
	@CMText(id = 5)
	FieldsPage,
	
	@CMText(id = 6)
	ConfPage,

	@CMText(id = 7)
	FieldSeparator,
	
	@CMText(id = 8)
	ListSeparator,

	@CMText(id = 9)
	Other,
	
	@CMText(id = 10)
	NoAssignedArticles,

	@CMText(id = 11)
	ArtFieldName,
	
	@CMText(id = 12)
	ArtFieldArtNumber,

	@CMText(id = 13)
	ArtFieldOrderNumber,
	
	@CMText(id = 14)
	UserField,
	
	@CMText(id = 15)
	SeparatorReturn,
	
	@CMText(id = 16)
	SeparatorTab,

	@CMText(id = 17)
	SeparatorSpace,

	@CMText(id = 18)
	SeparatorSemicolon,

	@CMText(id = 19)
	SeparatorComma,

	@CMText(id = 20)
	SeparatorOther,

	@CMText(id = 21)
	AllFields,

	@CMText(id = 22)
	AssignedFields;


	/**
	 * Initializing class - registers itself in resource manager.
	 */
	static {
		CMResourceMgr.getInstance().init(ColorListResId.class);
	}
	
	/**
	 * Returns composed resource ID - i.e. resource block ID in upper 16 bits
	 * and CMText ID in lower 16 bits
	 */
	@Override
	public int getId() {
		int lo = 0;
		
		try {
			// name() returns the declared identifier, which getField resolves to the public static
			// field holding this constant, where the annotation sits.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// FieldsPage yields (47 << 16) | 5 = 3080197; the mask keeps only the low 16 bits of the
		// text number.
		return (47 << 16) | (lo & 0xFFFF);
	}
}
