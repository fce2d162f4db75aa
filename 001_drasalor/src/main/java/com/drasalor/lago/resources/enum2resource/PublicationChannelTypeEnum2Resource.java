package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.PublicationChannelTypeEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

/**
 * Class for converting publication channel type to a proper formatted for editing in the
 * UI localizable string.
 *
 */
public final class PublicationChannelTypeEnum2Resource {

    private PublicationChannelTypeEnum2Resource() {
    }

    /**
     * Returns a readable representation of the given publication channel type in the given locale.
     * @param locale the locale to use for the representation of the publication channel type. Can be <code>null</code>.
     * @param channelType the publication channel type to represent. Can be <code>null</code>
     * @return a readable representation of the given publication channel type in the given locale or an empty string
     *         if either given locale or publication channel type are <code>null</code> or if the publication channel type is unknown.
     */
    public static String getText(final Locale locale, final PublicationChannelTypeEnum channelType) {
        String result;
        // Both checks are needed before the lookup. A null locale would reach getInstance, and a
        // null type would throw NullPointerException at the switch.
        if (locale != null && channelType != null) {
            final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            switch(channelType) {
            case INTERNET:
                result = resMgr.getText(EnumsResourcesResId.TargetMedia_Internet);
                break;
            case PRINT:
                result = resMgr.getText(EnumsResourcesResId.TargetMedia_Print);
                break;
            // Any channel type other than INTERNET or PRINT lands here and yields the empty string
            // documented for unknown types.
            default:
                result = "";           
            }
        } else {
             result = "";
        }

        return result;
    }
}
