/*
 * Holds a single int key value, ktykeyi, for the table whose TableInfo carries the name "kty". The
 * value can be read by name or through the index-based field methods, where 0 is the only accepted
 * index. The int constructor, setKtykeyi and setLongField each record index 0 in the inherited
 * modifiedFields set, and the ConditionEnum overload also stores that condition under index 0 in
 * fieldConditions. assign, the copy constructor and clone take the value and all three tracking
 * collections from another KtyKeyObj. equals and hashCode look only at the key value, so two keys
 * with different modified or condition state still compare equal.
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

public final class KtyKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int KTY_KTYKEYI_IDX = 0;
	/**
	 * There is one entry, so numFields returns 1 and any nIdx other than 0 given to the getField*
	 * metadata methods throws ArrayIndexOutOfBoundsException from the array read.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { new FieldInfo(0, 1, 2, "ktykeyi", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("kty", FIELDINFO, 0);
	private static final int[] KEYLIST = new int[] { 0 };

	private int ktykeyi;

	public KtyKeyObj() {
		clear();
	}

	public KtyKeyObj(final int ktykeyi) {
		clear();
		this.ktykeyi = ktykeyi;
		modifiedFields.add(0);
	}

	/**
	 * This constructor does not call clear because assign overwrites the value and then empties
	 * and refills all three tracking collections itself.
	 */
	public KtyKeyObj(final KtyKeyObj dataset) {
		assign(dataset);
	}

@Override
	public KtyKeyObj clone() {
		return new KtyKeyObj(this);
	}

	public KtyData createReferencedDataSet() {
		return new KtyData();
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

	public KtyKeyObj createDataSet() {
		return new KtyKeyObj();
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
		// A new empty array is returned on each call, so this key declares no table references of
		// its own.
		return new TableRefInfo[0];
	}

	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KtyKeyObj) {
			final KtyKeyObj dataset = (KtyKeyObj) value;
			this.ktykeyi = dataset.ktykeyi;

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
			throw new IllegalArgumentException("Expected KtyKeyObj");
		}
	}

	/**
	 * Only the value and modifiedFields are reset; fieldConditions and notBindableFields keep
	 * their entries.
	 */
	public void clear() {
		modifiedFields.clear();
		ktykeyi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof KtyKeyObj) {
			final KtyKeyObj other = (KtyKeyObj) value;
			return (this.ktykeyi == other.ktykeyi);
		} else {
			return false;
		}
	}

	/**
	 * High bits are folded into low ones with unsigned shifts. For example, 16 passes the first
	 * step unchanged and then gives 16 ^ 0 ^ (16 >>> 4) = 17.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(ktykeyi);
	}

	/**
	 * Returns the raw value, not the smeared hashCode.
	 */
	public int getCMHash() {
		return ktykeyi;
	}

	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case 0:
			return ktykeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * An index other than 0 throws before modifiedFields is touched, so a failed call leaves the
	 * key unchanged.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
		case 0:
			this.ktykeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case 0:
			return ktykeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKtykeyi(final int value) {
		this.ktykeyi = value;
		modifiedFields.add(0);
	}

	public int getKtykeyi() {
		return ktykeyi;
	}

	public void setKtykeyi(final int value, final ConditionEnum condition) {
		setKtykeyi(value);
		fieldConditions.put(0, condition);
	}


	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text. On
	 * success the int constructor marks index 0 as modified.
	 */
	public static KtyKeyObj toKtyKeyObj(String ktykeyi) {
		return new KtyKeyObj(Integer.parseInt(ktykeyi));
	}
}
