/*
 * Holds just the two key columns of a cmz row as a DataSetKey, with the same index constants,
 * field metadata, hashing and equality as the key part of CmzData. It is built from int values,
 * from strings via toCmzKeyObj, or from a row through CmzData.createKeyObj.
 * createReferencedDataSet hands back an empty CmzData for that kind of key. Setters mark indexes
 * in modifiedFields as CmzData's do, but none of them calls a writability check.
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

@SuppressWarnings("unused")
public final class CmzKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	/**
	 * These constants have the same values as CmzData's key indexes, so an index addresses the
	 * same column in either type.
	 */
	public static final int CMZ_CMZCRCKEYI_IDX = 0;
	public static final int CMZ_CMZCRMKEYI_IDX = 1;

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(CMZ_CMZCRCKEYI_IDX, 9, 2, "cmzcrckeyi", 0, 0),
		new FieldInfo(CMZ_CMZCRMKEYI_IDX, 9, 2, "cmzcrmkeyi", 0, 0),
	};

	/**
	 * Uses the same table name as CmzData, so getTabName returns cmz for both.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("cmz", CmzKeyObj.FIELDINFO, 0);

	private static final int[] KEYLIST = {CMZ_CMZCRCKEYI_IDX,CMZ_CMZCRMKEYI_IDX};

	private int  cmzcrckeyi;
	private int  cmzcrmkeyi;

	public CmzKeyObj() {
		super();
		clear();
	}

	/**
	 * Marks both key indexes modified; (5, 9) yields keys 5 and 9 with the modified set {0, 1}.
	 */
	public CmzKeyObj(final int cmzcrckeyi, final int cmzcrmkeyi) {
		super();
		this.clear();
		this.cmzcrckeyi = cmzcrckeyi;
		this.cmzcrmkeyi = cmzcrmkeyi;
		this.modifiedFields.add(CMZ_CMZCRCKEYI_IDX);
		this.modifiedFields.add(CMZ_CMZCRMKEYI_IDX);
	}

	public CmzKeyObj(final CmzKeyObj dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public CmzKeyObj clone() {
		return new CmzKeyObj(this);
	}

	/**
	 * Returns an empty CmzData, not one filled with this key's values.
	 */
	@Override
	public CmzData createReferencedDataSet() {
		return new CmzData();
	}

	public int numFields() { 
		return CmzKeyObj.FIELDINFO.length; 
	}

	public int getFieldType(final int nIdx) { 
		return CmzKeyObj.FIELDINFO[nIdx].getType(); 
	}

	public String getFieldName(final int nIdx) { 
		return CmzKeyObj.FIELDINFO[nIdx].getField(); 
	}

	public int getFieldFlags(final int nIdx) { 
		return CmzKeyObj.FIELDINFO[nIdx].getFlags(); 
	}

	public int getFieldLen(final int nIdx) { 
		return CmzKeyObj.FIELDINFO[nIdx].getLength(); 
	}

	@Override
	public CmzKeyObj createDataSet() {
		return new CmzKeyObj();
	}

	public String getTabName() { 
		return CmzKeyObj.TABLEINFO.getTable(); 
	}

	public FieldInfo[] getFieldInfoArr() { 
		return CmzKeyObj.FIELDINFO; 
	}

	public TableInfo getTableInfo() {
		return TABLEINFO; 
	}

	/**
	 * Returns a new empty array on each call, so a key object reports no table references, while
	 * CmzData reports two.
	 */
	public TableRefInfo[] getTableRefInfo() { 
		return new TableRefInfo[0]; 
	}

	/**
	 * Same copy rules as CmzData.assign: null is rejected, other types throw, and the bookkeeping
	 * is cleared and then copied.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CmzKeyObj) {
			final CmzKeyObj copy = (CmzKeyObj) value;
			this.cmzcrckeyi = copy.cmzcrckeyi;
			this.cmzcrmkeyi = copy.cmzcrmkeyi;
			this.modifiedFields.clear();
			if (copy.getModifiedFields() != null)
				this.modifiedFields.addAll(copy.getModifiedFields());
			this.fieldConditions.clear();
			if (copy.getFieldConditions() != null)
				this.fieldConditions.putAll(copy.getFieldConditions());
			this.notBindableFields.clear();
			if (copy.getNotBindableFields() != null)
				this.notBindableFields.addAll(copy.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected CmzKeyObj");
		}
	}

	/**
	 * Leaves fieldConditions and notBindableFields untouched.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.cmzcrckeyi = 0;
		this.cmzcrmkeyi = 0;
	}

	/**
	 * Both keys must match, so two key objects with equal values act as one entry in hash-based
	 * collections.
	 */
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		} else if (value instanceof CmzKeyObj) {
			final CmzKeyObj valueObj = (CmzKeyObj) value;
			return this.cmzcrckeyi == 	valueObj.cmzcrckeyi &&  
				this.cmzcrmkeyi == 	valueObj.cmzcrmkeyi ;
		} else {
			return false;
		}
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Same formula as CmzData.hashCode, so a row and its createKeyObj result hash alike even
	 * though they never compare equal.
	 */
	@Override
	public int hashCode() {
		return smear((cmzcrckeyi ^ (cmzcrmkeyi<<16)));
	}

	public int getCMHash() {
		return this.cmzcrckeyi;
	}

	public int getLongField(final int nIdx) {
		final int ret;
		switch (nIdx) {
			case 0: ret = cmzcrckeyi; break;
			case 1: ret = cmzcrmkeyi; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Unlike CmzData's version, no writability check runs before the write.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case 0: { cmzcrckeyi = value; break; }
			case 1: { cmzcrmkeyi = value; break; }
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Gives the same result as getLongField, since both columns are int.
	 */
	public int getNumericField(final int nIdx) {
		final int ret;
		switch (nIdx) {
			case 0: ret = cmzcrckeyi; break;
			case 1: ret = cmzcrmkeyi; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Assigns directly without a writability check, then marks the index modified.
	 */
	public void setCmzcrckeyi(int value) {
		this.cmzcrckeyi = value;
		this.modifiedFields.add(CMZ_CMZCRCKEYI_IDX);
	}
	public int getCmzcrckeyi() {
		return this.cmzcrckeyi;
	}
	public void setCmzcrckeyi(final int value,final ConditionEnum condition) {
		this.setCmzcrckeyi(value);
		this.fieldConditions.put(CMZ_CMZCRCKEYI_IDX,condition);
	}

	public void setCmzcrmkeyi(int value) {
		this.cmzcrmkeyi = value;
		this.modifiedFields.add(CMZ_CMZCRMKEYI_IDX);
	}
	public int getCmzcrmkeyi() {
		return this.cmzcrmkeyi;
	}
	public void setCmzcrmkeyi(final int value,final ConditionEnum condition) {
		this.setCmzcrmkeyi(value);
		this.fieldConditions.put(CMZ_CMZCRMKEYI_IDX,condition);
	}

	/**
	 * Parses both strings with Integer.parseInt, so a null or non-numeric string throws
	 * NumberFormatException; ("12", "4") gives keys 12 and 4 with both indexes marked modified.
	 */
	public static CmzKeyObj toCmzKeyObj(final String cmzcrckeyi, final String cmzcrmkeyi){
		final CmzKeyObj ret = new CmzKeyObj(Integer.parseInt(cmzcrckeyi), Integer.parseInt(cmzcrmkeyi));
		return ret;
	}
	

}
