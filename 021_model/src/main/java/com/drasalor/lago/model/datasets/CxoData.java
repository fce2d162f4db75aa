/*
 * Holds one row of the cxo table as five typed fields, three of which (cxopavkeyi, cxokvtkeyi,
 * cxosnri) form the key listed in KEYLIST. Values are written through named setters, index-based
 * setXxxField methods or the nested Builder, and each of these marks the field index in the
 * inherited modifiedFields. The condition overloads also store a ConditionEnum per index in
 * fieldConditions. Field metadata comes from FIELDINFO, indexed by the CXO_*_IDX constants, and
 * createKeyObj and the CxoKeyObj constructor convert between a row and its key.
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

import java.util.Objects;

public final class CxoData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions in FIELDINFO; the index-based accessors switch on these values, and the same
	 * numbers are what modifiedFields and fieldConditions hold.
	 */
	public static final int CXO_CXOPAVKEYI_IDX = 0;
	public static final int CXO_CXOKVTKEYI_IDX = 1;
	public static final int CXO_CXOSNRI_IDX = 2;
	public static final int CXO_CXONUMS_IDX = 3;
	public static final int CXO_CXONAMC_IDX = 4;


	/**
	 * Entry order must match the CXO_*_IDX constants because the metadata getters read
	 * FIELDINFO[nIdx] directly; an index outside 0..4 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(CXO_CXOPAVKEYI_IDX, 9, 2, "cxopavkeyi", 0, 0),
			new FieldInfo(CXO_CXOKVTKEYI_IDX, 9, 2, "cxokvtkeyi", 0, 0),
			new FieldInfo(CXO_CXOSNRI_IDX, 1, 2, "cxosnri", 0, 0),
			new FieldInfo(CXO_CXONUMS_IDX, 0, 1, "cxonums", 0, 0),
			new FieldInfo(CXO_CXONAMC_IDX, 2, 14, "cxonamc", 200, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("cxo", FIELDINFO, 0);

	/**
	 * Key fields in key order; getKeyList returns this array instance itself.
	 */
	private final static int[] KEYLIST = new int[] { CXO_CXOPAVKEYI_IDX, CXO_CXOKVTKEYI_IDX, CXO_CXOSNRI_IDX,
	};

	private int cxopavkeyi;
	private int cxokvtkeyi;
	private int cxosnri;
	private short cxonums;
	private String cxonamc;

	public CxoData() {
		super();
		clear();
	}

	/**
	 * Key values are copied straight into the fields, bypassing the setters and their writeable
	 * check, and only the three key indices end up marked modified; non-key fields keep the values
	 * clear() gave them.
	 */
	public CxoData(final CxoKeyObj key) {
		super();
		clear();
		this.cxopavkeyi = key.getCxopavkeyi();
		this.cxokvtkeyi = key.getCxokvtkeyi();
		this.cxosnri = key.getCxosnri();
		modifiedFields.clear();
		for (final int field : this.getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	public CxoData(final int cxopavkeyi, final int cxokvtkeyi, final int cxosnri) {
		super();
		clear();
		this.cxopavkeyi = cxopavkeyi;
		this.cxokvtkeyi = cxokvtkeyi;
		this.cxosnri = cxosnri;
		this.modifiedFields.add(CXO_CXOPAVKEYI_IDX);
		this.modifiedFields.add(CXO_CXOKVTKEYI_IDX);
		this.modifiedFields.add(CXO_CXOSNRI_IDX);
	}

	/**
	 * Goes through assign, so the copy also takes over the source's modified indices, field
	 * conditions and not-bindable fields.
	 */
	public CxoData(final CxoData dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public CxoData clone() {
		return new CxoData(this);
	}

	public static int numCxoFields() {
		return FIELDINFO.length;
	}

	public static int getCxoFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getCxoFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getCxoFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getCxoFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * A -1 from DataSet.indexOf becomes an IllegalArgumentException instead of being returned.
	 */
	public static int findCxoField(final String fieldName) {
		final int indexOf = DataSet.indexOf(CxoData.class, fieldName);
		if (indexOf != -1)
			return indexOf;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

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

	@Override
	public CxoData createDataSet() {
		return new CxoData();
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
		return CxoDataRef.TABLEREFINFO;
	}

	/**
	 * Fields are written directly, not through setters, so no writeable check runs here. Any
	 * argument other than a CxoData, including a CxoKeyObj with the same key, is rejected with
	 * IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CxoData) {
			final CxoData dataset = (CxoData) value;
			this.cxopavkeyi = dataset.cxopavkeyi;
			this.cxokvtkeyi = dataset.cxokvtkeyi;
			this.cxosnri = dataset.cxosnri;
			this.cxonums = dataset.cxonums;
			this.cxonamc = dataset.cxonamc;
			// Each tracking collection is cleared before refilling so entries the source lacks do
			// not survive; a null collection on the source leaves this one empty.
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
			throw new IllegalArgumentException("Expected CxoData");
		}
	}

	/**
	 * Resets the values and the modified set only; fieldConditions and notBindableFields are left
	 * as they are.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.cxopavkeyi = 0;
		this.cxokvtkeyi = 0;
		this.cxosnri = 0;
		this.cxonums = (short) 0;
		this.cxonamc = "";
	}

	/**
	 * Compares all five values, non-key fields included, and ignores modification tracking and
	 * conditions; rows with the same key but different cxonamc are not equal.
	 */
	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		if (value instanceof CxoData) {
			final CxoData other = (CxoData) value;
			return (CxoData.this.cxopavkeyi == other.cxopavkeyi) &&
					(CxoData.this.cxokvtkeyi == other.cxokvtkeyi) &&
					(CxoData.this.cxosnri == other.cxosnri) &&
					(CxoData.this.cxonums == other.cxonums) &&
					Objects.equals(CxoData.this.cxonamc, other.cxonamc);
		}
		return false;
	}

	/**
	 * Folds high bits into the low bits. Example: an input of 1024 gives 1024 ^ 8 ^ 64 = 1096,
	 * while an input of 1 stays 1.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses the key fields only, which stays consistent with equals because equal rows have equal
	 * keys. Key (0, 1, 0) feeds 1 << 10 = 1024 into smear and hashes to 1096. Bits of cxosnri
	 * above its eleventh are shifted out, so cxosnri 0 and 2048 contribute the same.
	 */
	@Override
	public int hashCode() {
		return smear(
				CxoData.this.cxopavkeyi ^
						(CxoData.this.cxokvtkeyi << 10) ^
						(CxoData.this.cxosnri << 21));
	}

	/**
	 * Depends on cxosnri alone, so rows differing only in the other key parts share this value.
	 */
	public int getCMHash() {
		return CxoData.this.cxosnri;
	}

	/**
	 * Only cxonums is a short; any other index, valid or not, throws the type-mismatch error.
	 */
	@Override
	public short getShortField(final int nIdx) {
		switch (nIdx) {
			case CXO_CXONUMS_IDX:
				return this.cxonums;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		switch (nIdx) {
			case CXO_CXONUMS_IDX:
				this.cxonums = value;
				this.modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Serves the three int fields; cxonums is read through getShortField or getNumericField.
	 */
	@Override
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
	 * The default branch throws before the modifiedFields.add after the switch, so an invalid
	 * index leaves the modified set unchanged.
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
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

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
			case CXO_CXONAMC_IDX:
				return this.cxonamc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case CXO_CXONAMC_IDX:
				this.cxonamc = value;
				this.modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Widens the short cxonums to int; only cxonamc's index and out-of-range indices throw.
	 */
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
			case CXO_CXONUMS_IDX:
				return this.cxonums;
		}

	}

	/**
	 * The new key's three-value constructor marks all three key indices modified, whatever this
	 * row's own tracking says.
	 */
	@Override
	public CxoKeyObj createKeyObj() {
		return new CxoKeyObj(this.cxopavkeyi, this.cxokvtkeyi, this.cxosnri);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setCxopavkeyi(final int value) {
		this.assertIsWriteable();
		this.cxopavkeyi = value;
		this.modifiedFields.add(CxoData.CXO_CXOPAVKEYI_IDX);
	}

	public int getCxopavkeyi() {
		return this.cxopavkeyi;
	}

	/**
	 * Runs the plain setter first, so the writeable check and modification mark apply, then stores
	 * the condition under the field's index, replacing any earlier one for it.
	 */
	public void setCxopavkeyi(final int value, final ConditionEnum condition) {
		this.setCxopavkeyi(value);
		this.fieldConditions.put(CxoData.CXO_CXOPAVKEYI_IDX, condition);
	}

	public void setCxokvtkeyi(final int value) {
		this.assertIsWriteable();
		this.cxokvtkeyi = value;
		this.modifiedFields.add(CxoData.CXO_CXOKVTKEYI_IDX);
	}

	public int getCxokvtkeyi() {
		return this.cxokvtkeyi;
	}

	public void setCxokvtkeyi(final int value, final ConditionEnum condition) {
		this.setCxokvtkeyi(value);
		this.fieldConditions.put(CxoData.CXO_CXOKVTKEYI_IDX, condition);
	}

	public void setCxosnri(final int value) {
		this.assertIsWriteable();
		this.cxosnri = value;
		this.modifiedFields.add(CxoData.CXO_CXOSNRI_IDX);
	}

	public int getCxosnri() {
		return this.cxosnri;
	}

	public void setCxosnri(final int value, final ConditionEnum condition) {
		this.setCxosnri(value);
		this.fieldConditions.put(CxoData.CXO_CXOSNRI_IDX, condition);
	}

	public void setCxonums(final short value) {
		this.assertIsWriteable();
		this.cxonums = value;
		this.modifiedFields.add(CxoData.CXO_CXONUMS_IDX);
	}

	public short getCxonums() {
		return this.cxonums;
	}

	public void setCxonums(final short value, final ConditionEnum condition) {
		this.setCxonums(value);
		this.fieldConditions.put(CxoData.CXO_CXONUMS_IDX, condition);
	}

	/**
	 * The null check runs before the writeable check, the reverse of setStringField.
	 */
	public void setCxonamc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.cxonamc = value;
		this.modifiedFields.add(CxoData.CXO_CXONAMC_IDX);
	}

	public String getCxonamc() {
		return this.cxonamc;
	}

	public void setCxonamc(final String value, final ConditionEnum condition) {
		this.setCxonamc(value);
		this.fieldConditions.put(CxoData.CXO_CXONAMC_IDX, condition);
	}

	/**
	 * Works on a clone of the given CxoData, or a fresh one, and build returns another clone, so
	 * later builder calls do not change the values of objects already built and build can be
	 * called repeatedly.
	 */
	public final static class Builder {
		private final CxoData data;

		public Builder() {
			data = new CxoData();
		}

		public Builder(final CxoData data) {
			this.data = data.clone();
		}

		public CxoData build() {
			return this.data.clone();
		}

		/**
		 * Each builder setter delegates to the same-named CxoData setter, so its checks and
		 * tracking apply, and returns the builder for chaining.
		 */
		public Builder setCxopavkeyi(final int value) {
			this.data.setCxopavkeyi(value);
			return this;
		}

		public Builder setCxopavkeyi(final int value, final ConditionEnum condition) {
			this.data.setCxopavkeyi(value, condition);
			return this;
		}

		public Builder setCxokvtkeyi(final int value) {
			this.data.setCxokvtkeyi(value);
			return this;
		}

		public Builder setCxokvtkeyi(final int value, final ConditionEnum condition) {
			this.data.setCxokvtkeyi(value, condition);
			return this;
		}

		public Builder setCxosnri(final int value) {
			this.data.setCxosnri(value);
			return this;
		}

		public Builder setCxosnri(final int value, final ConditionEnum condition) {
			this.data.setCxosnri(value, condition);
			return this;
		}

		public Builder setCxonums(final short value) {
			this.data.setCxonums(value);
			return this;
		}

		public Builder setCxonums(final short value, final ConditionEnum condition) {
			this.data.setCxonums(value, condition);
			return this;
		}

		public Builder setCxonamc(final String value) {
			this.data.setCxonamc(value);
			return this;
		}

		public Builder setCxonamc(final String value, final ConditionEnum condition) {
			this.data.setCxonamc(value, condition);
			return this;
		}
	}
}
