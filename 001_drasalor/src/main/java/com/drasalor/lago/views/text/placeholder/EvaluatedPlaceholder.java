/*
 * Pairs a placeholder mark with the text it evaluated to, as an immutable transfer object. The
 * constructor rejects a null mark or result through SafeGuard before storing either one.
 */
package com.drasalor.lago.views.text.placeholder;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.webservices.common.transfers.ITransferObject;

public class EvaluatedPlaceholder implements ITransferObject {

    private final IPlaceholderMark placeholderMark;
    private final String result;

    public EvaluatedPlaceholder(IPlaceholderMark placeholderMark, String result) {
        super();
        SafeGuard.notNull(placeholderMark, "The placeholder mark must not be null!");
        SafeGuard.notNull(result, "The placeholder result must not be null!");
        this.placeholderMark = placeholderMark;
        this.result = result;
    }

    @Override
    public String getRealKey() {
        // The transfer key is the mark's string form, so results for two marks with equal toString
        // output get the same key.
        return placeholderMark.toString();
    }

    public IPlaceholderMark getPlaceholderMark() {
        return placeholderMark;
    }

    public String getResult() {
        return result;
    }

}
