/*
 * Holds one row of the ftyh table as 26 typed fields, with static metadata (FIELDINFO, TABLEINFO,
 * KEYLIST) that ties each index constant to a column name and a numeric code. Values are read and
 * written through per-field getters and setters, or through index-based accessors grouped by Java
 * type (short, int, String, Date) that throw for an index of another type. Each successful write
 * marks its column index in the inherited modifiedFields collection, and the condition overloads
 * also store a ConditionEnum per index in fieldConditions. The single key column ftyhlogkeyi
 * drives hashing, key objects and key-based construction. The nested Builder changes a private
 * instance and hands out clones of it.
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

public final class FtyhData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each _IDX constant equals the first argument of the FIELDINFO entry at the same array
	 * position, and the index-based accessors below switch on these constants, so adding or moving
	 * a column means updating the constant, the FIELDINFO entry and every switch together.
	 */
	public static final int FTYH_FTYHLOGKEYI_IDX = 0;
	public static final int FTYH_FTYHACCS_IDX = 1;
	public static final int FTYH_FTYHATSD_IDX = 2;
	public static final int FTYH_FTYHAINC_IDX = 3;
	public static final int FTYH_FTYHKEYI_IDX = 4;
	public static final int FTYH_FTYHKTYKEYI_IDX = 5;
	public static final int FTYH_FTYHFCAKEYI_IDX = 6;
	public static final int FTYH_FTYHMNUKEYS_IDX = 7;
	public static final int FTYH_FTYHUCAKEYI_IDX = 8;
	public static final int FTYH_FTYHFTYKEYI_IDX = 9;
	public static final int FTYH_FTYHBEZC_IDX = 10;
	public static final int FTYH_FTYHTYPS_IDX = 11;
	public static final int FTYH_FTYHFLGI_IDX = 12;
	public static final int FTYH_FTYHLENS_IDX = 13;
	public static final int FTYH_FTYHSCOS_IDX = 14;
	public static final int FTYH_FTYHPATC_IDX = 15;
	public static final int FTYH_FTYHIMPC_IDX = 16;
	public static final int FTYH_FTYHPPDC_IDX = 17;
	public static final int FTYH_FTYHFG1S_IDX = 18;
	public static final int FTYH_FTYHFG2S_IDX = 19;
	public static final int FTYH_FTYHFG3S_IDX = 20;
	public static final int FTYH_FTYHFG4S_IDX = 21;
	public static final int FTYH_FTYHFG5S_IDX = 22;
	public static final int FTYH_FTYHHISS_IDX = 23;
	public static final int FTYH_FTYHINAC_IDX = 24;
	public static final int FTYH_FTYHDLAD_IDX = 25;

	/**
	 * Column metadata in index order; entry n must describe the field whose _IDX constant is n.
	 * The third argument is 1 for every short field, 2 for every int field, 8 for both Date fields
	 * and 14 for every String field. Only the first entry passes a nonzero last argument, taken
	 * from LagoDbVersionEnum.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "ftyhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(1, 0, 1, "ftyhaccs", 0, 0),
		new FieldInfo(2, 0, 8, "ftyhatsd", 0, 0),
		new FieldInfo(3, 2, 14, "ftyhainc", 250, 0),
		new FieldInfo(4, 8, 2, "ftyhkeyi", 0, 0),
		new FieldInfo(5, 8, 2, "ftyhktykeyi", 0, 0),
		new FieldInfo(6, 10, 2, "ftyhfcakeyi", 0, 0),
		new FieldInfo(7, 10, 1, "ftyhmnukeys", 0, 0),
		new FieldInfo(8, 10, 2, "ftyhucakeyi", 0, 0),
		new FieldInfo(9, 10, 2, "ftyhftykeyi", 0, 0),
		new FieldInfo(10, 2, 14, "ftyhbezc", 80, 0),
		new FieldInfo(11, 2, 1, "ftyhtyps", 0, 0),
		new FieldInfo(12, 2, 2, "ftyhflgi", 0, 0),
		new FieldInfo(13, 2, 1, "ftyhlens", 0, 0),
		new FieldInfo(14, 2, 1, "ftyhscos", 0, 0),
		new FieldInfo(15, 2, 14, "ftyhpatc", 80, 0),
		new FieldInfo(16, 2, 14, "ftyhimpc", 100, 0),
		new FieldInfo(17, 2, 14, "ftyhppdc", Integer.MAX_VALUE, 0),
		new FieldInfo(18, 2, 1, "ftyhfg1s", 0, 0),
		new FieldInfo(19, 2, 1, "ftyhfg2s", 0, 0),
		new FieldInfo(20, 2, 1, "ftyhfg3s", 0, 0),
		new FieldInfo(21, 2, 1, "ftyhfg4s", 0, 0),
		new FieldInfo(22, 2, 1, "ftyhfg5s", 0, 0),
		new FieldInfo(23, 2, 1, "ftyhhiss", 0, 0),
		new FieldInfo(24, 2, 14, "ftyhinac", 100, 0),
		new FieldInfo(25, 2, 8, "ftyhdlad", 0, 0),
	};
	
	/**
	 * Binds the table name "ftyh" to FIELDINFO; getTabName reads the name back from here.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("ftyh", FIELDINFO, 0); 

	/**
	 * Key columns by index: only ftyhlogkeyi. getKeyList hands out this shared array itself, so a
	 * caller that writes into it changes the key list for every instance. hashCode, getCMHash and
	 * createKeyObj read ftyhlogkeyi directly rather than consulting this list.
	 */
	private static final int[] KEYLIST = {0 };

	/**
	 * One backing field per FIELDINFO entry. clear() gives every String "" and every Date a fresh
	 * copy of the default date, and the setters reject null values.
	 */
	private int ftyhlogkeyi;
	private short ftyhaccs;
	private Date ftyhatsd;
	private String ftyhainc;
	private int ftyhkeyi;
	private int ftyhktykeyi;
	private int ftyhfcakeyi;
	private short ftyhmnukeys;
	private int ftyhucakeyi;
	private int ftyhftykeyi;
	private String ftyhbezc;
	private short ftyhtyps;
	private int ftyhflgi;
	private short ftyhlens;
	private short ftyhscos;
	private String ftyhpatc;
	private String ftyhimpc;
	private String ftyhppdc;
	private short ftyhfg1s;
	private short ftyhfg2s;
	private short ftyhfg3s;
	private short ftyhfg4s;
	private short ftyhfg5s;
	private short ftyhhiss;
	private String ftyhinac;
	private Date ftyhdlad;

	/**
	 * Starts from the defaults set by clear(), with no field marked modified.
	 */
	public FtyhData() {
		clear();
	}

	/**
	 * Builds a key-only row: every field keeps its clear() default except ftyhlogkeyi, taken from
	 * the key, and the modified collection is reset to hold exactly the KEYLIST indices, here only
	 * 0. A null key throws NullPointerException at the getter call.
	 */
	public FtyhData(FtyhKeyObj key) {
		clear();
		this.ftyhlogkeyi = key.getFtyhlogkeyi();
		this.modifiedFields.clear();
		for(int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Same outcome as the key-object constructor, but marks index 0 directly instead of looping
	 * over KEYLIST.
	 */
	public FtyhData(int ftyhlogkeyi) {
		clear();
		this.ftyhlogkeyi = ftyhlogkeyi;
		modifiedFields.add(FTYH_FTYHLOGKEYI_IDX);
	}

	/**
	 * No clear() is needed first, because assign overwrites every field and replaces the modified
	 * indices, conditions and non-bindable indices. Date objects end up shared with the source.
	 */
	public FtyhData(FtyhData dataset) {
		assign(dataset);
	}

	/**
	 * Goes through the copy constructor instead of Object.clone, so the copy carries the source's
	 * modified indices and conditions but shares its Date objects.
	 */
	@Override
	public FtyhData clone() {
		return new FtyhData(this);
	}

	/**
	 * Static metadata lookups by column index. nIdx is not range checked, so a value outside 0..25
	 * throws ArrayIndexOutOfBoundsException from the array access.
	 */
	public static int numFtyhFields() {
		return FIELDINFO.length;
	}

	public static int getFtyhFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getFtyhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getFtyhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getFtyhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Maps a column name to its index through the inherited indexOf lookup on this class, turning
	 * a -1 result into an IllegalArgumentException that names the field instead of returning -1.
	 */
	public static int findFtyhField(String fieldName) {
		final int indexOf = indexOf(FtyhData.class, fieldName);
		if (indexOf != -1) {
			return indexOf;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	/**
	 * Instance forms of the static lookups above; they read the same FIELDINFO array, so they give
	 * the same answers for every instance.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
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
	
	/**
	 * Returns a fresh, cleared instance of this type, not a copy of this one.
	 */
	@Override
	public FtyhData createDataSet() {
		return new FtyhData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the shared static array itself, so writing into it affects every instance and the
	 * static lookups.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Reference metadata comes from the companion FtyhDataRef class.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return FtyhDataRef.TABLEREFINFO;
	}

	/**
	 * Copies another FtyhData into this one: all 26 field values by reference, then the modified
	 * indices, field conditions and non-bindable indices. Each collection is cleared first, so
	 * nothing from this instance's old state survives. No writeability check is made on this path.
	 */
	public void assign(AbstractDataSet value) {
		// Null is handed to SafeGuard.notNull before the type test; a non-null object of any other
		// class reaches the IllegalArgumentException at the end.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof FtyhData other) {
			this.ftyhlogkeyi = other.ftyhlogkeyi;
			this.ftyhaccs = other.ftyhaccs;
			// Date fields copy the reference, so mutating a Date through either instance's getter
			// changes it in both.
			this.ftyhatsd = other.ftyhatsd;
			this.ftyhainc = other.ftyhainc;
			this.ftyhkeyi = other.ftyhkeyi;
			this.ftyhktykeyi = other.ftyhktykeyi;
			this.ftyhfcakeyi = other.ftyhfcakeyi;
			this.ftyhmnukeys = other.ftyhmnukeys;
			this.ftyhucakeyi = other.ftyhucakeyi;
			this.ftyhftykeyi = other.ftyhftykeyi;
			this.ftyhbezc = other.ftyhbezc;
			this.ftyhtyps = other.ftyhtyps;
			this.ftyhflgi = other.ftyhflgi;
			this.ftyhlens = other.ftyhlens;
			this.ftyhscos = other.ftyhscos;
			this.ftyhpatc = other.ftyhpatc;
			this.ftyhimpc = other.ftyhimpc;
			this.ftyhppdc = other.ftyhppdc;
			this.ftyhfg1s = other.ftyhfg1s;
			this.ftyhfg2s = other.ftyhfg2s;
			this.ftyhfg3s = other.ftyhfg3s;
			this.ftyhfg4s = other.ftyhfg4s;
			this.ftyhfg5s = other.ftyhfg5s;
			this.ftyhhiss = other.ftyhhiss;
			this.ftyhinac = other.ftyhinac;
			this.ftyhdlad = other.ftyhdlad;
			this.modifiedFields.clear();
			// A null collection from the source's getter leaves this collection empty instead of
			// throwing.
			if(other.getModifiedFields() != null) {
				this.modifiedFields.addAll(other.getModifiedFields());
			}
			this.fieldConditions.clear();
			if(other.getFieldConditions() != null) {
				this.fieldConditions.putAll(other.getFieldConditions());
			}
			this.notBindableFields.clear();
			if(other.getNotBindableFields() != null) {
				this.notBindableFields.addAll(other.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected FtyhData");
		}
	}

	/**
	 * Resets every field to its default and empties modifiedFields, but leaves fieldConditions and
	 * notBindableFields as they were, and does not call assertIsWriteable.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.ftyhlogkeyi = 0;
		this.ftyhaccs = 0;
		// Each date gets its own Date built from the default date's millisecond value, so changing
		// one returned Date does not alter the other field or the object CMDate handed out.
		this.ftyhatsd = new Date(CMDate.getDefaultDate().getTime());
		this.ftyhainc = "";
		this.ftyhkeyi = 0;
		this.ftyhktykeyi = 0;
		this.ftyhfcakeyi = 0;
		this.ftyhmnukeys = 0;
		this.ftyhucakeyi = 0;
		this.ftyhftykeyi = 0;
		this.ftyhbezc = "";
		this.ftyhtyps = 0;
		this.ftyhflgi = 0;
		this.ftyhlens = 0;
		this.ftyhscos = 0;
		this.ftyhpatc = "";
		this.ftyhimpc = "";
		this.ftyhppdc = "";
		this.ftyhfg1s = 0;
		this.ftyhfg2s = 0;
		this.ftyhfg3s = 0;
		this.ftyhfg4s = 0;
		this.ftyhfg5s = 0;
		this.ftyhhiss = 0;
		this.ftyhinac = "";
		this.ftyhdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Value equality over all 26 fields, with Objects.equals covering the reference-typed ones.
	 * Modified indices, conditions and non-bindable indices are ignored, so a freshly cleared
	 * instance equals one whose fields were explicitly set to the same defaults.
	 */
	@Override
	public boolean equals(Object value) {
		if(this == value) {
			return true;
		}
		if (value instanceof FtyhData other) {
		    return this.ftyhlogkeyi == other.ftyhlogkeyi
				&& this.ftyhaccs == other.ftyhaccs
				&& Objects.equals(this.ftyhatsd, other.ftyhatsd)
				&& Objects.equals(this.ftyhainc, other.ftyhainc)
				&& this.ftyhkeyi == other.ftyhkeyi
				&& this.ftyhktykeyi == other.ftyhktykeyi
				&& this.ftyhfcakeyi == other.ftyhfcakeyi
				&& this.ftyhmnukeys == other.ftyhmnukeys
				&& this.ftyhucakeyi == other.ftyhucakeyi
				&& this.ftyhftykeyi == other.ftyhftykeyi
				&& Objects.equals(this.ftyhbezc, other.ftyhbezc)
				&& this.ftyhtyps == other.ftyhtyps
				&& this.ftyhflgi == other.ftyhflgi
				&& this.ftyhlens == other.ftyhlens
				&& this.ftyhscos == other.ftyhscos
				&& Objects.equals(this.ftyhpatc, other.ftyhpatc)
				&& Objects.equals(this.ftyhimpc, other.ftyhimpc)
				&& Objects.equals(this.ftyhppdc, other.ftyhppdc)
				&& this.ftyhfg1s == other.ftyhfg1s
				&& this.ftyhfg2s == other.ftyhfg2s
				&& this.ftyhfg3s == other.ftyhfg3s
				&& this.ftyhfg4s == other.ftyhfg4s
				&& this.ftyhfg5s == other.ftyhfg5s
				&& this.ftyhhiss == other.ftyhhiss
				&& Objects.equals(this.ftyhinac, other.ftyhinac)
				&& Objects.equals(this.ftyhdlad, other.ftyhdlad);
		}
		return false;
	}

	/**
	 * Folds high bits into low ones with unsigned shifts, so keys that differ only in upper bits
	 * still differ in the low bits. Example: 4096 (0x1000) becomes 4096 ^ 1 = 4097 after the first
	 * line, then 4097 ^ 32 ^ 256 = 4385 (0x1121).
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashes only ftyhlogkeyi. This stays consistent with equals because equal instances always
	 * share that field; rows with the same key but different other values collide.
	 */
	@Override
	public int hashCode() {
		return smear(this.ftyhlogkeyi);
	}

	/**
	 * Unlike hashCode, returns the key unsmeared, so 4096 stays 4096.
	 */
	public int getCMHash() {
		return this.ftyhlogkeyi;
	}

	/**
	 * Index-based read for the eleven short columns. Any other index, including int, String and
	 * Date columns, throws IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
	 */
	@Override
	public short getShortField(int nIdx) {
		return switch (nIdx) {
			case FTYH_FTYHACCS_IDX -> this.ftyhaccs;
			case FTYH_FTYHMNUKEYS_IDX -> this.ftyhmnukeys;
			case FTYH_FTYHTYPS_IDX -> this.ftyhtyps;
			case FTYH_FTYHLENS_IDX -> this.ftyhlens;
			case FTYH_FTYHSCOS_IDX -> this.ftyhscos;
			case FTYH_FTYHFG1S_IDX -> this.ftyhfg1s;
			case FTYH_FTYHFG2S_IDX -> this.ftyhfg2s;
			case FTYH_FTYHFG3S_IDX -> this.ftyhfg3s;
			case FTYH_FTYHFG4S_IDX -> this.ftyhfg4s;
			case FTYH_FTYHFG5S_IDX -> this.ftyhfg5s;
			case FTYH_FTYHHISS_IDX -> this.ftyhhiss;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Writeability is checked before the switch, and the index is marked modified only after a
	 * matching case assigned, so an index of another type throws without touching modifiedFields.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
			case FTYH_FTYHACCS_IDX -> this.ftyhaccs = value;
			case FTYH_FTYHMNUKEYS_IDX -> this.ftyhmnukeys = value;
			case FTYH_FTYHTYPS_IDX -> this.ftyhtyps = value;
			case FTYH_FTYHLENS_IDX -> this.ftyhlens = value;
			case FTYH_FTYHSCOS_IDX -> this.ftyhscos = value;
			case FTYH_FTYHFG1S_IDX -> this.ftyhfg1s = value;
			case FTYH_FTYHFG2S_IDX -> this.ftyhfg2s = value;
			case FTYH_FTYHFG3S_IDX -> this.ftyhfg3s = value;
			case FTYH_FTYHFG4S_IDX -> this.ftyhfg4s = value;
			case FTYH_FTYHFG5S_IDX -> this.ftyhfg5s = value;
			case FTYH_FTYHHISS_IDX -> this.ftyhhiss = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads the seven int columns, the key ftyhlogkeyi among them. Short columns throw here even
	 * though their values would fit.
	 */
	@Override
	public int getLongField(int nIdx) {
		return switch (nIdx) {
			case FTYH_FTYHLOGKEYI_IDX -> this.ftyhlogkeyi;
			case FTYH_FTYHKEYI_IDX -> this.ftyhkeyi;
			case FTYH_FTYHKTYKEYI_IDX -> this.ftyhktykeyi;
			case FTYH_FTYHFCAKEYI_IDX -> this.ftyhfcakeyi;
			case FTYH_FTYHUCAKEYI_IDX -> this.ftyhucakeyi;
			case FTYH_FTYHFTYKEYI_IDX -> this.ftyhftykeyi;
			case FTYH_FTYHFLGI_IDX -> this.ftyhflgi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Writing index 0 changes the key and therefore hashCode, so an instance must not be re-keyed
	 * while it sits in a hash-based collection.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
			case FTYH_FTYHLOGKEYI_IDX -> this.ftyhlogkeyi = value;
			case FTYH_FTYHKEYI_IDX -> this.ftyhkeyi = value;
			case FTYH_FTYHKTYKEYI_IDX -> this.ftyhktykeyi = value;
			case FTYH_FTYHFCAKEYI_IDX -> this.ftyhfcakeyi = value;
			case FTYH_FTYHUCAKEYI_IDX -> this.ftyhucakeyi = value;
			case FTYH_FTYHFTYKEYI_IDX -> this.ftyhftykeyi = value;
			case FTYH_FTYHFLGI_IDX -> this.ftyhflgi = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads the six String columns; clear() leaves each as "" and the setters reject null.
	 */
	@Override
	public String getStringField(int nIdx) {
		return switch (nIdx) {
			case FTYH_FTYHAINC_IDX -> this.ftyhainc;
			case FTYH_FTYHBEZC_IDX -> this.ftyhbezc;
			case FTYH_FTYHPATC_IDX -> this.ftyhpatc;
			case FTYH_FTYHIMPC_IDX -> this.ftyhimpc;
			case FTYH_FTYHPPDC_IDX -> this.ftyhppdc;
			case FTYH_FTYHINAC_IDX -> this.ftyhinac;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * The writeability check runs first, then the null check, and only then is the index examined,
	 * so a null value with a wrong index fails on the null.
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case FTYH_FTYHAINC_IDX -> this.ftyhainc = value;
			case FTYH_FTYHBEZC_IDX -> this.ftyhbezc = value;
			case FTYH_FTYHPATC_IDX -> this.ftyhpatc = value;
			case FTYH_FTYHIMPC_IDX -> this.ftyhimpc = value;
			case FTYH_FTYHPPDC_IDX -> this.ftyhppdc = value;
			case FTYH_FTYHINAC_IDX -> this.ftyhinac = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the stored object, not a copy, so a caller can change the row's date through it
	 * without any modified marking.
	 */
	@Override
	public Date getDateTimeField(int nIdx) {
		return switch (nIdx) {
			case FTYH_FTYHATSD_IDX -> this.ftyhatsd;
			case FTYH_FTYHDLAD_IDX -> this.ftyhdlad;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Stores the caller's Date object itself, so later changes to it show through
	 * getDateTimeField.
	 */
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case FTYH_FTYHATSD_IDX -> this.ftyhatsd = value;
			case FTYH_FTYHDLAD_IDX -> this.ftyhdlad = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		return switch (nIdx) {
			case FTYH_FTYHLOGKEYI_IDX -> this.ftyhlogkeyi;
			case FTYH_FTYHACCS_IDX -> this.ftyhaccs;
			case FTYH_FTYHKEYI_IDX -> this.ftyhkeyi;
			case FTYH_FTYHKTYKEYI_IDX -> this.ftyhktykeyi;
			case FTYH_FTYHFCAKEYI_IDX -> this.ftyhfcakeyi;
			case FTYH_FTYHMNUKEYS_IDX -> this.ftyhmnukeys;
			case FTYH_FTYHUCAKEYI_IDX -> this.ftyhucakeyi;
			case FTYH_FTYHFTYKEYI_IDX -> this.ftyhftykeyi;
			case FTYH_FTYHTYPS_IDX -> this.ftyhtyps;
			case FTYH_FTYHFLGI_IDX -> this.ftyhflgi;
			case FTYH_FTYHLENS_IDX -> this.ftyhlens;
			case FTYH_FTYHSCOS_IDX -> this.ftyhscos;
			case FTYH_FTYHFG1S_IDX -> this.ftyhfg1s;
			case FTYH_FTYHFG2S_IDX -> this.ftyhfg2s;
			case FTYH_FTYHFG3S_IDX -> this.ftyhfg3s;
			case FTYH_FTYHFG4S_IDX -> this.ftyhfg4s;
			case FTYH_FTYHFG5S_IDX -> this.ftyhfg5s;
			case FTYH_FTYHHISS_IDX -> this.ftyhhiss;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Builds the key object from ftyhlogkeyi alone, matching KEYLIST.
	 */
	@Override
	public FtyhKeyObj createKeyObj() {
		return new FtyhKeyObj(this.ftyhlogkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}


	/**
	 * Plain setters check writeability, assign, then mark the column index modified. If the check
	 * throws, neither the field nor modifiedFields changes.
	 */
	public void setFtyhlogkeyi(int value) {
		assertIsWriteable();
		this.ftyhlogkeyi = value;
		modifiedFields.add(FTYH_FTYHLOGKEYI_IDX);
	}

	public int getFtyhlogkeyi() {
		return this.ftyhlogkeyi;
	}

	/**
	 * Condition overloads call the plain setter first, so a condition is recorded only after the
	 * value passed that setter's checks.
	 */
	public void setFtyhlogkeyi(int value, ConditionEnum condition) {
		setFtyhlogkeyi(value);
		fieldConditions.put(FTYH_FTYHLOGKEYI_IDX, condition);
	}

	public void setFtyhaccs(short value) {
		assertIsWriteable();
		this.ftyhaccs = value;
		modifiedFields.add(FTYH_FTYHACCS_IDX);
	}

	public short getFtyhaccs() {
		return this.ftyhaccs;
	}

	public void setFtyhaccs(short value, ConditionEnum condition) {
		setFtyhaccs(value);
		fieldConditions.put(FTYH_FTYHACCS_IDX, condition);
	}

	/**
	 * Object setters here check the value for null before writeability, the reverse of
	 * setStringField and setDateTimeField, so the failure a caller sees for a null on a read-only
	 * row can differ between the two routes.
	 */
	public void setFtyhatsd(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ftyhatsd = value;
		modifiedFields.add(FTYH_FTYHATSD_IDX);
	}

	public Date getFtyhatsd() {
		return this.ftyhatsd;
	}

	public void setFtyhatsd(Date value, ConditionEnum condition) {
		setFtyhatsd(value);
		fieldConditions.put(FTYH_FTYHATSD_IDX, condition);
	}

	public void setFtyhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ftyhainc = value;
		modifiedFields.add(FTYH_FTYHAINC_IDX);
	}

	public String getFtyhainc() {
		return this.ftyhainc;
	}

	public void setFtyhainc(String value, ConditionEnum condition) {
		setFtyhainc(value);
		fieldConditions.put(FTYH_FTYHAINC_IDX, condition);
	}

	public void setFtyhkeyi(int value) {
		assertIsWriteable();
		this.ftyhkeyi = value;
		modifiedFields.add(FTYH_FTYHKEYI_IDX);
	}

	public int getFtyhkeyi() {
		return this.ftyhkeyi;
	}

	public void setFtyhkeyi(int value, ConditionEnum condition) {
		setFtyhkeyi(value);
		fieldConditions.put(FTYH_FTYHKEYI_IDX, condition);
	}

	public void setFtyhktykeyi(int value) {
		assertIsWriteable();
		this.ftyhktykeyi = value;
		modifiedFields.add(FTYH_FTYHKTYKEYI_IDX);
	}

	public int getFtyhktykeyi() {
		return this.ftyhktykeyi;
	}

	public void setFtyhktykeyi(int value, ConditionEnum condition) {
		setFtyhktykeyi(value);
		fieldConditions.put(FTYH_FTYHKTYKEYI_IDX, condition);
	}

	public void setFtyhfcakeyi(int value) {
		assertIsWriteable();
		this.ftyhfcakeyi = value;
		modifiedFields.add(FTYH_FTYHFCAKEYI_IDX);
	}

	public int getFtyhfcakeyi() {
		return this.ftyhfcakeyi;
	}

	public void setFtyhfcakeyi(int value, ConditionEnum condition) {
		setFtyhfcakeyi(value);
		fieldConditions.put(FTYH_FTYHFCAKEYI_IDX, condition);
	}

	public void setFtyhmnukeys(short value) {
		assertIsWriteable();
		this.ftyhmnukeys = value;
		modifiedFields.add(FTYH_FTYHMNUKEYS_IDX);
	}

	public short getFtyhmnukeys() {
		return this.ftyhmnukeys;
	}

	public void setFtyhmnukeys(short value, ConditionEnum condition) {
		setFtyhmnukeys(value);
		fieldConditions.put(FTYH_FTYHMNUKEYS_IDX, condition);
	}

	public void setFtyhucakeyi(int value) {
		assertIsWriteable();
		this.ftyhucakeyi = value;
		modifiedFields.add(FTYH_FTYHUCAKEYI_IDX);
	}

	public int getFtyhucakeyi() {
		return this.ftyhucakeyi;
	}

	public void setFtyhucakeyi(int value, ConditionEnum condition) {
		setFtyhucakeyi(value);
		fieldConditions.put(FTYH_FTYHUCAKEYI_IDX, condition);
	}

	public void setFtyhftykeyi(int value) {
		assertIsWriteable();
		this.ftyhftykeyi = value;
		modifiedFields.add(FTYH_FTYHFTYKEYI_IDX);
	}

	public int getFtyhftykeyi() {
		return this.ftyhftykeyi;
	}

	public void setFtyhftykeyi(int value, ConditionEnum condition) {
		setFtyhftykeyi(value);
		fieldConditions.put(FTYH_FTYHFTYKEYI_IDX, condition);
	}

	public void setFtyhbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ftyhbezc = value;
		modifiedFields.add(FTYH_FTYHBEZC_IDX);
	}

	public String getFtyhbezc() {
		return this.ftyhbezc;
	}

	public void setFtyhbezc(String value, ConditionEnum condition) {
		setFtyhbezc(value);
		fieldConditions.put(FTYH_FTYHBEZC_IDX, condition);
	}

	public void setFtyhtyps(short value) {
		assertIsWriteable();
		this.ftyhtyps = value;
		modifiedFields.add(FTYH_FTYHTYPS_IDX);
	}

	public short getFtyhtyps() {
		return this.ftyhtyps;
	}

	public void setFtyhtyps(short value, ConditionEnum condition) {
		setFtyhtyps(value);
		fieldConditions.put(FTYH_FTYHTYPS_IDX, condition);
	}

	/**
	 * ftyhflgi is an int column, so the index-based route to it is setLongField, not
	 * setShortField.
	 */
	public void setFtyhflgi(int value) {
		assertIsWriteable();
		this.ftyhflgi = value;
		modifiedFields.add(FTYH_FTYHFLGI_IDX);
	}

	public int getFtyhflgi() {
		return this.ftyhflgi;
	}

	public void setFtyhflgi(int value, ConditionEnum condition) {
		setFtyhflgi(value);
		fieldConditions.put(FTYH_FTYHFLGI_IDX, condition);
	}

	public void setFtyhlens(short value) {
		assertIsWriteable();
		this.ftyhlens = value;
		modifiedFields.add(FTYH_FTYHLENS_IDX);
	}

	public short getFtyhlens() {
		return this.ftyhlens;
	}

	public void setFtyhlens(short value, ConditionEnum condition) {
		setFtyhlens(value);
		fieldConditions.put(FTYH_FTYHLENS_IDX, condition);
	}

	public void setFtyhscos(short value) {
		assertIsWriteable();
		this.ftyhscos = value;
		modifiedFields.add(FTYH_FTYHSCOS_IDX);
	}

	public short getFtyhscos() {
		return this.ftyhscos;
	}

	public void setFtyhscos(short value, ConditionEnum condition) {
		setFtyhscos(value);
		fieldConditions.put(FTYH_FTYHSCOS_IDX, condition);
	}

	public void setFtyhpatc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ftyhpatc = value;
		modifiedFields.add(FTYH_FTYHPATC_IDX);
	}

	public String getFtyhpatc() {
		return this.ftyhpatc;
	}

	public void setFtyhpatc(String value, ConditionEnum condition) {
		setFtyhpatc(value);
		fieldConditions.put(FTYH_FTYHPATC_IDX, condition);
	}

	public void setFtyhimpc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ftyhimpc = value;
		modifiedFields.add(FTYH_FTYHIMPC_IDX);
	}

	public String getFtyhimpc() {
		return this.ftyhimpc;
	}

	public void setFtyhimpc(String value, ConditionEnum condition) {
		setFtyhimpc(value);
		fieldConditions.put(FTYH_FTYHIMPC_IDX, condition);
	}

	/**
	 * The FIELDINFO entry for this column passes Integer.MAX_VALUE where the other String columns
	 * pass 80, 100 or 250. This setter checks only for null and writeability.
	 */
	public void setFtyhppdc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ftyhppdc = value;
		modifiedFields.add(FTYH_FTYHPPDC_IDX);
	}

	public String getFtyhppdc() {
		return this.ftyhppdc;
	}

	public void setFtyhppdc(String value, ConditionEnum condition) {
		setFtyhppdc(value);
		fieldConditions.put(FTYH_FTYHPPDC_IDX, condition);
	}

	public void setFtyhfg1s(short value) {
		assertIsWriteable();
		this.ftyhfg1s = value;
		modifiedFields.add(FTYH_FTYHFG1S_IDX);
	}

	public short getFtyhfg1s() {
		return this.ftyhfg1s;
	}

	public void setFtyhfg1s(short value, ConditionEnum condition) {
		setFtyhfg1s(value);
		fieldConditions.put(FTYH_FTYHFG1S_IDX, condition);
	}

	public void setFtyhfg2s(short value) {
		assertIsWriteable();
		this.ftyhfg2s = value;
		modifiedFields.add(FTYH_FTYHFG2S_IDX);
	}

	public short getFtyhfg2s() {
		return this.ftyhfg2s;
	}

	public void setFtyhfg2s(short value, ConditionEnum condition) {
		setFtyhfg2s(value);
		fieldConditions.put(FTYH_FTYHFG2S_IDX, condition);
	}

	public void setFtyhfg3s(short value) {
		assertIsWriteable();
		this.ftyhfg3s = value;
		modifiedFields.add(FTYH_FTYHFG3S_IDX);
	}

	public short getFtyhfg3s() {
		return this.ftyhfg3s;
	}

	public void setFtyhfg3s(short value, ConditionEnum condition) {
		setFtyhfg3s(value);
		fieldConditions.put(FTYH_FTYHFG3S_IDX, condition);
	}

	public void setFtyhfg4s(short value) {
		assertIsWriteable();
		this.ftyhfg4s = value;
		modifiedFields.add(FTYH_FTYHFG4S_IDX);
	}

	public short getFtyhfg4s() {
		return this.ftyhfg4s;
	}

	public void setFtyhfg4s(short value, ConditionEnum condition) {
		setFtyhfg4s(value);
		fieldConditions.put(FTYH_FTYHFG4S_IDX, condition);
	}

	public void setFtyhfg5s(short value) {
		assertIsWriteable();
		this.ftyhfg5s = value;
		modifiedFields.add(FTYH_FTYHFG5S_IDX);
	}

	public short getFtyhfg5s() {
		return this.ftyhfg5s;
	}

	public void setFtyhfg5s(short value, ConditionEnum condition) {
		setFtyhfg5s(value);
		fieldConditions.put(FTYH_FTYHFG5S_IDX, condition);
	}

	public void setFtyhhiss(short value) {
		assertIsWriteable();
		this.ftyhhiss = value;
		modifiedFields.add(FTYH_FTYHHISS_IDX);
	}

	public short getFtyhhiss() {
		return this.ftyhhiss;
	}

	public void setFtyhhiss(short value, ConditionEnum condition) {
		setFtyhhiss(value);
		fieldConditions.put(FTYH_FTYHHISS_IDX, condition);
	}

	public void setFtyhinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ftyhinac = value;
		modifiedFields.add(FTYH_FTYHINAC_IDX);
	}

	public String getFtyhinac() {
		return this.ftyhinac;
	}

	public void setFtyhinac(String value, ConditionEnum condition) {
		setFtyhinac(value);
		fieldConditions.put(FTYH_FTYHINAC_IDX, condition);
	}

	/**
	 * Stores the passed Date itself, as setFtyhatsd does; the getter below returns that same
	 * object.
	 */
	public void setFtyhdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ftyhdlad = value;
		modifiedFields.add(FTYH_FTYHDLAD_IDX);
	}

	public Date getFtyhdlad() {
		return this.ftyhdlad;
	}

	public void setFtyhdlad(Date value, ConditionEnum condition) {
		setFtyhdlad(value);
		fieldConditions.put(FTYH_FTYHDLAD_IDX, condition);
	}

	/**
	 * Collects values in a private FtyhData and hands out copies, so a built object is unaffected
	 * by later builder calls and each build() returns a separate instance.
	 */
	public static final class Builder {

		private final FtyhData data;

		/**
		 * Starts from a cleared instance with nothing marked modified.
		 */
		public Builder() {
			data = new FtyhData();
		}

		/**
		 * Clones the given data so builder calls never modify the caller's instance; Date objects
		 * are still shared with it.
		 */
		public Builder(FtyhData data) {
			this.data = data.clone();
		}

		/**
		 * The copy carries the modified indices and conditions recorded by the builder calls so
		 * far.
		 */
		public FtyhData build() {
			return data.clone();
		}

		/**
		 * Each builder setter forwards to the matching FtyhData setter, so the same null checks,
		 * writeability check and modified marking apply, then returns this for chaining.
		 */
		public Builder setFtyhlogkeyi(int value) {
			data.setFtyhlogkeyi(value);
			return this;
		}

		public Builder setFtyhlogkeyi(int value, ConditionEnum condition) {
			data.setFtyhlogkeyi(value, condition);
			return this;
		}

		public Builder setFtyhaccs(short value) {
			data.setFtyhaccs(value);
			return this;
		}

		public Builder setFtyhaccs(short value, ConditionEnum condition) {
			data.setFtyhaccs(value, condition);
			return this;
		}

		public Builder setFtyhatsd(Date value) {
			data.setFtyhatsd(value);
			return this;
		}

		public Builder setFtyhatsd(Date value, ConditionEnum condition) {
			data.setFtyhatsd(value, condition);
			return this;
		}

		public Builder setFtyhainc(String value) {
			data.setFtyhainc(value);
			return this;
		}

		public Builder setFtyhainc(String value, ConditionEnum condition) {
			data.setFtyhainc(value, condition);
			return this;
		}

		public Builder setFtyhkeyi(int value) {
			data.setFtyhkeyi(value);
			return this;
		}

		public Builder setFtyhkeyi(int value, ConditionEnum condition) {
			data.setFtyhkeyi(value, condition);
			return this;
		}

		public Builder setFtyhktykeyi(int value) {
			data.setFtyhktykeyi(value);
			return this;
		}

		public Builder setFtyhktykeyi(int value, ConditionEnum condition) {
			data.setFtyhktykeyi(value, condition);
			return this;
		}

		public Builder setFtyhfcakeyi(int value) {
			data.setFtyhfcakeyi(value);
			return this;
		}

		public Builder setFtyhfcakeyi(int value, ConditionEnum condition) {
			data.setFtyhfcakeyi(value, condition);
			return this;
		}

		public Builder setFtyhmnukeys(short value) {
			data.setFtyhmnukeys(value);
			return this;
		}

		public Builder setFtyhmnukeys(short value, ConditionEnum condition) {
			data.setFtyhmnukeys(value, condition);
			return this;
		}

		public Builder setFtyhucakeyi(int value) {
			data.setFtyhucakeyi(value);
			return this;
		}

		public Builder setFtyhucakeyi(int value, ConditionEnum condition) {
			data.setFtyhucakeyi(value, condition);
			return this;
		}

		public Builder setFtyhftykeyi(int value) {
			data.setFtyhftykeyi(value);
			return this;
		}

		public Builder setFtyhftykeyi(int value, ConditionEnum condition) {
			data.setFtyhftykeyi(value, condition);
			return this;
		}

		public Builder setFtyhbezc(String value) {
			data.setFtyhbezc(value);
			return this;
		}

		public Builder setFtyhbezc(String value, ConditionEnum condition) {
			data.setFtyhbezc(value, condition);
			return this;
		}

		public Builder setFtyhtyps(short value) {
			data.setFtyhtyps(value);
			return this;
		}

		public Builder setFtyhtyps(short value, ConditionEnum condition) {
			data.setFtyhtyps(value, condition);
			return this;
		}

		public Builder setFtyhflgi(int value) {
			data.setFtyhflgi(value);
			return this;
		}

		public Builder setFtyhflgi(int value, ConditionEnum condition) {
			data.setFtyhflgi(value, condition);
			return this;
		}

		public Builder setFtyhlens(short value) {
			data.setFtyhlens(value);
			return this;
		}

		public Builder setFtyhlens(short value, ConditionEnum condition) {
			data.setFtyhlens(value, condition);
			return this;
		}

		public Builder setFtyhscos(short value) {
			data.setFtyhscos(value);
			return this;
		}

		public Builder setFtyhscos(short value, ConditionEnum condition) {
			data.setFtyhscos(value, condition);
			return this;
		}

		public Builder setFtyhpatc(String value) {
			data.setFtyhpatc(value);
			return this;
		}

		public Builder setFtyhpatc(String value, ConditionEnum condition) {
			data.setFtyhpatc(value, condition);
			return this;
		}

		public Builder setFtyhimpc(String value) {
			data.setFtyhimpc(value);
			return this;
		}

		public Builder setFtyhimpc(String value, ConditionEnum condition) {
			data.setFtyhimpc(value, condition);
			return this;
		}

		public Builder setFtyhppdc(String value) {
			data.setFtyhppdc(value);
			return this;
		}

		public Builder setFtyhppdc(String value, ConditionEnum condition) {
			data.setFtyhppdc(value, condition);
			return this;
		}

		public Builder setFtyhfg1s(short value) {
			data.setFtyhfg1s(value);
			return this;
		}

		public Builder setFtyhfg1s(short value, ConditionEnum condition) {
			data.setFtyhfg1s(value, condition);
			return this;
		}

		public Builder setFtyhfg2s(short value) {
			data.setFtyhfg2s(value);
			return this;
		}

		public Builder setFtyhfg2s(short value, ConditionEnum condition) {
			data.setFtyhfg2s(value, condition);
			return this;
		}

		public Builder setFtyhfg3s(short value) {
			data.setFtyhfg3s(value);
			return this;
		}

		public Builder setFtyhfg3s(short value, ConditionEnum condition) {
			data.setFtyhfg3s(value, condition);
			return this;
		}

		public Builder setFtyhfg4s(short value) {
			data.setFtyhfg4s(value);
			return this;
		}

		public Builder setFtyhfg4s(short value, ConditionEnum condition) {
			data.setFtyhfg4s(value, condition);
			return this;
		}

		public Builder setFtyhfg5s(short value) {
			data.setFtyhfg5s(value);
			return this;
		}

		public Builder setFtyhfg5s(short value, ConditionEnum condition) {
			data.setFtyhfg5s(value, condition);
			return this;
		}

		public Builder setFtyhhiss(short value) {
			data.setFtyhhiss(value);
			return this;
		}

		public Builder setFtyhhiss(short value, ConditionEnum condition) {
			data.setFtyhhiss(value, condition);
			return this;
		}

		public Builder setFtyhinac(String value) {
			data.setFtyhinac(value);
			return this;
		}

		public Builder setFtyhinac(String value, ConditionEnum condition) {
			data.setFtyhinac(value, condition);
			return this;
		}

		/**
		 * The Date is stored by reference in the internal instance, so every object built
		 * afterwards shares it until it is replaced.
		 */
		public Builder setFtyhdlad(Date value) {
			data.setFtyhdlad(value);
			return this;
		}

		public Builder setFtyhdlad(Date value, ConditionEnum condition) {
			data.setFtyhdlad(value, condition);
			return this;
		}
	}

}
