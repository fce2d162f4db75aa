/*
 * Gives localized catalog status labels for KatspesEnum values, using a ResourceMgr that is
 * fetched once per instance for a fixed locale.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.resources.enums.CatalogsResId;

import java.util.Locale;

public class KatspesEnum2Resource {

    private final ResourceMgr resourceMgr;

    /**
     * The ResourceMgr is resolved once here, so every later getText call on this instance uses the
     * same locale.
     */
    public KatspesEnum2Resource(Locale locale) {
        resourceMgr = ResourceMgr.getInstance(locale);
    }

    /**
     * Unlike the static converters, this one returns the raw constant name (for example
     * CAT_LOCK_DONE's own name if its case were removed) when no case matches. A null status
     * throws NullPointerException.
     */
    public final String getText(KatspesEnum status) {
        switch (status) {
            case CAT_LOCK_CLOSED:
                return resourceMgr.getText(CatalogsResId.StatusClosed);
            case CAT_LOCK_ARCHIVED:
                return resourceMgr.getText(CatalogsResId.StatusArchived);
            case CAT_LOCK_DONE:
                return resourceMgr.getText(CatalogsResId.StatusDone);
            case CAT_LOCK_INWORK:
                return resourceMgr.getText(CatalogsResId.StatusInWork);
            case CAT_LOCK_PLANNING:
                return resourceMgr.getText(CatalogsResId.StatusPreplanning);
        }

        return status.name();
    }
}
