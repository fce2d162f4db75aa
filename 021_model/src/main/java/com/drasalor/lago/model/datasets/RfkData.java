package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

/**
 * RfkData is a DataSet for table rfk.
 */
public final class RfkData extends DataSet implements Cloneable, CMHashable {

    /**
     * Fixed serial version. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constants to refer to field indices.
     */
    public static final int RFK_RFKKEYI_IDX = 0; 
    public static final int RFK_RFKKTYKEYI_IDX = 1; 
    public static final int RFK_RFKBEZC_IDX = 2; 
    public static final int RFK_RFKINAC_IDX = 3; 
    /**
     * field info array
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(RFK_RFKKEYI_IDX, 1, 2, "rfkkeyi", 0, 0),
        new FieldInfo(RFK_RFKKTYKEYI_IDX, 10, 2, "rfkktykeyi", 0, 0),
        new FieldInfo(RFK_RFKBEZC_IDX, 0, 14, "rfkbezc", 200, 0),
        new FieldInfo(RFK_RFKINAC_IDX, 2, 14, "rfkinac", 100, 0)};
    public static final TableInfo TABLEINFO = new TableInfo("rfk", FIELDINFO, LagoDbVersionEnum.LAGO_5_12_0.value); 
    /**
     * getKeyList hands out this shared array, so callers must not write into it.
     */
    private static final int[] KEYLIST = {RFK_RFKKEYI_IDX};

    ////////////////////////////////////////////////////////////////////////
    // field RFKKEYI
    ////////////////////////////////////////////////////////////////////////
    private int rfkkeyi; 
    ////////////////////////////////////////////////////////////////////////
    // field RFKKTYKEYI
    ////////////////////////////////////////////////////////////////////////
    private int rfkktykeyi; 
    ////////////////////////////////////////////////////////////////////////
    // field RFKBEZC
    ////////////////////////////////////////////////////////////////////////
    private String rfkbezc; 
    ////////////////////////////////////////////////////////////////////////
    // field RFKINAC
    ////////////////////////////////////////////////////////////////////////
    private String rfkinac; 

    /**
     * 
     * Constructor for RfkData. The DataSet is empty but ready to use 
     * 
     */
    public RfkData() {
        super();
        // Leaves the strings as "" rather than null right after construction.
        clear();
    }

