package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/VerificationsViewRes.xml", id=721)
public enum VerificationsViewResId implements BlockTextId {
	
	@CMText(id=1)
	LabelName,
	
	@CMText(id=2)
	LabelModules,
	
	@CMText(id=3)
	DeleteVerificationQuestion,
	
	@CMText(id=4)
	NameInUse;
	
	
	static {
		// Runs once on class initialization, after the constants.
		CMResourceMgr.getInstance().init(VerificationsViewResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		int textId = 0;
		try{
			// Each constant is a public static field of the same name, which getField can find.
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// NameInUse gives (721 << 16) | 4 = 47251456 + 4 = 47251460.
		int result = //721 => default Resource-Id of this Class
				(721 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
