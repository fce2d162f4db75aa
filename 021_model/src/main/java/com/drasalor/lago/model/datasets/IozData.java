/*
 * Holds one row of the ioz table as six primitive fields. Five of them, listed in KEYLIST, form
 * its key; iozflgi is carried but left out of the key, the hash code and the key object. Every
 * setter method asserts writeability first and then records the field index in the inherited
 * modifiedFields set: the typed setters, the index-based setShortField and setLongField, and the
 * Builder, which calls the typed setters. The two-argument setters also store a ConditionEnum per
 * field in fieldConditions. The static FIELDINFO, TABLEINFO and IozDataRef.TABLEREFINFO supply the
 * metadata behind the meta getters, and the index constants tie each FIELDINFO entry to a case in
 * the switch-based accessors. IozKeyObj goes both ways: the IozData(IozKeyObj) constructor copies
 * a key in, and createKeyObj copies one out.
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

/**
 * Model DataSet class.
 */
public final class IozData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Positions of the fields in FIELDINFO, the values passed as nIdx to the index-based accessors
     * and the entries stored in modifiedFields. IozKeyObj declares the same values 0 to 4 for its
     * five fields, so an index names the same field in both classes.
     */
    public static final int IOZ_IOZISWKEYI_IDX = 0;
    public static final int IOZ_IOZOBJKEYI_IDX = 1;
    public static final int IOZ_IOZVARKEYI_IDX = 2;
    public static final int IOZ_IOZOBJKEY2I_IDX = 3;
    public static final int IOZ_IOZTYPS_IDX = 4;
    public static final int IOZ_IOZFLGI_IDX = 5;

    /**
     * One FieldInfo per field in index order, so FIELDINFO[i] describes the field whose constant
     * equals i. The meta getters below index this array directly, and an index outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo FIELDINFO[] = { new FieldInfo(IOZ_IOZISWKEYI_IDX, 9, 2, "ioziswkeyi", 0, 0),
            new FieldInfo(IOZ_IOZOBJKEYI_IDX, 1, 2, "iozobjkeyi", 0, 0),
            new FieldInfo(IOZ_IOZVARKEYI_IDX, 1, 2, "iozvarkeyi", 0, 0),
            new FieldInfo(IOZ_IOZOBJKEY2I_IDX, 1, 2, "iozobjkey2i", 0, 0),
            new FieldInfo(IOZ_IOZTYPS_IDX, 1, 1, "ioztyps", 0, 0),
            new FieldInfo(IOZ_IOZFLGI_IDX, 2, 2, "iozflgi", 0, 0) };

    /**
     * Table metadata named "ioz" over all six fields; IozKeyObj builds its own TableInfo with the
     * same name over its five-entry list.
     */
    public static final TableInfo TABLEINFO = new TableInfo("ioz", FIELDINFO, 0);

    /**
     * The five key field indices. iozflgi is not among them, matching createKeyObj and hashCode,
     * which also leave it out.
     */
    private static final int[] KEYLIST = { IozData.IOZ_IOZISWKEYI_IDX,
                                           IozData.IOZ_IOZOBJKEYI_IDX, IozData.IOZ_IOZVARKEYI_IDX, IozData.IOZ_IOZOBJKEY2I_IDX, IozData.IOZ_IOZTYPS_IDX };

    /**
     * ioziswkeyi Iozisw-Key
     */
    private int ioziswkeyi;

    /**
     * iozobjkeyi Iozobj-Key
     */
    private int iozobjkeyi;

    /**
     * iozvarkeyi Iozvar-Key
     */
    private int iozvarkeyi;

    /**
     * iozobjkey2i
     */
    private int iozobjkey2i;

    /**
     * ioztyps Ioztyp value
     */
    private short ioztyps;

    /**
     * iozflgi Iozobj-Flags
     */
    private int iozflgi;

    /*
     * Constructors
     */
    public IozData() {
        // Zeroes every field and empties modifiedFields, so a new row reports no modified fields.
        clear();
    }

    /**
     * Copies the five key values from key, and iozflgi stays 0; a null key throws
     * NullPointerException at the first getter call.
     */
    public IozData(IozKeyObj key) {
        clear();
        ioziswkeyi =
            key.getIoziswkeyi();
        iozobjkeyi =
            key.getIozobjkeyi();
        iozvarkeyi =
            key.getIozvarkeyi();
        iozobjkey2i =
            key.getIozobjkey2i();
        ioztyps =
            key.getIoztyps();
        // Marks exactly the key fields as modified, taken from getKeyList so the marking follows
        // KEYLIST; conditions held by key are not copied.
        modifiedFields.clear();
        for (final int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Stores the five key values directly rather than through the setters, so assertIsWriteable is
     * not consulted; iozflgi stays 0 and unmarked.
     */
    public IozData(int ioziswkeyi,
                   int iozobjkeyi,
                   int iozvarkeyi,
                   int iozobjkey2i,
                   short ioztyps) {
        clear();
        this.ioziswkeyi =
            ioziswkeyi;
        this.iozobjkeyi =
            iozobjkeyi;
        this.iozvarkeyi =
            iozvarkeyi;
        this.iozobjkey2i =
            iozobjkey2i;
        this.ioztyps =
            ioztyps;
        // Marks each key field, reaching the same modified set as the IozKeyObj constructor does
        // through getKeyList.
        modifiedFields.add(IOZ_IOZISWKEYI_IDX);
        modifiedFields.add(IOZ_IOZOBJKEYI_IDX);
        modifiedFields.add(IOZ_IOZVARKEYI_IDX);
        modifiedFields.add(IOZ_IOZOBJKEY2I_IDX);
        modifiedFields.add(IOZ_IOZTYPS_IDX);
    }

    /**
     * The copy gets the six values plus the modified set, field conditions and not-bindable set of
     * dataset, through assign.
     */
    public IozData(IozData dataset) {
        assign(dataset);
    }

    /**
     * Copies by way of the copy constructor, so the result carries state exactly as assign
     * transfers it.
     */
    @Override
    public IozData clone() {
        return new IozData(this);
    }


    /* -------- Table Meta INFO --------------- */
    public static int numIozFields() {
        // The static form of numFields; FIELDINFO is a final six-entry array, so this is always 6.
        return IozData.FIELDINFO.length;
    }

    /**
     * The static lookups need no instance and throw ArrayIndexOutOfBoundsException for an index
     * outside 0..5.
     */
    public static int getIozFieldType(int nIdx) {
        return IozData.FIELDINFO[nIdx].getType();
    }

    public static String getIozFieldName(int nIdx) {
        return IozData.FIELDINFO[nIdx].getField();
    }

    public static int getIozFieldFlags(int nIdx) {
        return IozData.FIELDINFO[nIdx].getFlags();
    }

    public static int getIozFieldLength(int nIdx) {
        return IozData.FIELDINFO[nIdx].getLength();
    }

    /**
     * DataSet.indexOf signals a miss with -1, which this method turns into an
     * IllegalArgumentException naming the field, so callers never receive -1.
     */
    public static int findIozField(String fieldName) {
        final int idx = DataSet.indexOf(IozData.class, fieldName);
        if (idx != -1) {
            return idx;
        } else {
            throw new IllegalArgumentException("Illegal field name: " +
                                               fieldName);
        }
    }

    public int numFields() {
        return IozData.FIELDINFO.length;
    }

    /**
     * Instance forms of the static lookups, reading the same static FIELDINFO through the DataSet
     * type.
     */
    @Override
    public int getFieldType(int idx) {
        return IozData.FIELDINFO[idx].getType();
    }

    public String getFieldName(int idx) {
        return IozData.FIELDINFO[idx].getField();
    }

    public int getFieldFlags(int idx) {
        return IozData.FIELDINFO[idx].getFlags();
    }

    public int getFieldLen(int idx) {
        return IozData.FIELDINFO[idx].getLength();
    }

    /**
     * Returns a new all-zero IozData, not a copy of this one.
     */
    @Override
    public IozData createDataSet() {
        return new IozData();
    }

    public String getTabName() {
        return IozData.TABLEINFO.getTable();
    }

    /**
     * Hands out the shared static array itself, so writing into it would change the metadata seen
     * by every IozData.
     */
    public FieldInfo[] getFieldInfoArr() {
        return IozData.FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return IozData.TABLEINFO;
    }

    /**
     * Relations come from IozDataRef, which holds a single entry.
     */
    public TableRefInfo[] getTableRefInfo() {
        return IozDataRef.TABLEREFINFO;
    }

    /**
     * Overwrites all six values and replaces the modified set, conditions and not-bindable set
     * with value's entries. A null value fails SafeGuard.notNull, and any type other than IozData
     * throws IllegalArgumentException. No writeability check is made here.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof IozData) {
            final IozData dataset =
                (IozData) value;
            ioziswkeyi =
                    dataset.ioziswkeyi;
            iozobjkeyi =
                    dataset.iozobjkeyi;
            iozvarkeyi =
                    dataset.iozvarkeyi;
            iozobjkey2i =
                    dataset.iozobjkey2i;
            ioztyps =
                    dataset.ioztyps;
            iozflgi =
                    dataset.iozflgi;
            // Each collection is cleared before copying, so entries from this object's earlier
            // state do not survive; a null collection on the source leaves the target empty.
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
            throw new IllegalArgumentException("Expected IozData");
        }
    }

    /**
     * Resets the six values to 0 and empties modifiedFields. fieldConditions and notBindableFields
     * are left untouched, so conditions set earlier survive a clear.
     */
    public void clear() {
        modifiedFields.clear();
        ioziswkeyi = 0;
        iozobjkeyi = 0;
        iozvarkeyi = 0;
        iozobjkey2i = 0;
        ioztyps = 0;
        iozflgi = 0;
    }

    /**
     * Compares all six values, iozflgi included, but ignores the modified set and conditions. An
     * IozKeyObj with the same key values is never equal, because the instanceof check fails.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof IozData) {
            final IozData other = (IozData) value;
            return (ioziswkeyi == other.ioziswkeyi) &&
                (iozobjkeyi == other.iozobjkeyi) &&
                (iozvarkeyi == other.iozvarkeyi) &&
                (iozobjkey2i == other.iozobjkey2i) && (ioztyps == other.ioztyps) &&
                (iozflgi == other.iozflgi);
        } else {
            return false;
        }
    }

    /**
     * Folds high bits into low ones with unsigned shifts, first by 20 and 12, then by 7 and 4.
     * Values below 4096 pass the first step unchanged. For example, 65 passes the first step and
     * then becomes 65 ^ (65 >>> 4) = 65 ^ 4 = 69.
     */
    private final int smear(int hashCode) {
        hashCode =
                hashCode ^ (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * XORs the five key fields at offsets 0, 6, 12, 19 and 25, leaving out iozflgi, so objects
     * that are equal, and therefore share every key value, also hash alike. Example: ioziswkeyi 1
     * and iozobjkeyi 1, others 0, give 1 ^ 64 = 65, which smear turns into 69. Wider values
     * overlap the neighbouring offsets, only the low 7 bits of ioztyps survive the shift by 25,
     * and a negative short sets the top bits through sign extension.
     */
    @Override
    public int hashCode() {
        int result =
            0;
        result =
                result ^
                ioziswkeyi ^
                (iozobjkeyi << 6) ^
                (iozvarkeyi << 12) ^
                (iozobjkey2i << 19) ^
                (ioztyps << 25);
        return smear(result);
    }

    /**
     * Returns ioziswkeyi unchanged, so all rows sharing that value give the same CM hash whatever
     * their other fields.
     */
    public int getCMHash() {
        return ioziswkeyi;
    }

    /* ----- Field Accessors ---------------------------------- */
    @Override
    public short getShortField(int nIdx) {
        short sResult;
        // Only ioztyps is stored as a short. Any other index, valid int fields included, throws
        // IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
        switch (nIdx) {
        case IOZ_IOZTYPS_IDX:
            sResult =
                    ioztyps;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return sResult;
    }

    @Override
    public void setShortField(int nIdx,
                              short value) {
        // Runs before the index is examined, so its outcome comes first even for an invalid index.
        assertIsWriteable();
        switch (nIdx) {
        case IOZ_IOZTYPS_IDX:
            ioztyps =
                    value;
            // Marking follows the store, and the default branch throws, so an invalid index leaves
            // modifiedFields unchanged.
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx) {
        int lResult;
        // Covers the five int fields and returns a Java int. ioztyps, a short, is rejected here
        // like any unknown index.
        switch (nIdx) {
        case IOZ_IOZISWKEYI_IDX:
            lResult =
                    ioziswkeyi;
            break;
        case IOZ_IOZOBJKEYI_IDX:
            lResult =
                    iozobjkeyi;
            break;
        case IOZ_IOZVARKEYI_IDX:
            lResult =
                    iozvarkeyi;
            break;
        case IOZ_IOZOBJKEY2I_IDX:
            lResult =
                    iozobjkey2i;
            break;
        case IOZ_IOZFLGI_IDX:
            lResult =
                    iozflgi;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return lResult;
    }

    @Override
    public void setLongField(int nIdx,
                             int value) {
        // Writeability is asserted before the index is checked, as in setShortField.
        assertIsWriteable();
        switch (nIdx) {
        case IOZ_IOZISWKEYI_IDX:
            ioziswkeyi =
                    value;
            break;
        case IOZ_IOZOBJKEYI_IDX:
            iozobjkeyi =
                    value;
            break;
        case IOZ_IOZVARKEYI_IDX:
            iozvarkeyi =
                    value;
            break;
        case IOZ_IOZOBJKEY2I_IDX:
            iozobjkey2i =
                    value;
            break;
        case IOZ_IOZFLGI_IDX:
            iozflgi =
                    value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // One mark for all cases, reached only when a case matched, because the default branch
        // throws first.
        modifiedFields.add(nIdx);
    }

    /**
     * Reads any of the six fields as an int, widening ioztyps from short with its sign kept. It is
     * the only index accessor here that accepts every valid index.
     */
    public int getNumericField(int nIdx) {
        int nResult;
        switch (nIdx) {
        case IOZ_IOZISWKEYI_IDX:
            nResult =
                    ioziswkeyi;
            break;
        case IOZ_IOZOBJKEYI_IDX:
            nResult =
                    iozobjkeyi;
            break;
        case IOZ_IOZVARKEYI_IDX:
            nResult =
                    iozvarkeyi;
            break;
        case IOZ_IOZOBJKEY2I_IDX:
            nResult =
                    iozobjkey2i;
            break;
        case IOZ_IOZTYPS_IDX:
            nResult =
                    ioztyps;
            break;
        case IOZ_IOZFLGI_IDX:
            nResult =
                    iozflgi;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nResult;
    }

    /* -------- Key Related Methods --------------- */
    @Override
    public IozKeyObj createKeyObj() {
        // Builds a key from the five key values, dropping iozflgi. The new key marks all five as
        // modified through its constructor, whichever were marked here.
        return new IozKeyObj(ioziswkeyi, iozobjkeyi, iozvarkeyi, iozobjkey2i, ioztyps);
    }

    /**
     * Returns the shared static array rather than a copy; the IozData(IozKeyObj) constructor
     * iterates it to mark fields.
     */
    public int[] getKeyList() {
        return IozData.KEYLIST;
    }

    /* ---------- Field Accessors ------------------------ */
    /**
     * Set ioziswkeyi Iozisw-Key
     */
    public void setIoziswkeyi(int value) {
        // Each typed setter asserts writeability before storing, then adds its index to
        // modifiedFields, even when the value is unchanged.
        assertIsWriteable();
        this.ioziswkeyi =
                value;
        modifiedFields.add(IOZ_IOZISWKEYI_IDX);
    }

    /**
     * @return ioziswkeyi Iozisw-Key
     */
    public int getIoziswkeyi() {
        return this.ioziswkeyi;
    }

    /**
     * Set ioziswkeyi Iozisw-Key
     */
    public void setIoziswkeyi(int value, ConditionEnum condition) {
        // Goes through the single-argument setter first, so a rejected write throws before any
        // condition is recorded. A later call replaces the condition kept for this field.
        setIoziswkeyi(value);
        fieldConditions.put(IOZ_IOZISWKEYI_IDX, condition);
    }

    /**
     * Set iozobjkeyi Iozobj-Key
     */
    public void setIozobjkeyi(int value) {
        assertIsWriteable();
        this.iozobjkeyi =
                value;
        modifiedFields.add(IOZ_IOZOBJKEYI_IDX);
    }

    /**
     * @return iozobjkeyi Iozobj-Key
     */
    public int getIozobjkeyi() {
        return this.iozobjkeyi;
    }

    /**
     * Set iozobjkeyi Iozobj-Key
     */
    public void setIozobjkeyi(int value, ConditionEnum condition) {
        setIozobjkeyi(value);
        fieldConditions.put(IOZ_IOZOBJKEYI_IDX, condition);
    }

    /**
     * Set iozvarkeyi Iozvar-Key
     */
    public void setIozvarkeyi(int value) {
        assertIsWriteable();
        this.iozvarkeyi =
                value;
        modifiedFields.add(IOZ_IOZVARKEYI_IDX);
    }

    /**
     * @return iozvarkeyi Iozvar-Key
     */
    public int getIozvarkeyi() {
        return this.iozvarkeyi;
    }

    /**
     * Set iozvarkeyi Iozvar-Key
     */
    public void setIozvarkeyi(int value, ConditionEnum condition) {
        setIozvarkeyi(value);
        fieldConditions.put(IOZ_IOZVARKEYI_IDX, condition);
    }

    /**
     * Set iozobjkey2i
     */
    public void setIozobjkey2i(int value) {
        assertIsWriteable();
        this.iozobjkey2i =
                value;
        modifiedFields.add(IOZ_IOZOBJKEY2I_IDX);
    }

    /**
     * @return iozobjkey2i
     */
    public int getIozobjkey2i() {
        return this.iozobjkey2i;
    }

    /**
     * Set iozobjkey2i
     */
    public void setIozobjkey2i(int value, ConditionEnum condition) {
        setIozobjkey2i(value);
        fieldConditions.put(IOZ_IOZOBJKEY2I_IDX, condition);
    }

    /**
     * Set ioztyps Ioztyp value
     */
    public void setIoztyps(short value) {
        assertIsWriteable();
        this.ioztyps =
                value;
        modifiedFields.add(IOZ_IOZTYPS_IDX);
    }

    /**
     * @return ioztyps Ioztyp value
     */
    public short getIoztyps() {
        return this.ioztyps;
    }

    /**
     * Set ioztyps Ioztyp value
     */
    public void setIoztyps(short value, ConditionEnum condition) {
        setIoztyps(value);
        fieldConditions.put(IOZ_IOZTYPS_IDX, condition);
    }

    /**
     * Set iozflgi Iozobj-Flags
     */
    public void setIozflgi(int value) {
        assertIsWriteable();
        this.iozflgi =
                value;
        // iozflgi is tracked in modifiedFields like the key fields, although it is not part of the
        // key.
        modifiedFields.add(IOZ_IOZFLGI_IDX);
    }

    /**
     * @return iozflgi Iozobj-Flags
     */
    public int getIozflgi() {
        return this.iozflgi;
    }

    /**
     * Set iozflgi Iozobj-Flags
     */
    public void setIozflgi(int value, ConditionEnum condition) {
        setIozflgi(value);
        fieldConditions.put(IOZ_IOZFLGI_IDX, condition);
    }

    /**
     * Builder of IozData with all setter methods.
     * <p>
     * Example usage: {@code IozData data = new IozData.Builder().setIoztyps((short)1).build();}
     */
    public static final class Builder {

        /**
         * The instance the setters write into; it is never handed out directly, only clones of it.
         */
        private final IozData data;

        public Builder() {
            // Starts from an all-zero IozData with nothing marked modified.
            data = new IozData();
        }

        public Builder(IozData data) {
            // Clones the argument so the builder's changes do not reach it; a null argument throws
            // NullPointerException.
            this.data = data.clone();
        }

        public IozData build() {
            // Returns a clone, so later builder calls do not alter objects already built, and
            // build can be called repeatedly.
            return data.clone();
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIoziswkeyi(int)}
         */
        public Builder setIoziswkeyi(int value) {
            // Delegates to the typed setter, so the same writeability check and modified marking
            // apply, then returns this for chaining.
            data.setIoziswkeyi(value);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIoziswkeyi(int, com.drasalor.common.tools.types.ConditionEnum)}
         */
        public Builder setIoziswkeyi(int value,
                                     ConditionEnum condition) {
            data.setIoziswkeyi(value, condition);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIozobjkeyi(int)}
         */
        public Builder setIozobjkeyi(int value) {
            data.setIozobjkeyi(value);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIozobjkeyi(int, com.drasalor.common.tools.types.ConditionEnum)}
         */
        public Builder setIozobjkeyi(int value,
                                     ConditionEnum condition) {
            data.setIozobjkeyi(value, condition);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIozvarkeyi(int)}
         */
        public Builder setIozvarkeyi(int value) {
            data.setIozvarkeyi(value);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIozvarkeyi(int, com.drasalor.common.tools.types.ConditionEnum)}
         */
        public Builder setIozvarkeyi(int value,
                                     ConditionEnum condition) {
            data.setIozvarkeyi(value, condition);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIozobjkey2i(int)}
         */
        public Builder setIozobjkey2i(int value) {
            data.setIozobjkey2i(value);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIozobjkey2i(int, com.drasalor.common.tools.types.ConditionEnum)}
         */
        public Builder setIozobjkey2i(int value,
                                      ConditionEnum condition) {
            data.setIozobjkey2i(value, condition);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIoztyps(short)}
         */
        public Builder setIoztyps(short value) {
            data.setIoztyps(value);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIoztyps(short, com.drasalor.common.tools.types.ConditionEnum)}
         */
        public Builder setIoztyps(short value,
                                  ConditionEnum condition) {
            data.setIoztyps(value, condition);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIozflgi(int)}
         */
        public Builder setIozflgi(int value) {
            data.setIozflgi(value);
            return this;
        }

        /**
         * Builder pattern for allowed value {@link IozData#setIozflgi(int, com.drasalor.common.tools.types.ConditionEnum)}
         */
        public Builder setIozflgi(int value,
                                  ConditionEnum condition) {
            data.setIozflgi(value, condition);
            return this;
        }

    }

}
