/*
 * Holds one row of the "fty" table as typed Java fields, and tracks which field indices were set,
 * which query condition belongs to each, and which fields are not bindable. Each field is reached
 * in two ways: by named getters and setters, or by index-based typed accessors driven by the IDX
 * constants and the FIELDINFO metadata, which must stay in the same order. Every setter checks
 * writeability, stores the value and adds the field's index to modifiedFields; the condition
 * overloads then put a ConditionEnum into fieldConditions. Copying always goes through assign,
 * which clone, the copy constructor and the nested Builder all rely on. Equality covers all 22
 * values, while the hash uses the key alone.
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

import java.io.Serial;
import java.util.Date;
import java.util.Objects;

/**
 * The class is final, so the instanceof tests in assign and equals match only FtyData itself.
 * Cloneable is met by clone, which builds the copy through the copy constructor rather than
 * Object.clone.
 */
@SuppressWarnings("nls")
public final class FtyData extends DataSet implements Cloneable, CMHashable {
	@Serial
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is three things at once: the position of its entry in FIELDINFO, the number
	 * passed to the index-based accessors, and the number stored in modifiedFields. The named
	 * setters hard-code the same numbers, from ftykeyi at 0 to ftydlad at 21, so renumbering in
	 * one place means renumbering in all three.
	 */
	public static final int FTY_FTYKEYI_IDX = 0;
	public static final int FTY_FTYKTYKEYI_IDX = 1;
	public static final int FTY_FTYFCAKEYI_IDX = 2;
	public static final int FTY_FTYMNUKEYS_IDX = 3;
	public static final int FTY_FTYUCAKEYI_IDX = 4;
	public static final int FTY_FTYFTYKEYI_IDX = 5;
	public static final int FTY_FTYBEZC_IDX = 6;
	public static final int FTY_FTYTYPS_IDX = 7;
	public static final int FTY_FTYFLGI_IDX = 8;
	public static final int FTY_FTYLENS_IDX = 9;
	public static final int FTY_FTYSCOS_IDX = 10;
	public static final int FTY_FTYPATC_IDX = 11;
	public static final int FTY_FTYIMPC_IDX = 12;
	public static final int FTY_FTYPPDC_IDX = 13;
	public static final int FTY_FTYFG1S_IDX = 14;
	public static final int FTY_FTYFG2S_IDX = 15;
	public static final int FTY_FTYFG3S_IDX = 16;
	public static final int FTY_FTYFG4S_IDX = 17;
	public static final int FTY_FTYFG5S_IDX = 18;
	public static final int FTY_FTYHISS_IDX = 19;
	public static final int FTY_FTYINAC_IDX = 20;
	public static final int FTY_FTYDLAD_IDX = 21;

	/**
	 * Lookups use FIELDINFO[nIdx] directly, so each entry's position must equal its own index
	 * argument. An index outside 0..21 raises ArrayIndexOutOfBoundsException in both the static
	 * and the instance lookups. The fifth argument is nonzero only for the five String fields.
	 */
	public static final FieldInfo FIELDINFO[] = {
			new FieldInfo(FTY_FTYKEYI_IDX, 1, 2, "ftykeyi", 0, 0),
			new FieldInfo(FTY_FTYKTYKEYI_IDX, 8, 2, "ftyktykeyi", 0, 0),
			new FieldInfo(FTY_FTYFCAKEYI_IDX, 10, 2, "ftyfcakeyi", 0, 0),
			new FieldInfo(FTY_FTYMNUKEYS_IDX, 10, 1, "ftymnukeys", 0, 0),
			new FieldInfo(FTY_FTYUCAKEYI_IDX, 10, 2, "ftyucakeyi", 0, 0),
			new FieldInfo(FTY_FTYFTYKEYI_IDX, 10, 2, "ftyftykeyi", 0, 0),
			new FieldInfo(FTY_FTYBEZC_IDX, 0, 14, "ftybezc", 80, 0),
			new FieldInfo(FTY_FTYTYPS_IDX, 0, 1, "ftytyps", 0, 0),
			new FieldInfo(FTY_FTYFLGI_IDX, 2, 2, "ftyflgi", 0, 0),
			new FieldInfo(FTY_FTYLENS_IDX, 2, 1, "ftylens", 0, 0),
			new FieldInfo(FTY_FTYSCOS_IDX, 2, 1, "ftyscos", 0, 0),
			new FieldInfo(FTY_FTYPATC_IDX, 2, 14, "ftypatc", 80, 0),
			new FieldInfo(FTY_FTYIMPC_IDX, 2, 14, "ftyimpc", 100, 0),
			new FieldInfo(FTY_FTYPPDC_IDX, 2, 14, "ftyppdc", Integer.MAX_VALUE, 0),
			new FieldInfo(FTY_FTYFG1S_IDX, 2, 1, "ftyfg1s", 0, 0),
			new FieldInfo(FTY_FTYFG2S_IDX, 2, 1, "ftyfg2s", 0, 0),
			new FieldInfo(FTY_FTYFG3S_IDX, 2, 1, "ftyfg3s", 0, 0),
			new FieldInfo(FTY_FTYFG4S_IDX, 2, 1, "ftyfg4s", 0, 0),
			new FieldInfo(FTY_FTYFG5S_IDX, 2, 1, "ftyfg5s", 0, 0),
			new FieldInfo(FTY_FTYHISS_IDX, 2, 1, "ftyhiss", 0, 0),
			new FieldInfo(FTY_FTYINAC_IDX, 2, 14, "ftyinac", 100, 0),
			new FieldInfo(FTY_FTYDLAD_IDX, 2, 8, "ftydlad", 0, 0) };
	/**
	 * Table metadata named "fty", built from the same FIELDINFO array; getTableInfo and getTabName
	 * read it back.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("fty", FIELDINFO, 0);

	/**
	 * Lists the primary key field indices, which here is only ftykeyi at 0. getKeyList hands out
	 * this very array, not a copy, and the key-object constructor marks these indices as modified.
	 */
	private static final int[] KEYLIST = { 0 };
	/**
	 * The key column, and the only field that hashCode, getCMHash and createKeyObj read.
	 */
	private int ftykeyi;

