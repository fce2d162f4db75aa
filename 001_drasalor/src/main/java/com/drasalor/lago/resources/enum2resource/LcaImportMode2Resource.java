package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

/**
 * Class for converting lca import mode to a proper formatted for editing in the
 * UI localizable string.
 *
 */
public final class LcaImportMode2Resource {
    /**
     * Returns a readable representation of the given LCA import mode in the given locale.
     * @param locale the locale to use for the representation of the lca import mode. Can be <code>null</code>.
     * @param importMode the lca import mode to represent. Can be <code>null</code>
     * @return a readable representation of the given LCA import mode in the given locale or an empty string
     *         if either given locale or lca import mode are <code>null</code> or if the lca import mode is unknown.
     */
    public static String getText(final Locale locale, final LcaImportMode importMode) {        
        String result = "";
        if (locale != null && importMode != null) {
            // The resource manager is fetched only after both null checks, so a null locale never
            // reaches getInstance from here.
            final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            // There is no default branch. Any constant not listed keeps the initial empty string,
            // which matches the documented result for unknown modes.
            switch (importMode) {
            case LCAIMO_MANUAL:
                result = resMgr.getText(EnumsResourcesResId.LcaImportMode_Manual);
                break;
            case LCAIMO_IMPORT:
                result = resMgr.getText(EnumsResourcesResId.LcaImportMode_Import);
                break;
            case LCAIMO_BOTH:
                result = resMgr.getText(EnumsResourcesResId.LcaImportMode_Both);
                break;
            case LCAIMO_LINKGENERATION:
                result = resMgr.getText(EnumsResourcesResId.LcaImportMode_LinkGeneration);
                break;
            }
        }
        return result;
    }
}
