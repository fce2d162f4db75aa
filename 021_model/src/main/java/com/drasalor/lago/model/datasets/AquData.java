/*
 * Holds one row of the "aqu" table as typed Java fields, with static FieldInfo and TableInfo
 * metadata describing its 22 columns, which are addressed by the index constants 0 to 21. Callers
 * read and write values either through the named getters and setters or through index-based typed
 * accessors such as getShortField and setStringField. Every setter first checks assertIsWriteable
 * and then records the column index in the inherited modifiedFields set; the overloads taking a
 * ConditionEnum also store that condition in fieldConditions. clear resets the columns to
 * defaults, and assign copies the columns together with the modification, condition and
 * not-bindable state from another AquData. Equality compares every column, while hashCode and
 * getCMHash use only aqukeyi, the single key column in KEYLIST. The nested Builder applies setter
 * calls to a private instance and hands out clones of it.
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

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * LAGO aqu table
 */
public final class AquData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /*
     * Field indexes for LAGO aqu
     */

    public static final int AQU_AQUKEYI_IDX = 0;        // aqukeyi
    /**
     * Each index constant is also the position of its column in FIELDINFO, which is how
     * getFieldType and the other metadata lookups find it, and it is the case label in the
     * index-based accessor switches. Each value matches the first argument of the FieldInfo in
     * that array slot.
     */
    public static final int AQU_AQUJSEKEYI_IDX = 1;        // aqujsekeyi
    public static final int AQU_AQUJOBS_IDX = 2;        // aqujobs
    public static final int AQU_AQUWRKC_IDX = 3;        // aquwrkc
    public static final int AQU_AQUTRYS_IDX = 4;        // aqutrys
    public static final int AQU_AQUNXTD_IDX = 5;        // aqunxtd
    public static final int AQU_AQUSPES_IDX = 6;        // aquspes
    public static final int AQU_AQUERRC_IDX = 7;        // aquerrc
    public static final int AQU_AQULF1I_IDX = 8;        // aqulf1i
    public static final int AQU_AQULF2I_IDX = 9;        // aqulf2i
    public static final int AQU_AQULF3I_IDX = 10;        // aqulf3i
    public static final int AQU_AQULF4I_IDX = 11;        // aqulf4i
    public static final int AQU_AQULF5I_IDX = 12;        // aqulf5i
    public static final int AQU_AQULF6I_IDX = 13;        // aqulf6i
    public static final int AQU_AQUTF1C_IDX = 14;        // aqutf1c
    public static final int AQU_AQUTF2C_IDX = 15;        // aqutf2c
    public static final int AQU_AQUTF3C_IDX = 16;        // aqutf3c
    public static final int AQU_AQUFLGI_IDX = 17;        // aquflgi
    public static final int AQU_AQUPRIS_IDX = 18;        // aqupris
    public static final int AQU_AQUWTCI_IDX = 19;        // aquwtci
    public static final int AQU_AQUBLOB_IDX = 20;        // aqublob
    /**
     * This is the highest index, so numFields returns 22, one more than this value.
     */
    public static final int AQU_AQUINAC_IDX = 21;        // aquinac


    /*
     * Field Metadata specific for LAGO aqu
     */

    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 1, 2, "aqukeyi", 0, 0),
            new FieldInfo(1, 10, 2, "aqujsekeyi", 0, 0),
            new FieldInfo(2, 0, 1, "aqujobs", 0, 0),
            new FieldInfo(3, 2, 14, "aquwrkc", 40, 0),
            new FieldInfo(4, 2, 1, "aqutrys", 0, 0),
            new FieldInfo(5, 0, 8, "aqunxtd", 0, 0),
            new FieldInfo(6, 2, 1, "aquspes", 0, 0),
            new FieldInfo(7, 2, 14, "aquerrc", 2000, 0),
            new FieldInfo(8, 2, 2, "aqulf1i", 0, 0),
            new FieldInfo(9, 2, 2, "aqulf2i", 0, 0),
            new FieldInfo(10, 2, 2, "aqulf3i", 0, 0),
            new FieldInfo(11, 2, 2, "aqulf4i", 0, 0),
            new FieldInfo(12, 2, 2, "aqulf5i", 0, 0),
            new FieldInfo(13, 2, 2, "aqulf6i", 0, 0),
            new FieldInfo(14, 2, 14, "aqutf1c", 200, 0),
            new FieldInfo(15, 2, 14, "aqutf2c", 200, 0),
            new FieldInfo(16, 2, 14, "aqutf3c", 200, 0),
            new FieldInfo(17, 2, 2, "aquflgi", 0, 0),
            new FieldInfo(18, 0, 1, "aqupris", 0, 0),
            new FieldInfo(19, 0, 2, "aquwtci", 0, 0),
            new FieldInfo(20, 2, 9, "aqublob", 0, LagoDbVersionEnum.LAGO_6_1_0.value),
            new FieldInfo(21, 2, 14, "aquinac", 100, LagoDbVersionEnum.LAGO_6_1_7.value)
    };

    /**
     * getTabName reads the table name "aqu" from this object, and getTableInfo hands out this
     * shared instance rather than a copy.
     */
    public static final TableInfo TABLEINFO = new TableInfo("aqu", AquData.FIELDINFO, 0);
    /**
     * Only aqukeyi is listed as a key column. The key constructor marks exactly these indexes as
     * modified, and getKeyList returns this array itself, so a caller writing into the returned
     * array would change the key list for every row.
     */
    private static final int[] KEYLIST = {AquData.AQU_AQUKEYI_IDX};

    /*
     * Set LAGO aqu fields
     */
    private int aqukeyi; // (int)
    private int aqujsekeyi; // (int)
    private short aqujobs; // (short)
    /**
     * The String columns start as "" after clear, and every setter rejects null for them.
     */
    private String aquwrkc; // (String)
    private short aqutrys; // (short)
    /**
     * The setters store the caller's Date reference without copying it, and assign copies only the
     * reference. A later change to that mutable java.util.Date object therefore shows in every row
     * holding it.
     */
    private Date aqunxtd; // (Date)
    private short aquspes; // (short)
    private String aquerrc; // (String)
    private int aqulf1i; // (int)
    private int aqulf2i; // (int)
    private int aqulf3i; // (int)
    private int aqulf4i; // (int)
    private int aqulf5i; // (int)
    private int aqulf6i; // (int)
    private String aqutf1c; // (String)
    private String aqutf2c; // (String)
    private String aqutf3c; // (String)
    private int aquflgi; // (int)
    private short aqupris; // (short)
    private int aquwtci; // (int)
    /**
     * The setters and assign store their own copy of the array, but getAqublob and getBlobField
     * return this array itself. Writing into the returned array changes the row without adding
     * anything to modifiedFields.
     */
    private byte[] aqublob; // (byte[])
    private String aquinac; // (String)


    /*
     * Default Constructor
     */
    public AquData() {
        // clear leaves modifiedFields empty, so a new row starts with no column marked as
        // modified.
        this.clear();
    }

    /**
     * The result has aqukeyi set from the key object and only the key indexes marked as modified.
     * For example, a key holding 5 yields aqukeyi 5 and modifiedFields {0}.
     */
    public AquData(AquKeyObj key) {
        this.clear();
        this.aqukeyi = key.getAqukeyi();
        this.modifiedFields.clear();
        // Adds every index in KEYLIST, which here is just AQU_AQUKEYI_IDX (0).
        for (int field : getKeyList()) {
            this.modifiedFields.add(field);
        }
    }

    /**
     * Gives the same state as the key-object constructor but adds the single key index directly
     * instead of looping over KEYLIST.
     */
    public AquData(int aqukeyi) {
        this.clear();
        this.aqukeyi = aqukeyi;
        this.modifiedFields.add(AquData.AQU_AQUKEYI_IDX);
    }

    /**
     * clear is not called first, because assign overwrites every column and replaces all three
     * tracking collections. A null argument or a non-AquData argument is rejected by assign.
     */
    public AquData(AquData dataset) {
        this.assign(dataset);
    }

    /**
     * The copy is made through the copy constructor, not Object.clone, so the clone gets its own
     * blob array and its own tracking collections. The Date and String references are shared with
     * the original.
     */
    public AquData clone() {
        return new AquData(this);
    }


    /**
     * These static lookups index FIELDINFO directly. An nIdx outside 0 to 21 throws
     * ArrayIndexOutOfBoundsException rather than the DATASET_TYPE_MISMATCH error used by the typed
     * accessors.
     */
    public static int numAquFields() {
        return AquData.FIELDINFO.length;
    }

    public static int getAquFieldType(int nIdx) {
        return AquData.FIELDINFO[nIdx].getType();
    }

    public static String getAquFieldName(int nIdx) {
        return AquData.FIELDINFO[nIdx].getField();
    }

    public static int getAquFieldFlags(int nIdx) {
        return AquData.FIELDINFO[nIdx].getFlags();
    }

    public static int getAquFieldLength(int nIdx) {
        return AquData.FIELDINFO[nIdx].getLength();
    }

    /**
     * DataSet.indexOf signals an unknown name with -1. This method turns that into an
     * IllegalArgumentException whose message names the field, so a valid return is always between
     * 0 and 21.
     */
    public static int findAquField(String fieldName) {
        int idx = DataSet.indexOf(AquData.class, fieldName);
        if (idx != -1) {
            return idx;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }


    /**
     * These instance methods repeat the static lookups so that code holding a DataSet reference
     * can query this table's metadata without naming AquData.
     */
    public int numFields() {
        return AquData.FIELDINFO.length;
    }

    public int getFieldType(int nIdx) {
        return AquData.FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx) {
        return AquData.FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(int nIdx) {
        return AquData.FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx) {
        return AquData.FIELDINFO[nIdx].getLength();
    }


    /**
     * Returns a fresh, cleared row with nothing marked as modified, not a copy of this one.
     */
    public AquData createDataSet() {
        return new AquData();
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

    /**
     * The table reference metadata lives in AquDataRef and is returned as that shared array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return AquDataRef.TABLEREFINFO;
    }


    /**
     * Because AquData is final, the instanceof test accepts exactly AquData. Every column is
     * overwritten, and the three tracking collections are replaced, not merged, so afterwards this
     * row carries exactly the source's modified fields, conditions and not-bindable fields.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof AquData)) {
            throw new IllegalArgumentException("Expected AquData");
        }
        AquData dataset = (AquData) value;
        this.aqukeyi = dataset.aqukeyi;
        this.aqujsekeyi = dataset.aqujsekeyi;
        this.aqujobs = dataset.aqujobs;
        this.aquwrkc = dataset.aquwrkc;
        this.aqutrys = dataset.aqutrys;
        this.aqunxtd = dataset.aqunxtd;
        this.aquspes = dataset.aquspes;
        this.aquerrc = dataset.aquerrc;
        this.aqulf1i = dataset.aqulf1i;
        this.aqulf2i = dataset.aqulf2i;
        this.aqulf3i = dataset.aqulf3i;
        this.aqulf4i = dataset.aqulf4i;
        this.aqulf5i = dataset.aqulf5i;
        this.aqulf6i = dataset.aqulf6i;
        this.aqutf1c = dataset.aqutf1c;
        this.aqutf2c = dataset.aqutf2c;
        this.aqutf3c = dataset.aqutf3c;
        this.aquflgi = dataset.aquflgi;
        this.aqupris = dataset.aqupris;
        this.aquwtci = dataset.aquwtci;
        // Copying the array means later writes into either row's blob array do not reach the
        // other. The Date at 226 and the Strings are shared by reference instead.
        this.aqublob = Arrays.copyOf(dataset.aqublob, dataset.aqublob.length);
        this.aquinac = dataset.aquinac;
        // Clears first so that marks left over from this row's earlier state do not survive. If
        // the source's getter returns null, this row keeps an empty set.
        super.modifiedFields.clear();
        if (dataset.getModifiedFields() != null) {
            this.modifiedFields.addAll(dataset.getModifiedFields());
        }
        // Conditions are copied entry by entry into this row's own map, so later put calls on
        // either row do not affect the other.
        super.fieldConditions.clear();
        if (dataset.getFieldConditions() != null) {
            this.fieldConditions.putAll(dataset.getFieldConditions());
        }
        // The not-bindable indexes are replaced in the same way as modifiedFields above.
        super.notBindableFields.clear();
        if (dataset.getNotBindableFields() != null) {
            this.notBindableFields.addAll(dataset.getNotBindableFields());
        }
    }


    /**
     * Resets every column and modifiedFields, but fieldConditions and notBindableFields are left
     * as they were. Callers that reuse a row may need to clear those separately.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.aqukeyi = 0;
        this.aqujsekeyi = 0;
        this.aqujobs = 0;
        this.aquwrkc = "";
        this.aqutrys = 0;
        // Makes a new Date from the default date's millisecond value so that a change to this
        // row's Date object does not alter the shared default.
        this.aqunxtd = new Date(CMDate.getDefaultDate().getTime());
        this.aquspes = 0;
        this.aquerrc = "";
        this.aqulf1i = 0;
        this.aqulf2i = 0;
        this.aqulf3i = 0;
        this.aqulf4i = 0;
        this.aqulf5i = 0;
        this.aqulf6i = 0;
        this.aqutf1c = "";
        this.aqutf2c = "";
        this.aqutf3c = "";
        this.aquflgi = 0;
        this.aqupris = 0;
        this.aquwtci = 0;
        // The blob starts as the shared AbstractDataSet.emptyBlob. The setters replace the
        // reference instead of writing into it, so the shared array is not changed through them.
        this.aqublob = AbstractDataSet.emptyBlob;
        this.aquinac = "";
    }



    /**
     * Compares the 22 column values only. Two rows with equal values but different modified fields
     * or conditions are equal.
     */
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        // The pattern-matching instanceof is false for null, so a null argument falls through to
        // the final return false.
        if (value instanceof AquData other) {
            // The blob is compared by content with Arrays.equals, and the Date and String columns
            // with Objects.equals. A copied row therefore equals its source even though it holds a
            // separate blob array.
            return ((this.aqukeyi == other.aqukeyi) &&
                    (this.aqujsekeyi == other.aqujsekeyi) &&
                    (this.aqujobs == other.aqujobs) &&
                    (Objects.equals(this.aquwrkc, other.aquwrkc)) &&
                    (this.aqutrys == other.aqutrys) &&
                    (Objects.equals(this.aqunxtd, other.aqunxtd)) &&
                    (this.aquspes == other.aquspes) &&
                    (Objects.equals(this.aquerrc, other.aquerrc)) &&
                    (this.aqulf1i == other.aqulf1i) &&
                    (this.aqulf2i == other.aqulf2i) &&
                    (this.aqulf3i == other.aqulf3i) &&
                    (this.aqulf4i == other.aqulf4i) &&
                    (this.aqulf5i == other.aqulf5i) &&
                    (this.aqulf6i == other.aqulf6i) &&
                    (Objects.equals(this.aqutf1c, other.aqutf1c)) &&
                    (Objects.equals(this.aqutf2c, other.aqutf2c)) &&
                    (Objects.equals(this.aqutf3c, other.aqutf3c)) &&
                    (this.aquflgi == other.aquflgi) &&
                    (this.aqupris == other.aqupris) &&
                    (this.aquwtci == other.aquwtci) &&
                    (Arrays.equals(this.aqublob, other.aqublob)) &&
                    (Objects.equals(this.aquinac, other.aquinac)));
        } else {
            // Reached for null and for any object that is not an AquData.
            return false;
        }
    }

    /**
     * Mixes high bits into low bits so that keys differing only in high bits still spread across
     * hash buckets. For example, 0x100000 becomes 0x100101 after the first step and then 0x100101
     * ^ 0x2002 ^ 0x10010 = 0x112113.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * The hash uses only aqukeyi. This stays consistent with equals because equal rows always
     * share the key, but rows differing only in other columns get the same hash. Changing the key
     * through a setter while the row sits in a hash-based collection changes its hash.
     */
    public int hashCode() {
        return smear(this.aqukeyi);
    }

    /**
     * Unlike hashCode, this returns the raw key value without smearing. For example, aqukeyi 7
     * gives 7.
     */
    public int getCMHash() {
        return this.aqukeyi;
    }


    /**
     * Only the four short columns are accepted. Any other index, including valid int or String
     * columns, throws an IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
     */
    public short getShortField(int nIdx) {
        return switch (nIdx) {
            case AquData.AQU_AQUJOBS_IDX -> this.aqujobs;
            case AquData.AQU_AQUTRYS_IDX -> this.aqutrys;
            case AquData.AQU_AQUSPES_IDX -> this.aquspes;
            case AquData.AQU_AQUPRIS_IDX -> this.aqupris;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Writability is checked before the index, so a read-only row fails in assertIsWriteable even
     * for a wrong index. The index is added to modifiedFields only after a successful switch,
     * because the default branch throws first.
     */
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch (nIdx) {
            case AquData.AQU_AQUJOBS_IDX:
                this.aqujobs = value;
                break;
            case AquData.AQU_AQUTRYS_IDX:
                this.aqutrys = value;
                break;
            case AquData.AQU_AQUSPES_IDX:
                this.aquspes = value;
                break;
            case AquData.AQU_AQUPRIS_IDX:
                this.aqupris = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Despite the name, this serves the ten int columns. The four short columns are rejected here
     * and are reachable through getShortField or getNumericField.
     */
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case AquData.AQU_AQUKEYI_IDX -> this.aqukeyi;
            case AquData.AQU_AQUJSEKEYI_IDX -> this.aqujsekeyi;
            case AquData.AQU_AQULF1I_IDX -> this.aqulf1i;
            case AquData.AQU_AQULF2I_IDX -> this.aqulf2i;
            case AquData.AQU_AQULF3I_IDX -> this.aqulf3i;
            case AquData.AQU_AQULF4I_IDX -> this.aqulf4i;
            case AquData.AQU_AQULF5I_IDX -> this.aqulf5i;
            case AquData.AQU_AQULF6I_IDX -> this.aqulf6i;
            case AquData.AQU_AQUFLGI_IDX -> this.aquflgi;
            case AquData.AQU_AQUWTCI_IDX -> this.aquwtci;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Setting index 0 here changes the key, and with it hashCode, createKeyObj and getCMHash, just
     * as setAqukeyi does.
     */
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case AquData.AQU_AQUKEYI_IDX:
                this.aqukeyi = value;
                break;
            case AquData.AQU_AQUJSEKEYI_IDX:
                this.aqujsekeyi = value;
                break;
            case AquData.AQU_AQULF1I_IDX:
                this.aqulf1i = value;
                break;
            case AquData.AQU_AQULF2I_IDX:
                this.aqulf2i = value;
                break;
            case AquData.AQU_AQULF3I_IDX:
                this.aqulf3i = value;
                break;
            case AquData.AQU_AQULF4I_IDX:
                this.aqulf4i = value;
                break;
            case AquData.AQU_AQULF5I_IDX:
                this.aqulf5i = value;
                break;
            case AquData.AQU_AQULF6I_IDX:
                this.aqulf6i = value;
                break;
            case AquData.AQU_AQUFLGI_IDX:
                this.aquflgi = value;
                break;
            case AquData.AQU_AQUWTCI_IDX:
                this.aquwtci = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Serves the six String columns. Date, blob and numeric indexes throw the type-mismatch error.
     */
    public String getStringField(int nIdx) {
        return switch (nIdx) {
            case AquData.AQU_AQUWRKC_IDX -> this.aquwrkc;
            case AquData.AQU_AQUERRC_IDX -> this.aquerrc;
            case AquData.AQU_AQUTF1C_IDX -> this.aqutf1c;
            case AquData.AQU_AQUTF2C_IDX -> this.aqutf2c;
            case AquData.AQU_AQUTF3C_IDX -> this.aqutf3c;
            case AquData.AQU_AQUINAC_IDX -> this.aquinac;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * A null value is rejected before the index is examined. No length check against the FieldInfo
     * metadata happens here.
     */
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case AquData.AQU_AQUWRKC_IDX:
                this.aquwrkc = value;
                break;
            case AquData.AQU_AQUERRC_IDX:
                this.aquerrc = value;
                break;
            case AquData.AQU_AQUTF1C_IDX:
                this.aqutf1c = value;
                break;
            case AquData.AQU_AQUTF2C_IDX:
                this.aqutf2c = value;
                break;
            case AquData.AQU_AQUTF3C_IDX:
                this.aqutf3c = value;
                break;
            case AquData.AQU_AQUINAC_IDX:
                this.aquinac = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * aqunxtd is the only date column, so every other index throws.
     */
    public Date getDateTimeField(int nIdx) {
        return switch (nIdx) {
            case AquData.AQU_AQUNXTD_IDX -> this.aqunxtd;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Unlike the other typed setters, this one marks the field inside its case block. The effect
     * is the same: only a successful store is recorded.
     */
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case AquData.AQU_AQUNXTD_IDX: {
                this.aqunxtd = value;
                this.modifiedFields.add(nIdx);
                break;
            }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Returns the row's own array, not a copy.
     */
    public byte[] getBlobField(int nIdx) {
        return switch (nIdx) {
            case AquData.AQU_AQUBLOB_IDX -> this.aqublob;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Stores a copy of the caller's array, so later changes by the caller to its array do not
     * reach the row.
     */
    public void setBlobField(int nIdx, byte[] value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case AquData.AQU_AQUBLOB_IDX:
                this.aqublob = Arrays.copyOf(value, value.length);
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Reads all fourteen int and short columns as int, widening shorts with sign extension, so an
     * aqujobs of -1 returns -1. String, date and blob indexes throw.
     */
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case AquData.AQU_AQUKEYI_IDX -> this.aqukeyi;
            case AquData.AQU_AQUJSEKEYI_IDX -> this.aqujsekeyi;
            case AquData.AQU_AQUJOBS_IDX -> this.aqujobs;
            case AquData.AQU_AQUTRYS_IDX -> this.aqutrys;
            case AquData.AQU_AQUSPES_IDX -> this.aquspes;
            case AquData.AQU_AQULF1I_IDX -> this.aqulf1i;
            case AquData.AQU_AQULF2I_IDX -> this.aqulf2i;
            case AquData.AQU_AQULF3I_IDX -> this.aqulf3i;
            case AquData.AQU_AQULF4I_IDX -> this.aqulf4i;
            case AquData.AQU_AQULF5I_IDX -> this.aqulf5i;
            case AquData.AQU_AQULF6I_IDX -> this.aqulf6i;
            case AquData.AQU_AQUFLGI_IDX -> this.aquflgi;
            case AquData.AQU_AQUPRIS_IDX -> this.aqupris;
            case AquData.AQU_AQUWTCI_IDX -> this.aquwtci;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }


    /**
     * Builds the key from the current aqukeyi whether or not it was ever set, so a cleared row
     * yields a key holding 0.
     */
    public AquKeyObj createKeyObj() {
        return new AquKeyObj(this.aqukeyi);
    }

    public int[] getKeyList() {
        return AquData.KEYLIST;
    }


    /**
     * Like every named setter, this throws from assertIsWriteable before any state changes when
     * the row is not writeable.
     */
    public void setAqukeyi(int value) {
        assertIsWriteable();
        this.aqukeyi = value;
        this.modifiedFields.add(AquData.AQU_AQUKEYI_IDX);
    }

    public int getAqukeyi() {
        return this.aqukeyi;
    }


    /**
     * The value is set before the condition is stored, so if the setter throws, no condition is
     * recorded. A second call replaces the condition held for the same index.
     */
    public void setAqukeyi(int value, ConditionEnum condition) {
        this.setAqukeyi(value);
        super.fieldConditions.put(AquData.AQU_AQUKEYI_IDX, condition);
    }


    /**
     * Same pattern as setAqukeyi: check writability, store the value, then mark index 1 as
     * modified.
     */
    public void setAqujsekeyi(int value) {
        assertIsWriteable();
        this.aqujsekeyi = value;
        this.modifiedFields.add(AquData.AQU_AQUJSEKEYI_IDX);
    }

    public int getAqujsekeyi() {
        return this.aqujsekeyi;
    }


    /**
     * Stores the condition under index 1 only after the value has been set successfully.
     */
    public void setAqujsekeyi(int value, ConditionEnum condition) {
        this.setAqujsekeyi(value);
        super.fieldConditions.put(AquData.AQU_AQUJSEKEYI_IDX, condition);
    }


    /**
     * The short setters take a short, so an int argument needs an explicit cast by the caller.
     */
    public void setAqujobs(short value) {
        assertIsWriteable();
        this.aqujobs = value;
        this.modifiedFields.add(AquData.AQU_AQUJOBS_IDX);
    }

    public short getAqujobs() {
        return this.aqujobs;
    }


    public void setAqujobs(short value, ConditionEnum condition) {
        this.setAqujobs(value);
        super.fieldConditions.put(AquData.AQU_AQUJOBS_IDX, condition);
    }


    /**
     * The String setters check for null before writability, the reverse of setStringField. A null
     * passed to a read-only row is therefore reported as a null-value error.
     */
    public void setAquwrkc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aquwrkc = value;
        this.modifiedFields.add(AquData.AQU_AQUWRKC_IDX);
    }

    public String getAquwrkc() {
        return this.aquwrkc;
    }


    public void setAquwrkc(String value, ConditionEnum condition) {
        this.setAquwrkc(value);
        super.fieldConditions.put(AquData.AQU_AQUWRKC_IDX, condition);
    }


    /**
     * Marks index 4 only after the store succeeds.
     */
    public void setAqutrys(short value) {
        assertIsWriteable();
        this.aqutrys = value;
        this.modifiedFields.add(AquData.AQU_AQUTRYS_IDX);
    }

    public short getAqutrys() {
        return this.aqutrys;
    }


    public void setAqutrys(short value, ConditionEnum condition) {
        this.setAqutrys(value);
        super.fieldConditions.put(AquData.AQU_AQUTRYS_IDX, condition);
    }


    /**
     * Stores the caller's Date reference itself, as described at the field.
     */
    public void setAqunxtd(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aqunxtd = value;
        this.modifiedFields.add(AquData.AQU_AQUNXTD_IDX);
    }

    public Date getAqunxtd() {
        return this.aqunxtd;
    }


    public void setAqunxtd(Date value, ConditionEnum condition) {
        this.setAqunxtd(value);
        super.fieldConditions.put(AquData.AQU_AQUNXTD_IDX, condition);
    }


    /**
     * Marks index 6 only after the store succeeds.
     */
    public void setAquspes(short value) {
        assertIsWriteable();
        this.aquspes = value;
        this.modifiedFields.add(AquData.AQU_AQUSPES_IDX);
    }

    public short getAquspes() {
        return this.aquspes;
    }


    public void setAquspes(short value, ConditionEnum condition) {
        this.setAquspes(value);
        super.fieldConditions.put(AquData.AQU_AQUSPES_IDX, condition);
    }


    /**
     * Any non-null String is accepted here without a length check.
     */
    public void setAquerrc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aquerrc = value;
        this.modifiedFields.add(AquData.AQU_AQUERRC_IDX);
    }

    public String getAquerrc() {
        return this.aquerrc;
    }


    public void setAquerrc(String value, ConditionEnum condition) {
        this.setAquerrc(value);
        super.fieldConditions.put(AquData.AQU_AQUERRC_IDX, condition);
    }


    /**
     * The six aqulf columns each follow the same set, mark and condition pattern on indexes 8 to
     * 13.
     */
    public void setAqulf1i(int value) {
        assertIsWriteable();
        this.aqulf1i = value;
        this.modifiedFields.add(AquData.AQU_AQULF1I_IDX);
    }

    public int getAqulf1i() {
        return this.aqulf1i;
    }


    public void setAqulf1i(int value, ConditionEnum condition) {
        this.setAqulf1i(value);
        super.fieldConditions.put(AquData.AQU_AQULF1I_IDX, condition);
    }


    public void setAqulf2i(int value) {
        assertIsWriteable();
        this.aqulf2i = value;
        this.modifiedFields.add(AquData.AQU_AQULF2I_IDX);
    }

    public int getAqulf2i() {
        return this.aqulf2i;
    }


    public void setAqulf2i(int value, ConditionEnum condition) {
        this.setAqulf2i(value);
        super.fieldConditions.put(AquData.AQU_AQULF2I_IDX, condition);
    }


    public void setAqulf3i(int value) {
        assertIsWriteable();
        this.aqulf3i = value;
        this.modifiedFields.add(AquData.AQU_AQULF3I_IDX);
    }

    public int getAqulf3i() {
        return this.aqulf3i;
    }


    public void setAqulf3i(int value, ConditionEnum condition) {
        this.setAqulf3i(value);
        super.fieldConditions.put(AquData.AQU_AQULF3I_IDX, condition);
    }


    public void setAqulf4i(int value) {
        assertIsWriteable();
        this.aqulf4i = value;
        this.modifiedFields.add(AquData.AQU_AQULF4I_IDX);
    }

    public int getAqulf4i() {
        return this.aqulf4i;
    }


    public void setAqulf4i(int value, ConditionEnum condition) {
        this.setAqulf4i(value);
        super.fieldConditions.put(AquData.AQU_AQULF4I_IDX, condition);
    }


    public void setAqulf5i(int value) {
        assertIsWriteable();
        this.aqulf5i = value;
        this.modifiedFields.add(AquData.AQU_AQULF5I_IDX);
    }

    public int getAqulf5i() {
        return this.aqulf5i;
    }


    public void setAqulf5i(int value, ConditionEnum condition) {
        this.setAqulf5i(value);
        super.fieldConditions.put(AquData.AQU_AQULF5I_IDX, condition);
    }


    public void setAqulf6i(int value) {
        assertIsWriteable();
        this.aqulf6i = value;
        this.modifiedFields.add(AquData.AQU_AQULF6I_IDX);
    }

    public int getAqulf6i() {
        return this.aqulf6i;
    }


    public void setAqulf6i(int value, ConditionEnum condition) {
        this.setAqulf6i(value);
        super.fieldConditions.put(AquData.AQU_AQULF6I_IDX, condition);
    }


    /**
     * The three aqutf String columns follow the same pattern on indexes 14 to 16, each rejecting
     * null first.
     */
    public void setAqutf1c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aqutf1c = value;
        this.modifiedFields.add(AquData.AQU_AQUTF1C_IDX);
    }

    public String getAqutf1c() {
        return this.aqutf1c;
    }


    public void setAqutf1c(String value, ConditionEnum condition) {
        this.setAqutf1c(value);
        super.fieldConditions.put(AquData.AQU_AQUTF1C_IDX, condition);
    }


    public void setAqutf2c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aqutf2c = value;
        this.modifiedFields.add(AquData.AQU_AQUTF2C_IDX);
    }

    public String getAqutf2c() {
        return this.aqutf2c;
    }


    public void setAqutf2c(String value, ConditionEnum condition) {
        this.setAqutf2c(value);
        super.fieldConditions.put(AquData.AQU_AQUTF2C_IDX, condition);
    }


    public void setAqutf3c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aqutf3c = value;
        this.modifiedFields.add(AquData.AQU_AQUTF3C_IDX);
    }

    public String getAqutf3c() {
        return this.aqutf3c;
    }


    public void setAqutf3c(String value, ConditionEnum condition) {
        this.setAqutf3c(value);
        super.fieldConditions.put(AquData.AQU_AQUTF3C_IDX, condition);
    }


    /**
     * Marks index 17 only after the store succeeds.
     */
    public void setAquflgi(int value) {
        assertIsWriteable();
        this.aquflgi = value;
        this.modifiedFields.add(AquData.AQU_AQUFLGI_IDX);
    }

    public int getAquflgi() {
        return this.aquflgi;
    }


    public void setAquflgi(int value, ConditionEnum condition) {
        this.setAquflgi(value);
        super.fieldConditions.put(AquData.AQU_AQUFLGI_IDX, condition);
    }


    /**
     * Marks index 18 only after the store succeeds.
     */
    public void setAqupris(short value) {
        assertIsWriteable();
        this.aqupris = value;
        this.modifiedFields.add(AquData.AQU_AQUPRIS_IDX);
    }

    public short getAqupris() {
        return this.aqupris;
    }


    public void setAqupris(short value, ConditionEnum condition) {
        this.setAqupris(value);
        super.fieldConditions.put(AquData.AQU_AQUPRIS_IDX, condition);
    }


    /**
     * Marks index 19 only after the store succeeds.
     */
    public void setAquwtci(int value) {
        assertIsWriteable();
        this.aquwtci = value;
        this.modifiedFields.add(AquData.AQU_AQUWTCI_IDX);
    }

    public int getAquwtci() {
        return this.aquwtci;
    }


    public void setAquwtci(int value, ConditionEnum condition) {
        this.setAquwtci(value);
        super.fieldConditions.put(AquData.AQU_AQUWTCI_IDX, condition);
    }


    /**
     * Copies the array before storing it, matching setBlobField, so the caller keeps sole control
     * of its own array.
     */
    public void setAqublob(byte[] value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aqublob = Arrays.copyOf(value, value.length);
        this.modifiedFields.add(AquData.AQU_AQUBLOB_IDX);
    }

    /**
     * Returns the internal array, so callers that intend to change it should copy it first.
     */
    public byte[] getAqublob() {
        return this.aqublob;
    }


    public void setAqublob(byte[] value, ConditionEnum condition) {
        this.setAqublob(value);
        super.fieldConditions.put(AquData.AQU_AQUBLOB_IDX, condition);
    }


    /**
     * Marks index 21 only after the non-null check and the writability check both pass.
     */
    public void setAquinac(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.aquinac = value;
        this.modifiedFields.add(AquData.AQU_AQUINAC_IDX);
    }

    public String getAquinac() {
        return this.aquinac;
    }


    public void setAquinac(String value, ConditionEnum condition) {
        this.setAquinac(value);
        super.fieldConditions.put(AquData.AQU_AQUINAC_IDX, condition);
    }


    /*
     * Builder
     */
    public static final class Builder {
        /**
         * Every builder setter is applied to this private row, so it accumulates the values,
         * modified fields and conditions, and fails on the same null or writability checks as the
         * row setters.
         */
        private final AquData data;

        /**
         * Starts from a cleared row with nothing marked as modified.
         */
        public Builder() {
            this.data = new AquData();
        }

        /**
         * Copy Constructor.
         */
        public Builder(AquData data) {
            // Works on a clone so that builder calls never change the row that was passed in. Its
            // modified fields and conditions carry over into the builder.
            this.data = data.clone();
        }

        /**
         * Returns a clone, so later builder calls do not change rows already built, and one
         * builder can produce several independent rows.
         */
        public AquData build() {
            return this.data.clone();
        }

        /**
         * Each builder setter forwards to the matching row setter and returns this builder so that
         * calls can be chained.
         */
        public Builder setAqukeyi(int value) {
            this.data.setAqukeyi(value);
            return this;
        }

        /**
         * The condition overloads forward to the row's condition setters, so the built row carries
         * the condition under the column's index.
         */
        public Builder setAqukeyi(int value, ConditionEnum condition) {
            this.data.setAqukeyi(value, condition);
            return this;
        }

        public Builder setAqujsekeyi(int value) {
            this.data.setAqujsekeyi(value);
            return this;
        }

        public Builder setAqujsekeyi(int value, ConditionEnum condition) {
            this.data.setAqujsekeyi(value, condition);
            return this;
        }

        public Builder setAqujobs(short value) {
            this.data.setAqujobs(value);
            return this;
        }

        public Builder setAqujobs(short value, ConditionEnum condition) {
            this.data.setAqujobs(value, condition);
            return this;
        }

        public Builder setAquwrkc(String value) {
            this.data.setAquwrkc(value);
            return this;
        }

        public Builder setAquwrkc(String value, ConditionEnum condition) {
            this.data.setAquwrkc(value, condition);
            return this;
        }

        public Builder setAqutrys(short value) {
            this.data.setAqutrys(value);
            return this;
        }

        public Builder setAqutrys(short value, ConditionEnum condition) {
            this.data.setAqutrys(value, condition);
            return this;
        }

        public Builder setAqunxtd(Date value) {
            this.data.setAqunxtd(value);
            return this;
        }

        public Builder setAqunxtd(Date value, ConditionEnum condition) {
            this.data.setAqunxtd(value, condition);
            return this;
        }

        public Builder setAquspes(short value) {
            this.data.setAquspes(value);
            return this;
        }

        public Builder setAquspes(short value, ConditionEnum condition) {
            this.data.setAquspes(value, condition);
            return this;
        }

        public Builder setAquerrc(String value) {
            this.data.setAquerrc(value);
            return this;
        }

        public Builder setAquerrc(String value, ConditionEnum condition) {
            this.data.setAquerrc(value, condition);
            return this;
        }

        public Builder setAqulf1i(int value) {
            this.data.setAqulf1i(value);
            return this;
        }

        public Builder setAqulf1i(int value, ConditionEnum condition) {
            this.data.setAqulf1i(value, condition);
            return this;
        }

        public Builder setAqulf2i(int value) {
            this.data.setAqulf2i(value);
            return this;
        }

        public Builder setAqulf2i(int value, ConditionEnum condition) {
            this.data.setAqulf2i(value, condition);
            return this;
        }

        public Builder setAqulf3i(int value) {
            this.data.setAqulf3i(value);
            return this;
        }

        public Builder setAqulf3i(int value, ConditionEnum condition) {
            this.data.setAqulf3i(value, condition);
            return this;
        }

        public Builder setAqulf4i(int value) {
            this.data.setAqulf4i(value);
            return this;
        }

        public Builder setAqulf4i(int value, ConditionEnum condition) {
            this.data.setAqulf4i(value, condition);
            return this;
        }

        public Builder setAqulf5i(int value) {
            this.data.setAqulf5i(value);
            return this;
        }

        public Builder setAqulf5i(int value, ConditionEnum condition) {
            this.data.setAqulf5i(value, condition);
            return this;
        }

        public Builder setAqulf6i(int value) {
            this.data.setAqulf6i(value);
            return this;
        }

        public Builder setAqulf6i(int value, ConditionEnum condition) {
            this.data.setAqulf6i(value, condition);
            return this;
        }

        public Builder setAqutf1c(String value) {
            this.data.setAqutf1c(value);
            return this;
        }

        public Builder setAqutf1c(String value, ConditionEnum condition) {
            this.data.setAqutf1c(value, condition);
            return this;
        }

        public Builder setAqutf2c(String value) {
            this.data.setAqutf2c(value);
            return this;
        }

        public Builder setAqutf2c(String value, ConditionEnum condition) {
            this.data.setAqutf2c(value, condition);
            return this;
        }

        public Builder setAqutf3c(String value) {
            this.data.setAqutf3c(value);
            return this;
        }

        public Builder setAqutf3c(String value, ConditionEnum condition) {
            this.data.setAqutf3c(value, condition);
            return this;
        }

        public Builder setAquflgi(int value) {
            this.data.setAquflgi(value);
            return this;
        }

        public Builder setAquflgi(int value, ConditionEnum condition) {
            this.data.setAquflgi(value, condition);
            return this;
        }

        public Builder setAqupris(short value) {
            this.data.setAqupris(value);
            return this;
        }

        public Builder setAqupris(short value, ConditionEnum condition) {
            this.data.setAqupris(value, condition);
            return this;
        }

        public Builder setAquwtci(int value) {
            this.data.setAquwtci(value);
            return this;
        }

        public Builder setAquwtci(int value, ConditionEnum condition) {
            this.data.setAquwtci(value, condition);
            return this;
        }

        /**
         * The blob is copied once by the row setter here and again by the clone in build, so the
         * caller's array and each built row's array stay separate.
         */
        public Builder setAqublob(byte[] value) {
            this.data.setAqublob(value);
            return this;
        }

        public Builder setAqublob(byte[] value, ConditionEnum condition) {
            this.data.setAqublob(value, condition);
            return this;
        }

        public Builder setAquinac(String value) {
            this.data.setAquinac(value);
            return this;
        }

        public Builder setAquinac(String value, ConditionEnum condition) {
            this.data.setAquinac(value, condition);
            return this;
        }

    }
}
