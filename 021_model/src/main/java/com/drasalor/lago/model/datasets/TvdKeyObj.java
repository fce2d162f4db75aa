/*
 * Defines a composite key of two int values for the "tvd" table, built on DataSetKey. Each field's
 * index constant is also its position in FIELDINFO and KEYLIST, and the index-based accessors
 * switch on that number. Setters and the two-argument constructor record the touched index in the
 * inherited modifiedFields set, and the condition setters also store a ConditionEnum in
 * fieldConditions. assign copies the values and all three tracking collections. equals and
 * hashCode look only at the two values.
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

public final class TvdKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  public static final int TVD_TVDVGBKEYI_IDX = 0;

  public static final int TVD_TVDKVTKEYI_IDX = 1;

  /**
   * Entry order must match the index constants, because every metadata getter reads
   * FIELDINFO[nIdx] directly; an index outside 0..1 throws ArrayIndexOutOfBoundsException there
   * instead of the IllegalArgumentException thrown by the switch-based accessors.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(TvdKeyObj.TVD_TVDVGBKEYI_IDX, 9, 2, "tvdvgbkeyi", 0, 0),
    new FieldInfo(TvdKeyObj.TVD_TVDKVTKEYI_IDX, 9, 2, "tvdkvtkeyi", 0, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("tvd",
      TvdKeyObj.FIELDINFO,
      0);

  /**
   * Both fields form the key, and getKeyList hands this same static array to every instance.
   */
  private static final int[] KEYLIST = new int[] {
    TvdKeyObj.TVD_TVDVGBKEYI_IDX,
    TvdKeyObj.TVD_TVDKVTKEYI_IDX
  };

  // Data content
  private int tvdvgbkeyi;
  private int tvdkvtkeyi;

  /**
   * Create an object.
   */
  public TvdKeyObj() {
    clear();
  }

  /**
   * Unlike the no-arg constructor, this one flags both fields, so new TvdKeyObj(5, 9) reports
   * indices 0 and 1 in modifiedFields.
   */
  public TvdKeyObj(int tvdvgbkeyi, int tvdkvtkeyi) {
    clear();
    this.tvdvgbkeyi = tvdvgbkeyi;
    this.tvdkvtkeyi = tvdkvtkeyi;

    this.modifiedFields.add(TvdKeyObj.TVD_TVDVGBKEYI_IDX);
    this.modifiedFields.add(TvdKeyObj.TVD_TVDKVTKEYI_IDX);
  }

  /**
   * Creates an object from the given one.
   *
   * @param dataset the object to copy
   */
  public TvdKeyObj(TvdKeyObj dataset) {
    // Delegates entirely to assign, so a null source fails in SafeGuard.notNull.
    assign(dataset);
  }

  @Override
  public TvdKeyObj clone() {
    return new TvdKeyObj(this);
  }

  @Override
  public TvdData createReferencedDataSet() {
    return new TvdData();
  }

  public int numFields() {
    return TvdKeyObj.FIELDINFO.length;
  }

  public int getFieldType(int nIdx) {
    return TvdKeyObj.FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx) {
    return TvdKeyObj.FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx) {
    return TvdKeyObj.FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx) {
    return TvdKeyObj.FIELDINFO[nIdx].getLength();
  }

  @Override
  public TvdKeyObj createDataSet() {
    return new TvdKeyObj();
  }

  public String getTabName() {
    return TvdKeyObj.TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr() {
    return TvdKeyObj.FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return TvdKeyObj.TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo() {
    return new TableRefInfo[0];
  }

  /**
   * Tracking collections are cleared before copying, so the result mirrors the source instead of
   * merging with earlier state; a null collection on the source leaves the local one empty.
   */
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (!(value instanceof TvdKeyObj)) {
      throw new IllegalArgumentException("Expected TvdKeyObj");
    }
    TvdKeyObj dataset = (TvdKeyObj) value;
    tvdvgbkeyi = dataset.tvdvgbkeyi;
    tvdkvtkeyi = dataset.tvdkvtkeyi;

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

  @Override
  public void clear() {
    // Resets only modifiedFields and the two values; fieldConditions and notBindableFields survive
    // a clear.
    modifiedFields.clear();
    tvdvgbkeyi = 0;
    tvdkvtkeyi = 0;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }

    if (!(value instanceof TvdKeyObj)) {
      return false;
    }

    TvdKeyObj other = (TvdKeyObj) value;
    // Keys with different modified fields or conditions still compare equal when both values
    // match.
    return ((tvdvgbkeyi == other.tvdvgbkeyi) &&
            (tvdkvtkeyi == other.tvdkvtkeyi));
  }

  private final int smear(int hashCode) {
    // spreads the higher bits of the hash into the lower ones
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Moves the second value into the upper half before smearing: for (1, 2) the input is 1 ^
    // 0x20000 = 0x20001, the first smear step gives 0x20021, and the result is 0x20021 ^ 0x400 ^
    // 0x2002 = 0x22423; bits of tvdkvtkeyi above bit 15 are shifted out.
    return smear(tvdvgbkeyi ^ (tvdkvtkeyi << 16));
  }

  public int getCMHash() {
    // Uses only the first value, unsmeared, so all keys sharing tvdvgbkeyi share this hash.
    return tvdvgbkeyi;
  }

  public int getLongField(int nIdx) {
    int nField;

    // getLongField and getNumericField read the same fields; any index other than 0 or 1 throws
    // IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
    switch (nIdx) {

      case TvdKeyObj.TVD_TVDVGBKEYI_IDX:
        nField = tvdvgbkeyi;
        break;

      case TvdKeyObj.TVD_TVDKVTKEYI_IDX:
        nField = tvdkvtkeyi;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return nField;
  } // getLongField()

  public void setLongField(int nIdx, int value) {
    switch (nIdx) {

      case TvdKeyObj.TVD_TVDVGBKEYI_IDX:
        tvdvgbkeyi = value;
        break;

      case TvdKeyObj.TVD_TVDKVTKEYI_IDX:
        tvdkvtkeyi = value;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    // Reached only after a valid index, so a rejected index leaves modifiedFields unchanged.
    modifiedFields.add(nIdx);
  } // setLongField()

  @Override
  public int getNumericField(int nIdx) {
    int nField;

    switch (nIdx) {

      case TvdKeyObj.TVD_TVDVGBKEYI_IDX:
        nField = tvdvgbkeyi;
        break;

      case TvdKeyObj.TVD_TVDKVTKEYI_IDX:
        nField = tvdkvtkeyi;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return nField;
  } // getNumericField()

  public int[] getKeyList() {
    return TvdKeyObj.KEYLIST;
  }

  public void setTvdvgbkeyi(int value) {
    tvdvgbkeyi = value;
    modifiedFields.add(TvdKeyObj.TVD_TVDVGBKEYI_IDX);
  }

  public int getTvdvgbkeyi() {
    return tvdvgbkeyi;
  }

  public void setTvdvgbkeyi(int value, ConditionEnum condition) {
    setTvdvgbkeyi(value);
    // The value is set and flagged first, then the condition is stored under the same field index.
    fieldConditions.put(TvdKeyObj.TVD_TVDVGBKEYI_IDX, condition);
  }

  public void setTvdkvtkeyi(int value) {
    tvdkvtkeyi = value;
    modifiedFields.add(TvdKeyObj.TVD_TVDKVTKEYI_IDX);
  }

  public int getTvdkvtkeyi() {
    return tvdkvtkeyi;
  }

  public void setTvdkvtkeyi(int value, ConditionEnum condition) {
    setTvdkvtkeyi(value);
    fieldConditions.put(TvdKeyObj.TVD_TVDKVTKEYI_IDX, condition);
  }

  public static TvdKeyObj toTvdKeyObj(String tvdvgbkeyi, String tvdkvtkeyi) {
    // Integer.parseInt throws NumberFormatException for null or non-numeric text;
    // toTvdKeyObj("12", "7") yields the key (12, 7) with both fields flagged.
    return new TvdKeyObj(Integer.parseInt(tvdvgbkeyi), Integer.parseInt(tvdkvtkeyi));
  }

} // TVDKEYOBJ
