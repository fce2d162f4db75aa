/*
 * Holds an ordered list of typed attributes, each identified by a class type and a class id, and
 * serializes them as tagged values through StructuredBinary. readContents rebuilds the list from
 * the stream, creating each attribute through the factory, while writeContents writes the version,
 * one class-type/attribute tag pair per attribute, and then the flag. Lookups scan the list and
 * return the first match. The typed get and set helpers rest on getAttribute, and the setters
 * create a missing attribute. Equality and hash code compare the attributes as sets.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoublePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Speichert variable Attribute-Daten
 * 
 */
public class IxAttributeStorage extends StructuredBinary {
    // Tags und Protokoll-Versionen
    private static final int IXATTRIBUTESTORAGE_CLASSTYPE = 100;
    private static final int IXATTRIBUTESTORAGE_ATTRIBUTE = 101;
    private static final int IXATTRIBUTESTORAGE_VERSION = 102;
    private static final int IXATTRIBUTESTORAGE_CS5FLAG = 103;
    /**
     * Version that readContents assumes when the stream carries no version tag; new and cleared
     * storages use version 1 instead.
     */
    private static final int IXATTRIBUTESTORAGE_VERSION_NUMBER_0 = 0;
    private static final int IXATTRIBUTESTORAGE_VERSION_NUMBER = 1;

    /**
     * List order is kept: writeContents writes attributes in this order and the lookups return the
     * first match.
     */
    private List<IxAttribute> attributeArr = new ArrayList<IxAttribute>();
    /**
     * May be null; getAttribute with create set then returns null instead of adding an attribute.
     */
    private IxAttributeFactory factory;
    private short version;
    /**
     * Written and read as one signed char value; it is 0 after construction and after clear.
     */
    private char cs5Flag;

    public IxAttributeStorage(IxAttributeFactory factory) {
        this.factory = factory;
        this.version = IXATTRIBUTESTORAGE_VERSION_NUMBER;
        this.cs5Flag = 0;
    }

    /**
     * Copies version and flag, shares the factory and clones each attribute; an attribute whose
     * clone throws is logged and left out, so the copy can hold fewer attributes.
     */
    public IxAttributeStorage(IxAttributeStorage object) {
        this.factory = object.factory;
        this.version = object.version;
        this.cs5Flag = object.cs5Flag;

        int count = object.attributeArr.size();
        for (int index = 0; index < count; index++) {
            IxAttribute attribute = object.attributeArr.get(index);
            try {
                attributeArr.add((IxAttribute) attribute.clone());
            } catch (CloneNotSupportedException e) {
                Logger.APPLICATION.error("Can not clone attribute: ", e);
            }
        }

    }

    /**
     * IxAttributeStorage is empty if
     * it contains no attributes
     */
    @Override
    public boolean isEmpty() {
        return attributeArr.isEmpty();
    }

    /**
     * Hiermit werden alle vorhandenen Attribute resettet
     */
    public void clear() {
        // Restores the state of the factory constructor; the factory itself is kept.
        this.version = IXATTRIBUTESTORAGE_VERSION_NUMBER;
        this.cs5Flag = 0;
        this.attributeArr.clear();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The attributes go into a set first so the hash agrees with equals, which also compares
        // sets: [a, b, a] and [b, a] hash alike.
        result = prime * result + attributeArr.stream().collect(Collectors.toSet()).hashCode();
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
        IxAttributeStorage other = (IxAttributeStorage) obj;
        // Only the attributes are compared; version and cs5Flag are not.
        return compareLists(attributeArr, other.attributeArr);
    }

    /**
     * Equal when both lists hold the same distinct elements by equals and hashCode, whatever their
     * order or repeats; for example [1, 2, 2] equals [2, 1].
     */
    public static <T> boolean compareLists(List<T> list1, List<T> list2) {
        Set<T> set1 = list1.stream().collect(Collectors.toSet());
        Set<T> set2 = list2.stream().collect(Collectors.toSet());
        return set1.equals(set2);
    }    

