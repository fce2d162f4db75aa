/*
 * Holds only the key value of the fnt table, fntpsnc at index 0, with the same FieldInfo entry and
 * table name as FntData, so key and row describe that field alike. FntData.createKeyObj produces
 * one from a row, and FntData(FntKeyObj) reads one back. Its setters record index 0 in the
 * inherited modifiedFields, and the condition variant also stores the condition in
 * fieldConditions.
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

import java.util.Objects;

@SuppressWarnings("all")
public final class FntKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;
  public static final int FNT_FNTPSNC_IDX = 0;
  public static final FieldInfo[] FIELDINFO = new FieldInfo[]{ new FieldInfo(0, 1, 14, "fntpsnc", 64, 0) };
  public static final TableInfo TABLEINFO = new TableInfo("fnt", FIELDINFO, 0);
  private static final int[] KEYLIST = new int[] { FNT_FNTPSNC_IDX };
  private String fntpsnc;

  public FntKeyObj() {
    clear();
  }

  public FntKeyObj(String fntpsnc) {
    clear();
    this.fntpsnc = fntpsnc;
    this.modifiedFields.add(FNT_FNTPSNC_IDX);
  }

  public FntKeyObj(FntKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public FntKeyObj clone() {
    return new FntKeyObj(this);
  }

  @Override
  public FntData createReferencedDataSet() {
    return new FntData();
  }

  @Override
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public FntKeyObj createDataSet() {
    return new FntKeyObj();
  }

  @Override
  public String getTabName() {
    return TABLEINFO.getTable();
  }

  @Override
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  @Override
  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  @Override
  public TableRefInfo[] getTableRefInfo() {
    // Builds a new empty array on every call, while FntData returns the shared
    // FntDataRef.TABLEREFINFO.
    return new TableRefInfo[] {};
  }

  @Override
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof FntKeyObj) {
      FntKeyObj dataset = (FntKeyObj) value;
      this.fntpsnc = dataset.fntpsnc;

      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null) {
        this.modifiedFields.addAll(dataset.getModifiedFields());
      }

      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null) {
        this.fieldConditions.putAll(dataset.getFieldConditions());
      }

      this.notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) {
        this.notBindableFields.addAll(dataset.getNotBindableFields());
      }

    } else {
      throw new IllegalArgumentException("Expected FntKeyObj");
    }
  }

  @Override
  public void clear() {
    this.modifiedFields.clear();
    this.fntpsnc = "";
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) return true;
    // Only another FntKeyObj can be equal; a FntData with the same fntpsnc is not, even though its
    // hash code is the same.
    if (value instanceof FntKeyObj) {
      FntKeyObj other = (FntKeyObj) value;
      return Objects.equals(fntpsnc, other.fntpsnc);
    }
    return false;
  }

  private final int smear(int hashCode) {
    hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
    return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode() {
    int hashCode = fntpsnc.hashCode();
    return smear(hashCode);
  }

  @Override
  public String getStringField(int nIdx) {
    switch (nIdx) {
      case FNT_FNTPSNC_IDX: return fntpsnc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setStringField(int nIdx, String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    // Index 0 is the only valid index; anything else throws after the null check, with nothing
    // recorded. Unlike FntData's setters, no assertIsWriteable call is made.
    switch (nIdx) {
      case FNT_FNTPSNC_IDX: this.fntpsnc = value; break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setFntpsnc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    this.fntpsnc = value;
    this.modifiedFields.add(FNT_FNTPSNC_IDX);
  }

  public String getFntpsnc() {
    return fntpsnc;
  }

  public void setFntpsnc(String value, ConditionEnum condition) {
    setFntpsnc(value);
    fieldConditions.put(FNT_FNTPSNC_IDX, condition);
  }

  /**
   * Static factory equivalent to the String constructor; the value is not checked for null.
   */
  public static FntKeyObj toFntKeyObj(String fntpsnc) {
    return new FntKeyObj(fntpsnc);
  }

}
