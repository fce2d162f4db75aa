/*
 * Enumerates keys 1 to 15 for the XML resource named in CMResource and hands the enum to
 * CMResourceMgr when the class is initialized. getId reads a constant's CMText number by
 * reflection, keeps its low 16 bits and ORs it into 0xC00000.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 192 equals 0xC0, the high part used in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PrefetchJobRes.xml", id = 192)
public enum PrefetchJobResId implements BlockTextId
{
    @CMText(id = 1) DialogTitle_Create,
    @CMText(id = 2) DialogTitle_Edit,
    @CMText(id = 3) DialogMessage_Create,
    @CMText(id = 4) DialogMessage_Edit,
    @CMText(id = 5) LabelDestination,
    @CMText(id = 6) LabelStarttime,
    @CMText(id = 7) LabelhookDok,
    @CMText(id = 8) LabelhookVgb,
    @CMText(id = 9) LabelhookProof,
    @CMText(id = 10) LabelhookHires,
    @CMText(id = 11) LabelhookPreview,
    @CMText(id = 12) LabelhookAux,
    @CMText(id = 13) LabelhookFpo,
    @CMText(id = 14) TimeInvalidMsg,
    @CMText(id = 15) DeletePrefetchJobsConfirm;

    static
    {
        CMResourceMgr.getInstance().init(PrefetchJobResId.class);
    }

    @Override
    public int getId()
    {
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            // Example: DeletePrefetchJobsConfirm has number 15, giving 0xC0000F; the result
            // depends on the annotation, not on the constant's position.
            return 0xC00000 | (ta.id() & 0xFFFF);
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // Fallback after a logged lookup failure; its zero low part matches no constant here.
        return 0xC00000;
    }
}
