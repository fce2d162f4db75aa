package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Row of the "saf" table. Fields 0 to 2 form the key, and hashCode, getCMHash and createKeyObj use
 * them exactly as SafKeyObj does.
 */
public final class SafData extends DataSet implements Cloneable, CMHashable {

   public static final int SAF_SAFSAKKEYI_IDX = 0;

   public static final int SAF_SAFOBTI_IDX = 1;

   public static final int SAF_SAFFLDI_IDX = 2;

   public static final int SAF_SAFSOBS_IDX = 3;

   public static final int SAF_SAFPARC_IDX = 4;

   public static final int SAF_SAFSFLC_IDX = 5;

   public static final int SAF_SAFFLGI_IDX = 6;

   /**
    * These entries are looked up by the SAF_*_IDX constants, so they must keep the order of those
    * constants and of the switch cases below.
    */
   private static final FieldInfo[] FIELDINFO = {
      new FieldInfo(9, 2, "safsakkeyi", 0),
      new FieldInfo(1, 2, "safobti", 0),
      new FieldInfo(1, 2, "saffldi", 0),
      new FieldInfo(0, 1, "safsobs", 0),
      new FieldInfo(2, 14, "safparc", 40),
      new FieldInfo(0, 14, "safsflc", 40),
      new FieldInfo(2, 2, "safflgi", 0)};

   /**
    * Indexes into FIELDINFO for safsakkeyi, safobti and saffldi, in the order the SafKeyObj
    * constructor takes them.
    */
   private static final int[] KEYLIST = {
      0, 1, 2};

   private int safsakkeyi;

   private int safobti;

   private int saffldi;

   private short safsobs;

   private String safparc;

   private String safsflc;

   private int safflgi;

   /**
    * The static lookups do no range check, so an index outside 0 to 6 throws
    * ArrayIndexOutOfBoundsException.
    */
   public static int getSafFieldLength( final int nIdx ) {
      return FIELDINFO[nIdx].getLength();
   }

   public static String getSafFieldName( final int nIdx ) {
      return FIELDINFO[nIdx].getField();
   }

   public static int getSafFieldType( final int nIdx ) {
      return FIELDINFO[nIdx].getType();
   }

   public static int getSafFieldFlags( final int nIdx ) {
      return FIELDINFO[nIdx].getFlags();
   }

   /**
    * Convenience function to determine number of fields of this dataSet
    * object.
    * 
    * @return Number of field items.
    */
   public static int numSafFields() {
      return FIELDINFO.length;
   }

   /**
    * Finds the field id of the field with the specified name
    * 
    * @param name Name of field whose id should be determined
    * @return The id of the field if a valid one was passed.
    * @exception IllegalArgumentException.
    */
   public static int findSafField( final String name ) {
      // A null or unknown name ends in the IllegalArgumentException below. Matching is exact and
      // case-sensitive.
      if (name != null) {
         final int nCount = numSafFields();
         for (int nIdx = 0; nIdx < nCount; nIdx++) {
            if (name.equals(getSafFieldName(nIdx))) {
               return nIdx;
            }
         }
      }
      throw new IllegalArgumentException("Illegal field name: " + name);
   }

   /**
    * String fields start as empty strings, not null.
    */
   public SafData() {
      this.clear();
   }

   /**
    * assign overwrites every field, so no clear is needed first. A null source throws
    * NullPointerException.
    */
   public SafData( final SafData dataset ) {
      this.assign(dataset);
   }

   // Spreads the higher bits of the hash code into the lower ones
   private final int smear( final int p_hashCode ) {
      // For an input of 0x100000, the first step gives 0x100101 and the result is 0x112113.
      int hashCode = p_hashCode;
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }

   /**
    * Only the key fields count. The shifts drop high bits, so only the low 22 bits of safobti and
    * the low 11 bits of saffldi remain. With all three keys set to 1, the input is 1 ^ 0x400 ^
    * 0x200000 = 0x200401. The formula must match SafKeyObj.hashCode.
    */
   @Override
   public int hashCode() {
      return this.smear((int) ((this.safsakkeyi << 0) ^ (this.safobti << 10) ^ (this.saffldi << 21)));
   }

   /**
    * Uses only safsakkeyi, the same value SafKeyObj returns for the same key.
    */
   public int getCMHash() {
      return this.safsakkeyi;
   }

