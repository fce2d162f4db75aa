/*
 * Identifies the texts of resource block 151 as enum constants and turns each one into a packed
 * int id. Class initialization passes the enum to CMResourceMgr.init. getId then looks up the
 * constant's own @CMText id through reflection and combines it with the block id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 151 is 0x97, the high word that getId returns; no code links the two values.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/LocaleRes.xml", id = 151)
public enum LocaleResId implements BlockTextId {
    @CMText(id = 1)
    SelectLocaleDialog_DialogTitle,
    @CMText(id = 2)
    SelectLocaleDialog_DialogMsg,
    @CMText(id = 3)
    SelectLocaleDialog_loadError,
    @CMText(id = 4)
    SelectLocaleDialog_storeError,
    @CMText(id = 5)
    SelectLocaleDialog_ConfirmRestartTitle,
    @CMText(id = 6)
    SelectLocaleDialog_ConfirmRestartMsg,
    @CMText(id = 7)
    SelectLocaleDialog_OSDefaultLabel
    ;


    static
    {
        CMResourceMgr.getInstance().init(LocaleResId.class);
    }


    @Override
    public int getId()
    {
        int i = 0;
        try
        {
            // Example: SelectLocaleDialog_OSDefaultLabel yields 7, so the packed id is 0x970007.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x970000 | i & 0xFFFF;
    }
}
