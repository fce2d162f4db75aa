/*
 * Holds six text keys numbered 1 to 6 in @CMText; getId joins the number with block 213 into one
 * int, and the static block passes the enum to CMResourceMgr when the class is first used.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/RawProofListRes.xml", id = 213)
public enum RawProofListResId implements BlockTextId {
    @CMText(id = 1) ColId,
    @CMText(id = 2) ColWpage,
    @CMText(id = 3) ColLayoutvariant,
    @CMText(id = 4) ColReqUser,
    @CMText(id = 5) ColReqDate,
    @CMText(id = 6) ColCatalogvariant;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(RawProofListResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // On a failed lookup the method still returns a value, the bare block part 213<<16,
            // instead of throwing.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (213<<16) | (resId & 0xffff);
        // Example: ColCatalogvariant has text id 6, so 13959168 | 6 = 13959174.
        return resId;
    }
}
