/*
 * Holds one row of the prsh table as 32 typed columns and describes that table through the static
 * FIELDINFO and TABLEINFO arrays, which callers can read by position. Values come in through named
 * setters, through generic setters picked by field index and value type, through the nested
 * Builder, or all at once through assign. Every successful set passes assertIsWriteable and then
 * adds the column's index to the inherited modifiedFields collection. The two-argument setters
 * also store a ConditionEnum for that index in fieldConditions. Column prshlogkeyi at index 0 is
 * the only key column and alone drives hashCode, getCMHash and createKeyObj, while equals compares
 * every column.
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
 * Declared final, so the index constants and switch tables below describe every instance.
 * Cloneable is met by a copy constructor instead of Object.clone, so clone never throws
 * CloneNotSupportedException.
 */
public final class PrshData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
		
	/**
	 * Each constant is a column's position in FIELDINFO and the index used by modifiedFields,
	 * fieldConditions and the generic get and set switches. The setters and switches use the
	 * literal numbers, not these constants, so renumbering a column means changing those literals
	 * as well.
	 */
	public static final int PRSH_PRSHLOGKEYI_IDX	= 0;
	public static final int PRSH_PRSHACCS_IDX    	= 1;
	public static final int PRSH_PRSHATSD_IDX    	= 2;
	public static final int PRSH_PRSHAINC_IDX    	= 3;
	public static final int PRSH_PRSHARTKEYI_IDX     = 4;
	public static final int PRSH_PRSHKAVKEYI_IDX     = 5;
	public static final int PRSH_PRSHNUMS_IDX     = 6;
	public static final int PRSH_PRSHUNJKEYI_IDX     = 7;
	public static final int PRSH_PRSHPRSC_IDX     = 8;
	public static final int PRSH_PRSHVF1C_IDX     = 9;
	public static final int PRSH_PRSHVF2C_IDX     = 10;
	public static final int PRSH_PRSHVF3C_IDX     = 11;
	public static final int PRSH_PRSHVF4C_IDX     = 12;
	public static final int PRSH_PRSHVF5C_IDX     = 13;
	public static final int PRSH_PRSHVF6C_IDX     = 14;
	public static final int PRSH_PRSHVF7C_IDX     = 15;
	public static final int PRSH_PRSHVF8C_IDX     = 16;
	public static final int PRSH_PRSHVF9C_IDX     = 17;
	public static final int PRSH_PRSHVF10C_IDX     = 18;
	public static final int PRSH_PRSHVF11C_IDX     = 19;
	public static final int PRSH_PRSHVF12C_IDX     = 20;
	public static final int PRSH_PRSHVF13C_IDX     = 21;
	public static final int PRSH_PRSHVF14C_IDX     = 22;
	public static final int PRSH_PRSHVF15C_IDX     = 23;
	public static final int PRSH_PRSHVF16C_IDX     = 24;
	public static final int PRSH_PRSHVF17C_IDX     = 25;
	public static final int PRSH_PRSHVF18C_IDX     = 26;
	public static final int PRSH_PRSHVF19C_IDX     = 27;
	public static final int PRSH_PRSHVF20C_IDX     = 28;
	public static final int PRSH_PRSHIMPC_IDX     = 29;
	public static final int PRSH_PRSHDLAD_IDX     = 30;
	public static final int PRSH_PRSHINAC_IDX     = 31;

	/**
	 * One entry per column in index order, so FIELDINFO[i] describes the column with index i and
	 * FIELDINFO.length, 32, is the count returned by numFields. The name strings are what
	 * findPrshField matches. Only the key entry passes a nonzero last argument, taken from
	 * LagoDbVersionEnum; every other entry passes 0.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "prshlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(1, 0, 1, "prshaccs", 0, 0),
		new FieldInfo(2, 0, 8, "prshatsd", 0, 0),
		new FieldInfo(3, 2, 14, "prshainc", 250, 0),
		new FieldInfo(4, 8, 2, "prshartkeyi", 0, 0),
		new FieldInfo(5, 8, 2, "prshkavkeyi", 0, 0),
		new FieldInfo(6, 8, 1, "prshnums", 0, 0),
		new FieldInfo(7, 2, 2, "prshunjkeyi", 0, 0),
		new FieldInfo(8, 2, 14, "prshprsc", 20, 0),
		new FieldInfo(9, 2, 14, "prshvf1c", 2000, 0),
		new FieldInfo(10, 2, 14, "prshvf2c", 2000, 0),
		new FieldInfo(11, 2, 14, "prshvf3c", 2000, 0),
		new FieldInfo(12, 2, 14, "prshvf4c", 2000, 0),
		new FieldInfo(13, 2, 14, "prshvf5c", 2000, 0),
		new FieldInfo(14, 2, 14, "prshvf6c", 2000, 0),
		new FieldInfo(15, 2, 14, "prshvf7c", 2000, 0),
		new FieldInfo(16, 2, 14, "prshvf8c", 2000, 0),
		new FieldInfo(17, 2, 14, "prshvf9c", 2000, 0),
		new FieldInfo(18, 2, 14, "prshvf10c", 2000, 0),
		new FieldInfo(19, 2, 14, "prshvf11c", 2000, 0),
		new FieldInfo(20, 2, 14, "prshvf12c", 2000, 0),
		new FieldInfo(21, 2, 14, "prshvf13c", 2000, 0),
		new FieldInfo(22, 2, 14, "prshvf14c", 2000, 0),
		new FieldInfo(23, 2, 14, "prshvf15c", 2000, 0),
		new FieldInfo(24, 2, 14, "prshvf16c", 2000, 0),
		new FieldInfo(25, 2, 14, "prshvf17c", 2000, 0),
		new FieldInfo(26, 2, 14, "prshvf18c", 2000, 0),
		new FieldInfo(27, 2, 14, "prshvf19c", 2000, 0),
		new FieldInfo(28, 2, 14, "prshvf20c", 2000, 0),
		new FieldInfo(29, 2, 14, "prshimpc", 100, 0),
		new FieldInfo(30, 2, 8, "prshdlad", 0, 0),
		new FieldInfo(31, 2, 14, "prshinac", 100, 0),
	};

	/**
	 * Pairs the table name "prsh" with the column list; getTabName and getTableInfo both read this
	 * one shared instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("prsh", FIELDINFO, 0);

	// -----------------------------------------------
	// Indexes used in keys
	// -----------------------------------------------
	private static final int[] KEYLIST = new int[] {
		0,
	};

	// -----------------------------------------------
	// Data Section
	// -----------------------------------------------

	private int prshlogkeyi;
	/**
	 * The declared types decide which generic accessor serves a column: short for indices 1 and 6,
	 * int for 0, 4, 5 and 7, Date for 2 and 30, and String for the rest. Moving a column to
	 * another type means moving it between those switches too.
	 */
	private short prshaccs;
	/**
	 * Setters refuse null here, and clear fills it with its own Date carrying CMDate's default
	 * time.
	 */
	private Date prshatsd;
	private String prshainc;
	private int prshartkeyi;
	private int prshkavkeyi;
	private short prshnums;
	private int prshunjkeyi;
	private String prshprsc;
	/**
	 * prshvf1c to prshvf20c sit at consecutive indices 9 to 28, so prshvfNc has index N + 8; for
	 * example, prshvf13c is index 21.
	 */
	private String prshvf1c;
	private String prshvf2c;
	private String prshvf3c;
	private String prshvf4c;
	private String prshvf5c;
	private String prshvf6c;
	private String prshvf7c;
	private String prshvf8c;
	private String prshvf9c;
	private String prshvf10c;
	private String prshvf11c;
	private String prshvf12c;
	private String prshvf13c;
	private String prshvf14c;
	private String prshvf15c;
	private String prshvf16c;
	private String prshvf17c;
	private String prshvf18c;
	private String prshvf19c;
	private String prshvf20c;
	private String prshimpc;
	/**
	 * Second Date column, index 30. It sits between the string columns 29 and 31, which is why
	 * getStringField and setStringField have no case 30.
	 */
	private Date prshdlad;
	private String prshinac;

	public PrshData() {
		// Starts from cleared defaults with no column marked modified, so nothing counts as
		// changed until a setter runs.
		clear();
	}

	public PrshData(PrshKeyObj key) {
		// Builds a record that holds only the key. A null key fails with NullPointerException at
		// key.getPrshlogkeyi().
		clear();
		prshlogkeyi = key.getPrshlogkeyi();
		// The key is written straight to the field, bypassing the setter. The modified set is then
		// reset and refilled from getKeyList, so only the key indices are marked, which here is
		// index 0.
		modifiedFields.clear();
		for (int i : getKeyList()) {
			modifiedFields.add(i);
		}
    }

    public PrshData(int prshlogkeyi) {
		clear();
		// Same result as the key-object constructor, but it takes the raw key and marks index 0
		// directly instead of walking getKeyList.
		this.prshlogkeyi = prshlogkeyi;
		modifiedFields.add(0);
	}

    public PrshData(PrshData dataset) {
    	// Copies through assign, so column values, modified marks, conditions and non-bindable
    	// marks all match the source. The Date fields then refer to the same Date objects as the
    	// source. A null source is refused by SafeGuard.notNull inside assign.
    	assign(dataset);
    }

    public PrshData clone() {
    	// The copy comes from the copy constructor and is typed PrshData. It equals this record
    	// and carries the same change tracking and conditions.
    	return new PrshData(this);
    }

	// static methods

	public static int numPrshFields() {
		// Always 32, the length of FIELDINFO, and the same value as the instance method numFields.
		return FIELDINFO.length;
	}

	public static int getPrshFieldType(int nIdx) {
		// The static lookups index FIELDINFO directly, so an index outside 0 to 31 throws
		// ArrayIndexOutOfBoundsException, not the DATASET_TYPE_MISMATCH error used by the typed
		// accessors.
		return FIELDINFO[nIdx].getType();
	}

	public static String getPrshFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getPrshFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getPrshFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findPrshField(String fieldName) {
		// The name is resolved by the inherited indexOf against this class.
		int i = indexOf(PrshData.class, fieldName);
		// A result of -1 becomes an IllegalArgumentException that names the field, so callers
		// never receive -1.
		if (i != -1) {
			return i;
		} else {
			throw new IllegalArgumentException("Illegal field name: "+fieldName);
		}
	}

	// non-static access

	public int numFields() {
		// Instance twins of the static lookups. Both read the same FIELDINFO, so the two views
		// always agree.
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

	/**
	 * Returns a new cleared instance, not a copy of this one; clone gives a copy.
	 */
	public PrshData createDataSet() {
		return new PrshData();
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
		// The reference metadata is kept in PrshDataRef, and its array is returned as is.
		return PrshDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value) {
		// Null is refused first. After that only a PrshData is accepted; any other AbstractDataSet
		// throws IllegalArgumentException before any column is touched.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if ((value instanceof PrshData)==false) {
			throw new IllegalArgumentException("Expected PrshData");
		}
		PrshData rec = (PrshData)value;
		// Copies every column by plain assignment, so Date objects are shared with rec rather than
		// duplicated.
		prshlogkeyi = rec.prshlogkeyi;
		prshaccs = rec.prshaccs;
		prshatsd = rec.prshatsd;
		prshainc = rec.prshainc;
		prshartkeyi = rec.prshartkeyi;
		prshkavkeyi = rec.prshkavkeyi;
		prshnums = rec.prshnums;
		prshunjkeyi = rec.prshunjkeyi;
		prshprsc = rec.prshprsc;
		prshvf1c = rec.prshvf1c;
		prshvf2c = rec.prshvf2c;
		prshvf3c = rec.prshvf3c;
		prshvf4c = rec.prshvf4c;
		prshvf5c = rec.prshvf5c;
		prshvf6c = rec.prshvf6c;
		prshvf7c = rec.prshvf7c;
		prshvf8c = rec.prshvf8c;
		prshvf9c = rec.prshvf9c;
		prshvf10c = rec.prshvf10c;
		prshvf11c = rec.prshvf11c;
		prshvf12c = rec.prshvf12c;
		prshvf13c = rec.prshvf13c;
		prshvf14c = rec.prshvf14c;
		prshvf15c = rec.prshvf15c;
		prshvf16c = rec.prshvf16c;
		prshvf17c = rec.prshvf17c;
		prshvf18c = rec.prshvf18c;
		prshvf19c = rec.prshvf19c;
		prshvf20c = rec.prshvf20c;
		prshimpc = rec.prshimpc;
		prshdlad = rec.prshdlad;
		prshinac = rec.prshinac;

		// Tracking state is replaced, not merged. The modified set, the conditions and the
		// non-bindable set are each cleared and then filled from rec, and each stays empty when
		// rec returns null for it.
		modifiedFields.clear();
		if (rec.getModifiedFields() !=null) {
			modifiedFields.addAll(rec.getModifiedFields());
		}
		fieldConditions.clear();
		if (rec.getFieldConditions() != null) {
			fieldConditions.putAll(rec.getFieldConditions());
		}
		notBindableFields.clear();
		if (rec.getNotBindableFields() != null) {
			notBindableFields.addAll(rec.getNotBindableFields());
		}
    }

    public void clear() {
		// Clears the modified marks first, so a cleared record reports no changes. fieldConditions
		// and notBindableFields are left as they are.
		modifiedFields.clear();

		prshlogkeyi = 0;
		prshaccs = 0;
		// Building a new Date from getTime keeps this record's Date a separate object from the one
		// getDefaultDate returns.
		prshatsd = new Date(CMDate.getDefaultDate().getTime());
		prshainc = "";
		prshartkeyi = 0;
		prshkavkeyi = 0;
		prshnums = 0;
		prshunjkeyi = 0;
		prshprsc = "";
		prshvf1c = "";
		prshvf2c = "";
		prshvf3c = "";
		prshvf4c = "";
		prshvf5c = "";
		prshvf6c = "";
		prshvf7c = "";
		prshvf8c = "";
		prshvf9c = "";
		prshvf10c = "";
		prshvf11c = "";
		prshvf12c = "";
		prshvf13c = "";
		prshvf14c = "";
		prshvf15c = "";
		prshvf16c = "";
		prshvf17c = "";
		prshvf18c = "";
		prshvf19c = "";
		prshvf20c = "";
		prshimpc = "";
		// Gets its own Date too, so after clear the two date columns never share one object.
		prshdlad = new Date(CMDate.getDefaultDate().getTime());
		prshinac = "";
    }

	public boolean equals(Object value) {
		// The identity shortcut; otherwise only another PrshData can be equal.
		if (this == value) {
			return true;
		}
		if (value instanceof PrshData) {
			PrshData rec = (PrshData)value;
			// Compares all 32 columns, using Objects.equals for Date and String so that null on
			// both sides counts as equal. Tracking state plays no part, so new PrshData() and new
			// PrshData(0) are equal even though only the second marks index 0.
			return
				prshlogkeyi == rec.prshlogkeyi &&
				prshaccs == rec.prshaccs &&
				Objects.equals(prshatsd, rec.prshatsd) &&
				Objects.equals(prshainc, rec.prshainc) &&
				prshartkeyi == rec.prshartkeyi &&
				prshkavkeyi == rec.prshkavkeyi &&
				prshnums == rec.prshnums &&
				prshunjkeyi == rec.prshunjkeyi &&
				Objects.equals(prshprsc, rec.prshprsc) &&
				Objects.equals(prshvf1c, rec.prshvf1c) &&
				Objects.equals(prshvf2c, rec.prshvf2c) &&
				Objects.equals(prshvf3c, rec.prshvf3c) &&
				Objects.equals(prshvf4c, rec.prshvf4c) &&
				Objects.equals(prshvf5c, rec.prshvf5c) &&
				Objects.equals(prshvf6c, rec.prshvf6c) &&
				Objects.equals(prshvf7c, rec.prshvf7c) &&
				Objects.equals(prshvf8c, rec.prshvf8c) &&
				Objects.equals(prshvf9c, rec.prshvf9c) &&
				Objects.equals(prshvf10c, rec.prshvf10c) &&
				Objects.equals(prshvf11c, rec.prshvf11c) &&
				Objects.equals(prshvf12c, rec.prshvf12c) &&
				Objects.equals(prshvf13c, rec.prshvf13c) &&
				Objects.equals(prshvf14c, rec.prshvf14c) &&
				Objects.equals(prshvf15c, rec.prshvf15c) &&
				Objects.equals(prshvf16c, rec.prshvf16c) &&
				Objects.equals(prshvf17c, rec.prshvf17c) &&
				Objects.equals(prshvf18c, rec.prshvf18c) &&
				Objects.equals(prshvf19c, rec.prshvf19c) &&
				Objects.equals(prshvf20c, rec.prshvf20c) &&
				Objects.equals(prshimpc, rec.prshimpc) && 
				Objects.equals(prshdlad, rec.prshdlad) &&
				Objects.equals(prshinac, rec.prshinac);
		} else {
			return false;
		}
	}

	/**
	 * Folds high bits of the value into the low bits with unsigned shifts and XORs, so keys that
	 * differ only in upper bits still yield differing low bits. Example: 4096, which is bit 12
	 * alone, becomes 4096 ^ 1 = 4097 on the first line, then 4097 ^ 32 ^ 256 = 4385. An input of 0
	 * stays 0.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode() {
		// Hashes the key alone, which keeps it consistent with equals: records equal in every
		// column share prshlogkeyi and so share this hash. Records with the same key but other
		// differing columns collide here yet stay unequal.
		return smear(prshlogkeyi);
	}

	public int getCMHash() {
		// Returns the key without mixing. For key 4096 this gives 4096, while hashCode gives 4385.
		return prshlogkeyi;
	}

	public short getShortField(int nIdx) {
		// Serves only the two short columns. Any other index, valid or not, throws
		// IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
		switch (nIdx) {
			case 1 : return prshaccs;
			case 6 : return prshnums;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setShortField(int nIdx, short value) {
		// The writeability check runs before the switch.
		assertIsWriteable();
		switch (nIdx) {
			case 1 : prshaccs = value; break;
			case 6 : prshnums = value; break;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a case matched, so a rejected index leaves modifiedFields unchanged.
		modifiedFields.add(nIdx);
	}

	public int getLongField(int nIdx) {
		// Serves the int columns 0, 4, 5 and 7 and returns int.
		switch (nIdx) {
			case 0 : return prshlogkeyi;
			case 4 : return prshartkeyi;
			case 5 : return prshkavkeyi;
			case 7 : return prshunjkeyi;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
			// Index 0 is the key, so setting it here also changes what hashCode, getCMHash and
			// createKeyObj return.
			case 0 : prshlogkeyi = value; break;
			case 4 : prshartkeyi = value; break;
			case 5 : prshkavkeyi = value; break;
			case 7 : prshunjkeyi = value; break;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public String getStringField(int nIdx) {
		// Covers the string columns 3, 8 to 29 and 31. Index 30 is a Date and falls to the
		// default, like every numeric index.
		switch (nIdx) {
			case 3 : return prshainc;
			case 8 : return prshprsc;
			case 9 : return prshvf1c;
			case 10 : return prshvf2c;
			case 11 : return prshvf3c;
			case 12 : return prshvf4c;
			case 13 : return prshvf5c;
			case 14 : return prshvf6c;
			case 15 : return prshvf7c;
			case 16 : return prshvf8c;
			case 17 : return prshvf9c;
			case 18 : return prshvf10c;
			case 19 : return prshvf11c;
			case 20 : return prshvf12c;
			case 21 : return prshvf13c;
			case 22 : return prshvf14c;
			case 23 : return prshvf15c;
			case 24 : return prshvf16c;
			case 25 : return prshvf17c;
			case 26 : return prshvf18c;
			case 27 : return prshvf19c;
			case 28 : return prshvf20c;
			case 29 : return prshimpc;
			case 31 : return prshinac;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Writeability is checked first, then null, and only then the index. So an invalid index
		// with a null value reports the null, not the type mismatch.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case 3 : prshainc = value; break;
			case 8 : prshprsc = value; break;
			case 9 : prshvf1c = value; break;
			case 10 : prshvf2c = value; break;
			case 11 : prshvf3c = value; break;
			case 12 : prshvf4c = value; break;
			case 13 : prshvf5c = value; break;
			case 14 : prshvf6c = value; break;
			case 15 : prshvf7c = value; break;
			case 16 : prshvf8c = value; break;
			case 17 : prshvf9c = value; break;
			case 18 : prshvf10c = value; break;
			case 19 : prshvf11c = value; break;
			case 20 : prshvf12c = value; break;
			case 21 : prshvf13c = value; break;
			case 22 : prshvf14c = value; break;
			case 23 : prshvf15c = value; break;
			case 24 : prshvf16c = value; break;
			case 25 : prshvf17c = value; break;
			case 26 : prshvf18c = value; break;
			case 27 : prshvf19c = value; break;
			case 28 : prshvf20c = value; break;
			case 29 : prshimpc = value; break;
			case 31 : prshinac = value; break;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Marks the column only after the value was stored.
		modifiedFields.add(nIdx);
	}

	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
			// Returns the stored Date object itself, not a copy.
			case 2 : return prshatsd;
			case 30 : return prshdlad;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setDateTimeField(int nIdx, java.util.Date value) {
		assertIsWriteable();
		// Stores the caller's Date object as given, with the same check order and tracking as
		// setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case 2 : prshatsd = value; break;
			case 30 : prshdlad = value; break;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		// Widens the two short columns to int next to the four int columns, giving one numeric
		// view of indices 0, 1 and 4 to 7. Widening keeps the sign: prshnums = -3 returns -3.
		// String and Date indices throw.
		switch (nIdx) {
			case 0 : return prshlogkeyi;
			case 1 : return prshaccs;
			case 4 : return prshartkeyi;
			case 5 : return prshkavkeyi;
			case 6 : return prshnums;
			case 7 : return prshunjkeyi;
			default : throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public PrshKeyObj createKeyObj() {
		// Built from the current key value, whether or not the key was marked modified.
		return new PrshKeyObj(prshlogkeyi);
	}

	public int[] getKeyList() {
		// Returns the static KEYLIST array itself, which every instance shares and which holds
		// only index 0.
		return KEYLIST;
	}

	public void setPrshlogkeyi(int value) {
		// Each named setter writes its column and then marks its literal index, which must equal
		// that column's PRSH_*_IDX constant.
		assertIsWriteable();
		prshlogkeyi = value;
		modifiedFields.add(0);
	}

	public int getPrshlogkeyi() {
		return prshlogkeyi;
	}

	public void setPrshlogkeyi(int value, ConditionEnum condition) {
		setPrshlogkeyi(value);
		// The plain setter runs first, so if it throws, no condition is stored. Plain setters
		// never touch fieldConditions, so a condition stays in place through later plain sets of
		// the same column.
		fieldConditions.put(0, condition);
	}

	public void setPrshaccs(short value) {
		assertIsWriteable();
		prshaccs = value;
		modifiedFields.add(1);
	}

	public short getPrshaccs() {
		return prshaccs;
	}

	public void setPrshaccs(short value, ConditionEnum condition) {
		setPrshaccs(value);
		fieldConditions.put(1, condition);
	}

	public void setPrshatsd(Date value) {
		// Setters for reference columns check for null before writeability, the reverse of the
		// generic setters. Either failure throws before the field or modifiedFields changes.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshatsd = value;
		modifiedFields.add(2);
	}

	public Date getPrshatsd() {
		return prshatsd;
	}

	public void setPrshatsd(Date value, ConditionEnum condition) {
		setPrshatsd(value);
		fieldConditions.put(2, condition);
	}

	public void setPrshainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshainc = value;
		modifiedFields.add(3);
	}

	public String getPrshainc() {
		return prshainc;
	}

	public void setPrshainc(String value, ConditionEnum condition) {
		setPrshainc(value);
		fieldConditions.put(3, condition);
	}

	public void setPrshartkeyi(int value) {
		// After clear, prshartkeyi, prshkavkeyi and prshunjkeyi hold 0. Setting 0 explicitly still
		// marks the column, so the mark shows the set happened, not that the value changed.
		assertIsWriteable();
		prshartkeyi = value;
		modifiedFields.add(4);
	}

	public int getPrshartkeyi() {
		return prshartkeyi;
	}

	public void setPrshartkeyi(int value, ConditionEnum condition) {
		setPrshartkeyi(value);
		fieldConditions.put(4, condition);
	}

	public void setPrshkavkeyi(int value) {
		assertIsWriteable();
		prshkavkeyi = value;
		modifiedFields.add(5);
	}

	public int getPrshkavkeyi() {
		return prshkavkeyi;
	}

	public void setPrshkavkeyi(int value, ConditionEnum condition) {
		setPrshkavkeyi(value);
		fieldConditions.put(5, condition);
	}

	public void setPrshnums(short value) {
		// The column is short, so a caller holding an int must cast, and values outside -32768 to
		// 32767 wrap at that cast; for example, (short) 40000 becomes -25536.
		assertIsWriteable();
		prshnums = value;
		modifiedFields.add(6);
	}

	public short getPrshnums() {
		return prshnums;
	}

	public void setPrshnums(short value, ConditionEnum condition) {
		setPrshnums(value);
		fieldConditions.put(6, condition);
	}

	public void setPrshunjkeyi(int value) {
		assertIsWriteable();
		prshunjkeyi = value;
		modifiedFields.add(7);
	}

	public int getPrshunjkeyi() {
		return prshunjkeyi;
	}

	public void setPrshunjkeyi(int value, ConditionEnum condition) {
		setPrshunjkeyi(value);
		fieldConditions.put(7, condition);
	}

	public void setPrshprsc(String value) {
		// prshprsc at index 8 opens the run of string columns that ends with prshimpc at index 29.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshprsc = value;
		modifiedFields.add(8);
	}

	public String getPrshprsc() {
		return prshprsc;
	}

	public void setPrshprsc(String value, ConditionEnum condition) {
		setPrshprsc(value);
		fieldConditions.put(8, condition);
	}

	public void setPrshvf1c(String value) {
		// The only check on the value is SafeGuard.notNull; nothing here compares its length with
		// FIELDINFO.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf1c = value;
		modifiedFields.add(9);
	}

	public String getPrshvf1c() {
		return prshvf1c;
	}

	public void setPrshvf1c(String value, ConditionEnum condition) {
		setPrshvf1c(value);
		fieldConditions.put(9, condition);
	}

	public void setPrshvf2c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf2c = value;
		modifiedFields.add(10);
	}

	public String getPrshvf2c() {
		return prshvf2c;
	}

	public void setPrshvf2c(String value, ConditionEnum condition) {
		setPrshvf2c(value);
		fieldConditions.put(10, condition);
	}

	public void setPrshvf3c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf3c = value;
		modifiedFields.add(11);
	}

	public String getPrshvf3c() {
		return prshvf3c;
	}

	public void setPrshvf3c(String value, ConditionEnum condition) {
		setPrshvf3c(value);
		fieldConditions.put(11, condition);
	}

	public void setPrshvf4c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf4c = value;
		modifiedFields.add(12);
	}

	public String getPrshvf4c() {
		return prshvf4c;
	}

	public void setPrshvf4c(String value, ConditionEnum condition) {
		setPrshvf4c(value);
		fieldConditions.put(12, condition);
	}

	public void setPrshvf5c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf5c = value;
		modifiedFields.add(13);
	}

	public String getPrshvf5c() {
		return prshvf5c;
	}

	public void setPrshvf5c(String value, ConditionEnum condition) {
		setPrshvf5c(value);
		fieldConditions.put(13, condition);
	}

	public void setPrshvf6c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// Same pattern as prshvf1c: the index is 6 + 8 = 14.
		prshvf6c = value;
		modifiedFields.add(14);
	}

	public String getPrshvf6c() {
		return prshvf6c;
	}

	public void setPrshvf6c(String value, ConditionEnum condition) {
		setPrshvf6c(value);
		fieldConditions.put(14, condition);
	}

	public void setPrshvf7c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf7c = value;
		modifiedFields.add(15);
	}

	public String getPrshvf7c() {
		return prshvf7c;
	}

	public void setPrshvf7c(String value, ConditionEnum condition) {
		setPrshvf7c(value);
		fieldConditions.put(15, condition);
	}

	public void setPrshvf8c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf8c = value;
		modifiedFields.add(16);
	}

	public String getPrshvf8c() {
		return prshvf8c;
	}

	public void setPrshvf8c(String value, ConditionEnum condition) {
		setPrshvf8c(value);
		fieldConditions.put(16, condition);
	}

	public void setPrshvf9c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf9c = value;
		modifiedFields.add(17);
	}

	public String getPrshvf9c() {
		return prshvf9c;
	}

	public void setPrshvf9c(String value, ConditionEnum condition) {
		setPrshvf9c(value);
		fieldConditions.put(17, condition);
	}

	public void setPrshvf10c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf10c = value;
		modifiedFields.add(18);
	}

	public String getPrshvf10c() {
		return prshvf10c;
	}

	public void setPrshvf10c(String value, ConditionEnum condition) {
		setPrshvf10c(value);
		fieldConditions.put(18, condition);
	}

	public void setPrshvf11c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf11c = value;
		modifiedFields.add(19);
	}

	public String getPrshvf11c() {
		return prshvf11c;
	}

	public void setPrshvf11c(String value, ConditionEnum condition) {
		setPrshvf11c(value);
		fieldConditions.put(19, condition);
	}

	public void setPrshvf12c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf12c = value;
		modifiedFields.add(20);
	}

	public String getPrshvf12c() {
		return prshvf12c;
	}

	public void setPrshvf12c(String value, ConditionEnum condition) {
		setPrshvf12c(value);
		fieldConditions.put(20, condition);
	}

	public void setPrshvf13c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf13c = value;
		modifiedFields.add(21);
	}

	public String getPrshvf13c() {
		return prshvf13c;
	}

	public void setPrshvf13c(String value, ConditionEnum condition) {
		setPrshvf13c(value);
		fieldConditions.put(21, condition);
	}

	public void setPrshvf14c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// prshvf14c marks index 22, which is 14 + 8.
		prshvf14c = value;
		modifiedFields.add(22);
	}

	public String getPrshvf14c() {
		return prshvf14c;
	}

	public void setPrshvf14c(String value, ConditionEnum condition) {
		setPrshvf14c(value);
		fieldConditions.put(22, condition);
	}

	public void setPrshvf15c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf15c = value;
		modifiedFields.add(23);
	}

	public String getPrshvf15c() {
		return prshvf15c;
	}

	public void setPrshvf15c(String value, ConditionEnum condition) {
		setPrshvf15c(value);
		fieldConditions.put(23, condition);
	}

	public void setPrshvf16c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf16c = value;
		modifiedFields.add(24);
	}

	public String getPrshvf16c() {
		return prshvf16c;
	}

	public void setPrshvf16c(String value, ConditionEnum condition) {
		setPrshvf16c(value);
		fieldConditions.put(24, condition);
	}

	public void setPrshvf17c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf17c = value;
		modifiedFields.add(25);
	}

	public String getPrshvf17c() {
		return prshvf17c;
	}

	public void setPrshvf17c(String value, ConditionEnum condition) {
		setPrshvf17c(value);
		fieldConditions.put(25, condition);
	}

	public void setPrshvf18c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf18c = value;
		modifiedFields.add(26);
	}

	public String getPrshvf18c() {
		return prshvf18c;
	}

	public void setPrshvf18c(String value, ConditionEnum condition) {
		setPrshvf18c(value);
		fieldConditions.put(26, condition);
	}

	public void setPrshvf19c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshvf19c = value;
		modifiedFields.add(27);
	}

	public String getPrshvf19c() {
		return prshvf19c;
	}

	public void setPrshvf19c(String value, ConditionEnum condition) {
		setPrshvf19c(value);
		fieldConditions.put(27, condition);
	}

	public void setPrshvf20c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// prshvf20c at index 28 closes the vf run; the next index, 29, belongs to prshimpc.
		prshvf20c = value;
		modifiedFields.add(28);
	}

	public String getPrshvf20c() {
		return prshvf20c;
	}

	public void setPrshvf20c(String value, ConditionEnum condition) {
		setPrshvf20c(value);
		fieldConditions.put(28, condition);
	}

	public void setPrshimpc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		prshimpc = value;
		modifiedFields.add(29);
	}

	public String getPrshimpc() {
		return prshimpc;
	}

	public void setPrshimpc(String value, ConditionEnum condition) {
		setPrshimpc(value);
		fieldConditions.put(29, condition);
	}

	public void setPrshdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// The Date is stored without copying, as with prshatsd, and index 30 is marked.
		prshdlad = value;
		modifiedFields.add(30);
	}

	public Date getPrshdlad() {
		return prshdlad;
	}

	public void setPrshdlad(Date value, ConditionEnum condition) {
		setPrshdlad(value);
		fieldConditions.put(30, condition);
	}

	public void setPrshinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// The last column, index 31. A column added after it needs index 32 in FIELDINFO, in the
		// constants, in the matching typed switches, and in assign, clear and equals.
		prshinac = value;
		modifiedFields.add(31);
	}

	public String getPrshinac() {
		return prshinac;
	}

	public void setPrshinac(String value, ConditionEnum condition) {
		setPrshinac(value);
		fieldConditions.put(31, condition);
	}

	/**
	 * Gathers values on a private PrshData and hands out only copies of it, so the builder's own
	 * instance never leaves the builder.
	 */
	public static final class Builder {

		private final PrshData data;

		public Builder() {
	        // Starts from a cleared record with nothing marked modified.
	        this.data = new PrshData();
	    }

		public Builder(PrshData data) {
	        // Clones the starting record, so builder setters leave the caller's instance untouched
	        // while keeping its modified marks and conditions. A null argument throws
	        // NullPointerException at data.clone().
	        this.data = data.clone();
	    }

		public PrshData build() {
            // Each call returns a fresh clone. Two build calls give two independent records, and
            // setter calls made after a build do not reach records already built.
            return this.data.clone();
        }

		public Builder setPrshlogkeyi(int value) {
			// Each builder setter delegates to the matching PrshData setter, so the same null and
			// writeability checks apply, and the column is marked modified in every later built
			// copy.
			data.setPrshlogkeyi(value);
			return this;
		}

		public Builder setPrshlogkeyi(int value, ConditionEnum condition) {
			// The condition overloads delegate too, so the condition is stored on the builder's
			// record and travels into each built copy.
			data.setPrshlogkeyi(value, condition);
			return this;
		}

		public Builder setPrshaccs(short value) {
			data.setPrshaccs(value);
			return this;
		}

		public Builder setPrshaccs(short value, ConditionEnum condition) {
			data.setPrshaccs(value, condition);
			return this;
		}

		public Builder setPrshatsd(Date value) {
			data.setPrshatsd(value);
			return this;
		}

		public Builder setPrshatsd(Date value, ConditionEnum condition) {
			data.setPrshatsd(value, condition);
			return this;
		}

		public Builder setPrshainc(String value) {
			data.setPrshainc(value);
			return this;
		}

		public Builder setPrshainc(String value, ConditionEnum condition) {
			data.setPrshainc(value, condition);
			return this;
		}

		public Builder setPrshartkeyi(int value) {
			data.setPrshartkeyi(value);
			return this;
		}

		public Builder setPrshartkeyi(int value, ConditionEnum condition) {
			data.setPrshartkeyi(value, condition);
			return this;
		}

		public Builder setPrshkavkeyi(int value) {
			data.setPrshkavkeyi(value);
			return this;
		}

		public Builder setPrshkavkeyi(int value, ConditionEnum condition) {
			data.setPrshkavkeyi(value, condition);
			return this;
		}

		public Builder setPrshnums(short value) {
			// Takes a short like the PrshData setter, so an int argument needs a cast.
			data.setPrshnums(value);
			return this;
		}

		public Builder setPrshnums(short value, ConditionEnum condition) {
			data.setPrshnums(value, condition);
			return this;
		}
		
		public Builder setPrshunjkeyi(int value) {
			data.setPrshunjkeyi(value);
			return this;
		}

		public Builder setPrshunjkeyi(int value, ConditionEnum condition) {
			data.setPrshunjkeyi(value, condition);
			return this;
		}

		public Builder setPrshprsc(String value) {
			data.setPrshprsc(value);
			return this;
		}

		public Builder setPrshprsc(String value, ConditionEnum condition) {
			data.setPrshprsc(value, condition);
			return this;
		}

		public Builder setPrshvf1c(String value) {
			// Null is refused by the delegated setter, so the exception comes from PrshData, not
			// from the builder.
			data.setPrshvf1c(value);
			return this;
		}

		public Builder setPrshvf1c(String value, ConditionEnum condition) {
			data.setPrshvf1c(value, condition);
			return this;
		}

		public Builder setPrshvf2c(String value) {
			data.setPrshvf2c(value);
			return this;
		}

		public Builder setPrshvf2c(String value, ConditionEnum condition) {
			data.setPrshvf2c(value, condition);
			return this;
		}

		public Builder setPrshvf3c(String value) {
			data.setPrshvf3c(value);
			return this;
		}

		public Builder setPrshvf3c(String value, ConditionEnum condition) {
			data.setPrshvf3c(value, condition);
			return this;
		}

		public Builder setPrshvf4c(String value) {
			data.setPrshvf4c(value);
			return this;
		}

		public Builder setPrshvf4c(String value, ConditionEnum condition) {
			data.setPrshvf4c(value, condition);
			return this;
		}

		public Builder setPrshvf5c(String value) {
			data.setPrshvf5c(value);
			return this;
		}

		public Builder setPrshvf5c(String value, ConditionEnum condition) {
			data.setPrshvf5c(value, condition);
			return this;
		}

		public Builder setPrshvf6c(String value) {
			data.setPrshvf6c(value);
			return this;
		}

		public Builder setPrshvf6c(String value, ConditionEnum condition) {
			data.setPrshvf6c(value, condition);
			return this;
		}

		public Builder setPrshvf7c(String value) {
			data.setPrshvf7c(value);
			return this;
		}

		public Builder setPrshvf7c(String value, ConditionEnum condition) {
			data.setPrshvf7c(value, condition);
			return this;
		}

		public Builder setPrshvf8c(String value) {
			data.setPrshvf8c(value);
			return this;
		}

		public Builder setPrshvf8c(String value, ConditionEnum condition) {
			data.setPrshvf8c(value, condition);
			return this;
		}

		public Builder setPrshvf9c(String value) {
			data.setPrshvf9c(value);
			return this;
		}

		public Builder setPrshvf9c(String value, ConditionEnum condition) {
			data.setPrshvf9c(value, condition);
			return this;
		}

		public Builder setPrshvf10c(String value) {
			data.setPrshvf10c(value);
			return this;
		}

		public Builder setPrshvf10c(String value, ConditionEnum condition) {
			data.setPrshvf10c(value, condition);
			return this;
		}

		public Builder setPrshvf11c(String value) {
			data.setPrshvf11c(value);
			return this;
		}

		public Builder setPrshvf11c(String value, ConditionEnum condition) {
			data.setPrshvf11c(value, condition);
			return this;
		}

		public Builder setPrshvf12c(String value) {
			data.setPrshvf12c(value);
			return this;
		}

		public Builder setPrshvf12c(String value, ConditionEnum condition) {
			data.setPrshvf12c(value, condition);
			return this;
		}

		public Builder setPrshvf13c(String value) {
			data.setPrshvf13c(value);
			return this;
		}

		public Builder setPrshvf13c(String value, ConditionEnum condition) {
			data.setPrshvf13c(value, condition);
			return this;
		}

		public Builder setPrshvf14c(String value) {
			data.setPrshvf14c(value);
			return this;
		}

		public Builder setPrshvf14c(String value, ConditionEnum condition) {
			data.setPrshvf14c(value, condition);
			return this;
		}

		public Builder setPrshvf15c(String value) {
			data.setPrshvf15c(value);
			return this;
		}

		public Builder setPrshvf15c(String value, ConditionEnum condition) {
			data.setPrshvf15c(value, condition);
			return this;
		}

		public Builder setPrshvf16c(String value) {
			data.setPrshvf16c(value);
			return this;
		}

		public Builder setPrshvf16c(String value, ConditionEnum condition) {
			data.setPrshvf16c(value, condition);
			return this;
		}

		public Builder setPrshvf17c(String value) {
			data.setPrshvf17c(value);
			return this;
		}

		public Builder setPrshvf17c(String value, ConditionEnum condition) {
			data.setPrshvf17c(value, condition);
			return this;
		}

		public Builder setPrshvf18c(String value) {
			data.setPrshvf18c(value);
			return this;
		}

		public Builder setPrshvf18c(String value, ConditionEnum condition) {
			data.setPrshvf18c(value, condition);
			return this;
		}

		public Builder setPrshvf19c(String value) {
			data.setPrshvf19c(value);
			return this;
		}

		public Builder setPrshvf19c(String value, ConditionEnum condition) {
			data.setPrshvf19c(value, condition);
			return this;
		}

		public Builder setPrshvf20c(String value) {
			data.setPrshvf20c(value);
			return this;
		}

		public Builder setPrshvf20c(String value, ConditionEnum condition) {
			data.setPrshvf20c(value, condition);
			return this;
		}

		public Builder setPrshimpc(String value) {
			data.setPrshimpc(value);
			return this;
		}

		public Builder setPrshimpc(String value, ConditionEnum condition) {
			data.setPrshimpc(value, condition);
			return this;
		}

		public Builder setPrshdlad(Date value) {
			// The Date is stored as given on the builder's record; build copies the record through
			// assign, so built records share that Date object.
			data.setPrshdlad(value);
			return this;
		}

		public Builder setPrshdlad(Date value, ConditionEnum condition) {
			data.setPrshdlad(value, condition);
			return this;
		}

		public Builder setPrshinac(String value) {
			data.setPrshinac(value);
			return this;
		}

		public Builder setPrshinac(String value, ConditionEnum condition) {
			// Returns this for chaining, like every builder setter.
			data.setPrshinac(value, condition);
			return this;
		}
	}

}
