package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Description:<BR>
 * Main tab for data set SpellcheckImprovementsData.<BR>
 *
 *
 */
public final class SpellcheckImprovementsData
    extends DataSet
    implements Cloneable, CMHashable {
    // index of fields of class SpellcheckImprovementsData

    public static final int SPELLCHECKIMPROVEMENTS_BEGININDEX_IDX = 0;
    /**
     * Indexes 0 and 1 are the int columns beginIndex and length; 2 to 11 are the string columns
     * improvement1 to improvement10. Each must equal its entry's position in FIELDINFO.
     */
    public static final int SPELLCHECKIMPROVEMENTS_LENGTH_IDX = 1;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT1_IDX = 2;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT2_IDX = 3;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT3_IDX = 4;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT4_IDX = 5;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT5_IDX = 6;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT6_IDX = 7;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT7_IDX = 8;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT8_IDX = 9;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT9_IDX = 10;
    public static final int SPELLCHECKIMPROVEMENTS_IMPROVEMENT10_IDX = 11;

	
	// static methods
	public static int getSpellcheckImprovementsFieldLength(int nIdx) {
	     // These static lookups index FIELDINFO directly; an index outside 0 to 11 throws
	     // ArrayIndexOutOfBoundsException.
	     return SpellcheckImprovementsData.FIELDINFO[nIdx].getLength();
	  }
	 public static String getSpellcheckImprovementsFieldName(int nIdx) {
	     return SpellcheckImprovementsData.FIELDINFO[nIdx].getField();
	  }
	  public static int getSpellcheckImprovementsFieldType(int nIdx) {
	     return SpellcheckImprovementsData.FIELDINFO[nIdx].getType();
	  }
	  
	  public static int getSpellcheckImprovementsFieldFlags(int nIdx) {
	     return SpellcheckImprovementsData.FIELDINFO[nIdx].getFlags();
	  }
	  public static int numSpellcheckImprovementsFields() {
	     return SpellcheckImprovementsData.FIELDINFO.length;
	  }
	  
	   /**
	    * Linear, case-sensitive search returning the first exact match. A null or unknown name
	    * throws IllegalArgumentException instead of returning a sentinel index.
	    */
	   public static int findSpellcheckImprovementsField(String name) {
	      if (name != null) {
	      int nCount = SpellcheckImprovementsData.numSpellcheckImprovementsFields();
	         for (int nIdx = 0; nIdx < nCount; ++nIdx) {
	            if (name.equals(SpellcheckImprovementsData.getSpellcheckImprovementsFieldName(nIdx))) {
	               return nIdx;
	            }
	         }
	      }
	      // No field
	      throw new IllegalArgumentException("Illegal field name: " + name);
	  }

    // field informations of the data set
    private static final FieldInfo[] FIELDINFO = {
       new FieldInfo(0, 2, "beginIndex", 0),
       new FieldInfo(0, 2, "length", 0),
       new FieldInfo(2, 14, "improvement1",50),
       new FieldInfo(2, 14, "improvement2", 50),
       new FieldInfo(2, 14, "improvement3", 50),
       new FieldInfo(2, 14, "improvement4",50),
       new FieldInfo(2, 14, "improvement5", 50),
       new FieldInfo(2, 14, "improvement6", 50),
       new FieldInfo(2, 14, "improvement7",50),
       new FieldInfo(2, 14, "improvement8", 50),
       new FieldInfo(2, 14, "improvement9", 50),
       new FieldInfo(2, 14, "improvement10",50)
    };

    /**
     * Empty key list: this data set has no key columns.
     */
    private static final int[] KEYLIST = new int[]{
    };

    // attributes of class SpellcheckImprovementsData
    private int beginIndex;
    private int length;
    private String improvement1;
    private String improvement2;
    private String improvement3;
    private String improvement4;
    private String improvement5;
    private String improvement6;
    private String improvement7;
    private String improvement8;
    private String improvement9;
    private String improvement10;

    /**
     * Creates a new SpellcheckImprovementsData instance with default values.
     */
    public SpellcheckImprovementsData() {

        clear();
    }

    /**
     * Creates a new SpellcheckImprovementsData instance from an other data object.
     *
     * @param dataset object from which shall be copied
     */
    public SpellcheckImprovementsData(SpellcheckImprovementsData dataset) {

        // clear is not called first; assign overwrites all twelve fields, so none stay at their
        // Java defaults.
        this.assign(dataset);
    }

    /**
     *  (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public SpellcheckImprovementsData clone() {

        // Builds a separate instance through the copy constructor, with equal field values.
        return new SpellcheckImprovementsData(this);
    }
    
 
    
  /* (non-Javadoc)
   * @see com.drasalor.common.tools.dataset.AbstractDataSet#numFields()
   */
    @Override
    public int numFields() {

        return FIELDINFO.length;
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#assign(
     * com.drasalor.common.tools.dataset.AbstractDataSet)
     */
    @Override
    public void assign(AbstractDataSet value) {

        // Writability is checked before the argument, so a read-only target fails even when the
        // source is null or of the wrong type.
        this.assertIsWriteable();

        if (value == null) {
            throw new NullPointerException("DataSet to assign missing");
        }

        if (!(value instanceof SpellcheckImprovementsData)) {
            throw new IllegalArgumentException(
                "Illegal parameter type (found/expected: " +
                    value.getClass().getName() + '/' +
                    "SpellcheckImprovementsData" + ").");
        }

        SpellcheckImprovementsData dataset = (SpellcheckImprovementsData)value;

        // Only the twelve field values are copied. Strings are shared by reference, and since
        // String is immutable, changes cannot pass between the copies.
        this.beginIndex = dataset.beginIndex;
        this.length = dataset.length;
        this.improvement1 = dataset.improvement1;
        this.improvement2 = dataset.improvement2;
        this.improvement3 = dataset.improvement3;
        this.improvement4 = dataset.improvement4;
        this.improvement5 = dataset.improvement5;
        this.improvement6 = dataset.improvement6;
        this.improvement7 = dataset.improvement7;
        this.improvement8 = dataset.improvement8;
        this.improvement9 = dataset.improvement9;
        this.improvement10 = dataset.improvement10;
    }

    /**
     * Returns the type of the field of the specified field
     * index.
     *
     * @param nIdx
     */
    @Override
    public int getFieldType(int nIdx) {

        // nIdx must be 0 to 11. Out of range gives ArrayIndexOutOfBoundsException, not the
        // type-mismatch error of the typed accessors.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Returns the name of the field with the specified field index,
     * as defined in the Dataset description.
     *
     * @param nIdx The index of the requested column.
     */
    @Override
    public String getFieldName(int nIdx) {

        return FIELDINFO[nIdx].getField();
    }

    /**
     * Returns the flags of the field.
     */
    @Override
    public int getFieldFlags(int nIdx) {

        return FIELDINFO[nIdx].getFlags();
    }

    /* (non-Javadoc)
   * @see com.drasalor.common.tools.dataset.AbstractDataSet#getFieldLen(int)
   */
    @Override
    public int getFieldLen(int nIdx) {

        return FIELDINFO[nIdx].getLength();
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#createDataSet()
     */
    @Override
    public SpellcheckImprovementsData createDataSet() {

        return new SpellcheckImprovementsData();
    }

    /**
     * Returns the database tab name of this data set.
     *
     * @return SpellcheckImprovements
     */
    @Override
    public String getTabName() {
        // The table name is a literal here, not taken from a TableInfo.
        return "SpellcheckImprovements";
    }

    /**
     *  (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#clear()
     */
    @Override
    public void clear() {

        // clear also requires writability, and the no-argument constructor calls it on every new
        // instance.
        this.assertIsWriteable();

        this.beginIndex = 0;
        this.length = 0;
        // Empty strings rather than null. Since every setter rejects null, getters and
        // getStringField never return null.
        this.improvement1 = "";
        this.improvement2 = "";
        this.improvement3 = "";
        this.improvement4 = "";
        this.improvement5 = "";
        this.improvement6 = "";
        this.improvement7 = "";
        this.improvement8 = "";
        this.improvement9 = "";
        this.improvement10 = "";
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSet#getNumericField(int)
     */
    @Override
    public int getNumericField(int nIdx) {

        // Only the two int columns are numeric; string columns throw here and must be read with
        // getStringField.
        switch (nIdx) {
            case SPELLCHECKIMPROVEMENTS_BEGININDEX_IDX:
                return beginIndex;

            case SPELLCHECKIMPROVEMENTS_LENGTH_IDX:
                return length;

            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSet#getLongField(int)
     */
    @Override
    public int getLongField(int nIdx) {

        // Same mapping as getNumericField: only indexes 0 and 1.
        switch (nIdx) {
            case SPELLCHECKIMPROVEMENTS_BEGININDEX_IDX:
                return beginIndex;

            case SPELLCHECKIMPROVEMENTS_LENGTH_IDX:
                return length;
                
            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
     */
    @Override
    public void setLongField(int nIdx, int value) {

        this.assertIsWriteable();

        // Only beginIndex and length can be set here. Any other index throws after the write check
        // has passed, leaving all values unchanged.
        switch (nIdx) {
            case SPELLCHECKIMPROVEMENTS_BEGININDEX_IDX:
                this.beginIndex = value;
                break;
            case SPELLCHECKIMPROVEMENTS_LENGTH_IDX:
                this.length = value;
                break;
            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /* (non-Javadoc)
     * @see  com.drasalor.common.tools.dataset.DataSet#getStringField(int)
     */
    @Override
    public String getStringField(int nIdx) {

        switch (nIdx) {
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT1_IDX:
                return improvement1;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT2_IDX:
                return improvement2;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT3_IDX:
                return improvement3;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT4_IDX:
                return improvement4;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT5_IDX:
                return improvement5;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT6_IDX:
                return improvement6;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT7_IDX:
                return improvement7;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT8_IDX:
                return improvement8;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT9_IDX:
                return improvement9;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT10_IDX:
                return improvement10;
                
            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.DataSet#setStringField(int, java.lang.String)
     */
    @Override
    public void setStringField(int nIdx, String value) {

        this.assertIsWriteable();

        // Null is rejected before the index is examined. A null value with a non-string index
        // therefore reports the null, not the type mismatch.
        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        // Indexes 2 to 11 map one to one onto improvement1 to improvement10.
        switch (nIdx) {

            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT1_IDX:
                this.improvement1 = value;
                break;
                
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT2_IDX:
                this.improvement2 = value;
                break;
    
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT3_IDX:
                this.improvement3 = value;
                break;
    
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT4_IDX:
                this.improvement4 = value;
                break;
    
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT5_IDX:
                this.improvement5 = value;
                break;
    
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT6_IDX:
                this.improvement6 = value;
                break;
    
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT7_IDX:
                this.improvement7 = value;
                break;
    
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT8_IDX:
                this.improvement8 = value;
                break;
    
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT9_IDX:
                this.improvement9 = value;
                break;
    
            case SPELLCHECKIMPROVEMENTS_IMPROVEMENT10_IDX:
                this.improvement10 = value;
                break;
    
            default:
                throw new IllegalArgumentException(
                    ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    /**
     *  (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#createKeyObj()
     */
    @Override
    public DataSetKey createKeyObj() {

        // No key object exists because the key list is empty, so callers must handle null.
        return null;
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getKeyList()
     */
    @Override
    public int[] getKeyList() {

        // Returns the shared empty array itself.
        return KEYLIST;
    }

    public void setBeginIndex(int value) {

        // Any int is accepted; there is no check against length or against any text bounds.
        this.assertIsWriteable();

        this.beginIndex = value;
    }

    public int getBeginIndex() {

        return this.beginIndex;
    }
    
    public void setLength(int value) {

        this.assertIsWriteable();

        this.length = value;
    }

    public int getLength() {

        return this.length;
    }

    /**
     * Sets the improvement1 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement1(String value)
        throws NullPointerException {

        // Here null is rejected before writability is checked, the reverse of setStringField. A
        // null value on a read-only instance is therefore reported as a null, not as a write
        // error.
        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement1 = value;
    }

    /**
     * Returns the improvement1 field of the data set.
     */
    public String getImprovement1() {

        return this.improvement1;
    }
    
    /**
     * Sets the improvement2 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement2(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement2 = value;
    }

    /**
     * Returns the improvement2 field of the data set.
     */
    public String getImprovement2() {

        return this.improvement2;
    }
    
    /**
     * Sets the improvement3 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement3(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement3 = value;
    }

    /**
     * Returns the improvement3 field of the data set.
     */
    public String getImprovement3() {

        return this.improvement3;
    }
    
    /**
     * Sets the improvement4 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement4(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement4 = value;
    }

    /**
     * Returns the improvement4 field of the data set.
     */
    public String getImprovement4() {

        return this.improvement4;
    }
    
    /**
     * Sets the improvement5 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement5(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement5 = value;
    }

    /**
     * Returns the improvement5 field of the data set.
     */
    public String getImprovement5() {

        return this.improvement5;
    }
    
    /**
     * Sets the improvement6 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement6(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement6 = value;
    }

    /**
     * Returns the improvement6 field of the data set.
     */
    public String getImprovement6() {

        return this.improvement6;
    }
    
    /**
     * Sets the improvement7 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement7(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement7 = value;
    }

    /**
     * Returns the improvement7 field of the data set.
     */
    public String getImprovement7() {

        return this.improvement7;
    }
    
    /**
     * Sets the improvement8 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement8(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement8 = value;
    }

    /**
     * Returns the improvement8 field of the data set.
     */
    public String getImprovement8() {

        return this.improvement8;
    }
    
    /**
     * Sets the improvement9 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement9(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement9 = value;
    }

    /**
     * Returns the improvement9 field of the data set.
     */
    public String getImprovement9() {

        return this.improvement9;
    }
    
    /**
     * Sets the improvement10 field of the data set.
     * @param value
     * @throws NullPointerException when value is null
     */
    public void setImprovement10(String value)
        throws NullPointerException {

        if (value == null) {
            throw new NullPointerException(
                "Set method called with null value");
        }

        this.assertIsWriteable();

        this.improvement10 = value;
    }

    /**
     * Returns the improvement10 field of the data set.
     */
    public String getImprovement10() {

        return this.improvement10;
    }
}
