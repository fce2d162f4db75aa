/*
 * Holds one row of the "fcz" table: an integer key, two further integer fields and a date, with
 * static field metadata and references shared by every instance. Each write, whether through a
 * typed setter, setLongField or setDateTimeField, calls assertIsWriteable before storing and then
 * adds the field index to modifiedFields, and the conditional setters also record a ConditionEnum
 * in fieldConditions. The generic accessors dispatch on the index constants, so index 3 is reached
 * only through the date methods and indices 0 to 2 only through the integer ones. The nested
 * Builder works on a private clone and hands out a further clone from build.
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

public final class FczData extends DataSet implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  // Field Indices
  public static final int FCZ_FCZKEYI_IDX = 0;
  public static final int FCZ_FCZATYKEYI_IDX = 1;
  public static final int FCZ_FCZFTYKEYI_IDX = 2;
  public static final int FCZ_FCZDLAD_IDX = 3;

  // Field Info (static)
  public final static FieldInfo[] FIELDINFO = 
  { 
     new FieldInfo(FCZ_FCZKEYI_IDX, 1, 2, "fczkeyi", 0, 0),
     new FieldInfo(FCZ_FCZATYKEYI_IDX, 10, 2, "fczatykeyi", 0, 0),
     new FieldInfo(FCZ_FCZFTYKEYI_IDX, 10, 2, "fczftykeyi", 0, 0),
     new FieldInfo(FCZ_FCZDLAD_IDX, 2, 8, "fczdlad", 0, 0),
  };

  // Table Info (static)
  public final static TableInfo TABLEINFO = new TableInfo("fcz", FIELDINFO, LagoDbVersionEnum.LAGO_5_15_0.value);
  /**
   * Only fczkeyi (index 0) forms the key, which the key constructor and createKeyObj rely on.
   */
  private static final int[] KEYLIST = new int[] { 0 };

  // Field Definitions
  private int fczkeyi;
  private int fczatykeyi;
  private int fczftykeyi;
  /**
   * Kept non-null: clear fills it with a default date and both date setters reject null through
   * SafeGuard.
   */
  private java.util.Date fczdlad;

  // Constructors
  public FczData()
  {
    clear();
  }

  /**
   * Builds a row holding only the key: after clear, modifiedFields is rebuilt from getKeyList, so
   * only index 0 is marked and the other fields keep their cleared values. A null key throws
   * NullPointerException at getFczkeyi.
   */
  public FczData(FczKeyObj key)
  {
    clear();
    fczkeyi = key.getFczkeyi();
    modifiedFields.clear();
    for (int idx : getKeyList())
    {
      modifiedFields.add(idx);
    }
  }

  /**
   * Same result as the key-object constructor, but from a raw key value.
   */
  public FczData(int fczkeyi)
  {
    clear();
    this.fczkeyi = fczkeyi;
    modifiedFields.add(FCZ_FCZKEYI_IDX);
  }

  public FczData(FczData dataset)
  {
    // assign copies the Date reference, so the copy and its source share one Date object; the same
    // holds for clone and Builder.build.
    assign(dataset);
  }

  // Methods
  @Override
  public FczData clone()
  {
    return new FczData(this);
  }

  public static int numFczFields()
  {
    return FIELDINFO.length;
  }

  public static int getFczFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public static String getFczFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public static int getFczFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getFczFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Returns the index of a named field, turning a result of -1 from indexOf into an
   * IllegalArgumentException that names the field.
   */
  public static int findFczField(String fieldName)
  {
	  int index = indexOf(FczData.class, fieldName);
	  if(index != -1) {
		  return index;
	  }
	  throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }
  
  public int numFields()
  {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public FczData createDataSet()
  {
    return new FczData();
  }

  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr()
  {
    return FIELDINFO;
  }

  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }

  /**
   * Returns the shared static array from FczDataRef itself, so every caller sees the same entries.
   */
  public TableRefInfo[] getTableRefInfo()
  {
    return FczDataRef.TABLEREFINFO;
  }

  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof FczData)
    {
      FczData dataset = (FczData) value;

      // Fields
      fczkeyi = dataset.fczkeyi;
      fczatykeyi = dataset.fczatykeyi;
      fczftykeyi = dataset.fczftykeyi;
      fczdlad = dataset.fczdlad;

      // Field infos 
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
    }
    else
    {
      throw new IllegalArgumentException("Expected FczData");
    }
  }

  /**
   * Resets values and modifiedFields only, so conditions and not-bindable fields survive. The
   * default date is copied into a new Date object for each instance.
   */
  public void clear()
  {
    modifiedFields.clear();
    fczkeyi = 0;
    fczatykeyi = 0;
    fczftykeyi = 0;
    fczdlad = new java.util.Date(CMDate.getDefaultDate().getTime());
  }

  /**
   * Compares all four fields, the date through Objects.equals; hashCode uses only fczkeyi, which
   * stays consistent because equal rows have equal keys.
   */
  @Override
  public boolean equals(Object value)
  {
    if (this == value)
      return true;
    if (value instanceof FczData)
    {
      FczData other = (FczData) value;

      if (fczkeyi != other.fczkeyi)
        return false;
      if (fczatykeyi != other.fczatykeyi)
        return false;
      if (fczftykeyi != other.fczftykeyi)
        return false;
      if (!java.util.Objects.equals(fczdlad, other.fczdlad))
        return false;

      return true;
    }
    return false;
  }

  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode()
  {
    return smear(fczkeyi);
  }

  /**
   * Raw key value, unlike the smeared hashCode: for key 4096 this gives 4096 while hashCode gives
   * 4385.
   */
  public int getCMHash()
  {
    return this.fczkeyi;
  }

  // Get Long Field
  @Override
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
    case FCZ_FCZKEYI_IDX:
      return fczkeyi;
    case FCZ_FCZATYKEYI_IDX:
      return fczatykeyi;
    case FCZ_FCZFTYKEYI_IDX:
      return fczftykeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // Set Long Field
  @Override
  public void setLongField(int nIdx, int value)
  {
    // The write check runs before the index is examined, and modifiedFields is updated only after
    // a valid case, since the default branch throws first.
    assertIsWriteable();
    switch (nIdx)
    {
    case FCZ_FCZKEYI_IDX:
      fczkeyi = (int) value;
      break;
    case FCZ_FCZATYKEYI_IDX:
      fczatykeyi = (int) value;
      break;
    case FCZ_FCZFTYKEYI_IDX:
      fczftykeyi = (int) value;
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  // Get DateTime Field
  @Override
  public java.util.Date getDateTimeField(int nIdx)
  {
    switch (nIdx)
    {
    case FCZ_FCZDLAD_IDX:
      return fczdlad;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // Set DateTime Field
  @Override
  public void setDateTimeField(int nIdx, java.util.Date value)
  {
    assertIsWriteable();
    // Null is rejected before the index is checked, and index 3 is the only accepted one.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx)
    {
    case FCZ_FCZDLAD_IDX:
      fczdlad = value;
      modifiedFields.add(nIdx);
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // Numeric Field getter
  public int getNumericField(int p_nFieldIdx)
  {
    // Same mapping as getLongField; the date field has no numeric form and throws.
    switch (p_nFieldIdx)
    {
    case FCZ_FCZKEYI_IDX:
      return fczkeyi;
    case FCZ_FCZATYKEYI_IDX:
      return fczatykeyi;
    case FCZ_FCZFTYKEYI_IDX:
      return fczftykeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public FczKeyObj createKeyObj()
  {
    // The new key object has field 0 marked modified regardless of which fields are marked on this
    // row.
    return new FczKeyObj(fczkeyi);
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setFczkeyi(int value)
  {
    assertIsWriteable();
    fczkeyi = value;
    modifiedFields.add(FCZ_FCZKEYI_IDX);
  }

  public int getFczkeyi()
  {
    return fczkeyi;
  }

  /**
   * Stores the value through the plain setter, so the write check and modified mark apply, then
   * records the condition for index 0.
   */
  public void setFczkeyi(int value, ConditionEnum condition)
  {
    setFczkeyi(value);
    fieldConditions.put(FCZ_FCZKEYI_IDX, condition);
  }

  public void setFczatykeyi(int value)
  {
    assertIsWriteable();
    fczatykeyi = value;
    modifiedFields.add(FCZ_FCZATYKEYI_IDX);
  }

  public int getFczatykeyi()
  {
    return fczatykeyi;
  }

  public void setFczatykeyi(int value, ConditionEnum condition)
  {
    setFczatykeyi(value);
    fieldConditions.put(FCZ_FCZATYKEYI_IDX, condition);
  }

  public void setFczftykeyi(int value)
  {
    assertIsWriteable();
    fczftykeyi = value;
    modifiedFields.add(FCZ_FCZFTYKEYI_IDX);
  }

  public int getFczftykeyi()
  {
    return fczftykeyi;
  }

  public void setFczftykeyi(int value, ConditionEnum condition)
  {
    setFczftykeyi(value);
    fieldConditions.put(FCZ_FCZFTYKEYI_IDX, condition);
  }

  public void setFczdlad(java.util.Date value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    fczdlad = value;
    modifiedFields.add(FCZ_FCZDLAD_IDX);
  }

  public java.util.Date getFczdlad()
  {
    return fczdlad;
  }

  public void setFczdlad(java.util.Date value, ConditionEnum condition)
  {
    setFczdlad(value);
    fieldConditions.put(FCZ_FCZDLAD_IDX, condition);
  }

  // Builder Class for FczData
  public static final class Builder
  {
    /**
     * The builder's own copy, never handed out directly.
     */
    private final FczData data;

    public Builder()
    {
      data = new FczData();
    }

    public Builder(FczData data)
    {
      // Cloning keeps later builder calls from changing the caller's object.
      this.data = data.clone();
    }

    public FczData build()
    {
      // Each build returns a separate copy, so one builder can produce several rows without later
      // setters touching earlier results.
      return data.clone();
    }

    public Builder setFczkeyi(int value)
    {
      data.setFczkeyi(value);
      return this;
    }

    public Builder setFczkeyi(int value, ConditionEnum condition)
    {
      data.setFczkeyi(value, condition);
      return this;
    }

    public Builder setFczatykeyi(int value)
    {
      data.setFczatykeyi(value);
      return this;
    }

    public Builder setFczatykeyi(int value, ConditionEnum condition)
    {
      data.setFczatykeyi(value, condition);
      return this;
    }

    public Builder setFczftykeyi(int value)
    {
      data.setFczftykeyi(value);
      return this;
    }

    public Builder setFczftykeyi(int value, ConditionEnum condition)
    {
      data.setFczftykeyi(value, condition);
      return this;
    }

    public Builder setFczdlad(java.util.Date value)
    {
      data.setFczdlad(value);
      return this;
    }

    public Builder setFczdlad(java.util.Date value, ConditionEnum condition)
    {
      data.setFczdlad(value, condition);
      return this;
    }
  }
}
