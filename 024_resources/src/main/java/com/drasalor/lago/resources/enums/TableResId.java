/*
 * Names the text entries of resource block 0x00FA, numbered 1 to 29 in order, and registers the
 * enum with CMResourceMgr when the class initializes. getId looks up a constant's @CMText number
 * by reflection and places it in the low 16 bits under the block number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TableRes.xml", id = 0X00FA)
public enum TableResId implements BlockTextId {
	@CMText(id = 1) Adjutabletable_disableCompressionBtn,
	@CMText(id = 2) Adjutabletable_enableCompressionBtn,
	@CMText(id = 3) Adjutabletable_uncompress_btn,
	@CMText(id = 4) Adjutabletable_recompress_btn,
	@CMText(id = 5) AbstractTableConfigurator_customizeTableRes,
	@CMText(id = 6) AbstractTableConfigurator_ListExportProgress,
	@CMText(id = 7) CTableViewer_ProgressMsg,
	@CMText(id = 8) SwtTableConfigurator2_enableInplaceCopy,
	@CMText(id = 9) SwtTableConfigurator2_enableInplaceEditing,
	@CMText(id = 10) SwtTableConfigurator2_selectAllAction,
	
	@CMText(id = 11) ExportData_fileExistsMsg,
	
	@CMText(id = 12) History_ChangedBy,
	@CMText(id = 13) History_ChangedAt,
	@CMText(id = 14) History_ChangeAction,
	@CMText(id = 15) Insert,
	@CMText(id = 16) Update,
	@CMText(id = 17) Delete,
	@CMText(id = 18) History_NewValue,
	@CMText(id = 19) History_ChangedField,
	@CMText(id = 20) History_FullDataName,
	@CMText(id = 21) History_OldValue,
	@CMText(id = 22) History_ObjectName,
	@CMText(id = 23) History_ChangedAssignment,
	@CMText(id = 24) HISTORY_ID,
	@CMText(id = 25) History_Checked,
	@CMText(id = 26) History_CheckedBy,
	@CMText(id = 27) History_CheckedAt,
	@CMText(id = 28) History_MadeChanges,
	@CMText(id = 29) History_On
	;

	static {
		CMResourceMgr.getInstance().init(TableResId.class);
	}
	
	public int	getId() {
		int lo= 0;
		try {
			// The field found by name() is the constant's own public static field, so the
			// annotation read here is the one written beside that constant.
			CMText ta= getClass().getField(name()).getAnnotation(CMText.class);
			lo= ta.id(); 
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// History_On (id 29 = 0x1D) yields 0x00FA001D. If reflection throws, lo stays 0 and the
		// result is 0x00FA0000.
		return (0xFA << 16) | (lo & 0xFFFF);
	}
}
