/*
 * Identifies the single text NodeErrorLabel of resource block 287 and packs it into an int id. The
 * enum is passed to CMResourceMgr.init at class initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LogoTreeRes.xml", id = 287)
public enum LogoTreeResId implements BlockTextId {
    /**
     * Text id 3 comes from this annotation, not from the ordinal 0, so getId returns 0x11F0003.
     */
    @CMText(id = 3)
    NodeErrorLabel
    ;


    static
    {
        CMResourceMgr.getInstance().init(LogoTreeResId.class);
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
            // If the reflective lookup throws, the id becomes 0x11F0000.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x11F0000 | i & 0xFFFF;
    }
}
