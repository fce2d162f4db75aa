/*
 * Holds only the cltkeyi key column of the "clt" table, with the same index layout, field metadata
 * and modified-field bookkeeping as CltData, so it can stand in for a row where only the key
 * matters. createReferencedDataSet produces an empty CltData for the row, and toCltKeyObj builds a
 * key from its text form.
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

public final class CltKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int CLT_CLTKEYI_IDX = 0;

	/**
	 * Its single entry matches the first entry of CltData.FIELDINFO, so index 0 means cltkeyi in
	 * both classes.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(CLT_CLTKEYI_IDX, 1, 2, "cltkeyi", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("clt", FIELDINFO, 0);
	
	private static final int[] KEYLIST = new int[] { CLT_CLTKEYI_IDX };


	private int cltkeyi;

	public CltKeyObj() {
		clear();
	}
	
	public CltKeyObj(int cltkeyi) {
		clear();
		this.cltkeyi = cltkeyi;
		this.modifiedFields.add(CLT_CLTKEYI_IDX);
	}

	public CltKeyObj(CltKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public CltKeyObj clone() {
		return new CltKeyObj(this);
	}

	@Override
	public CltData createReferencedDataSet() {
		return new CltData();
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
	public CltKeyObj createDataSet() {
		return new CltKeyObj();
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
	 * A key references no other tables, so a new empty array is returned on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {  };
	}

	/**
	 * Same copy logic as CltData.assign, restricted to CltKeyObj sources; a CltData argument is
	 * rejected even though it carries the same key.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CltKeyObj) {
			CltKeyObj dataset = (CltKeyObj) value;
			cltkeyi = dataset.cltkeyi;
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
			return;
		}
		throw new IllegalArgumentException("Expected CltKeyObj");
	}

	/**
	 * Resets the key to 0 and unmarks it; conditions are left in place.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		cltkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof CltKeyObj) {
			CltKeyObj other = (CltKeyObj) value;
			return (cltkeyi == other.cltkeyi);
		}
		return false;

	}

	/**
	 * Same bit mixing as CltData.smear, so a key object and a row with the same cltkeyi produce
	 * the same hashCode and getCMHash values.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(cltkeyi);
	}

	public int getCMHash() {
		return cltkeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
			case CLT_CLTKEYI_IDX: return cltkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Unlike the CltData setters, this method and setCltkeyi perform no writeability check; a bad
	 * index throws before the key is marked modified.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case CLT_CLTKEYI_IDX: {
				cltkeyi = value;
				break;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case CLT_CLTKEYI_IDX: return cltkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setCltkeyi(int value) {
		this.cltkeyi = value;
		this.modifiedFields.add(CLT_CLTKEYI_IDX);
	}

	public int getCltkeyi() {
		return cltkeyi;
	}
	
	public void setCltkeyi(int value, ConditionEnum condition) {
		setCltkeyi(value);
		fieldConditions.put(CLT_CLTKEYI_IDX, condition);
	}

	
	/**
	 * Parses the text as a decimal int with Integer.parseInt, so "42" gives a key of 42 marked
	 * modified, while null, blank or non-numeric text throws NumberFormatException.
	 */
	public static CltKeyObj toCltKeyObj(String cltkeyi) {
		return new CltKeyObj(Integer.parseInt(cltkeyi));
	}
	
}
