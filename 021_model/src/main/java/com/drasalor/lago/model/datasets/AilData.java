/*
 * Holds one row of the ail table as seven typed fields, each addressed by an index constant that
 * also selects its FieldInfo entry. Values enter through the constructors, the named setters, the
 * index-based set*Field methods or the nested Builder, and each successful write adds the field's
 * index to modifiedFields; the condition overloads also record a ConditionEnum in fieldConditions.
 * assign copies values together with these tracking collections, and clone, the copy constructor
 * and the Builder all rest on it. Hashing depends on ailkeyi alone, which AilKeyObj carries
 * separately and createKeyObj derives.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;

import java.util.Date;
import java.util.Objects;

public final class AilData extends DataSet
	 implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	
	public static final int AIL_AILKEYI_IDX = 0;
	public static final int AIL_AILFNMC_IDX = 1;
	public static final int AIL_AILACTS_IDX = 2;
	public static final int AIL_AILMTYS_IDX = 3;
	public static final int AIL_AILMSGC_IDX = 4;
	public static final int AIL_AILDLAD_IDX = 5;
	public static final int AIL_AILBNUNAMC_IDX = 6;

	/**
	 * Position in this array equals the field's _IDX constant, so FIELDINFO[nIdx] is the metadata
	 * for the field the typed accessors address by nIdx; reordering entries would break that
	 * match.
	 */
	public static final com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO =
	{
		new FieldInfo(AIL_AILKEYI_IDX, 1, 2,  "ailkeyi", 0, 0), 
		new FieldInfo(AIL_AILFNMC_IDX, 2, 14,  "ailfnmc", 250, 0), 
		new FieldInfo(AIL_AILACTS_IDX, 2, 1,  "ailacts", 0, 0), 
		new FieldInfo(AIL_AILMTYS_IDX, 2, 1,  "ailmtys", 0, 0), 
		new FieldInfo(AIL_AILMSGC_IDX, 2, 14,  "ailmsgc", Integer.MAX_VALUE, 0), 
		new FieldInfo(AIL_AILDLAD_IDX, 2, 8,  "aildlad", 0, 0), 
		new FieldInfo(AIL_AILBNUNAMC_IDX, 2, 14,  "ailbnunamc", 20, 0), 
	};
	
	public static final com.drasalor.common.tools.dataset.TableInfo TABLEINFO  = new TableInfo("ail", FIELDINFO, LagoDbVersionEnum.LAGO_5_9_0.value);

	/**
	 * The key consists of ailkeyi alone; the constructors that take a key mark exactly these
	 * indexes as modified.
	 */
	private static final int[] KEYLIST = { AIL_AILKEYI_IDX };

	private int ailkeyi;
	private String ailfnmc;
	private short ailacts;
	private short ailmtys;
	private String ailmsgc;
	private Date aildlad;
	private String ailbnunamc;

	/**
	 * clear gives every field a non-null default, so the getters of a freshly built instance never
	 * return null.
	 */
	public AilData()
	{
		clear();
	}
	
	/**
	 * Builds a row carrying only the key from the given AilKeyObj; afterwards modifiedFields holds
	 * exactly the indexes from getKeyList, here just AIL_AILKEYI_IDX.
	 */
	public AilData(AilKeyObj key)
	{
          clear();
          this.ailkeyi = key.getAilkeyi();
		modifiedFields.clear();
          for (int field : getKeyList())
          {
               modifiedFields.add(field);
          }  
	}
	
	/**
	 * Same effect as the key-object constructor, but takes the raw key and marks only
	 * AIL_AILKEYI_IDX as modified.
	 */
	public AilData(int ailkeyi)
	{
          clear();
          this.ailkeyi = ailkeyi;
		modifiedFields.add(AIL_AILKEYI_IDX);  
	}
	
	/**
	 * Copies values and the modified, condition and not-bindable tracking from dataset via assign;
	 * a null dataset fails in assign's guard.
	 */
	public AilData(AilData dataset)
	{
		assign(dataset);
	}
	
	public AilData clone()
	{
		return new AilData(this);
	}
	
	public static int numAilFields()
	{
		return FIELDINFO.length;
	}
	
	public static int getAilFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getAilFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getAilFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getAilFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	public static int findAilField(String fieldName)
	{
		// A -1 result for an unknown name is turned into an exception, so callers never receive -1
		// as an index.
		int ret = indexOf(AilData.class, fieldName);
		if (ret == -1)
		{
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
		else
		{
			return ret;
		}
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
	
	public AilData createDataSet()
	{
		return new AilData();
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
	 * Delegates to AilDataRef, whose array is empty, so no table references are reported.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return AilDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces rather than merges this instance's state: the seven values are copied by reference,
	 * and each tracking collection is cleared before the source's entries are added.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Any other AbstractDataSet type is rejected before a field is written, so this instance
		// is left unchanged.
		if (value instanceof AilData)
		{
			final AilData dataset = (AilData) value;
			this.ailkeyi = dataset.ailkeyi;
			this.ailfnmc = dataset.ailfnmc; 
			this.ailacts = dataset.ailacts; 
			this.ailmtys = dataset.ailmtys; 
			this.ailmsgc = dataset.ailmsgc; 
			this.aildlad = dataset.aildlad; 
			this.ailbnunamc = dataset.ailbnunamc; 

			this.modifiedFields.clear();
			// A null collection on the source counts as empty, so the target ends with empty
			// tracking rather than stale entries.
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
			throw new IllegalArgumentException("Expected AilData");
		}
	} 
	
	/**
	 * Resets the values and the modified set, but leaves fieldConditions and notBindableFields as
	 * they are.
	 */
	public void clear()
	{
		modifiedFields.clear();
		this.ailkeyi = 0;
		this.ailfnmc = "";
		this.ailacts = 0;
		this.ailmtys = 0;
		this.ailmsgc = "";
           // Wraps the default date's milliseconds in a new Date, so each instance owns its own
           // object and changing one row's date in place leaves another's alone.
           this.aildlad = new Date(CMDate.getDefaultDate().getTime());
		this.ailbnunamc = "";
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value)
		{
			return true;
		}
		
		if (value instanceof AilData)
		{
			final AilData other = (AilData) value;
			// Compares all seven values but none of the tracking collections, so rows with equal
			// data and different modified sets are equal.
			return this.ailkeyi == other.ailkeyi && Objects.equals(this.ailfnmc, other.ailfnmc) && this.ailacts == other.ailacts && this.ailmtys == other.ailmtys && Objects.equals(this.ailmsgc, other.ailmsgc) && Objects.equals(this.aildlad, other.aildlad) && Objects.equals(this.ailbnunamc, other.ailbnunamc)  ;
		}
		return false;
	}
	
	/**
	 * Spreads higher bits into lower ones by xor-ing shifted copies. For 4096 (bit 12 set) the
	 * first step gives 4096 ^ 0 ^ 1 = 4097, the second 4097 ^ 32 ^ 256 = 4385.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	/**
	 * Hashes only ailkeyi, which stays consistent with equals because equal rows always share a
	 * key; rows that differ only in other fields collide.
	 */
	@Override
	public int hashCode()
	{
		
		return this.smear(ailkeyi);
	}
	
	/**
	 * Returns the key unmixed, unlike hashCode: key 4096 gives 4096 here and 4385 there.
	 */
	public int getCMHash()
	{
		
		return ailkeyi;
	}

	
	
	/**
	 * Serves only the two short-typed fields; any other index, including a valid index of another
	 * type, throws DATASET_TYPE_MISMATCH.
	 */
	public short getShortField(int nIdx)
	{
		switch (nIdx)
		{
			case AIL_AILACTS_IDX: 
				return ailacts; 
			case AIL_AILMTYS_IDX: 
				return ailmtys; 
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setShortField(int nIdx, short value)
	{
		// The writeability check runs before any change, so a read-only instance is left
		// untouched.
		assertIsWriteable();
		
		switch (nIdx)
		{
			case AIL_AILACTS_IDX: 
				this.ailacts = value; 
				break;
			case AIL_AILMTYS_IDX: 
				this.ailmtys = value; 
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		// Reached only after a valid case has stored the value, so a rejected index never enters
		// modifiedFields.
		modifiedFields.add(nIdx); 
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
	
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		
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
	
	public String getStringField(int nIdx)
	{
		switch (nIdx)
		{
			case AIL_AILFNMC_IDX: 
				return ailfnmc; 
			case AIL_AILMSGC_IDX: 
				return ailmsgc; 
			case AIL_AILBNUNAMC_IDX: 
				return ailbnunamc; 
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
			
		switch (nIdx)
		{
			case AIL_AILFNMC_IDX: 
				this.ailfnmc = value; 
				break;
			case AIL_AILMSGC_IDX: 
				this.ailmsgc = value; 
				break;
			case AIL_AILBNUNAMC_IDX: 
				this.ailbnunamc = value; 
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(nIdx); 
	}

	public Date getDateTimeField(int nIdx)
	{
		switch (nIdx)
		{
			case AIL_AILDLAD_IDX: return aildlad; 
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setDateTimeField(int nIdx, Date value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
			
		switch (nIdx)
		{
			case AIL_AILDLAD_IDX: 
				this.aildlad = value; 
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(nIdx);
	}

	/**
	 * Widens the two short fields to int alongside the int key; the string and date indexes throw.
	 */
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case AIL_AILKEYI_IDX: return ailkeyi; 
			case AIL_AILACTS_IDX: return ailacts;
			case AIL_AILMTYS_IDX: return ailmtys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

     /**
      * Builds a fresh key object from the current ailkeyi only, whether or not the key was ever
      * set or marked modified.
      */
     public AilKeyObj createKeyObj() 
     {
          return new AilKeyObj(ailkeyi);
     }
     
     /**
      * Returns the static array itself rather than a copy, so it is shared by every instance.
      */
     public int[] getKeyList()
     {
          return KEYLIST;
     }
     
     public void setAilkeyi(int value)
     {
          assertIsWriteable();
          this.ailkeyi = value;
          modifiedFields.add(AIL_AILKEYI_IDX); 
     }

     public int getAilkeyi()
     {
          return ailkeyi; 
     }
     
     /**
      * Records the condition only after the value setter has succeeded, so a failing write leaves
      * fieldConditions unchanged.
      */
     public void setAilkeyi(int value, ConditionEnum condition)
     {
		setAilkeyi(value);
		fieldConditions.put(AIL_AILKEYI_IDX, condition);
     }

     /**
      * Checks for null before writeability, the reverse of setStringField, so a null value on a
      * read-only instance reports the null.
      */
     public void setAilfnmc(String value)
     {
          SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
          this.ailfnmc = value;
          modifiedFields.add(AIL_AILFNMC_IDX); 
     }

     public String getAilfnmc()
     {
          return ailfnmc; 
     }
     
     public void setAilfnmc(String value, ConditionEnum condition)
     {
		setAilfnmc(value);
		fieldConditions.put(AIL_AILFNMC_IDX, condition);
     }

     /**
      * Stores the enum's numeric value in the short field; a null enum throws NullPointerException
      * when its value is read, after the writeability check.
      */
     public void setAilacts(AilActEnum value)
     {
          assertIsWriteable();
          this.ailacts = value.value;
          modifiedFields.add(AIL_AILACTS_IDX); 
     }

     /**
      * Converts the stored short back through AilActEnum.getEnum on every call, so the result for
      * a number with no matching constant depends on getEnum.
      */
     public AilActEnum getAilacts()
     {
          return AilActEnum.getEnum(ailacts); 
     }
     
     public void setAilacts(AilActEnum value, ConditionEnum condition)
     {
		setAilacts(value);
		fieldConditions.put(AIL_AILACTS_IDX, condition);
     }

     public void setAilmtys(AilMtyEnum value)
     {
          assertIsWriteable();
          this.ailmtys = value.value;
          modifiedFields.add(AIL_AILMTYS_IDX); 
     }

     public AilMtyEnum getAilmtys()
     {
          return AilMtyEnum.getEnum(ailmtys); 
     }
     
     public void setAilmtys(AilMtyEnum value, ConditionEnum condition)
     {
		setAilmtys(value);
		fieldConditions.put(AIL_AILMTYS_IDX, condition);
     }

     public void setAilmsgc(String value)
     {
          SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
          this.ailmsgc = value;
          modifiedFields.add(AIL_AILMSGC_IDX); 
     }

     public String getAilmsgc()
     {
          return ailmsgc; 
     }
     
     public void setAilmsgc(String value, ConditionEnum condition)
     {
		setAilmsgc(value);
		fieldConditions.put(AIL_AILMSGC_IDX, condition);
     }

     public void setAildlad(Date value)
     {
          SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
          this.aildlad = value;  
          modifiedFields.add(AIL_AILDLAD_IDX); 
     }

     public Date getAildlad()
     {
          return aildlad; 
     }
     
     public void setAildlad(Date value, ConditionEnum condition)
     {
		setAildlad(value);
		fieldConditions.put(AIL_AILDLAD_IDX, condition);
     }

     public void setAilbnunamc(String value)
     {
          SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
          this.ailbnunamc = value;
          modifiedFields.add(AIL_AILBNUNAMC_IDX); 
     }

     public String getAilbnunamc()
     {
          return ailbnunamc; 
     }
     
     public void setAilbnunamc(String value, ConditionEnum condition)
     {
		setAilbnunamc(value);
		fieldConditions.put(AIL_AILBNUNAMC_IDX, condition);
     }



	/**
	 * Collects changes in a private AilData and hands out copies, so each built instance is
	 * independent of the builder, though the Date object is shared by reference across those
	 * copies.
	 */
	public static final class Builder
	{
		private final AilData data;
	
		public Builder()
		{
			data = new AilData();
		}
		
		/**
		 * Clones the starting row, so later builder calls do not alter the caller's instance.
		 */
		public Builder(AilData data)
		{
               this.data = data.clone();
		}
		
		/**
		 * Returns a new copy on each call, so the builder can go on being changed and reused after
		 * build.
		 */
		public AilData build()
		{
			return data.clone();
		}
		
		/**
		 * Each builder setter delegates to the matching AilData setter, so the same null and
		 * writeability checks apply and the field is marked modified.
		 */
		public Builder setAilkeyi(int value)
		{
               data.setAilkeyi(value);
               return this; 
		}
		
		public Builder setAilkeyi(int value,ConditionEnum condition)
		{
               data.setAilkeyi(value,condition);
               return this; 
		}
		
		public Builder setAilfnmc(String value)
		{
               data.setAilfnmc(value);
               return this; 
		}
		
		public Builder setAilfnmc(String value,ConditionEnum condition)
		{
               data.setAilfnmc(value,condition);
               return this; 
		}
		
		public Builder setAilacts(AilActEnum value)
		{
               data.setAilacts(value);
               return this; 
		}
		
		public Builder setAilacts(AilActEnum value,ConditionEnum condition)
		{
               data.setAilacts(value,condition);
               return this; 
		}
		
		public Builder setAilmtys(AilMtyEnum value)
		{
               data.setAilmtys(value);
               return this; 
		}
		
		public Builder setAilmtys(AilMtyEnum value,ConditionEnum condition)
		{
               data.setAilmtys(value,condition);
               return this; 
		}
		
		public Builder setAilmsgc(String value)
		{
               data.setAilmsgc(value);
               return this; 
		}
		
		public Builder setAilmsgc(String value,ConditionEnum condition)
		{
               data.setAilmsgc(value,condition);
               return this; 
		}
		
		public Builder setAildlad(Date value)
		{
               data.setAildlad(value);
               return this; 
		}
		
		public Builder setAildlad(Date value,ConditionEnum condition)
		{
               data.setAildlad(value,condition);
               return this; 
		}
		
		public Builder setAilbnunamc(String value)
		{
               data.setAilbnunamc(value);
               return this; 
		}
		
		public Builder setAilbnunamc(String value,ConditionEnum condition)
		{
               data.setAilbnunamc(value,condition);
               return this; 
		}
		
		

		
	}
	
	
}
