/*
 * Represents a hyperlink over a range given by start and end, with a name, a URL, a visibility
 * flag, a character style and border settings. It carries these as tagged values through
 * StructuredBinary, using tags 401 to 410. writeContents writes a field only when it is non-zero,
 * a non-empty string or a non-empty struct, and readContents assigns fields from whatever tags
 * arrive, skipping unknown ones. Every constructor and clear() set the same defaults that
 * isEmpty() checks, so an empty hyperlink writes nothing.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InTextHyperlink extends StructuredBinary {

    /**
     * Tag numbers start at 400 rather than 0; 400 itself has no case in readContents and is
     * skipped like any unknown tag.
     */
    private static final int INTEXTHYPERLINK_NONE            = 400;
    private static final int INTEXTHYPERLINK_START           = 401;
    private static final int INTEXTHYPERLINK_END             = 402;
    private static final int INTEXTHYPERLINK_NAME            = 403;
    private static final int INTEXTHYPERLINK_URL             = 404;
    private static final int INTEXTHYPERLINK_VISIBLERECTANGLE = 405;
    private static final int INTEXTHYPERLINK_CHARSTYLE       = 406;
    
    private static final int INTEXTHYPERLINK_BORDERLINE_WIDTH = 407;
    private static final int INTEXTHYPERLINK_HYPERLINK_HILIGHT = 408;
    private static final int INTEXTHYPERLINK_BORDERCOLOR     = 409;
    private static final int INTEXTHYPERLINK_HYPERLINK_OUTLINE_LINESTYLE = 410;

    /**
     * Package-private, so other classes in this package can read or set these fields directly
     * without the accessors.
     */
    int start;
    int end;
    String name;
    String url;
    short visibleRectangle;
    InTextStyle charStyle;
    
    int borderLineWidth;
    short hyperlinkHilight;
    InColorData borderColor;
    short hyperlinkOutlineLineStyle;

    /**
     * Only start and end come from the caller; every other field gets the same default as in the
     * no-argument constructor.
     */
    public InTextHyperlink(int start, int end) {
        this.start = start;
        this.end = end;
        name = "";
        url = "";
        visibleRectangle = 0;
        charStyle = new InTextStyle();
        
        borderLineWidth = 0;
        hyperlinkHilight = 0;
        borderColor = new InColorData();
        hyperlinkOutlineLineStyle = 0;
    }

    public InTextHyperlink() {
        start = 0;
        end = 0;
        name = "";
        url = "";
        visibleRectangle = 0;
        charStyle = new InTextStyle();
        
        borderLineWidth = 0;
        hyperlinkHilight = 0;
        borderColor = new InColorData();
        hyperlinkOutlineLineStyle = 0;
    }


    /**
     * The strings are shared because Java strings are immutable, while the style and border colour
     * are rebuilt, so this copy holds its own InTextStyle and InColorData instances rather than
     * the source's.
     */
    public InTextHyperlink(InTextHyperlink object) {

        start = object.start;
        end = object.end;
        name = object.name;
        url = object.url;
        visibleRectangle = object.visibleRectangle;
        charStyle = new InTextStyle(object.charStyle);
        
        borderLineWidth = object.borderLineWidth;
        hyperlinkHilight = object.hyperlinkHilight;
        borderColor = new InColorData(object.borderColor);
        hyperlinkOutlineLineStyle = object.hyperlinkOutlineLineStyle;

    }    

    @Override
    public boolean isEmpty() {

        // Both strings must be exactly empty and both nested structs must report empty, so a
        // hyperlink with start 0 and end 0 but a URL set is not empty.
        return start == 0 &&
               end == 0 &&
               name.isEmpty() &&
               url.isEmpty() &&
               visibleRectangle == 0 &&
               charStyle.isEmpty() &&
               borderLineWidth == 0 &&
               hyperlinkHilight == 0 &&
               borderColor.isEmpty() &&
               hyperlinkOutlineLineStyle == 0;

    }

    /**
     * Unlike InTextFrame.clear(), this replaces the style and border colour with new instances
     * instead of clearing them in place.
     */
    public void clear() {

        start = 0;
        end = 0;
        name = "";
        url = "";
        visibleRectangle = 0;
        charStyle = new InTextStyle();

        borderLineWidth = 0;
        hyperlinkHilight = 0;
        borderColor = new InColorData();
        hyperlinkOutlineLineStyle = 0;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result
                + Objects.hash(borderColor, borderLineWidth, charStyle, end, hyperlinkHilight, hyperlinkOutlineLineStyle,
                        name, start, url, visibleRectangle);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InTextHyperlink other = (InTextHyperlink) obj;
        // All ten fields are compared, the same ten passed to Objects.hash, so equal hyperlinks
        // produce equal field hashes.
        return Objects.equals(borderColor, other.borderColor) && borderLineWidth == other.borderLineWidth
                && Objects.equals(charStyle, other.charStyle) && end == other.end
                && hyperlinkHilight == other.hyperlinkHilight
                && hyperlinkOutlineLineStyle == other.hyperlinkOutlineLineStyle && Objects.equals(name, other.name)
                && start == other.start && Objects.equals(url, other.url)
                && visibleRectangle == other.visibleRectangle;
    }

    /**
     * Absent tags leave fields unchanged, and the nested style and colour are filled in place, so
     * read into a new or cleared hyperlink if absent tags should mean defaults.
     */
    public void readContents() throws ComoException {

        Tag tag = new Tag();

        while (!eof) {

            readTag(tag);

            if (eof) {
                break;
            }

            switch (tag.tag) {
            case InTextHyperlink.INTEXTHYPERLINK_START:
                start = (int) readSignedLongValue();
                break;
            case InTextHyperlink.INTEXTHYPERLINK_END:
                end = (int) readSignedLongValue();
                break;
            case InTextHyperlink.INTEXTHYPERLINK_NAME:
                // Name and URL are read as wide strings, the same form writeWidestringValue uses
                // when writing them.
                name = readWidestringValue();
                break;
            case InTextHyperlink.INTEXTHYPERLINK_URL:
                url = readWidestringValue();
                break;
            case InTextHyperlink.INTEXTHYPERLINK_VISIBLERECTANGLE:
                visibleRectangle = (short) readSignedShortValue();
                break;
            case InTextHyperlink.INTEXTHYPERLINK_CHARSTYLE:
                readStructValue(charStyle);
                break;
                
            case InTextHyperlink.INTEXTHYPERLINK_BORDERLINE_WIDTH:
                borderLineWidth = (int) readSignedLongValue();
                break;
            case InTextHyperlink.INTEXTHYPERLINK_HYPERLINK_HILIGHT:
                hyperlinkHilight = (short) readSignedShortValue();
                break;
            case InTextHyperlink.INTEXTHYPERLINK_BORDERCOLOR:
                readStructValue(borderColor);
                break;
            case InTextHyperlink.INTEXTHYPERLINK_HYPERLINK_OUTLINE_LINESTYLE:
                hyperlinkOutlineLineStyle = (short) readSignedShortValue();
                break;
            default:
                skipValue();
                break;
            }
        }
    }
    
    public void writeContents() throws ComoException {

        // Zero is the default for start, so a link starting at offset 0 writes no start tag and
        // reads back as 0 only because 0 is the default.
        if (start != 0) {
            writeSignedLongValue(InTextHyperlink.INTEXTHYPERLINK_START, start);
        }

        if (end != 0) {
            writeSignedLongValue(InTextHyperlink.INTEXTHYPERLINK_END, end);
        }

        // Null and empty strings are both treated as absent, so a null name and an empty name
        // produce the same output.
        if (name != null && !name.isEmpty()) {
            writeWidestringValue(InTextHyperlink.INTEXTHYPERLINK_NAME, name);
        }

        if (url != null && !url.isEmpty()) {
            writeWidestringValue(InTextHyperlink.INTEXTHYPERLINK_URL, url);
        }

        if (visibleRectangle != 0) {
            writeSignedShortValue(InTextHyperlink.INTEXTHYPERLINK_VISIBLERECTANGLE, visibleRectangle);
        }

        if (charStyle != null && !charStyle.isEmpty()) {
            writeStructValue(InTextHyperlink.INTEXTHYPERLINK_CHARSTYLE, charStyle);
        }
        
        if (borderLineWidth != 0) {
            writeSignedLongValue(InTextHyperlink.INTEXTHYPERLINK_BORDERLINE_WIDTH, borderLineWidth);
        }
        
        if (hyperlinkHilight != 0) {
            writeSignedShortValue(InTextHyperlink.INTEXTHYPERLINK_HYPERLINK_HILIGHT, hyperlinkHilight);
        }

        if (borderColor != null && !borderColor.isEmpty()) {
            writeStructValue(InTextHyperlink.INTEXTHYPERLINK_BORDERCOLOR, borderColor);
        }
        
        if (hyperlinkOutlineLineStyle != 0) {
            writeSignedShortValue(InTextHyperlink.INTEXTHYPERLINK_HYPERLINK_OUTLINE_LINESTYLE, hyperlinkOutlineLineStyle);
        }
    }

    // getter / setter

    public int getStart() {
        return start;
    }


    public void setStart(int start) {
        this.start = start;
    }


    public int getEnd() {
        return end;
    }


    public void setEnd(int end) {
        this.end = end;
    }


    public String getUrl() {
        return url;
    }


    /**
     * Stored as given; writeContents treats a null URL the same as an empty one.
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
