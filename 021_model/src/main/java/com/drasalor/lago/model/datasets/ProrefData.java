/*
 * Holds one proref row of three int columns, where prokeyi and prokavkeyi form the key and
 * refprokeyi is a plain value. Static helpers describe and look up columns through FIELDINFO,
 * while instance methods read and write the values by index or through named getters and setters.
 * Each mutator, including clear and assign and so both constructors, first calls
 * assertIsWriteable. createKeyObj turns the two key columns into a ProrefKeyObj whose hash matches
 * this row's.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class ProrefData extends DataSet implements Cloneable, CMHashable {

	public static final int PROREF_PROKEYI_IDX = 0;
	public static final int PROREF_PROKAVKEYI_IDX = 1;
	public static final int PROREF_REFPROKEYI_IDX = 2;

	private static final FieldInfo[] FIELDINFO = {
		new FieldInfo(1, 2, "prokeyi", 0),
		new FieldInfo(1, 2, "prokavkeyi", 0),
		new FieldInfo(0, 2, "refprokeyi", 0)
	};

	/**
	 * Indices of the key columns, the same two fields that createKeyObj copies.
	 */
	private static final int[] KEYLIST = {0, 1};

	public static int getProrefFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getProrefFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getProrefFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getProrefFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numProrefFields() {
		return FIELDINFO.length;
	}

	/**
	 * Linear search by exact, case-sensitive name; for "refprokeyi" it returns 2, while null or an
	 * unknown name throws IllegalArgumentException.
	 */
	public static int findProrefField(String name) {
		if (name != null) {
			int nCount = numProrefFields();
			for (int nIdx = 0; nIdx < nCount; ++nIdx) {
				if (name.equals(getProrefFieldName(nIdx))) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: "+name);
	}

	// Class members
	private int prokeyi;
	private int prokavkeyi;
	private int refprokeyi;

	// Class methods
	public ProrefData() {
		clear();
	}

	public ProrefData(ProrefData dataset) {
		assign(dataset);
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// prokavkeyi is shifted into the upper 16 bits and XORed with prokeyi before smearing, so
		// prokeyi 5 with prokavkeyi 1 gives 65541. refprokeyi takes no part, and bits of
		// prokavkeyi above bit 15 are shifted out, so rows differing only there hash alike.
		return smear((prokeyi << 0) ^ (prokavkeyi << 16));
	}

	/**
	 * Based on prokeyi alone, so all rows with the same prokeyi share this value whatever their
	 * prokavkeyi.
	 */
	public int getCMHash() {
		return prokeyi;
	}

	// Cloneable implementation
	@Override
	public ProrefData clone() {
		return new ProrefData(this);
	}

	// DataSet implementation
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Copies all three columns, including the non-key refprokeyi; a null argument throws
	 * NullPointerException and any other type throws IllegalArgumentException naming the class
	 * found.
	 */
	public void assign(AbstractDataSet dataSetObj) {
		assertIsWriteable();
		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		} else if (dataSetObj instanceof ProrefData) {
			ProrefData dataset = (ProrefData)dataSetObj;
			this.prokeyi = dataset.prokeyi;
			this.prokavkeyi = dataset.prokavkeyi;
			this.refprokeyi = dataset.refprokeyi;
		} else {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+'/'+"ProrefData"+").");
		}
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
	public ProrefData createDataSet() {
		return new ProrefData();
	}

	public String getTabName() {
		return "proref";
	}

	public void clear() {
		assertIsWriteable();
		this.prokeyi = 0;
		this.prokavkeyi = 0;
		this.refprokeyi = 0;
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case PROREF_PROKEYI_IDX:
				return this.prokeyi;
			case PROREF_PROKAVKEYI_IDX:
				return this.prokavkeyi;
			case PROREF_REFPROKEYI_IDX:
				return this.refprokeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case PROREF_PROKEYI_IDX:
				return this.prokeyi;
			case PROREF_PROKAVKEYI_IDX:
				return this.prokavkeyi;
			case PROREF_REFPROKEYI_IDX:
				return this.refprokeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// Cases 0 to 2 are the literal values of the PROREF_*_IDX constants and must stay in step
		// with FIELDINFO's order.
		assertIsWriteable();
		switch (nIdx) {
			case 0:
				this.prokeyi = (int)value;
				break;
			case 1:
				this.prokavkeyi = (int)value;
				break;
			case 2:
				this.refprokeyi = (int)value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Builds the key from the two KEYLIST columns; ProrefKeyObj.hashCode uses the same formula, so
	 * the key hashes like this row.
	 */
	@Override
	public ProrefKeyObj createKeyObj() {
		return new ProrefKeyObj(prokeyi, prokavkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setProkeyi(int value) {
		assertIsWriteable();
		this.prokeyi = (int)value;
	}
	public int getProkeyi() {
		return this.prokeyi;
	}
	public void setProkavkeyi(int value) {
		assertIsWriteable();
		this.prokavkeyi = (int)value;
	}
	public int getProkavkeyi() {
		return this.prokavkeyi;
	}
	public void setRefprokeyi(int value) {
		assertIsWriteable();
		this.refprokeyi = (int)value;
	}
	public int getRefprokeyi() {
		return this.refprokeyi;
	}

}
