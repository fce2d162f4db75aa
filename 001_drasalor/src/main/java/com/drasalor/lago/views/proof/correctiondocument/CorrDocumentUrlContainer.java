/*
 * Immutable holder for one correction document: its document, JPG and switch-out URLs, its id, the
 * page count and whether PDF is used. All fields are set once in the constructor and only read
 * through getters.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.common.tools.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class CorrDocumentUrlContainer {
    private final String corrDocumentUrl;
    private final String jpgDocumentUrl;
    private final String switchOutUrl;
    private final String corrDocumentId;
    private final int pagesCount;

    private final boolean usePDF;

    public CorrDocumentUrlContainer(String corrDocumentUrl, String jpgDocumentUrl, String switchOutUrl, String corrDocumentId, int pagesCount, boolean usePDF) throws NullPointerException {
        // A blank or null id only logs an error; construction goes on and the value is stored as
        // given.
        if (StringUtils.isBlank(corrDocumentId)) {
            Logger.APPLICATION.error("Correction document download URL can't be null!");
        }

        this.corrDocumentUrl = corrDocumentUrl;
        this.jpgDocumentUrl = jpgDocumentUrl;
        this.switchOutUrl = switchOutUrl;
        this.corrDocumentId = corrDocumentId;
        this.pagesCount = pagesCount;
        this.usePDF = usePDF;
    }

    public String getCorrDocumentUrl() {
        return corrDocumentUrl;
    }

    public String getJpgDocumentUrl() {
        return jpgDocumentUrl;
    }

    public String getSwitchOutUrl() {
        return switchOutUrl;
    }

    public String getCorrDocumentId() {
        return corrDocumentId;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public boolean isUsePDF() { return usePDF; }
}
