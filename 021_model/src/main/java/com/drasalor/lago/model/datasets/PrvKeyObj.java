/*
 * Holds only the prvkeyi key of the prv table, along with the modified-field, condition and
 * not-bindable bookkeeping shared with full datasets. As a result, assign, clone and the copy
 * constructor carry both the value and its change state. Equality and hashing depend on prvkeyi
 * alone. createReferencedDataSet ties the key to a new, empty PrvData.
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
public final class PrvKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    // The single field index; every index-based accessor below throws for anything else.
    public static final int PRV_PRVKEYI_IDX = 0;

    /**
     * Table field info for prv
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(PRV_PRVKEYI_IDX, 1, 2, "prvkeyi", 0, 0),
    };

    // Here the third TableInfo argument is the value of a LagoDbVersionEnum constant, whereas the
    // pru key passes 0.
    public static final TableInfo TABLEINFO = new TableInfo("prv", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value);


    private static final int[] KEYLIST = { 0 };

    //fields
    private int prvkeyi;

    /**
     * Constructor
     */
    public PrvKeyObj() {
        super();
        // clear leaves prvkeyi at 0 with nothing flagged as modified.
        clear();
    }

    /**
     * Constructor
     */
    public PrvKeyObj(final int pPrvkeyi) {
        super();
        clear();

        this.prvkeyi=pPrvkeyi;
        // Flagging index 0 makes a key built from a number count as set; the no-arg constructor
        // leaves the modified set empty.
        modifiedFields.add(PrvKeyObj.PRV_PRVKEYI_IDX);
    }

    /**
     * Constructor
     */
    public PrvKeyObj(final PrvKeyObj pVal) {
        super();
        // assign replaces the key and all three collections, so no clear is needed first.
        assign(pVal);
    }

    /**
     * Clone
     */
    @Override
    public PrvKeyObj clone() {
        // The clone is built through assign, so it also keeps the source's modified fields and
        // conditions.
        return new PrvKeyObj(this);
    }

    /**
     * AbstractDataSetKey interface method
     */
    @Override
    public PrvData createReferencedDataSet() {
        // The new PrvData does not receive this key's value.
        return new PrvData();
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
    public PrvKeyObj createDataSet() {
        return new PrvKeyObj();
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
        // A fresh empty array is returned on each call, so the key object exposes no references of
        // its own.
        return new TableRefInfo[0];
    }

    /**
     * AbstractDataSet interface methods
     */

    public void assign(final AbstractDataSet pVal) {
        SafeGuard.notNull(pVal, "DataSet to assign missing");

        if (pVal instanceof PrvKeyObj) {
            final PrvKeyObj lVal=(PrvKeyObj)pVal;
            // The value is copied before the collections are emptied and refilled; a null
            // collection on the source leaves the one here empty.
            prvkeyi = lVal.prvkeyi;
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
            // Only another PrvKeyObj is accepted; any other dataset type throws.
            throw new IllegalArgumentException("Expected PrvKeyObj");
        }
    }

    /**
     * Reset the key field and forget modifications
     */
    @Override
    public void clear() {
        // fieldConditions and notBindableFields are left as they are; only modifiedFields and the
        // key are reset.
        modifiedFields.clear();

        prvkeyi = 0;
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
        } else if (pVal instanceof PrvKeyObj) {
            final PrvKeyObj that = (PrvKeyObj)pVal;

            // Because conditions and modified flags are ignored, equals agrees with hashCode,
            // which also reads only prvkeyi.
            return prvkeyi == that.prvkeyi;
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
         // Mixes high bits downward. For 65536 the first step gives 65552, and the return gives
         // 65552 ^ 512 ^ 4097 = 70161. Keys below 16 pass through unchanged.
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
        return smear(prvkeyi);
    }

    /**
     * Interface method
     *
     * @return Field value
     */
    public int getCMHash() {
        // Returns the key without the smear mix, so 65536 stays 65536 here while hashCode gives
        // 70161.
        return prvkeyi;
    }

    /**
     * AbstractDataSet interface method
     */
    public int getLongField(final int pIdx) {
        // Index 0 is the only int field, so this method returns the same value as getNumericField.
        switch (pIdx) {
        case PRV_PRVKEYI_IDX:
            return prvkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * AbstractDataSet interface method
     */
    public void setLongField(final int pIdx, final int pVal) {
        switch (pIdx) {
            case PRV_PRVKEYI_IDX:
                prvkeyi=pVal;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // The modified flag is added only after the switch accepts the index, so a bad index
        // changes nothing.
        modifiedFields.add(pIdx);
    }

    /**
     * AbstractDataSet interface method
     */
    @Override
    public int getNumericField(final int pIdx) {
        switch (pIdx) {
            case PRV_PRVKEYI_IDX:
                return prvkeyi;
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
     * Set method for prvkeyi<br>
     */
    public void setPrvkeyi(final int pVal) {
        prvkeyi = pVal;
        modifiedFields.add(PrvKeyObj.PRV_PRVKEYI_IDX);
    }

    /**
     * Get method for prvkeyi<br>
     */
    public int getPrvkeyi() {
        return prvkeyi;
    }

    /**
     * Set method for prvkeyi with condition<br>
     */
    public void setPrvkeyi(final int pVal,final ConditionEnum pCondition) {
        setPrvkeyi(pVal);

        // The condition is recorded after setPrvkeyi has already stored the value and flagged
        // index 0.
        fieldConditions.put(PrvKeyObj.PRV_PRVKEYI_IDX, pCondition);
    }

    public static PrvKeyObj toPrvKeyObj(final String pPrvkeyi) {
        // Non-numeric, null or out-of-range text makes Integer.parseInt throw
        // NumberFormatException; "7" gives a key of 7 with index 0 flagged.
        return new PrvKeyObj(Integer.parseInt(pPrvkeyi));
    }
}
