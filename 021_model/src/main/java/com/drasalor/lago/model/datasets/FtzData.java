package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
 * Filtermedium. Contains the medium used by the filter in a filter matrix.<br>
 * <p>
 * This class implements the entries of the ftz table in LAGO.
 *
 */
public final class FtzData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1;

	/**
	 * The field index. The index starts with zero and is specific to this field
	 * class. See findFtzField.
	 */
	public static final int FTZ_FTZKEYI_IDX = 0;
	/**
	 * Each index must equal the position of its FieldInfo in FIELDINFO and the matching switch
	 * cases below. findFtzField and the raw accessors rely on this.
	 */
	public static final int FTZ_FTZATYKEYI_IDX = 1;
	public static final int FTZ_FTZFTYKEYI_IDX = 2;
	public static final int FTZ_FTZDLAD_IDX = 3;

	/**
	 * Field information array of all the field information stored in field infos
	 * giving access to the field definitions.
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(FTZ_FTZKEYI_IDX, 1, 2, "ftzkeyi", 0, 0),
			new FieldInfo(FTZ_FTZATYKEYI_IDX, 2, 2, "ftzatykeyi", 0, 0),
			new FieldInfo(FTZ_FTZFTYKEYI_IDX, 10, 2, "ftzftykeyi", 0, 0),
			new FieldInfo(FTZ_FTZDLAD_IDX, 2, 8, "ftzdlad", 0, 0) };

	/**
	 * FIELDINFO must stay declared above this line. Static fields initialize in text order, so
	 * moving it below would pass null to TableInfo.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("ftz", FtzData.FIELDINFO,
																													LagoDbVersionEnum.LAGO_5_15_0.value);

	/**
	 * Only ftzkeyi forms the primary key. hashCode, getCMHash and createKeyObj read just this
	 * field.
	 */
	private static final int[]		KEYLIST			= { FTZ_FTZKEYI_IDX };

	/** The member variable for ftzkeyi. see FTZ_FTZKEYI_IDX */
	private int										ftzkeyi;
	/** The member variable for ftzatykeyi. see FTZ_FTZATYKEYI_IDX */
	private int										ftzatykeyi;
	/** The member variable for ftzftykeyi. see FTZ_FTZFTYKEYI_IDX */
	private int										ftzftykeyi;
	/**
	 * The member variable for ftzdlad. Date of last modification. see
	 * FTZ_FTZDLAD_IDX
	 */
	private Date									ftzdlad;

	/******************************************
	 * public section: constructors, static / class methods, basic value methods
	 ******************************************/
	/**
	 * Standard Constructor of class FtzData. All fields are set to 0 respectively are
	 * cleared.
	 */
	public FtzData() {
		clear();
	}

	/**
	 * Constructor of class FtzData if the values known from the primary key object
	 * should be used.
	 * <p>
	 * Please do not extend the constructor without adapting this!!!
	 * <p>
	 * 
	 * @param keyobj of type FtzKeyObj. The primary data object that references a
	 *               unique record of this type.
	 * 
	 * 
	 */
	public FtzData(FtzKeyObj keyobj) {
		// clear() resets every field and modifiedFields. Only ftzkeyi is taken from the key
		// object, so any field added to KEYLIST must also be copied here.
		clear();
		ftzkeyi = keyobj.getFtzkeyi();
		modifiedFields.clear();

		// Afterwards modifiedFields holds exactly the KEYLIST indices, here only 0, even when the
		// key value is 0.
		for (int idx : this.getKeyList()) {
			modifiedFields.add(idx);
		}
	}

	/**
	 * Constructor of class FtzData if only the main key is known.
	 * 
	 * @param ftzkeyi The value for ftzkeyi
	 */
	public FtzData(int ftzkeyi) {
		clear();
		this.ftzkeyi = ftzkeyi;
		// The literal 0 is FTZ_FTZKEYI_IDX and must follow that constant if the indices change.
		modifiedFields.add(0);
	}

	/**
	 * Copy constructor of class FtzData.
	 * 
	 * @param data The dataset to be cloned.
	 */
	public FtzData(FtzData data) {
		// assign replaces the values, modified fields, conditions and not-bindable fields. ftzdlad
		// is copied by reference, so the original and the copy hold the same Date instance.
		assign(data);
	}

	/**
	 * clone method to follow interface java.lang.Cloneable and override of
	 * java.lang.Object.clone(). The typed return type is here to override.
	 * 
	 * @return A deep copy of FtzData
	 */
	@Override
	public FtzData clone() {
		// Goes through the copy constructor and assign rather than super.clone(). The Date
		// instance is still shared with the source.
		return new FtzData(this);
	}

	/***********************************************************************************************************
	 * static methods to get information about the data set definition
	 ***********************************************************************************************************/

	/**
	 * Return number of fields this class has.
	 * 
	 * @return The number of fields in the dataset
	 */
	public static int numFtzFields() {
		return FtzData.FIELDINFO.length;
	}

	/**
	 * Returns the type of the field with the index passed.
	 * 
	 * @param nIdx The index of the field to get the type from.
	 * @return The field type.
	 */
	public static int getFtzFieldType(int nIdx) {
		// An nIdx outside 0 to 3 throws ArrayIndexOutOfBoundsException here, not
		// IllegalArgumentException.
		return FtzData.FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the field name of the field with the index passed. The field name is
	 * not the database field name but the internal accessor name.
	 * 
	 * @param nIdx The index of the field to get the type from.
	 * @return The field name.
	 */
	public static String getFtzFieldName(int nIdx) {
		return FtzData.FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns some field <strong>flags</strong> of the field with the index
	 * passed.
	 * 
	 * @param nIdx The index of the field to get the type from.
	 * @return The field flags. Not yet used.
	 */
	public static int getFtzFieldFlags(int nIdx) {
		return FtzData.FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the length of the field with the index passed.
	 * 
	 * @param nIdx The index of the field to get the length from.
	 * @return The field length.
	 */
	public static int getFtzFieldLength(int nIdx) {
		return FtzData.FIELDINFO[nIdx].getLength();
	}

	/**
	 * This is a static method to get the field index of the field with the name
	 * passed. The field name is not the database field name but the internal access
	 * name. It searches the static const FIELDINFO. An illegal argument exception
	 * is thrown in case the field name is not found in the class definition.
	 * 
	 * @param strFieldName The name of the field to get the field index for.
	 * @return The index of the field.
	 * @throws IllegalArgumentException Thrown if the field name cannot be found in
	 *                                  the class definition.
	 */
	public static int findFtzField(String strFieldName) {
		// indexOf signals an unknown name with -1. That is turned into IllegalArgumentException,
		// so callers never receive a negative index.
		int nIdx = indexOf(FtzData.class, strFieldName);
		if (nIdx != -1)
			return nIdx;
		else
			throw new IllegalArgumentException("Illegal field name: " + strFieldName);
	}

	/**
	 * Return number of fields this class has.
	 * 
	 * @return The number of fields in the dataset
	 */
	public int numFields() {
		return FtzData.FIELDINFO.length;
	}

	/***********************************************************************************************************
	 * AbstractDataSet methods implementing the abstract class
	 ***********************************************************************************************************/

	/**
	 * method to get the field type of the field with the index passed. the field
	 * index fits to the class specific field index of this class.
	 * 
	 * @param nIdx The index of the field to get the field type from.
	 * @return The field type.
	 */
	@Override
	public int getFieldType(int nIdx) {
		return FtzData.FIELDINFO[nIdx].getType();
	}

	/**
	 * Return the field name for this element.
	 * 
	 * @param nIdx The index of the field to get the name from.
	 * @return The field name.
	 */
	public String getFieldName(int nIdx) {
		return FtzData.FIELDINFO[nIdx].getField();
	}

	/**
	 * Return the field flag for this element. Not yet used.
	 * 
	 * @param nIdx The index of the field to get the field flag from.
	 * @return The field flag, which is not yet used.
	 */
	public int getFieldFlags(int nIdx) {
		return FtzData.FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Return the field length for the field of this element.
	 * 
	 * @param nIdx The index of the field to get the field length from.
	 * @return The length of the field.
	 */
	public int getFieldLen(int nIdx) {
		return FtzData.FIELDINFO[nIdx].getLength();
	}

	/**
	 * Create an object of type Data (Generics replacement...) (Factory method)
	 * 
	 * @return A newly created dataset object of type FtzData
	 */
	@Override
	public FtzData createDataSet() {
		return new FtzData();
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
	 * @return A reference to the table reference info array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return FtzDataRef.TABLEREFINFO;
	}

	/**
	 * Assignment method to set the value of a AbstractDataSet (a pendant of
	 * operator =). The method makes sure the class are matching. If the AbstractDataSet
	 * is not of the same class, it throws an IllegalArgumentException.
	 * 
	 * @param value The AbstractDataSet to be assigned to this object
	 * 
	 * @throws SafeGuardException Thrown in case the dataset is NULL.
	 */
	public void assign(AbstractDataSet value) {
		// The null check runs first. Without it, a null would fail the instanceof test and be
		// reported as a class mismatch.
		SafeGuard.notNull(value, "DataSet to assign missing");

		// FtzData is final, so only exact FtzData instances pass. Any other dataset type is
		// rejected below.
		if (value instanceof FtzData data) {
			ftzkeyi = data.ftzkeyi;
			ftzatykeyi = data.ftzatykeyi;
			ftzftykeyi = data.ftzftykeyi;
			ftzdlad = data.ftzdlad;
			// The tracking state is replaced, not merged. A null collection from the source leaves
			// the target's collection empty.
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
			throw new IllegalArgumentException("Expected FtzData");
		}
	}

	/**
	 * Method to clear all the values of a dataset and set the member variables to
	 * their default values.
	 */
	public void clear() {
		// Only modifiedFields is reset. fieldConditions and notBindableFields keep their entries.
		modifiedFields.clear();
		ftzkeyi = 0;
		ftzatykeyi = 0;
		ftzftykeyi = 0;
		// A new Date is created on each call, so cleared instances do not share one default Date
		// object.
		ftzdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * comparison method. Returns true in case both objects have the same values
	 * in all fields.
	 * 
	 * @param obj The object to compare with this object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof FtzData data) {
			// Only the four values are compared. Modified fields, conditions and not-bindable
			// fields do not affect equality, and Objects.equals handles a null ftzdlad.
			return ftzkeyi == data.ftzkeyi && ftzatykeyi == data.ftzatykeyi && ftzftykeyi == data.ftzftykeyi
							&& Objects.equals(ftzdlad, data.ftzdlad);
		}

		return false;
	}

	/**
	 * Spreads high bits into low ones so keys that differ only in upper bits land in different
	 * buckets. Example: 4096 becomes 4097 after the first step, then 4097 ^ 32 ^ 256 = 4385. Zero
	 * stays zero.
	 */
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
		// Only the key is hashed. This agrees with equals, because equal datasets always have
		// equal ftzkeyi. FtzKeyObj uses the same smear, so a key object and a dataset with the
		// same ftzkeyi share a hash code.
		return smear(ftzkeyi);
	}

	/**
	 * Method to provide access to the precalculated cmhash, which is the primary
	 * key value.
	 */
	public int getCMHash() {
		// Unlike hashCode, this returns the raw key without smearing.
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
	@Override
	public int getLongField(int nIdx) {
		// Returns int despite the name. The ftzdlad index and any index outside 0 to 3 both raise
		// DATASET_TYPE_MISMATCH.
		return switch (nIdx) {
			case FTZ_FTZKEYI_IDX -> ftzkeyi;
			case FTZ_FTZATYKEYI_IDX -> ftzatykeyi;
			case FTZ_FTZFTYKEYI_IDX -> ftzftykeyi;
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
	@Override
	public void setLongField(int nIdx, int value) {

		// Checked before the switch, so a non-writeable dataset throws without any value being
		// changed.
		assertIsWriteable();

		switch (nIdx) {
			case FTZ_FTZKEYI_IDX:
				ftzkeyi = value;
				break;
			case FTZ_FTZATYKEYI_IDX:
				ftzatykeyi = value;
				break;
			case FTZ_FTZFTYKEYI_IDX:
				ftzftykeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for the three int fields. The default branch throws before an invalid index
		// could be marked modified.
		modifiedFields.add(nIdx);

	}

	/**
	 * Raw data access to get a datetime value field. This is a method to get a
	 * field value of a type, which is equivalent to the date type.
	 * 
	 * @param nIdx The field index of the value to get. The index must be a valid
	 *             field index and must be of a type, which is equivalent to a
	 *             date field!
	 * @return The date value, the column of which is indicated by nIdx passed.
	 * @throws IllegalArgumentException thrown in case the field index is out of
	 *                                  range or the field type does not match.
	 */
	@Override
	public Date getDateTimeField(int nIdx) {
		return switch (nIdx) {
			case FTZ_FTZDLAD_IDX -> this.ftzdlad;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Raw data access to set a datetime value field. This is a method to set a
	 * field value of a type, which is equivalent to the java.util.Date type.
	 * 
	 * @param nIdx  The field index of the value to set. The index must be a valid
	 *              field index and must be of a type, which is equivalent to an
	 *              java.util.Date field
	 * @param value The value to be set to the column indicated by the parameter
	 *              nIdx.
	 * @throws IllegalArgumentException thrown in case the field index is out of
	 *                                  range or the field type does not match.
	 */
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		// A null value is rejected before the index is checked, so a null with a wrong index is
		// reported as the null.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case FTZ_FTZDLAD_IDX:
				this.ftzdlad = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	/**
	 * Same mapping as getLongField. ftzdlad is not available as a numeric field.
	 */
	public int getNumericField(int nIdx) {
		return switch (nIdx) {
			case FTZ_FTZKEYI_IDX -> ftzkeyi;
			case FTZ_FTZATYKEYI_IDX -> ftzatykeyi;
			case FTZ_FTZFTYKEYI_IDX -> ftzftykeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Creates a new key object of this dataset with the known primary key
	 * attributes values set. Should make sure, whether or not the current dataset
	 * has valid values for these member variables.
	 */
	@Override
	public FtzKeyObj createKeyObj() {

		// Uses the current ftzkeyi as it is. After the default constructor that value is 0.
		return new FtzKeyObj(this.ftzkeyi);
	}

	/**
	 * Allows to get a pointer to a key array. The key array is a sorted list of
	 * indexes showing the position of the elements, which are defining the primary
	 * key.
	 * 
	 * @return A reference to an array of fieldIndexes with unit indexes which is the
	 *         signature of the primary or foreign keys. **/
	public int[] getKeyList() {
		// Returns the shared static array. Writing into it changes the key list for every
		// instance.
		return KEYLIST;
	}

	/**
	 * access the field ftzkeyi. Primary key of the ORACLE table FTZ. } The SetMethod
	 * for field ftzkeyi. Sets a new value for Member variable ftzkeyi This method is
	 * only for private use! Use assign() when you are cloning DataSets!
	 * 
	 * @param value The metho parameters. The member value to set.
	 */
	public void setFtzkeyi(int value) {

		assertIsWriteable();
		this.ftzkeyi = value;
		// The literals 0 to 3 in these setters mirror the FTZ_*_IDX constants and must change with
		// them.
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
	 * access the field ftzkeyi. Primary key of the ORACLE table FTZ. } The SetMethod
	 * for field ftzkeyi. Sets a new value for Member variable ftzkeyi This method is
	 * only for private use! Use assign() when you are cloning DataSets!
	 * 
	 * @param value     The metho parameters. The member value to set.
	 * @param condition The sql condition of this value to write into the field.
	 */
	public void setFtzkeyi(int value, ConditionEnum condition) {

		setFtzkeyi(value);
		// The condition is stored only after the setter succeeds. If assertIsWriteable throws, no
		// condition is recorded.
		fieldConditions.put(FTZ_FTZKEYI_IDX, condition);

	}

	/**
	 * access the field ftzatykeyi. The SetMethod for field ftzatykeyi. Sets a new
	 * value for Member variable ftzatykeyi This method is only for private use! Use
	 * assign() when you are cloning DataSets!
	 * 
	 * @param value The metho parameters. The member value to set.
	 */
	public void setFtzatykeyi(int value) {

		assertIsWriteable();
		this.ftzatykeyi = value;
		modifiedFields.add(1);

	}

	/**
	 * Get the value of the member variable ftzatykeyi. Reads the value of
	 * ftzatykeyi from a local variable.
	 * 
	 * @return The return value. The asked member value.
	 */
	public int getFtzatykeyi() {
		return ftzatykeyi;
	}

	/**
	 * access the field ftzatykeyi. The SetMethod for field ftzatykeyi. Sets a new
	 * value for Member variable ftzatykeyi This method is only for private use! Use
	 * assign() when you are cloning DataSets!
	 * 
	 * @param value     The metho parameters. The member value to set.
	 * @param condition The sql condition of this value to write into the field.
	 */
	public void setFtzatykeyi(int value, ConditionEnum condition) {

		setFtzatykeyi(value);
		fieldConditions.put(FTZ_FTZATYKEYI_IDX, condition);

	}

	/**
	 * access the field ftzftykeyi. The SetMethod for field ftzftykeyi. Sets a new
	 * value for Member variable ftzftykeyi This method is only for private use! Use
	 * assign() when you are cloning DataSets!
	 * 
	 * @param value The metho parameters. The member value to set.
	 */
	public void setFtzftykeyi(int value) {

		assertIsWriteable();
		this.ftzftykeyi = value;
		modifiedFields.add(2);

	}

	/**
	 * Get the value of the member variable ftzftykeyi. Reads the value of
	 * ftzftykeyi from a local variable.
	 * 
	 * @return The return value. The asked member value.
	 */
	public int getFtzftykeyi() {
		return ftzftykeyi;
	}

	/**
	 * access the field ftzftykeyi. The SetMethod for field ftzftykeyi. Sets a new
	 * value for Member variable ftzftykeyi This method is only for private use! Use
	 * assign() when you are cloning DataSets!
	 * 
	 * @param value     The metho parameters. The member value to set.
	 * @param condition The sql condition of this value to write into the field.
	 */
	public void setFtzftykeyi(int value, ConditionEnum condition) {
		setFtzftykeyi(value);
		fieldConditions.put(FTZ_FTZFTYKEYI_IDX, condition);

	}

	/**
	 * access the field ftzdlad. Date of last modification. } The SetMethod for
	 * field ftzdlad. Sets a new value for Member variable ftzdlad This method is
	 * only for private use! Use assign() when you are cloning DataSets!
	 * 
	 * @param value The metho parameters. The member value to set.
	 */
	public void setFtzdlad(Date value) {
		// Here the null check comes before the writeable check, so a null is reported even on a
		// non-writeable dataset.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// Stores the caller's Date object itself. Later changes to that object alter this field
		// without marking it modified.
		this.ftzdlad = value;
		modifiedFields.add(3);

	}

	/**
	 * Get the value of the member variable ftzdlad. Date of last modification. }
	 * Reads the value of ftzdlad from a local variable.
	 * 
	 * @return The return value. The asked member value.
	 */
	public Date getFtzdlad() {

		// Returns the stored Date object. Mutating it bypasses assertIsWriteable and
		// modifiedFields.
		return ftzdlad;
	}

	/**
	 * access the field ftzdlad. Date of last modification. } The SetMethod for
	 * field ftzdlad. Sets a new value for Member variable ftzdlad This method is
	 * only for private use! Use assign() when you are cloning DataSets!
	 * 
	 * @param value     The metho parameters. The member value to set.
	 * @param condition The sql condition of this value to write into the field.
	 */
	public void setFtzdlad(Date value, ConditionEnum condition) {
		setFtzdlad(value);
		fieldConditions.put(FTZ_FTZDLAD_IDX, condition);

	}

	/*******************************************************************************************************/
	/** Builder static final class */
	public static final class Builder {
		/**
		 * Holds a private copy that the setters act on. Each build() returns a further clone, so
		 * repeated builds give independent datasets that share only the Date instance.
		 */
		private final FtzData data;

		public Builder() {
			this.data = new FtzData();
		}

		public Builder(FtzData data) {
			// The source dataset is cloned, so builder setters never alter it.
			this.data = data.clone();
		}

		public FtzData build() {
			return this.data.clone();
		}

		public Builder setFtzkeyi(int value) {
			data.setFtzkeyi(value);
			return this;
		}

		public Builder setFtzkeyi(int value, ConditionEnum condition) {
			data.setFtzkeyi(value, condition);
			return this;
		}

		public Builder setFtzatykeyi(int value) {
			data.setFtzatykeyi(value);
			return this;
		}

		public Builder setFtzatykeyi(int value, ConditionEnum condition) {
			data.setFtzatykeyi(value, condition);
			return this;
		}

		public Builder setFtzftykeyi(int value) {
			data.setFtzftykeyi(value);
			return this;
		}

		public Builder setFtzftykeyi(int value, ConditionEnum condition) {
			data.setFtzftykeyi(value, condition);
			return this;
		}

		public Builder setFtzdlad(Date value) {
			data.setFtzdlad(value);
			return this;
		}

		public Builder setFtzdlad(Date value, ConditionEnum condition) {
			data.setFtzdlad(value, condition);
			return this;
		}

	}

}
// end of class ---------------------------------------------------------------
