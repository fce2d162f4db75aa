/*
 * Holds the six-column primary key of the roz table as typed fields, reachable both through named
 * getters and setters and through index-based accessors that use the FIELDINFO positions. Each
 * setter records its field index in the inherited modifiedFields set. The overloads taking a
 * ConditionEnum also store that condition in fieldConditions, so callers can tell which key
 * columns were set and how they should be compared. assign copies values and tracking state from
 * another key, while clear resets values and modifiedFields only. equals and hashCode use all six
 * values, but getCMHash uses only the first column.
 */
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
 * RozKeyObj is an object representation of the 'roz' table, particularly its primary key.
 * 
 */
public final class RozKeyObj
	extends
		DataSetKey
	implements
		Cloneable,
		CMHashable
{
	private static final long serialVersionUID = 1L;
	/**
	 * These indexes match the positions in FIELDINFO and KEYLIST and the case labels of the
	 * index-based accessors, so all of them must change together.
	 */
	public static final int ROZ_ROZMASKEYI_IDX	= 0;
	public static final int ROZ_ROZMTYS_IDX	= 1;
	public static final int ROZ_ROZPRUKEYI_IDX	= 2;
	public static final int ROZ_ROZOBJKEYI_IDX	= 3;
	public static final int ROZ_ROZVARKEYI_IDX	= 4;
	public static final int ROZ_ROZRAKKEYI_IDX	= 5;

	public static final FieldInfo[] FIELDINFO =
	{
		new FieldInfo(0, 1, 2, "rozmaskeyi", 0, 0),
		new FieldInfo(1, 1, 1, "rozmtys", 0, 0),
		new FieldInfo(2, 9, 2, "rozprukeyi", 0, 0),
		new FieldInfo(3, 1, 2, "rozobjkeyi", 0, 0),
		new FieldInfo(4, 1, 2, "rozvarkeyi", 0, 0),
		new FieldInfo(5, 1, 2, "rozrakkeyi", 0, 0),
	};

	public static final TableInfo TABLEINFO	= new TableInfo("roz",FIELDINFO,0);

	/**
	 * All six columns form the key, in FIELDINFO order. getKeyList returns this same array, so a
	 * caller that writes into it changes it for every instance.
	 */
	private static final int[] KEYLIST =
	{
		0, 1, 2, 3, 4, 5,
	};

	private int rozmaskeyi;
	private short rozmtys;
	private int rozprukeyi;
	private int rozobjkeyi;
	private int rozvarkeyi;
	private int rozrakkeyi;

	/**
	 * Empty constructor with all key fields cleared.
	 */
	public RozKeyObj()
	{
		// clear zeroes the values and empties modifiedFields, so a new key starts with no column
		// marked as set.
		clear();
	}

	/**
	 * Constructor.
	 * 
	 * @param rozmaskeyi
	 * @param rozmtys
	 * @param rozprukeyi
	 * @param rozobjkeyi
	 * @param rozvarkeyi
	 * @param rozrakkeyi
	 */
	public RozKeyObj(int rozmaskeyi,
		short rozmtys,
		int rozprukeyi,
		int rozobjkeyi,
		int rozvarkeyi,
		int rozrakkeyi)
	{	
		clear();
		this.rozmaskeyi = rozmaskeyi;
		this.rozmtys = rozmtys;
		this.rozprukeyi = rozprukeyi;
		this.rozobjkeyi = rozobjkeyi;
		this.rozvarkeyi = rozvarkeyi;
		this.rozrakkeyi = rozrakkeyi;
		// All six indexes are marked as modified because every column was passed in explicitly,
		// even when its value is zero.
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
		modifiedFields.add(3);
		modifiedFields.add(4);
		modifiedFields.add(5);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param dataset
	 */
	public RozKeyObj(RozKeyObj dataset)
	{
		// No clear is needed here, because assign overwrites every value and empties and refills
		// all three tracking collections.
		assign(dataset);
	}

	@Override
	public RozKeyObj clone()
	{
		// Going through the copy constructor means the clone also carries the source's modified,
		// condition and not-bindable state.
		return new RozKeyObj(this);
	}

	@Override
	public RozData createReferencedDataSet()
	{
		return new RozData();
	}


	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * The FIELDINFO lookups accept only indexes 0 to 5; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Returns a fresh key with all fields cleared, unlike clone, which copies this one.
	 */
	@Override
	public RozKeyObj createDataSet()
	{
		return new RozKeyObj();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo()
	{
		// The roz key has no referenced tables, and a new empty array is returned on each call.
		return new TableRefInfo[]{};
	}

	public void assign(AbstractDataSet value)
	{
		// A null argument is passed to SafeGuard.notNull before the type check, and any other
		// dataset type throws IllegalArgumentException.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof RozKeyObj)
		{
			RozKeyObj other = (RozKeyObj)value;
			
				rozmaskeyi = other.rozmaskeyi;
				rozmtys = other.rozmtys;
				rozprukeyi = other.rozprukeyi;
				rozobjkeyi = other.rozobjkeyi;
				rozvarkeyi = other.rozvarkeyi;
				rozrakkeyi = other.rozrakkeyi;

				// Each collection is emptied before copying, so this key mirrors other exactly
				// rather than merging. A null collection on the other side simply leaves this one
				// empty.
				modifiedFields.clear();
				if (other.getModifiedFields() != null)
				{
					modifiedFields.addAll(other.getModifiedFields());
				}

				fieldConditions.clear();
				if (other.getFieldConditions() != null)
				{
					fieldConditions.putAll(other.getFieldConditions());
				}
				notBindableFields.clear();
					if (other.getNotBindableFields() != null)
					{
						notBindableFields.addAll(other.getNotBindableFields());
					}
		}
		else
		{
			throw new IllegalArgumentException("Expected RozKeyObj");
		}
		
	}

	@Override
	public void clear()
	{
		// Only the values and modifiedFields are reset; fieldConditions and notBindableFields keep
		// their entries.
		modifiedFields.clear();
		rozmaskeyi = 0;
		rozmtys = 0;
		rozprukeyi = 0;
		rozobjkeyi = 0;
		rozvarkeyi = 0;
		rozrakkeyi = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value)
		{
		    return true;
		}
		
		if (value instanceof RozKeyObj)
		{
			RozKeyObj other = (RozKeyObj)value;
		    // Only values are compared, so two keys with equal values but different modified or
		    // condition state are equal.
		    return ((rozmaskeyi == other.rozmaskeyi) && (rozmtys == other.rozmtys) && (rozprukeyi == other.rozprukeyi) && (rozobjkeyi == other.rozobjkeyi) && (rozvarkeyi == other.rozvarkeyi) && (rozrakkeyi == other.rozrakkeyi));
		}
		else
		{
		    return false;
		}
	}
	
	/*
	* Spreads the bits of a generated hash code.
	*/
	private final int smear(int hashCode)
	{
		// Shifts fold high-order bits into the low-order bits. For example, 33 gives 33 after the
		// first step, because both shifts are 0, and then 33 ^ 0 ^ 2 = 35.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Each column is shifted by a different amount before the XOR, so equal values in
		// different columns do not cancel each other. For example, rozmaskeyi=1 and rozmtys=1 with
		// the rest zero gives 1 ^ 32 = 33, which smear turns into 35.
		return smear((rozmaskeyi ^ (rozmtys << 5) ^ (rozprukeyi << 10) ^ (rozobjkeyi << 16) ^ (rozvarkeyi << 21) ^ (rozrakkeyi << 26)));
	}

	public int getCMHash()
	{
		// Only the first column is returned, so keys that differ only in the other five give the
		// same value.
		return rozmaskeyi;
	}

	public short getShortField(int nIdx)
	{
		// Index 1 is the only short column; any other index throws DATASET_TYPE_MISMATCH.
		switch(nIdx)
		{
			case 1:
				return rozmtys;
		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public void setShortField(int nIdx,short value)
	{
		switch(nIdx)
		{
			case 1:
				rozmtys = value;
				modifiedFields.add(nIdx);
				break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int nIdx)
	{
		// This accessor serves the int columns 0, 2, 3, 4 and 5. Index 1, the short, throws just
		// like an out-of-range index.
		switch(nIdx)
		{
			case 0:
				return rozmaskeyi;
			case 2:
				return rozprukeyi;
			case 3:
				return rozobjkeyi;
			case 4:
				return rozvarkeyi;
			case 5:
				return rozrakkeyi;
		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public void setLongField(int nIdx,int value)
	{
		switch(nIdx)
		{
			case 0:
				rozmaskeyi = value;
				break;
			case 2:
				rozprukeyi = value;
				break;
			case 3:
				rozobjkeyi = value;
				break;
			case 4:
				rozvarkeyi = value;
				break;
			case 5:
				rozrakkeyi = value;
				break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This line is reached only for a valid index, because the default branch throws before
		// the field is marked.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx)
	{
		// All six columns are readable here, with rozmtys widened from short to int.
		switch(nIdx)
		{
			case 0:
				return rozmaskeyi;
			case 1:
				return rozmtys;
			case 2:
				return rozprukeyi;
			case 3:
				return rozobjkeyi;
			case 4:
				return rozvarkeyi;
			case 5:
				return rozrakkeyi;
		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setRozmaskeyi(int value)
	{
		rozmaskeyi = value;
		modifiedFields.add(ROZ_ROZMASKEYI_IDX);
	}

	public int getRozmaskeyi()
	{
		return rozmaskeyi;
	}

	public void setRozmaskeyi(int value,ConditionEnum condition)
	{
		// The value is set and marked as modified first, and then the condition is stored,
		// replacing any earlier condition for this column.
		setRozmaskeyi(value);
		fieldConditions.put(ROZ_ROZMASKEYI_IDX,condition);
	}

	public void setRozmtys(short value)
	{
		rozmtys = value;
		modifiedFields.add(ROZ_ROZMTYS_IDX);
	}

	public short getRozmtys()
	{
		return rozmtys;
	}

	public void setRozmtys(short value,ConditionEnum condition)
	{
		setRozmtys(value);
		fieldConditions.put(ROZ_ROZMTYS_IDX,condition);
	}

	public void setRozprukeyi(int value)
	{
		rozprukeyi = value;
		modifiedFields.add(ROZ_ROZPRUKEYI_IDX);
	}

	public int getRozprukeyi()
	{
		return rozprukeyi;
	}

	public void setRozprukeyi(int value,ConditionEnum condition)
	{
		setRozprukeyi(value);
		fieldConditions.put(ROZ_ROZPRUKEYI_IDX,condition);
	}

	public void setRozobjkeyi(int value)
	{
		rozobjkeyi = value;
		modifiedFields.add(ROZ_ROZOBJKEYI_IDX);
	}

	public int getRozobjkeyi()
	{
		return rozobjkeyi;
	}

	public void setRozobjkeyi(int value,ConditionEnum condition)
	{
		setRozobjkeyi(value);
		fieldConditions.put(ROZ_ROZOBJKEYI_IDX,condition);
	}

	public void setRozvarkeyi(int value)
	{
		rozvarkeyi = value;
		modifiedFields.add(ROZ_ROZVARKEYI_IDX);
	}

	public int getRozvarkeyi()
	{
		return rozvarkeyi;
	}

	public void setRozvarkeyi(int value,ConditionEnum condition)
	{
		setRozvarkeyi(value);
		fieldConditions.put(ROZ_ROZVARKEYI_IDX,condition);
	}

	public void setRozrakkeyi(int value)
	{
		rozrakkeyi = value;
		modifiedFields.add(ROZ_ROZRAKKEYI_IDX);
	}

	public int getRozrakkeyi()
	{
		return rozrakkeyi;
	}

	public void setRozrakkeyi(int value,ConditionEnum condition)
	{
		setRozrakkeyi(value);
		fieldConditions.put(ROZ_ROZRAKKEYI_IDX,condition);
	}

	public static RozKeyObj toRozKeyObj(
	final String rozmaskeyi,
	final String rozmtys,
	final String rozprukeyi,
	final String rozobjkeyi,
	final String rozvarkeyi,
	final String rozrakkeyi	)
	{
		// A null, non-numeric or out-of-range string throws NumberFormatException; for rozmtys the
		// range is that of a short. The full constructor marks all six columns as modified.
		return new RozKeyObj(Integer.parseInt(rozmaskeyi),
			Short.parseShort(rozmtys),
			Integer.parseInt(rozprukeyi),
			Integer.parseInt(rozobjkeyi),
			Integer.parseInt(rozvarkeyi),
			Integer.parseInt(rozrakkeyi));
	}
}
