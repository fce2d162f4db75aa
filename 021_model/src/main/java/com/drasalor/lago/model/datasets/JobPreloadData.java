package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Dataset holding the job preload information
 */
public final class JobPreloadData extends DataSet implements Cloneable, CMHashable
{
  /** Total number of jobs */
  public static final int JOBPRELOAD_TOTALJOBS_IDX = 0;
  /** Numbers of jobs per 'page' */
  public static final int JOBPRELOAD_JOBSPROPAGE_IDX = 1;
  /** Request ID */
  public static final int JOBPRELOAD_REQUESTID_IDX = 2;

  /** Field info for data */
  private final static FieldInfo[] FIELDINFO =
  {
    new FieldInfo(2, 2, "totalJobs", 0),
    new FieldInfo(2, 2, "jobsProPage", 0),
    new FieldInfo(2, 2, "requestID", 0)
  };

  /** Key fields list */
  static private final int[] KEYLIST = {};

  /** Holds total number of jobs */
  private int totalJobs;
  /** Holds number of jobs per page */
  private int jobsProPage;
  /** Holds request id */
  private int requestID;

  /**
   * @param nIdx Field index
   * @return Length
   */
  public static int getJobPreloadFieldLength(int nIdx)
  {
    // Index range is 0 to 2. Any other index throws ArrayIndexOutOfBoundsException.
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * @param nIdx Field index
   * @return Name
   */
  public static String getJobPreloadFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  /**
   * @param nIdx Field index
   * @return Type
   */
  public static int getJobPreloadFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  /**
   * @param nIdx Field index
   * @return Flags
   */
  public static int getJobPreloadFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  /**
   * @return Number of fields
   */
  public static int numJobPreloadFields()
  {
    return FIELDINFO.length;
  }

  /**
   * Finds field index by field name (case sensitive)
   * 
   * @param name Field name
   * @throw IllegalArgumentException if name is invalid
   * @return Index of field
   */
  public static int findJobPreloadField(String name)
  {
    // The match is exact and case sensitive, and the first match wins. A null or unknown name
    // falls through to the same IllegalArgumentException, with "null" shown for null.
    if (name != null)
    {
      int nCount = numJobPreloadFields();

      for (int nIdx = 0; nIdx < nCount; nIdx++)
      {
        if (name.equals(getJobPreloadFieldName(nIdx)))
        {
          return nIdx;
        }
      }
    }
    throw new IllegalArgumentException("Illegal field name: " + name);
  }

  /**
   * Default construction that initializes the field values
   */
  public JobPreloadData()
  {
    /* no super() needed */
    clear();
  }

  /**
   * Copy construction
   * 
   * @param dataset Instance to copy
   * @throw NullPointerException if dataset is null
   * @throw IllegalArgumentException if dataset object could not be assigned
   */
  public JobPreloadData(JobPreloadData dataset)
  {
    /* no super() needed */
    assign(dataset);
  }

  /**
   * Create a deep copy of this object
   *
   * @return Copy of the data
   */
  public JobPreloadData clone()
  {
    // The copy constructor runs assign, which calls assertIsWriteable on the new object before
    // copying.
    return new JobPreloadData(this);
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
   * @throw NullPointerException if dataset is null
   * @throw IllegalArgumentException if dataset object could not be assigned
   */
  @Override
  public void assign(AbstractDataSet dataSetObj)
  {

    // Runs before the null and type checks, so the writeability test applies even when the
    // argument is null or of the wrong type.
    assertIsWriteable();
    if (dataSetObj == null)
    {
      throw new NullPointerException("DataSet to assign missing");
    }

    if (!(dataSetObj instanceof JobPreloadData))
    {
      throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName()
          + '/' + getClass().getSimpleName() + ").");
    }
    JobPreloadData dataset = (JobPreloadData) dataSetObj;
    // All three values are copied. No modified-field, condition or not-bindable entries are
    // touched.
    this.totalJobs = dataset.totalJobs;
    this.jobsProPage = dataset.jobsProPage;
    this.requestID = dataset.requestID;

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
  public JobPreloadData createDataSet()
  {
    return new JobPreloadData();
  }

  @Override
  public String getTabName()
  {
    return "JobPreload";
  }

  @Override
  public void clear()
  {
    // The constructor calls clear(), so a new instance also passes through this writeability
    // check.
    assertIsWriteable();

    totalJobs             = 0;
    jobsProPage           = 0;
    requestID             = 0;

  }

  @Override
  public int getNumericField(int nIdx)
  {
    switch (nIdx)
    {
      case JobPreloadData.JOBPRELOAD_TOTALJOBS_IDX:
        return totalJobs;
      case JobPreloadData.JOBPRELOAD_JOBSPROPAGE_IDX:
        return jobsProPage;
      case JobPreloadData.JOBPRELOAD_REQUESTID_IDX:
        return requestID;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case JobPreloadData.JOBPRELOAD_TOTALJOBS_IDX:
        return totalJobs;
      case JobPreloadData.JOBPRELOAD_JOBSPROPAGE_IDX:
        return jobsProPage;
      case JobPreloadData.JOBPRELOAD_REQUESTID_IDX:
        return requestID;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setLongField(int nIdx, int value)
  {
    // Writeability is checked before the index, so this call is refused even for an invalid index.
    assertIsWriteable();
    switch (nIdx)
    {
      case JobPreloadData.JOBPRELOAD_TOTALJOBS_IDX:
        totalJobs = value;
        break;
      case JobPreloadData.JOBPRELOAD_JOBSPROPAGE_IDX:
        jobsProPage = value;
        break;
      case JobPreloadData.JOBPRELOAD_REQUESTID_IDX:
        requestID = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public DataSetKey createKeyObj()
  {
    // This dataset has no key. KEYLIST is empty and callers receive null here.
    return null;
  }

  @Override
  public int[] getKeyList()
  {
    return KEYLIST;
  }

  /**
   * Set the value for field TotalJobs
   * 
   * @param value Value to set
   */
  public void setTotalJobs(int value)
  {
    // Every setter checks writeability first. The getters never do.
    assertIsWriteable();
    totalJobs = value;
  }

  /**
   * Get the value of field TotalJobs
   * 
   * @return Field value
   */
  public int getTotalJobs()
  {
    return totalJobs;
  }

  /**
   * Set the value for field JobsProPage
   * 
   * @param value Value to set
   */
  public void setJobsProPage(int value)
  {
    assertIsWriteable();
    jobsProPage = value;
  }

  /**
   * Get the value of field JobsProPage
   * 
   * @return Field value
   */
  public int getJobsProPage()
  {
    return jobsProPage;
  }

  /**
   * Set the value for field RequestID
   * 
   * @param value Value to set
   */
  public void setRequestID(int value)
  {
    assertIsWriteable();
    requestID = value;
  }

  /**
   * Get the value of field RequestID
   * 
   * @return Field value
   */
  public int getRequestID()
  {
    return requestID;
  }

}
