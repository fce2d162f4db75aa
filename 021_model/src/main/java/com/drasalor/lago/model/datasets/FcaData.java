/*
 * Holds one "fca" row as a mutable dataset of three fields: an int key, a second int and a string,
 * each addressed by an index constant matching its FIELDINFO position. Typed setters and the
 * index-based setLongField and setStringField call assertIsWriteable, store the value and add its
 * index to the inherited modifiedFields. The condition overloads also put a ConditionEnum into
 * fieldConditions. Equality compares all three fields while hashing uses only the key. The nested
 * Builder edits a private copy and hands out clones, and createKeyObj derives a key object from
 * the current key value.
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

public final class FcaData extends DataSet
implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  public static final int FCA_FCAKEYI_IDX = 0;
  public static final int FCA_FCAKTYKEYI_IDX = 1;
  public static final int FCA_FCABEZC_IDX = 2;

  /**
   * Positions match the *_IDX constants, so FIELDINFO[FCA_FCABEZC_IDX] describes the string field.
   * Static and instance metadata lookups index this array directly and throw
   * ArrayIndexOutOfBoundsException outside 0..2.
   */
  public final static FieldInfo[] FIELDINFO = {
    new FieldInfo(FCA_FCAKEYI_IDX, 1, 2, "fcakeyi", 0, 0),
    new FieldInfo(FCA_FCAKTYKEYI_IDX, 8, 2, "fcaktykeyi", 0, 0),
    new FieldInfo(FCA_FCABEZC_IDX, 0, 14, "fcabezc", 40, 0),
  };

  public final static TableInfo TABLEINFO = new TableInfo("fca", FIELDINFO, 0);

  private static final int [] KEYLIST = {
    0,
  };

  public FcaData() {
    clear();
  }

  /**
   * Takes only the key value from the key object, then rebuilds modifiedFields from KEYLIST so
   * that exactly the key indexes, here just 0, count as set. A null key throws
   * NullPointerException.
   */
  public FcaData(FcaKeyObj key) {
    clear();
    this.fcakeyi = key.getFcakeyi();
    modifiedFields.clear();
    for (int nField : getKeyList())
    {
      modifiedFields.add(nField);
    }
  }

  public FcaData(int fcakeyi) {
    clear();
    this.fcakeyi = fcakeyi;
    modifiedFields.add(FCA_FCAKEYI_IDX);
  }

  /**
   * Copies through assign, which replaces the values and all tracking collections with the
   * source's.
   */
  public FcaData(FcaData dataset) {
    assign(dataset);
  }

  public FcaData clone() {
    return new FcaData(this);
  }

  public static int numFcaFields() {
    return FIELDINFO.length;
  }

  public static int getFcaFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getFcaFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getFcaFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getFcaFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * indexOf reports a miss as -1, which is turned into an IllegalArgumentException naming the
   * field.
   */
  public static int findFcaField(String fieldName) {
    int idx = indexOf(FcaData.class, fieldName);
    if (idx != -1) {
      return idx;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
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

  public FcaData createDataSet() {
    return new FcaData();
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
    return FcaDataRef.TABLEREFINFO;
  }

  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof FcaData) {
      FcaData dataset = (FcaData) value;

      fcakeyi = dataset.fcakeyi;
      fcaktykeyi = dataset.fcaktykeyi;
      fcabezc = dataset.fcabezc;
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
      throw new IllegalArgumentException("Expected FcaData");
    } 
  }

  /**
   * Sets fcabezc to an empty string rather than null and zeroes both ints; conditions and
   * non-bindable fields are kept.
   */
  public void clear() {
    modifiedFields.clear();
    fcakeyi = 0;
    fcaktykeyi = 0;
    fcabezc = "";
  }

  /**
   * Objects.equals lets a null fcabezc compare without throwing. hashCode uses only fcakeyi, which
   * equal objects share, so rows with the same key but different other fields share a hash yet
   * stay unequal.
   */
  @Override
  public boolean equals(Object value) {
      if (this == value) return true;

    if (value instanceof FcaData) {
      FcaData other = (FcaData) value;
      return (fcakeyi == other.fcakeyi)
        && (fcaktykeyi == other.fcaktykeyi)
        && Objects.equals(fcabezc, other.fcabezc);
    }
    return false;
  }

  private final int smear(int hashCode) {
      hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
      return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode() {
    return smear(fcakeyi);
  }

  @Override
  public int getCMHash() {
    return fcakeyi;
  }

  public int getLongField(int nIdx) {
      switch (nIdx) {
        case FCA_FCAKEYI_IDX:
          return fcakeyi;
        case FCA_FCAKTYKEYI_IDX:
          return fcaktykeyi;
        default:
          throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public void setLongField(int nIdx, int value) {
    assertIsWriteable();
    switch (nIdx) {
      case FCA_FCAKEYI_IDX:
        fcakeyi = value;
      break;
      case FCA_FCAKTYKEYI_IDX:
        fcaktykeyi = value;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only for indexes 0 and 1 because default throws, so a rejected index is never marked
    // modified.
    modifiedFields.add(nIdx);
  }

  public String getStringField(int nIdx) {
      switch (nIdx) {
        case FCA_FCABEZC_IDX:
          return fcabezc;
        default:
          throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Only index 2 is accepted, and the writeable and null guards run before the index is examined.
   */
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case FCA_FCABEZC_IDX: {
        fcabezc = value;
        modifiedFields.add(nIdx);
      }
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int getNumericField(int nIdx) {
      switch (nIdx) {
        case FCA_FCAKEYI_IDX:
          return fcakeyi;
        case FCA_FCAKTYKEYI_IDX:
          return fcaktykeyi;
        default:
          throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * The new key carries only fcakeyi; fcaktykeyi and fcabezc are not part of it.
   */
  public FcaKeyObj createKeyObj() {
    return new FcaKeyObj(fcakeyi);
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  private int fcakeyi;
  private int fcaktykeyi;
  private String fcabezc;

  /**
   * Keeps its own FcaData so edits never reach the caller's object. Each setter delegates to the
   * matching data setter, so the writeable and null guards still apply, and returns this for
   * chaining.
   */
  public static final class Builder {

    private final FcaData data;

    public Builder() {
      data = new FcaData();
    }

    public Builder(final FcaData data) {
      this.data = data.clone();
    }

    /**
     * Returns a clone, so repeated build calls yield independent objects and later builder edits
     * leave already built ones unchanged.
     */
    public FcaData build() {
      return data.clone();
    }

    public Builder setFcakeyi(final int value) {
      data.setFcakeyi(value);
      return this;
    }

    public Builder setFcakeyi(final int value, final ConditionEnum condition) {
      data.setFcakeyi(value, condition);
      return this;
    }

    public Builder setFcaktykeyi(final int value) {
      data.setFcaktykeyi(value);
      return this;
    }

    public Builder setFcaktykeyi(final int value, final ConditionEnum condition) {
      data.setFcaktykeyi(value, condition);
      return this;
    }

    public Builder setFcabezc(final String value) {
      data.setFcabezc(value);
      return this;
    }

    public Builder setFcabezc(final String value, final ConditionEnum condition) {
      data.setFcabezc(value, condition);
      return this;
    }
  }

  public void setFcakeyi(int value) {
    assertIsWriteable();
    fcakeyi = value;
    modifiedFields.add(FCA_FCAKEYI_IDX);
  }

  public int getFcakeyi() {
    return fcakeyi;
  }

  public void setFcakeyi(int value, ConditionEnum condition) {
    setFcakeyi(value);
    fieldConditions.put(FCA_FCAKEYI_IDX, condition);
  }

  public void setFcaktykeyi(int value) {
    assertIsWriteable();
    fcaktykeyi = value;
    modifiedFields.add(FCA_FCAKTYKEYI_IDX);
  }

  public int getFcaktykeyi() {
    return fcaktykeyi;
  }

  public void setFcaktykeyi(int value, ConditionEnum condition) {
    setFcaktykeyi(value);
    fieldConditions.put(FCA_FCAKTYKEYI_IDX, condition);
  }

  /**
   * Checks for null before writeability, the opposite order to setStringField; both record index 2
   * in modifiedFields.
   */
  public void setFcabezc(String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    fcabezc = value;
    modifiedFields.add(FCA_FCABEZC_IDX);
  }

  public String getFcabezc() {
    return fcabezc;
  }

  public void setFcabezc(String value, ConditionEnum condition) {
    setFcabezc(value);
    fieldConditions.put(FCA_FCABEZC_IDX, condition);
  }

}
