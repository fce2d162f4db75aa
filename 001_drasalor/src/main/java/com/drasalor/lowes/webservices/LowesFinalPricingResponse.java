package com.drasalor.lowes.webservices;

/**
 * Answer to a final pricing request for an ERP event: the name of the delivered file and an error
 * message (null when the request succeeded).
 */
public class LowesFinalPricingResponse {

    private final String filename;
    private final String errorMessage;

    public LowesFinalPricingResponse(String filename, String errorMessage) {
        this.filename = filename;
        this.errorMessage = errorMessage;
    }

    public String getFilename() {
        return filename;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
