/*
 * Key object for the raf table, holding one int field, rafkeyi, which is also its only key column.
 * Values come in through the constructors, the index-based setter or setRafkeyi, and each write
 * adds the field index to the inherited modifiedFields set. The conditional setter also stores a
 * ConditionEnum in fieldConditions. assign and the copy constructor copy the value together with
 * all three bookkeeping collections, while equals and hashCode look only at rafkeyi.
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

public final class RafKeyObj extends DataSetKey implements Cloneable, CMHashable
{

  private static final long serialVersionUID = 1L;

  public static final int RAF_RAFKEYI_IDX = 0;

  /**
   * Single metadata entry; its first argument, 0, matches RAF_RAFKEYI_IDX, so index-based lookups
   * such as getFieldName(0) resolve to rafkeyi.
   */
  public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(0, 1, 2, "rafkeyi", 0, 0),};

  public static final TableInfo TABLEINFO = new TableInfo("raf", FIELDINFO, 0);

  private static final int[] KEYLIST = { RAF_RAFKEYI_IDX };

  private int rafkeyi;

  public RafKeyObj()
  {
    clear();
  }

  /**
   * Marks the key as modified right after clear() has emptied modifiedFields, so a key built this
   * way reports rafkeyi as set even when the value is 0.
   */
  public RafKeyObj(final int rafkeyi)
  {
    clear();
    this.rafkeyi = rafkeyi;
    this.modifiedFields.add(RAF_RAFKEYI_IDX);
  }

  /**
   * No clear() call here: assign overwrites the value and replaces all three bookkeeping
   * collections from the source, so the copy starts with the same state.
   */
  public RafKeyObj(final RafKeyObj dataset)
  {
    assign(dataset);
  }

  @Override
  public RafKeyObj clone()
  {
    return new RafKeyObj(this);
  }

  @Override
  public RafData createReferencedDataSet()
  {
    return new RafData();
  }

  public int numFields()
  {
    return FIELDINFO.length;
  }

  public int getFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(final int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public RafKeyObj createDataSet()
  {
    return new RafKeyObj();
  }

  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr()
  {
    return FIELDINFO;
  }

  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo()
  {
    return new TableRefInfo[] {};
  }

  /**
   * Null is rejected first by SafeGuard, and any dataset that is not a RafKeyObj throws
   * IllegalArgumentException. The source's entries are added into this object's own collections
   * with addAll and putAll, so later flag changes on one object do not show in the other.
   */
  public void assign(final AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof RafKeyObj)
    {
      final RafKeyObj dataset = (RafKeyObj) value;

      rafkeyi = dataset.rafkeyi;

      modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
      {
        modifiedFields.addAll(dataset.getModifiedFields());
      }
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
      {
        fieldConditions.putAll(dataset.getFieldConditions());
      }
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
      {
        notBindableFields.addAll(dataset.getNotBindableFields());
      }
    }
    else
    {
      throw new IllegalArgumentException("Expected RafKeyObj");
    }
  }

  @Override
  public void clear()
  {
    modifiedFields.clear();

    rafkeyi = 0;
  }

  @Override
  public boolean equals(final Object value)
  {
    if (this == value)
    {
      return true;
    }

    if (value instanceof RafKeyObj)
    {
      final RafKeyObj other = (RafKeyObj) value;

      return rafkeyi == other.rafkeyi;
    }

    return false;
  }

  /**
   * Folds high bits into low ones before use as a hash; for example 4096 becomes 4097 after the
   * first line, then 4097 ^ 32 ^ 256 = 4385.
   */
  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode()
  {
    return smear(rafkeyi);
  }

  /**
   * Unlike hashCode, this returns the raw key without smearing.
   */
  public int getCMHash()
  {
    return rafkeyi;
  }

  public int getLongField(final int nIdx)
  {

    switch (nIdx)
    {
      case RAF_RAFKEYI_IDX:
        return rafkeyi;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * An unknown index throws before modifiedFields is touched, so a failed call leaves the key
   * unchanged.
   */
  public void setLongField(final int nIdx, final int value)
  {

    switch (nIdx)
    {
      case RAF_RAFKEYI_IDX:
        rafkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(final int nIdx)
  {

    switch (nIdx)
    {
      case RAF_RAFKEYI_IDX:
        return rafkeyi;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setRafkeyi(final int value)
  {
    rafkeyi = value;
    this.modifiedFields.add(RAF_RAFKEYI_IDX);
  }

  public int getRafkeyi()
  {
    return rafkeyi;
  }

  public void setRafkeyi(final int value, final ConditionEnum condition)
  {
    setRafkeyi(value);
    this.fieldConditions.put(RAF_RAFKEYI_IDX, condition);
  }

  /**
   * Integer.parseInt throws NumberFormatException for null, blank or non-numeric text, so bad
   * input produces no key.
   */
  public static RafKeyObj toRafKeyObj(final String rafkeyi)
  {
    return new RafKeyObj(Integer.parseInt(rafkeyi));
  }
}
