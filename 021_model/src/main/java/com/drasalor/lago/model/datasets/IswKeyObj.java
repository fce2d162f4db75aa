/*
 * Holds the single-field key of the isw table, the int iswkeyi, with the same metadata, change
 * tracking and condition handling as IswData but for that field alone. Equality and hashing both
 * use only iswkeyi, createReferencedDataSet yields a blank IswData, and toIswKeyObj builds a key
 * from its decimal text.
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

public final class IswKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int ISW_ISWKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(ISW_ISWKEYI_IDX, 1, 2, "iswkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("isw", FIELDINFO, 0);
	
	private static final int[] KEYLIST = new int[] {
		ISW_ISWKEYI_IDX
	};

	private int iswkeyi;

	public IswKeyObj() {
		clear();
	}

	/**
	 * Marks the key as modified; the no-argument constructor leaves the modified set empty
	 * instead.
	 */
	public IswKeyObj(final int nIswkeyi) {
		clear();
		iswkeyi = nIswkeyi;
		modifiedFields.add(ISW_ISWKEYI_IDX);
	}

	public IswKeyObj(final IswKeyObj dataset) {
		assign(dataset);
	}

	/**
	 * The copy constructor's assign carries over the value, modified set, conditions and
	 * not-bindable set.
	 */
	@Override public IswKeyObj clone() { return new IswKeyObj(this); }
	public int numFields() { return FIELDINFO.length; }
	public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
	public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
	public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
	public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
	@Override public IswKeyObj createDataSet() { return new IswKeyObj(); }
	public String getTabName() { return TABLEINFO.getTable(); }
	public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
	public TableInfo getTableInfo() { return TABLEINFO; }
	/**
	 * A new empty array on each call: a key declares no table references.
	 */
	public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[] {}; }

	@Override
	public IswData createReferencedDataSet() {
		return new IswData();
	}

	/**
	 * A null source collection leaves the matching one here empty; any type other than IswKeyObj
	 * throws IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof IswKeyObj) {
			final IswKeyObj dataset = (IswKeyObj)value;
			this.iswkeyi = dataset.iswkeyi;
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
			throw new IllegalArgumentException("Expected IswKeyObj");
		}
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		iswkeyi = 0;
	}

	/** DataSetKey equality: key field values must be equal. */
	@Override
	public boolean equals(final Object value) {
		if (this == value) return true;
		if (value instanceof IswKeyObj) {
			final IswKeyObj other = (IswKeyObj)value;
			// hashCode below is built from this same value, so it agrees with equality.
			return iswkeyi == other.iswkeyi;
		}
		return false;
	}

	/**
	 * Same mixing as in IswData: 4096 gives 4385, while 1 stays 1.
	 */
	private final int smear(final int hashCode) {
		final int h = hashCode ^ (hashCode >>> 12) ^ (hashCode >>> 20);
		return h ^ (h >>> 4) ^ (h >>> 7);
	}

	/** Returns a hash code for this DataSetKey object based on its primary key elements only.*/
	@Override
	public int hashCode() {
		return smear(
			(iswkeyi << 0)
		);
	}

	/** Returns the key based hash of this IswKeyObj object. */
	public int getCMHash() {
		// Raw key value, unlike the smeared hashCode.
		return iswkeyi;
	}

	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case ISW_ISWKEYI_IDX: return iswkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
		case ISW_ISWKEYI_IDX:
			iswkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for index 0; any other index throws before the modified set changes.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case ISW_ISWKEYI_IDX: return iswkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setIswkeyi(final int iswkeyi) {
		this.iswkeyi = iswkeyi;
		modifiedFields.add(ISW_ISWKEYI_IDX);
	}

	public int getIswkeyi() {
		return iswkeyi;
	}

	public void setIswkeyi(final int iswkeyi, final ConditionEnum condition) {
		setIswkeyi(iswkeyi);
		// Stored after the setter has recorded the change, replacing any earlier condition for the
		// key field.
		fieldConditions.put(ISW_ISWKEYI_IDX, condition);
	}

	/**
	 * Example: "42" yields a key of 42 marked as modified; null or non-decimal text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static IswKeyObj toIswKeyObj(final String iswkeyi) {
		return new IswKeyObj(Integer.parseInt(iswkeyi));
	}
	
}
