package com.drasalor.lago.lfc.pdf;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName;

/**
 *
 * Allows for specifying font and size in a decent manner. Supports the standard 14 PDFBox fonts
 * and the TrueType fonts listed in TTFontName.
 *
 */
public class PdfFont {

    public enum StandardFontFaceName {
        Times, Helvetica, Courier, Symbol, ZapfDingbats
    }

    public enum TTFontName {
        LiberationSans
    }

    private static Map<String, FontName> standardFontNames = null;

    private final PDFont font;
    /**
     * This is 0 until setSize is called; setFont copies the value at the time it is called.
     */
    private float size;
    public final boolean isBold;
    public final boolean isItalic;

    private PdfFont(PDFont font, boolean isBold, boolean isItalic) {
        this.font = font;
        this.isBold = isBold;
        this.isItalic = isItalic;
    }

    /**
     * Retrieve one of the standard 14 fonts, as specified in the enum and with the specified boldness and slant properties.
     *
     * @param faceName StandardFontFaceName
     * @param isBold boolean
     * @param isItalic boolean
     *
     * @return PdfFont
     */
    public static PdfFont getStnadardFont(StandardFontFaceName faceName, boolean isBold, boolean isItalic) {
        // Each call creates a new PDType1Font, and equals compares fonts by identity, so two calls
        // with the same arguments give unequal PdfFonts.
        PDFont font;
        switch (faceName) {
        case Times:
            if (isBold && isItalic) {
                font = new PDType1Font(FontName.TIMES_BOLD_ITALIC);
            } else if (isBold) {
                font = new PDType1Font(FontName.TIMES_BOLD);
            } else if (isItalic) {
                font = new PDType1Font(FontName.TIMES_ITALIC);
            } else {
                font = new PDType1Font(FontName.TIMES_ROMAN);
            }
            break;
        case Helvetica:
            if (isBold && isItalic) {
                font = new PDType1Font(FontName.HELVETICA_BOLD_OBLIQUE);
            } else if (isBold) {
                font = new PDType1Font(FontName.HELVETICA_BOLD);
            } else if (isItalic) {
                font = new PDType1Font(FontName.HELVETICA_OBLIQUE);
            } else {
                font = new PDType1Font(FontName.HELVETICA);
            }
            break;
        case Courier:
            if (isBold && isItalic) {
                font = new PDType1Font(FontName.COURIER_BOLD_OBLIQUE);
            } else if (isBold) {
                font = new PDType1Font(FontName.COURIER_BOLD);
            } else if (isItalic) {
                font = new PDType1Font(FontName.COURIER_OBLIQUE);
            } else {
                font = new PDType1Font(FontName.COURIER);
            }
            break;
        // Symbol and ZapfDingbats have no bold or italic variants, but the flags are still stored
        // on the result.
        case Symbol:
            font = new PDType1Font(FontName.SYMBOL);
            break;
        case ZapfDingbats:
            font = new PDType1Font(FontName.ZAPF_DINGBATS);
            break;
            // Reached only for enum values not handled above.
            default:
                font = new PDType1Font(FontName.COURIER);
        }
        PdfFont retval = new PdfFont(font, isBold, isItalic);
        return retval;
    }

    /**
     * Get a standard font by its full name, regardless of case.
     * eg. It will return 'TIMES_ROMAN' for any of: 'Times-Roman' 'TIMES-ROMAN' 'TiMeS-RoMaN' etc.
     *
     * @param fullFontName String
     *
     * @return PDType1Font Font or null if no font could be found under given name.
     */
    public static PDFont getStandardFont(String fullFontName) {
        // The map is built on the first call and kept for the life of the class.
        if (standardFontNames == null) {
            // initalize all standard font names.
            standardFontNames = new HashMap<>();
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.TIMES_ROMAN);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.TIMES_BOLD);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.TIMES_ITALIC);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.TIMES_BOLD_ITALIC);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.HELVETICA);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.HELVETICA_BOLD);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.HELVETICA_OBLIQUE);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.HELVETICA_BOLD_OBLIQUE);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.COURIER);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.COURIER_BOLD);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.COURIER_OBLIQUE);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.COURIER_BOLD_OBLIQUE);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.SYMBOL);
            PdfFont.putStandardFontName(standardFontNames, Standard14Fonts.FontName.ZAPF_DINGBATS);
        }
        // Keys are lower-cased FontName.getName values, so lookup ignores case. An unknown name
        // returns null, and a null name throws.
        FontName retval = PdfFont.standardFontNames.get(fullFontName.toLowerCase());
        return retval != null ? new PDType1Font(retval) : null;
    }

    /**
     * Add a FontName to a map. It will be stored as key with name as lowercase String.
     *
     * @param map Map
     * @param fontName FontName
     */
    private static void putStandardFontName(Map<String, FontName> map, FontName fontName) {
        map.put(fontName.getName().toLowerCase(), fontName);
    }

   /**
     * Create a new PdfFont backed by a true type font as specified. The font is looked up from the class' jar file.
     *
     * @param faceName TTFontName
     * @param document   PDDocument
     * @param isBold boolean
     * @param isItalic boolean
     *
     * @return PdfFont
     */
    static PdfFont getTTFont(TTFontName faceName, PDDocument document, boolean isBold, boolean isItalic) {
        String dir = null;
        switch (faceName) {
        case LiberationSans:
            if (isBold && isItalic) {
                dir = "/LiberationSans-BoldItalic.ttf";
            } else if (isBold) {
                dir = "/LiberationSans-Bold.ttf";
            } else if (isItalic) {
                dir = "/LiberationSans-Italic.ttf";
            } else {
                dir = "/LiberationSans-Regular.ttf";
            }
            break;
        }

        // Fonts are read from the classpath root. PDType0Font.load embeds the font into the given
        // document, so the PdfFont belongs to that document only. A missing resource makes loading
        // fail, reported as ComoRuntimeException.
        try (InputStream inputStream = PdfFont.class.getResourceAsStream(dir)) {
            PDFont font = PDType0Font.load(document, inputStream);
            // Size stays 0 until the caller sets it.
            return new PdfFont(font, isBold, isItalic);
        } catch (Exception e) {
            throw new ComoRuntimeException("Could not load TrueType font: " + faceName, e);
        }
    }

    public PDFont getPDFont() {
        return this.font;
    }

    public float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.font == null ? 0 : this.font.hashCode());
        result = prime * result + (this.isBold ? 1231 : 1237);
        result = prime * result + (this.isItalic ? 1231 : 1237);
        // Size is mutable and part of the hash, so a PdfFont must not be resized while it is a key
        // in a hashed collection.
        result = prime * result + Float.floatToIntBits(this.size);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        PdfFont other = (PdfFont) obj;
        // PDFonts are compared by identity, matching hashCode only when both share one instance.
        if (this.font != other.font) {
            return false;
        }
        if (this.isBold != other.isBold) {
            return false;
        }
        if (this.isItalic != other.isItalic) {
            return false;
        }
        if (Float.floatToIntBits(this.size) != Float.floatToIntBits(other.size)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "PdfFont [font=" + this.font + ", size=" + this.size + ", isBold=" + this.isBold + ", isItalic="
                + this.isItalic + "]";
    }

}
