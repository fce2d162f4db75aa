/*
 * Carries the two-part key of a hir row: two integers that together identify it, with the same
 * index-based access and modification tracking as a full dataset. Constructors and setters record
 * the touched indices in modifiedFields, and the condition overloads add a ConditionEnum to
 * fieldConditions. createReferencedDataSet supplies an empty HirData for the row the key points
 * to, and toHirKeyObj turns two decimal strings into a key.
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
 * Key-Dataset for Hir
 */
@SuppressWarnings("all")
public final class HirKeyObj extends DataSetKey implements Cloneable, CMHashable {

   private static final long serialVersionUID = (long) 1L;

   /**
    * Positions of the two key parts in FIELDINFO and in the switch statements. Both appear in
    * KEYLIST, so the key is composite.
    */
   public static final int HIR_HIRKEYI_IDX = 0;
   public static final int HIR_HIRVARKEYI_IDX = 1;

   public static final FieldInfo[] FIELDINFO = new FieldInfo[] {  // array to hold the field names and field types of a table. Needed for database manipulation via statements
      new FieldInfo(HIR_HIRKEYI_IDX, 1, 2, "hirkeyi", 0, 0)
      , new FieldInfo(HIR_HIRVARKEYI_IDX, 9, 2, "hirvarkeyi", 0, 0)
   };

   /**
    * Metadata covers only the two key columns, so numFields returns 2 and any nIdx outside 0..1
    * fails in the FIELDINFO-based getters.
    */
   public static final TableInfo TABLEINFO = new TableInfo("hir", FIELDINFO, 0);

   // constant for primary key
   private static final int[] KEYLIST = { HIR_HIRKEYI_IDX, HIR_HIRVARKEYI_IDX };

   private int hirkeyi;
   private int hirvarkeyi;

   public HirKeyObj() {
      super();
      clear();
   }

   /**
    * Marks both indices as modified, so a key built this way reports every part as set.
    */
   public HirKeyObj(final int hirkeyi, final int hirvarkeyi) {
      super();
      clear();
      this.hirkeyi = hirkeyi;
      this.hirvarkeyi = hirvarkeyi;

      modifiedFields.add(HIR_HIRKEYI_IDX);
      modifiedFields.add(HIR_HIRVARKEYI_IDX);
   }

   /**
    * Copy constructor. assign overwrites both parts and all tracking state, so no clear() is
    * needed first.
    */
   public HirKeyObj(final HirKeyObj dataset) {
      super();
      assign(dataset);
   }

   @Override
   public HirKeyObj clone() {
      return new HirKeyObj(this);
   }

   @Override
   public HirData createReferencedDataSet() {
      return new HirData();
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
   public HirKeyObj createDataSet() {
      return new HirKeyObj();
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
      // Returns a new empty array on each call, so a key object declares no references of its own.
      return new TableRefInfo[] { };
   }

   /**
    * assign
    *
    * @param value
    */
   public void assign(final AbstractDataSet value) {
      // Rejects null, then accepts only another HirKeyObj. Any other type throws
      // IllegalArgumentException before anything is changed.
      SafeGuard.notNull(value, "DataSet to assign missing");
      if (value instanceof HirKeyObj) {
         final HirKeyObj dataset = (HirKeyObj) value;
         hirkeyi = dataset.hirkeyi;
         hirvarkeyi = dataset.hirvarkeyi;

         // Each collection is emptied and refilled from the source, so this key ends with exactly
         // the source's tracking state. A null source collection leaves the one here empty.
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
         throw new IllegalArgumentException("Expected HirKeyObj");
      }
   }

   /**
    * clear all values
    */
   @Override
   public void clear() {
      // Zeroes both parts and forgets the modified fields. Conditions and not-bindable fields are
      // kept.
      modifiedFields.clear();
      hirkeyi = 0;
      hirvarkeyi = 0;
   }

   @Override
   public boolean equals(final Object value) {
      if (this == value) {
         return true;
      }
      if (value instanceof HirKeyObj) {
         final HirKeyObj other = (HirKeyObj) value;
         // Both parts must match. Tracking state is ignored.
         return  hirkeyi == other.hirkeyi &&
            hirvarkeyi == other.hirvarkeyi;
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
      // Mixes both parts before smearing. Only the low 16 bits of hirvarkeyi survive the shift.
      // Example: hirkeyi 5 and hirvarkeyi 2 give 0x20005, the first smear step gives 0x20025, and
      // the result is 0x20025 ^ 0x400 ^ 0x2002 = 0x22427.
      return smear(hirkeyi ^ (hirvarkeyi << 16));
   }

   @Override
   public int getCMHash() {
      // Uses only hirkeyi, so keys that differ only in hirvarkeyi share the same CM hash.
      return hirkeyi;
   }

   @Override
   public int getLongField(final int nIdx) {
      switch (nIdx) {
      case HIR_HIRKEYI_IDX:
         return hirkeyi;
      case HIR_HIRVARKEYI_IDX:
         return hirvarkeyi;
      default:
         // Any index other than 0 or 1 is rejected.
         throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   @Override
   public void setLongField(final int nIdx, final int value) {
      // Accepts either key part. The index is added to modifiedFields only after a valid case,
      // because the default case throws first.
      switch (nIdx) {
      case HIR_HIRKEYI_IDX:
         hirkeyi = value;
         break;
      case HIR_HIRVARKEYI_IDX:
         hirvarkeyi = value;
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
      case HIR_HIRKEYI_IDX:
         return hirkeyi;
      case HIR_HIRVARKEYI_IDX:
         return hirvarkeyi;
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

   public void setHirkeyi(final int value) {
      hirkeyi = value;
      modifiedFields.add(HirKeyObj.HIR_HIRKEYI_IDX);
   }

   /**
    * getter for field "hirkeyi"
    */
   public int getHirkeyi() {
      return hirkeyi;
   }

   /**
    * Goes through the plain setter so the part is marked modified, then stores the condition,
    * replacing any earlier one for that index.
    */
   public void setHirkeyi(final int hirkeyi, final ConditionEnum condition) {
      setHirkeyi(hirkeyi);
      fieldConditions.put(HirKeyObj.HIR_HIRKEYI_IDX, condition);
   }

   public void setHirvarkeyi(final int value) {
      hirvarkeyi = value;
      modifiedFields.add(HirKeyObj.HIR_HIRVARKEYI_IDX);
   }

   /**
    * getter for field "hirvarkeyi"
    */
   public int getHirvarkeyi() {
      return hirvarkeyi;
   }

   public void setHirvarkeyi(final int hirvarkeyi, final ConditionEnum condition) {
      setHirvarkeyi(hirvarkeyi);
      fieldConditions.put(HirKeyObj.HIR_HIRVARKEYI_IDX, condition);
   }

   /**
    * Parses both strings with Integer.parseInt, so a null or non-numeric argument throws
    * NumberFormatException. For example, ("12", "3") yields a key with hirkeyi 12, hirvarkeyi 3
    * and both parts marked modified.
    */
   public static HirKeyObj toHirKeyObj(String hirkeyi, String hirvarkeyi) {
      return new HirKeyObj(
         Integer.parseInt(hirkeyi),
         Integer.parseInt(hirvarkeyi)
      );
   }

   
}
