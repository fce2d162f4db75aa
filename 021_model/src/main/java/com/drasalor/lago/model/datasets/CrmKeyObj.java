/*
 * Holds only the crmkeyi key of the crm table at index 0 and tracks, like CrmData, which index was
 * set and under which condition. CrmData.createKeyObj produces it and the CrmData(CrmKeyObj)
 * constructor reads it, while createReferencedDataSet yields an empty CrmData. Equality and
 * hashing both rest on the key alone, and toCrmKeyObj parses one from text.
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

public final class CrmKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1;

	public static final int CRM_CRMKEYI_IDX = 0;

	/*lint -e785 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 1, 2, "crmkeyi", 0, 0),
				};
	/*lint +e785 */

	public static final TableInfo TABLEINFO = new TableInfo("crm", FIELDINFO, 0);

	private int crmkeyi;

	private static final int[] KEYLIST = { CRM_CRMKEYI_IDX };

	public CrmKeyObj() {
		clear();
	}

	/**
	 * Marks index 0 modified, so the key counts as set even when it is 0.
	 */
	public CrmKeyObj(int crmkeyi) {
		clear();
		this.crmkeyi = crmkeyi;
		modifiedFields.add(0);
	}

	public CrmKeyObj(CrmKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public CrmKeyObj clone() {
		return new CrmKeyObj(this);
	}

	/**
	 * Returns an empty CrmData, not one carrying this key.
	 */
	@Override
	public CrmData createReferencedDataSet() {
		return new CrmData();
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
	public CrmKeyObj createDataSet() {
		return new CrmKeyObj();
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
	 * A key object declares no references and gets a new empty array on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Accepts only another CrmKeyObj; it copies the key and replaces all three tracking
	 * collections with the source's, skipping any the source reports as null.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof CrmKeyObj) {
			CrmKeyObj dataset = (CrmKeyObj) value;
			
		        this.crmkeyi = dataset.crmkeyi;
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
			throw new IllegalArgumentException("Expected CrmKeyObj");
		}
	}

	/**
	 * Zeroes the key and clears modified indexes; conditions and non-bindable indexes stay.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
	        this.crmkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		} else if (value instanceof CrmKeyObj) {
			final CrmKeyObj other = (CrmKeyObj) value;
			return this.crmkeyi == other.crmkeyi;
		} else {
			return false;
		}
	}
	
	/**
	 * Same bit folding as in CrmData, so a CrmKeyObj and a CrmData with the same key get equal
	 * hashCode values, for example 17 for key 16.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(this.crmkeyi);
	}
	
	public int getCMHash() {
		return this.crmkeyi;
	}

	public int getLongField(final int nIdx) {
		int rets;
		switch (nIdx) {
			case 0:
				rets = this.crmkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rets;
	}

	/**
	 * Unlike CrmData, makes no writability check; index 0 is marked modified inside its case, so
	 * any other index throws without changes.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case 0:
		                crmkeyi = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(final int nIdx) {
		int rets;
		switch (nIdx) {
			case 0:
				rets = this.crmkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rets;
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Writes the key without any writability check.
	 */
	public void setCrmkeyi(final int value) {
		this.crmkeyi = value;
		modifiedFields.add(0);
	}

	public int getCrmkeyi() {
		return this.crmkeyi;
	}

	/**
	 * The condition is stored under index 0 only after the value is set.
	 */
	public void setCrmkeyi(final int value, final ConditionEnum condition) {
		setCrmkeyi(value);
		fieldConditions.put(0, condition);
	}

	/**
	 * Parses the text with Integer.parseInt, so "42" gives key 42 marked modified, while null,
	 * blank or out-of-range text throws NumberFormatException.
	 */
	public static CrmKeyObj toCrmKeyObj(final String crmkeyi) {
		return new CrmKeyObj(Integer.parseInt(crmkeyi));
	}

}
