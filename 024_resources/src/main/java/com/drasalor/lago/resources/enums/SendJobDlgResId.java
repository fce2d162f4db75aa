package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 231 is 0xe7, which getId shifts into the upper 16 bits.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SendJobDlgRes.xml", id = 231)
public enum SendJobDlgResId implements BlockTextId {

	// ID offset: 0xe70000 + 1

	/**
	 * For each row in the table, one PDF document is created and assigned to the selected project as print job.
	 * <p>
	 * (SendJobDlg.lblMsg.text)
	 */
	@CMText (id = 1)
	StdMsg,

	/**
	 * Send jobs
	 * <p>
	 * (SendJobDlg.dlgTitle)
	 */
	@CMText (id = 2)
	DialogTitle,

	/**
	 * Jobs send
	 * <p>
	 * (SendJobDlg.msgJobsSend)
	 */
	@CMText (id = 3)
	JobsSend;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SendJobDlgResId.class);
	};


	/**
	 * JobsSend (id 3) yields 0xe70003. On a failed lookup only 0xe70000 is returned.
	 */
	@Override
	public int getId() {
		int lo = 0;
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		return 0xe7 << 16 | lo & 0xffff;
	}

}
