/*
 * Maps nine general dialog text keys in block 81 to packed ints, with the block number above the
 * @CMText id. The first four keys share names and text ids with DialogResId, but its block 82
 * makes every packed id differ.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 81 is 0x51, the upper half in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/Dialog2Res.xml", id = 81)
public enum Dialog2ResId implements BlockTextId
{
    @CMText(id = 1)
    StandardTitle,

    @CMText(id = 2)
    StandardMessage,

    @CMText(id = 3)
    Reset,

    /**
     * Same name and text id 4 as in DialogResId, yet this one returns 0x510004, not 0x520004.
     */
    @CMText(id = 4)
    Lago,

    @CMText(id = 5)
    TextEditor,

    @CMText(id = 6)
    MandatoryMessage,

    @CMText(id = 7)
    DateBeforeFirstValidDate,

    @CMText(id = 8)
    DayOfWeekNotAllowed,

    /**
     * Text id 9 gives 0x510009 from getId.
     */
    @CMText(id = 9)
    DayIsAFreeDay;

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
        final int result = 0x510000
                            | (idOfEntry & 0xFFFF);
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(Dialog2ResId.class);
    }
}
