/*
 * Gives each text of resource block 346 a packed int key made from the block id and the constant's
 * @CMText id. The static block hands the enum to CMResourceMgr once during class initialization.
 * getId does the per-constant reflective lookup whenever a key is needed.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 346, path = "/com/drasalor/lago/resources/xml/AssetsGenerationRes.xml")
public enum AssetsGenerationResId implements BlockTextId {
	@CMText(id = 1)
	LabelPrompt, @CMText(id = 2)
	LabelGeneratedAsset, @CMText(id = 3)
	Title, @CMText(id = 4)
	ButtonGenerate, @CMText(id = 5)
	GenerationProgress, @CMText(id = 6)
	PromptAssetCountMismatch, @CMText(id = 7)
	GenerationDone, @CMText(id = 8)
	GenerationSingleError, @CMText(id = 9)
	GenerationPartialError, @CMText(id = 10)
	Error_NoWorkflowConfigured, @CMText(id = 11)
	Error_NoStatusConfigured, @CMText(id = 12)
	Error_NoAssetTypeConfigured, @CMText(id = 13)
	Error_ArticleIdentifiersMissing, @CMText(id = 14)
	AssignGeneratedAssetToArticle;

	static {
		CMResourceMgr.getInstance().init(AssetsGenerationResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			CMText t = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			// For AssignGeneratedAssetToArticle, 346 << 16 = 22,675,456, plus 14 gives 22,675,470.
			id = t.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// After a failed lookup id stays 0, so the key is 22,675,456, which no constant here
			// produces because all text ids start at 1.
			Logger.APPLICATION.log(e);
		}
		// resource block id in the high word, text id in the low word
		return (346 << 16) | (id & 0xFFFF);
	}
}
