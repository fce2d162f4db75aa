/*
 * Holds only the pltkeyi key of a plt row and uses the same table name and key index as PltData,
 * so it can address one row. PltData.createKeyObj and the PltData(PltKeyObj) constructor convert
 * between the two. Every setter, named or index-based, records index 0 in modifiedFields, and none
 * of them calls assertIsWriteable. toPltKeyObj builds a key from its decimal string form.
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

public final class PltKeyObj extends DataSetKey implements Cloneable, CMHashable{
	private static final long serialVersionUID = 1L;
    public static final int PLT_PLTKEYI_IDX = 0; /* Primary KeyHandle */
	
	
	public static final FieldInfo[] FIELDINFO = {
		// 0: Primary KeyHandle
		new FieldInfo	(PLT_PLTKEYI_IDX, 1, 2,
						"pltkeyi",
						0,
						0
						)
	};
	
	public static final TableInfo TABLEINFO = new TableInfo("plt", FIELDINFO, 0);
	
	private static final int[] KEYLIST = {PLT_PLTKEYI_IDX};
    public PltKeyObj() {
		clear();
	}
	
    /**
     * Sets the key and marks index 0 modified, as the matching PltData constructor does.
     */
    public PltKeyObj(int pltkeyi0) {
		clear();
		this.pltkeyi = pltkeyi0;
		modifiedFields.add(PLT_PLTKEYI_IDX);
	}
	
    public PltKeyObj (PltKeyObj dataset) {
		assign(dataset);	
	}
	
	@Override
	public PltKeyObj clone() {
		return new PltKeyObj(this);
	}
	
	/**
	 * Returns an empty PltData; this key is not copied into it.
	 */
	@Override
	public PltData createReferencedDataSet(){
		return new PltData();
	}
	
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public int getFieldType (int nIdx) {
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
	public PltKeyObj createDataSet() {
		return new PltKeyObj();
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
	
	/**
	 * This key has no relations, and a new empty array is returned on each call.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Copies the key and replaces all three tracking collections with the source's; any other type
	 * throws IllegalArgumentException.
	 */
	@Override
	public void assign (AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PltKeyObj) {
			PltKeyObj dataset = (PltKeyObj)value;
			this.pltkeyi = dataset.pltkeyi;
			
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
			
			return;
		}
		throw new IllegalArgumentException("Expected PltKeyObj");
	}
	
	/**
	 * Resets the key to 0 and empties modifiedFields; fieldConditions and notBindableFields keep
	 * their entries.
	 */
	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.pltkeyi = 0;
		
	}
	
	@Override
	public boolean equals (Object value) {
		if (this == value) return true;
		if (value instanceof PltKeyObj) {
			PltKeyObj other = (PltKeyObj)value;
			return (this.pltkeyi == other.pltkeyi);
		}
		return false;
	}
	
	/**
	 * Uses the same mixing as PltData.smear, so a key object and a PltData with the same pltkeyi
	 * have the same hashCode, although equals never matches across the two classes.
	 */
	private final int smear (int hashCode) {
		hashCode ^= (hashCode>>>20)^(hashCode>>>12);
		return hashCode ^ (hashCode>>>7) ^ (hashCode>>>4);
	}
	
	@Override
	public int hashCode() {
		return smear(pltkeyi);
	}
	
	@Override
	public int getCMHash() {
		return pltkeyi;
	}
	
	@Override
	public int getLongField (int nIdx) {
		switch (nIdx) {
			
			case PLT_PLTKEYI_IDX:
				return pltkeyi;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField (int nIdx, int value) {
		switch (nIdx) {
			
			case PLT_PLTKEYI_IDX:
				pltkeyi = value;
				break;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	@Override
	public int getNumericField (int nIdx) {
		switch (nIdx) {
			
			case PLT_PLTKEYI_IDX:
				return pltkeyi;
			
			default:throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setPltkeyi (int pltkeyi0) {
		this.pltkeyi = pltkeyi0;
		this.modifiedFields.add(PLT_PLTKEYI_IDX);
	}
	
	public int getPltkeyi() {
		return pltkeyi;
	}
	
	public void setPltkeyi (int value, ConditionEnum condition) {
		setPltkeyi(value);
		fieldConditions.put(PLT_PLTKEYI_IDX, condition);
	}
	
	

	
	private int pltkeyi;
	
	/**
	 * Parses str as a decimal int, so "42" yields a key of 42 with index 0 marked modified; a null
	 * or non-numeric string, or one beyond int range, throws NumberFormatException.
	 */
	public static PltKeyObj toPltKeyObj(String str) {
		int pltkeyi0 = Integer.parseInt(str);
		PltKeyObj key = new PltKeyObj(pltkeyi0);
		return key;
	}

}
