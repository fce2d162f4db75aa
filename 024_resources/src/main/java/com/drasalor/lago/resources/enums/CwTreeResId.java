/*
 * Declares block 80 with no text keys, so the enum has no instances and its getId, though it packs
 * 0x500000 with a text id like the other enums here, can never be called.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CwTreeRes.xml", id = 80)
public enum CwTreeResId implements BlockTextId
{
    ;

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
        final int result = 0x500000
                            | (idOfEntry & 0xFFFF);
        return result;
    }

    /**
     * Still runs once when the class is initialized, handing the constant-free enum to the
     * resource manager.
     */
    static
    {
        CMResourceMgr.getInstance().init(CwTreeResId.class);
    }
}
