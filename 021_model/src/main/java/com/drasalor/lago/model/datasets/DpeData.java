/*
 * Holds the five values of a dpe record, and for each value whether it was set and an optional
 * match condition. FIELDINFO and TABLEINFO describe the columns by index. The generic accessors
 * (getShortField, getLongField, getNumericField) dispatch on the same index constants that the
 * named getters and setters use. Each write goes through assertIsWriteable and adds the field's
 * index to modifiedFields; the condition overloads also record a ConditionEnum in fieldConditions.
 * DpeKeyObj carries the same five values, so the key constructor and createKeyObj convert between
 * the two, and the nested Builder assembles instances through copies.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class DpeData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each index constant equals its entry's position in FIELDINFO, and this must stay so because
	 * the static and instance lookups index FIELDINFO directly with these constants.
	 */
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
	 * All five fields form the key, so the key constructor marks every field as modified and
	 * createKeyObj copies them all.
	 */
	private static final int[] KEYLIST = { DPE_DPEDOKKEYI_IDX, DPE_DPEKAVKEYI_IDX, DPE_DPESNRS_IDX,
			DPE_DPEKVEKEYI_IDX, DPE_DPELVLS_IDX };

	private int dpedokkeyi;
	private int dpekavkeyi;
	private short dpesnrs;
	private int dpekvekeyi;
	private short dpelvls;

	public DpeData() {
		clear();
	}

	/**
	 * Copies every value from the key and then rebuilds modifiedFields from the key list, which
	 * here is all five indices; a null key fails at the first getter call with a
	 * NullPointerException.
	 */
	public DpeData(final DpeKeyObj key) {
		clear();
		dpedokkeyi = key.getDpedokkeyi();
		dpekavkeyi = key.getDpekavkeyi();
		dpesnrs = key.getDpesnrs();
		dpekvekeyi = key.getDpekvekeyi();
		dpelvls = key.getDpelvls();

		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Same result as the key constructor but from raw values: all five indices land in
	 * modifiedFields.
	 */
	public DpeData(final int dpedokkeyi, final int dpekavkeyi, final short dpesnrs, final int dpekvekeyi,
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
	 * Delegates to assign, so the copy takes the source's values and the entries of its modified,
	 * condition and not-bindable collections.
	 */
	public DpeData(final DpeData dataset) {
		assign(dataset);
	}

	@Override
	public DpeData clone() {
		// Copies through the copy constructor rather than Object.clone, so the bookkeeping
		// collections are refilled by assign.
		return new DpeData(this);
	}

	public static int numDpeFields() {
		return FIELDINFO.length;
	}

	/**
	 * The static lookups index FIELDINFO directly, so an index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getDpeFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getDpeFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getDpeFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getDpeFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf signals no match with -1, which is turned into an IllegalArgumentException, so
	 * callers never receive -1.
	 */
	public static int findDpeField(final String fieldName) {
		int result = indexOf(DpeData.class, fieldName);
		if (result != -1) {
			return result;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Instance counterparts of the static lookups, reading the same FIELDINFO array.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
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

	/**
	 * Returns a fresh zeroed instance, not a copy of this one.
	 */
	@Override
	public DpeData createDataSet() {
		return new DpeData();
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
	 * Returns the shared array from DpeDataRef, not a copy.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return DpeDataRef.TABLEREFINFO;
	}

	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only another DpeData is accepted; any other AbstractDataSet reaches the else branch and
		// throws after the SafeGuard check.
		if (value instanceof DpeData dataset) {
			dpedokkeyi = dataset.dpedokkeyi;
			dpekavkeyi = dataset.dpekavkeyi;
			dpesnrs = dataset.dpesnrs;
			dpekvekeyi = dataset.dpekvekeyi;
			dpelvls = dataset.dpelvls;

			// Each collection is cleared before copying, so assign replaces rather than merges,
			// and a null collection on the source leaves this side empty.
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
			throw new IllegalArgumentException("Expected DpeData");
	}

	/**
	 * Zeros the values and forgets modified fields, but fieldConditions and notBindableFields keep
	 * their entries.
	 */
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
		// Compares only the five values; modified fields, conditions and not-bindable fields are
		// ignored, which keeps equals consistent with hashCode.
		if (value instanceof DpeData other) {
			return dpedokkeyi == other.dpedokkeyi && dpekavkeyi == other.dpekavkeyi && dpesnrs == other.dpesnrs
					&& dpekvekeyi == other.dpekvekeyi && dpelvls == other.dpelvls;
		}
		return false;
	}

	/**
	 * Folds higher bits into the low ones with unsigned shifts; for 65, the first step leaves 65
	 * because both shifts give 0, and the second gives 65 ^ (65 >>> 4) = 65 ^ 4 = 69.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		hashCode ^= (hashCode >>> 7) ^ (hashCode >>> 4);
		return hashCode;
	}

	@Override
	public int hashCode() {
		// XORs the values shifted left by 0, 6, 12, 19 and 25 bits, then smears. With dpedokkeyi =
		// 1, dpekavkeyi = 1 and the rest 0, this gives 1 ^ 64 = 65 and then 69. Bits pushed past
		// bit 31 are lost and negative shorts are sign-extended before shifting, so different
		// records can collide, but equal records always hash alike.
		int result = dpedokkeyi;
		result = result ^ (dpekavkeyi << 6);
		result = result ^ (dpesnrs << 12);
		result = result ^ (dpekvekeyi << 19);
		result = result ^ (dpelvls << 25);

		return smear(result);
	}

	/**
	 * Uses dpedokkeyi alone, so every record sharing that value shares this hash.
	 */
	public int getCMHash() {
		return dpedokkeyi;
	}

	@Override
	public short getShortField(final int nIdx) {
		// Only the two short columns are valid here; the int indices and any out-of-range index
		// throw the type-mismatch error.
		switch (nIdx) {
		case DPE_DPESNRS_IDX:
			return dpesnrs;
		case DPE_DPELVLS_IDX:
			return dpelvls;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		// The writeability check runs first, so if it throws, neither the value nor modifiedFields
		// has changed.
		assertIsWriteable();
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
		// Reached only after a valid index, so a bad index is never marked as modified.
		modifiedFields.add(nIdx);
	}

	/**
	 * Despite the name, this serves the three int columns; the short indices throw.
	 */
	@Override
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

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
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

	/**
	 * Accepts all five indices and widens the short columns to int, so dpesnrs = -3 returns -3.
	 */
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

	@Override
	public DpeKeyObj createKeyObj() {
		// The key's value constructor marks all five fields modified, whatever this record's own
		// modified set holds.
		return new DpeKeyObj(dpedokkeyi, dpekavkeyi, dpesnrs, dpekvekeyi, dpelvls);
	}

	/**
	 * Returns the shared static array, so callers must not modify it.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Each plain setter checks writeability, stores the value and marks the index; writing an
	 * unchanged value still marks it.
	 */
	public void setDpedokkeyi(final int value) {
		assertIsWriteable();
		dpedokkeyi = value;
		modifiedFields.add(DPE_DPEDOKKEYI_IDX);
	}

	public int getDpedokkeyi() {
		return dpedokkeyi;
	}

	/**
	 * Goes through the plain setter first, so the writeability check applies, then puts the
	 * condition, replacing any earlier condition for this field.
	 */
	public void setDpedokkeyi(final int value, final ConditionEnum condition) {
		setDpedokkeyi(value);
		fieldConditions.put(DPE_DPEDOKKEYI_IDX, condition);
	}

	public void setDpekavkeyi(final int value) {
		assertIsWriteable();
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
		assertIsWriteable();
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
		assertIsWriteable();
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
		assertIsWriteable();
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
	 * Keeps a private DpeData that the setters change in place. The copying constructor and build
	 * both clone, so later setter calls affect neither the instance passed in nor any result
	 * already built, and one builder can produce several instances.
	 */
	public static final class Builder {
		private final DpeData data;

		public Builder() {
			data = new DpeData();
		}

		public Builder(final DpeData data) {
			this.data = data.clone();
		}

		public DpeData build() {
			return data.clone();
		}

		/**
		 * Delegates to the record's setter so that modified and condition bookkeeping matches
		 * direct use, then returns this for chaining.
		 */
		public Builder setDpedokkeyi(final int value) {
			data.setDpedokkeyi(value);
			return this;
		}

		public Builder setDpedokkeyi(final int value, final ConditionEnum condition) {
			data.setDpedokkeyi(value, condition);
			return this;
		}

		public Builder setDpekavkeyi(final int value) {
			data.setDpekavkeyi(value);
			return this;
		}

		public Builder setDpekavkeyi(final int value, final ConditionEnum condition) {
			data.setDpekavkeyi(value, condition);
			return this;
		}

		public Builder setDpesnrs(final short value) {
			data.setDpesnrs(value);
			return this;
		}

		public Builder setDpesnrs(final short value, final ConditionEnum condition) {
			data.setDpesnrs(value, condition);
			return this;
		}

		public Builder setDpekvekeyi(final int value) {
			data.setDpekvekeyi(value);
			return this;
		}

		public Builder setDpekvekeyi(final int value, final ConditionEnum condition) {
			data.setDpekvekeyi(value, condition);
			return this;
		}

		public Builder setDpelvls(final short value) {
			data.setDpelvls(value);
			return this;
		}

		public Builder setDpelvls(final short value, final ConditionEnum condition) {
			data.setDpelvls(value, condition);
			return this;
		}
	}
}
