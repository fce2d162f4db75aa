/*
 * Gives each constant an int id built from its @CMText number and the class prefix 0xAB, and
 * registers the enum with CMResourceMgr once the class initialises.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 171 equals 0xAB, the prefix used in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PPOrderTableRes.xml", id = 171)
public enum PPOrderTableResId implements BlockTextId {

    @CMText(id = 1)
    ColName,
    @CMText(id = 2)
    ColRule,
    @CMText(id = 3)
    ColOrder,
    @CMText(id = 4)
    ColError,
    @CMText(id = 5)
    ColPrintingPlant,
    @CMText(id = 6)
    ColPaperFormat,
    @CMText(id = 7)
    ColExtent,
    @CMText(id = 8)
    ColStatusPDFCreation,
    @CMText(id = 9)
    ErrorJobStatus,
    @CMText(id = 10)
    PageCountConflict;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // A missing field or denied reflective access is only logged, so lo stays 0 and the
            // method returns the bare prefix.
            Logger.APPLICATION.log(e);
        }
        // PageCountConflict with id 10 yields 0xAB000A.
        return 0xAB0000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PPOrderTableResId.class);
    }
}
