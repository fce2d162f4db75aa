/*
 * Maps a type name to WebProofFileType, falling back to PDF.
 */
package com.drasalor.lago.lfc.proof;

public enum WebProofFileType {
    PDF;

    /**
     * The match is case-sensitive, so "pdf" also ends as PDF via the fallback. A null name is not
     * caught, because valueOf throws NullPointerException for it.
     */
    public static WebProofFileType getEnum(String value) {
        WebProofFileType type = PDF;
        try {
            type = WebProofFileType.valueOf(value);
        }
        catch (IllegalArgumentException e) {
            // unknown names fall back to PDF
        }
        return type;
    }
}
