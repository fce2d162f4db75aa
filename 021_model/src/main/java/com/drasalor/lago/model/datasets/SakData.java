/*
 * Holds one row of the "sak" table: five int fields and one String field. Each field can be
 * reached through its named getter and setter or through an index constant and the generic get/set
 * methods. Static helpers expose the same FIELDINFO metadata without an instance, and findSakField
 * maps a column name back to its index. Every mutator calls assertIsWriteable before changing
 * state. The row is keyed on sakkeyi alone: KEYLIST holds index 0, hashCode and getCMHash use only
 * that field, and createKeyObj builds a SakKeyObj from it.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class SakData extends DataSet implements Cloneable, CMHashable {

	  /**
	   * The index constants follow the FIELDINFO array order; sakpkkc at 4 is the one String
	   * column and the rest are ints.
	   */
	  public static final int SAK_SAKKEYI_IDX = 0;
	  public static final int SAK_SAKKATKEYI_IDX = 1;
	  public static final int SAK_SAKATYKEYI_IDX = 2;
	  public static final int SAK_SAKETYKEYI_IDX = 3;
	  public static final int SAK_SAKPKKC_IDX = 4;
	  public static final int SAK_SAKFLGI_IDX = 5;
	/**
	 * Entries must stay in the same order as the index constants, since every metadata lookup
	 * indexes this array directly.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
      new FieldInfo(1,  2,  "sakkeyi",     0),
      new FieldInfo(8,  2,  "sakkatkeyi", 0),
      new FieldInfo(8,  2,  "sakatykeyi", 0),
      new FieldInfo(8,  2,  "saketykeyi", 0),
      new FieldInfo(0, 14, "sakpkkc",       10),
      new FieldInfo(2,  2,  "sakflgi",    0),
      };

    private static final int[] KEYLIST = {
      0
      };

    public static int getSakFieldLength(final int nIdx) {
      return FIELDINFO[nIdx].getLength();
    }

    public static String getSakFieldName(final int nIdx) {
      return FIELDINFO[nIdx].getField();
    }

    public static int getSakFieldType(final int nIdx) {
      return FIELDINFO[nIdx].getType();
    }

    public static int getSakFieldFlags(final int nIdx) {
      return FIELDINFO[nIdx].getFlags();
    }

    public static int numSakFields() {
      return FIELDINFO.length;
    }

    /**
     * Linear, case-sensitive search: "sakpkkc" returns 4, while null or an unknown name such as
     * "SAKPKKC" throws IllegalArgumentException.
     */
    public static int findSakField(final String name) {
      if (name != null) {
        int nCount = SakData.numSakFields();

        for (int nIdx = 0; nIdx < nCount; nIdx++) {
            if (name.equals(SakData.getSakFieldName(nIdx)))
              return nIdx;
        }
      }
      throw new IllegalArgumentException("Illegal field name: " + name );
    }

    private int sakkeyi;
    private int sakkatkeyi;
    private int sakatykeyi;
    private int saketykeyi;
    private String sakpkkc;
    private int sakflgi;

    public SakData() {
      super();
      clear();
    }

    /**
     * assign on the new object copies all six fields, so the copy starts equal to the source field
     * by field.
     */
    public SakData(final SakData dataset) {
      super();
      assign(dataset);
    }

    private final int smear(int hashCode) {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * The shift by 0 leaves sakkeyi unchanged, so only the key column drives the hash, and rows
     * that differ only in other fields hash alike.
     */
    @Override
    public int hashCode() {
	  return smear(sakkeyi << 0);
   }

	@Override
	public int getCMHash() {
		return sakkeyi;
	}

    @Override
    public SakData clone() {
      SakData clonedElement = new SakData(this);
      return clonedElement;
    }

    public int numFields() {
      return FIELDINFO.length;
    }

    /**
     * The writeability check comes before the null and type checks, so a read-only target fails
     * even when the argument is also bad.
     */
    public void assign(final AbstractDataSet dataSetObj) {
      assertIsWriteable();
      if (dataSetObj == null) {
        throw new NullPointerException("DataSet to assign missing");
      }
      if(!(dataSetObj instanceof SakData)) {
        throw new IllegalArgumentException("Illegal parameter type (found/expected: " +
                                              dataSetObj.getClass().getName() + '/'  +
                                              "SakData" + ").");
      }
      final SakData dataset =(SakData)dataSetObj;
      sakkeyi = dataset.sakkeyi;
      sakkatkeyi = dataset.sakkatkeyi;
      sakatykeyi = dataset.sakatykeyi;
      saketykeyi = dataset.saketykeyi;
      // The String reference is shared with the source; since String is immutable, neither row can
      // change the other through it.
      sakpkkc = dataset.sakpkkc;
      sakflgi = dataset.sakflgi;      
    }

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
    public SakData createDataSet() {
      return new SakData();
    }

    public String getTabName() {
      return "sak";
    }

    /**
     * The String field is reset to "" rather than null, so getSakpkkc returns a non-null value
     * after construction or clear.
     */
    @Override
    public void clear() {
      assertIsWriteable();
      sakkeyi   = 0;
      sakkatkeyi   = 0;
      sakatykeyi   = 0;
      saketykeyi   = 0;
      sakpkkc   = "";
      sakflgi   = 0;
    }

    /**
     * Covers the five int columns; index 4 (the String column) and any out-of-range index throw
     * IllegalArgumentException.
     */
    @Override
	public int getNumericField(int nIdx)  {
	      switch (nIdx) {
	        case SAK_SAKKEYI_IDX:
	          return sakkeyi;
	        case SAK_SAKKATKEYI_IDX:
	          return sakkatkeyi;
	        case SAK_SAKATYKEYI_IDX:
	          return sakatykeyi;
	        case SAK_SAKETYKEYI_IDX:
	          return saketykeyi;
	        case SAK_SAKFLGI_IDX:
	          return sakflgi;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      
	      }
	}
	
    @Override
    public int getLongField(final int nIdx) {
	  switch (nIdx) {
	    case SAK_SAKKEYI_IDX:
	      return sakkeyi;
	      
	    case SAK_SAKKATKEYI_IDX:
	      return sakkatkeyi;
	      
	    case SAK_SAKATYKEYI_IDX:
	      return sakatykeyi;
	      
	    case SAK_SAKETYKEYI_IDX:
	      return saketykeyi;
	      
	    case SAK_SAKFLGI_IDX:
	      return sakflgi;
	      
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      	      
	    }
    }

    @Override
    public void setLongField(final int nIdx,final int value) {
	  assertIsWriteable();
	  switch (nIdx) {
	    case SAK_SAKKEYI_IDX: sakkeyi = value;
	      break;
	    case SAK_SAKKATKEYI_IDX: sakkatkeyi = value;
	      break;
	    case SAK_SAKATYKEYI_IDX: sakatykeyi = value;
	      break;
	    case SAK_SAKETYKEYI_IDX: saketykeyi = value;
	      break;
	    case SAK_SAKFLGI_IDX: sakflgi = value;
	      break;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      	      
	    }
    }

    /**
     * Only index 4 is accepted; any int column index throws IllegalArgumentException.
     */
    @Override
    public String getStringField(final int nIdx) {
	  switch (nIdx) {
	    case SAK_SAKPKKC_IDX:
	      return sakpkkc;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	    }
    }

    @Override
    public void setStringField(final int nIdx,final String value) {
	  assertIsWriteable();
      // Null is rejected after the writeability check, which keeps the String column non-null.
      if (value == null)
        throw new NullPointerException("Set method called with null value");
        
	  switch (nIdx) {
	    case SAK_SAKPKKC_IDX: sakpkkc = value;
	      break;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      
	    }
    }

    /**
     * The key object carries only sakkeyi, in line with KEYLIST.
     */
    @Override
    public SakKeyObj createKeyObj() {
    	SakKeyObj dataObj = new SakKeyObj(sakkeyi);
	    return dataObj;
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setSakkeyi(final int value) {
        assertIsWriteable();
	      sakkeyi = value;
    }

    public int getSakkeyi() {
	      return sakkeyi;
    }

    public void setSakkatkeyi(final int value) {
        assertIsWriteable();
	      sakkatkeyi = value;
    }

    public int getSakkatkeyi() {
	      return sakkatkeyi;
    }

    public void setSakatykeyi(final int value) {
        assertIsWriteable();
	      sakatykeyi = value;
    }

    public int getSakatykeyi() {
	      return sakatykeyi;
    }

    public void setSaketykeyi(final int value) {
        assertIsWriteable();
	      saketykeyi = value;
    }

    public int getSaketykeyi() {
	      return saketykeyi;
    }

    /**
     * Null is rejected here before the writeability check, so passing null to a read-only row
     * raises NullPointerException, whereas setStringField runs assertIsWriteable first.
     */
    public void setSakpkkc(final String value) throws NullPointerException {
      if (value == null)
        throw new NullPointerException("Set method called with null value");

        assertIsWriteable();
	      sakpkkc = value;
    }

    public String getSakpkkc() {
		  return sakpkkc;
    }

    public void setSakflgi(final int value) {
        assertIsWriteable();
          sakflgi = value;
    }

    public int getSakflgi() {
          return sakflgi;
    }

  }
