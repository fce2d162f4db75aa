/*
 * Describes a text frame's layout options: first-line offset, vertical justification, column
 * sizing, insets, wrap, baseline grid and auto-size settings. It also holds a two-part reference,
 * id and database, in an IxUIDRefImpl, and serializes everything as tagged values through
 * StructuredBinary. Column sizing, inset and baseline grid are nested structs that are filled in
 * place with readStructValue and written with writeStructValue only when non-empty. The same
 * defaults are spelled out in the constructor, clear(), isEmpty() and writeContents(), so an
 * unchanged field produces no output and a frame at all defaults writes nothing. The copy
 * constructor, copyContent and the column-sizer setter build new nested objects rather than
 * sharing the source's.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InTextFrame extends StructuredBinary {
    
    /**
     * Tags 1 and 2 carry the two halves of readUIDRef separately, and any tag with no case in
     * readContents, including 0, is skipped on read.
     */
    private static final int INTEXTFRAME_NONE = 0;
    private static final int INTEXTFRAME_READ_ID = 1;
    private static final int INTEXTFRAME_READ_DB = 2;
    private static final int INTEXTFRAME_FIRSTLINEOFFSETMETRIC = 3;
    private static final int INTEXTFRAME_MINFIRSTLINEOFFSET = 4;
    private static final int INTEXTFRAME_VERTICALJUSTIFICATION = 5;
    private static final int INTEXTFRAME_MAXVJINTERPARASPACE = 6;
    private static final int INTEXTFRAME_TEXTCOLUMNSIZER = 7;
    private static final int INTEXTFRAME_TEXTINSET = 8;
    private static final int INTEXTFRAME_IGNOREWRAP = 9;
    private static final int INTEXTFRAME_BASELINEFRAMEGRIDDATA = 10;
    private static final int INTEXTFRAME_AUTOSIZEDIMENSION = 11;
    private static final int INTEXTFRAME_AUTOSIZEREFPOINT = 12;
    private static final int INTEXTFRAME_AUTOSIZEMINWIDTH = 13;
    private static final int INTEXTFRAME_AUTOSIZEMINHEIGHT = 14;
    private static final int INTEXTFRAME_AUTOSIZENOLINEBREAK = 15;
   
    /**
     * Created by the constructors and never reassigned afterwards; setReadUIDRef copies values
     * into it rather than storing its argument.
     */
    private IxUIDRefImpl readUIDRef;
    private int firstLineOffsetMetric;
    private double minFirstLineOffset;
    private int verticalJustification;
    private double maxVJInterParaSpace;
    /**
     * The nested structs start as fresh instances, so readContents can fill them in place and
     * isEmpty can call them directly; the copy constructor, copyContent and setTextColumnSizer
     * replace them with new instances.
     */
    private InTextColumnSizer textColumnSizer;
    private InTextInset textInset;
    private short ignoreWrap;
    private InBaselineFrameGridData baselineFrameGridData;
    private int autoSizeDimension;
    private int autoSizeRefPointPosition;
    /**
     * -1 is the default for both auto-size minimums, unlike the zero defaults elsewhere; because
     * writeContents tests against -1, an explicit 0 is still written.
     */
    private double autoSizeMinWidth;
    private double autoSizeMinHeight;
    private short autoSizeNoLineBreak;
    
    public InTextFrame() {
        
        readUIDRef = new IxUIDRefImpl();
        firstLineOffsetMetric = 0;
        minFirstLineOffset = 0;
        verticalJustification = 0;
        maxVJInterParaSpace = 0;
        textColumnSizer = new InTextColumnSizer();
        textInset = new InTextInset();
        ignoreWrap = 0;
        baselineFrameGridData = new InBaselineFrameGridData();
        autoSizeDimension = 0;
        autoSizeRefPointPosition = 0;
        autoSizeMinWidth = -1;
        autoSizeMinHeight = -1;
        autoSizeNoLineBreak = 0;
        
    }

    public InTextFrame(InTextFrame object) {
        
        readUIDRef = new IxUIDRefImpl(object.readUIDRef);
        firstLineOffsetMetric = object.firstLineOffsetMetric;
        minFirstLineOffset = object.minFirstLineOffset;
        verticalJustification = object.verticalJustification;
        maxVJInterParaSpace = object.maxVJInterParaSpace;
        textColumnSizer = new InTextColumnSizer(object.textColumnSizer);
        textInset = new InTextInset(object.textInset);
        ignoreWrap = object.ignoreWrap;
        baselineFrameGridData = new InBaselineFrameGridData(object. baselineFrameGridData);
        autoSizeDimension = object.autoSizeDimension;
        autoSizeRefPointPosition = object.autoSizeRefPointPosition;
        autoSizeMinWidth = object.autoSizeMinWidth;
        autoSizeMinHeight = object.autoSizeMinHeight;
        autoSizeNoLineBreak = object.autoSizeNoLineBreak;
        
    }

    /**
     * Requires every field at its default and each nested struct to report empty; the minimums
     * must be -1, so a fresh frame with autoSizeMinWidth set to 0 is not empty.
     */
    @Override
    public boolean isEmpty() {
        
        return readUIDRef.isEmpty() &&
               firstLineOffsetMetric == 0 &&
               minFirstLineOffset == 0 &&
               verticalJustification == 0 &&
               maxVJInterParaSpace == 0 &&
               textColumnSizer.isEmpty() &&
               textInset.isEmpty() &&
               ignoreWrap == 0 &&
               baselineFrameGridData.isEmpty() &&
               autoSizeDimension == 0 &&
               autoSizeRefPointPosition == 0 &&
               autoSizeMinWidth == -1 &&
               autoSizeMinHeight == -1 &&
               autoSizeNoLineBreak == 0;
        
    }
    
    /**
     * Resets in place: the reference and nested structs are cleared rather than replaced, so
     * objects already handed out by the getters see the reset.
     */
    public void clear() {
        
        readUIDRef.clear();
        firstLineOffsetMetric = 0;
        minFirstLineOffset = 0;
        verticalJustification = 0;
        maxVJInterParaSpace = 0;
        textColumnSizer.clear();
        textInset.clear();
        ignoreWrap = 0;
        baselineFrameGridData.clear();
        autoSizeDimension = 0;
        autoSizeRefPointPosition = 0;
        autoSizeMinWidth = -1;
        autoSizeMinHeight = -1;
        autoSizeNoLineBreak = 0;
        
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result
                + Objects.hash(autoSizeDimension, autoSizeMinHeight, autoSizeMinWidth, autoSizeNoLineBreak,
                        autoSizeRefPointPosition, baselineFrameGridData, firstLineOffsetMetric, ignoreWrap,
                        maxVJInterParaSpace, minFirstLineOffset, readUIDRef, textColumnSizer, textInset,
                        verticalJustification);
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
        InTextFrame other = (InTextFrame) obj;
        // Doubles compare by bit pattern and nested objects through their own equals; all fourteen
        // fields take part, the same fourteen passed to Objects.hash.
        return autoSizeDimension == other.autoSizeDimension
                && Double.doubleToLongBits(autoSizeMinHeight) == Double.doubleToLongBits(other.autoSizeMinHeight)
                && Double.doubleToLongBits(autoSizeMinWidth) == Double.doubleToLongBits(other.autoSizeMinWidth)
                && autoSizeNoLineBreak == other.autoSizeNoLineBreak
                && autoSizeRefPointPosition == other.autoSizeRefPointPosition
                && Objects.equals(baselineFrameGridData, other.baselineFrameGridData)
                && firstLineOffsetMetric == other.firstLineOffsetMetric && ignoreWrap == other.ignoreWrap
                && Double.doubleToLongBits(maxVJInterParaSpace) == Double.doubleToLongBits(
                        other.maxVJInterParaSpace)
                && Double.doubleToLongBits(minFirstLineOffset) == Double.doubleToLongBits(
                        other.minFirstLineOffset)
                && Objects.equals(readUIDRef, other.readUIDRef)
                && Objects.equals(textColumnSizer, other.textColumnSizer) && Objects.equals(textInset, other.textInset)
                && verticalJustification == other.verticalJustification;
    }

    /**
     * Copies the offset, justification, inter-paragraph space, wrap flag and the three nested
     * structs, building new nested instances; readUIDRef and the five auto-size fields keep this
     * frame's own values.
     */
    public void copyContent(InTextFrame object) {
        
        firstLineOffsetMetric = object.firstLineOffsetMetric;
        minFirstLineOffset = object.minFirstLineOffset;
        verticalJustification = object.verticalJustification;
        maxVJInterParaSpace = object.maxVJInterParaSpace;
        textColumnSizer = new InTextColumnSizer(object.textColumnSizer);
        textInset = new InTextInset(object.textInset);
        ignoreWrap = object.ignoreWrap;
        baselineFrameGridData = new InBaselineFrameGridData(object. baselineFrameGridData);
        
    }
 
    /**
     * Each tag assigns one field, and absent tags leave fields as they are, so a frame should be
     * new or cleared before reading if missing tags should mean defaults. Integer values arrive as
     * signed longs and are narrowed to int, keeping the low 32 bits.
     */
    public void readContents() throws ComoException {
        
        Tag tag = new Tag();
        
        while (!eof) {
            
            readTag(tag);
            
            if (eof) {
                break;
            }
            
            switch (tag.tag) {
            // Id and database come as separate tags and are set one at a time on the existing
            // reference, so either may be present without the other.
            case INTEXTFRAME_READ_ID:
                readUIDRef.setId((int) readSignedLongValue());
                break;
            case INTEXTFRAME_READ_DB:
                readUIDRef.setDatabase((int) readSignedLongValue());
                break;
            case INTEXTFRAME_FIRSTLINEOFFSETMETRIC:
                firstLineOffsetMetric = (int) readSignedLongValue();
                break;
            case INTEXTFRAME_MINFIRSTLINEOFFSET:
                minFirstLineOffset = readDoubleValue();
                break;
            case INTEXTFRAME_VERTICALJUSTIFICATION:
                verticalJustification = (int) readSignedLongValue();
                break;
            case INTEXTFRAME_MAXVJINTERPARASPACE:
                maxVJInterParaSpace = readDoubleValue();
                break;
            case INTEXTFRAME_TEXTCOLUMNSIZER:
                // Fills the existing nested instance rather than replacing it; if this tag is
                // absent, the instance keeps whatever it held before.
                readStructValue(textColumnSizer);
                break;
            case INTEXTFRAME_TEXTINSET:
                readStructValue(textInset);
                break;
            case INTEXTFRAME_IGNOREWRAP:
                ignoreWrap = (short) readSignedShortValue();
                break;
            case INTEXTFRAME_BASELINEFRAMEGRIDDATA:
                readStructValue(baselineFrameGridData);
                break;
            case INTEXTFRAME_AUTOSIZEDIMENSION:
                autoSizeDimension = (int) readSignedLongValue();
                break;
            case INTEXTFRAME_AUTOSIZEREFPOINT:
                autoSizeRefPointPosition = (int) readSignedLongValue();
                break;
            case INTEXTFRAME_AUTOSIZEMINWIDTH:
                autoSizeMinWidth = readDoubleValue();
                break;
            case INTEXTFRAME_AUTOSIZEMINHEIGHT:
                autoSizeMinHeight = readDoubleValue();
                break;
            case INTEXTFRAME_AUTOSIZENOLINEBREAK:
                autoSizeNoLineBreak = (short) readSignedShortValue();
                break;
            default:
                skipValue();
                break;
            }
        }
    }

    public void writeContents() throws ComoException {
        
        // When isWriteChecksum() is true, the id and database tags are left out, so in that mode
        // two frames that differ only in readUIDRef write the same stream. Each half is also
        // skipped on its own when it is zero.
        if (!isWriteChecksum()) {
            if (readUIDRef.getId() != 0) {
                writeSignedLongValue(InTextFrame.INTEXTFRAME_READ_ID, readUIDRef.getId());
            }
            if (readUIDRef.getDatabase() != 0) {
                writeSignedLongValue(InTextFrame.INTEXTFRAME_READ_DB, readUIDRef.getDatabase());
            }
        }
        
        if (firstLineOffsetMetric != 0) {
            writeSignedLongValue(InTextFrame.INTEXTFRAME_FIRSTLINEOFFSETMETRIC, firstLineOffsetMetric);
        }
        
        if (minFirstLineOffset != 0) {
            writeDoubleValue(InTextFrame.INTEXTFRAME_MINFIRSTLINEOFFSET, minFirstLineOffset);
        }
        
        if (verticalJustification != 0) {
            writeSignedLongValue(InTextFrame.INTEXTFRAME_VERTICALJUSTIFICATION, verticalJustification);
        }
        
        if (maxVJInterParaSpace != 0) {
            writeDoubleValue(InTextFrame.INTEXTFRAME_MAXVJINTERPARASPACE, maxVJInterParaSpace);
        }
        
        // A nested struct is written only when it reports non-empty, so a frame holding a default
        // column sizer emits no tag 7 at all.
        if (!textColumnSizer.isEmpty()) {
            writeStructValue(InTextFrame.INTEXTFRAME_TEXTCOLUMNSIZER, textColumnSizer);
        }
        
        if (!textInset.isEmpty()) {
            writeStructValue(InTextFrame.INTEXTFRAME_TEXTINSET, textInset);
        }
        
        if (ignoreWrap != 0) {
            writeSignedShortValue(InTextFrame.INTEXTFRAME_IGNOREWRAP, ignoreWrap);
        }
        
        if (!baselineFrameGridData.isEmpty()) {
            writeStructValue(InTextFrame.INTEXTFRAME_BASELINEFRAMEGRIDDATA, baselineFrameGridData);
        }
        
        if (autoSizeDimension != 0) {
            writeSignedLongValue(InTextFrame.INTEXTFRAME_AUTOSIZEDIMENSION, autoSizeDimension);
        }
        
        if (autoSizeRefPointPosition != 0) {
            writeSignedLongValue(InTextFrame.INTEXTFRAME_AUTOSIZEREFPOINT, autoSizeRefPointPosition);
        }
        
        // Compared against the -1 default, so an autoSizeMinWidth of 0.0 writes tag 13 with 0.0,
        // while a minFirstLineOffset of 0.0 writes nothing.
        if (autoSizeMinWidth != -1) {
            writeDoubleValue(InTextFrame.INTEXTFRAME_AUTOSIZEMINWIDTH, autoSizeMinWidth);
        }
        
        if (autoSizeMinHeight != -1) {
            writeDoubleValue(InTextFrame.INTEXTFRAME_AUTOSIZEMINHEIGHT, autoSizeMinHeight);
        }
        
        if (autoSizeNoLineBreak != 0) {
            writeSignedShortValue(InTextFrame.INTEXTFRAME_AUTOSIZENOLINEBREAK, autoSizeNoLineBreak);
        }
        
    }
    
    
    // getter / setter
    
    public InTextColumnSizer getTextColumnSizer() {
        // Returns the live nested object, so changes made through it alter this frame;
        // setTextColumnSizer, by contrast, stores a new instance built from its argument.
        return textColumnSizer;
    }

    public void setTextColumnSizer(InTextColumnSizer textColumnSizer) {
        this.textColumnSizer = new InTextColumnSizer(textColumnSizer);
    }

    public IxUIDRefImpl getReadUIDRef() {
        return readUIDRef;
    }

    public void setReadUIDRef(IxUIDRefImpl readUIDRef) {
        // Copies database and id into the owned reference, which keeps its identity; the argument
        // itself is not retained.
        this.readUIDRef.setDatabase(readUIDRef.getDatabase());
        this.readUIDRef.setId(readUIDRef.getId());
    }

    public int getFirstLineOffsetMetric() {
        return firstLineOffsetMetric;
    }

    public double getMinFirstLineOffset() {
        return minFirstLineOffset;
    }

    public int getVerticalJustification() {
        return verticalJustification;
    }

    public double getMaxVJInterParaSpace() {
        return maxVJInterParaSpace;
    }

    public InTextInset getTextInset() {
        return textInset;
    }

    /**
     * Returns the raw short as stored, not a boolean view like the fixed-sizing flag in
     * InTextColumnSizer.
     */
    public short getIgnoreWrap() {
        return ignoreWrap;
    }

    public InBaselineFrameGridData getBaselineFrameGridData() {
        return baselineFrameGridData;
    }
    
    public void setFirstLineOffsetMetric(int firstLineOffsetMetric) {
        this.firstLineOffsetMetric = firstLineOffsetMetric;
    }

    public void setMinFirstLineOffset(double minFirstLineOffset) {
        this.minFirstLineOffset = minFirstLineOffset;
    }

    public void setVerticalJustification(int verticalJustification) {
        this.verticalJustification = verticalJustification;
    }

    public void setMaxVJInterParaSpace(double maxVJInterParaSpace) {
        this.maxVJInterParaSpace = maxVJInterParaSpace;
    }

    public void setIgnoreWrap(short ignoreWrap) {
        this.ignoreWrap = ignoreWrap;
    }
    
}
