/*
 * Converts an ElementPlacementStatusEnum value to a localized status label taken from
 * CommonResourcesResId.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;

import java.util.Locale;

public final class ElementPlacementStatusEnum2Resource {

    private ElementPlacementStatusEnum2Resource() {
    }

    /**
     * Null checks on both arguments come first, so a null locale or status returns "" instead of
     * reaching ResourceMgr or the switch.
     */
    public static String getText(final Locale locale, final ElementPlacementStatusEnum placementStatus) {
        String result;
        if (locale != null && placementStatus != null) {
            final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            switch(placementStatus) {
            // Each of the three known statuses has a resource id with the prefix
            // ElePlcmtStatusEnum_ and the same constant name. A status added later falls through
            // to default and yields "".
            case NotPlacedInvalid:
                result = resMgr.getText(CommonResourcesResId.ElePlcmtStatusEnum_NotPlacedInvalid);
                break;
            case NotPlacedValid:
                result = resMgr.getText(CommonResourcesResId.ElePlcmtStatusEnum_NotPlacedValid);
                break; 
             case Placed:
                 result = resMgr.getText(CommonResourcesResId.ElePlcmtStatusEnum_Placed);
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
