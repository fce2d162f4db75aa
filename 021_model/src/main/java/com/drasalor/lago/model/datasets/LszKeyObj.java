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
 * Key-only counterpart of LszData for table lsz. It holds just the three key fields, with the same
 * indices 0 to 2 and the same KEYLIST.
 */
public final class LszKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Index of {@link #lszartkeyi lszartkeyi}. 
   */
  public static final int LSZ_LSZARTKEYI_IDX   = 0;
  /**
   * Index of {@link #lszkvtkeyi lszkvtkeyi}. 
   */
  public static final int LSZ_LSZKVTKEYI_IDX   = 1;
  /**
   * Index of {@link #lszliskeyi lszliskeyi}. 
   */
  public static final int LSZ_LSZLISKEYI_IDX   = 2;

  /** 
   * Field information for version {@link LagoDbVersionEnum#LAGO_6_4_1 LAGO_6_4_1}.<br>
   * Field Id : Field Name                 <br>
   *----------:----------------------------<br>
   *       0  : lszartkeyi                 <br>
   *       1  : lszkvtkeyi                 <br>
   *       2  : lszliskeyi                 <br>
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
     new FieldInfo(0 , 1 , 2 ,"lszartkeyi", 0 , 0)
    ,new FieldInfo(1 , 1 , 2 ,"lszkvtkeyi", 0 , 0)
    ,new FieldInfo(2 , 1 , 2 ,"lszliskeyi", 0 , 0)
  };
  /**
   * {@link TableInfo TableInfo} for table <i>lsz</i>
   * as defined in {@link #FIELDINFO FIELDINFO} for database version {@link LagoDbVersionEnum#LAGO_6_4_1 LAGO_6_4_1}.
   */
  public static final TableInfo TABLEINFO = 
      new TableInfo("lsz", LszKeyObj.FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value); 
  // private key list
  private static final int KEYLIST[] = {0, 1, 2};


  private int lszartkeyi;
  private int lszkvtkeyi;
  private int lszliskeyi;

  /**
   * Starts with all keys 0 and no field flagged modified.
   */
  public LszKeyObj() {
    clear();
  }

  /**
   * Creates a key object of persistent DB entity PostgreSQL version v6.4.1 {@link LszKeyObj LszKeyObj}
   * to address a DB-entity.
   * These key fields have been flagged as modified.
   *
   * @param lszartkeyi keyfield {@link #lszartkeyi lszartkeyi} to create the object.
   * @param lszkvtkeyi keyfield {@link #lszkvtkeyi lszkvtkeyi} to create the object.
   * @param lszliskeyi keyfield {@link #lszliskeyi lszliskeyi} to create the object.
   */
  public LszKeyObj(int lszartkeyi, int lszkvtkeyi, int lszliskeyi) {
    clear();
    this.lszartkeyi       = lszartkeyi; 
    this.lszkvtkeyi       = lszkvtkeyi; 
    this.lszliskeyi       = lszliskeyi; 
    // All three keys are flagged modified, even when a value is 0.
    modifiedFields.add(LSZ_LSZARTKEYI_IDX);
    modifiedFields.add(LSZ_LSZKVTKEYI_IDX);
    modifiedFields.add(LSZ_LSZLISKEYI_IDX);
  }

  /**
   * Create dataset of PostgreSQL version v6.4.1 entity {@link LszKeyObj LszKeyObj} as a copy of <i>dataset</i>.
   *
   * @param dataset the dataset to be copied
   */
  public LszKeyObj(LszKeyObj dataset) {
    // No clear() is needed first, because assign replaces the values and all three tracking
    // collections.
    assign(dataset);
	}

