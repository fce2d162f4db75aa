/*
 * Holds only the key field of a pszh record, index 0, with the same modified-field and condition
 * tracking as the full record. PszhData creates one through createKeyObj and accepts one in its
 * key constructor. Equality, hashCode and getCMHash here are computed exactly as in PszhData, so a
 * key and its record hash alike. Unlike the record, these setters run no writeability check.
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

public final class PszhKeyObj
	extends DataSetKey
	implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	
	public static final int PSZH_PSZHLOGKEYI_IDX = 0; 
	
	/**
	 * The single entry matches PszhData's entry for index 0, so the key field sits at the same
	 * index in both classes.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "pszhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
	};
	public static final TableInfo TABLEINFO = new TableInfo("pszh", FIELDINFO, 0); 
	private static final int[] KEYLIST = {
		PSZH_PSZHLOGKEYI_IDX
	};
	
	private int pszhlogkeyi;
	
	public PszhKeyObj() {
		super();
		clear();
	}
	
	public PszhKeyObj(int pszhlogkeyi) {
		super();
		clear();
		this.pszhlogkeyi = pszhlogkeyi;
		modifiedFields.add(0);
	}
	
	public PszhKeyObj(PszhKeyObj dataset) {
		super();
		assign(dataset);
	}
	
	@Override
	public PszhKeyObj clone() {
		return new PszhKeyObj(this);
	}
	
	/**
	 * Returns a blank record that does not carry this key; new PszhData(key) is the way to get a
	 * record with the key filled in.
	 */
	@Override
	public PszhData createReferencedDataSet() {
		return new PszhData();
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
	
	@Override
	public PszhKeyObj createDataSet() {
		return new PszhKeyObj();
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
	 * Builds a new empty array on every call, whereas PszhData returns the shared PszhDataRef
	 * array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {
		};
	}
	
	/**
	 * Works like PszhData.assign: a non-key argument throws, and all three tracking collections
	 * are cleared and then refilled from the source.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PszhKeyObj dataset) {
			this.pszhlogkeyi = dataset.pszhlogkeyi;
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
			throw new IllegalArgumentException("Expected PszhKeyObj");
		}
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		this.pszhlogkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof PszhKeyObj other) {
			return (
				(pszhlogkeyi == other.pszhlogkeyi)
		);
		} else {
			return false;
		}
	}
	
	/**
	 * Same smear as PszhData, so a key and its record give equal hashCode values, for example
	 * 0x100000 becomes 0x112113 in both.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
	}
	
	@Override
	public int hashCode() {
		return smear(pszhlogkeyi);
	}
	
	public int getCMHash() {
		return pszhlogkeyi;
	}
	
	public int getLongField(int nIdx) {
		return (switch (nIdx) {
			case 0 -> pszhlogkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		});
	}
	
	/**
	 * Only index 0 is accepted, and it is marked as modified only on success. Any other index
	 * throws before anything changes.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case 0 -> {
				this.pszhlogkeyi = value;
				modifiedFields.add(nIdx);
			}
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public int getNumericField(int nIdx) {
		return (switch (nIdx) {
			case 0 -> pszhlogkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		});
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setPszhlogkeyi(int value) {
		this.pszhlogkeyi = value;
		modifiedFields.add(0);
	}
	
	public int getPszhlogkeyi() {
		return pszhlogkeyi;
	}
	
	public void setPszhlogkeyi(int value, ConditionEnum condition) {
		setPszhlogkeyi(value);
		this.fieldConditions.put(0, condition);
	}
	
	/**
	 * Integer.parseInt takes an optional sign and decimal digits, so "42" and "+42" both give key
	 * 42 with index 0 marked. Null, blank, padded such as " 42", non-numeric, or out-of-int-range
	 * text throws NumberFormatException.
	 */
	public static PszhKeyObj toPszhKeyObj(String pszhlogkeyi) {
		return new PszhKeyObj(
					Integer.parseInt(pszhlogkeyi)
		);
	}
}
