/*
 * Maps each constant to an id formed from the prefix 0xAE and its @CMText number, and registers
 * the enum with CMResourceMgr when the class is initialised.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The resource id 174 is 0xAE.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PageLayoutDlgRes.xml", id = 174)
public enum PageLayoutDlgResId implements BlockTextId {

    @CMText(id = 1)
    StandardMessage,
    @CMText(id = 2)
    Title,
    /**
     * Local ids jump from 2 to 6, and getId uses the annotated number as written, so LayoutNone
     * maps to 0xAE0006.
     */
    @CMText(id = 6)
    LayoutNone,
    @CMText(id = 7)
    PrefixLeft,
    @CMText(id = 8)
    PrefixRight,
    @CMText(id = 9)
    PrefixDouble;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        return 0xAE0000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PageLayoutDlgResId.class);
    }
}
