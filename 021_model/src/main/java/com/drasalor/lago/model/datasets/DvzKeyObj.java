package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Key of table "dvz". It holds the same two fields with the same indexes and field metadata as
 * DvzData.
 */
public final class DvzKeyObj
extends DataSetKey
implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * These values must equal the ones in DvzData, so an index names the same column in both.
	 */
	public static final int DVZ_DVZDDZKEYI_IDX = 0;
	public static final int DVZ_DVZKVTKEYI_IDX = 1;

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(DVZ_DVZDDZKEYI_IDX,9,2,"dvzddzkeyi",0,0), 
		new FieldInfo(DVZ_DVZKVTKEYI_IDX,9,2,"dvzkvtkeyi",0,0), 
	}; 
	public static final TableInfo TABLEINFO = new TableInfo("dvz",FIELDINFO,0);
	private static final int[] KEYLIST = {DVZ_DVZDDZKEYI_IDX,DVZ_DVZKVTKEYI_IDX};
	
	private int dvzddzkeyi;
	private int dvzkvtkeyi;

	public DvzKeyObj() {
		super();
		clear();
	}

	public DvzKeyObj(int dvzddzkeyi, int dvzkvtkeyi) {
		super();
		clear();
		this.dvzddzkeyi = dvzddzkeyi;
		this.dvzkvtkeyi = dvzkvtkeyi;
		modifiedFields.add(DVZ_DVZDDZKEYI_IDX);
		modifiedFields.add(DVZ_DVZKVTKEYI_IDX);
	}
	
	public DvzKeyObj(DvzKeyObj dataset)
	{
		super();
		assign(dataset);
	}


	@Override
	public DvzKeyObj clone() {
		return new DvzKeyObj(this);
	}
	
	/**
	 * The new row is empty; this key's values are not copied into it.
	 */
	@Override
	public DvzData createReferencedDataSet() {
		return new DvzData();
	}
	
//-----------------------------------------------------------------------------
// field information
//-----------------------------------------------------------------------------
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
   * Creates a new instance of DvzKeyObj
   *
   * @return new instance of DvzKeyObj
   */
  @Override
  public DvzKeyObj createDataSet()
  {
    return new DvzKeyObj();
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
		// Returns a fresh empty array on each call, not the shared DvzDataRef array.
		return new TableRefInfo[0];
	}
	
	/**
	 * Accepts only DvzKeyObj. A full DvzData with the same key values is rejected.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof DvzKeyObj)) throw new IllegalArgumentException("Expected DvzKeyObj");
		DvzKeyObj dataset = (DvzKeyObj)value;
		
		this.dvzddzkeyi = dataset.dvzddzkeyi;
		this.dvzkvtkeyi = dataset.dvzkvtkeyi;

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
	
	@Override
	public void clear() {
		modifiedFields.clear();
		
		this.dvzddzkeyi = 0;
		this.dvzkvtkeyi = 0;
	}
	
	
    @Override
    public boolean equals(Object value) {
    	if (this == value) return true;
    	if (!(value instanceof DvzKeyObj)) return false;
    	DvzKeyObj dataset = (DvzKeyObj) value;
    	
		return (dvzddzkeyi == dataset.dvzddzkeyi &&
				dvzkvtkeyi == dataset.dvzkvtkeyi);
	
    };
    
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
    	// Same formula as DvzData, so a key and a row with equal key values hash alike. equals is
    	// still false across the two types.
    	return smear(dvzddzkeyi ^ (dvzkvtkeyi<<16));
    }
	
	public int getCMHash() {
		return dvzddzkeyi;
	}
	

    public int getLongField(int nIdx)
    {
      switch(nIdx) {
		case DVZ_DVZDDZKEYI_IDX: return dvzddzkeyi;
		case DVZ_DVZKVTKEYI_IDX: return dvzkvtkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	 }
   }

  public void setLongField(int nIdx, int value)
  {
    // Unlike DvzData, no assertIsWriteable check is made before the write.
    switch(nIdx) {
		case DVZ_DVZDDZKEYI_IDX: { dvzddzkeyi = value; break; }
		case DVZ_DVZKVTKEYI_IDX: { dvzkvtkeyi = value; break; }
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	 }
    this.modifiedFields.add(nIdx);
  }
  
//-----------------------------------------------------------------------------
// Generic Getter for all NUMERIC types
//-----------------------------------------------------------------------------
	@Override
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
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return val;
	}
	

	public int[] getKeyList() {
		return KEYLIST;
	}

 //-----------------------------------------------------------------------------
// individual getter/setter methods
//-----------------------------------------------------------------------------
	public void setDvzddzkeyi(int value) {
		this.dvzddzkeyi = value;
		modifiedFields.add(DVZ_DVZDDZKEYI_IDX);
	}
 
	public int getDvzddzkeyi() {
		return dvzddzkeyi;
	}

	public void setDvzddzkeyi(int value, ConditionEnum condition) {
		setDvzddzkeyi(value);
		fieldConditions.put(DVZ_DVZDDZKEYI_IDX, condition);
	}

	public void setDvzkvtkeyi(int value) {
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

	/**
	 * Create DvzKeyObj from two string keys.
	 */
	public static DvzKeyObj toDvzKeyObj(String dvzddzkeyi, String dvzkvtkeyi) {
		// Uses Integer.parseInt. Null, empty, non-decimal or out-of-range text throws
		// NumberFormatException. A leading sign is allowed, surrounding whitespace is not.
		return new DvzKeyObj(
				Integer.parseInt(dvzddzkeyi),
				Integer.parseInt(dvzkvtkeyi)
		);
	}
	
}
