/*
 * Holds the text keys of resource block 761, each tagged with a @CMText number that getId packs
 * with 761 into one int. The static initializer registers the enum with CMResourceMgr on first
 * use.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetImportLogsViewRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetImportLogsViewRes.xml", id = 761)
public enum AssetImportLogsViewResId implements BlockTextId {

	@CMText(id = 1)
	ActionType,

	@CMText(id = 2)
	TimeFrame,

	@CMText(id = 3)
	MessageType,

	/**
	 * Numbers are grouped in tens: 1–3, then 10–13, 20–24, 30–34 and 40. getId reads only the
	 * annotation, so these gaps carry into the packed ids unchanged.
	 */
	@CMText(id = 10)
	TimeFrame_LastMonth,

	@CMText(id = 11)
	TimeFrame_Last24Hrs,

	@CMText(id = 12)
	TimeFrame_LastWeek,

	@CMText(id = 13)
	TimeFrame_All,

	@CMText(id = 20)
	ActionType_None,

	@CMText(id = 21)
	ActionType_Import,

	@CMText(id = 22)
	ActionType_Update,

	@CMText(id = 23)
	ActionType_Delete,

	@CMText(id = 24)
	ActionType_All,

	@CMText(id = 30)
	MessageType_None,

	@CMText(id = 31)
	MessageType_Info,

	@CMText(id = 32)
	MessageType_Warning,

	@CMText(id = 33)
	MessageType_Error,

	@CMText(id = 34)
	MessageType_All,


	@CMText(id = 40)
	ConfirmDeleteLogs,

	;

	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetImportLogsViewResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText annotation = this.getClass().getField(name()).getAnnotation(CMText.class);
			id = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 761 << 16 is 49,872,896, so TimeFrame_LastMonth (10) becomes 49,872,906 and
		// ConfirmDeleteLogs (40) becomes 49,872,936.
		return (761 << 16) | (id & 0xffff);
	}
}
