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

/* -----------------------------------------------------------------------------

Class Name : PfzKeyObj
Base Class : DataSetKey

This class represents the primary/foreign key for table pfz.

Each key field is represented as one private attribute of the class with
get/set methods. The class contains one constant for each column in the key.

PFZ_<FIELDNAME>_IDX provides the index of the field within the DataSet class
used for calling basic get/set methods in the DataSet interface.

Package : com.drasalor.lago.model.datasets

Tables:
  1. pfz (PFZ)
     Clear() initializes all fields with 0.

  -------------------------------- ------
  Field Name                       Type
  -------------------------------- ------
   1 pfzpgmkeyi                    LONG
   2 pfzpgfkeyi                    LONG
  -------------------------------- ------

----------------------------------------------------------------------------- */
public final class PfzKeyObj extends DataSetKey implements Cloneable,  CMHashable {
	private static final long serialVersionUID = 1L;
	/** index for field pfzpgmkeyi */
	public static final int PFZ_PFZPGMKEYI_IDX = 0;
	/** index for field pfzpgfkeyi */
	public static final int PFZ_PFZPGFKEYI_IDX = 1;
	/** meta data */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(PFZ_PFZPGMKEYI_IDX, 9, 2, "pfzpgmkeyi", 0, 0),
		new FieldInfo(PFZ_PFZPGFKEYI_IDX, 9, 2, "pfzpgfkeyi", 0, 0),
	};

	/** table info */
	public static final TableInfo TABLEINFO =
		new TableInfo("pfz", FIELDINFO , 0);

	/** KEYLIST contains pfzpgmkeyi and pfzpgfkeyi. */
	private static final int[] KEYLIST = {
		PFZ_PFZPGMKEYI_IDX,
		PFZ_PFZPGFKEYI_IDX,
	};
	/**
	 * Both columns make up the key; equals, hashCode and getCMHash read only these values.
	 */
	private int pfzpgmkeyi;
	private int pfzpgfkeyi;

	public PfzKeyObj() {
		clear();
	}

	/**
	 * Both fields are marked modified, even when the value is 0.
	 */
	public PfzKeyObj(int pfzpgmkeyi, int pfzpgfkeyi) {
		clear();
		this.pfzpgmkeyi = pfzpgmkeyi;
		this.pfzpgfkeyi = pfzpgfkeyi;
		modifiedFields.add(PFZ_PFZPGMKEYI_IDX);
		modifiedFields.add(PFZ_PFZPGFKEYI_IDX);
	}

	/**
	 * A non-PfzKeyObj argument throws in assign.
	 */
	public PfzKeyObj(PfzKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public PfzKeyObj clone() {
		return new PfzKeyObj(this);
	}

	@Override
	public PfzData createReferencedDataSet() {
		return new PfzData();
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
	public PfzKeyObj createDataSet() {
		return new PfzKeyObj();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return PfzKeyObj.FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// Builds a new empty array on every call, unlike PfzData, which returns the shared
		// PfzDataRef array.
		return new TableRefInfo[]{};
	}

	/** assign
		@param value data set to assign
		@throws IllegalArgumentException data set class does not match actual class
	*/
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PfzKeyObj) {
			PfzKeyObj temp = (PfzKeyObj) value;
			pfzpgmkeyi = temp.pfzpgmkeyi;
			pfzpgfkeyi = temp.pfzpgfkeyi;
			// Follows the same copy rules as PfzData.assign: each collection is cleared first, and
			// a null source collection leaves the target empty.
			modifiedFields.clear();
			if (temp.getModifiedFields() != null)
				modifiedFields.addAll(temp.getModifiedFields());
			fieldConditions.clear();
			if (temp.getFieldConditions() != null)
				fieldConditions.putAll(temp.getFieldConditions());
			notBindableFields.clear();
			if (temp.getNotBindableFields() != null)
				notBindableFields.addAll(temp.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected PfzKeyObj");
		}
	}

	/**
		initialize key with default values, i.e. 0 for all fields
	 */
	@Override
	public void clear() {
		// Field conditions and not-bindable fields are kept through a clear.
		modifiedFields.clear();
		pfzpgmkeyi = 0;
		pfzpgfkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof PfzKeyObj) {
			final PfzKeyObj other = (PfzKeyObj)value;
			return (pfzpgmkeyi == other.pfzpgmkeyi) && (pfzpgfkeyi == other.pfzpgfkeyi);
		}
		return false;
	}

	/*
		Spread the bits of the hash code to reduce collisions
	*/
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Uses the same formula as PfzData.hashCode, so a key and a row with equal values hash
		// alike.
		int rc = smear((int)pfzpgmkeyi ^ ((int)pfzpgfkeyi) << 16);
		return rc;
	}

	@Override
	public int getCMHash() {
		// Matches PfzData.getCMHash for the same pfzpgmkeyi.
		return (int)pfzpgmkeyi ;
	}

	/**
		Attribute specific API
	*/
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case PFZ_PFZPGMKEYI_IDX:
				return pfzpgmkeyi;
			case PFZ_PFZPGFKEYI_IDX:
				return pfzpgfkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public void setLongField(int nIdx, int value )
	{
		// Unlike PfzData, the key setters do no writeability check.
		switch(nIdx) {
			case PFZ_PFZPGMKEYI_IDX:
				pfzpgmkeyi = (int)value;
				break;
			case PFZ_PFZPGFKEYI_IDX:
				pfzpgfkeyi = (int)value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for index 0 or 1.
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case PFZ_PFZPGMKEYI_IDX:
				return (int)pfzpgmkeyi;
			case PFZ_PFZPGFKEYI_IDX:
				return (int)pfzpgfkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/** getKeyList provides indices of key fields
		@return integer array containing indices of fields forming the primary/foreign key of this data set.
	*/
	public int[] getKeyList() {
		// This is the shared static array; callers must not modify it.
		return KEYLIST;
	}
	public void setPfzpgmkeyi(int value) {
		pfzpgmkeyi = (int) value;
		modifiedFields.add(PFZ_PFZPGMKEYI_IDX);
	}

	public int getPfzpgmkeyi() {
		return pfzpgmkeyi;
	}

	public void setPfzpgmkeyi(int value, ConditionEnum condition) {
		setPfzpgmkeyi(value);
		fieldConditions.put(PFZ_PFZPGMKEYI_IDX, condition);
	}
	public void setPfzpgfkeyi(int value) {
		pfzpgfkeyi = (int) value;
		modifiedFields.add(PFZ_PFZPGFKEYI_IDX);
	}

	public int getPfzpgfkeyi() {
		return pfzpgfkeyi;
	}

	public void setPfzpgfkeyi(int value, ConditionEnum condition) {
		setPfzpgfkeyi(value);
		fieldConditions.put(PFZ_PFZPGFKEYI_IDX, condition);
	}

	/**
	 * Convert the two key values given as strings to a PfzKeyObj object.
	 * @param pfzpgmkeyi - value for field pfzpgmkeyi.
	 * @param pfzpgfkeyi - value for field pfzpgfkeyi.
	 * @return a PfzKeyObj
	 */
	public static PfzKeyObj toPfzKeyObj(String pfzpgmkeyi, String pfzpgfkeyi) {
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-int-range text, and accepts a leading + or -. The result has both fields marked
		// modified.
		return new PfzKeyObj(Integer.parseInt(pfzpgmkeyi), Integer.parseInt(pfzpgfkeyi));
	}
}
