/*
 * Carries only the agrkeyi key of an agr row, with the same field metadata, index 0 and
 * modifiedFields and fieldConditions tracking as AgrData. AgrData.createKeyObj produces one from a
 * row, the AgrData(AgrKeyObj) constructor turns one back into a row holding just the key, and
 * createReferencedDataSet yields an empty AgrData. Hashing uses the same smear over agrkeyi as
 * AgrData, so a key and a row with equal agrkeyi hash alike, though equals never matches across
 * the two types.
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

public final class AgrKeyObj extends DataSetKey implements Cloneable,CMHashable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int AGR_AGRKEYI_IDX = 0;
	/**
	 * A single entry equal to AgrData's first, so index 0 means agrkeyi in both classes.
	 */
	public final static FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(AGR_AGRKEYI_IDX, 1, 2, "agrkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("agr",FIELDINFO,0);

	
	public int numFields() {
		return FIELDINFO.length;
	}
	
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
	
	public AgrKeyObj createDataSet() {
		return new AgrKeyObj();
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
	 * A new empty array is returned on each call; unlike AgrData, the key object lists no table
	 * links.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {};
	}
	
	
    /**
     * Copies the key and replaces all three tracking collections with the source's; only an
     * AgrKeyObj is accepted.
     */
    public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof AgrKeyObj)) throw new IllegalArgumentException("Expected AgrKeyObj");
		AgrKeyObj dataset = (AgrKeyObj)value;

		this.agrkeyi = dataset.agrkeyi;
		this.modifiedFields.clear();
		if (dataset.getModifiedFields()!=null) this.modifiedFields.addAll(dataset.getModifiedFields());
		this.fieldConditions.clear();
		if (dataset.getFieldConditions()!=null) this.fieldConditions.putAll(dataset.getFieldConditions());
		this.notBindableFields.clear();
		if (dataset.getNotBindableFields()!=null) this.notBindableFields.addAll(dataset.getNotBindableFields());
	}

	@Override
	public AgrData createReferencedDataSet() {
		return new AgrData();
	}
	
	@Override
	public void clear() {
		this.modifiedFields.clear();


		this.agrkeyi = 0;
	}
	
	/**
	 * Compares only agrkeyi, ignoring modifiedFields and fieldConditions.
	 */
	public boolean equals(Object value) {
		if (this==value) return true;
		if (!(value instanceof AgrKeyObj)) return false;
		AgrKeyObj obj = (AgrKeyObj)value;
		
		if (this.agrkeyi != obj.agrkeyi) return false;

		return true;
	}

	@Override
	public AgrKeyObj clone() {
		return new AgrKeyObj(this);
	}
	
	public AgrKeyObj() {
		super();
		this.clear();
	}
	
	public AgrKeyObj(int agrkeyi) {
		super();
		this.clear();
			this.agrkeyi = agrkeyi;
			this.modifiedFields.add(0);
	}

	public AgrKeyObj(AgrKeyObj dataset) {
		super();
		this.assign(dataset);
	}
	
	/**
	 * Same mixing as AgrData's smear, so a key with agrkeyi 4096 hashes to 4385 in both classes.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		return smear(this.getCMHash());
	}
	public int getCMHash() {
		int hashCode = agrkeyi;
		return hashCode;
	}
	
	public int getLongField(int nIdx) {

		switch(nIdx) {
			case 0:
				return this.agrkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	
	}
	
	/**
	 * Only index 0 is accepted; any other index throws before modifiedFields is changed.
	 */
	public void setLongField(int nIdx, int value) {

		switch(nIdx) {
			case 0:
				this.agrkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case 0:
				return this.agrkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	private static final int[] KEYLIST = { 0 };
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	
	public void setAgrkeyi(int value) {

		this.agrkeyi = value;
		this.modifiedFields.add(0);
	}
	
	public int getAgrkeyi() {
		return this.agrkeyi;
	}
	
	public void setAgrkeyi(int value, ConditionEnum condition) {
		this.setAgrkeyi(value);
		fieldConditions.put(0, condition);
	}
	
		private int agrkeyi;
	/**
	 * Parses the text as a decimal int, so "42" gives a key of 42 with index 0 marked modified;
	 * null or non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	public static AgrKeyObj toAgrKeyObj(String agrkeyi) {
		return new AgrKeyObj(Integer.parseInt(agrkeyi));
	}
	
	
}
