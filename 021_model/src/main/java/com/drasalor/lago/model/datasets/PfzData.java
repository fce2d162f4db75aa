package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/* -----------------------------------------------------------------------------

Class Name : PfzData
Base Class : DataSet

This class represents a result set of table pfz. Each field of the result set
is represented as one private attribute of the class with get/set methods.
The class contains one constant for each column in the result set.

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
public final class PfzData extends DataSet implements Cloneable, CMHashable {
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
	 * Both columns make up the key (see KEYLIST), so equals and hashCode read only these two
	 * values.
	 */
	private int pfzpgmkeyi;
	private int pfzpgfkeyi;

	/**
	 * A new row holds 0 in both fields, with nothing marked modified.
	 */
	public PfzData() {
		clear();
	}

	/**
	 * A null key fails on the first getter call, before any field is set.
	 */
	public PfzData(PfzKeyObj key) {
		clear();
		pfzpgmkeyi = key.getPfzpgmkeyi();
		pfzpgfkeyi = key.getPfzpgfkeyi();
		// The modified set is rebuilt from the key list, so both fields count as modified even
		// when their value is 0.
		modifiedFields.clear();
		for (int field : this.getKeyList()) {
			modifiedFields.add(field);
		}
	}

	public PfzData (int pfzpgmkeyi, int pfzpgfkeyi) {
		clear();
		this.pfzpgmkeyi = pfzpgmkeyi;
		this.pfzpgfkeyi = pfzpgfkeyi;
		modifiedFields.add(PFZ_PFZPGMKEYI_IDX);
		modifiedFields.add(PFZ_PFZPGFKEYI_IDX);
	}

	/**
	 * assign copies the values plus the modified fields, conditions and not-bindable fields, so
	 * the copy carries the same tracking state as the source.
	 */
	public PfzData(PfzData dataset) {
		assign(dataset);
	}

	@Override
	public PfzData clone() {
		// The clone goes through the copy constructor, so it keeps the modified fields and
		// conditions of this object.
		return new PfzData(this);
	}

	/**
		Generic API
	*/

	/** numPfzFields
	* @return meta-data: provides number of attributes.
	*/
	public static int numPfzFields() {
		// Always 2, one entry per column.
		return FIELDINFO.length;
	}

	/** getPfzFieldType
	* @param nIdx field index
	* @return meta-data: provides type of attribute indexed by nIdx.
	*/
	public static int getPfzFieldType(int nIdx) {
		// nIdx must be 0 or 1; any other value fails with ArrayIndexOutOfBoundsException, here and
		// in the other index lookups.
		return FIELDINFO[nIdx].getType();
	}

	/** getPfzFieldName
	* @param nIdx field index
	* @return meta-data: provides name of attribute indexed by nIdx.
	*/
	public static String getPfzFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/** getPfzFieldFlags
	* @param nIdx field index
	* @return meta-data: provides flags of attribute indexed by nIdx.
	*/
	public static int getPfzFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/** getPfzFieldLength
	* @param nIdx field index
	* @return meta-data: provides length of attribute indexed by nIdx.
	*/
	public static int getPfzFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/** findPfzField
	* @param fieldName field name
	* @throws IllegalArgumentException field name not found
	* @return index of named attribute.
	*/
	public static int findPfzField(String fieldName)
	{
		// -1 marks an unknown name and is turned into an exception, so callers never receive -1.
		int nIdx = indexOf(PfzData.class, fieldName);
		if (nIdx != -1)
			return nIdx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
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
	public PfzData createDataSet() {
		return new PfzData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return PfzData.FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// pfz has no table references, so every instance returns the same empty array.
		return PfzDataRef.TABLEREFINFO;
	}

	/** assign
		@param value data set to assign
		@throws IllegalArgumentException data set class does not match actual class
	*/
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only PfzData is accepted; any other data set type throws, even if it has the same
		// columns.
		if (value instanceof PfzData) {
			PfzData temp = (PfzData) value;
			pfzpgmkeyi = temp.pfzpgmkeyi;
			pfzpgfkeyi = temp.pfzpgfkeyi;
			// Each collection is cleared before copying, so nothing from the previous content
			// survives; a null source collection leaves it empty.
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
			throw new IllegalArgumentException("Expected PfzData");
		}
	}

	/**
		initialize data set with default values, i.e. 0 for all fields
	 */
	public void clear() {
		// Only the modified set is reset; field conditions and not-bindable fields are kept.
		modifiedFields.clear();
		pfzpgmkeyi = 0;
		pfzpgfkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof PfzData) {
			final PfzData other = (PfzData)value;
			// Modified fields and conditions are ignored, which keeps equals consistent with
			// hashCode.
			return (pfzpgmkeyi == other.pfzpgmkeyi) && (pfzpgfkeyi == other.pfzpgfkeyi);
		}
		return false;
	}

	/*
		Spread the bits of the hash code to reduce collisions
	*/
	private final int smear(int hashCode) {
		// Shifts bind tighter than ^, so this is h ^ (h>>>20) ^ (h>>>12).
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Example: pfzpgmkeyi 1 and pfzpgfkeyi 2 give 1 ^ 0x20000 = 0x20001, which smears to
		// 0x22423. Bits of pfzpgfkeyi above bit 15 are shifted out and do not affect the hash.
		int rc = smear((int)pfzpgmkeyi ^ ((int)pfzpgfkeyi) << 16);
		return rc;
	}

	@Override
	public int getCMHash() {
		// Equal rows share this value, and so does every row with the same pfzpgmkeyi, whatever
		// its pfzpgfkeyi.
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
		// The check runs before the switch, so if it throws, neither the value nor the modified
		// set has changed.
		assertIsWriteable();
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
		// Reached only for index 0 or 1, because the default branch throws first.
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

	/** createKeyObj
		* @brief retrieves the primary/foreign key object representation of this dataset.
		* @return key object representation.
		*/
	public PfzKeyObj createKeyObj() {
		return new PfzKeyObj(pfzpgmkeyi, pfzpgfkeyi);
	}

	/** getKeyList provides indices of key fields
		@return integer array containing indices of fields forming the primary/foreign key of this data set.
	*/
	public int[] getKeyList() {
		// This is the shared static array; callers must not modify it.
		return KEYLIST;
	}
	public void setPfzpgmkeyi(int value) {
		assertIsWriteable();
		pfzpgmkeyi = (int)value;
		modifiedFields.add(PFZ_PFZPGMKEYI_IDX);
	}

	public int getPfzpgmkeyi() {
		return pfzpgmkeyi;
	}

	public void setPfzpgmkeyi(int value, ConditionEnum condition) {
		// The plain setter runs first, so a failed write check stores no condition.
		setPfzpgmkeyi(value);
		fieldConditions.put(PFZ_PFZPGMKEYI_IDX, condition);
	}
	public void setPfzpgfkeyi(int value) {
		assertIsWriteable();
		pfzpgfkeyi = (int)value;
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
		Use nested builder pattern to simplify setting up data in a fluent way.
		The example below shows how to use the builder for this class.

		PfzData dataset = new PfzData.Builder().setPfzpgmkeyi(1).setPfzpgfkeyi(2).build();

		Using the builder is optional, it is always possible to create a DataSet and set the fields
		using the accessor methods.
	 */
	public static final class Builder {
		private final PfzData data;

		public Builder() {
			this.data = new PfzData();
		}

		public Builder(PfzData data) {
			// The argument is copied, so later builder calls do not change the caller's data set.
			this.data = data.clone();
		}

		public PfzData build() {
			// Each build returns a separate copy, so the builder can be reused without changing
			// data sets it already built.
			return data.clone();
		}

		public Builder setPfzpgmkeyi (int value) {
			this.data.setPfzpgmkeyi(value);
			return this;
		}

		public Builder setPfzpgmkeyi (int value, ConditionEnum condition) {
			this.data.setPfzpgmkeyi(value, condition);
			return this;
		}
		public Builder setPfzpgfkeyi (int value) {
			this.data.setPfzpgfkeyi(value);
			return this;
		}

		public Builder setPfzpgfkeyi (int value, ConditionEnum condition) {
			this.data.setPfzpgfkeyi(value, condition);
			return this;
		}
	}
}
