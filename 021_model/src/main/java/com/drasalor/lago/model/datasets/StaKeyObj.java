/*
 * Key object for the "sta" table, holding one short field and recording which fields were set and
 * under which condition. The value-taking constructor and the setters add index 0 to the inherited
 * modifiedFields set, and setStakeys with a condition also stores a ConditionEnum in
 * fieldConditions. assign copies the value and replaces all three inherited tracking collections
 * from the source, and clone and the copy constructor rely on it. Equality and hashCode depend
 * only on stakeys.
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

public final class StaKeyObj extends DataSetKey implements Cloneable, CMHashable
{

   private static final long serialVersionUID = 1L;

   public static final int STA_STAKEYS_IDX = 0;

   /**
    * The FieldInfo arguments are used as given. Position 0 here must match STA_STAKEYS_IDX and the
    * switch cases below.
    */
   public static final FieldInfo[] FIELDINFO = new FieldInfo[] 
   {
      new FieldInfo(0, 1, 1, "stakeys", 0, 0),  
   }; 

   public static final TableInfo TABLEINFO = new TableInfo("sta", FIELDINFO, 0);

   private static final int[] KEYLIST = new int[] {STA_STAKEYS_IDX } ;

   private short stakeys;

   // implement standard constructor
   public StaKeyObj()
   {
      clear();
   }

   /**
    * Unlike the no-argument constructor, this one marks field 0 as modified after clear has
    * emptied the set.
    */
   public StaKeyObj(short stakeys)
   {
      clear();
            
      this.stakeys = stakeys;
      modifiedFields.add(0);
   }

   // implement copy constructor
   public StaKeyObj(StaKeyObj dataset)
   {
      assign(dataset);
   }

   // implement standard cloner
   @Override
   public StaKeyObj clone()
   {
      return new StaKeyObj(this);
   }

   // creates the data set this key refers to
   @Override
   public StaData createReferencedDataSet()
   {
      return new StaData();
   }
 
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
   public StaKeyObj createDataSet()
   {
      return new StaKeyObj();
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
  
   public TableRefInfo[] getTableRefInfo()
   {
      // Returns a new empty array on every call, so this key declares no table references of its
      // own.
      return new TableRefInfo[0];
   }


     /**
      * Null is handed to SafeGuard.notNull before the type check. Any other AbstractDataSet
      * subtype throws IllegalArgumentException before anything is changed.
      */
     public void assign(AbstractDataSet value)
     {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof StaKeyObj)
        {
            StaKeyObj dataset = ((StaKeyObj) value);
            stakeys = dataset.stakeys;
            
            // Each collection is cleared before copying, so entries from this key's earlier state
            // do not survive. A null collection on the source leaves the matching collection here
            // empty.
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
            throw new IllegalArgumentException("Expected StaKeyObj");
        }
     }


   @Override
   public void clear()
   {
      // Only the value and modifiedFields are reset; fieldConditions and notBindableFields keep
      // their entries.
      modifiedFields.clear();
      stakeys = 0;
   }

   @Override
   public boolean equals(Object value)
   {
      if (this == value)
      {
         return true;
      }

      if (value instanceof StaKeyObj)
      {
         StaKeyObj other = ((StaKeyObj) value);
         return stakeys == other.stakeys;
      }
      
      return false;
   }

   /**
    * Spreads high bits into low ones with shifts and XORs. For 4096, the first line gives 4096 ^ 1
    * = 4097, and the second gives 4097 ^ 32 ^ 256 = 4385.
    */
   private final int smear(int hashCode)
   {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   @Override
   public int hashCode()
   {
       return smear(stakeys);
   }
    
    
    /**
     * Returns the raw value widened to int, not the smeared one, so it differs from hashCode
     * whenever smearing changes bits: 4096 here versus 4385 from hashCode.
     */
    public int getCMHash()
    {
        return (int)stakeys;
    }

    public short getShortField(int nIdx)
    {
        switch (nIdx)
        {
            case STA_STAKEYS_IDX:
                return stakeys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setShortField(int nIdx, short value)
    {
        switch (nIdx)
        {
            case STA_STAKEYS_IDX:
                stakeys = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only when the index matched, because the default case throws first. An unknown
        // index therefore leaves modifiedFields unchanged.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx)
    {
        switch (nIdx)
        {
            case STA_STAKEYS_IDX:
                return stakeys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList()
    {
        return KEYLIST;
    }
 
   public void setStakeys(short value)
   {
      this.stakeys = value;
      modifiedFields.add(STA_STAKEYS_IDX);
   }

   public short getStakeys()
   {
      return stakeys;
   }

   public void setStakeys(short value, ConditionEnum condition)
   {
      setStakeys(value);
      fieldConditions.put(STA_STAKEYS_IDX, condition);
   }

   /**
    * Short.parseShort throws NumberFormatException for text that is not a decimal number within
    * -32768..32767, such as "40000".
    */
   public static StaKeyObj toStaKeyObj(String stakeys)
   {
      return new StaKeyObj(Short.parseShort(stakeys));
   }
    
} /* End of StaKeyObj */
