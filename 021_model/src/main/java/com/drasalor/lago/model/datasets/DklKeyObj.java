/*
 * Carries only the key field dklkeyi of the "dkl" table, the part of a DklData row that identifies
 * it, with static single-field metadata shared by every instance. The int constructor, setDklkeyi
 * and setLongField store the value and add index 0 to modifiedFields, and the condition overload
 * also records a ConditionEnum. assign copies the value and the three tracking collections, and
 * clone and the copy constructor rely on it. DklData.createKeyObj produces these keys, and
 * createReferencedDataSet supplies an empty DklData for the row side.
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

public final class DklKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int DKL_DKLKEYI_IDX = 0;

    /**
     * Single-entry metadata that getFieldType, getFieldName, getFieldFlags and getFieldLen index
     * directly, so only 0 is in range.
     */
    public static final FieldInfo[] FIELDINFO = { 
        new FieldInfo(DKL_DKLKEYI_IDX, 1, 2, "dklkeyi", 0, 0) // dklkeyi
    };

    /**
     * Names the same "dkl" table as DklData.TABLEINFO, but lists only the key field.
     */
    public static final TableInfo TABLEINFO = new TableInfo(
        "dkl",
        FIELDINFO,
        LagoDbVersionEnum.LAGO_6_1_0.value
    );

    private static final int[] KEYLIST = new int[] {
        DKL_DKLKEYI_IDX
    };

    private int dklkeyi;

    public DklKeyObj() {
        clear();
    }

    /**
     * Marks index 0 modified, matching what DklData.createKeyObj produces from a row.
     */
    public DklKeyObj(int dklkeyi) {
        clear();
        this.dklkeyi = dklkeyi;
        modifiedFields.add(DKL_DKLKEYI_IDX);
    }

    public DklKeyObj(DklKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public DklKeyObj clone() {
        return new DklKeyObj(this);
    }

    /**
     * Returns a cleared DklData with dklkeyi 0; the DklData(DklKeyObj) constructor is the one that
     * copies a key into a row.
     */
    @Override
    public DklData createReferencedDataSet() {
        return new DklData();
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
    public DklKeyObj createDataSet() {
        return new DklKeyObj();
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
     * Empty on every call; the DokData link is declared on DklData only.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Follows the same contract as DklData.assign: a wrong type throws IllegalArgumentException,
     * and each tracking collection is replaced rather than merged.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing"); //$NON-NLS-1$
                
        if (value instanceof DklKeyObj dataset) {
            this.dklkeyi = dataset.dklkeyi;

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
            throw new IllegalArgumentException("Expected DklKeyObj"); //$NON-NLS-1$
        }
    }

    @Override
    public void clear() {
       // Conditions and not-bindable fields survive; only the value and the modified set are
       // reset.
       this.modifiedFields.clear();
       this.dklkeyi = 0;
    }


    /**
     * Equality rests on the key value alone, so a key of 7 with a condition equals one of 7
     * without.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof DklKeyObj) {
            DklKeyObj other = (DklKeyObj) value;
            if (dklkeyi == other.dklkeyi) {
                    return true;
            }
        }
        return false;
    }

    // spreads the key bits before hashing
    private final int smear(int hashCode) {
        // For 8192 the first step gives 8192 ^ 2 = 8194, and the second gives 8194 ^ 64 ^ 512 =
        // 8770, carrying upper bits down.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        return smear(dklkeyi);
    }

    public int getCMHash() {
        return dklkeyi;
    }

    /**
     * Only index 0 exists; like setLongField and getNumericField, any other index throws
     * IllegalArgumentException.
     */
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case DKL_DKLKEYI_IDX:
                return this.dklkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case DKL_DKLKEYI_IDX:
                this.dklkeyi = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case DKL_DKLKEYI_IDX:
                return this.dklkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    
    public void setDklkeyi(int value) {
        this.dklkeyi = value;
        modifiedFields.add(DKL_DKLKEYI_IDX);
    }

    public int getDklkeyi() {
        return this.dklkeyi;
    }

    /**
     * Sets the value first, so index 0 is marked modified before the condition is stored.
     */
    public void setDklkeyi(int value, ConditionEnum condition) {
        this.setDklkeyi(value);
        fieldConditions.put(DKL_DKLKEYI_IDX, condition);
    }


    
    /**
     * Converts a String to a DklKeyObj
     *
     * @param dklkeyi the String to be converted
     * @return a corresponding DklKeyObj value
     */
    public static DklKeyObj toDklKeyObj(String dklkeyi) {
          // parseInt("-3") gives key -3, while null, "" or " 3" throw NumberFormatException,
          // because the input is not trimmed first.
          return new DklKeyObj(Integer.parseInt(dklkeyi));
    }    

}
