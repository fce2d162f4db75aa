/*
 * Holds the two-part key of an sct row, an int and a String, and answers DataSetKey's generic
 * field calls by index through FIELDINFO and switch statements. Copying goes through assign, which
 * both the copy constructor and clone use. createReferencedDataSet gives an empty SctData for the
 * row this key refers to.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class SctKeyObj extends DataSetKey implements Cloneable, CMHashable {
	public static final int SCT_SCTSAKKEYI_IDX = 0;
	public static final int SCT_SCTCLAC_IDX = 1;
	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(9, 2, "sctsakkeyi", 0),
		new FieldInfo(1, 14, "sctclac", 10),
	};
	/**
	 * Both field indices appear here, so every field of this object is part of the key.
	 */
	private static final int KEYLIST[] = {
		SCT_SCTSAKKEYI_IDX,
		SCT_SCTCLAC_IDX,
	};
	private int sctsakkeyi;
	private String sctclac;

    /**
     * Static form of getFieldLen, usable without an instance; an index outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getSctFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * constructor for standard SctKeyObj
     */
	public SctKeyObj() {
		// Starts from 0 and an empty string rather than null, and hashCode needs this because it
		// calls sctclac.hashCode().
		clear();
	}

	public SctKeyObj(final int sctsakkeyi, final String sctclac) {
		this.sctsakkeyi = sctsakkeyi;
		this.sctclac = sctclac;
	}

	public SctKeyObj(final SctKeyObj dataset) {
		// Goes through assign, so a null argument throws NullPointerException instead of producing
		// an empty key.
		assign(dataset);
	}

	/**
	 * Any input below 16 comes back unchanged (5 stays 5), while a high-only value such as
	 * 0x100000 becomes 0x112113.
	 */
	private final int smear(final int hashCode) {
		int h = hashCode;
		h ^= (h >>> 20) ^ (h >>> 12);
		return h ^ (h >>> 7) ^ (h >>> 4);
	}

	@Override
	public int hashCode() {
		// The string hash is shifted up 16, so only its low 16 bits count; sctsakkeyi 5 with an
		// empty sctclac (hash 0) gives 5 before and after mixing.
		return this.smear((this.sctsakkeyi << 0) ^ (this.sctclac.hashCode() <<  16));
	}

	@Override
	public int getCMHash() {
		// Uses only the int field, so keys that differ just in sctclac share this value.
		return (this.sctsakkeyi);
	}

	@Override
	public SctData createReferencedDataSet() {
		return new SctData();
	}

	@Override
	public SctKeyObj clone() {
		return new SctKeyObj(this);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public void assign(final AbstractDataSet dataSetObj) {
		// Null and foreign types are both refused before any field is touched, so a failed call
		// leaves this key unchanged.
		if (dataSetObj == null) {
			throw new NullPointerException("DataKey object to assign missing");
		} else if (!(dataSetObj instanceof SctKeyObj)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " +
					dataSetObj.getClass().getName() + '/' + SctKeyObj.class.getSimpleName() + ").");
		}
		final SctKeyObj dataset = (SctKeyObj) dataSetObj;
		this.sctsakkeyi = dataset.sctsakkeyi;
		this.sctclac = dataset.sctclac;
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
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public SctKeyObj createDataSet() {
		return new SctKeyObj();
	}

	@Override
	public String getTabName() {
		return "sct";
	}

	/**
	 * Initialize all fields with (non-null) default values
	 */
	@Override
	public void clear() {
		this.sctsakkeyi = 0;
		this.sctclac = "";
	}

	@Override
	public int getNumericField(final int nIdx) {
		// Only index 0 is numeric; getLongField below returns the same value under the same rule.
		switch (nIdx) {
			case SCT_SCTSAKKEYI_IDX: return this.sctsakkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case SCT_SCTSAKKEYI_IDX: return this.sctsakkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case SCT_SCTSAKKEYI_IDX: {
				this.sctsakkeyi = value;
				return;
			}
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
			case SCT_SCTCLAC_IDX: return this.sctclac;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		// The null check runs before the index check, so a null value gives NullPointerException
		// even for a wrong index.
		if (value == null)
			throw new NullPointerException("Set method called with null value");

		switch (nIdx) {
			case SCT_SCTCLAC_IDX: {
				this.sctclac = value;
				return;
			}
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		// Returns the shared static array itself, so writing into it changes the key list of every
		// instance.
		return KEYLIST;
	}

	public void setSctsakkeyi(final int value) {
		this.sctsakkeyi = value;
	}

	public int getSctsakkeyi() {
		return this.sctsakkeyi;
	}

	public void setSctclac(final String value) throws NullPointerException {
		if (value == null)
			throw new NullPointerException("Set method called with null value");

		this.sctclac = value;
	}

	public String getSctclac() {
		return this.sctclac;
	}
}
