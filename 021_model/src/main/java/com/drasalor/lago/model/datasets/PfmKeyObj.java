/*
 * Holds the three key fields of the pfm table, the string pfmfntc and the shorts pfmposs and
 * pfmafls, at the same indexes as in PfmData, so PfmData.createKeyObj and the PfmData(PfmKeyObj)
 * constructor can pass values across by position. Metadata is read from its own static FIELDINFO,
 * whose entries match the first three of PfmData under the same table name. Setters store a value,
 * add its index to the inherited modifiedFields set and, in the condition overloads, record a
 * ConditionEnum; unlike PfmData's setters, they do not call assertIsWriteable. Equality and
 * hashing use all three fields.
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

public final class PfmKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;
  
  public static final int PFM_PFMFNTC_IDX = 0;
  public static final int PFM_PFMPOSS_IDX = 1;
  public static final int PFM_PFMAFLS_IDX = 2;

  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(0, 1, 14, "pfmfntc", 80, 0),
    new FieldInfo(1, 1, 1, "pfmposs", 0, 0),
    new FieldInfo(2, 1, 1, "pfmafls", 0, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("pfm", FIELDINFO, 0);

  /**
   * Every field is a key field, so the key list covers all three indexes; the array is shared with
   * every caller of getKeyList.
   */
  private static final int[] KEYLIST = new int[] {
    0, 1, 2
  };

  public PfmKeyObj() {
    super();
    clear();
  }

  public PfmKeyObj(final String pfmfntc, final short pfmposs, final short pfmafls) {
    super();
    clear();
    this.pfmfntc = pfmfntc;
    this.pfmposs = pfmposs;
    this.pfmafls = pfmafls;
    // All three fields are marked modified after clear has emptied the set.
    modifiedFields.add(PFM_PFMFNTC_IDX);
    modifiedFields.add(PFM_PFMPOSS_IDX);
    modifiedFields.add(PFM_PFMAFLS_IDX);
  }

  public PfmKeyObj(final PfmKeyObj dataset) {
    super();
    // Goes through assign rather than clear, so the copy also carries the source's modified set,
    // conditions and non-bindable fields.
    assign(dataset);
  }
  
  @Override
  public PfmKeyObj clone() {
    return new PfmKeyObj(this);
  }

  @Override
  public PfmData createReferencedDataSet() {
    // Returns an empty PfmData, not one filled from this key; new PfmData(key) gives a row with
    // the key values.
    return new PfmData();
  }

  private String pfmfntc;
  private short pfmposs;
  private short pfmafls;

  @Override
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx) {
    // Indexes FIELDINFO directly, so any nIdx outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException.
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
  public PfmKeyObj createDataSet() {
    return new PfmKeyObj();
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
    // Builds a new empty array on each call instead of sharing one.
    return new TableRefInfo[] {};
  }

  @Override
  public void assign(final AbstractDataSet value) {
	// A null value goes to SafeGuard, and any other class, PfmData included, is rejected with
	// IllegalArgumentException before any field is written.
	SafeGuard.notNull(value, "DataSet to assign missing");
    if (!(value instanceof PfmKeyObj)) {
      throw new IllegalArgumentException("Expected PfmKeyObj");
    }
    final PfmKeyObj dataset = (PfmKeyObj)value;
    this.pfmfntc = dataset.pfmfntc;
    this.pfmposs = dataset.pfmposs;
    this.pfmafls = dataset.pfmafls;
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
    modifiedFields.clear();

    // The empty string rather than null keeps hashCode from failing on a freshly built key.
    this.pfmfntc = "";
    this.pfmposs = 0;
    this.pfmafls = 0;

  }
  @Override
  public boolean equals(final Object value) {
    if (this == value)
      return true;
    else if (value instanceof PfmKeyObj) {
      final PfmKeyObj other = (PfmKeyObj)value;
      return Objects.equals(this.pfmfntc, other.pfmfntc) && this.pfmposs == other.pfmposs && this.pfmafls == other.pfmafls;
    } else return false;

  }

  // Spreads the higher bits of the hash code into the lower ones
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Same formula as PfmData.hashCode, so a key and a row with equal key fields get the same
    // hash, though equals between the two classes is false.
    final int result = (this.pfmfntc.hashCode()) ^ (this.pfmposs * 1024) ^ (this.pfmafls * 2097152);
    return smear(result);
  }

  @Override
  public int getCMHash() {
      // Uses pfmposs alone, matching PfmData.getCMHash for the same pfmposs.
      return this.pfmposs;
  }
  @Override
  public short getShortField(final int nIdx) {
    switch (nIdx) {
      case PFM_PFMPOSS_IDX:
        return this.pfmposs;
      case PFM_PFMAFLS_IDX:
        return this.pfmafls;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setShortField(final int nIdx, final short value) {
    // Accepts only indexes 1 and 2; the default branch throws before the modified mark is added.
    switch (nIdx) {
      case PFM_PFMPOSS_IDX: {
        this.pfmposs = value; break;
      }
      case PFM_PFMAFLS_IDX: {
        this.pfmafls = value; break;
      }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(nIdx);
  }

  @Override
  public String getStringField(final int nIdx) {
    switch (nIdx) {
      case PFM_PFMFNTC_IDX:
        return this.pfmfntc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setStringField(final int nIdx, final String value) {
    // Null is rejected before the index is checked; only index 0 is a string here, so index 3,
    // which is a string in PfmData, throws.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case PFM_PFMFNTC_IDX: {
        this.pfmfntc = value; break;
      }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(final int nIdx) {
    // Widens either short to int; index 0 throws.
    switch (nIdx) {
      case PFM_PFMPOSS_IDX:
        return this.pfmposs;
      case PFM_PFMAFLS_IDX:
        return this.pfmafls;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }
  public void setPfmfntc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    this.pfmfntc = value;
    this.modifiedFields.add(PFM_PFMFNTC_IDX);
  }

  public String getPfmfntc() {
    return this.pfmfntc;
  }

  public void setPfmfntc(final String value, final ConditionEnum condition) {
    // Stores and marks the value first, then records the condition under the same index, replacing
    // any earlier one.
    setPfmfntc(value);
    this.fieldConditions.put(PFM_PFMFNTC_IDX, condition);
  }

  public void setPfmposs(final short value) {
    this.pfmposs = value;
    this.modifiedFields.add(PFM_PFMPOSS_IDX);
  }

  public short getPfmposs() {
    return this.pfmposs;
  }

  public void setPfmposs(final short value, final ConditionEnum condition) {
    setPfmposs(value);
    this.fieldConditions.put(PFM_PFMPOSS_IDX, condition);
  }

  public void setPfmafls(final short value) {
    this.pfmafls = value;
    this.modifiedFields.add(PFM_PFMAFLS_IDX);
  }

  public short getPfmafls() {
    return this.pfmafls;
  }

  public void setPfmafls(final short value, final ConditionEnum condition) {
    setPfmafls(value);
    this.fieldConditions.put(PFM_PFMAFLS_IDX, condition);
  }

  public static PfmKeyObj toPfmKeyObj(final String pfmfntc, final String pfmposs, final String pfmafls) {
    // Short.parseShort throws NumberFormatException for non-numeric text or values outside -32768
    // to 32767, so "40000" fails; pfmfntc is passed on as given.
    return new PfmKeyObj(pfmfntc, Short.parseShort(pfmposs), Short.parseShort(pfmafls));
  }

}
