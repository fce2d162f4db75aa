/*
 * Holds one row of the lfu table: two integer key fields and one string field, plus the static
 * metadata that generic dataset code reads by index. Values come in through constructors, typed
 * setters, the index-based setLongField and setStringField, or Builder. Each setter calls the
 * inherited assertIsWriteable and records the field index in modifiedFields, and the condition
 * overloads also store a ConditionEnum in fieldConditions. createKeyObj extracts the two key
 * fields into an LfuKeyObj, and the LfuData(LfuKeyObj) constructor goes the other way. equals
 * compares all three fields, while hashCode and getCMHash use only the keys.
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
 * Dataset Class for lfu datasets.
 */
public final class LfuData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Indexes 0 and 1 are the integer fields and 2 is the string field; getLongField and
     * getStringField each accept only their own kind.
     */
    public final static int LFU_LFULFSKEYI_IDX = 0;
    public final static int LFU_LFUDSTKEYI_IDX = 1;
    public final static int LFU_LFUURLC_IDX = 2;

    /**
     * Entry positions match the index constants, and the two key entries match
     * LfuKeyObj.FIELDINFO, so key indexes mean the same field in both classes.
     */
    public final static FieldInfo[] FIELDINFO =
            {
                    new FieldInfo(LFU_LFULFSKEYI_IDX, 9, 2, "lfulfskeyi", 0, 0),
                    new FieldInfo(LFU_LFUDSTKEYI_IDX, 9, 2, "lfudstkeyi", 0, 0),
                    new FieldInfo(LFU_LFUURLC_IDX, 0, 14, "lfuurlc", 250, 0)};

    public final static TableInfo TABLEINFO =
            new TableInfo("lfu", FIELDINFO, 0);

    /**
     * Only the two integer fields form the key; lfuurlc is excluded.
     */
    private final static int[] KEYLIST =
            {
                    LFU_LFULFSKEYI_IDX, LFU_LFUDSTKEYI_IDX};

    private int lfulfskeyi;
    private int lfudstkeyi;
    /**
     * Starts as "" through clear, and both setters reject null, so those paths never store null
     * here.
     */
    private String lfuurlc;


    /**
     * Constructor
     */
    public LfuData() {
        clear();
    }

    public LfuData(LfuKeyObj key) {
        // The URL stays "" from clear; only the two key values are taken from the key object.
        clear();
        this.lfulfskeyi = key.getLfulfskeyi();
        this.lfudstkeyi = key.getLfudstkeyi();

        // Marks are derived from KEYLIST, so a key (5, 7) gives lfulfskeyi 5, lfudstkeyi 7 and
        // modifiedFields {0, 1}; the key object's own marks and conditions are not copied.
        modifiedFields.clear();
        for (int field : this.getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Both key fields are marked modified, while lfuurlc stays "" and unmarked.
     */
    public LfuData(int lfulfskeyi, int lfudstkeyi) {
        clear();
        this.lfulfskeyi = lfulfskeyi;
        modifiedFields.add(LFU_LFULFSKEYI_IDX);
        this.lfudstkeyi = lfudstkeyi;
        modifiedFields.add(LFU_LFUDSTKEYI_IDX);
    }

    /**
     * Copy Constructor
     */

    public LfuData(LfuData dataset) {
        // assign copies all three fields and the three inherited collections, so the copy needs no
        // clear first.
        assign(dataset);
    }


    /**
     * Create copy
     */
    @Override
    public LfuData clone() {
        return (new LfuData(this));
    }


    /**
     * Get num fields
     */
    public static int numLfuFields() {
        // Static variants return the same metadata as the instance methods and need no instance.
        return (FIELDINFO.length);
    }

    /**
     * Get field type
     */
    public static int getLfuFieldType(int nIdx) {
        return (FIELDINFO[nIdx].getType());
    }

    /**
     * Get field name
     */
    public static String getLfuFieldName(int nIdx) {
        return (FIELDINFO[nIdx].getField());
    }

    /**
     * Get field flags
     */
    public static int getLfuFieldFlags(int nIdx) {
        return (FIELDINFO[nIdx].getFlags());
    }

    /**
     * Get field length
     */
    public static int getLfuFieldLength(int nIdx) {
        return (FIELDINFO[nIdx].getLength());
    }

    /**
     * Find field index by name
     */
    public static int findLfuField(String fieldName)
    {
        // The inherited indexOf returns -1 for an unknown name; that is turned into an exception,
        // so callers never receive -1.
        int idx = indexOf(LfuData.class, fieldName);
        if (idx != -1) {
            return (idx);
        }

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }
    /**
     * Get num fields
     */
    public int numFields() {
        return (FIELDINFO.length);
    }

    /**
     * Get field type
     */
    @Override
    public int getFieldType(int nIdx) {
        return (FIELDINFO[nIdx].getType());
    }

    /**
     * Get field name
     */
    public String getFieldName(int nIdx) {
        return (FIELDINFO[nIdx].getField());
    }

    /**
     * Get field flags
     */
    public int getFieldFlags(int nIdx) {
        return (FIELDINFO[nIdx].getFlags());
    }

    /**
     * Get field length
     */
    public int getFieldLen(int nIdx) {
        return (FIELDINFO[nIdx].getLength());
    }

    /**
     * Create new DataSet of own type
     */
    @Override
    public LfuData createDataSet() {
        return (new LfuData());
    }


    /**
     * Get database table name
     */
    public String getTabName() {
        return (TABLEINFO.getTable());
    }

    /**
     * Get fieldinfo array
     */
    public FieldInfo[] getFieldInfoArr() {
        return (FIELDINFO);
    }


    /**
     * Get table info
     */
    public TableInfo getTableInfo() {
        return (TABLEINFO);
    }

    /**
     * Get table reference info
     */
    public TableRefInfo[] getTableRefInfo() {
        // Returns the shared, empty LfuDataRef.TABLEREFINFO array rather than allocating one per
        // call.
        return (LfuDataRef.TABLEREFINFO);
    }

    /** Assign fields */
    public void assign(AbstractDataSet value) {
        // A null argument is rejected before any field is touched.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof LfuData dataset) {
            this.lfulfskeyi = dataset.lfulfskeyi;
            this.lfudstkeyi = dataset.lfudstkeyi;
            this.lfuurlc = dataset.lfuurlc;

            // Target collections are emptied before copying, so earlier marks and conditions are
            // replaced rather than merged.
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
        } else {
            // Only LfuData instances are accepted; an LfuKeyObj with the same key fields is
            // refused.
            throw new IllegalArgumentException("Expected LfuData");
        }
    }

    /**
     * Set All fields to default values
     */
    public void clear() {
        modifiedFields.clear();
        lfulfskeyi = 0;
        lfudstkeyi = 0;
        // lfuurlc is reset to "" rather than null, so the string getters return a non-null value
        // after clear.
        lfuurlc = "";
    }

    /**
     * Compare 2 Lfu objects for equality
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (value instanceof LfuData) {
            // Objects.equals compares lfuurlc and also handles a null on either side.
            return lfulfskeyi == ((LfuData) value).lfulfskeyi && lfudstkeyi == ((LfuData) value).lfudstkeyi && Objects.equals(lfuurlc, ((LfuData) value).lfuurlc);
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }


    /**
     * Hashcode
     */
    @Override
    public int hashCode() {
        // With keys (3, 2): 2 << 16 = 0x20000, so 3 ^ 0x20000 = 0x20003, which smear turns into
        // 0x22421 (140321). Bits 16 and up of lfudstkeyi shift out. Leaving lfuurlc out still
        // agrees with equals, because equal rows share both keys.
        return smear(((lfulfskeyi ^ (lfudstkeyi << 16))));
    }

    public int getCMHash() {
        // Uses only lfulfskeyi, matching LfuKeyObj.getCMHash, so a row and its key give the same
        // value.
        return (lfulfskeyi);
    }


    /**
     * Get numeric field
     */
    @Override
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case LFU_LFULFSKEYI_IDX -> lfulfskeyi;
            case LFU_LFUDSTKEYI_IDX -> lfudstkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };

    }


    /**
     * Set long field
     */
    @Override
    public void setLongField(int nIdx, int value) {
        // The writeability check runs before the switch, so an unwritable instance fails even when
        // the index is invalid.
        assertIsWriteable();

        switch (nIdx) {
            case LFU_LFULFSKEYI_IDX:
                lfulfskeyi = value;
                break;
            case LFU_LFUDSTKEYI_IDX:
                lfudstkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Marked only for a valid index; invalid indexes throw in the default case first.
        modifiedFields.add(nIdx);
    }

    /**
     * Get string field
     */
    @Override
    public String getStringField(int nIdx) {
        return switch (nIdx) {
            case LFU_LFUURLC_IDX -> lfuurlc;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };

    }

    /**
     * Set string field
     */
    @Override
    public void setStringField(int nIdx, String value) {
        // Here the writeability check runs before the null check; setLfuurlc checks them in the
        // reverse order.
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case LFU_LFUURLC_IDX:
                lfuurlc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Get numeric field
     */
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case LFU_LFULFSKEYI_IDX -> lfulfskeyi;
            case LFU_LFUDSTKEYI_IDX -> lfudstkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };

    }


    @Override
    public LfuKeyObj createKeyObj() {
        // The new key gets both fields marked modified whatever this row's marks are, and no
        // conditions are carried over.
        return new LfuKeyObj(lfulfskeyi, lfudstkeyi);
    }

    public int[] getKeyList() {
        // Returns the same static array on every call.
        return KEYLIST;
    }


    public void setLfulfskeyi(int value) {
        assertIsWriteable();
        this.lfulfskeyi = value;
        modifiedFields.add(LFU_LFULFSKEYI_IDX);
    }


    public int getLfulfskeyi() {
        return (lfulfskeyi);
    }


    /**
     * The setter may throw on an unwritable instance, in which case no condition is recorded.
     */
    public void setLfulfskeyi(int value, ConditionEnum condition) {
        setLfulfskeyi(value);
        fieldConditions.put(LFU_LFULFSKEYI_IDX, condition);
    }


    public void setLfudstkeyi(int value) {
        assertIsWriteable();
        this.lfudstkeyi = value;
        modifiedFields.add(LFU_LFUDSTKEYI_IDX);
    }


    public int getLfudstkeyi() {
        return (lfudstkeyi);
    }


    public void setLfudstkeyi(int value, ConditionEnum condition) {
        setLfudstkeyi(value);
        fieldConditions.put(LFU_LFUDSTKEYI_IDX, condition);
    }


    public void setLfuurlc(String value) {
        // The null check comes first, so a null value fails with the SafeGuard message even on an
        // unwritable instance.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.lfuurlc = value;
        modifiedFields.add(LFU_LFUURLC_IDX);
    }


    public String getLfuurlc() {
        return (lfuurlc);
    }


    public void setLfuurlc(String value, ConditionEnum condition) {
        setLfuurlc(value);
        fieldConditions.put(LFU_LFUURLC_IDX, condition);
    }

    /**
     * Collects values in a private LfuData and hands out copies, so the objects it builds and the
     * data it started from stay independent.
     */
    public static final class Builder {
        private final LfuData data;

        public Builder() {
            this.data = new LfuData();
        }

        public Builder(LfuData data) {
            // Cloning the input keeps the builder's setters from changing the caller's object.
            this.data = data.clone();
        }

        public LfuData build() {
            // Each call returns a fresh clone, so later setter calls on the builder do not alter
            // rows already built, and build can be called repeatedly.
            return (data.clone());
        }

        public Builder setLfulfskeyi(int value) {
            // The builder setters delegate to the LfuData setters, so writeability checks, null
            // checks, modification marks and conditions apply the same way.
            data.setLfulfskeyi(value);
            return this;
        }

        public Builder setLfulfskeyi(int value, ConditionEnum condition) {
            data.setLfulfskeyi(value, condition);
            return this;
        }

        public Builder setLfudstkeyi(int value) {
            data.setLfudstkeyi(value);
            return this;
        }

        public Builder setLfudstkeyi(int value, ConditionEnum condition) {
            data.setLfudstkeyi(value, condition);
            return this;
        }

        public Builder setLfuurlc(String value) {
            data.setLfuurlc(value);
            return this;
        }

        public Builder setLfuurlc(String value, ConditionEnum condition) {
            data.setLfuurlc(value, condition);
            return this;
        }
    }
}  // Class
