/*
 * Maps six department list column keys in block 751 to ints holding the block number in the upper
 * 16 bits and the key's @CMText id, 1 to 6, in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 751 is 0x2EF, matching the 0x2EF0000 in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/DepartmentsListRes.xml", id = 751)
public enum DepartmentsListResId implements BlockTextId
{
    @CMText(id = 1)
    ColumnName,

    @CMText(id = 2)
    ColumnImportKey,

    @CMText(id = 3)
    ColumnColor,

    @CMText(id = 4)
    ColumnValidFrom,

    @CMText(id = 5)
    ColumnValidTo,

    @CMText(id = 6)
    ColumnWorkgroups;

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
        final int result = 0x2EF0000
                            | (idOfEntry & 0xFFFF);
        // ColumnWorkgroups, text id 6, returns 0x2EF0006.
        return result;
    }

    static
    {
        // Java runs this block after the six constants are built, when the enum is first
        // initialized.
        CMResourceMgr.getInstance().init(DepartmentsListResId.class);
    }
}
