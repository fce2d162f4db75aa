/*
 * Holds one row of the vgb table as fourteen typed fields, with per-field metadata (FIELDINFO,
 * TABLEINFO) that lets generic DataSet code read and write those fields by index instead of by
 * name. Every setter, named or index-based, calls assertIsWriteable and, after storing the value,
 * adds the field index to the inherited modifiedFields set. The overloads taking a ConditionEnum
 * also store that condition in fieldConditions. Identity rests on the single key field vgbkeyi:
 * hashCode, getCMHash, createKeyObj and the VgbKeyObj constructor use only it, while equals
 * compares every field. The nested Builder works on a private copy and hands out fresh copies from
 * build().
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
 * Meets CMHashable through getCMHash, and Cloneable through a clone that builds a new instance
 * with the copy constructor instead of using Object.clone.
 */
public final class VgbData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /* @formatter:off */
    public static final int VGB_VGBKEYI_IDX = 0;
    /**
     * The constants number the fields 0 to 13, and each one equals both the first argument and the
     * array position of the matching FIELDINFO entry, so FIELDINFO[idx] describes field idx. The
     * switch statements below use the same numbering, so reordering either side breaks both. The
     * third FieldInfo argument is 2 for each int field, 1 for each short, 8 for the Date and 14
     * for each String.
     */
    public static final int VGB_VGBKTYKEYI_IDX = 1;
    public static final int VGB_VGBCLTKEYI_IDX = 2;
    public static final int VGB_VGBKOPI_IDX = 3;
    public static final int VGB_VGBBEZC_IDX = 4;
    public static final int VGB_VGBVNRS_IDX = 5;
    public static final int VGB_VGBDLAD_IDX = 6;
    public static final int VGB_VGBBENC_IDX = 7;
    public static final int VGB_VGBSPES_IDX = 8;
    public static final int VGB_VGBPWII_IDX = 9;
    public static final int VGB_VGBPHEI_IDX = 10;
    public static final int VGB_VGBFLGI_IDX = 11;
    public static final int VGB_VGBNLBC_IDX = 12;
    public static final int VGB_VGBINAC_IDX = 13;
    /* @formatter:on */

    /* @formatter:off */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(  0,  1,  2, "vgbkeyi", 0, 0),
        new FieldInfo(  1,  8,  2, "vgbktykeyi", 0, 0),
        new FieldInfo(  2, 10,  2, "vgbcltkeyi", 0, 0),
        new FieldInfo(  3,  2,  2, "vgbkopi", 0, 0),
        new FieldInfo(  4,  0, 14, "vgbbezc", 80, 0),
        new FieldInfo(  5,  0,  1, "vgbvnrs", 0, 0),
        new FieldInfo(  6,  2,  8, "vgbdlad", 0, 0),
        new FieldInfo(  7,  2, 14, "vgbbenc", 20, 0),
        new FieldInfo(  8,  2,  1, "vgbspes", 0, 0),
        new FieldInfo(  9,  2,  2, "vgbpwii", 0, 0),
        new FieldInfo( 10,  2,  2, "vgbphei", 0, 0),
        new FieldInfo( 11,  2,  2, "vgbflgi", 0, 0),
        new FieldInfo( 12,  2, 14, "vgbnlbc", 20, 0),
        new FieldInfo( 13,  2, 14, "vgbinac", 100, 0)
    };
    /* @formatter:on */

    public static final TableInfo TABLEINFO = new TableInfo("vgb", VgbData.FIELDINFO, 0);

    /**
     * The primary key is vgbkeyi alone (index 0); getKeyList hands out this one shared array, so a
     * write into it by any caller would affect every instance.
     */
    private static final int[] KEYLIST = new int[] { VGB_VGBKEYI_IDX };

    /*
     * Id ihres Partnerobjekts, bzw. ihre refcount-Nummer, wenn sie sich von ihrer
     * Transitionskategorie ableitet oder nicht zum Projekt wurzelt. Primaerschluessel
     */
    private int vgbkeyi;

    /* Id der Transitionskategorie */
    private int vgbktykeyi;

    /* Id der Baukategorie. */
    private int vgbcltkeyi;

    /* Id fuer Constraintoperator */
    private int vgbkopi;

    /* Bezeichnung der Baugruppe */
    private String vgbbezc;

    /* FST-Verweis-Nummer */
    private short vgbvnrs;

    /* Zeit und Datum des letzten Updates */
    private Date vgbdlad;

    /* Benutzername ( wie in dblogin) */
    private String vgbbenc;

    /*
     * Speicher fuer Zustandsinformationen der Tabelle ( z.B. ist bei
     * Constraintoperator = identisch der Wert 1 ) 1 = Baugruppe identisch 2 =
     * Baugruppe ist nicht identisch, wenn ihr Parent identisch ist 4 = neues Objekt
     * des Typs BAUGRUPPE 8 = Constraint erstellt ( fuer spezielle Uebersetzer: 1:3
     * Beziehung ) 16 = Meldeobjekt 32 = Info erstellt ( z.B. nachträgliche
     * LEERMELDUNG!!! )
     */
    private short vgbspes;

    /*
     * Integerwert fuer Breite eines Objekts im Uebersetzungsprozess ( bzw.
     * PWWertBigr )
     */
    private int vgbpwii;

    /* PH ( bzw. RH-HIIi ) */
    private int vgbphei;

    /*
     * Flags fuer Kreuzreferenzen bei Uebernahme aus der FST: 1 = UED-Element wurde
     * durch einen Dialog verarbeitet. 2 = PVStift Element wurde durch einer
     * Zuordnen Dialog verarbeitet. 4 = DRU-Verweis verwendet
     */
    private int vgbflgi;

    /* Bezeichnung der Baugruppe fuer den Level */
    private String vgbnlbc;

    /*
     * Info-Leiste auf der Beziehungstypen-Form im Projekt fuer die Baugruppe unter
     * dieser Verbindung.
     */
    private String vgbinac;

    /**
     * clear() gives every field its default and empties modifiedFields, so a new instance reports
     * no field as changed.
     */
    public VgbData() {
        clear();
    }

    /*
     * Constructs a new instance of VgbData for the given key
     */
    public VgbData(final VgbKeyObj key) {

        clear();

        // key.getVgbkeyi() is called without a check, so a null key ends in a
        // NullPointerException.
        this.vgbkeyi = key.getVgbkeyi();

        // clear() has already emptied the set; after this loop exactly the fields listed by
        // getKeyList are marked modified, which here is only index 0.
        modifiedFields.clear();
        for (final int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /*
     * Constructs a new instance of VgbData with the primary key set to the given
     * value
     */
    public VgbData(final int vgbkeyi) {

        clear();

        this.vgbkeyi = vgbkeyi;
        // Index 0 is VGB_VGBKEYI_IDX, so this matches the VgbKeyObj constructor: only the key
        // counts as modified.
        modifiedFields.add(0);
    }

    /*
     * Constructs a new instance of VgbData initialized like another one
     */
    public VgbData(final VgbData dataset) {
        // No clear() runs here; assign overwrites every field and replaces the three tracking
        // collections, after checking the source with SafeGuard.notNull.
        assign(dataset);
    }

    @Override
    public VgbData clone() {
        // The copy shares String values and also the very same Date object in vgbdlad, so changing
        // that Date through one instance shows in the other.
        return new VgbData(this);
    }

    public static int numVgbFields() {
        return FIELDINFO.length;
    }

    /**
     * The static and instance metadata lookups index FIELDINFO directly, so an index outside 0..13
     * raises ArrayIndexOutOfBoundsException rather than the IllegalArgumentException of the typed
     * accessors.
     */
    public static int getVgbFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getVgbFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getVgbFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getVgbFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findVgbField(final String fieldName) {
        // The inherited indexOf signals an unknown name with -1; that case is turned into an
        // IllegalArgumentException, so callers never receive -1.
        final int indexOf = indexOf(VgbData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Always 14, the same value as the static numVgbFields.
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
    public VgbData createDataSet() {
        return new VgbData();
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
        return VgbDataRef.TABLEREFINFO;
    }

    public void assign(final AbstractDataSet value) {
        // The null check comes first; a non-null value of another DataSet type is refused in the
        // else branch without any field being changed.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof VgbData) {
            final VgbData dataset = (VgbData) value;
            this.vgbkeyi = dataset.vgbkeyi;
            this.vgbktykeyi = dataset.vgbktykeyi;
            this.vgbcltkeyi = dataset.vgbcltkeyi;
            this.vgbkopi = dataset.vgbkopi;
            this.vgbbezc = dataset.vgbbezc;
            this.vgbvnrs = dataset.vgbvnrs;
            this.vgbdlad = dataset.vgbdlad;
            this.vgbbenc = dataset.vgbbenc;
            this.vgbspes = dataset.vgbspes;
            this.vgbpwii = dataset.vgbpwii;
            this.vgbphei = dataset.vgbphei;
            this.vgbflgi = dataset.vgbflgi;
            this.vgbnlbc = dataset.vgbnlbc;
            this.vgbinac = dataset.vgbinac;
            // Tracking state is replaced, not merged: modifiedFields, fieldConditions and
            // notBindableFields end up holding the source's entries, and each is left empty when
            // the source returns null for it.
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected VgbData");
        }
    }

    /**
     * Resets values only: ints and shorts to 0, Strings to the empty string, which keeps String
     * fields non-null as the setters require, and modifiedFields to empty. fieldConditions and
     * notBindableFields are left as they are, and no writeable check is made.
     */
    public void clear() {
        modifiedFields.clear();
        this.vgbkeyi = 0;
        this.vgbktykeyi = 0;
        this.vgbcltkeyi = 0;
        this.vgbkopi = 0;
        this.vgbbezc = "";
        this.vgbvnrs = 0;
        // A new Date is built from the default date's time on each call, so instances never share
        // the default Date object.
        this.vgbdlad = new Date(CMDate.getDefaultDate().getTime());
        this.vgbbenc = "";
        this.vgbspes = 0;
        this.vgbpwii = 0;
        this.vgbphei = 0;
        this.vgbflgi = 0;
        this.vgbnlbc = "";
        this.vgbinac = "";
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof VgbData) {
            final VgbData other = (VgbData) value;
            // Compares all fourteen values, with Objects.equals for the String and Date fields,
            // but ignores modifiedFields, fieldConditions and notBindableFields. Two rows with the
            // same key but a different name are therefore unequal although they hash alike.
            return this.vgbkeyi == other.vgbkeyi && this.vgbktykeyi == other.vgbktykeyi
                    && this.vgbcltkeyi == other.vgbcltkeyi && this.vgbkopi == other.vgbkopi
                    && Objects.equals(this.vgbbezc, other.vgbbezc) && this.vgbvnrs == other.vgbvnrs
                    && Objects.equals(this.vgbdlad, other.vgbdlad) && Objects.equals(this.vgbbenc, other.vgbbenc)
                    && this.vgbspes == other.vgbspes && this.vgbpwii == other.vgbpwii && this.vgbphei == other.vgbphei
                    && this.vgbflgi == other.vgbflgi && Objects.equals(this.vgbnlbc, other.vgbnlbc)
                    && Objects.equals(this.vgbinac, other.vgbinac);
        }

        return false;
    }

    /*
     * "Smear" to shuffle around the bits of the key to keep consecutive IDs in
     * dataset instances in separate buckets.
     */
    private final int smear(int hashCode) {
        // Worked example: for 4096 (0x1000) this line gives 0x1000 ^ 0 ^ 0x1 = 0x1001, and the
        // return gives 0x1001 ^ 0x20 ^ 0x100 = 0x1121. Keys 0 to 15 map to themselves because
        // every shift yields 0, and 16 becomes 16 ^ 1 = 17.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Hashing only the key keeps the equals contract, because equal rows share vgbkeyi and so
     * share a hash. Changing vgbkeyi while the row sits in a hash-based collection moves it to
     * another bucket.
     */
    @Override
    public int hashCode() {
        /*
         * If primary key contains only one field, we want to utilize the full 4 bytes
         * here.
         */
        return smear(vgbkeyi);
    }

    /**
     * Returns the raw key without smear, so it can differ from hashCode: key 16 gives 16 here but
     * 17 from hashCode.
     */
    public int getCMHash() {
        /*
         * If primary key contains only one field, we want to utilize the full 4 bytes
         * here.
         */
        return vgbkeyi;
    }

    @Override
    public short getShortField(final int nIdx) {
        // Only the two short fields, 5 and 8, are readable here; any other index, even a valid
        // int, String or Date one, raises IllegalArgumentException with the DATASET_TYPE_MISMATCH
        // text.
        switch (nIdx) {
        case VGB_VGBVNRS_IDX:
            return this.vgbvnrs;
        case VGB_VGBSPES_IDX:
            return this.vgbspes;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(final int nIdx, final short value) {
        assertIsWriteable();
        switch (nIdx) {
        case VGB_VGBVNRS_IDX:
            this.vgbvnrs = value;
            break;
        case VGB_VGBSPES_IDX:
            this.vgbspes = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // The index is recorded only after the switch, so an index of the wrong type throws before
        // modifiedFields changes, though after assertIsWriteable has run.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getLongField(final int nIdx) {
        // Returns Java int values for the seven int fields, the key included; the short fields at
        // 5 and 8 are refused here.
        switch (nIdx) {
        case VGB_VGBKEYI_IDX:
            return this.vgbkeyi;
        case VGB_VGBKTYKEYI_IDX:
            return this.vgbktykeyi;
        case VGB_VGBCLTKEYI_IDX:
            return this.vgbcltkeyi;
        case VGB_VGBKOPI_IDX:
            return this.vgbkopi;
        case VGB_VGBPWII_IDX:
            return this.vgbpwii;
        case VGB_VGBPHEI_IDX:
            return this.vgbphei;
        case VGB_VGBFLGI_IDX:
            return this.vgbflgi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch (nIdx) {
        // Index 0 is accepted, so the primary key can also be changed through this generic path,
        // and it is then marked modified like any other field.
        case VGB_VGBKEYI_IDX:
            this.vgbkeyi = value;
            break;
        case VGB_VGBKTYKEYI_IDX:
            this.vgbktykeyi = value;
            break;
        case VGB_VGBCLTKEYI_IDX:
            this.vgbcltkeyi = value;
            break;
        case VGB_VGBKOPI_IDX:
            this.vgbkopi = value;
            break;
        case VGB_VGBPWII_IDX:
            this.vgbpwii = value;
            break;
        case VGB_VGBPHEI_IDX:
            this.vgbphei = value;
            break;
        case VGB_VGBFLGI_IDX:
            this.vgbflgi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {
        switch (nIdx) {
        case VGB_VGBBEZC_IDX:
            return this.vgbbezc;
        case VGB_VGBBENC_IDX:
            return this.vgbbenc;
        case VGB_VGBNLBC_IDX:
            return this.vgbnlbc;
        case VGB_VGBINAC_IDX:
            return this.vgbinac;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        // Null is refused before the switch, so a null value fails here even when the index is of
        // the wrong type.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
        case VGB_VGBBEZC_IDX:
            this.vgbbezc = value;
            break;
        case VGB_VGBBENC_IDX:
            this.vgbbenc = value;
            break;
        case VGB_VGBNLBC_IDX:
            this.vgbnlbc = value;
            break;
        case VGB_VGBINAC_IDX:
            this.vgbinac = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public Date getDateTimeField(final int nIdx) {
        switch (nIdx) {
        case VGB_VGBDLAD_IDX:
            return this.vgbdlad;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(final int nIdx, final Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
        case VGB_VGBDLAD_IDX:
            this.vgbdlad = value;
            // Unlike the other index setters, the mark is set inside the case, with the same
            // effect: only a successful store at index 6 is recorded.
            modifiedFields.add(nIdx);
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getNumericField(final int nIdx) {
        // Widens the two shorts to int and joins them with the seven int fields, so any of the
        // nine numeric indices can be read in one call; Strings (4, 7, 12, 13) and the Date (6)
        // are refused.
        switch (nIdx) {
        case VGB_VGBKEYI_IDX:
            return this.vgbkeyi;
        case VGB_VGBKTYKEYI_IDX:
            return this.vgbktykeyi;
        case VGB_VGBCLTKEYI_IDX:
            return this.vgbcltkeyi;
        case VGB_VGBKOPI_IDX:
            return this.vgbkopi;
        case VGB_VGBVNRS_IDX:
            return this.vgbvnrs;
        case VGB_VGBSPES_IDX:
            return this.vgbspes;
        case VGB_VGBPWII_IDX:
            return this.vgbpwii;
        case VGB_VGBPHEI_IDX:
            return this.vgbphei;
        case VGB_VGBFLGI_IDX:
            return this.vgbflgi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public VgbKeyObj createKeyObj() {
        // Builds the key from vgbkeyi alone, in line with KEYLIST; a row made from this key with
        // VgbData(VgbKeyObj) carries only the key, with every other field at its clear() default.
        return new VgbKeyObj(this.vgbkeyi);
    }

    public int[] getKeyList() {
        return VgbData.KEYLIST;
    }

    /******************************************************
     * vgbkeyi
     ******************************************************/

    public void setVgbkeyi(final int value) {
        assertIsWriteable();
        this.vgbkeyi = value;
        modifiedFields.add(VGB_VGBKEYI_IDX);
    }

    public int getVgbkeyi() {
        return this.vgbkeyi;
    }

    public void setVgbkeyi(final int value, final ConditionEnum condition) {
        // The value is stored before the condition, so if setVgbkeyi throws, no condition is
        // recorded. A later plain setVgbkeyi leaves any stored condition in place, since only
        // these overloads touch fieldConditions.
        setVgbkeyi(value);
        fieldConditions.put(VGB_VGBKEYI_IDX, condition);
    }

    /******************************************************
     * vgbktykeyi
     ******************************************************/

    public void setVgbktykeyi(final int value) {
        assertIsWriteable();
        this.vgbktykeyi = value;
        modifiedFields.add(VGB_VGBKTYKEYI_IDX);
    }

    public int getVgbktykeyi() {
        return this.vgbktykeyi;
    }

    public void setVgbktykeyi(final int value, final ConditionEnum condition) {
        setVgbktykeyi(value);
        fieldConditions.put(VGB_VGBKTYKEYI_IDX, condition);
    }

    /******************************************************
     * vgbcltkeyi
     ******************************************************/

    public void setVgbcltkeyi(final int value) {
        assertIsWriteable();
        this.vgbcltkeyi = value;
        modifiedFields.add(VGB_VGBCLTKEYI_IDX);
    }

    public int getVgbcltkeyi() {
        return this.vgbcltkeyi;
    }

    public void setVgbcltkeyi(final int value, final ConditionEnum condition) {
        setVgbcltkeyi(value);
        fieldConditions.put(VGB_VGBCLTKEYI_IDX, condition);
    }

    /******************************************************
     * vgbkopi
     ******************************************************/

    public void setVgbkopi(final int value) {
        assertIsWriteable();
        this.vgbkopi = value;
        modifiedFields.add(VGB_VGBKOPI_IDX);
    }

    public int getVgbkopi() {
        return this.vgbkopi;
    }

    public void setVgbkopi(final int value, final ConditionEnum condition) {
        setVgbkopi(value);
        fieldConditions.put(VGB_VGBKOPI_IDX, condition);
    }

    /******************************************************
     * vgbbezc
     ******************************************************/

    public void setVgbbezc(final String value) {
        // In the named String and Date setters the null check precedes the writeable check, so a
        // null value is reported before writeability is looked at.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.vgbbezc = value;
        modifiedFields.add(VGB_VGBBEZC_IDX);
    }

    public String getVgbbezc() {
        return this.vgbbezc;
    }

    public void setVgbbezc(final String value, final ConditionEnum condition) {
        setVgbbezc(value);
        fieldConditions.put(VGB_VGBBEZC_IDX, condition);
    }

    /******************************************************
     * vgbvnrs
     ******************************************************/

    public void setVgbvnrs(final short value) {
        assertIsWriteable();
        // The parameter is a short, so an int must be narrowed by the caller; for instance (short)
        // 40000 stores -25536.
        this.vgbvnrs = value;
        modifiedFields.add(VGB_VGBVNRS_IDX);
    }

    public short getVgbvnrs() {
        return this.vgbvnrs;
    }

    public void setVgbvnrs(final short value, final ConditionEnum condition) {
        setVgbvnrs(value);
        fieldConditions.put(VGB_VGBVNRS_IDX, condition);
    }

    /******************************************************
     * vgbdlad
     ******************************************************/

    public void setVgbdlad(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // The caller's Date object is stored as is, not copied, so later changes to it show
        // through getVgbdlad.
        this.vgbdlad = value;
        modifiedFields.add(VGB_VGBDLAD_IDX);
    }

    public Date getVgbdlad() {
        return this.vgbdlad;
    }

    public void setVgbdlad(final Date value, final ConditionEnum condition) {
        setVgbdlad(value);
        fieldConditions.put(VGB_VGBDLAD_IDX, condition);
    }

    /******************************************************
     * vgbbenc
     ******************************************************/

    public void setVgbbenc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.vgbbenc = value;
        modifiedFields.add(VGB_VGBBENC_IDX);
    }

    public String getVgbbenc() {
        return this.vgbbenc;
    }

    public void setVgbbenc(final String value, final ConditionEnum condition) {
        setVgbbenc(value);
        fieldConditions.put(VGB_VGBBENC_IDX, condition);
    }

    /******************************************************
     * vgbspes
     ******************************************************/

    public void setVgbspes(final short value) {
        assertIsWriteable();
        // The whole short is replaced; to add one of the bit values listed on the field, read, OR
        // and write back, e.g. 1 | 4 = 5.
        this.vgbspes = value;
        modifiedFields.add(VGB_VGBSPES_IDX);
    }

    public short getVgbspes() {
        return this.vgbspes;
    }

    public void setVgbspes(final short value, final ConditionEnum condition) {
        setVgbspes(value);
        fieldConditions.put(VGB_VGBSPES_IDX, condition);
    }

    /******************************************************
     * vgbpwii
     ******************************************************/

    public void setVgbpwii(final int value) {
        assertIsWriteable();
        this.vgbpwii = value;
        modifiedFields.add(VGB_VGBPWII_IDX);
    }

    public int getVgbpwii() {
        return this.vgbpwii;
    }

    public void setVgbpwii(final int value, final ConditionEnum condition) {
        setVgbpwii(value);
        fieldConditions.put(VGB_VGBPWII_IDX, condition);
    }

    /******************************************************
     * vgbphei
     ******************************************************/

    public void setVgbphei(final int value) {
        assertIsWriteable();
        this.vgbphei = value;
        modifiedFields.add(VGB_VGBPHEI_IDX);
    }

    public int getVgbphei() {
        return this.vgbphei;
    }

    public void setVgbphei(final int value, final ConditionEnum condition) {
        setVgbphei(value);
        fieldConditions.put(VGB_VGBPHEI_IDX, condition);
    }

    /******************************************************
     * vgbflgi
     ******************************************************/

    public void setVgbflgi(final int value) {
        assertIsWriteable();
        // Stores the whole int as given; with flags 1 and 4 set the value is 5, and dropping flag
        // 1 means writing 5 & ~1 = 4.
        this.vgbflgi = value;
        modifiedFields.add(VGB_VGBFLGI_IDX);
    }

    public int getVgbflgi() {
        return this.vgbflgi;
    }

    public void setVgbflgi(final int value, final ConditionEnum condition) {
        setVgbflgi(value);
        fieldConditions.put(VGB_VGBFLGI_IDX, condition);
    }

    /******************************************************
     * vgbnlbc
     ******************************************************/

    public void setVgbnlbc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.vgbnlbc = value;
        modifiedFields.add(VGB_VGBNLBC_IDX);
    }

    public String getVgbnlbc() {
        return this.vgbnlbc;
    }

    public void setVgbnlbc(final String value, final ConditionEnum condition) {
        setVgbnlbc(value);
        fieldConditions.put(VGB_VGBNLBC_IDX, condition);
    }

    /******************************************************
     * vgbinac
     ******************************************************/

    public void setVgbinac(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.vgbinac = value;
        modifiedFields.add(VGB_VGBINAC_IDX);
    }

    public String getVgbinac() {
        return this.vgbinac;
    }

    public void setVgbinac(final String value, final ConditionEnum condition) {
        setVgbinac(value);
        fieldConditions.put(VGB_VGBINAC_IDX, condition);
    }

    /**
     * Collects values on a private VgbData that is never handed out: the copying constructor
     * clones its argument and build() clones again. One builder can thus produce several rows, and
     * later setter calls do not reach rows already built, apart from a shared Date object.
     */
    public static final class Builder {

        private final VgbData data;

        public Builder() {
            // Starts from clear() defaults with no field marked modified.
            data = new VgbData();
        }

        public Builder(final VgbData data) {
            this.data = data.clone();
        }

        public VgbData build() {
            return data.clone();
        }

        /**
         * Each setter forwards to the matching VgbData setter, which applies its null and
         * writeable checks and marks the field modified, then returns this for chaining; build()
         * copies those marks too.
         */
        public Builder setVgbkeyi(final int value) {
            data.setVgbkeyi(value);
            return this;
        }

        public Builder setVgbkeyi(final int value, final ConditionEnum condition) {
            data.setVgbkeyi(value, condition);
            return this;
        }

        public Builder setVgbktykeyi(final int value) {
            data.setVgbktykeyi(value);
            return this;
        }

        public Builder setVgbktykeyi(final int value, final ConditionEnum condition) {
            data.setVgbktykeyi(value, condition);
            return this;
        }

        public Builder setVgbcltkeyi(final int value) {
            data.setVgbcltkeyi(value);
            return this;
        }

        public Builder setVgbcltkeyi(final int value, final ConditionEnum condition) {
            data.setVgbcltkeyi(value, condition);
            return this;
        }

        public Builder setVgbkopi(final int value) {
            data.setVgbkopi(value);
            return this;
        }

        public Builder setVgbkopi(final int value, final ConditionEnum condition) {
            data.setVgbkopi(value, condition);
            return this;
        }

        public Builder setVgbbezc(final String value) {
            data.setVgbbezc(value);
            return this;
        }

        public Builder setVgbbezc(final String value, final ConditionEnum condition) {
            data.setVgbbezc(value, condition);
            return this;
        }

        public Builder setVgbvnrs(final short value) {
            data.setVgbvnrs(value);
            return this;
        }

        public Builder setVgbvnrs(final short value, final ConditionEnum condition) {
            data.setVgbvnrs(value, condition);
            return this;
        }

        public Builder setVgbdlad(final Date value) {
            data.setVgbdlad(value);
            return this;
        }

        public Builder setVgbdlad(final Date value, final ConditionEnum condition) {
            data.setVgbdlad(value, condition);
            return this;
        }

        public Builder setVgbbenc(final String value) {
            data.setVgbbenc(value);
            return this;
        }

        public Builder setVgbbenc(final String value, final ConditionEnum condition) {
            data.setVgbbenc(value, condition);
            return this;
        }

        public Builder setVgbspes(final short value) {
            data.setVgbspes(value);
            return this;
        }

        public Builder setVgbspes(final short value, final ConditionEnum condition) {
            data.setVgbspes(value, condition);
            return this;
        }

        public Builder setVgbpwii(final int value) {
            data.setVgbpwii(value);
            return this;
        }

        public Builder setVgbpwii(final int value, final ConditionEnum condition) {
            data.setVgbpwii(value, condition);
            return this;
        }

        public Builder setVgbphei(final int value) {
            data.setVgbphei(value);
            return this;
        }

        public Builder setVgbphei(final int value, final ConditionEnum condition) {
            data.setVgbphei(value, condition);
            return this;
        }

        public Builder setVgbflgi(final int value) {
            data.setVgbflgi(value);
            return this;
        }

        public Builder setVgbflgi(final int value, final ConditionEnum condition) {
            data.setVgbflgi(value, condition);
            return this;
        }

        public Builder setVgbnlbc(final String value) {
            data.setVgbnlbc(value);
            return this;
        }

        public Builder setVgbnlbc(final String value, final ConditionEnum condition) {
            data.setVgbnlbc(value, condition);
            return this;
        }

        public Builder setVgbinac(final String value) {
            data.setVgbinac(value);
            return this;
        }

        /**
         * As with every setter pair, the condition lands in the builder's row and is carried into
         * each built copy through assign.
         */
        public Builder setVgbinac(final String value, final ConditionEnum condition) {
            data.setVgbinac(value, condition);
            return this;
        }
    }
}
