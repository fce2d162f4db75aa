package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Dataset class for table iwerbart.<br>
 */
public final class IwerbartData extends DataSet implements Cloneable,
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
	 * Field index for field_name 'pgid'.
	 */
	public static final int IWERBART_PGID_IDX = 2;

	/**
	 * Field index for field_name 'rstid'.
	 */
	public static final int IWERBART_RSTID_IDX = 3;

	/**
	 * Field index for field_name 'artnr'.
	 */
	public static final int IWERBART_ARTNR_IDX = 4;

	/**
	 * Field index for field_name 'artvar'.
	 */
	public static final int IWERBART_ARTVAR_IDX = 5;

	/**
	 * Field index for field_name 'artgebi'.
	 */
	public static final int IWERBART_ARTGEBI_IDX = 6;

	/**
	 * Field index for field_name 'arttyp'.
	 */
	public static final int IWERBART_ARTTYP_IDX = 7;

	/**
	 * Field index for field_name 'umserw'.
	 */
	public static final int IWERBART_UMSERW_IDX = 8;

	/**
	 * Field index for field_name 'umserw_eur'.
	 */
	public static final int IWERBART_UMSERW_EUR_IDX = 9;

	/**
	 * Field index for field_name 'artausznum'.
	 */
	public static final int IWERBART_ARTAUSZNUM_IDX = 10;

	/**
	 * Field index for field_name 'artwfs'.
	 */
	public static final int IWERBART_ARTWFS_IDX = 11;

	/**
	 * Field index for field_name 'artmwst'.
	 */
	public static final int IWERBART_ARTMWST_IDX = 12;

	/**
	 * Field index for field_name 'basrefwerbartid'.
	 */
	public static final int IWERBART_BASREFWERBARTID_IDX = 13;

	/**
	 * Field index for field_name 'regrefwerbartid'.
	 */
	public static final int IWERBART_REGREFWERBARTID_IDX = 14;

	/**
	 * Entry order must match the _IDX constants, because every field accessor reads this array by
	 * those indices. A new field needs an entry here at the next free index, plus a backing member
	 * and cases in assign, clear and the typed get/set switches.
	 */
	private static final FieldInfo[] FIELDINFO = { new FieldInfo(1, 2,
			"werbartid", 0), new FieldInfo(9, 2, "exportid", 0),
			new FieldInfo(0, 2, "pgid", 0), new FieldInfo(8, 2, "rstid", 0),
			new FieldInfo(0, 2, "artnr", 0), new FieldInfo(0, 2, "artvar", 0),
			new FieldInfo(2, 2, "artgebi", 0), new FieldInfo(2, 2, "arttyp", 0),
			new FieldInfo(2, 2, "umserw", 0),
			new FieldInfo(2, 2, "umserw_eur", 0),
			new FieldInfo(8, 2, "artausznum", 0),
			new FieldInfo(2, 2, "artwfs", 0), new FieldInfo(2, 1, "artmwst", 0),
			new FieldInfo(8, 2, "basrefwerbartid", 0),
			new FieldInfo(8, 2, "regrefwerbartid", 0) };

	/**
	 * The primary key is werbartid and exportid, in that order. hashCode, createKeyObj and
	 * IwerbartKeyObj must use the same pair. The same array is returned to every caller, so
	 * changing its contents affects all instances.
	 */
	private static final int[] KEYLIST = new int[] { IWERBART_WERBARTID_IDX,
			IWERBART_EXPORTID_IDX };

	private int werbartid;

	private int exportid;

	private int pgid;

	private int rstid;

	private int artnr;

	private int artvar;

	private int artgebi;

	private int arttyp;

	private int umserw;

	private int umserw_eur;

	private int artausznum;

	private int artwfs;

	private short artmwst;

	private int basrefwerbartid;

	private int regrefwerbartid;

	/**
	 * Returns length of database field with index nIdx (size of string type
	 * fields, digits of numeric types).
	 * 
	 * @param nIdx
	 *            field index.
	 * @return field length.
	 */
	public static int getIwerbartFieldLength(int nIdx) {
		// nIdx must be between 0 and numIwerbartFields() - 1, otherwise
		// ArrayIndexOutOfBoundsException is thrown. The same range applies to the other static and
		// instance field-info lookups.
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Returns name of database field with index nIdx.
	 * 
	 * @param nIdx
	 *            field index.
	 * @return field name.
	 */
	public static String getIwerbartFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns type of database field with index nIdx. (see {@link FieldInfo})
	 * 
	 * @param nIdx
	 *            field index.
	 * @return field type.
	 */
	public static int getIwerbartFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns flags of database field with index nIdx. (see {@link FieldInfo})
	 * 
	 * @param nIdx
	 *            field index.
	 * @return field flags.
	 */
	public static int getIwerbartFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns number of fields for this dataset.
	 * 
	 * @return number of fields.
	 */
	public static int numIwerbartFields() {
		return FIELDINFO.length;
	}

	/**
	 * Searches for a field name and returns its index.
	 * 
	 * @param name
	 *            field name to search for.
	 * @return Integer index found.
	 * @exception IllegalArgumentException
	 *                when field not found.
	 */
	public static int findIwerbartField(String name) {
		// A null name and an unknown name both end in IllegalArgumentException. Names are matched
		// exactly and case-sensitively, in index order.
		if (name != null) {
			int nCount = numIwerbartFields();
			for (int nIdx = 0; nIdx < nCount; nIdx++) {
				if (name.equals(getIwerbartFieldName(nIdx))) {
					return nIdx;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	/**
	 * Constructs a dataset with empty fields.
	 */
	public IwerbartData() {
		// clear() checks writeability, so construction goes through the same path as any other
		// reset.
		clear();
	}

	/**
	 * Constructs a dataset with values copied from a dataset of same type.
	 * 
	 * @param dataset
	 *            dataset to copy.
	 */
	public IwerbartData(IwerbartData dataset) {
		// A null argument makes assign throw NullPointerException, so no empty copy is ever built.
		assign(dataset);
	}

	/**
	 * Folds the high bits into the low bits, so that hash tables indexing by the low bits still
	 * tell keys apart. For werbartid=1 and exportid=1 the input is 0x00010001, which becomes
	 * 0x00010011 after the first line and 0x00011210 after the second.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Returns the combined hash code of all key fields.
	 */
	@Override
	public int hashCode() {
		// The formula is identical to IwerbartKeyObj.hashCode, so a dataset and its key object
		// hash alike for the same key values. Only the low 16 bits of exportid reach the result,
		// and they overlap the high half of werbartid.
		return smear((this.werbartid << 0) ^ (this.exportid << 16));
	}

	/**
	 * Returns hash code of first key field.
	 */
	@Override
	public int getCMHash() {
		// Only werbartid is used, so records that differ only in exportid share this value.
		return this.werbartid;
	}

	/**
	 * Clones this entry.
	 */
	@Override
	public IwerbartData clone() {
		// Copies through the copy constructor instead of Object.clone. The new instance is filled
		// by assign.
		return new IwerbartData(this);
	}

	/**
	 * Returns number of fields in dataset.
	 */
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Assigns from another dataset of same type.
	 */
	@Override
	public void assign(final AbstractDataSet dataSetObj) {
		// Writeability is checked before the null check, so a read-only target fails even when
		// given null.
		assertIsWriteable();
		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		}
		// The class is final, so this accepts exactly IwerbartData. Any other dataset type throws
		// IllegalArgumentException naming both classes.
		if (dataSetObj instanceof IwerbartData) {
			IwerbartData dataset = (IwerbartData) dataSetObj;
			this.werbartid = dataset.werbartid;

			this.exportid = dataset.exportid;

			this.pgid = dataset.pgid;

			this.rstid = dataset.rstid;

			this.artnr = dataset.artnr;

			this.artvar = dataset.artvar;

			this.artgebi = dataset.artgebi;

			this.arttyp = dataset.arttyp;

			this.umserw = dataset.umserw;

			this.umserw_eur = dataset.umserw_eur;

			this.artausznum = dataset.artausznum;

			this.artwfs = dataset.artwfs;

			this.artmwst = dataset.artmwst;

			this.basrefwerbartid = dataset.basrefwerbartid;

			this.regrefwerbartid = dataset.regrefwerbartid;

		} else {
			throw new IllegalArgumentException("Illegal parameter type "
					+ "(found/expected: " + dataSetObj.getClass().getName()
					+ '/' + IwerbartData.class.getSimpleName() + ").");
		}
	}

	/**
	 * Returns type of field at index nIdx. (see {@link FieldInfo})
	 * 
	 * @param nIdx
	 *            field index.
	 * @return type info.
	 */
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns name of field at index nIdx.
	 * 
	 * @param nIdx
	 *            field index.
	 * @return name of field.
	 */
	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns flags of field at index nIdx. (see {@link FieldInfo})
	 * 
	 * @param nIdx
	 *            field index.
	 * @return flags of field.
	 */
	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns length of field at index nIdx (max. number of characters).
	 * 
	 * @param nIdx
	 *            field index.
	 * @return length of field.
	 */
	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Returns a new instance of this class.
	 */
	@Override
	public IwerbartData createDataSet() {
		return new IwerbartData();
	}

	/**
	 * Returns database table name.
	 */
	@Override
	public String getTabName() {
		return "iwerbart";
	}

	/**
	 * Clears all fields (numeric fields are reset to zero).
	 */
	@Override
	public void clear() {

		// Every field is reset to zero, including the key fields. A cleared dataset therefore has
		// werbartid=0 and exportid=0.
		assertIsWriteable();
		this.werbartid = 0;

		this.exportid = 0;

		this.pgid = 0;

		this.rstid = 0;

		this.artnr = 0;

		this.artvar = 0;

		this.artgebi = 0;

		this.arttyp = 0;

		this.umserw = 0;

		this.umserw_eur = 0;

		this.artausznum = 0;

		this.artwfs = 0;

		this.artmwst = 0;

		this.basrefwerbartid = 0;

		this.regrefwerbartid = 0;

	}

	/**
	 * Returns value of field with index nIdx (numeric fields).
	 * 
	 * @param nIdx
	 *            field index.
	 * @return integer value of numeric field.
	 */
	@Override
	public int getNumericField(int nIdx) {

		// Covers every field. artmwst is widened from short to int here, so this is the one
		// accessor that reads all fields.
		switch (nIdx) {
		case IWERBART_WERBARTID_IDX: {
			return this.werbartid;
		}

		case IWERBART_EXPORTID_IDX: {
			return this.exportid;
		}

		case IWERBART_PGID_IDX: {
			return this.pgid;
		}

		case IWERBART_RSTID_IDX: {
			return this.rstid;
		}

		case IWERBART_ARTNR_IDX: {
			return this.artnr;
		}

		case IWERBART_ARTVAR_IDX: {
			return this.artvar;
		}

		case IWERBART_ARTGEBI_IDX: {
			return this.artgebi;
		}

		case IWERBART_ARTTYP_IDX: {
			return this.arttyp;
		}

		case IWERBART_UMSERW_IDX: {
			return this.umserw;
		}

		case IWERBART_UMSERW_EUR_IDX: {
			return this.umserw_eur;
		}

		case IWERBART_ARTAUSZNUM_IDX: {
			return this.artausznum;
		}

		case IWERBART_ARTWFS_IDX: {
			return this.artwfs;
		}

		case IWERBART_ARTMWST_IDX: {
			return this.artmwst;
		}

		case IWERBART_BASREFWERBARTID_IDX: {
			return this.basrefwerbartid;
		}

		case IWERBART_REGREFWERBARTID_IDX: {
			return this.regrefwerbartid;
		}

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns short value of field with index nIdx (short integer fields).
	 * 
	 * @param nIdx
	 *            field index.
	 * @return short integer value.
	 */
	@Override
	public short getShortField(int nIdx) {

		// artmwst is the only short field. Any other index, including valid int fields, throws
		// IllegalArgumentException.
		switch (nIdx) {
		case IWERBART_ARTMWST_IDX: {
			return this.artmwst;
		}
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets short value for field with index nIdx (short integer fields).
	 * 
	 * @param nIdx
	 *            field index.
	 * @param value
	 *            short integer value.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
		case IWERBART_ARTMWST_IDX: {
			this.artmwst = (short) value;
			break;
		}
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns value of field with index nIdx (long fields).
	 * 
	 * @param nIdx
	 *            field index.
	 * @return long integer value.
	 */
	@Override
	public int getLongField(int nIdx) {

		// Despite the name, the return type is int. artmwst is not handled here and throws; read
		// it with getShortField or getNumericField.
		switch (nIdx) {
		case IWERBART_WERBARTID_IDX: {
			return this.werbartid;
		}

		case IWERBART_EXPORTID_IDX: {
			return this.exportid;
		}

		case IWERBART_PGID_IDX: {
			return this.pgid;
		}

		case IWERBART_RSTID_IDX: {
			return this.rstid;
		}

		case IWERBART_ARTNR_IDX: {
			return this.artnr;
		}

		case IWERBART_ARTVAR_IDX: {
			return this.artvar;
		}

		case IWERBART_ARTGEBI_IDX: {
			return this.artgebi;
		}

		case IWERBART_ARTTYP_IDX: {
			return this.arttyp;
		}

		case IWERBART_UMSERW_IDX: {
			return this.umserw;
		}

		case IWERBART_UMSERW_EUR_IDX: {
			return this.umserw_eur;
		}

		case IWERBART_ARTAUSZNUM_IDX: {
			return this.artausznum;
		}

		case IWERBART_ARTWFS_IDX: {
			return this.artwfs;
		}

		case IWERBART_BASREFWERBARTID_IDX: {
			return this.basrefwerbartid;
		}

		case IWERBART_REGREFWERBARTID_IDX: {
			return this.regrefwerbartid;
		}

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets value of field with index nIdx (long fields).
	 * 
	 * @param nIdx
	 *            field index.
	 * @param value
	 *            long integer value.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		// artmwst cannot be set through this method. Its index falls to the default branch and
		// throws, so use setShortField for it.
		assertIsWriteable();
		switch (nIdx) {
		case IWERBART_WERBARTID_IDX: {
			this.werbartid = (int) value;
			break;
		}
		case IWERBART_EXPORTID_IDX: {
			this.exportid = (int) value;
			break;
		}
		case IWERBART_PGID_IDX: {
			this.pgid = (int) value;
			break;
		}
		case IWERBART_RSTID_IDX: {
			this.rstid = (int) value;
			break;
		}
		case IWERBART_ARTNR_IDX: {
			this.artnr = (int) value;
			break;
		}
		case IWERBART_ARTVAR_IDX: {
			this.artvar = (int) value;
			break;
		}
		case IWERBART_ARTGEBI_IDX: {
			this.artgebi = (int) value;
			break;
		}
		case IWERBART_ARTTYP_IDX: {
			this.arttyp = (int) value;
			break;
		}
		case IWERBART_UMSERW_IDX: {
			this.umserw = (int) value;
			break;
		}
		case IWERBART_UMSERW_EUR_IDX: {
			this.umserw_eur = (int) value;
			break;
		}
		case IWERBART_ARTAUSZNUM_IDX: {
			this.artausznum = (int) value;
			break;
		}
		case IWERBART_ARTWFS_IDX: {
			this.artwfs = (int) value;
			break;
		}
		case IWERBART_BASREFWERBARTID_IDX: {
			this.basrefwerbartid = (int) value;
			break;
		}
		case IWERBART_REGREFWERBARTID_IDX: {
			this.regrefwerbartid = (int) value;
			break;
		}
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns new key object.
	 * 
	 * @return new key object.
	 */
	@Override
	public IwerbartKeyObj createKeyObj() {
		// The key is a snapshot of the current key fields. Later changes to werbartid or exportid
		// do not update a key object created earlier.
		return new IwerbartKeyObj(this.werbartid, this.exportid);
	}

	/**
	 * Returns index list of key fields.
	 * 
	 * @return key index list.
	 */
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Sets field with name werbartid and a value of type int.
	 */
	public void setWerbartid(int value) {
		// Every setter checks writeability before storing, unlike the setters of IwerbartKeyObj.
		assertIsWriteable();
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
		assertIsWriteable();
		this.exportid = value;

	}

	/**
	 * Returns int field with name exportid.
	 */
	public int getExportid() {
		return (int) this.exportid;

	}

	/**
	 * Sets field with name pgid and a value of type int.
	 */
	public void setPgid(int value) {
		assertIsWriteable();
		this.pgid = value;

	}

	/**
	 * Returns int field with name pgid.
	 */
	public int getPgid() {
		return (int) this.pgid;

	}

	/**
	 * Sets field with name rstid and a value of type int.
	 */
	public void setRstid(int value) {
		assertIsWriteable();
		this.rstid = value;

	}

	/**
	 * Returns int field with name rstid.
	 */
	public int getRstid() {
		return (int) this.rstid;

	}

	/**
	 * Sets field with name artnr and a value of type int.
	 */
	public void setArtnr(int value) {
		assertIsWriteable();
		this.artnr = value;

	}

	/**
	 * Returns int field with name artnr.
	 */
	public int getArtnr() {
		return (int) this.artnr;

	}

	/**
	 * Sets field with name artvar and a value of type int.
	 */
	public void setArtvar(int value) {
		assertIsWriteable();
		this.artvar = value;

	}

	/**
	 * Returns int field with name artvar.
	 */
	public int getArtvar() {
		return (int) this.artvar;

	}

	/**
	 * Sets field with name artgebi and a value of type int.
	 */
	public void setArtgebi(int value) {
		assertIsWriteable();
		this.artgebi = value;

	}

	/**
	 * Returns int field with name artgebi.
	 */
	public int getArtgebi() {
		return (int) this.artgebi;

	}

	/**
	 * Sets field with name arttyp and a value of type int.
	 */
	public void setArttyp(int value) {
		assertIsWriteable();
		this.arttyp = value;

	}

	/**
	 * Returns int field with name arttyp.
	 */
	public int getArttyp() {
		return (int) this.arttyp;

	}

	/**
	 * Sets field with name umserw and a value of type int.
	 */
	public void setUmserw(int value) {
		assertIsWriteable();
		this.umserw = value;

	}

	/**
	 * Returns int field with name umserw.
	 */
	public int getUmserw() {
		return (int) this.umserw;

	}

	/**
	 * Sets field with name umserw_eur and a value of type int.
	 */
	public void setUmserw_eur(int value) {
		assertIsWriteable();
		this.umserw_eur = value;

	}

	/**
	 * Returns int field with name umserw_eur.
	 */
	public int getUmserw_eur() {
		return (int) this.umserw_eur;

	}

	/**
	 * Sets field with name artausznum and a value of type int.
	 */
	public void setArtausznum(int value) {
		assertIsWriteable();
		this.artausznum = value;

	}

	/**
	 * Returns int field with name artausznum.
	 */
	public int getArtausznum() {
		return (int) this.artausznum;

	}

	/**
	 * Sets field with name artwfs and a value of type int.
	 */
	public void setArtwfs(int value) {
		assertIsWriteable();
		this.artwfs = value;

	}

	/**
	 * Returns int field with name artwfs.
	 */
	public int getArtwfs() {
		return (int) this.artwfs;

	}

	/**
	 * Sets field with name artmwst and a value of type short.
	 */
	public void setArtmwst(short value) {
		assertIsWriteable();
		this.artmwst = value;

	}

	/**
	 * Returns short field with name artmwst.
	 */
	public short getArtmwst() {
		return (short) this.artmwst;

	}

	/**
	 * Sets field with name basrefwerbartid and a value of type int.
	 */
	public void setBasrefwerbartid(int value) {
		assertIsWriteable();
		this.basrefwerbartid = value;

	}

	/**
	 * Returns int field with name basrefwerbartid.
	 */
	public int getBasrefwerbartid() {
		return (int) this.basrefwerbartid;

	}

	/**
	 * Sets field with name regrefwerbartid and a value of type int.
	 */
	public void setRegrefwerbartid(int value) {
		assertIsWriteable();
		this.regrefwerbartid = value;

	}

	/**
	 * Returns int field with name regrefwerbartid.
	 */
	public int getRegrefwerbartid() {
		return (int) this.regrefwerbartid;

	}

}
