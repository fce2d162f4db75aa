/*
 * Assigns the print dialog's texts to block 0x84 and registers the enum with CMResourceMgr when
 * the class loads. getId packs each constant's @CMText number below the block number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ImagePrintRes.xml", id = 0x84)
public enum ImagePrintResId implements BlockTextId{
	@CMText(id=1)PrintImagesDialog_2x3,
	@CMText(id=2)PrintImagesDialog_3x4,
	@CMText(id=3)PrintImagesDialog_4x6,
	@CMText(id=4)PrintImagesDialog_5x7,
	@CMText(id=5)PrintImagesDialog_6x8,
	@CMText(id=6)PrintImagesDialog_msg,
	@CMText(id=7)PrintImagesDialog_title,
	/**
	 * Ids follow the annotation, not the declaration order: this constant is listed after the
	 * title yet has id 8.
	 */
	@CMText(id=8)PrintImagesDialog_1x1,
	@CMText(id=9)PrintImagesDialog_1x2;

	static {
		CMResourceMgr.getInstance().init(ImagePrintResId.class);
	}
	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.resources.util.BlockTextId#getId()
	 */
	public int getId() {
		int intId = 0;
		try {
			CMText cmText = getClass().getField(name()).getAnnotation(CMText.class);
			intId = cmText.id();
		} catch (NoSuchFieldException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		} catch (SecurityException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		}
		// PrintImagesDialog_title, id 7, yields 0x840007. An id of 0 in the low bits means the
		// reflection lookup failed.
		return 0x84 << 16 | (intId & 0xFFFF);
	}
}
