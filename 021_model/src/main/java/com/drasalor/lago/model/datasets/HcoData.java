/*
 * Holds one row of the hco table as one int and two strings, reachable through named getters and
 * setters and through index-based access driven by the static FIELDINFO metadata. Every setter
 * records the field index in the inherited modifiedFields set, and the overloads that take a
 * ConditionEnum also store it in fieldConditions, so callers can tell which columns were touched
 * and how. HcoKeyObj carries the same three values as the row's key. The Builder assembles
 * instances through the same setters and hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class HcoData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int HCO_HCOKTYKEYI_IDX = 0;
    public static final int HCO_HCOTABC_IDX = 1;
    public static final int HCO_HCOFLDC_IDX = 2;
    /**
     * Metadata in index order, so FIELDINFO[i] describes the field whose _IDX constant is i. Both
     * the static lookups and the instance getters index into this array, so an index outside 0..2
     * throws ArrayIndexOutOfBoundsException. The entries match HcoKeyObj.FIELDINFO.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{new FieldInfo(HCO_HCOKTYKEYI_IDX, 9, 2, "hcoktykeyi", 0, 0), new FieldInfo(HCO_HCOTABC_IDX, 1, 14, "hcotabc", 20, 0), new FieldInfo(HCO_HCOFLDC_IDX, 1, 14, "hcofldc", 20, 0)};
    public static final TableInfo TABLEINFO = new TableInfo("hco", FIELDINFO, 0);
    /**
     * All three fields form the key, which is why the HcoKeyObj constructor marks every field as
     * modified and createKeyObj passes all three values.
     */
    private static final int[] KEYLIST = new int[]{HCO_HCOKTYKEYI_IDX, HCO_HCOTABC_IDX, HCO_HCOFLDC_IDX};

    private int hcoktykeyi;
    private String hcotabc;
    private String hcofldc;

    public HcoData() {
        clear();
    }

    public HcoData(HcoKeyObj key) {
        clear();
        this.hcoktykeyi = key.getHcoktykeyi();
        this.hcotabc = key.getHcotabc();
        this.hcofldc = key.getHcofldc();
        // Clearing first and then marking each key index means a row built from a key reports
        // exactly the key fields as changed, even when a key value equals the default.
        this.modifiedFields.clear();
        for (int field : getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    public HcoData(int hcoktykeyi, String hcotabc, String hcofldc) {
        clear();
        this.hcoktykeyi = hcoktykeyi;
        this.hcotabc = hcotabc;
        this.hcofldc = hcofldc;
        this.modifiedFields.add(HCO_HCOKTYKEYI_IDX);
        this.modifiedFields.add(HCO_HCOTABC_IDX);
        this.modifiedFields.add(HCO_HCOFLDC_IDX);
    }

    public HcoData(HcoData dataset) {
        // No clear() is needed here because assign overwrites all three values and replaces the
        // modified, condition and not-bindable collections.
        assign(dataset);
    }

    @Override
    public HcoData clone() {
        // Goes through the copy constructor, so assign fills the new object's tracking collections
        // with this object's entries.
        return new HcoData(this);
    }

    public static int numHcoFields() {
        return FIELDINFO.length;
    }

    public static int getHcoFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getHcoFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getHcoFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getHcoFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findHcoField(String fieldName) {
        // DataSet.indexOf yields -1 for an unknown name, and that case becomes an
        // IllegalArgumentException, so callers never receive -1.
        int i = DataSet.indexOf(HcoData.class, fieldName);
        if (i != -1) {
            return i;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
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
    public HcoData createDataSet() {
        return new HcoData();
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
        // A full row reports the reference declared in HcoDataRef, while HcoKeyObj returns an
        // empty array.
        return HcoDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only another HcoData is accepted. Any other AbstractDataSet, including an HcoKeyObj with
        // the same fields, ends in the exception below.
        if (value instanceof HcoData) {
            HcoData dataset = (HcoData) value;
            this.hcoktykeyi = dataset.hcoktykeyi;
            this.hcotabc = dataset.hcotabc;
            this.hcofldc = dataset.hcofldc;

            // Each collection is cleared before copying, so none of this object's earlier state
            // survives. A null collection on the source leaves the target empty.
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
            throw new IllegalArgumentException("Expected HcoData");
        }
    }

    public void clear() {
        // Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
        this.modifiedFields.clear();
        this.hcoktykeyi = 0;
        this.hcotabc = "";
        this.hcofldc = "";
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof HcoData) {
            HcoData other = (HcoData) value;
            // Only the three column values are compared. Modified and condition state play no
            // part, so rows with equal values are equal however they were built.
            return this.hcoktykeyi == other.hcoktykeyi &&
                   Objects.equals(this.hcotabc, other.hcotabc) &&
                   Objects.equals(this.hcofldc, other.hcofldc);
        }
        return false;

    }

    private final int smear(int hashCode) {
        // Folds high bits into low ones so that tables indexing by the low bits still see changes
        // in the upper bits. For example, 0x100000, with only bit 20 set, becomes 0x112113.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Shift binds tighter than XOR, so this is hcoktykeyi ^ (hcotabc.hashCode() << 10) ^
        // (hcofldc.hashCode() << 21), placing each field at a different offset before smearing.
        return this.smear((this.hcoktykeyi ^ this.hcotabc.hashCode() << 10 ^ this.hcofldc.hashCode() << 21));
    }

    public int getCMHash() {
        // Only the int column feeds this hash, so rows that differ only in the two strings give
        // the same value.
        return this.hcoktykeyi;
    }

    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case HCO_HCOKTYKEYI_IDX:
                return hcoktykeyi;
            default:
                // Only index 0 holds an int, so asking for a string column here is reported as a
                // type mismatch.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // The writeable check runs before anything changes, and the index is added only after the
        // switch succeeds, so a rejected call leaves the row untouched.
        assertIsWriteable();
        switch (nIdx) {
            case HCO_HCOKTYKEYI_IDX:
                hcoktykeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case HCO_HCOTABC_IDX:
                return hcotabc;
            case HCO_HCOFLDC_IDX:
                return hcofldc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Keeps null out of the string fields on this path, since hashCode calls hashCode on both
        // strings.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case HCO_HCOTABC_IDX:
                hcotabc = value;
                break;
            case HCO_HCOFLDC_IDX:
                hcofldc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case HCO_HCOKTYKEYI_IDX:
                return hcoktykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public HcoKeyObj createKeyObj() {
        return new HcoKeyObj(this.hcoktykeyi, this.hcotabc, this.hcofldc);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setHcoktykeyi(int value) {
        assertIsWriteable();
        this.hcoktykeyi = value;
        this.modifiedFields.add(HCO_HCOKTYKEYI_IDX);
    }

    public int getHcoktykeyi() {
        return this.hcoktykeyi;
    }

    public void setHcoktykeyi(int value, ConditionEnum condition) {
        this.setHcoktykeyi(value);
        // The condition is stored after the value. A later call to the one-argument setter changes
        // the value but leaves this stored condition in place.
        this.fieldConditions.put(HCO_HCOKTYKEYI_IDX, condition);
    }

    public void setHcotabc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.hcotabc = value;
        this.modifiedFields.add(HCO_HCOTABC_IDX);
    }

    public String getHcotabc() {
        return this.hcotabc;
    }

    public void setHcotabc(String value, ConditionEnum condition) {
        this.setHcotabc(value);
        this.fieldConditions.put(HCO_HCOTABC_IDX, condition);
    }

    public void setHcofldc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.hcofldc = value;
        this.modifiedFields.add(HCO_HCOFLDC_IDX);
    }

    public String getHcofldc() {
        return this.hcofldc;
    }

    public void setHcofldc(String value, ConditionEnum condition) {
        this.setHcofldc(value);
        this.fieldConditions.put(HCO_HCOFLDC_IDX, condition);
    }

    /**
     * Wraps one HcoData and forwards each setter to it, so the same null and writeable checks and
     * condition bookkeeping apply.
     */
    public static final class Builder {
        private final HcoData data;

        public Builder() {
            data = new HcoData();
        }

        public Builder(HcoData data) {
            // Clone to avoid modification
            this.data = data.clone();
        }

        /**
         * Each call returns a separate clone, so build can be called repeatedly, and later setter
         * calls do not affect instances already returned.
         */
        public HcoData build() {
            // Return a clone to avoid modification
            return data.clone();
        }

        public Builder setHcoktykeyi(int value) {
            data.setHcoktykeyi(value);
            return this;
        }

        public Builder setHcoktykeyi(int value, ConditionEnum condition) {
            data.setHcoktykeyi(value, condition);
            return this;
        }

        public Builder setHcotabc(String value) {
            data.setHcotabc(value);
            return this;
        }

        public Builder setHcotabc(String value, ConditionEnum condition) {
            data.setHcotabc(value, condition);
            return this;
        }

        public Builder setHcofldc(String value) {
            data.setHcofldc(value);
            return this;
        }

        public Builder setHcofldc(String value, ConditionEnum condition) {
            data.setHcofldc(value, condition);
            return this;
        }
    }
}
