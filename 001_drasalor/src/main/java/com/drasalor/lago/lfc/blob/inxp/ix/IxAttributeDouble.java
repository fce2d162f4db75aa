/*
 * Holds one double as an attribute and reads or writes it, together with the class ID, through a
 * tagged structured binary stream. The value travels under the base IXATTRIBUTE_TEMPLATE tag and
 * is written only when it is not 0.0. A stream without that tag therefore leaves the value as it
 * was before the read.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

/**
 * Implementation of the iXPage class IxAttributeDouble.
 * <p>
 * This class is used to store and pass an IxAttribute object, that contains
 * a single double value.
 */
public class IxAttributeDouble extends IxAttribute {

    /* Properties */
    private double value;

    /* Implementation */
    public IxAttributeDouble(int classID) {
        super(classID, IXATTRIBUTECLASSTYPE_DOUBLE);

        this.value = 0.0;
    }

    public IxAttributeDouble(IxAttributeDouble object) {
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
        IxAttributeDouble other = (IxAttributeDouble) obj;
        // Comparing bit patterns makes NaN equal to NaN but makes 0.0 unequal to -0.0, unlike the
        // == test in isEmpty.
        return classId == other.classId && classType == other.classType &&
                Double.doubleToLongBits(value) == Double.doubleToLongBits(other.value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new IxAttributeDouble(this);
    }

    @Override
    public void readContents() throws ComoException {

        StructuredBinary.Tag tag = new StructuredBinary.Tag();

        while (eof == false) {

            readTag(tag);

            if (eof) {
                break;
            }

            // classType is never read and stays as the constructor set it. Tags this class does
            // not know are skipped, so they don't stop the read.
            switch (tag.tag) {

                case IXATTRIBUTE_CLASS:
                    this.classId = (int) this.readSignedLongValue();
                    break;

                case IXATTRIBUTE_TEMPLATE:
                    this.value = this.readDoubleValue();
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
        // Because -0.0 == 0.0 holds, a negative zero counts as empty and is not written either,
        // while NaN is not equal to 0.0 and is written.
        if (this.value != 0.0) {
            this.writeDoubleValue(IXATTRIBUTE_TEMPLATE, this.value);
        }
    }

    @Override
    public void clear() {
        this.value = 0.0;
    }

    @Override
    public boolean isEmpty() {
        return this.value == 0.0;
    }

    /* Getter and Setter */
    public double getValue() {
        return this.value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
