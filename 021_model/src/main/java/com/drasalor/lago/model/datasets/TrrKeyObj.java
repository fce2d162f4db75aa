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
 * {trrkeyi} {trrlankeyi}
 */
@SuppressWarnings({"unused", "DuplicatedCode"})
public final class TrrKeyObj extends DataSetKey implements Cloneable, CMHashable
{

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	

	// These indices are FIELDINFO positions and the values kept in modifiedFields and
	// fieldConditions. Renumbering one means reordering FIELDINFO and every switch below.
	public static final int TRR_TRRKEYI_IDX = 0;
	public static final int TRR_TRRLANKEYI_IDX = 1;
	
	

	public final static FieldInfo[] FIELDINFO = new FieldInfo[]
	{
	new FieldInfo( 0, 1, 2, "trrkeyi", 0, 0),
	
	new FieldInfo( 1, 9, 2, "trrlankeyi", 0, 0),
	
	};
	

	public final static TableInfo TABLEINFO = new TableInfo("trr", FIELDINFO, 0);
	

	// Both fields together form the key, trrkeyi first.
	private final static int[] KEYLIST = new int[]
	             {TRR_TRRKEYI_IDX, TRR_TRRLANKEYI_IDX};
	

	private int trrkeyi;

	private int trrlankeyi;

    /**
     * Default constructor. Creates a new instance of the DataSet class.
     */
	public TrrKeyObj()
	{
	    super();
		clear();
	}
	
	/**
	 * Parametrized constructor. Creates a new instance of the DataSet class.
	 */
	public TrrKeyObj(
		final int trrkeyi_, 
		final int trrlankeyi_)
	{
	    super();
		clear();
		this.trrkeyi = trrkeyi_;
		this.trrlankeyi = trrlankeyi_;
		// Both fields count as modified, so a key built this way has every key field set.
		this.modifiedFields.add(TRR_TRRKEYI_IDX);
		this.modifiedFields.add(TRR_TRRLANKEYI_IDX);
	}
	
	/**
	 * Constructor to create an instance as a copy of another one.
	 */
	public TrrKeyObj(TrrKeyObj dataset)
	{
	    super();
	    assign(dataset);
	}

	@Override
	public TrrKeyObj clone()
	{
	    return (new TrrKeyObj(this));
	}
	
	@Override
	public TrrData createReferencedDataSet()
	{
	    return new TrrData();
	}
	
	// Return the number of fields
	public int numFields()
	{
	    return FIELDINFO.length;
	}
	
    // Return the type of a certain field
    public int getFieldType(int nIdx)
    {
        // An index outside 0..1 throws ArrayIndexOutOfBoundsException here, not the
        // IllegalArgumentException of the switch-based accessors.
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
	public TrrKeyObj createDataSet()
	{
	    return (new TrrKeyObj());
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
		if (!(value instanceof TrrKeyObj))
			throw new IllegalArgumentException("Expected TrrKeyObj");
		TrrKeyObj d = (TrrKeyObj)value;
		trrkeyi = d.trrkeyi;
		trrlankeyi = d.trrlankeyi;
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
		// Zero is the cleared value, so a cleared key looks like one set to 0. fieldConditions and
		// notBindableFields are left as they are.
		trrkeyi = 0x0;
		trrlankeyi = 0x0;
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
	    
	    // Only the two field values are compared; modified markers and conditions play no part. A
	    // null argument returns false.
	    if (!(value instanceof TrrKeyObj))
	    {
	      return false;
	    }
	    TrrKeyObj d = (TrrKeyObj)value;
		if (trrkeyi != d.trrkeyi)
			return false;
		if (trrlankeyi != d.trrlankeyi)
			return false;
	    
	    return true;
	}

	// Spread the high bits of the hash code into the lower bits.
	private final int smear(int hashCode)
	{
	  // Example: 0x20001 becomes 0x20021 after this line and 0x22423 after the next.
	  hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	  return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	/**
	 * The hash code for the DataSet object
	 */
	public int hashCode()
	{
		// The key (1, 2) gives 0x20001 before smearing. The upper 16 bits of trrlankeyi are
		// shifted out, so keys differing only there hash alike.
		return smear(trrkeyi    ^ (trrlankeyi << 16));
	}
	
	public int getCMHash()
	{
		// Uses trrkeyi alone, so keys sharing trrkeyi but not trrlankeyi give the same value.
		return trrkeyi;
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
			case TRR_TRRKEYI_IDX: nResult = trrkeyi; break;
			case TRR_TRRLANKEYI_IDX: nResult = trrlankeyi; break;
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
			case TRR_TRRKEYI_IDX: trrkeyi = value; break;
			case TRR_TRRLANKEYI_IDX: trrlankeyi = value; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, so a rejected index changes neither the field nor
		// modifiedFields.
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
			case TRR_TRRKEYI_IDX: return trrkeyi;
			case TRR_TRRLANKEYI_IDX: return trrlankeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public int[] getKeyList()
	{
	    // The static array itself is returned, so writing into it changes the key list for every
	    // instance.
	    return KEYLIST;
	}

	/**
	 * Setter for field 'trrkeyi'
	 */
	public void setTrrkeyi(final int value)
	{
		trrkeyi = value;
		this.modifiedFields.add(TRR_TRRKEYI_IDX);
	}

	/**
	 * Getter for field 'trrkeyi'
	 */
	public int getTrrkeyi()
	{
		return trrkeyi;
	}
	
	/**
	 * Setter for field 'trrkeyi'
	 */
	public void setTrrkeyi(final int value, final ConditionEnum condition)
	{
		setTrrkeyi(value);
		// The value is set and marked modified before the condition is recorded for the same
		// index.
		fieldConditions.put(TRR_TRRKEYI_IDX, condition);
	}
	
	/**
	 * Setter for field 'trrlankeyi'
	 */
	public void setTrrlankeyi(final int value)
	{
		trrlankeyi = value;
		this.modifiedFields.add(TRR_TRRLANKEYI_IDX);
	}

	/**
	 * Getter for field 'trrlankeyi'
	 */
	public int getTrrlankeyi()
	{
		return trrlankeyi;
	}
	
	/**
	 * Setter for field 'trrlankeyi'
	 */
	public void setTrrlankeyi(final int value, final ConditionEnum condition)
	{
		setTrrlankeyi(value);
		fieldConditions.put(TRR_TRRLANKEYI_IDX, condition);
	}
	
	/**
	 * Helper method to construct the data object
	 * @param trrkeyi 
	 * @param trrlankeyi 
	 */
	public static TrrKeyObj toTrrKeyObj(String trrkeyi, String trrlankeyi)
	{
	  // trrkeyi is parsed first. Integer.parseInt throws NumberFormatException for null, empty,
	  // non-numeric or out-of-range text; "7" and "3" give the key (7, 3).
	  return new TrrKeyObj(
	          Integer.parseInt(trrkeyi),
	          Integer.parseInt(trrlankeyi));
	}

}
