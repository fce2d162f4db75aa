/*
 * Holds one row of table bczh as eight typed values and tracks which of them were set, plus
 * optional per-field conditions, in collections inherited from DataSet. Values enter through the
 * named setters, the index-based typed setters or the Builder, and each successful setter call
 * adds the field's index to modifiedFields after assertIsWriteable passes. The index-based
 * accessors use the same indices as the BCZH_*_IDX constants and the FIELDINFO order, and throw
 * DATASET_TYPE_MISMATCH when an index does not hold the requested type. Hashing and key building
 * rest on bczhlogkeyi alone, while equals compares all eight values.
 */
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
 *  Dataset of table bczh
 *
 */
@SuppressWarnings({"PMD.LongVariable", "PMD.BooleanGetMethodName",
        "PMD.AvoidDuplicateLiterals", "PMD.MethodNamingConventions"})
public final class BczhData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int BCZH_BCZHLOGKEYI_IDX = 0;

    public static final int BCZH_BCZHACCS_IDX = 1;

    public static final int BCZH_BCZHATSD_IDX = 2;

    public static final int BCZH_BCZHAINC_IDX = 3;

    public static final int BCZH_BCZHBNUNAMC_IDX = 4;

    public static final int BCZH_BCZHCLTKEYI_IDX = 5;

    public static final int BCZH_BCZHDLAD_IDX = 6;

    public static final int BCZH_BCZHNLBI_IDX = 7;

    // All the static and instance field-info getters read these entries by position, and the typed
    // switch cases below use the same positions, so reordering entries would put the two out of
    // step.
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 1, 2, "bczhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
            new FieldInfo(1, 0, 1, "bczhaccs", 0, 0),
            new FieldInfo(2, 0, 8, "bczhatsd", 0, 0),
            new FieldInfo(3, 2, 14, "bczhainc", 250, 0),
            new FieldInfo(4, 2, 14, "bczhbnunamc", 20, 0),
            new FieldInfo(5, 2, 2, "bczhcltkeyi", 0, 0),
            new FieldInfo(6, 2, 8, "bczhdlad", 0, 0),
            new FieldInfo(7, 2, 2, "bczhnlbi", 0, 0),
    };

    // Table metadata that pairs the name returned by getTabName with FIELDINFO.
    public static final TableInfo TABLEINFO = new TableInfo(
            "bczh",
            FIELDINFO,
                        LagoDbVersionEnum.LAGO_5_14_0.value);

    // The only key index is the log key, so the key constructor marks just that field as modified.
    private static final int[] KEYLIST = { BCZH_BCZHLOGKEYI_IDX };

    // This is the sole primary-key value; hashCode, getCMHash and createKeyObj read only this
    // field.
    private int bczhlogkeyi;

    private short bczhaccs;

    // clear gives each Date field a value and the setters reject null, so both Date fields stay
    // non-null.
    private Date bczhatsd;

    // Both String fields start as empty strings and the setters reject null, so the getters never
    // return null.
    private String bczhainc;

    private String bczhbnunamc;

    private int bczhcltkeyi;

    private Date bczhdlad;

    private int bczhnlbi;

    /**
     *  Constructor without parameters
     */
    public BczhData() {
        // Resets every value to its default and empties modifiedFields, so a new dataset reports
        // no field as set.
        this.clear();
    }

    /**
     *  Constructor accepting a BczhKeyObj
     * 
     * @param key object with primary key(s)
     */
    public BczhData(final BczhKeyObj key) {
        this.clear();

        // key must be non-null; a null key fails here with a NullPointerException.
        bczhlogkeyi = key.getBczhlogkeyi();
        // The key is copied directly rather than through setBczhlogkeyi, and the modification set
        // is then rebuilt from getKeyList. Only the key indices therefore count as modified, which
        // with KEYLIST is index 0 alone.
        this.modifiedFields.clear();

        for (final int field : this.getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    /**
     *  Constructor that receives as attributes the primary key
     *  
     *  
     *  @param bczhlogkeyi primary key
     */
    public BczhData(final int bczhlogkeyi) {
        this.clear();

        this.bczhlogkeyi = bczhlogkeyi;
        // Marks index 0, the key, as modified, which matches what the BczhKeyObj int constructor
        // does.
        this.modifiedFields.add(0);
    }

    /**
     *  Constructor from Dataset
     * 
     * @param dataset to create object from
     */
    public BczhData(final BczhData dataset) {
        // No clear() is needed here, because assign overwrites every value and replaces all three
        // tracking collections from the source; it throws if dataset is null.
        assign(dataset);
    }

    @Override
    public BczhData clone() {
        // The copy goes through assign, so the clone shares its Date objects with the original,
        // and mutating one Date changes both.
        return new BczhData(this);
    }

    /**
     *  Number of fields
     */
    public static int numBczhFields() {
        return FIELDINFO.length;
    }

    /**
     *  Get type of field
     * 
     * @param idx index of field
     * @return field type
     */
    public static int getBczhFieldType(final int idx) {
        // idx must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException rather than
        // the mismatch error the typed accessors use.
        return FIELDINFO[idx].getType();
    }

    /**
     *  Get name of field
     * 
     * @param idx index of field
     * @return field name
     */
    public static String getBczhFieldName(final int idx) {
        return FIELDINFO[idx].getField();
    }

    /**
     *  Get flags of field
     * 
     * @param idx index of field
     * @return field flags
     */
    public static int getBczhFieldFlags(final int idx) {
        return FIELDINFO[idx].getFlags();
    }

    /**
     *  Get length of field
     * 
     * @param idx index of field
     * @return field length
     */
    public static int getBczhFieldLength(final int idx) {
        return FIELDINFO[idx].getLength();
    }

    /**
     *  Get index of field
     * 
     * @param fieldName the name of the field
     * @return index of the field in the dataset
     */
    public static int findBczhField(final String fieldName) {
        // indexOf signals an unknown name with -1, which is turned into an exception so callers
        // never receive an invalid index.
        final int idx = AbstractDataSet.indexOf(BczhData.class, fieldName);

        if (idx != -1) {
            return idx;
        }

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     *  @see DataSet
     */
    @Override
    public int numFields() {
        // Instance counterpart of numBczhFields; both read the same FIELDINFO array and so give 8.
        return FIELDINFO.length;
    }

    /**
     *  @see DataSet
     */
    @Override
    public int getFieldType(final int idx) {
        return FIELDINFO[idx].getType();
    }

    /**
     *  @see DataSet
     */
    @Override
    public String getFieldName(final int idx) {
        return FIELDINFO[idx].getField();
    }

    /**
     *  @see DataSet
     */
    @Override
    public int getFieldFlags(final int idx) {
        return FIELDINFO[idx].getFlags();
    }

    /**
     *  @see DataSet
     */
    @Override
    public int getFieldLen(final int idx) {
        return FIELDINFO[idx].getLength();
    }

    @Override
    public BczhData createDataSet() {
        // Returns an empty, cleared instance of this type.
        return new BczhData();
    }

    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr() {
        // Returns the shared static array itself, not a copy.
        return FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // The referenced array is empty, so no table references are reported.
        return BczhDataRef.TABLEREFINFO;
    }

    @Override
    public void assign(final AbstractDataSet value) {
        // Null is rejected before the type check, so the error reports a missing dataset.
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Only another BczhData is accepted; any other AbstractDataSet, including BczhKeyObj,
        // raises IllegalArgumentException.
        if (value instanceof BczhData) {
            final BczhData dataset = (BczhData) value;
            bczhlogkeyi = dataset.bczhlogkeyi;
            bczhaccs = dataset.bczhaccs;
            // Dates and strings are copied by reference. Strings are immutable, but the Date
            // objects become shared with the source.
            bczhatsd = dataset.bczhatsd;
            bczhainc = dataset.bczhainc;
            bczhbnunamc = dataset.bczhbnunamc;
            bczhcltkeyi = dataset.bczhcltkeyi;
            bczhdlad = dataset.bczhdlad;
            bczhnlbi = dataset.bczhnlbi;

            // The target's tracking state is replaced, not merged: each collection is emptied and
            // then filled from the source whenever the source's getter returns non-null.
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
            throw new IllegalArgumentException("Expected BczhData");
        }
    }

    /* Fields are initialized in the order they are defined in Bczh */
    @Override
    public void clear() {
        // Only modifiedFields is reset, while fieldConditions and notBindableFields keep their
        // entries, so conditions set earlier survive a clear.
        modifiedFields.clear();

        bczhlogkeyi = 0;
        bczhaccs = 0;
        // Each field gets a new Date holding the default's time, so mutating this Date never
        // touches the object getDefaultDate returned.
        bczhatsd = new Date(CMDate.getDefaultDate().getTime());
        bczhainc = "";
        bczhbnunamc = "";
        bczhcltkeyi = 0;
        bczhdlad = new Date(CMDate.getDefaultDate().getTime());
        bczhnlbi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof BczhData) {
            final BczhData other = ((BczhData) value);

            // Compares all eight values but not modifiedFields or conditions, so datasets with the
            // same values are equal whatever was marked as set; Dates compare by millisecond time
            // through Date.equals.
            return (bczhlogkeyi == other.bczhlogkeyi)
                    && (bczhaccs == other.bczhaccs)
                    && Objects.equals(bczhatsd, other.bczhatsd)
                    && Objects.equals(bczhainc, other.bczhainc)
                    && Objects.equals(bczhbnunamc, other.bczhbnunamc)
                    && (bczhcltkeyi == other.bczhcltkeyi)
                    && Objects.equals(bczhdlad, other.bczhdlad)
                    && (bczhnlbi == other.bczhnlbi)
            ;
        }

        return false;
    }

    // Mixes high bits into low ones with unsigned shifts and XOR. For example, 4096 (bit 12 only)
    // becomes 4096 ^ 0 ^ 1 = 4097, then 4097 ^ (4097 >>> 7 = 32) ^ (4097 >>> 4 = 256) = 4385; an
    // input of 1 stays 1.
    private int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);

        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the key is hashed, which stays consistent with equals because equal datasets have
        // equal keys; datasets that differ only in non-key values collide.
        return smear(this.bczhlogkeyi);
    }

    @Override
    public int getCMHash() {
        // Returns the raw key without smearing, unlike hashCode.
        return bczhlogkeyi;
    }

    @Override
    public short getShortField(final int idx) {
        // Index 1 is the only short field; every other index, valid or not, throws the
        // type-mismatch error.
        switch (idx) {
        case 1:
            return bczhaccs;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(final int idx, final short value) {
        // Writability is checked before the index, so a read-only dataset fails even when the
        // index is wrong.
        assertIsWriteable();

        switch (idx) {
        case 1:
            this.bczhaccs = value;
            this.modifiedFields.add(idx);
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(final int idx) {
        switch (idx) {
        case 0:
            return bczhlogkeyi;

        case 5:
            return bczhcltkeyi;

        case 7:
            return bczhnlbi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int idx, final int value) {
        assertIsWriteable();

        switch (idx) {
        case 0:
            this.bczhlogkeyi = value;
            break;

        case 5:
            this.bczhcltkeyi = value;
            break;

        case 7:
            this.bczhnlbi = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // This line is reached only after a matching case, because the default throws, so an
        // invalid index leaves modifiedFields unchanged. Index 0 rewrites the primary key without
        // touching fieldConditions.
        this.modifiedFields.add(idx);
    }

    @Override
    public String getStringField(final int idx) {
        switch (idx) {
        case 3:
            return bczhainc;

        case 4:
            return bczhbnunamc;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(final int idx, final String value) {
        assertIsWriteable();
        // Here writability is checked before null, while the named setters check null first, so a
        // null on a read-only dataset raises a different error depending on the path taken.
        SafeGuard.notNull(value, "Set method called with null value");

        switch (idx) {
        case 3:
            this.bczhainc = value;
            break;

        case 4:
            this.bczhbnunamc = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(idx);
    }

    @Override
    public Date getDateTimeField(final int idx) {
        switch (idx) {
        case 2:
            // Returns the stored Date itself, so a caller who mutates it changes this dataset
            // without marking the field modified.
            return bczhatsd;

        case 6:
            return bczhdlad;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(final int idx, final Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");

        switch (idx) {
        case 2:
            this.bczhatsd = value;
            break;

        case 6:
            this.bczhdlad = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(idx);
    }

    @Override
    public int getNumericField(final int idx) {
        // Covers every integer-valued index and widens the short at index 1 to int; string and
        // date indices throw.
        switch (idx) {
        case 0:
            return bczhlogkeyi;

        case 1:
            return bczhaccs;

        case 5:
            return bczhcltkeyi;

        case 7:
            return bczhnlbi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public BczhKeyObj createKeyObj() {
        // Builds a key from the current log key value. The new key has index 0 marked modified but
        // carries none of this dataset's conditions.
        return new BczhKeyObj(bczhlogkeyi);
    }

    @Override
    public int[] getKeyList() {
        // Returns the shared static array, which the key constructor iterates to mark the key
        // fields.
        return KEYLIST;
    }

    // Has the same effect as setLongField with index 0: a writability check, the assignment, then
    // marking the key index as modified.
    public void setBczhlogkeyi(final int value) {
        this.assertIsWriteable();

        bczhlogkeyi = value;
        this.modifiedFields.add(BCZH_BCZHLOGKEYI_IDX);
    }

    public int getBczhlogkeyi() {
        return bczhlogkeyi;
    }

    public void setBczhlogkeyi(final int value, final ConditionEnum condition) {
        this.setBczhlogkeyi(value);
        // The value setter runs first, so a read-only dataset throws before any condition is
        // stored; a later call replaces the earlier condition for this index.
        this.fieldConditions.put(BCZH_BCZHLOGKEYI_IDX, condition);
    }

    public void setBczhaccs(final short value) {
        this.assertIsWriteable();

        bczhaccs = value;
        this.modifiedFields.add(BCZH_BCZHACCS_IDX);
    }

    public short getBczhaccs() {
        return bczhaccs;
    }

    public void setBczhaccs(final short value, final ConditionEnum condition) {
        this.setBczhaccs(value);
        this.fieldConditions.put(BCZH_BCZHACCS_IDX, condition);
    }

    public void setBczhatsd(final Date value) {
        // Null is rejected before the writability check, and the Date is stored by reference, not
        // copied.
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();

        bczhatsd = value;
        this.modifiedFields.add(BCZH_BCZHATSD_IDX);
    }

    public Date getBczhatsd() {
        return bczhatsd;
    }

    public void setBczhatsd(final Date value, final ConditionEnum condition) {
        this.setBczhatsd(value);
        this.fieldConditions.put(BCZH_BCZHATSD_IDX, condition);
    }

    public void setBczhainc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();

        bczhainc = value;
        this.modifiedFields.add(BCZH_BCZHAINC_IDX);
    }

    public String getBczhainc() {
        return bczhainc;
    }

    public void setBczhainc(final String value, final ConditionEnum condition) {
        this.setBczhainc(value);
        this.fieldConditions.put(BCZH_BCZHAINC_IDX, condition);
    }

    public void setBczhbnunamc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();

        bczhbnunamc = value;
        this.modifiedFields.add(BCZH_BCZHBNUNAMC_IDX);
    }

    public String getBczhbnunamc() {
        return bczhbnunamc;
    }

    public void setBczhbnunamc(final String value, final ConditionEnum condition) {
        this.setBczhbnunamc(value);
        this.fieldConditions.put(BCZH_BCZHBNUNAMC_IDX, condition);
    }

    public void setBczhcltkeyi(final int value) {
        this.assertIsWriteable();

        bczhcltkeyi = value;
        this.modifiedFields.add(BCZH_BCZHCLTKEYI_IDX);
    }

    public int getBczhcltkeyi() {
        return bczhcltkeyi;
    }

    public void setBczhcltkeyi(final int value, final ConditionEnum condition) {
        this.setBczhcltkeyi(value);
        this.fieldConditions.put(BCZH_BCZHCLTKEYI_IDX, condition);
    }

    public void setBczhdlad(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();

        bczhdlad = value;
        this.modifiedFields.add(BCZH_BCZHDLAD_IDX);
    }

    public Date getBczhdlad() {
        return bczhdlad;
    }

    public void setBczhdlad(final Date value, final ConditionEnum condition) {
        this.setBczhdlad(value);
        this.fieldConditions.put(BCZH_BCZHDLAD_IDX, condition);
    }

    public void setBczhnlbi(final int value) {
        this.assertIsWriteable();

        bczhnlbi = value;
        this.modifiedFields.add(BCZH_BCZHNLBI_IDX);
    }

    public int getBczhnlbi() {
        return bczhnlbi;
    }

    public void setBczhnlbi(final int value, final ConditionEnum condition) {
        this.setBczhnlbi(value);
        this.fieldConditions.put(BCZH_BCZHNLBI_IDX, condition);
    }

    // Collects values on a private dataset and hands out copies, so further use of the builder
    // changes neither the dataset passed in nor results already built.
    public static final class Builder {
        private final BczhData data;

        public Builder() {
            this.data = new BczhData();
        }

        public Builder(final BczhData data) {
            // Cloning keeps the caller's dataset, including its modified fields and conditions,
            // untouched by builder calls.
            this.data = data.clone();
        }

        public BczhData build() {
            // Each build returns a fresh clone, although the Date objects inside remain shared
            // with the builder's copy.
            return data.clone();
        }

        public Builder setBczhlogkeyi(final int value) {
            // Delegates to the dataset setter, so the same writability and null checks apply and
            // the field is marked modified.
            data.setBczhlogkeyi(value);

            return this;
        }

        public Builder setBczhlogkeyi(final int value, final ConditionEnum condition) {
            data.setBczhlogkeyi(value, condition);

            return this;
        }

        public Builder setBczhaccs(final short value) {
            data.setBczhaccs(value);

            return this;
        }

        public Builder setBczhaccs(final short value, final ConditionEnum condition) {
            data.setBczhaccs(value, condition);

            return this;
        }

        public Builder setBczhatsd(final Date value) {
            data.setBczhatsd(value);

            return this;
        }

        public Builder setBczhatsd(final Date value, final ConditionEnum condition) {
            data.setBczhatsd(value, condition);

            return this;
        }

        public Builder setBczhainc(final String value) {
            data.setBczhainc(value);

            return this;
        }

        public Builder setBczhainc(final String value, final ConditionEnum condition) {
            data.setBczhainc(value, condition);

            return this;
        }

        public Builder setBczhbnunamc(final String value) {
            data.setBczhbnunamc(value);

            return this;
        }

        public Builder setBczhbnunamc(final String value, final ConditionEnum condition) {
            data.setBczhbnunamc(value, condition);

            return this;
        }

        public Builder setBczhcltkeyi(final int value) {
            data.setBczhcltkeyi(value);

            return this;
        }

        public Builder setBczhcltkeyi(final int value, final ConditionEnum condition) {
            data.setBczhcltkeyi(value, condition);

            return this;
        }

        public Builder setBczhdlad(final Date value) {
            data.setBczhdlad(value);

            return this;
        }

        public Builder setBczhdlad(final Date value, final ConditionEnum condition) {
            data.setBczhdlad(value, condition);

            return this;
        }

        public Builder setBczhnlbi(final int value) {
            data.setBczhnlbi(value);

            return this;
        }

        public Builder setBczhnlbi(final int value, final ConditionEnum condition) {
            data.setBczhnlbi(value, condition);

            return this;
        }
    }
}
