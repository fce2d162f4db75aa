package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Filtermedium. Contains the medium used by the filter in a filter matrix.<br>
 * <p>
 * This class implements the entries of the ftz table in LAGO.
 *
 */
public final class FtzKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1;

	/**
	 * The field index. The index starts with zero and is specific to this field
	 * class.
	 */
	public static final int	FTZ_FTZKEYI_IDX		= 0;

	/**
	 * Field information array of all the field information stored in field infos
	 * giving access to the field definitions.
	 */
	public static final FieldInfo[] FIELDINFO				= {
			new FieldInfo(FTZ_FTZKEYI_IDX, 1, 2, "ftzkeyi", 0, 0) };

	/**
	 * FIELDINFO must stay above this line because static fields initialize in text order. The
	 * single entry mirrors the ftzkeyi entry in FtzData.FIELDINFO.
	 */
	public static final TableInfo		TABLEINFO				= new TableInfo("ftz", FtzKeyObj.FIELDINFO,
																																				LagoDbVersionEnum.LAGO_5_15_0.value);

	private static final int[]			KEYLIST					= {
			FTZ_FTZKEYI_IDX };

	/** The member variable for ftzkeyi. see FTZ_FTZKEYI_IDX */
	private int											ftzkeyi;

	/******************************************
	 * public section: constructors, static / class methods, basic value methods
	 ******************************************/
	/**
	 * Standard Constructor of class FtzKeyObj. All fields are set to 0 respectively
	 * are cleared.
	 */
	public FtzKeyObj() {
		// Leaves ftzkeyi at 0 with no field marked modified.
		clear();
	}

	/**
	 * Constructor of class FtzKeyObj if only the main key is known.
	 * 
	 * @param ftzkeyi The value for ftzkeyi
	 */
	public FtzKeyObj(int ftzkeyi) {
		clear();
		this.ftzkeyi = ftzkeyi;
		// The literal 0 is FTZ_FTZKEYI_IDX. The key counts as modified even when its value is 0.
		modifiedFields.add(0);
	}

	/**
	 * Copy constructor of class FtzKeyObj.
	 * 
	 * @param data The dataset to be cloned.
	 */
	public FtzKeyObj(FtzKeyObj data) {
		// assign copies the key plus the modified fields, conditions and not-bindable fields of
		// the source.
		assign(data);
	}

	/**
	 * clone method to follow interface java.lang.Cloneable and override of
	 * java.lang.Object.clone(). The typed return type is here to override.
	 * 
	 * @return A deep copy of FtzKeyObj
	 */
	@Override
	public FtzKeyObj clone() {
		return new FtzKeyObj(this);
	}

	/***********************************************************************************************************
	 * AbstractDataSet methods implementing the abstract class
	 ***********************************************************************************************************/

	/**
	 * Create the dataset referenced by this key (Factory method)
	 * 
	 * @return A newly created dataset object of type FtzData
	 */
	@Override
	public FtzData createReferencedDataSet() {
		// Returns an empty FtzData. This key's ftzkeyi is not carried over, so the dataset's key
		// is 0.
		return new FtzData();
	}

	/**
	 * Return number of fields this class has.
	 * 
	 * @return The number of fields in the dataset
	 */
	public int numFields() {
		return FtzKeyObj.FIELDINFO.length;
	}

	/**
	 * method to get the field type of the field with the index passed. the field
	 * index fits to the class specific field index of this class.
	 * 
	 * @param nIdx The index of the field to get the field type from.
	 * @return The field type.
	 */
	public int getFieldType(int nIdx) {
		return FtzKeyObj.FIELDINFO[nIdx].getType();
	}

	/**
	 * Return the field name for this element.
	 * 
	 * @param nIdx The index of the field to get the name from.
	 * @return The field name.
	 */
	public String getFieldName(int nIdx) {
		return FtzKeyObj.FIELDINFO[nIdx].getField();
	}

	/**
	 * Return the field flag for this element. Not yet used.
	 * 
	 * @param nIdx The index of the field to get the field flag from.
	 * @return The field flag, which is not yet used.
	 */
	public int getFieldFlags(int nIdx) {
		return FtzKeyObj.FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Return the field length for the field of this element.
	 * 
	 * @param nIdx The index of the field to get the field length from.
	 * @return The length of the field.
	 */
	public int getFieldLen(int nIdx) {
		return FtzKeyObj.FIELDINFO[nIdx].getLength();
	}

	/**
	 * Create an object of type Data (Generics replacement...) (Factory method)
	 * 
	 * @return A newly created dataset object of type FtzKeyObj.
	 */
	@Override
	public FtzKeyObj createDataSet() {
		return new FtzKeyObj();
	}

	/***********************************************************************************************************
	 * Raw data access - a directly read access to the value variables via access
	 * method
	 ***********************************************************************************************************/

	/**
	 * Returns the table name of the underlying database table.
	 * 
	 * @return The underlying table name of the dataset.
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Return the field info array
	 * 
	 * @return A reference to the field info array.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	/**
	 * Return the table info
	 * 
	 * @return A reference to the table info.
	 */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Return the table reference info array
	 * 
	 * @return An empty table reference info array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		// Returns a new empty array on each call; the key object declares no table references.
		return new TableRefInfo[] {
		};
	}

	/**
	 * Assignment method to set the value of a AbstractDataSet (a pendant of operator
	 * =). The method makes sure the class are matching. If the AbstractDataSet is not
	 * of the same class, it throws an IllegalArgumentException.
	 * 
	 * @param value The AbstractDataSet to be assigned to this object
	 * 
	 * @throws SafeGuardException Thrown in case the dataset is NULL.
	 */
	public void assign(AbstractDataSet value) {
		// Null is rejected first. Otherwise it would fail the instanceof test and be reported as a
		// class mismatch.
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof FtzKeyObj data) {
			ftzkeyi = data.ftzkeyi;

			// The tracking collections are replaced, not merged. Null source collections leave
			// them empty.
			modifiedFields.clear();

			if (data.getModifiedFields() != null) {
				modifiedFields.addAll(data.getModifiedFields());
			}

			fieldConditions.clear();

			if (data.getFieldConditions() != null) {
				fieldConditions.putAll(data.getFieldConditions());
			}

			notBindableFields.clear();

			if (data.getNotBindableFields() != null) {
				notBindableFields.addAll(data.getNotBindableFields());
			}

		} else {
			throw new IllegalArgumentException("Expected FtzKeyObj");
		}
	}

	/**
	 * Method to clear all the values of a dataset and set the member variables to
	 * their default values.
	 */
	@Override
	public void clear() {
		// fieldConditions and notBindableFields are not reset here.
		modifiedFields.clear();
		ftzkeyi = 0;
	}

	/**
	 * comparison method. Returns true in case both objects have the same primary
	 * key
	 * 
	 * @param obj The object to compare with this object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof FtzKeyObj) {
			FtzKeyObj data = (FtzKeyObj) obj;
			// Only the key decides equality. Modified fields and conditions are ignored.
			return ftzkeyi == data.ftzkeyi;
		} else {
			return false;
		}
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * provide hashcode. For the dedicated approach we only need to have a look into
	 * the key elements.
	 */
	@Override
	public int hashCode() {
		// Same smear and key as FtzData.hashCode, so both give equal hash codes for one ftzkeyi,
		// even though equals between the two types is false.
		return smear(ftzkeyi);
	}

	/**
	 * Method to provide access to the precalculated cmhash, which is the primary
	 * key value.
	 */
	public int getCMHash() {
		// Returns the raw key, not smeared, which matches FtzData.getCMHash for the same ftzkeyi.
		return ftzkeyi;
	}

	/**
	 * Raw data access to get a long value field. This is a method to get a field
	 * value of a type, which is equivalent to the long type.
	 * 
	 * @param nIdx The field index of the value to get. The index must be a valid
	 *             field index and must be of a type, which is equivalent to an long
	 *             field and must not be null!
	 * @return The long value, the column of which is indicated by nField passed.
	 * @throws IllegalArgumentException thrown in case the field index is out of
	 *                                  range or the field type does not match.
	 */
	public int getLongField(int nIdx) {
		// Only index 0 exists. Any other index raises DATASET_TYPE_MISMATCH.
		return switch (nIdx) {
			case FTZ_FTZKEYI_IDX -> ftzkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Raw data access to set a long value field. This is a method to set a field
	 * value of a type, which is equivalent to the int type.
	 * 
	 * @param nIdx  The field index of the value to set. The index must be a valid
	 *              field index and must be of a type, which is equivalent to an
	 *              integer field and must not be null!
	 * @param value The value to be set to the column indicated by the parameter
	 *              nIdx.
	 * @throws IllegalArgumentException thrown in case the field index is out of
	 *                                  range or the field type does not match.
	 */
	public void setLongField(int nIdx, int value) {

		// Unlike FtzData, no assertIsWriteable check is made before the value is written. The same
		// holds for setFtzkeyi.
		switch (nIdx) {
			case FTZ_FTZKEYI_IDX:
				ftzkeyi = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Raw data access to get a numeric value field.
	 * 
	 * @param nIdx The field index of the value to get. The index must be a valid
	 *             field index and must be of a numeric type!
	 * @return The numeric value, the column of which is indicated by nIdx passed.
	 * @throws IllegalArgumentException thrown in case the field index is out of
	 *                                  range or the field type does not match.
	 */
	@Override
	public int getNumericField(int nIdx) {
		return switch (nIdx) {
			case FTZ_FTZKEYI_IDX -> ftzkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Allows to get a pointer to a key array. The key array is a sorted list of
	 * indexes showing the position of the elements, which are defining the primary
	 * key.
	 * 
	 * @return A reference to an array of fieldIndexes with unit indexes which is
	 *         the signature of the primary or foreign keys. **/
	public int[] getKeyList() {
		// Returns the shared static array. Changes to it affect all key objects.
		return KEYLIST;
	}

	/**
	 * access the field ftzkeyi. Primary key of the ORACLE table FTZ. } The
	 * SetMethod for field ftzkeyi. Sets a new value for Member variable ftzkeyi
	 * This method is only for private use! Use assign() when you are cloning
	 * DataSets!
	 * 
	 * @param value The metho parameters. The member value to set.
	 */
	public void setFtzkeyi(int value) {

		this.ftzkeyi = value;
		modifiedFields.add(0);

	}

	/**
	 * Get the value of the member variable ftzkeyi. Primary key of the ORACLE table
	 * FTZ. } Reads the value of ftzkeyi from a local variable.
	 * 
	 * @return The return value. The asked member value.
	 */
	public int getFtzkeyi() {
		return ftzkeyi;
	}

	/**
	 * access the field ftzkeyi. Primary key of the ORACLE table FTZ. } The
	 * SetMethod for field ftzkeyi. Sets a new value for Member variable ftzkeyi
	 * This method is only for private use! Use assign() when you are cloning
	 * DataSets!
	 * 
	 * @param value     The metho parameters. The member value to set.
	 * @param condition The sql condition of this value to write into the field.
	 */
	public void setFtzkeyi(int value, ConditionEnum condition) {

		setFtzkeyi(value);
		// The condition is stored after the value. Setting it again replaces the earlier condition
		// for this field.
		fieldConditions.put(FTZ_FTZKEYI_IDX, condition);

	}

	/**
	 * Creates a key object from the string form of ftzkeyi.
	 * 
	 * @param ftzkeyi the value to parse
	 * @return the key object for the parsed value
	 */
	public static FtzKeyObj toFtzKeyObj(String ftzkeyi) {
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-range text. Example: "42" gives key 42, "-7" gives -7, and "2147483648" throws.
		return new FtzKeyObj(Integer.parseInt(ftzkeyi));
	}

}
// end of class ---------------------------------------------------------------