  /**
   * Return a clone of this dataset.
   *
   * @return an instance clone of this dataset.
   * @see java.lang.Object#clone()
   */
  @Override
  public LszKeyObj clone() {
	  return new LszKeyObj(this);
	}
  /**
   * Creates a dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszData LszData}.
   *
   * @return a new dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszData LszData}.
   */
  @Override
  public LszData createReferencedDataSet() {
    // Returns an empty LszData, not one filled with this object's keys; the LszData(LszKeyObj)
    // constructor does that.
    return new LszData();
  }
  /**
   * Returns the number of fields of this dataset.
   */
  public int numFields() {
    return FIELDINFO.length;
  }
  /**
   * Returns field type of this dataset
   * as defined by {@link #FIELDINFO FIELDINFO}.
   *
   * @param nIdx index of the field  {@link FieldInfo FieldInfo} as defined  in 
   * {@link #FIELDINFO FIELDINFO} to be determined
   * @return field type of this dataset.
   */
  public int getFieldType(int nIdx) {
	  return FIELDINFO[nIdx].getType();  
	}
  /**
   * Returns field name of this dataset.
   *
   * @param nIdx index of the field  {@link FieldInfo FieldInfo} as defined  in 
   * {@link #FIELDINFO FIELDINFO} to be determined
   * @return field name of this dataset.
   */
  public String getFieldName(int nIdx) {
	  return FIELDINFO[nIdx].getField();
	}
  /**
   * Returns field flags of this dataset.
   *
   * @param nIdx index of the field  {@link FieldInfo FieldInfo} as defined  in 
   * {@link #FIELDINFO FIELDINFO} to be determined
   * @return field flags of this dataset.
   */
  public int getFieldFlags(int nIdx) {
	  return FIELDINFO[nIdx].getFlags();
	}
  /**
   * Returns field length of this dataset.
   *
   * @param nIdx index of the field  {@link FieldInfo FieldInfo} as defined  in 
   * {@link #FIELDINFO FIELDINFO} to be determined
   * @return field length of this dataset.
   */
  public int getFieldLen(int nIdx) {
	  return FIELDINFO[nIdx].getLength();
	}
  /**
   * Creates a new dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszKeyObj LszKeyObj}.
   *
   * @return a new dataset of persistent DB entity PostgreSQL version v6.4.1 {@link LszKeyObj LszKeyObj}.
   */
	@Override
	public LszKeyObj createDataSet() {
	  return new LszKeyObj();
	}
  /**
   * Return table name of versioned table <i>lsz</i>.
   * as defined by {@link #FIELDINFO FIELDINFO} for database version {@link LagoDbVersionEnum#LAGO_6_4_1 LAGO_6_4_1}.
   *
   * @return table name of versioned table <i>lsz</i>
   */
	public String getTabName() {
	  return TABLEINFO.getTable();
	}
  /**
   * Returns an array with all {@link FieldInfo field informations} of all
   * fields  in this persistent DB entity key obj.
   *
   * @return the field informations
   */
	public FieldInfo[] getFieldInfoArr() {
	  return FIELDINFO;
	}
	  /**
	   * Returns the {@link TableInfo TableInfo} of the DB persistent DB entity table.
	   *
	   * @return table  informations ({@link TableInfo TableInfo}
	   */
	  public TableInfo getTableInfo() {
	    return TABLEINFO;
	  }


  /**
   * Returns the {@link TableRefInfo TableRefInfo} of this dataset.
   *
   * @return table reference info  of this dataset
   */
  public TableRefInfo[] getTableRefInfo() {
    // A key object carries no table references, and a new empty array is returned on each call.
    return new TableRefInfo[0];	  
	}
	  /**
	   * Assign <i>value</i> to this object. Before the assignment, all current
	   * settings (including values) will be removed.
	   *
	   * @param value value to be assigned.
	   */
	  public void assign(AbstractDataSet value) {

	    SafeGuard.notNull(value, "DataSet to assign missing");

	    // Only another LszKeyObj is accepted. An LszData with the same keys falls through to the
	    // exception.
	    if (value instanceof LszKeyObj) {
	      LszKeyObj dataset = (LszKeyObj) value;

	      lszartkeyi       = dataset.lszartkeyi; 
	      lszkvtkeyi       = dataset.lszkvtkeyi; 
	      lszliskeyi       = dataset.lszliskeyi; 
	      
	      modifiedFields.clear();
	      if( dataset.getModifiedFields() != null ) {
	        modifiedFields.addAll(dataset.getModifiedFields());
	      }

	      fieldConditions.clear();
	      if( dataset.getFieldConditions() != null ) {
	        fieldConditions.putAll(dataset.getFieldConditions());
	      }

	      notBindableFields.clear();
	      if( dataset.getNotBindableFields() != null ) {
	        notBindableFields.addAll(dataset.getNotBindableFields());
	        
	      }
	      return ;
	    }
	    throw new IllegalArgumentException("Expected LszKeyObj");
	  }
	
	  /**
	   * Resets all field and all related information in this dataset. 
	   */
	  @Override
	  public void clear() {
	    // Only the modified flags and key values are reset. Conditions and not-bindable fields
	    // stay as they were.
	    modifiedFields.clear();
	    lszartkeyi       = 0;
	    lszkvtkeyi       = 0;
	    lszliskeyi       = 0;
	  }

