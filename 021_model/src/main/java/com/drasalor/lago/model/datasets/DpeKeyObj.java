/*
 * Holds the same five dpe values as DpeData, as a key with the same column layout, index
 * constants, equality rule and hash formula. Values enter through the constructors, the typed and
 * named setters, assign, or toDpeKeyObj, which parses five strings. Each setter marks its index in
 * modifiedFields, and the condition overloads also store a ConditionEnum. Unlike DpeData, none of
 * the setters calls assertIsWriteable, and the key declares no table references.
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

public final class DpeKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int DPE_DPEDOKKEYI_IDX = 0;
	public static final int DPE_DPEKAVKEYI_IDX = 1;
	public static final int DPE_DPESNRS_IDX = 2;
	public static final int DPE_DPEKVEKEYI_IDX = 3;
	public static final int DPE_DPELVLS_IDX = 4;
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(DPE_DPEDOKKEYI_IDX, 9, 2, "dpedokkeyi", 0, 0),
			new FieldInfo(DPE_DPEKAVKEYI_IDX, 9, 2, "dpekavkeyi", 0, 0),
			new FieldInfo(DPE_DPESNRS_IDX, 1, 1, "dpesnrs", 0, 0),
			new FieldInfo(DPE_DPEKVEKEYI_IDX, 9, 2, "dpekvekeyi", 0, 0),
			new FieldInfo(DPE_DPELVLS_IDX, 1, 1, "dpelvls", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("dpe", FIELDINFO, 0);
	/**
	 * Every field is a key field, in the same order as FIELDINFO.
	 */
	private static final int[] KEYLIST = { DPE_DPEDOKKEYI_IDX, DPE_DPEKAVKEYI_IDX, DPE_DPESNRS_IDX,
			DPE_DPEKVEKEYI_IDX, DPE_DPELVLS_IDX };

	private int dpedokkeyi;
	private int dpekavkeyi;
	private short dpesnrs;
	private int dpekvekeyi;
	private short dpelvls;

	public DpeKeyObj() {
		clear();
	}

	/**
	 * Marks all five indices as modified, so a key built from values reports every column as set.
	 */
	public DpeKeyObj(final int dpedokkeyi, final int dpekavkeyi, final short dpesnrs, final int dpekvekeyi,
			final short dpelvls) {
		clear();
		this.dpedokkeyi = dpedokkeyi;
		this.dpekavkeyi = dpekavkeyi;
		this.dpesnrs = dpesnrs;
		this.dpekvekeyi = dpekvekeyi;
		this.dpelvls = dpelvls;

		modifiedFields.add(DPE_DPEDOKKEYI_IDX);
		modifiedFields.add(DPE_DPEKAVKEYI_IDX);
		modifiedFields.add(DPE_DPESNRS_IDX);
		modifiedFields.add(DPE_DPEKVEKEYI_IDX);
		modifiedFields.add(DPE_DPELVLS_IDX);
	}

	/**
	 * Delegates to assign, which copies the values and the entries of all three bookkeeping
	 * collections.
	 */
	public DpeKeyObj(final DpeKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public DpeKeyObj clone() {
		return new DpeKeyObj(this);
	}

	@Override
	public DpeData createReferencedDataSet() {
		return new DpeData();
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
	public DpeKeyObj createDataSet() {
		return new DpeKeyObj();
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
		// Builds a new empty array on each call rather than sharing one.
		return new TableRefInfo[] {};
	}

	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only a DpeKeyObj is accepted; a DpeData holding the same values still throws.
		if (value instanceof DpeKeyObj dataset) {
			dpedokkeyi = dataset.dpedokkeyi;
			dpekavkeyi = dataset.dpekavkeyi;
			dpesnrs = dataset.dpesnrs;
			dpekvekeyi = dataset.dpekvekeyi;
			dpelvls = dataset.dpelvls;

			// Each collection is cleared and then refilled, so assign replaces rather than merges.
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
			throw new IllegalArgumentException("Expected DpeKeyObj");
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		dpedokkeyi = 0;
		dpekavkeyi = 0;
		dpesnrs = 0;
		dpekvekeyi = 0;
		dpelvls = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		// Values only, so a DpeKeyObj never equals a DpeData, even with identical values.
		if (value instanceof DpeKeyObj other) {
			return dpedokkeyi == other.dpedokkeyi && dpekavkeyi == other.dpekavkeyi && dpesnrs == other.dpesnrs
					&& dpekvekeyi == other.dpekvekeyi && dpelvls == other.dpelvls;
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		hashCode ^= (hashCode >>> 7) ^ (hashCode >>> 4);
		return hashCode;
	}

	@Override
	public int hashCode() {
		int result = dpedokkeyi;
		result = result ^ (dpekavkeyi << 6);
		result = result ^ (dpesnrs << 12);
		result = result ^ (dpekvekeyi << 19);
		result = result ^ (dpelvls << 25);

		return smear(result);
	}

	/**
	 * Depends on dpedokkeyi alone, as in DpeData.
	 */
	public int getCMHash() {
		return dpedokkeyi;
	}

	public short getShortField(final int nIdx) {
		switch (nIdx) {
		case DPE_DPESNRS_IDX:
			return dpesnrs;
		case DPE_DPELVLS_IDX:
			return dpelvls;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setShortField(final int nIdx, final short value) {
		// No writeability check here; a bad index throws before modifiedFields is touched.
		switch (nIdx) {
		case DPE_DPESNRS_IDX:
			dpesnrs = value;
			break;
		case DPE_DPELVLS_IDX:
			dpelvls = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Serves the three int columns; the short indices throw the type-mismatch error.
	 */
	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case DPE_DPEDOKKEYI_IDX:
			return dpedokkeyi;
		case DPE_DPEKAVKEYI_IDX:
			return dpekavkeyi;
		case DPE_DPEKVEKEYI_IDX:
			return dpekvekeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
		case DPE_DPEDOKKEYI_IDX:
			dpedokkeyi = value;
			break;
		case DPE_DPEKAVKEYI_IDX:
			dpekavkeyi = value;
			break;
		case DPE_DPEKVEKEYI_IDX:
			dpekvekeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case DPE_DPEDOKKEYI_IDX:
			return dpedokkeyi;
		case DPE_DPEKAVKEYI_IDX:
			return dpekavkeyi;
		case DPE_DPESNRS_IDX:
			return dpesnrs;
		case DPE_DPEKVEKEYI_IDX:
			return dpekvekeyi;
		case DPE_DPELVLS_IDX:
			return dpelvls;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * These setters store and mark without any writeability check, so a key can always be changed.
	 */
	public void setDpedokkeyi(final int value) {
		dpedokkeyi = value;
		modifiedFields.add(DPE_DPEDOKKEYI_IDX);
	}

	public int getDpedokkeyi() {
		return dpedokkeyi;
	}

	/**
	 * Stores the value first, then puts the condition, replacing any earlier one for this field.
	 */
	public void setDpedokkeyi(final int value, final ConditionEnum condition) {
		setDpedokkeyi(value);
		fieldConditions.put(DPE_DPEDOKKEYI_IDX, condition);
	}

	public void setDpekavkeyi(final int value) {
		dpekavkeyi = value;
		modifiedFields.add(DPE_DPEKAVKEYI_IDX);
	}

	public int getDpekavkeyi() {
		return dpekavkeyi;
	}

	public void setDpekavkeyi(final int value, final ConditionEnum condition) {
		setDpekavkeyi(value);
		fieldConditions.put(DPE_DPEKAVKEYI_IDX, condition);
	}

	public void setDpesnrs(final short value) {
		dpesnrs = value;
		modifiedFields.add(DPE_DPESNRS_IDX);
	}

	public short getDpesnrs() {
		return dpesnrs;
	}

	public void setDpesnrs(final short value, final ConditionEnum condition) {
		setDpesnrs(value);
		fieldConditions.put(DPE_DPESNRS_IDX, condition);
	}

	public void setDpekvekeyi(final int value) {
		dpekvekeyi = value;
		modifiedFields.add(DPE_DPEKVEKEYI_IDX);
	}

	public int getDpekvekeyi() {
		return dpekvekeyi;
	}

	public void setDpekvekeyi(final int value, final ConditionEnum condition) {
		setDpekvekeyi(value);
		fieldConditions.put(DPE_DPEKVEKEYI_IDX, condition);
	}

	public void setDpelvls(final short value) {
		dpelvls = value;
		modifiedFields.add(DPE_DPELVLS_IDX);
	}

	public short getDpelvls() {
		return dpelvls;
	}

	public void setDpelvls(final short value, final ConditionEnum condition) {
		setDpelvls(value);
		fieldConditions.put(DPE_DPELVLS_IDX, condition);
	}

	/**
	 * Parses each string with Integer.parseInt or Short.parseShort; a null, non-numeric or
	 * out-of-range string, such as "40000" for a short column, throws NumberFormatException before
	 * any key is built.
	 */
	public static DpeKeyObj toDpeKeyObj(final String dpedokkeyi, final String dpekavkeyi, final String dpesnrs,
			final String dpekvekeyi, final String dpelvls) {
		return new DpeKeyObj(Integer.parseInt(dpedokkeyi), Integer.parseInt(dpekavkeyi), Short.parseShort(dpesnrs),
				Integer.parseInt(dpekvekeyi), Short.parseShort(dpelvls));
	}
}
