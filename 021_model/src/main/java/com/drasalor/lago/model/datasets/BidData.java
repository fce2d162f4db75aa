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
 * The Class BidData.
 */
public final class BidData extends DataSet implements Cloneable, CMHashable {

	/** This class' <code>serialVersionUID</code>. */
	private static final long serialVersionUID = 1L;

	/** Index of field bidkeyi. */
	public static final int BID_BIDKEYI_IDX = 0;

	/** Index of field bidftyc. */
	public static final int BID_BIDFTYC_IDX = 1;

	/** Index of field bidbrei. */
	public static final int BID_BIDBREI_IDX = 2;

	/** Index of field bidhoei. */
	public static final int BID_BIDHOEI_IDX = 3;

	/** Index of field biddeps. */
	public static final int BID_BIDDEPS_IDX = 4;

	/** Index of field bidaufi. */
	public static final int BID_BIDAUFI_IDX = 5;

	/** Index of field bidfnmc. */
	public static final int BID_BIDFNMC_IDX = 6;

	/** Index of field bidfszi. */
	public static final int BID_BIDFSZI_IDX = 7;

	/** Index of field bidcres. */
	public static final int BID_BIDCRES_IDX = 8;

	/** Index of field bidphwf. */
	public static final int BID_BIDPHWF_IDX = 9;

	/** Index of field bidphhf. */
	public static final int BID_BIDPHHF_IDX = 10;

	/** Index of field bidvnrs. */
	public static final int BID_BIDVNRS_IDX = 11;

	/** Index of field bidchki. */
	public static final int BID_BIDCHKI_IDX = 12;

	/** Index of field bidmfud. */
	public static final int BID_BIDMFUD_IDX = 13;

	/** Index of field bidatys. */
	public static final int BID_BIDATYS_IDX = 14;

	/** Index of field bidcors. */
	public static final int BID_BIDCORS_IDX = 15;

	/** Index of field bidpths. */
	public static final int BID_BIDPTHS_IDX = 16;

	/** Index of field bidfpod. */
	public static final int BID_BIDFPOD_IDX = 17;

	/** Index of field bidfvni. */
	public static final int BID_BIDFVNI_IDX = 18;

	/** Index of field bidpvwd. */
	public static final int BID_BIDPVWD_IDX = 19;

	/** Index of field bidpvni. */
	public static final int BID_BIDPVNI_IDX = 20;

	/** Index of field bidsbts. */
	public static final int BID_BIDSBTS_IDX = 21;

	/** Index of field bidbenc. */
	public static final int BID_BIDBENC_IDX = 22;

	/** Index of field bidnlbc. */
	public static final int BID_BIDNLBC_IDX = 23;

	/** Index of field biddlad. */
	public static final int BID_BIDDLAD_IDX = 24;

