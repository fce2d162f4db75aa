/*
 * Enumerates keys 1 to 14 for the XML resource named in CMResource and passes the enum to
 * CMResourceMgr when the class is initialized. getId turns a constant into 0xC40000 OR-ed with its
 * CMText number, which it reads by reflection on each call.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 196 equals 0xC4, the high part used in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PreviewCmpRes.xml", id = 196)
public enum PreviewCmpResId implements BlockTextId
{
    @CMText(id = 1) PreviewErrorMsg1,
    @CMText(id = 2) PreviewErrorMsg2,
    @CMText(id = 3) PreviewErrorMisssingPicture1,
    @CMText(id = 4) PreviewErrorMisssingPicture2,
    @CMText(id = 5) PreviewErrorMisssingPictures1,
    @CMText(id = 6) PreviewErrorMisssingPictures2,
    @CMText(id = 7) NoImageError1,
    @CMText(id = 8) NoImageError2,
    @CMText(id = 9) NoImagesError1,
    @CMText(id = 10) NoImagesError2,
    @CMText(id = 11) NoPreview,
    @CMText(id = 12) NoPreview_use_text_editor,
    @CMText(id = 13) Text,
    @CMText(id = 14) NoBlobError;

    static
    {
        CMResourceMgr.getInstance().init(PreviewCmpResId.class);
    }

    @Override
    public int getId()
    {
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            // Example: NoBlobError has number 14 (0x0E), giving 0xC4000E.
            return 0xC40000 | (ta.id() & 0xFFFF);
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // Fallback after a logged lookup failure; its zero low part matches no constant here.
        return 0xC40000;
    }
}
