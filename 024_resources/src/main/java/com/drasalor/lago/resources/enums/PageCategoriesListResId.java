/*
 * Converts each constant's @CMText number into an id under the prefix 0xAC, and registers the
 * class with the resource manager when it is first initialised.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PageCategoriesListRes.xml", id = 172)
public enum PageCategoriesListResId implements BlockTextId {

    @CMText(id = 1)
    Catalog,
    @CMText(id = 2)
    Category,
    @CMText(id = 3)
    Doccount,
    @CMText(id = 4)
    Pagesubject,
    @CMText(id = 5)
    Pagelayout,
    @CMText(id = 6)
    Catvars;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            // Reflection reads the annotation from the constant's own field, so two constants
            // given the same number would produce equal results.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // Catvars with id 6 gives 0xAC0006.
        return 0xAC0000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PageCategoriesListResId.class);
    }
}
