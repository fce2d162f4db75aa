/*
 * Holds one row of the table named "bnu" as a mutable object with 29 typed columns, each reachable
 * through a named getter and setter or through an integer index from the BNU_*_IDX constants,
 * which also index the static FIELDINFO metadata array. Every setter first passes
 * assertIsWriteable, then stores the value and records the column index in the inherited
 * modifiedFields set; the overloads taking a ConditionEnum also record a per-column condition in
 * fieldConditions. clear() gives every column a default, assign() copies all columns and the three
 * tracking collections from another instance, and clone() and the copy constructor are built on
 * assign(). Equality compares every column while hashCode uses only the key column bnunamc. The
 * nested Builder wraps a private instance and hands out clones of it.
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
import com.drasalor.lago.model.enums.BnuInpEnum;
import com.drasalor.lago.model.enums.BnuSysEnum;

import java.util.Date;
import java.util.Objects;

/**
 * Holds the Bnu data set
 */
public final class BnuData extends DataSet implements Cloneable, CMHashable {
    /**
     * Java serialization checks this value when reading an instance back, so changing it makes
     * previously written instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Column indexes run from 0 to 28 without gaps and each equals the position of its entry in
     * FIELDINFO, so the FIELDINFO[idx] lookups and the switch statements below both depend on
     * these values staying in step with that array's order.
     */
    public static final int BNU_BNUNAMC_IDX = 0;

    public static final int BNU_BNUFNAC_IDX = 1;

    public static final int BNU_BNUEXTS_IDX = 2;

    public static final int BNU_BNUPHOC_IDX = 3;

    public static final int BNU_BNUADRC_IDX = 4;

    public static final int BNU_BNUEMAC_IDX = 5;

    public static final int BNU_BNUINFC_IDX = 6;

    public static final int BNU_BNUPROS_IDX = 7;

    public static final int BNU_BNUTMOS_IDX = 8;

    public static final int BNU_BNUTTUS_IDX = 9;

    public static final int BNU_BNUTWES_IDX = 10;

    public static final int BNU_BNUTTHS_IDX = 11;

    public static final int BNU_BNUTFRS_IDX = 12;

    public static final int BNU_BNUTSAS_IDX = 13;

    public static final int BNU_BNUTSOS_IDX = 14;

    public static final int BNU_BNUINIC_IDX = 15;

    public static final int BNU_BNULLGD_IDX = 16;

    public static final int BNU_BNULCKS_IDX = 17;

    public static final int BNU_BNUFLCS_IDX = 18;

    public static final int BNU_BNUKEYI_IDX = 19;

    public static final int BNU_BNUPSHC_IDX = 20;

    public static final int BNU_BNUPSSC_IDX = 21;

    public static final int BNU_BNUPSTS_IDX = 22;

    public static final int BNU_BNUINAC_IDX = 23;

    public static final int BNU_BNUDLAD_IDX = 24;

    public static final int BNU_BNUNLBI_IDX = 25;

    public static final int BNU_BNUSYSS_IDX = 26;

    public static final int BNU_BNUINPS_IDX = 27;

    public static final int BNU_BNULPCD_IDX = 28;

    /**
     * One entry per column, in index order. Going by the typed accessors, the third argument
     * groups columns by Java type: 14 for the ten String columns, 1 for the fourteen short
     * columns, 2 for the two int columns and 8 for the three Date columns. The fifth argument is
     * nonzero only for String columns, for example 20 for bnunamc and 2000 for bnupshc and
     * bnupssc. The last argument is 0 except for the final six columns, bnuinac through bnulpcd,
     * which carry LagoDbVersionEnum values. The second argument is 1 for bnunamc, 0 for bnukeyi
     * and 2 for every other column.
     */
    public static final FieldInfo[] FIELDINFO = { new FieldInfo(BNU_BNUNAMC_IDX, 1, 14, "bnunamc", 20, 0),
        new FieldInfo(BNU_BNUFNAC_IDX, 2, 14, "bnufnac", 80, 0),
        new FieldInfo(BNU_BNUEXTS_IDX, 2, 1, "bnuexts", 0, 0), new FieldInfo(BNU_BNUPHOC_IDX,
                2, 14, "bnuphoc", 80, 0), new FieldInfo(BNU_BNUADRC_IDX, 2,
                14, "bnuadrc", 250, 0), new FieldInfo(BNU_BNUEMAC_IDX, 2, 14, "bnuemac",
                250, 0), new FieldInfo(BNU_BNUINFC_IDX, 2, 14, "bnuinfc",
                250, 0), new FieldInfo(BNU_BNUPROS_IDX, 2, 1, "bnupros", 0, 0),
        new FieldInfo(BNU_BNUTMOS_IDX, 2, 1, "bnutmos", 0, 0), new FieldInfo(BNU_BNUTTUS_IDX,
                2, 1, "bnuttus", 0, 0), new FieldInfo(BNU_BNUTWES_IDX, 2,
                1, "bnutwes", 0, 0), new FieldInfo(BNU_BNUTTHS_IDX, 2, 1, "bnutths",
                0, 0), new FieldInfo(BNU_BNUTFRS_IDX, 2, 1, "bnutfrs", 0, 0),
        new FieldInfo(BNU_BNUTSAS_IDX, 2, 1, "bnutsas", 0, 0), new FieldInfo(BNU_BNUTSOS_IDX,
                2, 1, "bnutsos", 0, 0), new FieldInfo(BNU_BNUINIC_IDX, 2,
                14, "bnuinic", 10, 0), new FieldInfo(BNU_BNULLGD_IDX, 2,
                8, "bnullgd", 0, 0), new FieldInfo(BNU_BNULCKS_IDX, 2, 1, "bnulcks",
                0, 0), new FieldInfo(BNU_BNUFLCS_IDX, 2, 1, "bnuflcs", 0, 0),
        new FieldInfo(BNU_BNUKEYI_IDX, 0, 2, "bnukeyi", 0, 0), new FieldInfo(
                BNU_BNUPSHC_IDX, 2, 14, "bnupshc", 2000, 0), new FieldInfo(BNU_BNUPSSC_IDX,
                2, 14, "bnupssc", 2000, 0), new FieldInfo(BNU_BNUPSTS_IDX, 2,
                1, "bnupsts", 0, 0), new FieldInfo(BNU_BNUINAC_IDX, 2, 14, "bnuinac",
                100, LagoDbVersionEnum.LAGO_5_8_0.value), new FieldInfo(BNU_BNUDLAD_IDX, 2,
                8, "bnudlad", 0, LagoDbVersionEnum.LAGO_5_14_0.value), new FieldInfo(BNU_BNUNLBI_IDX,
                2, 2, "bnunlbi", 0, LagoDbVersionEnum.LAGO_5_14_0.value), new FieldInfo(BNU_BNUSYSS_IDX,
                2, 1, "bnusyss", 0, LagoDbVersionEnum.LAGO_5_15_0.value), new FieldInfo(BNU_BNUINPS_IDX,
                2, 1, "bnuinps", 0, LagoDbVersionEnum.LAGO_6_1_0.value), new FieldInfo(BNU_BNULPCD_IDX,
                2, 8, "bnulpcd", 0, LagoDbVersionEnum.LAGO_6_6_2.value) };

