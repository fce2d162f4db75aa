package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Key of table iwbkbkz. All three int fields are key fields. No setter, clear() or assign() checks
 * writability, so a key can change while it sits in a hashed collection, which changes its
 * hashCode().
 */
@SuppressWarnings("all")


public final class IwbkbkzKeyObj extends DataSetKey implements Cloneable,
      CMHashable {

   /* Field indices */

   public static final int IWBKBKZ_WBKNUM_IDX =  0;
   /**
    * These indices must stay in step with the FIELDINFO order, KEYLIST and the switch cases in
    * getNumericField, getLongField and setLongField.
    */
   public static final int IWBKBKZ_BKZNUM_IDX =  1;
   public static final int IWBKBKZ_EXPORTID_IDX =  2;

   /* Field information */

   private static final FieldInfo[] FIELDINFO = new FieldInfo[] {

      new FieldInfo(9,       2,  "wbknum",  0),
      new FieldInfo(1,       2,  "bkznum",  0),
      new FieldInfo(9,       2,  "exportid",  0),
   };

   /**
    * Returns the defined length of a field.
    *
    * Use the static method getIwbkbkzFieldLength() in cases where no actual data set is available.
    *
    * @param nIdx ordinal number of field to query - must be in range [0, (numFields() - 1)].
    * @return The maximum field length
    */

   public static int getIwbkbkzFieldLength(int nIdx) {

      // An index outside 0..2 fails with ArrayIndexOutOfBoundsException from the array access, not
      // with the IllegalArgumentException the field accessors throw.
      return FIELDINFO[nIdx].getLength();
   }

   /**
    * Constants used to identify the key of the data set.
    */

   private static final int[] KEYLIST = new int[] {

      IWBKBKZ_WBKNUM_IDX, 
      IWBKBKZ_BKZNUM_IDX, 
      IWBKBKZ_EXPORTID_IDX 
   };

   // Generate data members

   private int wbknum;
   private int bkznum;
   private int exportid;

   /**
    * Constructs a new empty dataset.
    */

   public IwbkbkzKeyObj() {
      // Zero is the empty value of every field, the same state clear() restores later.
      clear();
   }

   /**
    * Constructs a new dataset instance and initialises its data values.
    *
    * @param wbknum - numeric field corresponding to field WBKNUM in table
    *                   IWBKBKZ.
    * @param bkznum - numeric field corresponding to field BKZNUM in table
    *                   IWBKBKZ.
    * @param exportid - numeric field corresponding to field EXPORTID in table
    *                   IWBKBKZ.
    */

   public IwbkbkzKeyObj(int wbknum, int bkznum, int exportid) {
      this.wbknum = wbknum;
      this.bkznum = bkznum;
      this.exportid = exportid;
   }

   /**
    * Clone/copy constructor.
    *
    * @param dataset - An instance of this dataset class, containing the data to be
    *                      copied into the new instance of this class just being
    *                      constructed.
    */
   public IwbkbkzKeyObj(IwbkbkzKeyObj dataset) {
      super();
      // assign() throws NullPointerException for a null source, so a null argument fails instead
      // of giving an empty key.
      assign(dataset);
   }

   /**
    * Smear the hashCode, spreading the higher bits into the lower ones.
    */
   private final int smear(int hashCode) {
      // Folds bits 12 and above down into the low bits, so tables that index by the low bits still
      // see differences in bkznum and exportid.
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   /**
    * Returns the object's Java hash code. Note that this is not the CeraMark hash code.
    * If you are interested in hash key values used by CeraMark, call getCMHash() instead.
    */
   @Override
   public int hashCode() {
      // Packs the fields at bit offsets 0, 10 and 21, then smears. Every field compared by
      // equals() is included, so equal keys hash alike. Example: wbknum 1, bkznum 1, exportid 0
      // gives 1 ^ 1024 = 1025, and smear turns that into 1097. Bits shifted past bit 31 are
      // dropped, so such values only collide in the hash, and equals() still tells them apart.
      return smear(this.wbknum << 0 ^ this.bkznum << 10 ^ this.exportid << 21);
   }

/**
 * Returns a CeraMark hash value for this object.
 */

   public int getCMHash() {
      // Only bkznum feeds this value, so keys that differ only in wbknum or exportid share it. It
      // is independent of hashCode().
      return this.bkznum;
   }

   @Override
   public final boolean equals(Object refObj) {
      // Compares the exact class. Because the class is final this matches instanceof, and objects
      // of any other class, including IwbkmgtKeyObj, never compare equal.
      boolean         bRet = false;

      if (refObj == this) {
         bRet = true;
      } else if (refObj == null) {
         bRet = false;
      } else if (refObj.getClass() != IwbkbkzKeyObj.class) {
         bRet = false;
      } else {
         IwbkbkzKeyObj ref = (IwbkbkzKeyObj)refObj;
         bRet = this.wbknum == ref.wbknum &&
                this.bkznum == ref.bkznum &&
                this.exportid == ref.exportid;
      }

      return bRet;
   }

   /**
    * Override of the DataSetKey::createReferencedDataSet() method.
    *
    * @see com.drasalor.common.tools.dataset.DataSetKey#createReferencedDataSet()
    */
   @Override
   public IwbkbkzData createReferencedDataSet() {
      // The new IwbkbkzData is created without any of this key's values.
      return new IwbkbkzData();
   }

   /**
    * Make a copy of this dataset.
    */
   @Override
   public IwbkbkzKeyObj clone() {
      // Goes through the copy constructor instead of Object.clone(), so no
      // CloneNotSupportedException can arise.
      IwbkbkzKeyObj newObj = new IwbkbkzKeyObj(this);
      return newObj;
   }

   /**
    * Determines the number of fields in this dataset.
    */

   public int numFields() {
      return FIELDINFO.length;
   }

   /**
    * Assigns another dataset of the same type to  this dataset.
    */

   public void assign(AbstractDataSet dataSetObj) {

      if (dataSetObj == null)
         throw new NullPointerException("DataKey object to assign missing");

      // A different DataSetKey subclass is rejected with IllegalArgumentException naming both
      // classes.
      if (! (dataSetObj instanceof IwbkbkzKeyObj) )
         throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                                          + dataSetObj.getClass().getName() + '/'
                                          + "IwbkbkzKeyObj" + ").");

      IwbkbkzKeyObj dataset = (IwbkbkzKeyObj)dataSetObj;


      wbknum = dataset.wbknum;
      bkznum = dataset.bkznum;
      exportid = dataset.exportid;
   }

   /**
    * Returns the data type of the n-th field, where 0 corresponds to the first field.
    *
    * @param nIdx - The (zero-based) ordinal number of the field about which we request type information.
    * @return a value indicating the type of the field in the given index.
    */

   public int getFieldType(int nIdx) {
      return FIELDINFO[nIdx].getType();
   }

   /**
    * Returns the field name in column definitions for the n-th field, where 0 corresponds to the first field.
    *
    * @param nIdx - The (zero-based) ordinal number of the field about which we request type information.
    * @return a string containing the name of the column
    */

   public String getFieldName(int nIdx) {
      return FIELDINFO[nIdx].getField();
   }

   /**
    *  Returns the field flags.
    *
    * @param nIdx - The (zero-based) ordinal number of the field about which we request type information.
    */

   public int getFieldFlags(int nIdx) {
      return FIELDINFO[nIdx].getFlags();
   }

   /**
    * Returns the defined length of a field.
    *
    * @param nIdx - Ordinal number of the field - first field has index 0.
    */

   public int getFieldLen(int nIdx) {
      return FIELDINFO[nIdx].getLength();
   }

   /**
    * Returns a new, empty dataset of the same class as this dataset.
    */
   @Override
   public IwbkbkzKeyObj createDataSet() {
      return new IwbkbkzKeyObj();
   }

   public String getTabName() {
      return "iwbkbkz";
   }

   public void clear() {

      wbknum = 0;
      bkznum = 0;
      exportid = 0;
   }


   /**
    * getNumericField and getLongField return the same int for each index. Any other index,
    * including a negative one, throws IllegalArgumentException.
    */
   public int getNumericField(int nIdx) {
      int nRet;

      switch (nIdx) {
         case IWBKBKZ_WBKNUM_IDX:         nRet = wbknum;         break;
         case IWBKBKZ_BKZNUM_IDX:         nRet = bkznum;         break;
         case IWBKBKZ_EXPORTID_IDX:         nRet = exportid;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }

      return nRet;
   }

   public int getLongField(int nIdx) {
      int nRet;

      switch (nIdx) {
         case IWBKBKZ_WBKNUM_IDX:         nRet = wbknum;         break;
         case IWBKBKZ_BKZNUM_IDX:         nRet = bkznum;         break;
         case IWBKBKZ_EXPORTID_IDX:         nRet = exportid;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }

      return nRet;
   }

   public void setLongField(int nIdx, int value) {

      switch (nIdx) {
         case IWBKBKZ_WBKNUM_IDX:         wbknum = value;         break;
         case IWBKBKZ_BKZNUM_IDX:         bkznum = value;         break;
         case IWBKBKZ_EXPORTID_IDX:         exportid = value;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }
   }

   /**
    * Returns the indices of this table's key fields.
    *
    * @return an array of keys
    **/

   public int[] getKeyList() {
      // Returns the shared static array, not a copy, so writing to it changes the key list for
      // every instance.
      return KEYLIST;
   }

   // Generate getters/setters


   public void setWbknum(int value) {

      wbknum = value;
   }

   public int getWbknum() {
      return wbknum;
   }

   public void setBkznum(int value) {

      bkznum = value;
   }

   public int getBkznum() {
      return bkznum;
   }

   public void setExportid(int value) {

      exportid = value;
   }

   public int getExportid() {
      return exportid;
   }


} // IwbkbkzKeyObj
