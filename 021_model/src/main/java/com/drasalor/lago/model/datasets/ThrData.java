package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Row of table "thr" with four fields. The primary key is thrkeyi alone (KEYLIST), and hashCode,
 * getCMHash and createKeyObj read only that field. The THR_*_IDX constants must match the order of
 * FIELDINFO, because every index-based accessor looks fields up by position.
 */
public final class ThrData extends DataSet implements Cloneable, CMHashable
{
  /** Field thrkeyi */
  public static final int THR_THRKEYI_IDX = 0;
  /** Field thrthrkeyi */
  public static final int THR_THRTHRKEYI_IDX = 1;
  /** Field thrbezc */
  public static final int THR_THRBEZC_IDX = 2;
  /** Field thrhirkeyi */
  public static final int THR_THRHIRKEYI_IDX = 3;

  /** Contains information about the fields of the dataset */
  private static final FieldInfo[] FIELDINFO =
  {
    new FieldInfo(1, 2, "thrkeyi", 0),
    new FieldInfo(10, 2, "thrthrkeyi", 0),
    new FieldInfo(0, 14, "thrbezc", 40),
    new FieldInfo(0, 2, "thrhirkeyi", 0),
  };
 /** Access to field length information. */
  public static int getThrFieldLength(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getLength();}
 /** Access to field name information. */
  public static String getThrFieldName(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getField();}
 /** Access to field type information. */
  public static int getThrFieldType(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getType();}
 /** Access to field flags information. */
  public static int getThrFieldFlags(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getFlags();}
  /**
   * Returns the number of fields the dataset has.
   */
  public static int numThrFields() {return FIELDINFO.length;}
 /** Finds a field index from the field name. */
  public static int findThrField(final String strName)
  {
    // A null name never matches and ends in the same IllegalArgumentException as an unknown name.
    // Matching is case-sensitive, and the first match wins.
    if (strName != null)
    {
      final int nCount = numThrFields();
      for (int nIdx = 0; nIdx < nCount; ++nIdx)
      {
        if (strName.equals(getThrFieldName(nIdx))) return nIdx;
      }
    }
    throw new IllegalArgumentException("Illegal field name: "+strName);
  }

 /**
  * List of field indexes that are part of the primary key.
  */
  private static final int[] KEYLIST =
    new int[]
    {
      0,
    };

  // fields
  private int    thrkeyi;
  private int    thrthrkeyi;
  private String thrbezc;
  private int    thrhirkeyi;

  // end of normal declaration of fields

  /** Convenience constructor (empty dataset) */
  public ThrData() {clear();}

  /** Convenience constructor (cloned dataset) */
  public ThrData(final ThrData dataset) {assign(dataset);}

  /**
   * Spreads high bits into the low ones, so hash tables that index by low bits still separate keys
   * that differ only in high bits. Values below 16 pass through unchanged. For example, 0x100000
   * becomes 0x112113.
   */
  private final int smear(final int hashCode)
  {
    int n = hashCode;
    n ^= (n >>> 20) ^ (n >>> 12);
    return (n ^ (n >>> 7) ^ (n >>> 4));
  }

  /**
   * Only thrkeyi is hashed, so two rows with the same key hash alike even when their other fields
   * differ.
   */
  @Override public int hashCode()
  {
    int nResult = 0;

    nResult ^= (thrkeyi << 0);

    return smear(nResult);
  }

 /**
  * Returns the CMHash value of the dataobject.
  */
  @Override public int getCMHash() {return thrkeyi;}

  @Override public ThrData clone()
  {
    return new ThrData(this);
  }

  @Override public int numFields()
  {
    return FIELDINFO.length;
  }

 /** This method is called to make this object become a copy of the supplied
   * dataset which must be of the same type.
   * @param dataSetObj The DataSet to copy.
   * @exception NullPointerException
   * @exception IllegalArgumentException
   */
  @Override public void assign(final AbstractDataSet dataSetObj)
  {
    // The writeable check runs first, so a read-only target throws before the argument is
    // inspected. Other types, including other DataSet subclasses, are rejected rather than partly
    // copied.
    assertIsWriteable();
    if (dataSetObj == null) throw new NullPointerException("DataSet to assign missing");
    if (!(dataSetObj instanceof ThrData))
      throw new IllegalArgumentException(
        "Illegal parameter type (found/expected: "+
        dataSetObj.getClass().getName()+'/'+
        ThrData.class.getSimpleName()+").");
    ThrData dataset = (ThrData)dataSetObj;
    
    // fields
    thrkeyi    = dataset.thrkeyi;
    thrthrkeyi = dataset.thrthrkeyi;
    // The source's String is shared; String is immutable, so the copy still changes independently.
    thrbezc    = dataset.thrbezc;
    thrhirkeyi = dataset.thrhirkeyi;

    // end of normal assignments
  }

