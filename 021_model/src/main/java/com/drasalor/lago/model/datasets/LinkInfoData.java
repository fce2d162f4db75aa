/*
 * Holds one LinkInfo record of six fields: the int fields lnkkeyi, pavkeyi and kavkeyi, the string
 * probez, the int pagenum and the short pagflag. Callers reach them either through named getters
 * and setters or by index through the LINKINFO_*_IDX constants. The static FIELDINFO table
 * supplies the name, type, length and flags for each index, and KEYLIST marks the first three
 * fields as the key. createKeyObj copies those three fields into a LinkInfoKeyObj whose hashCode
 * equals this record's. Every mutator calls assertIsWriteable before it changes a field.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class LinkInfoData extends DataSet implements Cloneable, CMHashable
{

  /**
   * These constants are positions in FIELDINFO, so their values must keep matching the order of
   * the entries below.
   */
  public static final int LINKINFO_LNKKEYI_IDX = 0;
  public static final int LINKINFO_PAVKEYI_IDX = 1;
  public static final int LINKINFO_KAVKEYI_IDX = 2;
  public static final int LINKINFO_PROBEZ_IDX = 3;
  public static final int LINKINFO_PAGENUM_IDX = 4;
  public static final int LINKINFO_PAGFLAG_IDX = 5;

  /**
   * One entry per field, in index order; the static and instance field-metadata lookups both read
   * from this table.
   */
  private static final FieldInfo[] FIELDINFO = {
    new FieldInfo(1, 2, "lnkkeyi", 0),
    new FieldInfo(1, 2, "pavkeyi", 0),
    new FieldInfo(1, 2, "kavkeyi", 0),
    new FieldInfo(2, 14, "probez", 200),
    new FieldInfo(0, 2, "pagenum", 0),
    new FieldInfo(0, 1, "pagflag", 0),

  };
  /**
   * Indices of the fields that form the key; createKeyObj and hashCode use these same three
   * fields.
   */
  private static final int[] KEYLIST  = {
    LINKINFO_LNKKEYI_IDX,
    LINKINFO_PAVKEYI_IDX,
    LINKINFO_KAVKEYI_IDX
  };

  public static int getLinkInfoFieldLength(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
  public static String getLinkInfoFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
  public static int getLinkInfoFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
  public static int getLinkInfoFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

  public static int numLinkInfoFields() { return FIELDINFO.length; }
  /**
   * Does a linear search by exact name, so "probez" returns 3. A null or unknown name falls
   * through to the exception instead of returning a sentinel index.
   */
  public static int findLinkInfoField(final String name)
  {
    if (name != null) {
      final int nCount = numLinkInfoFields();
      for (int nIdx = 0; nIdx < nCount; ++nIdx) {
        if (name.equals(getLinkInfoFieldName(nIdx))) {
          return nIdx;
        }
      }
    }
    throw new IllegalArgumentException("Illegal field name: " + name);
  }

  /**
   * clear() calls assertIsWriteable, so even a new instance goes through that check, and probez
   * starts as "" rather than null.
   */
  public LinkInfoData() {
    clear();
  }

  /**
   * Copies all six fields through assign; probez is an immutable String, so the copy and the
   * source sharing it is harmless.
   */
  public LinkInfoData(final LinkInfoData dataset) {
    assign(dataset);
  }

  /**
   * Folds high bits into low bits so that tables indexed by the low bits still separate keys that
   * differ only in their upper bits.
   */
  private final int smear(final int hashCode) {
    final int nShift1 = hashCode ^ (hashCode >>> 20) ^ (hashCode >>> 12);
    final int nShift2 = nShift1 ^ (nShift1 >>> 7) ^ (nShift1 >>> 4);
    return nShift2;
  }

  /**
   * The key fields are shifted by 0, 10 and 21 bits and then XORed before smearing. For example
   * lnkkeyi=1, pavkeyi=1, kavkeyi=0 gives 1^1024=1025, and smear gives 1025^8^64=1097.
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

  /**
   * Uses only lnkkeyi, so records that differ only in pavkeyi or kavkeyi get the same value.
   */
  public int getCMHash() { return lnkkeyi; }

  @Override
  public LinkInfoData clone() {
    return new LinkInfoData(this);
  }

  public int numFields() { return FIELDINFO.length; }

  public void assign(final AbstractDataSet dataSetObj)
  {
    assertIsWriteable();
    if (dataSetObj == null) {
      throw new NullPointerException("DataSet to assign missing");
    }
    // instanceof is enough here because the class is final.
    if (!(dataSetObj instanceof LinkInfoData)) {
      throw new IllegalArgumentException(
        "Illegal parameter type (found/expected: " +
        dataSetObj.getClass().getName() + '/' +
        "LinkInfoData" + ").");
    }
    final LinkInfoData dataset = (LinkInfoData) dataSetObj;
    this.lnkkeyi = dataset.lnkkeyi;
    this.pavkeyi = dataset.pavkeyi;
    this.kavkeyi = dataset.kavkeyi;
    this.probez = dataset.probez;
    this.pagenum = dataset.pagenum;
    this.pagflag = dataset.pagflag;

  }

  @Override
  public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }

  public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }

  public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

  public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

  @Override
  public LinkInfoData createDataSet() { return new LinkInfoData(); }
  public String getTabName() {
    return "LinkInfo";
  }

  public void clear() { assertIsWriteable();
    lnkkeyi = 0;
    pavkeyi = 0;
    kavkeyi = 0;
    probez = "";
    pagenum = 0;
    pagflag = 0;

  }
  /**
   * Covers every numeric field. pagflag is widened from short to int, and only probez is rejected.
   */
  public int getNumericField(final int nIdx)
  {
    switch (nIdx) {
    case LINKINFO_LNKKEYI_IDX: return lnkkeyi;
    case LINKINFO_PAVKEYI_IDX: return pavkeyi;
    case LINKINFO_KAVKEYI_IDX: return kavkeyi;
    case LINKINFO_PAGENUM_IDX: return pagenum;
    case LINKINFO_PAGFLAG_IDX: return pagflag;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  /**
   * pagflag is the only short field, so any other index is a type mismatch.
   */
  @Override
  public short getShortField(final int nIdx) {
    switch (nIdx) {
    case LINKINFO_PAGFLAG_IDX: return pagflag;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  @Override
  public void setShortField(final int nIdx, final short value) {
    assertIsWriteable();
    switch (nIdx) {
    case LINKINFO_PAGFLAG_IDX: pagflag = value; break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  /**
   * Unlike getNumericField, this leaves out pagflag; read that field through getShortField
   * instead.
   */
  @Override
  public int getLongField(final int nIdx) {
    switch (nIdx) {
    case LINKINFO_LNKKEYI_IDX: return lnkkeyi;
    case LINKINFO_PAVKEYI_IDX: return pavkeyi;
    case LINKINFO_KAVKEYI_IDX: return kavkeyi;
    case LINKINFO_PAGENUM_IDX: return pagenum;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  @Override
  public void setLongField(final int nIdx, final int value) {
    assertIsWriteable();
    switch (nIdx) {
    case LINKINFO_LNKKEYI_IDX: lnkkeyi = value; break;
    case LINKINFO_PAVKEYI_IDX: pavkeyi = value; break;
    case LINKINFO_KAVKEYI_IDX: kavkeyi = value; break;
    case LINKINFO_PAGENUM_IDX: pagenum = value; break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  @Override
  public String getStringField(final int nIdx) {
    switch (nIdx) {
    case LINKINFO_PROBEZ_IDX: return probez;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    // The null check runs before the index switch, so a null value throws NullPointerException
    // even for a wrong index.
    if (value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    switch (nIdx) {
    case LINKINFO_PROBEZ_IDX: probez = value; break;

    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }
  /**
   * The key gets copies of the three ints, so later changes to this record do not alter a key
   * already made.
   */
  @Override
  public LinkInfoKeyObj createKeyObj() {
    return new LinkInfoKeyObj(lnkkeyi, pavkeyi, kavkeyi);
  }

  /**
   * Returns the static array itself, which every instance shares.
   */
  public int[] getKeyList() { return KEYLIST; }

  public void setLnkkeyi(final int value) { assertIsWriteable();
    this.lnkkeyi = value;
  }
  public int getLnkkeyi() {
    return lnkkeyi;
  }
  private int lnkkeyi;

  public void setPavkeyi(final int value) { assertIsWriteable();
    this.pavkeyi = value;
  }
  public int getPavkeyi() {
    return pavkeyi;
  }
  private int pavkeyi;

  public void setKavkeyi(final int value) { assertIsWriteable();
    this.kavkeyi = value;
  }
  public int getKavkeyi() {
    return kavkeyi;
  }
  private int kavkeyi;

  /**
   * Unlike the other setters, the null check runs before assertIsWriteable.
   */
  public void setProbez(final String value) throws NullPointerException {
    if (value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    this.probez = value;
  }
  public String getProbez() {
    return probez;
  }
  private String probez;

  public void setPagenum(final int value) { assertIsWriteable();
    this.pagenum = value;
  }
  public int getPagenum() {
    return pagenum;
  }
  private int pagenum;

  public void setPagflag(final short value) { assertIsWriteable();
    this.pagflag = value;
  }
  public short getPagflag() {
    return pagflag;
  }

  private short pagflag;



}
