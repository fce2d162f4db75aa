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
 *  table BFLH as BflhData
 */
public final class BflhData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Each index is the position of its field's entry in FIELDINFO and the value the switch
     * statements below dispatch on, so the constants and the array must be kept in step whenever
     * fields are added or reordered.
     */
    public static final int BFLH_BFLHLOGKEYI_IDX = 0;
    public static final int BFLH_BFLHACCS_IDX = 1;
    public static final int BFLH_BFLHATSD_IDX = 2;
    public static final int BFLH_BFLHAINC_IDX = 3;
    public static final int BFLH_BFLHKEYI_IDX = 4;
    public static final int BFLH_BFLHBLDKEYI_IDX = 5;
    public static final int BFLH_BFLHBFTKEYI_IDX = 6;
    public static final int BFLH_BFLHFLDC_IDX = 7;
    public static final int BFLH_BFLHDLAD_IDX = 8;
    public static final int BFLH_BFLHIMPC_IDX = 9;

    /**
     * Entries are listed in index order, with each entry's first argument equal to its own
     * position, because the static and instance lookups below index this array directly.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(BFLH_BFLHLOGKEYI_IDX, 1, 2, "bflhlogkeyi", 0, 0),
            new FieldInfo(BFLH_BFLHACCS_IDX, 0, 1, "bflhaccs", 0, 0),
            new FieldInfo(BFLH_BFLHATSD_IDX, 0, 8, "bflhatsd", 0, 0),
            new FieldInfo(BFLH_BFLHAINC_IDX, 2, 14, "bflhainc", 250, 0),
            new FieldInfo(BFLH_BFLHKEYI_IDX, 2, 2, "bflhkeyi", 0, 0),
            new FieldInfo(BFLH_BFLHBLDKEYI_IDX, 2, 2, "bflhbldkeyi", 0, 0),
            new FieldInfo(BFLH_BFLHBFTKEYI_IDX, 2, 2, "bflhbftkeyi", 0, 0),
            new FieldInfo(BFLH_BFLHFLDC_IDX, 2, 14, "bflhfldc", 2000, 0),
            new FieldInfo(BFLH_BFLHDLAD_IDX, 2, 8, "bflhdlad", 0, 0),
            new FieldInfo(BFLH_BFLHIMPC_IDX, 2, 14, "bflhimpc", 100, 0),
    };
    /**
     * Binds the table name "bflh" to this field list; getTabName and getTableInfo read it, and
     * BflhDataRef builds its references from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("bflh", FIELDINFO, LagoDbVersionEnum.LAGO_5_22_0.value);
    /**
     * The primary key is bflhlogkeyi alone, which is why hashCode, getCMHash and createKeyObj read
     * only that field.
     */
    private static final int[] KEYLIST = {
            BFLH_BFLHLOGKEYI_IDX
    };

    //Fields
    private int bflhlogkeyi;

    private short bflhaccs;

    private Date bflhatsd;

    private String bflhainc;

    private int bflhkeyi;

    private int bflhbldkeyi;

    private int bflhbftkeyi;

    private String bflhfldc;

    private Date bflhdlad;

    private String bflhimpc;

    /**
     * Creates an empty BflhData
     */
    public BflhData() {
        // Starts from default values with an empty modifiedFields set, so no field counts as
        // changed yet.
        clear();
    }

    /**
     * Creates a new BflhData and sets keyValue as primary key
     *
     * @param key key object to get Primary Keys
     */
    public BflhData(final BflhKeyObj key) {
        clear();
        this.bflhlogkeyi = key.getBflhlogkeyi();
        // Emptied again after the key is copied so that exactly the fields in the key list, and
        // nothing else, end up marked modified.
        this.modifiedFields.clear();
        for (int keyField : this.getKeyList()) {
            this.modifiedFields.add(keyField);
        }
    }

    /**
     * Creates a new BflhData and sets given value to primary key field
     *
     * @param bflhlogkeyi ID to set
     */
    public BflhData(final int bflhlogkeyi) {
        clear();

        this.bflhlogkeyi = bflhlogkeyi;
        // Only the key field is marked modified; every other field keeps its default and stays
        // unmarked.
        this.modifiedFields.add(BFLH_BFLHLOGKEYI_IDX);
    }

    /**
     * clone constructor; Creates a new BflhData and copies all fields from dataset to the new dataset
     *
     * @param dataset dataset to create a copy of
     */
    public BflhData(final BflhData dataset) {
        // No clear() is needed, because assign overwrites every field and refills the modified,
        // condition and not-bindable collections.
        assign(dataset);
    }

    @Override
    public BflhData clone() {
        // Copies through the copy constructor rather than Object.clone, so the result goes through
        // assign and carries over modified fields, conditions and not-bindable fields.
        return new BflhData(this);
    }

    /**
     * The static lookups take an index into FIELDINFO; an index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int numBflhFields() {
        return FIELDINFO.length;
    }

    public static int getBflhFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getBflhFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getBflhFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getBflhFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Finds a field index by name
     *
     * @param fieldName the name of the field.
     * @return the index of the field
     */
    public static int findBflhField(final String fieldName) {
        int index = indexOf(BflhData.class, fieldName);
        // A result of -1 is turned into an IllegalArgumentException naming the field, so callers
        // never receive -1.
        if (index != -1) {
            return index;
        }

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Instance counterparts of the static lookups; they read the same FIELDINFO and accept the
     * same 0 to 9 range.
     */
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
    public BflhData createDataSet() {
        return new BflhData();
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
        return BflhDataRef.TABLEREFINFO;
    }

    /**
     * Replaces the whole state of this instance with that of value: all ten fields plus its
     * modified fields, conditions and not-bindable fields. No writability check is made here.
     */
    public void assign(final AbstractDataSet value) {

        // Null is rejected before the type check runs.
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Because BflhData is final, this accepts exactly BflhData and rejects every other DataSet
        // type.
        if (!(value instanceof BflhData)) {
            throw new IllegalArgumentException("Expected BflhData");
        }

        BflhData dataset = (BflhData) value;
        this.bflhlogkeyi = dataset.bflhlogkeyi;
        this.bflhaccs = dataset.bflhaccs;
        // Date fields are copied by reference, so both instances hold the same Date objects
        // afterwards.
        this.bflhatsd = dataset.bflhatsd;
        this.bflhainc = dataset.bflhainc;
        this.bflhkeyi = dataset.bflhkeyi;
        this.bflhbldkeyi = dataset.bflhbldkeyi;
        this.bflhbftkeyi = dataset.bflhbftkeyi;
        this.bflhfldc = dataset.bflhfldc;
        this.bflhdlad = dataset.bflhdlad;
        this.bflhimpc = dataset.bflhimpc;
        // Each collection is emptied and then refilled from the source, so earlier entries are
        // dropped rather than merged; a null collection on the source leaves this one empty.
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

    /**
     * Resets all ten fields to their defaults and empties modifiedFields; field conditions and
     * not-bindable fields are left as they are.
     */
    public void clear() {
        this.modifiedFields.clear();

        this.bflhlogkeyi = 0;
        this.bflhaccs = (short) 0;
        // A fresh Date is built from the default's time for each field, so the two date fields
        // never share one Date object after clear().
        this.bflhatsd = new Date(CMDate.getDefaultDate().getTime());
        // Strings default to "" rather than null; the setters reject null and assign copies from
        // another BflhData, so string and date fields hold non-null values.
        this.bflhainc = "";
        this.bflhkeyi = 0;
        this.bflhbldkeyi = 0;
        this.bflhbftkeyi = 0;
        this.bflhfldc = "";
        this.bflhdlad = new Date(CMDate.getDefaultDate().getTime());
        this.bflhimpc = "";
    }

    /**
     * Compares the ten field values only; modified fields, conditions and not-bindable fields do
     * not affect equality.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        else if (value instanceof BflhData) {
            BflhData other = (BflhData) value;
            return this.bflhlogkeyi == other.bflhlogkeyi
                    && this.bflhaccs == other.bflhaccs
                    && Objects.equals(this.bflhatsd, other.bflhatsd)
                    && Objects.equals(this.bflhainc, other.bflhainc)
                    && this.bflhkeyi == other.bflhkeyi
                    && this.bflhbldkeyi == other.bflhbldkeyi
                    && this.bflhbftkeyi == other.bflhbftkeyi
                    && Objects.equals(this.bflhfldc, other.bflhfldc)
                    && Objects.equals(this.bflhdlad, other.bflhdlad)
                    && Objects.equals(this.bflhimpc, other.bflhimpc)
                    ;
        }
        return false;
    }

    /**
     * Folds high bits into the low bits, so keys that differ only in upper bits still differ in
     * the low bits hash tables use. Example: smear(1 << 20), that is 0x100000, gives 0x112113,
     * while the key itself has all of its low 20 bits zero.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the key goes into the hash. Equal instances share a key and so a hash, while
        // instances with the same key but other differing fields collide without being equal.
        return smear(bflhlogkeyi);
    }

    public int getCMHash() {
        // Unlike hashCode, this returns the key without smearing.
        return bflhlogkeyi;
    }

    @Override
    public short getShortField(final int nIdx) {
        // Only bflhaccs is a short field; any other index, including valid indexes of other types,
        // throws IllegalArgumentException with DATASET_TYPE_MISMATCH.
        switch (nIdx) {
            case BFLH_BFLHACCS_IDX:
                return bflhaccs;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(final int nIdx, final short value) {
        // The writability check runs before the switch, so it applies even to an index the switch
        // would reject.
        assertIsWriteable();

        switch (nIdx) {
            case BFLH_BFLHACCS_IDX:
                bflhaccs = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only for a handled index, because the default branch throws first. The field is
        // marked modified even when the new value equals the old one.
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(final int nIdx) {
        // Serves the four int fields, the key among them; despite the method name, values are Java
        // int.
        switch (nIdx) {
            case BFLH_BFLHLOGKEYI_IDX:
                return bflhlogkeyi;
            case BFLH_BFLHKEYI_IDX:
                return bflhkeyi;
            case BFLH_BFLHBLDKEYI_IDX:
                return bflhbldkeyi;
            case BFLH_BFLHBFTKEYI_IDX:
                return bflhbftkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();

        switch (nIdx) {
            case BFLH_BFLHLOGKEYI_IDX:
                // Changing the key here also changes hashCode, so an instance must not be re-keyed
                // while it is held in a hash-based collection.
                bflhlogkeyi = value;
                break;
            case BFLH_BFLHKEYI_IDX:
                bflhkeyi = value;
                break;
            case BFLH_BFLHBLDKEYI_IDX:
                bflhbldkeyi = value;
                break;
            case BFLH_BFLHBFTKEYI_IDX:
                bflhbftkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {
        switch (nIdx) {
            case BFLH_BFLHAINC_IDX:
                return bflhainc;
            case BFLH_BFLHFLDC_IDX:
                return bflhfldc;
            case BFLH_BFLHIMPC_IDX:
                return bflhimpc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        // Null is rejected after the writability check but before the index is examined, so a null
        // fails even for an index the switch would reject.
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {

            case BFLH_BFLHAINC_IDX:
                bflhainc = value;
                break;
            case BFLH_BFLHFLDC_IDX:
                bflhfldc = value;
                break;
            case BFLH_BFLHIMPC_IDX:
                bflhimpc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case BFLH_BFLHATSD_IDX:
                // Returns the stored Date itself, so a caller mutating it changes this instance
                // without the field being marked modified.
                return bflhatsd;
            case BFLH_BFLHDLAD_IDX:
                return bflhdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (nIdx) {

            case BFLH_BFLHATSD_IDX:
                // Stores the caller's Date object itself, not a copy.
                bflhatsd = value;
                break;
            case BFLH_BFLHDLAD_IDX:
                bflhdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    /**
     * Covers every numeric field, widening the short bflhaccs to int; string and date indexes
     * throw.
     */
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case BFLH_BFLHLOGKEYI_IDX:
                return bflhlogkeyi;
            case BFLH_BFLHACCS_IDX:
                return bflhaccs;
            case BFLH_BFLHKEYI_IDX:
                return bflhkeyi;
            case BFLH_BFLHBLDKEYI_IDX:
                return bflhbldkeyi;
            case BFLH_BFLHBFTKEYI_IDX:
                return bflhbftkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Creates an instance of the predefined KeyObject for BflhData
     *
     * @return a BflhKeyObj object containing the values of the primary key fields of this BflhData.
     */
    @Override
    public BflhKeyObj createKeyObj() {
        // Built from the current key value, so later changes to this instance do not reach the
        // returned key object.
        return new BflhKeyObj(bflhlogkeyi);
    }

    /**
     * @return a list of index of fields which are included in the primary key
     */
    public int[] getKeyList() {
        // Returns the shared static KEYLIST array itself, so callers must treat it as read-only.
        return KEYLIST;
    }

    /**
     * Set method for field bflhlogkeyi setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhlogkeyi(final int value) {
        assertIsWriteable();

        // Changing the key changes hashCode, so an instance must not be re-keyed while it is held
        // in a hash-based collection.
        this.bflhlogkeyi = value;
        this.modifiedFields.add(BFLH_BFLHLOGKEYI_IDX);
    }

    /**
     * Get method for field bflhlogkeyi.
     *
     * @return Value of field bflhlogkeyi
     */
    public int getBflhlogkeyi() {
        return bflhlogkeyi;
    }

    /**
     * Set method for field bflhlogkeyi setting value with an condition to field.
     * <p>
     * Makes field bflhlogkeyi for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhlogkeyi(final int value, final ConditionEnum cmp) {
        // The plain setter runs first, so when its checks throw, no condition is recorded; a later
        // call replaces any condition stored earlier for this field.
        setBflhlogkeyi(value);
        this.fieldConditions.put(BFLH_BFLHLOGKEYI_IDX, cmp);
    }

    /**
     * Set method for field bflhaccs setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhaccs(final short value) {
        assertIsWriteable();

        this.bflhaccs = value;
        this.modifiedFields.add(BFLH_BFLHACCS_IDX);
    }

    /**
     * Get method for field bflhaccs.
     *
     * @return Value of field bflhaccs
     */
    public short getBflhaccs() {
        return bflhaccs;
    }

    /**
     * Set method for field bflhaccs setting value with an condition to field.
     * <p>
     * Makes field bflhaccs for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhaccs(final short value, final ConditionEnum cmp) {
        setBflhaccs(value);
        this.fieldConditions.put(BFLH_BFLHACCS_IDX, cmp);
    }

    /**
     * Set method for field bflhatsd setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhatsd(final Date value) {
        // Unlike setStringField and setDateTimeField, the named setters check for null before
        // writability, so a null value is rejected before writability is examined.
        SafeGuard.notNull(value, "Set method called with null value");

        assertIsWriteable();

        this.bflhatsd = value;
        this.modifiedFields.add(BFLH_BFLHATSD_IDX);
    }

    /**
     * Get method for field bflhatsd.
     *
     * @return Value of field bflhatsd
     */
    public Date getBflhatsd() {
        return bflhatsd;
    }

    /**
     * Set method for field bflhatsd setting value with an condition to field.
     * <p>
     * Makes field bflhatsd for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhatsd(final Date value, final ConditionEnum cmp) {
        setBflhatsd(value);
        this.fieldConditions.put(BFLH_BFLHATSD_IDX, cmp);
    }

    /**
     * Set method for field bflhainc setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhainc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");

        assertIsWriteable();

        this.bflhainc = value;
        this.modifiedFields.add(BFLH_BFLHAINC_IDX);
    }

    /**
     * Get method for field bflhainc.
     *
     * @return Value of field bflhainc
     */
    public String getBflhainc() {
        return bflhainc;
    }

    /**
     * Set method for field bflhainc setting value with an condition to field.
     * <p>
     * Makes field bflhainc for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhainc(final String value, final ConditionEnum cmp) {
        setBflhainc(value);
        this.fieldConditions.put(BFLH_BFLHAINC_IDX, cmp);
    }

    /**
     * Set method for field bflhkeyi setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhkeyi(final int value) {
        assertIsWriteable();

        this.bflhkeyi = value;
        this.modifiedFields.add(BFLH_BFLHKEYI_IDX);
    }

    /**
     * Get method for field bflhkeyi.
     *
     * @return Value of field bflhkeyi
     */
    public int getBflhkeyi() {
        return bflhkeyi;
    }

    /**
     * Set method for field bflhkeyi setting value with an condition to field.
     * <p>
     * Makes field bflhkeyi for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhkeyi(final int value, final ConditionEnum cmp) {
        setBflhkeyi(value);
        this.fieldConditions.put(BFLH_BFLHKEYI_IDX, cmp);
    }

    /**
     * Set method for field bflhbldkeyi setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhbldkeyi(final int value) {
        assertIsWriteable();

        this.bflhbldkeyi = value;
        this.modifiedFields.add(BFLH_BFLHBLDKEYI_IDX);
    }

    /**
     * Get method for field bflhbldkeyi.
     *
     * @return Value of field bflhbldkeyi
     */
    public int getBflhbldkeyi() {
        return bflhbldkeyi;
    }

    /**
     * Set method for field bflhbldkeyi setting value with an condition to field.
     * <p>
     * Makes field bflhbldkeyi for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhbldkeyi(final int value, final ConditionEnum cmp) {
        setBflhbldkeyi(value);
        this.fieldConditions.put(BFLH_BFLHBLDKEYI_IDX, cmp);
    }

    /**
     * Set method for field bflhbftkeyi setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhbftkeyi(final int value) {
        assertIsWriteable();

        this.bflhbftkeyi = value;
        this.modifiedFields.add(BFLH_BFLHBFTKEYI_IDX);
    }

    /**
     * Get method for field bflhbftkeyi.
     *
     * @return Value of field bflhbftkeyi
     */
    public int getBflhbftkeyi() {
        return bflhbftkeyi;
    }

    /**
     * Set method for field bflhbftkeyi setting value with an condition to field.
     * <p>
     * Makes field bflhbftkeyi for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhbftkeyi(final int value, final ConditionEnum cmp) {
        setBflhbftkeyi(value);
        this.fieldConditions.put(BFLH_BFLHBFTKEYI_IDX, cmp);
    }

    /**
     * Set method for field bflhfldc setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhfldc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");

        assertIsWriteable();

        this.bflhfldc = value;
        this.modifiedFields.add(BFLH_BFLHFLDC_IDX);
    }

    /**
     * Get method for field bflhfldc.
     *
     * @return Value of field bflhfldc
     */
    public String getBflhfldc() {
        return bflhfldc;
    }

    /**
     * Set method for field bflhfldc setting value with an condition to field.
     * <p>
     * Makes field bflhfldc for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhfldc(final String value, final ConditionEnum cmp) {
        setBflhfldc(value);
        this.fieldConditions.put(BFLH_BFLHFLDC_IDX, cmp);
    }

    /**
     * Set method for field bflhdlad setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhdlad(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");

        assertIsWriteable();

        this.bflhdlad = value;
        this.modifiedFields.add(BFLH_BFLHDLAD_IDX);
    }

    /**
     * Get method for field bflhdlad.
     *
     * @return Value of field bflhdlad
     */
    public Date getBflhdlad() {
        return bflhdlad;
    }

    /**
     * Set method for field bflhdlad setting value with an condition to field.
     * <p>
     * Makes field bflhdlad for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhdlad(final Date value, final ConditionEnum cmp) {
        setBflhdlad(value);
        this.fieldConditions.put(BFLH_BFLHDLAD_IDX, cmp);
    }

    /**
     * Set method for field bflhimpc setting value to field.
     *
     * @param value value to set to field
     */
    public void setBflhimpc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");

        assertIsWriteable();

        this.bflhimpc = value;
        this.modifiedFields.add(BFLH_BFLHIMPC_IDX);
    }

    /**
     * Get method for field bflhimpc.
     *
     * @return Value of field bflhimpc
     */
    public String getBflhimpc() {
        return bflhimpc;
    }

    /**
     * Set method for field bflhimpc setting value with an condition to field.
     * <p>
     * Makes field bflhimpc for querying for values according to ConditionEnum cmp
     *
     * @param value value to set to field
     * @param cmp   condition to apply to value when used as query criteria
     * @see ConditionEnum
     */
    public void setBflhimpc(final String value, final ConditionEnum cmp) {
        setBflhimpc(value);
        this.fieldConditions.put(BFLH_BFLHIMPC_IDX, cmp);
    }

    /**
     * Edits a private copy: both the constructor and build() clone, so neither the instance passed
     * in nor an instance already built changes when the builder is used further. Date values are
     * still shared by reference, as in assign.
     */
    public final static class Builder {
        private final BflhData data;

        /**
         * Creates a new Builder to fill a BflhData instance
         */
        public Builder() {
            this.data = new BflhData();
        }

        /**
         * Creates a new Builder to modify a given BflhData instance
         *
         * @param data a BflhData instance to modify
         */
        public Builder(BflhData data) {
            this.data = data.clone();
        }

        /**
         * Builds and returns a modified BflhData instance
         *
         * @return a newly built BflhData
         */
        public BflhData build() {
            // Each call returns a new copy, so build() can be called repeatedly and every result
            // is independent of later setter calls.
            return data.clone();
        }

        /**
         * Set method for field bflhlogkeyi setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhlogkeyi(final int value) {
            // Builder setters delegate to the instance setters, so the same null and writability
            // checks apply and the copy records modified fields and conditions.
            data.setBflhlogkeyi(value);
            return this;
        }

        /**
         * Set method for field bflhlogkeyi setting value with an condition to field.
         * <p>
         * Makes field bflhlogkeyi for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhlogkeyi(final int value, final ConditionEnum cmp) {
            data.setBflhlogkeyi(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhaccs setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhaccs(final short value) {
            data.setBflhaccs(value);
            return this;
        }

        /**
         * Set method for field bflhaccs setting value with an condition to field.
         * <p>
         * Makes field bflhaccs for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhaccs(final short value, final ConditionEnum cmp) {
            data.setBflhaccs(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhatsd setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhatsd(final Date value) {
            data.setBflhatsd(value);
            return this;
        }

        /**
         * Set method for field bflhatsd setting value with an condition to field.
         * <p>
         * Makes field bflhatsd for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhatsd(final Date value, final ConditionEnum cmp) {
            data.setBflhatsd(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhainc setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhainc(final String value) {
            data.setBflhainc(value);
            return this;
        }

        /**
         * Set method for field bflhainc setting value with an condition to field.
         * <p>
         * Makes field bflhainc for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhainc(final String value, final ConditionEnum cmp) {
            data.setBflhainc(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhkeyi setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhkeyi(final int value) {
            data.setBflhkeyi(value);
            return this;
        }

        /**
         * Set method for field bflhkeyi setting value with an condition to field.
         * <p>
         * Makes field bflhkeyi for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhkeyi(final int value, final ConditionEnum cmp) {
            data.setBflhkeyi(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhbldkeyi setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhbldkeyi(final int value) {
            data.setBflhbldkeyi(value);
            return this;
        }

        /**
         * Set method for field bflhbldkeyi setting value with an condition to field.
         * <p>
         * Makes field bflhbldkeyi for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhbldkeyi(final int value, final ConditionEnum cmp) {
            data.setBflhbldkeyi(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhbftkeyi setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhbftkeyi(final int value) {
            data.setBflhbftkeyi(value);
            return this;
        }

        /**
         * Set method for field bflhbftkeyi setting value with an condition to field.
         * <p>
         * Makes field bflhbftkeyi for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhbftkeyi(final int value, final ConditionEnum cmp) {
            data.setBflhbftkeyi(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhfldc setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhfldc(final String value) {
            data.setBflhfldc(value);
            return this;
        }

        /**
         * Set method for field bflhfldc setting value with an condition to field.
         * <p>
         * Makes field bflhfldc for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhfldc(final String value, final ConditionEnum cmp) {
            data.setBflhfldc(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhdlad setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhdlad(final Date value) {
            data.setBflhdlad(value);
            return this;
        }

        /**
         * Set method for field bflhdlad setting value with an condition to field.
         * <p>
         * Makes field bflhdlad for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhdlad(final Date value, final ConditionEnum cmp) {
            data.setBflhdlad(value, cmp);
            return this;
        }

        /**
         * Set method for field bflhimpc setting value to field.
         *
         * @param value value to set to field
         */
        public Builder setBflhimpc(final String value) {
            data.setBflhimpc(value);
            return this;
        }

        /**
         * Set method for field bflhimpc setting value with an condition to field.
         * <p>
         * Makes field bflhimpc for querying for values according to ConditionEnum cmp
         *
         * @param value value to set to field
         * @param cmp   condition to apply to value when used as query criteria
         * @see ConditionEnum
         */
        public Builder setBflhimpc(final String value, final ConditionEnum cmp) {
            data.setBflhimpc(value, cmp);
            return this;
        }
    }
}
