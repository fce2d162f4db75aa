/*
 * Holds the single integer key of the ras table as a dataset key, with the value in raskeyi. Every
 * write through a setter, setLongField or the int constructor also records index 0 in the
 * inherited modifiedFields set, and the condition-taking setter stores a ConditionEnum in
 * fieldConditions as well. assign copies the value along with the modified, condition and
 * not-bindable entries, and it backs both the copy constructor and clone. Equality and hashing
 * look only at the key value.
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

public final class RasKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;
  public static final int RAS_RASKEYI_IDX = 0;

  public static final FieldInfo[] FIELDINFO = { 
    new FieldInfo(0, 1, 2, "raskeyi", 0, 0)
  };
  public static final TableInfo TABLEINFO = new TableInfo("ras", FIELDINFO, 0);

  /**
   * Field 0 is the only key field. getKeyList hands out this shared array, so callers must not
   * write into it.
   */
  private static final int[] KEYLIST = {
    0
  };

  private int raskeyi;

  public RasKeyObj() {
    clear();
  }

  public RasKeyObj(int raskeyi) {
    clear();
    this.raskeyi = raskeyi;
    // Marks the value as set. A key built here carries field 0 in modifiedFields, while the no-arg
    // constructor leaves the set empty.
    modifiedFields.add(0);
  }

  public RasKeyObj(RasKeyObj dataset) {
    // Starts from assign instead of clear, so the copy takes over the source's bookkeeping as well
    // as its value. A null source goes to SafeGuard.notNull first.
    assign(dataset);
  }

  @Override
  public RasKeyObj clone() {
    return new RasKeyObj(this);
  }

  @Override
  public RasData createReferencedDataSet() {
    // The new RasData comes from its no-arg constructor, and raskeyi is not copied into it.
    RasData result = new RasData();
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
  public RasKeyObj createDataSet() {
    return new RasKeyObj();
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
    return new TableRefInfo[] { };
  }

  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof RasKeyObj) {
      RasKeyObj dataset = (RasKeyObj)value;
      this.raskeyi = dataset.raskeyi;
      // Each collection is emptied before copying, so none of this object's earlier entries
      // survive. A null from the source's getters leaves it empty.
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
      throw new IllegalArgumentException("Expected RasKeyObj");
    }
  }

  @Override
  public void clear() {
    // Resets only modifiedFields and the value. fieldConditions and notBindableFields keep their
    // entries.
    modifiedFields.clear();
    this.raskeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    }
    if (value instanceof RasKeyObj other) {
      // Only raskeyi counts. Two keys with equal values but different modified or condition
      // entries are equal.
      return 	  this.raskeyi == other.raskeyi;
    }
    return false;
  }

  private final int smear(int hashCode) {
    // Spreads high bits into low ones. For 4096 the first step gives 4096 ^ 1 = 4097, then 4097 ^
    // 32 ^ 256 = 4385. Values below 16 come out unchanged.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(  this.raskeyi);
  }

  /**
   * Unlike hashCode, this skips smear, so a key of 7 hashes to 7.
   */
  public int getCMHash() {
    // Shortcut for single integer key
    return this.raskeyi;
  }

  public int getLongField(final int nIdx) {
    return switch (nIdx) {
      case 0 -> this.raskeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  /**
   * Writes with no writeability check. An index other than 0 throws from the default branch before
   * modifiedFields changes.
   */
  public void setLongField(final int nIdx, final int value) {
    switch (nIdx) {
      case 0:
        this.raskeyi = value;
        modifiedFields.add(nIdx); // update fieldset
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getNumericField(final int nIdx) {
    return switch (nIdx) {
      case 0 -> this.raskeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * data element <code>raskeyi</code>
   * in datastructure <code>RasKeyObj</code>
   * table <code>ras</code>.
   */
  public void setRaskeyi(final int value) {
    this.raskeyi = value;
    modifiedFields.add(RAS_RASKEYI_IDX);
  }

  public int getRaskeyi() {
    return this.raskeyi;
  }
  /**
   * data element <code>raskeyi</code>
   * in datastructure <code>RasKeyObj</code>
   * table <code>ras</code>.
   */
  public void setRaskeyi(final int value, final ConditionEnum condition) {
    setRaskeyi(value);
    this.fieldConditions.put(RAS_RASKEYI_IDX, condition);
  }

  /**
   * Create a RasKeyObj from a String representation of a single long element.
   */
  public static RasKeyObj toRasKeyObj(final String raskeyi) {
    // Integer.parseInt throws NumberFormatException for text that is not a decimal int, such as
    // "abc" or "3000000000". The text "42" gives a key of 42 with field 0 marked modified.
    return new RasKeyObj(Integer.parseInt(raskeyi));
  }
}
