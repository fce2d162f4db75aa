/*
 * Holds one pfm row with two string and two short fields; indexes 0 to 2 form the key that
 * createKeyObj copies into a PfmKeyObj and that the PfmKeyObj constructor reads back. Field
 * metadata comes from the static FIELDINFO table, both through the instance overrides and through
 * static helpers that need no object. Setters, typed or index-based, call assertIsWriteable, store
 * the value and add its index to the inherited modifiedFields set; the condition overloads also
 * record a ConditionEnum. assign copies all four values with the tracking collections, and the
 * copy constructor, clone and the nested Builder rely on it.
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

public final class PfmData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;
  
  public static final int PFM_PFMFNTC_IDX = 0;
  public static final int PFM_PFMPOSS_IDX = 1;
  public static final int PFM_PFMAFLS_IDX = 2;
  public static final int PFM_PFMSTRC_IDX = 3;

  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(0, 1, 14, "pfmfntc", 80, 0),
    new FieldInfo(1, 1, 1, "pfmposs", 0, 0),
    new FieldInfo(2, 1, 1, "pfmafls", 0, 0),
    new FieldInfo(3, 2, 14, "pfmstrc", 20, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("pfm", FIELDINFO, 0);

  /**
   * Indexes 0, 1 and 2 are key fields; pfmstrc at index 3 is not, so it takes no part in
   * createKeyObj, hashCode or getCMHash. The array is shared with every caller of getKeyList.
   */
  private static final int[] KEYLIST = new int[] {
    0, 1, 2
  };

  public PfmData() {
    super();
    clear();
  }

  public PfmData(final PfmKeyObj key) {
    super();
    clear();
    // Copies the three key values and leaves pfmstrc as the empty string from clear. Exactly the
    // KEYLIST indexes end up marked, so the row reports 0, 1 and 2 as modified.
    this.pfmfntc = key.getPfmfntc();
    this.pfmposs = key.getPfmposs();
    this.pfmafls = key.getPfmafls();
    this.modifiedFields.clear();
    for (int keyIndex : getKeyList()) {
      this.modifiedFields.add(keyIndex);
    }
  }

  public PfmData(final String pfmfntc, final short pfmposs, final short pfmafls) {
    super();
    clear();
    // The three key indexes are marked modified; pfmstrc stays empty and unmarked.
    this.pfmfntc = pfmfntc;
    this.pfmposs = pfmposs;
    this.pfmafls = pfmafls;
    modifiedFields.add(PFM_PFMFNTC_IDX);
    modifiedFields.add(PFM_PFMPOSS_IDX);
    modifiedFields.add(PFM_PFMAFLS_IDX);
  }

  public PfmData(final PfmData dataset) {
    super();
    // Goes through assign rather than clear, so the copy also takes the source's modified set,
    // conditions and non-bindable fields.
    assign(dataset);
  }

  @Override
  public PfmData clone() {
    return new PfmData(this);
  }

  private String pfmfntc;
  private short pfmposs;
  private short pfmafls;
  private String pfmstrc;

  public static int numPfmFields() {
    return FIELDINFO.length;
  }

  public static int getPfmFieldType(final int nIdx) {
    // The static helpers read the same FIELDINFO as the instance overrides below, so they give
    // identical answers without an object; an nIdx outside 0 to 3 throws
    // ArrayIndexOutOfBoundsException.
    return FIELDINFO[nIdx].getType();
  }

  public static String getPfmFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public static int getPfmFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getPfmFieldLength(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  public static int findPfmField(final String fieldName) {
    final int fieldIdx = indexOf(PfmData.class, fieldName);
    // A result of -1 from indexOf counts as not found and becomes an IllegalArgumentException
    // naming the field.
    if (fieldIdx != -1)
      return fieldIdx;
    else
      throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  @Override
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx) {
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
  public PfmData createDataSet() {
    return new PfmData();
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
    // Returns the shared empty reference table from PfmDataRef.
    return PfmDataRef.TABLEREFINFO;
  }

  @Override
  public void assign(final AbstractDataSet value) {
	// A null value goes to SafeGuard, and any other class is rejected with
	// IllegalArgumentException before any field is written.
	SafeGuard.notNull(value, "DataSet to assign missing");
    if (!(value instanceof PfmData)) {
      throw new IllegalArgumentException("Expected PfmData");
    }
    final PfmData dataset = (PfmData)value;
    this.pfmfntc = dataset.pfmfntc;
    this.pfmposs = dataset.pfmposs;
    this.pfmafls = dataset.pfmafls;
    this.pfmstrc = dataset.pfmstrc;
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
    // The strings reset to the empty string rather than null, so hashCode can call
    // pfmfntc.hashCode on a freshly built row; fieldConditions and notBindableFields are left as
    // they are.
    modifiedFields.clear();

    this.pfmfntc = "";
    this.pfmposs = 0;
    this.pfmafls = 0;
    this.pfmstrc = "";

  }
  @Override
  public boolean equals(final Object value) {
    if (this == value)
      return true;
    else if (value instanceof PfmData) {
      final PfmData other = (PfmData)value;
      // All four fields are compared, pfmstrc included, while hashCode uses only the key fields;
      // equal rows share their key fields, so they still hash alike.
      return Objects.equals(this.pfmfntc, other.pfmfntc) && this.pfmposs == other.pfmposs && this.pfmafls == other.pfmafls && Objects.equals(this.pfmstrc, other.pfmstrc);
    } else return false;

  }

  // Spreads the higher bits of the hash code into the lower ones
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // pfmposs is shifted into bit 10 and up and pfmafls into bit 21 and up before the XOR with the
    // string hash. Example: pfmfntc "" (hash 0), pfmposs 1 and pfmafls 1 give 0x400 ^ 0x200000 =
    // 0x200400 before smear. Negative shorts sign-extend, so -1 contributes 0xFFFFFC00.
    final int result = (this.pfmfntc.hashCode()) ^ (this.pfmposs * 1024) ^ (this.pfmafls * 2097152);
    return smear(result);
  }

  @Override
  public int getCMHash() {
      // Uses pfmposs alone, so rows that differ only in pfmfntc or pfmafls share this hash.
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
    // Runs before any field is written. The modified mark below is reached only after a valid
    // branch, since the default branch throws first.
    assertIsWriteable();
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
      case PFM_PFMSTRC_IDX:
        return this.pfmstrc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    // Null is rejected before the index is looked at, so a null value fails even for an invalid
    // index.
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case PFM_PFMFNTC_IDX: {
        this.pfmfntc = value; break;
      }
      case PFM_PFMSTRC_IDX: {
        this.pfmstrc = value; break;
      }
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(nIdx);
  }

  /**
   * Widens either short to int; the string indexes 0 and 3 throw.
   */
  public int getNumericField(final int nIdx) {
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
  public PfmKeyObj createKeyObj() {
    // Builds the key from the current values. The key constructor marks all three fields modified
    // whatever this row's modified set holds, and conditions are not carried over.
    return new PfmKeyObj(this.pfmfntc, this.pfmposs, this.pfmafls);
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }
  public void setPfmfntc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.pfmfntc = value;
    this.modifiedFields.add(PFM_PFMFNTC_IDX);
  }

  public String getPfmfntc() {
    return this.pfmfntc;
  }

  /**
   * Stores and marks the value first, then records the condition under the same index, replacing
   * any earlier one.
   */
  public void setPfmfntc(final String value, final ConditionEnum condition) {
    setPfmfntc(value);
    this.fieldConditions.put(PFM_PFMFNTC_IDX, condition);
  }

  public void setPfmposs(final short value) {
    assertIsWriteable();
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
    assertIsWriteable();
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

  public void setPfmstrc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.pfmstrc = value;
    this.modifiedFields.add(PFM_PFMSTRC_IDX);
  }

  public String getPfmstrc() {
    return this.pfmstrc;
  }

  public void setPfmstrc(final String value, final ConditionEnum condition) {
    setPfmstrc(value);
    this.fieldConditions.put(PFM_PFMSTRC_IDX, condition);
  }

  /**
   * Works on a private copy. The constructor clones the given row, so the caller's object is never
   * changed, and build returns a fresh clone, so later setter calls do not alter rows already
   * built. Each setter delegates to the matching PfmData setter, so the same null and writeability
   * checks and modified marks apply.
   */
  public final static class Builder {

    private final PfmData data;

    public Builder() {
      this.data = new PfmData();
    }

    public Builder(final PfmData data) {
      this.data = data.clone();
    }

    public PfmData build() {
      return this.data.clone();
    }

    public Builder setPfmfntc(final String value) {
      data.setPfmfntc(value);
      return this;
    }

    public Builder setPfmfntc(final String value, final ConditionEnum condition) {
      data.setPfmfntc(value, condition);
      return this;
    }

    public Builder setPfmposs(final short value) {
      data.setPfmposs(value);
      return this;
    }

    public Builder setPfmposs(final short value, final ConditionEnum condition) {
      data.setPfmposs(value, condition);
      return this;
    }

    public Builder setPfmafls(final short value) {
      data.setPfmafls(value);
      return this;
    }

    public Builder setPfmafls(final short value, final ConditionEnum condition) {
      data.setPfmafls(value, condition);
      return this;
    }

    public Builder setPfmstrc(final String value) {
      data.setPfmstrc(value);
      return this;
    }

    public Builder setPfmstrc(final String value, final ConditionEnum condition) {
      data.setPfmstrc(value, condition);
      return this;
    }
  }

}
