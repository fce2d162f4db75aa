/*
 * Holds one row of the ohz table: three int fields and three short fields, of which the first four
 * (indexes 0 to 3) form the key listed in KEYLIST. Values come in through the constructors, the
 * typed setters, the index-based setShortField and setLongField, or the Builder; each setter first
 * calls assertIsWriteable and then records the field index in modifiedFields, and the overloads
 * taking a ConditionEnum also store that condition per index in fieldConditions. createKeyObj and
 * the OhzKeyObj constructor convert between a row and its key object, and getTableRefInfo exposes
 * the column pairings declared in OhzDataRef. Equality compares all six fields, while hashing uses
 * only the four key fields.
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

public final class OhzData extends DataSet implements Cloneable, CMHashable  {
	private static final long serialVersionUID = 1L;
	
	// indexes for fields
	public static final int OHZ_OHZHIRKEYI_IDX = 0;
	public static final int OHZ_OHZVARKEYI_IDX = 1;
	public static final int OHZ_OHZOBJKEYI_IDX = 2;
	public static final int OHZ_OHZTYPS_IDX = 3;
	public static final int OHZ_OHZNUMS_IDX = 4;
	public static final int OHZ_OHZAFGS_IDX = 5;
	
	// field information
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 9, 2, "ohzhirkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "ohzvarkeyi", 0, 0),
		new FieldInfo(2, 1, 2, "ohzobjkeyi", 0, 0),
		new FieldInfo(3, 1, 1, "ohztyps", 0, 0),
		new FieldInfo(4, 2, 1, "ohznums", 0, 0),
		new FieldInfo(5, 0, 1, "ohzafgs", 0, 0),
	};
	
	// table information
	public static final TableInfo TABLEINFO = new TableInfo("ohz", FIELDINFO, OHZ_OHZHIRKEYI_IDX);
	
	/**
	 * Key fields are ohzhirkeyi, ohzvarkeyi, ohzobjkeyi and ohztyps; ohznums and ohzafgs are not
	 * part of the key. getKeyList returns this array itself, and the OhzKeyObj constructor uses it
	 * to decide which fields to mark modified.
	 */
	private static final int[] KEYLIST = {0, 1, 2, 3};

	private int ohzhirkeyi;
	private int ohzvarkeyi;
	private int ohzobjkeyi;
	private short ohztyps;
	private short ohznums;
	private short ohzafgs;

	public OhzData() {
		clear();
	}
	
	/**
	 * Only the four key fields come from the key object, so ohznums and ohzafgs stay 0 from clear;
	 * the modified set is then rebuilt from getKeyList, marking exactly indexes 0 to 3, as the
	 * four-argument constructor does.
	 */
	public OhzData(OhzKeyObj key) {
		clear();
		ohzhirkeyi = key.getOhzhirkeyi();
		ohzvarkeyi = key.getOhzvarkeyi();
		ohzobjkeyi = key.getOhzobjkeyi();
		ohztyps = key.getOhztyps();
		
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}
	
	public OhzData(int ohzhirkeyi, int ohzvarkeyi, int ohzobjkeyi, short ohztyps) {
		clear();
		this.ohzhirkeyi = ohzhirkeyi;
		this.ohzvarkeyi = ohzvarkeyi;
		this.ohzobjkeyi = ohzobjkeyi;
		this.ohztyps = ohztyps;
		modifiedFields.add(OHZ_OHZHIRKEYI_IDX);
		modifiedFields.add(OHZ_OHZVARKEYI_IDX);
		modifiedFields.add(OHZ_OHZOBJKEYI_IDX);
		modifiedFields.add(OHZ_OHZTYPS_IDX);
	}
	
	public OhzData(OhzData dataset) {
		assign(dataset);
	}
	
	public OhzData clone() {
		return new OhzData(this);
	}
	
	/**
	 * The static helpers read the same FIELDINFO as the instance methods without needing an
	 * object; an index outside 0 to 5 fails with ArrayIndexOutOfBoundsException from the array
	 * access.
	 */
	public static int numOhzFields() {
		return FIELDINFO.length;
	}
	
	public static int getOhzFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getOhzFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getOhzFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getOhzFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * DataSet.indexOf reports an unknown name as -1, which is turned into an
	 * IllegalArgumentException naming the field, so callers never receive -1.
	 */
	public static int findOhzField(String fieldName) {
		int indexOf = DataSet.indexOf(OhzData.class, fieldName);
		if (indexOf != -1)
			return indexOf;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	public int numFields() {
		return FIELDINFO.length;
	}
	
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public OhzData createDataSet() {
		return new OhzData();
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
	 * The shared static array from OhzDataRef is returned, so every row hands out the same array
	 * instance.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return OhzDataRef.TABLEREFINFO;
	}
	
	/**
	 * Copies all six fields, then replaces this object's modified set, conditions and not-bindable
	 * fields with the source's, skipping any the source returns as null. Unlike the setters, no
	 * assertIsWriteable check is made, and a null or non-OhzData argument throws before any field
	 * changes.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof OhzData))
			throw new IllegalArgumentException("Expected OhzData");
		OhzData dataset = (OhzData) value;
		
		this.ohzhirkeyi = dataset.ohzhirkeyi;
		this.ohzvarkeyi = dataset.ohzvarkeyi;
		this.ohzobjkeyi = dataset.ohzobjkeyi;
		this.ohztyps = dataset.ohztyps;
		this.ohznums = dataset.ohznums;
		this.ohzafgs = dataset.ohzafgs;
		
		this.modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			this.modifiedFields.addAll(dataset.getModifiedFields());
		this.fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			this.fieldConditions.putAll(dataset.getFieldConditions());
		this.notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			this.notBindableFields.addAll(dataset.getNotBindableFields());
	}
	
	/**
	 * Zeros all six fields and empties modifiedFields, but fieldConditions and notBindableFields
	 * keep what they held.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.ohzhirkeyi = 0;
		this.ohzvarkeyi = 0;
		this.ohzobjkeyi = 0;
		this.ohztyps = 0;
		this.ohznums = 0;
		this.ohzafgs = 0;
	}
	
	/**
	 * Modified fields and conditions are ignored, so two rows with the same six values are equal
	 * whatever was marked on them.
	 */
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (!(value instanceof OhzData))
			return false;
		
		OhzData other = (OhzData) value;
		return this.ohzhirkeyi == other.ohzhirkeyi &&
		this.ohzvarkeyi == other.ohzvarkeyi &&
		this.ohzobjkeyi == other.ohzobjkeyi &&
		this.ohztyps == other.ohztyps &&
		this.ohznums == other.ohznums &&
		this.ohzafgs == other.ohzafgs;
	}
	
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	/**
	 * Only the key fields are mixed, and equals compares them too, so equal rows hash alike. Each
	 * field is shifted 8 bits further: hir 1, var 2, obj 3, typs 4 give 0x1 ^ 0x200 ^ 0x30000 ^
	 * 0x4000000 = 0x4030201 before smearing; bits shifted past bit 31 are lost, so only the low 8
	 * bits of ohztyps survive.
	 */
	@Override
	public int hashCode() {
		return smear(
		ohzhirkeyi ^ 
		(ohzvarkeyi << 8) ^ 
		(ohzobjkeyi << 16) ^ 
		(ohztyps << 24));
	}

	/**
	 * Returns ohzhirkeyi alone, so rows that differ only in other fields share this value.
	 */
	public int getCMHash() {
		return ohzhirkeyi;
	}
	/**
	 * Only the short fields, indexes 3 to 5, are accepted; the int fields throw the type-mismatch
	 * error even though their indexes are valid.
	 */
	public short getShortField(int nIdx) {
		switch (nIdx) {
			case OHZ_OHZTYPS_IDX:
				return this.ohztyps;
			case OHZ_OHZNUMS_IDX:
				return this.ohznums;
			case OHZ_OHZAFGS_IDX:
				return this.ohzafgs;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * assertIsWriteable runs before the switch, and an unknown index throws before modifiedFields
	 * is updated, so a failed call changes nothing.
	 */
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
			case OHZ_OHZTYPS_IDX:
				this.ohztyps = value;
				break;
			case OHZ_OHZNUMS_IDX:
				this.ohznums = value;
				break;
			case OHZ_OHZAFGS_IDX:
				this.ohzafgs = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		this.modifiedFields.add(nIdx);
	}
	
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case OHZ_OHZHIRKEYI_IDX:
				return this.ohzhirkeyi;
			case OHZ_OHZVARKEYI_IDX:
				return this.ohzvarkeyi;
			case OHZ_OHZOBJKEYI_IDX:
				return this.ohzobjkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
			case OHZ_OHZHIRKEYI_IDX:
				this.ohzhirkeyi = value;
				break;
			case OHZ_OHZVARKEYI_IDX:
				this.ohzvarkeyi = value;
				break;
			case OHZ_OHZOBJKEYI_IDX:
				this.ohzobjkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		this.modifiedFields.add(nIdx);
	}
	
	/**
	 * Accepts every index from 0 to 5, widening the short fields to int, so callers can read any
	 * field without knowing its type.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case OHZ_OHZHIRKEYI_IDX:
				return this.ohzhirkeyi;
			case OHZ_OHZVARKEYI_IDX:
				return this.ohzvarkeyi;
			case OHZ_OHZOBJKEYI_IDX:
				return this.ohzobjkeyi;
			case OHZ_OHZTYPS_IDX:
				return this.ohztyps;
			case OHZ_OHZNUMS_IDX:
				return this.ohznums;
			case OHZ_OHZAFGS_IDX:
				return this.ohzafgs;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	
	/**
	 * Only the four key fields are carried over; ohznums and ohzafgs have no place in the key
	 * object.
	 */
	public OhzKeyObj createKeyObj() {
		return new OhzKeyObj(ohzhirkeyi, ohzvarkeyi, ohzobjkeyi, ohztyps);
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setOhzhirkeyi(int value) {
		assertIsWriteable();
		
		this.ohzhirkeyi = value;
		this.modifiedFields.add(OHZ_OHZHIRKEYI_IDX);
	}
	
	public int getOhzhirkeyi() {
		return this.ohzhirkeyi;
	}
	
	
	/**
	 * The plain setter runs first, so if it throws no condition is stored; the condition is kept
	 * in fieldConditions under this field's index.
	 */
	public void setOhzhirkeyi(int value, ConditionEnum condition) {
		setOhzhirkeyi(value);
		fieldConditions.put(OHZ_OHZHIRKEYI_IDX, condition);
	}
	
	public void setOhzvarkeyi(int value) {
		assertIsWriteable();
		
		this.ohzvarkeyi = value;
		this.modifiedFields.add(OHZ_OHZVARKEYI_IDX);
	}
	
	public int getOhzvarkeyi() {
		return this.ohzvarkeyi;
	}
	
	
	public void setOhzvarkeyi(int value, ConditionEnum condition) {
		setOhzvarkeyi(value);
		fieldConditions.put(OHZ_OHZVARKEYI_IDX, condition);
	}
	
	public void setOhzobjkeyi(int value) {
		assertIsWriteable();
		
		this.ohzobjkeyi = value;
		this.modifiedFields.add(OHZ_OHZOBJKEYI_IDX);
	}
	
	public int getOhzobjkeyi() {
		return this.ohzobjkeyi;
	}
	
	
	public void setOhzobjkeyi(int value, ConditionEnum condition) {
		setOhzobjkeyi(value);
		fieldConditions.put(OHZ_OHZOBJKEYI_IDX, condition);
	}
	
	public void setOhztyps(short value) {
		assertIsWriteable();
		
		this.ohztyps = value;
		this.modifiedFields.add(OHZ_OHZTYPS_IDX);
	}
	
	public short getOhztyps() {
		return this.ohztyps;
	}
	
	
	public void setOhztyps(short value, ConditionEnum condition) {
		setOhztyps(value);
		fieldConditions.put(OHZ_OHZTYPS_IDX, condition);
	}
	
	public void setOhznums(short value) {
		assertIsWriteable();
		
		this.ohznums = value;
		this.modifiedFields.add(OHZ_OHZNUMS_IDX);
	}
	
	public short getOhznums() {
		return this.ohznums;
	}
	
	
	public void setOhznums(short value, ConditionEnum condition) {
		setOhznums(value);
		fieldConditions.put(OHZ_OHZNUMS_IDX, condition);
	}
	
	public void setOhzafgs(short value) {
		assertIsWriteable();
		
		this.ohzafgs = value;
		this.modifiedFields.add(OHZ_OHZAFGS_IDX);
	}
	
	public short getOhzafgs() {
		return this.ohzafgs;
	}
	
	
	public void setOhzafgs(short value, ConditionEnum condition) {
		setOhzafgs(value);
		fieldConditions.put(OHZ_OHZAFGS_IDX, condition);
	}
	
	
	
	/**
	 * Collects values in a private OhzData through the row's own setters, so the writability check
	 * and modified tracking apply while building.
	 */
	public static final class Builder {
		private final OhzData data;
		
		public Builder() {
			data = new OhzData();
		}
		
		/**
		 * Cloning means builder calls never change the field values of the row passed in; a null
		 * argument throws NullPointerException on the clone call.
		 */
		public Builder(OhzData data) {
			this.data = data.clone();
		}
		
		/**
		 * Returns a fresh clone on each call, so later builder calls do not alter rows already
		 * built.
		 */
		public OhzData build() {
			return data.clone();
		}
		
		public Builder setOhzhirkeyi(int value) {
			data.setOhzhirkeyi(value);
			return this;
		}
		
		public Builder setOhzhirkeyi(int value, ConditionEnum condition) {
			data.setOhzhirkeyi(value, condition);
			return this;
		}
		
		public Builder setOhzvarkeyi(int value) {
			data.setOhzvarkeyi(value);
			return this;
		}
		
		public Builder setOhzvarkeyi(int value, ConditionEnum condition) {
			data.setOhzvarkeyi(value, condition);
			return this;
		}
		
		public Builder setOhzobjkeyi(int value) {
			data.setOhzobjkeyi(value);
			return this;
		}
		
		public Builder setOhzobjkeyi(int value, ConditionEnum condition) {
			data.setOhzobjkeyi(value, condition);
			return this;
		}
		
		public Builder setOhztyps(short value) {
			data.setOhztyps(value);
			return this;
		}
		
		public Builder setOhztyps(short value, ConditionEnum condition) {
			data.setOhztyps(value, condition);
			return this;
		}
		
		public Builder setOhznums(short value) {
			data.setOhznums(value);
			return this;
		}
		
		public Builder setOhznums(short value, ConditionEnum condition) {
			data.setOhznums(value, condition);
			return this;
		}
		
		public Builder setOhzafgs(short value) {
			data.setOhzafgs(value);
			return this;
		}
		
		public Builder setOhzafgs(short value, ConditionEnum condition) {
			data.setOhzafgs(value, condition);
			return this;
		}
	}
}
