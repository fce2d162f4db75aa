package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The class contains each data and ID reference of the associated XML Document.
 */

@CMResource(path="/com/drasalor/lago/resources/xml/VolumesViewRes.xml", id=600)
public enum VolumesViewResId implements BlockTextId {
	
	@CMText(id=1)
	LabelPath,
	
	@CMText(id=2)
	LabelFileTypes,
	
	@CMText(id=3)
	NoFileTypesError,
	
	@CMText(id=4)
	VolumePathExists,
	
	@CMText(id=5)
	DeleteVolumeQuestion,
	
	@CMText(id=6)
	FileTypeHasFilesError;
	
	
	static {
		// Executed once when the class initializes, after the constants.
		CMResourceMgr.getInstance().init(VolumesViewResId.class);
	}
	
	/**
	 * Combines the resource id of this class with the text id of the constant.
	 */
	@Override
	public int getId() {
		// Only reflection errors are caught; they are logged and leave the text id at 0.
		int textId = 0;
		try{
			java.lang.reflect.Field field = this.getClass().getField(this.name());
			CMText text = field.getAnnotation(CMText.class);
			textId = text.id();
		}
		catch(NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// FileTypeHasFilesError gives (600 << 16) | 6 = 39321600 + 6 = 39321606.
		int result = //600 => default Resource-Id of this Class
				(600 << 16) |
				 (textId & 0xFFFF);

		return result;
	}

}
