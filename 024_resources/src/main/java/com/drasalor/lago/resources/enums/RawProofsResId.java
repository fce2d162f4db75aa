/*
 * Holds eleven text keys whose @CMText numbers skip 9 and 12 and end at 13; getId packs the number
 * with block 214, and the static block registers the enum with CMResourceMgr once, when the class
 * is first used.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/RawProofsRes.xml", id = 214)
public enum RawProofsResId implements BlockTextId {
    @CMText(id = 1) No_documents_selected,
    @CMText(id = 2) Confirm_overwrite_filelocal,
    @CMText(id = 3) Confirm_delete_lfs,
    @CMText(id = 4) All_kavs,
    @CMText(id = 5) Manage_Title,
    @CMText(id = 6) Manage_Message,
    @CMText(id = 7) BtnDelete_text,
    @CMText(id = 8) BtnDelete_tooltip,
    /**
     * Text id 9 is skipped, so from here the text id runs two ahead of the ordinal, and three
     * ahead at the last constant.
     */
    @CMText(id = 10) BtnDownload_text,
    @CMText(id = 11) BtnDownload_tooltip,
    @CMText(id = 13) Emptyplaceholder_replacement;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(RawProofsResId.class);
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
        resId = (214<<16) | (resId & 0xffff);
        // Example: Emptyplaceholder_replacement has text id 13; 214<<16 = 14024704, OR 13 gives
        // 14024717.
        return resId;
    }
}
