/*
 * Unchecked exception for link conflicts; callers may give a message, a cause, or both, and need
 * not declare it in throws clauses.
 */
package com.drasalor.lago.link.common.exceptions;

public class LinkConflictException extends RuntimeException {

    private static final long serialVersionUID = 3724473002210895879L;

    public LinkConflictException(String message) {
        super(message);
    }

    public LinkConflictException(Throwable cause) {
        super(cause);
    }

    public LinkConflictException(String message, Throwable cause) {
        super(message, cause);
    }
}
