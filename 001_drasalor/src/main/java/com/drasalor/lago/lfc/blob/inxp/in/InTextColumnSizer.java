/*
 * Holds the settings for splitting text into columns: column count, gutter width, a fixed-sizing
 * flag and a fixed width. It moves them to and from a tagged binary stream through the
 * StructuredBinary base. writeContents emits a field only when it differs from the default set by
 * the constructor and clear(), and readContents assigns only the fields whose tags appear.
 * isEmpty() tests for exactly those defaults, which lets InTextFrame leave the whole struct out of
 * its own output.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InTextColumnSizer extends StructuredBinary {

    /**
     * Tag numbers identify each field in the stream, and readContents and writeContents must use
     * the same numbers; a tag 0 matches no case and is skipped.
     */
    private static final int INTEXTCOLUMNSIZER_NONE = 0;
    private static final int INTEXTCOLUMNSIZER_NUMBEROFCOLLUMNS = 1;
    private static final int INTEXTCOLUMNSIZER_GUTTERWIDTH = 2;
    private static final int INTEXTCOLUMNSIZER_ISFIXEDCOLLUMNSIZING = 3;
    private static final int INTEXTCOLUMNSIZER_FIXEDWIDTH = 4;
    
    private int numberOfColumns;
    private double gutterWidth;
    /**
     * Kept as a short to match the signed-short wire value; the boolean accessors map it, and any
     * nonzero value read from the stream counts as true.
     */
    private short isFixedColumnSizing;
    private double fixedWidth;
    
    public InTextColumnSizer() {
        numberOfColumns = 0;
        // 12.0 is the gutter default, and the constructor, clear, isEmpty and writeContents each
        // repeat this literal, so changing it means changing all four places.
        gutterWidth = 12.0;
        isFixedColumnSizing = 0;
        fixedWidth = 0;
    }
    
    public InTextColumnSizer(InTextColumnSizer object) {
        numberOfColumns = object.numberOfColumns;
        gutterWidth = object.gutterWidth;
        isFixedColumnSizing = object.isFixedColumnSizing;
        fixedWidth = object.fixedWidth;
    }
    
    @Override
    public boolean isEmpty() {
        // True only when every field equals its constructor default, which is exactly the state in
        // which writeContents emits nothing.
        return numberOfColumns == 0 &&
               gutterWidth == 12.0 &&
               isFixedColumnSizing == 0 &&
               fixedWidth == 0;
    }
    
    public void clear() {
        numberOfColumns = 0;
        gutterWidth = 12.0;
        isFixedColumnSizing = 0;
        fixedWidth = 0;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hash(fixedWidth, gutterWidth, isFixedColumnSizing, numberOfColumns);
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
        InTextColumnSizer other = (InTextColumnSizer) obj;
        // Doubles are compared by bit pattern, so two NaN widths count as equal while 0.0 and -0.0
        // do not, consistent with Double.hashCode inside Objects.hash.
        return Double.doubleToLongBits(fixedWidth) == Double.doubleToLongBits(other.fixedWidth) &&
               Double.doubleToLongBits(gutterWidth) == Double.doubleToLongBits(other.gutterWidth) &&
               isFixedColumnSizing == other.isFixedColumnSizing &&
               numberOfColumns == other.numberOfColumns;
    }

    /**
     * Fields whose tag is absent keep their current value, so read into a new or cleared instance
     * if missing tags should mean defaults; unknown tags are skipped, not rejected.
     */
    public void readContents() throws ComoException {
        
        Tag tag = new Tag();
        
        while (!eof) {
            
            readTag(tag);
            
            if (eof) {
                break;
            }
            
            switch (tag.tag) {
            case InTextColumnSizer.INTEXTCOLUMNSIZER_NUMBEROFCOLLUMNS:
                // The signed long is narrowed to int, keeping only its low 32 bits.
                numberOfColumns = (int) readSignedLongValue();
                break;
            case InTextColumnSizer.INTEXTCOLUMNSIZER_GUTTERWIDTH:
                gutterWidth = readDoubleValue();
                break;
            case InTextColumnSizer.INTEXTCOLUMNSIZER_ISFIXEDCOLLUMNSIZING:
                isFixedColumnSizing = (short) readSignedShortValue();
                break;
            case InTextColumnSizer.INTEXTCOLUMNSIZER_FIXEDWIDTH:
                fixedWidth = readDoubleValue();
                break;
            default:
                skipValue();
                break;
            }
        }
    }

    public void writeContents() throws ComoException {
        
        if (numberOfColumns != 0) {
            writeSignedLongValue(InTextColumnSizer.INTEXTCOLUMNSIZER_NUMBEROFCOLLUMNS, numberOfColumns);
        }
        
        // Example: a gutter of 12.0 writes nothing, while a gutter of 0.0 writes tag 2; this is
        // the reverse of the zero test used for the other fields.
        if (gutterWidth != 12.0) {
            writeDoubleValue(InTextColumnSizer.INTEXTCOLUMNSIZER_GUTTERWIDTH, gutterWidth);
        }
        
        if (isFixedColumnSizing != 0) {
            writeSignedShortValue(InTextColumnSizer.INTEXTCOLUMNSIZER_ISFIXEDCOLLUMNSIZING, isFixedColumnSizing);
        }
        
        if (fixedWidth != 0) {
            writeDoubleValue(InTextColumnSizer.INTEXTCOLUMNSIZER_FIXEDWIDTH, fixedWidth);
        }
        
    }

    // getter / setter
    
    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    public double getGutterWidth() {
        return gutterWidth;
    }

    public void setGutterWidth(double gutterWidth) {
        this.gutterWidth = gutterWidth;
    }

    public double getFixedWidth() {
        return fixedWidth;
    }

    public void setFixedWidth(double fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    /**
     * Any nonzero stored value reads as true, so a value of 2 from the stream reads true yet does
     * not equal an instance set to true, which stores 1.
     */
    public boolean getIsFixedColumnSizing() {
        return isFixedColumnSizing != 0;
    }

    public void setIsFixedColumnSizing(boolean isFixedColumnSizing) {
        this.isFixedColumnSizing = isFixedColumnSizing ? (short) 1 : (short) 0;
    }

}
