/*
 * Attribute holding one signed byte that is read from and written to a tagged binary stream
 * through the IxAttribute base. readContents loops over tags until the base sets eof, takes the
 * class id from the class tag and the byte from the template tag, and skips every other tag.
 * writeContents always writes the class id but writes the value only when it is non-zero. Equality
 * compares class id, class type and value.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

/**
 * Implementation of the iXPage class IxAttributeChar.
 * <p>
 * This class is used to store and pass an IxAttribute object, that contains
 * a single byte (iXPage char) value.
 */
public class IxAttributeChar extends IxAttribute {

    /* Properties */
    private byte value;

    /* Implementation */
    public IxAttributeChar(int classID) {
        super(classID, IXATTRIBUTECLASSTYPE_CHAR);

        this.value = 0;
    }

    public IxAttributeChar(IxAttributeChar object) {
        super(object);

        this.value = object.value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hash(classId, classType, value);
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
        IxAttributeChar other = (IxAttributeChar) obj;
        return classId == other.classId && classType == other.classType && value == other.value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new IxAttributeChar(this);
    }

    @Override
    public void readContents() throws ComoException {

        StructuredBinary.Tag tag = new StructuredBinary.Tag();

        while (eof == false) {

            readTag(tag);

            // The end is checked right after readTag, so a read that reached the end of the stream
            // is not handled as a tag.
            if (eof) {
                break;
            }

            switch (tag.tag) {

                case IXATTRIBUTE_CLASS:
                    this.classId = (int) this.readSignedLongValue();
                    break;

                case IXATTRIBUTE_TEMPLATE:
                    // The value read is narrowed to a byte, keeping only its low eight bits.
                    this.value = (byte) this.readSignedCharValue();
                    break;

                default:
                    // Unknown tags are skipped, so a stream with extra tags still reads.
                    skipValue();
                    break;
            }
        }
    }

    @Override
    public void writeContents() throws ComoException {

        this.writeSignedLongValue(IXATTRIBUTE_CLASS, this.classId);
        // A zero value writes no template tag, so on reading the value stays at 0.
        if (this.value != 0) {
            this.writeSignedCharValue(IXATTRIBUTE_TEMPLATE, this.value);
        }
    }

    @Override
    public void clear() {
        this.value = 0;
    }

    @Override
    public boolean isEmpty() {
        // Zero counts as empty; it is the same value that clear sets and writeContents leaves out.
        return this.value == 0;
    }

    /* Getter and Setter */
    public byte getValue() {
        return this.value;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
