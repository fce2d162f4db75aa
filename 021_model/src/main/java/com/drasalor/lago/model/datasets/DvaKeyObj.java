/*
 * Key object for the "dva" table, holding a single int field, dvakeyi, described by the static
 * FIELDINFO, TABLEINFO and KEYLIST arrays. Every write path (the int constructor, setDvakeyi and
 * setLongField) also records the field index in the inherited modifiedFields collection. The
 * condition overload additionally stores a ConditionEnum in fieldConditions. Equality and hashing
 * use only the key value, so two keys with the same dvakeyi match no matter which fields are
 * marked modified.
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

public final class DvaKeyObj extends DataSetKey implements Cloneable, CMHashable
{
   private static final long serialVersionUID = 1L;
   
   public static final int DVA_DVAKEYI_IDX = 0;

   /**
    * Each entry's array position must equal its index constant, because the index-based getters
    * below read FIELDINFO[nIdx] directly; any index other than 0 raises
    * ArrayIndexOutOfBoundsException there.
    */
   public static final FieldInfo FIELDINFO[] =
   {
      new FieldInfo(DVA_DVAKEYI_IDX, 1, 2, "dvakeyi" , 0, 0)
   };

   public static final TableInfo TABLEINFO = new TableInfo("dva", FIELDINFO, 0);

   /**
    * Returned as-is by getKeyList, so every caller shares this one array.
    */
   private static final int KEYLIST[] =
   {
      DVA_DVAKEYI_IDX
   };
   
   private int dvakeyi;

   public DvaKeyObj()
   {
      clear();
   }

   /**
    * Unlike the default constructor, this marks dvakeyi as modified, so even a key of 0 counts as
    * set.
    */
   public DvaKeyObj(int dvakeyi)
   {
      clear();

      this.dvakeyi = dvakeyi;
      super.modifiedFields.add(Integer.valueOf(DVA_DVAKEYI_IDX));
   }

   /**
    * assign clears and refills modifiedFields, fieldConditions and notBindableFields from the
    * source, so the copy carries the same change tracking and conditions, not only the value.
    */
   public DvaKeyObj(DvaKeyObj dataset)
   {
      assign(dataset);
   }

   public DvaKeyObj clone()
   {
      return new DvaKeyObj(this);
   }

   public DvaData createReferencedDataSet()
   {
      return new DvaData();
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
   
   public DvaKeyObj createDataSet()
   {
      return new DvaKeyObj();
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
      // The table declares no references, and a new empty array is returned on each call.
      return new TableRefInfo[0];
   }

   public void assign(AbstractDataSet value)
   {
      SafeGuard.notNull(value, "DataSet to assign missing");
      
      if (value instanceof DvaKeyObj)
      {
         DvaKeyObj dataset = (DvaKeyObj)value;
         
         this.dvakeyi = dataset.dvakeyi;
         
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
      {
         throw new IllegalArgumentException("Expected DvaKeyObj");
      }
   }
   
   /**
    * Resets only the value and the modified marks; fieldConditions and notBindableFields keep
    * their contents.
    */
   public void clear()
   {
      modifiedFields.clear();

      this.dvakeyi = 0;
   }
   
   public boolean equals(Object value)
   {
      if(this == value)
      {
         return true;
      }
      else if(value instanceof DvaKeyObj)
      {
         DvaKeyObj other = (DvaKeyObj)value;
         return (this.dvakeyi == other.dvakeyi);
      }
      else
      {
         return false;
      }
   }
   

   /**
    * Folds high bits into low ones by XOR-shifting. For 4096, the first step gives 4096 ^ 1 = 4097
    * and the second gives 4097 ^ 32 ^ 256 = 4385, while 0 stays 0.
    */
   private final int smear(int hashCode)
   {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }
   
   public int hashCode()
   {
      return smear(this.dvakeyi);
   }
   
   /**
    * Returns the raw key rather than the smeared hashCode value.
    */
   public int getCMHash()
   {
      return dvakeyi;
   }
   
   public int getLongField(int nIdx)
   {
      switch (nIdx)
      {
      case DVA_DVAKEYI_IDX: return dvakeyi;
   
      // Index 0 is the only int field; any other index is rejected with the type-mismatch message.
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   
   public void setLongField(int nIdx, int value)
   {
      switch (nIdx)
      {
      case DVA_DVAKEYI_IDX: this.dvakeyi = value; break;
   
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   
      // Reached only for a valid index, since the default branch throws first.
      modifiedFields.add(Integer.valueOf(nIdx));
   }

   public int getNumericField(int nIdx)
   {
      switch (nIdx)
      {
      case DVA_DVAKEYI_IDX: return dvakeyi;
   
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   
   public int[] getKeyList()
   {
      return DvaKeyObj.KEYLIST;
   }

	/**
	 * Sets the value of the field dvakeyi
	 * @param value new value
	 */
   public void setDvakeyi(int value)
   {
      this.dvakeyi = value;
      super.modifiedFields.add(Integer.valueOf(DVA_DVAKEYI_IDX));
   }

	/**
	 * Retrieves the value of the field dvakeyi
	 * @return the value of the field
	 */
   public int getDvakeyi()
   {
      return this.dvakeyi;
   }

   public void setDvakeyi(int value, ConditionEnum condition)
   {
      this.setDvakeyi(value);
      fieldConditions.put(Integer.valueOf(DVA_DVAKEYI_IDX), condition);
   }

   /**
    * Integer.parseInt throws NumberFormatException for text that is not a base-10 int. The result
    * is marked modified through the int constructor.
    */
   public static DvaKeyObj toDvaKeyObj(String dvakeyi)
   {
      DvaKeyObj result = new DvaKeyObj(Integer.parseInt(dvakeyi));
      return result;
   }

}
