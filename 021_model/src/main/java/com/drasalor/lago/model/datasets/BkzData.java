/*
 * Holds one bkz row, made of two int key fields, as a mutable DataSet with static metadata,
 * index-based access, per-field conditions and a nested Builder. Every write goes through the
 * inherited writeability check and then records the field index in modifiedFields, which assign
 * and the copy constructor carry over to copies. createKeyObj turns a row into a BkzKeyObj, the
 * key constructor goes the other way, and getTableRefInfo hands out the relation table defined in
 * BkzDataRef. Equality and hashCode use both fields, while getCMHash uses only the first.
 */
package com.drasalor.lago.model.datasets;

import java.io.Serial;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class BkzData extends DataSet implements Cloneable,CMHashable {
    @Serial
    private static final long serialVersionUID = 1;

    // Public field indices
    public static final int BKZ_BKZBTYKEYI_IDX = 0;
    public static final int BKZ_BKZKTYKEYI_IDX = 1;

    /**
     * Entries sit in index order, so FIELDINFO[BKZ_BKZKTYKEYI_IDX] describes bkzktykeyi; the
     * static and instance metadata getters index this array directly and throw
     * ArrayIndexOutOfBoundsException outside 0..1.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(BKZ_BKZBTYKEYI_IDX,9,2,"bkzbtykeyi",0,0),
            new FieldInfo(BKZ_BKZKTYKEYI_IDX,9,2,"bkzktykeyi",0,0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("bkz",FIELDINFO,0);
    /**
     * Both fields form the key, so KEYLIST covers every field of the row.
     */
    private static final int[] KEYLIST = {BKZ_BKZBTYKEYI_IDX,BKZ_BKZKTYKEYI_IDX};

    // Private fields
    private int bkzbtykeyi;
    private int bkzktykeyi;

    // Constructor(s)
    public BkzData() {
        super();
        this.clear();
    }

    public BkzData(final BkzKeyObj key) {
        super();
        this.clear();

        // key must be non-null; its two values are copied and then exactly the KEYLIST indices are
        // marked modified, so a row made from a key reports both fields as set.
        this.bkzbtykeyi               = key.getBkzbtykeyi();
        this.bkzktykeyi               = key.getBkzktykeyi();

        this.modifiedFields.clear();
        for (final int field : this.getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    public BkzData(final int bkzbtykeyi,final int bkzktykeyi) {
        super();
        this.clear();

        this.bkzbtykeyi               = bkzbtykeyi;
        this.bkzktykeyi               = bkzktykeyi;

        modifiedFields.add(BKZ_BKZBTYKEYI_IDX);
        modifiedFields.add(BKZ_BKZKTYKEYI_IDX);
    }

    public BkzData(final BkzData dataset) {
        super();
        this.assign(dataset);
    }

    // Clone
    @Override
    public BkzData clone() {
        return new BkzData(this);
    }

    // Static methods
    public static int numBkzFields() {
        return FIELDINFO.length;
    }

    public static int getBkzFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getBkzFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getBkzFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getBkzFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findBkzField(final String fieldName) {
        // Any index other than -1 is returned as is; -1 becomes an IllegalArgumentException naming
        // the field.
        final int idx = DataSet.indexOf(BkzData.class,fieldName);
        if (idx != -1) return idx;
        throw new IllegalArgumentException("Illegal field name: "+fieldName);
    }

    // General methods
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public BkzData createDataSet() {
        return  new BkzData();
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
        // Returns the shared static array itself, so a change a caller makes to it is seen by
        // every BkzData.
        return BkzDataRef.TABLEREFINFO;
    }

    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value,"DataSet to assign missing");
        final BkzData dataset;
        // Only a BkzData passes; a key object or another row type fails with
        // IllegalArgumentException before any field is copied.
        if (value instanceof final BkzData valueBkzData) {
            dataset = valueBkzData;
        } else {
            throw new IllegalArgumentException("Expected BkzData");
        }

        this.bkzbtykeyi               = dataset.bkzbtykeyi;
        this.bkzktykeyi               = dataset.bkzktykeyi;

        // The target's bookkeeping is replaced, not merged: each collection is cleared and
        // refilled from the source, and stays empty when the source returns null.
        this.modifiedFields.clear();
        if (dataset.getModifiedFields()!=null) {
            this.modifiedFields.addAll(dataset.getModifiedFields());
        }

        this.fieldConditions.clear();
        if (dataset.getFieldConditions()!=null) {
            this.fieldConditions.putAll(dataset.getFieldConditions());
        }

        this.notBindableFields.clear();
        if (dataset.getNotBindableFields()!=null) {
            this.notBindableFields.addAll(dataset.getNotBindableFields());
        }
    }

    public void clear() {
        this.modifiedFields.clear();

        this.bkzbtykeyi = 0;
        this.bkzktykeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this==value) return true;

        if (value instanceof BkzData bkzdata) {
            return
                    bkzdata.bkzbtykeyi == this.bkzbtykeyi &&
                    bkzdata.bkzktykeyi == this.bkzktykeyi;
        }
        else {
            return false;
        }
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // << binds tighter than ^, so this is bkzbtykeyi ^ (bkzktykeyi << 16); for 3 and 1 that is
        // 0x10003 before smearing. Only the low 16 bits of bkzktykeyi reach the hash, so values
        // differing only above them hash alike and are told apart by equals.
        return smear(this.bkzbtykeyi ^ this.bkzktykeyi << 16);
    }

    @Override
    public int getCMHash() {
        // Hashes only the first key field.
        return bkzbtykeyi;
    }

    @Override
    public int getLongField(final int nIdx) {
        return switch (nIdx) {
            case BKZ_BKZBTYKEYI_IDX -> bkzbtykeyi;
            case BKZ_BKZKTYKEYI_IDX -> bkzktykeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public void setLongField(final int nIdx,final int value) {
        // The check runs before the switch, so a rejected write changes neither the field nor the
        // modified set; an unknown index also throws before either is touched.
        assertIsWriteable();
        switch (nIdx) {
            case BKZ_BKZBTYKEYI_IDX:
                bkzbtykeyi = value;
                break;
            case BKZ_BKZKTYKEYI_IDX:
                bkzktykeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public int getNumericField(final int nIdx) {
        return switch (nIdx) {
            case BKZ_BKZBTYKEYI_IDX -> bkzbtykeyi;
            case BKZ_BKZKTYKEYI_IDX -> bkzktykeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public BkzKeyObj createKeyObj() {
        // Built with the two-value constructor, so the key marks both fields modified whatever was
        // marked here, and no conditions are carried over.
        return new BkzKeyObj(bkzbtykeyi, bkzktykeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    // Field Getter/Setter methods

    public void setBkzbtykeyi(final int value) {
        assertIsWriteable();
        this.bkzbtykeyi = value;
        modifiedFields.add(BKZ_BKZBTYKEYI_IDX);
    }

    public int getBkzbtykeyi() {
        return bkzbtykeyi;
    }

    public void setBkzbtykeyi(final int value,final ConditionEnum condition) {
        setBkzbtykeyi(value);
        // The value is written and marked through the plain setter first, so the condition is only
        // recorded once that write passes the writeability check.
        this.fieldConditions.put(BKZ_BKZBTYKEYI_IDX,condition);
    }

    public void setBkzktykeyi(final int value) {
        assertIsWriteable();
        this.bkzktykeyi = value;
        modifiedFields.add(BKZ_BKZKTYKEYI_IDX);
    }

    public int getBkzktykeyi() {
        return bkzktykeyi;
    }

    public void setBkzktykeyi(final int value,final ConditionEnum condition) {
        setBkzktykeyi(value);
        this.fieldConditions.put(BKZ_BKZKTYKEYI_IDX,condition);
    }

    /**
     * The builder owns a private BkzData: the copying constructor clones its argument and build
     * returns a clone, so neither the caller's instance nor earlier built instances change when
     * the builder is used further.
     */
    public static final class Builder {
        private final BkzData data;
        public Builder() {this.data = new BkzData();}
        public Builder(final BkzData data) {this.data = data.clone();}
        public BkzData build() {return data.clone();}
        public Builder setBkzbtykeyi(final int value) {
            data.setBkzbtykeyi(value);
            return this;
        }
        public Builder setBkzbtykeyi(final int value,final ConditionEnum condition) {
            data.setBkzbtykeyi(value, condition);
            return this;
        }
        public Builder setBkzktykeyi(final int value) {
            data.setBkzktykeyi(value);
            return this;
        }
        public Builder setBkzktykeyi(final int value,final ConditionEnum condition) {
            data.setBkzktykeyi(value, condition);
            return this;
        }
    }
}
