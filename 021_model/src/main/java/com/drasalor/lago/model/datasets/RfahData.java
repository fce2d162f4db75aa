/*
 * Maps one row of the table named "rfah" onto a Java object, with a typed field for each of its 24
 * columns and static metadata describing them. Values are read and written either through named
 * getters and setters or through the index-based typed accessors that the DataSet base class
 * expects; both routes record the touched index in modifiedFields. The overloads that take a
 * ConditionEnum also store a condition per index in fieldConditions. The nested Builder works on a
 * private RfahData and hands out clones, so built instances and the builder never share the
 * dataset object itself.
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
 * Row buffer whose identity is the single key column rfahlogkeyi: equality compares every column,
 * while hashing and the CM hash use only that key.
 */
public final class RfahData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Column positions used by every index-based accessor, by modifiedFields and by
     * fieldConditions; each value must equal the position of the matching entry in FIELDINFO and
     * the first FieldInfo argument, or lookups would hit the wrong column.
     */
    public static final int RFAH_RFAHLOGKEYI_IDX = 0;
    public static final int RFAH_RFAHACCS_IDX = 1;
    public static final int RFAH_RFAHATSD_IDX = 2;
    public static final int RFAH_RFAHAINC_IDX = 3;
    public static final int RFAH_RFAHKEYI_IDX = 4;
    public static final int RFAH_RFAHDOKKEYI_IDX = 5;
    public static final int RFAH_RFAHKAVKEYI_IDX = 6;
    public static final int RFAH_RFAHRAFKEYI_IDX = 7;
    public static final int RFAH_RFAHDEPKEYI_IDX = 8;
    public static final int RFAH_RFAHSNRS_IDX = 9;
    public static final int RFAH_RFAHRFNS_IDX = 10;
    public static final int RFAH_RFAHWIDI_IDX = 11;
    public static final int RFAH_RFAHHEII_IDX = 12;
    public static final int RFAH_RFAHPOXI_IDX = 13;
    public static final int RFAH_RFAHPOII_IDX = 14;
    public static final int RFAH_RFAHFLGI_IDX = 15;
    public static final int RFAH_RFAHVF1C_IDX = 16;
    public static final int RFAH_RFAHVF2C_IDX = 17;
    public static final int RFAH_RFAHVF3C_IDX = 18;
    public static final int RFAH_RFAHVF4C_IDX = 19;
    public static final int RFAH_RFAHVF5C_IDX = 20;
    public static final int RFAH_RFAHDLAD_IDX = 21;
    public static final int RFAH_RFAHRFPKEYI_IDX = 22;
    public static final int RFAH_RFAHPROKEYI_IDX = 23;

    /**
     * Metadata for each column in index order; getType, getFlags, getLength and getField read from
     * these entries, so adding a column means appending here, adding an IDX constant and extending
     * every switch below. Only the first and last entries pass a LagoDbVersionEnum value in the
     * last argument; the others pass 0.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 1, 2, "rfahlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
            new FieldInfo(1, 0, 1, "rfahaccs", 0, 0),
            new FieldInfo(2, 0, 8, "rfahatsd", 0, 0),
            new FieldInfo(3, 2, 14, "rfahainc", 250, 0),
            new FieldInfo(4, 8, 2, "rfahkeyi", 0, 0),
            new FieldInfo(5, 8, 2, "rfahdokkeyi", 0, 0),
            new FieldInfo(6, 8, 2, "rfahkavkeyi", 0, 0),
            new FieldInfo(7, 10, 2, "rfahrafkeyi", 0, 0),
            new FieldInfo(8, 10, 2, "rfahdepkeyi", 0, 0),
            new FieldInfo(9, 0, 1, "rfahsnrs", 0, 0),
            new FieldInfo(10, 0, 1, "rfahrfns", 0, 0),
            new FieldInfo(11, 2, 2, "rfahwidi", 0, 0),
            new FieldInfo(12, 2, 2, "rfahheii", 0, 0),
            new FieldInfo(13, 2, 2, "rfahpoxi", 0, 0),
            new FieldInfo(14, 2, 2, "rfahpoii", 0, 0),
            new FieldInfo(15, 2, 2, "rfahflgi", 0, 0),
            new FieldInfo(16, 2, 14, "rfahvf1c", 2000, 0),
            new FieldInfo(17, 2, 14, "rfahvf2c", 2000, 0),
            new FieldInfo(18, 2, 14, "rfahvf3c", 2000, 0),
            new FieldInfo(19, 2, 14, "rfahvf4c", 2000, 0),
            new FieldInfo(20, 2, 14, "rfahvf5c", 2000, 0),
            new FieldInfo(21, 2, 8, "rfahdlad", 0, 0),
            new FieldInfo(22, 2, 2, "rfahrfpkeyi", 0, 0),
            new FieldInfo(23, 2, 2, "rfahprokeyi", 0, LagoDbVersionEnum.LAGO_5_8_0.value)
    };

    /**
     * Table descriptor shared by all instances; getTabName reads the table name from it.
     */
    public static final TableInfo TABLEINFO = new TableInfo("rfah", RfahData.FIELDINFO, 0);

    /**
     * The primary key consists of one column, index 0; getKeyList returns this very array, so a
     * caller that writes into it changes the key list for every instance.
     */
    private static final int[] KEYLIST = new int[]{RFAH_RFAHLOGKEYI_IDX};

    /**
     * Per-column storage; after clear the numbers are 0, the strings are empty and the dates hold
     * the default date, and the named setters refuse null strings and dates.
     */
    private int rfahlogkeyi;
    private short rfahaccs;
    private Date rfahatsd;
    private String rfahainc;
    private int rfahkeyi;
    private int rfahdokkeyi;
    private int rfahkavkeyi;
    private int rfahrafkeyi;
    private int rfahdepkeyi;
    private short rfahsnrs;
    private short rfahrfns;
    private int rfahwidi;
    private int rfahheii;
    private int rfahpoxi;
    private int rfahpoii;
    private int rfahflgi;
    private String rfahvf1c;
    private String rfahvf2c;
    private String rfahvf3c;
    private String rfahvf4c;
    private String rfahvf5c;
    private Date rfahdlad;
    private int rfahrfpkeyi;
    private int rfahprokeyi;

    /**
     * Constructs empty buffer.
     */
    public RfahData() {
        super();
        // Gives every column its default value so no String or Date starts out null.
        clear();
    }

    /**
     * Constructs buffer with key fields set.
     */
    public RfahData(final RfahKeyObj key) {
        super();
        clear();
        rfahlogkeyi = key.getRfahlogkeyi();
        // clear already emptied modifiedFields; this second reset makes sure only the key indexes
        // end up marked, so the buffer can drive a lookup by key alone.
        modifiedFields.clear();
        // With the one-entry KEYLIST this adds just index 0.
        for (int idx : getKeyList()) {
            modifiedFields.add(idx);
        }
    }

    /**
     * Constructor with primary key values
     */
    public RfahData(final int rfahlogkeyi) {
        super();
        clear();
        this.rfahlogkeyi = rfahlogkeyi;
        // Only the key is marked as modified; all other columns keep their defaults and are not
        // marked.
        modifiedFields.add(RFAH_RFAHLOGKEYI_IDX);
    }

    /**
     * Copy constructor.
     */
    public RfahData(final RfahData dataset) {
        super();
        // No clear is needed first because assign overwrites every column and replaces the
        // modified, condition and not-bindable sets with the source's.
        assign(dataset);
    }

    @Override
    public RfahData clone() {
        // Delegates to the copy constructor, so a clone carries the source's column values,
        // modified marks, conditions and not-bindable fields.
        return new RfahData(this);
    }

    /**
     * Return the number of fields in dataset.
     *
     * @return number of fields.
     */
    public static int numRfahFields() {
        // Returns 24 for the table shown, the length of FIELDINFO.
        return FIELDINFO.length;
    }

    /**
     * Return fieldtype of field.
     *
     * @param nIdx field index.
     * @return field type
     */
    public static int getRfahFieldType(final int nIdx) {
        // Valid indexes are 0 to 23; anything else fails with an ArrayIndexOutOfBoundsException
        // from the array access, which applies to every static and instance metadata accessor
        // here.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Return fieldname of field.
     *
     * @param nIdx field index.
     * @return field name.
     */
    public static String getRfahFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Return fieldflag of field.
     *
     * @param nIdx field index.
     * @return field flag.
     */
    public static int getRfahFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Return field length.
     *
     * @param nIdx field index
     * @return field length
     */
    public static int getRfahFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Find field by name and return the index. Throw IllegalArgumentException
     * if field not found.
     *
     * @param fieldName of the field to look for
     * @return index of the field
     */
    public static int findRfahField(final String fieldName) {
        // DataSet.indexOf signals an unknown name with -1, which is turned into an exception below
        // instead of being returned.
        int index = DataSet.indexOf(RfahData.class, fieldName);

        if (index != -1) {
            return index;
        }
        // Callers get either a valid index or this exception, never -1.
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Return the number of fields in dataset.
     *
     * @return number of fields.
     */
    public int numFields() {
        // The instance metadata methods return the same values as their static counterparts, so
        // they can be used through a DataSet reference.
        return FIELDINFO.length;
    }

    /**
     * Return fieldtype of field.
     *
     * @param nIdx field index.
     * @return field type
     */
    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Return fieldname of field.
     *
     * @param nIdx field index.
     * @return field name.
     */
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Return fieldflag of field.
     *
     * @param nIdx field index.
     * @return field flag.
     */
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Return field length.
     *
     * @param nIdx field index
     * @return field length
     */
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public RfahData createDataSet() {
        // Returns a fresh buffer with default values and nothing marked as modified, not a copy of
        // this one.
        return new RfahData();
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
        // Reference metadata is held in RfahDataRef rather than in this class.
        return RfahDataRef.TABLEREFINFO;
    }

    public void assign(final AbstractDataSet value) {
        // A null source is rejected before the type check, so null never reaches the
        // IllegalArgumentException branch.
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Only another RfahData can be assigned; any other dataset type throws below without
        // changing this buffer.
        if (value instanceof RfahData) {
            final RfahData dataset = (RfahData) value;

            // Plain field assignment: numbers are copied by value, but Strings and Dates are
            // shared references, so a Date changed in place through one buffer's getter shows up
            // in the other.
            rfahlogkeyi = dataset.rfahlogkeyi;
            rfahaccs = dataset.rfahaccs;
            rfahatsd = dataset.rfahatsd;
            rfahainc = dataset.rfahainc;
            rfahkeyi = dataset.rfahkeyi;
            rfahdokkeyi = dataset.rfahdokkeyi;
            rfahkavkeyi = dataset.rfahkavkeyi;
            rfahrafkeyi = dataset.rfahrafkeyi;
            rfahdepkeyi = dataset.rfahdepkeyi;
            rfahsnrs = dataset.rfahsnrs;
            rfahrfns = dataset.rfahrfns;
            rfahwidi = dataset.rfahwidi;
            rfahheii = dataset.rfahheii;
            rfahpoxi = dataset.rfahpoxi;
            rfahpoii = dataset.rfahpoii;
            rfahflgi = dataset.rfahflgi;
            rfahvf1c = dataset.rfahvf1c;
            rfahvf2c = dataset.rfahvf2c;
            rfahvf3c = dataset.rfahvf3c;
            rfahvf4c = dataset.rfahvf4c;
            rfahvf5c = dataset.rfahvf5c;
            rfahdlad = dataset.rfahdlad;
            rfahrfpkeyi = dataset.rfahrfpkeyi;
            rfahprokeyi = dataset.rfahprokeyi;

            // The tracking sets are replaced, not merged, so this buffer ends with exactly the
            // source's modified marks; the null checks let a source that returns null leave them
            // empty.
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }

            // Conditions are copied per index, so a source built with a condition setter keeps its
            // conditions in the copy.
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }

            // Not-bindable fields are replaced in the same way as the modified set.
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            // Reached for any non-null dataset of another type.
            throw new IllegalArgumentException("Expected RfahData");
        }
    }

    public void clear() {
        // Only modifiedFields is reset here; fieldConditions and notBindableFields keep whatever
        // they held.
        modifiedFields.clear();
        rfahlogkeyi = 0;
        rfahaccs = 0;
        // A new Date per call keeps the two date columns, and separate buffers, from sharing one
        // mutable default instance.
        rfahatsd = new Date(CMDate.getDefaultDate().getTime());
        // Empty string, not null, so string columns can be compared and bound without null checks.
        rfahainc = "";
        rfahkeyi = 0;
        rfahdokkeyi = 0;
        rfahkavkeyi = 0;
        rfahrafkeyi = 0;
        rfahdepkeyi = 0;
        rfahsnrs = 0;
        rfahrfns = 0;
        rfahwidi = 0;
        rfahheii = 0;
        rfahpoxi = 0;
        rfahpoii = 0;
        rfahflgi = 0;
        rfahvf1c = "";
        rfahvf2c = "";
        rfahvf3c = "";
        rfahvf4c = "";
        rfahvf5c = "";
        rfahdlad = new Date(CMDate.getDefaultDate().getTime());
        rfahrfpkeyi = 0;
        rfahprokeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        // Fast path for the same instance.
        if (this == value) {
            return true;
        }
        if (value instanceof RfahData) {
            final RfahData other = (RfahData) value;

            // Compares column values only; modified marks, conditions and not-bindable fields play
            // no part, so two buffers with the same values but different pending changes are
            // equal. Objects.equals covers the reference columns, and Date equality compares the
            // millisecond value.
            return rfahlogkeyi == other.rfahlogkeyi &&
                    rfahaccs == other.rfahaccs &&
                    Objects.equals(rfahatsd, other.rfahatsd) &&
                    Objects.equals(rfahainc, other.rfahainc) &&
                    rfahkeyi == other.rfahkeyi &&
                    rfahdokkeyi == other.rfahdokkeyi &&
                    rfahkavkeyi == other.rfahkavkeyi &&
                    rfahrafkeyi == other.rfahrafkeyi &&
                    rfahdepkeyi == other.rfahdepkeyi &&
                    rfahsnrs == other.rfahsnrs &&
                    rfahrfns == other.rfahrfns &&
                    rfahwidi == other.rfahwidi &&
                    rfahheii == other.rfahheii &&
                    rfahpoxi == other.rfahpoxi &&
                    rfahpoii == other.rfahpoii &&
                    rfahflgi == other.rfahflgi &&
                    Objects.equals(rfahvf1c, other.rfahvf1c) &&
                    Objects.equals(rfahvf2c, other.rfahvf2c) &&
                    Objects.equals(rfahvf3c, other.rfahvf3c) &&
                    Objects.equals(rfahvf4c, other.rfahvf4c) &&
                    Objects.equals(rfahvf5c, other.rfahvf5c) &&
                    Objects.equals(rfahdlad, other.rfahdlad) &&
                    rfahrfpkeyi == other.rfahrfpkeyi &&
                    rfahprokeyi == other.rfahprokeyi;
        }
        // Any other type, including null, is unequal.
        return false;
    }

    /**
     * Mixes the high bits of the key into the low bits so keys that differ only in upper bits
     * spread across hash buckets.
     */
    private int smear(int hashCode) {
        // Example with key 0x100000: 0x100000 >>> 20 is 0x1 and >>> 12 is 0x100, giving 0x100101
        // after this step.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        // Continuing: 0x100101 >>> 7 is 0x2002 and >>> 4 is 0x10010, so the result is 0x100101 ^
        // 0x2002 ^ 0x10010 = 0x112113; key 0 stays 0.
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Built from the key alone, which is consistent with equals because equal buffers have
        // equal keys; changing rfahlogkeyi while the buffer sits in a hash-based collection makes
        // it unreachable there.
        return smear(rfahlogkeyi);
    }

    public int getCMHash() {
        // Unlike hashCode, this returns the raw key with no mixing.
        return rfahlogkeyi;
    }

    @Override
    public short getShortField(final int fieldIndex) {
        // Only the three short columns are handled: indexes 1, 9 and 10.
        switch (fieldIndex) {
        case 1:
            return rfahaccs;
        case 9:
            return rfahsnrs;
        case 10:
            return rfahrfns;
        default:
            // Every other index, valid or not, gets this type-mismatch error.
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(final int fieldIndex, final short value) {
        // The writeable check comes first, so a read-only buffer throws before the index is
        // examined.
        assertIsWriteable();
        switch (fieldIndex) {
        case 1:
            rfahaccs = value;
            break;
        case 9:
            rfahsnrs = value;
            break;
        case 10:
            rfahrfns = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Only reached when the switch matched, so a mismatched index leaves modifiedFields
        // unchanged.
        modifiedFields.add(fieldIndex);
    }

    @Override
    public int getLongField(final int fieldIndex) {
        // Covers the thirteen int columns and returns them as int; short columns are not widened
        // here and throw like any other mismatch.
        switch (fieldIndex) {
        case 0:
            return rfahlogkeyi;
        case 4:
            return rfahkeyi;
        case 5:
            return rfahdokkeyi;
        case 6:
            return rfahkavkeyi;
        case 7:
            return rfahrafkeyi;
        case 8:
            return rfahdepkeyi;
        case 11:
            return rfahwidi;
        case 12:
            return rfahheii;
        case 13:
            return rfahpoxi;
        case 14:
            return rfahpoii;
        case 15:
            return rfahflgi;
        case 22:
            return rfahrfpkeyi;
        case 23:
            return rfahprokeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int fieldIndex, final int value) {
        assertIsWriteable();
        // Index 0 is the key, so this route can change the buffer's identity and its hashCode as
        // well.
        switch (fieldIndex) {
        case 0:
            rfahlogkeyi = value;
            break;
        case 4:
            rfahkeyi = value;
            break;
        case 5:
            rfahdokkeyi = value;
            break;
        case 6:
            rfahkavkeyi = value;
            break;
        case 7:
            rfahrafkeyi = value;
            break;
        case 8:
            rfahdepkeyi = value;
            break;
        case 11:
            rfahwidi = value;
            break;
        case 12:
            rfahheii = value;
            break;
        case 13:
            rfahpoxi = value;
            break;
        case 14:
            rfahpoii = value;
            break;
        case 15:
            rfahflgi = value;
            break;
        case 22:
            rfahrfpkeyi = value;
            break;
        case 23:
            rfahprokeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // As with the other typed setters, the mark is added only after a successful assignment.
        modifiedFields.add(fieldIndex);
    }

    @Override
    public String getStringField(final int fieldIndex) {
        // String columns are indexes 3 and 16 to 20.
        switch (fieldIndex) {
        case 3:
            return rfahainc;
        case 16:
            return rfahvf1c;
        case 17:
            return rfahvf2c;
        case 18:
            return rfahvf3c;
        case 19:
            return rfahvf4c;
        case 20:
            return rfahvf5c;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(final int fieldIndex, final String value) {
        assertIsWriteable();
        // Here the writeable check runs before the null check, the reverse of the named string
        // setters further down.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (fieldIndex) {
        case 3:
            rfahainc = value;
            break;
        case 16:
            rfahvf1c = value;
            break;
        case 17:
            rfahvf2c = value;
            break;
        case 18:
            rfahvf3c = value;
            break;
        case 19:
            rfahvf4c = value;
            break;
        case 20:
            rfahvf5c = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(fieldIndex);
    }

    @Override
    public Date getDateTimeField(final int fieldIndex) {
        // Date columns are indexes 2 and 21; the stored Date itself is returned, not a copy.
        switch (fieldIndex) {
        case 2:
            return rfahatsd;
        case 21:
            return rfahdlad;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(final int fieldIndex, final Date value) {
        assertIsWriteable();
        // Null dates are rejected before any column is touched.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (fieldIndex) {
        case 2:
            rfahatsd = value;
            break;
        case 21:
            rfahdlad = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(fieldIndex);
    }

    /**
     * Reads both short and int columns as int, widening the three shorts; for example index 9
     * returns rfahsnrs widened from short. String and date indexes throw.
     */
    public int getNumericField(final int fieldIndex) {
        switch (fieldIndex) {
        case 0:
            return rfahlogkeyi;
        case 1:
            return rfahaccs;
        case 4:
            return rfahkeyi;
        case 5:
            return rfahdokkeyi;
        case 6:
            return rfahkavkeyi;
        case 7:
            return rfahrafkeyi;
        case 8:
            return rfahdepkeyi;
        case 9:
            return rfahsnrs;
        case 10:
            return rfahrfns;
        case 11:
            return rfahwidi;
        case 12:
            return rfahheii;
        case 13:
            return rfahpoxi;
        case 14:
            return rfahpoii;
        case 15:
            return rfahflgi;
        case 22:
            return rfahrfpkeyi;
        case 23:
            return rfahprokeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public RfahKeyObj createKeyObj() {
        // The key object is built from the current key value, so it reflects any later change made
        // by setRfahlogkeyi.
        return new RfahKeyObj(rfahlogkeyi);
    }

    public int[] getKeyList() {
        // The shared KEYLIST array itself is returned.
        return KEYLIST;
    }

    public void setRfahlogkeyi(final int value) {
        assertIsWriteable();
        rfahlogkeyi = value;
        // Every named setter marks its column the same way, so later code can tell which columns
        // were set explicitly.
        modifiedFields.add(RFAH_RFAHLOGKEYI_IDX);
    }

    public int getRfahlogkeyi() {
        return rfahlogkeyi;
    }

    public void setRfahlogkeyi(final int value, final ConditionEnum condition) {
        setRfahlogkeyi(value);
        // The plain setter runs first, so the column is marked as modified before its condition is
        // stored; a read-only buffer throws before any condition is recorded.
        fieldConditions.put(RFAH_RFAHLOGKEYI_IDX, condition);
    }

    public void setRfahaccs(final short value) {
        assertIsWriteable();
        rfahaccs = value;
        modifiedFields.add(RFAH_RFAHACCS_IDX);
    }

    public short getRfahaccs() {
        return rfahaccs;
    }

    public void setRfahaccs(final short value, final ConditionEnum condition) {
        setRfahaccs(value);
        fieldConditions.put(RFAH_RFAHACCS_IDX, condition);
    }

    public void setRfahatsd(final Date value) {
        // Null is rejected before the writeable check, so on a read-only buffer a null value fails
        // on the null check first.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        rfahatsd = value;
        modifiedFields.add(RFAH_RFAHATSD_IDX);
    }

    public Date getRfahatsd() {
        return rfahatsd;
    }

    public void setRfahatsd(final Date value, final ConditionEnum condition) {
        setRfahatsd(value);
        fieldConditions.put(RFAH_RFAHATSD_IDX, condition);
    }

    public void setRfahainc(final String value) {
        // Same order as the date setters: null check, then writeable check, then assignment and
        // mark.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        rfahainc = value;
        modifiedFields.add(RFAH_RFAHAINC_IDX);
    }

    public String getRfahainc() {
        return rfahainc;
    }

    public void setRfahainc(final String value, final ConditionEnum condition) {
        setRfahainc(value);
        fieldConditions.put(RFAH_RFAHAINC_IDX, condition);
    }

    public void setRfahkeyi(final int value) {
        assertIsWriteable();
        rfahkeyi = value;
        modifiedFields.add(RFAH_RFAHKEYI_IDX);
    }

    public int getRfahkeyi() {
        return rfahkeyi;
    }

    public void setRfahkeyi(final int value, final ConditionEnum condition) {
        setRfahkeyi(value);
        fieldConditions.put(RFAH_RFAHKEYI_IDX, condition);
    }

    public void setRfahdokkeyi(final int value) {
        assertIsWriteable();
        rfahdokkeyi = value;
        modifiedFields.add(RFAH_RFAHDOKKEYI_IDX);
    }

    public int getRfahdokkeyi() {
        return rfahdokkeyi;
    }

    public void setRfahdokkeyi(final int value, final ConditionEnum condition) {
        setRfahdokkeyi(value);
        fieldConditions.put(RFAH_RFAHDOKKEYI_IDX, condition);
    }

    public void setRfahkavkeyi(final int value) {
        assertIsWriteable();
        rfahkavkeyi = value;
        modifiedFields.add(RFAH_RFAHKAVKEYI_IDX);
    }

    public int getRfahkavkeyi() {
        return rfahkavkeyi;
    }

    public void setRfahkavkeyi(final int value, final ConditionEnum condition) {
        setRfahkavkeyi(value);
        fieldConditions.put(RFAH_RFAHKAVKEYI_IDX, condition);
    }

    public void setRfahrafkeyi(final int value) {
        assertIsWriteable();
        rfahrafkeyi = value;
        modifiedFields.add(RFAH_RFAHRAFKEYI_IDX);
    }

    public int getRfahrafkeyi() {
        return rfahrafkeyi;
    }

    public void setRfahrafkeyi(final int value, final ConditionEnum condition) {
        setRfahrafkeyi(value);
        fieldConditions.put(RFAH_RFAHRAFKEYI_IDX, condition);
    }

    public void setRfahdepkeyi(final int value) {
        // Plain int setters have no null check because the value is primitive; only the writeable
        // check can fail.
        assertIsWriteable();
        rfahdepkeyi = value;
        modifiedFields.add(RFAH_RFAHDEPKEYI_IDX);
    }

    public int getRfahdepkeyi() {
        return rfahdepkeyi;
    }

    public void setRfahdepkeyi(final int value, final ConditionEnum condition) {
        setRfahdepkeyi(value);
        fieldConditions.put(RFAH_RFAHDEPKEYI_IDX, condition);
    }

    public void setRfahsnrs(final short value) {
        assertIsWriteable();
        rfahsnrs = value;
        modifiedFields.add(RFAH_RFAHSNRS_IDX);
    }

    public short getRfahsnrs() {
        return rfahsnrs;
    }

    public void setRfahsnrs(final short value, final ConditionEnum condition) {
        setRfahsnrs(value);
        fieldConditions.put(RFAH_RFAHSNRS_IDX, condition);
    }

    public void setRfahrfns(final short value) {
        assertIsWriteable();
        rfahrfns = value;
        modifiedFields.add(RFAH_RFAHRFNS_IDX);
    }

    public short getRfahrfns() {
        return rfahrfns;
    }

    public void setRfahrfns(final short value, final ConditionEnum condition) {
        setRfahrfns(value);
        fieldConditions.put(RFAH_RFAHRFNS_IDX, condition);
    }

    public void setRfahwidi(final int value) {
        assertIsWriteable();
        rfahwidi = value;
        modifiedFields.add(RFAH_RFAHWIDI_IDX);
    }

    public int getRfahwidi() {
        return rfahwidi;
    }

    public void setRfahwidi(final int value, final ConditionEnum condition) {
        setRfahwidi(value);
        fieldConditions.put(RFAH_RFAHWIDI_IDX, condition);
    }

    public void setRfahheii(final int value) {
        assertIsWriteable();
        rfahheii = value;
        modifiedFields.add(RFAH_RFAHHEII_IDX);
    }

    public int getRfahheii() {
        return rfahheii;
    }

    public void setRfahheii(final int value, final ConditionEnum condition) {
        setRfahheii(value);
        fieldConditions.put(RFAH_RFAHHEII_IDX, condition);
    }

    public void setRfahpoxi(final int value) {
        assertIsWriteable();
        rfahpoxi = value;
        modifiedFields.add(RFAH_RFAHPOXI_IDX);
    }

    public int getRfahpoxi() {
        return rfahpoxi;
    }

    public void setRfahpoxi(final int value, final ConditionEnum condition) {
        setRfahpoxi(value);
        fieldConditions.put(RFAH_RFAHPOXI_IDX, condition);
    }

    public void setRfahpoii(final int value) {
        assertIsWriteable();
        rfahpoii = value;
        modifiedFields.add(RFAH_RFAHPOII_IDX);
    }

    public int getRfahpoii() {
        return rfahpoii;
    }

    public void setRfahpoii(final int value, final ConditionEnum condition) {
        setRfahpoii(value);
        fieldConditions.put(RFAH_RFAHPOII_IDX, condition);
    }

    public void setRfahflgi(final int value) {
        assertIsWriteable();
        rfahflgi = value;
        modifiedFields.add(RFAH_RFAHFLGI_IDX);
    }

    public int getRfahflgi() {
        return rfahflgi;
    }

    public void setRfahflgi(final int value, final ConditionEnum condition) {
        setRfahflgi(value);
        fieldConditions.put(RFAH_RFAHFLGI_IDX, condition);
    }

    public void setRfahvf1c(final String value) {
        // Each of the five vf string setters applies the same null-then-writeable order before
        // storing the value.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        rfahvf1c = value;
        modifiedFields.add(RFAH_RFAHVF1C_IDX);
    }

    public String getRfahvf1c() {
        return rfahvf1c;
    }

    public void setRfahvf1c(final String value, final ConditionEnum condition) {
        setRfahvf1c(value);
        fieldConditions.put(RFAH_RFAHVF1C_IDX, condition);
    }

    public void setRfahvf2c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        rfahvf2c = value;
        modifiedFields.add(RFAH_RFAHVF2C_IDX);
    }

    public String getRfahvf2c() {
        return rfahvf2c;
    }

    public void setRfahvf2c(final String value, final ConditionEnum condition) {
        setRfahvf2c(value);
        fieldConditions.put(RFAH_RFAHVF2C_IDX, condition);
    }

    public void setRfahvf3c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        rfahvf3c = value;
        modifiedFields.add(RFAH_RFAHVF3C_IDX);
    }

    public String getRfahvf3c() {
        return rfahvf3c;
    }

    public void setRfahvf3c(final String value, final ConditionEnum condition) {
        setRfahvf3c(value);
        fieldConditions.put(RFAH_RFAHVF3C_IDX, condition);
    }

    public void setRfahvf4c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        rfahvf4c = value;
        modifiedFields.add(RFAH_RFAHVF4C_IDX);
    }

    public String getRfahvf4c() {
        return rfahvf4c;
    }

    public void setRfahvf4c(final String value, final ConditionEnum condition) {
        setRfahvf4c(value);
        fieldConditions.put(RFAH_RFAHVF4C_IDX, condition);
    }

    public void setRfahvf5c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        rfahvf5c = value;
        modifiedFields.add(RFAH_RFAHVF5C_IDX);
    }

    public String getRfahvf5c() {
        return rfahvf5c;
    }

    public void setRfahvf5c(final String value, final ConditionEnum condition) {
        setRfahvf5c(value);
        fieldConditions.put(RFAH_RFAHVF5C_IDX, condition);
    }

    public void setRfahdlad(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // The caller's Date is stored by reference, so changing it afterwards also changes this
        // column.
        rfahdlad = value;
        modifiedFields.add(RFAH_RFAHDLAD_IDX);
    }

    public Date getRfahdlad() {
        return rfahdlad;
    }

    public void setRfahdlad(final Date value, final ConditionEnum condition) {
        setRfahdlad(value);
        fieldConditions.put(RFAH_RFAHDLAD_IDX, condition);
    }

    public void setRfahrfpkeyi(final int value) {
        assertIsWriteable();
        rfahrfpkeyi = value;
        modifiedFields.add(RFAH_RFAHRFPKEYI_IDX);
    }

    public int getRfahrfpkeyi() {
        return rfahrfpkeyi;
    }

    public void setRfahrfpkeyi(final int value, final ConditionEnum condition) {
        setRfahrfpkeyi(value);
        fieldConditions.put(RFAH_RFAHRFPKEYI_IDX, condition);
    }

    public void setRfahprokeyi(final int value) {
        assertIsWriteable();
        rfahprokeyi = value;
        // Setting the last column marks index 23, the entry in FIELDINFO that carries a
        // LagoDbVersionEnum value.
        modifiedFields.add(RFAH_RFAHPROKEYI_IDX);
    }

    public int getRfahprokeyi() {
        return rfahprokeyi;
    }

    public void setRfahprokeyi(final int value, final ConditionEnum condition) {
        setRfahprokeyi(value);
        // As with every condition overload, the condition is keyed by the column index, so a
        // second call for the same column replaces the earlier condition.
        fieldConditions.put(RFAH_RFAHPROKEYI_IDX, condition);
    }

    /**
     * Use this Builder to create RfahData instances.
     *
     * <pre>
     * {@code
     * // Create a new RfahData with default field values
     * RfahData dataset = new RfahData.Builder().build();
     *
     * // Create a new RfahData and set specified fields
     * RfahData dataset = new RfahData.Builder().setXXX(i).setYYY(j).build();
     *
     * // Create a new RfahData and set specified fields with conditions
     * RfahData dataset = new RfahData.Builder().setXXX(i, condition).build();
     *
     * // Clone dataset and build with new values
     * RfahData dataset = new RfahData.Builder(oldDataset).setXXX(i).setYYY(j).build();
     * }
     * </pre>
     */
    public static final class Builder {

        /**
         * The builder's working copy; every setter writes into it, and it never leaves the builder
         * directly.
         */
        private final RfahData data;

        /**
         * New with default field values
         */
        public Builder() {
            // Starts from default values with nothing marked as modified.
            data = new RfahData();
        }

        /**
         * Clone whole object (buffer and all conditions)
         */
        public Builder(final RfahData dataset) {
            // Cloning means later builder calls never change the dataset passed in, while its
            // values, marks and conditions are carried over.
            this.data = dataset.clone();
        }

        /**
         * Build a copy of the RfahData instance and return it
         */
        public RfahData build() {
            // Returns a fresh clone each time, so one builder can produce several datasets; for
            // example setRfahkeyi(5), build, setRfahkeyi(7), build yields one buffer with 5 and
            // another with 7. Date and String values are still shared references between them.
            return data.clone();
        }

        public Builder setRfahlogkeyi(final int value) {
            // Each builder setter delegates to the dataset setter, so its checks apply unchanged
            // and a failure throws from the builder call.
            data.setRfahlogkeyi(value);
            return this;
        }

        public Builder setRfahlogkeyi(final int value, final ConditionEnum condition) {
            data.setRfahlogkeyi(value, condition);
            return this;
        }

        public Builder setRfahaccs(final short value) {
            data.setRfahaccs(value);
            return this;
        }

        public Builder setRfahaccs(final short value, final ConditionEnum condition) {
            data.setRfahaccs(value, condition);
            return this;
        }

        public Builder setRfahatsd(final Date value) {
            // A null Date fails here, at the setter call, not later at build time.
            data.setRfahatsd(value);
            return this;
        }

        public Builder setRfahatsd(final Date value, final ConditionEnum condition) {
            data.setRfahatsd(value, condition);
            return this;
        }

        public Builder setRfahainc(final String value) {
            data.setRfahainc(value);
            return this;
        }

        public Builder setRfahainc(final String value, final ConditionEnum condition) {
            data.setRfahainc(value, condition);
            return this;
        }

        public Builder setRfahkeyi(final int value) {
            data.setRfahkeyi(value);
            return this;
        }

        public Builder setRfahkeyi(final int value, final ConditionEnum condition) {
            data.setRfahkeyi(value, condition);
            return this;
        }

        public Builder setRfahdokkeyi(final int value) {
            data.setRfahdokkeyi(value);
            return this;
        }

        public Builder setRfahdokkeyi(final int value, final ConditionEnum condition) {
            data.setRfahdokkeyi(value, condition);
            return this;
        }

        public Builder setRfahkavkeyi(final int value) {
            data.setRfahkavkeyi(value);
            return this;
        }

        public Builder setRfahkavkeyi(final int value, final ConditionEnum condition) {
            data.setRfahkavkeyi(value, condition);
            return this;
        }

        public Builder setRfahrafkeyi(final int value) {
            data.setRfahrafkeyi(value);
            return this;
        }

        public Builder setRfahrafkeyi(final int value, final ConditionEnum condition) {
            data.setRfahrafkeyi(value, condition);
            return this;
        }

        public Builder setRfahdepkeyi(final int value) {
            data.setRfahdepkeyi(value);
            return this;
        }

        public Builder setRfahdepkeyi(final int value, final ConditionEnum condition) {
            data.setRfahdepkeyi(value, condition);
            return this;
        }

        public Builder setRfahsnrs(final short value) {
            data.setRfahsnrs(value);
            return this;
        }

        public Builder setRfahsnrs(final short value, final ConditionEnum condition) {
            data.setRfahsnrs(value, condition);
            return this;
        }

        public Builder setRfahrfns(final short value) {
            data.setRfahrfns(value);
            return this;
        }

        public Builder setRfahrfns(final short value, final ConditionEnum condition) {
            data.setRfahrfns(value, condition);
            return this;
        }

        public Builder setRfahwidi(final int value) {
            data.setRfahwidi(value);
            return this;
        }

        public Builder setRfahwidi(final int value, final ConditionEnum condition) {
            data.setRfahwidi(value, condition);
            return this;
        }

        public Builder setRfahheii(final int value) {
            data.setRfahheii(value);
            return this;
        }

        public Builder setRfahheii(final int value, final ConditionEnum condition) {
            data.setRfahheii(value, condition);
            return this;
        }

        public Builder setRfahpoxi(final int value) {
            data.setRfahpoxi(value);
            return this;
        }

        public Builder setRfahpoxi(final int value, final ConditionEnum condition) {
            data.setRfahpoxi(value, condition);
            return this;
        }

        public Builder setRfahpoii(final int value) {
            data.setRfahpoii(value);
            return this;
        }

        public Builder setRfahpoii(final int value, final ConditionEnum condition) {
            data.setRfahpoii(value, condition);
            return this;
        }

        public Builder setRfahflgi(final int value) {
            data.setRfahflgi(value);
            return this;
        }

        public Builder setRfahflgi(final int value, final ConditionEnum condition) {
            data.setRfahflgi(value, condition);
            return this;
        }

        public Builder setRfahvf1c(final String value) {
            data.setRfahvf1c(value);
            return this;
        }

        public Builder setRfahvf1c(final String value, final ConditionEnum condition) {
            data.setRfahvf1c(value, condition);
            return this;
        }

        public Builder setRfahvf2c(final String value) {
            data.setRfahvf2c(value);
            return this;
        }

        public Builder setRfahvf2c(final String value, final ConditionEnum condition) {
            data.setRfahvf2c(value, condition);
            return this;
        }

        public Builder setRfahvf3c(final String value) {
            data.setRfahvf3c(value);
            return this;
        }

        public Builder setRfahvf3c(final String value, final ConditionEnum condition) {
            data.setRfahvf3c(value, condition);
            return this;
        }

        public Builder setRfahvf4c(final String value) {
            data.setRfahvf4c(value);
            return this;
        }

        public Builder setRfahvf4c(final String value, final ConditionEnum condition) {
            data.setRfahvf4c(value, condition);
            return this;
        }

        public Builder setRfahvf5c(final String value) {
            data.setRfahvf5c(value);
            return this;
        }

        public Builder setRfahvf5c(final String value, final ConditionEnum condition) {
            data.setRfahvf5c(value, condition);
            return this;
        }

        public Builder setRfahdlad(final Date value) {
            data.setRfahdlad(value);
            return this;
        }

        public Builder setRfahdlad(final Date value, final ConditionEnum condition) {
            data.setRfahdlad(value, condition);
            return this;
        }

        public Builder setRfahrfpkeyi(final int value) {
            data.setRfahrfpkeyi(value);
            return this;
        }

        public Builder setRfahrfpkeyi(final int value, final ConditionEnum condition) {
            data.setRfahrfpkeyi(value, condition);
            return this;
        }

        public Builder setRfahprokeyi(final int value) {
            data.setRfahprokeyi(value);
            return this;
        }

        public Builder setRfahprokeyi(final int value, final ConditionEnum condition) {
            // Conditions recorded through the builder live in the working copy and are carried
            // into every later build through clone.
            data.setRfahprokeyi(value, condition);
            return this;
        }
    }

}