    /**
     * 
     * Constructor for RfkData. The DataSet gets its key values from the given
     * keyObj; the non-key values stay cleared and only the key fields are
     * marked as modified.
     * 
     * @param keyObj The key values for the new data
     * 
     */
    public RfkData(RfkKeyObj keyObj) {
        super();
        clear();
        rfkkeyi = keyObj.getRfkkeyi();
        // Only the key fields end up marked as modified, so the cleared defaults of the other
        // fields are not reported as set. A null keyObj fails with NullPointerException at the
        // line above.
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * 
     * Constructor for RfkData. The DataSet contains the given key value.
     * 
     * @param rfkkeyi
     * 
     */
    public RfkData(int rfkkeyi) {
        clear();
        this.rfkkeyi = rfkkeyi;
        // Index 0 is RFK_RFKKEYI_IDX, and only the key is marked as modified.
        modifiedFields.add(0);
    }

    /**
     * 
     * Copy-Constructor for RfkData.
     * Creates an DeepClone of toClone
     * 
     * @param toClone DataSet to clone
     * 
     */
    public RfkData(RfkData toClone) {
        super();
        // assign copies all four values and replaces the bookkeeping. Strings are immutable, so
        // sharing them still gives an independent copy.
        assign(toClone);
    }

    /**
     * 
     * Clones the DataSet including all property values.
     * Creates an DeepClone of this DataSet
     * 
     * @return the cloned DataSet
     * 
     */
    @Override
    public RfkData clone() {
        return new RfkData(this);
    }

    /**
     * 
     * Returns the number of fields of the DataSet
     * 
     * @return number of fields
     * 
     */
    public static int numRfkFields() {
        return FIELDINFO.length;
    }

    /**
     * 
     * Static method to retrieve the field type of a particular field by index
     * 
     * @param nIdx index of the field to query the type of
     * @return field type
     * 
     */
    public static int getRfkFieldType(int nIdx) {
        // An nIdx outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * 
     * Static method to retrieve the name of a particular field by index
     * 
     * @param nIdx index of the field to query the name of
     * @return field name
     * 
     */
    public static String getRfkFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * 
     * Static method to retrieve the field flags of a particular field by index
     * 
     * @param nIdx index of the field to query the flags of
     * @return field flags
     * 
     */
    public static int getRfkFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * 
     * Static method to retrieve the field length of a particular field by index
     * 
     * @param nIdx index of the field to query the length of
     * @return field length
     * 
     */
    public static int getRfkFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * 
     * Static method to retrieve the index of field by name
     * 
     * @param fieldName name of the field to find
     * @return field index
     * 
     */
    public static int findRfkField(String fieldName) {
        // indexOf yields -1 for an unknown name, which is turned into an exception here.
        int nIdx = indexOf(RfkData.class, fieldName);
        if (nIdx != -1) {
            return nIdx;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }

    /**
     * 
     * Returns the number of fields of the DataSet
     * 
     * @return number of fields
     * 
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * 
     * Retrieves the field type of a particular field by index
     * 
     * @param nIdx index of the field to query the type of
     * @return field type
     * 
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * 
     * Retrieves the name of a particular field by index
     * 
     * @param nIdx index of the field to query the name of
     * @return field name
     * 
     */
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * 
     * Retrieves the field flags of a particular field by index
     * 
     * @param nIdx index of the field to query the flags of
     * @return field flags
     * 
     */
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * 
     * Retrieves the field length of a particular field by index
     * 
     * @param nIdx index of the field to query the length of
     * @return field length
     * 
     */
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * 
     * Creates a new instance of <code>DataSet</code>
     * 
     * @return a new instance of DataSet
     * 
     */
    @Override
    public RfkData createDataSet() {
        return new RfkData();
    }

    /**
     * 
     * Returns the table name to the DataSet
     * 
     * @return table name
     * 
     */
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * 
     * Returns the array with the info of all fields of the DataSet
     * 
     * @return array of FieldInfo structures with information about the fields
     * 
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /**
     * 
     * Returns the table name and related stuff of the DataSet
     * 
     * @return the TableInfo of the DataSet
     * 
     */
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * 
     * Returns the table name and related references
     * 
     * @return array of TableRefInfo objects
     */
    public TableRefInfo[] getTableRefInfo() {
        // Returns the shared static array from RfkDataRef, not a copy.
        return RfkDataRef.TABLEREFINFO;
    }

    /**
     * 
     * Makes a deep copy of the given DataSet into this DataSet.
     * 
     * @param value
     * 
     */
    public void assign(AbstractDataSet value) {
        // This check comes before the type test because a null value would otherwise reach the
        // else branch, since instanceof is false for null.
        SafeGuard.notNull(value, "DataSet to assign missing"); 
        if (value instanceof RfkData rfk) {
            rfkkeyi = rfk.rfkkeyi;
            rfkktykeyi = rfk.rfkktykeyi;
            rfkbezc = rfk.rfkbezc;
            rfkinac = rfk.rfkinac;
            // Each collection is emptied before copying, so entries from this object's earlier
            // state cannot survive the assign.
            modifiedFields.clear();
            if (rfk.getModifiedFields() != null) {
                this.modifiedFields.addAll(rfk.getModifiedFields());
            }
            fieldConditions.clear();
            if (rfk.getFieldConditions() != null) {
                this.fieldConditions.putAll(rfk.getFieldConditions());
            }
            notBindableFields.clear();
            if (rfk.getNotBindableFields() != null) {
                this.notBindableFields.addAll(rfk.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected RfkData");
        }
    }

    /**
     * 
     * Resets all property values.
     * 
     */
    public void clear() {
        // Only the values and modifiedFields are reset. fieldConditions and notBindableFields keep
        // their entries.
        modifiedFields.clear();
        rfkkeyi = 0;
        rfkktykeyi = 0;
        // Strings reset to "" rather than null, so getters return non-null values after clear.
        rfkbezc = "";
        rfkinac = "";
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) { // Optimization
            return true;
        } else if (value instanceof RfkData other) {
            // Compares every field, while hashCode uses only rfkkeyi, so equal objects always
            // share a hash. Dropping rfkkeyi from this comparison would break that contract.
            return (rfkkeyi == other.rfkkeyi)
                && (rfkktykeyi == other.rfkktykeyi)
                && (Objects.equals(rfkbezc, other.rfkbezc))
                && (Objects.equals(rfkinac, other.rfkinac))
                ;
        }
        return false;
    }

    /**
     * Folds upper bits into the lower ones so keys that differ only in high bits still spread
     * across power-of-two tables. Example: 4096 (0x1000) becomes 0x1001 after the first step and
     * 0x1121 = 4385 at the end.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * 
     * The hashCode of the DataSet. Hashing for HashMaps and other collections
     * works only on PK base.
     * 
     * @return the hashcode
     * 
     */
    @Override
    public int hashCode() {
        // Depends only on the key. Changing rfkkeyi while the object sits in a hashed collection
        // changes its hash.
        return smear((rfkkeyi));
    }

    public int getCMHash() {
        return (rfkkeyi);
    }

    /**
     * 
     * Provides access to members by their index
     * 
     * @param nIdx field index of a non-String property
     * @throws IllegalArgumentException if the field is not a Java-int field or unknown
     * @return the field value
     *
     */
    @Override
    public int getLongField(int nIdx) {
        // Only the int fields 0 and 1 are served. The String indices 2 and 3 throw just like
        // unknown ones.
        return switch (nIdx) {
            case RFK_RFKKEYI_IDX -> rfkkeyi;
            case RFK_RFKKTYKEYI_IDX -> rfkktykeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * 
     * Provides access to members by their index
     * 
     * @param nIdx field index of a non-String property
     * @param value new field value
     * @throws IllegalArgumentException if the field is not a Java-int field or unknown
     *
     */
    @Override
    public void setLongField(int nIdx, int value) {
        // Writability is checked before any field changes.
        assertIsWriteable();
        switch (nIdx) {
            case RFK_RFKKEYI_IDX -> rfkkeyi = value;
            case RFK_RFKKTYKEYI_IDX -> rfkktykeyi = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Marked only after the switch, so an unknown index throws without recording a change.
        modifiedFields.add(nIdx);
    }


    /**
     * 
     * Provides access to members by their index
     * 
     * @param nIdx field index of a String property
     * @throws IllegalArgumentException if the field is not a Java-String field or unknown
     * @return the field value
     *
     */
    @Override
    public String getStringField(int nIdx) {
        return switch (nIdx) {
            case RFK_RFKBEZC_IDX -> rfkbezc;
            case RFK_RFKINAC_IDX -> rfkinac;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * 
     * Provides access to members by their index
     * 
     * @param nIdx field index of the property
     * @param value new field value
     * @throws IllegalArgumentException if the field is not a Java-String field or unknown
     *
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Null is checked for every index, before the index itself is looked at.
        SafeGuard.notNull(value, "Set method called with null value"); 
        switch (nIdx) {
            case RFK_RFKBEZC_IDX -> rfkbezc = value;
            case RFK_RFKINAC_IDX -> rfkinac = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Marked only after the switch, so an unknown index throws without recording a change.
        modifiedFields.add(nIdx);
    }

    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case RFK_RFKKEYI_IDX -> rfkkeyi;
            case RFK_RFKKTYKEYI_IDX -> rfkktykeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * 
     * Returns an key object related to the DataSet
     * 
     * @return the reduced key object
     * 
     */
    @Override
    public RfkKeyObj createKeyObj() {
        // The key object carries only rfkkeyi, marked as modified. Conditions and other modified
        // fields of this DataSet are not carried over.
        return new RfkKeyObj(rfkkeyi);
    }

    /**
     * 
     * @return List of field indices which define the primary key
     * 
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * 
     * @param value new field value
     * 
     */
    public void setRfkkeyi(int value) {
        assertIsWriteable();
        this.rfkkeyi = value;
        // 0 is RFK_RFKKEYI_IDX, and the two must stay equal.
        modifiedFields.add(0);
    }

    /**
     * 
     * @return field value
     * 
     */
    public int getRfkkeyi() {
        return rfkkeyi;
    }

    /**
     * 
     * @param value new field value
     * 
     * @param condition The non-default condition to filter on the field
     */
    public void setRfkkeyi(int value, ConditionEnum condition) {
        setRfkkeyi(value);
        // Uses the key object's index constant. It equals RFK_RFKKEYI_IDX here (both 0), which
        // keeps conditions on data and key objects under the same index.
        fieldConditions.put(RfkKeyObj.RFK_RFKKEYI_IDX, condition);
    }
    /**
     * 
     * @param value new field value
     * 
     */
    public void setRfkktykeyi(int value) {
        assertIsWriteable();
        this.rfkktykeyi = value;
        // 1 is RFK_RFKKTYKEYI_IDX.
        modifiedFields.add(1);
    }

    /**
     * 
     * @return field value
     * 
     */
    public int getRfkktykeyi() {
        return rfkktykeyi;
    }

    /**
     * 
     * @param value new field value
     * 
     * @param condition The non-default condition to filter on the field
     */
    public void setRfkktykeyi(int value, ConditionEnum condition) {
        setRfkktykeyi(value);
        fieldConditions.put(RfkData.RFK_RFKKTYKEYI_IDX, condition);
    }
    /**
     * 
     * @param value new field value
     * 
     */
    public void setRfkbezc(String value) {
        SafeGuard.notNull(value, "Set method called with null value"); 
        assertIsWriteable();
        this.rfkbezc = value;
        // 2 is RFK_RFKBEZC_IDX.
        modifiedFields.add(2);
    }

    /**
     * 
     * @return field value
     * 
     */
    public String getRfkbezc() {
        return rfkbezc;
    }

    /**
     * 
     * @param value new field value
     * 
     * @param condition The non-default condition to filter on the field
     */
    public void setRfkbezc(String value, ConditionEnum condition) {
        setRfkbezc(value);
        fieldConditions.put(RfkData.RFK_RFKBEZC_IDX, condition);
    }
    /**
     * 
     * @param value new field value
     * 
     */
    public void setRfkinac(String value) {
        SafeGuard.notNull(value, "Set method called with null value"); 
        assertIsWriteable();
        this.rfkinac = value;
        // 3 is RFK_RFKINAC_IDX.
        modifiedFields.add(3);
    }

    /**
     * 
     * @return field value
     * 
     */
    public String getRfkinac() {
        return rfkinac;
    }

    /**
     * 
     * @param value new field value
     * 
     * @param condition The non-default condition to filter on the field
     */
    public void setRfkinac(String value, ConditionEnum condition) {
        setRfkinac(value);
        fieldConditions.put(RfkData.RFK_RFKINAC_IDX, condition);
    }
    /**
     * Collects changes on a private copy. The setters go through the RfkData setters, so
     * writability and null checks still apply.
     */
    public static final class Builder {

        private final RfkData data;

        public Builder() {
            this.data = new RfkData();
        }

        public Builder(RfkData data) {
            // Cloned so that later changes to the caller's object do not reach the builder, and
            // builder changes do not reach the caller's object.
            this.data = data.clone();
        }

        public RfkData build() {
            // Each build returns a fresh copy, so further builder calls leave objects already
            // built unchanged.
            return data.clone();
        }
        public Builder setRfkkeyi(int value) {
          data.setRfkkeyi(value);
          return this;
        }
        public Builder setRfkkeyi(int value, ConditionEnum condition) {
          data.setRfkkeyi(value, condition);
          return this;
        }
        public Builder setRfkktykeyi(int value) {
          data.setRfkktykeyi(value);
          return this;
        }
        public Builder setRfkktykeyi(int value, ConditionEnum condition) {
          data.setRfkktykeyi(value, condition);
          return this;
        }
        public Builder setRfkbezc(String value) {
          data.setRfkbezc(value);
          return this;
        }
        public Builder setRfkbezc(String value, ConditionEnum condition) {
          data.setRfkbezc(value, condition);
          return this;
        }
        public Builder setRfkinac(String value) {
          data.setRfkinac(value);
          return this;
        }
        public Builder setRfkinac(String value, ConditionEnum condition) {
          data.setRfkinac(value, condition);
          return this;
        }
    }

}// class RfkData
