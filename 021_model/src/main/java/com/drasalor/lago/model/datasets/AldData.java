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
import com.drasalor.lago.model.enums.AldTypeEnum;

import java.util.Arrays;
import java.util.Objects;

/**
 * Dataset for table ald, with one row per aldkeyi. Every setter records the touched field index in
 * modifiedFields, and equality compares field values only.
 */
public final class AldData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	///Index of field aldkeyi in FIELDINFO
	public static final int ALD_ALDKEYI_IDX = 0 ;
	///Index of field aldalgkeyi in FIELDINFO
	public static final int ALD_ALDALGKEYI_IDX = 1 ;
	///Index of field aldtyps in FIELDINFO
	public static final int ALD_ALDTYPS_IDX = 2 ;
	///Index of field aldblob in FIELDINFO
	public static final int ALD_ALDBLOB_IDX = 3 ;
	///Index of field aldsizi in FIELDINFO
	public static final int ALD_ALDSIZI_IDX = 4 ;
	 
	/**FieldInfo of the dataset 'ald'*/
	public static final FieldInfo[] FIELDINFO = {
		 new FieldInfo(ALD_ALDKEYI_IDX, 1, 16, "aldkeyi", 0, 0)
		,new FieldInfo(ALD_ALDALGKEYI_IDX, 0, 16, "aldalgkeyi", 0, 0)
		,new FieldInfo(ALD_ALDTYPS_IDX, 0, 1, "aldtyps", 0, 0)
		,new FieldInfo(ALD_ALDBLOB_IDX, 2, 9, "aldblob", 0, 0)
		,new FieldInfo(ALD_ALDSIZI_IDX, 2, 2, "aldsizi", 0, 0)
	};
	/**TableInfo of the dataset ald */
	public static final TableInfo TABLEINFO = new TableInfo("ald", AldData.FIELDINFO, LagoDbVersionEnum.LAGO_6_9_1.value);

	// List of the fields which are part of the key (numbers of fields)
	private static final int[] KEYLIST={ 0
	};
	//! data value of the field aldkeyi <br/> : Generated key
	private long aldkeyi;
	//! data value of the field aldalgkeyi <br/> : key of the corresponding encryption key
	private long aldalgkeyi;
	//! data value of the field aldtyps <br/> : type of the encryption (AldTypeEnum)
	private short aldtyps;
	//! data value of the field aldblob <br/> : encrypted data
	private byte[] aldblob;
	//! data value of the field aldsizi <br/> : size of the encrypted data
	private int aldsizi;

	/**
	 * Constructor that sets the internal data elements to defaults and clears modified list
	 */
	public AldData() {
		super();
		clear();

	}
	/**
	 * Constructor, that sets the key, clears the modified list and actualizes it with the key fields.
	 * @param key
	 */
	public AldData(AldKeyObj key) {
		super();
		clear();
		// The key is set after clear(), because clear() resets it to 0.
		this.aldkeyi = key.getAldkeyi();
		// Only fields of the key are set!!!
		modifiedFields.clear();
		for (int field: getKeyList()) {modifiedFields.add(field);}
	}
	
	/**
	 * Constructor, that sets keys, clears the modified list and actualizes it with the key fields.
	 * @param aldkeyi 
	 */
	public AldData(long aldkeyi) {
		super();
		clear();
		// Like the key-object constructor, but it marks aldkeyi directly instead of walking
		// getKeyList().
		this.aldkeyi = aldkeyi;
		// Only fields of the key are set!!!
		modifiedFields.add(AldData.ALD_ALDKEYI_IDX);
	}

	public AldData(AldData dataset) {
		super();
		// No clear() is needed here, because assign overwrites every field and replaces the
		// modified, condition and not-bindable sets.
		assign(dataset);
	}

	@Override
	public AldData clone() {
		// Cloning goes through the copy constructor, so the clone gets its own blob array and its
		// own tracking sets.
		return new AldData(this);
	}

	/**
	 * returns the number of data fields
	 */
	public static int numAldFields() {return FIELDINFO.length;}
	/**
	 * returns the type of the field at the given index
	 * @param nIdx
	 */
	public static int getAldFieldType(int nIdx) {return FIELDINFO[nIdx].getType();}
	/**
	 * returns the database name of the field with the given index
	 * @param nIdx
	 */
	public static String getAldFieldName(int nIdx) {return FIELDINFO[nIdx].getField();}
	/**
	 * returns flags for this field
	 * @param nIdx
	 */
	public static int getAldFieldFlags(int nIdx) {return FIELDINFO[nIdx].getFlags();}
	/**
	 * returns the (database) length  for this field
	 * @param nIdx
	 */
	public static int getAldFieldLength(int nIdx) {return FIELDINFO[nIdx].getLength();}
	/**
	 * returns the index of the field with the given field name
	 * @param fieldName as string
	 */
	public static int findAldField(String fieldName) {
		// DataSet.indexOf signals an unknown name with -1. That becomes an exception, so callers
		// never receive an invalid index.
		int idx = DataSet.indexOf(AldData.class, fieldName);
		if (idx!=-1) {return idx;}
		throw new java.lang.IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * returns the number of data fields
	 */
	public int numFields() {return FIELDINFO.length;}
	/**
	 * returns the type of the field at the given index
	 * @param nIdx
	 */
	@Override
	public int getFieldType(int nIdx) {return FIELDINFO[nIdx].getType();}
	/**
	 * returns the database name of the field with the given index
	 * @param nIdx
	 */
	public String getFieldName(int nIdx) {return FIELDINFO[nIdx].getField();}
	/**
	 * returns flags for this field
	 * @param nIdx
	 */
	public int getFieldFlags(int nIdx) {return FIELDINFO[nIdx].getFlags();}
	/**
	 * returns the (database) length  for this field
	 * @param nIdx
	 */
	public int getFieldLen(int nIdx) {return FIELDINFO[nIdx].getLength();}

	@Override
	public AldData createDataSet() {
		return new AldData();
	}
	/**
	 * @see DataSet#getTabName()
	 */
	public String getTabName() {return TABLEINFO.getTable();}
	/**
	 * @see DataSet#getFieldInfoArr()
	 */
	public FieldInfo[] getFieldInfoArr() {return FIELDINFO;}
	/**
	 * @see DataSet#getTableInfo()
	 */
	public TableInfo getTableInfo() {return TABLEINFO;}
	/**
	 * @see DataSet#getTableRefInfo()
	 */
	public TableRefInfo[] getTableRefInfo() {return AldDataRef.TABLEREFINFO;}
	/**
	 * @see DataSet#assign(AbstractDataSet)
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		AldData from;
		// Only an AldData is accepted. Any other dataset type throws before any field is copied.
		if (value instanceof AldData) {
			from = (AldData) value;
		} else {
			throw new java.lang.IllegalArgumentException("Expected AldData");
		}
		this.aldkeyi = from.aldkeyi;
		this.aldalgkeyi = from.aldalgkeyi;
		this.aldtyps = from.aldtyps;
		// The blob is copied so the two datasets never share one byte array. This relies on
		// from.aldblob being non-null, which clear() and the blob setters keep.
		this.aldblob = Arrays.copyOf(from.aldblob, from.aldblob.length);
		this.aldsizi = from.aldsizi;
		// Tracking state is replaced, not merged. A null collection on the source leaves the
		// matching one here empty.
		modifiedFields.clear();
		if (from.getModifiedFields()!=null) modifiedFields.addAll(from.getModifiedFields());
		fieldConditions.clear();
		if (from.getFieldConditions()!=null) fieldConditions.putAll(from.getFieldConditions());
		notBindableFields.clear();
		if (from.getNotBindableFields()!=null) notBindableFields.addAll(from.getNotBindableFields());
	}
	/**
	 * sets the datafields of this dataset to default values<ul>
	 * <li>longs, shorts, int to 0</li> 
	 * <li>BLOB to empty BLOB</li>
	 * </ul>
	 */
	public void clear() {
		// The blob resets to the shared empty blob rather than null, so getters and assign always
		// see an array. Field conditions and not-bindable fields are left as they are.
		modifiedFields.clear();
		aldkeyi = 0;
		aldalgkeyi = 0;
		aldtyps = 0;
		aldblob = AbstractDataSet.emptyBlob;
		aldsizi = 0;
	}
	/**
	 * 
	 * @param value
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object value) {
		if (this==value) {return true;}
		if (value instanceof AldData) {
			AldData other = (AldData) value;
			// Only field values are compared; modified fields and conditions do not affect
			// equality.
			return aldkeyi == other.aldkeyi
			 && aldalgkeyi == other.aldalgkeyi
			 && aldtyps == other.aldtyps
			 && java.util.Arrays.equals(aldblob, other.aldblob)
			 && aldsizi == other.aldsizi;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Of this class's fields, only aldkeyi feeds the hash, so datasets that differ only in
		// other fields can share a hash.
		int result = super.hashCode();
		result = prime * result + Objects.hash(aldkeyi);
		return result;
	}
	/**
	 * @see DataSet#getShortField(int)
	 */ 
	@Override
	public short getShortField(int nIdx) {
		// Only aldtyps is stored as a short; any other index throws a type mismatch.
		switch(nIdx) {
			case ALD_ALDTYPS_IDX: return aldtyps;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}}

	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch(nIdx) {
			case ALD_ALDTYPS_IDX: aldtyps = value; 
				modifiedFields.add(nIdx);
				break;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * In this accessor family "Long" means a 32-bit int, which here is only aldsizi.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case ALD_ALDSIZI_IDX: return aldsizi;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			case ALD_ALDSIZI_IDX: aldsizi = value; 
				modifiedFields.add(nIdx);
				break;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * "LongLong" means a 64-bit long, which covers the two key fields aldkeyi and aldalgkeyi.
	 */
	@Override
	public long getLongLongField(int nIdx) {
		long retval;
		switch(nIdx) {
			case ALD_ALDKEYI_IDX: retval = aldkeyi; break;
			case ALD_ALDALGKEYI_IDX: retval = aldalgkeyi; break;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}
	public void setLongLongField(int nIdx, long value) {
		assertIsWriteable();
		switch(nIdx) {
			case ALD_ALDKEYI_IDX: aldkeyi = value; break;
			case ALD_ALDALGKEYI_IDX: aldalgkeyi = value; break;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This line is reached only for a valid index, because the default branch throws first.
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getBlobField(int nIdx) {
		switch(nIdx) {
			case ALD_ALDBLOB_IDX: return aldblob;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}}

	public void setBlobField(int nIdx, byte[] value) {
		assertIsWriteable();
		// The null check runs before the index switch, so null fails even for an index that would
		// also throw.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			// The array is copied, so later changes to the caller's array do not reach this
			// dataset.
			case ALD_ALDBLOB_IDX: aldblob = Arrays.copyOf(value, value.length); 
				modifiedFields.add(nIdx);
				break;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Widens the short aldtyps and the int aldsizi to int, for example aldtyps 3 gives 3. The blob
	 * and the long keys are not numeric fields here.
	 */
	public int getNumericField(int nIdx) {
		int retval;
		switch(nIdx) {
			case ALD_ALDTYPS_IDX: retval = (int)aldtyps; break;
			case ALD_ALDSIZI_IDX: retval = (int)aldsizi; break;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}

	/**
	 * Creates the key object from the key fields of this dataset
	 * @see DataSet#createKeyObj()
	 */
	@Override
	public AldKeyObj createKeyObj() {
		return new AldKeyObj(aldkeyi);
	}
	/**
	 * @see DataSet#getKeyList()
	 */
	public int[] getKeyList() {return KEYLIST;}
	
		/**
	 * Setter for the field aldkeyi
	 * @param value Generated key
	 */
	public void setAldkeyi(long value) {
		assertIsWriteable();
		this.aldkeyi = value;
		modifiedFields.add(ALD_ALDKEYI_IDX);
	}
	
		/**
	 * Getter for the field aldkeyi
	 * @return aldkeyi<br/>: Generated key
	 */
	public long getAldkeyi() {
		return this.aldkeyi;
	}
	
	/**
	 * Setter for the field aldkeyi with a condition
	 * @param value Generated key
	 * @param condition an element of ConditionEnum
	 */
	public void setAldkeyi(long value, ConditionEnum condition) {
		// The plain setter runs first, so a failed writeability check leaves no condition stored.
		// The other conditional setters follow the same order.
		setAldkeyi(value);
		fieldConditions.put(ALD_ALDKEYI_IDX, condition);
	}
	
		/**
	 * Setter for the field aldalgkeyi
	 * @param value key of the corresponding encryption key
	 */
	public void setAldalgkeyi(long value) {
		assertIsWriteable();
		this.aldalgkeyi = value;
		modifiedFields.add(ALD_ALDALGKEYI_IDX);
	}
	
		/**
	 * Getter for the field aldalgkeyi
	 * @return aldalgkeyi<br/>: key of the corresponding encryption key
	 */
	public long getAldalgkeyi() {
		return this.aldalgkeyi;
	}
	
	/**
	 * Setter for the field aldalgkeyi with a condition
	 * @param value key of the corresponding encryption key
	 * @param condition an element of ConditionEnum
	 */
	public void setAldalgkeyi(long value, ConditionEnum condition) {
		setAldalgkeyi(value);
		fieldConditions.put(ALD_ALDALGKEYI_IDX, condition);
	}
	
		/**
	 * Setter for the field aldtyps
	 * @param value type of the encryption
	 */
	public void setAldtyps(AldTypeEnum value) {
		assertIsWriteable();
		// Stores the enum's short code. A null value fails when value.value is read, before
		// anything is marked modified.
		this.aldtyps = value.value;
		modifiedFields.add(ALD_ALDTYPS_IDX);
	}
	
		/**
	 * Getter for the field aldtyps
	 * @return aldtyps<br/>: type of the encryption
	 */
	public AldTypeEnum getAldtyps() {
		// Converts the stored short code back into the enum.
		return AldTypeEnum.getEnum(this.aldtyps);
	}
	
	/**
	 * Setter for the field aldtyps with a condition
	 * @param value type of the encryption
	 * @param condition an element of ConditionEnum
	 */
	public void setAldtyps(AldTypeEnum value, ConditionEnum condition) {
		setAldtyps(value);
		fieldConditions.put(ALD_ALDTYPS_IDX, condition);
	}
	
		/**
	 * Setter for the field aldblob
	 * @param value encrypted data
	 */
	public void setAldblob(byte[] value) {
		// Null is rejected before the writeability check, so a null value fails even when the
		// dataset is not writeable.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// The array is copied, so the caller's array and this dataset stay independent.
		this.aldblob = Arrays.copyOf(value, value.length);
		modifiedFields.add(ALD_ALDBLOB_IDX);
	}
	
		/**
	 * Getter for the field aldblob
	 * @return aldblob<br/>: encrypted data
	 */
	public byte[] getAldblob() {
		return this.aldblob;
	}
	
	/**
	 * Setter for the field aldblob with a condition
	 * @param value encrypted data
	 * @param condition an element of ConditionEnum
	 */
	public void setAldblob(byte[] value, ConditionEnum condition) {
		// A null blob throws inside setAldblob, so no condition is stored for it.
		setAldblob(value);
		fieldConditions.put(ALD_ALDBLOB_IDX, condition);
	}
	
		/**
	 * Setter for the field aldsizi
	 * @param value size of the encrypted data
	 */
	public void setAldsizi(int value) {
		assertIsWriteable();
		this.aldsizi = value;
		modifiedFields.add(ALD_ALDSIZI_IDX);
	}
	
		/**
	 * Getter for the field aldsizi
	 * @return aldsizi<br/>: size of the encrypted data
	 */
	public int getAldsizi() {
		return this.aldsizi;
	}
	
	/**
	 * Setter for the field aldsizi with a condition
	 * @param value size of the encrypted data
	 * @param condition an element of ConditionEnum
	 */
	public void setAldsizi(int value, ConditionEnum condition) {
		setAldsizi(value);
		fieldConditions.put(ALD_ALDSIZI_IDX, condition);
	}
	
	
	/**
	 * Builder class for {@code AldData}, that closely follows the builder pattern.
	 * 
	 * <p>Use this class to build new instances of {@code AldData}.
	 * 
	 * <p>An instance of the builder can be used to create as many object instances as required.
	 */
	public static final class Builder {
		/**
		 * Working instance that is never handed out directly; the constructor and build() both
		 * clone across this boundary.
		 */
		private final AldData data;
		
		/**
		 * Creates a new, empty builder.
		 */
		public Builder() {
			// Starts from the clear() defaults: zero numbers, the empty blob and nothing marked
			// modified.
			this.data = new AldData();
		}
		
		/**
		 * Creates a new builder, initialized with the data of the given {@code aldData}.
		 * <p>Changes to the given {@link AldData} instance will not affect the builder.
		 * @param aldData data to initialize the builder with, not {@code null}
		 */
		public Builder(AldData aldData) {
			super();
			// The input is cloned, so later changes to aldData do not reach the builder. A null
			// argument fails here.
			this.data = aldData.clone();
		}
		
		public AldData build() {
			// Each call returns a fresh clone, so one builder can produce many independent
			// instances, and later setter calls do not alter results already built.
			return data.clone();
		}
		
	
	
		/**
		 * Sets the field aldkeyi
		 *
		 * Generated key 
		 */
		public Builder setAldkeyi(long value) {
			this.data.setAldkeyi(value);
			return this;
		}
		
		/**
		 * Sets the field aldkeyi with a condition
		 *
		 * Generated key 
		 */
		public Builder setAldkeyi(long value, ConditionEnum condition) {
			this.data.setAldkeyi(value, condition);
			return this;
		}
		
		/**
		 * Sets the field aldalgkeyi
		 *
		 * key of the corresponding encryption key 
		 */
		public Builder setAldalgkeyi(long value) {
			this.data.setAldalgkeyi(value);
			return this;
		}
		
		/**
		 * Sets the field aldalgkeyi with a condition
		 *
		 * key of the corresponding encryption key 
		 */
		public Builder setAldalgkeyi(long value, ConditionEnum condition) {
			this.data.setAldalgkeyi(value, condition);
			return this;
		}
		
		/**
		 * Sets the field aldtyps
		 *
		 * type of the encryption 
		 */
		public Builder setAldtyps(AldTypeEnum value) {
			this.data.setAldtyps(value);
			return this;
		}
		
		/**
		 * Sets the field aldtyps with a condition
		 *
		 * type of the encryption 
		 */
		public Builder setAldtyps(AldTypeEnum value, ConditionEnum condition) {
			this.data.setAldtyps(value, condition);
			return this;
		}
		
		/**
		 * Sets the field aldblob
		 *
		 * encrypted data 
		 */
		public Builder setAldblob(byte[] value) {
			this.data.setAldblob(value);
			return this;
		}
		
		/**
		 * Sets the field aldblob with a condition
		 *
		 * encrypted data 
		 */
		public Builder setAldblob(byte[] value, ConditionEnum condition) {
			this.data.setAldblob(value, condition);
			return this;
		}
		
		/**
		 * Sets the field aldsizi
		 *
		 * size of the encrypted data 
		 */
		public Builder setAldsizi(int value) {
			this.data.setAldsizi(value);
			return this;
		}
		
		/**
		 * Sets the field aldsizi with a condition
		 *
		 * size of the encrypted data 
		 */
		public Builder setAldsizi(int value, ConditionEnum condition) {
			this.data.setAldsizi(value, condition);
			return this;
		}
		
	}
}
