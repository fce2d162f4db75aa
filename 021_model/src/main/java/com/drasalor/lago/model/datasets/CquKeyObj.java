/*
 * Key-only counterpart of CquData: it holds just cqukeyi, repeats the same metadata pattern with a
 * one-entry FIELDINFO, and tracks writes in modifiedFields and fieldConditions like the full
 * dataset. createReferencedDataSet leads back to an empty CquData, CquData.createKeyObj builds a
 * key from a row, and toCquKeyObj parses one from text. Equality and hashing depend on cqukeyi
 * alone and use the same smear as CquData, so a row and its key get the same hashCode.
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

public final class CquKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public final static int CQU_CQUKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "cqukeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("cqu", FIELDINFO, LagoDbVersionEnum.LAGO_5_16_0.value);

	private static final int[] KEYLIST = {0
	
	};

	private int cqukeyi;

	public CquKeyObj() {

		clear();
	}

	/**
	 * Marks field 0 modified, which is the same state that CquData(int) and CquData(CquKeyObj)
	 * produce.
	 */
	public CquKeyObj(int cqukeyi) {

		clear();
		this.cqukeyi = cqukeyi;
		modifiedFields.add(0);
	}

	/**
	 * Relies on assign, so clone() carries the change tracking and conditions along with the key.
	 */
	public CquKeyObj(CquKeyObj dataset) {

		assign(dataset);
	}

	@Override
	public CquKeyObj clone() {

		return new CquKeyObj(this);
	}

	/**
	 * Returns a blank CquData; the key is not copied into it, so callers set cqukeyi themselves.
	 */
	@Override
	public CquData createReferencedDataSet() {

		return new CquData();
	}

	public int numFields() {

		return FIELDINFO.length;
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
	public CquKeyObj createDataSet() {

		return new CquKeyObj();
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
	 * A key has no reference links of its own; a new empty array is returned on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {

		return new TableRefInfo[] {};
	}

	public void assign(AbstractDataSet value) {

		SafeGuard.notNull(value, "DataSet to assign missing");

		if (!(value instanceof CquKeyObj)) {
			throw new IllegalArgumentException("Expected CquKeyObj");
		}

		CquKeyObj dataset = (CquKeyObj) value;

		cqukeyi = dataset.cqukeyi;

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

	}

	/**
	 * Resets the key to 0 and empties modifiedFields.
	 */
	@Override
	public void clear() {

		modifiedFields.clear();
		cqukeyi = 0;

	}

	@Override
	public boolean equals(Object value) {

		if (this == value) {
			return true;
		}

		if (!(value instanceof CquKeyObj)) {
			return false;
		}

		CquKeyObj other = (CquKeyObj) value;

		// Requires a CquKeyObj, so a CquData with the same key is not equal even though its
		// hashCode matches.
		return cqukeyi == other.cqukeyi;
	}

	private final int smear(int hashCode) {

		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {

		// Same smear as CquData, so, for example, key 4096 hashes to 4385 in both classes.
		return smear(cqukeyi);
	}

	public int getCMHash() {

		return cqukeyi;
	}

	public int getLongField(int nIdx) {

		switch (nIdx) {
			case CQU_CQUKEYI_IDX:
				return cqukeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Only index 0 is accepted; any other index throws before anything is marked modified.
	 */
	public void setLongField(int nIdx, int value) {

		switch (nIdx) {
			case CQU_CQUKEYI_IDX:
				cqukeyi = value;
				modifiedFields.add(nIdx);

				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

	}

	@Override
	public int getNumericField(int nIdx) {

		switch (nIdx) {
			case CQU_CQUKEYI_IDX:
				return cqukeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {

		return KEYLIST;
	}

	public void setCqukeyi(int value) {

		cqukeyi = value;
		modifiedFields.add(CQU_CQUKEYI_IDX);
	}

	public int getCqukeyi() {

		return cqukeyi;
	}

	public void setCqukeyi(int value, ConditionEnum condition) {

		setCqukeyi(value);
		fieldConditions.put(CQU_CQUKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt rejects null, empty or non-numeric text with NumberFormatException and does
	 * not trim. So " 42" fails, while "42" and "+42" both give key 42 with field 0 marked
	 * modified.
	 */
	public static CquKeyObj toCquKeyObj(String cqukeyi) {

		return new CquKeyObj(Integer.parseInt(cqukeyi));
	}

}
