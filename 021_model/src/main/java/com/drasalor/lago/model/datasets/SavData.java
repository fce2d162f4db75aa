/*
 * Holds one row of the "sav" table: two int fields that together form the key, plus one String
 * field. Static helpers and findSavField expose the FIELDINFO metadata by index or by name, and
 * the generic get/set methods switch on the index constants. Each mutator calls assertIsWriteable,
 * and the String field starts as "" and refuses null. hashCode and createKeyObj use both key
 * fields, while getCMHash uses savsakkeyi alone.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class SavData extends DataSet implements Cloneable, CMHashable {

	public static final int SAV_SAVSAKKEYI_IDX = 0;
    public static final int SAV_SAVKAVKEYI_IDX = 1;
    public static final int SAV_SAVPKVC_IDX = 2;

	/**
	 * Entry order must match the index constants; savpkvc at index 2 is the String column.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(9,  2,  "savsakkeyi",     0),
	    new FieldInfo(9,  2,  "savkavkeyi", 0),
	    new FieldInfo(0, 14, "savpkvc", 3),
	    };

    /**
     * KEYLIST names both int columns, in index order, as the key.
     */
    private static final int[] KEYLIST = {0,1};

	public static int getSavFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getSavFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

    public static int getSavFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

    public static int getSavFieldFlags(final int nIdx) {
      return FIELDINFO[nIdx].getFlags();
    }

	public static int numSavFields() {
		return FIELDINFO.length;
	}

	/**
	 * Exact, case-sensitive match: "savkavkeyi" returns 1, and null or an unknown name throws
	 * IllegalArgumentException.
	 */
	public static int findSavField(final String name) {
		if (name != null) {
			int nCount = SavData.numSavFields();

            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                if (name.equals(SavData.getSavFieldName(nIdx)))
                    return nIdx;
            }
        }
        throw new IllegalArgumentException("Illegal field name: " + name );
    }

    private int savsakkeyi;
    private int savkavkeyi;
    private String savpkvc;

    public SavData() {
        super();
        clear();
    }

    public SavData(final SavData dataset) {
        super();
        assign(dataset);
    }

    private final int smear(int hashCode) {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * The second key field is shifted into the upper 16 bits before the XOR, so savsakkeyi 1 and
     * savkavkeyi 1 give 1 ^ 65536 = 65537 before smear. Because both are full ints, different
     * pairs can still give the same input; for example (65536, 0) and (0, 1) both give 65536.
     */
    @Override
    public int hashCode() {
	  return smear((savsakkeyi << 0) ^ (savkavkeyi << 16));
	}

	/**
	 * Uses only the first key field, so rows that share savsakkeyi but differ in savkavkeyi get
	 * the same value here.
	 */
	@Override
	public int getCMHash() {
		return savsakkeyi;
	}

    @Override
    public SavData clone() {
        SavData clonedElement = new SavData(this);
        return clonedElement;
    }

    public int numFields() {
        return FIELDINFO.length;
    }

	/**
	 * Writeability is checked before the null and type checks; all three fields are then copied
	 * from the source.
	 */
	public void assign(final AbstractDataSet dataSetObj) {
		assertIsWriteable();
        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
		}
		if(!(dataSetObj instanceof SavData)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " +
                                              dataSetObj.getClass().getName() + '/'  +
                                              "SavData" + ").");
		}
		final SavData dataset =(SavData)dataSetObj;
		savsakkeyi = dataset.savsakkeyi;
        savkavkeyi = dataset.savkavkeyi;
		savpkvc = dataset.savpkvc;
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
	public SavData createDataSet() {
		return new SavData();
	}

	public String getTabName() {
	  return "sav";
	}

    /**
     * Setting "" rather than null keeps getSavpkvc non-null.
     */
    @Override
	public void clear() {
		assertIsWriteable();
		savsakkeyi   = 0;
		savkavkeyi   = 0;
		savpkvc   = "";
	}

    /**
     * Covers indices 0 and 1; the String index 2 and any other index throw
     * IllegalArgumentException.
     */
    @Override
	public int getNumericField(int nIdx)  {
	      switch (nIdx) {
	        case SAV_SAVSAKKEYI_IDX:
	          return savsakkeyi;
	        case SAV_SAVKAVKEYI_IDX:
	          return savkavkeyi;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      
	      }
	}
	
	@Override
	public  int getLongField(final int nIdx) {
	  switch (nIdx) {
	    case SAV_SAVSAKKEYI_IDX:
	      return savsakkeyi;
	      
	    case SAV_SAVKAVKEYI_IDX:
	      return savkavkeyi;
	      
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      	      
	    }
	}

    @Override
	public void setLongField(final int nIdx,final int value) {
	  assertIsWriteable();
	  switch (nIdx) {
	    case SAV_SAVSAKKEYI_IDX: savsakkeyi = value;
	      break;
	    case SAV_SAVKAVKEYI_IDX: savkavkeyi = value;
	      break;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      	      
	    }		
	}

    @Override
	public String getStringField(final int nIdx) {
	  switch (nIdx) {
	    case SAV_SAVPKVC_IDX:
	      return savpkvc;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      
	    }		
	}

    /**
     * Null is rejected only after the writeability check.
     */
    @Override
	public void setStringField(final int nIdx,final String value) {
	  assertIsWriteable();
      if (value == null)
        throw new NullPointerException("Set method called with null value");
        
	  switch (nIdx) {
	    case SAV_SAVPKVC_IDX: savpkvc = value;
	      break;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      
	    }
	}

    /**
     * Passes both key fields in KEYLIST order.
     */
    @Override
    public SavKeyObj createKeyObj() {
    	SavKeyObj dataObj = new SavKeyObj(savsakkeyi,savkavkeyi);
	    return dataObj;
    }
    
    public int[] getKeyList() {
        return KEYLIST;
    }

	public void setSavsakkeyi(final int value) {
		assertIsWriteable();
		savsakkeyi = value;
	}

	public int getSavsakkeyi() {
	  	return savsakkeyi;
	}

    public void setSavkavkeyi(final int value) {
        assertIsWriteable();
	      savkavkeyi = value;
    }

    public int getSavkavkeyi() {
	      return savkavkeyi;
    }

	  /**
	   * Null is rejected before the writeability check, the reverse of the order in
	   * setStringField.
	   */
	  public void setSavpkvc(final String value) throws NullPointerException {
	    if (value == null)
		    throw new NullPointerException("Set method called with null value");
            
        assertIsWriteable();
	    savpkvc = value;
	  }

	  public String getSavpkvc() {
		  return savpkvc;
	  }
  }
