/*
 * Represents a key of three int values for the ibldsmgt table, with a fixed table of per-field
 * metadata that the generic accessors index by position. The index constants address the same
 * position in FIELDINFO, in the value switches and in KEYLIST, so all three must keep one order.
 * Equality and hashCode use all three values, while getCMHash uses only werbbldsid. The
 * no-argument constructor zeroes every field through clear(), and the copy constructor fills a key
 * through assign, which clone also reaches by way of that copy constructor.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IbldsmgtKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /**
     * Entry order matches the IDX constants below, so FIELDINFO[nIdx] describes field nIdx. Any
     * index outside 0..2 throws ArrayIndexOutOfBoundsException from every metadata accessor.
     */
    private static final FieldInfo[] FIELDINFO
            = {new FieldInfo(1,   // IBLDSMGT_WERBBLDSID_IDX
                    2, "werbbldsid", 0),
				new FieldInfo(9,    	// IBLDSMGT_EXPORTID_IDX
						2,	"exportid", 0),
				new FieldInfo(9,   // IBLDSMGT_BLDWBK_IDX
						2,   "bldwbk", 0)};

	
    public static final int IBLDSMGT_WERBBLDSID_IDX = 0;
	public static final int IBLDSMGT_EXPORTID_IDX = 1;
    public static final int IBLDSMGT_BLDWBK_IDX = 2;

    /**
     * Static lookup that needs no instance and reads the same table as getFieldLen.
     */
    public static int getIbldsmgtFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Every field is part of the key, and getKeyList hands out this one shared array on every
     * call.
     */
    private static final int[] KEYLIST = {IBLDSMGT_WERBBLDSID_IDX,
			IBLDSMGT_EXPORTID_IDX,
			IBLDSMGT_BLDWBK_IDX
	};

    private int werbbldsid;
	private int exportid;
    private int bldwbk;    

    public IbldsmgtKeyObj() {
        clear();
    }

	public IbldsmgtKeyObj(int werbbldsid,
						  int exportid, int bldwbk) {
        this.werbbldsid = werbbldsid;
		this.exportid = exportid;
        this.bldwbk = bldwbk;
    }

    public IbldsmgtKeyObj(IbldsmgtKeyObj dataset) {
        assign(dataset);
    }

	/**
	 * Folds high bits into lower ones, so keys that differ only in upper bits also differ in the
	 * low bits.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

   	@Override
   	public int hashCode()
   	{
		// The shifts place the fields at bits 0, 10 and 21 before the XOR. For example, werbbldsid
		// 1, exportid 1 and bldwbk 0 give 1 ^ 1024 = 1025, and smear turns 1025 into 1025 ^ 8 ^ 64
		// = 1097. Wider values overlap across these offsets, so different keys can share a hash
		// while equals still tells them apart.
		return smear(((werbbldsid << 0) ^ (exportid << 10) ^ (bldwbk << 21)));
   	}

   	public int getCMHash()
   	{
		// Only werbbldsid feeds this hash, so keys that differ only in exportid or bldwbk get the
		// same value here.
		return werbbldsid;
	}

    @Override
    public final boolean equals(Object refObj) {
        if (refObj == this) return true;
        if (refObj == null) return false;
        // The test is on the exact class, so no other DataSetKey type is ever equal.
        if (refObj.getClass() != IbldsmgtKeyObj.class) return false;
        IbldsmgtKeyObj ref = (IbldsmgtKeyObj)refObj;
        return this.werbbldsid == ref.werbbldsid
				&& this.exportid == ref.exportid
				&& this.bldwbk == ref.bldwbk;
    }

    @Override
    public IbldsmgtData createReferencedDataSet() {
        return new IbldsmgtData();
    }

    @Override
    public IbldsmgtKeyObj clone() {
        return new IbldsmgtKeyObj(this);
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public void assign(AbstractDataSet dataSetObj) {
        // Null and foreign types fail before any field is written, so a rejected assign leaves
        // this key unchanged.
        if (dataSetObj == null) throw new NullPointerException("DataKey object to assign missing");
        if (!(dataSetObj instanceof IbldsmgtKeyObj))
            throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                        + dataSetObj.getClass().getName()
                        + '/'
                        + "IbldsmgtKeyObj"
                        + ").");
        IbldsmgtKeyObj dataset = (IbldsmgtKeyObj)dataSetObj;
        werbbldsid = dataset.werbbldsid;
		exportid = dataset.exportid;
        bldwbk = dataset.bldwbk;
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
	public IbldsmgtKeyObj createDataSet() {
		return new IbldsmgtKeyObj();
	}

    @Override
    public String getTabName() {
        return "ibldsmgt";
    }

    @Override
    public void clear() {
        this.werbbldsid = 0;
		this.exportid = 0;
        this.bldwbk = 0;
    }

    @Override
    public int getNumericField(int nIdx) {
        // All three fields are ints, so every valid index is served here and in getLongField
        // alike. Any other index throws IllegalArgumentException.
        switch (nIdx) {
            case IBLDSMGT_WERBBLDSID_IDX:
                return this.werbbldsid;
			case IBLDSMGT_EXPORTID_IDX:
				return this.exportid;
            case IBLDSMGT_BLDWBK_IDX:
                return this.bldwbk;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case IBLDSMGT_WERBBLDSID_IDX:
                return this.werbbldsid;
			case IBLDSMGT_EXPORTID_IDX:
				return this.exportid;
            case IBLDSMGT_BLDWBK_IDX:
                return this.bldwbk;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setLongField(int nIdx, int nValue) {
        // An unknown index throws without changing any field.
        switch (nIdx) {
            case IBLDSMGT_WERBBLDSID_IDX:
                this.werbbldsid = nValue;
                break;
			case IBLDSMGT_EXPORTID_IDX:
				this.exportid = nValue;
				break;
            case IBLDSMGT_BLDWBK_IDX:
                this.bldwbk = nValue;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setWerbbldsid(int werbbldsid) {
		this.werbbldsid = werbbldsid;
	}

	public int getWerbbldsid() {
		return this.werbbldsid;
	}

	public void setExportid(int exportid) {
		this.exportid = exportid;
	}

	public int getExportid() {
		return this.exportid;
	}

    public void setBldwbk(int bldwbk) {
        this.bldwbk = bldwbk;
    }

    public int getBldwbk() {
        return this.bldwbk;
    }
}
