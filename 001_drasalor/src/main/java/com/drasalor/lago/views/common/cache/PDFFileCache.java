/*
 * Collects PDF text-correction finders added during a session and releases them when the session
 * extension's cleanup runs. Cleanup calls destroyInstance on each finder in the order they were
 * added, then empties the list, so a second cleanup does nothing.
 */
package com.drasalor.lago.views.common.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.proof.PDFDocumentTextCorrectionsFinder;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;

import java.util.ArrayList;
import java.util.List;

public class PDFFileCache implements ILWSSessionExtends {

    private final List<PDFDocumentTextCorrectionsFinder> pdfTextFinders = new ArrayList<>();

    @Override
    public void cleanup() throws ComoException {
        for (PDFDocumentTextCorrectionsFinder pdfTextFinder : pdfTextFinders) {
            pdfTextFinder.destroyInstance();
        }
        // Clearing only runs after every finder was destroyed; if destroyInstance throws, the
        // remaining finders stay undestroyed and the list keeps all of them.
        pdfTextFinders.clear();
    }

    public void addPdfTextFinder(final PDFDocumentTextCorrectionsFinder pdfTextFinder) {
        this.pdfTextFinders.add(pdfTextFinder);
    }
}
