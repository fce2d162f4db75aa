package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/ViewSettingsViewRes.xml", id=801)
public enum ViewSettingsViewResId implements BlockTextId {
	
	@CMText(id=1)
	Workspace,
	
	@CMText(id=2)
	ProjectType,
	
	@CMText(id=3)
	HidePageElements,
	
	@CMText(id=4)
	CompressedMode,
	
	@CMText(id=5)
	AssetSizeMess,
	
	@CMText(id=6)
	PlanningState,
	
	@CMText(id=7)
	SearchScope,
	
	@CMText(id=8)
	ShowScriptCalculation;
	
	
	static {
		// Executed once when the enum class initializes.
		CMResourceMgr.getInstance().init(ViewSettingsViewResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		// Stays 0 if the annotated field cannot be found, so the result falls back to 52494336.
		int textId = 0;
		try{
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// 801 repeats the @CMResource id; ShowScriptCalculation gives (801 << 16) | 8 = 52494336 +
		// 8 = 52494344.
		int result = //801 => default Resource-Id of this Class
				(801 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
