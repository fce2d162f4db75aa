/*
 * Holds the two-column key of a proref row, prokeyi and prokavkeyi, in the form
 * ProrefData.createKeyObj produces. It mirrors ProrefData's descriptor, hashing and index access
 * for those two columns, and createReferencedDataSet hands back an empty ProrefData to hold the
 * row. Unlike ProrefData, its mutators make no writeability check.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class ProrefKeyObj extends DataSetKey implements Cloneable, CMHashable {

	public static final int PROREF_PROKEYI_IDX = 0;
	public static final int PROREF_PROKAVKEYI_IDX = 1;

	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(1, 2, "prokeyi", 0),
		new FieldInfo(1, 2, "prokavkeyi", 0)
	};

	private static final int[] KEYLIST = {0, 1};

	public static int getProrefFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	// Class members
	private int prokeyi;
	private int prokavkeyi;

	// Class methods
	public ProrefKeyObj() {
		clear();
	}

	/**
	 * Sets both values directly without calling clear.
	 */
	public ProrefKeyObj(int prokeyi, int prokavkeyi) {
		this.prokeyi = prokeyi;
		this.prokavkeyi = prokavkeyi;
	}

	public ProrefKeyObj(ProrefKeyObj dataset) {
		assign(dataset);
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Same formula as ProrefData.hashCode, so a key and the row it came from hash alike;
		// prokeyi 5 with prokavkeyi 1 mixes to 65541 before smearing.
		return smear((prokeyi << 0) ^ (prokavkeyi << 16));
	}

	/**
	 * Only prokeyi, matching ProrefData.getCMHash.
	 */
	public int getCMHash() {
		return prokeyi;
	}

	/**
	 * Uses an exact class comparison rather than instanceof, and both key columns must match;
	 * equal keys therefore always have equal hashCode, since both columns feed the hash.
	 */
	@Override
	public final boolean equals(Object refObj) {
		if (refObj == this) {
			return true;
		} else {
			if (refObj == null) {
				return false;
			} else if (refObj.getClass() != ProrefKeyObj.class) {
				return false;
			} else {
				ProrefKeyObj ref = (ProrefKeyObj)refObj;
				return this.prokeyi == ref.prokeyi &&
					this.prokavkeyi == ref.prokavkeyi;
			}
		}
	}

	// DataSetKey implementation
	@Override
	public ProrefData createReferencedDataSet() {
		return new ProrefData();
	}

	// Cloneable implementation
	@Override
	public ProrefKeyObj clone() {
		return new ProrefKeyObj(this);
	}

	// DataSet implementation
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Copies both key columns; null throws NullPointerException, and any other dataset type, a
	 * ProrefData row included, throws IllegalArgumentException.
	 */
	public void assign(AbstractDataSet dataSetObj) {
		if (dataSetObj == null) {
			throw new NullPointerException("DataKey object to assign missing");
		} else if (dataSetObj instanceof ProrefKeyObj) {
			ProrefKeyObj dataset = (ProrefKeyObj)dataSetObj;
			this.prokeyi = dataset.prokeyi;
			this.prokavkeyi = dataset.prokavkeyi;
		} else {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+'/'+"ProrefKeyObj"+").");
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
	public ProrefKeyObj createDataSet() {
		return new ProrefKeyObj();
	}

	public String getTabName() {
		return "proref";
	}

	@Override
	public void clear() {
		this.prokeyi = 0;
		this.prokavkeyi = 0;
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case PROREF_PROKEYI_IDX:
				return this.prokeyi;
			case PROREF_PROKAVKEYI_IDX:
				return this.prokavkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
			case PROREF_PROKEYI_IDX:
				return this.prokeyi;
			case PROREF_PROKAVKEYI_IDX:
				return this.prokavkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Literal indices 0 and 1 are PROREF_PROKEYI_IDX and PROREF_PROKAVKEYI_IDX; any other index,
	 * including 2 for ProrefData's refprokeyi, throws IllegalArgumentException.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case 0:
				this.prokeyi = (int)value;
				break;
			case 1:
				this.prokavkeyi = (int)value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setProkeyi(int value) {
		this.prokeyi = (int)value;
	}
	public int getProkeyi() {
		return this.prokeyi;
	}
	public void setProkavkeyi(int value) {
		this.prokavkeyi = (int)value;
	}
	public int getProkavkeyi() {
		return this.prokavkeyi;
	}

}
