/*
 * Maps the two constants to ids under the prefix 0xB1 using their @CMText numbers, and registers
 * the enum with CMResourceMgr during class initialisation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 177 is 0xB1.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PageplanningGroupViewRes.xml", id = 177)
public enum PageplanningGroupViewResId implements BlockTextId {

    @CMText(id = 1)
    Page,
    @CMText(id = 2)
    LabelPageplanningList;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // LabelPageplanningList with id 2 returns 0xB10002, while a failed lookup returns
        // 0xB10000.
        return 0xB10000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PageplanningGroupViewResId.class);
    }
}
