/*
 * Identifies three texts of resource block 741 as enum constants. The static block passes the enum
 * to CMResourceMgr.init, and getId packs the block id with the @CMText id read by reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 741 is 0x2E5, which getId places in bits 16 and up as 0x2E50000.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/LocksListRes.xml", id = 741)
public enum LocksListResId implements BlockTextId {
    @CMText(id = 1)
    ColumnType,
    @CMText(id = 2)
    ColumnId,
    @CMText(id = 3)
    ColumnUser
    ;


    static
    {
        CMResourceMgr.getInstance().init(LocksListResId.class);
    }


    @Override
    public int getId()
    {
        int i = 0;
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            // A lookup failure is only logged, which leaves text id 0.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x2E50000 | i & 0xFFFF;
    }
}
