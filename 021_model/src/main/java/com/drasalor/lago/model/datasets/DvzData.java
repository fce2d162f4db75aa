package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * One row of table "dvz": two int key fields (dvzddzkeyi, dvzkvtkeyi), a short dvzstys and an int
 * dvzspoi. Each setter records the field index in modifiedFields.
 */
public final class DvzData
extends DataSet
implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	
	/**
	 * These indexes must match the positions in FIELDINFO and the cases in the typed getters and
	 * setters. DvzKeyObj uses the same values for its two key fields.
	 */
	public static final int DVZ_DVZDDZKEYI_IDX = 0;
	public static final int DVZ_DVZKVTKEYI_IDX = 1;
	public static final int DVZ_DVZSTYS_IDX = 2;
	public static final int DVZ_DVZSPOI_IDX = 3;

	
	/**
	 * The order must follow the _IDX constants, because the static and instance metadata getters
	 * index this array directly.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(DVZ_DVZDDZKEYI_IDX,9,2,"dvzddzkeyi",0,0), 
		new FieldInfo(DVZ_DVZKVTKEYI_IDX,9,2,"dvzkvtkeyi",0,0), 
		new FieldInfo(DVZ_DVZSTYS_IDX,0,1,"dvzstys",0,0), 
		new FieldInfo(DVZ_DVZSPOI_IDX,2,2,"dvzspoi",0,0), 
	}; 
	
	public static final TableInfo TABLEINFO = new TableInfo("dvz",FIELDINFO,0);
	/**
	 * Shared by every instance through getKeyList. Elements written into it change the key for all
	 * rows.
	 */
	private static final int[] KEYLIST = {DVZ_DVZDDZKEYI_IDX,DVZ_DVZKVTKEYI_IDX};
	

//-----------------------------------------------------------------------------
// Class variables
//-----------------------------------------------------------------------------
	private int dvzddzkeyi;
	private int dvzkvtkeyi;
	private short dvzstys;
	private int dvzspoi;

