/*
 * Enumerates keys 1 to 10 for the XML resource named in CMResource, registers the enum with
 * CMResourceMgr when the class is initialized, and builds each id in getId by OR-ing the CMText
 * number into 0xBF0000.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 191 equals 0xBF, the high part used in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PrefetchJobListRes.xml", id = 191)
public enum PrefetchJobListResId implements BlockTextId
{
    @CMText(id = 1) ColumnTarget,
    @CMText(id = 2) ColumnStart,
    @CMText(id = 3) ColumnDocument,
    @CMText(id = 4) ColumnVgb,
    @CMText(id = 5) ColumnProof,
    @CMText(id = 6) ColumnHiresdata,
    @CMText(id = 7) ColumnPreview,
    @CMText(id = 8) ColumnAux,
    @CMText(id = 9) ColumnFPO,    
    @CMText(id = 10) CROSSED;

    static
    {
        CMResourceMgr.getInstance().init(PrefetchJobListResId.class);
    }

    @Override
    public int getId()
    {
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            // Example: CROSSED has number 10, which gives 0xBF0000 | 0x000A = 0xBF000A.
            return 0xBF0000 | (ta.id() & 0xFFFF);
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // Fallback after a logged lookup failure; no constant has number 0, so it matches no real
        // id.
        return 0xBF0000;
    }
}
