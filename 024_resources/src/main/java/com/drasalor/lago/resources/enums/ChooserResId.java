/*
 * Supplies three texts under resource 42 and gives each a packed int id, with the constant's
 * CMText number in the low 16 bits.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 42 is 0x2a, the value that appears shifted as 0x2a0000 in getId.
 */
@CMResource(id = 42, path = "/com/drasalor/lago/resources/xml/ChooserRes.xml")
public enum ChooserResId implements BlockTextId {

    @CMText(id = 1)
    Variants,
    @CMText(id = 2)
    Used,
    @CMText(id = 3)
    Label;

    static {
        CMResourceMgr.getInstance().init(ChooserResId.class);
    }

    /**
     * Label has text id 3, so getId returns 0x2a0003. Chooser2ResId constants with the same names
     * stay distinct because of their different prefix.
     */
    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x2a0000 | (textId & 0xffff);
    }
}
