/*
 * Holds one sai row of two int and two string fields, and tracks which fields were set
 * (modifiedFields) and under which condition (fieldConditions); this tracking state is inherited
 * from DataSet. Every setter, by index or by name, checks writeability, stores the value and marks
 * its index as modified, and the overloads that take a ConditionEnum also record the condition.
 * Equality compares all four values, while hashing and key objects use saikeyi alone. Table
 * metadata comes from the static FIELDINFO and TABLEINFO, and references to other tables come from
 * SaiDataRef. Builder collects setter calls on a private copy and hands out clones.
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

import java.util.Objects;

public final class SaiData extends DataSet implements Cloneable, CMHashable {

   private static final long serialVersionUID = 1L;

   public static final int SAI_SAIKEYI_IDX = 0;

   public static final int SAI_SAIKTYKEYI_IDX = 1;

   public static final int SAI_SAIBEZC_IDX = 2;

   public static final int SAI_SAIINAC_IDX = 3;

   public static final FieldInfo[] FIELDINFO = {
         new FieldInfo(0, 1, 2, "saikeyi", 0, 0),
         new FieldInfo(1, 8, 2, "saiktykeyi", 0, 0),
         new FieldInfo(2, 0, 14, "saibezc", 40, 0),
         new FieldInfo(3, 2, 14, "saiinac", 100, 0)
   };

   /**
    * getTabName and getTableInfo both read from this object, which is built over the same
    * FIELDINFO array.
    */
   public static final TableInfo TABLEINFO = new TableInfo("sai", FIELDINFO, 0);

   /**
    * Only saikeyi is in the key, which is why createKeyObj and hashCode use it alone.
    */
   private static final int[] KEYLIST = {
         0
   };

   private int saikeyi;

   private int saiktykeyi;

   private String saibezc;

   private String saiinac;

   public SaiData() {
      this.clear();
   }

   /**
    * clear already empties modifiedFields. The second clear and the loop leave exactly the key
    * fields marked, here index 0, so the new record shows only its key as set.
    */
   public SaiData( final SaiKeyObj key ) {
      this.clear();
      this.saikeyi = key.getSaikeyi();
      this.modifiedFields.clear();
      for (final int field : this.getKeyList()) {
         this.modifiedFields.add(field);
      }
   }

   /**
    * Gives the same result as the key-object constructor: all fields reset and only
    * SAI_SAIKEYI_IDX marked as modified.
    */
   public SaiData( final int saikeyi ) {
      this.clear();
      this.saikeyi = saikeyi;
      this.modifiedFields.add(SaiData.SAI_SAIKEYI_IDX);
   }

   /**
    * assign copies the values and also the modified, condition and not-bindable collections, so
    * the copy reports the same changes. A null argument fails in SafeGuard.notNull.
    */
   public SaiData( final SaiData dataset ) {
      this.assign(dataset);
   }

   @Override
   public SaiData clone() {
      return new SaiData(this);
   }

   public static int numSaiFields() {
      return FIELDINFO.length;
   }

   public static int getSaiFieldType( final int nIdx ) {
      return FIELDINFO[nIdx].getType();
   }

   public static String getSaiFieldName( final int nIdx ) {
      return FIELDINFO[nIdx].getField();
   }

   public static int getSaiFieldFlags( final int nIdx ) {
      return FIELDINFO[nIdx].getFlags();
   }

   public static int getSaiFieldLength( final int nIdx ) {
      return FIELDINFO[nIdx].getLength();
   }

   public static int findSaiField( final String fieldName ) {
      // DataSet.indexOf signals an unknown name with -1, which is turned into
      // IllegalArgumentException here.
      final int indexOf = DataSet.indexOf(SaiData.class, fieldName);
      if (indexOf != -1) {
         return indexOf;
      } else {
         throw new IllegalArgumentException("Illegal field name: " + fieldName);
      }
   }

   public int numFields() {
      return FIELDINFO.length;
   }

   @Override
   public int getFieldType( final int nIdx ) {
      return FIELDINFO[nIdx].getType();
   }

   public String getFieldName( final int nIdx ) {
      return FIELDINFO[nIdx].getField();
   }

   public int getFieldFlags( final int nIdx ) {
      return FIELDINFO[nIdx].getFlags();
   }

   public int getFieldLen( final int nIdx ) {
      return FIELDINFO[nIdx].getLength();
   }

   @Override
   public SaiData createDataSet() {
      return new SaiData();
   }

   public String getTabName() {
      return TABLEINFO.getTable();
   }

   public FieldInfo[] getFieldInfoArr() {
      return FIELDINFO;
   }

   public TableInfo getTableInfo() {
      return TABLEINFO;
   }

   /**
    * The links are defined in SaiDataRef, so every instance returns the same shared array.
    */
   public TableRefInfo[] getTableRefInfo() {
      return SaiDataRef.TABLEREFINFO;
   }

   public void assign( final AbstractDataSet value ) {
      SafeGuard.notNull(value, "DataSet to assign missing");
      if (value instanceof SaiData) {
         final SaiData dataset = (SaiData) value;
         this.saikeyi = dataset.saikeyi;
         this.saiktykeyi = dataset.saiktykeyi;
         this.saibezc = dataset.saibezc;
         this.saiinac = dataset.saiinac;
         // Each tracking collection is emptied before copying, so none of this object's earlier
         // state survives. A null collection on the source leaves the matching collection here
         // empty.
         this.modifiedFields.clear();
         if (dataset.getModifiedFields() != null) {
            this.modifiedFields.addAll(dataset.getModifiedFields());
         }
         this.fieldConditions.clear();
         if (dataset.getFieldConditions() != null) {
            this.fieldConditions.putAll(dataset.getFieldConditions());
         }
         this.notBindableFields.clear();
         if (dataset.getNotBindableFields() != null) {
            this.notBindableFields.addAll(dataset.getNotBindableFields());
         }
      } else {
         // Any other AbstractDataSet type is rejected, including other DataSet subclasses.
         throw new IllegalArgumentException("Expected SaiData");
      }
   }

   public void clear() {
      // Resetting modifiedFields means a cleared record reports no field as set. The strings
      // become empty rather than null, so the getters return empty strings after clear.
      this.modifiedFields.clear();
      this.saikeyi = 0;
      this.saiktykeyi = 0;
      this.saibezc = "";
      this.saiinac = "";
   }

   @Override
   public boolean equals( final Object value ) {
      if (this == value) {
         return true;
      } else if (value instanceof SaiData) {
         final SaiData other = (SaiData) value;
         // Compares values only; the modified and condition collections take no part, so two
         // records holding the same data are equal however they were filled.
         return this.saikeyi == other.saikeyi &&
               this.saiktykeyi == other.saiktykeyi &&
               Objects.equals(this.saibezc, other.saibezc) &&
               Objects.equals(this.saiinac, other.saiinac);
      } else {
         return false;
      }
   }

   // Spreads the higher bits of the hash code into the lower ones
   private final int smear( final int p_hashCode ) {
      int hashCode = p_hashCode;
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   @Override
   public int hashCode() {
      // Uses saikeyi alone, which still gives equal records equal hashes because equals also
      // compares saikeyi. Example: saikeyi 4096 (0x1000) becomes 0x1001 after the first step, then
      // 0x1001 ^ 0x20 ^ 0x100 = 0x1121, which is 4385.
      return this.smear((this.saikeyi << 0));
   }

   public int getCMHash() {
      return this.saikeyi;
   }

   @Override
   public int getLongField( final int nIdx ) {
      final int value;
      // Only the two int fields have index-based numeric access. A string index throws
      // IllegalArgumentException.
      switch (nIdx) {
         case SAI_SAIKEYI_IDX:
            value = this.saikeyi;
            break;
         case SAI_SAIKTYKEYI_IDX:
            value = this.saiktykeyi;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      return value;
   }

   @Override
   public void setLongField( final int nIdx, final int value ) {
      this.assertIsWriteable();
      switch (nIdx) {
         case SAI_SAIKEYI_IDX:
            this.saikeyi = value;
            break;
         case SAI_SAIKTYKEYI_IDX:
            this.saiktykeyi = value;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      // Reached only after a valid case, so an illegal index leaves modifiedFields unchanged.
      this.modifiedFields.add(nIdx);
   }

   @Override
   public String getStringField( final int nIdx ) {
      final String value;
      switch (nIdx) {
         case SAI_SAIBEZC_IDX:
            value = this.saibezc;
            break;
         case SAI_SAIINAC_IDX:
            value = this.saiinac;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      return value;
   }

   @Override
   public void setStringField( final int nIdx, final String value ) {
      this.assertIsWriteable();
      // Runs before the index switch, so a null value throws even when the index is also invalid.
      SafeGuard.notNull(value, "Set method called with null value");
      switch (nIdx) {
         case SAI_SAIBEZC_IDX:
            this.saibezc = value;
            break;
         case SAI_SAIINAC_IDX:
            this.saiinac = value;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      this.modifiedFields.add(nIdx);
   }

   public int getNumericField( final int nIdx ) {
      final int value;
      switch (nIdx) {
         case SAI_SAIKEYI_IDX:
            value = this.saikeyi;
            break;
         case SAI_SAIKTYKEYI_IDX:
            value = this.saiktykeyi;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      return value;
   }

   @Override
   public SaiKeyObj createKeyObj() {
      // Copies only the key field; the other fields have no part in the key.
      return new SaiKeyObj(this.saikeyi);
   }

   public int[] getKeyList() {
      return KEYLIST;
   }

   public void setSaikeyi( final int value ) {
      this.assertIsWriteable();
      this.saikeyi = value;
      this.modifiedFields.add(SAI_SAIKEYI_IDX);
   }

   public int getSaikeyi() {
      return this.saikeyi;
   }

   /**
    * The plain setter runs first, so if it throws, no condition is stored.
    */
   public void setSaikeyi( final int value, final ConditionEnum condition ) {
      this.setSaikeyi(value);
      this.fieldConditions.put(SAI_SAIKEYI_IDX, condition);
   }

   public void setSaiktykeyi( final int value ) {
      this.assertIsWriteable();
      this.saiktykeyi = value;
      this.modifiedFields.add(SAI_SAIKTYKEYI_IDX);
   }

   public int getSaiktykeyi() {
      return this.saiktykeyi;
   }

   public void setSaiktykeyi( final int value, final ConditionEnum condition ) {
      this.setSaiktykeyi(value);
      this.fieldConditions.put(SAI_SAIKTYKEYI_IDX, condition);
   }

   public void setSaibezc( final String value ) {
      // Here the null check comes before the write check, the reverse of setStringField, so a null
      // value is reported before any writeability failure.
      SafeGuard.notNull(value, "Set method called with null value");
      this.assertIsWriteable();
      this.saibezc = value;
      this.modifiedFields.add(SAI_SAIBEZC_IDX);
   }

   public String getSaibezc() {
      return this.saibezc;
   }

   public void setSaibezc( final String value, final ConditionEnum condition ) {
      this.setSaibezc(value);
      this.fieldConditions.put(SAI_SAIBEZC_IDX, condition);
   }

   public void setSaiinac( final String value ) {
      SafeGuard.notNull(value, "Set method called with null value");
      this.assertIsWriteable();
      this.saiinac = value;
      this.modifiedFields.add(SAI_SAIINAC_IDX);
   }

   public String getSaiinac() {
      return this.saiinac;
   }

   public void setSaiinac( final String value, final ConditionEnum condition ) {
      this.setSaiinac(value);
      this.fieldConditions.put(SAI_SAIINAC_IDX, condition);
   }

   /**
    * Collects values on its own SaiData. Each setter calls the matching SaiData setter, so the
    * same null checks, writeability checks and modified-field marks apply.
    */
   public static final class Builder {
      private final SaiData data;

      public Builder() {
         this.data = new SaiData();
      }

      public Builder( final SaiData data ) {
         // Works on a clone, so building never changes the instance passed in.
         this.data = data.clone();
      }

      public SaiData build() {
         // Returns a new clone on each call, so the builder can keep being changed without
         // affecting records already built.
         return this.data.clone();
      }

      public Builder setSaikeyi( final int value ) {
         this.data.setSaikeyi(value);
         return this;     
      }

      public Builder setSaikeyi( final int value, final ConditionEnum condition ) {
         this.data.setSaikeyi(value, condition);
         return this;
      }
      
      public Builder setSaiktykeyi( final int value ) {
         this.data.setSaiktykeyi(value);
         return this;        
      }

      public Builder setSaiktykeyi( final int value, final ConditionEnum condition ) {
         this.data.setSaiktykeyi(value, condition);
         return this;
      }

      public Builder setSaibezc( final String value ) {
         this.data.setSaibezc(value);
         return this;
      }

      public Builder setSaibezc( final String value, final ConditionEnum condition ) {
         this.data.setSaibezc(value, condition);
         return this;
      }

      public Builder setSaiinac( final String value ) {
         this.data.setSaiinac(value);
         return this;
      }

      public Builder setSaiinac( final String value, final ConditionEnum condition ) {
         this.data.setSaiinac(value, condition);
         return this;
      }
   }
}
