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
 * Key-only counterpart of CrcData holding just crckeyi, with the same column index, name and
 * table.
 */
public final class CrcKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int CRC_CRCKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(
			CRC_CRCKEYI_IDX, // columnIndex
			1, // type
			2, // flags
			"crckeyi", // fieldName does not have to match table name!
			0, // length
			0 // nullAble
		)
	};
	public static final TableInfo TABLEINFO = new TableInfo("crc", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[] {
		0
	};

	private int crckeyi;

	/**
	 * set all fields to their default values
	 */
	public CrcKeyObj() {
		clear();
	}

	/**
	 * creates a key object, initializes it and adds the columnIndex value of this
	 * field to the modifiedFields
	 */
	public CrcKeyObj(
		 int crckeyi
	) {
		// Unlike the no-arg constructor, this marks crckeyi as modified, so the key counts as set.
		clear();

		this.crckeyi = crckeyi;

		modifiedFields.add(CRC_CRCKEYI_IDX);
	}


	/**
	 * creates a copy of the given DataSet
	 */
	public CrcKeyObj(CrcKeyObj dataset) {
		// assign sets the key and replaces all tracking collections, so no clear() is needed
		// first.
		assign(dataset);
	}

	public @Override CrcKeyObj clone() {
		return new CrcKeyObj(this);
	}

	/**
	 * creates a new and clean DataSet object of type CrcData
	 */
	public @Override CrcData createReferencedDataSet() {
		return new CrcData();
	}

	/**
	 * returns number of fields of DataSet
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * returns the type of column
	 */
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * returns the name of column
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * returns flags of column
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * returns length of column
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * creates a new and clean DataSet of same type of this DataSet
	 */
	public @Override CrcKeyObj createDataSet() {
		return new CrcKeyObj();
	}

	/**
	 * returns table name of DataSet
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * returns field infos of all columns
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	/**
	 * returns information about table
	 */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * returns information about foreign key references
	 */
	public TableRefInfo[] getTableRefInfo() {
		// No outgoing references; a new empty array is returned on every call.
		return new TableRefInfo[] {
		};
	}

	/**
	 * copies the given dataSet to this dataSet
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Checks run before any write, so a null or wrong-typed argument leaves this key
		// unchanged.
		if (!(value instanceof CrcKeyObj)) {
			throw new IllegalArgumentException("Expected CrcKeyObj");
		}
		CrcKeyObj dataset = (CrcKeyObj)value;
		crckeyi = dataset.crckeyi;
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

	/**
	 * clears all fields and resets the change vector
	 */
	public @Override void clear() {
		// Field conditions and not-bindable fields are kept; only the change vector and the key
		// reset.
		modifiedFields.clear();
		crckeyi = 0;
	}

	/**
	 * checks for equality of DataSet fields (not field change vector)
	 */
	public @Override boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof CrcKeyObj) {
			CrcKeyObj dataset = (CrcKeyObj)value;
			return
				crckeyi == dataset.crckeyi;	
		}
		return false;
	}

	private final int smear(int hashCode) {
			hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
			return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * returns the hash code for the table row.
	 */
	public @Override int hashCode() {
		// Same smear as CrcData.hashCode, so a row and its key object hash alike; key 5 hashes to
		// 5.
		return smear(crckeyi);			
	}

	public int getCMHash() {
		return crckeyi;
	}

	/**
	 * get method for long based columns
	 */
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case CRC_CRCKEYI_IDX:
				return crckeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * set method for long based columns
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case CRC_CRCKEYI_IDX:
				crckeyi = value;
				// Marking happens inside the case, so an unknown index throws without recording
				// anything.
				modifiedFields.add(nIdx);
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * get method for int based columns
	 */
	public @Override int getNumericField(int nIdx) {
		switch (nIdx) {
			case CRC_CRCKEYI_IDX:
				return crckeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * returns the column indices representing the primary key
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * set method for column crc.crckeyi
	 */
	public void setCrckeyi(int value) {
		crckeyi = value;
		modifiedFields.add(CRC_CRCKEYI_IDX);
	}

	/**
	 * get method for column crc.crckeyi
	 */
	public int getCrckeyi() {
		return crckeyi;
	}

	/**
	 * set method for condition on column crc.crckeyi
	 */
	public void setCrckeyi(int value, ConditionEnum condition) {
		// The key is stored and marked before the condition; a failure there records no condition.
		setCrckeyi(value);
		fieldConditions.put(CRC_CRCKEYI_IDX, condition);
	}

	/**
	 * converts a String to a CrcKeyObj object
	 */
	public static CrcKeyObj toCrcKeyObj(String crckeyi) {
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-range text; "42" yields key 42 marked as modified.
		return new CrcKeyObj(Integer.parseInt(crckeyi));	
	}
}
