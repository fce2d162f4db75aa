/*
 * Carries the single integer key of the "cha" table as a DataSetKey, with field metadata matching
 * the first entry of ChaData's FIELDINFO. The setters, the int constructor and setLongField record
 * the index in modifiedFields; assign and the copy constructor also bring over field conditions
 * and not-bindable fields. Equality and hashCode use only the key value, getCMHash returns it
 * unmixed, and createReferencedDataSet produces an empty ChaData.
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

public final class ChaKeyObj extends DataSetKey implements Cloneable, CMHashable { 

	private static final long serialVersionUID = 1L;
	/**
	 * Same index 0 as ChaData.CHA_CHAKEYI_IDX; the switches accept no other index.
	 */
	public static final int CHA_CHAKEYI_IDX = 0;
	
	
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(CHA_CHAKEYI_IDX, 1, 2, "chakeyi", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("cha", FIELDINFO, 0);
	private static final int[] KEYLIST = new int[] {CHA_CHAKEYI_IDX};

	private int chakeyi;
	
	public ChaKeyObj() {
		clear();
	}

	/**
	 * Marks the key modified, so keys from toChaKeyObj and ChaData.createKeyObj count as set.
	 */
	public ChaKeyObj(int chakeyi) {
		clear();
		this.chakeyi = chakeyi;
		modifiedFields.add(CHA_CHAKEYI_IDX);
	}
	
	public ChaKeyObj(ChaKeyObj dataset) {
		assign(dataset);
	}
	
	@Override
	public ChaKeyObj clone() {
		return new ChaKeyObj(this);
	}
	
	/**
	 * Returns an empty ChaData, not one filled with this key; the ChaData(ChaKeyObj) constructor
	 * is the path that copies a key into a row.
	 */
	@Override
	public ChaData createReferencedDataSet() {
		return new ChaData();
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
	public ChaKeyObj createDataSet() {
		return new ChaKeyObj();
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
	
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[]{}; 
	}

	/**
	 * A null source fails in SafeGuard and a non-ChaKeyObj throws; otherwise the value and all
	 * three tracking collections are replaced by the source's contents.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof ChaKeyObj) {
			ChaKeyObj dataset = (ChaKeyObj)value;

			this.chakeyi = dataset.chakeyi;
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
			throw new IllegalArgumentException("Expected ChaKeyObj");
		}
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		chakeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;

		if (value instanceof ChaKeyObj) {
			ChaKeyObj other = (ChaKeyObj)value;

			return this.chakeyi == other.chakeyi;
		} else {
			return false;
		}
	}

	// Spreads the bits of the key value for hashing
	private final int smear(int hashCode) {
		// Example: key 1 passes both steps unchanged; 4096 becomes 4097 here and 4385 after the
		// next line.
		hashCode ^= ((hashCode >>> 20) ^ (hashCode >>> 12));
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(chakeyi);
	}

	/**
	 * Returns the raw key, so it differs from hashCode for any key the mixing alters.
	 */
	public int getCMHash() {
		return chakeyi;
	}

	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case CHA_CHAKEYI_IDX:
				return this.chakeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * An invalid index throws before modifiedFields is touched.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case CHA_CHAKEYI_IDX:
				this.chakeyi = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case CHA_CHAKEYI_IDX:
				return this.chakeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setChakeyi(final int value) {
		this.chakeyi = value;
		modifiedFields.add(CHA_CHAKEYI_IDX);
	}

	public int getChakeyi() {
		return this.chakeyi;
	}

	/**
	 * Sets the value first, then stores the condition, replacing any earlier one for the key.
	 */
	public void setChakeyi(final int value, final ConditionEnum condition) {
		setChakeyi(value);
		this.fieldConditions.put(CHA_CHAKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text such as "7x"; "7" yields key 7 marked
	 * modified.
	 */
	public static ChaKeyObj toChaKeyObj(String value) {
		return new ChaKeyObj(Integer.parseInt(value));
	}
	
}
