/*
 * Holds the single int key usykeyi of table "usy". It converts to and from UsyData through
 * UsyData.createKeyObj and the UsyData(UsyKeyObj) constructor. Setters record the field in
 * modifiedFields, and the condition variants also store a ConditionEnum. clear() and assign()
 * reset or copy those inherited collections along with the value. equals, hashCode and getCMHash
 * all derive from usykeyi alone.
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

public final class UsyKeyObj extends DataSetKey implements Cloneable, CMHashable {

   private static final long serialVersionUID = 1L;

   /** Field index of "usykeyi" */
   public final static int USY_USYKEYI_IDX = 0;

   /** Static field info array */
   public final static FieldInfo[] FIELDINFO = new FieldInfo[]{
      new FieldInfo(USY_USYKEYI_IDX, 1, 2, "usykeyi", 0, 0)
   };

   /**
    * Uses the same table name "usy" as UsyData, but FIELDINFO here holds only the key entry, so
    * numFields is 1.
    */
   public final static TableInfo TABLEINFO =
            new TableInfo("usy", FIELDINFO, 0);


   /**
    * The single key index, which getKeyList returns as this shared array.
    */
   private final static int[] KEYLIST = {USY_USYKEYI_IDX};


   /**
    * The only value in this class, and the only one that equals, hashCode and getCMHash read.
    */
   private int usykeyi;

   /** ctor for empty UsyKeyObj */
   public UsyKeyObj() {
      super();
      this.clear();
   }

   /**
    * ctor for PK initializer.
    *
    * Parameters:
    * @param usykeyi
    */
   public UsyKeyObj(int usykeyi) {
      super();

      // clear() runs first, so after the add below modifiedFields holds just index 0.
      clear();

      this.usykeyi = usykeyi;
      // mark key fields as modified
      modifiedFields.add(USY_USYKEYI_IDX);

   }

    /** copy-ctor */
    public UsyKeyObj(UsyKeyObj dataset) {

        super();

        // assign overwrites the value and refills the three inherited collections. Any argument
        // that is not a UsyKeyObj throws IllegalArgumentException.
        assign(dataset);
    }

    @Override
    public UsyKeyObj clone() {
        return new UsyKeyObj(this);
    }

    @Override
    public UsyData createReferencedDataSet() {
        // Returns a UsyData from its no-argument constructor with no key copied. The
        // UsyData(UsyKeyObj) constructor is the one that takes the key over.
        return new UsyData();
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
    public UsyKeyObj createDataSet() {
        return new UsyKeyObj();
    }

    // instance methods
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
    	// A key object carries no table references, and each call allocates a new empty array.
    	return new TableRefInfo[0];
   }

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof UsyKeyObj dataset) {

            this.usykeyi = dataset.usykeyi;

            // modified fields
            this.modifiedFields.clear();
            // A source collection that is null leaves the just-cleared target collection empty
            // instead of failing.
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }

            // field conditions
            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }

            // notBindableFields
            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected UsyKeyObj");
        }
    }

    @Override
    public void clear() {

      // Resets the value and modifiedFields only. Conditions and not-bindable fields stay as they
      // were.
      modifiedFields.clear();

      this.usykeyi = 0;
    }

    // be sure to override BOTH equals and hashCode to keep equals property !
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof UsyKeyObj other) {

            // Only the key value is compared, and modified fields and conditions play no part.
            return (this.usykeyi == other.usykeyi);

        } else {
            return false;
        }
    }

    private final int smear(int hashCode) {
        // XOR-shift folding of high bits into low bits. For example, 4096 becomes 4097 after the
        // first fold and 4385 at the end.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // For a key of 7 this returns 7, because smear leaves any input below 16 unchanged.
        return smear(this.usykeyi);
    }

    @Override
    public int getCMHash() {
        // Returns the raw key without smearing.
        return this.usykeyi;
    }

   @Override
   public int getLongField(int nIdx) {
      int result;

      // Only index 0 is valid. Any other index throws IllegalArgumentException with the
      // DATASET_TYPE_MISMATCH text.
      switch (nIdx) {
         case USY_USYKEYI_IDX:
            result = this.usykeyi;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }

      return result;
   }

   @Override
   public void setLongField(int nIdx, int value) {
      switch (nIdx) {
         case USY_USYKEYI_IDX:
            this.usykeyi = value;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      // The index is marked only after a valid case, so an index that was rejected is never
      // recorded.
      modifiedFields.add(nIdx);
   }

   @Override
   public int getNumericField(int nIdx) {
      int result;

      switch (nIdx) {
         case USY_USYKEYI_IDX:
            result = this.usykeyi;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }

      return result;
}

   @Override
   public int[] getKeyList() {
      return KEYLIST;
   }

	public void setUsykeyi(int value) {
	   // Stores the value and marks the field, even when the value is unchanged.
	   this.usykeyi = value;
	   modifiedFields.add(USY_USYKEYI_IDX);
	}
	public int getUsykeyi() {
	   return this.usykeyi;
	}
	public void setUsykeyi(int value, ConditionEnum condition) {
	   setUsykeyi(value);
	   // The condition is stored after the value and replaces any earlier one for this index.
	   fieldConditions.put(USY_USYKEYI_IDX, condition);
	}

    public static UsyKeyObj toUsyKeyObj(String usykeyi) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric string, and then
        // no key is built.
        return new UsyKeyObj (
            Integer.parseInt(usykeyi));
    }

}