//-----------------------------------------------------------------------------
// Constructors
//-----------------------------------------------------------------------------
	public DvzData() {
		super();
		clear();
	}

	/**
	 * Only the two key fields end up marked as modified, so dvzstys and dvzspoi stay unmarked at
	 * 0. A null key throws NullPointerException.
	 */
	public DvzData(DvzKeyObj key) {
		super();
		clear();
		this.dvzddzkeyi = key.getDvzddzkeyi();
		this.dvzkvtkeyi = key.getDvzkvtkeyi();
		this.modifiedFields.clear();
		
		for (int field: this.getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Same result as the DvzKeyObj constructor, but without building a key object.
	 */
	public DvzData(int dvzddzkeyi, int dvzkvtkeyi) {
		super();
		clear();
		this.dvzddzkeyi = dvzddzkeyi;
		this.dvzkvtkeyi = dvzkvtkeyi;
		modifiedFields.add(DVZ_DVZDDZKEYI_IDX);
		modifiedFields.add(DVZ_DVZKVTKEYI_IDX);
	}
	
	/**
	 * No clear() here: assign overwrites every value and replaces the modified, condition and
	 * not-bindable state.
	 */
	public DvzData(DvzData dataset)
	{
		super();
		assign(dataset);
	}


	@Override
	public DvzData clone() {
		// Goes through the copy constructor rather than Object.clone, so the copy gets its
		// tracking state through assign.
		return new DvzData(this);
	}
	
//-----------------------------------------------------------------------------
// field information
//-----------------------------------------------------------------------------
  /**
   * number of fields of a <code>DataSet</code> object
   *
   * @return number of fields of a <code>DataSet</code> object
   */
  public static int numDvzFields()
  {
    return FIELDINFO.length;
  }

  /**
   * type of a <code>DataSet</code> object field
   *
   * @param nIdx number of the field within the <code>DataSet</code> object. The fields
   * are numbered starting from 0.
   * @return type of the field
   */
  public static int getDvzFieldType(int nIdx)
  {
    // Indexes outside 0..3 throw ArrayIndexOutOfBoundsException. The same applies to the other
    // index-based metadata getters.
    return FIELDINFO[nIdx].getType() ;
  }

  /**
   * name of a <code>DataSet</code> object field
   *
   * @param nIdx number of the field within the DataSet object. The fields
   * are numbered starting from 0.
   * @return name of the DataSet object field
   */
  public static String getDvzFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  /**
   * flags of a <code>DataSet</code> object field
   *
   * @param nIdx number of the field within the <code>DataSet</code> object.
   * The fields are numbered starting from 0.
   * @return flags of the field
   */
  public static int getDvzFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * length of a <code>DataSet</code> object field
   *
   * @param nIdx number of the field
   * @return length of the field
   */
  public static int getDvzFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * get column number to field name
   *
   * @param fieldName field to search for
   * @return number of the field
   */
  public static int findDvzField(String fieldName) {
	  // indexOf signals "not found" with -1. That is turned into an exception, so callers never
	  // get a negative index.
	  int result = indexOf(DvzData.class, fieldName);
	  if (result != -1) return result;
	  throw new IllegalArgumentException("Illegal field name: "+fieldName);
  }


//=== BEGIN OF INTERFACE ===

  /**
   * number of fields of a <code>DataSet</code> object
   *
   * @return number of fields of a <code>DataSet</code> object
   */
  public int numFields()
  {
    return FIELDINFO.length;
  }

  /**
   * type of a <code>DataSet</code> object field
   *
   * @param nIdx number of the field within the <code>DataSet</code> object. The fields
   * are numbered starting from 0.
   * @return type of the field
   */
  @Override
  public int getFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType() ;
  }

  /**
   * name of a <code>DataSet</code> object field
   *
   * @param nIdx number of the field within the DataSet object. The fields
   * are numbered starting from 0.
   * @return name of the DataSet object field
   */
  public String getFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  /**
   * flags of a <code>DataSet</code> object field
   *
   * @param nIdx number of the field within the <code>DataSet</code> object.
   * The fields are numbered starting from 0.
   * @return flags of the field
   */
  public int getFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * length of a <code>DataSet</code> object field
   *
   * @param nIdx number of the field
   * @return length of the field
   */
  public int getFieldLen(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }


  /**
   * Creates a new instance of DvzData
   *
   * @return new instance of DvzData
   */
  @Override
  public DvzData createDataSet()
  {
    return new DvzData();
  }


//=== END OF INTERFACE ===


	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the shared static array, not a copy.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	public TableRefInfo[] getTableRefInfo() {
		return DvzDataRef.TABLEREFINFO;
	}
	
	/**
	 * Accepts only DvzData, so a DvzKeyObj is rejected even though it holds the same key fields.
	 * If the source has a null collection, that state stays empty here.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof DvzData)) throw new IllegalArgumentException("Expected DvzData");
		DvzData dataset = (DvzData)value;
		
		this.dvzddzkeyi = dataset.dvzddzkeyi;
		this.dvzkvtkeyi = dataset.dvzkvtkeyi;
		this.dvzstys = dataset.dvzstys;
		this.dvzspoi = dataset.dvzspoi;
		
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null) {
			modifiedFields.addAll(dataset.getModifiedFields());
		}
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null) {
			fieldConditions.putAll(dataset.getFieldConditions());
		}
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null) {
			notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}
	
	/**
	 * Resets the values and modifiedFields only. fieldConditions and notBindableFields are left as
	 * they are.
	 */
	public void clear() {
		modifiedFields.clear();
		
		this.dvzddzkeyi = 0;
		this.dvzkvtkeyi = 0;
		this.dvzstys = 0;
		this.dvzspoi = 0;
	}
	
	
    @Override
    public boolean equals(Object value) {
    	// Compares the four values only. Objects that differ only in modified fields or conditions
    	// are equal.
    	if (this == value) return true;
    	if (!(value instanceof DvzData)) return false;
    	DvzData dataset = (DvzData) value;
    	
		return (dvzddzkeyi == dataset.dvzddzkeyi &&
				dvzkvtkeyi == dataset.dvzkvtkeyi &&
				dvzstys == dataset.dvzstys &&
				dvzspoi == dataset.dvzspoi);
	
    };
    
	/**
	 * Spreads high bits into the low bits. Example: 0x10001 becomes 0x10011 after the first line
	 * and 0x11210 after the second.
	 */
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
    	// Uses only the key fields, so equal rows always hash alike. The shift drops the top 16
    	// bits of dvzkvtkeyi, so keys that differ only there collide. Example: (1,1) gives 0x10001
    	// before smearing.
    	return smear(dvzddzkeyi ^ (dvzkvtkeyi<<16));
    }
	
	public int getCMHash() {
		// Depends on the first key field only. Rows that share dvzddzkeyi return the same value.
		return dvzddzkeyi;
	}
	

  @Override
  public short getShortField(int nIdx)
  {
    // Only dvzstys is short. The int indexes are valid fields, but they still throw here.
    switch(nIdx) {
		case DVZ_DVZSTYS_IDX: return dvzstys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	 }
   }

  @Override
  public void setShortField(int nIdx, short value)
  {
    assertIsWriteable();
    switch(nIdx) {
		case DVZ_DVZSTYS_IDX: { dvzstys = value; break; }
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	 }
    // This is reached only after a matching case, so an invalid index never marks a field as
    // modified.
    this.modifiedFields.add(nIdx);
  }
  
  @Override
  public int getLongField(int nIdx)
  {
    // Despite the name, this returns the three int fields. dvzstys has to be read through
    // getShortField or getNumericField.
    switch(nIdx) {
		case DVZ_DVZDDZKEYI_IDX: return dvzddzkeyi;
		case DVZ_DVZKVTKEYI_IDX: return dvzkvtkeyi;
		case DVZ_DVZSPOI_IDX: return dvzspoi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	 }
   }

  @Override
  public void setLongField(int nIdx, int value)
  {
    assertIsWriteable();
    switch(nIdx) {
		case DVZ_DVZDDZKEYI_IDX: { dvzddzkeyi = value; break; }
		case DVZ_DVZKVTKEYI_IDX: { dvzkvtkeyi = value; break; }
		case DVZ_DVZSPOI_IDX: { dvzspoi = value; break; }
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	 }
    this.modifiedFields.add(nIdx);
  }
  
