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

/**
 * KdcData provides access to data from the "kdc"-table.
 */
public final class KdcData extends DataSet implements Cloneable, CMHashable {

	/**
	 * Fixed at 1; changing it makes previously serialized KdcData instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Array index values and constants.
	 */
	public static final int KDC_KDCKEYI_IDX = 0, KDC_KDCSDSKEYI_IDX = 1, KDC_KDCOBJKEYI_IDX = 2, KDC_KDCTYPS_IDX = 3, KDC_KDCVARKEYI_IDX = 4,
			KDC_KDCSNPKEYI_IDX = 5, KDC_KDCSPNS_IDX = 6, KDC_KDCABSI_IDX = 7, KDC_KDCABEI_IDX = 8, KDC_KDCFNMC_IDX = 9, KDC_KDCHMRI_IDX = 10,
			KDC_KDCVMRI_IDX = 11, KDC_KDCDATD_IDX = 12, KDC_KDCVNRS_IDX = 13, KDC_KDCWIDI_IDX = 14, KDC_KDCHEII_IDX = 15;

	/**
	 * Array of field info objects for the table kdc.
	 */
	public static final FieldInfo[] FIELDINFO = { new FieldInfo(KDC_KDCKEYI_IDX, 1, 2, "kdckeyi", 0, 0), //$NON-NLS-0$
			new FieldInfo(KDC_KDCSDSKEYI_IDX, 9, 2, "kdcsdskeyi", 0, 0), //$NON-NLS-1$
			new FieldInfo(KDC_KDCOBJKEYI_IDX, 0, 2, "kdcobjkeyi", 0, 0), //$NON-NLS-2$
			new FieldInfo(KDC_KDCTYPS_IDX, 0, 1, "kdctyps", 0, 0), //$NON-NLS-3$
			new FieldInfo(KDC_KDCVARKEYI_IDX, 0, 2, "kdcvarkeyi", 0, 0), //$NON-NLS-4$
			new FieldInfo(KDC_KDCSNPKEYI_IDX, 10, 2, "kdcsnpkeyi", 0, 0), //$NON-NLS-5$
			new FieldInfo(KDC_KDCSPNS_IDX, 0, 1, "kdcspns", 0, 0), //$NON-NLS-6$
			new FieldInfo(KDC_KDCABSI_IDX, 2, 2, "kdcabsi", 0, 0), //$NON-NLS-7$
			new FieldInfo(KDC_KDCABEI_IDX, 2, 2, "kdcabei", 0, 0), //$NON-NLS-8$
			new FieldInfo(KDC_KDCFNMC_IDX, 2, 14, "kdcfnmc", 40, 0), //$NON-NLS-9$
			new FieldInfo(KDC_KDCHMRI_IDX, 2, 2, "kdchmri", 0, 0), //$NON-NLS-10$
			new FieldInfo(KDC_KDCVMRI_IDX, 2, 2, "kdcvmri", 0, 0), //$NON-NLS-11$
			new FieldInfo(KDC_KDCDATD_IDX, 2, 8, "kdcdatd", 0, 0), //$NON-NLS-12$
			new FieldInfo(KDC_KDCVNRS_IDX, 2, 1, "kdcvnrs", 0, 0), //$NON-NLS-13$
			new FieldInfo(KDC_KDCWIDI_IDX, 2, 2, "kdcwidi", 0, 0), //$NON-NLS-14$
			new FieldInfo(KDC_KDCHEII_IDX, 2, 2, "kdcheii", 0, 0) //$NON-NLS-15$
	};

	/**
	 * Binds the table name "kdc" to FIELDINFO; getTabName and getTableInfo both read this one
	 * shared instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("kdc", FIELDINFO, 0); //$NON-NLS-0$

	/**
	 * This array contains array indices for all the fields that are primary keys
	 * of this table.
	 */
	private static final int[] KEYLIST = new int[] { KDC_KDCKEYI_IDX, KDC_KDCSDSKEYI_IDX };

	/**
	 * Declared in index-constant order; the three short fields are served by the short accessors,
	 * kdcfnmc by the string accessors and kdcdatd by the date accessors.
	 */
	private int kdckeyi;
	private int kdcsdskeyi;
	private int kdcobjkeyi;
	private short kdctyps;
	private int kdcvarkeyi;
	private int kdcsnpkeyi;
	private short kdcspns;
	private int kdcabsi;
	private int kdcabei;
	private java.lang.String kdcfnmc;
	private int kdchmri;
	private int kdcvmri;
	private java.util.Date kdcdatd;
	private short kdcvnrs;
	private int kdcwidi;
	private int kdcheii;

	/**
	 * Creates an initialized KdcData object.
	 */
	public KdcData() {
		super();
		// Sets every field to its default (0, empty string, default date) so no getter returns
		// null on a new object, and leaves no field marked modified. Relies on super() having set
		// up modifiedFields.
		clear();
	}

