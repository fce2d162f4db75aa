/*
 * Carries only the key of a pozh row, field 0, with a one-entry FIELDINFO that repeats PozhData's
 * first entry. A key can be built from an int or parsed from a String, and createReferencedDataSet
 * gives an empty PozhData for the same table. Writes mark index 0 in modifiedFields, and the
 * condition overload stores a ConditionEnum the same way PozhData does. equals, hashCode and
 * getCMHash depend on that one field alone.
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

@SuppressWarnings("unused")
public final class PozhKeyObj
  extends DataSetKey
  implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;
  
  // Arguments: index, flags, type, field name, length, db version
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(0, 1, 2, "pozhlogkeyi", 0,
        LagoDbVersionEnum.LAGO_5_22_0.value)
  };
  
  /**
   * Uses the table name "pozh", the same as PozhData, so getTabName gives the same result for a
   * key and for its row.
   */
  public static final TableInfo TABLEINFO = new TableInfo("pozh", FIELDINFO, 0);
  
  private static final int[] KEYLIST = {0};
  
  // Field Values
  
  private int pozhlogkeyi;
  
  /*
   * Constructors
   */
  public PozhKeyObj()
  {
    clear();
  }
  
  /**
   * Marks index 0 as modified, matching what PozhData's key constructor marks for the same key.
   */
  public PozhKeyObj(int pozhlogkeyi)
  {
    clear();
    this.pozhlogkeyi = pozhlogkeyi;
    this.modifiedFields.add(POZH_POZHLOGKEYI_IDX);
  }
  
  /**
   * copy dataset to object.
   * 
   * @param dataset source
   */
  public PozhKeyObj(PozhKeyObj dataset)
  {
    // Copies the key and all three bookkeeping collections from the source through assign.
    assign(dataset);
  }
  
  /*
   * public methods
   */
  @Override
  public PozhKeyObj clone()
  {
    return new PozhKeyObj(this);
  }
  
  @Override
  public PozhData createReferencedDataSet()
  {
    // Returns a fresh row with default values; the key is not copied into it.
    return new PozhData();
  }
  
  @Override
  public int numFields()
  {
    return FIELDINFO.length;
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
  public PozhKeyObj createDataSet()
  {
    return new PozhKeyObj();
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
  
  @Override
  public TableRefInfo[] getTableRefInfo()
  {
    // Returns a new empty array on each call rather than the shared PozhDataRef array.
    return new TableRefInfo[] {};
  }
  
  @Override
  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");
    // Only another PozhKeyObj is accepted; a full PozhData throws IllegalArgumentException even
    // though it holds the same key.
    if (value instanceof PozhKeyObj)
    {
      final PozhKeyObj dataset = (PozhKeyObj) value;
      this.pozhlogkeyi = dataset.pozhlogkeyi;
      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
        this.modifiedFields.addAll(dataset.getModifiedFields());
      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
        this.fieldConditions.putAll(dataset.getFieldConditions());
      this.notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
        this.notBindableFields.addAll(dataset.getNotBindableFields());
    }
    else
      throw new IllegalArgumentException("Expected PozhKeyObj");
  }
  
  @Override
  public void clear()
  {
    // Empties modifiedFields and zeroes the key; fieldConditions and notBindableFields are left
    // unchanged.
    this.modifiedFields.clear();
    this.pozhlogkeyi = 0;
  }
  
  @Override
  public boolean equals(Object value)
  {
    if (this == value)
      return true;
    if (!(value instanceof PozhKeyObj))
      return false;
    final PozhKeyObj other = (PozhKeyObj) value;
    if (!(this.pozhlogkeyi == other.pozhlogkeyi))
      return false;
    return true;
  }
  
  /**
   * Same mixing as PozhData.smear, so a key and the row it names produce equal hashCode values.
   */
  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }
  
  @Override
  public int hashCode()
  {
    return smear(pozhlogkeyi);
  }
  
  @Override
  public int getCMHash()
  {
    return pozhlogkeyi;
  }
  
  // Field Index Values
  
  public static final int POZH_POZHLOGKEYI_IDX = 0;
  
  @Override
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case POZH_POZHLOGKEYI_IDX:
        return this.pozhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public void setLongField(int nIdx, int value)
  {
    // Unlike PozhData, the writes here go straight to the field and the modified set without an
    // assertIsWriteable call.
    switch (nIdx)
    {
      case POZH_POZHLOGKEYI_IDX:
        this.pozhlogkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }
  
  @Override
  public int getNumericField(int nIdx)
  {
    
    switch (nIdx)
    {
      case POZH_POZHLOGKEYI_IDX:
        return this.pozhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  @Override
  public int[] getKeyList()
  {
    return KEYLIST;
  }
  
  /* pozhlogkeyi - Setter */
  public void setPozhlogkeyi(int value)
  {
    this.pozhlogkeyi = value;
    this.modifiedFields.add(POZH_POZHLOGKEYI_IDX);
  }
  
  /* pozhlogkeyi - Getter */
  public int getPozhlogkeyi()
  {
    return this.pozhlogkeyi;
  }
  
  /**
   * Setze Vergleichsoperator für Feld pozhlogkeyi
   */
  public void setPozhlogkeyi(int value, ConditionEnum condition)
  {
    setPozhlogkeyi(value);
    this.fieldConditions.put(POZH_POZHLOGKEYI_IDX, condition);
  }
  
  /**
   * Integer.parseInt does the conversion, so "42" gives key 42, while null, "" or " 42" throw
   * NumberFormatException.
   */
  public static PozhKeyObj toPozhKeyObj(String pozhlogkeyi)
  {
    return new PozhKeyObj(Integer.parseInt(pozhlogkeyi));
  }
}