//-----------------------------------------------------------------------------
// Generic Getter for all NUMERIC types
//-----------------------------------------------------------------------------
	public int getNumericField(int nIdx)
	{
		int val;
		switch (nIdx)
		{
			case DVZ_DVZDDZKEYI_IDX:
				val = dvzddzkeyi;
				break;
			case DVZ_DVZKVTKEYI_IDX:
				val = dvzkvtkeyi;
				break;
			case DVZ_DVZSTYS_IDX:
				// The short is widened to int, so every field can be read here.
				val = dvzstys;
				break;
			case DVZ_DVZSPOI_IDX:
				val = dvzspoi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return val;
	}
	

	@Override
	public DvzKeyObj createKeyObj() {
		// Builds the key from the current values only. Conditions are not carried over, and the
		// new key marks both fields as modified.
		return new DvzKeyObj(dvzddzkeyi, dvzkvtkeyi);
	}


	public int[] getKeyList() {
		return KEYLIST;
	}

 //-----------------------------------------------------------------------------
// individual getter/setter methods
//-----------------------------------------------------------------------------
	public void setDvzddzkeyi(int value) {
		assertIsWriteable();
		this.dvzddzkeyi = value;
		modifiedFields.add(DVZ_DVZDDZKEYI_IDX);
	}
 
	public int getDvzddzkeyi() {
		return dvzddzkeyi;
	}

	public void setDvzddzkeyi(int value, ConditionEnum condition) {
		// If setDvzddzkeyi throws, no condition is stored. The same holds for the other setters
		// that take a condition.
		setDvzddzkeyi(value);
		fieldConditions.put(DVZ_DVZDDZKEYI_IDX, condition);
	}

	public void setDvzkvtkeyi(int value) {
		assertIsWriteable();
		this.dvzkvtkeyi = value;
		modifiedFields.add(DVZ_DVZKVTKEYI_IDX);
	}
 
	public int getDvzkvtkeyi() {
		return dvzkvtkeyi;
	}

	public void setDvzkvtkeyi(int value, ConditionEnum condition) {
		setDvzkvtkeyi(value);
		fieldConditions.put(DVZ_DVZKVTKEYI_IDX, condition);
	}

	public void setDvzstys(short value) {
		assertIsWriteable();
		this.dvzstys = value;
		modifiedFields.add(DVZ_DVZSTYS_IDX);
	}
 
	public short getDvzstys() {
		return dvzstys;
	}

	public void setDvzstys(short value, ConditionEnum condition) {
		setDvzstys(value);
		fieldConditions.put(DVZ_DVZSTYS_IDX, condition);
	}

	public void setDvzspoi(int value) {
		assertIsWriteable();
		this.dvzspoi = value;
		modifiedFields.add(DVZ_DVZSPOI_IDX);
	}
 
	public int getDvzspoi() {
		return dvzspoi;
	}

	public void setDvzspoi(int value, ConditionEnum condition) {
		setDvzspoi(value);
		fieldConditions.put(DVZ_DVZSPOI_IDX, condition);
	}

	/**
	 * Works on a private copy. build returns a further copy, so the builder can be reused and
	 * later setters do not reach objects already built.
	 */
	public static final class Builder {
		private final DvzData data;
		
		public Builder() {
			data = new DvzData();
		}
		
		public Builder(DvzData data) {
			// Clones the argument, so later changes to the caller's object do not leak in. A null
			// argument throws NullPointerException.
			this.data = data.clone();
		}
		
		public DvzData build() {
			return data.clone();
		}
	
		public Builder setDvzddzkeyi(int value) {
			data.setDvzddzkeyi(value);
			return this;
		}
		
		public Builder setDvzddzkeyi(int value, ConditionEnum condition) {
			data.setDvzddzkeyi(value, condition);
			return this;
		}
		
		public Builder setDvzkvtkeyi(int value) {
			data.setDvzkvtkeyi(value);
			return this;
		}
		
		public Builder setDvzkvtkeyi(int value, ConditionEnum condition) {
			data.setDvzkvtkeyi(value, condition);
			return this;
		}
		
		public Builder setDvzstys(short value) {
			data.setDvzstys(value);
			return this;
		}
		
		public Builder setDvzstys(short value, ConditionEnum condition) {
			data.setDvzstys(value, condition);
			return this;
		}
		
		public Builder setDvzspoi(int value) {
			data.setDvzspoi(value);
			return this;
		}
		
		public Builder setDvzspoi(int value, ConditionEnum condition) {
			data.setDvzspoi(value, condition);
			return this;
		}
	
	}  // end of Builder
}
