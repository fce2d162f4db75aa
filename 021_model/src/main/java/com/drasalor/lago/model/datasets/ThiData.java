/*
 * Holds one row of the thi table as a DataSet of three integers and one string, with thikeyi alone
 * as the key. Values change through typed setters, the index-based setLongField and
 * setStringField, or the nested Builder; each write calls assertIsWriteable before changing a
 * value and then records the field index in modifiedFields, while the condition overloads also put
 * a ConditionEnum into fieldConditions. equals compares all four values while hashCode and
 * getCMHash use only thikeyi, so equal rows hash alike. ThiKeyObj converts both ways through the
 * key constructor and createKeyObj, and getTableRefInfo exposes the links declared in ThiDataRef.
 */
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

import java.util.Objects;

public final class ThiData extends DataSet implements Cloneable,CMHashable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Field indices into FIELDINFO, used by the switch-based accessors and as keys in
	 * modifiedFields and fieldConditions; only index 3, thibezc, holds a string.
	 */
	public static final int THI_THIKEYI_IDX = 0;
	public static final int THI_THIVGBKEYI_IDX = 1;
	public static final int THI_THITHIKEYI_IDX = 2;
	public static final int THI_THIBEZC_IDX = 3;
	public static final FieldInfo [] FIELDINFO =
	{
		new FieldInfo(THI_THIKEYI_IDX, 1, 2, "thikeyi", 0, 0),
		new FieldInfo(THI_THIVGBKEYI_IDX, 8, 2, "thivgbkeyi", 0, 0),
		new FieldInfo(THI_THITHIKEYI_IDX, 10, 2, "thithikeyi", 0, 0),
		new FieldInfo(THI_THIBEZC_IDX, 0, 14, "thibezc", 40, 0),
	};
	public static final TableInfo TABLEINFO = new TableInfo("thi",FIELDINFO, 0);
	/**
	 * Only thikeyi forms the key, the same single field that ThiKeyObj carries.
	 */
	private static final int [] KEYLIST = { THI_THIKEYI_IDX};
	
	private int thikeyi;
	private int thivgbkeyi;
	private int thithikeyi;
	/**
	 * clear sets this to an empty string, and both setters pass the value through
	 * SafeGuard.notNull first.
	 */
	private String thibezc;
	
	public ThiData()
	{
		clear();
	}

	/**
	 * Copies only thikeyi from the key and then marks exactly the KEYLIST indices as modified, so
	 * the other three fields stay at their cleared values and unmarked; a null key throws
	 * NullPointerException.
	 */
	public ThiData(ThiKeyObj key)
	{
		clear();
		this.thikeyi = key.getThikeyi();
		this.modifiedFields.clear();
		for (int field : getKeyList())
		{
			this.modifiedFields.add(field);
		}
	}
	
	/**
	 * Marks only the key field modified; the remaining fields keep the values set by clear.
	 */
	public ThiData(int thikeyi_)
	{
		clear();
		thikeyi = thikeyi_;
		this.modifiedFields.add(THI_THIKEYI_IDX);
	}
	
	/**
	 * No clear is needed because assign overwrites all four values and replaces the three tracking
	 * collections.
	 */
	public ThiData(ThiData dataset)
	{
		assign(dataset);
	}
	
	@Override
	public ThiData clone()
	{
		return new ThiData(this);
	}
	
	/**
	 * These static variants read FIELDINFO without an instance; an index outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int numThiFields()
	{
		return FIELDINFO.length;
	}
	
	public static int getThiFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getThiFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getThiFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getThiFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}
	
	public static int findThiField(String fieldName)
	{
		// DataSet.indexOf reports a missing name as -1, which is turned into an
		// IllegalArgumentException here so a -1 result never reaches the caller.
		final int found = DataSet.indexOf(ThiData.class, fieldName);
		if(found != -1) return found;
		else throw new IllegalArgumentException("Illegal field name: "+fieldName);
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
	public ThiData createDataSet()
	{
		return new ThiData();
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
		// Returns the shared array declared in ThiDataRef, whereas ThiKeyObj builds a new empty
		// one on each call.
		return ThiDataRef.TABLEREFINFO;
	}

	/**
	 * Rejects anything that is not a ThiData, including ThiKeyObj, then copies all four values and
	 * replaces modifiedFields, fieldConditions and notBindableFields with the source's entries; a
	 * null collection on the source leaves the matching one here empty.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value,"DataSet to assign missing");
		if(!(value instanceof ThiData))
		{
			throw new IllegalArgumentException("Expected ThiData");
		}
		ThiData dataset = (ThiData) value;
		this.thikeyi = dataset.thikeyi;
		this.thivgbkeyi = dataset.thivgbkeyi;
		this.thithikeyi = dataset.thithikeyi;
		this.thibezc = dataset.thibezc;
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
	 * Resets values and modifiedFields only; fieldConditions and notBindableFields keep their
	 * entries, and thibezc becomes an empty string rather than null.
	 */
	public void clear()
	{
		this.modifiedFields.clear();
		this.thikeyi = 0;
		this.thivgbkeyi = 0;
		this.thithikeyi = 0;
		this.thibezc = "";
	}

	/**
	 * Compares all four values but no tracking state; since equal rows share thikeyi, hashing on
	 * thikeyi alone stays consistent with this.
	 */
	public boolean equals(Object value)
	{
		if(this==value)
		{
			return true;
		}
		if(value instanceof ThiData)
		{
			ThiData other = (ThiData) value;
			return this.thikeyi==other.thikeyi && this.thivgbkeyi==other.thivgbkeyi && this.thithikeyi==other.thithikeyi && Objects.equals(this.thibezc,other.thibezc);
		}
		return false;
	}

	/**
	 * Same bit spreading as the key classes, so a ThiData and a ThiKeyObj with the same thikeyi
	 * get the same hashCode; 0x100000 becomes 0x112113.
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
	 * Gives the same value as ThiKeyObj.getCMHash for the same thikeyi.
	 */
	public int getCMHash()
	{
		return this.thikeyi;
	}

	
	/**
	 * Indices 0 to 2 are the integer fields; index 3 is the string and throws here just like an
	 * unknown index.
	 */
	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{
			case THI_THIKEYI_IDX:
				return this.thikeyi;
			case THI_THIVGBKEYI_IDX:
				return this.thivgbkeyi;
			case THI_THITHIKEYI_IDX:
				return this.thithikeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setLongField(int nIdx, int value)
	{
		// The writeability check runs before the switch, and a bad index throws before
		// modifiedFields changes.
		assertIsWriteable();
		switch (nIdx)
		{
			case THI_THIKEYI_IDX:
				this.thikeyi = value;
				break;
			case THI_THIVGBKEYI_IDX:
				this.thivgbkeyi = value;
				break;
			case THI_THITHIKEYI_IDX:
				this.thithikeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	public String getStringField(int nIdx)
	{
		switch(nIdx)
		{
			case THI_THIBEZC_IDX:
				return this.thibezc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setStringField(int nIdx, String value)
	{
		// Both checks run before the index is examined, so a null value is reported even for a
		// wrong index; only index 3 is accepted.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx)
		{
			case THI_THIBEZC_IDX:
				this.thibezc = value;
				this.modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * Same mapping as getLongField over the three integer fields.
	 */
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case THI_THIKEYI_IDX:
				return this.thikeyi;
			case THI_THIVGBKEYI_IDX:
				return this.thivgbkeyi;
			case THI_THITHIKEYI_IDX:
				return this.thithikeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public ThiKeyObj createKeyObj()
	{
		// The new key has thikeyi marked modified through its constructor; the other three fields
		// are not carried over.
		return new ThiKeyObj(thikeyi);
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
		assertIsWriteable();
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
		// The plain setter runs first, with its writeability check and modified mark, then the
		// condition replaces any earlier one for this index.
		setThikeyi(value);
		this.fieldConditions.put(THI_THIKEYI_IDX, condition);
	}
	/**
	 * Setter method for field thivgbkeyi.
	 * @param value the value to set
	 */
	public void setThivgbkeyi(int value)
	{
		assertIsWriteable();
		this.thivgbkeyi = value;
		this.modifiedFields.add(THI_THIVGBKEYI_IDX);
	}
	
	/**
	 * Getter method for field thivgbkeyi.
	 * @return value the current value
	 */
	public int getThivgbkeyi()
	{
		return this.thivgbkeyi;
	}

	/**
	 * Setter method for field thivgbkeyi.
	 * @param value the value to set
	 * @param condition the condition to set
	 */
	public void setThivgbkeyi(int value, ConditionEnum condition)
	{
		setThivgbkeyi(value);
		this.fieldConditions.put(THI_THIVGBKEYI_IDX, condition);
	}
	/**
	 * Setter method for field thithikeyi.
	 * @param value the value to set
	 */
	public void setThithikeyi(int value)
	{
		assertIsWriteable();
		this.thithikeyi = value;
		this.modifiedFields.add(THI_THITHIKEYI_IDX);
	}
	
	/**
	 * Getter method for field thithikeyi.
	 * @return value the current value
	 */
	public int getThithikeyi()
	{
		return this.thithikeyi;
	}

	/**
	 * Setter method for field thithikeyi.
	 * @param value the value to set
	 * @param condition the condition to set
	 */
	public void setThithikeyi(int value, ConditionEnum condition)
	{
		setThithikeyi(value);
		this.fieldConditions.put(THI_THITHIKEYI_IDX, condition);
	}
	/**
	 * Setter method for field thibezc.
	 * @param value the value to set
	 */
	public void setThibezc(String value)
	{
		// Checks for null before the writeability check, and both run before any field changes.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.thibezc = value;
		this.modifiedFields.add(THI_THIBEZC_IDX);
	}
	
	/**
	 * Getter method for field thibezc.
	 * @return value the current value
	 */
	public String getThibezc()
	{
		return this.thibezc;
	}

	/**
	 * Setter method for field thibezc.
	 * @param value the value to set
	 * @param condition the condition to set
	 */
	public void setThibezc(String value, ConditionEnum condition)
	{
		setThibezc(value);
		this.fieldConditions.put(THI_THIBEZC_IDX, condition);
	}
	/**
	 * Collects changes on a private ThiData and hands out clones, so neither the row passed in nor
	 * a row already returned by build is the object later setter calls write to.
	 */
	public static final class Builder
	{
		private final ThiData data;
		public Builder()
		{ 
			this.data = new ThiData(); 
		}
		
		public Builder(ThiData data)
		{
			// Clones the argument so builder setters do not touch the caller's row; a null
			// argument throws NullPointerException.
			this.data = data.clone();
		}
		
		public ThiData build()
		{
			// Each call returns a new ThiData made by clone, so build can be called repeatedly.
			return data.clone();
		}
		
		/**
		 * Each builder setter delegates to the ThiData setter of the same name, so writeability
		 * checks, null checks and modified-field marking apply, and returns this for chaining.
		 */
		public Builder setThikeyi(int value) 
		{
			data.setThikeyi(value);
			return this;
		}
		
		public Builder setThikeyi(int value, ConditionEnum condition) 
		{
			data.setThikeyi(value,condition);
			return this;
		}
		
		public Builder setThivgbkeyi(int value) 
		{
			data.setThivgbkeyi(value);
			return this;
		}
		
		public Builder setThivgbkeyi(int value, ConditionEnum condition) 
		{
			data.setThivgbkeyi(value,condition);
			return this;
		}
		
		public Builder setThithikeyi(int value) 
		{
			data.setThithikeyi(value);
			return this;
		}
		
		public Builder setThithikeyi(int value, ConditionEnum condition) 
		{
			data.setThithikeyi(value,condition);
			return this;
		}
		
		public Builder setThibezc(String value) 
		{
			data.setThibezc(value);
			return this;
		}
		
		public Builder setThibezc(String value, ConditionEnum condition) 
		{
			data.setThibezc(value,condition);
			return this;
		}
	}
}
