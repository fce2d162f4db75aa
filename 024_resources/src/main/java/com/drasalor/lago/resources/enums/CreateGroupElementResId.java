/*
 * Gives each of four text keys in block 77 an int id that puts the block number above the key's
 * @CMText text id, which getId reads from the constant's annotation by reflection.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * This id must stay equal to the upper half used in getId: 77 is 0x4D, hence 0x4D0000.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CreateGroupElementRes.xml", id = 77)
public enum CreateGroupElementResId implements BlockTextId
{
    @CMText(id = 1)
    LabelVars,

    @CMText(id = 2)
    CbMissingVariants,

    @CMText(id = 3)
    LabelName,

    @CMText(id = 4)
    MessageInvalidName;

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
        final int result = 0x4D0000
                            | (idOfEntry & 0xFFFF);
        // MessageInvalidName, text id 4, returns 0x4D0004; if the lookup threw, idOfEntry stayed 0
        // and the result is 0x4D0000.
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(CreateGroupElementResId.class);
    }
}