	/**
	 * Creates a KdcData object and sets the fields
	 * that are part of the key of table kdc. 
	 */
	public KdcData(KdcKeyObj key) {
		super();
		clear();
		// A null key fails here with NullPointerException.
		this.kdckeyi = key.getKdckeyi();
		this.kdcsdskeyi = key.getKdcsdskeyi();
		// clear() already emptied the marks; after the loop exactly the KEYLIST fields count as
		// modified, the same result as the int, int constructor.
		this.modifiedFields.clear();
		for (int field : getKeyList()) {
			this.modifiedFields.add(Integer.valueOf(field));
		}
	}

	/**
	 * Creates a KdcData object and sets the fields
	 * that are given by the parameters.
	 */
	public KdcData(int kdckeyi, int kdcsdskeyi) {
		super();
		clear();
		this.kdckeyi = kdckeyi;
		this.kdcsdskeyi = kdcsdskeyi;
		// Both key fields count as set even when 0, the value clear() also gives them.
		this.modifiedFields.add(Integer.valueOf(KDC_KDCKEYI_IDX));
		this.modifiedFields.add(Integer.valueOf(KDC_KDCSDSKEYI_IDX));
	}

	/**
	 * Creates a clone of the given KdcData object.
	 * @param dataset The object to clone.
	 */
	public KdcData(final KdcData dataset) {
		super();
		// Copies all fields and bookkeeping from the source, which must not be null.
		assign(dataset);
	}

	/**
	 * Clones this data object and returns a copy of it.
	 * @return The clone of this data object.
	 */
	@Override
	public KdcData clone() {
		// Built through the copy constructor, so the clone's own collections are cleared and
		// refilled from this object's entries.
		return new KdcData(this);
	}

	/**
	 * Returns the number of fields of the table kdc.
	 * @return The number of fields of the table kdc.
	 */
	public static int numKdcFields() {
		return FIELDINFO.length;
	}