	private int ftyktykeyi;

	private int ftyfcakeyi;

	private short ftymnukeys;

	private int ftyucakeyi;

	private int ftyftykeyi;

	/**
	 * String fields become "" on clear, and none of the String setters accepts null.
	 */
	private String ftybezc;

	/**
	 * Short and int fields reset to 0 in clear.
	 */
	private short ftytyps;

	private int ftyflgi;

	private short ftylens;

	private short ftyscos;

	private String ftypatc;

	private String ftyimpc;

	private String ftyppdc;

	private short ftyfg1s;

	private short ftyfg2s;

	private short ftyfg3s;

	private short ftyfg4s;

	private short ftyfg5s;

	private short ftyhiss;

	private String ftyinac;

	/**
	 * Reset by clear to a new Date carrying the time of CMDate.getDefaultDate().
	 */
	private Date ftydlad;

	/**
	 * Starts with every field at its clear default and nothing marked modified.
	 */
	public FtyData() {
		super();
		clear();
	}

	/**
	 * Takes only the key from the key object, and every other field keeps its clear default.
	 */
	public FtyData(final FtyKeyObj key) {
		super();
		clear();
		this.ftykeyi = key.getFtykeyi();
		// clear has already emptied the set, so after the loop exactly the indices from
		// getKeyList, here just 0, are marked. The result is the same as with the int constructor.
		modifiedFields.clear();
		for (final int f : getKeyList())
			modifiedFields.add(f);
	}

	/**
	 * Leaves the fields at their defaults, sets ftykeyi and marks only index 0 as modified.
	 */
	public FtyData(final int ftykeyi) {
		super();
		clear();
		this.ftykeyi = ftykeyi;
		modifiedFields.add(0);
	}

	/**
	 * No clear runs first, so assign must set every field and every tracking collection itself.
	 */
	public FtyData(final FtyData dataset) {
		super();
		assign(dataset);
	}

	/**
	 * The copy gets the same values and the same contents in the three tracking collections. The
	 * String and Date objects are shared with this instance rather than duplicated.
	 */
	@Override
	public FtyData clone() {
		return new FtyData(this);
	}

	/**
	 * Static counterparts of numFields, getFieldType, getFieldName, getFieldFlags and getFieldLen,
	 * all reading FIELDINFO, so no instance is needed.
	 */
	public static int numFtyFields() {
		return FIELDINFO.length;
	}

