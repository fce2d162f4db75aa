/*
 * Holds eleven text keys numbered 1 to 11; getId reads the calling constant's @CMText number
 * through reflection and packs it with block 215, and the static block hands the enum to
 * CMResourceMgr once on first use, after every constant exists.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ReportsDialogRes.xml", id = 215)
public enum ReportsDialogResId implements BlockTextId {
    @CMText(id = 1) Dialog_Title,
    @CMText(id = 2) Dialog_StdMessage,
    @CMText(id = 3) ConfigBtn_txt,
    @CMText(id = 4) ConfigBtn_toolTip,
    @CMText(id = 5) TableHeader_txt,
    @CMText(id = 6) REQUIRED_PARAMS_NOT_SET_MSG,
    @CMText(id = 7) CONFIG_DLG_TITLE,
    @CMText(id = 8) CONFIG_DLG_MSG,
    @CMText(id = 9) ConfirmDeletion,
    @CMText(id = 10) Parameter,
    @CMText(id = 11) ConfirmDeletionParam;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(ReportsDialogResId.class);
    }

    @Override
    public int getId() {
        // Stays 0 if the reflective lookup throws, so the result then carries only the block part.
        int resId = 0;
        try {
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (215<<16) | (resId & 0xffff);
        // Example: ConfirmDeletionParam has text id 11; 215<<16 = 14090240, OR 11 gives 14090251.
        return resId;
    }
}
