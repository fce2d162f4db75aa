/*
 * Names four texts under resource 44 and builds a packed int id for each from that number and the
 * constant's CMText number.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 44, path = "/com/drasalor/lago/resources/xml/CleanUpRes.xml")
public enum CleanUpResId implements BlockTextId {

    @CMText(id = 1)
	Text,
    @CMText(id = 2)
	Info1,
    @CMText(id = 3)
	Checkbox1,
    @CMText(id = 4)
	Checkbox2;

    static {
        CMResourceMgr.getInstance().init(CleanUpResId.class);
    }

    @Override
    public int getId() {
		int textId = 0;
		try {
			Field field = getClass().getField(name());
			CMText annotation = field.getAnnotation(CMText.class);
			textId = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// If the lookup fails, only the prefix 0x2c0000 comes back.
			Logger.APPLICATION.log(e);
		}
		// resource id in the upper bits, text id in the lower 16 bits
		return 0x2c0000 | (textId & 0xffff);
	}
}
