/*
 * Holds the result of an export authentication: a success flag plus the error messages collected
 * for it. Null error messages are refused at construction.
 */
package com.drasalor.lowes.webservices;

import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.Collection;

public class LowesExportAuthentificationResponse {

    private final boolean success;
    private final Collection<String> errorMessages;

    /**
     * Creates a new instance of {@link LowesExportAuthentificationResponse}.
     */
    public LowesExportAuthentificationResponse(boolean success, Collection<String> errorMessages) {
        super();
        SafeGuard.notNull(errorMessages, "The error messages must not be null!");
        this.success = success;
        // The collection is stored as given, so later changes by the caller show through
        // getErrorMessages.
        this.errorMessages = errorMessages;
    }

    /**
     * Returns success.
     *
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns errorMessages.
     *
     * @return the errorMessages
     */
    public Collection<String> getErrorMessages() {
        return errorMessages;
    }

}
