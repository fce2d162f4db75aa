package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

/**
 * FFL representation of the aat table
 *
 */
public final class AatData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * These indices are each field's position in FIELDINFO and the case labels in the typed
     * getters and setters below. Renumbering one means changing all three.
     */
    public static final int AAT_AATAUFKEYI_IDX = 0;
    public static final int AAT_AATTYPS_IDX = 1;
    public static final int AAT_AATOBJKEYI_IDX = 2;
    public static final int AAT_AATVARKEYI_IDX = 3;
    public static final int AAT_AATTXTC_IDX = 4;

    /**
     * Entries must stay in index order because every accessor looks a field up by array position.
     * Only aattxtc has a nonzero fifth argument (250).
     */
    public static final FieldInfo[] FIELDINFO = { new FieldInfo(AAT_AATAUFKEYI_IDX, 8, 2, "aataufkeyi", 0, 0),
            new FieldInfo(AAT_AATTYPS_IDX, 2, 1, "aattyps", 0, 0),
            new FieldInfo(AAT_AATOBJKEYI_IDX, 2, 2, "aatobjkeyi", 0, 0),
            new FieldInfo(AAT_AATVARKEYI_IDX, 2, 2, "aatvarkeyi", 0, 0),
            new FieldInfo(AAT_AATTXTC_IDX, 2, 14, "aattxtc", 250, 0)
    };

    /**
     * Must stay below FIELDINFO because static fields initialize in textual order. Moved above, it
     * would hand TableInfo a null array.
     */
    public static final TableInfo TABLEINFO = new TableInfo("aat", AatData.FIELDINFO, 0);
    private int aataufkeyi;
    private short aattyps;
    private int aatobjkeyi;
    private int aatvarkeyi;
    private String aattxtc;

    /**
     * Starts from cleared values: zero for the numbers and an empty, non-null text.
     */
    public AatData() {
        clear();
    }

    /**
     * Copies every field and the source's modified, condition and not-bindable state. A null
     * source is rejected by assign.
     */
    public AatData(final AatData dataset) {
        assign(dataset);
    }

    /**
     * Goes through the copy constructor rather than Object.clone, so the copy gets its own
     * collections for modified fields, conditions and not-bindable fields.
     */
    public AatData clone() {
        return new AatData(this);
    }

    /**
     * Returns the number of fields ffl knows.
     *
     * @return number of fields
     */
    public static int numAatFields() {
        return FIELDINFO.length;
    }

    /**
     * Returns the field descriptor for field {@code nIdx}.
     *
     * @param nIdx field index
     * @return field type
     */
    public static int getAatFieldType(final int nIdx) {
        // The static lookups do no range check, so an index outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * getFieldName
     *
     * @param nIdx int
     * @return String
     */
    public static String getAatFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Returns the field flags for field {@code nIdx}.
     *
     * @param nIdx field index
     * @return field flags
     */
    public static int getAatFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * getFieldLen
     *
     * @param nIdx int
     * @return int
     */
    public static int getAatFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findAatField(final String fieldName) {
        // indexOf returns -1 for an unknown name, and this method throws instead of passing -1 on.
        int nIdx = DataSet.indexOf(AatData.class, fieldName);
        if (nIdx != -1)
            return nIdx;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Returns the number of fields ffl knows.
     *
     * @return number of fields
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Returns the field descriptor for field {@code nIdx}.
     *
     * @param nIdx field index
     * @return field type
     */
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * getFieldName
     *
     * @param nIdx int
     * @return String
     */
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * getFieldLen
     *
     * @param nIdx int
     * @return int
     */
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Creates a new, empty dataset object of the associated class.
     *
     * @return AbstractDataSet
     */
    public AatData createDataSet() {
        return new AatData();
    }

    /**
     * getTabName
     *
     * @return String
     */
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * getFieldInfo
     *
     * @return FieldInfo[]
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo() {
        return AatDataRef.TABLEREFINFO;
    }

    /**
     * assign
     *
     * @param value AbstractDataSet
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only an AatData is accepted, so a dataset of another table cannot be assigned.
        if (!(value instanceof AatData))
            throw new IllegalArgumentException("Expected AatData");

        AatData d = (AatData) value;

        aataufkeyi = d.aataufkeyi;
        aattyps = d.aattyps;
        aatobjkeyi = d.aatobjkeyi;
        aatvarkeyi = d.aatvarkeyi;
        aattxtc = d.aattxtc;

        // Each collection is replaced, not merged, so earlier state on this object is dropped. A
        // null collection on the source leaves this one empty.
        modifiedFields.clear();
        if (d.getModifiedFields() != null)
            modifiedFields.addAll(d.getModifiedFields());

        fieldConditions.clear();
        if (d.getFieldConditions() != null)
            fieldConditions.putAll(d.getFieldConditions());

        notBindableFields.clear();
        if (d.getNotBindableFields() != null)
            notBindableFields.addAll(d.getNotBindableFields());
    }

    /**
     * clear
     */
    public void clear() {
        // Only modifiedFields is reset here, so field conditions and not-bindable fields survive a
        // clear.
        modifiedFields.clear();
        aataufkeyi = 0;
        aattyps = 0;
        aatobjkeyi = 0;
        aatvarkeyi = 0;
        // Text resets to an empty string, not null. With the null checks in the setters, this
        // keeps aattxtc from ever being null.
        aattxtc = "";
    }

    /**
     * Compares field values only. Modified flags and conditions are ignored, so an edited and an
     * unedited dataset with equal values are equal.
     */
    public boolean equals(Object value) {
        if (this == value)
            return true; // shortcut
        else if (value instanceof AatData) {
            AatData d = (AatData) value;
            return aataufkeyi == d.aataufkeyi && aattyps == d.aattyps && aatobjkeyi == d.aatobjkeyi && aatvarkeyi == d.aatvarkeyi
                    && Objects.equals(aattxtc, d.aattxtc);
        } else
            return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    public int hashCode() {
        // Hashes on aataufkeyi alone. This stays consistent with equals because equal datasets
        // share that value, but all rows with one aataufkeyi collide in hash-based collections.
        return aataufkeyi;
    }

    public int getCMHash() {
        // Same value as hashCode.
        return aataufkeyi;
    }

    /**
     * getShortField
     *
     * @param nIdx int
     * @return short
     */
    public short getShortField(final int nIdx) {
        // Only index 1 holds a short. Any other index, including one out of range, is reported as
        // a type mismatch.
        switch (nIdx) {
        case 1:
            return aattyps;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * setShortField
     *
     * @param nIdx int
     * @param value short
     */
    public void setShortField(final int nIdx, final short value) {
        // Checked before any change, so a read-only dataset is left untouched.
        assertIsWriteable();
        switch (nIdx) {
        case 1:
            aattyps = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a successful write, so a rejected index is never marked as modified.
        modifiedFields.add(nIdx);
    }

    /**
     * getLongField
     *
     * @param nIdx int
     * @return int
     */
    public int getLongField(final int nIdx) {
        // Indices 0, 2 and 3 are the int fields. Index 1 is a short and must be read through
        // getShortField or getNumericField.
        int retVal;
        switch (nIdx) {
        case 0:
            retVal = aataufkeyi;
            break;
        case 2:
            retVal = aatobjkeyi;
            break;
        case 3:
            retVal = aatvarkeyi;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retVal;
    }

    /**
     * setLongField
     *
     * @param nIdx int
     * @param value int
     */
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch (nIdx) {
        case 0:
            aataufkeyi = value;
            break;
        case 2:
            aatobjkeyi = value;
            break;
        case 3:
            aatvarkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * getStringField
     *
     * @param nIdx int
     * @return String
     */
    public String getStringField(final int nIdx) {
        switch (nIdx) {
        case 4:
            return aattxtc;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * setStringField
     *
     * @param nIdx int
     * @param value String
     */
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        // Null is rejected before the index is checked, so a null value fails even when the index
        // is also wrong.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
        case 4:
            aattxtc = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * getNumericField
     *
     * @param nIdx int
     * @return int
     */
    public int getNumericField(int nIdx) {
        int retVal;
        switch (nIdx) {
        case 0:
            retVal = aataufkeyi;
            break;
        case 1:
            // The short widens to int without loss, so this one call covers every numeric field.
            retVal = aattyps;
            break;
        case 2:
            retVal = aatobjkeyi;
            break;
        case 3:
            retVal = aatvarkeyi;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return retVal;
    }

    /**
     * createKeyObj
     *
     * @return KeyObj
     */
    public DataSetKey createKeyObj() {
        // The table has no key fields, as KEYLIST is empty, so callers get null instead of a key
        // object.
        return null;
    }

    private static final int[] KEYLIST = new int[] {};

    /**
     * getKeyList
     *
     * @return int[]
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /*******************************************************************/
    /* field access methods */
    /*******************************************************************/

    /**
    *
    *
    * @param value auftrag-id
    */
    public void setAataufkeyi(final int value) {
        assertIsWriteable();
        aataufkeyi = value;
        modifiedFields.add(0);
    }

    /**
     * Get auftrag-id.
     *
     * @return auftrag-id
     */
    public int getAataufkeyi() {
        return aataufkeyi;
    }

    /**
     * Set auftrag-id with condition for select-statements
     *
     * @param value auftrag-id
     * @param condition condition for select-statement
     */
    public void setAataufkeyi(final int value, final ConditionEnum condition) {
        // The value is set first. On a read-only dataset that write throws, so no condition is
        // recorded.
        setAataufkeyi(value);
        fieldConditions.put(0, condition);
    }

    /**
    *
    *
    * @param value 1:3
    */
    public void setAattyps(final short value) {
        assertIsWriteable();
        aattyps = value;
        modifiedFields.add(1);
    }

    /**
     * Get 1:3.
     *
     * @return 1:3
     */
    public short getAattyps() {
        return aattyps;
    }

    /**
     * Set 1:3 with condition for select-statements
     *
     * @param value 1:3
     * @param condition condition for select-statement
     */
    public void setAattyps(final short value, final ConditionEnum condition) {
        setAattyps(value);
        fieldConditions.put(1, condition);
    }

    /**
    *
    *
    * @param value objekt/grund-objekt
    */
    public void setAatobjkeyi(final int value) {
        assertIsWriteable();
        aatobjkeyi = value;
        modifiedFields.add(2);
    }

    /**
     * Get objekt/grund-objekt.
     *
     * @return objekt/grund-objekt
     */
    public int getAatobjkeyi() {
        return aatobjkeyi;
    }

    /**
     * Set objekt/grund-objekt with condition for select-statements
     *
     * @param value objekt/grund-objekt
     * @param condition condition for select-statement
     */
    public void setAatobjkeyi(final int value, final ConditionEnum condition) {
        setAatobjkeyi(value);
        fieldConditions.put(2, condition);
    }

    /**
    *
    *
    * @param value wohneinheit-id
    */
    public void setAatvarkeyi(final int value) {
        assertIsWriteable();
        aatvarkeyi = value;
        modifiedFields.add(3);
    }

    /**
     * Get wohneinheit-id.
     *
     * @return wohneinheit-id
     */
    public int getAatvarkeyi() {
        return aatvarkeyi;
    }

    /**
     * Set wohneinheit-id with condition for select-statements
     *
     * @param value wohneinheit-id
     * @param condition condition for select-statement
     */
    public void setAatvarkeyi(final int value, final ConditionEnum condition) {
        setAatvarkeyi(value);
        fieldConditions.put(3, condition);
    }

    /**
    *
    *
    * @param value referenzierter text (speicherbedarf durch zeichenkette)
    */
    public void setAattxtc(final String value) {
        // Here the null check runs before the writeable check, the reverse of setStringField, so a
        // null value is reported first even on a read-only dataset.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        aattxtc = value;
        modifiedFields.add(4);
    }

    /**
     * Get referenzierter text (speicherbedarf durch zeichenkette).
     *
     * @return referenzierter text (speicherbedarf durch zeichenkette)
     */
    public String getAattxtc() {
        return aattxtc;
    }

    /**
     * Set referenzierter text (speicherbedarf durch zeichenkette) with condition for select-statements
     *
     * @param value referenzierter text (speicherbedarf durch zeichenkette)
     * @param condition condition for select-statement
     */
    public void setAattxtc(final String value, final ConditionEnum condition) {
        setAattxtc(value);
        fieldConditions.put(4, condition);
    }

    /**
     * DataSet builder for 'AatData'
     */
    public final static class Builder {
        private final AatData data;

        public Builder() {
            data = new AatData();
        }

        public Builder(final AatData data) {
            // The source is cloned so later changes to it do not reach the builder.
            this.data = data.clone();
        }

        public AatData build() {
            // Each build returns a fresh copy, so the builder can keep being used without altering
            // datasets already built.
            return data.clone();
        }

        /**
        *
        *
        * @param value auftrag-id
        * @return the DataSet.Builder
        */
        public Builder setAataufkeyi(int value) {
            data.setAataufkeyi(value);
            return this;
        }

        /**
        * Set auftrag-id with condition for select-statements
        *
        * @param value auftrag-id
        * @param condition condition for select-statements
        * @return the DataSet.Builder
        */
        public Builder setAataufkeyi(int value, ConditionEnum condition) {
            data.setAataufkeyi(value, condition);
            return this;
        }

        /**
        *
        *
        * @param value 1:3
        * @return the DataSet.Builder
        */
        public Builder setAattyps(short value) {
            data.setAattyps(value);
            return this;
        }

        /**
        * Set 1:3 with condition for select-statements
        *
        * @param value 1:3
        * @param condition condition for select-statements
        * @return the DataSet.Builder
        */
        public Builder setAattyps(short value, ConditionEnum condition) {
            data.setAattyps(value, condition);
            return this;
        }

        /**
        *
        *
        * @param value objekt/grund-objekt
        * @return the DataSet.Builder
        */
        public Builder setAatobjkeyi(int value) {
            data.setAatobjkeyi(value);
            return this;
        }

        /**
        * Set objekt/grund-objekt with condition for select-statements
        *
        * @param value objekt/grund-objekt
        * @param condition condition for select-statements
        * @return the DataSet.Builder
        */
        public Builder setAatobjkeyi(int value, ConditionEnum condition) {
            data.setAatobjkeyi(value, condition);
            return this;
        }

        /**
        *
        *
        * @param value wohneinheit-id
        * @return the DataSet.Builder
        */
        public Builder setAatvarkeyi(int value) {
            data.setAatvarkeyi(value);
            return this;
        }

        /**
        * Set wohneinheit-id with condition for select-statements
        *
        * @param value wohneinheit-id
        * @param condition condition for select-statements
        * @return the DataSet.Builder
        */
        public Builder setAatvarkeyi(int value, ConditionEnum condition) {
            data.setAatvarkeyi(value, condition);
            return this;
        }

        /**
        *
        *
        * @param value referenzierter text (speicherbedarf durch zeichenkette)
        * @return the DataSet.Builder
        */
        public Builder setAattxtc(String value) {
            data.setAattxtc(value);
            return this;
        }

        /**
        * Set referenzierter text (speicherbedarf durch zeichenkette) with condition for select-statements
        *
        * @param value referenzierter text (speicherbedarf durch zeichenkette)
        * @param condition condition for select-statements
        * @return the DataSet.Builder
        */
        public Builder setAattxtc(String value, ConditionEnum condition) {
            data.setAattxtc(value, condition);
            return this;
        }
    }
};
