/*
 * Models a single-int key for the "fazh" table as a dataset, holding fazhlogkeyi plus inherited
 * tracking of set field indexes, field conditions and non-bindable fields. Every write path,
 * whether constructor, typed setter or setLongField, stores the value and records index 0 in
 * modifiedFields. Copying goes through assign, which mirrors the value and the tracking
 * collections of another FazhKeyObj. equals and hashCode depend only on the key value, so keys
 * with the same number match in hashed collections.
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

public final class FazhKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  public static final int FAZH_FAZHLOGKEYI_IDX = 0;

  /**
   * The sole entry is at index 0, matching FAZH_FAZHLOGKEYI_IDX. Field metadata getters index this
   * array directly, so any other index throws ArrayIndexOutOfBoundsException.
   */
  public final static FieldInfo[] FIELDINFO = {
    new FieldInfo(FAZH_FAZHLOGKEYI_IDX, 1, 2, "fazhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
  };

  public final static TableInfo TABLEINFO = new TableInfo("fazh", FIELDINFO, 0);

  private static final int [] KEYLIST = {
    0,
  };

  public FazhKeyObj() {
    clear();
  }

  /**
   * Adding index 0 to modifiedFields marks the passed value as explicitly set, unlike the empty
   * state the default constructor leaves.
   */
  public FazhKeyObj(int fazhlogkeyi) {
    clear();
    this.fazhlogkeyi = fazhlogkeyi;
    modifiedFields.add(FAZH_FAZHLOGKEYI_IDX);
  }

  public FazhKeyObj(FazhKeyObj dataset) {
    assign(dataset);
  }

  public FazhKeyObj clone() {
    return new FazhKeyObj(this);
  }

  public FazhData createReferencedDataSet() {
    return new FazhData();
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

  public FazhKeyObj createDataSet() {
    return new FazhKeyObj();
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

  /**
   * Builds a new empty array on each call rather than returning a shared constant.
   */
  public TableRefInfo[] getTableRefInfo() {
    return new TableRefInfo[0];
  }

  /**
   * Only another FazhKeyObj is accepted, otherwise IllegalArgumentException is thrown. Collections
   * on this object are cleared before refilling, so nothing from earlier state survives.
   */
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof FazhKeyObj) {
      FazhKeyObj dataset = (FazhKeyObj) value;

      fazhlogkeyi = dataset.fazhlogkeyi;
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
      throw new IllegalArgumentException("Expected FazhKeyObj");
    } 
  }

  public void clear() {
    modifiedFields.clear();
    fazhlogkeyi = 0;
  }

  @Override
  public boolean equals(Object value) {
      if (this == value) return true;

    if (value instanceof FazhKeyObj) {
      FazhKeyObj other = (FazhKeyObj) value;
      return (fazhlogkeyi == other.fazhlogkeyi);
    }
    return false;
  }

  /**
   * Mixes high bits into low ones. For example, 1048576 (1<<20) becomes 1048833 after the first
   * line, then 1048833 ^ 8194 ^ 65552 gives 1122579. A key of 0 stays 0.
   */
  private final int smear(int hashCode) {
      hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
      return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode() {
    return smear(fazhlogkeyi);
  }

  /**
   * Unlike hashCode, this returns the raw key without smearing.
   */
  @Override
  public int getCMHash() {
    return fazhlogkeyi;
  }

  public int getLongField(int nIdx) {
    switch (nIdx) {
      case FAZH_FAZHLOGKEYI_IDX:
        return fazhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Only index 0 is writable. Any other index throws before modifiedFields is touched.
   */
  public void setLongField(int nIdx, int value) {
    switch (nIdx) {
      case FAZH_FAZHLOGKEYI_IDX: {
        fazhlogkeyi = value;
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
      case FAZH_FAZHLOGKEYI_IDX:
        return fazhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Returns the shared static array itself, and it lists index 0 as the only key field.
   */
  public int[] getKeyList() {
    return KEYLIST;
  }

private int fazhlogkeyi;

  public void setFazhlogkeyi(int value) {
    fazhlogkeyi = value;
    modifiedFields.add(FAZH_FAZHLOGKEYI_IDX);
  }

  public int getFazhlogkeyi() {
    return fazhlogkeyi;
  }

  public void setFazhlogkeyi(int value, ConditionEnum condition) {
    setFazhlogkeyi(value);
    fieldConditions.put(FAZH_FAZHLOGKEYI_IDX, condition);
  }

  /**
   * Integer.parseInt throws NumberFormatException on null or non-numeric text. "7" yields a key of
   * 7 marked as modified.
   */
  public static FazhKeyObj toFazhKeyObj(final String fazhlogkeyi) {
  return new FazhKeyObj(Integer.parseInt(fazhlogkeyi));
  }

}
