/*
 * Holds only the key of an rpt row, rptkeyi, as a small dataset that tracks modified fields and
 * conditions the way RptData does. It is built from an int, copied through assign, or parsed from
 * text by toRptKeyObj, and createReferencedDataSet supplies an empty RptData for the row type.
 * Equality, hashCode and getCMHash depend only on rptkeyi, and hashCode uses the same mixing as
 * RptData, so a key and a row with the same key hash alike.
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

public final class RptKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int RPT_RPTKEYI_IDX = 0;

	/**
	 * This single entry has the same arguments as the rptkeyi entry of RptData.FIELDINFO, so index
	 * 0 names the same column in both classes.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(RPT_RPTKEYI_IDX, 1, 2, "rptkeyi", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("rpt", FIELDINFO, 0);

	private static final int[] KEYLIST = { RPT_RPTKEYI_IDX, };

	private int rptkeyi;

	public RptKeyObj() {
		clear();
	}

	/**
	 * Marks the key as modified, the same state RptData's key constructors produce.
	 */
	public RptKeyObj(int rptkeyi) {
		clear();
		this.rptkeyi = rptkeyi;
		this.modifiedFields.add(RptKeyObj.RPT_RPTKEYI_IDX);
	}

	public RptKeyObj(RptKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public RptKeyObj clone() {
		return new RptKeyObj(this);
	}

	/**
	 * The new RptData is empty; this key's value is not copied into it.
	 */
	@Override
	public RptData createReferencedDataSet() {
		return new RptData();
	}

	public int numFields() {
		return RptKeyObj.FIELDINFO.length;
	}

	public int getFieldType(final int nIdx) {
		return RptKeyObj.FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return RptKeyObj.FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return RptKeyObj.FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return RptKeyObj.FIELDINFO[nIdx].getLength();
	}

	@Override
	public RptKeyObj createDataSet() {
		return new RptKeyObj();
	}

	public String getTabName() {
		return RptKeyObj.TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return RptKeyObj.FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return RptKeyObj.TABLEINFO;
	}

	/**
	 * A key object declares no table references and returns a new empty array on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Follows the same copy rules as RptData.assign, restricted to RptKeyObj.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof RptKeyObj) {
			final RptKeyObj dataset = (RptKeyObj)value;
			this.rptkeyi = dataset.rptkeyi;
			this.modifiedFields.clear();
			if(dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null)
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			return ;
		}

		throw new IllegalArgumentException("Expected RptKeyObj");
	}

	/**
	 * Clears the value and the modified set only, leaving conditions and non-bindable fields as
	 * they are.
	 */
	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.rptkeyi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if(this == value)
			return true;
		else if(value instanceof RptKeyObj) {
			final RptKeyObj other = (RptKeyObj)value;
			if(this.rptkeyi != other.rptkeyi) return false;
			return true;
		}
		else
			return false;
	}

	/**
	 * The same function as RptData.smear, so key 1048576 hashes to 0x112113 in both classes.
	 */
	private final int smear(int hashCode) {
	        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(this.rptkeyi);
	}

	public int getCMHash() {
		return this.rptkeyi;
	}

	public int getLongField(final int nIdx) {
		final int result;
		switch (nIdx) {
			case RPT_RPTKEYI_IDX:
				result = this.rptkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	/**
	 * Unlike in RptData, neither this method nor setRptkeyi calls assertIsWriteable, and the index
	 * is marked inside the case, so a wrong index throws before anything changes.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case RPT_RPTKEYI_IDX:
				this.rptkeyi = value;
				this.modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * For index 0 this returns the same value as getLongField.
	 */
	@Override
	public int getNumericField(final int nIdx) {
		final int result;
		switch (nIdx) {
			case RPT_RPTKEYI_IDX:
				result = this.rptkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	public int[] getKeyList() {
		return RptKeyObj.KEYLIST;
	}

	public void setRptkeyi(final int value) {
		this.rptkeyi = value;
		this.modifiedFields.add(RPT_RPTKEYI_IDX);
	}

	public int getRptkeyi() {
		return this.rptkeyi;
	}

	public void setRptkeyi(final int value, final ConditionEnum condition) {
		setRptkeyi(value);
		this.fieldConditions.put(RPT_RPTKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt reads decimal text, so "42" gives key 42, while non-numeric or out-of-range
	 * text throws NumberFormatException.
	 */
	public static RptKeyObj toRptKeyObj(String rptkeyi) {
		return new RptKeyObj(Integer.parseInt(rptkeyi));
	}
}
