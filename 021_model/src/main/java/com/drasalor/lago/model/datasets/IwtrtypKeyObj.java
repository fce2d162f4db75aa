/*
 * Holds the two-int key (wtrtyp, exportid) of an iwtrtyp row and compares keys by value. It uses
 * the same index constants, field metadata and hash formula as IwtrtypData, so a key
 * equals-compatible with a row hashes the same as that row. Keys come from
 * IwtrtypData.createKeyObj, from the int constructor, or from copying another key. None of the
 * mutators here (assign, clear, the setters) call assertIsWriteable.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Key object for table IWTRTYP.
 *
 */
public final class IwtrtypKeyObj extends DataSetKey implements Cloneable, CMHashable {

	public static final int IWTRTYP_WTRTYP_IDX = 0;
	public static final int IWTRTYP_EXPORTID_IDX = 1;

	/**
	 * Only the two key entries of the row's field table, placed at the same positions as in
	 * IwtrtypData, so index 0 and 1 mean the same fields on both classes.
	 */
	private static final FieldInfo[] FIELDINFO = { new FieldInfo(1, 2, "wtrtyp", 0),
			new FieldInfo(9, 2, "exportid", 0), };

	private static final int[] KEYLIST = { 0, 1 };

	private int wtrtyp;
	private int exportid;

	public static int getIwtrtypFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public IwtrtypKeyObj() {
		this.clear();
	}

	/**
	 * Sets both fields directly without calling clear. For example, new IwtrtypKeyObj(3, 7) equals
	 * every other key with wtrtyp 3 and exportid 7.
	 */
	public IwtrtypKeyObj(int wtrtyp, int exportid) {
		this.wtrtyp = wtrtyp;
		this.exportid = exportid;
	}

	public IwtrtypKeyObj(IwtrtypKeyObj dataset) {
		this.assign(dataset);
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode() {
		return smear((wtrtyp << 0) ^ (exportid << 16));
	}

	public int getCMHash() {
		return wtrtyp;
	}

	/**
	 * Requires exactly this class, so an IwtrtypData row with the same values is never equal.
	 * Equal keys have equal fields and therefore equal hashCode results.
	 */
	public final boolean equals(final Object refObj) {
		if (refObj == this) // Unabhaengig vom Objekttyp immer true
			return true;
		else if (refObj == null)
			return false;
		else if (refObj.getClass() != IwtrtypKeyObj.class)
			return false;
		final IwtrtypKeyObj ref = (IwtrtypKeyObj) refObj;
		return ((wtrtyp == ref.wtrtyp) && (exportid == ref.exportid));
	}

	public IwtrtypData createReferencedDataSet() {
		// Returns a cleared row; this key's values are not copied into it.
		return new IwtrtypData();
	}

	public IwtrtypKeyObj clone() {
		return new IwtrtypKeyObj(this);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public void assign(AbstractDataSet dataSetObj) {
		// Accepts only another key object; passing an IwtrtypData row throws
		// IllegalArgumentException.
		if (dataSetObj == null)
			throw new NullPointerException("DataKey object to assign missing");
		else if (!(dataSetObj instanceof IwtrtypKeyObj))
			throw new IllegalArgumentException(
					new StringBuilder().append("Illegal parameter type (found/expected: ").append(dataSetObj.getClass().getName()).append('/')
							.append(IwtrtypKeyObj.class.getSimpleName()).append(").").toString());
		IwtrtypKeyObj dataset = (IwtrtypKeyObj) dataSetObj;
		this.wtrtyp = dataset.wtrtyp;
		this.exportid = dataset.exportid;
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

	public IwtrtypKeyObj createDataSet() {
		return new IwtrtypKeyObj();
	}

	public String getTabName() {
		return "iwtrtyp";
	}

	public void clear() {
		this.wtrtyp = 0;
		this.exportid = 0;
	}

	/**
	 * Indexes 0 and 1 return wtrtyp and exportid, and any other index throws
	 * IllegalArgumentException rather than reading FIELDINFO.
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

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setWtrtyp(final int value) {
		wtrtyp = value;
	}

	public int getWtrtyp() {
		return wtrtyp;
	}

	public void setExportid(final int value) {
		exportid = value;
	}

	public int getExportid() {
		return exportid;
	}

}
