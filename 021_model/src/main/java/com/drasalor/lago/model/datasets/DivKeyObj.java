/*
 * Holds the single integer key field divkeyi of the "div" table as a DataSetKey, with static
 * FIELDINFO, TABLEINFO and KEYLIST metadata that every instance shares. A write through the int
 * constructor, setDivkeyi or setLongField stores the value and adds index 0 to the inherited
 * modifiedFields set. The condition overload also records a ConditionEnum in fieldConditions.
 * Copies go through assign, which copies the value plus the modified, condition and not-bindable
 * collections, so clone yields a key with the same tracking state. Identity is the key value
 * alone, and createReferencedDataSet supplies an empty DivData.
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

public final class DivKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int DIV_DIVKEYI_IDX = 0;

    /**
     * One entry per field, indexed by the _IDX constants. The getField* accessors read straight
     * from this array, so an index other than 0 ends in ArrayIndexOutOfBoundsException rather than
     * the IllegalArgumentException the typed getters throw.
     */
    public static final FieldInfo[] FIELDINFO = { 
        new FieldInfo(DIV_DIVKEYI_IDX, 1, 2, "divkeyi", 0, 0) // divkeyi
    };

    public static final TableInfo TABLEINFO = new TableInfo(
        "div",
        FIELDINFO,
        LagoDbVersionEnum.LAGO_6_4_0.value
    );

    private static final int[] KEYLIST = new int[] {
        DIV_DIVKEYI_IDX
    };

    private int divkeyi;

    /**
     * Starts with divkeyi 0 and no field marked modified, so a default key differs from new
     * DivKeyObj(0) only in its modifiedFields.
     */
    public DivKeyObj() {
        clear();
    }

    public DivKeyObj(int divkeyi) {
        clear();
        this.divkeyi = divkeyi;
        modifiedFields.add(DIV_DIVKEYI_IDX);
    }

    /**
     * Copies through assign, so the argument passes SafeGuard.notNull before anything is read, and
     * the copy carries the tracking collections as well as the value.
     */
    public DivKeyObj(DivKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public DivKeyObj clone() {
        return new DivKeyObj(this);
    }

    @Override
    public DivData createReferencedDataSet() {
        return new DivData();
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
    public DivKeyObj createDataSet() {
        return new DivKeyObj();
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

    /**
     * A fresh empty array on each call, because this key declares no references to other tables.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Any argument that is not a DivKeyObj raises IllegalArgumentException. Each target collection
     * is cleared before copying, so a source whose getter returns null leaves that collection
     * empty rather than keeping old entries.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing"); //$NON-NLS-1$
                
        if (value instanceof DivKeyObj dataset) {
            this.divkeyi = dataset.divkeyi;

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
            throw new IllegalArgumentException("Expected DivKeyObj"); //$NON-NLS-1$
        }
    }

    @Override
    public void clear() {
       // Resets only modifiedFields and the value; conditions set by the two-argument setDivkeyi
       // and any not-bindable fields stay in place.
       this.modifiedFields.clear();
       this.divkeyi = 0;
    }


    /**
     * Compares the key value only, so two keys holding 5 are equal even when their modified fields
     * or conditions differ.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof DivKeyObj) {
            DivKeyObj other = (DivKeyObj) value;
            if (divkeyi == other.divkeyi) {
                    return true;
            }
        }
        return false;
    }

    // spreads the key bits before hashing
    private final int smear(int hashCode) {
        // Folds high bits into low ones: for 4096 the first step gives 4096 ^ 1 = 4097, and the
        // second gives 4097 ^ 32 ^ 256 = 4385, so the low bits also depend on the upper ones.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Built from the same value that equals compares, so equal keys always hash alike;
        // getCMHash instead returns the raw, unsmeared value.
        return smear(divkeyi);
    }

    public int getCMHash() {
        return divkeyi;
    }

    /**
     * Only index 0 is valid here, as in setLongField and getNumericField; any other index throws
     * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
     */
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case DIV_DIVKEYI_IDX:
                return this.divkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case DIV_DIVKEYI_IDX:
                this.divkeyi = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case DIV_DIVKEYI_IDX:
                return this.divkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    
    public void setDivkeyi(int value) {
        this.divkeyi = value;
        modifiedFields.add(DIV_DIVKEYI_IDX);
    }

    public int getDivkeyi() {
        return this.divkeyi;
    }

    /**
     * Stores the value through setDivkeyi first, so the field is marked modified before its
     * condition is recorded.
     */
    public void setDivkeyi(int value, ConditionEnum condition) {
        this.setDivkeyi(value);
        fieldConditions.put(DIV_DIVKEYI_IDX, condition);
    }


    
    /**
     * Converts a String to a DivKeyObj
     *
     * @param divkeyi the String to be converted
     * @return a corresponding DivKeyObj value
     */
    public static DivKeyObj toDivKeyObj(String divkeyi) {
          // Integer.parseInt takes an optional sign and decimal digits only, so "42" gives key 42
          // with index 0 marked modified, while null, blanks or "4.2" throw NumberFormatException.
          return new DivKeyObj(Integer.parseInt(divkeyi));
    }    

}
