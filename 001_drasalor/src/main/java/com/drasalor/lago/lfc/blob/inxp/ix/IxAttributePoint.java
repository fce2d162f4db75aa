/*
 * Attribute holding one point with coordinates h and v as doubles, read from and written to a
 * tagged binary stream through the IxAttribute base. The two coordinates have their own tags,
 * defined here, next to the base's class tag. readContents loops over tags until the base sets eof
 * and fills class id, h and v, skipping any other tag. writeContents always writes the class id
 * and writes each coordinate only when it is not 0.0. Equality compares class id, class type and
 * the bit patterns of both coordinates.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoublePoint;

import java.util.Objects;

/**
 * Implementation of the iXPage class IxAttributePoint.
 * <p>
 * This class is used to store and pass an IxAttribute object, that contains
 * a single point (h, v).
 */
public class IxAttributePoint extends IxAttribute {

    private static final int IXATTRIBUTEPOINT_H = 101;
    private static final int IXATTRIBUTEPOINT_V = 102;

    /* Properties */
    private DoublePoint value;

    /* Implementation */
    public IxAttributePoint(int classID) {
        super(classID, IXATTRIBUTECLASSTYPE_POINT);

        this.value = new DoublePoint();
    }

    public IxAttributePoint(IxAttributePoint object) {
        super(object);

        // The point is copied, so the copy made here and by clone does not share its coordinates
        // with the source.
        this.value = new DoublePoint(object.value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hash(classId, classType, value.h, value.v);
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
        IxAttributePoint other = (IxAttributePoint) obj;
        // Comparing bit patterns makes NaN equal to NaN but 0.0 different from -0.0, matching the
        // hash of the boxed doubles.
        return classId == other.classId && classType == other.classType
                && Double.doubleToLongBits(value.h) == Double.doubleToLongBits(other.value.h)
                && Double.doubleToLongBits(value.v) == Double.doubleToLongBits(other.value.v);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new IxAttributePoint(this);
    }

    @Override
    public void readContents() throws ComoException {

        StructuredBinary.Tag tag = new StructuredBinary.Tag();

        while (eof == false) {

            readTag(tag);

            if (eof) {
                // The end is checked right after readTag, so a read that reached the end of the
                // stream is not handled as a tag.
                break;
            }

            switch (tag.tag) {

                case IXATTRIBUTE_CLASS:
                    this.classId = (int) this.readSignedLongValue();
                    break;

                case IXATTRIBUTEPOINT_H:
                    this.value.h = this.readDoubleValue();
                    break;

                case IXATTRIBUTEPOINT_V:
                    this.value.v = this.readDoubleValue();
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
        // Each coordinate is written on its own: for h = 0 and v = 5 only the V tag is written.
        // Because -0.0 != 0.0 is false, -0.0 is left out as well.
        if (this.value.h != 0.0) {
            this.writeDoubleValue(IXATTRIBUTEPOINT_H, this.value.h);
        }
        if (this.value.v != 0.0) {
            this.writeDoubleValue(IXATTRIBUTEPOINT_V, this.value.v);
        }
    }

    @Override
    public void clear() {
        // A new point replaces the old one instead of zeroing it, so a point handed out earlier by
        // getValue keeps its coordinates.
        this.value = new DoublePoint();
    }

    @Override
    public boolean isEmpty() {
        return this.value.h == 0.0 && this.value.v == 0.0;
    }

    /* Getter and Setter */
    public DoublePoint getValue() {
        return this.value;
    }

    public void setValue(DoublePoint value) {
        // The point is held as given, not copied; with null, hashCode, equals, writeContents and
        // isEmpty throw NullPointerException.
        this.value = value;
    }
}
