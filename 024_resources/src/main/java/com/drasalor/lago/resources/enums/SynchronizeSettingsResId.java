/*
 * Declares the text entries of resource block 0x00F3, whose XML file is named in @CMResource, with
 * each constant's own number in its @CMText annotation. Loading the enum registers it with
 * CMResourceMgr. getId turns a constant into one int that carries both the block number and the
 * text number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/SynchronizeSettingsRes.xml", id=0X00F3)
public enum SynchronizeSettingsResId implements BlockTextId {
	/**
	 * Text numbers run without gaps from 1 to 48 in declaration order here, but getId reads them
	 * from the annotation, not from ordinal().
	 */
	@CMText(id = 1) Dialog_Title_Documents,
	@CMText(id = 2) Dialog_Title_Elements,
	@CMText(id = 3) Dialog_Message,
	
	@CMText(id = 4) Control_DD_TARGET_VARIANTS,
	@CMText(id = 5) Control_DD_CONFIGURATIONS,

	@CMText(id = 6) Control_BT_ROLL_EXPAND,
	@CMText(id = 7) Control_BT_ROLL_COLLAPSE,
	@CMText(id = 8) Control_BT_EDIT_EDIT,
	@CMText(id = 9) Control_BT_EDIT_SAVE,
	@CMText(id = 10) Control_BT_DELETE,

	@CMText(id = 11) Message_ConfirmSaveChanges,
	@CMText(id = 12) Message_ConfirmOverwrite,
	@CMText(id = 13) Message_EnterNameTitle,
	@CMText(id = 14) Message_EnterNameMessage,
	@CMText(id = 15) Message_EnterNameNameEmpty,
	@CMText(id = 16) Message_EnterNameNameExists,
	@CMText(id = 17) Message_ConfirmDelete,
	
	@CMText(id = 18) Group_DOCUMENT,
	@CMText(id = 19) Group_ARTICLE,
	@CMText(id = 20) Group_ELEMENT,
	@CMText(id = 21) Group_COMPONENT,

	@CMText(id = 22) Entry_CustomSettings,
	
	@CMText(id = 23) ADDMISSINGELEMENTS,
	@CMText(id = 24) UPDATEEXISTINGELEMENTS,
	@CMText(id = 25) ADDMISSINGCOMPONENTS,
	@CMText(id = 26) UPDATEEXISTINGCOMPONENTS,
	@CMText(id = 27) ADDMISSINGARTICLES,
	@CMText(id = 28) UPDATEEXISTINGARTICLES,
	@CMText(id = 29) UPDATECATCHWORDASSIGNMENTS,
	@CMText(id = 30) UPDATEGROUPASSIGNMENTS,
	@CMText(id = 31) ADDMISSINGDOCUMENTS,
	@CMText(id = 32) UPDATEEXISTINGDOCUMENTS,
	@CMText(id = 33) UPDATELAYOUT,
	@CMText(id = 34) UPDATEFILES,
	@CMText(id = 35) UPDATEEXISTINGPAGES,
	@CMText(id = 36) SYNCSEASON,
	@CMText(id = 37) DECOMPRESSDOCUMENTS,
	@CMText(id = 38) SYNCHPLACEDONLY,
	@CMText(id = 39) UPDATECORETEXT,
	@CMText(id = 40) REMOVECORETEXTFORMATTING,
	
	@CMText(id = 41) Dialog_Tab_General,
	@CMText(id = 42) Dialog_Tab_Workflow,
	
	@CMText(id = 43) ResetUserAssignmentsLabel,
	@CMText(id = 44) UPDATESHOPASSIGNMENTS,
	
	@CMText(id = 45) ADDMISSINGPRICES,
	@CMText(id = 46) UPDATEEXISTINGPRICES,
	
	@CMText(id = 47) RAJA_DIALOG_TITLE,
	@CMText(id = 48) RAJA_DIALOG_MESSAGE;
	
	;

	static {
		// Executed once per class load, after the 48 constants have been constructed.
		CMResourceMgr.getInstance().init(SynchronizeSettingsResId.class);
	}
	
	public int	getId() {
		int lo= 0;
		try {
			// getField finds the public static field behind this constant by its name, which
			// matches name() for an enum constant declared without a body.
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// RAJA_DIALOG_MESSAGE (id 48 = 0x30) gives (0xF3 << 16) | 0x30 = 0x00F30030. A failed
		// lookup leaves lo at 0 and returns 0x00F30000.
		return (0xF3 << 16) | (lo & 0xFFFF);
	}
}
