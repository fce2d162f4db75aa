package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
 * Dataset for table "chz". The first four fields form the key, and chzdlad is the only non-key
 * field. Setters record the touched field index in modifiedFields, and the two-argument setters
 * also store a condition per field.
 */
public final class ChzData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int CHZ_CHZOBJKEYI_IDX = 0;
    public static final int CHZ_CHZTYPS_IDX = 1;
    public static final int CHZ_CHZVARKEYI_IDX = 2;
    public static final int CHZ_CHZCHAKEYI_IDX = 3;
    public static final int CHZ_CHZDLAD_IDX = 4;

    /**
     * Entries must stay in the order of the CHZ_*_IDX constants, because the literal indices in
     * the setters and constructors depend on it.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 9, 2, "chzobjkeyi", 0, 0),
            new FieldInfo(1, 1, 1, "chztyps", 0, 0),
            new FieldInfo(2, 9, 2, "chzvarkeyi", 0, 0),
            new FieldInfo(3, 9, 2, "chzchakeyi", 0, 0),
            new FieldInfo(4, 2, 8, "chzdlad", 0, 0),
    };
    public static final TableInfo TABLEINFO = new TableInfo("chz", FIELDINFO, 0);
    /**
     * Key field indices for chzobjkeyi, chztyps, chzvarkeyi and chzchakeyi. The key constructors,
     * createKeyObj and hashCode use the same four.
     */
    private static final int[] KEYLIST = {0, 1, 2, 3};
    private int chzobjkeyi;

    private short chztyps;

    private int chzvarkeyi;

    private int chzchakeyi;

    private Date chzdlad;


    /**
     * Default constructor for ChzData.
     */
    public ChzData() {

        clear();
    }

    /**
     * Constructor with key object values initialisation.
     *
     * @param key Object with key field values to set, must not be {@code null}.
     */
    public ChzData(ChzKeyObj key) {
        // clear runs first so chzdlad gets its default value. The key values are then written
        // directly, without the setters. A null key fails on the first getter call.
        clear();

        chzobjkeyi = key.getChzobjkeyi();
        chztyps = key.getChztyps();
        chzvarkeyi = key.getChzvarkeyi();
        chzchakeyi = key.getChzchakeyi();

        // set primary key fields as being modified
        modifiedFields.clear();
        for (int field : getKeyList())
            modifiedFields.add(field);

    }

    /**
     * Constructor with key field values initialisation.
     */
    public ChzData(int chzobjkeyi, short chztyps, int chzvarkeyi, int chzchakeyi) {
        clear();

        // Fields are written directly, bypassing the setters and their write checks. The indices
        // marked below must match KEYLIST.
        this.chzobjkeyi = chzobjkeyi;
        this.chztyps = chztyps;
        this.chzvarkeyi = chzvarkeyi;
        this.chzchakeyi = chzchakeyi;

        // set primary key fields as being modified
        modifiedFields.add(0);
        modifiedFields.add(1);
        modifiedFields.add(2);
        modifiedFields.add(3);
    }

    /**
     * Create a new dataset initialized with values from 'dataset'.
     *
     * @param dataset Dataset to get values from.
     */
    public ChzData(ChzData dataset) {
        // Copies the values along with the modifiedFields, fieldConditions and notBindableFields
        // state. The Date is shared, not copied.
        assign(dataset);
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public ChzData clone() {
        return new ChzData(this);
    }

    public static int numChzFields() {
        return ChzData.FIELDINFO.length;
    }

    public static int getChzFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getChzFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getChzFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getChzFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Find the index of the field 'fieldName'.
     *
     * @param fieldName Name of the field.
     * @return Index of the field.
     * @throws IllegalArgumentException If 'fieldName' doesn't contain a valid field name.
     */
    public static int findChzField(String fieldName) {
        final int indexOf = indexOf(ChzData.class, fieldName);
        if (indexOf != -1)
            return indexOf;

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
    public ChzData createDataSet() {
        return new ChzData();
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
        return ChzDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof ChzData) {
            final ChzData dataset = (ChzData) value;
            chzobjkeyi = dataset.chzobjkeyi;
            chztyps = dataset.chztyps;
            chzvarkeyi = dataset.chzvarkeyi;
            chzchakeyi = dataset.chzchakeyi;
            chzdlad = dataset.chzdlad;
            // Each collection is replaced, not merged, and a null collection in the source leaves
            // it empty here.
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                modifiedFields.addAll(dataset.getModifiedFields());

            fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                fieldConditions.putAll(dataset.getFieldConditions());

            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                notBindableFields.addAll(dataset.getNotBindableFields());

        } else {
            throw new IllegalArgumentException("Expected ChzData");
        }
    }

    /**
     * Values and modifiedFields are reset, while fieldConditions and notBindableFields are kept.
     */
    public void clear() {
        modifiedFields.clear();
        chzobjkeyi = 0;
        chztyps = 0;
        chzvarkeyi = 0;
        chzchakeyi = 0;
        chzdlad = new Date(CMDate.getDefaultDate().getTime());
    }

    @Override
    public boolean equals(Object value) {
        if (this == value)
            return true;
        if (!(value instanceof ChzData))
            return false;

        ChzData key = (ChzData) value;

        // chzdlad takes part here though not in hashCode. Modified fields and conditions are
        // ignored.
        return chzobjkeyi == key.chzobjkeyi
                && chztyps == key.chztyps
                && chzvarkeyi == key.chzvarkeyi
                && chzchakeyi == key.chzchakeyi
                && Objects.equals(chzdlad, key.chzdlad);
    }

    /**
     * Folds high bits into low ones so hash tables that index by the low bits still see
     * differences in the upper bits. Example: 0x00100000 becomes 0x00112113.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);

        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the key fields are hashed, which keeps hashCode consistent with equals, since equal
        // datasets have equal keys. chzvarkeyi keeps only its low 16 bits and chzchakeyi its low
        // 8, and a negative chztyps is sign-extended into the upper bits. Example: keys 1, 2, 3, 4
        // combine to 0x04030201 before smearing.
        return this.smear(chzobjkeyi ^ (chztyps << 8 ) ^ (chzvarkeyi << 16 ) ^ (chzchakeyi << 24 ));
    }

    /**
     * Returns only chztyps, so all datasets with the same type share this value.
     */
    public int getCMHash() {
        return (chztyps);
    }

    @Override
    public short getShortField(int nIdx) {
        switch (nIdx) {
            case CHZ_CHZTYPS_IDX:
                return chztyps;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch (nIdx) {

            case CHZ_CHZTYPS_IDX:
                chztyps = value;
                modifiedFields.add(nIdx);
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case CHZ_CHZOBJKEYI_IDX:
                return chzobjkeyi;
            case CHZ_CHZVARKEYI_IDX:
                return chzvarkeyi;
            case CHZ_CHZCHAKEYI_IDX:
                return chzchakeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case CHZ_CHZOBJKEYI_IDX:
                chzobjkeyi = value;
                break;
            case CHZ_CHZVARKEYI_IDX:
                chzvarkeyi = value;
                break;
            case CHZ_CHZCHAKEYI_IDX:
                chzchakeyi = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only for a valid index, since the default branch throws first.
        modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case CHZ_CHZDLAD_IDX:
                return chzdlad;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        // The value is checked for null before the index, whatever the index is.
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {

            case CHZ_CHZDLAD_IDX:
                chzdlad = value;
                modifiedFields.add(nIdx);
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Covers all four key fields, widening chztyps, and rejects chzdlad.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case CHZ_CHZOBJKEYI_IDX:
                return chzobjkeyi;
            case CHZ_CHZTYPS_IDX:
                return chztyps;
            case CHZ_CHZVARKEYI_IDX:
                return chzvarkeyi;
            case CHZ_CHZCHAKEYI_IDX:
                return chzchakeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public ChzKeyObj createKeyObj() {
        // The key object carries only the four key fields, not chzdlad.
        return new ChzKeyObj(chzobjkeyi, chztyps, chzvarkeyi, chzchakeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Sets the value of the chzobjkeyi field member variable.
     *
     * @param value Value to set.
     */
    public void setChzobjkeyi(int value) {
        assertIsWriteable();

        chzobjkeyi = value;
        // Index 0 is CHZ_CHZOBJKEYI_IDX, and the literal must follow FIELDINFO order.
        modifiedFields.add(0);
    }

    /**
     * Gets the value of the chzobjkeyi field member variable.
     */
    public int getChzobjkeyi() {
        return chzobjkeyi;
    }

    /**
     * Sets the value of the chzobjkeyi field member variable and the
     * condition for this field.
     *
     * @param value     Value to set.
     * @param condition Condition to use for this field.
     */
    public void setChzobjkeyi(int value, ConditionEnum condition) {
        setChzobjkeyi(value);
        // The value is set first, so the condition is stored only after the write check in
        // setChzobjkeyi.
        fieldConditions.put(0, condition);
    }

    /**
     * Sets the value of the chztyps field member variable.
     *
     * @param value Value to set.
     */
    public void setChztyps(short value) {
        assertIsWriteable();

        chztyps = value;
        modifiedFields.add(1);
    }

    /**
     * Gets the value of the chztyps field member variable.
     */
    public short getChztyps() {
        return chztyps;
    }

    /**
     * Sets the value of the chztyps field member variable and the
     * condition for this field.
     *
     * @param value     Value to set.
     * @param condition Condition to use for this field.
     */
    public void setChztyps(short value, ConditionEnum condition) {
        setChztyps(value);
        fieldConditions.put(1, condition);
    }

    /**
     * Sets the value of the chzvarkeyi field member variable.
     *
     * @param value Value to set.
     */
    public void setChzvarkeyi(int value) {
        assertIsWriteable();

        chzvarkeyi = value;
        modifiedFields.add(2);
    }

    /**
     * Gets the value of the chzvarkeyi field member variable.
     */
    public int getChzvarkeyi() {
        return chzvarkeyi;
    }

    /**
     * Sets the value of the chzvarkeyi field member variable and the
     * condition for this field.
     *
     * @param value     Value to set.
     * @param condition Condition to use for this field.
     */
    public void setChzvarkeyi(int value, ConditionEnum condition) {
        setChzvarkeyi(value);
        fieldConditions.put(2, condition);
    }

    /**
     * Sets the value of the chzchakeyi field member variable.
     *
     * @param value Value to set.
     */
    public void setChzchakeyi(int value) {
        assertIsWriteable();

        chzchakeyi = value;
        modifiedFields.add(3);
    }

    /**
     * Gets the value of the chzchakeyi field member variable.
     */
    public int getChzchakeyi() {
        return chzchakeyi;
    }

    /**
     * Sets the value of the chzchakeyi field member variable and the
     * condition for this field.
     *
     * @param value     Value to set.
     * @param condition Condition to use for this field.
     */
    public void setChzchakeyi(int value, ConditionEnum condition) {
        setChzchakeyi(value);
        fieldConditions.put(3, condition);
    }

    /**
     * Sets the value of the chzdlad field member variable.
     *
     * @param value Value to set.
     */
    public void setChzdlad(Date value) {
        // Here the null check runs before the write check.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();

        chzdlad = value;
        modifiedFields.add(4);
    }

    /**
     * Gets the value of the chzdlad field member variable.
     */
    public Date getChzdlad() {
        return chzdlad;
    }

    /**
     * Sets the value of the chzdlad field member variable and the
     * condition for this field.
     *
     * @param value     Value to set.
     * @param condition Condition to use for this field.
     */
    public void setChzdlad(Date value, ConditionEnum condition) {
        setChzdlad(value);
        fieldConditions.put(4, condition);
    }

    /**
     * Builder for ChzData
     */
    public static final class Builder {

        /**
         * Private working copy. The constructor clones its argument, so builder setters never
         * change the caller's dataset.
         */
        private final ChzData data;

        /**
         * Default constructor for a ChzData.
         */
        public Builder() {
            // Starts with no modified fields, so only the fields set through the builder are
            // marked.
            data = new ChzData();
        }

        /**
         * Pre-initialised constructor of a ChzData.
         */
        public Builder(ChzData data) {
            this.data = data.clone();
        }

        /**
         * Create a new instance of ChzData.
         */
        public ChzData build() {
            // Returns a clone, so the builder can keep being used without altering datasets it
            // already built. The Date is still shared between them.
            return data.clone();
        }

        /**
         * Sets the value of the chzobjkeyi field member variable.
         *
         * @param value Value to set.
         */
        public Builder setChzobjkeyi(int value) {
            data.setChzobjkeyi(value);

            return this;
        }

        /**
         * set chzobjkeyi field and conditions
         */
        public Builder setChzobjkeyi(int value, ConditionEnum condition) {
            data.setChzobjkeyi(value, condition);

            return this;
        }

        /**
         * Sets the value of the chztyps field member variable.
         *
         * @param value Value to set.
         */
        public Builder setChztyps(short value) {
            data.setChztyps(value);

            return this;
        }

        /**
         * set chztyps field and conditions
         */
        public Builder setChztyps(short value, ConditionEnum condition) {
            data.setChztyps(value, condition);

            return this;
        }

        /**
         * Sets the value of the chzvarkeyi field member variable.
         *
         * @param value Value to set.
         */
        public Builder setChzvarkeyi(int value) {
            data.setChzvarkeyi(value);

            return this;
        }

        /**
         * set chzvarkeyi field and conditions
         */
        public Builder setChzvarkeyi(int value, ConditionEnum condition) {
            data.setChzvarkeyi(value, condition);

            return this;
        }

        /**
         * Sets the value of the chzchakeyi field member variable.
         *
         * @param value Value to set.
         */
        public Builder setChzchakeyi(int value) {
            data.setChzchakeyi(value);

            return this;
        }

        /**
         * set chzchakeyi field and conditions
         */
        public Builder setChzchakeyi(int value, ConditionEnum condition) {
            data.setChzchakeyi(value, condition);

            return this;
        }

        /**
         * Sets the value of the chzdlad field member variable.
         *
         * @param value Value to set.
         */
        public Builder setChzdlad(Date value) {
            data.setChzdlad(value);

            return this;
        }

        /**
         * set chzdlad field and conditions
         */
        public Builder setChzdlad(Date value, ConditionEnum condition) {
            data.setChzdlad(value, condition);

            return this;
        }

    }

}
