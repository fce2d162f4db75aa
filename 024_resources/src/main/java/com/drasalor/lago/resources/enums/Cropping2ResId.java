/*
 * Packs each of four text keys in block 78 into one int, with the block number above the text id
 * taken from the constant's @CMText annotation.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/Cropping2Res.xml", id = 78)
public enum Cropping2ResId implements BlockTextId
{
    @CMText(id = 1)
    Position,

    @CMText(id = 2)
    Size,

    @CMText(id = 3)
    Angle,

    @CMText(id = 4)
    Degrees;

    @Override
    public int getId()
    {
        int idOfEntry = 0;
        try
        {
            // getField resolves the public static field Java creates for each enum constant, named
            // exactly as name() returns.
            Field     f = getClass().getField(name());
            CMText ctxt = f.getAnnotation(CMText.class);
            idOfEntry   = ctxt.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x4E0000
                            | (idOfEntry & 0xFFFF);
        // Angle, text id 3, returns 0x4E0003, since 0x4E is the block id 78.
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(Cropping2ResId.class);
    }
}
