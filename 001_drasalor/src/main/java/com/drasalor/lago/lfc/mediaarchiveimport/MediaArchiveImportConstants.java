/*
 * Holds the fixed file names that media archive import code uses: one XML file and four data
 * files.
 */
package com.drasalor.lago.lfc.mediaarchiveimport;

public class MediaArchiveImportConstants {
    public static final String xmlFilename = "info.xml";
    
    public static final String hiresFilename = "hires.data";
    public static final String fpoFilename = "fpo.data";
    public static final String previewFilename = "preview.data";
    public static final String thumbnailFilename = "thumbnail.data";
 
}
