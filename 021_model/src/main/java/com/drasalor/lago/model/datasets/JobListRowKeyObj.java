package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Key data for dataset JobListRowData
 */
public final class JobListRowKeyObj extends DataSetKey implements Cloneable, CMHashable
{
  /** Job key */
  public static final int JOBLISTROW_JOBKEY_IDX = 0;

  /** Field info for data */
  private final static FieldInfo[] FIELDINFO = {new FieldInfo(1, 2, "jobKey", 0)};

  /** Key fields list */
  static private final int[] KEYLIST =
  {
    JOBLISTROW_JOBKEY_IDX
  };

  /** Job key */
  private int jobKey;

  /**
   * Returns the field length
   * 
   * @param nIdx Field index
   * @return Length
   */
  public static int getJobListRowFieldLength(int nIdx)
  {
    // Static access to the field length. Any index other than 0 throws
    // ArrayIndexOutOfBoundsException.
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Default construction that initializes the field values
   */
  public JobListRowKeyObj()
  {
    /* no super() needed */
    clear();
  }

  /**
   * Construction that initializes the field values
   * 
   * @param jobKey_P Job key
   */
  public JobListRowKeyObj(int jobKey_P)
  {

    // clear() is not called here. jobKey is the only field and is set directly.
    jobKey = jobKey_P;
  }

  /**
   * Copy construction
   * 
   * @param dataset Instance to copy
   * @throw NullPointerException if dataset is null
   * @throw IllegalArgumentException if dataset object could not be assigned
   */
  public JobListRowKeyObj(JobListRowKeyObj dataset)
  {
    /* no super() needed */
    assign(dataset);
  }

  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  /**
   * Get the hash value for the data
   *
   * @return hash value
   */  @Override
  public int hashCode()
  {
   
    // Shifting by 0 leaves jobKey unchanged, so the hash is smear(jobKey). Example: 0x100000 gives
    // 0x112113.
    int hashCode = (jobKey << 0);
    return smear(hashCode);
  }

  @Override
  public int getCMHash()
  {
    // The raw jobKey is returned without smearing.
    return jobKey;
  }

  /**
   * Check if the object values are equal to the values of another object
   * 
   * @param refObj Reference object for comparison
   * @return true if equal, false if not equal
   */
  @Override
  public final boolean equals(Object refObj)
  {
    // 1. istanzgleich!
    if (refObj == this)
    {
      return true;
    }

    // 2. Nicht null
    if (refObj == null)
    {
      return false;
    }

    // 3. Nicht gleiche Klasse
    if (refObj.getClass() != JobListRowKeyObj.class)
    {
      return false;
    }

    // 4. Attribut Vergleiche
    JobListRowKeyObj ref = (JobListRowKeyObj) refObj;
    // Only jobKey is compared, matching hashCode.
    return (jobKey == ref.jobKey);
  }

  @Override
  public JobListRowData createReferencedDataSet()
  {
    return new JobListRowData();
  }

  /**
   * Create a deep copy of this object
   *
   * @return Copy of the data
   */
  @Override
  public JobListRowKeyObj clone()
  {
    return new JobListRowKeyObj(this);
  }

  @Override
  public int numFields()
  {
    return FIELDINFO.length;
  }

  /**
   * Deep copy assignment
   *
   * @param dataSet Instance to create a copy of
   * @throw NullPointerException if dataSet is null
   * @throw IllegalArgumentException if dataSet object could not be assigned
   */
  @Override
  public void assign(AbstractDataSet dataSet)
  {
    if (dataSet == null)
    {
      throw new NullPointerException("DataKey object to assign missing");
    }

    if (!(dataSet instanceof JobListRowKeyObj))
    {
      // The message names the full class name found and the simple class name expected.
      throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSet.getClass().getName() + '/'
          + getClass().getSimpleName() + ").");
    }
    JobListRowKeyObj dataset = (JobListRowKeyObj) dataSet;
    // Only jobKey is copied. This class keeps no modified-field, condition or not-bindable entries
    // in any shown method.
    this.jobKey = dataset.jobKey;
  }

  @Override
  public int getFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public JobListRowKeyObj createDataSet()
  {
    return new JobListRowKeyObj();
  }

  @Override
  public String getTabName()
  {
    // The table name is a fixed string, not taken from a TableInfo.
    return "JobListRow";
  }

  @Override
  public void clear()
  {
    jobKey = 0;
  }

  @Override
  public int getNumericField(int nIdx)
  {
    switch (nIdx)
    {
      case JobListRowKeyObj.JOBLISTROW_JOBKEY_IDX:
        return jobKey;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case JobListRowKeyObj.JOBLISTROW_JOBKEY_IDX:
        return jobKey;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
      case JobListRowKeyObj.JOBLISTROW_JOBKEY_IDX:
        jobKey = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public int[] getKeyList()
  {
    return KEYLIST;
  }

  /**
   * Set the value for field JobKey
   * 
   * @param value Value to set
   */
  public void setJobKey(int value)
  {
    jobKey = value;
  }

  /**
   * Get the value of field JobKey
   * 
   * @return Field value
   */
  public int getJobKey()
  {
    return jobKey;
  }
}
