/*
 * Holds the single integer key of the osz table as a DataSetKey, along with the modified-field,
 * condition and not-bindable collections it inherits. Values enter through the constructors, the
 * typed setters or setLongField, and each write records index 0 in modifiedFields. assign copies
 * the key and all three collections, and both the copy constructor and clone go through it.
 * Equality and hashing depend only on the key value.
 */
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

public final class OszKeyObj extends DataSetKey implements Cloneable, CMHashable {

       private static final long serialVersionUID = 1L;
       /**
        * Position of the key in FIELDINFO and the only index the index-based getters and setters
        * accept; any other index makes them throw.
        */
       public static final int OSZ_OSZKEYI_IDX = 0;

       //@formatter:off
       public static final FieldInfo[] FIELDINFO = {
          new FieldInfo(OSZ_OSZKEYI_IDX, 1, 2, "oszkeyi", 0, 0)
       };
        public static final TableInfo TABLEINFO = new TableInfo("osz", FIELDINFO, 0);

        //@formatter:on

        private final static int[] KEYLIST = {OSZ_OSZKEYI_IDX};

        private int oszkeyi;

        public OszKeyObj() {
               clear();
        }

       /**
        * Unlike a bare field write, this marks the key as modified, so a key built this way
        * reports index 0 in its modified set.
        */
       public  OszKeyObj(int oszkeyi) {
       	  clear();
       	  this.oszkeyi = oszkeyi;
       	  this.modifiedFields.add(OSZ_OSZKEYI_IDX);
       }

       /**
        * Does not call clear first, because assign overwrites the key and all three collections,
        * so nothing from a previous state is left over.
        */
       public OszKeyObj(OszKeyObj dataset) {
               assign(dataset);
       }

       @Override
       public  OszKeyObj clone() {
           return new  OszKeyObj(this);
            
       }

       @Override
       public OszData createReferencedDataSet() {
        	  return new OszData();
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
   public OszKeyObj createDataSet() {
   	return new OszKeyObj();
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
       // A key object declares no table links, so each call returns a new empty array.
       return new TableRefInfo[0];
   }

       @Override
       public void assign(AbstractDataSet value) {
               SafeGuard.notNull(value, "DataSet to assign missing");
               if (value instanceof OszKeyObj) {
                       OszKeyObj dataset = ( OszKeyObj) value;
                       this.oszkeyi = dataset.oszkeyi;
                       // The collections are emptied before copying, so the target ends up an
                       // exact copy rather than a merge with its earlier state. A null collection
                       // on the source leaves the target's collection empty.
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
               throw new IllegalArgumentException("Expected OszKeyObj"); //$NON-NLS-1$
       }

       /**
        * Resets the key to 0 and empties the modified set, so the object then reports no field as
        * changed.
        */
       @Override
       public void clear() {
               modifiedFields.clear();
               this.oszkeyi = 0;
       }

       /**
        * Two keys are equal when their key values match, whatever their modified sets or
        * conditions hold.
        */
       @Override
       public boolean equals(Object value) {
               if (this == value) {
                       return true;
               }
               if (value instanceof  OszKeyObj) {
                       OszKeyObj other = ( OszKeyObj) value;
                       return this.oszkeyi == other.oszkeyi;
               }
               return false;
       }
       
       /**
        * Folds higher bits into lower ones by XOR with shifted copies. For 4096 the first step
        * gives 4096 ^ 1 = 4097, and then 4097 ^ 32 ^ 256 = 4385.
        */
       private final int smear(int hashCode) {
    	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    	     return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    	}

       @Override
       public int hashCode() {
               return smear(this.oszkeyi);
       }
       
       /**
        * Returns the raw key, unlike hashCode, which passes it through smear first.
        */
       @Override
       public int getCMHash() {
              return this.oszkeyi;
       }

    @Override
    public int getLongField(int nIdx) {
        switch(nIdx) {
            case OSZ_OSZKEYI_IDX:
                return oszkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
     
    /**
     * Only index 0 is writable: the key is updated and marked as modified. Any other index throws
     * with DATASET_TYPE_MISMATCH.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        // No condition for now
        switch(nIdx) {
            case OSZ_OSZKEYI_IDX: {
                this.oszkeyi = value;
                modifiedFields.add(nIdx);
                break;
            }
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        switch(nIdx) {
            case OSZ_OSZKEYI_IDX:
                return oszkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }  
    

       public void setOszkeyi(int value) {
           oszkeyi = value;
           modifiedFields.add( OSZ_OSZKEYI_IDX);
       }
       
       public int getOszkeyi() {
           return oszkeyi;
       }
       
       /**
        * Stores the value through setOszkeyi, then records the condition for index 0, replacing
        * any earlier one.
        */
       public void setOszkeyi(int value, ConditionEnum condition) {
           setOszkeyi(value);
           fieldConditions.put( OSZ_OSZKEYI_IDX, condition);
       }

    /**
     * Parses the text with Integer.parseInt. "42" gives key 42, marked as modified, while a null
     * or non-numeric string throws NumberFormatException.
     */
    public static OszKeyObj toOszKeyObj(String oszkeyi) {
        
        return new OszKeyObj(Integer.parseInt(oszkeyi));
    }

    
}
