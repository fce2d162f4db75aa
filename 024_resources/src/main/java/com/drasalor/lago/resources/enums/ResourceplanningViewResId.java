/*
 * Holds seven text keys numbered 1 to 7; getId reads the calling constant's @CMText number by
 * reflection and packs it with block 219, and the static block registers the enum with
 * CMResourceMgr once, when the class is first used.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ResourceplanningViewRes.xml", id = 219)
public enum ResourceplanningViewResId implements BlockTextId {
    @CMText(id = 1) ViewTitle,
    @CMText(id = 2) ChoiceLabel,
    @CMText(id = 3) CompetedJobs,
    @CMText(id = 4) GroupsNode_text,
    @CMText(id = 5) UsersNode_text,
    @CMText(id = 6) RolesNode_text,
    @CMText(id = 7) NoDetails_text;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(ResourceplanningViewResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // A failed lookup is logged, not thrown, so getId then returns the bare block part
            // 14352384.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (219<<16) | (resId & 0xffff);
        // Example: NoDetails_text has text id 7; 219<<16 = 14352384, OR 7 gives 14352391.
        return resId;
    }
}
