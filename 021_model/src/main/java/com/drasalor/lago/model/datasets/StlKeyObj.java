/*
 * Holds just the two key columns of the stl table, with the same index constants, field metadata
 * and modified-field bookkeeping as StlData, so it can identify a row without carrying its data.
 * StlData.createKeyObj produces one, the StlData key constructor consumes one, and
 * createReferencedDataSet returns an empty StlData for the row it names. hashCode uses the same
 * formula as StlData, so a key object and a dataset with the same key hash alike, although equals
 * never matches across the two classes.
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
 * Key class for table stl.
 */
public final class StlKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	

	public static final int STL_STLKEYI_IDX = 0;
	public static final int STL_STLKVTKEYI_IDX = 1;
	
	/**
	 * Mirrors the first two FIELDINFO entries of StlData, so the index constants address the same
	 * columns in both classes.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
		new FieldInfo(0, 1, 2, "stlkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "stlkvtkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("stl", FIELDINFO, 0);

	private static final int [] KEYLIST = {
		STL_STLKEYI_IDX,
		STL_STLKVTKEYI_IDX
	};
	
	private int stlkeyi;
	private int stlkvtkeyi;

	public StlKeyObj() {
		clear();
	}

	/**
	 * Constructor (key only)
	 */
	public StlKeyObj(final int stlkeyi, final int stlkvtkeyi) {
		clear();
		this.stlkeyi = stlkeyi;
		this.stlkvtkeyi = stlkvtkeyi;
		// Both key indices are flagged, so a key built from values counts as fully set.
		this.modifiedFields.add(STL_STLKEYI_IDX);
		this.modifiedFields.add(STL_STLKVTKEYI_IDX);
	}

	/**
	 * Copy-Constructor
	 */
	public StlKeyObj(final StlKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public StlKeyObj clone() {
		return new StlKeyObj(this);
	}

	@Override
	public StlData createReferencedDataSet() {
		return new StlData();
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
	public StlKeyObj createDataSet() {
		return new StlKeyObj();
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

	public TableRefInfo [] getTableRefInfo() {
		// Returns a new empty array on each call; the stl foreign-key links are reported by
		// StlData instead.
		return new TableRefInfo [] {};
	}

	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Accepts only another StlKeyObj, so a full StlData cannot be assigned here even though it
		// holds the same key.
		if (!(value instanceof StlKeyObj))
			throw new IllegalArgumentException("Expected StlKeyObj");

		StlKeyObj other = (StlKeyObj)value;
		this.stlkeyi = other.stlkeyi;
		this.stlkvtkeyi = other.stlkvtkeyi;
		this.modifiedFields.clear();
		if (other.getModifiedFields() != null)
			this.modifiedFields.addAll(other.getModifiedFields());
		this.fieldConditions.clear();
		if (other.getFieldConditions() != null)
			this.fieldConditions.putAll(other.getFieldConditions());
		this.notBindableFields.clear();
		if (other.getNotBindableFields() != null)
			this.notBindableFields.addAll(other.getNotBindableFields());
	}

	@Override
	public void clear() {
		// Zeroes both key values and drops the modified flags, leaving conditions and non-bindable
		// fields untouched.
		this.modifiedFields.clear();
		this.stlkeyi = 0;
		this.stlkvtkeyi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		if (value instanceof StlKeyObj) {
			StlKeyObj other = (StlKeyObj)value;
			return this.stlkeyi == other.stlkeyi &&
				   this.stlkvtkeyi == other.stlkvtkeyi;
		} else
			return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Same mixing as StlData.hashCode; key (1, 1) hashes to 70160 in both classes.
		return this.smear(this.stlkeyi ^ (this.stlkvtkeyi << 16));
	}

	public int getCMHash() {
		// stlkeyi alone, as in StlData.
		return this.stlkeyi;
	}

	// methods for single-field access

	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case STL_STLKEYI_IDX:
			return this.stlkeyi;
		case STL_STLKVTKEYI_IDX:
			return this.stlkvtkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
    }

	public void setLongField(final int nIdx, int value) {
		switch (nIdx) {
		case STL_STLKEYI_IDX:
			this.stlkeyi = value;
			break;
		case STL_STLKVTKEYI_IDX:
			this.stlkvtkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, since the default branch throws first.
		this.modifiedFields.add(nIdx);
    }

	@Override
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case STL_STLKEYI_IDX:
			return this.stlkeyi;
		case STL_STLKVTKEYI_IDX:
			return this.stlkvtkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// methods for multi-field access
	public void setStlkeyi(final int value) {
		this.stlkeyi = value;
		this.modifiedFields.add(STL_STLKEYI_IDX);
	}

	public int getStlkeyi() {
		return this.stlkeyi;
	}

	public void setStlkeyi(final int value, final ConditionEnum condition) {
		// Stores the value via the plain setter, then keeps the condition under the field index,
		// replacing any earlier one.
		setStlkeyi(value);
		this.fieldConditions.put(STL_STLKEYI_IDX, condition);
	}

	public void setStlkvtkeyi(final int value) {
		this.stlkvtkeyi = value;
		this.modifiedFields.add(STL_STLKVTKEYI_IDX);
	}

	public int getStlkvtkeyi() {
		return this.stlkvtkeyi;
	}

	public void setStlkvtkeyi(final int value, final ConditionEnum condition) {
		setStlkvtkeyi(value);
		this.fieldConditions.put(STL_STLKVTKEYI_IDX, condition);
	}

	public static StlKeyObj toStlKeyObj(final String stlkeyi, final String stlkvtkeyi) {
		// Parses both strings as decimal ints; Integer.parseInt throws NumberFormatException for
		// null, empty or non-numeric text, and then no object is created.
		return new StlKeyObj(Integer.parseInt(stlkeyi), Integer.parseInt(stlkvtkeyi));
	}

}
