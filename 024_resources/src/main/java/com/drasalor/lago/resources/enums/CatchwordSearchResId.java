/*
 * Lists six texts under resource 35 and returns a packed id for each one through getId, which
 * reads the CMText number reflectively.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 35, path = "/com/drasalor/lago/resources/xml/CatchwordSearchRes.xml")
public enum CatchwordSearchResId implements BlockTextId {

    @CMText(id = 1)
    Catchwords,
    @CMText(id = 2)
    BeginsWith,
    @CMText(id = 3)
    EndWith,
    @CMText(id = 4)
    Contains,
    @CMText(id = 5)
    Equals,
    @CMText(id = 6)
    IgnoreCase;

    static {
        // Runs once, after all six constants exist, because Java initializes enum constants before
        // any later static block.
        CMResourceMgr.getInstance().init(CatchwordSearchResId.class);
    }

    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // On a failed lookup the exception is only logged. textId keeps 0, so the result is
            // the bare prefix 0x230000.
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x230000 | (textId & 0xffff);
    }
}
