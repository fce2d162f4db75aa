/*
 * Assigns the single text key of block 726 its packed int id, with the block number in the upper
 * 16 bits and the reflectively read @CMText id below.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/DashboardListRes.xml", id = 726)
public enum DashboardListResId implements BlockTextId
{
    /**
     * Text id 1 makes getId return 0x2D60001 for ColumnName, 0x2D6 being 726.
     */
    @CMText(id = 1)
    ColumnName;

    @Override
    public int getId()
    {
        int idOfEntry = 0;
        try
        {
            // getClass() here is the enum class itself, since the constant has no body.
            Field     f = getClass().getField(name());
            CMText ctxt = f.getAnnotation(CMText.class);
            idOfEntry   = ctxt.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x2D60000
                            | (idOfEntry & 0xFFFF);
        return result;
    }

    static
    {
        // Runs once at class initialization, after ColumnName has been created.
        CMResourceMgr.getInstance().init(DashboardListResId.class);
    }
}
