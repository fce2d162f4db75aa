package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.serialize.StructuredBinary;

/**
 * IxAttribute -- frame attribute base class
 * <p>
 * IxAttribute is an abstract base class to manage frame attributes. IxAttribute
 * provides a class Id and a type constant, which identifies the underlying
 * iXPage class.
 */
public abstract class IxAttribute extends StructuredBinary implements Cloneable {

    public static final int IXATTRIBUTECLASSTYPE_NONE = 0;

    /*
     * Attribute class types
     */
    public static final int INATTRIBUTECLASSTYPE_FONT = 0x1;
    public static final int IXATTRIBUTECLASSTYPE_CHAR = 0x2;
    public static final int IXATTRIBUTECLASSTYPE_SHORT = 0x3;
    public static final int IXATTRIBUTECLASSTYPE_LONG = 0x4;
    public static final int IXATTRIBUTECLASSTYPE_DOUBLE = 0x5;
    public static final int IXATTRIBUTECLASSTYPE_IDNAME = 0x6;
    public static final int INATTRIBUTECLASSTYPE_TABS = 0x7;
    public static final int IXATTRIBUTECLASSTYPE_POINT = 0x8;
    public static final int INATTRIBUTECLASSTYPE_COLOR = 0x9;
    public static final int IXATTRIBUTECLASSTYPE_BUFFER = 0xa;
    public static final int INATTRIBUTECLASSTYPE_GRADIENT = 0xb;
    public static final int INATTRIBUTECLASSTYPE_TABLEGRADIENT = 0xc;
    public static final int XPATTRIBUTECLASSTYPE_TABTABSPEC = 0xd;
    public static final int XPATTRIBUTECLASSTYPE_HIDDEN = 0xe;
    public static final int INATTRIBUTECLASSTYPE_DASHSTROKE = 0xf;
    public static final int INATTRIBUTECLASSTYPE_STRIPESTROKE = 0x10;
    public static final int INATTRIBUTECLASSTYPE_NESTEDSTYLES = 0x11;
    public static final int INATTRIBUTECLASSTYPE_DASHEDVALUES = 0x12;
    public static final int XPATTRIBUTECLASSTYPE_COLOR = 0x13;
    public static final int INATTRIBUTECLASSTYPE_GRADIENTSTOPS = 0x14;
    public static final int INATTRIBUTECLASSTYPE_BULLETCHARACTER = 0x15;

    public static final int IXATTRIBUTE_NONE = 0x0;
    /*
     * IxAttribute properties
     */
    protected final static int IXATTRIBUTE_CLASS = 0x1; /* iXPage class ID */
    protected final static int IXATTRIBUTE_TYPE_ABSOLUTE = 0x2; /* templated attribute type */
    protected final static int IXATTRIBUTE_TEMPLATE = 0x3; /* template ID */

    protected final static int IXATTRIBUTE_LAST = 0x64;

    /*
     * Properties
     */
    protected int classId;
    protected int classType;

    /*
     * Functions needed to be implemented by the subclasses
     */
    public abstract Object clone() throws CloneNotSupportedException;

    public abstract boolean isEmpty();

    public abstract void clear();

    /*
     * Implementation
     */
    protected IxAttribute(int classId, int clasType) {
        super();
        this.classId = classId;
        this.classType = clasType;
    }

    protected IxAttribute(IxAttribute object) {
        super();
        this.classId = object.classId;
        this.classType = object.classType;
    }

    /**
     * Subclasses build on this hash and compare classId and classType in equals.
     */
    @Override
    public int hashCode() {
        return 31 * classId + classType;
    }

    /*
     * Getter and Setter
     */
    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int clasType) {
        this.classType = clasType;
    }
}
