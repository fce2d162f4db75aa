package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/WebPreviewControllerRes.xml", id=274)
public enum WebPreviewControllerResId implements BlockTextId {
	
	@CMText(id=1)
	ErrorLoadTemplates,
	
	@CMText(id=2)
	ErrorShowPreview;
	
	
	static {
		// Runs once on class initialization.
		CMResourceMgr.getInstance().init(WebPreviewControllerResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		// Logged lookup failures leave 0 here, so the result is the resource id alone.
		int textId = 0;
		try{
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// 274 repeats the @CMResource id; ErrorShowPreview gives (274 << 16) | 2 = 17956864 + 2 =
		// 17956866.
		int result = //274 => default Resource-Id of this Class
				(274 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
