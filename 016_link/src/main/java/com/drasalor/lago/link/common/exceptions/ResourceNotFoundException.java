package com.drasalor.lago.link.common.exceptions;

/**
 * The requested resource (article, asset, element, user, ...) does not exist. The resources'
 * exception handler answers it with 404 NOT_FOUND. Unchecked, like LinkException.
 */
public class ResourceNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(String message) {
        super(message);
    }

    public ResourceNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
