/*
 * Holds one row of the table "lfj" as fifteen typed fields, along with static metadata that
 * describes those fields by index. Values go in through named setters, index-based setters or the
 * Builder. Every successful write checks writeability and records the field's index in the
 * inherited modifiedFields. The condition overloads also store a ConditionEnum in fieldConditions.
 * assign and the copy constructor copy both the values and these tracking collections. The single
 * key field lfjkeyi drives the key list, hashCode, getCMHash and createKeyObj, while equals
 * compares every field.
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
 * Final, so equals can accept any LfjData without subclass checks. The Cloneable marker is not
 * used by clone, which goes through the copy constructor.
 */
public final class LfjData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each index constant is a field's position in FIELDINFO. It is also the number stored in
	 * modifiedFields and fieldConditions, and the case value in the indexed accessors. All of
	 * these places must agree, so a new field needs a constant, a FIELDINFO entry and switch cases
	 * together.
	 */
	public final static int LFJ_LFJKEYI_IDX = 0;
	public final static int LFJ_LFJLFSKEYI_IDX = 1;
	public final static int LFJ_LFJFIDI_IDX = 2;
	public final static int LFJ_LFJLFTKEYI_IDX = 3;
	public final static int LFJ_LFJCODI_IDX = 4;
	public final static int LFJ_LFJDT1D_IDX = 5;
	public final static int LFJ_LFJDT2D_IDX = 6;
	public final static int LFJ_LFJFINS_IDX = 7;
	public final static int LFJ_LFJERRS_IDX = 8;
	public final static int LFJ_LFJETXC_IDX = 9;
	public final static int LFJ_LFJREPI_IDX = 10;
	public final static int LFJ_LFJUSRC_IDX = 11;
	public final static int LFJ_LFJINFC_IDX = 12;
	public final static int LFJ_LFJDT3D_IDX = 13;
	public final static int LFJ_LFJPRII_IDX = 14;

	/**
	 * Entries are listed in index order, so FIELDINFO[n] describes the field whose constant is n.
	 * The static and instance metadata getters read the array directly by that position.
	 * Reordering entries without renumbering the constants would make getFieldName and the others
	 * report the wrong field.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
	    new FieldInfo(LFJ_LFJKEYI_IDX, 1, 2, "lfjkeyi", 0, 0),
	    new FieldInfo(LFJ_LFJLFSKEYI_IDX, 8, 2, "lfjlfskeyi", 0, 0),
	    new FieldInfo(LFJ_LFJFIDI_IDX, 2, 2, "lfjfidi", 0, 0),
	    new FieldInfo(LFJ_LFJLFTKEYI_IDX, 8, 2, "lfjlftkeyi", 0, 0),
	    new FieldInfo(LFJ_LFJCODI_IDX, 0, 2, "lfjcodi", 0, 0),
	    new FieldInfo(LFJ_LFJDT1D_IDX, 0, 8, "lfjdt1d", 0, 0),
	    new FieldInfo(LFJ_LFJDT2D_IDX, 2, 8, "lfjdt2d", 0, 0),
	    new FieldInfo(LFJ_LFJFINS_IDX, 0, 1, "lfjfins", 0, 0),
	    new FieldInfo(LFJ_LFJERRS_IDX, 2, 1, "lfjerrs", 0, 0),
	    new FieldInfo(LFJ_LFJETXC_IDX, 2, 14, "lfjetxc", 250, 0),
	    new FieldInfo(LFJ_LFJREPI_IDX, 2, 2, "lfjrepi", 0, 0),
	    new FieldInfo(LFJ_LFJUSRC_IDX, 0, 14, "lfjusrc", 40, 0),
	    new FieldInfo(LFJ_LFJINFC_IDX, 2, 14, "lfjinfc", 250, 0),
	    new FieldInfo(LFJ_LFJDT3D_IDX, 2, 8, "lfjdt3d", 0, 0),
	    new FieldInfo(LFJ_LFJPRII_IDX, 0, 2, "lfjprii", 0, 0)
	 };
	/**
	 * Pairs the table name "lfj" with FIELDINFO; getTabName and getTableInfo return data taken
	 * from this object.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("lfj", FIELDINFO, 0);
	 
    /**
     * The key is the single field lfjkeyi. The key-object constructor marks every index in this
     * list as modified.
     */
    private final static int[] KEYLIST = new int[] { LFJ_LFJKEYI_IDX };

    /** Internal data store */
    private int		lfjkeyi;              
    private int		lfjlfskeyi;           
    private int		lfjfidi;              
    private int		lfjlftkeyi;           
    private int		lfjcodi;              
    /**
     * The Date fields keep whatever reference a setter or assign hands them. A caller that later
     * mutates that Date object changes this record too.
     */
    private Date	lfjdt1d;              
    private Date	lfjdt2d;              
    /**
     * These two short fields are served by getShortField, and getNumericField returns them widened
     * to int.
     */
    private short	lfjfins;              
    private short	lfjerrs;              
    private String	lfjetxc;              
    private int		lfjrepi;              
    private String	lfjusrc;              
    private String	lfjinfc;              
    private Date	lfjdt3d;              
    private int		lfjprii;              
                                              

    /**
     * Default constructor
     */

    public LfjData() {
    	// clear leaves the record at defaults with an empty modifiedFields set. fieldConditions
    	// and notBindableFields are not touched here.
    	this.clear();
    }

    /**
     * Assignment constructor
     * @param key 
     * 			Full or partial key object for table
     */

    public LfjData(LfjKeyObj key) {
    	// Only lfjkeyi is read from the key object. After that, modifiedFields is rebuilt to hold
    	// exactly the KEYLIST indexes, so the new record reports its key field as set.
    	this.clear();
        this.lfjkeyi = key.getLfjkeyi();
        this.modifiedFields.clear();
        for (int field : this.getKeyList())	{
        	this.modifiedFields.add(field);
        }
    }
    
    /**
     * Same result as the key-object constructor, but it marks LFJ_LFJKEYI_IDX directly instead of
     * walking KEYLIST.
     */
    public LfjData(int lfjkeyi) {
    	this.clear();
        this.lfjkeyi = lfjkeyi;
        this.modifiedFields.add(LFJ_LFJKEYI_IDX);

    }
    
    /**
     * Cloning constructor
     */
    public LfjData(LfjData dataset) {
    	// No clear is needed here, because assign overwrites all fifteen fields and replaces the
    	// three tracking collections. A null argument fails inside assign through SafeGuard.
    	this.assign(dataset);
    }
    
    @Override
    public LfjData clone() {
    	// Copies through the copy constructor rather than Object.clone. The copy shares the
    	// source's Date and String references but has its own tracking collections.
    	return new LfjData(this);
    }

	/** Static table data accessors */
	
	public static int numLfjFields() { return FIELDINFO.length; }
	/**
	 * The static accessors index FIELDINFO directly, so any index outside 0 to 14 throws
	 * ArrayIndexOutOfBoundsException instead of returning a default.
	 */
	public static int getLfjFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
	public static String getLfjFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
	public static int getLfjFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
	public static int getLfjFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
	
	public static int findLfjField(String fieldName) {
		// A -1 result from indexOf means no field matched, and it is turned into an
		// IllegalArgumentException that names the field. Callers therefore never see -1.
		int nIdx = indexOf(LfjData.class, fieldName);
		if (nIdx != -1)
			return nIdx;
		else
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/** Virtual static table data accessors */
	
	public int numFields() { return FIELDINFO.length; }
	/**
	 * The instance metadata getters mirror the static ones, so code holding only a DataSet
	 * reference can query the same field data.
	 */
	@Override
	public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
	public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
	public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
	public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

	/** DataSet class implementation */

	@Override
    public LfjData createDataSet() { return new LfjData(); }
    public String getTabName() { return TABLEINFO.getTable(); }
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    public TableInfo getTableInfo() { return TABLEINFO; }
    /**
     * The table references live in LfjDataRef, so this returns the same shared array for every
     * instance.
     */
    public TableRefInfo[] getTableRefInfo() { return LfjDataRef.TABLEREFINFO; }
    /**
     * The argument must be non-null and an LfjData, or assign throws. All field values are copied
     * by reference or value. Each tracking collection is emptied and then refilled from the
     * source, so the target ends with exactly the source's modified fields, conditions and
     * non-bindable fields, not a merge. If the source returns null for a collection, the target's
     * copy stays empty.
     */
    public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof LfjData) {
            LfjData dataset = (LfjData)value;
            this.lfjkeyi = dataset.lfjkeyi;
            this.lfjlfskeyi = dataset.lfjlfskeyi;
            this.lfjfidi = dataset.lfjfidi;
            this.lfjlftkeyi = dataset.lfjlftkeyi;
            this.lfjcodi = dataset.lfjcodi;
            this.lfjdt1d = dataset.lfjdt1d;
            this.lfjdt2d = dataset.lfjdt2d;
            this.lfjfins = dataset.lfjfins;
            this.lfjerrs = dataset.lfjerrs;
            this.lfjetxc = dataset.lfjetxc;
            this.lfjrepi = dataset.lfjrepi;
            this.lfjusrc = dataset.lfjusrc;
            this.lfjinfc = dataset.lfjinfc;
            this.lfjdt3d = dataset.lfjdt3d;
            this.lfjprii = dataset.lfjprii;

            // Clearing before addAll keeps earlier modifications of the target from surviving the
            // assignment.
            this.modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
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
        } else {
            throw new IllegalArgumentException("Expected LfjData");
        }
    }

    /**
     * Resets every field to zero, an empty string or the default date. Strings become "" instead
     * of null, which matches setters that refuse null.
     */
    public void clear() {
		this.modifiedFields.clear();
        this.lfjkeyi = 0;
        this.lfjlfskeyi = 0;
        this.lfjfidi = 0;
        this.lfjlftkeyi = 0;
        this.lfjcodi = 0;
        // Each Date field gets its own new Date built from the default date's time. This way,
        // mutating one record's date cannot alter another record or the shared default.
        this.lfjdt1d = new Date(CMDate.getDefaultDate().getTime());
        this.lfjdt2d = new Date(CMDate.getDefaultDate().getTime());
        this.lfjfins = 0;
        this.lfjerrs = 0;
        this.lfjetxc = "";
        this.lfjrepi = 0;
        this.lfjusrc = "";
        this.lfjinfc = "";
        this.lfjdt3d = new Date(CMDate.getDefaultDate().getTime());
        this.lfjprii = 0;
    }

    /**
     * Two records are equal when all fifteen field values match. Dates and Strings are compared
     * with Objects.equals, so nulls are handled. The modified, condition and non-bindable tracking
     * is ignored, so a fresh record and one whose fields were set back to the same defaults
     * compare equal.
     */
    @Override
    
    public boolean equals(Object value) {
    	if (this == value) {
        	return true;
    	} else if (value instanceof LfjData) {
	        final LfjData other = (LfjData)value;
            return	this.lfjkeyi == other.lfjkeyi &&
		            this.lfjlfskeyi == other.lfjlfskeyi &&
		            this.lfjfidi == other.lfjfidi &&
		            this.lfjlftkeyi == other.lfjlftkeyi &&
		            this.lfjcodi == other.lfjcodi &&
		            Objects.equals(this.lfjdt1d, other.lfjdt1d) &&
		            Objects.equals(this.lfjdt2d, other.lfjdt2d) &&
		            this.lfjfins == other.lfjfins &&
		            this.lfjerrs == other.lfjerrs &&
		            Objects.equals(this.lfjetxc, other.lfjetxc) &&
		            this.lfjrepi == other.lfjrepi &&
		            Objects.equals(this.lfjusrc, other.lfjusrc) &&
		            Objects.equals(this.lfjinfc, other.lfjinfc) &&
		            Objects.equals(this.lfjdt3d, other.lfjdt3d) &&
		            this.lfjprii == other.lfjprii;
    	} else {
    		return false;
    	}
    }

    /**
     * Folds high bits into the low bits so that keys differing only in upper bits still spread
     * across hash buckets. For example, smear(0x100000) first gives 0x100000 ^ 0x1 ^ 0x100 =
     * 0x100101. It then returns 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113, which now has low bits
     * set.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Only the key feeds the hash. Equal records always share a key, so this agrees with equals,
     * and records that differ only in non-key fields land in the same bucket.
     */
    @Override
    public int hashCode() { return smear(this.lfjkeyi); }

    /**
     * Returns the raw key without smear. For key 0x100000 this gives 0x100000, while hashCode
     * gives 0x112113.
     */
    public int getCMHash() { return this.lfjkeyi; }

	
    /** Field accessor methods */
    
	@Override
    public short getShortField(int nIdx) {
    	// Only the two short fields are served. Any other index, including a valid index of an
    	// int, String or Date field, throws IllegalArgumentException carrying
    	// DATASET_TYPE_MISMATCH.
    	short value;
        switch (nIdx) {
		case LFJ_LFJFINS_IDX:
			value = this.lfjfins;
			break;
		case LFJ_LFJERRS_IDX:
			value = this.lfjerrs;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }
    
    @Override
    public void setShortField(int nIdx, short value) {
    	// Writeability is checked before the switch, so a write to a non-writeable record fails
    	// even with a bad index.
    	assertIsWriteable();
        switch (nIdx) {
		case LFJ_LFJFINS_IDX:
			this.lfjfins = value;
			break;
		case LFJ_LFJERRS_IDX:
			this.lfjerrs = value;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
		// Reached only after a matching case has stored the value, so an unknown index never marks
		// anything as modified.
		this.modifiedFields.add(nIdx);
    }

	@Override
    public int getLongField(int nIdx) {
    	int value;
        // Despite the name, this reads int fields. It covers the seven int-typed fields and
        // rejects the short fields, which only getShortField and getNumericField serve.
        switch (nIdx) {
		case LFJ_LFJKEYI_IDX:
			value = this.lfjkeyi;
			break;
		case LFJ_LFJLFSKEYI_IDX:
			value = this.lfjlfskeyi;
			break;
		case LFJ_LFJFIDI_IDX:
			value = this.lfjfidi;
			break;
		case LFJ_LFJLFTKEYI_IDX:
			value = this.lfjlftkeyi;
			break;
		case LFJ_LFJCODI_IDX:
			value = this.lfjcodi;
			break;
		case LFJ_LFJREPI_IDX:
			value = this.lfjrepi;
			break;
		case LFJ_LFJPRII_IDX:
			value = this.lfjprii;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }
    
    @Override
    public void setLongField(int nIdx, int value) {
    	// Same pattern as setShortField: check writeability, dispatch on the index to one of the
    	// seven int fields, then mark the index as modified.
    	assertIsWriteable();
        switch (nIdx) {
		case LFJ_LFJKEYI_IDX:
			this.lfjkeyi = value;
			break;
		case LFJ_LFJLFSKEYI_IDX:
			this.lfjlfskeyi = value;
			break;
		case LFJ_LFJFIDI_IDX:
			this.lfjfidi = value;
			break;
		case LFJ_LFJLFTKEYI_IDX:
			this.lfjlftkeyi = value;
			break;
		case LFJ_LFJCODI_IDX:
			this.lfjcodi = value;
			break;
		case LFJ_LFJREPI_IDX:
			this.lfjrepi = value;
			break;
		case LFJ_LFJPRII_IDX:
			this.lfjprii = value;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
		this.modifiedFields.add(nIdx);
    }

	@Override
    public String getStringField(int nIdx) {
    	// Serves the three String fields. The values are never null, because clear sets "" and
    	// every String setter rejects null.
    	String value;
        switch (nIdx) {
		case LFJ_LFJETXC_IDX:
			value = this.lfjetxc;
			break;
		case LFJ_LFJUSRC_IDX:
			value = this.lfjusrc;
			break;
		case LFJ_LFJINFC_IDX:
			value = this.lfjinfc;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }
    
    @Override
    public void setStringField(int nIdx, String value) {
    	assertIsWriteable();
    	// The null check runs before the switch, so a null value throws from SafeGuard even when
    	// the index would also be rejected.
    	SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
		case LFJ_LFJETXC_IDX:
			this.lfjetxc = value;
			break;
		case LFJ_LFJUSRC_IDX:
			this.lfjusrc = value;
			break;
		case LFJ_LFJINFC_IDX:
			this.lfjinfc = value;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
		this.modifiedFields.add(nIdx);
    }

	@Override
    public Date getDateTimeField(int nIdx) {
    	// Returns the stored Date reference itself, so a caller mutating it changes the field
    	// without going through a setter and without marking the field as modified.
    	Date value;
        switch (nIdx) {
		case LFJ_LFJDT1D_IDX:
			value = this.lfjdt1d;
			break;
		case LFJ_LFJDT2D_IDX:
			value = this.lfjdt2d;
			break;
		case LFJ_LFJDT3D_IDX:
			value = this.lfjdt3d;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }
    
    @Override
    public void setDateTimeField(int nIdx, Date value) {
    	assertIsWriteable();
    	// Unlike the named Date setters, this checks writeability before null. A null value on a
    	// non-writeable record therefore fails at assertIsWriteable first.
    	SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
		case LFJ_LFJDT1D_IDX:
			this.lfjdt1d = value;
			break;
		case LFJ_LFJDT2D_IDX:
			this.lfjdt2d = value;
			break;
		case LFJ_LFJDT3D_IDX:
			this.lfjdt3d = value;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
		this.modifiedFields.add(nIdx);
    }

    /**
     * Reads every integral field through one call. The short fields lfjfins and lfjerrs are
     * widened to int, so a stored (short) -1 comes back as -1. String and Date indexes throw.
     */
    public int getNumericField(int nIdx) {
    	int value;
        switch (nIdx) {
		case LFJ_LFJKEYI_IDX:
			value = this.lfjkeyi;
			break;
		case LFJ_LFJLFSKEYI_IDX:
			value = this.lfjlfskeyi;
			break;
		case LFJ_LFJFIDI_IDX:
			value = this.lfjfidi;
			break;
		case LFJ_LFJLFTKEYI_IDX:
			value = this.lfjlftkeyi;
			break;
		case LFJ_LFJCODI_IDX:
			value = this.lfjcodi;
			break;
		case LFJ_LFJFINS_IDX:
			value = this.lfjfins;
			break;
		case LFJ_LFJERRS_IDX:
			value = this.lfjerrs;
			break;
		case LFJ_LFJREPI_IDX:
			value = this.lfjrepi;
			break;
		case LFJ_LFJPRII_IDX:
			value = this.lfjprii;
			break;
		default:
        	throw new IllegalArgumentException (ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }


    @Override
    public LfjKeyObj createKeyObj() {
        // The key object carries only lfjkeyi, matching the one-entry KEYLIST.
        return new LfjKeyObj(this.lfjkeyi);
    }

    /**
     * Returns the shared static array itself rather than a copy, so callers must not write into
     * it.
     */
    public int[] getKeyList() { return KEYLIST; }

    /** Field accessor methods */

    /**
     * Autogenerated setter for getter method of field "lfjkeyi"
     */
    public void setLfjkeyi(int value) {
    	// Each named setter follows the same order: check writeability, store the value, then
    	// record the index in modifiedFields. A refused write leaves both the value and the
    	// tracking unchanged.
    	assertIsWriteable();
    	this.lfjkeyi = value;
        this.modifiedFields.add(LFJ_LFJKEYI_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjkeyi" with passed in FieldCondition
     */
    public void setLfjkeyi(int value, ConditionEnum condition) {
        // Calls the plain setter first, so the writeability check and modified mark happen before
        // the condition is stored. A refused write therefore stores no condition. A later plain
        // setter call leaves an earlier condition in fieldConditions.
        setLfjkeyi(value);
        this.fieldConditions.put(LFJ_LFJKEYI_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjkeyi"
     */
    public int getLfjkeyi() { return this.lfjkeyi; }

    /**
     * Autogenerated setter for getter method of field "lfjlfskeyi"
     */
    public void setLfjlfskeyi(int value) {
    	assertIsWriteable();
    	this.lfjlfskeyi = value;
        this.modifiedFields.add(LFJ_LFJLFSKEYI_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjlfskeyi" with passed in FieldCondition
     */
    public void setLfjlfskeyi(int value, ConditionEnum condition) {
        // Same as the lfjkeyi condition overload: set through the plain setter, then store the
        // condition under LFJ_LFJLFSKEYI_IDX.
        setLfjlfskeyi(value);
        this.fieldConditions.put(LFJ_LFJLFSKEYI_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjlfskeyi"
     */
    public int getLfjlfskeyi() { return this.lfjlfskeyi; }

    /**
     * Autogenerated setter for getter method of field "lfjfidi"
     */
    public void setLfjfidi(int value) {
    	assertIsWriteable();
    	this.lfjfidi = value;
        this.modifiedFields.add(LFJ_LFJFIDI_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjfidi" with passed in FieldCondition
     */
    public void setLfjfidi(int value, ConditionEnum condition) {
        setLfjfidi(value);
        this.fieldConditions.put(LFJ_LFJFIDI_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjfidi"
     */
    public int getLfjfidi() { return this.lfjfidi; }

    /**
     * Autogenerated setter for getter method of field "lfjlftkeyi"
     */
    public void setLfjlftkeyi(int value) {
    	assertIsWriteable();
    	this.lfjlftkeyi = value;
        this.modifiedFields.add(LFJ_LFJLFTKEYI_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjlftkeyi" with passed in FieldCondition
     */
    public void setLfjlftkeyi(int value, ConditionEnum condition) {
        setLfjlftkeyi(value);
        this.fieldConditions.put(LFJ_LFJLFTKEYI_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjlftkeyi"
     */
    public int getLfjlftkeyi() { return this.lfjlftkeyi; }

    /**
     * Autogenerated setter for getter method of field "lfjcodi"
     */
    public void setLfjcodi(int value) {
    	assertIsWriteable();
    	this.lfjcodi = value;
        this.modifiedFields.add(LFJ_LFJCODI_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjcodi" with passed in FieldCondition
     */
    public void setLfjcodi(int value, ConditionEnum condition) {
        setLfjcodi(value);
        this.fieldConditions.put(LFJ_LFJCODI_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjcodi"
     */
    public int getLfjcodi() { return this.lfjcodi; }

    /**
     * Autogenerated setter for getter method of field "lfjdt1d"
     */
    public void setLfjdt1d(Date value) {
    	// The named Date and String setters check null before writeability, the reverse of
    	// setDateTimeField and setStringField. A null argument is therefore reported as a null
    	// error even on a non-writeable record.
    	SafeGuard.notNull(value, "Set method called with null value");
    	assertIsWriteable();
    	// Stores the caller's Date reference, not a copy.
    	this.lfjdt1d = value;
        this.modifiedFields.add(LFJ_LFJDT1D_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjdt1d" with passed in FieldCondition
     */
    public void setLfjdt1d(Date value, ConditionEnum condition) {
        setLfjdt1d(value);
        this.fieldConditions.put(LFJ_LFJDT1D_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjdt1d"
     */
    public Date getLfjdt1d() { return this.lfjdt1d; }

    /**
     * Autogenerated setter for getter method of field "lfjdt2d"
     */
    public void setLfjdt2d(Date value) {
    	// Same null-then-writeable order as setLfjdt1d; the Date reference is stored as passed.
    	SafeGuard.notNull(value, "Set method called with null value");
    	assertIsWriteable();
    	this.lfjdt2d = value;
        this.modifiedFields.add(LFJ_LFJDT2D_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjdt2d" with passed in FieldCondition
     */
    public void setLfjdt2d(Date value, ConditionEnum condition) {
        setLfjdt2d(value);
        this.fieldConditions.put(LFJ_LFJDT2D_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjdt2d"
     */
    public Date getLfjdt2d() { return this.lfjdt2d; }

    /**
     * Autogenerated setter for getter method of field "lfjfins"
     */
    public void setLfjfins(short value) {
    	// The short fields take a short, so callers with an int value must cast. For example,
    	// (short) 70000 becomes 4464.
    	assertIsWriteable();
    	this.lfjfins = value;
        this.modifiedFields.add(LFJ_LFJFINS_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjfins" with passed in FieldCondition
     */
    public void setLfjfins(short value, ConditionEnum condition) {
        setLfjfins(value);
        this.fieldConditions.put(LFJ_LFJFINS_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjfins"
     */
    public short getLfjfins() { return this.lfjfins; }

    /**
     * Autogenerated setter for getter method of field "lfjerrs"
     */
    public void setLfjerrs(short value) {
    	assertIsWriteable();
    	this.lfjerrs = value;
        this.modifiedFields.add(LFJ_LFJERRS_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjerrs" with passed in FieldCondition
     */
    public void setLfjerrs(short value, ConditionEnum condition) {
        setLfjerrs(value);
        this.fieldConditions.put(LFJ_LFJERRS_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjerrs"
     */
    public short getLfjerrs() { return this.lfjerrs; }

    /**
     * Autogenerated setter for getter method of field "lfjetxc"
     */
    public void setLfjetxc(String value) {
    	// Null is rejected so that getLfjetxc, equals and the indexed getters can rely on a
    	// non-null String.
    	SafeGuard.notNull(value, "Set method called with null value");
    	assertIsWriteable();
    	this.lfjetxc = value;
        this.modifiedFields.add(LFJ_LFJETXC_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjetxc" with passed in FieldCondition
     */
    public void setLfjetxc(String value, ConditionEnum condition) {
        setLfjetxc(value);
        this.fieldConditions.put(LFJ_LFJETXC_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjetxc"
     */
    public String getLfjetxc() { return this.lfjetxc; }

    /**
     * Autogenerated setter for getter method of field "lfjrepi"
     */
    public void setLfjrepi(int value) {
    	assertIsWriteable();
    	this.lfjrepi = value;
        this.modifiedFields.add(LFJ_LFJREPI_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjrepi" with passed in FieldCondition
     */
    public void setLfjrepi(int value, ConditionEnum condition) {
        setLfjrepi(value);
        this.fieldConditions.put(LFJ_LFJREPI_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjrepi"
     */
    public int getLfjrepi() { return this.lfjrepi; }

    /**
     * Autogenerated setter for getter method of field "lfjusrc"
     */
    public void setLfjusrc(String value) {
    	// Same null guard and order as setLfjetxc.
    	SafeGuard.notNull(value, "Set method called with null value");
    	assertIsWriteable();
    	this.lfjusrc = value;
        this.modifiedFields.add(LFJ_LFJUSRC_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjusrc" with passed in FieldCondition
     */
    public void setLfjusrc(String value, ConditionEnum condition) {
        setLfjusrc(value);
        this.fieldConditions.put(LFJ_LFJUSRC_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjusrc"
     */
    public String getLfjusrc() { return this.lfjusrc; }

    /**
     * Autogenerated setter for getter method of field "lfjinfc"
     */
    public void setLfjinfc(String value) {
    	// Same null guard and order as setLfjetxc.
    	SafeGuard.notNull(value, "Set method called with null value");
    	assertIsWriteable();
    	this.lfjinfc = value;
        this.modifiedFields.add(LFJ_LFJINFC_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjinfc" with passed in FieldCondition
     */
    public void setLfjinfc(String value, ConditionEnum condition) {
        setLfjinfc(value);
        this.fieldConditions.put(LFJ_LFJINFC_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjinfc"
     */
    public String getLfjinfc() { return this.lfjinfc; }

    /**
     * Autogenerated setter for getter method of field "lfjdt3d"
     */
    public void setLfjdt3d(Date value) {
    	// Same null-then-writeable order as the other named Date setters.
    	SafeGuard.notNull(value, "Set method called with null value");
    	assertIsWriteable();
    	this.lfjdt3d = value;
        this.modifiedFields.add(LFJ_LFJDT3D_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjdt3d" with passed in FieldCondition
     */
    public void setLfjdt3d(Date value, ConditionEnum condition) {
        setLfjdt3d(value);
        this.fieldConditions.put(LFJ_LFJDT3D_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjdt3d"
     */
    public Date getLfjdt3d() { return this.lfjdt3d; }

    /**
     * Autogenerated setter for getter method of field "lfjprii"
     */
    public void setLfjprii(int value) {
    	// Follows the plain int setter pattern, with no null check because the value is a
    	// primitive.
    	assertIsWriteable();
    	this.lfjprii = value;
        this.modifiedFields.add(LFJ_LFJPRII_IDX);
    }
    
    /**
     * Autogenarated setter for getter method of field "lfjprii" with passed in FieldCondition
     */
    public void setLfjprii(int value, ConditionEnum condition) {
        // The stored condition is keyed by LFJ_LFJPRII_IDX, the same index that modifiedFields
        // records.
        setLfjprii(value);
        this.fieldConditions.put(LFJ_LFJPRII_IDX, condition);
    }
    
    /**
     * Field accessor method for field "lfjprii"
     */
    public int getLfjprii() { return this.lfjprii; }

	/**
	 * Collects values on a private LfjData through its own setters, so writeability and null
	 * checks still apply. Every Builder setter returns this, so calls can be chained.
	 */
	public static final class Builder {
		private final LfjData data;
		
		public Builder() {
			// Starts from a cleared record, so only the fields set through the Builder are marked
			// as modified.
			this.data = new LfjData();
		}
		
		public Builder(LfjData data) {
			// Copies the given record, so building from it never changes the caller's instance.
			// The modified fields and conditions are carried over as well.
			this.data = data.clone();
		}
		
		public LfjData build(){
			// Each build returns a new copy. The Builder can keep being used, and later setter
			// calls do not reach records that were already built.
			return data.clone();
		}
		
		/**
		 * Delegates to LfjData.setLfjkeyi, so the key is stored and marked as modified on the
		 * builder's private copy.
		 */
		public Builder setLfjkeyi(int value) {
			this.data.setLfjkeyi(value);
			return this;
		}
		
		/**
		 * Delegates to the condition overload, which sets the value first and then stores the
		 * condition.
		 */
		public Builder setLfjkeyi(int value, ConditionEnum condition) {
			this.data.setLfjkeyi(value, condition);
			return this;
		}
		
		public Builder setLfjlfskeyi(int value) {
			this.data.setLfjlfskeyi(value);
			return this;
		}
		
		public Builder setLfjlfskeyi(int value, ConditionEnum condition) {
			this.data.setLfjlfskeyi(value, condition);
			return this;
		}
		
		public Builder setLfjfidi(int value) {
			this.data.setLfjfidi(value);
			return this;
		}
		
		public Builder setLfjfidi(int value, ConditionEnum condition) {
			this.data.setLfjfidi(value, condition);
			return this;
		}
		
		public Builder setLfjlftkeyi(int value) {
			this.data.setLfjlftkeyi(value);
			return this;
		}
		
		public Builder setLfjlftkeyi(int value, ConditionEnum condition) {
			this.data.setLfjlftkeyi(value, condition);
			return this;
		}
		
		public Builder setLfjcodi(int value) {
			this.data.setLfjcodi(value);
			return this;
		}
		
		public Builder setLfjcodi(int value, ConditionEnum condition) {
			this.data.setLfjcodi(value, condition);
			return this;
		}
		
		/**
		 * Null dates are refused by the delegated setter, so the Builder throws at this call, not
		 * at build.
		 */
		public Builder setLfjdt1d(Date value) {
			this.data.setLfjdt1d(value);
			return this;
		}
		
		public Builder setLfjdt1d(Date value, ConditionEnum condition) {
			this.data.setLfjdt1d(value, condition);
			return this;
		}
		
		public Builder setLfjdt2d(Date value) {
			this.data.setLfjdt2d(value);
			return this;
		}
		
		public Builder setLfjdt2d(Date value, ConditionEnum condition) {
			this.data.setLfjdt2d(value, condition);
			return this;
		}
		
		public Builder setLfjfins(short value) {
			this.data.setLfjfins(value);
			return this;
		}
		
		public Builder setLfjfins(short value, ConditionEnum condition) {
			this.data.setLfjfins(value, condition);
			return this;
		}
		
		public Builder setLfjerrs(short value) {
			this.data.setLfjerrs(value);
			return this;
		}
		
		public Builder setLfjerrs(short value, ConditionEnum condition) {
			this.data.setLfjerrs(value, condition);
			return this;
		}
		
		/**
		 * Null strings are refused by the delegated setter here as well, before build is reached.
		 */
		public Builder setLfjetxc(String value) {
			this.data.setLfjetxc(value);
			return this;
		}
		
		public Builder setLfjetxc(String value, ConditionEnum condition) {
			this.data.setLfjetxc(value, condition);
			return this;
		}
		
		public Builder setLfjrepi(int value) {
			this.data.setLfjrepi(value);
			return this;
		}
		
		public Builder setLfjrepi(int value, ConditionEnum condition) {
			this.data.setLfjrepi(value, condition);
			return this;
		}
		
		public Builder setLfjusrc(String value) {
			this.data.setLfjusrc(value);
			return this;
		}
		
		public Builder setLfjusrc(String value, ConditionEnum condition) {
			this.data.setLfjusrc(value, condition);
			return this;
		}
		
		public Builder setLfjinfc(String value) {
			this.data.setLfjinfc(value);
			return this;
		}
		
		public Builder setLfjinfc(String value, ConditionEnum condition) {
			this.data.setLfjinfc(value, condition);
			return this;
		}
		
		public Builder setLfjdt3d(Date value) {
			this.data.setLfjdt3d(value);
			return this;
		}
		
		public Builder setLfjdt3d(Date value, ConditionEnum condition) {
			this.data.setLfjdt3d(value, condition);
			return this;
		}
		
		public Builder setLfjprii(int value) {
			this.data.setLfjprii(value);
			return this;
		}
		
		/**
		 * The last setter, with the same delegation pattern as the rest; the condition is stored
		 * only if the delegated write succeeds.
		 */
		public Builder setLfjprii(int value, ConditionEnum condition) {
			this.data.setLfjprii(value, condition);
			return this;
		}
		
	}

}
