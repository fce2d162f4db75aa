/*
 * Holds the single integer key of the pflh table as a DataSetKey, and its generic accessors read
 * the one-entry FIELDINFO and TABLEINFO tables. Each setter and the value constructor store the
 * value and add index 0 to the inherited modifiedFields set; the condition overload also records a
 * ConditionEnum in fieldConditions. assign copies the value plus the three inherited tracking
 * collections, and both the copy constructor and clone go through it. equals compares only
 * pflhlogkeyi, and hashCode and getCMHash derive from that same value, so equal keys hash alike.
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

public final class PflhKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;
  
  public static final int PFLH_PFLHLOGKEYI_IDX = 0;

  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(0, 1, 2, "pflhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
  };

  public static final TableInfo TABLEINFO = new TableInfo("pflh", FIELDINFO, 0);

  /**
   * Index 0 is the only key field, so the whole object is the key. getKeyList hands out this
   * shared array itself, so callers must not modify it.
   */
  private static final int[] KEYLIST = new int[] {
    0
  };

  public PflhKeyObj() {
    super();
    clear();
  }

  public PflhKeyObj(final int pflhlogkeyi) {
    super();
    clear();
    // The modified set is marked after clear has emptied it, so a key built from a value reports
    // exactly one modified field, index 0.
    this.pflhlogkeyi = pflhlogkeyi;
    modifiedFields.add(PFLH_PFLHLOGKEYI_IDX);
  }

  public PflhKeyObj(final PflhKeyObj dataset) {
    super();
    // Goes through assign rather than clear, so the copy also carries the source's modified set,
    // conditions and non-bindable fields.
    assign(dataset);
  }
  
  @Override
  public PflhKeyObj clone() {
    return new PflhKeyObj(this);
  }

  @Override
  public PflhData createReferencedDataSet() {
    return new PflhData();
  }

  private int pflhlogkeyi;

  @Override
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx) {
    // Like the other metadata getters, this indexes FIELDINFO directly, so any nIdx other than 0
    // throws ArrayIndexOutOfBoundsException rather than the IllegalArgumentException of the typed
    // accessors.
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public PflhKeyObj createDataSet() {
    return new PflhKeyObj();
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
    return new TableRefInfo[] {};
  }

  @Override
  public void assign(final AbstractDataSet value) {
	// A null value goes to SafeGuard, and any other class is rejected with
	// IllegalArgumentException before any field is written.
	SafeGuard.notNull(value, "DataSet to assign missing");
    if (!(value instanceof PflhKeyObj)) {
      throw new IllegalArgumentException("Expected PflhKeyObj");
    }
    final PflhKeyObj dataset = (PflhKeyObj)value;
    this.pflhlogkeyi = dataset.pflhlogkeyi;
    // The tracking collections are replaced, not merged; a null collection on the source leaves
    // the matching one here empty.
    this.modifiedFields.clear();
    if (dataset.getModifiedFields() != null)
      this.modifiedFields.addAll(dataset.getModifiedFields());
    this.fieldConditions.clear();
    if (dataset.getFieldConditions() != null)
      this.fieldConditions.putAll(dataset.getFieldConditions());
    this.notBindableFields.clear();
    if (dataset.getNotBindableFields() != null)
      this.notBindableFields.addAll(dataset.getNotBindableFields());
  }

  @Override
  public void clear() {
    // Resets only the value and the modified set; fieldConditions and notBindableFields keep their
    // entries.
    modifiedFields.clear();

    this.pflhlogkeyi = 0;

  }
  @Override
  public boolean equals(final Object value) {
    if (this == value)
      return true;
    else if (value instanceof PflhKeyObj) {
      final PflhKeyObj other = (PflhKeyObj)value;
      return this.pflhlogkeyi == other.pflhlogkeyi;
    } else return false;

  }

  // Spreads the higher bits of the hash code into the lower ones
  private final int smear(int hashCode) {
    // Example: 0x100000 first becomes 0x100101, then 0x100101 ^ 0x2002 ^ 0x10010 gives 0x112113.
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    final int result = (this.pflhlogkeyi);
    return smear(result);
  }

  @Override
  public int getCMHash() {
      // Returns the raw value without smear, unlike hashCode: for 5 both give 5, but for 0x100000
      // this gives 0x100000 while hashCode gives 0x112113.
      return this.pflhlogkeyi;
  }
  @Override
  public int getLongField(final int nIdx) {
    switch (nIdx) {
      case PFLH_PFLHLOGKEYI_IDX:
        return this.pflhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setLongField(final int nIdx, final int value) {
    switch (nIdx) {
      // Index 0 is the only accepted index; any other index throws before the value or the
      // modified set changes.
      case PFLH_PFLHLOGKEYI_IDX: {
        this.pflhlogkeyi = value;
        this.modifiedFields.add(nIdx);
        break;
      }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getNumericField(final int nIdx) {
    switch (nIdx) {
      case PFLH_PFLHLOGKEYI_IDX:
        return this.pflhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }
  public void setPflhlogkeyi(final int value) {
    this.pflhlogkeyi = value;
    this.modifiedFields.add(PFLH_PFLHLOGKEYI_IDX);
  }

  public int getPflhlogkeyi() {
    return this.pflhlogkeyi;
  }

  public void setPflhlogkeyi(final int value, final ConditionEnum condition) {
    // Stores and marks the value first, then records the condition under the same index, replacing
    // any earlier condition for it.
    setPflhlogkeyi(value);
    this.fieldConditions.put(PFLH_PFLHLOGKEYI_IDX, condition);
  }

  public static PflhKeyObj toPflhKeyObj(final String pflhlogkeyi) {
    // Integer.parseInt throws NumberFormatException for null, empty or non-decimal text; the
    // result has index 0 marked modified.
    return new PflhKeyObj(Integer.parseInt(pflhlogkeyi));
  }

}