    /**
     * <P>Liest Version, CS5-Flag und alle Attribute aus dem Stream ein.
     * Die bisherigen Attribute werden vorher entfernt.
     * 
     * <P>Jedem Attribut geht ein Tag mit seinem Klassentyp voraus, anhand dessen
     * das Attribut ueber die Factory erzeugt wird.
     */
    public void readContents() throws ComoException {
        int classType = 0;

        StructuredBinary.Tag tag = new StructuredBinary.Tag();

        // The list is emptied first, so the attributes read from the stream replace the current
        // ones instead of adding to them.
        clear();

        // clear() set version 1; a stream without a VERSION tag leaves 0 here, and a VERSION tag
        // later in the loop overwrites it.
        version = IXATTRIBUTESTORAGE_VERSION_NUMBER_0;
        // Solange weiterlesen, bis das Stream-Ende erreicht wurde
        while (!eof) {
            // readTag can reach the stream end, so eof is checked again before the tag is used.
            readTag(tag);

            // Sicherheitstest
            if (eof)
                break;

            switch (tag.tag) {

            // Die nachfolgende Struktur enthält den Klassentyp des folgenden Attributs
            case IXATTRIBUTESTORAGE_CLASSTYPE:
                // The class type stays in effect until the next CLASSTYPE tag, so it must come
                // before its ATTRIBUTE tag; if no CLASSTYPE tag has been read yet, 0 is used.
                classType = (int) readSignedLongValue();
                break;

            // Die nachfolgende Struktur enthält die eigentliche Attribute-Struktur
            case IXATTRIBUTESTORAGE_ATTRIBUTE:
                try {
                    // The factory builds an attribute of the current class type with class id 0,
                    // and readStructValue then fills it from the nested structure.
                    IxAttribute attribute = factory.CreateClass(classType, 0);
                    readStructValue(attribute);
                    attributeArr.add(attribute);
                } catch (CloneNotSupportedException e) {
                    Logger.APPLICATION.error("Can not de-serialize attribute: ", e);
                    // skipValue passes over the attribute's value, so the loop stays aligned on
                    // the next tag.
                    skipValue();
                }
                break;

            case IXATTRIBUTESTORAGE_VERSION:
                version = (short) readSignedShortValue();
                break;

            case IXATTRIBUTESTORAGE_CS5FLAG:
                cs5Flag = (char) readSignedCharValue();
                break;

            default:
                // Unknown tags are skipped, so a stream that carries additional tags still loads.
                skipValue();
                break;
            }
        }
    }

    /**
     * Schreibt Version, alle Attribute (jeweils mit vorangestelltem Klassentyp)
     * und das CS5-Flag.
     */
    public void writeContents() throws ComoException {

        // Tags are written as the version, then the CLASSTYPE/ATTRIBUTE pairs, then the flag;
        // readContents accepts them in any order as long as each CLASSTYPE comes before its
        // ATTRIBUTE.
        writeSignedShortValue(IXATTRIBUTESTORAGE_VERSION, version);

        int count = attributeArr.size();
        for (int index = 0; index < count; index++) {
            IxAttribute attribute = attributeArr.get(index);
            writeSignedLongValue(IXATTRIBUTESTORAGE_CLASSTYPE, attribute.classType);
            writeStructValue(IXATTRIBUTESTORAGE_ATTRIBUTE, attribute);
        }

        writeSignedCharValue(IXATTRIBUTESTORAGE_CS5FLAG, cs5Flag);
    }

    // Getter und Setter

    /**
     * @return the attributeArr
     */
    public List<IxAttribute> getAttributeArr() {
        // Returns the live list, not a copy, so changes made by the caller change this storage.
        return attributeArr;
    }

    /**
     * <P>Ersetzt die vorhandenen Attribute durch Kopien der angegebenen Attribute.
     * 
     * @param attributeArr Zu uebernehmende Attribute
     */
    public void setAttributeArr(List<IxAttribute> attributeArr) {
        // Builds a fresh list of clones, so the caller's list is not kept; an attribute whose
        // clone throws is logged and dropped.
        this.attributeArr = new ArrayList<IxAttribute>();
        int count = attributeArr.size();
        for (int index = 0; index < count; index++) {
            IxAttribute attribute = attributeArr.get(index);
            try {
                this.attributeArr.add((IxAttribute) attribute.clone());
            } catch (CloneNotSupportedException e) {
                Logger.APPLICATION.error("Can not clone attribute: ", e);
            }
        }
    }

