/*
 * Maps three constants to ids under the prefix 0xB3 from their @CMText numbers, and registers the
 * enum with CMResourceMgr at class initialisation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 179 is 0xB3.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PaperformatTableRes.xml", id = 179)
public enum PaperformatTableResId implements BlockTextId {

    @CMText(id = 1)
    PaperformatName_col,
    @CMText(id = 2)
    Width_col,
    @CMText(id = 3)
    Height_col;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // Logging records the failure while the method still returns the prefix alone.
            Logger.APPLICATION.log(e);
        }
        // Height_col with id 3 returns 0xB30003.
        return 0xB30000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PaperformatTableResId.class);
    }
}
