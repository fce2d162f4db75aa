/*
 * Holds one row of the iwtrtyp table: two int key fields (wtrtyp, exportid) and one text field
 * (wtrtypbez). Generic code reads and writes fields by index through the *_IDX constants and the
 * FIELDINFO metadata, while other code uses the typed getters and setters. Every mutator except
 * the constructors calls assertIsWriteable before changing a field. createKeyObj copies the two
 * key fields into an IwtrtypKeyObj. That key class hashes with the same formula, so a row and its
 * key get equal hashCode values.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Data object for table view IWTRTYP.
 *
 */
public final class IwtrtypData extends DataSet implements Cloneable, CMHashable {

	/**
	 * Entry i of FIELDINFO describes the field whose constant is i, and the index-based accessors
	 * below switch on these same constants.
	 */
	public static final int IWTRTYP_WTRTYP_IDX = 0;
	public static final int IWTRTYP_EXPORTID_IDX = 1;
	public static final int IWTRTYP_WTRTYPBEZ_IDX = 2;

	private static final FieldInfo[] FIELDINFO = { new FieldInfo(1, 2, "wtrtyp", 0),
			new FieldInfo(9, 2, "exportid", 0),
			new FieldInfo(0, 14, "wtrtypbez", 30),

	};

	/**
	 * Index list of the key fields, wtrtyp and exportid; createKeyObj copies exactly these two,
	 * and getKeyList hands out this same array instance.
	 */
	private static final int[] KEYLIST = { 0, 1 };

	private int wtrtyp;
	private int exportid;
	private String wtrtypbez;

	public static int getIwtrtypFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getIwtrtypFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getIwtrtypFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getIwtrtypFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numIwtrtypFields() {
		return FIELDINFO.length;
	}

	/**
	 * Does a linear, case-sensitive search, so "exportid" yields 1. A null or unknown name throws
	 * IllegalArgumentException instead of returning a sentinel.
	 */
	public static int findIwtrtypField(String name) {
		if (name != null) {
			int nCount = numIwtrtypFields();
			for (int nIdx = 0; nIdx < nCount; nIdx++) {
				if (name.equals(getIwtrtypFieldName(nIdx)))
					return nIdx;
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	/**
	 * clear sets the text field to "", so a freshly built row never returns null from
	 * getWtrtypbez.
	 */
	public IwtrtypData() {
		this.clear();
	}

	public IwtrtypData(IwtrtypData dataset) {
		this.assign(dataset);
	}

	/**
	 * Folds the high bits into the low ones with shifted XORs, so values that differ only in upper
	 * bits still spread over hash buckets.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode() {
		// exportid goes into the upper 16 bits and wtrtyp into the lower. For example, wtrtyp 1
		// and exportid 1 give 0x00010001, which smear turns into 0x11210.
		return smear((wtrtyp << 0) ^ (exportid << 16));
	}

	public int getCMHash() {
		// Depends on wtrtyp alone, so rows that differ only in exportid share this value.
		return wtrtyp;
	}

	public IwtrtypData clone() {
		return new IwtrtypData(this);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public void assign(AbstractDataSet dataSetObj) {
		// The writeability check runs before the argument checks. Any AbstractDataSet that is not
		// an IwtrtypData is rejected, and both class names appear in the message.
		assertIsWriteable();
		if (dataSetObj == null)
			throw new NullPointerException("DataSet to assign missing");
		else if (!(dataSetObj instanceof IwtrtypData))
			throw new IllegalArgumentException(
					new StringBuilder().append("Illegal parameter type (found/expected: ").append(dataSetObj.getClass().getName()).append('/')
							.append(IwtrtypData.class.getSimpleName()).append(").").toString());
		IwtrtypData dataset = (IwtrtypData) dataSetObj;
		this.wtrtyp = dataset.wtrtyp;
		this.exportid = dataset.exportid;
		this.wtrtypbez = dataset.wtrtypbez;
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

	public IwtrtypData createDataSet() {
		return new IwtrtypData();
	}

	public String getTabName() {
		return "iwtrtyp";
	}

	public void clear() {
		assertIsWriteable();
		this.wtrtyp = 0;
		this.exportid = 0;
		this.wtrtypbez = "";
	}

	/**
	 * Only indexes 0 and 1 are accepted. Index 2 (the text field) and any out-of-range index throw
	 * IllegalArgumentException here, whereas the FIELDINFO-based methods throw
	 * ArrayIndexOutOfBoundsException on a bad index.
	 */
	public int getNumericField(int nIdx) {
		final int retValRc;
		switch (nIdx) {
		case IWTRTYP_WTRTYP_IDX:
			retValRc = wtrtyp;
			break;
		case IWTRTYP_EXPORTID_IDX:
			retValRc = exportid;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValRc;
	}

	public int getLongField(int nIdx) {
		final int retValRc;
		switch (nIdx) {
		case IWTRTYP_WTRTYP_IDX:
			retValRc = wtrtyp;
			break;
		case IWTRTYP_EXPORTID_IDX:
			retValRc = exportid;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValRc;
	}

	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case IWTRTYP_WTRTYP_IDX:
			wtrtyp = value;
			break;
		case IWTRTYP_EXPORTID_IDX:
			exportid = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public String getStringField(int nIdx) {
		final String retValRc;
		switch (nIdx) {
		case IWTRTYP_WTRTYPBEZ_IDX:
			retValRc = wtrtypbez;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValRc;
	}

	/**
	 * Null is rejected after the writeability check, and only index 2 accepts a string.
	 */
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		if (value == null)
			throw new NullPointerException("Set method called with null value");
		switch (nIdx) {
		case IWTRTYP_WTRTYPBEZ_IDX:
			wtrtypbez = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public IwtrtypKeyObj createKeyObj() {
		return new IwtrtypKeyObj(this.wtrtyp, this.exportid);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setWtrtyp(final int value) {
		assertIsWriteable();
		wtrtyp = value;
	}

	public int getWtrtyp() {
		return wtrtyp;
	}

	public void setExportid(final int value) {
		assertIsWriteable();
		exportid = value;
	}

	public int getExportid() {
		return exportid;
	}

	public void setWtrtypbez(final String value) throws NullPointerException {
		// The null check comes before assertIsWriteable, so a null value fails with
		// NullPointerException whether or not the object is writeable.
		if (value == null)
			throw new NullPointerException("Set method called with null value");
		assertIsWriteable();
		wtrtypbez = value;
	}

	public String getWtrtypbez() {
		return wtrtypbez;
	}

}
