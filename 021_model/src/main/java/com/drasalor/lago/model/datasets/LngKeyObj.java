/*
 * Key object for the lng table holding only lngkeyi, built by LngData.createKeyObj and able to
 * create an empty LngData through createReferencedDataSet. equals and hashCode depend on lngkeyi
 * alone, and hashCode uses the same smear as LngData so keys and rows with the same key hash
 * alike. No method here checks writeability, so a key can always be changed through its setters.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class LngKeyObj extends DataSetKey implements Cloneable, CMHashable {

	// LNG dataset attributes
    public final static int LNG_LNGKEYI_IDX = 0;
	/**
	 * One entry, so the FIELDINFO accessors accept only index 0 and throw
	 * ArrayIndexOutOfBoundsException otherwise, whereas the switch-based accessors throw
	 * IllegalArgumentException.
	 */
	private final static FieldInfo FIELDINFO[] = {
		new FieldInfo(1, 2, "lngkeyi", 0)
	};
	private final static int[] KEYLIST = {0};
	private int lngkeyi;

	// DataSet/DataKey static body
	public static int getLngFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public LngKeyObj() {
		clear();
	}
	
	/**
	 * Sets the key directly without calling clear.
	 */
	public LngKeyObj(int lngkeyi) {
		this.lngkeyi = lngkeyi;
	}
	
	public LngKeyObj(LngKeyObj dataset) {
		assign(dataset);
	}
	
	private final int smear(int hashCode) {
	     hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	     return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
   
	@Override
	public int hashCode() {
	    // Same computation as LngData.hashCode, for example 0x100000 maps to 0x112113 in both.
	    return smear(lngkeyi << 0);
	}
	
	public int getCMHash() {
		return lngkeyi;
	}
	
	@Override
	public final boolean equals(Object refObj) {
	    if (refObj == this) return true;
		if (refObj == null) return false;
		// Exact class comparison; null was already answered above.
		if (refObj.getClass() != LngKeyObj.class) return false;

		final LngKeyObj ref = (LngKeyObj) refObj;
	    return lngkeyi == ref.lngkeyi;
	}

	@Override
	public LngData createReferencedDataSet() {
		return new LngData();
	}
	
	@Override
	public LngKeyObj clone() {
	     return new LngKeyObj(this);
    }
	
	// DataSet non-static body
	public int numFields() {
		return FIELDINFO.length;
	}
	
	public void assign(AbstractDataSet dataSetObj) {
		// Only LngKeyObj instances are accepted, and only lngkeyi is copied.
		if(dataSetObj == null) throw new NullPointerException("DataKey object to assign missing");
		if(!(dataSetObj instanceof LngKeyObj)) 
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+'/'+"LngKeyObj"+").");
		
		final LngKeyObj dataset = (LngKeyObj)dataSetObj;
		this.lngkeyi = dataset.lngkeyi;
	}
	
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public LngKeyObj createDataSet() {
		// Returns an empty key object, while createReferencedDataSet returns an empty LngData row.
		return new LngKeyObj();
	}

	public String getTabName() {
		return "lng";
	}
	
	@Override
	public void clear() {
		lngkeyi = 0;
	}
	
	@Override
	public int getNumericField(int nIdx)  {
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LNG_LNGKEYI_IDX:
				return lngkeyi;
		}
	}
	
	public int getLongField(int nIdx) {
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LNG_LNGKEYI_IDX:
				return lngkeyi;
		}
	}
	
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LNG_LNGKEYI_IDX:
				this.lngkeyi = value;
				break;
		}	
	}

	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setLngkeyi(int value) {
		lngkeyi = value;
	}
	
	public int getLngkeyi() {
		return lngkeyi;
	}
}
