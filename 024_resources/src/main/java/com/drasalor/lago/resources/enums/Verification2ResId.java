package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/Verification2Res.xml", id=270)
public enum Verification2ResId implements BlockTextId {
	
	@CMText(id=1)
	Id,
	
	@CMText(id=2)
	Categorie,
	
	@CMText(id=3)
	Object,
	
	@CMText(id=4)
	Variants,
	
	@CMText(id=5)
	Workpages,
	
	@CMText(id=6)
	Description,
	
	@CMText(id=7)
	ResultCategoryUnknown,
	
	@CMText(id=8)
	ResultCategory_DOCUMENT,
	
	@CMText(id=9)
	ResultCategory_ELEMENT,
	
	@CMText(id=10)
	ResultCategory_ARTICLE,
	
	@CMText(id=11)
	ResultCategory_FOLIO,
	
	@CMText(id=12)
	ResultCategory_IMAGE,
	
	@CMText(id=13)
	ResultCategory_IMAGEORDER,
	
	@CMText(id=14)
	ResultCategory_PLACEHOLDERIMAGES,
	
	@CMText(id=15)
	ResultCategory_PLACEHOLDER;
	
	
	static {
		CMResourceMgr.getInstance().init(Verification2ResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		// Stays 0 if the field lookup fails, giving the bare resource id.
		int textId = 0;
		try{
			// Enum constants are public static fields named like the constant, so the lookup by
			// name reaches this constant's @CMText.
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// Resource id in the high 16 bits, text id in the low 16; ResultCategory_PLACEHOLDER gives
		// (270 << 16) | 15 = 17694735.
		int result = //270 => default Resource-Id of this Class
				(270 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
