/*
 * Two permission flags, both false until set. They are read through mayCreate-style methods rather
 * than is or get names.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * This class is part to disclose correction relevant dynamically (or computed) rights to the user.
 * 
 */
public final class CorrectionCreationRightsTO {

    private boolean mayCreateCorrections = false;
    private boolean mayCreateDocumentComments = false;

    public boolean mayCreateCorrections() {
        return mayCreateCorrections;
    }

    public void setMayCreateCorrections(boolean mayCreate) {
        mayCreateCorrections = mayCreate;
    }

    public boolean mayCreateDocumentComments() {
        return mayCreateDocumentComments;
    }

    public void setMayCreateDocumentComments(boolean mayCreate) {
        mayCreateDocumentComments = mayCreate;
    }

    @Override
    public String toString() {
        // The printed label is CorrectionUserRights, not the class name, so log output will not
        // match the type name.
        return "CorrectionUserRights[ mayCreateCorrections=" + mayCreateCorrections + ", mayCreateDocumentComments=" + mayCreateDocumentComments + "]";
    }
}
