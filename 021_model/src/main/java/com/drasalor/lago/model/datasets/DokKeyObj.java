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
 * Key object of table "dok". Identity consists of the two int fields dokkeyi and dokkavkeyi.
 * Equality and hashing use only these, never the modified, condition or not-bindable bookkeeping.
 */
public final class DokKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int  DOK_DOKKEYI_IDX = 0;
	public static final int  DOK_DOKKAVKEYI_IDX = 1;

	/**
	 * The first argument of each entry matches its _IDX constant. The accessors index this array
	 * with those constants, so order and constants must stay aligned.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "dokkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "dokkavkeyi", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("dok", FIELDINFO, 0);

	/**
	 * getKeyList returns this same array instance to every caller.
	 */
	private static final int[] KEYLIST = new int[] {
		DOK_DOKKEYI_IDX,
		DOK_DOKKAVKEYI_IDX,
	};

	private int dokkeyi;
	private int dokkavkeyi;

	/**
	 * Creates a new empty DokKeyObj.
	 */
	public DokKeyObj() {
		this.clear();
	}

	/**
	 * Creates a new DokKeyObj with the specified values.
	 *
	 * @param  dokkeyi  Key field Dokkeyi
	 * @param  dokkavkeyi  Key field Dokkavkeyi
	 */
	public DokKeyObj(int dokkeyi, int dokkavkeyi) {
		// clear runs first so modifiedFields starts empty. Both fields are then marked modified,
		// so they count as set even when the value is 0.
		this.clear();
		this.dokkeyi = dokkeyi;
		this.dokkavkeyi = dokkavkeyi;
		this.modifiedFields.add(DOK_DOKKEYI_IDX);
		this.modifiedFields.add(DOK_DOKKAVKEYI_IDX);
	}

	/**
	 * Creates a new DokKeyObj. The fields are set
	 * from a given DokKeyObj.
	 *
	 * @param  dataset  The DataSet to be assigned
	 */
	public DokKeyObj(DokKeyObj dataset) {
		// Copies values and all bookkeeping through assign, so the copy matches the source's
		// modified fields and conditions.
		this.assign(dataset);
	}

	/**
	 * Creates an new object as copy of the current.
	 * Note: The original and the clone share no references,
	 * both can be modified without any effect on the other.
	 */
	@Override
	public DokKeyObj clone() {
		// Cloned through the copy constructor, not Object.clone.
		return new DokKeyObj(this);
	}

	@Override 
	public DokData createReferencedDataSet() {
		return new DokData();
	}

	/**
	 * Returns the count of valid fields within this DokKeyObj.
	 *
	 * @return  The count of fields
	 */
	public int numFields() {
		return DokKeyObj.FIELDINFO.length;
	}

	/**
	 * Returns the type of a valid field within this DataSet.
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field type
	 */
	public int getFieldType(int nIdx) {
		return DokKeyObj.FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the logical name of a valid field within this DataSet
	 *
	 * @param  idx  The index of the field to query
	 * @return  The field name
	 */
	public String getFieldName(int idx) {
		return DokKeyObj.FIELDINFO[idx].getField();
	}

	/**
	 * Returns the flags of a valid field within this DataSet.
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field flags
	 */
	public int getFieldFlags(int nIdx) {
		return DokKeyObj.FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the length of a valid field within this DataSet
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field length
	 */
	public int getFieldLen(int nIdx) {
		return DokKeyObj.FIELDINFO[nIdx].getLength();
	}

	@Override 
	public DokKeyObj createDataSet() {
		return new DokKeyObj();
	}

	/**
	 * Returns the real table name associated with this DataSet
	 *
	 * @return  The real table name
	 */
	public String getTabName() {
		return DokKeyObj.TABLEINFO.getTable();
	}

	/**
	 * Returns the field information array of this DataSet
	 *
	 * @return  The field information array
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	/**
	 * Returns the table information object of this DataSet
	 *
	 * @return  The table information object
	 */
	public TableInfo getTableInfo() {
		return DokKeyObj.TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// A key object reports no table references. A new empty array is returned on each call.
		return new TableRefInfo[0];
	}

	/**
	 * Assign the field values of the specified DataSet to this DataSet
	 *
	 * @param  value  Instance of DataSet containing the values to assign
	 */
	public void assign(AbstractDataSet value) {
		// Each collection is replaced, not merged. A null collection on the source leaves the
		// target's collection empty.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof DokKeyObj) {
			final DokKeyObj dataset = (DokKeyObj) value;
			this.dokkeyi = dataset.dokkeyi;
			this.dokkavkeyi = dataset.dokkavkeyi;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			// Any other dataset type is refused, even one with matching fields.
			throw new IllegalArgumentException("Expected DokKeyObj");
		}
	}

	/**
	 * Sets all fields of this DataSet to their default values and clears the modified fields.
	 */
	@Override 
	public void clear() {
		// Only modifiedFields is emptied; fieldConditions and notBindableFields keep their
		// entries.
		this.modifiedFields.clear();
		this.dokkeyi = 0;
		this.dokkavkeyi = 0;
	}

	/**
	 * Compare the identifying key of the specified instance with this instance.
	 * If all key fields are equal the two instances addresses the same record, even if
	 * other (non key) fields are not equal.
	 *
	 * @param  value  Instance for comparison
	 * @return  TRUE, if the both instances addresses the same record
	 */
	@Override 
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof DokKeyObj) {
			final DokKeyObj other = (DokKeyObj) value;
			boolean ok = true;
			ok = ok && (this.dokkeyi == other.dokkeyi);
			ok = ok && (this.dokkavkeyi == other.dokkavkeyi);
			return ok;
		} else {
			return false;
		}
	}

	/**
	 * Folds high bits into low bits so tables that use the low bits still see differences.
	 * Example: 0x00100000 becomes 0x00100101, then 0x00112113.
	 */
	private int smear(final int hashCode) {
		int result = hashCode;
		result ^= (result >>> 20) ^ (result >>> 12);
		return result ^ (result >>> 7) ^ (result >>> 4);
	}

	/**
	 * Returns a hash code value for the identifying key of this DokKeyObj.
	 * The hash code builds only from values of the identifying key.
	 *
	 * @return  hash code value
	 */
	@Override 
	public int hashCode() {
		// dokkavkeyi is shifted 16 bits so equal pairs such as (1, 1) give 0x00010001 instead of
		// cancelling to 0. Different keys can still collide: (65536, 0) and (0, 1) both give
		// 0x00010000 before smearing, and equals separates them.
		return smear((this.dokkeyi) ^ (this.dokkavkeyi << 16));
	}

	/**
	 * Returns the CM-Hash code value for the identifying key of this DokKeyObj
	 *
	 * @return  hash code value
	 */
	public int getCMHash() {
		// Uses only dokkeyi, so keys that differ only in dokkavkeyi share a CM hash.
		return this.dokkeyi;
	}

	/**
	 * Returns the value of a field if the field is of type LONG. The field need not to be valid.
	 * An exception is thrown if the field is not of type LONG.
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field value
	 */
	public int getLongField(int nIdx) {
		// Any index other than 0 or 1 throws. The value is an int despite the LONG naming.
		switch (nIdx) {
		case DOK_DOKKEYI_IDX: return this.dokkeyi;
		case DOK_DOKKAVKEYI_IDX: return this.dokkavkeyi;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets the value of a field if the field is of type LONG. The field need not to be valid.
	 *
	 * @param  nIdx  The index of the field to change
	 * @param  value  The new field value
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case DOK_DOKKEYI_IDX: this.dokkeyi = value; break;
		case DOK_DOKKAVKEYI_IDX: this.dokkavkeyi = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Marking happens after the switch, so an invalid index throws before anything is
		// recorded.
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Obtains a numeric field value (any type). The field need not to be valid.
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field value
	 */
	@Override 
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case DOK_DOKKEYI_IDX: return this.dokkeyi;
		case DOK_DOKKAVKEYI_IDX: return this.dokkavkeyi;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the field indexes of key fields within this DataSet.
	 *
	 * @return  The index array of key fields
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Assigns a new value to the field 'DOKKEYI'
	 * Key field Dokkeyi
	 *
	 * @param  value  The new field value
	 */
	public void setDokkeyi(int value) {
		// Marks the field modified even when the value is unchanged.
		this.dokkeyi = value;
		this.modifiedFields.add(DOK_DOKKEYI_IDX);
	}

	/**
	 * Obtains the value of the field 'DokKeyI'
	 * Key field Dokkeyi
	 *
	 * @return  The field value Dokkeyi
	 */
	public int getDokkeyi() {
		return this.dokkeyi;
	}

	/**
	 * Assigns a new value to the field 'DOKKEYI'
	 * Key field Dokkeyi
	 *
	 * @param  value  The new field value
	 * @param  condition  The condition expression
	 */
	public void setDokkeyi(int value, ConditionEnum condition) {
		this.setDokkeyi(value);
		// The condition map is keyed by field index, so a later call replaces the earlier
		// condition.
		this.fieldConditions.put(DOK_DOKKEYI_IDX, condition);
	}

	/**
	 * Assigns a new value to the field 'DOKKAVKEYI'
	 * Key field Dokkavkeyi
	 *
	 * @param  value  The new field value
	 */
	public void setDokkavkeyi(int value) {
		this.dokkavkeyi = value;
		this.modifiedFields.add(DOK_DOKKAVKEYI_IDX);
	}

	/**
	 * Obtains the value of the field 'DokKavKeyI'
	 * Key field Dokkavkeyi
	 *
	 * @return  The field value Dokkavkeyi
	 */
	public int getDokkavkeyi() {
		return this.dokkavkeyi;
	}

	/**
	 * Assigns a new value to the field 'DOKKAVKEYI'
	 * Key field Dokkavkeyi
	 *
	 * @param  value  The new field value
	 * @param  condition  The condition expression
	 */
	public void setDokkavkeyi(int value, ConditionEnum condition) {
		this.setDokkavkeyi(value);
		this.fieldConditions.put(DOK_DOKKAVKEYI_IDX, condition);
	}
	
	/**
	 * Returns an object of type DokKeyObj created with the specified elements.
	 *
	 * @param  dokkeyi  Key field Dokkeyi
	 * @param  dokkavkeyi  Key field Dokkavkeyi
	 */
	public static DokKeyObj toDokKeyObj(String dokkeyi, String dokkavkeyi) {
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-int-range text. For example, "12" and "7" give the key (12, 7).
		return new DokKeyObj(Integer.parseInt(dokkeyi), Integer.parseInt(dokkavkeyi));
	}
}
// end of DokKeyObj.java
