/*
 * Pairs each image or document format with its accepted database names and file extensions, and
 * resolves either kind of string back to a format. The first entry of each array is the canonical
 * one returned by the getters, so JPEG writes "JPEG" as its database value and "jpg" as its
 * extension.
 */
package com.drasalor.lago.model.enums;

/**
 * Media formats. Application typically hides the duplicates and uses the first
 * value.
 */
public enum MediaFormatEnum {

    BMP(new String[]{"BMP"}, new String[]{"bmp"}),
    EPS(new String[]{"EPS"}, new String[]{"eps"}),
    GIF(new String[]{"GIF"}, new String[]{"gif"}),
    JPEG(new String[]{"JPEG", "JPG"}, new String[]{"jpg", "jpeg"}),
    PDF(new String[]{"PDF"}, new String[]{"pdf"}),
    PNG(new String[]{"PNG"}, new String[]{"png"}),
    PSD(new String[]{"PSD"}, new String[]{"psd"}),
    TIFF(new String[]{"TIFF", "TIF"}, new String[]{"tif", "tiff"})
    ;
    private final String[] dbValues;
    private final String[] extensions;

    private MediaFormatEnum(final String[] dbValues, final String[] extensions) {
        this.dbValues = dbValues;
        this.extensions = extensions;
    }
    
    public String getDbValue() {
        return dbValues[0];
    }
    
    public String getFileExtension() {
        return extensions[0];
    }
    
    public static MediaFormatEnum fromDbValue(String dbValue) {
        for(MediaFormatEnum format: values()) {
            for(String fDbValue: format.dbValues) {
                // Matching ignores case, so "jpg", "JPG" and "Jpg" all resolve to JPEG; a null
                // argument makes compareToIgnoreCase throw a NullPointerException.
                if(fDbValue.compareToIgnoreCase(dbValue) == 0) {
                    return format;
                }
            }
        }
        // No match gives null, so callers must handle unknown formats.
        return null;
    }
    
    /**
     * Works like fromDbValue but over the extensions; "tif" and "tiff" both give TIFF.
     */
    public static MediaFormatEnum fromFileExtension(String extension) {
        for(MediaFormatEnum format: values()) {
            for(String fExtension: format.extensions) {
                if(fExtension.compareToIgnoreCase(extension) == 0) {
                    return format;
                }
            }
        }
        return null;
    }
}
