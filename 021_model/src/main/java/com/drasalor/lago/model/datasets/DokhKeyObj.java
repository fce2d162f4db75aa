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
 * Key object of table "dokh" with the single int field dokhlogkeyi. Equality and hashing use only
 * that field.
 */
public final class DokhKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int  DOKH_DOKHLOGKEYI_IDX = 0;

	/**
	 * The first argument matches DOKH_DOKHLOGKEYI_IDX. Accessors index this array with that
	 * constant.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "dokhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
	};

	public static final TableInfo TABLEINFO = new TableInfo("dokh", FIELDINFO, 0);

	/**
	 * getKeyList hands out this same array instance.
	 */
	private static final int[] KEYLIST = new int[] {
		DOKH_DOKHLOGKEYI_IDX,
	};

	private int dokhlogkeyi;

	/**
	 * Creates a new empty DokhKeyObj.
	 */
	public DokhKeyObj() {
		this.clear();
	}

	/**
	 * Creates a new DokhKeyObj with the specified values.
	 *
	 * @param  dokhlogkeyi  Key field Dokhlogkeyi
	 */
	public DokhKeyObj(int dokhlogkeyi) {
		// clear runs first so modifiedFields starts empty. The field is then marked modified, even
		// for 0.
		this.clear();
		this.dokhlogkeyi = dokhlogkeyi;
		this.modifiedFields.add(DOKH_DOKHLOGKEYI_IDX);
	}

	/**
	 * Creates a new DokhKeyObj. The fields are set
	 * from a given DokhKeyObj.
	 *
	 * @param  dataset  The DataSet to be assigned
	 */
	public DokhKeyObj(DokhKeyObj dataset) {
		// Copies the value plus modified fields, conditions and not-bindable fields through
		// assign.
		this.assign(dataset);
	}

	/**
	 * Creates an new object as copy of the current.
	 * Note: The original and the clone share no references,
	 * both can be modified without any effect on the other.
	 */
	@Override
	public DokhKeyObj clone() {
		// Cloned through the copy constructor, not Object.clone.
		return new DokhKeyObj(this);
	}

	@Override 
	public DokhData createReferencedDataSet() {
		return new DokhData();
	}

	/**
	 * Returns the count of valid fields within this DokhKeyObj.
	 *
	 * @return  The count of fields
	 */
	public int numFields() {
		return DokhKeyObj.FIELDINFO.length;
	}

	/**
	 * Returns the type of a valid field within this DataSet.
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field type
	 */
	public int getFieldType(int nIdx) {
		return DokhKeyObj.FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the logical name of a valid field within this DataSet
	 *
	 * @param  idx  The index of the field to query
	 * @return  The field name
	 */
	public String getFieldName(int idx) {
		return DokhKeyObj.FIELDINFO[idx].getField();
	}

	/**
	 * Returns the flags of a valid field within this DataSet.
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field flags
	 */
	public int getFieldFlags(int nIdx) {
		return DokhKeyObj.FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the length of a valid field within this DataSet
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field length
	 */
	public int getFieldLen(int nIdx) {
		return DokhKeyObj.FIELDINFO[nIdx].getLength();
	}

	@Override 
	public DokhKeyObj createDataSet() {
		return new DokhKeyObj();
	}

	/**
	 * Returns the real table name associated with this DataSet
	 *
	 * @return  The real table name
	 */
	public String getTabName() {
		return DokhKeyObj.TABLEINFO.getTable();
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
		return DokhKeyObj.TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// No table references for a key object. Each call returns a new empty array.
		return new TableRefInfo[0];
	}

	/**
	 * Assign the field values of the specified DataSet to this DataSet
	 *
	 * @param  value  Instance of DataSet containing the values to assign
	 */
	public void assign(AbstractDataSet value) {
		// Collections are replaced, not merged. A null source collection leaves the target's
		// collection empty.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof DokhKeyObj) {
			final DokhKeyObj dataset = (DokhKeyObj) value;
			this.dokhlogkeyi = dataset.dokhlogkeyi;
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
			// Any other dataset type is refused.
			throw new IllegalArgumentException("Expected DokhKeyObj");
		}
	}

	/**
	 * Sets all fields of this DataSet to their default values and clears the modified fields.
	 */
	@Override 
	public void clear() {
		// fieldConditions and notBindableFields are not cleared here.
		this.modifiedFields.clear();
		this.dokhlogkeyi = 0;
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
		if (value instanceof DokhKeyObj) {
			final DokhKeyObj other = (DokhKeyObj) value;
			boolean ok = true;
			ok = ok && (this.dokhlogkeyi == other.dokhlogkeyi);
			return ok;
		} else {
			return false;
		}
	}

	/**
	 * Folds high bits into low bits. Values below 16 pass unchanged; 16 becomes 17 because 16 >>>
	 * 4 is 1.
	 */
	private int smear(final int hashCode) {
		int result = hashCode;
		result ^= (result >>> 20) ^ (result >>> 12);
		return result ^ (result >>> 7) ^ (result >>> 4);
	}

	/**
	 * Returns a hash code value for the identifying key of this DokhKeyObj.
	 * The hash code builds only from values of the identifying key.
	 *
	 * @return  hash code value
	 */
	@Override 
	public int hashCode() {
		// Equal keys give equal hashes, since only dokhlogkeyi feeds in.
		return smear(this.dokhlogkeyi);
	}

	/**
	 * Returns the CM-Hash code value for the identifying key of this DokhKeyObj
	 *
	 * @return  hash code value
	 */
	public int getCMHash() {
		// Returns the raw key value without smearing.
		return this.dokhlogkeyi;
	}

	/**
	 * Returns the value of a field if the field is of type LONG. The field need not to be valid.
	 * An exception is thrown if the field is not of type LONG.
	 *
	 * @param  idx  The index of the field to query
	 * @return  The field value
	 */
	public int getLongField(int idx) {
		// Only index 0 is valid; any other index throws.
		switch (idx) {
		case DOKH_DOKHLOGKEYI_IDX: return this.dokhlogkeyi;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets the value of a field if the field is of type LONG. The field need not to be valid.
	 *
	 * @param  idx  The index of the field to change
	 * @param  value  The new field value
	 */
	public void setLongField(int idx, int value) {
		switch (idx) {
		case DOKH_DOKHLOGKEYI_IDX: this.dokhlogkeyi = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Runs after the switch, so an invalid index throws before being marked.
		this.modifiedFields.add(idx);
	}

	/**
	 * Obtains a numeric field value (any type). The field need not to be valid.
	 *
	 * @param  idx  The index of the field to query
	 * @return  The field value
	 */
	@Override 
	public int getNumericField(int idx) {
		switch (idx) {
		case DOKH_DOKHLOGKEYI_IDX: return this.dokhlogkeyi;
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
	 * Assigns a new value to the field 'DOKHLOGKEYI'
	 * Key field Dokhlogkeyi
	 *
	 * @param  value  The new field value
	 */
	public void setDokhlogkeyi(int value) {
		// Marks the field modified even if the value is unchanged.
		this.dokhlogkeyi = value;
		this.modifiedFields.add(DOKH_DOKHLOGKEYI_IDX);
	}

	/**
	 * Obtains the value of the field 'DokHLogKeyI'
	 * Key field Dokhlogkeyi
	 *
	 * @return  The field value Dokhlogkeyi
	 */
	public int getDokhlogkeyi() {
		return this.dokhlogkeyi;
	}

	/**
	 * Assigns a new value to the field 'DOKHLOGKEYI'
	 * Key field Dokhlogkeyi
	 *
	 * @param  value  The new field value
	 * @param  condition  The condition expression
	 */
	public void setDokhlogkeyi(int value, ConditionEnum condition) {
		this.setDokhlogkeyi(value);
		// Keyed by field index, so a later condition replaces the earlier one.
		this.fieldConditions.put(DOKH_DOKHLOGKEYI_IDX, condition);
	}
	
	/**
	 * Returns an object of type DokhKeyObj created with the specified elements.
	 *
	 * @param  dokhlogkeyi  Key field Dokhlogkeyi
	 */
	public static DokhKeyObj toDokhKeyObj(String dokhlogkeyi) {
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-range text.
		return new DokhKeyObj(Integer.parseInt(dokhlogkeyi));
	}
}
// end of DokhKeyObj.java
