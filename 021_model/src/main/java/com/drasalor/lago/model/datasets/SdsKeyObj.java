/*
 * Holds only the sdskeyi value of an "sds" row and offers the same index-based and named access as
 * SdsData for that one field, tracking modified fields and conditions in the same way. SdsData
 * builds one through createKeyObj and can be constructed from one, while createReferencedDataSet
 * yields an empty SdsData. Equality and hashing both use sdskeyi alone, with the same smearing as
 * SdsData, so a key and a row with equal sdskeyi hash alike but never compare equal. toSdsKeyObj
 * parses a key from text.
 */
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

public final class SdsKeyObj extends DataSetKey
implements Cloneable, CMHashable {

    //------------------
    // Static Attributes
    //------------------
    private static final long serialVersionUID = 1L;
    public static final int SDS_SDSKEYI_IDX = 0;
    /**
     * Single-entry descriptor array, so 0 is the only valid nIdx for the metadata lookups.
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(SDS_SDSKEYI_IDX, 1, 2, "sdskeyi", 0, 0),
    };
    public static final TableInfo TABLEINFO = new TableInfo("sds", FIELDINFO, 0);
    private static final int[] KEYLIST = new int[]{SDS_SDSKEYI_IDX};

    //------------------
    // Contents
    //------------------
    private int sdskeyi;

    //------------------
    // Constructors
    //------------------
    public SdsKeyObj() {
        clear();
    }

    public SdsKeyObj(int sdskeyi)
    {
        clear();
        this.sdskeyi = sdskeyi;
        // Leaves modifiedFields as exactly {0}, since clear emptied it just before.
        this.modifiedFields.add(SDS_SDSKEYI_IDX);
    }

    public SdsKeyObj(SdsKeyObj dataset) {
        // assign copies the value and refills the three tracking collections from the source.
        assign(dataset);
    }

    //------------------
    // DataSetOperations
    //------------------
    @Override
    public SdsKeyObj clone() {
        return new SdsKeyObj(this);
    }

    //------------------
    // DataSetKey
    //------------------
    @Override
    public SdsData createReferencedDataSet() {
        // Returns a cleared SdsData that does not carry this key; the SdsData(SdsKeyObj)
        // constructor is the path that copies the key across.
        return new SdsData();
    }

    //------------------
    // FieldInfo
    //------------------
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

    //------------------
    // AbstractDataSet
    //------------------
    @Override
    public SdsKeyObj createDataSet() {
        return new SdsKeyObj();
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
        // Builds a new empty array on each call, since the key object has no table references of
        // its own.
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Accepts only SdsKeyObj; an SdsData argument is rejected with IllegalArgumentException
        // even though it holds the same key.
        if (value instanceof SdsKeyObj) {
            SdsKeyObj dataset = (SdsKeyObj) value;
            this.sdskeyi = dataset.sdskeyi;
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                this.modifiedFields.addAll(dataset.getModifiedFields());
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                this.fieldConditions.putAll(dataset.getFieldConditions());
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                this.notBindableFields.addAll(dataset.getNotBindableFields());
        } else throw new IllegalArgumentException("Expected SdsKeyObj");
    }

    @Override
    public void clear() {
        // Like SdsData.clear, leaves fieldConditions and notBindableFields untouched.
        this.modifiedFields.clear();
        this.sdskeyi = 0;
    }

    //------------------
    // CMHashable
    //------------------
    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (value instanceof SdsKeyObj) {
            SdsKeyObj dataset = (SdsKeyObj) value;
            // Depends only on sdskeyi, not on modified fields or conditions.
            boolean equal =
                this.sdskeyi == dataset.sdskeyi;
            return equal;
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Same smearing as SdsData.hashCode, so both map a given sdskeyi to the same value, for
        // example 4096 to 4385.
        return smear(this.sdskeyi);
    }

    public int getCMHash() {
        return this.sdskeyi;
    }

    //------------------
    // Getter & Setter
    //------------------
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case SDS_SDSKEYI_IDX: return sdskeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public void setLongField(int nIdx, int value) {
        // No assertIsWriteable call is made here or in setSdskeyi; only index 0 is accepted, and
        // it is marked modified after the store.
        switch (nIdx) {
            case SDS_SDSKEYI_IDX: sdskeyi = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case SDS_SDSKEYI_IDX: return sdskeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    //------------------
    // Setters and Getters sdskeyi
    //------------------
    public void setSdskeyi(int value) {
        this.sdskeyi = value;
        this.modifiedFields.add(SDS_SDSKEYI_IDX);
    }

    public int getSdskeyi() {
        return sdskeyi;
    }

    public void setSdskeyi(int value, ConditionEnum condition) {
        setSdskeyi(value);
        this.fieldConditions.put(SDS_SDSKEYI_IDX, condition);
    }

    public static SdsKeyObj toSdsKeyObj(String sdskeyi) {
        // Integer.parseInt throws NumberFormatException for null, non-numeric or out-of-int-range
        // text; "42" yields a key of 42 with index 0 marked modified.
        return new SdsKeyObj(Integer.parseInt(sdskeyi));
    }

}
