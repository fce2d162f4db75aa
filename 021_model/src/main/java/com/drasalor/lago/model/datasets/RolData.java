/*
 * Holds one row of the rol table as nine typed fields, with static FIELDINFO and TABLEINFO
 * metadata mapping each column index to a name and to the typed get/set methods. Every setter,
 * whether named or generic by index, records the index in the inherited modifiedFields set. The
 * condition variants also store a ConditionEnum in fieldConditions under the same index. assign
 * copies the values together with those tracking collections, and the copy constructor, clone and
 * the nested Builder all go through it. Equality compares all values while hashing uses only
 * rolkeyi; RolKeyObj carries that single key column on its own.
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

public final class RolData extends DataSet implements Cloneable, CMHashable {

	static final private long serialVersionUID = 1L;

	/**
	 * The IDX constants are positions in FIELDINFO and the switch labels of the typed accessors,
	 * while the named setters hard-code the same numbers 0 to 8, so renumbering one place means
	 * renumbering all three.
	 */
	public static final int ROL_ROLKEYI_IDX = 0;

	public static final int ROL_ROLBEZC_IDX = 1;

	public static final int ROL_ROLRECI_IDX = 2;

	public static final int ROL_ROLRC2I_IDX = 3;

	public static final int ROL_ROLRC3I_IDX = 4;

	public static final int ROL_ROLRC4I_IDX = 5;

	public static final int ROL_ROLDLAD_IDX = 6;

	public static final int ROL_ROLNLBI_IDX = 7;

	public static final int ROL_ROLINAC_IDX = 8;

	/**
	 * Each entry's first argument repeats its own array position, and the metadata getters use the
	 * index directly as an array position, so an index below 0 or above 8 ends in
	 * ArrayIndexOutOfBoundsException there.
	 */
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo(ROL_ROLKEYI_IDX, 1, 2, "rolkeyi", 0, 0),
		new FieldInfo(ROL_ROLBEZC_IDX, 0, 14, "rolbezc", 40, 0),
		new FieldInfo(ROL_ROLRECI_IDX, 2, 2, "rolreci", 0, 0),
		new FieldInfo(ROL_ROLRC2I_IDX, 2, 2, "rolrc2i", 0, 0),
		new FieldInfo(ROL_ROLRC3I_IDX, 2, 2, "rolrc3i", 0, 0),
		new FieldInfo(ROL_ROLRC4I_IDX, 2, 2, "rolrc4i", 0, 0),
		new FieldInfo(ROL_ROLDLAD_IDX, 2, 8, "roldlad", 0, LagoDbVersionEnum.LAGO_5_14_0.value),
		new FieldInfo(ROL_ROLNLBI_IDX, 2, 1, "rolnlbi", 0, LagoDbVersionEnum.LAGO_5_14_0.value),
		new FieldInfo(ROL_ROLINAC_IDX, 2, 14, "rolinac", 100, LagoDbVersionEnum.LAGO_5_19_0.value),
	};

	static final public TableInfo TABLEINFO = new TableInfo("rol", FIELDINFO, 0);

	/**
	 * Only rolkeyi forms the key; getKeyList hands this same array instance to every caller, so
	 * callers must not write into it.
	 */
	private static final int[] KEYLIST = new int[] { ROL_ROLKEYI_IDX };

	/**
	 * After construction none of these holds null: clear() sets zeros, empty strings and a date
	 * copy, and the String and Date setters refuse null.
	 */
	private int rolkeyi;
	private String rolbezc;
	private int rolreci;
	private int rolrc2i;
	private int rolrc3i;
	private int rolrc4i;
	private Date roldlad;
	private short rolnlbi;
	private String rolinac;

	/**
	 * clear() runs right after super() so every field starts at its default and the modified set
	 * is empty.
	 */
	public RolData() {
		super();
		clear();
	}

	/**
	 * Marks only the key-list fields as modified, so the result differs from new RolData() only in
	 * rolkeyi and in that one tracked index.
	 */
	public RolData(RolKeyObj key) {
		super();
		clear();
		rolkeyi = key.getRolkeyi();
		modifiedFields.clear();
		for(int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Same result as the key-object constructor, but index 0 is added directly instead of through
	 * getKeyList.
	 */
	public RolData(int rolkeyi) {
		super();
		clear();
		this.rolkeyi = rolkeyi;
		modifiedFields.add(0);
	}

	/**
	 * Copies values and all three tracking collections through assign; a null argument is rejected
	 * by SafeGuard there.
	 */
	public RolData(RolData dataset) {
		super();
		assign(dataset);
	}

	@Override
	public RolData clone() {
		return new RolData(this);
	}

	public static int numRolFields() {
		return FIELDINFO.length;
	}

	public static int getRolFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getRolFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getRolFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getRolFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Turns the -1 not-found result of the inherited indexOf into an IllegalArgumentException
	 * naming the field, so callers get either an index or an exception.
	 */
	public static int findRolField(String fieldName) {
		final int indexOf = indexOf(RolData.class, fieldName);
		if (indexOf != -1) {
			return indexOf;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public RolData createDataSet() {
		return new RolData();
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
	 * The reference list lives in RolDataRef, where other tables point at rol's key column.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return RolDataRef.TABLEREFINFO;
	}

	/**
	 * Accepts exactly a RolData; any other AbstractDataSet, RolKeyObj included, throws
	 * IllegalArgumentException. Values are copied by reference, so both instances end up sharing
	 * the same roldlad Date object.
	 */
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof RolData) {
			final RolData dataset = (RolData)value;
			rolkeyi = dataset.rolkeyi;
			rolbezc = dataset.rolbezc;
			rolreci = dataset.rolreci;
			rolrc2i = dataset.rolrc2i;
			rolrc3i = dataset.rolrc3i;
			rolrc4i = dataset.rolrc4i;
			roldlad = dataset.roldlad;
			rolnlbi = dataset.rolnlbi;
			rolinac = dataset.rolinac;
			// Each tracking collection is emptied before refilling so nothing of the previous
			// state survives; a null collection on the source simply leaves the target's one
			// empty.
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
			throw new IllegalArgumentException("Expected RolData");
		}
	}

	@Override
	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep whatever
		// they held.
		modifiedFields.clear();
		rolkeyi=0;
		rolbezc="";
		rolreci=0;
		rolrc2i=0;
		rolrc3i=0;
		rolrc4i=0;
		// A new Date with the default's time keeps later changes to this dataset's date away from
		// the object getDefaultDate returns.
		roldlad = new Date(CMDate.getDefaultDate().getTime());
		rolnlbi=0;
		rolinac="";
	}

	/**
	 * Compares all nine values and ignores the tracking collections, so two datasets with equal
	 * values but different modified sets are equal.
	 */
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof RolData) {
			final RolData other = (RolData)value;
			return (rolkeyi == other.rolkeyi) 
				&& Objects.equals(rolbezc,other.rolbezc)
				&& (rolreci == other.rolreci) 
				&& (rolrc2i == other.rolrc2i) 
				&& (rolrc3i == other.rolrc3i) 
				&& (rolrc4i == other.rolrc4i) 
				&& Objects.equals(roldlad,other.roldlad)
				&& (rolnlbi == other.rolnlbi) 
				&& Objects.equals(rolinac,other.rolinac);
		} else {
			return false;
		}
	}

    /**
     * Folds high bits into low ones with XOR shifts: 4096 becomes 4096^0^1 = 4097, then
     * 4097^32^256 = 4385, so keys that differ only in high bits still differ in the low ones.
     */
    private final int smear(int hashCode) {
    	hashCode = hashCode ^ hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

	/**
	 * Hashing only rolkeyi stays consistent with equals because datasets that compare equal always
	 * share rolkeyi.
	 */
	@Override
	public int hashCode() {
		return smear(rolkeyi);
	}

	/**
	 * Returns rolkeyi unsmeared, so key 4096 gives 4096 here but 4385 from hashCode.
	 */
	@Override
	public int getCMHash() {
		return rolkeyi;
	}

	@Override
	public short getShortField(int nIdx) {
		// rolnlbi is the only short column; any other index, even a valid one, throws
		// DATASET_TYPE_MISMATCH.
		switch (nIdx) {

		case ROL_ROLNLBI_IDX:
			return rolnlbi;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public void setShortField(int nIdx, short value) {
		// The writeability check runs before the index is examined, so a non-writeable dataset
		// throws from here even for a bad index.
		assertIsWriteable();
		switch (nIdx) {

		case ROL_ROLNLBI_IDX:
			rolnlbi = value;
			modifiedFields.add(nIdx);
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public int getLongField(int nIdx) {
		// Serves the five int columns at indices 0, 2, 3, 4 and 5; the returned value is a Java
		// int.
		switch (nIdx) {

		case ROL_ROLKEYI_IDX:
			return rolkeyi;

		case ROL_ROLRECI_IDX:
			return rolreci;

		case ROL_ROLRC2I_IDX:
			return rolrc2i;

		case ROL_ROLRC3I_IDX:
			return rolrc3i;

		case ROL_ROLRC4I_IDX:
			return rolrc4i;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {

		case ROL_ROLKEYI_IDX:
			rolkeyi = value;
			break;

		case ROL_ROLRECI_IDX:
			rolreci = value;
			break;

		case ROL_ROLRC2I_IDX:
			rolrc2i = value;
			break;

		case ROL_ROLRC3I_IDX:
			rolrc3i = value;
			break;

		case ROL_ROLRC4I_IDX:
			rolrc4i = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
		// Reached only after a matching case, so a rejected index never lands in modifiedFields.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {

		case ROL_ROLBEZC_IDX:
			return rolbezc;

		case ROL_ROLINAC_IDX:
			return rolinac;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is refused before the index is checked, so a null value with a wrong index fails on
		// the null check first.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {

		case ROL_ROLBEZC_IDX:
			rolbezc = value;
			break;

		case ROL_ROLINAC_IDX:
			rolinac = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {

		case ROL_ROLDLAD_IDX:
			return roldlad;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {

		case ROL_ROLDLAD_IDX:
			// Stores the caller's Date object itself, so later changes to that object show through
			// getRoldlad.
			roldlad = value;
			modifiedFields.add(nIdx);
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public int getNumericField(int nIdx) {
		// Like getLongField but also accepts rolnlbi, widened from short to int; string and date
		// columns still throw.
		switch (nIdx) {

		case ROL_ROLKEYI_IDX:
			return rolkeyi;

		case ROL_ROLRECI_IDX:
			return rolreci;

		case ROL_ROLRC2I_IDX:
			return rolrc2i;

		case ROL_ROLRC3I_IDX:
			return rolrc3i;

		case ROL_ROLRC4I_IDX:
			return rolrc4i;

		case ROL_ROLNLBI_IDX:
			return rolnlbi;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public RolKeyObj createKeyObj() {
		// The new key object has only index 0 marked modified.
		return new RolKeyObj(rolkeyi);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setRolkeyi(int value) {
		assertIsWriteable();
		rolkeyi = value;
		modifiedFields.add(0);
	}

	public int getRolkeyi() {
		return rolkeyi;
	}

	/**
	 * The value is set and marked first, then the condition is stored under the same index,
	 * replacing any earlier one.
	 */
	public void setRolkeyi(int value, ConditionEnum condition) {
		setRolkeyi(value);
		fieldConditions.put(0,condition);
	}

	public void setRolbezc(String value) {
		// Named String and Date setters check for null before writeability, the reverse order of
		// setStringField and setDateTimeField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		rolbezc = value;
		modifiedFields.add(1);
	}

	public String getRolbezc() {
		return rolbezc;
	}

	public void setRolbezc(String value, ConditionEnum condition) {
		setRolbezc(value);
		fieldConditions.put(1,condition);
	}

	public void setRolreci(int value) {
		assertIsWriteable();
		rolreci = value;
		modifiedFields.add(2);
	}

	public int getRolreci() {
		return rolreci;
	}

	public void setRolreci(int value, ConditionEnum condition) {
		setRolreci(value);
		fieldConditions.put(2,condition);
	}

	public void setRolrc2i(int value) {
		assertIsWriteable();
		rolrc2i = value;
		modifiedFields.add(3);
	}

	public int getRolrc2i() {
		return rolrc2i;
	}

	public void setRolrc2i(int value, ConditionEnum condition) {
		setRolrc2i(value);
		fieldConditions.put(3,condition);
	}

	public void setRolrc3i(int value) {
		assertIsWriteable();
		rolrc3i = value;
		modifiedFields.add(4);
	}

	public int getRolrc3i() {
		return rolrc3i;
	}

	public void setRolrc3i(int value, ConditionEnum condition) {
		setRolrc3i(value);
		fieldConditions.put(4,condition);
	}

	public void setRolrc4i(int value) {
		assertIsWriteable();
		rolrc4i = value;
		modifiedFields.add(5);
	}

	public int getRolrc4i() {
		return rolrc4i;
	}

	public void setRolrc4i(int value, ConditionEnum condition) {
		setRolrc4i(value);
		fieldConditions.put(5,condition);
	}

	public void setRoldlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		roldlad = value;
		modifiedFields.add(6);
	}

	public Date getRoldlad() {
		return roldlad;
	}

	public void setRoldlad(Date value, ConditionEnum condition) {
		setRoldlad(value);
		fieldConditions.put(6,condition);
	}

	public void setRolnlbi(short value) {
		assertIsWriteable();
		rolnlbi = value;
		modifiedFields.add(7);
	}

	public short getRolnlbi() {
		return rolnlbi;
	}

	public void setRolnlbi(short value, ConditionEnum condition) {
		setRolnlbi(value);
		fieldConditions.put(7,condition);
	}

	public void setRolinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		rolinac = value;
		modifiedFields.add(8);
	}

	public String getRolinac() {
		return rolinac;
	}

	public void setRolinac(String value, ConditionEnum condition) {
		setRolinac(value);
		fieldConditions.put(8,condition);
	}

	/**
	 * Copies on the way in and on the way out, so the working instance is never handed out: each
	 * build() returns a fresh RolData and later builder calls leave earlier results unchanged.
	 * Null checks, writeability and tracking come from the RolData setters it calls.
	 */
	public final static class Builder {
		private final RolData data;

		public Builder() {
			data = new RolData();
		}

		public Builder(RolData data) {
			// always work on a copy
			this.data = data.clone();
		}

		public RolData build() {
			// The clone goes through assign, so every built instance still shares the builder's
			// roldlad Date object.
			return data.clone();
		}

		public Builder setRolkeyi(int value) {
			data.setRolkeyi(value);
			return this;
		}

		public Builder setRolkeyi(int value, ConditionEnum condition) {
			data.setRolkeyi(value, condition);
			return this;
		}

		public Builder setRolbezc(String value) {
			data.setRolbezc(value);
			return this;
		}

		public Builder setRolbezc(String value, ConditionEnum condition) {
			data.setRolbezc(value, condition);
			return this;
		}

		public Builder setRolreci(int value) {
			data.setRolreci(value);
			return this;
		}

		public Builder setRolreci(int value, ConditionEnum condition) {
			data.setRolreci(value, condition);
			return this;
		}

		public Builder setRolrc2i(int value) {
			data.setRolrc2i(value);
			return this;
		}

		public Builder setRolrc2i(int value, ConditionEnum condition) {
			data.setRolrc2i(value, condition);
			return this;
		}

		public Builder setRolrc3i(int value) {
			data.setRolrc3i(value);
			return this;
		}

		public Builder setRolrc3i(int value, ConditionEnum condition) {
			data.setRolrc3i(value, condition);
			return this;
		}

		public Builder setRolrc4i(int value) {
			data.setRolrc4i(value);
			return this;
		}

		public Builder setRolrc4i(int value, ConditionEnum condition) {
			data.setRolrc4i(value, condition);
			return this;
		}

		public Builder setRoldlad(Date value) {
			data.setRoldlad(value);
			return this;
		}

		public Builder setRoldlad(Date value, ConditionEnum condition) {
			data.setRoldlad(value, condition);
			return this;
		}

		public Builder setRolnlbi(short value) {
			data.setRolnlbi(value);
			return this;
		}

		public Builder setRolnlbi(short value, ConditionEnum condition) {
			data.setRolnlbi(value, condition);
			return this;
		}

		public Builder setRolinac(String value) {
			data.setRolinac(value);
			return this;
		}

		public Builder setRolinac(String value, ConditionEnum condition) {
			data.setRolinac(value, condition);
			return this;
		}

	}
}
