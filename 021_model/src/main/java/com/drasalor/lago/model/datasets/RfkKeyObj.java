package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * RfkKeyObj is a DataSet for table rfk.
 */
public final class RfkKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /**
     * Fixed serial version. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constants to refer to field indices.
     */
    public static final int RFK_RFKKEYI_IDX = 0; 
    /**
     * field info array
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(RFK_RFKKEYI_IDX, 1, 2, "rfkkeyi", 0, 0)}; 
    public static final TableInfo TABLEINFO = new TableInfo("rfk", FIELDINFO, LagoDbVersionEnum.LAGO_5_12_0.value); 
    /**
     * getKeyList hands out this shared array, so callers must not write into it.
     */
    private static final int[] KEYLIST = {RFK_RFKKEYI_IDX};

    ////////////////////////////////////////////////////////////////////////
    // field RFKKEYI
    ////////////////////////////////////////////////////////////////////////
    private int rfkkeyi; 

    /**
     * 
     * Constructor for RfkKeyObj. The DataSet is empty but ready to use 
     * 
     */
    public RfkKeyObj() {
        super();
        clear();
    }

    /**
     * 
     * Constructor for RfkKeyObj. The DataSet contains the given key value.
     * 
     * @param rfkkeyi
     * 
     */
    public RfkKeyObj(int rfkkeyi) {
        // Clears first so the given value is the only field marked as modified. Index 0 is
        // RFK_RFKKEYI_IDX.
        clear();
        this.rfkkeyi = rfkkeyi;
        modifiedFields.add(0);
    }

    /**
     * 
     * Copy-Constructor for RfkKeyObj.
     * Creates an DeepClone of toClone
     * 
     * @param toClone DataSet to clone
     * 
     */
    public RfkKeyObj(RfkKeyObj toClone) {
        super();
        // assign replaces the value and all bookkeeping, so the copy carries the same modified
        // fields and conditions as the source.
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
    public RfkKeyObj clone() {
        return new RfkKeyObj(this);
    }

    /**
     * 
     * Creates the referenced DataSet
     * 
     */
    @Override
    public RfkData createReferencedDataSet() {
        // Returns an empty RfkData. This key's value is not copied into it.
        return new RfkData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public RfkKeyObj createDataSet() {
        return new RfkKeyObj();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        // A key object has no table references. A new empty array is built on each call.
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        // This check comes before the type test because a null value would otherwise reach the
        // else branch, since instanceof is false for null.
        SafeGuard.notNull(value, "DataSet to assign missing"); 
        if (value instanceof RfkKeyObj rfkKeyObj) {
            rfkkeyi = rfkKeyObj.rfkkeyi;
            // Each collection is emptied before copying, so entries from this object's earlier
            // state cannot survive the assign.
            modifiedFields.clear();
            if (rfkKeyObj.getModifiedFields() != null) {
                this.modifiedFields.addAll(rfkKeyObj.getModifiedFields());
            }
            fieldConditions.clear();
            if (rfkKeyObj.getFieldConditions() != null) {
                this.fieldConditions.putAll(rfkKeyObj.getFieldConditions());
            }
            notBindableFields.clear();
            if (rfkKeyObj.getNotBindableFields() != null) {
                this.notBindableFields.addAll(rfkKeyObj.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected RfkKeyObj");
        }
    }

    /**
     * 
     * Resets all property values.
     * 
     */
    @Override
    public void clear() {
        // Only the value and modifiedFields are reset. fieldConditions and notBindableFields keep
        // their entries.
        modifiedFields.clear();
        rfkkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) { // Optimization
            return true;
        } else if (value instanceof RfkKeyObj other) {
            // Equality uses only the key value. Modified fields and conditions are ignored, so
            // keys with different filter conditions compare equal.
            return (rfkkeyi == other.rfkkeyi);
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
        // Depends only on the key, matching equals. Changing rfkkeyi while the object sits in a
        // hashed collection changes its hash.
        return smear((rfkkeyi));
    }

    public int getCMHash() {
        // Raw key value, without the smear applied in hashCode.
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
    public int getLongField(int nIdx) {
        switch (nIdx) {
        case RFK_RFKKEYI_IDX:
                return rfkkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        } // switch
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
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
        case RFK_RFKKEYI_IDX:
                rfkkeyi = value;
                break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        } // switch
        // Marked only after the switch, so an unknown index throws without recording a change.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
        case RFK_RFKKEYI_IDX:
            return rfkkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        } // switch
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
        // The value is set and marked first, then the condition is stored under the same index.
        fieldConditions.put(RfkKeyObj.RFK_RFKKEYI_IDX, condition);
    }

    /**
     * 
     * @param rfkkeyi as the string
     * @return a RfkKeyObj with the rfkkeyi set
     * 
     */
    public static RfkKeyObj toRfkKeyObj(String rfkkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty, padded or out-of-range
        // text. Example: "42" gives key 42, but " 42" fails.
        return new RfkKeyObj(Integer.parseInt(rfkkeyi));
    }

}// class RfkKeyObj
