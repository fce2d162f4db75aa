/*
 * Holds one row of the "cwoh" table as ten typed values, with static FIELDINFO and TABLEINFO
 * metadata that describe each field by its position. Values are read and written either through
 * named getters and setters or by field index through the typed get and set methods, which switch
 * on the *_IDX constants and reject indices that belong to another type. Every setter calls
 * assertIsWriteable and records the field index in modifiedFields, and the conditional overloads
 * also store a ConditionEnum in fieldConditions. The copy constructor, clone and the Builder's
 * copying constructor and build all go through assign, which copies the values together with the
 * tracking collections. Equality compares all ten values, while the hash uses only cwohkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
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

public final class CwohData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Each *_IDX constant is the position of the matching entry in FIELDINFO and the case label in
   * every index-based accessor, so adding or reordering an entry in FIELDINFO has to be mirrored
   * here and in each switch.
   */
  public static final int CWOH_CWOHACCS_IDX = 0;
  public static final int CWOH_CWOHATSD_IDX = 1;
  public static final int CWOH_CWOHAINC_IDX = 2;
  public static final int CWOH_CWOHKEYI_IDX = 3;
  public static final int CWOH_CWOHKTYKEYI_IDX = 4;
  public static final int CWOH_CWOHKVTKEYI_IDX = 5;
  public static final int CWOH_CWOHCWOKEYI_IDX = 6;
  public static final int CWOH_CWOHBEZC_IDX = 7;
  public static final int CWOH_CWOHDLAD_IDX = 8;
  public static final int CWOH_CWOHFLGI_IDX = 9;

  /**
   * Field metadata ordered like the *_IDX constants; the first constructor argument of each entry
   * repeats that position, and every per-index metadata getter reads this array directly, so an
   * index outside 0 to 9 raises ArrayIndexOutOfBoundsException.
   */
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(0, 0, 1, "cwohaccs", 0, 0),
    new FieldInfo(1, 0, 8, "cwohatsd", 0, 0),
    new FieldInfo(2, 2, 14, "cwohainc", 250, 0),
    new FieldInfo(3, 8, 2, "cwohkeyi", 0, 0),
    new FieldInfo(4, 8, 2, "cwohktykeyi", 0, 0),
    new FieldInfo(5, 8, 2, "cwohkvtkeyi", 0, 0),
    new FieldInfo(6, 10, 2, "cwohcwokeyi", 0, 0),
    new FieldInfo(7, 2, 14, "cwohbezc", 80, 0),
    new FieldInfo(8, 2, 8, "cwohdlad", 0, 0),
    new FieldInfo(9, 2, 2, "cwohflgi", 0, 0)
  };

  /**
   * Binds the table name "cwoh" to FIELDINFO; getTabName and getTableInfo both answer from this
   * object.
   */
  public static final TableInfo TABLEINFO = new TableInfo("cwoh", FIELDINFO, 0);

  /**
   * Lists no key field indices, and getKeyList returns this empty array.
   */
  private static final int KEYLIST[] = {
  };

  /**
   * Backing values in FIELDINFO order; clear gives them their defaults of zero, an empty string or
   * a new Date built from the CMDate default date.
   */
  private short cwohaccs;
  private Date cwohatsd;
  private String cwohainc;
  private int cwohkeyi;
  private int cwohktykeyi;
  private int cwohkvtkeyi;
  private int cwohcwokeyi;
  private String cwohbezc;
  private Date cwohdlad;
  private int cwohflgi;

  /**
   * Constructor
   */
  public CwohData() {
	// clear runs after super so a new instance starts with the default values and an empty
	// modifiedFields, rather than with Java's null defaults for the String and Date fields.
	super();
	clear();
  }

  /**
   * Copy constructor
   */
  public CwohData(CwohData dataset) {
	super();

	// All state comes from assign, which rejects a source that is not a CwohData with
	// IllegalArgumentException.
	assign(dataset);
  }

  /**
   * Does not use Object.clone; it goes through the copy constructor, so assign fills the copy, and
   * both instances reference the same Date objects.
   */
  @Override
  public CwohData clone() {
	return new CwohData(this);
  }

  /**
   * Get number of fields
   */
  public static int numCwohFields() {
	return FIELDINFO.length;
  }

  /**
   * Get type of nIdx-th field
   *
   * @param nIdx index of the field (0-based)
   * @return Returns the field type
   */
  public static int getCwohFieldType(int nIdx) {
	return FIELDINFO[nIdx].getType();
  }

  /**
   * Get name of nIdx-th field
   *
   * @param nIdx index of the field (0-based)
   * @return Returns the field name
   */
  public static String getCwohFieldName(int nIdx) {
	return FIELDINFO[nIdx].getField();
  }

  /**
   * Get flags of nIdx-th field
   *
   * @param nIdx index of the field (0-based)
   * @return Returns the field flags
   */
  public static int getCwohFieldFlags(int nIdx) {
	return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Get length of nIdx-th field
   *
   * @param nIdx index of the field (0-based)
   * @return Returns the field length
   */
  public static int getCwohFieldLength(int nIdx) {
	return FIELDINFO[nIdx].getLength();
  }

  /**
   * Find index of named field
   *
   * @param fieldName Name of the field, e.g. ACTIONAID
   * @return Returns the field index
   * @throws IllegalArgumentException if the named field is not found
   */
  public static int findCwohField(String fieldName) {
	// indexOf does the lookup by class and name and returns -1 when nothing matches; that case is
	// turned into IllegalArgumentException, so callers never receive -1.
	int fieldIndex = indexOf(CwohData.class, fieldName);

	//fallback if field index has not been found
	if (fieldIndex != -1) {
	  return fieldIndex;
	} else {
	  throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
  }

  /**
   * Get number of fields
   */
  @Override
  public int numFields() {
	// These overrides give the same answers as the static getCwoh* methods because both read
	// FIELDINFO, but they can be reached through a DataSet reference.
	return FIELDINFO.length;
  }

  /**
   * Get type of nIdx-th field
   *
   * @param nIdx index of the field (0-based)
   * @return Returns the field type
   */
  @Override
  public int getFieldType(int nIdx) {
	return FIELDINFO[nIdx].getType();
  }

  /**
   * Get name of nIdx-th field
   *
   * @param nIdx index of the field (0-based)
   * @return Returns the field name
   */
  @Override
  public String getFieldName(int nIdx) {
	return FIELDINFO[nIdx].getField();
  }

  /**
   * Get flags of nIdx-th field
   *
   * @param nIdx index of the field (0-based)
   * @return Returns the field flags
   */
  @Override
  public int getFieldFlags(int nIdx) {
	return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Get length of nIdx-th field
   *
   * @param nIdx index of the field (0-based)
   * @return Returns the field length
   */
  @Override
  public int getFieldLen(int nIdx) {
	return FIELDINFO[nIdx].getLength();
  }

  /**
   * Create new DataSet object
   *
   * @return Returns the new DataSet object
   */
  @Override
  public CwohData createDataSet() {
	// Returns a fresh instance with default values, not a copy of this one; clone makes copies.
	return new CwohData();
  }

  /**
   * Name of table associated with this dataset
   */
  @Override
  public String getTabName() {
	return TABLEINFO.getTable();
  }

  /**
   * Get all fields of DataSet
   */
  @Override
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  /**
   * Get all meta information of table
   */
  @Override
  public TableInfo getTableInfo() {
	return TABLEINFO;
  }

  /**
   * Get all referenced tables
   */
  @Override
  public TableRefInfo[] getTableRefInfo() {
	// Reports the shared TABLEREFINFO array from CwohDataRef, which holds no entries.
	return CwohDataRef.TABLEREFINFO;
  }

  /**
   * Assignment of dataset
   *
   * @param value DataSet to take data from (must be of same type)
   */
  @Override
  public void assign(AbstractDataSet value) {

	// Needed because instanceof is false for null, so without this check a null source would be
	// reported as "Expected CwohData".
	SafeGuard.notNull(value, "DataSet to assign missing");

	if (!(value instanceof CwohData)) {
	  throw new IllegalArgumentException("Expected CwohData");
	  }

	final CwohData dataset = (CwohData) value;

	// Values are copied by reference: Strings are immutable, but cwohatsd and cwohdlad end up
	// pointing to the source's Date objects, so mutating one of those Dates through either
	// instance affects both.
	this.cwohaccs = dataset.cwohaccs;
	this.cwohatsd = dataset.cwohatsd;
	this.cwohainc = dataset.cwohainc;
	this.cwohkeyi = dataset.cwohkeyi;
	this.cwohktykeyi = dataset.cwohktykeyi;
	this.cwohkvtkeyi = dataset.cwohkvtkeyi;
	this.cwohcwokeyi = dataset.cwohcwokeyi;
	this.cwohbezc = dataset.cwohbezc;
	this.cwohdlad = dataset.cwohdlad;
	this.cwohflgi = dataset.cwohflgi;

	// Each tracking collection is emptied before copying, so the result mirrors the source's
	// modified fields, conditions and non-bindable fields instead of merging them with earlier
	// entries; a null from the source's getter leaves that collection empty.
	this.modifiedFields.clear();
	  if(dataset.getModifiedFields() != null) { this.modifiedFields.addAll(dataset.getModifiedFields()); }

	this.fieldConditions.clear();
	  if(dataset.getFieldConditions() != null) { this.fieldConditions.putAll(dataset.getFieldConditions()); }

	this.notBindableFields.clear();
	  if(dataset.getNotBindableFields() != null) { this.notBindableFields.addAll(dataset.getNotBindableFields()); }
  }

  @Override
  public void clear() {
	// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their entries.
	this.modifiedFields.clear();

	this.cwohaccs = (short )0;
	// Each Date default is a new Date built from the default's time, so datasets never share a
	// default Date object through this method.
	this.cwohatsd = new Date(CMDate.getDefaultDate().getTime());
	this.cwohainc = "";
	this.cwohkeyi = (int )0;
	this.cwohktykeyi = (int )0;
	this.cwohkvtkeyi = (int )0;
	this.cwohcwokeyi = (int )0;
	this.cwohbezc = "";
	this.cwohdlad = new Date(CMDate.getDefaultDate().getTime());
	this.cwohflgi = (int )0;

  }

  @Override
  public boolean equals(Object value) {

	if (this == value) {
	  return true;
	}

	if (value instanceof CwohData) {
	  final CwohData other = (CwohData) value;

	  // Compares only the ten stored values, using Objects.equals for the reference types;
	  // modified fields, conditions and non-bindable fields are ignored, so two instances with the
	  // same values but different change tracking are equal.
	  return this.cwohaccs == other.cwohaccs
	  && Objects.equals(this.cwohatsd, other.cwohatsd)
	  && Objects.equals(this.cwohainc, other.cwohainc)
	  && this.cwohkeyi == other.cwohkeyi
	  && this.cwohktykeyi == other.cwohktykeyi
	  && this.cwohkvtkeyi == other.cwohkvtkeyi
	  && this.cwohcwokeyi == other.cwohcwokeyi
	  && Objects.equals(this.cwohbezc, other.cwohbezc)
	  && Objects.equals(this.cwohdlad, other.cwohdlad)
	  && this.cwohflgi == other.cwohflgi;
	}

	return false;
  }

  /*
   Spreads the high bits of a hash code into the lower bits.
   */
  private final int smear(int hashCode) {
	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
	// Uses only cwohkeyi, which equals also compares, so equal datasets always hash alike; two
	// datasets that both have cwohkeyi 7 but a different cwohbezc share a hash yet stay unequal.
	return cwohkeyi;
  }

  public int getCMHash() {
	// Returns the same value as hashCode.
	return cwohkeyi;
  }

  @Override
  public short getShortField(int nIdx) {
	// Index-based getters accept only the indices of their own type;
	// getShortField(CWOH_CWOHKEYI_IDX), for example, throws IllegalArgumentException with
	// DATASET_TYPE_MISMATCH because index 3 holds an int.
	switch (nIdx) {

	case CWOH_CWOHACCS_IDX:
		return cwohaccs;

	default:
	  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
  }

  @Override
  public void setShortField(int nIdx, short value) {

	assertIsWriteable();

	switch (nIdx) {
	case CWOH_CWOHACCS_IDX:
	  cwohaccs = value;
	  modifiedFields.add(nIdx);
	  break;

	default:
	  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
  }

  /**
   * Serves the five int-typed fields, cwohkeyi, cwohktykeyi, cwohkvtkeyi, cwohcwokeyi and
   * cwohflgi, with Java int values.
   */
  @Override
  public int getLongField(int nIdx) {
	switch (nIdx) {
	case CWOH_CWOHKEYI_IDX:
	  return cwohkeyi;

	case CWOH_CWOHKTYKEYI_IDX:
	  return cwohktykeyi;

	case CWOH_CWOHKVTKEYI_IDX:
	  return cwohkvtkeyi;

	case CWOH_CWOHCWOKEYI_IDX:
	  return cwohcwokeyi;

	case CWOH_CWOHFLGI_IDX:
	  return cwohflgi;

	default:
	  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
  }

  @Override
  public void setLongField(int nIdx, int value) {

	assertIsWriteable();

	switch (nIdx) {
	case CWOH_CWOHKEYI_IDX:
	  cwohkeyi = value;
	  break;

	case CWOH_CWOHKTYKEYI_IDX:
	  cwohktykeyi = value;
	  break;

	case CWOH_CWOHKVTKEYI_IDX:
	  cwohkvtkeyi = value;
	  break;

	case CWOH_CWOHCWOKEYI_IDX:
	  cwohcwokeyi = value;
	  break;

	case CWOH_CWOHFLGI_IDX:
	  cwohflgi = value;
	  break;

	default:
	  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	// Reached only when a case matched, since the default throws, so an invalid index is never
	// recorded as modified.
	modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(int nIdx) {
	switch (nIdx) {
	case CWOH_CWOHAINC_IDX:
	  return cwohainc;

	case CWOH_CWOHBEZC_IDX:
	  return cwohbezc;

	default:
	  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
  }

  @Override
  public void setStringField(int nIdx, String value) {

	assertIsWriteable();

	// The null check runs before the switch validates the index, so a null value reaches
	// SafeGuard.notNull even when the index is not a String field.
	SafeGuard.notNull(value, "Set method called with null value");

	switch (nIdx) {
	case CWOH_CWOHAINC_IDX:
	  cwohainc = value;
	  break;

	case CWOH_CWOHBEZC_IDX:
	  cwohbezc = value;
	  break;

	default:
	  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	modifiedFields.add(nIdx);
  }

  @Override
  public Date getDateTimeField(int nIdx) {
	switch (nIdx) {
	case CWOH_CWOHATSD_IDX:
	  return cwohatsd;

	case CWOH_CWOHDLAD_IDX:
	  return cwohdlad;

	default:
	  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
  }

  @Override
  public void setDateTimeField(int nIdx, Date value) {

	assertIsWriteable();

	SafeGuard.notNull(value, "Set method called with null value");

	switch (nIdx) {
	case CWOH_CWOHATSD_IDX:
	  cwohatsd = value;
	  break;

	case CWOH_CWOHDLAD_IDX:
	  cwohdlad = value;
	  break;

	default:
	  throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	modifiedFields.add(nIdx);
  }

  /**
   * Covers the short field and the five int fields together; cwohaccs is widened from short to int
   * with its sign kept, so a stored -1 returns -1, while String and Date indices throw.
   */
  public int getNumericField(int nIdx) {
    switch (nIdx) {
	case CWOH_CWOHACCS_IDX:
      return cwohaccs;
	case CWOH_CWOHKEYI_IDX:
      return cwohkeyi;
	case CWOH_CWOHKTYKEYI_IDX:
      return cwohktykeyi;
	case CWOH_CWOHKVTKEYI_IDX:
      return cwohkvtkeyi;
	case CWOH_CWOHCWOKEYI_IDX:
      return cwohcwokeyi;
	case CWOH_CWOHFLGI_IDX:
      return cwohflgi;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public DataSetKey createKeyObj() {

	// No key object is built, and callers receive null, in line with the empty KEYLIST.
	return null;
  }

  @Override
  public int[] getKeyList() {
	return KEYLIST;
  }

	/**
	 * Each named setter does for one field what the index-based setters do: the writability check,
	 * then the store, then recording the field index in modifiedFields.
	 */
	public void setCwohaccs(short value) {
		assertIsWriteable();

		cwohaccs = value;
		modifiedFields.add(CWOH_CWOHACCS_IDX);
	}

	public short getCwohaccs() {
		return cwohaccs;
	}

	/**
	 * The conditional overloads call the plain setter first and record the condition only
	 * afterwards, so if that setter throws, no condition is stored for the field.
	 */
	public void setCwohaccs(short value, ConditionEnum condition) {
		setCwohaccs(value);
		fieldConditions.put(CWOH_CWOHACCS_IDX, condition);
	}

	public void setCwohatsd(Date value) {
		// The String and Date setters run the null check before the writability check, the reverse
		// order of setStringField and setDateTimeField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		cwohatsd = value;
		modifiedFields.add(CWOH_CWOHATSD_IDX);
	}

	public Date getCwohatsd() {
		return cwohatsd;
	}

	public void setCwohatsd(Date value, ConditionEnum condition) {
		setCwohatsd(value);
		fieldConditions.put(CWOH_CWOHATSD_IDX, condition);
	}

	public void setCwohainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		cwohainc = value;
		modifiedFields.add(CWOH_CWOHAINC_IDX);
	}

	public String getCwohainc() {
		return cwohainc;
	}

	public void setCwohainc(String value, ConditionEnum condition) {
		setCwohainc(value);
		fieldConditions.put(CWOH_CWOHAINC_IDX, condition);
	}

	public void setCwohkeyi(int value) {
		assertIsWriteable();

		cwohkeyi = value;
		modifiedFields.add(CWOH_CWOHKEYI_IDX);
	}

	public int getCwohkeyi() {
		return cwohkeyi;
	}

	public void setCwohkeyi(int value, ConditionEnum condition) {
		setCwohkeyi(value);
		fieldConditions.put(CWOH_CWOHKEYI_IDX, condition);
	}

	public void setCwohktykeyi(int value) {
		assertIsWriteable();

		cwohktykeyi = value;
		modifiedFields.add(CWOH_CWOHKTYKEYI_IDX);
	}

	public int getCwohktykeyi() {
		return cwohktykeyi;
	}

	public void setCwohktykeyi(int value, ConditionEnum condition) {
		setCwohktykeyi(value);
		fieldConditions.put(CWOH_CWOHKTYKEYI_IDX, condition);
	}

	public void setCwohkvtkeyi(int value) {
		assertIsWriteable();

		cwohkvtkeyi = value;
		modifiedFields.add(CWOH_CWOHKVTKEYI_IDX);
	}

	public int getCwohkvtkeyi() {
		return cwohkvtkeyi;
	}

	public void setCwohkvtkeyi(int value, ConditionEnum condition) {
		setCwohkvtkeyi(value);
		fieldConditions.put(CWOH_CWOHKVTKEYI_IDX, condition);
	}

	public void setCwohcwokeyi(int value) {
		assertIsWriteable();

		cwohcwokeyi = value;
		modifiedFields.add(CWOH_CWOHCWOKEYI_IDX);
	}

	public int getCwohcwokeyi() {
		return cwohcwokeyi;
	}

	public void setCwohcwokeyi(int value, ConditionEnum condition) {
		setCwohcwokeyi(value);
		fieldConditions.put(CWOH_CWOHCWOKEYI_IDX, condition);
	}

	public void setCwohbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		cwohbezc = value;
		modifiedFields.add(CWOH_CWOHBEZC_IDX);
	}

	public String getCwohbezc() {
		return cwohbezc;
	}

	public void setCwohbezc(String value, ConditionEnum condition) {
		setCwohbezc(value);
		fieldConditions.put(CWOH_CWOHBEZC_IDX, condition);
	}

	public void setCwohdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		cwohdlad = value;
		modifiedFields.add(CWOH_CWOHDLAD_IDX);
	}

	public Date getCwohdlad() {
		return cwohdlad;
	}

	public void setCwohdlad(Date value, ConditionEnum condition) {
		setCwohdlad(value);
		fieldConditions.put(CWOH_CWOHDLAD_IDX, condition);
	}

	public void setCwohflgi(int value) {
		assertIsWriteable();

		cwohflgi = value;
		modifiedFields.add(CWOH_CWOHFLGI_IDX);
	}

	public int getCwohflgi() {
		return cwohflgi;
	}

	public void setCwohflgi(int value, ConditionEnum condition) {
		setCwohflgi(value);
		fieldConditions.put(CWOH_CWOHFLGI_IDX, condition);
	}


  /**
   * This class is a Builder for objects of type @see CwohData objects by building up their attributes.
   */
  public static final class Builder {

	/**
	 * The builder's private working instance is never handed out, because the copying constructor
	 * and build both work on clones.
	 */
	private final CwohData data;

	public Builder () {
	  // Starts from the defaults that clear sets in the no-argument constructor.
	  data = new CwohData();
	}

	public Builder (CwohData data) {
	  // Cloning keeps later builder calls from changing the caller's dataset; a null argument
	  // throws NullPointerException at the clone call.
	  this.data = data.clone();
	}

	public CwohData build () {
	  // Each call returns a new clone, so the builder can be reused and later setter calls leave
	  // already built datasets alone, though Date objects stay shared through assign.
	  return this.data.clone();
	}

	public Builder setCwohaccs (short value) {
	  // Each builder setter delegates to the dataset's setter, so the same null and writability
	  // checks and modified-field tracking apply, and returning this allows chained calls.
	  data.setCwohaccs( value );
	  return this;
	}

	public Builder setCwohaccs (short value, ConditionEnum condition) {
	  data.setCwohaccs( value, condition );
	  return this;
	}

	public Builder setCwohatsd (Date value) {
	  data.setCwohatsd( value );
	  return this;
	}

	public Builder setCwohatsd (Date value, ConditionEnum condition) {
	  data.setCwohatsd( value, condition );
	  return this;
	}

	public Builder setCwohainc (String value) {
	  data.setCwohainc( value );
	  return this;
	}

	public Builder setCwohainc (String value, ConditionEnum condition) {
	  data.setCwohainc( value, condition );
	  return this;
	}

	public Builder setCwohkeyi (int value) {
	  data.setCwohkeyi( value );
	  return this;
	}

	public Builder setCwohkeyi (int value, ConditionEnum condition) {
	  data.setCwohkeyi( value, condition );
	  return this;
	}

	public Builder setCwohktykeyi (int value) {
	  data.setCwohktykeyi( value );
	  return this;
	}

	public Builder setCwohktykeyi (int value, ConditionEnum condition) {
	  data.setCwohktykeyi( value, condition );
	  return this;
	}

	public Builder setCwohkvtkeyi (int value) {
	  data.setCwohkvtkeyi( value );
	  return this;
	}

	public Builder setCwohkvtkeyi (int value, ConditionEnum condition) {
	  data.setCwohkvtkeyi( value, condition );
	  return this;
	}

	public Builder setCwohcwokeyi (int value) {
	  data.setCwohcwokeyi( value );
	  return this;
	}

	public Builder setCwohcwokeyi (int value, ConditionEnum condition) {
	  data.setCwohcwokeyi( value, condition );
	  return this;
	}

	public Builder setCwohbezc (String value) {
	  data.setCwohbezc( value );
	  return this;
	}

	public Builder setCwohbezc (String value, ConditionEnum condition) {
	  data.setCwohbezc( value, condition );
	  return this;
	}

	public Builder setCwohdlad (Date value) {
	  data.setCwohdlad( value );
	  return this;
	}

	public Builder setCwohdlad (Date value, ConditionEnum condition) {
	  data.setCwohdlad( value, condition );
	  return this;
	}

	public Builder setCwohflgi (int value) {
	  data.setCwohflgi( value );
	  return this;
	}

	public Builder setCwohflgi (int value, ConditionEnum condition) {
	  data.setCwohflgi( value, condition );
	  return this;
	}

  }
}
