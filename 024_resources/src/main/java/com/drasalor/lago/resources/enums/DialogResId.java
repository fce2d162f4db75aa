/*
 * Maps four general dialog text keys in block 82 to ints that pack the block number above each
 * key's @CMText id, read by reflection on every call.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 82 is 0x52, the upper half getId ORs in.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/DialogRes.xml", id = 82)
public enum DialogResId implements BlockTextId
{
    /**
     * Returns 0x520001, distinct from Dialog2ResId.StandardTitle's 0x510001 despite the equal name
     * and text id.
     */
    @CMText(id = 1)
    StandardTitle,

    @CMText(id = 2)
    StandardMessage,

    @CMText(id = 3)
    Reset,

    @CMText(id = 4)
    Lago;

    @Override
    public int getId()
    {
        int idOfEntry = 0;
        try
        {
            Field     f = getClass().getField(name());
            CMText ctxt = f.getAnnotation(CMText.class);
            idOfEntry   = ctxt.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x520000
                            | (idOfEntry & 0xFFFF);
        return result;
    }

    static
    {
        // Runs once at class initialization, after all four constants exist.
        CMResourceMgr.getInstance().init(DialogResId.class);
    }
}
