/*
 * Holds only the scrkeyi key of the scr table, mirroring ScrData's key field with the same index,
 * field metadata and key list. Its constructors and setters mark the field in modifiedFields, and
 * the condition overload records a ConditionEnum, as ScrData does, but no setter here calls
 * assertIsWriteable. Equality and hashing use scrkeyi alone, and the hash matches ScrData's for
 * the same key.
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

public final class ScrKeyObj extends DataSetKey implements Cloneable, CMHashable {

  /** Serial version for serialization/deserialization */
  @java.io.Serial
  private static final long serialVersionUID = 1L;

  /** Index within the field list of the field SCR_SCRKEYI */
  public static final int SCR_SCRKEYI_IDX = 0;

  /**
   * Same single entry as ScrData.FIELDINFO[0], so index 0 means scrkeyi in both classes.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(SCR_SCRKEYI_IDX,1,2,"scrkeyi",0,0)
  };

  /**
   * Static access to the table info
   */
  public static final TableInfo TABLEINFO = new TableInfo("scr",FIELDINFO, 0);



  private static final int[] KEYLIST = new int[] { SCR_SCRKEYI_IDX };

  /** Data fields */

  private int scrkeyi;


  // Methods

  public ScrKeyObj() {
    clear();
  }

  public ScrKeyObj(int scrkeyi) {
    clear();
    this.scrkeyi = scrkeyi;
    modifiedFields.add(SCR_SCRKEYI_IDX);
  }

  // Copy constructor
  public ScrKeyObj(ScrKeyObj dataset) {
    // assign replaces the key and all three tracking collections, so no clear() is needed first.
    assign(dataset);
  }

  public ScrKeyObj clone() {
    return new ScrKeyObj(this);
  }

  /**
   * Returns an empty ScrData whose scrkeyi is 0; this key's value is not copied into it.
   */
  public ScrData createReferencedDataSet() {
    return new ScrData();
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

  public ScrKeyObj createDataSet() {
    return new ScrKeyObj();
  }

  public String getTabName() {
    return ScrKeyObj.TABLEINFO.getTable();
  }


  public FieldInfo[] getFieldInfoArr() {
    return ScrKeyObj.FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return ScrKeyObj.TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo() {
    // A new empty array is returned on each call; unlike ScrData, the key object declares no table
    // references.
    return new TableRefInfo[] {};
  }


  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof ScrKeyObj) {
      ScrKeyObj dataset = (ScrKeyObj) value;
      this.scrkeyi = dataset.scrkeyi;

      // Copy all modified fields/conditions and non-bindable fields
      modifiedFields.clear();
      // Tracking state is copied from the source, so a cloned key reports the same modified
      // fields, conditions and non-bindable fields.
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
      throw new IllegalArgumentException("Expected ScrKeyObj");
    }
  }


  public void clear() {
    modifiedFields.clear();
    this.scrkeyi = 0;

  }


  // Checking


  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }
    if (value instanceof ScrKeyObj) {
      ScrKeyObj other = (ScrKeyObj) value;
      // Compares the key only; the tracking collections play no part in equality.
      return this.scrkeyi == other.scrkeyi;
    }
    else {
      return false;
    }
  }


  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Shifting by 0 leaves scrkeyi unchanged, so this equals ScrData.hashCode for the same key;
    // for example both hash key 1 to 1.
    return smear((scrkeyi << 0));
  }

  public int getCMHash()
  {
    // Returns the raw key, the same value ScrData.getCMHash gives for that key.
    return scrkeyi;
  }

  // Data access
  public int getLongField(int nIdx) {
    switch (nIdx) {
      case SCR_SCRKEYI_IDX:
        return scrkeyi;
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }


  /**
   * No writeable check here, unlike ScrData.setLongField; an index other than 0 throws before
   * modifiedFields changes.
   */
  public void setLongField(int nIdx, int value) {
    switch (nIdx) {
      case SCR_SCRKEYI_IDX:
        scrkeyi = value;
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
      default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }


  public int[] getKeyList() {
    return KEYLIST;
  }

  // Property access methods


  public void setScrkeyi(int value) {
    this.scrkeyi = value;
    modifiedFields.add(SCR_SCRKEYI_IDX);
  }

  public int getScrkeyi() {
    return this.scrkeyi;
  }


  public void setScrkeyi(int value, ConditionEnum condition) {
    setScrkeyi(value);
    fieldConditions.put(SCR_SCRKEYI_IDX, condition);
  }


  public static ScrKeyObj toScrKeyObj(String scrkeyi) {
    // Integer.parseInt throws NumberFormatException for null or non-numeric input such as "12a",
    // and also for " 12" because it does not trim spaces.
    return new ScrKeyObj(Integer.parseInt(scrkeyi));
  }




}
