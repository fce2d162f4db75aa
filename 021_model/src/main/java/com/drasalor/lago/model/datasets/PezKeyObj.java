/*
 * Holds the four key values of a pez row, using the same field metadata, index constants and
 * modified-field tracking as PezData. PezData.createKeyObj builds one from a row, the
 * PezData(PezKeyObj) constructor turns one back into a row, and toPezKeyObj builds one from text.
 * The typed and named setters mark fields as modified in the same way as PezData's, but none of
 * them calls assertIsWriteable. The key declares no table references of its own.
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

public final class PezKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int PEZ_PEZPROKEYI_IDX = 0;
	public static final int PEZ_PEZKAVKEYI_IDX = 1;
	public static final int PEZ_PEZARTKEYI_IDX = 2;
	public static final int PEZ_PEZPRSNUMS_IDX = 3;
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(PEZ_PEZPROKEYI_IDX, 9, 2, "pezprokeyi", 0, 0x0),
		new FieldInfo(PEZ_PEZKAVKEYI_IDX, 9, 2, "pezkavkeyi", 0, 0x0),
		new FieldInfo(PEZ_PEZARTKEYI_IDX, 9, 2, "pezartkeyi", 0, 0x0),
		new FieldInfo(PEZ_PEZPRSNUMS_IDX, 9, 1, "pezprsnums", 0, 0x0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("pez", FIELDINFO, 0);
	
	private static final int[] KEYLIST = new int[] {
		PEZ_PEZPROKEYI_IDX, PEZ_PEZKAVKEYI_IDX, PEZ_PEZARTKEYI_IDX, PEZ_PEZPRSNUMS_IDX
	};
	
	private int pezprokeyi; // U4
	private int pezkavkeyi; // U4
	private int pezartkeyi; // U4
	private short pezprsnums; // U2

	public PezKeyObj() {
		clear();
	}
	
	/**
	 * Marks indices 0 to 3 as modified, so a key built from values reports every key field as set.
	 */
	public PezKeyObj(int pezprokeyi, int pezkavkeyi, int pezartkeyi, short pezprsnums) {
		clear();
		this.pezprokeyi = pezprokeyi;
		this.pezkavkeyi = pezkavkeyi;
		this.pezartkeyi = pezartkeyi;
		this.pezprsnums = pezprsnums;
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
		modifiedFields.add(3);
	}

	/**
	 * The copy receives the source's values and its modified, condition and not-bindable entries.
	 */
	public PezKeyObj(PezKeyObj dataset) {
		assign(dataset);
	}
	
	@Override
	public PezKeyObj clone() {
		return new PezKeyObj(this);
	}
	
	
	@Override
	public PezData createReferencedDataSet() {
		return new PezData();
	}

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

	@Override
	public PezKeyObj createDataSet() {
		return new PezKeyObj();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	@Override
	public TableRefInfo[] getTableRefInfo() {
		// Returns a new empty array on each call. The references to other tables are reported by
		// PezData.
		return new TableRefInfo[] {};
	}

	@Override
	public void assign(AbstractDataSet aValue) {
		// Any type other than PezKeyObj, including a PezData row, is rejected with
		// IllegalArgumentException.
		SafeGuard.notNull(aValue, "DataSet to assign missing");
		if (aValue instanceof PezKeyObj) {
			PezKeyObj dataset = (PezKeyObj)aValue;
			pezprokeyi = dataset.pezprokeyi;
			pezkavkeyi = dataset.pezkavkeyi;
			pezartkeyi = dataset.pezartkeyi;
			pezprsnums = dataset.pezprsnums;
			// Clearing first means that only the source's tracking entries remain after the copy.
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
			throw new IllegalArgumentException("Expected PezKeyObj");
		}
	}
	
	/**
	* Erase all the fields of dataset
	*/
	@Override
	public void clear() {
		// Leaves fieldConditions and notBindableFields as they were and resets only the values and
		// the modified set.
		modifiedFields.clear();
		pezprokeyi = 0;
		pezkavkeyi = 0;
		pezartkeyi = 0;
		pezprsnums = 0;
	}

	@Override
	public boolean equals(Object aValue) {
		if (this == aValue) {
			return true;
		}
		if (aValue instanceof PezKeyObj) {
			PezKeyObj other = (PezKeyObj)aValue;
			// Two keys are equal when all four values match, whatever fields they mark as
			// modified.
			return pezprokeyi == other.pezprokeyi
				&& pezkavkeyi == other.pezkavkeyi
				&& pezartkeyi == other.pezartkeyi
				&& pezprsnums == other.pezprsnums;
		}
		return false;
	}
	
	/*
	 * These values prevent hashing on low-order bits look at
	 * java.util.HashMap.hash method
	 */
	private final int smear(int aHashCode) {
		aHashCode ^= aHashCode >>> 20 ^ aHashCode >>> 12;
		return aHashCode ^ aHashCode >>> 7 ^ aHashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Uses the same packing and smear as PezData.hashCode, so a key and the row it was made
		// from hash to the same value.
		return smear(pezprokeyi ^ pezkavkeyi << 8 ^ pezartkeyi << 16 ^ pezprsnums << 24);
	}

	@Override
	public int getCMHash() {
		// Matches PezData.getCMHash, so a key and its row fall under the same pezprokeyi-based
		// hash.
		return pezprokeyi;
	}

	/**
	* Get unsigned(2) field from dataset
	*/
	public short getShortField(int nIdx) {
		switch (nIdx) {
			case PEZ_PEZPRSNUMS_IDX:
				return pezprsnums; //U2
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	* Set unsigned(2) field of dataset
	*/
	public void setShortField(int nIdx, short aValue) {
		// With no writeability check, the only failure is an index other than pezprsnums, which
		// throws before any state changes.
		switch (nIdx) {
			case PEZ_PEZPRSNUMS_IDX:
				pezprsnums = aValue; //U2
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	* Get unsigned(4) field from dataset
	*/
	public int getLongField(int nIdx) {
		int returnValue;
		switch (nIdx) {
			case PEZ_PEZPROKEYI_IDX: //U4
				returnValue = pezprokeyi;
				break;
			case PEZ_PEZKAVKEYI_IDX: //U4
				returnValue = pezkavkeyi;
				break;
			case PEZ_PEZARTKEYI_IDX: //U4
				returnValue = pezartkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return returnValue;
	}
	
	/**
	* Set unsigned(4) field of dataset
	*/
	public void setLongField(int nIdx, int aValue) {
		// Indices 0 to 2 are accepted; pezprsnums has to go through setShortField.
		switch (nIdx) {
			case PEZ_PEZPROKEYI_IDX: //U4
				pezprokeyi = aValue;
				break;
			case PEZ_PEZKAVKEYI_IDX: //U4
				pezkavkeyi = aValue;
				break;
			case PEZ_PEZARTKEYI_IDX: //U4
				pezartkeyi = aValue;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	* Return unsigned fields as int
	*/
	@Override
	public int getNumericField(int nIdx) {
		// Covers every index, widening the short to int, so generic key handling can read all four
		// values.
		int returnValue;
		switch (nIdx) {
			case PEZ_PEZPROKEYI_IDX: //U4
				returnValue = pezprokeyi; //U4
				break;
			case PEZ_PEZKAVKEYI_IDX: //U4
				returnValue = pezkavkeyi; //U4
				break;
			case PEZ_PEZARTKEYI_IDX: //U4
				returnValue = pezartkeyi; //U4
				break;
			case PEZ_PEZPRSNUMS_IDX: //U2
				returnValue = pezprsnums; //U2
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return returnValue;
	}
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/**
	* Set methods
	*/

	public void setPezprokeyi(int aValue) {
		// Stores the value and marks the field without the writeability check that PezData's
		// setter makes.
		pezprokeyi = aValue;
		modifiedFields.add(PEZ_PEZPROKEYI_IDX);
	}

	public int getPezprokeyi() {
		return pezprokeyi;
	}

	/**
	 * Runs the plain setter first and then records cond for this field.
	 */
	public void setPezprokeyi(int aValue, ConditionEnum cond) {
		setPezprokeyi(aValue);
		fieldConditions.put(PEZ_PEZPROKEYI_IDX, cond);
	}

	public void setPezkavkeyi(int aValue) {
		pezkavkeyi = aValue;
		modifiedFields.add(PEZ_PEZKAVKEYI_IDX);
	}

	public int getPezkavkeyi() {
		return pezkavkeyi;
	}

	public void setPezkavkeyi(int aValue, ConditionEnum cond) {
		setPezkavkeyi(aValue);
		fieldConditions.put(PEZ_PEZKAVKEYI_IDX, cond);
	}

	public void setPezartkeyi(int aValue) {
		pezartkeyi = aValue;
		modifiedFields.add(PEZ_PEZARTKEYI_IDX);
	}

	public int getPezartkeyi() {
		return pezartkeyi;
	}

	public void setPezartkeyi(int aValue, ConditionEnum cond) {
		setPezartkeyi(aValue);
		fieldConditions.put(PEZ_PEZARTKEYI_IDX, cond);
	}

	public void setPezprsnums(short aValue) {
		pezprsnums = aValue;
		modifiedFields.add(PEZ_PEZPRSNUMS_IDX);
	}

	public short getPezprsnums() {
		return pezprsnums;
	}

	public void setPezprsnums(short aValue, ConditionEnum cond) {
		setPezprsnums(aValue);
		fieldConditions.put(PEZ_PEZPRSNUMS_IDX, cond);
	}

	public static PezKeyObj toPezKeyObj(
		String pezprokeyi,
		String pezkavkeyi,
		String pezartkeyi,
		String pezprsnums
	) {
		// Parses each string with Integer.parseInt or Short.parseShort. Any text that is not a
		// number in range throws NumberFormatException; for example "40000" fails for pezprsnums
		// because it exceeds the short maximum of 32767.
		return new PezKeyObj(
			Integer.parseInt(pezprokeyi), // U4
			Integer.parseInt(pezkavkeyi), // U4
			Integer.parseInt(pezartkeyi), // U4
			Short.parseShort(pezprsnums) // U2
		);
	}
}
