/*
 * Holds the single integer key of the "ccr" table as a DataSetKey, with static metadata in
 * FIELDINFO and TABLEINFO that the instance accessors index by position. Values enter through the
 * constructors, setCcrkeyi or setLongField, each recording the field index in the inherited
 * modifiedFields. assign and the copy constructor also carry over field conditions and
 * not-bindable fields. Equality and hashCode depend only on the key value, getCMHash exposes it
 * unmixed, and createReferencedDataSet yields an empty CcrData.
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

public final class CcrKeyObj extends DataSetKey implements Cloneable, CMHashable { 

	private static final long serialVersionUID = 1L;
	/**
	 * Position of the key in FIELDINFO and the only index the get/set switches accept; any other
	 * index throws IllegalArgumentException.
	 */
	public static final int CCR_CCRKEYI_IDX = 0;
	
	
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(CCR_CCRKEYI_IDX, 1, 2, "ccrkeyi", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("ccr", FIELDINFO, LagoDbVersionEnum.LAGO_6_12_2.value);
	private static final int[] KEYLIST = new int[] {CCR_CCRKEYI_IDX};

	private int ccrkeyi;
	
	/**
	 * Starts at zero with no field marked modified.
	 */
	public CcrKeyObj() {
		clear();
	}

	/**
	 * Unlike the no-argument constructor, this marks the key field modified, so the value counts
	 * as set.
	 */
	public CcrKeyObj(int ccrkeyi) {
		clear();
		this.ccrkeyi = ccrkeyi;
		modifiedFields.add(CCR_CCRKEYI_IDX);
	}
	
	/**
	 * No clear() is needed first, because assign overwrites the value and all three tracking
	 * collections.
	 */
	public CcrKeyObj(CcrKeyObj dataset) {
		assign(dataset);
	}
	
	@Override
	public CcrKeyObj clone() {
		return new CcrKeyObj(this);
	}
	
	@Override
	public CcrData createReferencedDataSet() {
		return new CcrData();
	}
	
	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public CcrKeyObj createDataSet() {
		return new CcrKeyObj();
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
	 * Key objects carry no table references, so each call returns a new empty array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[]{}; 
	}

	/**
	 * Only another CcrKeyObj is accepted: a null source fails in SafeGuard and any other type
	 * throws. Tracking collections the source reports as null leave the matching ones here empty.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CcrKeyObj) {
			CcrKeyObj dataset = (CcrKeyObj)value;

			this.ccrkeyi = dataset.ccrkeyi;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected CcrKeyObj");
		}
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		ccrkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;

		if (value instanceof CcrKeyObj) {
			CcrKeyObj other = (CcrKeyObj)value;

			return this.ccrkeyi == other.ccrkeyi;
		} else {
			return false;
		}
	}

	// Spreads the bits of the key value for hashing
	private final int smear(int hashCode) {
		// Worked example: 4096 becomes 4096 ^ 1 = 4097 after this step, then 4097 ^ 32 ^ 256 =
		// 4385; zero and one pass through unchanged.
		hashCode ^= ((hashCode >>> 20) ^ (hashCode >>> 12));
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(ccrkeyi);
	}

	/**
	 * Unlike hashCode, returns the raw key with no bit mixing.
	 */
	public int getCMHash() {
		return ccrkeyi;
	}

	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case CCR_CCRKEYI_IDX:
				return this.ccrkeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case CCR_CCRKEYI_IDX:
				this.ccrkeyi = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid index, so an unknown index throws without marking anything
		// modified.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case CCR_CCRKEYI_IDX:
				return this.ccrkeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setCcrkeyi(final int value) {
		this.ccrkeyi = value;
		modifiedFields.add(CCR_CCRKEYI_IDX);
	}

	public int getCcrkeyi() {
		return this.ccrkeyi;
	}

	/**
	 * Sets the value first, then stores the condition, replacing any earlier condition for the key
	 * field.
	 */
	public void setCcrkeyi(final int value, final ConditionEnum condition) {
		setCcrkeyi(value);
		this.fieldConditions.put(CCR_CCRKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a decimal int such as
	 * "12a"; "42" yields key 42 marked modified.
	 */
	public static CcrKeyObj toCcrKeyObj(String value) {
		return new CcrKeyObj(Integer.parseInt(value));
	}
	
}
