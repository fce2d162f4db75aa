package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Row of table iwbkmgt. wbknum and exportid form the key, and wbkbez and wbktyp are data. Every
 * mutator calls assertIsWriteable(), so a read-only row rejects clear(), assign() and all setters.
 */
@SuppressWarnings("all")


public final class IwbkmgtData extends DataSet implements Cloneable,
      CMHashable {

   /* Field indices */

   public static final int IWBKMGT_WBKNUM_IDX =  0;
   /**
    * These indices must match FIELDINFO and the switches below. Index 2 is the only String field,
    * so only getStringField and setStringField accept it.
    */
   public static final int IWBKMGT_EXPORTID_IDX =  1;
   public static final int IWBKMGT_WBKBEZ_IDX =  2;
   public static final int IWBKMGT_WBKTYP_IDX =  3;

   /* Field information */

   private static final FieldInfo[] FIELDINFO = new FieldInfo[] {

      new FieldInfo(1,       2,  "wbknum",  0),
      new FieldInfo(9,       2,  "exportid",  0),
      new FieldInfo(0,       14,  "wbkbez",  30),
      new FieldInfo(2,       2,  "wbktyp",  0),
   };

   /**
    * Returns the defined length of a field.
    *
    * Use the static method getIwbkmgtFieldLength() in cases where no actual data set is available.
    *
    * @param nIdx ordinal number of field to query - must be in range [0, (numIwbkmgtFields() - 1)].
    * @return The maximum field length
    */

   public static int getIwbkmgtFieldLength(int nIdx) {

      // Indices outside 0..3 fail with ArrayIndexOutOfBoundsException, not
      // IllegalArgumentException.
      return FIELDINFO[nIdx].getLength();
   }

   /**
    * Gets the field name in column definitions of a given field.
    *
    * @param nIdx ordinal number of field to query - must be in range [0, (numIwbkmgtFields() - 1)].
    * @return The column name.
    */
   public static String getIwbkmgtFieldName(int nIdx) {

      return FIELDINFO[nIdx].getField();
   }

   /**
    * Gets the field type of a given field.
    *
    * @param nIdx ordinal number of field to query - must be in range [0, (numIwbkmgtFields() - 1)].
    * @return The type of field, as defined by FieldInfo
    */
   public static int getIwbkmgtFieldType(int nIdx) {

      return FIELDINFO[nIdx].getType();
   }

   /**
    * Gets the field flags of a given field.
    *
    * @param nIdx ordinal number of field to query - must be in range [0, (numIwbkmgtFields() - 1)].
    * @return The field flags
    */
   public static int getIwbkmgtFieldFlags(int nIdx) {

      return FIELDINFO[nIdx].getFlags();
   }

   /**
    * Determines the number of fields in this dataset.
    */

   public static int numIwbkmgtFields() {
      return FIELDINFO.length;
   }

   /**
    * Finds the index of the field identified by name among the current class's fields.
    *
    * @param name field name to look for - must not be null.
    * @return The field's index if found (offset starts with 0).
    * @throws IllegalArgumentException if the field is not found
    */
   public static int findIwbkmgtField(String name) {

      // -1 marks "not found". A null name skips the search and also ends in
      // IllegalArgumentException, not NullPointerException. Matching is case-sensitive via
      // String.equals, and the first match wins.
      int nRet = -1;

      if (name != null) {
         int nCount = numIwbkmgtFields();

         for (int nIdx = 0; nIdx < nCount; ++nIdx) {
            if (name.equals(getIwbkmgtFieldName(nIdx))) {
               nRet = nIdx;
               break;
            }
         }
      }

      if (nRet < 0)
         throw new IllegalArgumentException("Illegal field name: " + name);

      return nRet;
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
   private String wbkbez;
   private int wbktyp;

   /**
    * Construct an empty dataset.
    */

   public IwbkmgtData() {
      super();
      // clear() sets wbkbez to an empty string, and the setters reject null, so getWbkbez() never
      // returns null on an instance built by this constructor.
      clear();
   }


   /**
    * Clone/copy constructor.
    *
    * @param dataset - An instance of this dataset class, containing the data to be
    *                      copied into the new instance of this class just being
    *                      constructed.
    */
   public IwbkmgtData(IwbkmgtData dataset) {
      super();
      // assign() checks writability and then throws NullPointerException for a null source.
      assign(dataset);
   }

   /**
    * Smear the hashCode, spreading the higher bits into the lower ones.
    */
   private final int smear(int hashCode) {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   /**
    * Returns the object's Java hash code. Note that this is not the CeraMark hash code.
    * If you are interested in hash key values used by CeraMark, call getCMHash() instead.
    */
   @Override
   public int hashCode() {
      // Only the key fields feed the hash, and rows that differ only in wbkbez or wbktyp hash
      // alike. Example: wbknum 1, exportid 1 packs to 1 ^ 65536 = 65537 before smearing. This is
      // the same formula as IwbkmgtKeyObj.hashCode(), so a row and the key from createKeyObj()
      // hash equally.
      return smear(this.wbknum << 0 ^ this.exportid << 16);
   }

/**
 * Returns a CeraMark hash value for this object.
 */

   public int getCMHash() {
      // The CeraMark hash is wbknum alone, matching IwbkmgtKeyObj.getCMHash().
      return this.wbknum;
   }

   /**
    * Make a copy of this dataset.
    */
   @Override
   public IwbkmgtData clone() {
      IwbkmgtData newObj = new IwbkmgtData(this);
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

      // Writability is checked before the argument, so a read-only target fails even when the
      // argument is null.
      assertIsWriteable();
      if (dataSetObj == null)
         throw new NullPointerException("DataSet to assign missing");

      if (! (dataSetObj instanceof IwbkmgtData) )
         throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                                          + dataSetObj.getClass().getName() + '/'
                                          + "IwbkmgtData" + ").");

      IwbkmgtData dataset = (IwbkmgtData)dataSetObj;


      wbknum = dataset.wbknum;
      exportid = dataset.exportid;
      // Sharing the String reference is enough because String is immutable, and later setters
      // replace the reference rather than alter it.
      wbkbez = dataset.wbkbez;
      wbktyp = dataset.wbktyp;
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
   public IwbkmgtData createDataSet() {
      return new IwbkmgtData();
   }

   public String getTabName() {
      return "iwbkmgt";
   }

   public void clear() {
      assertIsWriteable();

      wbknum = 0;
      exportid = 0;
      wbkbez = "";
      wbktyp = 0;
   }


   /**
    * Both int getters behave the same. Index 2 (wbkbez) is not numeric and throws
    * IllegalArgumentException, as does any unknown index.
    */
   public int getNumericField(int nIdx) {
      int nRet;

      switch (nIdx) {
         case IWBKMGT_WBKNUM_IDX:         nRet = wbknum;         break;
         case IWBKMGT_EXPORTID_IDX:         nRet = exportid;         break;
         case IWBKMGT_WBKTYP_IDX:         nRet = wbktyp;         break;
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
         case IWBKMGT_WBKTYP_IDX:         nRet = wbktyp;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }

      return nRet;
   }

   public void setLongField(int nIdx, int value) {
      assertIsWriteable();

      switch (nIdx) {
         case IWBKMGT_WBKNUM_IDX:         wbknum = value;         break;
         case IWBKMGT_EXPORTID_IDX:         exportid = value;         break;
         case IWBKMGT_WBKTYP_IDX:         wbktyp = value;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }
   }

   public String getStringField(int nIdx) {
      String value;

      switch (nIdx) {
         case IWBKMGT_WBKBEZ_IDX:         value = wbkbez;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      return value;
   }

   public void setStringField(int nIdx, String value) {
      assertIsWriteable();
      // Here writability is tested before null. setWbkbez tests null first, so for a null value on
      // a read-only row the exception depends on which setter is used.
      if (value == null)
         throw new NullPointerException("Set method called with null value");

      switch (nIdx) {
         case IWBKMGT_WBKBEZ_IDX:         wbkbez = value;         break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }


   /**
    * Creates the key object for this dataset.
    */
   @Override
   public IwbkmgtKeyObj createKeyObj() {
      // The key receives copies of the two int key fields, in KEYLIST order, so later setters on
      // this row leave it unchanged.
      IwbkmgtKeyObj key = new IwbkmgtKeyObj(this.wbknum, this.exportid);
      return key;
   }

   /**
    * Returns the indices of this table's key fields.
    *
    * @return an array of keys
    **/

   public int[] getKeyList() {
      // Returns the shared static array, not a copy, so changes to it affect every instance.
      return KEYLIST;
   }

   // Generate getters/setters


   public void setWbknum(int value) {
      assertIsWriteable();

      wbknum = value;
   }

   public int getWbknum() {
      return wbknum;
   }

   public void setExportid(int value) {
      assertIsWriteable();

      exportid = value;
   }

   public int getExportid() {
      return exportid;
   }

   public void setWbkbez(String value) throws NullPointerException {
      // Null is rejected before writability is checked.
      if (value == null)
         throw new NullPointerException("Set method called with null value");
      assertIsWriteable();

      wbkbez = value;
   }

   public String getWbkbez() {
      return wbkbez;
   }

   public void setWbktyp(int value) {
      assertIsWriteable();

      wbktyp = value;
   }

   public int getWbktyp() {
      return wbktyp;
   }


} // IwbkmgtData
