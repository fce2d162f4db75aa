/*
 * Holds one row of the scr table as four typed fields (two ints, a string and a byte array) and
 * exposes them both through named getters and setters and through index-based accessors driven by
 * FIELDINFO. Every setter, named or index-based, records the field index in the inherited
 * modifiedFields. The condition overloads also store a ConditionEnum in fieldConditions, so a data
 * set carries which fields were touched, and how, alongside the values. Equality covers all four
 * values, while hashing and createKeyObj use only scrkeyi, matching KEYLIST. Builder wraps a
 * private instance and hands out copies.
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

import java.util.Arrays;
import java.util.Objects;

public final class ScrData extends DataSet implements Cloneable, CMHashable {

  /** Serial version for serialization/deserialization */
  @java.io.Serial
  private static final long serialVersionUID = 1L;

  /** Index within the field list of the field SCR_SCRKEYI */
  public static final int SCR_SCRKEYI_IDX = 0;
  /** Index within the field list of the field SCR_SCRKTYKEYI */
  public static final int SCR_SCRKTYKEYI_IDX = 1;
  /** Index within the field list of the field SCR_SCRBEZC */
  public static final int SCR_SCRBEZC_IDX = 2;
  /** Index within the field list of the field SCR_SCRDATB */
  public static final int SCR_SCRDATB_IDX = 3;

  /**
   * Each entry's first argument is the matching _IDX constant, so FIELDINFO[i] describes field i
   * and the accessors below can look up metadata by array position.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(SCR_SCRKEYI_IDX, 1, 2, "scrkeyi", 0, 0),
    new FieldInfo(SCR_SCRKTYKEYI_IDX, 8, 2, "scrktykeyi", 0, 0),
    new FieldInfo(SCR_SCRBEZC_IDX, 0, 14, "scrbezc", 80, 0),
    new FieldInfo(SCR_SCRDATB_IDX, 2, 9, "scrdatb", 0, 0),
  };

  /**
   * Static access to the table info
   */
  public static final TableInfo TABLEINFO = new TableInfo("scr",FIELDINFO, 0);


  /**
   * Only scrkeyi identifies a row; the keyed constructor and getKeyList both read this array, and
   * ScrKeyObj declares the same one-element list.
   */
  private static final int[] KEYLIST = new int[] { SCR_SCRKEYI_IDX };

  public static int numScrFields() {
    return FIELDINFO.length;
  }

  public static int getScrFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public static String getScrFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getScrFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getScrFieldLength(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Delegates the lookup to AbstractDataSet.indexOf and turns its -1 "not found" result into an
   * IllegalArgumentException, so callers never receive -1.
   */
  public static int findScrField(String fieldName) {
    int index = AbstractDataSet.indexOf(ScrData.class, fieldName);
    if (index != -1) {
      return index;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  /**
   * The instance metadata methods repeat the static lookups so code holding only a data set
   * reference can query it generically; an index outside 0..3 raises
   * ArrayIndexOutOfBoundsException from the array access.
   */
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

  public ScrData createDataSet() {
    return new ScrData();
  }

  public String getTabName() {
    return ScrData.TABLEINFO.getTable();
  }


  public FieldInfo[] getFieldInfoArr() {
    return ScrData.FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return ScrData.TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo() {
    // The reference array lives in ScrDataRef as a static final, so it is built once and shared by
    // all instances.
    return ScrDataRef.TABLEREFINFO;
  }


  /** Data fields */

  private int scrkeyi;
  private int scrktykeyi;
  private String scrbezc;
  private byte[] scrdatb;


  // Methods

  public ScrData() {
    // clear() resets every value and empties modifiedFields, so a new data set starts with no
    // field marked modified.
    clear();
  }


  // Keyed create

  public ScrData(ScrKeyObj key) {
    // Only the key value is taken from key; modifiedFields is then rebuilt from getKeyList, so
    // after construction exactly the key fields count as modified.
    clear();
    this.scrkeyi = key.getScrkeyi();
    modifiedFields.clear();
    for (int field : this.getKeyList()) {
      modifiedFields.add(field);
    }
  }

  public ScrData(int scrkeyi) {
    clear();
    this.scrkeyi = scrkeyi;
    // Marks just the key field as modified, the same tracking state the ScrKeyObj(int) constructor
    // produces.
    modifiedFields.add(SCR_SCRKEYI_IDX);
  }

  // Copy constructor
  public ScrData(ScrData dataset) {
    // No clear() first, because assign overwrites all four values and all three tracking
    // collections.
    assign(dataset);
  }

  public ScrData clone() {
    return new ScrData(this);
  }

  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof ScrData) {
      ScrData dataset = (ScrData) value;
      this.scrkeyi = dataset.scrkeyi;
      this.scrktykeyi = dataset.scrktykeyi;
      this.scrbezc = dataset.scrbezc;
      // The blob is copied into a new array so the two data sets never share byte storage; the
      // string needs no copy because String is immutable.
      this.scrdatb = Arrays.copyOf(dataset.scrdatb,dataset.scrdatb.length);

      // Copy all modified fields/conditions and non-bindable fields
      modifiedFields.clear();
      // The source's modified set, conditions and non-bindable set replace this object's own, so a
      // copy reports the same touched fields as its source; a null collection on the source leaves
      // the target's emptied.
      if (dataset.getModifiedFields() != null) {
        this.modifiedFields.addAll(dataset.getModifiedFields());
      }
      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null) {
        this.fieldConditions.putAll(dataset.getFieldConditions());
      }
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) {
        this.notBindableFields.addAll(dataset.getNotBindableFields());
      }
    } else {
      throw new IllegalArgumentException("Expected ScrData");
    }
  }


  /**
   * Resets the values to 0, "" and the inherited emptyBlob and empties modifiedFields;
   * fieldConditions and notBindableFields are left as they were.
   */
  public void clear() {
    modifiedFields.clear();
    this.scrkeyi = 0;
    this.scrktykeyi = 0;
    this.scrbezc = "";
    this.scrdatb = emptyBlob;


  }


  // Checking


  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }
    if (value instanceof ScrData) {
      ScrData other = (ScrData) value;
      // Compares the four values only, the blob by content; modifiedFields, fieldConditions and
      // notBindableFields play no part in equality.
      return this.scrkeyi == other.scrkeyi &&
          this.scrktykeyi == other.scrktykeyi &&
          Objects.equals(this.scrbezc,other.scrbezc) &&
          Arrays.equals(this.scrdatb,other.scrdatb);
    }
    else {
      return false;
    }
  }


  /**
   * Spreads higher bits into the low ones with unsigned shifts and XORs; for example 0x100000
   * becomes 0x100000 ^ 0x1 ^ 0x100 = 0x100101 after the first step, then 0x100101 ^ 0x2002 ^
   * 0x10010 = 0x112113.
   */
  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Hashes only the key, which stays consistent with equals because equal data sets have equal
    // scrkeyi; the result also equals ScrKeyObj.hashCode for the same key value.
    return smear(scrkeyi);
  }

  public int getCMHash()
  {
    // Unlike hashCode, returns the raw key without smearing.
    return scrkeyi;
  }

  // Data access
  public int getLongField(int nIdx) {
    // Both int fields are served here despite the "Long" name, and getNumericField below returns
    // the same two; the string and blob indexes throw a type-mismatch IllegalArgumentException.
    switch (nIdx) {
      case SCR_SCRKEYI_IDX:
        return scrkeyi;
      case SCR_SCRKTYKEYI_IDX:
        return scrktykeyi;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }


  public void setLongField(int nIdx, int value) {
    // The writeable check and an invalid index both throw before modifiedFields is updated, so a
    // failed call leaves the modified set unchanged.
    assertIsWriteable();
    switch (nIdx) {
      case SCR_SCRKEYI_IDX:
        scrkeyi = value;
        break;
      case SCR_SCRKTYKEYI_IDX:
        scrktykeyi = value;
        break;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }


  public String getStringField(int nIdx) {
    switch (nIdx) {
      case SCR_SCRBEZC_IDX:
        return scrbezc;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }


  public void setStringField(int nIdx, String value) {
    assertIsWriteable();
    // A null value is rejected before the index is checked, so setStringField(0, null) reports the
    // null rather than the type mismatch.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case SCR_SCRBEZC_IDX:
        scrbezc = value;
        break;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }




  public byte[] getBlobField(int nIdx) {
    switch (nIdx) {
      case SCR_SCRDATB_IDX:
        // Returns the stored array itself rather than a copy, so writing into it changes this data
        // set without marking the field modified.
        return scrdatb;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public void setBlobField(int nIdx, byte[] value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case SCR_SCRDATB_IDX:
        // The caller's array is copied, so later changes to it do not reach this data set.
        scrdatb = Arrays.copyOf(value,value.length);
        break;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case SCR_SCRKEYI_IDX:
        return scrkeyi;
      case SCR_SCRKTYKEYI_IDX:
        return scrktykeyi;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public ScrKeyObj createKeyObj() {
    // The key object carries only scrkeyi and starts with that field marked modified, per the
    // ScrKeyObj(int) constructor.
    return new ScrKeyObj(scrkeyi);
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  // Property access methods


  public void setScrkeyi(int value) {
    assertIsWriteable();
    this.scrkeyi = value;
    modifiedFields.add(SCR_SCRKEYI_IDX);
  }

  public int getScrkeyi() {
    return this.scrkeyi;
  }


  public void setScrkeyi(int value, ConditionEnum condition) {
    setScrkeyi(value);
    // The condition is stored only after setScrkeyi returns, so an exception from the writeable
    // check skips the put.
    fieldConditions.put(SCR_SCRKEYI_IDX, condition);
  }




  public void setScrktykeyi(int value) {
    assertIsWriteable();
    this.scrktykeyi = value;
    modifiedFields.add(SCR_SCRKTYKEYI_IDX);
  }

  public int getScrktykeyi() {
    return this.scrktykeyi;
  }


  public void setScrktykeyi(int value, ConditionEnum condition) {
    setScrktykeyi(value);
    fieldConditions.put(SCR_SCRKTYKEYI_IDX, condition);
  }




  public void setScrbezc(String value) {
    // Here the null check runs before the writeable check, the reverse of setStringField, so a
    // null value is reported even when the writeable check would also fail.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.scrbezc = value;
    modifiedFields.add(SCR_SCRBEZC_IDX);
  }

  public String getScrbezc() {
    return this.scrbezc;
  }


  public void setScrbezc(String value, ConditionEnum condition) {
    setScrbezc(value);
    fieldConditions.put(SCR_SCRBEZC_IDX, condition);
  }




  public void setScrdatb(byte[] value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.scrdatb = Arrays.copyOf(value,value.length);
    modifiedFields.add(SCR_SCRDATB_IDX);
  }

  public byte[] getScrdatb() {
    return this.scrdatb;
  }


  public void setScrdatb(byte[] value, ConditionEnum condition) {
    setScrdatb(value);
    fieldConditions.put(SCR_SCRDATB_IDX, condition);
  }






  /**
   * Collects setter calls on a private ScrData; each setter delegates to the data set's own
   * setter, so modified fields and conditions are tracked exactly as on a direct call.
   */
  public static final class Builder {
    private final ScrData data;

    public Builder() {
      this.data = new ScrData();
    }

    public Builder(ScrData data) {
      // Cloning the argument keeps the builder's later changes away from the caller's data set.
      this.data = data.clone();
    }

    public ScrData build() {
      // Each build returns a fresh copy, so one builder can produce several independent data sets
      // and further setter calls do not alter ones already built.
      return data.clone();
    }

    public Builder setScrkeyi(int value) {
      data.setScrkeyi(value); return this;
    }


    public Builder setScrkeyi(int value, ConditionEnum condition) {
      data.setScrkeyi(value, condition); return this;
    }



    public Builder setScrktykeyi(int value) {
      data.setScrktykeyi(value); return this;
    }


    public Builder setScrktykeyi(int value, ConditionEnum condition) {
      data.setScrktykeyi(value, condition); return this;
    }



    public Builder setScrbezc(String value) {
      data.setScrbezc(value); return this;
    }


    public Builder setScrbezc(String value, ConditionEnum condition) {
      data.setScrbezc(value, condition); return this;
    }



    public Builder setScrdatb(byte[] value) {
      data.setScrdatb(value); return this;
    }


    public Builder setScrdatb(byte[] value, ConditionEnum condition) {
      data.setScrdatb(value, condition); return this;
    }



  }
}
