/*
 * Holds a composite key of four ints for table "uoz" and exposes it to the generic dataset layer
 * in two ways: through named getters and setters, and through index-based accessors driven by
 * FIELDINFO. Every setter adds the touched field index to the inherited modifiedFields set. The
 * condition variants also store a ConditionEnum in fieldConditions. Constructors go through
 * clear() or assign(), which reset or copy those inherited collections along with the values.
 * equals compares all four values and hashCode mixes all four, while getCMHash uses only the
 * first.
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

public final class UozKeyObj extends DataSetKey implements Cloneable, CMHashable {

   private static final long serialVersionUID = 1L;

   /** Field index of "uozunjkeyi" */
   public final static int UOZ_UOZUNJKEYI_IDX = 0;
   /** Field index of "uozobjkeyi" */
   public final static int UOZ_UOZOBJKEYI_IDX = 1;
   /** Field index of "uoztyps" */
   public final static int UOZ_UOZTYPS_IDX = 2;
   /** Field index of "uozvarkeyi" */
   public final static int UOZ_UOZVARKEYI_IDX = 3;

   /** Static field info array */
   public final static FieldInfo[] FIELDINFO = new FieldInfo[]{
      new FieldInfo(UOZ_UOZUNJKEYI_IDX, 9, 2, "uozunjkeyi", 0, 0),
      new FieldInfo(UOZ_UOZOBJKEYI_IDX, 1, 2, "uozobjkeyi", 0, 0),
      new FieldInfo(UOZ_UOZTYPS_IDX, 1, 2, "uoztyps", 0, 0),
      new FieldInfo(UOZ_UOZVARKEYI_IDX, 1, 2, "uozvarkeyi", 0, 0)
   };

   /**
    * Binds the table name "uoz" to FIELDINFO. getTabName, getTableInfo and getFieldInfoArr all
    * answer from these shared statics, and the array positions in FIELDINFO must match the *_IDX
    * constants above.
    */
   public final static TableInfo TABLEINFO =
            new TableInfo("uoz", FIELDINFO, 0);


   /**
    * Lists every field index, so all four values together form the key. getKeyList hands out this
    * array itself, which all instances share.
    */
   private final static int[] KEYLIST = {UOZ_UOZUNJKEYI_IDX, UOZ_UOZOBJKEYI_IDX, UOZ_UOZTYPS_IDX, UOZ_UOZVARKEYI_IDX};


   /**
    * Values default to 0, and clear() sets them back to 0. Only these four values are read by
    * equals and hashCode.
    */
   private int uozunjkeyi;
   private int uozobjkeyi;
   private int uoztyps;
   private int uozvarkeyi;

   /** ctor for empty UozKeyObj */
   public UozKeyObj() {
      super();
      // clear() both zeroes the values and empties modifiedFields, so a new object starts with no
      // field marked as set.
      this.clear();
   }

   /**
    * ctor for PK initializer.
    *
    * Parameters:
    * @param uozunjkeyi
    * @param uozobjkeyi
    * @param uoztyps
    * @param uozvarkeyi
    */
   public UozKeyObj(int uozunjkeyi, int uozobjkeyi, int uoztyps, int uozvarkeyi) {
      super();

      // clear() empties modifiedFields first, so afterwards the set holds exactly the four key
      // indices added below.
      clear();

      this.uozunjkeyi = uozunjkeyi;
      this.uozobjkeyi = uozobjkeyi;
      this.uoztyps = uoztyps;
      this.uozvarkeyi = uozvarkeyi;
      // mark key fields as modified
      modifiedFields.add(UOZ_UOZUNJKEYI_IDX);
      modifiedFields.add(UOZ_UOZOBJKEYI_IDX);
      modifiedFields.add(UOZ_UOZTYPS_IDX);
      modifiedFields.add(UOZ_UOZVARKEYI_IDX);

   }

    /** copy-ctor */
    public UozKeyObj(UozKeyObj dataset) {

        super();

        // No clear() is needed first, because assign overwrites all four values and refills
        // modifiedFields, fieldConditions and notBindableFields from the source. Any argument that
        // is not a UozKeyObj throws IllegalArgumentException.
        assign(dataset);
    }

    @Override
    public UozKeyObj clone() {
        // Goes through the copy constructor. The clone's collections are therefore refilled from
        // this object's entries with addAll and putAll.
        return new UozKeyObj(this);
    }

    @Override
    public UozData createReferencedDataSet() {
        // Returns a UozData made by its no-argument constructor. No key value is copied into it.
        return new UozData();
    }

    @Override
    public int numFields() {
        // This is the length of FIELDINFO, which is 4. The getField* lookups below index FIELDINFO
        // directly, so an index outside 0..3 raises ArrayIndexOutOfBoundsException rather than the
        // IllegalArgumentException used by the value accessors.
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
    public UozKeyObj createDataSet() {
        // Returns a fresh, cleared instance, not a copy of this one.
        return new UozKeyObj();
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
        // The null guard runs before the type check, so a null argument is handled by
        // SafeGuard.notNull and never reaches the instanceof branch.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof UozKeyObj dataset) {

            this.uozunjkeyi = dataset.uozunjkeyi;
            this.uozobjkeyi = dataset.uozobjkeyi;
            this.uoztyps = dataset.uoztyps;
            this.uozvarkeyi = dataset.uozvarkeyi;

            // modified fields
            this.modifiedFields.clear();
            // A source collection that is null leaves the just-cleared target collection empty
            // instead of failing. The same holds for the two blocks below.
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
            throw new IllegalArgumentException("Expected UozKeyObj");
        }
    }

    @Override
    public void clear() {

      // Only the values and modifiedFields are reset. fieldConditions and notBindableFields keep
      // whatever they held.
      modifiedFields.clear();

      this.uozunjkeyi = 0;
      this.uozobjkeyi = 0;
      this.uoztyps = 0;
      this.uozvarkeyi = 0;
    }

    // be sure to override BOTH equals and hashCode to keep equals property !
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        // Equality uses the four values only and ignores modified fields and conditions. Two keys
        // with the same numbers are therefore equal however they were built.
        if (value instanceof UozKeyObj other) {

            return (this.uozunjkeyi == other.uozunjkeyi) &&
                   (this.uozobjkeyi == other.uozobjkeyi) &&
                   (this.uoztyps == other.uoztyps) &&
                   (this.uozvarkeyi == other.uozvarkeyi);

        } else {
            return false;
        }
    }

    private final int smear(int hashCode) {
        // Folds higher bits down so they affect the low bits. For any input below 16 every shift
        // yields 0 and the value comes back unchanged, e.g. smear(5) is 5.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Each field is shifted into its own byte before the XOR. For example, (1,2,3,4) gives 1 ^
        // 512 ^ 196608 ^ 67108864 = 67305985 before smearing. Values above 255 spill into the next
        // field's bits, so (256,0,0,0) and (0,1,0,0) hash alike, and only equals tells them apart.
        return smear(this.uozunjkeyi ^ (this.uozobjkeyi << 8) ^ (this.uoztyps << 16) ^ (this.uozvarkeyi << 24));
    }

    @Override
    public int getCMHash() {
        // Only the first key field feeds this hash, so keys that differ only in the other three
        // fields share the same value.
        return this.uozunjkeyi;
    }

   @Override
   public int getLongField(int nIdx) {
      int result;

      // Each index maps to one int field. Any other index, negatives included, throws
      // IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
      switch (nIdx) {
         case UOZ_UOZUNJKEYI_IDX:
            result = this.uozunjkeyi;
            break;
         case UOZ_UOZOBJKEYI_IDX:
            result = this.uozobjkeyi;
            break;
         case UOZ_UOZTYPS_IDX:
            result = this.uoztyps;
            break;
         case UOZ_UOZVARKEYI_IDX:
            result = this.uozvarkeyi;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }

      return result;
   }

   @Override
   public void setLongField(int nIdx, int value) {
      switch (nIdx) {
         case UOZ_UOZUNJKEYI_IDX:
            this.uozunjkeyi = value;
            break;
         case UOZ_UOZOBJKEYI_IDX:
            this.uozobjkeyi = value;
            break;
         case UOZ_UOZTYPS_IDX:
            this.uoztyps = value;
            break;
         case UOZ_UOZVARKEYI_IDX:
            this.uozvarkeyi = value;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      // The index is marked only after the switch, so an index that was rejected leaves
      // modifiedFields unchanged.
      modifiedFields.add(nIdx);
   }

   @Override
   public int getNumericField(int nIdx) {
      int result;

      // Returns the same values as getLongField, since every field of this key is an int.
      switch (nIdx) {
         case UOZ_UOZUNJKEYI_IDX:
            result = this.uozunjkeyi;
            break;
         case UOZ_UOZOBJKEYI_IDX:
            result = this.uozobjkeyi;
            break;
         case UOZ_UOZTYPS_IDX:
            result = this.uoztyps;
            break;
         case UOZ_UOZVARKEYI_IDX:
            result = this.uozvarkeyi;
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

	public void setUozunjkeyi(int value) {
	   this.uozunjkeyi = value;
	   // Every named setter marks its field, even when the new value equals the old one.
	   modifiedFields.add(UOZ_UOZUNJKEYI_IDX);
	}
	public int getUozunjkeyi() {
	   return this.uozunjkeyi;
	}
	public void setUozunjkeyi(int value, ConditionEnum condition) {
	   setUozunjkeyi(value);
	   // The condition is stored after the value is set and replaces any earlier condition for
	   // this index.
	   fieldConditions.put(UOZ_UOZUNJKEYI_IDX, condition);
	}

	public void setUozobjkeyi(int value) {
	   this.uozobjkeyi = value;
	   modifiedFields.add(UOZ_UOZOBJKEYI_IDX);
	}
	public int getUozobjkeyi() {
	   return this.uozobjkeyi;
	}
	public void setUozobjkeyi(int value, ConditionEnum condition) {
	   setUozobjkeyi(value);
	   fieldConditions.put(UOZ_UOZOBJKEYI_IDX, condition);
	}

	public void setUoztyps(int value) {
	   this.uoztyps = value;
	   modifiedFields.add(UOZ_UOZTYPS_IDX);
	}
	public int getUoztyps() {
	   return this.uoztyps;
	}
	public void setUoztyps(int value, ConditionEnum condition) {
	   setUoztyps(value);
	   fieldConditions.put(UOZ_UOZTYPS_IDX, condition);
	}

	public void setUozvarkeyi(int value) {
	   this.uozvarkeyi = value;
	   modifiedFields.add(UOZ_UOZVARKEYI_IDX);
	}
	public int getUozvarkeyi() {
	   return this.uozvarkeyi;
	}
	public void setUozvarkeyi(int value, ConditionEnum condition) {
	   setUozvarkeyi(value);
	   fieldConditions.put(UOZ_UOZVARKEYI_IDX, condition);
	}

    public static UozKeyObj toUozKeyObj(String uozunjkeyi, String uozobjkeyi, String uoztyps,
                String uozvarkeyi) {
        // The arguments are parsed in order with Integer.parseInt. A null or non-numeric string
        // throws NumberFormatException, and then no object is built.
        return new UozKeyObj (
            Integer.parseInt(uozunjkeyi),
            Integer.parseInt(uozobjkeyi),
            Integer.parseInt(uoztyps),
            Integer.parseInt(uozvarkeyi));
    }

}