	/** Field information. */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(BID_BIDKEYI_IDX, 1, 2, "bidkeyi", 0, 0),
			new FieldInfo(BID_BIDFTYC_IDX, 2, 14, "bidftyc", 20, 0),
			new FieldInfo(BID_BIDBREI_IDX, 2, 2, "bidbrei", 0, 0),
			new FieldInfo(BID_BIDHOEI_IDX, 2, 2, "bidhoei", 0, 0),
			new FieldInfo(BID_BIDDEPS_IDX, 2, 1, "biddeps", 0, 0),
			new FieldInfo(BID_BIDAUFI_IDX, 2, 2, "bidaufi", 0, 0),
			new FieldInfo(BID_BIDFNMC_IDX, 2, 14, "bidfnmc", 250, 0),
			new FieldInfo(BID_BIDFSZI_IDX, 2, 2, "bidfszi", 0, 0),
			new FieldInfo(BID_BIDCRES_IDX, 2, 1, "bidcres", 0, 0),
			new FieldInfo(BID_BIDPHWF_IDX, 2, 4, "bidphwf", 0, 0),
			new FieldInfo(BID_BIDPHHF_IDX, 2, 4, "bidphhf", 0, 0),
			new FieldInfo(BID_BIDVNRS_IDX, 0, 1, "bidvnrs", 0, 0),
			new FieldInfo(BID_BIDCHKI_IDX, 2, 2, "bidchki", 0, 0),
			new FieldInfo(BID_BIDMFUD_IDX, 2, 8, "bidmfud", 0, 0),
			new FieldInfo(BID_BIDATYS_IDX, 2, 1, "bidatys", 0, 0),
			new FieldInfo(BID_BIDCORS_IDX, 2, 1, "bidcors", 0, 0),
			new FieldInfo(BID_BIDPTHS_IDX, 2, 1, "bidpths", 0, 0),
			new FieldInfo(BID_BIDFPOD_IDX, 2, 8, "bidfpod", 0, 0),
			new FieldInfo(BID_BIDFVNI_IDX, 2, 2, "bidfvni", 0, 0),
			new FieldInfo(BID_BIDPVWD_IDX, 2, 8, "bidpvwd", 0, 0),
			new FieldInfo(BID_BIDPVNI_IDX, 2, 2, "bidpvni", 0, 0),
			new FieldInfo(BID_BIDSBTS_IDX, 2, 1, "bidsbts", 0, 0),
			new FieldInfo(BID_BIDBENC_IDX, 2, 14, "bidbenc", 20,
					LagoDbVersionEnum.LAGO_6_10_1.value),
			new FieldInfo(BID_BIDNLBC_IDX, 2, 14, "bidnlbc", 20,
					LagoDbVersionEnum.LAGO_6_10_1.value),
			new FieldInfo(BID_BIDDLAD_IDX, 2, 8, "biddlad", 0,
					LagoDbVersionEnum.LAGO_6_10_1.value) };

	/** Table information. */
	public static final TableInfo TABLEINFO = new TableInfo("bid", FIELDINFO, 0);

	/** Identifies the keyfields of the table (index 0 is the first field etc.). */
	private static final int[] KEYLIST = { BID_BIDKEYI_IDX };

	/** Field bidkeyi. */
	private int bidkeyi;

	/** Field bidftyc. */
	private String bidftyc;

	/** Field bidbrei. */
	private int bidbrei;

	/** Field bidhoei. */
	private int bidhoei;

	/** Field biddeps. */
	private short biddeps;

	/** Field bidaufi. */
	private int bidaufi;

	/** Field bidfnmc. */
	private String bidfnmc;

	/** Field bidfszi. */
	private int bidfszi;

	/** Field bidcres. */
	private short bidcres;

	/** Field bidphwf. */
	private double bidphwf;

	/** Field bidphhf. */
	private double bidphhf;

	/** Field bidvnrs. */
	private short bidvnrs;

	/** Field bidchki. */
	private int bidchki;

	/** Field bidmfud. */
	private Date bidmfud;

	/** Field bidatys. */
	private short bidatys;

	/** Field bidcors. */
	private short bidcors;

	/** Field bidpths. */
	private short bidpths;

	/** Field bidfpod. */
	private Date bidfpod;

	/** Field bidfvni. */
	private int bidfvni;

	/** Field bidpvwd. */
	private Date bidpvwd;

	/** Field bidpvni. */
	private int bidpvni;

	/** Field bidsbts. */
	private short bidsbts;

	/** Field bidbenc. */
	private String bidbenc;

	/** Field bidnlbc. */
	private String bidnlbc;

	/** Field biddlad. */
	private Date biddlad;

	/**
	 * Default constructor.
	 */
	public BidData() {
		// Every field starts at its cleared default and none is marked modified.
		clear();
	}

	/**
	 * Constructor taking a key object to initialize the key fields.
	 *
	 * @param key The key object with the key field values.
	 */
	public BidData(final BidKeyObj key) {
		clear();
		// A null key object fails here with a NullPointerException.
		bidkeyi = key.getBidkeyi();
		// clear() leaves nothing marked, and the direct key assignment above marks nothing either.
		// After this loop the modified list holds exactly the KEYLIST indices, so only the key
		// counts as set.
		modifiedFields.clear();
		for (final int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Single-key constructor for bidkeyi.
	 *
	 * @param pBidkeyi The bidkeyi value.
	 */
	public BidData(final int pBidkeyi) {
		// After clear() the literal 0 marked below is BID_BIDKEYI_IDX, the only key field. The
		// result matches the key-object constructor: only bidkeyi is marked modified.
		clear();
		// Set the key field values
		bidkeyi = pBidkeyi;
		// Add the key field to the list of modified fields
		modifiedFields.add(0);
	}

	/**
	 * Initializing constructor.
	 *
	 * @param dataset The DataSet to initialize from.
	 */
	public BidData(final BidData dataset) {
		// Goes through assign, not clear, so every field and indicator comes from the source. The
		// Date fields end up as the same instances as in the source, not as copies.
		assign(dataset);
	}

	/**
	 * Clones this object.
	 *
	 * @return A clone of this object.
	 */
	@Override
	public BidData clone() {
		// Built through the copy constructor rather than Object.clone, so the indicators are
		// copied too. The clone shares its Date instances with this object, so mutating a Date
		// through one object's getter shows in the other.
		return new BidData(this);
	}

	/**
	 * Returns the number of fields in this class.
	 *
	 * @return The number of fields in this class.
	 */
	public static int numBidFields() {
		// Always 25, one entry per BID_*_IDX constant from 0 to 24.
		return FIELDINFO.length;
	}

	/**
	 * Utility method to get type of field nIdx independent of an object's instance
	 * (for meta-data access).
	 *
	 * @param nIdx The field's index.
	 * @return The type of field nIdx.
	 */
	public static int getBidFieldType(final int nIdx) {
		// An index outside 0 to 24 throws ArrayIndexOutOfBoundsException here. The typed field
		// getters throw IllegalArgumentException instead.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Utility method to get name of field nIdx independent of an object's instance
	 * (for meta-data access).
	 *
	 * @param nIdx The field's index.
	 * @return The name of field nIdx.
	 */
	public static String getBidFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Utility method to get flags of field nIdx independent of an object's instance
	 * (for meta-data access).
	 *
	 * @param nIdx The field's index.
	 * @return The flags of field nIdx.
	 */
	public static int getBidFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Utility method to get length of field nIdx independent of an object's
	 * instance (for meta-data access).
	 *
	 * @param nIdx The field's index.
	 * @return The length of field nIdx.
	 */
	public static int getBidFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Retrieve the index of the field with the given name
	 *
	 * @param fieldName The field name.
	 * @return The index of the given field.
	 * @throws IllegalArgumentException in case the given name is no field in this
	 *                                  dataset.
	 */
	public static int findBidField(final String fieldName) {

		// Unknown names throw IllegalArgumentException below instead of returning the -1 sentinel
		// that indexOf signals with.
		int rc = indexOf(BidData.class, fieldName);

		if (rc != -1) return rc;

		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Returns the number of fields in this class.
	 *
	 * @return The number of fields in this class.
	 */
	@Override
	public int numFields() {
		// The same count as numBidFields; the instance form exists for callers that only hold a
		// DataSet.
		return FIELDINFO.length;
	}

	/**
	 * Get the type of field with index nIdx.
	 *
	 * @param nIdx The field's index.
	 * @return The type of field with index nIdx.
	 */
	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Get the name of field with index nIdx.
	 *
	 * @param nIdx The field's index.
	 * @return The name of field with index nIdx.
	 */
	@Override
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Get the flags of field with index nIdx.
	 *
	 * @param nIdx The field's index.
	 * @return The flags of field with index nIdx.
	 */
	@Override
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Get the length of field with index nIdx.
	 *
	 * @param nIdx The field's index.
	 * @return The length of field with index nIdx.
	 */
	@Override
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Factory method in case a dataset object is needed in a dataset independent
	 * context (i.e. by an SQL statement).
	 *
	 * @return A newly created, empty dataset.
	 */
	@Override
	public BidData createDataSet() {
		// Returns a new cleared object. No field values or indicators are taken from this
		// instance.
		return new BidData();
	}

	/**
	 * Returns the table name associated with this object.
	 *
	 * @return The name of the table associated with this object.
	 */
	@Override
	public String getTabName() {
		// Always "bid", from TABLEINFO.
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the field information array.
	 *
	 * @return The field information array.
	 */
	@Override
	public FieldInfo[] getFieldInfoArr() {
		// The static array itself is returned, shared by every instance. Writing into it changes
		// the metadata for the whole class.
		return FIELDINFO;
	}

	/**
	 * Returns the table information.
	 *
	 * @return The table information.
	 */
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Returns the table reference information array.
	 *
	 * @return The table reference information array.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		// The same static array for every instance.
		return BidDataRef.TABLEREFINFO;
	}

	/**
	 * Implements the assignment operation of this object (non-static).
	 *
	 * @param value The other object.
	 */
	@Override
	public void assign(final AbstractDataSet value) {

		// The null check comes before the type test. Without it a null would fall through to the
		// "Expected BidData" exception, since instanceof is false for null.
		SafeGuard.notNull(value, "DataSet to assign missing");

		// Any other DataSet subtype is refused, even one with the same fields. In that case
		// nothing on this object has been changed yet when the exception is thrown.
		if (value instanceof final BidData dataset) {
			// Assign all fields
			bidkeyi = dataset.bidkeyi;
			// Strings and Dates are copied as references. Both objects point at the same Date
			// instances afterwards.
			bidftyc = dataset.bidftyc;
			bidbrei = dataset.bidbrei;
			bidhoei = dataset.bidhoei;
			biddeps = dataset.biddeps;
			bidaufi = dataset.bidaufi;
			bidfnmc = dataset.bidfnmc;
			bidfszi = dataset.bidfszi;
			bidcres = dataset.bidcres;
			bidphwf = dataset.bidphwf;
			bidphhf = dataset.bidphhf;
			bidvnrs = dataset.bidvnrs;
			bidchki = dataset.bidchki;
			bidmfud = dataset.bidmfud;
			bidatys = dataset.bidatys;
			bidcors = dataset.bidcors;
			bidpths = dataset.bidpths;
			bidfpod = dataset.bidfpod;
			bidfvni = dataset.bidfvni;
			bidpvwd = dataset.bidpvwd;
			bidpvni = dataset.bidpvni;
			bidsbts = dataset.bidsbts;
			bidbenc = dataset.bidbenc;
			bidnlbc = dataset.bidnlbc;
			biddlad = dataset.biddlad;
			// Assign the various indicators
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
			throw new IllegalArgumentException("Expected BidData");
		}
	}

	/**
	 * Clears this object.
	 */
	@Override
	public void clear() {
		// Only the modified-field list is reset here. fieldConditions and notBindableFields keep
		// whatever they held before, and no writeability check is made.
		modifiedFields.clear();
		bidkeyi = 0;
		// Strings start as "" rather than null, and the setters refuse null, so the string getters
		// return a non-null value unless assign copied a null in.
		bidftyc = "";
		bidbrei = 0;
		bidhoei = 0;
		biddeps = 0;
		bidaufi = 0;
		bidfnmc = "";
		bidfszi = 0;
		bidcres = 0;
		bidphwf = 0;
		bidphhf = 0;
		bidvnrs = 0;
		bidchki = 0;
		// Each date field gets its own new Date built from the default's time. Mutating one
		// field's Date therefore never touches another field or the default value.
		bidmfud = new Date(CMDate.getDefaultDate().getTime());
		bidatys = 0;
		bidcors = 0;
		bidpths = 0;
		bidfpod = new Date(CMDate.getDefaultDate().getTime());
		bidfvni = 0;
		bidpvwd = new Date(CMDate.getDefaultDate().getTime());
		bidpvni = 0;
		bidsbts = 0;
		bidbenc = "";
		bidnlbc = "";
		biddlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Compares this object to other. Fields of each object must be equal to those
	 * of the other. Only the fields of the object belonging to this class are
	 * compared! It does not check any indicators!
	 *
	 * @param value The other object.
	 * @return True if the two objects are equal, false otherwise.
	 */
	@Override
	public boolean equals(final Object value) {
		// Compares field values only. The modified, condition and not-bindable indicators are
		// ignored, so a freshly cleared object equals one where every field was explicitly set to
		// its default. The doubles use ==, so a NaN field never equals itself, and 0.0 equals
		// -0.0. Dates and strings compare by value through Objects.equals.
		if (this == value) return true;
		if (value instanceof final BidData other) {
			return bidkeyi == other.bidkeyi && Objects.equals(bidftyc, other.bidftyc) && bidbrei == other.bidbrei
					&& bidhoei == other.bidhoei && biddeps == other.biddeps && bidaufi == other.bidaufi
					&& Objects.equals(bidfnmc, other.bidfnmc) && bidfszi == other.bidfszi
					&& bidcres == other.bidcres && bidphwf == other.bidphwf && bidphhf == other.bidphhf
					&& bidvnrs == other.bidvnrs && bidchki == other.bidchki && Objects.equals(bidmfud, other.bidmfud)
					&& bidatys == other.bidatys && bidcors == other.bidcors && bidpths == other.bidpths
					&& Objects.equals(bidfpod, other.bidfpod) && bidfvni == other.bidfvni
					&& Objects.equals(bidpvwd, other.bidpvwd) && bidpvni == other.bidpvni
					&& bidsbts == other.bidsbts && Objects.equals(bidbenc, other.bidbenc)
					&& Objects.equals(bidnlbc, other.bidnlbc) && Objects.equals(biddlad, other.biddlad);
		}
		return false;
	}

	/**
	 * Spreads the bits of the given hash code.
	 *
	 * @param hashCode The hash code to spread.
	 * @return The spread hash code.
	 */
	private int smear(int hashCode) {
		// Folds high bits into low ones so keys that differ only in upper bits still land in
		// different buckets of tables that index by the low bits. The unsigned shifts (>>>) also
		// carry a negative key's sign bit down. Worked example: 4096 (0x1000) first becomes 4096 ^
		// 1 = 4097 (0x1001). Then 4097 ^ 32 ^ 256 = 4385 (0x1121). A key of 0 stays 0.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Returns the hashcode for this object.
	 *
	 * @return The hashcode for this object.
	 */
	@Override
	public int hashCode() {
		// Only the key takes part, which keeps hashCode consistent with equals. Equal objects
		// always share bidkeyi, while records with the same key but different data share a bucket.
		// Changing bidkeyi while the object sits in a hash-based collection strands it under its
		// old hash.
		return smear(bidkeyi);
	}

	/**
	 * Returns a hash value for this dataset.
	 *
	 * @return A hash value for this dataset.
	 */
	@Override
	public int getCMHash() {
		// Returns the raw key without smear, so getCMHash and hashCode give different values for
		// the same record. For key 4096 this returns 4096, while hashCode returns 4385.
		return bidkeyi;
	}

	/**
	 * Returns the field with index nIdx of type short as a short.
	 *
	 * @param nIdx The field's index
	 * @return The field with index nIdx.
	 */
	@Override
	public short getShortField(final int nIdx) {
		final short rc;
		// Only the seven short fields are accepted. An index of any other type, or one outside 0
		// to 24, reaches the default branch.
		switch (nIdx) {
		case BID_BIDDEPS_IDX:
			rc = biddeps;
			break;
		case BID_BIDCRES_IDX:
			rc = bidcres;
			break;
		case BID_BIDVNRS_IDX:
			rc = bidvnrs;
			break;
		case BID_BIDATYS_IDX:
			rc = bidatys;
			break;
		case BID_BIDCORS_IDX:
			rc = bidcors;
			break;
		case BID_BIDPTHS_IDX:
			rc = bidpths;
			break;
		case BID_BIDSBTS_IDX:
			rc = bidsbts;
			break;
		default:
			// A wrong-type index and an out-of-range index get the same DATASET_TYPE_MISMATCH
			// error.
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}

	/**
	 * Sets the field with index nIdx of type short to value.
	 *
	 * @param nIdx  The field's index
	 * @param value The new value.
	 */
	@Override
	public void setShortField(final int nIdx, final short value) {
		// The writeability check runs before the index is validated, so a read-only object refuses
		// even an invalid index.
		assertIsWriteable();
		switch (nIdx) {
		case BID_BIDDEPS_IDX:
			biddeps = value;
			break;
		case BID_BIDCRES_IDX:
			bidcres = value;
			break;
		case BID_BIDVNRS_IDX:
			bidvnrs = value;
			break;
		case BID_BIDATYS_IDX:
			bidatys = value;
			break;
		case BID_BIDCORS_IDX:
			bidcors = value;
			break;
		case BID_BIDPTHS_IDX:
			bidpths = value;
			break;
		case BID_BIDSBTS_IDX:
			// Stores the raw short without going through BidSbtEnum. getBidsbts later decodes
			// whatever value was stored here.
			bidsbts = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid index, so a rejected call leaves both the field and the
		// modified list unchanged.
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the field with index nIdx of type int as a int.
	 *
	 * @param nIdx The field's index
	 * @return The field with index nIdx.
	 */
	@Override
	public int getLongField(final int nIdx) {
		// Despite "Long" in the name, this serves the eight int fields and returns an int.
		final int rc;
		switch (nIdx) {
		case BID_BIDKEYI_IDX:
			rc = bidkeyi;
			break;
		case BID_BIDBREI_IDX:
			rc = bidbrei;
			break;
		case BID_BIDHOEI_IDX:
			rc = bidhoei;
			break;
		case BID_BIDAUFI_IDX:
			rc = bidaufi;
			break;
		case BID_BIDFSZI_IDX:
			rc = bidfszi;
			break;
		case BID_BIDCHKI_IDX:
			rc = bidchki;
			break;
		case BID_BIDFVNI_IDX:
			rc = bidfvni;
			break;
		case BID_BIDPVNI_IDX:
			rc = bidpvni;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}

	/**
	 * Sets the field with index nIdx of type int to value.
	 *
	 * @param nIdx  The field's index
	 * @param value The new value.
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		// Setting the key through this path also marks it modified, the same as setBidkeyi.
		assertIsWriteable();
		switch (nIdx) {
		case BID_BIDKEYI_IDX:
			bidkeyi = value;
			break;
		case BID_BIDBREI_IDX:
			bidbrei = value;
			break;
		case BID_BIDHOEI_IDX:
			bidhoei = value;
			break;
		case BID_BIDAUFI_IDX:
			bidaufi = value;
			break;
		case BID_BIDFSZI_IDX:
			bidfszi = value;
			break;
		case BID_BIDCHKI_IDX:
			bidchki = value;
			break;
		case BID_BIDFVNI_IDX:
			bidfvni = value;
			break;
		case BID_BIDPVNI_IDX:
			bidpvni = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the field with index nIdx of type double as a double.
	 *
	 * @param nIdx The field's index
	 * @return The field with index nIdx.
	 */
	@Override
	public double getDoubleField(final int nIdx) {
		// Same fields and result as getFractionField.
		final double rc;
		switch (nIdx) {
		case BID_BIDPHWF_IDX:
			rc = bidphwf;
			break;
		case BID_BIDPHHF_IDX:
			rc = bidphhf;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}

	/**
	 * Sets the field with index nIdx of type double to value.
	 *
	 * @param nIdx  The field's index
	 * @param value The new value.
	 */
	@Override
	public void setDoubleField(final int nIdx, final double value) {
		assertIsWriteable();
		switch (nIdx) {
		case BID_BIDPHWF_IDX:
			bidphwf = value;
			break;
		case BID_BIDPHHF_IDX:
			bidphhf = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the field with index nIdx of type string as a string.
	 *
	 * @param nIdx The field's index
	 * @return The field with index nIdx.
	 */
	@Override
	public String getStringField(final int nIdx) {
		final String rc;
		switch (nIdx) {
		case BID_BIDFTYC_IDX:
			rc = bidftyc;
			break;
		case BID_BIDFNMC_IDX:
			rc = bidfnmc;
			break;
		case BID_BIDBENC_IDX:
			rc = bidbenc;
			break;
		case BID_BIDNLBC_IDX:
			rc = bidnlbc;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}

	/**
	 * Sets the field with index nIdx of type string to value.
	 *
	 * @param nIdx  The field's index
	 * @param value The new value.
	 */
	@Override
	public void setStringField(final int nIdx, final String value) {
		// A null value is refused before the index is checked, so the exception concerns the null
		// even when the index is also wrong.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case BID_BIDFTYC_IDX:
			bidftyc = value;
			break;
		case BID_BIDFNMC_IDX:
			bidfnmc = value;
			break;
		case BID_BIDBENC_IDX:
			bidbenc = value;
			break;
		case BID_BIDNLBC_IDX:
			bidnlbc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the field with index nIdx of type date time as a date time.
	 *
	 * @param nIdx The field's index
	 * @return The field with index nIdx.
	 */
	@Override
	public Date getDateTimeField(final int nIdx) {
		final Date rc;
		switch (nIdx) {
		case BID_BIDMFUD_IDX:
			rc = bidmfud;
			break;
		case BID_BIDFPOD_IDX:
			rc = bidfpod;
			break;
		case BID_BIDPVWD_IDX:
			rc = bidpvwd;
			break;
		case BID_BIDDLAD_IDX:
			rc = biddlad;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}

	/**
	 * Sets the field with index nIdx of type date time to value.
	 *
	 * @param nIdx  The field's index
	 * @param value The new value.
	 */
	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		// The caller's Date instance is stored as is, not copied. Later changes to that Date
		// change this field.
		switch (nIdx) {
		case BID_BIDMFUD_IDX:
			bidmfud = value;
			break;
		case BID_BIDFPOD_IDX:
			bidfpod = value;
			break;
		case BID_BIDPVWD_IDX:
			bidpvwd = value;
			break;
		case BID_BIDDLAD_IDX:
			biddlad = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns the field with index nIdx of type numeric as an int.
	 *
	 * @param nIdx The field's index
	 * @return The field with index nIdx.
	 */
	@Override
	public int getNumericField(final int nIdx) {
		// Covers every int and short field; the short values are widened to int. Doubles, strings
		// and dates are not numeric here and throw.
		final int rc;
		switch (nIdx) {
		case BID_BIDKEYI_IDX:
			rc = bidkeyi;
			break;
		case BID_BIDBREI_IDX:
			rc = bidbrei;
			break;
		case BID_BIDHOEI_IDX:
			rc = bidhoei;
			break;
		case BID_BIDDEPS_IDX:
			rc = biddeps;
			break;
		case BID_BIDAUFI_IDX:
			rc = bidaufi;
			break;
		case BID_BIDFSZI_IDX:
			rc = bidfszi;
			break;
		case BID_BIDCRES_IDX:
			rc = bidcres;
			break;
		case BID_BIDVNRS_IDX:
			rc = bidvnrs;
			break;
		case BID_BIDCHKI_IDX:
			rc = bidchki;
			break;
		case BID_BIDATYS_IDX:
			rc = bidatys;
			break;
		case BID_BIDCORS_IDX:
			rc = bidcors;
			break;
		case BID_BIDPTHS_IDX:
			rc = bidpths;
			break;
		case BID_BIDFVNI_IDX:
			rc = bidfvni;
			break;
		case BID_BIDPVNI_IDX:
			rc = bidpvni;
			break;
		case BID_BIDSBTS_IDX:
			rc = bidsbts;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}

	/**
	 * Returns the field with index nIdx of type fraction as a double.
	 *
	 * @param nIdx The field's index
	 * @return The field with index nIdx.
	 */
	@Override
	public double getFractionField(final int nIdx) {
		// Same fields and result as getDoubleField.
		final double rc;
		switch (nIdx) {
		case BID_BIDPHWF_IDX:
			rc = bidphwf;
			break;
		case BID_BIDPHHF_IDX:
			rc = bidphhf;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rc;
	}

	/**
	 * Returns a key object for this dataset object.
	 *
	 * @return The key object for this dataobject.
	 */
	@Override
	public BidKeyObj createKeyObj() {
		// Carries only bidkeyi, the single key field in KEYLIST.
		return new BidKeyObj(bidkeyi);
	}

	/**
	 * Returns the field index list.
	 *
	 * @return The field index list.
	 */
	@Override
	public int[] getKeyList() {
		// The shared static array is returned. Callers must not write into it, or the key list
		// changes for all instances.
		return KEYLIST;
	}

	/**
	 * Sets the bidkeyi field.
	 *
	 * @param bidkeyi The new bidkeyi
	 */
	public void setBidkeyi(final int bidkeyi) {
		// The key can be changed after construction. Doing so while the object is in a hash-based
		// collection changes its hashCode.
		assertIsWriteable();
		this.bidkeyi = bidkeyi;
		modifiedFields.add(BID_BIDKEYI_IDX);
	}

	/**
	 * Returns the bidkeyi field.
	 *
	 * @return The bidkeyi field.
	 */
	public int getBidkeyi() {
		return bidkeyi;
	}

	/**
	 * Sets the bidkeyi field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidkeyi The new bidkeyi
	 */
	public void setBidkeyi(final int bidkeyi, final ConditionEnum condition) {
		// The condition is recorded only if the set succeeded. It replaces any condition stored
		// earlier for this field.
		setBidkeyi(bidkeyi);
		fieldConditions.put(BID_BIDKEYI_IDX, condition);
	}

	/**
	 * Sets the bidftyc field.
	 *
	 * @param bidftyc The new bidftyc
	 */
	public void setBidftyc(final String bidftyc) {
		// The null check runs before the writeability check, so a null argument is refused even on
		// a read-only object. The int and short setters do not have this check.
		SafeGuard.notNull(bidftyc, "Set method called with null value");
		assertIsWriteable();
		this.bidftyc = bidftyc;
		modifiedFields.add(BID_BIDFTYC_IDX);
	}

	/**
	 * Returns the bidftyc field.
	 *
	 * @return The bidftyc field.
	 */
	public String getBidftyc() {
		return bidftyc;
	}

	/**
	 * Sets the bidftyc field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidftyc The new bidftyc
	 */
	public void setBidftyc(final String bidftyc, final ConditionEnum condition) {
		setBidftyc(bidftyc);
		fieldConditions.put(BID_BIDFTYC_IDX, condition);
	}

	/**
	 * Sets the bidbrei field.
	 *
	 * @param bidbrei The new bidbrei
	 */
	public void setBidbrei(final int bidbrei) {
		assertIsWriteable();
		this.bidbrei = bidbrei;
		modifiedFields.add(BID_BIDBREI_IDX);
	}

	/**
	 * Returns the bidbrei field.
	 *
	 * @return The bidbrei field.
	 */
	public int getBidbrei() {
		return bidbrei;
	}

	/**
	 * Sets the bidbrei field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidbrei The new bidbrei
	 */
	public void setBidbrei(final int bidbrei, final ConditionEnum condition) {
		setBidbrei(bidbrei);
		fieldConditions.put(BID_BIDBREI_IDX, condition);
	}

	/**
	 * Sets the bidhoei field.
	 *
	 * @param bidhoei The new bidhoei
	 */
	public void setBidhoei(final int bidhoei) {
		assertIsWriteable();
		this.bidhoei = bidhoei;
		modifiedFields.add(BID_BIDHOEI_IDX);
	}

	/**
	 * Returns the bidhoei field.
	 *
	 * @return The bidhoei field.
	 */
	public int getBidhoei() {
		return bidhoei;
	}

	/**
	 * Sets the bidhoei field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidhoei The new bidhoei
	 */
	public void setBidhoei(final int bidhoei, final ConditionEnum condition) {
		setBidhoei(bidhoei);
		fieldConditions.put(BID_BIDHOEI_IDX, condition);
	}

	/**
	 * Sets the biddeps field.
	 *
	 * @param biddeps The new biddeps
	 */
	public void setBiddeps(final short biddeps) {
		assertIsWriteable();
		this.biddeps = biddeps;
		modifiedFields.add(BID_BIDDEPS_IDX);
	}

	/**
	 * Returns the biddeps field.
	 *
	 * @return The biddeps field.
	 */
	public short getBiddeps() {
		return biddeps;
	}

	/**
	 * Sets the biddeps field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param biddeps The new biddeps
	 */
	public void setBiddeps(final short biddeps, final ConditionEnum condition) {
		setBiddeps(biddeps);
		fieldConditions.put(BID_BIDDEPS_IDX, condition);
	}

	/**
	 * Sets the bidaufi field.
	 *
	 * @param bidaufi The new bidaufi
	 */
	public void setBidaufi(final int bidaufi) {
		assertIsWriteable();
		this.bidaufi = bidaufi;
		modifiedFields.add(BID_BIDAUFI_IDX);
	}

	/**
	 * Returns the bidaufi field.
	 *
	 * @return The bidaufi field.
	 */
	public int getBidaufi() {
		return bidaufi;
	}

	/**
	 * Sets the bidaufi field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidaufi The new bidaufi
	 */
	public void setBidaufi(final int bidaufi, final ConditionEnum condition) {
		setBidaufi(bidaufi);
		fieldConditions.put(BID_BIDAUFI_IDX, condition);
	}

	/**
	 * Sets the bidfnmc field.
	 *
	 * @param bidfnmc The new bidfnmc
	 */
	public void setBidfnmc(final String bidfnmc) {
		SafeGuard.notNull(bidfnmc, "Set method called with null value");
		assertIsWriteable();
		this.bidfnmc = bidfnmc;
		modifiedFields.add(BID_BIDFNMC_IDX);
	}

	/**
	 * Returns the bidfnmc field.
	 *
	 * @return The bidfnmc field.
	 */
	public String getBidfnmc() {
		return bidfnmc;
	}

	/**
	 * Sets the bidfnmc field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidfnmc The new bidfnmc
	 */
	public void setBidfnmc(final String bidfnmc, final ConditionEnum condition) {
		setBidfnmc(bidfnmc);
		fieldConditions.put(BID_BIDFNMC_IDX, condition);
	}

	/**
	 * Sets the bidfszi field.
	 *
	 * @param bidfszi The new bidfszi
	 */
	public void setBidfszi(final int bidfszi) {
		assertIsWriteable();
		this.bidfszi = bidfszi;
		modifiedFields.add(BID_BIDFSZI_IDX);
	}

	/**
	 * Returns the bidfszi field.
	 *
	 * @return The bidfszi field.
	 */
	public int getBidfszi() {
		return bidfszi;
	}

	/**
	 * Sets the bidfszi field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidfszi The new bidfszi
	 */
	public void setBidfszi(final int bidfszi, final ConditionEnum condition) {
		setBidfszi(bidfszi);
		fieldConditions.put(BID_BIDFSZI_IDX, condition);
	}

	/**
	 * Sets the bidcres field.
	 *
	 * @param bidcres The new bidcres
	 */
	public void setBidcres(final short bidcres) {
		assertIsWriteable();
		this.bidcres = bidcres;
		modifiedFields.add(BID_BIDCRES_IDX);
	}

	/**
	 * Returns the bidcres field.
	 *
	 * @return The bidcres field.
	 */
	public short getBidcres() {
		return bidcres;
	}

	/**
	 * Sets the bidcres field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidcres The new bidcres
	 */
	public void setBidcres(final short bidcres, final ConditionEnum condition) {
		setBidcres(bidcres);
		fieldConditions.put(BID_BIDCRES_IDX, condition);
	}

	/**
	 * Sets the bidphwf field.
	 *
	 * @param bidphwf The new bidphwf
	 */
	public void setBidphwf(final double bidphwf) {
		assertIsWriteable();
		this.bidphwf = bidphwf;
		modifiedFields.add(BID_BIDPHWF_IDX);
	}

	/**
	 * Returns the bidphwf field.
	 *
	 * @return The bidphwf field.
	 */
	public double getBidphwf() {
		return bidphwf;
	}

	/**
	 * Sets the bidphwf field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidphwf The new bidphwf
	 */
	public void setBidphwf(final double bidphwf, final ConditionEnum condition) {
		setBidphwf(bidphwf);
		fieldConditions.put(BID_BIDPHWF_IDX, condition);
	}

	/**
	 * Sets the bidphhf field.
	 *
	 * @param bidphhf The new bidphhf
	 */
	public void setBidphhf(final double bidphhf) {
		assertIsWriteable();
		this.bidphhf = bidphhf;
		modifiedFields.add(BID_BIDPHHF_IDX);
	}

	/**
	 * Returns the bidphhf field.
	 *
	 * @return The bidphhf field.
	 */
	public double getBidphhf() {
		return bidphhf;
	}

	/**
	 * Sets the bidphhf field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidphhf The new bidphhf
	 */
	public void setBidphhf(final double bidphhf, final ConditionEnum condition) {
		setBidphhf(bidphhf);
		fieldConditions.put(BID_BIDPHHF_IDX, condition);
	}

	/**
	 * Sets the bidvnrs field.
	 *
	 * @param bidvnrs The new bidvnrs
	 */
	public void setBidvnrs(final short bidvnrs) {
		assertIsWriteable();
		this.bidvnrs = bidvnrs;
		modifiedFields.add(BID_BIDVNRS_IDX);
	}

	/**
	 * Returns the bidvnrs field.
	 *
	 * @return The bidvnrs field.
	 */
	public short getBidvnrs() {
		return bidvnrs;
	}

	/**
	 * Sets the bidvnrs field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidvnrs The new bidvnrs
	 */
	public void setBidvnrs(final short bidvnrs, final ConditionEnum condition) {
		setBidvnrs(bidvnrs);
		fieldConditions.put(BID_BIDVNRS_IDX, condition);
	}

	/**
	 * Sets the bidchki field.
	 *
	 * @param bidchki The new bidchki
	 */
	public void setBidchki(final int bidchki) {
		assertIsWriteable();
		this.bidchki = bidchki;
		modifiedFields.add(BID_BIDCHKI_IDX);
	}

	/**
	 * Returns the bidchki field.
	 *
	 * @return The bidchki field.
	 */
	public int getBidchki() {
		return bidchki;
	}

	/**
	 * Sets the bidchki field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidchki The new bidchki
	 */
	public void setBidchki(final int bidchki, final ConditionEnum condition) {
		setBidchki(bidchki);
		fieldConditions.put(BID_BIDCHKI_IDX, condition);
	}

	/**
	 * Sets the bidmfud field.
	 *
	 * @param bidmfud The new bidmfud
	 */
	public void setBidmfud(final Date bidmfud) {
		// The given Date is kept by reference. getBidmfud returns that same instance, so callers
		// mutating it change this record without marking it modified.
		SafeGuard.notNull(bidmfud, "Set method called with null value");
		assertIsWriteable();
		this.bidmfud = bidmfud;
		modifiedFields.add(BID_BIDMFUD_IDX);
	}

	/**
	 * Returns the bidmfud field.
	 *
	 * @return The bidmfud field.
	 */
	public Date getBidmfud() {
		return bidmfud;
	}

	/**
	 * Sets the bidmfud field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidmfud The new bidmfud
	 */
	public void setBidmfud(final Date bidmfud, final ConditionEnum condition) {
		setBidmfud(bidmfud);
		fieldConditions.put(BID_BIDMFUD_IDX, condition);
	}

	/**
	 * Sets the bidatys field.
	 *
	 * @param bidatys The new bidatys
	 */
	public void setBidatys(final short bidatys) {
		assertIsWriteable();
		this.bidatys = bidatys;
		modifiedFields.add(BID_BIDATYS_IDX);
	}

	/**
	 * Returns the bidatys field.
	 *
	 * @return The bidatys field.
	 */
	public short getBidatys() {
		return bidatys;
	}

	/**
	 * Sets the bidatys field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidatys The new bidatys
	 */
	public void setBidatys(final short bidatys, final ConditionEnum condition) {
		setBidatys(bidatys);
		fieldConditions.put(BID_BIDATYS_IDX, condition);
	}

	/**
	 * Sets the bidcors field.
	 *
	 * @param bidcors The new bidcors
	 */
	public void setBidcors(final short bidcors) {
		assertIsWriteable();
		this.bidcors = bidcors;
		modifiedFields.add(BID_BIDCORS_IDX);
	}

	/**
	 * Returns the bidcors field.
	 *
	 * @return The bidcors field.
	 */
	public short getBidcors() {
		return bidcors;
	}

	/**
	 * Sets the bidcors field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidcors The new bidcors
	 */
	public void setBidcors(final short bidcors, final ConditionEnum condition) {
		setBidcors(bidcors);
		fieldConditions.put(BID_BIDCORS_IDX, condition);
	}

	/**
	 * Sets the bidpths field.
	 *
	 * @param bidpths The new bidpths
	 */
	public void setBidpths(final short bidpths) {
		assertIsWriteable();
		this.bidpths = bidpths;
		modifiedFields.add(BID_BIDPTHS_IDX);
	}

	/**
	 * Returns the bidpths field.
	 *
	 * @return The bidpths field.
	 */
	public short getBidpths() {
		return bidpths;
	}

	/**
	 * Sets the bidpths field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidpths The new bidpths
	 */
	public void setBidpths(final short bidpths, final ConditionEnum condition) {
		setBidpths(bidpths);
		fieldConditions.put(BID_BIDPTHS_IDX, condition);
	}

	/**
	 * Sets the bidfpod field.
	 *
	 * @param bidfpod The new bidfpod
	 */
	public void setBidfpod(final Date bidfpod) {
		SafeGuard.notNull(bidfpod, "Set method called with null value");
		assertIsWriteable();
		this.bidfpod = bidfpod;
		modifiedFields.add(BID_BIDFPOD_IDX);
	}

	/**
	 * Returns the bidfpod field.
	 *
	 * @return The bidfpod field.
	 */
	public Date getBidfpod() {
		return bidfpod;
	}

	/**
	 * Sets the bidfpod field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidfpod The new bidfpod
	 */
	public void setBidfpod(final Date bidfpod, final ConditionEnum condition) {
		setBidfpod(bidfpod);
		fieldConditions.put(BID_BIDFPOD_IDX, condition);
	}

	/**
	 * Sets the bidfvni field.
	 *
	 * @param bidfvni The new bidfvni
	 */
	public void setBidfvni(final int bidfvni) {
		assertIsWriteable();
		this.bidfvni = bidfvni;
		modifiedFields.add(BID_BIDFVNI_IDX);
	}

	/**
	 * Returns the bidfvni field.
	 *
	 * @return The bidfvni field.
	 */
	public int getBidfvni() {
		return bidfvni;
	}

	/**
	 * Sets the bidfvni field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidfvni The new bidfvni
	 */
	public void setBidfvni(final int bidfvni, final ConditionEnum condition) {
		setBidfvni(bidfvni);
		fieldConditions.put(BID_BIDFVNI_IDX, condition);
	}

	/**
	 * Sets the bidpvwd field.
	 *
	 * @param bidpvwd The new bidpvwd
	 */
	public void setBidpvwd(final Date bidpvwd) {
		SafeGuard.notNull(bidpvwd, "Set method called with null value");
		assertIsWriteable();
		this.bidpvwd = bidpvwd;
		modifiedFields.add(BID_BIDPVWD_IDX);
	}

	/**
	 * Returns the bidpvwd field.
	 *
	 * @return The bidpvwd field.
	 */
	public Date getBidpvwd() {
		return bidpvwd;
	}

	/**
	 * Sets the bidpvwd field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidpvwd The new bidpvwd
	 */
	public void setBidpvwd(final Date bidpvwd, final ConditionEnum condition) {
		setBidpvwd(bidpvwd);
		fieldConditions.put(BID_BIDPVWD_IDX, condition);
	}

	/**
	 * Sets the bidpvni field.
	 *
	 * @param bidpvni The new bidpvni
	 */
	public void setBidpvni(final int bidpvni) {
		assertIsWriteable();
		this.bidpvni = bidpvni;
		modifiedFields.add(BID_BIDPVNI_IDX);
	}

	/**
	 * Returns the bidpvni field.
	 *
	 * @return The bidpvni field.
	 */
	public int getBidpvni() {
		return bidpvni;
	}

	/**
	 * Sets the bidpvni field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidpvni The new bidpvni
	 */
	public void setBidpvni(final int bidpvni, final ConditionEnum condition) {
		setBidpvni(bidpvni);
		fieldConditions.put(BID_BIDPVNI_IDX, condition);
	}

	/**
	 * Sets the bidsbts field.
	 *
	 * @param bidsbts The new bidsbts
	 */
	public void setBidsbts(final BidSbtEnum bidsbts) {
		// A null enum fails with a NullPointerException on .value. That happens after the
		// writeability check but before anything is stored or marked.
		assertIsWriteable();
		this.bidsbts = bidsbts.value;
		modifiedFields.add(BID_BIDSBTS_IDX);
	}

	/**
	 * Returns the bidsbts field.
	 *
	 * @return The bidsbts field.
	 */
	public BidSbtEnum getBidsbts() {
		// Decodes the stored short through BidSbtEnum.getEnum. A value stored through
		// setShortField is decoded the same way, and a cleared object holds 0.
		return BidSbtEnum.getEnum(bidsbts);
	}

	/**
	 * Sets the bidsbts field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidsbts The new bidsbts
	 */
	public void setBidsbts(final BidSbtEnum bidsbts, final ConditionEnum condition) {
		// The condition is stored only when the enum was accepted.
		setBidsbts(bidsbts);
		fieldConditions.put(BID_BIDSBTS_IDX, condition);
	}

	/**
	 * Sets the bidbenc field.
	 *
	 * @param bidbenc The new bidbenc
	 */
	public void setBidbenc(final String bidbenc) {
		SafeGuard.notNull(bidbenc, "Set method called with null value");
		assertIsWriteable();
		this.bidbenc = bidbenc;
		modifiedFields.add(BID_BIDBENC_IDX);
	}

	/**
	 * Returns the bidbenc field.
	 *
	 * @return The bidbenc field.
	 */
	public String getBidbenc() {
		return bidbenc;
	}

	/**
	 * Sets the bidbenc field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidbenc The new bidbenc
	 */
	public void setBidbenc(final String bidbenc, final ConditionEnum condition) {
		setBidbenc(bidbenc);
		fieldConditions.put(BID_BIDBENC_IDX, condition);
	}

	/**
	 * Sets the bidnlbc field.
	 *
	 * @param bidnlbc The new bidnlbc
	 */
	public void setBidnlbc(final String bidnlbc) {
		SafeGuard.notNull(bidnlbc, "Set method called with null value");
		assertIsWriteable();
		this.bidnlbc = bidnlbc;
		modifiedFields.add(BID_BIDNLBC_IDX);
	}

	/**
	 * Returns the bidnlbc field.
	 *
	 * @return The bidnlbc field.
	 */
	public String getBidnlbc() {
		return bidnlbc;
	}

	/**
	 * Sets the bidnlbc field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param bidnlbc The new bidnlbc
	 */
	public void setBidnlbc(final String bidnlbc, final ConditionEnum condition) {
		setBidnlbc(bidnlbc);
		fieldConditions.put(BID_BIDNLBC_IDX, condition);
	}

	/**
	 * Sets the biddlad field.
	 *
	 * @param biddlad The new biddlad
	 */
	public void setBiddlad(final Date biddlad) {
		SafeGuard.notNull(biddlad, "Set method called with null value");
		assertIsWriteable();
		this.biddlad = biddlad;
		modifiedFields.add(BID_BIDDLAD_IDX);
	}

	/**
	 * Returns the biddlad field.
	 *
	 * @return The biddlad field.
	 */
	public Date getBiddlad() {
		return biddlad;
	}

	/**
	 * Sets the biddlad field with conditional. Provide Condition flag as
	 * exceptional information
	 *
	 * @param biddlad The new biddlad
	 */
	public void setBiddlad(final Date biddlad, final ConditionEnum condition) {
		setBiddlad(biddlad);
		fieldConditions.put(BID_BIDDLAD_IDX, condition);
	}

	/**
	 * The Builder class to simplify creation of new BidData objects.
	 */
	public static final class Builder {

		/** The new BidData object. */
		private final BidData data;

		/**
		 * Instantiates a new Builder object for creation of a new BidData object.
		 */
		public Builder() {
			// The builder starts from a cleared object with no field marked modified.
			data = new BidData();
		}

		/**
		 * Instantiates a new Builder object for creation of a new BidData object.
		 *
		 * @param data The BidData dataset to assign to the new object.
		 */
		public Builder(final BidData data) {
			// The builder works on a copy, so its setters never touch the passed object's own
			// fields. The copy still shares that object's Date instances and carries its
			// indicators. A null argument fails here.
			this.data = data.clone();
		}

		/**
		 * Creates the new BidData object with the initially specified fields.
		 *
		 * @return The new BidData object.
		 */
		public BidData build() {
			// Each build returns a separate copy, so the builder can go on being changed and built
			// again. Copies from one builder share the Date instances the builder holds.
			return data.clone();
		}

		/**
		 * Sets the bidkeyi field.
		 *
		 * @param bidkeyi The new bidkeyi
		 * @return The created Builder object.
		 */
		public Builder setBidkeyi(final int bidkeyi) {
			// Goes through the data object's setter, so the same null and writeability checks
			// apply and the field is marked modified.
			data.setBidkeyi(bidkeyi);
			return this;
		}

		/**
		 * Sets the bidkeyi field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidkeyi The new bidkeyi
		 * @return The created Builder object.
		 */
		public Builder setBidkeyi(final int bidkeyi, final ConditionEnum condition) {
			data.setBidkeyi(bidkeyi, condition);
			return this;
		}

		/**
		 * Sets the bidftyc field.
		 *
		 * @param bidftyc The new bidftyc
		 * @return The created Builder object.
		 */
		public Builder setBidftyc(final String bidftyc) {
			data.setBidftyc(bidftyc);
			return this;
		}

		/**
		 * Sets the bidftyc field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidftyc The new bidftyc
		 * @return The created Builder object.
		 */
		public Builder setBidftyc(final String bidftyc, final ConditionEnum condition) {
			data.setBidftyc(bidftyc, condition);
			return this;
		}

		/**
		 * Sets the bidbrei field.
		 *
		 * @param bidbrei The new bidbrei
		 * @return The created Builder object.
		 */
		public Builder setBidbrei(final int bidbrei) {
			data.setBidbrei(bidbrei);
			return this;
		}

		/**
		 * Sets the bidbrei field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidbrei The new bidbrei
		 * @return The created Builder object.
		 */
		public Builder setBidbrei(final int bidbrei, final ConditionEnum condition) {
			data.setBidbrei(bidbrei, condition);
			return this;
		}

		/**
		 * Sets the bidhoei field.
		 *
		 * @param bidhoei The new bidhoei
		 * @return The created Builder object.
		 */
		public Builder setBidhoei(final int bidhoei) {
			data.setBidhoei(bidhoei);
			return this;
		}

		/**
		 * Sets the bidhoei field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidhoei The new bidhoei
		 * @return The created Builder object.
		 */
		public Builder setBidhoei(final int bidhoei, final ConditionEnum condition) {
			data.setBidhoei(bidhoei, condition);
			return this;
		}

		/**
		 * Sets the biddeps field.
		 *
		 * @param biddeps The new biddeps
		 * @return The created Builder object.
		 */
		public Builder setBiddeps(final short biddeps) {
			data.setBiddeps(biddeps);
			return this;
		}

		/**
		 * Sets the biddeps field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param biddeps The new biddeps
		 * @return The created Builder object.
		 */
		public Builder setBiddeps(final short biddeps, final ConditionEnum condition) {
			data.setBiddeps(biddeps, condition);
			return this;
		}

		/**
		 * Sets the bidaufi field.
		 *
		 * @param bidaufi The new bidaufi
		 * @return The created Builder object.
		 */
		public Builder setBidaufi(final int bidaufi) {
			data.setBidaufi(bidaufi);
			return this;
		}

		/**
		 * Sets the bidaufi field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidaufi The new bidaufi
		 * @return The created Builder object.
		 */
		public Builder setBidaufi(final int bidaufi, final ConditionEnum condition) {
			data.setBidaufi(bidaufi, condition);
			return this;
		}

		/**
		 * Sets the bidfnmc field.
		 *
		 * @param bidfnmc The new bidfnmc
		 * @return The created Builder object.
		 */
		public Builder setBidfnmc(final String bidfnmc) {
			data.setBidfnmc(bidfnmc);
			return this;
		}

		/**
		 * Sets the bidfnmc field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidfnmc The new bidfnmc
		 * @return The created Builder object.
		 */
		public Builder setBidfnmc(final String bidfnmc, final ConditionEnum condition) {
			data.setBidfnmc(bidfnmc, condition);
			return this;
		}

		/**
		 * Sets the bidfszi field.
		 *
		 * @param bidfszi The new bidfszi
		 * @return The created Builder object.
		 */
		public Builder setBidfszi(final int bidfszi) {
			data.setBidfszi(bidfszi);
			return this;
		}

		/**
		 * Sets the bidfszi field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidfszi The new bidfszi
		 * @return The created Builder object.
		 */
		public Builder setBidfszi(final int bidfszi, final ConditionEnum condition) {
			data.setBidfszi(bidfszi, condition);
			return this;
		}

		/**
		 * Sets the bidcres field.
		 *
		 * @param bidcres The new bidcres
		 * @return The created Builder object.
		 */
		public Builder setBidcres(final short bidcres) {
			data.setBidcres(bidcres);
			return this;
		}

		/**
		 * Sets the bidcres field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidcres The new bidcres
		 * @return The created Builder object.
		 */
		public Builder setBidcres(final short bidcres, final ConditionEnum condition) {
			data.setBidcres(bidcres, condition);
			return this;
		}

		/**
		 * Sets the bidphwf field.
		 *
		 * @param bidphwf The new bidphwf
		 * @return The created Builder object.
		 */
		public Builder setBidphwf(final double bidphwf) {
			data.setBidphwf(bidphwf);
			return this;
		}

		/**
		 * Sets the bidphwf field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidphwf The new bidphwf
		 * @return The created Builder object.
		 */
		public Builder setBidphwf(final double bidphwf, final ConditionEnum condition) {
			data.setBidphwf(bidphwf, condition);
			return this;
		}

		/**
		 * Sets the bidphhf field.
		 *
		 * @param bidphhf The new bidphhf
		 * @return The created Builder object.
		 */
		public Builder setBidphhf(final double bidphhf) {
			data.setBidphhf(bidphhf);
			return this;
		}

		/**
		 * Sets the bidphhf field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidphhf The new bidphhf
		 * @return The created Builder object.
		 */
		public Builder setBidphhf(final double bidphhf, final ConditionEnum condition) {
			data.setBidphhf(bidphhf, condition);
			return this;
		}

		/**
		 * Sets the bidvnrs field.
		 *
		 * @param bidvnrs The new bidvnrs
		 * @return The created Builder object.
		 */
		public Builder setBidvnrs(final short bidvnrs) {
			data.setBidvnrs(bidvnrs);
			return this;
		}

		/**
		 * Sets the bidvnrs field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidvnrs The new bidvnrs
		 * @return The created Builder object.
		 */
		public Builder setBidvnrs(final short bidvnrs, final ConditionEnum condition) {
			data.setBidvnrs(bidvnrs, condition);
			return this;
		}

		/**
		 * Sets the bidchki field.
		 *
		 * @param bidchki The new bidchki
		 * @return The created Builder object.
		 */
		public Builder setBidchki(final int bidchki) {
			data.setBidchki(bidchki);
			return this;
		}

		/**
		 * Sets the bidchki field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidchki The new bidchki
		 * @return The created Builder object.
		 */
		public Builder setBidchki(final int bidchki, final ConditionEnum condition) {
			data.setBidchki(bidchki, condition);
			return this;
		}

		/**
		 * Sets the bidmfud field.
		 *
		 * @param bidmfud The new bidmfud
		 * @return The created Builder object.
		 */
		public Builder setBidmfud(final Date bidmfud) {
			data.setBidmfud(bidmfud);
			return this;
		}

		/**
		 * Sets the bidmfud field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidmfud The new bidmfud
		 * @return The created Builder object.
		 */
		public Builder setBidmfud(final Date bidmfud, final ConditionEnum condition) {
			data.setBidmfud(bidmfud, condition);
			return this;
		}

		/**
		 * Sets the bidatys field.
		 *
		 * @param bidatys The new bidatys
		 * @return The created Builder object.
		 */
		public Builder setBidatys(final short bidatys) {
			data.setBidatys(bidatys);
			return this;
		}

		/**
		 * Sets the bidatys field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidatys The new bidatys
		 * @return The created Builder object.
		 */
		public Builder setBidatys(final short bidatys, final ConditionEnum condition) {
			data.setBidatys(bidatys, condition);
			return this;
		}

		/**
		 * Sets the bidcors field.
		 *
		 * @param bidcors The new bidcors
		 * @return The created Builder object.
		 */
		public Builder setBidcors(final short bidcors) {
			data.setBidcors(bidcors);
			return this;
		}

		/**
		 * Sets the bidcors field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidcors The new bidcors
		 * @return The created Builder object.
		 */
		public Builder setBidcors(final short bidcors, final ConditionEnum condition) {
			data.setBidcors(bidcors, condition);
			return this;
		}

		/**
		 * Sets the bidpths field.
		 *
		 * @param bidpths The new bidpths
		 * @return The created Builder object.
		 */
		public Builder setBidpths(final short bidpths) {
			data.setBidpths(bidpths);
			return this;
		}

		/**
		 * Sets the bidpths field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidpths The new bidpths
		 * @return The created Builder object.
		 */
		public Builder setBidpths(final short bidpths, final ConditionEnum condition) {
			data.setBidpths(bidpths, condition);
			return this;
		}

		/**
		 * Sets the bidfpod field.
		 *
		 * @param bidfpod The new bidfpod
		 * @return The created Builder object.
		 */
		public Builder setBidfpod(final Date bidfpod) {
			data.setBidfpod(bidfpod);
			return this;
		}

		/**
		 * Sets the bidfpod field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidfpod The new bidfpod
		 * @return The created Builder object.
		 */
		public Builder setBidfpod(final Date bidfpod, final ConditionEnum condition) {
			data.setBidfpod(bidfpod, condition);
			return this;
		}

		/**
		 * Sets the bidfvni field.
		 *
		 * @param bidfvni The new bidfvni
		 * @return The created Builder object.
		 */
		public Builder setBidfvni(final int bidfvni) {
			data.setBidfvni(bidfvni);
			return this;
		}

		/**
		 * Sets the bidfvni field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidfvni The new bidfvni
		 * @return The created Builder object.
		 */
		public Builder setBidfvni(final int bidfvni, final ConditionEnum condition) {
			data.setBidfvni(bidfvni, condition);
			return this;
		}

		/**
		 * Sets the bidpvwd field.
		 *
		 * @param bidpvwd The new bidpvwd
		 * @return The created Builder object.
		 */
		public Builder setBidpvwd(final Date bidpvwd) {
			data.setBidpvwd(bidpvwd);
			return this;
		}

		/**
		 * Sets the bidpvwd field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidpvwd The new bidpvwd
		 * @return The created Builder object.
		 */
		public Builder setBidpvwd(final Date bidpvwd, final ConditionEnum condition) {
			data.setBidpvwd(bidpvwd, condition);
			return this;
		}

		/**
		 * Sets the bidpvni field.
		 *
		 * @param bidpvni The new bidpvni
		 * @return The created Builder object.
		 */
		public Builder setBidpvni(final int bidpvni) {
			data.setBidpvni(bidpvni);
			return this;
		}

		/**
		 * Sets the bidpvni field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidpvni The new bidpvni
		 * @return The created Builder object.
		 */
		public Builder setBidpvni(final int bidpvni, final ConditionEnum condition) {
			data.setBidpvni(bidpvni, condition);
			return this;
		}

		/**
		 * Sets the bidsbts field.
		 *
		 * @param bidsbts The new bidsbts
		 * @return The created Builder object.
		 */
		public Builder setBidsbts(final BidSbtEnum bidsbts) {
			// A null enum fails here with a NullPointerException, as in BidData.setBidsbts.
			data.setBidsbts(bidsbts);
			return this;
		}

		/**
		 * Sets the bidsbts field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidsbts The new bidsbts
		 * @return The created Builder object.
		 */
		public Builder setBidsbts(final BidSbtEnum bidsbts, final ConditionEnum condition) {
			data.setBidsbts(bidsbts, condition);
			return this;
		}

		/**
		 * Sets the bidbenc field.
		 *
		 * @param bidbenc The new bidbenc
		 * @return The created Builder object.
		 */
		public Builder setBidbenc(final String bidbenc) {
			data.setBidbenc(bidbenc);
			return this;
		}

		/**
		 * Sets the bidbenc field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidbenc The new bidbenc
		 * @return The created Builder object.
		 */
		public Builder setBidbenc(final String bidbenc, final ConditionEnum condition) {
			data.setBidbenc(bidbenc, condition);
			return this;
		}

		/**
		 * Sets the bidnlbc field.
		 *
		 * @param bidnlbc The new bidnlbc
		 * @return The created Builder object.
		 */
		public Builder setBidnlbc(final String bidnlbc) {
			data.setBidnlbc(bidnlbc);
			return this;
		}

		/**
		 * Sets the bidnlbc field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param bidnlbc The new bidnlbc
		 * @return The created Builder object.
		 */
		public Builder setBidnlbc(final String bidnlbc, final ConditionEnum condition) {
			data.setBidnlbc(bidnlbc, condition);
			return this;
		}

		/**
		 * Sets the biddlad field.
		 *
		 * @param biddlad The new biddlad
		 * @return The created Builder object.
		 */
		public Builder setBiddlad(final Date biddlad) {
			data.setBiddlad(biddlad);
			return this;
		}

		/**
		 * Sets the biddlad field with conditional. Provide Condition flag as
		 * exceptional information
		 *
		 * @param biddlad The new biddlad
		 * @return The created Builder object.
		 */
		public Builder setBiddlad(final Date biddlad, final ConditionEnum condition) {
			data.setBiddlad(biddlad, condition);
			return this;
		}
	}
}