    /**
     * For each attribute of object whose class id is not in ignoreClassIdArr, removes every
     * attribute here with that class id, of any class type, and appends a clone. ignoreClassIdArr
     * is read up to its first 0 entry and must contain one, so class id 0 can never be ignored. If
     * object holds two attributes with the same class id, the later one removes the clone of the
     * earlier one.
     */
    public void copyContent(IxAttributeStorage object, int[] ignoreClassIdArr) {
        IxAttribute attribute;
        boolean restrict;
        int ignoreInx, attrInx, classId;
             
        List<IxAttribute> attributes = object.getAttributeArr();

        for (attrInx = 0; attrInx < attributes.size(); attrInx++) {
            attribute = attributes.get(attrInx);
            classId = attribute.getClassId();

            restrict = false;

            // Versuche, anhand der angegebenen IgnoreClassIds die Inkorporation
            // einzuschränken
            ignoreInx = 0;

            // With {7, 9, 0} and class id 9 the loop stops at index 1 with restrict true; with
            // class id 4 it stops at the 0 entry and the attribute is copied.
            while (!restrict && ignoreClassIdArr[ignoreInx] != 0) {
                restrict = (ignoreClassIdArr[ignoreInx] == classId);
                ignoreInx++;
            }

            if (!restrict) {
                try {
                    // Removing first leaves at most one copied attribute per class id and replaces
                    // any existing one.
                    delAttribute(classId);
                    attributeArr.add((IxAttribute) attribute.clone());
                } catch (CloneNotSupportedException e) {
                    Logger.APPLICATION.error("Can not clone attribute: ", e);
                }
            }
        }
    }

    void delAttribute(int classId) {
        // Runs backwards, so a removal does not shift the elements still to be checked; every
        // match is removed, not only the first.
        for (int index = attributeArr.size(); index > 0; index--) {
            IxAttribute attribute = attributeArr.get(index - 1);
            if (attribute.getClassId() == classId) {
                attributeArr.remove(index - 1);
            }
        }
    }

    /**
     * Matches on class id alone, so the result can be of any class type; returns null when nothing
     * matches.
     */
    public IxAttribute getAttribute(int classId) {
        IxAttribute findAttribute = null;
        int count = attributeArr.size();
        for (int index = 0; findAttribute == null && index < count; index++) {
            IxAttribute attribute = attributeArr.get(index);
            if (attribute.getClassId() == classId) {
                findAttribute = attribute;
            }
        }
         return findAttribute;
    }

    /**
     * Both the class type and the class id must match. When nothing matches and create is true, a
     * new attribute from the factory is appended and returned. Returns null when nothing is found
     * and nothing is created.
     */
    public IxAttribute getAttribute(int classType, int classId, Boolean create) {
        IxAttribute findAttribute = null;
        int count = attributeArr.size();
        for (int index = 0; findAttribute == null && index < count; index++) {
            IxAttribute attribute = attributeArr.get(index);
            if (attribute.getClassType() == classType && attribute.getClassId() == classId) {
                findAttribute = attribute;
            }

        }

        if (findAttribute == null && create && factory != null) {
            try {
                findAttribute = factory.CreateClass(classType, classId);
                attributeArr.add(findAttribute);
            } catch (CloneNotSupportedException e) {
                Logger.APPLICATION.error("Can not create attribute: ", e);
            }
        }

        return findAttribute;
    }

    public String getStringAttribute(int classId) {

        String value = null;
    
        // Class type 6 is handled as IxAttributeIdName; because create is false, a missing
        // attribute gives null.
        IxAttribute attribute = getAttribute(6, classId, false);
        if (attribute != null && attribute.getClassType() == 6) {
            value = ((IxAttributeIdName) attribute).getName();
        }
    
        return value;
    }

    public void setStringAttribute(int classId, String value) {
        // Stores the name with id 0.
        setStringAttribute(classId, value, 0);
    }

    public void setStringAttribute(int classId, String value, int id) {
        // Creates the attribute if it is absent, then sets both name and id.
        IxAttribute attribute = getAttribute(6, classId, true);
        if (attribute != null && attribute.getClassType() == 6) {
            ((IxAttributeIdName) attribute).setName(value);
            ((IxAttributeIdName) attribute).setId(id);
        }
    }

    public DoublePoint getPointAttribute(int classId) {
        DoublePoint value = null;
    
        // Class type 8 is handled as IxAttributePoint; a missing attribute gives null.
        IxAttribute attribute = getAttribute(8, classId, false);
        if (attribute != null && attribute.getClassType() == 8) {
            value = ((IxAttributePoint) attribute).getValue();
        }
    
        return value;
    }

    public void setPointAttribute(int classId, DoublePoint value) {
        // Creates the point attribute if it is absent.
        IxAttribute attribute = getAttribute(8, classId, true);
        if (attribute != null && attribute.getClassType() == 8) {
            ((IxAttributePoint) attribute).setValue(value);
        }
    }

