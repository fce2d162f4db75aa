/*
 * Holds one short as an attribute and serializes it, together with the class ID, through a tagged
 * structured binary stream. As in the double attribute, the value uses the base
 * IXATTRIBUTE_TEMPLATE tag and is omitted when it is zero. For a fresh object, a zero value and a
 * missing tag therefore read back the same.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

/**
 * Implementation of the iXPage class IxAttributeShort.
 * <p>
 * This class is used to store and pass an IxAttribute object, that contains
 * a single short value.
 */
public class IxAttributeShort extends IxAttribute {

    /* Properties */
    private short value;

    /* Implementation */
    public IxAttributeShort(int classID) {
        super(classID, IXATTRIBUTECLASSTYPE_SHORT);

        this.value = 0;
    }

    /**
     * Lets a caller set the value at construction. The one-argument form starts at 0, which
     * isEmpty reports as empty.
     */
    public IxAttributeShort(int classID, short value) {
        super(classID, IXATTRIBUTECLASSTYPE_SHORT);

        this.value = value;
    }

    public IxAttributeShort(IxAttributeShort object) {
        super(object);

        this.value = object.value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Objects.hash boxes the short, so the field feeds the hash as a Short. With classId 2 and
        // type 3, the base part is 31*2+3=65.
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
        IxAttributeShort other = (IxAttributeShort) obj;
        return classId == other.classId && classType == other.classType && value == other.value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new IxAttributeShort(this);
    }

    @Override
    public void readContents() throws ComoException {

        StructuredBinary.Tag tag = new StructuredBinary.Tag();

        while (eof == false) {

            readTag(tag);

            if (eof) {
                break;
            }

            switch (tag.tag) {

                case IXATTRIBUTE_CLASS:
                    this.classId = (int) this.readSignedLongValue();
                    break;

                case IXATTRIBUTE_TEMPLATE:
                    // The cast keeps the result in the short range -32768 to 32767.
                    this.value = (short) this.readSignedShortValue();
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
        if (this.value != 0) {
            this.writeSignedShortValue(IXATTRIBUTE_TEMPLATE, this.value);
        }
    }

    @Override
    public void clear() {
        // Resetting to 0 makes isEmpty true and makes writeContents emit only the class ID.
        this.value = 0;
    }

    @Override
    public boolean isEmpty() {
        return this.value == 0;
    }

    /* Getter and Setter */
    public short getValue() {
        return this.value;
    }

    public void setValue(short value) {
        this.value = value;
    }
}
