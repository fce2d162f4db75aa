/*
 * Represents one record of the "evt" table as two int key fields and eleven String fields, each
 * addressed by an index constant that is also its position in FIELDINFO. Values change through
 * typed setters, the index-based setLongField/setStringField, or the Builder. Each change first
 * passes assertIsWriteable, then records the field index in the inherited modifiedFields set. The
 * overloads that take a ConditionEnum also store it in fieldConditions. equals compares all
 * thirteen values, while hashCode uses only the two keys, so equal records always hash alike.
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

public final class EvtData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each constant is both the switch case in the field accessors and the slot in FIELDINFO, so
	 * adding or reordering a field means changing both together.
	 */
	public static final int EVT_EVTTYPI_IDX = 0;
	public static final int EVT_EVTLNGI_IDX = 1;
	public static final int EVT_EVTBEZC_IDX = 2;
	public static final int EVT_EVTNL1C_IDX = 3;
	public static final int EVT_EVTNL2C_IDX = 4;
	public static final int EVT_EVTNL3C_IDX = 5;
	public static final int EVT_EVTNL4C_IDX = 6;
	public static final int EVT_EVTNL5C_IDX = 7;
	public static final int EVT_EVTNV1C_IDX = 8;
	public static final int EVT_EVTNV2C_IDX = 9;
	public static final int EVT_EVTNV3C_IDX = 10;
	public static final int EVT_EVTNV4C_IDX = 11;
	public static final int EVT_EVTNV5C_IDX = 12;

	/**
	 * Entry order must match the index constants, because every static and instance lookup below
	 * reads FIELDINFO[nIdx] directly; an index outside 0..12 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		// evttypi
		new FieldInfo(EVT_EVTTYPI_IDX, 1, 2, "evttypi", 0, 0),
		// evtlngi
		new FieldInfo(EVT_EVTLNGI_IDX, 1, 2, "evtlngi", 0, 0),
		// evtbezc
		new FieldInfo(EVT_EVTBEZC_IDX, 0, 14, "evtbezc", 40, 0),
		// evtnl1c
		new FieldInfo(EVT_EVTNL1C_IDX, 2, 14, "evtnl1c", 40, 0),
		// evtnl2c
		new FieldInfo(EVT_EVTNL2C_IDX, 2, 14, "evtnl2c", 40, 0),
		// evtnl3c
		new FieldInfo(EVT_EVTNL3C_IDX, 2, 14, "evtnl3c", 40, 0),
		// evtnl4c
		new FieldInfo(EVT_EVTNL4C_IDX, 2, 14, "evtnl4c", 40, 0),
		// evtnl5c
		new FieldInfo(EVT_EVTNL5C_IDX, 2, 14, "evtnl5c", 40, 0),
		// evtnv1c
		new FieldInfo(EVT_EVTNV1C_IDX, 2, 14, "evtnv1c", 40, 0),
		// evtnv2c
		new FieldInfo(EVT_EVTNV2C_IDX, 2, 14, "evtnv2c", 40, 0),
		// evtnv3c
		new FieldInfo(EVT_EVTNV3C_IDX, 2, 14, "evtnv3c", 40, 0),
		// evtnv4c
		new FieldInfo(EVT_EVTNV4C_IDX, 2, 14, "evtnv4c", 40, 0),
		// evtnv5c
		new FieldInfo(EVT_EVTNV5C_IDX, 2, 14, "evtnv5c", 40, 0)
	};

	/**
	 * getTabName reads the table name "evt" from here.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("evt", FIELDINFO, 0);

	/**
	 * The two int fields form the record key; getKeyList returns this same array instance to every
	 * caller.
	 */
	private static final int[] KEYLIST = {EVT_EVTTYPI_IDX, EVT_EVTLNGI_IDX};

	private int evttypi;
	private int evtlngi;
	private String evtbezc;
	private String evtnl1c;
	private String evtnl2c;
	private String evtnl3c;
	private String evtnl4c;
	private String evtnl5c;
	private String evtnv1c;
	private String evtnv2c;
	private String evtnv3c;
	private String evtnv4c;
	private String evtnv5c;

	public EvtData() {
		// clear puts every String at "" rather than null, so getters return non-null values from
		// the start.
		clear();
	}

	/**
	 * Starts from a cleared record, copies both key values from the key object, and marks only the
	 * key fields as modified, so the String fields count as untouched.
	 */
	public EvtData(EvtKeyObj key) {
		this.clear();
		this.evttypi = key.getEvttypi();
		this.evtlngi = key.getEvtlngi();
		this.modifiedFields.clear();

		for (int field : getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Same result as the key-object constructor, but the key indices are added explicitly instead
	 * of through getKeyList.
	 */
	public EvtData(int evttypi, int evtlngi) {
		clear();
		this.evttypi = evttypi;
		this.evtlngi = evtlngi;
		this.modifiedFields.add(EVT_EVTTYPI_IDX);
		this.modifiedFields.add(EVT_EVTLNGI_IDX);
	}

	/**
	 * assign does all the copying, so this throws on a null argument just as assign does.
	 */
	public EvtData(EvtData dataset) {
		this.assign(dataset);
	}

	@Override
	public EvtData clone() {
		return new EvtData(this);
	}

	/**
	 * The static helpers give the same answers as the instance methods below without needing a
	 * record, for example numEvtFields() is 13.
	 */
	public static int numEvtFields() {
		return EvtData.FIELDINFO.length;
	}

	public static int getEvtFieldType(int nIdx) {
		return EvtData.FIELDINFO[nIdx].getType();
	}

	public static String getEvtFieldName(int nIdx) {
		return EvtData.FIELDINFO[nIdx].getField();
	}

	public static int getEvtFieldFlags(int nIdx) {
		return EvtData.FIELDINFO[nIdx].getFlags();
	}

	public static int getEvtFieldLength(int nIdx) {
		return EvtData.FIELDINFO[nIdx].getLength();
	}

	/**
	 * Looks up the index of the field with the given name
	 * 
	 * @param fieldName The field name to look up
	 * @return The index of the field that matches the given String
	 * @throws IllegalArgumentException if no field matches the given name
	 */
	public static int findEvtField(String fieldName) {
		// indexOf signals "not found" with -1, which is turned into an exception here, so callers
		// never receive -1.
		int nIdx = EvtData.indexOf(EvtData.class, fieldName);
		if (nIdx != -1)
			return nIdx;
		else
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields() {
		return EvtData.FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return EvtData.FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return EvtData.FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return EvtData.FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return EvtData.FIELDINFO[nIdx].getLength();
	}

	@Override
	public EvtData createDataSet() {
		return new EvtData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return EvtData.FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return EvtData.TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// The referenced array is empty, so callers always get zero table references.
		return EvtDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value) {
		// The null check runs before the type check, so a null argument fails here and never
		// reaches the IllegalArgumentException below.
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof EvtData dataSet) {
			this.evttypi = dataSet.evttypi;
			this.evtlngi = dataSet.evtlngi;
			this.evtbezc = dataSet.evtbezc;
			this.evtnl1c = dataSet.evtnl1c;
			this.evtnl2c = dataSet.evtnl2c;
			this.evtnl3c = dataSet.evtnl3c;
			this.evtnl4c = dataSet.evtnl4c;
			this.evtnl5c = dataSet.evtnl5c;
			this.evtnv1c = dataSet.evtnv1c;
			this.evtnv2c = dataSet.evtnv2c;
			this.evtnv3c = dataSet.evtnv3c;
			this.evtnv4c = dataSet.evtnv4c;
			this.evtnv5c = dataSet.evtnv5c;

			// Each collection is emptied before the source entries are added, so entries this
			// object held before do not survive; a null collection in the source leaves the target
			// empty.
			modifiedFields.clear();
			if (dataSet.getModifiedFields() != null)
				modifiedFields.addAll(dataSet.getModifiedFields());

			fieldConditions.clear();
			if (dataSet.getFieldConditions() != null)
				fieldConditions.putAll(dataSet.getFieldConditions());

			notBindableFields.clear();
			if (dataSet.getNotBindableFields() != null)
				notBindableFields.addAll(dataSet.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected EvtData");
	}

	/**
	 * Clears modifiedFields but leaves fieldConditions and notBindableFields as they were; key
	 * ints go to 0 and Strings to "".
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.evttypi = 0;
		this.evtlngi = 0;
		this.evtbezc = "";
		this.evtnl1c = "";
		this.evtnl2c = "";
		this.evtnl3c = "";
		this.evtnl4c = "";
		this.evtnl5c = "";
		this.evtnv1c = "";
		this.evtnv2c = "";
		this.evtnv3c = "";
		this.evtnv4c = "";
		this.evtnv5c = "";
	}

	/**
	 * Compares two datasets, but <b>not</b> their condition
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		} else if (value instanceof EvtData that) {
			// Objects.equals keeps a null String from throwing; the modified-field set and
			// non-bindable fields are ignored as well, not just the conditions.
			return this.evttypi == that.evttypi
					&& this.evtlngi == that.evtlngi
					&& Objects.equals(this.evtbezc, that.evtbezc)
					&& Objects.equals(this.evtnl1c, that.evtnl1c)
					&& Objects.equals(this.evtnl2c, that.evtnl2c)
					&& Objects.equals(this.evtnl3c, that.evtnl3c)
					&& Objects.equals(this.evtnl4c, that.evtnl4c)
					&& Objects.equals(this.evtnl5c, that.evtnl5c)
					&& Objects.equals(this.evtnv1c, that.evtnv1c)
					&& Objects.equals(this.evtnv2c, that.evtnv2c)
					&& Objects.equals(this.evtnv3c, that.evtnv3c)
					&& Objects.equals(this.evtnv4c, that.evtnv4c)
					&& Objects.equals(this.evtnv5c, that.evtnv5c);
		} else {
			return false;
		}
	}

	/**
	 * Folds high bits down into the low bits, so keys that differ only in high bits still differ
	 * in the low bits of the result. For input 1 nothing shifts in and the result stays 1; for
	 * input 65536 the first line gives 65552 and the return gives 65552 ^ 512 ^ 4097 = 70161.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Only the key fields feed the hash, which keeps it consistent with equals because equal
		// records have equal keys. evtlngi moves to the upper 16 bits, and its own bits above 15
		// are shifted out; for example evttypi 1 with evtlngi 0 gives 1 before smearing, and
		// evttypi 0 with evtlngi 1 gives 65536.
		int ret = (this.evttypi ^ (this.evtlngi << 16));
		return smear(ret);
	}

	public int getCMHash() {
		// Depends on evttypi alone, so records that differ only in evtlngi share this value.
		return this.evttypi;
	}

	@Override
	public int getLongField(int nIdx) {
		// Only the two int fields answer here; a String field index or any unknown index throws
		// with DATASET_TYPE_MISMATCH.
		switch (nIdx) {
			case EVT_EVTTYPI_IDX:
				return evttypi;
			case EVT_EVTLNGI_IDX:
				return evtlngi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// The writability check runs before the switch, and the index is recorded only after a
		// successful assignment, so an invalid index leaves modifiedFields unchanged.
		assertIsWriteable();

		switch (nIdx) {
			case EVT_EVTTYPI_IDX:
				evttypi = value;
				break;
			case EVT_EVTLNGI_IDX:
				evtlngi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		// Accepts only the eleven String indices; the int key indices 0 and 1 fall to the default
		// and throw.
		switch (nIdx) {
			case EVT_EVTBEZC_IDX:
				return evtbezc;
			case EVT_EVTNL1C_IDX:
				return evtnl1c;
			case EVT_EVTNL2C_IDX:
				return evtnl2c;
			case EVT_EVTNL3C_IDX:
				return evtnl3c;
			case EVT_EVTNL4C_IDX:
				return evtnl4c;
			case EVT_EVTNL5C_IDX:
				return evtnl5c;
			case EVT_EVTNV1C_IDX:
				return evtnv1c;
			case EVT_EVTNV2C_IDX:
				return evtnv2c;
			case EVT_EVTNV3C_IDX:
				return evtnv3c;
			case EVT_EVTNV4C_IDX:
				return evtnv4c;
			case EVT_EVTNV5C_IDX:
				return evtnv5c;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Here the writability check comes before the null check, while the typed String setters
		// check null first, so a read-only record given null throws a different error depending on
		// which setter is called.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case EVT_EVTBEZC_IDX:
				evtbezc = value;
				break;
			case EVT_EVTNL1C_IDX:
				evtnl1c = value;
				break;
			case EVT_EVTNL2C_IDX:
				evtnl2c = value;
				break;
			case EVT_EVTNL3C_IDX:
				evtnl3c = value;
				break;
			case EVT_EVTNL4C_IDX:
				evtnl4c = value;
				break;
			case EVT_EVTNL5C_IDX:
				evtnl5c = value;
				break;
			case EVT_EVTNV1C_IDX:
				evtnv1c = value;
				break;
			case EVT_EVTNV2C_IDX:
				evtnv2c = value;
				break;
			case EVT_EVTNV3C_IDX:
				evtnv3c = value;
				break;
			case EVT_EVTNV4C_IDX:
				evtnv4c = value;
				break;
			case EVT_EVTNV5C_IDX:
				evtnv5c = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Gives the same results as getLongField, including the exception for String or unknown
	 * indices.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case EVT_EVTTYPI_IDX:
				return evttypi;
			case EVT_EVTLNGI_IDX:
				return evtlngi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public EvtKeyObj createKeyObj() {
		// The key holds copies of the current ints, so later changes to this record do not change
		// an already created key.
		return new EvtKeyObj(evttypi, evtlngi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * The field is marked modified even when the new value equals the old one.
	 */
	public void setEvttypi(int value) {
		assertIsWriteable();
		evttypi = value;
		modifiedFields.add(EVT_EVTTYPI_IDX);
	}

	public int getEvttypi() {
		return this.evttypi;
	}

	/**
	 * The plain setter runs first, so a read-only record throws before any condition is stored.
	 */
	public void setEvttypi(int value, ConditionEnum condition) {
		this.setEvttypi(value);
		this.fieldConditions.put(EVT_EVTTYPI_IDX, condition);
	}

	public void setEvtlngi(int value) {
		assertIsWriteable();
		evtlngi = value;
		modifiedFields.add(EVT_EVTLNGI_IDX);
	}

	public int getEvtlngi() {
		return this.evtlngi;
	}

	public void setEvtlngi(int value, ConditionEnum condition) {
		this.setEvtlngi(value);
		this.fieldConditions.put(EVT_EVTLNGI_IDX, condition);
	}

	public void setEvtbezc(String value) {
		// A null value is rejected before writability is checked, and nothing is changed or marked
		// in either failure case.
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtbezc = value;
		modifiedFields.add(EVT_EVTBEZC_IDX);
	}

	public String getEvtbezc() {
		return this.evtbezc;
	}

	public void setEvtbezc(String value, ConditionEnum condition) {
		this.setEvtbezc(value);
		this.fieldConditions.put(EVT_EVTBEZC_IDX, condition);
	}

	/**
	 * Follows the same order as setEvtbezc: null check, writability check, assignment, then the
	 * modified mark.
	 */
	public void setEvtnl1c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnl1c = value;
		modifiedFields.add(EVT_EVTNL1C_IDX);
	}

	public String getEvtnl1c() {
		return this.evtnl1c;
	}

	/**
	 * As with the other condition overloads, a failed value set means the condition is never
	 * stored.
	 */
	public void setEvtnl1c(String value, ConditionEnum condition) {
		this.setEvtnl1c(value);
		this.fieldConditions.put(EVT_EVTNL1C_IDX, condition);
	}

	public void setEvtnl2c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnl2c = value;
		modifiedFields.add(EVT_EVTNL2C_IDX);
	}

	public String getEvtnl2c() {
		return this.evtnl2c;
	}

	public void setEvtnl2c(String value, ConditionEnum condition) {
		this.setEvtnl2c(value);
		this.fieldConditions.put(EVT_EVTNL2C_IDX, condition);
	}

	public void setEvtnl3c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnl3c = value;
		modifiedFields.add(EVT_EVTNL3C_IDX);
	}

	public String getEvtnl3c() {
		return this.evtnl3c;
	}

	public void setEvtnl3c(String value, ConditionEnum condition) {
		this.setEvtnl3c(value);
		this.fieldConditions.put(EVT_EVTNL3C_IDX, condition);
	}

	public void setEvtnl4c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnl4c = value;
		modifiedFields.add(EVT_EVTNL4C_IDX);
	}

	public String getEvtnl4c() {
		return this.evtnl4c;
	}

	public void setEvtnl4c(String value, ConditionEnum condition) {
		this.setEvtnl4c(value);
		this.fieldConditions.put(EVT_EVTNL4C_IDX, condition);
	}

	public void setEvtnl5c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnl5c = value;
		modifiedFields.add(EVT_EVTNL5C_IDX);
	}

	public String getEvtnl5c() {
		return this.evtnl5c;
	}

	public void setEvtnl5c(String value, ConditionEnum condition) {
		this.setEvtnl5c(value);
		this.fieldConditions.put(EVT_EVTNL5C_IDX, condition);
	}

	public void setEvtnv1c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnv1c = value;
		modifiedFields.add(EVT_EVTNV1C_IDX);
	}

	public String getEvtnv1c() {
		return this.evtnv1c;
	}

	public void setEvtnv1c(String value, ConditionEnum condition) {
		this.setEvtnv1c(value);
		this.fieldConditions.put(EVT_EVTNV1C_IDX, condition);
	}

	public void setEvtnv2c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnv2c = value;
		modifiedFields.add(EVT_EVTNV2C_IDX);
	}

	public String getEvtnv2c() {
		return this.evtnv2c;
	}

	public void setEvtnv2c(String value, ConditionEnum condition) {
		this.setEvtnv2c(value);
		this.fieldConditions.put(EVT_EVTNV2C_IDX, condition);
	}

	public void setEvtnv3c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnv3c = value;
		modifiedFields.add(EVT_EVTNV3C_IDX);
	}

	public String getEvtnv3c() {
		return this.evtnv3c;
	}

	public void setEvtnv3c(String value, ConditionEnum condition) {
		this.setEvtnv3c(value);
		this.fieldConditions.put(EVT_EVTNV3C_IDX, condition);
	}

	public void setEvtnv4c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnv4c = value;
		modifiedFields.add(EVT_EVTNV4C_IDX);
	}

	public String getEvtnv4c() {
		return this.evtnv4c;
	}

	public void setEvtnv4c(String value, ConditionEnum condition) {
		this.setEvtnv4c(value);
		this.fieldConditions.put(EVT_EVTNV4C_IDX, condition);
	}

	/**
	 * Every String setter keeps the same rule that null is rejected; use "" for an empty value, as
	 * clear does.
	 */
	public void setEvtnv5c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		evtnv5c = value;
		modifiedFields.add(EVT_EVTNV5C_IDX);
	}

	public String getEvtnv5c() {
		return this.evtnv5c;
	}

	public void setEvtnv5c(String value, ConditionEnum condition) {
		this.setEvtnv5c(value);
		this.fieldConditions.put(EVT_EVTNV5C_IDX, condition);
	}

	/**
	 * Wraps one private record that only the builder writes to; all changes go through the
	 * record's own setters, so modified flags, conditions and writability checks carry over into
	 * what build returns.
	 */
	public static final class Builder {

		private final EvtData data;

		public Builder() {
			this.data = new EvtData();
		}

		public Builder(EvtData data) {
			// Works on a clone, so building never changes the caller's record; a null argument
			// throws NullPointerException at the clone call.
			this.data = data.clone();
		}

		public EvtData build() {
			// Returns a fresh clone each time, so the builder can be reused and later setter calls
			// do not change records that were already built.
			return this.data.clone();
		}

		/**
		 * Each builder setter returns this builder so calls can be chained; any exception from the
		 * record's setter passes straight through.
		 */
		public Builder setEvttypi(int value) {
			this.data.setEvttypi(value);
			return this;
		}

		public Builder setEvttypi(int value, ConditionEnum condition) {
			this.data.setEvttypi(value, condition);
			return this;
		}

		public Builder setEvtlngi(int value) {
			this.data.setEvtlngi(value);
			return this;
		}

		public Builder setEvtlngi(int value, ConditionEnum condition) {
			this.data.setEvtlngi(value, condition);
			return this;
		}

		public Builder setEvtbezc(String value) {
			this.data.setEvtbezc(value);
			return this;
		}

		public Builder setEvtbezc(String value, ConditionEnum condition) {
			this.data.setEvtbezc(value, condition);
			return this;
		}

		public Builder setEvtnl1c(String value) {
			this.data.setEvtnl1c(value);
			return this;
		}

		public Builder setEvtnl1c(String value, ConditionEnum condition) {
			this.data.setEvtnl1c(value, condition);
			return this;
		}

		public Builder setEvtnl2c(String value) {
			this.data.setEvtnl2c(value);
			return this;
		}

		public Builder setEvtnl2c(String value, ConditionEnum condition) {
			this.data.setEvtnl2c(value, condition);
			return this;
		}

		public Builder setEvtnl3c(String value) {
			this.data.setEvtnl3c(value);
			return this;
		}

		public Builder setEvtnl3c(String value, ConditionEnum condition) {
			this.data.setEvtnl3c(value, condition);
			return this;
		}

		public Builder setEvtnl4c(String value) {
			this.data.setEvtnl4c(value);
			return this;
		}

		public Builder setEvtnl4c(String value, ConditionEnum condition) {
			this.data.setEvtnl4c(value, condition);
			return this;
		}

		public Builder setEvtnl5c(String value) {
			this.data.setEvtnl5c(value);
			return this;
		}

		public Builder setEvtnl5c(String value, ConditionEnum condition) {
			this.data.setEvtnl5c(value, condition);
			return this;
		}

		public Builder setEvtnv1c(String value) {
			this.data.setEvtnv1c(value);
			return this;
		}

		public Builder setEvtnv1c(String value, ConditionEnum condition) {
			this.data.setEvtnv1c(value, condition);
			return this;
		}

		public Builder setEvtnv2c(String value) {
			this.data.setEvtnv2c(value);
			return this;
		}

		public Builder setEvtnv2c(String value, ConditionEnum condition) {
			this.data.setEvtnv2c(value, condition);
			return this;
		}

		public Builder setEvtnv3c(String value) {
			this.data.setEvtnv3c(value);
			return this;
		}

		public Builder setEvtnv3c(String value, ConditionEnum condition) {
			this.data.setEvtnv3c(value, condition);
			return this;
		}

		public Builder setEvtnv4c(String value) {
			this.data.setEvtnv4c(value);
			return this;
		}

		public Builder setEvtnv4c(String value, ConditionEnum condition) {
			this.data.setEvtnv4c(value, condition);
			return this;
		}

		/**
		 * The String setters of the builder reject null like the record's own setters.
		 */
		public Builder setEvtnv5c(String value) {
			this.data.setEvtnv5c(value);
			return this;
		}

		public Builder setEvtnv5c(String value, ConditionEnum condition) {
			this.data.setEvtnv5c(value, condition);
			return this;
		}
	}
}