   /**
    * Copies through the constructor, and the String references are shared.
    */
   @Override
   public SafData clone() {
      return new SafData(this);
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
    * DataSet assign method. <br>
    * The passed <tt>DataSet</tt> object is assigned to the current
    * instance.
    * 
    * @param dataSetObj <tt>DataSet</tt> object to assign to the current instance.
    * @throw IllegalArgumentException when passed object is not of expected
    *            type.
    */
   public void assign( final AbstractDataSet dataSetObj ) {
      // The write check runs before the argument checks, so a read-only target throws even for a
      // null argument. The class is final, so only a SafData passes the type check.
      this.assertIsWriteable();
      if (dataSetObj == null) {
         throw new NullPointerException("DataSet to assign missing");
      }
      if (!(dataSetObj instanceof SafData)) {
         throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "SafData" + ").");
      }
      final SafData dataset = (SafData) dataSetObj;
      this.safsakkeyi = dataset.safsakkeyi;
      this.safobti = dataset.safobti;
      this.saffldi = dataset.saffldi;
      this.safsobs = dataset.safsobs;
      this.safparc = dataset.safparc;
      this.safsflc = dataset.safsflc;
      this.safflgi = dataset.safflgi;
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
   public SafData createDataSet() {
      return new SafData();
   }

   public String getTabName() {
      return "saf";
   }

   public void clear() {
      this.assertIsWriteable();
      this.safsakkeyi = 0;
      this.safobti = 0;
      this.saffldi = 0;
      this.safsobs = 0;
      this.safparc = "";
      this.safsflc = "";
      this.safflgi = 0;
   }

   /**
    * Covers every numeric field, with safsobs widened from short to int. The string fields throw.
    */
   public int getNumericField( final int nIdx ) {
      switch (nIdx) {
         case SAF_SAFSAKKEYI_IDX:
            return this.safsakkeyi;
         case SAF_SAFOBTI_IDX:
            return this.safobti;
         case SAF_SAFFLDI_IDX:
            return this.saffldi;
         case SAF_SAFSOBS_IDX:
            return this.safsobs;
         case SAF_SAFFLGI_IDX:
            return this.safflgi;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Retrieves the content of a short field.
    * 
    * @param nIdx Index of field to retrieve.
    * @return Value of desired field; <tt>0</tt> if field value not set
    */
   @Override
   public short getShortField( final int nIdx ) {
      switch (nIdx) {
         case SAF_SAFSOBS_IDX:
            return this.safsobs;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Assigns an short value to the specified field which has to be of type
    * 'Short'.
    * 
    * @param nIdx FieldIDx of field.
    * @param value Value which should be assigned to the field.
    * @exception IllegalArgumentException Illegal field id, when specified
    *               field is not of type 'Short'.
    */
   @Override
   public void setShortField( final int nIdx, final short value ) {
      this.assertIsWriteable();
      switch (nIdx) {
         case SAF_SAFSOBS_IDX:
            this.safsobs = (short) value;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * Retrieves the content of a long field.
    * 
    * @param nIdx Index of field to retrieve.
    * @return Value of desired field; <tt>0</tt> if field value not set
    */
   @Override
   public int getLongField( final int nIdx ) {
      // Unlike getNumericField, this does not serve safsobs (index 3); read that field through
      // getShortField.
      switch (nIdx) {
         case SAF_SAFSAKKEYI_IDX:
            return this.safsakkeyi;
         case SAF_SAFOBTI_IDX:
            return this.safobti;
         case SAF_SAFFLDI_IDX:
            return this.saffldi;
         case SAF_SAFFLGI_IDX:
            return this.safflgi;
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
   @Override
   public void setLongField( final int nIdx, final int value ) {
      this.assertIsWriteable();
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
         case SAF_SAFFLGI_IDX:
            this.safflgi = (int) value;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   @Override
   public String getStringField( final int nIdx ) {
      switch (nIdx) {
         case SAF_SAFPARC_IDX:
            return this.safparc;
         case SAF_SAFSFLC_IDX:
            return this.safsflc;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * On a read-only instance, assertIsWriteable fires before the null check, whereas setSafparc
    * and setSafsflc check null first.
    */
   @Override
   public void setStringField( final int nIdx, final String value ) {
      this.assertIsWriteable();
      if (value == null) {
         throw new NullPointerException("Set method called with null value");
      }
      switch (nIdx) {
         case SAF_SAFPARC_IDX:
            this.safparc = (String) value;
            break;
         case SAF_SAFSFLC_IDX:
            this.safsflc = (String) value;
            break;
         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
   }

   /**
    * The argument order must match the SafKeyObj constructor.
    */
   @Override
   public SafKeyObj createKeyObj() {
      return new SafKeyObj(this.safsakkeyi, this.safobti, this.saffldi);
   }

   /**
    * Returns the shared static array itself, so writing into it would change the key list for
    * every instance.
    */
   public int[] getKeyList() {
      return KEYLIST;
   }

   public void setSafsakkeyi( final int value ) {
      this.assertIsWriteable();
      this.safsakkeyi = value;
   }

   public int getSafsakkeyi() {
      return this.safsakkeyi;
   }

   public void setSafobti( final int value ) {
      this.assertIsWriteable();
      this.safobti = value;
   }

   public int getSafobti() {
      return this.safobti;
   }

   public void setSaffldi( final int value ) {
      this.assertIsWriteable();
      this.saffldi = value;
   }

   public int getSaffldi() {
      return this.saffldi;
   }

   public void setSafsobs( final short value ) {
      this.assertIsWriteable();
      this.safsobs = value;
   }

   public short getSafsobs() {
      return this.safsobs;
   }

   public void setSafparc( final String value ) throws NullPointerException {
      if (value == null) {
         throw new NullPointerException("Set method called with null value");
      }
      this.assertIsWriteable();
      this.safparc = value;
   }

   public String getSafparc() {
      return this.safparc;
   }

   public void setSafsflc( final String value ) throws NullPointerException {
      if (value == null) {
         throw new NullPointerException("Set method called with null value");
      }
      this.assertIsWriteable();
      this.safsflc = value;
   }

   public String getSafsflc() {
      return this.safsflc;
   }

   public void setSafflgi( final int value ) {
      this.assertIsWriteable();
      this.safflgi = value;
   }

   public int getSafflgi() {
      return this.safflgi;
   }
}
