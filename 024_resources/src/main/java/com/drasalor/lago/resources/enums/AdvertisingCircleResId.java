/*
 * Maps each constant of this enum to a numeric text id that combines the block number 6 from
 * @CMResource with the constant's own number from @CMText. getId reads the constant's annotation
 * by reflection on every call and ORs its low 16 bits onto a fixed block prefix. The static block
 * hands the class to CMResourceMgr once, when the enum is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/AdvertisingCircleRes.xml", id = 6)
public enum AdvertisingCircleResId implements BlockTextId {

	@CMText(id = 1) NameId,
	@CMText(id = 2) InfoId,
	@CMText(id = 3) RadioCircle,
	@CMText(id = 4) RadioHirNode,
	@CMText(id = 5) NotUnique,
	@CMText(id = 6) NewNodeOrCircle_Title,
	@CMText(id = 7) NewNodeOrCircle_Message,
	@CMText(id = 8) EditNode_Title,
	@CMText(id = 9) EditNode_Message,
	@CMText(id = 10) EditCircle_Title,
	@CMText(id = 11) EditCircle_Message,
	@CMText(id = 12) EditAssignment_Title,
	@CMText(id = 13) EditAssignment_Message,
	@CMText(id = 14) EditAssignment_From,
	@CMText(id = 15) EditAssignment_To,
	@CMText(id = 16) EditAssignment_BtnMore,
	@CMText(id = 17) DaterangeWrongDateOrder,
	@CMText(id = 18) DaterangeCountLimitReached,
	@CMText(id = 19) AdCircleForTypeDisplay_FullMatch,
	@CMText(id = 20) AdCircleForTypeDisplay_FullMatch_Multi,
	@CMText(id = 21) AdCircleForTypeDisplay_PartialMatch,
	@CMText(id = 22) AdCircleForTypeDisplay_PartialMatch_Multi,
	@CMText(id = 23) AdCircle_Cluster,
	@CMText(id = 24) AdCircle_VariantTypeAssigment,
	@CMText(id = 25) AdCircle_GeneralInfo_VariantType,
	@CMText(id = 26) AdCircle_Create_Node,
	@CMText(id = 27) AdCircle_Create_Adc,
	@CMText(id = 28) AdCircle_Node_Name,
	@CMText(id = 29) AdCircle_stdVariantType,
	@CMText(id = 30) AdCircle_Name,
	@CMText(id = 31) PenCorrectionMark,
	@CMText(id = 32) MissingSeparator,
	@CMText(id = 33) VariantTypeSelection;

	/**
	 * getId - liefert eindeutige Id einer Resourceneteige
	 * 
	 * @return id
	 */
	@Override
	public int getId() {
		int lid = 0;

		try {
			// Enum constants are public static fields named after the constant, so name() finds
			// the field that carries this constant's @CMText.
			CMText ta = (getClass().getField(name())).getAnnotation(CMText.class);
			lid = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// The prefix 0x60000 is block id 6 shifted left by 16, so NameId (id 1) yields 0x60001 and
		// VariantTypeSelection (id 33 = 0x21) yields 0x60021. If the lookup threw, lid stays 0 and
		// only 0x60000 is returned.
		return 0x60000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(AdvertisingCircleResId.class);
	}
}
