/*
 * Holds one row of the icfh table as ten typed values and describes those values through a static
 * FieldInfo table indexed by the ICFH_*_IDX constants. Values are read and written either through
 * named getters and setters or through index-based typed accessors that switch on the index. Every
 * setter checks writability and records the index in the inherited modifiedFields collection, and
 * the condition overloads also store a ConditionEnum in fieldConditions. clear resets the values,
 * and assign copies values plus the three tracking collections from another IcfhData, which clone
 * and the copy constructor rely on. The row is keyed by icfhlogkeyi alone, which drives hashCode,
 * getCMHash and createKeyObj, and the nested Builder edits a private copy and hands out clones.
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

/**
 * A class storing data for icfh table.
 */
public final class IcfhData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	/**
	 * Positions of the ten fields. Each FieldInfo below is built with its own constant as first
	 * argument, so FIELDINFO[i] describes the field with index i, and every index-based lookup and
	 * switch relies on this order.
	 */
	public static final int ICFH_ICFHLOGKEYI_IDX = 0;
	public static final int ICFH_ICFHACCS_IDX = 1;
	public static final int ICFH_ICFHATSD_IDX = 2;
	public static final int ICFH_ICFHAINC_IDX = 3;
	public static final int ICFH_ICFHKEYI_IDX = 4;
	public static final int ICFH_ICFHPROKEYI_IDX = 5;
	public static final int ICFH_ICFHKAVKEYI_IDX = 6;
	public static final int ICFH_ICFHNUMS_IDX = 7;
	public static final int ICFH_ICFHFLDC_IDX = 8;
	public static final int ICFH_ICFHDLAD_IDX = 9;
 
	/**
	 * Describes all ten fields in index order, and every type, name, flag and length lookup reads
	 * from this array, so reordering entries would break the index constants. Only the first entry
	 * passes a LagoDbVersionEnum value as its last argument; the rest pass 0.
	 */
	public static final FieldInfo[] FIELDINFO = { 
			new FieldInfo(ICFH_ICFHLOGKEYI_IDX, 
					1, 
					2, 
					"icfhlogkeyi", 
					0, 
					LagoDbVersionEnum.LAGO_5_22_0.value),
			new FieldInfo(ICFH_ICFHACCS_IDX, 
					0, 
					1, 
					"icfhaccs", 
					0, 
					0),
			new FieldInfo(ICFH_ICFHATSD_IDX, 
					0, 
					8, 
					"icfhatsd", 
					0, 
					0),
			new FieldInfo(ICFH_ICFHAINC_IDX, 
					2, 
					14, 
					"icfhainc", 
					250,
					0),
			new FieldInfo(ICFH_ICFHKEYI_IDX, 
					8, 
					2, 
					"icfhkeyi", 
					0, 
					0),
			new FieldInfo(ICFH_ICFHPROKEYI_IDX, 
					8, 
					2, 
					"icfhprokeyi", 
					0, 
					0),
			new FieldInfo(ICFH_ICFHKAVKEYI_IDX, 
					8, 
					2, 
					"icfhkavkeyi", 
					0, 
					0),
			new FieldInfo(ICFH_ICFHNUMS_IDX, 
					2, 
					1, 
					"icfhnums", 
					0, 
					0),
			new FieldInfo(ICFH_ICFHFLDC_IDX, 
					2, 
					14, 
					"icfhfldc", 
					40,
					0),
			new FieldInfo(ICFH_ICFHDLAD_IDX, 
					2, 
					8, 
					"icfhdlad", 
					0, 
					0) };

	/**
	 * Pairs the table name icfh with FIELDINFO; getTabName and getTableInfo both answer from this
	 * object.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("icfh", IcfhData.FIELDINFO, 0);

	/**
	 * The key consists of icfhlogkeyi alone; the key-object constructor marks exactly these
	 * indices as modified.
	 */
	private static final int[] KEYLIST = { ICFH_ICFHLOGKEYI_IDX };
	// field icfhlogkeyi
	private int icfhlogkeyi;
	// field icfhaccs
	private short icfhaccs;
	// field icfhatsd
	private Date icfhatsd;
	// field icfhainc
	private String icfhainc;
	// field icfhkeyi
	private int icfhkeyi;
	// field icfhprokeyi
	private int icfhprokeyi;
	// field icfhkavkeyi
	private int icfhkavkeyi;
	// field icfhnums
	private short icfhnums;
	// field icfhfldc
	private String icfhfldc;
	// field icfhdlad
	private Date icfhdlad;

	/**
	 * Starts with every value reset by clear and no field marked as modified.
	 */
	public IcfhData() {
		super();
	 	clear();
	}

	/**
	 * After clear, only icfhlogkeyi is taken from the key, and modifiedFields is rebuilt from
	 * getKeyList, so the key fields are the only ones marked modified.
	 */
	public IcfhData(IcfhKeyObj key) {
		super();
		clear();
		icfhlogkeyi = key.getIcfhlogkeyi();
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Gives the same state as the key-object constructor: defaults everywhere else and only
	 * ICFH_ICFHLOGKEYI_IDX marked modified.
	 */
	public IcfhData(int icfhlogkeyi) {
		super();
		clear();
		this.icfhlogkeyi = icfhlogkeyi;
		modifiedFields.add(ICFH_ICFHLOGKEYI_IDX);
	}

	/**
	 * The copy starts with the same values, modified fields, conditions and not-bindable fields as
	 * the source, all taken over by assign.
	 */
	public IcfhData(IcfhData dataset) {
		assign(dataset);
	}

	@Override
	public IcfhData clone() {
		return new IcfhData(this);
	}

	public static int numIcfhFields() {
		return IcfhData.FIELDINFO.length;
	}

	/**
	 * Static lookups index FIELDINFO directly, so nIdx must lie in 0 to 9 or an
	 * ArrayIndexOutOfBoundsException follows.
	 */
	public static int getIcfhFieldType(int nIdx) {
		return IcfhData.FIELDINFO[nIdx].getType();
	}

	public static String getIcfhFieldName(int nIdx) {
		return IcfhData.FIELDINFO[nIdx].getField();
	}

	public static int getIcfhFieldFlags(int nIdx) {
		return IcfhData.FIELDINFO[nIdx].getFlags();
	}

	public static int getIcfhFieldLength(int nIdx) {
		return IcfhData.FIELDINFO[nIdx].getLength();
	}

	/**
	 * A result of -1 from indexOf counts as not found and becomes an IllegalArgumentException, so
	 * callers never get -1 back.
	 */
	public static int findIcfhField(String fieldName) {
		int idx = indexOf(IcfhData.class, fieldName);
		if(idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Instance counterparts of the static lookups; they read the same FIELDINFO entries and give
	 * identical answers for the same index.
	 */
	public int numFields() {
		return IcfhData.FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return IcfhData.FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return IcfhData.FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return IcfhData.FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return IcfhData.FIELDINFO[nIdx].getLength();
	}

	@Override
	public IcfhData createDataSet() {
		return new IcfhData();
	}

	public String getTabName() {
		return IcfhData.TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return IcfhData.FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return IcfhData.TABLEINFO;
	}

	/**
	 * No table references exist for icfh; the array from IcfhDataRef is empty.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return IcfhDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value) {
		// A null source fails here before any field is touched; a source of another type reaches
		// the else branch and throws without changing this row.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof IcfhData) {
			IcfhData dataset = (IcfhData) value;
  
			// Values are copied by plain assignment, so the Date objects and strings are shared
			// with the source rather than duplicated.
			icfhlogkeyi = dataset.icfhlogkeyi;
			icfhaccs = dataset.icfhaccs;
			icfhatsd = dataset.icfhatsd;
			icfhainc = dataset.icfhainc;
			icfhkeyi = dataset.icfhkeyi;
			icfhprokeyi = dataset.icfhprokeyi;
			icfhkavkeyi = dataset.icfhkavkeyi;
			icfhnums = dataset.icfhnums;
			icfhfldc = dataset.icfhfldc;
			icfhdlad = dataset.icfhdlad;
			// Each tracking collection is cleared and refilled rather than replaced, so this row
			// keeps its own collection objects; a null collection on the source leaves the target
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
		}
		else {
			throw new IllegalArgumentException("Expected IcfhData");
		}
	}

	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		icfhlogkeyi = 0;
		icfhaccs = 0;
		// Each date gets its own Date built from the default date's time, so the two fields and
		// different rows do not share one mutable Date from clear.
		icfhatsd = new Date(CMDate.getDefaultDate().getTime());
		icfhainc = "";
		icfhkeyi = 0;
		icfhprokeyi = 0;
		icfhkavkeyi = 0;
		icfhnums = 0;
		icfhfldc = "";
		icfhdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	@Override
	public boolean equals(final Object value) {
		// Compares all ten values, with Objects.equals for the Date and String fields; the
		// tracking collections play no part in equality.
		if (this == value) {
			return true;
		}
		if (value instanceof IcfhData) {
			IcfhData other = (IcfhData) value;
			return (
					icfhlogkeyi == other.icfhlogkeyi &&
					icfhaccs == other.icfhaccs &&
					Objects.equals(icfhatsd, other.icfhatsd) &&
					Objects.equals(icfhainc, other.icfhainc) &&
					icfhkeyi == other.icfhkeyi &&
					icfhprokeyi == other.icfhprokeyi &&
					icfhkavkeyi == other.icfhkavkeyi &&
					icfhnums == other.icfhnums &&
					Objects.equals(icfhfldc, other.icfhfldc) &&
					Objects.equals(icfhdlad, other.icfhdlad));
		}
		return false;
	}

	// basic bit mixer function to hash the 32-bit key generated
	private final int smear(int hashCode) {
		// Folds high bits into low ones so keys that differ only in upper bits spread apart. For
		// 0x100000 the first step gives 0x100101, and the second gives 0x100101 ^ 0x2002 ^ 0x10010
		// = 0x112113, while a small key such as 1 comes back unchanged.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Uses only the key; rows that are equal under equals have the same key, so they also get
		// the same hash.
		return smear(icfhlogkeyi);
	}

	public int getCMHash() {
		// Unlike hashCode, returns the raw key without mixing.
		return icfhlogkeyi;
	}

	@Override
	public short getShortField(int nIdx) {
		// The local named after the first case holds whichever short field the index selects. Any
		// index that is not a short column, including out-of-range ones, throws an
		// IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
		short icfhaccs;
		switch(nIdx) {
		case ICFH_ICFHACCS_IDX:
			icfhaccs = this.icfhaccs;
			break;
		case ICFH_ICFHNUMS_IDX:
			icfhaccs = this.icfhnums;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return icfhaccs;
	}

	@Override
	public void setShortField(int nIdx, short value) {
		// Writability is checked first, and the index is recorded in modifiedFields only after the
		// switch succeeds, so a wrong index throws without marking anything.
		assertIsWriteable();
		switch(nIdx) {
		case ICFH_ICFHACCS_IDX:
			icfhaccs = value;
			break;
		case ICFH_ICFHNUMS_IDX:
			icfhnums = value;
			break;
		default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(int nIdx) {
		// Serves the four int columns only; the short columns are rejected here even though
		// getNumericField accepts them.
		int icfhlogkeyi;
		switch(nIdx) {
		case ICFH_ICFHLOGKEYI_IDX:
			icfhlogkeyi = this.icfhlogkeyi;
			break;
		case ICFH_ICFHKEYI_IDX:
			icfhlogkeyi = this.icfhkeyi;
			break;
		case ICFH_ICFHPROKEYI_IDX:
			icfhlogkeyi = this.icfhprokeyi;
			break;
		case ICFH_ICFHKAVKEYI_IDX:
			icfhlogkeyi = this.icfhkavkeyi;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return icfhlogkeyi;
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
		case ICFH_ICFHLOGKEYI_IDX:
			icfhlogkeyi = value;
			break;
		case ICFH_ICFHKEYI_IDX:
			icfhkeyi = value;
			break;
		case ICFH_ICFHPROKEYI_IDX:
			icfhprokeyi = value;
			break;
		case ICFH_ICFHKAVKEYI_IDX:
			icfhkavkeyi = value;
			break;
		default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		// Serves the two String columns; date and numeric indices throw.
		String icfhainc;
		switch(nIdx) {
		case ICFH_ICFHAINC_IDX:
			icfhainc = this.icfhainc;
			break;
		case ICFH_ICFHFLDC_IDX:
			icfhainc = this.icfhfldc;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return icfhainc;
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected before the switch, so neither String field can be set to null through
		// this path.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case ICFH_ICFHAINC_IDX:
			icfhainc = value;
			break;
		case ICFH_ICFHFLDC_IDX:
			icfhfldc = value;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		// Serves the two Date columns and returns the stored object itself.
		Date icfhatsd;
		switch(nIdx) {
		case ICFH_ICFHATSD_IDX:
			icfhatsd = this.icfhatsd;
			break;
		case ICFH_ICFHDLAD_IDX:
			icfhatsd = this.icfhdlad;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return icfhatsd;
	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		// Same null rule as setStringField: a date can only be replaced by a non-null value.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case ICFH_ICFHATSD_IDX:
			icfhatsd = value;
			break;
		case ICFH_ICFHDLAD_IDX:
			icfhdlad = value;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	// returns short and int fields widened to int
	public int getNumericField(int nIdx) {
		// Accepts the four int and two short columns, and shorts are sign-extended, so a stored
		// (short) -1 comes back as -1. String and date indices throw.
		int icfhlogkeyi;
		switch(nIdx) {
		case ICFH_ICFHLOGKEYI_IDX:
			icfhlogkeyi = this.icfhlogkeyi;
			break;
		case ICFH_ICFHACCS_IDX:
			icfhlogkeyi = this.icfhaccs;
			break;
		case ICFH_ICFHKEYI_IDX:
			icfhlogkeyi = this.icfhkeyi;
			break;
		case ICFH_ICFHPROKEYI_IDX:
			icfhlogkeyi = this.icfhprokeyi;
			break;
		case ICFH_ICFHKAVKEYI_IDX:
			icfhlogkeyi = this.icfhkavkeyi;
			break;
		case ICFH_ICFHNUMS_IDX:
			icfhlogkeyi = this.icfhnums;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return icfhlogkeyi;
	}

	@Override
	public IcfhKeyObj createKeyObj() {
		// Receives the current icfhlogkeyi as a plain int, so later changes to this row do not
		// reach a key already created.
		return new IcfhKeyObj(icfhlogkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Named setters follow the typed ones: writability check, assignment, then the index goes into
	 * modifiedFields.
	 */
	public void setIcfhlogkeyi(int value) {
		assertIsWriteable();
		this.icfhlogkeyi = value;
		modifiedFields.add(ICFH_ICFHLOGKEYI_IDX);
	}

	public int getIcfhlogkeyi() {
		return icfhlogkeyi;
	}

	public void setIcfhlogkeyi(int value, ConditionEnum condition) {
		// The value is set first, so a failing writability check leaves no condition recorded; a
		// later call with another condition replaces the earlier one in the map.
		setIcfhlogkeyi(value);
		fieldConditions.put(ICFH_ICFHLOGKEYI_IDX, condition);
	}

	public void setIcfhaccs(short value) {
		assertIsWriteable();
		this.icfhaccs = value;
		modifiedFields.add(ICFH_ICFHACCS_IDX);
	}

	public short getIcfhaccs() {
		return icfhaccs;
	}

	public void setIcfhaccs(short value, ConditionEnum condition) {
		setIcfhaccs(value);
		fieldConditions.put(ICFH_ICFHACCS_IDX, condition);
	}

	public void setIcfhatsd(Date value) {
		// The null check runs before the writability check here, the reverse of setDateTimeField;
		// either failure leaves the field unchanged.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.icfhatsd = value;
		modifiedFields.add(ICFH_ICFHATSD_IDX);
	}

	public Date getIcfhatsd() {
		return icfhatsd;
	}

	public void setIcfhatsd(Date value, ConditionEnum condition) {
		setIcfhatsd(value);
		fieldConditions.put(ICFH_ICFHATSD_IDX, condition);
	}

	public void setIcfhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.icfhainc = value;
		modifiedFields.add(ICFH_ICFHAINC_IDX);
	}

	public String getIcfhainc() {
		return icfhainc;
	}

	public void setIcfhainc(String value, ConditionEnum condition) {
		setIcfhainc(value);
		fieldConditions.put(ICFH_ICFHAINC_IDX, condition);
	}

	public void setIcfhkeyi(int value) {
		assertIsWriteable();
		this.icfhkeyi = value;
		modifiedFields.add(ICFH_ICFHKEYI_IDX);
	}

	public int getIcfhkeyi() {
		return icfhkeyi;
	}

	public void setIcfhkeyi(int value, ConditionEnum condition) {
		setIcfhkeyi(value);
		fieldConditions.put(ICFH_ICFHKEYI_IDX, condition);
	}

	public void setIcfhprokeyi(int value) {
		assertIsWriteable();
		this.icfhprokeyi = value;
		modifiedFields.add(ICFH_ICFHPROKEYI_IDX);
	}

	public int getIcfhprokeyi() {
		return icfhprokeyi;
	}

	public void setIcfhprokeyi(int value, ConditionEnum condition) {
		setIcfhprokeyi(value);
		fieldConditions.put(ICFH_ICFHPROKEYI_IDX, condition);
	}

	public void setIcfhkavkeyi(int value) {
		assertIsWriteable();
		this.icfhkavkeyi = value;
		modifiedFields.add(ICFH_ICFHKAVKEYI_IDX);
	}

	public int getIcfhkavkeyi() {
		return icfhkavkeyi;
	}

	public void setIcfhkavkeyi(int value, ConditionEnum condition) {
		setIcfhkavkeyi(value);
		fieldConditions.put(ICFH_ICFHKAVKEYI_IDX, condition);
	}

	public void setIcfhnums(short value) {
		assertIsWriteable();
		this.icfhnums = value;
		modifiedFields.add(ICFH_ICFHNUMS_IDX);
	}

	public short getIcfhnums() {
		return icfhnums;
	}

	public void setIcfhnums(short value, ConditionEnum condition) {
		setIcfhnums(value);
		fieldConditions.put(ICFH_ICFHNUMS_IDX, condition);
	}

	public void setIcfhfldc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.icfhfldc = value;
		modifiedFields.add(ICFH_ICFHFLDC_IDX);
	}

	public String getIcfhfldc() {
		return icfhfldc;
	}

	public void setIcfhfldc(String value, ConditionEnum condition) {
		setIcfhfldc(value);
		fieldConditions.put(ICFH_ICFHFLDC_IDX, condition);
	}

	public void setIcfhdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.icfhdlad = value;
		modifiedFields.add(ICFH_ICFHDLAD_IDX);
	}

	public Date getIcfhdlad() {
		return icfhdlad;
	}

	public void setIcfhdlad(Date value, ConditionEnum condition) {
		setIcfhdlad(value);
		fieldConditions.put(ICFH_ICFHDLAD_IDX, condition);
	}

	/**
	 * Edits its own IcfhData instance. Each setter delegates to the row's setter, so the same null
	 * checks, writability checks and modified-field tracking apply.
	 */
	public static final class Builder {
		private final IcfhData data;

		public Builder() {
			this.data = new IcfhData();
		}

		public Builder(IcfhData data) {
			// Works on a clone, so building never alters the caller's object.
			this.data = data.clone();
		}

		public IcfhData build() {
			// Hands out a clone, so build can be called repeatedly and later setter calls do not
			// change rows already built.
			return data.clone();
		}

		public Builder setIcfhlogkeyi(int value) {
			data.setIcfhlogkeyi(value);
			return this;
		}

		public Builder setIcfhlogkeyi(int value, ConditionEnum condition) {
			data.setIcfhlogkeyi(value, condition);
			return this;
		}

		public Builder setIcfhaccs(short value) {
			data.setIcfhaccs(value);
			return this;
		}

		public Builder setIcfhaccs(short value, ConditionEnum condition) {
			data.setIcfhaccs(value, condition);
			return this;
		}

		public Builder setIcfhatsd(Date value) {
			data.setIcfhatsd(value);
			return this;
		}

		public Builder setIcfhatsd(Date value, ConditionEnum condition) {
			data.setIcfhatsd(value, condition);
			return this;
		}

		public Builder setIcfhainc(String value) {
			data.setIcfhainc(value);
			return this;
		}

		public Builder setIcfhainc(String value, ConditionEnum condition) {
			data.setIcfhainc(value, condition);
			return this;
		}

		public Builder setIcfhkeyi(int value) {
			data.setIcfhkeyi(value);
			return this;
		}

		public Builder setIcfhkeyi(int value, ConditionEnum condition) {
			data.setIcfhkeyi(value, condition);
			return this;
		}

		public Builder setIcfhprokeyi(int value) {
			data.setIcfhprokeyi(value);
			return this;
		}

		public Builder setIcfhprokeyi(int value, ConditionEnum condition) {
			data.setIcfhprokeyi(value, condition);
			return this;
		}

		public Builder setIcfhkavkeyi(int value) {
			data.setIcfhkavkeyi(value);
			return this;
		}

		public Builder setIcfhkavkeyi(int value, ConditionEnum condition) {
			data.setIcfhkavkeyi(value, condition);
			return this;
		}

		public Builder setIcfhnums(short value) {
			data.setIcfhnums(value);
			return this;
		}

		public Builder setIcfhnums(short value, ConditionEnum condition) {
			data.setIcfhnums(value, condition);
			return this;
		}

		public Builder setIcfhfldc(String value) {
			data.setIcfhfldc(value);
			return this;
		}

		public Builder setIcfhfldc(String value, ConditionEnum condition) {
			data.setIcfhfldc(value, condition);
			return this;
		}

		public Builder setIcfhdlad(Date value) {
			data.setIcfhdlad(value);
			return this;
		}

		public Builder setIcfhdlad(Date value, ConditionEnum condition) {
			data.setIcfhdlad(value, condition);
			return this;
		}

	}

}
