/*
 * Identifies six texts of resource block 152 as enum constants. The static block passes the enum
 * to CMResourceMgr.init. getId reads each constant's @CMText id by reflection and ORs it into the
 * low word below block 0x98.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 152 is 0x98, which matches the constant in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/LogoVariantDlgRes.xml", id = 152)
public enum LogoVariantDlgResId implements BlockTextId {
    @CMText(id = 1)
    Dialog_Title,
    @CMText(id = 2)
    Dialog_StdMessage,
    @CMText(id = 3)
    LogoName,
    @CMText(id = 4)
    NoCategory,
    @CMText(id = 5)
    PrintCategory,
    @CMText(id = 6)
    InternetCategory
    ;


    static
    {
        CMResourceMgr.getInstance().init(LogoVariantDlgResId.class);
    }


    @Override
    public int getId()
    {
        int i = 0;
        try
        {
            // For InternetCategory this yields 6 and the id 0x980006.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x980000 | i & 0xFFFF;
    }
}