	/**
	 * Gets the type of a specified field of the table kdc.
	 * @param nIdx The index of the field.
	 * @return The type of the specified field.
	 */
	public static int getKdcFieldType(int nIdx) {
		// Each index constant equals its entry's position in FIELDINFO, so FIELDINFO[nIdx] is the
		// field with that index. Reordering the array or the constants breaks every index-based
		// access. An index outside 0..15 throws ArrayIndexOutOfBoundsException here, not
		// IllegalArgumentException.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Gets the name of a specified field of the table kdc.
	 * @param nIdx The index of the field.
	 * @return The name of the specified field.
	 */
	public static String getKdcFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Gets the flags of a specified field of the table kdc.
	 * @param nIdx The index of the field.
	 * @return The flags of the specified field.
	 */
	public static int getKdcFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Gets the length of a specified field of the table kdc.
	 * @param nIdx The index of the field.
	 * @return The length of the specified field.
	 */
	public static int getKdcFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Finds the index of a specified field of the table kdc.
	 * @param fieldName The name of the field to find.
	 * @return The index of the specified field.
	 */
	public static int findKdcField(final String fieldName) {
		// indexOf reports a missing name as -1; this method turns that into
		// IllegalArgumentException, so callers never receive -1.
		final int foundIndex = DataSet.indexOf(KdcData.class, fieldName);
		if (foundIndex != -1) {
			return foundIndex;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName); //$NON-NLS-0$
	}

	/**
	 * Gets the number of fields of this data object.
	 * @return The number of fields of this data object.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Gets the type of a specified field of this data object.
	 * @param nIdx The index of the field.
	 * @return The type of the specified field.
	 */
	@Override
	public int getFieldType(int nIdx) {
		// Same lookup as the static getKdcFieldType, with the same out-of-range behavior.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Gets the name of a specified field of this data object.
	 * @param nIdx The index of the field.
	 * @return The name of the specified field.
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Gets the flags of a specified field of this data object.
	 * @param nIdx The index of the field.
	 * @return The flags of the specified field.
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Gets the length of a specified field of this data object.
	 * @param nIdx The index of the field.
	 * @return The length of the specified field.
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Creates a new and empty KdcData object.
	 * @return The new and empty KdcData object.
	 */
	@Override
	public KdcData createDataSet() {
		// Returns a cleared instance; nothing from this object is carried over.
		return new KdcData();
	}

	/**
	 * Gets the name of the table this data object is stored in.
	 * @return The name of the table.
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Gets the field infos array.
	 * @return The field infos array.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	/**
	 * Gets table information about the table this data object is stored in.
	 * @return The table informations.
	 */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Gets information about tables that are referenced by this data object.
	 * @return The table reference informations.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return KdcDataRef.TABLEREFINFO;
	}

	/**
	 * Assigns an KdcData object.
	 * @param value The value to assign.
	 */
	public void assign(final AbstractDataSet value) {
		// Null is rejected before the type check; a data set of any other class throws
		// IllegalArgumentException before any field is changed.
		SafeGuard.notNull(value, "DataSet to assign missing"); //$NON-NLS-0$
		if (value instanceof KdcData) {
			final KdcData dataset = (KdcData) value;
			this.kdckeyi = dataset.kdckeyi;
			this.kdcsdskeyi = dataset.kdcsdskeyi;
			this.kdcobjkeyi = dataset.kdcobjkeyi;
			this.kdctyps = dataset.kdctyps;
			this.kdcvarkeyi = dataset.kdcvarkeyi;
			this.kdcsnpkeyi = dataset.kdcsnpkeyi;
			this.kdcspns = dataset.kdcspns;
			this.kdcabsi = dataset.kdcabsi;
			this.kdcabei = dataset.kdcabei;
			this.kdcfnmc = dataset.kdcfnmc;
			this.kdchmri = dataset.kdchmri;
			this.kdcvmri = dataset.kdcvmri;
			this.kdcdatd = dataset.kdcdatd;
			this.kdcvnrs = dataset.kdcvnrs;
			this.kdcwidi = dataset.kdcwidi;
			this.kdcheii = dataset.kdcheii;
			// The three bookkeeping collections are replaced, not merged: afterwards this object
			// carries exactly the source's marks, conditions and non-bindable fields. A null
			// collection from the source leaves the matching one here empty.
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
			throw new IllegalArgumentException("Expected KdcData"); //$NON-NLS-0$
		}
	}

	/**
	 * Clears this data object.
	 */
	public void clear() {
		// Only the modified-field marks are reset; field conditions and non-bindable fields set
		// earlier stay in place.
		this.modifiedFields.clear();
		this.kdckeyi = 0;
		this.kdcsdskeyi = 0;
		this.kdcobjkeyi = 0;
		this.kdctyps = 0;
		this.kdcvarkeyi = 0;
		this.kdcsnpkeyi = 0;
		this.kdcspns = 0;
		this.kdcabsi = 0;
		this.kdcabei = 0;
		this.kdcfnmc = ""; //$NON-NLS-0$
		this.kdchmri = 0;
		this.kdcvmri = 0;
		// A new Date holding the default time, so changing this object's date in place leaves the
		// CMDate default untouched.
		this.kdcdatd = new java.util.Date(CMDate.getDefaultDate().getTime());
		this.kdcvnrs = 0;
		this.kdcwidi = 0;
		this.kdcheii = 0;
	}

	/**
	 * Checks if this data object is equal to the specified object.
	 * @param value The reference object with which to compare.
	 * @return true if this data object is the same as the obj argument; false otherwise.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof KdcData) {
			final KdcData other = (KdcData) value;
			// The modified-field marks, conditions and non-bindable fields are left out, so two
			// objects with the same field values compare equal whatever was set on them. kdcfnmc
			// and kdcdatd go through Objects.equals; dates match when their millisecond times
			// match.
			return this.kdckeyi == other.kdckeyi
					&& this.kdcsdskeyi == other.kdcsdskeyi
					&& this.kdcobjkeyi == other.kdcobjkeyi
					&& this.kdctyps == other.kdctyps
					&& this.kdcvarkeyi == other.kdcvarkeyi
					&& this.kdcsnpkeyi == other.kdcsnpkeyi
					&& this.kdcspns == other.kdcspns
					&& this.kdcabsi == other.kdcabsi
					&& this.kdcabei == other.kdcabei
					&& java.util.Objects.equals(this.kdcfnmc, other.kdcfnmc)
					&& this.kdchmri == other.kdchmri
					&& this.kdcvmri == other.kdcvmri
					&& java.util.Objects.equals(this.kdcdatd, other.kdcdatd)
					&& this.kdcvnrs == other.kdcvnrs
					&& this.kdcwidi == other.kdcwidi
					&& this.kdcheii == other.kdcheii;
		}
		return false;
	}

	/**
	 * Folds high bits into low bits so hash tables that index by the low bits still tell apart
	 * keys that differ only in kdcsdskeyi, which sits in the upper half after the shift. Operators
	 * group as (h >>> 20) ^ (h >>> 12), then h ^ (h >>> 7) ^ (h >>> 4). Input 1 stays 1; input
	 * 65536 first becomes 65552, then 65552 ^ 512 ^ 4097 = 70161.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	/**
	 * Returns a hash code for this data object.
	 * @return A hash code for the given object.
	 */
	@Override
	public int hashCode() {
		// Only the two key fields feed the hash, so records with the same key hash alike even when
		// other fields differ; equals compares every field, so equal objects always share a hash.
		// Shift binds tighter than XOR, so this is kdckeyi ^ (kdcsdskeyi << 16). The shift drops
		// the top 16 bits of kdcsdskeyi: 65536 << 16 overflows to 0, so kdcsdskeyi 0 and 65536
		// give the same input. Example: key (0, 1) gives input 65536, which smear turns into
		// 70161. Setting a key field changes the hash, so keys must not be set while the object
		// sits in a hashed collection.
		return smear(this.kdckeyi ^ this.kdcsdskeyi << 16);
	}

	/**
	 * Gets the consistent hash code for the CMHashable objects.
	 * @return A hash code for the given object.
	 */
	public int getCMHash() {
		// Returns kdckeyi alone, without smear, so keys (7, 3) and (7, 4) both give 7.
		return this.kdckeyi;
	}

	/**
	 * Gets the value of the field with the specified index.
	 * @param nIdx The index of the field to get the value of.
	 * @return The value of the field as short.
	 */
	@Override
	public short getShortField(int nIdx) {
		final short ret;
		// Only the three short fields are accepted; any other index, in range or not, throws
		// IllegalArgumentException with DATASET_TYPE_MISMATCH.
		switch (nIdx) {
		case KDC_KDCTYPS_IDX:
			ret = this.kdctyps;
			break;
		case KDC_KDCSPNS_IDX:
			ret = this.kdcspns;
			break;
		case KDC_KDCVNRS_IDX:
			ret = this.kdcvnrs;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Sets the value of the field with the specified index.
	 * @param nIdx The index of the field.
	 * @param value The short value the field to set.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		// Runs before the switch, so the writeability check applies even to an index that is then
		// rejected.
		assertIsWriteable();
		switch (nIdx) {
		case KDC_KDCTYPS_IDX:
			this.kdctyps = value;
			break;
		case KDC_KDCSPNS_IDX:
			this.kdcspns = value;
			break;
		case KDC_KDCVNRS_IDX:
			this.kdcvnrs = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a successful assignment, so a rejected index is never marked
		// modified.
		this.modifiedFields.add(Integer.valueOf(nIdx));
	}

	/**
	 * Gets the value of the field with the specified index.
	 * @param nIdx The index of the field.
	 * @return The value of the field as int.
	 */
	@Override
	public int getLongField(int nIdx) {
		final int ret;
		// Covers the int-typed fields only and returns int; kdctyps, kdcspns and kdcvnrs are
		// rejected here even though they would fit.
		switch (nIdx) {
		case KDC_KDCKEYI_IDX:
			ret = this.kdckeyi;
			break;
		case KDC_KDCSDSKEYI_IDX:
			ret = this.kdcsdskeyi;
			break;
		case KDC_KDCOBJKEYI_IDX:
			ret = this.kdcobjkeyi;
			break;
		case KDC_KDCVARKEYI_IDX:
			ret = this.kdcvarkeyi;
			break;
		case KDC_KDCSNPKEYI_IDX:
			ret = this.kdcsnpkeyi;
			break;
		case KDC_KDCABSI_IDX:
			ret = this.kdcabsi;
			break;
		case KDC_KDCABEI_IDX:
			ret = this.kdcabei;
			break;
		case KDC_KDCHMRI_IDX:
			ret = this.kdchmri;
			break;
		case KDC_KDCVMRI_IDX:
			ret = this.kdcvmri;
			break;
		case KDC_KDCWIDI_IDX:
			ret = this.kdcwidi;
			break;
		case KDC_KDCHEII_IDX:
			ret = this.kdcheii;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Sets the value of the field with the specified index.
	 * @param nIdx The index of the field.
	 * @param value The int value of the field to set.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case KDC_KDCKEYI_IDX:
			this.kdckeyi = value;
			break;
		case KDC_KDCSDSKEYI_IDX:
			this.kdcsdskeyi = value;
			break;
		case KDC_KDCOBJKEYI_IDX:
			this.kdcobjkeyi = value;
			break;
		case KDC_KDCVARKEYI_IDX:
			this.kdcvarkeyi = value;
			break;
		case KDC_KDCSNPKEYI_IDX:
			this.kdcsnpkeyi = value;
			break;
		case KDC_KDCABSI_IDX:
			this.kdcabsi = value;
			break;
		case KDC_KDCABEI_IDX:
			this.kdcabei = value;
			break;
		case KDC_KDCHMRI_IDX:
			this.kdchmri = value;
			break;
		case KDC_KDCVMRI_IDX:
			this.kdcvmri = value;
			break;
		case KDC_KDCWIDI_IDX:
			this.kdcwidi = value;
			break;
		case KDC_KDCHEII_IDX:
			this.kdcheii = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(Integer.valueOf(nIdx));
	}

	/**
	 * Gets the string value of the field with the specified index.
	 * @param nIdx The index of the field to get the string value of.
	 * @return The value of the field as a string.
	 */
	@Override
	public String getStringField(int nIdx) {
		final String ret;
		switch (nIdx) {
		case KDC_KDCFNMC_IDX:
			ret = this.kdcfnmc;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Sets the value of the string field with the specified index.
	 * @param nIdx The index of the field.
	 * @param value The new string to set the field to.
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The null check runs before the index check, so null is rejected even for an index that
		// is not a string field.
		SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-0$
		switch (nIdx) {
		case KDC_KDCFNMC_IDX:
			this.kdcfnmc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(Integer.valueOf(nIdx));
	}

	/**
	 * Gets the value of the field with the specified index.
	 * @param nIdx The index of the field to get the value of.
	 * @return The value of the field as a java Date instance.
	 */
	@Override
	public java.util.Date getDateTimeField(int nIdx) {
		final java.util.Date ret;
		switch (nIdx) {
		case KDC_KDCDATD_IDX:
			ret = this.kdcdatd;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Sets the value of the field with the specified index.
	 * @param nIdx The index of the field.
	 * @param value The new java Date value to set the field to.
	 */
	@Override
	public void setDateTimeField(int nIdx, java.util.Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-0$
		switch (nIdx) {
		case KDC_KDCDATD_IDX:
			this.kdcdatd = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(Integer.valueOf(nIdx));
	}

	/**
	 * Gets the value of the field with the specified index.
	 * @param nIdx The index of the field.
	 * @return The value of the field as int.
	 */
	public int getNumericField(int nIdx) {
		// Accepts every int and short field, widening the shorts to int; only kdcfnmc and kdcdatd
		// are rejected.
		final int ret;
		switch (nIdx) {
		case KDC_KDCKEYI_IDX:
			ret = this.kdckeyi;
			break;
		case KDC_KDCSDSKEYI_IDX:
			ret = this.kdcsdskeyi;
			break;
		case KDC_KDCOBJKEYI_IDX:
			ret = this.kdcobjkeyi;
			break;
		case KDC_KDCTYPS_IDX:
			ret = this.kdctyps;
			break;
		case KDC_KDCVARKEYI_IDX:
			ret = this.kdcvarkeyi;
			break;
		case KDC_KDCSNPKEYI_IDX:
			ret = this.kdcsnpkeyi;
			break;
		case KDC_KDCSPNS_IDX:
			ret = this.kdcspns;
			break;
		case KDC_KDCABSI_IDX:
			ret = this.kdcabsi;
			break;
		case KDC_KDCABEI_IDX:
			ret = this.kdcabei;
			break;
		case KDC_KDCHMRI_IDX:
			ret = this.kdchmri;
			break;
		case KDC_KDCVMRI_IDX:
			ret = this.kdcvmri;
			break;
		case KDC_KDCVNRS_IDX:
			ret = this.kdcvnrs;
			break;
		case KDC_KDCWIDI_IDX:
			ret = this.kdcwidi;
			break;
		case KDC_KDCHEII_IDX:
			ret = this.kdcheii;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Creates a KdcKeyObj for this object.
	 * @return The created KdcKeyObj.
	 */
	@Override
	public KdcKeyObj createKeyObj() {
		// The key object receives the current int values; later key setter calls do not change it.
		return new KdcKeyObj(this.kdckeyi, this.kdcsdskeyi);
	}

	/**
	 * Returns the array with the values of the key of the data set.
	 * @return The array with the values of the key of the data set.
	 */
	public int[] getKeyList() {
		// Returns the single static KEYLIST shared by all instances; the KdcKeyObj constructor
		// reads it, so its contents must stay the two key indices.
		return KEYLIST;
	}

	/**
	* Sets the field kdckeyi of KdcData to the given value.
	*
	* @param value The new value for field kdckeyi.
	*/
	public void setKdckeyi(int value) {
		assertIsWriteable();
		this.kdckeyi = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCKEYI_IDX));
	}

	/**
	 * Get the value of the field kdckeyi of KdcData.
	 *
	 * @return The value of the field kdckeyi.
	 *         
	 */
	public int getKdckeyi() {
		return this.kdckeyi;
	}

	/**
	 * Sets the field kdckeyi of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdckeyi.
	 * @param condition The condition for the field kdckeyi.
	 */
	public void setKdckeyi(int value, final ConditionEnum condition) {
		// The value is set and marked modified before the condition is stored; if the setter
		// throws, no condition is recorded. Every conditional setter below keeps this order.
		this.setKdckeyi(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCKEYI_IDX), condition);
	}

	/**
	* Sets the field kdcsdskeyi of KdcData to the given value.
	*
	* @param value The new value for field kdcsdskeyi.
	*/
	public void setKdcsdskeyi(int value) {
		assertIsWriteable();
		this.kdcsdskeyi = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCSDSKEYI_IDX));
	}

	/**
	 * Get the value of the field kdcsdskeyi of KdcData.
	 *
	 * @return The value of the field kdcsdskeyi.
	 *         
	 */
	public int getKdcsdskeyi() {
		return this.kdcsdskeyi;
	}

	/**
	 * Sets the field kdcsdskeyi of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcsdskeyi.
	 * @param condition The condition for the field kdcsdskeyi.
	 */
	public void setKdcsdskeyi(int value, final ConditionEnum condition) {
		this.setKdcsdskeyi(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCSDSKEYI_IDX), condition);
	}

	/**
	* Sets the field kdcobjkeyi of KdcData to the given value.
	*
	* @param value The new value for field kdcobjkeyi.
	*/
	public void setKdcobjkeyi(int value) {
		assertIsWriteable();
		this.kdcobjkeyi = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCOBJKEYI_IDX));
	}

	/**
	 * Get the value of the field kdcobjkeyi of KdcData.
	 *
	 * @return The value of the field kdcobjkeyi.
	 *         
	 */
	public int getKdcobjkeyi() {
		return this.kdcobjkeyi;
	}

	/**
	 * Sets the field kdcobjkeyi of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcobjkeyi.
	 * @param condition The condition for the field kdcobjkeyi.
	 */
	public void setKdcobjkeyi(int value, final ConditionEnum condition) {
		this.setKdcobjkeyi(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCOBJKEYI_IDX), condition);
	}

	/**
	* Sets the field kdctyps of KdcData to the given value.
	*
	* @param value The new value for field kdctyps.
	*/
	public void setKdctyps(short value) {
		assertIsWriteable();
		this.kdctyps = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCTYPS_IDX));
	}

