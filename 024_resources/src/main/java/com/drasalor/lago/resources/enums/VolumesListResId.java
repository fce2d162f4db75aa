package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/VolumesListRes.xml", id=599)
public enum VolumesListResId implements BlockTextId {
	
	@CMText(id=1)
	ColumnPath,
	
	@CMText(id=2)
	ColumnFileTypes;
	
	
	static {
		// Runs once on class initialization.
		CMResourceMgr.getInstance().init(VolumesListResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		int textId = 0;
		try{
			// Looks up the public static field behind this constant to read its annotation.
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// 599 repeats the @CMResource id; ColumnFileTypes gives (599 << 16) | 2 = 39256066.
		int result = //599 => default Resource-Id of this Class
				(599 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
