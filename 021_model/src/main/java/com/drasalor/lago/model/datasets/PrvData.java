/*
 * Holds one row of the "prv" table as 31 typed fields (three int, one short, twenty-four String
 * and three Date) and exposes them two ways: named getters and setters, and index-based accessors
 * whose indices match the PRV_*_IDX constants and the FIELDINFO positions. Every successful write
 * adds that field's index to the inherited modifiedFields set, and each setter overload that takes
 * a ConditionEnum also stores the condition in fieldConditions under the same index. The single
 * key field prvkeyi drives KEYLIST, createKeyObj, hashCode and getCMHash, while equals compares
 * every field value. The copy constructor, clone and Builder all copy through assign, which also
 * carries over the modified, condition and not-bindable bookkeeping.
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
 * A row object that is both a DataSet and CMHashable; clone is overridden to use the copy
 * constructor, so a copy gets its own bookkeeping collections rather than sharing the source's.
 */
public final class PrvData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Index constants give each field's position in FIELDINFO. The switch statements in the typed
	 * accessors use the bare numbers 0 to 30 rather than these names, so renumbering a constant
	 * means changing FIELDINFO order and every matching case label together.
	 */
	public static final int PRV_PRVKEYI_IDX = 0;
	public static final int PRV_PRVARTKEYI_IDX = 1;
	public static final int PRV_PRVNUMS_IDX = 2;
	public static final int PRV_PRVUNJKEYI_IDX = 3;
	public static final int PRV_PRVPRSC_IDX = 4;
	public static final int PRV_PRVVF1C_IDX = 5;
	public static final int PRV_PRVVF2C_IDX = 6;
	public static final int PRV_PRVVF3C_IDX = 7;
	public static final int PRV_PRVVF4C_IDX = 8;
	public static final int PRV_PRVVF5C_IDX = 9;
	public static final int PRV_PRVVF6C_IDX = 10;
	public static final int PRV_PRVVF7C_IDX = 11;
	public static final int PRV_PRVVF8C_IDX = 12;
	public static final int PRV_PRVVF9C_IDX = 13;
	public static final int PRV_PRVVF10C_IDX = 14;
	public static final int PRV_PRVVF11C_IDX = 15;
	public static final int PRV_PRVVF12C_IDX = 16;
	public static final int PRV_PRVVF13C_IDX = 17;
	public static final int PRV_PRVVF14C_IDX = 18;
	public static final int PRV_PRVVF15C_IDX = 19;
	public static final int PRV_PRVVF16C_IDX = 20;
	public static final int PRV_PRVVF17C_IDX = 21;
	public static final int PRV_PRVVF18C_IDX = 22;
	public static final int PRV_PRVVF19C_IDX = 23;
	public static final int PRV_PRVVF20C_IDX = 24;
	public static final int PRV_PRVIMPC_IDX = 25;
	public static final int PRV_PRVDLAD_IDX = 26;
	public static final int PRV_PRVINAC_IDX = 27;
	public static final int PRV_PRVVFRD_IDX = 28;
	public static final int PRV_PRVVTOD_IDX = 29;
	public static final int PRV_PRVNLBC_IDX = 30;
	/**
	 * Entries are listed in index order because every metadata lookup is FIELDINFO[nIdx]; entry k
	 * must describe the field whose constant is k, or type, name, flag and length lookups would
	 * report another column.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(PRV_PRVKEYI_IDX,1,2,"prvkeyi",0,0),
		new FieldInfo(PRV_PRVARTKEYI_IDX,0,2,"prvartkeyi",0,0),
		new FieldInfo(PRV_PRVNUMS_IDX,0,1,"prvnums",0,0),
		new FieldInfo(PRV_PRVUNJKEYI_IDX,2,2,"prvunjkeyi",0,0),
		new FieldInfo(PRV_PRVPRSC_IDX,2,14,"prvprsc",20,0),
		new FieldInfo(PRV_PRVVF1C_IDX,2,14,"prvvf1c",2000,0),
		new FieldInfo(PRV_PRVVF2C_IDX,2,14,"prvvf2c",2000,0),
		new FieldInfo(PRV_PRVVF3C_IDX,2,14,"prvvf3c",2000,0),
		new FieldInfo(PRV_PRVVF4C_IDX,2,14,"prvvf4c",2000,0),
		new FieldInfo(PRV_PRVVF5C_IDX,2,14,"prvvf5c",2000,0),
		new FieldInfo(PRV_PRVVF6C_IDX,2,14,"prvvf6c",2000,0),
		new FieldInfo(PRV_PRVVF7C_IDX,2,14,"prvvf7c",2000,0),
		new FieldInfo(PRV_PRVVF8C_IDX,2,14,"prvvf8c",2000,0),
		new FieldInfo(PRV_PRVVF9C_IDX,2,14,"prvvf9c",2000,0),
		new FieldInfo(PRV_PRVVF10C_IDX,2,14,"prvvf10c",2000,0),
		new FieldInfo(PRV_PRVVF11C_IDX,2,14,"prvvf11c",2000,0),
		new FieldInfo(PRV_PRVVF12C_IDX,2,14,"prvvf12c",2000,0),
		new FieldInfo(PRV_PRVVF13C_IDX,2,14,"prvvf13c",2000,0),
		new FieldInfo(PRV_PRVVF14C_IDX,2,14,"prvvf14c",2000,0),
		new FieldInfo(PRV_PRVVF15C_IDX,2,14,"prvvf15c",2000,0),
		new FieldInfo(PRV_PRVVF16C_IDX,2,14,"prvvf16c",2000,0),
		new FieldInfo(PRV_PRVVF17C_IDX,2,14,"prvvf17c",2000,0),
		new FieldInfo(PRV_PRVVF18C_IDX,2,14,"prvvf18c",2000,0),
		new FieldInfo(PRV_PRVVF19C_IDX,2,14,"prvvf19c",2000,0),
		new FieldInfo(PRV_PRVVF20C_IDX,2,14,"prvvf20c",2000,0),
		new FieldInfo(PRV_PRVIMPC_IDX,2,14,"prvimpc",100,0),
		new FieldInfo(PRV_PRVDLAD_IDX,0,8,"prvdlad",0,0),
		new FieldInfo(PRV_PRVINAC_IDX,2,14,"prvinac",100,0),
		new FieldInfo(PRV_PRVVFRD_IDX,0,8,"prvvfrd",0,0),
		new FieldInfo(PRV_PRVVTOD_IDX,0,8,"prvvtod",0,0),
		new FieldInfo(PRV_PRVNLBC_IDX,0,14,"prvnlbc",80,0)
	};
	/**
	 * Binds the table name "prv" to FIELDINFO and to a value taken from LagoDbVersionEnum;
	 * getTabName and getTableInfo both read from this one instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("prv", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value);
	/**
	 * The key consists of one field, index 0 (prvkeyi); the key constructor and getKeyList both
	 * rely on this array.
	 */
	private static final int[] KEYLIST = {0};
	/**
	 * Key value at index 0; it is the only field hashCode and getCMHash use, and the only one
	 * createKeyObj copies.
	 */
	private int prvkeyi;
	private int prvartkeyi;
	/**
	 * The only short field (index 2); getShortField and setShortField accept no other index, and
	 * getNumericField widens it to int.
	 */
	private short prvnums;
	private int prvunjkeyi;
	private String prvprsc;
	/**
	 * First of twenty String fields prvvf1c to prvvf20c, which occupy indices 5 to 24 in order;
	 * their index equals their number plus 4, so prvvf20c is 24.
	 */
	private String prvvf1c;
	private String prvvf2c;
	private String prvvf3c;
	private String prvvf4c;
	private String prvvf5c;
	private String prvvf6c;
	private String prvvf7c;
	private String prvvf8c;
	private String prvvf9c;
	private String prvvf10c;
	private String prvvf11c;
	private String prvvf12c;
	private String prvvf13c;
	private String prvvf14c;
	private String prvvf15c;
	private String prvvf16c;
	private String prvvf17c;
	private String prvvf18c;
	private String prvvf19c;
	private String prvvf20c;
	private String prvimpc;
	/**
	 * First of three Date fields, at indices 26, 28 and 29; index 27 between them is the String
	 * prvinac, so the date indices are not contiguous.
	 */
	private Date prvdlad;
	private String prvinac;
	private Date prvvfrd;
	private Date prvvtod;
	private String prvnlbc;
	/**
	 * Starts from the cleared state: no modified fields, empty strings, zero numbers and default
	 * dates.
	 */
	public PrvData() {
		clear();
	}
	/**
	 * Builds a row that carries only its key and marks the key fields as modified; a null key
	 * fails with a NullPointerException at key.getPrvkeyi().
	 */
	public PrvData(PrvKeyObj key) {
		clear();
		this.prvkeyi = key.getPrvkeyi();
		// clear has already emptied modifiedFields, so after this loop the set holds exactly the
		// KEYLIST indices, here just 0.
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}
	/**
	 * Same result as the key-object constructor, but the key index 0 is written directly instead
	 * of being read from KEYLIST.
	 */
	public PrvData(int prvkeyi) {
		clear();
		this.prvkeyi = prvkeyi;
		modifiedFields.add(0);
	}
	/**
	 * Does not call clear; every field and every bookkeeping collection is overwritten by assign,
	 * which rejects null and anything that is not a PrvData.
	 */
	public PrvData(PrvData dataset) {
		assign(dataset);
	}
	@Override
	public PrvData clone() {
		// Going through the copy constructor means the clone's modifiedFields, fieldConditions and
		// notBindableFields are filled by addAll and putAll into this object's own collections, so
		// changing the clone's bookkeeping leaves the source's unchanged.
		return new PrvData(this);
	}
	/**
	 * Always 31, the length of FIELDINFO; the instance method numFields returns the same value.
	 */
	public static int numPrvFields() {
		return FIELDINFO.length;
	}
    /**
     * Static metadata lookup by position; an index outside 0 to 30 throws
     * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException the typed accessors
     * use.
     */
    public static int getPrvFieldType (int nIdx)
	{
	    return (FIELDINFO[nIdx].getType());
	}
	public static String getPrvFieldName (int nIdx )
	{
	    return (FIELDINFO[nIdx].getField());
	}	public static int getPrvFieldFlags (int nIdx)
	{
		// Reads the flags from the FIELDINFO entry at nIdx; the instance method getFieldFlags
		// returns the same value.
		return (FIELDINFO[nIdx].getFlags());
	}
	public static int getPrvFieldLength (int nIdx)
	{
		return (FIELDINFO[nIdx].getLength());
	}
	/**
	 * Maps a field name to its index via the inherited indexOf; a -1 result becomes an
	 * IllegalArgumentException naming the field, so callers never see -1 from this method.
	 */
	public static int findPrvField(String fieldName) {
		final int idx = indexOf(PrvData.class, fieldName);
		if (idx != -1) {
			return idx;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}
	public int numFields() {
		return FIELDINFO.length;
	}
    /**
     * Instance counterparts of the static lookups, so code holding a DataSet reference can read
     * metadata without knowing the concrete class.
     */
    @Override
    public int getFieldType (int nIdx)
	{
	    return (FIELDINFO[nIdx].getType());
	}
	public String getFieldName (int nIdx )
	{
	    return (FIELDINFO[nIdx].getField());
	}	public int getFieldFlags (int nIdx)
	{
		return (FIELDINFO[nIdx].getFlags());
	}
	public int getFieldLen (int nIdx)
	{
		return (FIELDINFO[nIdx].getLength());
	}
	/**
	 * Returns a fresh, cleared row of the same type; it does not copy anything from this instance.
	 */
	@Override
	public PrvData createDataSet() {
		return new PrvData();
	}
	public String getTabName()	{
		return TABLEINFO.getTable();
	}
	public FieldInfo[] getFieldInfoArr() {		return FIELDINFO;
	}
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	/**
	 * Reference metadata is held in PrvDataRef, not in this class, so every instance returns the
	 * same shared array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return PrvDataRef.TABLEREFINFO;
	}
	/**
	 * Copies every field value and then replaces this object's modifiedFields, fieldConditions and
	 * notBindableFields with the source's contents; each source collection is copied only when its
	 * getter returns non-null and is otherwise left empty.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Any other DataSet subclass is rejected here, so the cast below cannot fail.
		if (!(value instanceof PrvData)) {
			throw new IllegalArgumentException("Expected PrvData");
		}
		final PrvData dataset =(PrvData)value;
		// Values are copied by plain assignment: the Strings are immutable, but the three Date
		// fields end up pointing at the same Date objects as the source, so mutating one Date
		// through a getter is visible in both rows.
		this.prvkeyi = dataset.prvkeyi;
		this.prvartkeyi = dataset.prvartkeyi;
		this.prvnums = dataset.prvnums;
		this.prvunjkeyi = dataset.prvunjkeyi;
		this.prvprsc = dataset.prvprsc;
		this.prvvf1c = dataset.prvvf1c;
		this.prvvf2c = dataset.prvvf2c;
		this.prvvf3c = dataset.prvvf3c;
		this.prvvf4c = dataset.prvvf4c;
		this.prvvf5c = dataset.prvvf5c;
		this.prvvf6c = dataset.prvvf6c;
		this.prvvf7c = dataset.prvvf7c;
		this.prvvf8c = dataset.prvvf8c;
		this.prvvf9c = dataset.prvvf9c;
		this.prvvf10c = dataset.prvvf10c;
		this.prvvf11c = dataset.prvvf11c;
		this.prvvf12c = dataset.prvvf12c;
		this.prvvf13c = dataset.prvvf13c;
		this.prvvf14c = dataset.prvvf14c;
		this.prvvf15c = dataset.prvvf15c;
		this.prvvf16c = dataset.prvvf16c;
		this.prvvf17c = dataset.prvvf17c;
		this.prvvf18c = dataset.prvvf18c;
		this.prvvf19c = dataset.prvvf19c;
		this.prvvf20c = dataset.prvvf20c;
		this.prvimpc = dataset.prvimpc;
		this.prvdlad = dataset.prvdlad;
		this.prvinac = dataset.prvinac;
		this.prvvfrd = dataset.prvvfrd;
		this.prvvtod = dataset.prvvtod;
		this.prvnlbc = dataset.prvnlbc;
		// Each collection is cleared before it is filled, so stale bookkeeping from this object
		// never survives; for example a field marked modified here but not in the source ends up
		// unmarked.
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
	}
	/**
	 * Resets every field value and the modified set, but leaves fieldConditions and
	 * notBindableFields as they are; it calls no writeability check and records no modifications.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.prvkeyi = 0;
		this.prvartkeyi = 0;
		this.prvnums = 0;
		this.prvunjkeyi = 0;
		// String fields are reset to empty strings, never null, which matches the non-null checks
		// in every String setter.
		this.prvprsc = "";
		this.prvvf1c = "";
		this.prvvf2c = "";
		this.prvvf3c = "";
		this.prvvf4c = "";
		this.prvvf5c = "";
		this.prvvf6c = "";
		this.prvvf7c = "";
		this.prvvf8c = "";
		this.prvvf9c = "";
		this.prvvf10c = "";
		this.prvvf11c = "";
		this.prvvf12c = "";
		this.prvvf13c = "";
		this.prvvf14c = "";
		this.prvvf15c = "";
		this.prvvf16c = "";
		this.prvvf17c = "";
		this.prvvf18c = "";
		this.prvvf19c = "";
		this.prvvf20c = "";
		this.prvimpc = "";
		// Each Date field gets its own new Date holding the default time, so the three fields
		// never share one instance and changing one does not change the others.
		this.prvdlad = new Date(CMDate.getDefaultDate().getTime());
		this.prvinac = "";
		this.prvvfrd = new Date(CMDate.getDefaultDate().getTime());
		this.prvvtod = new Date(CMDate.getDefaultDate().getTime());
		this.prvnlbc = "";
	}
	/**
	 * Value equality over all 31 fields; modified-field, condition and not-bindable bookkeeping
	 * are ignored, so two rows with identical values but different write histories compare equal.
	 */
	@Override
	public boolean equals (Object value) {
		if (this == value) { // reference check
			return true;
		}
		if (!(value instanceof PrvData)) {
			return false;
		}
		final PrvData other = (PrvData)value;
		// Primitive fields are compared with ==, objects with Objects.equals, so a null String or
		// Date equals only another null in the same field.
		return this.prvkeyi == other.prvkeyi &&
		this.prvartkeyi == other.prvartkeyi &&
		this.prvnums == other.prvnums &&
		this.prvunjkeyi == other.prvunjkeyi &&
		Objects.equals(this.prvprsc, other.prvprsc) &&
		Objects.equals(this.prvvf1c, other.prvvf1c) &&
		Objects.equals(this.prvvf2c, other.prvvf2c) &&
		Objects.equals(this.prvvf3c, other.prvvf3c) &&
		Objects.equals(this.prvvf4c, other.prvvf4c) &&
		Objects.equals(this.prvvf5c, other.prvvf5c) &&
		Objects.equals(this.prvvf6c, other.prvvf6c) &&
		Objects.equals(this.prvvf7c, other.prvvf7c) &&
		Objects.equals(this.prvvf8c, other.prvvf8c) &&
		Objects.equals(this.prvvf9c, other.prvvf9c) &&
		Objects.equals(this.prvvf10c, other.prvvf10c) &&
		Objects.equals(this.prvvf11c, other.prvvf11c) &&
		Objects.equals(this.prvvf12c, other.prvvf12c) &&
		Objects.equals(this.prvvf13c, other.prvvf13c) &&
		Objects.equals(this.prvvf14c, other.prvvf14c) &&
		Objects.equals(this.prvvf15c, other.prvvf15c) &&
		Objects.equals(this.prvvf16c, other.prvvf16c) &&
		Objects.equals(this.prvvf17c, other.prvvf17c) &&
		Objects.equals(this.prvvf18c, other.prvvf18c) &&
		Objects.equals(this.prvvf19c, other.prvvf19c) &&
		Objects.equals(this.prvvf20c, other.prvvf20c) &&
		Objects.equals(this.prvimpc, other.prvimpc) &&
		Objects.equals(this.prvdlad, other.prvdlad) &&
		Objects.equals(this.prvinac, other.prvinac) &&
		Objects.equals(this.prvvfrd, other.prvvfrd) &&
		Objects.equals(this.prvvtod, other.prvvtod) &&
		Objects.equals(this.prvnlbc, other.prvnlbc);
	}
	/**
	 * Spreads the high bits of the key into the low bits. Example: 4096 (bit 12 set) first becomes
	 * 4096 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	/**
	 * Hashes only the key, which stays consistent with equals because equal rows always share
	 * prvkeyi. Changing the key with setPrvkeyi therefore changes the hash, and a row already
	 * stored in a hash-based collection would then no longer be found there.
	 */
	@Override
	public int hashCode() {
		return smear(this.prvkeyi);
	}
	/**
	 * Unlike hashCode, returns the raw key with no bit mixing, so for key 4096 this gives 4096
	 * while hashCode gives 4385.
	 */
	public int getCMHash() {
		return this.prvkeyi;
	}
	/**
	 * Only index 2 holds a short; any other index, including out-of-range ones, throws
	 * IllegalArgumentException with DATASET_TYPE_MISMATCH.
	 */
	@Override
	public short getShortField(final int nIdx) {
		switch(nIdx) {
			case 2:
				return this.prvnums;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * The writeability check runs before the index check, so a write to a read-only row fails
	 * there even when the index is invalid.
	 */
	@Override
	public void setShortField(final int nIdx,final short value) {
		assertIsWriteable();
		switch(nIdx) {
			case 2:
				this.prvnums = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid case, so an exception from a bad index leaves modifiedFields
		// unchanged.
		this.modifiedFields.add(nIdx);
	}
	/**
	 * "Long" here means the int-typed fields, indices 0, 1 and 3; the short at index 2 is not
	 * accepted even though it would fit.
	 */
	@Override
	public int getLongField(final int nIdx) {
		switch(nIdx) {
			case 0:
				return this.prvkeyi;
			case 1:
				return this.prvartkeyi;
			case 3:
				return this.prvunjkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setLongField(final int nIdx,final int value) {
		assertIsWriteable();
		switch(nIdx) {
			case 0:
				this.prvkeyi = value;
				break;
			case 1:
				this.prvartkeyi = value;
				break;
			case 3:
				this.prvunjkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	/**
	 * Serves the 24 String fields, indices 4 to 25 plus 27 and 30; the Date indices 26, 28 and 29
	 * fall to the default case and throw.
	 */
	@Override
	public String getStringField(final int nIdx) {
		switch(nIdx) {
			case 4:
				return this.prvprsc;
			case 5:
				return this.prvvf1c;
			case 6:
				return this.prvvf2c;
			case 7:
				return this.prvvf3c;
			case 8:
				return this.prvvf4c;
			case 9:
				return this.prvvf5c;
			case 10:
				return this.prvvf6c;
			case 11:
				return this.prvvf7c;
			case 12:
				return this.prvvf8c;
			case 13:
				return this.prvvf9c;
			case 14:
				return this.prvvf10c;
			case 15:
				return this.prvvf11c;
			case 16:
				return this.prvvf12c;
			case 17:
				return this.prvvf13c;
			case 18:
				return this.prvvf14c;
			case 19:
				return this.prvvf15c;
			case 20:
				return this.prvvf16c;
			case 21:
				return this.prvvf17c;
			case 22:
				return this.prvvf18c;
			case 23:
				return this.prvvf19c;
			case 24:
				return this.prvvf20c;
			case 25:
				return this.prvimpc;
			case 27:
				return this.prvinac;
			case 30:
				return this.prvnlbc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Both the writeability and null checks run before the switch, so a rejected value never
	 * reaches a field; the index is marked modified only after a successful assignment.
	 */
	@Override
	public void setStringField(final int nIdx,final String value) {
		assertIsWriteable();
		SafeGuard.notNull(value,"Set method called with null value");
		switch(nIdx) {
			case 4:
				this.prvprsc = value;
				break;
			case 5:
				this.prvvf1c = value;
				break;
			case 6:
				this.prvvf2c = value;
				break;
			case 7:
				this.prvvf3c = value;
				break;
			case 8:
				this.prvvf4c = value;
				break;
			case 9:
				this.prvvf5c = value;
				break;
			case 10:
				this.prvvf6c = value;
				break;
			case 11:
				this.prvvf7c = value;
				break;
			case 12:
				this.prvvf8c = value;
				break;
			case 13:
				this.prvvf9c = value;
				break;
			case 14:
				this.prvvf10c = value;
				break;
			case 15:
				this.prvvf11c = value;
				break;
			case 16:
				this.prvvf12c = value;
				break;
			case 17:
				this.prvvf13c = value;
				break;
			case 18:
				this.prvvf14c = value;
				break;
			case 19:
				this.prvvf15c = value;
				break;
			case 20:
				this.prvvf16c = value;
				break;
			case 21:
				this.prvvf17c = value;
				break;
			case 22:
				this.prvvf18c = value;
				break;
			case 23:
				this.prvvf19c = value;
				break;
			case 24:
				this.prvvf20c = value;
				break;
			case 25:
				this.prvimpc = value;
				break;
			case 27:
				this.prvinac = value;
				break;
			case 30:
				this.prvnlbc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	/**
	 * Returns the stored Date instance itself, so a caller that changes it also changes this row
	 * without the change being recorded in modifiedFields.
	 */
	@Override
	public Date getDateTimeField(final int nIdx) {
		switch(nIdx) {
			case 26:
				return this.prvdlad;
			case 28:
				return this.prvvfrd;
			case 29:
				return this.prvvtod;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * The value is stored by reference after the null check; the caller keeps the same Date object
	 * the row now holds.
	 */
	@Override
	public void setDateTimeField(final int nIdx,final Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value,"Set method called with null value");
		switch(nIdx) {
			case 26:
				this.prvdlad = value;
				break;
			case 28:
				this.prvvfrd = value;
				break;
			case 29:
				this.prvvtod = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	/**
	 * Reads every numeric field as int, covering indices 0 to 3 and widening the short at index 2;
	 * other indices throw the same type-mismatch error as the typed getters.
	 */
	public int getNumericField(final int nIdx) {
		switch(nIdx) {
			case 0:
				return this.prvkeyi;
			case 1:
				return this.prvartkeyi;
			case 2:
				return this.prvnums;
			case 3:
				return this.prvunjkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * The key object is built from prvkeyi alone, matching the single-entry KEYLIST.
	 */
	@Override
	public PrvKeyObj createKeyObj() {
		return new PrvKeyObj(this.prvkeyi);
	}
	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the key list
	 * for every instance.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
	/**
	 * The hard-coded 0 must stay equal to PRV_PRVKEYI_IDX for the modified set to name the right
	 * column.
	 */
	public void setPrvkeyi(final int value) {
		assertIsWriteable();
		this.prvkeyi = value;
		this.modifiedFields.add(0);
	}
	public int getPrvkeyi() {
		return this.prvkeyi;
	}
	/**
	 * Sets and marks the field first, then records the condition; if the plain setter throws, no
	 * condition is stored.
	 */
	public void setPrvkeyi(final int value,final ConditionEnum condition) {
		setPrvkeyi(value);
		this.fieldConditions.put(0, condition);
	}
	public void setPrvartkeyi(final int value) {
		assertIsWriteable();
		this.prvartkeyi = value;
		this.modifiedFields.add(1);
	}
	public int getPrvartkeyi() {
		return this.prvartkeyi;
	}
	public void setPrvartkeyi(final int value,final ConditionEnum condition) {
		setPrvartkeyi(value);
		this.fieldConditions.put(1, condition);
	}
	/**
	 * Takes a short, so a caller holding an int must narrow it, and values outside the short range
	 * wrap around.
	 */
	public void setPrvnums(final short value) {
		assertIsWriteable();
		this.prvnums = value;
		this.modifiedFields.add(2);
	}
	public short getPrvnums() {
		return this.prvnums;
	}
	public void setPrvnums(final short value,final ConditionEnum condition) {
		setPrvnums(value);
		this.fieldConditions.put(2, condition);
	}
	public void setPrvunjkeyi(final int value) {
		assertIsWriteable();
		this.prvunjkeyi = value;
		this.modifiedFields.add(3);
	}
	public int getPrvunjkeyi() {
		return this.prvunjkeyi;
	}
	public void setPrvunjkeyi(final int value,final ConditionEnum condition) {
		setPrvunjkeyi(value);
		this.fieldConditions.put(3, condition);
	}
	/**
	 * Unlike setStringField, the null check comes before the writeability check, so a null on a
	 * read-only row fails on the null check; in both orders the field stays untouched when either
	 * check fails.
	 */
	public void setPrvprsc(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvprsc = value;
		this.modifiedFields.add(4);
	}
	public String getPrvprsc() {
		return this.prvprsc;
	}
	/**
	 * The condition is stored under index 4, the same index the plain setter adds to
	 * modifiedFields, so a field's value and condition stay paired by index.
	 */
	public void setPrvprsc(final String value,final ConditionEnum condition) {
		setPrvprsc(value);
		this.fieldConditions.put(4, condition);
	}
	public void setPrvvf1c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf1c = value;
		this.modifiedFields.add(5);
	}
	public String getPrvvf1c() {
		return this.prvvf1c;
	}
	public void setPrvvf1c(final String value,final ConditionEnum condition) {
		setPrvvf1c(value);
		this.fieldConditions.put(5, condition);
	}
	public void setPrvvf2c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf2c = value;
		this.modifiedFields.add(6);
	}
	public String getPrvvf2c() {
		return this.prvvf2c;
	}
	public void setPrvvf2c(final String value,final ConditionEnum condition) {
		setPrvvf2c(value);
		this.fieldConditions.put(6, condition);
	}
	public void setPrvvf3c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf3c = value;
		this.modifiedFields.add(7);
	}
	public String getPrvvf3c() {
		return this.prvvf3c;
	}
	public void setPrvvf3c(final String value,final ConditionEnum condition) {
		setPrvvf3c(value);
		this.fieldConditions.put(7, condition);
	}
	public void setPrvvf4c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf4c = value;
		this.modifiedFields.add(8);
	}
	public String getPrvvf4c() {
		return this.prvvf4c;
	}
	public void setPrvvf4c(final String value,final ConditionEnum condition) {
		setPrvvf4c(value);
		this.fieldConditions.put(8, condition);
	}
	public void setPrvvf5c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf5c = value;
		this.modifiedFields.add(9);
	}
	public String getPrvvf5c() {
		return this.prvvf5c;
	}
	public void setPrvvf5c(final String value,final ConditionEnum condition) {
		setPrvvf5c(value);
		this.fieldConditions.put(9, condition);
	}
	public void setPrvvf6c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf6c = value;
		this.modifiedFields.add(10);
	}
	public String getPrvvf6c() {
		return this.prvvf6c;
	}
	public void setPrvvf6c(final String value,final ConditionEnum condition) {
		setPrvvf6c(value);
		this.fieldConditions.put(10, condition);
	}
	public void setPrvvf7c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf7c = value;
		this.modifiedFields.add(11);
	}
	public String getPrvvf7c() {
		return this.prvvf7c;
	}
	public void setPrvvf7c(final String value,final ConditionEnum condition) {
		setPrvvf7c(value);
		this.fieldConditions.put(11, condition);
	}
	public void setPrvvf8c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf8c = value;
		this.modifiedFields.add(12);
	}
	public String getPrvvf8c() {
		return this.prvvf8c;
	}
	public void setPrvvf8c(final String value,final ConditionEnum condition) {
		setPrvvf8c(value);
		this.fieldConditions.put(12, condition);
	}
	public void setPrvvf9c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf9c = value;
		this.modifiedFields.add(13);
	}
	public String getPrvvf9c() {
		return this.prvvf9c;
	}
	public void setPrvvf9c(final String value,final ConditionEnum condition) {
		setPrvvf9c(value);
		this.fieldConditions.put(13, condition);
	}
	public void setPrvvf10c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf10c = value;
		this.modifiedFields.add(14);
	}
	public String getPrvvf10c() {
		return this.prvvf10c;
	}
	public void setPrvvf10c(final String value,final ConditionEnum condition) {
		setPrvvf10c(value);
		this.fieldConditions.put(14, condition);
	}
	public void setPrvvf11c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf11c = value;
		this.modifiedFields.add(15);
	}
	public String getPrvvf11c() {
		return this.prvvf11c;
	}
	public void setPrvvf11c(final String value,final ConditionEnum condition) {
		setPrvvf11c(value);
		this.fieldConditions.put(15, condition);
	}
	public void setPrvvf12c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf12c = value;
		this.modifiedFields.add(16);
	}
	public String getPrvvf12c() {
		return this.prvvf12c;
	}
	public void setPrvvf12c(final String value,final ConditionEnum condition) {
		setPrvvf12c(value);
		this.fieldConditions.put(16, condition);
	}
	public void setPrvvf13c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf13c = value;
		this.modifiedFields.add(17);
	}
	public String getPrvvf13c() {
		return this.prvvf13c;
	}
	public void setPrvvf13c(final String value,final ConditionEnum condition) {
		setPrvvf13c(value);
		this.fieldConditions.put(17, condition);
	}
	public void setPrvvf14c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf14c = value;
		this.modifiedFields.add(18);
	}
	public String getPrvvf14c() {
		return this.prvvf14c;
	}
	public void setPrvvf14c(final String value,final ConditionEnum condition) {
		setPrvvf14c(value);
		this.fieldConditions.put(18, condition);
	}
	public void setPrvvf15c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf15c = value;
		this.modifiedFields.add(19);
	}
	public String getPrvvf15c() {
		return this.prvvf15c;
	}
	public void setPrvvf15c(final String value,final ConditionEnum condition) {
		setPrvvf15c(value);
		this.fieldConditions.put(19, condition);
	}
	public void setPrvvf16c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf16c = value;
		this.modifiedFields.add(20);
	}
	public String getPrvvf16c() {
		return this.prvvf16c;
	}
	public void setPrvvf16c(final String value,final ConditionEnum condition) {
		setPrvvf16c(value);
		this.fieldConditions.put(20, condition);
	}
	public void setPrvvf17c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf17c = value;
		this.modifiedFields.add(21);
	}
	public String getPrvvf17c() {
		return this.prvvf17c;
	}
	public void setPrvvf17c(final String value,final ConditionEnum condition) {
		setPrvvf17c(value);
		this.fieldConditions.put(21, condition);
	}
	public void setPrvvf18c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf18c = value;
		this.modifiedFields.add(22);
	}
	public String getPrvvf18c() {
		return this.prvvf18c;
	}
	public void setPrvvf18c(final String value,final ConditionEnum condition) {
		setPrvvf18c(value);
		this.fieldConditions.put(22, condition);
	}
	public void setPrvvf19c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf19c = value;
		this.modifiedFields.add(23);
	}
	public String getPrvvf19c() {
		return this.prvvf19c;
	}
	public void setPrvvf19c(final String value,final ConditionEnum condition) {
		setPrvvf19c(value);
		this.fieldConditions.put(23, condition);
	}
	public void setPrvvf20c(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvf20c = value;
		this.modifiedFields.add(24);
	}
	public String getPrvvf20c() {
		return this.prvvf20c;
	}
	public void setPrvvf20c(final String value,final ConditionEnum condition) {
		setPrvvf20c(value);
		this.fieldConditions.put(24, condition);
	}
	public void setPrvimpc(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvimpc = value;
		this.modifiedFields.add(25);
	}
	public String getPrvimpc() {
		return this.prvimpc;
	}
	public void setPrvimpc(final String value,final ConditionEnum condition) {
		setPrvimpc(value);
		this.fieldConditions.put(25, condition);
	}
	/**
	 * Stores the caller's Date instance directly, so later mutation of that object by the caller
	 * changes this row too.
	 */
	public void setPrvdlad(final Date value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvdlad = value;
		this.modifiedFields.add(26);
	}
	public Date getPrvdlad() {
		return this.prvdlad;
	}
	public void setPrvdlad(final Date value,final ConditionEnum condition) {
		setPrvdlad(value);
		this.fieldConditions.put(26, condition);
	}
	public void setPrvinac(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvinac = value;
		this.modifiedFields.add(27);
	}
	public String getPrvinac() {
		return this.prvinac;
	}
	public void setPrvinac(final String value,final ConditionEnum condition) {
		setPrvinac(value);
		this.fieldConditions.put(27, condition);
	}
	/**
	 * Marks index 28; with setPrvdlad (26) and setPrvvtod (29) these are the only setters that
	 * accept a Date.
	 */
	public void setPrvvfrd(final Date value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvfrd = value;
		this.modifiedFields.add(28);
	}
	public Date getPrvvfrd() {
		return this.prvvfrd;
	}
	public void setPrvvfrd(final Date value,final ConditionEnum condition) {
		setPrvvfrd(value);
		this.fieldConditions.put(28, condition);
	}
	public void setPrvvtod(final Date value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvvtod = value;
		this.modifiedFields.add(29);
	}
	public Date getPrvvtod() {
		return this.prvvtod;
	}
	public void setPrvvtod(final Date value,final ConditionEnum condition) {
		setPrvvtod(value);
		this.fieldConditions.put(29, condition);
	}
	/**
	 * Last field, index 30, the highest valid index and FIELDINFO.length minus one.
	 */
	public void setPrvnlbc(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.prvnlbc = value;
		this.modifiedFields.add(30);
	}
	public String getPrvnlbc() {
		return this.prvnlbc;
	}
	public void setPrvnlbc(final String value,final ConditionEnum condition) {
		setPrvnlbc(value);
		this.fieldConditions.put(30, condition);
	}
	/**
	 * Builds rows by applying named setters to a private working copy; validation and writeability
	 * checks are those of the PrvData setters it calls.
	 */
	public final static class Builder {
		private final PrvData data;
		/**
		 * Starts from a cleared row, so only fields the builder sets end up in modifiedFields.
		 */
		public Builder() {
			data = new PrvData();
		}
		/**
		 * Clones the argument, so building never changes the caller's row; its values and
		 * bookkeeping, including any modified indices, are the starting point.
		 */
		public Builder(PrvData data) {
			this.data = data.clone();
		}
		/**
		 * Returns a new clone on each call, so the builder can keep being used and repeated builds
		 * yield independent rows, apart from the Date instances, which assign shares by reference.
		 */
		public PrvData build() {
			return data.clone();
		}
		/**
		 * Delegates to the row's setter and returns this for chaining; an exception from the
		 * setter stops the chain and leaves earlier setters applied.
		 */
		public Builder setPrvkeyi(final int value) {
			this.data.setPrvkeyi(value);
			return this;
		}
		/**
		 * Passes value and condition to the row's two-argument setter, so the condition is stored
		 * only if the value write succeeds.
		 */
		public Builder setPrvkeyi(final int value,final ConditionEnum condition) {
			this.data.setPrvkeyi(value,condition);
			return this;
		}
		public Builder setPrvartkeyi(final int value) {
			this.data.setPrvartkeyi(value);
			return this;
		}
		public Builder setPrvartkeyi(final int value,final ConditionEnum condition) {
			this.data.setPrvartkeyi(value,condition);
			return this;
		}
		public Builder setPrvnums(final short value) {
			this.data.setPrvnums(value);
			return this;
		}
		public Builder setPrvnums(final short value,final ConditionEnum condition) {
			this.data.setPrvnums(value,condition);
			return this;
		}
		public Builder setPrvunjkeyi(final int value) {
			this.data.setPrvunjkeyi(value);
			return this;
		}
		public Builder setPrvunjkeyi(final int value,final ConditionEnum condition) {
			this.data.setPrvunjkeyi(value,condition);
			return this;
		}
		public Builder setPrvprsc(final String value) {
			this.data.setPrvprsc(value);
			return this;
		}
		public Builder setPrvprsc(final String value,final ConditionEnum condition) {
			this.data.setPrvprsc(value,condition);
			return this;
		}
		public Builder setPrvvf1c(final String value) {
			this.data.setPrvvf1c(value);
			return this;
		}
		public Builder setPrvvf1c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf1c(value,condition);
			return this;
		}
		public Builder setPrvvf2c(final String value) {
			this.data.setPrvvf2c(value);
			return this;
		}
		public Builder setPrvvf2c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf2c(value,condition);
			return this;
		}
		public Builder setPrvvf3c(final String value) {
			this.data.setPrvvf3c(value);
			return this;
		}
		public Builder setPrvvf3c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf3c(value,condition);
			return this;
		}
		public Builder setPrvvf4c(final String value) {
			this.data.setPrvvf4c(value);
			return this;
		}
		public Builder setPrvvf4c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf4c(value,condition);
			return this;
		}
		public Builder setPrvvf5c(final String value) {
			this.data.setPrvvf5c(value);
			return this;
		}
		public Builder setPrvvf5c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf5c(value,condition);
			return this;
		}
		public Builder setPrvvf6c(final String value) {
			this.data.setPrvvf6c(value);
			return this;
		}
		public Builder setPrvvf6c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf6c(value,condition);
			return this;
		}
		public Builder setPrvvf7c(final String value) {
			this.data.setPrvvf7c(value);
			return this;
		}
		public Builder setPrvvf7c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf7c(value,condition);
			return this;
		}
		public Builder setPrvvf8c(final String value) {
			this.data.setPrvvf8c(value);
			return this;
		}
		public Builder setPrvvf8c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf8c(value,condition);
			return this;
		}
		public Builder setPrvvf9c(final String value) {
			this.data.setPrvvf9c(value);
			return this;
		}
		public Builder setPrvvf9c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf9c(value,condition);
			return this;
		}
		public Builder setPrvvf10c(final String value) {
			this.data.setPrvvf10c(value);
			return this;
		}
		public Builder setPrvvf10c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf10c(value,condition);
			return this;
		}
		public Builder setPrvvf11c(final String value) {
			this.data.setPrvvf11c(value);
			return this;
		}
		public Builder setPrvvf11c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf11c(value,condition);
			return this;
		}
		public Builder setPrvvf12c(final String value) {
			this.data.setPrvvf12c(value);
			return this;
		}
		public Builder setPrvvf12c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf12c(value,condition);
			return this;
		}
		public Builder setPrvvf13c(final String value) {
			this.data.setPrvvf13c(value);
			return this;
		}
		public Builder setPrvvf13c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf13c(value,condition);
			return this;
		}
		public Builder setPrvvf14c(final String value) {
			this.data.setPrvvf14c(value);
			return this;
		}
		public Builder setPrvvf14c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf14c(value,condition);
			return this;
		}
		public Builder setPrvvf15c(final String value) {
			this.data.setPrvvf15c(value);
			return this;
		}
		public Builder setPrvvf15c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf15c(value,condition);
			return this;
		}
		public Builder setPrvvf16c(final String value) {
			this.data.setPrvvf16c(value);
			return this;
		}
		public Builder setPrvvf16c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf16c(value,condition);
			return this;
		}
		public Builder setPrvvf17c(final String value) {
			this.data.setPrvvf17c(value);
			return this;
		}
		public Builder setPrvvf17c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf17c(value,condition);
			return this;
		}
		public Builder setPrvvf18c(final String value) {
			this.data.setPrvvf18c(value);
			return this;
		}
		public Builder setPrvvf18c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf18c(value,condition);
			return this;
		}
		public Builder setPrvvf19c(final String value) {
			this.data.setPrvvf19c(value);
			return this;
		}
		public Builder setPrvvf19c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf19c(value,condition);
			return this;
		}
		public Builder setPrvvf20c(final String value) {
			this.data.setPrvvf20c(value);
			return this;
		}
		public Builder setPrvvf20c(final String value,final ConditionEnum condition) {
			this.data.setPrvvf20c(value,condition);
			return this;
		}
		public Builder setPrvimpc(final String value) {
			this.data.setPrvimpc(value);
			return this;
		}
		public Builder setPrvimpc(final String value,final ConditionEnum condition) {
			this.data.setPrvimpc(value,condition);
			return this;
		}
		/**
		 * A null Date is rejected by the row's setter; a non-null one is held by reference and
		 * passed on to every row built later.
		 */
		public Builder setPrvdlad(final Date value) {
			this.data.setPrvdlad(value);
			return this;
		}
		public Builder setPrvdlad(final Date value,final ConditionEnum condition) {
			this.data.setPrvdlad(value,condition);
			return this;
		}
		public Builder setPrvinac(final String value) {
			this.data.setPrvinac(value);
			return this;
		}
		public Builder setPrvinac(final String value,final ConditionEnum condition) {
			this.data.setPrvinac(value,condition);
			return this;
		}
		public Builder setPrvvfrd(final Date value) {
			this.data.setPrvvfrd(value);
			return this;
		}
		public Builder setPrvvfrd(final Date value,final ConditionEnum condition) {
			this.data.setPrvvfrd(value,condition);
			return this;
		}
		public Builder setPrvvtod(final Date value) {
			this.data.setPrvvtod(value);
			return this;
		}
		public Builder setPrvvtod(final Date value,final ConditionEnum condition) {
			this.data.setPrvvtod(value,condition);
			return this;
		}
		public Builder setPrvnlbc(final String value) {
			this.data.setPrvnlbc(value);
			return this;
		}
		/**
		 * The last chained setter; like all the others it returns the same Builder, so calls can
		 * continue until build is called.
		 */
		public Builder setPrvnlbc(final String value,final ConditionEnum condition) {
			this.data.setPrvnlbc(value,condition);
			return this;
		}
	};
}
