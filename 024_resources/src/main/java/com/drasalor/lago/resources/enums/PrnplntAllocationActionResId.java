/*
 * Names the texts for actions, tree entries, dialogs and confirmations that create, edit, delete,
 * validate and import printing plant allocations: schemas, printing plants, variant types and
 * paper formats. Text ids run from 1 to 57 with gaps, so a constant's ordinal differs from its id,
 * and only the @CMText value enters the key. getId reads that value by reflection from the
 * constant's field and combines it with block 208.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PrnplntAllocationActionRes.xml", id=208)
public enum PrnplntAllocationActionResId implements BlockTextId {
	/**
	 * Ids skip numbers here (2, 4, 8, 10 and more). A new constant needs an id that is not yet
	 * used in this enum, because two constants with the same id would get the same key.
	 */
	@CMText(id=1) CreatePrnplntAllocationPrintingPlantAction_tooltiptext,
	@CMText(id=3) CreatePrnplntAllocationSchemaAction_tooltiptext,
	@CMText(id=5) CreatePrnplntAllocationSchemaDialogTitle,
	@CMText(id=6) CreatePrnplntAllocationSchemaDialogLabel,
	@CMText(id=7) CreatePrnplntAllocationVariantTypeAction_tooltiptext,
	@CMText(id=9) DeletePrnplntAllocationPrintingPlantAction_tooltiptext,
	@CMText(id=11) DeletePrnpnltAllocationSchemaAction_tooltiptext,
	@CMText(id=13) DeletePrnpnltAllocationSchemaAction_confirmation,
	@CMText(id=14) DeletePrnplntAllocationVariantTypeAction_tooltiptext,
	@CMText(id=16) EditPrnplntAllocationPrintingPlantAction_tooltiptext,
	@CMText(id=18) EditPrnplntAllocationSchemaAction_tooltiptext,
	@CMText(id=20) EditPrnplntAllocationSchemaDialogTitle,
	@CMText(id=21) EditPrnplntAllocationSchemaDialogLabel,
	@CMText(id=22) EditPrnplntAllocationVariantTypeAction_tooltiptext,
	@CMText(id=24) ValidatePrnplntAllocationPrintingPlantAction_tooltiptext,
	@CMText(id=26) ImportPrnplntMasterdataAction_tooltiptext,
	@CMText(id=28) PrnplntAllocationTreeNewSchema_text,
	@CMText(id=29) PrnplntAllocationTreeNewSchema_tooltiptext,
	@CMText(id=30) PrnplntAllocationTreeNewPrintingPlant_text,
	@CMText(id=31) PrnplntAllocationTreeNewPrintingPlant_tooltiptext,
	@CMText(id=32) PrnplntAllocationTreeNewVariantTypes_text,
	@CMText(id=33) PrnplntAllocationTreeNewVariantTypes_tooltiptext,
	@CMText(id=34) PrnplntAllocationTreeEditSchema_text,
	@CMText(id=35) PrnplntAllocationTreeEditSchema_tooltiptext,
	@CMText(id=36) PrnplntAllocationTreeEditPrintingPlant_text,
	@CMText(id=37) PrnplntAllocationTreeEditPrintingPlant_tooltiptext,
	@CMText(id=38) PrnplntAllocationTreeEditVariantTypes_text,
	@CMText(id=39) PrnplntAllocationTreeEditVariantTypes_tooltiptext,
	@CMText(id=40) PrnplntAllocationTreeNewPrintingPlantDlg_title,
	@CMText(id=41) PrnplntAllocationTreeNewPrintingPlantDlg_message,
	@CMText(id=42) PrnplntAllocationTreeEditPrintingPlantDlg_title,
	@CMText(id=43) PrnplntAllocationTreeEditPrintingPlantDlg_message,
	@CMText(id=44) PrnplntAllocationTreeNewVarTypeDlg_title,
	@CMText(id=45) PrnplntAllocationTreeNewVarTypeDlg_message,
	/**
	 * Ids 46 and 47 are not used here; the confirmation texts continue at 48.
	 */
	@CMText(id=48) PrnplntAllocationTreeDelSchema_confirmation,
	@CMText(id=49) PrnplntAllocationTreeDelPrnplntAllocation_confirmation,
	@CMText(id=50) PrnplntAllocationTreeDelVarType_confirmation,
	@CMText(id=51) PrnplntAllocationTreeDelPaperformat_confirmation,
	@CMText(id=52) PrnplntAllocationTreeDelPrintingPlant_confirmation,
	/**
	 * Paper format and import texts are declared last with ids 53 to 57, although their names
	 * belong with earlier groups. Reordering constants does not change keys, because getId ignores
	 * position.
	 */
	@CMText(id=53) CreatePrnplntAllocationPaperformatAction_tooltiptext,
	@CMText(id=54) EditPrnplntAllocationPaperformatAction_text,
	@CMText(id=55) EditPrnplntAllocationPaperformatAction_tooltiptext,
	@CMText(id=56) CreatePrnplntAllocationPaperformatAction_text,
	@CMText(id=57) ImportPrnplntMasterdataAction_text
	;
	static {
		// Runs once on class initialization, after all constants above exist.
		CMResourceMgr.getInstance().init(PrnplntAllocationActionResId.class);
	}
	
	@Override
	public int getId() {
		int lo = 0;
		try{
			// Each enum constant is a public static field named after name(), and no constant has
			// its own body, so getClass() is the enum class itself and getField finds the
			// constant.
			CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch(NoSuchFieldException|SecurityException e){
			Logger.APPLICATION.log(e);
		}
			// CreatePrnplntAllocationSchemaAction_tooltiptext is ordinal 1 but text 3, so its key
			// is 0xD00000|3 = 0xD00003 (0xD0 is 208).
			return 0xD00000|lo&0xFFFF;
	}
}
