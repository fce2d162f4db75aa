package com.drasalor.lago.link.common.exceptions;

/**
 * General failure of a LAGO LINK service call. Unchecked, like LinkConflictException, so the
 * services and resources throw it without declaring it; the resources' exception handler turns it
 * into a 500 LinkErrorResponse whose message is the whole cause chain.
 */
public class LinkException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LinkException(String message) {
        super(message);
    }

    public LinkException(Throwable cause) {
        super(cause);
    }

    public LinkException(String message, Throwable cause) {
        super(message, cause);
    }
}
