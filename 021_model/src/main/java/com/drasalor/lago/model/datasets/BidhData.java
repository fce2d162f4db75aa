/*
 * Holds one row of the bidh table as 29 typed fields, reachable both through named getters and
 * setters and through index-based accessors that switch on the BIDH_*_IDX constants. FIELDINFO,
 * TABLEINFO and KEYLIST describe the row to the DataSet base class, with bidhlogkeyi at index 0 as
 * the only key field. Each setter that completes records its field index in the inherited
 * modifiedFields. The overloads that take a ConditionEnum also store that condition in
 * fieldConditions under the same index. clear resets the values, assign copies values and all
 * three tracking collections from another BidhData, and the nested Builder works on a private
 * clone and hands out further clones.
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
import com.drasalor.lago.model.enums.BidSbtEnum;

import java.util.Date;
import java.util.Objects;

/**
 * Equality covers all 29 stored values, while hashCode and getCMHash use only the key, so two
 * equal records always share a hash code. The modified, condition and not-bindable collections
 * take part in neither.
 */
public final class BidhData extends DataSet implements
		 Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each index constant is the position of its field in FIELDINFO, the number the setters add to
	 * modifiedFields and the case label of the index-based accessors. Renumbering one means
	 * changing all three places together.
	 */
	public static final int BIDH_BIDHLOGKEYI_IDX = 0;

	public static final int BIDH_BIDHACCS_IDX = 1;

	public static final int BIDH_BIDHATSD_IDX = 2;

	public static final int BIDH_BIDHAINC_IDX = 3;

	public static final int BIDH_BIDHKEYI_IDX = 4;

	public static final int BIDH_BIDHFTYC_IDX = 5;

	public static final int BIDH_BIDHBREI_IDX = 6;

	public static final int BIDH_BIDHHOEI_IDX = 7;

	public static final int BIDH_BIDHDEPS_IDX = 8;

	public static final int BIDH_BIDHAUFI_IDX = 9;

	public static final int BIDH_BIDHFNMC_IDX = 10;

	public static final int BIDH_BIDHFSZI_IDX = 11;

	public static final int BIDH_BIDHCRES_IDX = 12;

	public static final int BIDH_BIDHPHWF_IDX = 13;

	public static final int BIDH_BIDHPHHF_IDX = 14;

	public static final int BIDH_BIDHVNRS_IDX = 15;

	public static final int BIDH_BIDHCHKI_IDX = 16;

	public static final int BIDH_BIDHMFUD_IDX = 17;

	public static final int BIDH_BIDHATYS_IDX = 18;

	public static final int BIDH_BIDHCORS_IDX = 19;

	public static final int BIDH_BIDHPTHS_IDX = 20;

	public static final int BIDH_BIDHFPOD_IDX = 21;

	public static final int BIDH_BIDHFVNI_IDX = 22;

	public static final int BIDH_BIDHPVWD_IDX = 23;

	public static final int BIDH_BIDHPVNI_IDX = 24;

	public static final int BIDH_BIDHSBTS_IDX = 25;

	public static final int BIDH_BIDHBENC_IDX = 26;

	public static final int BIDH_BIDHNLBC_IDX = 27;

	/**
	 * The highest index is 28, which matches the 29 entries of FIELDINFO that numFields and
	 * numBidhFields report.
	 */
	public static final int BIDH_BIDHDLAD_IDX = 28;


	/**
	 * Entries must stay in index order, because the metadata lookups below use the index directly
	 * as the array position. Only the entries for indices 0, 26, 27 and 28 pass a
	 * LagoDbVersionEnum value as the last argument; the rest pass 0.
	 */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(BIDH_BIDHLOGKEYI_IDX, 1, 2, "bidhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
		,			new FieldInfo(BIDH_BIDHACCS_IDX, 2, 1, "bidhaccs", 0, 0)
		,			new FieldInfo(BIDH_BIDHATSD_IDX, 2, 8, "bidhatsd", 0, 0)
		,			new FieldInfo(BIDH_BIDHAINC_IDX, 2, 14, "bidhainc", 250, 0)
		,			new FieldInfo(BIDH_BIDHKEYI_IDX, 2, 2, "bidhkeyi", 0, 0)
		,			new FieldInfo(BIDH_BIDHFTYC_IDX, 2, 14, "bidhftyc", 20, 0)
		,			new FieldInfo(BIDH_BIDHBREI_IDX, 2, 2, "bidhbrei", 0, 0)
		,			new FieldInfo(BIDH_BIDHHOEI_IDX, 2, 2, "bidhhoei", 0, 0)
		,			new FieldInfo(BIDH_BIDHDEPS_IDX, 2, 1, "bidhdeps", 0, 0)
		,			new FieldInfo(BIDH_BIDHAUFI_IDX, 2, 2, "bidhaufi", 0, 0)
		,			new FieldInfo(BIDH_BIDHFNMC_IDX, 2, 14, "bidhfnmc", 250, 0)
		,			new FieldInfo(BIDH_BIDHFSZI_IDX, 2, 2, "bidhfszi", 0, 0)
		,			new FieldInfo(BIDH_BIDHCRES_IDX, 2, 1, "bidhcres", 0, 0)
		,			new FieldInfo(BIDH_BIDHPHWF_IDX, 2, 4, "bidhphwf", 0, 0)
		,			new FieldInfo(BIDH_BIDHPHHF_IDX, 2, 4, "bidhphhf", 0, 0)
		,			new FieldInfo(BIDH_BIDHVNRS_IDX, 2, 1, "bidhvnrs", 0, 0)
		,			new FieldInfo(BIDH_BIDHCHKI_IDX, 2, 2, "bidhchki", 0, 0)
		,			new FieldInfo(BIDH_BIDHMFUD_IDX, 2, 8, "bidhmfud", 0, 0)
		,			new FieldInfo(BIDH_BIDHATYS_IDX, 2, 1, "bidhatys", 0, 0)
		,			new FieldInfo(BIDH_BIDHCORS_IDX, 2, 1, "bidhcors", 0, 0)
		,			new FieldInfo(BIDH_BIDHPTHS_IDX, 2, 1, "bidhpths", 0, 0)
		,			new FieldInfo(BIDH_BIDHFPOD_IDX, 2, 8, "bidhfpod", 0, 0)
		,			new FieldInfo(BIDH_BIDHFVNI_IDX, 2, 2, "bidhfvni", 0, 0)
		,			new FieldInfo(BIDH_BIDHPVWD_IDX, 2, 8, "bidhpvwd", 0, 0)
		,			new FieldInfo(BIDH_BIDHPVNI_IDX, 2, 2, "bidhpvni", 0, 0)
		,			new FieldInfo(BIDH_BIDHSBTS_IDX, 2, 1, "bidhsbts", 0, 0)
		,			new FieldInfo(BIDH_BIDHBENC_IDX, 2, 14, "bidhbenc", 20, LagoDbVersionEnum.LAGO_6_10_1.value)
		,			new FieldInfo(BIDH_BIDHNLBC_IDX, 2, 14, "bidhnlbc", 20, LagoDbVersionEnum.LAGO_6_10_1.value)
		,			new FieldInfo(BIDH_BIDHDLAD_IDX, 2, 8, "bidhdlad", 0, LagoDbVersionEnum.LAGO_6_10_1.value)
	};

	/**
	 * Binds the table name returned by getTabName to the shared FIELDINFO array.
	 */
	public static final TableInfo TABLEINFO = new TableInfo(
			"bidh", FIELDINFO, 0);

	/**
	 * Only bidhlogkeyi forms the key. The key constructor marks exactly these indices as modified,
	 * and createKeyObj, hashCode and getCMHash read the same field.
	 */
	private static final int[] KEYLIST = new int[] {
		BIDH_BIDHLOGKEYI_IDX
	};

	// internal storage area

	private int bidhlogkeyi;

	private short bidhaccs;

	/**
	 * clear gives each Date field its own new Date and the Date setters reject null, so these
	 * fields hold no null after construction. After assign or clone they can refer to the same
	 * Date objects as another record.
	 */
	private Date bidhatsd;

	/**
	 * clear sets the String fields to the empty string and their setters reject null, so a new
	 * record holds no null strings.
	 */
	private String bidhainc;

	private int bidhkeyi;

	private String bidhftyc;

	private int bidhbrei;

	private int bidhhoei;

	private short bidhdeps;

	private int bidhaufi;

	private String bidhfnmc;

	private int bidhfszi;

	private short bidhcres;

	private double bidhphwf;

	private double bidhphhf;

	private short bidhvnrs;

	private int bidhchki;

	private Date bidhmfud;

	private short bidhatys;

	private short bidhcors;

	private short bidhpths;

	private Date bidhfpod;

	private int bidhfvni;

	private Date bidhpvwd;

	private int bidhpvni;

	/**
	 * Kept as the raw short. The named accessors convert it to and from BidSbtEnum, while
	 * getShortField and setShortField pass the short through with no conversion.
	 */
	private short bidhsbts;

	private String bidhbenc;

	private String bidhnlbc;

	private Date bidhdlad;

	// default constructor

	public BidhData() {
		// Starts every field at its default and empties modifiedFields, so a new record reports no
		// field as modified.
		clear();
	}

	/**
	 * Only the key value is taken from the key object; every other field keeps the default set by
	 * clear. A null key throws NullPointerException at the getter call.
	 */
	public BidhData(BidhKeyObj key) {
		clear();
		this.bidhlogkeyi = key.getBidhlogkeyi();
		modifiedFields.clear();
		// Marks every index in getKeyList, here just index 0, so the key is the only field
		// reported as modified.
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Gives the same state as the key-object constructor but marks index 0 directly instead of
	 * walking getKeyList.
	 */
	public BidhData(int bidhlogkeyi) {
		clear();
		this.bidhlogkeyi = bidhlogkeyi;
		modifiedFields.add(0);
	}

	// copy constructor

	public BidhData(BidhData dataset) {
		// No clear is needed first, because assign overwrites every field and empties
		// modifiedFields, fieldConditions and notBindableFields before filling them. A null source
		// fails in SafeGuard.notNull.
		assign(dataset);
	}

	/**
	 * Goes through the copy constructor, so the clone carries the same modified indices and
	 * conditions as this record, and its Date fields refer to the same Date objects.
	 */
	@Override
	public BidhData clone() {
		return new BidhData(this);
	}

	/* static methods */

	public static int numBidhFields() {
		return FIELDINFO.length;
	}

	/**
	 * The static lookups index FIELDINFO directly, so an index outside 0 to 28 throws
	 * ArrayIndexOutOfBoundsException rather than the type-mismatch IllegalArgumentException of the
	 * typed accessors.
	 */
	public static int getBidhFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getBidhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getBidhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getBidhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findBidhField(String fieldName) {
		// indexOf returns -1 when no field matches. That case becomes an exception, so callers
		// never receive a negative index.
		int i = indexOf(BidhData.class, fieldName);
		if (i != -1) {
			return i;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/* dynamic methods */

	public int numFields() {
		// The instance metadata methods return the same values as their static counterparts, so
		// code holding only an instance can read the same metadata.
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

	@Override
	public BidhData createDataSet() {
		// Returns an empty record with default values and no modified fields, not a copy of this
		// one.
		return new BidhData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		// Returns the shared static array itself, so writing into it would change the metadata
		// seen by every BidhData.
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// Forwards the static TABLEREFINFO held by BidhDataRef.
		return BidhDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value) {
		// The null check runs before the type check, so a null argument and an argument of the
		// wrong type fail with different errors.
		SafeGuard.notNull(value, "DataSet to assign missing");
		// The pattern variable gives typed access to the source's private fields. Date fields are
		// copied by reference, so both records then point at the same Date objects.
		if (value instanceof BidhData dataset) {
			this.bidhlogkeyi = dataset.bidhlogkeyi;
			this.bidhaccs = dataset.bidhaccs;
			this.bidhatsd = dataset.bidhatsd;
			this.bidhainc = dataset.bidhainc;
			this.bidhkeyi = dataset.bidhkeyi;
			this.bidhftyc = dataset.bidhftyc;
			this.bidhbrei = dataset.bidhbrei;
			this.bidhhoei = dataset.bidhhoei;
			this.bidhdeps = dataset.bidhdeps;
			this.bidhaufi = dataset.bidhaufi;
			this.bidhfnmc = dataset.bidhfnmc;
			this.bidhfszi = dataset.bidhfszi;
			this.bidhcres = dataset.bidhcres;
			this.bidhphwf = dataset.bidhphwf;
			this.bidhphhf = dataset.bidhphhf;
			this.bidhvnrs = dataset.bidhvnrs;
			this.bidhchki = dataset.bidhchki;
			this.bidhmfud = dataset.bidhmfud;
			this.bidhatys = dataset.bidhatys;
			this.bidhcors = dataset.bidhcors;
			this.bidhpths = dataset.bidhpths;
			this.bidhfpod = dataset.bidhfpod;
			this.bidhfvni = dataset.bidhfvni;
			this.bidhpvwd = dataset.bidhpvwd;
			this.bidhpvni = dataset.bidhpvni;
			this.bidhsbts = dataset.bidhsbts;
			this.bidhbenc = dataset.bidhbenc;
			this.bidhnlbc = dataset.bidhnlbc;
			this.bidhdlad = dataset.bidhdlad;
			// The tracking collections are replaced, not merged: each is cleared and then filled
			// from the source. A null collection on the source leaves this one empty.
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
		} else {
			throw new IllegalArgumentException("Expected BidhData");
		}
	}

	public void clear() {

		// Only modifiedFields is emptied here. fieldConditions and notBindableFields keep what
		// they held, so a cleared record can still carry conditions from earlier setters.
		modifiedFields.clear();

		this.bidhlogkeyi = 0;

		this.bidhaccs = 0;

		// Each Date field gets a new Date with the default date's time. No field refers to the
		// object CMDate returns, and the five Date fields do not share an instance after clear.
		this.bidhatsd = new Date(CMDate.getDefaultDate().getTime());

		this.bidhainc = "";

		this.bidhkeyi = 0;

		this.bidhftyc = "";

		this.bidhbrei = 0;

		this.bidhhoei = 0;

		this.bidhdeps = 0;

		this.bidhaufi = 0;

		this.bidhfnmc = "";

		this.bidhfszi = 0;

		this.bidhcres = 0;

		this.bidhphwf = 0d;

		this.bidhphhf = 0d;

		this.bidhvnrs = 0;

		this.bidhchki = 0;

		this.bidhmfud = new Date(CMDate.getDefaultDate().getTime());

		this.bidhatys = 0;

		this.bidhcors = 0;

		this.bidhpths = 0;

		this.bidhfpod = new Date(CMDate.getDefaultDate().getTime());

		this.bidhfvni = 0;

		this.bidhpvwd = new Date(CMDate.getDefaultDate().getTime());

		this.bidhpvni = 0;

		this.bidhsbts = 0;

		this.bidhbenc = "";

		this.bidhnlbc = "";

		this.bidhdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/* Object Interface */

	@Override
	public boolean equals(Object value) {
		// The identity check returns true before any field is compared.
		if (this == value) {
			return true;
		}
		if (value instanceof BidhData other) {
			// Primitive fields compare with ==, so a NaN in bidhphwf or bidhphhf makes two
			// separate instances unequal even when every value matches. The object fields use
			// Objects.equals, which also counts two null references as equal.
			return bidhlogkeyi == other.bidhlogkeyi
					&& bidhaccs == other.bidhaccs
					&&  Objects.equals(bidhatsd, other.bidhatsd) 
					&& Objects.equals(bidhainc, other.bidhainc)
					&& bidhkeyi == other.bidhkeyi
					&&  Objects.equals(bidhftyc, other.bidhftyc) 
					&& bidhbrei == other.bidhbrei
					&& bidhhoei == other.bidhhoei
					&& bidhdeps == other.bidhdeps
					&& bidhaufi == other.bidhaufi
					&& Objects.equals(bidhfnmc, other.bidhfnmc)
					&& bidhfszi == other.bidhfszi
					&& bidhcres == other.bidhcres
					&& bidhphwf == other.bidhphwf
					&& bidhphhf == other.bidhphhf
					&& bidhvnrs == other.bidhvnrs
					&& bidhchki == other.bidhchki
					&& Objects.equals(bidhmfud, other.bidhmfud) 
					&& bidhatys == other.bidhatys
					&& bidhcors == other.bidhcors
					&& bidhpths == other.bidhpths
					&& Objects.equals(bidhfpod, other.bidhfpod) 
					&& bidhfvni == other.bidhfvni
					&&  Objects.equals(bidhpvwd, other.bidhpvwd) 
					&& bidhpvni == other.bidhpvni
					&& bidhsbts == other.bidhsbts
					&& Objects.equals(bidhbenc, other.bidhbenc)
					&& Objects.equals(bidhnlbc, other.bidhnlbc)
					&& Objects.equals(bidhdlad, other.bidhdlad);
		} else {
			return false;
		}
	}

	/**
	 * Mixes high bits into low bits by XOR with unsigned right shifts, which fill with zeros even
	 * for negative keys. Example: 4096 becomes 4096 ^ 1 = 4097 after the first step, then 4097 ^
	 * 32 ^ 256 = 4385, so keys that differ only in upper bits also differ in the low bits.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Hashing the key alone keeps equal records on equal hash codes, because equals also
		// requires equal keys.
		return smear(this.bidhlogkeyi);
	}

	public int getCMHash() {
		// Returns the raw key without smearing, so the two hashes can differ for the same record:
		// key 4096 gives 4096 here and 4385 from hashCode.
		return this.bidhlogkeyi;
	}

	/* value interface */

	@Override
	public short getShortField(int nIdx) {
		// Covers only the eight short fields. Any other index, including valid int, double, String
		// or Date indices, throws a type-mismatch IllegalArgumentException instead of converting.
		short value;
		switch (nIdx) {

			case BIDH_BIDHACCS_IDX: {
				value = this.bidhaccs;
				break;
			}

			case BIDH_BIDHDEPS_IDX: {
				value = this.bidhdeps;
				break;
			}

			case BIDH_BIDHCRES_IDX: {
				value = this.bidhcres;
				break;
			}

			case BIDH_BIDHVNRS_IDX: {
				value = this.bidhvnrs;
				break;
			}

			case BIDH_BIDHATYS_IDX: {
				value = this.bidhatys;
				break;
			}

			case BIDH_BIDHCORS_IDX: {
				value = this.bidhcors;
				break;
			}

			case BIDH_BIDHPTHS_IDX: {
				value = this.bidhpths;
				break;
			}

			case BIDH_BIDHSBTS_IDX: {
				value = this.bidhsbts;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		return value;

	}

	@Override
	public void setShortField(int nIdx, short value) {
		// The writeable check runs before the switch and the modified mark after it. A failed
		// check or an index outside these cases leaves both the value and modifiedFields
		// untouched.
		assertIsWriteable();

		switch (nIdx) {

			case BIDH_BIDHACCS_IDX: {
				this.bidhaccs = value;
				break;
			}

			case BIDH_BIDHDEPS_IDX: {
				this.bidhdeps = value;
				break;
			}

			case BIDH_BIDHCRES_IDX: {
				this.bidhcres = value;
				break;
			}

			case BIDH_BIDHVNRS_IDX: {
				this.bidhvnrs = value;
				break;
			}

			case BIDH_BIDHATYS_IDX: {
				this.bidhatys = value;
				break;
			}

			case BIDH_BIDHCORS_IDX: {
				this.bidhcors = value;
				break;
			}

			case BIDH_BIDHPTHS_IDX: {
				this.bidhpths = value;
				break;
			}

			// Index 25 accepts any short here, without the BidSbtEnum conversion that setBidhsbts
			// applies.
			case BIDH_BIDHSBTS_IDX: {
				this.bidhsbts = value;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		// Reached only after a matching case, so a rejected index is never marked as modified.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(int nIdx) {
		// Serves the nine int fields, including the key at index 0. Short indices are rejected
		// here even though their values fit in an int; getNumericField reads both kinds.
		int value;
		switch (nIdx) {

			case BIDH_BIDHLOGKEYI_IDX: {
				value = this.bidhlogkeyi;
				break;
			}

			case BIDH_BIDHKEYI_IDX: {
				value = this.bidhkeyi;
				break;
			}

			case BIDH_BIDHBREI_IDX: {
				value = this.bidhbrei;
				break;
			}

			case BIDH_BIDHHOEI_IDX: {
				value = this.bidhhoei;
				break;
			}

			case BIDH_BIDHAUFI_IDX: {
				value = this.bidhaufi;
				break;
			}

			case BIDH_BIDHFSZI_IDX: {
				value = this.bidhfszi;
				break;
			}

			case BIDH_BIDHCHKI_IDX: {
				value = this.bidhchki;
				break;
			}

			case BIDH_BIDHFVNI_IDX: {
				value = this.bidhfvni;
				break;
			}

			case BIDH_BIDHPVNI_IDX: {
				value = this.bidhpvni;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		return value;

	}

	@Override
	public void setLongField(int nIdx, int value) {
		// Writing index 0 here changes the key and therefore hashCode. A record kept in a
		// hash-based collection has to be taken out before such a write and put back after it.
		assertIsWriteable();

		switch (nIdx) {

			case BIDH_BIDHLOGKEYI_IDX: {
				this.bidhlogkeyi = value;
				break;
			}

			case BIDH_BIDHKEYI_IDX: {
				this.bidhkeyi = value;
				break;
			}

			case BIDH_BIDHBREI_IDX: {
				this.bidhbrei = value;
				break;
			}

			case BIDH_BIDHHOEI_IDX: {
				this.bidhhoei = value;
				break;
			}

			case BIDH_BIDHAUFI_IDX: {
				this.bidhaufi = value;
				break;
			}

			case BIDH_BIDHFSZI_IDX: {
				this.bidhfszi = value;
				break;
			}

			case BIDH_BIDHCHKI_IDX: {
				this.bidhchki = value;
				break;
			}

			case BIDH_BIDHFVNI_IDX: {
				this.bidhfvni = value;
				break;
			}

			case BIDH_BIDHPVNI_IDX: {
				this.bidhpvni = value;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		modifiedFields.add(nIdx);
	}

	public double getDoubleField(int nIdx) {
		// Serves the two double fields; getFractionField returns the same values for the same
		// indices.
		double value;
		switch (nIdx) {

			case BIDH_BIDHPHWF_IDX: {
				value = this.bidhphwf;
				break;
			}

			case BIDH_BIDHPHHF_IDX: {
				value = this.bidhphhf;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		return value;

	}

	public void setDoubleField(int nIdx, double value) {
		assertIsWriteable();

		switch (nIdx) {

			case BIDH_BIDHPHWF_IDX: {
				this.bidhphwf = value;
				break;
			}

			case BIDH_BIDHPHHF_IDX: {
				this.bidhphhf = value;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		String value;
		// Covers the five String fields at indices 3, 5, 10, 26 and 27.
		switch (nIdx) {

			case BIDH_BIDHAINC_IDX: {
				value = this.bidhainc;
				break;
			}

			case BIDH_BIDHFTYC_IDX: {
				value = this.bidhftyc;
				break;
			}

			case BIDH_BIDHFNMC_IDX: {
				value = this.bidhfnmc;
				break;
			}

			case BIDH_BIDHBENC_IDX: {
				value = this.bidhbenc;
				break;
			}

			case BIDH_BIDHNLBC_IDX: {
				value = this.bidhnlbc;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		return value;

	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Here the writeable assertion runs before the null check, the reverse of the named String
		// setters. The order decides only which error a null value on a non-writeable record
		// produces.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {

			case BIDH_BIDHAINC_IDX: {
				this.bidhainc = value;
				break;
			}

			case BIDH_BIDHFTYC_IDX: {
				this.bidhftyc = value;
				break;
			}

			case BIDH_BIDHFNMC_IDX: {
				this.bidhfnmc = value;
				break;
			}

			case BIDH_BIDHBENC_IDX: {
				this.bidhbenc = value;
				break;
			}

			case BIDH_BIDHNLBC_IDX: {
				this.bidhnlbc = value;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		// Returns the stored Date object itself, so a caller that mutates it changes this record
		// without assertIsWriteable being called or modifiedFields being updated.
		Date value;
		switch (nIdx) {

			case BIDH_BIDHATSD_IDX: {
				value = this.bidhatsd;
				break;
			}

			case BIDH_BIDHMFUD_IDX: {
				value = this.bidhmfud;
				break;
			}

			case BIDH_BIDHFPOD_IDX: {
				value = this.bidhfpod;
				break;
			}

			case BIDH_BIDHPVWD_IDX: {
				value = this.bidhpvwd;
				break;
			}

			case BIDH_BIDHDLAD_IDX: {
				value = this.bidhdlad;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		return value;

	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		// Stores the caller's Date object, not a copy, so later changes the caller makes to it
		// show up in this record.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {

			case BIDH_BIDHATSD_IDX: {
				this.bidhatsd = value;
				break;
			}

			case BIDH_BIDHMFUD_IDX: {
				this.bidhmfud = value;
				break;
			}

			case BIDH_BIDHFPOD_IDX: {
				this.bidhfpod = value;
				break;
			}

			case BIDH_BIDHPVWD_IDX: {
				this.bidhpvwd = value;
				break;
			}

			case BIDH_BIDHDLAD_IDX: {
				this.bidhdlad = value;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		// Widens all eight short fields and all nine int fields to int, giving one read path for
		// every integer field. A short of -3 comes back as -3 through sign extension. Double,
		// String and Date indices still throw.
		int value;
		switch (nIdx) {

			case BIDH_BIDHLOGKEYI_IDX: {
				value = this.bidhlogkeyi;
				break;
			}

			case BIDH_BIDHACCS_IDX: {
				value = this.bidhaccs;
				break;
			}

			case BIDH_BIDHKEYI_IDX: {
				value = this.bidhkeyi;
				break;
			}

			case BIDH_BIDHBREI_IDX: {
				value = this.bidhbrei;
				break;
			}

			case BIDH_BIDHHOEI_IDX: {
				value = this.bidhhoei;
				break;
			}

			case BIDH_BIDHDEPS_IDX: {
				value = this.bidhdeps;
				break;
			}

			case BIDH_BIDHAUFI_IDX: {
				value = this.bidhaufi;
				break;
			}

			case BIDH_BIDHFSZI_IDX: {
				value = this.bidhfszi;
				break;
			}

			case BIDH_BIDHCRES_IDX: {
				value = this.bidhcres;
				break;
			}

			case BIDH_BIDHVNRS_IDX: {
				value = this.bidhvnrs;
				break;
			}

			case BIDH_BIDHCHKI_IDX: {
				value = this.bidhchki;
				break;
			}

			case BIDH_BIDHATYS_IDX: {
				value = this.bidhatys;
				break;
			}

			case BIDH_BIDHCORS_IDX: {
				value = this.bidhcors;
				break;
			}

			case BIDH_BIDHPTHS_IDX: {
				value = this.bidhpths;
				break;
			}

			case BIDH_BIDHFVNI_IDX: {
				value = this.bidhfvni;
				break;
			}

			case BIDH_BIDHPVNI_IDX: {
				value = this.bidhpvni;
				break;
			}

			case BIDH_BIDHSBTS_IDX: {
				value = this.bidhsbts;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		return value;

	}

	public double getFractionField(int nIdx) {
		// Same two indices as getDoubleField, returning the same values.
		double value;
		switch (nIdx) {

			case BIDH_BIDHPHWF_IDX: {
				value = this.bidhphwf;
				break;
			}

			case BIDH_BIDHPHHF_IDX: {
				value = this.bidhphhf;
				break;
			}

			default: {

				throw new IllegalArgumentException(
						ErrorType.DATASET_TYPE_MISMATCH.toString());

			}
		}
		return value;

	}

	@Override
	public BidhKeyObj createKeyObj() {
		// Builds the key object from the current int key only, so later changes to this record do
		// not alter a key object already returned.
		return new BidhKeyObj(this.bidhlogkeyi);
	}

	public int[] getKeyList() {
		// Returns the shared KEYLIST array itself, so callers must not write into it; the key
		// constructor iterates it to mark the key fields.
		return KEYLIST;
	}

	public void setBidhlogkeyi(int value) {
		// The named setters hard-code the same numbers as the BIDH_*_IDX constants; index 0 here
		// is BIDH_BIDHLOGKEYI_IDX.
		assertIsWriteable();
		this.bidhlogkeyi = value;
		modifiedFields.add(0);
	}

	public int getBidhlogkeyi() {
		return bidhlogkeyi;
	}
	public void setBidhlogkeyi(int value, ConditionEnum condition) {
		// The condition is stored under index 0, the same number used in modifiedFields, and only
		// after the plain setter has returned normally.
		setBidhlogkeyi(value);
		this.fieldConditions.put(0, condition);
	}

	public void setBidhaccs(short value) {
		// The short setters take any short value; no range is enforced here.
		assertIsWriteable();
		this.bidhaccs = value;
		modifiedFields.add(1);
	}

	public short getBidhaccs() {
		return bidhaccs;
	}
	public void setBidhaccs(short value, ConditionEnum condition) {
		setBidhaccs(value);
		this.fieldConditions.put(1, condition);
	}

	public void setBidhatsd(Date value) {
		// The named Date and String setters check for null before writeability, so a null argument
		// fails in SafeGuard.notNull whatever state the record is in.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhatsd = value;
		modifiedFields.add(2);
	}

	public Date getBidhatsd() {
		return bidhatsd;
	}
	public void setBidhatsd(Date value, ConditionEnum condition) {
		setBidhatsd(value);
		this.fieldConditions.put(2, condition);
	}

	public void setBidhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhainc = value;
		modifiedFields.add(3);
	}

	public String getBidhainc() {
		return bidhainc;
	}
	public void setBidhainc(String value, ConditionEnum condition) {
		setBidhainc(value);
		this.fieldConditions.put(3, condition);
	}

	public void setBidhkeyi(int value) {
		assertIsWriteable();
		this.bidhkeyi = value;
		modifiedFields.add(4);
	}

	public int getBidhkeyi() {
		return bidhkeyi;
	}
	public void setBidhkeyi(int value, ConditionEnum condition) {
		setBidhkeyi(value);
		this.fieldConditions.put(4, condition);
	}

	public void setBidhftyc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhftyc = value;
		modifiedFields.add(5);
	}

	public String getBidhftyc() {
		return bidhftyc;
	}
	public void setBidhftyc(String value, ConditionEnum condition) {
		setBidhftyc(value);
		this.fieldConditions.put(5, condition);
	}

	public void setBidhbrei(int value) {
		assertIsWriteable();
		this.bidhbrei = value;
		modifiedFields.add(6);
	}

	public int getBidhbrei() {
		return bidhbrei;
	}
	public void setBidhbrei(int value, ConditionEnum condition) {
		setBidhbrei(value);
		this.fieldConditions.put(6, condition);
	}

	public void setBidhhoei(int value) {
		assertIsWriteable();
		this.bidhhoei = value;
		modifiedFields.add(7);
	}

	public int getBidhhoei() {
		return bidhhoei;
	}
	public void setBidhhoei(int value, ConditionEnum condition) {
		setBidhhoei(value);
		this.fieldConditions.put(7, condition);
	}

	public void setBidhdeps(short value) {
		assertIsWriteable();
		this.bidhdeps = value;
		modifiedFields.add(8);
	}

	public short getBidhdeps() {
		return bidhdeps;
	}
	public void setBidhdeps(short value, ConditionEnum condition) {
		setBidhdeps(value);
		this.fieldConditions.put(8, condition);
	}

	public void setBidhaufi(int value) {
		assertIsWriteable();
		this.bidhaufi = value;
		modifiedFields.add(9);
	}

	public int getBidhaufi() {
		return bidhaufi;
	}
	public void setBidhaufi(int value, ConditionEnum condition) {
		setBidhaufi(value);
		this.fieldConditions.put(9, condition);
	}

	public void setBidhfnmc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhfnmc = value;
		modifiedFields.add(10);
	}

	public String getBidhfnmc() {
		return bidhfnmc;
	}
	public void setBidhfnmc(String value, ConditionEnum condition) {
		setBidhfnmc(value);
		this.fieldConditions.put(10, condition);
	}

	public void setBidhfszi(int value) {
		assertIsWriteable();
		this.bidhfszi = value;
		modifiedFields.add(11);
	}

	public int getBidhfszi() {
		return bidhfszi;
	}
	public void setBidhfszi(int value, ConditionEnum condition) {
		setBidhfszi(value);
		this.fieldConditions.put(11, condition);
	}

	public void setBidhcres(short value) {
		assertIsWriteable();
		this.bidhcres = value;
		modifiedFields.add(12);
	}

	public short getBidhcres() {
		return bidhcres;
	}
	public void setBidhcres(short value, ConditionEnum condition) {
		setBidhcres(value);
		this.fieldConditions.put(12, condition);
	}

	public void setBidhphwf(double value) {
		// The double setters accept any value, including NaN and infinities, with no range check.
		assertIsWriteable();
		this.bidhphwf = value;
		modifiedFields.add(13);
	}

	public double getBidhphwf() {
		return bidhphwf;
	}
	public void setBidhphwf(double value, ConditionEnum condition) {
		setBidhphwf(value);
		this.fieldConditions.put(13, condition);
	}

	public void setBidhphhf(double value) {
		assertIsWriteable();
		this.bidhphhf = value;
		modifiedFields.add(14);
	}

	public double getBidhphhf() {
		return bidhphhf;
	}
	public void setBidhphhf(double value, ConditionEnum condition) {
		setBidhphhf(value);
		this.fieldConditions.put(14, condition);
	}

	public void setBidhvnrs(short value) {
		assertIsWriteable();
		this.bidhvnrs = value;
		modifiedFields.add(15);
	}

	public short getBidhvnrs() {
		return bidhvnrs;
	}
	public void setBidhvnrs(short value, ConditionEnum condition) {
		setBidhvnrs(value);
		this.fieldConditions.put(15, condition);
	}

	public void setBidhchki(int value) {
		assertIsWriteable();
		this.bidhchki = value;
		modifiedFields.add(16);
	}

	public int getBidhchki() {
		return bidhchki;
	}
	public void setBidhchki(int value, ConditionEnum condition) {
		setBidhchki(value);
		this.fieldConditions.put(16, condition);
	}

	public void setBidhmfud(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhmfud = value;
		modifiedFields.add(17);
	}

	public Date getBidhmfud() {
		return bidhmfud;
	}
	public void setBidhmfud(Date value, ConditionEnum condition) {
		setBidhmfud(value);
		this.fieldConditions.put(17, condition);
	}

	public void setBidhatys(short value) {
		assertIsWriteable();
		this.bidhatys = value;
		modifiedFields.add(18);
	}

	public short getBidhatys() {
		return bidhatys;
	}
	public void setBidhatys(short value, ConditionEnum condition) {
		setBidhatys(value);
		this.fieldConditions.put(18, condition);
	}

	public void setBidhcors(short value) {
		assertIsWriteable();
		this.bidhcors = value;
		modifiedFields.add(19);
	}

	public short getBidhcors() {
		return bidhcors;
	}
	public void setBidhcors(short value, ConditionEnum condition) {
		setBidhcors(value);
		this.fieldConditions.put(19, condition);
	}

	public void setBidhpths(short value) {
		assertIsWriteable();
		this.bidhpths = value;
		modifiedFields.add(20);
	}

	public short getBidhpths() {
		return bidhpths;
	}
	public void setBidhpths(short value, ConditionEnum condition) {
		setBidhpths(value);
		this.fieldConditions.put(20, condition);
	}

	public void setBidhfpod(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhfpod = value;
		modifiedFields.add(21);
	}

	public Date getBidhfpod() {
		return bidhfpod;
	}
	public void setBidhfpod(Date value, ConditionEnum condition) {
		setBidhfpod(value);
		this.fieldConditions.put(21, condition);
	}

	public void setBidhfvni(int value) {
		assertIsWriteable();
		this.bidhfvni = value;
		modifiedFields.add(22);
	}

	public int getBidhfvni() {
		return bidhfvni;
	}
	public void setBidhfvni(int value, ConditionEnum condition) {
		setBidhfvni(value);
		this.fieldConditions.put(22, condition);
	}

	public void setBidhpvwd(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhpvwd = value;
		modifiedFields.add(23);
	}

	public Date getBidhpvwd() {
		return bidhpvwd;
	}
	public void setBidhpvwd(Date value, ConditionEnum condition) {
		setBidhpvwd(value);
		this.fieldConditions.put(23, condition);
	}

	public void setBidhpvni(int value) {
		assertIsWriteable();
		this.bidhpvni = value;
		modifiedFields.add(24);
	}

	public int getBidhpvni() {
		return bidhpvni;
	}
	public void setBidhpvni(int value, ConditionEnum condition) {
		setBidhpvni(value);
		this.fieldConditions.put(24, condition);
	}

	public void setBidhsbts(BidSbtEnum value) {
		// Stores the enum's short value. A null argument throws NullPointerException at
		// value.value, after the writeable check and before anything is stored or marked.
		assertIsWriteable();
		this.bidhsbts = value.value;
		modifiedFields.add(25);
	}

	public BidSbtEnum getBidhsbts() {
		// The enum is recomputed from the stored short on every read, so a short written through
		// setShortField is mapped by BidSbtEnum.getEnum.
		return BidSbtEnum.getEnum(this.bidhsbts);
	}
	public void setBidhsbts(BidSbtEnum value, ConditionEnum condition) {
		setBidhsbts(value);
		this.fieldConditions.put(25, condition);
	}

	public void setBidhbenc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhbenc = value;
		modifiedFields.add(26);
	}

	public String getBidhbenc() {
		return bidhbenc;
	}
	public void setBidhbenc(String value, ConditionEnum condition) {
		setBidhbenc(value);
		this.fieldConditions.put(26, condition);
	}

	public void setBidhnlbc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhnlbc = value;
		modifiedFields.add(27);
	}

	public String getBidhnlbc() {
		return bidhnlbc;
	}
	public void setBidhnlbc(String value, ConditionEnum condition) {
		setBidhnlbc(value);
		this.fieldConditions.put(27, condition);
	}

	public void setBidhdlad(Date value) {
		// bidhdlad is the last field, index 28, matching BIDH_BIDHDLAD_IDX and the last FIELDINFO
		// entry.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bidhdlad = value;
		modifiedFields.add(28);
	}

	public Date getBidhdlad() {
		return bidhdlad;
	}
	public void setBidhdlad(Date value, ConditionEnum condition) {
		setBidhdlad(value);
		this.fieldConditions.put(28, condition);
	}


	/**
	 * Collects values in one private BidhData and never hands that instance out, so setters called
	 * after build do not reach records already built.
	 */
	public static final class Builder {
		private final BidhData data;

		public Builder() {
			// Starts from an empty record, so built records report as modified only the fields set
			// through the builder.
			data = new BidhData();
		}

		public Builder(BidhData data) {
			// Clones the template so builder setters leave the caller's record untouched. The
			// clone keeps the template's modified indices and conditions, and a null template
			// throws NullPointerException.
			this.data = data.clone();
		}

		public BidhData build() {
			// Each call returns a fresh clone, so one builder can produce several records, each
			// carrying the modified indices and conditions set so far. Date values are shared
			// between them, because clone copies references.
			return data.clone();
		}

		public Builder setBidhlogkeyi(int value) {
			// Delegates to the record's setter, so the writeable and null checks and the modified
			// marking all happen there; a failed check throws before the builder returns itself.
			data.setBidhlogkeyi(value);
			return this;
		}
		public Builder setBidhlogkeyi(int value, ConditionEnum condition) {
			data.setBidhlogkeyi(value,condition);
			return this;
		}

		public Builder setBidhaccs(short value) {
			data.setBidhaccs(value);
			return this;
		}
		public Builder setBidhaccs(short value, ConditionEnum condition) {
			data.setBidhaccs(value,condition);
			return this;
		}

		public Builder setBidhatsd(Date value) {
			data.setBidhatsd(value);
			return this;
		}
		public Builder setBidhatsd(Date value, ConditionEnum condition) {
			data.setBidhatsd(value,condition);
			return this;
		}

		public Builder setBidhainc(String value) {
			data.setBidhainc(value);
			return this;
		}
		public Builder setBidhainc(String value, ConditionEnum condition) {
			data.setBidhainc(value,condition);
			return this;
		}

		public Builder setBidhkeyi(int value) {
			data.setBidhkeyi(value);
			return this;
		}
		public Builder setBidhkeyi(int value, ConditionEnum condition) {
			data.setBidhkeyi(value,condition);
			return this;
		}

		public Builder setBidhftyc(String value) {
			data.setBidhftyc(value);
			return this;
		}
		public Builder setBidhftyc(String value, ConditionEnum condition) {
			data.setBidhftyc(value,condition);
			return this;
		}

		public Builder setBidhbrei(int value) {
			data.setBidhbrei(value);
			return this;
		}
		public Builder setBidhbrei(int value, ConditionEnum condition) {
			data.setBidhbrei(value,condition);
			return this;
		}

		public Builder setBidhhoei(int value) {
			data.setBidhhoei(value);
			return this;
		}
		public Builder setBidhhoei(int value, ConditionEnum condition) {
			data.setBidhhoei(value,condition);
			return this;
		}

		public Builder setBidhdeps(short value) {
			data.setBidhdeps(value);
			return this;
		}
		public Builder setBidhdeps(short value, ConditionEnum condition) {
			data.setBidhdeps(value,condition);
			return this;
		}

		public Builder setBidhaufi(int value) {
			data.setBidhaufi(value);
			return this;
		}
		public Builder setBidhaufi(int value, ConditionEnum condition) {
			data.setBidhaufi(value,condition);
			return this;
		}

		public Builder setBidhfnmc(String value) {
			data.setBidhfnmc(value);
			return this;
		}
		public Builder setBidhfnmc(String value, ConditionEnum condition) {
			data.setBidhfnmc(value,condition);
			return this;
		}

		public Builder setBidhfszi(int value) {
			data.setBidhfszi(value);
			return this;
		}
		public Builder setBidhfszi(int value, ConditionEnum condition) {
			data.setBidhfszi(value,condition);
			return this;
		}

		public Builder setBidhcres(short value) {
			data.setBidhcres(value);
			return this;
		}
		public Builder setBidhcres(short value, ConditionEnum condition) {
			data.setBidhcres(value,condition);
			return this;
		}

		public Builder setBidhphwf(double value) {
			data.setBidhphwf(value);
			return this;
		}
		public Builder setBidhphwf(double value, ConditionEnum condition) {
			data.setBidhphwf(value,condition);
			return this;
		}

		public Builder setBidhphhf(double value) {
			data.setBidhphhf(value);
			return this;
		}
		public Builder setBidhphhf(double value, ConditionEnum condition) {
			data.setBidhphhf(value,condition);
			return this;
		}

		public Builder setBidhvnrs(short value) {
			data.setBidhvnrs(value);
			return this;
		}
		public Builder setBidhvnrs(short value, ConditionEnum condition) {
			data.setBidhvnrs(value,condition);
			return this;
		}

		public Builder setBidhchki(int value) {
			data.setBidhchki(value);
			return this;
		}
		public Builder setBidhchki(int value, ConditionEnum condition) {
			data.setBidhchki(value,condition);
			return this;
		}

		public Builder setBidhmfud(Date value) {
			data.setBidhmfud(value);
			return this;
		}
		public Builder setBidhmfud(Date value, ConditionEnum condition) {
			data.setBidhmfud(value,condition);
			return this;
		}

		public Builder setBidhatys(short value) {
			data.setBidhatys(value);
			return this;
		}
		public Builder setBidhatys(short value, ConditionEnum condition) {
			data.setBidhatys(value,condition);
			return this;
		}

		public Builder setBidhcors(short value) {
			data.setBidhcors(value);
			return this;
		}
		public Builder setBidhcors(short value, ConditionEnum condition) {
			data.setBidhcors(value,condition);
			return this;
		}

		public Builder setBidhpths(short value) {
			data.setBidhpths(value);
			return this;
		}
		public Builder setBidhpths(short value, ConditionEnum condition) {
			data.setBidhpths(value,condition);
			return this;
		}

		public Builder setBidhfpod(Date value) {
			data.setBidhfpod(value);
			return this;
		}
		public Builder setBidhfpod(Date value, ConditionEnum condition) {
			data.setBidhfpod(value,condition);
			return this;
		}

		public Builder setBidhfvni(int value) {
			data.setBidhfvni(value);
			return this;
		}
		public Builder setBidhfvni(int value, ConditionEnum condition) {
			data.setBidhfvni(value,condition);
			return this;
		}

		public Builder setBidhpvwd(Date value) {
			data.setBidhpvwd(value);
			return this;
		}
		public Builder setBidhpvwd(Date value, ConditionEnum condition) {
			data.setBidhpvwd(value,condition);
			return this;
		}

		public Builder setBidhpvni(int value) {
			data.setBidhpvni(value);
			return this;
		}
		public Builder setBidhpvni(int value, ConditionEnum condition) {
			data.setBidhpvni(value,condition);
			return this;
		}

		public Builder setBidhsbts(BidSbtEnum value) {
			// A null enum fails inside the record's setBidhsbts before anything is marked.
			data.setBidhsbts(value);
			return this;
		}
		public Builder setBidhsbts(BidSbtEnum value, ConditionEnum condition) {
			data.setBidhsbts(value,condition);
			return this;
		}

		public Builder setBidhbenc(String value) {
			data.setBidhbenc(value);
			return this;
		}
		public Builder setBidhbenc(String value, ConditionEnum condition) {
			data.setBidhbenc(value,condition);
			return this;
		}

		public Builder setBidhnlbc(String value) {
			data.setBidhnlbc(value);
			return this;
		}
		public Builder setBidhnlbc(String value, ConditionEnum condition) {
			data.setBidhnlbc(value,condition);
			return this;
		}

		public Builder setBidhdlad(Date value) {
			data.setBidhdlad(value);
			return this;
		}
		public Builder setBidhdlad(Date value, ConditionEnum condition) {
			// Like every conditional builder setter, this records both the value and the condition
			// on the internal record, and both carry over into every later build.
			data.setBidhdlad(value,condition);
			return this;
		}

	}
}
