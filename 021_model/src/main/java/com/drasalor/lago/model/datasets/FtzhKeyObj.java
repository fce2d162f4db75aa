/*
 * Carries only the key column ftzhlogkeyi of the "ftzh" table, mirroring FtzhData's metadata,
 * copy, equality and hashing logic for that one field. FtzhData.createKeyObj and the
 * FtzhData(FtzhKeyObj) constructor move the key value between the two types, and
 * createReferencedDataSet gives a blank FtzhData. Setting the key records index 0 in
 * modifiedFields, and the condition overload also stores a ConditionEnum.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

@SuppressWarnings("all")
public final class FtzhKeyObj extends com.drasalor.common.tools.dataset.DataSetKey implements Cloneable, CMHashable{

    private static final long serialVersionUID = 1L;

    public static final int FTZH_FTZHLOGKEYI_IDX = 0;

    /**
     * Its single entry repeats FtzhData's entry for index 0, so both types report the same
     * metadata for the key column.
     */
    public static final FieldInfo[] FIELDINFO = {
         new FieldInfo(FTZH_FTZHLOGKEYI_IDX, 1, 2, "ftzhlogkeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("ftzh", FIELDINFO, LagoDbVersionEnum.LAGO_6_6_5.value);
    private static final int[] KEYLIST = new int[] {0};
    private int ftzhlogkeyi;
    public FtzhKeyObj() {
        clear();
    }

    /**
     * Marks the key as modified so it counts as set, unlike the no-argument constructor, which
     * leaves modifiedFields empty.
     */
    public FtzhKeyObj(int ftzhlogkeyi) {
        clear();
        this.ftzhlogkeyi = ftzhlogkeyi;
        this.modifiedFields.add(FTZH_FTZHLOGKEYI_IDX);
    }

    public FtzhKeyObj(FtzhKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public FtzhKeyObj clone() {
        return new FtzhKeyObj(this);
    }

    /**
     * Returns a blank FtzhData; the key value held here is not copied into it.
     */
    @Override
    public FtzhData createReferencedDataSet() {
        return new FtzhData();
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

    public int getFieldLen( int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public FtzhKeyObj createDataSet() {
        return new FtzhKeyObj();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public com.drasalor.common.tools.dataset.FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public com.drasalor.common.tools.dataset.TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Builds a new empty array on each call.
     */
    public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[] {};
    }

    /**
     * Follows the same rules as FtzhData.assign: null is rejected, only the same class is
     * accepted, the tracking collections are replaced, and a null source collection leaves the
     * matching one empty.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof FtzhKeyObj) {
            FtzhKeyObj dataset = (FtzhKeyObj)value;
            this.ftzhlogkeyi = dataset.ftzhlogkeyi;
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected FtzhKeyObj");
        }
    }

    @Override
    public void clear() {
        this.modifiedFields.clear();
        this.ftzhlogkeyi = 0;
    }

    /**
     * Equality depends on the key value alone, matching hashCode.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof FtzhKeyObj) {
            FtzhKeyObj other = (FtzhKeyObj)value;
            return this.ftzhlogkeyi == other.ftzhlogkeyi;
        }
        return false;
    }

    /**
     * XorRShift smear computation
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Uses the same smear as FtzhData, so a key and a dataset with the same ftzhlogkeyi get the
     * same hashCode.
     */
    @Override
    public int hashCode() {
        return smear(this.ftzhlogkeyi);
    }
    
	/**
	 * Returns the raw key, as FtzhData.getCMHash does, so both types agree here too.
	 */
	public int getCMHash() {
	    return this.ftzhlogkeyi;
    }
    
    public int getLongField(int nIdx) {
        switch (nIdx) {
        case FTZH_FTZHLOGKEYI_IDX:
             return this.ftzhlogkeyi;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Unlike FtzhData's setters, no writability check is made here or in setFtzhlogkeyi. The index
     * is recorded only when it matches the key column.
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
        case FTZH_FTZHLOGKEYI_IDX: 
            this.ftzhlogkeyi = value;
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
        case FTZH_FTZHLOGKEYI_IDX:
             return this.ftzhlogkeyi;
        default:
            throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setFtzhlogkeyi(int value) {
        this.ftzhlogkeyi = value;
        this.modifiedFields.add(FTZH_FTZHLOGKEYI_IDX);
    }

    public int getFtzhlogkeyi() {
        return this.ftzhlogkeyi;
    }

    /**
     * Sets the value first, then stores the condition under index 0.
     */
    public void setFtzhlogkeyi(int value, ConditionEnum condition) {
        setFtzhlogkeyi(value);
        this.fieldConditions.put(FTZH_FTZHLOGKEYI_IDX, condition);
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null, empty or non-numeric string. "42"
     * gives a key with ftzhlogkeyi 42 and index 0 marked modified.
     */
    public static FtzhKeyObj toFtzhKeyObj(String ftzhlogkeyi) {
        return new FtzhKeyObj(Integer.parseInt(ftzhlogkeyi));
    }
}