		@Override
		public boolean equals(final Object value) {
		    if (this == value) {
		        return true;
		    }
		    if (value instanceof LszKeyObj) {
		        final LszKeyObj other = (LszKeyObj) value;
		        // Only the three keys are compared, so modified flags and conditions do not affect
		        // equality.
		        return lszartkeyi       == other.lszartkeyi       
		            && lszkvtkeyi       == other.lszkvtkeyi       
		            && lszliskeyi       == other.lszliskeyi       
		        ;
		    } else {
		        return false;
		    }
		}

	  
	  /**
	   * Size augmentation hashcode.
	   *
	   * @param hashCode original hash code.
	   * @return smeared hash code.
	   */
	  private final int smear(int hashCode) {
	    // Same bit folding as in LszData, so values below 16 are returned unchanged.
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	  }

	  
	  /**
	   * Get a hash code of this dataset as the base for unique key/index hashmaps or collections.
	   *
	   * @return hash code of this dataset.
	   */
	  @Override
	  public int hashCode() {
      // Same packing and smearing as LszData.hashCode, so a key object and a dataset with the same
      // keys hash alike. Still, equals never matches across the two types.
      final int rh =
        ((lszartkeyi       ) ^ (lszkvtkeyi       << 10) ^ (lszliskeyi       << 21));
      return smear(rh);
	  }

	  /**
	   * Get CM hash code of this dataset as defined by {@link CMHashable CMHashable}.
	   *
	   * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
	   * @return CM hash code of this dataset as defined by {@link CMHashable CMHashable}.
	   */
	  public int getCMHash() {
	    // Only lszartkeyi is used, so this matches LszData.getCMHash for the same keys.
	    final int rh=lszartkeyi;
	    return rh;
	  }

	  
	  

	  /**
	   * Returns a field of long type.
	   *
	   * @param nIdx index of the field 
	   * @return field identified by index <i>nIdx</i>
	   */
	  public int getLongField(int nIdx) {
	    switch (nIdx) {
            case LSZ_LSZARTKEYI_IDX:
                return lszartkeyi;
            case LSZ_LSZKVTKEYI_IDX:
              return lszkvtkeyi;
            case LSZ_LSZLISKEYI_IDX:
              return lszliskeyi;
	        // Every index outside 0 to 2 counts as a type mismatch here.
	        default:
	            throw new IllegalArgumentException(
	                ErrorType.DATASET_TYPE_MISMATCH.toString());
	    }
	  }

	  
	  /**
	   * Sets a long field to value <i>value</i>.
	   *
	   * @param nIdx index of the field 
	   * @param value new value which should be set to the field 
	   * @throws IllegalArgumentException in case of illegal values
	   */
	  public void setLongField(int nIdx, int value) {
	    // Unlike in LszData, no writeable check is made before a field is set here, nor in the
	    // named key setters.
	    switch (nIdx) {
            case LSZ_LSZARTKEYI_IDX:
                lszartkeyi =  value;
                break;
             case LSZ_LSZKVTKEYI_IDX:
               lszkvtkeyi =  value;
               break;
             case LSZ_LSZLISKEYI_IDX:
               lszliskeyi =  value;
               break;
	        default:
	            throw new IllegalArgumentException(
	                ErrorType.DATASET_TYPE_MISMATCH.toString());
	    }
      // Reached only for indices 0 to 2, since the default branch throws before any flag is added.
      modifiedFields.add(nIdx);
	  }


	  /**
	   * Return field of numeric type.
	   *
	   * @param nIdx index of the field 
	   * @return field identified by index <i>nIdx</i>
	   */
	  @Override
	  public int getNumericField(int nIdx) {
	      switch (nIdx) {
	          case LSZ_LSZARTKEYI_IDX:
	              return lszartkeyi;
	           case LSZ_LSZKVTKEYI_IDX:
	             return lszkvtkeyi;
	           case LSZ_LSZLISKEYI_IDX:
	             return lszliskeyi;
	          default:
	              throw new IllegalArgumentException(
	                      ErrorType.DATASET_TYPE_MISMATCH.toString());
	      }
	  }

