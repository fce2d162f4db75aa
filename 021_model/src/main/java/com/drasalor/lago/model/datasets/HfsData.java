/*
 * Holds one row of the hfs table, made of an integer key field and a text field, which can be read
 * and written through named getters and setters or by index through the generic get/set field
 * methods. Every setter records the field's index in the inherited modifiedFields set. The
 * overloads that take a ConditionEnum also store that condition in fieldConditions, so later code
 * can tell which fields were touched and how to match them. Static FIELDINFO and TABLEINFO
 * describe the columns, HfsKeyObj carries just the key, and the nested Builder works on a private
 * copy and hands out clones.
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

/**
 * Dataset for Hfs
 */
@SuppressWarnings("all")
public final class HfsData extends DataSet implements Cloneable, CMHashable {

   private static final long serialVersionUID = (long) 1L;

   /**
    * Field positions: each one matches the index of its entry in FIELDINFO and the case labels in
    * the index-based accessors, and it is the value recorded in modifiedFields.
    */
   public static final int HFS_HFSKEYI_IDX = 0;
   public static final int HFS_HFSBEZC_IDX = 1;

   public static final FieldInfo[] FIELDINFO = new FieldInfo[] {  // array to hold the field names and field types of a table. Needed for database manipulation via statements
      new FieldInfo(HFS_HFSKEYI_IDX, 1, 2, "hfskeyi", 0, 0)
      , new FieldInfo(HFS_HFSBEZC_IDX, 0, 14, "hfsbezc", 80, 0)
   };

   /**
    * Table metadata shared by getTabName and getTableInfo, built from the same FIELDINFO array.
    */
   public static final TableInfo TABLEINFO = new TableInfo("hfs", FIELDINFO, LagoDbVersionEnum.LAGO_5_21_0.value);

   // constant for primary key
   private static final int[] KEYLIST = { HFS_HFSKEYI_IDX };

   /**
    * clear() sets these to 0 and the empty string, and the shown setters reject null for hfsbezc.
    */
   private int hfskeyi;
   private String hfsbezc;

   public HfsData() {
      super();
      clear();
   }

   /**
    * Builds a dataset that holds only the key's value and marks each index in KEYLIST as modified,
    * so the text field counts as untouched. A null key fails with a NullPointerException at
    * getHfskeyi.
    */
   public HfsData(HfsKeyObj key) {
      super();
      clear();
      hfskeyi = key.getHfskeyi();
      modifiedFields.clear();
      for (final int field : getKeyList()) {
         modifiedFields.add(field);
      }
   }

   /**
    * Has the same effect as the key-object constructor, but marks the key index directly instead
    * of looping over getKeyList().
    */
   public HfsData(final int hfskeyi) {
      super();
      clear();
      this.hfskeyi = hfskeyi;

      modifiedFields.add(HFS_HFSKEYI_IDX);
   }

   /**
    * Copy constructor. assign overwrites both values and the modified, condition and not-bindable
    * state, so no clear() is needed first.
    */
   public HfsData(final HfsData dataset) {
      super();
      assign(dataset);
   }

   @Override
   public HfsData clone() {
      // Cloning goes through the copy constructor, so the copy carries the same modified fields
      // and conditions as this object.
      return new HfsData(this);
   }

   /**
    * numHfsFields
    *
    * @return number of fields in table
    */
   public static int numHfsFields() {
      return FIELDINFO.length;
   }

   public static int getHfsFieldType(final int nIdx) {
      return FIELDINFO[nIdx].getType();
   }

   public static String getHfsFieldName(final int nIdx) {
      return FIELDINFO[nIdx].getField();
   }

   public static int getHfsFieldFlags(final int nIdx) {
      return FIELDINFO[nIdx].getFlags();
   }

   public static int getHfsFieldLength(final int nIdx) {
      return FIELDINFO[nIdx].getLength();
   }

   /**
    * Looks up the index of a column name through the inherited indexOf. A result of -1 becomes an
    * IllegalArgumentException instead of being returned, so callers never receive -1.
    */
   public static int findHfsField(final String fieldName) {
      final int i = indexOf(HfsData.class, fieldName);
      if (i != -1) {
         return i;
      }
      throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
      // nIdx must be 0 or 1. Any other value fails with ArrayIndexOutOfBoundsException from the
      // array access, and the same holds for the other FIELDINFO-based getters.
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
   public HfsData createDataSet() {
      return new HfsData();
   }

   @Override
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
      return HfsDataRef.TABLEREFINFO;
   }

   /**
    * assign
    *
    * @param value
    */
   @Override
   public void assign(final AbstractDataSet value) {
      // Rejects null first, then accepts only another HfsData. Any other AbstractDataSet subclass
      // raises IllegalArgumentException after nothing has been changed.
      SafeGuard.notNull(value, "DataSet to assign missing");
      if (value instanceof HfsData) {
         final HfsData dataset = (HfsData) value;
         hfskeyi = dataset.hfskeyi;
         hfsbezc = dataset.hfsbezc;

         // Each tracking collection is emptied and then refilled from the source, so this object
         // ends with exactly the source's modified fields, conditions and not-bindable fields. A
         // null collection on the source leaves the matching one here empty.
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
         throw new IllegalArgumentException("Expected HfsData");
      }
   }

