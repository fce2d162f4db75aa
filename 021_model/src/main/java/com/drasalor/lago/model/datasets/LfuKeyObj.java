/*
 * Holds the composite (lfulfskeyi, lfudstkeyi) key of the lfu table, the object that
 * LfuData.createKeyObj produces and the LfuData(LfuKeyObj) constructor consumes. Field indexes and
 * FIELDINFO positions match those of the two key fields in LfuData. Setters record the index in
 * the inherited modifiedFields, and the condition overloads also write fieldConditions; unlike
 * LfuData, none of them calls assertIsWriteable. hashCode and getCMHash use the same formulas as
 * LfuData, so a key and a row with the same key values give the same results.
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
 * Dataset class for lfu datasets
 */
public final class LfuKeyObj extends DataSetKey implements Cloneable, CMHashable{
  private static final long serialVersionUID = 1L;
  
  
  /**
   * Same index values as LfuData, so an index taken from either class selects the same key field.
   */
  public final static int LFU_LFULFSKEYI_IDX = 0;
public final static int LFU_LFUDSTKEYI_IDX = 1;

  
  public final static FieldInfo[] FIELDINFO =
  {
    new FieldInfo(LFU_LFULFSKEYI_IDX, 9, 2, "lfulfskeyi",0, 0),
    new FieldInfo(LFU_LFUDSTKEYI_IDX, 9, 2, "lfudstkeyi",0, 0)  };
  
  public final static TableInfo TABLEINFO =
    new TableInfo("lfu", FIELDINFO, 0);

  /**
   * Both fields form the key, in FIELDINFO order.
   */
  private final static int[] KEYLIST = 
  {
    LFU_LFULFSKEYI_IDX,
  LFU_LFUDSTKEYI_IDX  };


  
  private int lfulfskeyi;
private int lfudstkeyi;

    
  /** 
   * Constructor 
   */
  public LfuKeyObj()
  {
    clear();    
  }
  
  /** 
   * Constructor 
   */
  public  LfuKeyObj(int lfulfskeyi, int lfudstkeyi)
  {
    // Cleared before the fields are set and marked, so both indexes end up in modifiedFields.
    clear();    
     this.lfulfskeyi = lfulfskeyi;
      modifiedFields.add(LFU_LFULFSKEYI_IDX);
       this.lfudstkeyi = lfudstkeyi;
      modifiedFields.add(LFU_LFUDSTKEYI_IDX);
      }
  /** 
   * Copy Constructor 
   */

  public LfuKeyObj(LfuKeyObj dataset)
  {
    // assign overwrites both values and replaces the three inherited collections, so no clear is
    // needed before it.
    assign(dataset);
  }  

 /** Create copy */
  @Override
  public LfuKeyObj clone()
  {
    return (new LfuKeyObj(this));
  }
  
  /** Create new DataSet for fk */
  @Override
  public LfuData createReferencedDataSet()
  {
    // Returns an empty LfuData; the key values are not copied into it, whereas the
    // LfuData(LfuKeyObj) constructor does copy them.
    return (new LfuData());
  }  

  /** Get num fields */
  public int numFields()
  {
    return (FIELDINFO.length);
  }  
  
  /** Get field type */
  public int getFieldType(int nIdx)
  {
    return (FIELDINFO[nIdx].getType());
  }  
  
  /** Get field name */
  public String getFieldName(int nIdx)
  {
    return (FIELDINFO[nIdx].getField());
  }  
  
  /** Get field flags */
  public int getFieldFlags(int nIdx)
  {
    return (FIELDINFO[nIdx].getFlags());
  }  
  
  /** Get field length */
  public int getFieldLen(int nIdx)
  {
    return (FIELDINFO[nIdx].getLength());
  }  
  
 /** 
   * Create new DataSet of own type 
   */
  @Override
  public LfuKeyObj createDataSet()
  {
    return (new LfuKeyObj());
  }


  /** Get database table name */
  public String getTabName()
  {
    return (TABLEINFO.getTable());
  }  

  /** Get fieldinfo array */
  public FieldInfo[] getFieldInfoArr()
  {
    return (FIELDINFO);
  }


  /** Get table info */
  public TableInfo getTableInfo()
  {
    return (TABLEINFO);
  }  

  /** Get table reference info */
  public TableRefInfo[] getTableRefInfo()
  {
    // No references, so an empty array is allocated on every call.
    return (new TableRefInfo[0]);
  }  

