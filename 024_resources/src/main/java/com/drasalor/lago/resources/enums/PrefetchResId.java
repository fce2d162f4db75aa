/*
 * Enumerates keys for the XML resource named in CMResource, each tagged with a CMText number. The
 * static block passes the enum to CMResourceMgr once all constants exist. getId looks up the
 * calling constant's annotation by reflection and combines its number with the fixed high part
 * 0xC10000.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 193 equals 0xC1, the high part used in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PrefetchRes.xml", id = 193)
public enum PrefetchResId implements BlockTextId
{
    /**
     * CMText numbers run from 1 to 33 in declaration order with no gaps, so here each number is
     * one more than the constant's ordinal.
     */
    @CMText(id = 1) DialogTitle,
    @CMText(id = 2) DialogMsg,
    @CMText(id = 3) Servlet,
    @CMText(id = 4) Jobtype,
    @CMText(id = 5) ID,
    @CMText(id = 6) Info,
    @CMText(id = 7) Duedate,
    @CMText(id = 8) Status,
    @CMText(id = 9) Done,
    @CMText(id = 10) Error,
    @CMText(id = 11) Repeat,
    @CMText(id = 12) User,
    @CMText(id = 13) StatusPending,
    @CMText(id = 14) StatusOk,
    @CMText(id = 15) StatusError,
    @CMText(id = 16) ButtonSearch,
    @CMText(id = 17) ButtonDelete,
    @CMText(id = 18) ButtonClose,
    @CMText(id = 19) AskDel,
    @CMText(id = 20) All,
    @CMText(id = 21) InvalidDate,
    @CMText(id = 22) SearchDialogTitle,
    @CMText(id = 23) SearchDialogMsg,
    @CMText(id = 24) PrefetchFilesDialogTitle,
    @CMText(id = 25) PrefetchFilesDialogMsg,
    @CMText(id = 26) TargetLocation,
    @CMText(id = 27) Document,
    @CMText(id = 28) Template,
    @CMText(id = 29) Proof,
    @CMText(id = 30) Hires,
    @CMText(id = 31) Preview,
    @CMText(id = 32) FPO,
    @CMText(id = 33) UserFPO;

    static
    {
        CMResourceMgr.getInstance().init(PrefetchResId.class);
    }

    @Override
    public int getId()
    {
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            // Example: UserFPO has number 33 (0x21), so the result is 0xC10000 | 0x21 = 0xC10021.
            return 0xC10000 | (ta.id() & 0xFFFF);
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // Fallback after a logged lookup failure; every number here is at least 1, so this value
        // is never a real id.
        return 0xC10000;
    }
}
