/*
 * Models a single-int key for the "faz" table as a dataset, with the value in fazkeyi and
 * inherited collections recording which field indexes were set, any per-field conditions and
 * non-bindable fields. Constructors and setters write the value and add index 0 to modifiedFields.
 * assign copies the value and all three collections from another key. Equality and hashing look
 * only at the key value. Generic callers reach the field through index-based accessors backed by
 * the static FIELDINFO, while typed callers use setFazkeyi and getFazkeyi.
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

public final class FazKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  public static final int FAZ_FAZKEYI_IDX = 0;

  /**
   * Each entry sits at the position named by its index constant. numFields and the getField*
   * lookups read this array directly, so any index other than 0 throws
   * ArrayIndexOutOfBoundsException.
   */
  public final static FieldInfo[] FIELDINFO = {
    new FieldInfo(FAZ_FAZKEYI_IDX, 1, 2, "fazkeyi", 0, LagoDbVersionEnum.LAGO_5_15_0.value),
  };

  public final static TableInfo TABLEINFO = new TableInfo("faz", FIELDINFO, 0);

  private static final int [] KEYLIST = {
    0,
  };

  public FazKeyObj() {
    clear();
  }

  /**
   * Marks index 0 as modified so the supplied value counts as set; the no-argument constructor
   * leaves modifiedFields empty.
   */
  public FazKeyObj(int fazkeyi) {
    clear();
    this.fazkeyi = fazkeyi;
    modifiedFields.add(FAZ_FAZKEYI_IDX);
  }

  /**
   * Skips clear because assign overwrites the value and replaces all three tracking collections
   * with the source's.
   */
  public FazKeyObj(FazKeyObj dataset) {
    assign(dataset);
  }

  public FazKeyObj clone() {
    return new FazKeyObj(this);
  }

  public FazData createReferencedDataSet() {
    return new FazData();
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

  public FazKeyObj createDataSet() {
    return new FazKeyObj();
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
   * Accepts only another FazKeyObj; any other dataset type raises IllegalArgumentException. A
   * collection the source reports as null leaves the matching one here empty.
   */
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof FazKeyObj) {
      FazKeyObj dataset = (FazKeyObj) value;

      fazkeyi = dataset.fazkeyi;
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
      throw new IllegalArgumentException("Expected FazKeyObj");
    } 
  }

  /**
   * Zeroes the value and forgets which fields were set, but leaves fieldConditions and
   * notBindableFields as they are.
   */
  public void clear() {
    modifiedFields.clear();
    fazkeyi = 0;
  }

  @Override
  public boolean equals(Object value) {
      if (this == value) return true;

    if (value instanceof FazKeyObj) {
      FazKeyObj other = (FazKeyObj) value;
      return (fazkeyi == other.fazkeyi);
    }
    return false;
  }

  /**
   * Folds high bits into low ones. For example, 4096 becomes 4097 after the first line (4096>>>12
   * is 1), then 4097 ^ 32 ^ 256 gives 4385.
   */
  private final int smear(int hashCode) {
      hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
      return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode() {
    return smear(fazkeyi);
  }

  @Override
  public int getCMHash() {
    return fazkeyi;
  }

  public int getLongField(int nIdx) {
    switch (nIdx) {
      case FAZ_FAZKEYI_IDX:
        return fazkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public void setLongField(int nIdx, int value) {
    switch (nIdx) {
      case FAZ_FAZKEYI_IDX: {
        fazkeyi = value;
        modifiedFields.add(nIdx);
      }
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case FAZ_FAZKEYI_IDX:
        return fazkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

private int fazkeyi;

public void setFazkeyi(int value) {
  fazkeyi = value;
  modifiedFields.add(FAZ_FAZKEYI_IDX);
}

public int getFazkeyi() {
  return fazkeyi;
}

public void setFazkeyi(int value, ConditionEnum condition) {
  setFazkeyi(value);
  fieldConditions.put(FAZ_FAZKEYI_IDX, condition);
}

/**
 * Integer.parseInt throws NumberFormatException for null or non-numeric text, including " 42" with
 * a leading space. "42" yields a key of 42 with index 0 marked modified.
 */
public static FazKeyObj toFazKeyObj(final String fazkeyi) {
  return new FazKeyObj(Integer.parseInt(fazkeyi));
}

}
