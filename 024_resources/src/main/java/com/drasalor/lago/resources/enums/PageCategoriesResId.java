/*
 * Holds two constants whose ids are their @CMText numbers placed under the prefix 0xAD, and the
 * enum registers itself with CMResourceMgr during class initialisation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PageCategoriesRes.xml", id = 173)
public enum PageCategoriesResId implements BlockTextId {

    @CMText(id = 1)
    LabelPageCategoriesTabName,
    /**
     * Local numbers need not be contiguous, and id 3 becomes 0xAD0003 in getId.
     */
    @CMText(id = 3)
    PageCategoriesListTableName;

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
        // Masking with 0xffff keeps the local number inside the low 16 bits, so it cannot
        // overwrite the prefix.
        return 0xAD0000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PageCategoriesResId.class);
    }
}
