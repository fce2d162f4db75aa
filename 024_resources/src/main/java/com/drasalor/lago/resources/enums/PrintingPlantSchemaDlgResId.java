/*
 * Names the texts of the printing plant schema dialog: edit and create titles and messages, the
 * name and cluster fields with their hints, and an error for a name that is not unique. The static
 * block hands the enum class to the shared resource manager. getId combines each constant's
 * @CMText id with the block id 290 from @CMResource into one int key.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PrintingPlantSchemaDlgRes.xml", id=290)
public enum PrintingPlantSchemaDlgResId implements BlockTextId {
	@CMText(id=1) DialogTitle_Edit,
	@CMText(id=2) DialogMsg_Edit,
	@CMText(id=3) DialogTitle_Create,
	@CMText(id=4) DialogMsg_Create,
	@CMText(id=5) Field_name,
	@CMText(id=6) Field_nameHint,
	@CMText(id=7) Field_cluster,
	@CMText(id=8) Field_clusterHint,
	@CMText(id=9) ErrMsg_notUniqueName
	;
	static {
		CMResourceMgr.getInstance().init(PrintingPlantSchemaDlgResId.class);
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
			// & binds tighter than |, so the text id is masked to 16 bits before the base is
			// added. 0x1220000 is 290 shifted left by 16, so ErrMsg_notUniqueName (text 9) yields
			// 0x1220009.
			return 0x1220000|lo&0xFFFF;
	}
}
