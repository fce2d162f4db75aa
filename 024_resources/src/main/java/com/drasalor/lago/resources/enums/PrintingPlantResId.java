/*
 * Lists 20 texts of resource block 205. Their text ids skip 3, 6, 9 and 12 among the first four
 * pairs, then run unbroken from 13 to 24. The enum class is handed to the CMResourceMgr singleton
 * during initialization, and getId packs each constant's @CMText id under the block prefix.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PrintingPlantRes.xml", id = 205)
public enum PrintingPlantResId implements BlockTextId {
	@CMText(id = 1) OpenPrnplntPaperformatAction_text,
	@CMText(id = 2) OpenPrnpnltPaperformatAction_tooltiptext,
	/**
	 * Ordinal and text id part ways from here: this constant has ordinal 2 but text id 4. Lookups
	 * must go through getId, which returns 0xcd0004.
	 */
	@CMText(id = 4) OpenPrnplntMasterdataAction_text,
	@CMText(id = 5) OpenPrnplntMasterdataAction_tooltiptext,
	@CMText(id = 7) OpenPrnplntAllocationAction_text,
	@CMText(id = 8) OpenPrnplntAllocationAction_tooltiptext,
	@CMText(id = 10) OpenPrnplntOperatingInstructionsAction_text,
	@CMText(id = 11) OpenPrnplntOperatingInstructionsAction_tooltiptext,
	@CMText(id = 13) NewPrnplntAllocationSchemaError,
	@CMText(id = 14) EditPrnplntAllocationSchemaError,
	@CMText(id = 15) DeletePrnplntAllocationSchemaError,
	@CMText(id = 16) NewPrnplntAllocationSchemaPrintingPlantError,
	@CMText(id = 17) EditPrnplntAllocationSchemaPrintingPlantError,
	@CMText(id = 18) DeletePrnplntAllocationSchemaPrintingPlantError,
	@CMText(id = 19) NewPrnplntAllocationVarTypeError,
	@CMText(id = 20) EditPrnplntAllocationVarTypeError,
	@CMText(id = 21) DeletePrnplntAllocationVarTypeError,
	@CMText(id = 22) NewPrnplntAllocationPaperformatError,
	@CMText(id = 23) DeletePrnplntAllocationPaperformatError,
	@CMText(id = 24) DeletePrnplntAllocationPrintingPlantError;
	
	static {
		CMResourceMgr.getInstance().init(PrintingPlantResId.class);
	}
	
	/**
	 * 0xcd is 205, so DeletePrnplntAllocationPrintingPlantError, text id 24 (0x18), gives
	 * 0xcd0018. If getField throws, id stays 0 and only 0xcd0000 is returned.
	 */
	@Override
	public int getId() {
		int id = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the upper bits, text id in the lower 16 bits
		return 0xcd0000 | (id & 0xffff);
	}
}
