/*
 * Carries only the ail key, ailkeyi, as a one-field dataset with the same index, FieldInfo and
 * table metadata as AilData's key column. AilData builds it through createKeyObj and accepts it in
 * a constructor, while createReferencedDataSet goes the other way. Each write records the index in
 * modifiedFields, and equality and hashing rest on the key value alone.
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

public final class AilKeyObj extends DataSetKey
	 implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	
	public static final int AIL_AILKEYI_IDX = 0;

	/**
	 * Mirrors AilData's key entry, so index 0 addresses the key in both classes.
	 */
	public static final com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO =
	{
		new FieldInfo(AIL_AILKEYI_IDX, 1, 2,  "ailkeyi", 0, 0), 
		};
	
	public static final com.drasalor.common.tools.dataset.TableInfo TABLEINFO  = new TableInfo("ail", FIELDINFO, LagoDbVersionEnum.LAGO_5_9_0.value);

	private static final int[] KEYLIST = { AIL_AILKEYI_IDX };

	private int ailkeyi;

	public AilKeyObj()
	{
		clear();
	}
	
	public AilKeyObj(int ailkeyi)
	{
          clear();
          this.ailkeyi = ailkeyi;
		modifiedFields.add(AIL_AILKEYI_IDX);  
	}
	
	public AilKeyObj(AilKeyObj dataset)
	{
		assign(dataset);
	}
	
	public AilKeyObj clone()
	{
		return new AilKeyObj(this);
	}
	
	/**
	 * Returns an empty AilData; the key held here is not copied into it.
	 */
	public AilData createReferencedDataSet()
	{
		return new AilData();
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
	
	public AilKeyObj createDataSet()
	{
		return new AilKeyObj();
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
	 * Allocates a new empty array on each call instead of using AilDataRef.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return new TableRefInfo[0];
	}

	/**
	 * Like AilData.assign, replaces the key and the three tracking collections with those of
	 * value, and rejects any other type before changing anything.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof AilKeyObj)
		{
			final AilKeyObj dataset = (AilKeyObj) value;
			this.ailkeyi = dataset.ailkeyi; 

			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				this.notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else
		{
			throw new IllegalArgumentException("Expected AilKeyObj");
		}
	} 
	
	/**
	 * Clears only the modified set and the key; conditions and not-bindable fields remain.
	 */
	public void clear()
	{
		modifiedFields.clear();
		this.ailkeyi = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value)
		{
			return true;
		}
		
		if (value instanceof AilKeyObj)
		{
			final AilKeyObj other = (AilKeyObj) value;
			return this.ailkeyi == other.ailkeyi   ;
		}
		return false;
	}
	
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode()
	{
		
		// Same mixing as AilData.hashCode, so a key object and its row hash alike for one key,
		// though equals never matches across the two classes.
		return this.smear(ailkeyi);
	}
	
	public int getCMHash()
	{
		
		return ailkeyi;
	}
		

	
	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{
			case AIL_AILKEYI_IDX: 
				return ailkeyi; 
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * Unlike AilData's setters, no writeability check is made before the key changes.
	 */
	public void setLongField(int nIdx, int value)
	{
		switch (nIdx)
		{
			case AIL_AILKEYI_IDX: 
				this.ailkeyi = value; 
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(nIdx); 
	}
	
	

	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case AIL_AILKEYI_IDX: return ailkeyi; 
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

     
     public int[] getKeyList()
     {
          return KEYLIST;
     }
     
     public void setAilkeyi(int value)
     {
          this.ailkeyi = value;
          modifiedFields.add(AIL_AILKEYI_IDX); 
     }

     public int getAilkeyi()
     {
          return ailkeyi; 
     }
     
     public void setAilkeyi(int value, ConditionEnum condition)
     {
		setAilkeyi(value);
		fieldConditions.put(AIL_AILKEYI_IDX, condition);
     }

     /**
      * Parses a decimal int, so "42" yields a key of 42 marked as modified; null or non-numeric
      * text throws NumberFormatException.
      */
     public static com.drasalor.lago.model.datasets.AilKeyObj toAilKeyObj(String value)
     {
     	return new AilKeyObj(Integer.parseInt(value));
     }

}
