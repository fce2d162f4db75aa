/*
 * Holds six text keys numbered 1 to 6; getId turns a constant into one int with block 218 in the
 * high 16 bits and its @CMText number in the low 16, and the static block registers the enum with
 * CMResourceMgr on first use.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ResourceplanningListRes.xml", id = 218)
public enum ResourceplanningListResId implements BlockTextId {
    @CMText(id = 1) ColName,
    @CMText(id = 2) ColIndicatorImportance,
    @CMText(id = 3) ColPeriod1,
    @CMText(id = 4) ColPeriod2,
    @CMText(id = 5) ColPeriod3,
    @CMText(id = 6) ColPeriod4;

    //=== Static ===

    //Static initializer block
    static {
        // Runs once per class load, before outside code can use any constant.
        CMResourceMgr.getInstance().init(ResourceplanningListResId.class);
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
        resId = (218<<16) | (resId & 0xffff);
        // Example: ColPeriod4 has text id 6; 218<<16 = 14286848, OR 6 gives 14286854.
        return resId;
    }
}
