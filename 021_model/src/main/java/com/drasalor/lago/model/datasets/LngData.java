/*
 * Holds one row of the lng table: the int key lngkeyi and the String lngbezc, reachable by index
 * through the DataSet accessors or through typed getters and setters. KEYLIST marks lngkeyi as the
 * only key, and createKeyObj turns its current value into an LngKeyObj. Both classes hash through
 * the same smear, so a row and its key give the same hashCode. Setters here check writeability and
 * store the value without recording modified fields.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/************************************************
 * Dataset for table LNG.
 */
public final class LngData extends DataSet implements Cloneable, CMHashable {
	
	// LNG dataset attributes
    public final static int LNG_LNGKEYI_IDX = 0;
	public final static int LNG_LNGBEZC_IDX = 1;
	private final static FieldInfo FIELDINFO[] = {
		new FieldInfo(1, 2, "lngkeyi", 0),
		new FieldInfo(0, 14, "lngbezc", 40)
	};
	private final static int[] KEYLIST = {0};
	private int lngkeyi;
	private String lngbezc;

	// DataSet/DataKey static body
	public static int getLngFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public static String getLngFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getLngFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getLngFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numLngFields() {
		return FIELDINFO.length;
	}
	
	/**
	 * A null name skips the loop and ends in the same IllegalArgumentException as an unknown name.
	 */
	public static int findLngField(String name) {
		if(name != null) {
			final int nCount = numLngFields();
			for(int nIdx=0; nIdx<nCount; nIdx++)
				if(name.equals(getLngFieldName(nIdx)))
					return nIdx;
		}
		throw new IllegalArgumentException("Illegal field name: "+name);
	}
	
	public LngData() {
		clear();
	}
	
	public LngData(LngData dataset) {
		assign(dataset);
	}
	
	/**
	 * Folds high bits into the low ones; for 0x100000 the first step gives 0x100101 and the result
	 * is 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113, while small keys such as 1 come back unchanged.
	 */
	private final int smear(int hashCode) {
	     hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	     return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
   
    @Override
	public int hashCode() {
	    // Shifting by 0 leaves the key as is, so this is smear(lngkeyi).
	    return smear(lngkeyi << 0);
	}
	
	public int getCMHash() {
		return lngkeyi;
	}
	
	@Override
    public LngData clone() {
	     return new LngData(this);
    }
	
	// DataSet non-static body
	public int numFields() {
		return FIELDINFO.length;
	}
	
	public void assign(AbstractDataSet dataSetObj) {
		// Writeability is checked first, also when called from the copy constructor; only the two
		// values are copied.
		assertIsWriteable();
		if(dataSetObj == null) throw new NullPointerException("DataSet to assign missing");
		if(!(dataSetObj instanceof LngData)) 
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+'/'+"LngData"+").");
		
		final LngData dataset = (LngData)dataSetObj;
		this.lngkeyi = dataset.lngkeyi;
		this.lngbezc = dataset.lngbezc;
	}
	
	@Override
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
	public LngData createDataSet() {
		return new LngData();
	}
	
	public String getTabName() {
		return "lng";
	}
	
	public void clear() {
       	// Also runs from the no-arg constructor, so lngbezc starts as an empty string rather than
       	// null.
       	assertIsWriteable();
		lngkeyi = 0;
		lngbezc = "";
	}
	
	public int getNumericField(int nIdx) {
		// Only the int column is numeric; index 1, the String column, falls to default and throws
		// DATASET_TYPE_MISMATCH.
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LNG_LNGKEYI_IDX:
				return lngkeyi;
		}
	}
	
	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LNG_LNGKEYI_IDX:
				return lngkeyi;
		}
	}
	
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LNG_LNGKEYI_IDX:
				this.lngkeyi = value;
				break;
		}
	}
	
	@Override
	public String getStringField(int nIdx) {
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LNG_LNGBEZC_IDX:
				return lngbezc;
		}
	}
	
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The null check comes before the switch, so null is rejected even for an invalid index.
		if(value == null) throw new NullPointerException("Set method called with null value");
		switch(nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case LNG_LNGBEZC_IDX:
				this.lngbezc = value;
				break;
		}
	}

	@Override
	public LngKeyObj createKeyObj() {
		// The key receives a copy of the int, so later changes to lngkeyi do not alter a key
		// already returned.
		return new LngKeyObj(lngkeyi);
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setLngkeyi(int value) {
		assertIsWriteable();
		lngkeyi = value;
	}
	
	public int getLngkeyi() {
		return lngkeyi;
	}

	public void setLngbezc(String value) throws NullPointerException {
		// Here null is rejected before the writeability check, the reverse order of
		// setStringField.
		if(value == null) throw new NullPointerException("Set method called with null value");
		assertIsWriteable();
		lngbezc = value;
	}
	
	public String getLngbezc() {
		return lngbezc;
	}
}
