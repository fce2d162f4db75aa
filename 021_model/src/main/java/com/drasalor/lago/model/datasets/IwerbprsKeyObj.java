/*
 * Holds just the four key values of an "iwerbprs" row so they can be compared, hashed and copied
 * on their own. IwerbprsData.createKeyObj builds one from a row, and createReferencedDataSet goes
 * the other way to an empty IwerbprsData. hashCode uses the same formula over the same fields as
 * IwerbprsData, so a key and the row it came from hash alike, and equals compares exactly those
 * four fields. No method here calls assertIsWriteable, so the setters, clear and assign change a
 * key at any time.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IwerbprsKeyObj extends DataSetKey implements Cloneable, CMHashable {
	public static final int IWERBPRS_WERBARTID_IDX = 0;
	public static final int IWERBPRS_EXPORTID_IDX = 1;
	public static final int IWERBPRS_PRSWBK_IDX = 2;
	public static final int IWERBPRS_PRSAUSZNUM_IDX = 3;
	/**
	 * Same four entries, in the same order and with the same arguments, as the first four in
	 * IwerbprsData's table, so an index means the same field in both classes.
	 */
	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(9, 2, "werbartid", 0),
		new FieldInfo(9, 2, "exportid", 0),
		new FieldInfo(9, 2, "prswbk", 0),
		new FieldInfo(1, 2, "prsausznum", 0)
	};
	private static final int[] KEYLIST = {IWERBPRS_WERBARTID_IDX, IWERBPRS_EXPORTID_IDX, IWERBPRS_PRSWBK_IDX, IWERBPRS_PRSAUSZNUM_IDX};

	public final static int getIwerbprsFieldLength(final int nIdx) {
	    return FIELDINFO[nIdx].getLength();
	}

//-------- primary key fields --------
	private int werbartid;
	private int exportid;
	private int prswbk;
	private int prsausznum;

	public IwerbprsKeyObj() {
		clear();
	}

	/**
	 * Stores the values as given, without checks.
	 */
	public IwerbprsKeyObj(final int werbartid, final int exportid, final int prswbk, final int prsausznum) {
		this.werbartid = werbartid;
		this.exportid = exportid;
		this.prswbk = prswbk;
		this.prsausznum = prsausznum;
	}

	/**
	 * Goes through assign, so a null argument throws NullPointerException.
	 */
	public IwerbprsKeyObj(final IwerbprsKeyObj dataset) {
		assign(dataset);
	}

	/**
	 * Must stay identical to the smear in IwerbprsData, or a key and its row would stop hashing
	 * alike.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(
				((werbartid << 0)
				^ (exportid << 8)
				^ (prswbk << 16)
				^ (prsausznum << 24))
				);
	}

	/**
	 * prsausznum alone, matching IwerbprsData.getCMHash.
	 */
	@Override
	public int getCMHash() {
		return prsausznum;
	}

	/**
	 * The exact class test means only IwerbprsKeyObj instances can be equal; an IwerbprsData with
	 * the same key values is not equal to this key. The four compared fields are the ones hashCode
	 * uses, so equal keys hash alike.
	 */
	@Override
	public final boolean equals(final Object refObj) {
		if (refObj == this) {
			return true;
		} else if (refObj == null) {
			return false;
		} else if (refObj.getClass() != IwerbprsKeyObj.class) {
			return false;
		} else {
			final IwerbprsKeyObj ref = (IwerbprsKeyObj)refObj;
			return (werbartid == ref.werbartid)
				&& (exportid == ref.exportid)
				&& (prswbk == ref.prswbk)
				&& (prsausznum == ref.prsausznum);
		}
	}

	/**
	 * Returns a cleared row; this key's values are not copied into it.
	 */
	@Override
	public IwerbprsData createReferencedDataSet() {
		return new IwerbprsData();
	}

	@Override
	public IwerbprsKeyObj clone() {
		return new IwerbprsKeyObj(this);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Unlike IwerbprsData.assign there is no writeability check, so only a null or wrongly typed
	 * argument can make it fail.
	 */
	@Override
	public void assign(AbstractDataSet dataSetObj) {
		if (dataSetObj == null) {
			throw new NullPointerException("DataKey object to assign missing");
		}
		if (!(dataSetObj instanceof IwerbprsKeyObj)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+'/'+IwerbprsKeyObj.class.getSimpleName()+").");
		}
		final IwerbprsKeyObj dataset = (IwerbprsKeyObj)dataSetObj;
		this.werbartid = dataset.werbartid;
		this.exportid = dataset.exportid;
		this.prswbk = dataset.prswbk;
		this.prsausznum = dataset.prsausznum;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public final int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	@Override
	public final int getFieldLen(final int nIdx) {
	    return FIELDINFO[nIdx].getLength();
	}

	@Override
	public IwerbprsKeyObj createDataSet() {
		return new IwerbprsKeyObj();
	}

	@Override
	public String getTabName() {
		return "iwerbprs";
	}

	@Override
	public void clear() {
		this.werbartid = 0;
		this.exportid = 0;
		this.prswbk = 0;
		this.prsausznum = 0;
	}

	/**
	 * getNumericField and getLongField accept the same four indices and return the same values;
	 * any other index throws IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
	 */
	@Override
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
			case IWERBPRS_WERBARTID_IDX:
				return this.werbartid;
			case IWERBPRS_EXPORTID_IDX:
				return this.exportid;
			case IWERBPRS_PRSWBK_IDX:
				return this.prswbk;
			case IWERBPRS_PRSAUSZNUM_IDX:
				return this.prsausznum;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case IWERBPRS_WERBARTID_IDX:
				return this.werbartid;
			case IWERBPRS_EXPORTID_IDX:
				return this.exportid;
			case IWERBPRS_PRSWBK_IDX:
				return this.prswbk;
			case IWERBPRS_PRSAUSZNUM_IDX:
				return this.prsausznum;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Each write changes a value that equals and hashCode depend on.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case IWERBPRS_WERBARTID_IDX:
				this.werbartid = value;
				break;
			case IWERBPRS_EXPORTID_IDX:
				this.exportid = value;
				break;
			case IWERBPRS_PRSWBK_IDX:
				this.prswbk = value;
				break;
			case IWERBPRS_PRSAUSZNUM_IDX:
				this.prsausznum = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setWerbartid(final int value) {
		this.werbartid = value;
	}

	public int getWerbartid() {
		return this.werbartid;
	}

	public void setExportid(final int value) {
		this.exportid = value;
	}

	public int getExportid() {
		return this.exportid;
	}

	public void setPrswbk(final int value) {
		this.prswbk = value;
	}

	public int getPrswbk() {
		return this.prswbk;
	}

	public void setPrsausznum(final int value) {
		this.prsausznum = value;
	}

	public int getPrsausznum() {
		return this.prsausznum;
	}
}
