/*
 * Carries the integer key of the "fcz" table on its own, with the same table name and field 0
 * metadata as FczData. FczData.createKeyObj produces one and the FczData(FczKeyObj) constructor
 * consumes one, while createReferencedDataSet goes the other way and returns an empty FczData.
 * Setting the key marks index 0 in modifiedFields, and the conditional setter also stores a
 * ConditionEnum. Equality and hashing use only fczkeyi.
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

public final class FczKeyObj extends DataSetKey implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  // Field Indices
  public static final int FCZ_FCZKEYI_IDX = 0;

  public final static FieldInfo[] FIELDINFO = 
  {
     new FieldInfo(FCZ_FCZKEYI_IDX, 1, 2, "fczkeyi", 0, 0),
  };

  // Table Info (static)
  public final static TableInfo TABLEINFO = new TableInfo("fcz", FIELDINFO, LagoDbVersionEnum.LAGO_5_15_0.value);
  /**
   * Only index 0 is a key field.
   */
  private static final int[] KEYLIST = new int[] { 0 };

  // Field Definitions
  private int fczkeyi;


  // Constructors
  public FczKeyObj() 
  {
      clear();
  }
  
  /**
   * Marks field 0 as modified even for 0, so FczKeyObj(0) differs in tracking from new FczKeyObj()
   * though both hold 0.
   */
  public FczKeyObj(int fczkeyi) 
  {
    clear();
    this.fczkeyi = fczkeyi;
    modifiedFields.add(FCZ_FCZKEYI_IDX);
  }


  public FczKeyObj(FczKeyObj dataset)
  {
    // The copy goes through assign, which copies the value and the three tracking collections.
    assign(dataset);
  }


    // Methods
  @Override
  public FczKeyObj clone()
  {
    return new FczKeyObj(this);
  }


  @Override
  public FczData createReferencedDataSet()
  {
    return new FczData();
  }

  
  /**
   * The metadata accessors index FIELDINFO directly, so an index other than 0 raises
   * ArrayIndexOutOfBoundsException.
   */
  public int numFields()
  {
    return FIELDINFO.length;
  }

  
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
  public FczKeyObj createDataSet()
  {
    return new FczKeyObj();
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
   * A new empty array on each call: the key declares no references of its own, whereas FczData
   * returns FczDataRef.TABLEREFINFO.
   */
  public TableRefInfo[] getTableRefInfo()
  {
    return new TableRefInfo[0];
  }


  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");
    
    if (value instanceof FczKeyObj)
    {
      FczKeyObj dataset = (FczKeyObj)value;
      
      // Fields
      fczkeyi = dataset.fczkeyi;
      
      // Field infos 
      modifiedFields.clear();
      // Null source collections are skipped, leaving the cleared target empty.
      if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
    }
    else
    {
      throw new IllegalArgumentException("Expected FczKeyObj");
    }
  }
  

  /**
   * Leaves fieldConditions and notBindableFields untouched.
   */
  @Override
  public void clear()
  {
    modifiedFields.clear();
    fczkeyi = 0;
  }

  
  /**
   * Only fczkeyi is compared, so tracking state does not affect equality.
   */
  @Override
  public boolean equals(Object value)
  {
    if (this == value)
      return true;
    if (value instanceof FczKeyObj)
    {
      FczKeyObj other = (FczKeyObj)value;

      if (fczkeyi != other.fczkeyi)
        return false;

      return true;
    }
    return false;
  }
  
  
  /**
   * Same spreading as in FczData, so a key object and a row with the same key get the same
   * hashCode, for example 4385 for key 4096.
   */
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


  public int getCMHash()
  {
    return this.fczkeyi;
  }

  
  // Get Long Field
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
      case FCZ_FCZKEYI_IDX: return fczkeyi;
      default: 
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  
  // Set Long Field
  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
      case FCZ_FCZKEYI_IDX:
         this.fczkeyi = (int)value;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a valid case, since the default branch throws first.
    modifiedFields.add(nIdx);
  }
  
  
  // Numeric Field getter
  @Override
  public int getNumericField(int p_nFieldIdx)
  {
    switch (p_nFieldIdx)
    {
    case FCZ_FCZKEYI_IDX:
      return fczkeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  
  public int[] getKeyList()
  {
    return KEYLIST;
  }
  
  
  /**
   * Unlike the FczData setter, no assertIsWriteable call is made here.
   */
  public void setFczkeyi(int value)
  {
    this.fczkeyi = value;
    modifiedFields.add(FCZ_FCZKEYI_IDX);    
  }


  public int getFczkeyi()
  {
    return this.fczkeyi;
  }


  public void setFczkeyi(int value, ConditionEnum condition)
  {
    setFczkeyi(value);
    fieldConditions.put(FCZ_FCZKEYI_IDX, condition);
  }
  
 
  /**
   * Parses a decimal string, so "7" gives key 7 marked modified; Integer.parseInt throws
   * NumberFormatException for null or non-numeric text.
   */
  public static FczKeyObj toFczKeyObj(String fczkeyi) {
	  return new FczKeyObj(Integer.parseInt(fczkeyi));
  }

}
