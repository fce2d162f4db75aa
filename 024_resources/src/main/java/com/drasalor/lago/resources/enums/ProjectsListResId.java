/*
 * Covers texts for project list and whiteboard view buttons: reports, special tasks, the logo
 * update popup, scoping, archive jobs and an export question. The block id is 2001, which needs 11
 * bits, so getId's base 0x7D10000 spans bits 16 to 26 above the 16-bit text id field.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ProjectsListRes.xml", id=2001)
public enum ProjectsListResId implements BlockTextId {
	@CMText(id=1) Button_PIM_Projects_View_Report,
	@CMText(id=2) Button_PIM_Projects_View_Report_Project,
	@CMText(id=3) Button_PIM_Projects_View_Report_Project_Type,
	@CMText(id=4) PIM_Projects_View_Report_Project_Dialog_Label,
	@CMText(id=5) PIM_Projects_View_Report_Project_Type_Dialog_Label,
	@CMText(id=6) PIM_Projects_View_Report_Error_Dialog_Messge,
	@CMText(id=7) Button_PIM_Projects_Special_Tasks,
	@CMText(id=8) Button_PIM_Projects_Update_Logos,
	@CMText(id=9) Pim_Update_Logos_Popup_Header,
	@CMText(id=10) Pim_Update_Logos_Popup_Text,
	@CMText(id=11) Button_Whiteboard_View_History_Report,
	@CMText(id=12) Button_Whiteboard_View_Apply_Scoping,
	@CMText(id=13) Query_Apply_Scoping,
	@CMText(id=14) Button_Whiteboard_View_Apply_Scoping_DATA,
	@CMText(id=15) ResultApplyScopingFinished,
	@CMText(id=16) NoArchiveJobsCreated,
	@CMText(id=17) ExportToWooQuestion
	;
	
	static {
		// Hands the enum class to the resource manager when the class is first initialized.
		CMResourceMgr.getInstance().init(ProjectsListResId.class);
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
			// 2001 is 0x7D1, so ExportToWooQuestion (text 17, which is 0x11) becomes 0x7D10011.
			// Only text ids up to 65535 pass the mask unchanged.
			return 0x7D10000|lo&0xFFFF;
	}
}
