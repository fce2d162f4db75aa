/*
 * Holds one row of the "arth" table as typed Java fields. FIELDINFO and TABLEINFO describe the
 * column order, names and per-column metadata, and the _IDX constants give each column's position.
 * Every setter, whether per-field or index-based, stores the value and then adds the column index
 * to the inherited modifiedFields. The conditioned setters also store a ConditionEnum in
 * fieldConditions, so callers can see which columns were touched and how. Identity rests on
 * arthlogkeyi alone: KEYLIST, hashCode, getCMHash and createKeyObj all use it, while equals
 * compares every field. The nested Builder fills a private copy and hands out clones of it.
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
 * Declares clone with its own return type and implements it through the copy constructor rather
 * than Object.clone. The CMHashable side is served by getCMHash further down.
 */
public final class ArthData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each _IDX constant equals the first argument of the matching FieldInfo entry and that
	 * entry's position in FIELDINFO. The same number is used in the typed switch statements and as
	 * the key in modifiedFields and fieldConditions, so adding or moving a column means keeping
	 * all of these in step.
	 */
	public static final int	ARTH_ARTHLOGKEYI_IDX = 0;
	public static final int	ARTH_ARTHACCS_IDX = 1;
	/**
	 * In FIELDINFO the third constructor argument follows the Java type of the field: 2 for the
	 * int fields, 1 for short, 8 for Date, 14 for String and 4 for double. Index 2 here is a Date
	 * field with an 8 in that position.
	 */
	public static final int	ARTH_ARTHATSD_IDX = 2;
	/**
	 * Only the String entries in FIELDINFO carry a nonzero fifth argument, 250 for this one and
	 * 40, 80, 100 or 2000 for the others; every non-String entry passes 0 there.
	 */
	public static final int	ARTH_ARTHAINC_IDX = 3;
	/**
	 * Index 4 starts the run of int fields through index 10. getLongField, setLongField and
	 * getNumericField handle these together with index 0.
	 */
	public static final int	ARTH_ARTHKEYI_IDX = 4;
	public static final int	ARTH_ARTHKTYKEYI_IDX = 5;
	public static final int	ARTH_ARTHKAVKEYI_IDX = 6;
	public static final int	ARTH_ARTHUNJKEYI_IDX = 7;
	public static final int	ARTH_ARTHATYKEYI_IDX = 8;
	public static final int	ARTH_ARTHDEPKEYI_IDX = 9;
	public static final int	ARTH_ARTHKOPI_IDX = 10;
	public static final int	ARTH_ARTHBEZC_IDX = 11;
	public static final int	ARTH_ARTHINFC_IDX = 12;
	public static final int	ARTH_ARTHANRC_IDX = 13;
	public static final int	ARTH_ARTHBNRC_IDX = 14;
	/**
	 * Index 15 is one of the five short fields, together with 1, 28, 35 and 36. getShortField,
	 * setShortField and getNumericField switch on exactly these.
	 */
	public static final int	ARTH_ARTHVNRS_IDX = 15;
	/**
	 * Index 16 is a Date field. The Date indices are 2, 16, 29, 30 and 37, and these are the ones
	 * getDateTimeField and setDateTimeField accept.
	 */
	public static final int	ARTH_ARTHDLAD_IDX = 16;
	/**
	 * Indices 17 through 26 are ten consecutive String fields, each listed with 2000 as the fifth
	 * FieldInfo argument.
	 */
	public static final int	ARTH_ARTHVF1C_IDX = 17;
	public static final int	ARTH_ARTHVF2C_IDX = 18;
	public static final int	ARTH_ARTHVF3C_IDX = 19;
	public static final int	ARTH_ARTHVF4C_IDX = 20;
	public static final int	ARTH_ARTHVF5C_IDX = 21;
	public static final int	ARTH_ARTHVF6C_IDX = 22;
	public static final int	ARTH_ARTHVF7C_IDX = 23;
	public static final int	ARTH_ARTHVF8C_IDX = 24;
	public static final int	ARTH_ARTHVF9C_IDX = 25;
	public static final int	ARTH_ARTHVF10C_IDX = 26;
	public static final int	ARTH_ARTHIMPC_IDX = 27;
	public static final int	ARTH_ARTHDELS_IDX = 28;
	public static final int	ARTH_ARTHVFRD_IDX = 29;
	public static final int	ARTH_ARTHVTOD_IDX = 30;
	/**
	 * Indices 31 and 32 are the only double fields; getDoubleField, setDoubleField and
	 * getFractionField accept only these two.
	 */
	public static final int	ARTH_ARTHRAAF_IDX = 31;
	public static final int	ARTH_ARTHRARF_IDX = 32;
	/**
	 * Besides index 0, the entries for indices 33 to 37 are the only ones in FIELDINFO whose last
	 * argument is a LagoDbVersionEnum value rather than 0.
	 */
	public static final int	ARTH_ARTHINAC_IDX = 33;
	public static final int	ARTH_ARTHPOLC_IDX = 34;
	public static final int	ARTH_ARTHVAFS_IDX = 35;
	public static final int	ARTH_ARTHLVFS_IDX = 36;
	/**
	 * Index 37 is the highest, so FIELDINFO holds 38 entries and both numArthFields and numFields
	 * return 38. TABLEINFO ties the name "arth" to this array, and KEYLIST names only index 0 as
	 * the key.
	 */
	public static final int	ARTH_ARTHLSPD_IDX = 37;

	/*-------------------------------------------------------------------------
     * field group
     *-----------------------------------------------------------------------*/
	public static final FieldInfo[] FIELDINFO = {
    	new FieldInfo(0,1,2,"arthlogkeyi",0, LagoDbVersionEnum.LAGO_5_22_0.value),
    	new FieldInfo(1,0,1,"arthaccs",0, 0),
    	new FieldInfo(2,0,8,"arthatsd",0, 0),
    	new FieldInfo(3,2,14,"arthainc",250, 0),
    	new FieldInfo(4,8,2,"arthkeyi",0, 0),
    	new FieldInfo(5,2,2,"arthktykeyi",0, 0),
    	new FieldInfo(6,8,2,"arthkavkeyi",0, 0),
    	new FieldInfo(7,2,2,"arthunjkeyi",0, 0),
    	new FieldInfo(8,2,2,"arthatykeyi",0, 0),
    	new FieldInfo(9,10,2,"arthdepkeyi",0, 0),
    	new FieldInfo(10,2,2,"arthkopi",0, 0),
    	new FieldInfo(11,2,14,"arthbezc",80, 0),
    	new FieldInfo(12,2,14,"arthinfc",2000, 0),
    	new FieldInfo(13,2,14,"arthanrc",40, 0),
    	new FieldInfo(14,2,14,"arthbnrc",40, 0),
    	new FieldInfo(15,2,1,"arthvnrs",0, 0),
    	new FieldInfo(16,2,8,"arthdlad",0, 0),
    	new FieldInfo(17,2,14,"arthvf1c",2000, 0),
    	new FieldInfo(18,2,14,"arthvf2c",2000, 0),
    	new FieldInfo(19,2,14,"arthvf3c",2000, 0),
    	new FieldInfo(20,2,14,"arthvf4c",2000, 0),
    	new FieldInfo(21,2,14,"arthvf5c",2000, 0),
    	new FieldInfo(22,2,14,"arthvf6c",2000, 0),
    	new FieldInfo(23,2,14,"arthvf7c",2000, 0),
    	new FieldInfo(24,2,14,"arthvf8c",2000, 0),
    	new FieldInfo(25,2,14,"arthvf9c",2000, 0),
    	new FieldInfo(26,2,14,"arthvf10c",2000, 0),
    	new FieldInfo(27,2,14,"arthimpc",100, 0),
    	new FieldInfo(28,2,1,"arthdels",0, 0),
    	new FieldInfo(29,2,8,"arthvfrd",0, 0),
    	new FieldInfo(30,2,8,"arthvtod",0, 0),
    	new FieldInfo(31,2,4,"arthraaf",0, 0),
    	new FieldInfo(32,2,4,"arthrarf",0, 0),
    	new FieldInfo(33,2,14,"arthinac",100, LagoDbVersionEnum.LAGO_5_8_0.value),
    	new FieldInfo(34,2,14,"arthpolc",2000, LagoDbVersionEnum.LAGO_5_15_0.value),
    	new FieldInfo(35,2,1,"arthvafs",0, LagoDbVersionEnum.LAGO_5_23_0.value),
    	new FieldInfo(36,2,1,"arthlvfs",0, LagoDbVersionEnum.LAGO_6_1_0.value),
    	new FieldInfo(37,2,8,"arthlspd",0, LagoDbVersionEnum.LAGO_6_6_0.value)
	};
    /**
     * Table information
     */
	public static final TableInfo TABLEINFO = new TableInfo("arth", FIELDINFO, 0);
    /*-------------------------------------------------------------------------
     * key group
     *-----------------------------------------------------------------------*/
	private static final int[] KEYLIST = new int[]{0};
    /*-------------------------------------------------------------------------
     * field variables
     *-----------------------------------------------------------------------*/
    private int arthlogkeyi;

    /**
     * Short field at index 1; getNumericField widens it to int, so a stored 7 reads back as the
     * int 7.
     */
    private short arthaccs;

    /**
     * In clear, each Date field gets its own new Date carrying CMDate's default time. The setters
     * pass any replacement to SafeGuard.notNull first.
     */
    private java.util.Date arthatsd;

    /**
     * String fields start as the empty string in clear, and both setArthainc and setStringField
     * pass the value to SafeGuard.notNull before storing it.
     */
    private String arthainc;

    /**
     * Int field at index 4; like the other int fields it is read by both getLongField and
     * getNumericField.
     */
    private int arthkeyi;

    private int arthktykeyi;

    private int arthkavkeyi;

    private int arthunjkeyi;

    private int arthatykeyi;

    private int arthdepkeyi;

    private int arthkopi;

    private String arthbezc;

    private String arthinfc;

    private String arthanrc;

    private String arthbnrc;

    private short arthvnrs;

    private java.util.Date arthdlad;

    private String arthvf1c;

    private String arthvf2c;

    private String arthvf3c;

    private String arthvf4c;

    private String arthvf5c;

    private String arthvf6c;

    private String arthvf7c;

    private String arthvf8c;

    private String arthvf9c;

    private String arthvf10c;

    private String arthimpc;

    private short arthdels;

    private java.util.Date arthvfrd;

    private java.util.Date arthvtod;

    /**
     * Double at index 31, compared in equals with ==. A NaN here therefore never matches another
     * object's NaN, while 0.0 matches -0.0.
     */
    private double arthraaf;

    private double arthrarf;

    private String arthinac;

    private String arthpolc;

    /**
     * Short at index 35; clear resets it to 0, and equals compares it by value.
     */
    private short arthvafs;

    private short arthlvfs;

    /**
     * Last field, index 37, a Date like index 2; clear gives it its own default-date instance.
     */
    private java.util.Date arthlspd;

    /**
     * Starts from the reset state of clear, so every field holds its default and modifiedFields is
     * empty; a dataset made this way marks nothing as modified.
     */
    public ArthData() {
    	super();
    	clear();
    }
    
    /**
     * Copies the key value and then marks exactly the key columns from getKeyList as modified,
     * which here means index 0. A null key fails with a NullPointerException when getArthlogkeyi
     * is called on it.
     */
    public ArthData(final ArthKeyObj key) {
    	super();
    	clear();
    	this.arthlogkeyi = key.getArthlogkeyi();
    	modifiedFields.clear();
    	// Going through getKeyList rather than a literal 0 keeps this constructor in step with
    	// KEYLIST.
    	for (int field : getKeyList()) {
    		modifiedFields.add(field);
    	}
    }

    /**
     * Same result as the key-object constructor but takes the raw key. For example, new
     * ArthData(42) gives arthlogkeyi 42, empty strings, zero numbers and default dates, with
     * modifiedFields holding only 0.
     */
    public ArthData(final int arthlogkeyi) {
        super();
    	clear();
        this.arthlogkeyi = arthlogkeyi;
        modifiedFields.add(0);
    }

    /**
     * Skips clear because assign overwrites all 38 fields. It also replaces the modified,
     * condition and not-bindable records with those of the source.
     */
    public ArthData(final ArthData dataset) {
        super();
        this.assign(dataset);
    }

    /**
     * Returns a new ArthData built by the copy constructor. String and Date fields are copied as
     * references, so the clone holds the same Date instances as the original, and an in-place
     * change to one of those Dates shows through both.
     */
    @Override
    public ArthData clone() {
        return new ArthData(this);
    }

    /* meta information */
    public static int numArthFields() {
        // The static metadata helpers read FIELDINFO by position; an index outside 0 to 37 raises
        // ArrayIndexOutOfBoundsException from the array access.
        return (FIELDINFO.length);
    }
    public static int getArthFieldType(final int nIdx) {
        return (FIELDINFO[nIdx].getType());
    }
    public static String getArthFieldName(final int nIdx) {
        return (FIELDINFO[nIdx].getField());
    }
    public static int getArthFieldFlags(final int nIdx) {
        return (FIELDINFO[nIdx].getFlags());
    }
    public static int getArthFieldLength(final int nIdx) {
        return (FIELDINFO[nIdx].getLength());
    }
    /**
     * Maps a column name to its index through indexOf on ArthData.class. A -1 from that lookup is
     * turned into an IllegalArgumentException naming the field, so callers never receive -1.
     */
    public static int findArthField(final String fieldName) {
        int indexOf = indexOf(ArthData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * Instance counterparts of the static helpers. They read the same static FIELDINFO, so every
     * ArthData reports identical values regardless of its contents.
     */
    public int numFields() {
    	return FIELDINFO.length;
    }
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }
    public String getFieldName(final int nIdx) {
		return (FIELDINFO[nIdx].getField());
    }
    public int getFieldFlags(final int nIdx) {
		return (FIELDINFO[nIdx].getFlags());
    }
    public int getFieldLen(final int nIdx) {
		return (FIELDINFO[nIdx].getLength());
    }

    /**
     * Returns a fresh, cleared ArthData, not a copy of this one; use clone or the copy constructor
     * to keep values.
     */
    public ArthData createDataSet() {
        return (new ArthData());
    }

    public String getTabName() {
    	return TABLEINFO.getTable();
    }
    /**
     * Returns the static array itself, so writing into it would affect every ArthData.
     */
    public FieldInfo[] getFieldInfoArr() {
    	return FIELDINFO;
    }
    public TableInfo getTableInfo() {
    	return TABLEINFO;
    }
    /**
     * Returns the static ArthDataRef.TABLEREFINFO array as is, shared by every instance.
     */
    public TableRefInfo[] getTableRefInfo() {
    	return ArthDataRef.TABLEREFINFO;
    }

    /**
     * Takes the AbstractDataSet type but only works with another ArthData; any other subtype
     * raises IllegalArgumentException before anything is changed. The argument is first passed to
     * SafeGuard.notNull.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof ArthData) {
            final ArthData dataset = (ArthData) value;
            // Fields are copied one by one: numbers by value, Strings and Dates as references.
            this.arthlogkeyi = dataset.arthlogkeyi;
            this.arthaccs = dataset.arthaccs;
            this.arthatsd = dataset.arthatsd;
            this.arthainc = dataset.arthainc;
            this.arthkeyi = dataset.arthkeyi;
            this.arthktykeyi = dataset.arthktykeyi;
            this.arthkavkeyi = dataset.arthkavkeyi;
            this.arthunjkeyi = dataset.arthunjkeyi;
            this.arthatykeyi = dataset.arthatykeyi;
            this.arthdepkeyi = dataset.arthdepkeyi;
            this.arthkopi = dataset.arthkopi;
            this.arthbezc = dataset.arthbezc;
            this.arthinfc = dataset.arthinfc;
            this.arthanrc = dataset.arthanrc;
            this.arthbnrc = dataset.arthbnrc;
            this.arthvnrs = dataset.arthvnrs;
            this.arthdlad = dataset.arthdlad;
            this.arthvf1c = dataset.arthvf1c;
            this.arthvf2c = dataset.arthvf2c;
            this.arthvf3c = dataset.arthvf3c;
            this.arthvf4c = dataset.arthvf4c;
            this.arthvf5c = dataset.arthvf5c;
            this.arthvf6c = dataset.arthvf6c;
            this.arthvf7c = dataset.arthvf7c;
            this.arthvf8c = dataset.arthvf8c;
            this.arthvf9c = dataset.arthvf9c;
            this.arthvf10c = dataset.arthvf10c;
            this.arthimpc = dataset.arthimpc;
            this.arthdels = dataset.arthdels;
            this.arthvfrd = dataset.arthvfrd;
            this.arthvtod = dataset.arthvtod;
            this.arthraaf = dataset.arthraaf;
            this.arthrarf = dataset.arthrarf;
            this.arthinac = dataset.arthinac;
            this.arthpolc = dataset.arthpolc;
            this.arthvafs = dataset.arthvafs;
            this.arthlvfs = dataset.arthlvfs;
            this.arthlspd = dataset.arthlspd;
            
			//  Now the modified fields, field conditions and not bindable fields
			modifiedFields.clear();
			// Each record is cleared first and then filled from the source, so afterwards this
			// object's modified, condition and not-bindable records match the source rather than
			// being merged with it. A null record in the source leaves the target's record empty.
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			// Conditions travel with the values, so a copy keeps any ConditionEnum set through the
			// two-argument setters.
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
        } else {
            // Reached for any AbstractDataSet that is not an ArthData, for example a dataset of
            // another table.
            throw new IllegalArgumentException("Expected ArthData");
        }
    }

    /**
     * Resets every field: 0 or 0.0 for numbers, the empty string for Strings, and for Dates a new
     * Date holding CMDate's default time. Only modifiedFields is emptied; fieldConditions and
     * notBindableFields keep their entries.
     */
    public void clear() {

    	modifiedFields.clear();

        this.arthlogkeyi = 0;

        this.arthaccs = 0;

        // A separate Date is built from the default's time for each field, so after clear the Date
        // fields do not share an instance with one another.
        this.arthatsd = new Date(CMDate.getDefaultDate().getTime());

        this.arthainc = "";

        this.arthkeyi = 0;

        this.arthktykeyi = 0;

        this.arthkavkeyi = 0;

        this.arthunjkeyi = 0;

        this.arthatykeyi = 0;

        this.arthdepkeyi = 0;

        this.arthkopi = 0;

        this.arthbezc = "";

        this.arthinfc = "";

        this.arthanrc = "";

        this.arthbnrc = "";

        this.arthvnrs = 0;

        this.arthdlad = new Date(CMDate.getDefaultDate().getTime());

        this.arthvf1c = "";

        this.arthvf2c = "";

        this.arthvf3c = "";

        this.arthvf4c = "";

        this.arthvf5c = "";

        this.arthvf6c = "";

        this.arthvf7c = "";

        this.arthvf8c = "";

        this.arthvf9c = "";

        this.arthvf10c = "";

        this.arthimpc = "";

        this.arthdels = 0;

        this.arthvfrd = new Date(CMDate.getDefaultDate().getTime());

        this.arthvtod = new Date(CMDate.getDefaultDate().getTime());

        this.arthraaf = 0.0;

        this.arthrarf = 0.0;

        this.arthinac = "";

        this.arthpolc = "";

        this.arthvafs = 0;

        this.arthlvfs = 0;

        this.arthlspd = new Date(CMDate.getDefaultDate().getTime());
    }

    /**
     * Compares all 38 field values and nothing else, so two datasets with equal values but
     * different modifiedFields or fieldConditions are equal. Dates compare by their time value
     * through Date.equals.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) return (true);
        if (!(value instanceof ArthData)) return (false);
        final ArthData other = (ArthData)value;
        // Numeric fields use ==, so for the doubles at 31 and 32 NaN never matches and 0.0 matches
        // -0.0. Strings and Dates use Objects.equals, which also treats two nulls as equal.
        if (arthlogkeyi == other.arthlogkeyi
        	&& arthaccs == other.arthaccs
        	&& Objects.equals(arthatsd, other.arthatsd)
        	&& Objects.equals(arthainc, other.arthainc)
        	&& arthkeyi == other.arthkeyi
        	&& arthktykeyi == other.arthktykeyi
        	&& arthkavkeyi == other.arthkavkeyi
        	&& arthunjkeyi == other.arthunjkeyi
        	&& arthatykeyi == other.arthatykeyi
        	&& arthdepkeyi == other.arthdepkeyi
        	&& arthkopi == other.arthkopi
        	&& Objects.equals(arthbezc, other.arthbezc)
        	&& Objects.equals(arthinfc, other.arthinfc)
        	&& Objects.equals(arthanrc, other.arthanrc)
        	&& Objects.equals(arthbnrc, other.arthbnrc)
        	&& arthvnrs == other.arthvnrs
        	&& Objects.equals(arthdlad, other.arthdlad)
        	&& Objects.equals(arthvf1c, other.arthvf1c)
        	&& Objects.equals(arthvf2c, other.arthvf2c)
        	&& Objects.equals(arthvf3c, other.arthvf3c)
        	&& Objects.equals(arthvf4c, other.arthvf4c)
        	&& Objects.equals(arthvf5c, other.arthvf5c)
        	&& Objects.equals(arthvf6c, other.arthvf6c)
        	&& Objects.equals(arthvf7c, other.arthvf7c)
        	&& Objects.equals(arthvf8c, other.arthvf8c)
        	&& Objects.equals(arthvf9c, other.arthvf9c)
        	&& Objects.equals(arthvf10c, other.arthvf10c)
        	&& Objects.equals(arthimpc, other.arthimpc)
        	&& arthdels == other.arthdels
        	&& Objects.equals(arthvfrd, other.arthvfrd)
        	&& Objects.equals(arthvtod, other.arthvtod)
        	&& arthraaf == other.arthraaf
        	&& arthrarf == other.arthrarf
        	&& Objects.equals(arthinac, other.arthinac)
        	&& Objects.equals(arthpolc, other.arthpolc)
        	&& arthvafs == other.arthvafs
        	&& arthlvfs == other.arthlvfs
        	&& Objects.equals(arthlspd, other.arthlspd)
           ) {
            return (true);
        }
        return (false);
    }
    
    // spreads the higher bits of the hash into the lower ones
    private final int smear(int hashCode) {
    	hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
    	return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    /**
     * Hashes only arthlogkeyi, which agrees with equals because equal datasets share that key.
     * Datasets that differ only in non-key fields get the same hash.
     */
    @Override
    public int hashCode() {
        return smear(arthlogkeyi);
    }

    /**
     * Returns the raw key without smear. For key 0x100000 this gives 0x100000, while hashCode
     * gives 0x112113.
     */
    public int getCMHash() {
       return arthlogkeyi;
    }

    /**
     * Any index other than 1, 15, 28, 35 or 36, including valid indices of other types, throws
     * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
     */
    public short getShortField(final int nIdx) {
        switch(nIdx) {
            case 1: return (arthaccs);
            case 15: return (arthvnrs);
            case 28: return (arthdels);
            case 35: return (arthvafs);
            case 36: return (arthlvfs);
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Calls assertIsWriteable before anything else. The index is added to modifiedFields only
     * after the switch has stored the value, so an unknown index leaves both the field and
     * modifiedFields untouched.
     */
    public void setShortField(final int nIdx, final short value) {
        assertIsWriteable();
        switch(nIdx) {
            case 1: arthaccs = value; break;
            case 15: arthvnrs = value; break;
            case 28: arthdels = value; break;
            case 35: arthvafs = value; break;
            case 36: arthlvfs = value; break;
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the int fields at indices 0 and 4 through 10. Short fields such as index 1 are
     * rejected here but accepted by getNumericField.
     */
    public int getLongField(final int nIdx) {
        switch(nIdx) {
            case 0: return(arthlogkeyi);
            case 4: return(arthkeyi);
            case 5: return(arthktykeyi);
            case 6: return(arthkavkeyi);
            case 7: return(arthunjkeyi);
            case 8: return(arthatykeyi);
            case 9: return(arthdepkeyi);
            case 10: return(arthkopi);
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Can also overwrite the key at index 0, which changes the results of hashCode, getCMHash and
     * createKeyObj for this object. As in setShortField, the index is marked only after a
     * successful store.
     */
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch(nIdx) {
            case 0: arthlogkeyi = value; break;
            case 4: arthkeyi = value; break;
            case 5: arthktykeyi = value; break;
            case 6: arthkavkeyi = value; break;
            case 7: arthunjkeyi = value; break;
            case 8: arthatykeyi = value; break;
            case 9: arthdepkeyi = value; break;
            case 10: arthkopi = value; break;
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Reads the two doubles by index; getFractionField returns the same values for the same
     * indices.
     */
    public double getDoubleField(final int nIdx) {
        switch(nIdx) {
            case 31: return (arthraaf);
            case 32: return (arthrarf);
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Same sequence as the other typed setters: writability check, switch, then modifiedFields.
     */
    public void setDoubleField(final int nIdx, final double value) {
        assertIsWriteable();
        switch(nIdx) {
            case 31:arthraaf = value; break;
            case 32:arthrarf = value; break;
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Serves the eighteen String fields by index and returns the stored reference.
     */
    public String getStringField(final int nIdx) {
        switch(nIdx) {
            case 3: return (arthainc);
            case 11: return (arthbezc);
            case 12: return (arthinfc);
            case 13: return (arthanrc);
            case 14: return (arthbnrc);
            case 17: return (arthvf1c);
            case 18: return (arthvf2c);
            case 19: return (arthvf3c);
            case 20: return (arthvf4c);
            case 21: return (arthvf5c);
            case 22: return (arthvf6c);
            case 23: return (arthvf7c);
            case 24: return (arthvf8c);
            case 25: return (arthvf9c);
            case 26: return (arthvf10c);
            case 27: return (arthimpc);
            case 33: return (arthinac);
            case 34: return (arthpolc);
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Checks run in this order: writability, null, then the index switch. If more than one would
     * fail, the earliest one decides. The per-field String setters call SafeGuard.notNull before
     * assertIsWriteable instead.
     */
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        SafeGuard.notNull(value,"Set method called with null value");
        switch(nIdx) {
            case 3:arthainc = value; break;
            case 11:arthbezc = value; break;
            case 12:arthinfc = value; break;
            case 13:arthanrc = value; break;
            case 14:arthbnrc = value; break;
            case 17:arthvf1c = value; break;
            case 18:arthvf2c = value; break;
            case 19:arthvf3c = value; break;
            case 20:arthvf4c = value; break;
            case 21:arthvf5c = value; break;
            case 22:arthvf6c = value; break;
            case 23:arthvf7c = value; break;
            case 24:arthvf8c = value; break;
            case 25:arthvf9c = value; break;
            case 26:arthvf10c = value; break;
            case 27:arthimpc = value; break;
            case 33:arthinac = value; break;
            case 34:arthpolc = value; break;
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Returns the stored Date instance itself, so changing it in place alters this dataset without
     * adding anything to modifiedFields.
     */
    public java.util.Date getDateTimeField(final int nIdx) {
        switch(nIdx) {
            case 2: return (arthatsd);
            case 16: return (arthdlad);
            case 29: return (arthvfrd);
            case 30: return (arthvtod);
            case 37: return (arthlspd);
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Keeps the caller's Date instance rather than a copy, so the caller still holds a live
     * reference to the field.
     */
    public void setDateTimeField(final int nIdx, final java.util.Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value,"Set method called with null value");
        switch(nIdx) {
            case 2:arthatsd = value; break;
            case 16:arthdlad = value; break;
            case 29:arthvfrd = value; break;
            case 30:arthvtod = value; break;
            case 37:arthlspd = value; break;
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Combined read of the int and short fields, with the shorts at 1, 15, 28, 35 and 36 widened
     * to int. Doubles, Strings and Dates throw.
     */
    public int getNumericField(final int nIdx) {
        switch(nIdx) {
            case 0: return(arthlogkeyi);
            case 1: return(arthaccs);
            case 4: return(arthkeyi);
            case 5: return(arthktykeyi);
            case 6: return(arthkavkeyi);
            case 7: return(arthunjkeyi);
            case 8: return(arthatykeyi);
            case 9: return(arthdepkeyi);
            case 10: return(arthkopi);
            case 15: return(arthvnrs);
            case 28: return(arthdels);
            case 35: return(arthvafs);
            case 36: return(arthlvfs);
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Accepts the same two indices and returns the same results as getDoubleField.
     */
    public double getFractionField(final int nIdx) {
        switch(nIdx) {
            case 31: return(arthraaf);
            case 32: return(arthrarf);
            default:
            	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Builds the key object from the current arthlogkeyi alone, matching KEYLIST; the ArthKeyObj
     * constructor turns it back into a dataset.
     */
    public ArthKeyObj createKeyObj() {
        return (new ArthKeyObj(arthlogkeyi));
    }

    /*------------------------------------------------------------------------
     * get key list
     *----------------------------------------------------------------------*/
    public int[] getKeyList() {
        return(KEYLIST);
    }

    /**
     * Per-field setters follow one pattern: writability check, store, then add the fixed index to
     * modifiedFields. Setting the key changes hashCode, getCMHash and createKeyObj.
     */
    public void setArthlogkeyi(final int value) {
        assertIsWriteable();
        arthlogkeyi = value;
        modifiedFields.add(0);
    }

    public int getArthlogkeyi() {
        return(arthlogkeyi);
    }

    /**
     * Runs the plain setter first, so if that throws, no condition is stored. The ConditionEnum
     * then goes into fieldConditions under index 0 without being checked for null.
     */
    public void setArthlogkeyi(final int value, final ConditionEnum condition) {
        setArthlogkeyi(value);
        fieldConditions.put(0, condition);
    }

    /**
     * Short at index 1; any short value is stored as given.
     */
    public void setArthaccs(final short value) {
        assertIsWriteable();
        arthaccs = value;
        modifiedFields.add(1);
    }

    public short getArthaccs() {
        return(arthaccs);
    }

    public void setArthaccs(final short value, final ConditionEnum condition) {
        setArthaccs(value);
        fieldConditions.put(1, condition);
    }

    /**
     * Date setters call SafeGuard.notNull before assertIsWriteable, the reverse of
     * setDateTimeField, and keep the caller's instance.
     */
    public void setArthatsd(final java.util.Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthatsd = value;
        modifiedFields.add(2);
    }

    public java.util.Date getArthatsd() {
        return(arthatsd);
    }

    /**
     * Stores the condition under index 2, the same index that setDateTimeField marks for this
     * column.
     */
    public void setArthatsd(final java.util.Date value, final ConditionEnum condition) {
        setArthatsd(value);
        fieldConditions.put(2, condition);
    }

    /**
     * Index 3; FIELDINFO gives 250 in the fifth argument for this column.
     */
    public void setArthainc(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthainc = value;
        modifiedFields.add(3);
    }

    public String getArthainc() {
        return(arthainc);
    }

    public void setArthainc(final String value, final ConditionEnum condition) {
        setArthainc(value);
        fieldConditions.put(3, condition);
    }

    /**
     * Int at index 4, also reachable as setLongField(4, value); either path marks index 4.
     * FIELDINFO gives it 8 as the second argument, as it does index 6.
     */
    public void setArthkeyi(final int value) {
        assertIsWriteable();
        arthkeyi = value;
        modifiedFields.add(4);
    }

    public int getArthkeyi() {
        return(arthkeyi);
    }

    public void setArthkeyi(final int value, final ConditionEnum condition) {
        setArthkeyi(value);
        fieldConditions.put(4, condition);
    }

    /**
     * Int at index 5; setLongField(5, value) reaches the same field.
     */
    public void setArthktykeyi(final int value) {
        assertIsWriteable();
        arthktykeyi = value;
        modifiedFields.add(5);
    }

    public int getArthktykeyi() {
        return(arthktykeyi);
    }

    public void setArthktykeyi(final int value, final ConditionEnum condition) {
        setArthktykeyi(value);
        fieldConditions.put(5, condition);
    }

    public void setArthkavkeyi(final int value) {
        assertIsWriteable();
        arthkavkeyi = value;
        modifiedFields.add(6);
    }

    public int getArthkavkeyi() {
        return(arthkavkeyi);
    }

    public void setArthkavkeyi(final int value, final ConditionEnum condition) {
        setArthkavkeyi(value);
        fieldConditions.put(6, condition);
    }

    /**
     * Int at index 7, handled exactly like its neighbours except for the index recorded.
     */
    public void setArthunjkeyi(final int value) {
        assertIsWriteable();
        arthunjkeyi = value;
        modifiedFields.add(7);
    }

    public int getArthunjkeyi() {
        return(arthunjkeyi);
    }

    public void setArthunjkeyi(final int value, final ConditionEnum condition) {
        setArthunjkeyi(value);
        fieldConditions.put(7, condition);
    }

    public void setArthatykeyi(final int value) {
        assertIsWriteable();
        arthatykeyi = value;
        modifiedFields.add(8);
    }

    public int getArthatykeyi() {
        return(arthatykeyi);
    }

    public void setArthatykeyi(final int value, final ConditionEnum condition) {
        setArthatykeyi(value);
        fieldConditions.put(8, condition);
    }

    /**
     * Index 9; its FIELDINFO entry is the only one with 10 as the second argument.
     */
    public void setArthdepkeyi(final int value) {
        assertIsWriteable();
        arthdepkeyi = value;
        modifiedFields.add(9);
    }

    public int getArthdepkeyi() {
        return(arthdepkeyi);
    }

    public void setArthdepkeyi(final int value, final ConditionEnum condition) {
        setArthdepkeyi(value);
        fieldConditions.put(9, condition);
    }

    /**
     * Last int field, index 10; the value is stored as given.
     */
    public void setArthkopi(final int value) {
        assertIsWriteable();
        arthkopi = value;
        modifiedFields.add(10);
    }

    public int getArthkopi() {
        return(arthkopi);
    }

    public void setArthkopi(final int value, final ConditionEnum condition) {
        setArthkopi(value);
        fieldConditions.put(10, condition);
    }

    /**
     * Index 11, listed with 80 in FIELDINFO's fifth argument.
     */
    public void setArthbezc(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthbezc = value;
        modifiedFields.add(11);
    }

    public String getArthbezc() {
        return(arthbezc);
    }

    public void setArthbezc(final String value, final ConditionEnum condition) {
        setArthbezc(value);
        fieldConditions.put(11, condition);
    }

    /**
     * Index 12, one of the String entries listed with 2000.
     */
    public void setArthinfc(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthinfc = value;
        modifiedFields.add(12);
    }

    public String getArthinfc() {
        return(arthinfc);
    }

    public void setArthinfc(final String value, final ConditionEnum condition) {
        setArthinfc(value);
        fieldConditions.put(12, condition);
    }

    /**
     * Indices 13 and 14 both carry 40 as the fifth FieldInfo argument.
     */
    public void setArthanrc(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthanrc = value;
        modifiedFields.add(13);
    }

    public String getArthanrc() {
        return(arthanrc);
    }

    public void setArthanrc(final String value, final ConditionEnum condition) {
        setArthanrc(value);
        fieldConditions.put(13, condition);
    }

    public void setArthbnrc(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthbnrc = value;
        modifiedFields.add(14);
    }

    public String getArthbnrc() {
        return(arthbnrc);
    }

    public void setArthbnrc(final String value, final ConditionEnum condition) {
        setArthbnrc(value);
        fieldConditions.put(14, condition);
    }

    /**
     * Short at index 15; getNumericField widens it, so 300 reads back as the int 300.
     */
    public void setArthvnrs(final short value) {
        assertIsWriteable();
        arthvnrs = value;
        modifiedFields.add(15);
    }

    public short getArthvnrs() {
        return(arthvnrs);
    }

    public void setArthvnrs(final short value, final ConditionEnum condition) {
        setArthvnrs(value);
        fieldConditions.put(15, condition);
    }

    /**
     * Date at index 16; the stored reference is the caller's Date.
     */
    public void setArthdlad(final java.util.Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthdlad = value;
        modifiedFields.add(16);
    }

    public java.util.Date getArthdlad() {
        return(arthdlad);
    }

    public void setArthdlad(final java.util.Date value, final ConditionEnum condition) {
        setArthdlad(value);
        fieldConditions.put(16, condition);
    }

    /**
     * First of the ten String fields at 17 to 26, all handled identically apart from the index
     * recorded.
     */
    public void setArthvf1c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf1c = value;
        modifiedFields.add(17);
    }

    public String getArthvf1c() {
        return(arthvf1c);
    }

    public void setArthvf1c(final String value, final ConditionEnum condition) {
        setArthvf1c(value);
        fieldConditions.put(17, condition);
    }

    public void setArthvf2c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf2c = value;
        modifiedFields.add(18);
    }

    public String getArthvf2c() {
        return(arthvf2c);
    }

    public void setArthvf2c(final String value, final ConditionEnum condition) {
        setArthvf2c(value);
        fieldConditions.put(18, condition);
    }

    public void setArthvf3c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf3c = value;
        modifiedFields.add(19);
    }

    public String getArthvf3c() {
        return(arthvf3c);
    }

    public void setArthvf3c(final String value, final ConditionEnum condition) {
        setArthvf3c(value);
        fieldConditions.put(19, condition);
    }

    public void setArthvf4c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf4c = value;
        modifiedFields.add(20);
    }

    public String getArthvf4c() {
        return(arthvf4c);
    }

    public void setArthvf4c(final String value, final ConditionEnum condition) {
        setArthvf4c(value);
        fieldConditions.put(20, condition);
    }

    public void setArthvf5c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf5c = value;
        modifiedFields.add(21);
    }

    public String getArthvf5c() {
        return(arthvf5c);
    }

    public void setArthvf5c(final String value, final ConditionEnum condition) {
        setArthvf5c(value);
        fieldConditions.put(21, condition);
    }

    public void setArthvf6c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf6c = value;
        modifiedFields.add(22);
    }

    public String getArthvf6c() {
        return(arthvf6c);
    }

    public void setArthvf6c(final String value, final ConditionEnum condition) {
        setArthvf6c(value);
        fieldConditions.put(22, condition);
    }

    public void setArthvf7c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf7c = value;
        modifiedFields.add(23);
    }

    public String getArthvf7c() {
        return(arthvf7c);
    }

    public void setArthvf7c(final String value, final ConditionEnum condition) {
        setArthvf7c(value);
        fieldConditions.put(23, condition);
    }

    public void setArthvf8c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf8c = value;
        modifiedFields.add(24);
    }

    public String getArthvf8c() {
        return(arthvf8c);
    }

    public void setArthvf8c(final String value, final ConditionEnum condition) {
        setArthvf8c(value);
        fieldConditions.put(24, condition);
    }

    public void setArthvf9c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf9c = value;
        modifiedFields.add(25);
    }

    public String getArthvf9c() {
        return(arthvf9c);
    }

    public void setArthvf9c(final String value, final ConditionEnum condition) {
        setArthvf9c(value);
        fieldConditions.put(25, condition);
    }

    /**
     * Index 26 closes the String run that began at 17.
     */
    public void setArthvf10c(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvf10c = value;
        modifiedFields.add(26);
    }

    public String getArthvf10c() {
        return(arthvf10c);
    }

    public void setArthvf10c(final String value, final ConditionEnum condition) {
        setArthvf10c(value);
        fieldConditions.put(26, condition);
    }

    /**
     * Index 27, listed with 100 in FIELDINFO, as is index 33.
     */
    public void setArthimpc(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthimpc = value;
        modifiedFields.add(27);
    }

    public String getArthimpc() {
        return(arthimpc);
    }

    public void setArthimpc(final String value, final ConditionEnum condition) {
        setArthimpc(value);
        fieldConditions.put(27, condition);
    }

    /**
     * Short at index 28.
     */
    public void setArthdels(final short value) {
        assertIsWriteable();
        arthdels = value;
        modifiedFields.add(28);
    }

    public short getArthdels() {
        return(arthdels);
    }

    public void setArthdels(final short value, final ConditionEnum condition) {
        setArthdels(value);
        fieldConditions.put(28, condition);
    }

    /**
     * Index 29. Each Date is set on its own, and no ordering between index 29 and index 30 is
     * checked here.
     */
    public void setArthvfrd(final java.util.Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvfrd = value;
        modifiedFields.add(29);
    }

    public java.util.Date getArthvfrd() {
        return(arthvfrd);
    }

    public void setArthvfrd(final java.util.Date value, final ConditionEnum condition) {
        setArthvfrd(value);
        fieldConditions.put(29, condition);
    }

    public void setArthvtod(final java.util.Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthvtod = value;
        modifiedFields.add(30);
    }

    public java.util.Date getArthvtod() {
        return(arthvtod);
    }

    public void setArthvtod(final java.util.Date value, final ConditionEnum condition) {
        setArthvtod(value);
        fieldConditions.put(30, condition);
    }

    /**
     * Double at index 31; any double, NaN and infinities included, is stored as given.
     */
    public void setArthraaf(final double value) {
        assertIsWriteable();
        arthraaf = value;
        modifiedFields.add(31);
    }

    public double getArthraaf() {
        return(arthraaf);
    }

    public void setArthraaf(final double value, final ConditionEnum condition) {
        setArthraaf(value);
        fieldConditions.put(31, condition);
    }

    /**
     * Index 32, the other double field.
     */
    public void setArthrarf(final double value) {
        assertIsWriteable();
        arthrarf = value;
        modifiedFields.add(32);
    }

    public double getArthrarf() {
        return(arthrarf);
    }

    public void setArthrarf(final double value, final ConditionEnum condition) {
        setArthrarf(value);
        fieldConditions.put(32, condition);
    }

    /**
     * Index 33; its FIELDINFO entry carries a LagoDbVersionEnum value as the last argument.
     */
    public void setArthinac(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthinac = value;
        modifiedFields.add(33);
    }

    public String getArthinac() {
        return(arthinac);
    }

    public void setArthinac(final String value, final ConditionEnum condition) {
        setArthinac(value);
        fieldConditions.put(33, condition);
    }

    /**
     * Index 34, also version-tagged in FIELDINFO and listed with 2000.
     */
    public void setArthpolc(final String value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthpolc = value;
        modifiedFields.add(34);
    }

    public String getArthpolc() {
        return(arthpolc);
    }

    public void setArthpolc(final String value, final ConditionEnum condition) {
        setArthpolc(value);
        fieldConditions.put(34, condition);
    }

    /**
     * Shorts at 35 and 36 are version-tagged in FIELDINFO as well.
     */
    public void setArthvafs(final short value) {
        assertIsWriteable();
        arthvafs = value;
        modifiedFields.add(35);
    }

    public short getArthvafs() {
        return(arthvafs);
    }

    public void setArthvafs(final short value, final ConditionEnum condition) {
        setArthvafs(value);
        fieldConditions.put(35, condition);
    }

    public void setArthlvfs(final short value) {
        assertIsWriteable();
        arthlvfs = value;
        modifiedFields.add(36);
    }

    public short getArthlvfs() {
        return(arthlvfs);
    }

    public void setArthlvfs(final short value, final ConditionEnum condition) {
        setArthlvfs(value);
        fieldConditions.put(36, condition);
    }

    /**
     * Index 37 is the highest; this setter and setDateTimeField(37, value) write the same column.
     */
    public void setArthlspd(final java.util.Date value) {
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        arthlspd = value;
        modifiedFields.add(37);
    }

    public java.util.Date getArthlspd() {
        return(arthlspd);
    }

    public void setArthlspd(final java.util.Date value, final ConditionEnum condition) {
        setArthlspd(value);
        fieldConditions.put(37, condition);
    }

	/**
	 * Builder of ArthData.
	 */
	public final static class Builder {
		/** The underlying data object. */
		private final ArthData data;
		
		/**
		 * Default constructor
		 */
		public Builder() {
			// Starts from a cleared ArthData, so any field not set through the builder keeps
			// clear's default and stays out of modifiedFields.
			this.data = new ArthData();
		}
		
		/**
		 * Constructor that clones an existing data object to be used as basis.
		 * @param data
		 *            to be used as basis.
		 */
		public Builder(ArthData data) {
			// Clones the given dataset, so later builder calls do not change the caller's object;
			// its modified fields and conditions come along through the copy constructor. A null
			// argument fails with a NullPointerException at data.clone().
			this.data = data.clone();
		}
		
		/**
		 * Return built ArthData.
		 * 
		 * @return built ArthData.
		 */
		public ArthData build() {
			// Returns a fresh clone on each call, so the builder can go on being changed and
			// reused without altering datasets it has already returned.
			return this.data.clone();
		}

    /**
     * Builder setters forward to the dataset setter of the same name, so the same null checks,
     * writability check and modifiedFields bookkeeping apply; each returns this for chaining.
     */
    public Builder setArthlogkeyi(final int value) {
		this.data.setArthlogkeyi(value);
        return this;
    }

    /**
     * The condition lands in the wrapped dataset's fieldConditions, which build then copies along
     * with the values.
     */
    public Builder setArthlogkeyi(final int value, final ConditionEnum condition) {
		this.data.setArthlogkeyi(value, condition);
        return this;
    }

    public Builder setArthaccs(final short value) {
		this.data.setArthaccs(value);
        return this;
    }

    public Builder setArthaccs(final short value, final ConditionEnum condition) {
		this.data.setArthaccs(value, condition);
        return this;
    }

    /**
     * The Date is held by reference in the wrapped dataset, and the clone from build holds that
     * same instance.
     */
    public Builder setArthatsd(final java.util.Date value) {
		this.data.setArthatsd(value);
        return this;
    }

    public Builder setArthatsd(final java.util.Date value, final ConditionEnum condition) {
		this.data.setArthatsd(value, condition);
        return this;
    }

    public Builder setArthainc(final String value) {
		this.data.setArthainc(value);
        return this;
    }

    public Builder setArthainc(final String value, final ConditionEnum condition) {
		this.data.setArthainc(value, condition);
        return this;
    }

    public Builder setArthkeyi(final int value) {
		this.data.setArthkeyi(value);
        return this;
    }

    public Builder setArthkeyi(final int value, final ConditionEnum condition) {
		this.data.setArthkeyi(value, condition);
        return this;
    }

    public Builder setArthktykeyi(final int value) {
		this.data.setArthktykeyi(value);
        return this;
    }

    public Builder setArthktykeyi(final int value, final ConditionEnum condition) {
		this.data.setArthktykeyi(value, condition);
        return this;
    }

    public Builder setArthkavkeyi(final int value) {
		this.data.setArthkavkeyi(value);
        return this;
    }

    public Builder setArthkavkeyi(final int value, final ConditionEnum condition) {
		this.data.setArthkavkeyi(value, condition);
        return this;
    }

    public Builder setArthunjkeyi(final int value) {
		this.data.setArthunjkeyi(value);
        return this;
    }

    public Builder setArthunjkeyi(final int value, final ConditionEnum condition) {
		this.data.setArthunjkeyi(value, condition);
        return this;
    }

    public Builder setArthatykeyi(final int value) {
		this.data.setArthatykeyi(value);
        return this;
    }

    public Builder setArthatykeyi(final int value, final ConditionEnum condition) {
		this.data.setArthatykeyi(value, condition);
        return this;
    }

    public Builder setArthdepkeyi(final int value) {
		this.data.setArthdepkeyi(value);
        return this;
    }

    public Builder setArthdepkeyi(final int value, final ConditionEnum condition) {
		this.data.setArthdepkeyi(value, condition);
        return this;
    }

    public Builder setArthkopi(final int value) {
		this.data.setArthkopi(value);
        return this;
    }

    public Builder setArthkopi(final int value, final ConditionEnum condition) {
		this.data.setArthkopi(value, condition);
        return this;
    }

    public Builder setArthbezc(final String value) {
		this.data.setArthbezc(value);
        return this;
    }

    public Builder setArthbezc(final String value, final ConditionEnum condition) {
		this.data.setArthbezc(value, condition);
        return this;
    }

    public Builder setArthinfc(final String value) {
		this.data.setArthinfc(value);
        return this;
    }

    public Builder setArthinfc(final String value, final ConditionEnum condition) {
		this.data.setArthinfc(value, condition);
        return this;
    }

    public Builder setArthanrc(final String value) {
		this.data.setArthanrc(value);
        return this;
    }

    public Builder setArthanrc(final String value, final ConditionEnum condition) {
		this.data.setArthanrc(value, condition);
        return this;
    }

    public Builder setArthbnrc(final String value) {
		this.data.setArthbnrc(value);
        return this;
    }

    public Builder setArthbnrc(final String value, final ConditionEnum condition) {
		this.data.setArthbnrc(value, condition);
        return this;
    }

    public Builder setArthvnrs(final short value) {
		this.data.setArthvnrs(value);
        return this;
    }

    public Builder setArthvnrs(final short value, final ConditionEnum condition) {
		this.data.setArthvnrs(value, condition);
        return this;
    }

    public Builder setArthdlad(final java.util.Date value) {
		this.data.setArthdlad(value);
        return this;
    }

    public Builder setArthdlad(final java.util.Date value, final ConditionEnum condition) {
		this.data.setArthdlad(value, condition);
        return this;
    }

    /**
     * For example, new Builder().setArthvf1c("x").build() yields a dataset with arthvf1c "x", all
     * other fields at their cleared defaults, and modifiedFields holding only 17.
     */
    public Builder setArthvf1c(final String value) {
		this.data.setArthvf1c(value);
        return this;
    }

    public Builder setArthvf1c(final String value, final ConditionEnum condition) {
		this.data.setArthvf1c(value, condition);
        return this;
    }

    public Builder setArthvf2c(final String value) {
		this.data.setArthvf2c(value);
        return this;
    }

    public Builder setArthvf2c(final String value, final ConditionEnum condition) {
		this.data.setArthvf2c(value, condition);
        return this;
    }

    public Builder setArthvf3c(final String value) {
		this.data.setArthvf3c(value);
        return this;
    }

    public Builder setArthvf3c(final String value, final ConditionEnum condition) {
		this.data.setArthvf3c(value, condition);
        return this;
    }

    public Builder setArthvf4c(final String value) {
		this.data.setArthvf4c(value);
        return this;
    }

    public Builder setArthvf4c(final String value, final ConditionEnum condition) {
		this.data.setArthvf4c(value, condition);
        return this;
    }

    public Builder setArthvf5c(final String value) {
		this.data.setArthvf5c(value);
        return this;
    }

    public Builder setArthvf5c(final String value, final ConditionEnum condition) {
		this.data.setArthvf5c(value, condition);
        return this;
    }

    public Builder setArthvf6c(final String value) {
		this.data.setArthvf6c(value);
        return this;
    }

    public Builder setArthvf6c(final String value, final ConditionEnum condition) {
		this.data.setArthvf6c(value, condition);
        return this;
    }

    public Builder setArthvf7c(final String value) {
		this.data.setArthvf7c(value);
        return this;
    }

    public Builder setArthvf7c(final String value, final ConditionEnum condition) {
		this.data.setArthvf7c(value, condition);
        return this;
    }

    public Builder setArthvf8c(final String value) {
		this.data.setArthvf8c(value);
        return this;
    }

    public Builder setArthvf8c(final String value, final ConditionEnum condition) {
		this.data.setArthvf8c(value, condition);
        return this;
    }

    public Builder setArthvf9c(final String value) {
		this.data.setArthvf9c(value);
        return this;
    }

    public Builder setArthvf9c(final String value, final ConditionEnum condition) {
		this.data.setArthvf9c(value, condition);
        return this;
    }

    public Builder setArthvf10c(final String value) {
		this.data.setArthvf10c(value);
        return this;
    }

    public Builder setArthvf10c(final String value, final ConditionEnum condition) {
		this.data.setArthvf10c(value, condition);
        return this;
    }

    public Builder setArthimpc(final String value) {
		this.data.setArthimpc(value);
        return this;
    }

    public Builder setArthimpc(final String value, final ConditionEnum condition) {
		this.data.setArthimpc(value, condition);
        return this;
    }

    public Builder setArthdels(final short value) {
		this.data.setArthdels(value);
        return this;
    }

    public Builder setArthdels(final short value, final ConditionEnum condition) {
		this.data.setArthdels(value, condition);
        return this;
    }

    public Builder setArthvfrd(final java.util.Date value) {
		this.data.setArthvfrd(value);
        return this;
    }

    public Builder setArthvfrd(final java.util.Date value, final ConditionEnum condition) {
		this.data.setArthvfrd(value, condition);
        return this;
    }

    public Builder setArthvtod(final java.util.Date value) {
		this.data.setArthvtod(value);
        return this;
    }

    public Builder setArthvtod(final java.util.Date value, final ConditionEnum condition) {
		this.data.setArthvtod(value, condition);
        return this;
    }

    /**
     * Calls chain across field types, so setArthraaf(1.5).setArthrarf(2.0) marks indices 31 and 32
     * in the wrapped dataset.
     */
    public Builder setArthraaf(final double value) {
		this.data.setArthraaf(value);
        return this;
    }

    public Builder setArthraaf(final double value, final ConditionEnum condition) {
		this.data.setArthraaf(value, condition);
        return this;
    }

    public Builder setArthrarf(final double value) {
		this.data.setArthrarf(value);
        return this;
    }

    public Builder setArthrarf(final double value, final ConditionEnum condition) {
		this.data.setArthrarf(value, condition);
        return this;
    }

    public Builder setArthinac(final String value) {
		this.data.setArthinac(value);
        return this;
    }

    public Builder setArthinac(final String value, final ConditionEnum condition) {
		this.data.setArthinac(value, condition);
        return this;
    }

    public Builder setArthpolc(final String value) {
		this.data.setArthpolc(value);
        return this;
    }

    public Builder setArthpolc(final String value, final ConditionEnum condition) {
		this.data.setArthpolc(value, condition);
        return this;
    }

    public Builder setArthvafs(final short value) {
		this.data.setArthvafs(value);
        return this;
    }

    public Builder setArthvafs(final short value, final ConditionEnum condition) {
		this.data.setArthvafs(value, condition);
        return this;
    }

    public Builder setArthlvfs(final short value) {
		this.data.setArthlvfs(value);
        return this;
    }

    public Builder setArthlvfs(final short value, final ConditionEnum condition) {
		this.data.setArthlvfs(value, condition);
        return this;
    }

    public Builder setArthlspd(final java.util.Date value) {
		this.data.setArthlspd(value);
        return this;
    }

    /**
     * Last builder setter; like the others it only forwards to the dataset method with the same
     * name and parameters and returns this.
     */
    public Builder setArthlspd(final java.util.Date value, final ConditionEnum condition) {
		this.data.setArthlspd(value, condition);
        return this;
    }
	}
}
