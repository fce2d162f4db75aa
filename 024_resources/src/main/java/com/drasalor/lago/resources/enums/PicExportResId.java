/*
 * Maps each text constant to a packed int key: block number 180 goes in the upper 16 bits and the
 * constant's own @CMText number goes in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block number 180 is the same value as the 0xb4 prefix that getId shifts into the upper half.
 */
@CMResource(path="/com/drasalor/lago/resources/xml/PicExportRes.xml", id=180)
public enum PicExportResId implements BlockTextId {
	
	@CMText(id=1)
	StdMsgPicExportDlg,

	@CMText(id=2)
	DialogTitlePicExport,

	@CMText(id=3)
	ChcekBox1,

	@CMText(id=4)
	ChcekBox2,

	@CMText(id=5)
	ChcekBox3,

	@CMText(id=6)
	ChcekBox4,

	@CMText(id=7)
	ChcekBox5,

	@CMText(id=8)
	ChcekBox6,

	@CMText(id=9)
	ChcekBox7,

	@CMText(id=10)
	Popup_label,

	@CMText(id=11)
	Popup_txt_orginal,

	@CMText(id=12)
	Popup_txt_preview,

	@CMText(id=13)
	Popup_txt_fpo,

	@CMText(id=14)
	Path,

	@CMText(id=15)
	DlgPath_title,

	@CMText(id=16)
	DlgPath_msg,

	@CMText(id=17)
	Radio_label,

	@CMText(id=18)
	Radio_use_filename,

	@CMText(id=19)
	Radio_use_filename_with_key,

	@CMText(id=20)
	Radio_use_key,

	@CMText(id=21)
	Radio_use_imagename,

	@CMText(id=22)
	TextProperty,

	@CMText(id=23)
	ErrorMsg,

	@CMText(id=24)
	OperationMsg;

	static {
		CMResourceMgr.getInstance().init(PicExportResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			// The constant is looked up as a public static field by its name(), because enum
			// constants are such fields, and its annotation is read again on every call.
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// StdMsgPicExportDlg has text number 1, which gives 0xB40001 (11796481); if the lookup
		// fails, lo stays 0 and the result is 0xB40000.
		return (0xb4<<16) | (lo&0xffff);
	}

}
