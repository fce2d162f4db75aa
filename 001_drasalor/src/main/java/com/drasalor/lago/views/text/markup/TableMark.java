/*
 * Protected mark of type TABLE covering the text range a table takes up. It contributes no HTML
 * style attributes, and clone returns a TableMark copy.
 */
package com.drasalor.lago.views.text.markup;

import java.util.ArrayList;
import java.util.List;

public class TableMark extends ProtectedExternalMark {

    public static final String BACKGROUND_COLOR = "#addc54";

    public TableMark(int startPos, int length) {
        super(startPos, length);
    }

    public TableMark(int externalId, int startPos, int length) {
        super(externalId, startPos, length);
    }

    /** {@inheritDoc} */
    @Override
    public MarkType getMarkType() {
        return MarkType.TABLE;
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getHtmlStyleAttributes() {
        // A new empty list on each call, so callers may add to it without affecting other marks.
        List<String> attributes = new ArrayList<>();
        return attributes;
    }

    @Override
    public TableMark clone() throws CloneNotSupportedException {
        final TableMark copy = (TableMark) super.clone();
        return copy;
    }
}
