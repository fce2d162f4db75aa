package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/VerificationsListRes.xml", id=720)
public enum VerificationsListResId implements BlockTextId {
	
	@CMText(id=1)
	ColumnName,
	
	@CMText(id=2)
	ColumnModules;
	
	
	static {
		CMResourceMgr.getInstance().init(VerificationsListResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		// Remains 0 when the field lookup throws; the error is logged, not rethrown.
		int textId = 0;
		try{
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// 720 << 16 = 47185920; ColumnModules gives 47185922. Resource ids up to 32767 keep the
		// result positive.
		int result = //720 => default Resource-Id of this Class
				(720 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
