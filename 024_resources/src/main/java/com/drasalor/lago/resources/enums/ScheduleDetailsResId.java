/*
 * Holds six text keys numbered 1 to 6; getId packs a constant's @CMText number with block 221, and
 * the static block registers the enum with CMResourceMgr when the class is first used.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ScheduleDetailsRes.xml", id = 221)
public enum ScheduleDetailsResId implements BlockTextId {
    @CMText(id = 1) Status,
    @CMText(id = 2) Duedate,
    @CMText(id = 3) Actualduedate,
    @CMText(id = 4) Formerduedate,
    @CMText(id = 5) Workstepcount,
    @CMText(id = 6) Catalogvariant;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(ScheduleDetailsResId.class);
    }

    /**
     * Implements BlockTextId by rebuilding the id from annotations on each call rather than
     * storing it in a field.
     */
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
        resId = (221<<16) | (resId & 0xffff);
        // Example: Catalogvariant has text id 6; 221<<16 = 14483456, OR 6 gives 14483462.
        return resId;
    }
}
