package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Row of table "sct" keyed by sctsakkeyi plus sctclac. Unlike ScrData, its setters and assign
 * record no modified fields or conditions.
 */
public final class SctData extends DataSet implements Cloneable, CMHashable {
  public static final int SCT_SCTSAKKEYI_IDX = 0;
  public static final int SCT_SCTCLAC_IDX = 1;
  public static final int SCT_SCTNUMS_IDX = 2;
  public static final int SCT_SCTFLGS_IDX = 3;
  public static final int SCT_SCTDLMC_IDX = 4;

  /**
   * No index argument is passed, so the array position is the field index and must follow the
   * SCT_*_IDX constants.
   */
  private static final FieldInfo[] FIELDINFO = {
      new FieldInfo(9, 2, "sctsakkeyi", 0),
      new FieldInfo(1, 14, "sctclac", 10),
      new FieldInfo(2, 1, "sctnums", 0),
      new FieldInfo(2, 1, "sctflgs", 0),
      new FieldInfo(2, 14, "sctdlmc", 20)
  };
  /**
   * Composite key in this order. createKeyObj passes the two fields in the same order.
   */
  private static final int[] KEYLIST = {SCT_SCTSAKKEYI_IDX, SCT_SCTCLAC_IDX};

  /**
   * Gets the field length for a field index
   *
   * @param nIdx field index
   * @return field length
   */
  public static int getSctFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Gets the field name for a field index
   *
   * @param nIdx field index
   * @return field name
   */
  public static String getSctFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }


  /**
   * Retrieves the field type for a field index
   *
   * @param nIdx field index
   * @return field type
   */
  public static int getSctFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  /**
   * Retrieves the field flags for a field index
   *
   * @param nIdx field index
   * @return field flags
   */
  public static int getSctFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Retrieves the number of table fields
   * @return number of fields
   */
  public static int numSctFields() {
    return FIELDINFO.length;
  }

  /**
   * A null or unknown name throws IllegalArgumentException. There is no -1 sentinel.
   */
  public static int findSctField(String name) {
    if (name != null) {
      int nCount = numSctFields();
      for (int nIdx = 0; nIdx < nCount; ++nIdx) {
        if (name.equals(getSctFieldName(nIdx))) {
          return nIdx;
        }
      }
    }
    throw new IllegalArgumentException("Illegal field name: " + name);
  }

  /**
   * Constructor
   */

  public SctData() {
    // clear() calls assertIsWriteable, so construction succeeds only when a new instance counts as
    // writeable.
    clear();
  }


  /**
   * Copy constructor
   */

  public SctData(SctData dataset) {
    // Fields start as null or 0 and are filled solely by assign, which copies all five.
    assign(dataset);
  }

  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  public int hashCode() {
    // Combines both key fields, so sctclac must not be null; clear and the setters keep it
    // non-null. Only the low 16 bits of the string hash survive the shift. Example: key 5 with "A"
    // (hash 65) gives 5 ^ (65 << 16) = 0x410005 before smearing.
    return smear((sctsakkeyi << 0) ^ (sctclac.hashCode() << 16));
  }

  /**
   * Uses only sctsakkeyi, so rows that share it but differ in sctclac get the same value.
   */
  public int getCMHash() {
    return sctsakkeyi;
  }

  /**
   * Creates a clone
   *
   * @return Cloned Object
   */
  public SctData clone() {
    return new SctData(this);
  }

  /**
   * Retrieves the number of table fields
   *
   * @return number of fields
   */
  public int numFields() {
    return FIELDINFO.length;
  }

  /**
   * Assigns one or more fields from a data set to this data set
   *
   * @param dataSetObj Source of assignment
   * @throws NullPointerException     if dataSetObj is <code>null</code>
   * @throws IllegalArgumentException if dataSetObj is of a different type than the data set
   */
  public void assign(AbstractDataSet dataSetObj) {
    // Write protection is checked before the null argument.
    assertIsWriteable();
    if (dataSetObj == null) {
      throw new NullPointerException("DataSet to assign missing");
    }
    if (!(dataSetObj instanceof SctData)) {
      throw new IllegalArgumentException(
          "Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "SctData" + ").");
    }
    // Copies the five values only. No tracking state of the source is transferred.
    SctData dataset = (SctData) dataSetObj;
    sctsakkeyi = dataset.sctsakkeyi;
    sctclac = dataset.sctclac;
    sctnums = dataset.sctnums;
    sctflgs = dataset.sctflgs;
    sctdlmc = dataset.sctdlmc;
  }

  /**
   * Gets the field type for a field index
   *
   * @param nIdx field index
   * @return field type
   */
  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  /**
   * Gets the field name for a field index
   *
   * @param nIdx field index
   * @return field name
   */
  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  /**
   * Gets the field flags for a field index
   *
   * @param nIdx field index
   * @return field flags
   */
  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * Gets the field length for a field index
   *
   * @param nIdx field index
   * @return field length
   */
  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Creates an empty DataSet of the same type
   *
   * @return Empty DataSet object
   */
  public SctData createDataSet() {
    return new SctData();
  }

  /**
   * Returns the table name
   *
   * @return Table name
   */
  public String getTabName() {
    // Hard-coded, since this class has no TABLEINFO.
    return "sct";
  }

  /**
   * Clears the data set contents
   */

  public void clear() {
    assertIsWriteable();
    // "" rather than null keeps hashCode and the string getters free of null.
    sctsakkeyi = 0;
    sctclac = "";
    sctnums = 0;
    sctflgs = 0;
    sctdlmc = "";
  }

  /* Interface getFields */

  /**
   * Retrieves the numeric field with the given index as integer
   *
   * @param nIdx Field index
   * @return field value
   * @throws IllegalArgumentException if <code>nIdx</code> field is not numeric
   */
  public int getNumericField(int nIdx) {
    // The short fields are widened to int here. The two string indexes are rejected.
    switch (nIdx) {
      case SCT_SCTSAKKEYI_IDX:
        return sctsakkeyi;
      case SCT_SCTNUMS_IDX:
        return sctnums;
      case SCT_SCTFLGS_IDX:
        return sctflgs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Retrieves a short field value
   *
   * @param nIdx Field index
   * @return field value
   * @throws IllegalArgumentException if <code>nIdx</code> field is not of type short
   */
  public short getShortField(int nIdx) {
    switch (nIdx) {
      case SCT_SCTNUMS_IDX:
        return sctnums;
      case SCT_SCTFLGS_IDX:
        return sctflgs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Sets a short field value
   *
   * @param nIdx  Field index
   * @param value New field value
   * @throws IllegalArgumentException if <code>nIdx</code> field is not of type short
   */
  public void setShortField(int nIdx, short value) {
    assertIsWriteable();
    switch (nIdx) {
      case SCT_SCTNUMS_IDX:
        sctnums = value;
        break;
      case SCT_SCTFLGS_IDX:
        sctflgs = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Retrieves a long field value
   *
   * @param nIdx Field index
   * @return field value
   * @throws IllegalArgumentException if <code>nIdx</code> field is not of type long
   */
  public int getLongField(int nIdx) {
    switch (nIdx) {
      case SCT_SCTSAKKEYI_IDX:
        return sctsakkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Sets a long field value
   *
   * @param nIdx  Field index
   * @param value New field value
   * @throws IllegalArgumentException if <code>nIdx</code> is not of type long
   */
  public void setLongField(int nIdx, int value) {
    assertIsWriteable();
    switch (nIdx) {
      case SCT_SCTSAKKEYI_IDX:
        sctsakkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Retrieves a string field value. Will never return <code>null</code>.
   *
   * @param nIdx Field index
   * @return field value
   * @throws IllegalArgumentException if <code>nIdx</code> field is not of type string
   */
  public String getStringField(int nIdx) {
    switch (nIdx) {
      case SCT_SCTCLAC_IDX:
        return sctclac;
      case SCT_SCTDLMC_IDX:
        return sctdlmc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Sets a string field value
   *
   * @param nIdx  Field index
   * @param value New field value
   * @throws IllegalArgumentException if <code>nIdx</code> is not of type string
   * @throws NullPointerException     if <code>value</code> is <code>null</code>
   */
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    // The null check precedes the index check.
    if (value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    switch (nIdx) {
      case SCT_SCTCLAC_IDX:
        sctclac = value;
        break;
      case SCT_SCTDLMC_IDX:
        sctdlmc = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Creates a KeyObject for this DataSet
   *
   * @return KeyObject
   */

  public SctKeyObj createKeyObj() {
    return new SctKeyObj(sctsakkeyi, sctclac);
  }

  /**
   * Returns the list of field indexes that make up the unique identifier for this DataSet.
   *
   * @return Field index list
   */

  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setSctsakkeyi
      (int value) {
    assertIsWriteable();
    this.sctsakkeyi = value;
  }

  public int getSctsakkeyi() {
    return this.sctsakkeyi;
  }

  public void setSctclac
      (String value)
      throws NullPointerException {
    // Null is rejected before the writeable check, the opposite order to the numeric setters.
    if (value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    this.sctclac = value;
  }

  public String getSctclac() {
    return this.sctclac;
  }

  public void setSctnums
      (short value) {
    assertIsWriteable();
    this.sctnums = value;
  }

  public short getSctnums() {
    return this.sctnums;
  }

  public void setSctflgs
      (short value) {
    assertIsWriteable();
    this.sctflgs = value;
  }

  public short getSctflgs() {
    return this.sctflgs;
  }

  public void setSctdlmc
      (String value)
      throws NullPointerException {
    if (value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    this.sctdlmc = value;
  }

  public String getSctdlmc() {
    return this.sctdlmc;
  }


  /**
   * Data fields
   */
  private int sctsakkeyi;
  private String sctclac;
  private short sctnums;
  private short sctflgs;
  private String sctdlmc;
}
