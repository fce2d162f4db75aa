/*
 * Holds one row of the "irstmgt" table as ten int fields, reached either through named getters and
 * setters or by index through the switch accessors. The static FIELDINFO table supplies the field
 * metadata in the same order as the _IDX constants. rstid and exportid make up the key, used by
 * hashCode, KEYLIST and createKeyObj, while getCMHash uses rstid alone. Each mutating method first
 * calls the inherited assertIsWriteable, and this includes clear as run by the no-argument
 * constructor.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class IrstmgtData extends DataSet
	implements Cloneable, CMHashable
{

	/**
	 * Each constant is both the FIELDINFO position and the switch case label of its field. pgid
	 * here is an ordinary, non-key field at index 2.
	 */
	public static final int IRSTMGT_RSTID_IDX = 0;
	public static final int IRSTMGT_EXPORTID_IDX = 1;
	public static final int IRSTMGT_PGID_IDX = 2;
	public static final int IRSTMGT_RSTTYP_IDX = 3;
	public static final int IRSTMGT_RSTNUM_IDX = 4;
	public static final int IRSTMGT_RSTLOX_IDX = 5;
	public static final int IRSTMGT_RSTLOY_IDX = 6;
	public static final int IRSTMGT_RSTW_IDX = 7;
	public static final int IRSTMGT_RSTH_IDX = 8;
	public static final int IRSTMGT_RSTEKSG_IDX = 9;

	/**
	 * The ten entries fix the valid index range at 0..9 for the metadata getters and numFields.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
		new FieldInfo(1, 2, "rstid", 0), 
		new FieldInfo(9, 2, "exportid", 0), 
		new FieldInfo(8, 2, "pgid", 0), 
		new FieldInfo(0, 2, "rsttyp", 0), 
		new FieldInfo(0, 2, "rstnum", 0), 
		new FieldInfo(2, 2, "rstlox", 0), 
		new FieldInfo(2, 2, "rstloy", 0), 
		new FieldInfo(2, 2, "rstw", 0), 
		new FieldInfo(2, 2, "rsth", 0), 
		new FieldInfo(2, 2, "rsteksg", 0), };

	public static int getIrstmgtFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getIrstmgtFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getIrstmgtFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getIrstmgtFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Both this and numFields report FIELDINFO.length, which is 10.
	 */
	public static int numIrstmgtFields() {
		return FIELDINFO.length;
	}

	/**
	 * This is an exact, case-sensitive linear search; for example "rstlox" returns 5. A null or
	 * unknown name throws IllegalArgumentException.
	 */
	public static int findIrstmgtField(final String name) {
		if (name != null) {
			final int nCount = numIrstmgtFields();
			for (int nIdx = 0; nIdx < nCount; ++nIdx) {
				if (name.equals(getIrstmgtFieldName(nIdx))) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	/**
	 * The key indices are listed in the same order as the arguments to the IrstmgtKeyObj
	 * constructor used in createKeyObj.
	 */
	private static final int[] KEYLIST = new int[] { IRSTMGT_RSTID_IDX,
			IRSTMGT_EXPORTID_IDX };

	/**
	 * clear runs the writeability check and then zeroes all ten fields.
	 */
	public IrstmgtData() {
		this.clear();
	}

	/**
	 * The copy constructor delegates to assign, so a null source raises NullPointerException.
	 */
	public IrstmgtData(final IrstmgtData dataset) {
		this.assign(dataset);
	}

	// Spreads the higher bits into the lower ones
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode() {
		// The two shifted values overlap in bits 16 and above. For example, rstid=0x10000 with
		// exportid=1 gives 0x10000 ^ 0x10000 = 0, the same hash as rstid=0 with exportid=0.
		return smear((this.rstid << 0) ^ (this.exportid << 16));
	}

	/**
	 * Rows that share an rstid share this value, whatever their exportid.
	 */
	public int getCMHash() {
		return this.rstid;
	}

	public IrstmgtData clone() {
		return new IrstmgtData(this);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public void assign(final AbstractDataSet dataSetObj) {
		// Writeability is checked before the argument is examined.
		this.assertIsWriteable();
		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		}
		if (!(dataSetObj instanceof IrstmgtData)) {
			throw new IllegalArgumentException(
					"Illegal parameter type (found/expected: "
							+ dataSetObj.getClass().getName() + '/'
							+ "IrstmgtData" + ").");
		}
		final IrstmgtData dataset = (IrstmgtData) dataSetObj;

		// All ten fields are copied, and a new field has to be added here, in clear and in each
		// switch.
		this.rstid = dataset.rstid;
		this.exportid = dataset.exportid;
		this.pgid = dataset.pgid;
		this.rsttyp = dataset.rsttyp;
		this.rstnum = dataset.rstnum;
		this.rstlox = dataset.rstlox;
		this.rstloy = dataset.rstloy;
		this.rstw = dataset.rstw;
		this.rsth = dataset.rsth;
		this.rsteksg = dataset.rsteksg;
	}

	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public IrstmgtData createDataSet() {
		return new IrstmgtData();
	}

	public String getTabName() {
		return "irstmgt";
	}

	public void clear() {
		this.assertIsWriteable();

		this.rstid = 0;
		this.exportid = 0;
		this.pgid = 0;
		this.rsttyp = 0;
		this.rstnum = 0;
		this.rstlox = 0;
		this.rstloy = 0;
		this.rstw = 0;
		this.rsth = 0;
		this.rsteksg = 0;
	}

	/**
	 * An index outside 0..9 matches no case and reaches the exception below.
	 */
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case 0:
			return this.rstid;
		case 1:
			return this.exportid;
		case 2:
			return this.pgid;
		case 3:
			return this.rsttyp;
		case 4:
			return this.rstnum;
		case 5:
			return this.rstlox;
		case 6:
			return this.rstloy;
		case 7:
			return this.rstw;
		case 8:
			return this.rsth;
		case 9:
			return this.rsteksg;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
				.toString());
	}

	/**
	 * This maps indices to exactly the same fields as getNumericField.
	 */
	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case 0:
			return this.rstid;
		case 1:
			return this.exportid;
		case 2:
			return this.pgid;
		case 3:
			return this.rsttyp;
		case 4:
			return this.rstnum;
		case 5:
			return this.rstlox;
		case 6:
			return this.rstloy;
		case 7:
			return this.rstw;
		case 8:
			return this.rsth;
		case 9:
			return this.rsteksg;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH
				.toString());
	}

	/**
	 * An unknown index throws after the writeability check and leaves every field unchanged.
	 */
	public void setLongField(final int nIdx, final int value) {
		this.assertIsWriteable();

		switch (nIdx) {
		case 0:
			this.rstid = (value);
			break;
		case 1:
			this.exportid = (value);
			break;
		case 2:
			this.pgid = (value);
			break;
		case 3:
			this.rsttyp = (value);
			break;
		case 4:
			this.rstnum = (value);
			break;
		case 5:
			this.rstlox = (value);
			break;
		case 6:
			this.rstloy = (value);
			break;
		case 7:
			this.rstw = (value);
			break;
		case 8:
			this.rsth = (value);
			break;
		case 9:
			this.rsteksg = (value);
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Only rstid and exportid are passed on, and as int copies, so later changes to this row do
	 * not affect the key.
	 */
	public IrstmgtKeyObj createKeyObj() {
		return new IrstmgtKeyObj(this.rstid, this.exportid);
	}

	/**
	 * Every call returns the same static array.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Each named setter checks writeability and then stores the value as given, with no range or
	 * sign check.
	 */
	public void setRstid(final int value) {
		this.assertIsWriteable();

		this.rstid = (value);
	}

	public int getRstid() {
		return this.rstid;
	}

	public void setExportid(final int value) {
		this.assertIsWriteable();

		this.exportid = (value);
	}

	public int getExportid() {
		return this.exportid;
	}

	public void setPgid(final int value) {
		this.assertIsWriteable();

		this.pgid = (value);
	}

	public int getPgid() {
		return this.pgid;
	}

	public void setRsttyp(final int value) {
		this.assertIsWriteable();

		this.rsttyp = (value);
	}

	public int getRsttyp() {
		return this.rsttyp;
	}

	public void setRstnum(final int value) {
		this.assertIsWriteable();

		this.rstnum = (value);
	}

	public int getRstnum() {
		return this.rstnum;
	}

	public void setRstlox(final int value) {
		this.assertIsWriteable();

		this.rstlox = (value);
	}

	public int getRstlox() {
		return this.rstlox;
	}

	public void setRstloy(final int value) {
		this.assertIsWriteable();

		this.rstloy = (value);
	}

	public int getRstloy() {
		return this.rstloy;
	}

	public void setRstw(final int value) {
		this.assertIsWriteable();

		this.rstw = (value);
	}

	public int getRstw() {
		return this.rstw;
	}

	public void setRsth(final int value) {
		this.assertIsWriteable();

		this.rsth = (value);
	}

	public int getRsth() {
		return this.rsth;
	}

	public void setRsteksg(final int value) {
		this.assertIsWriteable();

		this.rsteksg = (value);
	}

	public int getRsteksg() {
		return this.rsteksg;
	}

	/**
	 * The fields start at 0 by Java default before the constructor's clear sets them again.
	 */
	private int rstid;
	private int exportid;
	private int pgid;
	private int rsttyp;
	private int rstnum;
	private int rstlox;
	private int rstloy;
	private int rstw;
	private int rsth;
	private int rsteksg;

}
