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
 * KEYFIELDS
 * {tsjkeyi}
 */
@SuppressWarnings({"unused", "DuplicatedCode"})
public final class TsjKeyObj extends DataSetKey implements Cloneable, CMHashable
{

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	

	// Sole index, used as the FIELDINFO position and as the entry in modifiedFields and
	// fieldConditions.
	public static final int TSJ_TSJKEYI_IDX = 0;
	
	

	public final static FieldInfo[] FIELDINFO = new FieldInfo[]
	{
	new FieldInfo( 0, 1, 2, "tsjkeyi", 0, 0),
	
	};
	

	public final static TableInfo TABLEINFO = new TableInfo("tsj", FIELDINFO, 0);
	

	private final static int[] KEYLIST = new int[]
	             {TSJ_TSJKEYI_IDX};
	

	private int tsjkeyi;

    /**
     * Default constructor. Creates a new instance of the DataSet class.
     */
	public TsjKeyObj()
	{
	    super();
		clear();
	}
	
	/**
	 * Parametrized constructor. Creates a new instance of the DataSet class.
	 */
	public TsjKeyObj(
		final int tsjkeyi_)
	{
	    super();
		clear();
		this.tsjkeyi = tsjkeyi_;
		// The field counts as modified, so a key built this way has its key field set.
		this.modifiedFields.add(TSJ_TSJKEYI_IDX);
	}
	
	/**
	 * Constructor to create an instance as a copy of another one.
	 */
	public TsjKeyObj(TsjKeyObj dataset)
	{
	    super();
	    // Values and all tracking state come from the source through assign, which rejects
	    // anything not a TsjKeyObj.
	    assign(dataset);
	}

	@Override
	public TsjKeyObj clone()
	{
	    return (new TsjKeyObj(this));
	}
	
	@Override
	public TsjData createReferencedDataSet()
	{
	    return new TsjData();
	}
	
	// Return the number of fields
	public int numFields()
	{
	    return FIELDINFO.length;
	}
	
    // Return the type of a certain field
    public int getFieldType(int nIdx)
    {
        // Any index other than 0 throws ArrayIndexOutOfBoundsException here rather than
        // IllegalArgumentException.
        return (FIELDINFO[nIdx].getType());
    };

    // Return the name of a certain field
    public String getFieldName(int nIdx)
    {
        return (FIELDINFO[nIdx].getField());
    };

    // Return the flags of a certain field
    public int getFieldFlags(int nIdx)
    {
        return (FIELDINFO[nIdx].getFlags());
    };

    // Return the length of a certain field
    public int getFieldLen(int nIdx)
    {
        return (FIELDINFO[nIdx].getLength());
    };
	
	@Override
	public TsjKeyObj createDataSet()
	{
	    return (new TsjKeyObj());
	}

	// Return the table name of the dataset
	public String getTabName()
	{
	    return (TABLEINFO.getTable());
	};

	public FieldInfo[] getFieldInfoArr()
	{
	    return (FIELDINFO);
	}

	public TableInfo getTableInfo()
	{
	    return (TABLEINFO);
	}

	public TableRefInfo[] getTableRefInfo()
	{
	 	return (new TableRefInfo[0]);
	}

	/**
	 * Assignment
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof TsjKeyObj))
			throw new IllegalArgumentException("Expected TsjKeyObj");
		TsjKeyObj d = (TsjKeyObj)value;
		tsjkeyi = d.tsjkeyi;
		// Tracking state is replaced, not merged. A null set or map on the source leaves the
		// target empty.
		modifiedFields.clear();
		if (d.getModifiedFields() != null)
			modifiedFields.addAll(d.getModifiedFields());
		
		fieldConditions.clear();
		if (d.getFieldConditions() != null)
			fieldConditions.putAll(d.getFieldConditions());
		notBindableFields.clear();
		if (d.getNotBindableFields() != null)
			notBindableFields.addAll(d.getNotBindableFields());
	}

	@Override
	public void clear()
	{
		modifiedFields.clear();
		// Zero is the cleared value, so a cleared key looks like key 0. Conditions and
		// not-bindable fields stay as they are.
		tsjkeyi = 0x0;
	}


	@Override
	/**
	 * Comparison with another DataSet object
	 * @param value
	 * @return
	 */
	public boolean equals(Object value)
	{
	    if (this == value)
	    {
	      return true;
	    }
	    
	    // Only tsjkeyi is compared, so keys with different modified markers or conditions are
	    // still equal.
	    if (!(value instanceof TsjKeyObj))
	    {
	      return false;
	    }
	    TsjKeyObj d = (TsjKeyObj)value;
		if (tsjkeyi != d.tsjkeyi)
			return false;
	    
	    return true;
	}

	// Spread the high bits of the hash code into the lower bits.
	private final int smear(int hashCode)
	{
	  // Example: 0x100000 becomes 0x100101 here and 0x112113 after the next line. Values below 16
	  // come out unchanged.
	  hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	  return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	/**
	 * The hash code for the DataSet object
	 */
	public int hashCode()
	{
		return smear(tsjkeyi    );
	}
	
	public int getCMHash()
	{
		// The raw key without smearing, unlike hashCode.
		return tsjkeyi;
	}

	/**
	 * Get an integer type field
	 * @param nIdx
	 * @return
	 */
	public int getLongField(int nIdx)
	{
		int nResult;
		switch (nIdx)
		{
			case TSJ_TSJKEYI_IDX: nResult = tsjkeyi; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return nResult;
	}
	
	/**
	 * Set an integer type field
	 * @param nIdx
	 * @param value
	 */
	public void setLongField(int nIdx, int value)
	{
		switch (nIdx)
		{
			case TSJ_TSJKEYI_IDX: tsjkeyi = value; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for index 0, so a rejected index leaves modifiedFields unchanged.
		modifiedFields.add(nIdx);
	}

	@Override
	/**
	 * Get any numeric field
	 * @param nIdx
	 * @return
	 */
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case TSJ_TSJKEYI_IDX: return tsjkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public int[] getKeyList()
	{
	    // The static array itself is returned; writing into it affects every instance.
	    return KEYLIST;
	}

	/**
	 * Setter for field 'tsjkeyi'
	 */
	public void setTsjkeyi(final int value)
	{
		tsjkeyi = value;
		this.modifiedFields.add(TSJ_TSJKEYI_IDX);
	}

	/**
	 * Getter for field 'tsjkeyi'
	 */
	public int getTsjkeyi()
	{
		return tsjkeyi;
	}
	
	/**
	 * Setter for field 'tsjkeyi'
	 */
	public void setTsjkeyi(final int value, final ConditionEnum condition)
	{
		setTsjkeyi(value);
		fieldConditions.put(TSJ_TSJKEYI_IDX, condition);
	}
	
	/**
	 * Helper method to construct the data object
	 * @param tsjkeyi 
	 */
	public static TsjKeyObj toTsjKeyObj(String tsjkeyi)
	{
	  // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or out-of-range
	  // text; "42" gives key 42.
	  return new TsjKeyObj(
	          Integer.parseInt(tsjkeyi));
	}

}
