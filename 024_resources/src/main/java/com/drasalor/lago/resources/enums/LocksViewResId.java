/*
 * Identifies four texts of resource block 742 as enum constants. The enum is passed to
 * CMResourceMgr.init on class initialization, and getId packs the block id and the @CMText id into
 * one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LocksViewRes.xml", id = 742)
public enum LocksViewResId implements BlockTextId {
    @CMText(id = 1)
    FieldType,
    @CMText(id = 2)
    FieldId,
    @CMText(id = 3)
    FieldUser,
    @CMText(id = 4)
    UnlockQuestion
    ;


    static
    {
        CMResourceMgr.getInstance().init(LocksViewResId.class);
    }


    @Override
    public int getId()
    {
        int i = 0;
        try
        {
            // Example: UnlockQuestion has id 4, so the result is 0x2E60000 | 4 = 0x2E60004, with
            // block 742 in the high word.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            // The failure is only logged, and i stays 0.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x2E60000 | i & 0xFFFF;
    }
}
