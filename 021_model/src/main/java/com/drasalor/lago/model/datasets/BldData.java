/*
 * Holds one row of the bld table as 41 typed Java fields, reachable through named getters and
 * setters or through integer column indexes that line up with the FIELDINFO metadata array. Each
 * setter first runs the inherited assertIsWriteable, then stores the value and records the column
 * index in the inherited modifiedFields collection. The overloads that take a ConditionEnum also
 * put that condition into fieldConditions under the same index. clear resets values to zero, empty
 * strings and fresh copies of CMDate's default date, while assign and the copy constructor take
 * over values and all three inherited state collections from another BldData. Equality compares
 * every column, hashing reads only the key column bldkeyi, and the nested Builder edits a private
 * clone and returns a fresh clone from each build.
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

public final class BldData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Dataset field access.
     */

    public static final int BLD_BLDKEYI_IDX = 0; // Spalten-Type: NUM, Index: 0
    /**
     * Each index constant must equal three things: the position of its entry in FIELDINFO, the
     * first constructor argument of that entry, and the case label used for it in the typed index
     * accessors below. The trailing comment names the column type, which decides whether the
     * short, int, double, String or Date accessors accept the index. Renumbering one place without
     * the others makes the generic accessors reach the wrong field or reject a valid index.
     */
    public static final int BLD_BLDBTYKEYI_IDX = 1; // Spalten-Type: NUM, Index: 1
    public static final int BLD_BLDIMJKEYI_IDX = 2; // Spalten-Type: NUM, Index: 2
    public static final int BLD_BLDBLDKEYI_IDX = 3; // Spalten-Type: NUM, Index: 3
    public static final int BLD_BLDBEZC_IDX = 4; // Spalten-Type: TEXT, Index: 4
    public static final int BLD_BLDINFC_IDX = 5; // Spalten-Type: TEXT, Index: 5
    public static final int BLD_BLDTYPS_IDX = 6; // Spalten-Type: SMALLINT, Index: 6
    public static final int BLD_BLDFLAS_IDX = 7; // Spalten-Type: SMALLINT, Index: 7
    public static final int BLD_BLDERFD_IDX = 8; // Spalten-Type: DAT, Index: 8
    public static final int BLD_BLDERBC_IDX = 9; // Spalten-Type: TEXT, Index: 9
    public static final int BLD_BLDDLAD_IDX = 10; // Spalten-Type: DAT, Index: 10
    public static final int BLD_BLDNLBC_IDX = 11; // Spalten-Type: TEXT, Index: 11
    public static final int BLD_BLDBENC_IDX = 12; // Spalten-Type: TEXT, Index: 12
    public static final int BLD_BLDPOXI_IDX = 13; // Spalten-Type: NUM, Index: 13
    public static final int BLD_BLDPOYI_IDX = 14; // Spalten-Type: NUM, Index: 14
    public static final int BLD_BLDSBRI_IDX = 15; // Spalten-Type: NUM, Index: 15
    public static final int BLD_BLDSHOI_IDX = 16; // Spalten-Type: NUM, Index: 16
    public static final int BLD_BLDVF1C_IDX = 17; // Spalten-Type: TEXT, Index: 17
    public static final int BLD_BLDVF2C_IDX = 18; // Spalten-Type: TEXT, Index: 18
    public static final int BLD_BLDVF3C_IDX = 19; // Spalten-Type: TEXT, Index: 19
    public static final int BLD_BLDVF4C_IDX = 20; // Spalten-Type: TEXT, Index: 20
    public static final int BLD_BLDVF5C_IDX = 21; // Spalten-Type: TEXT, Index: 21
    public static final int BLD_BLDVF6C_IDX = 22; // Spalten-Type: TEXT, Index: 22
    public static final int BLD_BLDVF7C_IDX = 23; // Spalten-Type: TEXT, Index: 23
    public static final int BLD_BLDVF8C_IDX = 24; // Spalten-Type: TEXT, Index: 24
    public static final int BLD_BLDVF9C_IDX = 25; // Spalten-Type: TEXT, Index: 25
    public static final int BLD_BLDVF10C_IDX = 26; // Spalten-Type: TEXT, Index: 26
    public static final int BLD_BLDDELS_IDX = 27; // Spalten-Type: SMALLINT, Index: 27
    public static final int BLD_BLDTMPS_IDX = 28; // Spalten-Type: SMALLINT, Index: 28
    /**
     * The two FLAT columns at 29 and 30 are the only indexes accepted by getDoubleField,
     * setDoubleField and getFractionField; every other index sends those methods to their default
     * branch.
     */
    public static final int BLD_BLDMINF_IDX = 29; // Spalten-Type: FLAT, Index: 29
    public static final int BLD_BLDMAXF_IDX = 30; // Spalten-Type: FLAT, Index: 30
    public static final int BLD_BLDUSED_IDX = 31; // Spalten-Type: DAT, Index: 31
    public static final int BLD_BLDNVLS_IDX = 32; // Spalten-Type: SMALLINT, Index: 32
    public static final int BLD_BLDSPES_IDX = 33; // Spalten-Type: SMALLINT, Index: 33
    public static final int BLD_BLDHIDS_IDX = 34; // Spalten-Type: SMALLINT, Index: 34
    public static final int BLD_BLDVFRD_IDX = 35; // Spalten-Type: DAT, Index: 35
    public static final int BLD_BLDLDHS_IDX = 36; // Spalten-Type: SMALLINT, Index: 36
    public static final int BLD_BLDBWFS_IDX = 37; // Spalten-Type: SMALLINT, Index: 37
    public static final int BLD_BLDBIDKEYI_IDX = 38; // Spalten-Type: NUM, Index: 38
    public static final int BLD_BLDCOAKEYI_IDX = 39; // Spalten-Type: NUM, Index: 39
    public static final int BLD_BLDINAC_IDX = 40; // Spalten-Type: TEXT, Index: 40

    /**
     * Column metadata in index order, read by the static and instance field-info methods and
     * handed to TABLEINFO. The third argument follows the type noted beside each index constant: 2
     * for NUM, 14 for TEXT, 1 for SMALLINT, 8 for DAT and 4 for FLAT. Only TEXT entries carry a
     * nonzero fifth argument (250, 2000, 20 or 100). Only the last entry, bldinac, passes a
     * nonzero sixth argument, taken from LagoDbVersionEnum. The array is public, so replacing an
     * element changes the metadata seen by every instance.
     */
    public static final FieldInfo[] FIELDINFO = { 
            new FieldInfo(0, 1, 2, "bldkeyi", 0, 0),
            new FieldInfo(1, 8, 2, "bldbtykeyi", 0, 0),
            new FieldInfo(2, 10, 2, "bldimjkeyi", 0, 0),
            new FieldInfo(3, 10, 2, "bldbldkeyi", 0, 0),
            new FieldInfo(4, 0, 14, "bldbezc", 250, 0),
            new FieldInfo(5, 2, 14, "bldinfc", 2000, 0),
            new FieldInfo(6, 2, 1, "bldtyps", 0, 0),
            new FieldInfo(7, 2, 1, "bldflas", 0, 0),
            new FieldInfo(8, 2, 8, "blderfd", 0, 0),
            new FieldInfo(9, 2, 14, "blderbc", 20, 0),
            new FieldInfo(10, 2, 8, "blddlad", 0, 0),
            new FieldInfo(11, 2, 14, "bldnlbc", 20, 0),
            new FieldInfo(12, 2, 14, "bldbenc", 20, 0),
            new FieldInfo(13, 2, 2, "bldpoxi", 0, 0),
            new FieldInfo(14, 2, 2, "bldpoyi", 0, 0),
            new FieldInfo(15, 2, 2, "bldsbri", 0, 0),
            new FieldInfo(16, 2, 2, "bldshoi", 0, 0),
            new FieldInfo(17, 2, 14, "bldvf1c", 2000, 0),
            new FieldInfo(18, 2, 14, "bldvf2c", 2000, 0),
            new FieldInfo(19, 2, 14, "bldvf3c", 2000, 0),
            new FieldInfo(20, 2, 14, "bldvf4c", 2000, 0),
            new FieldInfo(21, 2, 14, "bldvf5c", 2000, 0),
            new FieldInfo(22, 2, 14, "bldvf6c", 2000, 0),
            new FieldInfo(23, 2, 14, "bldvf7c", 2000, 0),
            new FieldInfo(24, 2, 14, "bldvf8c", 2000, 0),
            new FieldInfo(25, 2, 14, "bldvf9c", 2000, 0),
            new FieldInfo(26, 2, 14, "bldvf10c", 2000, 0),
            new FieldInfo(27, 2, 1, "blddels", 0, 0),
            new FieldInfo(28, 2, 1, "bldtmps", 0, 0),
            new FieldInfo(29, 2, 4, "bldminf", 0, 0),
            new FieldInfo(30, 2, 4, "bldmaxf", 0, 0),
            new FieldInfo(31, 2, 8, "bldused", 0, 0),
            new FieldInfo(32, 2, 1, "bldnvls", 0, 0),
            new FieldInfo(33, 2, 1, "bldspes", 0, 0),
            new FieldInfo(34, 2, 1, "bldhids", 0, 0),
            new FieldInfo(35, 2, 8, "bldvfrd", 0, 0),
            new FieldInfo(36, 2, 1, "bldldhs", 0, 0),
            new FieldInfo(37, 2, 1, "bldbwfs", 0, 0),
            new FieldInfo(38, 2, 2, "bldbidkeyi", 0, 0),
            new FieldInfo(39, 2, 2, "bldcoakeyi", 0, 0),
            new FieldInfo(40, 2, 14, "bldinac", 100, LagoDbVersionEnum.LAGO_5_8_0.value),
     };

    /**
     * Table-level metadata pairing the name "bld" with FIELDINFO; getTabName and getTableInfo both
     * read from this one shared instance.
     */
    public static final TableInfo TABLEINFO= new TableInfo("bld", FIELDINFO, 0);

    /**
     * Key column indexes, here the single entry 0, so bldkeyi alone forms the key. This matches
     * createKeyObj, hashCode and getCMHash, which all read only that field.
     */
    private static final int[] KEYLIST = {BLD_BLDKEYI_IDX};

    /**
     * Die Felder der Tabelle bld.
     */  

    private int bldkeyi;
    /**
     * One plain Java field per column, typed by the column type: int for NUM, short for SMALLINT,
     * String for TEXT, Date for DAT and double for FLAT. clear assigns "" or a Date to every
     * reference field. The String and Date setters pass the value through SafeGuard.notNull before
     * storing it.
     */
    private int bldbtykeyi;
    private int bldimjkeyi;
    private int bldbldkeyi;
    private String bldbezc;
    private String bldinfc;
    private short bldtyps;
    private short bldflas;
    private Date blderfd;
    private String blderbc;
    private Date blddlad;
    private String bldnlbc;
    private String bldbenc;
    private int bldpoxi;
    private int bldpoyi;
    private int bldsbri;
    private int bldshoi;
    private String bldvf1c;
    private String bldvf2c;
    private String bldvf3c;
    private String bldvf4c;
    private String bldvf5c;
    private String bldvf6c;
    private String bldvf7c;
    private String bldvf8c;
    private String bldvf9c;
    private String bldvf10c;
    private short blddels;
    private short bldtmps;
    private double bldminf;
    private double bldmaxf;
    private Date bldused;
    private short bldnvls;
    private short bldspes;
    private short bldhids;
    private Date bldvfrd;
    private short bldldhs;
    private short bldbwfs;
    private int bldbidkeyi;
    private int bldcoakeyi;
    private String bldinac;
    
    /**
     * Starts with every column at its cleared value and an empty modifiedFields, so a new instance
     * reports no changed columns. fieldConditions and notBindableFields are left as the superclass
     * constructor set them.
     */
    public BldData() {
        super();
        clear();
    }

    /**
     * Builds a dataset that carries only the key value and marks exactly the key columns from
     * getKeyList as modified. A caller reading modifiedFields therefore sees only index 0 as set.
     * The key is written straight into the field, which skips assertIsWriteable. A null key object
     * fails at key.getBldkeyi() with a NullPointerException.
     */
    public BldData(BldKeyObj key) {
        super();
        clear();
        this.bldkeyi = key.getBldkeyi();
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Gives the same result as the key-object constructor for this single-column key, but adds
     * BLD_BLDKEYI_IDX directly instead of walking getKeyList. Passing 42 yields key 42, defaults
     * elsewhere and one modified index, 0.
     */
    public BldData(int bldkeyi) {
        super();
        clear();
        this.bldkeyi = bldkeyi;
        this.modifiedFields.add(BLD_BLDKEYI_IDX);
    }
    
    /**
     * Copy constructor: assign overwrites all 41 fields and replaces the three inherited state
     * collections, so clear is not needed first. Strings and Dates are copied by reference, so a
     * Date mutated in place through one dataset shows up in the other.
     */
    public BldData(BldData dataset) {
        super();
        this.assign(dataset);
    }

    /**
     * Returns a new BldData built through the copy constructor rather than Object.clone. The
     * copy's state collections are filled by addAll and putAll instead of being assigned from the
     * source. The covariant return type spares callers a cast.
     */
    @Override
    public BldData clone() {
        return new BldData(this);
    }

    /**
     * Static counterpart of numFields, usable without an instance; both return 41 because
     * FIELDINFO has 41 entries.
     */
    public static int numBldFields() {
        return FIELDINFO.length;
    }

    /**
     * The static field-info lookups index FIELDINFO directly. Any index outside 0 to 40 therefore
     * ends in an ArrayIndexOutOfBoundsException, not the IllegalArgumentException the typed
     * accessors throw.
     */
    public static int getBldFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getBldFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getBldFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getBldFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Returns the index of the field name.
     *
     * @param fieldName Name of the field
     * @return Index of the field
     */
    public static int findBldField(final String fieldName) {
        // indexOf is inherited. A result of -1 is treated as not found and turned into an
        // IllegalArgumentException naming the rejected field, so callers never receive -1 from
        // this method.
        int index = indexOf(BldData.class, fieldName);
        if (index != -1) {
            return index;
        }
        throw new IllegalArgumentException("Illegal field name: "+fieldName);
    }

    /**
     * Instance versions of the static lookups, reading the same FIELDINFO, so generic code holding
     * only a DataSet reference gets the bld metadata. They share the static methods' bounds
     * behaviour.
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
     * Factory for an empty instance of the same concrete type, equivalent to the no-argument
     * constructor, so generic code can create a blank bld dataset without naming the class.
     */
    @Override
    public BldData createDataSet() {
        return new BldData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo(){
        return TABLEINFO;
    }

    /**
     * Reference metadata lives in the separate BldDataRef class; this method only hands back its
     * shared TABLEREFINFO.
     */
    public TableRefInfo[] getTableRefInfo() {
        return BldDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        // The null guard runs first; without it, null would fail the instanceof test and land in
        // the IllegalArgumentException branch with a less specific message.
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Only a BldData is accepted, and since the class is final no subclass exists. The pattern
        // variable gives typed access to the source's private fields.
        if (value instanceof BldData dataset) {
            // Column values are copied field by field. assign never calls assertIsWriteable,
            // unlike every setter, and String and Date values end up shared by reference with the
            // source.
            this.bldkeyi= dataset.bldkeyi;
            this.bldbtykeyi= dataset.bldbtykeyi;
            this.bldimjkeyi= dataset.bldimjkeyi;
            this.bldbldkeyi= dataset.bldbldkeyi;
            this.bldbezc= dataset.bldbezc;
            this.bldinfc= dataset.bldinfc;
            this.bldtyps= dataset.bldtyps;
            this.bldflas= dataset.bldflas;
            this.blderfd= dataset.blderfd;
            this.blderbc= dataset.blderbc;
            this.blddlad= dataset.blddlad;
            this.bldnlbc= dataset.bldnlbc;
            this.bldbenc= dataset.bldbenc;
            this.bldpoxi= dataset.bldpoxi;
            this.bldpoyi= dataset.bldpoyi;
            this.bldsbri= dataset.bldsbri;
            this.bldshoi= dataset.bldshoi;
            this.bldvf1c= dataset.bldvf1c;
            this.bldvf2c= dataset.bldvf2c;
            this.bldvf3c= dataset.bldvf3c;
            this.bldvf4c= dataset.bldvf4c;
            this.bldvf5c= dataset.bldvf5c;
            this.bldvf6c= dataset.bldvf6c;
            this.bldvf7c= dataset.bldvf7c;
            this.bldvf8c= dataset.bldvf8c;
            this.bldvf9c= dataset.bldvf9c;
            this.bldvf10c= dataset.bldvf10c;
            this.blddels= dataset.blddels;
            this.bldtmps= dataset.bldtmps;
            this.bldminf= dataset.bldminf;
            this.bldmaxf= dataset.bldmaxf;
            this.bldused= dataset.bldused;
            this.bldnvls= dataset.bldnvls;
            this.bldspes= dataset.bldspes;
            this.bldhids= dataset.bldhids;
            this.bldvfrd= dataset.bldvfrd;
            this.bldldhs= dataset.bldldhs;
            this.bldbwfs= dataset.bldbwfs;
            this.bldbidkeyi= dataset.bldbidkeyi;
            this.bldcoakeyi= dataset.bldcoakeyi;
            this.bldinac= dataset.bldinac;
            // The source's modified-column collection replaces this one's instead of being merged,
            // so afterwards both datasets report the same changed columns. A null from
            // getModifiedFields leaves this dataset with none.
            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            // Conditions are replaced the same way: any condition this dataset held for a column
            // is dropped unless the source also has one.
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            // The not-bindable columns follow the same replace rule, so the copy matches the
            // source in all three pieces of inherited state, not only in column values.
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            // Any other AbstractDataSet type is rejected before a single field is touched, so a
            // failed assign leaves this dataset unchanged.
            throw new IllegalArgumentException("Expected BldData");
        }
    }

    /**
     * Resets every column to its default: 0 for the numeric types, "" for TEXT and a copy of
     * CMDate's default date for DAT. It also empties modifiedFields but leaves fieldConditions and
     * notBindableFields as they were, so conditions set earlier survive a clear. Like assign, it
     * does not call assertIsWriteable.
     */
    public void clear() {
        this.modifiedFields.clear();
        this.bldkeyi= 0;
        this.bldbtykeyi= 0;
        this.bldimjkeyi= 0;
        this.bldbldkeyi= 0;
        this.bldbezc= "";
        this.bldinfc= "";
        this.bldtyps= 0;
        this.bldflas= 0;
        // Each DAT column gets its own new Date built from the default's millisecond value.
        // Mutating one dataset's date therefore cannot change another dataset's date or the object
        // returned by CMDate.getDefaultDate.
        this.blderfd= new Date(CMDate.getDefaultDate().getTime());
        this.blderbc= "";
        this.blddlad= new Date(CMDate.getDefaultDate().getTime());
        this.bldnlbc= "";
        this.bldbenc= "";
        this.bldpoxi= 0;
        this.bldpoyi= 0;
        this.bldsbri= 0;
        this.bldshoi= 0;
        this.bldvf1c= "";
        this.bldvf2c= "";
        this.bldvf3c= "";
        this.bldvf4c= "";
        this.bldvf5c= "";
        this.bldvf6c= "";
        this.bldvf7c= "";
        this.bldvf8c= "";
        this.bldvf9c= "";
        this.bldvf10c= "";
        this.blddels= 0;
        this.bldtmps= 0;
        this.bldminf= 0;
        this.bldmaxf= 0;
        this.bldused= new Date(CMDate.getDefaultDate().getTime());
        this.bldnvls= 0;
        this.bldspes= 0;
        this.bldhids= 0;
        this.bldvfrd= new Date(CMDate.getDefaultDate().getTime());
        this.bldldhs= 0;
        this.bldbwfs= 0;
        this.bldbidkeyi= 0;
        this.bldcoakeyi= 0;
        this.bldinac= "";
    }

    /**
     * Compares all 41 columns but none of the inherited state, so two datasets with identical
     * values are equal even if their modifiedFields or fieldConditions differ. Strings and Dates
     * go through Objects.equals, which handles null and compares Dates by their millisecond value.
     */
    @Override
    public boolean equals(Object value) {
        // Identity shortcut; it also keeps a dataset equal to itself when a double column holds
        // NaN, which the == comparisons below would otherwise reject.
        if (this == value) {
            return true;
        }
        // Non-BldData arguments, including null, fail the pattern match and go to the false
        // branch.
        if (value instanceof BldData other) {
              // bldminf and bldmaxf are compared with ==, so NaN never matches and 0.0 matches
              // -0.0. Two separate copies both holding NaN are therefore unequal.
              return 
                  this.bldkeyi==other.bldkeyi &&
                  this.bldbtykeyi==other.bldbtykeyi &&
                  this.bldimjkeyi==other.bldimjkeyi &&
                  this.bldbldkeyi==other.bldbldkeyi &&
                  Objects.equals(this.bldbezc, other.bldbezc) &&
                  Objects.equals(this.bldinfc, other.bldinfc) &&
                  this.bldtyps==other.bldtyps &&
                  this.bldflas==other.bldflas &&
                  Objects.equals(this.blderfd, other.blderfd) &&
                  Objects.equals(this.blderbc, other.blderbc) &&
                  Objects.equals(this.blddlad, other.blddlad) &&
                  Objects.equals(this.bldnlbc, other.bldnlbc) &&
                  Objects.equals(this.bldbenc, other.bldbenc) &&
                  this.bldpoxi==other.bldpoxi &&
                  this.bldpoyi==other.bldpoyi &&
                  this.bldsbri==other.bldsbri &&
                  this.bldshoi==other.bldshoi &&
                  Objects.equals(this.bldvf1c, other.bldvf1c) &&
                  Objects.equals(this.bldvf2c, other.bldvf2c) &&
                  Objects.equals(this.bldvf3c, other.bldvf3c) &&
                  Objects.equals(this.bldvf4c, other.bldvf4c) &&
                  Objects.equals(this.bldvf5c, other.bldvf5c) &&
                  Objects.equals(this.bldvf6c, other.bldvf6c) &&
                  Objects.equals(this.bldvf7c, other.bldvf7c) &&
                  Objects.equals(this.bldvf8c, other.bldvf8c) &&
                  Objects.equals(this.bldvf9c, other.bldvf9c) &&
                  Objects.equals(this.bldvf10c, other.bldvf10c) &&
                  this.blddels==other.blddels &&
                  this.bldtmps==other.bldtmps &&
                  this.bldminf==other.bldminf &&
                  this.bldmaxf==other.bldmaxf &&
                  Objects.equals(this.bldused, other.bldused) &&
                  this.bldnvls==other.bldnvls &&
                  this.bldspes==other.bldspes &&
                  this.bldhids==other.bldhids &&
                  Objects.equals(this.bldvfrd, other.bldvfrd) &&
                  this.bldldhs==other.bldldhs &&
                  this.bldbwfs==other.bldbwfs &&
                  this.bldbidkeyi==other.bldbidkeyi &&
                  this.bldcoakeyi==other.bldcoakeyi &&
                  Objects.equals(this.bldinac, other.bldinac);
        } else {
            return false;
        }
    }

    /**
     * Folds higher bits of the key into the low bits, so a difference only in high bits also
     * changes the low bits of the result. Keys 0 to 15 come out unchanged because every shift
     * turns them into 0.
     */
    private final int smear(int hashCode){
        // Worked example for key 4096 (0x1000): the shift by 12 gives 1, so this line yields
        // 0x1001. The next line XORs in 0x1001>>>7 = 0x20 and 0x1001>>>4 = 0x100, giving 0x1121,
        // that is 4385.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Reads only bldkeyi, so equal datasets always hash alike, because equals also requires equal
     * keys. Changing the key through a setter or setLongField changes the hash, so a dataset
     * should not be rekeyed while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return smear(this.bldkeyi);
    }

    /**
     * Returns the raw key without smearing, unlike hashCode: key 4096 gives 4096 here but 4385
     * from hashCode.
     */
    public int getCMHash(){
        return this.bldkeyi;
    }

    /**
     * Serves only the nine SMALLINT columns. An int, double, String or Date index lands in the
     * default branch with DATASET_TYPE_MISMATCH, even when that index is valid for another
     * accessor.
     */
    @Override
    public short getShortField(int nIdx) {
        short result;
        switch (nIdx) {
            case BLD_BLDTYPS_IDX:
                result = this.bldtyps;
                break;
            case BLD_BLDFLAS_IDX:
                result = this.bldflas;
                break;
            case BLD_BLDDELS_IDX:
                result = this.blddels;
                break;
            case BLD_BLDTMPS_IDX:
                result = this.bldtmps;
                break;
            case BLD_BLDNVLS_IDX:
                result = this.bldnvls;
                break;
            case BLD_BLDSPES_IDX:
                result = this.bldspes;
                break;
            case BLD_BLDHIDS_IDX:
                result = this.bldhids;
                break;
            case BLD_BLDLDHS_IDX:
                result = this.bldldhs;
                break;
            case BLD_BLDBWFS_IDX:
                result = this.bldbwfs;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Generic write for the SMALLINT columns by index. assertIsWriteable runs before the index is
     * checked, and modifiedFields is updated only after a case matched, so a rejected index leaves
     * the recorded changes untouched. No condition is stored on this path; the typed setters with
     * a ConditionEnum do that.
     */
    @Override
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch (nIdx) {
            case BLD_BLDTYPS_IDX:
                this.bldtyps= value;
                break;
            case BLD_BLDFLAS_IDX:
                this.bldflas= value;
                break;
            case BLD_BLDDELS_IDX:
                this.blddels= value;
                break;
            case BLD_BLDTMPS_IDX:
                this.bldtmps= value;
                break;
            case BLD_BLDNVLS_IDX:
                this.bldnvls= value;
                break;
            case BLD_BLDSPES_IDX:
                this.bldspes= value;
                break;
            case BLD_BLDHIDS_IDX:
                this.bldhids= value;
                break;
            case BLD_BLDLDHS_IDX:
                this.bldldhs= value;
                break;
            case BLD_BLDBWFS_IDX:
                this.bldbwfs= value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Despite its name it returns int and covers the ten NUM columns, including the key at index
     * 0. SMALLINT columns are rejected here even though their values would fit; getNumericField
     * accepts both.
     */
    @Override
    public int getLongField(int nIdx) {
        int result;
        switch (nIdx) {
            case BLD_BLDKEYI_IDX:
                result = this.bldkeyi;
                break;
            case BLD_BLDBTYKEYI_IDX:
                result = this.bldbtykeyi;
                break;
            case BLD_BLDIMJKEYI_IDX:
                result = this.bldimjkeyi;
                break;
            case BLD_BLDBLDKEYI_IDX:
                result = this.bldbldkeyi;
                break;
            case BLD_BLDPOXI_IDX:
                result = this.bldpoxi;
                break;
            case BLD_BLDPOYI_IDX:
                result = this.bldpoyi;
                break;
            case BLD_BLDSBRI_IDX:
                result = this.bldsbri;
                break;
            case BLD_BLDSHOI_IDX:
                result = this.bldshoi;
                break;
            case BLD_BLDBIDKEYI_IDX:
                result = this.bldbidkeyi;
                break;
            case BLD_BLDCOAKEYI_IDX:
                result = this.bldcoakeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Writing index 0 here changes the key just as setBldkeyi does, with the same effect on
     * hashCode, getCMHash and createKeyObj. The change is recorded in modifiedFields under index
     * 0.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case BLD_BLDKEYI_IDX:
                this.bldkeyi= value;
                break;
            case BLD_BLDBTYKEYI_IDX:
                this.bldbtykeyi= value;
                break;
            case BLD_BLDIMJKEYI_IDX:
                this.bldimjkeyi= value;
                break;
            case BLD_BLDBLDKEYI_IDX:
                this.bldbldkeyi= value;
                break;
            case BLD_BLDPOXI_IDX:
                this.bldpoxi= value;
                break;
            case BLD_BLDPOYI_IDX:
                this.bldpoyi= value;
                break;
            case BLD_BLDSBRI_IDX:
                this.bldsbri= value;
                break;
            case BLD_BLDSHOI_IDX:
                this.bldshoi= value;
                break;
            case BLD_BLDBIDKEYI_IDX:
                this.bldbidkeyi= value;
                break;
            case BLD_BLDCOAKEYI_IDX:
                this.bldcoakeyi= value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Returns one of the two FLAT columns. It has the same cases as getFractionField, so either
     * can serve a caller that reads by index.
     */
    public double getDoubleField(int nIdx) {
        double result;
        switch (nIdx) {
            case BLD_BLDMINF_IDX:
                result = this.bldminf;
                break;
            case BLD_BLDMAXF_IDX:
                result = this.bldmaxf;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Follows the same order as the other generic setters: writability check, then the switch on
     * the index, then a modifiedFields update only for a matched case.
     */
    public void setDoubleField(int nIdx, double value) {
        assertIsWriteable();
        switch (nIdx) {
            case BLD_BLDMINF_IDX:
                this.bldminf= value;
                break;
            case BLD_BLDMAXF_IDX:
                this.bldmaxf= value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Covers the sixteen TEXT columns, including bldinac at index 40. A NUM or SMALLINT index is
     * rejected here instead of being converted to text.
     */
    @Override
    public String getStringField(int nIdx) {
        String result;
        switch (nIdx) {
            case BLD_BLDBEZC_IDX:
                result = this.bldbezc;
                break;
            case BLD_BLDINFC_IDX:
                result = this.bldinfc;
                break;
            case BLD_BLDERBC_IDX:
                result = this.blderbc;
                break;
            case BLD_BLDNLBC_IDX:
                result = this.bldnlbc;
                break;
            case BLD_BLDBENC_IDX:
                result = this.bldbenc;
                break;
            case BLD_BLDVF1C_IDX:
                result = this.bldvf1c;
                break;
            case BLD_BLDVF2C_IDX:
                result = this.bldvf2c;
                break;
            case BLD_BLDVF3C_IDX:
                result = this.bldvf3c;
                break;
            case BLD_BLDVF4C_IDX:
                result = this.bldvf4c;
                break;
            case BLD_BLDVF5C_IDX:
                result = this.bldvf5c;
                break;
            case BLD_BLDVF6C_IDX:
                result = this.bldvf6c;
                break;
            case BLD_BLDVF7C_IDX:
                result = this.bldvf7c;
                break;
            case BLD_BLDVF8C_IDX:
                result = this.bldvf8c;
                break;
            case BLD_BLDVF9C_IDX:
                result = this.bldvf9c;
                break;
            case BLD_BLDVF10C_IDX:
                result = this.bldvf10c;
                break;
            case BLD_BLDINAC_IDX:
                result = this.bldinac;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * SafeGuard.notNull sees the value before the index is examined, after the writability check.
     * The value is stored as given, with no trimming and no check against the length figure in
     * FIELDINFO.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case BLD_BLDBEZC_IDX:
                this.bldbezc= value;
                break;
            case BLD_BLDINFC_IDX:
                this.bldinfc= value;
                break;
            case BLD_BLDERBC_IDX:
                this.blderbc= value;
                break;
            case BLD_BLDNLBC_IDX:
                this.bldnlbc= value;
                break;
            case BLD_BLDBENC_IDX:
                this.bldbenc= value;
                break;
            case BLD_BLDVF1C_IDX:
                this.bldvf1c= value;
                break;
            case BLD_BLDVF2C_IDX:
                this.bldvf2c= value;
                break;
            case BLD_BLDVF3C_IDX:
                this.bldvf3c= value;
                break;
            case BLD_BLDVF4C_IDX:
                this.bldvf4c= value;
                break;
            case BLD_BLDVF5C_IDX:
                this.bldvf5c= value;
                break;
            case BLD_BLDVF6C_IDX:
                this.bldvf6c= value;
                break;
            case BLD_BLDVF7C_IDX:
                this.bldvf7c= value;
                break;
            case BLD_BLDVF8C_IDX:
                this.bldvf8c= value;
                break;
            case BLD_BLDVF9C_IDX:
                this.bldvf9c= value;
                break;
            case BLD_BLDVF10C_IDX:
                this.bldvf10c= value;
                break;
            case BLD_BLDINAC_IDX:
                this.bldinac= value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored Date object itself, not a copy. A caller that mutates it changes this
     * dataset without any entry in modifiedFields.
     */
    @Override
    public Date getDateTimeField(int nIdx) {
        Date result;
        switch (nIdx) {
            case BLD_BLDERFD_IDX:
                result = this.blderfd;
                break;
            case BLD_BLDDLAD_IDX:
                result = this.blddlad;
                break;
            case BLD_BLDUSED_IDX:
                result = this.bldused;
                break;
            case BLD_BLDVFRD_IDX:
                result = this.bldvfrd;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Stores the caller's Date object itself, so a later in-place mutation of that object by the
     * caller changes this dataset too.
     */
    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case BLD_BLDERFD_IDX:
                this.blderfd= value;
                break;
            case BLD_BLDDLAD_IDX:
                this.blddlad= value;
                break;
            case BLD_BLDUSED_IDX:
                this.bldused= value;
                break;
            case BLD_BLDVFRD_IDX:
                this.bldvfrd= value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Widening read across both NUM and SMALLINT columns: shorts are returned as int, so a
     * SMALLINT holding -1 reads as -1. It accepts nineteen indexes, more than getLongField (ten)
     * or getShortField (nine).
     */
    public int getNumericField(int nIdx) {
        int result;
        switch (nIdx) {
            case BLD_BLDKEYI_IDX:
                result = this.bldkeyi;
                break;
            case BLD_BLDBTYKEYI_IDX:
                result = this.bldbtykeyi;
                break;
            case BLD_BLDIMJKEYI_IDX:
                result = this.bldimjkeyi;
                break;
            case BLD_BLDBLDKEYI_IDX:
                result = this.bldbldkeyi;
                break;
            case BLD_BLDTYPS_IDX:
                result = this.bldtyps;
                break;
            case BLD_BLDFLAS_IDX:
                result = this.bldflas;
                break;
            case BLD_BLDPOXI_IDX:
                result = this.bldpoxi;
                break;
            case BLD_BLDPOYI_IDX:
                result = this.bldpoyi;
                break;
            case BLD_BLDSBRI_IDX:
                result = this.bldsbri;
                break;
            case BLD_BLDSHOI_IDX:
                result = this.bldshoi;
                break;
            case BLD_BLDDELS_IDX:
                result = this.blddels;
                break;
            case BLD_BLDTMPS_IDX:
                result = this.bldtmps;
                break;
            case BLD_BLDNVLS_IDX:
                result = this.bldnvls;
                break;
            case BLD_BLDSPES_IDX:
                result = this.bldspes;
                break;
            case BLD_BLDHIDS_IDX:
                result = this.bldhids;
                break;
            case BLD_BLDLDHS_IDX:
                result = this.bldldhs;
                break;
            case BLD_BLDBWFS_IDX:
                result = this.bldbwfs;
                break;
            case BLD_BLDBIDKEYI_IDX:
                result = this.bldbidkeyi;
                break;
            case BLD_BLDCOAKEYI_IDX:
                result = this.bldcoakeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Read-only twin of getDoubleField for the two FLAT columns, with identical cases and the same
     * mismatch error for other indexes.
     */
    public double getFractionField(int nIdx) {
        double result;
        switch (nIdx) {
            case BLD_BLDMINF_IDX:
                result = this.bldminf;
                break;
            case BLD_BLDMAXF_IDX:
                result = this.bldmaxf;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Builds the key object from bldkeyi alone, the one column in KEYLIST. The key-object
     * constructor reverses this by copying the key back in.
     */
    @Override
    public BldKeyObj createKeyObj() {
        return new BldKeyObj(this.bldkeyi);
    }

    /**
     * Returns the shared static array itself, so callers must treat it as read-only. Writing into
     * it would change the key columns seen by every instance and by the key-object constructor.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Changing the key here also changes hashCode, getCMHash and the object createKeyObj builds.
     * The int setters have no null guard because the value is a primitive; they check writability,
     * store the value and record the index.
     */
    public void setBldkeyi(int value) {
        assertIsWriteable();
        this.bldkeyi= value;
        this.modifiedFields.add(BLD_BLDKEYI_IDX);
    }

    public int getBldkeyi() {
        return this.bldkeyi;
    }

    /**
     * Every setter taking a ConditionEnum follows this pattern. The plain setter runs first, so a
     * refused write stores no condition. The condition is then put under the same index, replacing
     * an earlier one. The plain setter never removes a stored condition, so a later
     * setBldkeyi(value) keeps the condition set here.
     */
    public void setBldkeyi(int value, ConditionEnum condition) {
        setBldkeyi(value);
        this.fieldConditions.put(BLD_BLDKEYI_IDX, condition);
    }

    /**
     * The cleared value is 0, so a dataset cannot tell a deliberately written 0 from the default
     * by value alone. modifiedFields is what records that this column was written.
     */
    public void setBldbtykeyi(int value) {
        assertIsWriteable();
        this.bldbtykeyi= value;
        this.modifiedFields.add(BLD_BLDBTYKEYI_IDX);
    }

    public int getBldbtykeyi() {
        return this.bldbtykeyi;
    }

    public void setBldbtykeyi(int value, ConditionEnum condition) {
        setBldbtykeyi(value);
        this.fieldConditions.put(BLD_BLDBTYKEYI_IDX, condition);
    }

    public void setBldimjkeyi(int value) {
        assertIsWriteable();
        this.bldimjkeyi= value;
        this.modifiedFields.add(BLD_BLDIMJKEYI_IDX);
    }

    public int getBldimjkeyi() {
        return this.bldimjkeyi;
    }

    public void setBldimjkeyi(int value, ConditionEnum condition) {
        setBldimjkeyi(value);
        this.fieldConditions.put(BLD_BLDIMJKEYI_IDX, condition);
    }

    public void setBldbldkeyi(int value) {
        assertIsWriteable();
        this.bldbldkeyi= value;
        this.modifiedFields.add(BLD_BLDBLDKEYI_IDX);
    }

    public int getBldbldkeyi() {
        return this.bldbldkeyi;
    }

    public void setBldbldkeyi(int value, ConditionEnum condition) {
        setBldbldkeyi(value);
        this.fieldConditions.put(BLD_BLDBLDKEYI_IDX, condition);
    }

    /**
     * String setters run the null guard before the writability check, the reverse of
     * setStringField. The value is kept as passed, so a limit such as the 250 recorded in this
     * column's FIELDINFO entry is not enforced here.
     */
    public void setBldbezc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldbezc= value;
        this.modifiedFields.add(BLD_BLDBEZC_IDX);
    }

    public String getBldbezc() {
        return this.bldbezc;
    }

    public void setBldbezc(String value, ConditionEnum condition) {
        setBldbezc(value);
        this.fieldConditions.put(BLD_BLDBEZC_IDX, condition);
    }

    /**
     * Same shape as setBldbezc. FIELDINFO records 2000 for this column, again with no check in the
     * setter.
     */
    public void setBldinfc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldinfc= value;
        this.modifiedFields.add(BLD_BLDINFC_IDX);
    }

    public String getBldinfc() {
        return this.bldinfc;
    }

    public void setBldinfc(String value, ConditionEnum condition) {
        setBldinfc(value);
        this.fieldConditions.put(BLD_BLDINFC_IDX, condition);
    }

    /**
     * SMALLINT setters take a Java short, so callers holding an int must cast. A cast of 40000
     * wraps to -25536 before it reaches this field.
     */
    public void setBldtyps(short value) {
        assertIsWriteable();
        this.bldtyps= value;
        this.modifiedFields.add(BLD_BLDTYPS_IDX);
    }

    public short getBldtyps() {
        return this.bldtyps;
    }

    public void setBldtyps(short value, ConditionEnum condition) {
        setBldtyps(value);
        this.fieldConditions.put(BLD_BLDTYPS_IDX, condition);
    }

    public void setBldflas(short value) {
        assertIsWriteable();
        this.bldflas= value;
        this.modifiedFields.add(BLD_BLDFLAS_IDX);
    }

    public short getBldflas() {
        return this.bldflas;
    }

    public void setBldflas(short value, ConditionEnum condition) {
        setBldflas(value);
        this.fieldConditions.put(BLD_BLDFLAS_IDX, condition);
    }

    /**
     * Date setters keep the caller's object rather than copying it. Passing CMDate's default date
     * object directly would share it with every other holder of that reference.
     */
    public void setBlderfd(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.blderfd= value;
        this.modifiedFields.add(BLD_BLDERFD_IDX);
    }

    /**
     * Hands out the stored Date. Mutating it bypasses the setter, so no modified index is
     * recorded, and code relying on modifiedFields does not see the change.
     */
    public Date getBlderfd() {
        return this.blderfd;
    }

    public void setBlderfd(Date value, ConditionEnum condition) {
        setBlderfd(value);
        this.fieldConditions.put(BLD_BLDERFD_IDX, condition);
    }

    public void setBlderbc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.blderbc= value;
        this.modifiedFields.add(BLD_BLDERBC_IDX);
    }

    public String getBlderbc() {
        return this.blderbc;
    }

    public void setBlderbc(String value, ConditionEnum condition) {
        setBlderbc(value);
        this.fieldConditions.put(BLD_BLDERBC_IDX, condition);
    }

    public void setBlddlad(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.blddlad= value;
        this.modifiedFields.add(BLD_BLDDLAD_IDX);
    }

    public Date getBlddlad() {
        return this.blddlad;
    }

    public void setBlddlad(Date value, ConditionEnum condition) {
        setBlddlad(value);
        this.fieldConditions.put(BLD_BLDDLAD_IDX, condition);
    }

    public void setBldnlbc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldnlbc= value;
        this.modifiedFields.add(BLD_BLDNLBC_IDX);
    }

    public String getBldnlbc() {
        return this.bldnlbc;
    }

    public void setBldnlbc(String value, ConditionEnum condition) {
        setBldnlbc(value);
        this.fieldConditions.put(BLD_BLDNLBC_IDX, condition);
    }

    public void setBldbenc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldbenc= value;
        this.modifiedFields.add(BLD_BLDBENC_IDX);
    }

    public String getBldbenc() {
        return this.bldbenc;
    }

    public void setBldbenc(String value, ConditionEnum condition) {
        setBldbenc(value);
        this.fieldConditions.put(BLD_BLDBENC_IDX, condition);
    }

    /**
     * Plain int column with 0 as its cleared value and no range check, so negative values are
     * stored as given.
     */
    public void setBldpoxi(int value) {
        assertIsWriteable();
        this.bldpoxi= value;
        this.modifiedFields.add(BLD_BLDPOXI_IDX);
    }

    public int getBldpoxi() {
        return this.bldpoxi;
    }

    public void setBldpoxi(int value, ConditionEnum condition) {
        setBldpoxi(value);
        this.fieldConditions.put(BLD_BLDPOXI_IDX, condition);
    }

    public void setBldpoyi(int value) {
        assertIsWriteable();
        this.bldpoyi= value;
        this.modifiedFields.add(BLD_BLDPOYI_IDX);
    }

    public int getBldpoyi() {
        return this.bldpoyi;
    }

    public void setBldpoyi(int value, ConditionEnum condition) {
        setBldpoyi(value);
        this.fieldConditions.put(BLD_BLDPOYI_IDX, condition);
    }

    public void setBldsbri(int value) {
        assertIsWriteable();
        this.bldsbri= value;
        this.modifiedFields.add(BLD_BLDSBRI_IDX);
    }

    public int getBldsbri() {
        return this.bldsbri;
    }

    public void setBldsbri(int value, ConditionEnum condition) {
        setBldsbri(value);
        this.fieldConditions.put(BLD_BLDSBRI_IDX, condition);
    }

    public void setBldshoi(int value) {
        assertIsWriteable();
        this.bldshoi= value;
        this.modifiedFields.add(BLD_BLDSHOI_IDX);
    }

    public int getBldshoi() {
        return this.bldshoi;
    }

    public void setBldshoi(int value, ConditionEnum condition) {
        setBldshoi(value);
        this.fieldConditions.put(BLD_BLDSHOI_IDX, condition);
    }

    /**
     * The ten bldvf columns share one layout: TEXT with 2000 in FIELDINFO, cleared to "", and
     * indexes 17 to 26 in order, so bldvf1c is 17 and bldvf10c is 26.
     */
    public void setBldvf1c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf1c= value;
        this.modifiedFields.add(BLD_BLDVF1C_IDX);
    }

    public String getBldvf1c() {
        return this.bldvf1c;
    }

    public void setBldvf1c(String value, ConditionEnum condition) {
        setBldvf1c(value);
        this.fieldConditions.put(BLD_BLDVF1C_IDX, condition);
    }

    public void setBldvf2c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf2c= value;
        this.modifiedFields.add(BLD_BLDVF2C_IDX);
    }

    public String getBldvf2c() {
        return this.bldvf2c;
    }

    public void setBldvf2c(String value, ConditionEnum condition) {
        setBldvf2c(value);
        this.fieldConditions.put(BLD_BLDVF2C_IDX, condition);
    }

    public void setBldvf3c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf3c= value;
        this.modifiedFields.add(BLD_BLDVF3C_IDX);
    }

    public String getBldvf3c() {
        return this.bldvf3c;
    }

    public void setBldvf3c(String value, ConditionEnum condition) {
        setBldvf3c(value);
        this.fieldConditions.put(BLD_BLDVF3C_IDX, condition);
    }

    public void setBldvf4c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf4c= value;
        this.modifiedFields.add(BLD_BLDVF4C_IDX);
    }

    public String getBldvf4c() {
        return this.bldvf4c;
    }

    public void setBldvf4c(String value, ConditionEnum condition) {
        setBldvf4c(value);
        this.fieldConditions.put(BLD_BLDVF4C_IDX, condition);
    }

    public void setBldvf5c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf5c= value;
        this.modifiedFields.add(BLD_BLDVF5C_IDX);
    }

    public String getBldvf5c() {
        return this.bldvf5c;
    }

    public void setBldvf5c(String value, ConditionEnum condition) {
        setBldvf5c(value);
        this.fieldConditions.put(BLD_BLDVF5C_IDX, condition);
    }

    public void setBldvf6c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf6c= value;
        this.modifiedFields.add(BLD_BLDVF6C_IDX);
    }

    public String getBldvf6c() {
        return this.bldvf6c;
    }

    public void setBldvf6c(String value, ConditionEnum condition) {
        setBldvf6c(value);
        this.fieldConditions.put(BLD_BLDVF6C_IDX, condition);
    }

    public void setBldvf7c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf7c= value;
        this.modifiedFields.add(BLD_BLDVF7C_IDX);
    }

    public String getBldvf7c() {
        return this.bldvf7c;
    }

    public void setBldvf7c(String value, ConditionEnum condition) {
        setBldvf7c(value);
        this.fieldConditions.put(BLD_BLDVF7C_IDX, condition);
    }

    public void setBldvf8c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf8c= value;
        this.modifiedFields.add(BLD_BLDVF8C_IDX);
    }

    public String getBldvf8c() {
        return this.bldvf8c;
    }

    public void setBldvf8c(String value, ConditionEnum condition) {
        setBldvf8c(value);
        this.fieldConditions.put(BLD_BLDVF8C_IDX, condition);
    }

    public void setBldvf9c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf9c= value;
        this.modifiedFields.add(BLD_BLDVF9C_IDX);
    }

    public String getBldvf9c() {
        return this.bldvf9c;
    }

    public void setBldvf9c(String value, ConditionEnum condition) {
        setBldvf9c(value);
        this.fieldConditions.put(BLD_BLDVF9C_IDX, condition);
    }

    /**
     * Index 26 is the last TEXT column before the SMALLINT block that starts at 27. equals
     * compares it with Objects.equals like the other text columns.
     */
    public void setBldvf10c(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvf10c= value;
        this.modifiedFields.add(BLD_BLDVF10C_IDX);
    }

    public String getBldvf10c() {
        return this.bldvf10c;
    }

    public void setBldvf10c(String value, ConditionEnum condition) {
        setBldvf10c(value);
        this.fieldConditions.put(BLD_BLDVF10C_IDX, condition);
    }

    /**
     * SMALLINT like the others: 0 after clear, and readable through getNumericField as well as
     * getShortField.
     */
    public void setBlddels(short value) {
        assertIsWriteable();
        this.blddels= value;
        this.modifiedFields.add(BLD_BLDDELS_IDX);
    }

    public short getBlddels() {
        return this.blddels;
    }

    public void setBlddels(short value, ConditionEnum condition) {
        setBlddels(value);
        this.fieldConditions.put(BLD_BLDDELS_IDX, condition);
    }

    public void setBldtmps(short value) {
        assertIsWriteable();
        this.bldtmps= value;
        this.modifiedFields.add(BLD_BLDTMPS_IDX);
    }

    public short getBldtmps() {
        return this.bldtmps;
    }

    public void setBldtmps(short value, ConditionEnum condition) {
        setBldtmps(value);
        this.fieldConditions.put(BLD_BLDTMPS_IDX, condition);
    }

    /**
     * Any double is stored, NaN included. A NaN here makes equals report two otherwise identical
     * copies as unequal, since == is false for NaN. Nothing ties this value to bldmaxf.
     */
    public void setBldminf(double value) {
        assertIsWriteable();
        this.bldminf= value;
        this.modifiedFields.add(BLD_BLDMINF_IDX);
    }

    public double getBldminf() {
        return this.bldminf;
    }

    public void setBldminf(double value, ConditionEnum condition) {
        setBldminf(value);
        this.fieldConditions.put(BLD_BLDMINF_IDX, condition);
    }

    /**
     * No comparison between this column and bldminf happens here; each setter records only its own
     * index, 30 here and 29 for bldminf.
     */
    public void setBldmaxf(double value) {
        assertIsWriteable();
        this.bldmaxf= value;
        this.modifiedFields.add(BLD_BLDMAXF_IDX);
    }

    public double getBldmaxf() {
        return this.bldmaxf;
    }

    public void setBldmaxf(double value, ConditionEnum condition) {
        setBldmaxf(value);
        this.fieldConditions.put(BLD_BLDMAXF_IDX, condition);
    }

    /**
     * Like the other DAT setters it keeps the passed Date object. After clear, this column holds
     * its own copy of the default date until this setter runs.
     */
    public void setBldused(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldused= value;
        this.modifiedFields.add(BLD_BLDUSED_IDX);
    }

    public Date getBldused() {
        return this.bldused;
    }

    public void setBldused(Date value, ConditionEnum condition) {
        setBldused(value);
        this.fieldConditions.put(BLD_BLDUSED_IDX, condition);
    }

    public void setBldnvls(short value) {
        assertIsWriteable();
        this.bldnvls= value;
        this.modifiedFields.add(BLD_BLDNVLS_IDX);
    }

    public short getBldnvls() {
        return this.bldnvls;
    }

    public void setBldnvls(short value, ConditionEnum condition) {
        setBldnvls(value);
        this.fieldConditions.put(BLD_BLDNVLS_IDX, condition);
    }

    public void setBldspes(short value) {
        assertIsWriteable();
        this.bldspes= value;
        this.modifiedFields.add(BLD_BLDSPES_IDX);
    }

    public short getBldspes() {
        return this.bldspes;
    }

    public void setBldspes(short value, ConditionEnum condition) {
        setBldspes(value);
        this.fieldConditions.put(BLD_BLDSPES_IDX, condition);
    }

    public void setBldhids(short value) {
        assertIsWriteable();
        this.bldhids= value;
        this.modifiedFields.add(BLD_BLDHIDS_IDX);
    }

    public short getBldhids() {
        return this.bldhids;
    }

    public void setBldhids(short value, ConditionEnum condition) {
        setBldhids(value);
        this.fieldConditions.put(BLD_BLDHIDS_IDX, condition);
    }

    /**
     * Last DAT column, index 35. A DAT index passed to setLongField or setShortField is rejected,
     * so dates are written only through these setters or setDateTimeField.
     */
    public void setBldvfrd(Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldvfrd= value;
        this.modifiedFields.add(BLD_BLDVFRD_IDX);
    }

    public Date getBldvfrd() {
        return this.bldvfrd;
    }

    public void setBldvfrd(Date value, ConditionEnum condition) {
        setBldvfrd(value);
        this.fieldConditions.put(BLD_BLDVFRD_IDX, condition);
    }

    public void setBldldhs(short value) {
        assertIsWriteable();
        this.bldldhs= value;
        this.modifiedFields.add(BLD_BLDLDHS_IDX);
    }

    public short getBldldhs() {
        return this.bldldhs;
    }

    public void setBldldhs(short value, ConditionEnum condition) {
        setBldldhs(value);
        this.fieldConditions.put(BLD_BLDLDHS_IDX, condition);
    }

    public void setBldbwfs(short value) {
        assertIsWriteable();
        this.bldbwfs= value;
        this.modifiedFields.add(BLD_BLDBWFS_IDX);
    }

    public short getBldbwfs() {
        return this.bldbwfs;
    }

    public void setBldbwfs(short value, ConditionEnum condition) {
        setBldbwfs(value);
        this.fieldConditions.put(BLD_BLDBWFS_IDX, condition);
    }

    /**
     * NUM column at index 38, after the SMALLINT block. It is read back by getLongField and
     * getNumericField, not by getShortField.
     */
    public void setBldbidkeyi(int value) {
        assertIsWriteable();
        this.bldbidkeyi= value;
        this.modifiedFields.add(BLD_BLDBIDKEYI_IDX);
    }

    public int getBldbidkeyi() {
        return this.bldbidkeyi;
    }

    public void setBldbidkeyi(int value, ConditionEnum condition) {
        setBldbidkeyi(value);
        this.fieldConditions.put(BLD_BLDBIDKEYI_IDX, condition);
    }

    /**
     * Handled like bldbidkeyi, at index 39; together they are the last two int columns in
     * FIELDINFO.
     */
    public void setBldcoakeyi(int value) {
        assertIsWriteable();
        this.bldcoakeyi= value;
        this.modifiedFields.add(BLD_BLDCOAKEYI_IDX);
    }

    public int getBldcoakeyi() {
        return this.bldcoakeyi;
    }

    public void setBldcoakeyi(int value, ConditionEnum condition) {
        setBldcoakeyi(value);
        this.fieldConditions.put(BLD_BLDCOAKEYI_IDX, condition);
    }

    /**
     * Index 40 is the only column whose FIELDINFO entry carries a LagoDbVersionEnum value in place
     * of 0. The setter still treats it like every other TEXT column and stores the passed string
     * after the null guard.
     */
    public void setBldinac(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bldinac= value;
        this.modifiedFields.add(BLD_BLDINAC_IDX);
    }

    public String getBldinac() {
        return this.bldinac;
    }

    /**
     * Conditional variant for the last column. As in every other pair, the condition is recorded
     * only after setBldinac has stored the value.
     */
    public void setBldinac(String value, ConditionEnum condition) {
        setBldinac(value);
        this.fieldConditions.put(BLD_BLDINAC_IDX, condition);
    }

    /**
     * Fluent wrapper around a private BldData: each setter forwards to the dataset's setter of the
     * same name and returns the builder for chaining. Exceptions from the forwarded setter,
     * including its null guard and writability check, propagate out of the chain unchanged.
     */
    public static final class Builder {

        /**
         * The builder owns this dataset alone and never hands it out directly, only clones of it.
         */
        private final BldData data;

        /**
         * Starts from a cleared dataset. Unset columns keep 0, "" or the default date, and
         * modifiedFields lists only the columns set through the builder.
         */
        public Builder() {
            this.data= new BldData();
        }

        /**
         * Clones the template, so builder edits never reach the caller's dataset. The template's
         * modified columns and conditions carry over into every built result. A null template
         * fails with a NullPointerException at data.clone().
         */
        public Builder(BldData data) {
            this.data= data.clone();
        }

        /**
         * Returns a clone, so each call yields an independent dataset and the builder stays
         * usable. Later builder changes do not alter results already built, except through
         * in-place mutation of a Date object both still share.
         */
        public BldData build() {
            return this.data.clone();
        }

        /**
         * Forwarded to BldData.setBldkeyi, so the key column is marked modified in the builder's
         * dataset and appears as modified in every later build.
         */
        public Builder setBldkeyi(int value) {
            this.data.setBldkeyi(value);
            return this;
        }

        /**
         * Keeps both the value and the condition. build copies fieldConditions along with the
         * values, so the condition reaches the built dataset.
         */
        public Builder setBldkeyi(int value, ConditionEnum condition) {
            this.data.setBldkeyi(value, condition);
            return this;
        }

        public Builder setBldbtykeyi(int value) {
            this.data.setBldbtykeyi(value);
            return this;
        }

        public Builder setBldbtykeyi(int value, ConditionEnum condition) {
            this.data.setBldbtykeyi(value, condition);
            return this;
        }

        public Builder setBldimjkeyi(int value) {
            this.data.setBldimjkeyi(value);
            return this;
        }

        public Builder setBldimjkeyi(int value, ConditionEnum condition) {
            this.data.setBldimjkeyi(value, condition);
            return this;
        }

        public Builder setBldbldkeyi(int value) {
            this.data.setBldbldkeyi(value);
            return this;
        }

        public Builder setBldbldkeyi(int value, ConditionEnum condition) {
            this.data.setBldbldkeyi(value, condition);
            return this;
        }

        /**
         * The forwarded setter's null guard is the only null check on this path; the builder adds
         * none of its own.
         */
        public Builder setBldbezc(String value) {
            this.data.setBldbezc(value);
            return this;
        }

        public Builder setBldbezc(String value, ConditionEnum condition) {
            this.data.setBldbezc(value, condition);
            return this;
        }

        public Builder setBldinfc(String value) {
            this.data.setBldinfc(value);
            return this;
        }

        public Builder setBldinfc(String value, ConditionEnum condition) {
            this.data.setBldinfc(value, condition);
            return this;
        }

        public Builder setBldtyps(short value) {
            this.data.setBldtyps(value);
            return this;
        }

        public Builder setBldtyps(short value, ConditionEnum condition) {
            this.data.setBldtyps(value, condition);
            return this;
        }

        public Builder setBldflas(short value) {
            this.data.setBldflas(value);
            return this;
        }

        public Builder setBldflas(short value, ConditionEnum condition) {
            this.data.setBldflas(value, condition);
            return this;
        }

        /**
         * The builder's dataset keeps the passed Date object, and each build copies that
         * reference. All results built before the next setBlderfd call therefore share it.
         */
        public Builder setBlderfd(Date value) {
            this.data.setBlderfd(value);
            return this;
        }

        public Builder setBlderfd(Date value, ConditionEnum condition) {
            this.data.setBlderfd(value, condition);
            return this;
        }

        public Builder setBlderbc(String value) {
            this.data.setBlderbc(value);
            return this;
        }

        public Builder setBlderbc(String value, ConditionEnum condition) {
            this.data.setBlderbc(value, condition);
            return this;
        }

        public Builder setBlddlad(Date value) {
            this.data.setBlddlad(value);
            return this;
        }

        public Builder setBlddlad(Date value, ConditionEnum condition) {
            this.data.setBlddlad(value, condition);
            return this;
        }

        public Builder setBldnlbc(String value) {
            this.data.setBldnlbc(value);
            return this;
        }

        public Builder setBldnlbc(String value, ConditionEnum condition) {
            this.data.setBldnlbc(value, condition);
            return this;
        }

        public Builder setBldbenc(String value) {
            this.data.setBldbenc(value);
            return this;
        }

        public Builder setBldbenc(String value, ConditionEnum condition) {
            this.data.setBldbenc(value, condition);
            return this;
        }

        public Builder setBldpoxi(int value) {
            this.data.setBldpoxi(value);
            return this;
        }

        public Builder setBldpoxi(int value, ConditionEnum condition) {
            this.data.setBldpoxi(value, condition);
            return this;
        }

        public Builder setBldpoyi(int value) {
            this.data.setBldpoyi(value);
            return this;
        }

        public Builder setBldpoyi(int value, ConditionEnum condition) {
            this.data.setBldpoyi(value, condition);
            return this;
        }

        public Builder setBldsbri(int value) {
            this.data.setBldsbri(value);
            return this;
        }

        public Builder setBldsbri(int value, ConditionEnum condition) {
            this.data.setBldsbri(value, condition);
            return this;
        }

        public Builder setBldshoi(int value) {
            this.data.setBldshoi(value);
            return this;
        }

        public Builder setBldshoi(int value, ConditionEnum condition) {
            this.data.setBldshoi(value, condition);
            return this;
        }

        public Builder setBldvf1c(String value) {
            this.data.setBldvf1c(value);
            return this;
        }

        public Builder setBldvf1c(String value, ConditionEnum condition) {
            this.data.setBldvf1c(value, condition);
            return this;
        }

        public Builder setBldvf2c(String value) {
            this.data.setBldvf2c(value);
            return this;
        }

        public Builder setBldvf2c(String value, ConditionEnum condition) {
            this.data.setBldvf2c(value, condition);
            return this;
        }

        public Builder setBldvf3c(String value) {
            this.data.setBldvf3c(value);
            return this;
        }

        public Builder setBldvf3c(String value, ConditionEnum condition) {
            this.data.setBldvf3c(value, condition);
            return this;
        }

        public Builder setBldvf4c(String value) {
            this.data.setBldvf4c(value);
            return this;
        }

        public Builder setBldvf4c(String value, ConditionEnum condition) {
            this.data.setBldvf4c(value, condition);
            return this;
        }

        public Builder setBldvf5c(String value) {
            this.data.setBldvf5c(value);
            return this;
        }

        public Builder setBldvf5c(String value, ConditionEnum condition) {
            this.data.setBldvf5c(value, condition);
            return this;
        }

        public Builder setBldvf6c(String value) {
            this.data.setBldvf6c(value);
            return this;
        }

        public Builder setBldvf6c(String value, ConditionEnum condition) {
            this.data.setBldvf6c(value, condition);
            return this;
        }

        public Builder setBldvf7c(String value) {
            this.data.setBldvf7c(value);
            return this;
        }

        public Builder setBldvf7c(String value, ConditionEnum condition) {
            this.data.setBldvf7c(value, condition);
            return this;
        }

        public Builder setBldvf8c(String value) {
            this.data.setBldvf8c(value);
            return this;
        }

        public Builder setBldvf8c(String value, ConditionEnum condition) {
            this.data.setBldvf8c(value, condition);
            return this;
        }

        public Builder setBldvf9c(String value) {
            this.data.setBldvf9c(value);
            return this;
        }

        public Builder setBldvf9c(String value, ConditionEnum condition) {
            this.data.setBldvf9c(value, condition);
            return this;
        }

        public Builder setBldvf10c(String value) {
            this.data.setBldvf10c(value);
            return this;
        }

        public Builder setBldvf10c(String value, ConditionEnum condition) {
            this.data.setBldvf10c(value, condition);
            return this;
        }

        public Builder setBlddels(short value) {
            this.data.setBlddels(value);
            return this;
        }

        public Builder setBlddels(short value, ConditionEnum condition) {
            this.data.setBlddels(value, condition);
            return this;
        }

        public Builder setBldtmps(short value) {
            this.data.setBldtmps(value);
            return this;
        }

        public Builder setBldtmps(short value, ConditionEnum condition) {
            this.data.setBldtmps(value, condition);
            return this;
        }

        /**
         * Forwards any double unchanged, including NaN, which later makes separately built copies
         * compare unequal under equals.
         */
        public Builder setBldminf(double value) {
            this.data.setBldminf(value);
            return this;
        }

        public Builder setBldminf(double value, ConditionEnum condition) {
            this.data.setBldminf(value, condition);
            return this;
        }

        public Builder setBldmaxf(double value) {
            this.data.setBldmaxf(value);
            return this;
        }

        public Builder setBldmaxf(double value, ConditionEnum condition) {
            this.data.setBldmaxf(value, condition);
            return this;
        }

        public Builder setBldused(Date value) {
            this.data.setBldused(value);
            return this;
        }

        public Builder setBldused(Date value, ConditionEnum condition) {
            this.data.setBldused(value, condition);
            return this;
        }

        public Builder setBldnvls(short value) {
            this.data.setBldnvls(value);
            return this;
        }

        public Builder setBldnvls(short value, ConditionEnum condition) {
            this.data.setBldnvls(value, condition);
            return this;
        }

        public Builder setBldspes(short value) {
            this.data.setBldspes(value);
            return this;
        }

        public Builder setBldspes(short value, ConditionEnum condition) {
            this.data.setBldspes(value, condition);
            return this;
        }

        public Builder setBldhids(short value) {
            this.data.setBldhids(value);
            return this;
        }

        public Builder setBldhids(short value, ConditionEnum condition) {
            this.data.setBldhids(value, condition);
            return this;
        }

        public Builder setBldvfrd(Date value) {
            this.data.setBldvfrd(value);
            return this;
        }

        public Builder setBldvfrd(Date value, ConditionEnum condition) {
            this.data.setBldvfrd(value, condition);
            return this;
        }

        public Builder setBldldhs(short value) {
            this.data.setBldldhs(value);
            return this;
        }

        public Builder setBldldhs(short value, ConditionEnum condition) {
            this.data.setBldldhs(value, condition);
            return this;
        }

        public Builder setBldbwfs(short value) {
            this.data.setBldbwfs(value);
            return this;
        }

        public Builder setBldbwfs(short value, ConditionEnum condition) {
            this.data.setBldbwfs(value, condition);
            return this;
        }

        public Builder setBldbidkeyi(int value) {
            this.data.setBldbidkeyi(value);
            return this;
        }

        public Builder setBldbidkeyi(int value, ConditionEnum condition) {
            this.data.setBldbidkeyi(value, condition);
            return this;
        }

        public Builder setBldcoakeyi(int value) {
            this.data.setBldcoakeyi(value);
            return this;
        }

        public Builder setBldcoakeyi(int value, ConditionEnum condition) {
            this.data.setBldcoakeyi(value, condition);
            return this;
        }

        /**
         * Last plain builder setter; like the others it adds no copying or checking beyond what
         * setBldinac does.
         */
        public Builder setBldinac(String value) {
            this.data.setBldinac(value);
            return this;
        }

        /**
         * Forwards with a condition; calling it again on the same builder puts a new condition
         * under index 40 in place of the earlier one.
         */
        public Builder setBldinac(String value, ConditionEnum condition) {
            this.data.setBldinac(value, condition);
            return this;
        }
    }
}
