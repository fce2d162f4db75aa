/*
 * Pairs an integer content ID with a content name as an attribute and serializes both, plus the
 * class ID, through a tagged structured binary stream. The name is read and written as a wide
 * string. A zero ID and an empty name are left out on write. The attribute counts as empty only
 * when both are at those defaults, which is what clear sets.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

/**
 * Generic class to manage an attribute, which references dynamic content
 * by an ID and a name.
 */
public class IxAttributeIdName extends IxAttribute {

    /**
     * Tags 100 and up belong to this class and sit past the base tags 1 to 3.
     */
    private static final int IXATTRIBUTEIDNAME_NONE = 100;

    private static final int IXATTRIBUTEIDNAME_ID = 101;

    private static final int IXATTRIBUTEIDNAME_NAME = 102;

    /* Properties */
    private int id; /* content ID */
    private String name; /* content name */

    /* Implementation */
    public IxAttributeIdName(int classID) {
        super(classID, IXATTRIBUTECLASSTYPE_IDNAME);

        this.id = 0;
        this.name = "";
    }

    public IxAttributeIdName(IxAttributeIdName object) {
        super(object);

        this.id = object.id;
        // Strings are immutable, so sharing the reference keeps the copy independent of the
        // original.
        this.name = object.name;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hash(classId, classType, id, name);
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
        IxAttributeIdName other = (IxAttributeIdName) obj;
        return classId == other.classId && classType == other.classType &&
                id == other.id && Objects.equals(name, other.name);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new IxAttributeIdName(this);
    }

    @Override
    public void readContents() throws ComoException {

        StructuredBinary.Tag tag = new StructuredBinary.Tag();

        // Each pass reads one tag and its value. A field whose tag never appears keeps its current
        // value, so a fresh object ends with ID 0 and name "".
        while (eof == false) {

            readTag(tag);

            if (eof) {
                break;
            }

            switch (tag.tag) {

                case IXATTRIBUTE_CLASS:
                    this.classId = (int) this.readSignedLongValue();
                    break;

                case IXATTRIBUTEIDNAME_ID:
                    this.id = (int) this.readSignedLongValue();
                    break;

                case IXATTRIBUTEIDNAME_NAME:
                    this.name = this.readWidestringValue();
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

        if (this.id != 0) {
            this.writeSignedLongValue(IXATTRIBUTEIDNAME_ID, this.id);
        }

        // name must not be null here, since length() is called on it, and setName stores null
        // without a check; isEmpty has the same precondition.
        if (this.name.length() != 0) {
            this.writeWidestringValue(IXATTRIBUTEIDNAME_NAME, this.name);
        }
    }

    @Override
    public void clear() {
        this.name = "";
        this.id = 0;
    }

    @Override
    public boolean isEmpty() {
        return name.isEmpty() && id == 0;
    }

    /* Getter and Setter */
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
