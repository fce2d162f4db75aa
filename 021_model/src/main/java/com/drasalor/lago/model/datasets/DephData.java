/*
 * Holds one row of the "deph" table as typed fields. Columns can be read and written by name or by
 * numeric index. Each setter records the column's index in the inherited modifiedFields set, and
 * the condition overloads also store a ConditionEnum in fieldConditions. Static FIELDINFO and
 * TABLEINFO describe the columns by index, and the IDX constants link each index to its field for
 * the switch-based generic accessors. The key is dephlogkeyi alone: KEYLIST, the key constructor,
 * hashCode, getCMHash and createKeyObj all use only that column. The nested Builder changes a
 * private copy and hands out clones.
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
 * equals compares all thirteen columns while hashCode uses only the key. The two stay consistent
 * because equal rows always have equal keys.
 */
public final class DephData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each IDX value is a position in FIELDINFO and also the case label in the
	 * getXxxField/setXxxField switches. Renumbering one means changing both places.
	 */
	public final static int DEPH_DEPHLOGKEYI_IDX = 0;
	public final static int DEPH_DEPHACCS_IDX = 1;
	public final static int DEPH_DEPHATSD_IDX = 2;
	public final static int DEPH_DEPHAINC_IDX = 3;
	public final static int DEPH_DEPHKEYI_IDX = 4;
	public final static int DEPH_DEPHKTYKEYI_IDX = 5;
	public final static int DEPH_DEPHDEPKEYI_IDX = 6;
	public final static int DEPH_DEPHBEZC_IDX = 7;
	public final static int DEPH_DEPHINAC_IDX = 8;
	public final static int DEPH_DEPHCOLI_IDX = 9;
	public final static int DEPH_DEPHVFRD_IDX = 10;
	public final static int DEPH_DEPHVTOD_IDX = 11;
	public final static int DEPH_DEPHDLAD_IDX = 12;

	/**
	 * Entries are listed in index order because the accessors read FIELDINFO[nIdx] by array
	 * position, so the entry at position i must carry index i. Only the key entry passes a
	 * LagoDbVersionEnum value as its last argument; all the others pass 0.
	 */
	public final static FieldInfo[] FIELDINFO = {
			// index, flags, type, field, length, initLagoDbVersion
			new FieldInfo(DephData.DEPH_DEPHLOGKEYI_IDX, 1, 2, "dephlogkeyi", 0,
					LagoDbVersionEnum.LAGO_5_22_0.value),
			new FieldInfo(DephData.DEPH_DEPHACCS_IDX, 0, 1, "dephaccs", 0, 0),
			new FieldInfo(DephData.DEPH_DEPHATSD_IDX, 0, 8, "dephatsd", 0, 0),
			new FieldInfo(DephData.DEPH_DEPHAINC_IDX, 2, 14, "dephainc", 250, 0),
			new FieldInfo(DephData.DEPH_DEPHKEYI_IDX, 8, 2, "dephkeyi", 0, 0),
			new FieldInfo(DephData.DEPH_DEPHKTYKEYI_IDX, 8, 2, "dephktykeyi", 0, 0),
			new FieldInfo(DephData.DEPH_DEPHDEPKEYI_IDX, 10, 2, "dephdepkeyi", 0, 0),
			new FieldInfo(DephData.DEPH_DEPHBEZC_IDX, 2, 14, "dephbezc", 80, 0),
			new FieldInfo(DephData.DEPH_DEPHINAC_IDX, 2, 14, "dephinac", 80, 0),
			new FieldInfo(DephData.DEPH_DEPHCOLI_IDX, 2, 2, "dephcoli", 0, 0),
			new FieldInfo(DephData.DEPH_DEPHVFRD_IDX, 2, 8, "dephvfrd", 0, 0),
			new FieldInfo(DephData.DEPH_DEPHVTOD_IDX, 2, 8, "dephvtod", 0, 0),
			new FieldInfo(DephData.DEPH_DEPHDLAD_IDX, 2, 8, "dephdlad", 0, 0), };

	public final static TableInfo TABLEINFO = new TableInfo("deph", FIELDINFO, 0);

	/**
	 * getKeyList returns this same array instance rather than a copy.
	 */
	private static final int[] KEYLIST = { DEPH_DEPHLOGKEYI_IDX };

	/**
	 * Initial values come from clear(): 0 for numbers, "" for strings, and a copy of CMDate's
	 * default date for dates.
	 */
	private int dephlogkeyi;
	private short dephaccs;
	private Date dephatsd;
	private String dephainc;
	private int dephkeyi;
	private int dephktykeyi;
	private int dephdepkeyi;
	private String dephbezc;
	private String dephinac;
	private int dephcoli;
	private Date dephvfrd;
	private Date dephvtod;
	private Date dephdlad;

	/**
	 * After clear() no column is marked as modified, so a fresh instance reports nothing as set.
	 */
	public DephData() {
		clear();
	}

	/**
	 * The key value is copied, then modifiedFields is reset to exactly the key list, so only
	 * dephlogkeyi counts as set. A null key throws a NullPointerException at key.getDephlogkeyi().
	 */
	public DephData(DephKeyObj key) {
		clear();
		dephlogkeyi = key.getDephlogkeyi();
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Only the key index is marked; every other column keeps its cleared default and stays
	 * unmarked.
	 */
	public DephData(int dephlogkeyi) {
		clear();
		this.dephlogkeyi = dephlogkeyi;
		modifiedFields.add(DEPH_DEPHLOGKEYI_IDX);
	}

	/**
	 * The copy runs through assign, so Date and String references are shared with the source
	 * rather than duplicated. Mutating a shared Date through one instance shows in the other.
	 */
	public DephData(DephData dataset) {
		this.assign(dataset);
	}

	/**
	 * Delegates to the copy constructor instead of Object.clone, so the modified, condition and
	 * not-bindable sets are copied along with the values.
	 */
	@Override
	public DephData clone() {
		return new DephData(this);
	}

	public static int numDephFields() {
		return DephData.FIELDINFO.length;
	}

	/**
	 * These static lookups index FIELDINFO directly, so an index outside 0..12 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getDephFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getDephFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getDephFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getDephFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * @param fieldName name of the field
	 * @return index
	 * @throws IllegalArgumentException if not a valid field name
	 */
	public static int findDephField(String fieldName) {
		// A result of -1 is treated as "not found" and turned into an exception, so callers never
		// receive -1.
		int idx = indexOf(DephData.class, fieldName);
		if (idx != -1) {
			return idx;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	/**
	 * @return the number of columns
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * @return type for given column
	 */
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * @return name for given column
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * @return flags for given column
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * @return length for given column
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Creates a new empty dataset of this type.
	 * 
	 * @return new empty dataset instance
	 */
	@Override
	public DephData createDataSet() {
		return new DephData();
	}

	/**
	 * @return name of the table for this dataset class
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * @return Field information array
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	/**
	 * @return table information of this dataset (name, field names, ...)
	 */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * @return references of this table to other tables (i.e. foreign keys)
	 */
	public TableRefInfo[] getTableRefInfo() {
		return DephDataRef.TABLEREFINFO;
	}

	/**
	 * Assigns the contents of the dataset to this dataset. Modified fields and
	 * conditions are included in the copy.
	 * 
	 * @throws IllegalArgumentException if the object to assign is not of the same
	 *                                  type
	 * @param acdt dataset to assign
	 */
	public void assign(AbstractDataSet acdt) {
		// A null argument is rejected before the type check. Any object that is not a DephData,
		// including other DataSet types, reaches the exception below.
		SafeGuard.notNull(acdt, "DataSet to assign missing");
		if (acdt instanceof DephData) {
			DephData value = (DephData) acdt;
			// A plain reference copy, field by field: Date objects end up shared between both
			// instances.
			this.dephlogkeyi = value.dephlogkeyi;
			this.dephaccs = value.dephaccs;
			this.dephatsd = value.dephatsd;
			this.dephainc = value.dephainc;
			this.dephkeyi = value.dephkeyi;
			this.dephktykeyi = value.dephktykeyi;
			this.dephdepkeyi = value.dephdepkeyi;
			this.dephbezc = value.dephbezc;
			this.dephinac = value.dephinac;
			this.dephcoli = value.dephcoli;
			this.dephvfrd = value.dephvfrd;
			this.dephvtod = value.dephvtod;
			this.dephdlad = value.dephdlad;

			// This instance's tracking sets are emptied before copying, so no entry from its
			// previous state survives. If a source getter returns null, that set stays empty.
			this.modifiedFields.clear();
			if (value.getModifiedFields() != null) {
				this.modifiedFields.addAll(value.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (value.getFieldConditions() != null) {
				this.fieldConditions.putAll(value.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (value.getNotBindableFields() != null) {
				this.notBindableFields.addAll(value.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected " + "DephData");
		}
	}

	/**
	 * Clears all fields of the dataset to their default values.
	 */
	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		this.dephlogkeyi = 0;
		this.dephaccs = 0;
		// Each date column gets its own Date built from the default's millisecond value, so
		// instances never start out sharing one mutable Date.
		this.dephatsd = new Date(CMDate.getDefaultDate().getTime());
		this.dephainc = "";
		this.dephkeyi = 0;
		this.dephktykeyi = 0;
		this.dephdepkeyi = 0;
		this.dephbezc = "";
		this.dephinac = "";
		this.dephcoli = 0;
		this.dephvfrd = new Date(CMDate.getDefaultDate().getTime());
		this.dephvtod = new Date(CMDate.getDefaultDate().getTime());
		this.dephdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Checks whether all fields of this dataset are equal to those of the in value.
	 * 
	 * @param obj to compare
	 * @return true or false
	 */
	@Override
	public boolean equals(Object obj) {
		// Only column values are compared. Two rows with the same values but different modified
		// fields or conditions are equal.
		if (this == obj)
			return true;
		if (obj instanceof DephData) {
			DephData value = (DephData) obj;
			return 		this.dephlogkeyi == value.dephlogkeyi
				&& 		this.dephaccs == value.dephaccs
				&& 		Objects.equals(this.dephatsd, value.dephatsd)
				&& 		Objects.equals(this.dephainc, value.dephainc)
				&& 		this.dephkeyi == value.dephkeyi
				&& 		this.dephktykeyi == value.dephktykeyi
				&& 		this.dephdepkeyi == value.dephdepkeyi
				&& 		Objects.equals(this.dephbezc, value.dephbezc)
				&& 		Objects.equals(this.dephinac, value.dephinac)
				&& 		this.dephcoli == value.dephcoli
				&& 		Objects.equals(this.dephvfrd, value.dephvfrd)
				&& 		Objects.equals(this.dephvtod, value.dephvtod)
				&& 		Objects.equals(this.dephdlad, value.dephdlad)
			;
		} else {
			return false;
		}
	}

	/**
	 * Spreads the bits of the given hash code.
	 */
	private final int smear(int hashCode) {
		// XOR-shifts fold high bits into low bits. Example: 0x100000 becomes 0x100101 after the
		// first step, then 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Calculates a hash value from the key field of this dataset.
	 * 
	 * @return hash value
	 */
	@Override
	public int hashCode() {
		// Rows that differ only in non-key columns share a hash code. That is allowed, and it
		// keeps hashCode in line with equals.
		return smear(dephlogkeyi);
	}

	/**
	 * Calculates the CMHash for this dataset.
	 * 
	 * @return cmhash value
	 */
	public int getCMHash() {
		// Unlike hashCode, the raw key value is returned without smearing.
		return dephlogkeyi;
	}

	@Override
	public short getShortField(int nIdx) {
		// Only index 1 (dephaccs) is a short column. Every other index, even a valid one such as
		// 0, throws DATASET_TYPE_MISMATCH.
		switch (nIdx)
		{
		case 1: {
			return this.dephaccs;
		}
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(int nIdx, short value) {
		// The write check runs before any change. The index is marked only after the switch
		// succeeds, so a rejected index leaves modifiedFields unchanged.
		assertIsWriteable();
		switch (nIdx)
		{
		case 1:
			this.dephaccs = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(int nIdx) {
		// Serves the int columns 0, 4, 5, 6 and 9; the short column 1 is not accepted here.
		switch (nIdx)
		{
		case 0: {
			return this.dephlogkeyi;
		}
		case 4: {
			return this.dephkeyi;
		}
		case 5: {
			return this.dephktykeyi;
		}
		case 6: {
			return this.dephdepkeyi;
		}
		case 9: {
			return this.dephcoli;
		}
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx)
		{
		case 0:
			this.dephlogkeyi = value;
			break;
		case 4:
			this.dephkeyi = value;
			break;
		case 5:
			this.dephktykeyi = value;
			break;
		case 6:
			this.dephdepkeyi = value;
			break;
		case 9:
			this.dephcoli = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx)
		{
		case 3: {
			return this.dephainc;
		}
		case 7: {
			return this.dephbezc;
		}
		case 8: {
			return this.dephinac;
		}
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is checked before the index, so a null value with an invalid index reports the null
		// error rather than the type mismatch.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
		case 3:
			this.dephainc = value;
			break;
		case 7:
			this.dephbezc = value;
			break;
		case 8:
			this.dephinac = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx)
		{
		case 2: {
			return this.dephatsd;
		}
		case 10: {
			return this.dephvfrd;
		}
		case 11: {
			return this.dephvtod;
		}
		case 12: {
			return this.dephdlad;
		}
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		// As with strings, null is rejected before the write check and the index switch.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
		case 2:
			this.dephatsd = value;
			break;
		case 10:
			this.dephvfrd = value;
			break;
		case 11:
			this.dephvtod = value;
			break;
		case 12:
			this.dephdlad = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Unlike getLongField, this also accepts the short column 1, widened to int. Dates and strings
	 * still throw.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx)
		{
		case 0: {
			return this.dephlogkeyi;
		}
		case 1: {
			return this.dephaccs;
		}
		case 4: {
			return this.dephkeyi;
		}
		case 5: {
			return this.dephktykeyi;
		}
		case 6: {
			return this.dephdepkeyi;
		}
		case 9: {
			return this.dephcoli;
		}
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Creates a key object for this dataset.
	 * 
	 * @return a new key object
	 */
	@Override
	public DephKeyObj createKeyObj() {
		// The key object carries only dephlogkeyi; no other column is part of it.
		return new DephKeyObj(this.dephlogkeyi);
	}

	/**
	 * @return array of key field indices
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * The int and short setters check writability only. The Date and String setters below first
	 * reject null, then check writability.
	 */
	public void setDephlogkeyi(int value) {
		assertIsWriteable();
		this.dephlogkeyi = value;
		modifiedFields.add(DEPH_DEPHLOGKEYI_IDX);
	}

	public int getDephlogkeyi() {
		return dephlogkeyi;
	}

	/**
	 * The value is set first, so if setDephlogkeyi throws, no condition is stored. A later call
	 * replaces the earlier condition for this index.
	 */
	public void setDephlogkeyi(int value, ConditionEnum cond) {
		this.setDephlogkeyi(value);
		fieldConditions.put(DEPH_DEPHLOGKEYI_IDX, cond);
	}

	public void setDephaccs(short value) {
		assertIsWriteable();
		this.dephaccs = value;
		modifiedFields.add(DEPH_DEPHACCS_IDX);
	}

	public short getDephaccs() {
		return dephaccs;
	}

	public void setDephaccs(short value, ConditionEnum cond) {
		this.setDephaccs(value);
		fieldConditions.put(DEPH_DEPHACCS_IDX, cond);
	}

	/**
	 * The passed Date is stored by reference; later changes to it by the caller change this row.
	 */
	public void setDephatsd(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dephatsd = value;
		modifiedFields.add(DEPH_DEPHATSD_IDX);
	}

	public Date getDephatsd() {
		return dephatsd;
	}

	public void setDephatsd(Date value, ConditionEnum cond) {
		this.setDephatsd(value);
		fieldConditions.put(DEPH_DEPHATSD_IDX, cond);
	}

	public void setDephainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dephainc = value;
		modifiedFields.add(DEPH_DEPHAINC_IDX);
	}

	public String getDephainc() {
		return dephainc;
	}

	public void setDephainc(String value, ConditionEnum cond) {
		this.setDephainc(value);
		fieldConditions.put(DEPH_DEPHAINC_IDX, cond);
	}

	public void setDephkeyi(int value) {
		assertIsWriteable();
		this.dephkeyi = value;
		modifiedFields.add(DEPH_DEPHKEYI_IDX);
	}

	public int getDephkeyi() {
		return dephkeyi;
	}

	public void setDephkeyi(int value, ConditionEnum cond) {
		this.setDephkeyi(value);
		fieldConditions.put(DEPH_DEPHKEYI_IDX, cond);
	}

	public void setDephktykeyi(int value) {
		assertIsWriteable();
		this.dephktykeyi = value;
		modifiedFields.add(DEPH_DEPHKTYKEYI_IDX);
	}

	public int getDephktykeyi() {
		return dephktykeyi;
	}

	public void setDephktykeyi(int value, ConditionEnum cond) {
		this.setDephktykeyi(value);
		fieldConditions.put(DEPH_DEPHKTYKEYI_IDX, cond);
	}

	public void setDephdepkeyi(int value) {
		assertIsWriteable();
		this.dephdepkeyi = value;
		modifiedFields.add(DEPH_DEPHDEPKEYI_IDX);
	}

	public int getDephdepkeyi() {
		return dephdepkeyi;
	}

	public void setDephdepkeyi(int value, ConditionEnum cond) {
		this.setDephdepkeyi(value);
		fieldConditions.put(DEPH_DEPHDEPKEYI_IDX, cond);
	}

	public void setDephbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dephbezc = value;
		modifiedFields.add(DEPH_DEPHBEZC_IDX);
	}

	public String getDephbezc() {
		return dephbezc;
	}

	public void setDephbezc(String value, ConditionEnum cond) {
		this.setDephbezc(value);
		fieldConditions.put(DEPH_DEPHBEZC_IDX, cond);
	}

	public void setDephinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dephinac = value;
		modifiedFields.add(DEPH_DEPHINAC_IDX);
	}

	public String getDephinac() {
		return dephinac;
	}

	public void setDephinac(String value, ConditionEnum cond) {
		this.setDephinac(value);
		fieldConditions.put(DEPH_DEPHINAC_IDX, cond);
	}

	public void setDephcoli(int value) {
		assertIsWriteable();
		this.dephcoli = value;
		modifiedFields.add(DEPH_DEPHCOLI_IDX);
	}

	public int getDephcoli() {
		return dephcoli;
	}

	public void setDephcoli(int value, ConditionEnum cond) {
		this.setDephcoli(value);
		fieldConditions.put(DEPH_DEPHCOLI_IDX, cond);
	}

	public void setDephvfrd(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dephvfrd = value;
		modifiedFields.add(DEPH_DEPHVFRD_IDX);
	}

	public Date getDephvfrd() {
		return dephvfrd;
	}

	public void setDephvfrd(Date value, ConditionEnum cond) {
		this.setDephvfrd(value);
		fieldConditions.put(DEPH_DEPHVFRD_IDX, cond);
	}

	public void setDephvtod(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dephvtod = value;
		modifiedFields.add(DEPH_DEPHVTOD_IDX);
	}

	public Date getDephvtod() {
		return dephvtod;
	}

	public void setDephvtod(Date value, ConditionEnum cond) {
		this.setDephvtod(value);
		fieldConditions.put(DEPH_DEPHVTOD_IDX, cond);
	}

	public void setDephdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dephdlad = value;
		modifiedFields.add(DEPH_DEPHDLAD_IDX);
	}

	public Date getDephdlad() {
		return dephdlad;
	}

	public void setDephdlad(Date value, ConditionEnum cond) {
		this.setDephdlad(value);
		fieldConditions.put(DEPH_DEPHDLAD_IDX, cond);
	}

	/**
	 * Collects column values on a private DephData; build() can be called many times.
	 */
	public final static class Builder {

		/**
		 * Never exposed directly: the constructor and build() both go through clone().
		 */
		private final DephData data;

		public Builder() {
			this.data = new DephData();
		}

		/**
		 * Cloning keeps builder changes out of the caller's instance. A null initialData throws a
		 * NullPointerException.
		 */
		public Builder(DephData initialData) {
			this.data = initialData.clone();
		}

		/**
		 * Each call returns a new instance, so setters called after build() do not affect rows
		 * already built. Date values are still shared by reference.
		 */
		public DephData build() {
			return this.data.clone();
		}

		/**
		 * Each builder setter delegates to the matching DephData setter and throws the same
		 * exceptions, such as on null values or a non-writable data set.
		 */
		public Builder setDephlogkeyi(int value) {
			this.data.setDephlogkeyi(value);
			return this;
		}

		public Builder setDephlogkeyi(int value, ConditionEnum cond) {
			this.data.setDephlogkeyi(value, cond);
			return this;
		}

		public Builder setDephaccs(short value) {
			this.data.setDephaccs(value);
			return this;
		}

		public Builder setDephaccs(short value, ConditionEnum cond) {
			this.data.setDephaccs(value, cond);
			return this;
		}

		public Builder setDephatsd(Date value) {
			this.data.setDephatsd(value);
			return this;
		}

		public Builder setDephatsd(Date value, ConditionEnum cond) {
			this.data.setDephatsd(value, cond);
			return this;
		}

		public Builder setDephainc(String value) {
			this.data.setDephainc(value);
			return this;
		}

		public Builder setDephainc(String value, ConditionEnum cond) {
			this.data.setDephainc(value, cond);
			return this;
		}

		public Builder setDephkeyi(int value) {
			this.data.setDephkeyi(value);
			return this;
		}

		public Builder setDephkeyi(int value, ConditionEnum cond) {
			this.data.setDephkeyi(value, cond);
			return this;
		}

		public Builder setDephktykeyi(int value) {
			this.data.setDephktykeyi(value);
			return this;
		}

		public Builder setDephktykeyi(int value, ConditionEnum cond) {
			this.data.setDephktykeyi(value, cond);
			return this;
		}

		public Builder setDephdepkeyi(int value) {
			this.data.setDephdepkeyi(value);
			return this;
		}

		public Builder setDephdepkeyi(int value, ConditionEnum cond) {
			this.data.setDephdepkeyi(value, cond);
			return this;
		}

		public Builder setDephbezc(String value) {
			this.data.setDephbezc(value);
			return this;
		}

		public Builder setDephbezc(String value, ConditionEnum cond) {
			this.data.setDephbezc(value, cond);
			return this;
		}

		public Builder setDephinac(String value) {
			this.data.setDephinac(value);
			return this;
		}

		public Builder setDephinac(String value, ConditionEnum cond) {
			this.data.setDephinac(value, cond);
			return this;
		}

		public Builder setDephcoli(int value) {
			this.data.setDephcoli(value);
			return this;
		}

		public Builder setDephcoli(int value, ConditionEnum cond) {
			this.data.setDephcoli(value, cond);
			return this;
		}

		public Builder setDephvfrd(Date value) {
			this.data.setDephvfrd(value);
			return this;
		}

		public Builder setDephvfrd(Date value, ConditionEnum cond) {
			this.data.setDephvfrd(value, cond);
			return this;
		}

		public Builder setDephvtod(Date value) {
			this.data.setDephvtod(value);
			return this;
		}

		public Builder setDephvtod(Date value, ConditionEnum cond) {
			this.data.setDephvtod(value, cond);
			return this;
		}

		/**
		 * Null is rejected by setDephdlad on the inner data, so the builder's state is unchanged
		 * when it throws.
		 */
		public Builder setDephdlad(Date value) {
			this.data.setDephdlad(value);
			return this;
		}

		/**
		 * Both the value and the condition go into the private copy and are kept by every later
		 * build().
		 */
		public Builder setDephdlad(Date value, ConditionEnum cond) {
			this.data.setDephdlad(value, cond);
			return this;
		}
		
	}

}
