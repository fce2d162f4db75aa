package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

/**
 * Class for converting lca link range to a proper formatted for editing in the
 * UI localizable string.
 *
 */
public final class LcaLinkRange2Resource {
    /**
     * Returns a readable representation of the given LCA link range in the given locale.
     * @param locale the locale to use for the representation of the lca link range. Can be <code>null</code>.
     * @param linkRange the lca link range to represent. Can be <code>null</code>
     * @return a readable representation of the given LCA link range in the given locale or an empty string
     *         if either given locale or lca link range are <code>null</code> or if the lca link range is unknown.
     */
    public static String getText(final Locale locale, final LcaLinkRange linkRange) {        
        // Preset so that both the failed null check and the switch, which has no default, return
        // the empty string promised above.
        String result = "";
        if (locale != null && linkRange != null) {
            // Looked up only after both arguments are known to be non-null, so getInstance never
            // receives a null locale from here.
            final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            switch (linkRange) {
            case LINK_RANGE_GLOBAL:
                result = resMgr.getText(EnumsResourcesResId.LcaLinkRange_Global);
                break;
            case LINK_RANGE_VARTYPE:
                result = resMgr.getText(EnumsResourcesResId.LcaLinkRange_VarType);
                break;
            case LINK_RANGE_PROJECT:
                result = resMgr.getText(EnumsResourcesResId.LcaLinkRange_Project);
                break;
            case LINK_RANGE_VARIANT:
                result = resMgr.getText(EnumsResourcesResId.LcaLinkRange_Variant);
                break;
            }
        }
        return result;
    }
}
