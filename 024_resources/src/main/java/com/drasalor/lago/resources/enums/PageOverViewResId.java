/*
 * Turns each constant into an int id by reading its @CMText number reflectively and ORing it below
 * the prefix 0xAF, and registers the enum with CMResourceMgr at class initialisation.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 175 corresponds to the 0xAF prefix in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PageOverViewRes.xml", id = 175)
public enum PageOverViewResId implements BlockTextId {

    @CMText(id = 1)
    ViewTitle,
    @CMText(id = 3)
    InitialLoading,
    @CMText(id = 4)
    ErrorDbClickAction,
    @CMText(id = 5)
    ErrorByUpdateView,
    @CMText(id = 6)
    DropFailed,
    @CMText(id = 7)
    AddDocumentError;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            // The lookup relies on name() matching the field name, which holds for every enum
            // constant, so renaming a constant keeps its id.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        return 0xAF0000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PageOverViewResId.class);
    }
}
