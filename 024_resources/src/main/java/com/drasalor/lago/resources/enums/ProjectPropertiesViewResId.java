/*
 * Names the labels, popups, checkboxes and messages of the project properties editor view in block
 * 746. Ids 1 to 19 cover the form controls. Ids 100 to 105 hold the error, question and warning
 * texts and two more options. getId builds each key from the block base and the annotated id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ProjectPropertiesViewRes.xml", id=746)
public enum ProjectPropertiesViewResId implements BlockTextId {
	@CMText(id=1) LabelName,
	@CMText(id=2) LabelType,
	@CMText(id=3) LabelLength,
	@CMText(id=4) LabelEditable,
	@CMText(id=5) LabelNotEmpty,
	@CMText(id=6) LabelPrivileged,
	@CMText(id=7) LabelPlaceholder,
	@CMText(id=8) TypePopup,
	@CMText(id=9) ScopePopup,
	@CMText(id=10) MenuPopup,
	@CMText(id=11) MenuMultipleValuesCheckbox,
	@CMText(id=12) MenuManualValuesCheckbox,
	@CMText(id=13) ScriptEditor,
	@CMText(id=14) LabelTextChunkCheckbox,
	@CMText(id=15) LabelRestrictedPlchUpdCheckbox,
	@CMText(id=16) LabelRestrictedPlchUpdCheckbox2,
	@CMText(id=17) LabelExportForLagoMobileCheckbox,
	@CMText(id=18) LabelEditableInTranslationCheckbox,
	@CMText(id=19) IndexableCheckbox,
	/**
	 * The jump from 19 to 100 leaves ids 20 to 99 free. Only the annotation value matters for the
	 * key, not the constant's position.
	 */
	@CMText(id=100) ErrorMsgTypeNotSpecified,
	@CMText(id=101) DeleteProjectPropertyQuestion,
	@CMText(id=102) NameInUse,
	@CMText(id=103) TypeChangeWarning,
	@CMText(id=104) CreateHeadVariantIfDiffers,
	@CMText(id=105) HideDuringExport
	;
	
	static {
		// Registers the enum class with the resource manager once, after all constants have been
		// created.
		CMResourceMgr.getInstance().init(ProjectPropertiesViewResId.class);
	}
	
	@Override
	public int getId() {
		int lo = 0;
		try{
			CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch(NoSuchFieldException|SecurityException e){
			Logger.APPLICATION.log(e);
		}
			// 0x2EA is 746, so DeleteProjectPropertyQuestion (text 101, which is 0x65) maps to
			// 0x2EA0065.
			return 0x2EA0000|lo&0xFFFF;
	}
}
