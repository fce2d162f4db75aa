/*
 * Holds the single integer key of the "aqu" table as a DataSetKey, together with a record of which
 * fields were set and under which conditions. Field metadata comes from the static FIELDINFO and
 * TABLEINFO, and the index-based accessors switch on the field index to read or write the key. The
 * value constructor and every setter record the index in modifiedFields. assign copies the value
 * plus all three bookkeeping collections, so a clone carries the same set fields and conditions.
 * createReferencedDataSet yields the AquData the key belongs to.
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

public final class AquKeyObj extends DataSetKey
	implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Index of aqukeyi in FIELDINFO and KEYLIST; the named setters use it as the key into
	 * modifiedFields and fieldConditions.
	 */
	public static final int AQU_AQUKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "aqukeyi", 0, 0)
	};
	
	public static final TableInfo TABLEINFO = new TableInfo("aqu", FIELDINFO, 0);
	
	private static final int[] KEYLIST = new int[] { 0 };
	private int aqukeyi;
	
	/**
	 * clear leaves no field marked modified, unlike the value constructor.
	 */
	public AquKeyObj() {
		clear();
	}

	public AquKeyObj(int aqukeyi) {
		clear();
		this.aqukeyi = aqukeyi;
		modifiedFields.add(0);
	}
	
	/**
	 * Goes through assign, so the source's modified fields, conditions and not-bindable fields
	 * come along with the key; a null source fails in SafeGuard.
	 */
	public AquKeyObj(AquKeyObj dataset) {
		assign(dataset);
	}
	
	@Override
	public AquKeyObj clone() {
		return new AquKeyObj(this);
	}

	@Override
	public AquData createReferencedDataSet() {
		return new AquData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Indexes FIELDINFO directly, so any index other than 0 throws ArrayIndexOutOfBoundsException
	 * rather than the IllegalArgumentException of the field accessors.
	 */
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
	public AquKeyObj createDataSet() {
		return new AquKeyObj();
	}
	
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Returns a new empty array on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {
		};
	}

	/**
	 * Each collection is cleared before copying, so entries from the earlier state don't survive;
	 * a non-AquKeyObj argument throws IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof AquKeyObj) {
			AquKeyObj dataset = (AquKeyObj)value;
			aqukeyi = dataset.aqukeyi;
			
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
			
		} else {
			throw new IllegalArgumentException("Expected AquKeyObj");
		}
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		
		aqukeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		// Equality looks only at the key value, so two keys with different modified fields or
		// conditions still compare equal.
		if (this == value) return true;
		if (value instanceof AquKeyObj) {
			AquKeyObj other = (AquKeyObj)value;
			
			return (aqukeyi == other.aqukeyi && true);
		}
		return false;
	}

	/**
	 * Spreads high bits into low ones by xoring shifted copies; values below 16 come back
	 * unchanged, e.g. smear(5) is 5 because every shift yields 0.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		return smear(aqukeyi);
	}

	public int getCMHash() {
		return aqukeyi;
	}
	
	/**
	 * Returns the key for index 0 and throws IllegalArgumentException for any other index.
	 */
	public int getLongField(int nIdx) {
		switch(nIdx) {
			
			case 0:
				return aqukeyi; 
		
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			
			case 0:
				aqukeyi = value;
				break;
		
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid index, so a rejected call leaves modifiedFields untouched.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			
			case 0:
				return aqukeyi; 
		
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setAqukeyi(int value) {
		this.aqukeyi = value;
		modifiedFields.add(AQU_AQUKEYI_IDX);
	}
	
	public int getAqukeyi() {
		return aqukeyi;
	}

	/**
	 * Sets the value first, then stores cond under the same index, replacing any earlier
	 * condition.
	 */
	public void setAqukeyi(int value, ConditionEnum cond) {
		setAqukeyi(value);
		fieldConditions.put(AQU_AQUKEYI_IDX, cond);
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text; "42" yields a key
	 * of 42 with field 0 marked modified.
	 */
	public static AquKeyObj toAquKeyObj(String aqukeyi) {
		return new AquKeyObj(Integer.parseInt(aqukeyi));
	}
}