	  /**
	   * Returns the key list for postgres version postgres version v6.4.1.
	   * @return the index list of the primary key fiels as defined by the DB-table primary key attributes.
	   */
	  public int[] getKeyList() {
	    // Returns the shared static array, so changes to it are seen by every instance.
	    return KEYLIST;
	  }

      /**
       * Sets value of {@link #lszartkeyi Keyfield lszartkeyi} to parameter <i>value</i>.
       *
       * @param value Keyfield <i> lszartkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
       */
      public void setLszartkeyi(int value) {
        this.lszartkeyi=value;
        modifiedFields.add(LSZ_LSZARTKEYI_IDX);
      }
 
      /**
      * Returns field value of {@link #lszartkeyi Keyfield lszartkeyi}.
      *
      * @return Keyfield   <i> lszartkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
      */
      public int getLszartkeyi() {
        return lszartkeyi;
      }

      /**
       * Sets condition of {@link #lszartkeyi Keyfield lszartkeyi}.
       *
       * @param value Keyfield <i> lszartkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
       * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
       */
      public void setLszartkeyi (int value, ConditionEnum condition) {
        setLszartkeyi (value);
        // The condition replaces any earlier one for this key, and the plain setter leaves an
        // existing condition in place.
        fieldConditions.put(LSZ_LSZARTKEYI_IDX, condition);
      }
 
      /**
       * Sets value of {@link #lszkvtkeyi Keyfield lszkvtkeyi} to parameter <i>value</i>.
       *
       * @param value Keyfield <i> lszkvtkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
       */
      public void setLszkvtkeyi(int value) {
        this.lszkvtkeyi=value;
        modifiedFields.add(LSZ_LSZKVTKEYI_IDX);
      }
 
      /**
      * Returns field value of {@link #lszkvtkeyi Keyfield lszkvtkeyi}.
      *
      * @return Keyfield   <i> lszkvtkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
      */
      public int getLszkvtkeyi() {
        return lszkvtkeyi;
      }

      /**
       * Sets condition of {@link #lszkvtkeyi Keyfield lszkvtkeyi}.
       *
       * @param value Keyfield <i> lszkvtkeyi</i> of postgres version v6.4.1 table <i>lsz</i>
       * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
       */
      public void setLszkvtkeyi (int value, ConditionEnum condition) {
        setLszkvtkeyi (value);
        fieldConditions.put(LSZ_LSZKVTKEYI_IDX, condition);
      }
 
      /**
       * Sets value of {@link #lszliskeyi Keyfield lszliskeyi} to parameter <i>value</i>.
       *
       * @param value Keyfield <i> lszliskeyi</i> of postgres version v6.4.1 table <i>lsz</i>
       */
      public void setLszliskeyi(int value) {
        this.lszliskeyi=value;
        modifiedFields.add(LSZ_LSZLISKEYI_IDX);
      }
 
      /**
      * Returns field value of {@link #lszliskeyi Keyfield lszliskeyi}.
      *
      * @return Keyfield   <i> lszliskeyi</i> of postgres version v6.4.1 table <i>lsz</i>
      */
      public int getLszliskeyi() {
        return lszliskeyi;
      }

      /**
       * Sets condition of {@link #lszliskeyi Keyfield lszliskeyi}.
       *
       * @param value Keyfield <i> lszliskeyi</i> of postgres version v6.4.1 table <i>lsz</i>
       * @param condition check condition must be one of the values defined in condition enum {@link ConditionEnum ConditionEnum}
       */
      public void setLszliskeyi (int value, ConditionEnum condition) {
        setLszliskeyi (value);
        fieldConditions.put(LSZ_LSZLISKEYI_IDX, condition);
      }
 
      /**
       * Converts the string representation of a number to its object equivalent.
       * 
       * @param lszartkeyi key field lszartkeyi as string
       * @param lszkvtkeyi key field lszkvtkeyi as string
       * @param lszliskeyi key field lszliskeyi as string
       * @return LszKeyObj object containing converted strings to number
       */
      public static LszKeyObj toLszKeyObj(String lszartkeyi, String lszkvtkeyi, String lszliskeyi) {
          // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
          // out-of-range text. A leading sign is accepted, so "-5" gives -5 and "+7" gives 7. The
          // arguments are parsed left to right, and the first failure aborts before any object is
          // built.
          return new LszKeyObj(Integer.parseInt(lszartkeyi)
              , Integer.parseInt(lszkvtkeyi)
              , Integer.parseInt(lszliskeyi)
              );
      }

}