	/**
	 * Get the value of the field kdctyps of KdcData.
	 *
	 * @return The value of the field kdctyps.
	 *         
	 */
	public short getKdctyps() {
		return this.kdctyps;
	}

	/**
	 * Sets the field kdctyps of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdctyps.
	 * @param condition The condition for the field kdctyps.
	 */
	public void setKdctyps(short value, final ConditionEnum condition) {
		this.setKdctyps(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCTYPS_IDX), condition);
	}

	/**
	* Sets the field kdcvarkeyi of KdcData to the given value.
	*
	* @param value The new value for field kdcvarkeyi.
	*/
	public void setKdcvarkeyi(int value) {
		assertIsWriteable();
		this.kdcvarkeyi = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCVARKEYI_IDX));
	}

	/**
	 * Get the value of the field kdcvarkeyi of KdcData.
	 *
	 * @return The value of the field kdcvarkeyi.
	 *         
	 */
	public int getKdcvarkeyi() {
		return this.kdcvarkeyi;
	}

	/**
	 * Sets the field kdcvarkeyi of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcvarkeyi.
	 * @param condition The condition for the field kdcvarkeyi.
	 */
	public void setKdcvarkeyi(int value, final ConditionEnum condition) {
		this.setKdcvarkeyi(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCVARKEYI_IDX), condition);
	}

	/**
	* Sets the field kdcsnpkeyi of KdcData to the given value.
	*
	* @param value The new value for field kdcsnpkeyi.
	*/
	public void setKdcsnpkeyi(int value) {
		assertIsWriteable();
		this.kdcsnpkeyi = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCSNPKEYI_IDX));
	}

	/**
	 * Get the value of the field kdcsnpkeyi of KdcData.
	 *
	 * @return The value of the field kdcsnpkeyi.
	 *         
	 */
	public int getKdcsnpkeyi() {
		return this.kdcsnpkeyi;
	}

	/**
	 * Sets the field kdcsnpkeyi of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcsnpkeyi.
	 * @param condition The condition for the field kdcsnpkeyi.
	 */
	public void setKdcsnpkeyi(int value, final ConditionEnum condition) {
		this.setKdcsnpkeyi(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCSNPKEYI_IDX), condition);
	}

	/**
	* Sets the field kdcspns of KdcData to the given value.
	*
	* @param value The new value for field kdcspns.
	*/
	public void setKdcspns(short value) {
		assertIsWriteable();
		this.kdcspns = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCSPNS_IDX));
	}

	/**
	 * Get the value of the field kdcspns of KdcData.
	 *
	 * @return The value of the field kdcspns.
	 *         
	 */
	public short getKdcspns() {
		return this.kdcspns;
	}

	/**
	 * Sets the field kdcspns of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcspns.
	 * @param condition The condition for the field kdcspns.
	 */
	public void setKdcspns(short value, final ConditionEnum condition) {
		this.setKdcspns(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCSPNS_IDX), condition);
	}

	/**
	* Sets the field kdcabsi of KdcData to the given value.
	*
	* @param value The new value for field kdcabsi.
	*/
	public void setKdcabsi(int value) {
		assertIsWriteable();
		this.kdcabsi = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCABSI_IDX));
	}

	/**
	 * Get the value of the field kdcabsi of KdcData.
	 *
	 * @return The value of the field kdcabsi.
	 *         
	 */
	public int getKdcabsi() {
		return this.kdcabsi;
	}

	/**
	 * Sets the field kdcabsi of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcabsi.
	 * @param condition The condition for the field kdcabsi.
	 */
	public void setKdcabsi(int value, final ConditionEnum condition) {
		this.setKdcabsi(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCABSI_IDX), condition);
	}

	/**
	* Sets the field kdcabei of KdcData to the given value.
	*
	* @param value The new value for field kdcabei.
	*/
	public void setKdcabei(int value) {
		assertIsWriteable();
		this.kdcabei = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCABEI_IDX));
	}

	/**
	 * Get the value of the field kdcabei of KdcData.
	 *
	 * @return The value of the field kdcabei.
	 *         
	 */
	public int getKdcabei() {
		return this.kdcabei;
	}

	/**
	 * Sets the field kdcabei of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcabei.
	 * @param condition The condition for the field kdcabei.
	 */
	public void setKdcabei(int value, final ConditionEnum condition) {
		this.setKdcabei(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCABEI_IDX), condition);
	}

	/**
	* Sets the field kdcfnmc of KdcData to the given value.
	*
	* @param value The new value for field kdcfnmc.
	*        Not null. Maximum length is 40.
	*/
	public void setKdcfnmc(final java.lang.String value) {
		// The null check comes before the writeability check, the reverse of setStringField. The
		// 40-character length from FIELDINFO is not checked in this setter.
		SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-0$
		assertIsWriteable();
		this.kdcfnmc = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCFNMC_IDX));
	}

	/**
	 * Get the value of the field kdcfnmc of KdcData.
	 *
	 * @return The value of the field kdcfnmc.
	 *         Not null. Maximum length is 40.
	 */
	public java.lang.String getKdcfnmc() {
		return this.kdcfnmc;
	}

	/**
	 * Sets the field kdcfnmc of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcfnmc.
	 *        Not null. Maximum length is 40.
	 * @param condition The condition for the field kdcfnmc.
	 */
	public void setKdcfnmc(final java.lang.String value, final ConditionEnum condition) {
		this.setKdcfnmc(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCFNMC_IDX), condition);
	}

	/**
	* Sets the field kdchmri of KdcData to the given value.
	*
	* @param value The new value for field kdchmri.
	*/
	public void setKdchmri(int value) {
		assertIsWriteable();
		this.kdchmri = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCHMRI_IDX));
	}

	/**
	 * Get the value of the field kdchmri of KdcData.
	 *
	 * @return The value of the field kdchmri.
	 *         
	 */
	public int getKdchmri() {
		return this.kdchmri;
	}

	/**
	 * Sets the field kdchmri of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdchmri.
	 * @param condition The condition for the field kdchmri.
	 */
	public void setKdchmri(int value, final ConditionEnum condition) {
		this.setKdchmri(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCHMRI_IDX), condition);
	}

	/**
	* Sets the field kdcvmri of KdcData to the given value.
	*
	* @param value The new value for field kdcvmri.
	*/
	public void setKdcvmri(int value) {
		assertIsWriteable();
		this.kdcvmri = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCVMRI_IDX));
	}

	/**
	 * Get the value of the field kdcvmri of KdcData.
	 *
	 * @return The value of the field kdcvmri.
	 *         
	 */
	public int getKdcvmri() {
		return this.kdcvmri;
	}

	/**
	 * Sets the field kdcvmri of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcvmri.
	 * @param condition The condition for the field kdcvmri.
	 */
	public void setKdcvmri(int value, final ConditionEnum condition) {
		this.setKdcvmri(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCVMRI_IDX), condition);
	}

	/**
	* Sets the field kdcdatd of KdcData to the given value.
	*
	* @param value The new value for field kdcdatd.
	*        Not null.
	*/
	public void setKdcdatd(final java.util.Date value) {
		// Same order as setKdcfnmc: null is rejected before the writeability check.
		SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-0$
		assertIsWriteable();
		this.kdcdatd = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCDATD_IDX));
	}

	/**
	 * Get the value of the field kdcdatd of KdcData.
	 *
	 * @return The value of the field kdcdatd.
	 *         Not null.
	 */
	public java.util.Date getKdcdatd() {
		return this.kdcdatd;
	}

	/**
	 * Sets the field kdcdatd of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcdatd.
	 *        Not null.
	 * @param condition The condition for the field kdcdatd.
	 */
	public void setKdcdatd(final java.util.Date value, final ConditionEnum condition) {
		this.setKdcdatd(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCDATD_IDX), condition);
	}

	/**
	* Sets the field kdcvnrs of KdcData to the given value.
	*
	* @param value The new value for field kdcvnrs.
	*/
	public void setKdcvnrs(short value) {
		assertIsWriteable();
		this.kdcvnrs = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCVNRS_IDX));
	}

	/**
	 * Get the value of the field kdcvnrs of KdcData.
	 *
	 * @return The value of the field kdcvnrs.
	 *         
	 */
	public short getKdcvnrs() {
		return this.kdcvnrs;
	}

	/**
	 * Sets the field kdcvnrs of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcvnrs.
	 * @param condition The condition for the field kdcvnrs.
	 */
	public void setKdcvnrs(short value, final ConditionEnum condition) {
		this.setKdcvnrs(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCVNRS_IDX), condition);
	}

	/**
	* Sets the field kdcwidi of KdcData to the given value.
	*
	* @param value The new value for field kdcwidi.
	*/
	public void setKdcwidi(int value) {
		assertIsWriteable();
		this.kdcwidi = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCWIDI_IDX));
	}

	/**
	 * Get the value of the field kdcwidi of KdcData.
	 *
	 * @return The value of the field kdcwidi.
	 *         
	 */
	public int getKdcwidi() {
		return this.kdcwidi;
	}

	/**
	 * Sets the field kdcwidi of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcwidi.
	 * @param condition The condition for the field kdcwidi.
	 */
	public void setKdcwidi(int value, final ConditionEnum condition) {
		this.setKdcwidi(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCWIDI_IDX), condition);
	}

	/**
	* Sets the field kdcheii of KdcData to the given value.
	*
	* @param value The new value for field kdcheii.
	*/
	public void setKdcheii(int value) {
		assertIsWriteable();
		this.kdcheii = value;
		this.modifiedFields.add(Integer.valueOf(KDC_KDCHEII_IDX));
	}

	/**
	 * Get the value of the field kdcheii of KdcData.
	 *
	 * @return The value of the field kdcheii.
	 *         
	 */
	public int getKdcheii() {
		return this.kdcheii;
	}

	/**
	 * Sets the field kdcheii of KdcData to the given value with a condition.
	 *
	 * @param value The new value for the field kdcheii.
	 * @param condition The condition for the field kdcheii.
	 */
	public void setKdcheii(int value, final ConditionEnum condition) {
		this.setKdcheii(value);
		this.fieldConditions.put(Integer.valueOf(KDC_KDCHEII_IDX), condition);
	}

	/**
	 * The builder class for KdcData.
	 */
	public static final class Builder {

		private final KdcData data;

		public Builder() {
			// Starts from a cleared KdcData with no field marked modified.
			data = new KdcData();
		}

		public Builder(KdcData data) {
			// Works on a clone, so builder calls never change the object passed in; a null
			// argument throws NullPointerException.
			this.data = data.clone();
		}

		public KdcData build() {
			// Returns a fresh clone each time, so later builder calls do not reach objects already
			// built, and repeated builds give separate objects.
			return data.clone();
		}

		public KdcData.Builder setKdckeyi(int value) {
			this.data.setKdckeyi(value);
			return this;
		}

		public KdcData.Builder setKdckeyi(int value, ConditionEnum condition) {
			this.data.setKdckeyi(value, condition);
			return this;
		}

		public KdcData.Builder setKdcsdskeyi(int value) {
			this.data.setKdcsdskeyi(value);
			return this;
		}

		public KdcData.Builder setKdcsdskeyi(int value, ConditionEnum condition) {
			this.data.setKdcsdskeyi(value, condition);
			return this;
		}

		public KdcData.Builder setKdcobjkeyi(int value) {
			this.data.setKdcobjkeyi(value);
			return this;
		}

		public KdcData.Builder setKdcobjkeyi(int value, ConditionEnum condition) {
			this.data.setKdcobjkeyi(value, condition);
			return this;
		}

		public KdcData.Builder setKdctyps(short value) {
			this.data.setKdctyps(value);
			return this;
		}

		public KdcData.Builder setKdctyps(short value, ConditionEnum condition) {
			this.data.setKdctyps(value, condition);
			return this;
		}

		public KdcData.Builder setKdcvarkeyi(int value) {
			this.data.setKdcvarkeyi(value);
			return this;
		}

		public KdcData.Builder setKdcvarkeyi(int value, ConditionEnum condition) {
			this.data.setKdcvarkeyi(value, condition);
			return this;
		}

		public KdcData.Builder setKdcsnpkeyi(int value) {
			this.data.setKdcsnpkeyi(value);
			return this;
		}

		public KdcData.Builder setKdcsnpkeyi(int value, ConditionEnum condition) {
			this.data.setKdcsnpkeyi(value, condition);
			return this;
		}

		public KdcData.Builder setKdcspns(short value) {
			this.data.setKdcspns(value);
			return this;
		}

		public KdcData.Builder setKdcspns(short value, ConditionEnum condition) {
			this.data.setKdcspns(value, condition);
			return this;
		}

		public KdcData.Builder setKdcabsi(int value) {
			this.data.setKdcabsi(value);
			return this;
		}

		public KdcData.Builder setKdcabsi(int value, ConditionEnum condition) {
			this.data.setKdcabsi(value, condition);
			return this;
		}

		public KdcData.Builder setKdcabei(int value) {
			this.data.setKdcabei(value);
			return this;
		}

		public KdcData.Builder setKdcabei(int value, ConditionEnum condition) {
			this.data.setKdcabei(value, condition);
			return this;
		}

		public KdcData.Builder setKdcfnmc(java.lang.String value) {
			this.data.setKdcfnmc(value);
			return this;
		}

		public KdcData.Builder setKdcfnmc(java.lang.String value, ConditionEnum condition) {
			this.data.setKdcfnmc(value, condition);
			return this;
		}

		public KdcData.Builder setKdchmri(int value) {
			this.data.setKdchmri(value);
			return this;
		}

		public KdcData.Builder setKdchmri(int value, ConditionEnum condition) {
			this.data.setKdchmri(value, condition);
			return this;
		}

		public KdcData.Builder setKdcvmri(int value) {
			this.data.setKdcvmri(value);
			return this;
		}

		public KdcData.Builder setKdcvmri(int value, ConditionEnum condition) {
			this.data.setKdcvmri(value, condition);
			return this;
		}

		public KdcData.Builder setKdcdatd(java.util.Date value) {
			this.data.setKdcdatd(value);
			return this;
		}

		public KdcData.Builder setKdcdatd(java.util.Date value, ConditionEnum condition) {
			this.data.setKdcdatd(value, condition);
			return this;
		}

		public KdcData.Builder setKdcvnrs(short value) {
			this.data.setKdcvnrs(value);
			return this;
		}

		public KdcData.Builder setKdcvnrs(short value, ConditionEnum condition) {
			this.data.setKdcvnrs(value, condition);
			return this;
		}

		public KdcData.Builder setKdcwidi(int value) {
			this.data.setKdcwidi(value);
			return this;
		}

		public KdcData.Builder setKdcwidi(int value, ConditionEnum condition) {
			this.data.setKdcwidi(value, condition);
			return this;
		}

		public KdcData.Builder setKdcheii(int value) {
			this.data.setKdcheii(value);
			return this;
		}

		public KdcData.Builder setKdcheii(int value, ConditionEnum condition) {
			this.data.setKdcheii(value, condition);
			return this;
		}

	}
}
