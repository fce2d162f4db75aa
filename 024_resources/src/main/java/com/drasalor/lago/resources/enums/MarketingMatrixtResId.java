/*
 * Identifies three texts of resource block 154 as enum constants. The class is passed to
 * CMResourceMgr.init on initialization, and getId combines block id 0x9A with each constant's
 * @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MarketingMatrixtRes.xml", id = 154)
public enum MarketingMatrixtResId implements BlockTextId {
    /**
     * ChcekBox has text id 1, which gives the packed id 0x9A0001.
     */
    @CMText(id = 1)
    ChcekBox,
    @CMText(id = 2)
    Path,
    @CMText(id = 3)
    ChooseFile
    ;


    static
    {
        CMResourceMgr.getInstance().init(MarketingMatrixtResId.class);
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
            // Errors are logged rather than thrown, so callers get 0x9A0000.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x9A0000 | i & 0xFFFF;
    }
}
