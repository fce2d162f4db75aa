/*
 * Holds one row of the paf table: an integer key, a text field and four doubles, each readable and
 * writable through typed accessors or by field index. Every setter calls assertIsWriteable before
 * changing a value and then adds the field's index to modifiedFields. The conditional setters also
 * store a ConditionEnum in fieldConditions. assign, which backs the copy constructor and clone,
 * copies all six values plus the three bookkeeping collections. The nested Builder works on a
 * private copy and hands out a fresh clone on each build, while hashCode and createKeyObj derive
 * from the key alone.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class PafData extends DataSet implements Cloneable, CMHashable {

       private static final long serialVersionUID = 1L;

       
       /**
        * Indices into FIELDINFO and the values the index-based accessors switch on: 0 is the key,
        * 1 the text field, and 2 to 5 the doubles.
        */
       public static final int PAF_PAFKEYI_IDX = 0;
       public static final int PAF_PAFBEZC_IDX = 1;
       public static final int PAF_PAFWIDF_IDX = 2;
       public static final int PAF_PAFHEIF_IDX = 3;
       public static final int PAF_PAFPWIF_IDX = 4;
       public static final int PAF_PAFPHEF_IDX = 5;

       //@formatter:off
       public static final FieldInfo[] FIELDINFO = {
         new FieldInfo( PAF_PAFKEYI_IDX, 1, 2, "pafkeyi", 0, 0),
         new FieldInfo( PAF_PAFBEZC_IDX, 0, 14, "pafbezc", 80, 0),
         new FieldInfo( PAF_PAFWIDF_IDX, 0, 4, "pafwidf", 0, 0),
         new FieldInfo( PAF_PAFHEIF_IDX, 0, 4, "pafheif", 0, 0),
         new FieldInfo( PAF_PAFPWIF_IDX, 2, 4, "pafpwif", 0, 0),
         new FieldInfo( PAF_PAFPHEF_IDX, 2, 4, "pafphef", 0, 0)
       };
       //@formatter:on
       public static final TableInfo TABLEINFO = new TableInfo("paf", FIELDINFO, 0);

       /**
        * Holds only the key index, so the PafData(PafKeyObj) constructor marks just field 0 when
        * it walks getKeyList.
        */
       private final static int[] KEYLIST = {PAF_PAFKEYI_IDX};
       private int pafkeyi;
       /**
        * Set to an empty string by clear, and both setters reject null.
        */
       private String pafbezc;
       private double pafwidf;
       private double pafheif;
       private double pafpwif;
       private double pafphef;

       
       /**
        * Leaves the key and numbers at 0, the text empty, and no field marked as modified.
        */
       public PafData() {
              clear();
       }

       /**
        * Takes only the key from the given key object and marks every index in getKeyList as
        * modified, which here is exactly index 0. The other fields keep their cleared values.
        */
       public PafData(PafKeyObj key) {
       	this.clear();
       	this.pafkeyi = key.getPafkeyi();
       	modifiedFields.clear();
       	for (int field: getKeyList()) {
       		modifiedFields.add(field);
       	}
       }
       
       /**
        * Gives the same result as building from a PafKeyObj with this value: cleared fields, the
        * key set, and index 0 marked as modified.
        */
       public PafData( int pafkeyi) {
   	    clear();
   	    this.pafkeyi = pafkeyi;
   	    this.modifiedFields.add(PAF_PAFKEYI_IDX);
       }
    
       /**
        * Goes straight to assign without clear, which is enough because assign overwrites all six
        * values and the three collections.
        */
       public  PafData(PafData dataset) {
   	    assign(dataset);
       }

       @Override
       public PafData clone() {
           return new  PafData(this);
            
       }

       /**
        * These static helpers read the shared FIELDINFO, so they answer without an instance. An
        * index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        */
       public static int numPafFields() {
               return FIELDINFO.length;
       }

       public static int getPafFieldType(int nIdx) {
               return FIELDINFO[nIdx].getType();
       }

       public static String getPafFieldName(int nIdx) {
               return FIELDINFO[nIdx].getField();
       }

       public static int getPafFieldFlags(int nIdx) {
               return FIELDINFO[nIdx].getFlags();
       }

       public static int getPafFieldLength(int nIdx) {
               return FIELDINFO[nIdx].getLength();
       }

       /**
        * A result of -1 from DataSet.indexOf is turned into an IllegalArgumentException that names
        * the field.
        */
       public static int findPafField(String fieldName) {
               int result = DataSet.indexOf( PafData.class, fieldName);
               if (result != -1) {
                   return result;
               } else {
                   throw new IllegalArgumentException("Illegal field name: " + fieldName); //$NON-NLS-1$
               }
       }

       
       @Override
       public int numFields() {
               return FIELDINFO.length;
       }

       @Override
       public int getFieldType(int nIdx) {
               return FIELDINFO[nIdx].getType();
       }

       @Override
       public String getFieldName(int nIdx) {
               return FIELDINFO[nIdx].getField();
       }

       @Override
       public int getFieldFlags(int nIdx) {
               return FIELDINFO[nIdx].getFlags();
       }

       @Override
       public int getFieldLen(int nIdx) {
               return FIELDINFO[nIdx].getLength();
       }
     
   @Override
   public PafData createDataSet() {
   	return new PafData();
   }

   @Override
   public String getTabName() {
       return TABLEINFO.getTable();
   }

   @Override
   public FieldInfo[] getFieldInfoArr() {
       return FIELDINFO;
   }

   @Override
   public TableInfo getTableInfo() {
       return TABLEINFO;
   }
   
   @Override
   public TableRefInfo[] getTableRefInfo() {
       // Points to PafDataRef, whose array is empty, so this table declares no links.
       return PafDataRef.TABLEREFINFO;
   }

       @Override
       public void assign(AbstractDataSet value) {
               SafeGuard.notNull(value, "DataSet to assign missing");
               if (value instanceof  PafData) {
                       PafData dataset = ( PafData) value;
                       this.pafkeyi = dataset.pafkeyi;
                       this.pafbezc = dataset.pafbezc;
                       this.pafwidf = dataset.pafwidf;
                       this.pafheif = dataset.pafheif;
                       this.pafpwif = dataset.pafpwif;
                       this.pafphef = dataset.pafphef;
                       // The three collections are emptied before copying, so the target ends up
                       // an exact copy instead of a merge. A null collection on the source leaves
                       // the target's collection empty.
                       modifiedFields.clear();
                       if (dataset.getModifiedFields() != null) {
                          modifiedFields.addAll(dataset.getModifiedFields());
                       }
                       fieldConditions.clear();
                       if (dataset.getFieldConditions() != null) {
                          fieldConditions.putAll(dataset.getFieldConditions());
                       }
                       notBindableFields.clear();
                       if (dataset.getNotBindableFields() != null) {
                          notBindableFields.addAll(dataset.getNotBindableFields());
                       }
                       return;
               }
               // Only a PafData is accepted; any other AbstractDataSet type ends here.
               throw new IllegalArgumentException("Expected PafData"); //$NON-NLS-1$
       }

       @Override
       public void clear() {
               modifiedFields.clear();
               this.pafkeyi = 0;
               // The text field is reset to an empty string, not null, while the numbers go to
               // zero.
               this.pafbezc = "";
               this.pafwidf = 0;
               this.pafheif = 0;
               this.pafpwif = 0.0;
               this.pafphef = 0.0;
       }

       /**
        * Compares all six values, using == on the doubles. So two distinct rows holding NaN are
        * never equal, and 0.0 equals -0.0. The bookkeeping collections play no part.
        */
       @Override
       public boolean equals(Object value) {
               if (this == value) {
                       return true;
               }
               if (value instanceof  PafData) {
                       PafData other = ( PafData) value;
                       return this.pafkeyi == other.pafkeyi && 
                         Objects.equals(this.pafbezc, other.pafbezc) && 
                         this.pafwidf == other.pafwidf && 
                         this.pafheif == other.pafheif && 
                         this.pafpwif == other.pafpwif && 
                         this.pafphef == other.pafphef;
               }
               return false;
       }
       
       /**
        * Folds high bits into low bits with XOR of shifted copies. For example, 4096 gives 4096 ^
        * 1 = 4097, and then 4097 ^ 32 ^ 256 = 4385.
        */
       private final int smear(int hashCode) {
    	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    	     return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    	}

       /**
        * Hashes the key only, which stays consistent with equals because rows that compare equal
        * always have equal keys.
        */
       @Override
       public int hashCode() {
               return smear(this.pafkeyi);
       }
       
       @Override
       public int getCMHash() {
              return this.pafkeyi;
       }

    @Override
    public int getLongField(int nIdx) {
        switch(nIdx) {
            case PAF_PAFKEYI_IDX:
                return pafkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
     
    @Override
    public void setLongField(int nIdx, int value) {
    	// Rejects the write before any change if the row is not writeable. Only the key index is
    	// accepted.
    	this.assertIsWriteable();
        switch(nIdx) {
            case PAF_PAFKEYI_IDX: {
                this.pafkeyi = value;
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Serves the four doubles at indices 2 to 5; the key and text indices throw
     * DATASET_TYPE_MISMATCH here.
     */
    @Override
    public double getDoubleField(int nIdx) {
        switch(nIdx) {
            case PAF_PAFWIDF_IDX:
                return pafwidf;
            case PAF_PAFHEIF_IDX:
                return pafheif;
            case PAF_PAFPWIF_IDX:
                return pafpwif;
            case PAF_PAFPHEF_IDX:
                return pafphef;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    @Override
    public void setDoubleField(int nIdx, double value) {
    	this.assertIsWriteable();
        switch(nIdx) {
            case PAF_PAFWIDF_IDX: {
                this.pafwidf = value;
                break;
            }
            case PAF_PAFHEIF_IDX: {
                this.pafheif = value;
                break;
            }
            case PAF_PAFPWIF_IDX: {
                this.pafpwif = value;
                break;
            }
            case PAF_PAFPHEF_IDX: {
                this.pafphef = value;
                break;
            }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid case, since the default throws, so an invalid index is never
        // recorded as modified.
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch(nIdx) {
            case PAF_PAFBEZC_IDX:
                return pafbezc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
     
    @Override
    public void setStringField(int nIdx, String value) {
    	this.assertIsWriteable();
        // Null is rejected before the index is checked, so a null value throws even when the index
        // is wrong.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case PAF_PAFBEZC_IDX: {
                this.pafbezc = value;
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Only the key counts as a numeric field. The doubles are served by getDoubleField and
     * getFractionField, which return the same values.
     */
    @Override
    public int getNumericField(int nIdx) {
        switch(nIdx) {
            case PAF_PAFKEYI_IDX:
                return pafkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public double getFractionField(int nIdx) {
        switch(nIdx) {
            case PAF_PAFWIDF_IDX:
                return pafwidf;
            case PAF_PAFHEIF_IDX:
                return pafheif;
            case PAF_PAFPWIF_IDX:
                return pafpwif;
            case PAF_PAFPHEF_IDX:
                return pafphef;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    /**
     * Builds a key holding the current key value, with index 0 marked as modified by the
     * PafKeyObj(int) constructor.
     */
    @Override
    public PafKeyObj createKeyObj() {
        return new PafKeyObj(pafkeyi);
    }
 
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Each setter checks writability first, then stores the value and marks its index. For
     * example, setPafkeyi(7) sets the key to 7 and adds index 0.
     */
    public void setPafkeyi(int value) {
    	this.assertIsWriteable();
        pafkeyi = value;
        modifiedFields.add( PAF_PAFKEYI_IDX);
    }
       
    public int getPafkeyi() {
        return pafkeyi;
    }
       
    /**
     * Calls the plain setter first, so the writeable check and modified flag apply. It then stores
     * the condition for index 0, replacing any earlier one.
     */
    public void setPafkeyi(int value, ConditionEnum condition) {
        setPafkeyi(value);
        fieldConditions.put( PAF_PAFKEYI_IDX, condition);
    }
    
    /**
     * Here the null check comes before assertIsWriteable, so a null value is reported even on a
     * row that is not writeable.
     */
    public void setPafbezc(String value) {
    	SafeGuard.notNull(value, "Set method called with null value");
    	this.assertIsWriteable();
    	pafbezc = value;
    	modifiedFields.add( PAF_PAFBEZC_IDX);
    }

    public String getPafbezc() {
    	return pafbezc;
    }

    public void setPafbezc(String value, ConditionEnum condition) {
    	setPafbezc(value);
    	fieldConditions.put( PAF_PAFBEZC_IDX, condition);
    }

    public void setPafwidf(double value) {
        this.assertIsWriteable();
        pafwidf = value;
        modifiedFields.add( PAF_PAFWIDF_IDX);
    }

    public double getPafwidf() {
        return pafwidf;
    }

    public void setPafwidf(double value, ConditionEnum condition) {
        setPafwidf(value);
        fieldConditions.put( PAF_PAFWIDF_IDX, condition);
    }

    public void setPafheif(double value) {
        this.assertIsWriteable();
        pafheif = value;
        modifiedFields.add( PAF_PAFHEIF_IDX);
    }

    public double getPafheif() {
        return pafheif;
    }

    public void setPafheif(double value, ConditionEnum condition) {
        setPafheif(value);
        fieldConditions.put( PAF_PAFHEIF_IDX, condition);
    }

    public void setPafpwif(double value) {
        this.assertIsWriteable();
        pafpwif = value;
        modifiedFields.add( PAF_PAFPWIF_IDX);
    }

    public double getPafpwif() {
        return pafpwif;
    }

    public void setPafpwif(double value, ConditionEnum condition) {
        setPafpwif(value);
        fieldConditions.put( PAF_PAFPWIF_IDX, condition);
    }

    public void setPafphef(double value) {
        this.assertIsWriteable();
        pafphef = value;
        modifiedFields.add( PAF_PAFPHEF_IDX);
    }

    public double getPafphef() {
        return pafphef;
    }

    public void setPafphef(double value, ConditionEnum condition) {
        setPafphef(value);
        fieldConditions.put( PAF_PAFPHEF_IDX, condition);
    }
    
  //----- Builder -----
    
     public static final class Builder {
        /**
         * Private working copy. The builder setters change it in place and never touch the object
         * passed to the constructor.
         */
        private final PafData data;
        public Builder() {
            this.data = new PafData();
        }
        public Builder(PafData data) {
            // Cloning keeps later builder calls from changing the caller's object.
            this.data = data.clone();
        }
        public PafData build() {
            // Returns a fresh clone each time, so built objects are independent of each other and
            // of further builder calls.
            return data.clone();
        }
         /**
          * Each builder setter delegates to the matching PafData setter, including its writeable
          * and null checks, and returns this for chaining.
          */
         public  Builder setPafkeyi(int value) {
             data.setPafkeyi(value);
             return this;
         }
         public  Builder setPafkeyi(int value, ConditionEnum condition) {
             data.setPafkeyi(value, condition);
             return this;
         }
         public  Builder setPafbezc(String value) {
             data.setPafbezc(value);
             return this;
         }
         public  Builder setPafbezc(String value, ConditionEnum condition) {
             data.setPafbezc(value, condition);
             return this;
         }
         public  Builder setPafwidf(double value) {
             data.setPafwidf(value);
             return this;
         }
         public  Builder setPafwidf(double value, ConditionEnum condition) {
             data.setPafwidf(value, condition);
             return this;
         }
         public  Builder setPafheif(double value) {
             data.setPafheif(value);
             return this;
         }
         public  Builder setPafheif(double value, ConditionEnum condition) {
             data.setPafheif(value, condition);
             return this;
         }
         public  Builder setPafpwif(double value) {
             data.setPafpwif(value);
             return this;
         }
         public  Builder setPafpwif(double value, ConditionEnum condition) {
             data.setPafpwif(value, condition);
             return this;
         }
         public  Builder setPafphef(double value) {
             data.setPafphef(value);
             return this;
         }
         public  Builder setPafphef(double value, ConditionEnum condition) {
             data.setPafphef(value, condition);
             return this;
         }
     }
    
}
