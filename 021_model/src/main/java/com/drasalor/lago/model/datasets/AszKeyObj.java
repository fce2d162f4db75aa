/*
 * Holds the two int key fields of the asz table as a DataSetKey, with index-based accessors over
 * the same field layout as AszData. Each setter records the written index in modifiedFields, and
 * the two-argument setters also store a ConditionEnum in fieldConditions for use in a WHERE
 * clause. createReferencedDataSet yields an empty AszData, while the AszData(AszKeyObj)
 * constructor copies both values the other way. Equality and hashing depend only on the two field
 * values.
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

public final class AszKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * These indexes equal AszData's constants, so an index means the same field on a key and on
	 * its dataset.
	 */
	public static final int ASZ_ASZASRKEYI_IDX = 0;
	public static final int ASZ_ASZASTKEYI_IDX = 1;

	/**
	 * Same entries as AszData.FIELDINFO, so the index lookups below answer alike for a key and its
	 * dataset.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(ASZ_ASZASRKEYI_IDX, 9, 2, "aszasrkeyi", 0, 0),
		new FieldInfo(ASZ_ASZASTKEYI_IDX, 9, 2, "aszastkeyi", 0, 0) };

	public static final TableInfo TABLEINFO =
		new TableInfo("asz", FIELDINFO, LagoDbVersionEnum.LAGO_5_21_0.value);

	/**
	 * getKeyList hands out this same array on each call, not a copy.
	 */
	private static final int[] KEYLIST = { ASZ_ASZASRKEYI_IDX, ASZ_ASZASTKEYI_IDX };

	private int aszasrkeyi;
	private int aszastkeyi;

	public AszKeyObj() {
		clear();
	}

	/**
	 * Both indexes are marked modified, so a key built here counts both fields as set even when a
	 * value is 0.
	 */
	public AszKeyObj(int aszasrkeyi, int aszastkeyi) {
		clear();
		this.aszasrkeyi = aszasrkeyi;
		this.aszastkeyi = aszastkeyi;
		modifiedFields.add(ASZ_ASZASRKEYI_IDX);
		modifiedFields.add(ASZ_ASZASTKEYI_IDX);
	}

	/**
	 * No clear() is needed first, because assign overwrites both fields and empties all three
	 * collections itself.
	 */
	public AszKeyObj(AszKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public AszKeyObj clone() {
		return new AszKeyObj(this);
	}

	/**
	 * The returned AszData holds zeros and no modified fields; the caller must fill it.
	 */
	@Override
	public AszData createReferencedDataSet() {
		return new AszData();
	}

	//==============================================================================================
	// field accessors
	//==============================================================================================

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public AszKeyObj createDataSet() {
		return new AszKeyObj();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	@Override
	public TableRefInfo[] getTableRefInfo() {
		// A key carries no references, so a new empty array is returned on each call.
		return new TableRefInfo[0];
	}

	/**
	 * Makes this object being an exact copy of the dataset given
	 */
	@Override
	public void assign(AbstractDataSet value) {
		// A null argument fails here, before the type check.
		SafeGuard.notNull(value, "DataSet to assign missing");

		// Only an AszKeyObj is accepted; an AszData with the same fields throws
		// IllegalArgumentException.
		if (value instanceof AszKeyObj) {
			AszKeyObj dataset = (AszKeyObj) value;
			aszasrkeyi = dataset.aszasrkeyi;
			aszastkeyi = dataset.aszastkeyi;
			// Each collection is emptied before copying, so entries from this object's earlier
			// state never survive; a null source collection leaves the target empty.
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected AszKeyObj");
	}

	/**
	 * Resets all values of the object to its initial state
	 */
	@Override
	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		aszasrkeyi = 0;
		aszastkeyi = 0;
	}

	/**
	 * checks for equality
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof AszKeyObj) {
			AszKeyObj data = (AszKeyObj) value;
			// Modified fields and conditions are ignored, so two keys with equal values but
			// different conditions are equal.
			return (aszasrkeyi == data.aszasrkeyi && aszastkeyi == data.aszastkeyi);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// With aszasrkeyi 5 and aszastkeyi 3 the input is 5 ^ 196608 = 196613; the shift by 16
		// drops the upper 16 bits of aszastkeyi, and smear folds high bits downward.
		return smear((aszasrkeyi) ^ (aszastkeyi << 16));
	}

	/** {@inheritDoc} */
	@Override
	public int getCMHash() {
		// Only aszasrkeyi counts, so keys sharing it give the same value whatever aszastkeyi
		// holds.
		return aszasrkeyi;
	}

	/**
	 * Retrieve value of a field
	 */
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case ASZ_ASZASRKEYI_IDX:
			return aszasrkeyi;
		case ASZ_ASZASTKEYI_IDX:
			return aszastkeyi;
		default:
			// Any index other than 0 or 1 lands here.
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Modifies value of field identified by field index. Throws Exception if field index is unknown.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case ASZ_ASZASRKEYI_IDX:
			aszasrkeyi = value;
			break;
		case ASZ_ASZASTKEYI_IDX:
			aszastkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid index, so an unknown index leaves modifiedFields unchanged.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case ASZ_ASZASRKEYI_IDX:
			return aszasrkeyi;
		case ASZ_ASZASTKEYI_IDX:
			return aszastkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Modifies value of aszasrkeyi field
	 */
	public void setAszasrkeyi(int value) {
		aszasrkeyi = value;
		modifiedFields.add(ASZ_ASZASRKEYI_IDX);
	}

	/**
	 * Returns value of aszasrkeyi field
	 */
	public int getAszasrkeyi() {
		return aszasrkeyi;
	}

	/**
	 * Modifies value of aszasrkeyi field including a condition for the WHERE
	 * clause
	 */
	public void setAszasrkeyi(int value, ConditionEnum condition) {
		// The value is set and marked modified before the condition is stored.
		setAszasrkeyi(value);
		fieldConditions.put(ASZ_ASZASRKEYI_IDX, condition);
	}

	/**
	 * Modifies value of aszastkeyi field
	 */
	public void setAszastkeyi(int value) {
		aszastkeyi = value;
		modifiedFields.add(ASZ_ASZASTKEYI_IDX);
	}

	/**
	 * Returns value of aszastkeyi field
	 */
	public int getAszastkeyi() {
		return aszastkeyi;
	}

	/**
	 * Modifies value of aszastkeyi field including a condition for the WHERE
	 * clause
	 */
	public void setAszastkeyi(int value, ConditionEnum condition) {
		setAszastkeyi(value);
		fieldConditions.put(ASZ_ASZASTKEYI_IDX, condition);
	}

	/**
	 * Converts the key field strings into an AszKeyObj
	 */
	public static AszKeyObj toAszKeyObj(String aszasrkeyi, String aszastkeyi) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text; "12" and "7"
		// give a key of 12 and 7, both fields marked modified.
		return new AszKeyObj(Integer.parseInt(aszasrkeyi), Integer.parseInt(aszastkeyi));
	}

}
