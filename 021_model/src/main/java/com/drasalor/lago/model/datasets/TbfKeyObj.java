/*
 * Composite key of two ints, tbfkeyi and tbfkvtkeyi, for the table named in TABLEINFO. The
 * two-argument constructor, the typed setters and setLongField add each written field's index to
 * the inherited modifiedFields set, and the condition-taking setters also store a ConditionEnum in
 * fieldConditions under that index. Index access uses TBF_TBFKEYI_IDX (0) and TBF_TBFKVTKEYI_IDX
 * (1); any other index throws IllegalArgumentException. equals and hashCode use both key values,
 * while getCMHash uses only tbfkeyi.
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

public final class TbfKeyObj extends DataSetKey implements Cloneable,
		CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int TBF_TBFKEYI_IDX = 0;
	public static final int TBF_TBFKVTKEYI_IDX = 1;

	/**
	 * Entry order must match the _IDX constants; TABLEINFO wraps this same array, and
	 * getFieldInfoArr returns it without copying.
	 */
	public final static FieldInfo[] FIELDINFO = {
	/*00*/new FieldInfo(0, 1, 2, "tbfkeyi", 0, 0),
	/*01*/new FieldInfo(1, 9, 2, "tbfkvtkeyi", 0, 0) };

	public final static TableInfo TABLEINFO = new TableInfo("tbf",
			FIELDINFO, 0);

	private static final int[] KEYLIST = {
		TBF_TBFKEYI_IDX,
		TBF_TBFKVTKEYI_IDX
	};

	private int tbfkeyi;
	private int tbfkvtkeyi;

	public TbfKeyObj() {
		clear();
	}

	/**
	 * clear() runs first, so afterwards modifiedFields holds exactly the two key indices, marking
	 * both as set.
	 */
	public TbfKeyObj(int tbfkeyi, int tbfkvtkeyi) {
		super();
		clear();
		this.tbfkeyi = tbfkeyi;
		this.tbfkvtkeyi = tbfkvtkeyi;
		this.modifiedFields.add(TBF_TBFKEYI_IDX);
		this.modifiedFields.add(TBF_TBFKVTKEYI_IDX);
	}

	/**
	 * Delegates to assign, which also copies the source's modified fields, conditions and
	 * non-bindable fields.
	 */
	public TbfKeyObj(final TbfKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public TbfKeyObj clone() {
		return new TbfKeyObj(this);
	}

	@Override
	public TbfData createReferencedDataSet() {
		return new TbfData();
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
	public TbfKeyObj createDataSet() {
		return new TbfKeyObj();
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

	/**
	 * Returns a new empty array on each call, so this key declares no table references.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Null is rejected by SafeGuard.notNull and any other type by IllegalArgumentException. Each
	 * tracking collection is cleared before copying, so none of this object's earlier entries
	 * survive, and a null collection on the source leaves the target's empty.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof TbfKeyObj) {
			TbfKeyObj dataset = (TbfKeyObj) value;

			this.tbfkeyi = dataset.tbfkeyi;
			this.tbfkvtkeyi = dataset.tbfkvtkeyi;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected TbfKeyObj");
		}
	}

	@Override
	public void clear() {

		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		this.modifiedFields.clear();
		this.tbfkeyi = 0;
		this.tbfkvtkeyi = 0;
	}

	@Override
	public boolean equals(final java.lang.Object value) {
		if (this == value)
			return true;

		if (value instanceof TbfKeyObj) {
			TbfKeyObj other = (TbfKeyObj) value;
			// Compares only the two key values; modified-field and condition tracking play no
			// part, consistent with hashCode.
			return this.tbfkeyi == other.tbfkeyi
					&& this.tbfkvtkeyi == other.tbfkvtkeyi;
		} else
			return false;
	}

	/**
	 * Exclusive or the two high bits into the low bits, and then spreads all
	 * the entropy to the rest of the bits.
	 *
	 * @param hashCode
	 *            the hash code
	 *
	 * @return final hash code
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Example: tbfkeyi 5 and tbfkvtkeyi 2 give 5 ^ (2 << 16) = 131077 before smearing; while
		// both are below 65536 the shift keeps them in separate bit ranges.
		return smear(this.tbfkeyi ^ (this.tbfkvtkeyi << 16));
	}

	// CMHash des Objektes berechnen
	public int getCMHash() {
		// Keys that differ only in tbfkvtkeyi share the same CMHash.
		return this.tbfkeyi;
	}

	public int getLongField(final int nIdx) {
		int ret;

		switch (nIdx) {
		case TBF_TBFKEYI_IDX:
			ret = this.tbfkeyi;
			break;

		case TBF_TBFKVTKEYI_IDX:
			ret = this.tbfkvtkeyi;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	public void setLongField(final int nIdx, final int value) {

		switch (nIdx) {
		case TBF_TBFKEYI_IDX:
			this.tbfkeyi = value;
			break;

		case TBF_TBFKVTKEYI_IDX:
			this.tbfkvtkeyi = value;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, because the default branch throws first.
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Wertabfrage ueber den Index
	 *
	 * @param nIdx Den Index des Feldes
	 * @return Den Wert
	 */
	@Override
	public int getNumericField(final int nIdx) {
		int ret;

		switch (nIdx) {
		case TBF_TBFKEYI_IDX:
			ret = this.tbfkeyi;
			break;

		case TBF_TBFKVTKEYI_IDX:
			ret = this.tbfkvtkeyi;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// Property-Methoden
	public void setTbfkeyi(final int value) {

		this.tbfkeyi = value;

		this.modifiedFields.add(TBF_TBFKEYI_IDX);
	}

	public int getTbfkeyi() {
		return tbfkeyi;
	}

	/**
	 * setTbfkeyi sets and marks the field; the condition is then stored under index 0, replacing
	 * any earlier one.
	 */
	public void setTbfkeyi(final int value, ConditionEnum condition) {
		setTbfkeyi(value);
		this.fieldConditions.put(TBF_TBFKEYI_IDX, condition);
	}

	public void setTbfkvtkeyi(final int value) {

		this.tbfkvtkeyi = value;

		this.modifiedFields.add(TBF_TBFKVTKEYI_IDX);
	}

	public int getTbfkvtkeyi() {
		return tbfkvtkeyi;
	}

	public void setTbfkvtkeyi(final int value, ConditionEnum condition) {
		setTbfkvtkeyi(value);
		this.fieldConditions.put(TBF_TBFKVTKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text; "12" and "7"
	 * give key (12, 7) with both fields marked modified.
	 */
	public static TbfKeyObj toTbfKeyObj(final String s1, final String s2) {
		int i1 = Integer.parseInt(s1);
		int i2 = Integer.parseInt(s2);
		return new TbfKeyObj(i1, i2);
	}
}
