/*
 * Holds one row of the dda table, three int key fields and one string field, with column metadata
 * in FIELDINFO and TABLEINFO read by both the static and the instance accessors. Every setter
 * checks writability, stores the value and records the field index in the inherited modifiedFields
 * set, and the conditional setters also store a ConditionEnum in fieldConditions. The int fields
 * are reachable by index through getLongField and getNumericField, and the string field through
 * getStringField. The key-only constructors, createKeyObj and hashCode use just the three key
 * fields, whereas equals also compares ddainfc. Builder edits a private copy and hands out clones.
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

import java.io.Serial;
import java.util.Objects;

public final class DdaData extends DataSet implements Cloneable, CMHashable {
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * Each constant must match its entry's position in FIELDINFO, because the accessors index that
     * array directly.
     */
    public static final int DDA_DDADOKKEYI_IDX = 0;
    public static final int DDA_DDAKAVKEYI_IDX = 1;
    public static final int DDA_DDADEPKEYI_IDX = 2;
    public static final int DDA_DDAINFC_IDX = 3;

    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(DDA_DDADOKKEYI_IDX, 9, 2, "ddadokkeyi", 0, 0),
            new FieldInfo(DDA_DDAKAVKEYI_IDX, 9, 2, "ddakavkeyi", 0, 0),
            new FieldInfo(DDA_DDADEPKEYI_IDX, 9, 2, "ddadepkeyi", 0, 0),
            new FieldInfo(DDA_DDAINFC_IDX, 2, 14, "ddainfc", 2000, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("dda", FIELDINFO, 0);

    /**
     * Lists the key fields in the same order that createKeyObj passes them to DdaKeyObj; the
     * key-object constructor marks exactly these indices as modified.
     */
    private static final int[] KEYLIST = {DDA_DDADOKKEYI_IDX, DDA_DDAKAVKEYI_IDX, DDA_DDADEPKEYI_IDX};

    private int ddadokkeyi;
    private int ddakavkeyi;
    private int ddadepkeyi;
    private String ddainfc;

    public DdaData() {
        this.clear();
    }

    /**
     * Starts from cleared values, so ddainfc is "" and no field is marked, then takes the three
     * keys from the key object and marks exactly the KEYLIST indices. A null key fails with
     * NullPointerException on the first getter call.
     */
    public DdaData(final DdaKeyObj key) {
        this.clear();
        
        this.ddadokkeyi = key.getDdadokkeyi();
        this.ddakavkeyi = key.getDdakavkeyi();
        this.ddadepkeyi = key.getDdadepkeyi();

        // Only the key fields are marked as modified
        this.modifiedFields.clear();
        for (final int kIdx : this.getKeyList()) {
            this.modifiedFields.add(kIdx);
        }
    }

    /**
     * Produces the same state as the key-object constructor, but marks the three key indices one
     * by one instead of through getKeyList.
     */
    public DdaData(final int ddadokkeyi, final int ddakavkeyi, final int ddadepkeyi) {
        this.clear();
        
        this.ddadokkeyi = ddadokkeyi;
        this.ddakavkeyi = ddakavkeyi;
        this.ddadepkeyi = ddadepkeyi;

        this.modifiedFields.add(DDA_DDADOKKEYI_IDX);
        this.modifiedFields.add(DDA_DDAKAVKEYI_IDX);
        this.modifiedFields.add(DDA_DDADEPKEYI_IDX);
    }
    
    /**
     * Copies through assign, so a null argument fails in SafeGuard, and the copy carries the
     * source's modified fields, conditions and non-bindable fields.
     */
    public DdaData(final DdaData dataset) {
        this.assign(dataset);
    }

    @Override
    public DdaData clone() {
        return new DdaData(this);
    }

    public static int numDdaFields() {
        return FIELDINFO.length;
    }

    public static int getDdaFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getDdaFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getDdaFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getDdaFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * indexOf signals an unknown name with -1, which is turned into an exception here, so callers
     * never receive -1.
     */
    public static int findDdaField(final String fieldName) {
        final int p = indexOf(DdaData.class, fieldName);
        if (p != -1) {
            return p;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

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
    public DdaData createDataSet() {
        return new DdaData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        return DdaDataRef.TABLEREFINFO;
    }
    
    /**
     * Overwrites all four values, then clears each bookkeeping collection and refills it from the
     * source, so none of the earlier state survives. A null collection on the source leaves the
     * matching one empty, and any other dataset type throws IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof DdaData dataset) {
            this.ddadokkeyi = dataset.ddadokkeyi;
            this.ddakavkeyi = dataset.ddakavkeyi;
            this.ddadepkeyi = dataset.ddadepkeyi;
            this.ddainfc = dataset.ddainfc;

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
            throw new IllegalArgumentException("Expected DdaData");
        }
    }
    
    /**
     * Sets the keys to 0 and ddainfc to the empty string rather than null, and forgets which
     * fields were modified.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.ddadokkeyi = 0;
        this.ddakavkeyi = 0;
        this.ddadepkeyi = 0;
        this.ddainfc = "";
    }

    /**
     * Compares all four values, using Objects.equals for ddainfc; modified fields and conditions
     * are not considered.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof DdaData other) {
            return (this.ddadokkeyi == other.ddadokkeyi
                    && this.ddakavkeyi == other.ddakavkeyi
                    && this.ddadepkeyi == other.ddadepkeyi
                    && Objects.equals(this.ddainfc, other.ddainfc));
        } else {
            return false;
        }
    }

    /**
     * Folds the higher bits of the combined key into its lower bits with shifts and XORs. For an
     * input of 1025, both shifts in the first step give 0, and the second step gives 1025 ^ 8 ^ 64
     * = 1097.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    /**
     * Uses only the three keys, which stays consistent with equals because equal rows have equal
     * keys. For keys 1, 1 and 0 the input is 1 ^ (1 << 10) ^ 0 = 1025, which smear turns into
     * 1097. Bits shifted past bit 31 are dropped, so keys that differ only in their high bits can
     * give the same hash.
     */
    @Override
    public int hashCode() {
        return this.smear(this.ddadokkeyi ^ (this.ddakavkeyi << 10) ^ (this.ddadepkeyi << 21));
    }
    
    /**
     * Depends on ddadokkeyi alone, so rows with the same first key share this value whatever their
     * other keys are.
     */
    public int getCMHash() {
        return this.ddadokkeyi;
    }

    /**
     * Covers only the int fields; asking for index 3, the string field, throws the type-mismatch
     * error.
     */
    @Override
    public int getLongField(final int nIdx) {
        return switch (nIdx) {
            case DDA_DDADOKKEYI_IDX -> this.ddadokkeyi;
            case DDA_DDAKAVKEYI_IDX -> this.ddakavkeyi;
            case DDA_DDADEPKEYI_IDX -> this.ddadepkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Writability is checked before anything changes, and an index outside the three keys throws
     * before it can be marked modified. For example, setLongField(1, 5) sets ddakavkeyi to 5 and
     * marks index 1.
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        this.assertIsWriteable();

        switch (nIdx) {
            case DDA_DDADOKKEYI_IDX -> this.ddadokkeyi = value;
            case DDA_DDAKAVKEYI_IDX -> this.ddakavkeyi = value;
            case DDA_DDADEPKEYI_IDX -> this.ddadepkeyi = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {
        return switch (nIdx) {
            case DDA_DDAINFC_IDX -> this.ddainfc;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The writability check and then the null check both run before the index is examined, so on a
     * writable row a wrong index with a null value still fails on the null check. Only index 3 is
     * accepted and marked.
     */
    @Override
    public void setStringField(final int nIdx, final String value) {
        this.assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {
            case DDA_DDAINFC_IDX -> {
                this.ddainfc = value;
                this.modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Uses the same index-to-field mapping as getLongField.
     */
    public int getNumericField(final int nIdx) {
        return switch (nIdx) {
            case DDA_DDADOKKEYI_IDX -> this.ddadokkeyi;
            case DDA_DDAKAVKEYI_IDX -> this.ddakavkeyi;
            case DDA_DDADEPKEYI_IDX -> this.ddadepkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The key values are passed as ints, so the returned key holds the values current at this call
     * and does not follow later setter calls.
     */
    @Override
    public DdaKeyObj createKeyObj() {
        return new DdaKeyObj(this.ddadokkeyi, this.ddakavkeyi, this.ddadepkeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setDdadokkeyi(final int value) {
        this.assertIsWriteable();
        this.ddadokkeyi = value;
        this.modifiedFields.add(DDA_DDADOKKEYI_IDX);
    }

    public int getDdadokkeyi() {
        return this.ddadokkeyi;
    }

    /**
     * The plain setter runs first, so a failed check stores no condition; on success the condition
     * replaces any earlier one for this field.
     */
    public void setDdadokkeyi(final int value, final ConditionEnum condition) {
        this.setDdadokkeyi(value);
        this.fieldConditions.put(DDA_DDADOKKEYI_IDX, condition);
    }

    public void setDdakavkeyi(final int value) {
        this.assertIsWriteable();
        this.ddakavkeyi = value;
        this.modifiedFields.add(DDA_DDAKAVKEYI_IDX);
    }

    public int getDdakavkeyi() {
        return this.ddakavkeyi;
    }

    public void setDdakavkeyi(final int value, final ConditionEnum condition) {
        this.setDdakavkeyi(value);
        this.fieldConditions.put(DDA_DDAKAVKEYI_IDX, condition);
    }

    public void setDdadepkeyi(final int value) {
        this.assertIsWriteable();
        this.ddadepkeyi = value;
        this.modifiedFields.add(DDA_DDADEPKEYI_IDX);
    }

    public int getDdadepkeyi() {
        return this.ddadepkeyi;
    }

    public void setDdadepkeyi(final int value, final ConditionEnum condition) {
        this.setDdadepkeyi(value);
        this.fieldConditions.put(DDA_DDADEPKEYI_IDX, condition);
    }

    /**
     * The null check comes before the writability check here, the reverse of setStringField. On a
     * read-only row, a null value therefore fails on the null check here but on the writability
     * check there.
     */
    public void setDdainfc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();

        this.ddainfc = value;
        this.modifiedFields.add(DDA_DDAINFC_IDX);
    }

    public String getDdainfc() {
        return this.ddainfc;
    }

    public void setDdainfc(final String value, final ConditionEnum condition) {
        this.setDdainfc(value);
        this.fieldConditions.put(DDA_DDAINFC_IDX, condition);
    }

    /**
     * Keeps a private DdaData that is never handed out: the copying constructor clones its
     * argument and build returns a clone, so each build gives an independent instance that later
     * setter calls on the builder cannot change.
     */
    public static final class Builder {
        private final DdaData data;

        public Builder() {
            this.data = new DdaData();
        }

        public Builder(final DdaData data) {
            this.data = data.clone();
        }

        public DdaData build() {
            return this.data.clone();
        }

        public Builder setDdadokkeyi(final int value) {
            this.data.setDdadokkeyi(value);
            return this;
        }

        public Builder setDdadokkeyi(final int value, final ConditionEnum condition) {
            this.data.setDdadokkeyi(value, condition);
            return this;
        }

        public Builder setDdakavkeyi(final int value) {
            this.data.setDdakavkeyi(value);
            return this;
        }

        public Builder setDdakavkeyi(final int value, final ConditionEnum condition) {
            this.data.setDdakavkeyi(value, condition);
            return this;
        }

        public Builder setDdadepkeyi(final int value) {
            this.data.setDdadepkeyi(value);
            return this;
        }

        public Builder setDdadepkeyi(final int value, final ConditionEnum condition) {
            this.data.setDdadepkeyi(value, condition);
            return this;
        }

        public Builder setDdainfc(final String value) {
            this.data.setDdainfc(value);
            return this;
        }

        public Builder setDdainfc(final String value, final ConditionEnum condition) {
            this.data.setDdainfc(value, condition);
            return this;
        }
    }
}
