/*
 * Holds only the prukeyi key of the pru table. PruData.createKeyObj produces this key object, and
 * the PruData(PruKeyObj) constructor reads it back. It keeps the same modified-field, condition
 * and not-bindable bookkeeping as the full dataset, so assign and clone carry a key's change state
 * along with its value. Equality and hashing depend on prukeyi alone, and createReferencedDataSet
 * links the key back to an empty PruData.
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

/**
 * MYSQL Table class.
**/
@SuppressWarnings({"unused", "NotNullNullableValidation"})
public final class PruKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    // Index 0 is the only valid field index; the index-based accessors below throw for any other.
    public static final int PRU_PRUKEYI_IDX = 0;

    /**
     * Table field info for pru
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(PRU_PRUKEYI_IDX, 1, 2, "prukeyi", 0, 0),
    };

    public static final TableInfo TABLEINFO = new TableInfo("pru", FIELDINFO, 0);


    private static final int[] KEYLIST = { 0 };

    //fields
    private int prukeyi;

    /**
     * Constructor
     */
    public PruKeyObj() {
        super();
        // After clear, prukeyi is 0 and modifiedFields is empty, so a fresh key reports no
        // changes.
        clear();
    }

    /**
     * Constructor
     */
    public PruKeyObj(final int pPrukeyi) {
        super();
        clear();

        this.prukeyi=pPrukeyi;
        // Flagging index 0 marks the passed key as set, unlike the no-arg constructor, whose
        // modified set stays empty.
        modifiedFields.add(PruKeyObj.PRU_PRUKEYI_IDX);
    }

    /**
     * Constructor
     */
    public PruKeyObj(final PruKeyObj pVal) {
        super();
        // No clear call is needed here, because assign overwrites the key and refills all three
        // bookkeeping collections from pVal.
        assign(pVal);
    }

    /**
     * Clone
     */
    @Override
    public PruKeyObj clone() {
        // Because the copy goes through assign, the clone also carries the source's modified
        // fields, conditions and not-bindable fields.
        return new PruKeyObj(this);
    }

    /**
     * AbstractDataSetKey interface method
     */
    @Override
    public PruData createReferencedDataSet() {
        // The returned PruData has cleared defaults only; this key's value is not copied into it.
        return new PruData();
    }

    /**
     * AbstractDataSet interface methods
     */

    public int numFields() {
        return FIELDINFO.length;
    }

    public int getFieldType(final int pIdx) {
        return FIELDINFO[pIdx].getType();
    }

    public String getFieldName(final int pIdx) {
        return FIELDINFO[pIdx].getField();
    }

    public int getFieldFlags(final int pIdx) {
        return FIELDINFO[pIdx].getFlags();
    }

    public int getFieldLen(final int pIdx) {
        return FIELDINFO[pIdx].getLength();
    }

    @Override
    public PruKeyObj createDataSet() {
        return new PruKeyObj();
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
        // A new empty array is returned on each call; the references in PruDataRef belong to
        // PruData, not to the key.
        return new TableRefInfo[0];
    }

    /**
     * AbstractDataSet interface methods
     */

    public void assign(final AbstractDataSet pVal) {
        SafeGuard.notNull(pVal, "DataSet to assign missing");

        if (pVal instanceof PruKeyObj) {
            final PruKeyObj lVal=(PruKeyObj)pVal;
            // The key is copied first; each collection is then emptied and refilled, and a null
            // collection on the source leaves the matching one here empty.
            prukeyi = lVal.prukeyi;
            modifiedFields.clear();
            if (lVal.getModifiedFields() != null) {
                modifiedFields.addAll(lVal.getModifiedFields());
            }
            fieldConditions.clear();
            if (lVal.getFieldConditions() != null) {
                fieldConditions.putAll(lVal.getFieldConditions());
            }
            notBindableFields.clear();
            if (lVal.getNotBindableFields() != null) {
                notBindableFields.addAll(lVal.getNotBindableFields());
            }
        } else {
            // Anything that is not a PruKeyObj is rejected, including a PruData with the same key.
            throw new IllegalArgumentException("Expected PruKeyObj");
        }
    }

    /**
     * Reset the key field and forget modifications
     */
    @Override
    public void clear() {
        // Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
        // entries.
        modifiedFields.clear();

        prukeyi = 0;
    }

    /**
     * Method to compare this method against another for equality
     *
     * @param pVal Value to compare against
     *
     * @return true if values are matching.
     */
    @Override
    public boolean equals(final Object pVal) {
        if (this == pVal) {
            return true;
        } else if (pVal instanceof PruKeyObj) {
            final PruKeyObj that = (PruKeyObj)pVal;

            // Only the key takes part, which keeps equals consistent with hashCode: two keys of 5
            // are equal whatever their modified fields or conditions.
            return prukeyi == that.prukeyi;
        } else {
            return false;
        }
    }

    /**
     * Calculate a hash for the hashable field
     *
     * @return Calculated hash
     */
    private final int smear(int pHashCode) {
         // Folds high bits into the low ones. For 4096 the first step gives 4096 ^ 1 = 4097, and
         // the return gives 4097 ^ 32 ^ 256 = 4385. Keys 0 to 15 come back unchanged.
         pHashCode ^= (pHashCode >>> 20) ^ (pHashCode >>> 12);
         return pHashCode ^ (pHashCode >>> 7) ^ (pHashCode >>> 4);
    }

    /**
     * Calculate a hash for the dataset.
     *
     * @return Calculated hash
     */
    @Override
    public int hashCode() {
        // Uses the same mix as PruData.hashCode, so a key and a dataset with equal prukeyi hash
        // alike.
        return smear(prukeyi);
    }

    /**
     * Interface method
     *
     * @return Field value
     */
    public int getCMHash() {
        // Returns the raw key without mixing, so key 4096 gives 4096 here but 4385 from hashCode.
        return prukeyi;
    }

    /**
     * AbstractDataSet interface method
     */
    public int getLongField(final int pIdx) {
        switch (pIdx) {
        case PRU_PRUKEYI_IDX:
            return prukeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * AbstractDataSet interface method
     */
    public void setLongField(final int pIdx, final int pVal) {
        switch (pIdx) {
            case PRU_PRUKEYI_IDX:
                prukeyi=pVal;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // This line is reached only for a valid index, so a rejected index leaves modifiedFields
        // untouched.
        modifiedFields.add(pIdx);
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public int getNumericField(final int pIdx) {
        switch (pIdx) {
            case PRU_PRUKEYI_IDX:
                return prukeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * AbstractDataSetKey interface method
     */
    public int[] getKeyList() {
        return KEYLIST;
    }



    /**
     * Set method for prukeyi<br>
     */
    public void setPrukeyi(final int pVal) {
        prukeyi = pVal;
        modifiedFields.add(PruKeyObj.PRU_PRUKEYI_IDX);
    }

    /**
     * Get method for prukeyi<br>
     */
    public int getPrukeyi() {
        return prukeyi;
    }

    /**
     * Set method for prukeyi with condition<br>
     */
    public void setPrukeyi(final int pVal,final ConditionEnum pCondition) {
        setPrukeyi(pVal);

        // The condition is stored after the value is set, under the same index 0.
        fieldConditions.put(PruKeyObj.PRU_PRUKEYI_IDX, pCondition);
    }

    public static PruKeyObj toPruKeyObj(final String pPrukeyi) {
        // Integer.parseInt throws NumberFormatException for null, non-numeric or out-of-range
        // text; "42" yields a key of 42 with index 0 flagged as modified.
        return new PruKeyObj(Integer.parseInt(pPrukeyi));
    }
}
