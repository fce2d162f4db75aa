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
 * RfahKeyObj is a DataSet for table rfah.
 */
public final class RfahKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /**
     * Fixed serial version. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constants to refer to field indices.
     */
    public static final int RFAH_RFAHLOGKEYI_IDX = 0; 
    /**
     * field info array
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(RFAH_RFAHLOGKEYI_IDX, 1, 2, "rfahlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)}; 
    public static final TableInfo TABLEINFO = new TableInfo("rfah", FIELDINFO, 0); 
    /**
     * getKeyList hands out this shared array, so callers must not write into it.
     */
    private static final int[] KEYLIST = {RFAH_RFAHLOGKEYI_IDX};

    ////////////////////////////////////////////////////////////////////////
    // field RFAHLOGKEYI
    ////////////////////////////////////////////////////////////////////////
    private int rfahlogkeyi; 

    /**
     * 
     * Constructor for RfahKeyObj. The DataSet is empty but ready to use 
     * 
     */
    public RfahKeyObj() {
        super();
        clear();
    }

    /**
     * 
     * Constructor for RfahKeyObj. The DataSet contains the given key value.
     * 
     * @param rfahlogkeyi
     * 
     */
    public RfahKeyObj(int rfahlogkeyi) {
        // Clears first so the given value is the only field marked as modified. Index 0 is
        // RFAH_RFAHLOGKEYI_IDX.
        clear();
        this.rfahlogkeyi = rfahlogkeyi;
        modifiedFields.add(0);
    }

    /**
     * 
     * Copy-Constructor for RfahKeyObj.
     * Creates an DeepClone of toClone
     * 
     * @param toClone DataSet to clone
     * 
     */
    public RfahKeyObj(RfahKeyObj toClone) {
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
    public RfahKeyObj clone() {
        return new RfahKeyObj(this);
    }

    /**
     * 
     * Creates the referenced DataSet
     * 
     */
    @Override
    public RfahData createReferencedDataSet() {
        // Returns an empty RfahData. This key's value is not copied into it.
        return new RfahData();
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
    public RfahKeyObj createDataSet() {
        return new RfahKeyObj();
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
        if (value instanceof RfahKeyObj rfahKeyObj) {
            rfahlogkeyi = rfahKeyObj.rfahlogkeyi;
            // Each collection is emptied before copying, so entries from this object's earlier
            // state cannot survive the assign.
            modifiedFields.clear();
            if (rfahKeyObj.getModifiedFields() != null) {
                this.modifiedFields.addAll(rfahKeyObj.getModifiedFields());
            }
            fieldConditions.clear();
            if (rfahKeyObj.getFieldConditions() != null) {
                this.fieldConditions.putAll(rfahKeyObj.getFieldConditions());
            }
            notBindableFields.clear();
            if (rfahKeyObj.getNotBindableFields() != null) {
                this.notBindableFields.addAll(rfahKeyObj.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected RfahKeyObj");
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
        rfahlogkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) { // Optimization
            return true;
        } else if (value instanceof RfahKeyObj other) {
            // Equality uses only the key value. Modified fields and conditions are ignored, so two
            // keys with different filter conditions compare equal.
            return (rfahlogkeyi == other.rfahlogkeyi);
        }
        return false;
    }

    /**
     * Folds upper bits into the lower ones so keys that differ only in high bits still spread
     * across power-of-two hash tables. Example: 4096 (0x1000) becomes 0x1001 after the first step
     * and 0x1121 = 4385 at the end.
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
        // Depends only on the key, matching equals. Changing rfahlogkeyi while the object sits in
        // a hashed collection changes its hash.
        return smear((rfahlogkeyi));
    }

    public int getCMHash() {
        // Raw key value, without the smear applied in hashCode.
        return (rfahlogkeyi);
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
        case RFAH_RFAHLOGKEYI_IDX:
                return rfahlogkeyi;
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
        case RFAH_RFAHLOGKEYI_IDX:
                rfahlogkeyi = value;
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
        case RFAH_RFAHLOGKEYI_IDX:
            return rfahlogkeyi;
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
    public void setRfahlogkeyi(int value) {
        this.rfahlogkeyi = value;
        // 0 is RFAH_RFAHLOGKEYI_IDX, and the two must stay equal.
        modifiedFields.add(0);
    }

    /**
     * 
     * @return field value
     * 
     */
    public int getRfahlogkeyi() {
        return rfahlogkeyi;
    }

    /**
     * 
     * @param value new field value
     * 
     * @param condition The non-default condition to filter on the field
     */
    public void setRfahlogkeyi(int value, ConditionEnum condition) {
        setRfahlogkeyi(value);
        // The value is set and marked first, then the condition is stored under the same index.
        fieldConditions.put(RfahKeyObj.RFAH_RFAHLOGKEYI_IDX, condition);
    }

    /**
     * 
     * @param rfahlogkeyi as the string
     * @return a RfahKeyObj with the rfahlogkeyi set
     * 
     */
    public static RfahKeyObj toRfahKeyObj(String rfahlogkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty, padded or out-of-range
        // text. Example: "42" gives key 42 and "+7" gives 7, but " 42" fails.
        return new RfahKeyObj(Integer.parseInt(rfahlogkeyi));
    }

}// class RfahKeyObj
