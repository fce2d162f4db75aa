/*
 * Enumerates the console texts, each tied by @CMText to a number in the block given by
 * @CMResource. Class initialization registers the enum with the CMResourceMgr singleton. getId
 * then derives each constant's int id from its own annotation, so callers need nothing but the
 * constant.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ConsoleRes.xml",
            id=56)
public enum ConsoleResId implements BlockTextId {
	@CMText(id=1)
	HotfolderConsole_InvalidProtocolFolder,
	@CMText(id=2)
	HotfolderConsole_InvalidFoldersDlgMsg,
	@CMText(id=3)
	HotfolderConsole_NewHotfolderDialogTitle,
	@CMText(id=4)
	HotfolderConsole_NewHotfolderDialogMsg,
	@CMText(id=5)
	HotfolderConsole_EditHotfolderDialogTitle,
	@CMText(id=6)
	HotfolderConsole_EditHotfolderDialogMsg,
	@CMText(id=7)
	HotfolderConsole_ProtocolFolderDlgMsg,
	@CMText(id=8)
	HotfolderLabelProvider_LocalComponent,
	@CMText(id=9)
	HotfolderLabelProvider_GlobalComponent,
	@CMText(id=10)
	HotfolderConsole_DialogTitle,
	@CMText(id=11)
	HotfolderConsole_DialogMsg,
	@CMText(id=12)
	HotfolderConsole_DialogMsg2,
	@CMText(id=13)
	HotfolderConsole_ProtocolFolder,
	@CMText(id=14)
	HotfolderConsole_FolderInUseDlgMsg,
	@CMText(id=15)
	HotfolderConsole_NewButton,
	@CMText(id=16)
	HotfolderConsole_EditButton,
	@CMText(id=17)
	HotfolderConsole_RemoveButton,
	@CMText(id=18)
	HotfolderConsole_ConfirmRemoveMsg,
	@CMText(id=19)
	HotfolderConsole_mediatypdb_isempty,
	@CMText(id=20)
	HotfolderConsole_catalogtypdb_isempty,
	@CMText(id=21)
	HotfolderConsole_Configuration,
	@CMText(id=22)
	HotfolderConsole_SaveConfigButton,
	@CMText(id=23)
	HotfolderConsole_deleteConfigButton,
	@CMText(id=24)
	HotfolderConsole_CantLoadConfigsMsg,
	@CMText(id=25)
	HotfolderConsole_NotConfigOwnerMsg,
	@CMText(id=26)
	HotfolderConsole_configSaved,
	@CMText(id=27)
	HotfolderConsole_ConfirmDeleteConfigMsg,
	@CMText(id=28)
	HotfolderConsole_NoNameMsg,
	@CMText(id=29)
	HotfolderConsole_ConfirmContinueWithoutSave
	;

	static{
		// Enum constants are built before this static block runs, so the manager receives the
		// class with all its constants already created.
		CMResourceMgr.getInstance().init(ConsoleResId.class);
	}

	@Override
	public int getId(){
		int lo=0;
		try{
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch (NoSuchFieldException | SecurityException e){
			Logger.APPLICATION.log(e);
		}
		// Example: HotfolderConsole_ConfirmContinueWithoutSave, id 29, returns 0x38001d.
		return 0x380000 | (lo & 0xffff);
	}

}
