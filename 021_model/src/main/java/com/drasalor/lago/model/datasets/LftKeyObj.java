/*
 * Holds the single integer key of the lft table as a DataSetKey, together with the static field
 * and table metadata that the generic accessors such as numFields, getFieldType and getTabName
 * read. Writes through the int constructor, setLongField or setLftkeyi put the field index into
 * the inherited modifiedFields set, and the condition overload also stores a ConditionEnum in
 * fieldConditions. assign copies the value plus modifiedFields, fieldConditions and
 * notBindableFields, and both the copy constructor and clone go through it. equals, hashCode and
 * getCMHash depend only on lftkeyi.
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
 * Dataset class for lft datasets
 */
public final class LftKeyObj extends DataSetKey implements Cloneable, CMHashable{
  private static final long serialVersionUID = 1L;
  
  
  /**
   * Index of the only field; it is both its position in FIELDINFO and the case value the
   * switch-based accessors accept.
   */
  public final static int LFT_LFTKEYI_IDX = 0;

  
  /**
   * The first FieldInfo argument equals the entry's array position, so the get*(nIdx) accessors
   * can index this array directly; any index other than 0 ends in ArrayIndexOutOfBoundsException
   * there.
   */
  public final static FieldInfo[] FIELDINFO =
  {
    new FieldInfo(LFT_LFTKEYI_IDX, 1, 2, "lftkeyi",0, 0)  };
  
  public final static TableInfo TABLEINFO =
    new TableInfo("lft", FIELDINFO, 0);

  /**
   * The key consists of the single lftkeyi field, so this holds just index 0.
   */
  private final static int[] KEYLIST = 
  {
    LFT_LFTKEYI_IDX  };


  
    private int lftkeyi;

    
  /** 
   * Constructor 
   */
  public LftKeyObj()
  {
    clear();    
  }
  
  /** 
   * Constructor 
   */
  public  LftKeyObj(int lftkeyi)
  {
    // clear must run before the field is marked, because it empties modifiedFields; in the reverse
    // order the mark would be lost.
    clear();    
     this.lftkeyi = lftkeyi;
      modifiedFields.add(LFT_LFTKEYI_IDX);
      }
  /** 
   * Copy Constructor 
   */

  public LftKeyObj(LftKeyObj dataset)
  {
    // No clear is needed here, because assign overwrites the value and replaces all three
    // inherited collections with the source's contents.
    assign(dataset);
  }  

 /** Create copy */
  @Override
  public LftKeyObj clone()
  {
    return (new LftKeyObj(this));
  }
  
  /** Create new DataSet for fk */
  @Override
  public LftData createReferencedDataSet()
  {
    return (new LftData());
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
  public LftKeyObj createDataSet()
  {
    return (new LftKeyObj());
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
    // lft has no table references, so an empty array is allocated on every call.
    return (new TableRefInfo[0]);
  }  

  public void assign(AbstractDataSet value) {
      // A null argument is rejected by SafeGuard before any state changes.
      SafeGuard.notNull(value, "DataSet to assign missing");

      if (value instanceof LftKeyObj dataset){
          this.lftkeyi = dataset.lftkeyi;

          // Each collection is emptied before copying, so marks or conditions already on this
          // object do not survive; a null collection on the source leaves the target empty.
          modifiedFields.clear();
          if (dataset.getModifiedFields() != null) {
              modifiedFields.addAll(dataset.getModifiedFields());
          }
          fieldConditions.clear();
          if (dataset.getFieldConditions() != null) {
              fieldConditions.putAll(dataset.getFieldConditions());
          }
          notBindableFields.clear();
          if (dataset.getNotBindableFields() != null) {
              notBindableFields.addAll(dataset.getNotBindableFields());
          }
      } else {
          // Any other dataset type is refused even if it has a field with the same index.
          throw new IllegalArgumentException("Expected LftKeyObj");
      }
  }
  
  /**
   * Set All fields to default values
   */
  @Override
  public void clear()
  {    
    // Resets the value and the modification marks only; fieldConditions and notBindableFields keep
    // their entries.
    modifiedFields.clear();
    lftkeyi = 0;
  }
  
  /**
  * Compare 2 Lft objects for equality
  */
 @Override
 public boolean equals(Object value)
  {
   if (this == value) return true;
   if (value instanceof LftKeyObj) {
         // Only the key value counts, so objects with different modification marks or conditions
         // can still be equal.
         return lftkeyi == ((LftKeyObj) value).lftkeyi;
   }
   return false;
  }


  /**
   * Spreads high bits into low bits; for example 4096 (0x1000) becomes 0x1001 after the first
   * step, then 0x1001 ^ 0x20 ^ 0x100 = 4385.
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

    return smear((lftkeyi));
  }

  /**
   * Unlike hashCode, returns the raw key without smear, so 4096 yields 4096.
   */
  public int getCMHash() {
    return (lftkeyi);
  }
  
  
  
  /** 
   * Get numeric field
   */
  public int getLongField(int nIdx)
  {
    
    // Returns the same value as getNumericField; only index 0 is accepted.
    switch(nIdx)
    {
      case LFT_LFTKEYI_IDX:
        return (lftkeyi);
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
      case LFT_LFTKEYI_IDX:
        lftkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only for a valid index, because the default case throws first.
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
      case LFT_LFTKEYI_IDX:
        return (lftkeyi);
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  /**
   * Returns the same static array on every call.
   */
  public int[] getKeyList() {
    return KEYLIST;
  }
  
  
  
  public void setLftkeyi(int value) {
    this.lftkeyi = value;
    modifiedFields.add(LFT_LFTKEYI_IDX);
   }
  
  
  
  
  
  
  
  
  
   public int getLftkeyi() {
    return lftkeyi;
   }
  
  
  
  
  
  
  
  
    /**
     * The value is set and marked first, then the condition is recorded under the same index.
     */
    public void setLftkeyi(int value, ConditionEnum condition) {
    setLftkeyi(value);
    fieldConditions.put(LFT_LFTKEYI_IDX, condition);
  }
 


    public static LftKeyObj toLftKeyObj(String lftkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
        // out-of-int-range text; "007" gives a key of 7.
        return (new LftKeyObj(Integer.parseInt(lftkeyi)));
    }

}  // Class
