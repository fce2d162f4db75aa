/*
 * Holds a four-part key (three int parts and one short part) for the table described by TABLEINFO,
 * and exposes each part through named getters and setters and through index-based accessors keyed
 * by the FIELDINFO positions. Every setter records the touched index in the inherited
 * modifiedFields set. The two-argument setters also store a ConditionEnum for that index in
 * fieldConditions, so callers can tell which parts were set and under which condition. assign
 * copies the values together with the tracking collections, and clone and the copy constructor go
 * through it. equals and hashCode look only at the four values, not at the tracking state.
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
 * A final key type whose referenced data set is ChzData, as createReferencedDataSet shows.
 */
public final class ChzKeyObj extends DataSetKey implements Cloneable,CMHashable
{
	private static final long serialVersionUID = 1L;
	/**
	 * These positions index FIELDINFO, KEYLIST and every switch in the index-based accessors, so
	 * changing one means changing all of them together.
	 */
	public static final int CHZ_CHZOBJKEYI_IDX = 0;
	public static final int CHZ_CHZTYPS_IDX = 1;
	public static final int CHZ_CHZVARKEYI_IDX = 2;
	public static final int CHZ_CHZCHAKEYI_IDX = 3;
	public static final FieldInfo[] FIELDINFO =
	{
		new FieldInfo(CHZ_CHZOBJKEYI_IDX,9,2,"chzobjkeyi",0,0)
		,new FieldInfo(CHZ_CHZTYPS_IDX,1,1,"chztyps",0,0)
		,new FieldInfo(CHZ_CHZVARKEYI_IDX,9,2,"chzvarkeyi",0,0)
		,new FieldInfo(CHZ_CHZCHAKEYI_IDX,9,2,"chzchakeyi",0,0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("chz",FIELDINFO,0);
	/**
	 * Lists all four indexes in FIELDINFO order; getKeyList returns this same array rather than a
	 * copy.
	 */
	private final static int[] KEYLIST = {CHZ_CHZOBJKEYI_IDX,CHZ_CHZTYPS_IDX,CHZ_CHZVARKEYI_IDX,CHZ_CHZCHAKEYI_IDX};
	private int chzobjkeyi;
	private short chztyps;
	private int chzvarkeyi;
	private int chzchakeyi;
	
	public ChzKeyObj()
	{
		// clear empties modifiedFields, so a fresh key reports no part as set.
		clear();
	}
	
	public ChzKeyObj(int chzobjkeyi,short chztyps,int chzvarkeyi,int chzchakeyi)
	{
		// Clearing first and then adding all four indexes marks every part as modified, even parts
		// passed as zero.
		clear();
		this.chzobjkeyi = chzobjkeyi;
		this.chztyps = chztyps;
		this.chzvarkeyi = chzvarkeyi;
		this.chzchakeyi = chzchakeyi;
		this.modifiedFields.add(CHZ_CHZOBJKEYI_IDX);
		this.modifiedFields.add(CHZ_CHZTYPS_IDX);
		this.modifiedFields.add(CHZ_CHZVARKEYI_IDX);
		this.modifiedFields.add(CHZ_CHZCHAKEYI_IDX);
	}

	public ChzKeyObj(ChzKeyObj dataset)
	{
		// assign does the whole copy, including modified fields, conditions and not-bindable
		// fields, and it overwrites every value, so no prior clear is called.
		assign(dataset);
	}
	
	@Override
	public ChzKeyObj clone()
	{
		return new ChzKeyObj(this);
	}
	
	@Override
	public ChzData createReferencedDataSet()
	{
		return new ChzData();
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
	public ChzKeyObj createDataSet()
	{
		return new ChzKeyObj();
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

	/**
	 * This key refers to no other tables, so it returns an empty array.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return new TableRefInfo[0];
	}

	public void assign(AbstractDataSet value)
	{
		// Rejects null and any other dataset type before the cast, so a mismatched copy fails with
		// an exception instead of copying partial state.
		SafeGuard.notNull(value,"DataSet to assign missing");
		if (!(value instanceof ChzKeyObj))
		{
			throw new IllegalArgumentException("Expected ChzKeyObj");
		}
		ChzKeyObj dataset = (ChzKeyObj)value;
		this.chzobjkeyi = dataset.chzobjkeyi;
		this.chztyps = dataset.chztyps;
		this.chzvarkeyi = dataset.chzvarkeyi;
		this.chzchakeyi = dataset.chzchakeyi;
		// Each tracking collection is cleared before copying, so the result mirrors the source; a
		// null collection on the source leaves the target's collection empty.
		this.modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
		{
			this.modifiedFields.addAll(dataset.getModifiedFields());
		}
		this.fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
		{
			this.fieldConditions.putAll(dataset.getFieldConditions());
		}
		this.notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
		{
			this.notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}

	@Override
	public void clear()
	{
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep what they
		// held.
		modifiedFields.clear();
		this.chzobjkeyi = 0;
		this.chztyps = (short)0;
		this.chzvarkeyi = 0;
		this.chzchakeyi = 0;
	}
	
	@Override
	public boolean equals(Object value)
	{
		// quick check for trivial cases
		if (this == value)
		{
			return true;
		}
		if (!(value instanceof ChzKeyObj))
		{
			return false;
		}
		ChzKeyObj other = (ChzKeyObj)value;
		if (this.chzobjkeyi != other.chzobjkeyi)
		{
			return false;
		}
		if (this.chztyps != other.chztyps)
		{
			return false;
		}
		if (this.chzvarkeyi != other.chzvarkeyi)
		{
			return false;
		}
		if (this.chzchakeyi != other.chzchakeyi)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Folds high bits into low bits with unsigned shifts, so hash tables that use only the low
	 * bits still see differences in the upper bits; an input of 0 stays 0.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Each part is shifted 8 bits further than the one before and then XORed. For example,
		// parts 1, 2, 3, 4 give 1 ^ 0x200 ^ 0x30000 ^ 0x4000000 = 0x4030201 before smearing. Equal
		// keys always hash equally because both methods use the same four values.
		return smear((int)this.chzobjkeyi ^ 
				(int)this.chztyps << 8 ^ 
				(int)this.chzvarkeyi << 16 ^ 
				(int)this.chzchakeyi << 24);
	}

	public int getCMHash()
	{
		// Returns the short part alone, widened to int, as the CMHashable value, so all keys with
		// the same chztyps share it.
		return this.chztyps;
	}
	
	public short getShortField(int nIdx)
	{
		// Only the short part is reachable here; any other index, including the int parts, throws
		// with DATASET_TYPE_MISMATCH.
		switch(nIdx)
		{
			case CHZ_CHZTYPS_IDX:
				return this.chztyps;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setShortField(int nIdx,short value)
	{
		switch(nIdx)
		{
			case CHZ_CHZTYPS_IDX:
				this.chztyps = value;
				this.modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Serves the three int parts; CHZ_CHZTYPS_IDX throws here because that part is held as a short
	 * and is read through getShortField.
	 */
	public int getLongField(int nIdx)
	{
		switch(nIdx)
		{
			case CHZ_CHZOBJKEYI_IDX:
				return this.chzobjkeyi;
			case CHZ_CHZVARKEYI_IDX:
				return this.chzvarkeyi;
			case CHZ_CHZCHAKEYI_IDX:
				return this.chzchakeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setLongField(int nIdx,int value)
	{
		switch(nIdx)
		{
			case CHZ_CHZOBJKEYI_IDX:
				this.chzobjkeyi = value;
				break;
			case CHZ_CHZVARKEYI_IDX:
				this.chzvarkeyi = value;
				break;
			case CHZ_CHZCHAKEYI_IDX:
				this.chzchakeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only with a valid index, since the default branch throws first, so an invalid
		// call leaves modifiedFields unchanged.
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx)
	{
		// Widens any of the four parts to int, so a caller can read every key part by index
		// without knowing its stored type.
		switch(nIdx)
		{
			case CHZ_CHZOBJKEYI_IDX:
				return this.chzobjkeyi;
			case CHZ_CHZTYPS_IDX:
				return this.chztyps;
			case CHZ_CHZVARKEYI_IDX:
				return this.chzvarkeyi;
			case CHZ_CHZCHAKEYI_IDX:
				return this.chzchakeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setChzobjkeyi(int value)
	{
		this.chzobjkeyi = value;
		this.modifiedFields.add(CHZ_CHZOBJKEYI_IDX);
	}
	
	public int getChzobjkeyi()
	{
		return this.chzobjkeyi;
	}
	
	/**
	 * Sets the value and marks it modified through the one-argument setter, then records the
	 * condition under the same index; a later plain setter call leaves that condition in place.
	 */
	public void setChzobjkeyi(int value,ConditionEnum condition) 
	{
		setChzobjkeyi(value);
		this.fieldConditions.put(CHZ_CHZOBJKEYI_IDX,condition);
	}
	
	public void setChztyps(short value)
	{
		this.chztyps = value;
		this.modifiedFields.add(CHZ_CHZTYPS_IDX);
	}
	
	public short getChztyps()
	{
		return this.chztyps;
	}
	
	public void setChztyps(short value,ConditionEnum condition) 
	{
		setChztyps(value);
		this.fieldConditions.put(CHZ_CHZTYPS_IDX,condition);
	}
	
	public void setChzvarkeyi(int value)
	{
		this.chzvarkeyi = value;
		this.modifiedFields.add(CHZ_CHZVARKEYI_IDX);
	}
	
	public int getChzvarkeyi()
	{
		return this.chzvarkeyi;
	}
	
	public void setChzvarkeyi(int value,ConditionEnum condition) 
	{
		setChzvarkeyi(value);
		this.fieldConditions.put(CHZ_CHZVARKEYI_IDX,condition);
	}
	
	public void setChzchakeyi(int value)
	{
		this.chzchakeyi = value;
		this.modifiedFields.add(CHZ_CHZCHAKEYI_IDX);
	}
	
	public int getChzchakeyi()
	{
		return this.chzchakeyi;
	}
	
	public void setChzchakeyi(int value,ConditionEnum condition) 
	{
		setChzchakeyi(value);
		this.fieldConditions.put(CHZ_CHZCHAKEYI_IDX,condition);
	}
	
	// converts the given strings into a ChzKeyObj
	public static ChzKeyObj toChzKeyObj(String chzobjkeyi,String chztyps,String chzvarkeyi,String chzchakeyi)
	{
		// Parses in argument order. A non-numeric or out-of-range string, such as "40000" for the
		// short part, throws NumberFormatException before any object is built. On success all four
		// parts are marked modified.
		return new ChzKeyObj(Integer.parseInt(chzobjkeyi)
				,Short.parseShort(chztyps)
				,Integer.parseInt(chzvarkeyi)
				,Integer.parseInt(chzchakeyi));
	}
}
