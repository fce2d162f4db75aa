/*
 * Holds the single-integer key of the thi table, thikeyi, as a DataSetKey whose FIELDINFO entry
 * matches index 0 of ThiData. The integer constructor and both setters mark index 0 in
 * modifiedFields, and the condition overload also stores a ConditionEnum for it. equals, hashCode
 * and getCMHash depend only on thikeyi and match how ThiData hashes, while ThiData.createKeyObj
 * and the ThiData(ThiKeyObj) constructor convert between the two. toThiKeyObj parses a key from a
 * decimal string.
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

public final class ThiKeyObj extends DataSetKey implements Cloneable,CMHashable
{
	private static final long serialVersionUID = 1L;
	public static final int THI_THIKEYI_IDX = 0;
	public static final FieldInfo [] FIELDINFO =
	{
		new FieldInfo(THI_THIKEYI_IDX, 1, 2, "thikeyi", 0, 0),
	};
	public static final TableInfo TABLEINFO = new TableInfo("thi",FIELDINFO, 0);
	/**
	 * Shared array returned by getKeyList; with one entry, thikeyi is the whole key.
	 */
	private static final int [] KEYLIST = { THI_THIKEYI_IDX};
	
	private int thikeyi;
	
	/**
	 * Leaves thikeyi at zero with nothing marked modified.
	 */
	public ThiKeyObj()
	{
		clear();
	}
	
	/**
	 * Marks index 0 modified even when the value is zero.
	 */
	public ThiKeyObj(int thikeyi_)
	{
		clear();
		thikeyi = thikeyi_;
		this.modifiedFields.add(THI_THIKEYI_IDX);
	}
	
	public ThiKeyObj(ThiKeyObj dataset)
	{
		// assign replaces the value and all three tracking collections, so no clear is run first.
		assign(dataset);
	}
	
	@Override
	public ThiKeyObj clone()
	{
		return new ThiKeyObj(this);
	}
	
	@Override
	public ThiData createReferencedDataSet()
	{
		// Returns a cleared ThiData with no fields marked; this key's value is not copied into it,
		// unlike the ThiData(ThiKeyObj) constructor.
		return new ThiData();
	}
	
	public int numFields()
	{
		return FIELDINFO.length;
	}
	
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
	
	@Override
	public ThiKeyObj createDataSet()
	{
		return new ThiKeyObj();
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
		// Returns a new empty array on each call; relations are declared only for ThiData.
		return new TableRefInfo[0];
	}

	/**
	 * Rejects anything that is not a ThiKeyObj, then copies thikeyi and replaces the three
	 * tracking collections with the source's entries; a null collection on the source leaves the
	 * matching one here empty.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value,"DataSet to assign missing");
		if(!(value instanceof ThiKeyObj))
		{
			throw new IllegalArgumentException("Expected ThiKeyObj");
		}
		ThiKeyObj dataset = (ThiKeyObj) value;
		this.thikeyi = dataset.thikeyi;
		this.modifiedFields.clear();
		if(dataset.getModifiedFields()!=null)
		{
			this.modifiedFields.addAll(dataset.getModifiedFields());
		}
		this.fieldConditions.clear();
		if(dataset.getFieldConditions()!=null)
		{
			this.fieldConditions.putAll(dataset.getFieldConditions());
		}
		this.notBindableFields.clear();
		if(dataset.getNotBindableFields()!=null)
		{
			this.notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}
	
	/**
	 * Resets thikeyi and modifiedFields; fieldConditions and notBindableFields keep their entries.
	 */
	public void clear()
	{
		this.modifiedFields.clear();
		this.thikeyi = 0;
	}

	/**
	 * Compares thikeyi only; modified marks and conditions play no part.
	 */
	public boolean equals(Object value)
	{
		if(this==value)
		{
			return true;
		}
		if(value instanceof ThiKeyObj)
		{
			ThiKeyObj other = (ThiKeyObj) value;
			return this.thikeyi==other.thikeyi;
		}
		return false;
	}

	/**
	 * For thikeyi 0x100000 the first step gives 0x100101 and the result is 0x112113, spreading the
	 * high bit into the low bits.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode>>>20)^(hashCode>>>12);
		return hashCode^(hashCode>>>7)^(hashCode>>>4);
	}
	
	@Override
	public int hashCode()
	{
		int code = this.thikeyi;
		return smear(code);
	}
	
	/**
	 * Returns thikeyi unchanged, the same value ThiData.getCMHash gives for that key.
	 */
	public int getCMHash()
	{
		return this.thikeyi;
	}

	
	/**
	 * Only index 0 is valid; any other index throws IllegalArgumentException.
	 */
	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{
			case THI_THIKEYI_IDX:
				return this.thikeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setLongField(int nIdx, int value)
	{
		// No writeability check here, unlike ThiData; a bad index throws before modifiedFields
		// changes.
		switch (nIdx)
		{
			case THI_THIKEYI_IDX:
				this.thikeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case THI_THIKEYI_IDX:
				return this.thikeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	
	
	public int[] getKeyList()
	{
		return KEYLIST;
	}
	
	/**
	 * Setter method for field thikeyi.
	 * @param value the value to set
	 */
	public void setThikeyi(int value)
	{
		this.thikeyi = value;
		this.modifiedFields.add(THI_THIKEYI_IDX);
	}
	
	/**
	 * Getter method for field thikeyi.
	 * @return value the current value
	 */
	public int getThikeyi()
	{
		return this.thikeyi;
	}

	/**
	 * Setter method for field thikeyi.
	 * @param value the value to set
	 * @param condition the condition to set
	 */
	public void setThikeyi(int value, ConditionEnum condition)
	{
		// The plain setter marks index 0 modified, then the condition replaces any earlier one for
		// that index.
		setThikeyi(value);
		this.fieldConditions.put(THI_THIKEYI_IDX, condition);
	}
	/**
	 * Integer.parseInt throws NumberFormatException for a null or non-numeric string, so no key is
	 * built in that case.
	 */
	public static ThiKeyObj toThiKeyObj(String thikeyi)
	{
		return new ThiKeyObj(
			Integer.parseInt(thikeyi));
	}
	
}
