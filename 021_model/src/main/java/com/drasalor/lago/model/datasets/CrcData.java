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

import java.util.Objects;

/**
 * Row of table crc with three columns; equality covers the column values only, while change
 * tracking lives in modifiedFields and fieldConditions.
 */
public final class CrcData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	/**
	 * Column indices run 0, 1, 2 and must match both the FIELDINFO order and the switch cases in
	 * the field accessors.
	 */
	public static final int CRC_CRCKEYI_IDX = 0;
	public static final int CRC_CRCKTYKEYI_IDX = CRC_CRCKEYI_IDX + 1;
	public static final int CRC_CRCBEZC_IDX = CRC_CRCKTYKEYI_IDX + 1;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(
			CRC_CRCKEYI_IDX, // columnIndex
			1, // type
			2, // flags
			"crckeyi", // fieldName does not have to match table name!
			0, // length
			0 // nullAble
		),
		new FieldInfo(
			CRC_CRCKTYKEYI_IDX, // columnIndex
			8, // type
			2, // flags
			"crcktykeyi", // fieldName does not have to match table name!
			0, // length
			0 // nullAble
		),
		new FieldInfo(
			CRC_CRCBEZC_IDX, // columnIndex
			0, // type
			14, // flags
			"crcbezc", // fieldName does not have to match table name!
			80, // length
			0 // nullAble
		)
	};
	public static final TableInfo TABLEINFO = new TableInfo("crc", FIELDINFO, 0);

	/**
	 * The primary key is column 0, crckeyi alone, which createKeyObj and hashCode also rely on.
	 */
	private static final int[] KEYLIST = new int[] {
		0
	};

	private int crckeyi;
	private int crcktykeyi;
	private String crcbezc;

	/**
	 * set all fields to their default values
	 */
	public CrcData() {
		clear();
	}

	/**
	 * initializes the column that represents the primary key by the given key object
	 * and adds the columnIndex values of the key fields to the modifiedFields
	 */
	public CrcData(
		CrcKeyObj key
	) {
		clear();
		crckeyi = key.getCrckeyi();
		// Resetting and refilling leaves modifiedFields holding exactly the key columns, here just
		// crckeyi.
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * initializes the primary key column and adds its columnIndex value
	 * to the modifiedFields
	 */
	public CrcData(
		 int crckeyi
	) {
		clear();

		this.crckeyi = crckeyi;

		modifiedFields.add(CRC_CRCKEYI_IDX);
	}


	/**
	 * creates a copy of the given DataSet
	 */
	public CrcData(CrcData dataset) {
		// No clear() here, because assign overwrites every column and replaces all three tracking
		// collections.
		assign(dataset);
	}

	public @Override CrcData clone() {
		return new CrcData(this);
	}

	public static int numCrcFields() {
		return FIELDINFO.length;
	}

	/**
	 * returns type of column
	 */
	public static int getCrcFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * returns name of column
	 */
	public static String getCrcFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * returns flags of column
	 */
	public static int getCrcFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * returns length of column
	 */
	public static int getCrcFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Turns the -1 not-found result into an exception, so a returned index is never -1.
	 */
	public static int findCrcField(String fieldName) {
		int columnIndex = indexOf(CrcData.class, fieldName);
		if (columnIndex == -1) {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
		return columnIndex;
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
	public @Override int getFieldType(int nIdx) {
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
	public @Override CrcData createDataSet() {
		return new CrcData();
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
		return CrcDataRef.TABLEREFINFO;
	}

	/**
	 * copies the given dataSet to this dataSet
	 */
	public void assign(AbstractDataSet value) {
		// Both checks run before any field is written, so a null or foreign DataSet leaves this
		// object unchanged.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof CrcData)) {
			throw new IllegalArgumentException("Expected CrcData");
		}
		CrcData dataset = (CrcData)value;
		crckeyi = dataset.crckeyi;
		crcktykeyi = dataset.crcktykeyi;
		crcbezc = dataset.crcbezc;
		// Tracking collections are replaced, not merged; a source returning null for one leaves
		// that collection empty here.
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
	public void clear() {
		// Only the change vector is reset; fieldConditions and notBindableFields survive a clear.
		// crcbezc becomes "" rather than null.
		modifiedFields.clear();
		crckeyi = 0;
		crcktykeyi = 0;
		crcbezc = "";
	}

	/**
	 * checks for equality of DataSet fields (not field change vector)
	 */
	public @Override boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof CrcData) {
			CrcData dataset = (CrcData)value;
			return
				crckeyi == dataset.crckeyi &&	
				crcktykeyi == dataset.crcktykeyi &&	
				Objects.equals(crcbezc, dataset.crcbezc);
		}
		return false;
	}

	/**
	 * Folds high bits into low ones; values below 16 come out unchanged, and 1048576 (bit 20)
	 * becomes 1122579.
	 */
	private final int smear(int hashCode) {
			hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
			return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * returns the hash code for the table row.
	 */
	public @Override int hashCode() {
		// Hashes only the key; equal rows always share crckeyi, so this agrees with equals and
		// with CrcKeyObj.hashCode for the same key.
		return smear(crckeyi);			
	}

	public int getCMHash() {
		// Unlike hashCode, returns the key without smearing.
		return crckeyi;
	}

	/**
	 * get method for long based columns
	 */
	public @Override int getLongField(int nIdx) {
		// Both int columns answer here; CRC_CRCBEZC_IDX or any other index throws a type-mismatch
		// error.
		switch (nIdx) {
			case CRC_CRCKEYI_IDX:
				return crckeyi;
			case CRC_CRCKTYKEYI_IDX:
				return crcktykeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * set method for long based columns
	 */
	public @Override void setLongField(int nIdx, int value) {
		// A rejected index throws before modifiedFields is touched, so only successful writes get
		// marked.
		assertIsWriteable();
		switch (nIdx) {
			case CRC_CRCKEYI_IDX:
				crckeyi = value;
			break;
			case CRC_CRCKTYKEYI_IDX:
				crcktykeyi = value;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * get method for String based columns
	 */
	public @Override String getStringField(int nIdx) {
		switch (nIdx) {
			case CRC_CRCBEZC_IDX:
				return crcbezc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * set method for String based columns
	 */
	public @Override void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected before the switch, even for an unknown index.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case CRC_CRCBEZC_IDX:
				crcbezc = value;
			break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * get method for int based columns
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case CRC_CRCKEYI_IDX:
				return crckeyi;
			case CRC_CRCKTYKEYI_IDX:
				return crcktykeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * create a key object for the DataSet
	 */
	public @Override CrcKeyObj createKeyObj() {
		return new CrcKeyObj(crckeyi);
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
		assertIsWriteable();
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
		// The value is stored and marked first; if that throws, no condition is recorded.
		setCrckeyi(value);
		fieldConditions.put(CRC_CRCKEYI_IDX, condition);
	}

	/**
	 * set method for column crc.crcktykeyi
	 */
	public void setCrcktykeyi(int value) {
		assertIsWriteable();
		crcktykeyi = value;
		modifiedFields.add(CRC_CRCKTYKEYI_IDX);
	}

	/**
	 * get method for column crc.crcktykeyi
	 */
	public int getCrcktykeyi() {
		return crcktykeyi;
	}

	/**
	 * set method for condition on column crc.crcktykeyi
	 */
	public void setCrcktykeyi(int value, ConditionEnum condition) {
		setCrcktykeyi(value);
		fieldConditions.put(CRC_CRCKTYKEYI_IDX, condition);
	}

	/**
	 * set method for column crc.crcbezc
	 */
	public void setCrcbezc(String value) {
		// Rejecting null here and in setStringField, with clear setting "", keeps crcbezc from
		// becoming null.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		crcbezc = value;
		modifiedFields.add(CRC_CRCBEZC_IDX);
	}

	/**
	 * get method for column crc.crcbezc
	 */
	public String getCrcbezc() {
		return crcbezc;
	}

	/**
	 * set method for condition on column crc.crcbezc
	 */
	public void setCrcbezc(String value, ConditionEnum condition) {
		setCrcbezc(value);
		fieldConditions.put(CRC_CRCBEZC_IDX, condition);
	}

/**
 * Works on a private copy: the constructor clones its argument and build returns another clone, so
 * reuse changes neither the caller's object nor earlier results.
 */
public static final class Builder {
	private final CrcData data;
	public Builder() {
		data = new CrcData();
	}
	public Builder(CrcData data) {
		this.data = data.clone();
	}
	public CrcData build() {
		return data.clone();
	}

	public Builder setCrckeyi(int value) {
		data.setCrckeyi(value);
		return this;
	}
	public Builder setCrckeyi(int value, ConditionEnum condition) {
		data.setCrckeyi(value, condition);
		return this;
	}

	public Builder setCrcktykeyi(int value) {
		data.setCrcktykeyi(value);
		return this;
	}
	public Builder setCrcktykeyi(int value, ConditionEnum condition) {
		data.setCrcktykeyi(value, condition);
		return this;
	}

	public Builder setCrcbezc(String value) {
		data.setCrcbezc(value);
		return this;
	}
	public Builder setCrcbezc(String value, ConditionEnum condition) {
		data.setCrcbezc(value, condition);
		return this;
	}

}
}
