/*
 * Holds one row of the avz table as six typed fields: three ints, one short and two Dates. The
 * static FIELDINFO and TABLEINFO describe those fields by position, and the index-based getters
 * and setters use those same positions. Every setter, named or index-based, records the field's
 * index in the inherited modifiedFields set. The overloads that take a ConditionEnum also store
 * that condition under the index in fieldConditions. Identity rests on avzkeyi alone, which
 * KEYLIST, hashCode, getCMHash and createKeyObj use, while equals compares all six values; Builder
 * works on a private copy and hands out clones.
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

public final class AvzData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
	
	/**
	 * These positions index FIELDINFO and select the branch in every index-based accessor; the
	 * named setters also add the literals 0 to 5, which must stay equal to these constants.
	 */
	public static final int AVZ_AVZKEYI_IDX = 0;
	public static final int AVZ_AVZADCKEYI_IDX = 1;
	public static final int AVZ_AVZKVTKEYI_IDX = 2;
	public static final int AVZ_AVZNUMS_IDX = 3;
	public static final int AVZ_AVZVFRD_IDX = 4;
	public static final int AVZ_AVZVTOD_IDX = 5;

    /** Internal field structure information */
    public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(AVZ_AVZKEYI_IDX, 1, 2, "avzkeyi", 0, 0),
		new FieldInfo(AVZ_AVZADCKEYI_IDX, 8, 2, "avzadckeyi", 0, 0),
		new FieldInfo(AVZ_AVZKVTKEYI_IDX, 8, 2, "avzkvtkeyi", 0, 0),
		new FieldInfo(AVZ_AVZNUMS_IDX, 2, 1, "avznums", 0, 0),
		new FieldInfo(AVZ_AVZVFRD_IDX, 2, 8, "avzvfrd", 0, 0),
		new FieldInfo(AVZ_AVZVTOD_IDX, 2, 8, "avzvtod", 0, 0)
    };

	/** Internal table structure information */
    public static final TableInfo TABLEINFO = new TableInfo("avz", FIELDINFO, 0);
	/**
	 * The primary key is field 0 alone; getKeyList hands out this one shared array on every call,
	 * so callers must not write to it.
	 */
	private static final int[] KEYLIST = { AVZ_AVZKEYI_IDX };

    //****************************************************************************************************
    // Field definitions for this datset
    //****************************************************************************************************

	private int avzkeyi;
	/**
	 * Despite the "long" wording in the accessor names, these three key-like fields are Java ints.
	 */
	private int avzadckeyi;
	private int avzkvtkeyi;
	private short avznums;
	/**
	 * clear gives each instance its own copy of the default date, but the setters and getters
	 * store and return the caller's Date reference as is.
	 */
	private Date avzvfrd;
	private Date avzvtod;

    //****************************************************************************************************
    // Constructors
    //****************************************************************************************************

	/** Constructor used internally by common.tools */
	public AvzData() { clear(); }

	/** Constructor used to instantiate an object with a primary key reference */
	public AvzData(AvzKeyObj key) {
		// Clearing first gives the non-key fields their defaults, so only the key value comes from
		// the caller.
		clear();
		avzkeyi = key.getAvzkeyi();

		// Populate the modifiedFields with primary key indexes
		modifiedFields.clear();
		for (int field : getKeyList()) modifiedFields.add(field);
	}

	/** Constructor used to instantiate an object with a primary key reference */
	public AvzData(int avzkeyi) {
		// clear already empties modifiedFields, so adding index 0 afterwards leaves the key as the
		// only modified field.
		clear();
		this.avzkeyi = avzkeyi;
		// Populate the modifiedFields with primary key indexes
		modifiedFields.add(AVZ_AVZKEYI_IDX);
	}

    /** Copy constructor used internally by common.tools */
    public AvzData(AvzData dataset) { assign(dataset); }

    /**
     * The copy goes through assign, so it also carries modifiedFields, fieldConditions and
     * notBindableFields, but it shares the same two Date objects with the source.
     */
    @Override
	public AvzData clone() { return new AvzData(this); }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Static utility methods
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Returns number of fields */
    public static int numAvzFields() { return FIELDINFO.length; }

    /** Returns the type of the field */
    public static int getAvzFieldType(final int nIdx) { return (FIELDINFO[nIdx].getType()); }

    /** Returns the name of the field */
    public static String getAvzFieldName(final int nIdx) { return (FIELDINFO[nIdx].getField()); }

    /** Returns the flags for this field */
    public static int getAvzFieldFlags(final int nIdx) { return (FIELDINFO[nIdx].getFlags()); }

    /** Returns the maximum length of a string field */
    public static int getAvzFieldLength(final int nIdx) { return(FIELDINFO[nIdx].getLength()); }

    /** Finds a field and returns it's index */
    public static int findAvzField(final String fieldName) {
        // An unknown name throws here rather than letting -1 reach callers, where it would later
        // be used as an array index.
        int indexOf = indexOf(AvzData.class, fieldName);
        if (indexOf == -1) throw new IllegalArgumentException("Illegal field name: " + fieldName);
        return indexOf;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods from base DataSet class
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
	public int numFields() { return FIELDINFO.length; }

    /**
     * These metadata lookups index FIELDINFO directly, so an nIdx outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
	public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }

    @Override
	public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }

    @Override
	public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

    @Override
	public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

    @Override
	public AvzData createDataSet() { return new AvzData(); }

    @Override
	public String getTabName() { return TABLEINFO.getTable(); }

	@Override
	public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

	@Override
	public TableInfo getTableInfo() { return TABLEINFO; }

	/**
	 * These are the two links defined in AvzDataRef, one for avzadckeyi and one for avzkvtkeyi.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() { return AvzDataRef.TABLEREFINFO; }

    @Override
	public void assign(AbstractDataSet value) {
		// A null argument is rejected by SafeGuard before the type check; any other DataSet type
		// throws IllegalArgumentException.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof AvzData dataset) {
			this.avzkeyi = dataset.avzkeyi;
			this.avzadckeyi = dataset.avzadckeyi;
			this.avzkvtkeyi = dataset.avzkvtkeyi;
			this.avznums = dataset.avznums;
			this.avzvfrd = dataset.avzvfrd;
			this.avzvtod = dataset.avzvtod;
			// Each tracking collection is emptied before the source's entries are added, so no
			// tracking left over from this object's earlier state survives the copy.
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected AvzData");
		}
	}

    @Override
	public void clear() {
		// Only the six values and modifiedFields are reset; fieldConditions and notBindableFields
		// keep whatever they held.
		this.modifiedFields.clear();
		this.avzkeyi = 0;
		this.avzadckeyi = 0;
		this.avzkvtkeyi = 0;
		this.avznums = 0;
		// Building a new Date from the default's time keeps instances from sharing one mutable
		// Date.
		this.avzvfrd = new Date(CMDate.getDefaultDate().getTime());
		this.avzvtod = new Date(CMDate.getDefaultDate().getTime());
	}

    @Override
	public boolean equals(final Object value) {
		// Only field values take part in equality; modification and condition tracking are
		// ignored.
		if (this == value) return true;
		if (value instanceof AvzData other) {
			return (this.avzkeyi == other.avzkeyi &&
					this.avzadckeyi == other.avzadckeyi &&
					this.avzkvtkeyi == other.avzkvtkeyi &&
					this.avznums == other.avznums &&
					Objects.equals(this.avzvfrd, other.avzvfrd) &&
					Objects.equals(this.avzvtod, other.avzvtod));
		} else {
			return false;
		}
	}

	/** Spreads the bits of the key value for better hash distribution */
	private final int smear(int hashCode) {
		// Folds high bits into low ones. For example, 4096 becomes 4096 ^ 1 = 4097 after this
		// line, then 4097 ^ 32 ^ 256 = 4385 after the next, while 1 stays 1.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

    /**
     * Hashing only the key stays consistent with equals, because objects equal on all six fields
     * also share avzkeyi.
     */
    @Override
	public int hashCode() { return smear(this.avzkeyi);	}

	/**
	 * Unlike hashCode, this returns the raw key without smearing.
	 */
	@Override
	public int getCMHash() { return this.avzkeyi; }

    @Override
	public short getShortField(final int nIdx) {
		// Only avznums is a short. Any other index throws a type mismatch, including valid indices
		// of other types.
		return switch (nIdx) {
			case AVZ_AVZNUMS_IDX -> this.avznums;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

    @Override
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		switch (nIdx) {
			// The modification is recorded only when the index matches, since the default branch
			// throws first.
			case AVZ_AVZNUMS_IDX -> { this.avznums = value;	this.modifiedFields.add(nIdx); }
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

    @Override
	public int getLongField(final int nIdx) {
		// Indices 0 to 2 are the int fields; the short and the dates throw here.
		return switch (nIdx) {
			case AVZ_AVZKEYI_IDX -> this.avzkeyi;
			case AVZ_AVZADCKEYI_IDX -> this.avzadckeyi;
			case AVZ_AVZKVTKEYI_IDX -> this.avzkvtkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

    @Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case AVZ_AVZKEYI_IDX -> this.avzkeyi = value;
			case AVZ_AVZADCKEYI_IDX -> this.avzadckeyi = value;
			case AVZ_AVZKVTKEYI_IDX -> this.avzkvtkeyi = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This runs only after a matching case, because the default branch throws, so only indices
		// 0 to 2 get recorded.
		this.modifiedFields.add(nIdx);
	}

    @Override
	public Date getDateTimeField(final int nIdx) {
		return switch (nIdx) {
			case AVZ_AVZVFRD_IDX -> this.avzvfrd;
			case AVZ_AVZVTOD_IDX -> this.avzvtod;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

    @Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		// Here the write check runs before the null check; the named Date setters do it the other
		// way round.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case AVZ_AVZVFRD_IDX -> this.avzvfrd = value;
			case AVZ_AVZVTOD_IDX -> this.avzvtod = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Covers all four numeric fields, widening the short avznums to int; the two Date indices
	 * throw.
	 */
	public int getNumericField(final int nIdx) {
		return switch (nIdx) {
			case AVZ_AVZKEYI_IDX -> this.avzkeyi;
			case AVZ_AVZADCKEYI_IDX -> this.avzadckeyi;
			case AVZ_AVZKVTKEYI_IDX -> this.avzkvtkeyi;
			case AVZ_AVZNUMS_IDX -> this.avznums;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * The key object is built by AvzKeyObj(int), so it arrives with its key field already marked
	 * modified.
	 */
	@Override
	public AvzKeyObj createKeyObj() { return new AvzKeyObj(avzkeyi); }

    @Override
	public int[] getKeyList() {	return KEYLIST; }

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Set/Get methods for field
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////////////////////
	// Field registered as long
	public void setAvzkeyi(final int value) {
		assertIsWriteable();
		this.avzkeyi = value;
		// The literal 0 here must match AVZ_AVZKEYI_IDX.
		this.modifiedFields.add(0);
	}

	public int getAvzkeyi() { return this.avzkeyi; }

	/**
	 * The value is set and marked first, then the condition is stored; a later call replaces an
	 * earlier condition for the same field.
	 */
	public void setAvzkeyi(final int value, final ConditionEnum condition) { setAvzkeyi(value); this.fieldConditions.put(AVZ_AVZKEYI_IDX, condition); }

	///////////////////////////////////////////////////////////////////////////////////////////
	// Field registered as long
	public void setAvzadckeyi(final int value) {
		assertIsWriteable();
		this.avzadckeyi = value;
		this.modifiedFields.add(1);
	}

	public int getAvzadckeyi() { return this.avzadckeyi; }

	public void setAvzadckeyi(final int value, final ConditionEnum condition) { setAvzadckeyi(value); this.fieldConditions.put(AVZ_AVZADCKEYI_IDX, condition); }

	///////////////////////////////////////////////////////////////////////////////////////////
	// Field registered as long
	public void setAvzkvtkeyi(final int value) {
		assertIsWriteable();
		this.avzkvtkeyi = value;
		this.modifiedFields.add(2);
	}

	public int getAvzkvtkeyi() { return this.avzkvtkeyi; }

	public void setAvzkvtkeyi(final int value, final ConditionEnum condition) { setAvzkvtkeyi(value); this.fieldConditions.put(AVZ_AVZKVTKEYI_IDX, condition); }

	///////////////////////////////////////////////////////////////////////////////////////////
	// Field registered as short
	public void setAvznums(final short value) {
		assertIsWriteable();
		this.avznums = value;
		// The literal 3 is AVZ_AVZNUMS_IDX, the same index getShortField and setShortField accept.
		this.modifiedFields.add(3);
	}

	public short getAvznums() { return this.avznums; }

	public void setAvznums(final short value, final ConditionEnum condition) { setAvznums(value); this.fieldConditions.put(AVZ_AVZNUMS_IDX, condition); }

	///////////////////////////////////////////////////////////////////////////////////////////
	// Field registered as Date
	public void setAvzvfrd(final Date value) {
		// A null date is rejected before the write check, so null throws even on an object that is
		// not writeable.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.avzvfrd = value;
		this.modifiedFields.add(4);
	}

	public Date getAvzvfrd() { return this.avzvfrd; }

	public void setAvzvfrd(final Date value, final ConditionEnum condition) { setAvzvfrd(value); this.fieldConditions.put(AVZ_AVZVFRD_IDX, condition); }

	///////////////////////////////////////////////////////////////////////////////////////////
	// Field registered as Date
	public void setAvzvtod(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.avzvtod = value;
		this.modifiedFields.add(5);
	}

	public Date getAvzvtod() { return this.avzvtod; }

	public void setAvzvtod(final Date value, final ConditionEnum condition) { setAvzvtod(value); this.fieldConditions.put(AVZ_AVZVTOD_IDX, condition); }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Builder implementation
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static final class Builder {

		/**
		 * The builder's own instance; the objects it hands out are separate from it.
		 */
		private final AvzData data;

		/**
		 * Starts from the cleared defaults with no fields marked modified.
		 */
		public Builder() { data = new AvzData(); }
		/**
		 * Cloning the argument keeps later builder calls from changing the caller's object.
		 */
		public Builder(final AvzData data) { this.data = data.clone(); }
		
		/**
		 * Each build returns a fresh clone, so the builder can keep being changed and built again
		 * without touching earlier results.
		 */
		public AvzData build() { return data.clone(); }

		/**
		 * These delegate to the data setters, so the write check, null checks and modification
		 * tracking all apply here too.
		 */
		public Builder setAvzkeyi(final int value) { data.setAvzkeyi(value); return this; }
		
		public Builder setAvzkeyi(final int value, final ConditionEnum condition) { data.setAvzkeyi(value, condition); return this; }
		
		public Builder setAvzadckeyi(final int value) { data.setAvzadckeyi(value); return this; }
		
		public Builder setAvzadckeyi(final int value, final ConditionEnum condition) { data.setAvzadckeyi(value, condition); return this; }
		
		public Builder setAvzkvtkeyi(final int value) { data.setAvzkvtkeyi(value); return this; }
		
		public Builder setAvzkvtkeyi(final int value, final ConditionEnum condition) { data.setAvzkvtkeyi(value, condition); return this; }
		
		public Builder setAvznums(final short value) { data.setAvznums(value); return this; }
		
		public Builder setAvznums(final short value, final ConditionEnum condition) { data.setAvznums(value, condition); return this; }
		
		public Builder setAvzvfrd(final Date value) { data.setAvzvfrd(value); return this; }
		
		public Builder setAvzvfrd(final Date value, final ConditionEnum condition) { data.setAvzvfrd(value, condition); return this; }
		
		public Builder setAvzvtod(final Date value) { data.setAvzvtod(value); return this; }
		
		public Builder setAvzvtod(final Date value, final ConditionEnum condition) { data.setAvzvtod(value, condition); return this; }

    }
} // End of class
