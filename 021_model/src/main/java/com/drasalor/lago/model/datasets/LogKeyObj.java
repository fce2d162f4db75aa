/*
 * Holds only the two key values of a log record. It uses the same index constants, FIELDINFO
 * entries and hashCode formula as LogData, so a key and a record with the same key values hash
 * alike. Setters and typed accessors record touched indexes in modifiedFields and fieldConditions.
 * assign, clone and the copy constructor copy the values together with the tracking collections,
 * and toLogKeyObj builds a key from two decimal strings.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Lago Log
 */
public final class LogKeyObj extends DataSetKey implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  public static final int LOG_LOGTIDI_IDX = 0;
  public static final int LOG_LOGEVTI_IDX = 1;

  /**
   * Matches the first two entries of LogData.FIELDINFO argument for argument.
   */
  public static final FieldInfo[] FIELDINFO = 
  {
    new FieldInfo(  0,  1, 2, "logtidi",   0,  0),
    new FieldInfo(  1,  1, 2, "logevti",   0,  0)
  };
  
  public static final TableInfo TABLEINFO = new TableInfo("log", FIELDINFO, 0);

  private static final int[] KEYLIST = {LOG_LOGTIDI_IDX, LOG_LOGEVTI_IDX};

  private int       logtidi;
  private int       logevti;

  public LogKeyObj()
  {
    clear();
  }

  /**
   * Marks both key indexes as modified, just as the matching LogData constructor does.
   */
  public LogKeyObj(final int logtidi, final int logevti)
  {
    clear();
    this.logtidi = logtidi;
    this.logevti = logevti;
    modifiedFields.add(LOG_LOGTIDI_IDX);
    modifiedFields.add(LOG_LOGEVTI_IDX);
  }

  public LogKeyObj(final LogKeyObj keyObj)
  {
    assign(keyObj);
  }

  @Override
  public LogKeyObj clone()
  {
    return new LogKeyObj(this);
  }

  /**
   * Returns a blank LogData holding clear()'s defaults; this key's values are not copied into it.
   */
  @Override
  public LogData createReferencedDataSet()
  {
    return new LogData();
  }

  @Override
  public int numFields()
  {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(final int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public LogKeyObj createDataSet()
  {
    return new LogKeyObj();
  }

  @Override
  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  @Override
  public FieldInfo[] getFieldInfoArr()
  {
    return FIELDINFO;
  }

  @Override
  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }

  /**
   * Returns a new empty array on each call.
   */
  @Override
  public TableRefInfo[] getTableRefInfo()
  {
    return new TableRefInfo[] {};
  }

  /**
   * Accepts only another LogKeyObj. Each tracking collection is emptied before copying, and a null
   * collection on the source leaves it empty.
   */
  @Override
  public void assign(final AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof final LogKeyObj dataset)
    {
      logtidi = dataset.logtidi;
      logevti = dataset.logevti;

      modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
      {
        modifiedFields.addAll(dataset.getModifiedFields());
      }
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
      {
        fieldConditions.putAll(dataset.getFieldConditions());
      }
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
      {
        notBindableFields.addAll(dataset.getNotBindableFields());
      }
    }
    else
    {
      throw new IllegalArgumentException("Expected LogKeyObj");
    }
  }

  /**
   * Resets both values to 0 and empties modifiedFields; fieldConditions and notBindableFields keep
   * their entries.
   */
  @Override
  public void clear()
  {
    modifiedFields.clear();

    logtidi = 0;
    logevti = 0;
  }

  /**
   * Only the two key values are compared; tracking state is ignored.
   */
  @Override
  public boolean equals(final Object value)
  {
    if (this == value)
    {
      return true;
    }
    if (value instanceof final LogKeyObj other)
    {
      return logtidi == other.logtidi && logevti == other.logevti;
    }
    return false;
  }

  private final int smear(final int hashCode)
  {
    int value = hashCode;
    
    value ^= (value >>> 20) ^ (value >>> 12);
    return (value ^ (value >>> 7) ^ (value >>> 4));
  }
  
  /**
   * The same formula as LogData.hashCode: keys (1, 2) give 140323, like a LogData with those key
   * values.
   */
  @Override
  public int hashCode()
  {
    return smear(logtidi ^ (logevti << 16));
  }
  
  /**
   * Returns logtidi alone, matching LogData.getCMHash for the same key.
   */
  @Override
  public int getCMHash()
  {
    return logtidi;
  }
  
  @Override
  public int getLongField(final int nIdx)
  {
    int value;
    switch (nIdx)
    {
      case LOG_LOGTIDI_IDX: value = logtidi; break;
      case LOG_LOGEVTI_IDX: value = logevti; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  /**
   * An unknown index throws before modifiedFields changes.
   */
  @Override
  public void setLongField(final int nIdx, final int value)
  {
    switch (nIdx)
    {
      case LOG_LOGTIDI_IDX: logtidi = value; break;
      case LOG_LOGEVTI_IDX: logevti = value; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Both fields are ints, so this returns the same results as getLongField.
   */
  @Override
  public int getNumericField(final int nIdx)
  {
    int value;
    switch (nIdx)
    {
      case LOG_LOGTIDI_IDX: value = logtidi; break;
      case LOG_LOGEVTI_IDX: value = logevti; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  @Override
  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setLogtidi(final int value)
  {
    logtidi = value;
    modifiedFields.add(LOG_LOGTIDI_IDX);
  }

  public int getLogtidi()
  {
    return logtidi;
  }

  public void setLogtidi(final int value, final ConditionEnum condition)
  {
    setLogtidi(value);
    fieldConditions.put(LOG_LOGTIDI_IDX, condition);
  }

  public void setLogevti(final int value)
  {
    logevti = value;
    modifiedFields.add(LOG_LOGEVTI_IDX);
  }

  public int getLogevti()
  {
    return logevti;
  }

  public void setLogevti(final int value, final ConditionEnum condition)
  {
    setLogevti(value);
    fieldConditions.put(LOG_LOGEVTI_IDX, condition);
  }

  /**
   * Integer.parseInt throws NumberFormatException on null or non-decimal text. For example, ("12",
   * "3") yields the key (12, 3) with both indexes marked modified.
   */
  public static LogKeyObj toLogKeyObj(final String logtidi, final String logevti)
  {
    return new LogKeyObj(Integer.parseInt(logtidi), Integer.parseInt(logevti));
  }
}
