/*
 * Holds one row of the rbz table: two integer fields, rbzrakkeyi and rbzbtykeyi, and both of them
 * are listed as key fields. Values arrive through the constructors, the named setters,
 * setLongField or the Builder. Each write records its index in the inherited modifiedFields set,
 * and the setters call assertIsWriteable before writing. createKeyObj and the RbzKeyObj
 * constructor convert between a row and its key. getTableRefInfo hands out RbzDataRef's links from
 * field 0 to RakData and from field 1 to BtyData. Equality and hashing use only the two values.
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

public final class RbzData extends DataSet implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;
  public static final int RBZ_RBZRAKKEYI_IDX = 0;
  public static final int RBZ_RBZBTYKEYI_IDX = 1;

  public static final FieldInfo[] FIELDINFO = { 
    new FieldInfo(0, 9, 2, "rbzrakkeyi", 0, 0)
,new FieldInfo(1, 9, 2, "rbzbtykeyi", 0, 0)
  };
  public static final TableInfo TABLEINFO = new TableInfo("rbz", FIELDINFO, 0);

  /**
   * getKeyList returns this shared array, and the key constructor marks every index in it as
   * modified.
   */
  private static final int[] KEYLIST = {
    0
,1
  };

  private int rbzrakkeyi;
  private int rbzbtykeyi;

  public RbzData() {
    clear();
  }

  public RbzData(RbzKeyObj key) {
    clear();
    // A null key throws NullPointerException here, before any value is set.
    this.rbzrakkeyi = key.getRbzrakkeyi();
    this.rbzbtykeyi = key.getRbzbtykeyi();
    modifiedFields.clear();
    // Marks every index in KEYLIST, here 0 and 1, so a row built from a key reports both values as
    // set.
    for (int field : getKeyList()) {
      modifiedFields.add(field);
    }
  }

  public RbzData(int rbzrakkeyi, int rbzbtykeyi) {
    clear();
    this.rbzrakkeyi = rbzrakkeyi;
    this.rbzbtykeyi = rbzbtykeyi;
    modifiedFields.add(0);
    modifiedFields.add(1);
  }

  public RbzData(RbzData dataset) {
    assign(dataset);
  }

  @Override
  public RbzData clone() {
    return new RbzData(this);
  }

  /**
   * These static counterparts of the instance metadata getters work without an RbzData instance
   * and read the same FIELDINFO.
   */
  public static int numRbzFields() {
    return FIELDINFO.length;
  }
  
  public static int getRbzFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getRbzFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getRbzFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }
  
  public static int getRbzFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }
  
  public static int findRbzField(final String fieldName) {
    // A result of -1 is treated as an unknown name and reported as an IllegalArgumentException
    // that names the field.
    final int result = indexOf(RbzData.class, fieldName);
    if (result != -1) {
      return result;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }
  
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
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
  public RbzData createDataSet() {
    return new RbzData();
  }

  public String getTabName() {
    return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo() {
    // These are the shared links from RbzDataRef: field 0 refers to RakData's field 0, and field 1
    // to BtyData's field 0.
    return RbzDataRef.TABLEREFINFO;
  }

  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof RbzData) {
      RbzData dataset = (RbzData)value;
      this.rbzrakkeyi = dataset.rbzrakkeyi;
      this.rbzbtykeyi = dataset.rbzbtykeyi;
      // Bookkeeping is emptied before copying, so this row's earlier entries do not mix with the
      // source's. assign makes no assertIsWriteable check.
      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null) {
        this.modifiedFields.addAll(dataset.getModifiedFields());
      }
      this.fieldConditions.clear();
      if( dataset.getFieldConditions()!= null) {
        this.fieldConditions.putAll(dataset.getFieldConditions());
      }
      this.notBindableFields.clear();
      if( dataset.getNotBindableFields() != null ) {
        this.notBindableFields.addAll(dataset.getNotBindableFields());
      }
    }
    else {
      throw new IllegalArgumentException("Expected RbzData");
    }
  }

  public void clear() {
    // Resets the values and modifiedFields without assertIsWriteable. fieldConditions and
    // notBindableFields keep their entries.
    modifiedFields.clear();
    this.rbzrakkeyi = 0;
    this.rbzbtykeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    }
    if (value instanceof RbzData other) {
      return 	  this.rbzrakkeyi == other.rbzrakkeyi
       &&  this.rbzbtykeyi == other.rbzbtykeyi;
    }
    return false;
  }

  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Shift binds tighter than XOR, so this is rbzrakkeyi ^ (rbzbtykeyi << 16). For 3 and 2 that
    // gives 3 ^ 131072 = 131075 before smearing. Bits of rbzbtykeyi above its low 16 are shifted
    // out.
    return smear(  this.rbzrakkeyi ^  this.rbzbtykeyi << 16);
  }

  public int getCMHash() {
    // Uses rbzrakkeyi alone, so rows that differ only in rbzbtykeyi share this hash.
    return this.rbzrakkeyi;
  }

  @Override
  public int getLongField(final int nIdx) {
    return switch (nIdx) {
      case 0 -> this.rbzrakkeyi;
      case 1 -> this.rbzbtykeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }
  
  @Override
  public void setLongField(final int nIdx, final int value) {
    // The check comes before the index test. An invalid index on a writeable row throws from the
    // default branch, so modifiedFields is updated only after a real write.
    assertIsWriteable();
    switch (nIdx) {
      case 0:
      this.rbzrakkeyi = value;
      break;
      case 1:
      this.rbzbtykeyi = value;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx); // update fieldset
  }

  public int getNumericField(final int nIdx) {
    return switch (nIdx) {
      case 0 -> this.rbzrakkeyi;
      case 1 -> this.rbzbtykeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }
  
  @Override
  public RbzKeyObj createKeyObj() {
    // Builds a key holding both values. RbzKeyObj's constructor marks both of its fields modified,
    // whatever this row's modified set holds.
    return new RbzKeyObj(this.rbzrakkeyi, this.rbzbtykeyi);
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * data element <code>rbzrakkeyi</code>
   * in datastructure <code>RbzData</code>
   * table <code>rbz</code>.
   */
  public void setRbzrakkeyi(final int value) {
  	assertIsWriteable();
    this.rbzrakkeyi = value;
    modifiedFields.add(RBZ_RBZRAKKEYI_IDX);
  }

  public int getRbzrakkeyi() {
    return this.rbzrakkeyi;
  }
  /**
   * data element <code>rbzrakkeyi</code>
   * in datastructure <code>RbzData</code>
   * table <code>rbz</code>.
   */
  public void setRbzrakkeyi(final int value, final ConditionEnum condition) {
    setRbzrakkeyi(value);
    // The condition is stored only after setRbzrakkeyi returns, so a read-only row gets neither
    // the value nor the condition.
    this.fieldConditions.put(RBZ_RBZRAKKEYI_IDX, condition);
  }

  /**
   * data element <code>rbzbtykeyi</code>
   * in datastructure <code>RbzData</code>
   * table <code>rbz</code>.
   */
  public void setRbzbtykeyi(final int value) {
  	assertIsWriteable();
    this.rbzbtykeyi = value;
    modifiedFields.add(RBZ_RBZBTYKEYI_IDX);
  }

  public int getRbzbtykeyi() {
    return this.rbzbtykeyi;
  }
  /**
   * data element <code>rbzbtykeyi</code>
   * in datastructure <code>RbzData</code>
   * table <code>rbz</code>.
   */
  public void setRbzbtykeyi(final int value, final ConditionEnum condition) {
    setRbzbtykeyi(value);
    this.fieldConditions.put(RBZ_RBZBTYKEYI_IDX, condition);
  }

  /**
   * Collects setter calls on a private RbzData, and those calls go through the row's own setters,
   * so modified fields and conditions are recorded as usual.
   */
  public static final class Builder {
    private final RbzData data;
		
    public Builder() {
      data = new RbzData();
    }
    public Builder(RbzData data) {
      // Works on a clone, so later builder calls leave the row passed in unchanged. A null row
      // throws NullPointerException.
      this.data = data.clone();
    }
    public RbzData build() {
      // Returns a new clone on each call, so one builder can produce several independent rows, and
      // later setter calls leave built rows untouched.
      return data.clone();
    }
    
    public Builder setRbzrakkeyi(final int value) {
      data.setRbzrakkeyi(value);
      return this;
    }
    public Builder setRbzrakkeyi(final int value, final ConditionEnum condition) {
      data.setRbzrakkeyi(value, condition);
      return this;
    }
    public Builder setRbzbtykeyi(final int value) {
      data.setRbzbtykeyi(value);
      return this;
    }
    public Builder setRbzbtykeyi(final int value, final ConditionEnum condition) {
      data.setRbzbtykeyi(value, condition);
      return this;
    }
  }
}
