package com.drasalor.lago.link.common.exceptions;

/**
 * JSON body of an error answer of the LAGO LINK REST API: the HTTP status value as error code and
 * a message (see BaseResourceV2/BaseResourceV3.exceptionHandler).
 */
public class LinkErrorResponse {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
