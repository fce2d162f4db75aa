package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Key object for table iwerbart.<br>
 */
public final class IwerbartKeyObj extends DataSetKey implements Cloneable,
		CMHashable {

	/**
	 * Field index for field_name 'werbartid'.
	 */
	public static final int IWERBART_WERBARTID_IDX = 0;

	/**
	 * Field index for field_name 'exportid'.
	 */
	public static final int IWERBART_EXPORTID_IDX = 1;

	/**
	 * Entry order and contents must match the first two entries of IwerbartData.FIELDINFO, since
	 * both classes use the same index constants.
	 */
	private static final FieldInfo[] FIELDINFO = { new FieldInfo(1, 2,
			"werbartid", 0), new FieldInfo(9, 2, "exportid", 0) };

	private static final int[] KEYLIST = new int[] { IWERBART_WERBARTID_IDX,
			IWERBART_EXPORTID_IDX };

	private int werbartid;

	private int exportid;

	/**
	 * Returns length of database field with index nIdx (size of string type
	 * fields, digits of numeric types).
	 * 
	 * @param nIdx
	 *            field index.
	 * @return field length.
	 */
	public static int getIwerbartFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Constructs a key object with empty fields.
	 */
	public IwerbartKeyObj() {
		clear();
	}

	/**
	 * Constructs a new primary key object and assigns its field values.
	 * 
	 * @param werbartid
	 *            field werbartid.
	 * @param exportid
	 *            field exportid.
	 */
	public IwerbartKeyObj(int werbartid, int exportid) {

		// Stores the values directly, with no writeability check. No method of this class performs
		// one.
		this.werbartid = werbartid;

		this.exportid = exportid;

	}

	/**
	 * Constructs a key object with values copied from a key object of same
	 * type.
	 * 
	 * @param dataset
	 *            key object to copy.
	 */
	public IwerbartKeyObj(IwerbartKeyObj dataset) {
		// A null argument throws NullPointerException from assign.
		assign(dataset);
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Returns the combined hash code of all key fields.
	 */
	@Override
	public int hashCode() {
		// The formula must stay identical to IwerbartData.hashCode, so that keys built from a
		// dataset hash the same as the dataset.
		return smear((this.werbartid << 0) ^ (this.exportid << 16));
	}

	/**
	 * Returns hash code of first key field.
	 */
	@Override
	public int getCMHash() {
		return this.werbartid;
	}

	/**
	 * Compares exact classes, so an IwerbartData with the same key values is never equal to a key
	 * object. Equality uses the same two fields as hashCode, which keeps the two consistent.
	 */
	@Override
	public final boolean equals(Object refObj) {
		if (refObj == this) {
			return true;
		}
		if (refObj == null) {
			return false;
		}
		if (refObj.getClass() != IwerbartKeyObj.class) {
			return false;
		}
		IwerbartKeyObj ref = (IwerbartKeyObj) refObj;
		return this.werbartid == ref.werbartid && this.exportid == ref.exportid;
	}

	@Override
	public IwerbartData createReferencedDataSet() {
		return new IwerbartData();
	}

	@Override
	public IwerbartKeyObj clone() {
		return new IwerbartKeyObj(this);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public void assign(final AbstractDataSet dataSetObj) {
		// The class is final, so only another IwerbartKeyObj is accepted. Anything else throws
		// IllegalArgumentException.
		if (dataSetObj == null) {
			throw new NullPointerException("DataKey object to assign missing");
		}
		if (dataSetObj instanceof IwerbartKeyObj) {
			IwerbartKeyObj dataset = (IwerbartKeyObj) dataSetObj;
			this.werbartid = dataset.werbartid;

			this.exportid = dataset.exportid;

		} else {
			throw new IllegalArgumentException("Illegal parameter type "
					+ "(found/expected: " + dataSetObj.getClass().getName()
					+ '/' + IwerbartKeyObj.class.getSimpleName() + ").");
		}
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

	@Override
	public IwerbartKeyObj createDataSet() {
		return new IwerbartKeyObj();
	}

	@Override
	public String getTabName() {
		return "iwerbart";
	}

	@Override
	public void clear() {

		this.werbartid = 0;

		this.exportid = 0;

	}

	@Override
	public int getNumericField(int nIdx) {

		switch (nIdx) {
		case IWERBART_WERBARTID_IDX: {
			return this.werbartid;
		}

		case IWERBART_EXPORTID_IDX: {
			return this.exportid;
		}

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int nIdx) {

		switch (nIdx) {
		case IWERBART_WERBARTID_IDX: {
			return this.werbartid;
		}

		case IWERBART_EXPORTID_IDX: {
			return this.exportid;
		}

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Only the two key indices are accepted; any other index throws IllegalArgumentException.
	 */
	public void setLongField(int nIdx, int value) {

		switch (nIdx) {
		case IWERBART_WERBARTID_IDX: {
			this.werbartid = (int) value;
			break;
		}
		case IWERBART_EXPORTID_IDX: {
			this.exportid = (int) value;
			break;
		}
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Sets field with name werbartid and a value of type int.
	 */
	public void setWerbartid(int value) {

		this.werbartid = value;

	}

	/**
	 * Returns int field with name werbartid.
	 */
	public int getWerbartid() {
		return (int) this.werbartid;

	}

	/**
	 * Sets field with name exportid and a value of type int.
	 */
	public void setExportid(int value) {

		this.exportid = value;

	}

	/**
	 * Returns int field with name exportid.
	 */
	public int getExportid() {
		return (int) this.exportid;

	}

}
