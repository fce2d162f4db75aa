package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/Verification3Res.xml", id=271)
public enum Verification3ResId implements BlockTextId {
	
	/**
	 * Same constant names as the EditConfiguration entries of VerificationResId, but numbered 1 to
	 * 4 under resource id 271.
	 */
	@CMText(id=1)
	EditConfiguration_Title,
	
	@CMText(id=2)
	EditConfiguration_Message,
	
	@CMText(id=3)
	EditConfiguration_Moduls,
	
	@CMText(id=4)
	EditConfiguration_NoDescription;
	
	
	static {
		CMResourceMgr.getInstance().init(Verification3ResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		int textId = 0;
		try{
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// 271 repeats the id of @CMResource and the two are kept equal;
		// EditConfiguration_NoDescription gives (271 << 16) | 4 = 17760260.
		int result = //271 => default Resource-Id of this Class
				(271 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
