/*
 * Carries the integer key of the paf table as a DataSetKey, separate from the full PafData row it
 * can create. Every key write, through a constructor, setPafkeyi or setLongField, marks index 0 in
 * modifiedFields, and the conditional setter also stores a ConditionEnum. assign copies the key
 * and the three bookkeeping collections, and it backs both the copy constructor and clone.
 * Equality depends on the key alone; hashCode smears it while getCMHash returns it unchanged.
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

public final class PafKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    /**
     * The only valid index for the index-based accessors; any other index throws
     * DATASET_TYPE_MISMATCH.
     */
    public static final int PAF_PAFKEYI_IDX = 0;

    //@formatter:off
    public static final FieldInfo[] FIELDINFO = {
          new FieldInfo(PAF_PAFKEYI_IDX, 1, 2, "pafkeyi", 0, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("paf", FIELDINFO, 0);
    
  //@formatter:on
    
    private final static int[] KEYLIST = { PAF_PAFKEYI_IDX };

    private int pafkeyi;

    public PafKeyObj() {
       clear();
    }

    /**
     * PafData.createKeyObj uses this constructor, so keys taken from a row arrive with index 0
     * already marked.
     */
    public PafKeyObj(int pafkeyi) {
         clear();
         this.pafkeyi = pafkeyi;
         this.modifiedFields.add(PAF_PAFKEYI_IDX);
     }

    /**
     * Skips clear because assign replaces the key and all three collections.
     */
    public PafKeyObj(PafKeyObj dataset) {
         assign(dataset);
     }

    @Override
    public PafKeyObj clone() {
        return new PafKeyObj(this);
         
    }

    /**
     * Returns an empty PafData; the key value is not copied into it.
     */
    @Override
    public PafData createReferencedDataSet() {
          return new PafData();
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
    public PafKeyObj createDataSet() {
       return new PafKeyObj();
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
       // Returns a new empty array on each call, since key objects declare no table links.
       return new TableRefInfo[0];
   }

    @Override
    public void assign(AbstractDataSet value) {
         SafeGuard.notNull(value, "DataSet to assign missing");
         if (value instanceof PafKeyObj) {
             PafKeyObj dataset = (PafKeyObj) value;
             this.pafkeyi = dataset.pafkeyi;
             // Each collection is emptied before the copy, so nothing from earlier state survives.
             // A null collection on the source leaves the target's collection empty.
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
         // Reached for any argument that is not a PafKeyObj.
         throw new IllegalArgumentException("Expected PafKeyObj"); //$NON-NLS-1$
    }

    @Override
     public void clear() {
         // Puts the key back to 0 and forgets which fields were modified.
         modifiedFields.clear();
         this.pafkeyi = 0;
     }

    /**
     * Only the key value is compared; modified sets and conditions are ignored.
     */
    @Override
    public boolean equals(Object value) {
         if (this == value) {
             return true;
         }
         if (value instanceof PafKeyObj) {
             PafKeyObj other = (PafKeyObj) value;
             return this.pafkeyi == other.pafkeyi;
         }
         return false;
     }

    /**
     * XORs shifted copies to fold high bits down. smear(4096) is 4097 after the first line and
     * 4097 ^ 32 ^ 256 = 4385 at the end.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
         return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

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
         switch (nIdx) {
         case PAF_PAFKEYI_IDX:
             return pafkeyi;
         default:
             throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }
     }
    
    /**
     * Writes the key and marks index 0; any other index throws DATASET_TYPE_MISMATCH.
     */
    @Override
    public void setLongField(int nIdx, int value) {
          // No condition for now
          switch (nIdx) {
          case PAF_PAFKEYI_IDX: {
             this.pafkeyi = value;
             modifiedFields.add(nIdx);
             break;
         }
          default:
             throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
          }
     }
 
    @Override
     public int getNumericField(int nIdx) {
         switch (nIdx) {
         case PAF_PAFKEYI_IDX:
             return pafkeyi;
         default:
             throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         }
     }
 
    @Override
     public int[] getKeyList() {
         return KEYLIST;
    }
 
    public void setPafkeyi(int value) {
         pafkeyi = value;
         modifiedFields.add(PAF_PAFKEYI_IDX);
    }
    
    public int getPafkeyi() {
         return pafkeyi;
     }
    
    /**
     * Sets the key through setPafkeyi, then records the condition for index 0, replacing any
     * earlier one.
     */
    public void setPafkeyi(int value, ConditionEnum condition) {
         setPafkeyi(value);
         fieldConditions.put(PAF_PAFKEYI_IDX, condition);
    }

    /**
     * Integer.parseInt throws NumberFormatException on null or non-numeric text. "15" yields a key
     * of 15 with index 0 marked.
     */
    public static PafKeyObj toPafKeyObj(String pafkeyi) {
        return new PafKeyObj(Integer.parseInt(pafkeyi));
    } 
}
