/*
 * Produces the localized label for a CatalogTargetMedia value. The label comes from
 * EnumsResourcesResId entries in a resource manager fixed to the constructor's locale.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public class CatalogTargetMedia2Resource {

    private final ResourceMgr resourceMgr;

    public CatalogTargetMedia2Resource(Locale locale) {
        resourceMgr = ResourceMgr.getInstance(locale);
    }

    public String getText(CatalogTargetMedia enumValue) {
        // The argument must not be null, because switching on a null enum throws
        // NullPointerException. PRINT_INTERNET maps to the combined Print_And_Internet text rather
        // than joining two lookups.
        switch (enumValue) {
            case INTERNET:
                return resourceMgr.getText(EnumsResourcesResId.TargetMedia_Internet);
            case NOT_SPECIFIED:
                return resourceMgr.getText(EnumsResourcesResId.TargetMedia_Not_Specified);
            case PRINT:
                return resourceMgr.getText(EnumsResourcesResId.TargetMedia_Print);
            case PRINT_INTERNET:
                return resourceMgr.getText(EnumsResourcesResId.TargetMedia_Print_And_Internet);
        }
        // This is reached only for constants not listed above, and yields an empty label.
        return "";
    }
    
}
