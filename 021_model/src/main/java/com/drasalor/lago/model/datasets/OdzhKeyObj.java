/*
 * Holds the single integer key of the odzh table and provides DataSetKey's generic, index-based
 * field access over it, answering name, type, flag and length lookups from the static FIELDINFO
 * and TABLEINFO. The int constructor, setOdzhlogkeyi and setLongField each record index 0 in
 * modifiedFields; clear empties that set, and assign copies it along with another key's field
 * conditions and not-bindable fields. Equality and hashing depend only on the key value.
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

public final class OdzhKeyObj extends DataSetKey implements Cloneable, CMHashable  {
	private static final long serialVersionUID = 1L;
	
	// indexes for fields
	public static final int ODZH_ODZHLOGKEYI_IDX = 0;
	
	// field information
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "odzhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
	};
	
	// table information
	public static final TableInfo TABLEINFO = new TableInfo("odzh", FIELDINFO, ODZH_ODZHLOGKEYI_IDX);
	
	private static final int[] KEYLIST = {0};

	private int odzhlogkeyi;

	public OdzhKeyObj() {
		clear();
	}
	
	public OdzhKeyObj(int odzhlogkeyi) {
		clear();
		this.odzhlogkeyi = odzhlogkeyi;
		modifiedFields.add(ODZH_ODZHLOGKEYI_IDX);
	}
	
	public OdzhKeyObj(OdzhKeyObj dataset) {
		// No clear call is needed first, because assign overwrites the value and clears all three
		// tracking collections itself.
		assign(dataset);
	}
	
	public OdzhKeyObj clone() {
		return new OdzhKeyObj(this);
	}
	
	public OdzhData createReferencedDataSet() {
		return new OdzhData();
	}
	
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
	
	public OdzhKeyObj createDataSet() {
		return new OdzhKeyObj();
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
		return new TableRefInfo[0];
	}
	
	/**
	 * A null or non-OdzhKeyObj argument throws before anything changes; source collections that
	 * are null are skipped, which leaves this object's ones empty.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof OdzhKeyObj))
			throw new IllegalArgumentException("Expected OdzhKeyObj");
		OdzhKeyObj dataset = (OdzhKeyObj) value;
		
		this.odzhlogkeyi = dataset.odzhlogkeyi;
		
		this.modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			this.modifiedFields.addAll(dataset.getModifiedFields());
		this.fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			this.fieldConditions.putAll(dataset.getFieldConditions());
		this.notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			this.notBindableFields.addAll(dataset.getNotBindableFields());
	}
	
	/**
	 * Resets only the value and modifiedFields; fieldConditions and notBindableFields keep what
	 * they held.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.odzhlogkeyi = 0;
	}
	
	/**
	 * Only the value counts, so keys with different modified sets or conditions can still be
	 * equal.
	 */
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (!(value instanceof OdzhKeyObj))
			return false;
		
		OdzhKeyObj other = (OdzhKeyObj) value;
		return this.odzhlogkeyi == other.odzhlogkeyi;
	}
	
	/**
	 * Spreads high bits into low ones: for 0x100000 the first step gives 0x100101 and the result
	 * is 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113, while any value below 16 passes unchanged.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		return smear(odzhlogkeyi);
	}
	
	/**
	 * Returns the raw key value, unlike hashCode, which smears it.
	 */
	public int getCMHash() {
		return odzhlogkeyi;
	}
	
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case ODZH_ODZHLOGKEYI_IDX:
				return this.odzhlogkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * Any index but 0 throws before modifiedFields is touched, so a failed call records nothing.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case ODZH_ODZHLOGKEYI_IDX:
				this.odzhlogkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		this.modifiedFields.add(nIdx);
	}
	
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case ODZH_ODZHLOGKEYI_IDX:
				return this.odzhlogkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setOdzhlogkeyi(int value) {
		this.odzhlogkeyi = value;
		this.modifiedFields.add(ODZH_ODZHLOGKEYI_IDX);
	}
	
	public int getOdzhlogkeyi() {
		return this.odzhlogkeyi;
	}
	
	
	public void setOdzhlogkeyi(int value, ConditionEnum condition) {
		setOdzhlogkeyi(value);
		fieldConditions.put(ODZH_ODZHLOGKEYI_IDX, condition);
	}
	
	/** Parses a String into an OdzhKeyObj */
	public static OdzhKeyObj toOdzhKeyObj(String odzhlogkeyi) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-decimal text; a
		// parsed key has its field marked modified through the int constructor.
		return new OdzhKeyObj(Integer.parseInt(odzhlogkeyi));
	}
}
