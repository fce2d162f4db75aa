/*
 * Holds the single-integer key of the proh table and tracks which of its fields were set and under
 * what condition, so generic dataset code can read and write it by field index. FIELDINFO and
 * TABLEINFO describe the one column, and KEYLIST marks that column as the key.
 * createReferencedDataSet yields the matching ProhData row. Setters and the int constructor add
 * index 0 to modifiedFields, and assign copies the value plus the modified, condition and
 * not-bindable collections from another key. Equality and hashing depend on prohlogkeyi alone.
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

public final class ProhKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	public static final int PROH_PROHLOGKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "prohlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
	};

	public static final TableInfo TABLEINFO = new TableInfo("proh", FIELDINFO, 0);
	
	/**
	 * The only field, index 0, is also the whole key.
	 */
	private static final int[] KEYLIST = { 0 };

	private int prohlogkeyi;

	public ProhKeyObj() {
		clear();
	}

	/**
	 * clear runs first so the modified set starts empty, then index 0 is marked as explicitly set,
	 * which a plain new ProhKeyObj() does not do.
	 */
	public ProhKeyObj(int prohlogkeyi) {
		clear();
		this.prohlogkeyi = prohlogkeyi;
		modifiedFields.add(0);
	}

	public ProhKeyObj(ProhKeyObj dataset) {
		assign(dataset);
	}

	// Cloneable implementation
	@Override
	public ProhKeyObj clone() {
		return new ProhKeyObj(this);
	}

	// DataSetKey implementation
	@Override
	public ProhData createReferencedDataSet() {
		return new ProhData();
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
	public ProhKeyObj createDataSet() {
		return new ProhKeyObj();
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
	 * Replaces rather than merges this key's value and its modified, condition and not-bindable
	 * collections with those of value; a source collection reported as null leaves the matching
	 * one here empty. The null check runs before the type test, and any other dataset type gets
	 * IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof ProhKeyObj) {
			ProhKeyObj dataset = (ProhKeyObj)value;
			this.prohlogkeyi = dataset.prohlogkeyi;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected ProhKeyObj");
		}
	}

	/**
	 * Only the modified set and the value are reset; fieldConditions and notBindableFields keep
	 * what they held.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		// Set initial values of non-string object attributes.
		this.prohlogkeyi = 0;
	}

	/**
	 * Compares prohlogkeyi only, so keys with different modified sets or conditions still count as
	 * equal, in line with hashCode.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof ProhKeyObj) {
			ProhKeyObj other = (ProhKeyObj)value;
			return (this.prohlogkeyi == other.prohlogkeyi);
		} else {
			return false;
		}
	}

	/**
	 * Folds high bits into low ones by XORing shifted copies; for 4096 the first step gives 4096 ^
	 * 1 = 4097, and the second gives 4097 ^ 32 ^ 256 = 4385.
	 */
	private final int smear(int hashCode) {
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(prohlogkeyi);
	}

	/**
	 * Unlike hashCode, returns the raw key value without smearing.
	 */
	public int getCMHash() {
		return prohlogkeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
			case PROH_PROHLOGKEYI_IDX:
				return this.prohlogkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Writes through the index form also mark the field as modified, as setProhlogkeyi does.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case PROH_PROHLOGKEYI_IDX:
				this.prohlogkeyi = (int)value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case PROH_PROHLOGKEYI_IDX:
				return this.prohlogkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setProhlogkeyi(int value) {
		this.prohlogkeyi = (int)value;
		modifiedFields.add(PROH_PROHLOGKEYI_IDX);
	}
	public int getProhlogkeyi() {
		return this.prohlogkeyi;
	}
	/**
	 * Stores the condition under index 0 in fieldConditions after setting and marking the value;
	 * assign, and so the copy constructor, carry it over.
	 */
	public void setProhlogkeyi(int value, ConditionEnum condition) {
		setProhlogkeyi(value);
		fieldConditions.put(PROH_PROHLOGKEYI_IDX, condition);
	}
	/**
	 * Integer.parseInt reads the text as a decimal int, so null or non-numeric text throws
	 * NumberFormatException; the result has index 0 marked as modified.
	 */
	public static ProhKeyObj toProhKeyObj(String prohlogkeyi) {
		return new ProhKeyObj(Integer.parseInt(prohlogkeyi));
	}
}
