/*
 * Holds one bcz row as a mutable record of four fields, two of which (bczbnunamc, bczcltkeyi) form
 * the key. Callers reach fields through typed getters and setters or through the index-based
 * get/set methods of DataSet, with FIELDINFO supplying per-index metadata. Every setter records
 * the field index in modifiedFields, and each condition overload also stores a ConditionEnum in
 * fieldConditions. These collections travel with the values through assign and clone. BczKeyObj
 * carries just the key, BczDataRef the table links, and the nested Builder assembles rows on a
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
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

public final class BczData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	/**
	 * Index constants are positions in FIELDINFO and the keys used in modifiedFields and
	 * fieldConditions; the typed setters below use the same numbers as literals, so renumbering
	 * must change both.
	 */
	public static final int BCZ_BCZBNUNAMC_IDX = 0;
	public static final int BCZ_BCZCLTKEYI_IDX = 1;
	public static final int BCZ_BCZDLAD_IDX = 2;
	public static final int BCZ_BCZNLBI_IDX = 3;

	/**
	 * One entry per field, ordered by index; the last two entries pass a LagoDbVersionEnum value
	 * where the key entries pass 0. numFields and the type, name, flags and length lookups all
	 * read from this array.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(BCZ_BCZBNUNAMC_IDX, 9, 14, "bczbnunamc", 20, 0),
		new FieldInfo(BCZ_BCZCLTKEYI_IDX, 9, 2, "bczcltkeyi", 0, 0),
		new FieldInfo(BCZ_BCZDLAD_IDX, 2, 8, "bczdlad", 0, LagoDbVersionEnum.LAGO_5_14_0.value),
		new FieldInfo(BCZ_BCZNLBI_IDX, 2, 2, "bcznlbi", 0, LagoDbVersionEnum.LAGO_5_14_0.value)
	};
	public static final TableInfo TABLEINFO = new TableInfo("bcz", FIELDINFO, 0);

	/**
	 * Key fields in the order createKeyObj and BczKeyObj use: the string first, then the int.
	 */
	private static final int[] KEYLIST = new int[] { BCZ_BCZBNUNAMC_IDX, BCZ_BCZCLTKEYI_IDX };

	private String bczbnunamc; 									//Bahnungsnummer_Abkürzung
	private int bczcltkeyi;	//Kunde I			
	private Date bczdlad; 									//Datum_letzte_Anderung			
	private int bcznlbi;  									//Netto_LOBA_innen

	// Default constructor
	public BczData() {
		// clear gives every field a non-null default, which hashCode needs because it dereferences
		// bczbnunamc.
		clear();
	}

	// Clone constructor
	public BczData(BczData dataset) {
		// Copies values and tracking state from the given row through assign; a null argument
		// fails in SafeGuard.notNull.
		assign(dataset);
	}

	// key only constructor
	public BczData(BczKeyObj key) {
		// this() clears first; the key values are then copied in and only the key indexes are
		// marked modified, so the row describes just a key.
		this();
		bczbnunamc = key.getBczbnunamc();
		bczcltkeyi = key.getBczcltkeyi();
		modifiedFields.clear();
		for (final int el : getKeyList()) {
			modifiedFields.add(el);
		}
	}

	// Key fields constructor
	public BczData(String bczbnunamc, int bczcltkeyi) {
		// Marks only the two key fields as modified; bczdlad and bcznlbi keep the defaults from
		// clear.
		clear();
		this.bczbnunamc = bczbnunamc;
		this.bczcltkeyi = bczcltkeyi;

		modifiedFields.add(BCZ_BCZBNUNAMC_IDX);
		modifiedFields.add(BCZ_BCZCLTKEYI_IDX);
	}

	@Override
	public BczData clone() {
		// Field values and tracking collections are copied by assign, but the Date object is
		// shared with the source, not duplicated.
		return new BczData(this);
	}

	/// Helper Methods
	/** Returns number of fields of a Bcz data object */
	static public int numBczFields() {
		return FIELDINFO.length;
	}

	/** Returns type of field given the field's index */
	static public int getBczFieldType(int nIdx) {
		// An nIdx outside 0..3 throws ArrayIndexOutOfBoundsException from the array access.
		return FIELDINFO[nIdx].getType();
	}

	/** Returns name of field given the field's index */
	static public String getBczFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/** Returns flags of field given the field's index */
	static public int getBczFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/** Returns max length of field given the field's index */
	static public int getBczFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/** Returns index of field given the field's name or throws exception if field name does not exist */
	static public int findBczField(String fieldName) {
		// A result of -1 is treated as not found and turned into an exception instead of being
		// returned.
		final int nIdx = indexOf(BczData.class, fieldName);
		if (nIdx != -1)
			return nIdx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	/// End helper Methods

	/** Returns number of fields of a Bcz data object */
	@Override
	public int numFields() {
		// Instance counterparts of the static helpers above; both read the same FIELDINFO.
		return FIELDINFO.length;
	}

	/** Returns type of field given the field's index */
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/** Returns name of field given the field's index */
	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/** Returns flags of field given the field's index */
	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/** Returns max length of field given the field's index */
	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public BczData createDataSet() {
		return new BczData();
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

	@Override
	public TableRefInfo[] getTableRefInfo() {
		// The link table is kept in BczDataRef, which relates each key field to its parent table.
		return BczDataRef.TABLEREFINFO;
	}

	@Override
	public void assign(AbstractDataSet value) {
		// Any other dataset type is rejected with IllegalArgumentException rather than copied
		// field by field.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof final BczData dataset) {
			bczbnunamc = dataset.bczbnunamc;
			bczcltkeyi = dataset.bczcltkeyi;
			bczdlad = dataset.bczdlad;
			bcznlbi = dataset.bcznlbi;


			// The target's own tracking state is discarded first so the copy mirrors the source; a
			// null collection on the source leaves the target's one empty.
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
			throw new IllegalArgumentException("Expected BczData");
		}
	}

	@Override
	public void clear() {
		// Among the tracking collections only modifiedFields is emptied; fieldConditions and
		// notBindableFields keep their contents.
		modifiedFields.clear();
		bczbnunamc = "";
		bczcltkeyi = 0;
		// A fresh Date is built from the default's millisecond value so changes to this row's Date
		// cannot alter the shared default.
		bczdlad = new Date(CMDate.getDefaultDate().getTime());
		bcznlbi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof final BczData other) {
			// All four fields count for equality while hashCode uses only the two key fields, so
			// equal rows always share a hash.
			return Objects.equals(bczbnunamc, other.bczbnunamc) && bczcltkeyi == other.bczcltkeyi
					&& Objects.equals(bczdlad, other.bczdlad) && bcznlbi == other.bcznlbi;
		} else {
			return false;
		}
	}

	/**
	 * Spreads high-order bits into the low ones by XOR with shifted copies, the same mixing
	 * BczKeyObj uses.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Example: bczcltkeyi 3 shifted by 16 gives 0x30000, which is XORed with the string hash
		// before smearing; the result matches BczKeyObj.hashCode for the same key values.
		return smear(bczbnunamc.hashCode() ^ (bczcltkeyi << 16));
	}

	@Override
	public int getCMHash() {
		// Returns the int key field unchanged, so rows sharing that value get the same hash
		// whatever their bczbnunamc.
		return bczcltkeyi;
	}

	/** Get method for a Long field */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case BCZ_BCZCLTKEYI_IDX:
				return bczcltkeyi;
			case BCZ_BCZNLBI_IDX:
				return bcznlbi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/** Set method for a Long field */
	@Override
	public void setLongField(int nIdx, int value) {
		// The write check comes first, so a read-only row throws before any change; the index is
		// recorded only after the switch has accepted it.
		assertIsWriteable();
		switch (nIdx) {
			case BCZ_BCZCLTKEYI_IDX:
				bczcltkeyi = value;
				break;
			case BCZ_BCZNLBI_IDX:
				bcznlbi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/** Get method for a String field */
	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case BCZ_BCZBNUNAMC_IDX:
				return bczbnunamc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/** Set method for a String field */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// null is rejected because hashCode calls bczbnunamc.hashCode().
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case BCZ_BCZBNUNAMC_IDX:
				bczbnunamc = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
			case BCZ_BCZDLAD_IDX:
				return bczdlad;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case BCZ_BCZDLAD_IDX:
				bczdlad = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(int nIdx) {
		// Same two int fields as getLongField.
		switch (nIdx) {
			case BCZ_BCZCLTKEYI_IDX:
				return bczcltkeyi;
			case BCZ_BCZNLBI_IDX:
				return bcznlbi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public BczKeyObj createKeyObj() {
		// Builds a key-only object from the current values; this row's modified and condition
		// state is not carried over.
		return new BczKeyObj(bczbnunamc, bczcltkeyi);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setBczbnunamc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		bczbnunamc = value;
		// 0 is BCZ_BCZBNUNAMC_IDX; the other typed setters likewise use 1, 2 and 3 for their
		// fields.
		modifiedFields.add(0);
	}

	public String getBczbnunamc() {
		return bczbnunamc;
	}

	public void setBczbnunamc(String value, ConditionEnum condition) {
		setBczbnunamc(value);
		// The condition is stored only after the value has been set, so a rejected value leaves no
		// condition behind.
		fieldConditions.put(0, condition);
	}
	public void setBczcltkeyi(int value) {
		assertIsWriteable();
		bczcltkeyi = value;
		modifiedFields.add(1);
	}

	public int getBczcltkeyi() {
		return bczcltkeyi;
	}

	public void setBczcltkeyi(int value, ConditionEnum condition) {
		setBczcltkeyi(value);
		fieldConditions.put(1, condition);
	}
	/**
	 * The Date is stored by reference, so changing it afterwards changes this row.
	 */
	public void setBczdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		bczdlad = value;
		modifiedFields.add(2);
	}

	public Date getBczdlad() {
		return bczdlad;
	}

	public void setBczdlad(Date value, ConditionEnum condition) {
		setBczdlad(value);
		fieldConditions.put(2, condition);
	}
	public void setBcznlbi(int value) {
		assertIsWriteable();
		bcznlbi = value;
		modifiedFields.add(3);
	}

	public int getBcznlbi() {
		return bcznlbi;
	}

	public void setBcznlbi(int value, ConditionEnum condition) {
		setBcznlbi(value);
		fieldConditions.put(3, condition);
	}

	/**
	 * Works on a private copy: the constructor clones its argument and build returns another
	 * clone, so neither the source row nor earlier built rows change on later set calls.
	 */
	public static final class Builder {

		private final BczData data;

		public Builder() {
			data = new BczData();
		}

		public Builder(BczData data) {
			this.data = data.clone();
		}

		public BczData build() {
			return data.clone();
		}


		public Builder setBczbnunamc(String value) {
			// Delegates to the row's setter, so null checks, write checks and modified-field
			// tracking apply as usual.
			data.setBczbnunamc(value);
			return this;
		}

		public Builder setBczbnunamc(String value, ConditionEnum condition) {
			data.setBczbnunamc(value, condition);
			return this;
		}
		public Builder setBczcltkeyi(int value) {
			data.setBczcltkeyi(value);
			return this;
		}

		public Builder setBczcltkeyi(int value, ConditionEnum condition) {
			data.setBczcltkeyi(value, condition);
			return this;
		}
		public Builder setBczdlad(Date value) {
			data.setBczdlad(value);
			return this;
		}

		public Builder setBczdlad(Date value, ConditionEnum condition) {
			data.setBczdlad(value, condition);
			return this;
		}
		public Builder setBcznlbi(int value) {
			data.setBcznlbi(value);
			return this;
		}

		public Builder setBcznlbi(int value, ConditionEnum condition) {
			data.setBcznlbi(value, condition);
			return this;
		}
	}
}
