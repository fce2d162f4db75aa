/*
 * Holds only the key field of a brzh row, the value that BrzhData.createKeyObj produces and the
 * BrzhData key constructor reads back. It mirrors BrzhData's metadata for that one field and
 * tracks modified fields and conditions through the inherited collections in the same way. It can
 * also parse a key from its decimal string form.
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

public final class BrzhKeyObj extends DataSetKey implements Cloneable, CMHashable {
	public static final int BRZH_BRZHLOGKEYI_IDX = 0;
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(BrzhKeyObj.BRZH_BRZHLOGKEYI_IDX, 1, 2, "brzhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
	};	public static final TableInfo TABLEINFO = new TableInfo("brzh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);
	
	private static final long serialVersionUID = 1L;

	private static final int[] KEYLIST = new int[] { 0 };
	
	private int brzhlogkeyi;
	
	public BrzhKeyObj() {
		clear();
	}
		
	/**
	 * Marks field 0 as modified so the key counts as set.
	 */
	public BrzhKeyObj(final int brzhlogkeyi) {
		clear();
		this.brzhlogkeyi = brzhlogkeyi;
		modifiedFields.add(0);
	}
	
	public BrzhKeyObj(final BrzhKeyObj dataset) {
		assign(dataset);
	}
		
	@Override
	public BrzhKeyObj clone() {
		return new BrzhKeyObj(this);
	}

	/**
	 * Returns an empty BrzhData; the key value is not copied into it.
	 */
	@Override
	public BrzhData createReferencedDataSet() {
		return new BrzhData();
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
	public BrzhKeyObj createDataSet() {
		return new BrzhKeyObj();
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
	 * Returns a new empty array on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {};
	}

	/**
	 * Copies the key and replaces all three tracking collections from the source. A null source
	 * fails in SafeGuard, and other types throw IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");		
		if (value instanceof BrzhKeyObj) {
			BrzhKeyObj data = (BrzhKeyObj) value;
			this.brzhlogkeyi = data.brzhlogkeyi;
			modifiedFields.clear();
			if (data.getModifiedFields() != null) modifiedFields.addAll(data.getModifiedFields());
			fieldConditions.clear();
			if (data.getFieldConditions() != null) fieldConditions.putAll(data.getFieldConditions());
			notBindableFields.clear();
			if (data.getNotBindableFields() != null) notBindableFields.addAll(data.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected BrzhKeyObj");
		}
	}

	/**
	 * Resets the key to 0 and empties modifiedFields; conditions stay.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		this.brzhlogkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof BrzhKeyObj) {
			BrzhKeyObj data = (BrzhKeyObj) value;
			return this.brzhlogkeyi == data.brzhlogkeyi;
		}
		
		return false;
	}
	
	/**
	 * Uses the same mixing as BrzhData, so a key object and its row hash alike: key 4096 gives
	 * 4385 in both.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		return smear(brzhlogkeyi);
	}
	
	public int getCMHash() {
		return brzhlogkeyi;
	}

	public int getLongField(final int nIdx) {
		switch(nIdx) {
			case BrzhKeyObj.BRZH_BRZHLOGKEYI_IDX: return brzhlogkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * Only index 0 is accepted; other indexes throw before anything is marked.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch(nIdx) {
			case BrzhKeyObj.BRZH_BRZHLOGKEYI_IDX:
				this.brzhlogkeyi = value;
				modifiedFields.add(nIdx);	return;			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public int getNumericField(final int nIdx) {
		switch(nIdx) {
			case BrzhKeyObj.BRZH_BRZHLOGKEYI_IDX: return brzhlogkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/** BRZHLOGKEYI methods */
	public void setBrzhlogkeyi(final int value) {
		this.brzhlogkeyi = value; 
		modifiedFields.add(0);
	}
	
	public int getBrzhlogkeyi() {
		return brzhlogkeyi;
	}
	
	public void setBrzhlogkeyi(final int value, final ConditionEnum condition) {
		setBrzhlogkeyi(value);
		fieldConditions.put(0, condition);
	}
			
	/**
	 * Parses a decimal string with Integer.parseInt, so "42" gives a key of 42 with field 0
	 * marked. Non-numeric or null input throws NumberFormatException.
	 */
	public static BrzhKeyObj toBrzhKeyObj(final String brzhlogkeyi) {
		return new BrzhKeyObj(Integer.parseInt(brzhlogkeyi));
	}
	
}
