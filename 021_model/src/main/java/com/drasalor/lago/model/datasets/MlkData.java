/*
 * Holds one row of the mlk table as five primitive fields, plus static FIELDINFO and TABLEINFO
 * metadata that the index-based accessors and the name lookups read. Every setter, typed or
 * index-based, writes its field and adds the field's index to the inherited modifiedFields set.
 * The overloads that take a ConditionEnum also store that condition under the same index in
 * fieldConditions. The first four fields form the key used by KEYLIST, createKeyObj, the key
 * constructors and hashCode, while equals also compares mlknums. The nested Builder edits a
 * private copy and hands out clones of it.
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

public final class MlkData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    /**
     * These positions index FIELDINFO and are the switch cases in the index-based accessors. They
     * are also the numbers stored in modifiedFields and fieldConditions, so they must stay aligned
     * with the FIELDINFO order.
     */
    public static final int MLK_MLKPROKEYI_IDX = 0;
    public static final int MLK_MLKKAVKEYI_IDX = 1;
    public static final int MLK_MLKBLDKEYI_IDX = 2;
    public static final int MLK_MLKTYPS_IDX = 3;
    public static final int MLK_MLKNUMS_IDX = 4;
    /**
     * Entries are in index order, so FIELDINFO[MLK_MLKNUMS_IDX] describes mlknums. The metadata
     * getters index this array directly, so an index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] { new FieldInfo(0, 9, 2, "mlkprokeyi", 0, 0), new FieldInfo(1, 9, 2, "mlkkavkeyi", 0, 0), new FieldInfo(2, 9, 2, "mlkbldkeyi", 0, 0), new FieldInfo(3, 1, 1, "mlktyps", 0, 0), new FieldInfo(4, 0, 1, "mlknums", 0, 0) };
    public static final TableInfo TABLEINFO = new TableInfo("mlk", FIELDINFO, 0);
    /**
     * The four key columns in order; mlknums is the only field outside the key.
     */
    private static final int[] KEYLIST = new int[] { MlkData.MLK_MLKPROKEYI_IDX, MlkData.MLK_MLKKAVKEYI_IDX, MlkData.MLK_MLKBLDKEYI_IDX, MlkData.MLK_MLKTYPS_IDX };
    private int mlkprokeyi;
    private int mlkkavkeyi;
    private int mlkbldkeyi;
    /**
     * The two short fields are reached through getShortField and setShortField, the three int
     * fields through getLongField and setLongField.
     */
    private short mlktyps;
    private short mlknums;

    /**
     * Starts with every field zero and nothing marked modified.
     */
    public MlkData() {
        this.clear();
    }

    /**
     * Copies the four key fields and then marks exactly the key indices as modified, so mlknums
     * stays 0 and unmarked. A null key throws NullPointerException at the first getter.
     */
    public MlkData(final MlkKeyObj key) {
        this.clear();
        this.mlkprokeyi = key.getMlkprokeyi();
        this.mlkkavkeyi = key.getMlkkavkeyi();
        this.mlkbldkeyi = key.getMlkbldkeyi();
        this.mlktyps = key.getMlktyps();
        this.modifiedFields.clear();
        for (final int field : this.getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    /**
     * Gives the same state as the key-object constructor but takes raw values; fieldConditions is
     * left untouched.
     */
    public MlkData(final int mlkprokeyi, final int mlkkavkeyi, final int mlkbldkeyi, final short mlktyps) {
        this.clear();
        this.mlkprokeyi = mlkprokeyi;
        this.mlkkavkeyi = mlkkavkeyi;
        this.mlkbldkeyi = mlkbldkeyi;
        this.mlktyps = mlktyps;
        this.modifiedFields.add(MlkData.MLK_MLKPROKEYI_IDX);
        this.modifiedFields.add(MlkData.MLK_MLKKAVKEYI_IDX);
        this.modifiedFields.add(MlkData.MLK_MLKBLDKEYI_IDX);
        this.modifiedFields.add(MlkData.MLK_MLKTYPS_IDX);
    }

    /**
     * Does not call clear, because assign overwrites all five fields and replaces the three
     * bookkeeping collections. A null or foreign source is rejected inside assign.
     */
    public MlkData(final MlkData dataset) {
        this.assign(dataset);
    }

    /**
     * Copies through the copy constructor rather than Object.clone, so values, modified flags,
     * conditions and non-bindable fields all carry over.
     */
    @Override
    public MlkData clone() {
        return new MlkData(this);
    }

    /**
     * Static counterparts of the instance metadata getters, usable without an instance; both sets
     * read the same FIELDINFO array.
     */
    public static int numMlkFields() {
        return MlkData.FIELDINFO.length;
    }

    public static int getMlkFieldType(final int nIdx) {
        return MlkData.FIELDINFO[nIdx].getType();
    }

    public static String getMlkFieldName(final int nIdx) {
        return MlkData.FIELDINFO[nIdx].getField();
    }

    public static int getMlkFieldFlags(final int nIdx) {
        return MlkData.FIELDINFO[nIdx].getFlags();
    }

    public static int getMlkFieldLength(final int nIdx) {
        return MlkData.FIELDINFO[nIdx].getLength();
    }

    /**
     * Resolves a column name through DataSet.indexOf on this class and turns the -1 not-found
     * result into IllegalArgumentException, so callers never receive -1.
     */
    public static int findMlkField(final String fieldName) {
        final int indexOf = DataSet.indexOf(MlkData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() {
        return MlkData.FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nIdx) {
        return MlkData.FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
        return MlkData.FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
        return MlkData.FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
        return MlkData.FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns a new all-zero record, not a copy of this one.
     */
    @Override
    public MlkData createDataSet() {
        return new MlkData();
    }

    public String getTabName() {
        return MlkData.TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return MlkData.FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return MlkData.TABLEINFO;
    }

    /**
     * The relation descriptors are defined in MlkDataRef.
     */
    public TableRefInfo[] getTableRefInfo() {
        return MlkDataRef.TABLEREFINFO;
    }

    /**
     * Accepts only another MlkData; any other dataset type throws IllegalArgumentException after
     * the null guard.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof MlkData) {
            final MlkData dataset = (MlkData)value;
            this.mlkprokeyi = dataset.mlkprokeyi;
            this.mlkkavkeyi = dataset.mlkkavkeyi;
            this.mlkbldkeyi = dataset.mlkbldkeyi;
            this.mlktyps = dataset.mlktyps;
            this.mlknums = dataset.mlknums;
            // Each collection is emptied before copying, so the result mirrors the source instead
            // of merging with it. A null collection on the source leaves the target's collection
            // empty.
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
        }
        else {
            throw new IllegalArgumentException("Expected MlkData");
        }
    }

    /**
     * Resets the five values and the modified flags only. fieldConditions and notBindableFields
     * keep their entries, so conditions set earlier survive a clear.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.mlkprokeyi = 0;
        this.mlkkavkeyi = 0;
        this.mlkbldkeyi = 0;
        this.mlktyps = 0;
        this.mlknums = 0;
    }

    /**
     * Compares all five values including mlknums, and ignores modified flags and conditions. An
     * MlkKeyObj with the same key never equals an MlkData, because of the instanceof check.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof MlkData) {
            final MlkData other = (MlkData)value;
            return this.mlkprokeyi == other.mlkprokeyi && this.mlkkavkeyi == other.mlkkavkeyi && this.mlkbldkeyi == other.mlkbldkeyi && this.mlktyps == other.mlktyps && this.mlknums == other.mlknums;
        }
        return false;
    }

    /**
     * Uses xor-shifts to fold high bits into low bits, so inputs that differ only in their upper
     * bits still give different low bits.
     */
    private final int smear(final int hashCode) {
        final int h = hashCode ^ hashCode >>> 20 ^ hashCode >>> 12;
        return h ^ h >>> 7 ^ h >>> 4;
    }

    /**
     * Packs the four key fields at 8-bit steps before smearing; keys 1, 2, 3, 4 pack to
     * 0x04030201. Values above 255 spill into the next field's bits, which only adds collisions.
     * mlknums is left out, which stays consistent with equals because equal records have equal
     * keys. The formula matches MlkKeyObj.hashCode, so a record and its createKeyObj result hash
     * alike.
     */
    @Override
    public int hashCode() {
        return this.smear(this.mlkprokeyi ^ this.mlkkavkeyi << 8 ^ this.mlkbldkeyi << 16 ^ this.mlktyps << 24);
    }

    /**
     * Returns mlktyps widened to int, so all records sharing that key part give the same value,
     * negative values included.
     */
    public int getCMHash() {
        return this.mlktyps;
    }

    /**
     * Serves only indices 3 and 4; the int fields and unknown indices throw
     * IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
     */
    @Override
    public short getShortField(final int nIdx) {
        switch (nIdx) {
            case MlkData.MLK_MLKTYPS_IDX: {
                return this.mlktyps;
            }
            case MlkData.MLK_MLKNUMS_IDX: {
                return this.mlknums;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /**
     * The writeability check runs before any change. An unsupported index throws before
     * modifiedFields is touched, so a failed call leaves no mark.
     */
    @Override
    public void setShortField(final int nIdx, final short value) {
        this.assertIsWriteable();
        switch (nIdx) {
            case MlkData.MLK_MLKTYPS_IDX: {
                this.mlktyps = value;
                break;
            }
            case MlkData.MLK_MLKNUMS_IDX: {
                this.mlknums = value;
                break;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Serves only the three int fields at indices 0 to 2.
     */
    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case MlkData.MLK_MLKPROKEYI_IDX: {
                return this.mlkprokeyi;
            }
            case MlkData.MLK_MLKKAVKEYI_IDX: {
                return this.mlkkavkeyi;
            }
            case MlkData.MLK_MLKBLDKEYI_IDX: {
                return this.mlkbldkeyi;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        this.assertIsWriteable();
        switch (nIdx) {
            case MlkData.MLK_MLKPROKEYI_IDX: {
                this.mlkprokeyi = value;
                break;
            }
            case MlkData.MLK_MLKKAVKEYI_IDX: {
                this.mlkkavkeyi = value;
                break;
            }
            case MlkData.MLK_MLKBLDKEYI_IDX: {
                this.mlkbldkeyi = value;
                break;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Unlike the typed getters, accepts every index and widens the two shorts to int.
     */
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case MlkData.MLK_MLKPROKEYI_IDX: {
                return this.mlkprokeyi;
            }
            case MlkData.MLK_MLKKAVKEYI_IDX: {
                return this.mlkkavkeyi;
            }
            case MlkData.MLK_MLKBLDKEYI_IDX: {
                return this.mlkbldkeyi;
            }
            case MlkData.MLK_MLKTYPS_IDX: {
                return this.mlktyps;
            }
            case MlkData.MLK_MLKNUMS_IDX: {
                return this.mlknums;
            }
            default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
        }
    }

    /**
     * The new key gets all four fields marked modified by its constructor, whatever this record's
     * own flags are.
     */
    @Override
    public MlkKeyObj createKeyObj() {
        return new MlkKeyObj(this.mlkprokeyi, this.mlkkavkeyi, this.mlkbldkeyi, this.mlktyps);
    }

    /**
     * Returns the same static array on every call, shared by all instances.
     */
    public int[] getKeyList() {
        return MlkData.KEYLIST;
    }

    /**
     * Each plain setter checks writeability, stores the value and marks its index. Any condition
     * stored earlier for that field stays in place.
     */
    public void setMlkprokeyi(final int value) {
        this.assertIsWriteable();
        this.mlkprokeyi = value;
        this.modifiedFields.add(MlkData.MLK_MLKPROKEYI_IDX);
    }

    public int getMlkprokeyi() {
        return this.mlkprokeyi;
    }

    /**
     * Goes through the plain setter first, so a non-writeable record fails before the condition is
     * stored. A second call replaces the earlier condition for this index.
     */
    public void setMlkprokeyi(final int value, final ConditionEnum condition) {
        this.setMlkprokeyi(value);
        this.fieldConditions.put(MlkData.MLK_MLKPROKEYI_IDX, condition);
    }

    public void setMlkkavkeyi(final int value) {
        this.assertIsWriteable();
        this.mlkkavkeyi = value;
        this.modifiedFields.add(MlkData.MLK_MLKKAVKEYI_IDX);
    }

    public int getMlkkavkeyi() {
        return this.mlkkavkeyi;
    }

    public void setMlkkavkeyi(final int value, final ConditionEnum condition) {
        this.setMlkkavkeyi(value);
        this.fieldConditions.put(MlkData.MLK_MLKKAVKEYI_IDX, condition);
    }

    public void setMlkbldkeyi(final int value) {
        this.assertIsWriteable();
        this.mlkbldkeyi = value;
        this.modifiedFields.add(MlkData.MLK_MLKBLDKEYI_IDX);
    }

    public int getMlkbldkeyi() {
        return this.mlkbldkeyi;
    }

    public void setMlkbldkeyi(final int value, final ConditionEnum condition) {
        this.setMlkbldkeyi(value);
        this.fieldConditions.put(MlkData.MLK_MLKBLDKEYI_IDX, condition);
    }

    public void setMlktyps(final short value) {
        this.assertIsWriteable();
        this.mlktyps = value;
        this.modifiedFields.add(MlkData.MLK_MLKTYPS_IDX);
    }

    public short getMlktyps() {
        return this.mlktyps;
    }

    public void setMlktyps(final short value, final ConditionEnum condition) {
        this.setMlktyps(value);
        this.fieldConditions.put(MlkData.MLK_MLKTYPS_IDX, condition);
    }

    public void setMlknums(final short value) {
        this.assertIsWriteable();
        this.mlknums = value;
        this.modifiedFields.add(MlkData.MLK_MLKNUMS_IDX);
    }

    public short getMlknums() {
        return this.mlknums;
    }

    public void setMlknums(final short value, final ConditionEnum condition) {
        this.setMlknums(value);
        this.fieldConditions.put(MlkData.MLK_MLKNUMS_IDX, condition);
    }

    /**
     * Wraps a private MlkData that only build copies out.
     */
    public static final class Builder
    {
        private final MlkData data;

        public Builder() {
            this.data = new MlkData();
        }

        /**
         * Clones the source so later changes to it do not reach the builder; a null source throws
         * NullPointerException.
         */
        public Builder(final MlkData data) {
            this.data = data.clone();
        }

        /**
         * Returns a fresh copy on each call, so one builder can produce several independent
         * records, and later setter calls do not alter records already built.
         */
        public MlkData build() {
            return this.data.clone();
        }

        /**
         * Each builder setter delegates to the wrapped record, so that record's writeability check
         * and modified marking apply, and returns this for chaining.
         */
        public Builder setMlkprokeyi(final int value) {
            this.data.setMlkprokeyi(value);
            return this;
        }

        public Builder setMlkprokeyi(final int value, final ConditionEnum condition) {
            this.data.setMlkprokeyi(value, condition);
            return this;
        }

        public Builder setMlkkavkeyi(final int value) {
            this.data.setMlkkavkeyi(value);
            return this;
        }

        public Builder setMlkkavkeyi(final int value, final ConditionEnum condition) {
            this.data.setMlkkavkeyi(value, condition);
            return this;
        }

        public Builder setMlkbldkeyi(final int value) {
            this.data.setMlkbldkeyi(value);
            return this;
        }

        public Builder setMlkbldkeyi(final int value, final ConditionEnum condition) {
            this.data.setMlkbldkeyi(value, condition);
            return this;
        }

        public Builder setMlktyps(final short value) {
            this.data.setMlktyps(value);
            return this;
        }

        public Builder setMlktyps(final short value, final ConditionEnum condition) {
            this.data.setMlktyps(value, condition);
            return this;
        }

        public Builder setMlknums(final short value) {
            this.data.setMlknums(value);
            return this;
        }

        public Builder setMlknums(final short value, final ConditionEnum condition) {
            this.data.setMlknums(value, condition);
            return this;
        }
    }
}
