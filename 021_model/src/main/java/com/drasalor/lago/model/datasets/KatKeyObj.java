/*
 * Represents a one-field integer key: the single int katkeyi is the whole key, and the static
 * FIELDINFO, TABLEINFO and KEYLIST metadata describe it to the accessors that return them. Every
 * setter, and the int constructor, adds field index 0 to the inherited modifiedFields set, and the
 * conditional setter also stores a ConditionEnum in fieldConditions. The copy constructor and
 * clone both go through assign, while equals and hashCode read only the key value, so the two stay
 * consistent.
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

public final class KatKeyObj
         extends DataSetKey
         implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Index of katkeyi in FIELDINFO; the index-based get and set methods switch on it and throw for
   * any other index.
   */
  public static final int KAT_KATKEYI_IDX = 0;

  public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(0, 1, 2, "katkeyi", 0, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("kat", FIELDINFO, 0);

  /**
   * Key positions within FIELDINFO: only index 0, so katkeyi alone forms the key.
   */
  private static final int[] KEYLIST = { 0 };

  private int katkeyi;

  public KatKeyObj() {
    clear();
  }

  /**
   * An explicit 0 passed here is still recorded in modifiedFields, whereas the no-arg constructor
   * leaves that set empty.
   */
  public KatKeyObj(final int katkeyi) {
    clear();
    this.katkeyi = katkeyi;
    modifiedFields.add(KAT_KATKEYI_IDX);
  }

  /**
   * clear() is not needed here because assign replaces the value and resets all three tracking
   * collections itself.
   */
  public KatKeyObj(final KatKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public KatKeyObj clone() {
    return new KatKeyObj(this);
  }

  @Override
  public KatData createReferencedDataSet() {
    return new KatData();
  }

  public int numFields() {
    return FIELDINFO.length;
  }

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
  public KatKeyObj createDataSet() {
    return new KatKeyObj();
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
    return new TableRefInfo[0];
  }

  /**
   * A null argument is rejected by SafeGuard.notNull before the type check, and any dataset other
   * than KatKeyObj throws IllegalArgumentException. Each tracking collection is cleared before
   * copying, so the result mirrors the source instead of merging with it, and a null collection on
   * the source leaves this one empty.
   */
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof KatKeyObj) {
      final KatKeyObj dataset = (KatKeyObj) value;
      this.katkeyi = dataset.katkeyi;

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
      throw new IllegalArgumentException("Expected KatKeyObj");
    }
  }

  /**
   * Only the modified set and the value are reset; fieldConditions and notBindableFields keep
   * their entries.
   */
  @Override
  public void clear() {
    modifiedFields.clear();
    this.katkeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    } else if (value instanceof KatKeyObj) {
      final KatKeyObj for_comparison = (KatKeyObj) value;
      with_field_values:
      {
        if (this.katkeyi != for_comparison.katkeyi) {
          break with_field_values;
        }
        return true;
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * Folds high bits into low bits with shifts and XORs, so keys that differ only in upper bits
   * still land in different buckets of tables that mask low bits. Example: 0x100000 becomes
   * 0x100101 after the first step and 0x112113 after the second.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(katkeyi);
  }

  public int getCMHash() {
    return katkeyi;
  }

  public int getLongField(final int nIdx) {
    switch (nIdx) {
      case KAT_KATKEYI_IDX:
        return katkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * The index is recorded in modifiedFields only on success; any index other than 0 throws before
   * state changes.
   */
  public void setLongField(final int nIdx, final int value) {
    switch (nIdx) {
      case KAT_KATKEYI_IDX: {
        katkeyi = value;
        modifiedFields.add(nIdx);
        return;
      }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getNumericField(final int nIdx) {
    switch (nIdx) {
      case KAT_KATKEYI_IDX:
        return katkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setKatkeyi(final int value) {
    katkeyi = value;
    modifiedFields.add(KAT_KATKEYI_IDX);
  }

  public int getKatkeyi() {
    return katkeyi;
  }

  public void setKatkeyi(final int value, final ConditionEnum condition) {
    setKatkeyi(value);
    fieldConditions.put(KAT_KATKEYI_IDX, condition);
  }

  /**
   * Integer.parseInt throws NumberFormatException for null or non-numeric text; "12" gives key 12,
   * already marked modified.
   */
  public static KatKeyObj toKatKeyObj(final String katkeyi) {
    return new KatKeyObj(Integer.parseInt(katkeyi));
  }
}
