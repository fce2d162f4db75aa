/*
 * Holds only the key value of a kkzh row, using the same index constant and FieldInfo definition
 * as the key field of KkzhData, together with the inherited modifiedFields, fieldConditions and
 * notBindableFields state. KkzhData.createKeyObj and the KkzhData key constructor carry the key
 * between the two types, and createReferencedDataSet goes the other way only as far as an empty
 * row. Equality and hashing use only the key.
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

public final class KkzhKeyObj extends DataSetKey implements Cloneable,CMHashable{
	private static final long serialVersionUID = 1L;
	public static final int KKZH_KKZHLOGKEYI_IDX = 0;
	/**
	 * Repeats the key entry of KkzhData.FIELDINFO, so a change to that column's definition has to
	 * be made in both places.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KKZH_KKZHLOGKEYI_IDX, 1, 2, "kkzhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
	};
	public static final TableInfo TABLEINFO = new TableInfo("kkzh",FIELDINFO,0);
	private static final int[] KEYLIST = {KKZH_KKZHLOGKEYI_IDX};
	private int kkzhlogkeyi;
	public KkzhKeyObj() {
		clear();
	}

	public KkzhKeyObj(int kkzhlogkeyi) {
		clear();
		this.kkzhlogkeyi = kkzhlogkeyi;
		modifiedFields.add(KKZH_KKZHLOGKEYI_IDX);
	}
	public KkzhKeyObj(KkzhKeyObj dataset) { 
		assign(dataset);
	}
	@Override
	public KkzhKeyObj clone() {
		return new KkzhKeyObj(this);
	}
	/**
	 * Returns an empty KkzhData with default values; the key held here is not copied into it,
	 * which KkzhData's key constructor does instead.
	 */
	@Override
	public KkzhData createReferencedDataSet() {
		return new KkzhData();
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
	public KkzhKeyObj createDataSet() {
		return new KkzhKeyObj();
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
	 * A new empty array on every call, whereas KkzhData hands out the shared array from
	 * KkzhDataRef.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KkzhKeyObj) {
			KkzhKeyObj dataset = (KkzhKeyObj)value;
			this.kkzhlogkeyi = dataset.kkzhlogkeyi;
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
			throw new IllegalArgumentException("Expected KkzhKeyObj");
		}
	}
	/**
	 * Like KkzhData.clear, this leaves fieldConditions and notBindableFields untouched.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		this.kkzhlogkeyi = 0;
	}
	@Override
	public boolean equals(Object value) {
	if (this == value) return true;
	if (value instanceof KkzhKeyObj) {
	KkzhKeyObj other = (KkzhKeyObj)value;
	return this.kkzhlogkeyi == other.kkzhlogkeyi
	;
	}
	return false;
	}
	/**
	 * Same mixing as in KkzhData, so a key object and a row with the same key produce the same
	 * hashCode, though equals never matches across the two types.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	@Override
	public int hashCode() {
	return smear(this.kkzhlogkeyi);
	}
	public int getCMHash() {
		return this.kkzhlogkeyi;
	}
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case KKZH_KKZHLOGKEYI_IDX:
				return this.kkzhlogkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	/**
	 * No writability check is made here or in setKkzhlogkeyi. The field is marked modified inside
	 * the case, so an unknown index throws without touching modifiedFields.
	 */
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			case KKZH_KKZHLOGKEYI_IDX:
				this.kkzhlogkeyi = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case KKZH_KKZHLOGKEYI_IDX:
				return this.kkzhlogkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	public int[] getKeyList() {
		return KEYLIST;
	}
	public void setKkzhlogkeyi(int value) {
		this.kkzhlogkeyi = value;
		modifiedFields.add(KKZH_KKZHLOGKEYI_IDX);
	}
	public int getKkzhlogkeyi() {
		return this.kkzhlogkeyi;
	}
	public void setKkzhlogkeyi(int value, ConditionEnum condition) {
		setKkzhlogkeyi(value);
		fieldConditions.put(KKZH_KKZHLOGKEYI_IDX, condition);
	}
	/**
	 * Parses a decimal string, so "42" gives a key of 42 marked as modified, while a non-numeric
	 * string or null makes Integer.parseInt throw NumberFormatException.
	 */
	public static KkzhKeyObj toKkzhKeyObj(String kkzhlogkeyi) {
		return new KkzhKeyObj(Integer.parseInt(kkzhlogkeyi));
	}

}
