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
 * DpcData is a DataSet representing table dpc.
 */
public final class DpcData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    // search sequence idx of dpc dataset
    public static final int DPC_DPCDVAKEYI_IDX = 0;
    /**
     * These indexes must match the entry order in FIELDINFO. They must also match the literal
     * indexes 0 to 7 that the per-field setters pass to modifiedFields and fieldConditions.
     * Reordering one without the others marks or binds the wrong column.
     */
    public static final int DPC_DPCKAVKEYI_IDX = 1;
    public static final int DPC_DPCPLTC_IDX = 2;
    public static final int DPC_DPCPLFC_IDX = 3;
    public static final int DPC_DPCKE1I_IDX = 4;
    public static final int DPC_DPCKE2I_IDX = 5;
    public static final int DPC_DPCPARC_IDX = 6;
    public static final int DPC_DPCCFGS_IDX = 7;

    // Metadata for dpc fields
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 8, 2, "dpcdvakeyi", 0, 0),
        new FieldInfo(1, 8, 2, "dpckavkeyi", 0, 0),
        new FieldInfo(2, 0, 14, "dpcpltc", 1, 0),
        new FieldInfo(3, 0, 14, "dpcplfc", 1, 0),
        new FieldInfo(4, 0, 2, "dpcke1i", 0, 0),
        new FieldInfo(5, 0, 2, "dpcke2i", 0, 0),
        new FieldInfo(6, 2, 14, "dpcparc", 200, 0),
        new FieldInfo(7, 0, 1, "dpccfgs", 0, 0),
    };

    // Table name and field meta data
    public static final TableInfo TABLEINFO = new TableInfo("dpc", FIELDINFO, 0);

    // Key field index list
    private static final int[] KEYLIST = {
    };

    // Dataset fields
    private int dpcdvakeyi;
    private int dpckavkeyi;
    private String dpcpltc;
    private String dpcplfc;
    private int dpcke1i;
    private int dpcke2i;
    private String dpcparc;
    private short dpccfgs;

    /**
     * clear is called so the string fields start as "" instead of Java's default null.
     */
    public DpcData() {
        clear();
    }

    public DpcData(DpcData value) {
        // clear is not needed here, because assign overwrites every column and replaces all three
        // tracking collections. A null value fails inside assign.
        assign(value);
    }

    @Override
    public DpcData clone() {
        // This copies through the copy constructor rather than Object.clone. The result therefore
        // gets its own tracking collections, filled from this instance.
        return new DpcData(this);
    }

    /**
     * Get the total number of fields that are represented by this DataSet.
     * @return the total number of fields that are represented by this DataSet.
     */
    public static int numDpcFields() {
        // This is the FIELDINFO length, currently 8. It is not a count of populated or modified
        // fields.
        return FIELDINFO.length;
    }

    /**
     * Get the type of a given field.
     * @param nIdx Field index within the DataSet.
     * @return SQL type of the field.
     */
    public static int getDpcFieldType(int nIdx) {
        // nIdx must lie in 0 to 7. Any other value throws ArrayIndexOutOfBoundsException from the
        // array access. The same holds for the other index-based metadata lookups.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the name of a given field.
     * @param nIdx Field index within the DataSet.
     * @return The name of the field.
     */
    public static String getDpcFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the flags of a given field.
     * @param nIdx Field index within the DataSet.
     * @return a bitwise OR of the flags that apply to the field
     */
    public static int getDpcFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the length of a given field.
     * @param nIdx Field index within the DataSet.
     * @return the length of the field
     */
    public static int getDpcFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Get the index of a field by field name.
     * @param fieldName the name of the field to search for.
     * @return the index of the field.
     * @throws IllegalArgumentException if the field name is not valid.
     */
    public static int findDpcField(String fieldName) {
        // indexOf signals an unknown name with -1, which is turned into an exception here. Callers
        // therefore never see -1.
        int nIdx = indexOf(DpcData.class, fieldName);
        if (nIdx != -1)
            return nIdx;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Get the total number of fields that are represented by this instance.
     * @return the total number of fields that are represented by this DataSet.
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Get the type of a given field.
     * @param nIdx Field index within the DataSet.
     * @return SQL type of the field.
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the name of a given field.
     * @param nIdx Field index within the DataSet.
     * @return The name of the field.
     */
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the flags of a given field.
     * @param nIdx Field index within the DataSet.
     * @return a bitwise OR of the flags that apply to the field
     */
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the length of a given field.
     * @param nIdx Field index within the DataSet.
     * @return the length of the field
     */
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public DpcData createDataSet() {
        // This returns a new cleared instance. Nothing from this instance is carried over.
        return new DpcData();
    }

    /**
     * Get the name of the table.
     * @return the table name.
     */
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Get a metadata object describing the data set.
     * @return an array of metadata objects describing the data set fields.
     */
    public FieldInfo[] getFieldInfoArr() {
        // This returns the shared static array, not a copy. A write to an element would be seen by
        // every DpcData.
        return FIELDINFO;
    }

    /**
     * Get a metadata object describing the table.
     * @return metadata object describing the table.
     */
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Get an array of metadata describing all references to this table.
     * @return an array of metadata objects.
     */
    public TableRefInfo[] getTableRefInfo() {
        // This returns the shared static array from DpcDataRef. It holds three references:
        // dpcdvakeyi to DvaData, and dpckavkeyi to both DokData and KavData.
        return DpcDataRef.TABLEREFINFO;
    }

    /**
     * This method assigns a new value to this instance by copying all fields
     * from the given instance.
     * @param value Value to assign
     * @exception IllegalArgumentException if the specified object's type prevents it
     *            from being assigned to this instance.
     */
    public void assign(AbstractDataSet value) {
        // A null source fails here, before any field is touched.
        SafeGuard.notNull(value, "DataSet to assign missing");
        // DpcData is final, so this match accepts exactly DpcData and nothing else. Strings are
        // copied by reference, which is enough because String is immutable.
        if (value instanceof DpcData datasetOrig) {
            dpcdvakeyi = datasetOrig.dpcdvakeyi;
            dpckavkeyi = datasetOrig.dpckavkeyi;
            dpcpltc = datasetOrig.dpcpltc;
            dpcplfc = datasetOrig.dpcplfc;
            dpcke1i = datasetOrig.dpcke1i;
            dpcke2i = datasetOrig.dpcke2i;
            dpcparc = datasetOrig.dpcparc;
            dpccfgs = datasetOrig.dpccfgs;
            // The target's tracking state is cleared before the source's is copied in. Without
            // this, entries left from this instance's earlier edits would survive and mix with the
            // source's. A null collection from the source leaves the target's collection empty.
            modifiedFields.clear();
            if (datasetOrig.getModifiedFields() != null)
                modifiedFields.addAll(datasetOrig.getModifiedFields());
            fieldConditions.clear();
            if (datasetOrig.getFieldConditions() != null)
                fieldConditions.putAll(datasetOrig.getFieldConditions());
            notBindableFields.clear();
            if (datasetOrig.getNotBindableFields() != null)
                notBindableFields.addAll(datasetOrig.getNotBindableFields());
            return;
        }
        throw new IllegalArgumentException("Expected DpcData");
    }

    /**
     * Resets this instance to its default values.
     */
    public void clear() {
        // Only modifiedFields is reset here. Bound conditions and notBindableFields keep whatever
        // they held. Strings reset to "" rather than null, so a fresh instance never exposes a
        // null string.
        modifiedFields.clear();
        dpcdvakeyi = 0;
        dpckavkeyi = 0;
        dpcpltc = "";
        dpcplfc = "";
        dpcke1i = 0;
        dpcke2i = 0;
        dpcparc = "";
        dpccfgs = (short)0;
    }

    /**
     * Checks, wether this instance is the same as the value parameter.
     * @param value the value to compare this instance with.
     * @return returns true if the instances are equal.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value)
            return true;
        // Only the eight column values are compared. Modified-field, condition and non-bindable
        // state never affect equality. A null argument fails the instanceof and returns false.
        if (value instanceof DpcData other)
            return dpcdvakeyi == other.dpcdvakeyi
                && dpckavkeyi == other.dpckavkeyi
                && Objects.equals(dpcpltc, other.dpcpltc)
                && Objects.equals(dpcplfc, other.dpcplfc)
                && dpcke1i == other.dpcke1i
                && dpcke2i == other.dpcke2i
                && Objects.equals(dpcparc, other.dpcparc)
                && dpccfgs == other.dpccfgs;
        return false;
    }

    /**
     * Stir a hash code.
     * @param hashCode source for the stir algorithm.
     * @return the stirred value.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // The hash uses only dpcdvakeyi. That keeps it consistent with equals, because equal
        // instances always share dpcdvakeyi. Rows that differ only in other fields land in the
        // same bucket.
        return dpcdvakeyi;
    }

    /**
     * Get the hash code of the object, that dataset could have effect on.
     * @return the hash code
     */
    public int getCMHash() {
        // This returns the same value as hashCode, so both hashes change together whenever
        // dpcdvakeyi changes.
        return dpcdvakeyi;
    }

    /**
     * Get the value of a CMBYTE, CMWORD, CMSHORT field.
     * @param nIdx Field index within the DataSet.
     * @return the field value.
     */
    @Override
    public short getShortField(int nIdx) {
        return switch(nIdx) {
            case DPC_DPCCFGS_IDX -> dpccfgs;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Set the value of a CMBYTE, CMWORD, CMSHORT field.
     * @param nIdx Field index within the DataSet.
     * @param value a new value for the field.
     */
    @Override
    public void setShortField(int nIdx, short value) {
        // The writeability check runs first, so a read-only instance throws before anything is
        // written.
        assertIsWriteable();
        switch(nIdx) {
            case DPC_DPCCFGS_IDX -> dpccfgs = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
        // This is reached only when the switch matched. An index of the wrong type throws first
        // and is never marked modified.
        modifiedFields.add(nIdx);
    }

    /**
     * Get the value of a CMINT field.
     * @param nIdx Field index within the DataSet.
     * @return the field value.
     */
    @Override
    public int getLongField(int nIdx) {
        // Only the four int columns are valid here. dpccfgs is short and must be read through
        // getShortField.
        return  switch(nIdx) {
            case DPC_DPCDVAKEYI_IDX -> dpcdvakeyi;
            case DPC_DPCKAVKEYI_IDX -> dpckavkeyi;
            case DPC_DPCKE1I_IDX -> dpcke1i;
            case DPC_DPCKE2I_IDX -> dpcke2i;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Set the value of a CMINT field.
     * @param nIdx Field index within the DataSet.
     * @param value a new value for the field.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch(nIdx) {
            case DPC_DPCDVAKEYI_IDX -> dpcdvakeyi = value;
            case DPC_DPCKAVKEYI_IDX -> dpckavkeyi = value;
            case DPC_DPCKE1I_IDX -> dpcke1i = value;
            case DPC_DPCKE2I_IDX -> dpcke2i = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
        modifiedFields.add(nIdx);
    }

    /**
     * Get the value of a CMSTRING field.
     * @param nIdx Field index within the DataSet.
     * @return the field value.
     */
    @Override
    public String getStringField(int nIdx) {
        return  switch(nIdx) {
            case DPC_DPCPLTC_IDX -> dpcpltc;
            case DPC_DPCPLFC_IDX -> dpcplfc;
            case DPC_DPCPARC_IDX -> dpcparc;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Set the value of a CMSTRING field.
     * @param nIdx Field index within the DataSet.
     * @param value a new value for the field.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // The null check runs before the index switch. A null value with a non-string index
        // therefore reports the null, not the type mismatch.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case DPC_DPCPLTC_IDX -> dpcpltc = value;
            case DPC_DPCPLFC_IDX -> dpcplfc = value;
            case DPC_DPCPARC_IDX -> dpcparc = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
        modifiedFields.add(nIdx);
    }

    /**
     * This method returns the value of the field as an integer.
     * @param nIdx Field index within the DataSet.
     * @return the value of the field as an integer.
     */
    public int getNumericField(int nIdx) {
        return  switch(nIdx) {
            case DPC_DPCDVAKEYI_IDX -> dpcdvakeyi;
            case DPC_DPCKAVKEYI_IDX -> dpckavkeyi;
            case DPC_DPCKE1I_IDX -> dpcke1i;
            case DPC_DPCKE2I_IDX -> dpcke2i;
            // The short is widened to int with its sign kept, for example (short)-1 becomes -1.
            // String indexes still throw.
            case DPC_DPCCFGS_IDX -> dpccfgs;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    @Override
    public DataSetKey createKeyObj() {
        // KEYLIST is empty, so this dataset declares no key fields, and null is returned instead
        // of a key object.
        return null;
    }

    /**
     * Get a list of field indexes that represet the primary key.
     * @return a list of dataset field indexes.
     */
    public int[] getKeyList() {
        // This returns the shared static array, which is empty for this table.
        return KEYLIST;
    }

    /**
     * Set a new value to the field dpcdvakeyi.
     * @param value to set.
     */
    public void setDpcdvakeyi(final int value) {
        assertIsWriteable();
        this.dpcdvakeyi = value;
        // This literal 0 must stay equal to DPC_DPCDVAKEYI_IDX. Each setter below uses its own
        // index the same way.
        modifiedFields.add(0);
    }

    /**
     * Get the value of field dpcdvakeyi.
     * @return the value of dpcdvakeyi.
     */
    public int getDpcdvakeyi() {
        return this.dpcdvakeyi;
    }

    /**
     * Set value and condition for the field dpcdvakeyi.
     * @param value value to set.
     * @param condition condition to bind.
     */
    public void setDpcdvakeyi(final int value, final ConditionEnum condition) {
        setDpcdvakeyi(value);
        // The value is set and marked modified first. If that throws, no condition is recorded.
        fieldConditions.put(0, condition);
    }

    /**
     * Set a new value to the field dpckavkeyi.
     * @param value to set.
     */
    public void setDpckavkeyi(final int value) {
        assertIsWriteable();
        this.dpckavkeyi = value;
        modifiedFields.add(1);
    }

    /**
     * Get the value of field dpckavkeyi.
     * @return the value of dpckavkeyi.
     */
    public int getDpckavkeyi() {
        return this.dpckavkeyi;
    }

    /**
     * Set value and condition for the field dpckavkeyi.
     * @param value value to set.
     * @param condition condition to bind.
     */
    public void setDpckavkeyi(final int value, final ConditionEnum condition) {
        setDpckavkeyi(value);
        fieldConditions.put(1, condition);
    }

    /**
     * Set a new value to the field dpcpltc.
     * @param value to set.
     */
    public void setDpcpltc(final String value) {
        // In the per-field string setters, the null check runs before the writeability check. In
        // setStringField the order is reversed. Either failure leaves the field unchanged.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.dpcpltc = value;
        modifiedFields.add(2);
    }

    /**
     * Get the value of field dpcpltc.
     * @return the value of dpcpltc.
     */
    public String getDpcpltc() {
        return this.dpcpltc;
    }

    /**
     * Set value and condition for the field dpcpltc.
     * @param value value to set.
     * @param condition condition to bind.
     */
    public void setDpcpltc(final String value, final ConditionEnum condition) {
        setDpcpltc(value);
        fieldConditions.put(2, condition);
    }

    /**
     * Set a new value to the field dpcplfc.
     * @param value to set.
     */
    public void setDpcplfc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.dpcplfc = value;
        modifiedFields.add(3);
    }

    /**
     * Get the value of field dpcplfc.
     * @return the value of dpcplfc.
     */
    public String getDpcplfc() {
        return this.dpcplfc;
    }

    /**
     * Set value and condition for the field dpcplfc.
     * @param value value to set.
     * @param condition condition to bind.
     */
    public void setDpcplfc(final String value, final ConditionEnum condition) {
        setDpcplfc(value);
        fieldConditions.put(3, condition);
    }

    /**
     * Set a new value to the field dpcke1i.
     * @param value to set.
     */
    public void setDpcke1i(final int value) {
        assertIsWriteable();
        this.dpcke1i = value;
        modifiedFields.add(4);
    }

    /**
     * Get the value of field dpcke1i.
     * @return the value of dpcke1i.
     */
    public int getDpcke1i() {
        return this.dpcke1i;
    }

    /**
     * Set value and condition for the field dpcke1i.
     * @param value value to set.
     * @param condition condition to bind.
     */
    public void setDpcke1i(final int value, final ConditionEnum condition) {
        setDpcke1i(value);
        fieldConditions.put(4, condition);
    }

    /**
     * Set a new value to the field dpcke2i.
     * @param value to set.
     */
    public void setDpcke2i(final int value) {
        assertIsWriteable();
        this.dpcke2i = value;
        modifiedFields.add(5);
    }

    /**
     * Get the value of field dpcke2i.
     * @return the value of dpcke2i.
     */
    public int getDpcke2i() {
        return this.dpcke2i;
    }

    /**
     * Set value and condition for the field dpcke2i.
     * @param value value to set.
     * @param condition condition to bind.
     */
    public void setDpcke2i(final int value, final ConditionEnum condition) {
        setDpcke2i(value);
        fieldConditions.put(5, condition);
    }

    /**
     * Set a new value to the field dpcparc.
     * @param value to set.
     */
    public void setDpcparc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.dpcparc = value;
        modifiedFields.add(6);
    }

    /**
     * Get the value of field dpcparc.
     * @return the value of dpcparc.
     */
    public String getDpcparc() {
        return this.dpcparc;
    }

    /**
     * Set value and condition for the field dpcparc.
     * @param value value to set.
     * @param condition condition to bind.
     */
    public void setDpcparc(final String value, final ConditionEnum condition) {
        setDpcparc(value);
        fieldConditions.put(6, condition);
    }

    /**
     * Set a new value to the field dpccfgs.
     * @param value to set.
     */
    public void setDpccfgs(final short value) {
        assertIsWriteable();
        this.dpccfgs = value;
        modifiedFields.add(7);
    }

    /**
     * Get the value of field dpccfgs.
     * @return the value of dpccfgs.
     */
    public short getDpccfgs() {
        return this.dpccfgs;
    }

    /**
     * Set value and condition for the field dpccfgs.
     * @param value value to set.
     * @param condition condition to bind.
     */
    public void setDpccfgs(final short value, final ConditionEnum condition) {
        setDpccfgs(value);
        fieldConditions.put(7, condition);
    }

    /**
     * The builder owns one private working instance and hands out only copies of it.
     */
    public static final class Builder {

        /** The data. */
        private final DpcData data;

        /**
         * The working instance starts cleared, so unset strings build as "" and numbers as 0.
         */
        public Builder() {
            data = new DpcData();
        }

        public Builder(final DpcData value) {
            // The source is cloned, so later changes to the caller's instance never reach the
            // builder. A null value throws a NullPointerException here. The clone carries over the
            // source's modified fields and conditions, because assign copies them.
            data = value.clone();
        }

        /**
         * Create the DataSet.
         * @return a DpcData instance initialized with data.
         */
        public DpcData build() {
            // Each build returns a fresh copy. Setter calls made on the builder after build never
            // alter instances it has already returned, and build can be called repeatedly.
            return data.clone();
        }

        /**
         * Set a new value to the field dpcdvakeyi.
         * @param value to set.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcdvakeyi(final int value) {
            // This forwards to the dataset's setter, so its writeability and null checks apply
            // unchanged.
            data.setDpcdvakeyi(value);
            return this;
        }

        /**
         * Set value and condition for the field dpcdvakeyi.
         * @param value value to set.
         * @param condition condition to bind.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcdvakeyi(final int value, final ConditionEnum condition) {
            data.setDpcdvakeyi(value, condition);
            return this;
        }

        /**
         * Set a new value to the field dpckavkeyi.
         * @param value to set.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpckavkeyi(final int value) {
            data.setDpckavkeyi(value);
            return this;
        }

        /**
         * Set value and condition for the field dpckavkeyi.
         * @param value value to set.
         * @param condition condition to bind.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpckavkeyi(final int value, final ConditionEnum condition) {
            data.setDpckavkeyi(value, condition);
            return this;
        }

        /**
         * Set a new value to the field dpcpltc.
         * @param value to set.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcpltc(final String value) {
            data.setDpcpltc(value);
            return this;
        }

        /**
         * Set value and condition for the field dpcpltc.
         * @param value value to set.
         * @param condition condition to bind.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcpltc(final String value, final ConditionEnum condition) {
            data.setDpcpltc(value, condition);
            return this;
        }

        /**
         * Set a new value to the field dpcplfc.
         * @param value to set.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcplfc(final String value) {
            data.setDpcplfc(value);
            return this;
        }

        /**
         * Set value and condition for the field dpcplfc.
         * @param value value to set.
         * @param condition condition to bind.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcplfc(final String value, final ConditionEnum condition) {
            data.setDpcplfc(value, condition);
            return this;
        }

        /**
         * Set a new value to the field dpcke1i.
         * @param value to set.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcke1i(final int value) {
            data.setDpcke1i(value);
            return this;
        }

        /**
         * Set value and condition for the field dpcke1i.
         * @param value value to set.
         * @param condition condition to bind.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcke1i(final int value, final ConditionEnum condition) {
            data.setDpcke1i(value, condition);
            return this;
        }

        /**
         * Set a new value to the field dpcke2i.
         * @param value to set.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcke2i(final int value) {
            data.setDpcke2i(value);
            return this;
        }

        /**
         * Set value and condition for the field dpcke2i.
         * @param value value to set.
         * @param condition condition to bind.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcke2i(final int value, final ConditionEnum condition) {
            data.setDpcke2i(value, condition);
            return this;
        }

        /**
         * Set a new value to the field dpcparc.
         * @param value to set.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcparc(final String value) {
            data.setDpcparc(value);
            return this;
        }

        /**
         * Set value and condition for the field dpcparc.
         * @param value value to set.
         * @param condition condition to bind.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpcparc(final String value, final ConditionEnum condition) {
            data.setDpcparc(value, condition);
            return this;
        }

        /**
         * Set a new value to the field dpccfgs.
         * @param value to set.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpccfgs(final short value) {
            data.setDpccfgs(value);
            return this;
        }

        /**
         * Set value and condition for the field dpccfgs.
         * @param value value to set.
         * @param condition condition to bind.
         * @return A reference to this builder, so calls can be chained.
         */
        public Builder setDpccfgs(final short value, final ConditionEnum condition) {
            data.setDpccfgs(value, condition);
            return this;
        }

    }

}
