/*
 * Maps the texts of a jobs view block to packed ids built from block 139 and each @CMText id. The
 * class registers itself with CMResourceMgr on initialization, and getId rebuilds the id by
 * reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/JobsViewRes.xml", id = 139)
public enum JobsViewResId implements BlockTextId {

	@CMText(id=1) ViewTitle,
	@CMText(id=2) ChoiceLabel,
	@CMText(id=3) CompetedJobs,
	@CMText(id=4) JobsView_FilterError,
	@CMText(id=5) JobStatus_InWorkMessage,
	@CMText(id=6) JobStatus_DoneMessage,
	@CMText(id=7) NoJobEditRight,
	@CMText(id=8) JobsSend,
	@CMText(id=9) Attachments			,
	;
	
	static {
		CMResourceMgr.getInstance().init(JobsViewResId.class);
	}


	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// For Attachments (id 9): 139 << 16 = 9109504, OR 9 = 9109513.
		return ((139 & 0xFF) << 16) | (lo & 0xFFFF);
	}

  	
}
