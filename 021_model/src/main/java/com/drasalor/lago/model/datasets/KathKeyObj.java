/*
 * Represents a key made of one int, kathlogkeyi, with static FIELDINFO, TABLEINFO and KEYLIST
 * metadata that the accessors hand out unchanged. Writes through the int constructor,
 * setKathlogkeyi, setLongField or assign keep the inherited modifiedFields set in step with the
 * value, and the conditional setter adds a ConditionEnum to fieldConditions. clone and the copy
 * constructor both copy through assign. equals and hashCode depend only on kathlogkeyi, so equal
 * keys always hash alike.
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

public final class KathKeyObj
         extends DataSetKey
         implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Position of kathlogkeyi in FIELDINFO; getLongField, setLongField and getNumericField accept
   * only this index.
   */
  public static final int KATH_KATHLOGKEYI_IDX = 0;

  /**
   * The last FieldInfo argument comes from a LagoDbVersionEnum constant rather than a literal.
   */
  public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(0, 1, 2, "kathlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
  };

  public static final TableInfo TABLEINFO = new TableInfo("kath", FIELDINFO, 0);

  private static final int[] KEYLIST = { 0 };

  private int kathlogkeyi;

  public KathKeyObj() {
    clear();
  }

  /**
   * Marks the field modified even for 0, which a default-constructed key does not.
   */
  public KathKeyObj(final int kathlogkeyi) {
    clear();
    this.kathlogkeyi = kathlogkeyi;
    modifiedFields.add(KATH_KATHLOGKEYI_IDX);
  }

  /**
   * Relies on assign, not clear(), to initialise value and tracking collections from the source.
   */
  public KathKeyObj(final KathKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public KathKeyObj clone() {
    return new KathKeyObj(this);
  }

  @Override
  public KathData createReferencedDataSet() {
    return new KathData();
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
  public KathKeyObj createDataSet() {
    return new KathKeyObj();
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
   * After the null check, only a KathKeyObj is accepted and anything else throws
   * IllegalArgumentException. Clearing each collection before addAll or putAll makes this a
   * replacement, not a merge; a source collection that is null leaves the target's collection
   * empty.
   */
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof KathKeyObj) {
      final KathKeyObj dataset = (KathKeyObj) value;
      this.kathlogkeyi = dataset.kathlogkeyi;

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
      throw new IllegalArgumentException("Expected KathKeyObj");
    }
  }

  /**
   * fieldConditions and notBindableFields survive a clear; only the value and modifiedFields are
   * reset.
   */
  @Override
  public void clear() {
    modifiedFields.clear();
    this.kathlogkeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    } else if (value instanceof KathKeyObj) {
      final KathKeyObj for_comparison = (KathKeyObj) value;
      // A differing key breaks out of the labelled block to the return false below it; otherwise
      // the block returns true.
      with_field_values:
      {
        if (this.kathlogkeyi != for_comparison.kathlogkeyi) {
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
   * Spreads upper bits into lower ones, so keys differing only high up still spread across hash
   * buckets that mask low bits. For example, 1 << 20 turns into 0x112113 after both steps.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(kathlogkeyi);
  }

  public int getCMHash() {
    return kathlogkeyi;
  }

  public int getLongField(final int nIdx) {
    switch (nIdx) {
      case KATH_KATHLOGKEYI_IDX:
        return kathlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Throws for any index but 0 before touching the value, so a failed call leaves the key and its
   * modified set unchanged.
   */
  public void setLongField(final int nIdx, final int value) {
    switch (nIdx) {
      case KATH_KATHLOGKEYI_IDX: {
        kathlogkeyi = value;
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
      case KATH_KATHLOGKEYI_IDX:
        return kathlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setKathlogkeyi(final int value) {
    kathlogkeyi = value;
    modifiedFields.add(KATH_KATHLOGKEYI_IDX);
  }

  public int getKathlogkeyi() {
    return kathlogkeyi;
  }

  /**
   * Going through setKathlogkeyi means the field is marked modified as well as getting its
   * condition.
   */
  public void setKathlogkeyi(final int value, final ConditionEnum condition) {
    setKathlogkeyi(value);
    fieldConditions.put(KATH_KATHLOGKEYI_IDX, condition);
  }

  /**
   * Integer.parseInt throws NumberFormatException for null or non-numeric input; "7" yields a key
   * of 7 marked modified.
   */
  public static KathKeyObj toKathKeyObj(final String kathlogkeyi) {
    return new KathKeyObj(Integer.parseInt(kathlogkeyi));
  }
}
