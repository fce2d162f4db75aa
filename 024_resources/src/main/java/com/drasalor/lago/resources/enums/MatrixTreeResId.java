/*
 * Identifies three texts of resource block 156 as enum constants, passed to CMResourceMgr.init on
 * class initialization. getId packs block 0x9C and the @CMText id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MatrixTreeRes.xml", id = 156)
public enum MatrixTreeResId implements BlockTextId {
    @CMText(id = 1)
    NodeCriterion,
    @CMText(id = 2)
    NodeDependent,
    /**
     * None is an ordinary constant here with text id 3, which gives 0x9C0003.
     */
    @CMText(id = 3)
    None
    ;


    static
    {
        CMResourceMgr.getInstance().init(MatrixTreeResId.class);
    }


    @Override
    public int getId()
    {
        int i = 0;
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            // On a lookup failure the id falls back to 0x9C0000.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x9C0000 | i & 0xFFFF;
    }
}
