/*
 * Holds four of the tbf columns (tbfkeyi, tbftbmkeyi, tbfbezc, tbftyps) under the table name
 * tbfInfo, with tbfkeyi alone as the key. Values move through named accessors or through typed
 * index-based methods that switch on the TBFINFO_*_IDX positions, which also index FIELDINFO.
 * Every mutating method, including clear and assign, calls assertIsWriteable. Unlike TbfData, none
 * of these methods touch modifiedFields or fieldConditions, and there is no blob column.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class TbfInfoData extends DataSet implements Cloneable, CMHashable {

    /**
     * These positions apply only to this class's FIELDINFO and differ from TbfData's: tbftyps is 3
     * here but 5 there, so an index must not be passed between the two classes.
     */
    public final static int TBFINFO_TBFKEYI_IDX = 0;
	public final static int TBFINFO_TBFTBMKEYI_IDX = 1;
	public final static int TBFINFO_TBFBEZC_IDX = 2;
	public final static int TBFINFO_TBFTYPS_IDX = 3;

	/**
	 * These entries take no index argument, so the array position alone ties each entry to its
	 * TBFINFO_*_IDX constant.
	 */
	private final static FieldInfo[] FIELDINFO = {
        new FieldInfo(1, 2, "tbfkeyi", 0), //$NON-NLS-1$
        new FieldInfo(8, 2, "tbftbmkeyi", 0), //$NON-NLS-1$
		new FieldInfo(0, 14, "tbfbezc", 80), //$NON-NLS-1$
		new FieldInfo(2, 1, "tbftyps", 0) //$NON-NLS-1$
	};

	/**
	 * Only index 0, tbfkeyi.
	 */
	private final static int[] KEYLIST = new int[] { 0 };

	private int tbfkeyi;
	private int tbftbmkeyi;
	private String tbfbezc;
	private short tbftyps;

	public static int getTbfInfoFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getTbfInfoFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getTbfInfoFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getTbfInfoFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numTbfInfoFields() {
		return FIELDINFO.length;
	}

	/**
	 * Linear search by exact name; a null name or a miss ends in IllegalArgumentException, so
	 * "tbftbfb" fails here although TbfData knows that name.
	 */
	public static int findTbfInfoField(String name) {
		int nCnt;
		int nIdx;
		if (null != name) {
			nCnt = numTbfInfoFields();
			for (nIdx = 0; nIdx < nCnt; ++nIdx) {
				if (name.equals(getTbfInfoFieldName(nIdx))) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name); //$NON-NLS-1$
	}

	public TbfInfoData() {
		super();
		this.clear();
	}

	/**
	 * Goes through assign, which checks writeability and copies only the four values.
	 */
	public TbfInfoData(TbfInfoData dataset) {
		super();
		assign(dataset);
	}

	// Spreads the bits of the raw hash value.
	private final int smear(int hashCode) {
		// Mixes the bits the same way as TbfData.smear, because >>> binds tighter than ^ and so
		// the form without parentheses groups identically.
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Shifting by 0 leaves tbfkeyi unchanged, so the hash depends only on that key. Any key
		// below 16 comes out of smear unchanged: for 5, every shift gives 0, so the result is 5.
		return smear(tbfkeyi << 0);
	}

	public int getCMHash() {
		return this.tbfkeyi;
	}

	@Override
	public TbfInfoData clone() {
		return new TbfInfoData(this);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Checks writeability first, then rejects null with NullPointerException and any other subtype
	 * with an IllegalArgumentException naming the class found. Only the four values are copied; no
	 * bookkeeping collection is touched.
	 */
	public void assign(AbstractDataSet dataSetObj) {
		assertIsWriteable();
		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing"); //$NON-NLS-1$
		}
		if (!(dataSetObj instanceof TbfInfoData)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "TbfInfoData" + ")."); //$NON-NLS-1$
		}
		TbfInfoData assignValue = (TbfInfoData) dataSetObj;
		this.tbfkeyi = assignValue.tbfkeyi;
		this.tbftbmkeyi = assignValue.tbftbmkeyi;
		this.tbfbezc = assignValue.tbfbezc;
		this.tbftyps = assignValue.tbftyps;
	}

	@Override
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
	public TbfInfoData createDataSet() {
		return new TbfInfoData();
	}

	public String getTabName() {
		return "tbfInfo"; //$NON-NLS-1$
	}

	/**
	 * Resets the four values but, unlike TbfData.clear, leaves modifiedFields alone.
	 */
	public void clear() {
		assertIsWriteable();
		this.tbfkeyi = 0;
		this.tbftbmkeyi = 0;
		this.tbfbezc = ""; //$NON-NLS-1$
		this.tbftyps = (short) 0;
	}

	/**
	 * Returns the int columns, or tbftyps widened to int; the tbfbezc index throws.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case TBFINFO_TBFKEYI_IDX: {
				return this.tbfkeyi;
			}
			case TBFINFO_TBFTBMKEYI_IDX: {
				return this.tbftbmkeyi;
			}
			case TBFINFO_TBFTYPS_IDX: {
				return this.tbftyps;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
			case TBFINFO_TBFTYPS_IDX: {
				return this.tbftyps;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	/**
	 * As in every setter of this class, no field is marked as modified.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
			case TBFINFO_TBFTYPS_IDX: {
				this.tbftyps = value;
				break;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case TBFINFO_TBFKEYI_IDX: {
				return this.tbfkeyi;
			}
			case TBFINFO_TBFTBMKEYI_IDX: {
				return this.tbftbmkeyi;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
			case TBFINFO_TBFKEYI_IDX: {
				this.tbfkeyi = value;
				break;
			}
			case TBFINFO_TBFTBMKEYI_IDX: {
				this.tbftbmkeyi = value;
				break;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case TBFINFO_TBFBEZC_IDX: {
				return this.tbfbezc;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is reported with a NullPointerException thrown here, after the writeability check.
		if (value == null) {
			throw new NullPointerException("Set method called with null value"); //$NON-NLS-1$
		}
		switch (nIdx) {
			case TBFINFO_TBFBEZC_IDX: {
				this.tbfbezc = value;
				break;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	/**
	 * Built from tbfkeyi alone, matching KEYLIST.
	 */
	@Override
	public TbfInfoKeyObj createKeyObj() {
		return new TbfInfoKeyObj(tbfkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setTbfkeyi(int value) {
		assertIsWriteable();
		this.tbfkeyi = value;
	}

	public int getTbfkeyi() {
		return this.tbfkeyi;
	}

	public void setTbftbmkeyi(int value) {
		assertIsWriteable();
		this.tbftbmkeyi = value;
	}

	public int getTbftbmkeyi() {
		return this.tbftbmkeyi;
	}

	/**
	 * The null check runs before assertIsWriteable, the same order as in TbfData.setTbfbezc.
	 */
	public void setTbfbezc(String value) throws NullPointerException {
		if (null == value) {
			throw new NullPointerException("Set method called with null value"); //$NON-NLS-1$
		}
		assertIsWriteable();
		this.tbfbezc = value;
	}

	public String getTbfbezc() {
		return this.tbfbezc;
	}

	public void setTbftyps(short value) {
		assertIsWriteable();
		this.tbftyps = value;
	}

	public short getTbftyps() {
		return this.tbftyps;
	}
}
