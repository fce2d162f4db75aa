/*
 * Looks up the localized message for an ErrorType by matching its constant name to an
 * ErrorTypeResId constant, and falls back to a caller-supplied default.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class ErrorTypeEnum2Resource {

    public static String getText(Locale locale, ErrorType errorType) {
        return getText(locale, errorType, null);
    }

    /**
     * The result starts as the default, which is "" when null is passed. It changes only when a
     * non-empty message that is not the missing-value placeholder is found.
     */
    public static String getText(Locale locale, ErrorType errorType, String defaultMessage) {
        if (defaultMessage == null) {
            defaultMessage = "";
        }
        String result = defaultMessage;
        if (locale != null && errorType != null) {
            try {
                String resourceName = errorType.name();
                // This relies on ErrorTypeResId having a constant with exactly the ErrorType's
                // name. If it does not, valueOf throws IllegalArgumentException, which is logged
                // below, and the default is returned.
                BlockTextId textId = ErrorTypeResId.valueOf(resourceName);
                ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
                result = resourceMgr.getText(textId);
                // ResourceMgr may return the CMResourceFormat placeholder for the key instead of
                // real text. That placeholder is treated the same as an empty text.
                if (StringTools.isEmpty(result) || result.equals(CMResourceFormat.getMissingValue(resourceName))) {
                    result = defaultMessage;
                }
            }
            catch (IllegalArgumentException | NullPointerException e) {
                Logger.APPLICATION.error("No error message for type: " + errorType, e);
            }
        }
        return result;
    }
}
