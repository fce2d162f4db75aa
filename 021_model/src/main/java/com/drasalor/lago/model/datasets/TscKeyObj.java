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
 * {tsckeyi}
 */
@SuppressWarnings({"unused", "DuplicatedCode"})
public final class TscKeyObj extends DataSetKey implements Cloneable, CMHashable
{

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	

	// Sole index, used as the FIELDINFO position and as the entry in modifiedFields and
	// fieldConditions.
	public static final int TSC_TSCKEYI_IDX = 0;
	
	

	public final static FieldInfo[] FIELDINFO = new FieldInfo[]
	{
	new FieldInfo( 0, 1, 2, "tsckeyi", 0, 0),
	
	};
	

	public final static TableInfo TABLEINFO = new TableInfo("tsc", FIELDINFO, 0);
	

	private final static int[] KEYLIST = new int[]
	             {TSC_TSCKEYI_IDX};
	

	private int tsckeyi;

    /**
     * Default constructor. Creates a new instance of the DataSet class.
     */
	public TscKeyObj()
	{
	    super();
		clear();
	}
	
	/**
	 * Parametrized constructor. Creates a new instance of the DataSet class.
	 */
	public TscKeyObj(
		final int tsckeyi_)
	{
	    super();
		clear();
		this.tsckeyi = tsckeyi_;
		// The field counts as modified, so a key built this way has its key field set.
		this.modifiedFields.add(TSC_TSCKEYI_IDX);
	}
	
	/**
	 * Constructor to create an instance as a copy of another one.
	 */
	public TscKeyObj(TscKeyObj dataset)
	{
	    super();
	    // Values and all tracking state come from the source through assign, which rejects
	    // anything not a TscKeyObj.
	    assign(dataset);
	}

	@Override
	public TscKeyObj clone()
	{
	    return (new TscKeyObj(this));
	}
	
	@Override
	public TscData createReferencedDataSet()
	{
	    return new TscData();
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
	public TscKeyObj createDataSet()
	{
	    return (new TscKeyObj());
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
		if (!(value instanceof TscKeyObj))
			throw new IllegalArgumentException("Expected TscKeyObj");
		TscKeyObj d = (TscKeyObj)value;
		tsckeyi = d.tsckeyi;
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
		tsckeyi = 0x0;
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
	    
	    // Only tsckeyi is compared, so keys with different modified markers or conditions are
	    // still equal.
	    if (!(value instanceof TscKeyObj))
	    {
	      return false;
	    }
	    TscKeyObj d = (TscKeyObj)value;
		if (tsckeyi != d.tsckeyi)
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
		return smear(tsckeyi    );
	}
	
	public int getCMHash()
	{
		// The raw key without smearing, unlike hashCode.
		return tsckeyi;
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
			case TSC_TSCKEYI_IDX: nResult = tsckeyi; break;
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
			case TSC_TSCKEYI_IDX: tsckeyi = value; break;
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
			case TSC_TSCKEYI_IDX: return tsckeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public int[] getKeyList()
	{
	    // The static array itself is returned; writing into it affects every instance.
	    return KEYLIST;
	}

	/**
	 * Setter for field 'tsckeyi'
	 */
	public void setTsckeyi(final int value)
	{
		tsckeyi = value;
		this.modifiedFields.add(TSC_TSCKEYI_IDX);
	}

	/**
	 * Getter for field 'tsckeyi'
	 */
	public int getTsckeyi()
	{
		return tsckeyi;
	}
	
	/**
	 * Setter for field 'tsckeyi'
	 */
	public void setTsckeyi(final int value, final ConditionEnum condition)
	{
		setTsckeyi(value);
		fieldConditions.put(TSC_TSCKEYI_IDX, condition);
	}
	
	/**
	 * Helper method to construct the data object
	 * @param tsckeyi 
	 */
	public static TscKeyObj toTscKeyObj(String tsckeyi)
	{
	  // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or out-of-range
	  // text; "42" gives key 42.
	  return new TscKeyObj(
	          Integer.parseInt(tsckeyi));
	}

}
