/*
 * Assigns packed int keys to the fifteen texts of resource block 16. Each key combines the block
 * id in the upper bits with the constant's @CMText id. getId reads that id by reflection each time
 * it is called.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 16, path = "/com/drasalor/lago/resources/xml/AutoJobsListRes.xml")
public enum AutoJobsListResId implements BlockTextId {
	@CMText(id = 1)
	Column_Document, @CMText(id = 2)
	Column_Locked, @CMText(id = 3)
	Column_ErrorTxt, @CMText(id = 4)
	Column_Trials, @CMText(id = 5)
	Column_Automate, @CMText(id = 6)
	Column_Type, @CMText(id = 7)
	Column_Priority, @CMText(id = 8)
	Column_DateTime, @CMText(id = 9)
	Column_Name, @CMText(id = 10)
	TransferConfigurationType, @CMText(id = 11)
	TransferConfiguration, @CMText(id = 12)
	WorkplanOnSuccess, @CMText(id = 13)
	StatusOnSuccess, @CMText(id = 14)
	WorkplanOnFailure, @CMText(id = 15)
	StatusOnFailure;

	static {
		CMResourceMgr.getInstance().init(AutoJobsListResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// For StatusOnFailure, 16 << 16 = 1,048,576, plus 15 gives 1,048,591.
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is only logged. id stays 0, and the bare block key 1,048,576 is
			// returned.
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (16 << 16) | (id & 0xFFFF);
	}
}
