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

import java.util.Date;
import java.util.Objects;

/**
 * Dataset for table kkz.
 */
public final class KkzData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	
/**
 * Index to field kkzkavkeyi in FIELDINFO.
 */
public static final int KKZ_KKZKAVKEYI_IDX = 0;

/**
 * Index to field kkzkvtkeyi in FIELDINFO.
 */
public static final int KKZ_KKZKVTKEYI_IDX = 1;

/**
 * Index to field kkznums in FIELDINFO.
 */
public static final int KKZ_KKZNUMS_IDX = 2;

/**
 * Index to field kkzdlad in FIELDINFO.
 */
public static final int KKZ_KKZDLAD_IDX = 3;

/** Describes the dataset. */
public static final FieldInfo[] FIELDINFO = {
new FieldInfo(0, 9, 2, "kkzkavkeyi", 0, 0),
new FieldInfo(1, 9, 2, "kkzkvtkeyi", 0, 0),
new FieldInfo(2, 2, 1, "kkznums", 0, 0),
new FieldInfo(3, 2, 8, "kkzdlad", 0, 0)

};

/** Describes the table of the dataset. */
public static final TableInfo TABLEINFO = new TableInfo("kkz", KkzData.FIELDINFO, 0);

/** Holds the indices of key fields */
private static final int[] KEYLIST = new int[] { 0, 1 };


	private int kkzkavkeyi;

	private int kkzkvtkeyi;

	private short kkznums;

	private Date kkzdlad;


	

	/** Constructs a new dataset. */
	public KkzData() {
		super();
		clear();
	}

	
	

	/**
	 * Constructs a new dataset from a key object. The key fields will be set
	 * to the key data of the object. The other fields are then initialised to 0 / defaultDate
	 */
	public KkzData(KkzKeyObj key) {
		// The key must not be null. Non-key fields get the defaults from clear(), with kkzdlad set
		// to the default date.
		clear();
		this.kkzkavkeyi = key.getKkzkavkeyi();
		this.kkzkvtkeyi = key.getKkzkvtkeyi();
		
			
				// The key object's own modified set is ignored. Only the key fields end up marked
				// modified, the same as with the (int, int) constructor.
				modifiedFields.clear();
				for(int field: getKeyList())
					modifiedFields.add(field);
			
		
	}
	
	/**
	 * Constructs a new dataset from key parameters. The key fields will be set
	 * to the given values. The other fields are then initialised to 0 / defaultDate
	 */
	public KkzData(int kkzkavkeyi,int kkzkvtkeyi) {
		clear();
		this.kkzkavkeyi=kkzkavkeyi;
		this.kkzkvtkeyi=kkzkvtkeyi;
		// Both key fields count as modified right after construction, even though no setter was
		// called.
		modifiedFields.add(KkzData.KKZ_KKZKAVKEYI_IDX);
		modifiedFields.add(KkzData.KKZ_KKZKVTKEYI_IDX);
	}


	

	/**
	 * Constructs a new dataset from an existing one.
	 * @param dataset the dataset that should be copied.
	 */
	public KkzData(KkzData dataset) {
		super(); 
		assign(dataset);
	}

	
	@Override
	public KkzData clone() {
		return new KkzData(this);
	}
	
	/** Returns the number of available fields in the dataset. */
	public static int numKkzFields() {
		return FIELDINFO.length;
	} 
	
	/**
	 * Returns the field type definition for this field.
	 *
	 * @param nIdx index to field type definition
	 * @return field type definition
	 */
	
	
	public static int getKkzFieldType(int nIdx)  { 
		// An index outside 0..3 fails with ArrayIndexOutOfBoundsException rather than
		// IllegalArgumentException.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the fieldname for this field index.
	 *
	 * @param nIdx index to fieldname
	 * @return fieldname
	 */
	
	
	
	public static String getKkzFieldName(int nIdx)  {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flag definition for this field index.
	 *
	 * @param nIdx index to field flags.
	 * @return flag definition
	 */
	
	
	public static int getKkzFieldFlags(int nIdx)  {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the field length definition for this field index.
	 *
	 * @param nIdx index to field length
	 * @return field length definition
	 */
	
	
	public static int getKkzFieldLength(int nIdx)  {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Gets the index to the fieldInfo for a field identfied by name.
	 * @param fieldName the name of the field
	 * @return index of FIELDINFO[] entry for field
	 * @throws IllegalArgumentException if there is no such field.
	 * @see FIELDINFO
	 */
	public static int findKkzField(String fieldName) { 
		// indexOf yields -1 for an unknown name, and that is turned into an exception here.
		int retval = indexOf(KkzData.class, fieldName);
		if (retval != -1) return retval;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	/** Returns the number of available fields in the object. */
	public int numFields() { 
		return FIELDINFO.length;
	}

	/**
	 * Returns the field type definition for this field.
	 *
	 * @param nIdx field index
	 * @return field type definition
	 */
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * Get name of a field
	 * @param nIdx index of field
	 * @return name of field
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flag definition for this field index.
	 *
	 * @param nIdx field index.
	 * @return flag definition
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the field length definition for this field index.
	 *
	 * @param nIdx field index
	 * @return field length definition
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Returns a new instance of this dataset of the correct
	 * dataset type.
	 * @return a KkzData object.
	 */
	@Override
	public KkzData createDataSet() {
		return new KkzData();
	}
	
	/** Returns the tablename of this object. */
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	
	public FieldInfo [] getFieldInfoArr() {
		// This hands out the shared static array; writing into it changes the field description
		// for every instance.
		return FIELDINFO;
	}
	
	/** Returns the TableInfo object of the dataset. */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	/** Returns the TableRefInfo[] structure with referenced tables for the dataset. */
	public TableRefInfo[] getTableRefInfo() { 
		return KkzDataRef.TABLEREFINFO;
	}
	
	/**
	 * Assigns all the fields of the supplied dataset to the object. <br>
	 *
	 * @param value dataset to assign
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof KkzData)) throw new IllegalArgumentException("Expected KkzData");
		KkzData ds = (KkzData)value;
		this.kkzkavkeyi = ds.kkzkavkeyi;
		this.kkzkvtkeyi = ds.kkzkvtkeyi;
		this.kkznums = ds.kkznums;
		// The Date reference is shared, not copied. A clone or assigned dataset and its source
		// therefore hold the same Date object.
		this.kkzdlad = ds.kkzdlad;
		// The modified set, the conditions and the non-bindable fields are replaced by the
		// source's, not merged. A null collection in the source leaves the target's empty.
		modifiedFields.clear();
		if (ds.getModifiedFields() != null) modifiedFields.addAll(ds.getModifiedFields());
		
		
			fieldConditions.clear();
			if (ds.getFieldConditions() != null) fieldConditions.putAll(ds.getFieldConditions());
		
		notBindableFields.clear();
		if (ds.getNotBindableFields() != null) notBindableFields.addAll(ds.getNotBindableFields());
		
		 
	}

	/**
	 * Resets entire dataset to default values. The modified fields of the
	 * dataset are cleared as well.
	 */
	public void clear() {
		modifiedFields.clear();
		this.kkzkavkeyi = 0;
		this.kkzkvtkeyi = 0;
		this.kkznums = 0;
		// A new Date on every reset keeps this dataset's date a separate object from other
		// datasets' dates. clear() leaves fieldConditions and notBindableFields as they are.
		this.kkzdlad = new Date(CMDate.getDefaultDate().getTime());
		
	}
	
	
	/**
	 * Compares two datasets - all fields must be equal
	 * @return true if tested and all fields are equal. false otherwise
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if ((value instanceof KkzData)) {
			KkzData ds = (KkzData)value;
			return
			((kkzkavkeyi == ds.kkzkavkeyi))
			&&
			((kkzkvtkeyi == ds.kkzkvtkeyi))
			&&
			((kkznums == ds.kkznums))
			&&
			(Objects.equals(kkzdlad, ds.kkzdlad))
			;
		}
		return false;
	}

	/**
	 * Folds the high bits into the low ones, so tables that index by the low bits still spread
	 * keys whose second part sits in the upper half.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	@Override
	public int hashCode() {
		// Only the key fields feed the hash. This stays consistent with equals, because datasets
		// that are equal have equal keys. The second key is shifted 16 bits, so its bits above 15
		// are lost: kkzkvtkeyi 0 and 65536 hash alike. With keys 1 and 2, key = 1 ^ 131072 =
		// 131073 before smearing.
		int key = kkzkavkeyi^(kkzkvtkeyi<<16);
		return smear(key);
	}

	/**
	 * Depends on kkzkavkeyi alone, so all rows sharing that value give the same CM hash whatever
	 * kkzkvtkeyi is.
	 */
	public int getCMHash() {
		return kkzkavkeyi;
	}
	
	/**
	 * Returns a short field value.
	 *
	 * @param nIdx  field index.
	 * @return short field value
	 */
	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case KKZ_KKZNUMS_IDX: return kkznums;	
		
		} // switch

		// Every index other than kkznums ends here, including out-of-range ones.
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
		case KKZ_KKZNUMS_IDX: {
			kkznums = value;
			modifiedFields.add(nIdx);
			return;
		}
		
 
		} // switch

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	

	

	/**
	 * Returns a long field value.
	 *
	 * @param nIdx  field index.
	 * @return long field value
	 */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case KKZ_KKZKAVKEYI_IDX: return kkzkavkeyi;
		case KKZ_KKZKVTKEYI_IDX: return kkzkvtkeyi;
		
		} // switch

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case KKZ_KKZKAVKEYI_IDX: kkzkavkeyi = value; break;
		case KKZ_KKZKVTKEYI_IDX: kkzkvtkeyi = value; break;
		
 
		// An unknown index throws before anything is marked modified.
		default: {
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		} // switch
		modifiedFields.add(nIdx);
	}
	

	

	/**
	 * Returns a date/time field value.
	 *
	 * @param nIdx  field index.
	 * @return date/time field value
	 */
	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
		case KKZ_KKZDLAD_IDX: return kkzdlad;
		
		} // switch

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		// Null is rejected before the index is checked. A null value therefore fails here even for
		// an index that is not a date field.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case KKZ_KKZDLAD_IDX: {
			kkzdlad = value;
			modifiedFields.add(nIdx);
			return;
		}
		
 
		} // switch

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	

	

	/** Returns the numeric value of a numeric field */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case KKZ_KKZKAVKEYI_IDX: return kkzkavkeyi;
		case KKZ_KKZKVTKEYI_IDX: return kkzkvtkeyi;
		// The short value is widened to int.
		case KKZ_KKZNUMS_IDX: return kkznums;
		
		} // switch

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	



	/** Creates a new dataset of type DataSetKey that can be used as key */
	@Override
	public KkzKeyObj createKeyObj() {
		// Takes a snapshot of the current key values; later setter calls on this dataset do not
		// change the returned key. Both of its fields are marked modified.
		return new KkzKeyObj(kkzkavkeyi,kkzkvtkeyi);
	}

	/** Returns an array with the fields that are used as key (Position 0 keyfield1 etc)  */
	public int[] getKeyList() {
		// This returns the shared static array, so writing into it changes the key list for every
		// instance.
		return KEYLIST;
	}

	

	/**
	 * Setter for table field kkzkavkeyi.
	 *
	 * @param value Value to set
	 */
	public void setKkzkavkeyi(int value) {
		assertIsWriteable();
		this.kkzkavkeyi = value;
		modifiedFields.add(KKZ_KKZKAVKEYI_IDX);	
	}

	/** Returns the field value for table field kkzkavkeyi */
	public int getKkzkavkeyi() {
		return kkzkavkeyi;
	}

	/**
	 * set the field and set the condition that should be used when updating single fields or documents for a field
	 * 
	 * @param value new value
	 * @param condition condition to set
	*/
	public void setKkzkavkeyi(int value, ConditionEnum condition) {
		setKkzkavkeyi(value);
		// The value is set first, and the condition is recorded only if that setter returns
		// normally.
		fieldConditions.put(KkzData.KKZ_KKZKAVKEYI_IDX, condition);
	}

	
	

	/**
	 * Setter for table field kkzkvtkeyi.
	 *
	 * @param value Value to set
	 */
	public void setKkzkvtkeyi(int value) {
		assertIsWriteable();
		this.kkzkvtkeyi = value;
		modifiedFields.add(KKZ_KKZKVTKEYI_IDX);	
	}

	/** Returns the field value for table field kkzkvtkeyi */
	public int getKkzkvtkeyi() {
		return kkzkvtkeyi;
	}

	/**
	 * set the field and set the condition that should be used when updating single fields or documents for a field
	 * 
	 * @param value new value
	 * @param condition condition to set
	*/
	public void setKkzkvtkeyi(int value, ConditionEnum condition) {
		setKkzkvtkeyi(value);
		fieldConditions.put(KkzData.KKZ_KKZKVTKEYI_IDX, condition);
	}

	
	

	/**
	 * Setter for table field kkznums.
	 *
	 * @param value Value to set
	 */
	public void setKkznums(short value) {
		assertIsWriteable();
		this.kkznums = value;
		modifiedFields.add(KKZ_KKZNUMS_IDX);	
	}

	/** Returns the field value for table field kkznums */
	public short getKkznums() {
		return kkznums;
	}

	/**
	 * set the field and set the condition that should be used when updating single fields or documents for a field
	 * 
	 * @param value new value
	 * @param condition condition to set
	*/
	public void setKkznums(short value, ConditionEnum condition) {
		setKkznums(value);
		fieldConditions.put(KkzData.KKZ_KKZNUMS_IDX, condition);
	}

	
	

	/**
	 * Setter for table field kkzdlad.
	 *
	 * @param value Value to set
	 */
	public void setKkzdlad(Date value) {
		// Null is checked before writeability, so a null value is rejected even on a dataset that
		// is not writeable.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kkzdlad = value;
		modifiedFields.add(KKZ_KKZDLAD_IDX);	
	}

	/** Returns the field value for table field kkzdlad */
	public Date getKkzdlad() {
		return kkzdlad;
	}

	/**
	 * set the field and set the condition that should be used when updating single fields or documents for a field
	 * 
	 * @param value new value
	 * @param condition condition to set
	*/
	public void setKkzdlad(Date value, ConditionEnum condition) {
		setKkzdlad(value);
		fieldConditions.put(KkzData.KKZ_KKZDLAD_IDX, condition);
	}

	
	
	/**
	 * A builder which supports the production of a KkzData dataset. 
	 * The returned Data-Object is not a reference to the builder's dataset, but
	 * a copy.
	 */
	public static final class Builder {
		private final KkzData data;

		/** Creates a Builder with an empty dataset. */
		public Builder() {
			data = new KkzData();
		}

		/**
		 * Start with a copy of a Dataset.
		 *
		 * @param data the data object to be copied
		 */
		public Builder(KkzData data) {
			// The builder works on a copy, so its setters never alter the caller's dataset. The
			// kkzdlad Date object is still shared, as assign copies the reference.
			this.data = data.clone();
		}

		/**
		 * Builds the current state of the builder and returns a new KkzData object.
		 */
		public KkzData build() {
			// Each build returns an independent copy, so further setter calls on the builder leave
			// datasets that were already built unchanged.
			return data.clone();
		}

	
		/**
		* field: kkzkavkeyi		  	*/
		public Builder setKkzkavkeyi(int kkzkavkeyi) {
			this.data.setKkzkavkeyi(kkzkavkeyi);
			return this;
		}
		
		public Builder setKkzkavkeyi(int kkzkavkeyi, ConditionEnum condition) {
			this.data.setKkzkavkeyi(kkzkavkeyi, condition);
			return this;
		}

	
		/**
		* field: kkzkvtkeyi		  	*/
		public Builder setKkzkvtkeyi(int kkzkvtkeyi) {
			this.data.setKkzkvtkeyi(kkzkvtkeyi);
			return this;
		}
		
		public Builder setKkzkvtkeyi(int kkzkvtkeyi, ConditionEnum condition) {
			this.data.setKkzkvtkeyi(kkzkvtkeyi, condition);
			return this;
		}

	
		/**
		* field: kkznums		  	*/
		public Builder setKkznums(short kkznums) {
			this.data.setKkznums(kkznums);
			return this;
		}
		
		public Builder setKkznums(short kkznums, ConditionEnum condition) {
			this.data.setKkznums(kkznums, condition);
			return this;
		}

	
		/**
		* field: kkzdlad		  	*/
		public Builder setKkzdlad(Date kkzdlad) {
			this.data.setKkzdlad(kkzdlad);
			return this;
		}
		
		public Builder setKkzdlad(Date kkzdlad, ConditionEnum condition) {
			this.data.setKkzdlad(kkzdlad, condition);
			return this;
		}

	
	}
	

	
	
}
