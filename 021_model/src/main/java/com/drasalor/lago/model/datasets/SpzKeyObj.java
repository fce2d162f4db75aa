/*
 * Carries only the three key fields of table spz and mirrors SpzData's index constants, field
 * metadata, equals and hashing for those fields. SpzData.createKeyObj builds one from a row, the
 * SpzData(SpzKeyObj) constructor goes the other way, and toSpzKeyObj parses one from three
 * strings. Setters store the value and record the index in modifiedFields; the variants that take
 * a ConditionEnum also record it in fieldConditions. Unlike SpzData, its setters call no
 * writability check.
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

/**
 * Key object for table spz
 * 
 */
public final class SpzKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// -- Field index constants ----------------------------------------------
	public static final int SPZ_SPZPROKEYI_IDX = 0;
	public static final int SPZ_SPZKAVKEYI_IDX = 1;
	public static final int SPZ_SPZSRFKEYI_IDX = 2;
	// -- Table information --------------------------------------------------
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(SPZ_SPZPROKEYI_IDX, 9, 2, "spzprokeyi", 0, 0),
		new FieldInfo(SPZ_SPZKAVKEYI_IDX, 9, 2, "spzkavkeyi", 0, 0),
		new FieldInfo(SPZ_SPZSRFKEYI_IDX, 9, 2, "spzsrfkeyi", 0, 0)
	};
	/**
	 * FIELDINFO repeats the first three SpzData entries at the same indices, so field indices mean
	 * the same thing in key and row.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("spz", FIELDINFO, 0);
	
	// -- Key constants ------------------------------------------------------
	private static final int[] KEYLIST = {
		SPZ_SPZPROKEYI_IDX,
		SPZ_SPZKAVKEYI_IDX,
		SPZ_SPZSRFKEYI_IDX
	};
	
	// -- Data members -------------------------------------------------------
	private int spzprokeyi; 
	private int spzkavkeyi; 
	private int spzsrfkeyi; 
	
	// -- Construction -------------------------------------------------------
	public SpzKeyObj() {
		// Zeroes the three keys and empties modifiedFields, so a default key has nothing marked.
		clear();
	}

	/**
	 * All three key indices are marked, matching what SpzData's key constructor marks from
	 * getKeyList.
	 */
	public SpzKeyObj(int spzprokeyi, int spzkavkeyi, int spzsrfkeyi) {
		clear();
		this.spzprokeyi = spzprokeyi;
		this.spzkavkeyi = spzkavkeyi;
		this.spzsrfkeyi = spzsrfkeyi;
		modifiedFields.add(SPZ_SPZPROKEYI_IDX);
		modifiedFields.add(SPZ_SPZKAVKEYI_IDX);
		modifiedFields.add(SPZ_SPZSRFKEYI_IDX);
	}

	public SpzKeyObj(SpzKeyObj dataset) {
		// assign copies the values, marks, conditions and not-bindable entries, so the copy keeps
		// the source's pending state.
		assign(dataset);
	}

	// -- clone() ------------------------------------------------------------
	@Override
	public SpzKeyObj clone() {
		return new SpzKeyObj(this);
	}

	// -- createReferencedDataSet --------------------------------------------
	@Override
	public SpzData createReferencedDataSet() {
		// Returns an empty row; the key values are not copied into it, so callers must fill them
		// in or use the SpzData(SpzKeyObj) constructor.
		return new SpzData();
	}

	// -- Informational ------------------------------------------------------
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

	// -- createDataSet() ----------------------------------------------------
	@Override
	public SpzKeyObj createDataSet() {
		return new SpzKeyObj();
	}

	// -- getTabName() -------------------------------------------------------
	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	// -- getFieldInfoArr() --------------------------------------------------
	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	// -- getTableInfo() -----------------------------------------------------
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	// -- getTableRefInfo() --------------------------------------------------
	@Override
	public TableRefInfo[] getTableRefInfo() {
		// A key carries no table references, so a new empty array is returned on each call instead
		// of SpzDataRef's list.
		return new TableRefInfo[] {};
	}

	// -- assign() -----------------------------------------------------------
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only SpzKeyObj is accepted; passing an SpzData throws even though it contains the same
		// key fields.
		if (value instanceof SpzKeyObj) {
			SpzKeyObj dataset = (SpzKeyObj) value;
			this.spzprokeyi = dataset.spzprokeyi;
			this.spzkavkeyi = dataset.spzkavkeyi;
			this.spzsrfkeyi = dataset.spzsrfkeyi;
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
		} else {
			throw new IllegalArgumentException("Expected SpzKeyObj");
		}
	}

	// -- clear() ------------------------------------------------------------
	@Override
	public void clear() {
		// Resets the three values and the marks only; conditions and not-bindable entries stay.
		modifiedFields.clear();
		this.spzprokeyi = 0;
		this.spzkavkeyi = 0;
		this.spzsrfkeyi = 0;
	}

	// -- equals() -----------------------------------------------------------
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof SpzKeyObj) {
			SpzKeyObj dataset = (SpzKeyObj) value;
			// Only the three keys exist here, so this equality matches SpzData's key part but
			// returns false for an SpzData argument.
			return (this.spzprokeyi == dataset.spzprokeyi) &&
					(this.spzkavkeyi == dataset.spzkavkeyi) &&
					(this.spzsrfkeyi == dataset.spzsrfkeyi);
		}
		return false;
	}

	// -- hashCode() ---------------------------------------------------------
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Same formula and smear as SpzData.hashCode, so a key and a row with equal key values
		// produce the same hash.
		return smear(this.spzprokeyi ^ 
				(this.spzkavkeyi << 10) ^ 
				(this.spzsrfkeyi << 21));
	}

	@Override
	public int getCMHash() {
		// Matches SpzData.getCMHash for the same spzprokeyi.
		return spzprokeyi;
	}

	// -- get/setLongField() -------------------------------------------------
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case SPZ_SPZPROKEYI_IDX:
			return this.spzprokeyi;
		case SPZ_SPZKAVKEYI_IDX:
			return this.spzkavkeyi;
		case SPZ_SPZSRFKEYI_IDX:
			return this.spzsrfkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * No writability check is made here; the mark is added only after the switch stores a value,
	 * so an invalid index throws without marking.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case SPZ_SPZPROKEYI_IDX:
			this.spzprokeyi = value;
			break;
		case SPZ_SPZKAVKEYI_IDX:
			this.spzkavkeyi = value;
			break;
		case SPZ_SPZSRFKEYI_IDX:
			this.spzsrfkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	// -- getNumericField() --------------------------------------------------
	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case SPZ_SPZPROKEYI_IDX:
			return this.spzprokeyi;
		case SPZ_SPZKAVKEYI_IDX:
			return this.spzkavkeyi;
		case SPZ_SPZSRFKEYI_IDX:
			return this.spzsrfkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	// -- Key Management -----------------------------------------------------
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setSpzprokeyi(int value) {
		// Stores and marks directly, with no writability check first.
		this.spzprokeyi = value;
		modifiedFields.add(SPZ_SPZPROKEYI_IDX);
	}

	public int getSpzprokeyi() {
		return this.spzprokeyi;
	}
	
	public void setSpzprokeyi(int value, ConditionEnum condition) {
		setSpzprokeyi(value);
		// The condition is stored under the field index after the value and its mark have been
		// set.
		fieldConditions.put(SPZ_SPZPROKEYI_IDX, condition);
	}
	
	public void setSpzkavkeyi(int value) {
		this.spzkavkeyi = value;
		modifiedFields.add(SPZ_SPZKAVKEYI_IDX);
	}

	public int getSpzkavkeyi() {
		return this.spzkavkeyi;
	}
	
	public void setSpzkavkeyi(int value, ConditionEnum condition) {
		setSpzkavkeyi(value);
		fieldConditions.put(SPZ_SPZKAVKEYI_IDX, condition);
	}
	
	public void setSpzsrfkeyi(int value) {
		this.spzsrfkeyi = value;
		modifiedFields.add(SPZ_SPZSRFKEYI_IDX);
	}

	public int getSpzsrfkeyi() {
		return this.spzsrfkeyi;
	}
	
	public void setSpzsrfkeyi(int value, ConditionEnum condition) {
		setSpzsrfkeyi(value);
		fieldConditions.put(SPZ_SPZSRFKEYI_IDX, condition);
	}
	
	public static SpzKeyObj toSpzKeyObj(String spzProKeyI, String spzKavKeyI, String spzSrfKeyI) {
		// Arguments are parsed left to right, e.g. ("7","3","12") gives key (7,3,12); a null,
		// non-numeric or out-of-int-range string throws NumberFormatException and no key is built.
		return new SpzKeyObj(Integer.parseInt(spzProKeyI), Integer.parseInt(spzKavKeyI),
				Integer.parseInt(spzSrfKeyI));
	}

}	// SpzKeyObj
