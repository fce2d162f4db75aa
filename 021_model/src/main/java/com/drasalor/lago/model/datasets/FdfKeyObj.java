/*
 * Represents the three-column key of the table "fdf": an int, a short and a string, each addressed
 * by a fixed index that is also its slot in FIELDINFO. Values change through typed setters or
 * index-based setters; both record the index in the inherited modifiedFields, and the
 * condition-taking setters also store a ConditionEnum in fieldConditions. assign copies the values
 * and that bookkeeping from another key, and the copy constructor and clone reuse it. equals and
 * hashCode look only at the three values, never at the bookkeeping.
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

public final class FdfKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**************************************************************
	 *                          Fields                            *
	 **************************************************************/

	/*COMOSHASH[*/
	public final static int FDF_FDFOBJKEYI_IDX = 0; /* int */
	public final static int FDF_FDFMTYS_IDX = 1; /* short */
	public final static int FDF_FDFFLDC_IDX = 2; /* char-var */

	/**
	 * The entries must stay in the order of the index constants, because every field-info getter
	 * reads FIELDINFO[nIdx] directly.
	 */
	public final static FieldInfo[] FIELDINFO = { 
		new FieldInfo(FDF_FDFOBJKEYI_IDX, 1, 2, "fdfobjkeyi", 0, 0),
		new FieldInfo(FDF_FDFMTYS_IDX, 1, 1, "fdfmtys", 0, 0),
		new FieldInfo(FDF_FDFFLDC_IDX, 1, 14, "fdffldc", 20, 0) 
	};
	public final static TableInfo TABLEINFO = new TableInfo("fdf", FIELDINFO, 0);

	/*]COMOSHASH*/

	private final static int[] KEYLIST = {FDF_FDFOBJKEYI_IDX, FDF_FDFMTYS_IDX, FDF_FDFFLDC_IDX};

	/**************************************************************
	 *                      Instance variables                    *
	 **************************************************************/

	/*COMOSHS[*/
	private int fdfobjkeyi;
	private short fdfmtys;
	/**
	 * The setters refuse null and clear() starts it as an empty string; hashCode() calls
	 * hashCode() on it.
	 */
	private String fdffldc;

	/*]COMOSHS*/

	/**************************************************************
	 *                          Constructors                      *
	 **************************************************************/

	public FdfKeyObj () {
		clear();
	}

	/**
	 * Constructor that initializes the key fields of the object.	  
	 *   
	 */
	public FdfKeyObj (int fdfobjkeyi, short fdfmtys, String fdffldc) {
		// clear() runs first so the modified set starts empty; all three fields are then marked
		// modified, so a key built here reports every field as changed, while one from the
		// no-argument constructor reports none.
		clear();
		this.fdfobjkeyi = fdfobjkeyi;
		this.fdfmtys = fdfmtys;
		this.fdffldc = fdffldc;
		modifiedFields.add(FDF_FDFOBJKEYI_IDX);
		modifiedFields.add(FDF_FDFMTYS_IDX);
		modifiedFields.add(FDF_FDFFLDC_IDX);
	}

	public FdfKeyObj (FdfKeyObj dataset) {
		// assign sets every value and replaces the modified, condition and not-bindable state, so
		// no clear() is needed first.
		assign(dataset);
	}

	/**************************************************************
	 *                         Cloning                            *
	 **************************************************************/

	/**
	 * Creates a low level deep copy of this object. Note 
	 * that this may not be what you mean !!
	 * 
	 * @see java.lang.Object#clone()   
	 */
	public FdfKeyObj clone() {
		// Goes through the copy constructor, so the modified fields and conditions are copied too;
		// the string is shared, which is harmless as String is immutable.
		return new FdfKeyObj(this);
	}

	/**************************************************************
	 *                          Factories                         *
	 **************************************************************/


	/**
	 * Creates a data set for a referenced table
	 */
	public FdfData createReferencedDataSet() {		
		return new FdfData();
	}

	/**************************************************************
	 *                   Information about fields                 *
	 **************************************************************/

	public int numFields() {
		return (FIELDINFO.length);
	}

	public int getFieldType(int nIdx) {
		return (FIELDINFO[nIdx].getType());
	}

	public String getFieldName(int nIdx) {
		return (FIELDINFO[nIdx].getField());
	}

	public int getFieldFlags(int nIdx) {
		return (FIELDINFO[nIdx].getFlags());

	}

	public int getFieldLen(int nIdx) {
		return (FIELDINFO[nIdx].getLength());

	}

	/**
	 * Creates a dataset of the same type as this.
	 */
	public FdfKeyObj createDataSet() {
		return new FdfKeyObj();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public com.drasalor.common.tools.dataset.TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// A new empty array on each call, since this key references no tables.
		return new TableRefInfo[] { };
	}

	public void assign(AbstractDataSet dataSetObj) {
		// A null argument is rejected here before the type check, which throws
		// IllegalArgumentException for anything not an FdfKeyObj.
		SafeGuard.notNull(dataSetObj, "DataSet to assign missing");
		if(dataSetObj instanceof FdfKeyObj) {
			FdfKeyObj dataset = (FdfKeyObj) dataSetObj;
			this.fdfobjkeyi = dataset.fdfobjkeyi;
			this.fdfmtys = dataset.fdfmtys;
			this.fdffldc = dataset.fdffldc;
			// Each collection is emptied before the copy, so the result holds exactly the source's
			// state; a source collection that is null leaves the target's empty.
			modifiedFields.clear();
			if(dataset.getModifiedFields()!=null)
				modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if(dataset.getFieldConditions()!=null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if(dataset.getNotBindableFields()!=null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			// throw a runtime exception
			throw new IllegalArgumentException(
				"Expected FdfKeyObj"
			);
		}
	}

	public void clear() {
		// Only the modified set is reset; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		this.fdfobjkeyi = 0;
		this.fdfmtys = 0;
		this.fdffldc = "";
	}

	public boolean equals(Object value) {
		if(this==value) return true;
		if(value instanceof FdfKeyObj) {
			FdfKeyObj other = (FdfKeyObj) value;
			if(!(this.fdfobjkeyi==other.fdfobjkeyi)) return false;
			if(!(this.fdfmtys==other.fdfmtys)) return false;
			if(!(Objects.equals(this.fdffldc, other.fdffldc))) return false;
			return true;
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode() {
		// Mixes the fields at different bit offsets, then smears. Example: fdfobjkeyi 5, fdfmtys
		// 1, fdffldc "" gives 5 ^ 1024 ^ 0 = 1029; smear leaves it at 1029 (shifts by 20 and 12
		// are 0), then 1029 ^ 8 ^ 64 = 1101.
		return smear((fdfobjkeyi^(((int) fdfmtys) << 10)^(int) fdffldc.hashCode() << 21));
	}

	public int getCMHash() {
		// Only the int field is used, so keys differing in the other two fields share this value.
		return fdfobjkeyi;
	}

	public short getShortField(int nIdx) {
		switch(nIdx) {
			case FDF_FDFMTYS_IDX:
				return fdfmtys;

			// Only the short field is served here; any other index is a type mismatch.
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setShortField(int nIdx, short value) {
		switch(nIdx) {
			case FDF_FDFMTYS_IDX:
				fdfmtys = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Despite the name, this serves the int field at index 0.
	 */
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case FDF_FDFOBJKEYI_IDX:
				return fdfobjkeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			case FDF_FDFOBJKEYI_IDX:
				fdfobjkeyi = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public String getStringField(int nIdx) {
		switch(nIdx) {
			case FDF_FDFFLDC_IDX:
				return fdffldc;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setStringField(int nIdx, String value) {
		// The null check runs before the index check, so a null value fails even for a wrong
		// index.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case FDF_FDFFLDC_IDX:
				fdffldc = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
			// The short is widened to int, so both numeric fields come back through one
			// int-returning call.
			case FDF_FDFMTYS_IDX: 
				return fdfmtys;

			case FDF_FDFOBJKEYI_IDX: 
				return fdfobjkeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**************************************************************
	 *                  Setters / Getters Fields                  *
	 **************************************************************/

	/*COMOSAG[*/
	public void setFdfobjkeyi (int value) {
		this.fdfobjkeyi = value;
		modifiedFields.add(FDF_FDFOBJKEYI_IDX);
		return;
	}

	public int getFdfobjkeyi () {
		return this.fdfobjkeyi;

	}

	/**
	 * Sets the value and marks it modified as the plain setter does, then records the condition
	 * under the field's index.
	 */
	public void setFdfobjkeyi (int value, ConditionEnum condition) {
		this.setFdfobjkeyi(value);
		this.fieldConditions.put(FDF_FDFOBJKEYI_IDX, condition);
		return;
	}

	public void setFdfmtys (short value) {
		this.fdfmtys = value;
		modifiedFields.add(FDF_FDFMTYS_IDX);
		return;
	}

	public short getFdfmtys () {
		return this.fdfmtys;

	}

	public void setFdfmtys (short value, ConditionEnum condition) {
		this.setFdfmtys(value);
		this.fieldConditions.put(FDF_FDFMTYS_IDX, condition);
		return;
	}

	public void setFdffldc (String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.fdffldc = value;
		modifiedFields.add(FDF_FDFFLDC_IDX);
		return;
	}

	public String getFdffldc () {
		return this.fdffldc;

	}

	public void setFdffldc (String value, ConditionEnum condition) {
		this.setFdffldc(value);
		this.fieldConditions.put(FDF_FDFFLDC_IDX, condition);
		return;
	}

	/*]COMOSAG*/

	/**************************************************************
	 *                      Conversion                            *
	 **************************************************************/

	/**
	 * Creates a DataSet for the given Key Fields.
	 */
	public static FdfKeyObj toFdfKeyObj(String fdfobjkeyi, String fdfmtys, String fdffldc) {
		// Each argument is parsed strictly; a non-numeric text or a value outside the short range,
		// such as "40000", throws NumberFormatException. Example: "7", "3", "ab" gives a key (7,
		// 3, "ab") with all three fields marked modified.
		int f1 = Integer.parseInt(fdfobjkeyi);
		short f2 = Short.parseShort(fdfmtys);
		String f3 = fdffldc;
		return new FdfKeyObj(f1, f2, f3);
	}

}
