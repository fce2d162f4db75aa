/*
 * Holds the two-part key of the rbz table, rbzrakkeyi and rbzbtykeyi, mirroring the fields of
 * RbzData. The named setters, setLongField and the two-argument constructor write values and
 * record their indexes in modifiedFields, with no writeability check. The condition-taking setters
 * also store a ConditionEnum in fieldConditions. assign copies values together with the modified,
 * condition and not-bindable entries, and it backs the copy constructor and clone. equals and
 * hashCode look only at the two values.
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

public final class RbzKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;
  /**
   * These have the same values as RbzData's index constants, so field positions match between a
   * key and its row.
   */
  public static final int RBZ_RBZRAKKEYI_IDX = 0;
  public static final int RBZ_RBZBTYKEYI_IDX = 1;

  public static final FieldInfo[] FIELDINFO = { 
    new FieldInfo(0, 9, 2, "rbzrakkeyi", 0, 0)
,new FieldInfo(1, 9, 2, "rbzbtykeyi", 0, 0)
  };
  public static final TableInfo TABLEINFO = new TableInfo("rbz", FIELDINFO, 0);

  private static final int[] KEYLIST = {
    0
,1
  };

  private int rbzrakkeyi;
  private int rbzbtykeyi;

  public RbzKeyObj() {
    clear();
  }

  public RbzKeyObj(int rbzrakkeyi, int rbzbtykeyi) {
    clear();
    this.rbzrakkeyi = rbzrakkeyi;
    this.rbzbtykeyi = rbzbtykeyi;
    // Marks both fields, so a key made here reports every key field as set. The no-arg constructor
    // leaves modifiedFields empty.
    modifiedFields.add(0);
    modifiedFields.add(1);
  }

  public RbzKeyObj(RbzKeyObj dataset) {
    // Copies through assign, taking over the source's bookkeeping as well as its values. A null
    // source goes to SafeGuard.notNull first.
    assign(dataset);
  }

  @Override
  public RbzKeyObj clone() {
    return new RbzKeyObj(this);
  }

  @Override
  public RbzData createReferencedDataSet() {
    // RbzData's no-arg constructor clears the new row, so both fields are 0 and none is marked.
    // Unlike new RbzData(key), this key's values are not copied in.
    RbzData result = new RbzData();
    return result;
  }

  public int numFields() {
    return FIELDINFO.length;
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
  public RbzKeyObj createDataSet() {
    return new RbzKeyObj();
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
    // Returns a new empty array on each call. Only RbzData carries the links to other tables.
    return new TableRefInfo[] { };
  }

  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof RbzKeyObj) {
      RbzKeyObj dataset = (RbzKeyObj)value;
      this.rbzrakkeyi = dataset.rbzrakkeyi;
      this.rbzbtykeyi = dataset.rbzbtykeyi;
      // Emptied before copying, so this key's earlier entries do not mix with the source's.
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
      // An RbzData holding the same values is still rejected, since only RbzKeyObj passes the
      // instanceof test.
      throw new IllegalArgumentException("Expected RbzKeyObj");
    }
  }

  @Override
  public void clear() {
    // Resets the values and modifiedFields. fieldConditions and notBindableFields keep their
    // entries.
    modifiedFields.clear();
    this.rbzrakkeyi = 0;
    this.rbzbtykeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    }
    if (value instanceof RbzKeyObj other) {
      // Compares values only. An RbzData with the same pair is not equal, because the instanceof
      // test fails.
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
    // Uses the same formula as RbzData.hashCode, so a key and a row with equal values hash alike.
    // For 1 and 1 this gives 1 ^ 65536 = 65537 before smearing.
    return smear(  this.rbzrakkeyi ^  this.rbzbtykeyi << 16);
  }

  public int getCMHash() {
    // Uses rbzrakkeyi alone, matching RbzData.getCMHash.
    return this.rbzrakkeyi;
  }

  public int getLongField(final int nIdx) {
    return switch (nIdx) {
      case 0 -> this.rbzrakkeyi;
      case 1 -> this.rbzbtykeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  /**
   * Any index other than 0 or 1 throws from the default branch before modifiedFields.add is
   * reached.
   */
  public void setLongField(final int nIdx, final int value) {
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

  @Override
  public int getNumericField(final int nIdx) {
    return switch (nIdx) {
      case 0 -> this.rbzrakkeyi;
      case 1 -> this.rbzbtykeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * data element <code>rbzrakkeyi</code>
   * in datastructure <code>RbzKeyObj</code>
   * table <code>rbz</code>.
   */
  public void setRbzrakkeyi(final int value) {
    this.rbzrakkeyi = value;
    modifiedFields.add(RBZ_RBZRAKKEYI_IDX);
  }

  public int getRbzrakkeyi() {
    return this.rbzrakkeyi;
  }
  /**
   * data element <code>rbzrakkeyi</code>
   * in datastructure <code>RbzKeyObj</code>
   * table <code>rbz</code>.
   */
  public void setRbzrakkeyi(final int value, final ConditionEnum condition) {
    setRbzrakkeyi(value);
    this.fieldConditions.put(RBZ_RBZRAKKEYI_IDX, condition);
  }

  /**
   * data element <code>rbzbtykeyi</code>
   * in datastructure <code>RbzKeyObj</code>
   * table <code>rbz</code>.
   */
  public void setRbzbtykeyi(final int value) {
    this.rbzbtykeyi = value;
    modifiedFields.add(RBZ_RBZBTYKEYI_IDX);
  }

  public int getRbzbtykeyi() {
    return this.rbzbtykeyi;
  }
  /**
   * data element <code>rbzbtykeyi</code>
   * in datastructure <code>RbzKeyObj</code>
   * table <code>rbz</code>.
   */
  public void setRbzbtykeyi(final int value, final ConditionEnum condition) {
    setRbzbtykeyi(value);
    this.fieldConditions.put(RBZ_RBZBTYKEYI_IDX, condition);
  }

  /**
   * Create a RbzKeyObj from a String representation of multiple long elements.
   */
  public static RbzKeyObj toRbzKeyObj(final String rbzrakkeyi
  ,final String rbzbtykeyi
  ) {
    // Parses rbzrakkeyi first, then rbzbtykeyi. The pair "5" and "x" throws NumberFormatException
    // on the second part, while "5" and "9" gives a key of 5 and 9 with both fields marked
    // modified.
    return new RbzKeyObj(Integer.parseInt(rbzrakkeyi)
    ,Integer.parseInt(rbzbtykeyi)
    );
  }
}
