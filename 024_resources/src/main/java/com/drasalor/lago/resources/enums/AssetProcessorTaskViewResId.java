/*
 * Defines the label, prompt and task-type keys of resource block 11226. At class initialization
 * the enum is passed to CMResourceMgr, and getId packs 11226 with each key's @CMText number into
 * one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssetProcessorTaskViewRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssetProcessorTaskViewRes.xml", id = 11226)
public enum AssetProcessorTaskViewResId implements BlockTextId {

	@CMText(id = 1)
	LabelName,

	@CMText(id = 2)
	LabelTaskType,

	@CMText(id = 3)
	LabelPause,

	@CMText(id = 4)
	LabelInactiveFrom,

	@CMText(id = 5)
	LabelInactiveTo,

	@CMText(id = 6)
	LabelHotfolderSet,

	@CMText(id = 7)
	LabelScriptFolder,

	@CMText(id = 8)
	LabelProblemFolder,

	@CMText(id = 9)
	LabelMaxRuntime,

	@CMText(id = 10)
	DeleteAssetProcessorTaskQuestion,

	@CMText(id = 11)
	NameInUse,

	/**
	 * Task-type keys start at 20, leaving 12 to 19 unused. A new key can take one of those numbers
	 * without clashing, since getId uses the annotation value alone.
	 */
	@CMText(id = 20)
	TaskTypeNone,

	@CMText(id = 21)
	TaskTypeHotfolder,

	@CMText(id = 22)
	TaskTypeScripts,

	@CMText(id = 23)
	TaskTypeJobs,

	@CMText(id = 24) 
	TaskTypeImportJobs,

	@CMText(id = 25) 
	TaskTypeFpoPreviewRecreation,

	@CMText(id = 26) 
	TaskTypeFpoArchiveImport,
	;

	/*
	 * register resource class
	 */
	static {
		CMResourceMgr.getInstance().init(AssetProcessorTaskViewResId.class);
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
		// 11226 << 16 is 735,707,136, so TaskTypeFpoArchiveImport (26) gives 735,707,162 and a
		// failed lookup gives 735,707,136.
		return (11226 << 16) | (id & 0xffff);
	}
}