    public double getDoubleAttribute(int classId) {
        // Gives 0.0 when no class-type-5 attribute with this class id exists; the overload with a
        // default tells that case apart from a stored 0.0.
        double value = 0.0;
        IxAttribute attribute = getAttribute(5, classId, false);
        if (attribute != null && attribute.getClassType() == 5) {
            value = ((IxAttributeDouble) attribute).getValue();
        }
    
        return value;
    }

    public double getDoubleAttribute(int classId, double defaultValue) {
        double value = 0.0;
    
        IxAttribute attribute = getAttribute(5, classId, false);
    
        if (attribute != null && attribute.getClassType() == 5) {
            value = ((IxAttributeDouble) attribute).getValue();
        } else {
            // For example, getDoubleAttribute(12, -1.0) on an empty storage returns -1.0.
            value = defaultValue;
        }
    
        return value;
    }

    public void setDoubleAttribute(int classId, double value) {
        // Creates a class-type-5 IxAttributeDouble if none exists yet.
        IxAttribute attribute = getAttribute(5, classId, true);
        if (attribute != null && attribute.getClassType() == 5) {
            ((IxAttributeDouble) attribute).setValue(value);
        }
    }

    public int getLongAttribute(int classId) {
        // Class type 4 is handled as IxAttributeLong holding an int; a missing attribute gives 0.
        int value = 0;
    
        IxAttribute attribute = getAttribute(4, classId, false);
        if (attribute != null && attribute.getClassType() == 4) {
            value = ((IxAttributeLong) attribute).getValue();
        }
    
        return value;
    }

    public int getLongAttribute(int classId, int defaultValue) {
        int value = 0;
    
        IxAttribute attribute = getAttribute(4, classId, false);
        if (attribute != null && attribute.getClassType() == 4) {
            value = ((IxAttributeLong) attribute).getValue();
        } else {
            value = defaultValue;
        }
    
        return value;
    }

    public void setLongAttribute(int classId, int value) {
        // Creates the class-type-4 attribute if it is absent.
        IxAttribute attribute = getAttribute(4, classId, true);
        if (attribute != null && attribute.getClassType() == 4) {
            ((IxAttributeLong) attribute).setValue(value);
        }
    }

    public short getShortAttribute(int classId) {
        // Class type 3 is handled as IxAttributeShort; a missing attribute gives 0.
        short value = 0;
    
        IxAttribute attribute = getAttribute(3, classId, false);
        if (attribute != null && attribute.getClassType() == 3) {
            value = ((IxAttributeShort) attribute).getValue();
        }
    
        return value;
    }

    public short getShortAttribute(int classId, short defaultValue) {
        short value = 0;
    
        IxAttribute attribute = getAttribute(3, classId, false);
    
        if (attribute != null && attribute.getClassType() == 3) {
            value = ((IxAttributeShort) attribute).getValue();
        } else {
            value = defaultValue;
        }
    
        return value;
    }

    public void setShortAttribute(int classId, short value) {
        // Creates the class-type-3 attribute if it is absent.
        IxAttribute attribute = getAttribute(3, classId, true);
        if (attribute != null && attribute.getClassType() == 3) {
            ((IxAttributeShort) attribute).setValue(value);
        }
    }

    public byte getByteAttribute(int classId) {
        // Class type 2 is read through IxAttributeChar as a byte; a missing attribute gives 0.
        byte value = 0;
    
        IxAttribute attribute = getAttribute(2, classId, false);
        if (attribute != null && attribute.getClassType() == 2) {
            value = ((IxAttributeChar) attribute).getValue();
        }
    
        return value;
    }

    /**
     * Reads the class-type-2 byte attribute, not a short one, and returns defaultValue when it is
     * absent.
     */
    public byte getShortAttribute(int classId, byte defaultValue) {
        byte value = 0;
    
        IxAttribute attribute = getAttribute(2, classId, false);
    
        if (attribute != null && attribute.getClassType() == 2) {
            value = ((IxAttributeChar) attribute).getValue();
        } else {
            value = defaultValue;
        }
    
        return value;
    }

    public void setByteAttribute(int classId, byte value) {
        // Creates the class-type-2 attribute if it is absent.
        IxAttribute attribute = getAttribute(2, classId, true);
        if (attribute != null && attribute.getClassType() == 2) {
            ((IxAttributeChar) attribute).setValue(value);
        }
    }

}
