/*
 * Maps eleven dashboard text keys in block 727 to packed ints, with the block number above the
 * text id. Text ids come from @CMText, not from declaration order, and jump from 6 to 10, so no
 * value lies between NameInUse and Widget_MyJobs.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 727 is 0x2D7, the upper half getId ORs in.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/DashboardViewRes.xml", id = 727)
public enum DashboardViewResId implements BlockTextId
{
    @CMText(id = 1)
    LabelName,

    @CMText(id = 2)
    LabelWidgets,

    @CMText(id = 3)
    LabelGlobal,

    @CMText(id = 4)
    LabelWorkgroups,

    @CMText(id = 5)
    DeleteDashboardQuestion,

    @CMText(id = 6)
    NameInUse,

    /**
     * Ordinal 6 but text id 10: getId returns 0x2D7000A for this key.
     */
    @CMText(id = 10)
    Widget_MyJobs,

    @CMText(id = 11)
    Widget_TransferJobs,

    @CMText(id = 12)
    Widget_DocStatusStats,

    @CMText(id = 13)
    Widget_DbTableSpaces,

    @CMText(id = 14)
    Widget_HtmlTheme;

    @Override
    public int getId()
    {
        int idOfEntry = 0;
        try
        {
            // Reflection runs on every call; no result is kept between calls.
            Field     f = getClass().getField(name());
            CMText ctxt = f.getAnnotation(CMText.class);
            idOfEntry   = ctxt.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x2D70000
                            | (idOfEntry & 0xFFFF);
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(DashboardViewResId.class);
    }
}
