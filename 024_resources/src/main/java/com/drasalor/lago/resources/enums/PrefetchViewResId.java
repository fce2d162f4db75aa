/*
 * Enumerates keys for the XML resource named in CMResource, registers the enum with CMResourceMgr
 * when the class is initialized, and builds each id in getId from 0xC20000 plus the constant's
 * CMText number, read by reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 194 equals 0xC2, the high part used in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PrefetchViewRes.xml", id = 194)
public enum PrefetchViewResId implements BlockTextId
{
    @CMText(id = 1) ActionSearch_tooltip,
    @CMText(id = 2) ActionDel_tooltip,    
    /**
     * The numbering skips 3 and 4; getId reads the annotation, so Servlet at ordinal 2 still
     * yields 0xC20005, not 0xC20003.
     */
    @CMText(id = 5) Servlet,
    @CMText(id = 6) JobType,
    @CMText(id = 7) Id,
    @CMText(id = 8) Info,
    @CMText(id = 9) DueDate,
    @CMText(id = 10) Status,
    @CMText(id = 11) Done,
    @CMText(id = 12) Error,
    @CMText(id = 13) Repeat,
    @CMText(id = 14) User,
    @CMText(id = 15) StatusPending,
    @CMText(id = 16) StatusOk,
    @CMText(id = 17) StatusError,
    @CMText(id = 18) SearchButton,
    @CMText(id = 19) DeleteButton,
    @CMText(id = 20) AskDel,
    @CMText(id = 21) SearchDialogTitle,
    @CMText(id = 22) SearchDialogMsg,
    @CMText(id = 23) PrefetchView_Name;

    static
    {
        CMResourceMgr.getInstance().init(PrefetchViewResId.class);
    }

    @Override
    public int getId()
    {
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            // Example: PrefetchView_Name has number 23 (0x17), which gives 0xC20017.
            return 0xC20000 | (ta.id() & 0xFFFF);
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // Fallback after a logged lookup failure; its zero low part matches no constant.
        return 0xC20000;
    }
}
