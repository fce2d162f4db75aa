/*
 * Represents one record of the "uca" table with two int fields and one String field, where only
 * the first int forms the key (KEYLIST) and is what UcaKeyObj carries. Values enter through named
 * setters, the index-based setLongField and setStringField, the constructors or assign. Each
 * setter first calls the inherited assertIsWriteable and then records the field index in
 * modifiedFields, while the condition variants also fill fieldConditions. createKeyObj and the
 * UcaKeyObj constructor convert between record and key, and the nested Builder works on a private
 * clone so that built objects stay independent.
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

public final class UcaData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  public static final int UCA_UCAKEYI_IDX = 0;

  public static final int UCA_UCAUSYKEYI_IDX = 1;

  public static final int UCA_UCABEZC_IDX = 2;

  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(UcaData.UCA_UCAKEYI_IDX, 1, 2, "ucakeyi", 0, 0),
    new FieldInfo(UcaData.UCA_UCAUSYKEYI_IDX, 8, 2, "ucausykeyi", 0, 0),
    new FieldInfo(UcaData.UCA_UCABEZC_IDX, 0, 14, "ucabezc", 80, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("uca",
      UcaData.FIELDINFO,
      0);

  private static final int[] KEYLIST = new int[] {
    UcaData.UCA_UCAKEYI_IDX
  };

  // Data content
  private int ucakeyi;
  private int ucausykeyi;
  private String ucabezc;

  /**
   * Create an object.
   */
  public UcaData() {
    clear();
  }

  /**
   * Creates an object for given key.
   *
   * @param key key of this record
   */
  public UcaData(UcaKeyObj key) {
    // A null key fails with NullPointerException at getUcakeyi; the second clear and the loop
    // leave exactly the KEYLIST indices flagged (only index 0), and the other fields keep the
    // defaults set by clear.
    clear();
    this.ucakeyi = key.getUcakeyi();

    this.modifiedFields.clear();
    // set all fields of the key
    for (int idx : this.getKeyList()) {
      this.modifiedFields.add(idx);
    }
  }

  /**
   * Same result as the key-object constructor: only the key is set and flagged.
   */
  public UcaData(int ucakeyi) {
    clear();

    this.ucakeyi = ucakeyi;

    this.modifiedFields.add(UcaData.UCA_UCAKEYI_IDX);
  }

  /**
   * Creates an object from the given one.
   *
   * @param dataset the object to copy
   */
  public UcaData(UcaData dataset) {
    // Copies through assign, so values and all tracking collections come from the source, and a
    // null source fails in SafeGuard.notNull.
    assign(dataset);
  }

  @Override
  public UcaData clone() {
    return new UcaData(this);
  }

  /**
   * Static counterparts of the instance metadata getters, usable without an object; all of them
   * index FIELDINFO, so an index outside 0..2 throws ArrayIndexOutOfBoundsException.
   */
  public static int numUcaFields() {
    return UcaData.FIELDINFO.length;
  }

  /**
   * @param nIdx the index of the field
   * @return the field type
   */
  public static int getUcaFieldType(int nIdx) {
    return UcaData.FIELDINFO[nIdx].getType();
  }

  public static String getUcaFieldName(int nIdx) {
    return UcaData.FIELDINFO[nIdx].getField();
  }

  public static int getUcaFieldFlags(int nIdx) {
    return UcaData.FIELDINFO[nIdx].getFlags();
  }

  public static int getUcaFieldLength(int nIdx) {
    return UcaData.FIELDINFO[nIdx].getLength();
  }

  public static int findUcaField(String fieldName) {
    // Any result of the inherited indexOf other than -1 is returned as the field index; -1 becomes
    // an IllegalArgumentException that names the field.
    int nIdx = indexOf(UcaData.class, fieldName);
    if (nIdx != -1) {
      return nIdx;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  public int numFields() {
    return UcaData.FIELDINFO.length;
  }

  @Override
  public int getFieldType(int nIdx) {
    return UcaData.FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx) {
    return UcaData.FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx) {
    return UcaData.FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx) {
    return UcaData.FIELDINFO[nIdx].getLength();
  }

  @Override
  public UcaData createDataSet() {
    return new UcaData();
  }

  public String getTabName() {
    return UcaData.TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr() {
    return UcaData.FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return UcaData.TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo() {
    // The key objects return an empty array here, while the record returns the shared references
    // held in UcaDataRef.
    return UcaDataRef.TABLEREFINFO;
  }

  public void assign(AbstractDataSet value) {
    // Copies all three values and replaces the three tracking collections with the source's; this
    // path does not go through assertIsWriteable.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (!(value instanceof UcaData)) {
      throw new IllegalArgumentException("Expected UcaData");
    }
    UcaData dataset = (UcaData) value;
    ucakeyi = dataset.ucakeyi;
    ucausykeyi = dataset.ucausykeyi;
    ucabezc = dataset.ucabezc;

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
  }

  public void clear() {
    modifiedFields.clear();
    ucakeyi = 0;
    ucausykeyi = 0;
    // The string is reset to an empty string, not null, and fieldConditions and notBindableFields
    // are kept.
    ucabezc = "";
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }

    if (!(value instanceof UcaData)) {
      return false;
    }

    UcaData other = (UcaData) value;
    // All three values take part, and Objects.equals keeps the string comparison null-tolerant.
    return ((ucakeyi == other.ucakeyi) &&
            (ucausykeyi == other.ucausykeyi) &&
            Objects.equals(ucabezc, other.ucabezc));
  }

  private final int smear(int hashCode) {
    // spreads the higher bits of the hash into the lower ones
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Hashing only the key stays consistent with equals, because equal records have equal keys; a
    // record and a UcaKeyObj with the same ucakeyi get the same hashCode and getCMHash but never
    // compare equal.
    return smear(ucakeyi);
  }

  public int getCMHash() {
    return ucakeyi;
  }

  @Override
  public int getLongField(int nIdx) {
    int nField;

    // Only the two int fields are reachable here; index 2 (the string) throws
    // IllegalArgumentException, as does any unknown index.
    switch (nIdx) {

      case UcaData.UCA_UCAKEYI_IDX:
        nField = ucakeyi;
        break;

      case UcaData.UCA_UCAUSYKEYI_IDX:
        nField = ucausykeyi;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return nField;
  } // getLongField()

  @Override
  public void setLongField(int nIdx, int value) {
    // The write check runs before the switch, even for an index the switch would reject.
    assertIsWriteable();
    switch (nIdx) {

      case UcaData.UCA_UCAKEYI_IDX:
        ucakeyi = value;
        break;

      case UcaData.UCA_UCAUSYKEYI_IDX:
        ucausykeyi = value;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    modifiedFields.add(nIdx);
  } // setLongField()

  @Override
  public String getStringField(int nIdx) {
    String sField;

    // Only index 2 is a string; indices 0 and 1 throw here, the reverse of getLongField.
    switch (nIdx) {

      case UcaData.UCA_UCABEZC_IDX:
        sField = ucabezc;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return sField;
  } // getStringField()

  @Override
  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    // Null is rejected for every index before the switch looks at it.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {

      case UcaData.UCA_UCABEZC_IDX:
        ucabezc = value;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    modifiedFields.add(nIdx);
  } // setStringField()

  public int getNumericField(int nIdx) {
    int nField;

    switch (nIdx) {

      case UcaData.UCA_UCAKEYI_IDX:
        nField = ucakeyi;
        break;

      case UcaData.UCA_UCAUSYKEYI_IDX:
        nField = ucausykeyi;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return nField;
  } // getNumericField()

  @Override
  public UcaKeyObj createKeyObj() {
    // The key object receives only ucakeyi and flags it as modified through its int constructor.
    return new UcaKeyObj(ucakeyi);
  }

  public int[] getKeyList() {
    return UcaData.KEYLIST;
  }

  public void setUcakeyi(int value) {
    assertIsWriteable();
    ucakeyi = value;
    modifiedFields.add(UcaData.UCA_UCAKEYI_IDX);
  }

  public int getUcakeyi() {
    return ucakeyi;
  }

  public void setUcakeyi(int value, ConditionEnum condition) {
    setUcakeyi(value);
    fieldConditions.put(UcaData.UCA_UCAKEYI_IDX, condition);
  }

  public void setUcausykeyi(int value) {
    assertIsWriteable();
    ucausykeyi = value;
    modifiedFields.add(UcaData.UCA_UCAUSYKEYI_IDX);
  }

  public int getUcausykeyi() {
    return ucausykeyi;
  }

  public void setUcausykeyi(int value, ConditionEnum condition) {
    setUcausykeyi(value);
    fieldConditions.put(UcaData.UCA_UCAUSYKEYI_IDX, condition);
  }

  public void setUcabezc(String value) {
    // Null is rejected, so ucabezc holds a non-null value after any successful set.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    ucabezc = value;
    modifiedFields.add(UcaData.UCA_UCABEZC_IDX);
  }

  public String getUcabezc() {
    return ucabezc;
  }

  public void setUcabezc(String value, ConditionEnum condition) {
    setUcabezc(value);
    fieldConditions.put(UcaData.UCA_UCABEZC_IDX, condition);
  }

  /**
   * The Builder owns a private UcaData. Its setters forward to it and return the builder for
   * chaining, and build returns a clone, so repeated builds give separate objects and later setter
   * calls do not change earlier results.
   */
  static public final class Builder {

    private final UcaData data;

    public Builder() {

      data = new UcaData();
    } // Builder()

    public Builder(UcaData data) {

      // Cloning decouples the builder from the record passed in; a null argument throws
      // NullPointerException.
      this.data = data.clone();
    } // Builder()

    public UcaData build() {

      return data.clone();
    } // build()

    public Builder setUcakeyi(int ucakeyi) {

      data.setUcakeyi(ucakeyi);

      return this;
    } // setUcakeyi()

    public Builder setUcakeyi(int ucakeyi, ConditionEnum condition) {

      data.setUcakeyi(ucakeyi, condition);

      return this;
    } // setUcakeyi()

    public Builder setUcausykeyi(int ucausykeyi) {

      data.setUcausykeyi(ucausykeyi);

      return this;
    } // setUcausykeyi()

    public Builder setUcausykeyi(int ucausykeyi, ConditionEnum condition) {

      data.setUcausykeyi(ucausykeyi, condition);

      return this;
    } // setUcausykeyi()

    public Builder setUcabezc(String ucabezc) {

      data.setUcabezc(ucabezc);

      return this;
    } // setUcabezc()

    public Builder setUcabezc(String ucabezc, ConditionEnum condition) {

      data.setUcabezc(ucabezc, condition);

      return this;
    } // setUcabezc()

  } // class Builder

} // UCADATA
