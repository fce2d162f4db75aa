/*
 * Holds one row of the aez table: three int key columns, another int, a short, four strings and a
 * date, each at a fixed index in FIELDINFO. Callers read and write through named getters and
 * setters or through type-grouped accessors switched on that index; writes check
 * assertIsWriteable, refuse null objects and add the index to modifiedFields, and conditioned
 * setters also store a ConditionEnum. Rows are built blank, from an AezKeyObj or from the three
 * key ints, and createKeyObj turns the key back into an AezKeyObj. The nested Builder changes a
 * private copy and hands out clones of it.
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

public final class AezData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each index constant equals the position of its entry in FIELDINFO, so the static and
	 * instance lookups below work by array index alone.
	 */
	public static final int AEZ_AEZPROKEYI_IDX = 0;

	public static final int AEZ_AEZKAVKEYI_IDX = 1;

	public static final int AEZ_AEZARTKEYI_IDX = 2;

	public static final int AEZ_AEZUNJKEYI_IDX = 3;

	public static final int AEZ_AEZNUMS_IDX = 4;

	public static final int AEZ_AEZBPRC_IDX = 5;

	public static final int AEZ_AEZBPOC_IDX = 6;

	public static final int AEZ_AEZIMPC_IDX = 7;

	public static final int AEZ_AEZDLAD_IDX = 8;

	public static final int AEZ_AEZTMTC_IDX = 9;

	/**
	 * Order must follow the index constants; adding a column means a new constant, a new entry
	 * here and new cases in the matching typed switches.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(AEZ_AEZPROKEYI_IDX, 9, 2, "aezprokeyi", 0, 0),
		new FieldInfo(AEZ_AEZKAVKEYI_IDX, 9, 2, "aezkavkeyi", 0, 0),
		new FieldInfo(AEZ_AEZARTKEYI_IDX, 9, 2, "aezartkeyi", 0, 0),
		new FieldInfo(AEZ_AEZUNJKEYI_IDX, 10, 2, "aezunjkeyi", 0, 0),
		new FieldInfo(AEZ_AEZNUMS_IDX, 2, 1, "aeznums", 0, 0),
		new FieldInfo(AEZ_AEZBPRC_IDX, 2, 14, "aezbprc", 20, 0),
		new FieldInfo(AEZ_AEZBPOC_IDX, 2, 14, "aezbpoc", 20, 0),
		new FieldInfo(AEZ_AEZIMPC_IDX, 2, 14, "aezimpc", 100, 0),
		new FieldInfo(AEZ_AEZDLAD_IDX, 2, 8, "aezdlad", 0, 0),
		new FieldInfo(AEZ_AEZTMTC_IDX, 2, 14, "aeztmtc", 2000, LagoDbVersionEnum.LAGO_6_5_4.value),
	};

	public static final TableInfo TABLEINFO = new TableInfo("aez", FIELDINFO, 0);

	/**
	 * The composite key is the first three columns; it drives both the key constructor and
	 * createKeyObj.
	 */
	private static final int[] KEYLIST = { AEZ_AEZPROKEYI_IDX, AEZ_AEZKAVKEYI_IDX, AEZ_AEZARTKEYI_IDX };

	private int aezprokeyi;
	private int aezkavkeyi;
	private int aezartkeyi;
	private int aezunjkeyi;
	private short aeznums;
	private String aezbprc;
	private String aezbpoc;
	private String aezimpc;
	private Date aezdlad;
	private String aeztmtc;

	public AezData() {
		super();
		clear();
	}

	/**
	 * clear already emptied modifiedFields, so after the loop exactly the three key indices are
	 * marked and the other columns hold their cleared defaults.
	 */
	public AezData(final AezKeyObj key) {
		super();

		clear();

		aezprokeyi = key.getAezprokeyi();
		aezkavkeyi = key.getAezkavkeyi();
		aezartkeyi = key.getAezartkeyi();

		modifiedFields.clear();
		for (int fld : getKeyList()) {
			modifiedFields.add(fld);
		}
	}

	/**
	 * Has the same result as the AezKeyObj constructor, but takes the key parts as ints directly.
	 */
	public AezData(final int aezprokeyi, final int aezkavkeyi, final int aezartkeyi) {
		super();

		clear();

		this.aezprokeyi = aezprokeyi;
		this.aezkavkeyi = aezkavkeyi;
		this.aezartkeyi = aezartkeyi;
		modifiedFields.add(AEZ_AEZPROKEYI_IDX);
		modifiedFields.add(AEZ_AEZKAVKEYI_IDX);
		modifiedFields.add(AEZ_AEZARTKEYI_IDX);
	}

	public AezData(final AezData dataSet) {
		super();

		assign(dataSet);
	}

	@Override
	public AezData clone() {
		return new AezData(this);
	}

	/**
	 * The static helpers read the same FIELDINFO as the instance methods; an index outside 0..9
	 * raises ArrayIndexOutOfBoundsException.
	 */
	public static int numAezFields() {
		return FIELDINFO.length;
	}

	public static int getAezFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getAezFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getAezFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getAezFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf returns -1 for an unknown name, which is turned into an IllegalArgumentException
	 * carrying that name.
	 */
	public static int findAezField(final String fieldName) {
		int index = indexOf(AezData.class, fieldName);
		if (index != -1) {
			return index;
		}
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
	public AezData createDataSet() {
		return new AezData();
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
		// Unlike AdrKeyObj, the referenced tables come from a shared static array in AezDataRef.
		return AezDataRef.TABLEREFINFO;
	}

	/**
	 * Strings and the Date are copied by reference, so a copy and its source share the same Date
	 * object until one of them is given a new one. The tracking collections are replaced, not
	 * merged.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof AezData) {
			final AezData o = (AezData) value;

			this.aezprokeyi = o.aezprokeyi;
			this.aezkavkeyi = o.aezkavkeyi;
			this.aezartkeyi = o.aezartkeyi;
			this.aezunjkeyi = o.aezunjkeyi;
			this.aeznums = o.aeznums;
			this.aezbprc = o.aezbprc;
			this.aezbpoc = o.aezbpoc;
			this.aezimpc = o.aezimpc;
			this.aezdlad = o.aezdlad;
			this.aeztmtc = o.aeztmtc;

			this.modifiedFields.clear();

			if (null != o.getModifiedFields()) {
				this.modifiedFields.addAll(o.getModifiedFields());
			}

			fieldConditions.clear();
			if (null != o.getFieldConditions()) {
				fieldConditions.putAll(o.getFieldConditions());
			}

			notBindableFields.clear();
			if (null != o.getNotBindableFields()) {
				notBindableFields.addAll(o.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected AezData");
		}
	}

	/**
	 * Gives each string "" and the date a new Date with the default date's time, so instances
	 * never share the default Date object; fieldConditions and notBindableFields are left
	 * untouched.
	 */
	public void clear() {
		modifiedFields.clear();

		aezprokeyi = 0;
		aezkavkeyi = 0;
		aezartkeyi = 0;
		aezunjkeyi = 0;
		aeznums = 0;
		aezbprc = "";
		aezbpoc = "";
		aezimpc = "";
		aezdlad = new Date(CMDate.getDefaultDate().getTime());
		aeztmtc = "";
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}

		if (value instanceof AezData) {
			final AezData other = (AezData) value;

			return (this.aezprokeyi == other.aezprokeyi)
					&& (this.aezkavkeyi == other.aezkavkeyi)
					&& (this.aezartkeyi == other.aezartkeyi)
					&& (this.aezunjkeyi == other.aezunjkeyi)
					&& (this.aeznums == other.aeznums)
					&& Objects.equals(this.aezbprc, other.aezbprc)
					&& Objects.equals(this.aezbpoc, other.aezbpoc)
					&& Objects.equals(this.aezimpc, other.aezimpc)
					&& Objects.equals(this.aezdlad, other.aezdlad)
					&& Objects.equals(this.aeztmtc, other.aeztmtc);
		}

		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);

		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// The key parts are shifted apart before mixing; for keys 5, 1 and 1 the input to smear is
		// 5 ^ 1024 ^ 2097152 = 2098181. Parts wider than the shift gaps overlap, so equals still
		// has to tell such rows apart.
		return smear(aezprokeyi ^ (aezkavkeyi << 10) ^ (aezartkeyi << 21));
	}

	public int getCMHash() {
		// Uses only the first key column, so rows that differ only in the other two key parts get
		// the same value.
		return aezprokeyi;
	}

	// ----------------------------------------------------------------
	// ALL Gets and Sets Methods
	// ----------------------------------------------------------------

	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
			case AEZ_AEZNUMS_IDX:
				return aeznums;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(int nIdx, short value) {
		// The writeable check runs before the index is checked, so a read-only row rejects even an
		// invalid index through that check.
		assertIsWriteable();

		switch (nIdx) {
			case AEZ_AEZNUMS_IDX:
				aeznums = value;
				modifiedFields.add(nIdx);
				return;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case AEZ_AEZPROKEYI_IDX:
				return aezprokeyi;
			case AEZ_AEZKAVKEYI_IDX:
				return aezkavkeyi;
			case AEZ_AEZARTKEYI_IDX:
				return aezartkeyi;
			case AEZ_AEZUNJKEYI_IDX:
				return aezunjkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();

		switch (nIdx) {
			case AEZ_AEZPROKEYI_IDX:
				aezprokeyi = value;
				break;
			case AEZ_AEZKAVKEYI_IDX:
				aezkavkeyi = value;
				break;
			case AEZ_AEZARTKEYI_IDX:
				aezartkeyi = value;
				break;
			case AEZ_AEZUNJKEYI_IDX:
				aezunjkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		// Reached only when a case matched, because the default branch throws first.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {

		switch (nIdx) {
			case AEZ_AEZBPRC_IDX:
				return aezbprc;
			case AEZ_AEZBPOC_IDX:
				return aezbpoc;
			case AEZ_AEZIMPC_IDX:
				return aezimpc;
			case AEZ_AEZTMTC_IDX:
				return aeztmtc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		// Both checks run before the switch, so a null value or a read-only row is rejected before
		// the index is even looked at.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case AEZ_AEZBPRC_IDX:
				aezbprc = value;
				break;
			case AEZ_AEZBPOC_IDX:
				aezbpoc = value;
				break;
			case AEZ_AEZIMPC_IDX:
				aezimpc = value;
				break;
			case AEZ_AEZTMTC_IDX:
				aeztmtc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
			case AEZ_AEZDLAD_IDX:
				return aezdlad;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case AEZ_AEZDLAD_IDX:
				aezdlad = value;
				modifiedFields.add(nIdx);
				return;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Covers the four int columns and the short, which widens to int; strings and the date are not
	 * numeric here and raise IllegalArgumentException.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case AEZ_AEZPROKEYI_IDX:
				return aezprokeyi;
			case AEZ_AEZKAVKEYI_IDX:
				return aezkavkeyi;
			case AEZ_AEZARTKEYI_IDX:
				return aezartkeyi;
			case AEZ_AEZUNJKEYI_IDX:
				return aezunjkeyi;
			case AEZ_AEZNUMS_IDX:
				return aeznums;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public AezKeyObj createKeyObj() {
		// Builds a key object from the current key fields, reversing what the AezKeyObj
		// constructor does.
		return new AezKeyObj(aezprokeyi, aezkavkeyi, aezartkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// ----------------------------------------------------------------
	// aezprokeyi
	// ----------------------------------------------------------------
	public void setAezprokeyi(final int value) {
		assertIsWriteable();
		this.aezprokeyi = value;
		modifiedFields.add(AEZ_AEZPROKEYI_IDX);
	}

	public int getAezprokeyi() {
		return aezprokeyi;
	}

	public void setAezprokeyi(final int value, final ConditionEnum condition) {
		setAezprokeyi(value);
		// The condition is stored only after the plain setter succeeds; if that setter throws, no
		// condition is recorded.
		fieldConditions.put(AEZ_AEZPROKEYI_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aezkavkeyi
	// ----------------------------------------------------------------
	public void setAezkavkeyi(final int value) {
		assertIsWriteable();
		this.aezkavkeyi = value;
		modifiedFields.add(AEZ_AEZKAVKEYI_IDX);
	}

	public int getAezkavkeyi() {
		return aezkavkeyi;
	}

	public void setAezkavkeyi(final int value, final ConditionEnum condition) {
		setAezkavkeyi(value);
		fieldConditions.put(AEZ_AEZKAVKEYI_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aezartkeyi
	// ----------------------------------------------------------------
	public void setAezartkeyi(final int value) {
		assertIsWriteable();
		this.aezartkeyi = value;
		modifiedFields.add(AEZ_AEZARTKEYI_IDX);
	}

	public int getAezartkeyi() {
		return aezartkeyi;
	}

	public void setAezartkeyi(final int value, final ConditionEnum condition) {
		setAezartkeyi(value);
		fieldConditions.put(AEZ_AEZARTKEYI_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aezunjkeyi
	// ----------------------------------------------------------------
	public void setAezunjkeyi(final int value) {
		assertIsWriteable();
		this.aezunjkeyi = value;
		modifiedFields.add(AEZ_AEZUNJKEYI_IDX);
	}

	public int getAezunjkeyi() {
		return aezunjkeyi;
	}

	public void setAezunjkeyi(final int value, final ConditionEnum condition) {
		setAezunjkeyi(value);
		fieldConditions.put(AEZ_AEZUNJKEYI_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aeznums
	// ----------------------------------------------------------------
	public void setAeznums(final short value) {
		assertIsWriteable();
		this.aeznums = value;
		modifiedFields.add(AEZ_AEZNUMS_IDX);
	}

	public short getAeznums() {
		return aeznums;
	}

	public void setAeznums(final short value, final ConditionEnum condition) {
		setAeznums(value);
		fieldConditions.put(AEZ_AEZNUMS_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aezbprc
	// ----------------------------------------------------------------
	public void setAezbprc(final String value) {
		// Here the null check runs before the writeable check, the reverse of the order in
		// setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.aezbprc = value;
		modifiedFields.add(AEZ_AEZBPRC_IDX);
	}

	public String getAezbprc() {
		return aezbprc;
	}

	public void setAezbprc(final String value, final ConditionEnum condition) {
		setAezbprc(value);
		fieldConditions.put(AEZ_AEZBPRC_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aezbpoc
	// ----------------------------------------------------------------
	public void setAezbpoc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.aezbpoc = value;
		modifiedFields.add(AEZ_AEZBPOC_IDX);
	}

	public String getAezbpoc() {
		return aezbpoc;
	}

	public void setAezbpoc(final String value, final ConditionEnum condition) {
		setAezbpoc(value);
		fieldConditions.put(AEZ_AEZBPOC_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aezimpc
	// ----------------------------------------------------------------
	public void setAezimpc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.aezimpc = value;
		modifiedFields.add(AEZ_AEZIMPC_IDX);
	}

	public String getAezimpc() {
		return aezimpc;
	}

	public void setAezimpc(final String value, final ConditionEnum condition) {
		setAezimpc(value);
		fieldConditions.put(AEZ_AEZIMPC_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aezdlad
	// ----------------------------------------------------------------
	public void setAezdlad(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// The caller's Date is stored as is, so changing it later also changes this row.
		this.aezdlad = value;
		modifiedFields.add(AEZ_AEZDLAD_IDX);
	}

	public Date getAezdlad() {
		return aezdlad;
	}

	public void setAezdlad(final Date value, final ConditionEnum condition) {
		setAezdlad(value);
		fieldConditions.put(AEZ_AEZDLAD_IDX, condition);
	}

	// ----------------------------------------------------------------
	// aeztmtc
	// ----------------------------------------------------------------
	public void setAeztmtc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.aeztmtc = value;
		modifiedFields.add(AEZ_AEZTMTC_IDX);
	}

	public String getAeztmtc() {
		return aeztmtc;
	}

	public void setAeztmtc(final String value, final ConditionEnum condition) {
		setAeztmtc(value);
		fieldConditions.put(AEZ_AEZTMTC_IDX, condition);
	}

	/**
	 * Wraps a private AezData; each setter goes through the row's own setter, so the same null and
	 * writeable checks and modified tracking apply.
	 */
	public static final class Builder {
		private final AezData data;

		public Builder() {
			data = new AezData();
		}

		public Builder(AezData data) {
			// Cloning keeps builder calls from changing the caller's row; a null argument raises
			// NullPointerException.
			this.data = data.clone();
		}

		public AezData build() {
			// Each build returns a new clone, so later builder calls do not change rows already
			// built, though a stored Date object is still shared.
			return this.data.clone();
		}

		// ---------------------------------------------------------------- aezprokeyi

		public Builder setAezprokeyi(final int value) {
			data.setAezprokeyi(value);
			return this;
		}

		public Builder setAezprokeyi(final int value, final ConditionEnum condition) {
			data.setAezprokeyi(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aezkavkeyi

		public Builder setAezkavkeyi(final int value) {
			data.setAezkavkeyi(value);
			return this;
		}

		public Builder setAezkavkeyi(final int value, final ConditionEnum condition) {
			data.setAezkavkeyi(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aezartkeyi

		public Builder setAezartkeyi(final int value) {
			data.setAezartkeyi(value);
			return this;
		}

		public Builder setAezartkeyi(final int value, final ConditionEnum condition) {
			data.setAezartkeyi(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aezunjkeyi

		public Builder setAezunjkeyi(final int value) {
			data.setAezunjkeyi(value);
			return this;
		}

		public Builder setAezunjkeyi(final int value, final ConditionEnum condition) {
			data.setAezunjkeyi(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aeznums

		public Builder setAeznums(final short value) {
			data.setAeznums(value);
			return this;
		}

		public Builder setAeznums(final short value, final ConditionEnum condition) {
			data.setAeznums(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aezbprc

		public Builder setAezbprc(final String value) {
			data.setAezbprc(value);
			return this;
		}

		public Builder setAezbprc(final String value, final ConditionEnum condition) {
			data.setAezbprc(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aezbpoc

		public Builder setAezbpoc(final String value) {
			data.setAezbpoc(value);
			return this;
		}

		public Builder setAezbpoc(final String value, final ConditionEnum condition) {
			data.setAezbpoc(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aezimpc

		public Builder setAezimpc(final String value) {
			data.setAezimpc(value);
			return this;
		}

		public Builder setAezimpc(final String value, final ConditionEnum condition) {
			data.setAezimpc(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aezdlad

		public Builder setAezdlad(final Date value) {
			data.setAezdlad(value);
			return this;
		}

		public Builder setAezdlad(final Date value, final ConditionEnum condition) {
			data.setAezdlad(value, condition);
			return this;
		}

		// ---------------------------------------------------------------- aeztmtc

		public Builder setAeztmtc(final String value) {
			data.setAeztmtc(value);
			return this;
		}

		public Builder setAeztmtc(final String value, final ConditionEnum condition) {
			data.setAeztmtc(value, condition);
			return this;
		}

	}

}
