package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Key data for dataset JobSearchResultData
 */
public final class JobSearchResultKeyObj extends DataSetKey implements Cloneable, CMHashable
{  
  /** Auftragsid der Suchergebnisliste */
  public static final int JOBSEARCHRESULT_NJOBKEY_IDX = 0;  
  
  /** Field info for data */
  private final static FieldInfo[] FIELDINFO = 
  {
    new FieldInfo(1, 2, "nJobKey", 0)
  };

  /** Key fields list */
  static private final int[] KEYLIST =
  {
      JOBSEARCHRESULT_NJOBKEY_IDX
  };
  
  /** Auftragsid der Suchergebnisliste */
  private int nJobKey;  
    
  /**
   * Returns the field length
   * 
   * @param nIdx Field index
   * @return Length
   */
  public static int getJobSearchResultFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Default construction that initializes the field values
   */
  public JobSearchResultKeyObj()
  {
    /* no super() needed */
    clear();
  }

  /**
   * Construction that initializes the field values
   * 
   * @param nJobKey_P Auftragsid der Suchergebnisliste
   */
  public JobSearchResultKeyObj(int nJobKey_P)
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
  public JobSearchResultKeyObj(JobSearchResultKeyObj dataset)
  {

    // A null argument reaches assign and throws NullPointerException.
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
   
    // Shifting by 0 leaves nJobKey unchanged, so the hash is smear(nJobKey). Example: 0x1000 gives
    // 0x1121.
    int hashCode = (nJobKey << 0);
    return smear(hashCode);
  }

  @Override
  public int getCMHash()
  {
    // The raw nJobKey is returned without smearing.
    return nJobKey;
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
    if (refObj.getClass() != JobSearchResultKeyObj.class)
    {
      return false;
    }

    // 4. Attribut Vergleiche
    JobSearchResultKeyObj ref = (JobSearchResultKeyObj) refObj;
    // Only nJobKey is compared, matching hashCode.
    return (nJobKey == ref.nJobKey);
  }

  @Override
  public JobSearchResultData createReferencedDataSet()
  {
    return new JobSearchResultData();
  }

  /**
   * Create a deep copy of this object
   *
   * @return Copy of the data
   */
  @Override
  public JobSearchResultKeyObj clone()
  {
    return new JobSearchResultKeyObj(this);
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
  @Override
  public void assign(AbstractDataSet dataSetObj)
  {
    if (dataSetObj == null)
    {
      throw new NullPointerException("DataKey object to assign missing");
    }

    // Any other type throws IllegalArgumentException and leaves nJobKey unchanged.
    if (!(dataSetObj instanceof JobSearchResultKeyObj))
    {
      throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + getClass().getSimpleName() + ").");
    }
    JobSearchResultKeyObj dataset = (JobSearchResultKeyObj) dataSetObj;
    // Only nJobKey is copied. This class keeps no modified-field entries in any shown method.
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
  public JobSearchResultKeyObj createDataSet()
  {
    return new JobSearchResultKeyObj();
  }

  @Override
  public String getTabName()
  {
    // The table name is a fixed string.
    return "JobSearchResult";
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
      case JobSearchResultKeyObj.JOBSEARCHRESULT_NJOBKEY_IDX:
        return nJobKey;      
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case JobSearchResultKeyObj.JOBSEARCHRESULT_NJOBKEY_IDX:
        return nJobKey;     
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
      case JobSearchResultKeyObj.JOBSEARCHRESULT_NJOBKEY_IDX:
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