   /**
    * clear all values
    */
   @Override
   public void clear() {
      // Resets both values and forgets which fields were modified. fieldConditions and
      // notBindableFields are left as they are.
      modifiedFields.clear();
      hfskeyi = 0;
      hfsbezc = "";
   }

   @Override
   public boolean equals(final Object value) {
      if (this == value) {
         return true;
      }
      if (value instanceof HfsData) {
         final HfsData other = (HfsData) value;
         // Compares only the two field values. Modified-field and condition tracking play no part,
         // so a dataset whose fields were set equals an untouched one with the same values.
         return  hfskeyi == other.hfskeyi &&
            Objects.equals(hfsbezc, other.hfsbezc);
      }
      return false;
   }

   /**
    * avalanches bits and returns good hash value distribution
    * @param Hash value to avalanche
    * @return the int avalanche value
    */
   private final int smear( int hashCode )  {
	    // Spreads high bits into low ones. For 0x100000 the first step gives 0x100101, and the
	    // return gives 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113. Inputs below 16 come back
	    // unchanged.
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   @Override
   public int hashCode() {
      // Hashes only the key. This stays consistent with equals because equal datasets share
      // hfskeyi.
      return smear(hfskeyi);
   }

   @Override
   public int getCMHash() {
      // Unlike hashCode, returns the raw key without smearing.
      return hfskeyi;
   }

   @Override
   public int getLongField(final int nIdx) {
      switch (nIdx) {
      case HFS_HFSKEYI_IDX:
         return hfskeyi;
      default:
         // hfsbezc is a string, so asking for it here counts as a type mismatch, just like an
         // unknown index.
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   @Override
   public void setLongField(final int nIdx, final int value) {
      // Checked before the switch, so a non-writeable dataset throws even for an invalid index.
      assertIsWriteable();
      switch (nIdx) {
      case HFS_HFSKEYI_IDX:
         hfskeyi = value;
         break;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      // Reached only after a successful assignment, because the default case throws.
      modifiedFields.add(nIdx);
   }

   /**
    * get string value by index
    *
    * @param nIdx
    * @return string value
    */
   @Override
   public String getStringField(final int nIdx) {
      switch (nIdx) {
      case HFS_HFSBEZC_IDX:
         return hfsbezc;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * set string value by index
    *
    * @param nIdx
    * @param value
    */
   @Override
   public void setStringField(final int nIdx, final String value) {
      assertIsWriteable();
      // The null check runs before the index is examined, so null is refused for every nIdx.
      SafeGuard.notNull(value, "Set method called with null value");

      switch (nIdx) {
      case HFS_HFSBEZC_IDX:
         hfsbezc = value;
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
      // Only the integer key is numeric. The text field's index falls to the default case and
      // throws.
      switch (nIdx) {
      case HFS_HFSKEYI_IDX:
         return hfskeyi;
      default:
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Create the key of this dataset
    *
    */
   @Override
   public HfsKeyObj createKeyObj() {
      // The key object takes only the current key value, so it identifies this row whatever
      // hfsbezc holds.
      return new HfsKeyObj(hfskeyi);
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
      assertIsWriteable();
      hfskeyi = value;
      modifiedFields.add(HfsData.HFS_HFSKEYI_IDX);
   }

   /**
    * getter for field "hfskeyi"
    */
   public int getHfskeyi() {
      return hfskeyi;
   }

   /**
    * Sets the value through the plain setter, so the field is marked modified, then records the
    * condition for that index, replacing any earlier one.
    */
   public void setHfskeyi(final int hfskeyi, final ConditionEnum condition) {
      setHfskeyi(hfskeyi);
      fieldConditions.put(HfsData.HFS_HFSKEYI_IDX, condition);
   }

   public void setHfsbezc(final String value) {
      // Here the null check comes before assertIsWriteable, the reverse of setStringField, so a
      // null value on a read-only dataset is reported as the null.
      SafeGuard.notNull(value, "Set method called with null value");

      assertIsWriteable();
      hfsbezc = value;
      modifiedFields.add(HfsData.HFS_HFSBEZC_IDX);
   }

   /**
    * getter for field "hfsbezc"
    */
   public String getHfsbezc() {
      return hfsbezc;
   }

   public void setHfsbezc(final String hfsbezc, final ConditionEnum condition) {
      setHfsbezc(hfsbezc);
      fieldConditions.put(HfsData.HFS_HFSBEZC_IDX, condition);
   }

   /**
    * Builder HfsData
    */
   public static final class Builder {
      /**
       * Private working copy that the builder never exposes directly.
       */
      private final HfsData data;

      public Builder() {
         super();
         data = new HfsData();
      }

      public Builder(final HfsData data) {
         super();
         // Clones the given dataset so that later builder calls do not change the caller's object.
         this.data = data.clone();
      }

      public HfsData build() {
         // Returns a fresh clone each time, so the builder can keep being changed and reused
         // without affecting datasets it has already built.
         return data.clone();
      }

      public Builder setHfskeyi(final int value) {
         data.setHfskeyi(value);
         return this;
      }

      public Builder setHfskeyi(final int value, final ConditionEnum condition) {
         data.setHfskeyi(value, condition);
         return this;
      }

      public Builder setHfsbezc(final String value) {
         data.setHfsbezc(value);
         return this;
      }

      public Builder setHfsbezc(final String value, final ConditionEnum condition) {
         data.setHfsbezc(value, condition);
         return this;
      }

   }

}
