/*
 * Holds the four key values of a uun row, with the same index constants, metadata and hash formula
 * as the key part of UunData. Setters record field indices in modifiedFields and optional
 * ConditionEnum values in fieldConditions. Unlike UunData's setters, none of them calls
 * assertIsWriteable. UunData.createKeyObj produces keys, and toUunKeyObj builds one from text.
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

public final class UunKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Indices match UunData's constants for the same columns, so index-based code works on either
	 * class for indices 0 to 3.
	 */
	public static final int UUN_UUNUNTKEYI_IDX = 0;
	public static final int UUN_UUNUCAKEYI_IDX = 1;
	public static final int UUN_UUNOBJKEYI_IDX = 2;
	public static final int UUN_UUNMTYS_IDX = 3;
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(UUN_UUNUNTKEYI_IDX, 9, 2, "uununtkeyi", 0, 0),
			new FieldInfo(UUN_UUNUCAKEYI_IDX, 9, 2, "uunucakeyi", 0, 0),
			new FieldInfo(UUN_UUNOBJKEYI_IDX, 1, 2, "uunobjkeyi", 0, 0),
			new FieldInfo(UUN_UUNMTYS_IDX, 1, 1, "uunmtys", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("uun", FIELDINFO, 0);
	private static final int[] KEYLIST = {
		UUN_UUNUNTKEYI_IDX,
		UUN_UUNUCAKEYI_IDX,
		UUN_UUNOBJKEYI_IDX,
		UUN_UUNMTYS_IDX
	};

	private int uununtkeyi;
	private int uunucakeyi;
	private int uunobjkeyi;
	private short uunmtys;

	public UunKeyObj() {
		clear();
	}
	
	/**
	 * Marks all four fields modified, so a key built here reports every field as set.
	 */
	public UunKeyObj(int uununtkeyi, int uunucakeyi, int uunobjkeyi, short uunmtys) {
		clear();

		this.uununtkeyi = uununtkeyi;
		this.uunucakeyi = uunucakeyi;
		this.uunobjkeyi = uunobjkeyi;
		this.uunmtys = uunmtys;
		modifiedFields.add(UUN_UUNUNTKEYI_IDX);
		modifiedFields.add(UUN_UUNUCAKEYI_IDX);
		modifiedFields.add(UUN_UUNOBJKEYI_IDX);
		modifiedFields.add(UUN_UUNMTYS_IDX);
	}

	public UunKeyObj(UunKeyObj dataset) {
		assign(dataset);
	}

	public UunKeyObj clone() {
		return new UunKeyObj(this);
	}

	/**
	 * Returns an empty UunData with no values taken from this key; the UunData(UunKeyObj)
	 * constructor is the path that copies them.
	 */
	public UunData createReferencedDataSet() {
		return new UunData();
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

	public UunKeyObj createDataSet() {
		return new UunKeyObj();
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

	/**
	 * Builds a new empty array on each call instead of returning UunDataRef's shared one.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[]{};
	}

	/**
	 * Replaces all state from another UunKeyObj the way UunData.assign does; passing a UunData
	 * throws even when it holds the same key values.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof UunKeyObj) {
			UunKeyObj dataset = (UunKeyObj) value;
			uununtkeyi = dataset.uununtkeyi;
			uunucakeyi = dataset.uunucakeyi;
			uunobjkeyi = dataset.uunobjkeyi;
			uunmtys = dataset.uunmtys;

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
		} else {
			throw new IllegalArgumentException("Expected UunKeyObj");
		}
	}

	/**
	 * Leaves fieldConditions and notBindableFields untouched.
	 */
	public void clear() {
		modifiedFields.clear();
		uununtkeyi = 0;
		uunucakeyi = 0;
		uunobjkeyi = 0;
		uunmtys = 0;
	}

	/**
	 * Returns false for a UunData with identical key values, since only UunKeyObj instances are
	 * compared.
	 */
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof UunKeyObj) {
			UunKeyObj other = (UunKeyObj) value;
			return (uununtkeyi == other.uununtkeyi) && (uunucakeyi == other.uunucakeyi) && (uunobjkeyi == other.uunobjkeyi)
					&& (uunmtys == other.uunmtys);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Same formula as UunData.hashCode, so a key and the row it came from via createKeyObj hash
	 * equally; e.g. key 1, 0, 0, 0 hashes to 1.
	 */
	public int hashCode() {
		return smear(uununtkeyi ^ (uunucakeyi << 8) ^ (uunobjkeyi << 16) ^ (uunmtys << 24));
	}

	public int getCMHash() {
		return uununtkeyi;
	}
	
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case UUN_UUNMTYS_IDX: 		// uunmtys
			return uunmtys;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * No writeability check here; the index is marked modified only after a matching case.
	 */
	public void setShortField(int nIdx, short value) {
		switch (nIdx) {
		case UUN_UUNMTYS_IDX: 		// uunmtys
			uunmtys = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
		case UUN_UUNUNTKEYI_IDX: 		// uununtkeyi
			return uununtkeyi;
		case UUN_UUNUCAKEYI_IDX: 		// uunucakeyi
			return uunucakeyi;
		case UUN_UUNOBJKEYI_IDX: 		// uunobjkeyi
			return uunobjkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case UUN_UUNUNTKEYI_IDX: 		// uununtkeyi
			uununtkeyi = value;
			break;
		case UUN_UUNUCAKEYI_IDX: 		// uunucakeyi
			uunucakeyi = value;
			break;
		case UUN_UUNOBJKEYI_IDX: 		// uunobjkeyi
			uunobjkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads each key column as int, with uunmtys widened with its sign.
	 */
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case UUN_UUNUNTKEYI_IDX: 		// uununtkeyi
			return uununtkeyi;
		case UUN_UUNUCAKEYI_IDX: 		// uunucakeyi
			return uunucakeyi;
		case UUN_UUNOBJKEYI_IDX: 		// uunobjkeyi
			return uunobjkeyi;
		case UUN_UUNMTYS_IDX: 		// uunmtys
			return uunmtys;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the shared static array, so writes by a caller reach every instance.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Key setters store and mark without a writeability check; the two-argument forms then store
	 * the condition under the same index.
	 */
	public void setUununtkeyi(int value) {
		this.uununtkeyi = value;
		modifiedFields.add(UUN_UUNUNTKEYI_IDX);
	}

	public int getUununtkeyi() {
		return uununtkeyi;
	}

	public void setUununtkeyi(int value, ConditionEnum condition) {
		setUununtkeyi(value);
		fieldConditions.put(UUN_UUNUNTKEYI_IDX, condition);
	}

	public void setUunucakeyi(int value) {
		this.uunucakeyi = value;
		modifiedFields.add(UUN_UUNUCAKEYI_IDX);
	}

	public int getUunucakeyi() {
		return uunucakeyi;
	}

	public void setUunucakeyi(int value, ConditionEnum condition) {
		setUunucakeyi(value);
		fieldConditions.put(UUN_UUNUCAKEYI_IDX, condition);
	}

	public void setUunobjkeyi(int value) {
		this.uunobjkeyi = value;
		modifiedFields.add(UUN_UUNOBJKEYI_IDX);
	}

	public int getUunobjkeyi() {
		return uunobjkeyi;
	}

	public void setUunobjkeyi(int value, ConditionEnum condition) {
		setUunobjkeyi(value);
		fieldConditions.put(UUN_UUNOBJKEYI_IDX, condition);
	}

	public void setUunmtys(short value) {
		this.uunmtys = value;
		modifiedFields.add(UUN_UUNMTYS_IDX);
	}

	public short getUunmtys() {
		return uunmtys;
	}

	public void setUunmtys(short value, ConditionEnum condition) {
		setUunmtys(value);
		fieldConditions.put(UUN_UUNMTYS_IDX, condition);
	}

	/**
	 * Parses each text with Integer.parseInt or Short.parseShort. Non-numeric text, null, or a
	 * uunmtys outside -32768 to 32767 such as "40000" throws NumberFormatException before any
	 * object is built.
	 */
	public static UunKeyObj toUunKeyObj(String uununtkeyi, String uunucakeyi, String uunobjkeyi, String uunmtys) {
		return new UunKeyObj(Integer.parseInt(uununtkeyi), Integer.parseInt(uunucakeyi), Integer.parseInt(uunobjkeyi), Short.parseShort(uunmtys));
	}

}
