/*
 * Holds one record of four int values. Each value can be reached by its own getter and setter or
 * by an index constant from 0 to 3. The static FIELDINFO table, ordered by the same indices,
 * supplies each index's name, type, length and flags. Every write path (clear, assign,
 * setLongField and the named setters) first calls assertIsWriteable. The record declares no key
 * fields: KEYLIST is empty and createKeyObj returns null.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Mapping for InxAssData
 */
public final class InxAssData extends DataSet implements Cloneable, CMHashable {

  /**
   * Each index constant equals the position of its descriptor in FIELDINFO and is the case label
   * used by the index-based accessors below.
   */
  public static final int INXASS_INXASSDOKKEYI_IDX = 0; 

  public static final int INXASS_INXASSDOKSNEI_IDX = 1; 

  public static final int INXASS_INXASSPROSNEI_IDX = 2; 

  public static final int INXASS_INXASSKOMSNRS_IDX = 3; 


  /**
   * Field descriptors
   */
  private static final FieldInfo FIELDINFO[] = {
    new FieldInfo(2,2,"dokkeyi",0 /* no flags */),
    new FieldInfo(2,2,"doksnei",0 /* no flags */),
    new FieldInfo(2,2,"prosnei",0 /* no flags */),
    new FieldInfo(2,2,"komsnrs",0 /* no flags */),
  };

  /**
   * Utility methods for accessing field descriptors
   */
  public static int getInxAssFieldLength(int nIdx) {
    // The index is not range-checked here, so a value outside 0..3 ends in
    // ArrayIndexOutOfBoundsException from the array access.
    return FIELDINFO[nIdx].getLength();
  }
  public static String getInxAssFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }
  public static int getInxAssFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }
  public static int getInxAssFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }
  public static int numInxAssFields() {
    return FIELDINFO.length;
  }
  /**
   * Linear search over FIELDINFO in index order that returns the first matching name, for example
   * "prosnei" gives 2; the match is exact and case-sensitive.
   */
  public static int findInxAssField(String name) {
    int nCount,nIdx;
    if (name != null) {
      nCount = numInxAssFields();
      for (nIdx = 0; nIdx < nCount; nIdx++) {
        if (name.equals(getInxAssFieldName(nIdx))) return nIdx;
      }
    }
    // Reached both for a null name and for a name not in FIELDINFO.
    throw new IllegalArgumentException("Illegal field name: "+name);
  }

  /**
   * No key fields
   */
  private static final int[] KEYLIST = {
  };

  /**
   * Backing values for indices 0 to 3; clear resets all four to 0.
   */
  private int dokkeyi;
  private int doksnei;
  private int prosnei;
  private int komsnrs;

  public InxAssData() {
    // Goes through clear, so the writability check also runs when a record is constructed.
    clear();
  }

  public InxAssData(InxAssData dataset) {
    // Copies all four values through assign, which throws NullPointerException for a null
    // argument.
    assign(dataset);
  }

  @Override
  public InxAssData clone() {
    // Built with the copy constructor rather than Object.clone, so the copy runs through assign
    // and its writability check.
    return new InxAssData(this);
  }


  public int numFields() {
    return FIELDINFO.length;
  }

  public void assign(AbstractDataSet dataSetObj) {
    // The writability check runs before the null and type checks on the argument.
    assertIsWriteable();
    if (dataSetObj != null) {
      // Any other AbstractDataSet subtype is rejected, and the exception message names the found
      // class and the expected class.
      if (dataSetObj instanceof InxAssData) {
         InxAssData dataset = (InxAssData)dataSetObj; 
         dokkeyi = dataset.dokkeyi;
         doksnei = dataset.doksnei;
         prosnei = dataset.prosnei;
         komsnrs = dataset.komsnrs;

      } else {
        throw new IllegalArgumentException("Illegal parameter type (found/expected: "+
          dataSetObj.getClass().getName()+'/'+InxAssData.class.getSimpleName()+")."); 
      }
    } else {
      throw new NullPointerException("DataSet to assign missing");
    }
  }

  @Override
  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public InxAssData createDataSet() {
    return new InxAssData();
  }

  public String getTabName() {
    return "InxAss";
  }

  public void clear() {
    assertIsWriteable();
    dokkeyi = 0;
    doksnei = 0;
    prosnei = 0;
    komsnrs = 0;
  }

  /**
   * Returns the same value as getLongField for each index; an index outside 0..3 throws
   * IllegalArgumentException with the DATASET_TYPE_MISMATCH text instead of an array exception.
   */
  public int getNumericField(int nIdx) {
    int value = 0;
    switch (nIdx) {
      case INXASS_INXASSDOKKEYI_IDX:
        value = dokkeyi;
        break;
      case INXASS_INXASSDOKSNEI_IDX:
        value = doksnei;
        break;
      case INXASS_INXASSPROSNEI_IDX:
        value = prosnei;
        break;
      case INXASS_INXASSKOMSNRS_IDX:
        value = komsnrs;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  @Override
  public int getLongField(int nIdx) {
    int value = 0;
    switch (nIdx) {
      case INXASS_INXASSDOKKEYI_IDX:
        value = dokkeyi;
        break;
      case INXASS_INXASSDOKSNEI_IDX:
        value = doksnei;
        break;
      case INXASS_INXASSPROSNEI_IDX:
        value = prosnei;
        break;
      case INXASS_INXASSKOMSNRS_IDX:
        value = komsnrs;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  @Override
  public void setLongField(int nIdx,int value) {
    // Writability is checked before the index, so an invalid index on a read-only record fails at
    // the writability check.
    assertIsWriteable();
    switch (nIdx) {
      case INXASS_INXASSDOKKEYI_IDX:
        dokkeyi = value;
        break;
      case INXASS_INXASSDOKSNEI_IDX:
        doksnei = value;
        break;
      case INXASS_INXASSPROSNEI_IDX:
        prosnei = value;
        break;
      case INXASS_INXASSKOMSNRS_IDX:
        komsnrs = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public DataSetKey createKeyObj() {
    // There are no key fields, so there is no key object; callers receive null.
    return null;
  }

  public int[] getKeyList() {
    // Returns the shared static array itself, which has no elements.
    return KEYLIST;
  }

  /**
   * Each named setter has the same effect as setLongField with the matching index constant, for
   * example setDoksnei(v) matches setLongField(1, v).
   */
  public void setDoksnei(int value) {
    assertIsWriteable();
    doksnei = value;
  }
  public int getDoksnei() {
    return doksnei;
  }
  public void setDokkeyi(int value) {
    assertIsWriteable();
    dokkeyi = value;
  }
  public int getDokkeyi() {
    return dokkeyi;
  }
  public void setProsnei(int value) {
    assertIsWriteable();
    prosnei = value;
  }
  public int getProsnei() {
    return prosnei;
  }
  public void setKomsnrs(int value) {
    assertIsWriteable();
    komsnrs = value;
  }
  public int getKomsnrs() {
    return komsnrs;
  }

}
