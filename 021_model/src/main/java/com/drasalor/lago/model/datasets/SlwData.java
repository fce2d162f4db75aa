/*
 * Holds one row of the slw table: two int key columns, two further int columns and two strings. A
 * nested Builder assembles rows, and SlwDataRef supplies the row's cross-table references. Each
 * named setter checks writability, stores the value and records its index in modifiedFields; the
 * condition overloads also put a ConditionEnum into fieldConditions under that index. createKeyObj
 * and the SlwKeyObj constructor convert between a row and its key. hashCode uses only the two key
 * columns, while equals compares all six.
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

/**
 * Data object for table SLW.
 */
public final class SlwData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Indexes 0 to 3 are the int columns and 4 and 5 are the strings. They are the FIELDINFO
     * positions and the numbers stored in modifiedFields and fieldConditions.
     */
    public static final int SLW_SLWKEYI_IDX = 0;
    public static final int SLW_SLWLANKEYI_IDX = 1;
    public static final int SLW_SLWKTYKEYI_IDX = 2;
    public static final int SLW_SLWBTYKEYI_IDX = 3;
    public static final int SLW_SLWWORC_IDX = 4;
    public static final int SLW_SLWINAC_IDX = 5;

    public static final FieldInfo FIELDINFO[] = {
        new FieldInfo(0, 1, 2, "slwkeyi", 0, 0),
        new FieldInfo(1, 9, 2, "slwlankeyi", 0, 0),
        new FieldInfo(2, 10, 2, "slwktykeyi", 0, 0),
        new FieldInfo(3, 10, 2, "slwbtykeyi", 0, 0),
        new FieldInfo(4, 0, 14, "slwworc", 40, 0),
        new FieldInfo(5, 2, 14, "slwinac", 100, LagoDbVersionEnum.LAGO_6_12_4.value)
    };

    public static final TableInfo TABLEINFO = new TableInfo("slw", FIELDINFO, 0);
    /**
     * slwkeyi and slwlankeyi form the key, matching what createKeyObj and the SlwKeyObj
     * constructor copy.
     */
    private static final int[] KEYLIST = { 0, 1 };
    private int slwkeyi;
    private int slwlankeyi;
    private int slwktykeyi;
    private int slwbtykeyi;
    private String slwworc;
    private String slwinac;

    public SlwData() {
        super();
        clear();
    }

    public SlwData(SlwKeyObj key) {
        super();
        clear();
        this.slwkeyi = key.getSlwkeyi();
        this.slwlankeyi = key.getSlwlankeyi();
        // The set is emptied again before marking, so only the KEYLIST columns count as modified.
        // The other four columns keep their cleared defaults and stay unmarked.
        this.modifiedFields.clear();
        for (int field : this.getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    public SlwData(int slwkeyi, int slwlankeyi) {
        super();
        clear();
        this.slwkeyi = slwkeyi;
        this.slwlankeyi = slwlankeyi;
        modifiedFields.add(0);
        modifiedFields.add(1);
    }

    public SlwData(SlwData dataset) {
        // assign copies every column and the three tracking collections, so no clear call is
        // needed; clone relies on this to produce a separate object.
        assign(dataset);
    }

    @Override
    public SlwData clone() {
        return new SlwData(this);
    }

    public static int numSlwFields() {
        return FIELDINFO.length;
    }

    /**
     * These static variants read the same FIELDINFO as the instance methods and need no object. An
     * index outside 0 to 5 fails with ArrayIndexOutOfBoundsException.
     */
    public static int getSlwFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getSlwFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getSlwFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getSlwFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findSlwField(String fieldName) {
        // A result of -1 from indexOf is treated as an unknown name and raised as an
        // IllegalArgumentException, so callers never receive -1.
        int index = indexOf(SlwData.class, fieldName);
        if (index != -1) {
            return index;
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
    public SlwData createDataSet() {
        return new SlwData();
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
        // SlwDataRef is read at call time, not during SlwData's static initialization, while
        // SlwDataRef's own initializer needs SlwData.TABLEINFO.
        return SlwDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SlwData) {
            SlwData that = (SlwData) value;
            this.slwkeyi = that.slwkeyi;
            this.slwlankeyi = that.slwlankeyi;
            this.slwktykeyi = that.slwktykeyi;
            this.slwbtykeyi = that.slwbtykeyi;
            this.slwworc = that.slwworc;
            this.slwinac = that.slwinac;
            // The tracking collections are replaced rather than merged, so the copy reports
            // exactly the source's modified fields, conditions and non-bindable fields.
            this.modifiedFields.clear();
            if (that.getModifiedFields() != null) {
                this.modifiedFields.addAll(that.getModifiedFields());
            }
            this.fieldConditions.clear();
            if (that.getFieldConditions() != null) {
                this.fieldConditions.putAll(that.getFieldConditions());
            }
            this.notBindableFields.clear();
            if (that.getNotBindableFields() != null) {
                this.notBindableFields.addAll(that.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected SlwData");
        }
    }

    public void clear() {
        modifiedFields.clear();
        slwkeyi = 0;
        slwlankeyi = 0;
        slwktykeyi = 0;
        slwbtykeyi = 0;
        // Empty strings rather than null match the string setters, which pass their value through
        // SafeGuard.notNull.
        slwworc = "";
        slwinac = "";
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof SlwData) {
            SlwData that = (SlwData) value;
            // All six columns are compared, with the strings through Objects.equals; the tracking
            // collections are ignored.
            return this.slwkeyi == that.slwkeyi
                    && this.slwlankeyi == that.slwlankeyi
                    && this.slwktykeyi == that.slwktykeyi
                    && this.slwbtykeyi == that.slwbtykeyi
                    && Objects.equals(this.slwworc, that.slwworc)
                    && Objects.equals(this.slwinac, that.slwinac);
        } else {
            return false;
        }
    }

    /**
     * Smears the bits of the provided hash code.
     *
     * @param hashCode the system hash code to smear
     * @return the smeared hash code.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Hashing only the key columns stays consistent with equals, because equal rows share
        // their keys; rows that differ only in the other four columns collide. Example: slwkeyi 5
        // and slwlankeyi 1 give 0x10005, which smear turns into 0x11214.
        return smear(this.slwkeyi ^ (this.slwlankeyi << 16));
    }

    public int getCMHash() {
        // Only slwkeyi feeds this hash, so rows that share it get the same value whatever their
        // other columns hold.
        return slwkeyi;
    }

    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case SLW_SLWKEYI_IDX:
                return this.slwkeyi;
            case SLW_SLWLANKEYI_IDX:
                return this.slwlankeyi;
            case SLW_SLWKTYKEYI_IDX:
                return this.slwktykeyi;
            case SLW_SLWBTYKEYI_IDX:
                return this.slwbtykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        // assertIsWriteable runs before the switch, so it is consulted even for an index the
        // switch would reject.
        assertIsWriteable();
        switch (nIdx) {
            case SLW_SLWKEYI_IDX:
                this.slwkeyi = value;
                break;
            case SLW_SLWLANKEYI_IDX:
                this.slwlankeyi = value;
                break;
            case SLW_SLWKTYKEYI_IDX:
                this.slwktykeyi = value;
                break;
            case SLW_SLWBTYKEYI_IDX:
                this.slwbtykeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // This line is reached only after a valid index has been written, because the default
        // branch throws first.
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case SLW_SLWWORC_IDX:
                return this.slwworc;
            case SLW_SLWINAC_IDX:
                return this.slwinac;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // Here writability is checked before the null check, the reverse of the named string
        // setters.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case SLW_SLWWORC_IDX:
                this.slwworc = value;
                break;
            case SLW_SLWINAC_IDX:
                this.slwinac = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Accepts the four int columns only; the string indexes 4 and 5 are rejected.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case SLW_SLWKEYI_IDX:
                return this.slwkeyi;
            case SLW_SLWLANKEYI_IDX:
                return this.slwlankeyi;
            case SLW_SLWKTYKEYI_IDX:
                return this.slwktykeyi;
            case SLW_SLWBTYKEYI_IDX:
                return this.slwbtykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public SlwKeyObj createKeyObj() {
        // A new key is built from the current key columns on each call, so later changes to this
        // row do not reach a key already returned.
        return new SlwKeyObj(slwkeyi, slwlankeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setSlwkeyi(int slwkeyi) {
        assertIsWriteable();
        this.slwkeyi = slwkeyi;
        modifiedFields.add(SLW_SLWKEYI_IDX);
    }

    public int getSlwkeyi() {
        return this.slwkeyi;
    }

    /**
     * The plain setter checks writability and marks the field; the condition is then stored under
     * the same index, replacing any earlier one.
     */
    public void setSlwkeyi(int slwkeyi, ConditionEnum condition) {
        setSlwkeyi(slwkeyi);
        fieldConditions.put(SLW_SLWKEYI_IDX, condition);
    }

    public void setSlwlankeyi(int slwlankeyi) {
        assertIsWriteable();
        this.slwlankeyi = slwlankeyi;
        modifiedFields.add(SLW_SLWLANKEYI_IDX);
    }

    public int getSlwlankeyi() {
        return this.slwlankeyi;
    }

    public void setSlwlankeyi(int slwlankeyi, ConditionEnum condition) {
        setSlwlankeyi(slwlankeyi);
        fieldConditions.put(SLW_SLWLANKEYI_IDX, condition);
    }

    public void setSlwktykeyi(int slwktykeyi) {
        assertIsWriteable();
        this.slwktykeyi = slwktykeyi;
        modifiedFields.add(SLW_SLWKTYKEYI_IDX);
    }

    public int getSlwktykeyi() {
        return this.slwktykeyi;
    }

    public void setSlwktykeyi(int slwktykeyi, ConditionEnum condition) {
        setSlwktykeyi(slwktykeyi);
        fieldConditions.put(SLW_SLWKTYKEYI_IDX, condition);
    }

    public void setSlwbtykeyi(int slwbtykeyi) {
        assertIsWriteable();
        this.slwbtykeyi = slwbtykeyi;
        modifiedFields.add(SLW_SLWBTYKEYI_IDX);
    }

    public int getSlwbtykeyi() {
        return this.slwbtykeyi;
    }

    public void setSlwbtykeyi(int slwbtykeyi, ConditionEnum condition) {
        setSlwbtykeyi(slwbtykeyi);
        fieldConditions.put(SLW_SLWBTYKEYI_IDX, condition);
    }

    public void setSlwworc(String slwworc) {
        // The value passes through SafeGuard.notNull before assertIsWriteable is consulted.
        SafeGuard.notNull(slwworc, "Set method called with null value");
        assertIsWriteable();
        this.slwworc = slwworc;
        modifiedFields.add(SLW_SLWWORC_IDX);
    }

    public String getSlwworc() {
        return this.slwworc;
    }

    public void setSlwworc(String slwworc, ConditionEnum condition) {
        setSlwworc(slwworc);
        fieldConditions.put(SLW_SLWWORC_IDX, condition);
    }

    public void setSlwinac(String slwinac) {
        SafeGuard.notNull(slwinac, "Set method called with null value");
        assertIsWriteable();
        this.slwinac = slwinac;
        modifiedFields.add(SLW_SLWINAC_IDX);
    }

    public String getSlwinac() {
        return this.slwinac;
    }

    public void setSlwinac(String slwinac, ConditionEnum condition) {
        setSlwinac(slwinac);
        fieldConditions.put(SLW_SLWINAC_IDX, condition);
    }

    /**
     * Use {@link Builder} to create new data object.
     */
    public final static class Builder {

        /**
         * The builder keeps a private working copy that no caller holds directly.
         */
        private final SlwData data;

        public Builder() {
            this.data = new SlwData();
        }

        public Builder(SlwData data) {
            // Because of the clone, later builder calls never change the dataset passed in; a null
            // argument raises NullPointerException.
            this.data = data.clone();
        }

        public SlwData build() {
            // Each build returns a fresh clone, so several builds give independent rows, and later
            // setter calls do not alter rows already built.
            return this.data.clone();
        }

        /**
         * Calls go straight to the working copy, so its writability and null checks apply here
         * too; returning this allows chaining.
         */
        public Builder setSlwkeyi(int slwkeyi) {
            data.setSlwkeyi(slwkeyi);
            return this;
        }

        public Builder setSlwkeyi(int slwkeyi, ConditionEnum condition) {
            data.setSlwkeyi(slwkeyi, condition);
            return this;
        }

        public Builder setSlwlankeyi(int slwlankeyi) {
            data.setSlwlankeyi(slwlankeyi);
            return this;
        }

        public Builder setSlwlankeyi(int slwlankeyi, ConditionEnum condition) {
            data.setSlwlankeyi(slwlankeyi, condition);
            return this;
        }

        public Builder setSlwktykeyi(int slwktykeyi) {
            data.setSlwktykeyi(slwktykeyi);
            return this;
        }

        public Builder setSlwktykeyi(int slwktykeyi, ConditionEnum condition) {
            data.setSlwktykeyi(slwktykeyi, condition);
            return this;
        }

        public Builder setSlwbtykeyi(int slwbtykeyi) {
            data.setSlwbtykeyi(slwbtykeyi);
            return this;
        }

        public Builder setSlwbtykeyi(int slwbtykeyi, ConditionEnum condition) {
            data.setSlwbtykeyi(slwbtykeyi, condition);
            return this;
        }

        public Builder setSlwworc(String slwworc) {
            data.setSlwworc(slwworc);
            return this;
        }

        public Builder setSlwworc(String slwworc, ConditionEnum condition) {
            data.setSlwworc(slwworc, condition);
            return this;
        }

        public Builder setSlwinac(String slwinac) {
            data.setSlwinac(slwinac);
            return this;
        }

        public Builder setSlwinac(String slwinac, ConditionEnum condition) {
            data.setSlwinac(slwinac, condition);
            return this;
        }
    }
}
