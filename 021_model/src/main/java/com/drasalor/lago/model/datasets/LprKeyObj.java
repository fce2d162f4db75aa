/*
 * Holds only the two int key fields of an lpr row, with the same index layout, modified-field
 * tracking and condition map as LprData. LprData.createKeyObj builds one from a row, and LprData's
 * key constructor turns one back into a row with defaults elsewhere. Its hashCode uses the same
 * formula as LprData's, so a key and its row hash alike, though equals never matches across the
 * two types. toLprKeyObj parses both keys from strings.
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

public final class LprKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int LPR_LPRLISKEYI_IDX = 0;
	public static final int LPR_LPRLPTKEYI_IDX = 1;

	@Override
	public LprKeyObj createDataSet() {
		return new LprKeyObj();
	}

	/**
	 * Goes through assign, so the copy also takes the source's modified indices, conditions and
	 * notBindableFields.
	 */
	public LprKeyObj(LprKeyObj _value) {
		super();
		assign(_value);
	}

	@Override
	public LprKeyObj clone() {
		return new LprKeyObj(this);
	}

	/**
	 * Returns a cleared row; this object's key values are not copied into it.
	 */
	@Override
	public LprData createReferencedDataSet() {
		return new LprData();
	}

	public LprKeyObj() {
		super();
		clear();
	}

	/**
	 * Marks both key indices modified, as LprData's matching constructor does.
	 */
	public LprKeyObj(int lprliskeyi, int lprlptkeyi) {
		clear();
		this.lprliskeyi = lprliskeyi;
		this.lprlptkeyi = lprlptkeyi;
		modifiedFields.add(0);
		modifiedFields.add(1);
	}

	/**
	 * This array must match the first two entries of LprData.FIELDINFO in order and content.
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(LPR_LPRLISKEYI_IDX, 1, 2, "lprliskeyi", 0, 0),
			new FieldInfo(LPR_LPRLPTKEYI_IDX, 1, 2, "lprlptkeyi", 0, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("lpr", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_2.value);

	private static final int[] KEYLIST = { 0, 1 };

	private int lprliskeyi;
	private int lprlptkeyi;

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int _nIdx) {
		return FIELDINFO[_nIdx].getType();
	}

	@Override
	public String getFieldName(int _nIdx) {
		return FIELDINFO[_nIdx].getField();
	}

	@Override
	public int getFieldFlags(int _nIdx) {
		return FIELDINFO[_nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int _nIdx) {
		return FIELDINFO[_nIdx].getLength();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Builds a new empty array on every call, since a key object carries no table references.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Accepts only LprKeyObj, not LprData, and replaces the three bookkeeping collections with the
	 * source's.
	 */
	@Override
	public void assign(AbstractDataSet _value) {
		SafeGuard.notNull(_value, "DataSet to assign missing");
		if (_value instanceof LprKeyObj) {
			LprKeyObj _dataset = (LprKeyObj)_value;
			this.lprliskeyi = _dataset.lprliskeyi;
			this.lprlptkeyi = _dataset.lprlptkeyi;
			modifiedFields.clear();
			if (_dataset.getModifiedFields() != null) {
				modifiedFields.addAll(_dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (_dataset.getFieldConditions() != null) {
				fieldConditions.putAll(_dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (_dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(_dataset.getNotBindableFields());
			}
			return;
		}
		throw new IllegalArgumentException("Expected LprKeyObj");
	}

	/**
	 * Like LprData.clear, this leaves fieldConditions and notBindableFields in place.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		lprliskeyi = 0;
		lprlptkeyi = 0;
	}

	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) {
			return true;
		}
		if (_obj instanceof LprKeyObj) {
			LprKeyObj _other = (LprKeyObj)_obj;
			return (this.lprliskeyi == _other.lprliskeyi)
				&& (this.lprlptkeyi == _other.lprlptkeyi);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash ^= this.lprliskeyi;
		hash ^= this.lprlptkeyi << 16;
		return smear(hash);
	}

	@Override
	public int getCMHash() {
		return this.lprliskeyi;
	}

	@Override
	public int getLongField(int _nIdx) {
		switch (_nIdx) {
			case 0:
				return this.lprliskeyi;
			case 1:
				return this.lprlptkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * No writeability check runs before the write here. An invalid index throws before
	 * modifiedFields changes.
	 */
	@Override
	public void setLongField(int _nIdx, int _value) {
		switch (_nIdx) {
			case 0:
				this.lprliskeyi = _value;
				break;
			case 1:
				this.lprlptkeyi = _value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(_nIdx);
	}

	@Override
	public int getNumericField(int _nIdx) {
		switch (_nIdx) {
			case 0:
				return this.lprliskeyi;
			case 1:
				return this.lprlptkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * The named setters here also skip the writeability check and only record the index as
	 * modified.
	 */
	public void setLprliskeyi(int _value) {
		this.lprliskeyi = _value;
		modifiedFields.add(0);
	}

	public int getLprliskeyi() {
		return this.lprliskeyi;
	}

	public void setLprliskeyi(int _value, ConditionEnum _con) {
		setLprliskeyi(_value);
		fieldConditions.put(0, _con);
	}

	public void setLprlptkeyi(int _value) {
		this.lprlptkeyi = _value;
		modifiedFields.add(1);
	}

	public int getLprlptkeyi() {
		return this.lprlptkeyi;
	}

	public void setLprlptkeyi(int _value, ConditionEnum _con) {
		setLprlptkeyi(_value);
		fieldConditions.put(1, _con);
	}

	/**
	 * Both strings go through Integer.parseInt, so "12" and "7" give keys 12 and 7. A null, blank
	 * or non-numeric string throws NumberFormatException before any object is built.
	 */
	public static LprKeyObj toLprKeyObj(String _key1, String _key2) {
		return new LprKeyObj(Integer.parseInt(_key1), Integer.parseInt(_key2));
	}
}
