/*
 * Holds one row of table spz: three int key fields, an int flag and a double weight. Values are
 * read and written either through the named getters and setters or through the index-based
 * accessors, which switch on the SPZ_*_IDX constants. Every setter first calls assertIsWriteable,
 * then stores the value and adds the field index to the inherited modifiedFields set. The setter
 * variants that take a ConditionEnum also store that condition in fieldConditions under the field
 * index. The nested Builder edits a private copy and hands out clones, so built rows never share
 * one instance.
 */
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

/**
 * DataSet for table spz
 * 
 */
public final class SpzData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// -- Field index constants ----------------------------------------------
	public static final int SPZ_SPZPROKEYI_IDX = 0;
	public static final int SPZ_SPZKAVKEYI_IDX = 1;
	public static final int SPZ_SPZSRFKEYI_IDX = 2;
	public static final int SPZ_SPZFLGI_IDX = 3;
	/**
	 * The weight is the only field served by getDoubleField and getFractionField; indices 0 to 3
	 * go through the int accessors instead.
	 */
	public static final int SPZ_SPZWGTF_IDX = 4;
	// -- Table information --------------------------------------------------
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(SPZ_SPZPROKEYI_IDX, 9, 2, "spzprokeyi", 0, 0),
		new FieldInfo(SPZ_SPZKAVKEYI_IDX, 9, 2, "spzkavkeyi", 0, 0),
		new FieldInfo(SPZ_SPZSRFKEYI_IDX, 9, 2, "spzsrfkeyi", 0, 0),
		new FieldInfo(SPZ_SPZFLGI_IDX, 2, 2, "spzflgi", 0, 0),
		new FieldInfo(SPZ_SPZWGTF_IDX, 2, 4, "spzwgtf", 0, 0)
	};
	/**
	 * Each FIELDINFO entry sits at the position of its index constant, because the field lookups
	 * below index the array directly; TABLEINFO binds that array to the table name returned by
	 * getTabName.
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
	private int spzflgi; 
	/**
	 * The weight takes part in equals but not in hashCode, which uses only the three key fields.
	 */
	private double spzwgtf; 
	
	// -- Construction -------------------------------------------------------
	public SpzData() {
		// clear zeroes every value and empties modifiedFields, so a new row starts with no field
		// marked as modified.
		clear();
	}

	/**
	 * Copies the three key values, so a null key fails at the first getter call, and marks exactly
	 * the indices from getKeyList as modified; flag and weight stay zero and unmarked.
	 */
	public SpzData(SpzKeyObj key) {
		clear();
		this.spzprokeyi = key.getSpzprokeyi();
		this.spzkavkeyi = key.getSpzkavkeyi();
		this.spzsrfkeyi = key.getSpzsrfkeyi();
		modifiedFields.clear();
		for (int field : this.getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Same result as the key-object constructor: the three key indices are marked, and flag and
	 * weight are left at zero and unmarked.
	 */
	public SpzData(int spzprokeyi, int spzkavkeyi, int spzsrfkeyi) {
		clear();
		this.spzprokeyi = spzprokeyi;
		this.spzkavkeyi = spzkavkeyi;
		this.spzsrfkeyi = spzsrfkeyi;
		modifiedFields.add(SPZ_SPZPROKEYI_IDX);
		modifiedFields.add(SPZ_SPZKAVKEYI_IDX);
		modifiedFields.add(SPZ_SPZSRFKEYI_IDX);
	}

	public SpzData(SpzData dataset) {
		// assign takes the values, modification marks, conditions and not-bindable entries from
		// dataset, so a copy keeps the source's pending changes.
		assign(dataset);
	}

	// -- clone() ------------------------------------------------------------
	@Override
	public SpzData clone() {
		// clone goes through the copy constructor and therefore through assign, so the clone also
		// carries over marks and conditions.
		return new SpzData(this);
	}

	// -- getSpzFieldInfo ----------------------------------------------------
	public static int numSpzFields() {
		return FIELDINFO.length;
	}

	/**
	 * These static lookups read the same FIELDINFO as the instance overrides below; an index
	 * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getSpzFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getSpzFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getSpzFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getSpzFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findSpzField(String fieldName) {
		// indexOf returns -1 for an unknown name, and that is turned into an exception so callers
		// only ever receive a usable index.
		int idx = indexOf(SpzData.class, fieldName);
		if (idx == -1) {
			throw new IllegalArgumentException("Illegal field name: "
					+ fieldName);
		}
		return idx;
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
	public SpzData createDataSet() {
		return new SpzData();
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
		// The reference list is the static array in SpzDataRef, shared by every instance.
		return SpzDataRef.TABLEREFINFO;
	}

	// -- assign() -----------------------------------------------------------
	@Override
	public void assign(AbstractDataSet value) {
		// The null check runs before the type test, so a null argument is handled by SafeGuard
		// rather than falling into the else branch.
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only another SpzData is accepted; an SpzKeyObj or any other dataset ends in
		// IllegalArgumentException even when it holds the same key values.
		if (value instanceof SpzData) {
			SpzData dataset = (SpzData) value;
			this.spzprokeyi = dataset.spzprokeyi;
			this.spzkavkeyi = dataset.spzkavkeyi;
			this.spzsrfkeyi = dataset.spzsrfkeyi;
			this.spzflgi = dataset.spzflgi;
			this.spzwgtf = dataset.spzwgtf;
			// Marks, conditions and not-bindable entries are replaced, not merged, and a null
			// collection on the source leaves the target's collection empty.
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
			throw new IllegalArgumentException("Expected SpzData");
		}
	}

	// -- clear() ------------------------------------------------------------
	@Override
	public void clear() {
		// clear resets only the values and the modification marks; fieldConditions and
		// notBindableFields keep their entries.
		modifiedFields.clear();
		this.spzprokeyi = 0;
		this.spzkavkeyi = 0;
		this.spzsrfkeyi = 0;
		this.spzflgi = 0;
		this.spzwgtf = 0;
	}

	// -- equals() -----------------------------------------------------------
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof SpzData) {
			SpzData dataset = (SpzData) value;
			// All five values are compared, and the doubles with ==, so 0.0 and -0.0 count as
			// equal and a NaN weight matches only through the identity check above.
			return (this.spzprokeyi == dataset.spzprokeyi) &&
					(this.spzkavkeyi == dataset.spzkavkeyi) &&
					(this.spzsrfkeyi == dataset.spzsrfkeyi) &&
					(this.spzflgi == dataset.spzflgi) &&
					(this.spzwgtf == dataset.spzwgtf);
		}
		return false;
	}

	// -- hashCode() ---------------------------------------------------------
	private final int smear(int hashCode) {
		// Folds higher bits into the low bits, so hash tables that index by low bits still see
		// differences that sit only in the shifted key fields.
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Keys (1,1,1) combine to 1 ^ 1024 ^ 2097152 = 2098177 before smear; shifted bits can
		// cancel, e.g. (1024,1,0) and (0,0,0) both combine to 0, and equals still tells such rows
		// apart.
		return smear(this.spzprokeyi ^ 
				(this.spzkavkeyi << 10) ^ 
				(this.spzsrfkeyi << 21));
	}

	@Override
	public int getCMHash() {
		// Only the first key field is used, so all rows that share spzprokeyi get the same value.
		return spzprokeyi;
	}

	// -- get/setLongField() -------------------------------------------------
	@Override
	public int getLongField(int nIdx) {
		// Indices 0 to 3 map to the int fields; the weight index and any other value throw
		// DATASET_TYPE_MISMATCH.
		switch (nIdx) {
		case SPZ_SPZPROKEYI_IDX:
			return this.spzprokeyi;
		case SPZ_SPZKAVKEYI_IDX:
			return this.spzkavkeyi;
		case SPZ_SPZSRFKEYI_IDX:
			return this.spzsrfkeyi;
		case SPZ_SPZFLGI_IDX:
			return this.spzflgi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// The writability check comes before the switch, so a row that fails it is left unchanged.
		assertIsWriteable();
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
		case SPZ_SPZFLGI_IDX:
			this.spzflgi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// The mark is added only after the switch has stored a value, so an invalid index throws
		// without marking anything.
		modifiedFields.add(nIdx);
	}

	public double getDoubleField(int nIdx) {
		switch (nIdx) {
		case SPZ_SPZWGTF_IDX:
			return this.spzwgtf;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setDoubleField(int nIdx, double value) {
		assertIsWriteable();
		switch (nIdx) {
		case SPZ_SPZWGTF_IDX:
			this.spzwgtf = value;
			// The mark sits inside the case because the default branch throws and never reaches
			// code after the switch.
			modifiedFields.add(nIdx);
			return;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	// -- getNumericField() --------------------------------------------------
	@Override
	public int getNumericField(int nIdx) {
		// Same mapping and failure cases as getLongField.
		switch (nIdx) {
		case SPZ_SPZPROKEYI_IDX:
			return this.spzprokeyi;
		case SPZ_SPZKAVKEYI_IDX:
			return this.spzkavkeyi;
		case SPZ_SPZSRFKEYI_IDX:
			return this.spzsrfkeyi;
		case SPZ_SPZFLGI_IDX:
			return this.spzflgi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public double getFractionField(int nIdx) {
		switch (nIdx) {
		case SPZ_SPZWGTF_IDX:
			return this.spzwgtf;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	// -- Key Management -----------------------------------------------------
	@Override
	public SpzKeyObj createKeyObj() {
		// The key receives copies of the current int values, so later setter calls on this row do
		// not change it; its constructor marks all three key fields.
		return new SpzKeyObj(spzprokeyi, spzkavkeyi, spzsrfkeyi);
	}

	@Override
	public int[] getKeyList() {
		// The order 0, 1, 2 matches the key constructors, and the SpzKeyObj constructor walks this
		// list to mark the key fields.
		return KEYLIST;
	}

	public void setSpzprokeyi(int value) {
		// Each plain setter follows the same order: check writability, store the value, then mark
		// the field index.
		assertIsWriteable();
		this.spzprokeyi = value;
		modifiedFields.add(SPZ_SPZPROKEYI_IDX);
	}

	public int getSpzprokeyi() {
		return this.spzprokeyi;
	}
	
	public void setSpzprokeyi(int value, ConditionEnum condition) {
		// The value and its mark go through the plain setter first, so the condition is stored
		// only once assertIsWriteable has passed.
		setSpzprokeyi(value);
		fieldConditions.put(SPZ_SPZPROKEYI_IDX, condition);
	}
	
	public void setSpzkavkeyi(int value) {
		assertIsWriteable();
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
		assertIsWriteable();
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
	
	public void setSpzflgi(int value) {
		assertIsWriteable();
		this.spzflgi = value;
		modifiedFields.add(SPZ_SPZFLGI_IDX);
	}

	public int getSpzflgi() {
		return this.spzflgi;
	}
	
	public void setSpzflgi(int value, ConditionEnum condition) {
		setSpzflgi(value);
		fieldConditions.put(SPZ_SPZFLGI_IDX, condition);
	}
	
	public void setSpzwgtf(double value) {
		assertIsWriteable();
		this.spzwgtf = value;
		modifiedFields.add(SPZ_SPZWGTF_IDX);
	}

	public double getSpzwgtf() {
		return this.spzwgtf;
	}
	
	public void setSpzwgtf(double value, ConditionEnum condition) {
		setSpzwgtf(value);
		fieldConditions.put(SPZ_SPZWGTF_IDX, condition);
	}
	
	/**
	 * Builder holds a private SpzData, and each builder setter delegates to the matching SpzData
	 * setter and returns this for chaining.
	 */
	public final static class Builder {

		private final SpzData data;

		public Builder() {
			this.data = new SpzData();
		}

		public Builder(SpzData data) {
			// The caller's row is cloned, so builder setters never change it.
			this.data = data.clone();
		}
		
		public SpzData build() {
			// Each build returns a fresh clone, so build can be called repeatedly and later
			// builder calls do not alter rows already built.
			return data.clone();
		}

		public Builder setSpzprokeyi(int value) {
			data.setSpzprokeyi(value);
			return this;
		}
	
		public Builder setSpzprokeyi(int value, ConditionEnum condition) {
			data.setSpzprokeyi(value, condition);
			return this;
		}

		public Builder setSpzkavkeyi(int value) {
			data.setSpzkavkeyi(value);
			return this;
		}
	
		public Builder setSpzkavkeyi(int value, ConditionEnum condition) {
			data.setSpzkavkeyi(value, condition);
			return this;
		}

		public Builder setSpzsrfkeyi(int value) {
			data.setSpzsrfkeyi(value);
			return this;
		}
	
		public Builder setSpzsrfkeyi(int value, ConditionEnum condition) {
			data.setSpzsrfkeyi(value, condition);
			return this;
		}

		public Builder setSpzflgi(int value) {
			data.setSpzflgi(value);
			return this;
		}
	
		public Builder setSpzflgi(int value, ConditionEnum condition) {
			data.setSpzflgi(value, condition);
			return this;
		}

		public Builder setSpzwgtf(double value) {
			data.setSpzwgtf(value);
			return this;
		}
	
		/**
		 * Like the other builder setters, this one relies on the SpzData setter, so
		 * assertIsWriteable also guards changes made through the builder.
		 */
		public Builder setSpzwgtf(double value, ConditionEnum condition) {
			data.setSpzwgtf(value, condition);
			return this;
		}

	}
}	// SpzData
