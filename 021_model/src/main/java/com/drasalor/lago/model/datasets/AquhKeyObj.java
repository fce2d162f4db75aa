/*
 * Holds the single long key of the "aquh" table as a DataSetKey, with the same record of modified
 * fields, field conditions and not-bindable fields that its setters and assign maintain. Metadata
 * is read from the static FIELDINFO and TABLEINFO, while getLongLongField and setLongLongField
 * reach the key through index 0. Copies go through assign, so clone keeps the source's
 * bookkeeping. createReferencedDataSet yields an AquhData.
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

import java.util.Objects;

public final class AquhKeyObj extends DataSetKey
	implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	public static final int AQUH_AQUHLOGKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 16, "aquhlogkeyi", 0, 0)
	};
	
	public static final TableInfo TABLEINFO = new TableInfo("aquh", FIELDINFO, LagoDbVersionEnum.LAGO_6_9_1.value);
	
	private static final int[] KEYLIST = new int[] { 0 };
	private long aquhlogkeyi;
	
	public AquhKeyObj() {
		clear();
	}

	/**
	 * Marks field 0 modified, so a key built this way reports its value as set; the no-argument
	 * constructor leaves nothing marked.
	 */
	public AquhKeyObj(long aquhlogkeyi) {
		clear();
		this.aquhlogkeyi = aquhlogkeyi;
		modifiedFields.add(0);
	}
	
	public AquhKeyObj(AquhKeyObj dataset) {
		assign(dataset);
	}
	
	@Override
	public AquhKeyObj clone() {
		return new AquhKeyObj(this);
	}

	@Override
	public AquhData createReferencedDataSet() {
		return new AquhData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Out-of-range indexes throw ArrayIndexOutOfBoundsException from the array access.
	 */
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
	public AquhKeyObj createDataSet() {
		return new AquhKeyObj();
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
		return new TableRefInfo[] {
		};
	}

	/**
	 * Rejects null via SafeGuard and any other type with IllegalArgumentException; otherwise it
	 * replaces the key and all three bookkeeping collections with the source's.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof AquhKeyObj) {
			AquhKeyObj dataset = (AquhKeyObj)value;
			aquhlogkeyi = dataset.aquhlogkeyi;
			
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
			throw new IllegalArgumentException("Expected AquhKeyObj");
		}
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		
		aquhlogkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		// Compares only aquhlogkeyi, ignoring the bookkeeping collections.
		if (this == value) return true;
		if (value instanceof AquhKeyObj) {
			AquhKeyObj other = (AquhKeyObj)value;
			
			return (aquhlogkeyi == other.aquhlogkeyi && true);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the inherited hash with Objects.hash of the boxed key, using the usual
		// multiply-by-31 pattern.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(aquhlogkeyi);
		return result;
	}
	
	/**
	 * Only index 0 is valid; any other index throws IllegalArgumentException.
	 */
	public long getLongLongField(int nIdx) {
		switch(nIdx) {
			
			case 0:
				return aquhlogkeyi; 
		
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongLongField(int nIdx, long value) {
		switch(nIdx) {
			
			case 0:
				aquhlogkeyi = value;
				break;
		
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Marking happens after the switch, so an invalid index changes nothing.
		modifiedFields.add(nIdx);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setAquhlogkeyi(long value) {
		this.aquhlogkeyi = value;
		modifiedFields.add(AQUH_AQUHLOGKEYI_IDX);
	}
	
	public long getAquhlogkeyi() {
		return aquhlogkeyi;
	}

	/**
	 * The value setter runs first and marks the field; cond then replaces any condition already
	 * held for index 0.
	 */
	public void setAquhlogkeyi(long value, ConditionEnum cond) {
		setAquhlogkeyi(value);
		fieldConditions.put(AQUH_AQUHLOGKEYI_IDX, cond);
	}

	/**
	 * Long.parseLong accepts the full long range and throws NumberFormatException on null or
	 * non-numeric text.
	 */
	public static AquhKeyObj toAquhKeyObj(String aquhlogkeyi) {
		return new AquhKeyObj(Long.parseLong(aquhlogkeyi));
	}
}
