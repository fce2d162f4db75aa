/*
 * Lists the text entries of one resource block. Each constant carries its text number in @CMText,
 * while @CMResource binds the whole enum to an XML file and to block number 0x00F2. The static
 * initializer registers the class with the CMResourceMgr singleton. getId later reads a constant's
 * text number back by reflection and merges it with the block number into a single int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block number given here, 0xF2, is the same value that getId places in the upper 16 bits of
 * every id.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SynchronizeSettings2Res.xml", id = 0X00F2)
public enum SynchronizeSettings2ResId implements BlockTextId {
	@CMText(id = 1) StdMsgSynchronizeDlg,
	@CMText(id = 2) DialogTitleSynchronize,
	@CMText(id = 3) DialogTitleSynchronize_doc,
	@CMText(id = 4)	Standard_variants,
	@CMText(id = 5) Standard_aktion,
	@CMText(id = 6) Standard_button_extended,
	
	@CMText(id = 7) Extended_aktion,
	@CMText(id = 8) Extended_checkbox_1,
	@CMText(id = 9) Extended_checkbox_2,
	@CMText(id = 10) Extended_checkbox_3,
	@CMText(id = 11) Extended_checkbox_4,
	@CMText(id = 12) Extended_checkbox_5,
	@CMText(id = 13) Extended_checkbox_6,
	@CMText(id = 14) Extended_checkbox_7,
	@CMText(id = 15) Extended_checkbox_8,
	@CMText(id = 16) Extended_checkbox_9,
	@CMText(id = 17) Extended_checkbox_10,
	@CMText(id = 18) Extended_checkbox_11,
	@CMText(id = 19) Extended_checkbox_12,
	@CMText(id = 20) Extended_checkbox_13,
	@CMText(id = 21) Extended_syncSeasons,
	@CMText(id = 22) Extended_decompressDocuments,
	
	@CMText(id = 23) Extended_button_roll,
	@CMText(id = 24) Extended_button_manage,
	
	@CMText(id = 25) ManageStdMsgFindDlg,
	@CMText(id = 26) ManageDialogTitleFind,
	@CMText(id = 27) Manage_action,
	@CMText(id = 28) ManageButton_new,
	@CMText(id = 29) ManageButton_change,
	@CMText(id = 30) ManageButton_delete,
	
	@CMText(id = 31) New_name,
	@CMText(id = 32) DeleteMsg,
	
	@CMText(id = 33) Popup_benutzerAction,
	@CMText(id = 34) No_action,
	@CMText(id = 35) IsExisting,
	
	@CMText(id = 36) SyncElementTaskName,
	@CMText(id = 37) SyncElementInfoMsg,
	
	@CMText(id = 38) SyncDocumentTaskName,
	@CMText(id = 39) SyncDocumentInfoMsg,
	
	@CMText(id = 40) SynchronizeSettingsDlg_NoTargetVariantsFound,
	
	@CMText(id = 41) ConfigName;
	
	static {
		// Runs once, on first use of the enum, after every constant above has been created.
		CMResourceMgr.getInstance().init(SynchronizeSettings2ResId.class);
	}

	public int	getId() {
		int lo= 0;
		try {
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// Block number goes in the high 16 bits and text number in the low 16, so
		// Extended_checkbox_1 (id 8) yields 0x00F20008. If reflection failed, lo is still 0 and
		// the result is 0x00F20000.
		return (0xF2 << 16) | (lo & 0xFFFF);
	}
}
