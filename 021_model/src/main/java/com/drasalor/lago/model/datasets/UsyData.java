/*
 * Holds one row of table "usy", made of three int fields and one String, with usykeyi alone as the
 * key. Values arrive through the named setters, through setLongField and setStringField by index,
 * through assign, or through the nested Builder. Each setter checks assertIsWriteable and records
 * the field index in modifiedFields, and the condition variants also fill fieldConditions.
 * createKeyObj turns the row into a UsyKeyObj, and the UsyData(UsyKeyObj) constructor goes the
 * other way, copying only the key. Static helpers answer from FIELDINFO without needing an
 * instance.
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

public final class UsyData extends DataSet implements Cloneable, CMHashable {

   private static final long serialVersionUID = 1L;

   /** Field index of "usykeyi" */
   public final static int USY_USYKEYI_IDX = 0;
   /** Field index of "usyucakeyi" */
   public final static int USY_USYUCAKEYI_IDX = 1;
   /** Field index of "usyunikeyi" */
   public final static int USY_USYUNIKEYI_IDX = 2;
   /** Field index of "usybezc" */
   public final static int USY_USYBEZC_IDX = 3;

   /** Static field info array */
   public final static FieldInfo[] FIELDINFO = new FieldInfo[]{
      new FieldInfo(USY_USYKEYI_IDX, 1, 2, "usykeyi", 0, 0),
      new FieldInfo(USY_USYUCAKEYI_IDX, 8, 2, "usyucakeyi", 0, 0),
      new FieldInfo(USY_USYUNIKEYI_IDX, 8, 2, "usyunikeyi", 0, 0),
      new FieldInfo(USY_USYBEZC_IDX, 0, 14, "usybezc", 80, 0)
   };

   /**
    * Binds the table name "usy" to FIELDINFO. Positions in FIELDINFO match the USY_*_IDX
    * constants, and index 3 is the only String field.
    */
   public final static TableInfo TABLEINFO =
            new TableInfo("usy", FIELDINFO, 0);

   /**
    * Only usykeyi is the key. createKeyObj and the UsyKeyObj constructor move just this field
    * between row and key.
    */
   private final static int[] KEYLIST = {USY_USYKEYI_IDX};


   /**
    * usybezc starts as "" after clear(), and both of its setters pass the value through a null
    * guard before storing it.
    */
   private int usykeyi;
   private int usyucakeyi;
   private int usyunikeyi;
   private String usybezc;

   /** ctor for empty UsyData */
   public UsyData() {
      super();

      // clear() sets the String to "" and empties modifiedFields.
      clear();
   }

  /** ctor from key object */
   public UsyData(UsyKeyObj key) {
      super();

      clear();

      // Only the key value is taken from key, and the other fields keep their cleared values of 0
      // and "". A null key fails here with a NullPointerException.
      this.usykeyi = key.getUsykeyi();

      // mark key field as modified
      modifiedFields.clear();
      // Marks exactly the key-list indices, which here is only index 0.
      for (int field : this.getKeyList()) {
      	modifiedFields.add(field);
      }
   }

   /**
    * ctor for PK initializer.
    *
    * Parameters:
    * @param usykeyi
    */
   public UsyData(int usykeyi) {
      super();

      clear();

      this.usykeyi = usykeyi;
      // mark key fields as modified
      modifiedFields.add(USY_USYKEYI_IDX);

   }

    /** copy-ctor */
    public UsyData(UsyData dataset) {

        super();

        // assign overwrites all four values and refills the three inherited collections, so no
        // clear() is needed first.
        assign(dataset);
    }

    @Override
    public UsyData clone() {
        // Builder depends on this method: both its copy constructor and build() go through clone,
        // which copies via assign.
        return new UsyData(this);
    }

   /**
    * This and the static methods below are counterparts of numFields and the getField* methods and
    * read FIELDINFO directly. An index outside 0..3 raises ArrayIndexOutOfBoundsException.
    */
   public static int numUsyFields() {
      return FIELDINFO.length;
   }

   public static int getUsyFieldType(int nIdx) {
       return FIELDINFO[nIdx].getType();
   }

   public static String getUsyFieldName(int nIdx) {
      return FIELDINFO[nIdx].getField();
   }

   public static int getUsyFieldFlags(int nIdx) {
      return FIELDINFO[nIdx].getFlags();
   }

   public static int getUsyFieldLength(int nIdx) {
      return FIELDINFO[nIdx].getLength();
   }

    public static int findUsyField(String fieldName) {

        // A result of -1 from indexOf means no field has this name, and the method then throws
        // IllegalArgumentException carrying that name.
        int index = indexOf(UsyData.class, fieldName);
        if (index != -1) {
            return index;
        }

        throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
    public UsyData createDataSet() {
        return new UsyData();
    }

   // instance methods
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
    	// Returns the shared empty array from UsyDataRef, so every call gets the same object. The
    	// key objects allocate a new one instead.
    	return UsyDataRef.TABLEREFINFO;
   }

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Unlike the setters, assign makes no assertIsWriteable call before it copies the values
        // and collections.
        if (value instanceof UsyData dataset) {

            this.usykeyi = dataset.usykeyi;
            this.usyucakeyi = dataset.usyucakeyi;
            this.usyunikeyi = dataset.usyunikeyi;
            this.usybezc = dataset.usybezc;

            // modified fields
            this.modifiedFields.clear();
            // A source collection that is null leaves the just-cleared target collection empty.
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
            throw new IllegalArgumentException("Expected UsyData");
        }
    }

    public void clear() {
      // Resets the values and modifiedFields only. fieldConditions and notBindableFields are left
      // as they are.
      modifiedFields.clear();

      this.usykeyi = 0;
      this.usyucakeyi = 0;
      this.usyunikeyi = 0;
      this.usybezc = "";
    }

    // be sure to override BOTH equals and hashCode to keep equals property !
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof UsyData other) {

            // All four fields take part in the comparison. Objects.equals also handles a null
            // usybezc without throwing.
            return (this.usykeyi == other.usykeyi) &&
                    (this.usyucakeyi == other.usyucakeyi) &&
                    (this.usyunikeyi == other.usyunikeyi) &&
                            Objects.equals(this.usybezc, other.usybezc);

        } else {
            return false;
        }
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Hashes usykeyi alone. This stays consistent with equals, because equal rows always have
        // equal usykeyi, and rows that differ only outside the key share a hash.
        return smear(this.usykeyi);
    }

    @Override
    public int getCMHash() {
        // Returns the raw key, whereas hashCode smears it. For usykeyi 5 both give 5, because
        // smear leaves inputs below 16 unchanged.
        return this.usykeyi;
    }

   @Override
   public int getLongField(int nIdx) {
      int result;

      // Only the three int indices 0..2 are valid. Index 3 holds the String and throws
      // IllegalArgumentException with DATASET_TYPE_MISMATCH.
      switch (nIdx) {
         case USY_USYKEYI_IDX:
            result = this.usykeyi;
            break;
         case USY_USYUCAKEYI_IDX:
            result = this.usyucakeyi;
            break;
         case USY_USYUNIKEYI_IDX:
            result = this.usyunikeyi;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }

      return result;
   }

   @Override
   public void setLongField(int nIdx, int value) {
      // The check comes before the switch, so if assertIsWriteable throws, neither the field nor
      // modifiedFields changes.
      assertIsWriteable();

      switch (nIdx) {
         case USY_USYKEYI_IDX:
            this.usykeyi = value;
            break;
         case USY_USYUCAKEYI_IDX:
            this.usyucakeyi = value;
            break;
         case USY_USYUNIKEYI_IDX:
            this.usyunikeyi = value;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
      // The index is marked only after a valid case, so an index that was rejected is never
      // recorded.
      modifiedFields.add(nIdx);
   }

   @Override
   public String getStringField(int nIdx) {
      String result;

      // Only index 3 is a String field, and every int index is rejected as a type mismatch.
      switch (nIdx) {
         case USY_USYBEZC_IDX:
            result = this.usybezc;
            break;

         default:
             throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }

      return result;
   }

   @Override
   public void setStringField(int nIdx, String value) {
      assertIsWriteable();

      // The order here is the reverse of setUsybezc: writeability is checked before the null
      // guard.
      SafeGuard.notNull(value, "Set method called with null value");

      switch (nIdx) {
         case USY_USYBEZC_IDX:
            this.usybezc = value;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }

      modifiedFields.add(nIdx);
   }

   @Override
   public int getNumericField(int nIdx) {
      int result;

      // Uses the same mapping as getLongField, because all numeric fields are ints. Index 3 is
      // rejected here too.
      switch (nIdx) {
         case USY_USYKEYI_IDX:
            result = this.usykeyi;
            break;
         case USY_USYUCAKEYI_IDX:
            result = this.usyucakeyi;
            break;
         case USY_USYUNIKEYI_IDX:
            result = this.usyunikeyi;
            break;

         default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }

      return result;
   }

   @Override
   public UsyKeyObj createKeyObj() {
      // The new key object carries only usykeyi, and its modifiedFields marks that field whatever
      // this row has marked.
      return new UsyKeyObj(this.usykeyi);
   }

   @Override
   public int[] getKeyList() {
      return KEYLIST;
   }

	public void setUsykeyi(int value) {
		// Each named int setter checks writeability first, then stores the value and marks the
		// index, even when the value is unchanged.
		assertIsWriteable();
	   this.usykeyi = value;
	   modifiedFields.add(USY_USYKEYI_IDX);
	}
	public int getUsykeyi() {
	   return this.usykeyi;
	}
	public void setUsykeyi(int value, ConditionEnum condition) {
	   setUsykeyi(value);
	   // The condition is stored after the value and replaces any earlier condition for this
	   // index.
	   fieldConditions.put(USY_USYKEYI_IDX, condition);
	}

	public void setUsyucakeyi(int value) {
		assertIsWriteable();
	   this.usyucakeyi = value;
	   modifiedFields.add(USY_USYUCAKEYI_IDX);
	}
	public int getUsyucakeyi() {
	   return this.usyucakeyi;
	}
	public void setUsyucakeyi(int value, ConditionEnum condition) {
	   setUsyucakeyi(value);
	   fieldConditions.put(USY_USYUCAKEYI_IDX, condition);
	}

	public void setUsyunikeyi(int value) {
		assertIsWriteable();
	   this.usyunikeyi = value;
	   modifiedFields.add(USY_USYUNIKEYI_IDX);
	}
	public int getUsyunikeyi() {
	   return this.usyunikeyi;
	}
	public void setUsyunikeyi(int value, ConditionEnum condition) {
	   setUsyunikeyi(value);
	   fieldConditions.put(USY_USYUNIKEYI_IDX, condition);
	}

	public void setUsybezc(String value) {
      // The null guard runs before the writeability check, and the value is stored only after
      // both.
      SafeGuard.notNull(value, "Set method called with null value");
      assertIsWriteable();
	   this.usybezc = value;
	   modifiedFields.add(USY_USYBEZC_IDX);
	}
	public String getUsybezc() {
	   return this.usybezc;
	}
	public void setUsybezc(String value, ConditionEnum condition) {
	   setUsybezc(value);
	   fieldConditions.put(USY_USYBEZC_IDX, condition);
	}

	/**
	 * Builds UsyData around a working copy. The constructor clones its input and build() clones
	 * the working copy, so the builder and its results never share an instance. For example,
	 * calling build(), then setUsykeyi(5), then build() again leaves the first result's key
	 * unchanged.
	 */
	public static final class Builder {
        private final UsyData data;

        public Builder() {
            data = new UsyData();
        }

        public Builder(UsyData data) {
            // A null data argument throws NullPointerException at the clone call.
            this.data = data.clone();
        }

        public UsyData build() {
            return data.clone();
        }

    	public Builder setUsykeyi(int value) {
    		// Each builder setter delegates to the matching UsyData setter, so that setter's
    		// checks and field marking apply, and it returns this for chaining.
    		data.setUsykeyi(value);
    		return this;
    	}
    	public Builder setUsykeyi(int value, ConditionEnum condition) {
    		data.setUsykeyi(value, condition);
    		return this;
    	}

    	public Builder setUsyucakeyi(int value) {
    		data.setUsyucakeyi(value);
    		return this;
    	}
    	public Builder setUsyucakeyi(int value, ConditionEnum condition) {
    		data.setUsyucakeyi(value, condition);
    		return this;
    	}

    	public Builder setUsyunikeyi(int value) {
    		data.setUsyunikeyi(value);
    		return this;
    	}
    	public Builder setUsyunikeyi(int value, ConditionEnum condition) {
    		data.setUsyunikeyi(value, condition);
    		return this;
    	}

    	public Builder setUsybezc(String value) {
    		data.setUsybezc(value);
    		return this;
    	}
    	public Builder setUsybezc(String value, ConditionEnum condition) {
    		data.setUsybezc(value, condition);
    		return this;
    	}
	}
}
