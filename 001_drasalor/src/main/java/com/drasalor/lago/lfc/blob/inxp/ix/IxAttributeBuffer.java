/*
 * Holds a binary buffer and a short version number as an attribute and moves them to and from a
 * tagged structured binary stream. readContents walks the tags until eof and picks out the class
 * ID, a length, the data bytes and the version. writeContents emits class ID, length, data and
 * version in that order. The length tag must come before the data tag, because the data array is
 * sized from it. classType is fixed to the buffer type by the constructors and is never read from
 * or written to the stream.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;

import java.util.Objects;

/**
 * Implementation of the iXPage class IxAttributeBuffer.
 * <p>
 * This class manages a binary buffer, which is attached to an attribute, as generic
 * structured binary data.
 */
public class IxAttributeBuffer extends IxAttribute {

    /**
     * Tags from 100 upward keep clear of the base tags 1 to 3 defined in IxAttribute.
     */
    private static final int IXATTRIBUTEBUFFER_NONE = 100;

    private static final int IXATTRIBUTEBUFFER_LENGTH = 101;

    private static final int IXATTRIBUTEBUFFER_DATA = 102;

    private static final int IXATTRIBUTEBUFFER_VERSION = 103;

    /* Properties */
    private CMBuffer buffer; /* actual buffer */
    private short version; /* buffer version */

    /* Implementation */
    public IxAttributeBuffer(int classID) {
        super(classID, IXATTRIBUTECLASSTYPE_BUFFER);

        buffer = new CMBuffer();
        // A new attribute starts with an empty buffer and version 1, and readContents keeps
        // version 1 when the stream has no version tag.
        version = (short) 1;
    }

    public IxAttributeBuffer(IxAttributeBuffer object) {
        super(object);

        this.buffer = new CMBuffer(object.buffer);
        this.version = object.version;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the base hash of classId and classType together with a hash of all four fields.
        // For example, classId 5 and type 10 give a base of 31*5+10=165, and the result is 31*165
        // plus the Objects.hash value.
        result = prime * result + Objects.hash(classId, classType, buffer, version);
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
        IxAttributeBuffer other = (IxAttributeBuffer) obj;
        return classId == other.classId && classType == other.classType
                && Objects.equals(buffer, other.buffer)
                && version == other.version;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new IxAttributeBuffer(this);
    }

    @Override
    public void readContents() throws ComoException {

        // Holds the length from the LENGTH tag until the DATA tag arrives. If DATA comes first,
        // size is still 0, so the buffer is replaced by an empty one and the bytes are skipped.
        int size = 0;
        StructuredBinary.Tag tag = new StructuredBinary.Tag();

        while (eof == false) {

            readTag(tag);

            // readTag can reach the end of the stream, so eof is checked again before any value is
            // read for a tag.
            if (eof) {
                break;
            }

            switch (tag.tag) {

                case IXATTRIBUTE_CLASS:
                    this.classId = (int) this.readSignedLongValue();
                    break;

                case IXATTRIBUTEBUFFER_LENGTH:
                    size = (int) this.readSignedLongValue();
                    break;

                case IXATTRIBUTEBUFFER_DATA:
                    this.buffer = new CMBuffer(size);
                    if (size > 0) {
                        this.readBinaryValue(this.buffer.byteArr, 0,
                                this.buffer.byteArr.length);
                    } else {
                        skipValue();
                    }
                    break;

                case IXATTRIBUTEBUFFER_VERSION:
                    this.version = (short) this.readSignedShortValue();
                    break;

                default:
                    skipValue();
                    break;
            }
        }
    }

    @Override
    public void writeContents() throws ComoException {

        this.writeSignedLongValue(IXATTRIBUTE_CLASS, this.classId);

        int size = this.buffer.byteArr.length;
        this.writeSignedLongValue(IXATTRIBUTEBUFFER_LENGTH, size);
        // An empty buffer writes only the length 0 and no data tag, so reading it back leaves the
        // buffer field as it was before the read.
        if (size > 0) {
            this.writeBinaryValue(IXATTRIBUTEBUFFER_DATA, this.buffer.byteArr);
        }

        this.writeSignedShortValue(IXATTRIBUTEBUFFER_VERSION, this.version);
    }

    @Override
    public void clear() {
        this.buffer.clear();
    }

    @Override
    public boolean isEmpty() {
        return this.buffer.isEmpty();
    }

    /* Getter and Setter */
    public CMBuffer getBuffer() {
        return this.buffer;
    }

    public void setBuffer(short version, CMBuffer buffer) {

        this.version = version;
        this.buffer = new CMBuffer(buffer);
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short version) {
        this.version = version;
    }
}
