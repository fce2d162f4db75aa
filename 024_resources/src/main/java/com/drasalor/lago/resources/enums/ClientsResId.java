/*
 * Holds a single text, MultipleSourceElements, under resource 45 and turns it into one packed int
 * id.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 45, path = "/com/drasalor/lago/resources/xml/ClientsRes.xml")
public enum ClientsResId implements BlockTextId {

    @CMText(id = 1)
    MultipleSourceElements;

    static {
        // Runs once, when the enum class is initialized.
        CMResourceMgr.getInstance().init(ClientsResId.class);
    }

    /**
     * With text id 1 and resource 45 (0x2d), a successful lookup can only return 0x2d0001, and a
     * failed one returns 0x2d0000.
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
        return 0x2d0000 | (textId & 0xffff);
    }
}