    /**
     * Returned by getTableInfo; getTabName reads the table name from it, and it shares the same
     * FIELDINFO array the per-field lookups use.
     */
    public static final TableInfo TABLEINFO = new TableInfo("bnu", FIELDINFO, 0);

    /**
     * Only the bnunamc column forms the key; getKeyList, the key-object constructor and
     * createKeyObj all follow this single-entry list.
     */
    private static final int[] KEYLIST = { BNU_BNUNAMC_IDX };

    /**
     * Key column and the sole input to hashCode, so it must be non-null whenever the record is
     * hashed. clear() and setBnunamc never leave it null, but the String and key-object
     * constructors store whatever they are given.
     */
    private java.lang.String bnunamc;

    private java.lang.String bnufnac;

    private short bnuexts;

    private java.lang.String bnuphoc;

    private java.lang.String bnuadrc;

    private java.lang.String bnuemac;

    private java.lang.String bnuinfc;

    private short bnupros;

    private short bnutmos;

    private short bnuttus;

    private short bnutwes;

    private short bnutths;

    private short bnutfrs;

    private short bnutsas;

    private short bnutsos;

    private java.lang.String bnuinic;
    /**
     * The three Date columns (this one, bnudlad and bnulpcd) start as separate copies of
     * CMDate.getDefaultDate() after clear(), and their setters store the caller's Date object
     * without copying it.
     */
    private java.util.Date bnullgd;

    private short bnulcks;

    private short bnuflcs;

    /**
     * Held as an int, so it is reachable through getLongField, getNumericField and its named
     * accessors but not through getShortField.
     */
    private int bnukeyi;

    private java.lang.String bnupshc;

    private java.lang.String bnupssc;

    private short bnupsts;

    private java.lang.String bnuinac;

    private java.util.Date bnudlad;

    private int bnunlbi;

    /**
     * bnusyss and bnuinps are kept as raw shorts; the named accessors convert to and from
     * BnuSysEnum and BnuInpEnum through the enum's value field and getEnum, while the index-based
     * short accessors read and write the raw number.
     */
    private short bnusyss;

    private short bnuinps;

    private java.util.Date bnulpcd;

    /**
     * Since clear() also empties modifiedFields, a new record has every column at its default and
     * none marked modified.
     */
    public BnuData() {

        clear();
    }

    /**
     * Builds a record that carries only its key: after clear() the key is copied from keyObj, and
     * modifiedFields is then reset to exactly the indexes in KEYLIST, so only bnunamc counts as
     * set. A null keyObj fails with NullPointerException at getBnunamc().
     */
    public BnuData(BnuKeyObj keyObj) {
        clear();
        bnunamc = keyObj.getBnunamc();

        modifiedFields.clear();
        int[] keyList = getKeyList();
        for (int keyIdx : keyList) {
            modifiedFields.add(keyIdx);
        }
    }

    /**
     * Gives the same state as the key-object constructor without the key object: defaults
     * everywhere, the given name as key and only BNU_BNUNAMC_IDX marked modified. The argument is
     * not null-checked here.
     */
    public BnuData(String bnunamc) {
        clear();
        this.bnunamc = bnunamc;

        modifiedFields.add(BNU_BNUNAMC_IDX);
    }

    /**
     * Only makes a shallow copy
     * 
     * @param fromDataSet
     */
    public BnuData(BnuData fromDataSet) {
        // Skips clear() because assign() overwrites every column and replaces all three tracking
        // collections; a null or non-BnuData argument is rejected inside assign().
        assign(fromDataSet);
    }

    /**
     * Does not use Object.clone(); the copy goes through the copy constructor and assign(), so the
     * clone's tracking collections are cleared and refilled from this one's, while the Date
     * objects of the three date columns end up shared by both records.
     */
    @Override
    public BnuData clone() {
        return new BnuData(this);
    }

    /**
     * Static metadata lookups for callers without an instance; each indexes FIELDINFO directly, so
     * an index outside 0 to 28 throws ArrayIndexOutOfBoundsException rather than the
     * IllegalArgumentException the typed accessors use.
     */
    public static int numBnuFields() {
        return FIELDINFO.length;
    }

    public static int getBnuFieldType(int nIndex) {
        return FIELDINFO[nIndex].getType();
    }

    public static String getBnuFieldName(int nIndex) {
        return FIELDINFO[nIndex].getField();
    }

    public static int getBnuFieldFlags(int nIndex) {
        return FIELDINFO[nIndex].getFlags();
    }

    public static int getBnuFieldLength(int nIndex) {
        return FIELDINFO[nIndex].getLength();
    }

    /**
     * Maps a column name such as "bnukeyi", whose FIELDINFO entry has index 19, to its index via
     * DataSet.indexOf; a result of -1 means no match and is turned into IllegalArgumentException,
     * so callers never receive -1.
     */
    public static int findBnuField(String sFieldname) {
        int pos = DataSet.indexOf(BnuData.class, sFieldname);
        if (pos != -1) {
            return pos;
        }
        throw new IllegalArgumentException("Illegal field name: " + sFieldname);
    }

