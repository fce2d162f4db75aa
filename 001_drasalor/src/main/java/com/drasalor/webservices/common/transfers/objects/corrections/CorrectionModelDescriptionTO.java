/*
 * Holds three strings describing a correction model: its id, a document title and a generic
 * element URL. Each is set and read through plain accessors with no checks.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

public class CorrectionModelDescriptionTO {

    /**
     * All three fields stay null until their setters are called.
     */
    private String modelId;
    private String documentTitle;
    private String elementGenericUrl;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public String getElementGenericUrl() {
        return elementGenericUrl;
    }

    public void setElementGenericUrl(String elementGenericUrl) {
        this.elementGenericUrl = elementGenericUrl;
    }
}
