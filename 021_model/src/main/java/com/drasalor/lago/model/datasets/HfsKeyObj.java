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
 * Key-Dataset for Hfs
 */
@SuppressWarnings("all")
public final class HfsKeyObj extends DataSetKey implements Cloneable, CMHashable {

   private static final long serialVersionUID = (long) 1L;

   public static final int HFS_HFSKEYI_IDX = 0;

   /**
    * Same key entry as in HfsData. Its position must equal HFS_HFSKEYI_IDX because lookups index
    * this array directly.
    */
   public static final FieldInfo[] FIELDINFO = new FieldInfo[] {  // array to hold the field names and field types of a table. Needed for database manipulation via statements
      new FieldInfo(HFS_HFSKEYI_IDX, 1, 2, "hfskeyi", 0, 0)
   };

   /**
    * Uses the same table name "hfs" as HfsData.TABLEINFO.
    */
   public static final TableInfo TABLEINFO = new TableInfo("hfs", FIELDINFO, LagoDbVersionEnum.LAGO_5_21_0.value);

   // constant for primary key
   private static final int[] KEYLIST = { HFS_HFSKEYI_IDX };

   private int hfskeyi;

   public HfsKeyObj() {
      super();
      clear();
   }

   /**
    * Marks hfskeyi as modified so the key value counts as set.
    */
   public HfsKeyObj(final int hfskeyi) {
      super();
      clear();
      this.hfskeyi = hfskeyi;

      modifiedFields.add(HFS_HFSKEYI_IDX);
   }

   public HfsKeyObj(final HfsKeyObj dataset) {
      super();
      assign(dataset);
   }

   @Override
   public HfsKeyObj clone() {
      return new HfsKeyObj(this);
   }

   /**
    * Returns an empty HfsData; this key's value is not copied into it.
    */
   @Override
   public HfsData createReferencedDataSet() {
      return new HfsData();
   }

   /**
    * numFields
    *
    * @return number of fields in table
    */
   @Override
   public int numFields() {
      return FIELDINFO.length;
   }

   /**
    * field type
    *
    * @param nIdx
    * @return field type
    */
   @Override
   public int getFieldType(final int nIdx) {
      return FIELDINFO[nIdx].getType();
   }


   /**
    * field name
    *
    * @param nIdx
    * @return field name
    */
   @Override
   public String getFieldName(final int nIdx) {
      return FIELDINFO[nIdx].getField();
   }

   /**
    * field flags
    *
    * @param nIdx
    * @return field flags
    */
   @Override
   public int getFieldFlags(final int nIdx) {
      return FIELDINFO[nIdx].getFlags();
   }


   /**
    * field length
    *
    * @param nIdx
    * @return field length
    */
   @Override
   public int getFieldLen(final int nIdx) {
      return FIELDINFO[nIdx].getLength();
   }

   /**
    * Create a new empty DataSet of this type
    *
    */
   @Override
   public HfsKeyObj createDataSet() {
      return new HfsKeyObj();
   }

   public String getTabName() {
      return TABLEINFO.getTable();
   }

   @Override
   public FieldInfo[] getFieldInfoArr() {
      return FIELDINFO;
   }

   @Override
   public TableInfo getTableInfo() {
      return TABLEINFO;
   }

   @Override
   public TableRefInfo[] getTableRefInfo() {
      // Returns a new empty array on each call.
      return new TableRefInfo[] { };
   }

   /**
    * assign
    *
    * @param value
    */
   public void assign(final AbstractDataSet value) {
      // Null is rejected and other types throw. The three tracking collections are replaced from
      // the source, and a null source collection leaves them empty.
      SafeGuard.notNull(value, "DataSet to assign missing");
      if (value instanceof HfsKeyObj) {
         final HfsKeyObj dataset = (HfsKeyObj) value;
         hfskeyi = dataset.hfskeyi;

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
         throw new IllegalArgumentException("Expected HfsKeyObj");
      }
   }

   /**
    * clear all values
    */
   @Override
   public void clear() {
      // fieldConditions and notBindableFields are not reset here.
      modifiedFields.clear();
      hfskeyi = 0;
   }

   @Override
   public boolean equals(final Object value) {
      if (this == value) {
         return true;
      }
      if (value instanceof HfsKeyObj) {
         final HfsKeyObj other = (HfsKeyObj) value;
         return  hfskeyi == other.hfskeyi ;
      }
      return false;
   }

   /**
    * avalanches bits and returns good hash value distribution
    * @param Hash value to avalanche
    * @return the int avalanche value
    */
   private final int smear( int hashCode )  {
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   @Override
   public int hashCode() {
      // Uses the same smear of hfskeyi as HfsData, so a key and its dataset hash alike. equals
      // still returns false across the two types.
      return smear(hfskeyi);
   }

   @Override
   public int getCMHash() {
      return hfskeyi;
   }

   @Override
   public int getLongField(final int nIdx) {
      switch (nIdx) {
      case HFS_HFSKEYI_IDX:
         return hfskeyi;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   @Override
   public void setLongField(final int nIdx, final int value) {
      // Unlike HfsData.setLongField, there is no writeable check. An unknown index throws before
      // anything is marked.
      switch (nIdx) {
      case HFS_HFSKEYI_IDX:
         hfskeyi = value;
         break;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      modifiedFields.add(nIdx);
   }

   /**
    * Get any numeric value by index
    *
    * @param nIdx
    * @return any numeric value
    */
   @Override
   public int getNumericField(final int nIdx) {
      switch (nIdx) {
      case HFS_HFSKEYI_IDX:
         return hfskeyi;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Get the indices for a field key
    * @return the indices for a field key
    */
   @Override
   public int[] getKeyList() {
      return KEYLIST;
   }

   public void setHfskeyi(final int value) {
      hfskeyi = value;
      modifiedFields.add(HfsKeyObj.HFS_HFSKEYI_IDX);
   }

   /**
    * getter for field "hfskeyi"
    */
   public int getHfskeyi() {
      return hfskeyi;
   }

   public void setHfskeyi(final int hfskeyi, final ConditionEnum condition) {
      setHfskeyi(hfskeyi);
      fieldConditions.put(HfsKeyObj.HFS_HFSKEYI_IDX, condition);
   }

   /**
    * Integer.parseInt throws NumberFormatException on null, non-numeric or out-of-range text. For
    * example, "42" gives a key of 42 with hfskeyi marked modified.
    */
   public static HfsKeyObj toHfsKeyObj(String hfskeyi) {
      return new HfsKeyObj(
         Integer.parseInt(hfskeyi)
      );
   }

   
}
