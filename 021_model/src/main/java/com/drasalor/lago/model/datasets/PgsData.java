/*
 * Holds one row of the pgs table as five typed fields, and records which fields were set, which
 * carry a query condition and which are not bindable, using collections inherited from DataSet.
 * The static FIELDINFO and TABLEINFO describe the columns by index. The index constants tie the
 * generic accessors, the named setters and the key list to the same positions. Writes go through
 * either the named setters or setLongField and setStringField, and each write that succeeds adds
 * its index to modifiedFields. PgsKeyObj carries only the key, and Builder stages changes on a
 * private copy.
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

import java.io.Serial;
import java.util.Objects;

/**
 * equals compares all five fields but hashCode uses only pgskeyi, so equal rows always hash alike,
 * and rows that differ only in non-key fields share a hash.
 */
public final class PgsData extends DataSet implements Cloneable, CMHashable {

	@Serial
	private static final long serialVersionUID = 1L;

	//@formatter:off
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "pgskeyi", 0, 0),
		new FieldInfo(1, 8, 2, "pgsktykeyi", 0, 0),
		new FieldInfo(2, 2, 14, "pgsbezc", 40, 0),
		new FieldInfo(3, 2, 2, "pgspwii", 0, 0),
		new FieldInfo(4, 2, 2, "pgsphei", 0, 0)
 	};

	public static final TableInfo TABLEINFO = new TableInfo ("pgs", FIELDINFO, 0); 

	//@formatter:on
	public static final int PGS_PGSKEYI_IDX = 0;
	/**
	 * These constants, with PGS_PGSKEYI_IDX above, match the positions in FIELDINFO and the case
	 * labels of the index-based accessors; index 2 is the only string field.
	 */
	public static final int PGS_PGSKTYKEYI_IDX = 1;
	public static final int PGS_PGSBEZC_IDX = 2;
	public static final int PGS_PGSPWII_IDX = 3;
	public static final int PGS_PGSPHEI_IDX = 4;

	/**
	 * Only the key index is listed, so the key constructor and getKeyList treat pgskeyi alone as
	 * the primary key.
	 */
	private static final int[] KEYLIST = new int[] { PGS_PGSKEYI_IDX };

	private int pgskeyi;
	private int pgsktykeyi;
	private String pgsbezc;
	private int pgspwii;
	private int pgsphei;

	public PgsData() {
		clear();
	}

	/**
	 * Copies only the key, then resets tracking so that exactly the indices in getKeyList are
	 * marked, which here is index 0 alone; a null key fails with a NullPointerException.
	 */
	public PgsData(PgsKeyObj key) {
		clear();
		this.pgskeyi = key.getPgskeyi();
		this.modifiedFields.clear();
		for (final int field : getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Builds a key-only row: pgskeyi is set and marked modified, while the other fields keep their
	 * clear() defaults.
	 */
	public PgsData(final int pno) {
		clear();
		this.pgskeyi = pno;
		this.modifiedFields.add(PGS_PGSKEYI_IDX);
	}

	/**
	 * No clear() here, because assign overwrites every field and copies all three tracking
	 * collections, so the copy starts with the source's modified fields and conditions.
	 */
	public PgsData(final PgsData dataset) {
		assign(dataset);
	}

	@Override
	public PgsData clone() {
		return new PgsData(this);
	}

	public static int numPgsFields() {
		return FIELDINFO.length;
	}

	/**
	 * The static metadata getters index FIELDINFO directly, so an index outside 0..4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getPgsFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getPgsFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getPgsFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getPgsFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Turns the -1 that indexOf returns for an unknown name into an IllegalArgumentException, so
	 * callers never receive -1.
	 */
	public static int findPgsField(final String pzName) {
		final int res = indexOf(PgsData.class, pzName);
		if (res != -1) {
			return res;
		}
		throw new IllegalArgumentException("Illegal field name: " + pzName);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int idx) {
		return FIELDINFO[idx].getType();
	}

	public String getFieldName(final int idx) {
		return FIELDINFO[idx].getField();
	}

	public int getFieldFlags(final int idx) {
		return FIELDINFO[idx].getFlags();
	}

	public int getFieldLen(final int idx) {
		return FIELDINFO[idx].getLength();
	}


	@Override
	public PgsData createDataSet() {
		return new PgsData();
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
		return PgsDataRef.TABLEREFINFO;
	}

	/**
	 * Copies the five values and refills each tracking collection from the source; a null source
	 * collection leaves the target's collection empty. A source of any other type is rejected with
	 * IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PgsData dataset) {
			this.pgskeyi = dataset.pgskeyi;
			this.pgsktykeyi = dataset.pgsktykeyi;
			this.pgsbezc = dataset.pgsbezc;
			this.pgspwii = dataset.pgspwii;
			this.pgsphei = dataset.pgsphei;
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
			throw new IllegalArgumentException("Expected PgsData");
		}
	}

	/**
	 * Resets the values and modifiedFields only; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.pgskeyi = 0;
		this.pgsktykeyi = 0;
		this.pgsbezc = "";
		this.pgspwii = 0;
		this.pgsphei = 0;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof PgsData other) {
			return pgskeyi == other.pgskeyi
				&& pgsktykeyi == other.pgsktykeyi
				&& Objects.equals(pgsbezc, other.pgsbezc)
				&& pgspwii == other.pgspwii
				&& pgsphei == other.pgsphei;
		}
		return false;
	}

	/**
	 * Spreads entropy a little more evenly.
	 *
	 * @param hash
	 * @return hash
	 */
	private final int smear(int hash) {
		// Folds high bits into low ones with two rounds of shifted XOR. Values below 16 pass
		// through unchanged, since every shift gives 0; 16 becomes 16 ^ (16 >>> 4) = 17.
		hash ^= (hash >>> 20) ^ (hash >>> 12);
		return hash ^ (hash >>> 7) ^ (hash >>> 4);
	}

	@SuppressWarnings("unused")
	@Override
	public int hashCode() {
		return smear(pgskeyi);
	}

	public int getCMHash() {
		// Returns the raw key without smear, so for key 16 this gives 16 while hashCode gives 17.
		return pgskeyi;
	}

	@Override
	public int getLongField(final int idx) {
		// Serves only the four int fields; index 2, the string field, throws DATASET_TYPE_MISMATCH
		// just like an unknown index.
		switch (idx) {
			case 0:
				return this.pgskeyi;
			case 1:
				return pgsktykeyi;
			case 3:
				return pgspwii;
			case 4:
				return pgsphei;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int idx, final int value) {
		// The writeable check runs before the switch, and the index is marked only after a case
		// matches, so a rejected index leaves tracking unchanged.
		assertIsWriteable();
		switch (idx) {
			case 0:
				this.pgskeyi = value;
				break;
			case 1:
				pgsktykeyi = value;
				break;
			case 3:
				pgspwii = value;
				break;
			case 4:
				pgsphei = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(idx);
	}

	@Override
	public String getStringField(final int idx) {
		switch (idx) {
			case 2:
				return pgsbezc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int idx, final String value) {
		assertIsWriteable();
		// Null is checked before the index, so a null value is rejected even for a non-string
		// index.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (idx) {
			case 2:
				pgsbezc = value;
				this.modifiedFields.add(idx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getNumericField(final int idx) {
		switch (idx) {
			case 0:
				return this.pgskeyi;
			case 1:
				return pgsktykeyi;
			case 3:
				return pgspwii;
			case 4:
				return pgsphei;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public PgsKeyObj createKeyObj() {
		// The key object gets the current key with index 0 marked modified, through the PgsKeyObj
		// int constructor.
		return new PgsKeyObj(this.pgskeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setPgskeyi(final int value) {
		assertIsWriteable();
		pgskeyi = value;
		this.modifiedFields.add(PGS_PGSKEYI_IDX);
	}

	public int getPgskeyi() {
		return pgskeyi;
	}

	/**
	 * Sets and marks the value, then records the condition under the same index in
	 * fieldConditions; the other condition overloads follow this pattern.
	 */
	public void setPgskeyi(final int value, final ConditionEnum condition) {
		setPgskeyi(value);
		this.fieldConditions.put(PGS_PGSKEYI_IDX, condition);
	}

	public void setPgsktykeyi(final int value) {
		assertIsWriteable();
		pgsktykeyi = value;
		this.modifiedFields.add(PGS_PGSKTYKEYI_IDX);
	}

	public int getPgsktykeyi() {
		return pgsktykeyi;
	}

	public void setPgsktykeyi(final int value, final ConditionEnum condition) {
		setPgsktykeyi(value);
		this.fieldConditions.put(PGS_PGSKTYKEYI_IDX, condition);
	}

	public void setPgsbezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		pgsbezc = value;
		this.modifiedFields.add(PGS_PGSBEZC_IDX);
	}

	public String getPgsbezc() {
		return pgsbezc;
	}

	public void setPgsbezc(final String value, final ConditionEnum condition) {
		setPgsbezc(value);
		this.fieldConditions.put(PGS_PGSBEZC_IDX, condition);
	}

	public void setPgspwii(final int value) {
		assertIsWriteable();
		pgspwii = value;
		this.modifiedFields.add(PGS_PGSPWII_IDX);
	}

	public int getPgspwii() {
		return pgspwii;
	}

	public void setPgspwii(final int value, final ConditionEnum condition) {
		setPgspwii(value);
		this.fieldConditions.put(PGS_PGSPWII_IDX, condition);
	}

	public void setPgsphei(final int value) {
		assertIsWriteable();
		pgsphei = value;
		this.modifiedFields.add(PGS_PGSPHEI_IDX);
	}

	public int getPgsphei() {
		return pgsphei;
	}

	public void setPgsphei(final int value, final ConditionEnum condition) {
		setPgsphei(value);
		this.fieldConditions.put(PGS_PGSPHEI_IDX, condition);
	}


	/**
	 * Builder for {@link PgsData} instances; {@link #build()} returns a copy.
	 */
	public static final class Builder {

		private final PgsData data;

		public Builder() {
			this.data = new PgsData();
		}

		/**
		 * Clones the seed so that builder calls leave the seed unchanged.
		 */
		public Builder(final PgsData seed) {
			this.data = seed.clone();
		}

		/**
		 * Each call yields an independent row, so one builder can go on to produce further rows
		 * that differ only in later setter calls.
		 */
		public PgsData build() {
			return this.data.clone();
		}

		/**
		 * Delegates to the staged row, so fields are marked modified and assertIsWriteable applies
		 * just as on the row itself.
		 */
		public Builder setPgskeyi(final int value) {
			this.data.setPgskeyi(value);
			return this;
		}

		public Builder setPgskeyi(final int value, final ConditionEnum condition) {
			this.data.setPgskeyi(value, condition);
			return this;
		}

		public Builder setPgsktykeyi(final int value) {
			this.data.setPgsktykeyi(value);
			return this;
		}

		public Builder setPgsktykeyi(final int value, final ConditionEnum condition) {
			this.data.setPgsktykeyi(value, condition);
			return this;
		}

		public Builder setPgsbezc(final String value) {
			this.data.setPgsbezc(value);
			return this;
		}

		public Builder setPgsbezc(final String value, final ConditionEnum condition) {
			this.data.setPgsbezc(value, condition);
			return this;
		}

		public Builder setPgspwii(final int value) {
			this.data.setPgspwii(value);
			return this;
		}

		public Builder setPgspwii(final int value, final ConditionEnum condition) {
			this.data.setPgspwii(value, condition);
			return this;
		}

		public Builder setPgsphei(final int value) {
			this.data.setPgsphei(value);
			return this;
		}

		public Builder setPgsphei(final int value, final ConditionEnum condition) {
			this.data.setPgsphei(value, condition);
			return this;
		}

	}

}
