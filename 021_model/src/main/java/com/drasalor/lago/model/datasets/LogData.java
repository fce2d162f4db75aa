/*
 * Represents one row of the log table as a mutable record of eight typed values. Each value can be
 * reached through its named getter and setter, or by index through the typed get/set*Field
 * methods, with FIELDINFO describing each index. Every setter adds the touched index to the
 * inherited modifiedFields collection, and the overloads taking a ConditionEnum also store that
 * condition in fieldConditions. Indexes 0 and 1 form the key: LogKeyObj carries them, the
 * LogKeyObj constructor and createKeyObj convert between the two types, and hashCode and getCMHash
 * read only those values. assign copies the values and all three tracking collections from another
 * LogData, and clone and the copy constructor both go through it; Builder edits a private copy and
 * hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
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

public final class LogData extends DataSet implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  /**
   * These indexes are the positions in FIELDINFO and the numbers stored in modifiedFields and
   * fieldConditions, and the typed accessor switches use them too, so they must stay in step with
   * the FIELDINFO order.
   */
  public static final int LOG_LOGTIDI_IDX    = 0;
  public static final int LOG_LOGEVTI_IDX    = 1;
  public static final int LOG_LOGUSRC_IDX    = 2;
  public static final int LOG_LOGTIMD_IDX    = 3;
  public static final int LOG_LOGTDFI_IDX    = 4;
  public static final int LOG_LOGTYPS_IDX    = 5;
  public static final int LOG_LOGOBJKEYI_IDX = 6;
  public static final int LOG_LOGINFC_IDX    = 7;

  /**
   * Entries are listed in *_IDX order: the first argument of each entry equals its array position,
   * and the name string is the matching field.
   */
  public static final FieldInfo[] FIELDINFO = 
  {
    new FieldInfo(  0,  1, 2, "logtidi",    0,   0),
    new FieldInfo(  1,  1, 2, "logevti",    0,   0),
    new FieldInfo(  2,  0, 14, "logusrc",   40,   0),
    new FieldInfo(  3,  0, 8, "logtimd",     0,   0),
    new FieldInfo(  4,  2, 2, "logtdfi",    0,   0),
    new FieldInfo(  5,  2, 1, "logtyps",    0,   0),
    new FieldInfo(  6,  2, 2, "logobjkeyi", 0,   0),
    new FieldInfo(  7,  2, 14, "loginfc",  250,   0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("log", FIELDINFO, 0);

  /**
   * Indexes 0 and 1, the two key fields; getKeyList returns this same array to every caller, so it
   * must not be modified.
   */
  private static final int[] KEYLIST = {0, 1};

  private int       logtidi;
  private int       logevti;
  private String    logusrc;
  private Date      logtimd;
  private int       logtdfi;
  private short     logtyps;
  private int       logobjkeyi;
  private String    loginfc;

  /**
   * Starts from clear()'s defaults, with nothing marked modified.
   */
  public LogData()
  {
    clear();
  }

  /**
   * Copies the two key values from key, then marks exactly the key indexes (0 and 1) as modified.
   */
  public LogData(final LogKeyObj key)
  {
    clear();
    logtidi = key.getLogtidi();
    logevti = key.getLogevti();
    modifiedFields.clear();
    for (final int field : getKeyList())
    {
      modifiedFields.add(field);
    }
  }

  public LogData(final int logtidi, final int logevti)
  {
    clear();
    this.logtidi = logtidi;
    this.logevti = logevti;
    modifiedFields.add(LOG_LOGTIDI_IDX);
    modifiedFields.add(LOG_LOGEVTI_IDX);
  }

  /**
   * Does not call clear(); every value and all three tracking collections come from assign.
   */
  public LogData(final LogData dataset)
  {
    assign(dataset);
  }

  /**
   * Goes through the copy constructor, so the clone receives its values and tracking state from
   * assign.
   */
  @Override
  public LogData clone()
  {
    return new LogData(this);
  }

  /**
   * These static counterparts of numFields and the getField* methods read the same FIELDINFO
   * entries without needing an instance; an index outside 0..7 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int numLogFields()
  {
    return FIELDINFO.length;
  }

  public static int getLogFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public static String getLogFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public static int getLogFieldFlags(final int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getLogFieldLength(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Turns the -1 "not found" result of indexOf into an IllegalArgumentException, so callers get
   * either a valid index or an exception.
   */
  public static int findLogField(final String fieldName)
  {
    final int nIdx = indexOf(LogData.class, fieldName);
    if (nIdx != -1)
    {
      return nIdx;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
  public LogData createDataSet()
  {
    return new LogData();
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
   * LogDataRef.TABLEREFINFO is an empty array, so the log table lists no references.
   */
  @Override
  public TableRefInfo[] getTableRefInfo()
  {
    return LogDataRef.TABLEREFINFO;
  }

  /**
   * Only another LogData is accepted; any other AbstractDataSet raises IllegalArgumentException.
   * Each tracking collection is cleared before copying, so entries from this instance's earlier
   * state do not survive, and a null collection on the source leaves the target collection empty.
   */
  @Override
  public void assign(final AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof final LogData dataset)
    {
      logtidi = dataset.logtidi;
      logevti = dataset.logevti;
      logusrc = dataset.logusrc;
      logtimd = dataset.logtimd;
      logtdfi = dataset.logtdfi;
      logtyps = dataset.logtyps;
      logobjkeyi = dataset.logobjkeyi;
      loginfc = dataset.loginfc;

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
      throw new IllegalArgumentException("Expected LogData");
    }
  }

  /**
   * Resets the values and modifiedFields only; fieldConditions and notBindableFields keep their
   * entries. The string fields become "" rather than null.
   */
  @Override
  public void clear()
  {
    modifiedFields.clear();

    logtidi = 0;
    logevti = 0;
    logusrc = "";
    // A new Date is built from the default's millisecond value, so this instance gets its own Date
    // object instead of the one getDefaultDate returns.
    logtimd = new Date(CMDate.getDefaultDate().getTime());
    logtdfi = 0;
    logtyps = 0;
    logobjkeyi = 0;
    loginfc = "";
  }

  /**
   * All eight values take part, but modifiedFields, fieldConditions and notBindableFields are
   * ignored, so records with equal data and different tracking state compare equal.
   */
  @Override
  public boolean equals(final Object value)
  {
    if (this == value)
    {
      return true;
    }
    if (value instanceof final LogData other)
    {
      return  
        logtidi == other.logtidi           &&
        logevti == other.logevti           &&
        Objects.equals(logusrc, other.logusrc) &&
        Objects.equals(logtimd, other.logtimd) &&
        logtdfi == other.logtdfi           &&
        logtyps == other.logtyps           &&
        logobjkeyi == other.logobjkeyi     &&
        Objects.equals(loginfc, other.loginfc);
    }
    return false;
  }

  /**
   * Folds high bits into the low bits with unsigned shifts and xors, so the low bits, which hash
   * tables usually index by, also vary with logevti, which sits in the upper half.
   */
  private final int smear(final int hashCode)
  {
    int value = hashCode;
    
    value ^= (value >>> 20) ^ (value >>> 12);
    return (value ^ (value >>> 7) ^ (value >>> 4));
  }
  
  /**
   * Uses only the key fields, which equals also compares, so equal records always hash alike; only
   * the low 16 bits of logevti survive the shift. Example: logtidi 1 and logevti 2 give 0x20001,
   * which smears to 0x22423 = 140323.
   */
  @Override
  public int hashCode()
  {
    return smear(logtidi ^ (logevti << 16));
  }
  
  /**
   * Returns logtidi alone, so records that share logtidi but differ in logevti get the same value.
   */
  @Override
  public int getCMHash()
  {
    return logtidi;
  }

  /**
   * logtyps is the only short field; any other index, even a valid one, throws
   * IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
   */
  @Override
  public short getShortField(final int nIdx)
  {
    switch (nIdx)
    {
      case LOG_LOGTYPS_IDX: return logtyps;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * assertIsWriteable runs before the index is checked, and modifiedFields gains the index only
   * after the value is stored.
   */
  @Override
  public void setShortField(final int nIdx, final short value)
  {
    assertIsWriteable();
    switch (nIdx)
    {
      case LOG_LOGTYPS_IDX: 
      {
        logtyps = value;
        modifiedFields.add(nIdx);
        return;
      }
    }    
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * Covers the four int fields (indexes 0, 1, 4 and 6); the short, string and date fields throw.
   */
  @Override
  public int getLongField(final int nIdx)
  {
    int value;
    switch (nIdx)
    {
      case LOG_LOGTIDI_IDX: value = logtidi; break;
      case LOG_LOGEVTI_IDX: value = logevti; break;
      case LOG_LOGTDFI_IDX: value = logtdfi; break;
      case LOG_LOGOBJKEYI_IDX: value = logobjkeyi; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  /**
   * For an unknown index the switch throws before modifiedFields is touched, so the tracking state
   * stays unchanged.
   */
  @Override
  public void setLongField(final int nIdx, final int value)
  {
    assertIsWriteable();
    switch (nIdx)
    {
      case LOG_LOGTIDI_IDX: logtidi = value; break;
      case LOG_LOGEVTI_IDX: logevti = value; break;
      case LOG_LOGTDFI_IDX: logtdfi = value; break;
      case LOG_LOGOBJKEYI_IDX: logobjkeyi = value; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(final int nIdx)
  {
    String value;
    switch (nIdx)
    {
      case LOG_LOGUSRC_IDX: value = logusrc; break;
      case LOG_LOGINFC_IDX: value = loginfc; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  /**
   * Null is rejected before the switch; indexes 2 and 7 are the only string fields.
   */
  @Override
  public void setStringField(final int nIdx, final String value)
  {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx)
    {
      case LOG_LOGUSRC_IDX: logusrc = value; break;
      case LOG_LOGINFC_IDX: loginfc = value; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Index 3 is the only date field; any other index throws.
   */
  @Override
  public Date getDateTimeField(final int nIdx)
  {
    switch (nIdx)
    {
      case LOG_LOGTIMD_IDX: return logtimd;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setDateTimeField(final int nIdx, final Date value)
  {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx)
    {
      case LOG_LOGTIMD_IDX:
      {
        logtimd = value;
        modifiedFields.add(nIdx);
        return;
      }
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * Reads every integer-valued field, including the short logtyps widened to int. Example: with
   * logtyps set to 3, getNumericField(5) returns 3, while getLongField(5) throws.
   */
  public int getNumericField(final int nIdx)
  {
    int value;
    switch (nIdx)
    {
      case LOG_LOGTIDI_IDX: value = logtidi; break;
      case LOG_LOGEVTI_IDX: value = logevti; break;
      case LOG_LOGTDFI_IDX: value = logtdfi; break;
      case LOG_LOGTYPS_IDX: value = logtyps; break;
      case LOG_LOGOBJKEYI_IDX: value = logobjkeyi; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  /**
   * The new key takes the current values of indexes 0 and 1 and marks both as modified, whatever
   * this record's own modification state.
   */
  @Override
  public LogKeyObj createKeyObj()
  {
    return new LogKeyObj(logtidi, logevti);
  }

  @Override
  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setLogtidi(final int value)
  {
    assertIsWriteable();
    logtidi = value;
    modifiedFields.add(LOG_LOGTIDI_IDX);
  }

  public int getLogtidi()
  {
    return logtidi;
  }

  /**
   * The condition is stored only after setLogtidi returns, so a write rejected by
   * assertIsWriteable records neither the value nor the condition; every ConditionEnum overload
   * below follows the same order.
   */
  public void setLogtidi(final int value, final ConditionEnum condition)
  {
    setLogtidi(value);
    fieldConditions.put(LOG_LOGTIDI_IDX, condition);
  }

  public void setLogevti(final int value)
  {
    assertIsWriteable();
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
   * Here, and in the other String and Date setters, the null check comes before the writeability
   * check.
   */
  public void setLogusrc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    logusrc = value;
    modifiedFields.add(LOG_LOGUSRC_IDX);
  }

  public String getLogusrc()
  {
    return logusrc;
  }

  public void setLogusrc(final String value, final ConditionEnum condition)
  {
    setLogusrc(value);
    fieldConditions.put(LOG_LOGUSRC_IDX, condition);
  }

  public void setLogtimd(final Date value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    logtimd = value;
    modifiedFields.add(LOG_LOGTIMD_IDX);
  }

  public Date getLogtimd()
  {
    return logtimd;
  }

  public void setLogtimd(final Date value, final ConditionEnum condition)
  {
    setLogtimd(value);
    fieldConditions.put(LOG_LOGTIMD_IDX, condition);
  }

  public void setLogtdfi(final int value)
  {
    assertIsWriteable();
    logtdfi = value;
    modifiedFields.add(LOG_LOGTDFI_IDX);
  }

  public int getLogtdfi()
  {
    return logtdfi;
  }

  public void setLogtdfi(final int value, final ConditionEnum condition)
  {
    setLogtdfi(value);
    fieldConditions.put(LOG_LOGTDFI_IDX, condition);
  }

  public void setLogtyps(final short value)
  {
    assertIsWriteable();
    logtyps = value;
    modifiedFields.add(LOG_LOGTYPS_IDX);
  }

  public short getLogtyps()
  {
    return logtyps;
  }

  public void setLogtyps(final short value, final ConditionEnum condition)
  {
    setLogtyps(value);
    fieldConditions.put(LOG_LOGTYPS_IDX, condition);
  }

  public void setLogobjkeyi(final int value)
  {
    assertIsWriteable();
    logobjkeyi = value;
    modifiedFields.add(LOG_LOGOBJKEYI_IDX);
  }

  public int getLogobjkeyi()
  {
    return logobjkeyi;
  }

  public void setLogobjkeyi(final int value, final ConditionEnum condition)
  {
    setLogobjkeyi(value);
    fieldConditions.put(LOG_LOGOBJKEYI_IDX, condition);
  }

  public void setLoginfc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    loginfc = value;
    modifiedFields.add(LOG_LOGINFC_IDX);
  }

  public String getLoginfc()
  {
    return loginfc;
  }

  public void setLoginfc(final String value, final ConditionEnum condition)
  {
    setLoginfc(value);
    fieldConditions.put(LOG_LOGINFC_IDX, condition);
  }

  /**
   * Changes a private LogData through its setters, and build returns copies, so one builder can
   * produce several independent records.
   */
  public static final class Builder
  {
    private final LogData data;

    public Builder()
    {
      data = new LogData();
    }

    /**
     * Clones the argument, so builder changes never reach the caller's instance; a null argument
     * throws NullPointerException at the clone call.
     */
    public Builder(final LogData data)
    {
      this.data = data.clone();
    }

    /**
     * Returns a fresh clone on each call, so later setter calls do not alter records already
     * built.
     */
    public LogData build()
    {
      return data.clone();
    }

    /**
     * Each builder setter forwards to the LogData setter of the same name, with its null and
     * writeability checks, and returns this for chaining.
     */
    public Builder setLogtidi(final int value)
    {
      data.setLogtidi(value);
      return this;
    }

    public Builder setLogtidi(final int value, final ConditionEnum condition)
    {
      data.setLogtidi(value, condition);
      return this;
    }

    public Builder setLogevti(final int value)
    {
      data.setLogevti(value);
      return this;
    }

    public Builder setLogevti(final int value, final ConditionEnum condition)
    {
      data.setLogevti(value, condition);
      return this;
    }

    public Builder setLogusrc(final String value)
    {
      data.setLogusrc(value);
      return this;
    }

    public Builder setLogusrc(final String value, final ConditionEnum condition)
    {
      data.setLogusrc(value, condition);
      return this;
    }

    public Builder setLogtimd(final Date value)
    {
      data.setLogtimd(value);
      return this;
    }

    public Builder setLogtimd(final Date value, final ConditionEnum condition)
    {
      data.setLogtimd(value, condition);
      return this;
    }

    public Builder setLogtdfi(final int value)
    {
      data.setLogtdfi(value);
      return this;
    }

    public Builder setLogtdfi(final int value, final ConditionEnum condition)
    {
      data.setLogtdfi(value, condition);
      return this;
    }

    public Builder setLogtyps(final short value)
    {
      data.setLogtyps(value);
      return this;
    }

    public Builder setLogtyps(final short value, final ConditionEnum condition)
    {
      data.setLogtyps(value, condition);
      return this;
    }

    public Builder setLogobjkeyi(final int value)
    {
      data.setLogobjkeyi(value);
      return this;
    }

    public Builder setLogobjkeyi(final int value, final ConditionEnum condition)
    {
      data.setLogobjkeyi(value, condition);
      return this;
    }

    public Builder setLoginfc(final String value)
    {
      data.setLoginfc(value);
      return this;
    }

    public Builder setLoginfc(final String value, final ConditionEnum condition)
    {
      data.setLoginfc(value, condition);
      return this;
    }
  }
}
