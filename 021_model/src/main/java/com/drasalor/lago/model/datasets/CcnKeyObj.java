/*
 * Key object for the ccn table: it holds the four values listed in KEYLIST, an int and three
 * strings. It exposes them through typed getters and setters and through index-based accessors
 * that follow the FIELDINFO table. Every setter adds the field's index to the inherited
 * modifiedFields collection, and the overloads that take a ConditionEnum also store that condition
 * in fieldConditions, so callers can tell which key parts were set and how. Copying goes through
 * assign, which the copy constructor and clone share. Equality and hashCode use all four values,
 * while getCMHash uses only the int.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class CcnKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	/**
	 * These index constants are positions in FIELDINFO and KEYLIST and serve as the case labels of
	 * the index-based getters and setters.
	 */
	public static final int CCN_CCNCLTKEYI_IDX = 0;
	public static final int CCN_CCNNAMC_IDX = 1;
	public static final int CCN_CCNSECC_IDX = 2;
	public static final int CCN_CCNTAGC_IDX = 3;

	/**
	 * Each FieldInfo is built with its own index, so FIELDINFO[i] describes field i and the
	 * entries must stay in that order, because getFieldType, getFieldName, getFieldFlags and
	 * getFieldLen index this array directly; an index outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(CCN_CCNCLTKEYI_IDX, 9, 2, "ccncltkeyi", 0, 0), 
		new FieldInfo(CCN_CCNNAMC_IDX, 1, 14, "ccnnamc", 20, 0), 
		new FieldInfo(CCN_CCNSECC_IDX, 1, 14, "ccnsecc", 40, 0), 
		new FieldInfo(CCN_CCNTAGC_IDX, 1, 14, "ccntagc", 40, 0) 
	};

	public static final TableInfo TABLEINFO = new TableInfo("ccn", FIELDINFO, 0);
	/**
	 * All four fields form the key, in index order; getKeyList returns this same array on every
	 * call.
	 */
	private static final int[] KEYLIST = { CCN_CCNCLTKEYI_IDX, CCN_CCNNAMC_IDX, CCN_CCNSECC_IDX, CCN_CCNTAGC_IDX };
	private int ccncltkeyi;
	private String ccnnamc;
	private String ccnsecc;
	private String ccntagc;

	/**
	 * Runs clear(), so the int starts at 0, the strings start empty and no field is marked
	 * modified.
	 */
	public CcnKeyObj() {
		clear();
	}

	/**
	 * clear() runs first to reset state, then the four values are stored and all four indices are
	 * added to modifiedFields, so the new key counts as fully set.
	 */
	public CcnKeyObj(final int ccncltkeyi, final String ccnnamc, final String ccnsecc, final String ccntagc) {
		super();
		this.clear();
		this.ccncltkeyi = ccncltkeyi;
		this.ccnnamc = ccnnamc;
		this.ccnsecc = ccnsecc;
		this.ccntagc = ccntagc;
		this.modifiedFields.add(CCN_CCNCLTKEYI_IDX);
		this.modifiedFields.add(CCN_CCNNAMC_IDX);
		this.modifiedFields.add(CCN_CCNSECC_IDX);
		this.modifiedFields.add(CCN_CCNTAGC_IDX);
	}

	/**
	 * Fills the new object through assign, which copies the values and all three tracking
	 * collections; a null dataset fails in SafeGuard.notNull.
	 */
	public CcnKeyObj(final CcnKeyObj dataset) {
		this.assign(dataset);
	}

	@Override
	public CcnKeyObj clone() {
		// The copy keeps the source's modified fields, conditions and not-bindable fields as well
		// as its values.
		return new CcnKeyObj(this);
	}

	@Override
	public CcnData createReferencedDataSet() {
		return new CcnData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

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

	@Override
	public CcnKeyObj createDataSet() {
		return new CcnKeyObj();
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
		// This key has no table references; each call returns a new empty array.
		return new TableRefInfo[] {};
	}

	/**
	 * Rejects null and any type other than CcnKeyObj before copying anything. Each tracking
	 * collection is cleared and then refilled from the source, and a null collection on the source
	 * leaves this object's collection empty.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof CcnKeyObj)) {
			throw new IllegalArgumentException("Expected CcnKeyObj");
		}
		final CcnKeyObj dataset = (CcnKeyObj) value;
		this.ccncltkeyi = dataset.ccncltkeyi;
		this.ccnnamc = dataset.ccnnamc;
		this.ccnsecc = dataset.ccnsecc;
		this.ccntagc = dataset.ccntagc;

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

	@Override
	public void clear() {
		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		this.modifiedFields.clear();
		this.ccncltkeyi = 0;
		this.ccnnamc = "";
		this.ccnsecc = "";
		this.ccntagc = "";
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof CcnKeyObj) {
			final CcnKeyObj other = (CcnKeyObj) value;
			// Compares all four values, and Objects.equals also copes with null strings, which the
			// four-argument constructor stores as given.
			return this.ccncltkeyi == other.ccncltkeyi
				&& Objects.equals(this.ccnnamc, other.ccnnamc)
				&& Objects.equals(this.ccnsecc, other.ccnsecc)
				&& Objects.equals(this.ccntagc, other.ccntagc);
		}
		return false;
	}

	/**
	 * Xors high bits into low bits with unsigned shifts: for 1048576 (only bit 20 set) the first
	 * step gives 1048833 and the second gives 1122579, so the low bits no longer stay zero.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Shift binds tighter than xor, so each string hash is moved left by 8, 16 or 24 bits
		// before it is xored with the int, and the combined value is then smeared.
		return this.smear(this.ccncltkeyi ^ this.ccnnamc.hashCode() << 8 ^ this.ccnsecc.hashCode() << 16 ^ this.ccntagc.hashCode() << 24);
	}

	public int getCMHash() {
		// Uses only the int field; keys that are equal under equals always share this value,
		// because equals compares that field too.
		return this.ccncltkeyi;
	}

	public int getLongField(final int nIdx) {
		// Only index 0 is an int field, so any other index, including the valid string indices,
		// throws with DATASET_TYPE_MISMATCH.
		switch (nIdx) {
			case CCN_CCNCLTKEYI_IDX:
				return this.ccncltkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case CCN_CCNCLTKEYI_IDX:
				this.ccncltkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This runs only after a successful assignment, so a rejected index is never marked
		// modified.
		this.modifiedFields.add(nIdx);
	}

	public String getStringField(final int nIdx) {
		switch (nIdx) {
			case CCN_CCNNAMC_IDX:
				return this.ccnnamc;
			case CCN_CCNSECC_IDX:
				return this.ccnsecc;
			case CCN_CCNTAGC_IDX:
				return this.ccntagc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setStringField(final int nIdx, final String value) {
		// The null check runs before the index check, so a null value fails even for an index that
		// would be rejected anyway.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case CCN_CCNNAMC_IDX:
				this.ccnnamc = value;
				break;
			case CCN_CCNSECC_IDX:
				this.ccnsecc = value;
				break;
			case CCN_CCNTAGC_IDX:
				this.ccntagc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx) {
		// For this class the result is the same as getLongField, since the key has a single
		// numeric field.
		switch (nIdx) {
			case CCN_CCNCLTKEYI_IDX:
				return this.ccncltkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setCcncltkeyi(final int value) {
		this.ccncltkeyi = value;
		this.modifiedFields.add(CCN_CCNCLTKEYI_IDX);
	}

	public int getCcncltkeyi() {
		return this.ccncltkeyi;
	}

	public void setCcncltkeyi(final int value, final ConditionEnum condition) {
		// Delegates to the plain setter, so the field is marked modified and also given a
		// condition; a later plain set leaves the stored condition in place.
		this.setCcncltkeyi(value);
		this.fieldConditions.put(CCN_CCNCLTKEYI_IDX, condition);
	}

	public void setCcnnamc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.ccnnamc = value;
		this.modifiedFields.add(CCN_CCNNAMC_IDX);
	}

	public String getCcnnamc() {
		return this.ccnnamc;
	}

	public void setCcnnamc(final String value, final ConditionEnum condition) {
		this.setCcnnamc(value);
		this.fieldConditions.put(CCN_CCNNAMC_IDX, condition);
	}

	public void setCcnsecc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.ccnsecc = value;
		this.modifiedFields.add(CCN_CCNSECC_IDX);
	}

	public String getCcnsecc() {
		return this.ccnsecc;
	}

	public void setCcnsecc(final String value, final ConditionEnum condition) {
		this.setCcnsecc(value);
		this.fieldConditions.put(CCN_CCNSECC_IDX, condition);
	}

	public void setCcntagc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.ccntagc = value;
		this.modifiedFields.add(CCN_CCNTAGC_IDX);
	}

	public String getCcntagc() {
		return this.ccntagc;
	}

	public void setCcntagc(final String value, final ConditionEnum condition) {
		this.setCcntagc(value);
		this.fieldConditions.put(CCN_CCNTAGC_IDX, condition);
	}
	
	public static CcnKeyObj toCcnKeyObj(String ccnCltkeyi, String ccnNamc, String ccnSecc, String ccnTagc) {
		// Integer.parseInt throws NumberFormatException when ccnCltkeyi is null or is not a
		// decimal int; the three strings go to the four-argument constructor unchanged.
		return (new CcnKeyObj(Integer.parseInt(ccnCltkeyi), ccnNamc, ccnSecc, ccnTagc));
	}
	
}