	public static int getFtyFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getFtyFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getFtyFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getFtyFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Resolves a column name through the inherited indexOf lookup. A -1 result becomes an
	 * IllegalArgumentException naming the field, so callers never receive -1.
	 */
	public static int findFtyField(final String fieldName) {
		final int indexOf = indexOf(FtyData.class, fieldName);
		if (indexOf != -1)
			return indexOf;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * The instance versions read the same static FIELDINFO, so every FtyData reports identical
	 * metadata.
	 */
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

	/**
	 * Returns a fresh, cleared instance, not a copy of this one; use clone to copy.
	 */
	@Override
	public FtyData createDataSet() {
		return new FtyData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	/**
	 * Returns the shared static object, not a copy.
	 */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * The reference metadata lives in FtyDataRef and is returned as is.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return FtyDataRef.TABLEREFINFO;
	}

	/**
	 * Overwrites all 22 fields with the source's values and replaces the three tracking
	 * collections with the source's contents. A null source fails in SafeGuard.notNull, and any
	 * other DataSet type throws IllegalArgumentException. Strings and the Date are assigned by
	 * reference, so both instances then hold the same Date object. Unlike the setters, assign
	 * never calls assertIsWriteable.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof final FtyData d) {
			this.ftykeyi = d.ftykeyi;
			this.ftyktykeyi = d.ftyktykeyi;
			this.ftyfcakeyi = d.ftyfcakeyi;
			this.ftymnukeys = d.ftymnukeys;
			this.ftyucakeyi = d.ftyucakeyi;
			this.ftyftykeyi = d.ftyftykeyi;
			this.ftybezc = d.ftybezc;
			this.ftytyps = d.ftytyps;
			this.ftyflgi = d.ftyflgi;
			this.ftylens = d.ftylens;
			this.ftyscos = d.ftyscos;
			this.ftypatc = d.ftypatc;
			this.ftyimpc = d.ftyimpc;
			this.ftyppdc = d.ftyppdc;
			this.ftyfg1s = d.ftyfg1s;
			this.ftyfg2s = d.ftyfg2s;
			this.ftyfg3s = d.ftyfg3s;
			this.ftyfg4s = d.ftyfg4s;
			this.ftyfg5s = d.ftyfg5s;
			this.ftyhiss = d.ftyhiss;
			this.ftyinac = d.ftyinac;
			this.ftydlad = d.ftydlad;

			// Each collection is cleared even when the source's getter returns null. A null on the
			// source side therefore leaves this side empty instead of keeping stale entries.
			modifiedFields.clear();
			if (d.getModifiedFields() != null)
				modifiedFields.addAll(d.getModifiedFields());
			fieldConditions.clear();
			if (d.getFieldConditions() != null)
				fieldConditions.putAll(d.getFieldConditions());
			notBindableFields.clear();
			if (d.getNotBindableFields() != null)
				notBindableFields.addAll(d.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected FtyData");
	}

	/**
	 * Resets the values and modifiedFields but leaves fieldConditions and notBindableFields
	 * untouched, so conditions set before a clear are still present afterwards.
	 */
	public void clear() {
		modifiedFields.clear();
		this.ftykeyi = 0;
		this.ftyktykeyi = 0;
		this.ftyfcakeyi = 0;
		this.ftymnukeys = 0;
		this.ftyucakeyi = 0;
		this.ftyftykeyi = 0;
		this.ftybezc = "";
		this.ftytyps = 0;
		this.ftyflgi = 0;
		this.ftylens = 0;
		this.ftyscos = 0;
		this.ftypatc = "";
		this.ftyimpc = "";
		this.ftyppdc = "";
		this.ftyfg1s = 0;
		this.ftyfg2s = 0;
		this.ftyfg3s = 0;
		this.ftyfg4s = 0;
		this.ftyfg5s = 0;
		this.ftyhiss = 0;
		this.ftyinac = "";
		// The new Date gives this instance its own object holding the default time, instead of the
		// one getDefaultDate returned.
		this.ftydlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Compares all 22 values, using Objects.equals for Strings and the Date. Modified flags,
	 * conditions and not-bindable fields are ignored, so two rows with the same data are equal
	 * even if they were built through different setter calls.
	 */
	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		if (value instanceof final FtyData o)
			return this.ftykeyi == o.ftykeyi && this.ftyktykeyi == o.ftyktykeyi
					&& this.ftyfcakeyi == o.ftyfcakeyi && this.ftymnukeys == o.ftymnukeys
					&& this.ftyucakeyi == o.ftyucakeyi && this.ftyftykeyi == o.ftyftykeyi
					&& Objects.equals(this.ftybezc, o.ftybezc) && this.ftytyps == o.ftytyps
					&& this.ftyflgi == o.ftyflgi && this.ftylens == o.ftylens && this.ftyscos == o.ftyscos
					&& Objects.equals(this.ftypatc, o.ftypatc) && Objects.equals(this.ftyimpc, o.ftyimpc)
					&& Objects.equals(this.ftyppdc, o.ftyppdc) && this.ftyfg1s == o.ftyfg1s
					&& this.ftyfg2s == o.ftyfg2s && this.ftyfg3s == o.ftyfg3s && this.ftyfg4s == o.ftyfg4s
					&& this.ftyfg5s == o.ftyfg5s && this.ftyhiss == o.ftyhiss
					&& Objects.equals(this.ftyinac, o.ftyinac) && Objects.equals(this.ftydlad, o.ftydlad);
		return false;
	}

	/**
	 * Folds the higher bits into the lower ones with unsigned shifts and XORs. For 1048576 (only
	 * bit 20 set), the first step gives 1048576 ^ 1 ^ 256 = 1048833, and the result is 1048833 ^
	 * 8194 ^ 65552 = 1122579.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashing only the key fits equals, because equal rows always have equal ftykeyi. Rows that
	 * differ only in non-key fields share a hash.
	 */
	@Override
	public int hashCode() {
		return smear(this.ftykeyi);
	}

	/**
	 * Unlike hashCode, returns the key unchanged, without smearing.
	 */
	public int getCMHash() {
		return this.ftykeyi;
	}

	/**
	 * Covers the ten short fields. Any other index, including an int or String field, throws
	 * IllegalArgumentException carrying DATASET_TYPE_MISMATCH instead of converting.
	 */
	@Override
	public short getShortField(final int nIdx) {
		return switch (nIdx) {
		case FTY_FTYMNUKEYS_IDX -> this.ftymnukeys;
		case FTY_FTYTYPS_IDX -> this.ftytyps;
		case FTY_FTYLENS_IDX -> this.ftylens;
		case FTY_FTYSCOS_IDX -> this.ftyscos;
		case FTY_FTYFG1S_IDX -> this.ftyfg1s;
		case FTY_FTYFG2S_IDX -> this.ftyfg2s;
		case FTY_FTYFG3S_IDX -> this.ftyfg3s;
		case FTY_FTYFG4S_IDX -> this.ftyfg4s;
		case FTY_FTYFG5S_IDX -> this.ftyfg5s;
		case FTY_FTYHISS_IDX -> this.ftyhiss;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Writeability is checked before anything else. The index is added to modifiedFields only
	 * after a case matched, because the default branch throws first.
	 */
	@Override
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		switch (nIdx) {
		case FTY_FTYMNUKEYS_IDX -> this.ftymnukeys = value;
		case FTY_FTYTYPS_IDX -> this.ftytyps = value;
		case FTY_FTYLENS_IDX -> this.ftylens = value;
		case FTY_FTYSCOS_IDX -> this.ftyscos = value;
		case FTY_FTYFG1S_IDX -> this.ftyfg1s = value;
		case FTY_FTYFG2S_IDX -> this.ftyfg2s = value;
		case FTY_FTYFG3S_IDX -> this.ftyfg3s = value;
		case FTY_FTYFG4S_IDX -> this.ftyfg4s = value;
		case FTY_FTYFG5S_IDX -> this.ftyfg5s = value;
		case FTY_FTYHISS_IDX -> this.ftyhiss = value;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Serves the six int fields at indices 0, 1, 2, 4, 5 and 8, and returns int. A short field
	 * such as index 3 throws the type mismatch instead of being widened.
	 */
	@Override
	public int getLongField(final int nIdx) {
		return switch (nIdx) {
		case FTY_FTYKEYI_IDX -> this.ftykeyi;
		case FTY_FTYKTYKEYI_IDX -> this.ftyktykeyi;
		case FTY_FTYFCAKEYI_IDX -> this.ftyfcakeyi;
		case FTY_FTYUCAKEYI_IDX -> this.ftyucakeyi;
		case FTY_FTYFTYKEYI_IDX -> this.ftyftykeyi;
		case FTY_FTYFLGI_IDX -> this.ftyflgi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Follows the same order as setShortField: writeability check, assignment, then marking the
	 * index.
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
		case FTY_FTYKEYI_IDX -> this.ftykeyi = value;
		case FTY_FTYKTYKEYI_IDX -> this.ftyktykeyi = value;
		case FTY_FTYFCAKEYI_IDX -> this.ftyfcakeyi = value;
		case FTY_FTYUCAKEYI_IDX -> this.ftyucakeyi = value;
		case FTY_FTYFTYKEYI_IDX -> this.ftyftykeyi = value;
		case FTY_FTYFLGI_IDX -> this.ftyflgi = value;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Serves the five String fields at indices 6, 11, 12, 13 and 20.
	 */
	@Override
	public String getStringField(final int nIdx) {
		return switch (nIdx) {
		case FTY_FTYBEZC_IDX -> this.ftybezc;
		case FTY_FTYPATC_IDX -> this.ftypatc;
		case FTY_FTYIMPC_IDX -> this.ftyimpc;
		case FTY_FTYPPDC_IDX -> this.ftyppdc;
		case FTY_FTYINAC_IDX -> this.ftyinac;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Here writeability is checked before null, while the named String setters check null first.
	 * Either failure leaves both the field and modifiedFields unchanged.
	 */
	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case FTY_FTYBEZC_IDX -> this.ftybezc = value;
		case FTY_FTYPATC_IDX -> this.ftypatc = value;
		case FTY_FTYIMPC_IDX -> this.ftyimpc = value;
		case FTY_FTYPPDC_IDX -> this.ftyppdc = value;
		case FTY_FTYINAC_IDX -> this.ftyinac = value;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * ftydlad at index 21 is the only Date field. The stored object itself is returned, so a
	 * caller who changes it changes this row.
	 */
	@Override
	public Date getDateTimeField(final int nIdx) {
		return switch (nIdx) {
		case FTY_FTYDLAD_IDX -> this.ftydlad;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * modifiedFields is updated inside the single case, so an unknown index throws without marking
	 * anything.
	 */
	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case FTY_FTYDLAD_IDX: {
			this.ftydlad = value;
			modifiedFields.add(nIdx);
			break;
		}
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Reads any int or short field as an int, widening the shorts; for example, index 3 returns
	 * ftymnukeys. String and Date indices throw the type mismatch.
	 */
	public int getNumericField(final int nIdx) {
		return switch (nIdx) {
		case FTY_FTYKEYI_IDX -> this.ftykeyi;
		case FTY_FTYKTYKEYI_IDX -> this.ftyktykeyi;
		case FTY_FTYFCAKEYI_IDX -> this.ftyfcakeyi;
		case FTY_FTYMNUKEYS_IDX -> this.ftymnukeys;
		case FTY_FTYUCAKEYI_IDX -> this.ftyucakeyi;
		case FTY_FTYFTYKEYI_IDX -> this.ftyftykeyi;
		case FTY_FTYTYPS_IDX -> this.ftytyps;
		case FTY_FTYFLGI_IDX -> this.ftyflgi;
		case FTY_FTYLENS_IDX -> this.ftylens;
		case FTY_FTYSCOS_IDX -> this.ftyscos;
		case FTY_FTYFG1S_IDX -> this.ftyfg1s;
		case FTY_FTYFG2S_IDX -> this.ftyfg2s;
		case FTY_FTYFG3S_IDX -> this.ftyfg3s;
		case FTY_FTYFG4S_IDX -> this.ftyfg4s;
		case FTY_FTYFG5S_IDX -> this.ftyfg5s;
		case FTY_FTYHISS_IDX -> this.ftyhiss;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Passes the current ftykeyi by value, so later setFtykeyi calls do not change a key object
	 * that already exists.
	 */
	@Override
	public FtyKeyObj createKeyObj() {
		return new FtyKeyObj(this.ftykeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Every named setter has this shape: assertIsWriteable, assignment, then adding the field's
	 * fixed index to modifiedFields. The index is marked even when the new value equals the old
	 * one.
	 */
	public void setFtykeyi(final int value) {
		assertIsWriteable();

		this.ftykeyi = value;
		modifiedFields.add(0);
	}

	public int getFtykeyi() {
		return this.ftykeyi;
	}

	/**
	 * Every condition overload calls the plain setter first, so a failed writeability or null
	 * check throws before any condition is stored. Calling again with the same field replaces its
	 * earlier entry in fieldConditions.
	 */
	public void setFtykeyi(final int value, final ConditionEnum condition) {
		this.setFtykeyi(value);
		fieldConditions.put(0, condition);
	}

	public void setFtyktykeyi(final int value) {
		assertIsWriteable();

		this.ftyktykeyi = value;
		modifiedFields.add(1);
	}

	public int getFtyktykeyi() {
		return this.ftyktykeyi;
	}

	public void setFtyktykeyi(final int value, final ConditionEnum condition) {
		this.setFtyktykeyi(value);
		fieldConditions.put(1, condition);
	}

	public void setFtyfcakeyi(final int value) {
		assertIsWriteable();

		this.ftyfcakeyi = value;
		modifiedFields.add(2);
	}

	public int getFtyfcakeyi() {
		return this.ftyfcakeyi;
	}

	public void setFtyfcakeyi(final int value, final ConditionEnum condition) {
		this.setFtyfcakeyi(value);
		fieldConditions.put(2, condition);
	}

	public void setFtymnukeys(final short value) {
		assertIsWriteable();

		this.ftymnukeys = value;
		modifiedFields.add(3);
	}

	public short getFtymnukeys() {
		return this.ftymnukeys;
	}

	public void setFtymnukeys(final short value, final ConditionEnum condition) {
		this.setFtymnukeys(value);
		fieldConditions.put(3, condition);
	}

	public void setFtyucakeyi(final int value) {
		assertIsWriteable();

		this.ftyucakeyi = value;
		modifiedFields.add(4);
	}

	public int getFtyucakeyi() {
		return this.ftyucakeyi;
	}

	public void setFtyucakeyi(final int value, final ConditionEnum condition) {
		this.setFtyucakeyi(value);
		fieldConditions.put(4, condition);
	}

	public void setFtyftykeyi(final int value) {
		assertIsWriteable();

		this.ftyftykeyi = value;
		modifiedFields.add(5);
	}

	public int getFtyftykeyi() {
		return this.ftyftykeyi;
	}

	public void setFtyftykeyi(final int value, final ConditionEnum condition) {
		this.setFtyftykeyi(value);
		fieldConditions.put(5, condition);
	}

	/**
	 * The String setters run SafeGuard.notNull before the writeability check, so a null value is
	 * reported first even on an instance that is not writeable.
	 */
	public void setFtybezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.ftybezc = value;
		modifiedFields.add(6);
	}

	public String getFtybezc() {
		return this.ftybezc;
	}

	public void setFtybezc(final String value, final ConditionEnum condition) {
		this.setFtybezc(value);
		fieldConditions.put(6, condition);
	}

	public void setFtytyps(final short value) {
		assertIsWriteable();

		this.ftytyps = value;
		modifiedFields.add(7);
	}

	public short getFtytyps() {
		return this.ftytyps;
	}

	public void setFtytyps(final short value, final ConditionEnum condition) {
		this.setFtytyps(value);
		fieldConditions.put(7, condition);
	}

	public void setFtyflgi(final int value) {
		assertIsWriteable();

		this.ftyflgi = value;
		modifiedFields.add(8);
	}

	public int getFtyflgi() {
		return this.ftyflgi;
	}

	public void setFtyflgi(final int value, final ConditionEnum condition) {
		this.setFtyflgi(value);
		fieldConditions.put(8, condition);
	}

	public void setFtylens(final short value) {
		assertIsWriteable();

		this.ftylens = value;
		modifiedFields.add(9);
	}

	public short getFtylens() {
		return this.ftylens;
	}

	public void setFtylens(final short value, final ConditionEnum condition) {
		this.setFtylens(value);
		fieldConditions.put(9, condition);
	}

	public void setFtyscos(final short value) {
		assertIsWriteable();

		this.ftyscos = value;
		modifiedFields.add(10);
	}

	public short getFtyscos() {
		return this.ftyscos;
	}

	public void setFtyscos(final short value, final ConditionEnum condition) {
		this.setFtyscos(value);
		fieldConditions.put(10, condition);
	}

	public void setFtypatc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.ftypatc = value;
		modifiedFields.add(11);
	}

	public String getFtypatc() {
		return this.ftypatc;
	}

	public void setFtypatc(final String value, final ConditionEnum condition) {
		this.setFtypatc(value);
		fieldConditions.put(11, condition);
	}

	public void setFtyimpc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.ftyimpc = value;
		modifiedFields.add(12);
	}

	public String getFtyimpc() {
		return this.ftyimpc;
	}

	public void setFtyimpc(final String value, final ConditionEnum condition) {
		this.setFtyimpc(value);
		fieldConditions.put(12, condition);
	}

	public void setFtyppdc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.ftyppdc = value;
		modifiedFields.add(13);
	}

	public String getFtyppdc() {
		return this.ftyppdc;
	}

	public void setFtyppdc(final String value, final ConditionEnum condition) {
		this.setFtyppdc(value);
		fieldConditions.put(13, condition);
	}

	public void setFtyfg1s(final short value) {
		assertIsWriteable();

		this.ftyfg1s = value;
		modifiedFields.add(14);
	}

	public short getFtyfg1s() {
		return this.ftyfg1s;
	}

	public void setFtyfg1s(final short value, final ConditionEnum condition) {
		this.setFtyfg1s(value);
		fieldConditions.put(14, condition);
	}

	public void setFtyfg2s(final short value) {
		assertIsWriteable();

		this.ftyfg2s = value;
		modifiedFields.add(15);
	}

	public short getFtyfg2s() {
		return this.ftyfg2s;
	}

	public void setFtyfg2s(final short value, final ConditionEnum condition) {
		this.setFtyfg2s(value);
		fieldConditions.put(15, condition);
	}

	public void setFtyfg3s(final short value) {
		assertIsWriteable();

		this.ftyfg3s = value;
		modifiedFields.add(16);
	}

	public short getFtyfg3s() {
		return this.ftyfg3s;
	}

	public void setFtyfg3s(final short value, final ConditionEnum condition) {
		this.setFtyfg3s(value);
		fieldConditions.put(16, condition);
	}

	public void setFtyfg4s(final short value) {
		assertIsWriteable();

		this.ftyfg4s = value;
		modifiedFields.add(17);
	}

	public short getFtyfg4s() {
		return this.ftyfg4s;
	}

	public void setFtyfg4s(final short value, final ConditionEnum condition) {
		this.setFtyfg4s(value);
		fieldConditions.put(17, condition);
	}

	public void setFtyfg5s(final short value) {
		assertIsWriteable();

		this.ftyfg5s = value;
		modifiedFields.add(18);
	}

	public short getFtyfg5s() {
		return this.ftyfg5s;
	}

	public void setFtyfg5s(final short value, final ConditionEnum condition) {
		this.setFtyfg5s(value);
		fieldConditions.put(18, condition);
	}

	public void setFtyhiss(final short value) {
		assertIsWriteable();

		this.ftyhiss = value;
		modifiedFields.add(19);
	}

	public short getFtyhiss() {
		return this.ftyhiss;
	}

	public void setFtyhiss(final short value, final ConditionEnum condition) {
		this.setFtyhiss(value);
		fieldConditions.put(19, condition);
	}

	public void setFtyinac(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.ftyinac = value;
		modifiedFields.add(20);
	}

	public String getFtyinac() {
		return this.ftyinac;
	}

	public void setFtyinac(final String value, final ConditionEnum condition) {
		this.setFtyinac(value);
		fieldConditions.put(20, condition);
	}

	/**
	 * The caller's Date object is stored as is. Changing it afterwards changes this field without
	 * marking it modified again.
	 */
	public void setFtydlad(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.ftydlad = value;
		modifiedFields.add(21);
	}

	public Date getFtydlad() {
		return this.ftydlad;
	}

	public void setFtydlad(final Date value, final ConditionEnum condition) {
		this.setFtydlad(value);
		fieldConditions.put(21, condition);
	}

	/**
	 * Collects values in a private FtyData through its setters, which carry modified flags and
	 * conditions along, and hands out only copies of it.
	 */
	public final static class Builder {
		private final FtyData data;

		public Builder() {
			this.data = new FtyData();
		}

		/**
		 * Starts from a clone, so the builder's setters never touch the caller's instance.
		 */
		public Builder(final FtyData data) {
			this.data = data.clone();
		}

		/**
		 * Returns a clone, so the builder stays usable and later setter calls do not alter results
		 * it already built.
		 */
		public FtyData build() {
			return this.data.clone();
		}

		/**
		 * Each builder method forwards to the matching FtyData setter and returns this for
		 * chaining. Writeability and null checks therefore throw from the builder as well.
		 */
		public Builder setFtykeyi(final int value) {
			this.data.setFtykeyi(value);
			return this;
		}

		public Builder setFtykeyi(final int value, final ConditionEnum condition) {
			this.data.setFtykeyi(value, condition);
			return this;
		}

		public Builder setFtyktykeyi(final int value) {
			this.data.setFtyktykeyi(value);
			return this;
		}

		public Builder setFtyktykeyi(final int value, final ConditionEnum condition) {
			this.data.setFtyktykeyi(value, condition);
			return this;
		}

		public Builder setFtyfcakeyi(final int value) {
			this.data.setFtyfcakeyi(value);
			return this;
		}

		public Builder setFtyfcakeyi(final int value, final ConditionEnum condition) {
			this.data.setFtyfcakeyi(value, condition);
			return this;
		}

		public Builder setFtymnukeys(final short value) {
			this.data.setFtymnukeys(value);
			return this;
		}

		public Builder setFtymnukeys(final short value, final ConditionEnum condition) {
			this.data.setFtymnukeys(value, condition);
			return this;
		}

		public Builder setFtyucakeyi(final int value) {
			this.data.setFtyucakeyi(value);
			return this;
		}

		public Builder setFtyucakeyi(final int value, final ConditionEnum condition) {
			this.data.setFtyucakeyi(value, condition);
			return this;
		}

		public Builder setFtyftykeyi(final int value) {
			this.data.setFtyftykeyi(value);
			return this;
		}

		public Builder setFtyftykeyi(final int value, final ConditionEnum condition) {
			this.data.setFtyftykeyi(value, condition);
			return this;
		}

		public Builder setFtybezc(final String value) {
			this.data.setFtybezc(value);
			return this;
		}

		public Builder setFtybezc(final String value, final ConditionEnum condition) {
			this.data.setFtybezc(value, condition);
			return this;
		}

		public Builder setFtytyps(final short value) {
			this.data.setFtytyps(value);
			return this;
		}

		public Builder setFtytyps(final short value, final ConditionEnum condition) {
			this.data.setFtytyps(value, condition);
			return this;
		}

		public Builder setFtyflgi(final int value) {
			this.data.setFtyflgi(value);
			return this;
		}

		public Builder setFtyflgi(final int value, final ConditionEnum condition) {
			this.data.setFtyflgi(value, condition);
			return this;
		}

		public Builder setFtylens(final short value) {
			this.data.setFtylens(value);
			return this;
		}

		public Builder setFtylens(final short value, final ConditionEnum condition) {
			this.data.setFtylens(value, condition);
			return this;
		}

		public Builder setFtyscos(final short value) {
			this.data.setFtyscos(value);
			return this;
		}

		public Builder setFtyscos(final short value, final ConditionEnum condition) {
			this.data.setFtyscos(value, condition);
			return this;
		}

		public Builder setFtypatc(final String value) {
			this.data.setFtypatc(value);
			return this;
		}

		public Builder setFtypatc(final String value, final ConditionEnum condition) {
			this.data.setFtypatc(value, condition);
			return this;
		}

		public Builder setFtyimpc(final String value) {
			this.data.setFtyimpc(value);
			return this;
		}

		public Builder setFtyimpc(final String value, final ConditionEnum condition) {
			this.data.setFtyimpc(value, condition);
			return this;
		}

		public Builder setFtyppdc(final String value) {
			this.data.setFtyppdc(value);
			return this;
		}

		public Builder setFtyppdc(final String value, final ConditionEnum condition) {
			this.data.setFtyppdc(value, condition);
			return this;
		}

		public Builder setFtyfg1s(final short value) {
			this.data.setFtyfg1s(value);
			return this;
		}

		public Builder setFtyfg1s(final short value, final ConditionEnum condition) {
			this.data.setFtyfg1s(value, condition);
			return this;
		}

		public Builder setFtyfg2s(final short value) {
			this.data.setFtyfg2s(value);
			return this;
		}

		public Builder setFtyfg2s(final short value, final ConditionEnum condition) {
			this.data.setFtyfg2s(value, condition);
			return this;
		}

		public Builder setFtyfg3s(final short value) {
			this.data.setFtyfg3s(value);
			return this;
		}

		public Builder setFtyfg3s(final short value, final ConditionEnum condition) {
			this.data.setFtyfg3s(value, condition);
			return this;
		}

		public Builder setFtyfg4s(final short value) {
			this.data.setFtyfg4s(value);
			return this;
		}

		public Builder setFtyfg4s(final short value, final ConditionEnum condition) {
			this.data.setFtyfg4s(value, condition);
			return this;
		}

		public Builder setFtyfg5s(final short value) {
			this.data.setFtyfg5s(value);
			return this;
		}

		public Builder setFtyfg5s(final short value, final ConditionEnum condition) {
			this.data.setFtyfg5s(value, condition);
			return this;
		}

		public Builder setFtyhiss(final short value) {
			this.data.setFtyhiss(value);
			return this;
		}

		public Builder setFtyhiss(final short value, final ConditionEnum condition) {
			this.data.setFtyhiss(value, condition);
			return this;
		}

		public Builder setFtyinac(final String value) {
			this.data.setFtyinac(value);
			return this;
		}

		public Builder setFtyinac(final String value, final ConditionEnum condition) {
			this.data.setFtyinac(value, condition);
			return this;
		}

		public Builder setFtydlad(final Date value) {
			this.data.setFtydlad(value);
			return this;
		}

		/**
		 * Like the other condition forms, stores the date through setFtydlad before putting the
		 * condition under index 21.
		 */
		public Builder setFtydlad(final Date value, final ConditionEnum condition) {
			this.data.setFtydlad(value, condition);
			return this;
		}
	}
}
