/*
 * Holds three text keys numbered 3 to 5 in @CMText; getId packs the number with block 212 by
 * reflection and the static block registers the enum with CMResourceMgr on first use.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PropertyControlRes.xml", id = 212)
public enum PropertyControlResId implements BlockTextId {
    /**
     * The first text number is 3, so ordinal 0 and text id 3 differ here.
     */
    @CMText(id = 3) SwtPfad,
    @CMText(id = 4) TextEditor_Title,
    @CMText(id = 5) UserAssignmentsLabel;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(PropertyControlResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (212<<16) | (resId & 0xffff);
        // Example: SwtPfad gives (212<<16) | 3 = 13893632 + 3 = 13893635.
        return resId;
    }
}
