/*
 * Each constant names one text of the XML resource given by the class annotation, and its CMText
 * id is that text's number there. getId reads the CMText id through reflection and returns the
 * resource id 272 in the high 16 bits, ORed with the text id in the low 16 bits. The static block
 * passes the class to the shared CMResourceMgr instance once, on first initialization of the enum.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/VerificationRes.xml", id=272)
public enum VerificationResId implements BlockTextId {
	
	@CMText(id=1)
	Verification_View_dok,
	
	@CMText(id=2)
	Verification_View_ele,
	
	@CMText(id=3)
	Verification_Title_dok,
	
	@CMText(id=4)
	Verification_Title_ele,
	
	@CMText(id=5)
	Verification_Message,
	
	@CMText(id=6)
	EditConfiguration_Title,
	
	@CMText(id=7)
	EditConfiguration_Message,
	
	@CMText(id=8)
	EditConfiguration_Moduls,
	
	@CMText(id=9)
	EditConfiguration_NoDescription,
	
	@CMText(id=10)
	BtnEditConfiguration_text,
	
	@CMText(id=11)
	BtnEditConfiguration_tooltip,
	
	/**
	 * No constant uses text id 12, 15, 18 or 21. A constant's ordinal therefore differs from its
	 * text id, which is why getId reads the annotation.
	 */
	@CMText(id=13)
	BtnRunCheck_text,
	
	@CMText(id=14)
	BtnRunCheck_tooltip,
	
	@CMText(id=16)
	BtnPrintCheck_text,
	
	@CMText(id=17)
	BtnPrintCheck_tooltip,
	
	@CMText(id=19)
	BtnExportCheck_text,
	
	@CMText(id=20)
	BtnExportCheck_tooltip,
	
	@CMText(id=22)
	Results,
	
	@CMText(id=23)
	PerformChecks_Empty,
	
	@CMText(id=24)
	PerformChecks_NoKavs,
	
	@CMText(id=25)
	PerformChecks_Failed,
	
	@CMText(id=26)
	ResultForPageRanges,
	
	@CMText(id=27)
	DialogForPageRanges,
	
	@CMText(id=28)
	ResultForElements,
	
	@CMText(id=29)
	DialogForElements,
	
	@CMText(id=30)
	ArticleWithoutImageAssignments,
	
	@CMText(id=31)
	ArticleWithoutProperties,
	
	@CMText(id=32)
	AflDiffInVariantsResult,
	
	@CMText(id=33)
	PrsDiffInVariantsResult;
	
	
	static {
		CMResourceMgr.getInstance().init(VerificationResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		int textId = 0;
		try{
			// The field is looked up by the constant's name, because each enum constant is a
			// public static field of that name.
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			// After this log the method goes on with text id 0 and returns 272 << 16.
			Logger.APPLICATION.log(e);
		}
		
		// For BtnRunCheck_text, 272 << 16 is 0x01100000. OR with 13 (0x0D) gives 0x0110000D, which
		// is 17825805.
		int result = //272 => default Resource-Id of this Class
				(272 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
