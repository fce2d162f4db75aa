/*
 * Turns an ElementChangeScope into a localized label from ElementListResId, and returns an empty
 * string when there is nothing to look up.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.ElementChangeScope;
import com.drasalor.lago.resources.enums.ElementListResId;

import java.util.Locale;

public final class ElementChangeScope2Resource {

    private ElementChangeScope2Resource() {
    }

    /**
     * When the locale or the scope is null, this returns "" and never asks ResourceMgr for an
     * instance. Any scope without a case also returns "".
     */
    public static String getText(final Locale locale, final ElementChangeScope changeScope) {
        String result;     
        if (locale != null && changeScope != null) {
            final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            switch(changeScope) {
            // Each export scope shares the label of its matching plain scope, so the UI shows no
            // difference between them.
            case SCOPE_BRAND:
            case SCOPE_BRAND_EXPORT:
                result = resMgr.getText(ElementListResId.BrandElement);
                break;
            case SCOPE_GENERAL:
            case SCOPE_GENERAL_EXPORT:
                result = resMgr.getText(ElementListResId.RootElement);
                break;
            default:
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }
}
