/*
 * Represents one row of table iif with six typed columns, reachable by name through getters and
 * setters and by index through the typed get/set*Field methods that generic dataset code drives
 * with FIELDINFO. Every instance setter calls assertIsWriteable before storing the value and then
 * records the column index in modifiedFields; the condition overloads also put a ConditionEnum
 * into fieldConditions. hashCode depends only on iifkeyi while equals compares all six columns, so
 * equal rows always hash alike. createKeyObj and the IifKeyObj constructor convert between a row
 * and its key object. The nested Builder works on a private clone, so the rows it is given and the
 * rows it returns stay independent.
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

/**
 * Iif dataset.
 * table iif - field iifkeyi(PK), iifktykeyi(FK), iifbezc(String), iififmc(String), iifwfgs(Short), iifflgi(
 * Integer)
 * 
 */
public final class IifData extends DataSet implements java.lang.Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;
  
  public static final int IIF_IIFKEYI_IDX = 0;
  public static final int IIF_IIFKTYKEYI_IDX = 1;
  public static final int IIF_IIFBEZC_IDX = 2;
  public static final int IIF_IIFIFMC_IDX = 3;
  public static final int IIF_IIFWFGS_IDX = 4;
  public static final int IIF_IIFFLGI_IDX = 5;
  /**
   * The first argument of each entry equals its array position and the matching IIF_*_IDX
   * constant, which every FIELDINFO[nIdx] lookup depends on; an out-of-range index raises
   * ArrayIndexOutOfBoundsException.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
      new FieldInfo(IIF_IIFKEYI_IDX, 1, 2, "iifkeyi", 0, 0),
      new FieldInfo(IIF_IIFKTYKEYI_IDX, 8, 2, "iifktykeyi", 0, 0),
      new FieldInfo(IIF_IIFBEZC_IDX, 0, 14, "iifbezc", 40, 0),
      new FieldInfo(IIF_IIFIFMC_IDX, 0, 14, "iififmc", 250, 0),
      new FieldInfo(IIF_IIFWFGS_IDX, 2, 1, "iifwfgs", 0, 0),
      new FieldInfo(IIF_IIFFLGI_IDX, 2, 2, "iifflgi", 0, 0)
  };
  
  public static final TableInfo TABLEINFO = new TableInfo("iif", FIELDINFO, 0);
  
  /**
   * Only iifkeyi is a key column, so the IifKeyObj constructor ends with exactly index 0 marked
   * modified; getKeyList hands out this shared array itself.
   */
  private static final int[] KEYLIST = { IIF_IIFKEYI_IDX };
  
  private int iifkeyi; 
  private int iifktykeyi;
  private String iifbezc;
  private String iififmc;
  private short iifwfgs;
  private int iifflgi;

  /**
   * After clear both string columns hold "" rather than null, and no column is marked modified.
   */
  public IifData() {
    super();
    clear();
  }
  
  /**
   * Marks only the key column modified, so the other five keep their cleared values without being
   * reported as set.
   */
  public IifData(int iifkeyi) {
    super();
    clear();
    this.iifkeyi = iifkeyi;
    modifiedFields.add(IIF_IIFKEYI_IDX);
  }
  
  /**
   * modifiedFields is cleared and refilled from getKeyList, leaving only index 0 marked;
   * conditions held by the key are not carried over, and a null key fails at key.getIifkeyi() with
   * NullPointerException.
   */
  public IifData(IifKeyObj key) {
    super();
    clear();
    
    this.iifkeyi = key.getIifkeyi();
    modifiedFields.clear();
    for (int keyField : getKeyList()) {
      modifiedFields.add(keyField);
    }
  }

  public IifData(IifData dataset) {
    super();
    assign(dataset);
  }

  @Override
  public IifData clone() {
    return new IifData(this);
  }
  
  /**
   * Static forms of the instance metadata accessors, usable without creating a row.
   */
  public static int numIifFields() {
    return FIELDINFO.length;
  }

  public static int getIifFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getIifFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getIifFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getIifFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }
  
  /**
   * A -1 result from indexOf becomes an IllegalArgumentException naming the field, so callers get
   * either a valid index or an exception.
   */
  public static int findIifField(String fieldName) {
    int idx = indexOf(IifData.class, fieldName);
    if (idx != -1) {
        return idx;
    } else {
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }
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
  public IifData createDataSet() {
    return new IifData();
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
   * Returns the shared static array from IifDataRef with two entries: one pairs a KtyData column
   * with iifktykeyi, the other pairs a RizData column with iifkeyi.
   */
  public TableRefInfo[] getTableRefInfo() {
    return IifDataRef.TABLEREFINFO;
  }

  /**
   * Copies all six columns and replaces the three tracking collections with the source's entries;
   * a non-IifData argument, including an IifKeyObj, throws IllegalArgumentException.
   */
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    
    if (value instanceof IifData dataset) {
      iifkeyi = dataset.iifkeyi; 
      iifktykeyi = dataset.iifktykeyi;
      iifbezc = dataset.iifbezc;
      iififmc = dataset.iififmc;
      iifwfgs = dataset.iifwfgs;
      iifflgi = dataset.iifflgi;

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
      throw new IllegalArgumentException("Expected IifData");
    }
  }

  /**
   * Leaves fieldConditions and notBindableFields untouched, so a cleared row can still carry
   * conditions from earlier setter calls.
   */
  public void clear() {
    modifiedFields.clear();
    iifkeyi = 0;
    iifktykeyi = 0;
    iifbezc = "";
    iififmc = "";
    iifwfgs = 0;
    iifflgi = 0;
  }

  /**
   * Tracking state plays no part, so rows reaching the same six values through different setter
   * sequences are equal.
   */
  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }
    
    if (value instanceof IifData other) {
      return iifkeyi == other.iifkeyi
              && iifktykeyi == other.iifktykeyi
              && Objects.equals(iifbezc, other.iifbezc)
              && Objects.equals(iififmc, other.iififmc)
              && iifwfgs == other.iifwfgs
              && iifflgi == other.iifflgi;
    } else {
      return false;
    }
  }

  /**
   * Spreads high-order bits into the low ones by XOR with unsigned shifts; 4096 becomes 4097 after
   * the first line and 4097 ^ 32 ^ 256 = 4385 after the second.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(iifkeyi);
  }

  public int getCMHash() {
    return iifkeyi;
  }
  
  /**
   * iifwfgs is the only short column; any other index, including the int columns, throws.
   */
  @Override
  public short getShortField(int nIdx) {
    switch (nIdx) {
      case IIF_IIFWFGS_IDX:
        return iifwfgs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * The writability check runs before the switch, and modifiedFields.add is reached only when the
   * index matched, since the default case throws.
   */
  @Override
  public void setShortField(int nIdx, short value) {
    assertIsWriteable();
    switch (nIdx) {
      case IIF_IIFWFGS_IDX:
        iifwfgs = (value);
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Covers the three int columns; the short column is read through getShortField or
   * getNumericField instead.
   */
  @Override
  public int getLongField(int nIdx) {
    switch (nIdx) {
      case IIF_IIFKEYI_IDX:
        return iifkeyi;
      case IIF_IIFKTYKEYI_IDX:
        return iifktykeyi;
      case IIF_IIFFLGI_IDX:
        return iifflgi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setLongField(int nIdx, int value) {
    assertIsWriteable();
    switch (nIdx) {
      case IIF_IIFKEYI_IDX:
        this.iifkeyi = (value);
        break;
      case IIF_IIFKTYKEYI_IDX:
        this.iifktykeyi = (value);
        break;
      case IIF_IIFFLGI_IDX:
        this.iifflgi = (value);
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(int nIdx) {
    switch (nIdx) {
      case IIF_IIFBEZC_IDX:
        return iifbezc;
      case IIF_IIFIFMC_IDX:
        return iififmc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Writability is checked, then null is rejected, and only then is the index validated, so a null
   * value fails even for a non-string index.
   */
  @Override
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx) {
      case IIF_IIFBEZC_IDX:
        iifbezc = (value);
        break;
      case IIF_IIFIFMC_IDX:
        iififmc = (value);
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Widens the short column to int so all four numeric columns can be read through one method; the
   * string indexes throw.
   */
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case IIF_IIFKEYI_IDX:
        return iifkeyi;
      case IIF_IIFKTYKEYI_IDX:
        return iifktykeyi;
      case IIF_IIFFLGI_IDX:
        return iifflgi;
      case IIF_IIFWFGS_IDX:
        return iifwfgs;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  
  /**
   * The new key carries only iifkeyi, marked modified by its constructor; conditions and the other
   * columns are not copied.
   */
  @Override
  public IifKeyObj createKeyObj() {
    return new IifKeyObj(iifkeyi);
  }
  
  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setIifkeyi(int value) {
    assertIsWriteable();
    iifkeyi = (value);
    modifiedFields.add(IIF_IIFKEYI_IDX);
  }

  public int getIifkeyi() {
    return iifkeyi;
  }

  /**
   * Conditions are keyed by column index, so a second call replaces the earlier condition for
   * iifkeyi.
   */
  public void setIifkeyi(int value, ConditionEnum condition) {
    setIifkeyi(value);
    fieldConditions.put(IIF_IIFKEYI_IDX, condition);
  }

  public void setIifktykeyi(int value) {
    assertIsWriteable();
    iifktykeyi = (value);
    modifiedFields.add(IIF_IIFKTYKEYI_IDX);
  }

  public int getIifktykeyi() {
    return iifktykeyi;
  }

  public void setIifktykeyi(int value, ConditionEnum condition) {
    setIifktykeyi(value);
    fieldConditions.put(IIF_IIFKTYKEYI_IDX, condition);
  }

  /**
   * Null is rejected before the writability check, the reverse of the order in setStringField.
   */
  public void setIifbezc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    iifbezc = (value);
    modifiedFields.add(IIF_IIFBEZC_IDX);
  }

  public String getIifbezc() {
    return iifbezc;
  }

  public void setIifbezc(String value, ConditionEnum condition) {
    setIifbezc(value);
    fieldConditions.put(IIF_IIFBEZC_IDX, condition);
  }

  public void setIififmc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    iififmc = (value);
    modifiedFields.add(IIF_IIFIFMC_IDX);
  }

  public String getIififmc() {
    return iififmc;
  }

  public void setIififmc(String value, ConditionEnum condition) {
    setIififmc(value);
    fieldConditions.put(IIF_IIFIFMC_IDX, condition);
  }

  public void setIifwfgs(short value) {
    assertIsWriteable();
    iifwfgs = (value);
    modifiedFields.add(IIF_IIFWFGS_IDX);
  }

  public short getIifwfgs() {
    return iifwfgs;
  }

  public void setIifwfgs(short value, ConditionEnum condition) {
    setIifwfgs(value);
    fieldConditions.put(IIF_IIFWFGS_IDX, condition);
  }

  public void setIifflgi(int value) {
    assertIsWriteable();
    iifflgi = (value);
    modifiedFields.add(IIF_IIFFLGI_IDX);
  }

  public int getIifflgi() {
    return iifflgi;
  }

  public void setIifflgi(int value, ConditionEnum condition) {
    setIifflgi(value);
    fieldConditions.put(IIF_IIFFLGI_IDX, condition);
  }
  
  /**
   * Mutates a private IifData through its setters, so writability checks, null checks and
   * modified-field tracking apply exactly as on a row.
   */
  public static final class Builder {
    private final IifData data;

    public Builder() {
      this.data = new IifData();
    }
    
    /**
     * Cloning keeps later builder calls from changing the caller's row.
     */
    public Builder(IifData data) {
      this.data = data.clone();
    }
    
    /**
     * Returns a fresh clone each time, so build can be called repeatedly and later setter calls do
     * not reach rows already built.
     */
    public IifData build() {
      return data.clone();
    }

    public Builder setIifkeyi(int value) {
      data.setIifkeyi(value);
      return this;
    }

    public Builder setIifkeyi(int value, ConditionEnum condition) {
      data.setIifkeyi(value, condition);
      return this;
    }

    public Builder setIifktykeyi(int value) {
      data.setIifktykeyi(value);
      return this;
    }

    public Builder setIifktykeyi(int value, ConditionEnum condition) {
      data.setIifktykeyi(value, condition);
      return this;
    }

    public Builder setIifbezc(String value) {
      data.setIifbezc(value);
      return this;
    }

    public Builder setIifbezc(String value, ConditionEnum condition) {
      data.setIifbezc(value, condition);
      return this;
    }

    public Builder setIififmc(String value) {
      data.setIififmc(value);
      return this;
    }

    public Builder setIififmc(String value, ConditionEnum condition) {
      data.setIififmc(value, condition);
      return this;
    }

    public Builder setIifwfgs(short value) {
      data.setIifwfgs(value);
      return this;
    }

    public Builder setIifwfgs(short value, ConditionEnum condition) {
      data.setIifwfgs(value, condition);
      return this;
    }

    public Builder setIifflgi(int value) {
      data.setIifflgi(value);
      return this;
    }

    public Builder setIifflgi(int value, ConditionEnum condition) {
      data.setIifflgi(value, condition);
      return this;
    }
  }


}
