/*
 * Maps eight dialog text keys in block 597 to ints that hold the block number in the upper 16 bits
 * and each key's @CMText id in the lower 16, looking the id up by reflection on each call.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 597 in hex is 0x255, the prefix getId uses in 0x2550000; keep them in step.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CxEpaperExportOrderDlgRes.xml", id = 597)
public enum CxEpaperExportOrderDlgResId implements BlockTextId
{
    @CMText(id = 1)
    CxEpaperExportOrderDlg_InfoMsg,

    @CMText(id = 2)
    CxEpaperExportOrderDlg_Title,

    @CMText(id = 3)
    ProjectVariant,

    @CMText(id = 4)
    AvailablePages,

    @CMText(id = 5)
    AssignedPages,

    @CMText(id = 6)
    ColumnHeaderPageNumber,

    @CMText(id = 7)
    ColumnHeaderFolioPageNumber,

    @CMText(id = 8)
    ColumnHeaderName;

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
            // Logging without rethrowing lets getId return the bare block prefix 0x2550000.
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x2550000
                            | (idOfEntry & 0xFFFF);
        // ColumnHeaderName, text id 8, returns 0x2550008.
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(CxEpaperExportOrderDlgResId.class);
    }
}
