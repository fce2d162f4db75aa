/*
 * Carries only the key column of an "scc" row: a one-entry FIELDINFO with the same table name as
 * SccData. Instances come from SccData.createKeyObj, from toSccKeyObj parsing a string, or from
 * the constructors. SccData(SccKeyObj) turns one back into a row. Equality and hashing use scckeyi
 * alone, with the same smear and getCMHash as SccData, so a key and a row with the same key
 * produce identical hash values.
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

public final class SccKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0,1,2,"scckeyi",0,0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("scc",FIELDINFO,0);

	public static final int SCC_SCCKEYI_IDX = 0;

	/**
	 * Shared static array, returned as-is by getKeyList.
	 */
	private static final int[] keyList = { 0 };

	private int scckeyi;

	public SccKeyObj() {
		clear();
	}

	/**
	 * Marks index 0 as modified, so the key counts as set even when its value is 0.
	 */
	public SccKeyObj(int scckeyi) {
		clear();
		this.scckeyi = scckeyi;

		modifiedFields.add(SCC_SCCKEYI_IDX);
	}

	/**
	 * assign overwrites the key and all three tracking collections, so no clear() call precedes
	 * it.
	 */
	public SccKeyObj(SccKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public SccKeyObj clone()  {
		return new SccKeyObj(this);
	}

	/**
	 * Returns an empty SccData with key 0; the row is not filled from this key.
	 */
	@Override
	public SccData createReferencedDataSet()  {
		return new SccData();
	}

	public int numFields()  {
		return FIELDINFO.length;
	}
	public int getFieldType(int nIdx)  {
		return FIELDINFO[nIdx].getType();
	}
	public String getFieldName(int nIdx)  {
		return FIELDINFO[nIdx].getField();
	}
	public int getFieldFlags(int nIdx)  {
		return FIELDINFO[nIdx].getFlags();
	}
	public int getFieldLen(int nIdx)  {
		return FIELDINFO[nIdx].getLength();
	}
	@Override
	public SccKeyObj createDataSet()  {
		return new SccKeyObj();
	}
	public String getTabName()  {
		return TABLEINFO.getTable();
	}
	public FieldInfo[] getFieldInfoArr()  {
		return FIELDINFO;
	}
	public TableInfo getTableInfo()  {
		return TABLEINFO;
	}
	/**
	 * A key object declares no references of its own, so callers get a fresh empty array.
	 */
	public TableRefInfo[] getTableRefInfo()  {
		return new TableRefInfo[0];
	}

	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof SccKeyObj) {
			final SccKeyObj dataset = (SccKeyObj)value;

			scckeyi = dataset.scckeyi;

			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());

			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());

			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected SccKeyObj");
		}
	}

	@Override
	public void clear() {
		modifiedFields.clear();

		scckeyi = 0;
	}

	/**
	 * Compares only scckeyi, which matches hashCode's single input.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;

		if (value instanceof SccKeyObj) {
			final SccKeyObj dataset = (SccKeyObj)value;

			return scckeyi == dataset.scckeyi;
		} else {
			return false;
		}

	}

	/**
	 * Same folding as SccData.smear: key 16 hashes to 17, and keys below 16 hash to themselves.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(scckeyi);
	}

	public int getCMHash() {
		return scckeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
			case 0:
				return scckeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Only index 0 is accepted. Any other index throws before modifiedFields is touched.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case 0:
				scckeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case 0:
				return scckeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return keyList;
	}

	public void setScckeyi(int value) {
		scckeyi = value;

		modifiedFields.add(SCC_SCCKEYI_IDX);
	}
	
	public int getScckeyi() {
		return scckeyi;
	}

	/**
	 * Sets the value first, then records cond for index 0.
	 */
	public void setScckeyi(int value, ConditionEnum cond) {
		setScckeyi(value);
		fieldConditions.put(SCC_SCCKEYI_IDX, cond);
	}

	/**
	 * Integer.parseInt throws NumberFormatException on a null or non-numeric string. A string like
	 * "42" yields key 42 with index 0 marked as modified.
	 */
	public static SccKeyObj toSccKeyObj(String scckey) {
		return new SccKeyObj(Integer.parseInt(scckey));
	}

}
