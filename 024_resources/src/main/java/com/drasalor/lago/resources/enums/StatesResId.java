/*
 * Names the texts of resource block 239, loaded from StatesRes.xml, and turns each one into a
 * single packed int id. Every constant carries its text number in a CMText annotation. The static
 * block hands the class to CMResourceMgr on first use, and getId reads the annotation back by
 * reflection. The block number inside getId is written out by hand and has to match the CMResource
 * id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/StatesRes.xml", id = 239)
public enum StatesResId implements BlockTextId{
	
	@CMText(id = 1)
	ImageStateDialog_error_updateFailed,
	@CMText(id = 2)
	ImageStateDialog_error_insertFailed,
	@CMText(id = 3)
	ImageStateDialog_errorTitle,
	@CMText(id = 4)
	ImageStateDialog_dialogMsg,
	@CMText(id = 5)
	ImageStateDialog_dialogTitle,
	@CMText(id = 6)
	ImageStateDialog_newBtn,
	@CMText(id = 7)
	ImageStateDialog_newTooltip,
	@CMText(id = 8)
	ImageStateDialog_newDialogtitle,
	@CMText(id = 9)
	ImageStateDialog_error_chooseUniqueName,
	@CMText(id = 10)
	ImageStateDialog_error_NameAlreadyExists,
	@CMText(id = 11)
	ImageStateDialog_error_NamelessNotAllowed,
	@CMText(id = 12)
	ImageStateDialog_noColorBtn,
	@CMText(id = 13)
	ImageStateDialog_noColorTooltip,
	@CMText(id = 14)
	ImageStateDialog_DelBtn,
	@CMText(id = 15)
	ImageStateDialog_delDialogTitle,
	@CMText(id = 16)
	ImageStateDialog_delDialogMsg,
	@CMText(id = 17)
	ImageStateDialog_colHead_name,
	@CMText(id = 18)
	ImageStateDialog_colHead_color,
	@CMText(id = 19)
	ImageStateDialog_error_selectFailed,
	@CMText(id = 20)
	StbLabelProvider_AllTypes;

	static {
		CMResourceMgr.getInstance().init(StatesResId.class);
	}

	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// With ImageStateDialog_errorTitle, id 3 becomes 239 * 65536 | 3 = 15663107.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// Only a failed field lookup lands here; lo stays 0, so the result is the bare block
			// part, 15663104.
			Logger.APPLICATION.log(e);
		}

		// resource block id (239) above the lower 16 bits, text id in the lower 16 bits
		return ((0xEF) * 256 * 256) | (0xffff & lo);

	}
}