    /**
     * Instance counterparts of the static metadata methods, answering from the same FIELDINFO
     * array, so both forms give identical results for the same index.
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIndex) {
        return FIELDINFO[nIndex].getType();
    }

    public String getFieldName(int nIndex) {
        return FIELDINFO[nIndex].getField();
    }

    public int getFieldFlags(int nIndex) {
        return FIELDINFO[nIndex].getFlags();
    }

    public int getFieldLen(int nIndex) {
        return FIELDINFO[nIndex].getLength();
    }

    /**
     * Factory reached through the DataSet type to obtain a fresh, cleared record of this same
     * table.
     */
    @Override
    public BnuData createDataSet() {
        return new BnuData();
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
     * The reference metadata is kept in BnuDataRef rather than in this class.
     */
    public TableRefInfo[] getTableRefInfo() {
        return BnuDataRef.TABLEREFINFO;
    }

    /**
     * Copies column values from another record, then takes over its tracking state. The source
     * must be a BnuData; any other AbstractDataSet subtype throws IllegalArgumentException once
     * the null check has passed.
     */
    public void assign(AbstractDataSet fromDataSet) {
        SafeGuard.notNull(fromDataSet, "DataSet to assign missing");
        if (!(fromDataSet instanceof BnuData)) {
            throw new IllegalArgumentException("Expected BnuData");
        }
        BnuData data = (BnuData) fromDataSet;
        // All 29 columns are copied by value or reference; Strings are immutable, but the three
        // Date objects become shared between source and target.
        this.bnunamc = data.bnunamc;
        this.bnufnac = data.bnufnac;
        this.bnuexts = data.bnuexts;
        this.bnuphoc = data.bnuphoc;
        this.bnuadrc = data.bnuadrc;
        this.bnuemac = data.bnuemac;
        this.bnuinfc = data.bnuinfc;
        this.bnupros = data.bnupros;
        this.bnutmos = data.bnutmos;
        this.bnuttus = data.bnuttus;
        this.bnutwes = data.bnutwes;
        this.bnutths = data.bnutths;
        this.bnutfrs = data.bnutfrs;
        this.bnutsas = data.bnutsas;
        this.bnutsos = data.bnutsos;
        this.bnuinic = data.bnuinic;
        this.bnullgd = data.bnullgd;
        this.bnulcks = data.bnulcks;
        this.bnuflcs = data.bnuflcs;
        this.bnukeyi = data.bnukeyi;
        this.bnupshc = data.bnupshc;
        this.bnupssc = data.bnupssc;
        this.bnupsts = data.bnupsts;
        this.bnuinac = data.bnuinac;
        this.bnudlad = data.bnudlad;
        this.bnunlbi = data.bnunlbi;
        this.bnusyss = data.bnusyss;
        this.bnuinps = data.bnuinps;
        this.bnulpcd = data.bnulpcd;

        // Each tracking collection is emptied before the source's entries are added, so the target
        // ends up with exactly the source's modified columns, conditions and non-bindable columns;
        // a null collection on the source leaves the target's one empty.
        modifiedFields.clear();
        if (data.getModifiedFields() != null)
            modifiedFields.addAll(data.getModifiedFields());
        fieldConditions.clear();
        if (data.getFieldConditions() != null)
            fieldConditions.putAll(data.getFieldConditions());
        notBindableFields.clear();
        if (data.getNotBindableFields() != null)
            notBindableFields.addAll(data.getNotBindableFields());
    }

    /**
     * Resets values only: modifiedFields is emptied, but fieldConditions and notBindableFields
     * keep their entries. No writeability check is made here, unlike in the setters.
     */
    public void clear() {
        modifiedFields.clear();

        this.bnunamc = "";
        this.bnufnac = "";
        this.bnuexts = 0;
        this.bnuphoc = "";
        this.bnuadrc = "";
        this.bnuemac = "";
        this.bnuinfc = "";
        this.bnupros = 0;
        this.bnutmos = 0;
        this.bnuttus = 0;
        this.bnutwes = 0;
        this.bnutths = 0;
        this.bnutfrs = 0;
        this.bnutsas = 0;
        this.bnutsos = 0;
        this.bnuinic = "";
        // A new Date is built from the default's time for each date column, so the three columns
        // and the object returned by CMDate.getDefaultDate() are distinct, and changing one does
        // not move the others.
        this.bnullgd = new java.util.Date(CMDate.getDefaultDate().getTime());
        this.bnulcks = (short) 0;
        this.bnuflcs = (short) 0;
        this.bnukeyi = 0;
        this.bnupshc = "";
        this.bnupssc = "";
        this.bnupsts = (short) 0;
        this.bnuinac = "";
        this.bnudlad = new java.util.Date(CMDate.getDefaultDate().getTime());
        this.bnunlbi = 0;
        this.bnusyss = (short) 0;
        this.bnuinps = (short) 0;
        this.bnulpcd = new java.util.Date(CMDate.getDefaultDate().getTime());
    }

    /**
     * Compares all 29 columns and ignores modifiedFields, fieldConditions and notBindableFields,
     * so two records with the same values but different change tracking are equal. Date columns
     * compare through Date.equals, that is by millisecond time. Only another BnuData can be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof BnuData) {
            BnuData other = (BnuData) obj;
            return ((Objects.equals(this.bnunamc, other.bnunamc)) && (Objects.equals(this.bnufnac, other.bnufnac)) && this.bnuexts == other.bnuexts
                    && (Objects.equals(this.bnuphoc, other.bnuphoc)) && (Objects.equals(this.bnuadrc, other.bnuadrc))
                    && (Objects.equals(this.bnuemac, other.bnuemac)) && (Objects.equals(this.bnuinfc, other.bnuinfc)) && this.bnupros == other.bnupros
                    && this.bnutmos == other.bnutmos && this.bnuttus == other.bnuttus && this.bnutwes == other.bnutwes && this.bnutths == other.bnutths
                    && this.bnutfrs == other.bnutfrs && this.bnutsas == other.bnutsas && this.bnutsos == other.bnutsos
                    && (Objects.equals(this.bnuinic, other.bnuinic)) && (Objects.equals(this.bnullgd, other.bnullgd)) && this.bnulcks == other.bnulcks
                    && this.bnuflcs == other.bnuflcs && this.bnukeyi == other.bnukeyi && (Objects.equals(this.bnupshc, other.bnupshc))
                    && (Objects.equals(this.bnupssc, other.bnupssc)) && this.bnupsts == other.bnupsts && (Objects.equals(this.bnuinac, other.bnuinac))
                    && (Objects.equals(this.bnudlad, other.bnudlad)) && this.bnunlbi == other.bnunlbi && this.bnusyss == other.bnusyss
                    && this.bnuinps == other.bnuinps && (Objects.equals(this.bnulpcd, other.bnulpcd)));
        }
        return false;
    }

    /**
     * Mixes the high bits of a hash into the low ones with unsigned shifts. Example: an input of
     * 1048576 (only bit 20 set) becomes 1048833 after the first line (bits 20, 8 and 0) and
     * 1122579 after the second (bits 20, 16, 13, 8, 4, 1 and 0), so even a hash with a single high
     * bit now varies in its lowest bits.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Uses only bnunamc, which keeps it consistent with equals: equal records share the key and
     * therefore the hash, and records differing only in other columns collide. A null bnunamc
     * throws NullPointerException here.
     */
    @Override
    public int hashCode() {
        return smear(bnunamc.hashCode());
    }

    /**
     * Index-based read for the fourteen short columns; any other index, including valid indexes of
     * String, int or Date columns, throws IllegalArgumentException carrying the
     * DATASET_TYPE_MISMATCH text.
     */
    @Override
    public short getShortField(int index) {
        switch (index) {
        case BNU_BNUEXTS_IDX:
            return bnuexts;

        case BNU_BNUPROS_IDX:
            return bnupros;

        case BNU_BNUTMOS_IDX:
            return bnutmos;

        case BNU_BNUTTUS_IDX:
            return bnuttus;

        case BNU_BNUTWES_IDX:
            return bnutwes;

        case BNU_BNUTTHS_IDX:
            return bnutths;

        case BNU_BNUTFRS_IDX:
            return bnutfrs;

        case BNU_BNUTSAS_IDX:
            return bnutsas;

        case BNU_BNUTSOS_IDX:
            return bnutsos;

        case BNU_BNULCKS_IDX:
            return bnulcks;

        case BNU_BNUFLCS_IDX:
            return bnuflcs;

        case BNU_BNUPSTS_IDX:
            return bnupsts;

        case BNU_BNUSYSS_IDX:
            return bnusyss;

        case BNU_BNUINPS_IDX:
            return bnuinps;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Index-based write for the same fourteen short columns. The writeability check runs first,
     * and an unmatched index throws before modifiedFields is touched, so a failed call changes
     * nothing. For bnusyss and bnuinps the raw short is stored without passing through BnuSysEnum
     * or BnuInpEnum.
     */
    @Override
    public void setShortField(int index, short value) {
        assertIsWriteable();
        switch (index) {
        case BNU_BNUEXTS_IDX:
            this.bnuexts = value;
            break;

        case BNU_BNUPROS_IDX:
            this.bnupros = value;
            break;

        case BNU_BNUTMOS_IDX:
            this.bnutmos = value;
            break;

        case BNU_BNUTTUS_IDX:
            this.bnuttus = value;
            break;

        case BNU_BNUTWES_IDX:
            this.bnutwes = value;
            break;

        case BNU_BNUTTHS_IDX:
            this.bnutths = value;
            break;

        case BNU_BNUTFRS_IDX:
            this.bnutfrs = value;
            break;

        case BNU_BNUTSAS_IDX:
            this.bnutsas = value;
            break;

        case BNU_BNUTSOS_IDX:
            this.bnutsos = value;
            break;

        case BNU_BNULCKS_IDX:
            this.bnulcks = value;
            break;

        case BNU_BNUFLCS_IDX:
            this.bnuflcs = value;
            break;

        case BNU_BNUPSTS_IDX:
            this.bnupsts = value;
            break;

        case BNU_BNUSYSS_IDX:
            this.bnusyss = value;
            break;

        case BNU_BNUINPS_IDX:
            this.bnuinps = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a matching case has stored the value.
        modifiedFields.add(index);

    }

    /**
     * Despite the method name, both columns it serves, bnukeyi and bnunlbi, hold Java int values.
     */
    @Override
    public int getLongField(int index) {
        switch (index) {
        case BNU_BNUKEYI_IDX:
            return bnukeyi;

        case BNU_BNUNLBI_IDX:
            return bnunlbi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Same order as setShortField: writeability check, store, then modified mark; any other index
     * throws before anything changes.
     */
    @Override
    public void setLongField(int index, int value) {
        assertIsWriteable();
        switch (index) {
        case BNU_BNUKEYI_IDX:
            this.bnukeyi = value;
            break;

        case BNU_BNUNLBI_IDX:
            this.bnunlbi = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(index);

    }

    /**
     * Returns the stored String; clear() sets each of these to the empty string, so a fresh record
     * returns "" rather than null.
     */
    @Override
    public java.lang.String getStringField(int index) {
        switch (index) {
        case BNU_BNUNAMC_IDX:
            return bnunamc;

        case BNU_BNUFNAC_IDX:
            return bnufnac;

        case BNU_BNUPHOC_IDX:
            return bnuphoc;

        case BNU_BNUADRC_IDX:
            return bnuadrc;

        case BNU_BNUEMAC_IDX:
            return bnuemac;

        case BNU_BNUINFC_IDX:
            return bnuinfc;

        case BNU_BNUINIC_IDX:
            return bnuinic;

        case BNU_BNUPSHC_IDX:
            return bnupshc;

        case BNU_BNUPSSC_IDX:
            return bnupssc;

        case BNU_BNUINAC_IDX:
            return bnuinac;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Checks writeability before rejecting a null value, the reverse of the order in the named
     * String setters; either check failing leaves the record unchanged.
     */
    @Override
    public void setStringField(int index, java.lang.String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (index) {
        case BNU_BNUNAMC_IDX:
            this.bnunamc = value;
            break;

        case BNU_BNUFNAC_IDX:
            this.bnufnac = value;
            break;

        case BNU_BNUPHOC_IDX:
            this.bnuphoc = value;
            break;

        case BNU_BNUADRC_IDX:
            this.bnuadrc = value;
            break;

        case BNU_BNUEMAC_IDX:
            this.bnuemac = value;
            break;

        case BNU_BNUINFC_IDX:
            this.bnuinfc = value;
            break;

        case BNU_BNUINIC_IDX:
            this.bnuinic = value;
            break;

        case BNU_BNUPSHC_IDX:
            this.bnupshc = value;
            break;

        case BNU_BNUPSSC_IDX:
            this.bnupssc = value;
            break;

        case BNU_BNUINAC_IDX:
            this.bnuinac = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(index);

    }

    /**
     * Returns the stored Date object itself, so a caller calling setTime on it alters this record
     * without the column being added to modifiedFields.
     */
    @Override
    public java.util.Date getDateTimeField(int index) {
        switch (index) {
        case BNU_BNULLGD_IDX:
            return bnullgd;

        case BNU_BNUDLAD_IDX:
            return bnudlad;

        case BNU_BNULPCD_IDX:
            return bnulpcd;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Stores the caller's Date reference without copying, so later changes to that object show
     * through this record.
     */
    @Override
    public void setDateTimeField(int index, java.util.Date value) {
        assertIsWriteable();
        // Null is rejected for date columns too, so a date setter never leaves one of them null.
        SafeGuard.notNull(value, "Set method called with null value");

        switch (index) {
        case BNU_BNULLGD_IDX:
            this.bnullgd = value;
            break;

        case BNU_BNUDLAD_IDX:
            this.bnudlad = value;
            break;

        case BNU_BNULPCD_IDX:
            this.bnulpcd = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(index);

    }

    /**
     * Widening read over all sixteen short and int columns, returned as int; a short holding -5
     * comes back as -5. The case order differs from FIELDINFO order, which has no effect on a
     * switch. String and Date columns throw IllegalArgumentException.
     */
    public int getNumericField(int index) {
        switch (index) {
        case BNU_BNUEXTS_IDX:
            return bnuexts;

        case BNU_BNUKEYI_IDX:
            return bnukeyi;

        case BNU_BNUNLBI_IDX:
            return bnunlbi;

        case BNU_BNUPROS_IDX:
            return bnupros;

        case BNU_BNUTMOS_IDX:
            return bnutmos;

        case BNU_BNUTTUS_IDX:
            return bnuttus;

        case BNU_BNUTWES_IDX:
            return bnutwes;

        case BNU_BNUTTHS_IDX:
            return bnutths;

        case BNU_BNUTFRS_IDX:
            return bnutfrs;

        case BNU_BNUTSAS_IDX:
            return bnutsas;

        case BNU_BNUTSOS_IDX:
            return bnutsos;

        case BNU_BNULCKS_IDX:
            return bnulcks;

        case BNU_BNUFLCS_IDX:
            return bnuflcs;

        case BNU_BNUPSTS_IDX:
            return bnupsts;

        case BNU_BNUSYSS_IDX:
            return bnusyss;

        case BNU_BNUINPS_IDX:
            return bnuinps;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The key object is built from bnunamc alone, matching KEYLIST.
     */
    @Override
    public BnuKeyObj createKeyObj() {
        return new BnuKeyObj(bnunamc);
    }

    /**
     * Returns the shared static array itself, not a copy, so every instance sees the same list and
     * callers must not modify it.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * The named setters share one order: for object-typed columns the null check comes first, then
     * the writeability check, then the store and the modified mark, so a rejected value never
     * reaches the field.
     */
    public void setBnunamc(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnunamc = value;
        modifiedFields.add(BNU_BNUNAMC_IDX);
    }

    public java.lang.String getBnunamc() {
        return this.bnunamc;
    }

    /**
     * The condition overloads store the value through the plain setter before recording the
     * condition, so if that setter throws, no condition is recorded for the column.
     */
    public void setBnunamc(java.lang.String value, ConditionEnum condition) {
        setBnunamc(value);
        fieldConditions.put(BNU_BNUNAMC_IDX, condition);
    }

    public void setBnufnac(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnufnac = value;
        modifiedFields.add(BNU_BNUFNAC_IDX);
    }

    public java.lang.String getBnufnac() {
        return this.bnufnac;
    }

    public void setBnufnac(java.lang.String value, ConditionEnum condition) {
        setBnufnac(value);
        fieldConditions.put(BNU_BNUFNAC_IDX, condition);
    }

    /**
     * Primitive columns need no null check; only writeability is verified before the store.
     */
    public void setBnuexts(short value) {
        assertIsWriteable();
        this.bnuexts = value;
        modifiedFields.add(BNU_BNUEXTS_IDX);
    }

    public short getBnuexts() {
        return this.bnuexts;
    }

    public void setBnuexts(short value, ConditionEnum condition) {
        setBnuexts(value);
        fieldConditions.put(BNU_BNUEXTS_IDX, condition);
    }

    public void setBnuphoc(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnuphoc = value;
        modifiedFields.add(BNU_BNUPHOC_IDX);
    }

    public java.lang.String getBnuphoc() {
        return this.bnuphoc;
    }

    public void setBnuphoc(java.lang.String value, ConditionEnum condition) {
        setBnuphoc(value);
        fieldConditions.put(BNU_BNUPHOC_IDX, condition);
    }

    public void setBnuadrc(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnuadrc = value;
        modifiedFields.add(BNU_BNUADRC_IDX);
    }

    public java.lang.String getBnuadrc() {
        return this.bnuadrc;
    }

    public void setBnuadrc(java.lang.String value, ConditionEnum condition) {
        setBnuadrc(value);
        fieldConditions.put(BNU_BNUADRC_IDX, condition);
    }

    public void setBnuemac(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnuemac = value;
        modifiedFields.add(BNU_BNUEMAC_IDX);
    }

    public java.lang.String getBnuemac() {
        return this.bnuemac;
    }

    public void setBnuemac(java.lang.String value, ConditionEnum condition) {
        setBnuemac(value);
        fieldConditions.put(BNU_BNUEMAC_IDX, condition);
    }

    public void setBnuinfc(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnuinfc = value;
        modifiedFields.add(BNU_BNUINFC_IDX);
    }

    public java.lang.String getBnuinfc() {
        return this.bnuinfc;
    }

    public void setBnuinfc(java.lang.String value, ConditionEnum condition) {
        setBnuinfc(value);
        fieldConditions.put(BNU_BNUINFC_IDX, condition);
    }

    public void setBnupros(short value) {
        assertIsWriteable();
        this.bnupros = value;
        modifiedFields.add(BNU_BNUPROS_IDX);
    }

    public short getBnupros() {
        return this.bnupros;
    }

    public void setBnupros(short value, ConditionEnum condition) {
        setBnupros(value);
        fieldConditions.put(BNU_BNUPROS_IDX, condition);
    }

    public void setBnutmos(short value) {
        assertIsWriteable();
        this.bnutmos = value;
        modifiedFields.add(BNU_BNUTMOS_IDX);
    }

    public short getBnutmos() {
        return this.bnutmos;
    }

    public void setBnutmos(short value, ConditionEnum condition) {
        setBnutmos(value);
        fieldConditions.put(BNU_BNUTMOS_IDX, condition);
    }

    public void setBnuttus(short value) {
        assertIsWriteable();
        this.bnuttus = value;
        modifiedFields.add(BNU_BNUTTUS_IDX);
    }

    public short getBnuttus() {
        return this.bnuttus;
    }

    public void setBnuttus(short value, ConditionEnum condition) {
        setBnuttus(value);
        fieldConditions.put(BNU_BNUTTUS_IDX, condition);
    }

    public void setBnutwes(short value) {
        assertIsWriteable();
        this.bnutwes = value;
        modifiedFields.add(BNU_BNUTWES_IDX);
    }

    public short getBnutwes() {
        return this.bnutwes;
    }

    public void setBnutwes(short value, ConditionEnum condition) {
        setBnutwes(value);
        fieldConditions.put(BNU_BNUTWES_IDX, condition);
    }

    public void setBnutths(short value) {
        assertIsWriteable();
        this.bnutths = value;
        modifiedFields.add(BNU_BNUTTHS_IDX);
    }

    public short getBnutths() {
        return this.bnutths;
    }

    public void setBnutths(short value, ConditionEnum condition) {
        setBnutths(value);
        fieldConditions.put(BNU_BNUTTHS_IDX, condition);
    }

    public void setBnutfrs(short value) {
        assertIsWriteable();
        this.bnutfrs = value;
        modifiedFields.add(BNU_BNUTFRS_IDX);
    }

    public short getBnutfrs() {
        return this.bnutfrs;
    }

    public void setBnutfrs(short value, ConditionEnum condition) {
        setBnutfrs(value);
        fieldConditions.put(BNU_BNUTFRS_IDX, condition);
    }

    public void setBnutsas(short value) {
        assertIsWriteable();
        this.bnutsas = value;
        modifiedFields.add(BNU_BNUTSAS_IDX);
    }

    public short getBnutsas() {
        return this.bnutsas;
    }

    public void setBnutsas(short value, ConditionEnum condition) {
        setBnutsas(value);
        fieldConditions.put(BNU_BNUTSAS_IDX, condition);
    }

    public void setBnutsos(short value) {
        assertIsWriteable();
        this.bnutsos = value;
        modifiedFields.add(BNU_BNUTSOS_IDX);
    }

    public short getBnutsos() {
        return this.bnutsos;
    }

    public void setBnutsos(short value, ConditionEnum condition) {
        setBnutsos(value);
        fieldConditions.put(BNU_BNUTSOS_IDX, condition);
    }

    public void setBnuinic(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnuinic = value;
        modifiedFields.add(BNU_BNUINIC_IDX);
    }

    public java.lang.String getBnuinic() {
        return this.bnuinic;
    }

    public void setBnuinic(java.lang.String value, ConditionEnum condition) {
        setBnuinic(value);
        fieldConditions.put(BNU_BNUINIC_IDX, condition);
    }

    /**
     * Keeps the caller's Date object as is; later changes to that object alter this column without
     * a further modified mark.
     */
    public void setBnullgd(java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnullgd = value;
        modifiedFields.add(BNU_BNULLGD_IDX);
    }

    public java.util.Date getBnullgd() {
        return this.bnullgd;
    }

    public void setBnullgd(java.util.Date value, ConditionEnum condition) {
        setBnullgd(value);
        fieldConditions.put(BNU_BNULLGD_IDX, condition);
    }

    public void setBnulcks(short value) {
        assertIsWriteable();
        this.bnulcks = value;
        modifiedFields.add(BNU_BNULCKS_IDX);
    }

    public short getBnulcks() {
        return this.bnulcks;
    }

    public void setBnulcks(short value, ConditionEnum condition) {
        setBnulcks(value);
        fieldConditions.put(BNU_BNULCKS_IDX, condition);
    }

    public void setBnuflcs(short value) {
        assertIsWriteable();
        this.bnuflcs = value;
        modifiedFields.add(BNU_BNUFLCS_IDX);
    }

    public short getBnuflcs() {
        return this.bnuflcs;
    }

    public void setBnuflcs(short value, ConditionEnum condition) {
        setBnuflcs(value);
        fieldConditions.put(BNU_BNUFLCS_IDX, condition);
    }

    public void setBnukeyi(int value) {
        assertIsWriteable();
        this.bnukeyi = value;
        modifiedFields.add(BNU_BNUKEYI_IDX);
    }

    public int getBnukeyi() {
        return this.bnukeyi;
    }

    public void setBnukeyi(int value, ConditionEnum condition) {
        setBnukeyi(value);
        fieldConditions.put(BNU_BNUKEYI_IDX, condition);
    }

    public void setBnupshc(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnupshc = value;
        modifiedFields.add(BNU_BNUPSHC_IDX);
    }

    public java.lang.String getBnupshc() {
        return this.bnupshc;
    }

    public void setBnupshc(java.lang.String value, ConditionEnum condition) {
        setBnupshc(value);
        fieldConditions.put(BNU_BNUPSHC_IDX, condition);
    }

    public void setBnupssc(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnupssc = value;
        modifiedFields.add(BNU_BNUPSSC_IDX);
    }

    public java.lang.String getBnupssc() {
        return this.bnupssc;
    }

    public void setBnupssc(java.lang.String value, ConditionEnum condition) {
        setBnupssc(value);
        fieldConditions.put(BNU_BNUPSSC_IDX, condition);
    }

    public void setBnupsts(short value) {
        assertIsWriteable();
        this.bnupsts = value;
        modifiedFields.add(BNU_BNUPSTS_IDX);
    }

    public short getBnupsts() {
        return this.bnupsts;
    }

    public void setBnupsts(short value, ConditionEnum condition) {
        setBnupsts(value);
        fieldConditions.put(BNU_BNUPSTS_IDX, condition);
    }

    public void setBnuinac(java.lang.String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnuinac = value;
        modifiedFields.add(BNU_BNUINAC_IDX);
    }

    public java.lang.String getBnuinac() {
        return this.bnuinac;
    }

    public void setBnuinac(java.lang.String value, ConditionEnum condition) {
        setBnuinac(value);
        fieldConditions.put(BNU_BNUINAC_IDX, condition);
    }

    public void setBnudlad(java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnudlad = value;
        modifiedFields.add(BNU_BNUDLAD_IDX);
    }

    public java.util.Date getBnudlad() {
        return this.bnudlad;
    }

    public void setBnudlad(java.util.Date value, ConditionEnum condition) {
        setBnudlad(value);
        fieldConditions.put(BNU_BNUDLAD_IDX, condition);
    }

    /**
     * No range check is applied; any int is stored and the column is marked modified.
     */
    public void setBnunlbi(int value) {
        assertIsWriteable();
        this.bnunlbi = value;
        modifiedFields.add(BNU_BNUNLBI_IDX);
    }

    public int getBnunlbi() {
        return this.bnunlbi;
    }

    public void setBnunlbi(int value, ConditionEnum condition) {
        setBnunlbi(value);
        fieldConditions.put(BNU_BNUNLBI_IDX, condition);
    }

    /**
     * Stores the enum's value field as the raw short. A null enum throws NullPointerException on
     * value.value, after the writeability check has passed.
     */
    public void setBnusyss(BnuSysEnum value) {
        assertIsWriteable();
        this.bnusyss = value.value;
        modifiedFields.add(BNU_BNUSYSS_IDX);
    }

    /**
     * Converts the stored short back through BnuSysEnum.getEnum, so a raw number written by
     * setShortField is returned as whatever getEnum yields for it.
     */
    public BnuSysEnum getBnusyss() {
        return BnuSysEnum.getEnum(this.bnusyss);
    }

    public void setBnusyss(BnuSysEnum value, ConditionEnum condition) {
        setBnusyss(value);
        fieldConditions.put(BNU_BNUSYSS_IDX, condition);
    }

    /**
     * Same conversion as setBnusyss, applied to BnuInpEnum and the bnuinps column.
     */
    public void setBnuinps(BnuInpEnum value) {
        assertIsWriteable();
        this.bnuinps = value.value;
        modifiedFields.add(BNU_BNUINPS_IDX);
    }

    public BnuInpEnum getBnuinps() {
        return BnuInpEnum.getEnum(this.bnuinps);
    }

    public void setBnuinps(BnuInpEnum value, ConditionEnum condition) {
        setBnuinps(value);
        fieldConditions.put(BNU_BNUINPS_IDX, condition);
    }

    public void setBnulpcd(java.util.Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bnulpcd = value;
        modifiedFields.add(BNU_BNULPCD_IDX);
    }

    public java.util.Date getBnulpcd() {
        return this.bnulpcd;
    }

    public void setBnulpcd(java.util.Date value, ConditionEnum condition) {
        setBnulpcd(value);
        fieldConditions.put(BNU_BNULPCD_IDX, condition);
    }

    /**
     * Fluent wrapper around one private BnuData: each setter forwards to the record's own setter,
     * so the same null, writeability and modified-tracking rules apply, and returns the builder
     * for chaining.
     */
    public static final class Builder {
        private final BnuData data;

        /**
         * Starts from a cleared record with no column marked modified.
         */
        public Builder() {
            data = new BnuData();
        }

        /**
         * Works on a clone, so building never changes the passed record's columns or tracking,
         * though the Date objects stay shared because the clone is shallow. A null argument throws
         * NullPointerException.
         */
        public Builder(BnuData data) {
            this.data = data.clone();
        }

        /**
         * Returns a fresh clone on every call, so the builder can keep being changed and built
         * again without affecting records already handed out; the modified marks and conditions
         * set through the builder travel with each clone.
         */
        public BnuData build() {
            return data.clone();
        }

        public Builder setBnunamc(java.lang.String value) {
            data.setBnunamc(value);
            return this;
        }

        /**
         * Forwards to the record's condition overload, which stores the value before recording the
         * condition.
         */
        public Builder setBnunamc(java.lang.String value, ConditionEnum condition) {
            data.setBnunamc(value, condition);
            return this;
        }

        public Builder setBnufnac(java.lang.String value) {
            data.setBnufnac(value);
            return this;
        }

        public Builder setBnufnac(java.lang.String value, ConditionEnum condition) {
            data.setBnufnac(value, condition);
            return this;
        }

        public Builder setBnuexts(short value) {
            data.setBnuexts(value);
            return this;
        }

        public Builder setBnuexts(short value, ConditionEnum condition) {
            data.setBnuexts(value, condition);
            return this;
        }

        public Builder setBnuphoc(java.lang.String value) {
            data.setBnuphoc(value);
            return this;
        }

        public Builder setBnuphoc(java.lang.String value, ConditionEnum condition) {
            data.setBnuphoc(value, condition);
            return this;
        }

        public Builder setBnuadrc(java.lang.String value) {
            data.setBnuadrc(value);
            return this;
        }

        public Builder setBnuadrc(java.lang.String value, ConditionEnum condition) {
            data.setBnuadrc(value, condition);
            return this;
        }

        public Builder setBnuemac(java.lang.String value) {
            data.setBnuemac(value);
            return this;
        }

        public Builder setBnuemac(java.lang.String value, ConditionEnum condition) {
            data.setBnuemac(value, condition);
            return this;
        }

        public Builder setBnuinfc(java.lang.String value) {
            data.setBnuinfc(value);
            return this;
        }

        public Builder setBnuinfc(java.lang.String value, ConditionEnum condition) {
            data.setBnuinfc(value, condition);
            return this;
        }

        public Builder setBnupros(short value) {
            data.setBnupros(value);
            return this;
        }

        public Builder setBnupros(short value, ConditionEnum condition) {
            data.setBnupros(value, condition);
            return this;
        }

        public Builder setBnutmos(short value) {
            data.setBnutmos(value);
            return this;
        }

        public Builder setBnutmos(short value, ConditionEnum condition) {
            data.setBnutmos(value, condition);
            return this;
        }

        public Builder setBnuttus(short value) {
            data.setBnuttus(value);
            return this;
        }

        public Builder setBnuttus(short value, ConditionEnum condition) {
            data.setBnuttus(value, condition);
            return this;
        }

        public Builder setBnutwes(short value) {
            data.setBnutwes(value);
            return this;
        }

        public Builder setBnutwes(short value, ConditionEnum condition) {
            data.setBnutwes(value, condition);
            return this;
        }

        public Builder setBnutths(short value) {
            data.setBnutths(value);
            return this;
        }

        public Builder setBnutths(short value, ConditionEnum condition) {
            data.setBnutths(value, condition);
            return this;
        }

        public Builder setBnutfrs(short value) {
            data.setBnutfrs(value);
            return this;
        }

        public Builder setBnutfrs(short value, ConditionEnum condition) {
            data.setBnutfrs(value, condition);
            return this;
        }

        public Builder setBnutsas(short value) {
            data.setBnutsas(value);
            return this;
        }

        public Builder setBnutsas(short value, ConditionEnum condition) {
            data.setBnutsas(value, condition);
            return this;
        }

        public Builder setBnutsos(short value) {
            data.setBnutsos(value);
            return this;
        }

        public Builder setBnutsos(short value, ConditionEnum condition) {
            data.setBnutsos(value, condition);
            return this;
        }

        public Builder setBnuinic(java.lang.String value) {
            data.setBnuinic(value);
            return this;
        }

        public Builder setBnuinic(java.lang.String value, ConditionEnum condition) {
            data.setBnuinic(value, condition);
            return this;
        }

        public Builder setBnullgd(java.util.Date value) {
            data.setBnullgd(value);
            return this;
        }

        public Builder setBnullgd(java.util.Date value, ConditionEnum condition) {
            data.setBnullgd(value, condition);
            return this;
        }

        public Builder setBnulcks(short value) {
            data.setBnulcks(value);
            return this;
        }

        public Builder setBnulcks(short value, ConditionEnum condition) {
            data.setBnulcks(value, condition);
            return this;
        }

        public Builder setBnuflcs(short value) {
            data.setBnuflcs(value);
            return this;
        }

        public Builder setBnuflcs(short value, ConditionEnum condition) {
            data.setBnuflcs(value, condition);
            return this;
        }

        public Builder setBnukeyi(int value) {
            data.setBnukeyi(value);
            return this;
        }

        public Builder setBnukeyi(int value, ConditionEnum condition) {
            data.setBnukeyi(value, condition);
            return this;
        }

        public Builder setBnupshc(java.lang.String value) {
            data.setBnupshc(value);
            return this;
        }

        public Builder setBnupshc(java.lang.String value, ConditionEnum condition) {
            data.setBnupshc(value, condition);
            return this;
        }

        public Builder setBnupssc(java.lang.String value) {
            data.setBnupssc(value);
            return this;
        }

        public Builder setBnupssc(java.lang.String value, ConditionEnum condition) {
            data.setBnupssc(value, condition);
            return this;
        }

        public Builder setBnupsts(short value) {
            data.setBnupsts(value);
            return this;
        }

        public Builder setBnupsts(short value, ConditionEnum condition) {
            data.setBnupsts(value, condition);
            return this;
        }

        public Builder setBnuinac(java.lang.String value) {
            data.setBnuinac(value);
            return this;
        }

        public Builder setBnuinac(java.lang.String value, ConditionEnum condition) {
            data.setBnuinac(value, condition);
            return this;
        }

        public Builder setBnudlad(java.util.Date value) {
            data.setBnudlad(value);
            return this;
        }

        public Builder setBnudlad(java.util.Date value, ConditionEnum condition) {
            data.setBnudlad(value, condition);
            return this;
        }

        public Builder setBnunlbi(int value) {
            data.setBnunlbi(value);
            return this;
        }

        public Builder setBnunlbi(int value, ConditionEnum condition) {
            data.setBnunlbi(value, condition);
            return this;
        }

        /**
         * Takes the enum rather than a raw short; a null enum throws from the record's setter.
         */
        public Builder setBnusyss(BnuSysEnum value) {
            data.setBnusyss(value);
            return this;
        }

        public Builder setBnusyss(BnuSysEnum value, ConditionEnum condition) {
            data.setBnusyss(value, condition);
            return this;
        }

        public Builder setBnuinps(BnuInpEnum value) {
            data.setBnuinps(value);
            return this;
        }

        public Builder setBnuinps(BnuInpEnum value, ConditionEnum condition) {
            data.setBnuinps(value, condition);
            return this;
        }

        /**
         * Setters can be chained in any order, since each touches only its own column, modified
         * mark and condition.
         */
        public Builder setBnulpcd(java.util.Date value) {
            data.setBnulpcd(value);
            return this;
        }

        public Builder setBnulpcd(java.util.Date value, ConditionEnum condition) {
            data.setBnulpcd(value, condition);
            return this;
        }
    }
}
