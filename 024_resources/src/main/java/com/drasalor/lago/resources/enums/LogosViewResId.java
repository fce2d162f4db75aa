/*
 * Identifies three texts of resource block 153 as enum constants, which are passed to
 * CMResourceMgr.init when the enum class initializes. getId packs the block id and the text id
 * into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LogosViewRes.xml", id = 153)
public enum LogosViewResId implements BlockTextId {
    @CMText(id = 1)
    LogoView_ViewTitle,
    @CMText(id = 2)
    LogoView_catalogTypeLabel,
    @CMText(id = 3)
    LogoView_catalogVariantTypeLabel
    ;


    static
    {
        CMResourceMgr.getInstance().init(LogosViewResId.class);
    }


    @Override
    public int getId()
    {
        int i = 0;
        try
        {
            // getField finds the public static field that backs this constant. For
            // LogoView_catalogVariantTypeLabel the annotation gives 3, so the result is 0x990003.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x990000 | i & 0xFFFF;
    }
}
