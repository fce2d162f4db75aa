/*
 * Holds the three int key fields of a saf row, the same values SafData.createKeyObj passes in, and
 * gives both index-based and named access to them. Equality and hashCode both use all three
 * fields, so equal keys always hash alike, while getCMHash uses safsakkeyi alone.
 * createReferencedDataSet links the key to an empty SafData, and the copy constructor links it to
 * copies of itself.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class SafKeyObj extends DataSetKey implements Cloneable, CMHashable {

   public static final int SAF_SAFSAKKEYI_IDX = 0;

   public static final int SAF_SAFOBTI_IDX = 1;

   public static final int SAF_SAFFLDI_IDX = 2;

   /**
    * The three entries repeat the first three of SafData's table, so each SAF_*_IDX value means
    * the same field in both classes.
    */
   private static final FieldInfo[] FIELDINFO = {
      new FieldInfo(9, 2, "safsakkeyi", 0),
      new FieldInfo(1, 2, "safobti", 0),
      new FieldInfo(1, 2, "saffldi", 0)};

   /**
    * Every field belongs to the key. The same static array goes to each caller, so its contents
    * must not be changed.
    */
   private static final int[] KEYLIST = {
      0, 1, 2};

   private int safsakkeyi;

   private int safobti;

   private int saffldi;

   public static int getSafFieldLength( final int nIdx ) {
      return FIELDINFO[nIdx].getLength();
   }

   public SafKeyObj() {
      this.clear();
   }

   /**
    * Used by SafData.createKeyObj. The values are taken as given, with no range checks.
    */
   public SafKeyObj( final int safsakkeyi, final int safobti, final int saffldi ) {
      this.safsakkeyi = safsakkeyi;
      this.safobti = safobti;
      this.saffldi = saffldi;
   }

   /**
    * Copies through assign, so a null argument throws NullPointerException.
    */
   public SafKeyObj( final SafKeyObj dataset ) {
      this.assign(dataset);
   }

   // Spreads the higher bits of the hash code into the lower ones
   private final int smear( final int p_hashCode ) {
      int hashCode = p_hashCode;
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   @Override
   public int hashCode() {
      // Packs the three fields at shifts 0, 10 and 21 before smearing, so keys (1, 1, 1) give 1 ^
      // 1024 ^ 2097152 = 2098177. The shifted ranges overlap: (1024, 0, 0) and (0, 1, 0) both give
      // 1024, and equals tells such keys apart.
      return this.smear((int) ((this.safsakkeyi << 0) ^ (this.safobti << 10) ^ (this.saffldi << 21)));
   }

   public int getCMHash() {
      // Depends on safsakkeyi alone, so keys that differ only in the other two fields share this
      // value.
      return this.safsakkeyi;
   }

   @Override
   public final boolean equals( final Object refObj ) {
      if (refObj == this) {
         return true;
      }
      if (refObj == null) {
         return false;
      }
      // The class is final, so this exact-class test accepts any SafKeyObj and rejects every other
      // type, SafData included.
      if (refObj.getClass() != SafKeyObj.class) {
         return false;
      }
      final SafKeyObj ref = (SafKeyObj) refObj;
      return this.safsakkeyi == ref.safsakkeyi && this.safobti == ref.safobti && this.saffldi == ref.saffldi;
   }

   @Override
   public SafData createReferencedDataSet() {
      // Returns an empty SafData with its fields cleared. The caller must copy this key's fields
      // into it.
      return new SafData();
   }

   @Override
   public SafKeyObj clone() {
      return new SafKeyObj(this);
   }

   /**
    * Convenience function to determine number of fields of this dataSet
    * object.
    * 
    * @return Number of field items.
    */
   public int numFields() {
      return FIELDINFO.length;
   }

   /**
    * DataSet Assign method. <br>
    * The passed <tt>DataSet</tt> object is assigned to the current
    * instance.
    * 
    * @param dataSetObj <tt>DataSet</tt> object to assign to the current instance.
    * @throw IllegalArgumentException when passed object is not of expected
    *            type.
    */
   public void assign( final AbstractDataSet dataSetObj ) {
      if (dataSetObj == null) {
         throw new NullPointerException("DataKey object to assign missing");
      }
      // This test runs after the null check, so null gives NullPointerException and a wrong type
      // gives IllegalArgumentException.
      if (!(dataSetObj instanceof SafKeyObj)) {
         throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "SafKeyObj" + ").");
      }
      final SafKeyObj dataset = (SafKeyObj) dataSetObj;
      this.safsakkeyi = dataset.safsakkeyi;
      this.safobti = dataset.safobti;
      this.saffldi = dataset.saffldi;
   }

   public int getFieldType( final int nIdx ) {
      // Indexes FIELDINFO directly, so an index outside 0..2 throws ArrayIndexOutOfBoundsException
      // instead of the IllegalArgumentException thrown by the switch-based accessors.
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
   public SafKeyObj createDataSet() {
      return new SafKeyObj();
   }

   public String getTabName() {
      return "saf";
   }

   @Override
   public void clear() {
      // Zero in all three fields is also the state the no-argument constructor leaves.
      this.safsakkeyi = 0;
      this.safobti = 0;
      this.saffldi = 0;
   }

   @Override
   public int getNumericField( final int nIdx ) {
      // Gives the same result as getLongField, since all three fields are ints. Any other index
      // throws IllegalArgumentException.
      switch (nIdx) {
         case SAF_SAFSAKKEYI_IDX:
            return this.safsakkeyi;
         case SAF_SAFOBTI_IDX:
            return this.safobti;
         case SAF_SAFFLDI_IDX:
            return this.saffldi;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   public int getLongField( final int nIdx ) {
      switch (nIdx) {
         case SAF_SAFSAKKEYI_IDX:
            return this.safsakkeyi;
         case SAF_SAFOBTI_IDX:
            return this.safobti;
         case SAF_SAFFLDI_IDX:
            return this.saffldi;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Assigns a long value to the specified field which has to be of type
    * either 'Int', 'Long', 'Serial' or 'Char'.
    * 
    * @param nIdx FieldIDx of field.
    * @param value Value which should be assigned to the field.
    * @exception IllegalArgumentException Illegal field id, when specified
    *               field is not of a valid integer type.
    */
   public void setLongField( final int nIdx, final int value ) {
      // Uses the same index mapping as the named setters. The (int) casts change nothing, because
      // value is already an int.
      switch (nIdx) {
         case SAF_SAFSAKKEYI_IDX:
            this.safsakkeyi = (int) value;
            break;
         case SAF_SAFOBTI_IDX:
            this.safobti = (int) value;
            break;
         case SAF_SAFFLDI_IDX:
            this.saffldi = (int) value;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   public int[] getKeyList() {
      return KEYLIST;
   }

   public void setSafsakkeyi( final int value ) {
      this.safsakkeyi = value;
   }

   public int getSafsakkeyi() {
      return this.safsakkeyi;
   }

   public void setSafobti( final int value ) {
      this.safobti = value;
   }

   public int getSafobti() {
      return this.safobti;
   }

   public void setSaffldi( final int value ) {
      this.saffldi = value;
   }

   public int getSaffldi() {
      return this.saffldi;
   }
}
