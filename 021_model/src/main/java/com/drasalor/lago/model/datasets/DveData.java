/*
 * Row of the "dve" table with three int fields and one short field; all four are listed in
 * KEYLIST, so the whole row also forms its key. Values enter through the constructors, the typed
 * setters, the index-based setShortField and setLongField, or assign. Each setter calls
 * assertIsWriteable before changing anything and then records the field index in modifiedFields,
 * and the ConditionEnum overloads also store a condition in fieldConditions. createKeyObj turns a
 * row into a DveKeyObj, and the DveKeyObj constructor goes the other way. The nested Builder works
 * on a private copy and hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class DveData extends DataSet implements Cloneable, CMHashable
{
   private static final long serialVersionUID = 1L;
   
   public static final int DVE_DVEDOKKEYI_IDX = 0;
   public static final int DVE_DVEKAVKEYI_IDX = 1;
   public static final int DVE_DVEKVEKEYI_IDX = 2;
   public static final int DVE_DVELVLS_IDX = 3;

   /**
    * Entries sit at the position given by their index constant, which the static and instance
    * metadata getters rely on when they index FIELDINFO directly.
    */
   public static final FieldInfo FIELDINFO[] =
   {
      new FieldInfo(DVE_DVEDOKKEYI_IDX, 9, 2, "dvedokkeyi", 0, 0),
      new FieldInfo(DVE_DVEKAVKEYI_IDX, 9, 2, "dvekavkeyi", 0, 0),
      new FieldInfo(DVE_DVEKVEKEYI_IDX, 9, 2, "dvekvekeyi", 0, 0),
      new FieldInfo(DVE_DVELVLS_IDX, 1, 1, "dvelvls", 0, 0)
   };

   public static final TableInfo TABLEINFO = new TableInfo("dve", FIELDINFO, 0);

   /**
    * Every field appears here, so the key list and the field list cover the same four indexes in
    * the same order.
    */
   private static final int KEYLIST[] =
   {
      DVE_DVEDOKKEYI_IDX,
      DVE_DVEKAVKEYI_IDX,
      DVE_DVEKVEKEYI_IDX,
      DVE_DVELVLS_IDX
   };
   
   private int dvedokkeyi;
   private int dvekavkeyi;
   private int dvekvekeyi;
   private short dvelvls;

   public DveData()
   {
      clear();
   }

   /**
    * Copies all four values from the key, then marks every key-list field modified, so a row built
    * from a key reports all columns as set even when their values are 0.
    */
   public DveData(DveKeyObj key)
   {
      clear();

      this.dvedokkeyi = key.getDvedokkeyi();
      this.dvekavkeyi = key.getDvekavkeyi();
      this.dvekvekeyi = key.getDvekvekeyi();
      this.dvelvls = key.getDvelvls();
      modifiedFields.clear();
      for (int field : getKeyList())
         modifiedFields.add(field);
   }

   /**
    * Marks all four fields modified, matching the key-based constructor.
    */
   public DveData(int dvedokkeyi, int dvekavkeyi, int dvekvekeyi, short dvelvls)
   {
      clear();

      this.dvedokkeyi = dvedokkeyi;
      this.dvekavkeyi = dvekavkeyi;
      this.dvekvekeyi = dvekvekeyi;
      this.dvelvls = dvelvls;
      super.modifiedFields.add(Integer.valueOf(DVE_DVEDOKKEYI_IDX));
      super.modifiedFields.add(Integer.valueOf(DVE_DVEKAVKEYI_IDX));
      super.modifiedFields.add(Integer.valueOf(DVE_DVEKVEKEYI_IDX));
      super.modifiedFields.add(Integer.valueOf(DVE_DVELVLS_IDX));
   }

   /**
    * No clear() call here; assign replaces the values and all three tracking collections from the
    * source.
    */
   public DveData(DveData dataset)
   {
      assign(dataset);
   }

   public DveData clone()
   {
      return new DveData(this);
   }

   public static int numDveFields()
   {
      return FIELDINFO.length;
   }

   public static int getDveFieldType(int nIdx)
   {
      return FIELDINFO[nIdx].getType();
   }
   
   public static String getDveFieldName(int nIdx)
   {
      return FIELDINFO[nIdx].getField();
   }

   public static int getDveFieldFlags(int nIdx)
   {
      return FIELDINFO[nIdx].getFlags();
   }
   
   public static int getDveFieldLength(int nIdx)
   {
      return FIELDINFO[nIdx].getLength();
   }
   
   /**
    * indexOf is inherited. A result of -1 means there is no field of that name, and it becomes an
    * IllegalArgumentException that names the field, so callers never see -1.
    */
   public static int findDveField(String fieldName)
   {
      int nIdx = indexOf(DveData.class, fieldName); 
      
      if (nIdx != -1)
         return nIdx;
      else
         throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
   
   public DveData createDataSet()
   {
      return new DveData();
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
      // Returns the shared static array from DveDataRef, so every DveData instance hands out the
      // same three references.
      return DveDataRef.TABLEREFINFO;
   }

   public void assign(AbstractDataSet value)
   {
      SafeGuard.notNull(value, "DataSet to assign missing");
      
      if (value instanceof DveData)
      {
         DveData dataset = (DveData)value;
         
         this.dvedokkeyi = dataset.dvedokkeyi;
         this.dvekavkeyi = dataset.dvekavkeyi;
         this.dvekvekeyi = dataset.dvekvekeyi;
         this.dvelvls = dataset.dvelvls;
         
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
         throw new IllegalArgumentException("Expected DveData");
      }
   }
   
   /**
    * Does not call assertIsWriteable and leaves fieldConditions and notBindableFields untouched;
    * only the values and modified marks are reset.
    */
   public void clear()
   {
      modifiedFields.clear();

      this.dvedokkeyi = 0;
      this.dvekavkeyi = 0;
      this.dvekvekeyi = 0;
      this.dvelvls = 0;
   }
   
   /**
    * Compares the four values only; modified marks and conditions play no part.
    */
   public boolean equals(Object value)
   {
      if(this == value)
      {
         return true;
      }
      else if(value instanceof DveData)
      {
         DveData other = (DveData)value;
         return (this.dvedokkeyi == other.dvedokkeyi)
                  && (this.dvekavkeyi == other.dvekavkeyi)
                  && (this.dvekvekeyi == other.dvekvekeyi)
                  && (this.dvelvls == other.dvelvls);
      }
      else
      {
         return false;
      }
   }
   

   private final int smear(int hashCode)
   {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }
   
   /**
    * Combines the fields by shifting them 0, 8, 16 and 24 bits and XORing, then smears the result.
    * With dvedokkeyi 1, dvekavkeyi 1 and the rest 0, the input is 1 ^ 256 = 257 and smear yields
    * 257 ^ 2 ^ 16 = 275. The shifted values overlap, so distinct rows can share a hash and equals
    * decides.
    */
   public int hashCode()
   {
      return smear(this.dvedokkeyi
                     ^ (this.dvekavkeyi << 8)
                     ^ (this.dvekvekeyi << 16)
                     ^ (this.dvelvls << 24));
   }
   
   /**
    * Uses only dvelvls, widened to int, so rows that differ only in the three int fields get the
    * same value.
    */
   public int getCMHash()
   {
      return dvelvls;
   }
   
   /**
    * Only index 3 holds a short; the int fields are rejected here even though getNumericField
    * would return them.
    */
   public short getShortField(int nIdx)
   {
      switch (nIdx)
      {
      case DVE_DVELVLS_IDX: return dvelvls;
   
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   
   public void setShortField(int nIdx, short value)
   {
      // Checked before the switch runs and before modifiedFields is touched.
      assertIsWriteable();
      
      switch (nIdx)
      {
      case DVE_DVELVLS_IDX: this.dvelvls = value; break;
   
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   
      // Reached only for a valid index, since the default branch throws first.
      modifiedFields.add(Integer.valueOf(nIdx));
   }

   /**
    * Index 3 is the short field and is rejected here, as are indexes outside 0 to 3.
    */
   public int getLongField(int nIdx)
   {
      switch (nIdx)
      {
      case DVE_DVEDOKKEYI_IDX: return dvedokkeyi;
      case DVE_DVEKAVKEYI_IDX: return dvekavkeyi;
      case DVE_DVEKVEKEYI_IDX: return dvekvekeyi;
   
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   
   public void setLongField(int nIdx, int value)
   {
      assertIsWriteable();
      
      switch (nIdx)
      {
      case DVE_DVEDOKKEYI_IDX: this.dvedokkeyi = value; break;
      case DVE_DVEKAVKEYI_IDX: this.dvekavkeyi = value; break;
      case DVE_DVEKVEKEYI_IDX: this.dvekvekeyi = value; break;
   
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   
      modifiedFields.add(Integer.valueOf(nIdx));
   }

   /**
    * The only getter that accepts every index; it widens dvelvls to int.
    */
   public int getNumericField(int nIdx)
   {
      switch (nIdx)
      {
      case DVE_DVEDOKKEYI_IDX: return dvedokkeyi;
      case DVE_DVEKAVKEYI_IDX: return dvekavkeyi;
      case DVE_DVEKVEKEYI_IDX: return dvekvekeyi;
      case DVE_DVELVLS_IDX: return dvelvls;
   
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }
   
   /**
    * Passes the four values in key-list order; modified marks and conditions are not carried over.
    */
   public DveKeyObj createKeyObj()
   {
      return new DveKeyObj(this.dvedokkeyi, this.dvekavkeyi, this.dvekvekeyi, this.dvelvls);
   }

   public int[] getKeyList()
   {
      return DveData.KEYLIST;
   }

	/**
	 * Sets the value of the field dvedokkeyi
	 * @param value new value
	 */
   public void setDvedokkeyi(int value)
   {
      // Checked before the value or its modified mark changes.
      assertIsWriteable();
      this.dvedokkeyi = value;
      super.modifiedFields.add(Integer.valueOf(DVE_DVEDOKKEYI_IDX));
   }

	/**
	 * Retrieves the value of the field dvedokkeyi
	 * @return the value of the field
	 */
   public int getDvedokkeyi()
   {
      return this.dvedokkeyi;
   }

   /**
    * Goes through the plain setter, so the writeability check and modified mark apply before the
    * condition is stored.
    */
   public void setDvedokkeyi(int value, ConditionEnum condition)
   {
      this.setDvedokkeyi(value);
      fieldConditions.put(Integer.valueOf(DVE_DVEDOKKEYI_IDX), condition);
   }

	/**
	 * Sets the value of the field dvekavkeyi
	 * @param value new value
	 */
   public void setDvekavkeyi(int value)
   {
      assertIsWriteable();
      this.dvekavkeyi = value;
      super.modifiedFields.add(Integer.valueOf(DVE_DVEKAVKEYI_IDX));
   }

	/**
	 * Retrieves the value of the field dvekavkeyi
	 * @return the value of the field
	 */
   public int getDvekavkeyi()
   {
      return this.dvekavkeyi;
   }

   public void setDvekavkeyi(int value, ConditionEnum condition)
   {
      this.setDvekavkeyi(value);
      fieldConditions.put(Integer.valueOf(DVE_DVEKAVKEYI_IDX), condition);
   }

	/**
	 * Sets the value of the field dvekvekeyi
	 * @param value new value
	 */
   public void setDvekvekeyi(int value)
   {
      assertIsWriteable();
      this.dvekvekeyi = value;
      super.modifiedFields.add(Integer.valueOf(DVE_DVEKVEKEYI_IDX));
   }

	/**
	 * Retrieves the value of the field dvekvekeyi
	 * @return the value of the field
	 */
   public int getDvekvekeyi()
   {
      return this.dvekvekeyi;
   }

   public void setDvekvekeyi(int value, ConditionEnum condition)
   {
      this.setDvekvekeyi(value);
      fieldConditions.put(Integer.valueOf(DVE_DVEKVEKEYI_IDX), condition);
   }

	/**
	 * Sets the value of the field dvelvls
	 * @param value new value
	 */
   public void setDvelvls(short value)
   {
      assertIsWriteable();
      this.dvelvls = value;
      super.modifiedFields.add(Integer.valueOf(DVE_DVELVLS_IDX));
   }

	/**
	 * Retrieves the value of the field dvelvls
	 * @return the value of the field
	 */
   public short getDvelvls()
   {
      return this.dvelvls;
   }

   public void setDvelvls(short value, ConditionEnum condition)
   {
      this.setDvelvls(value);
      fieldConditions.put(Integer.valueOf(DVE_DVELVLS_IDX), condition);
   }
   
   /**
    * Keeps its own DveData and exposes the row's setters in chainable form. Each call changes that
    * private copy through the row's own setters, so writeability checks and modified marks apply
    * as usual.
    */
   public static final class Builder
   {
      private final DveData data;
      
      public Builder()
      {
         data = new DveData();
      }
      
      /**
       * Clones the given row, so later builder calls never alter the caller's object; a null
       * argument fails here with NullPointerException.
       */
      public Builder(DveData data)
      {
         this.data = data.clone();
      }
      
      /**
       * Returns a new clone each time, so one builder can produce several rows, and later setter
       * calls do not reach rows already built.
       */
      public DveData build()
      {
         return data.clone();
      }
      
   	public Builder setDvedokkeyi(int value)
      {
   		data.setDvedokkeyi(value);
         return this;
      }

      public Builder setDvedokkeyi(int value, ConditionEnum condition)
      {
         data.setDvedokkeyi(value, condition);
         return this;
      }

      
   	public Builder setDvekavkeyi(int value)
      {
   		data.setDvekavkeyi(value);
         return this;
      }

      public Builder setDvekavkeyi(int value, ConditionEnum condition)
      {
         data.setDvekavkeyi(value, condition);
         return this;
      }

      
   	public Builder setDvekvekeyi(int value)
      {
   		data.setDvekvekeyi(value);
         return this;
      }

      public Builder setDvekvekeyi(int value, ConditionEnum condition)
      {
         data.setDvekvekeyi(value, condition);
         return this;
      }

      
   	public Builder setDvelvls(short value)
      {
   		data.setDvelvls(value);
         return this;
      }

      public Builder setDvelvls(short value, ConditionEnum condition)
      {
         data.setDvelvls(value, condition);
         return this;
      }

      
   }
}
