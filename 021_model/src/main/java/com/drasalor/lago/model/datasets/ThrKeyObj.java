package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Primary key of table "thr", holding only thrkeyi. ThrData rows with the same thrkeyi yield equal
 * keys, whatever their other fields hold.
 */
public final class ThrKeyObj extends DataSetKey implements Cloneable, CMHashable
{
  /** Field thrkeyi */
  public static final int THR_THRKEYI_IDX = 0;

  /** Contains information about the fields of the dataset */
  private static final FieldInfo[] FIELDINFO =
  {
    new FieldInfo(1, 2, "thrkeyi", 0),
  };
 /** Access to field length information. */
  public static int getThrFieldLength(final int nFieldIndex) {return FIELDINFO[nFieldIndex].getLength();}

 /**
  * List of field indexes that are part of the primary key.
  */
  private static final int[] KEYLIST =
    new int[]
    {
      0,
    };

  // fields
  private int thrkeyi;

  // end of normal declaration of fields

  /** Convenience constructor (empty dataset) */
  public ThrKeyObj() {clear();}

  /** Convenience constructor for a key obj with all members initialized. */
  public ThrKeyObj(
    final int    thrkeyi) {this.thrkeyi = thrkeyi;}

  /** Convenience constructor (cloned dataset) */
  public ThrKeyObj(final ThrKeyObj dataset) {assign(dataset);}

  /**
   * Same mixing as in ThrData, so a key and its row give the same hashCode for the same thrkeyi.
   */
  private final int smear(final int hashCode)
  {
    int n = hashCode;
    n ^= (n >>> 20) ^ (n >>> 12);
    return (n ^ (n >>> 7) ^ (n >>> 4));
  }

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

 /**
  * Checks whether two keys match.
  */
  @Override @SuppressWarnings("ObjectEquality")
  public final boolean equals(final Object refObj)
  {
    // Exact class comparison. Because the class is final this equals an instanceof test, and it
    // keeps equals symmetric: a ThrData is never equal to a key, even with the same thrkeyi.
    if (refObj == this) return true;
    if (refObj == null || refObj.getClass() != ThrKeyObj.class) return false;
    final ThrKeyObj ref = (ThrKeyObj)refObj;
    // Matches hashCode, which also reads only thrkeyi, so equal keys always hash alike.
    if (thrkeyi != ref.thrkeyi) return false;

    return true;
  }

 /**
  * Creates an empty dataset of the referenced table.
  */
  @Override public ThrData createReferencedDataSet()
  {
    // The new row is empty; its thrkeyi is 0, not this key's value.
    return new ThrData();
  }

  @Override public ThrKeyObj clone()
  {
    return new ThrKeyObj(this);
  }

  @Override public int numFields()
  {
    return FIELDINFO.length;
  }

 /** This method is called to make this object become a copy of the supplied
   * dataset which must be of the same type.
   * @param dataSetObj The DataKey object to copy.
   * @exception NullPointerException
   * @exception IllegalArgumentException
   */
  @Override public void assign(final AbstractDataSet dataSetObj)
  {
    // Only another ThrKeyObj is accepted. A ThrData with the same key is rejected with
    // IllegalArgumentException.
    if (dataSetObj == null) throw new NullPointerException("DataKey object to assign missing");
    if (!(dataSetObj instanceof ThrKeyObj))
      throw new IllegalArgumentException(
        "Illegal parameter type (found/expected: "+
        dataSetObj.getClass().getName()+'/'+
        ThrKeyObj.class.getSimpleName()+").");
    ThrKeyObj dataset = (ThrKeyObj)dataSetObj;
    
    // fields
    thrkeyi = dataset.thrkeyi;

    // end of normal assignments
  }

  /**
   * Out-of-range indexes throw ArrayIndexOutOfBoundsException from the array, not the
   * type-mismatch error.
   */
  public int getFieldType(final int nIdx) {return FIELDINFO[nIdx].getType();}
  public String getFieldName(final int nIdx) {return FIELDINFO[nIdx].getField();}
  public int getFieldFlags(final int nIdx) {return FIELDINFO[nIdx].getFlags();}
  public int getFieldLen(final int nIdx) {return FIELDINFO[nIdx].getLength();}

  @Override public ThrKeyObj createDataSet() {return new ThrKeyObj();}
  @Override public String getTabName() {return "thr";}

 /**
  * Sets all field values to the default initialization values.
  */
  @Override public void clear()
  {
    // fields
    thrkeyi = 0;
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
  @Override public int getNumericField(final int nIdx)
  {
    // Index 0 is the only valid one; every other index throws the type-mismatch error.
    switch(nIdx)
    {
	case THR_THRKEYI_IDX: return thrkeyi;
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
    switch(nIdx)
    {
	case THR_THRKEYI_IDX: thrkeyi = value; break;
	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Returns the indexes of fields that are part of the primary key.
   */
  @Override public int[] getKeyList() {return KEYLIST;}

  // getters/setters

  public void setThrkeyi(int value) {this.thrkeyi = value;}

  public int getThrkeyi() {return thrkeyi;}

  // end of normal getters and setters

}
