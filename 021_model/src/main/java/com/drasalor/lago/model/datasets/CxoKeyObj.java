/*
 * Holds only the three key fields of a cxo row, with the same index constants, metadata layout and
 * hash formula as CxoData, so a key from CxoData.createKeyObj hashes like the row it came from.
 * Writes go through named or index-based setters that mark the field index in modifiedFields, and
 * the condition overloads also record a ConditionEnum. createReferencedDataSet supplies an empty
 * CxoData, and toCxoKeyObj builds a key from text.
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

public final class CxoKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int CXO_CXOPAVKEYI_IDX = 0;
	public static final int CXO_CXOKVTKEYI_IDX = 1;
	public static final int CXO_CXOSNRI_IDX = 2;

	/**
	 * Matches the first three entries of CxoData.FIELDINFO; the getters index it directly, so
	 * indices outside 0..2 throw ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(CXO_CXOPAVKEYI_IDX, 9, 2, "cxopavkeyi", 0, 0),
			new FieldInfo(CXO_CXOKVTKEYI_IDX, 9, 2, "cxokvtkeyi", 0, 0),
			new FieldInfo(CXO_CXOSNRI_IDX, 1, 2, "cxosnri", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("cxo", FIELDINFO, 0);

	private final static int[] KEYLIST = new int[] { CXO_CXOPAVKEYI_IDX, CXO_CXOKVTKEYI_IDX, CXO_CXOSNRI_IDX,
	};

	private int cxopavkeyi;
	private int cxokvtkeyi;
	private int cxosnri;

	public CxoKeyObj() {
		super();
		clear();
	}

	/**
	 * Marks all three key indices as modified, so every key built here, by toCxoKeyObj or by
	 * CxoData.createKeyObj, reports all parts set.
	 */
	public CxoKeyObj(final int cxopavkeyi, final int cxokvtkeyi, final int cxosnri) {
		super();
		clear();
		this.cxopavkeyi = cxopavkeyi;
		this.cxokvtkeyi = cxokvtkeyi;
		this.cxosnri = cxosnri;
		this.modifiedFields.add(CXO_CXOPAVKEYI_IDX);
		this.modifiedFields.add(CXO_CXOKVTKEYI_IDX);
		this.modifiedFields.add(CXO_CXOSNRI_IDX);
	}

	public CxoKeyObj(final CxoKeyObj dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public CxoKeyObj clone() {
		return new CxoKeyObj(this);
	}

	/**
	 * Returns an empty CxoData; this key's values are not copied into it.
	 */
	@Override
	public CxoData createReferencedDataSet() {
		return new CxoData();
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
	public CxoKeyObj createDataSet() {
		return new CxoKeyObj();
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
	 * A fresh empty array on each call, unlike CxoData, which returns CxoDataRef.TABLEREFINFO.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {};
	}

	/**
	 * Same clear-then-copy scheme as CxoData.assign; a CxoData argument throws even though it
	 * carries the same key values.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CxoKeyObj) {
			final CxoKeyObj dataset = (CxoKeyObj) value;
			this.cxopavkeyi = dataset.cxopavkeyi;
			this.cxokvtkeyi = dataset.cxokvtkeyi;
			this.cxosnri = dataset.cxosnri;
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
			throw new IllegalArgumentException("Expected CxoKeyObj");
		}
	}

	/**
	 * Zeroes the key and the modified set; conditions and not-bindable fields are kept.
	 */
	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.cxopavkeyi = 0;
		this.cxokvtkeyi = 0;
		this.cxosnri = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		if (value instanceof CxoKeyObj) {
			final CxoKeyObj other = (CxoKeyObj) value;
			return (CxoKeyObj.this.cxopavkeyi == other.cxopavkeyi) &&
					(CxoKeyObj.this.cxokvtkeyi == other.cxokvtkeyi) &&
					(CxoKeyObj.this.cxosnri == other.cxosnri);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Same formula as CxoData.hashCode: key (1, 0, 0) hashes to 1 and key (0, 1, 0) to 1096.
	 */
	@Override
	public int hashCode() {
		return smear(
				CxoKeyObj.this.cxopavkeyi ^
						(CxoKeyObj.this.cxokvtkeyi << 10) ^
						(CxoKeyObj.this.cxosnri << 21));
	}

	public int getCMHash() {
		return CxoKeyObj.this.cxosnri;
	}

	public int getLongField(final int nIdx) {
		switch (nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case CXO_CXOPAVKEYI_IDX:
				return this.cxopavkeyi;
			case CXO_CXOKVTKEYI_IDX:
				return this.cxokvtkeyi;
			case CXO_CXOSNRI_IDX:
				return this.cxosnri;
		}
	}

	/**
	 * No writeable check here, unlike CxoData.setLongField; an invalid index throws before the
	 * modified set is touched.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case CXO_CXOPAVKEYI_IDX:
				this.cxopavkeyi = value;
				break;
			case CXO_CXOKVTKEYI_IDX:
				this.cxokvtkeyi = value;
				break;
			case CXO_CXOSNRI_IDX:
				this.cxosnri = value;
				break;
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Returns the same as getLongField, since every key field is an int.
	 */
	@Override
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			case CXO_CXOPAVKEYI_IDX:
				return this.cxopavkeyi;
			case CXO_CXOKVTKEYI_IDX:
				return this.cxokvtkeyi;
			case CXO_CXOSNRI_IDX:
				return this.cxosnri;
		}

	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * The key's named setters store the value and mark the index without a writeable check.
	 */
	public void setCxopavkeyi(final int value) {
		this.cxopavkeyi = value;
		this.modifiedFields.add(CxoKeyObj.CXO_CXOPAVKEYI_IDX);
	}

	public int getCxopavkeyi() {
		return this.cxopavkeyi;
	}

	public void setCxopavkeyi(final int value, final ConditionEnum condition) {
		this.setCxopavkeyi(value);
		this.fieldConditions.put(CxoKeyObj.CXO_CXOPAVKEYI_IDX, condition);
	}

	public void setCxokvtkeyi(final int value) {
		this.cxokvtkeyi = value;
		this.modifiedFields.add(CxoKeyObj.CXO_CXOKVTKEYI_IDX);
	}

	public int getCxokvtkeyi() {
		return this.cxokvtkeyi;
	}

	public void setCxokvtkeyi(final int value, final ConditionEnum condition) {
		this.setCxokvtkeyi(value);
		this.fieldConditions.put(CxoKeyObj.CXO_CXOKVTKEYI_IDX, condition);
	}

	public void setCxosnri(final int value) {
		this.cxosnri = value;
		this.modifiedFields.add(CxoKeyObj.CXO_CXOSNRI_IDX);
	}

	public int getCxosnri() {
		return this.cxosnri;
	}

	public void setCxosnri(final int value, final ConditionEnum condition) {
		this.setCxosnri(value);
		this.fieldConditions.put(CxoKeyObj.CXO_CXOSNRI_IDX, condition);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text such as 12a, so
	 * no key is built from partial input. Example: ("3", "7", "1") gives key (3, 7, 1) with all
	 * parts marked modified.
	 */
	public static CxoKeyObj toCxoKeyObj(final String cxopavkeyi, final String cxokvtkeyi, final String cxosnri) {
		return new CxoKeyObj(Integer.parseInt(cxopavkeyi), Integer.parseInt(cxokvtkeyi), Integer.parseInt(cxosnri));
	}
}
