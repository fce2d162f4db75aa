package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;

/**
 * Single-field set of table "time" holding one Date. It has no primary key: KEYLIST is empty and
 * createKeyObj returns null, so callers must not expect a key object.
 */
public final class TimeData extends DataSet implements Cloneable, CMHashable
{
  /** Field value */
  public static final int TIME_VALUE_IDX = 0;

  /** Contains information about the fields of the dataset */
  private static final FieldInfo[] FIELDINFO =
  {
    new FieldInfo(2, 7, "value", 0),
  };
 /** Access to field length information. */
  public static int getTimeFieldLength(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getLength();}
 /** Access to field name information. */
  public static String getTimeFieldName(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getField();}
 /** Access to field type information. */
  public static int getTimeFieldType(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getType();}
 /** Access to field flags information. */
  public static int getTimeFieldFlags(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getFlags();}
  /**
   * Returns the number of fields the dataset has.
   */
  public static int numTimeFields() {return FIELDINFO.length;}
 /** Finds a field index from the field name. */
  public static int findTimeField(final String strName)
  {
    // Null and unknown names both throw IllegalArgumentException. "value" is the only name that
    // maps, to index 0.
    if (strName != null)
    {
      final int nCount = numTimeFields();
      for (int nIdx = 0; nIdx < nCount; ++nIdx)
      {
        if (strName.equals(getTimeFieldName(nIdx))) return nIdx;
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
    };

  // fields
  private Date value;

  // end of normal declaration of fields

  /** Convenience constructor (empty dataset) */
  public TimeData() {clear();}

  /** Convenience constructor (cloned dataset) */
  public TimeData(final TimeData dataset) {assign(dataset);}

  @Override public TimeData clone()
  {
    return new TimeData(this);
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
    // Writeability is checked before the argument, so a read-only target throws even for a null or
    // wrong-typed source.
    assertIsWriteable();
    if (dataSetObj == null) throw new NullPointerException("DataSet to assign missing");
    if (!(dataSetObj instanceof TimeData))
      throw new IllegalArgumentException(
        "Illegal parameter type (found/expected: "+
        dataSetObj.getClass().getName()+'/'+
        TimeData.class.getSimpleName()+").");
    // Only the Date reference is copied, so the clone and the source share one mutable Date.
    // Changing it through either one affects both.
    TimeData dataset = (TimeData)dataSetObj;
    
    // fields
    value = dataset.value;

    // end of normal assignments
  }

  @Override public int getFieldType(final int nIdx) {return FIELDINFO[nIdx].getType();}
  @Override public String getFieldName(final int nIdx) {return FIELDINFO[nIdx].getField();}
  public int getFieldFlags(final int nIdx) {return FIELDINFO[nIdx].getFlags();}
  public int getFieldLen(final int nIdx) {return FIELDINFO[nIdx].getLength();}

  @Override public TimeData createDataSet() {return new TimeData();}
  @Override public String getTabName() {return "time";}

 /**
  * Sets all field values to the default initialization values.
  */
  @Override public void clear()
  {
    // A fresh Date is built from the default's milliseconds, so this field is never the very
    // object returned by getDefaultDate.
    assertIsWriteable();
    // fields
    value = new Date(CMDate.getDefaultDate().getTime());
    // end of normal declaration of fields
  }

  /**
   * Returns the value of a date field. For non-existing fields an
   * exception is thrown.
   * @param nIdx The index of the field.
   * @return The value of the Date field.
   * @throws IllegalArgumentException for fields that do not represent
   * a date value.
   */
  @Override public Date getTimeField(final int nIdx)
  {
    switch(nIdx)
    {
	// Returns the stored Date itself, not a copy.
	case TIME_VALUE_IDX: return value;
	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Sets the value of a date field. For non-existing fields or fields
   * that do not represent a date value an exception is thrown.
   * @param nIdx The index of the field.
   * @param value The value of the Date field to set.
   * @throws NullPointerException
   * @throws IllegalArgumentException
   */
  @Override public void setTimeField(final int nIdx, final Date value) {assertIsWriteable();
    // Here the writeable check comes before the null check; setValue uses the reverse order.
    if (value == null) throw new NullPointerException("Set method called with null value");
    switch(nIdx)
    {
	case TIME_VALUE_IDX: this.value = value; break;
	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * This table has no primary key, so no DataKey object is created.
   * @return Always null.
   */
  @Override public DataSetKey createKeyObj() {return null;}

  /**
   * Returns the indexes of fields that are part of the primary key.
   */
  @Override public int[] getKeyList() {return KEYLIST;}

  // getters/setters

  public void setValue(final Date value) throws NullPointerException
  {
    // Null is rejected before the writeable check, so it throws NullPointerException even on a
    // read-only instance. The Date is stored as given, not copied.
    if (value == null) throw new NullPointerException("Set method called with null value");
    assertIsWriteable();
    this.value = value;
  }

  public Date getValue() {return value;}

  // end of normal getters and setters

}
