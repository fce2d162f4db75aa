/*
 * Builds ComoException instances of the web-service error type. The message is either a localized
 * resource looked up for an ErrorId or text passed in directly by the caller.
 */
package com.drasalor.webservices.common.errors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.webservices.common.errors.resources.ErrorsResources;
import com.drasalor.webservices.common.utils.Utils;

import java.util.Locale;

public class ErrorsFactory {

    private ErrorsFactory() {
    }

    public static ComoException createException(ErrorId id, Locale locale) {
        return new ComoException(getExceptionText(id, locale), ErrorType.WEBSERVICES_DEFAULT_TYPE);
    }

    public static ComoException createException(ErrorId id, Locale locale, Throwable causedBy) {
        return new ComoException(getExceptionText(id, locale), ErrorType.WEBSERVICES_DEFAULT_TYPE, causedBy);
    }

    /**
     * The id is not used here; the caller's message goes into the exception unchanged.
     */
    public static ComoException createException(ErrorId id, String localizedMessage) {
        return new ComoException(localizedMessage, ErrorType.WEBSERVICES_DEFAULT_TYPE);
    }

    public static ComoException createException(String localizedMessage) {
        return new ComoException(localizedMessage, ErrorType.WEBSERVICES_DEFAULT_TYPE);
    }

    public static ComoException createException(String localizedMessage, Throwable causedBy) {
        return new ComoException(localizedMessage, ErrorType.WEBSERVICES_DEFAULT_TYPE, causedBy);
    }

    /**
     * Maps the id to its ErrorsResources entry and reads that entry's key from the resource bundle
     * for the locale.
     */
    public static String getExceptionText(ErrorId id, Locale locale) {
        String text = null;
        text = Utils.getResourceString(ErrorsResources.class, locale, ErrorsResources.valueOf(id).resourceId);
        // A missing or empty resource becomes a visible placeholder naming the constant and the
        // locale's language, so callers always get non-empty text.
        if ((text == null) || text.isEmpty()) {
            text = "PROGRAM ERROR (Resource "+id.name()+" for locale "+locale.getLanguage()+" not found)";
        }
        return text;
    }
}
