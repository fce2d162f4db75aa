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
 * Keyobject with key fields for dataset KkzData
 */
public final class KkzKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	
/**
 * Index to field kkzkavkeyi in FIELDINFO.
 */
public static final int KKZ_KKZKAVKEYI_IDX = 0;

/**
 * Index to field kkzkvtkeyi in FIELDINFO.
 */
public static final int KKZ_KKZKVTKEYI_IDX = 1;

/** Describes the dataset. */
public static final FieldInfo[] FIELDINFO = {
new FieldInfo(0, 9, 2, "kkzkavkeyi", 0, 0),
new FieldInfo(1, 9, 2, "kkzkvtkeyi", 0, 0)

};

/** Describes the table of the key object. */
public static final TableInfo TABLEINFO = new TableInfo("kkz", KkzKeyObj.FIELDINFO, 0);

/** Holds the indices of key fields */
private static final int[] KEYLIST = new int[] { 0, 1 };


	private int kkzkavkeyi;

	private int kkzkvtkeyi;


	

	/** Constructs a new dataset. */
	public KkzKeyObj() {
		super();
		clear();
	}

	
	

	/**
	 * Constructs a new dataset from key parameters. The key fields will be set
	 * to the given values.
	 */
	public KkzKeyObj(int kkzkavkeyi,int kkzkvtkeyi) {
		// Both key fields are marked modified, so a key made this way reports them as changed.
		clear();
		this.kkzkavkeyi=kkzkavkeyi;
		this.kkzkvtkeyi=kkzkvtkeyi;
		modifiedFields.add(KkzKeyObj.KKZ_KKZKAVKEYI_IDX);
		modifiedFields.add(KkzKeyObj.KKZ_KKZKVTKEYI_IDX);
	}


	

	/**
	 * Constructs a new dataset from an existing one.
	 * @param dataset the dataset that should be copied.
	 */
	public KkzKeyObj(KkzKeyObj dataset) {
		super(); 
		assign(dataset);
	}

	
	@Override
	public KkzKeyObj clone() {
		return new KkzKeyObj(this);
	}
	
	/**
	 * Get a new dataset of the type from which the ref of the table originates
	 * @return the referenced dataset type that corresponds to the reference.
	 */
	@Override
	public  KkzData createReferencedDataSet() {
		// Returns an empty dataset; this key's values are not copied into it.
		return new KkzData();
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
	 * @return a KkzKeyObj object.
	 */
	@Override
	public KkzKeyObj createDataSet() {
		return new KkzKeyObj();
	}
	
	/** Returns the tablename of this object. */
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	
	public FieldInfo [] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	/** Returns the TableInfo object of the key object. */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	/** Returns the TableRefInfo[] structure with referenced tables; a key object has none. */
	public TableRefInfo[] getTableRefInfo() { 
		// A new empty array is returned on each call.
		return new TableRefInfo[] {};
	}
	
	/**
	 * Assigns all the fields of the supplied dataset to the object. <br>
	 *
	 * @param value dataset to assign
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof KkzKeyObj)) throw new IllegalArgumentException("Expected KkzKeyObj");
		KkzKeyObj ds = (KkzKeyObj)value;
		// The ints are copied. The modified set, the conditions and the non-bindable fields are
		// then replaced by the source's, and a null collection in the source leaves the target's
		// empty.
		this.kkzkavkeyi = ds.kkzkavkeyi;
		this.kkzkvtkeyi = ds.kkzkvtkeyi;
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
	@Override
	public void clear() {
		// fieldConditions and notBindableFields are not reset here.
		modifiedFields.clear();
		this.kkzkavkeyi = 0;
		this.kkzkvtkeyi = 0;
		
	}
	
	
	/**
	 * Compares two key objects - all fields must be equal
	 * @return true if tested and all fields are equal. false otherwise
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if ((value instanceof KkzKeyObj)) {
			KkzKeyObj ds = (KkzKeyObj)value;
			return
			((kkzkavkeyi == ds.kkzkavkeyi))
			&&
			((kkzkvtkeyi == ds.kkzkvtkeyi))
			;
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	@Override
	public int hashCode() {
		// Uses the same formula as KkzData.hashCode, so a key and a dataset with the same key
		// values hash alike. equals still never matches across the two types.
		int key = kkzkavkeyi^(kkzkvtkeyi<<16);
		return smear(key);
	}

	public int getCMHash() {
		// Only kkzkavkeyi is used, as in KkzData.
		return kkzkavkeyi;
	}
	
	/**
	 * Returns a long field value.
	 *
	 * @param nIdx  field index.
	 * @return long field value
	 */
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case KKZ_KKZKAVKEYI_IDX: return kkzkavkeyi;
		case KKZ_KKZKVTKEYI_IDX: return kkzkvtkeyi;
		
		} // switch

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case KKZ_KKZKAVKEYI_IDX: kkzkavkeyi = value; break;
		case KKZ_KKZKVTKEYI_IDX: kkzkvtkeyi = value; break;
		
 
		default: {
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		} // switch
		// An unknown index throws before the modified set changes. No writeability check is made
		// here.
		modifiedFields.add(nIdx);
	}
	


	/** Returns the numeric value of a key field */
	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case KKZ_KKZKAVKEYI_IDX: return kkzkavkeyi;
		case KKZ_KKZKVTKEYI_IDX: return kkzkvtkeyi;
		
		} // switch

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	


	/** Returns an array with the fields that are used as key (Position 0 keyfield1 etc)  */
	public int[] getKeyList() {
		// Returns the shared static array; writing into it affects every key object.
		return KEYLIST;
	}

	

	/**
	 * Setter for table field kkzkavkeyi.
	 *
	 * @param value Value to set
	 */
	public void setKkzkavkeyi(int value) {

		// Unlike the KkzData setters, no writeability check is made before the value is stored.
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
		fieldConditions.put(KkzKeyObj.KKZ_KKZKAVKEYI_IDX, condition);
	}

	
	

	/**
	 * Setter for table field kkzkvtkeyi.
	 *
	 * @param value Value to set
	 */
	public void setKkzkvtkeyi(int value) {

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
		fieldConditions.put(KkzKeyObj.KKZ_KKZKVTKEYI_IDX, condition);
	}

	

	
/**
 * Integer.parseInt throws NumberFormatException for null, empty, padded or non-numeric text and
 * for values outside the int range. "12" and "7" give the key (12, 7), with both fields marked
 * modified.
 */
public static KkzKeyObj toKkzKeyObj(String kkzkavkeyi,String kkzkvtkeyi){
    return new KkzKeyObj(
    		Integer.parseInt(kkzkavkeyi),Integer.parseInt(kkzkvtkeyi)
        );
}

	
}
