/*
 * Spring Security authentication failure whose text is always the public message constant; the
 * only constructor takes no arguments.
 */
package com.drasalor.lago.link.common.exceptions;

import org.springframework.security.core.AuthenticationException;

public class LinkNotInitializedProperlyException extends AuthenticationException {
    private static final long serialVersionUID = 1L;
    public static final String message = "LagoLink was not properly initialized.";

    public LinkNotInitializedProperlyException() {
        super(message);
    }
}
