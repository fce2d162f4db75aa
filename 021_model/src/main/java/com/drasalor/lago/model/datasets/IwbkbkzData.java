/*
 * Holds one iwbkbkz row: three int fields that form a composite key, plus one string field. Values
 * are reached by named getters and setters or by index through switches that follow FIELDINFO's
 * order. hashCode mixes all three key fields, getCMHash uses bkznum alone, and createKeyObj copies
 * the three into an IwbkbkzKeyObj. Writing methods, clear and assign call assertIsWriteable.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IwbkbkzData extends DataSet implements Cloneable, CMHashable {

	public static final int IWBKBKZ_WBKNUM_IDX = 0;
	public static final int IWBKBKZ_BKZNUM_IDX = 1;
	public static final int IWBKBKZ_EXPORTID_IDX = 2;
	public static final int IWBKBKZ_BKZBEZ_IDX = 3;

	/**
	 * Entries carry no index of their own, so their position must match the _IDX constants above.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(9, 2, "wbknum", 0),
		new FieldInfo(1, 2, "bkznum", 0),
		new FieldInfo(9, 2, "exportid", 0),
		new FieldInfo(0, 14, "bkzbez", 40)
	};

	public static int getIwbkbkzFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getIwbkbkzFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getIwbkbkzFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getIwbkbkzFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numIwbkbkzFields() {
		return FIELDINFO.length;
	}

	/**
	 * Linear, case-sensitive scan by exact name; a null or unknown name falls through to
	 * IllegalArgumentException.
	 */
	public static int findIwbkbkzField(final String name) {
		if (name != null) {
			final int nCount = numIwbkbkzFields();
			for (int nIdx=0; nIdx<nCount; nIdx++) {
				if (name.equals(getIwbkbkzFieldName(nIdx))) {	
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name);
	}
	
	/**
	 * Composite key, in the order createKeyObj passes its parts.
	 */
	private static final int[] KEYLIST = new int[] {
		IWBKBKZ_WBKNUM_IDX,
		IWBKBKZ_BKZNUM_IDX,
		IWBKBKZ_EXPORTID_IDX
	};
	
	
	private int wbknum;
	private int bkznum;
	private int exportid;
	private String bkzbez;

	public IwbkbkzData() {
		// clear calls assertIsWriteable, so construction runs that check too.
		clear();
	}

	public IwbkbkzData(final IwbkbkzData dataset) {
		assign(dataset);
	}

	private final int smear(final int hashCode) {
		final int h = hashCode ^ (hashCode >>> 12) ^ (hashCode >>> 20);
		return h ^ (h >>> 4) ^ (h >>> 7);
	}

	/** Returns a hash code for this IwbkbkzData DataSet object based on its key field values.*/
	@Override
	public int hashCode() {
		// Each key field lands at a different shift. Example: wbknum 1, bkznum 1, exportid 0 gives
		// 1 ^ 1024 = 1025, and smear turns that into 1025 ^ 64 ^ 8 = 1097. The shift by 21 keeps
		// only the low 11 bits of exportid.
		return smear(
			(wbknum << 0) ^
			(bkznum << 10) ^
			(exportid << 21)
		);
	}

	/** Returns the hash of an IwbkbkzData DataSet object, based on its bkznum field. */
	public int getCMHash() {
		// Not the composite hash: rows that share bkznum give the same value whatever their other
		// key fields.
		return bkznum;
	}

	@Override
	public IwbkbkzData clone() {
		// Copies through assign, which first checks writeability of the new object.
		return new IwbkbkzData(this);
	}

	public int numFields() { return FIELDINFO.length; }

	public void assign(final AbstractDataSet dataSetObj) {
		// Writeability is checked before null and type, so a write-protected target fails before
		// the argument is examined.
		assertIsWriteable();
		if (dataSetObj == null) throw new NullPointerException("DataSet to assign missing");
		if (!(dataSetObj instanceof IwbkbkzData)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "
					+ dataSetObj.getClass().getName() + '/'
							+ "IwbkbkzData" + ").");
		}	
		final IwbkbkzData dataset = (IwbkbkzData) dataSetObj;
		// Only the four values are copied; no change tracking or conditions are carried over.
		this.wbknum = dataset.wbknum;
		this.bkznum = dataset.bkznum;
		this.exportid = dataset.exportid;
		this.bkzbez = dataset.bkzbez;

	}

	@Override
	public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }

	public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }

	public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

	public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

	@Override
	public IwbkbkzData createDataSet() { return new IwbkbkzData(); }

	public String getTabName() { return "iwbkbkz"; }

	public void clear() {
		assertIsWriteable();
		wbknum = 0;
		bkznum = 0;
		exportid = 0;
		bkzbez = "";
	}

	/**
	 * Same mapping as getLongField; index 3, the string field, throws a type-mismatch
	 * IllegalArgumentException.
	 */
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case IWBKBKZ_WBKNUM_IDX:  return this.wbknum;
		case IWBKBKZ_BKZNUM_IDX:  return this.bkznum;
		case IWBKBKZ_EXPORTID_IDX:  return this.exportid;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case IWBKBKZ_WBKNUM_IDX: return wbknum;
		case IWBKBKZ_BKZNUM_IDX: return bkznum;
		case IWBKBKZ_EXPORTID_IDX: return exportid;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		// Only the three key ints can be set by index; index 3 and unknown indexes throw.
		switch (nIdx) {
		case IWBKBKZ_WBKNUM_IDX: wbknum = value; break;
		case IWBKBKZ_BKZNUM_IDX: bkznum = value; break;
		case IWBKBKZ_EXPORTID_IDX: exportid = value; break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
		case IWBKBKZ_BKZBEZ_IDX:
			return bkzbez;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		// Null is rejected before the index is checked.
		if (value == null) throw new NullPointerException("Set method called with null value");
		switch (nIdx) {
		case IWBKBKZ_BKZBEZ_IDX:
			bkzbez = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}


	@Override
	public IwbkbkzKeyObj createKeyObj() {
		// Arguments follow the KEYLIST order: wbknum, bkznum, exportid.
		return new IwbkbkzKeyObj(wbknum, bkznum, exportid);
	}

	public int[] getKeyList() { return KEYLIST; }

	public void setWbknum(final int value) {
		assertIsWriteable();
		this.wbknum = value;
	}

	public int getWbknum() {
		return wbknum;
	}

	public void setBkznum(final int value) {
		assertIsWriteable();
		this.bkznum = value;
	}

	public int getBkznum() {
		return bkznum;
	}

	public void setExportid(final int value) {
		assertIsWriteable();
		this.exportid = value;
	}

	public int getExportid() {
		return exportid;
	}

	public void setBkzbez( final String value) throws NullPointerException {
		// Null is rejected before writeability is checked, the reverse of the order in the int
		// setters.
		if (value == null) throw new NullPointerException("Set method called with null value");
		assertIsWriteable();
		this.bkzbez = value;
	}

	public String getBkzbez() {
		return bkzbez;
	}

}
