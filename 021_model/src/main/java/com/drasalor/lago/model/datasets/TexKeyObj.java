/*
 * Holds the two-integer key of the tex table, texkeyi and texkvtkeyi, as a DataSetKey that the
 * dataset framework reads through the index-based accessors and the static FIELDINFO and TABLEINFO
 * metadata. The two-argument constructor and every setter record the touched field index in the
 * inherited modifiedFields set, and the condition overloads also store a ConditionEnum per index
 * in fieldConditions. equals and hashCode look only at the two key values, so the tracking state
 * has no effect on map lookups. createReferencedDataSet pairs the key with a fresh TexData, and
 * toTexKeyObj builds a key from decimal strings.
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

public final class TexKeyObj extends DataSetKey implements Cloneable,CMHashable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Positions in FIELDINFO; the same indices drive the switch-based accessors and serve as keys
	 * in modifiedFields and fieldConditions.
	 */
	public static final int TEX_TEXKEYI_IDX = 0;
	public static final int TEX_TEXKVTKEYI_IDX = 1;
	public static final FieldInfo [] FIELDINFO =
	{
		new FieldInfo(TEX_TEXKEYI_IDX, 1, 2, "texkeyi", 0, 0),
		new FieldInfo(TEX_TEXKVTKEYI_IDX, 9, 2, "texkvtkeyi", 0, 0),
	};
	public static final TableInfo TABLEINFO = new TableInfo("tex",FIELDINFO, 0);
	/**
	 * Both fields form the key; getKeyList hands out this shared array itself rather than a copy,
	 * so callers must not write into it.
	 */
	private static final int [] KEYLIST = { TEX_TEXKEYI_IDX, TEX_TEXKVTKEYI_IDX};
	
	private int texkeyi;
	private int texkvtkeyi;
	
	/**
	 * Leaves both values at zero with no field marked modified.
	 */
	public TexKeyObj()
	{
		clear();
	}
	
	/**
	 * Unlike the no-argument constructor, this marks both indices in modifiedFields, even when a
	 * value passed in is zero.
	 */
	public TexKeyObj(int texkeyi_, int texkvtkeyi_)
	{
		clear();
		texkeyi = texkeyi_;
		texkvtkeyi = texkvtkeyi_;
		this.modifiedFields.add(TEX_TEXKEYI_IDX);
		this.modifiedFields.add(TEX_TEXKVTKEYI_IDX);
	}
	
	/**
	 * No clear is run first because assign overwrites both values and replaces all three tracking
	 * collections from the source.
	 */
	public TexKeyObj(TexKeyObj dataset)
	{
		assign(dataset);
	}
	
	@Override
	public TexKeyObj clone()
	{
		return new TexKeyObj(this);
	}
	
	@Override
	public TexData createReferencedDataSet()
	{
		return new TexData();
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
	public TexKeyObj createDataSet()
	{
		return new TexKeyObj();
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
		return new TableRefInfo[0];
	}

	/**
	 * Rejects anything that is not a TexKeyObj, then copies both values and replaces
	 * modifiedFields, fieldConditions and notBindableFields with the source's entries; a null
	 * collection on the source leaves the matching one here empty.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value,"DataSet to assign missing");
		if(!(value instanceof TexKeyObj))
		{
			throw new IllegalArgumentException("Expected TexKeyObj");
		}
		TexKeyObj dataset = (TexKeyObj) value;
		this.texkeyi = dataset.texkeyi;
		this.texkvtkeyi = dataset.texkvtkeyi;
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
	 * Resets the values and modifiedFields only; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear()
	{
		this.modifiedFields.clear();
		this.texkeyi = 0;
		this.texkvtkeyi = 0;
	}

	/**
	 * Compares the two key values only, so a key built by setters and one built by the constructor
	 * are equal when the numbers match.
	 */
	public boolean equals(Object value)
	{
		if(this==value)
		{
			return true;
		}
		if(value instanceof TexKeyObj)
		{
			TexKeyObj other = (TexKeyObj) value;
			return this.texkeyi==other.texkeyi && this.texkvtkeyi==other.texkvtkeyi;
		}
		return false;
	}

	/**
	 * Spreads high bits into the low bits so tables that index by low bits still separate keys;
	 * for 0x100000 the first step gives 0x100101 and the result is 0x112113.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode>>>20)^(hashCode>>>12);
		return hashCode^(hashCode>>>7)^(hashCode>>>4);
	}
	
	@Override
	public int hashCode()
	{
		// Packs texkvtkeyi into the upper half: texkeyi 5 and texkvtkeyi 3 give 0x30005 before
		// smearing; bits of texkvtkeyi above bit 15 are shifted out, so such values share a code
		// while equals still separates them.
		int code = this.texkeyi^(this.texkvtkeyi<<16);
		return smear(code);
	}
	
	/**
	 * Uses only texkeyi, so keys that differ only in texkvtkeyi share this hash.
	 */
	public int getCMHash()
	{
		return this.texkeyi;
	}

	
	/**
	 * Any index other than 0 or 1 throws IllegalArgumentException carrying the
	 * DATASET_TYPE_MISMATCH text.
	 */
	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{
			case TEX_TEXKEYI_IDX:
				return this.texkeyi;
			case TEX_TEXKVTKEYI_IDX:
				return this.texkvtkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * The switch throws before modifiedFields is touched, so a bad index leaves the key unchanged.
	 */
	public void setLongField(int nIdx, int value)
	{
		switch (nIdx)
		{
			case TEX_TEXKEYI_IDX:
				this.texkeyi = value;
				break;
			case TEX_TEXKVTKEYI_IDX:
				this.texkvtkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	
	/**
	 * Same mapping as getLongField, since both fields are integers.
	 */
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case TEX_TEXKEYI_IDX:
				return this.texkeyi;
			case TEX_TEXKVTKEYI_IDX:
				return this.texkvtkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	
	
	public int[] getKeyList()
	{
		return KEYLIST;
	}
	
	/**
	 * Setter method for field texkeyi.
	 * @param value the value to set
	 */
	public void setTexkeyi(int value)
	{
		this.texkeyi = value;
		this.modifiedFields.add(TEX_TEXKEYI_IDX);
	}
	
	/**
	 * Getter method for field texkeyi.
	 * @return value the current value
	 */
	public int getTexkeyi()
	{
		return this.texkeyi;
	}

	/**
	 * Setter method for field texkeyi.
	 * @param value the value to set
	 * @param condition the condition to set
	 */
	public void setTexkeyi(int value, ConditionEnum condition)
	{
		// The plain setter runs first so the field is marked modified, then the condition is
		// stored under the same index, replacing any earlier one.
		setTexkeyi(value);
		this.fieldConditions.put(TEX_TEXKEYI_IDX, condition);
	}
	/**
	 * Stores texkvtkeyi and marks index 1 as modified.
	 */
	public void setTexkvtkeyi(int value)
	{
		this.texkvtkeyi = value;
		this.modifiedFields.add(TEX_TEXKVTKEYI_IDX);
	}
	
	/**
	 * Getter method for field texkvtkeyi.
	 * @return value the current value
	 */
	public int getTexkvtkeyi()
	{
		return this.texkvtkeyi;
	}

	/**
	 * Setter method for field texkvtkeyi.
	 * @param value the value to set
	 * @param condition the condition to set
	 */
	public void setTexkvtkeyi(int value, ConditionEnum condition)
	{
		// Marks the field modified through the plain setter, then records the condition for index
		// 1.
		setTexkvtkeyi(value);
		this.fieldConditions.put(TEX_TEXKVTKEYI_IDX, condition);
	}
	/**
	 * Parses texkeyi first and then texkvtkeyi with Integer.parseInt; a null or non-numeric string
	 * throws NumberFormatException before any key is built.
	 */
	public static TexKeyObj toTexKeyObj(String texkeyi, String texkvtkeyi)
	{
		return new TexKeyObj(
			Integer.parseInt(texkeyi),
			Integer.parseInt(texkvtkeyi));
	}
	
}
