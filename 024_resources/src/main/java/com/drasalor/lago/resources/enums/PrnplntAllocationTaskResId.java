/*
 * Covers texts for the printing plant import task and one dialog. The import texts are a file
 * chooser title and messages for a file that does not exist, an empty file and a file without
 * printing plants; the dialog is for editing a variant type. getId packs each annotated text id
 * with block 209 into an int key.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PrnplntAllocationTaskRes.xml", id=209)
public enum PrnplntAllocationTaskResId implements BlockTextId {
	@CMText(id=1) ImportPrnplntAllocationPrintingPlantsData_fileselectorTitle,
	@CMText(id=2) ImportPrnplntAllocationPrintingPlantsData_fileDoesntExistMsg,
	@CMText(id=3) ImportPrnplntAllocationPrintingPlantsData_fileIsEmptyMsg,
	@CMText(id=4) ImportPrnplntAllocationPrintingPlantsData_fileNoPrintingplantsMsg,
	@CMText(id=5) PrnplntAllocationEditVariantTypeDlg_title,
	@CMText(id=6) PrnplntAllocationEditVariantTypeDlg_message
	;
	
	static {
		CMResourceMgr.getInstance().init(PrnplntAllocationTaskResId.class);
	}
	
	@Override
	public int getId() {
		int lo = 0;
		try{
			CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch(NoSuchFieldException|SecurityException e){
			Logger.APPLICATION.log(e);
		}
			// 0xD10000 is 209 << 16, so PrnplntAllocationEditVariantTypeDlg_message (text 6)
			// becomes 0xD10006.
			return 0xD10000|lo&0xFFFF;
	}
}
