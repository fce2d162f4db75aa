/*
 * Holds one row of the table "kyp" as 23 typed fields, and FIELDINFO describes each column at the
 * position given by the matching _IDX constant. Values are read and written through named getters
 * and setters, or through index-based methods that switch on those constants by Java type. Each
 * setter call that gets past its checks records the column index in the inherited modifiedFields
 * set, and the overloads taking a ConditionEnum also store that condition in fieldConditions. The
 * pair kypkeyi and kypkvtkeyi forms the key: it is listed in KEYLIST, copied into KypKeyObj and is
 * the only input to hashCode, whereas equals compares all 23 values. The nested Builder applies
 * setters to a private copy and returns a further copy from build, so later builder calls do not
 * change an object already built.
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
 * Declared final, so the instanceof tests in assign and equals only ever see exactly this class,
 * and clone is answered through the copy constructor rather than Object.clone.
 */
public final class KypData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Each constant is the position of its column in FIELDINFO and equals the first argument of
     * that FieldInfo entry; the index-based accessors, modifiedFields and fieldConditions all use
     * these numbers, so adding or reordering a column means changing the constant, the FIELDINFO
     * entry, the field, clear, assign, equals and every switch covering its type together.
     */
    public static final int KYP_KYPKEYI_IDX = 0;
    public static final int KYP_KYPKVTKEYI_IDX = 1;
    public static final int KYP_KYPVGBKEYI_IDX = 2;
    public static final int KYP_KYPRAKKEYI_IDX = 3;
    public static final int KYP_KYPTHIKEYI_IDX = 4;
    public static final int KYP_KYPBEZC_IDX = 5;
    public static final int KYP_KYPTYPS_IDX = 6;
    public static final int KYP_KYPLF1I_IDX = 7;
    public static final int KYP_KYPLF2I_IDX = 8;
    public static final int KYP_KYPLF3I_IDX = 9;
    public static final int KYP_KYPTF1C_IDX = 10;
    public static final int KYP_KYPVNRS_IDX = 11;
    public static final int KYP_KYPFLGI_IDX = 12;
    public static final int KYP_KYPWIDI_IDX = 13;
    public static final int KYP_KYPHEII_IDX = 14;
    public static final int KYP_KYPPFLS_IDX = 15;
    public static final int KYP_KYPIFLS_IDX = 16;
    public static final int KYP_KYPBFLS_IDX = 17;
    public static final int KYP_KYPNLBC_IDX = 18;
    public static final int KYP_KYPDLAD_IDX = 19;
    public static final int KYP_KYPOVRC_IDX = 20;
    public static final int KYP_KYPINAC_IDX = 21;
    public static final int KYP_KYPLYRC_IDX = 22;

    /**
     * Column metadata indexed by the _IDX constants; the static and instance lookups below index
     * it with no range check of their own, so an index outside 0 to 22 ends in
     * ArrayIndexOutOfBoundsException. The last two entries pass a LagoDbVersionEnum value as their
     * final argument where all other entries pass 0.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
             new FieldInfo(0, 1, 2, "kypkeyi", 0, 0)
            , new FieldInfo(1, 9, 2, "kypkvtkeyi", 0, 0)
            , new FieldInfo(2, 8, 2, "kypvgbkeyi", 0, 0)
            , new FieldInfo(3, 10, 2, "kyprakkeyi", 0, 0)
            , new FieldInfo(4, 10, 2, "kypthikeyi", 0, 0)
            , new FieldInfo(5, 0, 14, "kypbezc", 80, 0)
            , new FieldInfo(6, 0, 1, "kyptyps", 0, 0)
            , new FieldInfo(7, 2, 2, "kyplf1i", 0, 0)
            , new FieldInfo(8, 2, 2, "kyplf2i", 0, 0)
            , new FieldInfo(9, 2, 2, "kyplf3i", 0, 0)
            , new FieldInfo(10, 2, 14, "kyptf1c", 200, 0)
            , new FieldInfo(11, 2, 1, "kypvnrs", 0, 0)
            , new FieldInfo(12, 2, 2, "kypflgi", 0, 0)
            , new FieldInfo(13, 2, 2, "kypwidi", 0, 0)
            , new FieldInfo(14, 2, 2, "kypheii", 0, 0)
            , new FieldInfo(15, 2, 1, "kyppfls", 0, 0)
            , new FieldInfo(16, 2, 1, "kypifls", 0, 0)
            , new FieldInfo(17, 2, 1, "kypbfls", 0, 0)
            , new FieldInfo(18, 2, 14, "kypnlbc", 20, 0)
            , new FieldInfo(19, 2, 8, "kypdlad", 0, 0)
            , new FieldInfo(20, 2, 14, "kypovrc", 2000, 0)
            , new FieldInfo(21, 2, 14, "kypinac", 100, LagoDbVersionEnum.LAGO_5_10_0.value)
            , new FieldInfo(22, 2, 14, "kyplyrc", 100, LagoDbVersionEnum.LAGO_5_23_0.value)
    };

    /**
     * Binds the table name "kyp" to FIELDINFO; getTabName and getTableInfo both answer from this
     * one static instance.
     */
    public static final TableInfo TABLEINFO = new TableInfo("kyp", FIELDINFO, 0);

    /**
     * Indexes of the two key columns, kypkeyi then kypkvtkeyi; the key constructor marks exactly
     * these as modified, and createKeyObj and hashCode read the same two fields.
     */
    private static final int[] KEYLIST = new int[] {
             KYP_KYPKEYI_IDX
            , KYP_KYPKVTKEYI_IDX
    };

    /**
     * The int fields are reached by index through getLongField and setLongField, the short fields
     * through the short accessors, the String fields through the string accessors and kypdlad
     * through the date accessors; getNumericField reads both the int and the short groups.
     */
    private int kypkeyi;
    private int kypkvtkeyi;
    private int kypvgbkeyi;
    private int kyprakkeyi;
    private int kypthikeyi;
    private String kypbezc;
    private short kyptyps;
    private int kyplf1i;
    private int kyplf2i;
    private int kyplf3i;
    private String kyptf1c;
    private short kypvnrs;
    private int kypflgi;
    private int kypwidi;
    private int kypheii;
    private short kyppfls;
    private short kypifls;
    private short kypbfls;
    private String kypnlbc;
    private Date kypdlad;
    private String kypovrc;
    private String kypinac;
    private String kyplyrc;


    /**
     * clear sets every String to the empty string and kypdlad to the default date, so a new
     * instance holds no null values and starts with an empty modifiedFields set.
     */
    public KypData() {
        clear();
    }

    /**
     * Starts from a cleared row, takes both key values from the key object and then leaves exactly
     * the key indexes in modifiedFields; a null key fails with NullPointerException on the first
     * getter call, before any field is set.
     */
    public KypData(KypKeyObj key) {
        clear();
        this.kypkeyi = key.getKypkeyi();
        this.kypkvtkeyi = key.getKypkvtkeyi();
        modifiedFields.clear();
        // Walks KEYLIST instead of naming the two indexes, so the marked set follows KEYLIST
        // should the key columns change.
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Gives the same result as the KypKeyObj constructor with the key values passed directly;
     * clear has already emptied modifiedFields, so after the two adds it holds only indexes 0 and
     * 1.
     */
    public KypData(int kypkeyi, int kypkvtkeyi) {
        clear();
        this.kypkeyi = kypkeyi;
        this.kypkvtkeyi = kypkvtkeyi;
        modifiedFields.add(KYP_KYPKEYI_IDX);
        modifiedFields.add(KYP_KYPKVTKEYI_IDX);
    }

    /**
     * Skips clear because assign overwrites all 23 fields and replaces the three bookkeeping
     * collections with the source's entries.
     */
    public KypData(KypData dataset) {
        assign(dataset);
    }

    /**
     * assign copies field values by reference, so the copy holds the same String and Date
     * instances as the original, while its modifiedFields, fieldConditions and notBindableFields
     * are filled with the source's entries.
     */
    @Override
    public KypData clone() {
        return new KypData(this);
    }

    /**
     * Static counterparts of the instance lookups below, usable without an object; each one just
     * indexes FIELDINFO, so nIdx must be one of the _IDX constants.
     */
    public static int numKypFields() {
        return FIELDINFO.length;
    }

    public static int getKypFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getKypFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getKypFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getKypFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Resolves a column name to its index through the inherited indexOf, turning a -1 result into
     * an IllegalArgumentException that names the field instead of returning -1 to the caller.
     */
    public static int findKypField(String fieldName) {
        int idx = indexOf(KypData.class, fieldName);
        if (idx != -1) {
            return idx;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }

    /**
     * Instance versions of the static lookups, answering from the same FIELDINFO array so code
     * holding only a DataSet reference can inspect the columns.
     */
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

    /**
     * Returns a fresh cleared row, not a copy of this one; clone or the copy constructor keep the
     * values.
     */
    @Override
    public KypData createDataSet() {
        return new KypData();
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
        return KypDataRef.TABLEREFINFO;
    }

    /**
     * Copies every field from another KypData and replaces this object's modifiedFields,
     * fieldConditions and notBindableFields with the other's entries, so the result also carries
     * over which columns count as modified and their conditions. The argument goes through
     * SafeGuard.notNull before the type test, and any AbstractDataSet that is not a KypData leads
     * to IllegalArgumentException with no field changed. Unlike the setters, it does not call
     * assertIsWriteable.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof KypData) {
            KypData other = (KypData)value;
            kypkeyi = other.kypkeyi;
            kypkvtkeyi = other.kypkvtkeyi;
            kypvgbkeyi = other.kypvgbkeyi;
            kyprakkeyi = other.kyprakkeyi;
            kypthikeyi = other.kypthikeyi;
            kypbezc = other.kypbezc;
            kyptyps = other.kyptyps;
            kyplf1i = other.kyplf1i;
            kyplf2i = other.kyplf2i;
            kyplf3i = other.kyplf3i;
            kyptf1c = other.kyptf1c;
            kypvnrs = other.kypvnrs;
            kypflgi = other.kypflgi;
            kypwidi = other.kypwidi;
            kypheii = other.kypheii;
            kyppfls = other.kyppfls;
            kypifls = other.kypifls;
            kypbfls = other.kypbfls;
            kypnlbc = other.kypnlbc;
            kypdlad = other.kypdlad;
            kypovrc = other.kypovrc;
            kypinac = other.kypinac;
            kyplyrc = other.kyplyrc;
            // Clearing before adding makes each collection an exact replacement rather than a
            // union with this object's previous entries; where the other side returns null, the
            // collection is left empty.
            modifiedFields.clear();
            if (other.getModifiedFields() != null) {
                modifiedFields.addAll(other.getModifiedFields());
            }
            fieldConditions.clear();
            if (other.getFieldConditions() != null) {
                fieldConditions.putAll(other.getFieldConditions());
            }
            notBindableFields.clear();
            if (other.getNotBindableFields() != null) {
                notBindableFields.addAll(other.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected KypData");
        }
    }

    /**
     * Resets all 23 fields to their defaults: 0 for numbers, the empty string for text and the
     * default date for kypdlad. It empties modifiedFields but leaves fieldConditions and
     * notBindableFields as they are, and it does not call assertIsWriteable.
     */
    public void clear() {
        modifiedFields.clear();
        kypkeyi = 0;
        kypkvtkeyi = 0;
        kypvgbkeyi = 0;
        kyprakkeyi = 0;
        kypthikeyi = 0;
        kypbezc = "";
        kyptyps = 0;
        kyplf1i = 0;
        kyplf2i = 0;
        kyplf3i = 0;
        kyptf1c = "";
        kypvnrs = 0;
        kypflgi = 0;
        kypwidi = 0;
        kypheii = 0;
        kyppfls = 0;
        kypifls = 0;
        kypbfls = 0;
        kypnlbc = "";
        // Wraps the default date's milliseconds in a new Date, so changing this row's Date object
        // does not touch the object returned by CMDate.getDefaultDate().
        kypdlad = new Date(CMDate.getDefaultDate().getTime());
        kypovrc = "";
        kypinac = "";
        kyplyrc = "";
    }

    /**
     * Compares the values of all 23 columns, using Objects.equals for the String and Date fields
     * so null on both sides counts as equal; modifiedFields, fieldConditions and notBindableFields
     * are not compared, so two rows with the same values but different change tracking are equal.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof KypData) {
            KypData other = (KypData)value;
            return kypkeyi == other.kypkeyi
                    && kypkvtkeyi == other.kypkvtkeyi
                    && kypvgbkeyi == other.kypvgbkeyi
                    && kyprakkeyi == other.kyprakkeyi
                    && kypthikeyi == other.kypthikeyi
                    && Objects.equals(kypbezc, other.kypbezc)
                    && kyptyps == other.kyptyps
                    && kyplf1i == other.kyplf1i
                    && kyplf2i == other.kyplf2i
                    && kyplf3i == other.kyplf3i
                    && Objects.equals(kyptf1c, other.kyptf1c)
                    && kypvnrs == other.kypvnrs
                    && kypflgi == other.kypflgi
                    && kypwidi == other.kypwidi
                    && kypheii == other.kypheii
                    && kyppfls == other.kyppfls
                    && kypifls == other.kypifls
                    && kypbfls == other.kypbfls
                    && Objects.equals(kypnlbc, other.kypnlbc)
                    && Objects.equals(kypdlad, other.kypdlad)
                    && Objects.equals(kypovrc, other.kypovrc)
                    && Objects.equals(kypinac, other.kypinac)
                    && Objects.equals(kyplyrc, other.kyplyrc);
        }
        return false;
    }

    // Spreads the higher bits of the hash code into the lower ones.
    private final int smear(int hashCode) {
        // For an input of 0x10000 this line gives 0x10000 ^ 0 ^ 0x10 = 0x10010, and the return
        // gives 0x10010 ^ 0x200 ^ 0x1001 = 0x11211.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Uses only the key columns, which keeps it consistent with equals because equal rows have
        // equal keys. Shifting kypkvtkeyi left by 16 keeps small key pairs apart, e.g. (1, 0) and
        // (0, 1) feed 1 and 0x10000 into smear, though kypkvtkeyi values that differ only in their
        // top 16 bits give the same input. Changing either key field while the row sits in a
        // hash-based collection leaves it stored under its old hash.
        return smear(kypkeyi ^ (kypkvtkeyi << 16));
    }

    /**
     * Returns kypkeyi without smearing, so rows that differ only in kypkvtkeyi get the same value
     * here while their hashCode values differ.
     */
    public int getCMHash() {
        return kypkeyi;
    }

    /**
     * Only the five short columns are accepted; any other index, including valid indexes of int,
     * String or Date columns, ends in IllegalArgumentException carrying the DATASET_TYPE_MISMATCH
     * text.
     */
    @Override
    public short getShortField(int nIdx) {
        switch (nIdx) {
            case KYP_KYPTYPS_IDX:
                return kyptyps;
            case KYP_KYPVNRS_IDX:
                return kypvnrs;
            case KYP_KYPPFLS_IDX:
                return kyppfls;
            case KYP_KYPIFLS_IDX:
                return kypifls;
            case KYP_KYPBFLS_IDX:
                return kypbfls;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // The writeability check runs before the switch, so a read-only row is rejected before any
        // field changes.
        assertIsWriteable();
        switch (nIdx) {
            case KYP_KYPTYPS_IDX:
                kyptyps = value;
                break;
            case KYP_KYPVNRS_IDX:
                kypvnrs = value;
                break;
            case KYP_KYPPFLS_IDX:
                kyppfls = value;
                break;
            case KYP_KYPIFLS_IDX:
                kypifls = value;
                break;
            case KYP_KYPBFLS_IDX:
                kypbfls = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only when the switch matched, so an index of the wrong type throws without being
        // recorded as modified.
        modifiedFields.add(nIdx);
    }

    /**
     * Despite its name it returns the eleven int columns, both key fields among them; the short
     * columns are not widened here and throw like any other non-int index.
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case KYP_KYPKEYI_IDX:
                return kypkeyi;
            case KYP_KYPKVTKEYI_IDX:
                return kypkvtkeyi;
            case KYP_KYPVGBKEYI_IDX:
                return kypvgbkeyi;
            case KYP_KYPRAKKEYI_IDX:
                return kyprakkeyi;
            case KYP_KYPTHIKEYI_IDX:
                return kypthikeyi;
            case KYP_KYPLF1I_IDX:
                return kyplf1i;
            case KYP_KYPLF2I_IDX:
                return kyplf2i;
            case KYP_KYPLF3I_IDX:
                return kyplf3i;
            case KYP_KYPFLGI_IDX:
                return kypflgi;
            case KYP_KYPWIDI_IDX:
                return kypwidi;
            case KYP_KYPHEII_IDX:
                return kypheii;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Accepts the key indexes too, so this can change kypkeyi or kypkvtkeyi and with them
     * hashCode, getCMHash and the result of createKeyObj.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case KYP_KYPKEYI_IDX:
                kypkeyi = value;
                break;
            case KYP_KYPKVTKEYI_IDX:
                kypkvtkeyi = value;
                break;
            case KYP_KYPVGBKEYI_IDX:
                kypvgbkeyi = value;
                break;
            case KYP_KYPRAKKEYI_IDX:
                kyprakkeyi = value;
                break;
            case KYP_KYPTHIKEYI_IDX:
                kypthikeyi = value;
                break;
            case KYP_KYPLF1I_IDX:
                kyplf1i = value;
                break;
            case KYP_KYPLF2I_IDX:
                kyplf2i = value;
                break;
            case KYP_KYPLF3I_IDX:
                kyplf3i = value;
                break;
            case KYP_KYPFLGI_IDX:
                kypflgi = value;
                break;
            case KYP_KYPWIDI_IDX:
                kypwidi = value;
                break;
            case KYP_KYPHEII_IDX:
                kypheii = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Covers the six String columns at indexes 5, 10, 18, 20, 21 and 22; the returned reference is
     * the stored String itself.
     */
    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case KYP_KYPBEZC_IDX:
                return kypbezc;
            case KYP_KYPTF1C_IDX:
                return kyptf1c;
            case KYP_KYPNLBC_IDX:
                return kypnlbc;
            case KYP_KYPOVRC_IDX:
                return kypovrc;
            case KYP_KYPINAC_IDX:
                return kypinac;
            case KYP_KYPLYRC_IDX:
                return kyplyrc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The writeability check runs before SafeGuard.notNull here, the reverse of the order used by
     * the named string setters such as setKypbezc.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case KYP_KYPBEZC_IDX:
                kypbezc = value;
                break;
            case KYP_KYPTF1C_IDX:
                kyptf1c = value;
                break;
            case KYP_KYPNLBC_IDX:
                kypnlbc = value;
                break;
            case KYP_KYPOVRC_IDX:
                kypovrc = value;
                break;
            case KYP_KYPINAC_IDX:
                kypinac = value;
                break;
            case KYP_KYPLYRC_IDX:
                kyplyrc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * kypdlad is the only date column, so every other index throws; the stored Date instance is
     * returned, not a copy.
     */
    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case KYP_KYPDLAD_IDX:
                return kypdlad;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The Date passed in is stored as is, so later changes the caller makes to that object show up
     * in this row.
     */
    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case KYP_KYPDLAD_IDX:
                kypdlad = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Reads every int and short column as an int, the shorts widened without change of value,
     * giving one accessor for the sixteen numeric columns; String and Date indexes throw. There is
     * no matching setter, so writes still go through setLongField or setShortField by type.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case KYP_KYPKEYI_IDX:
                return kypkeyi;
            case KYP_KYPKVTKEYI_IDX:
                return kypkvtkeyi;
            case KYP_KYPVGBKEYI_IDX:
                return kypvgbkeyi;
            case KYP_KYPRAKKEYI_IDX:
                return kyprakkeyi;
            case KYP_KYPTHIKEYI_IDX:
                return kypthikeyi;
            case KYP_KYPTYPS_IDX:
                return kyptyps;
            case KYP_KYPLF1I_IDX:
                return kyplf1i;
            case KYP_KYPLF2I_IDX:
                return kyplf2i;
            case KYP_KYPLF3I_IDX:
                return kyplf3i;
            case KYP_KYPVNRS_IDX:
                return kypvnrs;
            case KYP_KYPFLGI_IDX:
                return kypflgi;
            case KYP_KYPWIDI_IDX:
                return kypwidi;
            case KYP_KYPHEII_IDX:
                return kypheii;
            case KYP_KYPPFLS_IDX:
                return kyppfls;
            case KYP_KYPIFLS_IDX:
                return kypifls;
            case KYP_KYPBFLS_IDX:
                return kypbfls;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Built from the current key values, so later setter calls on this row do not change a key
     * object already returned.
     */
    @Override
    public KypKeyObj createKeyObj() {
        return new KypKeyObj(kypkeyi, kypkvtkeyi);
    }

    /**
     * Returns the static KEYLIST array itself, shared by every instance, so callers must not write
     * to it.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Set method for relation KYPKEYI<br>
     * Index = 0
     */
    public void setKypkeyi(int value) {
        // Every named setter follows this order: reject a read-only row, store the value, then
        // record the index in modifiedFields; the value itself is not range-checked.
        assertIsWriteable();
        kypkeyi = value;
        modifiedFields.add(KYP_KYPKEYI_IDX);
    }

    /**
     * Get method for relation KYPKEYI<br>
     * Index = 0
     */
    public int getKypkeyi() {
        return kypkeyi;
    }

    /**
     * Runs the plain setter first, so writeability and change tracking apply, then stores the
     * condition for this column; the condition is not null-checked, and a later call of the
     * one-argument setter leaves whatever condition was stored before.
     */
    public void setKypkeyi(int value, ConditionEnum condition) {
        setKypkeyi(value);
        fieldConditions.put(KYP_KYPKEYI_IDX, condition);
    }

    /**
     * Set method for relation KYPKVTKEYI<br>
     * Index = 1
     */
    public void setKypkvtkeyi(int value) {
        // Part of the key like kypkeyi, so a change here alters hashCode and createKeyObj but not
        // getCMHash.
        assertIsWriteable();
        kypkvtkeyi = value;
        modifiedFields.add(KYP_KYPKVTKEYI_IDX);
    }

    /**
     * Get method for relation KYPKVTKEYI<br>
     * Index = 1
     */
    public int getKypkvtkeyi() {
        return kypkvtkeyi;
    }

    public void setKypkvtkeyi(int value, ConditionEnum condition) {
        setKypkvtkeyi(value);
        fieldConditions.put(KYP_KYPKVTKEYI_IDX, condition);
    }

    /**
     * Set method for relation KYPVGBKEYI<br>
     * Index = 2
     */
    public void setKypvgbkeyi(int value) {
        assertIsWriteable();
        kypvgbkeyi = value;
        modifiedFields.add(KYP_KYPVGBKEYI_IDX);
    }

    /**
     * Get method for relation KYPVGBKEYI<br>
     * Index = 2
     */
    public int getKypvgbkeyi() {
        return kypvgbkeyi;
    }

    public void setKypvgbkeyi(int value, ConditionEnum condition) {
        setKypvgbkeyi(value);
        fieldConditions.put(KYP_KYPVGBKEYI_IDX, condition);
    }

    /**
     * Set method for relation KYPRAKKEYI<br>
     * Index = 3
     */
    public void setKyprakkeyi(int value) {
        assertIsWriteable();
        kyprakkeyi = value;
        modifiedFields.add(KYP_KYPRAKKEYI_IDX);
    }

    /**
     * Get method for relation KYPRAKKEYI<br>
     * Index = 3
     */
    public int getKyprakkeyi() {
        return kyprakkeyi;
    }

    public void setKyprakkeyi(int value, ConditionEnum condition) {
        setKyprakkeyi(value);
        fieldConditions.put(KYP_KYPRAKKEYI_IDX, condition);
    }

    /**
     * Set method for relation KYPTHIKEYI<br>
     * Index = 4
     */
    public void setKypthikeyi(int value) {
        assertIsWriteable();
        kypthikeyi = value;
        modifiedFields.add(KYP_KYPTHIKEYI_IDX);
    }

    /**
     * Get method for relation KYPTHIKEYI<br>
     * Index = 4
     */
    public int getKypthikeyi() {
        return kypthikeyi;
    }

    public void setKypthikeyi(int value, ConditionEnum condition) {
        setKypthikeyi(value);
        fieldConditions.put(KYP_KYPTHIKEYI_IDX, condition);
    }

    /**
     * Set method for relation KYPBEZC<br>
     * Index = 5
     */
    public void setKypbezc(String value) {
        // String and Date setters pass the value to SafeGuard.notNull before checking
        // writeability, whereas the int and short setters need no null check because primitives
        // cannot be null.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        kypbezc = value;
        modifiedFields.add(KYP_KYPBEZC_IDX);
    }

    /**
     * Get method for relation KYPBEZC<br>
     * Index = 5
     */
    public String getKypbezc() {
        return kypbezc;
    }

    public void setKypbezc(String value, ConditionEnum condition) {
        setKypbezc(value);
        fieldConditions.put(KYP_KYPBEZC_IDX, condition);
    }

    /**
     * Set method for relation KYPTYPS<br>
     * Index = 6
     */
    public void setKyptyps(short value) {
        // Takes a short, so a caller holding an int must cast, which keeps only the low 16 bits,
        // e.g. 70000 becomes 70000 - 65536 = 4464.
        assertIsWriteable();
        kyptyps = value;
        modifiedFields.add(KYP_KYPTYPS_IDX);
    }

    /**
     * Get method for relation KYPTYPS<br>
     * Index = 6
     */
    public short getKyptyps() {
        return kyptyps;
    }

    public void setKyptyps(short value, ConditionEnum condition) {
        setKyptyps(value);
        fieldConditions.put(KYP_KYPTYPS_IDX, condition);
    }

    /**
     * Set method for relation KYPLF1I<br>
     * Index = 7
     */
    public void setKyplf1i(int value) {
        assertIsWriteable();
        kyplf1i = value;
        modifiedFields.add(KYP_KYPLF1I_IDX);
    }

    /**
     * Get method for relation KYPLF1I<br>
     * Index = 7
     */
    public int getKyplf1i() {
        return kyplf1i;
    }

    public void setKyplf1i(int value, ConditionEnum condition) {
        setKyplf1i(value);
        fieldConditions.put(KYP_KYPLF1I_IDX, condition);
    }

    /**
     * Set method for relation KYPLF2I<br>
     * Index = 8
     */
    public void setKyplf2i(int value) {
        assertIsWriteable();
        kyplf2i = value;
        modifiedFields.add(KYP_KYPLF2I_IDX);
    }

    /**
     * Get method for relation KYPLF2I<br>
     * Index = 8
     */
    public int getKyplf2i() {
        return kyplf2i;
    }

    public void setKyplf2i(int value, ConditionEnum condition) {
        setKyplf2i(value);
        fieldConditions.put(KYP_KYPLF2I_IDX, condition);
    }

    /**
     * Set method for relation KYPLF3I<br>
     * Index = 9
     */
    public void setKyplf3i(int value) {
        assertIsWriteable();
        kyplf3i = value;
        modifiedFields.add(KYP_KYPLF3I_IDX);
    }

    /**
     * Get method for relation KYPLF3I<br>
     * Index = 9
     */
    public int getKyplf3i() {
        return kyplf3i;
    }

    public void setKyplf3i(int value, ConditionEnum condition) {
        setKyplf3i(value);
        fieldConditions.put(KYP_KYPLF3I_IDX, condition);
    }

    /**
     * Set method for relation KYPTF1C<br>
     * Index = 10
     */
    public void setKyptf1c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        kyptf1c = value;
        modifiedFields.add(KYP_KYPTF1C_IDX);
    }

    /**
     * Get method for relation KYPTF1C<br>
     * Index = 10
     */
    public String getKyptf1c() {
        return kyptf1c;
    }

    public void setKyptf1c(String value, ConditionEnum condition) {
        setKyptf1c(value);
        fieldConditions.put(KYP_KYPTF1C_IDX, condition);
    }

    /**
     * Set method for relation KYPVNRS<br>
     * Index = 11
     */
    public void setKypvnrs(short value) {
        assertIsWriteable();
        kypvnrs = value;
        modifiedFields.add(KYP_KYPVNRS_IDX);
    }

    /**
     * Get method for relation KYPVNRS<br>
     * Index = 11
     */
    public short getKypvnrs() {
        return kypvnrs;
    }

    public void setKypvnrs(short value, ConditionEnum condition) {
        setKypvnrs(value);
        fieldConditions.put(KYP_KYPVNRS_IDX, condition);
    }

    /**
     * Set method for relation KYPFLGI<br>
     * Index = 12
     */
    public void setKypflgi(int value) {
        assertIsWriteable();
        kypflgi = value;
        modifiedFields.add(KYP_KYPFLGI_IDX);
    }

    /**
     * Get method for relation KYPFLGI<br>
     * Index = 12
     */
    public int getKypflgi() {
        return kypflgi;
    }

    public void setKypflgi(int value, ConditionEnum condition) {
        setKypflgi(value);
        fieldConditions.put(KYP_KYPFLGI_IDX, condition);
    }

    /**
     * Set method for relation KYPWIDI<br>
     * Index = 13
     */
    public void setKypwidi(int value) {
        assertIsWriteable();
        kypwidi = value;
        modifiedFields.add(KYP_KYPWIDI_IDX);
    }

    /**
     * Get method for relation KYPWIDI<br>
     * Index = 13
     */
    public int getKypwidi() {
        return kypwidi;
    }

    public void setKypwidi(int value, ConditionEnum condition) {
        setKypwidi(value);
        fieldConditions.put(KYP_KYPWIDI_IDX, condition);
    }

    /**
     * Set method for relation KYPHEII<br>
     * Index = 14
     */
    public void setKypheii(int value) {
        assertIsWriteable();
        kypheii = value;
        modifiedFields.add(KYP_KYPHEII_IDX);
    }

    /**
     * Get method for relation KYPHEII<br>
     * Index = 14
     */
    public int getKypheii() {
        return kypheii;
    }

    public void setKypheii(int value, ConditionEnum condition) {
        setKypheii(value);
        fieldConditions.put(KYP_KYPHEII_IDX, condition);
    }

    /**
     * Set method for relation KYPPFLS<br>
     * Index = 15
     */
    public void setKyppfls(short value) {
        assertIsWriteable();
        kyppfls = value;
        modifiedFields.add(KYP_KYPPFLS_IDX);
    }

    /**
     * Get method for relation KYPPFLS<br>
     * Index = 15
     */
    public short getKyppfls() {
        return kyppfls;
    }

    public void setKyppfls(short value, ConditionEnum condition) {
        setKyppfls(value);
        fieldConditions.put(KYP_KYPPFLS_IDX, condition);
    }

    /**
     * Set method for relation KYPIFLS<br>
     * Index = 16
     */
    public void setKypifls(short value) {
        assertIsWriteable();
        kypifls = value;
        modifiedFields.add(KYP_KYPIFLS_IDX);
    }

    /**
     * Get method for relation KYPIFLS<br>
     * Index = 16
     */
    public short getKypifls() {
        return kypifls;
    }

    public void setKypifls(short value, ConditionEnum condition) {
        setKypifls(value);
        fieldConditions.put(KYP_KYPIFLS_IDX, condition);
    }

    /**
     * Set method for relation KYPBFLS<br>
     * Index = 17
     */
    public void setKypbfls(short value) {
        assertIsWriteable();
        kypbfls = value;
        modifiedFields.add(KYP_KYPBFLS_IDX);
    }

    /**
     * Get method for relation KYPBFLS<br>
     * Index = 17
     */
    public short getKypbfls() {
        return kypbfls;
    }

    public void setKypbfls(short value, ConditionEnum condition) {
        setKypbfls(value);
        fieldConditions.put(KYP_KYPBFLS_IDX, condition);
    }

    /**
     * Set method for relation KYPNLBC<br>
     * Index = 18
     */
    public void setKypnlbc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        kypnlbc = value;
        modifiedFields.add(KYP_KYPNLBC_IDX);
    }

    /**
     * Get method for relation KYPNLBC<br>
     * Index = 18
     */
    public String getKypnlbc() {
        return kypnlbc;
    }

    public void setKypnlbc(String value, ConditionEnum condition) {
        setKypnlbc(value);
        fieldConditions.put(KYP_KYPNLBC_IDX, condition);
    }

    /**
     * Set method for relation KYPDLAD<br>
     * Index = 19
     */
    public void setKypdlad(Date value) {
        // Stores the caller's Date instance itself; a copy made through clone or assign shares
        // that same instance.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        kypdlad = value;
        modifiedFields.add(KYP_KYPDLAD_IDX);
    }

    /**
     * Get method for relation KYPDLAD<br>
     * Index = 19
     */
    public Date getKypdlad() {
        return kypdlad;
    }

    public void setKypdlad(Date value, ConditionEnum condition) {
        setKypdlad(value);
        fieldConditions.put(KYP_KYPDLAD_IDX, condition);
    }

    /**
     * Set method for relation KYPOVRC<br>
     * Index = 20
     */
    public void setKypovrc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        kypovrc = value;
        modifiedFields.add(KYP_KYPOVRC_IDX);
    }

    /**
     * Get method for relation KYPOVRC<br>
     * Index = 20
     */
    public String getKypovrc() {
        return kypovrc;
    }

    public void setKypovrc(String value, ConditionEnum condition) {
        setKypovrc(value);
        fieldConditions.put(KYP_KYPOVRC_IDX, condition);
    }

    /**
     * Set method for relation KYPINAC<br>
     * Index = 21
     */
    public void setKypinac(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        kypinac = value;
        modifiedFields.add(KYP_KYPINAC_IDX);
    }

    /**
     * Get method for relation KYPINAC<br>
     * Index = 21
     */
    public String getKypinac() {
        return kypinac;
    }

    public void setKypinac(String value, ConditionEnum condition) {
        setKypinac(value);
        fieldConditions.put(KYP_KYPINAC_IDX, condition);
    }

    /**
     * Set method for relation KYPLYRC<br>
     * Index = 22
     */
    public void setKyplyrc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        kyplyrc = value;
        modifiedFields.add(KYP_KYPLYRC_IDX);
    }

    /**
     * Get method for relation KYPLYRC<br>
     * Index = 22
     */
    public String getKyplyrc() {
        return kyplyrc;
    }

    public void setKyplyrc(String value, ConditionEnum condition) {
        setKyplyrc(value);
        fieldConditions.put(KYP_KYPLYRC_IDX, condition);
    }

    /**
     * Collects setter calls on a private KypData and hands out copies. Both constructors give the
     * builder its own instance, and build clones again, so one builder can produce several rows
     * and later calls on it leave already built rows untouched; all checks come from the KypData
     * setters it calls.
     */
    public static final class Builder {
        private final KypData data;

        public Builder() {
            data = new KypData();
        }

        public Builder(KypData data) {
            // Cloned so the builder does not write into the caller's row; a null argument fails
            // with NullPointerException.
            this.data = data.clone();
        }

        public KypData build() {
            // Returns a fresh copy on each call, so two build calls give distinct but equal
            // objects, each carrying the builder's modifiedFields and conditions.
            return data.clone();
        }
        /**
        * Set method for relation KYPKEYI<br>
        * Index = 0
        * @return the current builder instance
        */
        public Builder setKypkeyi(int value) {
            // Each builder setter delegates to the same-named KypData setter and returns this for
            // chaining, so null checks, writeability and change tracking behave exactly as on
            // KypData.
            data.setKypkeyi(value);
            return this;
        }

        public Builder setKypkeyi(int value, ConditionEnum condition) {
            // Stores the condition on the builder's row; build carries it into each result because
            // assign copies fieldConditions.
            data.setKypkeyi(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPKVTKEYI<br>
        * Index = 1
        * @return the current builder instance
        */
        public Builder setKypkvtkeyi(int value) {
            data.setKypkvtkeyi(value);
            return this;
        }

        public Builder setKypkvtkeyi(int value, ConditionEnum condition) {
            data.setKypkvtkeyi(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPVGBKEYI<br>
        * Index = 2
        * @return the current builder instance
        */
        public Builder setKypvgbkeyi(int value) {
            data.setKypvgbkeyi(value);
            return this;
        }

        public Builder setKypvgbkeyi(int value, ConditionEnum condition) {
            data.setKypvgbkeyi(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPRAKKEYI<br>
        * Index = 3
        * @return the current builder instance
        */
        public Builder setKyprakkeyi(int value) {
            data.setKyprakkeyi(value);
            return this;
        }

        public Builder setKyprakkeyi(int value, ConditionEnum condition) {
            data.setKyprakkeyi(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPTHIKEYI<br>
        * Index = 4
        * @return the current builder instance
        */
        public Builder setKypthikeyi(int value) {
            data.setKypthikeyi(value);
            return this;
        }

        public Builder setKypthikeyi(int value, ConditionEnum condition) {
            data.setKypthikeyi(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPBEZC<br>
        * Index = 5
        * @return the current builder instance
        */
        public Builder setKypbezc(String value) {
            data.setKypbezc(value);
            return this;
        }

        public Builder setKypbezc(String value, ConditionEnum condition) {
            data.setKypbezc(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPTYPS<br>
        * Index = 6
        * @return the current builder instance
        */
        public Builder setKyptyps(short value) {
            data.setKyptyps(value);
            return this;
        }

        public Builder setKyptyps(short value, ConditionEnum condition) {
            data.setKyptyps(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPLF1I<br>
        * Index = 7
        * @return the current builder instance
        */
        public Builder setKyplf1i(int value) {
            data.setKyplf1i(value);
            return this;
        }

        public Builder setKyplf1i(int value, ConditionEnum condition) {
            data.setKyplf1i(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPLF2I<br>
        * Index = 8
        * @return the current builder instance
        */
        public Builder setKyplf2i(int value) {
            data.setKyplf2i(value);
            return this;
        }

        public Builder setKyplf2i(int value, ConditionEnum condition) {
            data.setKyplf2i(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPLF3I<br>
        * Index = 9
        * @return the current builder instance
        */
        public Builder setKyplf3i(int value) {
            data.setKyplf3i(value);
            return this;
        }

        public Builder setKyplf3i(int value, ConditionEnum condition) {
            data.setKyplf3i(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPTF1C<br>
        * Index = 10
        * @return the current builder instance
        */
        public Builder setKyptf1c(String value) {
            data.setKyptf1c(value);
            return this;
        }

        public Builder setKyptf1c(String value, ConditionEnum condition) {
            data.setKyptf1c(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPVNRS<br>
        * Index = 11
        * @return the current builder instance
        */
        public Builder setKypvnrs(short value) {
            data.setKypvnrs(value);
            return this;
        }

        public Builder setKypvnrs(short value, ConditionEnum condition) {
            data.setKypvnrs(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPFLGI<br>
        * Index = 12
        * @return the current builder instance
        */
        public Builder setKypflgi(int value) {
            data.setKypflgi(value);
            return this;
        }

        public Builder setKypflgi(int value, ConditionEnum condition) {
            data.setKypflgi(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPWIDI<br>
        * Index = 13
        * @return the current builder instance
        */
        public Builder setKypwidi(int value) {
            data.setKypwidi(value);
            return this;
        }

        public Builder setKypwidi(int value, ConditionEnum condition) {
            data.setKypwidi(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPHEII<br>
        * Index = 14
        * @return the current builder instance
        */
        public Builder setKypheii(int value) {
            data.setKypheii(value);
            return this;
        }

        public Builder setKypheii(int value, ConditionEnum condition) {
            data.setKypheii(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPPFLS<br>
        * Index = 15
        * @return the current builder instance
        */
        public Builder setKyppfls(short value) {
            data.setKyppfls(value);
            return this;
        }

        public Builder setKyppfls(short value, ConditionEnum condition) {
            data.setKyppfls(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPIFLS<br>
        * Index = 16
        * @return the current builder instance
        */
        public Builder setKypifls(short value) {
            data.setKypifls(value);
            return this;
        }

        public Builder setKypifls(short value, ConditionEnum condition) {
            data.setKypifls(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPBFLS<br>
        * Index = 17
        * @return the current builder instance
        */
        public Builder setKypbfls(short value) {
            data.setKypbfls(value);
            return this;
        }

        public Builder setKypbfls(short value, ConditionEnum condition) {
            data.setKypbfls(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPNLBC<br>
        * Index = 18
        * @return the current builder instance
        */
        public Builder setKypnlbc(String value) {
            data.setKypnlbc(value);
            return this;
        }

        public Builder setKypnlbc(String value, ConditionEnum condition) {
            data.setKypnlbc(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPDLAD<br>
        * Index = 19
        * @return the current builder instance
        */
        public Builder setKypdlad(Date value) {
            // The Date is kept by reference in the builder's row and copied by reference into
            // every built row, so all results share the caller's Date object.
            data.setKypdlad(value);
            return this;
        }

        public Builder setKypdlad(Date value, ConditionEnum condition) {
            data.setKypdlad(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPOVRC<br>
        * Index = 20
        * @return the current builder instance
        */
        public Builder setKypovrc(String value) {
            data.setKypovrc(value);
            return this;
        }

        public Builder setKypovrc(String value, ConditionEnum condition) {
            data.setKypovrc(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPINAC<br>
        * Index = 21
        * @return the current builder instance
        */
        public Builder setKypinac(String value) {
            data.setKypinac(value);
            return this;
        }

        public Builder setKypinac(String value, ConditionEnum condition) {
            data.setKypinac(value, condition);
            return this;
        }

        /**
        * Set method for relation KYPLYRC<br>
        * Index = 22
        * @return the current builder instance
        */
        public Builder setKyplyrc(String value) {
            data.setKyplyrc(value);
            return this;
        }

        public Builder setKyplyrc(String value, ConditionEnum condition) {
            data.setKyplyrc(value, condition);
            return this;
        }

    }
}
