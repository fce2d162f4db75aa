/*
 * Names the texts of resource block 11226 as enum constants, each tagged with a @CMText id, and
 * turns each into an int key by packing the block id above the text id. The ids jump from 11 to 20
 * at the task type names. Text ids therefore do not follow ordinal(), and keys must come from
 * getId.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 11226, path = "/com/drasalor/lago/resources/xml/AssetServerTaskViewRes.xml")
public enum AssetServerTaskViewResId implements BlockTextId {
	@CMText(id = 1)
	LabelName, @CMText(id = 2)
	LabelTaskType, @CMText(id = 3)
	LabelPause, @CMText(id = 4)
	LabelInactiveFrom, @CMText(id = 5)
	LabelInactiveTo, @CMText(id = 6)
	LabelHotfolderSet, @CMText(id = 7)
	LabelScriptFolder, @CMText(id = 8)
	LabelProblemFolder, @CMText(id = 9)
	LabelMaxRuntime, @CMText(id = 10)
	DeleteAssetServerTaskQuestion, @CMText(id = 11)
	NameInUse, @CMText(id = 20)
	TaskTypeNone, @CMText(id = 21)
	TaskTypeHotfolder, @CMText(id = 22)
	TaskTypeScripts, @CMText(id = 23)
	TaskTypeJobs, @CMText(id = 24)
	TaskTypeImportJobs, @CMText(id = 25)
	TaskTypeFpoPreviewRecreation, @CMText(id = 26)
	TaskTypeFpoArchiveImport;

	static {
		CMResourceMgr.getInstance().init(AssetServerTaskViewResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// For TaskTypeFpoArchiveImport, 0x2BDA << 16 | 0x1A gives 0x2BDA001A, which is
			// 735,707,162.
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (11226 << 16) | (id & 0xFFFF);
	}
}
