/*
 * Represents the key of table "shoh" as one int value, shohlogkeyi, described by the static
 * FIELDINFO and TABLEINFO that the instance accessors read from. The int constructor,
 * setShohlogkeyi and setLongField record index 0 in modifiedFields, and the overload that takes a
 * condition also stores that condition in fieldConditions. assign copies the value together with
 * the modified, condition and not-bindable collections, and the copy constructor and clone are
 * built on it. equals and hashCode depend only on the value. createReferencedDataSet links the key
 * to the ShohData class.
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

public final class ShohKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    static final public int SHOH_SHOHLOGKEYI_IDX            = 0;

    static public final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(SHOH_SHOHLOGKEYI_IDX, 1, 2, "shohlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
    };

    static public final TableInfo TABLEINFO = new TableInfo("shoh", FIELDINFO, 0);
    /**
     * KEYLIST names index 0, so the single column is the entire key; getKeyList returns this
     * shared array itself.
     */
    static private final int[] KEYLIST = { 0 };

    private int shohlogkeyi;

    /**
     * Marks no field as modified, unlike the int constructor, so a default key starts with value 0
     * and an empty modifiedFields.
     */
    public ShohKeyObj() {
        clear();
    }

    public ShohKeyObj(int shohlogkeyi) {
        clear();

        this.shohlogkeyi = shohlogkeyi;

        modifiedFields.add(SHOH_SHOHLOGKEYI_IDX);
    }

    /**
     * Copies through assign, so the value, modified fields, field conditions and not-bindable
     * fields all match the source.
     */
    public ShohKeyObj(ShohKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public ShohKeyObj clone() {
        return new ShohKeyObj(this);
    }

    @Override
    public ShohData createReferencedDataSet() {
        return new ShohData();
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
    public ShohKeyObj createDataSet() {
        return new ShohKeyObj();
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
        // Returns a new empty array on every call, so this key declares no references to other
        // tables.
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        // A null argument fails here, before the type check; a non-null argument of any other
        // class falls through to the IllegalArgumentException at the end.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof final ShohKeyObj dataset) {
            shohlogkeyi = dataset.shohlogkeyi;

            // Each tracking collection is emptied before copying, so entries from this object's
            // earlier state do not survive; a null collection on the source leaves the target
            // empty.
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }

            fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }

            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }

            return;
        }

        throw new IllegalArgumentException("Expected ShohKeyObj");
    }

    @Override
    public void clear() {
        // Only modifiedFields and the value are reset; fieldConditions and notBindableFields keep
        // whatever they held.
        modifiedFields.clear();

        shohlogkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof final ShohKeyObj other) {
            // Equality looks only at the key value and ignores the tracking collections, so two
            // keys with value 7 are equal even if only one was marked modified.
            return shohlogkeyi == other.shohlogkeyi;
        }

        return false;
    }

    // Spreads the higher bits downward for a better hash distribution
    private final int smear(int hashCode) {
        // For 0x100000 this step gives 0x100000 ^ 0x1 ^ 0x100 = 0x100101, and the next line gives
        // 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113, so one high bit now changes the low bits too.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        int hash = shohlogkeyi;

        return smear(hash);
    }

    public int getCMHash() {
        // Returns the raw value rather than the smeared hashCode, so key 42 gives 42 here.
        return shohlogkeyi;
    }

    public int getLongField(int nIdx) {
        // Only index 0 exists; any other index throws IllegalArgumentException with the
        // type-mismatch text.
        switch(nIdx) {
            case SHOH_SHOHLOGKEYI_IDX:
                return shohlogkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case SHOH_SHOHLOGKEYI_IDX:
                shohlogkeyi = value;

                // Marking index 0 here keeps setLongField consistent with setShohlogkeyi and the
                // int constructor.
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        switch(nIdx) {
            case SHOH_SHOHLOGKEYI_IDX:
                return shohlogkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setShohlogkeyi(int value) {
        shohlogkeyi = value;

        modifiedFields.add(SHOH_SHOHLOGKEYI_IDX);
    }

    public int getShohlogkeyi() {
        return shohlogkeyi;
    }

    public void setShohlogkeyi(int value, ConditionEnum condition) {
        setShohlogkeyi(value);

        // The plain setter sets the value and marks it first, and then the condition is stored
        // under the same index.
        fieldConditions.put(SHOH_SHOHLOGKEYI_IDX, condition);
    }

    static public ShohKeyObj toShohKeyObj(String shohlogkeyi) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text; "42" yields
        // a key of 42 with its field marked modified.
        return new ShohKeyObj(Integer.parseInt(shohlogkeyi));
    }
}
