/*
 * Converts a LinkTypeEnum to a localized link type label from EnumsResourcesResId.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public final class LinkTypeEnum2Resource {

    /**
     * A null locale or link type returns "". PRODUCTS and ARTICLES map to the singular keys
     * LinkTypeProduct and LinkTypeArticle, and every other value yields "".
     */
    public static String getText(final Locale locale, final LinkTypeEnum linkType) {
        String result;
        if (locale != null && linkType != null) {
            final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            switch(linkType) {
            case PRODUCTS:
                result = resMgr.getText(EnumsResourcesResId.LinkTypeProduct);
                break;
            case ARTICLES:
                result = resMgr.getText(EnumsResourcesResId.LinkTypeArticle);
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
