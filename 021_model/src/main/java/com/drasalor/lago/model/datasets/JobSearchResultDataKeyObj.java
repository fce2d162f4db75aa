package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * Key data for dataset JobSearchResultDataData
 */
public final class JobSearchResultDataKeyObj extends DataSetKey implements Cloneable
{  
  /** Auftragsid der Suchergebnisliste */
  public static final int JOBSEARCHRESULTDATA_NJOBKEY_IDX = 0;  
  
  /** Field info for data */
  private final static FieldInfo[] FIELDINFO = 
  {
    new FieldInfo(1, 2, "nJobKey", 0)
  };

  /** Key fields list */
  static private final int[] KEYLIST =
  {
    JOBSEARCHRESULTDATA_NJOBKEY_IDX
  };
  
  /** Auftragsid der Suchergebnisliste */
  private int nJobKey;  
    
  /**
   * Returns the field length
   * 
   * @param nIdx Field index
   * @return Length
   */
  public static int getJobSearchResultDataFieldLength(int nIdx)
  {
    // Only index 0 exists. Any other index throws ArrayIndexOutOfBoundsException.
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Default construction that initializes the field values
   */
  public JobSearchResultDataKeyObj()
  {
    /* no super() needed */
    clear();
  }

  /**
   * Construction that initializes the field values
   * 
   * @param nJobKey_P Auftragsid der Suchergebnisliste
   */
  public JobSearchResultDataKeyObj(int nJobKey_P)
  {
    // clear() is not called. nJobKey is the only field and is set directly.
    nJobKey = nJobKey_P;
  }

  /**
   * Copy construction
   * 
   * @param dataset Instance to copy
   * @throw NullPointerException if dataset is null
   * @throw IllegalArgumentException if dataset object could not be assigned
   */
  public JobSearchResultDataKeyObj(JobSearchResultDataKeyObj dataset)
  {
    /* no super() needed */
    assign(dataset);
  }
  
  /**
   * Get the hash value for the data
   *
   * @return hash value
   */  
  @Override
  public int hashCode()
  {
    // The hash is nJobKey itself with no mixing. Example: key 42 hashes to 42.
    int hashCode = nJobKey;
    return hashCode;
  }  
 
  @Override
  public JobSearchResultDataData createReferencedDataSet()
  {
    // Returns a new, empty JobSearchResultDataData on each call.
    return new JobSearchResultDataData();
  }

  /**
   * Create a deep copy of this object
   *
   * @return Copy of the data
   */
  public JobSearchResultDataKeyObj clone()
  {
    return new JobSearchResultDataKeyObj(this);
  }

  @Override
  public int numFields()
  {
    return FIELDINFO.length;
  }

  /**
   * Deep copy assignment
   *
   * @param dataSetObj Instance to create a copy of
   * @throw NullPointerException if dataSetObj is null
   * @throw IllegalArgumentException if dataSetObj could not be assigned
   */
  public void assign(AbstractDataSet dataSetObj)
  {
    if (dataSetObj == null)
    {
      throw new NullPointerException("DataKey object to assign missing");
    }

    // Any other type throws IllegalArgumentException and leaves nJobKey unchanged.
    if (!(dataSetObj instanceof JobSearchResultDataKeyObj))
    {
      throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + getClass().getSimpleName() + ").");
    }
    JobSearchResultDataKeyObj dataset = (JobSearchResultDataKeyObj) dataSetObj;
    // Only nJobKey is copied.
    this.nJobKey = dataset.nJobKey;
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
  public JobSearchResultDataKeyObj createDataSet()
  {
    return new JobSearchResultDataKeyObj();
  }

  @Override
  public String getTabName()
  {
    // The table name is a fixed string.
    return "JobSearchResultData";
  }

  @Override
  public void clear()
  {
    nJobKey = 0;
  }

  @Override
  public int getNumericField(int nIdx)
  {
    switch (nIdx)
    {
      case JobSearchResultDataKeyObj.JOBSEARCHRESULTDATA_NJOBKEY_IDX:
        return nJobKey;      
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case JobSearchResultDataKeyObj.JOBSEARCHRESULTDATA_NJOBKEY_IDX:
        // Returns the same value as getNumericField.
        return nJobKey;     
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
      case JobSearchResultDataKeyObj.JOBSEARCHRESULTDATA_NJOBKEY_IDX:
        // No modified-field record is kept when the value changes.
        nJobKey = value;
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
   * Set the value for field nJobKey
   * 
   * @param value Value to set
   */
  public void setNJobKey(int value)
  {
    nJobKey = value;
  }

  /**
   * Get the value of field nJobKey
   * 
   * @return Field value
   */
  public int getNJobKey()
  {
    return nJobKey;
  }
}
