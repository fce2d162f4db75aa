package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Holds five int fields: key, key2, key3, kavkey and version. Despite the names, no field takes
 * part in a key: KEYLIST is empty and createKeyObj returns null.
 */
public final class SearchfilterData extends DataSet implements Cloneable, CMHashable {

	/**
	 * Field indexes.
	 * 
	 */
	public static final int SEARCHFILTER_KEY_IDX = 0;
	/**
	 * Indexes are positions in FIELDINFO and labels in the switches, starting at 0 for key. The
	 * order must stay aligned in all of them.
	 */
	public static final int SEARCHFILTER_KEY2_IDX = 1;
	public static final int SEARCHFILTER_KEY3_IDX = 2;
	public static final int SEARCHFILTER_KAVKEY_IDX = 3;
	public static final int SEARCHFILTER_VERSION_IDX = 4;


	/**
	 * Field flags, types, names and lengths.
	 * 
	 */
	private static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(2, 2, "key", 0),
		new FieldInfo(2, 2, "key2", 0), 
		new FieldInfo(2, 2, "key3", 0),
		new FieldInfo(2, 2, "kavkey", 0),
		new FieldInfo(2, 2, "version", 0) 
	};
	

	/**
	 * Direct array access: an index outside 0..4 throws ArrayIndexOutOfBoundsException, while the
	 * instance field switches throw IllegalArgumentException.
	 */
	public static int getSearchfilterFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getSearchfilterFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getSearchfilterFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getSearchfilterFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numSearchfilterFields() {
		return FIELDINFO.length;
	}

	/**
	 * Exact, case-sensitive match on the declared names. A null or unknown name throws
	 * IllegalArgumentException.
	 */
	public static int findSearchfilterField(String name) {
		if (name != null) {
			int nCount = numSearchfilterFields();
			for (int nIdx = 0; nIdx < nCount; ++nIdx) {
				if (name.equals(getSearchfilterFieldName(nIdx))) {
					return nIdx;
				}
			}
		}

		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	/**
	 * Constructor.
	 * 
	 */
	public SearchfilterData() {
		// All five fields start at 0. clear() checks writeability like every other write.
		this.clear();
	}

	public SearchfilterData(SearchfilterData dataset) {
		// A null source throws NullPointerException from assign. With only int fields, the copy
		// shares nothing with the source.
		assign(dataset);
	}

	public SearchfilterData clone() {
		return new SearchfilterData(this);
	}

	/**
	 * Returns the number of fields of the DataSet object.
	 * 
	 * @return total number of fields
	 * 
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Assigns contents of another SearchfilterData to this one.
	 * 
	 * @param dataSetObj
	 *            dataset object whose contents we want to assign to this object
	 * 
	 * @throws NullPointerException
	 *             if dataSetObj is null
	 * @throws IllegalArgumentException
	 *             if dataSetObj is not an instance of this dataset object
	 * @throws IllegalStateException
	 *             if dataset is on "read-only" status
	 * 
	 */
	public void assign(AbstractDataSet dataSetObj) {

		// Runs before the null and type checks, so a read-only target reports
		// IllegalStateException whatever the argument is.
		assertIsWriteable();

		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		}

		if (!(dataSetObj instanceof SearchfilterData)) {
			throw new IllegalArgumentException("Illegal parameter type " + "(found/expected: "
					+ dataSetObj.getClass().getName() + '/' + "SearchfilterData" + ").");
		}

		SearchfilterData dataset = (SearchfilterData) dataSetObj;

		this.key = dataset.key;
		this.key2 = dataset.key2;
		this.key3 = dataset.key3;
		this.kavkey = dataset.kavkey;
		this.version = dataset.version;
	}

	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the name of given field.
	 * 
	 * @param nIdx - index of the field
	 * 
	 * @return the name of the field
	 * 
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of given field.
	 * 
	 * @param nIdx - index of the field
	 * 
	 * @return the flags.
	 * 
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the maximum length of the field.
	 * 
	 * @param nIdx
	 *            - index of the field
	 * 
	 * @return length of the field.
	 * 
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Creates and returns a new object of the SearchfilterData subtype of
	 * AbstractDataSet.
	 */
	public SearchfilterData createDataSet() {
		return new SearchfilterData();
	}

	public String getTabName() {
		return "searchfilter";
	}

	/**
	 * Reinitializes data member fields.
	 * 
	 * @throws IllegalStateException
	 *             if dataset is on "read-only" status
	 * 
	 */
	public void clear() {
		assertIsWriteable();
		this.key = 0;
		this.key2 = 0;
		this.key3 = 0;
		this.kavkey = 0;
		this.version = 0;
	}

	/**
	 * Returns the same value as getLongField for every index. Both throw IllegalArgumentException
	 * for any index outside 0..4, including negatives.
	 */
	public int getNumericField(int nIdx) {

		switch (nIdx) {

		case SEARCHFILTER_KEY_IDX:
			return this.key;

		case SEARCHFILTER_KEY2_IDX:
			return this.key2;

		case SEARCHFILTER_KEY3_IDX:
			return this.key3;

		case SEARCHFILTER_KAVKEY_IDX:
			return this.kavkey;

		case SEARCHFILTER_VERSION_IDX:
			return this.version;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int nIdx) {

		switch (nIdx) {

		case SEARCHFILTER_KEY_IDX:
			return this.key;

		case SEARCHFILTER_KEY2_IDX:
			return this.key2;

		case SEARCHFILTER_KEY3_IDX:
			return this.key3;

		case SEARCHFILTER_KAVKEY_IDX:
			return this.kavkey;

		case SEARCHFILTER_VERSION_IDX:
			return this.version;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Values are not range-checked; any int, including 0 and negatives, is stored as given.
	 */
	public void setLongField(int nIdx, int value) {

		assertIsWriteable();

		switch (nIdx) {

		case SEARCHFILTER_KEY_IDX:
			this.key = value;
			break;

		case SEARCHFILTER_KEY2_IDX:
			this.key2 = value;
			break;

		case SEARCHFILTER_KEY3_IDX:
			this.key3 = value;
			break;

		case SEARCHFILTER_KAVKEY_IDX:
			this.kavkey = value;
			break;

		case SEARCHFILTER_VERSION_IDX:
			this.version = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * This DataSet has no key object.
	 * 
	 * @return always null.
	 * 
	 */
	public DataSetKey createKeyObj() {
		return null;
	}

	/**
	 * Returns an integer array holding the field indexes of the key
	 * fields (in their order of importance).
	 * 
	 * @return an array holding the field indexes of the key
	 *         fields (in their order of importance).
	 */
	public int[] getKeyList() {
		// Returns the shared static array, which is empty.
		return KEYLIST;
	}

	/**
	 * Accessors
	 */
	public void setKey(int value) {
		assertIsWriteable();
		this.key = value;
	}
	public int getKey() {
		return this.key;
	}
	public void setKey2(int value) {
		assertIsWriteable();
		this.key2 = value;
	}
	public int getKey2() {
		return this.key2;
	}
	public void setKey3(int value) {
		assertIsWriteable();
		this.key3 = value;
	}
	public int getKey3() {
		return this.key3;
	}
	public void setKavkey(int value) {
		assertIsWriteable();
		this.kavkey = value;
	}
	public int getKavkey() {
		return this.kavkey;
	}
	public void setVersion(int value) {
		assertIsWriteable();
		this.version = value;
	}
	public int getVersion() {
		return this.version;
	}
		
	private int key;
	private int key2;
	private int key3;
	private int kavkey;
	private int version;

	/**
	 * Key field indexes in order of importance.
	 */
	private static final int[] KEYLIST = { };
}
