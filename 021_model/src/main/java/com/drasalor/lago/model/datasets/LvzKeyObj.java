/*
 * Holds the three-integer key of the "lvz" table and records which key columns have been set.
 * Column metadata sits in the static FIELDINFO array, which is indexed by the *_IDX constants; the
 * index-based accessors and the named setters both use that indexing. Each setter adds its index
 * to the inherited modifiedFields. The overloads taking a ConditionEnum also store that operator
 * in fieldConditions. Equality and hashing look only at the three values and ignore this tracking
 * state.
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

public final class LvzKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  /**
   * These indexes are both positions in FIELDINFO and switch labels in the accessors, so they must
   * stay in step with the array order.
   */
  public static final int LVZ_LVZLISKEYI_IDX = 0;
  public static final int LVZ_LVZSTOKEYI_IDX = 1;
  public static final int LVZ_LVZKVTKEYI_IDX = 2;
  // field type 1 and flags 2 for every key column
  public static final FieldInfo FIELDINFO[] = {
    new FieldInfo(LVZ_LVZLISKEYI_IDX, 1, 2, "lvzliskeyi", 0, 0),
    new FieldInfo(LVZ_LVZSTOKEYI_IDX, 1, 2, "lvzstokeyi", 0, 0),
    new FieldInfo(LVZ_LVZKVTKEYI_IDX, 1, 2, "lvzkvtkeyi", 0, 0),
  };

  public static final TableInfo TABLEINFO = new TableInfo("lvz", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value);
  /**
   * Every column belongs to the key. getKeyList hands out this shared array itself, so callers
   * must not modify it.
   */
  private static final int[] KEYLIST = new int[] {LVZ_LVZLISKEYI_IDX, LVZ_LVZSTOKEYI_IDX, LVZ_LVZKVTKEYI_IDX};
  private int lvzliskeyi;
  private int lvzstokeyi;
  private int lvzkvtkeyi;

  /**
   * clear zeroes the values and empties modifiedFields, so a fresh key starts with no fields
   * marked as set.
   */
  public LvzKeyObj() {
    clear();
  }

  /**
   * All three indexes are marked modified, even for a value of 0, so an explicit zero can be told
   * apart from the default.
   */
  public LvzKeyObj(final int in_lvzliskeyi, final int in_lvzstokeyi, final int in_lvzkvtkeyi) {
    clear();
    lvzliskeyi = in_lvzliskeyi;
    lvzstokeyi = in_lvzstokeyi;
    lvzkvtkeyi = in_lvzkvtkeyi;
    modifiedFields.add(LVZ_LVZLISKEYI_IDX);
    modifiedFields.add(LVZ_LVZSTOKEYI_IDX);
    modifiedFields.add(LVZ_LVZKVTKEYI_IDX);
  }

  /**
   * No clear is needed here, because assign overwrites the values and rebuilds all three tracking
   * collections.
   */
  public LvzKeyObj(final LvzKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public LvzKeyObj clone() {
    return new LvzKeyObj(this);
  }

  @Override
  public LvzData createReferencedDataSet() {
    return new LvzData();
  }

  public int numFields() { return FIELDINFO.length; }

  public int getFieldType(final int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public LvzKeyObj createDataSet() { return new LvzKeyObj(); }

  public String getTabName() { return TABLEINFO.getTable(); }

  public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

  public TableInfo getTableInfo() { return TABLEINFO; }

  public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[] {}; }

  public void assign(final AbstractDataSet value) {
    // Null is rejected before the type check. Any other dataset type leads to
    // IllegalArgumentException.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof LvzKeyObj) {
      final LvzKeyObj dataset = (LvzKeyObj) value;
lvzliskeyi = dataset.lvzliskeyi;
lvzstokeyi = dataset.lvzstokeyi;
lvzkvtkeyi = dataset.lvzkvtkeyi;
      // Each collection is emptied before copying, so no entries from this object survive. If a
      // source collection is null, the target simply stays empty.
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
    } else {
      throw new IllegalArgumentException("Expected LvzKeyObj");
    }
  }

  @Override
  public void clear() {
    // Only modifiedFields is reset here. Any fieldConditions and notBindableFields entries are
    // kept.
    modifiedFields.clear();
    lvzliskeyi = 0;
    lvzstokeyi = 0;
    lvzkvtkeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    // Keys holding the same three values are equal, even if their modified fields or conditions
    // differ.
    if (this == value) return true;
    if (!(value instanceof LvzKeyObj)) return false;
    final LvzKeyObj other = (LvzKeyObj) value;
    if (this.lvzliskeyi != other.lvzliskeyi) return false;
    if (this.lvzstokeyi != other.lvzstokeyi) return false;
    if (this.lvzkvtkeyi != other.lvzkvtkeyi) return false;
    return true;
  }

  /**
   * Folds high bits into the low bits so hash tables that index by low bits still spread keys that
   * differ only in upper bits.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Each column is shifted into its own bit range before the XOR, though large values can
    // overlap. For example, (1,1,1) gives 1 ^ 1024 ^ 2097152 = 2098177 before smearing.
    int hash = lvzliskeyi
    ^ (lvzstokeyi << 10)
    ^ (lvzkvtkeyi << 21);
    return smear(hash);
  }

  public int getCMHash() {
    // Only the first column counts here, so keys that share lvzliskeyi share this hash.
    return lvzliskeyi;
  }

  /**
   * Returns the same values as getNumericField. An unknown index throws with
   * DATASET_TYPE_MISMATCH.
   */
  public int getLongField(final int nIdx) {
    switch(nIdx) {
      case LVZ_LVZLISKEYI_IDX: return lvzliskeyi;
      case LVZ_LVZSTOKEYI_IDX: return lvzstokeyi;
      case LVZ_LVZKVTKEYI_IDX: return lvzkvtkeyi;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  public void setLongField(final int nIdx, final int value) {
    switch(nIdx) {
      case LVZ_LVZLISKEYI_IDX: lvzliskeyi = value; break;
      case LVZ_LVZSTOKEYI_IDX: lvzstokeyi = value; break;
      case LVZ_LVZKVTKEYI_IDX: lvzkvtkeyi = value; break;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only for a valid index, since the default case throws first, so a bad index never
    // gets marked as modified.
    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(final int nIdx) {
    switch(nIdx) {
      case LVZ_LVZLISKEYI_IDX: return lvzliskeyi;
      case LVZ_LVZSTOKEYI_IDX: return lvzstokeyi;
      case LVZ_LVZKVTKEYI_IDX: return lvzkvtkeyi;
    }
    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  public int[] getKeyList() { return KEYLIST; }

  public void setLvzliskeyi(final int value) {
    lvzliskeyi = value;
    modifiedFields.add(LVZ_LVZLISKEYI_IDX);
  }

  public int getLvzliskeyi() { return lvzliskeyi; }

  public void setLvzliskeyi(final int value, final ConditionEnum op) {
    setLvzliskeyi(value);
    // The value is set and marked first; the operator is then stored under the same index.
    fieldConditions.put(LVZ_LVZLISKEYI_IDX, op);
  }

  public void setLvzstokeyi(final int value) {
    lvzstokeyi = value;
    modifiedFields.add(LVZ_LVZSTOKEYI_IDX);
  }

  public int getLvzstokeyi() { return lvzstokeyi; }

  public void setLvzstokeyi(final int value, final ConditionEnum op) {
    setLvzstokeyi(value);
    fieldConditions.put(LVZ_LVZSTOKEYI_IDX, op);
  }

  public void setLvzkvtkeyi(final int value) {
    lvzkvtkeyi = value;
    modifiedFields.add(LVZ_LVZKVTKEYI_IDX);
  }

  public int getLvzkvtkeyi() { return lvzkvtkeyi; }

  public void setLvzkvtkeyi(final int value, final ConditionEnum op) {
    setLvzkvtkeyi(value);
    fieldConditions.put(LVZ_LVZKVTKEYI_IDX, op);
  }

  public static LvzKeyObj toLvzKeyObj(final String lvzliskeyi, final String lvzstokeyi, final String lvzkvtkeyi) {
    // Arguments are parsed left to right. A null or non-numeric string throws
    // NumberFormatException before any key is built.
    return new LvzKeyObj(Integer.parseInt(lvzliskeyi), Integer.parseInt(lvzstokeyi), Integer.parseInt(lvzkvtkeyi));
  }
}
