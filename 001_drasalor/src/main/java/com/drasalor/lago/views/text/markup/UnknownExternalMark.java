/*
 * An external mark whose kind is not recognised, reported under MarkType.UNKNOWN_EXTERNAL.
 */
package com.drasalor.lago.views.text.markup;

public class UnknownExternalMark extends ExternalMark {

    protected UnknownExternalMark(final int startPos, final int length) {
        super(startPos, length);
    }

    /**
     * Keeps the external id with the range, unlike the protected constructor.
     */
    public UnknownExternalMark(final int externalId, final int startPos, final int len) {
        super(externalId, startPos, len);
    }

    @Override
    public MarkType getMarkType() {
        // Always reports UNKNOWN_EXTERNAL, whichever constructor built the mark.
        return MarkType.UNKNOWN_EXTERNAL;
    }

}