  /**
   * These read FIELDINFO directly. An out-of-range index throws ArrayIndexOutOfBoundsException,
   * not the IllegalArgumentException of the typed accessors.
   */
  @Override public int getFieldType(final int nIdx) {return FIELDINFO[nIdx].getType();}
  @Override public String getFieldName(final int nIdx) {return FIELDINFO[nIdx].getField();}
  public int getFieldFlags(final int nIdx) {return FIELDINFO[nIdx].getFlags();}
  public int getFieldLen(final int nIdx) {return FIELDINFO[nIdx].getLength();}

  @Override public ThrData createDataSet() {return new ThrData();}
  @Override public String getTabName() {return "thr";}

 /**
  * Sets all field values to the default initialization values.
  */
  @Override public void clear()
  {
    assertIsWriteable();
    // fields
    thrkeyi = 0;
    thrthrkeyi = 0;
    // The text field starts as the empty string, never null; both string setters keep it so by
    // rejecting null.
    thrbezc = "";
    thrhirkeyi = 0;
    // end of normal declaration of fields
  }

  /**
   * Returns the numeric value of a field that represents a basic data type.
   * For non-existing or non-numeric fields an exception is thrown.
   * No conversion is applied.
   * @param nIdx The index of the field.
   * @return The numeric value of the field.
   * @throws IllegalArgumentException
   */
  public int getNumericField(final int nIdx)
  {
    // Only the three int fields are numeric. THR_THRBEZC_IDX and any unknown index throw the
    // type-mismatch error.
    switch(nIdx)
    {
	case THR_THRKEYI_IDX: return thrkeyi;
	case THR_THRTHRKEYI_IDX: return thrthrkeyi;
	case THR_THRHIRKEYI_IDX: return thrhirkeyi;
	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Returns the integer value of a field that represents a basic data type.
   * For non-existing or non-integral fields an exception is thrown.
   * @param nIdx The index of the field.
   * @return The integer value of the field.
   * @throws IllegalArgumentException
   */
  @Override public int getLongField(final int nIdx)
  {
    switch(nIdx)
    {
	case THR_THRKEYI_IDX: return thrkeyi;
	case THR_THRTHRKEYI_IDX: return thrthrkeyi;
	case THR_THRHIRKEYI_IDX: return thrhirkeyi;
	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Sets the integer value of a field. For non-existing or non-integral
   * fields an exception is thrown.
   * @param nIdx The index of the field.
   * @param value The value to set.
   * @throws IllegalArgumentException
   */
  @Override public void setLongField(final int nIdx, final int value)
  {
    assertIsWriteable();
    switch(nIdx)
    {
	case THR_THRKEYI_IDX: thrkeyi = value; break;
	case THR_THRTHRKEYI_IDX: thrthrkeyi = value; break;
	case THR_THRHIRKEYI_IDX: thrhirkeyi = value; break;
	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Returns the string value of a field that represents a basic data type.
   * For non-existing or non-string fields an exception is thrown.
   * No conversion is applied.
   * @param nIdx The index of the field.
   * @return The string value of the field.
   * @throws IllegalArgumentException
   */
  @Override public String getStringField(final int nIdx)
  {
    switch(nIdx)
    {
	case THR_THRBEZC_IDX: return thrbezc;
	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Sets the string value of a field. For non-existing or non-string
   * fields an exception is thrown. No conversion is applied.
   * @param nIdx The index of the field.
   * @param value The value to set.
   * @throws NullPointerException
   * @throws IllegalArgumentException
   */
  @Override public void setStringField(final int nIdx, final String value)
  {
    assertIsWriteable();
    // Null is rejected before the index is checked, so a null value with a wrong index reports
    // NullPointerException.
    if (value == null) throw new NullPointerException("Set method called with null value");
    switch(nIdx)
    {
	case THR_THRBEZC_IDX: thrbezc = value; break;
	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Creates a DataKey object that represents the primary key of a data
   * object.
   * @return The DataKey object for the current values.
   */
  @Override public ThrKeyObj createKeyObj() {return new ThrKeyObj(thrkeyi);}

  /**
   * Returns the indexes of fields that are part of the primary key.
   */
  @Override public int[] getKeyList() {return KEYLIST;}

  // getters/setters

  public void setThrkeyi(int value)
  {
    assertIsWriteable();
    this.thrkeyi = value;
  }

  public int getThrkeyi() {return thrkeyi;}

  public void setThrthrkeyi(int value)
  {
    assertIsWriteable();
    this.thrthrkeyi = value;
  }

  public int getThrthrkeyi() {return thrthrkeyi;}

  public void setThrbezc(final String value) throws NullPointerException
  {
    // Unlike setStringField, null is checked before writeability. A null value therefore throws
    // NullPointerException even on a read-only instance.
    if (value == null) throw new NullPointerException("Set method called with null value");
    assertIsWriteable();
    this.thrbezc = value;
  }

  public String getThrbezc() {return thrbezc;}

  public void setThrhirkeyi(int value)
  {
    assertIsWriteable();
    this.thrhirkeyi = value;
  }

  public int getThrhirkeyi() {return thrhirkeyi;}

  // end of normal getters and setters

}
