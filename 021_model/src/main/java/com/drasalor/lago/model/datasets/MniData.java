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

/**
 * The Class is generated.
 */
public final class MniData extends DataSet implements Cloneable, CMHashable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * params (direct order corresponds to insert order)
	 */
	
		public static final int MNI_MNIKEYI_IDX = 0;
		
		public static final int MNI_MNIKVTKEYI_IDX = 1;
		
		public static final int MNI_MNIMNUKEYS_IDX = 2;
		
		public static final int MNI_MNIMNIKEYI_IDX = 3;
		
		public static final int MNI_MNINUMS_IDX = 4;
		
		public static final int MNI_MNIBEZC_IDX = 5;
		
		public static final int MNI_MNIINHC_IDX = 6;
		
		public static final int MNI_MNIDFGS_IDX = 7;
		
		public static final int MNI_MNIINAC_IDX = 8;
		
	
	/**
	 * Entry order must match the *_IDX constants, KEYLIST and the switch cases below. The first
	 * constructor argument repeats the array position. Only the three String fields carry a
	 * nonzero fifth argument.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		
		new FieldInfo(0, 1, 2, "mnikeyi", 0, 0),
		
		new FieldInfo(1, 9, 2, "mnikvtkeyi", 0, 0),
		
		new FieldInfo(2, 8, 1, "mnimnukeys", 0, 0),
		
		new FieldInfo(3, 10, 2, "mnimnikeyi", 0, 0),
		
		new FieldInfo(4, 0, 1, "mninums", 0, 0),
		
		new FieldInfo(5, 0, 14, "mnibezc", 300, 0),
		
		new FieldInfo(6, 2, 14, "mniinhc", 2000, 0),
		
		new FieldInfo(7, 2, 1, "mnidfgs", 0, 0),
		
		new FieldInfo(8, 2, 14, "mniinac", 100, 0)
		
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
	 * mnimnukeys
	 */
	private short mnimnukeys;
	
	
	
	/**
	 * mnimnikeyi
	 */
	private int mnimnikeyi;
	
	
	
	/**
	 * mninums
	 */
	private short mninums;
	
	
	
	/**
	 * mnibezc
	 */
	private String mnibezc;
	
	
	
	/**
	 * mniinhc
	 */
	private String mniinhc;
	
	
	
	/**
	 * mnidfgs
	 */
	private short mnidfgs;
	
	
	
	/**
	 * mniinac
	 */
	private String mniinac;
	
	
	
	/**
	 * Constructor
	 */
	public MniData() {
		// Strings start as empty strings, so the getters return non-null on a fresh instance, and
		// no field counts as modified.
		clear();
	}
	
	/**
	 * Constructor
	 * @param MniKeyObj
	 */
	 public MniData(MniKeyObj key) {
		clear();
		
		// A null key throws here before any field is set.
		mnikeyi = key.getMnikeyi();
		
		mnikvtkeyi = key.getMnikvtkeyi();
		
		 // Drops anything clear() left behind, so exactly the KEYLIST indices count as modified,
		 // as in the two-int constructor.
		 modifiedFields.clear();
		 
		 for (int keyIdx : getKeyList()) {  
			modifiedFields.add(keyIdx);
		 }
	}
	
	/**
	 * Constructor
	 * @param mnikeyi
	 * @param mnikvtkeyi
	 */
	public MniData(final int mnikeyi,final int mnikvtkeyi) {
		clear();
		
		this.mnikeyi = mnikeyi;
		
		this.mnikvtkeyi = mnikvtkeyi;
		
		// Marks both key indices modified, matching KEYLIST.
		modifiedFields.add(0);
		
		modifiedFields.add(1);
		
	}

	
	/**
	 * Constructor.
	 */
	public MniData(MniData dataset) {
		// Does not call clear(). assign() overwrites every field and all three state collections,
		// and throws on a null argument.
		assign(dataset);
	}
	
	
	
	/**
	 * Create deep copy of instance
	 */
	@Override
	public MniData clone() {
		// A new instance with its own state collections. Strings are shared, which is harmless
		// because they are immutable.
		return new MniData(this);
	}
	
	
	/**
	 * Returns the number of Mni-Fields
	 * @return Returns the number of Mni-Fields
	 */
	public static int numMniFields() {
		return FIELDINFO.length;
	}
	
	/**
	 * Get the type of the field at specified position.
	 * @param int
	 * @return The type of the field.
	 */
	public static int getMniFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * Get the name of the table field at specified position
	 * @param int
	 * @return Name of the field.
	 */
	public static String getMniFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	/**
	 * Get the flags of the field .
	 * @param int
	 * @return Flags of the field.
	 */
	public static int getMniFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	/**
	 * Get the length of the field .
	 * @param int
	 * @return Length of the field.
	 */
	public static int getMniFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Get the field index by name .
	 * @param int
	 * @return (int) field index
	 */
	@SuppressWarnings("unused")
	public static int findMniField(String fieldName) {
		// A -1 from indexOf means no match. It is turned into an exception, so callers never see
		// -1.
		final int fieldIdx = indexOf(MniData.class, fieldName);
		
		if(fieldIdx != -1) {
			return fieldIdx;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
		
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
	public MniData createDataSet() {
		return new MniData();
	}
	
	/**
	 * Return the name of the table associated with 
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
		return MniDataRef.TABLEREFINFO;
	}
	
	
	
	/**
	 * Assign content of specified dataset.
	 */
	@Override
	public void assign(AbstractDataSet value) {
		
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		// Only MniData is accepted. A MniKeyObj with the same key values is rejected too.
		if(value instanceof MniData dataset) {
			
			
			// Values are copied directly, without the assertIsWriteable check or the null checks
			// the setters apply.
			this.mnikeyi = dataset.mnikeyi;
			
			this.mnikvtkeyi = dataset.mnikvtkeyi;
			
			this.mnimnukeys = dataset.mnimnukeys;
			
			this.mnimnikeyi = dataset.mnimnikeyi;
			
			this.mninums = dataset.mninums;
			
			this.mnibezc = dataset.mnibezc;
			
			this.mniinhc = dataset.mniinhc;
			
			this.mnidfgs = dataset.mnidfgs;
			
			this.mniinac = dataset.mniinac;
			
			
			/*
			 * Assign field state information (modified fields, field conditions and not-bindable fields)
			 */
			this.modifiedFields.clear();
			
			// A null collection on the source is treated as empty, leaving the target's cleared.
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
			throw new IllegalArgumentException("Expected MniData");
		}
	}
	
	/**
	 * Reset the dataset. Numeric fields set to zero, 
	 * string fields to an empty string.
	 */
	public void clear() {
		
		// Resets modified fields only. Field conditions and not-bindable fields survive a clear().
		modifiedFields.clear();
		
		this.mnikeyi = 0;
		
		this.mnikvtkeyi = 0;
		
		this.mnimnukeys = 0;
		
		this.mnimnikeyi = 0;
		
		this.mninums = 0;
		
		this.mnibezc = "";
		
		this.mniinhc = "";
		
		this.mnidfgs = 0;
		
		this.mniinac = "";
		
	}
	
	/**
	 * Check if two MniData instances are identical.
	 */
	@Override
	public boolean equals(Object value) {
		
		if(this == value) {
			return true;
		}
		
		if(value instanceof MniData other) {
			
			// Compares field values only. Modified fields, conditions and not-bindable fields do
			// not affect equality.
			return (
				
					(this.mnikeyi == other.mnikeyi) &&
				
					(this.mnikvtkeyi == other.mnikvtkeyi) &&
				
					(this.mnimnukeys == other.mnimnukeys) &&
				
					(this.mnimnikeyi == other.mnimnikeyi) &&
				
					(this.mninums == other.mninums) &&
				
					(Objects.equals(this.mnibezc, other.mnibezc)) &&
				
					(Objects.equals(this.mniinhc, other.mniinhc)) &&
				
					(this.mnidfgs == other.mnidfgs) &&
				
					(Objects.equals(this.mniinac, other.mniinac))
				
			);
			
		} else {
			return false;
		}
	}
	
	/**
	 * Folds high bits into low ones so that tables bucketing on low-order bits still see both key
	 * fields. For example, keys (1, 1) give 1 ^ 65536 = 65537; after smearing that becomes 70160.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Calculate hash code
	 */
	@Override
	public int hashCode() {
	
		// Only the two key fields feed the hash, which keeps it consistent with equals. The shift
		// drops the top 16 bits of mnikvtkeyi, so keys differing only there collide.
		return smear(

			mnikeyi ^ (mnikvtkeyi << 16)
		);
	}
	
	

	@Override
	public int getCMHash() {
		// Uses mnikeyi alone, so rows that share mnikeyi but differ in mnikvtkeyi get the same
		// value here.
		return mnikeyi;
	}
	
	
	/**
	 * Get/Set methods for short values
	 */
	@Override
	public short getShortField(int idx) {
		
		// Only indices 2, 4 and 7 hold shorts. Any other index throws, even a valid field index.
		switch(idx) {
			
			
			case 2: return this.mnimnukeys;
			
			
			case 4: return this.mninums;
			
			
			case 7: return this.mnidfgs;
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setShortField(int idx, short value) {
		
		// The writeable check runs before the index check. A read-only dataset therefore throws
		// first, whatever the index.
		assertIsWriteable();
		
		
		switch(idx) {
			
			
			case 2: {
				this.mnimnukeys = value;
				break;
			}
			
			case 4: {
				this.mninums = value;
				break;
			}
			
			case 7: {
				this.mnidfgs = value;
				break;
			}
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		// Reached only for a valid index, so a rejected call never marks a field modified.
		modifiedFields.add(idx);
	} 
	
	/**
	 * Get/Set methods for long values
	 */
	@Override
	public int getLongField(int idx) {
		
		// These fields are stored as int despite the method name. Only indices 0, 1 and 3 qualify.
		switch(idx) {
			
			
			case 0: return this.mnikeyi;
			
			
			case 1: return this.mnikvtkeyi;
			
			
			case 3: return this.mnimnikeyi;
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setLongField(int idx, int value) {
		
		assertIsWriteable();
		
		switch(idx) {
			
			
			case 0: {
				this.mnikeyi = value;
				break;
			}
			
			case 1: {
				this.mnikvtkeyi = value;
				break;
			}
			
			case 3: {
				this.mnimnikeyi = value;
				break;
			}
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(idx);
	} 
	
	/**
	 * Get/Set methods for string values
	 */
	@Override
	public String getStringField(int idx) {
		
		switch(idx) {
			
			
			case 5: return this.mnibezc;
			
			
			case 6: return this.mniinhc;
			
			
			case 8: return this.mniinac;
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setStringField(int idx, String value) {
		
		assertIsWriteable();
		// Here the null check follows the writeable check. The named String setters check null
		// first.
		SafeGuard.notNull(value, "Set method called with null value");
		
		switch(idx) {
			
			
			case 5: {
				this.mnibezc = value;
				break;
			}
			
			case 6: {
				this.mniinhc = value;
				break;
			}
			
			case 8: {
				this.mniinac = value;
				break;
			}
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(idx);
	}
	
	/**
	 * Get/Set methods for numeric values
	 */
	@Override
	public int getNumericField(int idx) {
		
		// Covers every non-string field, widening shorts to int. String indices 5, 6 and 8 throw.
		switch(idx) {
			
			
			case 0: return this.mnikeyi;
			
			
			case 1: return this.mnikvtkeyi;
			
			
			case 2: return this.mnimnukeys;
			
			
			case 3: return this.mnimnikeyi;
			
			
			case 4: return this.mninums;
			
			
			case 7: return this.mnidfgs;
			
			
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/*
	 * KeyObj related methods
	 */
	@Override
	public MniKeyObj createKeyObj() {
		// Built from the current key values, whether or not they were marked modified.
		return new MniKeyObj(this.mnikeyi,this.mnikvtkeyi);
	}
	
	public int[] getKeyList() {
		// Returns the shared static array, which callers must not modify.
		return KEYLIST;
	}
	
	
		public void setMnikeyi(final int mnikeyi) {
		
		assertIsWriteable();
		
		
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
			// Recorded only if the value setter did not throw.
			this.fieldConditions.put(0, condition);
		}
		
		
	
	
		public void setMnikvtkeyi(final int mnikvtkeyi) {
		
		assertIsWriteable();
		
		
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
		
		
	
	
		public void setMnimnukeys(final short mnimnukeys) {
		
		assertIsWriteable();
		
		
			this.mnimnukeys = mnimnukeys;
			
		
		modifiedFields.add(2);
		
		}
		
		public short getMnimnukeys() {
			return this.mnimnukeys;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mnimnukeys. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mnimnukeys
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMnimnukeys(final short mnimnukeys, ConditionEnum condition) {
			setMnimnukeys(mnimnukeys);
			this.fieldConditions.put(2, condition);
		}
		
		
	
	
		public void setMnimnikeyi(final int mnimnikeyi) {
		
		assertIsWriteable();
		
		
			this.mnimnikeyi = mnimnikeyi;
			
		
		modifiedFields.add(3);
		
		}
		
		public int getMnimnikeyi() {
			return this.mnimnikeyi;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mnimnikeyi. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mnimnikeyi
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMnimnikeyi(final int mnimnikeyi, ConditionEnum condition) {
			setMnimnikeyi(mnimnikeyi);
			this.fieldConditions.put(3, condition);
		}
		
		
	
	
		public void setMninums(final short mninums) {
		
		assertIsWriteable();
		
		
			this.mninums = mninums;
			
		
		modifiedFields.add(4);
		
		}
		
		public short getMninums() {
			return this.mninums;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mninums. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mninums
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMninums(final short mninums, ConditionEnum condition) {
			setMninums(mninums);
			this.fieldConditions.put(4, condition);
		}
		
		
	
	
		public void setMnibezc(final String mnibezc) {
		
		// The null check comes before the writeable check. A null argument is therefore reported
		// even on a read-only dataset.
		SafeGuard.notNull(mnibezc, "Set method called with null value");
		
		assertIsWriteable();
		
		
			this.mnibezc = mnibezc;
			
		
		modifiedFields.add(5);
		
		}
		
		public String getMnibezc() {
			return this.mnibezc;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mnibezc. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mnibezc
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMnibezc(final String mnibezc, ConditionEnum condition) {
			setMnibezc(mnibezc);
			this.fieldConditions.put(5, condition);
		}
		
		
	
	
		public void setMniinhc(final String mniinhc) {
		
		SafeGuard.notNull(mniinhc, "Set method called with null value");
		
		assertIsWriteable();
		
		
			this.mniinhc = mniinhc;
			
		
		modifiedFields.add(6);
		
		}
		
		public String getMniinhc() {
			return this.mniinhc;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mniinhc. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mniinhc
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMniinhc(final String mniinhc, ConditionEnum condition) {
			setMniinhc(mniinhc);
			this.fieldConditions.put(6, condition);
		}
		
		
	
	
		public void setMnidfgs(final short mnidfgs) {
		
		assertIsWriteable();
		
		
			this.mnidfgs = mnidfgs;
			
		
		modifiedFields.add(7);
		
		}
		
		public short getMnidfgs() {
			return this.mnidfgs;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mnidfgs. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mnidfgs
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMnidfgs(final short mnidfgs, ConditionEnum condition) {
			setMnidfgs(mnidfgs);
			this.fieldConditions.put(7, condition);
		}
		
		
	
	
		public void setMniinac(final String mniinac) {
		
		SafeGuard.notNull(mniinac, "Set method called with null value");
		
		assertIsWriteable();
		
		
			this.mniinac = mniinac;
			
		
		modifiedFields.add(8);
		
		}
		
		public String getMniinac() {
			return this.mniinac;
		}
		
		/**
		 * [custom]
		 * This method sets the condition for mniinac. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
		 * @param mniinac
		 * @param ConditionEnum condition: e.g. BETWEEN or LIKE
		 */
		public void setMniinac(final String mniinac, ConditionEnum condition) {
			setMniinac(mniinac);
			this.fieldConditions.put(8, condition);
		}
		
		
	
	
	
	/**
	 * Inner builder class
	 */
	public static final class Builder{
		
		
		/**
		 * The builder owns this instance, and no caller ever holds a reference to it.
		 */
		private final MniData data;	
		
		/**
		 * Constructor
		 */
		public Builder() {
			this.data = new MniData();
		}
		
		/**
		 * Constructor
		 */
		public Builder(final MniData data) {
			// Copied so that builder calls never change the caller's dataset.
			this.data = data.clone();
		}
		
		/**
		 * Build method
		 * @return copy of the built MniData object
		 */
		public MniData build() {
			// Each call returns an independent copy. The builder can be reused, and later edits do
			// not reach objects already built.
			return this.data.clone();
		}
		
		
		
		
			
			/**
			 * Sets the field mnikeyi for the MniData object.
			 * @param mnikeyi
			 * @return Builder object.
			 */
			public Builder setMnikeyi(final int mnikeyi) {
				this.data.setMnikeyi(mnikeyi);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mnikeyi. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param int mnikeyi
			 * @return Builder object.
			 */
			public Builder setMnikeyi(final int mnikeyi, ConditionEnum condition) {
				this.data.setMnikeyi(mnikeyi, condition);
				return this;
			}
		
			
			
			/**
			 * Sets the field mnikvtkeyi for the MniData object.
			 * @param mnikvtkeyi
			 * @return Builder object.
			 */
			public Builder setMnikvtkeyi(final int mnikvtkeyi) {
				this.data.setMnikvtkeyi(mnikvtkeyi);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mnikvtkeyi. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param int mnikvtkeyi
			 * @return Builder object.
			 */
			public Builder setMnikvtkeyi(final int mnikvtkeyi, ConditionEnum condition) {
				this.data.setMnikvtkeyi(mnikvtkeyi, condition);
				return this;
			}
		
			
			
			/**
			 * Sets the field mnimnukeys for the MniData object.
			 * @param mnimnukeys
			 * @return Builder object.
			 */
			public Builder setMnimnukeys(final short mnimnukeys) {
				this.data.setMnimnukeys(mnimnukeys);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mnimnukeys. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param short mnimnukeys
			 * @return Builder object.
			 */
			public Builder setMnimnukeys(final short mnimnukeys, ConditionEnum condition) {
				this.data.setMnimnukeys(mnimnukeys, condition);
				return this;
			}
		
			
			
			/**
			 * Sets the field mnimnikeyi for the MniData object.
			 * @param mnimnikeyi
			 * @return Builder object.
			 */
			public Builder setMnimnikeyi(final int mnimnikeyi) {
				this.data.setMnimnikeyi(mnimnikeyi);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mnimnikeyi. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param int mnimnikeyi
			 * @return Builder object.
			 */
			public Builder setMnimnikeyi(final int mnimnikeyi, ConditionEnum condition) {
				this.data.setMnimnikeyi(mnimnikeyi, condition);
				return this;
			}
		
			
			
			/**
			 * Sets the field mninums for the MniData object.
			 * @param mninums
			 * @return Builder object.
			 */
			public Builder setMninums(final short mninums) {
				this.data.setMninums(mninums);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mninums. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param short mninums
			 * @return Builder object.
			 */
			public Builder setMninums(final short mninums, ConditionEnum condition) {
				this.data.setMninums(mninums, condition);
				return this;
			}
		
			
			
			/**
			 * Sets the field mnibezc for the MniData object.
			 * @param mnibezc
			 * @return Builder object.
			 */
			public Builder setMnibezc(final String mnibezc) {
				this.data.setMnibezc(mnibezc);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mnibezc. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param String mnibezc
			 * @return Builder object.
			 */
			public Builder setMnibezc(final String mnibezc, ConditionEnum condition) {
				this.data.setMnibezc(mnibezc, condition);
				return this;
			}
		
			
			
			/**
			 * Sets the field mniinhc for the MniData object.
			 * @param mniinhc
			 * @return Builder object.
			 */
			public Builder setMniinhc(final String mniinhc) {
				this.data.setMniinhc(mniinhc);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mniinhc. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param String mniinhc
			 * @return Builder object.
			 */
			public Builder setMniinhc(final String mniinhc, ConditionEnum condition) {
				this.data.setMniinhc(mniinhc, condition);
				return this;
			}
		
			
			
			/**
			 * Sets the field mnidfgs for the MniData object.
			 * @param mnidfgs
			 * @return Builder object.
			 */
			public Builder setMnidfgs(final short mnidfgs) {
				this.data.setMnidfgs(mnidfgs);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mnidfgs. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param short mnidfgs
			 * @return Builder object.
			 */
			public Builder setMnidfgs(final short mnidfgs, ConditionEnum condition) {
				this.data.setMnidfgs(mnidfgs, condition);
				return this;
			}
		
			
			
			/**
			 * Sets the field mniinac for the MniData object.
			 * @param mniinac
			 * @return Builder object.
			 */
			public Builder setMniinac(final String mniinac) {
				this.data.setMniinac(mniinac);
				return this;
			}
			
			/**
			 * [custom]
			 * This method sets the condition for mniinac. THIS METHOD SHOULD ONLY BE CALLED ON DATASETS USED AS QUERY FILTERS!
			 * @param String mniinac
			 * @return Builder object.
			 */
			public Builder setMniinac(final String mniinac, ConditionEnum condition) {
				this.data.setMniinac(mniinac, condition);
				return this;
			}
		
			
	}						
	
}
