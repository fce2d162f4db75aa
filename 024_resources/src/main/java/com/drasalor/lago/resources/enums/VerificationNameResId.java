/*
 * Each constant names one text in the XML resource given by the class annotation, with the same
 * constant names and text ids as VerificationDescResId but under resource id 291. Equal-named
 * constants of the two enums therefore get keys that differ only in their high 16 bits. getId
 * reads the constant's CMText id by reflection and packs 291 above it in the upper half of the
 * int. The static block passes the class to the shared CMResourceMgr instance once, when the enum
 * is first initialized.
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

@CMResource(path="/com/drasalor/lago/resources/xml/VerificationNameRes.xml", id=291)
public enum VerificationNameResId implements BlockTextId {
	
	@CMText(id=100)
	KOR_ISNOTDONE,
	
	@CMText(id=200)
	TEXT_OVERFLOW,
	
	@CMText(id=201)
	NONE_COMP_PLACED,
	
	@CMText(id=202)
	TEXT_COMP_NOT_PLACED,
	
	@CMText(id=203)
	IMAGE_COMP_NOT_PLACED,
	
	@CMText(id=204)
	LAYOUT_COMP_NOT_PLACED,
	
	@CMText(id=205)
	LOGO_COMP_NOT_PLACED,
	
	@CMText(id=206)
	UPDATED_ORIGINAL,
	
	@CMText(id=207)
	PLACED_OUT_ELERECT,
	
	@CMText(id=300)
	BLD_PLCH_FOUND,
	
	@CMText(id=301)
	NONE_BLD_FOUND,
	
	@CMText(id=302)
	COLOR_CORRECTED,
	
	@CMText(id=303)
	BLD_EXPIRED,
	
	@CMText(id=304)
	BLD_NONE_COMP_FOUND,
	
	@CMText(id=305)
	BLD_SCALING,
	
	@CMText(id=306)
	BLD_LOGICALLY_DELETED,
	
	@CMText(id=307)
	BLD_NOT_VISIBLE_FOR_ALL,
	
	@CMText(id=308)
	BLD_INVALID_DATE,
	
	@CMText(id=309)
	BLD_LOCKED,
	
	@CMText(id=400)
	FIELD_EMPTY,
	
	@CMText(id=401)
	PRICE_EMPTY,
	
	@CMText(id=402)
	ORDERNUMBER_CONTEXT,
	
	@CMText(id=403)
	ORDERNUMBER_MISSING,
	
	@CMText(id=500)
	TABLE_CHECK,
	
	@CMText(id=600)
	NONE_COLOR_COMP,
	
	@CMText(id=10101)
	RasterfldEmpty,
	
	@CMText(id=10102)
	DocVarEmpty,
	
	@CMText(id=10103)
	EleLayoutConflicts,
	
	@CMText(id=10201)
	ChangeNotes,
	
	@CMText(id=10202)
	EleNotPlaced,
	
	@CMText(id=10203)
	EleMultiArt,
	
	@CMText(id=10204)
	EleMultiArtVKPriceSame,
	
	@CMText(id=10205)
	EleMultiArtVKPriceDif,
	
	@CMText(id=10206)
	EleMultiArtNormPriceSame,
	
	@CMText(id=10207)
	EleMultiArtNormPriceDif,
	
	@CMText(id=10208)
	EleContextPlcAmbiguous,
	
	@CMText(id=10209)
	ElementClipping,
	
	@CMText(id=10210)
	ElementNewerImage,
	
	@CMText(id=10211)
	AflPrsDiffInVariants,
	
	@CMText(id=10301)
	DocOccupancy,
	
	@CMText(id=10302)
	VarCount1Lvl2Lvl,
	
	@CMText(id=10303)
	DocumentLocalComponents,
	
	@CMText(id=10304)
	DocumentEleUnchecked,
	
	@CMText(id=10305)
	DocumentEleOpenCorrections,
	
	@CMText(id=10401)
	FolioInhomog,
	
	@CMText(id=10402)
	FolioComplete,
	
	@CMText(id=10403)
	FolioPageGaps,
	
	@CMText(id=10404)
	FolioMissing,
	
	@CMText(id=10501)
	ArtNoImg,
	
	@CMText(id=10502)
	ArtNoProp,
	
	@CMText(id=10601)
	PHImgsInUse,
	
	@CMText(id=10602)
	OpenImgOrdersForArtOrEle;
	
	
	static {
		// This runs after all constants have been created, because Java initializes enum constants
		// before a static block placed after them.
		CMResourceMgr.getInstance().init(VerificationNameResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		// The default of 0 is kept when getField throws, so the key then has only the resource
		// part.
		int textId = 0;
		try{
			// Enum constants are public static fields named after the constant, so the constant's
			// own name finds its annotated field.
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			// The exception is only logged and getId still returns a key, with text id 0 in the
			// low bits.
			Logger.APPLICATION.log(e);
		}
		
		// For TEXT_OVERFLOW, 291 << 16 is 0x01230000. OR with 200 (0xC8) gives 0x012300C8, which
		// is 19071176.
		int result = //291 => default Resource-Id of this Class
				(291 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
