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
 * The Class is generated.
 */
public final class MniKeyObj extends DataSetKey implements Cloneable, CMHashable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * params
	 */
	
		public static final int MNI_MNIKEYI_IDX = 0;
		
		public static final int MNI_MNIKVTKEYI_IDX = 1;
		
	
	
	/**
	 * These entries match the first two of MniData.FIELDINFO and must be kept in step with them.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		
		new FieldInfo(0, 1, 2, "mnikeyi", 0, 0),
		
		new FieldInfo(1, 9, 2, "mnikvtkeyi", 0, 0)
		
	};
	
	/**
	 * Table name and FieldInfo[]
	 */
	public static final TableInfo TABLEINFO = new TableInfo("mni", FIELDINFO, 0);
	
	/**
	 * Indices of key fields.
	 */
	private static final int[] KEYLIST = new int[] {				
				
				
				0,				
				
				1
				
	};
	
	
	
    /**
	 * mnikeyi
	 */
	
	private int mnikeyi;
	
		
		
	/**
	 * mnikvtkeyi
	 */
	
	private int mnikvtkeyi;
	
		
	
	/**
	 * Constructor
	 */
	public MniKeyObj() {
		clear();
	}
	
	/**
	 * Constructor
	 * @param mnikeyi
	 * @param mnikvtkeyi
	 */
	public MniKeyObj(final int mnikeyi,final int mnikvtkeyi) {
		// Both key indices are marked modified, matching KEYLIST.
		clear();
		
		this.mnikeyi = mnikeyi;
		
		this.mnikvtkeyi = mnikvtkeyi;
		
		modifiedFields.add(0);
		
		modifiedFields.add(1);
		
	}

	
	/**
	 * Constructor.
	 */
	public MniKeyObj(MniKeyObj dataset) {
		// Does not call clear(). assign() overwrites both fields and all state collections, and
		// throws on null.
		assign(dataset);
	}
	
	
	
	/**
	 * Create deep copy of instance
	 */
	@Override
	public MniKeyObj clone() {
		return new MniKeyObj(this);
	}
	
	
	/**
	 * Create referenced dataset 
	 */
	public MniData createReferencedDataSet() {
		return new MniData();
	}
	
	
	
	/**
	 * Get the number of fields
	 * @param int
	 * @return number of fields
	 */
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}
	
	/**
	 * Get the type of the field at specified position.
	 * @param int
	 * @return The type of the field.
	 */
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * Get the name of the table field at specified position
	 * @param int
	 * @return Name of the field.
	 */
	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	/**
	 * Get the flags of the field .
	 * @param int
	 * @return Flags of the field.
	 */
	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	/**
	 * Get the length of the field .
	 * @param int
	 * @return Length of the field.
	 */
	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Construct a new instance of the datset
	 */
	@Override
	public MniKeyObj createDataSet() {
		return new MniKeyObj();
	}
	
	/**
	 * Return the name of the table the associated with 
	 * this dataset
	 */
	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	/**
	 * Return FieldInfo[] for all fields in dataset (dynamic call)
	 * @return FieldInfo[]
	 */
	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	/*
	 * Get table information for dataset.
	 * @return TableInfo object associated with the dataset.
	 */
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	/**
	 * Return TableRefInfo[] array.
	 * @return TableRefInfo[] array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		// A fresh empty array on every call: a key object carries no table references.
		return new TableRefInfo[] {};
	}
	
	
	/**
	 * Assign content of specified dataset.
	 */
	public void assign(AbstractDataSet value) {
		
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		// Only MniKeyObj is accepted. A MniData with equal key values is rejected.
		if(value instanceof MniKeyObj dataset) {
			
			
			this.mnikeyi = dataset.mnikeyi;
			
			this.mnikvtkeyi = dataset.mnikvtkeyi;
			
			
			/*
			 * Assign field state information (modified fields, field conditions and not-bindable fields)
			 */
			this.modifiedFields.clear();
			
			if(dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			
			this.fieldConditions.clear();
			
			if(dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			
			this.notBindableFields.clear();
			
			
			if(dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
			
			
			
		} else {
			throw new IllegalArgumentException("Expected MniKeyObj");
		}
	}
	
	/**
	 * Reset the dataset. Numeric fields set to zero.
	 */
	@Override
	public void clear() {
		
		// Field conditions and not-bindable fields are left untouched.
		modifiedFields.clear();
		
		this.mnikeyi = 0;
		
		this.mnikvtkeyi = 0;
		
	}
	
	/**
	 * Check if two MniKeyObj instances are identical.
	 */
	@Override
	public boolean equals(Object value) {
		
		if(this == value) {
			return true;
		}
		
		if(value instanceof MniKeyObj other) {
			
			return (
				
					(this.mnikeyi == other.mnikeyi) &&
				
					(this.mnikvtkeyi == other.mnikvtkeyi)
				
			);
			
		} else {
			return false;
		}
	}
	
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Calculate hash code
	 */
	@Override
	public int hashCode() {
	
		// Same formula as MniData.hashCode, so a key and a dataset with equal key values hash
		// alike, although equals between the two types is false.
		return smear(

			mnikeyi ^ (mnikvtkeyi << 16)
		);
	}
	
	

	@Override
	public int getCMHash() {
		// Matches MniData.getCMHash for the same mnikeyi.
		return mnikeyi;
	}
	
	
	/**
	 * Get/Set methods for long values
	 */
	@Override
	public int getLongField(int idx) {
		
		switch(idx) {
			
			
			case 0: return this.mnikeyi;
			
			
			case 1: return this.mnikvtkeyi;
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setLongField(int idx, int value) {
		
		// Unlike MniData, no writeable check is made here or in the named setters.
		switch(idx) {
			
			
			case 0: {
				this.mnikeyi = value;
				break;
			}
			
			case 1: {
				this.mnikvtkeyi = value;
				break;
			}
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		// Reached only for indices 0 and 1.
		modifiedFields.add(idx);
	} 
	
	/**
	 * Get/Set methods for numeric values
	 */
	@Override
	public int getNumericField(int idx) {
		
		switch(idx) {
			
			
			case 0: return this.mnikeyi;
			
			
			case 1: return this.mnikvtkeyi;
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/*
	 * KeyObj related methods
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	
		/**
		 * Marks index 0 modified without any writeable check.
		 */
		public void setMnikeyi(final int mnikeyi) {
		
		
			this.mnikeyi = mnikeyi;
			
		
		modifiedFields.add(0);
		
		}
		
		public int getMnikeyi() {
			return this.mnikeyi;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mnikeyi. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mnikeyi
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMnikeyi(final int mnikeyi, ConditionEnum condition) {
			setMnikeyi(mnikeyi);
			this.fieldConditions.put(0, condition);
		}
		
		
	
	
		public void setMnikvtkeyi(final int mnikvtkeyi) {
		
		
			this.mnikvtkeyi = mnikvtkeyi;
			
		
		modifiedFields.add(1);
		
		}
		
		public int getMnikvtkeyi() {
			return this.mnikvtkeyi;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mnikvtkeyi. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mnikvtkeyi
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMnikvtkeyi(final int mnikvtkeyi, ConditionEnum condition) {
			setMnikvtkeyi(mnikvtkeyi);
			this.fieldConditions.put(1, condition);
		}
		
		
	
	
	public static MniKeyObj toMniKeyObj(final String mnikeyiStr,final String mnikvtkeyiStr) {		

		// Both strings are parsed before any object exists. Null, empty, non-numeric or
		// out-of-int-range input throws NumberFormatException. For example, "42" and "7" give the
		// key (42, 7).
		final int mnikeyi = Integer.parseInt(mnikeyiStr);

		final int mnikvtkeyi = Integer.parseInt(mnikvtkeyiStr);

		return new MniKeyObj(mnikeyi,mnikvtkeyi);
	
	} 
		

	
}
