/*
 * Holds the twenty values of an rfa record as typed Java fields, along with static metadata
 * (FIELDINFO, TABLEINFO, KEYLIST) that describes those fields by index. Values are read and
 * written either through named getters and setters or through index-based get/set…Field methods
 * that switch on the RFA_*_IDX constants. Every setter first calls assertIsWriteable, then stores
 * the value and adds the field's index to the inherited modifiedFields. Setters that take a
 * ConditionEnum also store that condition under the same index in fieldConditions. rfakeyi and
 * rfakavkeyi form the key used by the key constructors, createKeyObj and hashCode, and the nested
 * Builder edits a private instance and hands out copies.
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

/**
 * The class is final, so equals can accept any instanceof RfaData without a subclass breaking
 * symmetry. Equality covers all twenty values while hashCode reads only the two key values, so
 * equal instances always hash alike.
 */
@SuppressWarnings("unused")
public final class RfaData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Each index constant equals its entry's position in FIELDINFO, from 0 to 19, and is the case
     * label in the switches below. Adding or reordering a field therefore means changing these
     * constants, FIELDINFO, the instance field, assign, clear, equals, the matching switches, the
     * accessor pair and the Builder together.
     */
    public static final int RFA_RFAKEYI_IDX = 0;
    public static final int RFA_RFAKAVKEYI_IDX = 1;
    public static final int RFA_RFADOKKEYI_IDX = 2;
    public static final int RFA_RFARAFKEYI_IDX = 3;
    public static final int RFA_RFADEPKEYI_IDX = 4;
    public static final int RFA_RFASNRS_IDX = 5;
    public static final int RFA_RFARFNS_IDX = 6;
    public static final int RFA_RFAWIDI_IDX = 7;
    public static final int RFA_RFAHEII_IDX = 8;
    public static final int RFA_RFAPOXI_IDX = 9;
    public static final int RFA_RFAPOII_IDX = 10;
    public static final int RFA_RFAFLGI_IDX = 11;
    public static final int RFA_RFAVF1C_IDX = 12;
    public static final int RFA_RFAVF2C_IDX = 13;
    public static final int RFA_RFAVF3C_IDX = 14;
    public static final int RFA_RFAVF4C_IDX = 15;
    public static final int RFA_RFAVF5C_IDX = 16;
    public static final int RFA_RFADLAD_IDX = 17;
    public static final int RFA_RFARFPKEYI_IDX = 18;
    public static final int RFA_RFAPROKEYI_IDX = 19;

    /**
     * Indexed by the RFA_*_IDX constants, and each entry repeats its own index as the first
     * argument. The static helpers and the instance metadata methods read type, name, flags and
     * length from here. Only the five string entries have a nonzero fifth argument, and only the
     * rfaprokeyi entry passes a LagoDbVersionEnum value as the sixth.
     */
    public static final FieldInfo[] FIELDINFO = { new FieldInfo(RFA_RFAKEYI_IDX, 1, 2, "rfakeyi", 0, 0),
        new FieldInfo(RFA_RFAKAVKEYI_IDX, 9, 2, "rfakavkeyi", 0, 0),
        new FieldInfo(RFA_RFADOKKEYI_IDX, 8, 2, "rfadokkeyi", 0, 0),
        new FieldInfo(RFA_RFARAFKEYI_IDX, 10, 2, "rfarafkeyi", 0, 0),
        new FieldInfo(RFA_RFADEPKEYI_IDX, 10, 2, "rfadepkeyi", 0, 0),
        new FieldInfo(RFA_RFASNRS_IDX, 0, 1, "rfasnrs", 0, 0),
        new FieldInfo(RFA_RFARFNS_IDX, 0, 1, "rfarfns", 0, 0),
        new FieldInfo(RFA_RFAWIDI_IDX, 0, 2, "rfawidi", 0, 0),
        new FieldInfo(RFA_RFAHEII_IDX, 0, 2, "rfaheii", 0, 0),
        new FieldInfo(RFA_RFAPOXI_IDX, 0, 2, "rfapoxi", 0, 0),
        new FieldInfo(RFA_RFAPOII_IDX, 0, 2, "rfapoii", 0, 0),
        new FieldInfo(RFA_RFAFLGI_IDX, 2, 2, "rfaflgi", 0, 0),
        new FieldInfo(RFA_RFAVF1C_IDX, 2, 14, "rfavf1c", 2000, 0),
        new FieldInfo(RFA_RFAVF2C_IDX, 2, 14, "rfavf2c", 2000, 0),
        new FieldInfo(RFA_RFAVF3C_IDX, 2, 14, "rfavf3c", 2000, 0),
        new FieldInfo(RFA_RFAVF4C_IDX, 2, 14, "rfavf4c", 2000, 0),
        new FieldInfo(RFA_RFAVF5C_IDX, 2, 14, "rfavf5c", 2000, 0),
        new FieldInfo(RFA_RFADLAD_IDX, 2, 8, "rfadlad", 0, 0),
        new FieldInfo(RFA_RFARFPKEYI_IDX, 10, 2, "rfarfpkeyi", 0, 0),
        new FieldInfo(RFA_RFAPROKEYI_IDX, 2, 2, "rfaprokeyi", 0, LagoDbVersionEnum.LAGO_5_8_0.value) };

    /**
     * Pairs the table name "rfa" with FIELDINFO; getTabName and getTableInfo both read from this
     * one shared instance.
     */
    public static final TableInfo TABLEINFO = new TableInfo("rfa", FIELDINFO, 0);

    /**
     * The two indices that make up the key. The RfaKeyObj constructor marks exactly these as
     * modified, and getKeyList returns this same array on every call.
     */
    private static final int[] KEYLIST = {RFA_RFAKEYI_IDX, RFA_RFAKAVKEYI_IDX};

    /**
     * Twelve fields are int, rfasnrs and rfarfns are short, five are String and rfadlad is a Date.
     * The typed switches below accept an index only when its field is of the kind that method
     * serves.
     */
    private int rfakeyi;
    private int rfakavkeyi;
    private int rfadokkeyi;
    private int rfarafkeyi;
    private int rfadepkeyi;
    private short rfasnrs;
    private short rfarfns;
    private int rfawidi;
    private int rfaheii;
    private int rfapoxi;
    private int rfapoii;
    private int rfaflgi;
    /**
     * clear stores an empty string here and every String setter rejects null, so the named and
     * index-based write paths never put null into these five fields.
     */
    private String rfavf1c;
    private String rfavf2c;
    private String rfavf3c;
    private String rfavf4c;
    private String rfavf5c;
    /**
     * clear gives each instance its own Date copied from CMDate.getDefaultDate(), while the
     * setters and assign keep the Date reference they are handed.
     */
    private Date rfadlad;
    private int rfarfpkeyi;
    private int rfaprokeyi;


    /**
     * Starts with every value at the state clear sets and with modifiedFields emptied.
     */
    public RfaData() {
        this.clear();
    }

    /**
     * clear resets everything, the two key values are copied from key, and modifiedFields ends up
     * holding exactly the KEYLIST indices 0 and 1, so only the key counts as modified. A null key
     * fails with a NullPointerException on the first getter call.
     */
    public RfaData(final RfaKeyObj key) {
        this.clear();
        this.rfakeyi = key.getRfakeyi();
        this.rfakavkeyi = key.getRfakavkeyi();
        this.modifiedFields.clear();
        for (final int k: this.getKeyList()) { this.modifiedFields.add(k); }
    }

    /**
     * Gives the same result as the RfaKeyObj constructor but from two raw ints; the two key
     * indices are added directly rather than through getKeyList.
     */
    public RfaData(final int rfakeyi, final int rfakavkeyi) {
        this.clear();
        this.rfakeyi = rfakeyi;
        this.rfakavkeyi = rfakavkeyi;
        this.modifiedFields.add(RFA_RFAKEYI_IDX);
        this.modifiedFields.add(RFA_RFAKAVKEYI_IDX);
    }

    /**
     * Copies all twenty values and the modified, condition and not-bindable tracking from dataset
     * through assign, whose SafeGuard check handles a null argument.
     */
    public RfaData(final RfaData dataset) {
        assign(dataset);
    }

    /**
     * Built by the copy constructor, so string and Date references are shared with this instance,
     * while the tracking collections are filled by addAll and putAll from this one.
     */
    @Override
    public RfaData clone() {
        return new RfaData(this);
    }

    /**
     * Always 20, the FIELDINFO length. The static readers below index FIELDINFO directly, so an
     * index outside 0 to 19 throws ArrayIndexOutOfBoundsException rather than the
     * IllegalArgumentException the typed switches use.
     */
    public static int numRfaFields() {
        return FIELDINFO.length;
    }

    public static int getRfaFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getRfaFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getRfaFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getRfaFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Looks the name up through the inherited indexOf helper and turns a -1 result into an
     * IllegalArgumentException naming the field, so the caller gets either an index or an
     * exception.
     */
    public static int findRfaField(final String fieldName) {
        final int idx = indexOf(RfaData.class, fieldName);
        if (idx != -1) {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: "+fieldName);
    }

    /**
     * The instance forms of the metadata readers read the same static FIELDINFO, so every RfaData
     * instance reports identical metadata.
     */
    public int numFields() { return FIELDINFO.length; }

    @Override
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

    /**
     * Returns a fresh instance in the state clear sets, not a copy of this one's values.
     */
    @Override
    public RfaData createDataSet() { return new RfaData(); }

    public String getTabName() { return TABLEINFO.getTable(); }

    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

    public TableInfo getTableInfo() { return TABLEINFO; }

    /**
     * Reference metadata is kept in RfaDataRef, and the same static array goes to every caller.
     */
    public TableRefInfo[] getTableRefInfo() {
        return RfaDataRef.TABLEREFINFO;
    }

    /**
     * Copies every value, then replaces this instance's modified, condition and not-bindable
     * tracking with the source's contents. Any AbstractDataSet that is not an RfaData is rejected
     * with IllegalArgumentException before any field is changed.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof RfaData dataset) {
            this.rfakeyi = dataset.rfakeyi;
            this.rfakavkeyi = dataset.rfakavkeyi;
            this.rfadokkeyi = dataset.rfadokkeyi;
            this.rfarafkeyi = dataset.rfarafkeyi;
            this.rfadepkeyi = dataset.rfadepkeyi;
            this.rfasnrs = dataset.rfasnrs;
            this.rfarfns = dataset.rfarfns;
            this.rfawidi = dataset.rfawidi;
            this.rfaheii = dataset.rfaheii;
            this.rfapoxi = dataset.rfapoxi;
            this.rfapoii = dataset.rfapoii;
            this.rfaflgi = dataset.rfaflgi;
            this.rfavf1c = dataset.rfavf1c;
            this.rfavf2c = dataset.rfavf2c;
            this.rfavf3c = dataset.rfavf3c;
            this.rfavf4c = dataset.rfavf4c;
            this.rfavf5c = dataset.rfavf5c;
            // The Date reference is copied as is, so both instances point to the same Date object
            // until one of them is given another.
            this.rfadlad = dataset.rfadlad;
            this.rfarfpkeyi = dataset.rfarfpkeyi;
            this.rfaprokeyi = dataset.rfaprokeyi;

            // Each collection is emptied before addAll or putAll, so the result mirrors the source
            // rather than merging with marks this instance already had. A null collection from the
            // source getter leaves the matching collection here empty.
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) { this.modifiedFields.addAll(dataset.getModifiedFields()); }
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) { this.fieldConditions.putAll(dataset.getFieldConditions()); }
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) { this.notBindableFields.addAll(dataset.getNotBindableFields()); }
        } else {
            throw new IllegalArgumentException("Expected RfaData");
        }
    }

    /**
     * Resets all twenty values. Only modifiedFields is emptied here; fieldConditions and
     * notBindableFields keep whatever they held.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.rfakeyi = 0;
        this.rfakavkeyi = 0;
        this.rfadokkeyi = 0;
        this.rfarafkeyi = 0;
        this.rfadepkeyi = 0;
        this.rfasnrs = 0;
        this.rfarfns = 0;
        this.rfawidi = 0;
        this.rfaheii = 0;
        this.rfapoxi = 0;
        this.rfapoii = 0;
        this.rfaflgi = 0;
        this.rfavf1c = "";
        this.rfavf2c = "";
        this.rfavf3c = "";
        this.rfavf4c = "";
        this.rfavf5c = "";
        // Copies the default date's millisecond value into a new Date, so changing this instance's
        // Date cannot reach the default object.
        this.rfadlad = new Date(CMDate.getDefaultDate().getTime());
        this.rfarfpkeyi = 0;
        this.rfaprokeyi = 0;
    }

    /**
     * Compares all twenty values, using Objects.equals for the String and Date fields so nulls
     * compare without an exception. The tracking collections are ignored, so two instances with
     * the same values but different modified sets are equal.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof RfaData other) {
            return this.rfakeyi == other.rfakeyi
                   && this.rfakavkeyi == other.rfakavkeyi
                   && this.rfadokkeyi == other.rfadokkeyi
                   && this.rfarafkeyi == other.rfarafkeyi
                   && this.rfadepkeyi == other.rfadepkeyi
                   && this.rfasnrs == other.rfasnrs
                   && this.rfarfns == other.rfarfns
                   && this.rfawidi == other.rfawidi
                   && this.rfaheii == other.rfaheii
                   && this.rfapoxi == other.rfapoxi
                   && this.rfapoii == other.rfapoii
                   && this.rfaflgi == other.rfaflgi
                   && java.util.Objects.equals(this.rfavf1c, other.rfavf1c)
                   && java.util.Objects.equals(this.rfavf2c, other.rfavf2c)
                   && java.util.Objects.equals(this.rfavf3c, other.rfavf3c)
                   && java.util.Objects.equals(this.rfavf4c, other.rfavf4c)
                   && java.util.Objects.equals(this.rfavf5c, other.rfavf5c)
                   && java.util.Objects.equals(this.rfadlad, other.rfadlad)
                   && this.rfarfpkeyi == other.rfarfpkeyi
                   && this.rfaprokeyi == other.rfaprokeyi;
        }
        return false;
    }

    /* Spreads the higher bits of the hash code into the lower ones. */
    private final int smear(int hashCode) {
        // Example: for rfakeyi 5 and rfakavkeyi 1, hashCode passes 65541 (0x10005). This line XORs
        // in 0x10005 >>> 12 = 0x10, giving 0x10015. The return then XORs in 0x200 and 0x1001,
        // giving 0x11214, which is 70164.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Packs the two key values into one int, with rfakavkeyi shifted into the upper 16 bits, then
     * smears it. Bits of rfakavkeyi above the lowest 16 are shifted out, so for example rfakavkeyi
     * values 1 and 65537 pack alike. Changing either key value on an instance held in a hash set
     * or map changes its hash.
     */
    @Override
    public int hashCode() {
        return smear(this.rfakeyi ^ (this.rfakavkeyi << 16));
    }

    /**
     * Uses rfakeyi alone, unlike hashCode, so records that share rfakeyi but differ in rfakavkeyi
     * get the same value here.
     */
    public int getCMHash() {
        return this.rfakeyi;
    }

    /**
     * Serves only the two short fields. Any other index, including the int ones, throws
     * IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
     */
    @Override
    public short getShortField(final int nIdx) {
        short rv;
        switch (nIdx) {
            case RFA_RFASNRS_IDX:
                rv = this.rfasnrs;
                break;
            case RFA_RFARFNS_IDX:
                rv = this.rfarfns;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return rv;
    }

    @Override
    public void setShortField(final int nIdx, final short value) {
        // The writability check comes before the index check, so on an instance where it fails the
        // caller sees that failure rather than a type mismatch.
        this.assertIsWriteable();
        switch (nIdx) {
            case RFA_RFASNRS_IDX:
                this.rfasnrs = value;
                break;
            case RFA_RFARFNS_IDX:
                this.rfarfns = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a successful store, so a rejected index leaves modifiedFields
        // unchanged.
        this.modifiedFields.add(nIdx);
    }

    /**
     * Covers the twelve int fields. The two shorts are not accepted here even though an int could
     * hold them; getShortField or getNumericField reads those.
     */
    @Override
    public int getLongField(final int nIdx) {
        int rv;
        switch (nIdx) {
            case RFA_RFAKEYI_IDX:
                rv = this.rfakeyi;
                break;
            case RFA_RFAKAVKEYI_IDX:
                rv = this.rfakavkeyi;
                break;
            case RFA_RFADOKKEYI_IDX:
                rv = this.rfadokkeyi;
                break;
            case RFA_RFARAFKEYI_IDX:
                rv = this.rfarafkeyi;
                break;
            case RFA_RFADEPKEYI_IDX:
                rv = this.rfadepkeyi;
                break;
            case RFA_RFAFLGI_IDX:
                rv = this.rfaflgi;
                break;
            case RFA_RFAWIDI_IDX:
                rv = this.rfawidi;
                break;
            case RFA_RFAHEII_IDX:
                rv = this.rfaheii;
                break;
            case RFA_RFAPOXI_IDX:
                rv = this.rfapoxi;
                break;
            case RFA_RFAPOII_IDX:
                rv = this.rfapoii;
                break;
            case RFA_RFARFPKEYI_IDX:
                rv = this.rfarfpkeyi;
                break;
            case RFA_RFAPROKEYI_IDX:
                rv = this.rfaprokeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return rv;
    }

    /**
     * Index-based counterpart of the twelve named int setters, with the same order of check, store
     * and mark.
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        this.assertIsWriteable();
        switch (nIdx) {
            case RFA_RFAKEYI_IDX:
                this.rfakeyi = value;
                break;
            case RFA_RFAKAVKEYI_IDX:
                this.rfakavkeyi = value;
                break;
            case RFA_RFADOKKEYI_IDX:
                this.rfadokkeyi = value;
                break;
            case RFA_RFARAFKEYI_IDX:
                this.rfarafkeyi = value;
                break;
            case RFA_RFADEPKEYI_IDX:
                this.rfadepkeyi = value;
                break;
            case RFA_RFAFLGI_IDX:
                this.rfaflgi = value;
                break;
            case RFA_RFAWIDI_IDX:
                this.rfawidi = value;
                break;
            case RFA_RFAHEII_IDX:
                this.rfaheii = value;
                break;
            case RFA_RFAPOXI_IDX:
                this.rfapoxi = value;
                break;
            case RFA_RFAPOII_IDX:
                this.rfapoii = value;
                break;
            case RFA_RFARFPKEYI_IDX:
                this.rfarfpkeyi = value;
                break;
            case RFA_RFAPROKEYI_IDX:
                this.rfaprokeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored reference for one of the five String fields; every other index is a type
     * mismatch.
     */
    @Override
    public String getStringField(final int nIdx) {
        String rv;
        switch (nIdx) {
            case RFA_RFAVF1C_IDX:
                rv = this.rfavf1c;
                break;
            case RFA_RFAVF2C_IDX:
                rv = this.rfavf2c;
                break;
            case RFA_RFAVF3C_IDX:
                rv = this.rfavf3c;
                break;
            case RFA_RFAVF4C_IDX:
                rv = this.rfavf4c;
                break;
            case RFA_RFAVF5C_IDX:
                rv = this.rfavf5c;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return rv;
    }

    @Override
    public void setStringField(final int nIdx, final String value) {
        this.assertIsWriteable();
        // Here writability is checked before null, while the named String setters such as
        // setRfavf1c check null first. When both checks fail, the two paths therefore report
        // different errors.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case RFA_RFAVF1C_IDX:
                this.rfavf1c = value;
                break;
            case RFA_RFAVF2C_IDX:
                this.rfavf2c = value;
                break;
            case RFA_RFAVF3C_IDX:
                this.rfavf3c = value;
                break;
            case RFA_RFAVF4C_IDX:
                this.rfavf4c = value;
                break;
            case RFA_RFAVF5C_IDX:
                this.rfavf5c = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * rfadlad is the only Date field, so every other index is a type mismatch. The stored Date
     * object itself is returned.
     */
    @Override
    public Date getDateTimeField(final int nIdx) {
        switch (nIdx) {
            case RFA_RFADLAD_IDX:
                return this.rfadlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(final int nIdx, final Date value) {
        // Keeps the caller's Date object rather than a copy, so later changes to it show up in
        // this record.
        this.assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case RFA_RFADLAD_IDX:
                this.rfadlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Reads any of the fourteen numeric fields and widens the two shorts to int; the String and
     * Date indices throw. Example: rfasnrs holding -3 comes back as int -3, because widening keeps
     * the sign.
     */
    public int getNumericField(final int nIdx) {
        int rv;
        switch (nIdx) {
            case RFA_RFAKEYI_IDX:
                rv = this.rfakeyi;
                break;
            case RFA_RFAKAVKEYI_IDX:
                rv = this.rfakavkeyi;
                break;
            case RFA_RFADOKKEYI_IDX:
                rv = this.rfadokkeyi;
                break;
            case RFA_RFARAFKEYI_IDX:
                rv = this.rfarafkeyi;
                break;
            case RFA_RFADEPKEYI_IDX:
                rv = this.rfadepkeyi;
                break;
            case RFA_RFAFLGI_IDX:
                rv = this.rfaflgi;
                break;
            case RFA_RFASNRS_IDX:
                rv = this.rfasnrs;
                break;
            case RFA_RFARFNS_IDX:
                rv = this.rfarfns;
                break;
            case RFA_RFAWIDI_IDX:
                rv = this.rfawidi;
                break;
            case RFA_RFAHEII_IDX:
                rv = this.rfaheii;
                break;
            case RFA_RFAPOXI_IDX:
                rv = this.rfapoxi;
                break;
            case RFA_RFAPOII_IDX:
                rv = this.rfapoii;
                break;
            case RFA_RFARFPKEYI_IDX:
                rv = this.rfarfpkeyi;
                break;
            case RFA_RFAPROKEYI_IDX:
                rv = this.rfaprokeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return rv;
    }

    /**
     * Builds the key from the current values of rfakeyi and rfakavkeyi, the same pair the KEYLIST
     * indices name.
     */
    @Override
    public RfaKeyObj createKeyObj() {
        return new RfaKeyObj(this.rfakeyi, this.rfakavkeyi);
    }

    /**
     * Returns KEYLIST itself, which the RfaKeyObj constructor walks to mark the key indices as
     * modified.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Every named setter follows this order: assertIsWriteable, store, then add the field's index
     * to modifiedFields. Assigning a value equal to the current one still marks the field.
     */
    public void setRfakeyi(final int value) {
        this.assertIsWriteable();
        this.rfakeyi = value;
        this.modifiedFields.add(RFA_RFAKEYI_IDX);
    }

    public int getRfakeyi() { return this.rfakeyi; }

    /**
     * Stores and marks the value through the plain setter, then puts condition under this index in
     * fieldConditions. If the plain setter throws, no condition is stored. A later plain setter
     * call leaves the stored condition in place.
     */
    public void setRfakeyi(final int value, final ConditionEnum condition) {
        this.setRfakeyi(value);
        this.fieldConditions.put(RFA_RFAKEYI_IDX, condition);
    }

    /**
     * Second key value; changing it changes hashCode and the key returned by createKeyObj, but not
     * getCMHash.
     */
    public void setRfakavkeyi(final int value) {
        this.assertIsWriteable();
        this.rfakavkeyi = value;
        this.modifiedFields.add(RFA_RFAKAVKEYI_IDX);
    }

    public int getRfakavkeyi() { return this.rfakavkeyi; }

    public void setRfakavkeyi(final int value, final ConditionEnum condition) {
        this.setRfakavkeyi(value);
        this.fieldConditions.put(RFA_RFAKAVKEYI_IDX, condition);
    }

    /**
     * The remaining int setters do not touch key values, so they leave hashCode and createKeyObj
     * unaffected.
     */
    public void setRfadokkeyi(final int value) {
        this.assertIsWriteable();
        this.rfadokkeyi = value;
        this.modifiedFields.add(RFA_RFADOKKEYI_IDX);
    }

    public int getRfadokkeyi() { return this.rfadokkeyi; }

    public void setRfadokkeyi(final int value, final ConditionEnum condition) {
        this.setRfadokkeyi(value);
        this.fieldConditions.put(RFA_RFADOKKEYI_IDX, condition);
    }

    public void setRfarafkeyi(final int value) {
        this.assertIsWriteable();
        this.rfarafkeyi = value;
        this.modifiedFields.add(RFA_RFARAFKEYI_IDX);
    }

    public int getRfarafkeyi() { return this.rfarafkeyi; }

    public void setRfarafkeyi(final int value, final ConditionEnum condition) {
        this.setRfarafkeyi(value);
        this.fieldConditions.put(RFA_RFARAFKEYI_IDX, condition);
    }

    public void setRfadepkeyi(final int value) {
        this.assertIsWriteable();
        this.rfadepkeyi = value;
        this.modifiedFields.add(RFA_RFADEPKEYI_IDX);
    }

    public int getRfadepkeyi() { return this.rfadepkeyi; }

    public void setRfadepkeyi(final int value, final ConditionEnum condition) {
        this.setRfadepkeyi(value);
        this.fieldConditions.put(RFA_RFADEPKEYI_IDX, condition);
    }

    /**
     * Takes a short, so a caller holding an int must cast it, and the cast drops the bits above
     * the low 16. For example, 70000 becomes 4464.
     */
    public void setRfasnrs(final short value) {
        this.assertIsWriteable();
        this.rfasnrs = value;
        this.modifiedFields.add(RFA_RFASNRS_IDX);
    }

    public short getRfasnrs() { return this.rfasnrs; }

    public void setRfasnrs(final short value, final ConditionEnum condition) {
        this.setRfasnrs(value);
        this.fieldConditions.put(RFA_RFASNRS_IDX, condition);
    }

    /**
     * Second short field; like rfasnrs, it is reachable by index only through getShortField,
     * setShortField and getNumericField.
     */
    public void setRfarfns(final short value) {
        this.assertIsWriteable();
        this.rfarfns = value;
        this.modifiedFields.add(RFA_RFARFNS_IDX);
    }

    public short getRfarfns() { return this.rfarfns; }

    public void setRfarfns(final short value, final ConditionEnum condition) {
        this.setRfarfns(value);
        this.fieldConditions.put(RFA_RFARFNS_IDX, condition);
    }

    public void setRfawidi(final int value) {
        this.assertIsWriteable();
        this.rfawidi = value;
        this.modifiedFields.add(RFA_RFAWIDI_IDX);
    }

    public int getRfawidi() { return this.rfawidi; }

    public void setRfawidi(final int value, final ConditionEnum condition) {
        this.setRfawidi(value);
        this.fieldConditions.put(RFA_RFAWIDI_IDX, condition);
    }

    public void setRfaheii(final int value) {
        this.assertIsWriteable();
        this.rfaheii = value;
        this.modifiedFields.add(RFA_RFAHEII_IDX);
    }

    public int getRfaheii() { return this.rfaheii; }

    public void setRfaheii(final int value, final ConditionEnum condition) {
        this.setRfaheii(value);
        this.fieldConditions.put(RFA_RFAHEII_IDX, condition);
    }

    public void setRfapoxi(final int value) {
        this.assertIsWriteable();
        this.rfapoxi = value;
        this.modifiedFields.add(RFA_RFAPOXI_IDX);
    }

    public int getRfapoxi() { return this.rfapoxi; }

    public void setRfapoxi(final int value, final ConditionEnum condition) {
        this.setRfapoxi(value);
        this.fieldConditions.put(RFA_RFAPOXI_IDX, condition);
    }

    public void setRfapoii(final int value) {
        this.assertIsWriteable();
        this.rfapoii = value;
        this.modifiedFields.add(RFA_RFAPOII_IDX);
    }

    public int getRfapoii() { return this.rfapoii; }

    public void setRfapoii(final int value, final ConditionEnum condition) {
        this.setRfapoii(value);
        this.fieldConditions.put(RFA_RFAPOII_IDX, condition);
    }

    /**
     * rfaflgi is an int like the key fields and is served by getLongField, setLongField and
     * getNumericField.
     */
    public void setRfaflgi(final int value) {
        this.assertIsWriteable();
        this.rfaflgi = value;
        this.modifiedFields.add(RFA_RFAFLGI_IDX);
    }

    public int getRfaflgi() { return this.rfaflgi; }

    public void setRfaflgi(final int value, final ConditionEnum condition) {
        this.setRfaflgi(value);
        this.fieldConditions.put(RFA_RFAFLGI_IDX, condition);
    }

    /**
     * Rejects null before checking writability, so a null value fails even on a writable instance;
     * this keeps the String fields non-null.
     */
    public void setRfavf1c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.rfavf1c = value;
        this.modifiedFields.add(RFA_RFAVF1C_IDX);
    }

    public String getRfavf1c() { return this.rfavf1c; }

    public void setRfavf1c(final String value, final ConditionEnum condition) {
        this.setRfavf1c(value);
        this.fieldConditions.put(RFA_RFAVF1C_IDX, condition);
    }

    public void setRfavf2c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.rfavf2c = value;
        this.modifiedFields.add(RFA_RFAVF2C_IDX);
    }

    public String getRfavf2c() { return this.rfavf2c; }

    public void setRfavf2c(final String value, final ConditionEnum condition) {
        this.setRfavf2c(value);
        this.fieldConditions.put(RFA_RFAVF2C_IDX, condition);
    }

    public void setRfavf3c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.rfavf3c = value;
        this.modifiedFields.add(RFA_RFAVF3C_IDX);
    }

    public String getRfavf3c() { return this.rfavf3c;}

    public void setRfavf3c(final String value, final ConditionEnum condition) {
        this.setRfavf3c(value);
        this.fieldConditions.put(RFA_RFAVF3C_IDX, condition);
    }

    public void setRfavf4c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.rfavf4c = value;
        this.modifiedFields.add(RFA_RFAVF4C_IDX);
    }

    public String getRfavf4c() { return this.rfavf4c; }

    public void setRfavf4c(final String value, final ConditionEnum condition) {
        this.setRfavf4c(value);
        this.fieldConditions.put(RFA_RFAVF4C_IDX, condition);
    }

    public void setRfavf5c(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.rfavf5c = value;
        this.modifiedFields.add(RFA_RFAVF5C_IDX);
    }

    public String getRfavf5c() { return this.rfavf5c; }

    public void setRfavf5c(final String value, final ConditionEnum condition) {
        this.setRfavf5c(value);
        this.fieldConditions.put(RFA_RFAVF5C_IDX, condition);
    }

    /**
     * Same null-first order as the String setters, and the Date object is kept by reference, not
     * copied.
     */
    public void setRfadlad(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        this.assertIsWriteable();
        this.rfadlad = value;
        this.modifiedFields.add(RFA_RFADLAD_IDX);
    }

    public Date getRfadlad() { return this.rfadlad; }

    public void setRfadlad(final Date value, final ConditionEnum condition) {
        this.setRfadlad(value);
        this.fieldConditions.put(RFA_RFADLAD_IDX, condition);
    }

    /**
     * rfarfpkeyi is not in KEYLIST, so it has no effect on hashCode, getCMHash or createKeyObj.
     */
    public void setRfarfpkeyi(final int value) {
        this.assertIsWriteable();
        this.rfarfpkeyi = value;
        this.modifiedFields.add(RFA_RFARFPKEYI_IDX);
    }

    public int getRfarfpkeyi() { return this.rfarfpkeyi; }

    public void setRfarfpkeyi(final int value, final ConditionEnum condition) {
        this.setRfarfpkeyi(value);
        this.fieldConditions.put(RFA_RFARFPKEYI_IDX, condition);
    }

    /**
     * Last named setter; its FIELDINFO entry is the only one whose sixth argument comes from
     * LagoDbVersionEnum.
     */
    public void setRfaprokeyi(final int value) {
        this.assertIsWriteable();
        this.rfaprokeyi = value;
        this.modifiedFields.add(RFA_RFAPROKEYI_IDX);
    }

    public int getRfaprokeyi() { return this.rfaprokeyi; }

    public void setRfaprokeyi(final int value, final ConditionEnum condition) {
        this.setRfaprokeyi(value);
        this.fieldConditions.put(RFA_RFAPROKEYI_IDX, condition);
    }


    /**
     * Gathers values on a private RfaData and produces copies. Because build clones, one Builder
     * can produce several separate instances, each carrying the values, modified marks and
     * conditions set so far.
     */
    public static final class Builder {
        private final RfaData data;

        public Builder() {
            data = new RfaData();
        }

        /**
         * Clones the given record, so edits made through the Builder do not alter it; a null
         * argument throws a NullPointerException on the clone call.
         */
        public Builder(final RfaData data) {
            this.data = data.clone();
        }

        /**
         * Returns a clone, so further setter calls on this Builder do not change records already
         * built.
         */
        public RfaData build() {
            return data.clone();
        }

        /**
         * Each Builder setter delegates to the same-named RfaData setter and returns this for
         * chaining. That setter's checks, including assertIsWriteable on the wrapped instance,
         * apply at the time of the call.
         */
        public Builder setRfakeyi(final int value) {
            this.data.setRfakeyi(value);
            return this;
        }

        /**
         * The condition variants pass condition on to fieldConditions of the wrapped record, which
         * build then copies into the result.
         */
        public Builder setRfakeyi(final int value, final ConditionEnum condition) {
            this.data.setRfakeyi(value, condition);
            return this;
        }

        public Builder setRfakavkeyi(final int value) {
            this.data.setRfakavkeyi(value);
            return this;
        }

        public Builder setRfakavkeyi(final int value, final ConditionEnum condition) {
            this.data.setRfakavkeyi(value, condition);
            return this;
        }

        public Builder setRfadokkeyi(final int value) {
            this.data.setRfadokkeyi(value);
            return this;
        }

        public Builder setRfadokkeyi(final int value, final ConditionEnum condition) {
            this.data.setRfadokkeyi(value, condition);
            return this;
        }

        public Builder setRfarafkeyi(final int value) {
            this.data.setRfarafkeyi(value);
            return this;
        }

        public Builder setRfarafkeyi(final int value, final ConditionEnum condition) {
            this.data.setRfarafkeyi(value, condition);
            return this;
        }

        public Builder setRfadepkeyi(final int value) {
            this.data.setRfadepkeyi(value);
            return this;
        }

        public Builder setRfadepkeyi(final int value, final ConditionEnum condition) {
            this.data.setRfadepkeyi(value, condition);
            return this;
        }

        /**
         * Takes a short like the RfaData setter, so int values need the same narrowing cast by the
         * caller.
         */
        public Builder setRfasnrs(final short value) {
            this.data.setRfasnrs(value);
            return this;
        }

        public Builder setRfasnrs(final short value, final ConditionEnum condition) {
            this.data.setRfasnrs(value, condition);
            return this;
        }

        public Builder setRfarfns(final short value) {
            this.data.setRfarfns(value);
            return this;
        }

        public Builder setRfarfns(final short value, final ConditionEnum condition) {
            this.data.setRfarfns(value, condition);
            return this;
        }

        public Builder setRfawidi(final int value) {
            this.data.setRfawidi(value);
            return this;
        }

        public Builder setRfawidi(final int value, final ConditionEnum condition) {
            this.data.setRfawidi(value, condition);
            return this;
        }

        public Builder setRfaheii(final int value) {
            this.data.setRfaheii(value);
            return this;
        }

        public Builder setRfaheii(final int value, final ConditionEnum condition) {
            this.data.setRfaheii(value, condition);
            return this;
        }

        public Builder setRfapoxi(final int value) {
            this.data.setRfapoxi(value);
            return this;
        }

        public Builder setRfapoxi(final int value, final ConditionEnum condition) {
            this.data.setRfapoxi(value, condition);
            return this;
        }

        public Builder setRfapoii(final int value) {
            this.data.setRfapoii(value);
            return this;
        }

        public Builder setRfapoii(final int value, final ConditionEnum condition) {
            this.data.setRfapoii(value, condition);
            return this;
        }

        public Builder setRfaflgi(final int value) {
            this.data.setRfaflgi(value);
            return this;
        }

        public Builder setRfaflgi(final int value, final ConditionEnum condition) {
            this.data.setRfaflgi(value, condition);
            return this;
        }

        /**
         * A null string throws at this call, not later at build time, because the wrapped setter
         * checks it right away.
         */
        public Builder setRfavf1c(final String value) {
            this.data.setRfavf1c(value);
            return this;
        }

        public Builder setRfavf1c(final String value, final ConditionEnum condition) {
            this.data.setRfavf1c(value, condition);
            return this;
        }

        public Builder setRfavf2c(final String value) {
            this.data.setRfavf2c(value);
            return this;
        }

        public Builder setRfavf2c(final String value, final ConditionEnum condition) {
            this.data.setRfavf2c(value, condition);
            return this;
        }

        public Builder setRfavf3c(final String value) {
            this.data.setRfavf3c(value);
            return this;
        }

        public Builder setRfavf3c(final String value, final ConditionEnum condition) {
            this.data.setRfavf3c(value, condition);
            return this;
        }

        public Builder setRfavf4c(final String value) {
            this.data.setRfavf4c(value);
            return this;
        }

        public Builder setRfavf4c(final String value, final ConditionEnum condition) {
            this.data.setRfavf4c(value, condition);
            return this;
        }

        public Builder setRfavf5c(final String value) {
            this.data.setRfavf5c(value);
            return this;
        }

        public Builder setRfavf5c(final String value, final ConditionEnum condition) {
            this.data.setRfavf5c(value, condition);
            return this;
        }

        /**
         * The Date passed here stays shared with the wrapped record and with every record built
         * from it, since clone copies the reference.
         */
        public Builder setRfadlad(final Date value) {
            this.data.setRfadlad(value);
            return this;
        }

        public Builder setRfadlad(final Date value, final ConditionEnum condition) {
            this.data.setRfadlad(value, condition);
            return this;
        }

        public Builder setRfarfpkeyi(final int value) {
            this.data.setRfarfpkeyi(value);
            return this;
        }

        public Builder setRfarfpkeyi(final int value, final ConditionEnum condition) {
            this.data.setRfarfpkeyi(value, condition);
            return this;
        }

        /**
         * Last chained setter; build must still be called to obtain an RfaData holding these
         * values.
         */
        public Builder setRfaprokeyi(final int value) {
            this.data.setRfaprokeyi(value);
            return this;
        }

        public Builder setRfaprokeyi(final int value, final ConditionEnum condition) {
            this.data.setRfaprokeyi(value, condition);
            return this;
        }
    }
}
