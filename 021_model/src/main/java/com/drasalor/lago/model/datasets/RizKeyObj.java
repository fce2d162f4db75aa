/*
 * Holds the two-column key of the riz table, rizrakkeyi and riziifkeyi, as a DataSetKey. Its
 * FIELDINFO entries and index constants repeat the first two fields of RizData, so indices 0 and 1
 * name the same column in both classes, and its table name is also riz. Setters, the value
 * constructor and setLongField mark written indices in the inherited modifiedFields, while assign
 * replaces both values and all tracking state from another RizKeyObj.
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

public final class RizKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	// Field indices
	public static final int RIZ_RIZRAKKEYI_IDX = 0;
	public static final int RIZ_RIZIIFKEYI_IDX = 1;
	
	// Field information
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 9, 2, "rizrakkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "riziifkeyi", 0, 0),
	};
	
	// Table information
	public static final TableInfo TABLEINFO = new TableInfo("riz", FIELDINFO, 0);
	
	// List of primary key fields
	private static final int[] KEYLIST = new int[] {
		RIZ_RIZRAKKEYI_IDX,
		RIZ_RIZIIFKEYI_IDX,
	};
	
	// Data
	private int rizrakkeyi;
	private int riziifkeyi;
	
	/**
	 * Create new data set RizKeyObj and initialize variables.
	 */
	public RizKeyObj() {
		super();
		clear();
	}

	/**
	 * Create data set RizKeyObj for given key values
	 * 
	 * @param rizrakkeyi
	 * @param riziifkeyi
	 */
	public RizKeyObj(int rizrakkeyi, int riziifkeyi) {
		super();
		clear();
		this.rizrakkeyi = rizrakkeyi;
		this.riziifkeyi = riziifkeyi;
		modifiedFields.add(RIZ_RIZRAKKEYI_IDX);
		// Both indices are marked, so a key built from values counts as fully set, while the
		// no-arg constructor leaves both at 0 and unmarked.
		modifiedFields.add(RIZ_RIZIIFKEYI_IDX);
	}
	
	/**
	 * Create new data set RizKeyObj and assign given data set values. 
	 * 
	 * @param dataset Data set RizKeyObj to assign.
	 */
	public RizKeyObj(RizKeyObj dataset) {
		// No clear is needed: assign overwrites both fields and all three tracking collections,
		// and a null argument is stopped by SafeGuard.notNull.
		assign(dataset);
	}
	
	@Override
	public RizKeyObj clone() {
		return new RizKeyObj(this);
	}
	
	@Override
	public RizData createReferencedDataSet() {
		// Returns an empty RizData; the RizData constructor taking a RizKeyObj is the path to a
		// row carrying these key values.
		return new RizData();
	}
	
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public int getFieldType(int nIdx) {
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
	public RizKeyObj createDataSet() {
		return new RizKeyObj();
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
		// A key reports no table references; a new empty array is returned on each call.
		return new TableRefInfo[0];
	}
	
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Even a RizData, despite sharing the same first two fields, is rejected here.
		if (!(value instanceof RizKeyObj)) {
			throw new IllegalArgumentException("Expected RizKeyObj");
		}
		
		RizKeyObj dataset = (RizKeyObj) value;
		this.rizrakkeyi = dataset.rizrakkeyi;
		this.riziifkeyi = dataset.riziifkeyi;
		// Each tracking collection is cleared before refilling; the null checks leave it empty
		// when the source has none.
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
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		rizrakkeyi = 0;
		// Resets values and modifiedFields only; conditions and non-bindable fields are kept.
		riziifkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		
		if (value instanceof RizKeyObj) {
			RizKeyObj other = (RizKeyObj) value;
			// Both columns must match, so (1,2) and (2,1) are different keys.
			return rizrakkeyi == other.rizrakkeyi &&
					riziifkeyi == other.riziifkeyi;
		}
		
		return false;
	}
	
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}
	
	@Override
	public int hashCode() {
		// Same formula as RizData.hashCode, so a key and a row with matching key columns hash
		// alike, e.g. (1,1) gives 70160, though they are never equal because equals needs a
		// RizKeyObj.
		return smear(rizrakkeyi^(riziifkeyi<<16));
	}
	
	@Override
	public int getCMHash() {
		// Uses only the first key column, unsmeared.
		return rizrakkeyi;
	}
	
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case RIZ_RIZRAKKEYI_IDX: return rizrakkeyi;
			case RIZ_RIZIIFKEYI_IDX: return riziifkeyi;
			// Index 2 or higher throws; this key has no further fields.
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case RIZ_RIZRAKKEYI_IDX: rizrakkeyi = ((int) value); break;
			case RIZ_RIZIIFKEYI_IDX: riziifkeyi = ((int) value); break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, since the default branch throws first.
		modifiedFields.add(nIdx);
	}
	
	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case RIZ_RIZRAKKEYI_IDX: return rizrakkeyi;
			case RIZ_RIZIIFKEYI_IDX: return riziifkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/**
	 * Set value of field RIZRAKKEYI.
	 * 
	 * @param value The value to set for field RIZRAKKEYI.
	 */
	public void setRizrakkeyi (int value) {
		this.rizrakkeyi = ((int) value);
		modifiedFields.add(RIZ_RIZRAKKEYI_IDX);
	}
	
	/**
	 * Get value of field RIZRAKKEYI
	 * 
	 * @return Value of field RIZRAKKEYI.
	 */
	public int getRizrakkeyi() {
		return rizrakkeyi;
	}
	
	public void setRizrakkeyi(int value, ConditionEnum condition) {
		setRizrakkeyi(value);
		// The condition is stored after the value and replaces any earlier condition for this
		// field.
		fieldConditions.put(RIZ_RIZRAKKEYI_IDX, condition);
	}
	
	/**
	 * Set value of field RIZIIFKEYI.
	 * 
	 * @param value The value to set for field RIZIIFKEYI.
	 */
	public void setRiziifkeyi (int value) {
		this.riziifkeyi = ((int) value);
		modifiedFields.add(RIZ_RIZIIFKEYI_IDX);
	}
	
	/**
	 * Get value of field RIZIIFKEYI
	 * 
	 * @return Value of field RIZIIFKEYI.
	 */
	public int getRiziifkeyi() {
		return riziifkeyi;
	}
	
	public void setRiziifkeyi(int value, ConditionEnum condition) {
		setRiziifkeyi(value);
		fieldConditions.put(RIZ_RIZIIFKEYI_IDX, condition);
	}
	
	//-------------------
	// Static access
	//-------------------
	public static RizKeyObj toRizKeyObj(String rizrakkeyi, String riziifkeyi) {
		// Both strings are parsed before any object is built, so one bad value throws
		// NumberFormatException and nothing is created; ("7","9") gives key (7,9).
		return new RizKeyObj(Integer.parseInt(rizrakkeyi), Integer.parseInt(riziifkeyi));
	}
}
