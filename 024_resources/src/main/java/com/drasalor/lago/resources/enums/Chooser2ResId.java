/*
 * Supplies three texts under resource 41 and returns each one's packed id, taking the low half
 * from the constant's CMText number.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 41, path = "/com/drasalor/lago/resources/xml/Chooser2Res.xml")
public enum Chooser2ResId implements BlockTextId {

    @CMText(id = 1)
    Variants,
    @CMText(id = 2)
    Used,
    @CMText(id = 3)
    Label;

    static {
        // Runs once, on class initialization, after the three constants are created.
        CMResourceMgr.getInstance().init(Chooser2ResId.class);
    }

    /**
     * The constant names and text ids match ChooserResId, but the prefix 0x290000 differs. So
     * Chooser2ResId.Variants is 0x290001, while ChooserResId.Variants is 0x2a0001.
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
        return 0x290000 | (textId & 0xffff);
    }
}