  public void assign(AbstractDataSet value)
  {
    // A null argument is rejected before either field is assigned.
    SafeGuard.notNull(value,"DataSet to assign missing"); 

    if (value instanceof LfuKeyObj)
    {
      LfuKeyObj dataset = (LfuKeyObj)value;
      this.lfulfskeyi = dataset.lfulfskeyi;
this.lfudstkeyi = dataset.lfudstkeyi;

      // Each target collection is emptied before copying; a null collection on the source leaves
      // it empty.
      modifiedFields.clear();
      if(dataset.getModifiedFields() != null)
      {
        modifiedFields.addAll(dataset.getModifiedFields());      
      }
      fieldConditions.clear();
      if(dataset.getFieldConditions() != null)
      {
        fieldConditions.putAll(dataset.getFieldConditions());            
      }
      notBindableFields.clear();
      if(dataset.getNotBindableFields() != null)
      {
          notBindableFields.addAll(dataset.getNotBindableFields());            
      }
    } else {
      // Only LfuKeyObj is accepted, so a full LfuData row cannot be assigned here.
      throw new IllegalArgumentException("Expected LfuKeyObj");
    }
  }
  
  /**
   * Set All fields to default values
   */
  @Override
  public void clear()
  {    
    // Resets both keys and the marks; fieldConditions and notBindableFields keep their entries.
    modifiedFields.clear();
    lfulfskeyi = 0;
lfudstkeyi = 0;
  }
  
  /**
  * Compare 2 Lfu objects for equality
  */
 @Override
 public boolean equals(Object value)
  {
   if (this == value) return true;
   if (value instanceof LfuKeyObj) {
         // Both key values must match; marks and conditions are ignored.
         return lfulfskeyi == ((LfuKeyObj) value).lfulfskeyi && lfudstkeyi == ((LfuKeyObj) value).lfudstkeyi;
   }
   return false;
  }


  /**
   * Same bit spreading as in LfuData, so equal key pairs hash the same in both classes.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
}


  /**
   * Hashcode
   */
  @Override
  public int hashCode()
  {

    // Keys (3, 2) combine to 0x20003, which smear turns into 140321; bits 16 and up of lfudstkeyi
    // do not affect the result.
    return smear(((lfulfskeyi ^ (lfudstkeyi << 16))));
  }

  public int getCMHash() {
    // Only the first key counts, so all keys sharing lfulfskeyi give the same value.
    return (lfulfskeyi);
  }
  
  
  
  /** 
   * Get numeric field
   */
  public int getLongField(int nIdx)
  {
    
    // getLongField and getNumericField return the same values for indexes 0 and 1 and throw for
    // anything else.
    switch(nIdx)
    {
      case LFU_LFULFSKEYI_IDX:
        return (lfulfskeyi);
      case LFU_LFUDSTKEYI_IDX:
        return (lfudstkeyi);
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }


  /** 
   * Set long field
   */
  public void setLongField(int nIdx, int value)
  {    
    switch(nIdx)
    {
      case LFU_LFULFSKEYI_IDX:
        lfulfskeyi = value;
        break;
      case LFU_LFUDSTKEYI_IDX:
        lfudstkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only for index 0 or 1; other values throw before the mark is added.
    modifiedFields.add(nIdx);
  }
  
  
  
  /**
   * Get numeric field
   */
  @Override
  public int getNumericField(int nIdx)
  {
    switch(nIdx)
    {
      case LFU_LFULFSKEYI_IDX:
        return (lfulfskeyi);
      case LFU_LFUDSTKEYI_IDX:
        return (lfudstkeyi);
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  public int[] getKeyList() {
    return KEYLIST;
  }
  
  
  
  /**
   * Sets and marks without a writeability check.
   */
  public void setLfulfskeyi(int value) {
    this.lfulfskeyi = value;
    modifiedFields.add(LFU_LFULFSKEYI_IDX);
   }
  
  
   public int getLfulfskeyi() {
    return lfulfskeyi;
   }
  
  
  
    public void setLfulfskeyi(int value, ConditionEnum condition) {
    setLfulfskeyi(value);
    fieldConditions.put(LFU_LFULFSKEYI_IDX, condition);
  }
 
  
  
  
  
      
  public void setLfudstkeyi(int value) {
    this.lfudstkeyi = value;
    modifiedFields.add(LFU_LFUDSTKEYI_IDX);
   }
  
  
   public int getLfudstkeyi() {
    return lfudstkeyi;
   }
  
  
  
    /**
     * The value is set and marked first, then the condition is stored under the same index.
     */
    public void setLfudstkeyi(int value, ConditionEnum condition) {
    setLfudstkeyi(value);
    fieldConditions.put(LFU_LFUDSTKEYI_IDX, condition);
  }
 



    /**
     * Both strings go through Integer.parseInt, the first one first, so bad text in the first
     * argument throws NumberFormatException before the second is parsed.
     */
    public static LfuKeyObj toLfuKeyObj(String lfulfskeyi, String lfudstkeyi) {
        return (new LfuKeyObj(Integer.parseInt(lfulfskeyi), Integer.parseInt(lfudstkeyi)));
    }

}  // Class
