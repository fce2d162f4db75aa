/*
 * Lists the texts of resource block 279 from the annotated XML file. Ids run 1 to 32 and then 41
 * to 60, so ordinals and ids part ways after the gap. The static block hands the enum class to
 * CMResourceMgr once the constants exist, and getId builds keys from the annotation ids, which
 * keeps the gap in the keys.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/WorkgroupRes.xml", id = 279)
public enum WorkgroupResId implements BlockTextId {
	@CMText(id = 1)
	WorkgroupDialog_MarkDefaultGroup_ToolTip,
	@CMText(id = 2)
	WorkgroupDialog_ErrorMarkDefaultGroup,
	@CMText(id = 3)
	WorkgroupDialog_DefaultUserGroup,
	@CMText(id = 4)
	WorkgroupDialog_MarkAsDefault,
	@CMText(id = 5)
	WorkgroupDialog_UserSpecific,
	@CMText(id = 6)
	WorkgroupDialog_DeleteInDb,
	@CMText(id = 7)
	WorkgroupDialog_Login,
	@CMText(id = 8)
	WorkgroupDialog_FirstName,
	@CMText(id = 9)
	WorkgroupDialog_LastName,
	@CMText(id = 10)
	WorkgroupDialog_Tel,
	@CMText(id = 11)
	WorkgroupDialog_Email,
	@CMText(id = 12)
	WorkgroupDialog_FullName,
	@CMText(id = 13)
	WorkgroupDialog_Address,
	@CMText(id = 14)
	WorkgroupDialog_DialogTitle,
	@CMText(id = 15)
	WorkgroupDialog_DialogMsg,
	@CMText(id = 16)
	WorkgroupDialog_UserTreeText,
	@CMText(id = 17)
	WorkgroupDialog_GroupTreeText,
	@CMText(id = 18)
	WorkgroupDialog_BtnWorkgroupCreate,
	@CMText(id = 19)
	WorkgroupDialog_BtnWorkgroupRename,
	@CMText(id = 20)
	WorkgroupDialog_BtnWorkgroupDelete,
	@CMText(id = 21)
	WorkgroupDialog_UserDetails,
	@CMText(id = 22)
	WorkgroupDialog_Name,
	@CMText(id = 23)
	WorkgroupDialog_NameNotUnique,
	@CMText(id = 24)
	WorkgroupDialog_DelNotPossible_Group,
	@CMText(id = 25)
	WorkgroupDialog_DelNotPossible_Folder,
	@CMText(id = 26)
	WorkgroupDialog_DelConfirm,
	@CMText(id = 27)
	WorkgroupDialog_ErrorSaveFailed,
	@CMText(id = 28)
	WorkgroupDialog_ErrorLoadChildren,
	@CMText(id = 29)
	WorkgroupDialog_ErrorCheckPrecondition,
	@CMText(id = 30)
	WorkgroupDialog_CreateNewFolder,
	@CMText(id = 31)
	WorkgroupDialog_ErrorOccured,
	/**
	 * Id 32 is the last before the gap; no constant here uses ids 33 to 40.
	 */
	@CMText(id = 32)
	WorkgroupDialog_ErrorDuplicateUserAssigment,
	/**
	 * First constant after the gap: its ordinal is 32, but getId returns 279 << 16 | 41 =
	 * 18284585.
	 */
	@CMText(id = 41)
	WorkgroupDialog_NewTitle_Group,
	@CMText(id = 42)
	WorkgroupDialog_RenameTitle_Group,
	@CMText(id = 43)
	WorkgroupDialog_RenameMsg_Group,
	@CMText(id = 44)
	WorkgroupDialog_NewTitle_Folder,
	@CMText(id = 45)
	WorkgroupDialog_RenameTitle_Folder,
	@CMText(id = 46)
	WorkgroupDialog_RenameMsg_Folder,
	@CMText(id = 47)
	WorkgroupDialog_Error_DuplicateGroup,
	@CMText(id = 48)
	Property,
	@CMText(id = 49)
	Value,
	@CMText(id = 50)
	Cluster,
	@CMText(id = 51)
	WorkgroupDialog_DifferentCluster,
	@CMText(id = 52)
	WorkgroupDialog_UIConfig_txt,
	@CMText(id = 53)
	WorkgroupDialog_UIConfig_tooltip,
	@CMText(id = 54)
	UIConfigDlg_Title,
	@CMText(id = 55)
	UIConfigDlg_infoMsg,
	@CMText(id = 56)
	WorkgroupDialog_ErrorDuplicateUserAssigments,
	@CMText(id = 57)
	WorkgroupDialog_AssetUpload_png,
	@CMText(id = 58)
	WorkgroupDialog_AssetDelete_png,
	@CMText(id = 59)
	WorkgroupDialog_WorkgroupDelete_ConfigWarning,
	/**
	 * The last id is 60. A new constant may take any id not already used, including 33 to 40,
	 * since keys ignore declaration order.
	 */
	@CMText(id = 60)
	WorkgroupDialog_InfoForNotUnassignedUser;

	static {
		CMResourceMgr.getInstance().init(WorkgroupResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// Keys for this enum lie between 18284545 and 18284604, with block 279 in the high
			// half and the annotation id in the low half.
			return 279 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// Fallback key 18284544, block only, returned after the reflection error is logged.
		return 279 << 16;
	}

}
