/*
 * Holds only the three key fields of a LinkInfo record and is what LinkInfoData.createKeyObj
 * returns. Its equals and hashCode both use exactly lnkkeyi, pavkeyi and kavkeyi, which makes it
 * usable as a map key. The hash of a key equals the hash of the LinkInfoData it was built from.
 * Unlike LinkInfoData, none of its mutators call assertIsWriteable, so a key can be changed
 * freely.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class LinkInfoKeyObj extends DataSetKey implements Cloneable, CMHashable
{

  /**
   * These values must match the matching constants in LinkInfoData, because both classes index the
   * same key fields.
   */
  public static final int LINKINFO_LNKKEYI_IDX = 0;
  public static final int LINKINFO_PAVKEYI_IDX = 1;
  public static final int LINKINFO_KAVKEYI_IDX = 2;

  private static final FieldInfo[] FIELDINFO = {
    new FieldInfo(1, 2, "lnkkeyi", 0),
    new FieldInfo(1, 2, "pavkeyi", 0),
    new FieldInfo(1, 2, "kavkeyi", 0)
  };
  private static final int[] KEYLIST  = {
    LINKINFO_LNKKEYI_IDX,
    LINKINFO_PAVKEYI_IDX,
    LINKINFO_KAVKEYI_IDX
  };

  public static int getLinkInfoFieldLength(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

  public LinkInfoKeyObj() {
    clear();
  }
  /**
   * Sets the fields directly and skips clear(); createKeyObj uses this constructor.
   */
  public LinkInfoKeyObj(final int lnkkeyi, final int pavkeyi, final int kavkeyi) {
    this.lnkkeyi = lnkkeyi;
    this.pavkeyi = pavkeyi;
    this.kavkeyi = kavkeyi;
  }

  /**
   * A null argument makes assign throw NullPointerException.
   */
  public LinkInfoKeyObj(final LinkInfoKeyObj dataset) {
    assign(dataset);
  }

  private final int smear(final int hashCode) {
    final int nShift1 = hashCode ^ (hashCode >>> 20) ^ (hashCode >>> 12);
    final int nShift2 = nShift1 ^ (nShift1 >>> 7) ^ (nShift1 >>> 4);
    return nShift2;
  }

  /**
   * Uses the same shifts and smear as LinkInfoData.hashCode, so a record and its key always hash
   * alike. With lnkkeyi=1, pavkeyi=1 and kavkeyi=0 both give 1097.
   */
  @Override
  public int hashCode()
  {
    final int hashCode = (
        (lnkkeyi << 0) ^
        (pavkeyi << 10) ^
        (kavkeyi << 21)
      );
    return smear(hashCode);
  }

  public int getCMHash() { return lnkkeyi; }

  @Override
  public final boolean equals(final Object refObj)
  {
    if (refObj == this) {
      return true;
    }
    if (refObj == null) {
      return false;
    }
    // An exact class check rather than instanceof, so a LinkInfoData with the same key values is
    // never equal to a key.
    if (refObj.getClass() != LinkInfoKeyObj.class) {
      return false;
    }
    final LinkInfoKeyObj ref = (LinkInfoKeyObj) refObj;
    return (
      (this.lnkkeyi == ref.lnkkeyi) &&
      (this.pavkeyi == ref.pavkeyi) &&
      (this.kavkeyi == ref.kavkeyi)
    );
  }

  /**
   * Returns a cleared record; the key's values are not copied into it.
   */
  @Override
  public LinkInfoData createReferencedDataSet() {
    return new LinkInfoData();
  }

  @Override
  public LinkInfoKeyObj clone() {
    return new LinkInfoKeyObj(this);
  }

  public int numFields() { return FIELDINFO.length; }

  /**
   * Copies only the three key fields and, unlike LinkInfoData.assign, performs no write check.
   */
  public void assign(final AbstractDataSet dataSetObj)
  {
    if (dataSetObj == null) {
      throw new NullPointerException("DataKey object to assign missing");
    }
    if (!(dataSetObj instanceof LinkInfoKeyObj)) {
      throw new IllegalArgumentException(
        "Illegal parameter type (found/expected: " +
        dataSetObj.getClass().getName() + '/' +
        "LinkInfoKeyObj" + ").");
    }
    final LinkInfoKeyObj dataset = (LinkInfoKeyObj) dataSetObj;
    this.lnkkeyi = dataset.lnkkeyi;
    this.pavkeyi = dataset.pavkeyi;
    this.kavkeyi = dataset.kavkeyi;

  }

  public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }

  public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }

  public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

  public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

  @Override
  public LinkInfoKeyObj createDataSet() { return new LinkInfoKeyObj(); }
  public String getTabName() {
    return "LinkInfo";
  }

  @Override
  public void clear() {
    lnkkeyi = 0;
    pavkeyi = 0;
    kavkeyi = 0;

  }
  /**
   * Only indices 0 to 2 are valid; any other index, including those of the non-key fields in
   * LinkInfoData, throws.
   */
  @Override
  public int getNumericField(final int nIdx)
  {
    switch (nIdx) {
    case LINKINFO_LNKKEYI_IDX: return lnkkeyi;
    case LINKINFO_PAVKEYI_IDX: return pavkeyi;
    case LINKINFO_KAVKEYI_IDX: return kavkeyi;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  public int getLongField(final int nIdx) {
    switch (nIdx) {
    case LINKINFO_LNKKEYI_IDX: return lnkkeyi;
    case LINKINFO_PAVKEYI_IDX: return pavkeyi;
    case LINKINFO_KAVKEYI_IDX: return kavkeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  /**
   * Writes without any write check, so a key stored in a hashed collection must not be changed in
   * place, or its hash will no longer match.
   */
  public void setLongField(final int nIdx, final int value) {
    switch (nIdx) {
    case LINKINFO_LNKKEYI_IDX: lnkkeyi = value; break;
    case LINKINFO_PAVKEYI_IDX: pavkeyi = value; break;
    case LINKINFO_KAVKEYI_IDX: kavkeyi = value; break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  /**
   * Returns the shared static array rather than a copy.
   */
  public int[] getKeyList() { return KEYLIST; }

  public void setLnkkeyi(final int value) {
    this.lnkkeyi = value;
  }
  public int getLnkkeyi() {
    return lnkkeyi;
  }
  private int lnkkeyi;
  public void setPavkeyi(final int value) {
    this.pavkeyi = value;
  }
  public int getPavkeyi() {
    return pavkeyi;
  }
  private int pavkeyi;
  public void setKavkeyi(final int value) {
    this.kavkeyi = value;
  }
  public int getKavkeyi() {
    return kavkeyi;
  }
  private int kavkeyi;



}
