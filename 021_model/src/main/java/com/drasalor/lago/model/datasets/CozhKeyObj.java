/*
 * Holds only the key of a cozh row, field 0, with the same index constant, FIELDINFO entry and
 * table name as CozhData. It follows CozhData's pattern: writes add the index to modifiedFields,
 * the condition overload also fills fieldConditions, and equals and hashCode use the key alone
 * with the same bit mixing, so a key object and a row with the same key have equal hash codes.
 * CozhData builds one through createKeyObj and can be constructed from one, while
 * createReferencedDataSet goes the other way but returns a blank row.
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

public final class CozhKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int COZH_COZHLOGKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(COZH_COZHLOGKEYI_IDX, 1, 2, "cozhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
	};
	public static final TableInfo TABLEINFO = new TableInfo("cozh", FIELDINFO, 0);
	private static final int[] KEYLIST = new int[] { 0 };

	private int cozhlogkeyi;

	public CozhKeyObj() {
		clear();
	}

	public CozhKeyObj(int cozhlogkeyi) {
		this.clear();
		this.cozhlogkeyi = cozhlogkeyi;
		modifiedFields.add(COZH_COZHLOGKEYI_IDX);
	}

	/**
	 * Copies the key and the tracking collections through assign.
	 */
	public CozhKeyObj(CozhKeyObj dataset) {
		assign(dataset);
	}

	@Override public CozhKeyObj clone() {
		return new CozhKeyObj(this);
	}

	/**
	 * Returns a freshly cleared CozhData; this object's key value is not copied into it.
	 */
	public CozhData createReferencedDataSet() {
		return new CozhData();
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

	public CozhKeyObj createDataSet() {
		return new CozhKeyObj();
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
	 * Returns a new empty array on each call instead of CozhDataRef's shared array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	@SuppressWarnings("boxing")
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CozhKeyObj) {
			CozhKeyObj dataset = (CozhKeyObj)value;
			cozhlogkeyi = dataset.cozhlogkeyi;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected CozhKeyObj");
	}

	/**
	 * Resets the key and the modified set only; conditions and not-bindable fields remain.
	 */
	public void clear() {
		modifiedFields.clear();
		cozhlogkeyi = 0;
	}

	@SuppressWarnings("boxing")
	@Override public boolean equals(Object value) {
		if (this == value)
			return true;

		if (value instanceof CozhKeyObj) {
			CozhKeyObj other = (CozhKeyObj)value;
			return (cozhlogkeyi == other.cozhlogkeyi);
		}

		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		hashCode ^= (hashCode >>> 7) ^ (hashCode >>> 4);
		return hashCode;
	}

	@SuppressWarnings("boxing")
	@Override public int hashCode() {
		return smear(cozhlogkeyi);
	}

	public int getCMHash() {
		// Returns the raw key, the same value CozhData.getCMHash gives for a row with this key.
		return cozhlogkeyi;
	}

	public int getLongField(int nIdx) {
		int result;

		switch(nIdx) {
			case COZH_COZHLOGKEYI_IDX:
				result = cozhlogkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@SuppressWarnings("boxing")
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			case COZH_COZHLOGKEYI_IDX:
				cozhlogkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		int result;

		switch(nIdx) {
			case COZH_COZHLOGKEYI_IDX:
				result = cozhlogkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	@SuppressWarnings("boxing")
	public void setCozhlogkeyi(int value) {
		cozhlogkeyi = value;
		modifiedFields.add(COZH_COZHLOGKEYI_IDX);
	}

	public int getCozhlogkeyi() {
		return cozhlogkeyi;
	}

	public void setCozhlogkeyi(int value, ConditionEnum condition) {
		setCozhlogkeyi(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHLOGKEYI_IDX), condition);
	}

	/**
	 * Parses a decimal string such as "42" into a key of 42 with index 0 marked modified; a null
	 * or non-numeric string throws NumberFormatException.
	 */
	public static CozhKeyObj toCozhKeyObj(String cozhlogkeyi) {
		return new CozhKeyObj(Integer.parseInt(cozhlogkeyi));
	}
}
