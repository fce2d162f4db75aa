package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Key of table iwbkmgt, holding the two key fields of IwbkmgtData. No setter, clear() or assign()
 * checks writability, so changing a key held in a hashed collection changes its hashCode().
 */
@SuppressWarnings("all")


public final class IwbkmgtKeyObj extends DataSetKey implements Cloneable,
      CMHashable {

   /* Field indices */

   public static final int IWBKMGT_WBKNUM_IDX =  0;
   /**
    * Indices and FIELDINFO entries match the first two fields of IwbkmgtData, so an index means
    * the same field in both classes.
    */
   public static final int IWBKMGT_EXPORTID_IDX =  1;

   /* Field information */

   private static final FieldInfo[] FIELDINFO = new FieldInfo[] {

      new FieldInfo(1,       2,  "wbknum",  0),
      new FieldInfo(9,       2,  "exportid",  0),
   };

   /**
    * Returns the defined length of a field.
    *
    * Use the static method getIwbkmgtFieldLength() in cases where no actual data set is available.
    *
    * @param nIdx ordinal number of field to query - must be in range [0, (numFields() - 1)].
    * @return The maximum field length
    */

   public static int getIwbkmgtFieldLength(int nIdx) {

      // Indices outside 0..1 fail with ArrayIndexOutOfBoundsException from the array access.
      return FIELDINFO[nIdx].getLength();
   }

   /**
    * Constants used to identify the key of the data set.
    */

   private static final int[] KEYLIST = new int[] {

      IWBKMGT_WBKNUM_IDX, 
      IWBKMGT_EXPORTID_IDX 
   };

   // Generate data members

   private int wbknum;
   private int exportid;

   /**
    * Constructs a new empty dataset.
    */

   public IwbkmgtKeyObj() {
      // Zero is the empty value of both fields.
      clear();
   }

   /**
    * Constructs a new dataset instance and initialises its data values.
    *
    * @param wbknum - numeric field corresponding to field WBKNUM in table
    *                   IWBKMGT.
    * @param exportid - numeric field corresponding to field EXPORTID in table
    *                   IWBKMGT.
    */

   public IwbkmgtKeyObj(int wbknum, int exportid) {
      this.wbknum = wbknum;
      this.exportid = exportid;
   }

   /**
    * Clone/copy constructor.
    *
    * @param dataset - An instance of this dataset class, containing the data to be
    *                      copied into the new instance of this class just being
    *                      constructed.
    */
   public IwbkmgtKeyObj(IwbkmgtKeyObj dataset) {
      super();
      // assign() throws NullPointerException for a null source.
      assign(dataset);
   }

   /**
    * Smear the hashCode, spreading the higher bits into the lower ones.
    */
   private final int smear(int hashCode) {
      // Folds bits 12 and above into the low bits, so exportid, placed at bit 16, still affects
      // low-bit bucket selection.
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   /**
    * Returns the object's Java hash code. Note that this is not the CeraMark hash code.
    * If you are interested in hash key values used by CeraMark, call getCMHash() instead.
    */
   @Override
   public int hashCode() {
      // Example: wbknum 1, exportid 1 gives 65537 before smearing. Because exportid is shifted by
      // 16, only its low 16 bits count, while equals() compares full values. This is the same
      // formula as IwbkmgtData.hashCode().
      return smear(this.wbknum << 0 ^ this.exportid << 16);
   }

/**
 * Returns a CeraMark hash value for this object.
 */

   public int getCMHash() {
      // Only wbknum feeds the CeraMark hash, so keys that differ only in exportid share it.
      return this.wbknum;
   }

   @Override
   public final boolean equals(Object refObj) {
      // Compares the exact class, so an IwbkmgtData row never equals its own key object even
      // though both hash the same.
      boolean         bRet = false;

      if (refObj == this) {
         bRet = true;
      } else if (refObj == null) {
         bRet = false;
      } else if (refObj.getClass() != IwbkmgtKeyObj.class) {
         bRet = false;
      } else {
         IwbkmgtKeyObj ref = (IwbkmgtKeyObj)refObj;
         bRet = this.wbknum == ref.wbknum &&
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
   public IwbkmgtData createReferencedDataSet() {
      // The new IwbkmgtData is created without this key's values.
      return new IwbkmgtData();
   }

   /**
    * Make a copy of this dataset.
    */
   @Override
   public IwbkmgtKeyObj clone() {
      // Copies through the copy constructor, so no CloneNotSupportedException can arise.
      IwbkmgtKeyObj newObj = new IwbkmgtKeyObj(this);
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
      if (! (dataSetObj instanceof IwbkmgtKeyObj) )
         throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                                          + dataSetObj.getClass().getName() + '/'
                                          + "IwbkmgtKeyObj" + ").");

      IwbkmgtKeyObj dataset = (IwbkmgtKeyObj)dataSetObj;


      wbknum = dataset.wbknum;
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
   public IwbkmgtKeyObj createDataSet() {
      return new IwbkmgtKeyObj();
   }

   public String getTabName() {
      return "iwbkmgt";
   }

   public void clear() {

      wbknum = 0;
      exportid = 0;
   }


   /**
    * getNumericField and getLongField return the same int. Any index other than 0 or 1 throws
    * IllegalArgumentException.
    */
   public int getNumericField(int nIdx) {
      int nRet;

      switch (nIdx) {
         case IWBKMGT_WBKNUM_IDX:         nRet = wbknum;         break;
         case IWBKMGT_EXPORTID_IDX:         nRet = exportid;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }

      return nRet;
   }

   public int getLongField(int nIdx) {
      int nRet;

      switch (nIdx) {
         case IWBKMGT_WBKNUM_IDX:         nRet = wbknum;         break;
         case IWBKMGT_EXPORTID_IDX:         nRet = exportid;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }

      return nRet;
   }

   public void setLongField(int nIdx, int value) {

      switch (nIdx) {
         case IWBKMGT_WBKNUM_IDX:         wbknum = value;         break;
         case IWBKMGT_EXPORTID_IDX:         exportid = value;         break;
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
      // Returns the shared static array, not a copy.
      return KEYLIST;
   }

   // Generate getters/setters


   public void setWbknum(int value) {

      wbknum = value;
   }

   public int getWbknum() {
      return wbknum;
   }

   public void setExportid(int value) {

      exportid = value;
   }

   public int getExportid() {
      return exportid;
   }


} // IwbkmgtKeyObj
