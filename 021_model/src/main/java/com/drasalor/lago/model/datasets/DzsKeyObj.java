/*
 * Holds only the dzs key field, dzskeyi, and serves as the lookup key for DzsData rows.
 * DzsData.createKeyObj produces one, and createReferencedDataSet goes the other way by returning
 * an empty DzsData. It uses the same table name, the same FIELDINFO entry for index 0 and the same
 * hashing as DzsData, so a key and its row hash alike. Setters mark index 0 in modifiedFields, and
 * the condition overload also records a ConditionEnum.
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
public final class DzsKeyObj
	extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int DZS_DZSKEYI_IDX = 0;

	/**
	 * A single entry that matches the first FIELDINFO entry of DzsData.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(DZS_DZSKEYI_IDX, 1, 2, "dzskeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO =
		new TableInfo("dzs", FIELDINFO, 0);

	private static final int[] KEYLIST = {DZS_DZSKEYI_IDX};

	private int dzskeyi;

	public DzsKeyObj() {
		clear();
	}

	/**
	 * Marks the key as modified because a value was supplied; the no-argument constructor leaves
	 * it unmarked.
	 */
	public DzsKeyObj(final int dzskeyi) {

		clear();

		this.dzskeyi = dzskeyi;
		modifiedFields.add(DZS_DZSKEYI_IDX);
	}

	/**
	 * assign copies the key value and all three bookkeeping collections from the source.
	 */
	public DzsKeyObj(final DzsKeyObj dataset) {

		assign(dataset);
	}

	@Override
	public DzsKeyObj clone() {

		return new DzsKeyObj(this);
	}

	/**
	 * Returns an empty row, not one filled with this key's value.
	 */
	@Override
	public DzsData createReferencedDataSet() {

		return new DzsData();
	}

	@Override
	public int numFields() {

		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {

		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {

		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx) {

		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {

		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public DzsKeyObj createDataSet() {

		return new DzsKeyObj();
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
	
	@Override
	public TableRefInfo[] getTableRefInfo() {
		
		// Returns a new empty array on each call, whereas DzsData returns the shared DzsDataRef
		// array.
		return new TableRefInfo[0];
	}

	/**
	 * Accepts only DzsKeyObj. Collections that the source reports as null leave this object's
	 * collections empty after clearing.
	 */
	@Override
	public void assign(final AbstractDataSet value) {

		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof DzsKeyObj) {
			final DzsKeyObj dataset = (DzsKeyObj)value;

			this.dzskeyi = dataset.dzskeyi;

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
			
		}
		else {
			throw new IllegalArgumentException("Expected DzsKeyObj");
		}
	}

	@Override
	public void clear() {

		// fieldConditions and notBindableFields are kept.
		this.modifiedFields.clear();

		this.dzskeyi = 0;
	}

	@Override
	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	public boolean equals(final Object value) {

		if (this == value) {
			return true;
		}

		if (value instanceof DzsKeyObj) {
			final DzsKeyObj other = (DzsKeyObj)value;

			// Compares only the key value, never the modified flags or conditions.
			return (this.dzskeyi == other.dzskeyi);

		}

		return false;
	}

	// Spreads the key bits to improve the hash distribution
	private final int smear(int hashCode) {

		// Same mixing as DzsData.smear, so a key and a row with the same dzskeyi get the same
		// hashCode.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(this.dzskeyi);
	}

	@Override
	public int getCMHash() {
		return dzskeyi;
	}

	@Override
	public int getLongField(final int nIdx) {

		switch(nIdx) {
			case DZS_DZSKEYI_IDX:
				return dzskeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {

		// Index 0 is the only valid index; any other index throws before modifiedFields is
		// touched.
		switch(nIdx) {
			case DZS_DZSKEYI_IDX:
				dzskeyi = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx) {

		switch(nIdx) {
			case DZS_DZSKEYI_IDX:
				return dzskeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {

		return KEYLIST;
	}

	public void setDzskeyi(final int value) {

		this.dzskeyi = value;
		modifiedFields.add(DZS_DZSKEYI_IDX);
	}
	 
	public int getDzskeyi() {

		return dzskeyi;
	}
	
	public void setDzskeyi(final int value, final ConditionEnum condition) {

		// The key is set and marked first, then the condition is stored under index 0.
		setDzskeyi(value);
		this.fieldConditions.put(DZS_DZSKEYI_IDX, condition);
	}

	// Builds a key from the string form of dzskeyi
	public static DzsKeyObj toDzsKeyObj(final String dzskeyi) {
		// Integer.parseInt accepts an optional sign, so "42" gives key 42 and "-7" gives -7. A
		// null, blank, padded, non-numeric or out-of-range string throws NumberFormatException.
		return new DzsKeyObj(Integer.parseInt(dzskeyi));
	}
}
